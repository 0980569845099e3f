/*
 * Holds one archive filter option, an integer id and a display label, and makes it Parcelable so
 * Android can flatten it into a Parcel and rebuild it through CREATOR.
 */
package com.pritarex.vendorapp.taskfilterscreen.archive;

import android.os.Parcel;
import android.os.Parcelable;

public class ArchiveFilterItem implements Parcelable {

    public int filterId;
    public String label;

    public static final Creator<ArchiveFilterItem> CREATOR = new Creator<ArchiveFilterItem>() {
        @Override
        public ArchiveFilterItem createFromParcel(Parcel source) {
            return new ArchiveFilterItem(source);
        }

        @Override
        public ArchiveFilterItem[] newArray(int size) {
            return new ArchiveFilterItem[size];
        }
    };


    public ArchiveFilterItem() {

    }

    /**
     * Reads the fields in the same order writeToParcel writes them, id first and then label;
     * changing one order without the other would swap the values on the way back.
     */
    protected ArchiveFilterItem(Parcel in) {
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
