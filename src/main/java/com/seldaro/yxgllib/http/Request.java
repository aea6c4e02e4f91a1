/*
 * A process-wide holder of two Volley queues: a default queue for ordinary calls, and a queue over
 * MultiPartStack for multipart uploads. getInstance creates it on first use and records the
 * caller's simple class name as the tag for later requests, so cancel(context) can drop that
 * screen's requests from both queues. postRequest builds an encrypted DamitvRequest, then rewrites
 * its URL as host plus path plus an app key, an MD5 sign and a timestamp derived from the
 * encrypted body.
 */
package com.seldaro.yxgllib.http;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.lib.GlobalConfig;
import com.seldaro.yxgllib.http.rs.Result;
import com.seldaro.yxgllib.tools.MD5Utils;
import com.seldaro.yxgllib.uitls.WLog;

import java.util.Map;

public class Request {
    private static Request sRequest;
    private RequestQueue mRequestQueue;
    private RequestQueue mFileRequestQueue;
    private Context mContext;
    private final static String TAG = Request.class.getSimpleName();
    private static final String PID = "pid";
    private static final String CID = "cid";
    private static final String ID = "id";
    static final String OFFSET = "offset";
    static final String LIMIT = "limit";
    private static final String UID = "uid";
    private static final String CONTENT = "content";
    private static final String TYPE = "type";
    static final String ORDER = "order";

    private static final String CATE_ID = "cate_id";
    private static final String AID = "aid";
    private static final String OID = "oid";
    private String mRequestTag;

    public static Request getInstance(Context context) {
        if (sRequest == null) {
            sRequest = new Request(context);
        }
        // The tag is overwritten on every getInstance call, so new requests carry the name of
        // whichever screen called it last.
        sRequest.setRequestTag(context.getClass().getSimpleName());
        return sRequest;
    }

    private Request(Context context) {
        // Only the application context is kept. It is what later DamitvRequests receive for device
        // info and the cookie store.
        mContext = context.getApplicationContext();
        MultiPartStack multiPartStack = new MultiPartStack();
        mFileRequestQueue = Volley.newRequestQueue(context, multiPartStack, 1);
        mRequestQueue = Volley.newRequestQueue(context, 5);
    }

    public void setRequestTag(String requestTag) {
        this.mRequestTag = requestTag;
    }

    /**
     * Matches the simple-class-name tag recorded by getInstance. Requests posted while another
     * screen's name was current are not cancelled.
     */
    public void cancel(Context context) {
        String tag = context.getClass().getSimpleName();
        mRequestQueue.cancelAll(tag);
        mFileRequestQueue.cancelAll(context.getClass().getSimpleName());
    }

    /**
     * sRequest is not cleared, so getInstance keeps returning this instance with its stopped
     * queues.
     */
    public void terminate() {
        mRequestQueue.stop();
        mFileRequestQueue.stop();
    }


    /**
     * Sends with no callback, tag or sign; the URL is just host plus path.
     */
    private <T, V extends Result<T>> void postRequest2(String url, Map<String, String> requestBody, Class<V> clazz) {
        DamitvRequest<T, V> gameShowRequest = new DamitvRequest<T, V>(mContext,
                getHostServerUrl() + url , requestBody, new ResponseListener<T, V>(clazz, null));
        mRequestQueue.add(gameShowRequest);
    }

    private static String getKeyAndSign(String encytyData){
        // Timestamp in whole seconds. The same value is hashed into the sign and sent as ts.
        long ts = System.currentTimeMillis()/1000;
        StringBuffer sb = new StringBuffer();
        sb.append("?");
        sb.append("app_key=");
        if(AppEngine.getInstance().getAppConfig()!= null)
            sb.append(AppEngine.getInstance().getAppConfig().getAppKey());
        sb.append("&sign=");
        // The sign is the MD5 of the encrypted body, the app secret and ts joined in that order.
        // For a body "X" and ts 1000, it hashes "X" + secret + "1000", giving
        // "?app_key=<key>&sign=<md5>&ts=1000".
        String sign = encytyData + AppEngine.getInstance().getAppConfig().getAppSecret() + ts;
        sign = MD5Utils.getMD5String(sign);
        WLog.d("phil", "php sign md5 : "+sign);
        sb.append(sign);
        sb.append("&ts=");
        sb.append(ts);
        return sb.toString();
    }

    private String getHostServerUrl(){
        String serverUrl = "http://mapi.app-host.example";
        // The host is chosen on each call, so a change to the dev flag affects the next request.
        if(GlobalConfig.isDev())
            serverUrl = "http://mapi.dev-host.example";
        return serverUrl;
    }
    /**
     * The constructor only receives the path, because the encrypted body that the sign needs
     * exists only after construction. The full URL is set afterwards.
     */
    private <T, V extends Result<T>> void postRequest(String url, Map<String, String> requestBody, Class<V> clazz, ResultCallback<V> callback) {
        DamitvRequest<T, V> gameShowRequest = new DamitvRequest<T, V>(mContext,
                url, requestBody, new ResponseListener<T, V>(clazz, callback));

        try {
            // If getParams throws, setUrl is skipped and the request goes to the bare path.
            String encrypt = gameShowRequest.getParams().get("encrypt");
            url =getHostServerUrl()+url+ getKeyAndSign(encrypt);
            gameShowRequest.setUrl(url);
        } catch (com.android.volley.AuthFailureError authFailureError) {
            authFailureError.printStackTrace();
        }
        // The tag is set before queuing so that cancel(context) for the current screen can find
        // the request.
        gameShowRequest.setTag(mRequestTag);
        mRequestQueue.add(gameShowRequest);
    }

}
