/*
 * Holds a form's title, subtitle, description and its list of LeadStatus questions, and carries
 * them between Android components as a Parcelable. The parcel constructor reads the fields in
 * exactly the order writeToParcel writes them.
 */
package com.pritarex.vendorapp.crmleadrecordmanagementscreen.leadrecord;

import android.os.Parcel;
import android.os.Parcelable;

import com.pritarex.vendorapp.crm.model.LeadStatus;

import java.util.ArrayList;

public class LeadFormData implements Parcelable {
    public String title;
    public String subtitle;
    public String description;
    public ArrayList<LeadStatus> questions;

    public LeadFormData() {
    }

    protected LeadFormData(Parcel in) {
        title = in.readString();
        subtitle = in.readString();
        description = in.readString();
        // A leading marker byte tells whether the list was written or was null
        if (in.readByte() == 0x01) {
            questions = new ArrayList<LeadStatus>();
            in.readList(questions, LeadStatus.class.getClassLoader());
        } else {
            questions = null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeString(description);
        // Writing 0x00 for a null list lets the reader restore null rather than an empty list.
        if (questions == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(questions);
        }
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<LeadFormData> CREATOR = new Parcelable.Creator<LeadFormData>() {
        @Override
        public LeadFormData createFromParcel(Parcel in) {
            return new LeadFormData(in);
        }

        @Override
        public LeadFormData[] newArray(int size) {
            return new LeadFormData[size];
        }
    };
}
