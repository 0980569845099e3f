/*
 * Runs the check-in flow. When comingFrom is 200, user settings are fetched first; otherwise
 * geofences are read from the local database at once. Each onResume without a tracker checks
 * location permission, then shows a progress dialog, requests the map and starts the tracker.
 * onLocation marks the fix, draws the geofences and adds the CheckInFragment. The fragment's
 * button removes it and starts a CheckInTask, whose result either replaces the fragment with the
 * checked-in view or shows an alert. Pressing OK there moves on to the next screen. The callbacks
 * share the last latitude and longitude, geofenceAreas, the fragment, and one field per dialog
 * kind, and each dialog field is closed before it is replaced.
 */
package com.pritarex.vendorapp.gccheckedinscreen.controller;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.pritarex.vendorapp.api.model.AddressInfo;
import com.pritarex.vendorapp.api.model.ImageProcessor;
import com.pritarex.vendorapp.api.model.LocationHelper;
import com.pritarex.vendorapp.api.model.LocationTracker;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.gccheckedinscreen.model.CheckInTask;
import com.pritarex.vendorapp.gcgeofencingareascreen.data.GeofencingArea;
import com.pritarex.vendorapp.gchomescreen.controller.GCHomeActivity;
import com.pritarex.vendorapp.gcmainscreen.usersettings.UserSettingTask;
import com.pritarex.vendorapp.gcusersettingscreen.data.SettingItem;
import com.pritarex.vendorapp.gcusersettingscreen.data.UserSettings;
import com.pritarex.vendorapp.gcuserreportscreen.controller.GCUserReportActivity;
import com.pritarex.vendorapp.global.controller.DualButtonAlertDialog;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.AppDatabaseHelper;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

/**
 * Check-in screen: the device location on a map, optional geofence circles, and a CheckInFragment
 * that sends the check-in. state is 2 when resumed and 3 when paused. States 4, 5, 6 and 7 hold a
 * success, connection error, processing error or unauthorized result that arrived while paused,
 * and 8 the user settings loaded while paused; onResume replays them.
 */
public class GCCheckedInActivity extends AppCompatActivity implements LocationHelper.ContactsListener, LocationHelper.ContactsErrorListener,
        CheckInTask.CheckInCallback, CheckInFragment.OnCheckInListener, UserSettingTask.ResultListener,
        DualButtonAlertDialog.ButtonClickListener, SingleButtonAlertDialog.SingleButtonListener, LocationTracker.TrackerListener, com.google.android.gms.maps.OnMapReadyCallback {

    public static final String TAG = GCCheckedInActivity.class.getSimpleName();
    View baseLayout;
    LocationHelper permissionHelper;
    LocationTracker locationHelper;
    GoogleMap googleMap;
    ProgressAlertDialog progressDialog;
    SingleButtonAlertDialog messageDialog;
    DualButtonAlertDialog dialog;
    CheckInTask checkInTask;
    CheckInFragment checkInFragment;
    /**
     * Holds 0 until the first onResume, which sets it to 2. Only value 3 makes result callbacks
     * defer their UI.
     */
    int state;
    /**
     * Set on the first fix. onSettingsLoaded checks it to know whether latitude and longitude hold
     * a real position it can use.
     */
    boolean locationReceived;
    double latitude;
    double longitude;
    MapFragment mapFragment;
    private AppDatabaseHelper geofenceDb;
    private ArrayList<GeofencingArea> geofenceAreas;
    /**
     * -1 when the extra is missing. 200 means settings are fetched first and the screen finishes
     * with RESULT_OK after check-in.
     */
    int comingFrom = -1;
    UserSettingTask userSettingsTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gcchecked_in);

        baseLayout = findViewById(R.id.baseLayout);

        // This activity receives both the permission-error and the rationale/settings callbacks
        // from the helper.
        permissionHelper = LocationHelper.getInstance();
        permissionHelper.setErrorListener(this);
        permissionHelper.setContactsListener(this);

        if (getIntent() != null) {
            comingFrom = getIntent().getIntExtra("comingFrom", -1);
        }
        if (comingFrom == 200) {
            loadUserSettings();
        } else {
            loadGeofences();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // state is set to 2 before the call so that onSettingsLoaded takes its resumed branch
        // instead of storing 8 again. The lists are passed as null because that branch does not
        // read them.
        if (state == 8) {
            state = 2;
            onSettingsLoaded(3, null, null);
        }
        // This must run before state is reset below, because resumeCheckIn picks its dialog from
        // the stored value.
        if (state == 4 || state == 5 || state == 6 || state == 7) {
            resumeCheckIn();
        }
        // locationHelper stays null until permission is granted and startLocationUpdates runs.
        // Until then, every resume, including the return from app settings, asks for permission
        // again.
        if (locationHelper == null) {
            requestLocationPermission();
        }
        // Set last so that both replays above see the paused value first.
        state = 2;
    }

    @Override
    protected void onPause() {
        super.onPause();
        state = 3;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The tracker lets go by itself only after a fix, so one still waiting is released here.
        if (locationHelper != null) {
            locationHelper.disconnect();
        }
    }

    private void requestLocationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // A request is made only when both fine and coarse location are denied; either grant
            // alone is enough to start. Below API 23, permissions are granted at install, so
            // updates start directly.
            if (android.support.v4.app.ActivityCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED && android.support.v4.app.ActivityCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
                permissionHelper.requestPermission(false, this, baseLayout, this);
            } else {
                startLocationUpdates();
            }
        } else {
            startLocationUpdates();
        }
    }

    private void startLocationUpdates() {
        // setupMap runs first, which shows the progress dialog that onLocation later dismisses.
        setupMap();

        // The guard keeps a single tracker per activity, which onDestroy disconnects.
        if (locationHelper == null) {
            AppConstants.logDebug(TAG, "locationManager");
            locationHelper = LocationTracker.getInstance();
            locationHelper.configure(true, false, GCCheckedInActivity.this);
            locationHelper.setListener(GCCheckedInActivity.this);
            locationHelper.connect();
        }
    }

    @Override
    public void onLocation(double lat, double lon) {
        // This closes the dialog opened by setupMap or checkIn.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        latitude = lat;
        longitude = lon;
        // If the map is not ready yet, the fix only updates the coordinates and locationReceived.
        // Nothing is drawn and no fragment is added until a later fix arrives after onMapReady.
        if (googleMap != null) {
            LatLng userLatLong = new LatLng(lat, lon);

            markCurrentLocation(userLatLong);

            float zoom = 14;
            com.google.android.gms.maps.CameraUpdate cameraUpdate = com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(userLatLong, zoom);
            googleMap.moveCamera(cameraUpdate);

            // With geofencing on, the fragment waits for geofenceAreas to be non-null. When
            // comingFrom is 200, that happens only after onSettingsLoaded loads them, and that
            // method then shows the fragment itself.
            if (PreferenceUtils.getBoolean2(this, "IsCheckInWithGeoFencing", false)) {
                if (geofenceAreas != null) {
                    for (GeofencingArea area : geofenceAreas) {
                        Double pickupLatitude = area.latitude;
                        Double pickupLongitude = area.longitude;
                        LatLng latLng = new LatLng(pickupLatitude, pickupLongitude);
                        drawGeofence(latLng, area.range);
                    }
                    // showCheckInFragment does nothing while a fragment exists, so repeated fixes
                    // never stack fragments.
                    showCheckInFragment(lat, lon, CheckInFragment.TYPE_CHECK_IN);
                }
            } else {
                showCheckInFragment(lat, lon, CheckInFragment.TYPE_CHECK_IN);
            }
        }
        locationReceived = true;
    }

    private void markCurrentLocation(LatLng latLng) {
        if (googleMap != null) {
            ImageProcessor imageProcessor = new ImageProcessor(this);
            int mapPlaceHolderResourceId = R.drawable.ic_geo_calendar_logo;
            int placeHolderSizeInDp = 64;
            imageProcessor.createMarkerIcon(mapPlaceHolderResourceId, placeHolderSizeInDp);
            MarkerOptions markerOptions = new MarkerOptions()
                    .position(latLng);
            googleMap.addMarker(markerOptions);
        }
    }

    private void loadGeofences() {
        // This is the same database file and query as CheckInFragment.updateButtonState, for the
        // stored userID (0 if none) with type arguments 1 and 3.
        geofenceDb = new AppDatabaseHelper(this, "geocalender.db", null, 1);
        geofenceAreas = new ArrayList<>();
        geofenceAreas = geofenceDb.getGeofencesByTypes(PreferenceUtils.getInt2(this, "userID", 0), 1, 3);
    }

    private void loadUserSettings() {
        // The null check keeps only one fetch in flight. onSettingsLoaded clears the field
        // before any retry.
        if (userSettingsTask == null) {
            userSettingsTask = new UserSettingTask(this);
            int userId = PreferenceUtils.getInt2(this, "userID", 0);
            userSettingsTask.fetchSettings(userId, false);
            userSettingsTask.setListener(this);
        }
    }

    private void drawGeofence(LatLng latLng, int range) {
        // CircleOptions takes its radius in meters, so range is drawn as meters. The fill is grey
        // at alpha 50 of 255, and the stroke is lighter grey at alpha 100.
        CircleOptions mapCircle = new CircleOptions().center(latLng)
                .fillColor(Color.argb(50, 70, 70, 70))
                .strokeColor(Color.argb(100, 150, 150, 150))
                .radius((double) range);
        // googleMap is used without a check, so callers only draw after confirming the map is
        // ready.
        googleMap.addCircle(mapCircle);
    }

    private void showCheckInFragment(double latitude, double longitude, int type) {
        // Only one fragment exists at a time. To switch types, callers call removeCheckInFragment
        // first, which clears the field.
        if (checkInFragment == null) {
            checkInFragment = CheckInFragment.newInstance(latitude, longitude, type);
            checkInFragment.setListener(this);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.checkedInFragment, checkInFragment);
            fragmentTransaction.commit();
        }
    }

    private void removeCheckInFragment() {
        if (checkInFragment != null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.remove(checkInFragment);
            fragmentTransaction.commit();
            // Clearing the field lets the next showCheckInFragment create and add a fresh
            // instance.
            checkInFragment = null;
        }
    }

    /**
     * Replaces any open progress dialog, cancels an earlier task still running, and starts a new
     * request. The coordinates are kept for later use.
     */
    private void checkIn(double latitude, double longitude) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        String progressTitle = "gettingCountries";
        String progressMessage = "Please Wait... Getting countries";
        boolean cancelable = false;
        progressDialog = ProgressAlertDialog.newInstance(progressTitle, progressMessage, cancelable);
        progressDialog.show(getSupportFragmentManager(), TAG);

        if (checkInTask != null) {
            checkInTask.cancel(true);
            checkInTask = null;
        }
        checkInTask = new CheckInTask(this);
        checkInTask.checkIn(latitude, longitude);
        checkInTask.setListener(this);
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public void onCheckInResult(Integer resultCode) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        dismissMessage();
        // Cleared so that the next checkIn does not try to cancel a task that has already
        // finished.
        checkInTask = null;
        // Codes come from CheckInTask: 3 success, 1 connection error, 2 processing error, 404
        // unauthorized. While paused (state 3) nothing is shown; the outcome is stored in state
        // for onResume, because dialogs and fragment transactions after a pause can fail. A 404
        // while paused sets state 7.
        if (resultCode == 3) {
            if (state == 3) {
                state = 4;
            } else {
                // The checked-in view ignores coordinates, hence 0, 0. Any check-in fragment
                // added meanwhile is removed first.
                removeCheckInFragment();
                showCheckInFragment(0, 0, CheckInFragment.TYPE_CHECKED_IN);
            }
        } else {
            if (state == 3) {
                if (resultCode == 1) {
                    state = 5;
                } else if (resultCode == 2 || resultCode == 4) {
                    state = 6;
                } else if (resultCode == 404) {
                    state = 7;
                }
            } else {
                if (resultCode == 1) {
                    // The title "loginUserError" matches no case in onSingleActionClicked, so the
                    // button only closes the alert.
                    String title = "loginUserError";
                    String message = "Connection Error";
                    String negativeAction = "Try Again!!";
                    boolean cancelable = true;
                    showMessage(title, message, negativeAction, cancelable);
                } else if (resultCode == 2) {
                    String title = "loginUserError";
                    String message = "Processing Error";
                    String negativeAction = "Try Again!!";
                    boolean cancelable = true;
                    showMessage(title, message, negativeAction, cancelable);
                } else if (resultCode == 404) {
                    // The title "unauthorized" makes onSingleActionClicked clear the login flag
                    // and return to HomeActivity.
                    String title = "unauthorized";
                    String message = "Unable to authenticate user!!";;
                    String negativeAction = "OK";
                    boolean cancelable = true;
                    showMessage(title, message, negativeAction, cancelable);
                }
            }
        }
    }

    /**
     * The title is also the key onSingleActionClicked checks.
     */
    private void showMessage(String title, String message, String negativeAction, boolean cancelable) {
        messageDialog = SingleButtonAlertDialog.newInstance(title, message, negativeAction, cancelable);
        messageDialog.show(getSupportFragmentManager(), TAG);
        messageDialog.setActionListener(this);
    }

    private void dismissMessage() {
        if (messageDialog != null) {
            messageDialog.dismiss();
            messageDialog = null;
        }
    }

    /**
     * Called from onResume with the state stored by onCheckInResult. The "countriesError" titles
     * only close the alert when pressed.
     */
    public void resumeCheckIn() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        dismissMessage();

        // State 4 shows the checked-in view for the earlier success.
        if (state == 4) {
            removeCheckInFragment();
            showCheckInFragment(0, 0, CheckInFragment.TYPE_CHECKED_IN);
        } else if (state == 5) {
            String title = "countriesError";
            String message = "Connection Error";
            String negativeAction = "Try Again";
            boolean cancelable = true;
            showMessage(title, message, negativeAction, cancelable);
        } else if (state == 6) {
            String title = "countriesError";
            String message = "Processing Error";
            String negativeAction = "Try Again";
            boolean cancelable = true;
            showMessage(title, message, negativeAction, cancelable);
        } else if (state == 7) {
            String title = "unauthorized";
            String message = "Unable to authenticate user!!";
            String negativeAction = "OK";
            boolean cancelable = true;
            showMessage(title, message, negativeAction, cancelable);
        }
    }

    @Override
    public void onSettingsLoaded(Integer resultCode, ArrayList<SettingItem> settingItems, UserSettings userSettings) {
        userSettingsTask = null;
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        dismissMessage();
        // Success while paused sets state 8, which onResume handles by loading the geofences,
        // drawing them and showing the fragment.
        if (resultCode == 3) {
            if (state == 3) {
                state = 8;
            } else {
                loadGeofences();
                // If no location has arrived yet or the map is not ready, onLocation draws the
                // geofences and shows the fragment instead.
                if (locationReceived && googleMap != null && PreferenceUtils.getBoolean2(this, "IsCheckInWithGeoFencing", false)) {
                    if (geofenceAreas != null) {
                        for (GeofencingArea area : geofenceAreas) {
                            Double pickupLatitude = area.latitude;
                            Double pickupLongitude = area.longitude;
                            LatLng latLng = new LatLng(pickupLatitude, pickupLongitude);
                            drawGeofence(latLng, area.range);
                        }
                    }
                    // Uses the coordinates of the last fix, which locationReceived confirms exist.
                    showCheckInFragment(latitude, longitude, CheckInFragment.TYPE_CHECK_IN);
                }
            }
        } else {
            // A failure shows an alert, and its button fetches again.
            showMessage("settingsError", resultCode == 1 ? "Connection Error" : "Processing Error", "Try Again", true);
        }
    }

    @Override
    public void onAddress(AddressInfo addressInfo, int statusCode) {

    }

    @Override
    public void onFirstActionClicked(String title) {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        // The title is ignored, so this button on any dual-button dialog asks for the permission
        // again.
        permissionHelper.requestPermission(false, this, baseLayout, this);
    }

    @Override
    public void onSecondActionClicked(String title) {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        // Declining reopens the same rationale dialog, so the user stays here until they accept.
        String tag = "chooseOption";
        String message = "We need your device location to perform check In. Device location won't be shared with any one. Do you wish to give the needed permission.";
        String positiveButtonTitle = "YES";
        String negativeButtonTitle = "NO";
        dialog = DualButtonAlertDialog.newInstance(tag, message, positiveButtonTitle, negativeButtonTitle);
        dialog.setActionListener(this);
        dialog.show(getSupportFragmentManager(), TAG);
    }

    @Override
    public void onShowLocationRationale() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        String title = "chooseOption";
        String message = "We need your device location to perform check In. Device location won't be shared with any one. Do you wish to give the needed permission.";
        String positiveButtonTitle = "YES";
        String negativeButtonTitle = "NO";
        dialog = DualButtonAlertDialog.newInstance(title, message, positiveButtonTitle, negativeButtonTitle);
        dialog.setActionListener(this);
        dialog.show(getSupportFragmentManager(), TAG);
    }

    @Override
    public void openAppSettings() {
        Intent intent = new Intent();
        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 200);
    }

    @Override
    public void onDialogDismissed() {

    }

    /**
     * "unauthorized" clears the login flag and returns to HomeActivity with EXIT set, clearing the
     * activities above it. "mockLocationApps" closes this screen. Any other title only closes the
     * dialog, except "settingsError", which fetches the user settings again.
     */
    @Override
    public void onSingleActionClicked(String title) {
        dismissMessage();
        if (title.equals("unauthorized")) {
            PreferenceUtils.saveBoolean(this, "IsLogin", false);
            Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("EXIT", true);
            startActivity(intent);
        } else if (title.equalsIgnoreCase("mockLocationApps")) {
            finish();
        } else if (title.equals("settingsError")) {
            loadUserSettings();
        }
    }

    @Override
    public void onCheckIn(double latitude, double longitude, int type) {
        // TYPE_CHECKED_IN comes from the OK button on the confirmation view; TYPE_CHECK_IN comes
        // from the prompt.
        if (type == CheckInFragment.TYPE_CHECKED_IN) {
            navigateAfterCheckIn();
        } else if (type == CheckInFragment.TYPE_CHECK_IN) {
            // The prompt is removed before the request starts, so its button cannot send a second
            // check-in while the first is pending.
            removeCheckInFragment();
            checkIn(latitude, longitude);
        }
    }

    private void navigateAfterCheckIn() {
        // When this screen was opened with comingFrom 200, it reports success to its caller and
        // closes instead of opening another screen.
        if (comingFrom == 200) {
            setResult(RESULT_OK, new Intent());
            finish();
        } else {
            // Admins and super admins go to GCHomeActivity with comingFrom 300. Other users go to
            // the report screen with their userID (-1 if none).
            if (PreferenceUtils.getBoolean2(this, "IsAdmin", false) || PreferenceUtils.getBoolean2(this, "IsSuperAdmin", false)) {
                Intent intent = new Intent(this, GCHomeActivity.class);
                intent.putExtra("comingFrom", 300);
                startActivity(intent);
                finish();
            } else {
                AppConstants.logDebug("NEW ACTIVITY", "open GCUserReportActivity");

                Intent intent = new Intent(this, GCUserReportActivity.class);
                intent.putExtra("userID", PreferenceUtils.getInt2(this, "userID", -1));
                startActivity(intent);
                finish();
            }
        }
    }

    private void setupMap() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        String progressTitle = "gettingCountries";
        String progressMessage = "Please Wait... Getting countries";
        boolean cancelable = false;
        progressDialog = ProgressAlertDialog.newInstance(progressTitle, progressMessage, cancelable);
        progressDialog.show(getSupportFragmentManager(), TAG);

        // This uses the platform fragment manager, not the support one, because MapFragment is a
        // platform fragment.
        mapFragment = (MapFragment)getFragmentManager().findFragmentById(R.id.mapView);
        // The map arrives later through onMapReady, so a location fix can come in before googleMap
        // is set.
        mapFragment.getMapAsync(this);
    }

    // Map is ready: keep it and enable its UI controls
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        googleMap.getUiSettings().setCompassEnabled(true);
        googleMap.getUiSettings().setMyLocationButtonEnabled(true);
        googleMap.getUiSettings().setRotateGesturesEnabled(true);
        googleMap.getUiSettings().setScrollGesturesEnabled(true);
        googleMap.getUiSettings().setTiltGesturesEnabled(true);
        googleMap.getUiSettings().setZoomGesturesEnabled(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AppConstants.logDebug(TAG, "onRequestPermissionsResult 120");
        AppConstants.logDebug(TAG, "requestCode " + requestCode);
        // Only request code 120 is handled. An empty result array, as happens when the request is
        // interrupted, is ignored.
        if (requestCode == 120 && grantResults.length > 0) {
            // Only the first requested permission decides the outcome.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLocationUpdates();
            } else if (android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.ACCESS_FINE_LOCATION")) {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
                String title = "chooseOption";
                String message = getResources().getString(R.string.gcpermission_of_location);
                String positiveButtonTitle = "YES";
                String negativeButtonTitle = "NO";
                dialog = DualButtonAlertDialog.newInstance(title, message, positiveButtonTitle, negativeButtonTitle);
                dialog.setActionListener(this);
                dialog.show(getSupportFragmentManager(), TAG);
            } else {
                permissionHelper.requestPermission(true, this, baseLayout, this);
            }
        }
    }
}
