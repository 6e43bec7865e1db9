package com.jaltarix.account;

import android.text.TextUtils;

import com.jaltarix.loginAndVip.model.AdConfigModel;

import rxhttp.wrapper.param.RxHttp;

/**
 * Fetches the support QQ number, shown in the policy pages, from the app server's config.
 */
public final class SupportQqUpdater {

    public static volatile String supportQq = "";

    private SupportQqUpdater() {
    }

    public static void fetchSupportQq() {
        RxHttp.postForm("api/queryConfigByKey").add("key", "supportQq").asClass(AdConfigModel.class).subscribe(model -> {
            if (model.getCode() == AdConfigModel.SUCCESSCODE && model.getObj() != null
                    && !TextUtils.isEmpty(model.getObj().get("qq"))) {
                supportQq = model.getObj().get("qq");
            }
        }, error -> {
            // keeps the last number
        });
    }
}
