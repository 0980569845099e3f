/*
 * Holds the hash and transaction id parsed from the payment-hash reply.
 */
package com.pritarex.vendorapp.podaddtocartscreen.task;

public class PaymentHashResult {

    public String hash;

    public String transactionId;

}
