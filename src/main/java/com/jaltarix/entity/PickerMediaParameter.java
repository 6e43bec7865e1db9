/*
 * Describes a media pick request through a fluent builder. picture(), video() and audio() set the
 * type, min and max bound the count, requestCode tags the request, and pickerData() refills the
 * held MediaModel list. Each builder method returns this, so calls chain. Only type, min and max
 * are written to a parcel, so an object rebuilt from one keeps the default request code and an
 * empty list.
 */
package com.jaltarix.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class PickerMediaParameter implements Parcelable {
    public static final int DEFAULT_REQUEST_CODE = 1001;

    public static final int RESULT_OK = 1000;

    public static final int TYPE_PICTURE = 1;

    public static final int TYPE_VIDEO = 2;

    public static final int TYPE_AUDIO = 3;

    public static final String PICKER_MEDIA = "PickerMediaOptions";

    public static final String PICKER_MEDIA_DATA = "PickerMedia";

    public static final Creator<PickerMediaParameter> CREATOR = new Creator<PickerMediaParameter>() {
        @Override
        public PickerMediaParameter createFromParcel(Parcel parcel) {
            return new PickerMediaParameter(parcel);
        }

        @Override
        public PickerMediaParameter[] newArray(int size) {
            return new PickerMediaParameter[size];
        }
    };

    /**
     * A new object is a picture request for exactly one item, with min and max both 1, until the
     * builder methods change it.
     */
    private int type = TYPE_PICTURE;

    private int min = 1;

    private int max = 1;

    private int requestCode = DEFAULT_REQUEST_CODE;

    /**
     * Created once and final, so getPickerData always returns this same list, and pickerData()
     * refills it in place instead of replacing it.
     */
    private final ArrayList<MediaModel> pickerData = new ArrayList<>();

    public PickerMediaParameter() {
    }

    protected PickerMediaParameter(Parcel in) {
        this.type = in.readInt();
        this.min = in.readInt();
        this.max = in.readInt();
    }

    public PickerMediaParameter audio() {
        this.type = TYPE_AUDIO;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getMax() {
        return max;
    }

    public int getMin() {
        return min;
    }

    public ArrayList<MediaModel> getPickerData() {
        return pickerData;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public int getType() {
        return type;
    }

    public PickerMediaParameter max(int max) {
        this.max = max;
        return this;
    }

    public PickerMediaParameter min(int min) {
        this.min = min;
        return this;
    }

    /**
     * Copies the given elements, so later edits to the caller's list do not reach this object. The
     * list is cleared before addAll, so a null argument throws only after the old items are
     * already gone.
     */
    public PickerMediaParameter pickerData(List<MediaModel> data) {
        pickerData.clear();
        pickerData.addAll(data);
        return this;
    }

    public PickerMediaParameter picture() {
        this.type = TYPE_PICTURE;
        return this;
    }

    public PickerMediaParameter requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public PickerMediaParameter video() {
        this.type = TYPE_VIDEO;
        return this;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.type);
        parcel.writeInt(this.min);
        parcel.writeInt(this.max);
    }
}
