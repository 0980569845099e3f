// Stand-in for Google Play services' Marker under its obfuscated name com.google.android.gms.maps.model.g:
// a() = remove, a(Object) = setTag, d() = getTag, b() = getPosition, c() = showInfoWindow. The real-named
// Marker extends it; a map keeps its markers in a list, which remove() leaves.
package com.google.android.gms.maps.model;

import java.util.List;

public class g {
    private final List<? super Marker> owner;
    private final LatLng position;
    private final String title;
    private final BitmapDescriptor icon;
    private Object tag;
    private boolean infoWindowShown;

    g(List<? super Marker> owner, h options) {
        this.owner = owner;
        this.position = options.position;
        this.title = options.title;
        this.icon = options.icon;
    }

    public void a() { owner.remove(this); }

    public void a(Object value) { tag = value; }

    public Object d() { return tag; }

    public LatLng b() { return position; }

    public void c() { infoWindowShown = true; }

    public String getTitle() { return title; }

    public boolean isInfoWindowShown() { return infoWindowShown; }
}
