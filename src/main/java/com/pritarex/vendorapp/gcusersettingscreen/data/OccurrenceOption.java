/*
 * Serializable occurrence choice: a displayed label and its selection flag.
 */
package com.pritarex.vendorapp.gcusersettingscreen.data;

import java.io.Serializable;

public class OccurrenceOption implements Serializable {
    public String label;
    public boolean selected;
}
