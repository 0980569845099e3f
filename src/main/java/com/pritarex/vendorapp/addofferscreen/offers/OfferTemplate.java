package com.pritarex.vendorapp.addofferscreen.offers;

/**
 * One offer template of a business category, as the OfferTemplates table holds it.
 */
public class OfferTemplate {

    public int id;
    public String title;
    public String description;
    public String createdDate;
    public int businessCategoryId;

    public OfferTemplate() {
    }
}
