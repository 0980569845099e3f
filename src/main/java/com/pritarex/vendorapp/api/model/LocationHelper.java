package com.pritarex.vendorapp.api.model;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;

import com.pritarex.vendorapp.global.controller.Application;

/**
 * Shared by the screens that need the device location or the phone contacts: tells whether
 * location is switched on and asks Android for the location (request code 120) or contacts
 * (request code 150) permission. The answer comes back to the screen's own
 * onRequestPermissionsResult; when the user has refused for good, the screen asks again with
 * openSettings set, and the helper offers the app's settings page through the listener.
 */
public class LocationHelper {

	public static final int LOCATION_REQUEST_CODE = 120;
	public static final int CONTACTS_REQUEST_CODE = 150;

	private static LocationHelper instance;

	private ContactsListener listener;

	/**
	 * Callbacks of the permission flow. The screens override the ones they use, under their own
	 * names; the helper calls every name of an event.
	 */
	public interface ContactsListener {
		/** The user chose to open the app's settings page. */
		default void openAppSettings() {
		}

		default void onOpenSettings() {
		}

		/** The user declined to open the settings page. */
		default void onContactsPermissionDenied() {
		}

		default void onDialogDismissed() {
		}

		// Screens that show their own rationale dialog override these; the helper itself asks
		// Android directly.
		default void onShowLocationRationale() {
		}

		default void showLocationPermissionDialog() {
		}

		default void onShowPermissionRationale() {
		}

		default void onPermissionGranted() {
		}

		default void onPermissionDenied() {
		}

		default void onContactsError() {
		}

		default void onContactsLoaded() {
		}
	}

	public interface ContactsErrorListener extends ContactsListener {
	}

	public static synchronized LocationHelper getInstance() {
		if (instance == null)
			instance = new LocationHelper();
		return instance;
	}

	public void setListener(ContactsListener listener) {
		this.listener = listener;
	}

	public void setListener(ContactsErrorListener listener) {
		this.listener = listener;
	}

	public void setContactsListener(ContactsListener listener) {
		this.listener = listener;
	}

	public void setContactsErrorListener(ContactsErrorListener listener) {
		this.listener = listener;
	}

	public void setErrorListener(ContactsErrorListener listener) {
		this.listener = listener;
	}

	/** Whether the GPS or the network location provider is switched on. */
	public boolean isLocationEnabled() {
		Context context = Application.getInstance();
		android.location.LocationManager manager =
				(android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null)
			return false;
		return manager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)
				|| manager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);
	}

	public boolean isLocationAllowed() {
		return isLocationEnabled();
	}

	public void requestLocationPermission(boolean openSettings, Activity activity, View view, ContactsListener listener) {
		request(openSettings, activity, listener, LOCATION_REQUEST_CODE,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
	}

	public void requestPermission(boolean openSettings, Activity activity, View view, ContactsListener listener) {
		requestLocationPermission(openSettings, activity, view, listener);
	}

	public void requestContactsPermission(boolean openSettings, Activity activity, View view, ContactsListener listener) {
		request(openSettings, activity, listener, CONTACTS_REQUEST_CODE, Manifest.permission.READ_CONTACTS);
	}

	private void request(boolean openSettings, Activity activity, ContactsListener caller, int requestCode,
			String... permissions) {
		final ContactsListener target = caller != null ? caller : listener;
		if (!openSettings) {
			if (Build.VERSION.SDK_INT >= 23)
				activity.requestPermissions(permissions, requestCode);
			return;
		}
		new AlertDialog.Builder(activity)
				.setMessage("The permission was refused. You can allow it in the app's settings.")
				.setPositiveButton("SETTINGS", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (target != null) {
							target.openAppSettings();
							target.onOpenSettings();
						}
					}
				})
				.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (target != null) {
							target.onContactsPermissionDenied();
							target.onDialogDismissed();
						}
					}
				})
				.show();
	}
}
