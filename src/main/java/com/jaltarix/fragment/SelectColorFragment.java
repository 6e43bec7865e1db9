/*
 * Shows a color picker and displays the chosen color two ways: as the string from
 * ColorUtils.int2RgbString and as an RGB(r,g,b) triple. Tapping either text copies it to the
 * clipboard. Views are found through findCachedView, which stores each lookup in viewCache.
 * onDestroyView empties that cache so a recreated view is looked up afresh.
 */
package com.jaltarix.fragment;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import com.jaltarix.R;
import com.jaltarix.ViewIds;
import com.jaltarix.base.BaseFragment;
import com.blankj.utilcode.util.ToastUtils;
import com.skydoves.colorpickerview.ColorPickerView;

import java.util.HashMap;

public final class SelectColorFragment extends BaseFragment {
    // Views found by id, kept until the fragment's view is destroyed
    private HashMap viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_select_color;
    }

    @Override
    @SuppressLint({"SetTextI18n"})
    protected void initViews() {
        ((ColorPickerView)findCachedView(ViewIds.colorPicker)).setColorListener(new com.skydoves.colorpickerview.listeners.ColorListener() {
            @Override
            public final void onColorSelected(int color, boolean fromUser) {
                // Each color event updates the preview background and both text views together.
                SelectColorFragment.this.findCachedView(ViewIds.colorPreview).setBackgroundColor(color);
                TextView valueView = (TextView)SelectColorFragment.this.findCachedView(ViewIds.tvColorValue1);
                valueView.setText(com.blankj.utilcode.util.ColorUtils.int2RgbString(color));
                valueView = (TextView)SelectColorFragment.this.findCachedView(ViewIds.tvColorValue2);
                // Red, green and blue channels of the picked color
                StringBuilder rgbText = new StringBuilder();
                rgbText.append("RGB(");
                // Each channel is masked before it is shifted, so the sign bit of an opaque color
                // never leaks in and alpha is dropped. For example, 0xFF3366CC gives 0x330000>>16
                // = 51, 0x6600>>8 = 102 and 0xCC = 204, shown as RGB(51,102,204).
                rgbText.append((color & 0xFF0000) >> 16);
                rgbText.append(',');
                rgbText.append((color & 0xFF00) >> 8);
                rgbText.append(',');
                rgbText.append(color & 255);
                rgbText.append(')');
                valueView.setText(rgbText.toString());
            }
        });
        ((TextView)this.findCachedView(ViewIds.tvColorValue1)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                TextView valueView = (TextView)SelectColorFragment.this.findCachedView(ViewIds.tvColorValue1);
                // Copies whatever text the view currently shows, which is whatever the last color
                // event wrote there.
                com.blankj.utilcode.util.ClipboardUtils.copyText(valueView.getText().toString());
                ToastUtils.showShort("已复制到剪贴板");
            }
        });
        ((TextView)this.findCachedView(ViewIds.tvColorValue2)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                TextView valueView = (TextView)SelectColorFragment.this.findCachedView(ViewIds.tvColorValue2);
                com.blankj.utilcode.util.ClipboardUtils.copyText(valueView.getText().toString());
                ToastUtils.showShort("已复制到剪贴板");
            }
        });
    }

    public void clearViewCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing after the view tree is torn down drops references to the old views. Without it,
        // the next findCachedView would return detached views instead of looking them up in the
        // new root.
        this.clearViewCache();
    }

    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View)this.viewCache.get(id);
        // A miss includes an id that findViewById could not resolve: null gets stored, so that
        // lookup is repeated on every call.
        if (view == null) {
            View root = getView();
            // Before the view is created or after it is destroyed there is no root, so null is
            // returned and nothing is cached.
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            // The int id is autoboxed to an Integer key, the same boxing the get call above uses,
            // so the keys match.
            this.viewCache.put(id, view);
        }
        return view;
    }
}
