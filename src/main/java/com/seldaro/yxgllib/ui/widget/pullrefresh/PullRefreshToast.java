/*
 * Shows a message bar that slides in from above and then slides back out. init() inflates the
 * layout into this view and caches the text and close-button views that the other methods use.
 * show() sets the text, makes the bar visible, draws it above its siblings and starts a
 * three-second animation set. The one-argument show() hides the bar when that set ends; reset()
 * clears the text and hides it at once.
 */
package com.seldaro.yxgllib.ui.widget.pullrefresh;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldaro.dq_library_union.R;

/**
 * 动画Toast 效果
 */
public class PullRefreshToast extends LinearLayout {
	private TextView mTxtContent;
	private ImageView mBtnClose;
	private View mainView;

	public PullRefreshToast(Context context) {
		super(context);
		init();
	}

	public PullRefreshToast(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		LayoutInflater infalter = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// With attachToRoot set to true, inflate returns this root, so mainView is the whole toast
		// and a click listener on it covers the entire bar.
		mainView = infalter.inflate(R.layout.pull_refresh_toast, this, true);
		mTxtContent = (TextView) findViewById(R.id.follow_text_content);
		mBtnClose = (ImageView) findViewById(R.id.closebtn);
	}

	public void setMainViewOnClickListener(OnClickListener onClickListener) {
		mainView.setOnClickListener(onClickListener);
	}

	public void disableCloseBtn() {
		mBtnClose.setVisibility(View.GONE);
	}

	public void enableCloseBtn() {
		mBtnClose.setVisibility(View.VISIBLE);
	}

	public void setContent(String text) {
		mTxtContent.setText(text);
	}

	public boolean isEmptyContent() {
		// Text cleared by reset() counts as empty here.
		return TextUtils.isEmpty(mTxtContent.getText().toString());
	}
	
	public void reset() {
		mTxtContent.setText("");
		this.setVisibility(View.GONE);
	}

	public void showContent() {
		this.setVisibility(View.VISIBLE);
	}

	public void show(String msg, Animation.AnimationListener afterListener) {
		mTxtContent.setText(msg);
		this.setVisibility(View.VISIBLE);
		// Without this, sibling views added later could be drawn over the bar.
		this.bringToFront();

		AnimationSet set = new AnimationSet(true);

		// slide in from above
		TranslateAnimation animation = new TranslateAnimation(0, 0, -100, 0);
		animation.setInterpolator(new DecelerateInterpolator());
		animation.setDuration(1000);
		set.addAnimation(animation);

		// slide back out after a pause
		animation = new TranslateAnimation(0, 0, 0, -100);
		animation.setInterpolator(new AccelerateDecelerateInterpolator());
		// The slide-out starts 2000 ms in, so the message rests for one second after the 1000 ms
		// slide-in, and the set ends at 3000 ms.
		animation.setStartOffset(2000);
		animation.setDuration(1000);
		set.addAnimation(animation);

		this.setAnimation(set);
		// If no listener is given, nothing hides the bar after the animation, so it stays visible.
		if (afterListener != null) {
			set.setAnimationListener(afterListener);
		}
		set.start();
	}

	public void show(String msg) {
		show(msg, new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				PullRefreshToast.this.setVisibility(View.GONE);
			}
		});
	}
}
