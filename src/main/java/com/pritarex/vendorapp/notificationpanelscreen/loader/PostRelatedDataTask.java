/*
 * Fetches everything for one post with a GET request and parses the reply on a background thread.
 * requestRelatedData starts the AsyncLoader download, and onData keeps the body and calls execute.
 * doInBackground then runs fetchData off the main thread, which builds the group, post, options
 * and read list and writes owners, post-type mappings and cache timestamps into SQLite along the
 * way. onPostExecute passes the parsed objects, or an error code, to the listener. The listener
 * should be set before the request, and because an AsyncTask executes only once, each instance
 * serves a single request.
 */
package com.pritarex.vendorapp.notificationpanelscreen.loader;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.FileStore;
import com.pritarex.vendorapp.api.model.OfflineFileDatabase;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.assigncolorscreen.model.CategoryColor;
import com.pritarex.vendorapp.intercommainscreen.model.GroupItem;
import com.pritarex.vendorapp.intercommainscreen.model.GroupMember;
import com.pritarex.vendorapp.intercommainscreen.model.IntercomGroup;
import com.pritarex.vendorapp.intercompostscreen.model.IntercomComment;
import com.pritarex.vendorapp.intercompostscreen.model.PostItem;
import com.pritarex.vendorapp.pollingscreen.listener.PollOption;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//description	=> calls the PostRelatedAllData API and parses the response accordingly
public class PostRelatedDataTask extends AsyncTask implements AsyncLoader.ResultListener {

    /**
     * Stays -1 until requestRelatedData stores the caller's type; the value 17 makes fetchData
     * read PostReadData instead of comments.
     */
    private int requestedNotificationType = -1;
    /**
     * Holds the loader only while the download runs; onData sets it back to null.
     */
    AsyncLoader postRelatedTaskField;
    Context context;
    /**
     * responseBody is written by onData and parsed by fetchData; the two keys record the cache
     * entries touched for the post and its author.
     */
    String responseBody, multimediaKey, userImageKey;
    /**
     * Sum of all option votes, starting at 0; for example, options with 3 and 5 votes give 8.
     */
    int optionTotal = 0;
    IntercomGroup groupData;
    PostItem postData;
    FileStore offlineCache;
    /**
     * Stays null when the response's Options value is not an array, and postReads stays null
     * unless the type was 17; the listener receives these nulls as they are.
     */
    ArrayList<PollOption> options;
    ArrayList<GroupItem> postReads;
    private PostRelatedDataListener listener;

    public PostRelatedDataTask(Context context) {
        this.context = context;
    }

    /**
     * Returns 3 for a parsed 200 response, 4 for status 404, 404 for status 401, and 2 for any
     * other status or for a JSONException anywhere in parsing. Database and cache writes made
     * before a JSONException are not rolled back.
     */
    protected Integer fetchData(Void... nothing) {

        //process the response received from the server
        int returnCode = 2;
        try {
            JSONObject jsonObject = new JSONObject(responseBody);
            int status = jsonObject.getInt("Status");
            if (status == 200) {
                JSONObject data = jsonObject.getJSONObject("data");
                // Both database helpers are opened anew on each run and used only inside this
                // parse.
                VendorDatabaseHelper db = new VendorDatabaseHelper(context, "vendorappdb.db", null, 1);
                OfflineFileDatabase offlineFileDb = new OfflineFileDatabase(context, "offlinefiledb.db", null, 1);
                offlineCache = new FileStore(context);

                JSONObject groupObject = data.getJSONObject("GroupData");
                groupData = new IntercomGroup(groupObject, "GetVendorIntercomGroups");

                //retrieve group owners for the intercomGroup and save them in Sqlite DB
                JSONArray groupOwners = groupObject.getJSONArray("GroupOwnerData");
                groupData.groupOwners = new ArrayList<GroupMember>();
                // Updates the owner if present and inserts it otherwise, so repeated loads of the
                // same group do not add duplicate rows. userId must parse as an int, and a
                // NumberFormatException is not caught by the JSONException handler below.
                for (int i = 0; i < groupOwners.length(); i++) {
                    JSONObject ownerObject = groupOwners.getJSONObject(i);
                    GroupMember owner = new GroupMember(ownerObject);
                    groupData.groupOwners.add(owner);
                    if (db.isGroupOwner(groupData.groupId, Integer.parseInt(owner.userId))) {
                        db.updateGroupMember(owner, groupData.groupId);
                    } else {
                        db.insertGroupMember(owner, groupData.groupId);
                    }
                }

                //retrieve post types and their mappings with the group and save them in Sqlite DB
                JSONArray postTypes = groupObject.getJSONArray("PostType");
                groupData.postTypes = new ArrayList<CategoryColor>();
                for (int i = 0; i < postTypes.length(); i++) {
                    JSONObject objPostTypeColor = postTypes.getJSONObject(i);
                    CategoryColor postTypeColor = new CategoryColor(objPostTypeColor);
                    groupData.postTypes.add(postTypeColor);
                    // Post types follow the same pattern as owners: the colour is updated when the
                    // group already maps the type id, and a mapping is inserted otherwise.
                    if (db.isPostTypeMappedToGroup(groupData.groupId, postTypeColor.id)) {
                        db.updatePostTypeColor(postTypeColor, groupData.groupId, 0);
                    } else {
                        db.insertPostTypeIntercomGroupMapping(postTypeColor, groupData.groupId, 0);
                    }
                }

                //retrieve post info
                JSONObject postObject = data.getJSONObject("PostData");
                postData = new PostItem(postObject, context);
                // I, D and A pick their own multimediaKey; other message types keep the image key.
                multimediaKey = "intercom_post_image" + postData.postId;
                switch (postData.messageType) {
                    case "I":
                        multimediaKey = "intercom_post_image" + postData.postId;
                        break;
                    case "D":
                        multimediaKey = "intercom_post_document" + postData.postId;
                        break;
                    case "A":
                        multimediaKey = "intercom_post_audio" + postData.postId;
                        break;
                }
                //save postItem multimedia to cache
                if (!offlineFileDb.fileExists(multimediaKey)) {
                    offlineFileDb.saveFile(multimediaKey, postObject.getString("MultimediaModifiedDate"), OfflineFileDatabase.CACHE_TYPE);
                } else {
                    offlineCache.invalidateCache(multimediaKey, postObject.getString("MultimediaModifiedDate"));
                    offlineFileDb.updateFile(multimediaKey, postObject.getString("MultimediaModifiedDate"), OfflineFileDatabase.CACHE_TYPE);
                }
                // Keyed by the author's userId, so all posts by one user share one image cache
                // entry.
                userImageKey = "intercom_user_image" + postData.userId;
                //save user image to cache
                if (!offlineFileDb.fileExists(userImageKey)) {
                    offlineFileDb.saveFile(userImageKey, postObject.getString("UserImageModifiedDate"), OfflineFileDatabase.CACHE_TYPE);
                } else {
                    offlineCache.invalidateCache(userImageKey, postObject.getString("UserImageModifiedDate"));
                    offlineFileDb.updateFile(userImageKey, postObject.getString("UserImageModifiedDate"), OfflineFileDatabase.CACHE_TYPE);
                }
                String commentsKey;
                // Type 17 reads the read list and skips the Comments array entirely, so
                // postData.comments is not reset on this path.
                if (requestedNotificationType == 17) {
                    JSONArray readsArray = data.getJSONArray("PostReadData");
                    postReads = new ArrayList<>();
                    for (int i = 0; i < readsArray.length(); i++) {
                        JSONObject entryObject = readsArray.getJSONObject(i);
                        GroupItem entry = new GroupItem(entryObject, context);
                        postReads.add(entry);
                    }
                } else {
                    //retrieve comments posted
                    JSONArray commentsArray = postObject.getJSONArray("Comments");
                    postData.comments = new ArrayList<>();
                    for (int i = 0; i < commentsArray.length(); i++) {
                        JSONObject comment = commentsArray.getJSONObject(i);
                        IntercomComment commentItem = new IntercomComment(comment);
                        postData.comments.add(commentItem);
                        // Only "A" changes the prefix, so a comment of any other type, documents
                        // included, uses the image key.
                        commentsKey = "comments_post_image_" + commentItem.commentId;
                        switch (commentItem.messageType) {
                            case "I":
                                commentsKey = "comments_post_image_" + commentItem.commentId;
                                break;
                            case "A":
                                commentsKey = "comments_post_audio_" + commentItem.commentId;
                                break;
                        }

                        //save comment multimedia to cache
                        if (!offlineFileDb.fileExists(commentsKey)) {
                            offlineFileDb.saveFile(commentsKey, comment.getString("MultimediaModifiedDate"), OfflineFileDatabase.CACHE_TYPE);
                        } else {
                            offlineCache.invalidateCache(commentsKey, comment.getString("MultimediaModifiedDate"));
                            offlineFileDb.updateFile(commentsKey, comment.getString("MultimediaModifiedDate"), OfflineFileDatabase.CACHE_TYPE);
                        }
                    }
                }
                //retrieve poll options
                if (data.get("Options") instanceof JSONArray) {
                    JSONArray optionsArray = data.getJSONArray("Options");
                    options = new ArrayList<PollOption>();
                    for (int i = 0; i < optionsArray.length(); i++) {
                        JSONObject optionObj = optionsArray.getJSONObject(i);
                        PollOption option = new PollOption(optionObj);
                        optionTotal = optionTotal + option.votes;
                        options.add(option);
                    }
                }

                returnCode = 3;
            } else if (status == 404) {
                returnCode = 4;
            } else if (status == 401) {
                // A 401 status reaches the listener as 404, while a 404 status becomes 4.
                returnCode = 404;
            }

        } catch (JSONException e1) {
            // After a parse error the method falls through and returns the initial 2.
            e1.printStackTrace();
        }
        return returnCode;
    }

    //entry point for the call of the AsyncTask
    public void requestRelatedData(int postId, int notificationType) {

        //call the API with postId parameter
        this.requestedNotificationType = notificationType;
        // Registering this task as the result listener routes the downloaded bytes to onData and
        // any failure to onStatus.
        postRelatedTaskField = new AsyncLoader(AsyncLoader.RequestMethod.GET, AsyncLoader.ContentType.TEXT, context);
        postRelatedTaskField.setResultListener(this);
        postRelatedTaskField.requestBody = "";
        postRelatedTaskField.label = "";
        // postId is an int, so it needs no escaping in the query string.
        String url = AppConstants.apiBaseUrl + "PostRelatedAllData?postId=" + postId;
        postRelatedTaskField.loadUrl(url);
    }

    //error callback if the API call fails
    @Override
    public void onStatus(AsyncLoader.LoadStatus status, int callId) {
        // Every load status is reported as error code 1, a value fetchData never returns, so the
        // listener can tell download failures from parse results.
        if (listener != null) {
            listener.onRelatedDataError(1);
        }
    }

    public void setListener(PostRelatedDataListener listener) {
        this.listener = listener;
    }

    //interface to notify the caller activity of error and success in data retrieval
    public interface PostRelatedDataListener {
        void onRelatedDataLoaded(IntercomGroup group, PostItem post, ArrayList<PollOption> options, ArrayList<GroupItem> postReads, int optionTotal);

        void onRelatedDataError(int statusCode);
    }

    @Override
    public void onProgress(Double progressPercent) {
    }

    @Override
    protected void onPostExecute(Object result) {
        // Runs on the main thread after doInBackground; the result is always the Integer that
        // fetchData returned.
        handleResult((Integer) result);
    }

    protected void handleResult(Integer result) {
        super.onPostExecute(result);
        if (listener != null) {
            // Only 3 counts as success; codes 2, 4 and 404 from parsing all go to
            // onRelatedDataError.
            if (result == 3) {
                listener.onRelatedDataLoaded(groupData, postData, options, postReads, optionTotal);
            } else {
                listener.onRelatedDataError(result);
            }
        }
    }

    //receives response from the API call
    @Override
    public void onData(byte[] result, int callId) {
        // Decodes the bytes with the platform default charset, which is UTF-8 on Android.
        responseBody = new String(result);
        AppConstants.logDebug("PostRelatedAllData", "responseString " + responseBody);
        postRelatedTaskField = null;
        // Hands parsing to AsyncTask's background thread; a second execute on the same instance
        // throws IllegalStateException.
        execute(new Void[0]);
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        // The Void[] cast only lets fetchData keep its typed signature; no arguments are used.
        return fetchData((Void[]) objects);
    }
}
