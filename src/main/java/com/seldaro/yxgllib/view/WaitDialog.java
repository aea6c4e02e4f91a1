/*
 * Builds the dialog's content in code rather than from a layout: a centred vertical column with a
 * spinner above the loading text, styled by loadingDialog.
 */
package com.seldaro.yxgllib.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.seldaro.dq_library_union.R;

/**
 * Modal "loading" dialog shown while a screen waits for a request: a spinner and the loading
 * text. The back key closes it; touches outside do not.
 */
public class WaitDialog extends Dialog {

	public WaitDialog(Context context) {
		super(context, R.style.loadingDialog);
		init(context);
	}

	private void init(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		// Sixteen density-independent pixels in real pixels, e.g. 32 at a density of 2.0; the text
		// then sits half that, 16, below the spinner.
		int padding = (int) (16 * density);

		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setGravity(Gravity.CENTER);
		content.setPadding(padding, padding, padding, padding);

		ProgressBar progress = new ProgressBar(context);
		progress.setIndeterminate(true);
		content.addView(progress, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		TextView text = new TextView(context);
		text.setText(R.string.loading);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.topMargin = padding / 2;
		content.addView(text, lp);

		setContentView(content);
		setCanceledOnTouchOutside(false);
		// The back key still cancels, so a screen waiting on a request is not stuck behind the
		// dialog.
		setCancelable(true);
	}
}
