// Stand-in for Google Play services' BitmapDescriptorFactory under its obfuscated name
// com.google.android.gms.maps.model.b (here b_2): a(float) = defaultMarker(hue).
package com.google.android.gms.maps.model;

public final class b_2 {
    private b_2() {}

    public static BitmapDescriptor a(float hue) { return BitmapDescriptorFactory.defaultMarker(hue); }
}
