package com.pritarex.vendorapp.addsonscreen.data;

import java.util.ArrayList;

/**
 * One add-on (or a group of add-ons, with its children) as the AddOns table holds it; the group
 * settings list reuses it for its rows (title, checked, type).
 */
public class AddOn {

    public int id;
    public String name;
    public String title;
    public int noOfDays;
    public int levelNo;
    public int addOnPriority;
    public String description;
    public int parentId;
    public int totalCount;
    public int cost;
    public String hexColour;
    public String oneLineDescription;
    public boolean isStartDateRequired;
    public boolean checked;
    public int type;
    public ArrayList<AddOn> children;

    public AddOn() {
    }
}
