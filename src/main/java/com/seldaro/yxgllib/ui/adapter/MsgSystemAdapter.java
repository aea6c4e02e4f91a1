/*
 * Shows system notifications as a time and a title per row. setDataList appends or replaces
 * CSProto.SystemMsgItem batches and redraws. getView reuses a tagged row or inflates a new one,
 * then fillValue writes the formatted time and the item's title into the cached views.
 */
package com.seldaro.yxgllib.ui.adapter;

import CSProtocol.CSProto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seldaro.dq_library_union.R;
import com.seldaro.yxgllib.uitls.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class MsgSystemAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInfalter;
    private List<CSProto.SystemMsgItem> mDataList = new ArrayList<>();

    public MsgSystemAdapter(Context context) {
        mContext = context;
        mInfalter = LayoutInflater.from(context);
    }

    /**
     * A null list does nothing. With clearOld true the old entries are dropped first; with false
     * the new ones are added after them, so three old plus two new gives five rows.
     */
    public void setDataList(List<CSProto.SystemMsgItem> msgItems, boolean clearOld) {
        if(msgItems != null){
            if(clearOld){
                mDataList.clear();
            }
            mDataList.addAll(msgItems);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public CSProto.SystemMsgItem getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VieHolder holder;
        // Untagged recycled views are re-inflated, so the holder cast only sees views set up here.
        if (convertView == null || convertView.getTag() == null) {
            holder = new VieHolder();
            convertView = mInfalter.inflate(R.layout.msg_system_list_item, parent, false);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            convertView.setTag(holder);
        }else {
            holder = (VieHolder) convertView.getTag();
        }
        fillValue(holder, position);
        return convertView;
    }

    private void fillValue(VieHolder holder, int position) {
        CSProto.SystemMsgItem item = mDataList.get(position);
        if(item != null){
            // The time is formatted through CommonUtils with this adapter's context.
            holder.time.setText(CommonUtils.getFormatTime(mContext, item.getTime()));
            // The content view shows the message's title field.
            holder.content.setText(item.getTitle());

        }
    }

    public class VieHolder {
        TextView time;
        TextView content;
    }
}
