/*
 * Carries the fields of one push message as public mutable fields. They are set either all at once
 * by the ten-argument constructor or one by one after the no-argument constructor. It implements
 * Serializable so instances can be passed where serialized objects are required, and toString
 * prints every field as labelled name-value pairs.
 */
package com.seldaro.yxgllib.data;

import java.io.Serializable;

/**
 * 推送消息的基本类型
 */
public class PushDataInfo implements Serializable{
    public int mType;

    public int mUid;

    public String mStreamUrl;

    public int mVid;

    public String mVideoUrl;

    public int mColumnId;

    /**
     * 帖子id
     */
    public int mTid;

    /**
     * 第三方链接
     */
    public String mLinkUrl;

    public int mPid;

    public String mContent;

    /**
     * Each argument goes to the field of the same name, except content, which goes to mContent.
     */
    public PushDataInfo(int mType, int mUid, String mStreamUrl, int mVid,
                        String mVideoUrl, int mColumnId, int mTid, String mLinkUrl, int mPid,
                        String content) {
        super();
        this.mType = mType;
        this.mUid = mUid;
        this.mStreamUrl = mStreamUrl;
        this.mVid = mVid;
        this.mVideoUrl = mVideoUrl;
        this.mColumnId = mColumnId;
        this.mTid = mTid;
        this.mLinkUrl = mLinkUrl;
        this.mPid = mPid;
        this.mContent = content;
    }

    public PushDataInfo() {
    }

    @Override
    public String toString() {

        return "type : " + mType + " uid :" + mUid + " stream_url : " + mStreamUrl + " vid :" + mVid + " video_url :"

                + mVideoUrl + " column_id :" + mColumnId + " tid :" + mTid + " link_url :" + mLinkUrl + " pid :" + mPid + " content :" + mContent;

    }

}
