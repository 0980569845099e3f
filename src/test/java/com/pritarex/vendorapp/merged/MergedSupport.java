package com.pritarex.vendorapp.merged;

import com.pritarex.vendorapp.TestLoop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.intercommainscreen.controller.IntercomMyGroupsActivity;
import com.pritarex.vendorapp.intercompostscreen.controller.IntercomPostActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import server.Backend;

/**
 * What the tests of the screens on the merged split classes share (not a test): the backend stand-in, the
 * login that LoginTask stores as user 2 (seed users 1-3 are members of group 1, user 1 its owner), a post
 * by user 1 and the group's posts stored on the phone the way the group's post screen stores them.
 */
public abstract class MergedSupport {

    Application app;

    @Before
    public void setUp() throws Exception {
        Backend.start(0, 0);
        AppConstants.configureEnvironment();
        app = RuntimeEnvironment.getApplication();
        PreferenceUtils.saveInt(app, "userID", 2);
        PreferenceUtils.saveString(app, "mobileNo", "9800000002");
        PreferenceUtils.saveInt(app, "company_id", 1);
        PreferenceUtils.saveBoolean(app, "CompanyOwner", false);
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /** User 1 posts the text in group 1; its post id. */
    static int postInGroup(String text) {
        JsonObject reply = post("PostToIntercomGroup", 1,
                "{\"GroupId\":1,\"Text\":\"" + text + "\",\"MessageType\":\"T\",\"Image\":\"NA\"}");
        return reply.getAsJsonObject("data").get("PostId").getAsInt();
    }

    /** User 2 opens group 1 from my groups, which stores its posts on the phone. */
    void openGroup() throws Exception {
        IntercomMyGroupsActivity groups = open(IntercomMyGroupsActivity.class, new Intent(app, IntercomMyGroupsActivity.class));
        final ListView list = (ListView) groups.findViewById(R.id.listOfShops);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        list.performItemClick(null, 0, 0);
        IntercomPostActivity group = open(IntercomPostActivity.class, shadowOf(groups).getNextStartedActivity());
        final RecyclerView posts = (RecyclerView) group.findViewById(R.id.listOfPost);
        waitUntil(() -> posts.getAdapter() != null && posts.getAdapter().getItemCount() > 1);
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Lays the list out so that its rows are bound. */
    static void layOut(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
    }

    /** Whether a text view under the root shows the text (within what it shows). */
    static boolean shows(View root, String text) {
        if (root instanceof TextView) return ((TextView) root).getText().toString().contains(text);
        if (!(root instanceof ViewGroup)) return false;
        for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
            if (shows(((ViewGroup) root).getChildAt(i), text)) return true;
        }
        return false;
    }

    static void waitUntil(Callable<Boolean> condition) throws Exception {
        TestLoop.waitOrFail(condition);
    }

    /** Sends a request to the stand-in as the given user (setup of records another user made). */
    static JsonObject post(String endpoint, int userId, String body) {
        return TestLoop.post(endpoint, userId, body);
    }
}
