package com.jaltarix.loginAndVip.wechatpay;

/**
 * One order for WeChat Pay: its number, the amount in fen, what is bought, the app's package
 * name and the address WeChat Pay notifies.
 */
public class WechatModel {

    private final String orderNo;
    private final String totalFee;
    private final String body;
    private final String packageName;
    private final String notifyUrl;

    public WechatModel(String orderNo, String totalFee, String body, String packageName, String notifyUrl) {
        this.orderNo = orderNo;
        this.totalFee = totalFee;
        this.body = body;
        this.packageName = packageName;
        this.notifyUrl = notifyUrl;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public String getBody() {
        return body;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }
}
