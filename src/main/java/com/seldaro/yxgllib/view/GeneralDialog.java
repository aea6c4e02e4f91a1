/*
 * Shows a given view as a cancelable dialog pinned to the bottom of the screen, at full display
 * width and 80% opacity. Any view that uses this dialog as its click listener closes it.
 */
package com.seldaro.yxgllib.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.seldaro.dq_library_union.R;

public class GeneralDialog extends Dialog implements View.OnClickListener {
	private Context mContext;

	private View.OnClickListener mClickListener;

	private View.OnClickListener mCancelListener;

	public GeneralDialog(Context context, View view) {
		super(context, R.style.MyDialogStyleBottom);
		mContext = context;
		this.setCanceledOnTouchOutside(true);
		setContentView(view);

		Window dialogWindow = getWindow();
		WindowManager wm = dialogWindow.getWindowManager();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.gravity = Gravity.BOTTOM;
		lp.alpha = 0.8f; // 设置透明度
		// The width comes from the default display at construction time, so the dialog spans the
		// screen width of the orientation current then.
		lp.width = wm.getDefaultDisplay().getWidth();
		dialogWindow.setAttributes(lp);
	}

	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.mClickListener = onClickListener;
	}

	public void setCancelListener(View.OnClickListener mCancelListener) {
		this.mCancelListener = mCancelListener;
	}

	@Override
	public void onClick(View v) {
		// Every click routed here dismisses the dialog.
		dismiss();
	}

}
