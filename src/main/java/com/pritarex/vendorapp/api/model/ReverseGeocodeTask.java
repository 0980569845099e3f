/*
 * Turns a latitude and longitude into an AddressInfo with the platform Geocoder, off the main
 * thread, and returns it with the caller's request code. startGeocoding stores the inputs and
 * executes the task, reverseGeocode runs in doInBackground, and deliverResult passes the result to
 * the listener from onPostExecute. An AsyncTask runs only once, so each lookup needs a new
 * instance.
 */
package com.pritarex.vendorapp.api.model;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import com.pritarex.vendorapp.global.util.AppConstants;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class ReverseGeocodeTask extends AsyncTask<Void, Void, AddressInfo> {
    private ReverseGeocodeListener listener;
    Context context;
    double latitude;
    double longitude;
    /**
     * Handed back unchanged with the result, so a listener can match replies to requests.
     */
    int requestCode;


    public interface ReverseGeocodeListener {
        void onResult(AddressInfo address, int requestCode);
    }

    public ReverseGeocodeTask(Context mContext) {
        this.context = mContext;
    }

    @Override
    protected AddressInfo doInBackground(Void... params) {
        return reverseGeocode(params);
    }

    @Override
    protected void onPostExecute(AddressInfo result) {
        deliverResult(result);
    }

    /**
     * Always returns an AddressInfo. It starts with the coordinates and an empty addressLine, and
     * stays that way when the Geocoder finds nothing or throws IOException, for example with no
     * network or geocoding backend.
     */
    protected AddressInfo reverseGeocode(Void... params) {
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        // Create a new AddressInfo
        AddressInfo address = new AddressInfo();

        address.latitude = latitude;
        address.longitude = longitude;
        address.addressLine = "";
        address.displayAddress = address.addressLine;
        List<Address> addresses;
        try {
            // Asks for at most one match, in the device's default locale.
            addresses = geocoder.getFromLocation(latitude, longitude, 1);
            AppConstants.logDebug("ReverseGeoCoderParser", "addresses " + addresses);

            // Only retrieve first address
            if (addresses != null && !addresses.isEmpty()) {
                address.addressLine = addresses.get(0).getAddressLine(0);
                address.countryName = addresses.get(0).getCountryName();
                // getAddressLine returns null for an index beyond the address's last line, so
                // addressLine1 and addressLine2 may be null.
                address.addressLine1 = addresses.get(0).getAddressLine(1);
                address.addressLine2 = addresses.get(0).getAddressLine(2);

                address.postalCode = addresses.get(0).getPostalCode();
                address.locality = addresses.get(0).getLocality();
                address.adminArea = addresses.get(0).getAdminArea();
                address.countryCode = addresses.get(0).getCountryCode();

                address.latitude = latitude;
                address.longitude = longitude;
                if (address.addressLine == null) {
                    if (address.addressLine1 == null) {
                        if (address.addressLine2 == null) {
                            if (address.countryName == null) {
                                address.addressLine = "na";
                            } else
                                address.addressLine = address.countryName;
                        } else
                            address.addressLine = address.addressLine2;
                    } else
                        address.addressLine = address.addressLine1;
                }
                // displayAddress always matches addressLine when the result is returned.
                address.displayAddress = address.addressLine;
            }
        } catch (IOException e1) {
            AppConstants.logDebug("ReverseGeoCoding", "IOException " + e1);
            e1.printStackTrace();
        }
        return address;

    }

    public void startGeocoding(double latitude, double longitude, int requestCode) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.requestCode = requestCode;
        execute();
    }

    /**
     * Calls the listener only if one was set before the result arrives.
     */
    protected void deliverResult(AddressInfo result) {
        super.onPostExecute(result);

        if (listener != null)
            listener.onResult(result, requestCode);
    }

    public void setListener(ReverseGeocodeListener listener) {
        this.listener = listener;
    }

}
