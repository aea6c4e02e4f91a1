/*
 * Backs a list of CSProto column items. Each row shows a cover image, a title and a viewer count.
 * Live items show a live-state label and their online count; all other items hide the label and
 * show the video look count. addDataList replaces or appends items and then refreshes. getView
 * inflates each row once and reuses it through a ViewHolder stored in the view's tag.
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
import com.seldaro.yxgllib.uitls.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SunLiveColumnAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;

    private Context mContext;

    private List<CSProto.ColumnItem>  mDataList;

    public SunLiveColumnAdapter(Context context) {
       mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mDataList = new ArrayList<CSProto.ColumnItem>();
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public CSProto.ColumnItem getItem(int position) {
        // Returns null for any position at or beyond the list size instead of throwing.
        return (position >= mDataList.size()) ? null : mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so the ids do not tell items apart.
        return 0;
    }

    public void addDataList(List<CSProto.ColumnItem> dataList, boolean isNeedClear){
        // A null list is ignored entirely: nothing is cleared even with isNeedClear, and no
        // refresh happens.
        if(dataList != null){
            if(isNeedClear)
                mDataList.clear();
            mDataList.addAll(dataList);
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        CSProto.ColumnItem item = getItem(position);
        // A new row is inflated only when there is no recycled view; otherwise the holder is read
        // back from the tag.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.column_item, parent, false);
            viewHolder = new ViewHolder();
            initView(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        fillValues(viewHolder, item);
        return convertView;
    }

    private void fillValues(ViewHolder viewHolder, CSProto.ColumnItem item) {
        // Only the live type reads getLive(); every other type reads getVideo() for its count.
        if(item.getType() == CSProto.ColumnObjectType.COLUMN_OBJECT_LIVE_LIVE) {
            viewHolder.liveState.setVisibility(View.VISIBLE);
            viewHolder.liveLookCount.setText(String.format(mContext.getString(R.string.live_look_count),item.getLive().getOnlineCount()));
        } else{
            viewHolder.liveState.setVisibility(View.GONE);
            viewHolder.liveLookCount.setText(String.format(mContext.getString(R.string.video_look_count),item.getVideo().getLookCount()));
        }
            // Title and cover come from the column data for both live and video items.
            viewHolder.liveContent.setText(item.getColumn().getTitle());

        ImageLoader.getInstance().displayImage(item.getColumn().getCoverUrl(),viewHolder.converImge, ImageLoaderUtils.sNormalOption);
    }

    private void initView(ViewHolder viewHolder, View convertView) {
        viewHolder.converImge = (ImageView) convertView.findViewById(R.id.column_bg);
        viewHolder.liveState = (TextView) convertView.findViewById(R.id.text_live_state);
        viewHolder.liveLookCount = (TextView) convertView.findViewById(R.id.look_count);
        viewHolder.liveContent = (TextView) convertView.findViewById(R.id.column_content);
    }

    public static class ViewHolder{
        ImageView converImge;
        TextView liveState;
        TextView liveLookCount;
        TextView liveContent;
    }
}
