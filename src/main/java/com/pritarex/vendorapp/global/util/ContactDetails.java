package com.pritarex.vendorapp.global.util;

/*
*
* Structure to store contact(s) information
 */
public class ContactDetails {
    // Contact title
    public String title, subtitle;
    // contact details
    public String phone, email, address, note;
    /**
     * Priority is a plain int with no range enforced here.
     */
    public int priority;
    // subscription details
    public String name, monthly, quarterly, halfYearly, yearly, hexColour;
    public int subscriptionTypeId;

}
