// Stand-in for Google Play services' LocationSettingsResult under its obfuscated name
// com.google.android.gms.location.i (a = getStatus, c = getLocationSettingsStates). The real-named
// LocationSettingsResult extends it.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Status;

public class i {
    private final Status status;
    private final LocationSettingsStates states;

    i(Status status, LocationSettingsStates states) {
        this.status = status;
        this.states = states;
    }

    public Status a() { return status; }

    public LocationSettingsStates c() { return states; }
}
