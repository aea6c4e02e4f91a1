/*
 * Shows one page of a gift grid. The constructor wraps every gift from index times pageItemCount
 * onward, each with a selection flag set to false. getCount limits the rows to one page. getView
 * fills each row with the price, image and a marker. It also sets the row view's id to its
 * position, which getSelectedProduct reads back to find the gift.
 */
package com.seldaro.yxgllib.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldaro.dq_library_union.R;
import com.seldaro.yxgllib.WBApplication;
import com.seldaro.yxgllib.model.Gift;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GiftAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<newGift> mList;
    /**
     * Zero-based page number, used to find the first gift and, in getCount, whether this is the
     * last, partial page.
     */
    private int index;
    private int pageItemCount;
    // 礼物总数
    private int totalSize;
    private View mCurrentSelectView;

    /**
     * Pairs a Gift with a selection flag held only by this adapter.
     */
    class newGift {
        private Gift gift;
        private boolean isSelected = false;

        public void setGift(Gift info) {
            this.gift = info;
        }

        public void setSelected(boolean isSelected) {
            this.isSelected = isSelected;
        }

        public Gift getGift() {
            return gift;
        }

        public boolean getSelected() {
            return isSelected;
        }

    }

    public GiftAdapter(Context context, List<Gift> mList, int index, int pageItemCount) {
        this.mContext = context;
        this.index = index;
        this.pageItemCount = pageItemCount;
        this.mList = new ArrayList<newGift>();
        // Counts the whole input list, not just this page, because getCount needs it to size the
        // last page.
        totalSize = mList.size();
        // Page 2 with 8 per page starts at gift 16. Later pages' gifts are wrapped too, but
        // getCount keeps them from being shown.
        int index_ = index * pageItemCount;
        for (int i = index_; i < mList.size(); i++) {
            Gift giftInfo = mList.get(i);
            newGift newGift = new newGift();
            newGift.setGift(giftInfo);
            newGift.setSelected(false);
            this.mList.add(newGift);
        }
    }

    @Override
    public int getCount() {
        // pageItemCount must not be zero, or this division throws. With 20 gifts and 8 per page,
        // end is 2. Pages 0 and 1 give 8 rows each, and page 2 gives 20 - 16 = 4.
        int end = totalSize / pageItemCount;
        return index == end ? totalSize - pageItemCount * index : pageItemCount;
    }

    @Override
    public Gift getItem(int position) {
        return mList.get(position).getGift();
    }

    public Gift getSelectedProduct() {
        // Uses the view id as the list index, since getView sets each row's id to its position.
        // Returns null when no view is held.
        return mCurrentSelectView == null ? null : getItem(mCurrentSelectView.getId());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            // Inflating with no parent drops the layout params that the row's XML root declares.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gift, null);
            holder = new Holder();
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.parent);
            holder.layout.getBackground().setAlpha(200);
            holder.giftImg = (ImageView) convertView.findViewById(R.id.iv_gift);
            holder.iv_gift_hit = (ImageView) convertView.findViewById(R.id.iv_gift_hit);
            holder.countTv = (TextView) convertView.findViewById(R.id.tv_gift_count);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        Gift info = getItem(position);
        holder.countTv.setText(String.format(WBApplication.getSelf().getString(R.string.gift_zuanshi_num), info.getPrice()));
        ImageLoader.getInstance().displayImage(info.getImage(), holder.giftImg);
        // Selection wins over the continuity marker. Otherwise a continuity value of "1" shows the
        // hit icon and anything else hides it, so a reused row never keeps a stale icon.
        if (mList.get(position).getSelected()) {
            holder.iv_gift_hit.setVisibility(View.VISIBLE);
            holder.iv_gift_hit.setImageResource(R.drawable.gift_slected);
        } else {
            if (!info.getContinuity().equals("1")) {
                holder.iv_gift_hit.setVisibility(View.GONE);
            } else {
                holder.iv_gift_hit.setVisibility(View.VISIBLE);
                holder.iv_gift_hit.setImageResource(R.drawable.gift_hit);
            }
        }
        convertView.setId(position);
        return convertView;
    }

    public void setGiftSendBtnStyle() {
    }

    private static final class Holder {
        RelativeLayout layout;
        ImageView giftImg;
        ImageView iv_gift_hit;
        TextView countTv;
    }

}
