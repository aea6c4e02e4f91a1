/*
 * Hides the soft keyboard and notifies an optional callback on every touch event that reaches this
 * layout. It then dispatches the event normally, so children still receive it.
 */
package com.seldaro.yxgllib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.seldaro.yxgllib.tools.AndroidUtils;

/**
 * 点击其它区域隐藏键盘
 */
public class HideKeyboardLayout extends RelativeLayout{

	private CallBack mCallBack;

	public HideKeyboardLayout(Context context) {
		super(context);
	}
	
	public HideKeyboardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCallBack(CallBack callBack) {
		mCallBack = callBack;
	}

	public interface CallBack {
		public void onCallBack();
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Runs for each event of a gesture, down, move and up alike, before children see it.
		reset();
		if(mCallBack != null) mCallBack.onCallBack();;
		return super.dispatchTouchEvent(ev);
	}

	public void reset() {
		AndroidUtils.hideKeyboard(this);
	}
	
}
