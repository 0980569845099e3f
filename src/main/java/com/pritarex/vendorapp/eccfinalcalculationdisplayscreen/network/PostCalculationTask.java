/*
 * Posts one calculation to the server's saveAfnMfn endpoint and turns the reply into a numeric
 * status for CalculationCallback. startPost builds the JSON body from CalcParams and hands it to
 * AsyncLoader. When the reply bytes arrive, onData stores them and executes this AsyncTask, so
 * parseStatus runs off the main thread and onPostExecute delivers the code. setCallback must be
 * called before startPost for build failures and results to be reported. Since an AsyncTask
 * executes only once, each instance serves a single post.
 */
package com.pritarex.vendorapp.eccfinalcalculationdisplayscreen.network;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.eccstartscreen.data.CalcParams;
import com.pritarex.vendorapp.global.util.AppConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class PostCalculationTask extends AsyncTask implements AsyncLoader.ResultListener{

    Context context;
    AsyncLoader request;
    String responseBody;
    private CalculationCallback callback;

    public PostCalculationTask(Context context)
    {
        this.context = context;
    }

    @Override
    public void onData(byte[] data, int size) {
        // Decodes the whole array with the platform default charset; size is not consulted.
        responseBody = new String(data);
        AppConstants.logDebug("PostUserCalculation","responseString "+responseBody);
        // A task cancelled by its owner skips parsing, so no result reaches the callback.
        if (isCancelled()) {
            cancel(true);
        }
        else
        {
            execute(new Void[0]);
        }
    }

    @Override
    public void onProgress(Double progress) {
    }

    @Override
    public void onStatus(AsyncLoader.LoadStatus status, int size) {


        // Every status report becomes 1, whatever LoadStatus or size it carries.
        if(callback!= null)
        {
            callback.onResult(1);
        }

    }

    @Override
    protected Object doInBackground(Object[] params) {
        return parseStatus((Void[]) params);
    }

    // 3: saved, 4: rejected by server, 2: response could not be parsed
    protected Integer parseStatus(Void... voids) {


        try {
            JSONObject json = new JSONObject(responseBody);

            // A body of {"statusId":200} yields 3 and {"statusId":500} yields 4; a missing
            // statusId makes getInt throw, which also gives 2.
            if(json.getInt("statusId") == 200)
            {
                return new Integer(3);
            }
            else
                return new Integer(4);
        } catch (JSONException e) {
            e.printStackTrace();
            return new Integer(2);
        }

    }

    @Override
    protected void onPostExecute(Object o) {
        notifyResult((Integer)o);
    }

    /**
     * Passes 2, 3 and 4 through unchanged and maps any other value to 5; nothing is sent when no
     * callback is set.
     */
    protected void notifyResult(Integer result) {
        super.onPostExecute(result);
        if(callback!= null) {
            if (result == 2) {
                callback.onResult(2);
            }else
            if (result == 4) {
                callback.onResult(4);
            }else
            if (result == 3) {
                callback.onResult(3);
            }else
            {
                callback.onResult(5);
            }


        }
    }

    public void setCallback(CalculationCallback callback) {
        this.callback = callback;
    }

    public interface CalculationCallback
    {
        public void onResult(int status);
    }

    public void startPost(CalcParams calcParams)
    {
        request = new AsyncLoader(AsyncLoader.RequestMethod.POST_HEADER_NO_SEC,AsyncLoader.ContentType.TEXT,context);
        request.setResultListener(this);
            JSONObject dataObject = new JSONObject();

        try {

            AppConstants.logDebug("userid",""+PreferenceUtils.getInt2(context, "ECCuserID",0));
            // userId falls back to 0 when no ECCuserID preference is saved.
            dataObject.accumulate("userId",PreferenceUtils.getInt2(context, "ECCuserID",0));
            // On a fresh object accumulate acts like put. The keys pair fields the same way the
            // display screen does, for example taxRate as closing fees and quantity as categoryId.
            dataObject.accumulate("type",calcParams.note);
            dataObject.accumulate("productName",calcParams.name);
            dataObject.accumulate("productBasePrice",calcParams.unitPrice);
            dataObject.accumulate("productShippingCharge",calcParams.shippingCost);
            dataObject.accumulate("productReferralFees",calcParams.packagingCost);
            dataObject.accumulate("productClosingFees",calcParams.taxRate);
            dataObject.accumulate("productPickPackFees",calcParams.handlingFee);
            dataObject.accumulate("productWeightHandlingFees",calcParams.insuranceCost);
            dataObject.accumulate("productShippingfees",calcParams.discount);
            dataObject.accumulate("productFactoringRatio1",calcParams.storageFee);
            dataObject.accumulate("productFactoringRatio2",calcParams.serviceFee);
            dataObject.accumulate("productServiceTax",calcParams.marketingCost);
            dataObject.accumulate("productVatCost",calcParams.platformFee);
            dataObject.accumulate("categoryId",calcParams.quantity);
            dataObject.accumulate("productTotalInhandAmazon",calcParams.miscCost);
            dataObject.accumulate("productTotalCostPackagingFees",calcParams.totalCost);
            dataObject.accumulate("productTotalProfitLoss",calcParams.netAmount);






        } catch (JSONException e) {
            // A NaN or infinite amount makes accumulate throw; the incomplete object is not sent
            // and the failure is reported as 2.
            e.printStackTrace();
            if(callback!= null)
            {
                callback.onResult(2);
            }
            return;
        }

        String jsonString = dataObject.toString();
        AppConstants.logDebug("PostUserCalculation", "jsonString " + jsonString);

        request.requestBody = jsonString;
        request.label="";
        // The reply comes back through onData, or through onStatus when the loader reports a load
        // status.
        request.loadUrl(AppConstants.amazonCalculatorUrl+"saveAfnMfn");




    }


}
