/*
 * Request body for adding the chosen contacts to the existing group groupId for userId.
 */
package com.pritarex.vendorapp.addgroupscreen.model;

import com.pritarex.vendorapp.global.util.ContactInfo;

import java.util.List;

public class AddContactsRequest {
    public int userId;
    public String groupName;
    public int groupId;
    public List<ContactInfo> contacts=null;
}
