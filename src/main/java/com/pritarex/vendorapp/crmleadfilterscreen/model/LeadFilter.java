/*
 * Carries a set of lead filter choices (a State, a CityItem, a list of LocalityItem and a list of
 * LeadStatus) between Android components as a Parcelable. writeToParcel writes the two single
 * values and then each list behind a one-byte presence flag. The Parcel constructor, reached
 * through CREATOR, reads them back in the same order.
 */
package com.pritarex.vendorapp.crmleadfilterscreen.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.pritarex.vendorapp.crm.model.LeadStatus;
import com.pritarex.vendorapp.global.util.CityItem;
import com.pritarex.vendorapp.global.util.LocalityItem;
import com.pritarex.vendorapp.global.util.State;

import java.util.ArrayList;

public class LeadFilter implements Parcelable {

    public State status;
    public CityItem source;
    public ArrayList<LocalityItem> options;
    public ArrayList<LeadStatus> products;

    public LeadFilter() {

    }

    /**
     * Reads must mirror writeToParcel's order exactly, or every later field is misread.
     */
    protected LeadFilter(Parcel in) {
        status = (State) in.readValue(State.class.getClassLoader());
        source = (CityItem) in.readValue(CityItem.class.getClassLoader());
        // Flag 1 means a list follows; flag 0 restores null, so a null list and an empty list stay
        // distinct after the round trip.
        if (in.readByte() == 0x01) {
            options = new ArrayList<LocalityItem>();
            in.readList(options, LocalityItem.class.getClassLoader());
        } else {
            options = null;
        }
        if (in.readByte() == 0x01) {
            products = new ArrayList<LeadStatus>();
            in.readList(products, LeadStatus.class.getClassLoader());
        } else {
            products = null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue stores a type tag with each value, which is why the reader supplies each
        // class's loader.
        dest.writeValue(status);
        dest.writeValue(source);
        if (options == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(options);
        }
        if (products == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(products);
        }
    }

    /**
     * Android looks up this static CREATOR to rebuild LeadFilter objects and arrays from a Parcel.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<LeadFilter> CREATOR = new Parcelable.Creator<LeadFilter>() {
        @Override
        public LeadFilter createFromParcel(Parcel in) {
            return new LeadFilter(in);
        }

        @Override
        public LeadFilter[] newArray(int size) {
            return new LeadFilter[size];
        }
    };
}
