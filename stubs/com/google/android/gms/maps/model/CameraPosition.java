// Stand-in for Google Play services' com.google.android.gms.maps.model.CameraPosition, with its Builder
// under the obfuscated name a_2 (a(LatLng) = target, a(float) = zoom, a() = build).
package com.google.android.gms.maps.model;

public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public static final class a_2 {
        private LatLng target;
        private float zoom;

        public a_2 a(LatLng latLng) { target = latLng; return this; }

        public a_2 a(float value) { zoom = value; return this; }

        public CameraPosition a() { return new CameraPosition(target, zoom); }
    }
}
