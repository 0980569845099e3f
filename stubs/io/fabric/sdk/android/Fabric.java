// Stand-in for Fabric's io.fabric.sdk.android.Fabric, which starts kits such as Crashlytics: there is no
// Fabric service here, so with(...) starts nothing.
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {
    private Fabric() {}

    public static Fabric with(Context context, Object... kits) { return new Fabric(); }
}
