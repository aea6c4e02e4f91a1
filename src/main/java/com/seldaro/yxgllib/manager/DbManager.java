/*
 * Singleton front for one VideoDb that stores video records. Every method checks mVideoDb for null
 * and becomes a no-op or returns a default (null, 0 or false) until initVideoDB creates the
 * database, and again after release clears it. The expected order is initVideoDB, then queries and
 * updates, then release. The constructor is public, so other instances can exist, each with its
 * own mVideoDb. Nothing here is synchronized.
 */
package com.seldaro.yxgllib.manager;

import CSProtocol.CSProto;

import android.content.Context;

import com.seldaro.yxgllib.model.Video;

import java.util.ArrayList;
import java.util.List;

public class DbManager {
	private static DbManager dbManager = null;
	// video manage
	private VideoDb mVideoDb;
	
	/**
	 * Stays at Integer.MAX_VALUE until setAutoRecordNum is called.
	 */
	protected int mAutoRecordNum = Integer.MAX_VALUE;
	
	public DbManager() {
	}
	
	public static DbManager getInstance() {
		if (dbManager == null) {
			dbManager = new DbManager();
		}
		return dbManager;
	}
	
	public VideoDb getVideoDb() {
		return mVideoDb;
	}
	
	public void setAutoRecordNum(int num) {
		// A zero or negative count is replaced by 6, so the stored limit is always positive.
		if (num <= 0) {
			num = 6;
		}
		mAutoRecordNum = num;
	}
	
	public int getAutoRecordNum() {
		return mAutoRecordNum;
	}
	
	public void updateDbBeforeUpload(String title, String desc, String videoId, String cid, String tag,String tagName) {
		if (mVideoDb != null) {
			mVideoDb.updateDbBeforeUpload(title, desc, videoId, cid, tag, tagName);
		}
	}
	
	public void updateDbForShareUrl(String shareUrl, String videoId) {
		if (mVideoDb != null) {
			mVideoDb.updateDbForShareUrl(shareUrl, videoId);
		}
	}
	
	public void deleteAndUpdateDb(String videoId) {
		// A null videoId is skipped without reaching VideoDb.
		if (videoId != null && mVideoDb != null) {
			mVideoDb.deleteDb(videoId);
		}
	}
	
	public int getNumWithAutoRecord() {
		int num = 0;
		if (mVideoDb != null) {
			long count = mVideoDb.quaryVideoWithAutoRecord();
			// The long count is converted by parsing its decimal string, so a count above
			// Integer.MAX_VALUE throws NumberFormatException.
			num = Integer.valueOf(String.valueOf(count));
		}
		return num;
	}
	
	public void addDataToDb(Video video) {
		if (mVideoDb != null) {
			mVideoDb.insertVideoFromRecord(video);
		}
	}
	
	public void updateDbWithUpload(String videoId, int progress) {
		if (mVideoDb != null) {
			mVideoDb.updateDbWithUpload(videoId, progress); 
		}
	}
	
	public void updateDbTitleAndThumb(String videoPath, String title, String thumb, int status, String activity_id,String mGameId) {
		if (mVideoDb != null) {
			mVideoDb.updateDbTitleAndThumb(videoPath, title, thumb, status, activity_id, mGameId);
		}
	}
	
	public void updateDbWithRecorded(Video video) {
		if (mVideoDb != null) {
			mVideoDb.updateDbWithRecorded(video);
		}
	}
	
	public List<String> deleteDataWithEarliest(int x) {
		List<String> names = null;
		if (mVideoDb != null) {
			// Returns null when there is no database; otherwise the list comes from
			// deleteEarliestAutoVideo for x.
			names = mVideoDb.deleteEarliestAutoVideo(x);
		}
		return names;
	}
		
	public void renameAndUpdateDb(String videoId, String newName) {
		if (mVideoDb != null) {		
			mVideoDb.updataVideoWithRename(videoId, newName);
		}
	}
	
	public void deleteAndUpdateDbByPath(String videoPath) {
		if (videoPath != null && mVideoDb != null) {
			mVideoDb.deleteDbByPath(videoPath);
		}
	}
	
	public String getVideoName(String videoId) {
		String name = null;
		if (mVideoDb != null) {
			name = mVideoDb.quaryVideoName(videoId);
		}
		return name;
	}
	
	public void updateDbWithHandRecord() {
		if (mVideoDb != null) {
			mVideoDb.updateVideoWithHandRecord("0");
		}
	}
	
	public List<Video> getVideoFromDb() {
		List<Video> videos = null;
		if (mVideoDb != null) {
			// Passes argument 0 to quaryVideoForNative, while getLastVideo passes 1 and keeps only
			// the first element.
			videos = mVideoDb.quaryVideoForNative(0);
		}
		return videos;
	}
	
	public Video getVideoInfo(String videoId) {
		Video video = null;
		if (mVideoDb != null) {
			video = mVideoDb.quaryVideoInfo(videoId);
		}
		return video;
	}
	
	public Video getVideoInfoWithPath(String path) {
		Video video = null;
		if (mVideoDb != null) {
			video = mVideoDb.quaryVideoInfoWithPath(path);
		}
		return video;
	}
	
	public Video getNextPrepareUploadVideoInfo() {
		Video video = null;
		if (mVideoDb != null) {
			video = mVideoDb.nextPrepareUploadVideoInfo();
		}
		return video;
	}
	
	public Video getLastVideo() {
		// Starting from an empty list lets the size check below return null when there is no
		// database.
		List<Video> videos = new ArrayList<Video>();
		if (mVideoDb != null) {
			videos = mVideoDb.quaryVideoForNative(1);
		}
		return (videos.size() > 0)? videos.get(0):null;
	}
	
	public List<String> getShowNameOfVideo() {
		List<String> names = null;
		if (mVideoDb != null) {
			names = mVideoDb.quaryVideoNameForShow();
		}
		return names;
	}
	
	public List<String> getVideoIds() {
		List<String> md5s = null;
		if (mVideoDb != null) {
			// Despite the local name, this simply returns the quaryMd5 list, or null when there is
			// no database.
			md5s = mVideoDb.quaryMd5();
		}
		return md5s;
	}
	
	public void addVideoFormSDCard(Video video) {
		if (mVideoDb != null) {
			mVideoDb.insertVideoFormSDCard(video);
		}
	}
	
	public List<String> getVideoNames() {
		List<String> names = null;
		if (mVideoDb != null) {
			names = mVideoDb.quaryVideoNames();
		}
		return names;
	}
	
	public List<String> getVideoUrls() {
		List<String> names = null;
		if (mVideoDb != null) {
			names = mVideoDb.quaryVideoUrls();
		}
		return names;
	}
	
	public int getVideoUploadProgress(String videoId) {
		int progress = 0;
		if (mVideoDb != null) {
			progress = mVideoDb.quaryVideoUploadProgress(videoId);
		}
		return progress;
	}
	
	public void updataVideoStatus(String videoId, int status) {
		if (mVideoDb != null) {
			mVideoDb.updateVideoUploadStatus(videoId, status);
		}
	}
	
	public void updataVideoProgress(String videoId, String percent) {
		if (mVideoDb != null) {
			mVideoDb.updataVideoProgress(videoId, percent);
		}
	}
	
	public void updataVideoThumbnailUrl(String videoId, String thumbnailUrl){
		if (mVideoDb != null) {
			mVideoDb.updataVideoThumbnailUrl(videoId, thumbnailUrl);
		}
	}
	
	public void updateDbWithUploadInfo(String videoId, String qnKeyForVideo, String qnPersistentID) {
		if (mVideoDb != null) {
			mVideoDb.updateDbWithUploadInfo(videoId, qnKeyForVideo, qnPersistentID);
		}
	}
	
	/**
	 * Returns false both when the record is absent and when no database is open.
	 */
	public boolean isVideoExist(String videoId) {
		boolean isExist = false;
		if (mVideoDb != null) {
			isExist = mVideoDb.isExist(videoId);
		}
		return isExist;
	}
	
	/**
	 * Creates the VideoDb, then immediately calls getReadableDatabase on its helper for the same
	 * context and user, so the database is opened here rather than on the first query.
	 */
	public void initVideoDB(Context context, CSProto.UserMiniInfo user) {
		mVideoDb = new VideoDb(context, user);
		mVideoDb.getVideoDbHelper(context, user).getReadableDatabase();
	}
	
	public List<Video> getUnFinishVideoList() {
		List<Video> videos = null; 
		if (mVideoDb != null) {
			videos = mVideoDb.getUnFinishVideoList();
		}
		return videos;
	}
	
	/**
	 * Closes the database and clears the reference, so later calls fall back to their defaults
	 * until initVideoDB runs again.
	 */
	public void release() {
		if (mVideoDb != null) {
			mVideoDb.closeDb();
			mVideoDb = null;
		}
	}

}
