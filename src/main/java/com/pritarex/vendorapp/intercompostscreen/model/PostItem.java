/*
 * Holds one intercom post, built empty, from a server JSON object, or back from a Parcel. The JSON
 * constructor copies the fields, turns server timestamps into "yyyy-MM-dd HH:mm:ss", derives a
 * readable size for documents and converts the flag booleans into 0/1 ints. writeToParcel and the
 * Parcel constructor move a fixed subset of fields in the same order; any field they skip comes
 * back at its declared default after a Parcel round trip. The remaining public fields carry list,
 * download, audio and sync state that other code sets directly.
 */
package com.pritarex.vendorapp.intercompostscreen.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.Formatter;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.AudioRecorder;
import com.pritarex.vendorapp.global.util.AppConstants;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PostItem implements Parcelable {

    /**
     * Android uses this to rebuild items from a Parcel through the protected constructor below.
     */
    public static final Creator<PostItem> CREATOR = new Creator<PostItem>() {
        @Override
        public PostItem createFromParcel(Parcel in) {
            return new PostItem(in);
        }

        @Override
        public PostItem[] newArray(int size) {
            return new PostItem[size];
        }
    };
    /**
     * Loader handles are never parceled, so a rebuilt item has both as null.
     */
    public AsyncLoader primaryRequest;
    public AsyncLoader secondaryRequest;
    public int rowNumber;
    public int postId;
    public int userId;
    public String userName;
    public String text;
    public String extraText;
    public int groupId;
    public String groupName;
    public String imagePath;
    public boolean isActive;
    public String createdDate;
    public String modifiedDate;
    public String userImageModifiedDate;
    public int commentCount;
    public String userImage;
    public ArrayList<IntercomComment> comments;
    public boolean isChecked = false;
    public boolean isFlagged = false;
    public boolean isVendorMuted;
    public boolean isSynced;
    /**
     * PostsSyncTask sets this to 0 before every database write.
     */
    public int syncState;
    public boolean isPostMuted;
    public int unreadCount = 0;
    public String messageType;
    public String groupLastUpdateDate;
    public int likeCount = 0;
    public int postTypeId;
    /**
     * Filled from JSON booleans as 0 or 1; among them only pollTypeId and expired are parceled,
     * and likeCount is not parceled either.
     */
    public int visible, canViewDetailResult, isPublic, answered, pollTypeId,
            canViewPollResult, canCommentOnPoll, expired, recurring;

    public boolean isExpanded = false;
    public float rating = 0;
    public boolean isDirty = false;
    public boolean isEnabled = true;
    public String tag = "";
    public int sortOrder = 0;
    /**
     * Attachment and thumbnail are runtime-only and are lost when the item crosses a Parcel.
     */
    public AudioRecorder attachment = null;
    public android.graphics.Bitmap thumbnail = null;
    public int liked, displayIndex;
    public String extraInfo;
    public String multimediaModifiedDate;
    public double latitude, longitude, expiryValue;
    public String location, locationAddress, expiryUnit, expiryDate;

    public String fileSizeText;

    /**
     * Reads must follow writeToParcel field for field; adding a field in one method but not at the
     * same position in the other shifts every later value.
     */
    protected PostItem(Parcel in) {
        rowNumber = in.readInt();
        postId = in.readInt();
        userId = in.readInt();
        userName = in.readString();
        text = in.readString();
        groupId = in.readInt();
        groupName = in.readString();
        imagePath = in.readString();
        isActive = in.readByte() != 0;
        createdDate = in.readString();
        modifiedDate = in.readString();
        userImageModifiedDate = in.readString();
        commentCount = in.readInt();
        userImage = in.readString();
        // Pairs with writeTypedList, which handles a null list, so null comments come back as
        // null.
        comments = in.createTypedArrayList(IntercomComment.CREATOR);
        isChecked = in.readByte() != 0;
        isFlagged = in.readByte() != 0;
        isVendorMuted = in.readByte() != 0;
        messageType = in.readString();
        isSynced = in.readByte() != 0;
        isPostMuted = in.readByte() != 0;
        groupLastUpdateDate = in.readString();
        unreadCount = in.readInt();
        postTypeId = in.readInt();
        extraInfo = in.readString();
        displayIndex = in.readInt();
        fileSizeText = in.readString();
        pollTypeId = in.readInt();
        latitude = in.readDouble();
        longitude = in.readDouble();
        location = in.readString();
        locationAddress = in.readString();
        expiryUnit = in.readString();
        expiryValue = in.readDouble();
        expiryDate = in.readString();
        expired = in.readInt();
        syncState = in.readInt();
        multimediaModifiedDate = in.readString();
    }

    public PostItem() {
    }

    /**
     * Every key is read with a throwing getter, so any absent key throws JSONException and no item
     * is produced; PostsSyncTask turns that into result 2.
     */
    public PostItem(JSONObject jsonObject, Context context) throws JSONException {
        rowNumber = jsonObject.getInt("Rownumber");
        postId = jsonObject.getInt("PostId");
        userId = jsonObject.getInt("UserId");
        userName = jsonObject.getString("UserName");
        text = jsonObject.getString("Text");
        groupId = jsonObject.getInt("IntercomGroupId");
        groupName = jsonObject.getString("IntercomGroupName");
        imagePath = jsonObject.getString("Image");
        userImage = jsonObject.getString("UserImage");
        userImageModifiedDate = jsonObject.getString("UserImageModifiedDate");
        commentCount = jsonObject.getInt("CommentCount");
        createdDate = jsonObject.getString("CreatedDate");
        modifiedDate = jsonObject.getString("ModifiedDate");
        // Set again further down from the string form of the same key, with the same outcome.
        isVendorMuted = jsonObject.getBoolean("IsVendorMute");
        messageType = jsonObject.getString("MessageType");
        groupLastUpdateDate = jsonObject.getString("GroupLastUpdateDate");
        likeCount = jsonObject.getInt("LikeCount");
        postTypeId = jsonObject.getInt("PostTypeId");
        pollTypeId = jsonObject.getInt("PollTypeId");
        latitude = jsonObject.getDouble("Latitude");
        longitude = jsonObject.getDouble("Longitude");
        location = jsonObject.getString("Location");
        locationAddress = jsonObject.getString("LocationAddress");
        expiryUnit = jsonObject.getString("ExpiryUnit");
        // getInt drops any fraction before storing into the double, e.g. 2.5 becomes 2.0.
        expiryValue = jsonObject.getInt("ExpiryValue");
        expiryDate = jsonObject.getString("ExpiryDate");
        expired = jsonObject.getInt("IsExpired");
        multimediaModifiedDate = jsonObject.getString("MultimediaModifiedDate");

        // Only documents ("D") get a formatted size from FileSize; every other type stores "na".
        if (messageType.equals("D")) {
            long fileSize = jsonObject.getInt("FileSize");
            AppConstants.logDebug("Long file size", String.valueOf(fileSize));
            fileSizeText = Formatter.formatFileSize(context, fileSize);
            AppConstants.logDebug("Db file size", fileSizeText);
        } else {
            fileSizeText = "na";
        }

        // server dates are converted to the local database format
        DateFormat parser = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);
        // An afternoon time such as "02:05:09 PM" becomes "14:05:09" in the 24-hour output.
        DateFormat chatCompatibleFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

        // All three dates are parsed before any is reformatted, so if one fails to parse none of
        // them are converted and all keep the server format.
        try {
            Date dateInUTCFormat = parser.parse(modifiedDate);
            Date formattedDateInUTC = parser.parse(createdDate);
            Date formattedGroupDateInUTC = parser.parse(groupLastUpdateDate);
            modifiedDate = chatCompatibleFormat.format(dateInUTCFormat);
            createdDate = chatCompatibleFormat.format(formattedDateInUTC);
            groupLastUpdateDate = chatCompatibleFormat.format(formattedGroupDateInUTC);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Read as a string and compared ignoring case, so any value other than "true" yields
        // false.
        if (jsonObject.getString("IsActive").equalsIgnoreCase("true")) {
            isActive = true;
        } else {
            isActive = false;
        }

        if (jsonObject.getString("IsVendorMute").equalsIgnoreCase("true")) {
            isVendorMuted = true;
        } else {
            isVendorMuted = false;
        }

        if (jsonObject.getString("IsPostMute").equalsIgnoreCase("true")) {
            isPostMuted = true;
        } else {
            isPostMuted = false;
        }

        // getBoolean accepts a JSON boolean or the strings "true"/"false", and throws for anything
        // else, including a missing key.
        if (jsonObject.getBoolean("IsLike")) {
            liked = 1;
        } else {
            liked = 0;
        }

        if (jsonObject.getBoolean("IsAnswer")) {
            answered = 1;
        } else {
            answered = 0;
        }

        if (jsonObject.getBoolean("IsViewDetailResult")) {
            canViewDetailResult = 1;
        } else {
            canViewDetailResult = 0;
        }

        if (jsonObject.getBoolean("IsViewPollingResult")) {
            canViewPollResult = 1;
        } else {
            canViewPollResult = 0;
        }

        if (jsonObject.getBoolean("IsCommentOnPoll")) {
            canCommentOnPoll = 1;
        } else {
            canCommentOnPoll = 0;
        }

        if (jsonObject.getBoolean("IsRecurringPost")) {
            recurring = 1;
        } else {
            recurring = 0;
        }

        if (jsonObject.getBoolean("IsVisible")) {
            visible = 1;
        } else {
            visible = 0;
        }

        if (jsonObject.getBoolean("IsPublic")) {
            isPublic = 1;
        } else {
            isPublic = 0;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here is the wire format read by the Parcel constructor; keep the two in step.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(rowNumber);
        dest.writeInt(postId);
        dest.writeInt(userId);
        dest.writeString(userName);
        dest.writeString(text);
        dest.writeInt(groupId);
        dest.writeString(groupName);
        dest.writeString(imagePath);
        dest.writeByte((byte) (isActive ? 1 : 0));
        dest.writeString(createdDate);
        dest.writeString(modifiedDate);
        dest.writeString(userImageModifiedDate);
        dest.writeInt(commentCount);
        dest.writeString(userImage);
        dest.writeTypedList(comments);
        dest.writeByte((byte) (isChecked ? 1 : 0));
        dest.writeByte((byte) (isFlagged ? 1 : 0));
        dest.writeByte((byte) (isVendorMuted ? 1 : 0));
        dest.writeString(messageType);
        dest.writeByte((byte) (isSynced ? 1 : 0));
        dest.writeByte((byte) (isPostMuted ? 1 : 0));
        dest.writeString(groupLastUpdateDate);
        dest.writeInt(unreadCount);
        dest.writeInt(postTypeId);
        dest.writeString(extraInfo);
        dest.writeInt(displayIndex);
        dest.writeString(fileSizeText);
        dest.writeInt(pollTypeId);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(location);
        dest.writeString(locationAddress);
        dest.writeString(expiryUnit);
        // Written as a double to match readDouble, even though the JSON constructor fills it from
        // an int.
        dest.writeDouble(expiryValue);
        dest.writeString(expiryDate);
        dest.writeInt(expired);
        dest.writeInt(syncState);
        dest.writeString(multimediaModifiedDate);
    }

    // Read by the feed, post and detail screens, the post task and VendorDatabaseHelper.
    public int ownerId, scheduledId, scheduleId, categoryId, statusFlag, likeStatus, isRead, readCount, isAcknowledged, editLocked, editStatus, notReplyUserCount, optionAdded;
    /**
     * Nothing below is parceled; these fields are set and read directly by other code.
     */
    public int postType, pollStatus, resultsVisible, detailedResultsVisible, resultVisibility, downloadProgress, audioProgress;
    public String description, mediaUrl, mediaPath, mediaType, cronExpression, documentSize, title, audioTime, elapsedTime, imageVersion, notRepliedCount;
    public boolean isMuted, isCommentDownload, isBroadcast, isDefault, isPromotional;
    public boolean audioPaused, isAudioStopped, downloading, isDownloading, imageLoading, imageRequested;
    public AsyncLoader downloadTask, downloader, postImageTask, profileImageTask;
    public ArrayList<com.pritarex.vendorapp.pollingscreen.listener.PollOption> pollOptions, pollOptionList;
    public ArrayList<com.pritarex.vendorapp.pollingscreen.model.PollAnswer> pollAnswers;
    public ArrayList<AudioRecorder> attachments;
    public ArrayList<IntercomComment> commentList;
}
