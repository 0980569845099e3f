/*
 * Asks the server how many new posts a group has after a given post and reports the number to a
 * listener. requestCount builds a GET URL from the group id, post id and stored user id; onData
 * saves the body and runs the task, whose background step parseCount maps the JSON status to an
 * int that onPostExecute forwards through deliverResult. Counts and status codes share that one
 * int: 404 for an unauthorised reply, 0 for a not-found reply, 2 for other statuses and 1 from
 * onStatus. Each instance handles one request because an AsyncTask executes once.
 */
package com.pritarex.vendorapp.intercompostscreen.model;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.global.util.AppConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class PostCountTask extends AsyncTask<Void, Integer, Integer> implements AsyncLoader.ResultListener {

    /**
     * Set in onData and read on the background thread by parseCount.
     */
    String responseText;
    private PostCountListener listener;
    AsyncLoader request;
    private int postCount = 0;
    Context context;

    public PostCountTask(Context context){
        this.context = context;
    }

    public interface PostCountListener {
        void onCountLoaded(int count);
    }

    protected Integer parseCount(Void... voids) {
        try {

            JSONObject jsonObject = new JSONObject(responseText);
            final int status = jsonObject.getInt("Status");

            if (status == 200) {
                // For a 200 reply the "data" field itself is the count.
                return jsonObject.getInt("data");
            } else if (status == 401) {

                // an unauthorised response is reported to the listener as 404
                return (new Integer(404));

            } else if (status == 404) {
                // A not-found reply is delivered as a count of zero.
                return (new Integer(0));
            }
        } catch (JSONException e) {
            AppConstants.logDebug("GetPostCount e", "e " + e);
            // Cancelling makes AsyncTask call onCancelled instead of onPostExecute, so for
            // malformed JSON the listener hears nothing and the 2 returned below is discarded.
            cancel(true);
        }
        // Reached for any status other than 200, 401 and 404.
        return (new Integer(2));
    }

    public void requestCount(int intercomGroupId, int commentId) {
        request = new AsyncLoader(AsyncLoader.RequestMethod.GET, AsyncLoader.ContentType.TEXT, context);
        request.setResultListener(this);

        request.requestBody = "";

        // Missing stored user id gives -1; e.g. group 5, post 9, user 12 gives
        // "CountOfNewIntercomPosts?GroupdId=5&PostId=9&UserId=12".
        String url = AppConstants.apiBaseUrl + "CountOfNewIntercomPosts?GroupdId=" + intercomGroupId + "&" + "PostId=" + commentId + "&" + "UserId=" + PreferenceUtils.getInt(context, "userID", -1);

        request.label = "";
        request.loadUrl(url);
    }

    @Override
    public void onStatus(AsyncLoader.LoadStatus status, int responseCode) {
        if (listener != null) {
            // A load failure reaches the listener as a count of 1, with no way to tell it from a
            // real count of one.
            listener.onCountLoaded(1);
        }
        request = null;
    }

    @Override
    public void onProgress(Double progress) {
    }

    public void setListener(PostCountListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPostExecute(Integer result) {
        deliverResult(result);
    }

    protected void deliverResult(Integer result) {
        super.onPostExecute(result);
        if (listener != null) {
            listener.onCountLoaded(result);
        }

    }

    @Override
    public void onData(byte[] data, int dataLength) {
        responseText = new String(data);
        AppConstants.logDebug("getPostCount", "responseString " + responseText);
        request = null;
        // Runs parseCount in the background; a second onData on this instance would throw because
        // the task can only run once.
        execute();
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        return parseCount(voids);
    }

}
