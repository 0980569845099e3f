/*
 * A menu option: the text shown and the integer code that identifies it.
 */
package com.pritarex.vendorapp.crmleadlistscreen.data;

public class LeadFilterOption {

    public String label;
    public int code;
}
