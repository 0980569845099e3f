/*
 * Holds a named group of post-type colors or shops and passes it through a Parcel. writeToParcel
 * writes id, name and type, then for each list a presence byte: 1 followed by the list, or 0 when
 * the list is null. The Parcel constructor reads the values back in that same order, so the two
 * methods must change together. CREATOR's createFromParcel and newArray hand off to parseParcel
 * and createArray.
 */
package com.pritarex.vendorapp.filterscreen.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.pritarex.vendorapp.assigncolorscreen.model.CategoryColor;
import com.pritarex.vendorapp.shopscreen.sync.ShopInfo;

import java.util.ArrayList;

public class FilterCategory implements Parcelable {
    public String name;
    public int type;
    public int id;
    public ArrayList<CategoryColor> businesses;
    public ArrayList<ShopInfo> shops;

    public FilterCategory() {
    }

    /**
     * The read order must match writeToParcel exactly: id, name, type, then each presence byte and
     * its list.
     */
    protected FilterCategory(Parcel in) {
        id=in.readInt();
        name = in.readString();
        type = in.readInt();

        // A presence byte of 1 means a list follows; anything else leaves the list null, as it was
        // when written.
        if (in.readByte() == 0x01) {
            businesses = new ArrayList<CategoryColor>();
            in.readList(businesses, FilterOption.class.getClassLoader());
        } else {
            businesses = null;
        }

        if (in.readByte() == 0x01) {
            shops = new ArrayList<ShopInfo>();
            in.readList(shops, FilterOption.class.getClassLoader());
        } else {
            shops = null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(type);
        if (businesses == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(businesses);
        }

        if (shops == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(shops);
        }
    }

    /**
     * Android finds this static field by name when rebuilding a FilterCategory from a Parcel.
     */
    public static final Parcelable.Creator<FilterCategory> CREATOR = new Parcelable.Creator<FilterCategory>() {
        public FilterCategory parseParcel(Parcel in) {
            return new FilterCategory(in);
        }

        @Override
        public FilterCategory createFromParcel(Parcel in) {
            return parseParcel(in);
        }

        public FilterCategory[] createArray(int size) {
            return new FilterCategory[size];
        }

        @Override
        public FilterCategory[] newArray(int size) {
            return createArray(size);
        }
    };
}
