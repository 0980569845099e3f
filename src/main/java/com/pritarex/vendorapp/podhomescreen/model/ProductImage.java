/*
 * Holds one extra image URL and its colour string for a product, and carries them through a Parcel
 * as two strings. The Parcel constructor must read imageUrl first and then androidColor, the order
 * in which writeToParcel writes them.
 */
package com.pritarex.vendorapp.podhomescreen.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ProductImage implements Parcelable {
    public static final Parcelable.Creator<ProductImage> CREATOR = new Parcelable.Creator<ProductImage>() {
        @Override
        public ProductImage createFromParcel(Parcel in) { return new ProductImage(in); }
        @Override
        public ProductImage[] newArray(int size) { return new ProductImage[size]; }
    };

    public String androidColor;
    public String imageUrl;

    public ProductImage() {
        imageUrl = null;
        androidColor = null;
    }

    protected ProductImage(Parcel in) {
        imageUrl = in.readString();
        androidColor = in.readString();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageUrl);
        dest.writeString(androidColor);
    }
}
