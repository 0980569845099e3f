// Stand-in for Google Play services' com.google.android.gms.location.LocationRequest: its interval, fastest
// interval and priority.
package com.google.android.gms.location;

public final class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private long interval = 3600000L;
    private long fastestInterval = 600000L;
    private int priority = 102;

    /**
     * Negative millis are accepted here; Play services throws IllegalArgumentException for them.
     */
    public LocationRequest setInterval(long millis) { interval = millis; return this; }

    public LocationRequest setFastestInterval(long millis) { fastestInterval = millis; return this; }

    public LocationRequest setPriority(int value) { priority = value; return this; }
}
