/*
 * Main screen with a bottom tab bar over four fragments in a non-swipeable pager, plus a banner ad
 * when ads are on. initViews must run setupTabs first: setupPager then links the tab segment to
 * the pager without taking titles from the adapter, so the four hand-built tabs stay. initAdViews
 * reads AppConfig.adClosed as left by the launcher. All views are reached through a small
 * id-to-view cache.
 */
package com.jaltarix.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.jaltarix.R;
import com.jaltarix.ViewIds;
import com.jaltarix.ad.AdBaseActivity;
import com.jaltarix.ad.AdManager;
import com.jaltarix.ad.AppConfig;
import com.jaltarix.adapter.TabPagerAdapter;
import com.jaltarix.base.BaseFragment;
import com.jaltarix.fragment.ColorTypeFragment;
import com.jaltarix.fragment.CustomColorFragment;
import com.jaltarix.fragment.HomeFragment;
import com.jaltarix.fragment.MineFragment;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.qmuiteam.qmui.widget.tab.QMUIBasicTabSegment;
import com.qmuiteam.qmui.widget.tab.QMUITab;
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import java.util.ArrayList;
import java.util.HashMap;

public final class MainActivity extends AdBaseActivity {
    /**
     * Lazily created map from view id to view, filled by _$_findCachedViewById.
     */
    private HashMap _$_findViewCache;


    /**
     * The same builder is reused for every tab. Each call overwrites the icons and label, while
     * the size and colour settings from setupTabs carry over to every tab.
     */
    private final QMUITab buildTab(QMUITabBuilder builder, int normalIcon, int selectedIcon, String label) {
        builder.setNormalDrawable(ContextCompat.getDrawable(this, normalIcon));
        builder.setSelectedDrawable(ContextCompat.getDrawable(this, selectedIcon));
        builder.setText(label);
        QMUITab tab = builder.build(this);
        return tab;
    }

    private final void setupPager() {
        ArrayList<BaseFragment> fragments = new ArrayList<>();
        fragments.add(new HomeFragment());
        fragments.add(new ColorTypeFragment());
        fragments.add(new CustomColorFragment());
        fragments.add(new MineFragment());
        QMUIViewPager pager = (QMUIViewPager) _$_findCachedViewById(ViewIds.pager);
        pager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), fragments));
        ViewPager pager2 = (QMUIViewPager) _$_findCachedViewById(ViewIds.pager);
        // A limit equal to the fragment count (4) keeps all pages alive, so switching tabs does
        // not recreate fragments.
        pager2.setOffscreenPageLimit(fragments.size());
        ((QMUITabSegment) _$_findCachedViewById(ViewIds.tabSegment)).setupWithViewPager((QMUIViewPager) _$_findCachedViewById(ViewIds.pager), false);
    }

    private final void setupTabs() {
        ((QMUIViewPager) _$_findCachedViewById(ViewIds.pager)).setSwipeable(false);
        QMUITabBuilder builder = ((QMUITabSegment) _$_findCachedViewById(ViewIds.tabSegment)).tabBuilder();
        builder.setSelectedIconScale(1.0f);
        // Labels are 10sp in both the normal and selected states.
        builder.setTextSize(QMUIDisplayHelper.sp2px(this, 10), QMUIDisplayHelper.sp2px(this, 10));
        // Grey for unselected tabs, blue for the selected one.
        builder.setColor(Color.parseColor("#8A8A8A"), Color.parseColor("#1A42F9"));
        builder.setDynamicChangeIconColor(false);
        builder.skinChangeWithTintColor(false);
        QMUIBasicTabSegment tabSegment = (QMUITabSegment) _$_findCachedViewById(ViewIds.tabSegment);
        tabSegment.addTab(buildTab(builder, R.mipmap.tab_1_d, R.mipmap.tab_1_s, "颜色搭配"));
        ((QMUITabSegment) _$_findCachedViewById(ViewIds.tabSegment)).addTab(buildTab(builder, R.mipmap.tab_2_d, R.mipmap.tab_2_s, "颜色类别"));
        ((QMUITabSegment) _$_findCachedViewById(ViewIds.tabSegment)).addTab(buildTab(builder, R.mipmap.tab_3_d, R.mipmap.tab_3_s, "取色"));
        ((QMUITabSegment) _$_findCachedViewById(ViewIds.tabSegment)).addTab(buildTab(builder, R.mipmap.tab_4_d, R.mipmap.tab_4_s, "我的"));
        ((QMUITabSegment) _$_findCachedViewById(ViewIds.tabSegment)).notifyDataChanged();
    }

    private final void initAdViews() {
        // With ads closed, no banner is loaded and the ad timer is not started.
        if (AppConfig.adClosed) return;
        AdManager manager = AdManager.getInstance();
        manager.bindActivity(this);
        // Splash ads are turned off on the shared manager for this screen.
        manager.setSplashEnabled(false);

        // getInstance returns the same manager again, now used to load the banner into
        // bannerContainer.
        AdManager banner = AdManager.getInstance();
        banner.bindActivity(this);
        banner.loadBanner((FrameLayout) _$_findCachedViewById(ViewIds.bannerContainer));

        // Starts the ad timer inherited from AdBaseActivity, only after the banner setup.
        startAdTimer();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initViews() {
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        setupTabs();
        setupPager();
        initAdViews();
    }

    /**
     * A null result from findViewById is stored too, but because get then returns null again, a
     * missing view is looked up afresh on every call.
     */
    public View _$_findCachedViewById(int i) {
        if (_$_findViewCache == null) _$_findViewCache = new HashMap();
        View view = (View) _$_findViewCache.get(i);
        if (view == null) {
            view = findViewById(i);
            _$_findViewCache.put(i, view);
        }
        return view;
    }
}
