/*
 * Stand-in for multicolorpicker's colour listener (not served), under the names the app calls.
 */
package com.skydoves.multicolorpicker.e;

public interface a {
    void a(com.skydoves.multicolorpicker.a envelope);
}
