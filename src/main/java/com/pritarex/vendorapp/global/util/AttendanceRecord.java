/*
 * Holds one user's attendance for a day as public fields that travel between components as a
 * Parcelable. It also answers, from stored preferences, whether the signed-in user has checked in
 * or out today. isCheckedIn and isCheckedOut read the stored time and pass it to isToday, which
 * compares only the month/day/year part with the current date.
 */
package com.pritarex.vendorapp.global.util;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.pritarex.vendorapp.api.model.PreferenceUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One user's check-in and check-out of a day, with the stored state of the signed-in user's own
 * attendance (the "CheckInTime"/"CheckOutTime" preferences, "MM/dd/yyyy ..." or "-").
 */
public class AttendanceRecord implements Parcelable {

    public int userId;
    public String checkInTime;
    public String checkOutTime;
    public String checkInLatitude;
    public String checkInLongitude;
    public String checkOutLatitude;
    public String checkOutLongitude;
    public String report;
    public String totalTime;
    public String date;

    public AttendanceRecord() {
    }

    /** True when the stored time holds today's date. */
    private static boolean isToday(String stored) {
        // A null value, the "-" placeholder or an empty value counts as not today, and no parsing
        // is tried.
        if (stored == null || stored.equals("-") || stored.equals("")) {
            return false;
        }
        // parse reads only the leading date and ignores any time after it, so a stored "MM/dd/yyyy
        // ..." value still matches. Both sides are reformatted to the date alone, so the hour
        // never affects the result.
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
        try {
            Date storedDate = format.parse(stored);
            return format.format(new Date()).equals(format.format(storedDate));
        } catch (ParseException e) {
            return false;
        }
    }

    public static boolean isCheckedIn(Context context) {
        return isToday(PreferenceUtils.getString2(context, "CheckInTime", ""));
    }

    public static boolean isCheckedOut(Context context) {
        return isToday(PreferenceUtils.getString2(context, "CheckOutTime", ""));
    }

    /** Attendance tracking is on when the company has the geo-calendar module. */
    public static boolean isTrackingEnabled(Context context) {
        // When the key is absent the result is false, so tracking stays off until the flag is
        // stored.
        return PreferenceUtils.getBoolean2(context, "is_geo_calendar_module_on", false);
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them. A new field must go at the
     * same position in both methods, or every later field will be misread.
     */
    protected AttendanceRecord(Parcel in) {
        userId = in.readInt();
        checkInTime = in.readString();
        checkOutTime = in.readString();
        checkInLatitude = in.readString();
        checkInLongitude = in.readString();
        checkOutLatitude = in.readString();
        checkOutLongitude = in.readString();
        report = in.readString();
        totalTime = in.readString();
        date = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(userId);
        dest.writeString(checkInTime);
        dest.writeString(checkOutTime);
        dest.writeString(checkInLatitude);
        dest.writeString(checkInLongitude);
        dest.writeString(checkOutLatitude);
        dest.writeString(checkOutLongitude);
        dest.writeString(report);
        dest.writeString(totalTime);
        dest.writeString(date);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild records and record arrays from a Parcel. It is required for the
     * type to pass between components.
     */
    public static final Creator<AttendanceRecord> CREATOR = new Creator<AttendanceRecord>() {
        @Override
        public AttendanceRecord createFromParcel(Parcel in) {
            return new AttendanceRecord(in);
        }

        @Override
        public AttendanceRecord[] newArray(int size) {
            return new AttendanceRecord[size];
        }
    };
}
