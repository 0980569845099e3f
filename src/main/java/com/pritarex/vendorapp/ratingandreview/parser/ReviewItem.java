package com.pritarex.vendorapp.ratingandreview.parser;

/**
 * One rating and review of a shop or vendor, as the review replies and the ratings table give it.
 */
public class ReviewItem {

    public int userId;
    public String userName;
    public String rating;
    public String comment;
    public String createDate;
    public String modifiedDate;
    public boolean isExpanded;

    public ReviewItem() {
    }
}
