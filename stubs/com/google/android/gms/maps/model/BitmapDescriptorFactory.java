// Stand-in for Google Play services' com.google.android.gms.maps.model.BitmapDescriptorFactory: marker images
// from a bitmap or the default marker in a hue.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {}

    public static BitmapDescriptor fromBitmap(Bitmap image) { return new BitmapDescriptor(image, 0f); }

    public static BitmapDescriptor defaultMarker(float hue) { return new BitmapDescriptor(null, hue); }
}
