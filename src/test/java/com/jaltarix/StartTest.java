/*
 * Checks the first-launch consent flow: the package's launch Intent must name StartActivity, and
 * its dialog either leads through LauncherActivity to MainActivity with four tabs or closes the
 * screen. Agreement is remembered, so a second launch shows no dialog and goes straight on to
 * LauncherActivity.
 */
package com.jaltarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.jaltarix.activity.LauncherActivity;
import com.jaltarix.activity.MainActivity;
import com.jaltarix.activity.StartActivity;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class StartTest extends AppTest {

    private StartActivity launchApp() {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertEquals(StartActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(StartActivity.class, launch).setup().get();
    }

    @Test
    public void agreeingOpensLauncherThenMainWithFourTabsAndIsRemembered() {
        StartActivity start = launchApp();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        consent.findViewById(R.id.positive).performClick();
        assertTrue(start.isFinishing());

        LauncherActivity launcher = follow(start, LauncherActivity.class);
        MainActivity main = awaitNext(launcher, MainActivity.class);
        QMUITabSegment tabs = main.findViewById(R.id.tabSegment);
        assertEquals(4, tabs.getTabCount());
        assertEquals("颜色搭配", tabs.getTab(0).getText().toString());
        assertEquals("我的", tabs.getTab(3).getText().toString());

        // Clears the recorded dialog, so the null check below sees only dialogs raised by the
        // second launch.
        ShadowDialog.reset();
        StartActivity again = launchApp();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(again.isFinishing());
        follow(again, LauncherActivity.class);
    }

    @Test
    public void decliningClosesTheScreen() {
        StartActivity start = launchApp();
        ShadowDialog.getLatestDialog().findViewById(R.id.negative).performClick();
        assertTrue(start.isFinishing());
        // Declining starts no other activity.
        assertNull(shadowOf(start).getNextStartedActivity());
        // Declining also dismisses the dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
