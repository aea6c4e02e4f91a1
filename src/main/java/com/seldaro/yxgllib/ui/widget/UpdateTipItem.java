/*
 * A RelativeLayout, created only from code, that inflates an item with a background image and a
 * "look" image, and forwards clicks on the look image to one OnIvLookClickListener.
 */
package com.seldaro.yxgllib.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.seldaro.dq_library_union.R;
import com.seldaro.yxgllib.ui.NewBaseActivity;

public class UpdateTipItem extends RelativeLayout {
	private NewBaseActivity mActivity = null;
	
	private ImageView ivBg;
	private ImageView ivLook;
	private OnIvLookClickListener mListener;
	
	public void setOnIvLookListener (OnIvLookClickListener l) {
		mListener = l;
	}
	
	public static interface OnIvLookClickListener{
		public void onIvClick();
	}

	public UpdateTipItem(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.item_updatetip, this);
		ivBg = (ImageView) findViewById(R.id.ivBg);
		ivLook = (ImageView) findViewById(R.id.ivLook);
		// setOnIvLookListener must be called before the look image can be clicked, since mListener
		// is used here without a null check.
		ivLook.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mListener.onIvClick();
			}
		});
	}
	
	public void setBackground (int rId) {
		ivBg.setImageResource(rId);
	}
	
	public void setLookEnable(boolean isEnable) {
		// GONE rather than INVISIBLE, so a hidden look image also gives up its space in the
		// layout.
		if (isEnable) {
			ivLook.setVisibility(View.VISIBLE);
		} else {
			ivLook.setVisibility(View.GONE);
		}
	}
	
	public void setLookSrcResource(int resId) {
		ivLook.setImageResource(resId);
	}
}
