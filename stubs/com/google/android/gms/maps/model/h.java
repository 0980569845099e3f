// Stand-in for Google Play services' MarkerOptions under its obfuscated name
// com.google.android.gms.maps.model.h: a(LatLng) = position, a(BitmapDescriptor) = icon, a(String) = title,
// a(boolean) = draggable, b(boolean) = visible. The real-named MarkerOptions extends it.
package com.google.android.gms.maps.model;

public class MarkerOptions {
    LatLng position;
    BitmapDescriptor icon;
    String title;
    boolean draggable;
    boolean visible = true;

    public MarkerOptions position(LatLng latLng) { position = latLng; return this; }

    public MarkerOptions icon(BitmapDescriptor descriptor) { icon = descriptor; return this; }

    public MarkerOptions title(String text) { title = text; return this; }

    public MarkerOptions draggable(boolean value) { draggable = value; return this; }

    public MarkerOptions visible(boolean value) { visible = value; return this; }
}
