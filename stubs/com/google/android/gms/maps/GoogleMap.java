// Stand-in for Google Play services' com.google.android.gms.maps.GoogleMap (obfuscated twin c_2, whose
// members it inherits; GoogleMap.a_2 is the inherited OnMapClickListener).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap extends GoogleMap {
    public interface OnMarkerClickListener extends GoogleMap.OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);

        default boolean onMarkerClick(Marker marker) { return onMarkerClick((Marker) marker); }
    }

    public Marker addMarker(MarkerOptions options) { return (Marker) addMarker(options); }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) { setOnMarkerClickListener(listener); }

    public void moveCamera(CameraUpdate update) { moveCamera(update); }

    public void clear() { clear(); }

    public UiSettings getUiSettings() { return getUiSettings(); }
}
