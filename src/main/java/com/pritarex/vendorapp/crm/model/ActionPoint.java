package com.pritarex.vendorapp.crm.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An action point a meeting can end with, as served by CRM/ActionPoints and cached in
 * LeadDatabaseHelper. The database side uses actionId/actionName/initials, the pickers id/name/code.
 */
public class ActionPoint {

    public int id;
    public int actionId;
    public int actionPointId;
    public String name;
    public String actionName;
    public String code;
    public String initials;
    public String color;

    public ActionPoint() {
    }

    public ActionPoint(JSONObject jsonObject) throws JSONException {
        id = actionId = actionPointId = jsonObject.getInt("ActionId");
        name = actionName = jsonObject.getString("ActionName");
    }
}
