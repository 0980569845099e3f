/*
 * Parcelable module entry built from a JSON object with Id and Name, holding a selection flag and
 * an optional list of intercom groups. The parcel constructor must read fields in the same order
 * that writeToParcel writes them: id, name, a presence byte, the list, then selected.
 */
package com.pritarex.vendorapp.contactlistscreen.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.pritarex.vendorapp.intercommainscreen.model.IntercomGroup;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ModuleGroup implements Parcelable {
    public int id;
    public String name;
    public ArrayList<IntercomGroup> items;
    public boolean selected;

    protected ModuleGroup(Parcel in) {
        id = in.readInt();
        name = in.readString();
        // The presence byte keeps a null items list distinct from an empty one across parceling.
        if (in.readByte() == 0x01) {
            items = new ArrayList<IntercomGroup>();
            in.readList(items, IntercomGroup.class.getClassLoader());
        } else {
            items = null;
        }
        selected = in.readByte() != 0x00;
    }

    /**
     * items stays null here; GetUserModulesTask fills it only for the module with id 1.
     */
    public ModuleGroup(JSONObject module) throws JSONException {
        this.id=module.getInt("Id");
        this.name=module.getString("Name");
        this.selected=false;
    }

    public ModuleGroup() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        if (items == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(items);
        }
        dest.writeByte((byte) (selected ? 0x01 : 0x00));
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<ModuleGroup> CREATOR = new Parcelable.Creator<ModuleGroup>() {
        @Override
        public ModuleGroup createFromParcel(Parcel in) {
            return new ModuleGroup(in);
        }

        @Override
        public ModuleGroup[] newArray(int size) {
            return new ModuleGroup[size];
        }
    };
}
