// Stand-in for Google Play services' LocationServices under its obfuscated name
// com.google.android.gms.location.g: b = FusedLocationApi, d = SettingsApi (its a(client, request) answers
// with the obfuscated d_2<i>).
package com.google.android.gms.location;

import com.google.android.gms.common.api.c_2;
import com.google.android.gms.common.api.d_2;

public final class g {
    public static final FusedLocationProviderApi b = LocationServices.FusedLocationApi;
    public static final Settings d = new Settings();

    private g() {}

    public static final class Settings {
        /** checkLocationSettings */
        public d_2<i> a(c_2 client, h request) { return new d_2<i>(SettingsApi.success()); }
    }
}
