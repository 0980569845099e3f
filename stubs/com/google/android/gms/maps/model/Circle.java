// Stand-in for Google Play services' com.google.android.gms.maps.model.Circle: a circle on a map, which
// remove() takes off it.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Circle {
    private final List<Circle> owner;
    public final LatLng center;
    public final double radius;
    public final int fillColor;
    public final int strokeColor;

    /** Made by a map when a circle is added to it; {@code owner} is the map's circle list. */
    public Circle(List<Circle> owner, CircleOptions options) {
        this.owner = owner;
        this.center = options.center;
        this.radius = options.radius;
        this.fillColor = options.fillColor;
        this.strokeColor = options.strokeColor;
    }

    public void remove() { owner.remove(this); }
}
