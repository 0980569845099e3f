/*
 * Fetches the color list from the ColorCodes endpoint and mirrors it into the local post-color
 * table. requestColors starts an AsyncLoader GET with this object as its result listener, and
 * onData stores the body in responseText and calls execute. parseColors then runs on a worker
 * thread, and onPostExecute hands its code to the listener on the main thread. The result code is
 * 3 after a full sync, 404 when the server reports Status 401, and 2 otherwise.
 */
package com.pritarex.vendorapp.global.util;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.assigncolorscreen.model.CategoryColor;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ColorCodeTask extends AsyncTask<Void, Void, Integer> implements AsyncLoader.ResultListener {

    Context context;
    String responseText;
    AsyncLoader request;
    private ColorCodeListener listener;

    public ColorCodeTask(Context context) {
        this.context = context;
    }

    /**
     * The table is cleared before any row is written, so colors missing from the response
     * disappear. The exists check then chooses update or insert for each entry, so a ColorId
     * repeated within one array updates the row written by its first occurrence. If an entry lacks
     * a field, the JSONException leaves the rows written so far in place and the method returns 2.
     */
    protected Integer parseColors(Void... params) {
        ArrayList<CategoryColor> colors = new ArrayList<>();
        try {
            JSONObject result = new JSONObject(responseText);
            VendorDatabaseHelper databaseHelper = new VendorDatabaseHelper(context, "vendorappdb.db", null, 1);
            int status = result.getInt("Status");
            if (status == 200) {
                databaseHelper.clearPostColors();
                JSONArray array = result.getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    CategoryColor color = new CategoryColor();

                    color.colorId = jsonObject.getInt("ColorId");
                    color.colorCode = jsonObject.getString("HexCode");
                    color.createdDate = jsonObject.getString("CreatedDate");
                    color.modifiedDate = jsonObject.getString("ModifiedDate");

                    if (databaseHelper.isPostColorExists(color.colorId))
                        databaseHelper.updatePostColor(color.colorId, color.colorCode, color.createdDate, color.modifiedDate);
                    else {
                        databaseHelper.insertPostColor(color.colorId, color.colorCode, color.createdDate, color.modifiedDate);
                    }
                }
                return 3;
            } else if (status == 401) {
                return 404;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 2;
    }

    public void requestColors() {
        request = new AsyncLoader(AsyncLoader.RequestMethod.GET, AsyncLoader.ContentType.TEXT, context);
        request.setResultListener(this);
        request.requestBody = "";
        request.label = "";
        request.loadUrl(AppConstants.apiBaseUrl + "ColorCodes");
    }

    @Override
    public void onStatus(AsyncLoader.LoadStatus status, int responseCode) {

    }

    @Override
    public void onData(byte[] buffer, int responseCode) {
        responseText = new String(buffer);
        AppConstants.logDebug("responseString", responseText);

        // An AsyncTask instance can be executed only once, so each ColorCodeTask handles a single
        // response.
        this.execute();
    }

    public void setListener(ColorCodeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onProgress(Double percentage) {
    }

    /**
     * With a null listener the result is computed but goes nowhere.
     */
    protected void deliverResult(Integer result) {
        super.onPostExecute(result);
        if (listener != null) listener.onColorsLoaded(result);
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return parseColors(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        deliverResult(result);
    }

    public interface ColorCodeListener {
        void onColorsLoaded(int result);
    }

}
