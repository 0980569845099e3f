package com.pritarex.vendorapp.categories.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.pritarex.vendorapp.global.controller.Application;

import org.json.JSONObject;

/**
 * One business category (a shop's line of trade), as the category replies and the BusinessCategory
 * table give it, with the list state (checked/selection) and avatar (characterStrings or shortName,
 * color or colorCode) of the pickers. Passed between components as a Parcelable.
 */
public class BusinessCategory implements Parcelable {

    public int rowNumber;
    public int id;
    public String name;
    public int businessId;
    public int categoryId;
    public int mainCategoryId;
    public int checked;
    public int isSelected;
    public boolean selection;
    public String characterStrings;
    public String shortName;
    public String color;
    public String colorCode;

    public BusinessCategory() {
    }

    /**
     * One entry of a category reply: its id and name, with initials for the avatar.
     */
    public BusinessCategory(JSONObject object) {
        id = object.optInt("BusinessCategoryId");
        name = object.optString("BusinessCategoryName");
        characterStrings = Application.getInitials(name);
    }

    protected BusinessCategory(Parcel in) {
        rowNumber = in.readInt();
        id = in.readInt();
        name = in.readString();
        businessId = in.readInt();
        categoryId = in.readInt();
        mainCategoryId = in.readInt();
        checked = in.readInt();
        isSelected = in.readInt();
        selection = in.readByte() != 0;
        characterStrings = in.readString();
        shortName = in.readString();
        color = in.readString();
        colorCode = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(rowNumber);
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(businessId);
        dest.writeInt(categoryId);
        dest.writeInt(mainCategoryId);
        dest.writeInt(checked);
        dest.writeInt(isSelected);
        dest.writeByte(selection ? (byte) 1 : (byte) 0);
        dest.writeString(characterStrings);
        dest.writeString(shortName);
        dest.writeString(color);
        dest.writeString(colorCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BusinessCategory> CREATOR = new Creator<BusinessCategory>() {
        @Override
        public BusinessCategory createFromParcel(Parcel in) {
            return new BusinessCategory(in);
        }

        @Override
        public BusinessCategory[] newArray(int size) {
            return new BusinessCategory[size];
        }
    };
}
