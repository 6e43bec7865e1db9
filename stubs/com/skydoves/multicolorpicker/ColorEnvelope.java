/*
 * Stand-in for multicolorpicker's colour envelope (not served): getColor() is the colour,
 * getHtmlCode() its "RRGGBB" hex digits.
 */
package com.skydoves.multicolorpicker;

import java.util.Locale;

public class ColorEnvelope {

    private final int color;

    public ColorEnvelope(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public String getHtmlCode() {
        return String.format(Locale.ROOT, "%06X", color & 0xFFFFFF);
    }
}
