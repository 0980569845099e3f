/*
 * Holds one task's data for the task screens, filled in one of three ways: the no-argument
 * constructor leaves every field at its default, the JSON constructor reads one of two server
 * layouts chosen by isMyTask, and the Parcel constructor rebuilds a task written by writeToParcel.
 * The two JSON layouts fill different sets of fields, so any field the chosen layout does not read
 * keeps its default of 0, false or null. writeToParcel and the Parcel constructor must handle the
 * same fields in the same order, and each list is preceded by a presence byte.
 */
package com.pritarex.vendorapp.taskscreen.task;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Task implements Parcelable {

    /**
     * ownerUserId is set only by the Parcel constructor, never by either JSON layout.
     */
    public int ownerUserId, taskId, assignedToUserId, taskCommentCount, intercomGroupId;
    /**
     * date holds AssignedDate in the isMyTask layout and the reformatted CreateDate in the other
     * layout; the other date strings are kept exactly as the server sent them.
     */
    public String title, description, assignedToUserName, taskEndDate, priority, multimediaType, multimediaName, assignedByName, date, completedDate, modifiedDate, location, multimediaModifiedDate;
    public boolean isActive, isArchive;
    public int assignedById, assignedToUserCount, taskOwnerCount, completionPercentage;
    public double latitude, longitude;
    /**
     * taskStatus is always stored as a string, although the isMyTask layout receives it as an
     * integer.
     */
    public String taskStatus, extra;
    /**
     * Null when the task came from the non-isMyTask layout or the no-argument constructor; the
     * parcel code keeps that null distinct from an empty list.
     */
    public ArrayList<Integer> assignedToUserIds;
    public ArrayList<TaskOwner> taskOwners;
    public String colorCode;

    /**
     * Reads fields in the exact order writeToParcel wrote them; moving, adding or removing one
     * read without the matching write shifts every later value.
     */
    protected Task(Parcel in) {
        ownerUserId = in.readInt();
        taskId = in.readInt();
        title = in.readString();
        description = in.readString();
        assignedToUserId = in.readInt();
        assignedToUserName = in.readString();
        taskEndDate = in.readString();
        priority = in.readString();
        taskStatus = in.readString();
        multimediaType = in.readString();
        multimediaName = in.readString();
        assignedById = in.readInt();
        assignedByName = in.readString();
        taskCommentCount = in.readInt();
        date = in.readString();
        completedDate = in.readString();
        intercomGroupId = in.readInt();
        modifiedDate = in.readString();
        // Booleans travel as one byte, 1 for true and 0 for false.
        isActive = in.readByte() != 0;
        latitude = in.readDouble();
        longitude = in.readDouble();
        location = in.readString();
        multimediaModifiedDate = in.readString();
        assignedToUserCount = in.readInt();
        taskOwnerCount = in.readInt();
        completionPercentage = in.readInt();
        // A 0x01 marker means a list follows; any other byte restores null instead of an empty
        // list, matching writeToParcel.
        if (in.readByte() == 0x01) {
            assignedToUserIds = new ArrayList<>();
            in.readList(assignedToUserIds, Integer.class.getClassLoader());
        } else {
            assignedToUserIds = null;
        }
        if (in.readByte() == 0x01) {
            taskOwners = new ArrayList<>();
            in.readList(taskOwners, TaskOwner.class.getClassLoader());
        } else {
            taskOwners = null;
        }
        // isArchive is read last because writeToParcel writes it after both lists.
        isArchive = in.readByte() != 0;
    }

    /**
     * Required by Parcelable so the platform can rebuild Task objects, and arrays of them, from a
     * Parcel.
     */
    public static final Creator<Task> CREATOR = new Creator<Task>() {
        @Override
        public Task createFromParcel(Parcel in) {
            return new Task(in);
        }

        @Override
        public Task[] newArray(int size) {
            return new Task[size];
        }
    };

    public Task() {
        super();
    }

    /**
     * Parses one task from a server reply; isMyTask picks the key set, and any missing key or
     * wrong-typed value throws JSONException out of the constructor, so the caller never receives
     * a half-built task.
     */
    public Task(JSONObject jsonObject, boolean isMyTask) throws JSONException {
        if (isMyTask) {
            taskId = jsonObject.getInt("TaskId");
            title = jsonObject.getString("Title");
            description = jsonObject.getString("Description");
            assignedToUserId = jsonObject.getInt("AssignedToUserId");
            assignedToUserName = jsonObject.getString("AssignedToUserName");
            taskEndDate = jsonObject.getString("TaskEndDate");
            priority = jsonObject.getString("Priority");
            // This layout sends TaskStatus as a number, so 2 becomes "2" and both layouts leave a
            // string in taskStatus.
            taskStatus = String.valueOf(jsonObject.getInt("TaskStatus"));
            multimediaType = jsonObject.getString("MultimediaType");
            multimediaName = jsonObject.getString("MultimediaName");
            assignedById = jsonObject.getInt("AssignedBy");
            assignedByName = jsonObject.getString("AssignedByName");
            date = jsonObject.getString("AssignedDate");
            completedDate = jsonObject.getString("CompletedDate");
            isActive = jsonObject.getBoolean("IsActive");
            modifiedDate = jsonObject.getString("ModifiedDate");
            intercomGroupId = jsonObject.getInt("IntercomGroupId");
            isArchive = jsonObject.getBoolean("IsArchive");
            assignedToUserCount = jsonObject.getInt("AssignedToUserCount");
            taskOwnerCount = jsonObject.getInt("TaskOwnerCount");
            completionPercentage = jsonObject.getInt("CompletionPercentage");
            // Both arrays are required in this layout; each entry is copied in server order and
            // duplicates are kept.
            JSONArray assignedToUserIdsArray = jsonObject.getJSONArray("AssignedToUserIds");
            assignedToUserIds = new ArrayList<>();
            for (int assignedToUserId = 0; assignedToUserId < assignedToUserIdsArray.length(); assignedToUserId++) {
                assignedToUserIds.add(assignedToUserIdsArray.getInt(assignedToUserId));
            }
            JSONArray taskOwnerArray = jsonObject.getJSONArray("TaskOwners");
            taskOwners = new ArrayList<>();
            for (int taskOwnerList = 0; taskOwnerList < taskOwnerArray.length(); taskOwnerList++) {
                JSONObject taskOwnerObject = taskOwnerArray.getJSONObject(taskOwnerList);
                // Each owner gets only userId, userName and intercomGroupId from the reply.
                TaskOwner taskOwner = new TaskOwner();
                taskOwner.userId = taskOwnerObject.getInt("UserId");
                taskOwner.userName = taskOwnerObject.getString("UserName");
                taskOwner.intercomGroupId = taskOwnerObject.getInt("IntercomGroupId");
                taskOwners.add(taskOwner);
            }
        } else {
            // This layout fills the comment count, coordinates and location, but leaves
            // modifiedDate, isActive, isArchive, assignedToUserCount, taskOwnerCount and both
            // lists unset, so the lists stay null.
            taskId = jsonObject.getInt("TaskId");
            title = jsonObject.getString("Title");
            description = jsonObject.getString("Description");
            assignedToUserId = jsonObject.getInt("AssignedToUserId");
            assignedToUserName = jsonObject.getString("AssignedToUserName");
            taskEndDate = jsonObject.getString("TaskEndDate");
            priority = jsonObject.getString("Priority");
            taskStatus = jsonObject.getString("TaskStatus");
            completionPercentage = jsonObject.getInt("CompletionPercentage");
            multimediaType = jsonObject.getString("MultimediaType");
            multimediaName = jsonObject.getString("MultimediaName");
            // The assigner keys differ from the isMyTask layout: AssignedByUserId and
            // AssignedByUserName here versus AssignedBy and AssignedByName.
            assignedById = jsonObject.getInt("AssignedByUserId");
            assignedByName = jsonObject.getString("AssignedByUserName");
            taskCommentCount = jsonObject.getInt("TaskCommentCount");
            // date takes CreateDate here, not AssignedDate, and is reformatted just below.
            date = jsonObject.getString("CreateDate");
            completedDate = jsonObject.getString("CompletedDate");
            intercomGroupId = jsonObject.getInt("IntercomGroupId");
            latitude = jsonObject.getDouble("Latitude");
            longitude = jsonObject.getDouble("Longitude");
            location = jsonObject.getString("Location");
            multimediaModifiedDate = jsonObject.getString("MultimediaModifiedDate");
            // Convert the server's creation date into the app's date format
            SimpleDateFormat apiDateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);
            // Example: "03/15/2021 09:30:00 PM" becomes "2021-03-15 21:30:00".
            SimpleDateFormat appDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            // parse reads the raw CreateDate just stored in date; if it does not match the
            // pattern, the ParseException is only printed and date keeps the server's original
            // text.
            try {
                this.date = appDateFormat.format(apiDateFormat.parse(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ownerUserId);
        dest.writeInt(taskId);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeInt(assignedToUserId);
        dest.writeString(assignedToUserName);
        dest.writeString(taskEndDate);
        dest.writeString(priority);
        dest.writeString(taskStatus);
        dest.writeString(multimediaType);
        dest.writeString(multimediaName);
        dest.writeInt(assignedById);
        dest.writeString(assignedByName);
        dest.writeInt(taskCommentCount);
        dest.writeString(date);
        dest.writeString(completedDate);
        dest.writeInt(intercomGroupId);
        dest.writeString(modifiedDate);
        dest.writeByte((byte) (isActive ? 0x01 : 0x00));
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(location);
        dest.writeString(multimediaModifiedDate);
        dest.writeInt(assignedToUserCount);
        dest.writeInt(taskOwnerCount);
        dest.writeInt(completionPercentage);
        // A presence byte goes before each list so that a null list comes back as null rather than
        // as an empty list.
        if (assignedToUserIds == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(assignedToUserIds);
        }
        if (taskOwners == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(taskOwners);
        }
        dest.writeByte((byte) (isArchive ? 0x01 : 0x00));
    }
}
