/*
 * Holds one form definition with its sections and answers, and converts it between server JSON,
 * Android parcels and two outgoing JSON shapes. The JSON constructor reads the header fields
 * through readFields and can build each FormSection, which in turn builds its FormControl and
 * FormOption objects, so one call parses the whole tree. toJson produces the definition shape by
 * asking each section for its own toJson. toSubmitJsonArray walks the same tree and flattens every
 * control's answer into one array. writeToParcel and the Parcel constructor must keep the same
 * field order, because the parcel carries no field names.
 */
package com.pritarex.vendorapp.crm.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import com.pritarex.vendorapp.api.model.ImageProcessor;
import com.pritarex.vendorapp.global.util.AppConstants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Form implements Parcelable
{
    /**
     * Stays 0 until the JSON or Parcel constructor sets it; toJson never writes it.
     */
    public int formId = 0;
    public String moduleType;
    public String title = new String();
    public String startDate = new String();
    public String expiryDate = new String();
    /**
     * Boxed flags: toJson calls toString on them, so they must never be null; readFields fills
     * them from getBoolean, which returns a primitive.
     */
    public Boolean isOneTime = false;
    public Boolean isGeoTag = false;
    public boolean isActive;
    public String intercomGroupIds;
    /**
     * Counts taken as sent by readFields; sectionCount is not derived from sections.size().
     */
    public int sectionCount,formFillCount;
    /**
     * Set only by the Parcel constructor; neither JSON path reads or writes it, so a form parsed
     * from JSON has it false.
     */
    public boolean isEnabled;
    /**
     * Starts empty, so a form built without sections still serialises an empty FormSection array;
     * the Parcel constructor sets it to null when the sender's list was null.
     */
    public ArrayList<FormSection> sections = new ArrayList<FormSection>();

    public Form() {
    }

    protected Form(Parcel in) {
        formId = in.readInt();
        moduleType = in.readString();
        title = in.readString();
        startDate = in.readString();
        expiryDate = in.readString();
        isOneTime = in.readByte() != 0;
        isGeoTag = in.readByte() != 0;
        isActive = in.readByte() != 0;
        // A marker byte written by writeToParcel tells whether a list follows, so a null list
        // comes back as null rather than empty.
        if (in.readByte() == 1) {
            sections = new ArrayList<FormSection>();
            in.readList(sections, FormOption.class.getClassLoader());
        } else {
            sections = null;
        }
        sectionCount = in.readInt();
        intercomGroupIds = in.readString();
        formFillCount = in.readInt();
        isEnabled = in.readByte() != 0;
    }



    /**
     * Every header key read in readFields is required, and a missing one throws JSONException.
     * includeResponse is passed down so each control also loads its saved answer.
     */
    public Form(JSONObject object, boolean loadFields, boolean includeResponse) throws JSONException {
        JSONObject jobject =  object;
        readFields(jobject);
        formId = jobject.getInt("FormId");

        // Sections are parsed only when loadFields is false; when it is true the list keeps its
        // empty initial value and no FormSection key is read.
        if (!loadFields)
        {
            JSONArray jsections = jobject.getJSONArray("FormSection");
            sections = new ArrayList<FormSection>();
            for(int i=0; i < jsections.length(); i++)
            {
                JSONObject jobj = jsections.getJSONObject(i);
                FormSection section = new FormSection(jobj, includeResponse);
                sections.add(section);
            }
        }
    }


    /**
     * Builds one answer object per control, visiting sections and then controls in list order, so
     * the array is flat and carries no section ids. For example, two sections with three and two
     * controls give five objects. Each object has ControlId, Text and OptionId, and one
     * ImageProcessor serves every image control.
     */
    public JSONArray toSubmitJsonArray(Context context) throws JSONException
    {
        ImageProcessor imageProcessor = new ImageProcessor(context);
        JSONArray jArray = new JSONArray();

        for(int i=0; i<sections.size(); i++)
        {
            FormSection section = sections.get(i);
            for(int j=0; j<section.controls.size(); j++)
            {
                JSONObject jobj = new JSONObject();
                FormControl control = section.controls.get(j);

                jobj.accumulate("ControlId", control.controlId);

                // Choice answers go in OptionId as the ids of the selected options, with Text
                // empty; options 3, 7 and 9 with 7 and 9 selected give [7,9], and none selected
                // gives [].
                if ((control.controlType.equals("Single")) || (control.controlType.equals("Multiple")) || (control.controlType.equals("YesNo")))
                {
                    jobj.accumulate("Text","");

                    ArrayList<Integer> array = new ArrayList<Integer>();
                    boolean added = false;
                    for(int k=0; k<control.options.size(); k++)
                    {
                        if (control.options.get(k).selected == true)
                        {
                            array.add(control.options.get(k).optionId);
                            added = true;
                        }
                    }
                    if (added)
                    {
                        JSONArray oIdarray = new JSONArray(array);
                        jobj.accumulate("OptionId", oIdarray);
                    }
                    else
                    {
                        jobj.accumulate("OptionId", new JSONArray());
                    }
                }
                else {

                    // Blank or whitespace-only text sends an empty Text, even for an image
                    // control, so no image lookup happens for it.
                    if(control.selectedText.trim().isEmpty())
                    {
                        jobj.accumulate("Text","");
                    }
                    else
                    {
                        AppConstants.logDebug("SubmitAnswer", "model.Type "+control.controlType + "for control id " +control.controlId);
                        if(control.controlType.equals("Image"))
                        {
                            // The image is looked up by form_field_ plus the control id, so it
                            // must have been stored under that same key.
                            String value = "form_field_"+control.controlId;
                            byte[] byteArray = imageProcessor.compressToJpegBytes(value, 0);
                            // Base64.DEFAULT inserts line breaks into the encoded text that the
                            // server receives.
                            String imageBase64 = Base64.encodeToString(byteArray, Base64.DEFAULT);
                            jobj.accumulate("Text", imageBase64);
                        }
                        else{
                            jobj.accumulate("Text", control.selectedText);
                        }
                    }
                    // Non-choice controls still send OptionId as an empty array, so every object
                    // has the same three keys.
                    jobj.accumulate("OptionId", new JSONArray());
                }
                jArray.put(jobj);
            }
        }

        return jArray;
    }


    /**
     * Header fields plus each section's toJson; a JSONException stops the build and the partly
     * filled object is returned.
     */
    public JSONObject toJson()
    {
        JSONObject jobject = new JSONObject();
        try {

            jobject.accumulate("Title", title);
            jobject.accumulate("StartDate", startDate);
            jobject.accumulate("ExpiryDate", expiryDate);
            // The flags are sent as the strings true or false, not as JSON booleans.
            jobject.accumulate("IsOneTime", isOneTime.toString());
            jobject.accumulate("IsGeoTag", isGeoTag.toString());
            jobject.accumulate("IntercomGroupIds", intercomGroupIds);

            JSONArray jArray = new JSONArray();
            for(int i=0; i<sections.size(); i++)
            {
                JSONObject jobj = sections.get(i).toJson();
                jArray.put(jobj);
            }
            jobject.put("FormSection", jArray);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jobject;
    }


    /**
     * getString, getBoolean and getInt throw JSONException when a key is missing, which aborts the
     * constructor before formId is read.
     */
    void readFields(JSONObject jobject) throws JSONException {
        moduleType = jobject.getString("ModuleType");
        title = jobject.getString("Title");
        startDate = jobject.getString("StartDate");
        expiryDate = jobject.getString("ExpiryDate");
        isOneTime = jobject.getBoolean("IsOneTime");
        isGeoTag = jobject.getBoolean("IsGeoTag");
        isActive = jobject.getBoolean("IsActive");
        intercomGroupIds = jobject.getString("IntercomGroupIds");
        sectionCount = jobject.getInt("SectionCount");
        formFillCount = jobject.getInt("FormFillCount");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor exactly; a new field has to be added at
        // the same position in both.
        dest.writeInt(formId);
        dest.writeString(moduleType);
        dest.writeString(title);
        dest.writeString(startDate);
        dest.writeString(expiryDate);
        dest.writeByte((byte) (isOneTime ? 1 : 0));
        dest.writeByte((byte) (isGeoTag ? 1 : 0));
        dest.writeByte((byte) (isActive ? 1 : 0));
        if (sections == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeList(sections);
        }
        dest.writeInt(sectionCount);
        dest.writeString(intercomGroupIds);
        dest.writeInt(formFillCount);
        dest.writeByte((byte) (isEnabled ? 1 : 0));
    }

    /**
     * Android calls this creator to rebuild a Form when reading one from a parcel.
     */
    public static final Creator<Form> CREATOR = new Creator<Form>() {
        @Override
        public Form createFromParcel(Parcel in) {
            return new Form(in);
        }

        @Override
        public Form[] newArray(int size) {
            return new Form[size];
        }
    };
}
