/*
 * Tests of the options sheet on a post in its group screen, and of the like button on the post's
 * row. The options helper opens the sheet from a row's arrow and returns the latest dialog's view,
 * and okAlert dismisses the confirmation that follows an action. Each test seeds posts on the
 * backend as some user, opens the group screen, acts through the sheet or the row, then waits
 * until the backend tables or the phone's post store reflect the change.
 */
package com.pritarex.vendorapp.intercom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pritarex.vendorapp.addpostscreen.controller.PostIntercomActivity;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.intercompostscreen.controller.IntercomPostActivity;
import com.pritarex.vendorapp.intercompostscreen.model.PostItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.Backend;

/** The options of a post in its group (PostOptionsDialogFragment) and the like on its row. */
@RunWith(RobolectricTestRunner.class)
public class PostOptionsTest extends IntercomSupport {

    /** Opens the options sheet of the group's only post and gives its view. */
    static View options(IntercomPostActivity group) throws Exception {
        // The list holds the single post plus one other item, hence the expected count of 2 with
        // the post at index 0.
        row(group, R.id.listOfPost, 2, 0).findViewById(R.id.tvArrow).performClick();
        // The sheet is shown asynchronously. Reading the latest dialog before it shows could
        // return an older dialog or null.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    static void okAlert() throws Exception {
        // The alert's button may not exist until its dialog has been laid out, so the helper waits
        // for it before clicking.
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.alert_action_button) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_action_button).performClick();
    }

    @Test
    public void ownPostIsEditedThenDeleted() throws Exception {
        // The post is by user 2, the user who composes posts in these tests, so the sheet offers
        // edit and delete.
        post("PostToIntercomGroup", 2, "{\"GroupId\":1,\"Text\":\"Delivery at 5\",\"MessageType\":\"T\",\"Image\":\"NA\"}");
        IntercomPostActivity group = openFirstGroup();
        options(group).findViewById(R.id.editPostLayout).performClick();
        Intent edit = shadowOf(group).getNextStartedActivity();
        // The edit screen tells editing apart from a new post by this extra.
        assertEquals("EditPost", edit.getStringExtra("From"));
        final PostIntercomActivity screen = open(PostIntercomActivity.class, edit);
        assertEquals("Delivery at 5", ((TextView) screen.findViewById(R.id.postIntercomEditText)).getText().toString());
        type(screen, R.id.postIntercomEditText, "Delivery at 6");
        screen.findViewById(R.id.menuButton).performClick();
        // Sending finishes the compose screen, so finishing marks that the edit reply has come
        // back. Only then is the backend text checked.
        waitUntil(screen::isFinishing);
        assertEquals("Delivery at 6", Backend.store().table("intercomPosts").get(0).get("Text").getAsString());

        View sheet = options(group);
        // A user's own post has no mute option.
        assertEquals(View.GONE, sheet.findViewById(R.id.muteLayout).getVisibility());
        sheet.findViewById(R.id.deletePostLayout).performClick();
        // The backend row is gone before the confirmation alert is dismissed, so the delete does
        // not depend on the OK tap.
        waitUntil(() -> Backend.store().table("intercomPosts").isEmpty());
        okAlert();
        assertTrue(Backend.store().table("intercomPosts").isEmpty());
    }

    @Test
    public void ownDocumentPostOpensForEditing() throws Exception {
        // A document post, with type "D" and a pdf extension, must also open its text for editing.
        post("PostToIntercomGroup", 2, "{\"GroupId\":1,\"Text\":\"Price list\",\"MessageType\":\"D\",\"Image\":\"JVBERi0xLjQ=\",\"MultimediaExtension\":\"pdf\"}");
        IntercomPostActivity group = openFirstGroup();
        options(group).findViewById(R.id.editPostLayout).performClick();
        final PostIntercomActivity screen = open(PostIntercomActivity.class, shadowOf(group).getNextStartedActivity());
        assertEquals("Price list", ((TextView) screen.findViewById(R.id.postIntercomEditText)).getText().toString());
    }

    @Test
    public void aDeleteThatLostTheConnectionIsSentAgainOnTryAgain() throws Exception {
        post("PostToIntercomGroup", 2, "{\"GroupId\":1,\"Text\":\"Delivery at 5\",\"MessageType\":\"T\",\"Image\":\"NA\"}");
        IntercomPostActivity group = openFirstGroup();
        View sheet = options(group);
        // The real base URL is saved so it can be put back once the failure has been seen.
        // Otherwise the retry would fail too.
        String api = AppConstants.apiBaseUrl;
        // A local address the request cannot reach, so the delete ends in "Connection Error".
        AppConstants.apiBaseUrl = "http://127.0.0.1:1/api/";
        sheet.findViewById(R.id.deletePostLayout).performClick();
        waitUntil(() -> dialogShows("Connection Error"));
        AppConstants.apiBaseUrl = api;
        okAlert();
        // The same sheet is still open after the error, and a second tap sends the delete again.
        sheet.findViewById(R.id.deletePostLayout).performClick();
        waitUntil(() -> dialogShows("Post Deleted Successfully"));
        assertTrue(Backend.store().table("intercomPosts").isEmpty());
    }

    @Test
    public void anothersPostIsLikedMutedAndShared() throws Exception {
        // Group 1's owner turns on external sharing before the post is made, so the sheet's share
        // option can be used.
        post("IntercomGroupSetting", 1, "{\"IntercomGroupId\":1,\"ShareExternal\":true}");
        post("PostToIntercomGroup", 3, "{\"GroupId\":1,\"Text\":\"Fresh stock\",\"MessageType\":\"T\",\"Image\":\"NA\"}");
        IntercomPostActivity group = openFirstGroup();
        // The row's rl_share view is the like button here: the click adds a like by user 2.
        row(group, R.id.listOfPost, 2, 0).findViewById(R.id.rl_share).performClick();
        waitUntil(() -> Backend.store().table("intercomPostLikes").size() == 1);
        assertEquals(2, Backend.store().table("intercomPostLikes").get(0).get("UserId").getAsInt());

        View sheet = options(group);
        // Another user's post hides edit and delete.
        assertEquals(View.GONE, sheet.findViewById(R.id.editPostLayout).getVisibility());
        assertEquals(View.GONE, sheet.findViewById(R.id.deletePostLayout).getVisibility());
        sheet.findViewById(R.id.muteLayout).performClick();
        waitUntil(() -> Backend.store().table("intercomMutes").size() == 1);
        JsonObject mute = Backend.store().table("intercomMutes").get(0);
        // The post id is 1 because this is the only post stored on the backend.
        assertEquals(1, mute.get("PostId").getAsInt());
        okAlert();

        options(group).findViewById(R.id.shareLayout).performClick();
        waitUntil(() -> Backend.store().table("intercomPostShares").size() == 1);
        // The share intent is started from the application context, so it is read from the app's
        // shadow rather than the activity's.
        assertEquals(Intent.ACTION_SEND, shadowOf(app).getNextStartedActivity().getAction());
    }

    /** The group's only post as the app stored it. */
    PostItem stored() {
        // A new helper reads the phone's post store on each call, so every poll sees the latest
        // write.
        return new VendorDatabaseHelper(app, "vendorappdb.db", null, 1).getPostsByGroup(1).get(0);
    }

    @Test
    public void aPostLikedThenUnlikedIsKeptWithoutTheLike() throws Exception {
        post("PostToIntercomGroup", 3, "{\"GroupId\":1,\"Text\":\"Fresh stock\",\"MessageType\":\"T\",\"Image\":\"NA\"}");
        IntercomPostActivity group = openFirstGroup();
        row(group, R.id.listOfPost, 2, 0).findViewById(R.id.rl_share).performClick();
        // Liking must set both the liked flag and the count. A second tap then removes the like on
        // the backend, and both must drop back to 0 on the phone.
        waitUntil(() -> stored().liked == 1 && stored().likeCount == 1);
        row(group, R.id.listOfPost, 2, 0).findViewById(R.id.rl_share).performClick();
        waitUntil(() -> Backend.store().table("intercomPostLikes").isEmpty());
        waitUntil(() -> stored().liked == 0 && stored().likeCount == 0);
    }

    @Test
    public void unlikingOnePostKeepsTheLikeOfAnother() throws Exception {
        post("PostToIntercomGroup", 3, "{\"GroupId\":1,\"Text\":\"Old stock\",\"MessageType\":\"T\",\"Image\":\"NA\"}");
        post("PostToIntercomGroup", 3, "{\"GroupId\":1,\"Text\":\"Fresh stock\",\"MessageType\":\"T\",\"Image\":\"NA\"}");
        // The ids are read from the backend in the order the two posts were made.
        final int oldPost = Backend.store().table("intercomPosts").get(0).get("PostId").getAsInt();
        final int freshPost = Backend.store().table("intercomPosts").get(1).get("PostId").getAsInt();
        // Ravi liked the old post, and its likers are kept on the phone
        post("LikeIntercomPost", 2, "{\"IntercomPostId\":" + oldPost + "}");
        final VendorDatabaseHelper db = new VendorDatabaseHelper(app, "vendorappdb.db", null, 1);
        // The old post's like by user 2 is also written to the phone's likers table, to check that
        // unliking another post does not clear it.
        db.insertUsersLikesData(oldPost, 1, 2, "Ravi Kumar", 1);
        IntercomPostActivity group = openFirstGroup();
        // The row order is not assumed, so the fresh post's row is chosen by its text from the two
        // post rows.
        View fresh = hasText(row(group, R.id.listOfPost, 3, 0), "Fresh stock") ? row(group, R.id.listOfPost, 3, 0) : row(group, R.id.listOfPost, 3, 1);
        fresh.findViewById(R.id.rl_share).performClick();
        waitUntil(() -> Backend.store().where("intercomPostLikes", "PostId", freshPost).size() == 1);
        fresh.findViewById(R.id.rl_share).performClick();
        waitUntil(() -> Backend.store().where("intercomPostLikes", "PostId", freshPost).isEmpty());
        waitUntil(() -> db.getPostsByGroup(1).stream().anyMatch(p -> p.postId == freshPost && p.liked == 0 && p.likeCount == 0));
        // The old post's liker record must survive the fresh post's like and unlike.
        assertTrue(db.hasUserLiked(2, oldPost));
    }
}
