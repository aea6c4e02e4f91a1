/*
 * Backs a gift list whose entries may or may not hold a gift. Rows with a gift show a rounded
 * price, a diamond icon, the image and a selected or continuity marker; empty entries are blanked.
 * Clicking a gift row first notifies the listener set through setOnItemListener. changeGiftList
 * then marks that one entry selected, clears the rest and refreshes, so at most one entry is
 * selected after a click.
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
import com.seldaro.yxgllib.model.NewGift;
import com.seldaro.yxgllib.uitls.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GiftListAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInfalter;
    /**
     * Owned by the adapter: setDataList adds the caller's entries into this list, so later changes
     * to the caller's list itself are not seen.
     */
    private List<NewGift> mDataList = new ArrayList<NewGift>();
    private OnTopOrBottomClickListener mListener;

    public GiftListAdapter(Context context) {
        mContext = context;
        mInfalter = LayoutInflater.from(context);
    }

    /**
     * Called with the clicked entry before the selection changes.
     */
    public interface OnTopOrBottomClickListener {
        public void onTopItemClick(NewGift NewGiftInfo);
    }

    public void setOnItemListener(OnTopOrBottomClickListener listener) {
        mListener = listener;
    }

    /**
     * A null list is ignored and nothing is refreshed. Otherwise isNeedClear true replaces the
     * data and false appends to it.
     */
    public void setDataList(List<NewGift> crewListItems, boolean isNeedClear) {
        if (crewListItems != null) {
            if (isNeedClear) {
                mDataList.clear();
            }
            mDataList.addAll(crewListItems);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public NewGift getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.gift_list_item_layout, null);
            holder = new Holder();
            holder.topParent = (RelativeLayout) convertView.findViewById(R.id.top_parent);
            holder.giftImg = (ImageView) convertView.findViewById(R.id.iv_gift);
            holder.iv_gift_hit = (ImageView) convertView.findViewById(R.id.iv_gift_hit);
            holder.countTv = (TextView) convertView.findViewById(R.id.tv_gift_count);
            holder.iconZuanshi = (ImageView) convertView.findViewById(R.id.zuanshi_icon);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        fillValue(holder, position);
        return convertView;
    }

    private void fillValue(Holder holder, int position) {
        final NewGift mNewGiftInfo = getItem(position);
        // An entry without a gift hides the diamond icon and clears the price text, image, marker
        // and click listener that a reused row may still hold.
        if (mNewGiftInfo.getGift() == null) {
            holder.iconZuanshi.setVisibility(View.GONE);
            holder.countTv.setText("");
            ImageLoader.getInstance().cancelDisplayTask(holder.giftImg);
            holder.giftImg.setImageDrawable(null);
            holder.iv_gift_hit.setVisibility(View.GONE);
            holder.topParent.setOnClickListener(null);
        } else {
            // The price is rounded to a whole number, so 9.6 shows as 10 and 9.4 as 9.
            holder.countTv.setText(String.valueOf(Math.round(mNewGiftInfo.getGift().getPrice())));
            holder.iconZuanshi.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(mNewGiftInfo.getGift().getImage_url(), holder.giftImg, ImageLoaderUtils.sNormalOption);
            // Selection wins over the continuity marker. Each branch sets visibility, so a
            // recycled row never keeps the previous entry's icon.
            if (mNewGiftInfo.getSelected()) {
                holder.iv_gift_hit.setVisibility(View.VISIBLE);
                holder.iv_gift_hit.setImageResource(R.drawable.gift_slected);
            } else {
                if (!mNewGiftInfo.getGift().getContinuity()) {
                    holder.iv_gift_hit.setVisibility(View.GONE);
                } else {
                    holder.iv_gift_hit.setVisibility(View.VISIBLE);
                    holder.iv_gift_hit.setImageResource(R.drawable.gift_hit);
                }
            }
            // The listener is rebuilt on every bind, so it holds this row's current position and
            // entry.
            setOnTopClicListener(holder, position, mNewGiftInfo);
        }
    }

    private void setOnTopClicListener(Holder holder, final int position, final NewGift giftTop) {
        holder.topParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called without a null check, so setOnItemListener must be called
                // before any gift row can be clicked.
                mListener.onTopItemClick(giftTop);
                // Runs after the listener, so the listener sees the selection as it was before
                // this click.
                changeGiftList(position);
            }
        });
    }

    /**
     * 变更礼物选择状态
     */
    private void changeGiftList(int position) {
        // Only the clicked index can end up selected. Entries without a gift are always cleared.
        for (int i = 0; i < mDataList.size(); i++) {
            NewGift gift = mDataList.get(i);
            if (gift.getGift() != null) {
                gift.setSelected(i == position ? true : false);
            } else {
                gift.setSelected(false);
            }
        }

        // Redraws every row so the selected marker moves to the clicked gift.
        notifyDataSetChanged();

    }

    private static final class Holder {
        RelativeLayout topParent;
        ImageView giftImg;
        ImageView iv_gift_hit;
        TextView countTv;
        ImageView iconZuanshi;
    }
}
