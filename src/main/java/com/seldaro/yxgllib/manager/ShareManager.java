/*
 * Sends share requests to WeChat (chat or moments), Weibo, QQ and Qzone through their SDKs, using
 * one lazily created instance that registers the WeChat and Weibo APIs when it is built. Each
 * WeChat, QQ and Qzone method records its target in mShareType before or while sending. The QQ and
 * Qzone calls pass a BaseUiListener, which shows a toast and, on a non-empty result, error or
 * cancel, dispatches an event pairing that recorded type with a RET_ code. Because mShareType is a
 * single field, a later share call changes the type a pending QQ callback will report.
 */
package com.seldaro.yxgllib.manager;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.seldaro.dq_library_union.R;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgllib.WBApplication;
import com.seldaro.yxgllib.constant.WeiboConstants;
import com.seldaro.yxgllib.uitls.WLog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class ShareManager {

	/**
	 * Share targets: the WeChat methods set TYPE_WX or TYPE_WX_CIRCLE, and the QQ methods set
	 * TYPE_QQ or TYPE_QQZONE. shareToWeibo leaves mShareType as it was.
	 */
	public static final int TYPE_UNKOWN = 0, TYPE_QQ = 1, TYPE_QQZONE = 2, TYPE_WX = 3, TYPE_WX_CIRCLE = 4, TYPE_WEIBO = 5;
	/**
	 * Result codes that sendEvent places in msg.arg2.
	 */
	public static final int RET_SHARE_UNKOWN = 0, RET_SHARE_SUC = 1, RET_SHARE_FAIL = 2, RET_SHARA_USER_CANCENL = 3;
	/**
	 * Evaluated once, when the class loads, from the external storage root at that moment.
	 */
	public static String shootCachePath = Environment.getExternalStorageDirectory() + "/wbgl/shootCache.png";
	/**
	 * Holds the last target requested, and is TYPE_UNKOWN (0) before any share. BaseUiListener and
	 * getCurrentShareType read it.
	 */
	private int mShareType;
	private static ShareManager mInstance;
	private IWXAPI mIWXAPI;
	private IWeiboShareAPI mWeiboShareApi;

	/**
	 * Runs only once per process, because getInstance caches the object, so each app is registered
	 * a single time.
	 */
	private ShareManager() {
		mIWXAPI = WXAPIFactory.createWXAPI(WBApplication.getSelf(), "YOUR_WX_APP_ID", false);
		mIWXAPI.registerApp("YOUR_WX_APP_ID");
		mWeiboShareApi = WeiboShareSDK.createWeiboAPI(WBApplication.getSelf(), WeiboConstants.SINA_APP_KEY);
		mWeiboShareApi.registerApp();
	}

	/**
	 * Builds the instance on the first call, which triggers registration; later calls return that
	 * same object.
	 */
	public static ShareManager getInstance() {
		if (mInstance == null) {
			mInstance = new ShareManager();
		}
		return mInstance;
	}

	/**
	 * 分享到微信 group 或者 friends
	 * 
	 * @param webUrl
	 *            分享链接
	 * @param title
	 *            标题
	 * @param content
	 *            描述
	 * @param isTimeLine
	 *            是否是朋友圈。
	 */
	public void shareToWX(final String webUrl, final String title, final String content, final boolean isTimeLine) {
		// Passes a null bitmap so the app icon becomes the thumbnail.
		shareToWX(webUrl, title, content, isTimeLine, null);
	}

	public void shareToWX(final String webUrl, final String title, final String content, final boolean isTimeLine,
			Bitmap bmp) {
		// Both the URL and the title are required. If either is empty, nothing is sent and
		// mShareType keeps its old value. The content is optional.
		if (!TextUtils.isEmpty(webUrl) && !TextUtils.isEmpty(title)) {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = webUrl;
			WXMediaMessage msg = new WXMediaMessage(webpage);

			msg.title = title;
			// The fallback thumbnail is decoded from the app icon resource id in the AppEngine
			// config.
			if (bmp == null) {
				Bitmap thumb = BitmapFactory.decodeResource(WBApplication.getSelf().getResources(), AppEngine
						.getInstance().getAppConfig().getAppIconId());
				msg.setThumbImage(thumb);
			} else {
				msg.setThumbImage(bmp);
			}
			if (!TextUtils.isEmpty(content)) {
				msg.description = content;
			}

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// Yields "webpage" followed by the current time in milliseconds, so repeated shares
			// get distinct transaction ids.
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			// false sends to a chat session and records TYPE_WX; true sends to moments and records
			// TYPE_WX_CIRCLE.
			if (!isTimeLine) {
				req.scene = SendMessageToWX.Req.WXSceneSession;
				mShareType = ShareManager.TYPE_WX;
			} else {
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
				mShareType = ShareManager.TYPE_WX_CIRCLE;
			}
			mIWXAPI.sendReq(req);
		}
	}

	/**
	 * 创建多媒体（网页）消息对象。
	 * 
	 * @return 多媒体（网页）消息对象。
	 */
	private WebpageObject getWebpageObj(Activity activity, String title, String content, String shareUrl) {
		// A fresh GUID identifies each card, and the title is reused as its default text.
		WebpageObject mediaObject = new WebpageObject();
		mediaObject.identify = Utility.generateGUID();
		mediaObject.title = title;
		mediaObject.description = content;

		// 设置缩略图
		Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), AppEngine.getInstance().getAppConfig()
				.getAppIconId());
		mediaObject.setThumbImage(bitmap);
		mediaObject.actionUrl = shareUrl;
		mediaObject.defaultText = title;
		return mediaObject;
	}

	/**
	 * When the Weibo app is missing, only a toast is shown. Otherwise one web page message is sent
	 * with a timestamp transaction id. No result event passes through this class.
	 */
	public void shareToWeibo(Activity activity, String shareUrl, String title, String content) {
		if (!mWeiboShareApi.isWeiboAppInstalled()) {
			Toast.makeText(activity, activity.getString(R.string.weibo_not_install), Toast.LENGTH_LONG).show();
		} else {
			WeiboMessage weiboMessage = new WeiboMessage();
			SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();

			weiboMessage.mediaObject = getWebpageObj(activity, title, content, shareUrl);
			request.transaction = String.valueOf(System.currentTimeMillis());
			request.message = weiboMessage;
			mWeiboShareApi.sendRequest(activity, request);
		}
	}

	/**
	 * 创建文本消息对象。
	 * 
	 * @return 文本消息对象。
	 */
	private TextObject getImageObj() {
		TextObject textObject = new TextObject();
		textObject.text = "123";
		return textObject;
	}

	/**
	 * Shares a local image file by its path. An empty path sends nothing; the scene and type
	 * mapping matches shareToWX.
	 */
	public void shareToWxWithPic(final String path, final boolean isTimeLine) {
		WLog.d("debug", "shareToWxWithPic : " + path);
		if (!TextUtils.isEmpty(path)) {
			WXImageObject localImg = new WXImageObject();
			localImg.imagePath = path;
			WXMediaMessage msg = new WXMediaMessage(localImg);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("picObj");
			req.message = msg;
			if (!isTimeLine) {
				req.scene = SendMessageToWX.Req.WXSceneSession;
				mShareType = ShareManager.TYPE_WX;
			} else {
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
				mShareType = ShareManager.TYPE_WX_CIRCLE;
			}

			mIWXAPI.sendReq(req);
		}
	}

	public void shareToQQ(Activity activiy, String title, String content, String url, int shareType) {
		Bundle params = new Bundle();
		// Set before any checks, so an early return below still leaves TYPE_QQ recorded.
		mShareType = TYPE_QQ;
		// 分享的消息类型是图文消息
		if (shareType == 1) {
			params.putInt("req_type", shareType);
			// 分享的标题
			params.putString("title", title);
			// 分享的消息摘要
			params.putString("summary", content);
			// 这条分享消息被好友点击后的跳转URL
			params.putString("targetUrl", url);

			// 分享的图片URL
			params.putString("imageUrl", AppEngine.getInstance().getAppConfig().getAppIconUrl());

		}
		// shareType 5 shares only an image. An http URL must already be in ImageLoader's disk
		// cache; if it is not, a toast is shown and nothing is sent. Any other string is used as a
		// local path.
		if (shareType == 5) {
			// 分享的消息类型是仅图片
			if (url.startsWith("http")) {
				// 获取本地图片路径
				File cachedFile = ImageLoader.getInstance().getDiskCache().get(url);
				String imageCachePath = cachedFile == null ? null : cachedFile.getPath();

				WLog.d("debug", "image path: " + imageCachePath);
				if (TextUtils.isEmpty(imageCachePath)) {
					Toast.makeText(WBApplication.getSelf(), R.string.share_error, Toast.LENGTH_SHORT).show();
					return;
				}
				params.putString("imageLocalUrl", imageCachePath);
			} else {
				params.putString("imageLocalUrl", url);
			}
		}
		// For any shareType other than 1 or 5, only this field is set.
		params.putInt("req_type", shareType);
		TencentManager.getInstance().getTencent().shareToQQ(activiy, params, new BaseUiListener());

	}

	/**
	 * The same url serves as both the target link and the only entry in the image list.
	 */
	public void shareToQQZone(Activity activiy, String title, String content, String url, int shareType) {
		mShareType = TYPE_QQZONE;
		final Bundle params = new Bundle();
		params.putInt("req_type", shareType);
		params.putString("title", title);// 标题
		params.putString("summary", content);// 摘要
		params.putString("targetUrl", url);// 内容地址
		ArrayList<String> imageUrls = new ArrayList<String>();
		imageUrls.add(url);
		params.putStringArrayList("imageUrl", imageUrls);// 图片地址
		TencentManager.getInstance().getTencent().shareToQzone(activiy, params, new BaseUiListener());
	}

	/**
	 * A null or empty JSON response counts as failure: a toast is shown and no event is sent. Any
	 * other response shows success and dispatches RET_SHARE_SUC.
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
			if (null == response) {
				Toast.makeText(WBApplication.getSelf(), R.string.oauthed_fail, Toast.LENGTH_SHORT).show();
				return;
			}
			JSONObject jsonResponse = (JSONObject) response;
			if (null != jsonResponse && jsonResponse.length() == 0) {
				Toast.makeText(WBApplication.getSelf(), R.string.oauthed_fail, Toast.LENGTH_SHORT).show();
				return;
			}
			Toast.makeText(WBApplication.getSelf(), R.string.share_suc, Toast.LENGTH_SHORT).show();
			sendEvent(ShareManager.RET_SHARE_SUC, mShareType);
		}

		@Override
		public void onError(UiError e) {
			Toast.makeText(WBApplication.getSelf(), R.string.share_error, Toast.LENGTH_SHORT).show();
			sendEvent(ShareManager.RET_SHARE_FAIL, mShareType);
		}

		@Override
		public void onCancel() {
			Toast.makeText(WBApplication.getSelf(), R.string.cancel, Toast.LENGTH_SHORT).show();
			sendEvent(ShareManager.RET_SHARA_USER_CANCENL, mShareType);
		}
	}

	/**
	 * A null type gives only the millisecond digits; otherwise the digits are appended to the
	 * type.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	public int getCurrentShareType() {
		return mShareType;
	}

	/**
	 * arg1 carries the share target and arg2 the RET_ result code.
	 */
	private void sendEvent(int eventType, int shareType) {
		Message msg = AppEngine.getInstance().getEventDispatcher().obtainMessage(1032);
		msg.arg1 = shareType;
		msg.arg2 = eventType;
		AppEngine.getInstance().getEventDispatcher().dispatchMessage(msg);
	}
}
