/*
 * Lays out purchasable goods two per row: row n shows item 2n on the left and item 2n+1 on the
 * right, so the row count is the item count divided by two, rounded up. getView recycles a single
 * row layout through a ViewHolder, and fillValues fills both cells, hiding the right cell on the
 * last row when the item count is odd. Taps on either cell are forwarded to the
 * OnRechargeItemClick listener together with the tapped GoodsItem.
 */
package com.seldaro.yxgllib.ui.adapter;

import CSProtocol.CSProto.GoodsItem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldaro.dq_library_union.R;
import com.seldaro.yxgllib.WBApplication;

import java.util.ArrayList;
import java.util.List;

public class UserWealthAdapter extends BaseAdapter {
    private List<GoodsItem> mDataList = new ArrayList<>();
    private LayoutInflater mInflater;
    private Context mContext;
    private OnRechargeItemClick mListener;

    public UserWealthAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * A null list is ignored and the current items stay shown; otherwise the list is replaced as a
     * whole.
     */
    public void setDataList(List<GoodsItem> dataList) {
        if (dataList != null) {
            mDataList.clear();
            mDataList.addAll(dataList);
            notifyDataSetChanged();
        }
    }

    /**
     * Must be set before a cell is tapped, because both click handlers call the listener without
     * checking it.
     */
    public void setOnItemClickListener(OnRechargeItemClick listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        // Ceiling of size / 2: 5 items give 2 + 1 = 3 rows, 4 items give 2 rows, and an empty list
        // gives 0.
        return mDataList.size()%2 == 0 ? mDataList.size() / 2 : (mDataList.size() / 2 + 1);
    }

    @Override
    public GoodsItem getItem(int position) {
        // Each row holds up to two goods, so no single item stands for a position; callers receive
        // the item through the click listener instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.user_wealth_list_item, parent, false);
            holder = new ViewHolder();
            holder.rlLeft = (LinearLayout) convertView.findViewById(R.id.rl_left);
            holder.rlright = (LinearLayout) convertView.findViewById(R.id.rl_right);
            holder.zuanshiLeft = (TextView) convertView.findViewById(R.id.zusnhi_num_left);
            holder.zuanshiRight = (TextView) convertView.findViewById(R.id.zusnhi_num_right);
            holder.moneyLeft = (TextView) convertView.findViewById(R.id.price_left);
            holder.moneyRight = (TextView) convertView.findViewById(R.id.price_right);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        fillValues(holder, position);
        return convertView;
    }

    private void fillValues(ViewHolder holder, int position) {
        // For row 2 the left index is 4; with 5 items the right index 5 equals the size, so the
        // right cell is hidden below.
        final GoodsItem itemLeft = mDataList.get(position * 2);
        if (itemLeft != null) {
            holder.zuanshiLeft.setText(String.format(mContext.getString(R.string.zuan_num_rechagre), String.valueOf(itemLeft.getCoinNum())));
            holder.moneyLeft.setText(String.format(WBApplication.getSelf().getString(R.string.price_num), String.valueOf(itemLeft.getPrice())));
            // The listener is rebound on every bind, so a recycled row reports the goods it
            // currently shows, not the goods from its earlier position.
            holder.rlLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onLeftItemClik(itemLeft);
                }
            });
            if(position * 2 + 1 >= mDataList.size()) {
                //不存在右侧的数据，需隐藏
                holder.rlright.setVisibility(View.INVISIBLE);
            } else {
                final GoodsItem itemRight = mDataList.get(position * 2 + 1);
                // Must be reset to VISIBLE because the recycled row may earlier have been the last
                // row with its right cell hidden.
                holder.rlright.setVisibility(View.VISIBLE);
                holder.zuanshiRight.setText(String.format(mContext.getString(R.string.zuan_num_rechagre), String.valueOf(itemRight.getCoinNum())));
                holder.moneyRight.setText(String.format(WBApplication.getSelf().getString(R.string.price_num), String.valueOf(itemRight.getPrice())));
                holder.rlright.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onRightItemClik(itemRight);
                    }
                });
            }
        }
    }

    public static class ViewHolder {
        LinearLayout rlLeft;
        LinearLayout rlright;
        TextView zuanshiLeft;
        TextView zuanshiRight;
        TextView moneyLeft;
        TextView moneyRight;
    }

    public interface OnRechargeItemClick {
        void onLeftItemClik(GoodsItem item);
        void onRightItemClik(GoodsItem item);
    }
}
