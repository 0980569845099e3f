// Stand-in for Google Play services' LocationListener under its obfuscated name
// com.google.android.gms.location.f: a = onLocationChanged. The real-named LocationListener extends it.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
