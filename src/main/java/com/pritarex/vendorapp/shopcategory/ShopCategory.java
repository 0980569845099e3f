/*
 * A plain shop-category record with public fields for parsed JSON.
 */
package com.pritarex.vendorapp.shopcategory;

public class ShopCategory {
    public int id;
    public String label;
    public String type;
    public int status;
    public String description;
}
