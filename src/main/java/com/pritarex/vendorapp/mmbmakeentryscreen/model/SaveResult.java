package com.pritarex.vendorapp.mmbmakeentryscreen.model;

/**
 * A client transaction as the server returns it after AddClientTransaction or
 * UpdateClientTransaction; TransactionSyncTask fills it.
 */
public class SaveResult {
    public int id;
    public int clientId;
    public String description;
    public String type;
    public String transactionDate;
    public String createdDate;
    public String modifiedDate;
}
