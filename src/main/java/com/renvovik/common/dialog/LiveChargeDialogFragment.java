/*
 * Top-up dialog: shows the current balance, takes an amount and hands it to PayPresenter, with
 * Alipay or WeChat chosen by the clicked button.
 */
package com.renvovik.common.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.renvovik.common.R;
import com.renvovik.common.pay.PayPresenter;
import com.renvovik.common.utils.ToastUtil;

/**
 * 充值弹窗
 */
public class LiveChargeDialogFragment extends DialogFragment implements View.OnClickListener {

    private PayPresenter mPayPresenter;
    private String mCoin;
    private EditText mMoney;

    /**
     * Must be called before the dialog builds its view; both values are kept only in fields, not
     * in arguments.
     */
    public void setPayPresenter(PayPresenter payPresenter, String coin) {
        mPayPresenter = payPresenter;
        mCoin = coin;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_live_charge, container, false);
        ((TextView) view.findViewById(R.id.tv_coin)).setText("余额：" + mCoin);
        mMoney = view.findViewById(R.id.et_money);
        view.findViewById(R.id.btn_ali).setOnClickListener(this);
        view.findViewById(R.id.btn_wx).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Only emptiness after trimming is checked; the text is sent to the server as entered.
        String money = mMoney.getText().toString().trim();
        if (TextUtils.isEmpty(money)) {
            ToastUtil.show("请输入充值金额");
            return;
        }
        // btn_ali selects Alipay; any other clicked view, here btn_wx, selects WeChat.
        mPayPresenter.pay(v.getId() == R.id.btn_ali, money);
    }
}
