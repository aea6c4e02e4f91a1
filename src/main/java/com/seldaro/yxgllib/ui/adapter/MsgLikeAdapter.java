/*
 * Backs a list of "like" notifications built from CSProto.LikeMsgItem entries. Callers pass
 * batches through setDataList, which appends to or replaces the backing list and triggers a
 * redraw. getView then inflates or reuses a row and hands it to fillValue. Each row shows the
 * liker's avatar and nickname, a fixed action label, a formatted time and the liked source text,
 * with the source image shown only when its URL is non-empty. The holder caches view lookups so
 * recycled rows skip findViewById.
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

public class MsgLikeAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInfalter;
    /**
     * Created once and changed in place, so getCount, getItem and fillValue always read the same
     * instance.
     */
    private List<CSProto.LikeMsgItem> mDataList = new ArrayList<>();

    public MsgLikeAdapter(Context context) {
        mContext = context;
        mInfalter = LayoutInflater.from(context);
    }

    /**
     * A null batch is ignored, leaving the list and views untouched. With clearOld false the batch
     * is appended: after ten items, a second batch of five takes positions 10 to 14.
     */
    public void setDataList(List<CSProto.LikeMsgItem> msgItems, boolean clearOld) {
        if (msgItems != null) {
            if (clearOld) {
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
    public CSProto.LikeMsgItem getItem(int position) {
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
        // A recycled view with no tag is handled like a missing one and re-inflated, so the cast
        // below only runs on views this adapter tagged.
        if (convertView == null || convertView.getTag() == null) {
            holder = new VieHolder();
            // Passing parent with attachToRoot false applies the item layout's params without
            // adding the row to the parent.
            convertView = mInfalter.inflate(R.layout.msg_comment_like_list_item, parent, false);
            holder.heaadImage = (CircleImageView) convertView.findViewById(R.id.head_image);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.action = (TextView) convertView.findViewById(R.id.action);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.contenImage = (ImageView) convertView.findViewById(R.id.content_iamge);
            holder.fatherContent = (TextView) convertView.findViewById(R.id.father_content);
            convertView.setTag(holder);
        } else{
            holder = (VieHolder) convertView.getTag();
        }
        // Values are written on every call, recycled rows included, so no view keeps the previous
        // position's data.
        fillValue(holder, position);
        return convertView;
    }

    private void fillValue(VieHolder holder, int position) {
        CSProto.LikeMsgItem item = mDataList.get(position);
        // A null entry skips binding and leaves the row's views as they were.
        if(item != null){
            // The avatar is loaded asynchronously through the shared ImageLoader with the avatar
            // display options.
            ImageLoader.getInstance().displayImage(item.getUserInfo().getPortraitUrl(), holder.heaadImage, ImageUtils.getAvatarOptions());
            holder.name.setText(item.getUserInfo().getNickname());
            holder.action.setText(WBApplication.getSelf().getString(R.string.msg_like));
            holder.time.setText(CommonUtils.getFormatTime(mContext, item.getTime()));
            // The shared layout's text field is hidden for every like row.
            holder.content.setVisibility(View.GONE);
            // Visibility is set in both branches because a recycled row may still carry an earlier
            // item's state.
            if(TextUtils.isEmpty(item.getSrcImageUrl())){
                holder.contenImage.setVisibility(View.GONE);
            }else{
                holder.contenImage.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(item.getSrcImageUrl(), holder.contenImage, ImageLoaderUtils.sNormalOption);
            }
            holder.fatherContent.setText(item.getSrcContent());
        }
    }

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
