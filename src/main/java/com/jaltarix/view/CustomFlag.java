package com.jaltarix.view;

import android.content.Context;
import android.widget.TextView;

import com.jaltarix.R;
import com.skydoves.multicolorpicker.FlagView;
import com.skydoves.multicolorpicker.ColorEnvelope;

/**
 * The flag above the picture picker's selector: the colour under it and its hex value.
 */
public class CustomFlag extends FlagView {

    public CustomFlag(Context context, int layout) {
        super(context, layout);
    }

    @Override
    public void onRefresh(ColorEnvelope envelope) {
        findViewById(R.id.flag_color).setBackgroundColor(envelope.getColor());
        ((TextView) findViewById(R.id.flag_text)).setText("#" + envelope.getHtmlCode());
    }
}
