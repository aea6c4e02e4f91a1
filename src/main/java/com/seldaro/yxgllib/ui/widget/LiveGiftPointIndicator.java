/*
 * Shows a row of dot images, one per page, and marks one as selected; setSize rebuilds the row and
 * setCurrItem restyles it.
 */
package com.seldaro.yxgllib.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.seldaro.dq_library_union.R;

public class LiveGiftPointIndicator extends LinearLayout {
    public LiveGiftPointIndicator(Context context) {
		super(context);
		init();
	}

    public LiveGiftPointIndicator (Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
    }
    
    public void setSize(int size) {
    	int margin = getContext().getResources().getDimensionPixelOffset(R.dimen.point_indicator_margin);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, margin, 0);
        removeAllViews();
        // With a single page the old dots are removed and none are added, so the indicator shows
        // nothing; a size of 0 ends the same way because setCurrItem(0) then finds no children.
        if(size == 1) {
        	return;
        }
        for(int i = 0; i < size; i++) {
        	addView(genPointView(), lp);
        }
        setCurrItem(0);
    }

    public void setCurrItem(int index) {
    	int size = getChildCount();
    	// An index at or past the dot count changes nothing, while a negative index matches no
    	// dot, so every dot gets the unselected image.
    	if(index < size) {
    		for(int i = 0; i < size; i++) {
    			ImageView iv = (ImageView)getChildAt(i);
    			if(iv != null) {
    				if(i == index) {
    					iv.setImageResource(R.drawable.live_gift_point_selected);
    				} else {
    					iv.setImageResource(R.drawable.live_gift_point);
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
