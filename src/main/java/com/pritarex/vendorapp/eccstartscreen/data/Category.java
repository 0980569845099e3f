/*
 * Describes one category with its referral fee and a list of ClosingFee entries, filled from the
 * categories response and passable between components as a Parcelable.
 */
package com.pritarex.vendorapp.eccstartscreen.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Category implements Parcelable {
    public String name = "";
    public double referralFees = 0;
    public int categoryId;
    /**
     * Left null by the no-argument constructor; CategoriesTask assigns a new list before adding
     * entries.
     */
    public ArrayList<ClosingFee> closingFees;

    public Category() {
    }

    /**
     * Reads the name, fee, id and then the typed list in the order writeToParcel writes them,
     * rebuilding each entry through ClosingFee.CREATOR.
     */
    protected Category(Parcel in) {
        name = in.readString();
        referralFees = in.readDouble();
        categoryId = in.readInt();
        closingFees = in.createTypedArrayList(ClosingFee.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeDouble(referralFees);
        dest.writeInt(categoryId);
        dest.writeTypedList(closingFees);
    }

    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };
}
