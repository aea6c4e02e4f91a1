/*
 * Lays out a flat list of gifts as rows of two slots, so list index 2n fills the top half of row n
 * and index 2n+1 fills its bottom half. setDataList copies the caller's gifts into the adapter's
 * list. getView inflates a row or reuses one, and fillValue binds both halves of it, hiding the
 * bottom half when the list length is odd. A click on a filled half first reports that gift to the
 * registered listener. changeGiftList then marks only that list index as selected and refreshes,
 * so the selected badge moves to the clicked gift.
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

public class LiveRoomGiftAdapter extends BaseAdapter {

    /**
     * The adapter's own list of gifts in slot order: even indices are top halves and odd indices
     * are bottom halves. The NewGift objects themselves are shared with the caller, and
     * changeGiftList writes their selected flag.
     */
    private List<NewGift> mDataList = new ArrayList<NewGift>();
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Read directly inside both click handlers, so it has to be set before a filled slot can be
     * clicked.
     */
    private OnTopOrBottomClickListener mListener;

    public LiveRoomGiftAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setOnItemListener(OnTopOrBottomClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Replaces the contents with the gifts in list, and a null list leaves the current gifts as
     * they are. No refresh is triggered here, so the caller has to request one.
     */
    public void setDataList(List<NewGift> list) {
        if (list != null) {
            mDataList.clear();
            mDataList.addAll(list);
        }
    }

    @Override
    public int getCount() {
        // Two gifts per row, rounded up: 5 gifts give 5/2+1 = 3 rows, 4 gifts give 2 rows, and an
        // empty list gives 0.
        int size = mDataList.size();
        return size % 2 == 0 ? mDataList.size() / 2 : mDataList.size() / 2 + 1;
    }

    @Override
    public NewGift getItem(int position) {
        // Takes a flat list index, not a row number; fillValue turns row n into indices 2n and
        // 2n+1 before calling it.
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A new row has its ten child views looked up once and stored in a Holder tag; a reused
        // row gets its Holder back from that tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.live_room_gift_item_layout, null);
            holder = new Holder();
            holder.topParent = (RelativeLayout) convertView.findViewById(R.id.top_parent);
            holder.giftImg = (ImageView) convertView
                    .findViewById(R.id.iv_gift);
            holder.iv_gift_hit = (ImageView) convertView
                    .findViewById(R.id.iv_gift_hit);
            holder.countTv = (TextView) convertView
                    .findViewById(R.id.tv_gift_count);

            holder.bottomParent = (RelativeLayout) convertView.findViewById(R.id.bottom_parent);
            holder.giftImgBottom = (ImageView) convertView
                    .findViewById(R.id.iv_gift_bottom);
            holder.iv_gift_hitBottom = (ImageView) convertView
                    .findViewById(R.id.iv_gift_hit_bottom);
            holder.countTvBottom = (TextView) convertView
                    .findViewById(R.id.tv_gift_count_bottom);
            holder.iconZuanshi = (ImageView)convertView
                    .findViewById(R.id.zuanshi_icon);
            holder.iconZuanshiBottom = (ImageView)convertView
                    .findViewById(R.id.zuanshi_icon_bottom);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Both halves are rebound on each call, because a recycled row still shows whatever the
        // previous row left in it.
        fillValue(holder, position);
        return convertView;
    }

    private void fillValue(Holder holder, final int position) {
        // Row n's top half is list index 2n, so row 2 reads index 4. That index exists for every
        // row, because getCount rounds up.
        final NewGift giftTop = getItem(position*2);
        // With no gift, the icon, text, image and badge are cleared and the click listener is
        // removed.
        if (giftTop.getGift() == null) {
            holder.iconZuanshi.setVisibility(View.GONE);
            holder.countTv.setText("");
            // Cancelling the pending load stops an earlier request for this reused ImageView from
            // painting its picture after the view has been cleared.
            ImageLoader.getInstance().cancelDisplayTask(holder.giftImg);
            holder.giftImg.setImageDrawable(null);
            holder.iv_gift_hit.setVisibility(View.GONE);
            holder.topParent.setOnClickListener(null);
        } else {
            // The price is rounded to a whole number for display, so 9.5 shows as 10.
            holder.countTv.setText(String.valueOf(Math.round(giftTop.getGift().getPrice())));
            holder.iconZuanshi.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(giftTop.getGift().getImage_url(),
                    holder.giftImg, ImageLoaderUtils.sNormalOption);

            // Badge priority: the selected marker wins first. Otherwise a gift with continuity
            // shows the hit marker, and one without continuity shows no badge.
            if (giftTop.getSelected()) {
                holder.iv_gift_hit.setVisibility(View.VISIBLE);
                holder.iv_gift_hit.setImageResource(R.drawable.gift_slected);
            } else if (!giftTop.getGift().getContinuity()) {
                holder.iv_gift_hit.setVisibility(View.GONE);
            } else {
                holder.iv_gift_hit.setVisibility(View.VISIBLE);
                holder.iv_gift_hit.setImageResource(R.drawable.gift_hit);
            }

            // The handler captures this row's position and this gift, so it is installed again on
            // each bind.
            setOnTopClicListener(holder, position, giftTop);
        }

        // The bottom slot exists only when index 2n+1 is in range. With 5 gifts, row 2 has only
        // index 4, so the else branch hides its bottom half.
        if ((position*2+1) < mDataList.size()) {
            final NewGift giftBottom = getItem(position*2+1);
            if (giftBottom.getGift() == null) {
                holder.iconZuanshiBottom.setVisibility(View.GONE);
                holder.countTvBottom.setText("");
                ImageLoader.getInstance().cancelDisplayTask(holder.giftImgBottom);
                holder.giftImgBottom.setImageDrawable(null);
                holder.iv_gift_hitBottom.setVisibility(View.GONE);
                holder.bottomParent.setOnClickListener(null);
            } else {
                // a recycled row may have had its bottom half hidden
                holder.countTvBottom.setVisibility(View.VISIBLE);
                holder.giftImgBottom.setVisibility(View.VISIBLE);
                holder.countTvBottom.setText(String.valueOf(Math.round(giftBottom.getGift().getPrice())));
                holder.iconZuanshiBottom.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(giftBottom.getGift().getImage_url(),
                        holder.giftImgBottom, ImageLoaderUtils.sNormalOption);

                if (giftBottom.getSelected()) {
                    holder.iv_gift_hitBottom.setVisibility(View.VISIBLE);
                    holder.iv_gift_hitBottom.setImageResource(R.drawable.gift_slected);

                } else if (!giftBottom.getGift().getContinuity()) {
                    holder.iv_gift_hitBottom.setVisibility(View.GONE);
                } else {
                    holder.iv_gift_hitBottom.setVisibility(View.VISIBLE);
                    holder.iv_gift_hitBottom.setImageResource(R.drawable.gift_hit);
                }

                setOnBottomClickLIstner(holder, position, giftBottom);
            }
        } else {
            // The bottom click listener is cleared here, so a recycled row holds none for an
            // earlier gift.
            holder.bottomParent.setOnClickListener(null);
            holder.countTvBottom.setVisibility(View.GONE);
            holder.giftImgBottom.setVisibility(View.GONE);
            holder.iv_gift_hitBottom.setVisibility(View.GONE);
            holder.iconZuanshiBottom.setVisibility(View.GONE);
        }
    }

    /**
     * Reports the bottom gift and then selects list index 2n+1; for row 1 that is index 3.
     */
    private void setOnBottomClickLIstner(Holder holder, final int position, final NewGift giftBottom) {
        holder.bottomParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onBottomItemClick(giftBottom);

                changeGiftList(position * 2 + 1);
            }
        });
    }

    /**
     * Reports the top gift and then selects list index 2n; for row 1 that is index 2.
     */
    private void setOnTopClicListener(Holder holder, final int position, final NewGift giftTop) {
        holder.topParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onTopItemClick(giftTop);

                changeGiftList(position * 2);
            }
        });
    }

    /**
     * Sets selected only on the gift at currentPosition and clears it on all other entries,
     * including entries that have no gift. The refresh then redraws every badge.
     */
    private void changeGiftList(int currentPosition) {
        for (int i = 0; i < mDataList.size(); i++) {
            NewGift giftBottom = mDataList.get(i);
            if (giftBottom.getGift() != null) {
                giftBottom.setSelected(i == currentPosition );
            } else {
                giftBottom.setSelected(false);
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Child views of one row: the plain fields belong to the top half and the fields ending in
     * Bottom belong to the bottom half. Each icon field is shown or hidden together with its
     * half's price text.
     */
    private static final class Holder {

        RelativeLayout topParent;
        ImageView giftImg;
        ImageView iv_gift_hit;
        TextView countTv;
        RelativeLayout bottomParent;
        ImageView giftImgBottom;
        ImageView iv_gift_hitBottom;
        TextView countTvBottom;
        ImageView iconZuanshi;
        ImageView iconZuanshiBottom;

    }

    /**
     * Each callback receives the clicked gift before the adapter moves the selection to that gift.
     */
    public interface OnTopOrBottomClickListener {
        //当点击上半部分选项的回调
        void onTopItemClick(NewGift gift);
        //当点击下半部分选项的回调
        void onBottomItemClick(NewGift gift);
    }
}
