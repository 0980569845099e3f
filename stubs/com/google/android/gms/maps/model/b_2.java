// Stand-in for Google Play services' BitmapDescriptorFactory under its obfuscated name
// com.google.android.gms.maps.model.b (here b_2): a(float) = defaultMarker(hue).
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {}

    public static BitmapDescriptor defaultMarker(float hue) { return BitmapDescriptorFactory.defaultMarker(hue); }
}
