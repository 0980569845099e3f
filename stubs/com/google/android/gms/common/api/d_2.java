// Stand-in for Google Play services' PendingResult under its obfuscated name
// com.google.android.gms.common.api.d (here d_2).
package com.google.android.gms.common.api;

public class d_2<R> extends PendingResult<R> {
    public d_2(R result) { super(result); }
}
