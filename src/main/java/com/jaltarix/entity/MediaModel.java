/*
 * An immutable record of a media file's path, formatted duration and kind flag, passed between
 * screens as a Parcelable. Identity is the path alone: equals and hashCode ignore duration and
 * flag, so two entries with the same path count as one item even if their kinds differ.
 */
package com.jaltarix.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * One picture, video or audio file on the device; two models of the same path are equal.
 */
public class MediaModel implements Parcelable {

    /**
     * The values for flag; MediaQuery sets one per collection it queries.
     */
    public static final int FLAG_PICTURE = 0;
    public static final int FLAG_AUDIO = 1;
    public static final int FLAG_VIDEO = 2;

    public static final Creator<MediaModel> CREATOR = new Creator<MediaModel>() {
        @Override
        public MediaModel createFromParcel(Parcel parcel) {
            return new MediaModel(parcel.readString(), parcel.readString(), parcel.readInt());
        }

        @Override
        public MediaModel[] newArray(int size) {
            return new MediaModel[size];
        }
    };

    private final String path;
    private final String duration;
    private final int flag;

    public MediaModel(String path, String duration, int flag) {
        this.path = path;
        this.duration = duration;
        this.flag = flag;
    }

    public String getPath() {
        return path;
    }

    /** The play time as "mm:ss"; empty for a picture. */
    public String getDuration() {
        return duration;
    }

    public int getFlag() {
        return flag;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof MediaModel && Objects.equals(path, ((MediaModel) other).path);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(path);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The fields are written in path, duration, flag order, the same order CREATOR reads them
        // back; changing one order without the other mixes up the fields.
        parcel.writeString(path);
        parcel.writeString(duration);
        parcel.writeInt(flag);
    }
}
