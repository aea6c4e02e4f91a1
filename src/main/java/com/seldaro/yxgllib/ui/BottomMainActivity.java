/*
 * Hosts the main screen: a four-page MainPager (home, follow, community list, mine) driven by two
 * interchangeable bottom tab bars, one shown to anchor-verified users and one to everyone else.
 * onCreate reads the login-origin flag, registers for three UI events, builds the layout, then
 * fetches gift and upload config and may log in again with a stored session id. A tab tap goes
 * through onClick, which decides whether the target fragment should refresh and then moves the
 * pager; the page-change listener then highlights the matching tab and records the page in
 * mCurrChildId. The per-tab tap timestamps and mCurrChildId together drive that refresh rule, and
 * two back presses within two seconds end the process.
 */
package com.seldaro.yxgllib.ui;

import CSProtocol.CSProto;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seldaro.common.Utils;
import com.seldaro.common.WanbaResultCallBack;
import com.seldaro.dq_library_union.R;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.event.listener.UIEventListener;
import com.seldaro.yxgllib.gif.GiftUtils;
import com.seldaro.yxgllib.login.LoginManager;
import com.seldaro.yxgllib.ui.adapter.FragmentPagerAdapter;
import com.seldaro.yxgllib.ui.fragment.HomePageFragment;
import com.seldaro.yxgllib.ui.fragment.SunLiveFollowFragment;
import com.seldaro.yxgllib.ui.fragment.SunLiveMineFragment;
import com.seldaro.yxgllib.ui.widget.MainPager;
import com.seldaro.yxgllib.uitls.IntentForwardUtils;
import com.seldaro.yxgllib.view.AddPublishDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

public class BottomMainActivity extends NewBaseActivity implements View.OnClickListener,
        UIEventListener {

    /**
     * The PAGE_* values are both pager positions and values of mCurrChildId; getItem,
     * onPageSelected and setFragmentRefresh all depend on them staying 0 to 3, matching
     * PAGE_COUNT.
     */
    public static final int PAGE_COUNT = 4;
    public static final int PAGE_HOME = 0;
    public static final int PAGE_GUANZHU = 1;
    public static final int PAGE_XINGBULUO = 2;
    public static final int PAGE_MINE = 3;
    /**
     * Intent extra key read by hanleIntent; when the extra is true, onCreate skips the session-id
     * login.
     */
    public final static String FROM_LOGIN_ACTIVITY = "FROM_LOGIN_ACTIVITY";

    private TextView tvHome, tvZq, tvLive, tvMine;
    private ImageView ivZqBadge;
    private RelativeLayout relHome, relGuanzhu, relXingluo, relMine, rel_add;

    private MainPager mViewPager;
    private FragmentPagerAdapter mAdapter;
    private CommunityListFragment mCommunityFragment;
    private SunLiveFollowFragment mHomeFollowFragment;
    private HomePageFragment mHomePageFragment;
    private SunLiveMineFragment mMineFragment;
    private long mBackPressed;
    private static final int TIME_INTERVAL = 2000; // 还有两秒回退这次,就close掉应用
    /**
     * Holds the page last reported through onPageSelected, not the page being tapped; onClick
     * compares it before switching, so equality means the user tapped the tab already on screen.
     */
    private int mCurrChildId = 0;
    private TextView tvMineBadge, tvMineBadgeSmall;
    private  Timer mTimer;
    private  TimerTask mTimerTask;
    /**
     * 300 * 1000 ms, that is five minutes, used as the period of the fixed-rate timer.
     */
    private  final int TIMERDELAY = 300 * 1000;

    // for anchor and fans bottombarevent
    private RelativeLayout mAnchorBottomBar;
    /**
     * Second tab bar mirroring the fields above; every branch that sets bar visibility shows
     * exactly one of the two bars, chosen by anchor verification.
     */
    private TextView tvFansHome ;// TextView Id
    private TextView tvFansZq ;
    private TextView tvFansLive ;
    private TextView tvFansMine ;
    private RelativeLayout relFansHome ;
    private RelativeLayout relFansGuanzhu ;
    private RelativeLayout relFansXingluo ;
    private RelativeLayout relFansMine ;
    private LinearLayout mFansBottomBar ;

    /**
     * Set by hanleIntent; stays false when the intent lacks the extra.
     */
    private boolean mIsFromLoginActivity = false;

    /**
     * Time of the last tap on each refreshing tab, seeded in initLayout; swiping to a page does
     * not update them, and the mine tab has no timestamp.
     */
    private long mLastHomeTime;
    private long mLastFollowTime;
    private long mLastXingbuluoTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragement_main);
        // handleUIEvent uses views that initLayout assigns, so its cases rely on init having run
        // by the time an event arrives.
        registerEvent();
        // Must run before loginIfNeed, which reads the flag set here.
        hanleIntent();
        handlePushInfo();
        init();
        GiftUtils.getGiftList(getContext());
        getQiniuConfig();
        // Runs last; on an expired session it finishes this activity.
        loginIfNeed();
    }

    /** The upload token and image domain, handed to the CommonHandler (what 1, arg1 1405) that keeps them. */
    private void getQiniuConfig() {
        HttpHelper.getQiniuConfigInfo(new WanbaResultCallBack<CSProto.AdditiveQiNiuAuthSC>() {
            @Override
            public void onCallback(CSProto.AdditiveQiNiuAuthSC sc) {
                AppEngine.getInstance().getCommonHandler().obtainMessage(1, 1405, 0, sc).sendToTarget();
            }

            // On a network error no message is sent, so the handler gets no config from this call
            // and nothing retries here.
            @Override
            public void netErroCallBack() {
            }
        });
    }

    private void loginIfNeed() {
        // A launch that comes from the login screen has just logged in, so the stored session id
        // is not replayed.
        if(!mIsFromLoginActivity){
            loginWithSidIfNeed();
        }
    }

    /**
     * An empty sid does nothing; a success reply goes to LoginManager; an invalid-sid reply shows
     * the expiry toast, opens login and closes this screen. Other result codes, a null reply and
     * network errors are all ignored.
     */
    public void loginWithSidIfNeed() {
        String sid = AppEngine.getInstance().getSettings().getUserSessionId();
        if (!TextUtils.isEmpty(sid)) {
            HttpHelper.userLoginWithSid(new WanbaResultCallBack<CSProto.UserLoginSC>() {
                @Override
                public void onCallback(CSProto.UserLoginSC msg) {
                    if (msg != null && msg.getRcode() == CSProto.eResultCode.RESULT_CODE_SUCC) {
                        LoginManager.getInstance().handleLoginResult(msg);
                    } else if (msg != null
                            && msg.getRcode() == CSProto.eResultCode.RESULT_CODE_INVALID_SID) {
                        Toast.makeText(AppEngine.getInstance().getContext(),
                                AppEngine.getInstance().getContext()
                                        .getString(R.string.login_time_expire), Toast.LENGTH_LONG)
                                .show();
                        LoginManager.getInstance().doLogin(
                                AppEngine.getInstance().getContext());
                        BottomMainActivity.this.finish();
                    }
                }
                @Override
                public void netErroCallBack() {

                }
            });
        }
    }

    private void hanleIntent() {
        Intent intent = getIntent();
        if(intent!=null){
            mIsFromLoginActivity = intent.getBooleanExtra(FROM_LOGIN_ACTIVITY, false);
        }
    }

    private void registerEvent() {
        // The three event ids here must match those removed in unReigsterEvent and handled in
        // handleUIEvent.
        AppEngine.getInstance().getEventController().addUIEventListener(1093, this);
        AppEngine.getInstance().getEventController().addUIEventListener(1018, this);
        AppEngine.getInstance().getEventController().addUIEventListener(1016, this);
    }

    private void unReigsterEvent() {
        AppEngine.getInstance().getEventController().removeUIEventListener(1093, this);
        AppEngine.getInstance().getEventController().removeUIEventListener(1018, this);
        AppEngine.getInstance().getEventController().removeUIEventListener(1016, this);
    }

    private void init() {
        initLayout();
        showRecommendAnchorInNeed();
    }

    private void showRecommendAnchorInNeed() {
        // Runs only for a logged-in user whose settings flag is still false; after 2000 ms it
        // opens the recommend-user screen and sets the flag, so later calls skip it while the flag
        // stays set.
        if(LoginManager.getInstance().isLogin()
                && !AppEngine.getInstance().getSettings().isShowRecommendAnchor()){

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    IntentForwardUtils.gotoRecommendUserActivity(getContext());
                    AppEngine.getInstance().getSettings().setShowRcommendAnchor(true);
                }
            },2000);
        }
    }

    protected void initLayout() {
        mPageName = BottomMainActivity.class.getSimpleName();

        // Seeded to now, so the first five-minute check on each tab counts from screen creation.
        mLastHomeTime = System.currentTimeMillis();
        mLastFollowTime =  System.currentTimeMillis();
        mLastXingbuluoTime =  System.currentTimeMillis();

        tvHome = (TextView) findViewById(R.id.tvHome);
        tvZq = (TextView) findViewById(R.id.tvZq);
        tvLive = (TextView) findViewById(R.id.tv_live);
        tvMine = (TextView) findViewById(R.id.tvMine);
        relHome = (RelativeLayout) findViewById(R.id.rel_home);
        relHome.setOnClickListener(this);
        relGuanzhu = (RelativeLayout) findViewById(R.id.rel_guanzhu);
        relGuanzhu.setOnClickListener(this);
        relXingluo = (RelativeLayout) findViewById(R.id.rel_xingbuluo);
        relXingluo.setOnClickListener(this);
        relMine = (RelativeLayout) findViewById(R.id.rel_mine);
        relMine.setOnClickListener(this);
        mAnchorBottomBar = (RelativeLayout) findViewById(R.id.anchorBottomBar);
        tvFansHome = (TextView) findViewById(R.id.fanstvHome);
        tvFansZq = (TextView) findViewById(R.id.fanstvZq);
        tvFansLive = (TextView) findViewById(R.id.fanstv_live);
        tvFansMine = (TextView) findViewById(R.id.fanstvMine);
        relFansHome = (RelativeLayout) findViewById(R.id.fansrel_home);
        relFansHome.setOnClickListener(this);
        relFansGuanzhu = (RelativeLayout) findViewById(R.id.fansrel_guanzhu);
        relFansGuanzhu.setOnClickListener(this);
        relFansXingluo = (RelativeLayout) findViewById(R.id.fansrel_xingbuluo);
        relFansXingluo.setOnClickListener(this);
        relFansMine = (RelativeLayout) findViewById(R.id.fansrel_mine);
        relFansMine.setOnClickListener(this);
        mFansBottomBar = (LinearLayout) findViewById(R.id.fansbottombar);
        rel_add = (RelativeLayout) findViewById(R.id.rel_add);
        rel_add.setOnClickListener(this);

        ivZqBadge = (ImageView) findViewById(R.id.ivZqBadge);
        tvMineBadge = (TextView) findViewById(R.id.tvMineBadge);
        tvMineBadgeSmall = (TextView) findViewById(R.id.tvMineBadgeSmall);

        // Constructing the adapter creates all four fragments, so the setFragmentRefresh calls
        // triggered just below find them non-null.
        mAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
        mViewPager = (MainPager) findViewById(R.id.pager);
        mViewPager.setAdapter(mAdapter);
        // These clicks run before the page-change listener is attached further down, so no
        // highlight method runs; relHome and relFansHome get their selected state from
        // setSelected(true) in onClick. Because mCurrChildId starts at PAGE_HOME, each
        // home-container click passes the refresh test and calls setRefresh on the home fragment.
        relHome.performClick();
        tvHome.performClick();
        relFansHome.performClick();
        tvFansHome.performClick();
        // Same verification rule as the 1016 case in handleUIEvent; a null user info counts as not
        // verified.
        if (LoginManager.getInstance().getLoginUserInfo() != null
                && LoginManager.getInstance().getLoginUserInfo().getAnchorVerified()) {
            mAnchorBottomBar.setVisibility(View.VISIBLE);
            mFansBottomBar.setVisibility(View.GONE);
        } else {
            mAnchorBottomBar.setVisibility(View.GONE);
            mFansBottomBar.setVisibility(View.VISIBLE);
        }

        // Verification is read again on every page change, so the highlight goes to whichever bar
        // is shown now; the hidden bar keeps its older selection.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int pos) {
                if (pos == PAGE_HOME) {
                    if (LoginManager.getInstance().getLoginUserInfo() != null
                            && LoginManager.getInstance().getLoginUserInfo().getAnchorVerified()) {
                        onHomeClick();
                    } else {
                        onFansHomeClick();
                    }
                } else if (pos == PAGE_GUANZHU) {
                    if (LoginManager.getInstance().getLoginUserInfo() != null
                            && LoginManager.getInstance().getLoginUserInfo().getAnchorVerified()) {
                        onZqClick();
                    } else {
                        onFansZqClick();
                    }
                } else if (pos == PAGE_XINGBULUO) {
                    if (LoginManager.getInstance().getLoginUserInfo() != null
                            && LoginManager.getInstance().getLoginUserInfo().getAnchorVerified()) {
                        onXingluoClick();
                    } else {
                        onFansXingluoClick();
                    }
                } else if (pos == PAGE_MINE) {
                    if (LoginManager.getInstance().getLoginUserInfo() != null
                            && LoginManager.getInstance().getLoginUserInfo().getAnchorVerified()) {
                        onMineClick();
                    } else {
                        onFansMineClick();
                    }
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int pos) {
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Must mirror registerEvent so the event controller no longer calls this destroyed
        // activity.
        unReigsterEvent();
    }

    @Override
    public void handleHttpResponse(Message msg) {

    }

    /**
     * Its constructor fills the outer fragment fields, so those fields stay null until initLayout
     * builds the adapter.
     */
    private class MyFragmentPagerAdapter extends FragmentPagerAdapter {

        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
            mHomePageFragment = new HomePageFragment();
            mHomeFollowFragment = new SunLiveFollowFragment();
            mCommunityFragment = new CommunityListFragment();
            mMineFragment = new SunLiveMineFragment();
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than 0, 1 or 2 yields the mine fragment; for example position 3
            // returns mMineFragment.
            return position == PAGE_HOME ? mHomePageFragment : position == PAGE_GUANZHU ? mHomeFollowFragment :
                    position == PAGE_XINGBULUO ? mCommunityFragment : mMineFragment;
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }
    }

    /**
     * Each highlight method clears the other three tabs of its own bar, selects its container and
     * label, and stores the page in mCurrChildId; the anchor-bar versions also log a MobclickAgent
     * event with a short tab code.
     */
    private void onFansHomeClick() {
        relFansGuanzhu.setSelected(false);
        relFansMine.setSelected(false);
        relFansHome.setSelected(true);
        tvFansZq.setSelected(false);
        tvFansMine.setSelected(false);
        tvFansHome.setSelected(true);
        relFansXingluo.setSelected(false);
        tvFansLive.setSelected(false);
        mCurrChildId = PAGE_HOME;
    }

    /**
     * Null checks guard calls made before the adapter exists; PAGE_MINE and any other value match
     * no case and do nothing.
     */
    private void setFragmentRefresh(int position) {
        switch (position){
            case PAGE_HOME:
                if(mHomePageFragment!=null){
                    mHomePageFragment.setRefresh();
                }
                break;
            case PAGE_GUANZHU:
                if(mHomeFollowFragment!=null){
                    mHomeFollowFragment.setRefresh();
                }
                break;
            case PAGE_XINGBULUO:
                if(mCommunityFragment!=null){
                    mCommunityFragment.setRefresh();
                }
                break;
        }
    }

    private void onHomeClick() {
        relGuanzhu.setSelected(false);
        relMine.setSelected(false);
        relHome.setSelected(true);
        tvZq.setSelected(false);
        tvMine.setSelected(false);
        tvHome.setSelected(true);
        relXingluo.setSelected(false);
        tvLive.setSelected(false);
        mCurrChildId = PAGE_HOME;
        MobclickAgent.onEvent(this, "1", "SY");
    }

    private void onFansZqClick() {
        relFansHome.setSelected(false);
        relFansMine.setSelected(false);
        relFansGuanzhu.setSelected(true);
        tvFansHome.setSelected(false);
        tvFansMine.setSelected(false);
        tvFansZq.setSelected(true);
        relFansXingluo.setSelected(false);
        tvFansLive.setSelected(false);
        mCurrChildId = PAGE_GUANZHU;
    }

    private void onZqClick() {
        relHome.setSelected(false);
        relMine.setSelected(false);
        relGuanzhu.setSelected(true);
        tvHome.setSelected(false);
        tvMine.setSelected(false);
        tvZq.setSelected(true);
        relXingluo.setSelected(false);
        tvLive.setSelected(false);
        mCurrChildId = PAGE_GUANZHU;
        MobclickAgent.onEvent(this, "1", "GZ");
    }

    private void onFansMineClick() {

        relFansHome.setSelected(false);
        relFansGuanzhu.setSelected(false);
        relFansMine.setSelected(true);
        tvFansHome.setSelected(false);
        tvFansZq.setSelected(false);
        tvFansMine.setSelected(true);
        relFansXingluo.setSelected(false);
        tvFansLive.setSelected(false);
        mCurrChildId = PAGE_MINE;
    }

    private void onMineClick() {
        relHome.setSelected(false);
        relGuanzhu.setSelected(false);
        relMine.setSelected(true);
        tvHome.setSelected(false);
        tvZq.setSelected(false);
        tvMine.setSelected(true);
        relXingluo.setSelected(false);
        tvLive.setSelected(false);
        mCurrChildId = PAGE_MINE;
        MobclickAgent.onEvent(this, "1", "WD");
    }

    /**
     * Reached only from the add button, through the 100 ms delayed post in onClick.
     */
    private void onAddPublishClick() {
        Dialog dialog = new AddPublishDialog( getContext());
        dialog.show();
    }

    @Override
    public void onClick(final View v) {
        // Marks the tapped view selected at once; for tab containers the pager listener later
        // applies the full highlight.
        v.setSelected(true);
        int id = v.getId();
        if (id == R.id.rel_home) {// home
            // Refreshes when the tab is already current or its last tap is five or more minutes
            // old; for example, a first tap at 0 ms and a second at 310,000 ms on another page
            // triggers a refresh, one at 200,000 ms does not.
            if(mCurrChildId==PAGE_HOME || getIsMoreThanFiveMin(mLastHomeTime)){
                setFragmentRefresh(PAGE_HOME);
            }
            // Updated after the check, so the next comparison measures from this tap.
            mLastHomeTime = System.currentTimeMillis();
            mViewPager.setCurrentItem(PAGE_HOME);
        } else if (id == R.id.rel_guanzhu) {// guanzhu
            if(mCurrChildId==PAGE_GUANZHU || getIsMoreThanFiveMin(mLastFollowTime)){
                setFragmentRefresh(PAGE_GUANZHU);
            }
            mLastFollowTime = System.currentTimeMillis();
            mViewPager.setCurrentItem(PAGE_GUANZHU);
        } else if (id == R.id.rel_mine) {// mine
            // The mine tab never refreshes and keeps no tap time.
            mViewPager.setCurrentItem(PAGE_MINE);
        } else if (id == R.id.rel_xingbuluo) {// xingbuluo
            if(mCurrChildId==PAGE_XINGBULUO || getIsMoreThanFiveMin(mLastXingbuluoTime)){
                setFragmentRefresh(PAGE_XINGBULUO);
            }
            mLastXingbuluoTime = System.currentTimeMillis();
            mViewPager.setCurrentItem(PAGE_XINGBULUO);
        } else if (id == R.id.rel_add) {// add
            // After 100 ms shows the publish dialog and clears the add button's selection, which
            // came only from setSelected(true) at the top of this method.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onAddPublishClick();
                    v.setSelected(false);
                }
            }, 100);
            Utils.avoidDuplicateSubmit(rel_add);
        } else if (id == R.id.fansrel_home) {// fanshome
            // The fans-bar branches repeat the anchor ones with the same timestamps, so taps on
            // either bar count for the same tab.
            if(mCurrChildId==PAGE_HOME || getIsMoreThanFiveMin(mLastHomeTime)){
                setFragmentRefresh(PAGE_HOME);
            }
            mLastHomeTime = System.currentTimeMillis();
            mViewPager.setCurrentItem(PAGE_HOME);
        } else if (id == R.id.fansrel_guanzhu) {// fans guanzhu
            if(mCurrChildId==PAGE_GUANZHU || getIsMoreThanFiveMin(mLastFollowTime)){
                setFragmentRefresh(PAGE_GUANZHU);
            }
            mLastFollowTime = System.currentTimeMillis();
            mViewPager.setCurrentItem(PAGE_GUANZHU);
        } else if (id == R.id.fansrel_mine) {// fans mine
            mViewPager.setCurrentItem(PAGE_MINE);
        } else if (id == R.id.fansrel_xingbuluo) {// fans xingbuluo
            if(mCurrChildId==PAGE_XINGBULUO || getIsMoreThanFiveMin(mLastXingbuluoTime)){
                setFragmentRefresh(PAGE_XINGBULUO);
            }
            mLastXingbuluoTime = System.currentTimeMillis();
            mViewPager.setCurrentItem(PAGE_XINGBULUO);
        }
    }

    private boolean getIsMoreThanFiveMin(long lastTime) {
        // Integer division truncates to whole minutes: 299,999 ms gives 4 and returns false,
        // 300,000 ms gives 5 and returns true.
        return (System.currentTimeMillis() - lastTime)/(1000*60) >= 5;
    }

    private void onFansXingluoClick() {
        relFansHome.setSelected(false);
        relFansGuanzhu.setSelected(false);
        relFansMine.setSelected(false);
        relFansXingluo.setSelected(true);
        tvFansHome.setSelected(false);
        tvFansZq.setSelected(false);
        tvFansMine.setSelected(false);
        tvFansLive.setSelected(true);
        mCurrChildId = PAGE_XINGBULUO;
    }

    private void onXingluoClick() {
        relHome.setSelected(false);
        relGuanzhu.setSelected(false);
        relMine.setSelected(false);
        relXingluo.setSelected(true);
        tvHome.setSelected(false);
        tvZq.setSelected(false);
        tvMine.setSelected(false);
        tvLive.setSelected(true);
        mCurrChildId = PAGE_XINGBULUO;
        MobclickAgent.onEvent(this, "1", "XBL");
    }


    private void updateZqBadges(int zqNewCount) {
        // A positive count shows the badge; zero or a negative count hides it.
        if (zqNewCount > 0) {
            ivZqBadge.setVisibility(View.VISIBLE);
        } else {
            ivZqBadge.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void timerGetAllTabsBadge() {
        if(mTimer != null){
            mTimer = null;
        }

        if(mTimerTask != null){
            mTimerTask.cancel();
            mTimerTask = null;
        }
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
            }
        };
        mTimer.scheduleAtFixedRate(mTimerTask,0, TIMERDELAY);
    }

    @Override
    public void handleUIEvent(Message msg) {
        switch (msg.what){
            case 1016:
                // Re-evaluates which bottom bar to show, with the same rule as initLayout.
                if (LoginManager.getInstance().getLoginUserInfo() != null
                        && LoginManager.getInstance().getLoginUserInfo().getAnchorVerified()) {
                    mAnchorBottomBar.setVisibility(View.VISIBLE);
                    mFansBottomBar.setVisibility(View.GONE);
                } else {
                    mAnchorBottomBar.setVisibility(View.GONE);
                    mFansBottomBar.setVisibility(View.VISIBLE);
                }
                break;
            case 1018:
                finish();
                break;
            case 1093:
                // Moves the pager to page 2; when that is a different page, onPageSelected then
                // highlights the matching tab.
                mViewPager.setCurrentItem(PAGE_XINGBULUO);
                break;
        }
    }

    private void changTab(int pageNumber) {
        // Guards calls made before initLayout assigns the pager.
        if(mViewPager != null){
            mViewPager.setCurrentItem(pageNumber);
        }
    }

    @Override
    public void onBackPressed() {
        // mBackPressed starts at 0, so the first press always shows the toast; for example,
        // presses at 10,000 ms and 11,500 ms exit because 12,000 exceeds 11,500, while a second
        // press at 12,500 ms shows the toast again.
        if (mBackPressed + TIME_INTERVAL > System.currentTimeMillis()) {
            Intent intent = new Intent();
            // Sends the exit broadcast and flushes analytics first, then kills the own process
            // after 300 ms; the return skips the timestamp update.
            intent.setAction("INTENT_ACTION_EXIT_APP");
            sendBroadcast(intent);
            MobclickAgent.onKillProcess(getContext());
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }, 300);
            return;
        } else {
            Toast.makeText(getContext(), R.string.click_again, Toast.LENGTH_SHORT).show();
        }
        // Reached only by a press that did not exit, and starts the two-second window for the next
        // press.
        mBackPressed = System.currentTimeMillis();
    }
}
