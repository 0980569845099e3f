/*
 * Holds one picked visit date in two text forms and can be passed between components as a
 * Parcelable.
 */
package com.pritarex.vendorapp.crmplanvisitdatescreen.model;

import android.os.Parcel;
import android.os.Parcelable;

public class VisitDate implements Parcelable{

    // Date in MM/dd/yyyy form, as sent to the server
    public String dateValue;
    // Date in MMM,dd,yyyy form, as shown in the list
    public String displayDate;

    public VisitDate(){

    }



    protected VisitDate(Parcel in) {
        dateValue = in.readString();
        displayDate = in.readString();
    }

    public static final Creator<VisitDate> CREATOR = new Creator<VisitDate>() {
        @Override
        public VisitDate createFromParcel(Parcel in) {
            return new VisitDate(in);
        }

        @Override
        public VisitDate[] newArray(int size) {
            return new VisitDate[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields are written in the same order the Parcel constructor reads them. Changing one order
     * without the other swaps the two strings.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(dateValue);
        dest.writeString(displayDate);
    }
}
