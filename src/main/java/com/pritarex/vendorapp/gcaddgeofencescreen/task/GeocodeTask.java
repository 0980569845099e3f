/*
 * Resolves a free-text place name to a single Address with the platform Geocoder, off the main
 * thread. startGeocode stores the query and executes the task. geocode runs in the background, and
 * deliverAddress reports either the first match or a failure to the callback. An instance can
 * execute only once.
 */
package com.pritarex.vendorapp.gcaddgeofencescreen.task;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import com.pritarex.vendorapp.global.util.AppConstants;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class GeocodeTask extends AsyncTask {

    String query = "";
    Context context;
    String errorMessage = "";
    int resultCode = 2;
    private GeocodeCallback callback;

    public GeocodeTask(Context context) {
        this.context = context;
    }

    /**
     * Asks for at most one match in the default locale; an IOException, such as an unreachable
     * geocoding service, and an empty result list both yield null.
     */
    protected Address geocode(Void... params) {
        Geocoder geoCoder = new Geocoder(context, Locale.getDefault());
        List<Address> addresses = null;

        try {
            addresses = geoCoder.getFromLocationName(query, 1);
        } catch (IOException ioException) {
            errorMessage = "Service not available";
            AppConstants.logError("GEO_CODE_PARSER", errorMessage, ioException);
        }
        if (addresses != null && addresses.size() > 0 ) {
            return addresses.get(0);
        }
        return null;
    }

    protected void deliverAddress(Address address) {
        super.onPostExecute(address);
        if (callback != null) {
            if (address != null) {
                callback.onAddressResolved(address);
            }
            else {
                // Failures always carry 0, whatever the cause.
                callback.onGeocodeFailed(new Integer(0));
            }
        }
    }


    public void setCallback(GeocodeCallback callback) {
        this.callback = callback;
    }

    public void startGeocode(String location) {
        // Set before execute so the background step reads it.
        query = location;
        this.execute(new Void[0]);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return geocode((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverAddress((Address) result);
    }

    public interface GeocodeCallback {
        public void onAddressResolved(Address result_code);
        public void onGeocodeFailed(Integer result_code);
    }

}
