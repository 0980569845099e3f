/*
 * Holds one recorded location: coordinates kept as strings, a title, address, note, creation date,
 * user id, source id and an attached AttendanceRecord. It can be passed through a Parcel. Every
 * non-empty constructor sets note to "" and sourceId to -1. Parcelling writes the fields and then
 * the nested record in one order, and the Parcel constructor reads them back in that same order.
 */
package com.pritarex.vendorapp.global.util;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationRecord implements Parcelable {

    public String title;
    public String latitude;
    public String longitude;
    public String address;
    public String note;
    public String createDate;
    public int userId;
    public int sourceId;

    
    public  AttendanceRecord category;

    public LocationRecord() {

    }

    public LocationRecord(String latitude, String longitude, String createDate, int userId,
                          String title, String address, AttendanceRecord category) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.createDate = createDate;
        this.userId = userId;
        this.title = title;
        this.address = address;
        note="";
        sourceId = -1;

        this.category=category;
    }

    /**
     * Leaves category null; parcelling still works because a null Parcelable is written and read
     * back as null.
     */
    public LocationRecord(JSONObject json, int userId, String title, String address) throws JSONException {
        // Reads each coordinate as a double and turns it into text, so 12.5 becomes "12.5" and a
        // whole 12 becomes "12.0".
        latitude = ""+json.getDouble("Latitude");
        longitude = ""+json.getDouble("Longitude");
        createDate = json.getString("CreateDate");
        this.userId = userId;
        this.title = title;
        this.address = address;
        note="";
        sourceId = -1;
    }

    public LocationRecord(JSONObject json, int userId, String title, String address, AttendanceRecord category) throws JSONException {
        latitude = ""+json.getDouble("Latitude");
        longitude = ""+json.getDouble("Longitude");
        createDate = json.getString("CreateDate");
        this.userId = userId;
        this.title = title;
        this.address = address;
        note="";
        sourceId = -1;

        this.category=category;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order must match the Parcel constructor. The nested record goes last through
     * writeParcelable, which records its class so it can be rebuilt on the other side.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(userId);
        dest.writeInt(sourceId);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeString(note);
        dest.writeString(address);
        dest.writeString(createDate);
        dest.writeString(title);

        dest.writeParcelable(category, flags);


    }

    public static final Parcelable.Creator<LocationRecord> CREATOR = new Parcelable.Creator() {
        public LocationRecord create(Parcel in) {
            return new LocationRecord(in);
        }

        public LocationRecord[] createArray(int size) {
            return new LocationRecord[size];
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

    protected LocationRecord(Parcel in) {
        userId = in.readInt();
        sourceId = in.readInt();
        latitude = in.readString();
        longitude = in.readString();
        note = in.readString();
        address = in.readString();
        createDate = in.readString();
        title = in.readString();

        // Uses AttendanceRecord's class loader so the nested record's Creator can be found when
        // reading.
        category=in.readParcelable(AttendanceRecord.class.getClassLoader());

    }
}
