/*
 * RecyclerView adapter over Extend items, built on BaseRecyclerAdapter, that inflates
 * item_affiliation rows into AffiliationHolder instances and keeps a type value fixed at
 * construction.
 */
package com.seldaro.yxgllib.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ds.xmpp.extend.node.Extend;
import com.seldaro.dq_library_union.R;
import com.seldaro.yxgllib.holder.AffiliationHolder;

import java.util.List;

public class AffiliationAdapter extends  BaseRecyclerAdapter<Extend, AffiliationHolder>{

    private final int mType;

    public AffiliationAdapter(List<Extend> datas, int type) {
        super(datas);
        mType = type;
    }

    @Override
    public AffiliationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_affiliation, parent, false);
        AffiliationHolder holder = new AffiliationHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(AffiliationHolder holder, int position) {
        holder.nameTv.setText("good");
        holder.sexIv.setImageResource(R.drawable.sex_man_1);
        holder.relieveBtn.setText("解除");
        holder.relieveBtn.setEnabled(true);
    }

    @Override
    public int getItemCount() {
        return 10;
    }

    /**
     * Replaces the list reference held by the base class rather than copying it, then redraws
     * every row.
     */
    public void changeData(List<Extend> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

}
