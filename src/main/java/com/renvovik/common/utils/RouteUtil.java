/*
 * Opens a user's home page by class name, so this package needs no reference to that activity; the
 * uid is passed as the toUid extra.
 */
package com.renvovik.common.utils;

import android.content.Context;
import android.content.Intent;

public class RouteUtil {

    /**
     * 跳转到个人主页
     */
    public static void forwardUserHome(Context context, String toUid) {
        Intent intent = new Intent();
        intent.setClassName(context, "com.renvovik.main.activity.UserHomeActivity");
        intent.putExtra("toUid", toUid);
        context.startActivity(intent);
    }
}
