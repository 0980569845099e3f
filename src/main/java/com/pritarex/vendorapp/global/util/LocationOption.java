package com.pritarex.vendorapp.global.util;

/**
 * Class to store data for location (city/locality)
 */
public class LocationOption {
    // city or locality id
    public int code;
    /**
     * Both ids are kept next to code, which holds either one.
     */
    public int cityId;
    public int localityId;
    // city or locality description
    public String description;
    // city or locality label
    public String label;
}
