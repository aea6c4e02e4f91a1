/*
 * Presents a full-width bottom dialog that shows the user's coin balance and a horizontal list of
 * every gift held by LiveRoomGiftsManager, and reports each send press to an OnSenClickListener.
 * Tapping a list item stores its GiftInfo and enables the send button. Pressing send then decides
 * whether the press continues a combo, using the time and gift id of the previous send, and passes
 * the gift, that flag and the current coin count to the listener. refreshData updates the balance
 * the dialog reports.
 */
package com.seldaro.yxgllib.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldaro.dq_library_union.R;
import com.seldaro.yxgllib.manager.LiveRoomGiftsManager;
import com.seldaro.yxgllib.model.GiftInfo;
import com.seldaro.yxgllib.model.NewGift;
import com.seldaro.yxgllib.tools.StringUtils;
import com.seldaro.yxgllib.ui.adapter.GiftListAdapter;
import com.seldaro.yxgllib.uitls.IntentForwardUtils;
import com.seldaro.yxgllib.uitls.WLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼物选择dialog
 * 
 */
public class HorizonChooseGiftDialog extends Dialog {

    /**
     * 单页最大礼物数量
     */
    private static final int MAX_PAGE_GIFT_NUM = 8;
    /**
     * Combo window in milliseconds: a send counts as a combo only if it follows the previous send
     * by less than this.
     */
    private static final int SEND_GIFT_HITCOMBO_MOST_TIME = 5000;
    /**
     * Time of the previous send press; it starts at 0, so the first press is always far outside
     * the combo window.
     */
    private long mCurrentTime;
    /**
     * Gift id of the previous send as a string; it starts empty, so the first press never matches.
     */
    private String mLastSendGiftId = "";
    /**
     * Balance shown in the dialog and passed unchanged to the listener on each send.
     */
    private int mCoinNum = 0;
    private List<NewGift> mDataList = new ArrayList<NewGift>();
    private HorizontalListView mGiftList;
    private GiftListAdapter mAdapter;

    private TextView mZuanshiNum;
    private TextView mSend;
    private RelativeLayout mRlRecharge;

    private OnSenClickListener mListener;
    private LayoutInflater mInfalter;
    private Activity mContext;
    /**
     * Stays null until a list item with a gift is tapped; send presses are ignored while it is
     * null.
     */
    private GiftInfo mChoosedGift;

    public HorizonChooseGiftDialog(Activity context, int coinDeposit) {
        super(context, R.style.MyDialogStyleBottom_Gift);
        mContext = context;
        mInfalter = LayoutInflater.from(mContext);
        mCoinNum = coinDeposit;
        initView();
        // Runs after initView has set the content view; it stretches the window to the display
        // width and pins it to the bottom.
        Window window = getWindow();
        WindowManager manger = window.getWindowManager();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = manger.getDefaultDisplay().getWidth();
        window.setAttributes(params);
        window.setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(true);
    }

    public void setOnSendClickListener(OnSenClickListener list) {
        mListener = list;
    }

    private void initView() {
        setContentView(R.layout.horizon_gift_layout);
        mZuanshiNum = (TextView) findViewById(R.id.zuanshi_num);
        mSend = (TextView) findViewById(R.id.btn_send_gift);
        mRlRecharge = (RelativeLayout) findViewById(R.id.rl_recharge);
        mGiftList = (HorizontalListView) findViewById(R.id.gift_list);
        mAdapter = new GiftListAdapter(getContext());
        mGiftList.setAdapter(mAdapter);
        setData();
        mAdapter.setOnItemListener(new GiftListAdapter.OnTopOrBottomClickListener() {

            @Override
            public void onTopItemClick(NewGift giftTop) {
                onGiftItemClick(giftTop);
            }
        });
        mRlRecharge.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                IntentForwardUtils.gotoUserWealthActivity(mContext);// 充值点击
            }
        });
        mSend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (mChoosedGift != null) {
                    WLog.d("good", "hitTime："
                            + String.valueOf(System.currentTimeMillis() - mCurrentTime));
                    // A combo needs three things: the chosen gift allows continuity, less than
                    // 5000 ms have passed since the last press, and the gift id equals the last
                    // one sent. For example, sending gift 7 at time t and again at t+3000 gives
                    // true; sending it at t+6000 gives false, and so does sending gift 8 in
                    // between.
                    boolean hitCombo = false;
                    if (mChoosedGift.getContinuity()
                            && (System.currentTimeMillis() - mCurrentTime) < SEND_GIFT_HITCOMBO_MOST_TIME) {
                        hitCombo = true;
                        // Both branches reset the timer, so the window is measured from the most
                        // recent press, not from the first press of a combo.
                        mCurrentTime = System.currentTimeMillis();
                    } else {
                        mCurrentTime = System.currentTimeMillis();
                    }
                    if (mLastSendGiftId.equals(String.valueOf(mChoosedGift.getGid()))) {
                        hitCombo = hitCombo && true;
                    } else {
                        hitCombo = false;
                    }
                    // Recorded after the comparison, so the next press compares against this one.
                    mLastSendGiftId = String.valueOf(mChoosedGift.getGid());
                    // Expects setOnSendClickListener to have been called before the user can press
                    // send.
                    mListener.onSendClick(mChoosedGift, hitCombo, mCoinNum);
                }
            }
        });
    }

    /**
     * Ignores taps on entries without a gift, leaving the previous choice and button state as they
     * were.
     */
    private void onGiftItemClick(NewGift giftTop) {
        if (giftTop != null && giftTop.getGift() != null) {
            mSend.setSelected(true);
            mSend.setEnabled(true);
            mChoosedGift = giftTop.getGift();
        }

    }

    public interface OnSenClickListener {
        void onSendClick(GiftInfo gift, boolean hitCombo, int coinNum);
    }

    public void setData() {

        mZuanshiNum.setText(String.valueOf(mCoinNum));
        // When the manager has no gifts (null or empty), only the balance text is updated and the
        // adapter keeps whatever list it had.
        if (LiveRoomGiftsManager.getInstance().getAllGifts() != null
                && LiveRoomGiftsManager.getInstance().getAllGifts().size() != 0) {
            List<NewGift> newGifts = new ArrayList<NewGift>();

            // Each gift is wrapped in a fresh NewGift marked unselected, so reloading clears any
            // highlight.
            for (GiftInfo info : LiveRoomGiftsManager.getInstance().getAllGifts()) {
                NewGift newGift = new NewGift();
                newGift.setGift(info);
                newGift.setSelected(false);
                newGifts.add(newGift);
            }
            mDataList = newGifts;
            mAdapter.setDataList(mDataList, true);
        }
    }

    /**
     * A null string is ignored; otherwise the count comes from StringUtils.toInt, while the label
     * shows the string as given.
     */
    public void refreshData(String userCoin) {
        if (userCoin != null) {
            mCoinNum = StringUtils.toInt(userCoin);
            mZuanshiNum.setText(String.valueOf(userCoin));
        }
    }

}
