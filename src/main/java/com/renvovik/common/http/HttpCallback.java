/*
 * Receives HttpClient replies on the main thread; onError shows a generic toast unless a subclass
 * overrides it.
 */
package com.renvovik.common.http;

import com.renvovik.common.utils.ToastUtil;

public abstract class HttpCallback {

    public abstract void onSuccess(int code, String msg, String[] info);

    public void onError() {
        ToastUtil.show("网络请求失败");
    }
}
