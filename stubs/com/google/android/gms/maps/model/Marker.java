// Stand-in for Google Play services' com.google.android.gms.maps.model.Marker (obfuscated twin g).
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker extends g {
    /** Made by a map when a marker is added to it; {@code owner} is the map's marker list. */
    public Marker(List<? super Marker> owner, h options) { super(owner, options); }

    public void remove() { a(); }

    public void setTag(Object tag) { a(tag); }

    public Object getTag() { return d(); }

    public LatLng getPosition() { return b(); }

    public void showInfoWindow() { c(); }
}
