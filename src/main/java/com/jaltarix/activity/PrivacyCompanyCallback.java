/*
 * Receives the result of the setCompany call in PrivacyActivity and ignores it; a single shared
 * instance is used.
 */
package com.jaltarix.activity;

import android.webkit.ValueCallback;

final class PrivacyCompanyCallback<T> implements ValueCallback<String> {
    public static final PrivacyCompanyCallback instance = new PrivacyCompanyCallback();

    public final void onReceiveValue(String it) {
    }
}
