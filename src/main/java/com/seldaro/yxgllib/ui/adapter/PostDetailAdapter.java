/*
 * Lists comments under a post, each rendered as one CellTextView line made from the commenter's
 * uid prefix and the comment text, plus a formatted time. Callers load pages with setDataList,
 * append with addItem, and may add a local placeholder with addFakeCommentItem. Placeholders carry
 * a negative cid; replaceFakeMsgToReal later gives one the server's cid, and clearFakeMsg removes
 * all of them. deleteById drops one comment by id. All of these methods share the one backing
 * list.
 */
package com.seldaro.yxgllib.ui.adapter;

import CSProtocol.CSProto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldaro.dq_library_union.R;
import com.seldaro.yxgllib.manager.MsgCellBuilder;
import com.seldaro.yxgllib.ui.widget.textwidget.CellTextView;
import com.seldaro.yxgllib.uitls.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class PostDetailAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<CSProto.CommentItem> mDataList = new ArrayList<CSProto.CommentItem>();

    public PostDetailAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public void clearList(){
        mDataList.clear();
        notifyDataSetChanged();
    }

    /**
     * dataList must be non-null, and needClear is a boxed Boolean unboxed by the if, so it must be
     * non-null too.
     */
    public void setDataList(List<CSProto.CommentItem> dataList, Boolean needClear) {
        if(needClear) {
            mDataList.clear();
        }
        mDataList.addAll(dataList);
        notifyDataSetChanged();
    }

    public void addItem(CSProto.CommentItem info) {
        mDataList.add(info);
        notifyDataSetChanged();
    }

    private OnMoreActionClickListener mListener;

    public void setOnUserActionListener(OnMoreActionClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public CSProto.CommentItem getItem(int position) {
        // Positions outside 0 to size-1 return null instead of throwing; in a list of 5, position
        // 5 gives null.
        if(position >= 0 && position <= mDataList.size() - 1) {
            return mDataList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CSProto.CommentItem item = getItem(position);

        ViewHolder holder;
        if (convertView == null || convertView.getTag() == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.thread_detail_list_item, parent, false);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.comment = (CellTextView) convertView.findViewById(R.id.content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        fillValues(holder, item);
        return convertView;
    }

    private void fillValues(ViewHolder holder, CSProto.CommentItem item){

        holder.time.setText(CommonUtils.getFormatTime(mContext, item.getTime()));
        // The link color is applied on every bind, so recycled rows keep the same link style.
        holder.comment.setTextColorLink(mContext.getResources().getColor(R.color.color_http));
        String content;
        // When the commenter's uid equals the topic owner's uid, a bracketed owner tag is inserted
        // after the uid. For uid 42 owning the topic this gives "u42[楼主]： text"; for any other
        // commenter it gives "u42：text".
        if(item.getTopicUid() == item.getUserInfo().getUid()){
            content =  "u"+item.getUserInfo().getUid()+"[楼主]： "+item.getContent();
        }else{
            content = "u"+item.getUserInfo().getUid()+"："+ item.getContent();
        }
        // A new MsgCellBuilder is created per bind and receives the composed string and the
        // commenter's user info.
        holder.comment.setText(new MsgCellBuilder().scan(mContext,
                content, null, item.getUserInfo()));
    }

    /**
     * Listener type accepted by setOnUserActionListener and kept in mListener.
     */
    public interface OnMoreActionClickListener {
        void moreActionOnClick(CSProto.CommentItem item);

    }

    /**
     * Caches the time and comment views that getView looks up.
     */
    static class ViewHolder {
        TextView time;
        CellTextView comment;
        TextView author;
        ImageView isLouzhu;
        ImageView userAction;
        RelativeLayout moreActionContent;
    }

    /**
     * Appends a locally created comment; its negative cid is what later marks it as a placeholder.
     */
    public void addFakeCommentItem(CSProto.CommentItem item) {
        mDataList.add(item);
        notifyDataSetChanged();
    }

    /**
     * 将那些本地发送出去的伪造的假数据替换成真实的数据
     */
    public void replaceFakeMsgToReal(CSProto.CommentItem realitem) {
        // Only the first entry with a negative cid is replaced, and it keeps its index. For cids
        // [7, -1, -2] and a real cid of 90, the result is [7, 90, -2]. All other fields stay as in
        // the placeholder.
        for (int i = 0; i < mDataList.size(); i++) {
            CSProto.CommentItem temp = mDataList.get(i);
            if (temp.getCid() < 0) {   // 评论的ID是 <0的，都是假数据 Fake
                CSProto.CommentItem.Builder builder = CSProto.CommentItem.newBuilder(temp);
                builder.setCid(realitem.getCid());
                mDataList.remove(temp);
                mDataList.add(i, builder.build());
                break;
            }
        }
    }

    /**
     * 删除那些假数据
     */
    public void clearFakeMsg() {
        // Matches are collected first and removed afterwards, so the index loop never skips an
        // entry when the list shifts.
        List<CSProto.CommentItem> tempList = new ArrayList<CSProto.CommentItem>();
        for(int i = 0; i < mDataList.size(); i++) {
            CSProto.CommentItem temp = mDataList.get(i);
            if(temp.getCid() < 0) {
                tempList.add(temp);
            }
        }
        mDataList.removeAll(tempList);
        notifyDataSetChanged();
    }

    /**
     * The loop breaks right after the removal, so the for-each iterator never advances over the
     * changed list; only the first match is removed. The list is refreshed even when nothing
     * matched.
     */
    public void deleteById(int id){
        for(CSProto.CommentItem msg : mDataList){
            if(msg.getCid() == id){
                mDataList.remove(msg);
                break;
            }
        }
        notifyDataSetChanged();
    }


}
