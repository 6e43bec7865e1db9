package com.jaltarix.loginAndVip.wechatpay;

import android.app.Activity;

import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import standin.WeChatPay;

/**
 * WeChat Pay for an order: hands the order, in WeChat Pay's unified-order fields, to WeChat Pay
 * and passes its answer on.
 */
public final class WechatPayTools {

    private WechatPayTools() {
    }

    public static void wechatPayUnifyOrder(Activity activity, String appId, String mchId, String key,
                                           WechatModel model, OnRequestListener listener) {
        Map<String, String> order = new TreeMap<>();
        order.put("appid", appId);
        order.put("mch_id", mchId);
        order.put("nonce_str", UUID.randomUUID().toString().replace("-", ""));
        order.put("body", model.getBody());
        order.put("attach", model.getPackageName());
        order.put("out_trade_no", model.getOrderNo());
        order.put("total_fee", model.getTotalFee());
        order.put("notify_url", model.getNotifyUrl());
        order.put("trade_type", "APP");
        WeChatPay.pay(order, listener::onCallback);
    }
}
