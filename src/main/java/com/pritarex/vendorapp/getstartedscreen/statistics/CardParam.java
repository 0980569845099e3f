/*
 * Carries one card parameter: its key, its value and an index.
 */
package com.pritarex.vendorapp.getstartedscreen.statistics;

public class CardParam {
    public String key;
    public String value;
    public int index;
}
