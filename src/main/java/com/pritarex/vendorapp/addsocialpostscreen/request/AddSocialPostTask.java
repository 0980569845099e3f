/*
 * Uploads a social post, with or without an image, and saves the post the server returns into the
 * local database. postToGroup builds the JSON body and starts an AsyncLoader with this task as its
 * listener. When onData receives the response, the task stores the text and executes itself, so
 * parseResponse parses and saves the post on a background thread and onPostExecute passes its
 * result code to the PostListener. A call to onStatus instead reports code 1. An AsyncTask runs
 * only once, so each instance handles a single response.
 */
package com.pritarex.vendorapp.addsocialpostscreen.request;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.AsyncLoader.ContentType;
import com.pritarex.vendorapp.api.model.AsyncLoader.LoadStatus;
import com.pritarex.vendorapp.api.model.AsyncLoader.RequestMethod;
import com.pritarex.vendorapp.api.model.AsyncLoader.ResultListener;
import com.pritarex.vendorapp.api.model.ImageProcessor;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.socialmainscreen.sync.SocialPost;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AddSocialPostTask extends AsyncTask<Void, Void, Integer>
        implements ResultListener {


    /**
     * onPosted receives 1 from onStatus or one of the parse codes from onPostExecute, so the
     * caller can tell the two paths apart.
     */
    public interface PostListener {
        public void onPosted(int result);
    }

    String responseBody;



    AsyncLoader request;
    Context context;
    private PostListener listener;
    private int retryCount = 0;
    /**
     * Created in postToGroup and used there to read the stored image bytes.
     */
    private ImageProcessor imageStore;

    public AddSocialPostTask(Context context) {
        this.context = context;
    }

    public void setListener(PostListener listener) {
        this.listener = listener;
    }

    // Result codes: 3 = success, 404 = unauthorized (401), 4 = not found (404), 2 = other failure
    protected Integer parseResponse(Void... params) {

        // Any missing or mistyped field in data throws before the database is touched, so the
        // method returns 2 and nothing is saved.
        try {
            JSONObject jsonObject = new JSONObject(responseBody);
            // The helper is opened before the status check, so it is created for error responses
            // too.
            VendorDatabaseHelper database = new VendorDatabaseHelper(context, "vendorappdb.db", null, 1);
            int status = jsonObject.getInt("Status");

            if (status == 200) {

                JSONObject json_posts = jsonObject.getJSONObject("data");
                SocialPost socialPost = new SocialPost();
                socialPost.rowNumber = json_posts.getInt("Rownumber");
                socialPost.socialPostId = json_posts.getInt("SocialPostId");
                socialPost.shopId = json_posts.getInt("ShopId");
                socialPost.businessCategoryId = json_posts.getInt("BusinessCategoryId");
                socialPost.userId = json_posts.getInt("UserId");
                socialPost.userName= json_posts.getString("UserName");
                socialPost.text = json_posts.getString("Text");
                socialPost.image = json_posts.getString("Image");
                socialPost.userImage= json_posts.getString("UserImage");
                socialPost.commentCount= json_posts.getInt("CommentCount");
                socialPost.modifiedDate = json_posts.getString("ModifiedDate");
                socialPost.messageType = json_posts.getString("MessageType");
                socialPost.likeCount = json_posts.getInt("LikeCount");
                // Both formats use Locale.US, so the AM/PM marker is read as English text
                // whatever the device locale. For example, "02:07:09 PM" becomes "14:07:09". If parsing fails,
                // the server's string is stored unchanged.
                SimpleDateFormat serverFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);
                SimpleDateFormat storedFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                try {
                    Date d = serverFormat.parse(socialPost.modifiedDate);
                    socialPost.modifiedDate = storedFormat.format(d);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // isReported, isPublic and isLocked come from the new SocialPost's own fields,
                // which this method never sets from the JSON; isSynced is always 0.
                int isReported = (socialPost.isReported ? 1 : 0);
                int isPublic = (socialPost.isPublic ? 1 : 0);
                int isSynced = 0;
                int isLocked = (socialPost.isLocked ? 1 : 0);
                int isLiked = 0;
                // Only IsLike is read from the response, turned into 1 or 0 for the integer
                // column.
                if(json_posts.getBoolean("IsLike") == true)
                    isLiked = 1;

                // The post is keyed on socialPostId: if it is already stored, it is updated with
                // the same values rather than inserted a second time.
                if (!database.existsSocialPost(socialPost.socialPostId))
                    database.insertSocialPost(socialPost.rowNumber, socialPost.socialPostId, socialPost.shopId, socialPost.businessCategoryId, socialPost.userId , socialPost.userName, socialPost.text, socialPost.image, socialPost.userImage, socialPost.commentCount, socialPost.modifiedDate, isPublic, isReported, socialPost.messageType, isSynced, isLocked, isLiked,socialPost.likeCount);
                else
                    database.updateSocialPost(socialPost.rowNumber, socialPost.socialPostId, socialPost.shopId, socialPost.businessCategoryId, socialPost.userId, socialPost.userName, socialPost.text, socialPost.image,socialPost.userImage,socialPost.commentCount, socialPost.modifiedDate, isPublic, isReported, socialPost.messageType, isSynced, isLocked, isLiked,socialPost.likeCount);


                return 3;
            } else if (status == 401) {
                return 404;
            }else if (status == 404){
                return 4;
            }
        } catch (JSONException e) {
            AppConstants.logDebug("e","e "+e);
        }

        return 2;
    }

    /**
     * The arguments go into the body as given; UserId is read from preferences with -1 passed as
     * the fallback.
     */
    public void postToGroup(int socialPostId, String postText, boolean postNoImage, String messageType, int shopId, int businessCategoryId, int intercomPostId) {

        request = new AsyncLoader(RequestMethod.POST_HEADER,
                ContentType.TEXT, context);
        request.setResultListener(this);
        JSONObject json = new JSONObject();
        try {
            imageStore = new ImageProcessor(context);
            json.accumulate("SocialPostId", socialPostId);
            json.accumulate("UserId", PreferenceUtils.getInt2(context, "userID", -1));
            json.accumulate("ShopId", shopId);
            json.accumulate("BusinessCategoryId", businessCategoryId);
            json.accumulate("Text", postText);
            json.accumulate("MessageType", messageType);
            // With postNoImage set, Image is the text NA and no image bytes are read.
            if (postNoImage == true) {
                json.accumulate("Image", "NA");
            } else {
                // A non-zero intercomPostId selects that post's stored image, for example key
                // intercom_post_image42 for id 42; otherwise tempPostImage is used. Flag 0 is
                // Base64.DEFAULT, which inserts line breaks into the encoded text.
                if(intercomPostId != 0)
                    json.accumulate("Image", Base64.encodeToString(imageStore.getImageBytes("intercom_post_image"+intercomPostId, 20 ), 0));
                else
                    json.accumulate("Image", Base64.encodeToString(imageStore.getImageBytes("tempPostImage", 20 ), 0));
            }


        } catch (JSONException e) {
            // On failure the exception is only printed, and the request is still sent with the
            // fields added so far.
            e.printStackTrace();
        }
        String s = json.toString();
        AppConstants.logDebug("postIntercomGroup", "jsonString " + s);
        request.requestBody = s;
        request.label = "";
        request.loadUrl(AppConstants.apiBaseUrl+"PostToSocialGroup");
    }




    @Override
    public void onStatus(LoadStatus status, int statusCode) {
        if (listener != null) {
            // Reports 1 without any parsing; nothing is reported unless a listener was set before
            // this callback.
            listener.onPosted(1);
        }
        request = null;

    }

    @Override
    public void onProgress(Double data) {

    }

    @Override
    public void onData(byte[] data, int dataLength) {
        // Decodes the whole array with the platform default charset.
        responseBody = new String(data);
        AppConstants.logDebug("postIntercomGroup","responseString "+responseBody);
        request = null;
        // Hands parsing and the database write to doInBackground; a second execute on this
        // instance would throw.
        execute();
    }

    @Override
    protected Integer doInBackground(Void... params) {

        return parseResponse(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        if (listener != null) {
            // Delivered on the main thread after parseResponse has finished its database write.
            listener.onPosted(result);
        }
    }
}
