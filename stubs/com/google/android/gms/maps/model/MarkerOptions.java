// Stand-in for Google Play services' com.google.android.gms.maps.model.MarkerOptions: what a marker is made
// from (position, icon, title, draggable, visible).
package com.google.android.gms.maps.model;

public final class MarkerOptions {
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

    public LatLng getPosition() { return position; }
}
