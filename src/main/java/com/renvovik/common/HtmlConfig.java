/*
 * Alipay notify URL, built from the host property once, when this class first loads.
 */
package com.renvovik.common;

public class HtmlConfig {
    //支付宝充值回调地址
    public static final String ALI_PAY_COIN_URL = CommonAppConfig.getInstance().getHost() + "/appapi/pay/notify_ali";
}
