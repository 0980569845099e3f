/*
 * Lets the user pick a point on a Google map and returns it, with a reverse-geocoded address, to
 * the calling activity. On resume it asks for location settings if location is off; otherwise it
 * shows a loading dialog, requests the map asynchronously and connects a LocationTracker. Location
 * fixes, map taps and forward geocoding of typed text all end in updateLocation, which moves the
 * single marker and refreshes the shared latLng and addressBuilder fields. The navigation bar's
 * menu action sends those fields back with RESULT_OK, and its back action cancels. When the
 * "isLRM" extra equals "CRMLRMLeadRecordActivity", search is hidden, map taps are ignored, and the
 * marker is placed from the "lat" and "long" extras once the map is ready.
 */
package com.pritarex.vendorapp.api.controller;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.pritarex.vendorapp.api.model.AddressInfo;
import com.pritarex.vendorapp.api.model.ImageProcessor;
import com.pritarex.vendorapp.api.model.LocationHelper;
import com.pritarex.vendorapp.api.model.LocationTracker;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.gcaddgeofencescreen.task.GeocodeTask;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.DualButtonAlertDialog;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class NimapMapAddressFinderActivity extends AppCompatActivity implements
		View.OnClickListener, LocationTracker.TrackerListener, GeocodeTask.GeocodeCallback,
		NavigationBarFragment.NavigationActionListener, DualButtonAlertDialog.ButtonClickListener,
		GoogleMap.OnMapClickListener, GoogleMap.OnMarkerClickListener,
		OnMapReadyCallback {

	public static final String LOG_TAG = NimapMapAddressFinderActivity.class
			.getSimpleName();
	/**
	 * Null until onMapReady; updateLocation does nothing while it is null.
	 */
	private GoogleMap googleMap;
	private MapFragment mapFragment;
	private EditText addressEditText;
	private ProgressAlertDialog loadingDialog;
	private TextView searchButton;
	private DualButtonAlertDialog permissionDialog;
	private LocationTracker locationManager;
	/**
	 * Non-null while a forward geocode is running, which blocks a second search until a result or
	 * failure arrives.
	 */
	private GeocodeTask searchTask;
	private MarkerOptions markerOptions;
	private Marker marker;
	/**
	 * Last point placed on the map; onMenuClick returns nothing while it is null.
	 */
	private LatLng latLng;
	/**
	 * Address of latLng, or null when the last reverse lookup failed or found nothing.
	 */
	private StringBuilder addressBuilder = null;
	private NavigationBarFragment locationFragment;
	/**
	 * Holds the "isLRM" extra; empty when the activity was started without it.
	 */
	String callerName = "";

	/**
	 * Replaces the current marker with one at the given point, resolves its address into
	 * addressBuilder, and moves the camera there at zoom level 14.
	 */
	private void updateLocation(double latitude, double longitude) {
		if (this.googleMap != null) {
			clearMarker();
			ImageProcessor imgprocess = new ImageProcessor(this);
			imgprocess.createMarkerIcon(
					R.drawable.ic_geo_calendar_logo, 64);
			latLng = new LatLng(latitude, longitude);

			// Runs before the marker is added, so latLng and addressBuilder describe the same
			// point when onMenuClick reads them.
			getAddressFromLocation(latitude, longitude);
			AppConstants.logDebug("JANE DOE ADDRESS", "" + addressBuilder);
			markerOptions = new MarkerOptions().position(latLng);
			marker = googleMap.addMarker(markerOptions);
			CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(latLng, 14);
			googleMap.moveCamera(cu);
		}
	}

	/**
	 * Reverse-geocodes the point and reads only the first result. If the lookup fails or finds
	 * nothing, addressBuilder is cleared and an empty string is returned.
	 */
	private String getAddressFromLocation(double latitude, double longitude) {
		Geocoder gcd = new Geocoder(this, Locale.getDefault());
		List<Address> addresses = null;
		addressBuilder = null;
		try {
			addresses = gcd.getFromLocation(latitude, longitude, 1);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (addresses != null && addresses.size() > 0) {
			addressBuilder = new StringBuilder("");
			int maxAddressLineIndex = addresses.get(0).getMaxAddressLineIndex();
			if (maxAddressLineIndex >= 2)
				addressBuilder.append(addresses.get(0).getAddressLine(0) + " "
						+ addresses.get(0).getAddressLine(1));
			else
				addressBuilder.append(addresses.get(0).getAddressLine(0));

		}
		return addressBuilder == null ? "" : addressBuilder.toString();
	}

	private void configureSoftInput() {
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	/**
	 * Called from onResume only while no tracker exists, so returning from the settings screen
	 * runs this check again.
	 */
	private void requestLocationSettings() {
		if (!LocationHelper.getInstance().isLocationEnabled()) {
			if (permissionDialog != null) {
				permissionDialog.dismiss();
				permissionDialog = null;
			}
			// The tag "chooseOption" is passed back to onFirstActionClicked, which opens the
			// location settings for it.
			permissionDialog = DualButtonAlertDialog.newInstance("chooseOption",
					getResources().getString(R.string.crmpermission_of_location), "YES", "NO");
			permissionDialog.setButtonClickListener(this);
			permissionDialog.show(getSupportFragmentManager(), LOG_TAG);
		} else {
			startLocationUpdates();
		}
	}

	/**
	 * Any earlier loading dialog is dismissed first so only one is shown; onLocation dismisses
	 * this one when the first fix arrives.
	 */
	private void showMapLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		loadingDialog = ProgressAlertDialog.newInstance("loadingMap", "", false);
		loadingDialog.show(getSupportFragmentManager(), LOG_TAG);
		mapFragment = (MapFragment) getFragmentManager().findFragmentById(
				R.id.mapView);
		mapFragment.getMapAsync(this);
	}

	private void startLocationUpdates() {
		showMapLoading();
		// The tracker is created and connected only once; this null check and the one in onResume
		// keep a later resume from connecting it again.
		if (locationManager == null) {
			AppConstants.logDebug(LOG_TAG, "locationManager");
			locationManager = LocationTracker.getInstance();
			locationManager.configure(true, false, this);
			locationManager.setListener(this);
			locationManager.connect();
		}
	}

	/**
	 * Dropping both the options and the marker removes the old pin from the map, so at most one
	 * marker is shown.
	 */
	private void clearMarker() {
		if (markerOptions != null) {
			markerOptions = null;
		}
		if (marker != null) {
			marker.remove();
			marker = null;
		}
	}

	private void addSearchTextWatcher() {
		addressEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Search is enabled only when the trimmed text has more than two characters; for
				// example "ab " trims to two and stays disabled, while "abc" enables it.
				if (s.toString().isEmpty()) {
					disableSearchButton();
				} else if (s.toString().trim().length() > 2) {
					enableSearchButton();
				} else {
					disableSearchButton();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String val = s.toString();
				// The clear icon is added when the text first reaches one character and removed
				// when it is emptied; the touch listener is set at the same time as the icon.
				if (s.length() == 0) {
					addressEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				} else if (val.length() == 1) {
					addressEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							android.R.drawable.ic_menu_close_clear_cancel, 0);
					addressEditText.getCompoundDrawables();
					addressEditText.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View view, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_UP) {
								// The entry at index 2 is the drawable on the right side.
								if (addressEditText.getCompoundDrawables()[2] != null) {
									// a tap on the clear icon at the right edge empties the field
									if (event.getX() >= (addressEditText.getWidth() - addressEditText
											.getCompoundDrawables()[2].getBounds()
											.width())) {
										addressEditText.setText("");
										return true;
									}
								} else {
									// With no clear icon shown, a tap brings up the keyboard;
									// returning false below lets the field still handle the touch
									// normally.
									AppConstants.showKeyboard(NimapMapAddressFinderActivity.this,
											addressEditText);
								}
							}
							return false;
						}
					});
				}
			}
		});
	}

	private void disableSearchButton() {
		int sdkVersion = Build.VERSION.SDK_INT;
		// Removing the click listener makes taps on the greyed-out button do nothing.
		searchButton.setOnClickListener(null);
		searchButton.setTextColor(getResources().getColor(
				R.color.gc_place_holder_color));
	}

	private void enableSearchButton() {
		int sdkVersion = Build.VERSION.SDK_INT;
		searchButton.setOnClickListener(NimapMapAddressFinderActivity.this);
		searchButton.setTextColor(getResources().getColor(
				R.color.buttons));
	}

	@Override
	public void onLocation(double latitude, double longitude) {
		// The first fix ends the map loading dialog, whatever its coordinates.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		// A fix with either coordinate exactly 0 is ignored; for example, (0.0, 12.5) leaves the
		// map unchanged.
		if (latitude != 0 && longitude != 0) {
			updateLocation(latitude, longitude);
		}
	}

	@Override
	public void onAddressResolved(Address address) {
		// Clearing the task lets the search button start a new geocode.
		searchTask = null;
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		if (address != null) {
			updateLocation(address.getLatitude(), address.getLongitude());
		}
	}

	@Override
	public void onAddress(AddressInfo addressInfo, int tag) {

	}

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
		this.googleMap.setOnMapClickListener(this);
		googleMap.setOnMarkerClickListener(this);
		// For the lead-record caller the point comes from the intent extras, defaulting to 0.0
		// when an extra is missing.
		if (callerName.equals("CRMLRMLeadRecordActivity")) {
			updateLocation(getIntent().getDoubleExtra("lat", 0.0),
					getIntent().getDoubleExtra("long", 0.0));
		}
	}

	@Override
	public void onMapClick(LatLng latLng) {
		// The lead-record caller gets a fixed point, so taps move the marker only for other
		// callers.
		if (!callerName.equals("CRMLRMLeadRecordActivity")) {
			updateLocation(latLng.latitude, latLng.longitude);
		}

	}

	@Override
	public void onGeocodeFailed(Integer result) {
		searchTask = null;
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returning true consumes the tap, so the map does not run its default marker behaviour.
		return true;
	}

	@Override
	public void onMenuClick() {
		// No result is returned until a point has been placed.
		if (latLng == null) {
			return;
		}
		Intent returnIntent = new Intent();
		// An empty address is sent when the reverse lookup found nothing for the point.
		returnIntent.putExtra("address", addressBuilder == null ? "" : addressBuilder.toString());
		returnIntent.putExtra("lat", latLng.latitude);
		returnIntent.putExtra("long", latLng.longitude);
		setResult(RESULT_OK, returnIntent);
		finish();
	}

	@Override
	public void onFirstActionClicked(String positiveAction) {
		if (permissionDialog != null) {
			permissionDialog.dismiss();
			permissionDialog = null;
		}
		// Only the "chooseOption" dialog leads to the settings screen; declining just closes the
		// dialog, and no tracker is started.
		if (positiveAction.equals("chooseOption")) {
			Intent intent = new Intent(
					Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			startActivityForResult(intent, 104);

		}
	}

	@Override
	public void onSecondActionClicked(String negativeAction) {
		if (permissionDialog != null) {
			permissionDialog.dismiss();
			permissionDialog = null;
		}
	}

	public void showLocationFragment() {

		// Adds a new navigation bar fragment to R.id.navigationBar on each call; its actions
		// arrive in onMenuClick, onBackClick, onFilterClick and onCartClick.
		locationFragment = NavigationBarFragment.newInstance("Location", true,
				true, false, false);
		locationFragment.setActionListener(this);

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(R.id.navigationBar, locationFragment);
		ft.commit();

	}

	@Override
	public void onFilterClick() {
	}

	@Override
	public void onBackClick() {
		Intent returnIntent = new Intent();
		setResult(RESULT_CANCELED, returnIntent);
		finish();

	}

	@Override
	public void onCartClick() {
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.searchButton) {
			// The null check stops a second search while one is running; the task is cleared in
			// onAddressResolved or onGeocodeFailed.
			if (searchTask == null) {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}
				String msg = "Please Wait... Getting countries";
				loadingDialog = ProgressAlertDialog.newInstance("gettingCountries",
						msg, false);
				loadingDialog.show(getSupportFragmentManager(), "");

				searchTask = new GeocodeTask(NimapMapAddressFinderActivity.this);
				// The text is sent as typed; a resolved address ends in updateLocation, the same
				// as a map tap.
				searchTask.startGeocode(addressEditText.getText().toString());
				searchTask.setCallback(this);
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crm_map_address_finder);
		if (getIntent() != null) {
			// hasExtra alone is not enough, because the extra may be present with a null value.
			if (getIntent().hasExtra("isLRM") && getIntent().getStringExtra("isLRM") != null) {
				callerName = getIntent().getStringExtra("isLRM");
			}
		}

		addressEditText = (EditText) findViewById(R.id.addGeoFenceName);
		addressEditText.setTypeface(Application.k);
		searchButton = (TextView) findViewById(R.id.searchButton);
		searchButton.setTypeface(Application.i);
		searchButton.setText(getResources().getString(R.string.fa_icon_search));
		configureSoftInput();
		addSearchTextWatcher();
		// The lead-record caller only views a given point, so the search field and button are
		// hidden.
		if (callerName.equals("CRMLRMLeadRecordActivity")) {
			addressEditText.setVisibility(View.GONE);
			searchButton.setVisibility(View.GONE);
			double latitude = getIntent().getDoubleExtra("lat", 0.0);
			double longitude = getIntent().getDoubleExtra("long", 0.0);
			AppConstants.logDebug(LOG_TAG, "Latitude" + latitude);
			AppConstants.logDebug(LOG_TAG, "Longitude" + longitude);
			updateLocation(latitude, longitude);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// While no tracker exists, location settings are checked on every resume.
		if (locationManager == null) {
			requestLocationSettings();
		}
		showLocationFragment();
	}


}
