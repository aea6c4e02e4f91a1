/*
 * Shows an auto-rotating pager of banner entries, each drawn as a center-cropped image. It starts
 * with one placeholder entry that uses a bundled drawable, and a non-empty list passed to
 * setBannerInfoList replaces it. A Handler reposts a task every 4000 ms that moves forward one
 * page and wraps back to the first page without animation. Touch down pauses the rotation and
 * touch up or cancel resumes it. Taps on loaded images are passed to the registered listener.
 */
package com.seldaro.yxgllib.ui.widget;

import CSProtocol.CSProto;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.seldaro.dq_library_union.R;
import com.seldaro.yxgllib.uitls.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FixedSpeedViewPager {

	private BannerAdapter mAdapter;
	private Handler mHandler;
	private Runnable mSwitchTask;
	/**
	 * Delay in milliseconds used both for the first post in startSwitching and for every repost
	 * inside the task.
	 */
	private static final int SWITCH__DURATION = 4000;

	private List<CSProto.BannerInfo> mDataList;
	private DisplayImageOptions mImageOptions = ImageLoaderUtils.sBannerOption;

	private onBannerClickListener mClickListener = null;

	/**
	 * Sentinel imageUrl that marks the placeholder entry, so genBannerItem shows the bundled
	 * drawable instead of loading from a URL.
	 */
	private static final String DEFAULT_BANNER = "default_banner";

	public Banner(Context context) {
		super(context);
		init();
	}

	public Banner(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mDataList = new ArrayList<>();
		buildDefaultBanner();

		mAdapter = new BannerAdapter();
		setAdapter(mAdapter);
		
		mHandler = new Handler();
		// The task reposts itself after each switch, so rotation continues until stopSwitching or
		// startSwitching removes it.
		mSwitchTask = new Runnable() {
			@Override
			public void run() {
				switchBanner();
				mHandler.postDelayed(mSwitchTask, SWITCH__DURATION);
			}
		};
	}

	private void buildDefaultBanner() {
		CSProto.BannerInfo.Builder builder = CSProto.BannerInfo.newBuilder();
		builder.setImageUrl(DEFAULT_BANNER);
		builder.setType(CSProto.eBannerType.BANNER_TYPE_LINK);
		builder.setObjectUrl("http://www.banner-home.example");
		mDataList.add(builder.build());
	}

	public void startSwitching() {
		// Removing the callback first keeps at most one task pending, so repeated calls, such as
		// one for every ACTION_UP, do not stack extra rotations.
		mHandler.removeCallbacks(mSwitchTask);
		mHandler.postDelayed(mSwitchTask, SWITCH__DURATION); // 每隔4秒轮播一次
	}

	public void stopSwitching() {
		mHandler.removeCallbacks(mSwitchTask);
	}

	public void setBannerInfoList(List<CSProto.BannerInfo> list) {
		// A null or empty list is ignored, so the pager keeps its current pages, which at first is
		// the single placeholder.
		if (list == null || list.size() == 0) {
			return;
		}
		mDataList.clear();
		mDataList.addAll(list);
		mAdapter.notifyDataSetChanged();
	}

	public void setClickListener(onBannerClickListener listener) {
		mClickListener = listener;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {
		// Each ACTION_UP or ACTION_CANCEL restarts the full 4000 ms wait, so the page never moves
		// on right after the user lets go.
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			stopSwitching();
		} else if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
			startSwitching();
		}
		return super.dispatchTouchEvent(e);
	}

	private void switchBanner() {
		int index = getCurrentItem();
		index++;
		// Example with 3 entries on page 2: index becomes 3, which is at least 3, so the pager
		// jumps to page 0 with no animation. From page 0 it scrolls smoothly to 1. With a single
		// entry, every tick resets to page 0.
		if (index >= mDataList.size()) {
			setCurrentItem(0, false);
		} else {
			setCurrentItem(index, true);
		}
	}

	public class BannerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mDataList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return (View) obj == view;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			CSProto.BannerInfo ad = mDataList.get(position);
			View v = genBannerItem(ad);
			container.addView(v);

			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object obj) {
			if (obj instanceof View) {
				container.removeView((View) obj);
			}
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return "";
		}

		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page,
			// because setBannerInfoList swaps the contents of the same list in place.
			return POSITION_NONE;
		}
	}

	private View genBannerItem(final CSProto.BannerInfo bannerInfo) {
		ImageView iv = new ImageView(getContext());
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The placeholder gets no click listener, so only banners loaded from a URL can reach
		// mClickListener.
		if (bannerInfo.getImageUrl().equals(DEFAULT_BANNER)) {
			iv.setImageResource(R.drawable.banner);
		} else {
			ImageLoader.getInstance().displayImage(bannerInfo.getImageUrl(), iv, mImageOptions);
			iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mClickListener != null) {
						mClickListener.onBannerClick(bannerInfo);
					}
				}
			});
		}
		return iv;
	}

	public interface onBannerClickListener {
		public void onBannerClick(CSProto.BannerInfo info);
	}
}
