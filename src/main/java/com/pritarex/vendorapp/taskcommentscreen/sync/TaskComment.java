/*
 * Holds one task comment, built either from a server JSON object or from a Parcel, and can write
 * itself to a Parcel. The JSON constructor reads every data field and rewrites the two timestamp
 * strings into a year-first, 24-hour form. Only the seventeen parsed fields travel through the
 * parcel; the request, flag, offset and thumbnail fields return to their defaults in a rebuilt
 * copy.
 */
package com.pritarex.vendorapp.taskcommentscreen.sync;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.pritarex.vendorapp.api.model.AsyncLoader;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskComment implements Parcelable {

    public int commentId;
    public int mentionUserId;
    public String mentionUsername;
    public String multimediaType;
    public String multimediaName;
    public int intercomGroupId;
    public int userId;
    public String userName;
    public String userImage;
    public int taskId;
    public String comment;
    public String createdDate;
    public String modifiedDate;
    public double latitude;
    public double longitude;
    public String location;
    public String multimediaModifiedDate;
    /**
     * These fields are neither read from JSON nor written to the parcel.
     */
    public AsyncLoader primaryRequest;
    public AsyncLoader secondaryRequest;
    public AsyncLoader tertiaryRequest;
    public boolean isHighlighted = false;
    public boolean isDownloading = false;
    public float scrollOffset = 0;
    public boolean isEdited = false;
    public Bitmap thumbnail = null;

    // must have
    public static final Parcelable.Creator<TaskComment> CREATOR = new Parcelable.Creator<TaskComment>() {

        // Rebuilds the comment from the parcel
        @Override
        public TaskComment createFromParcel(Parcel in) {
            return new TaskComment(in);
        }

        @Override
        public TaskComment[] newArray(int size) {
            // Returns an array of the given size, filled with nulls.
            return new TaskComment[size];
        }
    };

    /**
     * Leaves every field at its Java default or its declared initial value.
     */
    public TaskComment(){
    }

    /**
     * Each getInt, getString or getDouble throws JSONException when its key is missing or its
     * value cannot be converted, so the whole constructor fails instead of building a partial
     * comment.
     */
    public TaskComment(JSONObject comment) throws JSONException{

        // Parse comment fields
        commentId = comment.getInt("Id");
        mentionUserId = comment.getInt("MentionUserId");
        mentionUsername = comment.getString("MentionUsername");
        multimediaType = comment.getString("MultimediaType");
        multimediaName = comment.getString("MultimediaName");
        intercomGroupId = comment.getInt("IntercomGroupId");
        userId = comment.getInt("UserId");
        userName = comment.getString("UserName");
        userImage = comment.getString("UserImage");
        taskId = comment.getInt("TaskId");
        this.comment = comment.getString("Comment");
        createdDate = comment.getString("CreatedDate");
        modifiedDate = comment.getString("ModifiedDate");
        latitude = comment.getDouble("Latitude");
        longitude = comment.getDouble("Longitude");
        location = comment.getString("Location");
        multimediaModifiedDate = comment.getString("MultimediaModifiedDate");


        // The input pattern is month/day/year with a 12-hour clock and an AM/PM marker, and the
        // output is year-month-day with a 24-hour clock, so 02:05:09 PM becomes 14:05:09.
        // Locale.US fixes the marker text and the digits.
        DateFormat inputFormatter = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);
        DateFormat outputFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Date createdAt = null;
        Date modifiedAt = null;
        try {
            createdAt = inputFormatter.parse(createdDate);
            modifiedAt = inputFormatter.parse(modifiedDate);
            String createdText = outputFormatter.format(createdAt);
            String modifiedText = outputFormatter.format(modifiedAt);
            // Both strings are replaced only after both have parsed, so if either fails, both keep
            // their server text.
            createdDate = createdText;
            modifiedDate = modifiedText;
        } catch (ParseException e) {
            e.printStackTrace();
        }


    }

    // Constructor to re-instantiate object from parcel
    protected TaskComment(Parcel in) {

        // Reads must follow the exact order and types used in writeToParcel, so a change to one
        // needs the same change in the other.
        commentId = in.readInt();
        mentionUserId = in.readInt();
        mentionUsername = in.readString();
        multimediaType = in.readString();
        multimediaName = in.readString();
        intercomGroupId = in.readInt();
        userId = in.readInt();
        userName = in.readString();
        userImage = in.readString();
        taskId = in.readInt();
        comment = in.readString();
        createdDate = in.readString();
        modifiedDate = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        location = in.readString();
        multimediaModifiedDate = in.readString();

    }

    /**
     * 0 declares that no file descriptors are among the written values.
     */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {

        out.writeInt(commentId);
        out.writeInt(mentionUserId);
        out.writeString(mentionUsername);
        out.writeString(multimediaType);
        out.writeString(multimediaName);
        out.writeInt(intercomGroupId);
        out.writeInt(userId);
        out.writeString(userName);
        out.writeString(userImage);
        out.writeInt(taskId);
        out.writeString(comment);
        out.writeString(createdDate);
        out.writeString(modifiedDate);
        out.writeDouble(latitude);
        out.writeDouble(longitude);
        out.writeString(location);
        out.writeString(multimediaModifiedDate);

    }

}
