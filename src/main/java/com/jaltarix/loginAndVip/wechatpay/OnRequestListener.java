package com.jaltarix.loginAndVip.wechatpay;

/**
 * The end of a payment: code 0 when paid, otherwise the reason in the message.
 */
public interface OnRequestListener {
    void onCallback(int code, String message);
}
