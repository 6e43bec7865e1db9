/*
 * Drives the 我的 tab of MainActivity through Robolectric. tap builds a fresh MainActivity, finds
 * its MineFragment through PaletteTest.tab and clicks one button, and each test then follows the
 * started activity and checks what it shows or what reaches the server. The about-us and privacy
 * tests first call SupportQqUpdater.fetchSupportQq and wait until supportQq is non-empty, since
 * both pages show that number. The last test reads the HTML assets directly and checks that each
 * declares the JavaScript functions the pages are filled through.
 */
package com.jaltarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.jaltarix.account.SupportQqUpdater;
import com.jaltarix.activity.AboutUsActivity;
import com.jaltarix.activity.FeedbackActivity;
import com.jaltarix.activity.MainActivity;
import com.jaltarix.activity.PrivacyActivity;
import com.jaltarix.fragment.MineFragment;
import com.jaltarix.util.AssetReader;
import com.jaltarix.view.ProgressWebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;

/** The buttons of the 我的 tab: feedback, about us and the policy pages. */
public class MineTest extends AppTest {

    private MainActivity main;

    /**
     * Each call builds a new activity and overwrites main, so after a second tap the field points
     * at the newest MainActivity, and openPolicy must be given the field after each tap.
     */
    private void tap(int button) {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View mine = PaletteTest.tab(main, MineFragment.class).requireView();
        mine.findViewById(button).performClick();
    }

    @Test
    public void feedbackRefusesAnEmptyTextAndSendsAFilledOne() {
        tap(R.id.qib_feedback);
        FeedbackActivity feedback = follow(main, FeedbackActivity.class);
        feedback.findViewById(R.id.submit).performClick();
        // An empty submit is expected to raise a dialog with the prompt and send nothing; the
        // later check that the server holds exactly one entry depends on this.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("请输入反馈内容"));
        ((EditText) feedback.findViewById(R.id.et_content)).setText("希望增加更多配色");
        ((EditText) feedback.findViewById(R.id.et_contact)).setText("qq 12345");
        feedback.findViewById(R.id.submit).performClick();
        waitFor(feedback::isFinishing);
        // The stored entry joins content and contact with " / ", so "希望增加更多配色" and "qq 12345"
        // become one string.
        assertEquals(List.of("希望增加更多配色 / qq 12345"), server.getFeedback());
        assertEquals("感谢您的反馈", latestToast());
    }

    @Test
    public void aboutUsShowsNameVersionCompanyAndSupportQq() {
        SupportQqUpdater.fetchSupportQq();
        waitFor(() -> !SupportQqUpdater.supportQq.isEmpty());
        tap(R.id.qib_about_us);
        String shown = texts(follow(main, AboutUsActivity.class).getWindow().getDecorView());
        assertTrue(shown, shown.contains("Jaltarix配色\n版本 1.0\nJaltarix工作室\n客服QQ：800012345"));
    }

    private static ShadowWebView openPolicy(MainActivity main, String page) {
        PrivacyActivity policy = follow(main, PrivacyActivity.class);
        ProgressWebView web = policy.findViewById(R.id.webView);
        ShadowWebView shadow = shadowOf(web);
        assertEquals("file:///android_asset/" + page, shadow.getLastLoadedUrl());
        // onPageFinished is called by hand because the shadow WebView loads nothing; the
        // activity's client reacts by evaluating setQQ with the fetched number, as the privacy
        // test asserts.
        shadow.getWebViewClient().onPageFinished(web, shadow.getLastLoadedUrl());
        return shadow;
    }

    @Test
    public void privacyButtonsOpenTheirPagesAndFillInTheSupportQq() {
        SupportQqUpdater.fetchSupportQq();
        waitFor(() -> !SupportQqUpdater.supportQq.isEmpty());
        tap(R.id.qib_privacy_type_0);
        assertEquals("setQQ('800012345')", openPolicy(main, "privacy_policy.html").getLastEvaluatedJavascript());
        tap(R.id.qib_privacy_type_1);
        // The user agreement is checked only for its asset URL; its evaluated JavaScript is not
        // asserted.
        openPolicy(main, "user_agreement.html");
    }

    @Test
    public void eachPageHoldsTheFunctionsThatFillItIn() {
        for (String page : new String[]{"privacy_policy.html", "user_agreement.html", "vip.html"}) {
            String html = AssetReader.readColorAsset(page, app());
            for (String function : new String[]{"setCompany", "textModify", "setQQ"}) {
                assertTrue(page + " " + function, html.contains("function " + function + "("));
            }
        }
        String vip = AssetReader.readColorAsset("vip.html", app());
        assertTrue(vip.contains("function setVipContent(") && vip.contains("function setqq("));
    }
}
