/*
 * Shows the user's followed anchors and followed crews as two ViewPager pages under a pair of tab
 * labels. The views are wired in onActivityDisplayFinished rather than in onCreate. The base class
 * runs that method after a device-dependent delay, so the pager and tabs stay unbound until then.
 * Tapping a label only moves the pager, and the page listener then updates which label is
 * selected.
 */
package com.seldaro.yxgllib.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldaro.dq_library_union.R;
import com.seldaro.yxgllib.ui.adapter.FragmentPagerAdapter;
import com.seldaro.yxgllib.ui.fragment.BaseFragment;
import com.seldaro.yxgllib.ui.fragment.FolloewedCrewListFragment;

public class MyFollowActivity extends NewBaseActivity{
	
	private TextView mFollowAnchor,mFollowCrew;
	/**
	 * Page indexes used by the adapter, the tab clicks and changeItem; PAGE_COUNT must equal the
	 * number of cases in getItem.
	 */
	private static final int PAGE_COUNT = 2;
    private static final int PAGE_ANCHOR = 0;
    private static final int PAGE_CREW = 1;
	/**
	 * Static field, shared by every instance of this activity; init assigns it.
	 */
	public static ViewPager mViewPager;
	private ImageView mBack;
	
	private FragmentPagerAdapter mAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_followed_activity_layout);
	}
	
	@Override
	public void onActivityDisplayFinished() {
		super.onActivityDisplayFinished();
		init();
	}
	private void init() {
		mViewPager = (ViewPager) findViewById(R.id.home_view_pager);
		mAdapter = new MyFollowedActvivtyAdpter(getSupportFragmentManager());
		mViewPager.setAdapter(mAdapter);
		mBack = (ImageView) findViewById(R.id.img_back);
		mFollowAnchor = (TextView) findViewById(R.id.follow_anchor);
		mFollowCrew = (TextView) findViewById(R.id.follow_crew);
		// The initial selection is set by hand because the listener is registered after
		// setCurrentItem(0), so that call never reaches changeItem.
		mFollowAnchor.setSelected(true);
		mFollowCrew.setSelected(false);
		mViewPager.setCurrentItem(0);
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			/**
			 * 滑动选择那个item
			 */
			@Override
			public void onPageSelected(int position) {
				changeItem(position);
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		setOnItemClick();
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    finish();
			}
		});
	}

	/**
	 * 点击切换item
	 */
	private void setOnItemClick(){
		mFollowAnchor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only moves the pager; the label highlight follows through onPageSelected, which
				// fires only when the page actually changes.
				mViewPager.setCurrentItem(PAGE_ANCHOR);
			}
		});
		
		mFollowCrew.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(PAGE_CREW);
			}
		});
	}

	/**
	 * 选择哪个item
	 * @param position
	 */
	private void changeItem(int position) {
		// Any position other than PAGE_ANCHOR selects the crew label.
		if(position == PAGE_ANCHOR){
			mFollowAnchor.setSelected(true);
			mFollowCrew.setSelected(false);
		}else{
			mFollowAnchor.setSelected(false);
			mFollowCrew.setSelected(true);
		}
	}
	
	/**
	 * Keeps one fragment per page for the adapter's lifetime; a position outside the two cases
	 * returns null.
	 */
	private class MyFollowedActvivtyAdpter extends FragmentPagerAdapter{
		
		private FollowedAnchorFragment mFollowAnchorFragment = new FollowedAnchorFragment();
		private FolloewedCrewListFragment mFollowCrewFragment = new FolloewedCrewListFragment();
		
		public MyFollowedActvivtyAdpter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			BaseFragment fragment = null;
			switch(position){
			case PAGE_ANCHOR:
				fragment = mFollowAnchorFragment;
				break;
			case PAGE_CREW:
				fragment = mFollowCrewFragment;
				break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return PAGE_COUNT;
		}
		
	}
}
