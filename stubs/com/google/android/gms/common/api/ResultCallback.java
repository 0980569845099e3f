// Stand-in for Google Play services' com.google.android.gms.common.api.ResultCallback (obfuscated twin h).
package com.google.android.gms.common.api;

public interface ResultCallback<R> extends ResultCallback<R> {
    void onResult(R result);

    default void onResult(R result) { onResult(result); }
}
