/*
 * Holds one admin user row read from server JSON and carries it between screens as a Parcelable.
 * The parcel constructor reads fields in the same order writeToParcel writes them: userId,
 * isExternal, name, email, mobileNo, isAssign, then assigned as one byte.
 */
package com.pritarex.vendorapp.gcadminnotifylistscreen.request;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class AdminUser implements Parcelable {
    public int userId;
    public int isExternal;
    public String name;
    public String email;
    public String mobileNo;
    public int isAssign;
    public boolean assigned;

    /**
     * selected is neither read from JSON nor written to the parcel, so it is false after either
     * path.
     */
    public boolean selected;
    public AdminUser(){

    }
    /**
     * The read order must match writeToParcel; a mismatch shifts every later field.
     */
    protected AdminUser(Parcel in) {
        userId = in.readInt();
        isExternal = in.readInt();
        name = in.readString();
        email = in.readString();
        mobileNo = in.readString();
        isAssign = in.readInt();
        this.assigned = in.readByte()!=0;
    }

    /**
     * Leaves userId and isAssign at 0 and assigned false.
     */
    public AdminUser(String name, String email, String mobileNo,int isExternal) {
        this.name = name;
        this.email = email;
        this.mobileNo = mobileNo;
        this.isExternal = isExternal;
    }

    /**
     * A missing key throws JSONException. assigned follows IsAssign; selected is not read from
     * JSON and starts false.
     */
    public AdminUser(JSONObject jsonObject) throws JSONException {
        userId = jsonObject.getInt("UserId");
        isExternal = jsonObject.getInt("IsExternal");
        name = jsonObject.getString("Name");
        email = jsonObject.getString("Email");
        mobileNo = jsonObject.getString("MobileNo");
        isAssign = jsonObject.getInt("IsAssign");
        assigned = isAssign == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(userId);
        dest.writeInt(isExternal);
        dest.writeString(name);
        dest.writeString(email);
        dest.writeString(mobileNo);
        dest.writeInt(isAssign);
        // Written as 1 or 0 and read back as nonzero, so the boolean survives the round trip.
        dest.writeByte((byte)(assigned?1:0));
    }

    public static final Creator<AdminUser> CREATOR = new Creator<AdminUser>() {
        @Override
        public AdminUser createFromParcel(Parcel in) {
            return new AdminUser(in);
        }

        @Override
        public AdminUser[] newArray(int size) {
            return new AdminUser[size];
        }
    };

}
