package com.pritarex.vendorapp.gcusersettingscreen.data;

/**
 * One week occurrence under an alternate day off option, such as "2nd".
 */
public class OccurrenceOption {
    public String label;
    public boolean selected;
}
