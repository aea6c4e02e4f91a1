/*
 * Lists user summaries, one per row, each with a head, a nickname, a sex icon and a formatted
 * level. setDataList appends or replaces entries and refreshes. getView reuses rows through a
 * ViewHolder tag, and fillValues binds one user's fields.
 */
package com.seldaro.yxgllib.ui.adapter;

import CSProtocol.CSProto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldaro.dq_library_union.R;
import com.seldaro.yxgllib.ui.widget.UserHeadView;

import java.util.ArrayList;
import java.util.List;

public class MoreLikeUsersAdapter extends BaseAdapter {

    private List<CSProto.UserMiniInfo> mDataList = new ArrayList<CSProto.UserMiniInfo>();
    private LayoutInflater mInfalter;
    private Context mContext;

    public MoreLikeUsersAdapter(Context context) {
        mInfalter = LayoutInflater.from(context);
        mContext = context;
    }

    /**
     * A null list is ignored and no refresh is made. When isNeedClear is false, the new users go
     * after the existing ones.
     */
    public void setDataList(List<CSProto.UserMiniInfo> dataList, boolean isNeedClear) {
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
    public CSProto.UserMiniInfo getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Any non-null convertView is reused, and its ViewHolder comes from the tag set when it
        // was inflated.
        if (convertView == null) {
            convertView = mInfalter.inflate(R.layout.more_like_users_item, parent, false);
            holder = new ViewHolder();
            holder.head = (UserHeadView) convertView.findViewById(R.id.head);
            holder.name = (TextView) convertView.findViewById(R.id.user_name);
            holder.sex = (ImageView) convertView.findViewById(R.id.sex);
            holder.level = (TextView) convertView.findViewById(R.id.userLevel);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        fillValues(holder, position);
        return convertView;
    }

    private void fillValues(ViewHolder holder, int position) {
        CSProto.UserMiniInfo userMiniInfo = getItem(position);

        // The whole user summary goes to the head view, not just a portrait URL.
        holder.head.setUserInfo(userMiniInfo);
        holder.name.setText(userMiniInfo.getNickname());
        // Only E_Sex_M gets the man icon; any other sex value gets the women icon.
        if (userMiniInfo.getSex() == CSProto.eSex.E_Sex_M) {
            holder.sex.setImageResource(R.drawable.sex_man_1);
        } else {
            holder.sex.setImageResource(R.drawable.sex_women_1);
        }

        // The level is inserted into the level_fomat_text string with String.format, so that
        // string needs a placeholder that matches the type getLevel returns.
        holder.level.setText(String.format(mContext.getString(R.string.level_fomat_text), userMiniInfo.getLevel()));
    }


    static class ViewHolder {
        UserHeadView head;
        TextView name;
        ImageView sex;
        TextView level;
    }
}
