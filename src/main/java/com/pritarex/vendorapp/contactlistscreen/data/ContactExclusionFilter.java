/*
 * Gson exclusion strategy that skips any field whose name contains one of nine substrings, so the
 * rest of the serialized object reaches the JSON.
 */
package com.pritarex.vendorapp.contactlistscreen.data;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

// Leaves the per-contact fields out of the serialized request.
public class ContactExclusionFilter implements ExclusionStrategy {

    @Override
    public boolean shouldSkipField(FieldAttributes f) {
        // Matching uses case-sensitive contains, so "primaryEmailIdText" is skipped but "emailid"
        // is kept.
        return (f.getName().contains("PhoneId")||f.getName().contains("ContactName")||f.getName().contains("ContactNum")||f.getName().contains("EmailId")
                ||f.getName().contains("ModifiedDate")||f.getName().contains("selected")
                ||f.getName().contains("IsMobile")||f.getName().contains("actualUser")||f.getName().contains("Remark"));
    }

    @Override
    public boolean shouldSkipClass(Class<?> clazz) {
        // Returning false keeps every class, so only field names decide.
        return false;
    }
}
