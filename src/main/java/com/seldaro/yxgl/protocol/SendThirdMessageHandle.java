/*
 * Builds HTTP requests for outside web services and queues them on RestClient, and signs request
 * parameters with HMAC-SHA1. requestGeoInfo fills a parameter list and passes it to sendGet, which
 * appends the parameters to the URL as a query string and queues a GET task. sendPost queues a
 * POST task with the parameters and optional headers. Each RestMsg carries the caller's request
 * key and the main handler from AppEngine, so the result goes to that handler. computeQQWebSign
 * runs on its own and touches no fields.
 */
package com.seldaro.yxgl.protocol;

import com.seldaro.common.Base64Coder;
import com.seldaro.common.Utils;
import com.seldaro.yxgl.communication.RestClient;
import com.seldaro.yxgl.communication.RestMsg;
import com.seldaro.yxgl.engine.AppEngine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SendThirdMessageHandle {
    private static final int R_INT = 9527;

    public static final String SERVER_RENREN_LOGIN = "https://graph.renren.com/oauth/token";

    public static final String SERVER_RENREN = "http://api.renren.com/restserver.do";

    public static final String SERVER_SOHU_LOGIN = "http://api.t.sohu.com/oauth/access_token";
    public static final String GOOGLE_GEO_SERVICE = "http://ditu.google.cn/maps/geo";
    public static final String GOOGLE_GEO_SERVICE_NEW = "http://maps.google.com/maps/api/geocode/json";

    private Random mRandom = new Random();

    public void requestGeoInfo(double longtiude, double latitude) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Latitude comes first, so longitude 116.4 and latitude 39.9 give "39.9,116.4".
        params.add(new BasicNameValuePair("latlng", latitude + "," + longtiude));
        params.add(new BasicNameValuePair("language", "zh-CN"));
        params.add(new BasicNameValuePair("sensor", "true"));

        // -100 becomes the request key of the queued RestMsg.
        sendGet(GOOGLE_GEO_SERVICE_NEW, params, -100);
    }

    private void sendPost(String url, List<NameValuePair> params, int reqKey) {
        // Same as the four-argument form with no extra headers.
        sendPost(url, params, null, reqKey);
    }

    private void sendPost(String url, List<NameValuePair> params, List<Header> headers, int reqKey) {
        // The four trailing constructor arguments are left null.
        RestMsg addMsg =
                new RestMsg(reqKey, url, params, headers, AppEngine.getInstance().getMainHandler(), null, null, null,
                        null);
        RestClient.addTask(RestClient.TaskMehod.POST, addMsg);
    }

    private void sendGet(String url, List<NameValuePair> params, int reqKey) {
        // Builds "name=value" pairs joined by "&" without URL-encoding, so latlng=39.9,116.4 and
        // language=zh-CN become "latlng=39.9,116.4&language=zh-CN"; a value holding "&" or a space
        // is sent as is.
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            // len is the last index; an empty list gives -1, so the loop is skipped and no "?" is
            // added.
            int len = params.size() - 1;
            for (int i = 0; i <= len; i++) {
                NameValuePair param = params.get(i);
                sb.append(param.getName() + "=" + param.getValue());
                if (i < len) {
                    sb.append("&");
                }
            }
        }

        if (sb.length() > 0) {
            url += "?" + sb.toString();
        }

        Utils.debug("fullUrl:" + url);

        // Parameters are already in the URL, so this RestMsg gets null in their place.
        RestMsg addMsg = new RestMsg(reqKey, url, null, AppEngine.getInstance().getMainHandler(), null, null, null);
        RestClient.addTask(RestClient.TaskMehod.GET, addMsg);
    }

    /**
     * 计算签名，返回签名
     * 
     * @param url 访问地址，比如http://test.dev.qq.com:80/getNearbyBy
     * @param httpMethod 请求方式，比如GET
     * @param consumerSecret AppKey
     * @param tokenSecrect 用户授权Token
     * @param parameters 所有的参数值对
     * @return 签名，计算失败时为null
     */
    public String computeQQWebSign(String url, String httpMethod, String consumerSecret, String tokenSecrect,
            List<NameValuePair> parameters) {
        List<String> encodedParams = new ArrayList<String>(); // key=value（key和value都经过编码）
        // Names and values are encoded before sorting, so the order follows their encoded form.
        for (NameValuePair item : parameters) {
            encodedParams.add(Utils.urlEncode(item.getName()) + "=" + Utils.urlEncode(item.getValue()));
        }

        // 将所有的请求参数按字典顺序升序排序
        Collections.sort(encodedParams);

        StringBuffer encodedPara = new StringBuffer(); // 将所有的参数用&进行拼接
        int size = encodedParams.size();
        for (int i = 0; i < size; ++i) {
            if (0 != i) {
                encodedPara.append("&");
            }
            encodedPara.append(encodedParams.get(i));
        }

        // 计算签名：
        StringBuilder baseStr = new StringBuilder();
        // Base string is METHOD&encoded(url)&encoded(params). The params part is encoded a second
        // time here.
        baseStr.append(httpMethod.toUpperCase());
        baseStr.append("&");
        // The URL is encoded once, while the joined parameters get a second pass below.
        baseStr.append(Utils.urlEncode(url));
        baseStr.append("&");
        baseStr.append(Utils.urlEncode(encodedPara.toString()));

        String oauthSignature = baseStr.toString();
        String signature = null;
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            // oauth_signature值为oauth_signature_base_string用HMAC-SHA1算法加密后
            // 再经过base64算法编码算法编码之后的字符串
            String keyString =
                    Utils.urlEncode(consumerSecret) + '&' + (null == tokenSecrect ? "" : Utils.urlEncode(tokenSecrect));
            // getBytes() with no argument uses the platform default charset for both key and base
            // string.
            SecretKeySpec key = new SecretKeySpec(keyString.getBytes(), "HmacSHA1");
            mac.init(key);
            // The raw 20-byte HMAC-SHA1 digest is Base64-encoded below into the returned
            // signature.
            byte[] bytes = mac.doFinal(oauthSignature.getBytes());
            signature = new String(Base64Coder.encode(bytes));
        } catch (Exception e) {
        }

        // Any exception in the try block is swallowed, so a failed computation returns null.
        return signature;
    }

}
