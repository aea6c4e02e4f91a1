/*
 * Shows a paged emoji picker: a ViewPager whose pages are GridViews, one page for each row of
 * EmoManager.EMO_ITEMS, with a PointIndicator that follows the selected page. Taps on a grid cell
 * and on the delete button are forwarded to a single OnEmoItemClickLinstener, and both are ignored
 * while no listener is set. The view starts hidden, and openEmoView and closeEmoView switch its
 * visibility together with the open flag that isOpened reports.
 */
package com.seldaro.yxgllib.ui.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.seldaro.dq_library_union.R;
import com.seldaro.yxgllib.manager.EmoManager;

import java.util.ArrayList;
import java.util.List;

public class EmojView extends RelativeLayout {

    private ViewPager mViewPager;

    private EmojViewPagerAdaper mEmojViewPagerAdapter;

    private OnEmoItemClickLinstener mOnEmoItemClickLinstener;

    /**
     * Kept in step with visibility only by openEmoView and closeEmoView; changing visibility
     * directly leaves it stale.
     */
    public boolean mIsEmoViewOpen = false;

    private static final int MAX_PAGE_EMO_NUM = 8;

    private ImageView mDeleteEmoji;

    private PointIndicator mPointIndicator;

    public EmojView(Context context) {
        super(context);
        init();
    }

    public EmojView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setOnEmoItemClickLinstener(OnEmoItemClickLinstener linstener) {
        mOnEmoItemClickLinstener = linstener;
    }

    private void init() {
        // Inflates into this view, so the child lookups below find views from emoj_view_layout.
        inflate(getContext(), R.layout.emoj_view_layout, this);
        mViewPager = (ViewPager) findViewById(R.id.emoj_viewpager);
        mPointIndicator = (PointIndicator) findViewById(R.id.indicator);
        mDeleteEmoji = (ImageView) findViewById(R.id.deleteEmoji);
        mDeleteEmoji.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnEmoItemClickLinstener != null) {
                    mOnEmoItemClickLinstener.onDeleteEmojiClick();
                }
            }
        });
        mEmojViewPagerAdapter = new EmojViewPagerAdaper();
        mViewPager.setAdapter(mEmojViewPagerAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int page) {
                mPointIndicator.setCurrItem(page);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // One indicator point per page, matching the adapter's getCount.
        mPointIndicator.setSize(EmoManager.EMO_ITEMS.length);
        // Starts hidden, which matches the initial false value of mIsEmoViewOpen.
        setVisibility(View.GONE);
    }

    public void openEmoView() {
        setVisibility(View.VISIBLE);
        mIsEmoViewOpen = true;
    }

    public void closeEmoView() {
        setVisibility(View.GONE);
        mIsEmoViewOpen = false;
    }

    public boolean isOpened() {
        return mIsEmoViewOpen;
    }

    public interface OnEmoItemClickLinstener {
        void onEmoItemClick(EmoManager.EmoItem item);

        void onDeleteEmojiClick();

    }

    /**
     * Each page is the view returned by instantiateItem, so isViewFromObject compares the two by
     * identity.
     */
    public class EmojViewPagerAdaper extends PagerAdapter {

        private LayoutInflater mLayoutInflater;

        public EmojViewPagerAdaper() {
            mLayoutInflater = LayoutInflater.from(getContext());
        }

        @Override
        public int getCount() {
            return EmoManager.EMO_ITEMS.length;
        }

        @Override
        public boolean isViewFromObject(View paramView, Object paramObject) {
            return ((View) paramObject) == paramView;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // A new grid is inflated every time a page is instantiated; nothing is cached between
            // calls.
            View v = getEmoView(position);
            container.addView(v);
            return v;

        }

        /**
         * Pages are removed from the container when the pager drops them.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Pages have no titles.
            return "";
        }

        private View getEmoView(int postion) {
            GridView gridView = (GridView) mLayoutInflater.inflate(R.layout.grid_view_layout, null);
            // The row array is captured as final so that a grid click position indexes the same
            // row the adapter shows, in the same order.
            final EmoManager.EmoItem[] emoItems = EmoManager.EMO_ITEMS[postion];
            EmojAdapter adapter = new EmojAdapter(emoItems);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if(mOnEmoItemClickLinstener != null){
                        mOnEmoItemClickLinstener.onEmoItemClick(emoItems[position]);
                    }
                }
            });
            return gridView;
        }

    }

    /**
     * Copies one row of emoji items into a list and renders each as an image.
     */
    private class EmojAdapter extends BaseAdapter {
        private List<EmoManager.EmoItem> emojs = new ArrayList<EmoManager.EmoItem>();
        private LayoutInflater mLayoutInflater;

        public EmojAdapter(EmoManager.EmoItem emojsResIds[]) {
            for (EmoManager.EmoItem item : emojsResIds) {
                emojs.add(item);
            }
            mLayoutInflater = LayoutInflater.from(getContext());
        }

        @Override
        public int getCount() {
            return emojs.size();
        }

        @Override
        public EmoManager.EmoItem getItem(int positon) {
            return emojs.get(positon);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled view is reused only if it carries a holder tag; otherwise a fresh item
            // view is inflated.
            if (convertView == null || convertView.getTag() == null) {
                holder = new ViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.emo_item_layout, null);
                holder.emo = (ImageView) convertView.findViewById(R.id.emo_view);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Only the image resource changes per position, so a reused holder just swaps its
            // drawable.
            holder.emo.setImageResource(getItem(position).emoResId);
            return convertView;
        }

        class ViewHolder {
            ImageView emo;
        }
    }
}
