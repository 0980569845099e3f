// Stand-in for Google Play services' CircleOptions under its obfuscated name
// com.google.android.gms.maps.model.d (here d_2): a(LatLng) = center, a(int) = fillColor,
// b(int) = strokeColor, a(double) = radius.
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
