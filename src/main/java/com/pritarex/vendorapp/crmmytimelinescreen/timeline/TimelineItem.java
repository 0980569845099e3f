/*
 * Holds one timeline visit entry, built either from a server JSON object or from a Parcel so it
 * can be passed between Android components. The JSON constructor reads every field except
 * extraInfo, which callers set directly and which travels only through the Parcel. The Parcel
 * constructor and writeToParcel must handle the same fields in the same order and with the same
 * types. Adding a field therefore means changing both.
 */
package com.pritarex.vendorapp.crmmytimelinescreen.timeline;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class TimelineItem implements Parcelable {
    public int rowNumber;
    public int id;
    public String leadName;
    public String personName;
    public String personDesignation;
    public String address;
    public int statusId;
    public String status;
    public int localityId;
    public String localityName;
    public int cityId;
    public String cityName;
    public int stateId;
    public String stateName;
    public int countryId;
    public String countryName;
    public double latitude;
    public double longitude;
    public String visitingDate;

    /**
     * Absent from the server JSON. The JSON constructor leaves it null, so it is carried only
     * through parcelling.
     */
    public String extraInfo;

    /**
     * Leaves every field at its Java default: 0, 0.0 or null.
     */
    public TimelineItem() {

    }

    protected TimelineItem(Parcel in) {
        rowNumber = in.readInt();
        id = in.readInt();
        leadName = in.readString();
        personName = in.readString();
        personDesignation = in.readString();
        address = in.readString();
        statusId = in.readInt();
        status = in.readString();
        localityId = in.readInt();
        localityName = in.readString();
        cityId = in.readInt();
        cityName = in.readString();
        stateId = in.readInt();
        stateName = in.readString();
        countryId = in.readInt();
        countryName = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        visitingDate = in.readString();
        extraInfo = in.readString();
    }

    /**
     * Each getter throws JSONException when its key is missing or the value cannot be coerced, so
     * one bad field rejects the whole item.
     */
    public TimelineItem(JSONObject jsonObject) throws JSONException {
        rowNumber = jsonObject.getInt("RowNumber");
        id = jsonObject.getInt("Id");
        leadName = jsonObject.getString("LeadName");
        personName = jsonObject.getString("PersonName");
        personDesignation = jsonObject.getString("PersonDesignation");
        address = jsonObject.getString("Address");
        statusId = jsonObject.getInt("StatusId");
        status = jsonObject.getString("Status");
        localityId=jsonObject.getInt("LocalityId");
        localityName = jsonObject.getString("LocalityName");
        cityId = jsonObject.getInt("CityId");
        cityName = jsonObject.getString("CityName");
        stateId = jsonObject.getInt("StateId");
        stateName = jsonObject.getString("StateName");
        countryId = jsonObject.getInt("CountryId");
        countryName = jsonObject.getString("CountryName");
        latitude = jsonObject.getDouble("Latitude");
        longitude = jsonObject.getDouble("Longitude");
        visitingDate = jsonObject.getString("VisitingDate");
    }

    /**
     * Parcelable requires this static CREATOR, which rebuilds items through the Parcel constructor
     * and sizes arrays for bulk unparcelling.
     */
    public static final Creator<TimelineItem> CREATOR = new Creator<TimelineItem>() {
        @Override
        public TimelineItem createFromParcel(Parcel in) {
            return new TimelineItem(in);
        }

        @Override
        public TimelineItem[] newArray(int size) {
            return new TimelineItem[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because the item holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(rowNumber);
        parcel.writeInt(id);
        parcel.writeString(leadName);
        parcel.writeString(personName);
        parcel.writeString(personDesignation);
        parcel.writeString(address);
        parcel.writeInt(statusId);
        parcel.writeString(status);
        parcel.writeInt(localityId);
        parcel.writeString(localityName);
        parcel.writeInt(cityId);
        parcel.writeString(cityName);
        parcel.writeInt(stateId);
        parcel.writeString(stateName);
        parcel.writeInt(countryId);
        parcel.writeString(countryName);
        parcel.writeDouble(latitude);
        parcel.writeDouble(longitude);
        parcel.writeString(visitingDate);

        // Written last to match the read order in the Parcel constructor; reordering either side
        // would shift every later field.
        parcel.writeString(extraInfo);
    }
}
