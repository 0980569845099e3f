package com.pritarex.vendorapp.crmformfilllistscreen.loader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One filled entry of a form, as listed by DynamicForm/FormFills: a title and a subtitle line.
 */
public class FormFill {

    public int id;
    public String title;
    public String subtitle;

    public FormFill(JSONObject jsonObject) throws JSONException {
        id = jsonObject.getInt("Id");
        title = jsonObject.getString("Title");
        subtitle = jsonObject.getString("Subtitle");
    }
}
