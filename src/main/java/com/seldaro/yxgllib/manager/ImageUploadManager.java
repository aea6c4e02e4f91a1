/*
 * Builds MD5-hashed file names for uploads and wraps the Qiniu UploadManager to send a local file
 * under a key with an upload token. Results come back through UploadCallBack. On success, a public
 * URL is assembled from domain_prefix, domain and the key that the server returns. mContext is
 * static, so every instance shares it for its Toast messages.
 */
package com.seldaro.yxgllib.manager;

import android.content.Context;
import android.widget.Toast;

import com.seldaro.yxgllib.tools.DateUtil;
import com.seldaro.yxgllib.tools.MD5Utils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.util.UUID;

import org.json.JSONObject;

public class ImageUploadManager {
	
	private String mFilePath;
	private UploadManager mUploadManager;
	/**
	 * Static and shared by every instance; each call to the public constructor replaces it, and
	 * the private constructor leaves whatever was last set.
	 */
	private static Context mContext;
	private static ImageUploadManager instance;
	private UploadCallBack mCallBack;
	private String Key;
	protected String upToken;
	protected String domain_prefix;// 自定义域名前缀
	protected String domain;// 域名
	
	/**
	 * onComplete receives the key reported by the server and the assembled URL; onFail covers a
	 * missing file, a non-OK response and a reply that cannot be parsed.
	 */
	public interface UploadCallBack{
		public void onComplete(String key, String FileUrl);
		public void onFail();
	}
	
	public ImageUploadManager(Context context){
		mContext = context;
		mUploadManager = new UploadManager();
	}

	private ImageUploadManager(){
		mUploadManager = new UploadManager();
	}
	
	/**
	 * @Description:获取视频封面图片的文件名
	 */
	public String getVideoThumbnailMd5Key(String uid){
		  // The time to the second plus a random UUID make repeated calls in the same second give
		  // different names; the ".png" suffix is only part of the hashed text, since the returned
		  // key is the MD5 digest.
		  String time = DateUtil.getDateFormat(System.currentTimeMillis(), "yyyy-MM-dd_HH-mm-ss");
		  String fromat = String.format("%s_%s_%s.png", uid, time, UUID.randomUUID().toString());
		  return MD5Utils.getMD5String(fromat);
	}

	/**
	 * @Description:获取头像的文件名
	 */
	public String getAvatarMd5Key(String uid, String avatar){
		  // Unlike the thumbnail key, this one is deterministic: the same uid and avatar always
		  // hash to the same key.
		  String fromat = String.format("%s_%s", uid, avatar);
		  return MD5Utils.getMD5String(fromat);
	}
	
	private void upload(){
	  File uploadFile = new File(mFilePath);
	  // A missing file fails at once with a Toast and onFail, and nothing is sent to the server.
	  if(uploadFile == null || uploadFile.exists() == false){
		   Toast.makeText(mContext, "文件不存在!", 1).show();
		   if(mCallBack != null) {
			   mCallBack.onFail();
		   }
	  }else{
		  mUploadManager.put(uploadFile, Key, upToken,
					new UpCompletionHandler() {
                      @Override
                      public void complete(String key, ResponseInfo respInfo, JSONObject jsonData){
							if (respInfo.isOK()){
								try{
									// The URL is built from the key in the server's reply, not
									// from the requested Key.
									String str = jsonData.getString("key");
									String fileurl = String.format("http://%s.%s/%s?%s", domain_prefix, domain, str, DateUtil.getDateFormat(System.currentTimeMillis(), "yyyyMMddHHmmss"));
									if(mCallBack != null) {
										 mCallBack.onComplete(str, fileurl);
									}
								}catch (Exception e){
									 Toast.makeText(mContext, "上传回复解析错误!", 1).show();
									 if(mCallBack != null) {
										 mCallBack.onFail();
									}
								}
							}else{
								Toast.makeText(mContext, "上传文件失败!", 1).show();
								if(mCallBack != null) {
									mCallBack.onFail();
								}
							}
						}
					}, null);
	  }
	}
}
