package com.pritarex.vendorapp.global.util;

/**
 * The counts of a shop's add-on (brochures): bought, sent, pending and used till date.
 */
public class AddOnCounts {

    public int shopId;
    public int featureId;
    public int totalCount;
    public int sendCount;
    public int pendingCount;
    public int tillDateCount;
    public int brochureQuota;
    public String startDate;
    public String endDate;
    public String imageUrl;
    public String description;
}
