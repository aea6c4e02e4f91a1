/*
 * Keeps one pending push payload in a lazily created singleton. When asked, it opens the screen
 * that the payload's type names through IntentForwardUtils and then discards the payload, so it is
 * acted on once. setPushInfo stores a payload and handlePushInfo consumes it. mIsNeedShowPush is
 * only stored and returned here; no code in this class reads it.
 */
package com.seldaro.yxgllib.manager;

import android.content.Context;

import com.seldaro.yxgllib.data.PushDataInfo;
import com.seldaro.yxgllib.uitls.IntentForwardUtils;

public class PushManager {
  
  public static final String KEY_PUSH_DATA = "key_pushdata";
  // 推送类型 1:直播  2:点播   3：专栏直播 4:专栏点播  5:论坛贴子  6:第三方链接 11:论坛发帖提醒
  private static final int KEY_PUSH_LIVE = 1;
  private static final int KEY_PUSH_VIDEO = 2;
  private static final int KEY_PUSH_COLUMN_LIVE = 3;
  private static final int KEY_PUSH_COLUMN_VIDEO = 4;
  private static final int KEY_PUSH_COMMUNITY_TOPIC = 5;
  private static final int KEY_PUSH_WEB_LINK = 6;
  private static final int KEY_PUSH_COMMUNITY_POST = 11;
  private static final int KEY_PUSH_COMMUNITY_POST_COMMENT = 12;
  
  private static PushManager mInstance;
  private PushDataInfo mPushDataInfo;
  /**
   * Starts true and changes only through setIsNeedShowPush.
   */
  private boolean mIsNeedShowPush = true;
  
  public static PushManager getInstance(){
    if(mInstance == null)
      mInstance = new PushManager();
    return mInstance;
  }
  
  public void setPushInfo(PushDataInfo pushInfo){
    mPushDataInfo = pushInfo;
  }
  
  public PushDataInfo getPushDataInfo(){
    return mPushDataInfo;
  }
  
  public void setIsNeedShowPush(boolean show){
    mIsNeedShowPush = show;
  }
  
  public boolean getIsNeedShowPush(){
    return mIsNeedShowPush;
  }
  
  public boolean checkIsNeedHandlePushInfo(){
    // A type of 0 counts the same as no pending push.
    return mPushDataInfo != null && mPushDataInfo.mType != 0;
  }
  
  /**
   * Discards the pending payload, so checkIsNeedHandlePushInfo returns false until setPushInfo is
   * called again.
   */
  public void onPushInfoReaded(){
    mPushDataInfo = null;
  }
  
  public void handlePushInfo(Context ctx){
    if(getInstance().checkIsNeedHandlePushInfo()){
      PushDataInfo pushDataInfo = getPushDataInfo();
      if (pushDataInfo != null) {
        // Types 5 and 11 both open the community detail by mTid, and type 12 opens a post by mPid
        // and mTid. A type not listed opens nothing but is still cleared below.
        switch (pushDataInfo.mType) {
          case KEY_PUSH_LIVE:
            // The live cases pass mStreamUrl and mUid; the video cases pass mVid as a string along
            // with mVideoUrl.
            IntentForwardUtils.gotoLiveClientActivity(ctx, mPushDataInfo.mStreamUrl, 
                mPushDataInfo.mUid, "", false);
            break;
          case KEY_PUSH_VIDEO:
            IntentForwardUtils.gotoPlayVideoActivity(ctx, String.valueOf(mPushDataInfo.mVid), mPushDataInfo.mVideoUrl);
            break;
          case KEY_PUSH_COLUMN_LIVE:
            IntentForwardUtils.gotoColumnLiveActivity(ctx, mPushDataInfo.mStreamUrl, mPushDataInfo.mUid, "",
                mPushDataInfo.mColumnId, "");
            break;
          case KEY_PUSH_COLUMN_VIDEO:
            IntentForwardUtils.gotoColumnVideoActivity(ctx, mPushDataInfo.mColumnId,
                String.valueOf(mPushDataInfo.mVid), mPushDataInfo.mVideoUrl, "");
            break;
          case KEY_PUSH_COMMUNITY_TOPIC:
          case KEY_PUSH_COMMUNITY_POST:
            IntentForwardUtils.gotoCommunityDetailActivity(ctx, mPushDataInfo.mTid);
            break;
          case KEY_PUSH_WEB_LINK:
            IntentForwardUtils.gotoWebActivity(ctx, mPushDataInfo.mLinkUrl);
            break;
          case KEY_PUSH_COMMUNITY_POST_COMMENT:
            IntentForwardUtils.gotoPostDetailActivity(ctx, mPushDataInfo.mPid, mPushDataInfo.mTid);
            break;
        }
        // Clearing after dispatch makes a second handlePushInfo call do nothing until a new
        // payload is set.
        getInstance().onPushInfoReaded();
      }
    }
  }
}
