package com.seldaro.yxgl.protocol;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.seldaro.common.Base64Coder;
import com.seldaro.common.MD5;
import com.seldaro.common.Utils;
import com.seldaro.common.WanbaResultCallBack;
import com.seldaro.yxgl.communication.OkHttpApplicationJsonBuilder;
import com.seldaro.yxgl.communication.RestClient;
import com.seldaro.yxgl.communication.RestMsg;
import com.seldaro.yxgl.engine.AppConfigBase;
import com.seldaro.yxgl.engine.AppEngine;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;

import java.util.Map;
import java.util.TreeMap;

/**
 * Builds the RestMsg of every server call and hands it to RestClient.
 *
 * Protobuf calls carry the request bytes as Base64 text "data" (standard alphabet, no line
 * breaks) together with app_key, ts and sign = md5hex(data + appSecret + ts), the same signing
 * the volley requests use:
 * - cppGet: GET  {CPP host}/?cmd=N&app_key=..&ts=..&sign=..&data=..   (parsed by cmd)
 * - get:    GET  {GO_PHP host}{path}?app_key=..&ts=..&sign=..&data=..  (parsed by path)
 * - post / delete: POST / DELETE {GO_PHP host}{path}?app_key=..&ts=..&sign=.. with the form body
 *   data=.. (parsed by path)
 * Every reply is the Base64 text of the reply message.
 * JSON calls go to the GO host when goServer is true, else to the GO_PHP host: query maps become
 * the URL-encoded query string (keys sorted), bodies are sent as application/json, and the reply
 * is JSON parsed into the given class.
 */
public class SendMessageHelper {
    private static final String TAG = "SendMessageHelper";
    /**
     * Key of the manifest meta-data read by getChannelInfo.
     */
    private static final String CHANNEL_META_KEY = "UMENG_CHANNEL";

    private static String sImei;
    /**
     * A separate flag lets a null result be cached, so the lookup runs only once.
     */
    private static boolean sImeiRead = false;

    public static void cppGet(byte[] data, int cmd, WanbaResultCallBack callBack) {
        // cmd sits outside the signed part; sign covers only the Base64 data, the secret and ts.
        String url = RestClient.getServerURL() + "/?cmd=" + cmd + "&" + signedQuery(data, true);
        send(RestClient.TaskMehod.CPP_GET, cmd, url, null, null, null, callBack);
    }

    public static void get(byte[] data, String path, WanbaResultCallBack callBack) {
        String url = RestClient.getPhpGoSeveUrl() + path + "?" + signedQuery(data, true);
        send(RestClient.TaskMehod.PAAS_GET, 0, url, null, path, null, callBack);
    }

    public static void post(byte[] data, String path, WanbaResultCallBack callBack) {
        // The data travels in the form body, so it is left out of the query, but it is still
        // signed.
        String url = RestClient.getPhpGoSeveUrl() + path + "?" + signedQuery(data, false);
        send(RestClient.TaskMehod.PAAS_POST, 0, url, formBody(data), path, null, callBack);
    }

    public static void delete(byte[] data, String path, WanbaResultCallBack callBack) {
        String url = RestClient.getPhpGoSeveUrl() + path + "?" + signedQuery(data, false);
        send(RestClient.TaskMehod.PAAS_DELETE, 0, url, formBody(data), path, null, callBack);
    }

    public static void JsonGet(Map<String, String> queryMap, String path, Class clazz,
                               WanbaResultCallBack callBack, boolean goServer) {
        // query() supplies the leading '?', or nothing when the map is null or empty.
        String url = jsonHost(goServer) + path + query(queryMap);
        send(RestClient.TaskMehod.JASON_GET, 0, url, null, path, clazz, callBack);
    }

    public static void JsonPost(String path, String body, Class clazz,
                                WanbaResultCallBack callBack, boolean goServer) {
        String url = jsonHost(goServer) + path;
        send(RestClient.TaskMehod.JASON_POST, 0, url, jsonBody(body), path, clazz, callBack);
    }

    public static void JsonPut(String path, String body, Class clazz,
                               WanbaResultCallBack callBack, boolean goServer) {
        String url = jsonHost(goServer) + path;
        send(RestClient.TaskMehod.JASON_PUT, 0, url, jsonBody(body), path, clazz, callBack);
    }

    public static void JsonDelete(Map<String, String> queryMap, String path, Class clazz,
                                  WanbaResultCallBack callBack, boolean goServer) {
        String url = jsonHost(goServer) + path + query(queryMap);
        send(RestClient.TaskMehod.JASON_DELETE, 0, url, null, path, clazz, callBack);
    }

    /**
     * Device id, or null when the device has none or the app may not read it. Read once.
     */
    public static synchronized String getIMEI() {
        Context context = AppEngine.getInstance().getContext();
        // With no context yet, the flag stays unset, so a later call tries again.
        if (!sImeiRead && context != null) {
            sImeiRead = true;
            // Without phone permission getDeviceId can throw; that case is cached as null.
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String id = tm == null ? null : tm.getDeviceId();
                // An empty id becomes null, so callers test only one case.
                sImei = TextUtils.isEmpty(id) ? null : id;
            } catch (Throwable e) {
                sImei = null;
            }
        }
        return sImei;
    }

    /**
     * versionCode of the installed package, 0 when it cannot be read.
     */
    public static int getVersion() {
        Context context = AppEngine.getInstance().getContext();
        if (context == null) {
            return 0;
        }
        try {
            // Flags 0, because only versionCode is needed.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Distribution channel from the application meta-data UMENG_CHANNEL; "" when absent, never
     * null (headers and protobuf setters reject null).
     */
    public static String getChannelInfo() {
        Context context = AppEngine.getInstance().getContext();
        if (context == null) {
            return "";
        }
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle meta = ai.metaData;
            Object channel = meta == null ? null : meta.get(CHANNEL_META_KEY);
            // String.valueOf also covers numeric meta-data, which Android stores as Integer.
            return channel == null ? "" : String.valueOf(channel);
        } catch (Exception e) {
            return "";
        }
    }

    private static void send(RestClient.TaskMehod method, int action, String url, Object body, String path,
                             Class clazz, WanbaResultCallBack callBack) {
        Utils.debug(TAG, method + " " + url);
        // Replies are delivered through the engine's main handler or the callback.
        RestMsg msg = new RestMsg(action, url, null, null, AppEngine.getInstance().getMainHandler(), body, path,
                clazz, callBack);
        RestClient.addTask(method, msg);
    }

    private static String jsonHost(boolean goServer) {
        return goServer ? RestClient.getGoServeUrl() : RestClient.getPhpGoSeveUrl();
    }

    private static String base64(byte[] data) {
        // Null data is sent as empty Base64, so signing still works.
        return new String(Base64Coder.encode(data == null ? new byte[0] : data));
    }

    /**
     * "app_key=..&ts=..&sign=..", followed by "&data=.." when withData is true.
     */
    private static String signedQuery(byte[] data, boolean withData) {
        AppConfigBase config = AppEngine.getInstance().getAppConfig();
        // A missing config or key gives "", so the query never contains "null".
        String appKey = config == null || config.getAppKey() == null ? "" : config.getAppKey();
        String secret = config == null || config.getAppSecret() == null ? "" : config.getAppSecret();
        String b64 = base64(data);
        // ts is in seconds and is signed as decimal text; e.g. ts=1234 signs md5hex(b64 + secret +
        // "1234").
        long ts = System.currentTimeMillis() / 1000;
        String sign = MD5.strMD5((b64 + secret + ts).getBytes());
        StringBuilder sb = new StringBuilder();
        // The raw Base64 is signed; only its copy in the URL is escaped, because '+', '/' and '='
        // need it.
        sb.append("app_key=").append(Utils.urlEncode(appKey));
        sb.append("&ts=").append(ts);
        sb.append("&sign=").append(sign);
        if (withData) {
            sb.append("&data=").append(Utils.urlEncode(b64));
        }
        return sb.toString();
    }

    private static RequestBody formBody(byte[] data) {
        // Form encoding escapes the value, so the Base64 is passed raw.
        return new FormEncodingBuilder().add("data", base64(data)).build();
    }

    private static RequestBody jsonBody(String body) {
        OkHttpApplicationJsonBuilder builder = new OkHttpApplicationJsonBuilder();
        // A null body is sent as an empty payload instead of throwing.
        builder.add(body == null ? "" : body);
        return builder.build();
    }

    private static String query(Map<String, String> queryMap) {
        if (queryMap == null || queryMap.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // The TreeMap copy sorts keys, so equal maps give equal URLs; a null key makes the TreeMap
        // throw.
        for (Map.Entry<String, String> e : new TreeMap<String, String>(queryMap).entrySet()) {
            // The first pair gets '?' and the rest '&'; e.g. {b=2, a=1} gives "?a=1&b=2".
            sb.append(sb.length() == 0 ? '?' : '&');
            sb.append(Utils.urlEncode(e.getKey())).append('=').append(Utils.urlEncode(e.getValue()));
        }
        return sb.toString();
    }
}
