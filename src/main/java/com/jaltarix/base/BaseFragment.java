/*
 * Base for fragments: onCreateView builds the view from getLayoutId and binds it with ButterKnife;
 * onViewCreated calls initViews once the view is the fragment's, then a one-time onFirstVisible
 * hook. onDestroy mirrors registerEventBus and cancels the two dialogs.
 */
package com.jaltarix.base;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

public abstract class BaseFragment extends com.qmuiteam.qmui.arch.QMUIFragment {

	protected FragmentActivity activity;
	protected Context context;
	private QMUITipDialog alertDialog;
	private QMUITipDialog tipDialog;
	private boolean firstVisible = true;

	protected abstract int getLayoutId();

	protected void dismissAlertDialog() {
		if (alertDialog != null) {
			alertDialog.dismiss();
		}
	}

	protected void initViews() {
	}

	@Override
	protected View onCreateView() {
		activity = getActivity();
		context = getContext();
		int layout = getLayoutId();
		View view = LayoutInflater.from(activity).inflate(layout, null);
		ButterKnife.bind(this, view);
		return view;
	}

	protected void onFirstVisible() {
	}

	// onFirstVisible runs only for the first created view
	@Override
	protected void onViewCreated(View view) {
		super.onViewCreated(view);
		initViews();
		if (firstVisible) {
			onFirstVisible();
			firstVisible = false;
		}
	}

	protected void registerEventBus(){
		if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)){
			org.greenrobot.eventbus.EventBus.getDefault().register(this);
		}
	}

	protected void onPermissionSettingsReturned() {
		System.out.println("BaseFragment-turnSystemPermissionBack");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes other than 1025 get no handling here beyond the base class.
		super.onActivityResult(requestCode, resultCode, data);
		// 1025: back from the system permission settings
		if (requestCode == 1025) {
			onPermissionSettingsReturned();
		}
	}

	@Override
	public void onDestroy() {
		if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
			org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
		}
		super.onDestroy();
		if (tipDialog != null) {
			tipDialog.cancel();
			tipDialog = null;
		}
		if (alertDialog != null) {
			alertDialog.cancel();
			alertDialog = null;
		}
	}
}
