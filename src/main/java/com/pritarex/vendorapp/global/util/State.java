package com.pritarex.vendorapp.global.util;

/**
 * A state of the state list; LeadFilter writes it to a Parcel as a value.
 */
public class State implements java.io.Serializable {

    public int id;
    public int stateId;
    public int countryId;
    public int itemType;
    public int selectedId;
    public String name;
    public String stateName;
    public String code;
    public String color;
    public String initials;
    public String formattedName;
    public transient android.content.SharedPreferences preference;
}
