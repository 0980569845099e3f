// Stand-in for Google Play services' PendingResult under its obfuscated name
// com.google.android.gms.common.api.d (here d_2).
package com.google.android.gms.common.api;

public class PendingResult<R> extends PendingResult<R> {
    public PendingResult(R result) { super(result); }
}
