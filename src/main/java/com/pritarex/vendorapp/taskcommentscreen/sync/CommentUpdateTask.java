/*
 * Sends a new or edited task comment, with optional media, to the server as JSON and then stores
 * the returned comment locally. A caller constructs it with a Context, registers a ResultCallback,
 * and calls sendNewComment or sendUpdateComment; the AsyncLoader posts the body and then calls
 * onData or onStatus. onData keeps the response text and executes this task, so processResponse
 * runs in doInBackground and its code reaches the callback through onPostExecute and
 * deliverResult. An AsyncTask can run only once, so each instance handles a single response.
 */
package com.pritarex.vendorapp.taskcommentscreen.sync;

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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses the raw AsyncTask type, so params and results travel as Object and are cast back in
 * doInBackground and onPostExecute.
 */
public class CommentUpdateTask extends AsyncTask implements AsyncLoader.ResultListener {

    /**
     * Response text stored by onData and parsed by processResponse on the background thread.
     */
    private String responseBody;
    /**
     * Current loader, set to null once a response or a status arrives.
     */
    private AsyncLoader request;
    private ResultCallback listener;
    /**
     * Static, so every instance shares one value; each send method sets it before reading local
     * media under that name.
     */
    private static String mediaFileName;
    private ImageProcessor fileReader;
    private Context context;
    /**
     * Local media name that processResponse derives from the parsed comment; it is also the key in
     * the offline file database.
     */
    String fileName;
    /**
     * Created only in the send methods, and processResponse uses it to refresh cached media, so a
     * send call must come before the response.
     */
    FileStore mediaCache;


    /**
     * Receives the code from processResponse, or 1 from onStatus.
     */
    public interface ResultCallback {
        void onResult(int status);
    }

    public CommentUpdateTask(Context context){
        this.context = context;
    }

    // Process server response
    protected Integer processResponse(Void... params) {

        // Maps the Status field: 200 stores the comment and gives 4, 401 gives 404, and 404 gives
        // 7. Any other status, or a JSONException from a missing key or bad value, falls through
        // to 2.
        try {
            JSONObject jResponse = new JSONObject(responseBody);
            VendorDatabaseHelper vendorDatabaseHelper = new VendorDatabaseHelper(context, "vendorappdb.db", null, 1);
            OfflineFileDatabase offlineFileDatabase = new OfflineFileDatabase(context, "offlinefiledb.db", null, 1);
            switch (jResponse.getInt("Status")) {
                case 200:

                    // Success
                    JSONObject data = jResponse.getJSONObject("data");
                    TaskComment parsedComment = new TaskComment(data);
                    // Default name, kept for multimedia types other than I, D and A.
                    fileName = "task_comments_image" + parsedComment.commentId;

                    switch (parsedComment.multimediaType){
                        case "I":
                            fileName = "task_comments_image" + parsedComment.commentId;
                            break;

                        case "D":
                            // The extension includes the dot. For example, "report.pdf" on comment
                            // 12 gives "task_comments_document12.pdf". A name without a dot
                            // gives an empty extension.
                            String extension = AppConstants.dotExtension(parsedComment.multimediaName);
                            fileName = "task_comments_document" + parsedComment.commentId + extension;
                            break;

                        case "A":
                            String extensions = AppConstants.dotExtension(parsedComment.multimediaName);
                            fileName = "task_comments_audio" + parsedComment.commentId + extensions;
                            break;
                    }
                    if(!offlineFileDatabase.hasFile(fileName)){
                        offlineFileDatabase.insertFile(fileName, data.getString("MultimediaModifiedDate"), OfflineFileDatabase.DEFAULT_CATEGORY);
                    }else{
                        if(parsedComment.multimediaType.equals("I"))
                            mediaCache.refreshImage(fileName, data.getString("MultimediaModifiedDate"));
                        else
                            mediaCache.refreshFile(fileName, data.getString("MultimediaModifiedDate"), parsedComment.multimediaType);
                        offlineFileDatabase.updateFile(fileName, data.getString("MultimediaModifiedDate"), OfflineFileDatabase.DEFAULT_CATEGORY);
                    }

                    // Save to database
                    if(vendorDatabaseHelper.hasTaskComment(parsedComment.commentId))
                        vendorDatabaseHelper.updateTaskComment(parsedComment.commentId, parsedComment.mentionUserId , parsedComment.mentionUsername, parsedComment.multimediaType, parsedComment.multimediaName, parsedComment.intercomGroupId, parsedComment.userId, parsedComment.userName, parsedComment.userImage, parsedComment.taskId, parsedComment.comment, parsedComment.createdDate, parsedComment.modifiedDate, parsedComment.latitude, parsedComment.longitude, parsedComment.location, parsedComment.multimediaModifiedDate);
                    else
                        vendorDatabaseHelper.insertTaskComment(parsedComment.commentId, parsedComment.mentionUserId , parsedComment.mentionUsername, parsedComment.multimediaType, parsedComment.multimediaName, parsedComment.intercomGroupId, parsedComment.userId, parsedComment.userName, parsedComment.userImage, parsedComment.taskId, parsedComment.comment, parsedComment.createdDate, parsedComment.modifiedDate, parsedComment.latitude, parsedComment.longitude, parsedComment.location, parsedComment.multimediaModifiedDate);

                    // Reached after the comment is updated if its id exists locally, or inserted
                    // if it does not.
                    return 4;
                case 401:
                    return 404;

                case 404:
                    return 7;

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return 2;
    }

    /**
     * Builds the edit request. Type D gives task_comments_document plus commentId, a dot and
     * extension, so comment 12 with extension pdf becomes task_comments_document12.pdf. Any other
     * type gives task_comments_image12. The dot is added here, so extension arrives without one.
     */
    public void sendUpdateComment(int commentId, int taskid, String comment, int mentionId, String type, boolean mentionOnly, String extension, boolean hasImageChanged, String filename, double lat, double lon, String location, boolean isImageNewlySelected){

        if(type.equals("D")) {
            mediaFileName = "task_comments_document" + commentId + "." + extension;
        }else{
            mediaFileName = "task_comments_image" + commentId;
        }

        // Initialize network mRequest
        request = new AsyncLoader(AsyncLoader.RequestMethod.POST_HEADER, AsyncLoader.ContentType.TEXT, context);

        // Add event listener
        request.setResultListener(this);

        // Initialize jsonMessage
        JSONObject jsonMessage = new JSONObject();
        fileReader = new ImageProcessor(context);
        mediaCache = new FileStore(context);

        // Compose json message
        try {
            // Each key is accumulated once on a fresh object, so accumulate acts like put. A
            // JSONException stops further keys from being added, but the partly built body is
            // still sent below.
            jsonMessage.accumulate("Id", commentId);
            jsonMessage.accumulate("TaskId", taskid);
            // Reads the stored user id and passes -1 as the fallback argument.
            jsonMessage.accumulate("UserId", PreferenceUtils.getStoredInt(context, "userID", -1));
            jsonMessage.accumulate("Comment", comment);
            jsonMessage.accumulate("MentionUserId", mentionId);
            jsonMessage.accumulate("MultimediaType", type);

            // Add image data
            if(!mentionOnly){

                // Media is encoded only when mentionOnly is false and a file was newly selected;
                // otherwise MultimediaData holds the literal NA.
                if(isImageNewlySelected){
                    // An empty extension marks an image, which is compressed through
                    // ImageProcessor with the argument 20 and then Base64 encoded. Any other
                    // extension sends the raw file bytes, Base64 encoded.
                    if(extension.equals("")){
                        byte[] rawImage = fileReader.compressToJpegBytes(mediaFileName, 20);
                        String encodedImage = Base64.encodeToString(rawImage, Base64.DEFAULT);
                        jsonMessage.accumulate("MultimediaData", encodedImage);
                    }else {
                        String encodedFile = Base64.encodeToString(mediaCache.readBytes(mediaFileName), Base64.DEFAULT);
                        jsonMessage.accumulate("MultimediaData", encodedFile);
                    }
                }else{
                    jsonMessage.accumulate("MultimediaData", "NA");
                }

            }else{
                jsonMessage.accumulate("MultimediaData", "NA");
            }
            jsonMessage.accumulate("MultimediaExtension", extension);
            // The hasImageChanged flag is sent under the IsActive key.
            jsonMessage.accumulate("IsActive", hasImageChanged);
            jsonMessage.accumulate("MultimediaFileName", filename);
            jsonMessage.accumulate("Latitude", lat);
            jsonMessage.accumulate("Longitude", lon);
            jsonMessage.accumulate("Location", location);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String jsonString = jsonMessage.toString();
        AppConstants.logDebug("UpdateCommentTaskParser", "jsonString " + jsonString);

        // Start request
        request.requestBody = jsonString;
        request.label = "";
        // Posts to the update endpoint; the reply arrives through onData or onStatus.
        request.loadUrl(AppConstants.apiBaseUrl + "Task/UpdateTaskComment");

    }

    /**
     * Builds a request for a new comment. Unlike the update path, it sends no comment id and
     * always reads media from the fixed name taskCommentsImage. Unless mentionOnly is set, it
     * always encodes the media, with no newly-selected check.
     */
    public void sendNewComment(int taskid, String comment, int mentionId, String type, boolean mentionOnly, String extension, boolean hasImageChanged, String filename, double lat, double lon, String location){

        mediaFileName = "taskCommentsImage";

        // Initialize network mRequest
        request = new AsyncLoader(AsyncLoader.RequestMethod.POST_HEADER, AsyncLoader.ContentType.TEXT, context);

        // Add event listener
        request.setResultListener(this);

        // Initialize jsonMessage
        JSONObject jsonMessage = new JSONObject();
        fileReader = new ImageProcessor(context);
        mediaCache = new FileStore(context);

        // Compose json message
        try {
            jsonMessage.accumulate("TaskId", taskid);
            jsonMessage.accumulate("UserId", PreferenceUtils.getStoredInt(context, "userID", -1));
            jsonMessage.accumulate("Comment", comment);
            jsonMessage.accumulate("MentionUserId", mentionId);
            jsonMessage.accumulate("MultimediaType", type);

            // Add image data
            if(!mentionOnly){
                if(extension.equals("")){
                    byte[] rawImage = fileReader.compressToJpegBytes(mediaFileName, 20);
                    String encodedImage = Base64.encodeToString(rawImage, Base64.DEFAULT);
                    jsonMessage.accumulate("MultimediaData", encodedImage);
                }else {
                    String encodedFile = Base64.encodeToString(mediaCache.readBytes(mediaFileName), Base64.DEFAULT);
                    jsonMessage.accumulate("MultimediaData", encodedFile);
                }

            }else{
                jsonMessage.accumulate("MultimediaData", "NA");
            }
            jsonMessage.accumulate("MultimediaExtension", extension);
            jsonMessage.accumulate("IsActive", hasImageChanged);
            jsonMessage.accumulate("MultimediaFileName", filename);
            jsonMessage.accumulate("Latitude", lat);
            jsonMessage.accumulate("Longitude", lon);
            jsonMessage.accumulate("Location", location);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String jsonString = jsonMessage.toString();
        AppConstants.logDebug("CommentOnTaskParser", "jsonString " + jsonString);

        // Start request
        request.requestBody = jsonString;
        request.label = "";
        // Posts to the create endpoint.
        request.loadUrl(AppConstants.apiBaseUrl + "Task/CommentOnTask");
    }

    /**
     * Ignores progress updates.
     */
    @Override
    public void onProgress(Double progress){
    }

    /**
     * Reports 1 for any load status it receives and drops the loader; no background parsing
     * follows.
     */
    @Override
    public void onStatus(AsyncLoader.LoadStatus loadStatus, int totalRecords) {
        if(listener != null)
            listener.onResult(1);
        request = null;
    }

    // Add result listener
    public void setListener(ResultCallback resultListener){
        this.listener = resultListener;
    }

    // Deliver result to listener
    protected void deliverResult(Integer result) {
        // This runs on the main thread through onPostExecute, so the callback runs there too.
        super.onPostExecute(result);
        if(listener != null)
            listener.onResult(result);
    }

    @Override
    public void onData(byte[] data, int totalRecords) {
        // Convert to string
        this.responseBody = new String(data);
        // Logs the reply after decoding it with the platform default charset.
        AppConstants.logDebug("CommentOnTaskParser", "responseString " + responseBody);
        request = null;

        // Execute in background
        execute(new Void[0]);
    }

    /**
     * execute receives a Void array, which reaches this method as params, so the cast to Void[]
     * holds.
     */
    @Override
    protected Object doInBackground(Object[] params) {
        return processResponse((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object o) {
        deliverResult((Integer) o);
    }


}
