package com.gartavia.callback;

/**
 * 支付结果
 */
public interface OnPayCallBack {
    void onPaySuccess(String msg);

    void onPayFailed(String errorCode, String errorMsg, String extra);
}
