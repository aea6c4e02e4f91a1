/*
 * Generic RecyclerView adapter base that holds a data list and acts as the single click and
 * long-click listener for every view registered through it. Subclasses call setOnclick or
 * setOnLongClick while binding, which stamps the position into a view tag. The handlers read that
 * tag back and forward the view and position to the listeners set on the adapter.
 */
package com.seldaro.yxgllib.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.seldaro.dq_library_union.R;
import com.seldaro.yxgllib.holder.MyOnItemClickListener;
import com.seldaro.yxgllib.holder.MyOnLongItemClickListener;

import java.util.List;

/**
 * Recycler Base Adapter
 */

public abstract class BaseRecyclerAdapter<D, VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> implements View.OnClickListener, View.OnLongClickListener {

    protected List<D> mDatas;
    private MyOnItemClickListener mLlistener;
    private MyOnLongItemClickListener mLongLlistener;

    public BaseRecyclerAdapter(List<D> datas) {
        this.mDatas = datas;
    }

    /**
     * Leaves mDatas null; a subclass using this constructor must supply data before the list is
     * read.
     */
    public BaseRecyclerAdapter() {
    }

    /**
     * 添加到点击事件中
     *
     * @param view
     * @param position
     */
    public void setOnclick(View view, int position) {
        // Separate tag keys for click and long-click let one view carry both positions without
        // overwriting a plain setTag value.
        view.setTag(R.id.item_click, position);
        view.setOnClickListener(this);

    }

    /**
     * 添加到长按事件中
     *
     * @param view
     * @param position
     */
    public void setOnLongClick(View view, int position) {
        view.setTag(R.id.item_long_click, position);
        view.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The tag must have been set by setOnclick; the cast unboxes an Integer and fails on a
        // view without one.
        int position = (int) v.getTag(R.id.item_click);
        if (mLlistener != null) {
            mLlistener.OnItemClick(v, position);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        int position = (int) v.getTag(R.id.item_long_click);
        if (mLongLlistener != null) {
            return mLongLlistener.OnLongItemClick(v, position);

        } else {
            // Returning false reports the long press as unhandled when no listener is set.
            return false;
        }
    }

    public void setOnItemClickListener(MyOnItemClickListener listerner) {
        this.mLlistener = listerner;
    }

    public void setOnItemLongClickListener(MyOnLongItemClickListener longLlistener) {
        this.mLongLlistener = longLlistener;
    }

    /**
     * @param datas 新的数据源
     */
    public void refreshData(List<D> datas) {
        // Keeps the caller's list reference, so later changes to that list show up on the next
        // redraw without another call here.
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    @Override
    public abstract VH onCreateViewHolder(ViewGroup parent, int type);

    @Override
    public abstract void onBindViewHolder(VH holder, final int position);
}
