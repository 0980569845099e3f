/*
 * Plain holder of one shop's public fields, with no behaviour; nothing in this class fills or
 * checks them.
 */
package com.pritarex.vendorapp.vendorprofile.shops;

public class VendorShopInfo {

    public int shopId;
    public String shopName;
    public String description;
    public String email;
    public double rating;
    public String imageUrl;
    public int ratingCount;
    public int reviewCount;
    public String location;
    public String mobileNo;
    public String dob;
}
