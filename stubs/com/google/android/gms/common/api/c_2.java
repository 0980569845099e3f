// Stand-in for Google Play services' GoogleApiClient under its obfuscated (ProGuard) name
// com.google.android.gms.common.api.c (here c_2), with its callbacks b_2 (ConnectionCallbacks) and
// c_3 (OnConnectionFailedListener). The real-named GoogleApiClient extends it.
package com.google.android.gms.common.api;

import android.os.Bundle;

public abstract class GoogleApiClient {
    /** ConnectionCallbacks: a = onConnected, k_ = onConnectionSuspended. */
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    /** OnConnectionFailedListener: a = onConnectionFailed. */
    public interface OnConnectionFailedListener {
        void onConnectionFailed(com.google.android.gms.common.ConnectionResult result);
    }

    /** connect */
    public abstract void connect();

    /** disconnect */
    public abstract void disconnect();
}
