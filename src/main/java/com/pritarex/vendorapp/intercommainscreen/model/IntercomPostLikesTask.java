/*
 * Fetches the like state and the users who liked one intercom post, then stores them locally.
 * fetchLikes sends a GET through AsyncLoader. onData keeps the response text and starts the
 * AsyncTask to parse it off the main thread. The parse writes the like count and the current
 * user's like flag to both the post table and the group-post table. It then inserts or updates one
 * row for each liking user. The listener receives 3 on success, 404 for a 401 status, 2 for other
 * statuses or bad JSON, and 1 if the loader reports a status instead of data.
 */
package com.pritarex.vendorapp.intercommainscreen.model;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IntercomPostLikesTask extends AsyncTask<Void, Void, Integer>
        implements AsyncLoader.ResultListener {

    public interface LikesResultListener {
        public void onLikesLoaded(int result);
    }

    Context context;
    AsyncLoader request;
    String responseString;
    private LikesResultListener listener;

    public IntercomPostLikesTask(Context context) {
        this.context = context;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        try {
            // Extract JSON object from response
            JSONObject json = null;
            json = new JSONObject(responseString);

            int status = json.getInt("Status");
            VendorDatabaseHelper db = new VendorDatabaseHelper(context,"vendorappdb.db",null,
                    1);

            if (status == 200) {
                JSONObject data = json.getJSONObject("data");
                int isLike;
                // IsLike is stored as an int flag, for example true becomes 1 and false becomes 0.
                if (data.getBoolean("IsLike")) {
                    isLike = 1;
                }else{
                    isLike=0;
                }
                // The same post id, group id, count and flag go to two tables, so the post screen
                // and the group list show matching like counts.
                db.updatePostLike(data.getInt("IntercomPostId"),data.getInt("IntercomGroupId"),
                        data.getInt("LikeCount"),isLike);
                db.updateGroupPostLike(data.getInt("IntercomPostId"),data.getInt("IntercomGroupId"),
                        data.getInt("LikeCount"),isLike);
                JSONArray users = data.getJSONArray("Users");
                int userId;
                int postId = data.getInt("IntercomPostId");
                // Each user is upserted by (userId, postId): an existing row is updated and a new
                // one is inserted, so the same list fetched twice adds no duplicate rows. Users
                // who unliked since the last fetch are not removed here.
                for(int i=0;i<users.length(); i++){
                    JSONObject user = users.getJSONObject(i);
                    userId = user.getInt("UserId");
                    boolean exists = db.isPostLikeUserSaved(userId,postId);
                    if (exists){
                        db.updatePostLikeUser(data.getInt("IntercomPostId"),data.getInt("IntercomGroupId"),
                                user.getInt("UserId"),user.getString("UserName"),
                                data.getInt("LikeCount"));
                    }else{
                        db.insertPostLikeUser(data.getInt("IntercomPostId"),data.getInt("IntercomGroupId"),
                                user.getInt("UserId"),user.getString("UserName"),
                                data.getInt("LikeCount"));
                    }
                }
              // Returned only after every user row was written; a JSONException partway through
              // the loop leaves the earlier writes in place and yields 2.
              return 3;
            }else if (status == 401) {
                return 404;
            }


        } catch (JSONException e) {
            AppConstants.logDebug("e", "e " + e);
        }

        return 2;
    }

    public void fetchLikes(int postId) {
        request = new AsyncLoader(AsyncLoader.RequestMethod.GET,
                AsyncLoader.ContentType.TEXT, context);
        request.setResultListener(this);
        request.requestBody = "";
        request.label = "";
        // UserId comes from the "userID" preference, and -1 is sent when it is not stored.
        request.loadUrl(AppConstants.apiBaseUrl +
                "GetUserListLikeIntercomPost?IntercomPostId="+postId+"&UserId="+
                PreferenceUtils.getInt2(context,"userID",-1));
    }
    @Override
    public void onStatus(AsyncLoader.LoadStatus status, int requestCode) {
        // Called when the loader reports a status rather than data; the listener gets 1 and no
        // parsing or database write happens.
        if (this.listener != null) {
            this.listener.onLikesLoaded(1);
        }
        this.request = null;
    }

    @Override
    public void onProgress(Double progress) {

    }

    public void setListener(LikesResultListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        if (this.listener != null) {
            this.listener.onLikesLoaded(result);
        }
    }
    @Override
    public void onData(byte[] data, int requestCode) {
        this.responseString = new String(data);
        AppConstants.logDebug("LikesPostListParser", "responseString " + responseString);
        this.request = null;
        // Runs doInBackground once; each instance handles one response.
        this.execute();
    }
}
