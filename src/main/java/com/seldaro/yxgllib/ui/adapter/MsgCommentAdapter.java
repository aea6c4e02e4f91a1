/*
 * Lists comment notifications. Each row shows the commenter's avatar and nickname, an action
 * label, a formatted time, the comment text, and the source's image and text. setDataList appends
 * or replaces entries and refreshes, and getView reuses rows through a VieHolder tag. fillValue
 * binds one entry and picks the action label by type: COMMENT_MSG_TYPE_TPOST gets one string, and
 * all other types get the other.
 */
package com.seldaro.yxgllib.ui.adapter;

import CSProtocol.CSProto;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldaro.dq_library_union.R;
import com.seldaro.yxgllib.WBApplication;
import com.seldaro.yxgllib.ui.widget.CircleImageView;
import com.seldaro.yxgllib.uitls.CommonUtils;
import com.seldaro.yxgllib.uitls.ImageLoaderUtils;
import com.seldaro.yxgllib.uitls.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MsgCommentAdapter extends BaseAdapter {

    private List<CSProto.CommentMsgItem> mDataList = new ArrayList<CSProto.CommentMsgItem>();
    private LayoutInflater mInfalter;
    private Context mContext;

    public MsgCommentAdapter(Context context) {
        mContext = context;
        mInfalter = LayoutInflater.from(context);
    }

    /**
     * A null list is ignored and no refresh is made. When isNeedClear is false, the entries are
     * appended after the existing ones.
     */
    public void setDataList(List<CSProto.CommentMsgItem> dataList, boolean isNeedClear) {
        if (dataList != null) {
            if (isNeedClear) {
                mDataList.clear();
            }
            mDataList.addAll(dataList);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public CSProto.CommentMsgItem getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VieHolder holder;
        // Only a view that carries a holder tag is reused; any other view is replaced by a fresh
        // inflation.
        if (convertView != null && convertView.getTag() != null) {
            holder = (VieHolder) convertView.getTag();
        } else {
            holder = new VieHolder();
            convertView = mInfalter.inflate(R.layout.msg_comment_like_list_item, parent, false);
            holder.heaadImage = (CircleImageView) convertView.findViewById(R.id.head_image);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.action = (TextView) convertView.findViewById(R.id.action);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.contenImage = (ImageView) convertView.findViewById(R.id.content_iamge);
            holder.fatherContent = (TextView) convertView.findViewById(R.id.father_content);

            convertView.setTag(holder);
        }

        fillValue(holder, position);

        return convertView;
    }

    private void fillValue(VieHolder holder, int position) {
        // Reads the list directly, which gives the same entry as getItem(position).
        CSProto.CommentMsgItem commentMsgItem = mDataList.get(position);
        if (commentMsgItem != null) {
            // The avatar uses the options from ImageUtils.getAvatarOptions, while the source image
            // below uses ImageLoaderUtils.sNormalOption.
            ImageLoader.getInstance().displayImage(commentMsgItem.getUserInfo().getPortraitUrl(), holder.heaadImage, ImageUtils.getAvatarOptions());
            holder.name.setText(commentMsgItem.getUserInfo().getNickname());
            // The label strings come from the application instance rather than mContext; any type
            // other than COMMENT_MSG_TYPE_TPOST gets msg_huifu.
            if (commentMsgItem.getType() == CSProto.CommentMsgType.COMMENT_MSG_TYPE_TPOST) {
                holder.action.setText(WBApplication.getSelf().getString(R.string.msg_pinglun));
            } else {
                holder.action.setText(WBApplication.getSelf().getString(R.string.msg_huifu));
            }
            // The time is turned into display text by CommonUtils.getFormatTime using mContext.
            holder.time.setText(CommonUtils.getFormatTime(mContext, commentMsgItem.getTime()));
            holder.content.setText(commentMsgItem.getContent());

            // TextUtils.isEmpty treats both null and "" as no image, which hides the view. A
            // present URL sets the view visible again, because a recycled row may have hidden it.
            if (TextUtils.isEmpty(commentMsgItem.getSrcImageUrl())) {
                holder.contenImage.setVisibility(View.GONE);
            } else {
                holder.contenImage.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(commentMsgItem.getSrcImageUrl(), holder.contenImage, ImageLoaderUtils.sNormalOption);
            }

            // The source text is set whether or not a source image is shown.
            holder.fatherContent.setText(commentMsgItem.getSrcContent());
        }
    }

    /**
     * Holds one row's seven child views, looked up once per inflation.
     */
    public class VieHolder {
        CircleImageView heaadImage;
        TextView name;
        TextView action;
        TextView time;
        TextView content;
        ImageView contenImage;
        TextView fatherContent;
    }
}
