/*
 * Builds a confirm dialog from a Builder's texts, listeners and visibility flags. Builder.create
 * goes through newInstance, which fills empty texts from string resources, swaps null listeners
 * for no-op ones and hands the same Builder to a new fragment. onCreateDialog and createDialog
 * both read that shared Builder; createDialog can also build a plain Dialog outside the fragment,
 * and then the buttons dismiss that Dialog instead. The show overrides swallow any exception
 * thrown while showing.
 */
package com.seldaro.yxgllib.ui.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldaro.dq_library_union.R;
import com.seldaro.yxgllib.tools.AndroidUtils;

public class YSXDialogFragment extends DialogFragment {

	/**
	 * Fluent setters each return this. The cancel button is shown by default and the checkbox is
	 * hidden. The fragment reads the fields directly.
	 */
	public static class Builder {

		protected String title;
		protected String content;
		protected boolean cancelable;
		protected View.OnClickListener confirmListener;
		protected CompoundButton.OnCheckedChangeListener checkboxListener;
		protected View.OnClickListener cancelListener;
		protected String confirmStr;
		protected String cancelStr;
		protected String checkBoxStr;
		protected boolean isShowCheckbox;
		protected boolean isShowCancel = true;
		protected Context mContext;

		public Builder(Context mContext) {
			this.mContext = mContext;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setConfirmListener(
				View.OnClickListener confirmListener) {
			this.confirmListener = confirmListener;
			return this;
		}

		public Builder setContent(String content) {
			this.content = content;
			return this;
		}

		public Builder setCheckboxListener(
				CompoundButton.OnCheckedChangeListener checkboxListener) {
			this.checkboxListener = checkboxListener;
			return this;
		}

		public Builder setCancelListener(
				View.OnClickListener cancelListener) {
			this.cancelListener = cancelListener;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public YSXDialogFragment create() {
			// Defaults are written into this same Builder object, so reusing the Builder later
			// sees the filled-in texts and listeners.
			YSXDialogFragment dialog = YSXDialogFragment.newInstance(this);
			return dialog;
		}

		public Builder setConfirmStr(String str) {
			this.confirmStr = str;
			return this;
		}

		public Builder setCancelStr(String str) {
			this.cancelStr = str;
			return this;
		}

		public Builder setCheckBoxStr(String str) {
			this.checkBoxStr = str;
			return this;
		}

		public Builder setCheckboxVisible(boolean isShow) {
			this.isShowCheckbox = isShow;
			return this;
		}

		public Builder setCancelVisible(boolean isShow) {
			this.isShowCancel = isShow;
			return this;
		}
	}

	/**
	 * Held only in this field, not in arguments or saved state.
	 */
	private Builder builder;

	/**
	 * setBuilder must come before this runs. A fragment rebuilt by the system after a
	 * configuration change or a process restart has no builder: it shows nothing and closes.
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		if (builder == null) {
			setShowsDialog(false);
			dismissAllowingStateLoss();
			return null;
		}
		Context context = builder.mContext;
		return createDialog(context, null, true);
	}

	/**
	 * The builder must be set and its listeners non-null, which newInstance guarantees.
	 * isDialogFragment decides whether a button dismisses the fragment or the Dialog built here.
	 */
	public Dialog createDialog(Context context, final View clickView,
			final boolean isDialogFragment) {
		final Dialog dialog = new Dialog(context, R.style.dialog);
		View dialogContent = LayoutInflater.from(context).inflate(
				R.layout.luyou_dialog, null, false);
		TextView title = (TextView) dialogContent.findViewById(R.id.title);
		TextView content = (TextView) dialogContent.findViewById(R.id.content);
		CheckBox checkBox = (CheckBox) dialogContent
				.findViewById(R.id.check_box);
		TextView cancel = (TextView) dialogContent.findViewById(R.id.cancel);
		TextView confirm = (TextView) dialogContent.findViewById(R.id.confirm);
		title.setText(builder.title);
		// newInstance turns a null content into "", so no content always means the text view is
		// hidden.
		if (TextUtils.isEmpty(builder.content)) {
			content.setVisibility(View.GONE);
		} else {
			content.setVisibility(View.VISIBLE);
			content.setText(builder.content);
		}
		checkBox.setText(builder.checkBoxStr);
		confirm.setText(builder.confirmStr);

		// without a cancel button, center the confirm button at a fixed width
		if (!builder.isShowCancel) {
			cancel.setVisibility(View.GONE);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) confirm
					.getLayoutParams();
			lp.weight = 0;
			lp.gravity = Gravity.CENTER;
			lp.width = AndroidUtils.dip2px(context, 120);
			confirm.setLayoutParams(lp);
		} else {
			cancel.setVisibility(View.VISIBLE);
		}
		cancel.setText(builder.cancelStr);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The caller's listener runs before the dialog closes.
				builder.cancelListener.onClick(v);
				if (isDialogFragment) {
					dismiss();
				} else {
					if (dialog != null) {
						dialog.dismiss();
					}
				}
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A non-null clickView is passed to the confirm listener in place of the button,
				// so the caller gets back the view that opened the dialog.
				builder.confirmListener.onClick(clickView != null ? clickView
						: v);
				if (isDialogFragment) {
					dismiss();
				} else {
					dialog.dismiss();
				}
			}
		});
		// The listener is attached even when the checkbox is hidden.
		checkBox.setOnCheckedChangeListener(builder.checkboxListener);
		if (builder.isShowCheckbox) {
			checkBox.setVisibility(View.VISIBLE);
		} else {
			checkBox.setVisibility(View.GONE);
		}
		dialog.setContentView(dialogContent, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		Window window = dialog.getWindow();
		// Fixed at 280 dp wide; the height wraps the content.
		window.setLayout(AndroidUtils.dip2px(context, 280),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.CENTER_VERTICAL);
		return dialog;
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		// Any exception from super.show is swallowed, so a failed show leaves no dialog and
		// reports nothing to the caller.
		try {
			super.show(manager, tag);
		} catch (Exception e) {
		}
	}

	@Override
	public int show(FragmentTransaction ft, String tag) {
		// Stays 0 when showing fails; otherwise it holds the value from super.show.
		int result = 0;
		try {
			result = super.show(ft, tag);
		} catch (Exception e) {
		}
		return result;
	}

	public void setBuilder(Builder builder) {
		this.builder = builder;
	}

	/**
	 * Changes the given Builder in place. builder.mContext must be non-null whenever a title,
	 * confirm, cancel or checkbox text falls back to its resource default.
	 */
	public static YSXDialogFragment newInstance(Builder builder) {
		if (TextUtils.isEmpty(builder.title)) {
			builder.title = builder.mContext.getResources().getString(
					R.string.dialog_title);
		}
		if (TextUtils.isEmpty(builder.content)) {
			builder.content = "";
		}
		if (TextUtils.isEmpty(builder.confirmStr)) {
			builder.confirmStr = builder.mContext.getResources().getString(
					R.string.dialog_confirm);
		}
		if (TextUtils.isEmpty(builder.cancelStr)) {
			builder.cancelStr = builder.mContext.getResources().getString(
					R.string.dialog_cancel);
		}
		if (builder.confirmListener == null) {
			builder.confirmListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			};
		}
		if (builder.cancelListener == null) {
			builder.cancelListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			};
		}
		if (TextUtils.isEmpty(builder.checkBoxStr)) {
			builder.checkBoxStr = builder.mContext.getResources().getString(
					R.string.dialog_checkbox_str);
		}
		if (builder.checkboxListener == null) {
			builder.checkboxListener = new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {

				}
			};
		}
		YSXDialogFragment dialogFragment = new YSXDialogFragment();
		dialogFragment.setBuilder(builder);
		return dialogFragment;
	}
}
