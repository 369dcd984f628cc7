/*
 * Describes a pick request handed to the picker inside an Intent: built with chained setters,
 * flattened to a Parcel and rebuilt by CREATOR. Only video() sets the kind; a new parameter has
 * type 0.
 */
package com.velrizo.video.ytwo.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * What PickerMediaActivity lets the user pick: the kind (1 picture, 2 video, anything else audio),
 * how many (min to max, one by default), the caller's request code and the items picked before.
 */
public class PickerMediaParameter implements Parcelable {
    private int type;
    /**
     * With min and max left at 1, exactly one item is asked for.
     */
    private int min = 1;
    private int max = 1;
    private int requestCode;
    /**
     * getPickerData returns this list itself, not a copy, so items added through it go with the
     * next parcel.
     */
    private ArrayList<MediaModel> pickerData = new ArrayList<>();

    public PickerMediaParameter() {
    }

    public PickerMediaParameter video() {
        type = 2;
        return this;
    }

    public PickerMediaParameter min(int min) {
        this.min = min;
        return this;
    }

    public PickerMediaParameter max(int max) {
        this.max = max;
        return this;
    }

    public PickerMediaParameter requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public int getType() {
        return type;
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public ArrayList<MediaModel> getPickerData() {
        return pickerData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as type, min, max, requestCode, list; createFromParcel reads in the same order,
        // so a new field must take the same position in both.
        dest.writeInt(type);
        dest.writeInt(min);
        dest.writeInt(max);
        dest.writeInt(requestCode);
        dest.writeTypedList(pickerData);
    }

    public static final Creator<PickerMediaParameter> CREATOR = new Creator<PickerMediaParameter>() {
        @Override
        public PickerMediaParameter createFromParcel(Parcel in) {
            PickerMediaParameter parameter = new PickerMediaParameter();
            parameter.type = in.readInt();
            parameter.min = in.readInt();
            parameter.max = in.readInt();
            parameter.requestCode = in.readInt();
            // Replaces the default empty list; createTypedArrayList rebuilds each item with
            // MediaModel.CREATOR.
            parameter.pickerData = in.createTypedArrayList(MediaModel.CREATOR);
            return parameter;
        }

        @Override
        public PickerMediaParameter[] newArray(int size) {
            return new PickerMediaParameter[size];
        }
    };
}
