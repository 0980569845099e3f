/*
 * Exercises the compose screen, reached either from a group or from the home news feed. Each extra
 * is picked on a screen that the compose screen starts for a result. pick plays that round trip by
 * hand: tap, open the started activity, let a Step act on it, then feed its result code and intent
 * back. Most tests end by pressing send, waiting for the screen to finish and reading the stored
 * post from the Backend's intercomPosts table.
 */
package com.pritarex.vendorapp.intercom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.pritarex.vendorapp.addpostscreen.controller.PostIntercomActivity;
import com.pritarex.vendorapp.addpostscreen.controller.SelectOtherGroupsActivity;
import com.pritarex.vendorapp.addyoutubevideo.controller.AddYoutubeVideoActivity;
import com.pritarex.vendorapp.assigncolorscreen.controller.AssignCategoryColorActivity;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;
import com.pritarex.vendorapp.intercompostscreen.controller.IntercomPostActivity;
import com.pritarex.vendorapp.newsfeedscreen.controller.AddMyGroupsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import server.Backend;

/** Composing a post with its extras: a category, other groups, a YouTube video; from the news feed, its group first. */
@RunWith(RobolectricTestRunner.class)
public class ComposeTest extends IntercomSupport {

    PostIntercomActivity compose() throws Exception {
        // Opens the first group, taps its post area and opens the compose activity that the tap
        // started.
        IntercomPostActivity group = openFirstGroup();
        group.findViewById(R.id.postLayout).performClick();
        return open(PostIntercomActivity.class, shadowOf(group).getNextStartedActivity());
    }

    /** Taps the compose screen's view, opens the screen it starts, lets the step act on it, and hands its result back. */
    <T extends Activity> void pick(PostIntercomActivity screen, int viewId, Class<T> type, Step<T> step) throws Exception {
        screen.findViewById(viewId).performClick();
        // The recorded start's intent is passed back with the result, so Robolectric can match it
        // to the request code it was started with.
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        T picker = open(type, started.intent);
        step.on(picker);
        // The result code and data are whatever the picker had set once the step returns.
        shadowOf(screen).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /**
     * Unlike Consumer, this lets a step throw checked exceptions.
     */
    interface Step<T> {
        void on(T screen) throws Exception;
    }

    @Test
    public void postWithACategoryGoesToTheOtherGroupPickedToo() throws Exception {
        // User 2 creates a second group, which then appears as group 2 in the other-groups list.
        post("CreateIntercomGroup", 2, "{\"Name\":\"Night Shift\",\"IsPrivate\":true}");
        PostIntercomActivity screen = compose();
        // Row 1 of the category list is post type 2, as both stored posts show below.
        pick(screen, R.id.tagcolorlayout, AssignCategoryColorActivity.class,
                picker -> ((ListView) picker.findViewById(R.id.listOfCategories)).performItemClick(null, 1, 1));
        // Picking row 0 and pressing the picker's menu returns group 2 as an extra target.
        pick(screen, R.id.otherGroupslayout, SelectOtherGroupsActivity.class, picker -> {
            ((ListView) picker.findViewById(R.id.listViewOtherGroups)).performItemClick(null, 0, 0);
            picker.onMenuClick();
        });
        type(screen, R.id.postIntercomEditText, "Offer: two crates free");
        screen.findViewById(R.id.menuButton).performClick();
        waitUntil(screen::isFinishing);
        List<JsonObject> posts = Backend.store().table("intercomPosts");
        assertEquals(2, posts.size());
        // Index 0 is the post in group 1 and index 1 the one in group 2, each with post type 2.
        for (int i = 0; i < 2; i++) {
            assertEquals(i + 1, posts.get(i).get("IntercomGroupId").getAsInt());
            assertEquals(2, posts.get(i).get("PostTypeId").getAsInt());
        }
    }

    @Test
    public void youTubeVideoIsPostedOnlyFromAValidLink() throws Exception {
        PostIntercomActivity screen = compose();
        pick(screen, R.id.addYoutubeVideoLayout, AddYoutubeVideoActivity.class, picker -> {
            // A text that is not a link is refused, and the picker stays open.
            type(picker, R.id.youtubeLinkEditText, "not a video");
            picker.onMenuClick();
            assertFalse(picker.isFinishing());
            // A valid watch link closes the picker. The post then stores type YT and, as its
            // image, only the value of the v parameter.
            type(picker, R.id.youtubeLinkEditText, "https://www.youtube.com/watch?v=aBcD3fGh1jK");
            picker.onMenuClick();
        });
        screen.findViewById(R.id.menuButton).performClick();
        waitUntil(screen::isFinishing);
        JsonObject video = Backend.store().table("intercomPosts").get(0);
        assertEquals("YT", video.get("MessageType").getAsString());
        assertEquals("aBcD3fGh1jK", video.get("Image").getAsString());
    }

    @Test
    public void documentWithoutAnExtensionIsNotAttached() throws Exception {
        // A file with some content and no extension, placed in the app cache.
        File doc = new File(app.getCacheDir(), "notes");
        try (FileOutputStream out = new FileOutputStream(doc)) {
            out.write("prices".getBytes());
        }
        PostIntercomActivity screen = compose();
        screen.findViewById(R.id.addDocLayout).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The document pick's result is played back directly with the file's URI, so no picker
        // screen opens.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(doc)));
        type(screen, R.id.postIntercomEditText, "Prices follow");
        screen.findViewById(R.id.menuButton).performClick();
        waitUntil(screen::isFinishing);
        // With the file not attached, the post goes out as plain text, type T.
        assertEquals("T", Backend.store().table("intercomPosts").get(0).get("MessageType").getAsString());
    }

    @Test
    public void newsFeedPostAsksForItsGroupAndCategoryFirst() throws Exception {
        HomeActivity home = open(HomeActivity.class, intent(HomeActivity.class));
        // Waits until group 1's three categories are in the local database before the post tap.
        waitUntil(() -> new VendorDatabaseHelper(app, "vendorappdb.db", null, 1).getPostTypeColors(1).size() == 3);
        home.findViewById(R.id.postsTextView).performClick();
        PostIntercomActivity screen = open(PostIntercomActivity.class, shadowOf(home).getNextStartedActivity());
        // Opening compose from the feed starts the group picker at once, for a result.
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        AddMyGroupsActivity groups = open(AddMyGroupsActivity.class, started.intent);
        ExpandableListView list = (ExpandableListView) groups.findViewById(R.id.groupListView);
        list.expandGroup(0);
        // In an ExpandableListView the expanded group's header is flat position 0 and its children
        // count from 1. Position 3 is therefore the third child, which the result carries as
        // categoryId 3.
        list.performItemClick(null, 3, 3);
        assertEquals(3, shadowOf(groups).getResultIntent().getIntExtra("categoryId", -1));
        shadowOf(screen).receiveResult(started.intent, shadowOf(groups).getResultCode(), shadowOf(groups).getResultIntent());
        type(screen, R.id.postIntercomEditText, "Shall we open on Sunday?");
        screen.findViewById(R.id.menuButton).performClick();
        waitUntil(screen::isFinishing);
        JsonObject stored = Backend.store().table("intercomPosts").get(0);
        // The picked group and category become the post's group 1 and post type 3.
        assertEquals(1, stored.get("IntercomGroupId").getAsInt());
        assertEquals(3, stored.get("PostTypeId").getAsInt());
    }

    @Test
    public void aPressTooShortToRecordKeepsTheRecordedClip() throws Exception {
        PostIntercomActivity screen = compose();
        screen.findViewById(R.id.addVoiceLayout).performClick();
        View record = screen.findViewById(R.id.recordAudioTextView);
        // A 700 ms hold records a clip, which enables sending.
        press(record, 700);
        assertTrue(screen.findViewById(R.id.menuButton).isEnabled());
        // held 300 ms: too long for a tap, too short to record
        press(record, 300);
        // The short hold leaves the clip already recorded, so send stays enabled.
        assertTrue(screen.findViewById(R.id.menuButton).isEnabled());
    }

    void press(View view, long millis) throws Exception {
        // Both events carry timestamp 0, so the hold's length reaches the screen only through the
        // sleep and the looper below.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Sleeping lets real time pass for code that reads the clock. Idling the paused main
        // looper by the same span runs callbacks posted with delays inside the hold.
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }
}
