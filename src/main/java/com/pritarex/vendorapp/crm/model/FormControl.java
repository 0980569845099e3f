/*
 * Holds one question of a form: its type, label, range settings, choice options and the user's
 * answer. The JSON constructor reads the control and, when asked, its saved answer, placing choice
 * answers in the options, image answers in imageUrl and other answers in selectedText. toJson
 * emits the definition shape and toSubmitJson the full answer shape, which for images reads the
 * stored file through FileStore. The parcel methods must keep one field order, and copyFrom takes
 * over another control's values.
 */
package com.pritarex.vendorapp.crm.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.pritarex.vendorapp.api.model.FileStore;
import com.pritarex.vendorapp.global.util.AppConstants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FormControl implements Parcelable{

    /**
     * Range limits taken from the server's StartRange and EndRange; toSubmitJson sends these for
     * Range controls.
     */
    public Integer startValue;

    public Integer endValue;

    public String imageUrl;

    /**
     * Boxed Booleans are unboxed in writeToParcel and have toString called on them in the JSON
     * methods, so they must stay non-null.
     */
    public Boolean rangeBound = false;

    /**
     * Start at 0 and are not set by the JSON constructor; toJson sends these, not startValue and
     * endValue, for Range controls.
     */
    public Integer rangeStart = 0;
    public Integer rangeEnd = 0;

    public int controlId;

    public Boolean mandatory = false;

    /**
     * Never read from JSON, so a parsed control has false here until other code sets it.
     */
    public Boolean editable = false;

    public String placeholder;
    public String label;

    public String controlType;

    /**
     * Holds the typed answer, or the marker text File Attached for an image with a saved response;
     * blank means unanswered to the submit methods and to FormSection's answered check.
     */
    public String selectedText;
    /**
     * Created in toSubmitJson only for image answers; it is neither parcelled nor copied.
     */
    FileStore fileStore;

    /**
     * Empty for non-choice types after JSON parsing; null after unparcelling when the sender's
     * list was null.
     */
    public ArrayList<FormOption> options;

    /**
     * Fills every String and Integer so the submit and parcel methods can call trim, toString and
     * unboxing on them; imageUrl stays null.
     */
    public FormControl() {
        label = "";
        controlType = "";
        placeholder = "";
        selectedText = "";
        rangeStart = 0;
        rangeEnd = 0;
        startValue = 0;
        endValue = 0;
        options = new ArrayList<FormOption>();
    }


    /**
     * Field order mirrors writeToParcel; the option list follows a marker byte so null and empty
     * stay distinct.
     */
    protected FormControl(Parcel in) {
        controlId = in.readInt();
        label = in.readString();
        controlType = in.readString();
        placeholder = in.readString();
        rangeBound = in.readByte() != 0;
        startValue = in.readInt();
        endValue = in.readInt();
        mandatory = in.readByte() != 0;
        editable = in.readByte() != 0;
        selectedText = in.readString();
        rangeStart = in.readInt();
        rangeEnd = in.readInt();
        imageUrl = in.readString();
        byte tmpOptions = in.readByte();
        if (tmpOptions == 1) {
            options = new ArrayList<FormOption>();
            in.readList(options, FormOption.class.getClassLoader());
        } else {
            options = null;
        }
    }


    /**
     * Requires ControlId, Label, ControlType, Placeholder, IsMandatory, IsRangeBound, StartRange
     * and EndRange, and throws JSONException if any is missing. getResponse decides whether
     * SelectedText is read at all, and when it is read the key is required.
     */
    public FormControl(JSONObject jobject, boolean getResponse) throws JSONException
    {   controlId = jobject.getInt("ControlId");
        label = jobject.getString("Label");
        controlType = jobject.getString("ControlType");
        placeholder = jobject.getString("Placeholder");
        mandatory = jobject.getBoolean("IsMandatory");
        rangeBound = jobject.getBoolean("IsRangeBound");
        startValue = jobject.getInt("StartRange");
        endValue = jobject.getInt("EndRange");
        selectedText = "";
        rangeStart = 0;
        rangeEnd = 0;

        if (getResponse) {

            // Android's getString turns a JSON null into the text null, so that text is treated
            // like an empty answer and selectedText stays blank.
            if (jobject.getString("SelectedText") != null && !jobject.getString("SelectedText").isEmpty()
                    && !jobject.getString("SelectedText").equalsIgnoreCase("null")) {

                if (controlType.equals("Single") || controlType.equals("Multiple") || controlType.equals("YesNo")) {
                    // choice controls carry their answer in the options
                } else if (controlType.equals("Image")) {
                    // The server sends the image location in SelectedText; it moves to imageUrl,
                    // and selectedText gets a non-blank marker so the control counts as answered.
                    selectedText = "File Attached";
                    imageUrl = jobject.getString("SelectedText");
                    AppConstants.logDebug("Preview","id "+controlId);
                    AppConstants.logDebug("CRMFormFieldModel","imageURL "+imageUrl);
                } else {
                    selectedText = jobject.getString("SelectedText");
                }
            }
        }

        options = new ArrayList<FormOption>();
        // Only choice types read ControlOptions, and for them the key is required; other types
        // keep an empty list.
        if (controlType.equals("Single") || controlType.equals("Multiple") || controlType.equals("YesNo"))
        {
            JSONArray jarray = jobject.getJSONArray("ControlOptions");
            for(int i=0; i < jarray.length(); i++)
            {
                JSONObject jobj = jarray.getJSONObject(i);
                FormOption option = new FormOption(jobj);
                options.add(option);
            }
        }
    }

    /**
     * Definition shape without ControlId or any answer; a JSONException part way returns the
     * fields put so far.
     */
    public JSONObject toJson()
    {
        JSONObject jObj = new JSONObject();

        try {
            jObj.put("Label", label);
            jObj.put("ControlType", controlType);
            jObj.put("Placeholder", placeholder);
            jObj.put("IsRangeBound", rangeBound.toString());
            jObj.put("IsEditable", editable.toString());
            jObj.put("IsMandatory", mandatory.toString());

            // Type names are compared ignoring case here, while the JSON constructor compares them
            // exactly.
            if (controlType.equalsIgnoreCase("Range"))
            {
                jObj.put("StartRange", rangeStart.toString());
                jObj.put("EndRange", rangeEnd.toString());
            }
            else if (controlType.equalsIgnoreCase("Single") || controlType.equalsIgnoreCase("Multiple") || controlType.equalsIgnoreCase("YesNo"))
            {
                JSONArray jArray = new JSONArray();
                for(int i=0; i<options.size(); i++)
                {
                    jArray.put(options.get(i).toJson());
                }
                jObj.put("ControlOptions", jArray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return jObj;
    }



    /**
     * Builds the full answer object for one control, tagged with the caller's section id;
     * ControlSequence is always 0. Range controls send their limits as strings, and every other
     * type sends the number 0 for both.
     */
    public JSONObject toSubmitJson(int sectionId, Context context)
    {
            JSONObject jObj = new JSONObject();
            try {
                jObj.put("SectionId",sectionId);
                jObj.put("ControlId", controlId);
                jObj.put("ControlSequence",0);
                jObj.put("Label", label);
                jObj.put("ControlType", controlType);
                jObj.put("Placeholder", placeholder);
                jObj.put("IsRangeBound", rangeBound.toString());
                jObj.put("IsEditable", editable.toString());
                jObj.put("IsMandatory", mandatory.toString());

                if (controlType.equalsIgnoreCase("Range"))
                {
                    jObj.put("StartRange", startValue.toString());
                    jObj.put("EndRange", endValue.toString());
                }else {
                    jObj.put("StartRange", 0);
                    jObj.put("EndRange", 0);
                }

                if (controlType.equalsIgnoreCase("Single") || controlType.equalsIgnoreCase("Multiple") || controlType.equalsIgnoreCase("YesNo"))
                {
                    JSONArray jArray = new JSONArray();
                    for(int i=0; i<options.size(); i++)
                    {
                        jArray.put(options.get(i).toSubmitJson());
                    }
                    jObj.put("ControlOptions", jArray);
                }

                // Choice answers travel only in ControlOptions, through each option's
                // SelectedOptionId, so SelectedText is empty for them.
                if(controlType.equalsIgnoreCase("Single") || controlType.equalsIgnoreCase("Multiple") || controlType.equalsIgnoreCase("YesNo"))
                {
                    jObj.accumulate("SelectedText","");
                }
                else {
                    // Whitespace-only text counts as no answer.
                    if(selectedText.trim().isEmpty())
                    {
                        jObj.accumulate("SelectedText","");
                    }
                    else
                    {
                        AppConstants.logDebug("SubmitAnswer", "model.Type "+controlType + " for enterValue  "+selectedText);
                        // This test is case-sensitive, so only the exact type Image reads a file;
                        // other spellings send selectedText as plain text.
                        if(controlType.equals("Image"))
                        {
                            if(selectedText.equals(""))
                            {
                                jObj.accumulate("SelectedText", "");
                            }
                            else {
                                // The file key is form_field_ plus the control id, the same key
                                // Form.toSubmitJsonArray uses; when no file exists under it the
                                // answer goes out empty even though selectedText is not blank.
                                String value = "form_field_"+controlId;
                                fileStore = new FileStore(context);
                                if(fileStore.exists(value) ){
                                    AppConstants.logDebug("SubmitAnswer", "isFileExits");
                                    jObj.accumulate("SelectedText", fileStore.read(value));
                                }else{
                                    AppConstants.logDebug("SubmitAnswer", "Not isFileExits");
                                    jObj.accumulate("SelectedText", "");
                                }

                            }

                        }
                        else{
                            jObj.accumulate("SelectedText", selectedText);
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        return jObj;
    }



    /**
     * Copies the field values but shares the options list, so selecting an option through either
     * control changes both. imageUrl and fileStore are not copied.
     */
    public void copyFrom(FormControl control)
    {
        controlId = control.controlId;
        label = control.label;
        controlType = control.controlType;
        placeholder = control.placeholder;
        rangeBound = control.rangeBound;
        startValue = control.startValue;
        endValue = control.endValue;
        mandatory = control.mandatory;
        editable = control.editable;
        selectedText = control.selectedText;
        rangeStart = control.rangeStart;
        rangeEnd = control.rangeEnd;
        options = control.options;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must match the Parcel constructor field for field; the Integer fields are unboxed, so a
        // null there throws NullPointerException.
        dest.writeInt(controlId);
        dest.writeString(label);
        dest.writeString(controlType);
        dest.writeString(placeholder);
        dest.writeByte((byte) (rangeBound ? 1 : 0));
        dest.writeInt(startValue);
        dest.writeInt(endValue);
        dest.writeByte((byte) (mandatory ? 1 : 0));
        dest.writeByte((byte) (editable ? 1 : 0));
        dest.writeString(selectedText);
        dest.writeInt(rangeStart);
        dest.writeInt(rangeEnd);
        dest.writeString(imageUrl);
        if (options == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeList(options);
        }
    }

    /**
     * Parcel.readList in FormSection uses this creator to rebuild each control.
     */
    public static final Creator<FormControl> CREATOR = new Creator<FormControl>() {
        @Override
        public FormControl createFromParcel(Parcel in) {
            return new FormControl(in);
        }

        @Override
        public FormControl[] newArray(int size) {
            return new FormControl[size];
        }
    };

}
