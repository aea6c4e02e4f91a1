/*
 * A DamitvRequest that can also carry files. MultiPartStack sends it as a multipart body when at
 * least one file is attached, with the encrypted parameter map as text parts. With no files, it is
 * sent like any DamitvRequest.
 */
package com.seldaro.yxgllib.http;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.seldaro.yxgllib.http.rs.Result;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class MultiPartRequest<T, V extends Result<T>> extends DamitvRequest<T, V> {

    private Map<String, File> mMultiFiles;

    public MultiPartRequest(Context activity, int method, String url,
                            Map<String, String> requestBody,
                            ResponseListener<T, V> listener) {
        super(activity, method, url, requestBody, listener);
    }

    public MultiPartRequest(Context activity, String url,
                            Map<String, String> requestBody,
                            ResponseListener<T, V> listenerr) {
        this(activity, Method.POST, url, requestBody, listenerr);
    }

    /**
     * Null files and files not on disk are ignored. Adding a key again replaces the earlier file.
     */
    public void addFile(String key, File file) {
        if (file != null && file.exists()) {
            if (mMultiFiles == null) {
                mMultiFiles = new HashMap<>();
            }
            mMultiFiles.put(key, file);
        }
    }

    /**
     * The caller's map becomes the request's map as it is, replacing files added before, with no
     * existence check at this point.
     */
    public void addFiles(Map<String, File> uploadFiles) {
        this.mMultiFiles = uploadFiles;
    }

    public Map<String, File> getFiles() {
        return mMultiFiles;
    }

    @Override
    public String getParamsEncoding() {
        return super.getParamsEncoding();
    }

    @Override
    public String getBodyContentType() {
        // A null content type means MultiPartStack adds no explicit Content-Type header, leaving
        // it to the multipart entity.
        return null;
    }

    @Override
    public final Map<String, String> getParams() throws AuthFailureError {
        return super.getParams();
    }
}
