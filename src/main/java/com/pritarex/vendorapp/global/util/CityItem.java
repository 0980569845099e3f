package com.pritarex.vendorapp.global.util;

/**
 * A city of the city list.
 */
public class CityItem {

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
