/*
 * Carries one contact's details in several shapes: a phone contact with a cleaned number, a server
 * user read from JSON, and an invite-list entry. The setters turn null into an empty string.
 * setRawName and setPhoneNumber also copy their cleaned value into userName and mobileNo, so both
 * groups of fields agree. Parcelling writes a fixed subset of fields in a fixed order that the
 * Parcel constructor reads back in the same order. status, the extra fields, id, name, colorCode
 * and selected are not written and come back with their initial values.
 */
package com.pritarex.vendorapp.global.util;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactInfo implements Parcelable {

    public String displayName = "";
    private String rawName = "";
    public String phoneNumber = "";
    private String secondaryText = "";
    public String label = "";
    private String detail = "";

    /**
     * Starts as "NA" and is not carried through a Parcel, so an unparcelled copy always has "NA"
     * here.
     */
    public String status = "NA";
    public int extraInt1;
    public int extraInt2;
    public String extraText1;
    public String extraText2;

    public boolean active = false;
    
    public int companyId;
    public int userId; 
    public String userName;
    public String mobileNo;
    public boolean enabled; 
    public String deviceId;
    // a contact of the invite list
    public String id, name, colorCode;
    public boolean selected;

    public ContactInfo() {

    }

    /**
     * Reads the four keys in order and stops at the first missing or mistyped one, with the
     * exception only printed. For example, with no "UserName" key, companyId and userId are set
     * but userName and mobileNo stay null.
     */
    public ContactInfo(JSONObject json)  {

        try {
            companyId=json.getInt("CompanyId");
            userId=json.getInt("UserId");
            userName=json.getString("UserName");
            mobileNo=json.getString("MobileNo");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        if (displayName != null) {
            this.displayName = displayName;
        } else {
            this.displayName = "";
        }
    }

    public String getRawName() {
        return rawName;
    }

    public void setRawName(String rawName) {
        if (rawName != null) {
            this.rawName = rawName;
            // Removes every U+F8FF character; userName below gets the same cleaned text, so both
            // name fields match.
            this.rawName = this.rawName.replace("\uf8ff", "");
            userName=rawName;
            userName=userName.replace("\uf8ff", "");
        } else {
            this.rawName = "";
            userName="";
        }
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * Strips '-', '+', '(', ')' and whitespace, then keeps only three shapes that reduce to ten
     * characters starting with 7, 8 or 9. Ten characters are kept as they are, eleven with a
     * leading '0' lose it, and twelve with a leading "91" lose both. Anything else becomes "na",
     * null becomes "", and the result is copied into mobileNo. Only length and leading characters
     * are checked. Example: "+91 98765-43210" strips to "919876543210" (12 long, "91" then '9')
     * and becomes "9876543210".
     */
    public void setPhoneNumber(String phoneNumber) {
        if (phoneNumber != null) {
        	
            this.phoneNumber = phoneNumber;
            this.phoneNumber = this.phoneNumber.replace("-", "");
            this.phoneNumber = this.phoneNumber.replace("+", "");
            this.phoneNumber = this.phoneNumber.replace("(", "");
            this.phoneNumber = this.phoneNumber.replace(")", "");
            this.phoneNumber = this.phoneNumber.replaceAll("\\s+","");
            this.phoneNumber.trim();

            if (this.phoneNumber.length() == 10 && (this.phoneNumber.charAt(0) == '9' ||  this.phoneNumber.charAt(0) == '8' ||  this.phoneNumber.charAt(0) == '7')) {
            	this.phoneNumber.trim();
            }
            else if (this.phoneNumber.length() == 11 && (this.phoneNumber.charAt(1) == '9' ||  this.phoneNumber.charAt(1) == '8' ||  this.phoneNumber.charAt(1) == '7') && this.phoneNumber.charAt(0) == '0') {
            	this.phoneNumber = this.phoneNumber.substring(1);
            	this.phoneNumber.trim();
            }
            else if (this.phoneNumber.length() == 12 && (this.phoneNumber.charAt(2) == '9' ||  this.phoneNumber.charAt(2) == '8' ||  this.phoneNumber.charAt(2) == '7') && this.phoneNumber.charAt(0) == '9' && this.phoneNumber.charAt(1) == '1') {
            	this.phoneNumber = this.phoneNumber.substring(2);
            	this.phoneNumber.trim();
            }
            else {
            	this.phoneNumber = "na";
            }
        } else {
            this.phoneNumber = "";
        }
        mobileNo=this.phoneNumber;
    }

    public String getSecondaryText() {
        return secondaryText;
    }

    public void setSecondaryText(String secondaryText) {
        if (secondaryText != null) {
            this.secondaryText = secondaryText;
        } else {
            this.secondaryText = "";
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        if (label != null) {
            this.label = label;
        } else {
            this.label = "";
        }
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        if (detail != null) {
            this.detail = detail;
        } else {
            this.detail = "";
        }
    }

    /**
     * Field order here must match the Parcel constructor exactly; the two booleans go as single
     * bytes, 1 for true and 0 for false.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(displayName);
        dest.writeString(rawName);
        dest.writeString(phoneNumber);
        dest.writeString(secondaryText);
        dest.writeString(label);
        dest.writeString(detail);
        dest.writeByte((byte) (active ? 1 : 0));

        dest.writeString(deviceId);
        dest.writeInt(companyId);
        dest.writeInt( userId);
        dest.writeString(userName);
        dest.writeString(mobileNo);
        dest.writeByte((byte) (enabled ? 1 : 0));
    }

    /**
     * The create and createArray helpers give typed results; the raw Creator overrides just
     * forward to them.
     */
    public static final Parcelable.Creator<ContactInfo> CREATOR = new Parcelable.Creator() {
        public ContactInfo create(Parcel in) {
            return new ContactInfo(in);
        }

        public ContactInfo[] createArray(int size) {
            return new ContactInfo[size];
        }

        @Override
        public Object createFromParcel(Parcel in) {
            return create(in);
        }

        @Override
        public Object[] newArray(int size) {
            return createArray(size);
        }
    };

    /**
     * Reads in the same order writeToParcel writes, so any field added to one must be added at the
     * same position in the other.
     */
    protected ContactInfo(Parcel in) {
        displayName = in.readString();
        rawName = in.readString();
        phoneNumber = in.readString();
        secondaryText = in.readString();
        label = in.readString();
        detail = in.readString();
        active = in.readByte() != 0;

        deviceId = in.readString();
        companyId = in.readInt();
        userId = in.readInt();
        userName = in.readString();
        mobileNo = in.readString();
        enabled = in.readByte() != 0;
    }
}
