// Stand-in for Google Play services' GoogleMap under its obfuscated name com.google.android.gms.maps.c
// (here c_2), with its listeners a_2 (OnMapClickListener) and b_2 (OnMarkerClickListener). A map here draws
// nothing: it keeps its markers, circles, camera, map type and listeners. The real-named GoogleMap extends it.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.d_2;
import com.google.android.gms.maps.model.g;
import com.google.android.gms.maps.model.h;

import java.util.ArrayList;
import java.util.List;

public class c_2 {
    /** OnMapClickListener: a = onMapClick */
    public interface a_2 {
        void a(LatLng latLng);
    }

    /** OnMarkerClickListener: a = onMarkerClick */
    public interface b_2 {
        boolean a(g marker);
    }

    final List<Marker> markers = new ArrayList<Marker>();
    final List<com.google.android.gms.maps.model.c_2> circles = new ArrayList<com.google.android.gms.maps.model.c_2>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2f);
    private int mapType = 1;
    a_2 mapClickListener;
    b_2 markerClickListener;

    /** addMarker */
    public g a(h options) {
        Marker marker = new Marker(markers, options);
        markers.add(marker);
        return marker;
    }

    /** addCircle */
    public com.google.android.gms.maps.model.c_2 a(d_2 options) {
        com.google.android.gms.maps.model.c_2 circle = new com.google.android.gms.maps.model.c_2(circles, options);
        circles.add(circle);
        return circle;
    }

    /** moveCamera / animateCamera */
    public void a(com.google.android.gms.maps.a_2 update) { camera = update.position; }

    /** setOnMapClickListener */
    public void a(a_2 listener) { mapClickListener = listener; }

    /** setOnMarkerClickListener */
    public void a(b_2 listener) { markerClickListener = listener; }

    /** setMapType */
    public void a(int type) { mapType = type; }

    /** clear: removes every marker and circle */
    public void a() {
        markers.clear();
        circles.clear();
    }

    /** getUiSettings */
    public UiSettings b() { return uiSettings; }

    public CameraPosition getCameraPosition() { return camera; }

    public int getMapType() { return mapType; }

    /** The markers on the map (what a drawn map would show). */
    public List<Marker> getMarkers() { return new ArrayList<Marker>(markers); }

    /** The circles on the map (what a drawn map would show). */
    public List<com.google.android.gms.maps.model.c_2> getCircles() { return new ArrayList<com.google.android.gms.maps.model.c_2>(circles); }
}
