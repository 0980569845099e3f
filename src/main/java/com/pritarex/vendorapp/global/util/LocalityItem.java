/*
 * Holds one locality entry as public fields, including a selection flag. It is Parcelable so it
 * can be put into a Bundle and rebuilt on the other side. The constructor that takes a Parcel
 * reads the values back in the same sequence that writeToParcel writes them.
 */
package com.pritarex.vendorapp.global.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A locality of the locality list; handed to the picker in its arguments.
 */
public class LocalityItem implements Parcelable {

    public int id;
    public int localityId;
    public int cityId;
    public int parentId;
    public int state;
    public int itemType;
    /**
     * selected travels through the Parcel as an int, 1 for true and 0 for false, because it is
     * written with writeInt.
     */
    public boolean selected;
    public String name;
    public String localityName;
    public String initials;
    public String color;
    public String colorHex;
    public String badge;

    public LocalityItem() {
    }

    /**
     * The read order here must mirror writeToParcel field for field. If one side changes and the
     * other does not, every later value shifts into the wrong field.
     */
    protected LocalityItem(Parcel in) {
        id = in.readInt();
        localityId = in.readInt();
        cityId = in.readInt();
        parentId = in.readInt();
        state = in.readInt();
        itemType = in.readInt();
        // Any nonzero int reads back as true, matching the 1 that writeToParcel writes.
        selected = in.readInt() != 0;
        name = in.readString();
        localityName = in.readString();
        initials = in.readString();
        color = in.readString();
        colorHex = in.readString();
        badge = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(localityId);
        dest.writeInt(cityId);
        dest.writeInt(parentId);
        dest.writeInt(state);
        dest.writeInt(itemType);
        dest.writeInt(selected ? 1 : 0);
        dest.writeString(name);
        dest.writeString(localityName);
        dest.writeString(initials);
        dest.writeString(color);
        dest.writeString(colorHex);
        dest.writeString(badge);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild single items and arrays from a Parcel, such as when a picker
     * receives the list in its arguments.
     */
    public static final Creator<LocalityItem> CREATOR = new Creator<LocalityItem>() {
        @Override
        public LocalityItem createFromParcel(Parcel in) {
            return new LocalityItem(in);
        }

        @Override
        public LocalityItem[] newArray(int size) {
            return new LocalityItem[size];
        }
    };
}
