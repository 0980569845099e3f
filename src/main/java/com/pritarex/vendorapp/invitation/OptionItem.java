/*
 * Holds one option: a numeric code, a label that defaults to empty text, and a map of option keys
 * to values that keeps insertion order.
 */
package com.pritarex.vendorapp.invitation;

import java.util.LinkedHashMap;

public class OptionItem {
    public int code;
    public String label = "";
    public LinkedHashMap<String, String> options;

    public static int KIND_ONE = 1,
            KIND_TWO = 2, KIND_THREE = 3;
}
