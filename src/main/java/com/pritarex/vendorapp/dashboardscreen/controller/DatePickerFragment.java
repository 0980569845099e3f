/*
 * Shows a date picker that opens at today's date. It hands the chosen date, as month/day/year
 * text, to a DateSelectionListener together with an argument flag saying whether this is the start
 * date. setListener must be called before the user confirms a date, because onDateSet calls the
 * listener without a null check.
 */
package com.pritarex.vendorapp.dashboardscreen.controller;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    private boolean startDate=false;

    public DateSelectionListener listener;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set before onCreate; startDate is only overwritten when the flag is
        // true, so a missing or false flag leaves it false.
        if(getArguments().getBoolean("isStartDate"))
            startDate=getArguments().getBoolean("isStartDate");
    }

    public void setListener(DateSelectionListener dateSelectionListener){
        this.listener=dateSelectionListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the current date as the default date in the picker
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Create a new instance of DatePickerDialog and return it
        return new DatePickerDialog(getActivity(), this, year, month, day);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // Pass the chosen date on as month/day/year
        String formatedDate=""+(month+1)+"/"+day+"/"+year;
        listener.onDateSelected(startDate,formatedDate);
    }
}
