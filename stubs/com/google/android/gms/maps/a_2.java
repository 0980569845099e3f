// Stand-in for Google Play services' CameraUpdate under its obfuscated name com.google.android.gms.maps.a
// (here a_2): where to move a map's camera. The real-named CameraUpdate extends it.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public class CameraUpdate {
    final CameraPosition position;

    CameraUpdate(CameraPosition position) { this.position = position; }
}
