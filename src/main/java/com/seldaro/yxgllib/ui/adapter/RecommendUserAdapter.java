/*
 * Lists recommended users, each with a head view, nickname, certification text and one of two
 * follow buttons chosen by the item's relation. Button clicks do not change the list; they only
 * report the row's uid to the registered OnUserFollowListener. The list changes only through
 * addDataList, followUser or unFollowUserUid. The latter two rebuild matching items with a new
 * relation, so the next bind swaps the visible button.
 */
package com.seldaro.yxgllib.ui.adapter;

import CSProtocol.CSProto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldaro.dq_library_union.R;
import com.seldaro.yxgllib.ui.widget.UserHeadView;

import java.util.ArrayList;
import java.util.List;

public class RecommendUserAdapter extends  BaseAdapter {

    /**
     * Entries are rebuilt through their builders when the relation changes, so items are replaced
     * rather than edited.
     */
    private List<CSProto.RecommendItem> mDataList = new ArrayList<CSProto.RecommendItem>();
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private OnUserFollowListener mOnUserFollowListener;

    /**
     * Receives the clicked row's uid: onFollowUser from the follow button, onUnFollowUser from the
     * already-followed button.
     */
    public interface OnUserFollowListener{
        void onFollowUser(int uid);
        void onUnFollowUser(int uid);
    }

    public RecommendUserAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    /**
     * dataList must be non-null. needClear true replaces the list; false appends after the
     * existing entries.
     */
    public void addDataList(List<CSProto.RecommendItem> dataList, boolean needClear) {
        if(needClear) {
            mDataList.clear();
        }
        mDataList.addAll(dataList);
        notifyDataSetChanged();
    }

    public void setOnUserFollowListener(OnUserFollowListener listener) {
        mOnUserFollowListener = listener;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public CSProto.RecommendItem getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    /**
     * Every entry whose uid matches is rebuilt with USER_RELATION_UNIDIR_FOLLOW at the same index;
     * remove(i) then add(i) keeps the order. notifyDataSetChanged runs once per match, and none
     * runs if nothing matches.
     */
    public void followUser(int uid) {
        for (int i = 0; i < mDataList.size(); i++) {
            CSProto.RecommendItem info = mDataList.get(i);
            if(info.getUserInfo().getUid() == uid) {
                CSProto.RecommendItem.Builder recommendBuider = CSProto.RecommendItem.newBuilder(info);
                recommendBuider.setRelation(CSProto.eUserRelation.USER_RELATION_UNIDIR_FOLLOW);
                mDataList.remove(i);
                mDataList.add(i, recommendBuider.build());
                notifyDataSetChanged();
            }
        }
    }


    /**
     * Mirrors followUser but sets USER_RELATION_NONE, which fillValues renders as the follow
     * button.
     */
    public void unFollowUserUid(int uid) {
        for (int i = 0; i < mDataList.size(); i++) {
            CSProto.RecommendItem info = mDataList.get(i);
            if(info.getUserInfo().getUid() == uid) {
                CSProto.RecommendItem.Builder recommendBuider = CSProto.RecommendItem.newBuilder(info);
                recommendBuider.setRelation(CSProto.eUserRelation.USER_RELATION_NONE);
                mDataList.remove(i);
                mDataList.add(i, recommendBuider.build());
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CSProto.RecommendItem userMiniInfo = getItem(position);

        final ViewHolder holder;
        if(convertView != null){
            holder = (ViewHolder) convertView.getTag();
        }else{
            // Inflated with a null parent, so the inflater does not apply layout params from the
            // item XML root.
            convertView = mLayoutInflater.inflate(R.layout.recommend_user_item, null, false);
            holder = new ViewHolder();
            initViews(holder, convertView);
            convertView.setTag(holder);
        }
        fillValues(holder, userMiniInfo);
        return convertView;
    }

    private void fillValues(ViewHolder holder, final CSProto.RecommendItem item){
        // The head view receives the whole user info object rather than a single URL.
        holder.userHead.setUserInfo(item.getUserInfo());
        holder.userName.setText(item.getUserInfo().getNickname());
        holder.userVerifyInfo.setText(item.getUserInfo().getCertInfo());
        // One-way follow and mutual fans both count as followed; every other relation, NONE
        // included, shows the follow button. For USER_RELATION_MUTUAL_FANS, alreayFollowBtn is
        // visible and a click calls onUnFollowUser with the row's uid.
        if(item.getRelation() == CSProto.eUserRelation.USER_RELATION_UNIDIR_FOLLOW
                ||item.getRelation() == CSProto.eUserRelation.USER_RELATION_MUTUAL_FANS){
            holder.alreayFollowBtn.setVisibility(View.VISIBLE);
            holder.followBtn.setVisibility(View.GONE);
            // A fresh click listener is set on every bind, so a recycled row reports the uid of
            // its current item, captured through the final item parameter.
            holder.alreayFollowBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks are dropped while no listener is registered.
                    if(mOnUserFollowListener != null){
                        mOnUserFollowListener.onUnFollowUser(item.getUserInfo().getUid());
                    }
                }
            });
        }else{
            holder.followBtn.setVisibility(View.VISIBLE);
            holder.alreayFollowBtn.setVisibility(View.GONE);
            holder.followBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mOnUserFollowListener != null){
                        mOnUserFollowListener.onFollowUser(item.getUserInfo().getUid());
                    }
                }
            });
        }
    }

    private void initViews(ViewHolder holder, View convertView){
        holder.userHead = (UserHeadView) convertView.findViewById(R.id.userHead);
        holder.userName = (TextView) convertView.findViewById(R.id.userName);
        holder.userVerifyInfo = (TextView) convertView.findViewById(R.id.user_verify_info);
        holder.followBtn = (ImageView) convertView.findViewById(R.id.follow_btn);
        holder.alreayFollowBtn = (ImageView) convertView.findViewById(R.id.already_follow_btn);
    }


    class ViewHolder{
        UserHeadView userHead;
        TextView userName;
        TextView userVerifyInfo;
        ImageView followBtn;
        ImageView alreayFollowBtn;
    }

}
