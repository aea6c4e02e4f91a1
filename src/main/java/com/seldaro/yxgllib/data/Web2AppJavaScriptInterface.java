/*
 * Bridges a WebView page to the app. Page script calls the @JavascriptInterface methods, and
 * results go back by loading a string built by CommonUtils.getJsName into the same WebView. These
 * calls arrive on a background thread, so WebView work and navigation are posted through
 * mWebView.post or the supplied Handler. The constructor registers this object for five UI event
 * ids on AppEngine's event controller, and clean removes them. Share requests store title, url,
 * description and a callback name in fields that callShareJsMethod reads later.
 */
package com.seldaro.yxgllib.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.seldaro.common.CyptoUtils;
import com.seldaro.common.MD5;
import com.seldaro.common.Utils;
import com.seldaro.dq_library_union.R;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.event.listener.UIEventListener;
import com.seldaro.yxgllib.login.LoginManager;
import com.seldaro.common.NetworkInfoManager;
import com.seldaro.yxgllib.uitls.CommonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * web 2 app交互
 */
public class Web2AppJavaScriptInterface implements UIEventListener {

    /**
     * Keys read from the JSON the page passes to the share, login-state and network methods.
     * JSON_KEY_RESULT holds the name of the page function to call back.
     */
    private static final String JSON_KEY_TITLE = "title";
    private static final String JSON_KEY_URL = "url";
    private static final String JSON_KEY_DESC = "desc";
    private static final String JSON_KEY_RESULT = "callback";

    private String mJsonText;

    /**
     * Keys of the JSON object passed to gotoWanbaPage.
     */
    private static final String KEY_PAGEID = "pageid";
    private static final String KEY_PARAM1 = "param1";
    private static final String KEY_TITLE = "title";
    private static final String KEY_GAMEID = "gameid";

    /**
     * Page ids matched in gotoPage. Ids without a case, such as PAGEID_SHOP, PAGEID_URL or
     * PAGEID_COMMUNITY, fall to the default and do nothing.
     */
    private static final int PAGEID_ARTICLE_DETAIL = 1;
    private static final int PAGEID_ARTICLE_GROUP = 2;
    private static final int PAGEID_VEDIO_LIST = 3;
    private static final int PAGEID_VEDIO_DETAIL = 4;
    private static final int PAGEID_SHOP = 5;
    private static final int PAGEID_PLETTE = 6;
    private static final int PAGEID_LOVE = 7;
    private static final int PAGEID_ASK_LIST = 8;
    private static final int PAGEID_ASK_DETAL = 9;
    private static final int PAGEID_URL = 10;
    private static final int PAGEID_COMMUNITY = 11;

    private Handler mHandler;
    private Context mContext;
    private WebView mWebView;

    private int mGroupId;
    private int mGameID;
    private String mTitle;

    /**
     * Set by WBShareUrl and WBScreenshotAndShare. mWeb2AppReslutMethod is the page callback that
     * callShareJsMethod invokes.
     */
    private String mWeb2AppTitle = "";
    private String mWeb2AppUrl = "";
    private String mWeb2AppDesc = "";
    private String mWeb2AppReslutMethod = "";
    private Bitmap mShareWxThumbBitmap; // 用于微信分享的缩略图的bitmap

    /**
     * Reported to the page by getHostVersion.
     */
    private static final int HOST_VERSION = 1;

    /**
     * Because registration happens here, the event controller keeps a reference to every instance
     * until clean is called.
     */
    public Web2AppJavaScriptInterface(Handler handler, Context context,
                                      WebView webView) {
        mHandler = handler;
        mContext = context;
        mWebView = webView;
        registerEvent();
    }

    private void registerEvent() {
        AppEngine.getInstance().getEventController()
                .addUIEventListener(1001, this);
        AppEngine.getInstance().getEventController()
                .addUIEventListener(1032, this);
        AppEngine.getInstance().getEventController()
                .addUIEventListener(1033, this);
        AppEngine.getInstance().getEventController()
                .addUIEventListener(1016, this);
        AppEngine.getInstance().getEventController()
                .addUIEventListener(1078, this);
    }

    private void unRegisterEvent() {
        AppEngine.getInstance().getEventController()
                .removeUIEventListener(1001, this);
        AppEngine.getInstance().getEventController()
                .removeUIEventListener(1032, this);
        AppEngine.getInstance().getEventController()
                .removeUIEventListener(1033, this);
        AppEngine.getInstance().getEventController()
                .removeUIEventListener(1016, this);
        AppEngine.getInstance().getEventController()
                .removeUIEventListener(1078, this);
    }

    /**
     * Call this when the page is torn down so the five event registrations are removed.
     */
    public void clean() {
        unRegisterEvent();
    }

    /**
     * 获取签名后的用户信息
     */
    @JavascriptInterface
    public String getUserInfo() {
        // Builds a signed identity. The user id is encoded with CyptoUtils, the current time in
        // seconds is appended, and the MD5 of that text becomes the sign. For an encoded id E at
        // time 100, the hashed text is "E100".
        int userid = AppEngine.getInstance().getSettings().getUserId();
        String encodeStr = CyptoUtils.encode(String.valueOf(userid));
        long curTime = System.currentTimeMillis() / 1000;
        String md5str = encodeStr + curTime;
        String exportMd5Str = MD5.strMD5(md5str.getBytes());
        // The result has userid, timestamp and sign fields, so the sign can be recomputed from the
        // other two.
        return getJsonText(encodeStr, curTime, exportMd5Str);
    }

    /**
     * web2app的close方法，关闭web界面
     */
    @JavascriptInterface
    public void close() {
        // Dispatches message 1079 through AppEngine's event dispatcher instead of closing anything
        // directly.
        Message msg = AppEngine.getInstance().getEventDispatcher()
                .obtainMessage(1079);
        AppEngine.getInstance().getEventDispatcher().dispatchMessage(msg);
    }

    /**
     * 返回当前host版本号
     */
    @JavascriptInterface
    public int getHostVersion() {
        return HOST_VERSION;
    }

    /**
     * 分享到微信朋友圈，目前为空实现
     */
    @JavascriptInterface
    public void shareToWXCircleofFriends(String url, String title, String content) {




    }

    /**
     * 设置微信分享的缩略图
     */
    @JavascriptInterface
    public void setShareWxIcon(String shareThumbUrl) {
        // 保存分享缩略图bitmap
        ImageLoader.getInstance().loadImage(shareThumbUrl,
                new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String paramString,
                                                 View paramView) {
                    }

                    @Override
                    public void onLoadingFailed(String paramString,
                                                View paramView, FailReason paramFailReason) {
                    }

                    @Override
                    public void onLoadingComplete(String paramString,
                                                  View paramView, Bitmap paramBitmap) {
                        // Recycles the previous thumbnail before keeping the new one, so only the
                        // latest loaded icon is held. Failed or cancelled loads keep the old one.
                        if (mShareWxThumbBitmap != null
                                && !mShareWxThumbBitmap.isRecycled()) {
                            mShareWxThumbBitmap.recycle();
                            mShareWxThumbBitmap = null;
                        }

                        mShareWxThumbBitmap = paramBitmap;
                    }

                    @Override
                    public void onLoadingCancelled(String paramString,
                                                   View paramView) {
                    }
                });
    }

    @JavascriptInterface
    public String getBaseInfo() {
        // Passes Utils.getBaseInfo back to the page unchanged.
        return Utils.getBaseInfo();
    }

    @JavascriptInterface
    public void isLogin(String jsonText) {
        try {
            // The page sends a JSON object whose callback field names the function to call with 1
            // when logged in and 0 otherwise. Malformed JSON shows the share_argu_error toast
            // instead.
            JSONObject jsonObject = new JSONObject(jsonText);
            String methodName = jsonObject.optString(JSON_KEY_RESULT);

            boolean isLogin = LoginManager.getInstance().isLogin();

            String js = CommonUtils.getJsName(methodName, isLogin ? 1 : 0);

            callJsMethod(js);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext,
                    mContext.getResources().getString(R.string.share_argu_error),
                    Toast.LENGTH_LONG).show();
        }
    }

    @JavascriptInterface
    public void doLogin(String jsonText) {
        // Keeps the request text, then starts login through LoginManager; no result is sent to the
        // page from here.
        mJsonText = jsonText;
        try {
            LoginManager.getInstance().doLogin(mContext);
        } catch (Exception e) {
            Toast.makeText(mContext,
                    mContext.getResources().getString(R.string.share_argu_error),
                    Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void getUserNetWorkType(String jsonText) {
        try {
            JSONObject jsonObject = new JSONObject(jsonText);

            String methodName = jsonObject.optString(JSON_KEY_RESULT);

            // The page callback receives the network type code from NetworkInfoManager as its
            // argument.
            int type = NetworkInfoManager.getUserNetWorkType(mContext);

            String js = CommonUtils.getJsName(methodName, type);

            callJsMethod(js);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext,
                    mContext.getResources().getString(R.string.share_argu_error),
                    Toast.LENGTH_LONG).show();
        }
    }

    @JavascriptInterface
    public void WBShareUrl(String jsontext) {
        try {
            // Only stores the share fields. Missing keys become empty strings through optString,
            // and malformed JSON shows the share_argu_error toast.
            JSONObject jsonObject = new JSONObject(jsontext);
            this.mWeb2AppTitle = jsonObject.optString(JSON_KEY_TITLE);
            this.mWeb2AppUrl = jsonObject.optString(JSON_KEY_URL);
            this.mWeb2AppDesc = jsonObject.optString(JSON_KEY_DESC);
            /**
             * js中的回调方法名
             */
            this.mWeb2AppReslutMethod = jsonObject.optString(JSON_KEY_RESULT);

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext, mContext.getString(R.string.share_argu_error), Toast.LENGTH_LONG).show();
        }
    }

    @JavascriptInterface
    public void WBScreenshotAndShare(String jsontext) {
        try {
            // Stores the same fields as WBShareUrl, then calls shootAndShareInUiThread. Malformed
            // JSON is only printed, with no toast.
            JSONObject jsonObject = new JSONObject(jsontext);
            this.mWeb2AppTitle = jsonObject.optString(JSON_KEY_TITLE);
            this.mWeb2AppUrl = jsonObject.optString(JSON_KEY_URL);
            this.mWeb2AppDesc = jsonObject.optString(JSON_KEY_DESC);

            /**
             * js中的回调方法名
             */
            this.mWeb2AppReslutMethod = jsonObject.optString(JSON_KEY_RESULT);
            shootAndShareInUiThread();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gson writes the timestamp as a JSON number and userid and sign as strings.
     */
    private String getJsonText(String encodeStr, long time, String md5str) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userid", encodeStr);
        jsonObject.addProperty("timestamp", time);
        jsonObject.addProperty("sign", md5str);
        return jsonObject.toString();
    }

    /**
     * Posts to the WebView's thread because page calls arrive on a background thread. With no
     * WebView the call is dropped.
     */
    private void callJsMethod(final String js) {
        if (mWebView != null) {
            mWebView.post(new Runnable() {

                @Override
                public void run() {
                    mWebView.loadUrl(js);
                }
            });
        }
    }

    private void shootAndShareInUiThread() {
    }

    @Override
    public void handleUIEvent(Message msg) {
    }

    @JavascriptInterface
    public void gotoWanbaPage(String jsonText) {
        try {
            JSONObject jsonObject = new JSONObject(jsonText);

            // optInt and optString yield 0 or an empty string for missing keys, so an absent
            // pageid reaches the default case. Only JSONException is caught.
            int pageid = jsonObject.optInt(KEY_PAGEID);
            String param1 = jsonObject.optString(KEY_PARAM1);
            String title = jsonObject.optString(KEY_TITLE);
            int game_id = jsonObject.optInt(KEY_GAMEID);

            gotoPageInUiThread(pageid, param1, title, game_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void gotoPageInUiThread(final int pageId, final String param1,
                                    final String title, final int game_id) {
        // Navigation runs on the thread of the Handler given to the constructor.
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                gotoPage(pageId, param1, title, game_id);
            }
        });
    }

    /**
     * 玩霸内部跳转文章，分组等
     */
    private void gotoPage(int pageId, String param1, String title, int game_id) {
        // param1 is parsed only when it is all digits, so "12" becomes 12 while "" or "-3" is
        // skipped. A digit string too large for an int still makes parseInt throw
        // NumberFormatException.
        switch (pageId) {
            case PAGEID_ARTICLE_GROUP:
                if (!TextUtils.isEmpty(param1) && TextUtils.isDigitsOnly(param1)) {
                    // Only the group case keeps its parsed id, in mGroupId.
                    mGroupId = Integer.parseInt(param1);
                }
                // 预留分组显示逻辑
                break;

            case PAGEID_ARTICLE_DETAIL:
                if (!TextUtils.isEmpty(param1) && TextUtils.isDigitsOnly(param1)) {
                    int tid = Integer.parseInt(param1);
                }
                // 预留文章显示逻辑
                break;

            case PAGEID_VEDIO_DETAIL:
                if (!TextUtils.isEmpty(param1) && TextUtils.isDigitsOnly(param1)) {
                    int vid = Integer.parseInt(param1);
                }
                // 预留视频显示逻辑
                break;

            case PAGEID_VEDIO_LIST:
                // 预留视频搜索列表
                break;

            case PAGEID_ASK_DETAL:
                if (!TextUtils.isEmpty(param1) && TextUtils.isDigitsOnly(param1)) {
                    int tid = Integer.parseInt(param1);

                }

                // 预留问答帖子详情
                break;

            case PAGEID_ASK_LIST:
                // 预留问答帖子列表
                break;

            default:
                break;
        }

    }

    /**
     * 执行分享返回消息
     */
    private void callShareJsMethod(int rspcode, int shareType) {
        // Builds the callback from the method name saved by the last share request, passing the
        // response code and share type. It is loaded on the Handler's thread; before any share
        // request the name is an empty string.
        String js = CommonUtils.getJsName(mWeb2AppReslutMethod, rspcode,
                shareType);

        final String jsstring = js;

        mHandler.post(new Runnable() {

            @Override
            public void run() {
                if (mWebView != null) {
                    mWebView.loadUrl(jsstring);
                }
            }

        });

    }

}
