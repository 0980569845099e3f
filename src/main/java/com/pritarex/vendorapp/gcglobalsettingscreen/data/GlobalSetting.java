/*
 * Plain holder for the values GetGlobalSettingTask parses from a 200 response.
 */
package com.pritarex.vendorapp.gcglobalsettingscreen.data;

import java.util.ArrayList;

public class GlobalSetting {
    public int workingHours;
    public int halfDayHours;
    public ArrayList<Holiday> holidays;
    public int companyId;
}
