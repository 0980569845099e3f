// Stand-in for Google Play services' GooglePlayServicesRepairableException under its obfuscated name
// com.google.android.gms.common.e.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
    public GooglePlayServicesRepairableException(String message) { super(message); }
}
