/*
 * Sends a new comment to the server and stores what comes back. postComment builds a JSON body
 * with either "NA" or a Base64-encoded JPEG made from the stored tempCommentsImage file, then
 * POSTs it through AsyncLoader. onData saves the reply and calls execute(). doInBackground then
 * bumps the post's comment count, inserts or updates each returned comment in the local database,
 * and deletes the temporary image. onPostExecute passes a code to the listener, using the same
 * codes as GetCommentsTask: 1 for a loader status, 3 for success, 4 for server 404, 404 for server
 * 401, and 2 otherwise. An instance serves one post, since AsyncTask runs only once.
 */
package com.pritarex.vendorapp.socialcommentscreen.parser;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.FileStore;
import com.pritarex.vendorapp.api.model.ImageProcessor;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.socialmainscreen.sync.SocialPost;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostCommentTask extends AsyncTask<Void, Void, Integer>
    implements AsyncLoader.ResultListener {

  public interface PostCommentListener {
    public void onCommentPosted(int i);
  }

  private int state = 0;
  AsyncLoader request;
  Context context;
  String responseBody;
  int count = 0;
  boolean hasImage = false;
  private PostCommentListener listener;
  private ImageProcessor tempStore;

  public PostCommentTask(Context _context) {
    context = _context;
  }

  protected Integer doInBackground(Void... unused) {
    new SocialPost();
    try {
      JSONObject jsbody = new JSONObject(responseBody);
      VendorDatabaseHelper helper = new VendorDatabaseHelper(
          context, "vendorappdb.db",
          null, 1);

      int stat = jsbody.getInt("Status");
      if (stat == 200) {
        JSONObject data = jsbody.getJSONObject("data");
        // The count goes up before the comments are parsed, so it stays increased even if a later
        // key is missing and the result turns out to be 2.
        helper.incrementCommentCount2(data.getInt("SocialPostId"));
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

          int activeFlag = 0;
          if (comment.isActive) {
            activeFlag = 1;
          }

          // Inserts or updates by CommentId, keeping one row per comment even when the server
          // echoes comments already stored.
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
        // The temporary image is removed only when Status is 200. On every other status, or after
        // a JSON error, the file stays on disk.
        FileStore files = new FileStore(context);
        if (files.exists("tempCommentsImage")) {
          files.delete("tempCommentsImage");
          AppConstants.logDebug("remove-parser", "tempCommentsImage");
        }
        files.delete("tempCommentsImage");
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
    return new Integer(2);
  }

  public void postComment(int postId, String comment, boolean isTextOnly,
                          int MentionUserId, int MentionUserTypeId,
                          String MessageType, int UserTypeId) {
    request = new AsyncLoader(
        AsyncLoader.RequestMethod.POST_HEADER, AsyncLoader
        .ContentType.TEXT,
        context);
    request.setResultListener(this);
    JSONObject jSon = new JSONObject();
    tempStore = new ImageProcessor(context);
    try {
      jSon.accumulate("CommentId", 0);
      // The user id comes from saved preferences; if none is stored, -1 is sent.
      jSon.accumulate("UserId", PreferenceUtils.getInt2(context, "userID", -1));
      jSon.accumulate("UserTypeId", UserTypeId);
      jSon.accumulate("SocialPostId", postId);
      jSon.accumulate("Comment", comment);
      jSon.accumulate("MentionUserId", MentionUserId);
      jSon.accumulate("MentionUserTypeId", MentionUserTypeId);
      jSon.accumulate("MessageType", MessageType);
      if (isTextOnly) {
        // "NA" in Image is what marks a text-only comment in the request.
        jSon.accumulate("Image", "NA");
      }
      else {
        // Reads the temp image file saved under tempCommentsImage. With Base64.DEFAULT, line
        // breaks are inserted into the encoded text, and these become part of the JSON string.
        byte[] imageRead = tempStore.compressToJpegBytes("tempCommentsImage", 20);
        jSon.accumulate("Image", Base64.encodeToString(imageRead, Base64.DEFAULT));
      }

    }
    catch (JSONException ex) {
      ex.printStackTrace();
    }
    String jsonString = jSon.toString();
    AppConstants.logDebug("CommentOnPostParser", "jsonString " + jsonString);

    request.requestBody = jsonString;
    request.label = "";

    // Sent with the POST_HEADER method to the CommentOnSocialPost endpoint under the base API URL.
    request.loadUrl(AppConstants.apiBaseUrl + "CommentOnSocialPost");
  }

  @Override
  public void onStatus(AsyncLoader.LoadStatus status, int respCode) {
    // Reports 1 whenever the loader sends a status, and no reply is parsed on this path.
    if (listener != null) {
      listener.onCommentPosted(1);
    }
    request = null;
  }

  @Override
  public void onProgress(Double progress) {

  }

  @Override
  public void onData(byte[] data, int respCode) {
    // Decodes with the platform default charset, then starts the background parse; a second reply
    // on this instance would make execute() throw.
    responseBody = new String(data);
    AppConstants.logDebug("CommentOnPostParser",
                          "responseString " + responseBody);
    request = null;
    execute();
  }

  public void setListener(PostCommentListener l) {
    listener = l;
  }

  @Override
  protected void onPostExecute(Integer result) {
    super.onPostExecute(result);
    // Called on the main thread with the code returned by doInBackground.
    int res = result.intValue();
    if (listener != null) {
      listener.onCommentPosted(res);
    }
  }
}
