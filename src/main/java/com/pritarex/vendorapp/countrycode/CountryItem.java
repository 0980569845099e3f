/*
 * Holds one country's id, name and code read from a JSON object, plus a deviceToken that the
 * caller fills in.
 */
package com.pritarex.vendorapp.countrycode;

import org.json.JSONException;
import org.json.JSONObject;

public class CountryItem {

    public int countryId;
    public String countryName;
    public String countryCode;
    public String deviceToken;

    public CountryItem(){

    }
    /**
     * Keys that are absent or JSON null leave the field at its default of 0 or null. A non-numeric
     * CountryId still throws JSONException.
     */
    public CountryItem(JSONObject object) throws JSONException {
        if (!object.isNull("CountryId")){
            this.countryId = object.getInt("CountryId");
        }
        if (!object.isNull("Name")){
            this.countryName = object.getString("Name");
        }
        if (!object.isNull("CountryCode")){
            this.countryCode = object.getString("CountryCode");
        }
    }

    @Override
    public String toString() {
        // For example, code "+1" and name "Canada" give "+1 Canada"; a null field prints as
        // "null".
        return countryCode + " " + countryName;
    }
}
