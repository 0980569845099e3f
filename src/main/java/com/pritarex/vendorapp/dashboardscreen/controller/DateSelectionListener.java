/*
 * Receives a picked date as month/day/year text, flagged as start date or not.
 */
package com.pritarex.vendorapp.dashboardscreen.controller;

public interface DateSelectionListener {

    void onDateSelected(boolean startDate,String date);

}
