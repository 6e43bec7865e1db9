/*
 * Stand-in for the Pangle (TT) ad SDK, an ad service that is not rebuilt here: a loaded banner ad.
 */
package com.bytedance.sdk.openadsdk;

import android.view.View;

public interface TTNativeExpressAd {

    View getExpressAdView();
}
