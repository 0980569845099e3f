/*
 * Shows either the check-in prompt or the checked-in confirmation for one location fix.
 * newInstance puts the coordinates and type into the argument bundle, and onCreateView reads them
 * back and fills the views with the current time and date. In the prompt, updateButtonState
 * enables the button in three cases: geofencing is off, the user has no stored geofences, or the
 * fix lies within range of at least one of them. Otherwise the button is greyed out and the hint
 * is shown. A click forwards the stored coordinates and type to the listener set through
 * setListener.
 */
package com.pritarex.vendorapp.gccheckedinscreen.controller;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pritarex.vendorapp.api.model.DistanceCalculator;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.gcgeofencingareascreen.data.GeofencingArea;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.util.AppDatabaseHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CheckInFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = CheckInFragment.class.getSimpleName();

    Button actionButton;
    TextView titleView;
    TextView detailView;
    TextView hintView;
    AppDatabaseHelper dbHelper;

    private ArrayList<GeofencingArea> geofenceAreas;

    private double latitude;
    private double longitude;
    private int checkInType;

    private OnCheckInListener listener;
    /**
     * Type codes sent through the "type" argument. onCreateView treats every value other than
     * TYPE_CHECKED_IN, including TYPE_UNKNOWN, as the check-in prompt.
     */
    public static int TYPE_CHECKED_IN = 2;
    public static int TYPE_CHECK_IN = 1;
    public static int TYPE_UNKNOWN = -1;

    /**
     * The values go into the arguments bundle rather than into fields, so they are still there
     * when the fragment manager recreates the fragment.
     */
    public static CheckInFragment newInstance(double latitude, double longitude, int type) {
        CheckInFragment instance = new CheckInFragment();
        Bundle args = new Bundle();
        args.putDouble("currentLatitude", latitude);
        args.putDouble("currentLongitude", longitude);
        args.putInt("type", type);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_gcchecked_in, container, false);

        // The keys must match those written by newInstance. The -1 and TYPE_UNKNOWN defaults apply
        // only when a key is absent.
        latitude = getArguments().getDouble("currentLatitude", -1);
        longitude = getArguments().getDouble("currentLongitude", -1);
        checkInType = getArguments().getInt("type", TYPE_UNKNOWN);

        titleView = (TextView) view.findViewById(R.id.titleTextView);
        titleView.setTypeface(Application.robotoRegular);

        detailView = (TextView) view.findViewById(R.id.detailTitleTextView);
        detailView.setTypeface(Application.robotoRegular);

        hintView = (TextView) view.findViewById(R.id.hintTextView);
        hintView.setTypeface(Application.robotoRegular);

        actionButton = (Button) view.findViewById(R.id.signUpButton);
        actionButton.setTypeface(Application.robotoRegular);

        // "hh:mm aa" gives a 12-hour clock with an AM/PM marker, so 14:05 shows as "02:05 PM". The
        // date pattern gives a two-digit day, the full month name and a four-digit year. Both use
        // the default locale.
        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm aa");
        String timeToDisplay = timeFormat.format(new Date());
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM yyyy");
        String dateToDisplay = dateFormat.format(new Date());

        if (checkInType == CheckInFragment.TYPE_CHECKED_IN) {
            actionButton.setText("OK");
            titleView.setText("Checked In Successfully");
            detailView.setText("at " + timeToDisplay);
            // setBackgroundDrawable serves API levels below 16 (JELLY_BEAN), and setBackground is
            // used from 16 on.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                actionButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.gc_custom_blue_rounded));
            } else {
                actionButton.setBackground(getResources().getDrawable(R.drawable.gc_custom_blue_rounded));
            }

            hintView.setVisibility(View.GONE);

            actionButton.setOnClickListener(this);
        } else {
            actionButton.setText("Check In");
            titleView.setText(timeToDisplay);
            detailView.setText(dateToDisplay);
            updateButtonState();
        }

        return view;
    }

    private void updateButtonState() {
        // writeExternal holds the IsCheckInWithGeoFencing preference. When it is false, the button
        // is enabled without any distance check.
        boolean writeExternal = PreferenceUtils.getBoolean2(getActivity(), "IsCheckInWithGeoFencing", false);
        final int sdk = Build.VERSION.SDK_INT;
        if (writeExternal) {
            dbHelper = new AppDatabaseHelper(getActivity(), "geocalender.db", null, 1);
            geofenceAreas = new ArrayList<>();
            // The areas are read for the stored userID (0 if none) with type arguments 1 and 3,
            // the same query GCCheckedInActivity.loadGeofences runs.
            geofenceAreas = dbHelper.getGeofencesByTypes(PreferenceUtils.getInt2(getActivity(), "userID", 0), 1, 3);

            if(geofenceAreas.size() > 0) {
                int counter = 0;
                for (GeofencingArea area : geofenceAreas) {
                    // The cast truncates: a distance of 150.9 becomes 150, which passes a range of
                    // 150, so the fix counts as inside that area.
                    int distance = (int) DistanceCalculator.distanceBetween(latitude, longitude, area.latitude, area.longitude);

                    if (distance <= area.range) {
                        styleButton(sdk);
                        break;
                    }
                    counter++;
                }
                // counter reaches the list size only when the loop finished without a break,
                // meaning no area was in range. For example, with 3 areas and none in range,
                // counter ends at 3 and the button is disabled.
                if (counter >= geofenceAreas.size()) {
                    disableButton(sdk);
                }
            } else {
                // A user with no stored geofences can always check in.
                styleButton(sdk);
            }
        } else {
            styleButton(sdk);
        }
    }

    private void styleButton(int sdk) {
        hintView.setVisibility(View.GONE);
        if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
            actionButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.gc_custom_blue_rounded));
        } else {
            actionButton.setBackground(getResources().getDrawable(R.drawable.gc_custom_blue_rounded));
        }
        actionButton.setOnClickListener(this);
    }

    /**
     * Greys the button and shows the hint. Clearing the click listener makes presses do nothing,
     * so onClick never reports a check-in from outside the areas.
     */
    private void disableButton(int sdk) {
        if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
            actionButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.gc_custom_place_holder_color));
        } else {
            actionButton.setBackground(getResources().getDrawable(R.drawable.gc_custom_place_holder_color));
        }
        hintView.setVisibility(View.VISIBLE);
        actionButton.setOnClickListener(null);
    }

    public void setListener(OnCheckInListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Only the action button's id is handled. Other views never have this fragment as their
        // listener.
        switch (v.getId()) {
            case R.id.signUpButton:
                // With no listener set, a click is silently ignored.
                if (listener != null) {
                    listener.onCheckIn(latitude, longitude, checkInType);
                }
                break;
        }
    }

    public interface OnCheckInListener {
        void onCheckIn(double latitude, double longitude, int type);
    }
}
