// Stand-in for Google Play services' LocationSettingsResult under its obfuscated name
// com.google.android.gms.location.i (a = getStatus, c = getLocationSettingsStates). The real-named
// LocationSettingsResult extends it.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Status;

public class LocationSettingsResult {
    private final Status status;
    private final LocationSettingsStates states;

    LocationSettingsResult(Status status, LocationSettingsStates states) {
        this.status = status;
        this.states = states;
    }

    public Status getStatus() { return status; }

    public LocationSettingsStates getLocationSettingsStates() { return states; }
}
