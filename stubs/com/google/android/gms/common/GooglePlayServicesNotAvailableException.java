// Stand-in for Google Play services' com.google.android.gms.common.GooglePlayServicesNotAvailableException.
package com.google.android.gms.common;

/**
 * The error code lives only in the message here; Play services also exposes it as a public
 * errorCode field.
 */
public class GooglePlayServicesNotAvailableException extends Exception {
    public GooglePlayServicesNotAvailableException(int errorCode) { super("Google Play services not available: " + errorCode); }
}
