/*
 * Carries everything one request needs from the caller to the task that runs it. That covers the
 * action code, address, form parameters, optional headers, a target class, a path, a request id,
 * and two reply routes: an Android Handler and a WanbaResultCallBack. The handler and the opaque
 * object are final and fixed at construction. Every other field has a setter and can be changed
 * after construction.
 */
package com.seldaro.yxgl.communication;

import android.os.Handler;

import com.seldaro.common.WanbaResultCallBack;

import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;

public class RestMsg {
    private final Handler mCallBackHandler;
    /**
     * Opaque value stored as given; this class never reads or inspects it.
     */
    private final Object mObject;

    private int action;
    private String url;
    private List<NameValuePair> params;
    private Class clazz;
    private List<Header> headers;
    private WanbaResultCallBack mCallBack;
    private String mPath;
    /**
     * Neither constructor sets this, so it stays 0 until setRequestId is called.
     */
    private int mRequestId;

    /**
     * Public action code; nothing in this class treats it specially.
     */
    public static final int ACTION_GET_IMAGE = 1000;
    
    /**
     * Short form: passes null for both headers and clazz, so getHeaders and getClazz return null
     * until their setters are called.
     */
    public RestMsg(int action, String url, List<NameValuePair> params, Handler callBackHandler, Object object, String path, WanbaResultCallBack callback) {
        this(action, url, params, null, callBackHandler, object, path, null, callback);
    }

    public RestMsg(int action, String url, List<NameValuePair> params, List<Header> headers, Handler callBackHandler, Object object, String path, Class clazz, WanbaResultCallBack callback) {
        this.action = action;
        this.url = url;
        this.params = params;
        this.headers = headers;
        this.mObject = object;
        this.mCallBackHandler = callBackHandler;
        this.mCallBack = callback;
        this.mPath = path;
        this.clazz = clazz;
    }

    public String getPath() {
        return mPath;
    }

    public void setPath(String path) {
        this.mPath = path;
    }
    
    public WanbaResultCallBack getCallBack() {
        return mCallBack;
    }

    public void setCallBack(WanbaResultCallBack mCallBack) {
        this.mCallBack = mCallBack;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<NameValuePair> getParams() {
        return params;
    }

    public void setParams(List<NameValuePair> params) {
        this.params = params;
    }

    public List<Header> getHeaders() {
        return headers;
    }

    public void setHeaders(List<Header> headers) {
        this.headers = headers;
    }

    public void setClazz(Class c) {
        this.clazz = c;
    }
    public Class getClazz() {
        return this.clazz;
    }

    public Handler getCallBackHandler() 
    {
    	return this.mCallBackHandler;
    }

    public Object getObject() 
    {
    	return this.mObject;
    }

    public int getRequestId(){
        return mRequestId;
    }

    public void setRequestId(int requestId){
        mRequestId = requestId;
    }

}
