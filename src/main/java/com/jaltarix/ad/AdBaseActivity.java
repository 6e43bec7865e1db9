package com.jaltarix.ad;

import android.os.Handler;
import android.os.Looper;

import com.jaltarix.base.BaseActivity;

/**
 * A screen with ads: its ad timer reloads the banner every adTimeout ms until the screen closes.
 */
public abstract class AdBaseActivity extends BaseActivity {

    /** Set from the server's config at launch: 120, 60 or 30 seconds. */
    public static long adTimeout = 120000L;

    private final Handler adHandler = new Handler(Looper.getMainLooper());
    private final Runnable adTick = new Runnable() {
        @Override
        public void run() {
            AdManager.getInstance().reloadBanner(AdBaseActivity.this);
            adHandler.postDelayed(this, adTimeout);
        }
    };

    protected void startAdTimer() {
        adHandler.removeCallbacks(adTick);
        adHandler.postDelayed(adTick, adTimeout);
    }

    @Override
    protected void onDestroy() {
        adHandler.removeCallbacks(adTick);
        super.onDestroy();
    }
}
