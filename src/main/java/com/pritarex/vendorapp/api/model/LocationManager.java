package com.pritarex.vendorapp.api.model;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.pritarex.vendorapp.global.util.AppConstants;

/**
 * The whole-day tracking service, started by the GC home and report screens, the lead list, the
 * 15-minute alarm and the boot receiver. It follows the device location through the fused
 * location provider; each fix is stored in LocationDbHelper's queue (extra "isLocalSaved"), with
 * its address when "isReverserGeoLocationEnable" is set, and the queue is sent one record at a
 * time by AddLatLongTask (extra "isLocationSynced"). It stops itself once the preference
 * "isStopLocationService" is set.
 */
public class LocationManager extends Service implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener, LocationListener,
		ReverseGeocodeTask.ReverseGeocodeListener, AddLatLongTask.ResultListener {

	private static final String TAG = "LocationManager";

	private boolean reverseGeocodeEnabled;
	private boolean localSaveEnabled;
	private boolean syncEnabled;

	private GoogleApiClient apiClient;
	private ReverseGeocodeTask geocodeTask;
	private AddLatLongTask uploadTask;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			reverseGeocodeEnabled = intent.getBooleanExtra("isReverserGeoLocationEnable", false);
			localSaveEnabled = intent.getBooleanExtra("isLocalSaved", false);
			syncEnabled = intent.getBooleanExtra("isLocationSynced", false);
		}
		if (apiClient == null) {
			apiClient = new GoogleApiClient.Builder(getApplicationContext())
					.addConnectionCallbacks(this)
					.addOnConnectionFailedListener(this)
					.addApi(LocationServices.API)
					.build();
			apiClient.connect();
		}
		// records left from an earlier run are sent first
		uploadQueue();
		return START_STICKY;
	}

	@Override
	public void onConnected(Bundle bundle) {
		if (checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			AppConstants.logDebug(TAG, "no location permission");
			return;
		}
		LocationRequest locationRequest = new LocationRequest();
		locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		locationRequest.setInterval(60000L);
		locationRequest.setFastestInterval(30000L);
		LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
	}

	@Override
	public void onConnectionSuspended(int i) {
		AppConstants.logDebug(TAG, "onConnectionSuspended");
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		AppConstants.logDebug(TAG, "onConnectionFailed");
	}

	@Override
	public void onLocationChanged(Location location) {
		if (PreferenceUtils.getBoolean2(this, "isStopLocationService", false)) {
			stopSelf();
			return;
		}
		if (reverseGeocodeEnabled) {
			// fixes that arrive while an address is looked up are dropped
			if (geocodeTask == null) {
				geocodeTask = new ReverseGeocodeTask(this);
				geocodeTask.setListener(this);
				geocodeTask.startGeocoding(location.getLatitude(), location.getLongitude(), -1);
			}
		} else {
			record(location.getLatitude(), location.getLongitude(), "");
		}
	}

	@Override
	public void onResult(AddressInfo address, int requestCode) {
		geocodeTask = null;
		record(address.latitude, address.longitude, address.addressLine);
	}

	private void record(double latitude, double longitude, String address) {
		if (localSaveEnabled) {
			new LocationDbHelper(this, "locationdb.db", null, 1).insertLocation(latitude, longitude, address);
		}
		uploadQueue();
	}

	/** Starts sending the queue unless a send is already on its way. */
	private void uploadQueue() {
		if (!syncEnabled || uploadTask != null)
			return;
		uploadTask = newUploadTask();
		if (!uploadTask.processNext(false))
			uploadTask = null;
	}

	/**
	 * A record that reached the server is deleted and the next one is sent. An AsyncTask runs only
	 * once, so each record gets its own task, told the key of the record before it.
	 */
	@Override
	public void onResult(boolean success, int resultCode) {
		if (!success) {
			// the record stays queued and is sent again with the next fix
			uploadTask = null;
			return;
		}
		AddLatLongTask next = newUploadTask();
		next.uniqueLocalKey = uploadTask.uniqueLocalKey;
		uploadTask = next;
		if (!next.processNext(true))
			uploadTask = null;
	}

	private AddLatLongTask newUploadTask() {
		AddLatLongTask task = new AddLatLongTask(this);
		task.userId = PreferenceUtils.getInt2(this, "userID", -1);
		task.setListener(this);
		return task;
	}

	@Override
	public void onDestroy() {
		if (apiClient != null) {
			LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
			apiClient.disconnect();
			apiClient = null;
		}
		super.onDestroy();
	}
}
