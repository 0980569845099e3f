package com.pritarex.vendorapp.api.model;

/**
 * One row of LocationDbHelper's queue of recorded device locations, waiting to be sent by
 * AddLatLongTask. (global.util.LocationRecord is the attendance record of the maps, with its
 * coordinates as text.)
 */
public class LocationRecord {
	public int id;
	public double latitude;
	public double longitude;
	public String address;
	public String createDate;
}
