package com.pritarex.vendorapp.global.util;

/**
 * A city of the city list; LeadFilter writes it to a Parcel as a value.
 */
public class CityItem implements java.io.Serializable {

    public int id;
    public int cityId;
    public int stateId;
    public int code;
    public int itemType;
    public String name;
    public String cityName;
    public String initials;
    public String color;
    public String colorCode;
}
