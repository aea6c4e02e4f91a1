package com.seldaro.common;

import android.content.Context;
import android.util.Log;

import com.seldaro.yxgl.engine.AppEngine;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes every uncaught exception, with its thread and time, to crash.log in the app's files
 * folder, then passes it on to the handler that was installed before (so the process still ends
 * as usual).
 */
public class UncaughtExceptionLoger implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "UncaughtExceptionLoger";
	private static final String LOG_FILE = "crash.log";
	private static UncaughtExceptionLoger sInstance;

	private Thread.UncaughtExceptionHandler mPrevious;

	private UncaughtExceptionLoger() {
	}

	public static synchronized UncaughtExceptionLoger getInstance() {
		if (sInstance == null) {
			sInstance = new UncaughtExceptionLoger();
		}
		return sInstance;
	}

	/**
	 * Installs this logger as the default handler; calling it again changes nothing.
	 */
	public synchronized void init() {
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Without this guard a second init would make this logger its own previous handler, and a
		// crash would loop forever.
		if (current != this) {
			mPrevious = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			writeLog(thread, ex);
		} catch (Throwable e) {
			Log.e(TAG, "cannot write crash log", e);
		}
		// With no previous handler, nothing else sees the exception.
		if (mPrevious != null) {
			mPrevious.uncaughtException(thread, ex);
		}
	}

	private void writeLog(Thread thread, Throwable ex) throws Exception {
		Context context = AppEngine.getInstance().getContext();
		if (context == null) {
			// No context yet, so nothing is written.
			return;
		}
		File file = new File(context.getFilesDir(), LOG_FILE);
		// Opened for appending; the file keeps every crash.
		PrintWriter pw = new PrintWriter(new FileWriter(file, true));
		try {
			// A new formatter each time, because SimpleDateFormat is not thread-safe and crashes
			// can come from several threads.
			String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
			pw.println("==== " + time + " thread " + thread.getName());
			ex.printStackTrace(pw);
		} finally {
			pw.close();
		}
	}
}
