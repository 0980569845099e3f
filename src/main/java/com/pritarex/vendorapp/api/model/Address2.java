package com.pritarex.vendorapp.api.model;

/**
 * The part of a resolved address that the screens use: the locality (town or city) that
 * FetchAddressIntentService found for a location. null when the geocoder gave none.
 */
public class Address2 {
	public String locality;
}
