/*
 * Sends an edited intercom post or comment to the server and, when the reply succeeds, stores the
 * returned post and its comments locally. updatePost or updateComment builds a JSON body, with
 * media read from local files and Base64-encoded, and posts it through an AsyncLoader that has
 * this object as result listener. onData keeps the reply text and starts this task, whose
 * background step parses it, records media cache names and modified dates in the offline file
 * database, refreshes media already stored, and writes the post and comments to the vendor
 * database. The listener then gets a status code: 3 on success, 4 or 404 for the server's 404 or
 * 401, 2 otherwise, and 1 when onStatus fires instead. Since an AsyncTask runs only once, each
 * instance serves a single request.
 */
package com.pritarex.vendorapp.addpostscreen.intercompost;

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
import com.pritarex.vendorapp.pollingscreen.listener.PollChoice;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Raw AsyncTask type, so doInBackground and onPostExecute work with Object and cast to the Integer
 * status codes.
 */
public class PostUploadTask extends AsyncTask implements AsyncLoader.ResultListener {
    Context context;
    String responseBody;
    private int attempts = 0;
    AsyncLoader request;
    String apiAction;
    /**
     * Static, so the name set by the latest updatePost or updateComment call on any instance is
     * the one read when building a body.
     */
    private static String mediaFileName;
    String userImageCacheName;
    String mediaCacheName;

    FileStore fileStore;
    private ImageProcessor thumbnailer;
    private PostItem currentPost;

    private IntercomComment currentComment;
    private UploadListener listener;

    /**
     * currentComment and currentPost are the last ones parsed from the reply; they stay null when
     * the reply is not a success or the request ends through onStatus.
     */
    public interface UploadListener {
        void onUploadFinished(int statusCode, IntercomComment currentComment, PostItem currentPost);
    }

    public PostUploadTask(Context applicationContext) {
        this.context = applicationContext;
    }

    /**
     * Runs on the background thread after onData has set responseBody; "Status" 200 gives 3, 401
     * gives 404, 404 gives 4, and any other status or a JSONException gives 2.
     */
    protected Integer uploadPost(Void... params) {
        try {
            JSONObject responseJson = new JSONObject(responseBody);
            int status = responseJson.getInt("Status");

            if (status == 200){
                JSONObject jo = responseJson.getJSONObject("data");
                VendorDatabaseHelper db = new VendorDatabaseHelper(context, "vendorappdb.db", null, 1);
                OfflineFileDatabase offlineFileDatabase = new OfflineFileDatabase(context, "offlinefiledb.db", null, 1);
                fileStore = new FileStore(context);

                //inserting post
                PostItem tempPost = new PostItem(jo, context);
                currentPost = tempPost;
                // The database update calls take these flags as 1 or 0.
                int tempIsActive = tempPost.isActive ? 1 : 0;
                int tempIsVendorMuted = tempPost.isVendorMuted ? 1 : 0;
                int tempIsPostMuted = tempPost.isPostMuted ? 1 : 0;

                // Default name, kept for "I" and for any message type the switch does not list.
                mediaCacheName = "intercom_post_image" + tempPost.postId;
                switch (tempPost.messageType) {
                    case "I":
                        mediaCacheName = "intercom_post_image" + tempPost.postId;
                        break;
                    case "D":
                        // The extension is cut from the last '.' and keeps the dot, e.g. ".pdf"
                        // gives "intercom_post_document12.pdf". An imagePath without a '.' gives no
                        // extension.
                        String docExt = AppConstants.dotExtension(tempPost.imagePath);
                        mediaCacheName = "intercom_post_document" + tempPost.postId + docExt;
                        break;
                    case "A":
                        String audioExt = AppConstants.dotExtension(tempPost.imagePath);
                        mediaCacheName = "intercom_post_audio" + tempPost.postId + audioExt;
                        break;
                }
                // A new cache name is registered with the server's modified date; a known one
                // first has its stored file refreshed against that date, images through
                // refreshImage and other types through refreshDocument, and then its date updated.
                if (!offlineFileDatabase.exists(mediaCacheName)) {
                    offlineFileDatabase.insertFile(mediaCacheName, jo.getString("MultimediaModifiedDate"), OfflineFileDatabase.STORE_TYPE);
                } else {
                    if (tempPost.messageType.equals("I")) {
                        fileStore.refreshImage(mediaCacheName, jo.getString("MultimediaModifiedDate"));
                    } else {
                        fileStore.refreshDocument(mediaCacheName, jo.getString("MultimediaModifiedDate"), tempPost.messageType);
                    }
                    offlineFileDatabase.updateFile(mediaCacheName, jo.getString("MultimediaModifiedDate"), OfflineFileDatabase.STORE_TYPE);
                }

                // The poster's image is cached under a name keyed by userId and follows the same
                // insert-or-refresh steps.
                userImageCacheName = "intercom_user_image"  + tempPost.userId;
                if (!offlineFileDatabase.exists(userImageCacheName)) {
                    offlineFileDatabase.insertFile(userImageCacheName, jo.getString("UserImageModifiedDate"), OfflineFileDatabase.STORE_TYPE);
                } else {
                    fileStore.refreshImage(userImageCacheName, jo.getString("UserImageModifiedDate"));
                    offlineFileDatabase.updateFile(userImageCacheName, jo.getString("UserImageModifiedDate"), OfflineFileDatabase.STORE_TYPE);
                }

                // Marked 0 before the post is written to both news feed tables.
                tempPost.syncState = 0;
                db.updateNewsFeedPost(tempPost, tempIsVendorMuted, tempIsActive, tempIsPostMuted, 0);
                db.updateNewsFeed(tempPost, tempIsVendorMuted, tempIsActive, tempIsPostMuted, 0);

                // A missing "Comments" key throws JSONException, so the result is 2 even though
                // the post itself was already stored.
                JSONArray commentArray = jo.getJSONArray("Comments");
                for (int j = 0; j < commentArray.length(); j++) {
                    JSONObject comObj = commentArray.getJSONObject(j);
                    IntercomComment comment = new IntercomComment(comObj);
                    // After the loop this holds the last comment in the array; an empty array
                    // leaves it unchanged.
                    currentComment = comment;
                    int tempIsCommentActive = comment.isActive ? 1 : 0;
                    String cacheName = "comments_post_image_" + comment.commentId;

                    switch (comment.messageType) {
                        case "I":
                            cacheName = "comments_post_image_" + comment.commentId;
                            break;
                        case "A":
                            // The extension is cut from the last '.' with the dot kept, e.g.
                            // "rec.m4a" gives ".m4a" and the name "comments_post_audio15.m4a" for
                            // comment 15.
                            String audioExt = comment.image.substring(comment.image.lastIndexOf("."));
                            cacheName = "comments_post_audio" + comment.commentId + audioExt;
                            break;
                    }
                    if (!offlineFileDatabase.exists(cacheName)) {
                        offlineFileDatabase.insertFile(cacheName, comObj.getString("MultimediaModifiedDate"), OfflineFileDatabase.STORE_TYPE);
                    } else {
                        if (comment.messageType.equals("I")) {
                            fileStore.refreshImage(cacheName, comObj.getString("MultimediaModifiedDate"));
                        } else {
                            fileStore.refreshDocument(cacheName, comObj.getString("MultimediaModifiedDate"), comment.messageType);
                        }
                        offlineFileDatabase.updateFile(cacheName, comObj.getString("MultimediaModifiedDate"), OfflineFileDatabase.STORE_TYPE);
                    }
                    // Updates the comment row if its id is already stored, otherwise inserts it.
                    if (db.hasComment(comment.commentId)) {
                        db.updatePostComment(comment, tempIsCommentActive);
                    } else {
                        db.insertPostComment(comment, tempIsCommentActive);
                    }
                }
                return new Integer(3);
            }else if (status == 401) {
                return new Integer(404);
            }
            else if( status == 404 ){
                return new Integer(4);
            }
        } catch (JSONException e) {
            AppConstants.logDebug("e", "e " + e);
        }
        return new Integer(2);
    }

    /**
     * Sends "Image" as a Base64 payload only when isImageUpdated is false and hasFileName is true:
     * audio as the stored file's raw bytes, images recompressed to JPEG at quality 20, and "YT"
     * sends path as is; otherwise it sends "NA".
     */
    public void updateComment(int commentId, int userId, int intercomPostId, String intercomComment, boolean isImageUpdated, String messageType, double latitude, double longitude, String location, boolean hasFileName, String ext, String path) {
        apiAction = "updateComment";

        // ext is passed without a dot and one is added here, so "m4a" for comment 15 gives
        // "comments_post_audio15.m4a"; for other message types the shared name keeps its earlier
        // value.
        if (messageType.equals("I")) {
            mediaFileName ="comments_post_image_" + commentId;
        } else if (messageType.equals("A")) {
            mediaFileName ="comments_post_audio" + commentId + "." + ext;
        }

        request = new AsyncLoader(AsyncLoader.RequestMethod.POST_HEADER, AsyncLoader.ContentType.TEXT, context);
        request.setResultListener(this);

        JSONObject jsonObj = new JSONObject();
        try {
            thumbnailer = new ImageProcessor(context);
            fileStore = new FileStore(context);
            jsonObj.accumulate("CommentId", commentId);
            jsonObj.accumulate("UserId", userId);
            jsonObj.accumulate("IntercomPostId", intercomPostId);
            jsonObj.accumulate("MessageType", messageType);
            jsonObj.accumulate("Comment", intercomComment);
            jsonObj.accumulate("MentionUserId", -1);

            if (!isImageUpdated) {
                if (hasFileName) {
                    if (messageType.equals("A")) {
                        jsonObj.accumulate("Image", Base64.encodeToString(fileStore.readFileBytes(mediaFileName), Base64.DEFAULT)); //Byte array of image
                    } else if (messageType.equals("I")) {
                        jsonObj.accumulate("Image", Base64.encodeToString(thumbnailer.compressToJpegBytes(mediaFileName, 20), Base64.DEFAULT)); //Byte array of image
                    } else if (messageType.equals("YT")) {
                        jsonObj.accumulate("Image", path);
                    }
                } else {
                    jsonObj.accumulate("Image", "NA");
                }
            } else {
                jsonObj.accumulate("Image", "NA");
            }
            jsonObj.accumulate("Latitude", latitude);
            jsonObj.accumulate("Longitude", longitude);
            jsonObj.accumulate("Location", location);
            jsonObj.accumulate("MultimediaExtension", ext);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonString = jsonObj.toString();

        AppConstants.logDebug("postIntercomGroup", "jsonString " + jsonString);

        request.requestBody = jsonString;
        request.label = "";
        // The reply arrives through onData, which starts the parse, or through onStatus, which
        // reports 1.
        request.loadUrl(AppConstants.apiBaseUrl + "UpdateIntercomGroupComment");
    }

    public void updatePost(int groupId, String intercomPostText,
                           boolean isImageUpdated, int intercomPostId, String messageType,
                           int postTypeId, int pollTypeId, boolean isViewDetailResult,
                           boolean isViewPollingResult, boolean isCommentOnPoll,
                           boolean isRecurringPost,
                           ArrayList<PollChoice> pollOptions, String ext, String multimediaName,
                           double latitude, double longitude,
                           String location, String locationAddress, String expiryUnit,
                           double expiryValue, String expiryDate, boolean hasFileName, String fileName) {

        // Names follow the same scheme as the cache names uploadPost writes; documents and audio
        // add "." plus ext, images get no extension.
        if (messageType.equals("D")) {
            mediaFileName = "intercom_post_document" + intercomPostId + "." + ext;
        } else if (messageType.equals("A")) {
            mediaFileName = "intercom_post_audio" + intercomPostId + "." + ext;
        } else if (messageType.equals("I")) {
            mediaFileName = "intercom_post_image" + intercomPostId;
        }
        apiAction = "updatePost";
        request = new AsyncLoader(AsyncLoader.RequestMethod.POST_HEADER, AsyncLoader.ContentType.TEXT, context);
        request.setResultListener(this);

        JSONObject loginObj = new JSONObject();
        try {
            thumbnailer = new ImageProcessor(context);
            fileStore = new FileStore(context);
            // Vendor id comes from stored preferences, -1 when none is saved.
            loginObj.accumulate("VendorId", PreferenceUtils.getInt2(context, "userID",-1));
            loginObj.accumulate("GroupId", groupId);
            loginObj.accumulate("Text", intercomPostText);
            loginObj.accumulate("PostId", intercomPostId);
            loginObj.accumulate("MessageType", messageType);
            // With an empty ext only images (compressed JPEG) and "YT" (fileName as is) fill
            // "Image", and other types send no "Image" key; with an ext the stored file's raw
            // bytes are sent for any type.
            if (!isImageUpdated) {
                if (hasFileName) {
                    if (ext.equals("")) {
                        if (messageType.equals("I")) {
                            loginObj.accumulate("Image", Base64.encodeToString(thumbnailer.compressToJpegBytes(mediaFileName, 20), Base64.DEFAULT));
                        } else if(messageType.equals("YT")) {
                            loginObj.accumulate("Image", fileName);
                        }
                    } else {
                        if (messageType.equals("A")) {
                            loginObj.accumulate("Image", Base64.encodeToString(fileStore.readFileBytes(mediaFileName), Base64.DEFAULT));
                        } else {
                            loginObj.accumulate("Image", Base64.encodeToString(fileStore.readFileBytes(mediaFileName), Base64.DEFAULT));
                        }
                    }
                } else {
                    loginObj.accumulate("Image", "NA");
                }
            } else {
                loginObj.accumulate("Image", "NA");
            }

            loginObj.accumulate("MultimediaExtension", ext);
            loginObj.accumulate("MultimediaName", multimediaName);
            loginObj.accumulate("PostTypeId", postTypeId);
            loginObj.accumulate("PollTypeId", pollTypeId);
            loginObj.accumulate("IsViewDetailResult", isViewDetailResult);
            loginObj.accumulate("IsViewPollingResult", isViewPollingResult);
            loginObj.accumulate("IsCommentOnPoll", isCommentOnPoll);
            loginObj.accumulate("IsRecurringPost", isRecurringPost);

            // Each poll choice becomes an object with "Id" and "Text"; the for-each loop needs
            // pollOptions to be non-null.
            JSONArray optionsArr = new JSONArray();
            for (PollChoice pollOption : pollOptions) {
                JSONObject jsonGroup = new JSONObject();
                jsonGroup.put("Id", pollOption.optionId);
                jsonGroup.put("Text", pollOption.optionText);
                optionsArr.put(jsonGroup);
            }

            // put, not accumulate, so "Options" is always a single array.
            loginObj.put("Options", optionsArr);

            loginObj.accumulate("Latitude", latitude);
            loginObj.accumulate("Longitude", longitude);
            loginObj.accumulate("Location", location);
            loginObj.accumulate("LocationAddress", locationAddress);
            loginObj.accumulate("ExpiryUnit", expiryUnit);
            loginObj.accumulate("ExpiryValue", expiryValue);
            loginObj.accumulate("ExpiryDate", expiryDate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonString = loginObj.toString();

        AppConstants.logDebug("postIntercomGroup", "jsonString " + jsonString);

        request.requestBody = jsonString;
        request.label = "";
        request.loadUrl(AppConstants.apiBaseUrl + "UpdateIntercomGroupPost");
    }

    /**
     * Must be set before the reply arrives, since both onStatus and deliverResult skip the
     * callback when it is null.
     */
    public void setListener(UploadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStatus(AsyncLoader.LoadStatus status, int responseCode) {
        // Reports 1 and drops the loader without running the background parse.
        if (this.listener != null)
            this.listener.onUploadFinished(1, currentComment, currentPost);
        request = null;
    }

    @Override
    public void onProgress(Double aDouble) {

    }

    /**
     * Runs on the main thread after the background parse and passes its status code with the last
     * parsed comment and post.
     */
    protected void deliverResult(Integer result) {
        super.onPostExecute(result);
        if (this.listener != null)
            this.listener.onUploadFinished(result.intValue(), currentComment, currentPost);
    }

    @Override
    public void onData(final byte[] data, int responseCode) {
        // Decoded with the platform default charset before being parsed as JSON.
        responseBody = new String(data);
        AppConstants.logDebug("postIntercomGroup", "responseString " + responseBody);
        request = null;
        // Starts the background parse of responseBody; an AsyncTask instance can be executed only
        // once, so each instance handles one reply.
        this.execute(new Void[0]);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // execute passes the Void[] array itself as params, so the cast holds.
        return uploadPost((Void[]) params);
    }
    @Override
    protected void onPostExecute(Object result) {
        deliverResult((Integer) result);
    }
}
