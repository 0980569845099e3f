package com.pritarex.vendorapp.polls;

import com.pritarex.vendorapp.BackendSupport;
import com.pritarex.vendorapp.TestLoop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;
import com.pritarex.vendorapp.intercommainscreen.controller.IntercomMyGroupsActivity;
import com.pritarex.vendorapp.intercompostscreen.controller.IntercomPostActivity;


import java.util.concurrent.Callable;

/**
 * What the poll and comment tests share (not a test): the backend stand-in, the login that LoginTask
 * stores (seed users 1-3 are members of group 1, user 1 its owner) and a poll post made by user 1.
 */
public abstract class PollsSupport extends BackendSupport {

    void loginAs(int userId) {
        login(userId, "980000000" + userId, null, null, 1, false);
    }

    static void waitUntil(Callable<Boolean> condition) throws Exception {
        TestLoop.waitOrFail(condition);
    }

    /** A poll "Lunch?" with the options Pizza and Salad, posted by user 1 in group 1; its post id. */
    static int pollPost() {
        JsonObject reply = post("PostToIntercomGroup", 1, "{\"GroupId\":1,\"Text\":\"Lunch?\",\"MessageType\":\"T\","
                + "\"PollTypeId\":2,\"Options\":[{\"Id\":0,\"Text\":\"Pizza\"},{\"Id\":1,\"Text\":\"Salad\"}]}");
        return reply.getAsJsonObject("data").get("PostId").getAsInt();
    }

    /** My groups, which stores the user's groups on the phone. */
    HomeActivity home;

    /** Opens Home and waits for its feed to list more than the given rows. */

    RecyclerView openFeed(int rows) throws Exception {
        home = open(HomeActivity.class, new Intent(app, HomeActivity.class));
        final RecyclerView feed = (RecyclerView) home.findViewById(R.id.listOfPost);
        waitUntil(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() > rows);
        return feed;
    }

    IntercomMyGroupsActivity openGroups() throws Exception {
        IntercomMyGroupsActivity groups = open(IntercomMyGroupsActivity.class, new Intent(app, IntercomMyGroupsActivity.class));
        final ListView list = (ListView) groups.findViewById(R.id.listOfShops);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return groups;
    }

    /** My groups, then a tap on group 1: its posts are stored on the phone; the group's post screen. */
    IntercomPostActivity openGroup() throws Exception {
        IntercomMyGroupsActivity groups = openGroups();
        ((ListView) groups.findViewById(R.id.listOfShops)).performItemClick(null, 0, 0);
        IntercomPostActivity group = open(IntercomPostActivity.class, shadowOf(groups).getNextStartedActivity());
        final RecyclerView posts = (RecyclerView) group.findViewById(R.id.listOfPost);
        waitUntil(() -> posts.getAdapter() != null && posts.getAdapter().getItemCount() > 1);
        return group;
    }

    /** Waits for the header row of an expandable list and opens its group. */
    static void expand(final RecyclerView list, String header) throws Exception {
        waitUntil(() -> {
            layOut(list);
            return find(list, header) != null;
        });
        View row = find(list, header);
        while (row.getParent() != list) row = (View) row.getParent();
        row.findViewById(R.id.relativeHeaderView).performClick();
    }

    /** Lays the list out so that its rows are bound. */
    static void layOut(View list) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 6000);
    }

    /** The first text view under the root whose text contains the text, or null. */
    static TextView find(View root, String text) {
        if (root instanceof TextView) return ((TextView) root).getText().toString().contains(text) ? (TextView) root : null;
        if (!(root instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
            TextView t = find(((ViewGroup) root).getChildAt(i), text);
            if (t != null) return t;
        }
        return null;
    }

    /** Sends a request to the stand-in as the given user (setup of records another user made). */
    static JsonObject post(String endpoint, int userId, String body) {
        return TestLoop.post(endpoint, userId, body);
    }
}
