/*
 * Sends one of three requests for an intercom post: acknowledging a post, scheduling a post, or
 * posting to intercom groups. Once the reply arrives, the task updates the local vendor database
 * and offline file records on a background thread. Each sender sets the shared scheduled flag,
 * which later decides whether processResponse reads the reply as a posted item or as a scheduled
 * post. acknowledgePost also stores postId, intercomGroupId and hideAfterAck for use after the
 * reply. onData stores the body and runs the task, processResponse returns a code, and
 * handleResult passes that code with intercomPost to the AddPollCallback.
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
import com.pritarex.vendorapp.pollingscreen.listener.PollOption;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IntercomPostTask extends AsyncTask implements AsyncLoader.ResultListener {

    Context context;
    AsyncLoader request;

    private ImageProcessor tempImageStore;
    FileStore mediaStore;

    String responseBody;
    private AddPollCallback listener;
    /**
     * This is the value the listener receives: the parsed posted item, the scheduled post, or null
     * if no reply has been parsed yet.
     */
    private PostItem intercomPost;

    /**
     * Only acknowledgePost sets postId and intercomGroupId. The hide step and statuses 600 and 601
     * act on them.
     */
    private int postId;


    private int intercomGroupId;
    private int retryCount = 0;
    /**
     * acknowledgePost sets this to true when its visibility flag is not 1, and nothing here clears
     * it. It only matters when a 200 reply carries no data.
     */
    boolean hideAfterAck = false;


    /**
     * userImageName and imageName hold the offline file keys built from the last parsed post.
     */
    String userImageName;
    String imageName;

    /**
     * Picks the branch that processResponse takes, so the sender must set it before the reply
     * arrives.
     */
    boolean scheduled = false;

    public IntercomPostTask(Context context) {

        this.context = context;
    }

    /**
     * Runs on the worker thread. It opens the vendor and offline-file databases and a FileStore,
     * then maps the reply's Status to a result code, writing to the database as it goes.
     */
    protected Integer processResponse(Void... params) {

        try {
            JSONObject jsonObject = new JSONObject(responseBody);


            VendorDatabaseHelper vendorDatabaseHelper = new VendorDatabaseHelper(context,
                    "vendorappdb.db", null, 1);


            OfflineFileDatabase offlineImageDatabase = new OfflineFileDatabase(context, "offlinefiledb.db",
                    null, 1);

            mediaStore = new FileStore(context);

            int code = jsonObject.getInt("Status");

            if (code == 200) {

                // Acknowledgements and direct posts share this branch. Only scheduleIntercomPost
                // with isRecurring true reaches the else branch.
                if (!scheduled) {
                    if (!jsonObject.isNull("data")) {

                        JSONObject dataObject = jsonObject.getJSONObject("data");

                        // PostItem fills itself from the data object. Its messageType must be
                        // non-null, because a switch on a null String throws NullPointerException.
                        intercomPost = new PostItem(dataObject, context);
                        // The database takes 0 or 1 rather than booleans, so each flag is
                        // converted here. isReplay is 1 when the post is a broadcast.
                        int isReplay = 0;
                        int isDefault;
                        int isPromotional;
                        if (intercomPost.isBroadcast) {
                            isReplay = 1;
                        }

                        if (intercomPost.isDefault) {
                            isDefault = 1;
                        } else
                            isDefault = 0;

                        if (intercomPost.isPromotional) {
                            isPromotional = 1;
                        } else {
                            isPromotional = 0;
                        }

                        // The local file name is keyed by post id. Documents and audio keep the
                        // extension from the last dot of the server name, so "report.pdf" gives
                        // ".pdf". A name with no dot keeps no extension. Other message types
                        // keep the image key, as PostsSyncTask does.
                        imageName = "intercom_post_image" + intercomPost.postId;
                        switch (intercomPost.messageType) {
                            case "I":
                                imageName = "intercom_post_image" + intercomPost.postId;
                                break;
                            case "D":
                                String extension = AppConstants.dotExtension(intercomPost.imagePath);
                                imageName = "intercom_post_document" + intercomPost.postId + extension;
                                break;
                            case "A":
                                String extension1 = AppConstants.dotExtension(intercomPost.imagePath);
                                imageName = "intercom_post_audio" + intercomPost.postId + extension1;
                                break;
                        }


                        // A file not yet known is registered with the server's
                        // MultimediaModifiedDate and the default status. For a known file, the new
                        // date first goes to FileStore (updateImage for images, updateMedia with
                        // the message type otherwise) and then to the file's record.
                        if (!offlineImageDatabase.containsFile(imageName)) {
                            offlineImageDatabase.insertFile(imageName,
                                    dataObject.getString("MultimediaModifiedDate"), OfflineFileDatabase.DEFAULT_STATUS);

                        } else {

                            if (intercomPost.messageType.equals("I")) {
                                mediaStore.updateImage(imageName,
                                        dataObject.getString("MultimediaModifiedDate"));
                            } else {
                                mediaStore.updateMedia(imageName,
                                        dataObject.getString("MultimediaModifiedDate"), intercomPost.messageType);
                            }


                            offlineImageDatabase.updateFile(imageName,
                                    dataObject.getString("MultimediaModifiedDate"), OfflineFileDatabase.DEFAULT_STATUS);
                        }

                        userImageName = "intercom_user_image" + intercomPost.userId;


                        // The user image follows the same pattern, except that a known user image
                        // is left untouched when UserImageModifiedDate is null.
                        if (!offlineImageDatabase.containsFile(userImageName)) {
                            offlineImageDatabase.insertFile(userImageName,
                                    dataObject.getString("UserImageModifiedDate"), OfflineFileDatabase.DEFAULT_STATUS);

                        } else if (!dataObject.isNull("UserImageModifiedDate")) {
                            mediaStore.updateImage(userImageName,
                                    dataObject.getString("UserImageModifiedDate"));

                            offlineImageDatabase.updateFile(userImageName,
                                    dataObject.getString("UserImageModifiedDate"), OfflineFileDatabase.DEFAULT_STATUS);
                        }


                        // The group's last-update date is refreshed only for a group already
                        // stored; no group row is created here.
                        if (vendorDatabaseHelper.hasIntercomGroup(intercomPost.groupId)) {
                            vendorDatabaseHelper.updateGroupLastUpdated(intercomPost.groupId,
                                    intercomPost.groupLastUpdateDate);
                        }

                        // syncState is set to 0 before each write so the stored row carries it.
                        // Only a post not stored before triggers updateGroupAfterNewPost, so
                        // receiving the same post again does not repeat that group update.
                        if (vendorDatabaseHelper.hasIntercomPost(intercomPost.groupId, intercomPost.postId)) {

                            intercomPost.syncState = 0;
                            vendorDatabaseHelper.updateIntercomPost(intercomPost, isDefault, isReplay,
                                    isPromotional, 0);
                        } else {

                            intercomPost.syncState = 0;
                            vendorDatabaseHelper.insertIntercomPost(intercomPost, isDefault, isReplay,
                                    isPromotional, 0);

                            vendorDatabaseHelper.updateGroupAfterNewPost(intercomPost.groupId);
                        }

                        // The same post is also written to the group-post table, as an update or
                        // an insert, decided separately from the previous check.
                        if (vendorDatabaseHelper.hasGroupPost(intercomPost.groupId, intercomPost.postId)) {

                            intercomPost.syncState = 0;
                            vendorDatabaseHelper.updateGroupPost(intercomPost, isDefault, isReplay,
                                    isPromotional, 0);
                        } else {

                            intercomPost.syncState = 0;
                            vendorDatabaseHelper.insertGroupPost(intercomPost, isDefault, isReplay,
                                    isPromotional, 0);

                        }


                        // Comments go into intercomPost.comments for the listener only and are not
                        // written to the database here. A missing Comments array throws and
                        // fails the task with 2.
                        JSONArray comments = dataObject.getJSONArray("Comments");


                        for (int i = 0; i < comments.length(); i++) {

                            JSONObject commentObject = comments.getJSONObject(i);
                            IntercomComment item = new IntercomComment();


                            item.commentId = commentObject.getInt("CommentId");
                            item.postId = commentObject
                                    .getInt("PostId");
                            item.comment = commentObject
                                    .getString("Comment");
                            item.userImage = commentObject
                                    .getString("UserImage");
                            item.userId = commentObject
                                    .getInt("UserId");
                            item.userName = commentObject
                                    .getString("UserName");
                            item.createdDate = commentObject
                                    .getString("CreatedDate");
                            item.modifiedDate = commentObject
                                    .getString("ModifiedDate");
                            item.image = commentObject
                                    .getString("Image");

                            intercomPost.comments.add(item);

                        }
                    } else {

                        // A 200 reply with null data is the acknowledgement case. The post is
                        // hidden in both tables only when acknowledgePost set hideAfterAck, using
                        // the group and post ids it stored.
                        if (hideAfterAck) {

                            vendorDatabaseHelper.updatePostVisibility(intercomGroupId, postId,
                                    0);

                            vendorDatabaseHelper.updateGroupPostVisibility(intercomGroupId, postId,
                                    0);

                        }
                    }

                    // Success is 3 whether or not data was present.
                    return new Integer(
                            3);
                } else {

                    if (!jsonObject.isNull("data")) {

                        // Fields are copied one by one into a new PostItem. Any missing key
                        // throws, and the method returns 2 with nothing of this scheduled post
                        // stored.
                        JSONObject scheduleObject = jsonObject.getJSONObject("data");
                        PostItem scheduledPost = new PostItem();


                        scheduledPost.scheduledId = scheduleObject.getInt("ScheduledId");
                        scheduledPost.userId = scheduleObject.getInt("UserId");
                        scheduledPost.text = scheduleObject.getString("Text");
                        scheduledPost.cronExpression = scheduleObject.getString("CronExpression");
                        scheduledPost.groupId = scheduleObject.getInt("IntercomGroupId");
                        scheduledPost.imagePath = scheduleObject.getString("Image");
                        scheduledPost.messageType = scheduleObject.getString("MessageType");
                        scheduledPost.postTypeId = scheduleObject.getInt("PostTypeId");
                        scheduledPost.pollTypeId = scheduleObject.getInt("PollTypeId");
                        scheduledPost.modifiedDate = scheduleObject.getString("ModifiedDate");
                        scheduledPost.createdDate = scheduleObject.getString("CreatedDate");
                        scheduledPost.latitude = scheduleObject.getDouble("Latitude");
                        scheduledPost.longitude = scheduleObject.getDouble("Longitude");
                        scheduledPost.location = scheduleObject.getString("Location");
                        scheduledPost.locationAddress = scheduleObject.getString("LocationAddress");
                        scheduledPost.expiryUnit = scheduleObject.getString("ExpiryUnit");
                        scheduledPost.expiryValue = scheduleObject.getDouble("ExpiryValue");
                        scheduledPost.expiryDate = scheduleObject.getString("ExpiryDate");

                        int isBroadcast = 0;
                        if (scheduledPost.isBroadcast == true) {
                            isBroadcast = 1;

                        } else {
                            isBroadcast = 0;
                        }

                        // Each server boolean becomes 1 or 0 in the matching field.
                        if (scheduleObject.getBoolean("IsViewDetailResult")) {
                            scheduledPost.canViewDetailResult = 1;
                        } else {
                            scheduledPost.canViewDetailResult = 0;
                        }
                        if (scheduleObject.getBoolean("IsViewPollingResult")) {
                            scheduledPost.canViewPollResult = 1;
                        } else {
                            scheduledPost.canViewPollResult = 0;
                        }
                        if (scheduleObject.getBoolean("IsCommentOnPoll")) {
                            scheduledPost.canCommentOnPoll = 1;
                        } else {
                            scheduledPost.canCommentOnPoll = 0;
                        }
                        if (scheduleObject.getBoolean("IsRecurringPost")) {
                            scheduledPost.recurring = 1;
                        } else {
                            scheduledPost.recurring = 0;
                        }

                        Locale localeList = Locale.US;
                        // Dates arrive as 12-hour text with an AM/PM marker and are rewritten as
                        // 24-hour yyyy-MM-dd HH:mm:ss, so a time of 02:30:15 PM becomes 14:30:15.
                        // Locale.US keeps the marker and digits fixed whatever the device locale.
                        DateFormat inputFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a",
                                localeList);
                        DateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                                localeList);
                        Date scheduleModifiedDate = null;
                        Date scheduleCreatedDate = null;
                        // Both dates are parsed before either is reformatted. If either fails to
                        // parse, both fields keep the server's original text and processing
                        // continues.
                        try {
                            scheduleModifiedDate = inputFormat
                                    .parse(scheduledPost.modifiedDate);
                            scheduleCreatedDate = inputFormat
                                    .parse(scheduledPost.createdDate);

                            scheduledPost.modifiedDate = outputFormat.format(
                                    scheduleModifiedDate);
                            scheduledPost.createdDate = outputFormat.format(
                                    scheduleCreatedDate);

                        } catch (ParseException e) {

                            e.printStackTrace();
                        }

                        // The listener receives the scheduled post in place of a posted item.
                        intercomPost = scheduledPost;

                        // The scheduled post is stored, updated or inserted by its scheduled id,
                        // only when its group exists locally. Otherwise it is only handed to the
                        // listener.
                        if ((vendorDatabaseHelper.getIntercomGroups(scheduledPost.groupId)).size() > 0) {

                            if ((vendorDatabaseHelper
                                    .hasScheduledPost(scheduledPost.groupId, scheduledPost.scheduledId))) {
                                vendorDatabaseHelper.updateScheduledPost(scheduledPost.scheduledId,
                                        scheduledPost.userId, scheduledPost.text, scheduledPost.groupId,
                                        scheduledPost.imagePath, isBroadcast, scheduledPost.messageType,
                                        scheduledPost.postTypeId, scheduledPost.pollTypeId, scheduledPost.canViewDetailResult,
                                        scheduledPost.canViewPollResult, scheduledPost.canCommentOnPoll, scheduledPost.recurring,
                                        scheduledPost.cronExpression, scheduledPost.modifiedDate, scheduledPost.createdDate,
                                        scheduledPost.latitude, scheduledPost.longitude,
                                        scheduledPost.location, scheduledPost.locationAddress, scheduledPost.expiryUnit,
                                        scheduledPost.expiryValue, scheduledPost.expiryDate);
                            } else {
                                vendorDatabaseHelper.insertScheduledPost(scheduledPost.scheduledId,
                                        scheduledPost.userId, scheduledPost.text, scheduledPost.groupId,
                                        scheduledPost.imagePath, isBroadcast, scheduledPost.messageType,
                                        scheduledPost.postTypeId, scheduledPost.pollTypeId, scheduledPost.canViewDetailResult,
                                        scheduledPost.canViewPollResult, scheduledPost.canCommentOnPoll, scheduledPost.recurring,
                                        scheduledPost.cronExpression, scheduledPost.modifiedDate, scheduledPost.createdDate,
                                        scheduledPost.latitude, scheduledPost.longitude,
                                        scheduledPost.location, scheduledPost.locationAddress, scheduledPost.expiryUnit,
                                        scheduledPost.expiryValue, scheduledPost.expiryDate);
                            }
                        }

                        // One PollOption is reused for every option. Its id and text are
                        // overwritten on each pass and written to the database before the next
                        // pass.
                        PollOption option = new PollOption();
                        // Options must be present even when the group is not stored, or the task
                        // fails with 2.
                        JSONArray optionArray = scheduleObject.getJSONArray("Options");

                        for (int i = 0; i < optionArray.length(); i++) {

                            JSONObject optionObject = optionArray.getJSONObject(i);
                            option.id = optionObject.getInt("Id");
                            option.text = optionObject.getString("Text");

                            // The group check is repeated for each option, with the same rule as
                            // for the post: options of a group not stored locally are skipped.
                            if ((vendorDatabaseHelper.getIntercomGroups(scheduledPost.groupId)).size() > 0) {

                                if ((vendorDatabaseHelper
                                        .hasScheduledPollOption(scheduledPost.groupId, scheduledPost.scheduledId, option.id))) {
                                    vendorDatabaseHelper.updateScheduledPollOption(scheduledPost.scheduledId,
                                            option.id, option.text, scheduledPost.groupId);
                                } else {
                                    vendorDatabaseHelper.insertScheduledPollOption(scheduledPost.scheduledId,
                                            option.id, option.text, scheduledPost.groupId);
                                }
                            }
                        }
                    }
                    // Returns 3 even when data is null, in which case nothing is stored.
                    return new Integer(
                            3);
                }
            } else if (code == 401) {
                // A server 401 maps to 404, while a server 404 maps to 4.
                return new Integer(404);
            } else if (code == 404) {
                return new Integer(4);
            } else if (code == 600) {

                // Status 600 deletes the post by postId from both the post and group-post tables,
                // while 601 below calls the clear methods instead. Both return the server status
                // as the code.
                vendorDatabaseHelper.deleteIntercomPost(postId);
                vendorDatabaseHelper.deleteGroupPost(postId);

                return new Integer(600);
            } else if (code == 601) {

                vendorDatabaseHelper.clearIntercomPost(postId);
                vendorDatabaseHelper.clearGroupPost(postId);

                return new Integer(601);
            }
        } catch (JSONException e) {

            // Any JSON failure, such as a missing key or a body that is not JSON, is logged and
            // ends in 2. Writes made before the failing read stay in the database.
            AppConstants.logDebug("e", "e " + e);
        }

        // Any status not handled above also ends here with 2.
        return new Integer(2);

    }

    /**
     * Acknowledges a post with a GET to AcknowledgePost, sending the flag as IsVisible. With a
     * flag other than 1, for example 0, hideAfterAck is set so that a 200 reply without data hides
     * the post locally; with 1 the post stays visible.
     */
    public void acknowledgePost(int intercomPostId, int isBroadcastOrDefault, int intercomGroupId) {
        scheduled = false;
        if (isBroadcastOrDefault != 1) {
            hideAfterAck = true;
        }

        postId = intercomPostId;
        this.intercomGroupId = intercomGroupId;

        request = new AsyncLoader(AsyncLoader.RequestMethod.GET, AsyncLoader.ContentType.TEXT, context);
        request.setResultListener(this);

        request.requestBody = "";
        request.label = "";

        request.loadUrl(AppConstants.apiBaseUrl + "AcknowledgePost?PostId="
                + intercomPostId + "&IsVisible=" + isBroadcastOrDefault);

    }

    /**
     * Schedules a post. scheduled takes the value of isRecurring, so isRecurring must not be null,
     * since unboxing null throws NullPointerException. Only true routes the reply through the
     * scheduled branch. options must not be null either.
     */
    public void scheduleIntercomPost(int vendorId, String postCommentText, boolean imageAvailable,
                                     String postTypeCode, int postType, int pollType, boolean viewDetail, boolean viewPoll,
                                     boolean commentPoll, boolean recurringPost, ArrayList<PollChoice> options,
                                     String cronSchedule, Boolean isRecurring, ArrayList<Integer> selectedGroupList,
                                     double latitude, double longitude, String place, String address, String expiryType,
                                     double expiryTimeValue, String expiryDate) {
        scheduled = isRecurring;
        request = new AsyncLoader(AsyncLoader.RequestMethod.POST_HEADER,
                AsyncLoader.ContentType.TEXT, context);
        request.setResultListener(this);

        JSONObject json = new JSONObject();
        try {

            tempImageStore = new ImageProcessor(context);

            // VendorId is read from the "userID" preference, with -1 when it is absent, while the
            // vendorId argument is sent as GroupId.
            json.accumulate("VendorId", PreferenceUtils.getInt2(context,
                    "userID", -1));
            json.accumulate("GroupId", vendorId);
            // GroupIds is sent as a JSON array built from the selected list; an empty list gives
            // an empty array.
            json.put("GroupIds", new JSONArray(selectedGroupList));
            json.accumulate("Text", postCommentText);
            json.accumulate("MessageType", postTypeCode);
            // "tempPostImage" is compressed to JPEG and Base64-encoded only when imageAvailable is
            // false, and true sends "NA". Base64.DEFAULT wraps lines, so the encoded string
            // contains line breaks.
            if (!imageAvailable) {
                byte[] imageBytes = tempImageStore.compressToJpegBytes(
                        "tempPostImage",
                        20);
                json.accumulate("Image",
                        Base64.encodeToString(imageBytes, Base64.DEFAULT));
            } else {

                json.accumulate("Image", "NA");

            }

            json.accumulate("PostTypeId", postType);
            json.accumulate("PollTypeId", pollType);
            json.accumulate("IsViewDetailResult", viewDetail);
            json.accumulate("IsViewPollingResult", viewPoll);
            json.accumulate("IsCommentOnPoll", commentPoll);
            json.accumulate("IsRecurringPost", recurringPost);
            json.accumulate("CronExpression", cronSchedule);


            // Each PollChoice becomes an object with Id and Text, in list order; an empty list
            // sends an empty Options array.
            JSONArray PollArray = new JSONArray();
            for (PollChoice ch : options) {

                JSONObject pollObject = new JSONObject();
                pollObject.put("Id", ch.optionId);
                pollObject
                        .put("Text", ch.optionText);
                PollArray.put(pollObject);

            }
            json.put("Options", PollArray);

            json.accumulate("Latitude", latitude);
            json.accumulate("Longitude", longitude);
            json.accumulate("Location", place);
            json.accumulate("LocationAddress", address);
            json.accumulate("ExpiryUnit", expiryType);
            json.accumulate("ExpiryValue", expiryTimeValue);
            json.accumulate("ExpiryDate", expiryDate);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonString = json.toString();
        AppConstants.logDebug("postIntercomGroup", "jsonString " + jsonString);

        request.requestBody = jsonString;
        request.label = "";
        request.loadUrl(AppConstants.apiBaseUrl + "ScheduleIntercomPost");
    }

    /**
     * Posts at once to the selected groups. scheduled is false, so the reply goes through the
     * posted-item branch. imageExtension must not be null, because equals is called on it.
     */
    public void postToIntercomGroup(int vendorId, String postCommentText, boolean imageAvailable,
                                    String postTypeCode, int postType, int pollType, boolean viewDetail, boolean viewPoll,
                                    boolean commentPoll, boolean recurringPost, ArrayList<PollChoice> options,
                                    ArrayList<Integer> selectedGroupList, String imageExtension, String imageName,
                                    double latitude, double longitude, String place, String address, String expiryType,
                                    double expiryTimeValue, String expiryDate, String youtubeId) {
        scheduled = false;
        request = new AsyncLoader(AsyncLoader.RequestMethod.POST_HEADER,
                AsyncLoader.ContentType.TEXT, context);
        request.setResultListener(this);

        JSONObject json = new JSONObject();


        try {

            tempImageStore = new ImageProcessor(context);
            mediaStore = new FileStore(context);


            json.accumulate("VendorId", PreferenceUtils.getInt2(context,
                    "userID", -1));
            json.accumulate("GroupId", vendorId);
            json.put("GroupIds", new JSONArray(selectedGroupList));
            json.accumulate("Text", postCommentText);
            json.accumulate("MessageType", postTypeCode);
            // When imageAvailable is false and the extension is empty, the Image value depends on
            // the type: "I" sends the compressed temp image, "YT" sends the youtubeId argument,
            // and any other type sends no Image key. A non-empty extension, for example with type
            // "D", sends the raw bytes of "tempPostImage" read through FileStore, and the "A"
            // branch does the same.
            if (!imageAvailable) {
                if (imageExtension.equals("")) {
                    if (postTypeCode.equals("I")) {
                        byte[] imageBytes = tempImageStore.compressToJpegBytes(
                                "tempPostImage",
                                0);
                        json.accumulate("Image",
                                Base64.encodeToString(imageBytes, Base64.DEFAULT));
                    } else if (postTypeCode.equals("YT")) {
                        json.accumulate("Image", youtubeId);
                    }
                } else if (postTypeCode.equals("A")) {
                    byte[] imageBytes = mediaStore
                            .readBytes("tempPostImage");

                    json.accumulate("Image",
                            Base64.encodeToString(imageBytes, Base64.DEFAULT));

                } else {
                    byte[] imageBytes = mediaStore
                            .readBytes("tempPostImage");
                    json.accumulate("Image",
                            Base64.encodeToString(imageBytes, Base64.DEFAULT));
                }
            } else {

                json.accumulate("Image", "NA");
            }

            // The extension and name are sent as given, even when empty.
            json.accumulate("MultimediaExtension", imageExtension);
            json.accumulate("MultimediaName", imageName);
            json.accumulate("PostTypeId", postType);
            json.accumulate("PollTypeId", pollType);
            json.accumulate("IsViewDetailResult", viewDetail);
            json.accumulate("IsViewPollingResult", viewPoll);
            json.accumulate("IsCommentOnPoll", commentPoll);
            json.accumulate("IsRecurringPost", recurringPost);

            JSONArray PollArray = new JSONArray();
            for (PollChoice ch : options) {
                JSONObject pollObject = new JSONObject();
                pollObject.put("Id", ch.optionId);
                pollObject
                        .put("Text", ch.optionText);
                PollArray.put(pollObject);

            }
            json.put("Options", PollArray);

            json.accumulate("Latitude", latitude);
            json.accumulate("Longitude", longitude);
            json.accumulate("Location", place);
            json.accumulate("LocationAddress", address);
            json.accumulate("ExpiryUnit", expiryType);
            json.accumulate("ExpiryValue", expiryTimeValue);
            json.accumulate("ExpiryDate", expiryDate);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonString = json.toString();
        AppConstants.logDebug("postIntercomGroup", "jsonString " + jsonString);

        request.requestBody = jsonString;
        request.label = "";
        request.loadUrl(AppConstants.apiBaseUrl + "PostToIntercomGroup");
    }

    public void setListener(AddPollCallback listener) {
        this.listener = listener;
    }

    /**
     * Reports code 1 with whatever intercomPost holds, which is null if no reply was parsed, then
     * drops the request.
     */
    @Override
    public void onStatus(AsyncLoader.LoadStatus status, int requestCode) {
        if (listener != null)
            listener.onResult(1, intercomPost);

        request = null;

    }

    @Override
    public void onProgress(Double progress) {


    }

    /**
     * Runs on the main thread after processResponse and passes its code together with
     * intercomPost.
     */
    protected void handleResult(Integer resultCode) {
        super.onPostExecute(resultCode);
        if (listener != null) {
            listener.onResult(resultCode, intercomPost);
        }

    }

    public interface AddPollCallback {
        void onResult(int resultCode, PostItem item);
    }

    @Override
    public void onData(byte[] data, int requestCode) {
        responseBody = new String(data);
        AppConstants.logDebug("postIntercomGroup", "responseString "
                + responseBody);
        request = null;

        // Starts the background parse. An AsyncTask runs only once, so a second reply on the same
        // instance throws IllegalStateException.
        execute(new Void[0]);

    }

    @Override
    protected Object doInBackground(Object... params) {
        // The cast holds because onData passes a Void[] to execute.
        return processResponse((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        handleResult((Integer) result);

    }

}
