// Stand-in for Google Play services' com.google.android.gms.maps.model.MarkerOptions (obfuscated twin h).
package com.google.android.gms.maps.model;

public final class MarkerOptions extends h {
    public MarkerOptions position(LatLng latLng) { a(latLng); return this; }

    public LatLng getPosition() { return position; }
}
