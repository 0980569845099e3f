/*
 * Describes a lead status. statusId, status, displayText and isActionPoint come from JSON, the
 * picker fields come from the local database, and getColor maps the one-letter status code to a
 * display color. Only the first seven fields, statusId through flagged, are parceled. id, name,
 * shortName, colorCode and isSelected come back at their defaults after a Parcel round trip.
 */
package com.pritarex.vendorapp.crm.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class LeadStatus implements Parcelable {

    public int statusId;
    public String status;
    public String displayText;
    public boolean isActionPoint;
    public String note;
    public String statusCode;
    public boolean flagged;
    // Filled by LeadDatabaseHelper.getStatuses for the pickers.
    public int id;
    public String name;
    public String shortName;
    public String colorCode;
    public boolean isSelected;

    public LeadStatus() {

    }

    /**
     * Reads the same seven fields in writeToParcel's order.
     */
    protected LeadStatus(Parcel in) {
        statusId = in.readInt();
        status = in.readString();
        displayText = in.readString();
        isActionPoint = in.readByte() != 0;
        note = in.readString();
        statusCode = in.readString();
        flagged = in.readByte() != 0;
    }

    public static final Creator<LeadStatus> CREATOR = new Creator<LeadStatus>() {
        @Override
        public LeadStatus createFromParcel(Parcel in) {
            return new LeadStatus(in);
        }

        @Override
        public LeadStatus[] newArray(int size) {
            return new LeadStatus[size];
        }
    };

    /**
     * Reads only four keys. note, statusCode and flagged stay null or false, so statusCode must be
     * assigned before getColor is called.
     */
    public LeadStatus(JSONObject jsonObject)
    throws JSONException {
        statusId = jsonObject.getInt("StatusId");
        status = jsonObject.getString("Status");
        displayText = jsonObject.getString("DisplayText");
        isActionPoint = jsonObject.getBoolean("IsActionPoint");
    }
    public String getColorCode() {
        return colorCode;
    }

    public String getColor() {
        String color = "#03A9F4";
        // Surrounding spaces are trimmed, so " N " matches N. Codes other than the six listed, and
        // O itself, give the default #03A9F4.
        switch (statusCode.trim()){
            case "N":
                color =  "#C294FC";
                break;
            case "W":
                color =  "#FFBF67";
                break;
            case "C":
                color =  "#67D8FF";
                break;
            case "O":
                color =  "#03A9F4";
                break;
            case "H":
                color =  "#FC4E4E";
                break;
            case "S":
                color =  "#A2CD77";
                break;
        }
        return color;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(statusId);
        dest.writeString(status);
        dest.writeString(displayText);
        dest.writeByte((byte) (isActionPoint ? 1 : 0));
        dest.writeString(note);
        dest.writeString(statusCode);
        dest.writeByte((byte) (flagged ? 1 : 0));
    }
}
