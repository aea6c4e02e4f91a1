package com.seldaro.common;

import com.seldaro.yxgl.lib.GlobalConfig;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * Runs the okhttp requests of the request tasks on one shared client, synchronously on the
 * calling (worker) thread.
 *
 * Every request goes to the configured server (GlobalConfig.toServerUrl): scheme, host and port
 * are replaced, path and query are kept.
 */
public class OkHttpUtils {
	private static final int CONNECT_TIMEOUT_S = 15;
	private static final int READ_TIMEOUT_S = 30;

	/**
	 * One client for all requests, so its connection pool is shared.
	 */
	private static final OkHttpClient sClient = new OkHttpClient();

	static {
		sClient.setConnectTimeout(CONNECT_TIMEOUT_S, TimeUnit.SECONDS);
		sClient.setReadTimeout(READ_TIMEOUT_S, TimeUnit.SECONDS);
		sClient.setWriteTimeout(READ_TIMEOUT_S, TimeUnit.SECONDS);
		// Redirects are not followed, so a 3xx reply comes back as the response instead of leading
		// away from the configured server.
		sClient.setFollowRedirects(false);
	}

	/**
	 * Never returns null; a failed connection throws IOException. The caller closes the body by
	 * reading it.
	 */
	public static Response execute(Request request) throws IOException {
		String url = request.urlString();
		// newBuilder keeps the method, headers and body; only the URL changes.
		Request routed = request.newBuilder()
				.url(GlobalConfig.toServerUrl(url))
				.build();
		Utils.debug("OkHttpUtils", routed.method() + " " + routed.urlString());
		// Blocks until the reply headers arrive, so it must not run on the main thread.
		return sClient.newCall(routed).execute();
	}
}
