package com.lzy.okgo.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for OkGo's HttpUtils (OkGo is not served here): posts to the main looper.
 */
public class HttpUtils {

    public static void runOnUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
