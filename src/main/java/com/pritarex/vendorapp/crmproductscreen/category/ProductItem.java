/*
 * Holds one product, filled from a server JSON object, set by hand through the empty constructor,
 * or rebuilt from a Parcel through CREATOR. Several fields come in pairs loaded from one JSON key,
 * so after JSON parsing both names of a pair carry the same value. writeToParcel and the Parcel
 * constructor must move the fields in exactly the same order and with the same types, because a
 * Parcel is read back by position, not by name.
 */
package com.pritarex.vendorapp.crmproductscreen.category;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One catalogue product, as served by CRM/Products and cached in LeadDatabaseHelper. Price and
 * dates stay text. Passed between the product picker and the lead screens as a Parcelable.
 */
public class ProductItem implements Parcelable {

    public int id;
    public int productId;
    public int rowNumber;
    public int categoryId;
    public String name;
    public String productName;
    public String description;
    public String image;
    public String imageUrl;
    public String imageVersion;
    public String skuCode;
    public String price;
    public String createdDate;
    public String modifiedDate;
    /**
     * Not in the JSON, so it is false after parsing; it still travels through the Parcel as one
     * byte.
     */
    public boolean selected;

    /**
     * Leaves every field at zero, null or false, for callers that fill the fields themselves.
     */
    public ProductItem() {
    }

    public ProductItem(JSONObject jsonObject) throws JSONException {
        // id and productId both get Id; below, name/productName, image/imageUrl and
        // modifiedDate/imageVersion likewise share one key each.
        id = productId = jsonObject.getInt("Id");
        rowNumber = jsonObject.getInt("RowNumber");
        categoryId = jsonObject.getInt("CategoryId");
        name = productName = jsonObject.getString("Name");
        description = jsonObject.getString("Description");
        image = imageUrl = jsonObject.getString("Image");
        skuCode = jsonObject.getString("SKUCode");
        price = jsonObject.getString("Price");
        createdDate = jsonObject.getString("CreatedDate");
        // imageVersion takes the modified date, so it changes exactly when ModifiedDate changes.
        modifiedDate = imageVersion = jsonObject.getString("ModifiedDate");
    }

    protected ProductItem(Parcel in) {
        id = in.readInt();
        productId = in.readInt();
        rowNumber = in.readInt();
        categoryId = in.readInt();
        name = in.readString();
        productName = in.readString();
        description = in.readString();
        image = in.readString();
        imageUrl = in.readString();
        imageVersion = in.readString();
        skuCode = in.readString();
        price = in.readString();
        createdDate = in.readString();
        modifiedDate = in.readString();
        // Any nonzero byte reads as true, matching the 1 or 0 that writeToParcel writes.
        selected = in.readByte() != 0;
    }

    public static final Creator<ProductItem> CREATOR = new Creator<ProductItem>() {
        @Override
        public ProductItem createFromParcel(Parcel in) {
            return new ProductItem(in);
        }

        @Override
        public ProductItem[] newArray(int size) {
            return new ProductItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(productId);
        dest.writeInt(rowNumber);
        dest.writeInt(categoryId);
        dest.writeString(name);
        dest.writeString(productName);
        dest.writeString(description);
        dest.writeString(image);
        dest.writeString(imageUrl);
        dest.writeString(imageVersion);
        dest.writeString(skuCode);
        dest.writeString(price);
        dest.writeString(createdDate);
        dest.writeString(modifiedDate);
        dest.writeByte((byte) (selected ? 1 : 0));
    }
}
