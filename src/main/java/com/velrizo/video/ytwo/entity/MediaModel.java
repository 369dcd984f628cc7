/*
 * Carries one media file between screens by Parcel or Java serialisation. Its identity is the path
 * alone: flag and duration play no part in equals or hashCode.
 */
package com.velrizo.video.ytwo.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One file from the media store: its path, kind (flag 0 picture, 1 audio, 2 video) and duration
 * text. Two models are equal when their paths are.
 */
public class MediaModel implements Parcelable, Serializable {
    private final String path;
    private final int flag;
    private final String duration;

    public MediaModel(String path, int flag, String duration) {
        this.path = path;
        this.flag = flag;
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public int getFlag() {
        return flag;
    }

    public String getDuration() {
        return duration;
    }

    @Override
    public boolean equals(Object o) {
        // A model whose path is null equals no model.
        return o instanceof MediaModel && path != null && path.equals(((MediaModel) o).path);
    }

    @Override
    public int hashCode() {
        // A null path hashes to 0; equal paths give equal hashes, as equals needs.
        return path == null ? 0 : path.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order path, flag, duration must match the read order in createFromParcel.
        dest.writeString(path);
        dest.writeInt(flag);
        dest.writeString(duration);
    }

    public static final Creator<MediaModel> CREATOR = new Creator<MediaModel>() {
        @Override
        public MediaModel createFromParcel(Parcel in) {
            // Java evaluates the arguments left to right, so the reads follow the write order.
            return new MediaModel(in.readString(), in.readInt(), in.readString());
        }

        @Override
        public MediaModel[] newArray(int size) {
            return new MediaModel[size];
        }
    };
}
