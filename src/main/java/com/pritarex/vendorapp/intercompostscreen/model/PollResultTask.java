/*
 * Fetches one poll's answers over HTTP, parses them on an AsyncTask background thread and hands
 * the answers plus the users who have not replied to a listener. requestPollResult starts the GET,
 * onData stores the body and calls execute(), doInBackground runs parsePollResult, and
 * onPostExecute passes the list to deliverResult, which picks onPollResult or onPollFailed. A
 * transport callback in onStatus reports failure code 1 straight away and never runs the task. An
 * AsyncTask can be executed only once, so each instance serves a single request, and the listener
 * must be set before the response arrives or the outcome is dropped.
 */
package com.pritarex.vendorapp.intercompostscreen.model;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.global.util.AppConstants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PollResultTask extends AsyncTask<Void, Integer, ArrayList<PollPost>> implements AsyncLoader.ResultListener {
   public interface PollResultListener {
        void onPollResult(ArrayList<PollPost> pollResults, ArrayList<NotRepliedUser> noReply);

        void onPollFailed(int failedReason);
    }

    /**
     * Filled on the background thread by parsePollResult and read on the main thread by
     * deliverResult; it is never cleared, so entries only accumulate.
     */
    ArrayList<NotRepliedUser> noReplyUsers = new ArrayList<>();
    private PollResultListener listener;
    private String responseText;
    private AsyncLoader request;

    private Context context;

    public PollResultTask(Context context) {
        this.context = context;
    }

    /**
     * Answers are returned from this method. Non-repliers are collected in noReplyUsers, which
     * deliverResult passes along with them. A non-200 status gives two empty lists. On malformed
     * JSON null is returned, and deliverResult calls onPollFailed(2).
     */
    protected ArrayList<PollPost> parsePollResult(Void... voids) {

        ArrayList<PollPost> pollPosts = new ArrayList<PollPost>();

        try {
            JSONObject jsonObject = new JSONObject(responseText);
            // A missing or non-numeric "Status" throws JSONException here, which turns the whole
            // result into null.
            final int status = jsonObject.getInt("Status");

            // Any other status skips parsing entirely, so the listener gets an empty answer list
            // and an empty noReplyUsers.
            if (status == 200) {

                JSONObject dataObject = jsonObject.getJSONObject("data");

                if (dataObject.getJSONArray("result").length() > 0) {
                    JSONArray dataArray = dataObject.getJSONArray("result");
                    for (int i = 0; i < dataArray.length(); i++) {

                        JSONObject obj = dataArray.getJSONObject(i);

                        // Every key is read with a throwing getter, so one answer missing a field
                        // aborts the parse and discards the answers already collected.
                        PollPost poll = new PollPost(obj.getInt("Id"),obj.getInt("UserId"),obj.getInt("OptionId"),obj.getInt("Value"),obj.getString("UserName"),obj.getString("Text"),obj.getString("CreatedDate"));
                        pollPosts.add(poll);

                    }

                }
                // "noReply" is required even when "result" is empty; without it the task fails.
                JSONArray noReplyArray = dataObject.getJSONArray("noReply");
                for (int i = 0; i < noReplyArray.length(); i++) {
                    JSONObject noReplyObject = noReplyArray.getJSONObject(i);
                    NotRepliedUser notRepliedUser = new NotRepliedUser();
                    notRepliedUser.userId = noReplyObject.getInt("UserId");
                    notRepliedUser.name = noReplyObject.getString("UserName");

                    noReplyUsers.add(notRepliedUser);


                }

            }

        } catch (JSONException e) {
            // Null is the signal deliverResult turns into onPollFailed(2); non-repliers added
            // before the failure stay in noReplyUsers.
            pollPosts = null;
        }

        return pollPosts;
    }

    public void requestPollResult(int pollId) {
        // This task registers itself as the loader's listener, so the response comes back through
        // onStatus or onData below.
        request = new AsyncLoader(AsyncLoader.RequestMethod.GET, AsyncLoader.ContentType.TEXT, context);
        request.setResultListener(this);


        // The id is appended as a plain query value, e.g. pollId 17 gives "ViewPollResult?id=17"
        // after the base URL.
        String url = AppConstants.apiBaseUrl + "ViewPollResult?id=" + pollId;

        request.loadUrl(url);
    }

    @Override
    public void onStatus(AsyncLoader.LoadStatus status, int responseCode) {
        if (listener != null) {
            listener.onPollFailed(1);
        }
        request = null;
    }

    @Override
    public void onProgress(Double progress) {

    }

    @Override
    public void onData(byte[] data, int dataLength) {
        // The whole byte array is decoded with the platform default charset.
        responseText = new String(data);
        AppConstants.logDebug("getSinglePollResult", "responseString " + responseText);
        request = null;
        // Starts the background parse; calling this a second time on the same instance would
        // throw, since an AsyncTask runs once.
        execute();
    }

    public void setListener(PollResultListener listener) {
        this.listener = listener;
    }

    @Override
    protected ArrayList<PollPost> doInBackground(Void... params) {
        return parsePollResult(params);
    }

    @Override
    protected void onPostExecute(ArrayList<PollPost> result) {
        deliverResult(result);
    }

    protected void deliverResult(ArrayList<PollPost> pollPosts) {
        super.onPostExecute(pollPosts);
        // Null means a JSON failure and gives code 2; with no listener set the outcome is silently
        // dropped.
        if (listener != null && pollPosts == null) {
            listener.onPollFailed(2);
        } else if (listener != null) {
            listener.onPollResult(pollPosts, noReplyUsers);
        }

    }
}
