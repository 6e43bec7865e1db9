/*
 * Screen that lets a logged-in user change their password. The save button runs checkInput, which
 * validates the three fields in order and stops at the first problem with a notice under the top
 * bar; only when every check passes does update send MD5 digests of the old and new password to
 * api/updatePsw. A 200 reply replaces the stored session user, with the new digest as its
 * password, and closes the screen; any other reply or a failure shows an error tip and leaves the
 * form open for another try.
 */
package com.jaltarix.loginAndVip.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.jaltarix.R;
import com.jaltarix.ViewIds;
import com.jaltarix.account.Md5Util;
import com.jaltarix.account.UserSession;
import com.jaltarix.base.BaseActivity;
import com.jaltarix.loginAndVip.model.ApiModel;
import com.jaltarix.loginAndVip.model.User;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.RxLife;

import java.util.HashMap;

import io.reactivex.rxjava3.functions.Consumer;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

public final class ChangePasswordActivity extends BaseActivity {

    /**
     * Lazily created map from view id to found view, filled by findCachedView; it is a raw type
     * whose keys are autoboxed Integers.
     */
    private HashMap viewCache;

    /**
     * Checks run in a fixed order: old password non-empty, new non-empty, new at least 6 chars,
     * confirmation equal. For example, old "abc" with new "12345" fails at the length test and
     * never reaches the match test.
     */
    private final void checkInput() {
        EditText editText = (EditText) findCachedView(ViewIds.etPassword);
        String oldPSW = editText.getText().toString();
        boolean isEmpty = oldPSW.length() == 0;
        if (isEmpty) {
            QMUITopBarLayout topBar = (QMUITopBarLayout) findCachedView(ViewIds.topBar);
            showDelayedNoticeDialog(topBar, "请输入旧密码");
            return;
        }
        EditText psw1 = (EditText) findCachedView(ViewIds.etNewPassword);
        String password = psw1.getText().toString();
        if (password.length() == 0) {
            QMUITopBarLayout topBar = (QMUITopBarLayout) findCachedView(ViewIds.topBar);
            showDelayedNoticeDialog(topBar, "请输入新密码");
            return;
        }
        if (password.length() < 6) {
            QMUITopBarLayout topBar = (QMUITopBarLayout) findCachedView(ViewIds.topBar);
            showDelayedNoticeDialog(topBar, "新密码的长度不能少于6个字符");
            return;
        }
        EditText psw2 = (EditText) findCachedView(ViewIds.etConfirmPassword);
        boolean isEqual = psw2.getText().toString().equals(password);
        if (!isEqual) {
            QMUITopBarLayout topBar = (QMUITopBarLayout) findCachedView(ViewIds.topBar);
            showDelayedNoticeDialog(topBar,"密码不一致");
            return;
        }
        update(oldPSW, password);
    }

    private final void update(String oldPSW, String password) {
        showLoadingDialog("请稍后...");
        // Both passwords are hashed the same way, so the server compares digests; newPSW is kept
        // so it can be written into the saved user.
        String newPSW = Md5Util.md5(password);
        RxHttpFormParam request = RxHttp.postForm("api/updatePsw");
        request.add("appid", "YOUR_APP_ID");
        // If getUser returns null, the getUsername call on the next line throws a
        // NullPointerException.
        User user = UserSession.getInstance().getUser();
        request.add("username", user.getUsername());
        request.add("oldPsw", Md5Util.md5(oldPSW));
        request.add("newPsw", newPSW);
        // RxLife.toMain delivers results on the main thread and ties the request to this
        // activity's lifecycle, so the callbacks can touch views.
        request.asClass(ApiModel.class).to(RxLife.toMain(this)).subscribe(new Consumer<ApiModel>() {
            @Override
            public final void accept(ApiModel apiModel) {
                hideLoading();
                if (apiModel.getCode() == 200) {
                    Toast toast = Toast.makeText(ChangePasswordActivity.this, "密码修改成功", Toast.LENGTH_SHORT);
                    toast.show();
                    // The returned user is saved with newPSW, so the session holds the same digest
                    // that was just sent as newPsw.
                    User user = apiModel.getObj();
                    user.setPassword(newPSW);
                    UserSession.getInstance().saveUser(user);
                    finish();
                } else if (TextUtils.isEmpty(apiModel.getMsg())) {
                    QMUITopBarLayout topBar = (QMUITopBarLayout) findCachedView(ViewIds.topBar);
                    showErrorTip(topBar, "网络异常，请重试！");
                } else {
                    QMUITopBarLayout topBar = (QMUITopBarLayout) findCachedView(ViewIds.topBar);
                    showErrorTip(topBar, apiModel.getMsg());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable th) {
                hideLoading();
                QMUITopBarLayout topBar = (QMUITopBarLayout) findCachedView(ViewIds.topBar);
                showErrorTip(topBar,"密码修改失败");
            }
        });
    }

    private final void hideLoading() {
        dismissTipDialog();
    }

    private final void showErrorTip(View view, String msg) {
        showDelayedDialog(view, msg);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_change_password;
    }

    @Override
    protected void initViews() {
        QMUITopBarLayout topBarLayout = (QMUITopBarLayout) findCachedView(ViewIds.topBar);
        topBarLayout.setTitle("修改密码");
        topBarLayout.addLeftImageButton(R.mipmap.login_back, R.id.top_bar_left_image).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                finish();
            }
        });
        topBarLayout.setBackgroundAlpha(0);
        ((QMUIAlphaImageButton) findCachedView(ViewIds.saveButton)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                checkInput();
            }
        });
    }

    /**
     * Memoises findViewById per id; a null lookup is stored, but get then returns null again, so a
     * missing view is searched for on every call.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}
