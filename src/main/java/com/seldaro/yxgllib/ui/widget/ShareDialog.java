/*
 * A bottom-anchored share sheet with five tappable targets. createView inflates the layout, wires
 * each target to its own method of OnShareItemClickListener and stretches the window to the full
 * display width.
 */
package com.seldaro.yxgllib.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.seldaro.dq_library_union.R;

public class ShareDialog extends Dialog {
	/**
	 * 微信layout
	 */
	private LinearLayout mWeixin;
	/**
	 * QQlayout
	 */
	private LinearLayout mQQ;
	/**
	 * 微信朋友圈layout
	 */
	private LinearLayout mFriend;
	/**
	 * 微博layout
	 */
	private LinearLayout mWeibo;
	/**
	 * QQ空间layout
	 */
	private LinearLayout mZone;

	private OnShareItemClickListener mListener;
	
    public ShareDialog(Context context) {
        super(context, R.style.MyDialogStyleBottom);
        createView();
    }
    
    /**
     * Each target's click calls this listener directly, so it must be set before the dialog is
     * shown and tapped.
     */
    public void setOnShareItemClick(OnShareItemClickListener listener){
		mListener = listener;
	}

    private void createView() {
		setContentView(R.layout.share_dialog_layout);
		mWeixin = (LinearLayout) findViewById(R.id.rlWeixin);
		mQQ = (LinearLayout) findViewById(R.id.rlQQ);
		mFriend = (LinearLayout) findViewById(R.id.rlFriend);
		mWeibo = (LinearLayout) findViewById(R.id.rlWeibo);
		mZone = (LinearLayout) findViewById(R.id.rlZone);

		mWeixin.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				mListener.onWeixinClick();
			}
		});

		mQQ.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				mListener.onQQClick();
			}
		});

		mFriend.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				mListener.onFriendClick();
			}
		});

		mWeibo.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				mListener.onWeiboClick();
			}
		});
		mZone.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				mListener.onZoneClick();
			}
		});

		Window window = getWindow();
		WindowManager windowManager = window.getWindowManager();
		WindowManager.LayoutParams lp = window.getAttributes();
		// The width is the display width in pixels, so the sheet spans the screen from edge to
		// edge.
		lp.width = windowManager.getDefaultDisplay().getWidth();
		window.setAttributes(lp);
		// Bottom gravity places the sheet at the bottom edge of the screen instead of in the
		// centered default position.
		window.setGravity(Gravity.BOTTOM);

		// Zeroing the decor view's padding removes the window's default inset, so the content
		// reaches the full width set above.
		window.getDecorView().setPadding(0, 0, 0, 0);
		// Touching outside the sheet dismisses it.
		setCanceledOnTouchOutside(true);
	}

	public interface OnShareItemClickListener{
		void onWeixinClick();

		void onQQClick();

		void onFriendClick();

		void onWeiboClick();

		void onZoneClick();
	}
}
