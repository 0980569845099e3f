// Stand-in for Google Play services' CircleOptions under its obfuscated name
// com.google.android.gms.maps.model.d (here d_2): a(LatLng) = center, a(int) = fillColor,
// b(int) = strokeColor, a(double) = radius.
package com.google.android.gms.maps.model;

public final class d_2 {
    LatLng center;
    int fillColor;
    int strokeColor = 0xff000000;
    double radius;

    public d_2 a(LatLng latLng) { center = latLng; return this; }

    public d_2 a(int color) { fillColor = color; return this; }

    public d_2 b(int color) { strokeColor = color; return this; }

    public d_2 a(double meters) { radius = meters; return this; }
}
