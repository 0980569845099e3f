/*
 * Holds one label and value pair for a report cell and can be written to a Parcel. writeToParcel
 * and the Parcel constructor both use the order label, then value, and the two must stay in step
 * for an item to be read back correctly.
 */
package com.pritarex.vendorapp.gcuserreportscreen.task;

import android.os.Parcel;
import android.os.Parcelable;

public class ReportItem implements Parcelable {
    public String label;
    public String value;

    public ReportItem(Parcel in) {
        label = in.readString();
        value = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeString(value);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the item carries only two strings and no special objects.
        return 0;
    }

    public static final Parcelable.Creator<ReportItem> CREATOR = new Parcelable.Creator<ReportItem>() {
        public ReportItem createFromParcel(Parcel in) {
            return new ReportItem(in);
        }

        public ReportItem[] newArray(int size) {
            return new ReportItem[size];
        }
    };


    public ReportItem(String label,String value){
        this.label=label;
        this.value=value;
    }
}
