package com.pritarex.vendorapp.shopcardscreen.model;

/**
 * One shop row of a social card's stats list (type 1 social posts, 2 offers sent, 3 offers
 * reached), as the stats replies and the SocialCardDetails table give it.
 */
public class ShopMember {

    public int type;
    public int shopId;
    public String shopName;
    public int userId;
    public String userName;
    public String mobileNo;
    public String initials;
    public String colorHex;
    public int notificationCount;
    public int socialPostCount;
    public int offerSendCount;
    public int offerReachCount;

    public ShopMember() {
    }
}
