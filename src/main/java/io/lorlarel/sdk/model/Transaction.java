/*
 * One wallet entry with an amount and a description, carried in TransactionsResponse's item list.
 */
package io.lorlarel.sdk.model;

// Represents a transaction.
public class Transaction {
    private float amount;
    private String description;

    public float getAmount() {
        return amount;
    }

    public String getDescription() {
        return description;
    }
}
