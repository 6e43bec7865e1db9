/*
 * Carries a named group of palettes between Android components as a Parcelable. The parcel
 * constructor rebuilds the fields in the same order writeToParcel writes them, so the two methods
 * must change together or later values are read from the wrong slots. A group can hold its own
 * list of groups in homeList. That list is written and read recursively through the same CREATOR,
 * so a whole tree of groups travels in one parcel.
 */
package com.jaltarix.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ColorGroupModel implements Parcelable {
    /**
     * Rebuilds groups from a parcel; the parcel constructor also relies on it for every nested
     * group in homeList.
     */
    public static final Creator<ColorGroupModel> CREATOR = new Creator<ColorGroupModel>() {
        @Override
        public ColorGroupModel createFromParcel(Parcel parcel) {
            return new ColorGroupModel(parcel);
        }

        @Override
        public ColorGroupModel[] newArray(int size) {
            return new ColorGroupModel[size];
        }
    };
    private String name;

    private String sampleColor;

    private int groupId;

    private ArrayList<PaletteModel> paletteModelList;

    private ArrayList<ColorGroupModel> homeList;

    public ColorGroupModel() {
    }

    protected ColorGroupModel(Parcel in) {
        this.name = in.readString();
        this.sampleColor = in.readString();
        this.groupId = in.readInt();
        // A null list passed to writeTypedList is stored as length -1 and comes back here as null,
        // not as an empty list, so callers of the getters must allow for null.
        this.paletteModelList = in.createTypedArrayList(PaletteModel.CREATOR);
        this.homeList = in.createTypedArrayList(ColorGroupModel.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getGroupId() {
        return groupId;
    }

    public ArrayList<ColorGroupModel> getHomeList() {
        return homeList;
    }

    public String getName() {
        return name;
    }

    public ArrayList<PaletteModel> getPaletteModelList() {
        return paletteModelList;
    }

    public String getSampleColor() {
        return sampleColor;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setHomeList(ArrayList<ColorGroupModel> homeList) {
        this.homeList = homeList;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPaletteModelList(ArrayList<PaletteModel> paletteModelList) {
        this.paletteModelList = paletteModelList;
    }

    public void setSampleColor(String sampleColor) {
        this.sampleColor = sampleColor;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.name);
        parcel.writeString(this.sampleColor);
        parcel.writeInt(this.groupId);
        parcel.writeTypedList(this.paletteModelList);
        parcel.writeTypedList(this.homeList);
    }
}
