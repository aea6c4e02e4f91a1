/*
 * A loading dialog that shows a given string resource as its title; the back key can cancel it,
 * but touches outside it cannot.
 */
package com.seldaro.yxgllib.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.seldaro.dq_library_union.R;

public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context, int strid) {
		super(context, R.style.loadingDialog);
		init(strid);
	}

	private void init(int strid) {
		this.setContentView(R.layout.dialog_loading);
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(strid);
		setCanceledOnTouchOutside(false);
		setCancelable(true);
	}

}
