package com.seldaro.yxgl.lib;

import com.seldaro.yxgllib.WBApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

/**
 * Build-wide switches and the server that every request of the app is sent to.
 *
 * The hosts named in the code (RestClient, Constants ...) stay as written; OkHttpUtils passes each
 * URL through {@link #toServerUrl(String)}, which keeps the path and query and replaces scheme,
 * host and port by the server base. The base is, in this order: the Java system property
 * "server.base", the key "server_base" of the properties file that Constants reads
 * (ispalytv.properties in the app's files folder), or http://127.0.0.1:18080.
 */
public class GlobalConfig {
    public static final String SERVER_BASE_PROPERTY = "server.base";
    public static final String SERVER_BASE_KEY = "server_base";
    public static final String DEFAULT_SERVER_BASE = "http://127.0.0.1:18080";
    private static final String PROPERTIES_FILE = "ispalytv.properties";

    private static final boolean DEV = false;

    /**
     * Dev builds use the test hosts of RestClient and print debug logs.
     */
    public static boolean isDev() {
        return DEV;
    }

    /**
     * Read on every call, so a changed setting takes effect with the next request.
     */
    public static String getServerBase() {
        String base = System.getProperty(SERVER_BASE_PROPERTY);
        if (base == null || base.trim().length() == 0) {
            base = readPropertiesFile();
        }
        if (base == null || base.trim().length() == 0) {
            base = DEFAULT_SERVER_BASE;
        }
        base = base.trim();
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base;
    }

    /**
     * "http://cppapi.host.example/?cmd=1" becomes "<base>/?cmd=1"; a base with a path keeps it as
     * a prefix. Plain string work, so no URL escapes it by failing to parse; a URL without "://"
     * has no host and is returned unchanged.
     */
    public static String toServerUrl(String url) {
        int idx = url == null ? -1 : url.indexOf("://");
        if (idx < 0) {
            return url;
        }
        String tail = url.substring(idx + 3 + hostOf(url).length());
        if (!tail.startsWith("/")) {
            tail = "/" + tail;
        }
        return getServerBase() + tail;
    }

    /**
     * Host (and port) of a URL, the part that toServerUrl replaces. "" when the URL has no "://".
     */
    private static String hostOf(String url) {
        int idx = url == null ? -1 : url.indexOf("://");
        if (idx < 0) {
            return "";
        }
        String rest = url.substring(idx + 3);
        int cut = rest.length();
        for (char c : new char[] {'/', '?', '#'}) {
            int i = rest.indexOf(c);
            if (i >= 0 && i < cut) {
                cut = i;
            }
        }
        return rest.substring(0, cut);
    }

    private static String readPropertiesFile() {
        InputStream in = null;
        try {
            File f = new File(WBApplication.getSelf().getFilesDir(), PROPERTIES_FILE);
            if (!f.isFile()) {
                return null;
            }
            in = new FileInputStream(f);
            Properties p = new Properties();
            p.load(in);
            return p.getProperty(SERVER_BASE_KEY);
        } catch (Throwable e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
