/*
 * Represents a CRM lead, filled either from server JSON or from a Parcel, and carried between
 * screens as a Parcelable. The JSON constructor has a short preview form for list rows and a full
 * form that also builds the product list. writeToParcel and the Parcel constructor must keep the
 * same field order, ending with a presence byte for products. Several fields are never set from
 * JSON, and the local cache fields timeStamp, isChecked and color are not parceled, so they are
 * lost on a round trip.
 */
package com.pritarex.vendorapp.crm.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.pritarex.vendorapp.crmproductscreen.category.ProductItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Lead implements Parcelable{

    public int leadId;
    public int rowNumber;
    public String leadName;
    public String personName;
    public String personDesignation;
    public String address;
    /**
     * -1 marks an id that was not loaded. The empty constructor and the preview JSON form leave
     * statusId, cityId, stateId, countryId and localityId at -1.
     */
    public int statusId = -1;
    public String status;
    public int cityId = -1;
    public String cityName;
    public int stateId = -1;
    public String stateName;
    public int countryId = -1;
    public String countryName;
    public String mobileNo;
    public String contactNo;
    public String email;
    public String pinCode;
    public String website;
    public double latitude;
    public double longitude;
    public String remarks;
    public String otherInfo;
    public int localityId = -1;
    public String localityName;
    public String frontViewImage;
    public String backViewImage;
    public String modifiedDate;
    public int userId;
    public String userName;
    /**
     * Null when the server sent an empty array or the preview form was used; otherwise it holds
     * one ProductItem per array entry, in server order.
     */
    public ArrayList<ProductItem> products;
    public String notes;
    /**
     * Neither JSON form reads this field, so it stays -1 until assigned. It is still parceled.
     */
    public int pipelineStage = -1;
    public String visitingCardModifiedDate;
    public boolean isSelected;
    public boolean isStarred;
    public boolean isSynced;
    // Local cache columns of LeadDatabaseHelper.
    public String timeStamp;
    public boolean isChecked;
    public String color;

    public Lead() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; any mismatch would shift
     * every later value into the wrong field. remarks sits between pinCode and website, and the
     * city, state, country and locality names come after the image paths.
     */
    public Lead(Parcel in) {
        leadId = in.readInt();
        rowNumber = in.readInt();
        leadName = in.readString();
        personName = in.readString();
        personDesignation = in.readString();
        address = in.readString();
        statusId = in.readInt();
        cityId = in.readInt();
        stateId = in.readInt();
        countryId = in.readInt();
        mobileNo = in.readString();
        contactNo = in.readString();
        email = in.readString();
        pinCode = in.readString();
        remarks = in.readString();
        website = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        otherInfo = in.readString();
        localityId = in.readInt();
        frontViewImage = in.readString();
        backViewImage = in.readString();
        cityName = in.readString();
        stateName = in.readString();
        countryName = in.readString();
        localityName = in.readString();
        modifiedDate = in.readString();
        userId = in.readInt();
        userName = in.readString();
        notes = in.readString();
        status = in.readString();
        pipelineStage = in.readInt();
        visitingCardModifiedDate = in.readString();
        isSelected = in.readByte() != 0;
        isStarred = in.readByte() != 0;
        isSynced = in.readByte() != 0;
        // Presence byte: 1 means a product list follows and is read with ProductItem's class
        // loader, and 0 means products was null when written.
        if (in.readByte() == 1) {
            products = new ArrayList<>();
            in.readList(products, ProductItem.class.getClassLoader());
        } else {
            products = null;
        }
    }

    /**
     * isPreviewData selects which keys are required. Each getX throws JSONException if its key is
     * missing, and the exception propagates to the caller, so no partly built Lead is returned.
     */
    public Lead(JSONObject productObject, boolean isPreviewData) throws JSONException {
        // Preview rows read only nine keys. personName, address, contact details, coordinates and
        // products stay null or zero, and the location ids stay -1.
        if (isPreviewData) {
            rowNumber = productObject.getInt("RowNumber");
            leadId = productObject.getInt("Id");
            leadName = productObject.getString("LeadName");
            cityName = productObject.getString("CityName");
            localityName = productObject.getString("LocalityName");
            status = productObject.getString("Status");
            modifiedDate = productObject.getString("ModifiedDate");
            userName = productObject.getString("UserName");
            userId = productObject.getInt("UserId");
            // Both JSON forms set isSynced to false, whatever the payload contains.
            isSynced = false;
        } else {
            rowNumber = productObject.getInt("RowNumber");
            leadId = productObject.getInt("Id");
            leadName = productObject.getString("LeadName");
            personName = productObject.getString("PersonName");
            personDesignation = productObject.getString("PersonDesignation");
            address = productObject.getString("Address");
            statusId = productObject.getInt("StatusId");
            status = productObject.getString("Status");
            cityId = productObject.getInt("CityId");
            cityName = productObject.getString("CityName");
            stateId = productObject.getInt("StateId");
            stateName = productObject.getString("StateName");
            countryId = productObject.getInt("CountryId");
            countryName = productObject.getString("CountryName");
            mobileNo = productObject.getString("MobileNo");
            contactNo = productObject.getString("ContactNo");
            email = productObject.getString("Email");
            pinCode = productObject.getString("PinCode");
            website = productObject.getString("Website");
            latitude = productObject.getDouble("Latitude");
            longitude = productObject.getDouble("Longitude");
            otherInfo = productObject.getString("OtherInfo");
            localityId = productObject.getInt("LocalityId");
            localityName = productObject.getString("LocalityName");
            frontViewImage = productObject.getString("FrontView");
            backViewImage = productObject.getString("BackView");
            modifiedDate = productObject.getString("ModifiedDate");
            userId = productObject.getInt("UserId");
            userName = productObject.getString("UserName");
            visitingCardModifiedDate = productObject.getString("VisitingCardModifiedDate");
            isSynced = false;
            // The products key is required in the full form. An empty array is stored as null
            // rather than as an empty list, which writeToParcel then encodes with presence byte 0.
            JSONArray productArray = productObject.getJSONArray("products");
            if (productArray.length() == 0)
                this.products = null;
            else {
                this.products = new ArrayList<>();
                for (int j = 0; j < productArray.length(); j++) {
                    JSONObject product = productArray.getJSONObject(j);
                    // Only ProductId (as id and productId) and ProductName are copied. Other
                    // ProductItem fields keep their defaults.
                    ProductItem item = new ProductItem();
                    item.id = item.productId = product.getInt("ProductId");
                    item.productName = product.getString("ProductName");
                    products.add(item);
                }
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(leadId);
        dest.writeInt(rowNumber);
        dest.writeString(leadName);
        dest.writeString(personName);
        dest.writeString(personDesignation);
        dest.writeString(address);
        dest.writeInt(statusId);
        dest.writeInt(cityId);
        dest.writeInt(stateId);
        dest.writeInt(countryId);
        dest.writeString(mobileNo);
        dest.writeString(contactNo);
        dest.writeString(email);
        dest.writeString(pinCode);
        dest.writeString(remarks);
        dest.writeString(website);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(otherInfo);
        dest.writeInt(localityId);
        dest.writeString(frontViewImage);
        dest.writeString(backViewImage);
        dest.writeString(cityName);
        dest.writeString(stateName);
        dest.writeString(countryName);
        dest.writeString(localityName);
        dest.writeString(modifiedDate);
        dest.writeInt(userId);
        dest.writeString(userName);
        dest.writeString(notes);
        dest.writeString(status);
        dest.writeInt(pipelineStage);
        dest.writeString(visitingCardModifiedDate);
        // The three flags use one byte each and are read back as true for any nonzero byte.
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeByte((byte) (isStarred ? 1 : 0));
        dest.writeByte((byte) (isSynced ? 1 : 0));
        // The flag byte tells null and non-null lists apart, so the Parcel constructor can restore
        // null. A list with two items writes 1 and then the list.
        if (products == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeList(products);
        }
    }

    /**
     * Lets Parcel and Intent extras rebuild Lead objects through the Parcel constructor; newArray
     * only allocates the typed array.
     */
    public static final Creator<Lead> CREATOR = new Creator<Lead>() {
        @Override
        public Lead createFromParcel(Parcel in) {
            return new Lead(in);
        }

        @Override
        public Lead[] newArray(int size) {
            return new Lead[size];
        }
    };
}
