/*
 * Receives the result of the setQQ call in PrivacyActivity and ignores it; one shared instance is
 * used.
 */
package com.jaltarix.activity;

import android.webkit.ValueCallback;

final class PrivacyQqCallback<T> implements ValueCallback<String> {
    public static final PrivacyQqCallback instance = new PrivacyQqCallback();

    public final void onReceiveValue(String it) {
    }
}
