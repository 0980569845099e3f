/*
 * Plain holder of one country entry's identifiers and display fields, with no behavior.
 */
package com.pritarex.vendorapp.global.util;

/**
 * A country of the country list.
 */
public class Country {

    public int id;
    public int countryId;
    public int code;
    public int itemType;
    public String name;
    public String shortName;
    public String initials;
    public String color;
    public String colorCode;
}
