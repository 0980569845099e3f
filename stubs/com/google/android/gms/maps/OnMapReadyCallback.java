// Stand-in for Google Play services' com.google.android.gms.maps.OnMapReadyCallback (obfuscated twin e).
package com.google.android.gms.maps;

public interface OnMapReadyCallback extends OnMapReadyCallback {
    void onMapReady(GoogleMap map);

    default void onMapReady(GoogleMap map) { onMapReady((GoogleMap) map); }
}
