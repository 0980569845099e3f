/*
 * Lets the user pick a point on a map, set a radius and a name, and submit the area as a new or
 * updated geofence, then returns it to the caller in the result intent. onCreate reads the mode
 * from the intent. In update mode it also reads the starting coordinates, range, id and name, and
 * then it checks location permission. With permission, startLocationUpdates loads the map
 * asynchronously and connects the location tracker. Tracker fixes, map taps and geocoded searches
 * all pass through showLocation, which places the marker and draws the range circle from the
 * shared latLng and range fields. The menu button opens a name prompt, and onActionDone starts an
 * add or update task. That task's callback finishes with the area or shows an error, and defers
 * either outcome through pendingState while the activity is paused.
 */
package com.pritarex.vendorapp.gcaddgeofencescreen.controller;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pritarex.vendorapp.api.model.AddressInfo;
import com.pritarex.vendorapp.api.model.ImageProcessor;
import com.pritarex.vendorapp.api.model.LocationHelper;
import com.pritarex.vendorapp.api.model.LocationTracker;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.gcaddgeofencescreen.task.AddGeofenceTask;
import com.pritarex.vendorapp.gcaddgeofencescreen.task.GeocodeTask;
import com.pritarex.vendorapp.gcaddgeofencescreen.task.UpdateGeofenceTask;
import com.pritarex.vendorapp.gcgeofencingareascreen.data.GeofencingArea;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.DualButtonAlertDialog;
import com.pritarex.vendorapp.global.controller.InputAlertDialog;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.Marker;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class GCAddGeofenceActivity extends AppCompatActivity implements
        LocationHelper.ContactsErrorListener, LocationHelper.ContactsListener, LocationTracker.TrackerListener,
        View.OnClickListener, AddGeofenceTask.AddGeofenceCallback, GeocodeTask.GeocodeCallback, UpdateGeofenceTask.UpdateGeofenceCallback,
        GeofenceRangeFragment.RangeListener, NavigationBarFragment.NavigationActionListener, DualButtonAlertDialog.ButtonClickListener,
        SingleButtonAlertDialog.SingleButtonListener, InputAlertDialog.InputListener,
        com.google.android.gms.common.api.ResultCallback<Status>, com.google.android.gms.maps.GoogleMap.OnMapClickListener,
        com.google.android.gms.maps.GoogleMap.OnMarkerClickListener, com.google.android.gms.maps.OnMapReadyCallback {
        /**
         * Serves as the log tag and as the fragment-manager tag for the dialogs shown here.
         */
        public static final String TAG = GCAddGeofenceActivity.class.getSimpleName();
        View rootView;
        /**
         * Map marker returned by addMarker for the selected point; clearMarker removes it from the
         * map before a new one is placed.
         */
        Marker circle;
        /**
         * Currently selected point. It stays null until the first showLocation, and onActionDone
         * refuses to submit while it is null.
         */
        LatLng latLng;
        com.google.android.gms.maps.model.MarkerOptions marker;
        /**
         * Id taken from the intent in update mode and copied into the area sent by the update
         * task.
         */
        private int geofenceId;
        /**
         * Value of the "Status" extra; "UpdateGeoArea", compared ignoring case, selects the update
         * flow in onLocation and onActionDone.
         */
        private String mode;
        /**
         * Name confirmed in the input dialog; it must be non-blank before onActionDone submits
         * anything.
         */
        private String placeName;
        /**
         * Translucent radius circle; drawRangeCircle removes the previous one before adding a new
         * one, so one circle at most is on the map.
         */
        private com.google.android.gms.maps.model.Circle rangeCircle;
        /**
         * Starting coordinates from the intent in update mode; onLocation shows these instead of
         * the tracker's fix.
         */
        double initialLongitude;
        double initialLatitude;
        LocationHelper permissionHelper;
        private Context context = this;
        LocationTracker locationTracker;
        private NavigationBarFragment headerFragment;
        private GeofenceRangeFragment rangeFragment;
        com.google.android.gms.maps.GoogleMap googleMap;
        MapFragment mapFragment;
        InputAlertDialog inputDialog;
        SingleButtonAlertDialog messageDialog;
        ProgressAlertDialog loadingDialog;
        EditText nameEditText;
        TextView searchButton;
        /**
         * Non-null while a geocode search is running, which stops onClick from starting a second
         * one; both geocode callbacks reset it.
         */
        GeocodeTask countrySearchTask;
        DualButtonAlertDialog choiceDialog;
        /**
         * Area built for an update, or an add result stored while paused; finishWithArea returns
         * it from onUpdateResult and handlePendingState.
         */
        GeofencingArea geofenceArea;
        /**
         * Geofence radius, passed directly to CircleOptions.radius (metres) and into the submitted
         * area. It defaults to 100, is overridden by the "Range" extra in update mode and is
         * updated by onRangeChanged.
         */
        int range = 100;
        AddGeofenceTask addGeofenceTask;
        UpdateGeofenceTask updateGeofenceTask;
        /**
         * Lifecycle marker: 1 after onCreate, 2 after onResume, 3 after onPause. Task results that
         * arrive while it is 3 are stored as 4 (success), 5 (connection error), 6 (processing
         * error) or 7 (auth error), and onResume replays them.
         */
        int pendingState;
        /**
         * Text pre-filled in the name prompt; it is "na" unless update mode supplies a "Name"
         * extra.
         */
        String geofenceName = "na";
        /**
         * Address text handed to the range fragment; onMarkerClick refreshes it from reverse
         * geocoding.
         */
        String addressLine="";



        /**
         * The listener is attached after show. A "countriesError" tag, as used by
         * handlePendingState, makes the button resubmit through onSingleActionClicked, while any
         * other tag only dismisses.
         */
        private void showMessageDialog(String tag, String message, String buttonText, boolean animate) {
                messageDialog = SingleButtonAlertDialog.newInstance(tag, message, buttonText, animate);
                messageDialog.show(getSupportFragmentManager(), TAG);
                messageDialog.setActionListener(this);
        }
        /**
         * Does nothing until onMapReady has stored the map, so a location that arrives earlier is
         * not shown. Otherwise it replaces the marker, stores the point in latLng and redraws the
         * circle with the current range, which is why latLng must be set before drawRangeCircle.
         * It then centres the camera at zoom 14.
         */
        private void showLocation(double lat, double lng) {
                if (googleMap != null) {
                        clearMarker();
                        ImageProcessor imageProcessor = new ImageProcessor(this);
                        int markerId = R.drawable.ic_geo_calendar_logo;
                        imageProcessor.createMarkerIcon(markerId, 64);
                        latLng = new LatLng(lat,lng);
                        com.google.android.gms.maps.model.MarkerOptions markerOptions = new com.google.android.gms.maps.model.MarkerOptions().position(latLng);
                        marker = markerOptions;
                        circle = googleMap.addMarker(marker);
                        drawRangeCircle();
                        com.google.android.gms.maps.CameraUpdate cameraUpdate = com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(latLng, 14.0F);
                        googleMap.moveCamera(cameraUpdate);
                }
        }

        private void dismissMessageDialog() {
                if (messageDialog != null) {
                        messageDialog.dismiss();
                        messageDialog = null;
                }
        }

        /**
         * Runs on every onResume; the null check makes sure the navigation bar is added only once.
         */
        private void showHeaderFragment() {


                if (headerFragment == null) {
                        String titleText =  "Add New Geofencing";
                        headerFragment = NavigationBarFragment.newInstance(titleText, true, true,false,false);
                        // Colours are applied in this callback because the bar's views exist only
                        // after the fragment's view has been created.
                        headerFragment.setViewCreatedListener(new NavigationBarFragment.ViewCreatedListener() {
                                @Override
                                public void onViewCreated() {
                                        headerFragment.backButton.setTextColor(Color.BLACK);
                                        headerFragment.menuButton.setTextColor(Color.BLACK);
                                        headerFragment.titleView.setTextColor(Color.BLACK);
                                        headerFragment.baseLayout.setBackgroundColor(getResources().getColor(R.color.appBGColor));
                                }
                        });
                        headerFragment.setActionListener(this);
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.add(R.id.navigationBar, headerFragment);
                        transaction.commit();
                }
        }
        /**
         * Also runs on every onResume and is guarded the same way. onMarkerClick nulls the field
         * to force a fresh instance built with the current range and addressLine.
         */
        private void showRangeFragment() {
                if (rangeFragment == null) {
                        rangeFragment = GeofenceRangeFragment.newInstance(range, addressLine);
                        rangeFragment.setRangeListener(this);
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.add(R.id.gcgeofenceFragment, rangeFragment);
                        transaction.commit();
                }
        }

        /**
         * Shows a non-cancellable loading dialog that onLocation dismisses, then asks the map
         * fragment for the map; the map arrives later in onMapReady(googleMap).
         */
        private void loadMap() {
                if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                }
                loadingDialog = ProgressAlertDialog.newInstance("loadingMap", "", false);
                loadingDialog.show(getSupportFragmentManager(), TAG);

                // MapFragment is a platform fragment, so it is looked up with getFragmentManager
                // rather than the support manager used for the dialogs.
                mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.mapView);

                mapFragment.getMapAsync(this);
        }
        /**
         * The map is requested on each call, but the shared LocationTracker is configured and
         * connected only the first time. Its fixes arrive in onLocation.
         */
        private void startLocationUpdates() {

                loadMap();

                if (locationTracker == null) {
                        AppConstants.logDebug(TAG,"locationManager");
                        locationTracker = LocationTracker.getInstance();

                        boolean networkNeeded = true;
                        boolean queryInfo = false;
                        locationTracker.configure(networkNeeded, queryInfo,this);
                        locationTracker.setListener(this);
                        locationTracker.connect();
                }
        }
        /**
         * From API 23 on, either fine or coarse location is enough to proceed; otherwise the
         * helper asks for permission and the answer comes back in onRequestPermissionsResult.
         * Below API 23 the permissions are granted at install time, so updates start directly.
         */
        private void checkLocationPermission()  {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        int hasPermission = android.support.v4.app.ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
                        int hasCoarsePermission = android.support.v4.app.ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
                        if ((hasPermission == PackageManager.PERMISSION_GRANTED) || (hasCoarsePermission == PackageManager.PERMISSION_GRANTED)) {
                                startLocationUpdates();
                        } else {
                                permissionHelper.requestLocationPermission(false,this, rootView, this);
                        }
                } else {
                        startLocationUpdates();
                }
        }
        /**
         * Only the placed marker is removed here; the circle is left to drawRangeCircle, which
         * replaces it right after.
         */
        private void clearMarker() {
                if (marker != null) {
                        marker = null;
                }
                if (circle != null) {
                        circle.remove();
                        circle = null;
                }
        }
        /**
         * Needs googleMap and latLng to be non-null; onRangeChanged checks both and showLocation
         * sets them first. The fill uses alpha 50 of 255, so the map shows through. A range of 250
         * draws a circle of 250 m radius around latLng.
         */
        private void drawRangeCircle() {
                if (rangeCircle != null) {
                        rangeCircle.remove();
                        rangeCircle = null;
                }
                CircleOptions rangeOptions = new CircleOptions().center(latLng).fillColor(Color.argb(50, 70, 70, 70)).strokeColor(Color.argb(100, 150, 150, 150)).radius((double) range);
                rangeCircle = googleMap.addCircle(rangeOptions);
        }
        /**
         * The watcher has two jobs: it shows a clear icon while the name field has text, and it
         * enables the search button once the trimmed text is longer than two characters.
         */
        private void setupNameWatcher() {
                nameEditText.addTextChangedListener(new TextWatcher(){
                        @Override
                        public void afterTextChanged(Editable s) {
                                String searchquery = s.toString();
                                // The icon and its touch listener are installed when the length
                                // reaches exactly 1, which is the first typed character, and the
                                // icon is removed again when the field becomes empty.
                                if (s.length()==0)
                                        nameEditText.setCompoundDrawablesWithIntrinsicBounds( 0, 0, 0, 0 );
                                else if(searchquery.length() == 1){
                                        nameEditText.setCompoundDrawablesWithIntrinsicBounds( 0, 0, android.R.drawable.ic_menu_close_clear_cancel, 0);
                                        nameEditText.getCompoundDrawables();
                                        nameEditText.setOnTouchListener(new View.OnTouchListener() {
                                                @Override
                                                public boolean onTouch(View v, MotionEvent event) {
                                                        // getCompoundDrawables returns left, top, right and
                                                        // bottom, so index 2 is the right-hand icon.
                                                        final int DRAWABLE_RIGHT = 2;
                                                        if (event.getAction() == MotionEvent.ACTION_UP) {
                                                                // With no right icon, a tap just raises the
                                                                // keyboard. Returning false lets the EditText still
                                                                // handle the touch itself.
                                                                if(nameEditText.getCompoundDrawables()[DRAWABLE_RIGHT] != null) {
                                                                        // tapping the clear icon on the right empties the field
                                                                        if(event.getX() >= (nameEditText.getWidth() - nameEditText.getCompoundDrawables()[DRAWABLE_RIGHT] .getBounds().width())) {
                                                                                nameEditText.setText("");
                                                                                return true;
                                                                        }
                                                                }else{
                                                                        AppConstants.showKeyboard(GCAddGeofenceActivity.this,nameEditText);
                                                                }
                                                        }
                                                        return false;
                                                }
                                        });
                                }
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after){
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count){
                                // For example, "ab " trims to 2 characters and keeps search
                                // disabled, while "abc" enables it; disabling removes the click
                                // listener, so taps do nothing.
                                if (s.toString().isEmpty()) {
                                        disableSearchButton();
                                } else if (s.toString().trim().length() > 2) {
                                        enableSearchButton();
                                } else {
                                        disableSearchButton();
                                }
                        }
                });
        }
        private void disableSearchButton() {
                int sdk = Build.VERSION.SDK_INT;
                searchButton.setOnClickListener(null);
                searchButton.setTextColor(getResources().getColor(R.color.gc_place_holder_color));
        }
        private void enableSearchButton() {
                int sdk = Build.VERSION.SDK_INT;
                searchButton.setOnClickListener(this);
                searchButton.setTextColor(getResources().getColor(R.color.buttons));
        }



        /**
         * Called by the range fragment on every seek bar change. The value is stored for the next
         * submission, and the circle is redrawn only once a map and a point exist.
         */
        @Override
        public void onRangeChanged(int range) {
                this.range = range;
                if (googleMap != null && latLng != null) {
                        drawRangeCircle();
                }
        }
        /**
         * Opens the name prompt, pre-filled with geofenceName; its id "placeName" is what
         * onInputConfirmed and onActionDone check.
         */
        @Override
        public void onMenuClick() {
                if (inputDialog != null) {
                        inputDialog.dismiss();
                        inputDialog = null;
                }
                inputDialog = InputAlertDialog.newInstance("placeName","place name", "Enter place name", "OK", "CANCEL", this.geofenceName);
                inputDialog.setListener(this);
                inputDialog.show(getSupportFragmentManager(), TAG);

        }
        /**
         * The "Try Again" button of a replayed error resubmits with the name already stored in
         * placeName.
         */
        @Override
        public void onSingleActionClicked(String id) {
                dismissMessageDialog();
                if (id.equals("countriesError")) {
                        onActionDone("placeName");
                }
        }
        /**
         * Only stores the name; the submission itself happens in onActionDone.
         */
        @Override
        public void onInputConfirmed(String id, String message) {
                if (id.equals("placeName")) {
                        placeName = message;
                }
        }
        /**
         * Checks the point first and then the name, and shows a message for whichever is missing.
         * When the name is blank, the input dialog stays open so the user can correct it.
         */
        @Override
        public void onActionDone(String id) {
                if (latLng == null) {
                        dismissMessageDialog();
                        showMessageDialog(TAG, "Location not available yet", "OK", true);
                        return;
                }
                if (placeName != null && !placeName.trim().isEmpty()) {
                        if (inputDialog != null) {
                                inputDialog.dismiss();
                                inputDialog = null;
                        }
                        if (id.equals("placeName")) {
                                if (loadingDialog != null) {
                                        loadingDialog.dismiss();
                                        loadingDialog = null;
                                }
                                loadingDialog = ProgressAlertDialog.newInstance(TAG,"", false);
                                loadingDialog.show(getSupportFragmentManager(), TAG);
                                // In update mode the area carries the id from the intent. In add
                                // mode its position field holds the stored "userID" preference, or
                                // 0 if that preference is absent.
                                if(mode != null && mode.equalsIgnoreCase("UpdateGeoArea")){
                                        updateGeofenceTask = new UpdateGeofenceTask(this);
                                        geofenceArea = new GeofencingArea();
                                        geofenceArea.id = geofenceId;
                                        geofenceArea.name = placeName;
                                        geofenceArea.latitude = this.latLng.latitude;
                                        geofenceArea.longitude = this.latLng.longitude;
                                        geofenceArea.range = range;
                                        updateGeofenceTask.submitGeofence(geofenceArea);
                                        updateGeofenceTask.setCallback(this);
                                }
                                else {
                                        addGeofenceTask = new AddGeofenceTask(this);
                                        int userId = PreferenceUtils.getIntPreference(GCAddGeofenceActivity.this,"userID",0);
                                        GeofencingArea geofencingArea = new GeofencingArea();
                                        geofencingArea.position = userId;
                                        geofencingArea.name = placeName;
                                        geofencingArea.latitude = this.latLng.latitude;
                                        geofencingArea.longitude = this.latLng.longitude;
                                        geofencingArea.range = range;
                                        addGeofenceTask.submitGeofence(geofencingArea);
                                        addGeofenceTask.setCallback(this);
                                }
                        }
                } else {
                        dismissMessageDialog();
                        showMessageDialog(TAG, "Please enter place name", "OK", true);
                }
        }
        /**
         * Cancel closes the prompt and leaves placeName as it was.
         */
        @Override
        public void onSecondaryAction(String id) {
                if (inputDialog != null) {
                        inputDialog.dismiss();
                        inputDialog = null;
                }
        }
        /**
         * "YES" on the rationale dialog runs the permission check again, which asks the helper to
         * request permission once more.
         */
        @Override
        public void onFirstActionClicked(String id) {
                if (choiceDialog != null) {
                        choiceDialog.dismiss();
                        choiceDialog = null;
                }
                checkLocationPermission();
        }
        /**
         * "NO" only closes the dialog, so location updates and map loading do not start.
         */
        @Override
        public void onSecondActionClicked(String id) {
                if (choiceDialog != null) {
                        choiceDialog.dismiss();
                        choiceDialog = null;
                }
        }


        /**
         * pendingState starts at 1. In update mode, missing extras fall back to coordinates 0.0,
         * range 100 and id 0. The name watcher is set up before the permission check can start
         * location work.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.activity_gcadd_geofence);
                pendingState = 1;
                if (getIntent().getExtras() != null) {
                        this.mode = getIntent().getStringExtra("Status");
                        if (mode.equalsIgnoreCase("UpdateGeoArea")) {
                                this.initialLatitude = getIntent().getDoubleExtra("Latitude", 0.0);
                                this.initialLongitude = getIntent().getDoubleExtra("Longitude", 0.0);
                                this.range = getIntent().getIntExtra("Range", 100);
                                this.geofenceId = getIntent().getIntExtra("Id", 0);
                                this.geofenceName = getIntent().getStringExtra("Name");
                        }
                }
                nameEditText = (EditText) findViewById(R.id.addGeoFenceName);
                nameEditText.setTypeface(Application.robotoRegular);
                searchButton = (TextView) findViewById(R.id.searchButton);
                searchButton.setTypeface(Application.fontAwesome);
                String searchIcon = getResources().getString(R.string.fa_icon_search);
                searchButton.setText(searchIcon);
                permissionHelper = LocationHelper.getInstance();
                permissionHelper.setContactsListener(this);
                permissionHelper.setContactsErrorListener(this);

                setupNameWatcher();

                checkLocationPermission();
        }
        /**
         * Marking the activity as paused makes the task callbacks store their outcome instead of
         * showing dialogs or finishing.
         */
        @Override
        protected void onPause() {
                super.onPause();
                pendingState = 3;
        }
        /**
         * Only request code 120 is handled, and only the first grant result is checked. When
         * Android reports that a rationale should be shown, a YES/NO dialog asks again. Otherwise,
         * for example after a permanent denial, the helper is called with its flag set to true.
         */
        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                AppConstants.logDebug(TAG,"onRequestPermissionsResult 120");
                AppConstants.logDebug(TAG,"requestCode "+requestCode);
                if (requestCode == 120 && grantResults.length > 0) {
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                                startLocationUpdates();
                        }else{
                                if (android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                                        if (choiceDialog != null) {
                                                choiceDialog.dismiss();
                                                choiceDialog = null;
                                        }
                                        String locationDenied = getResources().getString(R.string.gcpermission_of_location);
                                        choiceDialog = DualButtonAlertDialog.newInstance("chooseOption", locationDenied, "YES","NO");
                                        choiceDialog.setActionListener(this);
                                        choiceDialog.show(getSupportFragmentManager(), TAG);
                                } else {
                                        permissionHelper.requestLocationPermission(true,this, rootView, this);
                                }
                        }
                }
        }
        /**
         * Pending results are replayed before pendingState is overwritten with 2, because
         * handlePendingState reads the stored value. The guarded fragments are added afterwards.
         */
        @Override
        protected void onResume() {
                super.onResume();
                if (pendingState == 4 ||
                        pendingState == 5 ||
                        pendingState == 6 || pendingState == 7) {
                        handlePendingState();
                }
                pendingState = 2;
                showHeaderFragment();
                showRangeFragment();
        }

        @Override
        public void onContactsError() {

        }
        @Override
        public void onContactsLoaded() {

        }
        /**
         * Opens this app's details page in system settings so the user can grant location access
         * there.
         */
        @Override
        public void onOpenSettings() {
                Intent appSettingsIntent = new Intent();
                appSettingsIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                appSettingsIntent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivityForResult(appSettingsIntent, 200);
        }
        /**
         * Closes the loading dialog that loadMap opened. In update mode the stored starting point
         * is shown instead of the fix. With no mode, the fix is shown. Any other non-empty mode
         * shows nothing. Each call moves the marker and the camera again.
         */
        @Override
        public void onLocation(double lat, double lng) {
                if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                }
                if(mode != null && !mode.isEmpty()){
                        if(mode.equalsIgnoreCase("UpdateGeoArea")){
                                showLocation(this.initialLatitude, this.initialLongitude);
                        }

                }else{
                        showLocation(lat, lng);
                }

        }
        /**
         * Clearing the task allows another search. The marker then moves to the coordinates of the
         * resolved address.
         */
        @Override
        public void onAddressResolved(Address address) {
                countrySearchTask = null;
                if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                }
                double lat = address.getLatitude();
                double lng = address.getLongitude();
                showLocation(lat, lng);
        }
        @Override
        public void onAddress(AddressInfo addressInfo, int code) {
        }



        /**
         * A successful Status redraws the radius circle at the current point.
         */
        @Override
        public void onResult(Status status) {
                if (status.isSuccess()) {
                        drawRangeCircle();
                }
        }
        /**
         * Storing the map is what lets showLocation start drawing; the click listeners make map
         * taps move the point and marker taps refresh the address.
         */
        @Override
        public void onMapReady(com.google.android.gms.maps.GoogleMap googleMap) {
                this.googleMap = googleMap;
                this.googleMap.getUiSettings().setZoomControlsEnabled(true);
                this.googleMap.getUiSettings().setCompassEnabled(true);
                this.googleMap.getUiSettings().setMyLocationButtonEnabled(true);
                this.googleMap.getUiSettings().setRotateGesturesEnabled(true);
                this.googleMap.getUiSettings().setScrollGesturesEnabled(true);
                this.googleMap.getUiSettings().setTiltGesturesEnabled(true);
                this.googleMap.getUiSettings().setZoomGesturesEnabled(true);
                this.googleMap.setOnMapClickListener(this);
                this.googleMap.setOnMarkerClickListener(this);
        }
        /**
         * Tapping the map makes the tapped spot the selected point.
         */
        @Override
        public void onMapClick(LatLng latLng) {
                showLocation(latLng.latitude,latLng.longitude);
        }
        @Override
        public boolean onMarkerClick(Marker marker) {

                Geocoder geocoder = new Geocoder(this, Locale.getDefault());
                List<Address> addresses = null;
                try {
                        addresses = geocoder.getFromLocation(
                                this.latLng.latitude,
                                this.latLng.longitude,
                                1);
                } catch (IOException ioException) {
                        ioException.printStackTrace();
                }
                if (addresses != null && addresses.size() > 0 ){
                        addresses.get(0).getAddressLine(0);
                        addressLine= addresses.get(0).getAddressLine(1);
                        addresses.get(0).getAddressLine(2);

                }

                // A non-null line rebuilds the range fragment so it shows the new address with the
                // current range.
                if(addressLine!=null){
                        rangeFragment=null;
                        showRangeFragment();
                }
                return true;
        }
        /**
         * Clears the task so search can be retried and closes the loading dialog; no message is
         * shown and the marker stays where it was.
         */
        @Override
        public void onGeocodeFailed(Integer status) {
                countrySearchTask = null;
                if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                }
        }
        /**
         * Status 3 means success, 404 an auth error, 2 a processing error and 1 a connection
         * error. Any other value only closes the loading dialog. While paused, the outcome is
         * stored as states 4 to 7, and a success also keeps the returned area for onResume.
         */
        @Override
        public void onAddGeofenceResult(Integer status, GeofencingArea geofencingArea) {
                if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                }
                if (status == 3) {
                        if (pendingState == 3) {
                                pendingState = 4;
                                geofenceArea = geofencingArea;
                        } else {
                                finishWithArea(geofencingArea);
                        }
                } else if (status == 404) {
                        if (pendingState == 3) {
                                pendingState = 7;
                        } else {
                                // The tags "unauthorized" and "inviteUserError" are not
                                // "countriesError", so OK here only dismisses the dialog.
                                showMessageDialog("unauthorized", "Unable to authenticate user!!", "OK", true);
                        }
                } else if (status == 2) {
                        if (pendingState == 3) {
                                pendingState = 6;
                        } else {
                                showMessageDialog("inviteUserError", "Processing Error", "OK", true);
                        }
                } else if (status == 1) {
                        if (pendingState == 3) {
                                pendingState = 5;
                        } else {
                                showMessageDialog("inviteUserError", "Connection Error", "OK", true);
                        }
                }

        }
        /**
         * Uses the same status codes and pause handling as onAddGeofenceResult. The result intent carries
         * geofenceArea, the area built for the update in onActionDone.
         */
        @Override
        public void onUpdateResult(Integer status, GeofencingArea geofencingArea) {
                if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                }
                if (status == 3) {
                        if (pendingState == 3) {
                                pendingState = 4;
                        } else {
                                finishWithArea(geofenceArea);
                        }
                } else if (status == 404) {
                        if (pendingState == 3) {
                                pendingState = 7;
                        } else {
                                showMessageDialog("unauthorized", "Unable to authenticate user!!", "OK", true);
                        }
                } else if (status == 2) {
                        if (pendingState == 3) {
                                pendingState = 6;
                        } else {
                                // An empty tag makes OK only dismiss the dialog, whereas a
                                // replayed error uses "countriesError" and retries.
                                showMessageDialog("", "Processing Error", "OK", true);
                        }
                } else if (status == 1) {
                        if (pendingState == 3) {
                                pendingState = 5;
                        } else {
                                showMessageDialog("", "Connection Error", "OK", true);
                        }
                }

        }
        /**
         * Called from onResume for stored states 4 to 7. It closes any open loading and message
         * dialogs first so the replayed state is the only one shown.
         */
        public void handlePendingState() {
                if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                }

                dismissMessageDialog();
                // A success stored while paused returns the saved area and closes the screen.
                if (pendingState == 4) {
                        finishWithArea(geofenceArea);
                } else if (pendingState == 5) {
                        String tag= "countriesError";
                        String message = "Connection Error";
                        String buttonText = "Try Again";
                        boolean animate = true;
                        showMessageDialog(tag, message, buttonText, animate);
                }else if (pendingState == 6){
                        String tag= "countriesError";
                        String message = "Processing Error";
                        String buttonText = "Try Again";
                        boolean animate = true;
                        showMessageDialog(tag, message, buttonText, animate);
                }else if (pendingState == 7){
                        showMessageDialog("unauthorized", "Unable to authenticate user!!", "OK", true);
                }

        }

        /**
         * The caller receives the area in the "List" extra together with RESULT_OK.
         */
        private void finishWithArea(GeofencingArea area) {
                Intent intent = new Intent();
                intent.putExtra("List",area);
                setResult(RESULT_OK,intent);
                finish();
        }

        /**
         * Replaces the default back handling: the screen closes with RESULT_CANCELED and an empty
         * intent.
         */
        @Override
        public void onBackPressed() {
                Intent intent = new Intent();
                setResult(RESULT_CANCELED,intent);
                finish();
        }

        /**
         * The navigation bar's back button behaves exactly like the system back key.
         */
        @Override
        public void onBackClick() {
                onBackPressed();
        }
        @Override
        public void onFilterClick() {

        }
        @Override
        public void onCartClick() {}


        /**
         * This listener is registered only while enableSearchButton is in effect. The typed text
         * is geocoded and the result arrives in onAddressResolved or onGeocodeFailed, while the
         * countrySearchTask guard prevents parallel searches.
         */
        @Override
        public void onClick(View v) {
                switch (v.getId()) {
                        case R.id.searchButton:
                                if (countrySearchTask == null) {
                                        if (loadingDialog != null) {
                                                loadingDialog.dismiss();
                                                loadingDialog = null;
                                        }
                                        loadingDialog = ProgressAlertDialog.newInstance("gettingCountries", "Please Wait... Getting countries", false);
                                        loadingDialog.show(getSupportFragmentManager(), "");
                                        countrySearchTask = new GeocodeTask(this);
                                        countrySearchTask.startGeocode(nameEditText.getText().toString());
                                        countrySearchTask.setCallback(this);
                                }
                                break;
                }
        }


}
