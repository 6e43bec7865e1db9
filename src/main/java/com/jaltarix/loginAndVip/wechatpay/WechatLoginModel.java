package com.jaltarix.loginAndVip.wechatpay;

/**
 * WeChat's answer to the access-token call of its sign-in.
 */
public class WechatLoginModel {
    public String access_token;
    public String openid;
}
