/*
 * Shows one user's recorded locations for a chosen day as markers on a Google map, with a date
 * label that opens a picker limited to today or earlier. onCreate reads the user from the intent,
 * then requests the map asynchronously and starts a UserDateWiseMapTask for today's date at the
 * same time. The two can finish in either order, so onResult draws markers once the task has
 * stored rows, and onMapReady draws them if the rows were already loaded. Locations are read back
 * from the local database by user id and the MM/dd/yyyy date string, and each marker's tag indexes
 * the locations list so a tap opens a detail fragment for that record. Picking a new date clears
 * the map and fetches again.
 */
package com.pritarex.vendorapp.gcusermapscreen.controller;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.gchomescreen.data.UserRecord;
import com.pritarex.vendorapp.gcusersettingscreen.controller.GCUserSettingActivity;
import com.pritarex.vendorapp.gcusermapscreen.loader.UserDateWiseMapTask;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.MapAnnotationFragment;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.AppDatabaseHelper;
import com.pritarex.vendorapp.global.util.LocationRecord;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class GCUserMapScreenActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener, View.OnClickListener, UserDateWiseMapTask.ResultListener, NavigationBarFragment.NavigationActionListener, SingleButtonAlertDialog.SingleButtonListener, GoogleMap.OnMarkerClickListener, OnMapReadyCallback {
    public static final String TAG = GCUserMapScreenActivity.class.getSimpleName();
    NavigationBarFragment navigationBar;
    SingleButtonAlertDialog messageDialog;
    MapAnnotationFragment detailFragment;
    /**
     * Rows read from the database for the current user and date; marker tags are indexes into this
     * list, so replacing it needs a redraw of the markers.
     */
    ArrayList<LocationRecord> locations;
    /**
     * Non-null while a fetch is pending: startUserDateTask skips when it is set, onResult clears
     * it, and onMapReady uses it to tell whether locations are current.
     */
    UserDateWiseMapTask userDateTask;
    /**
     * Holds the selected date; it starts as today, is changed by onDateSet, and feeds both date
     * strings and the picker's initial day.
     */
    Calendar calendar;
    /**
     * MM/dd/yyyy text of calendar in US locale; it is sent to the server and also used as the
     * database key, so both sides see the same format.
     */
    String dateString;
    TextView dateText;
    /**
     * Set to 1 in onCreate; onResult checks for the value 3, in which case results only move it to
     * 4, 5 or 6 instead of updating the screen.
     */
    int flowState;
    ProgressAlertDialog loadingDialog;
    UserRecord userDetail;
    GoogleMap googleMap;
    SupportMapFragment mapFragment;
    /**
     * Keeps the dialog in messageDialog so that dismissMessageDialog, called from onResult and
     * from the button callback, can close it.
     */
    private void showMessageDialog(String title, String description, String buttonName, boolean show) {
        messageDialog = SingleButtonAlertDialog.newInstance(title, description, buttonName, show);
        messageDialog.show(getSupportFragmentManager(), TAG);
        messageDialog.setActionListener(this);
    }

    private void dismissMessageDialog() {
        if (messageDialog != null) {
            messageDialog.dismiss();
            messageDialog = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gcuser_map_screen);
        flowState = 1;
        calendar = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        dateString = df.format(calendar.getTime());
        Intent intent = getIntent();
        userDetail = intent.getParcelableExtra("userDetail");
        if (userDetail != null) {
            // Admins get the second flag set, and the view-created callback below turns the menu
            // button into a settings icon that opens GCUserSettingActivity.
            boolean isAdmin = PreferenceUtils.getBoolean2(this, "IsAdmin", false);
            if (isAdmin) {
                navigationBar = NavigationBarFragment.newInstance(userDetail.userName, true, true, false, false);
            } else {
                navigationBar = NavigationBarFragment.newInstance(userDetail.userName, true, false, false, false);
            }
            navigationBar.setViewCreatedListener(new NavigationBarFragment.ViewCreatedListener() {
                @Override
                public void onViewCreated() {
                    // Runs once the bar's view exists, so its buttons, title and background can be
                    // styled here rather than right after newInstance.
                    navigationBar.backButton.setTextColor(Color.BLACK);
                    if (PreferenceUtils.getBoolean2(GCUserMapScreenActivity.this, "IsAdmin", false)) {
                        navigationBar.menuButton.setTypeface(Application.geoCalendarFont);
                        navigationBar.menuButton.setTextColor(Color.BLACK);
                        navigationBar.menuButton.setText(getResources().getString(R.string.gc_icon_setting));
                    }
                    navigationBar.titleView.setTextColor(Color.BLACK);
                    navigationBar.baseLayout.setBackgroundColor(getResources().getColor(R.color.appBGColor));
                }
            });
            // Map loading and the fetch start together; whichever of onMapReady or onResult comes
            // last ends up calling drawMarkers with both the map and the rows present.
            loadMapFragment();
            startUserDateTask();
        } else {
            // Without a userDetail extra, no map or fetch is started and the bar shows a
            // placeholder title; the date label is still set up below.
            navigationBar = NavigationBarFragment.newInstance("User Name", true, false, false, false);
        }
        dateText = (TextView) findViewById(R.id.datePickerTextView);
        dateText.setTypeface(Application.robotoRegular);
        updateDateLabel();
        // The listener is set in both branches, before the fragment is added to its container.
        navigationBar.setActionListener(this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.navigationBar, navigationBar);
        transaction.commit();
    }

    /**
     * Replaces any open loading dialog so only one is referenced, then asks the layout's map
     * fragment for its GoogleMap, which arrives later in onMapReady.
     */
    private void loadMapFragment() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        loadingDialog = ProgressAlertDialog.newInstance("gettingCountries", "Please Wait... Getting countries", false);
        loadingDialog.show(getSupportFragmentManager(), TAG);
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapView);
        mapFragment.getMapAsync(this);
    }

    /**
     * Does nothing while a task is pending, so a date picked during a fetch only changes
     * dateString, and loadLocations then reads the rows for whatever dateString is current.
     */
    private void startUserDateTask() {
        if (userDateTask == null) {
            userDateTask = new UserDateWiseMapTask(GCUserMapScreenActivity.this);
            userDateTask.fetchLocations(userDetail.userId, dateString);
            userDateTask.setListener(this);
        }
    }

    /**
     * Reads the rows the task has just stored, keyed by user id and dateString, so it must run
     * after a successful result; drawMarkers does nothing until the map is ready.
     */
    private void loadLocations() {
        AppDatabaseHelper helper = new AppDatabaseHelper(this, "geocalender.db", null, 1);
        locations = helper.getLocations(userDetail.userId, dateString);
        AppConstants.logDebug(TAG, "Total register locations " + locations.size());
        for (int i = 0; i < locations.size(); i++) {
            LocationRecord locationRecord = locations.get(i);
            AppConstants.logDebug(TAG, "latitude " + locationRecord.latitude + " longitude " + locationRecord.longitude + " date_time " + locationRecord.createDate);
        }
        drawMarkers();
    }

    /**
     * Clears the old markers first so a new date does not keep the previous day's pins;
     * coordinates are stored as strings and parsed back to doubles here.
     */
    private void drawMarkers() {
        if (googleMap != null) {
            googleMap.clear();
            for (int i = 0; i < locations.size(); i++) {
                LocationRecord locationRecord = locations.get(i);
                LatLng latLng = new LatLng(Double.parseDouble(locationRecord.latitude), Double.parseDouble(locationRecord.longitude));
                MarkerOptions markerOptions = new MarkerOptions().position(latLng);
                Marker marker = googleMap.addMarker(markerOptions);
                // the tag holds the index into locations for marker clicks
                marker.setTag(Integer.valueOf(i));
                // Only the first record moves the camera, centring it at zoom 14; later markers
                // are added without moving the view.
                if (i == 0) {
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 14.0f);
                    googleMap.moveCamera(cameraUpdate);
                }
            }
        }
    }

    /**
     * Adds nothing if a detail fragment is already shown; onMarkerClick hides the current one
     * first, so tapping another marker swaps the content.
     */
    private void showDetailFragment(int index) {
        if (detailFragment == null) {
            detailFragment = MapAnnotationFragment.newInstance(locations.get(index));
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.fragment_enter_bottom, R.anim.fragment_exit_bottom);
            transaction.add(R.id.mapAnnotationFragment, detailFragment);
            transaction.commit();
        }
    }

    /**
     * Clearing the field lets showDetailFragment add a new panel and makes the next back press
     * leave the screen.
     */
    private void hideDetailFragment() {
        if (detailFragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(detailFragment);
            transaction.commit();
            detailFragment = null;
        }
    }

    private void updateDateLabel() {
        SimpleDateFormat df = new SimpleDateFormat("dd MMMM yyyy", Locale.US);
        dateText.setText(df.format(calendar.getTime()));
        dateText.setOnClickListener(this);
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    public void onCartClick() {
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open detail panel; only when none is open does it finish the screen
        // with RESULT_CANCELED.
        if (detailFragment != null) {
            hideDetailFragment();
        } else {
            setResult(RESULT_CANCELED, new Intent());
            super.onBackPressed();
        }
    }

    /**
     * Midnight at the start of tomorrow minus one millisecond, which is 23:59:59.999 today in the
     * device time zone; used as the picker's max date so future days can't be chosen.
     */
    public long getEndOfTodayMillis() {
        Calendar c_today = Calendar.getInstance();
        c_today.add(Calendar.DAY_OF_MONTH, 1);
        c_today.set(Calendar.HOUR_OF_DAY, 0);
        c_today.set(Calendar.MINUTE, 0);
        c_today.set(Calendar.SECOND, 0);
        c_today.set(Calendar.MILLISECOND, 0);
        return c_today.getTimeInMillis() - 1;
    }

    @Override
    public void onClick(View v) {
        // Only the date label registers this listener (in updateDateLabel); the picker opens on
        // the currently selected date.
        hideDetailFragment();
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.getDatePicker().setMaxDate(getEndOfTodayMillis());
        datePickerDialog.show();
    }

    @Override
    public void onFilterClick() {
    }

    @Override
    public void onMenuClick() {
        // The settings screen receives the user id under the key userID.
        Intent intent = new Intent(GCUserMapScreenActivity.this, GCUserSettingActivity.class);
        intent.putExtra("userID", userDetail.userId);
        startActivity(intent);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        calendar.set(Calendar.YEAR, year);
        // monthOfYear is zero-based like Calendar.MONTH, so it is set directly without adjustment.
        calendar.set(Calendar.MONTH, monthOfYear);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        dateString = simpleDateFormat.format(calendar.getTime());
        updateDateLabel();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        loadingDialog = ProgressAlertDialog.newInstance("gettingCountries", "Please Wait... Getting countries", false);
        loadingDialog.show(getSupportFragmentManager(), TAG);
        // The map is cleared at once so the old day's markers don't show while the new day loads.
        if (googleMap != null) {
            googleMap.clear();
        }
        startUserDateTask();
    }


    @Override
    public void onResult(Integer result, int userId) {
        //Remove loading dialog
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        dismissMessageDialog();
        // Clearing the task lets the next date selection start a new fetch and lets onMapReady
        // draw.
        userDateTask = null;
        if (result == 3) {
            if (flowState == 3) {
                flowState = 4;
            } else {
                loadLocations();
            }
        } else {
            // While flowState is 3, only codes 1, 2 and 4 change it and no dialog is shown; codes
            // -1 and 404 leave it unchanged.
            if (flowState == 3) {
                if (result == 1) {
                    flowState = 5;
                } else if (result == 2 || result == 4) {
                    flowState = 6;
                }
            } else {
                if (result == 1) {
                    showMessageDialog("loginUserError", "Connection Error", "Try Again!!", true);
                } else if (result == 2) {
                    showMessageDialog("loginUserError", "Processing Error", "Try Again!!", true);
                } else if (result == 404) {
                    showMessageDialog("unauthorized", "Unable to authenticate user!!", "OK", true);
                } else if (result == -1) {
                    showMessageDialog("noData", "No Data", "OK", true);
                }
            }
        }
    }

    @Override
    public void onSingleActionClicked(String action) {
        dismissMessageDialog();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        int index = (Integer) marker.getTag();
        LocationRecord locationRecord = locations.get(index);
        AppConstants.logDebug(TAG, "latitude " + locationRecord.latitude + " longitude " + locationRecord.longitude);
        hideDetailFragment();
        showDetailFragment(index);
        return true;
    }

    @Override
    public void onMapReady(GoogleMap map) {
        map.getUiSettings().setZoomControlsEnabled(true);
        map.getUiSettings().setCompassEnabled(true);
        map.getUiSettings().setMyLocationButtonEnabled(true);
        map.getUiSettings().setRotateGesturesEnabled(true);
        map.getUiSettings().setScrollGesturesEnabled(true);
        map.getUiSettings().setTiltGesturesEnabled(true);
        map.getUiSettings().setZoomGesturesEnabled(true);
        map.setOnMarkerClickListener(this);
        googleMap = map;
        // Draws only if locations were loaded and no fetch is pending; otherwise onResult will
        // call loadLocations, which can now draw because googleMap is set.
        if (locations != null && userDateTask == null) {
            //Check if loading dialog is present
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            drawMarkers();
        }
    }
}
