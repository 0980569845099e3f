/*
 * Holds one choice of a choice control, with its id, its text and whether it is selected, and
 * converts it between server JSON, parcels and two outgoing JSON shapes.
 */
package com.pritarex.vendorapp.crm.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class FormOption implements Parcelable {

    public String text;
    public boolean selected;
    public int optionId;

    public FormOption() {
        text = "";
    }


    protected FormOption(Parcel in) {
        optionId = in.readInt();
        text = in.readString();
        selected = in.readByte() != 0;
    }


    /**
     * Requires OptionId, OptionText and SelectedOptionId. The option counts as selected when its
     * id equals SelectedOptionId: OptionId 5 with SelectedOptionId 5 gives true, and with 0 gives
     * false.
     */
    public FormOption(JSONObject jobject) throws JSONException
    {
        optionId = jobject.getInt("OptionId");
        text = jobject.getString("OptionText");
        int selectedid = jobject.getInt("SelectedOptionId");

        if (optionId == selectedid)
        {
            selected = true;
        }
        else
        {
            selected = false;
        }
    }

    /**
     * The definition shape carries only the text; the id and the selection are left out.
     */
    public JSONObject toJson()
    {
            JSONObject jObj = new JSONObject();
            try {
                jObj.put("OptionText", text);
            } catch (JSONException e) {
                e.printStackTrace();
            }


        return jObj;
    }

    /**
     * Sends the selection in the shape it is read in: SelectedOptionId equals optionId when
     * selected and 0 otherwise.
     */
    public JSONObject toSubmitJson()
    {
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("OptionId", optionId);
            if (selected)
            {
                jObj.put("SelectedOptionId", optionId);
            }
            else
            {
                jObj.put("SelectedOptionId", 0);
            }

            jObj.put("OptionText", text);
            jObj.put("SelectedText", null);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jObj;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor: id, then text, then the flag byte.
        dest.writeInt(optionId);
        dest.writeString(text);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    public static final Parcelable.Creator<FormOption> CREATOR = new Parcelable.Creator<FormOption>() {
        @Override
        public FormOption createFromParcel(Parcel in) {
            return new FormOption(in);
        }

        @Override
        public FormOption[] newArray(int size) {
            return new FormOption[size];
        }
    };
}
