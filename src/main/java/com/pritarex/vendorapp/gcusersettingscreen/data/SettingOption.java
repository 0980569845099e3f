/*
 * Serializable option under a setting item; expandable options carry occurrence choices beneath
 * them.
 */
package com.pritarex.vendorapp.gcusersettingscreen.data;

import java.io.Serializable;
import java.util.ArrayList;

public class SettingOption implements Serializable {

    public String label;
    public boolean selected;
    public boolean expandable;
    public ArrayList<OccurrenceOption> occurrenceOptions;
}
