/*
 * Receives the result of the setVipContent call on the purchase-notes page and ignores it; one
 * shared instance is used.
 */
package com.jaltarix.activity;

import android.webkit.ValueCallback;

final class PrivacyVipCallback<T> implements ValueCallback<String> {
    public static final PrivacyVipCallback instance = new PrivacyVipCallback();

    public final void onReceiveValue(String it) {
    }
}
