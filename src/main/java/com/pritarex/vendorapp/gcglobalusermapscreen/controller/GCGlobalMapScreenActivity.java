/*
 * Shows one location per user record for a chosen day on a Google map, with the data fetched
 * through MapDataTask. onCreate formats today as MM/dd/yyyy, adds the navigation bar, requests the
 * map asynchronously and starts the load. The map callback and the data callback can arrive in
 * either order, so whichever finishes second draws the markers: addMarkers does nothing while
 * googleMap is null, and onMapReady draws markers that are already stored. Tapping a marker
 * retitles the bar and slides in an annotation panel, while tapping the date text opens a picker
 * that reloads for the new day.
 */
package com.pritarex.vendorapp.gcglobalusermapscreen.controller;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.gcglobalusermapscreen.data.MapDataTask;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.MapAnnotationFragment;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.LocationRecord;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class GCGlobalMapScreenActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener, View.OnClickListener, MapDataTask.MapDataListener, NavigationBarFragment.NavigationActionListener, SingleButtonAlertDialog.SingleButtonListener, GoogleMap.OnMarkerClickListener, com.google.android.gms.maps.OnMapReadyCallback {

    /**
     * Also used as the fragment tag for every dialog this screen shows.
     */
    public static final String TAG = GCGlobalMapScreenActivity.class.getSimpleName();
    TextView dateTextView;
    // Date Picker variables
    Calendar calendar;
    /**
     * Request date in MM/dd/yyyy form sent to the endpoint; calendar holds the same day for
     * display and for the picker.
     */
    String dateString;
    GoogleMap googleMap;
    SupportMapFragment mapFragment;
    SingleButtonAlertDialog messageDialog;
    ProgressAlertDialog loadingDialog;
    MapDataTask mapDataTask;
    /**
     * Read from the launching intent; 200 selects the team endpoint in loadMapData.
     */
    private int comingFrom;
    /**
     * Set to 1 in onCreate; onMapDataLoaded handles results differently only when this equals 3.
     */
    int state;
    NavigationBarFragment navigationBarFragment;
    MapAnnotationFragment annotationFragment;

    /**
     * Order matters: each map marker's tag is its index in this list, which onMarkerClick uses to
     * find the record.
     */
    ArrayList<LocationRecord> markers;


    /**
     * Each button press reaches onSingleActionClicked, which only closes the dialog.
     */
    private void showMessage(String messageText, String messageTitle, String actionText, boolean isButtonVisible) {
        messageDialog = SingleButtonAlertDialog.newInstance(messageText, messageTitle, actionText, isButtonVisible);
        messageDialog.show(getSupportFragmentManager(), TAG);
        messageDialog.setActionListener(this);
    }

    private void setMarkers(ArrayList<LocationRecord> markers) {

        this.markers = markers;
        addMarkers();
    }

    private void showNavigationBar(String title) {

        // Only one bar exists at a time, so onMarkerClick removes the old bar first to change the
        // title.
        if  (navigationBarFragment == null) {
            navigationBarFragment = NavigationBarFragment.newInstance(title, true, false, false, false);
            // Styling runs in the fragment's view-created callback, where backButton, titleView
            // and baseLayout are accessed.
            navigationBarFragment.setViewCreatedListener(new NavigationBarFragment.ViewCreatedListener() {
                @Override
                public void onViewCreated() {
                    navigationBarFragment.backButton.setTextColor(Color.BLACK);
                    navigationBarFragment.titleView.setTextColor(Color.BLACK);
                    navigationBarFragment.baseLayout.setBackgroundColor(getResources().getColor(R.color.appBGColor));

                }
            });
            navigationBarFragment.setActionListener(this);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.navigationBar, navigationBarFragment);
            transaction.commit();
        }
    }

    /**
     * Does nothing if a panel is already shown, so callers must hide the old panel first to show a
     * different record.
     */
    private void showAnnotation(int index) {
        if (annotationFragment == null){
            annotationFragment = MapAnnotationFragment.newInstance(markers.get(index));
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.fragment_enter_bottom, R.anim.fragment_exit_bottom);
            transaction.add(R.id.mapAnnotationFragment, annotationFragment);
            transaction.commit();
        }
    }

    private void hideNavigationBar() {
        if (navigationBarFragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(navigationBarFragment);
            transaction.commit();
            navigationBarFragment = null;
        }
    }

    /**
     * Displays the day as two-digit day, full English month name and four-digit year; the click
     * listener is attached again on each call.
     */
    private void updateDateText() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMMM yyyy", Locale.US);
        dateTextView.setText(simpleDateFormat.format(calendar.getTime()));
        dateTextView.setOnClickListener(this);
    }

    private void dismissMessage() {
        if(messageDialog != null) {
            messageDialog.dismiss();
            messageDialog = null;
        }
    }

    /**
     * Any earlier loading dialog is dismissed first so only one is shown. The new one stays until
     * onMapDataLoaded, or until onMapReady once data has arrived.
     */
    private void initMap() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        loadingDialog = ProgressAlertDialog.newInstance("gettingCountries", "Please Wait... Getting countries", false);
        loadingDialog.show(getSupportFragmentManager(), TAG);

        mapFragment = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapView));
        mapFragment.getMapAsync(this);
    }

    private void loadMapData() {

        // Does nothing while a load is pending, because mapDataTask is cleared only in
        // onMapDataLoaded, or in onDateSet for the previous date. A comingFrom of 200 selects the
        // team endpoint. Any other value, including the default -1, selects all users.
        if (mapDataTask == null) {
            mapDataTask = new MapDataTask(this);
            if (comingFrom == 200) {
                mapDataTask.loadTeamForDate(dateString);

            }else{
                mapDataTask.loadForDate(dateString);
            }
            mapDataTask.setListener(this);
        }

    }

    /**
     * Latitude and longitude are stored as strings and parsed back here; parseDouble throws
     * NumberFormatException on a non-numeric value. The camera jumps to the first record at zoom
     * 14, and an empty list leaves the camera where it is.
     */
    private void addMarkers() {
        if (googleMap != null) {

            for (int i = 0; i < markers.size(); i++) {
                LocationRecord marker = markers.get(i);
                LatLng latLng = new LatLng(Double.parseDouble(marker.latitude), Double.parseDouble(marker.longitude));
                com.google.android.gms.maps.model.MarkerOptions markerOptions = new com.google.android.gms.maps.model.MarkerOptions();
                markerOptions.position(latLng);

                com.google.android.gms.maps.model.Marker mapMarker = googleMap.addMarker(markerOptions);
                // The Integer tag is the list index, read back in onMarkerClick.
                mapMarker.setTag(new Integer(i));


                if (i == 0) {
                    com.google.android.gms.maps.CameraUpdate cameraUpdate = com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(latLng, 14);
                    googleMap.moveCamera(cameraUpdate);
                }
            }
        }
    }

    private void hideAnnotation() {
        if (annotationFragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(annotationFragment);
            transaction.commit();
            annotationFragment = null;
        }
    }

    /**
     * The data is drawn here only if it has arrived and no newer load is pending (mapDataTask
     * null). Otherwise onMapDataLoaded draws it later through setMarkers, because googleMap is set
     * by then.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        googleMap.getUiSettings().setCompassEnabled(true);
        googleMap.getUiSettings().setMyLocationButtonEnabled(true);
        googleMap.getUiSettings().setRotateGesturesEnabled(true);
        googleMap.getUiSettings().setScrollGesturesEnabled(true);
        googleMap.getUiSettings().setTiltGesturesEnabled(true);
        googleMap.getUiSettings().setZoomGesturesEnabled(true);
        googleMap.setOnMarkerClickListener(this);

        this.googleMap = googleMap;
        if(markers != null && mapDataTask == null) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            addMarkers();
        }
    }

    /**
     * Result codes come from MapDataTask: 3 for success, 1 for a network failure, 2 for a parse
     * error or an unexpected status, 404 for an unauthorized status, and -1 for no data. Clearing
     * mapDataTask here lets the next loadMapData start, and lets onMapReady draw stored markers.
     */
    @Override
    public void onMapDataLoaded(Integer resultCode, int requestCode, ArrayList<LocationRecord> markers) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        dismissMessage();

        mapDataTask = null;
        int code = resultCode;

        if(code == 3) {
            // When state is 3, a success only moves state to 4 and the markers are not drawn.
            if(state == 3) {
                state = 4;
            }
            else {
                setMarkers(markers);

            }
        }
        else {
            // When state is 3, failures are recorded as state 5 (connection) or 6 (codes 2 and 4)
            // and no message is shown.
            if(state == 3) {
                if(code == 1) {
                    state = 5;
                }
                else if(code == 2 || code == 4) {
                    state = 6;
                }
            }
            else {
                // Any code not listed here, such as 0, shows no message.
                if(code == 1){
                    showMessage("loginUserError", "Connection Error", "Try Again!!",true);
                } else if(code == 2){
                    showMessage("loginUserError", "Processing Error", "Try Again!!",true);

                }else if(code == HttpURLConnection.HTTP_NOT_FOUND ){
                    showMessage("unauthorized", "Unable to authenticate user!!", "OK",true);

                }else if (code == -1){
                    showMessage("noData", "No Data", "OK",true);
                }
            }
        }
    }

    @Override
    public void onMenuClick() {

    }

    /**
     * Returns the last millisecond of today. For example, at 15:00 the calendar moves to tomorrow
     * at 00:00:00.000, and subtracting 1 gives today at 23:59:59.999, so the picker allows today
     * but no later day.
     */
    public long getMaxDate() {

        Calendar maxCalendar = Calendar.getInstance();
        maxCalendar.add(Calendar.DATE, 1);
        maxCalendar.set(Calendar.HOUR_OF_DAY, 0);
        maxCalendar.set(Calendar.MINUTE, 0);
        maxCalendar.set(Calendar.SECOND, 0);
        maxCalendar.set(Calendar.MILLISECOND, 0);

        return maxCalendar.getTimeInMillis() - 1;
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    public void onCartClick() {

    }

    @Override
    public void onFilterClick() {
    }

    /**
     * Every button press only closes the dialog; no reload is started here.
     */
    @Override
    public void onSingleActionClicked(String event) {
        dismissMessage();
    }

    /**
     * Returning true consumes the tap, so the map's default marker behaviour, such as the info
     * window and camera move, does not run.
     */
    @Override
    public boolean onMarkerClick(com.google.android.gms.maps.model.Marker marker) {

        int index = (Integer) marker.getTag();
        LocationRecord record  = markers.get(index);

        AppConstants.logDebug(TAG, "latitude " + record.latitude + " longitude " + record.longitude);

        // The annotation is hidden first because showAnnotation does nothing while a panel exists.
        // The bar is removed and re-added because its title is set only when it is created.
        hideAnnotation();
        hideNavigationBar();
        showNavigationBar(record.title);
        showAnnotation(index);

        return true;
    }

    /**
     * The first back press closes an open annotation; the next one finishes with RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        if (annotationFragment != null) {
            hideAnnotation();
        }else {
            Intent intent = new Intent();
            setResult(RESULT_CANCELED, intent);
            super.onBackPressed();
        }
    }

    /**
     * Only dateTextView registers this listener. The picker opens on the currently selected day
     * and is capped at today.
     */
    @Override
    public void onClick(View v) {
        hideAnnotation();
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, this,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.getDatePicker().setMaxDate(getMaxDate());
        datePickerDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gcglobaluser_map_screen);

        // State 1 means the result branches for state 3 in onMapDataLoaded do not apply.
        state = 1;

        Intent intent = getIntent();

        // With no extra, -1 is used and the all-users endpoint is chosen.
        comingFrom = intent.getIntExtra("comingFrom", -1);

        calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);

        // dateString must be set before loadMapData, which sends it as the request date.
        dateString = simpleDateFormat.format(calendar.getTime());
        showNavigationBar("Global Map");
        initMap();
        loadMapData();

        // dateTextView is looked up only here, and updateDateText needs it.
        dateTextView = (TextView) this.findViewById(R.id.datePickerTextView);
        dateTextView.setTypeface(Application.robotoRegular);

        updateDateText();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // The picker's month is zero-based, like Calendar.MONTH, so it is stored unchanged.
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);

        dateString = simpleDateFormat.format(calendar.getTime());

        updateDateText();

        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        loadingDialog = ProgressAlertDialog.newInstance("gettingCountries", "Please Wait... Getting countries", false);
        loadingDialog.show(getSupportFragmentManager(), TAG);

        if (googleMap != null) {
            // Clearing removes the previous day's markers before the new load draws its own.
            googleMap.clear();
        }

        // A load still pending is for the previous date: its result is dropped, so this date's
        // load starts.
        if (mapDataTask != null) {
            mapDataTask.setListener(null);
            mapDataTask = null;
        }
        loadMapData();
    }

}
