package com.pritarex.vendorapp.merged;

import com.pritarex.vendorapp.BackendSupport;
import com.pritarex.vendorapp.TestLoop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.intercommainscreen.controller.IntercomMyGroupsActivity;
import com.pritarex.vendorapp.intercompostscreen.controller.IntercomPostActivity;

import org.junit.Before;

import java.util.concurrent.Callable;

/**
 * What the tests of the screens on the merged split classes share (not a test): the backend stand-in, the
 * login that LoginTask stores as user 2 (seed users 1-3 are members of group 1, user 1 its owner), a post
 * by user 1 and the group's posts stored on the phone the way the group's post screen stores them.
 */
public abstract class MergedSupport extends BackendSupport {

    @Before
    public void setUp() throws Exception {
        login(2, "9800000002", null, null, 1, false);
        PreferenceUtils.saveBoolean(app, "CompanyOwner", false);
    }

    /** User 1 posts the text in group 1; its post id. */
    static int postInGroup(String text) {
        JsonObject reply = post("PostToIntercomGroup", 1,
                "{\"GroupId\":1,\"Text\":\"" + text + "\",\"MessageType\":\"T\",\"Image\":\"NA\"}");
        return reply.getAsJsonObject("data").get("PostId").getAsInt();
    }

    /** User 2 opens group 1 from my groups, which stores its posts on the phone; the group's post screen. */
    IntercomPostActivity openGroup() throws Exception {
        IntercomMyGroupsActivity groups = open(IntercomMyGroupsActivity.class, new Intent(app, IntercomMyGroupsActivity.class));
        final ListView list = (ListView) groups.findViewById(R.id.listOfShops);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        list.performItemClick(null, 0, 0);
        IntercomPostActivity group = open(IntercomPostActivity.class, shadowOf(groups).getNextStartedActivity());
        final RecyclerView posts = (RecyclerView) group.findViewById(R.id.listOfPost);
        waitUntil(() -> posts.getAdapter() != null && posts.getAdapter().getItemCount() > 1);
        return group;
    }

    /** Lays the list out so that its rows are bound. */
    static void layOut(RecyclerView list) {
        TestLoop.layout(list);
    }

    /** Whether a text view under the root shows the text (within what it shows). */
    static boolean shows(View root, String text) {
        return TestLoop.shows(root, text);
    }

    static void waitUntil(Callable<Boolean> condition) throws Exception {
        TestLoop.waitOrFail(condition);
    }

    /** Sends a request to the stand-in as the given user (setup of records another user made). */
    static JsonObject post(String endpoint, int userId, String body) {
        return TestLoop.post(endpoint, userId, body);
    }
}
