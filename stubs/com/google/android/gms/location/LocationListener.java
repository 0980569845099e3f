// Stand-in for Google Play services' com.google.android.gms.location.LocationListener (obfuscated twin f).
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener extends LocationListener {
    void onLocationChanged(Location location);

    default void onLocationChanged(Location location) { onLocationChanged(location); }
}
