/*
 * Gson exclusion rule that drops any field whose name contains one of the listed fragments, such
 * as selected or Remark, so those contact fields stay out of the JSON; no class is ever skipped as
 * a whole.
 */
package com.pritarex.vendorapp.addgroupscreen.model;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

public class ContactJsonExclusion implements ExclusionStrategy {

    @Override
    public boolean shouldSkipField(FieldAttributes fieldAttributes) {
        // Matching is by substring, so "ContactNum" also skips a field named "ContactNumber", and
        // the check is case-sensitive.
        return fieldAttributes.getName().contains("PhoneId") || fieldAttributes.getName().contains("ContactName") ||
               fieldAttributes.getName().contains("ContactNum") || fieldAttributes.getName().contains("EmailId") ||
               fieldAttributes.getName().contains("ModifiedDate") ||
               fieldAttributes.getName().contains("selected")||fieldAttributes.getName().contains("IsMobile")||
        fieldAttributes.getName().contains("actualUser")||fieldAttributes.getName().contains("Remark");
    }

    @Override
    public boolean shouldSkipClass(Class<?> aClass) {
        return false;
    }
}
