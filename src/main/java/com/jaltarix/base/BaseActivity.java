/*
 * Base for screens: onCreate applies the status-bar style, the slide-in animation, the layout and
 * view binding in a fixed order, with preInit, getLayoutId and initViews as the subclass hooks. It
 * also keeps two tip dialogs, a loading one closed by dismissTipDialog and a short-lived one
 * closed after one second, and cancels both in onDestroy after undoing the event-bus registration.
 * Code 1025 goes to onPermissionSettingsReturned, every other result to handleActivityResult.
 */
package com.jaltarix.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.jaltarix.R;
import com.jaltarix.ad.AdManager;
import com.jaltarix.ad.AppConfig;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

public abstract class BaseActivity extends com.qmuiteam.qmui.arch.QMUIActivity {

	/**
	 * Both point at this instance once onCreate has run; they are null before that.
	 */
	protected BaseActivity activity;
	protected Context context;
	private QMUITipDialog tipDialog;
	private QMUITipDialog delayedDialog;

	protected void handleActivityResult(int requestCode, int resultCode, Intent data) {
	}

	protected abstract int getLayoutId();

	private void dismissDelayedDialog(QMUITipDialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	protected void dismissTipDialog() {
		if (tipDialog != null) {
			tipDialog.dismiss();
		}
	}

	protected abstract void initViews();

	protected boolean isLightStatusBar() {
		return true;
	}

	protected void registerEventBus() {
		if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
			org.greenrobot.eventbus.EventBus.getDefault().register(this);
		}
	}

	protected void preInit() {
	}

	/**
	 * The dialog closes itself 1000 ms later through a post on the given view, so the view must be
	 * non-null.
	 */
	protected void showDelayedDialog(View view, String message) {
		QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
		builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL);
		builder.setTipWord(message);
		delayedDialog = builder.create();
		delayedDialog.show();
		QMUITipDialog shown = delayedDialog;
		view.postDelayed(() -> dismissDelayedDialog(shown), 1000);
	}

	/**
	 * Stays open until dismissTipDialog; a second call first closes the loading dialog still open.
	 */
	protected void showLoadingDialog(String message) {
		dismissTipDialog();
		QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
		builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING);
		builder.setTipWord(message);
		tipDialog = builder.create();
		tipDialog.show();
	}

	protected void showDelayedNoticeDialog(View view, String message) {
		QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
		builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_INFO);
		builder.setTipWord(message);
		delayedDialog = builder.create();
		delayedDialog.show();
		QMUITipDialog shown = delayedDialog;
		view.postDelayed(() -> dismissDelayedDialog(shown), 1000);
	}

	/**
	 * Loads a banner ad into the given container; with ads closed the container stays empty.
	 */
	protected void setupAdContainer(FrameLayout container) {
		if (!AppConfig.adClosed) {
			AdManager.getInstance().bindActivity(this);
			AdManager.getInstance().loadBanner(container);
		}
	}

	/**
	 * Runs on every resume, the first one included.
	 */
	protected void onResumeLoad() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		onResumeLoad();
	}

	protected void onPermissionSettingsReturned() {
		System.out.println("BaseActivity-turnSystemPermissionBack");
	}

	@Override
	public void finish() {
		super.finish();
		// Every close uses the back animations, pairing with the push animations set when the
		// screen opens.
		overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1025: back from the system permission settings
		if (requestCode == 1025) {
			onPermissionSettingsReturned();
		} else {
			handleActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isLightStatusBar()) {
			QMUIStatusBarHelper.setStatusBarLightMode(this);
		} else {
			QMUIStatusBarHelper.setStatusBarDarkMode(this);
		}
		context = this;
		activity = this;
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		preInit();
		// The layout is set before ButterKnife.bind and initViews so bound fields exist when
		// initViews runs; preInit runs earlier, before any view exists.
		int layoutId = getLayoutId();
		setContentView(layoutId);
		ButterKnife.bind(this);
		initViews();
	}

	@Override
	protected void onDestroy() {
		// Mirrors registerEventBus with the opposite guard, so an activity that never registered
		// skips the removal.
		if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
			org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
		}
		super.onDestroy();
		if (delayedDialog != null) {
			delayedDialog.cancel();
			delayedDialog = null;
		}
		if (tipDialog != null) {
			tipDialog.cancel();
			tipDialog = null;
		}
	}
}
