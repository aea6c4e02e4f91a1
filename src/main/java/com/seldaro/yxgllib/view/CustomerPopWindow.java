/*
 * Static factories that build a focusable PopupWindow sized to wrap its inflated layout, with a
 * given animation style, that is dismissed by touches outside it. When asked, the four-argument
 * variant also dims the host activity by lowering its window alpha at creation and restores the
 * alpha when the popup is dismissed. Otherwise it delegates to the three-argument variant.
 */
package com.seldaro.yxgllib.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 自定义Pop布局
 */
public class CustomerPopWindow extends PopupWindow {

	/**
	 * 创建PopWindow
	 * 
	 * @param cx
	 * 		上下文
	 * @param layout
	 * 		布局
	 * @param animationFade
	 * 		动画效果
	 * @return PopupWindow
	 */
	public static PopupWindow makePopupWindowLayout(Context cx, int layout,
			int animationFade) {
		View win = ((LayoutInflater) cx.getSystemService("layout_inflater"))
				.inflate(layout, null);
		PopupWindow window = new PopupWindow(cx);
		window.setAnimationStyle(animationFade);

		window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		window.setContentView(win);

		window.setFocusable(true);
		window.setTouchable(true);
		// A background drawable is set because on older platform versions a PopupWindow without a
		// background does not dismiss on outside touches.
		window.setBackgroundDrawable(new BitmapDrawable());
		window.setOutsideTouchable(true);
		return window;
	}

	/**
	 * 可选择是否进行屏幕变暗处理
	 * 
	 * @param context
	 * 		上下文（屏幕变暗时须为Activity）
	 * @param layout
	 * 		布局
	 * @param animationFade
	 * 		动画效果
	 * @param isScreen
	 * 		是否需要屏幕变暗处理
	 * @return PopupWindow
	 */
	public static PopupWindow makePopupWindowLayout(final Context context,
			int layout, int animationFade, boolean isScreen) {
		PopupWindow window = null;
		if (isScreen) {
			View win = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(layout, null);
			window = new PopupWindow(context);
			window.setAnimationStyle(animationFade);

			window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
			window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

			window.setContentView(win);

			window.setFocusable(true);
			window.setTouchable(true);
			window.setBackgroundDrawable(new BitmapDrawable());
			window.setOutsideTouchable(true);

			// Replaces the bitmap background just set with a fully transparent color, so a
			// non-null background remains for outside dismissal.
			ColorDrawable dw = new ColorDrawable(0);
			window.setBackgroundDrawable(dw);
			// The dim is applied here at creation, before any show call, and is undone only by the
			// dismiss listener; context must be an Activity or the cast fails.
			backgroundAlpha((Activity) context, 0.5f);
			window.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					backgroundAlpha((Activity) context, 1f);
				}
			});
		} else {
			window = makePopupWindowLayout(context, layout, animationFade);
		}
		return window;
	}

	/**
	 * 用于设置屏幕背景透明度
	 * 
	 * @param bgAlpha
	 * 		背景透明度 0.0F~1.0F
	 */
	static void backgroundAlpha(Activity context, float bgAlpha) {
		// Sets the activity window's own alpha and adds FLAG_DIM_BEHIND. For example, 0.5f makes
		// the whole activity half transparent, and 1f restores full opacity but leaves the flag
		// set.
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();
		lp.alpha = bgAlpha; // 背景透明度
		context.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		context.getWindow().setAttributes(lp);
	}

}
