/*
 * Locates the user, shows the position on a map with the geofence circles, and submits a
 * check-out. onCreate either reads the stored areas or first fetches user settings. onResume
 * checks location permission, and once it is granted the map load and the location tracker start.
 * When a fix reaches onLocation, the marker, circles and CheckOutFragment are added; the
 * fragment's submit then goes through performCheckOut to CheckOutTask, and onResult either
 * finishes with RESULT_OK or shows an alert. Results that arrive while the screen is paused are
 * parked in screenState and replayed by onResume.
 */
package com.pritarex.vendorapp.gccheckedoutscreen.controller;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.pritarex.vendorapp.api.model.AddressInfo;
import com.pritarex.vendorapp.api.model.ImageProcessor;
import com.pritarex.vendorapp.api.model.LocationHelper;
import com.pritarex.vendorapp.api.model.LocationTracker;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.gccheckedoutscreen.model.CheckOutTask;
import com.pritarex.vendorapp.gcgeofencingareascreen.data.GeofencingArea;
import com.pritarex.vendorapp.gcmainscreen.usersettings.UserSettingTask;
import com.pritarex.vendorapp.gcusersettingscreen.data.SettingItem;
import com.pritarex.vendorapp.gcusersettingscreen.data.UserSettings;
import com.pritarex.vendorapp.global.controller.DualButtonAlertDialog;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.AppDatabaseHelper;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

public class GCCheckedOutActivity extends AppCompatActivity implements LocationHelper.ContactsErrorListener, LocationHelper.ContactsListener, LocationTracker.TrackerListener
        , CheckOutTask.CheckOutCallback, CheckOutFragment.CheckOutSubmitListener, UserSettingTask.ResultListener,
         DualButtonAlertDialog.ButtonClickListener,SingleButtonAlertDialog.SingleButtonListener,com.google.android.gms.maps.OnMapReadyCallback {

    public static final String TAG = GCCheckedOutActivity.class.getSimpleName();

    View baseView;
    LocationTracker locationHelper;
    com.google.android.gms.maps.GoogleMap googleMap;

    /**
     * Request code checked in onRequestPermissionsResult, which ignores results with any other
     * code.
     */
    final int ACCESS_FINE_LOCATION=120;
    LocationHelper permissionHelper;
    DualButtonAlertDialog permissionDialog;
    ProgressAlertDialog progressDialog;
    CheckOutFragment checkOutFragment;
    private AppDatabaseHelper calendarDb;
    private ArrayList<GeofencingArea> geofenceAreas;
    CheckOutTask checkOutTask;
    MapFragment mapFragment;
    boolean locationCaptured;
    /**
     * Read from the launching intent and -1 when absent; only 200 changes what onCreate loads.
     */
    private int comingFrom = -1;
    /**
     * Non-null while a settings fetch is running; loadMainData starts a new fetch only when this
     * is null.
     */
    UserSettingTask mainTask;


    // 1 created, 2 resumed, 3 paused; 4-6 hold a check-out result and 7 a settings result that
    // arrived while paused
    int screenState;
    SingleButtonAlertDialog alertDialog;
    double longitude;
    double latitude;

    @Override
    public void onDialogDismissed() {

    }

    private  void drawGeofenceCircle(LatLng latLng,int circleRadius){

        // CircleOptions takes the radius in meters, so each area's range is drawn at that
        // distance. The fill is grey at alpha 50 out of 255 and the edge at alpha 100.
        CircleOptions circleOptions = new CircleOptions()
                .center(latLng)
                .fillColor(Color.argb(50, 70, 70, 70))
                .strokeColor(Color.argb(100, 150, 150, 150))
                .radius((double) circleRadius);
        googleMap.addCircle(circleOptions);
    }


    @Override
    public void onLocation(double currentLatitude, double currentLongitude) {

        if(progressDialog!=null){
            progressDialog.dismiss();
            progressDialog=null;
        }

        if(progressDialog!=null){
            progressDialog.dismiss();
            progressDialog=null;
        }

        AppConstants.logDebug(TAG,"currentLatitude "+currentLatitude);
        AppConstants.logDebug(TAG,"currentLongitude "+currentLongitude);

        ImageProcessor processor=new ImageProcessor(this);
        processor.createMarkerIcon(R.drawable.ic_geo_calendar_logo,64);
        // The marker and camera move need the map from onMapReady. If the fix arrives first, the
        // map stays empty but the form is still shown.
        LatLng currentLatLng=new LatLng(currentLatitude,currentLongitude);
        MarkerOptions markerOptions=new MarkerOptions().position(currentLatLng);
        if(googleMap !=null ){

            googleMap.addMarker(markerOptions);
            // Centres the camera on the fix at zoom level 14.
            com.google.android.gms.maps.CameraUpdate cameraUpdate= com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(currentLatLng,14.0F);
            googleMap.moveCamera(cameraUpdate);

            boolean enabled=PreferenceUtils.getBoolean2(this,"IsCheckOutWithGeoFencing",false);
            if(enabled){
                // The area list is null while a settings fetch started for comingFrom 200 is still
                // running; onSettingsLoaded draws the circles once the areas are loaded.
                if(geofenceAreas!=null){

                    for(GeofencingArea area:geofenceAreas){
                        Double latitude=area.latitude;
                        Double longitude=area.longitude;
                        LatLng latLng=new LatLng(latitude,longitude);
                        drawGeofenceCircle(latLng,area.range);

                    }
                }

            }
        }
        showCheckOutFragment(currentLatitude,currentLongitude);
        // Tells onSettingsLoaded that the form is already up, so circles for areas that load later
        // get drawn there.
        locationCaptured=true;
    }

    @Override
    public void onAddress(AddressInfo info, int result) {

    }

    @Override
    public void onSubmit(double latitude, double longitude,String status) {

        performCheckOut(latitude,longitude,status);
    }


    private void showCheckOutFragment(double latitude, double longitude) {

        // The form receives the fix as its arguments and reports back through onSubmit. Because
        // add is used, each call puts another form into the container.
        checkOutFragment = CheckOutFragment.newInstance(latitude,longitude);
        checkOutFragment.setListener(this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.checkedOutFragment, checkOutFragment);
        transaction.commit();
    }

    private void performCheckOut(double latitude, double longitude,String status) {

        // Replaces any progress dialog that is showing, then cancels an unfinished earlier task so
        // that only one check-out result comes back.
        if(progressDialog!=null){
            progressDialog.dismiss();
            progressDialog=null;
        }

        progressDialog=ProgressAlertDialog.newInstance("gettingCountries","Please Wait... Getting countries",false);
        progressDialog.show(getSupportFragmentManager(),TAG);

        if(checkOutTask!=null){
            checkOutTask.cancel(true);
            checkOutTask=null;
        }

        checkOutTask=new CheckOutTask(this);
        checkOutTask.submitCheckOut(latitude,longitude, status);
        checkOutTask.setListener(this);

        this.latitude=latitude;
        this.longitude=longitude;
    }

    @Override
    public void onMapReady(com.google.android.gms.maps.GoogleMap googleMap) {

        // Kept for onLocation and onSettingsLoaded, which both skip drawing while this is null.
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
    public void onResult(Integer result) {

        if(progressDialog!=null){
            progressDialog.dismiss();
            progressDialog=null;
        }
        dismissAlert();
        // Cleared so that performCheckOut does not cancel a task that has already reported.
        checkOutTask=null;
        // 3 means success. The isStopLocationService flag is saved as true, and the screen closes
        // at once, or on the next resume through state 4 if it is paused.
        if(result==3){
            PreferenceUtils.saveBoolean(this, "isStopLocationService", true);
            if (screenState == 3) {
                screenState = 4;
            } else {
                setResult(RESULT_OK, null);
                finish();
            }
        }else{
            // While paused, only results 1, 2 and 4 are parked; 404 sets no state, so no alert
            // follows on resume.
            if(screenState==3){
                if(result==1){
                    screenState=5;
                }else if(result==2 || result==4){
                    screenState=6;
                }
            }else{
                if(result==1){
                    showAlert("logoutUserError","Connection Error","Try Again!!",true);
                }else if(result==2 || result==4){
                    showAlert("logoutUserError","Processing Error","Try Again!!",true);
                }else if(result==404){
                    showAlert("unauthorized","Unable to authenticate user!!","OK",true);
                }
            }
        }

    }

    @Override
    public void onSettingsLoaded(Integer status, ArrayList<SettingItem> settingItems, UserSettings settings) {

        // Cleared first so that the retry from the settingsError alert can start a fresh fetch.
        mainTask=null;
        if(progressDialog!=null){
            progressDialog.dismiss();
            progressDialog=null;
        }
        dismissAlert();

        // Any status other than 3 shows an alert, and its button fetches again.
        if(status==3){
            if(screenState==3){
                // Parks the result. onResume replays this branch with null lists, which works
                // because this method never reads them.
                screenState=7;
            }else{
                loadGeofenceAreas();
                // If no fix has arrived yet, onLocation draws the circles itself from the areas
                // loaded here.
                if(locationCaptured && googleMap!=null){

                    boolean enabled=PreferenceUtils.getBoolean2(this,"IsCheckOutWithGeoFencing",false);
                    if(enabled){
                        if(geofenceAreas!=null){

                            for(GeofencingArea area:geofenceAreas){
                                Double latitude=area.latitude;
                                Double longitude=area.longitude;
                                LatLng latLng=new LatLng(latitude,longitude);
                                drawGeofenceCircle(latLng,area.range);

                            }
                        }

                    }
                }

            }

        }else{
            showAlert("settingsError",status==1?"Connection Error":"Processing Error","Try Again",true);
        }
    }
    private void loadGeofenceAreas() {
        // Reads the areas of types 2 and 3 for the stored user, with the ID defaulting to 0;
        // onLocation and onSettingsLoaded draw from this list.
        calendarDb = new AppDatabaseHelper(this, "geocalender.db", null, 1);
        geofenceAreas = new ArrayList<GeofencingArea>();
        int userID = PreferenceUtils.getInt2(this, "userID",0);
        geofenceAreas = calendarDb.getGeofencesByTypes(userID, 2,3);
    }

    private void loadMainData() {

        // A second call while a fetch is running does nothing, so a retry cannot start two
        // requests.
        if (mainTask == null) {
            mainTask = new UserSettingTask(this);
            int userID= PreferenceUtils.getInt2(this,"userID",0);
            mainTask.fetchSettings(userID,false);
            mainTask.setListener(this);
        }
    }

    @Override
    public void onSingleActionClicked(String item) {

        dismissAlert();
        // Only the mockLocationApps alert closes the screen, and settingsError fetches the settings
        // again. Other alerts are just dismissed.
        if (item.equalsIgnoreCase("mockLocationApps")) {
            setResult(RESULT_CANCELED, null);
            finish();
        } else if (item.equals("settingsError")) {
            loadMainData();
        }
    }

    @Override
    public void showLocationPermissionDialog() {

        // Callback from the permission helper. It replaces any open permission dialog so that only
        // one is shown.
        if (permissionDialog != null) {
            permissionDialog.dismiss();
            permissionDialog = null;
        }
        permissionDialog=DualButtonAlertDialog.newInstance("chooseOption","We need your device location to perform check Out. Device location won't be shared with any one. Do you wish to give the needed permission.","YES","NO");
        permissionDialog.setActionListener(this);
        permissionDialog.show(getSupportFragmentManager(),TAG);
    }

    final int SHOW_APP_SETTINGS=200;

    @Override
    public void openAppSettings() {

        // Opens the system details page for this app, where permissions can be changed. When the
        // user returns, onResume checks the permission again as long as no tracker has been
        // started.
        Intent intent = new Intent();
        intent.setAction(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package",
                getPackageName(), null));
        startActivityForResult(intent,SHOW_APP_SETTINGS);
    }

    @Override
    public void onFirstActionClicked(String title) {

        if(permissionDialog!=null){
            permissionDialog.dismiss();
            permissionDialog=null;
        }

        // YES asks for the permission again through the same helper.
        permissionHelper.requestLocationPermission(false, this, baseView, this);

    }

    @Override
    public void onSecondActionClicked(String title) {

        // NO shows the same question again, so the screen only moves on once permission is granted
        // or the user leaves.
        if(permissionDialog!=null){
            permissionDialog.dismiss();
            permissionDialog=null;
        }
        permissionDialog=DualButtonAlertDialog.newInstance("chooseOption","We need your device location to perform check Out. Device location won't be shared with any one. Do you wish to give the needed permission.","YES","NO");
        permissionDialog.setActionListener(this);
        permissionDialog.show(getSupportFragmentManager(),TAG);
    }

    private void showAlert(String type,String title,String action,boolean cancellable) {

        // Each alert reports its type string back to onSingleActionClicked, which decides whether
        // to retry, close the screen or just dismiss.
        alertDialog = SingleButtonAlertDialog.newInstance(type,title, action, cancellable);
        alertDialog.show(getSupportFragmentManager(),TAG);
        alertDialog.setActionListener(this);

    }

    private void dismissAlert() {

        if(alertDialog!=null){
            alertDialog.dismiss();
            alertDialog=null;
        }
    }

    private void loadMap(){

        if(progressDialog!=null){
            progressDialog.dismiss();
            progressDialog=null;
        }

        // This progress dialog stays up until onLocation receives a fix or a result handler
        // dismisses it.
        progressDialog=ProgressAlertDialog.newInstance("gettingCountries","Please Wait... Getting countries",false);
        progressDialog.show(getSupportFragmentManager(),TAG);
        // MapFragment is a framework fragment, so it is looked up through getFragmentManager and
        // not through the support manager used for the form.
        mapFragment = (MapFragment) getFragmentManager()
                .findFragmentById(R.id.mapView);
        mapFragment.getMapAsync(this);
    }

    private void startLocationUpdates() {

        // The map load runs on every call. The tracker is created and connected only once, because
        // locationHelper stays set afterwards.
        loadMap();

        if(locationHelper==null){
            locationHelper= LocationTracker.getInstance();
            locationHelper.configure(true,false,this);
            locationHelper.setListener(this);
            locationHelper.connect();
        }
    }


    private void checkLocationPermission() {

        // Before API 23, location permissions are granted at install, so updates start at once.
        // From API 23 on, either fine or coarse location is enough.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            if(android.support.v4.app.ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED||android.support.v4.app.ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED){
                startLocationUpdates();
            }else{
                permissionHelper.requestLocationPermission(false, this, baseView, this);
            }
        }else {
            startLocationUpdates();
        }
    }

    @Override
    public void onBackPressed() {

        // Tells the caller that no check-out happened.
        setResult(RESULT_CANCELED, null);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gcchecked_out);

        screenState=1;

        if(getIntent()!=null){
            comingFrom=getIntent().getIntExtra("comingFrom",-1);
        }

        baseView=findViewById(R.id.baseLayout);

        permissionHelper=LocationHelper.getInstance();
        // The two casts select the two setListener overloads, so this activity is registered for
        // both kinds of callback.
        permissionHelper.setListener((LocationHelper.ContactsListener) this);
        permissionHelper.setListener((LocationHelper.ContactsErrorListener) this);

        // 200 fetches settings first, and onSettingsLoaded then loads the areas. Any other value
        // reads the stored areas right away.
        if (comingFrom==200) {
            loadMainData();

        } else {
            loadGeofenceAreas();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Results that arrive while paused are stored as states 4–7 instead of changing the UI.
        screenState=3;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The tracker lets go by itself only after a fix, so one still waiting is released here.
        if(locationHelper!=null){
            locationHelper.disconnect();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        AppConstants.logDebug(TAG,"onRequestPermissionsResult 120");

        // Only the first entry of grantResults is checked.
        if(requestCode==ACCESS_FINE_LOCATION){

            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLocationUpdates();

            }else{

                // After a denial, a false rationale flag usually means the user chose not to be
                // asked again. The helper is then called with true instead of the YES/NO dialog
                // being shown.
                if(android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)){

                    if(permissionDialog!=null){
                        permissionDialog.dismiss();
                        permissionDialog=null;
                    }
                    permissionDialog=DualButtonAlertDialog.newInstance("chooseOption","We need your device location to perform check Out. Device location won't be shared with any one. Do you wish to give the needed permission.","YES","NO");
                    permissionDialog.setActionListener(this);
                    permissionDialog.show(getSupportFragmentManager(),TAG);
                }else{

                    permissionHelper.requestLocationPermission(true, this, baseView, this);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Replays a settings result that was parked with status 3 while the screen was paused.
        if(screenState==7){
            screenState=2;
            onSettingsLoaded(3,null,null);
        }
        // screenState holds only one value, so if two results arrive during one pause, only the
        // later one is replayed.
        if(screenState==4||screenState==5||screenState==6){
            showPendingError();
        }
        // The permission check, and with it the start of the map and tracker, runs on every resume
        // until a tracker exists.
        if(locationHelper==null){
            checkLocationPermission();
        }
        // Reset last so that the replays above read the parked state first.
        screenState=2;
    }

    public void showPendingError() {

        if(progressDialog!=null){
            progressDialog.dismiss();
            progressDialog=null;
        }
        dismissAlert();

        // State 4 shows no alert; it completes the check-out.
        if(screenState==4){
            setResult(RESULT_OK, null);
            finish();
        }else if(screenState==5){
            // These alerts use the type countriesError, which onSingleActionClicked only
            // dismisses, so the user submits again from the form.
            showAlert("countriesError","Connection Error","Try Again",true);
        }else if(screenState==6){
            showAlert("countriesError","Processing Error","Try Again",true);
        }
    }
}
