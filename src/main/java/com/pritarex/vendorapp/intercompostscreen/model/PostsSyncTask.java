/*
 * Downloads a page of intercom posts, either for one group (a POST with a JSON body) or for the
 * news feed (a GET), and stores them locally on an AsyncTask background thread. requestPosts or
 * requestNewsFeed sets newsFeedMode and starts the load; onData saves the body and executes the
 * task, and parsePosts writes each post to the group-post or news-feed table, registering its
 * media and author image keys in the offline file database. deliverResult passes the result code
 * to onPostsLoaded, then calls onSearchChanged when a search text is set; a transport failure
 * arrives through onStatus as code 1 instead. One instance serves one request, since an AsyncTask
 * executes once.
 */
package com.pritarex.vendorapp.intercompostscreen.model;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.FileStore;
import com.pritarex.vendorapp.api.model.OfflineFileDatabase;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.assigncolorscreen.model.CategoryColourModel;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.intercompostscreen.controller.IntercomPostActivity;
import com.pritarex.vendorapp.newsfeedscreen.controller.NewsFeedFragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostsSyncTask extends AsyncTask<Void, Integer, Integer> implements AsyncLoader.ResultListener {
    String responseText;
    private PostsListener listener;

    AsyncLoader request;
    private int pageNumber = 0;
    String postTypeIdsParam;
    String mediaKey;
    String userImageKey;

    String searchText = "";
    /**
     * Ids are appended and never cleared, so a second requestPosts call on one instance would join
     * both category lists.
     */
    ArrayList<Integer> postTypeIds = new ArrayList<>();

    FileStore offlineFiles;

    public interface PostsListener {
        void onPostsLoaded(int result);

        void onSearchChanged(String searchText);
    }

    private VendorDatabaseHelper database;
    /**
     * Chosen by whichever request method ran last; it decides which table parsePosts writes to.
     */
    private boolean newsFeedMode = false;
    Context context;

    public PostsSyncTask(Context context) {
        this.context = context;
    }

    /**
     * Runs on the background thread. Returns 3 after storing all posts, 404 for a 401 status, 4
     * for a 404 status and 2 for anything else, malformed JSON included; rows already written
     * stay written.
     */
    protected Integer parsePosts(Void... voids) {
        try {

            JSONObject jsonObject = new JSONObject(responseText);
            final int status = jsonObject.getInt("Status");

            // A helper of its own for the background thread, separate from the one requestPosts
            // used.
            VendorDatabaseHelper dbHelper = new VendorDatabaseHelper(context, "vendorappdb.db", null, 1);

            // These shared flags are consumed before the status is checked, so the stored feed or
            // group posts are wiped even when the response then fails.
            if (NewsFeedFragment.shouldRefreshFeed) {
                NewsFeedFragment.shouldRefreshFeed = false;
                dbHelper.deleteAllNewsFeed();
            }

            if (IntercomPostActivity.hasPendingUpdate) {
                IntercomPostActivity.hasPendingUpdate = false;
                dbHelper.clearIntercomGroupPosts(context);
                dbHelper.clearIntercomGroupPostComments(context);
            }

            if (status == 200) {

                JSONArray dataArray = jsonObject.getJSONArray("data");

                OfflineFileDatabase offlineFileDb = new OfflineFileDatabase(context, "offlinefiledb.db", null, 1);
                offlineFiles = new FileStore(context);

                for (int i = 0; i < dataArray.length(); i++) {

                    JSONObject obj = dataArray.getJSONObject(i);

                    // Throws JSONException for any missing key, which ends the loop and yields 2.
                    PostItem post = new PostItem(obj, context);

                    // The database helpers take these flags as 0/1 ints.
                    int vendorMe, active, postMute;

                    if (post.isActive) {
                        active = 1;
                    } else {
                        active = 0;
                    }
                    if (post.isVendorMuted) {
                        vendorMe = 1;
                    } else {
                        vendorMe = 0;
                    }
                    if (post.isPostMuted) {
                        postMute = 1;
                    } else {
                        postMute = 0;
                    }


                    // The image key is the default. For "D" and "A" the path's extension is kept
                    // in the key; a path without a "." adds none. Example:
                    // post 42 with path "docs/report.pdf" gives "intercom_post_document42.pdf".
                    mediaKey = "intercom_post_image" + post.postId;
                    // Any other message type keeps the image key set above.
                    switch (post.messageType) {
                        case "I":
                            mediaKey = "intercom_post_image" + post.postId;
                            break;
                        case "D":
                            String docPathExtension = AppConstants.dotExtension(post.imagePath);
                            mediaKey = "intercom_post_document" + post.postId + docPathExtension;
                            break;
                        case "A":
                            String audioPathExtension = AppConstants.dotExtension(post.imagePath);
                            mediaKey = "intercom_post_audio" + post.postId + audioPathExtension;
                            break;
                    }
                    // new files are recorded; known ones get their cached copy refreshed
                    if (!offlineFileDb.containsFile(mediaKey)) {
                        offlineFileDb.insertFile(mediaKey, obj.getString("MultimediaModifiedDate"), OfflineFileDatabase.DEFAULT_STATE);
                    } else {
                        // Images are refreshed as images; every other type goes through
                        // refreshFile with its message type.
                        if (post.messageType.equals("I")) {
                            offlineFiles.refreshImage(mediaKey, obj.getString("MultimediaModifiedDate"));
                        } else {
                            offlineFiles.refreshFile(mediaKey, obj.getString("MultimediaModifiedDate"), post.messageType);
                        }
                        offlineFileDb.updateFile(mediaKey, obj.getString("MultimediaModifiedDate"), OfflineFileDatabase.DEFAULT_STATE);
                    }

                    // Keyed by author, so all posts by one user share a single image entry,
                    // refreshed once per post.
                    userImageKey = "intercom_user_image" + post.userId;
                    if (!offlineFileDb.containsFile(userImageKey)) {
                        offlineFileDb.insertFile(userImageKey, obj.getString("UserImageModifiedDate"), OfflineFileDatabase.DEFAULT_STATE);
                    } else {
                        offlineFiles.refreshImage(userImageKey, obj.getString("UserImageModifiedDate"));
                        offlineFileDb.updateFile(userImageKey, obj.getString("UserImageModifiedDate"), OfflineFileDatabase.DEFAULT_STATE);
                    }

                    // Only groups already stored locally get their last-update date moved forward.
                    if (dbHelper.isIntercomGroupExists(post.groupId)) {
                        dbHelper.updateGroupLastUpdated(post.groupId, post.groupLastUpdateDate);
                    }

                    if (!newsFeedMode) {

                        if (dbHelper.hasIntercomPost(post.groupId, post.postId)) {
                            // Both branches mark the post as synced before writing it.
                            post.syncState = 0;
                            dbHelper.updateNewsFeedPost(post, vendorMe, active, postMute, 0);
                        } else {
                            post.syncState = 0;
                            dbHelper.insertPost(post, vendorMe, active, postMute, 0);
                        }

                        JSONArray commentsArray = obj.getJSONArray("Comments");
                        // Comments are parsed after the row has been written and are only attached
                        // to this in-memory item.
                        post.comments = new ArrayList<>();

                        for (int j = 0; j < commentsArray.length(); j++) {

                            JSONObject commentObj = commentsArray.getJSONObject(j);

                            IntercomComment comment = new IntercomComment(commentObj);

                            post.comments.add(comment);
                        }

                    } else {

                        // Stored only if visible, written by the current user (stored id, -1 if
                        // none), or in a group that user owns; e.g. a hidden post by user 8 seen
                        // by user 12 is skipped unless 12 owns the group.
                        if (post.visible == 1 || (post.visible == 0 && post.userId == PreferenceUtils.getInt(context, "userID", -1)) || dbHelper.isUserGroupOwner(PreferenceUtils.getInt(context, "userID", -1), post.groupId)) {

                            if (dbHelper.hasNewsFeedPost(post.groupId, post.postId)) {
                                post.syncState = 0;
                                dbHelper.updateNewsFeed(post, vendorMe, active, postMute, 0);
                            } else {
                                post.syncState = 0;
                                dbHelper.insertNewsFeed(post, vendorMe, active, postMute, 0);
                            }

                        }

                    }

                }

                // 3 means every post in the page was processed.
                return (new Integer(3));

            } else if (status == 401) {

                // An unauthorised reply is reported as 404, and a 404 reply as 4.
                return (new Integer(404));

            } else if (status == 404) {
                return (new Integer(4));
            }

        } catch (JSONException e) {
            AppConstants.logDebug("getIntercomGroupPosts", "Exception " + e);
        }
        return (new Integer(2));

    }

    public void requestPosts(int groupId, int pageNumber, int postTypeId, String searchText, String userIds, String startDate, String endDate) {
        newsFeedMode = false;
        this.searchText = searchText;
        request = new AsyncLoader(AsyncLoader.RequestMethod.POST_HEADER, AsyncLoader.ContentType.TEXT, context);
        request.setResultListener(this);
        database = new VendorDatabaseHelper(context, "vendorappdb.db", null, 1);

        JSONObject jsonObject = new JSONObject();
        try {

            // Pages are zero-based here and one-based on the server: page 0 sends Rownumber 1,
            // with five posts per page.
            jsonObject.accumulate("Rownumber", pageNumber + 1);
            jsonObject.accumulate("PageSize", 5);
            jsonObject.accumulate("IntercomGroupId", groupId);
            jsonObject.accumulate("VendorId", PreferenceUtils.getInt(context, "userID", -1));
            // Always 0; the actual filter travels in PostTypeIds below.
            jsonObject.accumulate("PostTypeId", 0);
            jsonObject.accumulate("SearchText", searchText);
            jsonObject.accumulate("UserIds", userIds);
            jsonObject.accumulate("StartDate", startDate);
            jsonObject.accumulate("EndDate", endDate);

            // A postTypeId of 0 means every category the user is interested in for this group.
            // Post type ids 3 and 7 give "3,7". An empty category list
            // gives "".
            if (postTypeId == 0){
                // Reads the interested categories from the database on the calling thread.
                ArrayList<CategoryColourModel> categoryList = database.getInterestedCategories(groupId);

                for (CategoryColourModel model : categoryList){
                    postTypeIds.add(Integer.valueOf(model.postTypeId));
                }

                postTypeIdsParam = TextUtils.join(",", postTypeIds);
            }else {
                postTypeIdsParam = String.valueOf(postTypeId);
            }

            AppConstants.logDebug("PostTypeIds", postTypeIdsParam);

            jsonObject.accumulate("PostTypeIds", postTypeIdsParam);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonString = jsonObject.toString();
        AppConstants.logDebug("GetInterComParser", "jsonString " + jsonString);

        // The body is sent even if building the JSON failed part-way, with whatever fields were
        // accumulated.
        request.requestBody = jsonString;

        request.label = "";
        request.loadUrl(AppConstants.apiBaseUrl + "GetIntercomGroupPosts");
    }

    /**
     * News-feed pages hold ten posts; this method does not store searchText, so the field keeps
     * its earlier value.
     */
    public void requestNewsFeed(int pageNumber, String searchText, int postType) {

        newsFeedMode = true;

        request = new AsyncLoader(AsyncLoader.RequestMethod.GET, AsyncLoader.ContentType.TEXT, context);
        request.setResultListener(this);

        request.requestBody = "";

        // The search text is percent-encoded, e.g. "new menu" becomes "new%20menu".
        String url = AppConstants.apiBaseUrl + "IntercomGroupNewsFeed?Rownumber=" + (pageNumber + 1) + "&PageSize=10&Search=" + Uri.encode(searchText) + "&ShowPosts=" + postType;

        request.label = "";
        request.loadUrl(url);
    }

    public void setListener(PostsListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStatus(AsyncLoader.LoadStatus status, int responseCode) {
        if (listener != null) {
            // A transport failure reaches the listener as 1, and onSearchChanged is not called on
            // this path.
            listener.onPostsLoaded(1);
        }
        request = null;
    }

    @Override
    public void onProgress(Double progress) {
    }

    @Override
    public void onData(byte[] data, int dataLength) {
        responseText = new String(data);
        AppConstants.logDebug("getIntercomGroupPosts", "responseString " + responseText);
        request = null;
        // Starts parsePosts in the background; a second onData on this instance would throw.
        execute();
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        return parsePosts(voids);
    }

    @Override
    protected void onPostExecute(Integer result) {
        deliverResult(result);
    }

    protected void deliverResult(Integer status) {
        super.onPostExecute(status);
        if (listener != null) {
            listener.onPostsLoaded(status);
            // Fires after every parse result, failures included, whenever the search text from
            // requestPosts is non-empty.
            if (!searchText.equals("")){
                listener.onSearchChanged(searchText);
            }
        }

    }

}
