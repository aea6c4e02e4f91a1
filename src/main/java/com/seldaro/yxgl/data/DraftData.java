/*
 * Holds one editor draft: its type, title, content, selected game, target object id and local
 * image paths. The image list is turned into one '#'-joined string and back, so it fits a single
 * text column when DraftDataMananger stores it.
 */
package com.seldaro.yxgl.data;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DraftData {

    //草稿类型
    public static final int DRAFT_TYPE_PUBLISH_COMMUNITY = 1;//发布贴子
    public static final int DRAFT_TYPE_ASK = 2; //提问
    public static final int DRAFT_TYPE_GENTIE = 3; //跟贴
    public static final int DRAFT_TYPE_GENTIE_COMMENT = 4; //跟贴的评论

    /**
     * One of the DRAFT_TYPE_* values. DraftDataMananger stores and looks up drafts by this value
     * together with the user id.
     */
    public int mDraftType;

    public String mDraftContent;

    public String mDraftTitle;

    public int mSelectedGameId;

    /**
     * Starts as an empty list. The constructor replaces it only when it is given a non-null list.
     */
    public List<String> mLocalImagePath = new ArrayList<String>();

    public int mObjectId; //帖子或游戏ID

    public DraftData(){}

    /**
     * Copies the caller's list, so later changes to that list do not reach the draft. A null list
     * leaves the empty default in place.
     */
    public DraftData(int type, String title, String content, List<String> mLocalImageList, int gameid, int objectid){
        mDraftType = type;
        mDraftTitle = title;
        mDraftContent = content;
        if(mLocalImageList != null){
            mLocalImagePath = new ArrayList<String>();
            mLocalImagePath.addAll(mLocalImageList);
        }
        mSelectedGameId = gameid;
        mObjectId = objectid;
    }

    /**
     * Joins the paths with '#' and adds no trailing separator, so ["a.jpg","b.jpg"] gives
     * "a.jpg#b.jpg". An empty list gives "", and so does a null one.
     */
    public String getMergerList() {
        String localUrls = "";
        if (mLocalImagePath != null) {
            StringBuffer tempLocalImageUrls = new StringBuffer();
            for (int i = 0; i < mLocalImagePath.size(); i++) {
                String tempLocalStr = mLocalImagePath.get(i);
                tempLocalImageUrls.append(tempLocalStr);
                if (i != mLocalImagePath.size() - 1)
                    tempLocalImageUrls.append("#");
            }
            localUrls = tempLocalImageUrls.toString();
        }
        return localUrls;
    }

    /**
     * Reverses getMergerList: "a.jpg#b.jpg" becomes two entries. Null or empty input leaves the
     * current list untouched rather than clearing it.
     */
    public void setLocalImageUrls(String mergelist) {
        if(!TextUtils.isEmpty(mergelist)) {
            String[] imageurls = mergelist.split("#");
            if(mLocalImagePath != null){
                mLocalImagePath.clear();
                mLocalImagePath.addAll(Arrays.asList(imageurls));
            }
        }
    }
}
