// Stand-in for Google Play services' CameraUpdateFactory under its obfuscated name
// com.google.android.gms.maps.b (here b_2): a(LatLng, float) = newLatLngZoom, a(CameraPosition) =
// newCameraPosition.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {}

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) { return CameraUpdateFactory.newLatLngZoom(latLng, zoom); }

    public static CameraUpdate newCameraPosition(CameraPosition position) { return CameraUpdateFactory.newCameraPosition(position); }
}
