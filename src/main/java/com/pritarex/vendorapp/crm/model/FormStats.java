/*
 * Holds summary statistics for one form, built from a server JSON object and passed between
 * Android components as a Parcelable. The JSON constructor fills the fields in key order, and the
 * display getters reformat the stored date strings. writeToParcel and the private Parcel
 * constructor copy the same thirteen fields in the same order.
 */
package com.pritarex.vendorapp.crm.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.pritarex.vendorapp.global.util.AppConstants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class FormStats implements Parcelable {
    public int formId = 0;
    public String title = new String();
    public String startDate = new String();
    public String expiryDate = new String();
    public Boolean isOneTime = false, isGeoTag = false;
    public String createdDate = "", modifiedDate = "";
    public boolean isActive = false;
    int createdBy = 0;
    public String moduleType;
    public int usersFilledCount = 0, timesFilledCount = 0;

    public FormStats(JSONObject jsonObject) {
        // Keys are read one at a time, so a missing or mistyped key stops parsing at that point.
        // If IsGeoTag is absent, formId through isOneTime are set while createdDate onward keep
        // their defaults (empty strings, false, 0). moduleType has no default and stays null if Id
        // or ModuleType fails.
        try {
            formId = jsonObject.getInt("Id");
            moduleType = jsonObject.getString("ModuleType");
            title = jsonObject.getString("Title");
            startDate = jsonObject.getString("StartDate");
            expiryDate = jsonObject.getString("ExpiryDate");
            isOneTime = jsonObject.getBoolean("IsOneTime");
            isGeoTag = jsonObject.getBoolean("IsGeoTag");
            createdDate = jsonObject.getString("CreatedDate");
            modifiedDate = jsonObject.getString("ModifiedDate");
            isActive = jsonObject.getBoolean("IsActive");
            createdBy = jsonObject.getInt("CreatedBy");
            timesFilledCount = jsonObject.getInt("NoOfTimesFilledForm");
            usersFilledCount = jsonObject.getInt("NoOfUsersFilledForm");

        } catch (JSONException e) {
            AppConstants.logDebug("StatsModel", "JSONException " + e);
            e.printStackTrace();
        }
    }

    public String getStartDateDisplay() {
        return formatDate(startDate);
    }

    /**
     * Parses a month-first timestamp with a 12-hour clock and an AM/PM marker, then reformats it
     * day first without the time, so month and day swap places. If parsing fails, the input string
     * is returned unchanged.
     */
    public String formatDate(String date) {
        SimpleDateFormat parser = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.ENGLISH);
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        try {
            date = formatter.format(parser.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public String getExpiryDateDisplay() {
        return formatDate(expiryDate);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(formId);
        parcel.writeString(moduleType);
        parcel.writeString(title);
        parcel.writeString(startDate);
        parcel.writeString(expiryDate);
        // Booleans go out as one byte, 1 or 0, and the private constructor reads any nonzero byte
        // back as true. The write order must match the read order below field for field.
        parcel.writeByte((byte) (isOneTime ? 1 : 0));
        parcel.writeByte((byte) (isGeoTag ? 1 : 0));
        parcel.writeString(createdDate);
        parcel.writeString(modifiedDate);
        parcel.writeByte((byte) (isActive ? 1 : 0));
        parcel.writeInt(createdBy);
        parcel.writeInt(timesFilledCount);
        parcel.writeInt(usersFilledCount);
    }

    private FormStats(Parcel in) {
        formId = in.readInt();
        moduleType = in.readString();
        title = in.readString();
        startDate = in.readString();
        expiryDate = in.readString();
        isOneTime = in.readByte() != 0;
        isGeoTag = in.readByte() != 0;
        createdDate = in.readString();
        modifiedDate = in.readString();
        isActive = in.readByte() != 0;
        createdBy = in.readInt();
        timesFilledCount = in.readInt();
        usersFilledCount = in.readInt();
    }

    public static final Creator<FormStats> CREATOR = new Creator<FormStats>() {
        @Override
        public FormStats createFromParcel(Parcel in) {
            return new FormStats(in);
        }

        @Override
        public FormStats[] newArray(int size) {
            return new FormStats[size];
        }
    };
}
