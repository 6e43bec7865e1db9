/*
 * Drives the log-in, registration, WeChat sign-in, password change and VIP screens in Robolectric
 * against the HTTP server that AppTest starts. It checks tips, toasts, the saved session and how
 * often each server path was called. Accounts are created by posting straight to api/doRegister,
 * and sessions by writing a User into UserSession, so each test starts from the state it needs.
 * Helpers type into fields, tap views, read the latest dialog's text, register a WeChat package
 * and deliver its reply, while the VIP tests set WeChatPay.answer to decide how each payment ends.
 */
package com.jaltarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.jaltarix.account.Md5Util;
import com.jaltarix.account.UserSession;
import com.jaltarix.ad.AppConfig;
import com.jaltarix.loginAndVip.model.User;
import com.jaltarix.loginAndVip.model.UserEvent;
import com.jaltarix.loginAndVip.ui.ChangePasswordActivity;
import com.jaltarix.loginAndVip.ui.LoginActivity;
import com.jaltarix.loginAndVip.ui.RegisterActivity;
import com.jaltarix.loginAndVip.ui.VipActivity;
import com.jaltarix.wxapi.WXEntryActivity;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import standin.StandInServer;
import standin.WeChatPay;

/** Log in, register with an account or WeChat, change password and VIP. */
public class AccountTest extends AppTest {

    /**
     * Serves both as the package of the installed WeChat and as the test for intents aimed at
     * WeChat, so the two must match.
     */
    private static final String WECHAT = "com.tencent.mm";

    /** An account that the server already holds. */
    private void account(String username, String password) throws Exception {
        // The password is sent hashed with Md5Util, the same form that logIn stores and the
        // assertions compare against, so the app's hashed password matches this account.
        post("api/doRegister", new FormBody.Builder().add("username", username).add("pwd", Md5Util.md5(password)).build());
    }

    /** Posts the form to the server's path and gives its answer. */
    private static String post(String path, FormBody form) throws Exception {
        // Built from the app's api_base string, the same one AppTest reads to pick the server's
        // port, so these posts reach the server the app itself calls.
        Request request = new Request.Builder().url(app().getString(R.string.api_base) + path).post(form).build();
        // The body is read inside try-with-resources, before the response is closed.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }

    private static void logIn(String username, String password) {
        User user = new User();
        user.setUsername(username);
        // Stored hashed, as the app keeps it; if this hash differs from the account's, the server
        // refuses later calls, as the last VIP test shows.
        user.setPassword(Md5Util.md5(password));
        UserSession.getInstance().saveUser(user);
    }

    private static String tip() {
        // Reads every text of the latest dialog and trims the trailing newline that texts adds. It
        // throws when no dialog has been shown yet, so asynchronous tips go through awaitTip.
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).trim();
    }

    private static void awaitTip(String text) {
        // Checks that a dialog exists before reading it, then polls until the tip matches exactly;
        // used where the answer depends on a server call made on another thread.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && text.equals(tip()));
    }

    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    private static void tap(Activity screen, int view) {
        // performClick runs the click listener at once on the test thread, so a local check shows
        // its tip before tap returns.
        screen.findViewById(view).performClick();
    }

    /** WeChat, installed, as the SDK finds it. */
    private static void installWeChat() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = WECHAT;
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = WECHAT;
        wechat.applicationInfo.metaData = new Bundle();
        wechat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "PayEntry");
        shadowOf(app().getPackageManager()).installPackage(wechat);
    }

    /** WeChat's answer, delivered to the app's entry activity as WeChat delivers it. */
    private static void answerFromWeChat(Class<? extends Activity> entry, BaseResp answer) {
        Bundle extras = new Bundle();
        // toBundle writes the response's fields into the extras that the SDK reads back on the
        // other side.
        answer.toBundle(extras);
        String content = "weixin://sendresp";
        int version = 0x28000000;
        Intent intent = new Intent(app(), entry).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", version)
                .putExtra("_mmessage_appPackage", WECHAT)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(content, version, WECHAT))
                .putExtra("_wxapi_command_type", answer.getType());
        // setup runs the entry activity's onCreate, which passes the intent through the SDK to
        // WeChatLogin and then finishes the activity.
        Robolectric.buildActivity(entry, intent).setup();
    }

    private static boolean sentToWeChat(Activity from) {
        Intent next;
        // Drains the queue of started activities and consumes each intent it passes. Intents
        // without an explicit component are skipped, and the method returns false once the queue
        // is empty.
        while ((next = shadowOf(from).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && WECHAT.equals(next.getComponent().getPackageName())) {
                return true;
            }
        }
        return false;
    }

    public static class Events {
        /**
         * EventBus's default thread mode delivers on the posting thread, so the list fills on
         * whichever thread posts.
         */
        final List<UserEvent> received = new ArrayList<>();

        @Subscribe
        public void on(UserEvent event) {
            received.add(event);
        }
    }

    @Test
    public void loginChecksItsFieldsThenKeepsTheUserAndOpensVipWhenBuying() throws Exception {
        account("tester01", "secret1");
        Events events = new Events();
        // Registered before the screen opens and unregistered once it finishes, so only the events
        // of this log-in are counted.
        EventBus.getDefault().register(events);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(app(), LoginActivity.class).putExtra("isBuy", true)).setup().get();
        // Each tap shows the first local check that fails, in this order: account, then password,
        // then agreement.
        tap(login, R.id.loginButton);
        assertEquals("请输入账号", tip());
        type(login, R.id.etAccount, "tester01");
        tap(login, R.id.loginButton);
        assertEquals("请输入密码", tip());
        type(login, R.id.etPassword, "wrong1");
        tap(login, R.id.loginButton);
        assertEquals("请阅读并勾选用户协议", tip());
        tap(login, R.id.agreeLayout);
        tap(login, R.id.loginButton);
        // The wrong password passes the local checks and is refused by the server, so this tip
        // arrives asynchronously.
        awaitTip("账号或密码错误");
        type(login, R.id.etPassword, "secret1");
        tap(login, R.id.loginButton);
        waitFor(login::isFinishing);
        EventBus.getDefault().unregister(events);

        assertEquals("登录成功", latestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("tester01", UserSession.getInstance().getUser().getUsername());
        assertEquals(Md5Util.md5("secret1"), UserSession.getInstance().getUser().getPassword());
        // Exactly one UserEvent: the refused attempt posted none.
        assertEquals(1, events.received.size());
        assertEquals(VipActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        UserSession.getInstance().restoreUser();
        assertEquals(1, AppConfig.loginState);
    }

    @Test
    public void registerChecksItsFieldsAndRefusesATakenAccount() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.et_account, "abc");
        tap(register, R.id.submitBtn);
        // "abc" has 3 characters and fails the account length check before the empty password
        // fields are looked at; "painter" has 7.
        assertEquals("账号的长度不能少于6个字符", tip());
        type(register, R.id.et_account, "painter");
        type(register, R.id.et_password, "secret1");
        type(register, R.id.et_password1, "secret2");
        tap(register, R.id.submitBtn);
        assertEquals("密码不一致", tip());
        type(register, R.id.et_password1, "secret1");
        tap(register, R.id.submitBtn);
        assertEquals("请阅读并勾选用户协议", tip());
        tap(register, R.id.layoutTip);
        tap(register, R.id.submitBtn);
        // Registration goes to the server, so the test waits for the screen to finish before
        // reading the toast.
        waitFor(register::isFinishing);
        assertEquals("注册成功", latestToast());
        // A successful registration also leaves the new user in UserSession.
        assertEquals("painter", UserSession.getInstance().getUser().getUsername());

        RegisterActivity again = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(again, R.id.et_account, "painter");
        type(again, R.id.et_password, "secret1");
        type(again, R.id.et_password1, "secret1");
        tap(again, R.id.layoutTip);
        tap(again, R.id.submitBtn);
        // The first registration already took the name, so the server refuses this one and the
        // screen stays open.
        awaitTip("账号已存在");
        assertFalse(again.isFinishing());
    }

    @Test
    public void passwordLoginOpensLoginAndItsSuccessClosesRegister() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class,
                new Intent(app(), RegisterActivity.class).putExtra("isBuy", true)).setup().get();
        tap(register, R.id.top_bar_right_text);
        // LoginActivity is started for a result and carries the isBuy flag along.
        Intent login = shadowOf(register).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("isBuy", false));
        // A RESULT_OK from LoginActivity closes the register screen as well.
        shadowOf(register).receiveResult(login, Activity.RESULT_OK, null);
        assertTrue(register.isFinishing());
    }

    @Test
    public void weChatSignInRegistersTheWeChatUserAndLaterLogsItIn() {
        installWeChat();
        // Two rounds with the same WeChat answer; the counts below cover both rounds.
        for (int round = 0; round < 2; round++) {
            RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
            // The agreement is ticked before the WeChat button, just as the form flow needs before
            // submitting.
            tap(register, R.id.layoutTip);
            tap(register, R.id.wechatBtn);
            // Confirms that an intent for the WeChat package was started, and also empties the
            // started-activity queue.
            assertTrue(sentToWeChat(register));
            SendAuth.Resp answer = new SendAuth.Resp();
            answer.code = "wechat-code-1";
            // Delivered through the real entry activity, which passes it on to WeChatLogin.
            answerFromWeChat(WXEntryActivity.class, answer);
            waitFor(register::isFinishing);
            assertEquals("登录成功", latestToast());
        }
        // Across the two rounds there are two registration posts but only one log-in post.
        assertEquals(2, server.requestCount("api/doRegister"));
        assertEquals(1, server.requestCount("api/dologin"));
        assertTrue(UserSession.getInstance().getUser().getUsername().startsWith("o"));
    }

    @Test
    public void aCancelledWeChatSignInSaysSo() {
        installWeChat();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        tap(register, R.id.layoutTip);
        tap(register, R.id.wechatBtn);
        SendAuth.Resp answer = new SendAuth.Resp();
        // Only errCode is set, so this answer carries no code.
        answer.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        answerFromWeChat(WXEntryActivity.class, answer);
        // Read at once, without awaitTip: the cancel tip is already shown by the time the entry
        // activity's setup returns.
        assertEquals("用户取消", tip());
        assertFalse(register.isFinishing());
    }

    @Test
    public void changePasswordChecksTheFieldsAndTheOldPassword() throws Exception {
        account("tester02", "secret1");
        logIn("tester02", "secret1");
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        tap(screen, R.id.saveButton);
        // An empty old password is the first check.
        assertEquals("请输入旧密码", tip());
        type(screen, R.id.etPassword, "wrong1");
        // "short" has 5 characters and fails the length check. The wrong old password is not
        // caught here, because only the server rejects it later.
        type(screen, R.id.etNewPassword, "short");
        tap(screen, R.id.saveButton);
        assertEquals("新密码的长度不能少于6个字符", tip());
        type(screen, R.id.etNewPassword, "secret2");
        type(screen, R.id.etConfirmPassword, "secret3");
        tap(screen, R.id.saveButton);
        assertEquals("密码不一致", tip());
        type(screen, R.id.etConfirmPassword, "secret2");
        tap(screen, R.id.saveButton);
        // Only now, with every local check passed, does the server refuse the wrong old password.
        awaitTip("旧密码错误");
        type(screen, R.id.etPassword, "secret1");
        tap(screen, R.id.saveButton);
        waitFor(screen::isFinishing);
        assertEquals("密码修改成功", latestToast());
        // The session now holds the hash of the new password.
        assertEquals(Md5Util.md5("secret2"), UserSession.getInstance().getUser().getPassword());
    }

    private VipActivity openVip(int plan) {
        VipActivity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
        TextView price = vip.findViewById(R.id.price3);
        // Waits until price3 has text, which comes from the price load, before choosing the plan.
        waitFor(() -> price.length() > 0);
        tap(vip, plan);
        return vip;
    }

    /** The view in the tree that shows the text. */
    private static View withText(View view, String text) {
        // Searches depth-first and returns the first TextView whose text matches exactly. It
        // returns null when none matches, and a caller's performClick would then throw.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // The instanceof test in the loop condition ends the loop at once for a view that is not a
        // group.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void awaitLoadFailed() {
        // Waits for a showing QMUIDialog, then checks its text and that it is the only dialog
        // showing, so a retry that fails again must not leave an earlier dialog open.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof QMUIDialog && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(tip().contains("会员数据加载失败"));
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
    }

    @Test
    public void vipShowsThePricesChargesThemInFenAndWithoutPaymentGrantsNothing() throws Exception {
        account("tester03", "secret1");
        logIn("tester03", "secret1");
        // Three tiers, each with a name and two numbers; the first number is the price that is
        // shown and charged.
        server.putVipPrices(StandInServer.prices("永久会员", "98", "198", "年度会员", "48", "98", "月度会员", "18.8", "30"));
        List<Map<String, String>> orders = new ArrayList<>();
        // Records each order that WeChatPay receives, then lets UNPAID decide how the payment
        // ends.
        WeChatPay.answer = (order, result) -> {
            orders.add(order);
            WeChatPay.UNPAID.answer(order, result);
        };
        VipActivity vip = openVip(R.id.vipLayout3);
        assertEquals("¥98", ((TextView) vip.findViewById(R.id.price1)).getText().toString());
        // vipLayout3 selects the third tier, so the button shows its 18.8 price.
        assertEquals("¥18.8  开通VIP", ((TextView) vip.findViewById(R.id.openVip)).getText().toString());
        tap(vip, R.id.openVip);
        awaitTip("未完成支付");
        // Charged in fen: 18.8 × 100 = 1880.
        assertEquals("1880", orders.get(0).get("total_fee"));
        assertFalse(UserSession.getInstance().isVip());
        // An unpaid order never makes the app post to api/updateVip.
        assertEquals(0, server.requestCount("api/updateVip"));
        // The server grants VIP only for an order that WeChat Pay reported paid.
        String answer = post("api/updateVip", new FormBody.Builder().add("username", "tester03")
                .add("psw", Md5Util.md5("secret1")).add("vipType", "1").add("orderNo", orders.get(0).get("out_trade_no")).build());
        assertEquals(0, JsonParser.parseString(answer).getAsJsonObject().get("code").getAsInt());
    }

    @Test
    public void vipPricesThatFailToLoadOrComeIncompleteCanBeRetried() {
        // An error body makes the load fail and shows the retry dialog.
        server.putVipPrices("{\"code\":500,\"msg\":\"服务器错误\"}");
        VipActivity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
        awaitLoadFailed();
        // With only two tiers the load still counts as failed, so the dialog comes back.
        server.putVipPrices(StandInServer.prices("永久会员", "98", "198", "年度会员", "48", "98"));
        // The retry button is found by its text and clicked.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "重试").performClick();
        awaitLoadFailed();
        server.putVipPrices(StandInServer.prices("永久会员", "98", "198", "年度会员", "48", "98", "月度会员", "18", "30"));
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "重试").performClick();
        TextView price = vip.findViewById(R.id.price3);
        // The third tier is now present, so price3 finally shows ¥18.
        waitFor(() -> "¥18".equals(price.getText().toString()));
    }

    @Test
    public void aPaidOrderMakesTheUserVipAtTheServer() throws Exception {
        account("tester04", "secret1");
        logIn("tester04", "secret1");
        // Reports code 0 at once, which the app treats as a paid order.
        WeChatPay.answer = (order, result) -> result.onResult(0, "支付成功");
        VipActivity vip = openVip(R.id.vipLayout2);
        tap(vip, R.id.openVip);
        waitFor(vip::isFinishing);
        assertEquals("会员开通成功", latestToast());
        User user = UserSession.getInstance().getUser();
        // vipLayout2 gives vipType "2", and the password hash in the session stays unchanged.
        assertEquals(1, user.getIsVip());
        assertEquals("2", user.getVipType());
        assertFalse(user.isOpenVipFaild());
        assertFalse(AppConfig.vipLocked);
        assertEquals(Md5Util.md5("secret1"), user.getPassword());
    }

    @Test
    public void aVipUpdateTheServerRefusesIsRetriedThenFlaggedOnTheUser() throws Exception {
        account("tester05", "secret1");
        // The session holds the hash of a different password than the account's, so the server
        // refuses the VIP update.
        logIn("tester05", "not-the-password");
        WeChatPay.answer = (order, result) -> result.onResult(0, "支付成功");
        VipActivity vip = openVip(R.id.vipLayout1);
        tap(vip, R.id.openVip);
        // The screen finishes even though the server refused the update.
        waitFor(vip::isFinishing);
        // Four posts in all reach api/updateVip before the app stops.
        assertEquals(4, server.requestCount("api/updateVip"));
        User user = UserSession.getInstance().getUser();
        // The failure is flagged on the user, who keeps vipType "3" from vipLayout1 and the order
        // number.
        assertTrue(user.isOpenVipFaild());
        assertEquals("3", user.getVipType());
        assertNotNull(user.getOrderNo());
    }
}
