/*
 * Holds one palette and lets it travel as a Parcelable, either alone or inside a group's typed
 * palette list. The parcel constructor reads eight fields in exactly the order writeToParcel
 * writes them, with ints and strings interleaved. A field added to or moved in one method must be
 * added or moved the same way in the other. Otherwise every later value is read from the wrong
 * position and the types no longer line up.
 */
package com.jaltarix.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class PaletteModel implements Parcelable {
    public static final Creator<PaletteModel> CREATOR = new Creator<PaletteModel>() {
        @Override
        public PaletteModel createFromParcel(Parcel parcel) {
            return new PaletteModel(parcel);
        }

        @Override
        public PaletteModel[] newArray(int size) {
            return new PaletteModel[size];
        }
    };

    private int paletteId;

    private String title;

    /**
     * Parceled as one plain string; nothing in this class parses or checks its contents.
     */
    private String colors;

    private String keywords;

    private int isFavorite;

    private int groupIndex;

    private String keywordsPinyin;

    private String keywordsEn;

    public PaletteModel() {
    }

    protected PaletteModel(Parcel in) {
        this.paletteId = in.readInt();
        this.title = in.readString();
        this.colors = in.readString();
        this.keywords = in.readString();
        this.isFavorite = in.readInt();
        this.groupIndex = in.readInt();
        this.keywordsPinyin = in.readString();
        this.keywordsEn = in.readString();
    }


    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getColors() {
        return colors;
    }

    public int getGroupIndex() {
        return groupIndex;
    }

    public int getIsFavorite() {
        return isFavorite;
    }

    public String getKeywords() {
        return keywords;
    }

    public String getKeywordsEn() {
        return keywordsEn;
    }

    public String getKeywordsPinyin() {
        return keywordsPinyin;
    }

    public int getPaletteId() {
        return paletteId;
    }

    public String getTitle() {
        return title;
    }

    public void setColors(String colors) {
        this.colors = colors;
    }

    public void setGroupIndex(int groupIndex) {
        this.groupIndex = groupIndex;
    }

    public void setIsFavorite(int isFavorite) {
        this.isFavorite = isFavorite;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setKeywordsEn(String keywordsEn) {
        this.keywordsEn = keywordsEn;
    }

    public void setKeywordsPinyin(String keywordsPinyin) {
        this.keywordsPinyin = keywordsPinyin;
    }

    public void setPaletteId(int paletteId) {
        this.paletteId = paletteId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * A Parcel has no field names, so values are found only by position. The format is one int,
     * three strings, two ints, then two strings, and the constructor above must follow it.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.paletteId);
        parcel.writeString(this.title);
        parcel.writeString(this.colors);
        parcel.writeString(this.keywords);
        parcel.writeInt(this.isFavorite);
        parcel.writeInt(this.groupIndex);
        parcel.writeString(this.keywordsPinyin);
        parcel.writeString(this.keywordsEn);
    }
}
