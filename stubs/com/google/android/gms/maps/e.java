// Stand-in for Google Play services' OnMapReadyCallback under its obfuscated name
// com.google.android.gms.maps.e: a = onMapReady. The real-named OnMapReadyCallback extends it.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
