/*
 * Plain holder for one reverse-geocoded place: its coordinates plus address parts, any of which
 * may be null.
 */
package com.pritarex.vendorapp.api.model;

public class AddressInfo {
    public String addressLine1;
    public String addressLine2;
    public String addressLine;
    public String displayAddress;
    public String countryName;
    public String countryCode;
    public String postalCode;
    public String locality;
    public String adminArea;
    public double latitude;
    public double longitude;
}
