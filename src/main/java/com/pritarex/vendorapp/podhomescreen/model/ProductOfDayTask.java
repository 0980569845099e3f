/*
 * Fetches the day's product list from the server or from a saved copy, parses it off the main
 * thread and hands the result to a listener. loadProducts starts the request. onData saves the raw
 * text and runs this AsyncTask, whose doInBackground parses it, and onPostExecute reports a code
 * along with the list. loadFromCache skips the network and parses the last saved text. The codes
 * are 1 for a failed load, 2 for a parse error or no saved text, and 3 for success.
 */
package com.pritarex.vendorapp.podhomescreen.model;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.global.util.AppConstants;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductOfDayTask extends AsyncTask implements AsyncLoader.ResultListener {
    AsyncLoader request;
    String responseJson;
    ArrayList<Product> products;
    Context context;
    private ResultListener listener;

    public ProductOfDayTask(Context _context) {
        context = _context;
    }
    /**
     * Each array element becomes a Product, with today taken from Today and moreImages built from
     * ProductMoreImages. A JSONException stops the loop and gives 2, leaving in products only the
     * entries parsed before it.
     */
    protected Integer parseProducts(Void[] p1) {

        Integer result = null; // parsing error = 2, success = 3
        products = new ArrayList<Product>();
        try {
            JSONArray jsonArray = new JSONArray(responseJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                Product productObj = new Product(jsonObject);
                // Only the exact string "0" gives 0; any other value, such as "1" or "5", gives 1.
                if (jsonObject.getString("Today").equals("0")) {
                    productObj.today = 0;
                }
                else{
                    productObj.today = 1;
                }
                JSONArray moredata = jsonObject.getJSONArray("ProductMoreImages");
                productObj.moreImages = new ArrayList<ProductImage>();
                for (int j = 0; j < moredata.length(); j++) {
                    ProductImage productImgObj = new ProductImage();
                    JSONObject imageJson = moredata.getJSONObject(j);
                    productImgObj.imageUrl = imageJson.getString("ImageURL");
                    productImgObj.androidColor = imageJson.getString("AndroidColor");
                    productObj.moreImages.add(productImgObj);

                }
                products.add(productObj);
            }
            result = 3;
        } catch (JSONException e) {
            e.printStackTrace();
            result = 2; //parsing error
        }
        return result;
    }
    public void loadProducts(){
        // The date is formatted as two-digit month, day and year joined by hyphens, and it ends
        // the request path.
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd-yy");
        String todatate = formatter.format(date);
        request = new AsyncLoader(AsyncLoader.RequestMethod.GET, AsyncLoader.ContentType.TEXT,context);
        // Registering this object sends the loader's status and data callbacks back to this class.
        request.setResultListener(this);
        request.label = "";
        request.loadUrl(AppConstants.productOfTheDayUrl+"ProductsWithCategory/"+todatate);
    }

    /**
     * Every status report, whatever its values, is passed on as code 1 with no product list.
     */
    @Override
    public void onStatus(AsyncLoader.LoadStatus status, int code) {
        // 1 = loading failed
        if (this.listener != null)
            this.listener.onResult(1, null);
    }

    @Override
    public void onProgress(Double progress) {

    }

    public void setListener(ResultListener _listener) {
        this.listener = _listener;
    }

    @Override
    public void onData(byte[] data, int label) {
        // The bytes are decoded with the platform default charset, and the saved copy is what
        // loadFromCache later reads.
        responseJson = new String(data);
        PreferenceUtils.saveString(this.context,"productofdayresponse",responseJson);
        Log.d("responseString", "responstring " + responseJson);
        // execute works only once per AsyncTask instance, so each ProductOfDayTask serves a single
        // load, either from the network or from the cache.
        if (!isCancelled())
            this.execute(new Void[0]);
    }
    public void loadFromCache(){
        responseJson = PreferenceUtils.getString(this.context, "productofdayresponse", "na");
        AppConstants.logDebug("categories", "called :- Called For Second Time");
        // The value "na" means no response has been saved yet; in that case code 2 is reported
        // without running the task.
        if(!responseJson.equals("na")){
            this.execute(new Void[0]);
        }
        else{
            if (this.listener != null)
                this.listener.onResult(2, null);
        }
    }

    /**
     * This runs on the main thread through onPostExecute. It passes the code together with
     * whatever products holds, which may be a partial list after a parse error.
     */
    protected void deliverResult(Integer result) {
        super.onPostExecute(result);
        if (this.listener != null)
            this.listener.onResult(result, products);
    }

    @Override
    protected Object doInBackground(Object[] p1) {
        return parseProducts((Void[])p1);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((Integer)result);
    }

    public interface ResultListener {
        public void onResult(Integer result, ArrayList<Product> products);
    }
}
