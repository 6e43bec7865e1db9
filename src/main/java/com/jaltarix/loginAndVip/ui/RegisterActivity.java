/*
 * Drives a registration screen that creates an account from either a typed account and password or
 * a WeChat sign-in, then stores the returned user and closes. The form path runs
 * validateAndRegister, which checks the fields and the agreement checkbox before registerAccount
 * posts an MD5 of the password to api/doRegister with loginType 1. The WeChat path chains
 * startWechatAuth, requestWechatAccessToken, fetchWechatUserInfo and registerWechatAccount, and
 * falls back to loginAccount when the server reports the account already exists. One loading
 * dialog spans that chain from the token request onward, and each terminal callback dismisses it.
 * Every successful outcome saves the user in UserSession, posts a UserEvent, opens VipActivity
 * when isBuy is set and the user is not VIP, and then finishes.
 */
package com.jaltarix.loginAndVip.ui;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.jaltarix.App;
import com.jaltarix.R;
import com.jaltarix.ViewIds;
import com.jaltarix.account.Md5Util;
import com.jaltarix.account.UserSession;
import com.jaltarix.account.WeChatLogin;
import com.jaltarix.activity.PrivacyActivity;
import com.jaltarix.base.BaseActivity;
import com.jaltarix.loginAndVip.model.ApiModel;
import com.jaltarix.loginAndVip.model.User;
import com.jaltarix.loginAndVip.model.UserEvent;
import com.jaltarix.loginAndVip.wechatpay.WechatLoginModel;
import com.jaltarix.loginAndVip.wechatpay.WechatUserInfo;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.RxLife;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.anko.internals.AnkoInternals;

import java.util.Arrays;
import java.util.HashMap;

import io.reactivex.rxjava3.functions.Consumer;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

public final class RegisterActivity extends BaseActivity {
    /**
     * Static bridges like this one let the anonymous RxJava, WeChat and click callbacks below
     * reach private members of the activity. Each one only forwards its arguments and adds no
     * logic.
     */
    public static final void access$dismissTipDialog(RegisterActivity $this) {
        $this.dismissTipDialog();
    }

    /**
     * Read by every success handler to decide whether to open VipActivity, and by the "密码登录"
     * button to forward the flag to LoginActivity.
     */
    public static final boolean access$getIsBuy$p(RegisterActivity $this) {
        return $this.isBuy;
    }

    public static final void access$loginAccount(RegisterActivity $this, String account, String password) {
        $this.loginAccount(account, password);
    }

    public static final void access$requestWechatAccessToken(RegisterActivity $this, String code) {
        $this.requestWechatAccessToken(code);
    }

    public static final void access$fetchWechatUserInfo(RegisterActivity $this, String openId, String accessToken) {
        $this.fetchWechatUserInfo(openId, accessToken);
    }

    public static final void access$registerWechatAccount(RegisterActivity $this, WechatUserInfo userInfo) {
        $this.registerWechatAccount(userInfo);
    }

    public static final void access$showAccountMessage(RegisterActivity $this, View view, String message) {
        $this.showAccountMessage(view, message);
    }

    public static final void access$showWechatMessage(RegisterActivity $this, View view, String message) {
        $this.showWechatMessage(view, message);
    }

    /**
     * Checks run in a fixed order, and only the first failure is shown: account, then password,
     * then the confirmation, then the agreement checkbox. Lengths count UTF-16 chars, so "abc12"
     * (5) is rejected and "abc123" (6) passes. No request is sent unless every check passes.
     */
    private final void validateAndRegister() {
        EditText et_account = (EditText) findCachedView(ViewIds.et_account);
        String account = et_account.getText().toString();
        if (account.length() == 0) {
            showWechatMessage((LinearLayout) findCachedView(ViewIds.layoutTip), "请输入账号");
        } else if (account.length() < 6) {
            showWechatMessage((LinearLayout) findCachedView(ViewIds.layoutTip), "账号的长度不能少于6个字符");
        } else {
            EditText et_password = (EditText) findCachedView(ViewIds.et_password);
            String password = et_password.getText().toString();
            if (password.length() == 0) {
                showWechatMessage((LinearLayout) findCachedView(ViewIds.layoutTip), "请输入密码");
            } else if (password.length() < 6) {
                showWechatMessage((LinearLayout) findCachedView(ViewIds.layoutTip), "密码的长度不能少于6个字符");
            } else {
                EditText et_password1 = (EditText) findCachedView(ViewIds.et_password1);
                // The comparison is exact and case-sensitive: "Secret1" and "secret1" count as
                // different.
                if (!Intrinsics.areEqual(password, et_password1.getText().toString())) {
                    showWechatMessage((LinearLayout) findCachedView(ViewIds.layoutTip), "密码不一致");
                } else {
                    ImageView agree = (ImageView) findCachedView(ViewIds.agree);
                    Intrinsics.checkNotNull(agree);
                    // The checkbox state is the view's selected flag, which registerBtnClick
                    // toggles when layoutTip is tapped.
                    if (agree.isSelected()) {
                        registerAccount(account, password);
                    } else {
                        showWechatMessage((LinearLayout) findCachedView(ViewIds.layoutTip), "请阅读并勾选用户协议");
                    }
                }
            }
        }
    }

    /**
     * Exchanges the one-time code from the WeChat callback for an access token and openid. The
     * loading dialog opened here stays up through the user-info and registration calls and is
     * dismissed only by whichever step ends the chain.
     */
    private final void requestWechatAccessToken(String code) {
        showLoadingDialog("正在登录...");
        // The three %s slots are filled in order with appid, secret and code after the query
        // string is appended to the base URL from the wechat_api_base resource. Arrays.copyOf only
        // copies the three-element argument array unchanged.
        String url = String.format(getString(R.string.wechat_api_base) + "sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code", Arrays.copyOf(new Object[]{"", "", code}, 3));
        // RxLife.toMain delivers results on the main thread and ties the request to this
        // activity's lifecycle, so the callbacks can touch views directly.
        RxHttp.get(url).asClass(WechatLoginModel.class).to(RxLife.toMain(this)).subscribe(new Consumer<WechatLoginModel>() {
            @Override
            public final void accept(WechatLoginModel response) {
                // The dialog is not dismissed on success, because the next request continues under
                // it.
                RegisterActivity.access$fetchWechatUserInfo(RegisterActivity.this, response.openid, response.access_token);
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable throwable) {
                RegisterActivity.access$dismissTipDialog(RegisterActivity.this);
                RegisterActivity activity = RegisterActivity.this;
                RegisterActivity.access$showWechatMessage(activity, (LinearLayout) activity.findCachedView(ViewIds.layoutTip), "登录失败，请重试");
            }
        });
    }

    private final void fetchWechatUserInfo(String openId, String accessToken) {
        // The arguments follow the URL's placeholder order, access token first and openid second,
        // even though the method takes openId first.
        String url = String.format(getString(R.string.wechat_api_base) + "sns/userinfo?access_token=%s&openid=%s&lang=zh_CN", Arrays.copyOf(new Object[]{accessToken, openId}, 2));
        RxHttp.get(url).asClass(WechatUserInfo.class).to(RxLife.toMain(this)).subscribe(new Consumer<WechatUserInfo>() {
            @Override
            public final void accept(WechatUserInfo response) {
                // A non-empty errcode marks an error payload that arrived as a normal response. It
                // is treated like a network failure, so the chain stops and the dialog closes.
                CharSequence errcode = response.errcode;
                if (errcode != null && errcode.length() != 0) {
                    RegisterActivity.access$dismissTipDialog(RegisterActivity.this);
                    RegisterActivity activity = RegisterActivity.this;
                    RegisterActivity.access$showWechatMessage(activity, (LinearLayout) activity.findCachedView(ViewIds.layoutTip), "登录失败，请重试");
                    return;
                }
                // On success the dialog stays open for registerWechatAccount.
                RegisterActivity.access$registerWechatAccount(RegisterActivity.this, response);
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable throwable) {
                RegisterActivity.access$dismissTipDialog(RegisterActivity.this);
                RegisterActivity activity = RegisterActivity.this;
                RegisterActivity.access$showWechatMessage(activity, (LinearLayout) activity.findCachedView(ViewIds.layoutTip), "登录失败，请重试");
            }
        });
    }

    /**
     * Shows no loading dialog of its own. Its only caller is the WeChat fallback, which already
     * has the dialog up, and both callbacks here dismiss it. The password is hashed here, so
     * callers pass the raw value.
     */
    private final void loginAccount(String account, String password) {
        final String md5 = Md5Util.md5(password);
        RxHttpFormParam request = RxHttp.postForm("api/dologin");
        request.add("appid", "YOUR_APP_ID");
        request.add("username", account);
        request.add("pwd", md5);
        Application context = App.getContext();
        request.add("packageName", context.getPackageName());
        request.asClass(ApiModel.class).to(RxLife.toMain(this)).subscribe(new Consumer<ApiModel>() {
            @Override
            public final void accept(ApiModel apiModel) {
                RegisterActivity.access$dismissTipDialog(RegisterActivity.this);
                // Only code 200 counts as success. Any other code shows the server message, or a
                // generic network-error text when that message is empty.
                if (apiModel.getCode() == 200) {
                    Toast toast = Toast.makeText(RegisterActivity.this, "登录成功", Toast.LENGTH_SHORT);
                    toast.show();
                    User user = apiModel.getObj();
                    // The session keeps the MD5 digest the server was sent, not the raw password.
                    user.setPassword(md5);
                    UserSession.getInstance().saveUser(user);
                    // Posted after saveUser, so subscribers that react to UserEvent can read the
                    // new user from UserSession.
                    org.greenrobot.eventbus.EventBus.getDefault().post(new UserEvent());
                    // Only buyers without VIP are redirected. For example, isBuy true and
                    // getIsVip() 1 skips VipActivity and just finishes.
                    if (RegisterActivity.access$getIsBuy$p(RegisterActivity.this) && user.getIsVip() == 0) {
                        AnkoInternals.internalStartActivity(RegisterActivity.this, VipActivity.class, new Pair[0]);
                    }
                    RegisterActivity.this.finish();
                } else if (TextUtils.isEmpty(apiModel.getMsg())) {
                    RegisterActivity activity = RegisterActivity.this;
                    RegisterActivity.access$showAccountMessage(activity, (LinearLayout) activity.findCachedView(ViewIds.layoutTip), "网络异常，请重试！");
                } else {
                    RegisterActivity activity = RegisterActivity.this;
                    RegisterActivity.access$showAccountMessage(activity, (LinearLayout) activity.findCachedView(ViewIds.layoutTip), apiModel.getMsg());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable throwable) {
                RegisterActivity.access$dismissTipDialog(RegisterActivity.this);
                RegisterActivity activity = RegisterActivity.this;
                RegisterActivity.access$showAccountMessage(activity, (LinearLayout) activity.findCachedView(ViewIds.layoutTip), "登录失败");
            }
        });
    }

    /**
     * The form registration always posts loginType "1", which separates it from the WeChat
     * registration's "2".
     */
    private final void registerAccount(String account, String password) {
        showLoadingDialog("请稍后...");
        final String md5 = Md5Util.md5(password);
        RxHttpFormParam request = RxHttp.postForm("api/doRegister");
        request.add("appid", "YOUR_APP_ID");
        request.add("username", account);
        request.add("pwd", md5);
        request.add("loginType", "1");
        Application context = App.getContext();
        request.add("packageName", context.getPackageName());
        // The dialog is dismissed first, before any branch, so every outcome clears it.
        request.asClass(ApiModel.class).to(RxLife.toMain(this)).subscribe(new Consumer<ApiModel>() {
            @Override
            public final void accept(ApiModel apiModel) {
                RegisterActivity.access$dismissTipDialog(RegisterActivity.this);
                RegisterActivity activity = RegisterActivity.this;
                if (apiModel.getCode() == 200) {
                    Toast toast = Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_SHORT);
                    toast.show();
                    User user = apiModel.getObj();
                    user.setPassword(md5);
                    UserSession.getInstance().saveUser(user);
                    org.greenrobot.eventbus.EventBus.getDefault().post(new UserEvent());
                    if (RegisterActivity.access$getIsBuy$p(RegisterActivity.this) && user.getIsVip() == 0) {
                        AnkoInternals.internalStartActivity(RegisterActivity.this, VipActivity.class, new Pair[0]);
                    }
                    RegisterActivity.this.finish();
                } else if (apiModel.getCode() == 1) {
                    RegisterActivity.access$showAccountMessage(activity, (LinearLayout) activity.findCachedView(ViewIds.layoutTip), "账号已存在");
                } else if (!TextUtils.isEmpty(apiModel.getMsg())) {
                    RegisterActivity.access$showAccountMessage(activity, (LinearLayout) activity.findCachedView(ViewIds.layoutTip), apiModel.getMsg());
                } else {
                    RegisterActivity.access$showAccountMessage(activity, (LinearLayout) activity.findCachedView(ViewIds.layoutTip), "网络异常，请重试！");
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable throwable) {
                RegisterActivity.access$dismissTipDialog(RegisterActivity.this);
                RegisterActivity activity = RegisterActivity.this;
                RegisterActivity.access$showAccountMessage(activity, (LinearLayout) activity.findCachedView(ViewIds.layoutTip), "网络异常，请重试！");
            }
        });
    }

    /**
     * Registers a WeChat user with the openid as username and its MD5 as password. Because
     * loginAccount also hashes, passing the openid as both arguments later reproduces the same
     * digest and matches this registration.
     */
    private final void registerWechatAccount(final WechatUserInfo userInfo) {
        final String md5 = Md5Util.md5(userInfo.openid);
        RxHttpFormParam request = RxHttp.postForm("api/doRegister");
        request.add("appid", "YOUR_APP_ID");
        request.add("username", userInfo.openid);
        request.add("pwd", md5);
        request.add("loginType", "2");
        request.add("nickName", userInfo.nickname);
        Application context = App.getContext();
        request.add("packageName", context.getPackageName());
        request.asClass(ApiModel.class).to(RxLife.toMain(this)).subscribe(new Consumer<ApiModel>() {
            @Override
            public final void accept(ApiModel apiModel) {
                // The dialog is dismissed inside the 200 and error branches only. The code-1
                // branch leaves it open because loginAccount dismisses it when it finishes.
                if (apiModel.getCode() == 200) {
                    RegisterActivity.access$dismissTipDialog(RegisterActivity.this);
                    Toast toast = Toast.makeText(RegisterActivity.this, "登录成功", Toast.LENGTH_SHORT);
                    toast.show();
                    User user = apiModel.getObj();
                    user.setPassword(md5);
                    UserSession.getInstance().saveUser(user);
                    org.greenrobot.eventbus.EventBus.getDefault().post(new UserEvent());
                    if (RegisterActivity.access$getIsBuy$p(RegisterActivity.this) && user.getIsVip() == 0) {
                        AnkoInternals.internalStartActivity(RegisterActivity.this, VipActivity.class, new Pair[0]);
                    }
                    RegisterActivity.this.finish();
                } else if (apiModel.getCode() == 1) {
                    // The WeChat account is already registered, so log in with it instead
                    RegisterActivity.access$loginAccount(RegisterActivity.this, userInfo.openid, userInfo.openid);
                } else {
                    // Messages in this branch go through showAccountMessage, unlike the earlier
                    // WeChat steps, which use showWechatMessage.
                    RegisterActivity.access$dismissTipDialog(RegisterActivity.this);
                    RegisterActivity activity = RegisterActivity.this;
                    if (TextUtils.isEmpty(apiModel.getMsg())) {
                        RegisterActivity.access$showAccountMessage(activity, (LinearLayout) activity.findCachedView(ViewIds.layoutTip), "网络异常，请重试！");
                    } else {
                        RegisterActivity.access$showAccountMessage(activity, (LinearLayout) activity.findCachedView(ViewIds.layoutTip), apiModel.getMsg());
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable throwable) {
                RegisterActivity.access$dismissTipDialog(RegisterActivity.this);
                RegisterActivity activity = RegisterActivity.this;
                RegisterActivity.access$showAccountMessage(activity, (LinearLayout) activity.findCachedView(ViewIds.layoutTip), "网络异常，请重试！");
            }
        });
    }

    /**
     * Refuses to start WeChat auth until the agreement checkbox is selected, matching the last
     * check in validateAndRegister.
     */
    private final void startWechatAuth() {
        ImageView agree = (ImageView) findCachedView(ViewIds.agree);
        if (!agree.isSelected()) {
            showWechatMessage((LinearLayout) findCachedView(ViewIds.layoutTip), "请阅读并勾选用户协议");
            return;
        }
        // Initialises WeChatLogin with this activity before every login, so the singleton used on
        // the next line is bound to the current screen.
        WeChatLogin.init(this, "");
        WeChatLogin.getInstance().login(new WeChatLogin.LoginCallback() {
            @Override
            public void onFailure() {
                // Failure and cancel only show a message. No loading dialog has been opened yet at
                // this point, so there is nothing to dismiss.
                RegisterActivity activity = RegisterActivity.this;
                RegisterActivity.access$showWechatMessage(activity, (LinearLayout) activity.findCachedView(ViewIds.layoutTip), "登录失败");
            }

            @Override
            public void onCancel() {
                RegisterActivity activity = RegisterActivity.this;
                RegisterActivity.access$showWechatMessage(activity, (LinearLayout) activity.findCachedView(ViewIds.layoutTip), "用户取消");
            }

            @Override
            public void onSuccess(String code) {
                // The authorisation code returned by WeChat is the input to the token exchange.
                RegisterActivity.access$requestWechatAccessToken(RegisterActivity.this, code);
            }
        });
    }

    /**
     * Copied from the launching intent's "isBuy" extra at the end of initViews, with false when
     * the extra is absent.
     */
    private boolean isBuy;
    /**
     * Maps view ids, boxed as Integer, to the views found for them. It is created lazily by
     * findCachedView.
     */
    private HashMap viewCache;

    /**
     * Delegates to BaseActivity's showDelayedDialog, anchored at the given view. It is used for
     * server and registration results.
     */
    private final void showAccountMessage(View view, String message) {
        showDelayedDialog(view, message);
    }

    /**
     * Delegates to BaseActivity's showDelayedNoticeDialog. It is used for form validation and
     * WeChat auth problems.
     */
    private final void showWechatMessage(View view, String message) {
        showDelayedNoticeDialog(view, message);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_register;
    }

    @Override
    protected void initViews() {
        ((QMUITopBarLayout) findCachedView(ViewIds.topBar))
                .addLeftImageButton(R.mipmap.login_back, R.id.top_bar_left_image)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        RegisterActivity.this.finish();
                    }
                });
        ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).setBackgroundAlpha(0);
        // The launcher is registered up front and captured by the click listener instead of being
        // created on click, because result launchers must be registered before the activity
        // starts. When LoginActivity returns RESULT_OK, this screen closes as well.
        final ActivityResultLauncher<Intent> launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public final void onActivityResult(ActivityResult result) {
                if (result.getResultCode() == RESULT_OK) {
                    RegisterActivity.this.finish();
                }
            }
        });
        // Opens the password-login screen and passes isBuy along, so the VIP redirect rule carries
        // over there.
        Button passwordLoginButton = ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).addRightTextButton("密码登录", R.id.top_bar_right_text);
        passwordLoginButton.setTextColor(Color.parseColor("#AEAEAE"));
        passwordLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                intent.putExtra("isBuy", RegisterActivity.access$getIsBuy$p(RegisterActivity.this));
                launcher.launch(intent);
            }
        });
        // Registers this app with the WeChat open SDK before any WeChat auth request is made from
        // this screen.
        WXAPIFactory.createWXAPI(this, "", false).registerApp("");
        // This is read only when callbacks run after setup, so setting it last still takes effect
        // before any click or response.
        this.isBuy = getIntent().getBooleanExtra("isBuy", false);
    }

    @Override
    protected boolean isLightStatusBar() {
        return true;
    }

    /**
     * A cache hit returns the stored view. A miss calls findViewById and stores whatever it
     * returns. A stored null reads back the same as a miss, so ids that resolve to nothing are
     * looked up again on every call.
     */
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View findViewById = (View) this.viewCache.get(Integer.valueOf(i));
        if (findViewById != null) {
            return findViewById;
        }
        View findViewById2 = findViewById(i);
        this.viewCache.put(Integer.valueOf(i), findViewById2);
        return findViewById2;
    }

    /**
     * Dispatches a tap by comparing the clicked view with each cached view in turn. The first
     * match wins, and a view that matches none is ignored.
     */
    public final void registerBtnClick(View v) {
        if (Intrinsics.areEqual(v, (QMUIAlphaImageButton) findCachedView(ViewIds.passwordOp))) {
            QMUIAlphaImageButton passwordOp = (QMUIAlphaImageButton) findCachedView(ViewIds.passwordOp);
            // Flips the eye toggle. When it becomes selected, the password is shown as plain text
            // and the "show" icon is set; when deselected, the text is masked again.
            passwordOp.setSelected(!passwordOp.isSelected());
            if (passwordOp.isSelected()) {
                ((QMUIAlphaImageButton) findCachedView(ViewIds.passwordOp)).setImageResource(R.mipmap.login_password_show);
                EditText et_password = (EditText) findCachedView(ViewIds.et_password);
                et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                ((QMUIAlphaImageButton) findCachedView(ViewIds.passwordOp)).setImageResource(R.mipmap.login_password_hide);
                EditText et_password = (EditText) findCachedView(ViewIds.et_password);
                et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            EditText et_password = (EditText) findCachedView(ViewIds.et_password);
            // Swapping the transformation method can move the cursor, so it is put back at the end
            // of the text.
            et_password.setSelection(et_password.length());
        } else if (Intrinsics.areEqual(v, (QMUIAlphaImageButton) findCachedView(ViewIds.password1Op))) {
            QMUIAlphaImageButton password1Op = (QMUIAlphaImageButton) findCachedView(ViewIds.password1Op);
            password1Op.setSelected(!password1Op.isSelected());
            if (password1Op.isSelected()) {
                ((QMUIAlphaImageButton) findCachedView(ViewIds.password1Op)).setImageResource(R.mipmap.login_password_show);
                EditText et_password1 = (EditText) findCachedView(ViewIds.et_password1);
                et_password1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                ((QMUIAlphaImageButton) findCachedView(ViewIds.password1Op)).setImageResource(R.mipmap.login_password_hide);
                EditText et_password1 = (EditText) findCachedView(ViewIds.et_password1);
                et_password1.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            // Same as the first toggle, but for the confirmation field, so each field's visibility
            // is independent.
            EditText et_password1 = (EditText) findCachedView(ViewIds.et_password1);
            et_password1.setSelection(et_password1.length());
        } else if (Intrinsics.areEqual(v, (QMUIAlphaImageButton) findCachedView(ViewIds.submitBtn))) {
            validateAndRegister();
        } else if (Intrinsics.areEqual(v, (QMUIAlphaImageButton) findCachedView(ViewIds.wechatBtn))) {
            startWechatAuth();
        } else if (Intrinsics.areEqual(v, (LinearLayout) findCachedView(ViewIds.layoutTip))) {
            ImageView agree = (ImageView) findCachedView(ViewIds.agree);
            agree.setSelected(!agree.isSelected());
            boolean isSelected = agree.isSelected();
            // The icon follows the new selected state: "sel" when selected, "nor" when not.
            agree.setImageResource(isSelected ? R.mipmap.login_checkbox_sel : R.mipmap.login_checkbox_nor);
        } else if (Intrinsics.areEqual(v, (TextView) findCachedView(ViewIds.privacyText))) {
            // Opens PrivacyActivity with argument 0 for the first agreement link and 1 for the
            // second.
            PrivacyActivity.launch(this, 0);
        } else if (Intrinsics.areEqual(v, (TextView) findCachedView(ViewIds.privacyText2))) {
            PrivacyActivity.launch(this, 1);
        }
    }
}
