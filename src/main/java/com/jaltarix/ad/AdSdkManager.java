package com.jaltarix.ad;

import com.jaltarix.App;
import com.jaltarix.R;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Starts the ad SDK with this app's id and hands out its ad manager.
 */
public final class AdSdkManager {

    private AdSdkManager() {
    }

    public static void init(TTAdSdk.InitCallback callback) {
        TTAdConfig config = new TTAdConfig.Builder()
                .appId(App.getContext().getString(R.string.ad_app_id))
                .build();
        TTAdSdk.init(App.getContext(), config, callback);
    }

    public static TTAdManager getAdSdk() {
        return TTAdSdk.getAdManager();
    }
}
