// Stand-in for Google Play services' com.google.android.gms.maps.model.CameraPosition and its Builder (target,
// zoom).
package com.google.android.gms.maps.model;

public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    /**
     * Accepts a null target, while Google's CameraPosition throws on one.
     */
    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public static final class Builder {
        private LatLng target;
        private float zoom;

        public Builder target(LatLng latLng) { target = latLng; return this; }

        public Builder zoom(float value) { zoom = value; return this; }

        public CameraPosition build() { return new CameraPosition(target, zoom); }
    }
}
