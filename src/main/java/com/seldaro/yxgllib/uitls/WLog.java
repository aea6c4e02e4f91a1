/*
 * Sends log messages to Android's Log only while GlobalConfig.isDev() returns true, so outside dev
 * mode nothing is printed; the one-argument overloads reuse the fixed "wanba" tag. Separately, f
 * and writeToFile write a line of text to a file in the directory that getStorePath picks and
 * creates before returning it.
 */
package com.seldaro.yxgllib.uitls;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.seldaro.yxgl.lib.GlobalConfig;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

public class WLog {
	public static boolean LOG_FILE = false;
	/**
	 * log路径
	 */
	public final static String LOG_PATH = "/sdcard/wanba/log";
	/**
	 * 文件存储名字
	 */
	public static String WB_LOG = "wanba.log";
	/**
	 * Tag used by the single-argument v, d, i, w and e overloads, which forward to their
	 * tag-taking versions.
	 */
	private static final String LOG_TAG = "wanba";

	public static void v(String tag, String info) {
		// Each tag-taking overload repeats this dev check, so messages logged outside dev mode are
		// dropped, not held back.
		if (GlobalConfig.isDev()) {
			Log.v(tag, info);
		}
	}

	public static void v(String tag, String info, Throwable e) {
		if (GlobalConfig.isDev()) {
			Log.v(tag, info, e);
		}
	}

	public static void v(String info) {
		WLog.v(LOG_TAG, info);
	}

	public static void d(String tag, String info) {
		if (GlobalConfig.isDev()) {
			Log.d(tag, info);
		}
	}

	public static void d(String tag, String info, Throwable e) {
		if (GlobalConfig.isDev()) {
			Log.d(tag, info, e);
		}
	}

	public static void d(String info) {
		WLog.d(LOG_TAG, info);
	}

	public static void i(String tag, String info) {
		if (GlobalConfig.isDev()) {
			Log.i(tag, info);
		}
	}

	public static void i(String tag, String info, Throwable e) {
		if (GlobalConfig.isDev()) {
			Log.i(tag, info, e);
		}
	}

	public static void i(String info) {
		WLog.i(LOG_TAG, info);
		if (LOG_FILE) {
		}
	}

	public static void w(String tag, String info) {
		if (GlobalConfig.isDev()) {
			Log.w(tag, info);
		}
	}

	public static void w(String tag, String info, Throwable e) {
		if (GlobalConfig.isDev()) {
			Log.w(tag, info, e);
		}
	}

	public static void w(String info) {
		WLog.w(LOG_TAG, info);
		if (LOG_FILE) {
		}
	}

	public static void e(String tag, String info) {
		if (GlobalConfig.isDev()) {
			Log.e(tag, info);
		}
	}

	public static void e(String tag, String info, Throwable e) {
		if (GlobalConfig.isDev()) {
			Log.e(tag, info, e);
		}
	}

	public static void e(String info) {
		WLog.e(LOG_TAG, info);
		if (LOG_FILE) {
		}
	}

	/**
	 * 保存信息到文件中
	 */
	public static void f(Context context, String info, String saveName, boolean isStoreBackLisi) {
		// isStoreBackLisi is passed through unchanged and ends up as FileWriter's append flag.
		WLog.writeToFile(context, info, saveName, isStoreBackLisi);
	}

	public static void f(Context context, String info, String saveName) {
		// Passes false, so each call replaces the file's contents with just this one line.
		writeToFile(context, info, saveName, false);
	}

	/***************************************************************************
	 * 将信息写入本地文件中
	 */
	public static void writeToFile(Context context, String body, String saveName, boolean isStoreBackLisi) {
		BufferedWriter writer = null;
		try {
			// FileWriter's second argument picks the mode: true appends to the end, false
			// truncates first; the target is the store directory, a slash, then saveName.
			writer = new BufferedWriter(new FileWriter(WLog.getStorePath(context) + "/" + saveName, isStoreBackLisi));
			// Each body ends with CRLF, so repeated appending calls leave one record per line.
			writer.write(body + "\r\n");
			writer.flush();
		} catch (Exception e) {
			// A failed open or write is only printed; the caller gets no exception or return
			// value.
			e.printStackTrace();
		} finally {
			// writer is still null when opening failed, so this check keeps the finally block from
			// throwing.
			if (writer != null) {
				try {
					writer.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/***************************************************************************
	 * 获取日志存放的位置
	 * 
	 * @return path
	 */
	public static String getStorePath(Context context) {
		// This internal path is kept when external storage is mounted but its root is not
		// writable, and then LOG_PATH is not appended.
		String path = context.getFilesDir().getAbsolutePath();
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			if (Environment.getExternalStorageDirectory().canWrite()) {
				// LOG_PATH is appended to the external root, e.g. a root of /storage/emulated/0
				// gives /storage/emulated/0/sdcard/wanba/log.
				path = Environment.getExternalStorageDirectory().getPath() + LOG_PATH;
			}
		} else {
			// When external storage is not mounted, LOG_PATH goes under the app's internal files
			// directory instead.
			path = context.getFilesDir().getAbsolutePath() + LOG_PATH;
		}

		File file = new File(path);
		if (!file.exists()) {
			// The result of mkdirs is not checked; the path is returned either way, and a failed
			// creation shows up later when writeToFile opens the file.
			file.mkdirs();
		}

		return file.getAbsolutePath();
	}
}
