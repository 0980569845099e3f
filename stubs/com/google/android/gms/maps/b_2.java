// Stand-in for Google Play services' CameraUpdateFactory under its obfuscated name
// com.google.android.gms.maps.b (here b_2): a(LatLng, float) = newLatLngZoom, a(CameraPosition) =
// newCameraPosition.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class b_2 {
    private b_2() {}

    public static a_2 a(LatLng latLng, float zoom) { return CameraUpdateFactory.newLatLngZoom(latLng, zoom); }

    public static a_2 a(CameraPosition position) { return CameraUpdateFactory.newCameraPosition(position); }
}
