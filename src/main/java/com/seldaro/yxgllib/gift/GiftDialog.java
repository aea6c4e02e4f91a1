/*
 * Bottom dialog for choosing and sending a gift. It shows the user's coin balance, fetched from
 * the server when the dialog is built and replaceable through refreshData, and a gift gallery
 * added by setData. Picking a gift in the gallery selects the send button and records the gift.
 * Pressing send decides whether this send continues a combo and hands the result to onSendGift.
 * The recharge button opens the wealth screen and closes the dialog.
 */
package com.seldaro.yxgllib.gift;

import CSProtocol.CSProto;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldaro.common.WanbaResultCallBack;
import com.seldaro.dq_library_union.R;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgllib.model.Gift;
import com.seldaro.yxgllib.tools.StringUtils;
import com.seldaro.yxgllib.ui.NewBaseActivity;
import com.seldaro.yxgllib.ui.adapter.GiftAdapter;
import com.seldaro.yxgllib.uitls.IntentForwardUtils;
import com.seldaro.yxgllib.view.GridViewGallery;

import java.util.List;

public class GiftDialog extends Dialog implements View.OnClickListener, DialogInterface.OnShowListener, DialogInterface.OnDismissListener {

    private NewBaseActivity mContext;
    private RelativeLayout mGiftParent;
    private TextView mijuanTv;
    private TextView mRechargeTv;
    private TextView miCoinTv;
    private TextView mSendGiftTv;
    private RelativeLayout mRlRecharge;
    private View mRootView;
    private int pageIndex = 0;
    private int offset = 6;
    private GiftAdapter mAdapter;
    private GridView mGridView;
    private GridViewGallery mGallery;
    private Gift mGift;

    /**
     * Gift id of the previous send; it starts empty, so the first send never counts as a combo.
     */
    private String mCurrentGiftId = "";
    /**
     * Time in ms of the previous send, updated on every send whether or not it combos.
     */
    private long mCurrentTime;
    private boolean hitCombo; //是否连击
    private LinearLayout mLayout;
    /**
     * Coin balance passed to onSendGift; set by the server reply or by refreshData.
     */
    private int mCoinNum = 0;

    public GiftDialog(NewBaseActivity context) {
        super(context, R.style.MyDialogStyleBottom_Gift);
        this.mContext = context;
        initView();
        Window window = getWindow();
        WindowManager m = window.getWindowManager();
        WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
        p.width = m.getDefaultDisplay().getWidth(); // 宽度设置为屏幕的宽度
        // E.g. a 1920-pixel-high display gives 768.
        p.height = (int) (m.getDefaultDisplay().getHeight() / 2.5);  //高度设置为屏幕的0.4
        window.setAttributes(p); // 设置生效
        window.setGravity(Gravity.BOTTOM); // 设置显示在底部
        // Tapping outside dismisses; the dialog registers itself for its own show and dismiss
        // events.
        setCanceledOnTouchOutside(true);
        setOnShowListener(this);
        setOnDismissListener(this);
    }


    private void initView() {
        mRootView = getLayoutInflater().inflate(R.layout.isplay_dialog_gift, null);
        mGiftParent = (RelativeLayout) mRootView.findViewById(R.id.giftParent);
        mGiftParent.getBackground().setAlpha(200);
        setContentView(mGiftParent);
        mRlRecharge = (RelativeLayout) mRootView.findViewById(R.id.rl);
        mSendGiftTv = (TextView) mRootView.findViewById(R.id.btn_send_gift);
        mRechargeTv = (TextView) mRootView.findViewById(R.id.tv_recharge);
        miCoinTv = (TextView) mRootView.findViewById(R.id.tv_mi_coin);
        // Send starts unselected, and onClick ignores it until the gallery reports a chosen gift.
        mSendGiftTv.setSelected(false);
        mSendGiftTv.setOnClickListener(this);
        mRechargeTv.setOnClickListener(this);
        // 获取麦币
        HttpHelper.getUserWealth(new WanbaResultCallBack<CSProto.GetUserWealthSC>() {

            @Override
            public void onCallback(CSProto.GetUserWealthSC mGetUserWealthSC) {
                // A failed or missing reply leaves the balance as it was; network errors are
                // ignored.
                if (mGetUserWealthSC == null || mGetUserWealthSC.getRet() != CSProto.eCommRet.Succ)
                    return;
                mCoinNum = mGetUserWealthSC.getCoinDeposit();
                miCoinTv.setText(String.valueOf(mCoinNum));
            }

            @Override
            public void netErroCallBack() {
            }
        });
    }

    public void setData(List<Gift> data) {
        //动态添加礼物列表
        if (data == null || data.isEmpty())
            return;
        // The gallery's callbacks keep the send button's selected state and mGift in step with the
        // user's choice; each call adds one more gallery to ll_gallery.
        mGallery = new GridViewGallery(getContext(), data) {
            @Override
            public void onGiftSendBtnStyle() {
                mSendGiftTv.setSelected(true);
            }

            @Override
            public void reSetSendBtnStyle() {
                mSendGiftTv.setSelected(false);
            }

            @Override
            public void getGift(Gift gift) {
                mGift = gift;
            }
        };
        mSendGiftTv.setSelected(false);
        mLayout = (LinearLayout) findViewById(R.id.ll_gallery);
        mLayout.addView(mGallery);
    }


    //刷新数据
    public void refreshData(String userCoin,String userCoupon){
        // Both strings must be non-null; the coin text is shown as given, while mCoinNum gets its
        // StringUtils.toInt parse.
        if(userCoupon == null || userCoin == null) return;
        mCoinNum = StringUtils.toInt(userCoin);
        miCoinTv.setText(String.valueOf(userCoin));
    }
    @Override
    public void onShow(DialogInterface dialog) {
    }

    @Override
    public void onClick(View v) {
        if (v == mRechargeTv) {
            IntentForwardUtils.gotoUserWealthActivity(getContext());
            dismiss();
        } else if (v == mSendGiftTv) {
            if (mSendGiftTv.isSelected() && mGift != null) {
                String currentGiftId = mGift.getGid();
                //连击逻辑
                if ("1".equals(mGift.getContinuity()) && System.currentTimeMillis() - mCurrentTime < StringUtils.toInt(mGift.getContinuity_max_time()) * 1000) {
                    // A send combos when the gift allows continuity ("1") and the last send was
                    // within continuity_max_time seconds; e.g. "5" gives 5000 ms, so sends at 0
                    // and 3000 ms combo but a third at 9000 ms does not.
                    mCurrentTime = System.currentTimeMillis();
                    hitCombo = true;
                } else {
                    hitCombo = false;
                    mCurrentTime = System.currentTimeMillis();
                }

                // Switching to a different gift always breaks the combo and makes that gift the
                // new reference.
                if (!mCurrentGiftId.equals(currentGiftId)) {
                    mCurrentGiftId = currentGiftId;
                    hitCombo = false;
                }
                onSendGift(currentGiftId, mGift, hitCombo, mCoinNum);
            }
        }
    }


    /**
     * Empty here, so a send has no effect unless a subclass overrides this method.
     */
    protected void onSendGift(String gid, Gift gift, boolean isHitCombo, int coinNum) {

    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }
}
