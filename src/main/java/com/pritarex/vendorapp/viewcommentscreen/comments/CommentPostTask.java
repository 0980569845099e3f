/*
 * Sends a comment or a comment acknowledgement to the server and syncs the server's reply into the
 * local vendor and offline-file databases. postComment and acknowledgeComment each start an
 * AsyncLoader that calls back here. onData stores the body and runs execute(), doInBackground
 * calls parseResponse, and onPostExecute passes its code and lastComment to the listener.
 * acknowledgeComment leaves commentId, groupId and isHidden in fields that parseResponse reads
 * afterwards for status 200, 600 and 601. A successful reply also refreshes cached media keys,
 * upserts each comment, and deletes the tempCommentsImage file that postComment uploads.
 */
package com.pritarex.vendorapp.viewcommentscreen.comments;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.FileStore;
import com.pritarex.vendorapp.api.model.ImageProcessor;
import com.pritarex.vendorapp.api.model.OfflineFileDatabase;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.intercompostscreen.model.IntercomComment;
import com.pritarex.vendorapp.intercompostscreen.model.PostItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentPostTask extends AsyncTask<Void, Void, Integer> implements AsyncLoader.ResultListener {

    int groupId;
    int postId;
    String responseString;

    AsyncLoader request;

    String postMediaName;
    String userImageName;
    FileStore fileStore;

    Context context;

    private int pageNumber = 0;

    private ImageProcessor imageStore;

    private CommentPostListener listener;
    /**
     * Last comment in the reply's Comments array, handed to the listener; it stays null until a
     * 200 reply with at least one comment has been parsed.
     */
    private IntercomComment lastComment;

    public CommentPostTask(Context context){
        this.context = context;
    }

    /**
     * A visible value other than 1 marks the comment hidden, which parseResponse applies only
     * after a 200 reply. The user id is read with getInt2 from the userID preference, passing -1.
     */
    public void acknowledgeComment(int commentId, int groupId, int visible, int postId){

        if (visible != 1)
            isHidden = true;

        this.postId = postId;
        this.commentId = commentId;
        this.groupId = groupId;

        request = new AsyncLoader(AsyncLoader.RequestMethod.GET, AsyncLoader.ContentType.TEXT, context);
        request.setResultListener(this);
        request.requestBody = "";
        request.label = "";
        request.loadUrl(AppConstants.apiBaseUrl+"AcknowledgeComment?CommentId="+commentId+"&IntercomGroupId="+groupId+"&UserId="+ PreferenceUtils.getInt2(context,"userID",-1)+"&IsVisible="+visible);
    }

    public void postComment(int postId, String message, boolean noImage, int mentionId, String messageType, double lat, double lng, String location, String extension, String youTubeUrl) {

        request = new AsyncLoader(AsyncLoader.RequestMethod.POST_HEADER, AsyncLoader.ContentType.TEXT, context);
        request.setResultListener(this);

        JSONObject json = new JSONObject();

        imageStore = new ImageProcessor(context);
        fileStore = new FileStore(context);

        try {
            // accumulate on a key that is not yet present acts like put, so each key here holds a
            // single value.
            json.accumulate("UserId", PreferenceUtils.getInt2(context,"userID",-1));
            json.accumulate("IntercomPostId", postId);
            json.accumulate("Comment", message);
            json.accumulate("MentionUserId", mentionId);
            json.accumulate("MessageType",messageType);
            if (noImage) {
                json.accumulate("Image", "NA");
            } else {
                if (messageType.equals("A")) {

                    json.accumulate("Image", Base64.encodeToString(fileStore.readFileBytes("tempCommentsImage"), Base64.DEFAULT));

                } else if (messageType.equals("I")) {

                    json.accumulate("Image", Base64.encodeToString(imageStore.compressToJpegBytes("tempCommentsImage", 0), Base64.DEFAULT));

                } else if (messageType.equals("YT"))
                    json.accumulate("Image", youTubeUrl);
            }

            json.accumulate("Latitude", lat);
            json.accumulate("Longitude", lng);
            json.accumulate("Location", location);
            json.accumulate("MultimediaExtension", extension);

        } catch (JSONException e) {
            // A JSON error is only printed; the request still goes out with the keys added before
            // the failure.
            e.printStackTrace();
        }

        String jsonString = json.toString();

        AppConstants.logDebug("CommentOnPostParser", "jsonString " + jsonString);

        request.requestBody =  jsonString;
        request.label = "";
        request.loadUrl(AppConstants.apiBaseUrl+"CommentOnPost");
    }

    @Override
    public void onProgress(Double percentage) {

    }

    /**
     * Reports 1 with the current lastComment without reading the status or code, then drops the
     * loader.
     */
    @Override
    public void onStatus(AsyncLoader.LoadStatus status, int code) {
        int parserResult = 1;

        if (listener != null)
            listener.onCommentResult(parserResult, lastComment);
        request = null;
    }

    public void setListener(CommentPostListener listener) {
        this.listener = listener;
    }

    public interface CommentPostListener {
        void onCommentResult(int result, IntercomComment comment);
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);

        int parserResult  = result;

        if (listener != null)
            listener.onCommentResult(parserResult, lastComment);
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return parseResponse(params);
    }

    /**
     * Set by acknowledgeComment and otherwise 0; parseResponse uses it to show, hide or delete the
     * local comment.
     */
    int commentId = 0;
    boolean isHidden = false;

    /**
     * Decodes the body with the default charset and starts the background parse; since an
     * AsyncTask runs only once, this instance cannot handle a second reply.
     */
    @Override
    public void onData(byte[] data, int org) {
        responseString = new String(data);

        AppConstants.logDebug("CommentOnPostParser", "responseString " + responseString);

        request = null;
        execute();
    }

    /**
     * Codes: 3 after a 200 reply is stored, 404 for status 401, 4 for 404, 600 and 601 returned
     * after the local comment is shown or deleted, and 2 for a JSON error or any other status.
     */
    protected Integer parseResponse(Void... params)
    {

        int Status;

        IntercomComment comment;

        try {
            JSONObject rootObj = new JSONObject(responseString);
            // Both databases are opened before Status is checked because the 600 and 601 branches
            // also write through dbHelper.
            VendorDatabaseHelper dbHelper =
                    new VendorDatabaseHelper(context, "vendorappdb.db", null, 1);
            OfflineFileDatabase offlineDb =
                    new OfflineFileDatabase(context, "offlinefiledb.db", null, 1);

            fileStore = new FileStore(context);

            Status = rootObj.getInt("Status");
            if (Status == 200) {

                JSONObject dataObj = rootObj.getJSONObject("data");
                PostItem item = new PostItem(dataObj, context);

                int isActive = item.isActive ? 1: 0;
                int isVendorMuted = item.isVendorMuted ? 1: 0;
                int isPostMuted = item.isPostMuted ? 1: 0;

                // The image key is the default and stays in place for any messageType other than D
                // and A; for example, post 42 of type D uses intercom_post_document42.
                postMediaName = "intercom_post_image" + item.postId;

                switch (item.messageType) {
                    case "I":
                        // image
                        postMediaName = "intercom_post_image" + item.postId;
                        break;
                    case "D":
                        // document
                        postMediaName = "intercom_post_document" + item.postId;
                        break;
                    // An imagePath without a "." gives no extension; "x/clip.mp3" on post 42 gives
                    // "intercom_post_audio42.mp3".
                    case "A":
                        // audio
                        String extension = AppConstants.dotExtension(item.imagePath);
                        postMediaName = "intercom_post_audio" + item.postId + extension;
                        break;
                }

                // A key seen for the first time just records its modified date. A known key has
                // its cached file invalidated against the new date, images through invalidateFile
                // and other types by type, before the stored date is replaced.
                if(!offlineDb.hasFile(postMediaName)){
                    offlineDb.saveFile(postMediaName,dataObj.getString("MultimediaModifiedDate"),OfflineFileDatabase.DEFAULT_MODE);
                }else {
                    if(item.messageType.equals("I"))
                        fileStore.invalidateFile(postMediaName, dataObj.getString("MultimediaModifiedDate"));
                    else
                        fileStore.invalidateFileByType(postMediaName, dataObj.getString("MultimediaModifiedDate"), item.messageType);

                    offlineDb.updateFile(postMediaName, dataObj.getString("MultimediaModifiedDate"), OfflineFileDatabase.DEFAULT_MODE);
                }

                userImageName = "intercom_user_image" + item.userId;

                if(!offlineDb.hasFile(userImageName)){
                    offlineDb.saveFile(userImageName,dataObj.getString("UserImageModifiedDate"),OfflineFileDatabase.DEFAULT_MODE);
                }else {
                    fileStore.invalidateFile(userImageName, dataObj.getString("UserImageModifiedDate"));

                    offlineDb.updateFile(userImageName, dataObj.getString("UserImageModifiedDate"), OfflineFileDatabase.DEFAULT_MODE);
                }

                JSONArray Data1 = dataObj.getJSONArray("Comments");

                item.comments = new ArrayList<>();

                for (int k = 0; k < Data1.length(); k++) {
                    JSONObject comments = Data1.getJSONObject(k);
                    comment = new IntercomComment(comments);

                    // Overwritten on each pass, so the listener receives the comment at the end of
                    // the array.
                    lastComment = comment;
                    item.comments.add(comment);

                    int cActive = comment.isActive ? 1 : 0;

                    // Comment keys follow the same rule; comment 7 of type A with image "clip.mp3"
                    // gets comments_post_audio7.mp3, without the underscore that the image key
                    // has.
                    String commentImageName = "comments_post_image_" + comment.commentId;

                    switch (comment.messageType) {
                        case "I":
                            // image
                            commentImageName = "comments_post_image_" + comment.commentId;
                            break;
                        case "A":
                            // audio
                            String extension = comment.image.substring(comment.image.lastIndexOf("."));
                            commentImageName = "comments_post_audio" + comment.commentId + extension;
                            break;
                    }

                    if (!offlineDb.hasFile(commentImageName)) {
                        offlineDb.saveFile(commentImageName, comments.getString("MultimediaModifiedDate"), OfflineFileDatabase.DEFAULT_MODE);
                    } else {
                        if (comment.messageType.equals("I"))
                            fileStore.invalidateFile(commentImageName, comments.getString("MultimediaModifiedDate"));
                        else
                            fileStore.invalidateFileByType(commentImageName, comments.getString("MultimediaModifiedDate"), comment.messageType);

                        offlineDb.updateFile(commentImageName, comments.getString("MultimediaModifiedDate"), OfflineFileDatabase.DEFAULT_MODE);
                    }

                    // The group's comment count is raised only when the comment is new locally, so
                    // parsing the same reply again does not count it twice.
                    if (dbHelper.hasComment(comment.commentId)) {
                        dbHelper.updatePostComment(comment, cActive);
                    } else {
                        dbHelper.insertPostComment(comment, cActive);
                        dbHelper.incrementCommentCount(item.groupId);
                    }

                    // Each comment's modifiedDate is written to whichever post and news-feed rows
                    // exist, so the last comment in the array sets the final date.
                    if(dbHelper.hasIntercomPost(item.groupId,item.postId))
                        dbHelper.updateIntercomPostDate(item.groupId, comment.modifiedDate,item.postId);

                    if(dbHelper.hasNewsFeedPost(item.groupId,item.postId))
                        dbHelper.updateNewsFeedModifiedDate(item.groupId, comment.modifiedDate,item.postId);
                }

                if(isHidden)
                    dbHelper.setCommentPublic(commentId,0);

                FileStore fileStore = new FileStore(context);
                // The temporary upload file is removed only on a 200 reply; after any other status
                // it remains on disk.
                if (fileStore.fileExists("tempCommentsImage")) {
                    fileStore.deleteFile("tempCommentsImage");
                    AppConstants.logDebug("remove-parser","tempCommentsImage");
                }
                fileStore.deleteFile("tempCommentsImage");

                return new Integer(3);

            } else if(Status == 401) {
                return new Integer(404);
            }else if(Status == 404) {
                return new Integer(4);
            }else if (Status == 600){
                dbHelper.markCommentVisible(commentId);
                return new Integer(600);
            } else if (Status == 601){
                dbHelper.deleteComment(commentId);
                dbHelper.decrementCommentCount(groupId);
                return new Integer(601);
            }
        }
        catch (JSONException e) {
            AppConstants.logDebug("e", "e " + e);
        }

        return new Integer(2);
    }
}
