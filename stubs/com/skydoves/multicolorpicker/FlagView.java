/*
 * Stand-in for multicolorpicker's flag view (not served): a view built from a layout that
 * MultiColorPickerView shows above the moving selector, refreshed with the colour under it.
 */
package com.skydoves.multicolorpicker;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

public abstract class FlagView extends FrameLayout {

    public FlagView(Context context, int layout) {
        super(context);
        LayoutInflater.from(context).inflate(layout, this, true);
        setVisibility(INVISIBLE);
    }

    public abstract void onRefresh(ColorEnvelope envelope);
}
