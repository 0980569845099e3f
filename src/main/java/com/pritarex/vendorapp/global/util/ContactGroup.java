package com.pritarex.vendorapp.global.util;

/**
 * A contact group with its member count.
 */
public class ContactGroup {

    public int groupId;
    public boolean isSelected;
    public String groupName;
    public String contactCount;
    public String memberCount;
    public String initials;
    public String color;
    public String randomColor;
}
