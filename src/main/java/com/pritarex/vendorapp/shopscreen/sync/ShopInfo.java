/*
 * Holds one shop's details as public fields, filled either from a server JSON object or from an
 * Android Parcel. The JSON constructor picks one of three field layouts by requestId. The Parcel
 * constructor reads back exactly the sequence that writeToParcel writes, so the two must always
 * change together. The static CREATOR gives the framework a way to rebuild a ShopInfo when one is
 * passed between components.
 */
package com.pritarex.vendorapp.shopscreen.sync;

import android.os.Parcel;
import android.os.Parcelable;

import com.pritarex.vendorapp.categories.data.BusinessCategory;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plain mutable data holder with no validation; any field the chosen constructor does not set
 * keeps its Java default of 0, 0.0, false or null.
 */
public class ShopInfo implements Parcelable {
    public int userId;
    public int shopId;
    public int rank;
    public String name;
    public String streetAddress;
    public String mobileNo;
    public String contactNo;
    public String country;
    public String state;
    public String city;
    public String zipCode;
    public double latitude;
    public double longitude;
    public String info;
    public String locality;
    public String timings;
    public String website;
    public int shopTypeId;
    public int companyId; // the signed-in user's company (UserLogin's CompanyId, kept as "company_id")
    public int score;
    public int reviewTotal;
    public String imageUrl;
    public String description;
    public String fax;
    public String secondaryContact;
    public int reviewCount;
    /**
     * Only the requestId 1 or 4 JSON layout and the parcel constructor set this list; a marker
     * byte in the parcel keeps null and empty apart.
     */
    public ArrayList<BusinessCategory> categories;
    public boolean active;
    public int ratingCount;
    public int countryId;
    public int stateId;
    public int cityId;
    public int localityId;
    public double weight;
    public String shopTypeName;
    // Local state from the Shop table; not parceled.
    public int subscriptionTypeId;
    public String startDate;
    public String endDate;
    public double rating;
    public String landmark;
    public String email;
    public String iconText;
    public String iconColor;
    public int isChecked;

    /**
     * Leaves every field at its Java default for the caller to fill in.
     */
    public ShopInfo() {

    }

    /**
     * requestId 1 or 4 reads the detailed layout with user and location ids plus categories, 2
     * reads only ShopId, ShopName and StreetAddress, and any other value reads the listing layout
     * with review and rating counts. Every get call throws JSONException when its key is missing
     * or has the wrong type, so the caller never receives a half-built object.
     */
    public ShopInfo(JSONObject jObject,int requestId) throws JSONException{
        if(1 == requestId || 4 == requestId)
        {
            // shopId is not read in this branch and stays 0.
            timings = jObject.getString("Timing");
            userId = jObject.getInt("UserId");
            shopTypeId = jObject.getInt("ShopTypeId");
            shopTypeName = jObject.getString("ShopTypeName");
            country = jObject.getString("Country");
            contactNo = jObject.getString("ContactNo");
            zipCode = jObject.getString("ZipCode");
            city = jObject.getString("City");
            mobileNo = jObject.getString("MobileNo");
            name = jObject.getString("Name");
            state = jObject.getString("State");
            locality = jObject.getString("Locality");
            latitude = jObject.getDouble("Latitude");
            longitude = jObject.getDouble("Longitude");
            info = jObject.getString("Info");
            contactNo = jObject.getString("ContactNo");
            streetAddress = jObject.getString("StreetAddress");
            countryId = jObject.getInt("CountryId");
            stateId = jObject.getInt("StateId");
            cityId = jObject.getInt("CityId");
            localityId = jObject.getInt("LocalityId");
            // Each element of businesscategorydata becomes a BusinessCategory in server order, and
            // an empty array still yields a non-null empty list.
            categories = new ArrayList<BusinessCategory>();
            JSONArray businessCategoryArray = jObject.getJSONArray("businesscategorydata");
            for (int k = 0; k < businessCategoryArray.length(); k++) {
                final JSONObject jsonMyBusinessCategoryObject = businessCategoryArray.getJSONObject(k);
                BusinessCategory bCategory = new BusinessCategory(jsonMyBusinessCategoryObject);
                categories.add(bCategory);

            }
        }
        else  if(2 == requestId)
        {
            // Besides the id, name and address, this branch sets the other text fields to empty
            // strings and the numbers to zero instead of leaving them null.
            shopId = jObject.getInt("ShopId");
            shopTypeId = 0;
            reviewCount = 0;
            ratingCount = 0;
            name = jObject.getString("ShopName");
            mobileNo = "";
            contactNo = "";
            country = "";
            state = "";
            city = "";
            streetAddress = jObject.getString("StreetAddress");
            zipCode = "";
            latitude = 0.0;
            longitude = 0.0;
            timings = "";
            info = "";
            locality = "";
        }else {
            // The listing layout takes the name from ShopName, where the detailed layout uses
            // Name. It is the only branch that reads reviewCount and ratingCount from the server.
            shopId = jObject.getInt("ShopId");
            shopTypeId = jObject.getInt("ShopTypeId");
            reviewCount = jObject.getInt("ReviewCount");
            ratingCount = jObject.getInt("RatingCount");
            name = jObject.getString("ShopName");
            mobileNo = jObject.getString("MobileNo");
            contactNo = jObject.getString("ContactNo");
            country = jObject.getString("Country");
            state = jObject.getString("State");
            city = jObject.getString("City");
            streetAddress = jObject.getString("StreetAddress");
            zipCode = jObject.getString("ZipCode");
            latitude = jObject.getDouble("Latitude");
            longitude = jObject.getDouble("Longitude");
            timings = jObject.getString("Timing");
            info = jObject.getString("Info");
            locality = jObject.getString("Locality");
        }



    }
    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    public int describeContents() {
        return 0;
    }
    /**
     * Writes the fields in a fixed order that the Parcel constructor reads back one for one.
     * Adding, removing or reordering a write without the matching read shifts every later value.
     * companyId, the location ids, review and rating counts, weight, shopTypeName and the
     * Shop-table fields are not written, so a rebuilt copy has them at their defaults.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(userId);
        parcel.writeInt(shopId);
        parcel.writeInt(shopTypeId);
        parcel.writeInt(rank);
        parcel.writeString(name);
        parcel.writeString(streetAddress);
        parcel.writeString(mobileNo);
        parcel.writeString(contactNo);
        parcel.writeString(country);
        parcel.writeString(state);
        parcel.writeString(city);
        parcel.writeString(zipCode);
        parcel.writeDouble(latitude);
        parcel.writeDouble(longitude);
        parcel.writeString(info);
        parcel.writeString(locality);
        parcel.writeString(timings);
        parcel.writeString(website);
        parcel.writeInt(score);
        parcel.writeString(imageUrl);
        parcel.writeString(description);
        parcel.writeString(fax);
        parcel.writeString(secondaryContact);
        parcel.writeInt(reviewTotal);
        // The boolean is written as one byte: 1 for true, 0 for false.
        parcel.writeByte(active?(byte)1:(byte)0);

        // The leading marker byte records whether the list exists, so a null list is rebuilt as
        // null rather than as an empty list.
        if (categories == null) {
            parcel.writeByte((byte)0);
        } else {
            parcel.writeByte((byte)1);
            parcel.writeList(categories);
        }
    }

    /**
     * Parcelable requires this field; the framework uses it to rebuild single ShopInfo objects and
     * arrays of them from a Parcel.
     */
    public static final Creator<ShopInfo> CREATOR = new Creator<ShopInfo>() {
        @Override
        public ShopInfo createFromParcel(Parcel in) {
            return new ShopInfo(in);
        }

        @Override
        public ShopInfo[] newArray(int size) {
            return new ShopInfo[size];
        }

    };

    public ShopInfo(Parcel parcel) {
        userId = parcel.readInt();
        shopId = parcel.readInt();
        shopTypeId = parcel.readInt();
        rank = parcel.readInt();
        name = parcel.readString();
        streetAddress = parcel.readString();
        mobileNo = parcel.readString();
        contactNo = parcel.readString();
        country = parcel.readString();
        state = parcel.readString();
        city = parcel.readString();
        zipCode = parcel.readString();
        latitude = parcel.readDouble();
        longitude = parcel.readDouble();
        info = parcel.readString();
        locality = parcel.readString();
        timings = parcel.readString();
        website = parcel.readString();
        score = parcel.readInt();
        imageUrl = parcel.readString();
        description = parcel.readString();
        fax = parcel.readString();
        secondaryContact = parcel.readString();
        reviewTotal = parcel.readInt();
        active = parcel.readByte() != 0;

        // Reads the marker byte that writeToParcel wrote; list data follows only when it is 1, and
        // readList uses BusinessCategory's class loader to rebuild the elements.
        if (parcel.readByte() == 1) {
            categories = new ArrayList<BusinessCategory>();
            parcel.readList(categories, BusinessCategory.class.getClassLoader());
        } else {
            categories = null;
        }
    }


}
