/*
 * Stand-in for the Alipay SDK's PayTask (hands an order to the Alipay app and waits for the payment).
 * Nothing is paid here: payV2 keeps the order it is given and answers with resultStatus "6001"
 * (not paid) unless a test has set another status with setResultStatus.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayTask {

    private static final String UNPAID = "6001";

    private static String resultStatus = UNPAID;
    private static final List<String> orders = new ArrayList<String>();

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        String status;
        synchronized (PayTask.class) {
            orders.add(orderInfo);
            status = resultStatus;
        }
        // The stub returns at once on any thread, while Alipay's payV2 blocks until the payment
        // ends and is meant to be called off the main thread.
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", status);
        result.put("result", "");
        result.put("memo", "9000".equals(status) ? "" : "支付未完成");
        return result;
    }

    /** For tests only: the resultStatus later payments answer with (null restores "not paid"). */
    public static synchronized void setResultStatus(String status) {
        resultStatus = status == null ? UNPAID : status;
    }

    /** The order strings handed to payV2, oldest first. */
    public static synchronized List<String> getOrders() {
        return new ArrayList<String>(orders);
    }
}
