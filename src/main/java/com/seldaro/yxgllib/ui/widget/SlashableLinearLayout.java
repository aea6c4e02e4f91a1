/*
 * A LinearLayout that feeds every touch event to a TouchAnalizer first and reports slash gestures
 * to an OnSlashListener.
 */
package com.seldaro.yxgllib.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.seldaro.yxgl.lib.touchanalizer.TouchAnalizer;
import com.seldaro.yxgl.lib.touchanalizer.TouchBehaviorListener;

public class SlashableLinearLayout extends LinearLayout implements TouchBehaviorListener {
	private OnSlashListener mOnSlashListener;
	private TouchAnalizer touchAnalyzer;

	private boolean catchMotionTarget = false;

	public SlashableLinearLayout(Context context) {
		super(context);
		touchAnalyzer = new TouchAnalizer();
		init(context);
	}
	public SlashableLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchAnalyzer = new TouchAnalizer();
		init(context);
	}
	/**
	 * 初始化，注册slash行为监听.
	 */
	private void init(Context context){
		touchAnalyzer.setListener(TouchAnalizer.BehaviorType.SLASH, this);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean ret = touchAnalyzer.inputTouchEvent(ev);
		// When the analyzer consumes the event, the children never see it; otherwise normal
		// dispatch runs. In both cases an event left unhandled returns catchMotionTarget, which
		// lets this layout claim the gesture stream.
		if (!ret) {
			if (super.dispatchTouchEvent(ev)) {	
				return true;
			}
		} 
		return catchMotionTarget;
	}

	/**
	 * 设置slash事件监听.
	 * @param listener
	 */
	public void setOnSlashListener(OnSlashListener listener) {
		mOnSlashListener = listener;
	}

	public void setCatchMotionTarget(boolean value){
		catchMotionTarget = value;
	}

	@Override
	public boolean onInvoke(TouchAnalizer.BehaviorType behaviorType, float x, float y,
							int dir) {
		if (behaviorType == TouchAnalizer.BehaviorType.SLASH) {
			// 0x20、0x40 为状态标志位，低4位为方向
			if ((dir & 0x20) == 0x20 || (dir & 0x40) == 0x40) {
				if (mOnSlashListener != null) {
					// For example, dir 0x23 has the 0x20 bit set and passes 3 to the listener,
					// while dir 0x03 has neither flag set and returns false.
					return mOnSlashListener.onSlash(x, y, dir & 0xf);
				}
			}
		}
		return false;
	}
}
