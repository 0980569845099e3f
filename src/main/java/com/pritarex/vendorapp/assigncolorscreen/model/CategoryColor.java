package com.pritarex.vendorapp.assigncolorscreen.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * A post category (post type) of an intercom group with its colour, as a PostType entry of the
 * group replies gives it and PostTypeIntercomGroupMapping joined with PostColors stores it; or
 * just a colour (colorId, colorCode) of PostColors. Passed between components as a Parcelable.
 */
public class CategoryColor implements Parcelable {

    /** The post type id. */
    public int id;
    /** The post type's name (the Type column). */
    public String name;
    public int colorId;
    /** The colour as "#RRGGBB". */
    public String colorCode;
    public int isDefault;
    public int isChecked;
    /** List state of the filter screens: 1 selected, 0 not. */
    public int selected;
    public String createdDate;
    public String modifiedDate;

    public CategoryColor() {
    }

    /**
     * One PostType entry of a group reply. IsDefault may come as a number or as true/false.
     */
    public CategoryColor(JSONObject object) {
        id = object.optInt("PostTypeId");
        name = object.optString("Type");
        colorId = object.optInt("ColorId");
        colorCode = object.optString("HexCode");
        Object isDefaultValue = object.opt("IsDefault");
        isDefault = (Boolean.TRUE.equals(isDefaultValue) || "true".equalsIgnoreCase(String.valueOf(isDefaultValue))
                || "1".equals(String.valueOf(isDefaultValue))) ? 1 : 0;
    }

    protected CategoryColor(Parcel in) {
        id = in.readInt();
        name = in.readString();
        colorId = in.readInt();
        colorCode = in.readString();
        isDefault = in.readInt();
        isChecked = in.readInt();
        selected = in.readInt();
        createdDate = in.readString();
        modifiedDate = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(colorId);
        dest.writeString(colorCode);
        dest.writeInt(isDefault);
        dest.writeInt(isChecked);
        dest.writeInt(selected);
        dest.writeString(createdDate);
        dest.writeString(modifiedDate);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CategoryColor> CREATOR = new Creator<CategoryColor>() {
        @Override
        public CategoryColor createFromParcel(Parcel in) {
            return new CategoryColor(in);
        }

        @Override
        public CategoryColor[] newArray(int size) {
            return new CategoryColor[size];
        }
    };
}
