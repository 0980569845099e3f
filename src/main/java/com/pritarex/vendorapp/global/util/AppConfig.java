package com.pritarex.vendorapp.global.util;

/**
 * An offer of a shop as the offer tables hold it.
 */
public class AppConfig {

    public int offerId;
    public int shopId;
    public int groupId;
    public int categoryId;
    public String title;
    public String description;
    public String percentage;
    public String expiryDate;
}
