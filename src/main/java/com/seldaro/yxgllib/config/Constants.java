/*
 * Holds the app-wide hosts, key and preference names. When the class loads, the static block can
 * replace the five non-final defaults with values from a properties file in the app's files
 * directory. Any value it can't read keeps its default.
 */
package com.seldaro.yxgllib.config;

import com.seldaro.yxgllib.WBApplication;
import com.seldaro.yxgllib.tools.AndroidUtils;
import com.seldaro.yxgllib.tools.PropertiesUtil;

import java.io.File;

public class Constants {
	/**
	 * Not final, so the static block can replace it. It is declared above that block because
	 * static initializers run in textual order, so the default is already set when the block reads
	 * it.
	 */
	public static String DOMAIN = "videoapp.example";

	public static String API_HOST = "http://mapi.streamhost.example";

	public static String SHARE_HOST = "http://www.videoapp.example";

	public static String WAP_HOST = "http://wap.videoapp.example";
	
	public static String ENCRYPT_KEY = "PLACEHOLDER_KEY0";

	static {
		// Overrides are tried only when AndroidUtils.hasSdcard() returns true. Each lookup passes
		// the current value as its fallback.
		if (AndroidUtils.hasSdcard()) {
			try {
				String filesDir = WBApplication.getSelf().getFilesDir()
						.getAbsolutePath();
				String test_file = filesDir + File.separator
						+ "ispalytv.properties";
				// The file is loaded again for each field. An exception at any step skips the
				// remaining assignments, so the fields set before it keep their file values and
				// the later ones keep their defaults.
				DOMAIN = PropertiesUtil.get(
						PropertiesUtil.getPropertiesByTest(test_file),
						"domain", DOMAIN);
				API_HOST = PropertiesUtil.get(
						PropertiesUtil.getPropertiesByTest(test_file),
						"api_host", API_HOST);
				SHARE_HOST = PropertiesUtil.get(
						PropertiesUtil.getPropertiesByTest(test_file),
						"share_host", SHARE_HOST);
				WAP_HOST = PropertiesUtil.get(
						PropertiesUtil.getPropertiesByTest(test_file),
						"wap_host", WAP_HOST);
				ENCRYPT_KEY = PropertiesUtil.get(
						PropertiesUtil.getPropertiesByTest(test_file),
						"encryrt_key", ENCRYPT_KEY);
			} catch (Exception e) {
			}
		}
	}
	
	public static int number = 0;
	
	public static final String USER_AGENT = "damitv-app/android";
	
	public static final int EXIT_TIME = 2000;
	
	public static final String USER_PREF = "user_pref";
	
	public static final String WELCOME = "welcome";
	
	public static final String KEY_CAN_PLAY_BY_3G = "3gcanplayvideo";
}
