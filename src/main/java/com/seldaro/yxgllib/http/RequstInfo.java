/*
 * Holds the state of one paged request: a path type, parameter names with their string values in
 * mMap, a result class, a callback and page counters. The constructor registers itself with the
 * callback and takes the callback's method name, so the callback must not be null. setParamsValue
 * fills mMap by position against mParamsNames. refreshData and loadMoreData rewrite the limit
 * entry and hand this object to MyRequest.postRequest.
 */
package com.seldaro.yxgllib.http;

import com.seldaro.yxgllib.http.rs.Result;
import com.seldaro.yxgllib.model.BaseModel;

import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求的信息类，保存网络请求相关的信息
 * 
 * @param <D>
 */
public class RequstInfo<D extends Result> {
    public String type;

    public String[] mParamsNames;

    public ResultCallback<D> mCallback;

    public boolean hasMoreData;

    public final Map<String, String> mMap;

    public int mPageIndex;

    public int mPageOffset;

    private static final String OFFSETNAME = "offset";

    private static final String LIMITNAME = "limit";

    private final MyRequest mRequest;
    public Class<D> clazz;
    private String mMethodName;
    public int mPageMaxIndex = -2;

    private int mSynchroniz = 2;

    public RequstInfo(MyRequest request, String type, String paramsNames[], Class<D> clazz, BaseModel.RCallback<D> callback) {
        this.type = type;
        this.mParamsNames = paramsNames;
        this.mCallback = callback;
        this.mRequest = request;
        this.clazz = clazz;
        // The callback receives this object before mMap is assigned below, so setRequestInfo must
        // not read mMap.
        callback.setRequestInfo(this);
        this.mMethodName = callback.getmMethodName();
        mMap = new HashMap<>();
    }


    public String getmMethodName(){
        return mMethodName;
    }

    public RequstInfo(MyRequest request, String type, String paramsNames[], Class<D> clazz, BaseModel.RCallback<D> callback,
            int offset) {
        this(request, type, paramsNames, clazz, callback);
        mPageOffset = offset;
        // mPageIndex is still 0 here, so an offset of 20 gives the entries limit=0 and offset=20.
        mMap.put(LIMITNAME, "" + mPageIndex);
        mMap.put(OFFSETNAME, "" + mPageOffset);
    }

    /**
     * The i-th argument is stored under mParamsNames[i]; for example, ("abc", 5) with names
     * {"uid", "page"} stores uid=abc and page=5. Arguments that are neither String nor Integer,
     * including null, are skipped and keep any earlier value. Extra arguments beyond the names
     * throw ArrayIndexOutOfBoundsException.
     */
    public void setParamsValue(Object... params) {
        for (int i = 0; i < params.length; i++) {
            Object o = params[i];
            if (o instanceof String) {
                String s = (String) o;
                mMap.put(mParamsNames[i], s);
            } else if (o instanceof Integer) {
                int s = (Integer) o;
                mMap.put(mParamsNames[i], "" + s);
            }
        }
    }

    /**
     * 刷新数据
     */
    public void refreshData() {
        mPageIndex = 0;
        hasMoreData = true;
        // Only limit is reset; the offset entry keeps whatever value it had.
        mMap.put(LIMITNAME, "" + mPageIndex);
        mRequest.postRequest(this);
    }

    /**
     * 加载更多数据
     */
    public void loadMoreData() {
        // hasMoreData is false by default, so this does nothing until refreshData has run or other
        // code sets the flag.
        if (!hasMoreData)// 没有更多数据时不再请求
            return;
        mPageIndex = mPageIndex + 1;
        // Starting from a refresh at 0, successive calls write limit 1, then 2, and so on.
        mMap.put(LIMITNAME, "" + mPageIndex);
        mRequest.postRequest(this);
    }

    /**
     * 设置请求的同步方式，默认值为 2
     */
    public void setSynchroniz(int synchroniz) {
        this.mSynchroniz = synchroniz;
    }

    public int getSynchroniz() {
        return mSynchroniz;
    }

    public void setmPageMaxIndex(int mPageMaxIndex) {
        this.mPageMaxIndex = mPageMaxIndex;
    }
}
