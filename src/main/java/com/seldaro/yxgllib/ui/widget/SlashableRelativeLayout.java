/*
 * A RelativeLayout that passes each touch event to a TouchAnalizer before normal dispatch and
 * turns its slash callbacks into OnSlashListener.onSlash calls. init registers this layout as the
 * analyzer's SLASH listener, which is how onInvoke is reached. A slash that starts inside the
 * optional block rectangle is ignored until the next slash start.
 */
package com.seldaro.yxgllib.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.seldaro.yxgl.lib.touchanalizer.TouchAnalizer;
import com.seldaro.yxgl.lib.touchanalizer.TouchBehaviorListener;

public class SlashableRelativeLayout extends RelativeLayout implements TouchBehaviorListener {
	protected TouchAnalizer t = new TouchAnalizer();
	
	private OnSlashListener mOnSlashListener;
	private Rect blockArea = null;
	private boolean isBlocked = false;
	private boolean catchMotionTarget = false;
	
	public SlashableRelativeLayout(Context context) {
		super(context);
		init(context);
	}

	public SlashableRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public SlashableRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	protected void init(Context context)
	{
		t.setListener(TouchAnalizer.BehaviorType.SLASH, this);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
	    // When the analyzer returns true, the children never see the event; otherwise normal
	    // dispatch runs and a true result from it is returned.
	    boolean ret = t.inputTouchEvent(ev);
		if (!ret && super.dispatchTouchEvent(ev))
			return true;
		// Reached when the analyzer took the event or no child handled it; returning true keeps
		// later MOVE and UP events of the gesture coming to this layout.
		return catchMotionTarget;
	}

	public void setOnSlashListener(OnSlashListener mOnSlashListener) {
		this.mOnSlashListener = mOnSlashListener;
	}

	public void setCatchMotionTarget(boolean catchMotionTarget) {
		this.catchMotionTarget = catchMotionTarget;
	}
	
	public void setBlockArea (Rect r)
	{
		blockArea = r;
	}
	
	@Override
	public boolean onInvoke(TouchAnalizer.BehaviorType type, float x, float y, int state) {
		if (type==TouchAnalizer.BehaviorType.SLASH) {
			
			// slash start: decide whether the gesture begins inside the blocked area
			if ((state&0x10)==0x10)
			{
				// Bounds are exclusive, so a start exactly on an edge is not blocked, and a null
				// area never blocks.
				if (blockArea!=null && x>blockArea.left && x<blockArea.right &&
						y>blockArea.top && y<blockArea.bottom)
				{
					// The flag persists until the next start bit, so every moving and end callback
					// of this slash is suppressed.
					isBlocked = true;
				}
				else
				{
					isBlocked = false;
				}
			}
			
			// slashing or slash end
		    if (((state&0x20)==0x20
		    		|| (state&0x40)==0x40)
		    		&& !isBlocked)
			{
				// The low four bits hold the direction, e.g. state 0x23 gives direction 3.
				int direction = state & 0x0f;
				if (mOnSlashListener!=null)
				{
				   // The listener's result becomes onInvoke's result; with no listener or a
				   // blocked slash, false is returned.
				   return mOnSlashListener.onSlash (x, y, direction);
				}
			}
		}
		
		return false;
	}

}
