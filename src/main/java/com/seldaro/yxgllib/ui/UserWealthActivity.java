/*
 * Shows the user's two balances and a list of recharge products, and starts a purchase through
 * either Alipay or WeChat Pay. Setup waits for onActivityDisplayFinished: it registers for UI
 * event 1095, builds the header that holds the balance views and the payment-method toggles, loads
 * the balances behind a progress dialog, and starts the product-list refresh. The mIsAliPay flag,
 * set by the header toggles, chooses which cached product list the adapter shows and which order
 * path gotoRecharge takes. After an Alipay result of 1 or a 1095 event, the balances are fetched
 * again and the deposit balance is broadcast as event 1055.
 */
package com.seldaro.yxgllib.ui;

import CSProtocol.CSProto;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seldaro.common.WanbaResultCallBack;
import com.seldaro.dq_library_union.R;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.event.listener.UIEventListener;
import com.seldaro.yxgllib.WBApplication;
import com.seldaro.yxgllib.login.LoginManager;
import com.seldaro.yxgllib.manager.AlipayManager;
import com.seldaro.yxgllib.ui.adapter.UserWealthAdapter;
import com.seldaro.yxgllib.ui.widget.msglist.MessagePage;
import com.seldaro.yxgllib.uitls.IntentForwardUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class UserWealthActivity extends NewBaseActivity implements MessagePage.MessagePageDataSource, View.OnClickListener, UIEventListener {
    private MessagePage mMessage;
    private UserWealthAdapter mAdapter;
    private ImageView mBack;
    private LinearLayout mRecord;
    //钻石余额
    private TextView mZuanshiNUm;
    //太阳币余额
    private TextView mTaiyangbiNum;

    private ImageView mAliPay;
    private ImageView mWeixinPay;

    //充值方式
    private TextView mTvAliPay;
    private TextView mTvWeixin;

    private LinearLayout mRlWeixin;
    private LinearLayout mRlAliPay;

    /**
     * Defaults to true to match the Alipay row that initHeader marks selected. Only onClick
     * changes it, and gotoRecharge and doRefresh read it.
     */
    private boolean mIsAliPay = true;

    /**
     * Both lists start empty, so switching tabs before the first successful refresh hands the
     * adapter an empty list rather than null. doRefresh replaces both lists with the server's
     * lists.
     */
    private List<CSProto.GoodsItem> mAliPayList = new ArrayList<CSProto.GoodsItem>();
    private List<CSProto.GoodsItem> mWeixinPayList = new ArrayList<CSProto.GoodsItem>();

    /**
     * 微信支付相关的
     */
    private IWXAPI mWxapi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_wealth_layout);
    }

    @Override
    public void onActivityDisplayFinished() {
        super.onActivityDisplayFinished();
        // The listener is registered here rather than in onCreate. onDestroy removes the same 1095
        // listener, so the engine stops delivering events to this activity once it is destroyed.
        registerUIEvent();
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterUIEvent();
    }

    private void registerUIEvent() {
        AppEngine.getInstance().getEventController().addUIEventListener(1095, this);
    }

    private void unRegisterUIEvent() {
        AppEngine.getInstance().getEventController().removeUIEventListener(1095, this);
    }

    private void init() {
        mMessage = (MessagePage) findViewById(R.id.messagePage);
        mBack = (ImageView) findViewById(R.id.ivBack);
        mRecord = (LinearLayout) findViewById(R.id.rlRecord);
        // initHeader must run before setUserWalth, because the balance callback writes into
        // mZuanshiNUm and mTaiyangbiNum, which are only assigned while the header is inflated.
        mMessage.addHeaderView(initHeader());
        mAdapter = new UserWealthAdapter(getContext());
        mMessage.setAdapter(mAdapter);
        mMessage.setDataSource(this);
        mBack.setOnClickListener(this);
        mRecord.setOnClickListener(this);
        // Left and right clicks both go through gotoRecharge, so either cell starts the same order
        // flow for its own item.
        mAdapter.setOnItemClickListener(new UserWealthAdapter.OnRechargeItemClick() {
            @Override
            public void onLeftItemClik(CSProto.GoodsItem item) {
                gotoRecharge(item);
            }

            @Override
            public void onRightItemClik(CSProto.GoodsItem item) {
                gotoRecharge(item);
            }
        });

        setUserWalth();
        // Starts the product-list load through the MessagePage data source, in parallel with the
        // balance request started just above.
        mMessage.performRefresh();
    }

    /**
     * A null item is ignored. The payment method is read at click time, so the most recent tab
     * switch decides which order path a purchase takes.
     */
    private void gotoRecharge(CSProto.GoodsItem item) {
        if (item != null) {
            if (mIsAliPay) {
                oderAlipay(item);
            } else {
                oderWeixin(item);
            }
        }
    }

    /**
     * Asks the server to create a WeChat order for the goods id. A null result or a non-success
     * rcode shows oder_failed, and a network error shows network_erro. Every branch closes the
     * progress dialog; on success it closes before handing off to the WeChat app.
     */
    private void oderWeixin(CSProto.GoodsItem item) {
        showProgressDialog();
        HttpHelper.setWeixinOder(item.getId(), new WanbaResultCallBack<CSProto.SetWxOrderProductSC>() {
            @Override
            public void onCallback(CSProto.SetWxOrderProductSC result) {
                if (result != null && result.getRcode() == CSProto.eResultCode.RESULT_CODE_SUCC) {
                    removeProgressDialog();
                    useWeixinPay(result);
                } else {
                    removeProgressDialog();
                    Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.oder_failed), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void netErroCallBack() {
                removeProgressDialog();
                Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.network_erro), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Every PayReq field comes from the server's order response, and no payment result comes back
     * through this method.
     */
    private void useWeixinPay(CSProto.SetWxOrderProductSC result) {
        // The SDK instance is created and the app is registered again on every purchase, before
        // sendReq.
        mWxapi = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID");
        mWxapi.registerApp("YOUR_WEIXIN_APP_ID");
        PayReq request = new PayReq();
        request.appId = result.getAppId();
        request.prepayId = result.getPrepayId();
        request.partnerId = result.getPartnerId();
        request.nonceStr = result.getNonceStr();
        request.timeStamp = result.getTimestamp();
        request.packageValue = result.getPackage();
        request.sign = result.getSign();
        mWxapi.sendReq(request);

    }

    /**
     * Creates an order for the PAY_PLATFORM_ALIPAY platform. On success the progress dialog stays
     * open and is closed only in useAliPay's result handler, so one dialog spans both order
     * creation and payment.
     */
    private void oderAlipay(CSProto.GoodsItem item) {
        showProgressDialog();
        HttpHelper.setRechargeOder(item.getId(), CSProto.ePayPlatform.PAY_PLATFORM_ALIPAY, new WanbaResultCallBack<CSProto.LiveOrderProductSC>() {
            @Override
            public void onCallback(CSProto.LiveOrderProductSC result) {
                if (result != null && result.getRcode() == CSProto.eResultCode.RESULT_CODE_SUCC) {
                    useAliPay(result);
                } else {
                    removeProgressDialog();
                    Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.oder_failed), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void netErroCallBack() {
                removeProgressDialog();
                Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.network_erro), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void useAliPay(CSProto.LiveOrderProductSC result) {
        AlipayManager.getInstance().liveCallAliPay(result.getOrderId(), String.valueOf(result.getPrice()), result.getNotifyUrl(), result.getCoinNum(), this, new AlipayManager.OnAliPayResultListener() {
            @Override
            public void onAliPayResult(final int result) {
                // The result is posted through mHandler, so the dialog and the toasts are changed
                // from that handler's thread rather than the thread the Alipay listener runs on.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        removeProgressDialog();
                        // A result of 1 shows order_suc, refreshes the balances only when a login
                        // user exists, and logs the analytics event. A result of 2 shows
                        // order_pay_fail, 3 shows order_confirm_agian, and any other value only
                        // closes the dialog.
                        if (result == 1) {
                            Toast.makeText(getContext(), getString(R.string.order_suc), Toast.LENGTH_SHORT).show();
                            if (LoginManager.getInstance().getLoginUserInfo() != null) {
                                getWealthNow();
                            }
                            MobclickAgent.onEvent(UserWealthActivity.this, "104", "CZCG");
                        } else if (result == 2) {
                            Toast.makeText(getContext(), getString(R.string.order_pay_fail), Toast.LENGTH_SHORT).show();
                        } else if (result == 3) {
                            Toast.makeText(getContext(), getString(R.string.order_confirm_agian), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    /**
     * Used for the first load, which shows the dialog. Later refreshes call getWealthNow directly,
     * and each of its callback branches calls removeProgressDialog.
     */
    private void setUserWalth() {
        showProgressDialog();
        getWealthNow();
    }

    /**
     * On Succ, the deposit goes to the zuanshi view and the withdraw value to the taiyangbi view.
     * The deposit is then dispatched as event 1055; for example, a coinDeposit of 120 displays
     * "120" and becomes msg.obj. A null result or any other ret shows caifu_faied.
     */
    private void getWealthNow() {
        HttpHelper.getUserWealth(new WanbaResultCallBack<CSProto.GetUserWealthSC>() {
            @Override
            public void onCallback(CSProto.GetUserWealthSC result) {
                if (result != null && result.getRet() == CSProto.eCommRet.Succ) {
                    removeProgressDialog();
                    mZuanshiNUm.setText(String.valueOf(result.getCoinDeposit()));
                    mTaiyangbiNum.setText(String.valueOf(result.getCoinWithdraw()));
                    Message msg = AppEngine.getInstance().getEventDispatcher().obtainMessage(1055);
                    msg.obj = result.getCoinDeposit();
                    AppEngine.getInstance().getEventDispatcher().dispatchMessage(msg);
                } else {
                    removeProgressDialog();
                    Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.caifu_faied), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void netErroCallBack() {
                removeProgressDialog();
                Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.network_erro), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private View initHeader() {
        // The header is inflated with a null parent and no attachment, because
        // MessagePage.addHeaderView places it in the list.
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.user_wealth_header_layout, null, false);
        mZuanshiNUm = (TextView) headerView.findViewById(R.id.zuanshi_num);
        mTaiyangbiNum = (TextView) headerView.findViewById(R.id.taiyangbi_num);
        mAliPay = (ImageView) headerView.findViewById(R.id.icon_alipay);
        mWeixinPay = (ImageView) headerView.findViewById(R.id.icon_weixin);
        mTvAliPay = (TextView) headerView.findViewById(R.id.tv_alipay);
        mTvWeixin = (TextView) headerView.findViewById(R.id.tv_weixin);
        mRlWeixin = (LinearLayout) headerView.findViewById(R.id.rl_weixin);
        mRlAliPay = (LinearLayout) headerView.findViewById(R.id.rl_alipay);

        // The initial selection marks Alipay, which matches the default of mIsAliPay.
        mAliPay.setSelected(true);
        mTvAliPay.setSelected(true);
        mWeixinPay.setSelected(false);
        mTvWeixin.setSelected(false);
        mRlAliPay.setOnClickListener(this);
        mRlWeixin.setOnClickListener(this);
        return headerView;
    }


    @Override
    public boolean doLoadMore() {
        // The product list has no paging.
        return false;
    }

    /**
     * Fetches both product lists in one request and caches them, so tab switches need no new
     * request. On success the adapter gets the list for the current method, the refresh completes
     * with (false, true) and the no-more footer is removed. A null result, a bad rcode or a
     * network error completes with (true, false). The method returns true at once, while the
     * request finishes later.
     */
    @Override
    public boolean doRefresh() {
        HttpHelper.getRechargeList(new WanbaResultCallBack<CSProto.LiveGetProductsSC>() {
            @Override
            public void onCallback(CSProto.LiveGetProductsSC result) {
                if (result != null && result.getRcode() == CSProto.eResultCode.RESULT_CODE_SUCC) {
                    mAliPayList = result.getAlipayItemsList();
                    mWeixinPayList = result.getWechatItemsList();
                    if (mIsAliPay) {
                        mAdapter.setDataList(result.getAlipayItemsList());
                    } else {
                        mAdapter.setDataList(result.getWechatItemsList());
                    }
                    mMessage.completeRefresh(false, true);
                    mMessage.deleteNoMoreDateFoot();
                } else {
                    mMessage.completeRefresh(true, false);
                }
            }

            @Override
            public void netErroCallBack() {
                mMessage.completeRefresh(true, false);
            }
        });
        return true;
    }

    @Override
    protected void handleHttpResponse(Message msg) {

    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.ivBack) {
            finish();
        } else if (id == R.id.rl_alipay) {
            mIsAliPay = true;
            mAliPay.setSelected(true);
            mTvAliPay.setSelected(true);
            mWeixinPay.setSelected(false);
            mTvWeixin.setSelected(false);
            mAdapter.setDataList(mAliPayList);
        } else if (id == R.id.rl_weixin) {
            mIsAliPay = false;
            mAliPay.setSelected(false);
            mTvAliPay.setSelected(false);
            mWeixinPay.setSelected(true);
            mTvWeixin.setSelected(true);
            mAdapter.setDataList(mWeixinPayList);
        } else if (id == R.id.rlRecord) {
            IntentForwardUtils.gotoRechargeRecordActivity(getContext());
        }

    }

    @Override
    public void handleUIEvent(Message msg) {
        // Event 1095 refetches the balances without a dialog and logs the same analytics event as
        // an Alipay result of 1.
        switch (msg.what) {
            case 1095:
                getWealthNow();
                MobclickAgent.onEvent(UserWealthActivity.this, "104", "CZCG");
                break;
        }
    }
}
