/*
 * Shows the live-room gift picker as a full-width bottom dialog: gifts from LiveRoomGiftsManager
 * are wrapped as NewGift items, split into pages of eight, and each ViewPager page is a grid built
 * on demand by the inner adapter. The constructor runs initView, which fills mDataList through
 * setData before the adapter and indicator read the page count, and only then sizes the window. A
 * tap on a grid cell stores the chosen GiftInfo. A tap on send works out whether it continues a
 * combo and hands the gift, the combo flag and the coin count to the listener. refreshData keeps
 * the shown coin balance and mCoinNum in step.
 */
package com.seldaro.yxgllib.view;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldaro.dq_library_union.R;
import com.seldaro.yxgllib.manager.LiveRoomGiftsManager;
import com.seldaro.yxgllib.model.GiftInfo;
import com.seldaro.yxgllib.model.NewGift;
import com.seldaro.yxgllib.tools.StringUtils;
import com.seldaro.yxgllib.ui.adapter.LiveRoomGiftAdapter;
import com.seldaro.yxgllib.ui.widget.LiveGiftPointIndicator;
import com.seldaro.yxgllib.uitls.IntentForwardUtils;
import com.seldaro.yxgllib.uitls.WLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播选择礼物dialog
 */

public class LiveChooseGiftDialog extends Dialog {

    private ChooseGiftPagerAdaper mAdapter;
    private Activity mContext;
    private LayoutInflater mInfalter;
    private TextView mZuanshiNum;
    private TextView mSend;
    private RelativeLayout mRlRecharge;
    private OnSenClickListener mListener;
    private GiftInfo mChoosedGift;
    private ViewPager mGiftViewpAger;
    /**
     * Gid of the last gift sent, as a string; a send only counts as a combo when the current gid
     * matches it.
     */
    private String mLastSendGiftId = "";
    private LiveGiftPointIndicator mIndicator;
    private int mCoinNum = 0;//鑫钻的值
    /**
     * Combo window in milliseconds: a repeat send within 5000 ms of the previous send can be a
     * combo.
     */
    private static final int SEND_GIFT_HITCOMBO_MOST_TIME = 5 * 1000;
    /**
     * Cells per page; the page count and the padding of the last page both rely on it.
     */
    private static final int MAX_PAGE_GIFT_NUM = 8;
    /**
     * Starts at 0, so the first send lies far outside the combo window.
     */
    private long mCurrentTime;//最近一次点击的时间，直接送礼物就给当前时间
    /**
     * Gift list behind every page; setData replaces it only when the manager has gifts, otherwise
     * it keeps its previous contents.
     */
    private List<NewGift> mDataList = new ArrayList<>();

    public LiveChooseGiftDialog(Activity context,int coin) {
        // The content view is set in initView before the window attributes below are changed.
        super(context, R.style.MyDialogStyleBottom_Gift);
        mContext = context;
        mInfalter = LayoutInflater.from(context);
        mCoinNum = coin;
        initView();
        Window window = this.getWindow();
        WindowManager manager = window.getWindowManager();
        // 获取对话框当前的参数值
        WindowManager.LayoutParams p = window.getAttributes();
        Display d = manager.getDefaultDisplay(); // 获取屏幕宽、高
        // Stretches the dialog to the full display width; together with BOTTOM gravity it sits as
        // a sheet along the bottom edge of the screen.
        p.width = d.getWidth();
        this.getWindow().setAttributes(p);
        window.setGravity(Gravity.BOTTOM);
        this.setCanceledOnTouchOutside(true);
    }


    public void setOnSendClickListener(OnSenClickListener l) {
        mListener = l;
    }


    private void initView() {
        setContentView(R.layout.live_gift_layout);
        mZuanshiNum = (TextView) findViewById(R.id.zuanshi_num);
        mSend = (TextView) findViewById(R.id.btn_send_gift);
        mGiftViewpAger = (ViewPager) findViewById(R.id.gift_viewpager);
        mIndicator = (LiveGiftPointIndicator) findViewById(R.id.piont);
        mRlRecharge = (RelativeLayout) findViewById(R.id.rl_recharge);
        // setData must run before the adapter is created and before setSize below, because both
        // read mDataList for the page count.
        setData();
        mAdapter = new ChooseGiftPagerAdaper();
        mGiftViewpAger.setAdapter(mAdapter);
        mRlRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentForwardUtils.gotoUserWealthActivity(mContext);
            }
        });

        mGiftViewpAger.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Keeps the dot indicator on the page the user swiped to.
                mIndicator.setCurrItem(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // One dot per page; with no gifts this is 0.
        mIndicator.setSize(getGiftMostPage());


        //发送点击通知送礼物
        mSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens until a gift cell has been tapped, so send does nothing while
                // mChoosedGift is null.
                if (mChoosedGift != null) {
                    //如果在5s内就具有连击特效，否则没有
                    boolean isNeedHitCombo = false;
                    WLog.d("good","hitTime："+String.valueOf(System.currentTimeMillis()-mCurrentTime));
                    // A combo needs both a gift that allows continuity and a send less than 5000
                    // ms after the last one. For example, sends at t and t+3000 give true, while
                    // sends at t and t+6000 give false. The timestamp is refreshed in both
                    // branches, so every send restarts the window.
                    if(mChoosedGift.getContinuity() && System.currentTimeMillis()-mCurrentTime < SEND_GIFT_HITCOMBO_MOST_TIME) {
                        mCurrentTime = System.currentTimeMillis();
                        isNeedHitCombo = true;
                    } else {
                        mCurrentTime = System.currentTimeMillis();
                        isNeedHitCombo = false;
                    }
                    //如果两次点击不是同一个礼物也是不连击的
                    if(!mLastSendGiftId.equals(String.valueOf(mChoosedGift.getGid()))) {
                        isNeedHitCombo = false;
                    }
                    mLastSendGiftId = String.valueOf(mChoosedGift.getGid());
                    // mListener is called directly, so setOnSendClickListener must be called
                    // before the user can press send.
                    mListener.onSendClick(mChoosedGift,isNeedHitCombo,mCoinNum);
                }
            }
        });
    }


    /**
     * 单个礼物被点击
     */
    private void onGiftItemClick(NewGift g) {
        // Placeholder cells that pad the last page carry a null gift and are ignored here, so they
        // never enable send.
        if (g != null && g.getGift() != null) {
            mSend.setSelected(true);
            mSend.setEnabled(true);
            mChoosedGift = g.getGift();
        }
    }


    public void setData() {
        // The coin text is refreshed on every call, even when there are no gifts.
        mZuanshiNum.setText(String.valueOf(mCoinNum));
        if (LiveRoomGiftsManager.getInstance().getAllGifts() == null
                || LiveRoomGiftsManager.getInstance().getAllGifts().size() == 0) {
        } else {
            List<NewGift> list = new ArrayList<>();
            // Each GiftInfo is wrapped in a fresh NewGift with selected false, so reloading drops
            // any earlier selection flags.
            for (GiftInfo gift : LiveRoomGiftsManager.getInstance().getAllGifts()) {
                NewGift g = new NewGift();
                g.setGift(gift);
                g.setSelected(false);
                list.add(g);
            }
            mDataList = list;
        }
    }


    /**
     * 总共有多少页礼物
     */
    private int getGiftMostPage() {
        if (mDataList == null || mDataList.size() == 0) {
            return 0;
        }
        // Ceiling division by eight: 16 gifts give 16 / 8 = 2 pages, and 17 gifts give 17 / 8 + 1
        // = 3 pages.
        if (mDataList.size() % MAX_PAGE_GIFT_NUM == 0) {
            return mDataList.size() / MAX_PAGE_GIFT_NUM;
        }
        return mDataList.size() / MAX_PAGE_GIFT_NUM + 1;
    }


    /**
     * 根据当前第几页，取相应的gift数据
     *
     * @param postion 从0开始
     */
    public List<NewGift> getPageGiftList(int postion) {
        // An out-of-range page or an empty list returns null rather than an empty list.
        if (postion > getGiftMostPage() - 1 || mDataList == null || mDataList.size() == 0) {
            return null;
        }
        List<NewGift> list = new ArrayList<>();
        // Walks the eight indices of this page, e.g. page 2 covers 16 to 23; indices past the end
        // of mDataList are skipped.
        for (int i = postion * MAX_PAGE_GIFT_NUM; i >= postion * MAX_PAGE_GIFT_NUM && i < (postion + 1) * MAX_PAGE_GIFT_NUM; i++) {
            if (i < mDataList.size()) {
                list.add(mDataList.get(i));
            }
        }
        //如果查询到的数据比原有数目少，补上空礼物数据
        if (list != null && list.size() > 0 && list.size() < MAX_PAGE_GIFT_NUM) {
            for (int j = list.size(); j < MAX_PAGE_GIFT_NUM; j++) {
                NewGift giftTmp = new NewGift();
                giftTmp.setGift(null);
                giftTmp.setSelected(false);
                list.add(giftTmp);
            }
        }
        return list;
    }


    /**
     * 刷新页面Coin数目，显示数据
     */
    public void refreshData(String strCoin) {
        if (strCoin != null) {
            // The number is parsed by StringUtils.toInt while the text view shows the string as
            // passed; a null string leaves both untouched.
            int coin = StringUtils.toInt(strCoin);
            mCoinNum = coin;
            mZuanshiNum.setText(String.valueOf(strCoin));
        }
    }

    /**
     * 送礼物通知接口
     */
    public interface OnSenClickListener {
        /**
         * Receives the chosen gift, whether it continues a combo, and the coin count last set on
         * the dialog.
         */
        void onSendClick(GiftInfo mChoosedGift,boolean isNeedHitCombo,int coin);
    }


    /**
     * 礼物左右滑动
     */
    public class ChooseGiftPagerAdaper extends PagerAdapter {
        private LayoutInflater mLayoutInflater;

        public ChooseGiftPagerAdaper() {
            mLayoutInflater = LayoutInflater.from(getContext());
        }


        @Override
        public int getCount() {
            // Pages are counted from the current mDataList each time the pager asks.
            return getGiftMostPage();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as its key, so an identity comparison
            // is enough.
            return (View) arg1 == arg0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each instantiation builds a new grid and adapter for this page; destroyItem just
            // removes the view, so nothing is reused.
            View view = getEmoView(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object obj) {
            container.removeView((View) obj);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }


        private View getEmoView(int postion) {
            GridView gridView = (GridView) mLayoutInflater.inflate(R.layout.gift_grid_view_layout, null);
            LiveRoomGiftAdapter adapter = new LiveRoomGiftAdapter(getContext());
            gridView.setAdapter(adapter);
            // Receives null for an out-of-range page, otherwise a list of exactly eight items.
            adapter.setDataList(getPageGiftList(postion));
            // Taps on top and bottom cells both lead to the same selection handler.
            adapter.setOnItemListener(new LiveRoomGiftAdapter.OnTopOrBottomClickListener() {
                @Override
                public void onTopItemClick(NewGift giftTop) {
                    onGiftItemClick(giftTop);
                }

                @Override
                public void onBottomItemClick(NewGift giftBottom) {
                    onGiftItemClick(giftBottom);
                }
            });
            return gridView;
        }
    }

}
