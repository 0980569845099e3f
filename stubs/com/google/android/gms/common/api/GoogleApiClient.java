// Stand-in for Google Play services' com.google.android.gms.common.api.GoogleApiClient (obfuscated twin c_2).
// Play services can't run here: the client connects at once and tells its connection callbacks.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient extends GoogleApiClient {
    public interface ConnectionCallbacks extends GoogleApiClient.ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);

        default void onConnected(Bundle connectionHint) { onConnected(connectionHint); }

        default void onConnectionSuspended(int cause) { onConnectionSuspended(cause); }
    }

    public interface OnConnectionFailedListener extends GoogleApiClient.OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);

        default void onConnectionFailed(com.google.android.gms.common.ConnectionResult result) { onConnectionFailed(result); }
    }

    public static final class Builder {
        private final Context context;
        private final List<GoogleApiClient.ConnectionCallbacks> callbacks = new ArrayList<GoogleApiClient.ConnectionCallbacks>();

        public Builder(Context context) { this.context = context; }

        public Builder addConnectionCallbacks(ConnectionCallbacks listener) { callbacks.add(listener); return this; }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) { return this; }

        public Builder addApi(Api api) { return this; }

        public GoogleApiClient build() { return new GoogleApiClient(context, callbacks); }

        /** build */
        public GoogleApiClient build() { return build(); }
    }

    private final Context context;
    private final List<GoogleApiClient.ConnectionCallbacks> callbacks;
    private boolean connected;

    GoogleApiClient(Context context, List<GoogleApiClient.ConnectionCallbacks> callbacks) {
        this.context = context;
        this.callbacks = callbacks;
    }

    public void connect() {
        if (connected) return;
        connected = true;
        for (GoogleApiClient.ConnectionCallbacks cb : new ArrayList<GoogleApiClient.ConnectionCallbacks>(callbacks)) cb.onConnected((Bundle) null);
    }

    public void disconnect() { connected = false; }

    @Override
    public void connect() { connect(); }

    @Override
    public void disconnect() { disconnect(); }
}
