/*
 * Holds the three numbers read from one listClosingFees entry of a category and parcels them, so
 * that a Category can carry its list through writeTypedList.
 */
package com.pritarex.vendorapp.eccstartscreen.data;

import android.os.Parcel;
import android.os.Parcelable;

public class ClosingFee implements Parcelable {
    public double initialValue = 0;
    public double finalValue = 0;
    public double closingFees = 0;

    public ClosingFee() {
    }

    /**
     * Reads the three doubles in the order writeToParcel writes them. Because all three fields are
     * doubles, swapping the order on either side would exchange values silently rather than fail.
     */
    protected ClosingFee(Parcel in) {
        initialValue = in.readDouble();
        finalValue = in.readDouble();
        closingFees = in.readDouble();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(initialValue);
        dest.writeDouble(finalValue);
        dest.writeDouble(closingFees);
    }

    public static final Creator<ClosingFee> CREATOR = new Creator<ClosingFee>() {
        @Override
        public ClosingFee createFromParcel(Parcel in) {
            return new ClosingFee(in);
        }

        @Override
        public ClosingFee[] newArray(int size) {
            return new ClosingFee[size];
        }
    };
}
