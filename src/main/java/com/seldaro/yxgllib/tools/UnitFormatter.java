/*
 * Converts between dp or sp and pixels using the WBApplication display metrics; getDPUnit and
 * getSPUnit truncate the scaled value, while dp2px and px2dp round it to the nearest integer.
 */
package com.seldaro.yxgllib.tools;

import android.content.Context;
import android.util.TypedValue;

import com.seldaro.yxgllib.WBApplication;

public class UnitFormatter {
	
	public static int getDPUnit(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				WBApplication.getSelf().getResources().getDisplayMetrics());
	}

	public static int getSPUnit(int sp) {

		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
				WBApplication.getSelf().getApplicationContext().getResources().getDisplayMetrics());

	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static  int dp2px( int dpValue) {
		Context context = WBApplication.getSelf().getApplicationContext();
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds: at density 1.5, 3 dp gives 4.5 + 0.5 = 5 px, where
		// getDPUnit would give 4.
		int i = (int)(dpValue * scale + 0.5f);
		return i;
	}

	public static int px2dp( float pxValue) {
		Context context = WBApplication.getSelf().getApplicationContext();
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
}
