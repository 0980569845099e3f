// Stand-in for Google Play services' com.google.android.gms.common.api.GoogleApiClient, with its
// ConnectionCallbacks, OnConnectionFailedListener and Builder. Play services can't run here: the client
// connects at once and tells its connection callbacks.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final Context context;
        private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();

        public Builder(Context context) { this.context = context; }

        public Builder addConnectionCallbacks(ConnectionCallbacks listener) { callbacks.add(listener); return this; }

        /**
         * The listener is dropped here, so it is never called, while Play services calls it when a
         * connection fails.
         */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) { return this; }

        public Builder addApi(Api api) { return this; }

        public GoogleApiClient build() { return new GoogleApiClient(context, callbacks); }
    }

    private final Context context;
    private final List<ConnectionCallbacks> callbacks;
    private boolean connected;

    GoogleApiClient(Context context, List<ConnectionCallbacks> callbacks) {
        this.context = context;
        this.callbacks = callbacks;
    }

    /**
     * The callbacks run inside this call on the caller's thread; Play services connects
     * asynchronously and calls back later.
     */
    public void connect() {
        if (connected) return;
        connected = true;
        for (ConnectionCallbacks cb : new ArrayList<ConnectionCallbacks>(callbacks)) cb.onConnected(null);
    }

    public void disconnect() { connected = false; }
}
