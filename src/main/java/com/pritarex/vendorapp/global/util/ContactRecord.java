package com.pritarex.vendorapp.global.util;

import android.content.SharedPreferences;

import org.json.JSONObject;

/**
 * A contact who has not joined yet, as the members list and the invite request carry it.
 */
public class ContactRecord {

    public String contactName;
    public String contactNumber;
    public String phoneId;
    public SharedPreferences userSetting;

    public ContactRecord(JSONObject json) {
        contactName = json.optString("ContactName");
        contactNumber = json.optString("ContactNum");
        phoneId = json.optString("PhoneId");
    }
}
