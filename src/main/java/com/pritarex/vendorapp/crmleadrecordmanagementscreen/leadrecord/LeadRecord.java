/*
 * Models one lead transaction entry: a note with its status, author, creation date and
 * coordinates. It is built from a JSON object sent by the server and passed between Android
 * components as a Parcelable. The JSON constructor fills everything except flags, remarks and
 * active, which keep their defaults of 0, null and false unless a parcel supplies them. The parcel
 * constructor must read fields in the same order and types that writeToParcel writes, or every
 * later field is misread.
 */
package com.pritarex.vendorapp.crmleadrecordmanagementscreen.leadrecord;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class LeadRecord implements Parcelable {
    public int rowNumber;
    public int id;
    public String note;
    public int statusId;
    public String status;
    public int userId;
    public String userName;
    public String createdDate;
    public double latitude;
    public double longitude;
    public int flags;
    public boolean productsAvailable;
    public boolean visitForm;
    public String remarks;
    public boolean active;

    public LeadRecord() {
    }

    /**
     * Each get call throws JSONException when a key is absent or has the wrong type, so no partial
     * record is returned. The tasks catch the exception and report code 2.
     */
    public LeadRecord(JSONObject dataJson, boolean forDetail) throws JSONException {
        // Detail responses are read without the product and visit-form flags
        if (forDetail) {
            rowNumber = dataJson.getInt("RowNumber");
            id = dataJson.getInt("Id");
            note = dataJson.getString("Note");
            statusId = dataJson.getInt("StatusId");
            status = dataJson.getString("Status");
            userId = dataJson.getInt("UserId");
            userName = dataJson.getString("UserName");
            createdDate = dataJson.getString("CreatedDate");
            latitude = dataJson.getDouble("Latitude");
            longitude = dataJson.getDouble("Longitude");
        } else {
            rowNumber = dataJson.getInt("RowNumber");
            id = dataJson.getInt("Id");
            note = dataJson.getString("Note");
            statusId = dataJson.getInt("StatusId");
            status = dataJson.getString("Status");
            userId = dataJson.getInt("UserId");
            userName = dataJson.getString("UserName");
            createdDate = dataJson.getString("CreatedDate");
            latitude = dataJson.getDouble("Latitude");
            longitude = dataJson.getDouble("Longitude");
            productsAvailable = dataJson.getBoolean("IsProductsAvailable");
            visitForm = dataJson.getBoolean("IsVisitForm");
        }
    }

    protected LeadRecord(Parcel in) {
        rowNumber = in.readInt();
        id = in.readInt();
        note = in.readString();
        statusId = in.readInt();
        status = in.readString();
        userId = in.readInt();
        userName = in.readString();
        createdDate = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        flags = in.readInt();
        // Booleans come back from single bytes, where any nonzero value means true.
        productsAvailable = in.readByte() != 0x00;
        visitForm = in.readByte() != 0x00;
        remarks = in.readString();
        active = in.readByte() != 0x00;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(rowNumber);
        dest.writeInt(id);
        dest.writeString(note);
        dest.writeInt(statusId);
        dest.writeString(status);
        dest.writeInt(userId);
        dest.writeString(userName);
        dest.writeString(createdDate);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        // this.flags is needed because this method's flags parameter hides the field of the same
        // name.
        dest.writeInt(this.flags);
        // Each boolean goes out as a single byte, 0x01 or 0x00, which the parcel constructor reads
        // back in the same position.
        dest.writeByte((byte) (productsAvailable ? 0x01 : 0x00));
        dest.writeByte((byte) (visitForm ? 0x01 : 0x00));
        dest.writeString(remarks);
        dest.writeByte((byte) (active ? 0x01 : 0x00));
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<LeadRecord> CREATOR = new Parcelable.Creator<LeadRecord>() {
        @Override
        public LeadRecord createFromParcel(Parcel in) {
            return new LeadRecord(in);
        }

        @Override
        public LeadRecord[] newArray(int size) {
            return new LeadRecord[size];
        }
    };
}
