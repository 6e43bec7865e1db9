/*
 * Stand-in for the Pangle (TT) ad SDK, an ad service that is not rebuilt here: it serves no ad.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class TTAdSdk {

    /** When a test sets it, init fails with this message. */
    public static String initError;

    private static boolean initSuccess;

    private TTAdSdk() {
    }

    public interface InitCallback {
        void success();

        void fail(int code, String message);
    }

    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (initError != null || config.getAppId() == null || config.getAppId().isEmpty()) {
                initSuccess = false;
                callback.fail(4000, initError != null ? initError : "appId is empty");
            } else {
                initSuccess = true;
                callback.success();
            }
        });
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    public static TTAdManager getAdManager() {
        return new TTAdManager();
    }
}
