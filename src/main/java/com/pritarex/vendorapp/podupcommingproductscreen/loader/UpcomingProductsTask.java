/*
 * Loads the upcoming products from the LastDeals endpoint and turns them into Product objects with
 * their extra images. requestProducts issues a GET through AsyncLoader. onData executes this
 * AsyncTask so the JSON is parsed in doInBackground, and onPostExecute hands the status and list
 * to the Callback. Loader status reports and cancellation both deliver a null list, with codes 1
 * and 2.
 */
package com.pritarex.vendorapp.podupcommingproductscreen.loader;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.podhomescreen.model.Product;
import com.pritarex.vendorapp.podhomescreen.model.ProductImage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpcomingProductsTask extends AsyncTask<Void, Void, Integer> implements AsyncLoader.ResultListener {
    public interface Callback {
        // status == 1 -> Error loading from network
        // status == 2 -> Error parsing result from network, or task cancelled
        // status == 3 -> Successful
        public void onResult(int status, ArrayList<Product> productsList);
    }

    private Callback listener;
    Context  context;
    AsyncLoader request;
    String responseBody;
    /**
     * Rebuilt by each parse and read in onPostExecute after doInBackground has filled it.
     */
    ArrayList<Product> products;

    public UpcomingProductsTask(Context context) {
        this.context =context;
    }

    @Override
    public void onProgress(Double percent) {

    }

    protected Integer parseResponse(Void... params) {
        // A JSONException part way through leaves the products read before the failing element in
        // this list, and that partial list is still passed with status 2. For example, if the
        // third element lacks "MRP", the callback gets status 2 and a list of two products.
        products=new ArrayList<>();
        Integer status;
        try {
            JSONArray array = new JSONArray(responseBody);
            for(int i = 0; i < array.length(); i++){

                JSONObject eachJson=array.getJSONObject(i);
                Product product=new Product();
                product.categoryId=eachJson.getString("CategoryId");
                product.categoryName=eachJson.getString("CategoryName");
                product.androidColor=eachJson.getString("AndroidColor");
                product.description=eachJson.getString("Description");
                product.mrp=eachJson.getString("MRP");
                product.offerPrice=eachJson.getString("OfferPrice");
                product.productId=eachJson.getString("ProductId");
                product.productImage=eachJson.getString("ProductImage");
                product.productName=eachJson.getString("ProductName");

                // A product without a "ProductMoreImages" array fails the whole parse; an empty
                // array gives an empty moreImages list.
                JSONArray array_2=eachJson.getJSONArray("ProductMoreImages");
                product.moreImages=new ArrayList<>();
                for (int i2=0;i2<array_2.length();i2++)
                {
                    ProductImage productImage=new ProductImage();
                    JSONObject json2=array_2.getJSONObject(i2);
                    productImage.imageUrl =json2.getString("ImageURL");
                    productImage.androidColor= json2.getString("AndroidColor");
                    product.moreImages.add(productImage);
                }
                products.add (product);
            }
            status = new Integer(3);
        } catch (JSONException e) {
            e.printStackTrace();
            status = new Integer(2);
        }

        return status;
    }

    public void requestProducts()
    {
        // Unlike the POST tasks, this GET request sends no body, only the endpoint path.
        request = new AsyncLoader(
                AsyncLoader.RequestMethod.GET,
                AsyncLoader.ContentType.TEXT, context
        );
        request.setResultListener(this);
        request.label = "";
        request.loadUrl(AppConstants.productOfTheDayUrl + "LastDeals");
    }

    @Override
    public void onStatus(AsyncLoader.LoadStatus status, int code) {
        if (listener != null)
            listener.onResult(1, null);
    }

    public void setCallback(Callback callback) {
        listener = callback;
    }

    protected void handleResult(Integer result) {
        super.onPostExecute(result);
        if (listener != null) {
            // The Integer result is unboxed to the int parameter and is 2 or 3 here. The same
            // products list is passed in both cases.
            listener.onResult(result, products);
        }
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return parseResponse(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        handleResult(result);
    }

    @Override
    public void onData(byte[] data, int code) {

        responseBody = new String(data);
        if (!isCancelled()) {
            execute();
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (listener != null)
            listener.onResult(2, null);
    }

}
