/*
 * Shows comments on a video, each with avatar, nickname, text, time and a divider below every row
 * except the last. Items with a negative pid are treated as placeholder ("fake") messages:
 * addFakeMsg puts one at the top, replaceFakeMsg swaps the first placeholder for a given item in
 * the same position, and clearFakeMsg drops all of them. setDataList appends loaded items or
 * replaces the list, and every change ends with notifyDataSetChanged.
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
import com.seldaro.yxgllib.ui.widget.CircleImageView;
import com.seldaro.yxgllib.uitls.CommonUtils;
import com.seldaro.yxgllib.uitls.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ColumnVideoCommentAdapter extends BaseAdapter{

    private LayoutInflater mInflater;
    private Context mContext;
    private List<CSProto.VideoPostItem> mDataList = new ArrayList<>();

    public ColumnVideoCommentAdapter(Context context){
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * 插入假数据
     * @param item
     */
    public void addFakeMsg(CSProto.VideoPostItem item){
        if(mDataList != null){
            // Inserted at index 0, so the newest placeholder sits above all other comments.
            mDataList.add(0,item);
        }
        notifyDataSetChanged();
    }

    /**
     * 清除假数据
     */
    public void clearFakeMsg(){
        // Matches are gathered first and removed afterwards, because removing from mDataList
        // inside the for-each would throw ConcurrentModificationException. Null entries are
        // skipped and kept.
        List<CSProto.VideoPostItem> tempDelList = new ArrayList<>();
        for(CSProto.VideoPostItem item : mDataList){
            if(item != null && item.getPid() < 0){
                tempDelList.add(item);
            }
        }
        mDataList.removeAll(tempDelList);
        notifyDataSetChanged();
    }

    /**
     * 用真数据替换第一条假数据
     * @param data
     */
    public void replaceFakeMsg(CSProto.VideoPostItem data){

        // Stops at the first negative pid from the top, which, when placeholders come from
        // addFakeMsg, is the most recently added one. For example, with [-2, -1, 7] the entry at
        // index 0 is replaced and -1 stays. With no placeholder the list is unchanged but still
        // refreshed.
        for(int i = 0 ; i < mDataList.size() ; i ++){
            CSProto.VideoPostItem dataItem = mDataList.get(i);
            if(dataItem != null && dataItem.getPid() < 0){
                CSProto.VideoPostItem.Builder builder = CSProto.VideoPostItem.newBuilder(data);
                builder.setPid(data.getPid());
                // remove(Object) deletes the first equal entry. No earlier entry has a negative
                // pid, so that entry is the one at i, and add(i, …) puts the copy back in the same
                // slot.
                mDataList.remove(dataItem);
                mDataList.add(i,builder.build());
                break;
            }
        }
        notifyDataSetChanged();
    }

    public void setDataList(List<CSProto.VideoPostItem> videoPostItems , boolean isNeedClear){
        // isNeedClear replaces the list; otherwise the items are appended and existing
        // placeholders stay where they are. A null list makes addAll throw.
        if(isNeedClear){
            mDataList.clear();
        }
        mDataList.addAll(videoPostItems);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public CSProto.VideoPostItem getItem(int i) {
        return mDataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder =null;
        if(convertView == null || convertView.getTag() == null){
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.column_video_comment_item,parent,false);
            holder.headView = (CircleImageView)convertView.findViewById(R.id.head_image);
            holder.name = (TextView)convertView.findViewById(R.id.name);
            holder.comment = (TextView)convertView.findViewById(R.id.comment);
            holder.time = (TextView)convertView.findViewById(R.id.time);
            holder.line = convertView.findViewById(R.id.line);
        }else {
            holder = (ViewHolder)convertView.getTag();
        }
        fillValues(holder,position);
        return convertView;
    }

    private void fillValues(ViewHolder holder,int position){
        CSProto.VideoPostItem item = mDataList.get(position);
        // A null entry leaves the row's views as they were.
        if(item!=null){

            // The avatar loads with ImageUtils.getAvatarOptions().
            ImageLoader.getInstance().displayImage(item.getUserInfo().getPortraitUrl(),holder.headView, ImageUtils.getAvatarOptions());
            holder.name.setText(item.getUserInfo().getNickname());
            holder.comment.setText(item.getContent());
            holder.time.setText(CommonUtils.getFormatTime(mContext,item.getTime()));
            // With three comments, positions 0 and 1 show the divider and position 2 hides it.
            // Both states are set explicitly on each bind.
            if(position == mDataList.size() - 1){
                holder.line.setVisibility(View.GONE);
            }else{
                holder.line.setVisibility(View.VISIBLE);
            }

        }
    }

    static class ViewHolder{
        private CircleImageView headView;
        private TextView name;
        private TextView comment;
        private TextView time;
        private View line;

    }
}
