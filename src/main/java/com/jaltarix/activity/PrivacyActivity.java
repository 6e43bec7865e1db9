/*
 * Shows one bundled HTML document chosen by the "type" extra: 0 is the privacy policy, 2 is the
 * purchase notes, and any other value is the user agreement. After each page finishes loading, it
 * calls JavaScript functions in the page to insert the company name, the app name and the support
 * QQ. For type 2 it also calls setVipContent with an empty string and setqq. Callers use launch or
 * Companion.open, which pass the type as an intent extra.
 */
package com.jaltarix.activity;

import android.content.Context;
import android.view.View;

import com.jaltarix.R;
import com.jaltarix.ViewIds;
import com.jaltarix.account.SupportQqUpdater;
import com.jaltarix.base.BaseActivity;
import com.jaltarix.view.ProgressWebView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.HashMap;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.anko.internals.AnkoInternals;

public final class PrivacyActivity extends BaseActivity {
    private HashMap _$_findViewCache;
    /**
     * Holds open(), the static entry point used by launch.
     */
    public static final PrivacyActivity.Companion companion = new PrivacyActivity.Companion((DefaultConstructorMarker) null);


    @Override
    protected int getLayoutId() {
        return R.layout.activity_privacy;
    }

    @Override
    protected void initViews() {
        ((QMUITopBarLayout) this._$_findCachedViewById(ViewIds.topBar)).addLeftBackImageButton().setOnClickListener((android.view.View.OnClickListener) (new android.view.View.OnClickListener() {
            public final void onClick(View it) {
                PrivacyActivity.this.finish();
            }
        }));
        // Captured by the page-finished listener below, so the extra JavaScript calls match the
        // document that was loaded.
        final int type = this.getIntent().getIntExtra("type", 0);
        ((ProgressWebView) this._$_findCachedViewById(ViewIds.webView)).setOnPageFinishedListener((ProgressWebView.OnPageFinishedListener) (new ProgressWebView.OnPageFinishedListener() {
            public final void onPageFinished() {
                ((ProgressWebView) PrivacyActivity.this._$_findCachedViewById(ViewIds.webView)).evaluateJavascript("setCompany('" + PrivacyActivity.this.getString(R.string.companyname) + "')", PrivacyCompanyCallback.instance);
                ((ProgressWebView) PrivacyActivity.this._$_findCachedViewById(ViewIds.webView)).evaluateJavascript("textModify('" + PrivacyActivity.this.getString(R.string.app_name) + "')", PrivacyAppNameCallback.instance);
                ((ProgressWebView) PrivacyActivity.this._$_findCachedViewById(ViewIds.webView)).evaluateJavascript("setQQ('" + SupportQqUpdater.supportQq + "')", PrivacyQqCallback.instance);
                // Only the purchase-notes page gets the VIP content and setqq calls.
                if (type == 2) {
                    ((ProgressWebView) PrivacyActivity.this._$_findCachedViewById(ViewIds.webView)).evaluateJavascript("setVipContent('" + "" + "')", PrivacyVipCallback.instance);
                    ((ProgressWebView) PrivacyActivity.this._$_findCachedViewById(ViewIds.webView)).evaluateJavascript("setqq('" + SupportQqUpdater.supportQq + "')", PrivacySetQqCallback.instance);
                }

            }
        }));
        // Java matches case 2 even though it follows default, so only values other than 0 and 2
        // load the user agreement.
        switch (type) {
            case 0:
                ((QMUITopBarLayout) this._$_findCachedViewById(ViewIds.topBar)).setTitle("隐私政策");
                ((ProgressWebView) this._$_findCachedViewById(ViewIds.webView)).loadUrl("file:///android_asset/privacy_policy.html");
                return;
            default:
                ((QMUITopBarLayout) this._$_findCachedViewById(ViewIds.topBar)).setTitle("用户协议");
                ((ProgressWebView) this._$_findCachedViewById(ViewIds.webView)).loadUrl("file:///android_asset/user_agreement.html");
                return;
            case 2:
                ((QMUITopBarLayout) this._$_findCachedViewById(ViewIds.topBar)).setTitle("购买须知");
                ((ProgressWebView) this._$_findCachedViewById(ViewIds.webView)).loadUrl("file:///android_asset/vip.html");
                return;
        }
    }

    /**
     * Same lookup cache as in MainActivity: hits are served from the map, and misses call
     * findViewById again.
     */
    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        View view = (View) this._$_findViewCache.get(i);
        if (view == null) {
            view = this.findViewById(i);
            this._$_findViewCache.put(i, view);
        }

        return view;
    }

    /**
     * Static shortcut that forwards to the companion.
     */
    public static final void launch(Context context, int type) {
        companion.open(context, type);
    }

    public static final class Companion {
        private Companion() {
        }

        public final void open(Context context, int type) {
            // A null context is ignored and nothing is started.
            if (context == null) {
                return;
            }
            // Puts type into the intent as an int extra, which initViews reads back with a default
            // of 0.
            AnkoInternals.internalStartActivity(context, PrivacyActivity.class, new Pair[]{TuplesKt.to("type", type)});
        }

        /**
         * Used only by the static field initializer.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

    }
}
