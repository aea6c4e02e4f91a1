/*
 * Builds two RadioGroups with the same buttons and ids, one used as a fixed header and one as a
 * navigation bar, and keeps the checked tab the same in both. Every button click goes through
 * onClick. It checks that id in both groups, shows or hides the optional sort rows, and then
 * forwards the click to the listener set by setOnClickListener. Call setSortItemEnable and
 * setSortItemIds before getFixedHeader and getNavigationBar, because those getters build the sort
 * rows only if sorting is enabled at the time of the call.
 */
package com.seldaro.yxgllib.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.seldaro.dq_library_union.R;
import com.seldaro.yxgllib.tools.AndroidUtils;

/**
 * Description:头部与导航栏同步选中的tab对象
 */
public class SyncNavigationBar implements View.OnClickListener {
    /**
     * Passed to createNavigationBar to choose the group's view id: R.id.fixed_bar for the header
     * and R.id.navigation_bar for any other type.
     */
    private static final int TYPE_FIXED_HEADER = 0;
    private static final int TYPE_NAVIGATION_BAR = 1;
    private RadioGroup mFixedHeader, mNavigationBar;
    private Context mContext;
    private View.OnClickListener mClickListener;
    private boolean mSortItemEnable;
    private int[] mSortItemIds;
    /**
     * Sort rows created by getSortItemView inside getFixedHeader and getNavigationBar. They stay
     * null until those getters run with sorting enabled, and onClick changes no visibility while
     * either one is null.
     */
    private View mFixedHeaderSortLayout, mNavigationBarSortlayout;
    private SortCallBack mCallBack;
    private PopupWindow mPopupWindow;

    public SyncNavigationBar(Context context, int resId, int colorId,
                             int[] buttonTextResIds, int[] buttonIds) {
        mContext = context;
        // createNavigationBar pairs texts and ids by index, so unequal lengths are rejected with a
        // RuntimeException before any view is built.
        if (buttonTextResIds.length != buttonIds.length) {
            throw new RuntimeException("buttonTexts.length != ids.length !");
        }
        mFixedHeader = createNavigationBar(TYPE_FIXED_HEADER, resId,
                colorId, buttonTextResIds, buttonIds);
        mNavigationBar = createNavigationBar(TYPE_NAVIGATION_BAR, resId,
                colorId, buttonTextResIds, buttonIds);
    }

    public SyncNavigationBar(Context context, int resId, int colorId,
                             int[] buttonTextResIds, int[] buttonIds, int defaultCheckId) {
        mContext = context;
        if (buttonTextResIds.length != buttonIds.length) {
            throw new RuntimeException("buttonTexts.length != ids.length !");
        }
        mFixedHeader = createNavigationBar(TYPE_FIXED_HEADER, resId,
                colorId, buttonTextResIds, buttonIds);
        mNavigationBar = createNavigationBar(TYPE_NAVIGATION_BAR, resId,
                colorId, buttonTextResIds, buttonIds);
        // Checks the id in both groups directly, without going through onClick, so no listener
        // fires and sort row visibility is not touched.
        setDefaultCheck(defaultCheckId);
    }

    /**
     * 设置排序是否可用
     *
     * @param enable 是否可用
     */
    public void setSortItemEnable(boolean enable) {
        mSortItemEnable = enable;
    }

    /**
     * 设置tab分组如果只显示某几项需要排序的tab则需要设置此项内容
     *
     * @param ids 此项内容指的是需要显示类型的item项id
     */
    public void setSortItemIds(int[] ids) {
        mSortItemIds = ids;
    }

    /**
     * 获取头部tab
     *
     * @return 排序可用时返回带排序项的头部布局
     */
    public LinearLayout getFixedHeader() {
        LinearLayout mlayout;
        // With sorting enabled, the header group is wrapped in a new vertical layout with a sort
        // row below it. Otherwise the RadioGroup itself is returned, which the cast allows because
        // RadioGroup extends LinearLayout.
        if (mSortItemEnable) {
            mlayout = new LinearLayout(mContext);
            mlayout.setOrientation(LinearLayout.VERTICAL);
            mlayout.addView(mFixedHeader);
            mFixedHeaderSortLayout = getSortItemView();
            mlayout.addView(mFixedHeaderSortLayout);
        } else {
            mlayout = (LinearLayout) mFixedHeader;
        }
        return mlayout;
    }

    private View getSortItemView() {
        LinearLayout layout = new LinearLayout(mContext);
        layout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        TextView textView = new TextView(mContext);
        textView.setPadding(20, 20, 0, 20);
        textView.setText("默认");
        // The size is set in raw pixels, using the value that AndroidUtils.dip2px returns for 34.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtils.dip2px(mContext,34));
        textView.setTextColor(Color.parseColor("#fac202"));
        textView.setGravity(Gravity.LEFT);
        // Both sort rows give their label this id, so setSortText and getSortText can find it in
        // either row.
        textView.setId(R.id.sort_view_type_item);
        // The listener is on the whole row, so the view passed to onShowSort is the row layout,
        // not the label.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallBack != null) mCallBack.onShowSort(v);
            }
        });
        ImageView imageView = new ImageView(mContext);
        imageView.setPadding(15, 0, 0, 0);
        layout.addView(textView);
        layout.addView(imageView);
        return layout;
    }

    /**
     * Both sort rows must already exist, which means getFixedHeader and getNavigationBar were
     * called with sorting enabled. The same text is written to both labels.
     */
    public void setSortText(String text) {
        TextView textView = (TextView) mNavigationBarSortlayout
                .findViewById(R.id.sort_view_type_item);
        textView.setText(text);
        TextView Headtext = (TextView) mFixedHeaderSortLayout
                .findViewById(R.id.sort_view_type_item);
        Headtext.setText(text);
    }

    /**
     * Reads only the navigation bar's label, which setSortText keeps equal to the header's.
     */
    public String getSortText() {
        TextView textView = (TextView) mNavigationBarSortlayout
                .findViewById(R.id.sort_view_type_item);
        return textView.getText().toString();
    }

    /**
     * 获取导航栏tab
     */
    public LinearLayout getNavigationBar() {
        LinearLayout mlayout;
        if (mSortItemEnable) {
            mlayout = new LinearLayout(mContext);
            mlayout.setOrientation(LinearLayout.VERTICAL);
            mlayout.addView(mNavigationBar);
            mNavigationBarSortlayout = getSortItemView();
            mlayout.addView(mNavigationBarSortlayout);
        } else {
            mlayout = (LinearLayout) mNavigationBar;
        }
        return mlayout;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        mClickListener = listener;
    }

    private RadioGroup createNavigationBar(int type, int resId, int colorId,
                                           int[] buttonTexts, int[] ids) {
        RadioGroup group = new RadioGroup(mContext);
        group.setOrientation(LinearLayout.HORIZONTAL);
        // A width of 0 with weight 1 gives every button an equal share of the row; for example,
        // four tabs each get a quarter of the width. One params object is reused for all buttons.
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(0,
                RadioGroup.LayoutParams.MATCH_PARENT, 1);
        params.gravity = Gravity.CENTER_VERTICAL;
        if (type == TYPE_FIXED_HEADER) {
            group.setId(R.id.fixed_bar);
        } else {
            group.setId(R.id.navigation_bar);
        }
        for (int i = 0; i < ids.length; i++) {
            RadioButton button = createRadioButton(resId, colorId);
            button.setId(ids[i]);
            button.setText(buttonTexts[i]);
            button.setOnClickListener(this);
            group.addView(button, i, params);
        }
        return group;
    }

    public void setDefaultCheck(int id) {
        mFixedHeader.check(id);
        mNavigationBar.check(id);
    }

    public void check(int id) {
        // Looks up the button in the header and runs the full click path, so unlike
        // setDefaultCheck this also updates sort visibility and notifies the listener.
        onClick(mFixedHeader.findViewById(id));
    }

    private RadioButton createRadioButton(int resId, int colorId) {
        RadioButton button = new RadioButton(mContext);
        // The transparent button drawable hides the radio circle, so a tab shows only the resId
        // background and the colour state list on its text.
        button.setButtonDrawable(android.R.color.transparent);
        button.setGravity(Gravity.CENTER);
        button.setBackgroundResource(resId);
        button.setTextColor(mContext.getResources().getColorStateList(colorId));
        return button;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Both groups hold buttons with the same ids, so checking viewId in each keeps them in
        // step whichever group was clicked.
        mFixedHeader.check(viewId);
        mNavigationBar.check(viewId);
        if (mSortItemEnable) {
            if (mSortItemIds != null && mFixedHeaderSortLayout != null
                    && mNavigationBarSortlayout != null) {
                boolean isNeedShowSortItem = false;
                // Linear search of the ids. With mSortItemIds {A, C}, clicking B hides both sort
                // rows and clicking C shows them.
                for (int i = 0; i < mSortItemIds.length; i++) {
                    if (viewId == mSortItemIds[i]) {
                        isNeedShowSortItem = true;
                        break;
                    }
                }
                int visable = isNeedShowSortItem ? View.VISIBLE : View.GONE;
                mFixedHeaderSortLayout.setVisibility(visable);
                mNavigationBarSortlayout.setVisibility(visable);
            }
        }
        if (mClickListener != null) {
            mClickListener.onClick(v);
        }
    }

    public void setSortCallBack(SortCallBack callBack) {
        this.mCallBack = callBack;
    }

    public interface SortCallBack {
        void onShowSort(View view);
    }
}
