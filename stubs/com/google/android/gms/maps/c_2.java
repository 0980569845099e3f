// Stand-in for Google Play services' GoogleMap under its obfuscated name com.google.android.gms.maps.c
// (here c_2), with its listeners a_2 (OnMapClickListener) and b_2 (OnMarkerClickListener). A map here draws
// nothing: it keeps its markers, circles, camera, map type and listeners. The real-named GoogleMap extends it.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    /** OnMapClickListener: a = onMapClick */
    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    /** OnMarkerClickListener: a = onMarkerClick */
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    final List<Marker> markers = new ArrayList<Marker>();
    final List<com.google.android.gms.maps.model.Circle> circles = new ArrayList<com.google.android.gms.maps.model.Circle>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2f);
    private int mapType = 1;
    OnMapClickListener mapClickListener;
    OnMarkerClickListener markerClickListener;

    /** addMarker */
    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(markers, options);
        markers.add(marker);
        return marker;
    }

    /** addCircle */
    public com.google.android.gms.maps.model.Circle addCircle(CircleOptions options) {
        com.google.android.gms.maps.model.Circle circle = new com.google.android.gms.maps.model.Circle(circles, options);
        circles.add(circle);
        return circle;
    }

    /** moveCamera / animateCamera */
    public void moveCamera(com.google.android.gms.maps.CameraUpdate update) { camera = update.position; }

    /** setOnMapClickListener */
    public void setOnMapClickListener(OnMapClickListener listener) { mapClickListener = listener; }

    /** setOnMarkerClickListener */
    public void setOnMarkerClickListener(OnMarkerClickListener listener) { markerClickListener = listener; }

    /** setMapType */
    public void setMapType(int type) { mapType = type; }

    /** clear: removes every marker and circle */
    public void clear() {
        markers.clear();
        circles.clear();
    }

    /** getUiSettings */
    public UiSettings getUiSettings() { return uiSettings; }

    public CameraPosition getCameraPosition() { return camera; }

    public int getMapType() { return mapType; }

    /** The markers on the map (what a drawn map would show). */
    public List<Marker> getMarkers() { return new ArrayList<Marker>(markers); }

    /** The circles on the map (what a drawn map would show). */
    public List<com.google.android.gms.maps.model.Circle> getCircles() { return new ArrayList<com.google.android.gms.maps.model.Circle>(circles); }
}
