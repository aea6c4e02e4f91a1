/*
 * Pages of gift grids that swipe sideways, with a shared single-gift selection. The constructor
 * builds every page at once: each is a GridView given the whole list, its page index and
 * PAGE_SIZE, kept in mPages and handed out unchanged by the ViewPager adapter. A PointIndicator
 * under the pager follows the selected page. Taps on any page go through onGiftClick, which keeps
 * one selected view and gift across all pages and reports changes to the subclass through the
 * three abstract callbacks.
 */
package com.seldaro.yxgllib.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.seldaro.yxgllib.model.Gift;
import com.seldaro.yxgllib.ui.adapter.GiftAdapter;
import com.seldaro.yxgllib.ui.widget.PointIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Gifts in pages of PAGE_SIZE, each page a grid, swiped sideways, with page points under them.
 * Tapping a gift selects it (getGift and onGiftSendBtnStyle); tapping the selected gift again
 * clears the selection (reSetSendBtnStyle).
 */
public abstract class GridViewGallery extends FrameLayout {
    /** Gifts per page. */
    private static final int PAGE_SIZE = 6;
    private static final int COLUMNS = 3;
    private static final int INDICATOR_HEIGHT_DP = 16;

    /**
     * Never null: a null list from the caller is replaced by an empty one, which gives zero pages.
     */
    private final List<Gift> mList;
    private final List<GridView> mPages = new ArrayList<GridView>();
    private ViewPager mViewPager;
    private PointIndicator mIndicator;
    /**
     * Selected cell view and its gift. Both are set together and cleared together, so they are
     * either both null or both set.
     */
    private View mSelectedView;
    private Gift mSelectedGift;

    public GridViewGallery(Context context, List<Gift> list) {
        super(context);
        mList = list == null ? new ArrayList<Gift>() : list;
        // Fills whatever container it is added to.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        initView(context);
    }

    /** A gift is selected, so it can be sent. */
    public abstract void onGiftSendBtnStyle();

    /** No gift is selected any more. */
    public abstract void reSetSendBtnStyle();

    /** The gift selected now. */
    public abstract void getGift(Gift gift);

    private void initView(Context context) {
        float density = getResources().getDisplayMetrics().density;
        int indicatorHeight = (int) (INDICATOR_HEIGHT_DP * density);

        // Rounds up. For example, 13 gifts give (13 + 5) / 6 = 3 pages, 6 gifts give 1 page and 0
        // gifts give 0 pages.
        int pageCount = (mList.size() + PAGE_SIZE - 1) / PAGE_SIZE;
        for (int i = 0; i < pageCount; i++) {
            mPages.add(createPage(context, i));
        }

        mViewPager = new ViewPager(context);
        LayoutParams pagerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The pager stops one indicator height above the bottom, so the grids never lie under the
        // points.
        pagerParams.bottomMargin = indicatorHeight;
        addView(mViewPager, pagerParams);
        mViewPager.setAdapter(new GalleryAdapter());

        mIndicator = new PointIndicator(context);
        mIndicator.setGravity(Gravity.CENTER);
        LayoutParams indicatorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, indicatorHeight,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        addView(mIndicator, indicatorParams);
        // One page needs no points.
        mIndicator.setSize(pageCount > 1 ? pageCount : 0);

        // Moves the current point to whichever page the pager lands on.
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mIndicator.setCurrItem(position);
            }
        });
    }

    private GridView createPage(Context context, int pageIndex) {
        GridView grid = new GridView(context);
        grid.setNumColumns(COLUMNS);
        grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        grid.setGravity(Gravity.CENTER);
        final GiftAdapter adapter = new GiftAdapter(context, mList, pageIndex, PAGE_SIZE);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position counts within this page's grid, and the page's own adapter turns it
                // into a Gift.
                onGiftClick(view, adapter.getItem(position));
            }
        });
        return grid;
    }

    /**
     * The previous view is unselected first on both paths, so at most one cell looks selected at a
     * time. Gifts are compared by reference. A second tap on the same gift clears the selection
     * and calls only reSetSendBtnStyle; getGift is not called with null.
     */
    private void onGiftClick(View view, Gift gift) {
        if (mSelectedView != null) {
            mSelectedView.setSelected(false);
        }
        if (gift == mSelectedGift) {
            mSelectedView = null;
            mSelectedGift = null;
            reSetSendBtnStyle();
            return;
        }
        mSelectedView = view;
        mSelectedGift = gift;
        view.setSelected(true);
        getGift(gift);
        onGiftSendBtnStyle();
    }

    /**
     * The pages already exist, so instantiateItem only attaches the stored GridView and
     * destroyItem only detaches it. The page object is the view itself, which is why
     * isViewFromObject compares identity.
     */
    private class GalleryAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mPages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = mPages.get(position);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
