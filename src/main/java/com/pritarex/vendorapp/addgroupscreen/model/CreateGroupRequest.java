/*
 * Request body for creating a new group named groupName from the given contacts for userId.
 */
package com.pritarex.vendorapp.addgroupscreen.model;

import com.pritarex.vendorapp.global.util.ContactInfo;

import java.util.List;

public class CreateGroupRequest{
    public int userId;
    public String groupName;
    public List<ContactInfo> contacts=null;
}
