/*
 * Displays recharge order history, one row per CSProto.OrderRecordItem showing its coin count and
 * formatted pay time. setDataList appends or replaces batches and redraws. getView reuses or
 * inflates a row, and fillValues binds it and hides the divider line under the last row only.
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

public class RechargeRecordAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<CSProto.OrderRecordItem> mDataList = new ArrayList<>();

    public RechargeRecordAdapter(Context context){
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * 往list中添加数据
     * @param recordItems
     * @param clearOld ：true，表示情况原来的数据，重新添加；false,表示在原来的基础上增加数据
     */
    public void setDataList(List<CSProto.OrderRecordItem> recordItems, boolean clearOld){
        // A null list is ignored and does not trigger a redraw.
        if(recordItems != null){
            if(clearOld){
                mDataList.clear();
            }
            mDataList.addAll(recordItems);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public CSProto.OrderRecordItem getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a null convertView triggers inflation; any non-null view is taken to carry this
        // adapter's holder tag.
        if(convertView == null){
            convertView = mInflater.inflate(R.layout.recharge_record_list_item, parent, false);
            holder = new ViewHolder();
            holder.zuanshiNum = (TextView) convertView.findViewById(R.id.zusnhi_num);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.line = convertView.findViewById(R.id.line);
            convertView.setTag(holder);
        }else{
            holder= (ViewHolder) convertView.getTag();
        }
        fillValues(holder, position);
        return convertView;
    }

    private void fillValues(ViewHolder holder, int position) {
        CSProto.OrderRecordItem item = getItem(position);
        // The coin count is shown as its plain decimal string.
        holder.zuanshiNum.setText(String.valueOf(item.getCoinNum()));
        // Pay time is formatted through CommonUtils with this adapter's context.
        holder.time.setText(CommonUtils.getFormatTime(mContext, item.getPayTime()));
        // The divider is hidden only at the final position: with 3 records, positions 0 and 1 show
        // it and position 2 does not.
        if(position == mDataList.size() - 1){
            holder.line.setVisibility(View.GONE);
        }else{
            // Setting VISIBLE here matters because a recycled row that was last before more data
            // arrived would otherwise keep its divider hidden.
            holder.line.setVisibility(View.VISIBLE);
        }
    }

    public static class ViewHolder{
        TextView zuanshiNum;
        TextView time;
        View line;
    }

}
