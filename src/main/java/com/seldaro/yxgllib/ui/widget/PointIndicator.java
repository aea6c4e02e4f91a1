/*
 * Shows a row of dots, one per page, with a focused image on the current one; setSize rebuilds the
 * row and setCurrItem restyles it.
 */
package com.seldaro.yxgllib.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.seldaro.dq_library_union.R;

public class PointIndicator extends LinearLayout {

    public PointIndicator(Context context) {
		super(context);
		init();
	}

    public PointIndicator (Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
    }
    
    public void setSize(int size) {
    	int margin = getContext().getResources().getDimensionPixelOffset(R.dimen.point_indicator_margin);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Each dot gets a right margin from point_indicator_margin, so there is no margin before
        // the first dot.
        lp.setMargins(0, 0, margin, 0);
        removeAllViews();
        // A single page still produces one dot here, while a size of 0 or less leaves the row
        // empty.
        for(int i = 0; i < size; i++) {
        	addView(genPointView(), lp);
        }
        setCurrItem(0);
    }

    public void setCurrItem(int index) {
    	int size = getChildCount();
    	// An index at or past the count is ignored, and a negative index leaves every dot
    	// unfocused.
    	if(index < size) {
    		for(int i = 0; i < size; i++) {
    			ImageView iv = (ImageView)getChildAt(i);
    			if(iv != null) {
    				if(i == index) {
    					iv.setImageResource(R.drawable.point_focus);	
    				} else {
    					iv.setImageResource(R.drawable.point);
    				}
    			}
    		}
    	}
    }
    
    private View genPointView() {
    	ImageView v = new ImageView(getContext());
    	v.setImageResource(R.drawable.point);
		return v;
    }
}
