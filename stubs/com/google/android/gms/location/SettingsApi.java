// Stand-in for Google Play services' location SettingsApi (LocationServices.SettingsApi): the location
// settings always satisfy the request here, so every check answers SUCCESS.
package com.google.android.gms.location;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.c_2;

public class SettingsApi {
    static LocationSettingsResult success() {
        return new LocationSettingsResult(new Status(LocationSettingsStatusCodes.SUCCESS), new LocationSettingsStates());
    }

    public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request) {
        return a(client, request);
    }

    /** checkLocationSettings */
    public PendingResult<LocationSettingsResult> a(c_2 client, h request) {
        return new PendingResult<LocationSettingsResult>(success());
    }
}
