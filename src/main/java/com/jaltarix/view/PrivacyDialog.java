/*
 * Shows a consent dialog that cannot be cancelled and records agreement under "agreed" in the
 * private "privacy" preferences. The two link views open PrivacyActivity without closing the
 * dialog. Only the negative and positive buttons dismiss it, and each then calls the matching
 * listener method. Only the positive button writes the flag, so after a refusal the dialog appears
 * again on the next call.
 */
package com.jaltarix.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.jaltarix.R;
import com.jaltarix.activity.PrivacyActivity;

/**
 * The consent dialog of the first start: agreeing is remembered, so later starts skip it.
 */
public class PrivacyDialog {

    private PrivacyDialog() {
    }

    /** Shows the dialog unless consent was given before; returns whether it is shown. */
    public static boolean showPrivacy(Activity activity, OnClickBottomListener listener) {
        SharedPreferences preferences = activity.getSharedPreferences("privacy", Context.MODE_PRIVATE);
        if (preferences.getBoolean("agreed", false)) {
            return false;
        }
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_privacy);
        // Back and outside taps cannot close it, so one of the two listener callbacks always ends
        // it.
        dialog.setCancelable(false);
        dialog.findViewById(R.id.privacy_policy).setOnClickListener(v -> PrivacyActivity.launch(activity, 0));
        dialog.findViewById(R.id.user_agreement).setOnClickListener(v -> PrivacyActivity.launch(activity, 1));
        dialog.findViewById(R.id.negative).setOnClickListener(v -> {
            dialog.dismiss();
            listener.onNegtiveClick();
        });
        dialog.findViewById(R.id.positive).setOnClickListener(v -> {
            // apply writes to disk later, but the in-memory preferences hold true at once, so a
            // showPrivacy call made from onPositiveClick already returns false.
            preferences.edit().putBoolean("agreed", true).apply();
            dialog.dismiss();
            listener.onPositiveClick();
        });
        dialog.show();
        return true;
    }

    public interface OnClickBottomListener {
        void onNegtiveClick();

        void onPositiveClick();
    }
}
