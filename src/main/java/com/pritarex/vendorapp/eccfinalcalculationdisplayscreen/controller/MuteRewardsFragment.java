/*
 * Shows a small dialog with four checkboxes for a day, a week, a month and a year. Each tap writes
 * the matching period and today's date through PreferenceUtils, overwriting any earlier choice.
 * The dialog is not dismissed by a choice and stays open until the user closes it.
 */
package com.pritarex.vendorapp.eccfinalcalculationdisplayscreen.controller;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Lets the user pick a period for muting rewards; the choice is saved in preferences under
 * lorlarel_mute_type, with the day it was made under lorlarel_mute_date.
 */
public class MuteRewardsFragment extends DialogFragment implements View.OnClickListener {

    /**
     * The four boxes act as separate controls: nothing unchecks the others, so several can look
     * ticked while preferences hold only the last clicked period.
     */
    CheckBox dayCheckBox,weekCheckBox,monthCheckBox,yearCheckBox;
    TextView dayLabel,weekLabel,monthLabel,yearLabel,titleLabel;

    /**
     * Fragments are recreated through this public no-argument constructor, so any setup belongs in
     * the lifecycle methods rather than here.
     */
    public MuteRewardsFragment()
    {
    }
    /**
     * Formats the current local date as dd-MM-yyyy, with two-digit day and month and a four-digit
     * year; whatever reads lorlarel_mute_date must parse the same pattern.
     */
    private String getCurrentDate() {
        Calendar c = Calendar.getInstance();
        // Prints the full timestamp to standard output; only the formatted day is returned.
        System.out.println("Current time => " + c.getTime());
        // Uses the device's default locale and time zone, so the stored day is the local calendar
        // day.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        String formattedDate = df.format(c.getTime());
        return formattedDate;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_blank, container, false);
        // Window features must be requested before the dialog's content is set, which
        // DialogFragment does after onCreateView returns; requesting one later would throw.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_border));
        dayCheckBox =(CheckBox) view.findViewById(R.id.cb_setdayrewards);
        weekCheckBox = (CheckBox) view.findViewById(R.id.cb_setweekrewards);
        monthCheckBox = (CheckBox) view.findViewById(R.id.cb_setmonthrewards);
        yearCheckBox = (CheckBox) view.findViewById(R.id.cb_setyearrewards);

        dayLabel = (TextView)view.findViewById(R.id.txt_dayrewards);
        weekLabel = (TextView)view.findViewById(R.id.txt_weekrewards);
        monthLabel = (TextView)view.findViewById(R.id.txt_monthrewards);
        yearLabel = (TextView)view.findViewById(R.id.txt_yearrewards);
        titleLabel = (TextView)view.findViewById(R.id.title_textview);

        dayLabel.setTypeface(Application.signikaRegular);
        weekLabel.setTypeface(Application.signikaRegular);
        monthLabel.setTypeface(Application.signikaRegular);
        yearLabel.setTypeface(Application.signikaRegular);
        titleLabel.setTypeface(Application.signikaRegular);

        // These are click listeners, not check-change listeners, so only user taps save a choice
        // and programmatic setChecked calls would not.
        dayCheckBox.setOnClickListener(this);
        weekCheckBox.setOnClickListener(this);
        monthCheckBox.setOnClickListener(this);
        yearCheckBox.setOnClickListener(this);

        return view;

    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View v) {
        // onClick also fires when a box is unchecked, so tapping a ticked box again still saves
        // that period and moves the date to today.
        if(v.getId() == R.id.cb_setdayrewards)
        {
            // Type and date are written as two separate saves, type first.
            PreferenceUtils.saveString(this.getActivity(),"lorlarel_mute_type","lorlarel_mute_for_day");
            PreferenceUtils.saveString(this.getActivity(),"lorlarel_mute_date",getCurrentDate());
        }
        else if(v.getId() == R.id.cb_setweekrewards)
        {
            PreferenceUtils.saveString(this.getActivity(),"lorlarel_mute_type","lorlarel_mute_for_week");
            PreferenceUtils.saveString(this.getActivity(),"lorlarel_mute_date",getCurrentDate());

        }
        else if(v.getId() == R.id.cb_setmonthrewards)
        {
            PreferenceUtils.saveString(this.getActivity(),"lorlarel_mute_type","lorlarel_mute_for_month");
            PreferenceUtils.saveString(this.getActivity(),"lorlarel_mute_date",getCurrentDate());

        }
        else if(v.getId() == R.id.cb_setyearrewards)
        {
            PreferenceUtils.saveString(this.getActivity(),"lorlarel_mute_type","lorlarel_mute_for_year");
            PreferenceUtils.saveString(this.getActivity(),"lorlarel_mute_date",getCurrentDate());

        }

    }
}
