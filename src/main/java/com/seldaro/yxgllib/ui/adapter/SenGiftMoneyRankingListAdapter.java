/*
 * Renders a contribution ranking from ContributionInfo entries. Each row shows a rank number, an
 * avatar loaded through ImageLoader, a nickname, a shortened coin amount and a sex icon.
 * setDataList appends or replaces entries and redraws. getView reuses or inflates a row and
 * fillValues binds it, numbering rows from 4 onward.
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
import com.seldaro.yxgllib.model.ContributionInfo;
import com.seldaro.yxgllib.tools.StringUtils;
import com.seldaro.yxgllib.ui.widget.CircleImageView;
import com.seldaro.yxgllib.uitls.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SenGiftMoneyRankingListAdapter extends BaseAdapter {

    private List<ContributionInfo> mDataList = new ArrayList<>();

    private Context mContext;
    private LayoutInflater mInflater;

    public SenGiftMoneyRankingListAdapter(Context context){
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * msgInfos must be non-null, and needClear is unboxed, so it must be non-null too. true
     * replaces the list; false appends.
     */
    public void setDataList(List<ContributionInfo> msgInfos, Boolean needClear) {
        if(needClear) {
            mDataList.clear();
        }
        mDataList.addAll(msgInfos);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public ContributionInfo getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ContributionInfo item = getItem(position);

        ViewHolder holder;
        // A recycled view with no tag is re-inflated, so the holder cast only sees views tagged
        // here.
        if (convertView == null || convertView.getTag() == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.send_gift_ranking_list_item, parent, false);
            holder.postion = (TextView) convertView.findViewById(R.id.postion);
            holder.headImage = (CircleImageView) convertView.findViewById(R.id.head_image);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.sex = (ImageView) convertView.findViewById(R.id.sex);
            holder.money = (TextView) convertView.findViewById(R.id.money);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        fillValues(holder, item, position);
        return convertView;
    }

    private void fillValues(ViewHolder holder, ContributionInfo item, int postion){
        // A null entry leaves the row's views as they were.
        if(item != null){
            // The shown rank is the position plus 4: the first entry shows 4 and the tenth shows
            // 13, so this adapter never shows ranks 1 to 3.
            holder.postion.setText(String.valueOf(postion+4));
            ImageLoader.getInstance().displayImage(item.getPortrait_url(), holder.headImage, ImageUtils.getAvatarOptions());
            holder.name.setText(item.getNick_name());
            // The coin amount goes through StringUtils.getShortString with the context rather than
            // being shown as a raw number.
            holder.money.setText(StringUtils.getShortString(mContext, item.getCoin_withdraw()));
            // A sex value of 1 selects the male icon; any other value, 0 included, selects the
            // female icon.
            if(item.getSex() == 1){
                holder.sex.setImageResource(R.drawable.sex_man_1);
            }else {
                holder.sex.setImageResource(R.drawable.sex_women_1);
            }
        }
    }

    static class ViewHolder {
        TextView postion;
        CircleImageView headImage;
        TextView name;
        ImageView sex;
        TextView money;
    }
}
