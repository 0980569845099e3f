package com.pritarex.vendorapp.mmbmakeentryscreen.model;

/**
 * One ledger entry of a client: a row of the local ClientTransaction table, a transaction of the
 * server's Client reply, or a record of the CSV backup. Amounts are signed (credits negative);
 * type is "D" or "C" as the entry screen writes it.
 */
public class EntryRecord {
    int id;
    int clientId;
    public double amount;
    public String date;
    public String narration;
    String type;
    int deleted;

    public EntryRecord() {
    }

    /** The order of the CSV backup record: id, client id, amount, date, narration, type, deleted flag. */
    public EntryRecord(int id, int clientId, double amount, String date, String narration, String type, int deleted) {
        this.id = id;
        this.clientId = clientId;
        this.amount = amount;
        this.date = date;
        this.narration = narration;
        this.type = type;
        this.deleted = deleted;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setEntryId(int id) {
        this.id = id;
    }

    public int getClientId() {
        return clientId;
    }

    public void setClientId(int clientId) {
        this.clientId = clientId;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getDate() {
        return date;
    }

    public String getEntryDate() {
        return date;
    }

    public void setEntryDate(String date) {
        this.date = date;
    }

    public void setTransactionDate(String date) {
        this.date = date;
    }

    public String getNarration() {
        return narration;
    }

    public String getNote() {
        return narration;
    }

    public void setNarration(String narration) {
        this.narration = narration;
    }

    public void setDescription(String narration) {
        this.narration = narration;
    }

    public String getType() {
        return type;
    }

    public String getEntryType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setEntryType(String type) {
        this.type = type;
    }

    public int getStatus() {
        return deleted;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }
}
