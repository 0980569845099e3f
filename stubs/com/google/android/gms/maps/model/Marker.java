// Stand-in for Google Play services' com.google.android.gms.maps.model.Marker: a marker on a map. A map
// keeps its markers in a list, which remove() leaves.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    private final List<? super Marker> owner;
    private final LatLng position;
    private final String title;
    private final BitmapDescriptor icon;
    private Object tag;
    private boolean infoWindowShown;

    /** Made by a map when a marker is added to it; {@code owner} is the map's marker list. */
    public Marker(List<? super Marker> owner, MarkerOptions options) {
        this.owner = owner;
        this.position = options.position;
        this.title = options.title;
        this.icon = options.icon;
    }

    public void remove() { owner.remove(this); }

    public void setTag(Object value) { tag = value; }

    public Object getTag() { return tag; }

    public LatLng getPosition() { return position; }

    public void showInfoWindow() { infoWindowShown = true; }

    public String getTitle() { return title; }

    public boolean isInfoWindowShown() { return infoWindowShown; }
}
