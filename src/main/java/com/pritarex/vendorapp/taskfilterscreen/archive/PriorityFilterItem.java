/*
 * Carries one priority filter choice, an integer id and its label, and implements Parcelable so
 * the pair can be written to and recreated from an Android Parcel.
 */
package com.pritarex.vendorapp.taskfilterscreen.archive;

import android.os.Parcel;
import android.os.Parcelable;

public class PriorityFilterItem implements Parcelable {

    public int filterId;
    public String label;

    public static final Creator<PriorityFilterItem> CREATOR = new Creator<PriorityFilterItem>() {
        @Override
        public PriorityFilterItem createFromParcel(Parcel source) {
            return new PriorityFilterItem(source);
        }

        @Override
        public PriorityFilterItem[] newArray(int size) {
            return new PriorityFilterItem[size];
        }
    };


    public PriorityFilterItem() {

    }

    /**
     * Field order must mirror writeToParcel, int then string; reading them in a different order
     * would misread the data.
     */
    protected PriorityFilterItem(Parcel in) {
        filterId = in.readInt();
        label = in.readString();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(filterId);
        dest.writeString(label);
    }
}
