/*
 * Holds one set of cost inputs and results as public fields and lets Android carry it between
 * components as a Parcelable. writeToParcel flattens the fields into a Parcel in a fixed sequence,
 * and the Parcel constructor, reached through CREATOR, reads them back in that same sequence, so
 * the two lists must always be edited together.
 */
package com.pritarex.vendorapp.eccstartscreen.data;

import android.os.Parcel;
import android.os.Parcelable;

public class CalcParams implements Parcelable {
    public String name = "";
    /**
     * Unlike the other numeric fields it has no initializer, so it starts at the Java default of
     * 0, and it is carried as an int rather than a double.
     */
    public int quantity;
    public double unitPrice = 0;
    public double shippingCost = 0;
    public double packagingCost = 0;
    public double taxRate = 0;
    public double discount = 0;
    public double handlingFee = 0;
    public double insuranceCost = 0;
    public double storageFee = 0;
    public double serviceFee = 0;
    public double marketingCost = 0;
    public double platformFee = 0;
    public double miscCost = 0;
    public double totalCost = 0;
    public double netAmount = 0;
    public String note = "";

    /**
     * Android looks up this static field by name to rebuild instances from a Parcel; newArray only
     * allocates an empty typed array.
     */
    public static final Creator<CalcParams> CREATOR = new Creator<CalcParams>() {
        @Override
        public CalcParams createFromParcel(Parcel in) {
            return new CalcParams(in);
        }

        @Override
        public CalcParams[] newArray(int size) {
            return new CalcParams[size];
        }
    };

    public CalcParams() {
    }

    /**
     * Reads the fields by position, with quantity after netAmount and note last rather than in
     * declaration order, mirroring writeToParcel exactly. Adding a field on only one side shifts
     * every later read and yields wrong values.
     */
    protected CalcParams(Parcel in) {
        name = in.readString();
        unitPrice = in.readDouble();
        shippingCost = in.readDouble();
        packagingCost = in.readDouble();
        taxRate = in.readDouble();
        discount = in.readDouble();
        handlingFee = in.readDouble();
        insuranceCost = in.readDouble();
        storageFee = in.readDouble();
        serviceFee = in.readDouble();
        marketingCost = in.readDouble();
        platformFee = in.readDouble();
        miscCost = in.readDouble();
        totalCost = in.readDouble();
        netAmount = in.readDouble();
        quantity = in.readInt();
        note = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeDouble(unitPrice);
        dest.writeDouble(shippingCost);
        dest.writeDouble(packagingCost);
        dest.writeDouble(taxRate);
        dest.writeDouble(discount);
        dest.writeDouble(handlingFee);
        dest.writeDouble(insuranceCost);
        dest.writeDouble(storageFee);
        dest.writeDouble(serviceFee);
        dest.writeDouble(marketingCost);
        dest.writeDouble(platformFee);
        dest.writeDouble(miscCost);
        dest.writeDouble(totalCost);
        dest.writeDouble(netAmount);
        dest.writeInt(quantity);
        dest.writeString(note);
    }
}
