/*
 * Deletes an intercom post or a single comment on the server and then applies the same change to
 * the local database. deletePost or deleteComment stores the ids and an action tag, then starts a
 * GET through AsyncLoader. onData keeps the response and starts the AsyncTask, whose background
 * parse chooses the local cleanup from the action. The listener gets 3 after a post delete, 6
 * after a comment delete, 404 for a 401 status, 2 for other failures, and 1 when the loader
 * reports a status instead of data.
 */
package com.pritarex.vendorapp.intercompostscreen.model;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteIntercomPostTask extends AsyncTask<Void, Void,Integer>
        implements AsyncLoader.ResultListener {

    public interface DeleteResultListener {
        public void onPostDeleteResult(int result);
    }
    /**
     * Filled in by deletePost or deleteComment and read later on the background thread; deletePost
     * leaves commentId untouched.
     */
    int postId,commentId,groupId;
    private Context context;
    private AsyncLoader request;
    String action,responseString;
    private DeleteResultListener listener;

    public DeleteIntercomPostTask(Context context) {
        this.context = context;
    }
    @Override
    protected Integer doInBackground(Void... params) {
        try {
            // Extract JSON object from response
            JSONObject json = new JSONObject(responseString);
            int status = json.getInt("Status");
            // The database is touched only when the server answers 200; other statuses leave local
            // rows as they are.
            if (status == 200) {
                VendorDatabaseHelper mDBHelper = new VendorDatabaseHelper(context,"vendorappdb.db",null,
                        1);
                if(action.equals("vendorPost")){
                    // Removes the post row first, then the records tied to that post, then
                    // refreshes the group row for the removed post.
                    mDBHelper.deleteIntercomPost(postId);
                    mDBHelper.deletePostRecords(postId);
                    mDBHelper.updateGroupAfterPostDelete(groupId,postId);
                    return 3;
                }else if(action.equals("vendorComment")){
                    // After removing the comment, the comment count is recomputed for the post in
                    // both the post and group-post tables, and then the group row is refreshed.
                    mDBHelper.deleteIntercomComment(commentId);
                    mDBHelper.updatePostCommentCount(postId);
                    mDBHelper.updateGroupPostCommentCount(postId);
                    mDBHelper.updateGroupAfterCommentDelete(groupId);
                    return 6;
                }
            }else if (status == 401) {
                return 404;
            }

        } catch (JSONException e) {
            e.printStackTrace();
            AppConstants.logDebug("deletevendorpost ", "e " + e);
        }

        // Also reached with status 200 when action matches neither tag, so no local change is made
        // and the listener gets 2.
        return 2;
    }
    public void deletePost(int postId, int groupId) {
        this.action = "vendorPost";
        this.postId = postId;
        this.groupId = groupId;
        request = new AsyncLoader(AsyncLoader.RequestMethod.GET,
                AsyncLoader.ContentType.TEXT, context);
        request.setResultListener(this);
        request.requestBody = "";
        request.label = "";
        // Only the post id goes to the server; groupId is used only for the local group update
        // after success.
        request.loadUrl(AppConstants.apiBaseUrl +
                "DeleteIntercomGroupPost?" +
                "PostId=" + postId);

    }

    public void deleteComment(int commentId, int postId,int groupId) {
        this.action = "vendorComment";
        this.commentId = commentId ;
        this.groupId = groupId;
        this.postId=postId;
        request = new AsyncLoader(AsyncLoader.RequestMethod.GET,
                AsyncLoader.ContentType.TEXT, context);
        request.setResultListener(this);
        request.requestBody = "";
        request.label = "";
        // Only the comment id is sent; postId and groupId are kept for the local count updates.
        request.loadUrl(AppConstants.apiBaseUrl +
                "DeleteIntercomGroupComment?" +
                "CommentId=" + commentId);
    }
    @Override
    public void onStatus(AsyncLoader.LoadStatus status, int percentRead) {
        // The listener gets 1 without the task running, so nothing is deleted locally on this
        // path.
        if (this.listener != null) {
            this.listener.onPostDeleteResult(1);
        }
        this.request = null;
    }

    @Override
    public void onProgress(Double progress) {

    }

    public void setListener(DeleteResultListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        if (this.listener != null) {
            this.listener.onPostDeleteResult(result);
        }
    }
    @Override
    public void onData(byte[] data, int status) {
        this.responseString = new String(data);
        AppConstants.logDebug("DeleteBrochureParser", "responseString " + responseString);
        this.request = null;
        // The background cleanup starts here, once per instance.
        this.execute();
    }
}
