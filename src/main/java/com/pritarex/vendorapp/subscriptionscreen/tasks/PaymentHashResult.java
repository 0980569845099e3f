/*
 * Holds the hash and transaction ID parsed from a payment-hash response.
 */
package com.pritarex.vendorapp.subscriptionscreen.tasks;

public class PaymentHashResult {
	public String hash;
	public String transactionId;
	
}
