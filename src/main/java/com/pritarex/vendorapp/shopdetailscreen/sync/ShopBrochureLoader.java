/*
 * Fetches a shop's brochure list from the API and mirrors it into the local database and file
 * store. fetchBrochures starts a GET through AsyncLoader with this object as its listener. onData
 * keeps the reply text and calls execute, so parseResponse runs in doInBackground off the main
 * thread, and its code reaches the BrochureListener through onPostExecute and handleResult. A
 * failed load goes through onStatus instead and reports 1. An AsyncTask runs only once, so each
 * instance can handle only one delivered reply.
 */
package com.pritarex.vendorapp.shopdetailscreen.sync;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.addbrochurescreen.brochure.Brochure;
import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.FileStore;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopBrochureLoader extends AsyncTask<Void,Integer,Integer> implements AsyncLoader.ResultListener
{
    private BrochureListener listener;
    AsyncLoader request;
    Context context;
    String response;
    ArrayList<Brochure> brochures;
    VendorDatabaseHelper db;


    /**
     * Codes passed to onResult are 3 on status 200, 5 on status 404, 404 on status 401, 1 from
     * onStatus, and 2 when the JSON can't be parsed or the status is anything else.
     */
    public static final Integer RESULT_OK = 3;
    public static final Integer RESULT_NOT_FOUND = 5;

    public ShopBrochureLoader(Context context)
    {
        super();
        this.context = context;
    }

    protected Integer parseResponse(Void... nothing)
    {
        // A JSONException anywhere below leaves 2, even when the rating or some brochures were
        // already written to the database.
        int result = 2;

        try
        {
            JSONObject object=new JSONObject(response);
            // The status is compared as text below, so only the exact strings "200", "404" and
            // "401" match a branch.
            String status=object.getString("Status");

            brochures = new ArrayList<Brochure>();

            if(status.equals("200"))
            {
                FileStore fileStore = new FileStore(context);
                db = new VendorDatabaseHelper(context,"vendorappdb.db", null, 1);

                JSONObject dataObject=object.getJSONObject("data");

                int ratingCount = dataObject.getInt("RatingCount");
                int reviewCount = dataObject.getInt("ReviewCount");
                double ratingValue = dataObject.getDouble("ShopRating");
                int shopID = dataObject.getInt("ShopId");

                // The rating totals are stored before any brochure entry is read, so they stay
                // saved even if a later entry is malformed.
                db.updateShopRating(ratingCount,reviewCount,ratingValue,shopID);

                int shopId = dataObject.getInt("ShopId");
                JSONArray imagearray = dataObject.getJSONArray("BrochureImages");

                for(int ii = 0; ii<imagearray.length(); ii++)
                {
                    JSONObject imageObj = imagearray.getJSONObject(ii);
                    String image = imageObj.getString("Image");

                    // "na" or a blank value means the entry has no image
                    if (!image.equals("na") && !image.trim().equals(""))
                    {
                        Brochure brochure = new Brochure();

                        brochure.imageId = imageObj.getInt("ImageId");
                        brochure.shopId = shopId;
                        brochure.image = imageObj.getString("Image");
                        brochure.modifiedDate = imageObj.getString("ModifiedDate");

                        // If a row for this imageId already exists it is updated; otherwise a new
                        // row is inserted.
                        if(db.brochureExists(brochure.imageId))
                        {
                            AppConstants.logDebug("customerAppDB", "update");
                            db.updateBrochure(brochure.shopId, brochure.imageId, brochure.image, brochure.modifiedDate);
                        }
                        else
                        {
                            AppConstants.logDebug("customerAppDB", "insert");
                            db.insertBrochure(brochure.shopId, brochure.imageId, brochure.image, brochure.modifiedDate);
                        }

                        // Records each brochure's modifiedDate under a key built from the shop and
                        // image ids; for shop 7 and image 12 the key is "shop_7_brochure_12".
                        fileStore.putString("shop_" + brochure.shopId + "_brochure_" + brochure.imageId, brochure.modifiedDate);
                        brochures.add(brochure);
                    }
                }

                result = RESULT_OK;
            }
            else if (status.equals("404"))
            {
                result = RESULT_NOT_FOUND;
            }
            else if(status.equals("401"))
            {
                // unauthorized is reported to the listener as 404
                result=404;
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return result;
    }

    public void fetchBrochures(int shopId)
    {
        request = new AsyncLoader(AsyncLoader.RequestMethod.GET, AsyncLoader.ContentType.TEXT, context);
        request.setResultListener(this);
        request.requestBody = "";
        request.label = "";
        request.loadUrl(AppConstants.apiBaseUrl + "ShopBrochure?ShopId="+shopId);
    }

    @Override
    public void onProgress(Double progress){}

    @Override
    public void onStatus(AsyncLoader.LoadStatus status, int errorCode)
    {
        if(listener!=null)
        {
            // Any status callback, whatever its status and errorCode, is reported as result 1, and
            // no reply is parsed on this path.
            listener.onResult(1);
        }
        request = null;
    }
    protected void handleResult(Integer result)
    {
        super.onPostExecute(result);
        if(listener!=null)
            listener.onResult(result);
    }
    public void setListener(BrochureListener listener)
    {
        this.listener = listener;
    }
    protected Integer doInBackground(Void... nothing)
    {
        return parseResponse(nothing);
    }
    @Override
    protected void onPostExecute(Integer result)
    {
        handleResult(result);
    }
    @Override
    public void onData(byte[] data, int size)
    {
        // Decoded with the platform default charset; size is not used, so the whole array becomes
        // the reply.
        String responseString = new String(data);
        AppConstants.logDebug("AddBrochureParser", "responseString "+responseString);
        response  = responseString;
        request = null;
        // Must run after response is set, because the background parse reads it; a second call on
        // the same instance throws IllegalStateException.
        execute();
    }

    public interface BrochureListener{
        void onResult(int result);
    }

}
