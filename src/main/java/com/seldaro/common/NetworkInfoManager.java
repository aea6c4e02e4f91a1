/*
 * Maps the device's active network to one of the NET_ codes and reads the system HTTP proxy.
 * getNetWorkType checks in a fixed order: no connection gives -1, wifi gives 4, any other
 * non-mobile type gives 8, and a mobile connection is classified by its APN name prefix, falling
 * back to 8. getUserNetWorkType folds those codes into the three kinds given to web pages. The
 * proxy getters read the JVM properties first and fall back to the platform defaults.
 */
package com.seldaro.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.seldaro.yxgl.engine.AppEngine;

import java.util.Locale;

/**
 * Current network connection.
 *
 * getNetWorkType gives a code per kind of connection; the operator WAP access points, which need
 * their proxy, are 1 (cmwap), 16 (uniwap / 3gwap) and 64 (ctwap). A negative value means no
 * connection.
 */
public class NetworkInfoManager {
	public static final int NET_NONE = -1;
	public static final int NET_CMWAP = 1;
	public static final int NET_CMNET = 2;
	public static final int NET_WIFI = 4;
	public static final int NET_MOBILE = 8;
	public static final int NET_UNIWAP = 16;
	public static final int NET_UNINET = 32;
	public static final int NET_CTWAP = 64;
	public static final int NET_CTNET = 128;

	/** Kinds given to web pages by getUserNetWorkType. */
	public static final int USER_NET_NONE = 0;
	public static final int USER_NET_WIFI = 1;
	public static final int USER_NET_MOBILE = 2;

	public static int getNetWorkType() {
		return getNetWorkType(AppEngine.getInstance().getContext());
	}

	@SuppressWarnings("deprecation")
	public static int getNetWorkType(Context context) {
		// activeNetwork gives null for a null context or a SecurityException, so both read as
		// NET_NONE.
		NetworkInfo info = activeNetwork(context);
		if (info == null || !info.isConnected()) {
			return NET_NONE;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return NET_WIFI;
		}
		// Other connection types, such as ethernet, also get NET_MOBILE.
		if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return NET_MOBILE;
		}
		// The APN name comes from getExtraInfo and is lower-cased; null becomes "", which matches
		// no prefix and falls through to NET_MOBILE. For example, "CMWAP" becomes "cmwap" and
		// gives NET_CMWAP (1).
		String apn = info.getExtraInfo() == null ? "" : info.getExtraInfo().toLowerCase(Locale.US);
		if (apn.startsWith("cmwap")) {
			return NET_CMWAP;
		}
		if (apn.startsWith("cmnet")) {
			return NET_CMNET;
		}
		if (apn.startsWith("uniwap") || apn.startsWith("3gwap")) {
			return NET_UNIWAP;
		}
		if (apn.startsWith("uninet") || apn.startsWith("3gnet")) {
			return NET_UNINET;
		}
		if (apn.startsWith("ctwap")) {
			return NET_CTWAP;
		}
		if (apn.startsWith("ctnet")) {
			return NET_CTNET;
		}
		return NET_MOBILE;
	}

	/**
	 * 0 no connection, 1 wifi, 2 any other connection.
	 */
	public static int getUserNetWorkType(Context context) {
		int type = getNetWorkType(context);
		// Only NET_NONE is negative, so NET_CMWAP (1) gives USER_NET_MOBILE (2).
		if (type < 0) {
			return USER_NET_NONE;
		}
		return type == NET_WIFI ? USER_NET_WIFI : USER_NET_MOBILE;
	}

	/**
	 * "http://host:port" of the system proxy, or null when none is set.
	 */
	public static String getProxyUrl() {
		String host = getProxyHost();
		if (TextUtils.isEmpty(host)) {
			return null;
		}
		return "http://" + host + ":" + getProxyPort();
	}

	@SuppressWarnings("deprecation")
	public static String getProxyHost() {
		String host = System.getProperty("http.proxyHost");
		if (TextUtils.isEmpty(host)) {
			host = android.net.Proxy.getDefaultHost();
		}
		return TextUtils.isEmpty(host) ? null : host;
	}

	@SuppressWarnings("deprecation")
	public static int getProxyPort() {
		String port = System.getProperty("http.proxyPort");
		if (!TextUtils.isEmpty(port)) {
			try {
				// A port property that does not parse falls through to the platform default.
				return Integer.parseInt(port);
			} catch (NumberFormatException e) {
			}
		}
		int p = android.net.Proxy.getDefaultPort();
		// A non-positive default, meaning none is set, gives port 80.
		return p > 0 ? p : 80;
	}

	@SuppressWarnings("deprecation")
	private static NetworkInfo activeNetwork(Context context) {
		if (context == null) {
			return null;
		}
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
					Context.CONNECTIVITY_SERVICE);
			return cm == null ? null : cm.getActiveNetworkInfo();
		} catch (SecurityException e) {
			return null;
		}
	}
}
