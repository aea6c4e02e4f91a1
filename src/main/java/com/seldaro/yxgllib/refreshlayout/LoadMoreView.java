/*
 * Builds its content in code, with no layout file. Each of the three constructors calls initView
 * once, which adds an indeterminate spinner and a text view to a horizontal, centred row. All
 * sizes are given in dp and converted to pixels with the screen density.
 */
package com.seldaro.yxgllib.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.seldaro.dq_library_union.R;

/**
 * Footer of a RefreshLayout shown while more items load: a small spinner and the loading text in
 * one centred row.
 */
public class LoadMoreView extends LinearLayout {

    public LoadMoreView(Context context) {
        super(context);
        initView();
    }

    public LoadMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LoadMoreView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // At density 2.0, the 12 dp padding is 24 px, the 20 dp spinner is 40 px square, and the
        // text's left margin is half the padding, 12 px.
        float density = getResources().getDisplayMetrics().density;
        int padding = (int) (12 * density);
        setPadding(padding, padding, padding, padding);

        int spinnerSize = (int) (20 * density);
        ProgressBar progress = new ProgressBar(getContext());
        progress.setIndeterminate(true);
        addView(progress, new LayoutParams(spinnerSize, spinnerSize));

        TextView hint = new TextView(getContext());
        hint.setText(R.string.pagination_loading);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = padding / 2;
        addView(hint, lp);
    }
}
