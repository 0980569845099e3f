/*
 * Parcelable holder for one user's settings: identity, shift and leave fields, geofencing flags
 * and coordinates, and the check-in and check-out geofence lists. SettingsBuilder reads it to
 * build the screen's items and the server request body. The Parcel constructor reads fields in
 * exactly the order writeToParcel writes them, which is not the declaration order. Adding or
 * moving a field therefore means changing both methods together.
 */
package com.pritarex.vendorapp.gcusersettingscreen.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.pritarex.vendorapp.gcgeofencingareascreen.data.GeofencingArea;

import java.util.ArrayList;

/**
 * This class will hold the entire user settings from API.
 */
public class UserSettings implements Parcelable {
    public int userId;
    public int companyId;
    public int branchId;
    public boolean isAdmin;
    public String timeZone;
    public String shiftStart;
    public String shiftEnd;
    public int monthlyLeavesAllowed;
    public String weeklyOffDays;
    public String alternateDayOff;
    public String alternateDayWeeks;
    public String joiningDate;
    public String leavingDate;
    public boolean notifyAdmins;
    public boolean entireDayTracking;
    public boolean checkInWithGeofencing;
    public double checkInLatitude;
    public double checkInLongitude;
    public int checkInRange;
    public boolean checkOutWithGeofencing;
    public double checkOutLatitude;
    public double checkOutLongitude;
    public int checkOutRange;
    public String designation;
    public int checkOutGeofencingId;
    public boolean isAdminInvite;
    /**
     * buildRequestBody iterates both geofence lists directly, so they are expected to be non-null
     * when it runs.
     */
    public ArrayList<GeofencingArea> checkInGeofences;
    public ArrayList<GeofencingArea> checkOutGeofences;

    /**
     * Starts both geofence lists empty, so a new instance can go to buildRequestBody without any
     * areas added.
     */
    public UserSettings() {

        if (checkInGeofences == null) {
            checkInGeofences = new ArrayList<GeofencingArea>();
        }

        if (checkOutGeofences == null) {
            checkOutGeofences = new ArrayList<GeofencingArea>();
        }
    }

    /**
     * Reads in writeToParcel's order: four ints, six boolean bytes where non-zero means true,
     * designation, check-in coordinates and range, then check-out coordinates, range and
     * geofencing id. The string fields follow, and the two lists come last.
     */
    protected UserSettings(Parcel in) {
        userId = in.readInt();
        companyId = in.readInt();
        branchId = in.readInt();
        monthlyLeavesAllowed = in.readInt();
        isAdmin = in.readByte() != 0;
        notifyAdmins = in.readByte() != 0;
        checkInWithGeofencing = in.readByte() != 0;
        checkOutWithGeofencing = in.readByte() != 0;
        entireDayTracking = in.readByte() != 0;
        isAdminInvite = in.readByte() != 0;
        designation = in.readString();
        checkInLatitude = in.readDouble();
        checkInLongitude = in.readDouble();
        checkInRange = in.readInt();
        checkOutLatitude = in.readDouble();
        checkOutLongitude = in.readDouble();
        checkOutRange = in.readInt();
        checkOutGeofencingId = in.readInt();
        timeZone = in.readString();
        shiftStart = in.readString();
        shiftEnd = in.readString();
        weeklyOffDays = in.readString();
        alternateDayOff = in.readString();
        alternateDayWeeks = in.readString();
        joiningDate = in.readString();
        leavingDate = in.readString();
        // Each list is preceded by a presence byte; 0x01 means a list follows and anything else
        // restores null, so a null list written out stays null rather than becoming empty.
        if (in.readByte() == 0x01) {
            checkInGeofences = new ArrayList<GeofencingArea>();
            in.readList(checkInGeofences, GeofencingArea.class.getClassLoader());
        } else {
            checkInGeofences = null;
        }
        if (in.readByte() == 0x01) {
            checkOutGeofences = new ArrayList<GeofencingArea>();
            in.readList(checkOutGeofences, GeofencingArea.class.getClassLoader());
        } else {
            checkOutGeofences = null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Booleans are written as single bytes, 0x01 or 0x00, because the matching constructor reads
     * them back with readByte.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(userId);
        dest.writeInt(companyId);
        dest.writeInt(branchId);
        dest.writeInt(monthlyLeavesAllowed);
        dest.writeByte((byte) (isAdmin ? 0x01 : 0x00));
        dest.writeByte((byte) (notifyAdmins ? 0x01 : 0x00));
        dest.writeByte((byte) (checkInWithGeofencing ? 0x01 : 0x00));
        dest.writeByte((byte) (checkOutWithGeofencing ? 0x01 : 0x00));
        dest.writeByte((byte) (entireDayTracking ? 0x01 : 0x00));
        dest.writeByte((byte) (isAdminInvite ? 0x01 : 0x00));
        dest.writeString(designation);
        dest.writeDouble(checkInLatitude);
        dest.writeDouble(checkInLongitude);
        dest.writeInt(checkInRange);
        dest.writeDouble(checkOutLatitude);
        dest.writeDouble(checkOutLongitude);
        dest.writeInt(checkOutRange);
        dest.writeInt(checkOutGeofencingId);
        dest.writeString(timeZone);
        dest.writeString(shiftStart);
        dest.writeString(shiftEnd);
        dest.writeString(weeklyOffDays);
        dest.writeString(alternateDayOff);
        dest.writeString(alternateDayWeeks);
        dest.writeString(joiningDate);
        dest.writeString(leavingDate);
        // A null list is marked by a 0x00 byte with no list body after it, which matches the
        // presence check in the Parcel constructor.
        if (checkInGeofences == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(checkInGeofences);
        }
        if (checkOutGeofences == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(checkOutGeofences);
        }
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<UserSettings> CREATOR = new Parcelable.Creator<UserSettings>() {
        @Override
        public UserSettings createFromParcel(Parcel in) {
            return new UserSettings(in);
        }

        @Override
        public UserSettings[] newArray(int size) {
            return new UserSettings[size];
        }
    };
}
