/*
 * Sends a shop's chosen category ids and names to the AddCategory endpoint and, when the reply
 * arrives, stores the categories it returns. requestAddCategory builds the JSON body, records
 * shopId and posts the body through an AsyncLoader that calls back into this object. onData keeps
 * the reply text and starts the AsyncTask, whose doInBackground parses it off the main thread. The
 * integer result reaches the listener through onPostExecute, or through onCancelled when parsing
 * fails, while onStatus passes 1. Since an AsyncTask can run only once, each instance serves one
 * request.
 */
package com.pritarex.vendorapp.categories.data;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddCategoryTask extends AsyncTask<Void, Double, Integer> implements AsyncLoader.ResultListener {


    /**
     * Set by onData just before execute(), and doInBackground parses it, so the task is meant to
     * be started only from onData.
     */
    String responseText;

    private AddCategoryListener listener;
    AsyncLoader request;
    Context context;
    /**
     * Parsed from shopIdStr in requestAddCategory and read later in doInBackground to pick the
     * matching entry from the reply, so requestAddCategory must run first on the same instance.
     */
    private int shopId;


    public AddCategoryTask(Context context) {

        this.context = context;
    }

    public void setListener(AddCategoryListener listener) {

        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(Void... params) {

        try {


            JSONObject jobject = new JSONObject(responseText);

            int statusCode = jobject.getInt("Status");


            // Results are 3 when the reply lists this shop and its categories were written, 4 when
            // the status is 200 but no entry matches shopId, 404 for status 401, and 2 for any
            // other status.
            if (statusCode == 200) {

                JSONArray jsonArray = jobject.getJSONArray("data");

                VendorDatabaseHelper db = new VendorDatabaseHelper(context, "vendorappdb.db", null, 1);
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject dataObject =jsonArray.getJSONObject(i);

                      int shopIs = dataObject.getInt("ShopId");
                      // Only the first entry whose ShopId equals shopId is used, because this
                      // branch returns, so later entries are never read.
                      if (shopIs == shopId) {
                          db.deleteCategories(shopId);
                          JSONArray categoryArray = dataObject.getJSONArray("categories");
                          for (int j = 0; j < categoryArray.length(); j++) {

                              JSONObject categoryObject = categoryArray.getJSONObject(j);

                              int categoryId = categoryObject.getInt("CategoryId");
                              String categoryName = categoryObject.getString("CategoryName");
                              // getString also returns a JSON number as text, so this parses the
                              // same whether the server sends 7 or "7". A non-numeric value throws
                              // NumberFormatException, which the JSONException handler below does
                              // not catch.
                              String bCatNameStr = categoryObject.getString("BusinessCategoryId");
                              int bCatId = Integer.parseInt(bCatNameStr);
                              String bCategory = categoryObject.getString("BusinessCategoryName");

                              db.insertCategory(categoryId, categoryName, shopId,bCatId,bCategory);
                              CategoryDbHelper db2 = new CategoryDbHelper(context,"categorydb.db",null,1);

                              String bCategoyIdStr = categoryObject.getString("BusinessCategoryId");
                              int bCategoyId = Integer.parseInt(bCategoyIdStr);
                              String bCategoyName = categoryObject.getString("BusinessCategoryName");
                              // Category has no key column, so this check keeps one row per
                              // CategoryId: a known id is updated in place and a new one is
                              // inserted.
                              if (db2.existsCategory(categoryObject.getInt("CategoryId"))) {
                                  db2.updateCategory(categoryObject.getInt("CategoryId"),categoryObject.getString("CategoryName"),bCategoyId,bCategoyName);
                              } else {
                                  db2.insertCategory(categoryObject.getInt("CategoryId"),categoryObject.getString("CategoryName"),bCategoyId,bCategoyName);
                              }
                          }
                          return 3;
                      }

                }
                return 4;
            } else if (statusCode == 401) {
                return 404;
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // Once the task is cancelled, AsyncTask calls onCancelled instead of onPostExecute, so
            // a malformed reply reaches the listener as 2 from there.
            cancel(true);
        }


        return 2;
    }

    public void requestAddCategory(String shopIdStr,ArrayList<String> categoryList, ArrayList<String> businessCategoryList) {


        request = new AsyncLoader(AsyncLoader.RequestMethod.POST_HEADER, AsyncLoader.ContentType.TEXT, context);

        request.setResultListener(this);

        JSONObject param = new JSONObject();
        JSONObject shopDetObj = new JSONObject();
        try {

            // A non-numeric shopIdStr throws NumberFormatException, which is not a JSONException,
            // so it leaves this method before loadUrl is called.
            shopId = Integer.parseInt(shopIdStr);
            param.accumulate("UserId", PreferenceUtils.getInt2(context, "userID", -1));
            param.accumulate("ImeiNo",AppConstants.deviceId(context));

            shopDetObj.accumulate("ShopId",Integer.valueOf(shopIdStr));

            JSONArray categoryIds = new JSONArray();
            JSONArray categoryNames = new JSONArray();

            // Each id string becomes a JSON number, so ids ["5","12"] give [5,12]. A non-numeric
            // entry throws NumberFormatException out of the method.
            for(int i = 0; i < categoryList.size(); i++){
                String catId = categoryList.get(i);
                int categoryId = Integer.valueOf(catId);
                categoryIds.put(categoryId);
            }

            for(int i = 0; i < businessCategoryList.size(); i++){
                String categoryName = businessCategoryList.get(i);

                categoryNames.put(categoryName);
            }


            shopDetObj.accumulate("Ids",categoryIds);
            // The new tags' names, which have no id yet.
            shopDetObj.accumulate("Names",categoryNames);

            // The body has the shape
            // {"UserId":…,"ImeiNo":…,"shopcategories":{"ShopId":…,"Ids":[…],"Names":[…]}}.
            // accumulate stores plain values here because each key is set only once; a repeated
            // key would turn into an array.
            param.accumulate("shopcategories", shopDetObj);


        } catch (JSONException e) {

            e.printStackTrace();
        }

        String jsonString = param.toString();
        AppConstants.logDebug("AddCategoryParser", "jsonString " + jsonString);

        request.requestBody = jsonString;
        request.label = "";
        request.loadUrl(AppConstants.apiBaseUrl + "AddCategory");
    }



    /**
     * Passes 1 to the listener and drops the loader. This path does not start the task.
     */
    @Override
    public void onStatus(AsyncLoader.LoadStatus status, int counter) {
        if (listener != null) {
            listener.onAddCategoryResult(1);
        }

        this.request = null;
    }

    @Override
    public void onProgress(Double progress) {

    }

    @Override
    public void onData(byte[] data, int offset) {
        // new String(data) decodes the reply with the platform default charset.
        this.responseText = new String(data);
        AppConstants.logDebug("AddCategoryParser", "responseString " + responseText);
        request = null;
        // Runs doInBackground on a background thread. A second call on the same instance throws
        // IllegalStateException.
        execute();
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();


        if (listener != null) {
            listener.onAddCategoryResult(2);
        }
    }




    /**
     * Called from onPostExecute on the main thread to hand the code from doInBackground to the
     * listener.
     */
    protected void deliverResult(Integer result) {

        super.onPostExecute(result);

        if (listener != null) {
            listener.onAddCategoryResult(result);
        }

    }

    @Override
    protected void onPostExecute(Integer integer) {
        deliverResult(integer);
    }

    /**
     * Receives 1 from onStatus, 2 from onCancelled, or the code returned by doInBackground (2, 3,
     * 4 or 404).
     */
    public static interface AddCategoryListener {


        void onAddCategoryResult(int resultType);

    }


}
