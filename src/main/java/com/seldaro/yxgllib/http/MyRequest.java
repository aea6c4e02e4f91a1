/*
 * Builds RequstInfo descriptors for the activity list, category list and ranking endpoints, then
 * sends them through the application-wide Volley queue. Each builder gives RequstInfo the endpoint
 * path, a key array, the result class, the callback and the offset. It then passes the values to
 * setParamsValue in the same order as the key array. postRequest turns a descriptor into an
 * encrypted DamitvRequest on the API host.
 */
package com.seldaro.yxgllib.http;

import com.android.volley.RequestQueue;
import com.seldaro.yxgllib.WBApplication;
import com.seldaro.yxgllib.config.Constants;
import com.seldaro.yxgllib.http.rs.ActiveInfoResultList;
import com.seldaro.yxgllib.http.rs.AuthTypeResultList;
import com.seldaro.yxgllib.http.rs.RankResultList;
import com.seldaro.yxgllib.http.rs.Result;
import com.seldaro.yxgllib.model.BaseModel;

public class MyRequest {
    private final RequestQueue mRequestQueue;
    private static final String TYPE = "type";

    public MyRequest() {
        WBApplication application = WBApplication.getSelf();
        mRequestQueue = application.mRequestQueue;
    }

    /**
     * 精彩活動列表數據請求
     */
    public RequstInfo<ActiveInfoResultList> getActiveList(int offset, String type, int activity_video_list_limit,
                                                          BaseModel.RCallback<ActiveInfoResultList> callback) {
        // The values below are passed in this key order: type first, then the limit.
        String paramskey[] = {TYPE, "activity_video_list_limit"};
        // The offset goes to the RequstInfo constructor, not into the key array.
        RequstInfo<ActiveInfoResultList> mRequstInfo = new RequstInfo<>(this, "/hot_activity/index", paramskey, ActiveInfoResultList.class, callback, offset);
        mRequstInfo.setParamsValue(type, activity_video_list_limit);
        return mRequstInfo;
    }

    public RequstInfo<AuthTypeResultList> getCateList(int offset, String video_limit, BaseModel.RCallback<AuthTypeResultList> callback) {
        String paramskey[] = {"video_limit"};
        RequstInfo<AuthTypeResultList> mRResultListRequstInfo = new RequstInfo<>(this, "/cate/get_list", paramskey, AuthTypeResultList.class, callback, offset);
        mRResultListRequstInfo.setParamsValue(video_limit);
        return mRResultListRequstInfo;
    }

    public RequstInfo<RankResultList> loadRankingIndex(int offset,
                                                       int type, int cycle,
                                                       BaseModel.RCallback<RankResultList> callback) {
        String paramskey[] = {TYPE, "cycle"};
        // Type and cycle are passed in the same order as these keys.
        RequstInfo<RankResultList> mRResultListRequstInfo = new RequstInfo<>(this, "/ranking/index", paramskey, RankResultList.class, callback, offset);
        mRResultListRequstInfo.setParamsValue(type, cycle);
        return mRResultListRequstInfo;
    }

    /**
     * These requests use the application's queue rather than Request's queues. They carry no tag,
     * and their URL is the host plus path with no app key or sign appended.
     */
    public final <T, V extends Result<T>> void postRequest(RequstInfo<V> requstInfo) {
        DamitvRequest<T, V> gameShowRequest = new DamitvRequest<T, V>(WBApplication.getSelf(),
                Constants.API_HOST + requstInfo.type, requstInfo.mMap, new ResponseListener<T, V>(
                requstInfo.clazz, requstInfo.mCallback));
        mRequestQueue.add(gameShowRequest);
    }
}
