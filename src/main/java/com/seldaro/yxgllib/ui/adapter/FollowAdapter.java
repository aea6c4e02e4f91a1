/*
 * Lays out followed users three to a row. The adapter reports one row per group of three users,
 * and each row binds up to three user cells. addDataList clears when asked, appends, then redraws.
 * For row n, fillValues reads the users at n*3, n*3+1 and n*3+2 and hides any cell past the end of
 * the list. Each shown cell opens that user's home page on click through OnUserClickListenr.
 */
package com.seldaro.yxgllib.ui.adapter;

import CSProtocol.CSProto;
import CSProtocol.CSProto.UserMiniInfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldaro.dq_library_union.R;
import com.seldaro.yxgllib.uitls.ImageLoaderUtils;
import com.seldaro.yxgllib.uitls.IntentForwardUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的关注适配器
 */
public class FollowAdapter extends BaseAdapter {
    /**
     * Number of users per row. It drives both the row count and the index arithmetic in
     * fillValues.
     */
    private static final int LINE_COUNT = 3;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<UserMiniInfo> mDataList;

    public FollowAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mDataList = new ArrayList<CSProto.UserMiniInfo>();

    }

    /**
     * dataList is appended without a null check, so callers must pass a non-null list. With
     * isNeedClear false, new users continue filling the last partial row.
     */
    public void addDataList(List<UserMiniInfo> dataList, boolean isNeedClear) {
        if (isNeedClear) {
            mDataList.clear();
        }
        mDataList.addAll(dataList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Computes the ceiling of size / 3. For example, 7 users give 7 / 3 = 2 full rows plus a
        // remainder of 1, so 3 rows, while 6 users give exactly 2. An empty list gives 0.
        int count = 0;
        if (mDataList.size() == 0) {
            count = 0;
        } else {
            count = mDataList.size() / LINE_COUNT;
            int yushu = mDataList.size() % LINE_COUNT;
            if (yushu > 0) {
                count += 1;
            }
        }
        return count;
    }

    @Override
    public UserMiniInfo getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.follow_item, parent, false);
            initView(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        fillValues(holder, position);
        return convertView;
    }

    private void fillValues(ViewHolder holder, int postion) {
        UserMiniInfo firstUser = null;
        UserMiniInfo secondUser = null;
        UserMiniInfo thridUser = null;
        // Row 2 maps to users 6, 7 and 8. pos3 equals pos1 + 2 because LINE_COUNT is 3.
        int pos1 = postion * LINE_COUNT;
        int pos2 = pos1 + 1;
        int pos3 = pos1 + LINE_COUNT - 1;
        if (pos1 < mDataList.size()) {
            firstUser = mDataList.get(pos1);
        }
        if (pos2 < mDataList.size()) {
            secondUser = mDataList.get(pos2);
        }
        if (pos3 < mDataList.size()) {
            thridUser = mDataList.get(pos3);
        }

        if (firstUser != null) {
            holder.fristLayout.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(firstUser.getPortraitUrl(),
                    holder.fristHeadView, ImageLoaderUtils.sCircleMyFollowOption);
            holder.firstUserName.setText(firstUser.getNickname());
            // A new listener is set on each bind so that a recycled cell opens the user it shows
            // now, not the one from its earlier position.
            holder.fristLayout.setOnClickListener(new OnUserClickListenr(firstUser));
        } else {
            // INVISIBLE rather than GONE keeps the empty cell's space so the remaining cells stay
            // in their columns. For example, on the last row of 7 users only the first cell is
            // shown.
            holder.fristLayout.setVisibility(View.INVISIBLE);
        }
        
        if (secondUser != null) {
            holder.secondLayout.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(secondUser.getPortraitUrl(),
                    holder.secondHeadView, ImageLoaderUtils.sCircleMyFollowOption);
            holder.secondUserName.setText(secondUser.getNickname());
            holder.secondLayout.setOnClickListener(new OnUserClickListenr(secondUser));
        }else {
            holder.secondLayout.setVisibility(View.INVISIBLE);
        }
        if (thridUser != null) {
            holder.thridLayout.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(thridUser.getPortraitUrl(),
                    holder.thridHeadView, ImageLoaderUtils.sCircleMyFollowOption);
            holder.thridUserName.setText(thridUser.getNickname());
            holder.thridLayout.setOnClickListener(new OnUserClickListenr(thridUser));
        }else {
            holder.thridLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Holds the user captured at bind time and opens that user's home page by uid when clicked.
     */
    private class OnUserClickListenr implements View.OnClickListener {
        UserMiniInfo mUserInfo;
        public OnUserClickListenr(UserMiniInfo userInfo) {
            mUserInfo = userInfo;
        }
        @Override
        public void onClick(View v) {
            IntentForwardUtils.gotoStartHomePageActivity(mContext, mUserInfo.getUid());
        }
    }

    /**
     * Resolves the layout, avatar, name and fans-count views for all three cells once per inflated
     * row.
     */
    private void initView(ViewHolder hodler, View convertView) {
        hodler.fristLayout = (RelativeLayout) convertView.findViewById(R.id.first_user_layout);
        hodler.fristHeadView = (ImageView) convertView.findViewById(R.id.first_user_head);
        hodler.firstUserName = (TextView) convertView.findViewById(R.id.frist_username);
        hodler.firstUserFansCount = (TextView) convertView.findViewById(R.id.first_user_fans_count);
        hodler.secondLayout = (RelativeLayout) convertView.findViewById(R.id.second_user_layout);
        hodler.secondHeadView = (ImageView) convertView.findViewById(R.id.second_user_head);
        hodler.secondUserName = (TextView) convertView.findViewById(R.id.second_username);
        hodler.secondUserFansCount = (TextView) convertView
                .findViewById(R.id.second_user_fans_count);
        hodler.thridLayout= (RelativeLayout)convertView.findViewById(R.id.thrid_user_layout);
        hodler.thridHeadView = (ImageView) convertView.findViewById(R.id.thrid_user_head);
        hodler.thridUserName = (TextView) convertView.findViewById(R.id.thrid_username);
        hodler.thridUserFansCount = (TextView) convertView.findViewById(R.id.thrid_user_fans_count);
    }

    /**
     * Per-row cache for the three user cells, stored as the row's tag so that recycled rows skip
     * findViewById.
     */
    static class ViewHolder {
        RelativeLayout fristLayout;
        ImageView fristHeadView;
        TextView firstUserName;
        TextView firstUserFansCount;
        RelativeLayout secondLayout;
        ImageView secondHeadView;
        TextView secondUserName;
        TextView secondUserFansCount;
        RelativeLayout thridLayout;
        ImageView thridHeadView;
        TextView thridUserName;
        TextView thridUserFansCount;
    }
}
