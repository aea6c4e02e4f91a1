/*
 * A themed alert dialog built from one inflated layout with a title, a message, an optional custom
 * content area and positive and negative buttons that use the app's custom typeface. Callers set
 * text, content and buttons before show(), which adjusts the button margins by how many buttons
 * are visible. Both buttons start wired to this dialog's onClick, which only dismisses it, until a
 * caller supplies its own listener.
 */
package com.seldaro.yxgllib.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldaro.dq_library_union.R;
import com.seldaro.yxgl.engine.AppEngine;

public class ITOAlertDialog extends Dialog implements View.OnClickListener {
	
	private final Context mContext;
	private ViewGroup vgContent;
	private Button btnPositive;
	private Button btnNegative;
	private FrameLayout flContent;
	private TextView tvContent;
	private TextView tvTitle;
	
	public ITOAlertDialog(Context context) {
		this(context, R.style.ITODialogStyle);
	}
	
	/**
	 * Outside touches cancel the dialog by default; setOutSideControlFalse turns that off.
	 */
	public ITOAlertDialog(Context context, int theme) {
		super(context, theme);
		
		mContext = context;
		initView();
		this.setCanceledOnTouchOutside(true);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	private void initView() {

		LayoutInflater li = getLayoutInflater();
		vgContent = (ViewGroup)li.inflate(R.layout.alert_dialog, null);
		setContentView(vgContent);

		tvTitle = (TextView)vgContent.findViewById(R.id.tvTitle);		
		
		btnPositive = (Button)vgContent.findViewById(R.id.btnOK);
		btnPositive.setTypeface(AppEngine.getInstance().getCustomTypeface());
		btnPositive.setOnClickListener(this);
		btnNegative = (Button)vgContent.findViewById(R.id.btnCancel);
		btnNegative.setTypeface(AppEngine.getInstance().getCustomTypeface());
		btnNegative.setOnClickListener(this);
		
		tvContent = (TextView)vgContent.findViewById(R.id.tvContent);
		tvContent.setTypeface(AppEngine.getInstance().getCustomTypeface());
		
		flContent = (FrameLayout)vgContent.findViewById(R.id.flContent);
		// The custom content area stays hidden until setDialogContentView supplies a view.
		flContent.setVisibility(View.GONE);		
	}
	
	
	/**
	 * Sets styled text but never changes the message's visibility; null is ignored.
	 */
	public void setMessage(Spanned msg)
	{
	    if( msg != null)
	    {
	        tvContent.setText(msg);
	    }
	}
	
	/**
	 * Null is ignored, an empty string hides the message, and other text is set without re-showing
	 * a message hidden by an earlier empty call.
	 */
	public void setMessage(String msg) {
		if (msg != null) {

			if(TextUtils.isEmpty(msg))
			{
				tvContent.setVisibility(View.GONE);
			}
			else
			{
				tvContent.setText(msg);
			}
		}
	}
	
	public void setMessage(int resId) {	
		setMessage(mContext.getString(resId));
	}
	
	@Override
	public void setTitle(int resId) {
		setTitle(mContext.getString(resId));
	}
	
	/**
	 * Unlike setMessage, non-empty text also makes the title visible again; null is ignored.
	 */
	public void setTitle(String title) {
		if (title != null) {		
			if(TextUtils.isEmpty(title))
			{
				tvTitle.setVisibility(View.GONE);
			}
			else
			{
				tvTitle.setText(title);
				tvTitle.setVisibility(View.VISIBLE);
			}
		}		
		
	}
	
	public void setOutSideControlFalse()
	{
		setCanceledOnTouchOutside(false);
	}
	
	/**
	 * Replaces any earlier custom view rather than stacking them; null leaves the area as it was.
	 */
	public void setDialogContentView(View view) { 
		if (view != null) {
			flContent.removeAllViews();
			flContent.addView(view);
			flContent.setVisibility(View.VISIBLE);
		}
	}
	
	public void setNegativeButton(int resId, View.OnClickListener listener) {
		setNegativeButton(mContext.getString(resId), listener);
	}
	
	/**
	 * The button is shown when either text or listener is non-null and is never hidden here. A
	 * non-null listener replaces this dialog's own listener, so a click no longer dismisses unless
	 * the caller's listener does; passing null text keeps the layout's label.
	 */
	public void setNegativeButton(String text, View.OnClickListener listener) {
		boolean bShow = false;

		if (text != null) {			
			btnNegative.setText(text);
			bShow = true;
		}
		if (listener != null) {
			btnNegative.setOnClickListener(listener);
			bShow = true;
		}		
				
		if (bShow) {			
			btnNegative.setVisibility(View.VISIBLE);
		}
	}
	
	public void setPositiveButton(int resId, View.OnClickListener listener) {
		setPositiveButton(mContext.getString(resId), listener);
	}
	
	/**
	 * Same rules as setNegativeButton, applied to the positive button.
	 */
	public void setPositiveButton(String text, View.OnClickListener listener) {
		boolean bShow = false;
		
		if (text != null) {			
			btnPositive.setText(text);
			bShow = true;
		}
		if (listener != null) {
			btnPositive.setOnClickListener(listener);
			bShow = true;
		}
				
		if (bShow) {		
			btnPositive.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void show() {
		// Margins are written into the buttons' existing layout params before super.show(), so the
		// first layout uses them. When the visibilities differ, the visible button gets
		// ddialog_only_one_btn_margin on both sides; when both are visible, each gets
		// ddialog_two_btn_margin; with neither visible nothing changes. The casts need the buttons
		// to sit in a LinearLayout.
		int positiveVisible = btnPositive.getVisibility();
		int negativeVisible = btnNegative.getVisibility();
		
		if (positiveVisible != negativeVisible) {
			View child = (positiveVisible == View.VISIBLE) ? btnPositive : btnNegative;
			
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)child.getLayoutParams();
			int marginValue = mContext.getResources().getDimensionPixelSize(R.dimen.ddialog_only_one_btn_margin);
			lp.leftMargin = marginValue;
			lp.rightMargin = marginValue;			
		} else {
			if (positiveVisible == View.VISIBLE) {
				int marginValue = mContext.getResources().getDimensionPixelSize(R.dimen.ddialog_two_btn_margin);
				
				LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams)btnPositive.getLayoutParams();
				lp1.leftMargin = marginValue;
				lp1.rightMargin = marginValue;
				
				LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams)btnNegative.getLayoutParams();
				lp2.leftMargin =marginValue;
				lp2.rightMargin = marginValue;
			}		
		}		
		super.show();
	}
	
	/**
	 * Default handler for both buttons: dismisses the dialog and does nothing else.
	 */
	@Override
	public void onClick(View v) {
		dismiss();
	}
}
