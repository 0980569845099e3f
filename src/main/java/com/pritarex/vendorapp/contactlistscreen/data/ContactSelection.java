/*
 * Plain request holder that DeleteContactTask serializes with Gson to form the delete request
 * body.
 */
package com.pritarex.vendorapp.contactlistscreen.data;

import com.pritarex.vendorapp.global.util.ContactInfo;

import java.util.List;

public class ContactSelection
{
    public int requestId;
    public int groupId;
    public List<ContactInfo> contacts=null;
}
