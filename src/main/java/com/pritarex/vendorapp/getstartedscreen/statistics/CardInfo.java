/*
 * Carries one card's id and name while statistics are parsed.
 */
package com.pritarex.vendorapp.getstartedscreen.statistics;

public class CardInfo {
    public int cardId;
    public String cardName;
}
