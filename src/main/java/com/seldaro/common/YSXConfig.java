package com.seldaro.common;

import com.seldaro.yxgl.lib.GlobalConfig;

/**
 * Host of the JSON API whose URLs JsonProtocolConfig builds. The code names no host for it, so it
 * is the configured server base (GlobalConfig.getServerBase()).
 */
public class YSXConfig {

	/**
	 * Read on each call, so it follows the current server base.
	 */
	public static String getHost() {
		return GlobalConfig.getServerBase();
	}
}
