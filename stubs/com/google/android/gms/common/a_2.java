// Stand-in for Google Play services' ConnectionResult under its obfuscated name
// com.google.android.gms.common.a (here a_2).
package com.google.android.gms.common;

public class ConnectionResult extends ConnectionResult {
    public ConnectionResult(int errorCode) { super(errorCode); }
}
