/*
 * Plain holder for a join request's shop, owner and subscription details, filled field by field
 * after the empty constructor.
 */
package com.pritarex.vendorapp.joinmodel;

import com.pritarex.vendorapp.global.util.AddOnCounts;
import com.pritarex.vendorapp.shopscreen.sync.ShopInfo;

public class JoinRequestData {

	public int shopId;
	public String shopName;
	public String shopAddress;
	public ShopInfo shop;
	public AddOnCounts owner;
	public ShopInfo shopDetails;
	public String subscriptionName, expiryDate;
	public JoinRequestData(){
		
	}
}
