package com.pritarex.vendorapp.addbrochurescreen.brochure;

/**
 * One brochure image of a shop, as the brochure replies and the Brochure table give it.
 */
public class Brochure {

    public int shopId;
    public int brochureId;
    public int imageId;
    public String imageUrl;
    public String image;
    public String modifiedDate;

    public Brochure() {
    }
}
