/*
 * Holds the WeChat API handle created by init and at most one waiting login callback; getInstance
 * returns null until init has run. login stores the callback and sends an authorisation request.
 * onResponse later takes that callback, clears it and tells it the outcome, so each login is
 * answered at most once.
 */
package com.jaltarix.account;

import android.app.Activity;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat sign-in through the WeChat open SDK: login asks WeChat for an authorisation code, and
 * WeChat's answer comes back through the app's WXEntryActivity to onResponse.
 */
public final class WeChatLogin {

    private static WeChatLogin instance;

    private final IWXAPI api;
    private LoginCallback callback;

    private WeChatLogin(IWXAPI api) {
        this.api = api;
    }

    public static void init(Activity activity, String appId) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId, false);
        api.registerApp(appId);
        instance = new WeChatLogin(api);
    }

    public static WeChatLogin getInstance() {
        return instance;
    }

    public void login(LoginCallback callback) {
        this.callback = callback;
        SendAuth.Req request = new SendAuth.Req();
        request.scope = "snsapi_userinfo";
        request.state = "login";
        // When the request cannot be sent, the callback is cleared and failed at once, so no later
        // response reaches it.
        if (!api.sendReq(request)) {
            this.callback = null;
            callback.onFailure();
        }
    }

    /** WeChat's answer to the last login, handed on by WXEntryActivity. */
    public void onResponse(BaseResp response) {
        // Clearing before dispatch means a later or duplicate response finds nothing and is
        // ignored. A second login before the answer replaces the callback, and the first caller
        // then hears nothing.
        LoginCallback pending = callback;
        callback = null;
        if (pending == null) {
            return;
        }
        if (response.errCode == BaseResp.ErrCode.ERR_OK && response instanceof SendAuth.Resp) {
            pending.onSuccess(((SendAuth.Resp) response).code);
        } else if (response.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            pending.onCancel();
        } else {
            pending.onFailure();
        }
    }

    public interface LoginCallback {
        void onSuccess(String code);

        void onCancel();

        void onFailure();
    }
}
