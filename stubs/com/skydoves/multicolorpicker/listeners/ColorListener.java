/*
 * Stand-in for multicolorpicker's colour listener (not served): told the colour under a selector.
 */
package com.skydoves.multicolorpicker.listeners;

import com.skydoves.multicolorpicker.ColorEnvelope;

public interface ColorListener {
    void onColorSelected(ColorEnvelope envelope);
}
