/*
 * Builds the "我的" ("mine") screen of five buttons that each open another screen. onFirstVisible
 * sets the title and routes every button to this fragment's onClick, which matches the clicked
 * view against the cached buttons and starts the target activity. Views come from getCachedView,
 * whose cache is emptied in onDestroyView.
 */
package com.jaltarix.fragment;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.jaltarix.R;
import com.jaltarix.ViewIds;
import com.jaltarix.activity.AboutUsActivity;
import com.jaltarix.activity.FeedbackActivity;
import com.jaltarix.activity.MineCollectionActivity;
import com.jaltarix.activity.PrivacyActivity;
import com.jaltarix.base.BaseFragment;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import kotlin.Pair;

import org.jetbrains.anko.internals.AnkoInternals;

import java.util.HashMap;
import java.util.Objects;

public final class MineFragment extends BaseFragment implements View.OnClickListener {

    private HashMap viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void onFirstVisible() {
        ((QMUITopBarLayout) getCachedView(ViewIds.topbar)).setTitle("我的");
        ((QMUIAlphaImageButton) getCachedView(ViewIds.qib_collection)).setOnClickListener(this);
        ((QMUIAlphaImageButton) getCachedView(ViewIds.qib_feedback)).setOnClickListener(this);
        ((QMUIAlphaImageButton) getCachedView(ViewIds.qib_about_us)).setOnClickListener(this);
        ((QMUIAlphaImageButton) getCachedView(ViewIds.qib_privacy_type_0)).setOnClickListener(this);
        ((QMUIAlphaImageButton) getCachedView(ViewIds.qib_privacy_type_1)).setOnClickListener(this);
    }

    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    // looks each view up once and caches it by id
    public View getCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        // A null from findViewById is stored but reads as a miss, so that id is searched again;
        // with no view yet, null is returned uncached.
        View view = (View) this.viewCache.get(i);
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

    @Override
    public void onClick(View view) {
        // Checked in order against the cached buttons; a view matching none of them does nothing.
        if (Objects.equals(view, (QMUIAlphaImageButton) getCachedView(ViewIds.qib_collection))) {
            Pair[] params = new Pair[0];
            // requireActivity throws IllegalStateException if the fragment is not attached when
            // the click arrives.
            FragmentActivity hostActivity = requireActivity();
            // Collection, feedback and about each start their screen by passing the host activity,
            // the target class and an empty Pair array to AnkoInternals.internalStartActivity.
            AnkoInternals.internalStartActivity(hostActivity, MineCollectionActivity.class, params);
        } else if (Objects.equals(view, (QMUIAlphaImageButton) getCachedView(ViewIds.qib_feedback))) {
            Pair[] params = new Pair[0];
            FragmentActivity hostActivity = requireActivity();
            AnkoInternals.internalStartActivity(hostActivity, FeedbackActivity.class, params);
        } else if (Objects.equals(view, (QMUIAlphaImageButton) getCachedView(ViewIds.qib_about_us))) {
            Pair[] params = new Pair[0];
            FragmentActivity hostActivity = requireActivity();
            AnkoInternals.internalStartActivity(hostActivity, AboutUsActivity.class, params);
        } else if (Objects.equals(view, (QMUIAlphaImageButton) getCachedView(ViewIds.qib_privacy_type_0))) {
            // Both privacy buttons open PrivacyActivity through launch, differing only in
            // the 0 or 1 they pass.
            PrivacyActivity.launch(getContext(), 0);
        } else if (Objects.equals(view, (QMUIAlphaImageButton) getCachedView(ViewIds.qib_privacy_type_1))) {
            PrivacyActivity.launch(getContext(), 1);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Emptied after the view is destroyed so a rebuilt view's buttons are looked up afresh and
        // the checks in onClick match them.
        clearViewCache();
    }
}
