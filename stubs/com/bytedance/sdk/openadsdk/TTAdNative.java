/*
 * Stand-in for the Pangle (TT) ad SDK, an ad service that is not rebuilt here: the ad loader; every request is logged and answered with no fill.
 */
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.List;

public final class TTAdNative {

    static final int NO_FILL = 20001;

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeout) {
        Log.i("TTAdNative", "splash request " + slot + " timeout=" + timeout);
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(NO_FILL, "no ad fill"));
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        Log.i("TTAdNative", "banner request " + slot);
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(NO_FILL, "no ad fill"));
    }
}
