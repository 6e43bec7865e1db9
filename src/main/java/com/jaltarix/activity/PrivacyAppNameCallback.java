/*
 * Receives the result of the textModify app-name call in PrivacyActivity and ignores it; a single
 * shared instance is used.
 */
package com.jaltarix.activity;

import android.webkit.ValueCallback;

final class PrivacyAppNameCallback<T> implements ValueCallback<String> {
    public static final PrivacyAppNameCallback instance = new PrivacyAppNameCallback();

    public final void onReceiveValue(String it) {
    }
}
