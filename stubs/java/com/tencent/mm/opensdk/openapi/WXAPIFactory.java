package com.tencent.mm.opensdk.openapi;

import android.content.Context;

/**
 * Stand-in for the WeChat open SDK's factory (a billing service, not rebuilt): its API answers
 * unpaid unless a test calls setPaid(true).
 */
public class WXAPIFactory {

    private static volatile boolean sPaid;

    public static void setPaid(boolean paid) {
        sPaid = paid;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        // Ignores context and appId; every sendReq returns the paid flag.
        return req -> sPaid;
    }
}
