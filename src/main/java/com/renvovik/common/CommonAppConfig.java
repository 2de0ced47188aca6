/*
 * Holds the process-wide settings: host, uid and token come from system properties with fixed
 * fallbacks, and the signed-in user's profile is kept after CommonAppContext loads it.
 */
package com.renvovik.common;

import com.renvovik.common.bean.UserBean;

/**
 * Sign-in is a service this program does not have: the uid, the token and the server address are
 * settings, read from the system properties renvovik.uid, renvovik.token and renvovik.host.
 */
public class CommonAppConfig {

    /**
     * Created on first use and never replaced.
     */
    private static CommonAppConfig sInstance;
    private UserBean mUserBean;

    public static CommonAppConfig getInstance() {
        if (sInstance == null) {
            sInstance = new CommonAppConfig();
        }
        return sInstance;
    }

    /**
     * Read on every call, so a later change to the property applies to later requests.
     */
    public String getHost() {
        return System.getProperty("renvovik.host", "http://localhost:8066");
    }

    public String getUid() {
        return System.getProperty("renvovik.uid", "1001");
    }

    public String getToken() {
        return System.getProperty("renvovik.token", "token1001");
    }

    public UserBean getUserBean() {
        return mUserBean;
    }

    public void setUserBean(UserBean userBean) {
        mUserBean = userBean;
    }
}
