/*
 * Lists past videos from VideoMiniInfo protos, with one row each showing title, formatted time,
 * cover image and view count. setDataList either appends to or replaces the held list and then
 * refreshes. getView inflates a row once and keeps its view lookups in a ViewHolder on the plain
 * tag, and fillValues rebinds every field on each call.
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
import com.seldaro.yxgllib.uitls.CommonUtils;
import com.seldaro.yxgllib.uitls.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ColumnPastListAdapter extends BaseAdapter{

    public ColumnPastListAdapter(Context context){
        mContext = context;
        mInfalter = LayoutInflater.from(context);
    }
    private Context mContext;
    private LayoutInflater mInfalter;
    private List<CSProto.VideoMiniInfo> mDataList = new ArrayList<CSProto.VideoMiniInfo>();
    /**
     * A null list is ignored entirely, so even isNeedClear does not empty the rows and no refresh
     * happens. An empty list with isNeedClear clears the rows and refreshes.
     */
    public void setDataList(List<CSProto.VideoMiniInfo> videoList,boolean isNeedClear){
        if(videoList != null){
            if(isNeedClear){
                mDataList.clear();
            }
            mDataList.addAll(videoList);
            notifyDataSetChanged();
        }

    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public CSProto.VideoMiniInfo getItem(int i) {
        return mDataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        CSProto.VideoMiniInfo item = getItem(i);
        ViewHolder holder = null;
        // A recycled row is expected to carry the ViewHolder that was set on its plain tag when it
        // was inflated below.
        if(convertView == null){
            convertView = mInfalter.inflate(R.layout.column_past_list_item,viewGroup,false);
            holder = new ViewHolder();
            holder.videoName = (TextView)convertView.findViewById(R.id.videoname);
            holder.time = (TextView)convertView.findViewById(R.id.time);
            holder.videoCover = (ImageView)convertView.findViewById(R.id.video_cover);
            holder.platNum = (TextView)convertView.findViewById(R.id.playNum);

            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }

        fillValues(holder,item);

        return convertView;
    }


    private void fillValues(ViewHolder holder,CSProto.VideoMiniInfo item){
        holder.videoName.setText(item.getTitle());
        // getTime is turned into text by CommonUtils.getFormatTime using the context.
        holder.time.setText(CommonUtils.getFormatTime(mContext,item.getTime()));
        // The cover uses the shared sNormalOption display options from ImageLoaderUtils.
        ImageLoader.getInstance().displayImage(item.getCoverUrl(),holder.videoCover, ImageLoaderUtils.sNormalOption);
        // The look count is formatted into the video_look_count string.
        holder.platNum.setText(String.format(mContext.getString(R.string.video_look_count),item.getLookCount()));
    }

    static class ViewHolder{
        TextView videoName;
        TextView time;
        ImageView videoCover;
        TextView platNum;
    }
}
