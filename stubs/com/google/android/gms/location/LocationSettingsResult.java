// Stand-in for Google Play services' com.google.android.gms.location.LocationSettingsResult (obfuscated twin i).
package com.google.android.gms.location;

import com.google.android.gms.common.api.Status;

public final class LocationSettingsResult extends LocationSettingsResult {
    public LocationSettingsResult(Status status, LocationSettingsStates states) { super(status, states); }

    public Status getStatus() { return getStatus(); }

    public LocationSettingsStates getLocationSettingsStates() { return getLocationSettingsStates(); }
}
