package com.pritarex.vendorapp.intercommainscreen.model;

import org.json.JSONObject;

/**
 * One owner of an intercom group, as a GroupOwnerData entry of the group replies gives it and the
 * GroupOwnerData table stores it. userId stays a string as the reply carries it; callers parse it.
 */
public class GroupMember {

    public String userId;
    public String userName;
    public String userImage;
    public String mobileNo;

    /**
     * Missing keys leave "" (userId "0"), so a partial entry still stores.
     */
    public GroupMember(JSONObject object) {
        userId = object.optString("UserId", "0");
        userName = object.optString("UserName");
        userImage = object.optString("UserImage");
        mobileNo = object.optString("MobileNo");
    }
}
