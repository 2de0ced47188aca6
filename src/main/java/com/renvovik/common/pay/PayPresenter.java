/*
 * Runs a top-up: asks the server to create an order through the configured Alipay or WeChat
 * service, then hands the returned fields to the matching SDK. The outcome is reported through a
 * toast and PayCallback. The service names, the Alipay notify URL and the callback are set by
 * setters and must be in place before pay, because pay and onPayResult read them without checks.
 * checkPayResult is a separate balance query.
 */
package com.renvovik.common.pay;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.lzy.okgo.utils.HttpUtils;
import com.renvovik.common.http.HttpCallback;
import com.renvovik.common.http.HttpClient;
import com.renvovik.common.utils.ToastUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

public class PayPresenter {

    private final Activity mActivity;
    private String mServiceNameAli;
    private String mServiceNameWx;
    private String mAliCallbackUrl;
    private PayCallback mPayCallback;

    public PayPresenter(Activity activity) {
        mActivity = activity;
    }

    public void setServiceNameAli(String serviceNameAli) {
        mServiceNameAli = serviceNameAli;
    }

    public void setServiceNameWx(String serviceNameWx) {
        mServiceNameWx = serviceNameWx;
    }

    public void setAliCallbackUrl(String aliCallbackUrl) {
        mAliCallbackUrl = aliCallbackUrl;
    }

    public void setPayCallback(PayCallback payCallback) {
        mPayCallback = payCallback;
    }

    /**
     * 向服务器下单，再交给支付宝或微信支付
     */
    public void pay(boolean ali, String money) {
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code != 0) {
                    ToastUtil.show(msg);
                    return;
                }
                // Assumes that a code of 0 comes with at least one info element holding the order
                // fields.
                JSONObject obj = JSON.parseObject(info[0]);
                if (ali) {
                    // For example, orderid 123 and money 10 give
                    // out_trade_no=123&total_amount=10&notify_url= followed by the configured URL.
                    String orderInfo = "out_trade_no=" + obj.getString("orderid") + "&total_amount=" + obj.getString("money") + "&notify_url=" + mAliCallbackUrl;
                    // payV2 blocks until the payment screen returns, so it runs on its own thread,
                    // and the result is posted back to the main thread before the UI is touched.
                    new Thread(() -> {
                        Map<String, String> result = new PayTask(mActivity).payV2(orderInfo, true);
                        // Only a resultStatus of "9000" counts as paid; a missing key also gives
                        // false.
                        HttpUtils.runOnUiThread(() -> onPayResult("9000".equals(result.get("resultStatus"))));
                    }).start();
                } else {
                    PayReq req = new PayReq();
                    req.appId = obj.getString("appid");
                    req.partnerId = obj.getString("partnerid");
                    req.prepayId = obj.getString("prepayid");
                    req.packageValue = obj.getString("package");
                    req.nonceStr = obj.getString("noncestr");
                    req.timeStamp = obj.getString("timestamp");
                    req.sign = obj.getString("sign");
                    // The boolean returned by sendReq is what onPayResult receives as the outcome.
                    onPayResult(WXAPIFactory.createWXAPI(mActivity, req.appId).sendReq(req));
                }
            }
        };
        if (ali) {
            HttpClient.get(mServiceNameAli, callback, "money", money, "notify_url", mAliCallbackUrl);
        } else {
            HttpClient.get(mServiceNameWx, callback, "money", money);
        }
    }

    /**
     * mPayCallback must be non-null here, or either branch throws after its toast.
     */
    private void onPayResult(boolean paid) {
        if (paid) {
            ToastUtil.show("支付成功");
            mPayCallback.onSuccess();
        } else {
            ToastUtil.show("支付失败");
            mPayCallback.onFailed();
        }
    }

    /**
     * 查询余额
     */
    public void checkPayResult() {
        HttpClient.get("User.getBaseInfo", new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    ToastUtil.show("当前余额：" + JSON.parseObject(info[0]).getString("coin"));
                } else {
                    ToastUtil.show(msg);
                }
            }
        });
    }
}
