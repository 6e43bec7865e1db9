/*
 * Base class for the Robolectric tests. Before each test it starts a StandInServer on the port
 * named in the app's api_base string, resets the app's static flags, the ad SDK state and
 * WeChatPay's answer to fixed values, and then reloads the session. After each test it stops the
 * server. Its helpers run the main looper while background calls finish, follow activity starts,
 * lay out list rows, and read toasts, the clipboard and view texts.
 */
package com.jaltarix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltarix.account.SupportQqUpdater;
import com.jaltarix.account.UserSession;
import com.jaltarix.ad.AdBaseActivity;
import com.jaltarix.ad.AppConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.StandInServer;
import standin.WeChatPay;

/**
 * Runs the app in Robolectric against the stand-in server, with the app's static state reset.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        // Only the port is taken from api_base, so the app's own requests reach this server
        // without change.
        server = StandInServer.start(URI.create(app().getString(R.string.api_base)).getPort());
        // Static fields keep their values until they are set again, so each is reset here and one
        // test's config or ad result cannot carry into the next; LauncherTest, for one, treats
        // 120000 as the untouched timeout.
        AppConfig.adClosed = false;
        AppConfig.vacation = 0;
        AppConfig.channelKey = null;
        AppConfig.codeId = null;
        AppConfig.vipLocked = true;
        AdBaseActivity.adTimeout = 120000L;
        SupportQqUpdater.supportQq = "";
        TTAdSdk.initError = null;
        WeChatPay.answer = WeChatPay.UNPAID;
        // The field is private, so it is cleared through reflection, and the null target works
        // because the field is static.
        java.lang.reflect.Field initSuccess = TTAdSdk.class.getDeclaredField("initSuccess");
        initSuccess.setAccessible(true);
        initSuccess.setBoolean(null, false);
        UserSession.getInstance().restoreUser();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static App app() {
        return (App) RuntimeEnvironment.getApplication();
    }

    /** Lets the main looper and its clock run until the condition holds, for at most 10 s of real time. */
    protected static void waitFor(BooleanSupplier condition) {
        // The deadline is in real time. Each pass advances the looper's clock by 100 ms and sleeps
        // 20 ms so background threads, such as OkHttp calls, can answer. At 20 ms or more per
        // pass, 10 s allow at most about 500 passes, which is up to about 50 s of looper time.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the activity that the given one started last, as Android would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // Consumes the next started intent and fails the test if it is missing or names another
        // class. The new activity is built with that same intent, extras included.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " but got " + next);
        }
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** Waits for the activity to start another one, then starts that one. */
    protected static <T extends Activity> T awaitNext(Activity from, Class<T> expected) {
        Intent[] next = new Intent[1];
        // peek leaves the intent in the queue, so follow can still take it.
        waitFor(() -> (next[0] = shadowOf(from).peekNextStartedActivity()) != null);
        return follow(from, expected);
    }

    /** The row at the position once the list has it, laid out so that it can be tapped. */
    protected static View row(RecyclerView list, int position) {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        // A fixed 1080 by 6000 pixel size lets the list bind its rows. The row must fit within
        // that height, because findViewHolderForAdapterPosition only finds rows that are laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The text of the latest toast, which utilcode's ToastUtils draws in its own view. */
    protected static String latestToast() {
        // Runs pending main-thread work first, so a toast posted there is shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        // getTextOfLatestToast is null for a toast with its own view, and then that view's texts
        // are read and trimmed.
        return ShadowToast.getTextOfLatestToast() != null ? ShadowToast.getTextOfLatestToast() : texts(toast.getView()).trim();
    }

    protected static String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        // Throws when nothing has been copied, since there is then no primary clip.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** All the texts the view shows. */
    protected static String texts(View view) {
        StringBuilder all = new StringBuilder();
        // Depth-first: each TextView, including EditText and Button, adds its text and then a
        // newline. For a dialog with title A and message B the result is "A\nB\n", which callers
        // trim to "A\nB".
        if (view instanceof TextView) {
            all.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }
}
