// Stand-in for Google Play services' com.google.android.gms.maps.CameraUpdate (obfuscated twin a_2).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate extends CameraUpdate {
    CameraUpdate(CameraPosition position) { super(position); }
}
