/*
 * Application start-up: publishes itself for ToastUtil, then fetches the user's base info and
 * stores it in CommonAppConfig.
 */
package com.renvovik.common;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.renvovik.common.bean.UserBean;
import com.renvovik.common.http.HttpCallback;
import com.renvovik.common.http.HttpClient;

public class CommonAppContext extends Application {

    public static CommonAppContext sInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the request is sent, because a failing request shows its toast through this
        // instance.
        sInstance = this;
        HttpClient.get("User.getBaseInfo", new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0 && info.length > 0) {
                    // The user bean stays null unless a reply with code 0 and at least one info
                    // element arrives.
                    CommonAppConfig.getInstance().setUserBean(JSON.parseObject(info[0], UserBean.class));
                }
            }
        });
    }
}
