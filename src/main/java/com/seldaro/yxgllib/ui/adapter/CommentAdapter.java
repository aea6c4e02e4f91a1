/*
 * Binds video comments to RecyclerView rows that show only the commenter's avatar and the comment
 * text. Items are kept in mDatas, inherited from BaseRecyclerAdapter, whose constructor receives a
 * new empty ArrayList. addDataList and addDataToFront change the items and redraw every row.
 * onCreateViewHolder builds each row with a translucent background and fixed margins, and
 * onBindViewHolder fills it by position.
 */
package com.seldaro.yxgllib.ui.adapter;

import CSProtocol.CSProto;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.seldaro.dq_library_union.R;
import com.seldaro.yxgllib.holder.CommentHolder;
import com.seldaro.yxgllib.tools.AndroidUtils;
import com.seldaro.yxgllib.uitls.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseRecyclerAdapter<CSProto.VideoPostItem,CommentHolder> {
    private Context mContext;
    public CommentAdapter(Context context) {
        super(new ArrayList<CSProto.VideoPostItem>());
        mContext = context;
    }

    public void addDataList(List<CSProto.VideoPostItem> dataList,boolean needClear){
        // needClear replaces the contents; otherwise the items are appended after the existing
        // ones.
        if(needClear){
            mDatas.clear();
        }
        mDatas.addAll(dataList);
        notifyDataSetChanged();
    }

    /**
     * 添加单条消息，并将最新的消息插入到第一条
     * @param post
     */
    public void addDataToFront(CSProto.VideoPostItem post){
        // When mDatas holds items the post goes to index 0. When it is empty, add() also places it
        // at index 0, so the newest comment leads in both cases.
        if(mDatas != null && mDatas.size() > 0){
            mDatas.add(0,post);
        }else{
            mDatas.add(post);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(CommentHolder holder, int position) {
        // A position past the end of mDatas leaves the row unchanged instead of throwing.
        if(mDatas != null && mDatas.size() > position){
            CSProto.VideoPostItem item = mDatas.get(position);
            String head_image_url = item.getUserInfo().getPortraitUrl();
            String content = item.getContent();
            ImageUtils.getImageLoader().displayImage(head_image_url,holder.mCircleImageView,ImageUtils.getAvatarOptions());
            holder.mCommentTv.setText(content);
        }
    }

    @Override
    public CommentHolder onCreateViewHolder(ViewGroup parent, int type) {
        // Inflated with no parent, so the layout's root params are not applied; RecyclerView
        // params are set in code below.
        View view = View.inflate(parent.getContext(), R.layout.is_playitem_video_comment,null);
        // Drawable alpha runs from 0 to 255, so 60 leaves the background about a quarter opaque.
        view.getBackground().setAlpha(60);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // 5 dp left and right, none on top and 12 dp below, each converted through
        // AndroidUtils.dip2px.
        params.setMargins(AndroidUtils.dip2px(parent.getContext(),5),0,AndroidUtils.dip2px(parent.getContext(),5),AndroidUtils.dip2px(parent.getContext(),12));
        view.setLayoutParams(params);
        CommentHolder commentHolder = new CommentHolder(view);
        return commentHolder;
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 :mDatas.size();
    }
}
