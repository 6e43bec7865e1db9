/*
 * Stand-in for the Pangle (TT) ad SDK, an ad service that is not rebuilt here: makes the ad loader.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdManager {

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }
}
