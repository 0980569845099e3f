// Stand-in for Google Play services' GooglePlayServicesNotAvailableException under its obfuscated name
// com.google.android.gms.common.d (here d_2).
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
    public GooglePlayServicesNotAvailableException(int errorCode) { super("Google Play services not available: " + errorCode); }
}
