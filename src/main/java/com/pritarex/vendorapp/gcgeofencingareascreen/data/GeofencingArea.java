/*
 * Holds one geofenced location (id, name, coordinates, range, address fields, flags, and lists of
 * holiday and user ids) and lets it be passed between Android components as a Parcelable.
 * Instances are filled field by field, or from one of two JSON shapes whose key names differ.
 * CREATOR rebuilds them from a Parcel through the protected constructor. writeToParcel and that
 * constructor share one fixed field order, with a presence byte before each nullable Double and
 * list, so a field added to one must be added at the same position in the other.
 */
package com.pritarex.vendorapp.gcgeofencingareascreen.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Geofencing area
 */


public class GeofencingArea implements Parcelable {
    /**
     * selected is never written to the Parcel, so a copy rebuilt through CREATOR starts with it
     * false.
     */
    public boolean selected;
    public int id;
    public String name;
    /**
     * These are boxed so they can be null; the Parcel format marks a null with a zero byte instead
     * of writing a value.
     */
    public Double latitude = 0.0;
    public Double longitude = 0.0;
    public int range;
    public String address;
    public String city;
    public int position;
    public String createDate = "";
    public String state;
    public String country;
    public String zipCode;
    public String notes;
    public String colour;
    public String timeZone;
    public int typeId;
    public int sortOrder;
    public boolean deleted;
    public boolean checkedIn = false;
    /**
     * Only the no-argument constructor creates these lists. After either JSON constructor they
     * stay null, which writeToParcel records as a 0x00 flag, so the rebuilt object also has null.
     */
    public ArrayList<Integer> holidayIds;
    public ArrayList<Integer> userIds;
    public boolean active;


    public GeofencingArea() {
        holidayIds = new ArrayList<Integer>();
        userIds = new ArrayList<Integer>();
    }

    /**
     * Reads the shape keyed Id, Name and CreateDate; a missing key or wrong type throws
     * JSONException, and typeId and position keep 0.
     */
    public GeofencingArea(JSONObject respDict) throws JSONException {
        id = respDict.getInt("Id");
        name = respDict.getString("Name");
        latitude = respDict.getDouble("Latitude");
        longitude = respDict.getDouble("Longitude");
        range = respDict.getInt("Range");
        createDate = respDict.getString("CreateDate");

    }

    /**
     * Reads the shape keyed GeofencingId, GeofencingName and TypeId, and stores pos as given by
     * the caller; createDate keeps its empty-string default because no CreateDate key is read
     * here.
     */
    public GeofencingArea(JSONObject respDict, int pos) throws JSONException {
        position = pos;
        id = respDict.getInt("GeofencingId");
        name = respDict.getString("GeofencingName");
        typeId = respDict.getInt("TypeId");
        latitude = respDict.getDouble("Latitude");
        longitude = respDict.getDouble("Longitude");
        range = respDict.getInt("Range");
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; reading one out of order shifts
     * every later read. The defaults assigned first are overwritten below, so latitude or
     * longitude comes out null when its presence byte is 0.
     */
    protected GeofencingArea(Parcel in) {
        latitude = 0.0;
        longitude = 0.0;
        createDate = "";
        checkedIn = false;
        if (in.readByte() == 0) {
            latitude = null;
        } else {
            latitude = in.readDouble();
        }
        if (in.readByte() == 0) {
            longitude = null;
        } else {
            longitude = in.readDouble();
        }
        address = in.readString();
        city = in.readString();
        position = in.readInt();
        createDate = in.readString();
        name = in.readString();
        range = in.readInt();
        state = in.readString();
        country = in.readString();
        zipCode = in.readString();
        active = in.readByte() != 0;
        id = in.readInt();
        notes = in.readString();
        checkedIn = in.readByte() != 0;
        colour = in.readString();
        sortOrder = in.readInt();
        timeZone = in.readString();
        deleted = in.readByte() != 0;
        typeId = in.readInt();
        // A list is read only when its flag byte is 0x01; readList appends into the fresh list,
        // using Integer's class loader for the boxed values.
        if (in.readByte() == 0x01) {
            holidayIds = new ArrayList<Integer>();
            in.readList(holidayIds, Integer.class.getClassLoader());
        } else {
            holidayIds = null;
        }
        if (in.readByte() == 0x01) {
            userIds = new ArrayList<Integer>();
            in.readList(userIds, Integer.class.getClassLoader());
        } else {
            userIds = null;
        }
    }

    /**
     * 0 tells Android the Parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Example: latitude 12.5 writes 0x01 then 12.5, while a null latitude writes only 0x00 and
        // the reader then skips readDouble.
        if (latitude == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeDouble(latitude);
        }
        if (longitude == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeDouble(longitude);
        }
        dest.writeString(address);
        dest.writeString(city);
        dest.writeInt(position);
        dest.writeString(createDate);
        dest.writeString(name);
        dest.writeInt(range);
        dest.writeString(state);
        dest.writeString(country);
        dest.writeString(zipCode);
        // Booleans travel as one byte, 0x01 for true; the reader treats any non-zero byte as true.
        dest.writeByte((byte) (active ? 0x01 : 0x00));
        dest.writeInt(id);
        dest.writeString(notes);
        dest.writeByte((byte) (checkedIn ? 0x01 : 0x00));
        dest.writeString(colour);
        dest.writeInt(sortOrder);
        dest.writeString(timeZone);
        dest.writeByte((byte) (deleted ? 0x01 : 0x00));
        dest.writeInt(typeId);
        if (holidayIds == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(holidayIds);
        }
        if (userIds == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(userIds);
        }
    }

    /**
     * Android looks up this static field named CREATOR to rebuild instances from a Parcel.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<GeofencingArea> CREATOR = new Parcelable.Creator<GeofencingArea>() {
        @Override
        public GeofencingArea createFromParcel(Parcel in) {
            return new GeofencingArea(in);
        }

        @Override
        public GeofencingArea[] newArray(int size) {
            return new GeofencingArea[size];
        }
    };
}
