// Stand-in for Google Play services' com.google.android.gms.location.LocationRequest, with the real and the
// obfuscated setters (a(long) = setInterval, b(long) = setFastestInterval, a(int) = setPriority).
package com.google.android.gms.location;

public final class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private long interval = 3600000L;
    private long fastestInterval = 600000L;
    private int priority = 102;

    public LocationRequest setInterval(long millis) { interval = millis; return this; }

    public LocationRequest setInterval(long millis) { return setInterval(millis); }

    public LocationRequest setFastestInterval(long millis) { fastestInterval = millis; return this; }

    public LocationRequest setFastestInterval(long millis) { return setFastestInterval(millis); }

    public LocationRequest setPriority(int value) { priority = value; return this; }

    public LocationRequest setPriority(int value) { return setPriority(value); }
}
