/*
 * Gson exclusion rule that leaves out every field whose name contains any listed fragment, for
 * example selected, actualUser or ModifiedDate, while still serializing every class.
 */
package com.pritarex.vendorapp.addgroupscreen.model;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

public class ContactJsonSkip implements ExclusionStrategy {

    @Override
    public boolean shouldSkipField(FieldAttributes fieldAttributes) {
        // Any field whose name merely contains a fragment is skipped too, so a field named
        // "ContactNumber" is caught by "ContactNum".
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
