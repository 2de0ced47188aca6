package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay SDK (a billing service, not rebuilt): every payment answers unpaid
 * (resultStatus 6001, cancelled) unless a test calls setPaid(true).
 */
public class PayTask {

    private static volatile boolean sPaid;

    public PayTask(Activity activity) {
    }

    public static void setPaid(boolean paid) {
        sPaid = paid;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        // Ignores orderInfo and returns at once; the library's payV2 blocks while Alipay runs.
        result.put("resultStatus", sPaid ? "9000" : "6001");
        return result;
    }
}
