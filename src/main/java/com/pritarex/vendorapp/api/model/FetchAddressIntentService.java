package com.pritarex.vendorapp.api.model;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.pritarex.vendorapp.global.util.AppConstants;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Looks up the locality of the location in the extra LOCATION_DATA_EXTRA with Android's Geocoder
 * and sends it, or an error message, to the AddressResolver in the extra RECEIVER.
 */
public class FetchAddressIntentService extends IntentService {

	public static final String RECEIVER = "com.pritarex.vendorapp.global.model.RECEIVER";
	public static final String LOCATION_DATA_EXTRA = "com.pritarex.vendorapp.global.model.LOCATION_DATA_EXTRA";

	private static final String TAG = "FetchAddressService";

	Geocoder geocoder;

	public FetchAddressIntentService() {
		super("FetchAddressIntentService");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		geocoder = new Geocoder(this, Locale.getDefault());
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null)
			return;
		ResultReceiver receiver = intent.getParcelableExtra(RECEIVER);
		if (receiver == null)
			return;
		Location location = intent.getParcelableExtra(LOCATION_DATA_EXTRA);
		if (location == null) {
			deliver(receiver, AddressResolver.FAILURE_RESULT, "No location data provided");
			return;
		}
		if (!Geocoder.isPresent()) {
			deliver(receiver, AddressResolver.FAILURE_RESULT, "Geocoder not available");
			return;
		}
		List<Address> addresses;
		try {
			addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
		} catch (IOException | IllegalArgumentException e) {
			AppConstants.logDebug(TAG, "geocoder: " + e);
			deliver(receiver, AddressResolver.FAILURE_RESULT, "Address service not available");
			return;
		}
		if (addresses == null || addresses.isEmpty()) {
			deliver(receiver, AddressResolver.FAILURE_RESULT, "No address found");
			return;
		}
		deliver(receiver, AddressResolver.SUCCESS_RESULT, addresses.get(0).getLocality());
	}

	private void deliver(ResultReceiver receiver, int resultCode, String message) {
		Bundle bundle = new Bundle();
		bundle.putString(AddressResolver.RESULT_DATA_KEY, message);
		receiver.send(resultCode, bundle);
	}
}
