/*
 * First screen, which gates on privacy consent. When PrivacyDialog.showPrivacy returns false,
 * LauncherActivity opens at once. Otherwise the listener decides: the negative button just closes
 * this screen, and the positive button opens LauncherActivity. Both of those paths finish this
 * screen.
 */
package com.jaltarix.activity;

import com.jaltarix.R;
import com.jaltarix.base.BaseActivity;
import com.jaltarix.view.PrivacyDialog;

import kotlin.Pair;

import org.jetbrains.anko.internals.AnkoInternals;

public final class StartActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_start;
    }

    @Override
    protected void initViews() {
        if (!PrivacyDialog.showPrivacy(this, new PrivacyDialog.OnClickBottomListener() {
            @Override
            public void onNegtiveClick() {
                finish();
            }

            @Override
            public void onPositiveClick() {
                AnkoInternals.internalStartActivity(StartActivity.this, LauncherActivity.class, new Pair[0]);
                finish();
            }
        })) {
            AnkoInternals.internalStartActivity(this, LauncherActivity.class, new Pair[0]);
            finish();
        }
    }
}
