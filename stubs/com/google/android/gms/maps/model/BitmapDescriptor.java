// Stand-in for Google Play services' com.google.android.gms.maps.model.BitmapDescriptor: a marker image,
// either a bitmap or the default marker in a hue.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    public final Bitmap bitmap;
    public final float hue;

    BitmapDescriptor(Bitmap bitmap, float hue) {
        this.bitmap = bitmap;
        this.hue = hue;
    }
}
