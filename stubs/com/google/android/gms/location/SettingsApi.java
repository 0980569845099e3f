// Stand-in for Google Play services' com.google.android.gms.location.SettingsApi (LocationServices.SettingsApi):
// the location settings always satisfy the request here, so every check answers SUCCESS.
package com.google.android.gms.location;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class SettingsApi {
    static LocationSettingsResult success() {
        return new LocationSettingsResult(new Status(LocationSettingsStatusCodes.SUCCESS), new LocationSettingsStates());
    }

    public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request) {
        return new PendingResult<LocationSettingsResult>(success());
    }
}
