/*
 * Loads one intercom post with its comments, or a page of earlier comments, and writes the reply
 * into the local vendor and offline-file databases. requestPost and requestPreviousComments both
 * start an AsyncLoader that is answered here. onData keeps the body and runs execute(),
 * doInBackground calls parseResponse, and onPostExecute gives its code and the parsed comments
 * list to the listener. Both requests share one parser, which expects a data object holding the
 * post fields and a Comments array. Since an AsyncTask runs once, each instance handles one reply.
 */
package com.pritarex.vendorapp.viewcommentscreen.comments;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.FileStore;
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

public class IntercomPostParser extends AsyncTask<Void, Void, Integer> implements AsyncLoader.ResultListener {

    Context context;

    AsyncLoader request;

    /**
     * Filled only by parseResponse, with the reply's comments in array order, and passed to the
     * listener; it is empty when onStatus reports before any parse.
     */
    private ArrayList<IntercomComment> comments = new ArrayList<>();

    private PostLoadListener listener;

    String responseString;

    String mediaKey;
    String userImageKey;

    private int pageIndex = 0;

    public IntercomPostParser(Context context) {
        this.context = context;
    }

    public void requestPost(int postId) {

        request = new AsyncLoader(AsyncLoader.RequestMethod.GET, AsyncLoader.ContentType.TEXT, context);
        request.setResultListener(this);
        request.requestBody = "";
        request.label = "";
        // The VendorId parameter carries the value read by getInt2 from the userID preference,
        // passing -1.
        request.loadUrl(AppConstants.apiBaseUrl+"GetIntercomGroupPostByPostId?PostId="+postId+"&VendorId="+ PreferenceUtils.getInt2(context,"userID", -1));
    }

    public void requestPreviousComments(int postId, int commentId) {

        request = new AsyncLoader(AsyncLoader.RequestMethod.GET, AsyncLoader.ContentType.TEXT, context);
        request.setResultListener(this);
        request.requestBody = "";
        request.label = "";
        // Asks for a page of 10 comments tied to the given comment id; the reply goes through the
        // same parseResponse as requestPost.
        request.loadUrl(AppConstants.apiBaseUrl+"GetIntercomGroupPostPreviousComments?IntercomPostId="+postId +
                "&CommentId="+commentId +
                "&PageSize=10&" +
                "VendorId="+ PreferenceUtils.getInt2(context,"userID", -1));
    }

    @Override
    public void onProgress(Double percentage) {

    }

    /**
     * Reports 1 and the comments list without looking at the status or code, then drops the
     * loader.
     */
    @Override
    public void onStatus(AsyncLoader.LoadStatus status, int code) {

        int parserResult = 1;

        if (listener != null)
            listener.onPostLoaded(parserResult, comments);
        request = null;
    }

    public void setListener(PostLoadListener listener) {
        this.listener = listener;
    }

    public interface PostLoadListener {
        void onPostLoaded(int result, ArrayList<IntercomComment> comments);
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);

        int parserResult  = result;

        if (listener != null)
            listener.onPostLoaded(parserResult, comments);
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return parseResponse(params);
    }

    @Override
    public void onData(byte[] data, int org) {
        responseString = new String(data);

        AppConstants.logDebug("GetCommentsOnPostParser", "responseString " + responseString);

        request = null;
        execute();
    }

    /**
     * Codes: 3 when a 200 reply carries comments, 4 when it carries none or the status is 404, 404
     * for status 401, and 2 for a JSON error or any other status. The post itself is stored before
     * the comments are checked, so a 4 from a 200 reply still updates it.
     */
    protected Integer parseResponse(Void... params)
    {
        int Status;
        JSONObject dataObj;
        IntercomComment comment;

        try {
            JSONObject rootObj = new JSONObject(responseString);
            VendorDatabaseHelper dbHelper =
                    new VendorDatabaseHelper(context, "vendorappdb.db", null, 1);
            OfflineFileDatabase offlineDb =
                    new OfflineFileDatabase(context, "offlinefiledb.db", null, 1);
            FileStore fileStore = new FileStore(context);

            Status = rootObj.getInt("Status");
            if (Status == 200) {

                dataObj = rootObj.getJSONObject("data");
                PostItem item = new PostItem(dataObj,context);

                int isActive = item.isActive ? 1: 0;
                int isVendorMuted = item.isVendorMuted ? 1: 0;
                int isPostMuted = item.isPostMuted ? 1: 0;

                mediaKey = "intercom_post_image" + item.postId;

                switch (item.messageType) {
                    case "I":
                        // image
                        mediaKey = "intercom_post_image" + item.postId;
                        break;
                    case "D":
                        // document
                        mediaKey = "intercom_post_document" + item.postId;
                        break;
                    // The extension, e.g. ".mp3", is kept in the key; none without a ".".
                    case "A":
                        // audio
                        String extension = AppConstants.dotExtension(item.imagePath);
                        mediaKey = "intercom_post_audio" + item.postId + extension;
                        break;
                }

                // The first sight of a key records its modified date; a known key has its cached
                // file invalidated against the new date before the stored date is replaced.
                if(!offlineDb.hasFile(mediaKey)){
                    offlineDb.saveFile(mediaKey,dataObj.getString("MultimediaModifiedDate"),OfflineFileDatabase.DEFAULT_MODE);
                }else {
                    if(item.messageType.equals("I"))
                        fileStore.invalidateFile(mediaKey, dataObj.getString("MultimediaModifiedDate"));
                    else
                        fileStore.invalidateFileByType(mediaKey, dataObj.getString("MultimediaModifiedDate"), item.messageType);

                    offlineDb.updateFile(mediaKey, dataObj.getString("MultimediaModifiedDate"), OfflineFileDatabase.DEFAULT_MODE);
                }

                userImageKey = "intercom_user_image" + item.userId;

                if(!offlineDb.hasFile(userImageKey)){
                    offlineDb.saveFile(userImageKey,dataObj.getString("UserImageModifiedDate"),OfflineFileDatabase.DEFAULT_MODE);
                }else {
                    fileStore.invalidateFile(userImageKey, dataObj.getString("UserImageModifiedDate"));

                    offlineDb.updateFile(userImageKey, dataObj.getString("UserImageModifiedDate"), OfflineFileDatabase.DEFAULT_MODE);
                }

                // The group's last-update date is written only when the group row already exists;
                // no group row is created here.
                if (dbHelper.isIntercomGroupExists(item.groupId))
                    dbHelper.updateGroupLastUpdated(item.groupId,item.groupLastUpdateDate);

                // The post row is inserted or updated with syncState 0 either way, and the post's
                // flags are passed as 0/1 ints.
                if (dbHelper.hasIntercomPost(item.groupId, item.postId)){
                    item.syncState = 0;
                    dbHelper.updateNewsFeedPost(item, isVendorMuted, isActive, isPostMuted, 0);
                } else {
                    item.syncState = 0;
                    dbHelper.insertPost(item, isVendorMuted, isActive, isPostMuted, 0);
                }

                // The post is copied into the news feed when visible is 1, when visible is 0 and
                // the post's userId is the current user, or when the current user owns the group;
                // otherwise the news-feed row is left as it was.
                if (item.visible == 1 || (item.visible == 0 && item.userId == PreferenceUtils.getInt2(context,"userID",-1)) || dbHelper.isUserGroupOwner(PreferenceUtils.getInt2(context,"userID",-1),item.groupId)) {
                    if (dbHelper.hasNewsFeedPost(item.groupId, item.postId)) {
                        item.syncState = 0;
                        dbHelper.updateNewsFeed(item, isVendorMuted, isActive, isPostMuted, 0);
                    } else {
                        item.syncState = 0;
                        dbHelper.insertNewsFeed(item, isVendorMuted, isActive, isPostMuted, 0);
                    }
                }

                JSONArray Data1 = dataObj.getJSONArray("Comments");

                if(Data1.length() > 0){

                    for (int k = 0; k < Data1.length(); k++) {
                        JSONObject comments = Data1.getJSONObject(k);
                        comment = new IntercomComment(comments);
                        // Each comment goes into the list before its database write, so a JSON
                        // error partway through leaves the earlier ones in the list while the
                        // result is 2.
                        this.comments.add(comment);

                        int cActive = comment.isActive ? 1 : 0;

                        // Comment keys use the same scheme; comment 7 of type A with image
                        // "clip.mp3" becomes comments_post_audio7.mp3.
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

                        // Comments are upserted by id without touching any group comment count.
                        if (dbHelper.hasComment(comment.commentId)) {
                            dbHelper.updatePostComment(comment, cActive);
                        } else {
                            dbHelper.insertPostComment(comment, cActive);
                        }
                    }

                    return new Integer(3);
                }

                return new Integer(4);

            } else if(Status == 401) {
                return new Integer(404);
            }else if(Status == 404) {
                return new Integer(4);
            }
        }
        catch (JSONException e) {
            AppConstants.logDebug("e", "e " + e);
        }

        return new Integer(2);
    }
}
