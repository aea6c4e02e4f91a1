/* Plain stand-in for the Alipay client SDK's PayTask (com.alipay.sdk.app): no payment is ever
 * made; pay() answers "not paid" unless a test has set the answer with setResultForTest. */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    /**
     * The answer given when no test has set one: resultStatus 6001 (cancelled), i.e. not paid.
     */
    public static final String UNPAID_RESULT =
            "resultStatus={6001};memo={billing stand-in: no payment made};result={}";

    private static volatile String sTestResult;

    private final Activity mActivity;

    public PayTask(Activity activity) {
        mActivity = activity;
    }

    /**
     * Returns the result string of the SDK form "resultStatus={..};memo={..};result={..}".
     */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        // Both arguments are ignored. The SDK's pay() pays the order in orderInfo, but this one
        // only returns a stored answer.
        String result = sTestResult;
        return result != null ? result : UNPAID_RESULT;
    }

    /**
     * For tests only: the result string later pay() calls return; null restores the unpaid answer.
     */
    public static void setResultForTest(String result) {
        sTestResult = result;
    }
}
