/*
 * A themed Dialog that closes on an outside touch and shows a title, a text message, an optional
 * custom content area and two buttons from one inflated layout. The views are built in the
 * constructor, so every setter can be called before show. Both buttons dismiss the dialog through
 * onClick until setPositiveButton or setNegativeButton is given a listener, which replaces that
 * default for its button.
 */
package com.seldaro.yxgllib.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.seldaro.dq_library_union.R;
import com.seldaro.yxgl.engine.AppEngine;

public class WanbaEggSignDialog extends Dialog implements View.OnClickListener {
	private TextView tvTitle;
	private FrameLayout flContent;
	private TextView btnNegative;
	private Button btnSign;
	private TextView tvContent;
	private final Context mContext;
	private ViewGroup vgContent;

	public WanbaEggSignDialog(Context context) {
		// Falls back to the ITODialogStyle theme when no theme is given.
		this(context, R.style.ITODialogStyle);
	}

	public WanbaEggSignDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
		setCanceledOnTouchOutside(true);
		initView();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void initView() {
		LayoutInflater inflater = getLayoutInflater();
		vgContent = (ViewGroup) inflater.inflate(
				R.layout.wanba_egg_sign_dialog, null);
		setContentView(vgContent);

		tvTitle = (TextView) vgContent.findViewById(R.id.tvTitle);
		flContent = (FrameLayout) vgContent.findViewById(R.id.flContent);

		btnSign = (Button) vgContent.findViewById(R.id.sign);
		// Both buttons and the message use AppEngine's custom typeface; the title keeps the
		// layout's font.
		btnSign.setTypeface(AppEngine.getInstance().getCustomTypeface());
		btnSign.setOnClickListener(this);

		btnNegative = (TextView) vgContent.findViewById(R.id.btnCancel);
		btnNegative.setTypeface(AppEngine.getInstance().getCustomTypeface());
		btnNegative.setOnClickListener(this);

		tvContent = (TextView) vgContent.findViewById(R.id.tvContent);
		tvContent.setTypeface(AppEngine.getInstance().getCustomTypeface());
	}

	/**
	 * A null message is ignored and the current text stays; the String overload behaves the same.
	 */
	public void setMessage(Spanned message) {
		if (message != null) {
			tvContent.setText(message);
		}
	}

	public void setMessage(String message) {
		if (message != null) {
			tvContent.setText(message);
		}
	}

	/**
	 * Resolves the resource and goes through the String overload; an unknown id makes getString
	 * throw.
	 */
	public void setMessage(int message) {
		setMessage(mContext.getString(message));
	}

	/**
	 * Overrides Dialog.setTitle so the text goes into the layout's title view rather than the
	 * window title.
	 */
	@Override
	public void setTitle(int titleId) {
		setTitle(mContext.getString(titleId));
	}

	public void setTitle(String title) {
		if (title != null) {
			tvTitle.setText(title);
		}
	}

	/**
	 * Replaces any earlier custom view; a null view leaves the content area unchanged.
	 */
	public void setDialogContentView(View view) {
		if (view != null) {
			flContent.removeAllViews();
			flContent.addView(view);
			flContent.setVisibility(View.VISIBLE);
		}
	}

	public void setNegativeButton(int textId,
			android.view.View.OnClickListener listener) {
		setNegativeButton(mContext.getString(textId), listener);
	}

	/**
	 * Visibility is only ever turned on here, so passing null for both arguments leaves the button
	 * as it was. A non-null listener replaces the dismiss default, so that listener must dismiss
	 * the dialog itself if needed.
	 */
	public void setNegativeButton(String title,
			android.view.View.OnClickListener listener) {
		boolean visible = false;
		if (title != null) {
			btnNegative.setText(title);
			visible = true;
		}

		if (listener != null) {
			btnNegative.setOnClickListener(listener);
			visible = true;
		}

		if (visible) {
			btnNegative.setVisibility(View.VISIBLE);
		}
	}

	public void setPositiveButton(int textId,
			android.view.View.OnClickListener listener) {
		setPositiveButton(mContext.getString(textId), listener);
	}

	/**
	 * Same rules as setNegativeButton, applied to the sign button.
	 */
	public void setPositiveButton(String title,
			android.view.View.OnClickListener listener) {
		boolean visible = false;
		if (title != null) {
			btnSign.setText(title);
			visible = true;
		}

		if (listener != null) {
			btnSign.setOnClickListener(listener);
			visible = true;
		}

		if (visible) {
			btnSign.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Default handler for both buttons until a custom listener replaces it.
	 */
	@Override
	public void onClick(View v) {
		dismiss();
		return;
	}

}
