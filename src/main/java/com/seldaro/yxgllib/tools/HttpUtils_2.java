package com.seldaro.yxgllib.tools;

import com.google.gson.Gson;
import com.seldaro.yxgllib.config.Constants;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * HttpClient 与 JSON 解析的公共方法，供上传（MultiPartStack）和接口回调使用。
 */
@SuppressWarnings("deprecation")
public class HttpUtils_2 {

    /**
     * Default connect and read timeout in milliseconds.
     */
    public static final int DEFAULT_TIMEOUT = 10 * 1000;
    /**
     * The pool caps both total and per-host connections at 10. Further requests wait for a free
     * connection.
     */
    private static final int MAX_CONNECTIONS = 10;

    private static HttpClient sHttpClient;
    /**
     * Gson keeps no per-call state, so one instance serves all threads.
     */
    private static final Gson sGson = new Gson();

    /**
     * One shared, thread-safe client. Its params start with DEFAULT_TIMEOUT; callers that change
     * them through setupHttpParams change them for later requests too.
     */
    public static synchronized HttpClient getHttpClient() {
        // The client is built lazily under the class lock, so concurrent first calls share one
        // client.
        if (sHttpClient == null) {
            HttpParams params = new BasicHttpParams();
            setupHttpParams(DEFAULT_TIMEOUT, params);
            // The user agent and the UTF-8 content charset are set once for every request through
            // this client.
            HttpProtocolParams.setUserAgent(params, Constants.USER_AGENT);
            HttpProtocolParams.setContentCharset(params, "UTF-8");
            PoolingClientConnectionManager manager = new PoolingClientConnectionManager();
            manager.setMaxTotal(MAX_CONNECTIONS);
            manager.setDefaultMaxPerRoute(MAX_CONNECTIONS);
            sHttpClient = new DefaultHttpClient(manager, params);
        }
        return sHttpClient;
    }

    /**
     * Sets both the connect and the socket timeout, in milliseconds.
     */
    public static void setupHttpParams(int timeoutMs, HttpParams params) {
        // Both timeouts take the same value. With DEFAULT_TIMEOUT that is 10,000 ms to connect and
        // 10,000 ms between reads.
        HttpConnectionParams.setConnectionTimeout(params, timeoutMs);
        HttpConnectionParams.setSoTimeout(params, timeoutMs);
    }

    /**
     * Parses a JSON reply into the result class. Throws on malformed JSON, and returns null for
     * the JSON literal null.
     */
    public static <V> V fromResponse(String response, Class<V> clazz) {
        // A null response also gives null.
        return sGson.fromJson(response, clazz);
    }
}
