/*
 * Holds one intercom comment in memory, built from a server JSON object or read back from a
 * Parcel. The JSON constructor copies the fields, mirrors the image and message type into mediaUrl
 * and commentType, and turns IsVisible and IsPublic into int flags. It also rewrites modifiedDate
 * into a sortable 24-hour format. Parceling writes and reads a fixed subset of fields in one
 * order. The remaining fields, such as UI state, loaders, visible, isPublic and the media fields,
 * return to their defaults after a Parcel round trip.
 */
package com.pritarex.vendorapp.intercompostscreen.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.pritarex.vendorapp.api.model.AsyncLoader;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class IntercomComment implements Parcelable {

    /**
     * isPublic is an int flag, 1 or 0, set from the boolean IsPublic in the JSON constructor.
     */
    public int commentId, postId, userId,isPublic;
    public String text, userImage, userName, createdDate, modifiedDate, image;
    public String mentionUserName;
    public String messageType;
    public int mentionUserId;
    public boolean isActive;
    public boolean isSelected = false;
    public boolean isHighlighted = false;
    public int uploadState = 0;
    /**
     * 1 when the server's IsVisible is true and 0 otherwise; it is not written to the Parcel, so a
     * parceled copy reads 0.
     */
    public int visible = 0;
    public Bitmap thumbnail = null;
    public AsyncLoader request;
    public float scale = 0;
    public boolean isLoading = false;
    public boolean isEnabled = true;
    public String tag = "";
    public AsyncLoader pendingRequest;
    public int position = 0;
    public double latitude,longitude;
    public String location,multimediaModifiedDate;

    public IntercomComment() {
    }

    /**
     * The read order here must match writeToParcel field by field, because a Parcel holds no field
     * names; reordering one side shifts every later value.
     */
    protected IntercomComment(Parcel in) {
        commentId = in.readInt();
        postId = in.readInt();
        text = in.readString();
        userId = in.readInt();
        userName = in.readString();
        userImage = in.readString();
        // Booleans travel as bytes, where any nonzero byte reads back as true.
        isActive = in.readByte() != 0;
        createdDate = in.readString();
        modifiedDate = in.readString();
        mentionUserId = in.readInt();
        mentionUserName = in.readString();
        image=in.readString();
        isSelected = in.readByte() != 0;
        isHighlighted = in.readByte() != 0;
        messageType=in.readString();
        latitude=in.readDouble();
        longitude=in.readDouble();
        location=in.readString();
        multimediaModifiedDate=in.readString();
    }

    public static final Creator<IntercomComment> CREATOR = new Creator<IntercomComment>() {
        @Override
        public IntercomComment createFromParcel(Parcel in) {
            return new IntercomComment(in);
        }

        @Override
        public IntercomComment[] newArray(int size) {
            return new IntercomComment[size];
        }
    };

    /**
     * Every key is read with a getter that throws JSONException when the key is missing or has the
     * wrong type, so all listed keys, IsVisible and IsPublic included, must be present.
     */
    public IntercomComment(JSONObject commentObject)throws JSONException{
        this.commentId = commentObject.getInt("CommentId");
        this.postId = commentObject.getInt("PostId");
        this.text = commentObject.getString("Comment");
        this.userImage = commentObject.getString("UserImage");
        this.userId = commentObject.getInt("UserId");
        this.userName = commentObject.getString("UserName");
        this.createdDate = commentObject.getString("CreatedDate");
        this.modifiedDate = commentObject.getString("ModifiedDate");
        this.isActive = commentObject.getBoolean("IsActive");
        this.mentionUserId = commentObject.getInt("MentionUserId");
        this.mentionUserName = commentObject.getString("MentionUserName");
        this.image = commentObject.getString("Image");
        // mediaUrl and commentType start as copies of image and messageType, so code reading
        // either pair sees the same values.
        this.mediaUrl = this.image;
        this.messageType = commentObject.getString("MessageType");
        this.commentType = this.messageType;
        this.latitude = commentObject.getDouble("Latitude");
        this.longitude = commentObject.getDouble("Longitude");
        this.location = commentObject.getString("Location");
        this.multimediaModifiedDate = commentObject.getString("MultimediaModifiedDate");

        // The server sends a 12-hour time with AM/PM, and it is stored as 24-hour, so "02:30:15
        // PM" becomes "14:30:15" with the date as year-month-day; createdDate keeps the server
        // format.
        DateFormat serverFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);
        DateFormat newFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        try {
            this.modifiedDate = newFormat.format(serverFormat.parse(modifiedDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (commentObject.getBoolean("IsVisible")){
            this.visible = 1;
        }else{
            this.visible = 0;
        }
        if (commentObject.getBoolean("IsPublic")){
            this.isPublic = 1;
        }else{
            this.isPublic = 0;
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(commentId);
        dest.writeInt(postId);
        dest.writeString(text);
        dest.writeInt(userId);
        dest.writeString(userName);
        dest.writeString(userImage);
        dest.writeByte((byte) (isActive ? 1 : 0));
        dest.writeString(createdDate);
        dest.writeString(modifiedDate);
        dest.writeInt(mentionUserId);
        dest.writeString(mentionUserName);
        dest.writeString(image);
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeByte((byte) (isHighlighted ? 1 : 0));
        dest.writeString(messageType);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(location);
        dest.writeString(multimediaModifiedDate);
    }

    // Read by the comment lists, the post task and VendorDatabaseHelper.
    public String comment, commentType, extraInfo, label, mediaUrl, mediaPath, mediaType, imageVersion, audioTime,
            elapsedTime, time, mentionedUserName;
    /**
     * These ints and booleans are not parceled, so they read 0 or false in a copy made from a
     * Parcel.
     */
    public int approvalStatus, approved, mentionedUserId, repliedUserId, isVisible, downloadProgress, audioProgress, seekProgress;
    public boolean audioPaused, downloading, imageRequested, imageLoading;
    public AsyncLoader downloadTask, downloader;
}
