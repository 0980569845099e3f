/*
 * Gets one high-accuracy location fix through the fused location provider and hands it, or a
 * reverse-geocoded address for it, to a listener. Callers configure the shared instance with an
 * activity and then call connect. onConnected builds the request and subscribes if fine location
 * is granted. The first onLocationChanged reports the result and disconnects. disconnect also
 * clears the singleton, so the next getInstance returns a new tracker that needs configure and a
 * listener again.
 */
package com.pritarex.vendorapp.api.model;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;

import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

public class LocationTracker implements ReverseGeocodeTask.ReverseGeocodeListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
    public interface TrackerListener {
        void onLocation(double latitude, double longitude);

        void onAddress(AddressInfo address, int requestCode);
    }

    /**
     * Static application context, set in the constructor and passed to ReverseGeocodeTask.
     */
    private static Context appContext;
    private TrackerListener listener;
    private static LocationTracker instance;

    @Override
    public void onConnectionSuspended(int i) {
        AppConstants.logDebug("LocationManager", "onConnectionSuspended");
    }

    boolean trackingEnabled = false;
    boolean reverseGeocodeEnabled = false;
    private Activity activity;

    private GoogleApiClient apiClient;

    private LocationRequest locationRequest;

    private LocationTracker() {
        appContext = Application.getInstance();
    }

    /**
     * Creates the shared tracker on first use. After disconnect clears it, this creates a fresh
     * one without the earlier configuration or listener.
     */
    public static LocationTracker getInstance() {
        if (instance == null) {
            instance = new LocationTracker();
        }
        return instance;
    }

    private void requestLocationUpdates() {
        // Without fine location permission nothing is requested and no location callback follows.
        if (hasLocationPermission()) {
            AppConstants.logDebug("LocationManager", "checkPermission");
            LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
        }
    }

    private void removeLocationUpdates() {
        LocationServices.FusedLocationApi.removeLocationUpdates(
                apiClient, this);
    }

    /**
     * Checks the permission against the activity from configure, so configure must come before
     * connect.
     */
    private boolean hasLocationPermission() {
        return (android.support.v4.content.ContextCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }


    @Override
    public void onLocationChanged(Location location) {
        AppConstants.logDebug("LocationManager", "onLocationChanged");
        // With geocoding on, the listener gets only onAddress with request code -1, not
        // onLocation. A fix that arrives while a geocode is still running starts no new one.
        if (reverseGeocodeEnabled) {
            if (geocodeTask == null) {
                AppConstants.logDebug("LocationManager", "isReverserGeoLocationEnable");
                geocodeTask = new ReverseGeocodeTask(appContext);
                geocodeTask.startGeocoding(location.getLatitude(), location.getLongitude(), -1);
                geocodeTask.setListener(this);
            }
        } else {
            AppConstants.logDebug("LocationManager", "Not enable");
            if (listener != null) {
                listener.onLocation(location.getLatitude(), location.getLongitude());
            }
        }
        // One fix is enough: disconnecting here removes the updates and ends this tracker.
        disconnect();
    }

    ReverseGeocodeTask geocodeTask = null;

    @Override
    public void onConnected(Bundle bundle) {
        createLocationRequest();
        requestLocationUpdates();
        AppConstants.logDebug("LocationManager", "onConnected");
    }

    @Override
    public void onResult(AddressInfo address, int requestCode) {
        // Clearing the task lets a later fix start a new geocode.
        geocodeTask = null;
        if (this.listener != null) {
            this.listener.onAddress(address, requestCode);
        }
    }

    public void setListener(TrackerListener listener) {
        this.listener = listener;
    }

    /** setListener under the name some screens use. */
    public void setTrackerListener(TrackerListener listener) {
        setListener(listener);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // A failed connection is reported to the listener as the location (0, 0).
        AppConstants.logDebug("LocationManager", "onConnectionFailed");
        if (this.listener != null) {
            listener.onLocation(0, 0);
        }
    }

    /**
     * Must run before connect, because connect and the permission check both use this activity.
     */
    public void configure(boolean trackingEnabled, boolean reverseGeocodeEnabled, Activity act) {
        this.trackingEnabled = trackingEnabled;
        this.reverseGeocodeEnabled = reverseGeocodeEnabled;
        this.activity = act;
    }

    public void connect() {
        // The client is built once from the activity's application context and reused by later
        // connect calls until disconnect clears it.
        if (apiClient == null) {
            apiClient = new GoogleApiClient.Builder(activity.getApplicationContext())
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }
        apiClient.connect();
    }


    public void disconnect() {
        // Only the current singleton tears itself down. Afterwards its client is null and
        // getInstance hands out a new tracker for another fix.
        if (instance == this) {
            if (apiClient != null) {
                removeLocationUpdates();
                apiClient.disconnect();
                apiClient = null;
            }
            instance = null;
        }
    }

    /**
     * Asks for high accuracy, with updates about every 10 s and at most one per second.
     */
    protected void createLocationRequest() {

        locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10000L);
        locationRequest.setFastestInterval(1000L);
    }


}
