// Stand-in for Google Play services' com.google.android.gms.location.LocationSettingsStates: which location
// sources are usable. Here location is always usable.
package com.google.android.gms.location;

public final class LocationSettingsStates {
}
