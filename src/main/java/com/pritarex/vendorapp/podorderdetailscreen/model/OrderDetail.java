/*
 * Holds one line item of an order, built from one JSON object by OrderDetailParser and shown by
 * the detail screen's adapter. It can also travel in a Parcel. The Parcel constructor and
 * writeToParcel must read and write the same fields in the same order, because a Parcel carries no
 * field names.
 */
package com.pritarex.vendorapp.podorderdetailscreen.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetail implements Parcelable {

    public String categoryName, name, orderDate, orderRemark,productName,productRemark,thumbnailImage,productCode;
    public int orderDetailId,orderMasterId,productId,quantity;
    public double orderTotal,price,productShippingCharge;

    /**
     * Reads in exactly the order that writeToParcel writes, so adding or moving a field means
     * changing both methods.
     */
    protected OrderDetail(Parcel in) {
        categoryName = in.readString();
        name = in.readString();
        orderDate = in.readString();
        orderDetailId = in.readInt();
        orderMasterId = in.readInt();
        orderRemark = in.readString();
        orderTotal = in.readDouble();
        price = in.readDouble();
        productId = in.readInt();
        productName = in.readString();
        productRemark = in.readString();
        quantity = in.readInt();
        productShippingCharge = in.readDouble();
        thumbnailImage = in.readString();
        productCode = in.readString();
    }

    /**
     * Android uses this to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<OrderDetail> CREATOR = new Creator<OrderDetail>() {
        @Override
        public OrderDetail createFromParcel(Parcel in) {
            return new OrderDetail(in);
        }

        @Override
        public OrderDetail[] newArray(int size) {
            return new OrderDetail[size];
        }
    };

    /**
     * Each getter throws if its key is missing or has the wrong type, and the catch ends the
     * sequence at that point. For example, if "Price" is missing, the fields from categoryName to
     * orderTotal are set, while price and every later field stay null or 0. The last key is read
     * as lowercase "productcode".
     */
    public OrderDetail(JSONObject data){

        try{
            this.categoryName = data.getString("CategoryName");
            this.name = data.getString("Name");
            this.orderDate = data.getString("OrderDate");
            this.orderDetailId = data.getInt("OrderDetailId");
            this.orderMasterId = data.getInt("OrderMasterId");
            this.orderRemark = data.getString("OrderRemark");
            this.orderTotal = data.getDouble("OrderTotal");
            this.price = data.getDouble("Price");
            this.productId = data.getInt("ProductId");
            this.productName = data.getString("ProductName");
            this.productRemark = data.getString("ProductRemark");
            this.quantity = data.getInt("Quantity");
            this.productShippingCharge = data.getDouble("ProductShippingCharge");
            this.thumbnailImage = data.getString("ThumbnailImage");
            this.productCode = data.getString("productcode");
        }catch(JSONException ex){
            ex.printStackTrace();
        }
    }
    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written to the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(categoryName);
        dest.writeString(name);
        dest.writeString(orderDate);
        dest.writeInt(orderDetailId);
        dest.writeInt(orderMasterId);
        dest.writeString(orderRemark);
        dest.writeDouble(orderTotal);
        dest.writeDouble(price);
        dest.writeInt(productId);
        dest.writeString(productName);
        dest.writeString(productRemark);
        dest.writeInt(quantity);
        dest.writeDouble(productShippingCharge);
        dest.writeString(thumbnailImage);
        dest.writeString(productCode);
    }

}
