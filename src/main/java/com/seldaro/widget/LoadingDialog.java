/*
 * Dialog in the library's loadingDialog style whose layout shows a title given as a string
 * resource.
 */
package com.seldaro.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.TextView;

import com.seldaro.dq_library_union.R;

public class LoadingDialog extends Dialog {

	private AnimationDrawable mAnimation;
	
	public LoadingDialog(Context context, int title) {
		super(context,R.style.loadingDialog);
		init(title);
	}

	private void init(int title) {
		setContentView(R.layout.dialog_loading);
		
		TextView tvTitle = (TextView)findViewById(R.id.tvTitle);
		// The int overload of setText treats title as a string resource id, so it must name an
		// existing string.
		tvTitle.setText(title);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
	
}
