/*
 * Holds one section of a form: its id, its title, its controls and whether its mandatory controls
 * are answered. The JSON constructor builds each FormControl and computes answered as it goes.
 * toJson and toSubmitJson turn the controls into the definition and answer shapes, and on submit
 * the section id is passed down to each control. The parcel methods share one field order, and
 * index is carried only through parcels.
 */
package com.pritarex.vendorapp.crm.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FormSection implements Parcelable {
    public int sectionId = 0;
    public String title = new String();
    /**
     * Computed only by the JSON constructor; unparcelling restores it, and copyFrom leaves it
     * unchanged.
     */
    public boolean answered;
    /**
     * Read from and written to the parcel; the JSON constructor leaves it at 0.
     */
    public int index;

    public ArrayList<FormControl> controls = new ArrayList<FormControl>();

    public FormSection() {
    }


    /**
     * Requires SectionId, SectionTitle and Controls. includeResponse makes each control load its
     * saved answer, which the answered check then inspects.
     */
    public FormSection(JSONObject jobject, boolean includeResponse) throws JSONException
    {
        sectionId = jobject.getInt("SectionId");
        title = jobject.getString("SectionTitle");

        JSONArray jControls = jobject.getJSONArray("Controls");
        // Starts true, so a section with no mandatory controls, or with no controls at all, counts
        // as answered.
        answered = true;

        controls = new ArrayList<FormControl>();
        for(int i=0; i < jControls.length(); i++)
        {
            JSONObject jobj = jControls.getJSONObject(i);
            FormControl control = new FormControl(jobj, includeResponse);
            // Mandatory controls are checked only while answered is still true, so any empty one decides.
            // For example, empty A followed by filled B leaves false.
            if (control.mandatory && answered)
            {
                // The option loop ends with true as soon as any option is selected and with false
                // if none is; a mandatory choice control with no options leaves answered true.
                if ((control.controlType.equals("Single")) || (control.controlType.equals("Multiple")) || (control.controlType.equals("YesNo")))
                {
                    for(FormOption option: control.options)
                    {
                        if (option.selected)
                        {
                            answered = true;
                            break;
                        }
                        else
                        {
                            answered = false;

                        }
                    }

                }
                else
                {
                    // An image with a saved response carries the marker text File Attached, so it
                    // counts as answered here.
                    if (control.selectedText.trim().isEmpty())
                    {
                        answered = false;
                    }
                    else {
                        answered = true;
                    }
                }

            }

            controls.add(control);
        }
    }

    /**
     * Field order mirrors writeToParcel; a marker byte comes before the controls so a null list
     * comes back as null.
     */
    protected FormSection(Parcel in) {
        sectionId = in.readInt();
        title = in.readString();
        if (in.readByte() == 1) {
            controls = new ArrayList<FormControl>();
            in.readList(controls, FormControl.class.getClassLoader());
        } else {
            controls = null;
        }
        answered = in.readByte() != 0;
        index = in.readInt();
    }

    public JSONObject toJson()
    {
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("SectionTitle", title);

            JSONArray jArray = new JSONArray();
            for(int i=0; i<controls.size(); i++)
            {
                JSONObject jobj = controls.get(i).toJson();
                jArray.put(jobj);
            }
            jObj.put("Controls", jArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jObj;
    }


    /**
     * Passes this section's id to each control so every answer object names its section.
     */
    public JSONObject toSubmitJson(Context context)
    {
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("SectionId", sectionId);
            jObj.put("SectionTitle", title);

            JSONArray jArray = new JSONArray();
            for(int i=0; i<controls.size(); i++)
            {
                jArray.put(controls.get(i).toSubmitJson(sectionId,context));
            }
            jObj.put("Controls", jArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jObj;
    }


    /**
     * Shares the controls list with the source instead of copying it; answered and index are not
     * copied, so they can disagree with the new controls.
     */
    public void copyFrom(FormSection section)
    {
        sectionId = section.sectionId;
        title = section.title;
        controls = section.controls;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sectionId);
        dest.writeString(title);
        if (controls == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeList(controls);
        }
        dest.writeByte((byte) (answered ? 1 : 0));
        dest.writeInt(index);
    }

    public static final Creator<FormSection> CREATOR = new Creator<FormSection>() {
        @Override
        public FormSection createFromParcel(Parcel in) {
            return new FormSection(in);
        }

        @Override
        public FormSection[] newArray(int size) {
            return new FormSection[size];
        }
    };
}
