/*
 * Shows the gift contribution ranking for one anchor uid as a full-screen dialog, fetched 20
 * entries at a time by offset. The constructor inflates the layout, wires the views and starts the
 * first refresh, then sizes the window to the display. On the first page, the top three
 * contributors go to a header with avatars, names and shortened coin amounts, and the rest fill
 * the list adapter; later pages go straight to the adapter. doRefresh and doLoadMore move the
 * shared offset and call getData, whose callback sets the header, the empty image and whether more
 * pages remain.
 */
package com.seldaro.yxgllib.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.seldaro.common.WanbaResultCallBack;
import com.seldaro.dq_library_union.R;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgllib.WBApplication;
import com.seldaro.yxgllib.model.ContributionInfo;
import com.seldaro.yxgllib.model.GetLiveHouseContributionSC;
import com.seldaro.yxgllib.tools.StringUtils;
import com.seldaro.yxgllib.ui.adapter.SenGiftMoneyRankingListAdapter;
import com.seldaro.yxgllib.ui.widget.CircleImageView;
import com.seldaro.yxgllib.ui.widget.msglist.MessagePage;
import com.seldaro.yxgllib.uitls.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SendGiftRankingListActivity extends Dialog implements MessagePage.MessagePageDataSource {
	public static final String KEY_ANCHOR_ID = "key_anchor_id";
	public static final String KEY_ANCHOR_UID = "key_anchor_uid";
	/**
	 * Page size for each request; a reply shorter than this ends paging.
	 */
	private static final int ONE_PAGE_LIST = 20;
	private Context mContext;
	/**
	 * Anchor uid sent with every ranking request.
	 */
	private int mAnchorUid;

	private ImageView mClose;

	private CircleImageView mHeadOne;
	private CircleImageView mHeadTwo;
	private CircleImageView mHeadThree;

	private TextView mOneName;
	private TextView mOneMoney;

	private TextView mTwoName;
	private TextView mTwoMoney;

	private TextView mThreeName;
	private TextView mThreeMoney;

	private RelativeLayout mRlHeadOne;
	private RelativeLayout mRlHeadTwo;
	private RelativeLayout mRlHeadThree;

	private RelativeLayout mRlOne;
	private RelativeLayout mRlTwo;
	private RelativeLayout mRlThree;

	private String mAnchorId;
	private int mLimit = ONE_PAGE_LIST;
	/**
	 * Offset of the next request: 0 on refresh, advanced by mLimit on each load-more, so it goes
	 * 0, 20, 40.
	 */
	private int mOffSet = 0;

	private SenGiftMoneyRankingListAdapter mAdapter;
	/**
	 * Up to three leading entries of the first page, shown in the header rather than in the list.
	 */
	private List<ContributionInfo> mTopThreeUser = new ArrayList<ContributionInfo>();
	private MessagePage mMessagePage;
	private ImageView mNetErro;

	private ImageView mNodata;

	public SendGiftRankingListActivity(Context context, int uid) {
		super(context, R.style.dialog);
		mContext = context;
		mAnchorUid = uid;
		// createView already calls performRefresh, so the first request is sent before the window
		// size below is applied.
		createView();

		final Window dialogWindow = this.getWindow();
		WindowManager m = dialogWindow.getWindowManager();
		WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		// Width and height are set to the full display size so the dialog covers the screen.
		p.width = m.getDefaultDisplay().getWidth();
		p.height = m.getDefaultDisplay().getHeight();
		dialogWindow.setAttributes(p);
	}

	private void createView() {
		setContentView(R.layout.send_gift_ranking_layout);
		init();
	}

	private void init() {
		mClose = (ImageView) findViewById(R.id.close);
		mMessagePage = (MessagePage) findViewById(R.id.messagePage);
		mNetErro = (ImageView) findViewById(R.id.netErro);
		mMessagePage.setDataSource(this);
		mAdapter = new SenGiftMoneyRankingListAdapter(getContext());
		// The header, which holds the top three slots and the noData image, sits above the list
		// rows.
		mMessagePage.addHeaderView(initHeader());
		mMessagePage.setAdapter(mAdapter);
		// The message page's own empty view is turned off, and the header's noData image is used
		// instead.
		mMessagePage.setUseEmptyView(false);
		mMessagePage.performRefresh();

		mClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// Tapping the network error image retries from the first page.
		mNetErro.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doRefresh();
			}
		});
		// Only pull from the top is enabled, and later pages come through doLoadMore.
		mMessagePage.setRefreshMode(PullToRefreshBase.Mode.PULL_FROM_START);
	}

	private View initHeader() {
		// The header's views are kept in fields so that refreshHeader can update them after each
		// reply.
		View headView = LayoutInflater.from(getContext()).inflate(R.layout.sendgift_ranking_header_layout, null, false);
		mHeadOne = (CircleImageView) headView.findViewById(R.id.numberOne_head);
		mHeadTwo = (CircleImageView) headView.findViewById(R.id.numberTwo_head);
		mHeadThree = (CircleImageView) headView.findViewById(R.id.numberThree_head);
		mOneName = (TextView) headView.findViewById(R.id.numberOne_name);
		mOneMoney = (TextView) headView.findViewById(R.id.numberOne_money);
		mTwoName = (TextView) headView.findViewById(R.id.numberTwo_name);
		mTwoMoney = (TextView) headView.findViewById(R.id.numberTwo_money);
		mThreeName = (TextView) headView.findViewById(R.id.numberThree_name);
		mThreeMoney = (TextView) headView.findViewById(R.id.numberThree_money);
		mRlOne = (RelativeLayout) headView.findViewById(R.id.rlNumberOne);
		mRlTwo = (RelativeLayout) headView.findViewById(R.id.rlNumberTwo);
		mRlThree = (RelativeLayout) headView.findViewById(R.id.rlNumberThree);
		mRlHeadOne = (RelativeLayout) headView.findViewById(R.id.rl_numberOne_head);
		mRlHeadTwo = (RelativeLayout) headView.findViewById(R.id.rl_numberTwo_head);
		mRlHeadThree = (RelativeLayout) headView.findViewById(R.id.rl_numberThree_head);
		mNodata = (ImageView) headView.findViewById(R.id.noData);
		return headView;
	}

	private void refreshHeader() {
		// Only the slots that the loop below fills with an avatar, name and amount are visible; the
		// others are hidden.
		if (mTopThreeUser != null && mTopThreeUser.size() != 0) {
			// Slot visibility follows list size: 1 shows the first slot, 2 shows the first two,
			// and 3 or more show all three.
			if (mTopThreeUser.size() == 1) {
				mRlOne.setVisibility(View.VISIBLE);
				mRlTwo.setVisibility(View.INVISIBLE);
				mRlThree.setVisibility(View.INVISIBLE);
			} else if (mTopThreeUser.size() == 2) {
				mRlOne.setVisibility(View.VISIBLE);
				mRlTwo.setVisibility(View.VISIBLE);
				mRlThree.setVisibility(View.INVISIBLE);
			} else {
				mRlOne.setVisibility(View.VISIBLE);
				mRlTwo.setVisibility(View.VISIBLE);
				mRlThree.setVisibility(View.VISIBLE);
			}
			// Index i fills slot i + 1, and indices past 2 are ignored; getData never stores more
			// than three entries.
			for (int i = 0; i < mTopThreeUser.size(); i++) {
				ContributionInfo info = mTopThreeUser.get(i);
				if (i == 0) {
					ImageLoader.getInstance().displayImage(info.getPortrait_url(), mHeadOne, ImageUtils.getAvatarOptions());
					mOneName.setText(info.getNick_name());
					// The coin amount is shortened by StringUtils.getShortString and inserted into
					// the send_gift_num format string.
					mOneMoney.setText(String.format(WBApplication.getSelf().getString(R.string.send_gift_num), StringUtils.getShortString(mContext, info.getCoin_withdraw())));
				}
				if (i == 1) {
					ImageLoader.getInstance().displayImage(info.getPortrait_url(), mHeadTwo, ImageUtils.getAvatarOptions());
					mTwoName.setText(info.getNick_name());
					mTwoMoney.setText(String.format(WBApplication.getSelf().getString(R.string.send_gift_num), StringUtils.getShortString(mContext, info.getCoin_withdraw())));
				}
				if (i == 2) {
					ImageLoader.getInstance().displayImage(info.getPortrait_url(), mHeadThree, ImageUtils.getAvatarOptions());
					mThreeName.setText(info.getNick_name());
					mThreeMoney.setText(String.format(WBApplication.getSelf().getString(R.string.send_gift_num), StringUtils.getShortString(mContext, info.getCoin_withdraw())));
				}
			}
		} else {
			mRlOne.setVisibility(View.INVISIBLE);
			mRlTwo.setVisibility(View.INVISIBLE);
			mRlThree.setVisibility(View.INVISIBLE);
		}
		// The avatar frames are made visible whatever the list size.
		mRlHeadOne.setVisibility(View.VISIBLE);
		mRlHeadTwo.setVisibility(View.VISIBLE);
		mRlHeadThree.setVisibility(View.VISIBLE);
	}

	private void getData() {
		HttpHelper.getLiveHouseContribution(mAnchorUid, mOffSet, mLimit, new WanbaResultCallBack<GetLiveHouseContributionSC>() {
			@Override
			public void onCallback(GetLiveHouseContributionSC sc) {
				if (sc != null && sc.getRcode() == 0) {
					List<ContributionInfo> list = sc.getContribution_list();
					if (list != null) {
						// size is read before removeAll trims the first page, so the has-more test
						// sees the full count: a 20-entry first page leaves 17 rows for the
						// adapter yet still reports more.
						int size = sc.getContribution_list().size();
						// An empty page leaves mTopThreeUser as it is, redraws the header from it,
						// shows the noData image and stops paging.
						if (list.size() == 0) {
							refreshHeader();
							mNodata.setVisibility(View.VISIBLE);
							mMessagePage.completeRefresh(false, true);
						} else if (mOffSet == 0) {
							// A first page of three or fewer fits wholly in the header, so the
							// adapter is not updated and noData stays visible below it.
							if (list.size() <= 3) {
								mNodata.setVisibility(View.VISIBLE);
								mTopThreeUser.clear();
								mTopThreeUser.addAll(list);
								refreshHeader();
							} else {
								mNodata.setVisibility(View.GONE);
								mTopThreeUser.clear();
								mTopThreeUser.add(list.get(0));
								mTopThreeUser.add(list.get(1));
								mTopThreeUser.add(list.get(2));
								// Removes the three header entries from the page list, using
								// element equality, so they are not shown again as rows.
								list.removeAll(mTopThreeUser);
								refreshHeader();
								// mOffSet == 0 always holds in this branch, so this passes true as
								// the first-page flag.
								mAdapter.setDataList(list, mOffSet == 0);
							}
							if (size < ONE_PAGE_LIST) {
								mMessagePage.completeRefresh(false, true);
							} else {
								mMessagePage.completeRefresh(true, true);
							}
						} else {
							// Later pages reach here with a nonzero offset, so the flag is false.
							mAdapter.setDataList(list, mOffSet == 0);
							if (size < ONE_PAGE_LIST) {
								mMessagePage.completeRefresh(false, true);
							} else {
								mMessagePage.completeRefresh(true, true);
							}
						}
					} else {
						// A null list, a nonzero rcode or a network error redraws the header from
						// its current entries and ends the refresh as failed, leaving more-data
						// on.
						refreshHeader();
						mMessagePage.completeRefresh(true, false);
					}
				} else {
					refreshHeader();
					mMessagePage.completeRefresh(true, false);
				}
			}

			@Override
			public void netErroCallBack() {
				refreshHeader();
				mMessagePage.completeRefresh(true, false);
			}
		});
	}

	@Override
	public boolean doLoadMore() {
		// The offset moves forward before the request is sent, for example from 20 to 40.
		mOffSet += mLimit;
		getData();
		return true;
	}

	@Override
	public boolean doRefresh() {
		// Resetting the offset to 0 sends the reply down the first-page path, which rebuilds the
		// header.
		mOffSet = 0;
		getData();
		return true;
	}
}
