package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelpay.PayReq;

/**
 * Stand-in for the WeChat open SDK's API (a billing service, not rebuilt): sendReq answers whether
 * the payment went through.
 */
public interface IWXAPI {
    /**
     * In the library, true only means sent; the payment result arrives later.
     */
    boolean sendReq(PayReq req);
}
