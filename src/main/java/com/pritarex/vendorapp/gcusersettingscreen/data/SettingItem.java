/*
 * Parcelable row of the settings screen, holding a label, a numeric control type, flags and an
 * optional list of SettingOption choices. writeToParcel and the Parcel constructor must handle
 * fields in the same order, because the parcel carries no field names. A leading flag byte tells a
 * null options list apart from a present one, so null comes back as null rather than as an empty
 * list.
 */
package com.pritarex.vendorapp.gcusersettingscreen.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SettingItem implements Parcelable {

    public String label;
    public int controlType;
    public boolean checked;
    public boolean multiSelect;
    public ArrayList<SettingOption> options;
    public boolean enabled;
    public boolean disabled;

    public SettingItem() {

    }

    protected SettingItem(Parcel in) {
        label = in.readString();
        controlType = in.readInt();
        checked = in.readByte() != 0;
        multiSelect = in.readByte() != 0;
        enabled = in.readByte() != 0;
        disabled = in.readByte() != 0;
        // A flag of 0x01, as written by writeToParcel, means a list follows; any other value
        // leaves options null.
        if (in.readByte() == 0x01) {
            options = new ArrayList<SettingOption>();
            in.readList(options, SettingOption.class.getClassLoader());
        } else {
            options = null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeInt(controlType);
        dest.writeByte((byte) (checked ? 0x01 : 0x00));
        dest.writeByte((byte) (multiSelect ? 0x01 : 0x00));
        dest.writeByte((byte) (enabled ? 0x01 : 0x00));
        dest.writeByte((byte) (disabled ? 0x01 : 0x00));
        if (options == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(options);
        }
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<SettingItem> CREATOR = new Parcelable.Creator<SettingItem>() {
        @Override
        public SettingItem createFromParcel(Parcel in) {
            return new SettingItem(in);
        }

        @Override
        public SettingItem[] newArray(int size) {
            return new SettingItem[size];
        }
    };
}
