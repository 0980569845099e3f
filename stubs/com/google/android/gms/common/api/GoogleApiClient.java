// Stand-in for Google Play services' com.google.android.gms.common.api.GoogleApiClient (obfuscated twin c_2).
// Play services can't run here: the client connects at once and tells its connection callbacks.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient extends c_2 {
    public interface ConnectionCallbacks extends c_2.b_2 {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);

        default void a(Bundle connectionHint) { onConnected(connectionHint); }

        default void k_(int cause) { onConnectionSuspended(cause); }
    }

    public interface OnConnectionFailedListener extends c_2.c_3 {
        void onConnectionFailed(ConnectionResult result);

        default void a(com.google.android.gms.common.a_2 result) { onConnectionFailed(result); }
    }

    public static final class Builder {
        private final Context context;
        private final List<c_2.b_2> callbacks = new ArrayList<c_2.b_2>();

        public Builder(Context context) { this.context = context; }

        public Builder addConnectionCallbacks(ConnectionCallbacks listener) { callbacks.add(listener); return this; }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) { return this; }

        public Builder addApi(Api api) { return this; }

        public GoogleApiClient build() { return new GoogleApiClient(context, callbacks); }

        /** build */
        public GoogleApiClient b() { return build(); }
    }

    private final Context context;
    private final List<c_2.b_2> callbacks;
    private boolean connected;

    GoogleApiClient(Context context, List<c_2.b_2> callbacks) {
        this.context = context;
        this.callbacks = callbacks;
    }

    public void connect() {
        if (connected) return;
        connected = true;
        for (c_2.b_2 cb : new ArrayList<c_2.b_2>(callbacks)) cb.a((Bundle) null);
    }

    public void disconnect() { connected = false; }

    @Override
    public void b() { connect(); }

    @Override
    public void c() { disconnect(); }
}
