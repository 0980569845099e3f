// Stand-in for Google Play services' com.google.android.gms.maps.model.MarkerOptions (obfuscated twin h).
package com.google.android.gms.maps.model;

public final class MarkerOptions extends MarkerOptions {
    public MarkerOptions position(LatLng latLng) { position(latLng); return this; }

    public LatLng getPosition() { return position; }
}
