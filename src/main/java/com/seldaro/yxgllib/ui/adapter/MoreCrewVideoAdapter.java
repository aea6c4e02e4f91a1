/*
 * Lists video entries with a cover, a formatted duration and a title. The title of the entry whose
 * vid equals the playing vid is marked selected. setDataList and changeVideo both store the
 * playing vid and refresh the rows. The highlight can therefore follow the player without the list
 * being rebuilt.
 */
package com.seldaro.yxgllib.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldaro.dq_library_union.R;
import com.seldaro.yxgllib.model.VideoInfo;
import com.seldaro.yxgllib.tools.StringUtils;
import com.seldaro.yxgllib.uitls.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MoreCrewVideoAdapter extends BaseAdapter {

    private List<VideoInfo> mDataList = new ArrayList<VideoInfo>();
    private LayoutInflater mInflater;
    private Context mContext;


    /**
     * vid of the video now playing. fillValues compares each entry's vid with it to set the
     * title's selected state.
     */
    private int mIsPlayingVid;

    public MoreCrewVideoAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setDataList(List<VideoInfo> dataList, boolean isNeedClear, int playingVid) {
        // The playing vid is stored even when dataList is null, but a refresh happens only for a
        // non-null list.
        this.mIsPlayingVid = playingVid;
        if (dataList != null) {
            if (isNeedClear) {
                mDataList.clear();
            }
            mDataList.addAll(dataList);
            notifyDataSetChanged();
        }
    }

    /**
     * Moves the highlight to another video by refreshing every visible row with the new playing
     * vid.
     */
    public void changeVideo(int playingVid){
        mIsPlayingVid = playingVid;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public VideoInfo getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null || convertView.getTag() == null) {
            // Inflating against parent with attachToRoot false gives the row the parent's layout
            // params without adding it to the parent.
            convertView = mInflater.inflate(R.layout.same_video_item, parent, false);
            holder = new ViewHolder();
            holder.videoCover = (ImageView) convertView.findViewById(R.id.video_cover);
            holder.videoTime = (TextView) convertView.findViewById(R.id.video_time);
            holder.videoName = (TextView) convertView.findViewById(R.id.video_name);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        fillValues(holder, position);
        return convertView;
    }

    private void fillValues(ViewHolder holder, int position) {
        VideoInfo info = getItem(position);
        if (info != null) {
            ImageLoader.getInstance().displayImage(info.getCover_url(), holder.videoCover, ImageLoaderUtils.sNormalOption);
            holder.videoTime.setText(StringUtils.formatTime(info.getDuration()));

            // Both branches set the state, so a recycled row does not keep the previous entry's
            // highlight.
            if (info.getVid() == mIsPlayingVid) {
                holder.videoName.setSelected(true);
            } else {
                holder.videoName.setSelected(false);
            }

            holder.videoName.setText(info.getTitle());
        }
    }

    static class ViewHolder {
        ImageView videoCover;
        TextView videoTime;
        TextView videoName;
    }

}
