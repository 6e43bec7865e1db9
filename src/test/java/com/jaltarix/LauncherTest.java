/*
 * Gives the server a config answer, then starts LauncherActivity and waits until it opens
 * MainActivity. It then checks what the answer did to AppConfig.adClosed, AppConfig.vacation and
 * AdBaseActivity.adTimeout. Whether the ad SDK started and whether a splash or banner ad was
 * requested is read from log lines under the TTAdNative tag. Every test starts from AppTest's
 * reset, with adTimeout at 120000 and ads on.
 */
package com.jaltarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.jaltarix.activity.LauncherActivity;
import com.jaltarix.activity.MainActivity;
import com.jaltarix.activity.SearchActivity;
import com.jaltarix.ad.AdBaseActivity;
import com.jaltarix.ad.AppConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/** The config rules and the ad branch of the splash screen. */
public class LauncherTest extends AppTest {

    /**
     * The arguments go in the order closeAd, vacation, status, huawei; format(CONFIG, -1, 2, "0",
     * "1.0") gives closeAd -1, vacation 2, status "0" and huawei "1.0".
     */
    private static final String CONFIG = "{\"code\":200,\"closeAd\":%d,\"vacation\":%d,\"obj\":{\"status\":\"%s\",\"huawei\":\"%s\"}}";

    private void launch() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // awaitNext fails the test if the launcher opens anything other than MainActivity.
        awaitNext(launcher, MainActivity.class);
    }

    private static boolean splashRequested() {
        // Only the start of each message is matched, so the rest of the line may vary.
        return ShadowLog.getLogsForTag("TTAdNative").stream().anyMatch(log -> log.msg.startsWith("splash request"));
    }

    @Test
    public void adsOnInitTheSdkAndRequestASplashAdBeforeMain() {
        launch();
        assertFalse(AppConfig.adClosed);
        assertTrue(TTAdSdk.isInitSuccess());
        assertTrue(ShadowLog.getLogsForTag("TTAdNative").stream()
                .anyMatch(log -> log.msg.startsWith("splash request codeId=887000001 ")));
        // The default config moves the timeout from the reset value of 120000 to 60000.
        assertEquals(60000L, AdBaseActivity.adTimeout);
    }

    @Test
    public void aFailedConfigRequestIsRetriedThenPassedOver() {
        server.putConfig("com.jaltarix", "not json");
        launch();
        // Holds when four queries reached api/queryConfigByKey: 4 − 1 = 3.
        assertEquals(3, server.requestCount("api/queryConfigByKey") - 1);
        // After the failed requests ads stay on, as the reset left them.
        assertFalse(AppConfig.adClosed);
    }

    @Test
    public void status0ForcesVacation0AndTheLongTimeout() {
        // Status "0" overrides vacation 2: vacation is forced to 0 and the timeout stays at
        // 120000, whereas status "1" in the next test lets vacation 2 cut it to 30000.
        server.putConfig("com.jaltarix", String.format(CONFIG, -1, 2, "0", "1.0"));
        launch();
        assertEquals(0, AppConfig.vacation);
        assertEquals(120000L, AdBaseActivity.adTimeout);
    }

    @Test
    public void vacation2ShortensTheTimeout() {
        server.putConfig("com.jaltarix", String.format(CONFIG, -1, 2, "1", "1.0"));
        launch();
        assertEquals(30000L, AdBaseActivity.adTimeout);
    }

    @Test
    public void closeAdDecidesForHuaweiOverTheChannelValue() {
        // closeAd 1 closes ads even with channel value "1.0", so no splash ad is requested.
        server.putConfig("com.jaltarix", String.format(CONFIG, 1, 0, "1", "1.0"));
        launch();
        assertTrue(AppConfig.adClosed);
        assertFalse(splashRequested());
    }

    @Test
    public void channelValue11ClosesAdsWhenCloseAdIsUnset() {
        // With closeAd at -1 the channel value decides, and "1.1" closes ads before the SDK is
        // initialised.
        server.putConfig("com.jaltarix", String.format(CONFIG, -1, 0, "1", "1.1"));
        launch();
        assertTrue(AppConfig.adClosed);
        assertFalse(TTAdSdk.isInitSuccess());
    }

    @Test
    public void channelConfigWithStatus0AndValue11ClosesAdsWhateverCloseAdSays() {
        // Setting channelKey makes the app ask for that key, so the config is stored under it.
        AppConfig.channelKey = "jaltarix-huawei";
        server.putConfig("jaltarix-huawei", String.format(CONFIG, 0, 1, "0", "1.1"));
        launch();
        // Ads close even though closeAd is 0, and status "0" keeps the timeout at 120000.
        assertTrue(AppConfig.adClosed);
        assertEquals(120000L, AdBaseActivity.adTimeout);
    }

    private static long bannerRequests() {
        return ShadowLog.getLogsForTag("TTAdNative").stream().filter(log -> log.msg.startsWith("banner request")).count();
    }

    @Test
    public void bannerContainersAskForABannerOnlyWithAdsOnAndStayEmptyWithoutOne() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity requests one banner; none comes back, so its container stays empty.
        waitFor(() -> bannerRequests() == 1);
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.bannerContainer)).getChildCount());
        Robolectric.buildActivity(SearchActivity.class).setup();
        // SearchActivity requests its own banner during setup, with no waiting needed.
        assertEquals(2, bannerRequests());
        // A tick of the main screen's ad timer reloads its own container, not the last one loaded.
        ViewGroup container = main.findViewById(R.id.bannerContainer);
        container.addView(new View(main));
        // Advancing the clock by one full adTimeout fires the main screen's timer once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AdBaseActivity.adTimeout));
        assertEquals(3, bannerRequests());
        // The reload empties the container and removes the view added above.
        assertEquals(0, container.getChildCount());
        // With ads closed, neither screen requests a banner.
        AppConfig.adClosed = true;
        Robolectric.buildActivity(SearchActivity.class).setup();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(3, bannerRequests());
    }

    @Test
    public void anEmptyCodeIdClosesAds() {
        AppConfig.codeId = "";
        launch();
        assertTrue(AppConfig.adClosed);
        assertFalse(splashRequested());
    }

    @Test
    public void aFailedSdkInitClosesAdsAndGoesOn() {
        // When the SDK fails to start, the launcher still goes on to MainActivity, with ads closed
        // and no splash ad.
        TTAdSdk.initError = "init failed";
        launch();
        assertTrue(AppConfig.adClosed);
        assertFalse(splashRequested());
    }
}
