// Stand-in for Google Play services' com.google.android.gms.maps.OnMapReadyCallback (obfuscated twin e).
package com.google.android.gms.maps;

public interface OnMapReadyCallback extends e {
    void onMapReady(GoogleMap map);

    default void a(c_2 map) { onMapReady((GoogleMap) map); }
}
