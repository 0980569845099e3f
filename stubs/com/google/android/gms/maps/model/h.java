// Stand-in for Google Play services' MarkerOptions under its obfuscated name
// com.google.android.gms.maps.model.h: a(LatLng) = position, a(BitmapDescriptor) = icon, a(String) = title,
// a(boolean) = draggable, b(boolean) = visible. The real-named MarkerOptions extends it.
package com.google.android.gms.maps.model;

public class h {
    LatLng position;
    BitmapDescriptor icon;
    String title;
    boolean draggable;
    boolean visible = true;

    public h a(LatLng latLng) { position = latLng; return this; }

    public h a(BitmapDescriptor descriptor) { icon = descriptor; return this; }

    public h a(String text) { title = text; return this; }

    public h a(boolean value) { draggable = value; return this; }

    public h b(boolean value) { visible = value; return this; }
}
