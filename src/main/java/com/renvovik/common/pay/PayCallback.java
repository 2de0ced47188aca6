/*
 * Outcome hooks that PayPresenter calls after showing its own success or failure toast.
 */
package com.renvovik.common.pay;

public interface PayCallback {
    void onSuccess();

    void onFailed();
}
