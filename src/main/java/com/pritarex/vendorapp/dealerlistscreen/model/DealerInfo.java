/*
 * Holds one user row for the dealer lists. It is built from a server JSON object, where a mode
 * number picks which keys are read, and it travels between components as a Parcelable. The parcel
 * constructor reads fields in the same order writeToParcel writes them, and the two must stay in
 * step. taskStatus and the group fields at the end are not written to the parcel.
 */
package com.pritarex.vendorapp.dealerlistscreen.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.pritarex.vendorapp.global.util.AppConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class DealerInfo implements Parcelable{

    public static final Creator<DealerInfo> CREATOR = new Creator<DealerInfo>() {
        @Override
        public DealerInfo createFromParcel(Parcel in) {
            return new DealerInfo(in);
        }

        @Override
        public DealerInfo[] newArray(int size) {
            return new DealerInfo[size];
        }
    };
    public int userId;
    public String userName;
    public int taskStatus;
    public String companyName;
    public String imageUrl;
    public String initial;
    public int sortOrder;
    public String status;
    public String mobileNo;
    public  String extra;

    public int shopCount;

    public int taskCount;

    public  boolean selected = false;


    /**
     * i selects the JSON shape. Modes 5 and 6 read id and name and assign a random colour and an
     * uppercase initial, and 6 also zeroes sortOrder. Mode 8 reads Status and MobileNo but sets no
     * colour or initial. Any other value also reads TaskStatus. Missing keys throw JSONException,
     * and charAt(0) throws if the trimmed name is empty; for example, " alpha " gives initial "A".
     */
    public DealerInfo(JSONObject jsonObject, Context context, int i) throws JSONException {

        if(i==5){
            userId = jsonObject.getInt("UserId");
            userName = jsonObject.getString("UserName");
            imageUrl= AppConstants.randomSubscriptionColor(context);
            initial = String.valueOf(userName.trim().charAt(0)).toUpperCase();

        } else if(i == 6){
            userId = jsonObject.getInt("UserId");
            userName = jsonObject.getString("UserName");
            sortOrder =0;
            imageUrl= AppConstants.randomSubscriptionColor(context);
            initial = String.valueOf(userName.trim().charAt(0)).toUpperCase();
        } else if(i == 8){
            userId = jsonObject.getInt("UserId");
            userName = jsonObject.getString("UserName");

            status = jsonObject.getString("Status");
            mobileNo = jsonObject.getString("MobileNo");
        } else {
        userId = jsonObject.getInt("UserId");
        userName = jsonObject.getString("UserName");
        imageUrl= AppConstants.randomSubscriptionColor(context);
        taskStatus = jsonObject.getInt("TaskStatus");
        initial = String.valueOf(userName.trim().charAt(0)).toUpperCase();
    }
    }


    public DealerInfo() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; fields that are not written arrive with
     * their default values.
     */
    protected DealerInfo(Parcel in) {
        userId = in.readInt();
        userName = in.readString();
        companyName = in.readString();
        imageUrl = in.readString();
        initial = in.readString();
        status = in.readString();
        mobileNo = in.readString();
        sortOrder = in.readInt();
        shopCount = in.readInt();
        taskCount = in.readInt();
        extra = in.readString();
        selected = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(userId);
        dest.writeString(userName);
        dest.writeString(companyName);
        dest.writeString(imageUrl);
        dest.writeString(initial);
        dest.writeString(status);
        dest.writeString(mobileNo);
        dest.writeInt(sortOrder);
        dest.writeInt(shopCount);
        dest.writeInt(taskCount);
        dest.writeString(extra);
        // selected is sent as a byte, 1 or 0, and read back as true for any nonzero value.
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    // Read by VendorDatabaseHelper's group member queries.
    public int groupId, intercomGroupId, isChecked;
    public String userImage, intercomGroupName, initials, nameIcon, iconColor, avatarColor;
}
