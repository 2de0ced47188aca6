/*
 * Shows short toasts through the application instance, so CommonAppContext.onCreate must have run
 * first.
 */
package com.renvovik.common.utils;

import android.widget.Toast;

import com.renvovik.common.CommonAppContext;

public class ToastUtil {

    public static void show(String s) {
        Toast.makeText(CommonAppContext.sInstance, s, Toast.LENGTH_SHORT).show();
    }
}
