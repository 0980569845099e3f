/*
 * Holds one product-of-the-day entry and carries it between components as a Parcelable. An
 * instance is filled in one of two ways: from a server JSON object, after which the loading task
 * sets today and moreImages itself, or rebuilt from a Parcel that writeToParcel produced. The two
 * Parcel methods must read and write the same fields in the same order, because a Parcel stores no
 * field names.
 */
package com.pritarex.vendorapp.podhomescreen.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Product implements Parcelable {
    /**
     * The framework calls this to rebuild a single Product, or to allocate an array of them, from
     * a Parcel.
     */
    public static final Parcelable.Creator<Product> CREATOR = new Parcelable.Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel in) { return new Product(in); }
        @Override
        public Product[] newArray(int size) { return new Product[size]; }
    };

    public String androidColor;
    public String categoryId;
    public String categoryName;
    public String description;
    public boolean isMultiple;
    public String mrp;
    public int maxQty;
    public ArrayList<ProductImage> moreImages;
    public String offerPrice;
    public String productId;
    public String productImage;
    public String productName;
    public String productRemark;
    /**
     * JSON never sets this field, so it stays 0 unless other code assigns it; the Parcel methods
     * carry whatever value it holds.
     */
    public int qtySold = 0;
    public String shippingCharge;
    public String termsAndConditions;
    /**
     * The loading task sets this to 0 or 1 from the JSON Today field.
     */
    public int today;
    public int totalQty;

    public Product() {
        maxQty = 0;
        categoryId = null;
        categoryName = null;
        description = null;
        mrp = null;
        isMultiple = false;
        moreImages = null;
        offerPrice = null;
        productId = null;
        termsAndConditions = null;
        productImage = null;
        productName = null;
        productRemark = null;
        shippingCharge = null;
        totalQty = 0;
        today = 0;
        androidColor = null;
    }

    /**
     * Each field is read by its exact JSON key. A missing key or a wrong type throws
     * JSONException, which is caught and printed. Fields read before the failure keep their
     * values, and the rest stay null, 0 or false. qtySold, today and moreImages are not read here.
     */
    public Product(JSONObject json) {
        super();
        try {
            this.categoryId = json.getString("CategoryId");
            this.categoryName = json.getString("CategoryName");
            this.description = json.getString("Description");
            this.androidColor = json.getString("AndroidColor");
            this.isMultiple = json.getBoolean("IsMultiple");
            this.mrp = json.getString("MRP");
            this.maxQty = json.getInt("MaxQty");
            this.offerPrice = json.getString("OfferPrice");
            this.productId = json.getString("ProductId");

            this.termsAndConditions = json.getString("TermsAndConditions");
            this.productImage = json.getString("ProductImage");

            this.productName = json.getString("ProductName");
            this.productRemark = json.getString("ProductRemark");

            this.shippingCharge = json.getString("ShippingCharge");
            this.totalQty = json.getInt("TotalQty");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them; moving any one read would
     * shift every later value into the wrong field.
     */
    public Product(Parcel in) {
        maxQty = in.readInt();
        this.categoryId = in.readString();
        this.categoryName = in.readString();
        this.description = in.readString();
        this.mrp = in.readString();
        this.isMultiple = in.readByte() != 0;

        // The class loader lets the Bundle recreate its ProductImage entries, and the list is
        // stored under the same ImageDetail key the writer uses.
        Bundle moreImagesBundle = in.readBundle(ProductImage.class.getClassLoader());
        this.moreImages = moreImagesBundle.getParcelableArrayList("ImageDetail");

        this.offerPrice = in.readString();
        this.productId = in.readString();
        this.termsAndConditions = in.readString();
        this.productImage = in.readString();
        this.productName = in.readString();
        this.productRemark = in.readString();
        this.shippingCharge = in.readString();
        totalQty = in.readInt();
        today = in.readInt();
        qtySold = in.readInt();
        this.androidColor = in.readString();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(maxQty);
        dest.writeString(categoryId);
        dest.writeString(categoryName);
        dest.writeString(description);
        dest.writeString(mrp);
        // The boolean is written as one byte, 1 or 0, and the reader turns it back by comparing it
        // against 0.
        dest.writeByte((byte) (isMultiple ? 1 : 0));

        // same order as the Parcel constructor reads it
        Bundle moreImagesBundle = new Bundle();
        moreImagesBundle.putParcelableArrayList("ImageDetail", moreImages);
        dest.writeBundle(moreImagesBundle);

        dest.writeString(offerPrice);
        dest.writeString(productId);
        dest.writeString(termsAndConditions);
        dest.writeString(productImage);
        dest.writeString(productName);
        dest.writeString(productRemark);
        dest.writeString(shippingCharge);
        dest.writeInt(totalQty);
        dest.writeInt(today);
        dest.writeInt(qtySold);
        dest.writeString(androidColor);
    }
}
