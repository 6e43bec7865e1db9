/*
 * Walks the same path as StartTest but prints what it sees instead of asserting it: StartActivity
 * with its consent dialog, then LauncherActivity, then MainActivity and its tab names. show prints
 * each screen's class name and its visible text on one line.
 */
package com.jaltarix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.jaltarix.activity.LauncherActivity;
import com.jaltarix.activity.MainActivity;
import com.jaltarix.activity.StartActivity;
import com.jaltarix.ad.AdBaseActivity;
import com.jaltarix.ad.AppConfig;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command: starts the app from its launcher activity against the stand-in
 * server, agrees to the consent dialog, and prints each screen it reaches and what it shows.
 */
public class StartApp extends AppTest {

    @Test
    public void start() {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        StartActivity start = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        show(start);
        Dialog consent = ShadowDialog.getLatestDialog();
        // Newlines are replaced so the dialog's text fits on one output line.
        System.out.println("  dialog: " + texts(consent.getWindow().getDecorView()).replace('\n', ' '));
        System.out.println("  -> taps 同意");
        consent.findViewById(R.id.positive).performClick();
        LauncherActivity launcher = follow(start, LauncherActivity.class);
        show(launcher);
        MainActivity main = awaitNext(launcher, MainActivity.class);
        // The ad flag and timeout are read only after LauncherActivity has handed over to
        // MainActivity, so they report the config as it stood by then; the timeout is divided by
        // 1000 to print seconds.
        System.out.println("  splash: config applied, ads " + (AppConfig.adClosed ? "closed" : "on, no splash ad served")
                + ", ad timeout " + AdBaseActivity.adTimeout / 1000 + " s");
        show(main);
        QMUITabSegment tabs = main.findViewById(R.id.tabSegment);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            names.append(' ').append(tabs.getTab(i).getText());
        }
        System.out.println("  tabs:" + names);
    }

    private static void show(Activity activity) {
        System.out.println("screen: " + activity.getClass().getSimpleName());
        System.out.println("  shows: " + texts(activity.getWindow().getDecorView()).replace('\n', ' '));
    }
}
