package com.pritarex.vendorapp.crmteammemberplanactivity.leadroster;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One planned meeting of a team member (CRM/LeadRoster): the lead, its address and the
 * "date time" of the visit. color is set by LeadRosterTask.
 */
public class LeadRosterItem {

    public String name;
    public String address;
    public String dateTime;
    public String color;

    public LeadRosterItem(JSONObject jsonObject) throws JSONException {
        name = jsonObject.getString("LeadName");
        address = jsonObject.getString("Address");
        dateTime = jsonObject.getString("DateTime");
    }
}
