/*
 * Signed-in user's profile, filled by fastjson from the first info element of User.getBaseInfo.
 */
package com.renvovik.common.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class UserBean {
    private String userNiceName;
    private String avatar;
    private String city;

    /**
     * Read from and written to the JSON key user_nicename.
     */
    @JSONField(name = "user_nicename")
    public String getUserNiceName() {
        return userNiceName;
    }

    @JSONField(name = "user_nicename")
    public void setUserNiceName(String userNiceName) {
        this.userNiceName = userNiceName;
    }

    /**
     * avatar and city use their own names as JSON keys.
     */
    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
