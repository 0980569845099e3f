/*
 * Asks the server whether the current user has rated this app version and reports the outcome as
 * an integer code through AppRatingCallback. requestAppRating sends a GET through AsyncLoader;
 * when the response arrives, onData stores the body and starts this AsyncTask, which parses the
 * body in the background and hands the code to the callback on the main thread. A load failure
 * reported through onStatus gives code 1 without running the task. Because an AsyncTask can be
 * executed only once, each instance handles a single response.
 */
package com.pritarex.vendorapp.global.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.PreferenceUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AppRatingTask extends AsyncTask implements AsyncLoader.ResultListener {


    public interface AppRatingCallback {
        void onRatingResult(int result);
    }

    private AppRatingCallback callback;

    String responseBody;
    AsyncLoader apiRequest;

    Context context;

    public AppRatingTask(Context context) {
        this.context = context;
    }

    /**
     * Returns 5 when Status is 200, after saving the boolean in data under isAppRatedForVersion;
     * returns 404 when Status is 401, and 2 for any other status. A parse failure cancels the
     * task, so onCancelled reports 2 in place of onPostExecute.
     */
    protected Integer parseRatingResponse(Void... voids){
        try {
            JSONObject jsonObject = new JSONObject(responseBody);
            int status = jsonObject.getInt("Status");
            if (status == 200) {
                boolean contents = jsonObject.getBoolean("data");
                PreferenceUtils.saveBoolean(context, "isAppRatedForVersion", contents);
                return new Integer(5);
            }
            if (status == 401) {
                return new Integer(404);
            }

        } catch (JSONException e) {
            this.cancel(true);
        }

        return new Integer(2);
    }

    public void requestAppRating() {

        try {
            apiRequest = new AsyncLoader(AsyncLoader.RequestMethod.GET, AsyncLoader.ContentType.TEXT, context);
            apiRequest.setResultListener(this);

            apiRequest.requestBody = "";
            apiRequest.label = "";

            // The user id falls back to -1 when none is saved, and the version is the installed
            // package's versionName; both go into the query string. If the package lookup fails,
            // the stack trace is printed, no request is sent and the callback is never called.
            int userId = PreferenceUtils.getInt2(context, "userID", -1);
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            String version = info.versionName;

            String Url = AppConstants.apiBaseUrl + "IsAppRated?UserId="+userId+"&UserTypeId=1&OsType=A&Version="+version;
            apiRequest.loadUrl(Url);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onData(byte[] data, int requestId) {
        responseBody = new String(data);
        AppConstants.logDebug("GetAppRatingParser", "responseString " + responseBody);
        apiRequest = null;
        // Starting the task here moves parsing off the callback; a second response on the same
        // instance would make execute throw, because an AsyncTask can run only once.
        this.execute(new Void[0]);
    }

    @Override
    public void onProgress(Double progress) {

    }

    @Override
    public void onStatus(AsyncLoader.LoadStatus status, int errorCode) {
        // Every load failure reports code 1, whatever the status or error code was.
        if (callback != null) {
            callback.onRatingResult(1);
        }
        apiRequest = null;
    }

    protected void deliverResult(Integer result) {

        super.onPostExecute(result);

        int asyncStatus = result.intValue();

        if (callback != null) {
            callback.onRatingResult(asyncStatus);
        }
    }

    @Override
    protected Object doInBackground(Object[] voids) {
        return parseRatingResponse((Void[])voids);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((Integer)result);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();

        if (callback != null) {
            callback.onRatingResult(2);
        }
    }

    /**
     * Must be set before the response arrives; with no callback the result is worked out but not
     * reported.
     */
    public void setCallback(AppRatingCallback callback) {
        this.callback = callback;
    }
}
