/*
 * Fetches one page of a task's comments from the server, stores each comment and its media record
 * locally, and reports the total count and task details to a callback. fetchComments saves the
 * search text, the cache flag and the task id in fields, builds the JSON body and starts the
 * AsyncLoader. onData keeps the reply and executes this task once, so processResponse runs in the
 * background and fills totalRecords and taskDetail. deliverResult then passes those values with
 * the result code on the main thread.
 */
package com.pritarex.vendorapp.taskcommentscreen.sync;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.FileStore;
import com.pritarex.vendorapp.api.model.OfflineFileDatabase;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.taskscreen.task.Task;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCommentsTask extends AsyncTask implements AsyncLoader.ResultListener {

    private String responseBody;
    private AsyncLoader request;
    private GetCommentsCallback listener;
    String searchText = "";
    /**
     * Filled from TotalRecords by processResponse; it stays 0 until a parse reaches that key.
     */
    int totalRecords = 0;
    /**
     * When true, a successful reply first deletes the task's stored comments, so the new page
     * replaces them.
     */
    boolean clearCache = false;
    int taskId = -1;
    FileStore mediaCache;
    /**
     * Parsed from TaskDetail; it stays null until a successful parse reaches that key.
     */
    Task taskDetail;
    String fileName;
    private Context context;

    public GetCommentsTask(Context context){
        this.context = context;
    }

    public interface GetCommentsCallback {
        void onCommentsLoaded(int status, int totalRecords, String searchText, Task taskDetail);
    }

    /**
     * messageId is sent as From and chunkSize as To, and sharedTo becomes the UserIds array. A
     * JSONException stops further keys, but the partial object is still returned.
     */
    private JSONObject buildRequestBody(int taskId, int messageId, int chunkSize, String text, ArrayList<Integer> sharedTo) {

        JSONObject request = new JSONObject();
        try {
            // Accumulate json names an values
            request.accumulate("From", messageId);
            request.accumulate("To", chunkSize);
            request.accumulate("TaskId", taskId);
            request.accumulate("Text", text);
            JSONArray jsonArray = new JSONArray(sharedTo);
            request.put("UserIds", jsonArray);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return request;
    }

    // Process server response
    protected Integer processResponse(Void... params) {

        // Status 200 stores the page and gives 3, 401 gives 404, and 404 gives 7. Any other status
        // or a JSONException gives 2. Comments saved before a JSONException stay saved, and
        // totalRecords and taskDetail keep any values already read.
        try {
            JSONObject jResponse = new JSONObject(responseBody);
            VendorDatabaseHelper vendorDatabaseHelper = new VendorDatabaseHelper(context, "vendorappdb.db", null, 1);
            OfflineFileDatabase offlineFileDatabase = new OfflineFileDatabase(context, "offlinefiledb.db", null, 1);
            mediaCache = new FileStore(context);
            switch (jResponse.getInt("Status")) {
                case 200:
                    if(clearCache){
                        vendorDatabaseHelper.deleteTaskComments(taskId);
                    }
                    // Success
                    JSONObject data = jResponse.getJSONObject("data");
                    totalRecords = data.getInt("TotalRecords");
                    JSONObject task = data.getJSONObject("TaskDetail");
                    taskDetail = new Task(task, true);
                    JSONArray comments = data.getJSONArray("Comments");
                    // Walks the Comments array from its last element to its first, so three
                    // comments are handled in the order 2, 1, 0.
                    for (int i = comments.length() - 1; i >= 0; i--) {
                        JSONObject comment = comments.getJSONObject(i);
                        TaskComment parsedComment = new TaskComment(comment);

                        // Default name, kept for multimedia types other than I, D and A.
                        fileName = "task_comments_image" + parsedComment.commentId;

                        switch (parsedComment.multimediaType){
                            case "I":
                                fileName = "task_comments_image" + parsedComment.commentId;
                                break;

                            case "D":
                                // A name without a dot gets no extension. The
                                // extension keeps its dot.
                                String extension = AppConstants.dotExtension(parsedComment.multimediaName);
                                fileName = "task_comments_document" + parsedComment.commentId + extension;
                                break;

                            case "A":
                                String extensions = AppConstants.dotExtension(parsedComment.multimediaName);
                                fileName = "task_comments_audio" + parsedComment.commentId + extensions;
                                break;
                        }
                        if(!offlineFileDatabase.hasFile(fileName)){
                            offlineFileDatabase.insertFile(fileName, comment.getString("MultimediaModifiedDate"), OfflineFileDatabase.DEFAULT_CATEGORY);
                        }else{
                            if(parsedComment.multimediaType.equals("I"))
                                mediaCache.refreshImage(fileName, comment.getString("MultimediaModifiedDate"));
                            else
                                mediaCache.refreshFile(fileName, comment.getString("MultimediaModifiedDate"), parsedComment.multimediaType);
                            offlineFileDatabase.updateFile(fileName, comment.getString("MultimediaModifiedDate"), OfflineFileDatabase.DEFAULT_CATEGORY);
                        }

                        // Save to database
                        if(vendorDatabaseHelper.hasTaskComment(parsedComment.commentId))
                            vendorDatabaseHelper.updateTaskComment(parsedComment.commentId, parsedComment.mentionUserId , parsedComment.mentionUsername, parsedComment.multimediaType, parsedComment.multimediaName, parsedComment.intercomGroupId, parsedComment.userId, parsedComment.userName, parsedComment.userImage, parsedComment.taskId, parsedComment.comment, parsedComment.createdDate, parsedComment.modifiedDate, parsedComment.latitude, parsedComment.longitude, parsedComment.location, parsedComment.multimediaModifiedDate);
                        else
                            vendorDatabaseHelper.insertTaskComment(parsedComment.commentId, parsedComment.mentionUserId , parsedComment.mentionUsername, parsedComment.multimediaType, parsedComment.multimediaName, parsedComment.intercomGroupId, parsedComment.userId, parsedComment.userName, parsedComment.userImage, parsedComment.taskId, parsedComment.comment, parsedComment.createdDate, parsedComment.modifiedDate, parsedComment.latitude, parsedComment.longitude, parsedComment.location, parsedComment.multimediaModifiedDate);

                    }

                    // Reached after every comment has been updated if its id exists locally, or
                    // inserted if it does not.
                    return 3;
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
     * msgId and from become From and To in the body. isNew becomes clearCache, which empties this
     * task's stored comments only when the reply arrives with status 200.
     */
    public void fetchComments(int task, int msgId, int from, String search, ArrayList<Integer> sharedTo, boolean isNew){
        searchText = search;
        clearCache = isNew;
        taskId = task;
        // Initialize network mRequest
        request = new AsyncLoader(AsyncLoader.RequestMethod.POST_HEADER, AsyncLoader.ContentType.TEXT, context);

        // Add event listener
        request.setResultListener(this);

        JSONObject jsonMessage = buildRequestBody(task, msgId, from, search, sharedTo);

        // Start request
        request.requestBody = jsonMessage.toString();
        AppConstants.logDebug("requestString", jsonMessage.toString());
        request.label = "";
        request.loadUrl(AppConstants.apiBaseUrl + "Task/GetTaskComments");
    }

    @Override
    public void onProgress(Double progress){
    }

    @Override
    public void onStatus(AsyncLoader.LoadStatus loadStatus, int totalRecords) {
        // Reports 1 with the totalRecords field, not the loader's argument of the same name, along
        // with whatever search text and task detail are currently held.
        if(listener != null)
            listener.onCommentsLoaded(1, this.totalRecords, searchText, taskDetail);
        request = null;
    }

    // Add result listener
    public void setListener(GetCommentsCallback resultListener){
        this.listener = resultListener;
    }

    // Deliver result to listener
    protected void deliverResult(Integer result) {
        super.onPostExecute(result);
        if(listener != null)
            listener.onCommentsLoaded(result, totalRecords, searchText, taskDetail);
    }

    @Override
    public void onData(byte[] data, int totalRecords) {
        // Convert to string
        this.responseBody = new String(data);
        AppConstants.logDebug("GetTaskComments", "responseString " + responseBody);
        request = null;

        // Execute in background
        execute(new Void[0]);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The Void array given to execute arrives as params, so the cast holds.
        return processResponse((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object o) {
        deliverResult((Integer) o);
    }

}
