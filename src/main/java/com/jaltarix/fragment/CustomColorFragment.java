/*
 * Hosts a two-page color screen, a SelectColorFragment and an ImageColorFragment, switched only by
 * tapping two title tabs. onFirstVisible sets the top bar title "自定义取色" ("custom color picking"),
 * wires the tabs to the pager and then builds the pager, whose page listener keeps each tab's
 * selected state and underline in step with the page. Every view is reached through getCachedView,
 * whose cache is emptied in onDestroyView.
 */
package com.jaltarix.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.jaltarix.R;
import com.jaltarix.ViewIds;
import com.jaltarix.adapter.TabPagerAdapter;
import com.jaltarix.common.CommonFragment;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.QMUIViewPager;

import java.util.ArrayList;
import java.util.HashMap;

public final class CustomColorFragment extends CommonFragment {

    /**
     * Maps view id, boxed as Integer, to the view found in the current hierarchy; created on first
     * use.
     */
    private HashMap viewCache;

    private final void setupViewPager() {

        ArrayList<com.jaltarix.base.BaseFragment> fragments = new ArrayList<>();
        fragments.add(new SelectColorFragment());
        fragments.add(new ImageColorFragment());
        ((QMUIViewPager) getCachedView(ViewIds.view_pager)).setSwipeable(false);
        QMUIViewPager qMUIViewPager = (QMUIViewPager) getCachedView(ViewIds.view_pager);
        // The child fragment manager is used because the pages are nested inside this fragment.
        qMUIViewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager(), fragments));
        QMUIViewPager qMUIViewPager2 = (QMUIViewPager) getCachedView(ViewIds.view_pager);
        // The limit equals the page count, 2 here, so neither page is dropped while the other is
        // shown.
        qMUIViewPager2.setOffscreenPageLimit(fragments.size());
        ((QMUIViewPager) getCachedView(ViewIds.view_pager)).addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override  
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // highlights the title and underline that match the given page
            @Override 
            public void onPageSelected(int position) {
                if (position == 0) {
                    TextView textView = (TextView) getCachedView(ViewIds.tv_title_1);
                    textView.setSelected(true);
                    TextView textView2 = (TextView) getCachedView(ViewIds.tv_title_2);
                    textView2.setSelected(false);
                    View view = getCachedView(ViewIds.view_line_1);
                    view.setVisibility(View.VISIBLE);
                    View view2 = getCachedView(ViewIds.view_line_2);
                    view2.setVisibility(View.GONE);
                } else {
                    TextView textView = (TextView) getCachedView(ViewIds.tv_title_1);
                    textView.setSelected(false);
                    TextView textView2 = (TextView) getCachedView(ViewIds.tv_title_2);
                    textView2.setSelected(true);
                    View view = getCachedView(ViewIds.view_line_1);
                    view.setVisibility(View.GONE);
                    View view2 = getCachedView(ViewIds.view_line_2);
                    view2.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_custom_color;
    }

    @Override
    protected void onFirstVisible() {
        ((QMUITopBarLayout) getCachedView(ViewIds.topbar)).setTitle("自定义取色");
        TextView textView = (TextView) getCachedView(ViewIds.tv_title_1);
        // The pager starts at item 0, so title 1 is marked selected up front to match it.
        textView.setSelected(true);
        ((TextView) getCachedView(ViewIds.tv_title_1)).setOnClickListener(new View.OnClickListener() {
            @Override  
            public final void onClick(View view) {
                QMUIViewPager qMUIViewPager = (QMUIViewPager) getCachedView(ViewIds.view_pager);
                qMUIViewPager.setCurrentItem(0);
            }
        });
        ((TextView) getCachedView(ViewIds.tv_title_2)).setOnClickListener(new View.OnClickListener() {
            @Override  
            public final void onClick(View view) {
                QMUIViewPager qMUIViewPager = (QMUIViewPager) getCachedView(ViewIds.view_pager);
                qMUIViewPager.setCurrentItem(1);
            }
        });
        setupViewPager();
    }

    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing makes a rebuilt view be looked up afresh instead of handing out views from the
        // destroyed hierarchy.
        clearViewCache();
    }

    // looks each view up once and caches it by id
    public View getCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(i);
        // A null from findViewById is stored too, but a stored null reads as a miss, so that id is
        // searched again on each call. Before the view exists, or after it is gone, null is
        // returned and nothing is cached.
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                return null;
            }
            View findViewById = view2.findViewById(i);
            this.viewCache.put(i, findViewById);
            return findViewById;
        } else {
            return view;
        }
    }
}
