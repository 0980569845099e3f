// Stand-in for Google Play services' com.google.android.gms.common.api.PendingResult: here the result is
// known when the call returns, so a callback gets it as soon as it is set.
package com.google.android.gms.common.api;

public class PendingResult<R> {
    private final R result;

    public PendingResult(R result) { this.result = result; }

    public void setResultCallback(ResultCallback<? super R> callback) { callback.onResult(result); }
}
