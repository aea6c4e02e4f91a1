/*
 * Keeps HTTP cookies across app runs. addCookie turns a Set-Cookie header into cookies held in a
 * concurrent map and mirrored as JSON strings in a private SharedPreferences file, keyed "cookie_"
 * plus the map key. The constructor reloads those strings. Callers take the set from getCookies
 * and pass it to getCookie to build the Cookie header for one URL. Expired cookies leave both the
 * map and the file when the store is built and on each getCookies call.
 */
package com.seldaro.yxgllib.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 接口 Cookie 存储：解析响应的 Set-Cookie，持久化到 SharedPreferences，并为请求拼出 Cookie 头。
 */
public class PreferencesCookieStore {

    private static final String PREFS_NAME = "CookiePrefsFile";
    private static final String KEY_PREFIX = "cookie_";

    private final SharedPreferences mPrefs;
    /**
     * Keyed by domain + path + name, so a new value for the same cookie replaces the old one.
     */
    private final Map<String, BasicClientCookie> mCookies = new ConcurrentHashMap<String, BasicClientCookie>();

    public PreferencesCookieStore(Context context) {
        mPrefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : mPrefs.getAll().entrySet()) {
            // Only entries this class wrote are loaded; other keys and non-string values in the
            // file are skipped.
            if (!entry.getKey().startsWith(KEY_PREFIX) || !(entry.getValue() instanceof String)) {
                continue;
            }
            // A string that fails to decode is skipped and stays in the file.
            BasicClientCookie cookie = decode((String) entry.getValue());
            if (cookie != null) {
                mCookies.put(entry.getKey().substring(KEY_PREFIX.length()), cookie);
            }
        }
        // Drops cookies that expired while the app was not running, from the map and the file.
        clearExpired(new Date());
    }

    /**
     * Stores the cookies of one Set-Cookie header received for url. A cookie without a domain
     * belongs to the url's host, one without a path to "/". A cookie that is already expired
     * (e.g. Max-Age=0) removes the stored one.
     */
    public void addCookie(String url, String setCookieHeader) {
        if (TextUtils.isEmpty(setCookieHeader)) {
            return;
        }
        String host = Uri.parse(url == null ? "" : url).getHost();
        List<HttpCookie> parsed;
        try {
            // A header that HttpCookie cannot parse is ignored as a whole, and nothing is stored.
            parsed = HttpCookie.parse(setCookieHeader);
        } catch (IllegalArgumentException e) {
            return;
        }
        SharedPreferences.Editor editor = mPrefs.edit();
        for (HttpCookie httpCookie : parsed) {
            BasicClientCookie cookie = new BasicClientCookie(httpCookie.getName(), httpCookie.getValue());
            String domain = httpCookie.getDomain();
            if (TextUtils.isEmpty(domain)) {
                domain = host;
            }
            if (domain != null) {
                domain = domain.toLowerCase(Locale.US);
                // The leading dot is removed so ".d" and "d" share one key; getCookie adds the dot
                // back when matching subdomains.
                if (domain.startsWith(".")) {
                    domain = domain.substring(1);
                }
            }
            cookie.setDomain(domain);
            cookie.setPath(TextUtils.isEmpty(httpCookie.getPath()) ? "/" : httpCookie.getPath());
            cookie.setSecure(httpCookie.getSecure());
            // getMaxAge is -1 when the header gives no lifetime; such a cookie gets no expiry date
            // and stays in the file until it is replaced.
            long maxAge = httpCookie.getMaxAge();
            if (maxAge >= 0) {
                cookie.setExpiryDate(new Date(System.currentTimeMillis() + maxAge * 1000L));
            }
            // For domain d, path "/" and name "sid" the key is "d/|sid", stored in the file as
            // "cookie_d/|sid".
            String key = domain + cookie.getPath() + "|" + cookie.getName();
            // Max-Age 0 only deletes; a positive or negative value stores or replaces the cookie.
            if (maxAge == 0) {
                mCookies.remove(key);
                editor.remove(KEY_PREFIX + key);
            } else {
                mCookies.put(key, cookie);
                editor.putString(KEY_PREFIX + key, encode(cookie));
            }
        }
        editor.apply();
    }

    /**
     * All stored cookies that have not expired.
     */
    public List<Cookie> getCookies() {
        // Also clears the file, so the list holds no cookie that was expired at the time of the
        // check.
        clearExpired(new Date());
        return new ArrayList<Cookie>(mCookies.values());
    }

    /**
     * The Cookie header value ("a=1; b=2") of the cookies that match url's host and path and, for
     * secure cookies, an https url. Returns "" when none match.
     */
    public String getCookie(String url, List<Cookie> cookies) {
        // Filters only the given list, not the store's map; passing getCookies() gives the stored
        // set.
        if (cookies == null || url == null) {
            return "";
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost() == null ? "" : uri.getHost().toLowerCase(Locale.US);
        String path = TextUtils.isEmpty(uri.getPath()) ? "/" : uri.getPath();
        boolean https = "https".equalsIgnoreCase(uri.getScheme());
        Date now = new Date();
        StringBuilder sb = new StringBuilder();
        for (Cookie cookie : cookies) {
            // Checked again because a list taken earlier may hold cookies that have since expired.
            if (cookie.isExpired(now) || (cookie.isSecure() && !https)) {
                continue;
            }
            String domain = cookie.getDomain();
            // Host "a.d" matches domain "d" through the suffix "." + domain, but "ad" does not; a
            // null domain matches any host.
            if (domain != null && !host.equals(domain) && !host.endsWith("." + domain)) {
                continue;
            }
            String cookiePath = cookie.getPath() == null ? "/" : cookie.getPath();
            // A plain prefix test: request path "/api/x" matches cookie paths "/api" and "/".
            if (!path.startsWith(cookiePath)) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append("; ");
            }
            sb.append(cookie.getName()).append('=').append(cookie.getValue() == null ? "" : cookie.getValue());
        }
        return sb.toString();
    }

    private void clearExpired(Date now) {
        // Created only when something has expired, so a call with nothing to drop writes nothing.
        SharedPreferences.Editor editor = null;
        Iterator<Map.Entry<String, BasicClientCookie>> it = mCookies.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, BasicClientCookie> entry = it.next();
            if (entry.getValue().isExpired(now)) {
                it.remove();
                if (editor == null) {
                    editor = mPrefs.edit();
                }
                editor.remove(KEY_PREFIX + entry.getKey());
            }
        }
        if (editor != null) {
            editor.apply();
        }
    }

    private static String encode(BasicClientCookie cookie) {
        try {
            JSONObject json = new JSONObject();
            json.put("name", cookie.getName());
            json.put("value", cookie.getValue());
            json.put("domain", cookie.getDomain());
            json.put("path", cookie.getPath());
            json.put("secure", cookie.isSecure());
            // Stored as epoch milliseconds and only when set; a cookie without it decodes with no
            // expiry and never expires.
            if (cookie.getExpiryDate() != null) {
                json.put("expiry", cookie.getExpiryDate().getTime());
            }
            return json.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    private static BasicClientCookie decode(String text) {
        try {
            JSONObject json = new JSONObject(text);
            // A missing name throws JSONException and the entry is skipped; a missing value
            // becomes "", path "/", secure false.
            BasicClientCookie cookie = new BasicClientCookie(json.getString("name"), json.optString("value", ""));
            cookie.setDomain(json.optString("domain", null));
            cookie.setPath(json.optString("path", "/"));
            cookie.setSecure(json.optBoolean("secure", false));
            if (json.has("expiry")) {
                cookie.setExpiryDate(new Date(json.getLong("expiry")));
            }
            return cookie;
        } catch (JSONException e) {
            return null;
        }
    }
}
