// Stand-in for Google Play services' GoogleApiClient under its obfuscated (ProGuard) name
// com.google.android.gms.common.api.c (here c_2), with its callbacks b_2 (ConnectionCallbacks) and
// c_3 (OnConnectionFailedListener). The real-named GoogleApiClient extends it.
package com.google.android.gms.common.api;

import android.os.Bundle;

public abstract class c_2 {
    /** ConnectionCallbacks: a = onConnected, k_ = onConnectionSuspended. */
    public interface b_2 {
        void a(Bundle connectionHint);

        void k_(int cause);
    }

    /** OnConnectionFailedListener: a = onConnectionFailed. */
    public interface c_3 {
        void a(com.google.android.gms.common.a_2 result);
    }

    /** connect */
    public abstract void b();

    /** disconnect */
    public abstract void c();
}
