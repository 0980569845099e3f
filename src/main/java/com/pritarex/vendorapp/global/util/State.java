package com.pritarex.vendorapp.global.util;

/**
 * A state of the state list.
 */
public class State {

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
    public android.content.SharedPreferences preference;
}
