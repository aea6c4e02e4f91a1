/*
 * Shows user summaries as head images, one per row. setDataList appends to the current list or
 * replaces it, clearList empties it, and addNewDaShangUsers puts one user at the top. Each of
 * these refreshes the list.
 */
package com.seldaro.yxgllib.ui.adapter;

import CSProtocol.CSProto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.seldaro.dq_library_union.R;
import com.seldaro.yxgllib.ui.widget.UserHeadView;

import java.util.ArrayList;
import java.util.List;

public class MoreDaShangUsersAdapter extends BaseAdapter {

    private List<CSProto.UserMiniInfo> mDataList = new ArrayList<CSProto.UserMiniInfo>();
    private LayoutInflater mInflater;
    private Context mContext;

    public MoreDaShangUsersAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
    }

    public void clearList(){
        mDataList.clear();
        notifyDataSetChanged();
    }

    /**
     * A null list changes nothing and triggers no refresh. When needClear is false, the new users
     * are appended after the existing ones.
     */
    public void setDataList(List<CSProto.UserMiniInfo> dataList, boolean needClear){
        if(dataList != null){
            if(needClear){
                mDataList.clear();
            }
            mDataList.addAll(dataList);
            notifyDataSetChanged();
        }
    }

    /**
     * Inserts at index 0, so the newest user shows first; no check is made for the same user
     * already being in the list.
     */
    public void addNewDaShangUsers(CSProto.UserMiniInfo userMiniInfo){
        mDataList.add(0,userMiniInfo);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public CSProto.UserMiniInfo getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it shifts for every row when addNewDaShangUsers inserts at
        // the front.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A view is reused only if it carries a holder tag; otherwise a new row is inflated.
        if((convertView != null) && (convertView.getTag() != null)){
            holder = (ViewHolder) convertView.getTag();
        }else {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.more_dashang_item_layout,parent,false);
            holder.headView = (UserHeadView) convertView.findViewById(R.id.headView);
        }
        CSProto.UserMiniInfo info = getItem(position);
        fillValue(holder,position,info);
        return convertView;
    }

    private void fillValue(ViewHolder holder, int postion, CSProto.UserMiniInfo info) {
        // Only the portrait URL is bound to the row.
        holder.headView.setUserHead(info.getPortraitUrl());
    }

    class ViewHolder{
        UserHeadView headView;
    }
}
