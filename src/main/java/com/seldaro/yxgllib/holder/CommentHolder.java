/*
 * Holds one comment row's round user head image and comment text. Both are looked up once from the
 * item view when the holder is created.
 */
package com.seldaro.yxgllib.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.seldaro.dq_library_union.R;
import com.seldaro.yxgllib.ui.widget.CircleImageView;

public class CommentHolder extends RecyclerView.ViewHolder{
    public CircleImageView mCircleImageView;
    public TextView mCommentTv;
    /**
     * Assumes the row layout contains both ids, otherwise the matching field stays null.
     */
    public CommentHolder(View itemView) {
        super(itemView);
        mCircleImageView = (CircleImageView)itemView.findViewById(R.id.iv_user_head);
        mCommentTv       = (TextView)itemView.findViewById(R.id.tv_comment_info);
    }
}
