/*
 * Pays an order with the Alipay SDK and reports the outcome as one of three result codes.
 * getInstance lazily creates one shared instance; the instance holds no other state.
 * liveCallAliPay builds the order string on the caller's thread. It then starts a thread that runs
 * PayTask.pay, maps the returned string through toResultCode, and calls the listener on that same
 * thread.
 */
package com.seldaro.yxgllib.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;

import java.net.URLEncoder;

/**
 * 支付宝充值：用服务器下单的订单号、金额和回调地址拼出订单串，交给 PayTask 支付，并把结果
 * 转成 OnAliPayResultListener 的结果码。
 */
public class AlipayManager {

    /**
     * Paid.
     */
    public static final int RESULT_SUCCESS = 1;
    /**
     * Failed or cancelled.
     */
    public static final int RESULT_FAILED = 2;
    /**
     * The payment is still being confirmed; the balance may change later.
     */
    public static final int RESULT_CONFIRMING = 3;

    /**
     * Each is compared as text against what getValue extracts from between the braces of
     * resultStatus.
     */
    private static final String STATUS_SUCCESS = "9000";
    private static final String STATUS_CONFIRMING = "8000";

    private static AlipayManager sInstance;

    public interface OnAliPayResultListener {
        /**
         * Called on a background thread with RESULT_SUCCESS, RESULT_FAILED or RESULT_CONFIRMING.
         */
        void onAliPayResult(int result);
    }

    /**
     * Synchronized, so two threads that call this at the same moment still share one instance.
     */
    public static synchronized AlipayManager getInstance() {
        if (sInstance == null) {
            sInstance = new AlipayManager();
        }
        return sInstance;
    }

    /**
     * Pays the order for coinNum diamonds. The pay call blocks, so it runs on a new thread.
     */
    public void liveCallAliPay(final String orderId, final String price, final String notifyUrl, final long coinNum,
                               final Activity activity, final OnAliPayResultListener listener) {
        // The string is built before the thread starts, so the thread only reads a finished value.
        final String orderInfo = buildOrderInfo(orderId, price, notifyUrl, coinNum);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The result starts as failed, so an exception from PayTask or pay still reaches
                // the listener as RESULT_FAILED.
                int result = RESULT_FAILED;
                try {
                    PayTask payTask = new PayTask(activity);
                    result = toResultCode(payTask.pay(orderInfo, true));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // With no listener, the result is dropped.
                if (listener != null) {
                    listener.onAliPayResult(result);
                }
            }
        }, "AliPay").start();
    }

    /**
     * Order string in the key="value"&... form of the Alipay mobile payment interface.
     */
    private String buildOrderInfo(String orderId, String price, String notifyUrl, long coinNum) {
        // For example, coinNum 60 gives "60钻石", which is used as both subject and body.
        String subject = coinNum + "钻石";
        StringBuilder sb = new StringBuilder();
        append(sb, "out_trade_no", orderId);
        append(sb, "subject", subject);
        append(sb, "body", subject);
        append(sb, "total_fee", price);
        // Only notify_url is URL-encoded; the other values are inserted as given and only wrapped
        // in quotes.
        append(sb, "notify_url", encode(notifyUrl));
        append(sb, "service", "mobile.securitypay.pay");
        append(sb, "payment_type", "1");
        append(sb, "_input_charset", "utf-8");
        append(sb, "it_b_pay", "30m");
        return sb.toString();
    }

    /**
     * Starting from an empty builder, append(sb, "a", "1") then append(sb, "b", null) gives
     * a="1"&b="".
     */
    private static void append(StringBuilder sb, String key, String value) {
        if (sb.length() > 0) {
            sb.append('&');
        }
        sb.append(key).append("=\"").append(value == null ? "" : value).append('"');
    }

    /**
     * A null or empty value becomes ""; if encoding throws, the raw value is returned.
     */
    private static String encode(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }

    /**
     * Maps the resultStatus of "resultStatus={9000};memo={...};result={...}": 9000 paid, 8000
     * confirming, anything else (or no status) failed.
     */
    static int toResultCode(String payResult) {
        String status = getValue(payResult, "resultStatus");
        if (STATUS_SUCCESS.equals(status)) {
            return RESULT_SUCCESS;
        } else if (STATUS_CONFIRMING.equals(status)) {
            return RESULT_CONFIRMING;
        }
        return RESULT_FAILED;
    }

    /**
     * For "resultStatus={9000};memo={};result={}", the first part starts with "resultStatus={" and
     * ends with "}". The substring from key length + 2 to length - 1 yields "9000". Parts that do
     * not match both checks are skipped, and no match gives null.
     */
    private static String getValue(String payResult, String key) {
        if (TextUtils.isEmpty(payResult)) {
            return null;
        }
        for (String part : payResult.split(";")) {
            String item = part.trim();
            if (item.startsWith(key + "={") && item.endsWith("}")) {
                return item.substring(key.length() + 2, item.length() - 1);
            }
        }
        return null;
    }
}
