/*
 * Receives the result of the setqq call on the purchase-notes page and ignores it; one shared
 * instance is used.
 */
package com.jaltarix.activity;

import android.webkit.ValueCallback;

final class PrivacySetQqCallback<T> implements ValueCallback<String> {
    public static final PrivacySetQqCallback instance = new PrivacySetQqCallback();

    public final void onReceiveValue(String it) {
    }
}
