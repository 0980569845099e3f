package com.pritarex.vendorapp.task;

import static org.robolectric.Shadows.shadowOf;

import com.pritarex.vendorapp.BackendSupport;
import com.pritarex.vendorapp.TestLoop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.ecc.R;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

import server.Backend;

/**
 * What the task tests share (not a test): the backend stand-in, the login that LoginTask stores
 * (users 1-3 of company 1; user 1 is the task admin) and a few steps through the screens.
 */
public abstract class TaskSupport extends BackendSupport {

    @Before
    public void setUp() throws Exception {
        loginAs(1);
    }

    void loginAs(int userId) {
        login(userId, "980000000" + userId, null, null, 1, false);
        PreferenceUtils.saveBoolean(app, "is_task_admin", userId == 1);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void waitUntil(Callable<Boolean> condition) throws Exception {
        TestLoop.waitOrFail(condition);
    }

    /** Lays the list out so that its rows can be found and clicked. */
    static void layout(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
    }

    static int rows(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** A task of user 1 assigned to the given users, stored as Task/AssignTask stores it (setup). */
    int seedTask(String title, int... assignees) {
        return seedTask(title, "High", assignees);
    }

    int seedTask(String title, String priority, int... assignees) {
        JsonObject body = new JsonObject();
        body.addProperty("Title", title);
        body.addProperty("Description", "Shelf " + title);
        body.addProperty("TaskEndDate", TestLoop.ahead("MM/dd/yyyy") + " 5:00 PM");
        body.addProperty("Priority", priority);
        body.addProperty("AssignedBy", 1);
        JsonArray users = new JsonArray();
        for (int a : assignees) users.add(a);
        body.add("UserIds", users);
        JsonArray owners = new JsonArray();
        JsonObject owner = new JsonObject();
        owner.addProperty("UserId", 3);
        owners.add(owner);
        body.add("TaskOwners", owners);
        return post("Task/AssignTask", 1, body).getAsJsonObject("data").get("TaskId").getAsInt();
    }

    /** Sends a request to the stand-in as the given user (setup). */
    static JsonObject post(String endpoint, int userId, JsonObject body) {
        return TestLoop.post(endpoint, userId, body);
    }

    /** The assignee's own status change, as Task/UpdateTaskStatus records it (setup). */
    static void setStatus(int taskId, int userId, int percent) {
        JsonObject body = new JsonObject();
        body.addProperty("TaskId", taskId);
        body.addProperty("TaskStatusValue", percent);
        post("Task/UpdateTaskStatus", userId, body);
    }

    /**
     * Writes a small pdf of that name to the cache, opens the screen's option list with the
     * button, picks row 2 (a document) and hands the file back to the screen as the picker would.
     */
    void pickDocument(Activity screen, int button, String name) throws IOException {
        File doc = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(doc)) {
            out.write("%PDF-1.4".getBytes());
        }
        screen.findViewById(button).performClick();
        ListView options = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.genericListView);
        TestLoop.layout(options);
        options.performItemClick(null, 2, 2);
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(doc)));
    }

    static int statusOf(int taskId, int userId) {
        for (JsonObject a : Backend.store().table("taskAssignees")) {
            if (a.get("TaskId").getAsInt() == taskId && a.get("UserId").getAsInt() == userId) return a.get("TaskStatus").getAsInt();
        }
        throw new AssertionError("not assigned");
    }
}
