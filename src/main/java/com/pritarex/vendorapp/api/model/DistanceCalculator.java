/*
 * Computes the great-circle distance in meters between two points with the haversine formula on a
 * sphere of radius 6371 km. One version takes coordinates in degrees, the other takes two Location
 * objects.
 */
package com.pritarex.vendorapp.api.model;

import android.location.Location;

public class DistanceCalculator {

    private static double PI = 3.141592653589793D;
    private static double EARTH_RADIUS_KM = 6371D;

    static double toRadians(double degrees) {
        return PI * degrees / 180D;
    }

    /**
     * Example: (0, 0) to (1, 0) gives dLat 0.017453 rad, a 7.615e-5 and c 0.017453, and 6371 × c ×
     * 1000 ≈ 111195 m. Inputs are in degrees and the result is in meters.
     */
    public static double distanceBetween(double lat1, double lng1, double lat2,
                                         double lng2) {
        double dLat = toRadians(lat2 - lat1);
        double dLong = toRadians(lng2 - lng1);
        double a =
                Math.pow(Math.sin(dLat / 2D), 2D) +
                        (Math.cos(toRadians(lat1)) * Math.cos(toRadians(lat2)) * Math.pow(
                                Math.sin(dLong / 2D), 2D));
        double c = 2D * Math.asin(Math.sqrt(a));
        return EARTH_RADIUS_KM * c * 1000;
    }

    /**
     * Same formula as the degree version, with the coordinates read from the Location objects.
     */
    public static double distanceBetween(Location loc1, Location loc2) {
        double dLong = toRadians(loc2.getLongitude() - loc1.getLongitude());
        double dLat = toRadians(loc2.getLatitude() - loc1.getLatitude());
        double a =
                Math.pow(Math.sin(dLat / 2D), 2D) +
                        (Math.cos(toRadians(loc1.getLatitude()))
                                * Math.cos(toRadians(loc2.getLatitude()))
                                * Math.pow(Math.sin(dLong / 2D), 2D));
        double c = 2D * Math.asin(Math.sqrt(a));
        return (EARTH_RADIUS_KM * c * 1000);
    }
}
