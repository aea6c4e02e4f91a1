/*
 * Reads and writes the per-user video table through the SQLiteDatabase that VideoDbHelper
 * supplies, fetched anew by db() for every call. toValues and fromCursor translate between Video
 * objects and rows. All values are stored as text, and numbers are parsed back with 0 as the
 * fallback. Inserts set the source, owner, upload and rename columns, while later updates change
 * single columns by video id or by path. Every query that returns videos goes through queryVideos,
 * which orders by numeric create time unless told otherwise.
 */
package com.seldaro.yxgllib.manager;

import CSProtocol.CSProto;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.seldaro.yxgllib.model.Video;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地视频表（VideoDbHelper 建的 video 表）的读写。所有 SQL 的值都以参数传入。
 */
public class VideoDb {

    /**
     * Each query, update and delete below targets this one table.
     */
    private static final String TABLE = "video";

    private static final String COL_ID = "video_id";
    private static final String COL_NAME = "video_name";
    private static final String COL_PATH = "video_path";
    private static final String COL_ICON = "video_icon_url";
    private static final String COL_CREATE_TIME = "video_create_time";
    private static final String COL_DURATION = "video_duration";
    private static final String COL_SIZE = "video_size";
    private static final String COL_IS_UPLOADING = "is_uploading";
    /**
     * These constants must match the table's column names exactly, because every statement here
     * refers to columns only through them.
     */
    private static final String COL_PROGRESS = "video_upload_pregress";
    private static final String COL_IS_RENAME = "is_rename";
    private static final String COL_NEW_NAME = "video_new_name";
    private static final String COL_TITLE = "video_title";
    private static final String COL_DESC = "video_desc";
    private static final String COL_SHARE = "video_share_path";
    private static final String COL_STATUS = "video_status";
    private static final String COL_SOURCE = "video_source";
    private static final String COL_CID = "video_cid";
    private static final String COL_OWNER = "video_ownerid";
    private static final String COL_TAG = "video_tag";
    private static final String COL_TAG_NAME = "video_tag_name";
    private static final String COL_QN_KEY = "qn_Key_video";
    private static final String COL_QN_PERSISTENT = "qn_persistent_id";

    /**
     * video_source: recorded in the app and kept by the user.
     */
    public static final String SOURCE_HAND_RECORD = "0";
    /**
     * video_source: recorded in the app automatically; the oldest of these may be deleted.
     */
    public static final String SOURCE_AUTO_RECORD = "1";
    /**
     * video_source: found on the SD card.
     */
    public static final String SOURCE_SDCARD = "2";

    /**
     * Stored as text in is_uploading and is_rename; reads compare against FLAG_YES.
     */
    private static final String FLAG_YES = "1";
    private static final String FLAG_NO = "0";

    /**
     * The application context is kept instead of the caller's context.
     */
    private final Context mContext;
    /**
     * May be null; ownerId then stores "0".
     */
    private final CSProto.UserMiniInfo mUser;

    public VideoDb(Context context, CSProto.UserMiniInfo user) {
        mContext = context.getApplicationContext();
        mUser = user;
    }

    /**
     * The helper of this user's database ("uid" + damitv.db).
     */
    public VideoDbHelper getVideoDbHelper(Context context, CSProto.UserMiniInfo user) {
        // db() and closeDb both reach the helper through this method, using the stored context and
        // user.
        return VideoDbHelper.getInstance(context, user);
    }

    /**
     * Every operation, reads included, opens through getWritableDatabase.
     */
    private SQLiteDatabase db() {
        return getVideoDbHelper(mContext, mUser).getWritableDatabase();
    }

    private String ownerId() {
        // A user with uid 42 gives "42".
        return mUser == null ? "0" : String.valueOf(mUser.getUid());
    }

    public void closeDb() {
        // After close, the next db() call goes through getWritableDatabase again.
        getVideoDbHelper(mContext, mUser).close();
    }

    // ------------------------------------------------------------------ insert

    /**
     * Adds a video recorded in the app, as an automatic record.
     */
    public void insertVideoFromRecord(Video video) {
        insert(video, SOURCE_AUTO_RECORD);
    }

    /**
     * Adds a video file found on the SD card; a path that is already stored is not added again.
     */
    public void insertVideoFormSDCard(Video video) {
        // Duplicates are detected by path only, so a file whose path is already stored is skipped
        // whatever its id.
        if (video == null || quaryVideoInfoWithPath(video.getVideoUrl()) != null) {
            return;
        }
        insert(video, SOURCE_SDCARD);
    }

    private void insert(Video video, String source) {
        if (video == null) {
            return;
        }
        // toValues leaves out source, owner, upload and rename columns so that
        // updateDbWithRecorded can reuse it without resetting them; new rows get them set here
        // instead.
        ContentValues values = toValues(video);
        values.put(COL_SOURCE, source);
        values.put(COL_OWNER, ownerId());
        values.put(COL_IS_UPLOADING, FLAG_NO);
        values.put(COL_PROGRESS, "0");
        values.put(COL_IS_RENAME, FLAG_NO);
        db().insert(TABLE, null, values);
    }

    /**
     * Numbers are written with String.valueOf; fromCursor reads them back through parseLong.
     */
    private static ContentValues toValues(Video video) {
        ContentValues values = new ContentValues();
        values.put(COL_ID, video.getVideoId());
        values.put(COL_NAME, video.getVideoName());
        values.put(COL_PATH, video.getVideoUrl());
        values.put(COL_ICON, video.getVideoIconUrl());
        values.put(COL_CREATE_TIME, String.valueOf(video.getVideoCreateTime()));
        values.put(COL_DURATION, String.valueOf(video.getVideoDuration()));
        values.put(COL_SIZE, String.valueOf(video.getVideoSize()));
        values.put(COL_TITLE, video.getVideoTitle());
        values.put(COL_DESC, video.getVideoDesc());
        values.put(COL_SHARE, video.getVideoShareUrl());
        // The share type goes into the status column, and fromCursor reads it back into shareType.
        values.put(COL_STATUS, String.valueOf(video.getShareType()));
        values.put(COL_CID, video.getCid());
        values.put(COL_TAG, video.getTag());
        values.put(COL_TAG_NAME, video.getTagName());
        values.put(COL_QN_KEY, video.getQnKeyForVideo());
        values.put(COL_QN_PERSISTENT, video.getQnPersistentID());
        return values;
    }

    // ------------------------------------------------------------------ update

    private void updateById(String videoId, ContentValues values) {
        // A null id changes nothing, and an id that matches no row changes nothing too.
        if (videoId == null) {
            return;
        }
        db().update(TABLE, values, COL_ID + "=?", new String[]{videoId});
    }

    public void updateDbBeforeUpload(String title, String desc, String videoId, String cid, String tag, String tagName) {
        ContentValues values = new ContentValues();
        values.put(COL_TITLE, title);
        values.put(COL_DESC, desc);
        values.put(COL_CID, cid);
        values.put(COL_TAG, tag);
        values.put(COL_TAG_NAME, tagName);
        updateById(videoId, values);
    }

    public void updateDbForShareUrl(String shareUrl, String videoId) {
        ContentValues values = new ContentValues();
        values.put(COL_SHARE, shareUrl);
        updateById(videoId, values);
    }

    /**
     * Stores the upload progress (0-100); the video counts as uploading until it reaches 100.
     */
    public void updateDbWithUpload(String videoId, int progress) {
        ContentValues values = new ContentValues();
        values.put(COL_PROGRESS, String.valueOf(progress));
        // Progress 50 stores "1"; progress 100 or higher stores "0", which removes the row from
        // nextPrepareUploadVideoInfo and getUnFinishVideoList.
        values.put(COL_IS_UPLOADING, progress < 100 ? FLAG_YES : FLAG_NO);
        updateById(videoId, values);
    }

    /**
     * Sets title, thumbnail and status of the video at videoPath. The table has no column for the
     * activity or game id, so those two are not stored.
     */
    public void updateDbTitleAndThumb(String videoPath, String title, String thumb, int status, String activityId,
                                      String gameId) {
        if (videoPath == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(COL_TITLE, title);
        values.put(COL_ICON, thumb);
        values.put(COL_STATUS, String.valueOf(status));
        // The match is by path, so every row with this path is updated.
        db().update(TABLE, values, COL_PATH + "=?", new String[]{videoPath});
    }

    /**
     * Rewrites the stored fields of a recorded video, found by its path.
     */
    public void updateDbWithRecorded(Video video) {
        if (video == null || video.getVideoUrl() == null) {
            return;
        }
        // toValues includes video_id, so the row's id becomes video.getVideoId(); source, owner,
        // upload and rename columns keep their values.
        db().update(TABLE, toValues(video), COL_PATH + "=?", new String[]{video.getVideoUrl()});
    }

    public void updataVideoWithRename(String videoId, String newName) {
        ContentValues values = new ContentValues();
        values.put(COL_IS_RENAME, FLAG_YES);
        values.put(COL_NEW_NAME, newName);
        updateById(videoId, values);
    }

    /**
     * Gives every automatic record the given source, so they are no longer auto-deleted.
     */
    public void updateVideoWithHandRecord(String source) {
        ContentValues values = new ContentValues();
        values.put(COL_SOURCE, source);
        // For example, passing SOURCE_HAND_RECORD moves every row whose source is "1" to "0".
        db().update(TABLE, values, COL_SOURCE + "=?", new String[]{SOURCE_AUTO_RECORD});
    }

    public void updateVideoUploadStatus(String videoId, int status) {
        ContentValues values = new ContentValues();
        values.put(COL_STATUS, String.valueOf(status));
        updateById(videoId, values);
    }

    /**
     * The percent is stored as given; unlike updateDbWithUpload, this leaves is_uploading
     * unchanged.
     */
    public void updataVideoProgress(String videoId, String percent) {
        ContentValues values = new ContentValues();
        values.put(COL_PROGRESS, percent);
        updateById(videoId, values);
    }

    public void updataVideoThumbnailUrl(String videoId, String thumbnailUrl) {
        ContentValues values = new ContentValues();
        values.put(COL_ICON, thumbnailUrl);
        updateById(videoId, values);
    }

    public void updateDbWithUploadInfo(String videoId, String qnKeyForVideo, String qnPersistentID) {
        ContentValues values = new ContentValues();
        values.put(COL_QN_KEY, qnKeyForVideo);
        values.put(COL_QN_PERSISTENT, qnPersistentID);
        updateById(videoId, values);
    }

    // ------------------------------------------------------------------ delete

    public void deleteDb(String videoId) {
        if (videoId == null) {
            return;
        }
        // Deletes every row with this id.
        db().delete(TABLE, COL_ID + "=?", new String[]{videoId});
    }

    public void deleteDbByPath(String videoPath) {
        if (videoPath == null) {
            return;
        }
        db().delete(TABLE, COL_PATH + "=?", new String[]{videoPath});
    }

    /**
     * Deletes the count oldest automatic records and returns their file paths, so the caller can
     * delete the files too. Returns an empty list for count <= 0.
     */
    public List<String> deleteEarliestAutoVideo(int count) {
        List<String> paths = new ArrayList<String>();
        if (count <= 0) {
            return paths;
        }
        SQLiteDatabase db = db();
        List<String> rowIds = new ArrayList<String>();
        // create_time is text, so it is cast for ordering: stored times "10", "5" and "9" sort as
        // text "10","5","9" but as integers 5, 9, 10. With count 2, the rows with 5 and 9 are
        // picked.
        Cursor cursor = db.query(TABLE, new String[]{"_id", COL_PATH}, COL_SOURCE + "=?",
                new String[]{SOURCE_AUTO_RECORD}, null, null, "CAST(" + COL_CREATE_TIME + " AS INTEGER) ASC",
                String.valueOf(count));
        try {
            while (cursor.moveToNext()) {
                rowIds.add(cursor.getString(0));
                paths.add(cursor.getString(1));
            }
        } finally {
            cursor.close();
        }
        // Deletion waits until the cursor is closed, and goes by _id so that only the selected
        // rows are removed.
        for (String rowId : rowIds) {
            db.delete(TABLE, "_id=?", new String[]{rowId});
        }
        return paths;
    }

    // ------------------------------------------------------------------ query

    public long quaryVideoWithAutoRecord() {
        // The count of automatic records, which a caller can compare against a limit before
        // calling deleteEarliestAutoVideo.
        return DatabaseUtils.queryNumEntries(db(), TABLE, COL_SOURCE + "=?", new String[]{SOURCE_AUTO_RECORD});
    }

    public boolean isExist(String videoId) {
        if (videoId == null) {
            return false;
        }
        return DatabaseUtils.queryNumEntries(db(), TABLE, COL_ID + "=?", new String[]{videoId}) > 0;
    }

    /**
     * The name shown for the video: the new name after a rename, otherwise the file name.
     */
    public String quaryVideoName(String videoId) {
        if (videoId == null) {
            return null;
        }
        Cursor cursor = db().query(TABLE, new String[]{COL_NAME, COL_IS_RENAME, COL_NEW_NAME}, COL_ID + "=?",
                new String[]{videoId}, null, null, null, "1");
        try {
            return cursor.moveToFirst() ? showName(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    private static String showName(Cursor cursor) {
        String name = cursor.getString(cursor.getColumnIndexOrThrow(COL_NAME));
        String renamed = cursor.getString(cursor.getColumnIndexOrThrow(COL_IS_RENAME));
        String newName = cursor.getString(cursor.getColumnIndexOrThrow(COL_NEW_NAME));
        // A row flagged as renamed but with a null new name falls back to the file name.
        return FLAG_YES.equals(renamed) && newName != null ? newName : name;
    }

    /**
     * Local videos, newest first; limit 0 means all.
     */
    public List<Video> quaryVideoForNative(int limit) {
        // A null selection matches all rows, and limit 0 adds no LIMIT clause.
        return queryVideos(null, null, limit);
    }

    public Video quaryVideoInfo(String videoId) {
        if (videoId == null) {
            return null;
        }
        List<Video> videos = queryVideos(COL_ID + "=?", new String[]{videoId}, 1);
        return videos.isEmpty() ? null : videos.get(0);
    }

    public Video quaryVideoInfoWithPath(String path) {
        if (path == null) {
            return null;
        }
        List<Video> videos = queryVideos(COL_PATH + "=?", new String[]{path}, 1);
        return videos.isEmpty() ? null : videos.get(0);
    }

    /**
     * The earliest video that is still marked as uploading, or null.
     */
    public Video nextPrepareUploadVideoInfo() {
        // This query uses _id order, that is insertion order, instead of create time.
        List<Video> videos = queryVideos(COL_IS_UPLOADING + "=?", new String[]{FLAG_YES}, 1, "_id ASC");
        return videos.isEmpty() ? null : videos.get(0);
    }

    /**
     * Videos whose upload started and has not reached 100 %, newest first.
     */
    public List<Video> getUnFinishVideoList() {
        return queryVideos(COL_IS_UPLOADING + "=?", new String[]{FLAG_YES}, 0);
    }

    public List<String> quaryVideoNameForShow() {
        List<String> names = new ArrayList<String>();
        // Applies the same display rule as quaryVideoName, in insertion order.
        Cursor cursor = db().query(TABLE, new String[]{COL_NAME, COL_IS_RENAME, COL_NEW_NAME}, null, null, null,
                null, "_id ASC");
        try {
            while (cursor.moveToNext()) {
                names.add(showName(cursor));
            }
        } finally {
            cursor.close();
        }
        return names;
    }

    public List<String> quaryMd5() {
        // Returns the video_id column in insertion order.
        return queryColumn(COL_ID);
    }

    public List<String> quaryVideoNames() {
        return queryColumn(COL_NAME);
    }

    public List<String> quaryVideoUrls() {
        return queryColumn(COL_PATH);
    }

    /**
     * Stored upload progress 0-100; 0 when the video or a number is missing.
     */
    public int quaryVideoUploadProgress(String videoId) {
        if (videoId == null) {
            return 0;
        }
        Cursor cursor = db().query(TABLE, new String[]{COL_PROGRESS}, COL_ID + "=?", new String[]{videoId}, null,
                null, null, "1");
        try {
            if (cursor.moveToFirst()) {
                // A stored "37.5" gives 37; a null or non-numeric value gives 0.
                return (int) parseFloat(cursor.getString(0));
            }
            return 0;
        } finally {
            cursor.close();
        }
    }

    private List<String> queryColumn(String column) {
        List<String> list = new ArrayList<String>();
        // Rows come in _id order, and null cells are added as null.
        Cursor cursor = db().query(TABLE, new String[]{column}, null, null, null, null, "_id ASC");
        try {
            while (cursor.moveToNext()) {
                list.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    private List<Video> queryVideos(String selection, String[] args, int limit) {
        return queryVideos(selection, args, limit, "CAST(" + COL_CREATE_TIME + " AS INTEGER) DESC");
    }

    private List<Video> queryVideos(String selection, String[] args, int limit, String orderBy) {
        List<Video> videos = new ArrayList<Video>();
        // A null column list selects every column, so fromCursor can look each one up by name.
        Cursor cursor = db().query(TABLE, null, selection, args, null, null, orderBy,
                limit > 0 ? String.valueOf(limit) : null);
        try {
            while (cursor.moveToNext()) {
                videos.add(fromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return videos;
    }

    private static Video fromCursor(Cursor c) {
        Video video = new Video();
        video.setVideoId(str(c, COL_ID));
        video.setVideoName(str(c, COL_NAME));
        video.setVideoUrl(str(c, COL_PATH));
        video.setVideoIconUrl(str(c, COL_ICON));
        video.setVideoCreateTime(parseLong(str(c, COL_CREATE_TIME)));
        video.setVideoDuration(parseLong(str(c, COL_DURATION)));
        video.setVideoSize(parseLong(str(c, COL_SIZE)));
        video.setUploadProgress(parseFloat(str(c, COL_PROGRESS)));
        // The new name is copied only when the rename flag is "1".
        if (FLAG_YES.equals(str(c, COL_IS_RENAME))) {
            video.setVideoNewName(str(c, COL_NEW_NAME));
        }
        video.setVideoTitle(str(c, COL_TITLE));
        video.setVideoDesc(str(c, COL_DESC));
        video.setVideoShareUrl(str(c, COL_SHARE));
        String status = str(c, COL_STATUS);
        // A null status leaves shareType at Video's default; a non-numeric status gives 0.
        if (status != null) {
            video.setShareType((int) parseLong(status));
        }
        video.setCid(str(c, COL_CID));
        // The owner is stored as text by ownerId and parsed back, giving 0 when there was no user.
        video.setOwnerId((int) parseLong(str(c, COL_OWNER)));
        video.setTag(str(c, COL_TAG));
        video.setTagName(str(c, COL_TAG_NAME));
        video.setQnKeyForVideo(str(c, COL_QN_KEY));
        video.setQnPersistentID(str(c, COL_QN_PERSISTENT));
        return video;
    }

    private static String str(Cursor c, String column) {
        int index = c.getColumnIndex(column);
        // getColumnIndex returns -1 for a missing column; that case yields null instead of an
        // exception.
        return index < 0 ? null : c.getString(index);
    }

    /**
     * Surrounding blanks are trimmed; null or non-numeric text gives 0.
     */
    private static long parseLong(String s) {
        if (s == null) {
            return 0;
        }
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Same rules as parseLong: trimmed, and 0 for null or non-numeric text.
     */
    private static float parseFloat(String s) {
        if (s == null) {
            return 0;
        }
        try {
            return Float.parseFloat(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
