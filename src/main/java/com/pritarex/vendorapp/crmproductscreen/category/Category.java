/*
 * Holds one product category, built either from a server JSON object or from a Parcel, and written
 * back to a Parcel so it can pass between Android components. The JSON constructor fills only the
 * id, parent id and name. imagePath, active and localizedName keep their defaults (null, false,
 * null) until a caller sets them, as ChildCategoryLoader does.
 */
package com.pritarex.vendorapp.crmproductscreen.category;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class Category implements Parcelable {
    public int categoryId;
    public int parentId;
    public String name;
    public String imagePath;
    public boolean active;
    public String localizedName;

    public Category() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Changing one side without
     * the other shifts every later field.
     */
    public Category(Parcel in) {
        this.categoryId = in.readInt();
        this.parentId = in.readInt();
        this.name = in.readString();
        this.imagePath = in.readString();
        this.active = in.readByte() != 0;
        this.localizedName = in.readString();
    }

    public Category(JSONObject jsonData) throws JSONException {
        this.categoryId = jsonData.getInt("CategoryId");
        this.parentId = jsonData.getInt("ParentId");
        this.name = jsonData.getString("Name");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.categoryId);
        dest.writeInt(this.parentId);
        dest.writeString(this.name);
        dest.writeString(this.imagePath);
        // active travels as a single byte: 1 for true, 0 for false.
        dest.writeByte((byte) (this.active ? 1 : 0));
        dest.writeString(this.localizedName);
    }

    public static final Creator<Category> CREATOR = new Creator() {
        @Override
        public Category createFromParcel(Parcel source) {
            return new Category(source);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };
}
