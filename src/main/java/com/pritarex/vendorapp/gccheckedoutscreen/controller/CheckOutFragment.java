/*
 * Lets the user type a check-out report and submit it with the coordinates given to newInstance.
 * onCreateView reads those coordinates and shows the check-in time and the time elapsed since
 * then. It then runs updateButtonState, which disables the button and shows the hint when
 * geofencing is on and the position is outside every stored area. The text watcher then enables
 * the button only for reports of two or more trimmed characters, and only while the
 * geofenceAllowed flag set by that check is true. A click passes the trimmed report to the
 * CheckOutSubmitListener, which the host must register through setListener.
 */
package com.pritarex.vendorapp.gccheckedoutscreen.controller;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pritarex.vendorapp.api.model.DistanceCalculator;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.gcgeofencingareascreen.data.GeofencingArea;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.AppDatabaseHelper;

import java.util.ArrayList;
import java.util.Date;

public class CheckOutFragment extends Fragment implements View.OnClickListener,SingleButtonAlertDialog.SingleButtonListener {

    public static final String TAG = CheckOutFragment.class.getSimpleName();
    TextView titleView, detailView, checkInView, hintView;
    Button signOutButton;
    EditText statusInput;
    /**
     * Read once so that each styling branch can use setBackgroundDrawable below API 16, where
     * setBackground does not exist.
     */
    final int apiLevel = Build.VERSION.SDK_INT;
    private CheckOutSubmitListener listener;
    private double latitude;
    private double longitude;
    AppDatabaseHelper dbHelper;
    private ArrayList<GeofencingArea> geofenceAreas;
    SingleButtonAlertDialog dialog;
    /**
     * The geofence check sets this flag and the text watcher reads it. It starts true, so the form
     * works when the check never disables it.
     */
    private boolean geofenceAllowed = true;
    /**
     * The coordinates travel in the arguments bundle so that they are restored with the fragment,
     * and onCreateView reads them back under the same two keys.
     */
    public static CheckOutFragment newInstance(double latitude, double longitude) {

        CheckOutFragment fragment = new CheckOutFragment();
        Bundle args = new Bundle();
        args.putDouble("currentLatitude",latitude);
        args.putDouble("currentLongitude",longitude);
        fragment.setArguments(args);
        return fragment;
    }


    private void addStatusWatcher(){

        statusInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Runs on every edit and looks at the trimmed length. Two or more characters
                // enable the button when the geofence check allows it, and fewer remove its click listener.
                if (s.toString().isEmpty()) {
                        if (apiLevel < 16) {
                            signOutButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.gc_custom_place_holder_color));
                        } else {
                            signOutButton.setBackground(getResources().getDrawable(R.drawable.gc_custom_place_holder_color));
                        }
                    signOutButton.setOnClickListener(null);


                } else {
                    String name = s.toString().trim();
                    // Example: "ok" trims to length 2 and enables the button, while "a " trims to
                    // 1 and does not; with geofenceAllowed false, no length enables it.
                    if (name.length() >= 2 && geofenceAllowed) {
                        if (apiLevel < 16) {
                            signOutButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.gc_custom_blue_rounded));
                        } else {
                            signOutButton.setBackground(getResources().getDrawable(R.drawable.gc_custom_blue_rounded));
                        }
                        signOutButton.setOnClickListener(CheckOutFragment.this);

                    } else {

                        if (apiLevel < 16) {
                            signOutButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.gc_custom_place_holder_color));
                        } else {
                            signOutButton.setBackground(getResources().getDrawable(R.drawable.gc_custom_place_holder_color));
                        }
                        signOutButton.setOnClickListener(null);
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    // With geofencing on, check-out is only enabled inside one of the user's areas
    private void updateButtonState() {

        // A missing preference counts as geofencing off, which enables the button.
        boolean enabled=PreferenceUtils.getBoolean2(getActivity(),"IsCheckOutWithGeoFencing",false);
        if(enabled){

            dbHelper=new AppDatabaseHelper(getActivity(),"geocalender.db",null,1);
            geofenceAreas=new ArrayList<GeofencingArea>();
            int userID= PreferenceUtils.getInt2(getActivity(),"userID",0);
            // Only areas of types 2 and 3 for the stored user are checked, and a missing user ID
            // is read as 0.
            geofenceAreas=dbHelper.getGeofencesByTypes(userID,2,3);
            if(geofenceAreas.size()>0){

                // count grows only for areas that miss, because a hit breaks before the increment,
                // so count reaching the list size means no area contains the position. Example:
                // with three areas and the second in range, count ends at 1 and the disabled style
                // is skipped.
                int count=0;
                for(GeofencingArea area:geofenceAreas){

                    // The distance is truncated to an int before the comparison, so 100.9 against
                    // a range of 100 counts as inside.
                    int distance=(int) DistanceCalculator.distanceBetween(latitude,longitude,area.latitude,area.longitude);
                    if(distance<=area.range){
                        applyEnabledStyle(apiLevel);
                        break;
                    }

                    count++;
                }
                if(count>=geofenceAreas.size()){
                    applyDisabledStyle(apiLevel);
                }
            }else{
                // With no stored areas there is nothing to be outside of, so check-out is allowed.
                applyEnabledStyle(apiLevel);
            }

        }else{
            applyEnabledStyle(apiLevel);
        }
    }

    /**
     * Sets geofenceAllowed as well as the look, so later edits in the text watcher respect the
     * geofence result.
     */
    private void applyEnabledStyle(int apiLevel) {

        hintView.setVisibility(View.GONE);
        geofenceAllowed = true;
        if (apiLevel < 16) {
            signOutButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.gc_custom_blue_rounded));
        } else {
            signOutButton.setBackground(getResources().getDrawable(R.drawable.gc_custom_blue_rounded));
        }
        signOutButton.setOnClickListener(this);

    }

    private void applyDisabledStyle(int apiLevel) {

        if (apiLevel < 16) {
            signOutButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.gc_custom_place_holder_color));
        } else {
            signOutButton.setBackground(getResources().getDrawable(R.drawable.gc_custom_place_holder_color));
        }
        hintView.setVisibility(View.VISIBLE);
        geofenceAllowed = false;
        signOutButton.setOnClickListener(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_gcchecked_out,
                container, false);
        // -1 is returned only if the key is absent, and newInstance always sets both keys.
        latitude=getArguments().getDouble("currentLatitude",-1);
        longitude=getArguments().getDouble("currentLongitude",-1);

        titleView = (TextView) rootView.findViewById(R.id.titleTextView);
        titleView.setTypeface(Application.robotoRegular);
        detailView = (TextView) rootView.findViewById(R.id.detailTitleTextView);
        detailView.setTypeface(Application.robotoRegular);
        hintView = (TextView) rootView.findViewById(R.id.hintTextView);
        hintView.setTypeface(Application.robotoRegular);
        signOutButton = (Button) rootView.findViewById(R.id.signOutButton);
        signOutButton.setTypeface(Application.robotoRegular);
        checkInView = (TextView) rootView.findViewById(R.id.checkInTextView);
        checkInView.setTypeface(Application.robotoRegular);
        statusInput=(EditText) rootView.findViewById(R.id.checkOutStatus);

        String checkInTime="-";
        // "-" stands for no check-in. It is passed to durationBetween unchanged, and in that case
        // the check-in label is left as it is.
        checkInTime= PreferenceUtils.getString2(getActivity(),"CheckInTime",checkInTime);
        Date newDate=new Date();
        // durationBetween receives both times as strings, the current one formatted with this
        // pattern.
        String currentTime = AppConstants.formatDate(newDate, "MM/dd/yyyy hh:mm:ss a");
        detailView.setText(AppConstants.durationBetween(checkInTime,currentTime));

        if(checkInTime!=null&&!checkInTime.isEmpty()&&!checkInTime.equalsIgnoreCase("-")){
            String timeValue=checkInTime;
            // Takes the second and third space-separated tokens as the time and the period, so the
            // stored value needs at least three tokens; a time token 09:05:33 with period PM is
            // shown as 09:05PM.
            String timePeriod=timeValue.split(" ")[2];
            timeValue=timeValue.split(" ")[1];
            String checkInTimeValue=timeValue.split(":")[0]+":"+timeValue.split(":")[1]+timePeriod;
            checkInView.setText(checkInTimeValue);
        }

        // Runs before the watcher is attached, so the watcher's reaction to setText below follows
        // whatever this sets.
        updateButtonState();

        addStatusWatcher();
        // Setting the text after the watcher is attached makes onTextChanged run with an empty
        // string, which greys out the button and drops its listener. The form therefore starts
        // disabled until the user types, even when the geofence check enabled it.
        statusInput.setText("");

        return rootView;
    }



    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.signOutButton:
                // Blank input replaces any earlier error dialog with a new one, so only one error
                // dialog is open at a time.
                if(statusInput.getText().toString().trim().equals("")){

                    if(dialog!=null){
                        dialog.dismiss();
                        dialog=null;
                    }
                    dialog=SingleButtonAlertDialog.newInstance("error",getActivity().getResources().getString(R.string.check_out_status_error),"OK",true);
                    dialog.setActionListener(this);
                    dialog.show(getActivity().getSupportFragmentManager(),"TAG");
                }else{

                    if(listener!=null){
                        // Nothing is sent if no listener has been set.
                        listener.onSubmit(latitude, longitude,statusInput.getText().toString().trim());
                    }
                }

                break;
        }
    }

    public void setListener(CheckOutSubmitListener runnable) {
        this.listener=runnable;
    }

    @Override
    public void onSingleActionClicked(String item) {

        if(dialog!=null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * The host screen implements this and starts the network check-out from these values.
     */
    public interface CheckOutSubmitListener {
        void onSubmit(double latitude, double longitude, String status);
    }
}
