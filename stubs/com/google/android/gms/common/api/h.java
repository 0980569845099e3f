// Stand-in for Google Play services' ResultCallback under its obfuscated name
// com.google.android.gms.common.api.h: a = onResult. The real-named ResultCallback extends it.
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
    void onResult(R result);
}
