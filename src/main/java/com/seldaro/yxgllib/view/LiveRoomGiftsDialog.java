/*
 * Bottom-anchored gift picker that lists gifts from the shared gift manager, shows the user's coin
 * balance, and reports a send to a listener. Construction inflates the layout and fills the list
 * and balance through setData. The adapter's item callbacks store the chosen gift and enable the
 * send button. A send click then decides whether this is a combo and passes the gift, the combo
 * flag and the last known balance to the listener. The listener must be set before a gift can be
 * sent, because the send click calls it directly.
 */
package com.seldaro.yxgllib.view;

import CSProtocol.CSProto;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldaro.common.WanbaResultCallBack;
import com.seldaro.dq_library_union.R;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgllib.manager.LiveRoomGiftsManager;
import com.seldaro.yxgllib.model.GiftInfo;
import com.seldaro.yxgllib.model.NewGift;
import com.seldaro.yxgllib.tools.StringUtils;
import com.seldaro.yxgllib.ui.adapter.LiveRoomGiftAdapter;
import com.seldaro.yxgllib.uitls.IntentForwardUtils;

import java.util.ArrayList;
import java.util.List;

public class LiveRoomGiftsDialog extends Dialog {
	private Activity mContext;

	private TextView mSend;//发送礼物

	private TextView mZuanshiNum;//钻石余额
	private RelativeLayout mRlRecharge;//充值
	private HorizontalListView mRlGifts;
	private LiveRoomGiftAdapter mAdapter;
	private OnSenClickListener mListener;
	
	private LayoutInflater mInfalter;
	
	private GiftInfo mChoosedGift;
	/**如果点击连击礼物再次点击同样礼物 则默认连击*/
	private String mLastSendGiftId = "";
	/**上次点击礼物的时间*/
	private long mCurrentTime;
	
	/**
	 * Last known coin balance. It stays 0 until the wealth request succeeds or refreshData
	 * supplies a value, and it is passed with every send.
	 */
	private int mCoinNum = 0;
	
	/**
	 * Window in milliseconds: a repeat send of the same combo-capable gift within 5000 ms of the
	 * previous send counts as a combo.
	 */
	private static final int SEND_GIFT_HITCOMBO_MOST_TIME = 5 * 1000;//赠送礼物是否连击的时间设置。
	
	public LiveRoomGiftsDialog(Activity context) {
		super(context, R.style.MyDialogStyleBottom_Gift);
		mContext = context;
		mInfalter = LayoutInflater.from(mContext);
		initView();
		Window window = getWindow();
		WindowManager wm = window.getWindowManager();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Makes the dialog as wide as the default display; together with bottom gravity below,
		// this makes it a bottom sheet.
		lp.width = wm.getDefaultDisplay().getWidth();

		window.setAttributes(lp);
		window.setGravity(Gravity.BOTTOM);

		setCanceledOnTouchOutside(true);
	}

	public void setOnSendClickListener(OnSenClickListener listener) {
		this.mListener = listener;
	}
	

	private void initView() {
		setContentView(R.layout.live_room_gifts_layout);
		mZuanshiNum = (TextView) findViewById(R.id.zuanshi_num);
		mSend = (TextView) findViewById(R.id.btn_send_gift);
		mRlGifts = (HorizontalListView) findViewById(R.id.rl_gifts);
		mRlRecharge = (RelativeLayout) findViewById(R.id.rl_recharge);
		mAdapter = new LiveRoomGiftAdapter(mContext);
		mRlGifts.setAdapter(mAdapter);
		// Runs inside initView, so the list and the balance request are loaded as soon as the
		// dialog is built.
		setData();
		mRlRecharge.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				IntentForwardUtils.gotoUserWealthActivity(mContext);
			}
		});
		mAdapter.setOnItemListener(new LiveRoomGiftAdapter.OnTopOrBottomClickListener() {
			@Override
			public void onTopItemClick(NewGift giftTop) {

				// Top and bottom clicks are handled the same way; a null wrapper or a wrapper
				// without a gift leaves the previous choice and button state unchanged.
				if (giftTop != null && giftTop.getGift() != null) {
					mSend.setSelected(true);
					mSend.setEnabled(true);
					mChoosedGift = giftTop.getGift();
				}
			}

			@Override
			public void onBottomItemClick(NewGift giftBottom) {
				if (giftBottom != null && giftBottom.getGift() != null) {
					mSend.setSelected(true);
					mSend.setEnabled(true);
					mChoosedGift = giftBottom.getGift();
				}
			}
		});
		mSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mChoosedGift != null) {
					// Example: gift gid 7 with continuity "1" is sent at t=10000 and again at
					// t=13000; 3000 < 5000 and the id matches, so the second send is a combo.
					// Sending gid 8 next resets it to false.
					boolean isComboGift = false; //是否连击
					//连击礼物且当前时间和上次点击时间间隔小于设置的时间。
					if ("1".equals(mChoosedGift.getContinuity())
							&& System.currentTimeMillis() - mCurrentTime < SEND_GIFT_HITCOMBO_MOST_TIME) {
						isComboGift = true;
						mCurrentTime = System.currentTimeMillis();
					} else {
						// The timestamp is refreshed on every send, so the window is measured from
						// the most recent send, not the first of a run.
						mCurrentTime = System.currentTimeMillis();
					}
					// mLastSendGiftId starts empty, so the first send after the dialog is created
					// is never a combo.
					if (!mLastSendGiftId.equals(String.valueOf(mChoosedGift.getGid()))) {
						isComboGift = false;
					}
					mLastSendGiftId = String.valueOf(mChoosedGift.getGid());
					mListener.onSendClick(mChoosedGift, isComboGift, mCoinNum);
				}
			}
		});
		
	}

	public void setData() {
		getUserWealth();
		// With no cached gifts the adapter is left as it was, although the balance request above
		// has already been sent.
		if (LiveRoomGiftsManager.getInstance().getAllGifts() == null || LiveRoomGiftsManager.getInstance().getAllGifts().size() == 0) {
			return;
		}
		List<NewGift> newGifts = new ArrayList<NewGift>();
		for(GiftInfo gift : LiveRoomGiftsManager.getInstance().getAllGifts()){
			NewGift newGift = new NewGift();
			newGift.setGift(gift);
			// Each gift gets a fresh wrapper that starts unselected.
			newGift.setSelected(false);
			newGifts.add(newGift);
		}
		mAdapter.setDataList(newGifts);
	}

	private void getUserWealth() {
		HttpHelper.getUserWealth(new WanbaResultCallBack<CSProto.GetUserWealthSC>() {
			
			@Override
			public void onCallback(CSProto.GetUserWealthSC sc) {
				// A failed reply blanks the balance text but keeps the previous mCoinNum.
				if (null == sc || sc.getRet() != CSProto.eCommRet.Succ) {
					mZuanshiNum.setText("");
					return;
				}
				mCoinNum = sc.getCoinDeposit();
				mZuanshiNum.setText(String.valueOf(sc.getCoinDeposit()));
			}
			
			@Override
			public void netErroCallBack() {
				mZuanshiNum.setText("");
			}
		});
	}
	
	/**
	 * 刷新界面上的钻石
	 */
	public void refreshData(String userCoin ) {
		// A null value is ignored. The label shows the raw string, while mCoinNum holds its
		// integer conversion.
		if(null != userCoin) {
			mCoinNum = StringUtils.toInt(userCoin);
			mZuanshiNum.setText(String.valueOf(userCoin));
		}
		
	}

	public interface OnSenClickListener {
		public void onSendClick(GiftInfo gift, boolean isComboGift, int coinNum); //礼物  是否连击  自己的币数量
	}

}
