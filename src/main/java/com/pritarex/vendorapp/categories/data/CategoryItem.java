/*
 * Holds one category and its business category, and carries them between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor must handle the four fields in the same
 * order: id, name, business id, business name. checked is not written to the parcel, so an item
 * read back from one starts unchecked.
 */
package com.pritarex.vendorapp.categories.data;

import android.os.Parcel;
import android.os.Parcelable;

public class CategoryItem implements Parcelable {
    public int categoryId;
    public String name;
    public int businessCategoryId;
    public String businessCategoryName;
    public Boolean checked = false;

    protected CategoryItem(Parcel in) {
        categoryId = in.readInt();
        name = in.readString();
        businessCategoryId = in.readInt();
        businessCategoryName = in.readString();
    }

    public CategoryItem(){

    }
    /**
     * The framework uses this to rebuild single items and arrays of items from a parcel.
     */
    public static final Creator<CategoryItem> CREATOR = new Creator<CategoryItem>() {
        @Override
        public CategoryItem createFromParcel(Parcel in) {
            return new CategoryItem(in);
        }

        @Override
        public CategoryItem[] newArray(int size) {
            return new CategoryItem[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(categoryId);
        dest.writeString(name);
        dest.writeInt(businessCategoryId);
        dest.writeString(businessCategoryName);
    }
}
