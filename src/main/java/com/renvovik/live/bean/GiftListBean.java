/*
 * Public fields named after the JSON keys, so fastjson fills them directly.
 */
package com.renvovik.live.bean;

/**
 * 真爱团成员及其真爱值
 */
public class GiftListBean {
    public String uid;
    public String user_nicename;
    public String avatar;
    public String total;
}
