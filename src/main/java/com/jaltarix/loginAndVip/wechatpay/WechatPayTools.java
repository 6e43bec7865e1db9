package com.jaltarix.loginAndVip.wechatpay;

import android.app.Activity;

import com.jaltarix.R;
import com.jaltarix.account.Md5Util;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * WeChat Pay for an order: places it with WeChat Pay's unified order API, then hands the prepaid
 * order to WeChat, which returns the result through WXPayEntryActivity.
 */
public final class WechatPayTools {

    private static final Pattern FIELD = Pattern.compile("<(\\w+)>(?:<!\\[CDATA\\[)?(.*?)(?:]]>)?</\\1>");
    private static OnRequestListener pending;

    private WechatPayTools() {
    }

    public static void wechatPayUnifyOrder(Activity activity, String appId, String mchId, String key,
                                           WechatModel model, OnRequestListener listener) {
        String url = activity.getString(R.string.wechat_pay_base) + "pay/unifiedorder";
        new Thread(() -> {
            Map<String, String> order = new TreeMap<>();
            order.put("appid", appId);
            order.put("mch_id", mchId);
            order.put("nonce_str", nonce());
            order.put("body", model.getBody());
            order.put("attach", model.getPackageName());
            order.put("out_trade_no", model.getOrderNo());
            order.put("total_fee", model.getTotalFee());
            order.put("spbill_create_ip", "127.0.0.1");
            order.put("notify_url", model.getNotifyUrl());
            order.put("trade_type", "APP");
            order.put("sign", sign(order, key));
            Map<String, String> answer;
            try {
                answer = post(url, order);
            } catch (IOException e) {
                listener.onCallback(-1, "下单失败，请重试");
                return;
            }
            if (!"SUCCESS".equals(answer.get("return_code")) || !"SUCCESS".equals(answer.get("result_code"))) {
                String reason = answer.containsKey("err_code_des") ? answer.get("err_code_des") : answer.get("return_msg");
                listener.onCallback(-1, reason == null ? "下单失败" : reason);
                return;
            }
            Map<String, String> pay = new TreeMap<>();
            pay.put("appid", appId);
            pay.put("partnerid", mchId);
            pay.put("prepayid", answer.get("prepay_id"));
            pay.put("package", "Sign=WXPay");
            pay.put("noncestr", nonce());
            pay.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            PayReq request = new PayReq();
            request.appId = appId;
            request.partnerId = mchId;
            request.prepayId = pay.get("prepayid");
            request.packageValue = pay.get("package");
            request.nonceStr = pay.get("noncestr");
            request.timeStamp = pay.get("timestamp");
            request.sign = sign(pay, key);
            activity.runOnUiThread(() -> {
                IWXAPI api = WXAPIFactory.createWXAPI(activity, appId, false);
                api.registerApp(appId);
                pending = listener;
                if (!api.sendReq(request)) {
                    pending = null;
                    listener.onCallback(-1, "请先安装微信");
                }
            });
        }).start();
    }

    /** WeChat's answer to the last payment, handed on by WXPayEntryActivity. */
    public static void onPayResponse(BaseResp response) {
        OnRequestListener listener = pending;
        pending = null;
        if (listener == null) {
            return;
        }
        if (response.errCode == BaseResp.ErrCode.ERR_OK) {
            listener.onCallback(0, "支付成功");
        } else if (response.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            listener.onCallback(response.errCode, "支付已取消");
        } else {
            listener.onCallback(response.errCode, "支付失败");
        }
    }

    /** WeChat Pay's signature: MD5 of the sorted non-empty fields and the key, upper case. */
    private static String sign(Map<String, String> fields, String key) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> field : new TreeMap<>(fields).entrySet()) {
            if (!"sign".equals(field.getKey()) && field.getValue() != null && !field.getValue().isEmpty()) {
                text.append(field.getKey()).append('=').append(field.getValue()).append('&');
            }
        }
        return Md5Util.md5(text.append("key=").append(key).toString()).toUpperCase();
    }

    private static Map<String, String> post(String url, Map<String, String> fields) throws IOException {
        StringBuilder xml = new StringBuilder("<xml>");
        for (Map.Entry<String, String> field : fields.entrySet()) {
            xml.append('<').append(field.getKey()).append("><![CDATA[").append(field.getValue() == null ? "" : field.getValue())
                    .append("]]></").append(field.getKey()).append('>');
        }
        xml.append("</xml>");
        Request request = new Request.Builder().url(url)
                .post(RequestBody.create(xml.toString(), MediaType.get("text/xml; charset=utf-8"))).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            return parse(response.body().string());
        }
    }

    private static Map<String, String> parse(String xml) {
        Map<String, String> fields = new TreeMap<>();
        Matcher matcher = FIELD.matcher(xml);
        while (matcher.find()) {
            fields.put(matcher.group(1), matcher.group(2));
        }
        return fields;
    }

    private static String nonce() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
