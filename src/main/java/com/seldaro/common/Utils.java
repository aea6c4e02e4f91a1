package com.seldaro.common;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.seldaro.yxgl.engine.AppConfigBase;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.lib.GlobalConfig;
import com.seldaro.yxgl.protocol.SendMessageHelper;

import java.io.File;
import java.net.URLEncoder;
import java.util.regex.Pattern;

/**
 * Small shared helpers: debug output, screen units, soft keyboard, toasts, click guards, storage
 * folders and encoding.
 */
public class Utils {
	private static final String TAG = "Utils";
	/** How long a guarded view stays disabled after a tap. */
	private static final long DUPLICATE_SUBMIT_MS = 1000;
	private static final Pattern MOBILE_NO = Pattern.compile("^1[3-9]\\d{9}$");

	private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
	/**
	 * One value for all callers, so a click on one view also counts against a fast click on
	 * another.
	 */
	private static long sLastClickTime = 0;

	public static void debug(String msg) {
		debug(TAG, msg);
	}

	/**
	 * Logs only in dev builds (GlobalConfig.isDev()).
	 */
	public static void debug(String tag, String msg) {
		if (GlobalConfig.isDev()) {
			// String.valueOf turns a null msg into "null", which Log.d would not accept.
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static int dip2px(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel, e.g. 1 dp at density 1.5 gives 2.
		return (int) (dp * density + 0.5f);
	}

	/**
	 * Disables the view for a second so a second tap cannot submit twice.
	 */
	public static void avoidDuplicateSubmit(final View view) {
		if (view == null) {
			return;
		}
		view.setEnabled(false);
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				view.setEnabled(true);
			}
		}, DUPLICATE_SUBMIT_MS);
	}

	/**
	 * True when the previous accepted click was less than intervalMs ago; otherwise records this
	 * click and returns false.
	 */
	public static synchronized boolean isFastClick(long intervalMs) {
		long now = SystemClock.elapsedRealtime();
		// 0 means no click yet; elapsedRealtime does not jump when the wall clock is changed.
		if (sLastClickTime != 0 && now - sLastClickTime < intervalMs) {
			// A rejected click does not restart the interval, so steady tapping still passes once
			// per interval.
			return true;
		}
		sLastClickTime = now;
		return false;
	}

	/**
	 * Mainland mobile number: 11 digits starting with 13 to 19.
	 */
	public static boolean isMobileNO(String mobile) {
		// Surrounding spaces are allowed, since the text is trimmed before matching.
		return mobile != null && MOBILE_NO.matcher(mobile.trim()).matches();
	}

	public static void hideSoftKeyBoard(View view) {
		if (view == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void showSoftKeyBoard(View view) {
		if (view == null) {
			return;
		}
		// The keyboard opens only for a view that has focus.
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	public static void showSoftKeyBoardWithHandler(final View view, long delayMs) {
		// Runs on the main thread after delayMs, whatever thread calls this.
		sMainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				showSoftKeyBoard(view);
			}
		}, delayMs);
	}

	/**
	 * Toast on the application context, from any thread.
	 */
	public static void showGlobleToast(final String text, final int gravity, final int xOffset,
			final int yOffset, final int duration) {
		final Context context = AppEngine.getInstance().getContext();
		if (context == null || text == null) {
			return;
		}
		// A toast must be made on a thread with a looper, so it is posted to the main one.
		sMainHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast toast = Toast.makeText(context, text, duration);
				toast.setGravity(gravity, xOffset, yOffset);
				toast.show();
			}
		});
	}

	/**
	 * Shows the text as a short toast in dev builds only; safe from worker threads.
	 */
	public static void toastDebugMsg(final String text) {
		debug(TAG, text);
		final Context context = AppEngine.getInstance().getContext();
		if (!GlobalConfig.isDev() || context == null) {
			return;
		}
		sMainHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Percent-encoding of RFC 3986 (as OAuth signing needs): UTF-8, space as %20, '*' encoded, '~'
	 * kept. null gives "".
	 */
	public static String urlEncode(String s) {
		if (s == null) {
			return "";
		}
		try {
			// URLEncoder uses form encoding; a literal '+' is already %2B, so only spaces change,
			// e.g. "a b*~" gives "a%20b%2A~".
			return URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("*", "%2A")
					.replace("%7E", "~");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Folder of this app's files on external storage, from Settings.getSDCardDir(), ending with
	 * a separator; created when missing.
	 */
	public static String getSDSaveDir() {
		// Used when the settings cannot give a folder.
		String sub = "/wbgl/";
		try {
			sub = AppEngine.getInstance().getSettings().getSDCardDir();
		} catch (Exception e) {
		}
		// Relative to external storage, so the folder depends on it being mounted.
		return ensureDir(new File(Environment.getExternalStorageDirectory(), sub));
	}

	/**
	 * The image cache folder: "cache" under getSDSaveDir(), where ImageLoaderUtils keeps the image
	 * loader's files and FileManger clears them; ends with a separator; created when missing.
	 */
	public static String getPltCacheSDCardDir() {
		return ensureDir(new File(getSDSaveDir(), "cache"));
	}

	/**
	 * JSON of the client's identity for web pages: uid, app_id, platform (1 = Android), version,
	 * channel and imei (when known). The session id is not included.
	 */
	public static String getBaseInfo() {
		JsonObject json = new JsonObject();
		AppEngine engine = AppEngine.getInstance();
		// Keys are left out when settings or config are missing, so pages must allow their
		// absence.
		if (engine.getSettings() != null) {
			json.addProperty("uid", engine.getSettings().getUserId());
		}
		AppConfigBase config = engine.getAppConfig();
		if (config != null) {
			json.addProperty("app_id", config.getPTBGameID());
		}
		json.addProperty("platform", 1);
		json.addProperty("version", SendMessageHelper.getVersion());
		json.addProperty("channel", SendMessageHelper.getChannelInfo());
		if (SendMessageHelper.getIMEI() != null) {
			json.addProperty("imei", SendMessageHelper.getIMEI());
		}
		return json.toString();
	}

	private static String ensureDir(File dir) {
		if (!dir.exists()) {
			// The path is returned even if the folder could not be made.
			dir.mkdirs();
		}
		String path = dir.getAbsolutePath();
		// The trailing separator lets callers append a file name directly.
		return path.endsWith(File.separator) ? path : path + File.separator;
	}
}
