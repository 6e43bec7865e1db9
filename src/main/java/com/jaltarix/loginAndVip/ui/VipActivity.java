/*
 * Shows the VIP purchase screen: it loads three price tiers from the server, lets the user pick
 * one, starts a payment in fen and then reports the paid order to the server. The selected tier
 * lives in curVipType and drives the button text, the price lookup, the payment description and
 * the VIP level sent to the server, so initViews must set it before anything else reads it. After
 * a successful payment, updateVip is retried up to three times on error or a non-200 reply,
 * sharing the one retryCount. Either way the screen ends by saving a user through onVipOpenSuccess
 * and finishing with RESULT_OK.
 */
package com.jaltarix.loginAndVip.ui;

import android.annotation.SuppressLint;
import android.app.Application;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltarix.App;
import com.jaltarix.R;
import com.jaltarix.ViewIds;
import com.jaltarix.account.UserSession;
import com.jaltarix.account.VipLevels;
import com.jaltarix.activity.PrivacyActivity;
import com.jaltarix.base.BaseActivity;
import com.jaltarix.ad.AppConfig;
import com.jaltarix.loginAndVip.model.ApiModel;
import com.jaltarix.loginAndVip.model.User;
import com.jaltarix.loginAndVip.model.VipConfigModel;
import com.jaltarix.loginAndVip.model.VipGoodsModel;
import com.jaltarix.loginAndVip.wechatpay.OnRequestListener;
import com.jaltarix.loginAndVip.wechatpay.WechatModel;
import com.jaltarix.loginAndVip.wechatpay.WechatPayTools;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.rxjava.rxlife.RxLife;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

public final class VipActivity extends BaseActivity {
    
    /**
     * Holds the tiers from the last successful price query; loadVipPrices replaces its contents
     * only when the server returns a non-empty list, and getCurrentPrice and refreshVipPriceViews
     * read from it.
     */
    private final ArrayList<VipGoodsModel> vipList = new ArrayList();
    /**
     * Created on first use by findViewCached and keyed by the boxed view id.
     */
    private HashMap viewCache;
    /**
     * Tier name of the current selection, compared by equals against each product name; it must be
     * non-null before refreshVipPriceViews, getCurrentPrice or startWechatPay run, because each
     * calls a method on it.
     */
    private String curVipType;
    /**
     * Remaining updateVip retries, shared by the error and non-200 paths; for example, starting at
     * 3, three failures leave 2, 1 and 0 and each posts a retry, so the fourth failure takes the
     * give-up path after four calls in all.
     */
    private int retryCount;
    
    /**
     * Looks a view up once and then serves it from viewCache; a null result is stored too, but
     * since get returns null either way, the lookup runs again on the next call.
     */
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }
    
    /**
     * Runs on both the server-confirmed path and the retries-exhausted path; it saves the given
     * user to the session, clears AppConfig.vipLocked and closes the screen with RESULT_OK.
     */
    private final void onVipOpenSuccess(User user) {
        Toast toast = Toast.makeText(this, "会员开通成功", Toast.LENGTH_SHORT);
        toast.show();
        UserSession.getInstance().saveUser(user);
        AppConfig.vipLocked = false;
        this.setResult(RESULT_OK);
        this.finish();
    }
    
    /**
     * Handles clicks on the three tier rows, the open button and the privacy link, telling them
     * apart by comparing the clicked view to each cached view by identity; a tier click updates
     * curVipType, the selected state, the backgrounds and the button text, which is copied from
     * that tier's price label as it reads at that moment.
     */
    @SuppressLint("SetTextI18n")
    public final void vipBtnClick(View view) {
        View view2 = null;
        boolean b = false;
        if (view == this.findViewCached(ViewIds.vipLayout1)) {
            this.curVipType = "永久会员";
            TextView textView = (TextView) this.findViewCached(ViewIds.openVip);
            final StringBuilder sb = new StringBuilder();
            final TextView textView2 = (TextView) this.findViewCached(ViewIds.price1);
            textView.setText(sb.append(textView2.getText()).append("  开通VIP").toString());
            final LinearLayout linearLayout = (LinearLayout) this.findViewCached(ViewIds.vipLayout1);
            linearLayout.setSelected(true);
            final LinearLayout linearLayout2 = (LinearLayout) this.findViewCached(ViewIds.vipLayout2);
            linearLayout2.setSelected(false);
            final LinearLayout linearLayout3 = (LinearLayout) this.findViewCached(ViewIds.vipLayout3);
            linearLayout3.setSelected(false);
            ((LinearLayout) this.findViewCached(ViewIds.vipLayout1)).setBackgroundResource(R.mipmap.login_vip_price_check1);
            ((LinearLayout) this.findViewCached(ViewIds.vipLayout2)).setBackgroundResource(R.mipmap.login_vip_price_normal);
            // The first two tier branches leave the third row to be reset to the normal background
            // below, which then returns so the open-button checks are skipped.
            view2 = this.findViewCached(ViewIds.vipLayout3);
        } else if (view == this.findViewCached(ViewIds.vipLayout2)) {
            this.curVipType = "年度会员";
            final TextView textView2 = (TextView) this.findViewCached(ViewIds.openVip);
            final StringBuilder sb2 = new StringBuilder();
            final TextView textView3 = (TextView) this.findViewCached(ViewIds.price2);
            textView2.setText(sb2.append(textView3.getText()).append("  开通VIP").toString());
            final LinearLayout linearLayout4 = (LinearLayout) this.findViewCached(ViewIds.vipLayout1);
            linearLayout4.setSelected(false);
            final LinearLayout linearLayout5 = (LinearLayout) this.findViewCached(ViewIds.vipLayout2);
            linearLayout5.setSelected(true);
            final LinearLayout linearLayout6 = (LinearLayout) this.findViewCached(ViewIds.vipLayout3);
            linearLayout6.setSelected(false);
            ((LinearLayout) this.findViewCached(ViewIds.vipLayout1)).setBackgroundResource(R.mipmap.login_vip_price_normal1);
            ((LinearLayout) this.findViewCached(ViewIds.vipLayout2)).setBackgroundResource(R.mipmap.login_vip_price_check);
            view2 = this.findViewCached(ViewIds.vipLayout3);
        } else if (view == this.findViewCached(ViewIds.vipLayout3)) {
            // The third tier sets all three backgrounds itself and returns directly.
            this.curVipType = "月度会员";
            final TextView textView3 = (TextView) this.findViewCached(ViewIds.openVip);
            final StringBuilder sb3 = new StringBuilder();
            final TextView textView4 = (TextView) this.findViewCached(ViewIds.price3);
            textView3.setText(sb3.append(textView4.getText()).append("  开通VIP").toString());
            final LinearLayout linearLayout7 = (LinearLayout) this.findViewCached(ViewIds.vipLayout1);
            linearLayout7.setSelected(false);
            final LinearLayout linearLayout8 = (LinearLayout) this.findViewCached(ViewIds.vipLayout2);
            linearLayout8.setSelected(false);
            final LinearLayout linearLayout9 = (LinearLayout) this.findViewCached(ViewIds.vipLayout3);
            linearLayout9.setSelected(true);
            ((LinearLayout) this.findViewCached(ViewIds.vipLayout1)).setBackgroundResource(R.mipmap.login_vip_price_normal1);
            ((LinearLayout) this.findViewCached(ViewIds.vipLayout2)).setBackgroundResource(R.mipmap.login_vip_price_normal);
            ((LinearLayout) this.findViewCached(ViewIds.vipLayout3)).setBackgroundResource(R.mipmap.login_vip_price_check);
            return;
        }
        if (view2 != null) {
            ((LinearLayout) view2).setBackgroundResource(R.mipmap.login_vip_price_normal);
            return;
        }
        // Only reached when the click was not on a tier row.
        if (view == this.findViewCached(ViewIds.openVip)) {
            final UserSession instance = UserSession.getInstance();
            // A user who is already VIP gets a notice and no payment starts.
            if (instance.isVip()) {
                final QMUITopBarLayout custom_layout = (QMUITopBarLayout) this.findViewCached(ViewIds.topBar);
                this.showDelayedNoticeDialog(custom_layout, "您已经是会员了");
                return;
            }
            // Null when the price list never loaded or holds no product named like the current
            // tier; both cases show the load-failure notice instead of paying.
            final String currentPrice = this.getCurrentPrice();
            if (currentPrice != null && currentPrice.length() != 0) {
                b = false;
            } else {
                b = true;
            }
            if (b) {
                final QMUITopBarLayout custom_layout2 = (QMUITopBarLayout) this.findViewCached(ViewIds.topBar);
                this.showDelayedDialog(custom_layout2, "会员数据加载失败");
                return;
            }
            // Prices are in yuan, the payment expects fen
            final int n = (int) Math.round(Double.parseDouble(currentPrice) * 100);
            // n is the fen amount; Math.round guards against binary fractions, for example 0.29 *
            // 100 is 28.999999999999996, which a plain int cast would cut to 28 but rounding makes
            // 29, while 19.9 gives 1990; a price that is not a number makes parseDouble throw
            // NumberFormatException.
            this.startWechatPay(n);
        } else if (view == this.findViewCached(ViewIds.privacyLink)) {
            PrivacyActivity.launch(this, 2);
        }
    }
    
    /**
     * Posts the price query with a loading dialog shown; the tip dialog is dismissed on every
     * outcome, and every failure leads to showLoadFailedDialog.
     */
    private final void loadVipPrices() {
        showLoadingDialog("请稍后...");
        final RxHttpFormParam request = RxHttp.postForm("api/queryVipPriceByKey");
        request.add("key", "");
        // RxLife.toMain binds the subscription to this activity and delivers both callbacks on the
        // main thread, so the view updates inside them run on the UI thread.
        request.asClass(VipConfigModel.class).to(RxLife.toMain(this)).subscribe(new Consumer<VipConfigModel>() {
            @Override
            public final void accept(final VipConfigModel vipConfigModel) {
                if (vipConfigModel.getCode() == 200) {
                    final Collection tmpList = vipConfigModel.getObj();
                    if (!tmpList.isEmpty()) {
                        VipActivity.this.vipList.clear();
                        VipActivity.this.vipList.addAll(tmpList);
                        // Exactly three tiers are required; any other count shows the failure
                        // dialog even though vipList has already been replaced.
                        if (VipActivity.this.vipList.size() == 3) {
                            VipActivity.this.refreshVipPriceViews();
                        }
                        else {
                            VipActivity.this.showLoadFailedDialog();
                        }
                    }
                    else {
                        VipActivity.this.showLoadFailedDialog();
                    }
                    VipActivity.this.dismissTipDialog();
                } else {
                    VipActivity.this.dismissTipDialog();
                    VipActivity.this.showLoadFailedDialog();
                }
            }
        }
        , new Consumer<Throwable>() {
            @Override
            public final void accept(final Throwable throwable) {
                VipActivity.this.dismissTipDialog();
                VipActivity.this.showLoadFailedDialog();
            }
        });
    }
    
    /**
     * Writes each tier's name, price and struck-through original price into the slot chosen by its
     * product name, skipping null and unknown names, then rebuilds the open button text so it
     * shows the newly loaded price of the selected tier.
     */
    @SuppressLint("SetTextI18n")
    private final void refreshVipPriceViews() {
        for (int size = this.vipList.size(), i = 0; i < size; ++i) {
            final Object value = this.vipList.get(i);
            final VipGoodsModel vipGoodsModel = (VipGoodsModel) value;
            final String productName = vipGoodsModel.getProductName();
            if (productName != null) {
                final int hashCode = productName.hashCode();
                // Each hash test is only a fast pre-check; the equals call that follows decides
                // the match, so a different string sharing the hash still falls through to
                // continue.
                if (hashCode != 744280752) {
                    if (hashCode != 809701788) {
                        if (hashCode != 845234763 || !productName.equals("永久会员")) {
                            continue;
                        }
                        final TextView textView = (TextView) this.findViewCached(ViewIds.name1);
                        textView.setText(vipGoodsModel.getProductName());
                        final TextView textView2 = (TextView) this.findViewCached(ViewIds.price1);
                        textView2.setText("¥" + vipGoodsModel.getProductPrice());
                        final TextView textView3 = (TextView) this.findViewCached(ViewIds.originalPrice1);
                        textView3.setText("¥" + vipGoodsModel.getProductOriginalPrice());
                    }
                    else {
                        if (!productName.equals("月度会员")) {
                            continue;
                        }
                        final TextView textView4 = (TextView) this.findViewCached(ViewIds.name3);
                        textView4.setText(vipGoodsModel.getProductName());
                        final TextView textView5 = (TextView) this.findViewCached(ViewIds.price3);
                        textView5.setText("¥" + vipGoodsModel.getProductPrice());
                        final TextView textView6 = (TextView) this.findViewCached(ViewIds.originalPrice3);
                        textView6.setText("¥" + vipGoodsModel.getProductOriginalPrice());
                    }
                }
                else {
                    if (!productName.equals("年度会员")) {
                        continue;
                    }
                    final TextView textView7 = (TextView) this.findViewCached(ViewIds.name2);
                    textView7.setText(vipGoodsModel.getProductName());
                    final TextView textView8 = (TextView) this.findViewCached(ViewIds.price2);
                    textView8.setText("¥" + vipGoodsModel.getProductPrice());
                    final TextView textView9 = (TextView) this.findViewCached(ViewIds.originalPrice2);
                    textView9.setText("¥" + vipGoodsModel.getProductOriginalPrice());
                }
            }
        }
        // Needed because the button text copied in vipBtnClick or set before loading would
        // otherwise keep the old price label; an unknown tier name leaves the text unchanged.
        final String curVipType = this.curVipType;
        switch (curVipType.hashCode()) {
            default: {
                return;
            }
            case 809701788: {
                if (curVipType.equals("月度会员")) {
                    final TextView textView10 = (TextView) this.findViewCached(ViewIds.openVip);
                    final StringBuilder sb = new StringBuilder();
                    final TextView textView11 = (TextView) this.findViewCached(ViewIds.price3);
                    textView10.setText(sb.append(textView11.getText()).append("  开通VIP").toString());
                    return;
                }
                return;
            }
            case 744280752: {
                if (curVipType.equals("年度会员")) {
                    final TextView textView12 = (TextView) this.findViewCached(ViewIds.openVip);
                    final StringBuilder sb2 = new StringBuilder();
                    final TextView textView13 = (TextView) this.findViewCached(ViewIds.price2);
                    textView12.setText(sb2.append(textView13.getText()).append("  开通VIP").toString());
                    return;
                }
                return;
            }
            case 845234763: {
                if (curVipType.equals("永久会员")) {
                    final TextView textView14 = (TextView) this.findViewCached(ViewIds.openVip);
                    final StringBuilder sb3 = new StringBuilder();
                    final TextView textView15 = (TextView) this.findViewCached(ViewIds.price1);
                    textView14.setText(sb3.append(textView15.getText()).append("  开通VIP").toString());
                    return;
                }
                return;
            }
        }
    }
    
    /**
     * The dialog cannot be cancelled, so the user must choose between leaving the screen and
     * retrying, and retry calls loadVipPrices again with a new loading dialog.
     */
    private final void showLoadFailedDialog() {
        final QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(this);
        builder.setTitle("提示");
        builder.setMessage("会员数据加载失败");
        builder.setCancelable(false);
        builder.addAction("退出", new QMUIDialogAction.ActionListener() {
            @Override
            public final void onClick(final QMUIDialog dialog, final int n) {
                dialog.dismiss();
                VipActivity.this.finish();
            }
        });
        builder.addAction(0, "重试", 0, new QMUIDialogAction.ActionListener() {
            @Override
            public final void onClick(final QMUIDialog dialog, final int n) {
                dialog.dismiss();
                VipActivity.this.loadVipPrices();
            }
        });
        builder.create(R.style.QMUI_Dialog).show();
    }
    
    /**
     * Takes the amount in fen and builds the order from the current tier: a new order number, the
     * amount as a decimal string, a description of the form tier name, hyphen, app name, and the
     * package name.
     */
    private final void startWechatPay(final int n) {
        final String generateOrderNo = this.generateOrderNo();
        if (TextUtils.isEmpty(generateOrderNo)) {
            final Toast text = Toast.makeText(this, "请重新登录", Toast.LENGTH_SHORT);
            text.show();
            this.finish();
            return;
        }
        // The same hash pre-check plus equals as in refreshVipPriceViews picks which name label
        // supplies the description; a tier name that matches none leaves wechatModel null.
        final String curVipType = this.curVipType;
        final int hashCode = curVipType.hashCode();
        WechatModel wechatModel;
        if (hashCode == 744280752 && curVipType.equals("年度会员")) {
            final String value = String.valueOf(n);
            final StringBuilder sb = new StringBuilder();
            final TextView textView = (TextView)this.findViewCached(ViewIds.name2);
            wechatModel = new WechatModel(generateOrderNo, value, sb.append(textView.getText()).append('-').append(this.getString(R.string.app_name)).toString(), this.getAppPackageName(), "https://www.baidu.com/");
        }
        else if (hashCode == 809701788 && curVipType.equals("月度会员")) {
            final String value2 = String.valueOf(n);
            final StringBuilder sb2 = new StringBuilder();
            final TextView textView2 = (TextView)this.findViewCached(ViewIds.name3);
            wechatModel = new WechatModel(generateOrderNo, value2, sb2.append(textView2.getText()).append('-').append(this.getString(R.string.app_name)).toString(), this.getAppPackageName(), "https://www.baidu.com/");
        }
        else if (hashCode == 845234763 && curVipType.equals("永久会员")) {
            final String value3 = String.valueOf(n);
            final StringBuilder sb3 = new StringBuilder();
            final TextView textView3 = (TextView)this.findViewCached(ViewIds.name1);
            wechatModel = new WechatModel(generateOrderNo, value3, sb3.append(textView3.getText()).append('-').append(this.getString(R.string.app_name)).toString(), this.getAppPackageName(), "https://www.baidu.com/");
        }
        else {
            wechatModel = null;
        }
        // Without a model there is nothing to pay for, so the user is told and the screen closes.
        if (wechatModel == null) {
            final Toast text2 = Toast.makeText(this, "会员信息获取失败", Toast.LENGTH_SHORT);
            text2.show();
            this.finish();
            return;
        }
        this.showLoadingDialog("正在支付，请稍后...");
        // Resets the shared retry budget so each payment gets three updateVip retries, whatever
        // earlier attempts used up.
        this.retryCount = 3;
        // The callback keeps this activity and the order number so that a successful payment can
        // be reported with the same order number that was sent to the payment call.
        WechatPayTools.wechatPayUnifyOrder(this, "", "", "", wechatModel, new WechatPayCallback(this, generateOrderNo));
    }
    
    /**
     * Asks the package manager for this app's own package info and returns its packageName; any
     * exception is printed and gives null, which is passed into the payment model as it is.
     */
    private final String getAppPackageName() {
        try {
            final Application context = App.getContext();
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
    
    /**
     * Reports a paid order with the session user's username and password, the level code of
     * curVipType and the order number; it expects the session to hold a user, because getUser's
     * result is dereferenced directly.
     */
    private final void updateVip(final String s) {
        final RxHttpFormParam request = RxHttp.postForm("api/updateVip");
        request.add("appid", "YOUR_APP_ID");
        final User curUser = UserSession.getInstance().getUser();
        request.add("username", curUser.getUsername());
        request.add("psw", curUser.getPassword());
        request.add("vipType", VipLevels.getLevelCode(this.curVipType));
        request.add("orderNo", s);
        request.asClass(ApiModel.class).to(RxLife.toMain(this)).subscribe(new UpdateVipResponseCallback(this, s), new UpdateVipErrorCallback(this, s));
    }
    
    /**
     * Returns the price string of the first list entry whose product name equals curVipType, or
     * null when there is none; a null product name simply fails the equals test.
     */
    private final String getCurrentPrice() {
        for (int size = this.vipList.size(), i = 0; i < size; ++i) {
            final Object value = this.vipList.get(i);
            final VipGoodsModel vipGoodsModel = (VipGoodsModel) value;
            final String curVipType = this.curVipType;
            if (curVipType.equals(vipGoodsModel.getProductName())) {
                return vipGoodsModel.getProductPrice();
            }
        }
        return null;
    }
    
    /**
     * Builds the order number as current millis, underscore, a number in 1000..9999, underscore,
     * the channel string: Math.random() in [0,1) times 9 plus 1 lies in [1,10), times 1000 in
     * [1000,10000), and the int cast gives 1000 to 9999, for example 1700000000000_4821_ followed
     * by the channel.
     */
    private final String generateOrderNo() {
        return System.currentTimeMillis() + "_" + (int)((Math.random() * 9.0 + 1.0) * 1000.0) + "_" + this.getString(R.string.channel);
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_vip;
    }
    
    /**
     * Makes the top bar transparent with a back button that finishes the screen, selects the first
     * tier by default, strikes through the original prices and then starts loading prices;
     * curVipType is set here before loadVipPrices so the later refresh has a tier to read.
     */
    @Override
    @SuppressLint("SetTextI18n")
    protected void initViews() {
        ((QMUITopBarLayout) this.findViewCached(ViewIds.topBar)).setBackgroundAlpha(0);
        ((QMUITopBarLayout) this.findViewCached(ViewIds.topBar)).addLeftImageButton(R.mipmap.login_back, R.id.top_bar_left_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                VipActivity.this.finish();
            }
        });
        this.curVipType = "永久会员";
        final LinearLayout linearLayout = (LinearLayout) this.findViewCached(ViewIds.vipLayout1);
        linearLayout.setSelected(true);
        // The original prices are struck through
        final TextView originalPrice1 = (TextView) this.findViewCached(ViewIds.originalPrice1);
        // OR-ing the flag keeps whatever paint flags the label already had.
        originalPrice1.setPaintFlags(originalPrice1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        final TextView originalPrice2 = (TextView) this.findViewCached(ViewIds.originalPrice2);
        originalPrice2.setPaintFlags(originalPrice2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        final TextView originalPrice3 = (TextView) this.findViewCached(ViewIds.originalPrice3);
        originalPrice3.setPaintFlags(originalPrice3.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        this.loadVipPrices();
    }
    
    /**
     * Gives retryCount its starting budget of three before any payment runs.
     */
    public VipActivity() {
        this.retryCount = 3;
    }
    
    /**
     * Carries one payment result onto the UI thread; code 0 goes on to report the order while the
     * loading dialog stays up, and any other code closes the dialog and shows the message that
     * came back with the result.
     */
    static final class PayResultTask implements Runnable {
        final int code;
        final String message;
        final WechatPayCallback callback;
        
        PayResultTask(final WechatPayCallback callback, final int code, final String message) {
            this.callback = callback;
            this.code = code;
            this.message = message;
        }
        
        @Override
        public final void run() {
            if (this.code == 0) {
                this.callback.activity.updateVip(this.callback.orderNo);
            }
            else {
                this.callback.activity.dismissTipDialog();
                final VipActivity activity = this.callback.activity;
                final QMUITopBarLayout qmuiTopBarLayout = (QMUITopBarLayout)this.callback.activity.findViewCached(ViewIds.topBar);
                activity.showDelayedDialog(qmuiTopBarLayout, this.message);
            }
        }
    }
    
    /**
     * Receives the payment outcome and hands it to runOnUiThread, so the UI work happens on the
     * main thread whichever thread reports it.
     */
    static final class WechatPayCallback implements OnRequestListener {
        final VipActivity activity;
        final String orderNo;
        
        WechatPayCallback(final VipActivity activity, final String orderNo) {
            this.activity = activity;
            this.orderNo = orderNo;
        }
        
        @Override
        public final void onCallback(final int n, final String s) {
            this.activity.runOnUiThread(new PayResultTask(this, n, s));
        }
    }
    
    /**
     * Handles a failed updateVip request, such as a network error.
     */
    static final class UpdateVipErrorCallback implements Consumer<Throwable> {
        final VipActivity activity;
        final String orderNo;
        
        UpdateVipErrorCallback(final VipActivity activity, final String orderNo) {
            this.activity = activity;
            this.orderNo = orderNo;
        }
        
        @Override
        public final void accept(final Throwable throwable) {
            this.activity.dismissTipDialog();
            // While retries remain, one is used up and updateVip runs again after one second,
            // posted on the top bar view.
            if (this.activity.retryCount > 0) {
                --this.activity.retryCount;
                this.activity.findViewCached(ViewIds.topBar).postDelayed(new RetryUpdateVipAfterErrorTask(this), 1000L);
            }
            else {
                // Out of retries: mark the current user as VIP locally and flag the failed update
                this.activity.dismissTipDialog();
                // With no retries left, the session user is marked VIP locally with the tier's
                // level code and the order number, flagged through setOpenVipFaild, and passed to
                // onVipOpenSuccess.
                final User curUser = UserSession.getInstance().getUser();
                curUser.setIsVip(1);
                curUser.setVipType(VipLevels.getLevelCode(this.activity.curVipType));
                curUser.setOrderNo(this.orderNo);
                curUser.setOpenVipFaild(true);
                this.activity.onVipOpenSuccess(curUser);
            }
        }
        
        /**
         * Reruns updateVip with the same order number so the server sees the same order again.
         */
        static final class RetryUpdateVipAfterErrorTask implements Runnable {
            final UpdateVipErrorCallback callback;
            
            RetryUpdateVipAfterErrorTask(final UpdateVipErrorCallback callback) {
                this.callback = callback;
            }
            
            @Override
            public final void run() {
                this.callback.activity.updateVip(this.callback.orderNo);
            }
        }
    }
    
    /**
     * Handles an updateVip reply; code 200 saves the user the server returned, and any other code
     * retries or falls back in the same way as UpdateVipErrorCallback, using the same shared
     * retryCount.
     */
    static final class UpdateVipResponseCallback implements Consumer<ApiModel> {
        final VipActivity activity;
        final String orderNo;
        
        UpdateVipResponseCallback(final VipActivity activity, final String orderNo) {
            this.activity = activity;
            this.orderNo = orderNo;
        }
        
        @Override
        public final void accept(final ApiModel apiModel) {
            this.activity.dismissTipDialog();
            User curUser;
            if (apiModel.getCode() == 200) {
                curUser = apiModel.getObj();
                // The password is copied over from the session user onto the server's user object,
                // so that saveUser stores it along with the rest.
                curUser.setPassword(UserSession.getInstance().getUser().getPassword());
            }
            else {
                // While retries remain, one is used up and a retry is posted for one second later;
                // returning here keeps the screen open until that retry answers.
                if (this.activity.retryCount > 0) {
                    --this.activity.retryCount;
                    this.activity.findViewCached(ViewIds.topBar).postDelayed(new RetryUpdateVipTask(this), 1000L);
                    return;
                }
                // Out of retries: mark the current user as VIP locally and flag the failed update
                this.activity.dismissTipDialog();
                // Retries exhausted: the session user is marked VIP locally with the failure flag
                // set, then saved through onVipOpenSuccess below.
                curUser = UserSession.getInstance().getUser();
                curUser.setIsVip(1);
                curUser.setVipType(VipLevels.getLevelCode(this.activity.curVipType));
                curUser.setOrderNo(this.orderNo);
                curUser.setOpenVipFaild(true);
            }
            this.activity.onVipOpenSuccess(curUser);
        }
        
        /**
         * Reruns updateVip for the same order after a non-200 reply.
         */
        static final class RetryUpdateVipTask implements Runnable {
            final UpdateVipResponseCallback callback;
            
            RetryUpdateVipTask(final UpdateVipResponseCallback callback) {
                this.callback = callback;
            }
            
            @Override
            public final void run() {
                this.callback.activity.updateVip(this.callback.orderNo);
            }
        }
    }
}
