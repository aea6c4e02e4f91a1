/*
 * Holds audience entries shown as round head images. When a user arrives and the list is not
 * empty, addDataToFront drops the earlier entry with the same uid and puts the user first. While
 * the list is empty, an arrival within 500 ms of the last flush is held in a temporary list. The
 * held users are added, followed by the new user, when the next arrival comes after that interval.
 * removeData drops one entry by uid, and getView binds each entry's head image or a default
 * picture.
 */
package com.seldaro.yxgllib.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ds.xmpp.extend.node.Extend;
import com.seldaro.dq_library_union.R;
import com.seldaro.yxgllib.ui.widget.CircleImageView;
import com.seldaro.yxgllib.uitls.CommonUtils;
import com.seldaro.yxgllib.uitls.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class LiveUserHeadAdapter extends BaseAdapter {

    private List<Extend> mDataList = new ArrayList<Extend>();
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Users held back while the list is empty and the last flush was under CHAT_MSG_INTERVAL ago;
     * this list is emptied when they are flushed.
     */
    private List<Extend> mLiveUserTempList = new ArrayList<Extend>();
    /**
     * Time in milliseconds of the last flush from the empty state. It starts at 0, so the first
     * arrival into an empty list is flushed at once.
     */
    private long mCurrentTimeStamp;
    /**
     * Interval in milliseconds.
     */
    private static final int CHAT_MSG_INTERVAL = 500;

    public LiveUserHeadAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Appends all of newDataList, after clearing if asked. Unlike addDataToFront, it does no uid
     * de-duplication.
     */
    public void addDataList(List<Extend> newDataList, boolean isNeedClear) {
        if (isNeedClear) {
            mDataList.clear();
        }
        mDataList.addAll(newDataList);
        notifyDataSetChanged();
    }

    public void addDataToEnd(Extend user) {
        mDataList.add(user);
        notifyDataSetChanged();
    }

    public void addDataToFront(Extend user) {
        if(mDataList != null){
            if(mDataList.size() > 0) {
                // Removes at most one earlier entry with the same uid, so a returning user moves
                // to the front instead of appearing twice.
                deleteSameAudience(user);
                mDataList.add(0, user);
                notifyDataSetChanged();
            } else {
                long timeStamp = System.currentTimeMillis();
                // Example: with the last flush at 1000 ms, an arrival at 1300 ms is held. The next
                // arrival, at 1600 ms, adds the held user and then the new one, in that order, at
                // the end of the list.
                if (timeStamp - mCurrentTimeStamp > CHAT_MSG_INTERVAL) {
                    mDataList.addAll(mLiveUserTempList);
                    mDataList.add(user);
                    mLiveUserTempList.clear();
                    mCurrentTimeStamp = timeStamp;
                    notifyDataSetChanged();
                }else {
                    mLiveUserTempList.add(user);
                }
            }
        }

    }

    private void deleteSameAudience(Extend newUser) {
        List<Extend> deleteList = new ArrayList<Extend>();
        for (Extend user : mDataList) {
            if(newUser.getUser().getUid().equals(user.getUser().getUid())){
                deleteList.add(user);
                // Stops at the first match, so only one earlier entry is removed.
                break;
            }
        }
        mDataList.removeAll(deleteList);
    }

    public void removeData(String uid) {
        if(mDataList == null || mDataList.size() == 0){
            return;
        }
        // The break follows the removal at once, so the for-each iterator is never advanced after
        // the list has changed.
        for (Extend user : mDataList) {
            if(uid.equals(user.getUser().getUid())){
                mDataList.remove(user);
                break;
            }
        }
        // The refresh happens even when no uid matched.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Extend getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageHolder holder;
        // A reused view with no holder tag is treated as new and inflated again.
        if (convertView == null || convertView.getTag() == null) {
            holder = new ImageHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_user_head, null);
            holder.imageView = (CircleImageView) convertView.findViewById(R.id.imageview);
            convertView.setTag(holder);
        } else {
            holder = (ImageHolder) convertView.getTag();
        }

        Extend user = getItem(position);
        fillValues(user,holder);
        return convertView;
    }

    private void fillValues(Extend user, ImageHolder holder) {
        // A null entry or a null user shows the default head. Otherwise the head image URL goes
        // through CommonUtils.getMoreThunailImageUrl before it is loaded.
        if(user != null && user.getUser() != null){
            ImageLoader.getInstance().displayImage(CommonUtils.getMoreThunailImageUrl(user.getUser().getHeadimg()), holder.imageView, ImageLoaderUtils.sLiveHeadOption);
        }else {
            holder.imageView.setImageResource(R.drawable.sunlive_default_head);
        }

    }

    class ImageHolder {
        CircleImageView imageView;
    }
}
