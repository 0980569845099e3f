// Stand-in for Google Play services' com.google.android.gms.location.FusedLocationProviderApi (the fused
// location provider, LocationServices.FusedLocationApi). There is no location host here: the location is the
// one that a test or a run sets with setLocation(Location), or else the system properties
// gms.location.latitude / gms.location.longitude. A listener that asks for updates gets that location on the
// main looper, and again whenever it is set anew; setLocation(null) forgets the location and the listeners (a
// fresh device, e.g. between tests).
package com.google.android.gms.location;

import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

public class FusedLocationProviderApi {
    private static Location location;
    private static final List<LocationListener> listeners = new ArrayList<LocationListener>();

    /** Sets the device location and hands it to every listener that asked for updates. */
    public static synchronized void setLocation(Location newLocation) {
        location = newLocation;
        if (newLocation == null) listeners.clear();
        for (LocationListener listener : new ArrayList<LocationListener>(listeners)) deliver(listener);
    }

    static synchronized Location currentLocation() {
        if (location != null) return new Location(location);
        String lat = System.getProperty("gms.location.latitude"), lng = System.getProperty("gms.location.longitude");
        if (lat == null || lng == null) return null;
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(Double.parseDouble(lat));
        l.setLongitude(Double.parseDouble(lng));
        l.setTime(System.currentTimeMillis());
        return l;
    }

    private static void deliver(final LocationListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Location l;
                synchronized (FusedLocationProviderApi.class) {
                    if (!listeners.contains(listener)) return;
                    l = currentLocation();
                }
                if (l != null) listener.onLocationChanged(l);
            }
        });
    }

    public Location getLastLocation(GoogleApiClient client) { return currentLocation(); }

    public PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        synchronized (FusedLocationProviderApi.class) {
            if (!listeners.contains(listener)) listeners.add(listener);
        }
        deliver(listener);
        return new PendingResult<Status>(Status.RESULT_SUCCESS);
    }

    public PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        synchronized (FusedLocationProviderApi.class) {
            listeners.remove(listener);
        }
        return new PendingResult<Status>(Status.RESULT_SUCCESS);
    }
}
