/*
 * Login screen: loginBtnClick dispatches clicks on the password-visibility toggle, the login
 * button, the agreement row and the two policy links. A login click goes through checkInput, which
 * requires an account, a password and a ticked agreement box before doLogin posts the account, an
 * MD5 digest of the password and the app's package name to api/dologin. On a 200 reply the
 * returned user, with that digest as its password, is saved to UserSession, a UserEvent is
 * broadcast on EventBus, the VIP screen may be opened, and the activity finishes with RESULT_OK.
 * The fromBuy flag read in initViews decides the VIP step.
 */
package com.jaltarix.loginAndVip.ui;

import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltarix.App;
import com.jaltarix.R;
import com.jaltarix.ViewIds;
import com.jaltarix.account.Md5Util;
import com.jaltarix.account.UserSession;
import com.jaltarix.activity.PrivacyActivity;
import com.jaltarix.base.BaseActivity;
import com.jaltarix.loginAndVip.model.ApiModel;
import com.jaltarix.loginAndVip.model.User;
import com.jaltarix.loginAndVip.model.UserEvent;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.RxLife;

import kotlin.Pair;

import org.jetbrains.anko.internals.AnkoInternals;

import java.util.HashMap;

import io.reactivex.rxjava3.functions.Consumer;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

public final class LoginActivity extends BaseActivity {

    /**
     * Set from the isBuy intent extra in initViews; defaults to false when the extra is absent.
     */
    private boolean fromBuy;
    private HashMap viewCache;

    /**
     * Stops at the first failing check, in order: account empty, password empty, agreement not
     * ticked; each notice is anchored to the agreement row. The account check has no return, but
     * its else wraps the rest, so the outcome is the same.
     */
    private final void checkInput() {
        EditText accountEdit = (EditText) findCachedView(ViewIds.etAccount);
        String account = accountEdit.getText().toString();
        int accountLen = account.length();
        boolean isEmpty = accountLen == 0;
        if (isEmpty) {
            LinearLayout agreeLayout = (LinearLayout) findCachedView(ViewIds.agreeLayout);
            showDelayedNoticeDialog(agreeLayout, "请输入账号");
        } else {
            EditText pswEdit = (EditText) findCachedView(ViewIds.etPassword);
            String psw = pswEdit.getText().toString();
            int pswLen = psw.length();
            boolean isEmpty2 = pswLen == 0;
            if (isEmpty2) {
                LinearLayout agreeLayout = (LinearLayout) findCachedView(ViewIds.agreeLayout);
                showDelayedNoticeDialog(agreeLayout, "请输入密码");
                return;
            }
            ImageView agreeCb = (ImageView) findCachedView(ViewIds.agreeCheckBox);
            // The agreement state lives only in this image view's selected flag, which
            // loginBtnClick toggles.
            boolean isAgree = agreeCb.isSelected();//是否同意了用户协议
            if (isAgree) {
                doLogin(account, psw);
            } else {
                LinearLayout agreeLayout = (LinearLayout) findCachedView(ViewIds.agreeLayout);
                showDelayedNoticeDialog(agreeLayout, "请阅读并勾选用户协议");
            }
        }
    }

    private final void doLogin(String account, String psw) {
        showLoadingDialog("正在登录...");
        // The digest is both sent as pwd and written into the saved user.
        String newPsw = Md5Util.md5(psw);
        RxHttpFormParam request = RxHttp.postForm("api/dologin");
        request.add("appid", "YOUR_APP_ID");
        request.add("username", account);
        request.add("pwd", newPsw);
        request.add("packageName", App.getContext().getPackageName());
        // RxLife.toMain delivers results on the main thread and binds the request to this
        // activity's lifecycle.
        request.asClass(ApiModel.class).to(RxLife.toMain(this)).subscribe(new Consumer<ApiModel>() {
            @Override
            public final void accept(ApiModel apiModel) {
                hideLoading();
                if (apiModel.getCode() == 200) {
                    Toast toast = Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT);
                    toast.show();
                    User user = apiModel.getObj();
                    user.setPassword(newPsw);
                    UserSession.getInstance().saveUser(user);
                    // Broadcast only after the user is saved, so subscribers reading UserSession
                    // see the new account.
                    org.greenrobot.eventbus.EventBus.getDefault().post(new UserEvent());
                    // Example: when the screen is opened from a purchase with isBuy true and the
                    // reply has isVip 0, the VIP screen starts; a VIP user, or a login not from a
                    // purchase, just finishes.
                    if (fromBuy && (user.getIsVip() == 0)) {//从购买进来的 && 不是vip
                        AnkoInternals.internalStartActivity(LoginActivity.this, VipActivity.class, new Pair[0]);
                    }
                    // RESULT_OK is set in both cases, so a caller waiting for a result learns that
                    // the login succeeded even when VipActivity was launched.
                    setResult(RESULT_OK);
                    finish();
                } else if (TextUtils.isEmpty(apiModel.getMsg())) {
                    LinearLayout agreeLayout = (LinearLayout) findCachedView(ViewIds.agreeLayout);
                    showErrorTip(agreeLayout, "网络异常，请重试！");
                } else {
                    LinearLayout agreeLayout = (LinearLayout) findCachedView(ViewIds.agreeLayout);
                    showErrorTip(agreeLayout, apiModel.getMsg());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable th) {
                // Any thrown error, such as no network, dismisses the loading dialog and shows a
                // fixed failure tip.
                hideLoading();
                LinearLayout agreeLayout = (LinearLayout) findCachedView(ViewIds.agreeLayout);
                showErrorTip(agreeLayout, "登录失败");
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
        return R.layout.login_activity_login;
    }

    @Override
    protected void initViews() {
        QMUITopBarLayout topBarLayout = ((QMUITopBarLayout) findCachedView(ViewIds.topBar));
        topBarLayout.addLeftImageButton(R.mipmap.login_back, R.id.top_bar_left_image).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                finish();
            }
        });
        topBarLayout.setBackgroundAlpha(0);

        // Read after the top bar is set up; only the success path of doLogin uses it.
        fromBuy = getIntent().getBooleanExtra("isBuy", false);
    }

    /**
     * Overrides the base activity's default to request a light status bar.
     */
    @Override
    protected boolean isLightStatusBar() {
        return true;
    }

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

    /**
     * Identifies the clicked view by equality against cached views and runs at most one branch; a
     * view that matches none is ignored.
     */
    public final void loginBtnClick(View v) {
        if (v.equals((QMUIAlphaImageButton) findCachedView(ViewIds.passwordOp))) {
            QMUIAlphaImageButton passwordOp = (QMUIAlphaImageButton) findCachedView(ViewIds.passwordOp);
            // Toggles visibility: selected shows plain text with the show icon, and unselected
            // masks the text with the hide icon.
            passwordOp.setSelected(!passwordOp.isSelected());
            if (passwordOp.isSelected()) {
                ((QMUIAlphaImageButton) findCachedView(ViewIds.passwordOp)).setImageResource(R.mipmap.login_password_show);
                EditText editText = (EditText) findCachedView(ViewIds.etPassword);
                editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                ((QMUIAlphaImageButton) findCachedView(ViewIds.passwordOp)).setImageResource(R.mipmap.login_password_hide);
                EditText editText = (EditText) findCachedView(ViewIds.etPassword);
                editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            ((EditText) findCachedView(ViewIds.etPassword)).setSelection(((EditText) findCachedView(ViewIds.etPassword)).length()); //光标移到末尾
        } else if (v.equals((QMUIAlphaImageButton) findCachedView(ViewIds.loginButton))) {
            checkInput();
        } else if (v.equals((LinearLayout) findCachedView(ViewIds.agreeLayout))) {
            //协议同意
            ImageView agree = (ImageView) findCachedView(ViewIds.agreeCheckBox);
            agree.setSelected(!agree.isSelected());
            boolean isSelected = agree.isSelected();
            int drawableId = isSelected ? R.mipmap.login_checkbox_sel : R.mipmap.login_checkbox_nor;
            ((ImageView) findCachedView(ViewIds.agreeCheckBox)).setImageResource(drawableId);
        } else if (v.equals((TextView) findCachedView(ViewIds.privacyText))) {
            //打开用户隐私协议
            PrivacyActivity.launch(this, 0);
        } else if (v.equals((TextView) findCachedView(ViewIds.userAgreementText))) {
            //打开用户使用协议
            PrivacyActivity.launch(this, 1);
        }
    }
}
