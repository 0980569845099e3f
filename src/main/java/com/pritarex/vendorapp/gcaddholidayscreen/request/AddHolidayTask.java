/*
 * Sends one new holiday to the AddFestival endpoint and reports the outcome through
 * HolidayResultListener. addHoliday builds a JSON body and starts an AsyncLoader POST. onData
 * keeps the response text and runs this AsyncTask: the background step maps the server Status to a
 * code, and the main-thread step passes that code and any parsed Holiday to the listener. onStatus
 * reports code 1 with no holiday instead. Because execute may run only once, each instance serves
 * a single request.
 */
package com.pritarex.vendorapp.gcaddholidayscreen.request;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.gcglobalsettingscreen.data.Holiday;
import com.pritarex.vendorapp.global.util.AppConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class AddHolidayTask extends AsyncTask implements AsyncLoader.ResultListener {

    AsyncLoader request;
    String responseString;
    Holiday result = null;
    Context context;

    private HolidayResultListener listener;
    public AddHolidayTask(Context context){
        this.context = context;
    }

    /**
     * Status 200 gives 3 and builds result from the data object, 404 gives -1, and 401 gives 404.
     * Any other status, or any JSONException such as a missing Status or data key, gives 2.
     */
    protected Integer parseResponse(Void... voids) {

        // parse and cache
        try{
            JSONObject json = new JSONObject(responseString);
            int status = json.getInt("Status");
            if(status == 200){
                JSONObject resultJson = json.getJSONObject("data");
                result = new Holiday(resultJson);
                return 3;
            } else if(status == 404) {
                return -1;
            } else if(status == 401){
                return 404;
            }

        }catch (JSONException e){
            e.printStackTrace();
        }
        return 2;
    }

    @Override
    public void onProgress(Double aDouble) {

    }

    @Override
    public void onStatus(AsyncLoader.LoadStatus loadStatus, int i) {
        if(listener != null) {
            listener.onHolidayResult(1, null);
        }
        request = null;
    }

    // delivers final result
    protected void deliverResult(Integer response_code) {
        super.onPostExecute(response_code);
        if(listener != null) {
            listener.onHolidayResult(response_code, result);
        }
    }

    // initiate process, listeners attachment
    public void addHoliday(String holiday, String holidayDate, int year) {
        // The body holds Holiday, HolidayDate and Year. A JSON failure is only printed, and
        // whatever was added before it is still sent.
        request = new AsyncLoader(AsyncLoader.RequestMethod.POST_HEADER, AsyncLoader.ContentType.TEXT, context);
        request.setResultListener(this);
        JSONObject json = new JSONObject();
        try {
            json.accumulate("Holiday", holiday);
            json.accumulate("HolidayDate", holidayDate);
            json.accumulate("Year", year);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonString = json.toString();
        AppConstants.logDebug("AddFestival", "jsonString "+ jsonString);
        request.requestBody = jsonString;
        request.label = "";
        request.loadUrl(AppConstants.apiBaseUrl + "AddFestival");
    }

    // read from stream and cache result
    @Override
    public void onData(byte[] data, int requestCode) {
        // Decoded with the platform default charset. execute then runs parseResponse off the main
        // thread.
        responseString = new String(data);
        AppConstants.logDebug("AddFestival", "responseString "+ responseString);
        request = null;
        // parse response
        execute(new Void[0]);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // execute is given a Void[], so this cast holds.
        return parseResponse((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object integer) {
        deliverResult((Integer) integer);
    }

    public void setListener(HolidayResultListener listener) {
        this.listener = listener;
    }

    public interface HolidayResultListener{
        public void onHolidayResult(Integer status, Holiday holiday);
    }
}
