/*
 * Turns the report's data object into nine display items in a fixed order. Each label holds a line
 * break so that it shows on two lines in its cell.
 */
package com.pritarex.vendorapp.gcuserreportscreen.task;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportParser {

    public ArrayList<ReportItem> parse(JSONObject jsonObject) {
        ArrayList<ReportItem> reportItems = new ArrayList<>();
        try {
            // getString throws on a missing key, and the catch keeps the items added before the
            // failure. A missing key therefore gives a shorter list; for example, if TotalHalfDays
            // is missing, the list has only two items.
            reportItems.add(new ReportItem("Total Working\nDays", jsonObject.getString("TotalWorkingDays")));
            reportItems.add(new ReportItem("Total Present\nDays", jsonObject.getString("TotalPresentDays")));
            reportItems.add(new ReportItem("Total Half\nDays", jsonObject.getString("TotalHalfDays")));
            reportItems.add(new ReportItem("Total Absent\nDays", jsonObject.getString("TotalAbsentDays")));
            reportItems.add(new ReportItem("Total Eligible\nHours", jsonObject.getString("TotalEligibleHours")));
            reportItems.add(new ReportItem("Total Hours\nCompleted", jsonObject.getString("CompletedWorkingHours")));
            reportItems.add(new ReportItem("Total Paid\nLeaves", jsonObject.getString("PaidLeaves")));
            reportItems.add(new ReportItem("Total\nHolidays", jsonObject.getString("HolidaysCount")));
            reportItems.add(new ReportItem("Extra Working\nDays", jsonObject.getString("ExtraWorkingDays")));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return reportItems;
    }
}
