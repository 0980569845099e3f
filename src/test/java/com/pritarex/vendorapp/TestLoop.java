package com.pritarex.vendorapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pritarex.vendorapp.global.util.AppConstants;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import server.Backend;

/**
 * Waiting steps the tests share (not a test): the app's AsyncTasks run on background threads and hand their
 * results to the main looper, so a test idles the looper until what it waits for has happened.
 */
public final class TestLoop {
    /** A day a month after the run's, read once so that every use names the same day. */
    private static final long AHEAD = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(30);

    private TestLoop() {
    }

    /** That day in the pattern: a due or expiry date that lies ahead on whatever day the tests run. */
    public static String ahead(String pattern) {
        return AppConstants.formatDate(new Date(AHEAD), pattern);
    }

    /** Reads the stand-in's records under the lock its handlers hold, as the app's requests change them meanwhile. */
    public static <T> T records(Callable<T> read) throws Exception {
        synchronized (Backend.store()) {
            return read.call();
        }
    }

    /** Idles the main looper until the condition holds or 15 seconds have passed (the caller asserts). */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            idle(50);
        }
    }

    /** Idles the main looper until the condition holds; fails after 10 seconds. */
    public static void waitOrFail(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper for the given time. */
    public static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends a request to the stand-in as the given user (setup of records another user made). */
    public static JsonObject post(String endpoint, int userId, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(AppConstants.apiBaseUrl + endpoint).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("UserId", String.valueOf(userId));
            c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
            try (Reader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(in).getAsJsonObject();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static JsonObject post(String endpoint, int userId, JsonObject body) {
        return post(endpoint, userId, body.toString());
    }

    /** A text post to social group 1 for shop 1, sent as PostToSocialActivity sends it (setup); the stand-in's reply. */
    public static JsonObject socialPost(int userId, String text) {
        JsonObject body = new JsonObject();
        body.addProperty("SocialPostId", 0);
        body.addProperty("ShopId", 1);
        body.addProperty("BusinessCategoryId", 1);
        body.addProperty("Text", text);
        body.addProperty("MessageType", "T");
        body.addProperty("Image", "NA");
        return post("PostToSocialGroup", userId, body);
    }

    /** Lays a list out so that its rows are bound. */
    public static void layout(View list) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
    }

    /** Whether a text view under the root shows the text (within what it shows). */
    public static boolean shows(View root, String text) {
        if (root instanceof TextView) return ((TextView) root).getText().toString().contains(text);
        if (!(root instanceof ViewGroup)) return false;
        for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
            if (shows(((ViewGroup) root).getChildAt(i), text)) return true;
        }
        return false;
    }
}
