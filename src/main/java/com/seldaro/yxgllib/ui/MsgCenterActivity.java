/*
 * Shows a three-page message center (comment, like, system) in a ViewPager with a tab header above
 * it. The starting page comes from the intent's int extra under KEY_MSG_TPYE and defaults to the
 * comment page. setSeletctUI keeps the header in step with the pager. Swiping reaches it through
 * onPageSelected, while tapping a tab calls it directly before moving the pager. The back image
 * finishes the activity.
 */
package com.seldaro.yxgllib.ui;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldaro.dq_library_union.R;
import com.seldaro.yxgllib.ui.adapter.FragmentPagerAdapter;
import com.seldaro.yxgllib.ui.fragment.MsgCommentAndLikeFragment;

public class MsgCenterActivity extends NewBaseActivity implements View.OnClickListener{
	
	/**
	 * Intent extra key read in init; callers put one of the POSTION_MSG_* values under it.
	 */
	public static final String KEY_MSG_TPYE = "type_msg";
	/**
	 * Page indexes shared by the adapter, the tab header and the click handler. They must stay 0,
	 * 1, 2 in this order because the ViewPager uses them directly as positions, and
	 * POSTION_MSG_COUNT must match the number of pages.
	 */
	public static int POSTION_MSG_COMMENT = 0;
	public static int POSTION_MSG_LIKE = 1;
	public static int POSTION_MSG_SYSTEM = 2;
	public static int POSTION_MSG_COUNT = 3;
	private ImageView mBack;
	
	    private RelativeLayout mRlComment;
		private RelativeLayout mRlLike;
	    private RelativeLayout mRlSystem;
		private TextView mTvComment;
		private TextView mTvLike;
		private TextView mTvSystem;
		private View mLineComment;
		private View mLineLike;
		private View mLineSystem;
	    private ViewPager mViewPager;
		private FragmentPagerAdapter mAdapter;
		/**
		 * Starting page from the intent; stays 0 (comment) when the extra is absent.
		 */
		private int mType;
	    
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_center_layout);
		init();
	}

	private void init() {
		if(getIntent()!=null){
			// Any int is accepted here. A value such as 5 selects the system tab in setSeletctUI,
			// because its final branch catches every other position, and ViewPager clamps the item
			// to the last page.
			mType = getIntent().getIntExtra(KEY_MSG_TPYE, 0);
		}
		mBack = (ImageView) findViewById(R.id.ivBack);
		mRlComment = (RelativeLayout) findViewById(R.id.msg_comment);
		mRlLike = (RelativeLayout) findViewById(R.id.msg_like);
		mRlSystem = (RelativeLayout) findViewById(R.id.msg_system);
		mTvComment = (TextView) findViewById(R.id.tv_comment);
		mTvLike = (TextView) findViewById(R.id.tv_like);
		mTvSystem = (TextView) findViewById(R.id.tv_system);
		mLineComment = findViewById(R.id.line_comment);
		mLineLike = findViewById(R.id.line_like);
		mLineSystem = findViewById(R.id.line_system);
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		mRlLike.setOnClickListener(this);
		mRlComment.setOnClickListener(this);
		mRlSystem.setOnClickListener(this);
		mBack.setOnClickListener(this);
		// The header is set explicitly because the page listener is added only after
		// setCurrentItem(mType), so that first jump never reaches onPageSelected.
		setSeletctUI(mType);
		initViewPager();
	}
	
	private void initViewPager(){
		mAdapter = new MsgPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mAdapter);
		mViewPager.setCurrentItem(mType);
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			@Override
			public void onPageSelected(int position) {
				// Keeps the header in step when the user swipes between pages.
				setSeletctUI(position);
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * Holds one fragment per page, all of the same class, told apart only by the "msg_type" string
	 * argument set in getItem.
	 */
	private class MsgPagerAdapter extends FragmentPagerAdapter {
		
		private MsgCommentAndLikeFragment mMsgCommentFragment = new MsgCommentAndLikeFragment();
		private MsgCommentAndLikeFragment mMsgLikeFragment = new MsgCommentAndLikeFragment();
		private MsgCommentAndLikeFragment mMsgSystemFragment = new MsgCommentAndLikeFragment();

		public MsgPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			// Positions other than comment and like, including any out-of-range index, fall to the
			// system fragment, so getItem never returns null.
			if (position == POSTION_MSG_COMMENT) {
				Bundle bundle = new Bundle();
				bundle.putString("msg_type", "msg_comment");
				mMsgCommentFragment.setArguments(bundle);
				fragment = mMsgCommentFragment;
				
			}else if(position == POSTION_MSG_LIKE){
				Bundle bundle = new Bundle();
				bundle.putString("msg_type", "msg_like");
				mMsgLikeFragment.setArguments(bundle);
				fragment = mMsgLikeFragment;
			}else {
				Bundle bundle = new Bundle();
				bundle.putString("msg_type", "msg_system");
				mMsgSystemFragment.setArguments(bundle);
				fragment = mMsgSystemFragment;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return POSTION_MSG_COUNT;
		}
	
	}
		/**
		 * Marks exactly one of the three tab labels selected and shows only its underline; 0 is
		 * comment, 1 is like, and every other value is system.
		 */
		private void setSeletctUI(int position){
			if(position == POSTION_MSG_COMMENT){
				mTvComment.setSelected(true);
				mTvLike.setSelected(false);
				mTvSystem.setSelected(false);
				mLineComment.setVisibility(View.VISIBLE);
				mLineLike.setVisibility(View.GONE);
				mLineSystem.setVisibility(View.GONE);
			}else if(position == POSTION_MSG_LIKE){
				mTvComment.setSelected(false);
				mTvLike.setSelected(true);
				mTvSystem.setSelected(false);
				mLineComment.setVisibility(View.GONE);
				mLineLike.setVisibility(View.VISIBLE);
				mLineSystem.setVisibility(View.GONE);
			}else{
				mTvComment.setSelected(false);
				mTvLike.setSelected(false);
				mTvSystem.setSelected(true);
				mLineComment.setVisibility(View.GONE);
				mLineLike.setVisibility(View.GONE);
				mLineSystem.setVisibility(View.VISIBLE);
			}
		}
    @Override
	public void onClick(View view) {
		// The base class only reacts to its own iv_back view; this id check handles the ivBack
		// image used by this layout.
		super.onClick(view);
		int id = view.getId();
		if(id == R.id.ivBack){
			finish();
		}else if(id == R.id.msg_comment){
			// The header is updated directly as well, because setCurrentItem does not fire
			// onPageSelected when the tapped page is already current.
			setSeletctUI(POSTION_MSG_COMMENT);
			mViewPager.setCurrentItem(POSTION_MSG_COMMENT);
		}else if(id == R.id.msg_like){
			setSeletctUI(POSTION_MSG_LIKE);
			mViewPager.setCurrentItem(POSTION_MSG_LIKE);
			
		}else if(id == R.id.msg_system){
			setSeletctUI(POSTION_MSG_SYSTEM);
			mViewPager.setCurrentItem(POSTION_MSG_SYSTEM);
		}
		
	}

	/**
	 * Messages delivered through the base handler are ignored here.
	 */
	@Override
	protected void handleHttpResponse(Message hm) {

	}
}
