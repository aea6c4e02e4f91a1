/*
 * Hosts a three-page ViewPager (find, column, crew) with a HomePageIndicator tab strip, and the
 * inner adapter builds all three child fragments up front so the outer class can ask each one to
 * refresh. Selecting a page by swipe or by tab tap moves the indicator focus and logs an analytics
 * event for two of the pages. A page is refreshed on selection only when five minutes have passed
 * since it was last shown, while tapping the tab already recorded as current refreshes it at once.
 * The pager and indicator are held in static fields, so static callers see the view built most
 * recently by any instance.
 */
package com.seldaro.yxgllib.ui.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seldaro.dq_library_union.R;
import com.seldaro.yxgl.event.listener.UIEventListener;
import com.seldaro.yxgllib.ui.adapter.FragmentPagerAdapter;
import com.seldaro.yxgllib.ui.widget.HomePageIndicator;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;

public class HomePageFragment extends BaseFragment implements UIEventListener {
    private FragmentPagerAdapter mAdapter;
    /**
     * Static and set in init; getHomeDicator returns null until some instance has built its view.
     */
    private static HomePageIndicator mTabInDicator;
    public static ViewPager mViewPager;
    private SunLiveColumnFragment mColumnFragment;

    private static final int PAGE_FIND = 0;
    private static final int PAGE_COLUM = 1;
    private static final int PAGE_CREW = 2;
    /**
     * Page indices must match both the order of the titles array given to the indicator and the
     * getItem switch; PAGE_COUNT is the number of pages.
     */
    private static final int PAGE_COUNT = 3;

    private String[] homeTitle;

    private SunLiveFindFragment mFindFragment;

    private boolean mScrollFlag = true;
    /**
     * Index of the last tapped tab. Only the tab click listener updates it, so setRefresh targets
     * that tab rather than a page reached by swiping.
     */
    private int mNowPosition = 0;
    private CrewListFragment mCrewFragment;

    /**
     * Time each page was last selected, in milliseconds, checked against the five-minute rule in
     * onPageSelected.
     */
    private long mLastFindTime;
    private long mLastColumnTime;
    private long mLastCrewTime;

    private int mOrignalNum;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        registerEvent();
        mRoot = inflater.inflate(R.layout.new_home_page, container, false);
        // init reads views from mRoot, so inflation must come first.
        init();
        applySkin();
        return mRoot;
    }

    /**
     * Refreshes the page recorded in mNowPosition directly, without the five-minute check.
     */
    public void setRefresh() {
        setFragmentRefresh(mNowPosition);
    }

    @Override
    public void handleUIEvent(Message msg) {
        int what = msg.what;
    }

    private void changTab(int pageNumber) {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(pageNumber);
        }
    }

    @Override
    public void handleHttpResponse(Message msg) {

    }

    @Override
    protected void lazyload() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unRegisterEvent();
    }

    private void registerEvent() {
    }

    private void unRegisterEvent() {
    }

    public static HomePageIndicator getHomeDicator()
    {
        return mTabInDicator;
    }

    // 对常用控件的的初始化
    private void init() {

        // All three timers start when the view is created, so no page refreshes on selection
        // during its first five minutes.
        mLastFindTime = System.currentTimeMillis();
        mLastColumnTime = System.currentTimeMillis();
        mLastCrewTime = System.currentTimeMillis();

        mViewPager = (ViewPager) mRoot.findViewById(R.id.home_view_pager);
        // Creating the adapter also creates the three child fragments and stores them in this
        // class's fields before any page is shown.
        mAdapter = new NewHomeFragmentAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mAdapter);

        mTabInDicator = (HomePageIndicator) mRoot.findViewById(R.id.pagerindicator);
        homeTitle = getResources().getStringArray(R.array.home_sun_live);
        mTabInDicator.setTitle(homeTitle);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int postion) {
                mTabInDicator.setFocus(postion);

                // Each case refreshes its page only if at least five minutes have passed since
                // that page was last selected, then restarts the page's timer either way.
                switch (postion) {
                    case PAGE_FIND:
                        MobclickAgent.onEvent(getContext(), "3", "FX");
                        if (getIsMoreThanFiveMin(mLastFindTime))
                        {
                            mFindFragment.setRefresh();
                        }
                        mLastFindTime = System.currentTimeMillis();
                        break;
                    case PAGE_COLUM:
                        MobclickAgent.onEvent(getContext(), "3", "LM");
                        if (getIsMoreThanFiveMin(mLastColumnTime))
                        {
                            mColumnFragment.setRefresh();
                        }
                        mLastColumnTime = System.currentTimeMillis();
                        break;
                    case PAGE_CREW:
                        if (getIsMoreThanFiveMin(mLastCrewTime)) {
                            mCrewFragment.setRefresh();
                        }
                        mLastCrewTime = System.currentTimeMillis();
                        break;
                }
                mScrollFlag = true;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        mTabInDicator.setOnItemClicklinstener(new HomePageIndicator.OnIndictorItemClick() {
            @Override
            public void onItemClick(int postion) {
                mScrollFlag = false;
                showThreeItems(postion);
                switch (postion) {
                    case PAGE_FIND:
                        MobclickAgent.onEvent(getContext(), "3", "FX");
                        break;
                    case PAGE_COLUM:
                        MobclickAgent.onEvent(getContext(), "3", "LM");
                        break;
                    case PAGE_CREW:
                        break;
                }
                // A tap on the tab already recorded as current refreshes that page directly. A tap
                // on another tab only moves the pager, which fires onPageSelected and its
                // five-minute rule.
                if (mNowPosition == postion) {
                    setFragmentRefresh(postion);
                }
                mNowPosition = postion;
                mViewPager.setCurrentItem(postion);
            }
        });
    }

    /**
     * Whole minutes come from integer division, so 299999 ms gives 4 and returns false, while
     * 300000 ms gives 5 and returns true; a negative difference, from the clock moving back, also
     * returns false.
     */
    private boolean getIsMoreThanFiveMin(long lastTime)
    {
        long nowTime = System.currentTimeMillis();
        long diff = (nowTime - lastTime);
        if ((diff/1000/60) >= 5)
        {
            return true;
        }else
        {
            return false;
        }
    }

    /**
     * The null checks cover calls made before the adapter has created the fragments; an index
     * outside 0–2 does nothing.
     */
    private void setFragmentRefresh(int postion) {

        switch (postion) {
            case PAGE_FIND:
                if (mFindFragment != null) {
                    mFindFragment.setRefresh();
                }
                break;
            case PAGE_COLUM:
                if (mColumnFragment != null) {
                    mColumnFragment.setRefresh();
                }
                break;
            case PAGE_CREW:
                if (mCrewFragment != null) {
                    mCrewFragment.setRefresh();
                }
                break;
        }
    }

    private void showThreeItems(int postion) {

    }

    private class NewHomeFragmentAdapter extends FragmentPagerAdapter {

        public NewHomeFragmentAdapter(FragmentManager fm) {
            super(fm);
            mFindFragment = new SunLiveFindFragment();
            mColumnFragment = new SunLiveColumnFragment();
            mCrewFragment = new CrewListFragment();
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case PAGE_FIND:
                    fragment = mFindFragment;
                    break;
                case PAGE_COLUM:
                    fragment = mColumnFragment;
                    break;
                case PAGE_CREW:
                    fragment = mCrewFragment;
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Clears the support Fragment's private child-manager field through reflection, so a later
        // re-attach builds a new child FragmentManager. If the field is missing or cannot be
        // written, the wrapped exception crashes the detach.
        try {
            Field childFragmentManager = Fragment.class
                    .getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }
}
