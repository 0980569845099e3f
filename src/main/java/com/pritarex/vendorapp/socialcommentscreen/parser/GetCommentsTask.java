/*
 * Downloads a page of comments through AsyncLoader, then parses the JSON reply on a background
 * thread and inserts or updates each comment in the local database. Callers set a listener, then
 * call fetchComments or fetchCommentsPage. AsyncLoader delivers the reply to onData, which stores
 * the body and calls execute(), so doInBackground and then onPostExecute pass a code to the
 * listener. The codes are 1 for a loader status callback, 3 when the comments are stored, 4 for
 * server status 404, 404 for server status 401, and 2 for a parse error or any other status.
 * AsyncTask runs only once, so each instance serves a single reply.
 */
package com.pritarex.vendorapp.socialcommentscreen.parser;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCommentsTask extends AsyncTask<Void, Void, Integer> implements
    AsyncLoader.ResultListener {

  private int state = 0;
  AsyncLoader request;
  Context context;
  /**
   * Set by onData just before execute(); doInBackground parses it.
   */
  String responseBody;
  private CommentsListener listener;

  public interface CommentsListener {

    public void onResult(int i);
  }

  public GetCommentsTask(Context context) {
    this.context = context;
  }

  /**
   * Any missing or mistyped key throws JSONException and stops the loop. Comments stored before
   * that stay in the database, and the result is 2.
   */
  protected Integer doInBackground(Void... unused) {
    try {
      JSONObject jsbody = new JSONObject(responseBody);
      VendorDatabaseHelper helper = new VendorDatabaseHelper(
          context, "vendorappdb.db",
          null, 1);

      // The outcome comes from the Status field in the JSON body, not from the HTTP response code.
      int stat = jsbody.getInt("Status");
      if (stat == 200) {
        JSONObject data = jsbody.getJSONObject("data");
        JSONArray comments = data.getJSONArray("Comments");
        for (int i = 0; i < comments.length(); i++) {
          JSONObject commentJson = comments.getJSONObject(i);
          Comment comment = new Comment();
          comment.commentId = commentJson.getInt("CommentId");
          comment.postId = commentJson.getInt("SocialPostId");
          comment.comment = commentJson.getString("Comment");
          comment.userImage = commentJson.getString("UserImage");
          comment.userId = commentJson.getInt("UserId");
          comment.userTypeId = commentJson.getInt("UserTypeId");
          comment.userName = commentJson.getString("UserName");
          comment.createdDate = commentJson.getString("CreatedDate");
          comment.modifiedDate = commentJson.getString("ModifiedDate");
          comment.mentionUserId = commentJson.getInt("MentionUserId");
          comment.mentionUserName = commentJson.getString("MentionUserName");
          comment.mentionUserTypeId = commentJson.getInt("MentionUserTypeId");
          comment.image = commentJson.getString("Image");
          comment.isActive = commentJson.getBoolean("IsActive");
          comment.messageType = commentJson.getString("MessageType");

          // The database takes the active flag as an int, 1 or 0.
          int activeFlag = 0;
          if (comment.isActive) {
            activeFlag = 1;
          }

          // Rows are keyed by CommentId, so a comment seen again, even twice in one reply,
          // overwrites its row instead of adding another.
          if (helper.existsSocialComment(comment.commentId)) {
            helper.updateSocialComment(comment.commentId, comment.postId, comment.comment,
                comment.userId, comment.userTypeId, comment.userName, comment.userImage,
                activeFlag, comment.modifiedDate, comment.mentionUserId, comment.mentionUserTypeId,
                comment.mentionUserName, comment.image, comment.messageType);
          }
          else {
            helper.insertSocialComment(comment.commentId, comment.postId, comment.comment,
                comment.userId, comment.userTypeId, comment.userName, comment.userImage,
                activeFlag, comment.modifiedDate, comment.mentionUserId, comment.mentionUserTypeId,
                comment.mentionUserName, comment.image, comment.messageType);
          }

        }

        return new Integer(3);
      }
      else if (stat == 401) {
        // Unauthorized is reported to the listener as 404.
        return new Integer(404);
      }
      else if (stat == 404) {

        return new Integer(4);
      }
    }
    catch (JSONException e) {
      AppConstants.logDebug("e", "e " + e);
    }
    // Reached after a JSON error or for any Status other than 200, 401 or 404.
    return new Integer(2);
  }

  public void fetchComments(int postID, int page) {
    request = new AsyncLoader(
        AsyncLoader.RequestMethod.GET, AsyncLoader
        .ContentType.TEXT,
        context);
    request.setResultListener(this);

    request.requestBody = "";
    request.label = "";

    // Fills the comments URL template with the post id, the page number and the constant 10.
    request.loadUrl(
        String.format(AppConstants.socialPostCommentsUrl, postID, page, 10));
  }

  @Override
  public void onStatus(AsyncLoader.LoadStatus status, int respCode) {
    // A status callback reports 1 and drops the loader; no parsing happens on this path.
    if (listener != null) {
      listener.onResult(1);
    }
    request = null;
  }

  @Override
  public void onProgress(Double progress) {

  }

  @Override
  public void onData(byte[] data, int respCode) {
    // Decodes with the platform default charset. Starting the task here means a second reply on
    // the same instance would throw, because an AsyncTask can run only once.
    responseBody = new String(data);
    AppConstants.logDebug("GetCommentsOnPostParser",
                          "responseString " + responseBody);
    request = null;
    execute();
  }

  public void setListener(CommentsListener l) {
    listener = l;
  }

  /**
   * Uses the same reply handling as fetchComments, but builds the URL from a group id and page,
   * and the reply is still read as a Comments array.
   */
  public void fetchCommentsPage(int groupID, int pageNumber) {
    request = new AsyncLoader(
        AsyncLoader.RequestMethod.GET, AsyncLoader
        .ContentType.TEXT,
        context);
    request.setResultListener(this);
    request.requestBody = "";
    request.label = "";
    request.loadUrl(
        String.format(AppConstants.socialGroupPostUrl, groupID, pageNumber));

  }

  @Override
  protected void onPostExecute(Integer result) {
    super.onPostExecute(result);
    // Runs on the main thread, so the listener can update views directly.
    int res = result.intValue();
    if (listener != null) {
      listener.onResult(res);
    }
  }
}
