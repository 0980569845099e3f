// Stand-in for Google Play services' com.google.android.gms.maps.GoogleMap (obfuscated twin c_2, whose
// members it inherits; GoogleMap.a_2 is the inherited OnMapClickListener).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.g;

public class GoogleMap extends c_2 {
    public interface OnMarkerClickListener extends c_2.b_2 {
        boolean onMarkerClick(Marker marker);

        default boolean a(g marker) { return onMarkerClick((Marker) marker); }
    }

    public Marker addMarker(MarkerOptions options) { return (Marker) a(options); }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) { a(listener); }

    public void moveCamera(CameraUpdate update) { a(update); }

    public void clear() { a(); }

    public UiSettings getUiSettings() { return b(); }
}
