/*
 * Turns a Volley string reply or error into an instance of the given Result subclass and passes it
 * to the callback. A reply body is parsed with HttpUtils_2.fromResponse. An empty body or any
 * parse exception instead yields a fresh instance coded JSON_EXCEPTION. Errors yield a fresh
 * instance carrying the HTTP status code, or UNKNOWN when there is no network response.
 */
package com.seldaro.yxgllib.http;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.seldaro.yxgllib.http.rs.Result;
import com.seldaro.yxgllib.tools.HttpUtils_2;

/**
 * 响应接口类
 * 
 * @param <T>
 */
class ResponseListener<T, V extends Result<T>> implements Response.Listener<String>, Response.ErrorListener {

    @SuppressWarnings("unused")
    private static final String TAG = ResponseListener.class.getSimpleName();

    private Class<V> clazz;
    private ResultCallback<V> callback;

    public ResponseListener(Class<V> clazz, ResultCallback<V> callback) {
        this.clazz = clazz;
        this.callback = callback;
    }

    @Override
    public void onResponse(String response) {
        V result = null;
        try {
            if(TextUtils.isEmpty(response)){
                throw new Exception("response is null");
            }
            result = HttpUtils_2.fromResponse(response, clazz);
        } catch (Exception e) {
            try {
                // newInstance needs an accessible no-argument constructor; if it fails, result
                // stays null and the callback receives null.
                result = clazz.newInstance();
                result.setResult_code(ResultCode.JSON_EXCEPTION);
            } catch (InstantiationException | IllegalAccessException e1) {
            }
        }
        // With no callback the built result is simply dropped.
        if (callback != null) {
            callback.onCallback(result);
        }
    }

    /**
     * 网络请求失败
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        V result = null;
        try {
            result = clazz.newInstance();
        if(error.networkResponse != null){
            // A 404 reply stores 404, which isSuccess treats as failure because only 1 counts as
            // success.
            result.setResult_code(error.networkResponse.statusCode);
        }else{
            result.setResult_code(ResultCode.UNKNOWN);
        }
        
        } catch (InstantiationException | IllegalAccessException e) {
        }
        if (callback != null) {
            callback.onCallback(result);
        }
    }

}
