// Stand-in for Google Play services' com.google.android.gms.maps.model.Marker (obfuscated twin g).
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker extends Marker {
    /** Made by a map when a marker is added to it; {@code owner} is the map's marker list. */
    public Marker(List<? super Marker> owner, MarkerOptions options) { super(owner, options); }

    public void remove() { remove(); }

    public void setTag(Object tag) { setTag(tag); }

    public Object getTag() { return getTag(); }

    public LatLng getPosition() { return getPosition(); }

    public void showInfoWindow() { showInfoWindow(); }
}
