/*
 * Holds an option with a title, subtitle, id and two Boolean flags, and passes it through a
 * Parcel. Each flag is written as one byte: 2 for null, 1 for true and 0 for false. The Parcel
 * constructor reads the fields back in the order writeToParcel writes them. For example, checked =
 * null is written as 2 and read back as null.
 */
package com.pritarex.vendorapp.filterscreen.model;

import android.os.Parcel;
import android.os.Parcelable;

public class FilterOption implements Parcelable {
    public String title;
    public String subtitle;
    public int id;
    /**
     * Both flags start as false but may hold null, which writeToParcel keeps as the byte 2.
     */
    public Boolean checked = false;
    public Boolean excluded = false;

    public FilterOption() {
    }

    protected FilterOption(Parcel in) {
        id = in.readInt();
        title = in.readString();
        subtitle = in.readString();
        byte tmpChecked = in.readByte();
        // Any byte other than 2 or 0 reads as true, so a written 1 comes back as true.
        checked = tmpChecked == 2 ? null : tmpChecked != 0;
        byte tmpExcluded = in.readByte();
        excluded = tmpExcluded == 2 ? null : tmpExcluded != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(subtitle);
        // Both flags are boxed Booleans, so null is checked before unboxing to avoid a
        // NullPointerException.
        if (checked == null) {
            dest.writeByte((byte) 2);
        } else {
            dest.writeByte((byte) (checked ? 1 : 0));
        }
        if (excluded == null) {
            dest.writeByte((byte) 2);
        } else {
            dest.writeByte((byte) (excluded ? 1 : 0));
        }
    }

    public static final Parcelable.Creator<FilterOption> CREATOR = new Parcelable.Creator<FilterOption>() {
        public FilterOption parseParcel(Parcel in) {
            return new FilterOption(in);
        }

        @Override
        public FilterOption createFromParcel(Parcel source) {
            return parseParcel(source);
        }

        public FilterOption[] createArray(int size) {
            return new FilterOption[size];
        }

        @Override
        public FilterOption[] newArray(int size) {
            return createArray(size);
        }
    };
}
