package com.pritarex.vendorapp.polls;

import com.pritarex.vendorapp.TestLoop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.global.util.AppConstants;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import server.Backend;

/**
 * What the poll and comment tests share (not a test): the backend stand-in, the login that LoginTask
 * stores (seed users 1-3 are members of group 1, user 1 its owner) and a poll post made by user 1.
 */
public abstract class PollsSupport {

    Application app;

    @Before
    public void setUp() throws Exception {
        Backend.start(0, 0);
        AppConstants.configureEnvironment();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    void loginAs(int userId) {
        PreferenceUtils.saveInt(app, "userID", userId);
        PreferenceUtils.saveString(app, "mobileNo", "980000000" + userId);
        PreferenceUtils.saveInt(app, "company_id", 1);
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

    /** Sends a request to the stand-in as the given user (setup of records another user made). */
    static JsonObject post(String endpoint, int userId, String body) {
        return TestLoop.post(endpoint, userId, body);
    }
}
