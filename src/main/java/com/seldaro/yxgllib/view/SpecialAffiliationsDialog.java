/*
 * Shows a full-width bottom dialog listing two groups of users, admins and jinyan users, with a
 * tab for each group and a close button. The constructor copies both lists, builds the views, then
 * sizes the window. A single adapter inside a MessagePage displays whichever list is current, and
 * tab clicks or removals point it at a list, with a flag that is true for admins. Cancel taps on a
 * row go to the OnCancleAffilicationListener, and removeAdmin and removeJinyan let the caller drop
 * a user from the shown data afterwards.
 */
package com.seldaro.yxgllib.view;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ds.xmpp.extend.node.XmppUser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.seldaro.dq_library_union.R;
import com.seldaro.yxgllib.ui.NewBaseActivity;
import com.seldaro.yxgllib.ui.adapter.AdminListAndJinyanListAdpter;
import com.seldaro.yxgllib.ui.fragment.LiveRoomAdminAndJinyanUserFragment;
import com.seldaro.yxgllib.ui.widget.msglist.MessagePage;

import java.util.ArrayList;
import java.util.List;

public class SpecialAffiliationsDialog extends Dialog implements View.OnClickListener {
	private TextView mTvAdmin;
	private TextView mTvJinyan;
	private View mLineAdmin;
	private View mLineJinyan;
	private ImageView mClose;
	/**
	 * These lists belong to the dialog: initData copies the caller's elements into them, so
	 * removals here change these lists and not the ones passed to the constructor.
	 */
	private List<XmppUser> mAdminList = new ArrayList<XmppUser>();
	private List<XmppUser> mJinyanList = new ArrayList<XmppUser>();
	private MessagePage mMessagePage;
	private LayoutInflater mInflater;
	private NewBaseActivity mContext;
	private AdminListAndJinyanListAdpter mAdpter;
	private ViewPager mViewPager;
	private LiveRoomAdminAndJinyanUserFragment mAdminFragment;
	private LiveRoomAdminAndJinyanUserFragment mJinyanFragment;
	private OnCancleAffilicationListener mListener;
	private boolean mIsAnchor;
	private static final int POS_ADMIN = 0;
	private static final int POS_JINYAN = 1;
	private FragmentManager mFragmentManager;
	private RelativeLayout mRlAdmin;
	private RelativeLayout mRlJinyan;

	public SpecialAffiliationsDialog(NewBaseActivity context, List<XmppUser> adminList, List<XmppUser> jinyanList,
			FragmentManager fm, boolean isAnchor) {
		super(context, R.style.MyDialogStyleBottom_Gift);
		mContext = context;
		mInflater = LayoutInflater.from(context.getBaseContext());
		mFragmentManager = fm;
		mIsAnchor = isAnchor;
		// initData must run before initView, because initView hands mAdminList to the adapter as
		// the first list shown.
		initData(adminList, jinyanList);
		initView();
		// Window attributes are set after setContentView inside initView, making the dialog as
		// wide as the default display and pinning it to the bottom.
		Window window = getWindow();

		WindowManager windowManager = window.getWindowManager();
		WindowManager.LayoutParams lp = window.getAttributes();
		// 设置dialog宽度为屏幕的宽度
		lp.width = windowManager.getDefaultDisplay().getWidth();
		window.setAttributes(lp);
		window.setGravity(Gravity.BOTTOM);
		setCanceledOnTouchOutside(true);
	}

	public void setOnCancleAffilicationListener(OnCancleAffilicationListener listener) {
		mListener = listener;
	}

	public interface OnCancleAffilicationListener {
		public void onCancleAffilication(boolean isAdmin, XmppUser user);
	}

	public void removeAdmin(XmppUser user) {
		if (mAdminList == null || mAdminList.size() == 0) {
			return;
		}
		// List.remove drops the first element equal to user. If the user is absent, the list is
		// unchanged but the adapter is still refreshed.
		mAdminList.remove(user);
		if (mAdpter != null) {
			// Resetting the adapter with the admin list and true also makes the admin list the one
			// displayed.
			mAdpter.setDataList(mAdminList, true);
		}

	}

	public void removeJinyan(XmppUser user) {
		if(mJinyanList == null || mJinyanList.size() ==0){
			return;
		}
		mJinyanList.remove(user);
		if(mAdpter !=null){
			// Works like removeAdmin but with the jinyan list and false, so the jinyan list
			// becomes the one displayed.
			mAdpter.setDataList(mJinyanList, false);
		}
	}
	
	private void initData(List<XmppUser> adminList, List<XmppUser> jinyanList) {
		mAdminList.clear();
		mAdminList.addAll(adminList);
		mJinyanList.clear();
		mJinyanList.addAll(jinyanList);
	}

	private void initView() {
		setContentView(R.layout.spcial_affiliations_layout);
		mRlAdmin = (RelativeLayout) findViewById(R.id.rl_admin);
		mRlJinyan = (RelativeLayout) findViewById(R.id.rl_jinyan);
		mTvAdmin = (TextView) findViewById(R.id.tv_admin);
		mTvJinyan = (TextView) findViewById(R.id.tv_jinyan);
		mLineAdmin = findViewById(R.id.line_admin);
		mLineJinyan = findViewById(R.id.line_jinyan);
		mClose = (ImageView) findViewById(R.id.close);
		mMessagePage = (MessagePage) findViewById(R.id.messagpege);
		// The adapter receives mIsAnchor and starts on the admin list. Pull-to-refresh on the page
		// is switched off.
		mAdpter = new AdminListAndJinyanListAdpter(getContext(), mIsAnchor);
		mMessagePage.setAdapter(mAdpter);
		mAdpter.setDataList(mAdminList, true);
		mMessagePage.completeRefresh(true, true);
		mMessagePage.setRefreshMode(PullToRefreshBase.Mode.DISABLED);
		mRlAdmin.setOnClickListener(this);
		mRlJinyan.setOnClickListener(this);
		mClose.setOnClickListener(this);
		// setOnCancleAffilicationListener must be called before any cancel tap, because mListener
		// is read when the tap happens. The isAdmin flag comes from the adapter.
		mAdpter.setOnCancleClickListener(new AdminListAndJinyanListAdpter.OnCancleClickListener() {

			@Override
			public void onCancleClick(boolean isAdmin, XmppUser user) {
				mListener.onCancleAffilication(isAdmin, user);
			}
		});
	}

	private void initViewPager() {
		setViewPagerAdapter();
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				setPosition(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	/**
	 * Selects one tab's label and shows its underline while clearing the other tab. Values other
	 * than POS_ADMIN and POS_JINYAN change nothing.
	 */
	private void setPosition(int position) {
		switch (position) {
		case POS_ADMIN:
			mTvAdmin.setSelected(true);
			mLineAdmin.setVisibility(View.VISIBLE);
			mTvJinyan.setSelected(false);
			mLineJinyan.setVisibility(View.GONE);
			break;
		case POS_JINYAN:
			mTvAdmin.setSelected(false);
			mLineAdmin.setVisibility(View.GONE);
			mTvJinyan.setSelected(true);
			mLineJinyan.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * Each fragment gets key_is_admin and key_is_anchor arguments and is given this dialog's own
	 * list object for its group.
	 */
	private void setViewPagerAdapter() {
		mAdminFragment = new LiveRoomAdminAndJinyanUserFragment();
		Bundle adminBundle = new Bundle();
		adminBundle.putBoolean("key_is_admin", true);
		adminBundle.putBoolean("key_is_anchor", mIsAnchor);
		mAdminFragment.setArguments(adminBundle);
		mAdminFragment.setDataList(mAdminList);
		mJinyanFragment = new LiveRoomAdminAndJinyanUserFragment();
		Bundle jinyanBundle = new Bundle();
		jinyanBundle.putBoolean("key_is_admin", false);
		jinyanBundle.putBoolean("key_is_anchor", mIsAnchor);
		mJinyanFragment.setArguments(jinyanBundle);
		mJinyanFragment.setDataList(mJinyanList);
		ArrayList<Fragment> list = new ArrayList<Fragment>();
		list.add(mAdminFragment);
		list.add(mJinyanFragment);
	}

	/**
	 * A tab click updates the highlight before swapping the adapter's list, and the close button
	 * dismisses the dialog.
	 */
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.rl_admin) {
			setPosition(POS_ADMIN);
			mAdpter.setDataList(mAdminList, true);
		} else if (id == R.id.rl_jinyan) {
			setPosition(POS_JINYAN);
			mAdpter.setDataList(mJinyanList, false);
		} else if (id == R.id.close) {
			this.dismiss();
		}
	}
}
