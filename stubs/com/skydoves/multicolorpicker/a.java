/*
 * Stand-in for multicolorpicker's colour envelope (not served), under the names the app calls:
 * a() is the colour, b() its "RRGGBB" hex digits.
 */
package com.skydoves.multicolorpicker;

import java.util.Locale;

public class a {

    private final int color;

    public a(int color) {
        this.color = color;
    }

    public int a() {
        return color;
    }

    public String b() {
        return String.format(Locale.ROOT, "%06X", color & 0xFFFFFF);
    }
}
