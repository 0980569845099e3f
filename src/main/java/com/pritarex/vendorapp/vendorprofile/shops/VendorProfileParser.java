/*
 * Fetches a vendor's shops from the GetVendorShopsByCustomer endpoint and writes the reply into
 * the local vendor database on a background thread. Both request methods start an AsyncLoader
 * whose callbacks come back here. onData keeps the body in response and calls execute(), so
 * doInBackground runs parseResponse and onPostExecute hands its integer result to the listener.
 * onStatus reports 1 at once without parsing. The mode field, set only by requestShopsWithMode,
 * chooses between storing just the shop list and storing the full vendor profile, and since an
 * AsyncTask can be executed only once, each instance serves one reply.
 */
package com.pritarex.vendorapp.vendorprofile.shops;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.shopscreen.sync.ShopInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Vendor Profile Parser class that handles vendor profile request
 */
public class VendorProfileParser extends AsyncTask<Void, Void, Integer> implements AsyncLoader.ResultListener {

    private AsyncLoader request;

    private Context context;
    /**
     * Raw body text saved by onData and read later by parseResponse on the background thread; it
     * must be set before execute() runs.
     */
    private String response;

    private ShopListListener listener;

    /**
     * Stays 0 unless requestShopsWithMode sets it, so requestShops on a fresh instance takes the
     * vendor-profile branch of parseResponse; requestShops does not reset a mode set earlier.
     */
    private int mode = 0;

    public VendorProfileParser(Context context) {
        this.context = context;
    }

    public void requestShops(int vendorId) {
        request = new AsyncLoader(AsyncLoader.RequestMethod.GET, AsyncLoader.ContentType.TEXT, context);

        request.setResultListener(this);
        request.requestBody = "";
        request.label = "";
        request.loadUrl(AppConstants.apiBaseUrl + "GetVendorShopsByCustomer?VendorId=" + vendorId);
    }

    /**
     * Same request as requestShops, but it stores mode first so parseResponse can choose its
     * branch; mode 1 stores the shops and sets the shopListScreenActivity flag.
     */
    public void requestShopsWithMode(int vendorId,int mode) {
        this.mode = mode;
        request = new AsyncLoader(AsyncLoader.RequestMethod.GET, AsyncLoader.ContentType.TEXT, context);

        request.setResultListener(this);
        request.requestBody = "";
        request.label = "";
        request.loadUrl(AppConstants.apiBaseUrl + "GetVendorShopsByCustomer?VendorId=" + vendorId);
    }

    @Override
    public void onProgress(Double percentage) {

    }

    /**
     * Reports result 1 to the listener whatever the status and code are, without parsing anything,
     * and then drops the loader.
     */
    @Override
    public void onStatus(AsyncLoader.LoadStatus status, int code) {
        int parserResult = 1;

        if (listener != null)
            listener.onShopsParsed(parserResult);
        request = null;
    }

    public void setListener(ShopListListener listener) {
        this.listener = listener;
    }

    public interface ShopListListener {
        void onShopsParsed(int result);
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);

        int parserResult  = result;

        if (listener != null)
            listener.onShopsParsed(parserResult);
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return parseResponse(params);
    }

    /**
     * Decodes the bytes with the platform default charset and starts the background parse;
     * execute() may be called only once per AsyncTask, so one instance handles one reply.
     */
    @Override
    public void onData(byte[] data, int requestCode) {
        response = new String(data);

        AppConstants.logDebug("GetAllShopParser", "responseString " + response);

        request = null;
        execute();
    }

    /** Stores the shops, each mapped to the vendor, which is how the profile lists them. */
    private void storeShops(VendorDatabaseHelper dbHelper, JSONArray shopData, int vendorId) throws JSONException {
        for (int i = 0; i < shopData.length(); i++) {
            JSONObject shopJson = shopData.getJSONObject(i);
            // Insert or update keyed on shopId, chosen by hasShop.
            ShopInfo shop = new ShopInfo(shopJson, 2);

            boolean exists = dbHelper.hasShop(shop.shopId);
            if(exists){
                dbHelper.updateShop(shop);
            }else {
                dbHelper.insertShop(shop);
            }
            // The vendor-shop link is added only when it is missing, so parsing the same reply
            // again adds no duplicate link.
            if (!dbHelper.isShopVendorMapped(vendorId, shop.shopId))
                dbHelper.insertShopVendorMapping(shop.shopId, vendorId);
        }
    }

    /**
     * Maps the server's Status to a result code: 200 stores the data and gives 3, 401 gives 404,
     * and a JSON error or an unlisted status falls through to 2. Status 404 gives -1 in mode 1 but
     * 4 in the other mode, and an empty data object in the profile branch also gives 4.
     */
    protected Integer parseResponse(Void... params) {

        int status;
        JSONObject userObj;

        // mode 1 parses the shop list, any other mode the vendor profile
        if (mode == 1) {
            try {

                VendorDatabaseHelper dbHelper =
                        new VendorDatabaseHelper(context, "vendorappdb.db", null, 1);

                JSONObject rootObj = new JSONObject(response);
                status = rootObj.getInt("Status");
                if (status == 200) {

                    JSONObject dataObj = rootObj.getJSONObject("data");

                    JSONArray shopData = dataObj.getJSONArray("shopdata");

                    AppConstants.logDebug("GetAllShopVendorParser", "data count is " + shopData.length());
                    // The vendor id for the shop links is read from data.vendordata, so a reply
                    // without that object throws and ends in result 2.
                    storeShops(dbHelper, shopData, dataObj.getJSONObject("vendordata").getInt("VendorId"));

                    PreferenceUtils.saveBoolean(context, "shopListScreenActivity", true);

                    return 3;
                }
                else if(status == 404){
                    return -1;
                }
                else if (status == 401){
                    return 404;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }else {
            try {

                JSONObject rootObj = new JSONObject(response);

                status = rootObj.getInt("Status");
                if (status == 200) {

                    JSONObject dataObj = rootObj.getJSONObject("data");

                    // An empty data object writes nothing and returns 4, the same code as a 404
                    // status.
                    if (dataObj.length() == 0){
                        return new Integer(4);
                    }else {

                        VendorDatabaseHelper dbHelper =
                                new VendorDatabaseHelper(context, "vendorappdb.db", null, 1);

                        userObj = dataObj.getJSONObject("vendordata");
                        // The image is saved to preferences before any database write, so a later
                        // JSON error still leaves the new picture stored.
                        PreferenceUtils.saveString(context, "VendorPic", userObj.getString("Image"));

                        // Rating is always passed as 0.0, here and in the detail write below; only
                        // the counts come from the reply.
                        dbHelper.updateVendorRating(userObj.getInt("RatingCount"), userObj.getInt("ReviewCount"), 0.0, userObj.getInt("VendorId"));
                        storeShops(dbHelper, dataObj.getJSONArray("shopdata"), userObj.getInt("VendorId"));

                        String birthday = "NA";
                        SimpleDateFormat serverFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss", Locale.US); ///this is what you receive from server
                        SimpleDateFormat displayFormat = new SimpleDateFormat("dd MMM yyyy", Locale.US); // this is you want to convert it to
                        try {
                            // Converts month/day/year text with a time part into day, short month
                            // name and year; if the text does not match the server pattern,
                            // birthday keeps "NA".
                            birthday = displayFormat.format(serverFormat.parse(userObj.getString("Dob")));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        String streetAddress = userObj.getString("StreetAddress");

                        // Only a bare NA placeholder is normalised to "NA".
                        if (streetAddress.trim().equals("NA"))
                            streetAddress = "NA";

                        // Upsert by VendorId: both calls take the same eleven values, so a change
                        // to one argument list must be made in the other as well.
                        if(dbHelper.hasVendor(userObj.getInt("VendorId"))){
                            dbHelper.updateVendorDetails(
                                    userObj.getInt("VendorId"),
                                    userObj.getString("VendorName"),
                                    0.0,
                                    userObj.getString("Image"),
                                    userObj.getInt("RatingCount"),
                                    userObj.getInt("ReviewCount"),
                                    streetAddress,
                                    userObj.getString("MobileNo"),
                                    userObj.getString("ModifiedDate"),
                                    userObj.getString("Email"),
                                    birthday);
                        }else {
                            dbHelper.insertVendorDetails(
                                    userObj.getInt("VendorId"),
                                    userObj.getString("VendorName"),
                                    0.0,
                                    userObj.getString("Image"),
                                    userObj.getInt("RatingCount"),
                                    userObj.getInt("ReviewCount"),
                                    streetAddress,
                                    userObj.getString("MobileNo"),
                                    userObj.getString("ModifiedDate"),
                                    userObj.getString("Email"),
                                    birthday);
                        }

                        return new Integer(3);
                    }

                }else if (status == 401){
                    return new Integer(404);
                }else if (status == 404) {
                    PreferenceUtils.saveString(context, "VendorPic", "NA");
                    return new Integer(4);
                }

            } catch (JSONException e) {
                AppConstants.logDebug("e", "e " + e);
            }

        }
        return new Integer(2);
    }
}
