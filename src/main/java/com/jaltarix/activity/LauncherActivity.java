/*
 * Startup screen that loads ad and channel settings from the server, decides whether ads run, and
 * then shows a splash ad or moves on to MainActivity. initViews sends one of two config requests.
 * Each request writes its result into static AppConfig fields and AdBaseActivity.adTimeout,
 * retries on error, and ends in proceedAfterConfig, which waits one second before calling
 * initAdSdk. initAdSdk starts analytics and the ad SDK only while ads are on, and loadSplashAd
 * then shows the ad in mSplashContainer. Each error, timeout, skip or end of the ad in these paths
 * leads to openMainActivity, and later screens read the AppConfig values set here.
 */
package com.jaltarix.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.jaltarix.R;
import com.jaltarix.account.SupportQqUpdater;
import com.jaltarix.account.UserSession;
import com.jaltarix.ad.AdBaseActivity;
import com.jaltarix.ad.AdSdkManager;
import com.jaltarix.ad.AppConfig;
import com.jaltarix.ad.ScreenUtils;
import com.jaltarix.base.BaseActivity;
import com.jaltarix.loginAndVip.model.AdConfigModel;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.rxjava.rxlife.RxLife;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.Map;

import io.reactivex.rxjava3.observers.DisposableObserver;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

public class LauncherActivity extends BaseActivity {

    /**
     * Filled in by the view binding class from splash_container; onSplashAdLoad and onDestroy
     * check it for null before use.
     */
    @BindView(R.id.splash_container)
    @SuppressLint("NonConstantResourceId")
    FrameLayout mSplashContainer;

    /**
     * Retry counter shared by both config requests. It starts at 1 and retries while it is 2 or
     * less, so the first request gets two retries (three attempts) before the flow moves on
     * without new config.
     */
    private int retryCount = 1;
    /**
     * When true, loadSplashAd asks for an ad four-fifths of the normal height.
     */
    private boolean compactSplash = false;

    /**
     * Finishing here removes the launcher from the back stack, so Back from MainActivity does not
     * return to the splash.
     */
    private void openMainActivity() {
        startActivity(new Intent(context, MainActivity.class));
        finish();
    }

    /**
     * 获取渠道配置+广告id等信息
     */
    private void fetchChannelConfig() {
        // Requests the config stored under this build's channel key. onNext applies it to
        // AppConfig and onError retries, and both paths end in proceedAfterConfig. RxLife.toMain
        // delivers results on the main thread, bound to this activity's lifecycle.
        RxHttpFormParam params = RxHttp.postForm("api/queryConfigByKey");
        params.add("key", AppConfig.getChannelKey());
        params.asClass(AdConfigModel.class).to(RxLife.toMain(this)).subscribe(new DisposableObserver<AdConfigModel>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onNext(AdConfigModel adConfigModel) {
                // Only a 200 code with a non-null obj map is parsed in full; otherwise only the
                // closeAd flag is used.
                int code = adConfigModel.getCode();
                if (code == 200) {
                    Map<String, String> map = adConfigModel.getObj();
                    if (map != null) {
                        String status = map.get("status");
                        // Ads close when status is "0" and this channel's entry is "1.1".
                        // Otherwise huawei and vivo builds follow closeAd when it is not -1, where
                        // 1 means closed. All remaining cases close ads exactly when the channel
                        // entry equals "1.1", ignoring case.
                        if ("0".equals(status) && "1.1".equalsIgnoreCase(map.get(getString(R.string.channel)))) {
                            AppConfig.adClosed = true;
                        } else {
                            String channel = getString(R.string.channel);
                            if (adConfigModel.getCloseAd() != -1 && ("huawei".equals(channel) || "vivo".equals(channel)))
                                AppConfig.adClosed = adConfigModel.getCloseAd() == 1;
                            else
                                AppConfig.adClosed = "1.1".equalsIgnoreCase(map.get(getString(R.string.channel)));
                        }
                        String meizu = map.get("meizu");
                        if (!TextUtils.isEmpty(meizu)) {
                            try {
                                // A missing, empty or non-numeric value leaves the previous
                                // meizuId unchanged; the parse error is only printed.
                                AppConfig.meizuId = Integer.parseInt(meizu);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }

                        }

                        String baidu = map.get("baidu");
                        if (!TextUtils.isEmpty(baidu)) {
                            try {
                                // Same handling as meizu: only a parsable number replaces baiduId.
                                AppConfig.baiduId = Integer.parseInt(baidu);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }

                        }
                        // vacation picks the ad timeout: 0 gives 120000 ms, 1 gives 60000 ms and 2
                        // gives 30000 ms. Any other value keeps the current adTimeout. Status "0"
                        // overrides all of this with vacation 0 and 120000 ms.
                        AppConfig.vacation = adConfigModel.getVacation();
                        if ("0".equals(status)) {
                            AdBaseActivity.adTimeout = 120000L;
                            AppConfig.vacation = 0;
                        } else {
                            if (AppConfig.vacation == 0)
                                AdBaseActivity.adTimeout = 120000L;
                            else if (AppConfig.vacation == 1)
                                AdBaseActivity.adTimeout = 60000L;
                            else if (AppConfig.vacation == 2)
                                AdBaseActivity.adTimeout = 30000L;
                        }
                    } else {
                        // A 200 reply without a map closes ads only when closeAd is 1; any other
                        // value, including -1, leaves them on.
                        AppConfig.adClosed = adConfigModel.getCloseAd() == 1;
                    }
                } else {
                    // Non-200 codes fall back to the same closeAd rule.
                    AppConfig.adClosed = adConfigModel.getCloseAd() == 1;
                }
                // Runs only after AppConfig is updated, so proceedAfterConfig and the ad setup see
                // the new values.
                proceedAfterConfig();
            }

            @Override
            public void onError(Throwable e) {
                // Trace: on the first error, the count goes from 1 to 2 and the request retries.
                // On the second, it goes from 2 to 3 and retries again. On the third, 3 > 2, so
                // the flow continues with whatever AppConfig already holds.
                if (retryCount > 2) {
                    proceedAfterConfig();
                } else {
                    retryCount++;
                    fetchChannelConfig();
                }
            }
        });
    }


    /**
     * Starts the analytics SDK with this build's channel name and automatic page tracking; it is
     * called only when ads are on.
     */
    private void initAnalytics() {
        String channel = getString(R.string.channel);
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", channel, UMConfigure.DEVICE_TYPE_PHONE, "");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    private void initAdSdk() {
        // With ads closed, neither analytics nor the ad SDK starts and MainActivity opens at once.
        if (!AppConfig.adClosed) {
            //初始化友盟
            initAnalytics();
            Log.i("广告TAG", "开始初始化");
            //判断sdk是否初始化成功
            if (TTAdSdk.isInitSuccess()) {
                Log.i("广告TAG", "初始化成功1");
                loadSplashAd();
            } else {
                AdSdkManager.init(new TTAdSdk.InitCallback() {
                    @Override
                    public void success() {
                        Log.i("广告TAG", "初始化成功");
                        loadSplashAd();
                    }

                    @Override
                    public void fail(int i, String s) {
                        Log.i("广告TAG", "初始化失败");
                        // A failed init marks ads closed, so later screens that check adClosed
                        // skip ads too.
                        AppConfig.adClosed = true;
                        openMainActivity();
                    }
                });
            }
        } else {
            openMainActivity();
        }
    }

    /**
     * Builds an ad request sized to the screen and lets the SDK return a splash ad. The listener
     * below either shows it or opens MainActivity.
     */
    private void loadSplashAd() {
        float expressWidth = ScreenUtils.getExpressWidth(this);
        int screenWidth = ScreenUtils.getScreenWidth(this);
        int screenHeight = ScreenUtils.getScreenHeight(this);
        float expressHeight = ScreenUtils.getExpressHeight(this, screenHeight);
        // Example: a screen height of 2000 px becomes 1600 px, and the express height shrinks by
        // the same factor.
        if (compactSplash) {
            expressHeight = expressHeight * 4.0f / 5;
            screenHeight = (int) (screenHeight * 4 / 5f);
        }
        // vacation 2 requests download type 0; every other value requests type 1.
        boolean usePicView = AppConfig.vacation != 2;
        TTAdNative ttAdNative = AdSdkManager.getAdSdk().createAdNative(this);
        AdSlot adSlot = new AdSlot.Builder()
                //广告代码位ID
                .setCodeId(AppConfig.getCodeId())
                .setExpressViewAcceptedSize(expressWidth, expressHeight)
                .setImageAcceptedSize(screenWidth, screenHeight)
                .setDownloadType(usePicView ? 1 : 0)
                .build();
        // The last argument, 3000, is the load timeout in ms; exceeding it calls onTimeout.
        ttAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d("广告TAG", String.valueOf(message));
                openMainActivity();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                Log.d("广告TAG", "开屏广告请求成功");
                if (ad == null) {
                    return;
                }

                //获取SplashView
                View splashView = ad.getSplashView();
                // The view is shown only while the activity is alive and the container is bound;
                // otherwise MainActivity opens, and the interaction listener below is still
                // attached.
                if (splashView != null && null != mSplashContainer && !isFinishing()) {
                    mSplashContainer.removeAllViews();
                    //把SplashView 添加到ViewGroup中
                    mSplashContainer.addView(splashView);
                    mSplashContainer.setVisibility(View.VISIBLE);
                    // If ads are marked closed by this point, the ad stays visible but the
                    // container and view no longer take taps.
                    if (AppConfig.adClosed) {
                        mSplashContainer.setClickable(false);
                        mSplashContainer.setEnabled(false);
                        splashView.setClickable(false);
                        splashView.setEnabled(false);
                    }
                } else {
                    openMainActivity();
                }

                //设置SplashView的交互监听器
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.d("广告TAG", "onAdClicked");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.d("广告TAG", "onAdShow");
                    }

                    // Both a skip and the natural end of the ad's time leave the splash for
                    // MainActivity.
                    @Override
                    public void onAdSkip() {
                        Log.d("广告TAG", "onAdSkip");
                        openMainActivity();
                    }

                    @Override
                    public void onAdTimeOver() {
                        Log.d("广告TAG", "onAdTimeOver");
                        openMainActivity();
                    }
                });

                // A download listener is attached only for interaction type 4. It records the
                // first active-download callback in activeFlag and ignores the other events.
                if (ad.getInteractionType() == 4) {
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        boolean activeFlag = false;

                        @Override
                        public void onIdle() {

                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!activeFlag) {
                                activeFlag = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                        }
                    });
                }
            }

            // A load that exceeds the 3000 ms limit goes straight to MainActivity.
            @Override
            public void onTimeout() {
                openMainActivity();
            }
        }, 3000);
    }

    /**
     * 拉取当前包包名对应的配置参数
     */
    private void fetchAppConfig() {
        // Same request as fetchChannelConfig but keyed by the fixed package key. Besides the ad
        // settings, it also stores the app name and the huawei, vivo, xiaomi and oppo values.
        RxHttpFormParam params = RxHttp.postForm("api/queryConfigByKey");
        params.add("key", "com.jaltarix");
        params.asClass(AdConfigModel.class).to(RxLife.toMain(this)).subscribe(new DisposableObserver<AdConfigModel>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onNext(AdConfigModel adConfigModel) {
                int code = adConfigModel.getCode();
                if (code == 200) {
                    Map<String, String> map = adConfigModel.getObj();
                    if (map != null) {
                        AppConfig.setAppName(map.get("appName"));
                        AppConfig.setHuawei(map.get("huawei"));
                        AppConfig.setVivo(map.get("vivo"));
                        AppConfig.setXiaomi(map.get("xiaomi"));
                        AppConfig.setOppo(map.get("oppo"));
                        String channel = getString(R.string.channel);
                        // Unlike the channel request, status "0" does not close ads here. Huawei
                        // and vivo follow closeAd when it is not -1, and other builds close ads
                        // only when the channel entry is "1.1".
                        if (adConfigModel.getCloseAd() != -1 && ("huawei".equals(channel) || "vivo".equals(channel)))
                            AppConfig.adClosed = adConfigModel.getCloseAd() == 1;
                        else
                            AppConfig.adClosed = "1.1".equalsIgnoreCase(map.get(getString(R.string.channel)));

                        AppConfig.vacation = adConfigModel.getVacation();
                        String status = map.get("status");
                        if ("0".equals(status)) {
                            AdBaseActivity.adTimeout = 120000L;
                            AppConfig.vacation = 0;
                        } else {
                            if (AppConfig.vacation == 0)
                                AdBaseActivity.adTimeout = 120000L;
                            else if (AppConfig.vacation == 1)
                                AdBaseActivity.adTimeout = 60000L;
                            else if (AppConfig.vacation == 2)
                                AdBaseActivity.adTimeout = 30000L;
                        }
                        String meizu = map.get("meizu");
                        if (!TextUtils.isEmpty(meizu)) {
                            try {
                                AppConfig.meizuId = Integer.parseInt(meizu);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }

                        }

                        String baidu = map.get("baidu");
                        if (!TextUtils.isEmpty(baidu)) {
                            try {
                                AppConfig.baiduId = Integer.parseInt(baidu);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }

                        }
                    } else {
                        AppConfig.adClosed = adConfigModel.getCloseAd() == 1;
                    }
                } else {
                    AppConfig.adClosed = adConfigModel.getCloseAd() == 1;
                }

                proceedAfterConfig();
            }

            @Override
            public void onError(Throwable e) {
                // Shares retryCount with fetchChannelConfig, giving the same three attempts before
                // moving on.
                if (retryCount > 2) {
                    proceedAfterConfig();
                } else {
                    retryCount++;
                    fetchAppConfig();
                }
            }
        });
    }

    /**
     * Called after every config outcome, including exhausted retries.
     */
    private void proceedAfterConfig() {
        // An empty ad code ID forces ads off, so no splash request is made without one. A
        // one-second delay on the main looper then runs initAdSdk.
        if (TextUtils.isEmpty(AppConfig.getCodeId())) {
            AppConfig.adClosed = true;
        }
        //延迟
        new Handler(getMainLooper()).postDelayed(this::initAdSdk, 1000L);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_launcher;
    }

    @Override
    protected void initViews() {
        // A launch that only brings an existing task to the front finishes at once instead of
        // rerunning config and splash over that task.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        // Login and VIP state are reset to 0 on each start, before the stored user is restored.
        AppConfig.loginState = 0;
        AppConfig.vipState = 0;
        SupportQqUpdater.fetchSupportQq();
        UserSession.getInstance().restoreUser();
        //拉取渠道配置
        if (!"1".equals(AppConfig.getChannelKey()) && !TextUtils.isEmpty(AppConfig.getCodeId())) {
            // The channel request runs when the channel key is not "1" and an ad code ID exists.
            fetchChannelConfig();//拉取渠道配置
        } else {
            // Any other case, a channel key of "1" or an empty code ID, uses the package-keyed
            // request.
            fetchAppConfig();//拉取包名对应的配置
        }
    }

    /**
     * Disabling the exit animation applies to every finish, including the one in openMainActivity.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        // Removes the ad view so the container no longer holds it once the activity is destroyed.
        if (null != mSplashContainer) {
            mSplashContainer.removeAllViews();
        }
        super.onDestroy();
    }
}
