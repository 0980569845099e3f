/*
 * Downloads the country list and turns it into Country items for display, without storing them.
 * requestCountries sends a GET to GetCountryList, and onData keeps the body and calls execute.
 * parseCountries builds the list on a worker thread, and deliverResult passes it to the listener
 * on the main thread. The unauthorized flag, set during parsing when Status is 401, chooses
 * between the two listener callbacks.
 */
package com.pritarex.vendorapp.global.util;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.global.controller.Application;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CountryListTask extends AsyncTask<Void, Void, ArrayList<Country>> implements AsyncLoader.ResultListener {

    Context context;
    String responseText;
    AsyncLoader request;
    Boolean unauthorized = false;
    private CountryListListener listener;

    public CountryListTask(Context context) {
        this.context = context;
    }

    /**
     * Always returns a list, never null. It is empty when Status is neither 200 nor 401 or when
     * the response fails to parse before the first item. If a later entry is malformed, it holds
     * the items parsed up to that point.
     */
    protected ArrayList<Country> parseCountries(Void... params) {
        ArrayList<Country> result = new ArrayList<>();
        try {
            JSONObject resonse = new JSONObject(responseText);
            int status = resonse.getInt("Status");
            if (status == 200) {
                JSONArray array = resonse.getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    Country country = new Country();
                    JSONObject jsonObject = array.getJSONObject(i);

                    country.id = jsonObject.getInt("CountryId");
                    country.name = jsonObject.getString("Name");
                    country.itemType = 1;
                    country.shortName = Application.getInitials(country.name);
                    // A fresh random color is drawn on every load, so a country's color can change
                    // between requests.
                    country.colorCode = Application.getRandomColor();

                    result.add(country);
                }
            } else if (status == 401) {
                unauthorized = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public void requestCountries() {
        request = new AsyncLoader(AsyncLoader.RequestMethod.GET, AsyncLoader.ContentType.TEXT, context);
        request.setResultListener(this);
        request.requestBody = "";
        request.label = "";
        request.loadUrl(AppConstants.apiBaseUrl + "GetCountryList");
    }

    @Override
    public void onStatus(AsyncLoader.LoadStatus status, int responseCode) {

    }

    public void setListener(CountryListListener listener) {
        this.listener = listener;
    }

    @Override
    public void onData(byte[] buffer, int responseCode) {
        responseText = new String(buffer);
        AppConstants.logDebug("responseString", responseText);

        // execute may be called only once per instance, so a new task is needed for each request.
        this.execute();
    }

    @Override
    public void onProgress(Double percentage) {

    }

    protected void deliverResult(ArrayList<Country> result) {
        super.onPostExecute(result);
        if (listener != null) {
            // An empty list still goes to onCountriesLoaded, so a failed parse looks to callers
            // like a country list with no entries.
            if (unauthorized) listener.onUnauthorized();
            else listener.onCountriesLoaded(result);
        }
    }

    @Override
    protected ArrayList<Country> doInBackground(Void... params) {
        return parseCountries(params);
    }

    @Override
    protected void onPostExecute(ArrayList<Country> result) {
        deliverResult(result);
    }

    public interface CountryListListener {
        void onCountriesLoaded(ArrayList<Country> countries);

        void onUnauthorized();
    }

}
