/*
 * Fills the about screen once, when its views are set up: the version from the package info, the
 * company from resources and the support QQ from SupportQqUpdater. The QQ line stays empty while
 * supportQq is empty, and a fetch that finishes after the screen opens is not shown until it is
 * opened again.
 */
package com.jaltarix.activity;

import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.TextView;

import com.jaltarix.R;
import com.jaltarix.account.SupportQqUpdater;
import com.jaltarix.base.BaseActivity;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

/**
 * The app's name, version and company, and the support QQ when the server gave one.
 */
public final class AboutUsActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void initViews() {
        QMUITopBarLayout topBar = findViewById(R.id.topBar);
        topBar.setTitle("关于我们");
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        String version;
        // If the package cannot be found, the version is left empty and the line reads just "版本 ".
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "";
        }
        ((TextView) findViewById(R.id.tv_version)).setText("版本 " + version);
        ((TextView) findViewById(R.id.tv_company)).setText(getString(R.string.companyname));
        ((TextView) findViewById(R.id.tv_qq)).setText(TextUtils.isEmpty(SupportQqUpdater.supportQq)
                ? "" : "客服QQ：" + SupportQqUpdater.supportQq);
    }
}
