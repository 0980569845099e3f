// Stand-in for Google Play services' com.google.android.gms.maps.model.CircleOptions: what a circle is made
// from (center, fill and stroke colour, radius in metres).
package com.google.android.gms.maps.model;

public final class CircleOptions {
    LatLng center;
    int fillColor;
    int strokeColor = 0xff000000;
    double radius;

    public CircleOptions center(LatLng latLng) { center = latLng; return this; }

    public CircleOptions fillColor(int color) { fillColor = color; return this; }

    public CircleOptions strokeColor(int color) { strokeColor = color; return this; }

    public CircleOptions radius(double meters) { radius = meters; return this; }
}
