package com.seldaro.common;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.seldaro.yxgl.data.Settings;
import com.seldaro.yxgl.engine.AppEngine;

import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class YSXUtils {

	/**
	 * Reused by every showToast call, so a new message replaces the text on screen instead of
	 * queueing another toast.
	 */
	private static Toast toast;

	/**
	 * True only for text that parses as a JSON object; arrays and bare values give false.
	 */
	public static boolean isJson(String val) {
		boolean bool;
		try {
			new JSONObject(val);
			bool = true;
		} catch (JSONException e) {
			bool = false;
		}
		return bool;
	}

	/**
	 * Null gives an empty string, and a decoding failure returns the input unchanged; "a%20b+c"
	 * becomes "a b c".
	 */
	public static String urlDecode(String str) {
		if (str == null)
			str = "";
		else {
			try {
				str = URLDecoder.decode(str, "UTF-8");
			} catch (Exception localException) {
				localException.printStackTrace();
			}
		}
		return str;
	}

	/**
	 * Cuts at the first dot, then drops the first of three or more fields when it is "00", "0" or
	 * empty. Example: "00:03:25.5" becomes "03:25", and empty input gives "00:00".
	 */
	public static String formatDurtion(String durtion) {
		if (TextUtils.isEmpty(durtion))
			durtion = "00:00";
		else {
			int pos = durtion.indexOf(".");
			if (pos > 0) {
				durtion = durtion.substring(0, pos);
			}

			String[] arr = durtion.split(":");
			if ((arr != null) && (arr.length > 2) && ("00".endsWith(arr[0]))) {
				durtion = durtion.substring(arr[0].length() + 1);
			}
		}
		return durtion;
	}

	/**
	 * Characters outside 0x00 to 0xff count twice, so two Latin letters and one Chinese character
	 * give 4.
	 */
	public static int calcTextSize(CharSequence c) {
		int len = c.length();
		Pattern p = Pattern.compile("[^\\x00-\\xff]");
		Matcher m = p.matcher(c);
		while (m.find()) {
			++len;
		}
		return len;
	}

	public static String getDeviceId(Context context) {
		TelephonyManager TelephonyMgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return TelephonyMgr.getDeviceId();
	}

	/**
	 * Rounds to milliseconds, drops sign and fraction, and always prefixes "-". Example: 3725.4
	 * gives 3725 s and "-1:02:05", while 65 gives "-1:05" because the hour part is zero.
	 */
	public static String secToString(float sec) {
		long aSec = (long) (sec * 1000 + 0.5F);
		aSec = Math.abs(aSec) / 1000;

		int second = (int) (aSec % 60);
		aSec /= 60;
		int minute = (int) (aSec % 60);
		aSec /= 60;
		int hour = (int) aSec;

		DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getInstance(Locale.US);
		decimalFormat.applyPattern("00");

		String timeStr = null;
		if (aSec > 0) {
			timeStr = "-" + hour + ":" + decimalFormat.format(minute) + ":"
					+ decimalFormat.format(second);
		} else {
			timeStr = "-" + minute + ":" + decimalFormat.format(second);
		}

		return timeStr;
	}

	/**
	 * Returns 0 for null, empty, non-numeric or out-of-range text.
	 */
	public static int toInt(String value) {
		int ret = 0;
		if (!TextUtils.isEmpty(value))
			try {
				ret = Integer.parseInt(value);
			} catch (Exception ex) {
			}
		return ret;
	}

	/**
	 * Text with a dot is cut to one decimal first; other text goes through toInt, so "1e5" gives
	 * 0. Example: "3.17" gives 3.1 and "3.05" gives 3.0.
	 */
	public static double toDouble(String value) {
		double ret = 0.0D;
		if (!TextUtils.isEmpty(value)) {
			if (value.contains(".")) {
				value = keepDecimalAfterPoint(value, 1);
				try {
					ret = Double.parseDouble(value);
				} catch (Exception ex) {
				}
			} else {
				ret = toInt(value);
			}
		}
		return ret;
	}

	/**
	 * Truncates without rounding to len decimals after the last dot. With len 1 and a zero first
	 * decimal the whole fraction goes, so "2.09" gives "2".
	 */
	private static String keepDecimalAfterPoint(String num, int len) {
		if (TextUtils.isEmpty(num)) {
			num = "0";
		} else {
			try {
				if (num.contains(".")) {
					int pos = num.lastIndexOf(".");
					if (len == 0)
						num = num.substring(0, pos);
					else if (pos + len < num.length()) {
						if ((len == 1) && (num.charAt(pos + 1) == '0')) {
							num = num.substring(0, pos);
						} else {
							num = num.substring(0, pos + len + 1);
						}
					}
				}
			} catch (Exception ex) {
			}
		}
		return num;
	}

	/**
	 * Posts to the main looper so any thread may call it. Later calls only change the text, so the
	 * first call's context and duration stay.
	 */
	public static void showToast(final Context context, final String text, final int duration) {
		if (context != null) {
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (toast == null)
						toast = Toast.makeText(context, text, duration);
					else {
						toast.setText(text);
					}
					toast.show();
				}
			});
		}
	}

	/**
	 * Resolves a string resource; an unknown id is logged and a fixed fallback message is shown
	 * instead.
	 */
	public static void showToast(Context context, int code, int duration) {
		if (context != null) {
			String info = null;
			try {
				info = context.getString(code);
			} catch (Exception e) {
				Log.e("YSXUtils", "showToast code " + code + " not found");
				Log.e("YSXUtils", "e == " + e.getMessage());
				info = "未知错误";
			}
			showToast(context, info, duration);
		}
	}

	public static String getPhoneInfo() {
		String manufacturer = Build.MANUFACTURER;
		String deviceModel = Build.MODEL;
		return manufacturer + "-" + deviceModel;
	}

	/**
	 * Returns null when the engine or settings are missing. Otherwise five user fields go into a
	 * map, become JSON and pass through AESUtils.encrypt; JSON key order follows HashMap
	 * iteration, not insertion.
	 */
	public static String getYSXRecordKey(){
		AppEngine engine = AppEngine.getInstance();
		String key = null;
		HashMap<String,String> hashMap = new HashMap<String, String>();
		if (engine != null) {
			Settings setting = engine.getSettings();
			if (setting != null) {
				hashMap.put("uid", String.valueOf((setting.getYsxUserId())));
				hashMap.put("wb_uid", String.valueOf(setting.getUserId()));
				hashMap.put("user_flag", String.valueOf(setting.getUserFlag()));
				hashMap.put("user_name", String.valueOf(setting.getUserName()));
				hashMap.put("user_head_image", String.valueOf(setting.getUserHeadUrl()));
				Gson gson = new GsonBuilder().disableHtmlEscaping().setPrettyPrinting().create();
				String json = gson.toJson(hashMap);
				key = AESUtils.encrypt("REPLACE_WITH_KEY", json);
			}
		}
		return key;
	}
}
