/*
 * Holds one bound screen, weakly, and a weak map from each screen to the last banner container it
 * asked to fill. loadBanner requests an express banner for the bound screen and puts the first ad
 * served into the container. reloadBanner rebinds the given screen and reloads into its remembered
 * container. The weak references let finished screens and their views be collected without being
 * unbound.
 */
package com.jaltarix.ad;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads banner ads for the screen it is bound to.
 */
public final class AdManager {

    private static final AdManager INSTANCE = new AdManager();

    private WeakReference<Activity> activity = new WeakReference<>(null);
    private final Map<Activity, WeakReference<FrameLayout>> bannerContainers = new WeakHashMap<>();
    private boolean splashEnabled = true;

    private AdManager() {
    }

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public void bindActivity(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    public void setSplashEnabled(boolean enabled) {
        splashEnabled = enabled;
    }

    /** Loads a banner into the container; the container stays empty when none is served. */
    public void loadBanner(FrameLayout container) {
        Activity host = activity.get();
        // Nothing loads when the bound screen has been collected. For reloadBanner, nothing loads
        // when the screen never registered a container or the container is gone.
        if (host == null || container == null) {
            return;
        }
        bannerContainers.put(host, new WeakReference<>(container));
        // The width is the screen width in dp; for example, 1080 px at density 3 gives 360. The
        // height is fixed at 60 dp.
        AdSlot slot = new AdSlot.Builder()
                .setCodeId(AppConfig.getCodeId())
                .setExpressViewAcceptedSize(ScreenUtils.getExpressWidth(host), 60)
                .build();
        AdSdkManager.getAdSdk().createAdNative(host).loadBannerExpressAd(slot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d("广告TAG", "banner: " + message);
                container.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // Old views are cleared on every answer, so a failed or empty reload leaves the
                // container empty, and a screen that is already finishing gets no new ad.
                container.removeAllViews();
                if (!ads.isEmpty() && !host.isFinishing()) {
                    container.addView(ads.get(0).getExpressAdView());
                }
            }
        });
    }

    /** Loads a new banner into the screen's own container, as its ad timer asks. */
    void reloadBanner(Activity screen) {
        bindActivity(screen);
        WeakReference<FrameLayout> container = bannerContainers.get(screen);
        loadBanner(container == null ? null : container.get());
    }
}
