/*
 * Holds one client's form values, six strings and two doubles, as a plain mutable object. The full
 * constructor fills every field in one call, and the setters change them one at a time with no
 * checks or conversion.
 */
package com.pritarex.vendorapp.mmbclientscreen.model;

public class ClientFormData {
    String name;
    String mobile;
    String email;
    String openingDate;
    double openingBalance;
    double currentBalance;
    String createdDate;
    String modifiedDate;

    /**
     * Leaves every string null and both balances at 0.0 until the setters fill them.
     */
    public ClientFormData() {

    }

    /**
     * Stores each argument in the field of the same name; the dates stay strings in whatever
     * format the caller passes.
     */
    public ClientFormData(String name, String mobile, String email, String openingDate, double openingBalance, double currentBalance, String createdDate, String modifiedDate) {
        this.name = name;
        this.mobile = mobile;
        this.email = email;
        this.openingDate = openingDate;
        this.openingBalance = openingBalance;
        this.currentBalance = currentBalance;
        this.createdDate = createdDate;
        this.modifiedDate = modifiedDate;
    }

    public String getName() {
        return name;
    }

    /**
     * There is no range check, so negative values, zero and NaN are all stored as given.
     */
    public void setOpeningBalance(double openingBalance) {
        this.openingBalance = openingBalance;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    /**
     * Like the opening balance, stored with no check against the other balance.
     */
    public void setCurrentBalance(double currentBalance) {
        this.currentBalance = currentBalance;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getOpeningDate() {
        return openingDate;
    }

    /**
     * Kept as an unparsed string; no date format is enforced.
     */
    public void setOpeningDate(String openingDate) {
        this.openingDate = openingDate;
    }

    public double getOpeningBalance() {
        return openingBalance;
    }

    /**
     * The created and modified dates are also plain strings that only the caller interprets.
     */
    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public double getCurrentBalance() {
        return currentBalance;
    }

    public void setModifiedDate(String modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getModifiedDate() {
        return modifiedDate;
    }

    // The local database's column names: the fields above hold clientID, clientName, contactNumber,
    // emailID, date and isDeleted in the order of the constructor.
    public void setClientId(String clientId) {
        this.name = clientId;
    }

    public void setClientName(String clientName) {
        this.mobile = clientName;
    }

    public void setContactNumber(String contactNumber) {
        this.email = contactNumber;
    }

    public void setEmailId(String emailId) {
        this.openingDate = emailId;
    }

    public void setDate(String date) {
        this.createdDate = date;
    }

    public void setIsDeleted(String isDeleted) {
        this.modifiedDate = isDeleted;
    }
}
