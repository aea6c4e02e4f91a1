/*
 * A Volley string request that wraps every call in an encrypted envelope and keeps cookies across
 * calls. The constructor merges device and login fields with the caller's parameters, serializes
 * them to JSON, AES-encrypts the text and sends it as the single form field "encrypt". Set-Cookie
 * headers from responses go into a static PreferencesCookieStore shared by all instances, and are
 * sent back as the Cookie header on later requests. A 200 response is read as JSON, and its
 * "result" field is decrypted before the string reaches the listener.
 */
package com.seldaro.yxgllib.http;

import CSProtocol.CSProto;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.seldaro.yxgllib.config.Constants;
import com.seldaro.yxgllib.http.rs.Result;
import com.seldaro.yxgllib.login.LoginManager;
import com.seldaro.yxgllib.tools.AES;
import com.seldaro.yxgllib.tools.AndroidUtils;
import com.seldaro.yxgllib.tools.ArrayUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.cookie.Cookie;

public class DamitvRequest<T, V extends Result<T>> extends com.android.volley.Request<String> {
    private final static String COOKIE = "Cookie";
    private final static String SET_COOKIE = "Set-Cookie";
    private Map<String, String> mRequestBody;
    private Response.Listener<String> mListener;
    private static PreferencesCookieStore cookieStore;
    /**
     * The same static key encrypts the outgoing body and decrypts the response's result field.
     */
    private static String ENCRYPT_KEY = Constants.ENCRYPT_KEY;
    /**
     * Set to true by the constructor that every other constructor delegates to, so every 200
     * response goes through the decryption step.
     */
    private boolean isEncrypted = false;
    private Context mContext;

    private String mUrl;

    /** Replaces the URL given to the constructor, once the key and sign are known. */
    public void setUrl(String url) {
        mUrl = url;
    }

    @Override
    public String getUrl() {
        // mUrl is null until setUrl is called, so such requests use the constructor URL. Cookie
        // storage and lookup key on whatever this returns.
        return mUrl != null ? mUrl : super.getUrl();
    }

    /**
     * A null listener makes deliverResponse drop successful results without notice.
     */
    public void setmListener(Response.Listener<String> mListener) {
        this.mListener = mListener;
    }

    /**
     * The one listener object serves twice: the base Volley Request takes it as the error
     * listener, and it is kept here as the success listener.
     */
    public DamitvRequest(Context context, int method, String url,
                         Map<String, String> requestBody,
                         ResponseListener<T, V> listenerr) {
        super(method, url, listenerr);
        this.mContext = context;
        this.mListener = listenerr;
        // Device fields go in first and caller entries after them, so a caller key equal to an
        // "mi_" key overwrites it. For example, passing mi_os=2 replaces the "1".
        Map<String, String> map = new HashMap<>();
        map.put("mi_ua", AndroidUtils.getPhoneInfo());
        map.put("mi_os","1");
        map.put("mi_udid",AndroidUtils.getAndroidId(mContext));
        map.put("mi_version", String.valueOf(AndroidUtils.getAppVersionCode(mContext)));
        CSProto.UserMiniInfo loginUserInfo = LoginManager.getInstance().getLoginUserInfo();
        // mi_uid is only sent when a user is logged in; otherwise the key is absent.
        if(loginUserInfo != null) {
            String uid = String.valueOf(loginUserInfo.getUid());
            map.put("mi_uid", uid);
        }
        if(requestBody != null && !requestBody.isEmpty()) {
            for (Map.Entry<String, String> entry : requestBody.entrySet()) {
                map.put(entry.getKey(), entry.getValue());
            }
        }
        // HTML escaping is off, so characters such as < and = stay literal in the JSON before
        // encryption.
        Gson gson = new GsonBuilder().disableHtmlEscaping().setPrettyPrinting().create();
        String encryptBody = gson.toJson(map);
        encryptBody = AES.encrypt(ENCRYPT_KEY, encryptBody);
        mRequestBody = new HashMap<>();
        mRequestBody.put("encrypt", encryptBody);
        isEncrypted = true;
        // The first attempt waits 8000 ms. With backoff multiplier 1.0, Volley adds the current
        // timeout on each retry, so a retry waits 16000 ms.
        this.setRetryPolicy(new DefaultRetryPolicy(8000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
        // The cookie store is static and built by the first request that has a Context. Until
        // then, no cookies are stored or sent.
        if (cookieStore == null && this.mContext != null)  //判断如果是null 就进行初始化
            cookieStore = new PreferencesCookieStore(this.mContext);
    }

    public DamitvRequest(Context context, String url, Map<String, String> requestBody,
                         ResponseListener<T, V> listenerr) {
        this(context, Method.POST, url, requestBody, listenerr);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // Header names are matched by a case-insensitive "set-cookie" prefix. Each matching value
        // is saved against this request's URL.
        for (String key : response.headers.keySet()) {
            if (key.toLowerCase().startsWith(SET_COOKIE.toLowerCase())) {
                String value = response.headers.get(key);
                if (cookieStore != null) {
                    cookieStore.addCookie(this.getUrl(), value);
                }
            }
        }

        Response pResponse;
        try {
            String jsonObj = (new String(response.data, HttpHeaderParser.parseCharset(response.headers)));
            // Only a 200 response is unwrapped: a non-empty result field is decrypted and becomes
            // the response. An empty or missing field leaves the raw body as the response.
            if(isEncrypted && response.statusCode == 200){
                Gson gson = new Gson();
                SimpleResult rs = gson.fromJson(jsonObj, SimpleResult.class);
                if(!TextUtils.isEmpty(rs.getResult()))
                    jsonObj = AES.decrypt(ENCRYPT_KEY, rs.getResult());
            }
            pResponse = Response.success(jsonObj,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            pResponse = Response.error(new ParseError(e));
        }
        return pResponse;
    }

    @Override
    protected void deliverResponse(String response) {
        if (this.mListener != null)
            mListener.onResponse(response);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> result;
        // When stored cookies exist, the headers map holds only the Cookie header built for this
        // URL. Otherwise Volley's default headers are used.
        if (cookieStore != null) {
            List<Cookie> cookies = cookieStore.getCookies();
            if (!ArrayUtils.isEmpty(cookies)) {
                result = new HashMap<>();
                String valueCookie = cookieStore.getCookie(getUrl(), cookies);
                result.put(COOKIE, valueCookie);
            } else
                result = super.getHeaders();
        } else
            result = super.getHeaders();
        return result;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Volley form-encodes this map as the body, so the wire body is the single field
        // encrypt=<cipher text>. Caller parameters are never sent in plain form.
        return mRequestBody;
    }

    /**
     * Gson fills the result field by name from the response's JSON envelope.
     */
    private class SimpleResult{
        private String result;

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }
    }
}
