/*
 * Collects the MediaModel items returned for one request code. addData replaces any earlier items
 * and sets isPicker, so isPicker() stays false until addData is called once, even with an empty
 * list.
 */
package com.jaltarix.entity;

import java.util.ArrayList;

public class PickerMediaResult {
    private final ArrayList<MediaModel> resultData = new ArrayList<>();

    private final int requestCode;

    private boolean isPicker = false;

    public PickerMediaResult(int requestCode) {
        this.requestCode = requestCode;
    }

    public void addData(ArrayList<MediaModel> data) {
        isPicker = true;
        this.resultData.clear();
        this.resultData.addAll(data);
    }

    public int getRequestCode() {
        return requestCode;
    }

    public ArrayList<MediaModel> getResultData() {
        return resultData;
    }

    public boolean isPicker() {
        return isPicker;
    }
}
