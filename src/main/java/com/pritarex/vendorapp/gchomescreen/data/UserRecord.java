/*
 * Holds one user row, built either from a server JSON member or from an Android Parcel: name, id,
 * check-in and check-out times and addresses, location, flags and display fields. The JSON
 * constructor fills a few fields from the server and gives the rest defaults. writeToParcel and
 * the Parcel constructor copy all eighteen fields in one fixed order so that a record can be
 * passed between components. The no-argument constructor leaves every field at its Java default.
 */
package com.pritarex.vendorapp.gchomescreen.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRecord implements Parcelable {

    public String checkInAddress;
    public String checkOutAddress;
    public String userName;
    public double latitude;
    public double longitude;
    public int userId;
    public String checkInTime;
    public String checkOutTime;
    public String note;
    public String remark;
    public boolean isCheckedIn,isSuperAdmin;
    public int geoFenceId;
    public boolean isSelected;
    public String inviteStatus, mobileNo, report;
    public int rowNumber;



    /**
     * Reads five keys and throws JSONException if any is missing or of the wrong type; remark,
     * inviteStatus, mobileNo and report stay null, isCheckedIn and isSelected false, and rowNumber
     * 0.
     */
    public UserRecord (JSONObject jObject) throws JSONException {
        checkInAddress = "-";
        checkOutAddress = "-";
        userName =jObject.getString("UserName");
        latitude = 0;
        longitude = 0;
        userId = jObject.getInt("UserId");
        checkInTime =jObject.getString("CheckInTime");
        checkOutTime = jObject.getString("CheckOutTime");
        note = "";
        isSuperAdmin = jObject.getBoolean("IsSuperAdmin");
        geoFenceId = -1;
    }
    /**
     * Reads in exactly the order writeToParcel writes; adding, removing or reordering a field on
     * one side only shifts every later value.
     */
    protected UserRecord(Parcel in) {
        checkInAddress = in.readString();
        checkOutAddress = in.readString();
        userName = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        userId = in.readInt();
        checkInTime = in.readString();
        checkOutTime = in.readString();
        note = in.readString();
        remark = in.readString();
        // Booleans travel as one byte each, and any nonzero byte reads back as true.
        isCheckedIn = in.readByte() != 0;
        isSuperAdmin = in.readByte() != 0;
        geoFenceId = in.readInt();
        isSelected = in.readByte() != 0;
        inviteStatus = in.readString();
        mobileNo = in.readString();
        report = in.readString();
        rowNumber = in.readInt();
    }

    public static final Creator<UserRecord> CREATOR = new Creator<UserRecord>() {
        @Override
        public UserRecord createFromParcel(Parcel in) {
            return new UserRecord(in);
        }

        @Override
        public UserRecord[] newArray(int size) {
            return new UserRecord[size];
        }
    };

    /**
     * Unlike the JSON constructor, this leaves geoFenceId at 0 rather than -1 and both addresses
     * null rather than "-".
     */
    public UserRecord() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(checkInAddress);
        parcel.writeString(checkOutAddress);
        parcel.writeString(userName);
        parcel.writeDouble(latitude);
        parcel.writeDouble(longitude);
        parcel.writeInt(userId);
        parcel.writeString(checkInTime);
        parcel.writeString(checkOutTime);
        parcel.writeString(note);
        parcel.writeString(remark);
        parcel.writeByte((byte) (isCheckedIn ? 1 : 0));
        parcel.writeByte((byte) (isSuperAdmin ? 1 : 0));
        parcel.writeInt(geoFenceId);
        parcel.writeByte((byte) (isSelected ? 1 : 0));
        parcel.writeString(inviteStatus);
        parcel.writeString(mobileNo);
        parcel.writeString(report);
        parcel.writeInt(rowNumber);
    }
}
