/*
 * Carries one client's details and balances between screens as a Parcelable. Several fields come
 * in pairs that different sources fill, such as name and clientName or mobile and mobileNo, and
 * nothing here copies one into the other. The parcel constructor reads fields in exactly the order
 * writeToParcel writes them, so a new field must go at the same place in both.
 */
package com.pritarex.vendorapp.mmbclientscreen.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.pritarex.vendorapp.mmbmakeentryscreen.model.EntryRecord;

import java.util.ArrayList;

/**
 * A money book client: a row of the local Client table or a client of the server's replies. The
 * entries screen hands it to the opening-balance screen as a Parcelable.
 */
public class Client implements Parcelable {
    public int id;
    public String name;
    public String clientName;
    public String mobile;
    public String mobileNo;
    public String email;
    public String contactNumber;
    public double openingBalance;
    public double currentBalance;
    public double balance;
    public String openingDate;
    public String createdDate;
    public String modifiedDate;
    public String date;
    public int isDeleted;
    /**
     * Not written to the parcel, so a client rebuilt from an intent has entries null until
     * something fills it again.
     */
    public ArrayList<EntryRecord> entries;

    public Client() {
    }

    /**
     * The types must match writeToParcel as well as the order: the three balances are doubles, and
     * id and isDeleted are ints. A mismatch shifts every field read after it.
     */
    protected Client(Parcel in) {
        id = in.readInt();
        name = in.readString();
        clientName = in.readString();
        mobile = in.readString();
        mobileNo = in.readString();
        email = in.readString();
        contactNumber = in.readString();
        openingBalance = in.readDouble();
        currentBalance = in.readDouble();
        balance = in.readDouble();
        openingDate = in.readString();
        createdDate = in.readString();
        modifiedDate = in.readString();
        date = in.readString();
        isDeleted = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(clientName);
        dest.writeString(mobile);
        dest.writeString(mobileNo);
        dest.writeString(email);
        dest.writeString(contactNumber);
        dest.writeDouble(openingBalance);
        dest.writeDouble(currentBalance);
        dest.writeDouble(balance);
        dest.writeString(openingDate);
        dest.writeString(createdDate);
        dest.writeString(modifiedDate);
        dest.writeString(date);
        dest.writeInt(isDeleted);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Android rebuild clients from a parcel and create typed arrays when a list of them is
     * passed.
     */
    public static final Creator<Client> CREATOR = new Creator<Client>() {
        @Override
        public Client createFromParcel(Parcel in) {
            return new Client(in);
        }

        @Override
        public Client[] newArray(int size) {
            return new Client[size];
        }
    };
}
