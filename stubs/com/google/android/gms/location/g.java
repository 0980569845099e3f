// Stand-in for Google Play services' LocationServices under its obfuscated name
// com.google.android.gms.location.g: b = FusedLocationApi, d = SettingsApi (its a(client, request) answers
// with the obfuscated d_2<i>).
package com.google.android.gms.location;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

public final class LocationServices {
    public static final FusedLocationProviderApi FusedLocationApi = LocationServices.FusedLocationApi;
    public static final Settings SettingsApi = new Settings();

    private LocationServices() {}

    public static final class Settings {
        /** checkLocationSettings */
        public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request) { return new PendingResult<LocationSettingsResult>(SettingsApi.success()); }
    }
}
