package com.pritarex.vendorapp.crmassignteamscreen.task;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A user who can be added to a team (CRM/NotTeamMembers); selected marks the ticked rows.
 */
public class NotTeamMember {

    public int id;
    public String name;
    public boolean selected;

    public NotTeamMember(JSONObject jsonObject) throws JSONException {
        id = jsonObject.getInt("Id");
        name = jsonObject.getString("Name");
    }
}
