package com.jaltarix.loginAndVip.wechatpay;

/**
 * WeChat's answer to the user-info call; errcode is set when the call failed.
 */
public class WechatUserInfo {
    public String errcode;
    public String openid;
    public String nickname;
}
