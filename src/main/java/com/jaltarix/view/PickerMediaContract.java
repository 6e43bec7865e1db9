/*
 * Turns a PickerMediaParameter into an Intent for PickerMediaActivity, and turns that activity's
 * result back into a PickerMediaResult. createIntent stores the request code in a field that
 * parseResult later puts on the result, so the two calls must pair up on one contract instance.
 * Earlier picks go out under PICKER_MEDIA_DATA, and new picks come back under PICKER_MEDIA.
 */
package com.jaltarix.view;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;

import com.jaltarix.activity.PickerMediaActivity;
import com.jaltarix.entity.MediaModel;
import com.jaltarix.entity.PickerMediaParameter;
import com.jaltarix.entity.PickerMediaResult;

import java.util.ArrayList;

/**
 * Opens PickerMediaActivity with the request's options and earlier picks, and reads the picks
 * back when it ends with PickerMediaParameter.RESULT_OK.
 */
public class PickerMediaContract extends ActivityResultContract<PickerMediaParameter, PickerMediaResult> {

    /**
     * Starts at the default code, so parseResult still has one if it runs before any createIntent;
     * each createIntent overwrites it.
     */
    private int requestCode = PickerMediaParameter.DEFAULT_REQUEST_CODE;

    @Override
    public Intent createIntent(Context context, PickerMediaParameter input) {
        requestCode = input.getRequestCode();
        return new Intent(context, PickerMediaActivity.class)
                .putExtra(PickerMediaParameter.PICKER_MEDIA, input)
                .putParcelableArrayListExtra(PickerMediaParameter.PICKER_MEDIA_DATA, input.getPickerData());
    }

    @Override
    public PickerMediaResult parseResult(int resultCode, Intent intent) {
        // The result is never null: another result code, a missing intent or a missing list each
        // give a result that has only the request code and no data.
        PickerMediaResult result = new PickerMediaResult(requestCode);
        if (resultCode == PickerMediaParameter.RESULT_OK && intent != null) {
            ArrayList<MediaModel> picked = intent.getParcelableArrayListExtra(PickerMediaParameter.PICKER_MEDIA);
            if (picked != null) {
                result.addData(picked);
            }
        }
        return result;
    }
}
