/*
 * Combines a Banner, a title TextView and a PointIndicator inflated from one layout. Page
 * selections are relayed to the indicator so the highlighted dot follows the visible banner,
 * including the wrap back to page 0. A banner tap goes through doBannerAction, which picks a
 * destination screen by banner type and calls the matching IntentForwardUtils method. It then
 * records an analytics event through MobclickAgent.
 */
package com.seldaro.yxgllib.ui.widget;

import CSProtocol.CSProto;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldaro.dq_library_union.R;
import com.seldaro.yxgllib.uitls.IntentForwardUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class BannerWithIndicator extends RelativeLayout {

	private Banner mBanner;

	private PointIndicator mPointIndicator;

	private TextView mTitle;

	private Context mContext;

	private boolean mIsHomeBanner = false;

	private List<CSProto.BannerInfo> mAdList = new ArrayList<CSProto.BannerInfo>();

	private int mCurrentIndicatorSize = 0;

	private boolean mHasTopBanner = false;

	private static final int MOST_BANNER_SIZE = 6;

	public BannerWithIndicator(Context context) {
		super(context);
		init();
	}

	public BannerWithIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public void setActivity(Context context) {
		mContext = context;
	}

	private void init() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.widget_banner, this);

		mBanner = (Banner) findViewById(R.id.banner);
		mTitle = (TextView) findViewById(R.id.title);
		mPointIndicator = (PointIndicator) findViewById(R.id.indicator);

		// This runs only after the inflate and lookups above, since it registers on mBanner.
		initIndicator();

		mBanner.setClickListener(new Banner.onBannerClickListener() {
			@Override
			public void onBannerClick(CSProto.BannerInfo ad) {
				doBannerAction(ad);
				MobclickAgent.onEvent(getContext(), "2", "BND");
			}
		});
	}

	public Banner getBanner() {
		return mBanner;
	}

	public void setBannerInfoList(List<CSProto.BannerInfo> list) {
		// The list must be non-null. Its size sets how many indicator dots are drawn before the
		// banner pages are replaced.
		mPointIndicator.setSize(list.size());
		mBanner.setBannerInfoList(list);
	}

	public void doBannerAction(CSProto.BannerInfo item) {
		if (null == item) {
			return;
		}

		// Each listed type opens exactly one screen, and any other type falls to default and does
		// nothing. The null check above covers the case where a caller passes nothing.
		switch (item.getType()) {
		case BANNER_TYPE_LIVE:
			// The final boolean is true only when the banner's orientation value equals 80.
			IntentForwardUtils.gotoLiveClientActivity(getContext(), item.getObjectUrl(), item.getUid(), item.getImageUrl(), (item.getOrientation() == 80));
			break;
		case BANNER_TYPE_VIDEO:
			// The video screen takes the numeric object id as a string, so it is converted here.
			IntentForwardUtils.gotoPlayVideoActivity(getContext(), String.valueOf(item.getObjectId()), item.getObjectUrl());
			break;
		case BANNER_TYPE_LINK:
			IntentForwardUtils.gotoWebActivity(getContext(), item.getObjectUrl());
			break;
		case BANNER_TYPE_TOPIC:
			IntentForwardUtils.gotoCommunityDetailActivity(getContext(), item.getObjectId());
			break;
		case BANNER_TYPE_LCOLUMN:
			IntentForwardUtils.gotoColumnLiveActivity(getContext(), item.getObjectUrl(), item.getUid(), item.getImageUrl(), item.getObjectId(), "");
			break;
		case BANNER_TYPE_VCOLUMN:
			IntentForwardUtils.gotoColumnVideoActivity(getContext(), item.getObjectId(), String.valueOf(item.getVid()), item.getObjectUrl(), "");
			break;
		case BANNER_TYPE_CREW:
			IntentForwardUtils.gotoCrewDetailActivity(getContext(), item.getObjectId());
			break;
		default:
			break;
		}
	}

	private void initIndicator() {
		mBanner.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int i) {
				// Only the selected index is needed, so the scroll callbacks below are left empty.
				mPointIndicator.setCurrItem(i);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixel) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
}
