/*
 * Downloads the country list from the GetCountryList endpoint and delivers parsed CountryItem
 * objects to a CountryCodeCallback. requestCountries starts an AsyncLoader GET_HEADER request, and
 * onData keeps the response text and runs this AsyncTask. Its doInBackground parses the text off
 * the main thread, and its onPostExecute hands the list to deliverResult. Failures reach the
 * callback as code 1 from onStatus, or as code 2 when parsing yields null.
 */
package com.pritarex.vendorapp.countrycode;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.global.util.AppConstants;

public class CountryCodeLoader extends AsyncTask implements AsyncLoader.ResultListener {


    private Context context;
    private AsyncLoader request;
    String responseJson;
    public CountryCodeDbHelper dbHelper;
    ArrayList<CountryItem> countries;
    private CountryCodeCallback listener;

    public interface CountryCodeCallback {
        void onCountriesLoaded(ArrayList<CountryItem> countries);

        void onLoadFailed(int result);
    }

    public CountryCodeLoader(Context context) {
        this.context = context;
    }

    /**
     * Returns null when no response text is stored, when there is no data array, or on a
     * JSONException. Otherwise it returns one item per data element, in response order.
     */
    protected ArrayList<CountryItem> parseCountries(Void... params) {
        if (responseJson != null) {
            try {

                JSONObject jsonObject = new JSONObject(responseJson);
                // optJSONArray returns null instead of throwing when the key is missing or is not
                // an array.
                JSONArray jsonArray = jsonObject.optJSONArray("data");
                if (jsonArray == null) {
                    return null;
                }
                dbHelper = new CountryCodeDbHelper(context, "countrycodedb.db", null, 1);
                countries = new ArrayList<CountryItem>();
                AppConstants.logDebug("JORDAN", "JORDAN");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonobject = jsonArray.getJSONObject(i);
                    CountryItem countryItem = new CountryItem(jsonobject);
                    // deviceToken is not read from the JSON; it is set here from
                    // AppConstants.randomSubscriptionColor.
                    countryItem.deviceToken = AppConstants.randomSubscriptionColor(this.context);
                    countries.add(countryItem);
                }
                AppConstants.logDebug("CountryCodeParser", "country count " + countries.size());

                return countries;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    public void requestCountries() {
        request = new AsyncLoader(AsyncLoader.RequestMethod.GET_HEADER, AsyncLoader.ContentType.TEXT, context);
        request.loadUrl(AppConstants.apiBaseUrl + "GetCountryList");
        request.setResultListener(this);
    }

    @Override
    public void onStatus(AsyncLoader.LoadStatus status, int contentType) {
        // Every status notification is reported to the listener as failure code 1, and the request
        // is dropped.
        if (listener != null) {
            listener.onLoadFailed(1);
        }
        request = null;
    }

    public void setListener(CountryCodeCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onProgress(Double aDouble) {

    }

    protected void deliverResult(ArrayList<CountryItem> result) {
        super.onPostExecute(result);
        if (listener != null) {
            if (result != null) {
                listener.onCountriesLoaded(result);
            } else {
                listener.onLoadFailed(2);
            }
        }
    }

    @Override
    public void onData(byte[] data, int contentType) {
        responseJson = new String(data);
        request = null;
        // An AsyncTask runs only once, so each loader handles a single response.
        execute(new Void[0]);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return parseCountries((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object o) {
        deliverResult((ArrayList<CountryItem>) o);
    }
}
