/*
 * Sends a described request through the application-wide Volley queue. postRequest turns the
 * RequstInfo's endpoint path, parameter map, result class and callback into an encrypted
 * DamitvRequest aimed at the API host.
 */
package com.seldaro.yxgllib.http;

import com.android.volley.RequestQueue;
import com.seldaro.yxgllib.WBApplication;
import com.seldaro.yxgllib.config.Constants;
import com.seldaro.yxgllib.http.rs.Result;

public abstract class BaseRequest {
    private final RequestQueue mRequestQueue;

    /**
     * The queue is read once from the application object, so every request from this instance goes
     * into that shared queue.
     */
    public BaseRequest() {
        WBApplication application = WBApplication.getSelf();
        mRequestQueue = application.mRequestQueue;
    }

    public final <T, V extends Result<T>> void postRequest(RequstInfo<V> requstInfo) {
        DamitvRequest<T, V> gameShowRequest = new DamitvRequest<T, V>(WBApplication.getSelf(),
                Constants.API_HOST + requstInfo.type, requstInfo.mMap, new ResponseListener<T, V>(
                requstInfo.clazz, requstInfo.mCallback));
        mRequestQueue.add(gameShowRequest);
    }
}
