/*
 * Binds a list of User records to rank rows in a list view, one row per user, showing a sex icon,
 * nickname, signature, avatar and coupon amount. changeData replaces the backing list and addData
 * appends to it, and each then asks the view to redraw. getView reuses rows through a ViewHolder
 * kept in the view tag. The first three positions get medal drawables, while every later row shows
 * its 1-based rank number.
 */
package com.seldaro.yxgllib.ui.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldaro.dq_library_union.R;
import com.seldaro.yxgllib.model.User;
import com.seldaro.yxgllib.ui.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 贡献排行及主播排行适配器
 */
public class ContributeAnchorAdapter extends BaseAdapter {
	/**
	 * Backing list used for the count, item lookups and rows. It stays null until changeData is
	 * called, and while null getCount reports 0. addData appends into this same list object, so a
	 * list must have been set first.
	 */
	private List<User> mList;

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public User getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so row ids are not taken from the data.
		return 0;
	}

	/**
	 * Keeps the caller's list object itself, so later changes the caller makes to it show up on
	 * the next redraw.
	 */
	public void changeData(List<User> list) {
		this.mList = list;
		notifyDataSetChanged();
	}

	public void addData(List<User> list) {
		this.mList.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated without a parent, so the inflater applies no parent layout params to the
			// row root.
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.activity_rank_item, null);
			holder.iconCiv = (CircleImageView) convertView
					.findViewById(R.id.civ_user_head);
			holder.nickTv = (TextView) convertView.findViewById(R.id.tv_name);
			holder.mSignTv = (TextView) convertView
					.findViewById(R.id.tv_signature);
			holder.mSexIv = (ImageView) convertView.findViewById(R.id.iv_sex);
			holder.tv_money = (TextView) convertView
					.findViewById(R.id.tv_money);
			holder.tv_top_sort = (TextView) convertView
					.findViewById(R.id.tv_top_sort);
			holder.ll_money = (LinearLayout) convertView
					.findViewById(R.id.ll_money);
			holder.iv_user_rank = (ImageView) convertView
					.findViewById(R.id.iv_user_rank);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The User at this position, which must lie within the current list.
		final User user = getItem(position);

		// Only the exact string "1" picks the male icon. Any other value, including null, falls
		// through to the female icon.
		if ("1".equals(user.getSex())) {
			holder.mSexIv.setImageResource(R.drawable.sex_man_1);
		} else {
			holder.mSexIv.setImageResource(R.drawable.sex_women_1);
		}
		holder.nickTv.setText(user.getNick());
		holder.mSignTv.setText(user.getSignature());
		ImageLoader.getInstance().displayImage(user.getHead_image_url(),
				holder.iconCiv);
		holder.tv_money.setText(user.getCoupon());
		// These visibilities are reset on every bind because a recycled row may still carry state
		// from an earlier position.
		holder.iv_user_rank.setVisibility(View.GONE);
		holder.tv_top_sort.setVisibility(View.VISIBLE);
		holder.ll_money.setVisibility(View.VISIBLE);

		// 一, 二, 三名单独设置
		if (position == 0) {
			Drawable drawable = parent.getContext().getResources()
					.getDrawable(R.drawable.find_rank_1);
			// 这一步必须要做,否则不会显示.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			holder.tv_top_sort.setCompoundDrawables(drawable, null, null, null);
			holder.tv_top_sort.setText(""); // 奖牌不显示前三
		} else if (position == 1) {
			Drawable drawable = parent.getContext().getResources()
					.getDrawable(R.drawable.find_rank_2);
			// 这一步必须要做,否则不会显示.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			holder.tv_top_sort.setCompoundDrawables(drawable, null, null, null);
			holder.tv_top_sort.setText(""); // 奖牌不显示前三
		} else if (position == 2) {
			Drawable drawable = parent.getContext().getResources()
					.getDrawable(R.drawable.find_rank_3);
			// 这一步必须要做,否则不会显示.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			holder.tv_top_sort.setCompoundDrawables(drawable, null, null, null);
			holder.tv_top_sort.setText(""); // 奖牌不显示前三
		} else {
			// Clears any medal left on a recycled row that last showed positions 0 to 2, then
			// writes the rank. For example, position 3 shows "4".
			holder.tv_top_sort.setCompoundDrawables(null, null, null, null);
			holder.tv_top_sort.setText((position + 1) + "");
		}

		return convertView;
	}

	// 缓存视图
	static class ViewHolder {
		private CircleImageView iconCiv;
		private TextView nickTv;
		private TextView mSignTv;
		private ImageView mSexIv;
		private TextView tv_top_sort;
		private TextView tv_money;
		private LinearLayout ll_money;
		private ImageView iv_user_rank;

	}
}
