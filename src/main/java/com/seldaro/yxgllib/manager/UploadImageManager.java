/*
 * Uploads local image files to Qiniu storage on the app thread pool and reports their public URLs,
 * in the caller's path order, through an OnUploadImageListener. uploadPic builds the UploadManager
 * once, records each image's size, and puts each file under its MD5 key, using a token from
 * setQiniuUploadInfo or else from app settings. Completion callbacks collect the results; when
 * their count equals the number of paths, sort maps each path back to a result by recomputing its
 * MD5-based URL. The image domain therefore shapes both the returned URLs and that matching.
 */
package com.seldaro.yxgllib.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.seldaro.common.MD5;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgllib.engine.AppThreadPoolService;
import com.seldaro.yxgllib.model.UploadImageModel;
import com.seldaro.yxgllib.uitls.WLog;
import com.seldaro.yxgl.lib.GlobalConfig;
import com.qiniu.android.common.ServiceAddress;
import com.qiniu.android.common.Zone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class UploadImageManager {

	private UploadManager mUploadMananger;
	private String mAccessKey = "";
	private String mSecretKey = "";
	private String mUploadToken = "";
	private String mImageDomain = "";
	/**
	 * Used whenever no image domain has been set.
	 */
	private static final String DEFAULT_DOMAIN = "http://img.imagehost.example/";
	private static UploadImageManager mInstance = null;

	public static UploadImageManager getInstance() {
		if (mInstance == null) {
			mInstance = new UploadImageManager();
		}
		return mInstance;
	}

	public void setQiniuUploadInfo(String accessKey, String secretKey, String uploadToken, String imageDomain) {
		mAccessKey = accessKey;
		mSecretKey = secretKey;
		mUploadToken = uploadToken;
		mImageDomain = imageDomain;
	}

	/**
	 * The key is appended directly, so with no domain set, key "abc" becomes DEFAULT_DOMAIN +
	 * "abc". A custom domain needs its own trailing slash.
	 */
	public String getImageUrl(String imgKey) {
		return TextUtils.isEmpty(mImageDomain) ? DEFAULT_DOMAIN + imgKey : mImageDomain + imgKey;
	}

	/**
	 * Prefers a token passed to setQiniuUploadInfo and falls back to the one in AppEngine
	 * settings.
	 */
	private String getQiniuUploadToken() {
		return !TextUtils.isEmpty(mUploadToken) ? mUploadToken : AppEngine.getInstance().getSettings()
				.getQiniuUploadToken();
	}

	/**
	 * Returns at once. The listener is called later from the upload completion callbacks. With an
	 * empty list, it is never called.
	 */
	public void uploadImages(final List<String> imagePaths, final OnUploadImageListener listener) {
		AppThreadPoolService.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				uploadPic(imagePaths, listener);
			}
		});
	}

	private void uploadPic(final List<String> imagePaths, final OnUploadImageListener listener) {
		final List<UploadImageModel> resultList = new ArrayList<UploadImageModel>();
		// Built on the first upload, with the server base as both zone addresses. Later changes to
		// that base do not reach the existing manager.
		if (mUploadMananger == null) {
			ServiceAddress up = new ServiceAddress(GlobalConfig.getServerBase());
			mUploadMananger = new UploadManager(new Configuration.Builder().zone(new Zone(up, up)).build());
		}
		for (final String path : imagePaths) {
			WLog.d("debug", "path from queue : " + path);
			final File uploadFile = new File(path);

			final UploadImageModel pictureData = new UploadImageModel();
			pictureData.imgPath = path;
			// The full bitmap is decoded only to read its width and height, then recycled. If
			// decoding fails, both keep the model's defaults.
			Bitmap bmp = BitmapFactory.decodeFile(path);
			if (bmp != null) {
				pictureData.width = bmp.getWidth();
				pictureData.height = bmp.getHeight();
				if (!bmp.isRecycled()) {
					bmp.recycle();
				}
			}

			final UploadOptions uploadOptions = new UploadOptions(null, null, false, new UpProgressHandler() {

				@Override
				public void progress(String key, double percent) {

				}
			}, null);

			String uploadToken = getQiniuUploadToken();
			// The key is the file's MD5, so identical files get the same key and URL.
			String imageKey = MD5.getFileMD5(uploadFile);
			mUploadMananger.put(uploadFile, imageKey, uploadToken, new UpCompletionHandler() {

				@Override
				public void complete(String key, ResponseInfo responseInfo, JSONObject jsonObject) {
					// On success, the stored key from the response JSON becomes the public URL.
					if (responseInfo.isOK()) {
						// 上传成功
						String fileKey = jsonObject.optString("key");
						String imgUrl = getImageUrl(fileKey);
						pictureData.imgUrl = imgUrl;
						WLog.d("debug", "imgUrl : " + imgUrl);
						resultList.add(pictureData);

						// Success is reported only once every path has a successful result. Each
						// failed file calls onUploadFail separately, and after a failure the count
						// can no longer reach the total.
						if (resultList.size() == imagePaths.size()) {
							List<UploadImageModel> sortUrls = sort(imagePaths, resultList);
							// If fewer results match their paths than were uploaded, for example
							// because the server key differs from the local MD5, the batch is
							// reported as failed.
							if (sortUrls.size() == resultList.size()) {
								listener.onUploadResult(sortUrls);
								WLog.d("debug", "upload img suc callback");
							} else {
								listener.onUploadFail();
							}
						}
					} else {
						// 上传失败
						listener.onUploadFail();
						WLog.d("debug", "upload fail");
					}
				}
			}, uploadOptions);
		}
	}

	/**
	 * Keeps the order of imgPath and drops paths that have no matching model.
	 */
	private List<UploadImageModel> sort(List<String> imgPath, List<UploadImageModel> readyImgModel) {
		List<UploadImageModel> result = new ArrayList<UploadImageModel>();
		for (String path : imgPath) {
			UploadImageModel mode = getImageModel(path, readyImgModel);
			if (mode != null) {
				result.add(mode);
			}
		}
		return result;
	}

	/**
	 * Recomputes the file's MD5 URL and returns the first model whose URL is equal to it, or null
	 * if none matches.
	 */
	private UploadImageModel getImageModel(String localPath, List<UploadImageModel> readyImgModel) {
		File localFile = new File(localPath);
		String localImgkey = MD5.getFileMD5(localFile);
		String acturalImgUrl = getImageUrl(localImgkey);
		Iterator<UploadImageModel> iterator = readyImgModel.iterator();
		while (iterator.hasNext()) {
			UploadImageModel model = iterator.next();
			if (model.imgUrl.equals(acturalImgUrl)) {
				return model;
			}
		}
		return null;
	}
}
