// Stand-in for Google Play services' ResultCallback under its obfuscated name
// com.google.android.gms.common.api.h: a = onResult. The real-named ResultCallback extends it.
package com.google.android.gms.common.api;

public interface h<R> {
    void a(R result);
}
