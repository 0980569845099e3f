/*
 * Holds one holiday read from a server JSON object, and rebuilds it from a Parcel through CREATOR
 * when a list of them is passed between screens. The Parcel constructor reads id, name and date in
 * the order writeToParcel writes them, so a new field must go at the same place in both.
 */
package com.pritarex.vendorapp.gcglobalsettingscreen.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One company holiday from HolidayList or AddFestival. date is "MM/dd/yyyy". Passed back from
 * GCAddHolidayActivity under "holidayList", so it is Parcelable.
 */
public class Holiday implements Parcelable {
    public int id;
    public String name;
    public String date;

    public Holiday(JSONObject json) throws JSONException {
        // getInt and getString throw JSONException when a key is missing, so an incomplete entry
        // fails the whole constructor.
        id = json.getInt("HolidayId");
        name = json.getString("Holiday");
        date = json.getString("HolidayDate");
    }

    protected Holiday(Parcel in) {
        id = in.readInt();
        name = in.readString();
        date = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(date);
    }

    public static final Parcelable.Creator<Holiday> CREATOR = new Parcelable.Creator<Holiday>() {
        @Override
        public Holiday createFromParcel(Parcel in) {
            return new Holiday(in);
        }

        @Override
        public Holiday[] newArray(int size) {
            return new Holiday[size];
        }
    };
}
