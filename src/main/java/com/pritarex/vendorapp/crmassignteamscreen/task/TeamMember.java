package com.pritarex.vendorapp.crmassignteamscreen.task;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One member of the company's CRM team as listed by CRM/TeamMembers. managerName is "-" when the
 * member has no manager.
 */
public class TeamMember {

    public int id;
    public String name;
    public String managerName;
    public boolean isAdmin;

    public TeamMember(JSONObject jsonObject) throws JSONException {
        id = jsonObject.getInt("Id");
        name = jsonObject.getString("Name");
        managerName = jsonObject.getString("ManagerName");
        isAdmin = jsonObject.getBoolean("IsAdmin");
    }
}
