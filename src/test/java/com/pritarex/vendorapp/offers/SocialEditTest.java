/*
 * Drives the social feed, the post composer, the comments screen and the reply screen, then checks
 * what the backend store holds afterwards. Posts and comments are seeded through TestLoop.post.
 * The steps chain: openFeed opens the feed and taps the first post's options control;
 * commentsIntent calls openFeed, dismisses that sheet and taps the comments link; openComments
 * opens what that click started. A screen started by a click is only recorded, so each test takes
 * the intent from getNextStartedActivity or getNextStartedActivityForResult and opens it itself.
 */
package com.pritarex.vendorapp.offers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pritarex.vendorapp.TestLoop;
import com.pritarex.vendorapp.addsocialpostscreen.controller.PostToSocialActivity;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.shops.ShopsTest;
import com.pritarex.vendorapp.socialcommentscreen.controller.ReplyOnSocialCommentsActivity;
import com.pritarex.vendorapp.socialcommentscreen.controller.ViewSocialCommentsActivity;
import com.pritarex.vendorapp.socialmainscreen.controller.SocialPostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import server.Backend;

/** A new social post with its picked shop and category, editing a post and a comment, sharing a post. */
@RunWith(RobolectricTestRunner.class)
public class SocialEditTest extends OffersSupport {

    @Test
    public void newPostFromTheFeedTakesAPickedShopAndCategory() throws Exception {
        SocialPostActivity feed = open(SocialPostActivity.class, new Intent(app, SocialPostActivity.class));
        feed.findViewById(R.id.postsTextView).performClick();
        // The composer is opened from the intent the feed recorded.
        final PostToSocialActivity compose = open(PostToSocialActivity.class, shadowOf(feed).getNextStartedActivity());
        ((TextView) compose.findViewById(R.id.postIntercomEditText)).setText("Fresh mangoes in stock");

        // Sending before any shop is picked is refused with a dialog, and nothing is stored.
        compose.findViewById(R.id.discussionButton).performClick();
        waitUntil(() -> dialogShows("Please select shop first"));
        // The shop is picked before the category, in the order the dialog above asks for.
        ShopsTest.pick(compose, compose.findViewById(R.id.assignTagEditText), "Rao Stores");
        ShopsTest.pick(compose, compose.findViewById(R.id.assignCategoryEditText), "Grocery");
        assertEquals("Grocery", ((TextView) compose.findViewById(R.id.assignCategoryEditText)).getText().toString());

        compose.findViewById(R.id.discussionButton).performClick();
        waitUntil(() -> compose.isFinishing());
        // The stored ids show that the picked shop and category were sent as 1 and 1.
        JsonObject stored = Backend.store().find("socialPosts", "Text", "Fresh mangoes in stock");
        assertEquals(1, stored.get("ShopId").getAsInt());
        assertEquals(1, stored.get("BusinessCategoryId").getAsInt());
        // A fresh feed screen checks that the new post is listed. layout runs inside the
        // condition, so newly loaded rows are bound before each check.
        final RecyclerView posts = (RecyclerView) open(SocialPostActivity.class, new Intent(app, SocialPostActivity.class)).findViewById(R.id.listOfPost);
        waitUntil(() -> {
            layout(posts);
            return hasText(posts, "Fresh mangoes in stock");
        });
    }

    @Test
    public void newPostRefusedByTheServerIsSentAgainWithTryAgain() throws Exception {
        SocialPostActivity feed = open(SocialPostActivity.class, new Intent(app, SocialPostActivity.class));
        feed.findViewById(R.id.postsTextView).performClick();
        final PostToSocialActivity compose = open(PostToSocialActivity.class, shadowOf(feed).getNextStartedActivity());
        ShopsTest.pick(compose, compose.findViewById(R.id.assignTagEditText), "Rao Stores");
        ShopsTest.pick(compose, compose.findViewById(R.id.assignCategoryEditText), "Grocery");
        ((TextView) compose.findViewById(R.id.postIntercomEditText)).setText("   ");
        compose.findViewById(R.id.discussionButton).performClick();
        waitUntil(() -> dialogShows("Processing Error"));
        ((TextView) compose.findViewById(R.id.postIntercomEditText)).setText("Fresh mangoes in stock");
        // alert_action_button is the dialog's primary button, the one that sends again.
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_action_button).performClick();
        waitUntil(() -> compose.isFinishing());
        assertEquals(1, Backend.store().find("socialPosts", "Text", "Fresh mangoes in stock").get("ShopId").getAsInt());
    }

    @Test
    public void postEditedFromItsOptionsSheetKeepsItsShopAndCategory() throws Exception {
        // A fresh start: no shop is stored until the feed's sync stores the user's shops.
        post(1, "Diwali offers from Monday");
        SocialPostActivity feed = openFeed();
        // Waits until the feed's sync has stored shop 1 with category 1, the precondition stated
        // above, before the edit entry is used.
        waitUntil(() -> new VendorDatabaseHelper(app, "vendorappdb.db", null, 1).getSelectedBusinessCategory(1, 1) != null);
        // openFeed left the options sheet on top. Its edit entry starts the composer for a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.editPostLayout).performClick();
        Intent edit = shadowOf(feed).getNextStartedActivityForResult().intent;
        // The From extra tells the composer it is editing a post.
        assertEquals("EditPost", edit.getStringExtra("From"));
        final PostToSocialActivity screen = open(PostToSocialActivity.class, edit);
        assertEquals("Rao Stores", ((TextView) screen.findViewById(R.id.assignTagEditText)).getText().toString());
        assertEquals("Grocery", ((TextView) screen.findViewById(R.id.assignCategoryEditText)).getText().toString());
        TextView text = (TextView) screen.findViewById(R.id.postIntercomEditText);
        assertEquals("Diwali offers from Monday", text.getText().toString());

        text.setText("Diwali offers from Tuesday");
        screen.findViewById(R.id.discussionButton).performClick();
        waitUntil(() -> screen.isFinishing());
        // Looked up by SocialPostId 1, the only post, which shows the edit changed that post
        // rather than adding another.
        assertEquals("Diwali offers from Tuesday", Backend.store().find("socialPosts", "SocialPostId", 1).get("Text").getAsString());
    }

    @Test
    public void postSharedFromItsOptionsSheetIsCounted() throws Exception {
        // The post is by user 2, so the logged-in user 1 is not its author.
        post(2, "Weekend sale");
        openFeed();
        ShadowDialog.getLatestDialog().findViewById(R.id.shareLayout).performClick();
        // Runs the main looper so the share sheet is showing before it is looked up.
        idle();
        View whatsapp = ShadowDialog.getLatestDialog().findViewById(R.id.whatsappLayout);
        long t = SystemClock.uptimeMillis();
        // A raw ACTION_DOWN at (1, 1) is dispatched instead of performClick; that is what records
        // the share in this test.
        whatsapp.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        waitUntil(() -> Backend.store().table("socialShares").size() == 1);
        JsonObject share = Backend.store().table("socialShares").get(0);
        assertEquals(1, share.get("SocialPostId").getAsInt());
        // The share row names post 1 and the media type this option records.
        assertEquals(1, share.get("SocialMediaType").getAsInt());
    }

    @Test
    public void commentEditedFromItsOptionsSheetAndNotEmptied() throws Exception {
        post(2, "Weekend sale");
        TestLoop.post("CommentOnSocialPost", 1, "{\"SocialPostId\":1,\"Comment\":\"Is it on Sunday too?\",\"MessageType\":\"T\",\"Image\":\"NA\"}");
        ViewSocialCommentsActivity comments = openComments();
        // A comment row's muteTextView opens the comment's options sheet, the same control that
        // opens a post's sheet in openFeed.
        commentRow(comments, "Is it on Sunday too?").findViewById(R.id.muteTextView).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.editPostLayout).performClick();
        Intent edit = shadowOf(comments).getNextStartedActivityForResult().intent;
        assertEquals("EditComment", edit.getStringExtra("From"));

        final PostToSocialActivity screen = open(PostToSocialActivity.class, edit);
        TextView text = (TextView) screen.findViewById(R.id.postIntercomEditText);
        assertEquals("Is it on Sunday too?", text.getText().toString());
        // A comment needs text: an emptied one is not sent.
        text.setText("");
        screen.findViewById(R.id.discussionButton).performClick();
        // A fixed wait: the check is that nothing happens, so there is no condition to wait on.
        TestLoop.idle(300);
        assertTrue(!screen.isFinishing());
        text.setText("Is it on Saturday too?");
        screen.findViewById(R.id.discussionButton).performClick();
        waitUntil(() -> screen.isFinishing());
        // CommentId 1 is the seeded comment, and its text is replaced in place.
        assertEquals("Is it on Saturday too?", Backend.store().find("socialComments", "CommentId", 1).get("Comment").getAsString());
    }

    @Test
    public void replyToACommentMentionsItsAuthor() throws Exception {
        post(1, "Weekend sale");
        // The comment is by user 2, so the reply from logged-in user 1 must record user 2 as
        // MentionUserId.
        TestLoop.post("CommentOnSocialPost", 2, "{\"SocialPostId\":1,\"Comment\":\"Do you deliver?\",\"MessageType\":\"T\",\"Image\":\"NA\"}");
        ViewSocialCommentsActivity comments = openComments();
        commentRow(comments, "Do you deliver?").findViewById(R.id.replyTextView).performClick();
        final ReplyOnSocialCommentsActivity reply = open(ReplyOnSocialCommentsActivity.class, shadowOf(comments).getNextStartedActivity());
        TextView text = (TextView) reply.findViewById(R.id.commentsEdit);
        // Blank text is not sent.
        text.setText("   ");
        reply.findViewById(R.id.postsTextView).performClick();
        TestLoop.idle(300);
        // Only the seeded comment is stored; the blank reply was not sent.
        assertEquals(1, Backend.store().table("socialComments").size());
        text.setText("Yes, within 5 km");
        reply.findViewById(R.id.postsTextView).performClick();
        waitUntil(() -> reply.isFinishing());
        JsonObject stored = Backend.store().find("socialComments", "Comment", "Yes, within 5 km");
        assertEquals(1, stored.get("UserId").getAsInt());
        assertEquals(2, stored.get("MentionUserId").getAsInt());
    }

    @Test
    public void postDeletedFromItsOptionsSheet() throws Exception {
        post(1, "Weekend sale");
        post(1, "Monsoon sale");
        openFeed();
        ShadowDialog.getLatestDialog().findViewById(R.id.deletePostLayout).performClick();
        waitUntil(() -> dialogShows("Delete post successfully") && Backend.store().table("socialPosts").size() == 1);
        assertEquals("Weekend sale", Backend.store().table("socialPosts").get(0).get("Text").getAsString());
    }

    @Test
    public void olderCommentsLoadAgainAfterReturningToTheComments() throws Exception {
        post(1, "Weekend sale");
        // Twelve comments, numbered #101 to #112. With the ten newest loaded first, #103 to #112
        // show, and the load-more row brings in #101 and #102.
        for (int i = 1; i <= 12; i++) {
            TestLoop.post("CommentOnSocialPost", 2, "{\"SocialPostId\":1,\"Comment\":\"Question #" + (100 + i) + "\",\"MessageType\":\"T\",\"Image\":\"NA\"}");
        }
        ActivityController<ViewSocialCommentsActivity> screen = Robolectric.buildActivity(ViewSocialCommentsActivity.class, commentsIntent()).setup();
        final ListView list = (ListView) screen.get().findViewById(R.id.listOfPost);
        waitUntil(() -> hasText(list, "#112"));
        // loadingTextView is the load-more row that fetches the older comments.
        list.findViewById(R.id.loadingTextView).performClick();
        waitUntil(() -> hasText(list, "#101"));
        // The user leaves the screen and comes back: the ten newest show, and older ones load again.
        screen.pause().stop().restart().resume();
        // After coming back, only the ten newest show again, so #101 must be gone before the older
        // comments are loaded a second time.
        waitUntil(() -> hasText(list, "#112") && !hasText(list, "#101"));
        list.findViewById(R.id.loadingTextView).performClick();
        waitUntil(() -> hasText(list, "#101"));
    }

    @Test
    public void aCommentWhosePictureWasRemovedIsSentAsText() throws Exception {
        post(1, "Weekend sale");
        TestLoop.post("CommentOnSocialPost", 2, "{\"SocialPostId\":1,\"Comment\":\"Do you deliver?\",\"MessageType\":\"T\",\"Image\":\"NA\"}");
        final ViewSocialCommentsActivity comments = openComments();
        comments.findViewById(R.id.cameraIconTextView).performClick();
        idle();
        // The dialog's secondary button starts the activity whose result is delivered by hand
        // below.
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_secodary_action_button).performClick();
        Intent pick = shadowOf(comments).getNextStartedActivityForResult().intent;
        // An 8 by 8 PNG is registered at this content URI, so the screen reads a real image from
        // the content resolver.
        Uri picture = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(app.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
        // Delivers the URI as if the picker had returned it; the image layout then becomes
        // visible.
        shadowOf(comments).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        assertEquals(View.VISIBLE, comments.findViewById(R.id.imageCommentLayout).getVisibility());

        // The picture is removed before sending; the assertions then check the comment was stored
        // as plain text, with MessageType T and Image NA.
        comments.findViewById(R.id.removetext).performClick();
        ((TextView) comments.findViewById(R.id.commentsEdit)).setText("Is it on Sunday too?");
        comments.findViewById(R.id.postsTextView).performClick();
        // Two comments: the seeded one and this one.
        waitUntil(() -> Backend.store().table("socialComments").size() == 2);
        JsonObject stored = Backend.store().find("socialComments", "Comment", "Is it on Sunday too?");
        assertEquals("T", stored.get("MessageType").getAsString());
        assertEquals("NA", stored.get("Image").getAsString());
    }

    /** The comments screen of the feed's first post. */
    ViewSocialCommentsActivity openComments() throws Exception {
        return open(ViewSocialCommentsActivity.class, commentsIntent());
    }

    /** What the feed starts when its first post's comments are tapped. */
    Intent commentsIntent() throws Exception {
        SocialPostActivity feed = openFeed();
        // openFeed leaves the options sheet open, so it is dismissed before the comments link is
        // tapped.
        ShadowDialog.getLatestDialog().dismiss();
        RecyclerView posts = (RecyclerView) feed.findViewById(R.id.listOfPost);
        posts.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.viewCommentsTextview).performClick();
        return shadowOf(feed).getNextStartedActivity();
    }

    /** The shown row of the comment with this text. */
    static View commentRow(ViewSocialCommentsActivity comments, final String text) throws Exception {
        final ListView list = (ListView) comments.findViewById(R.id.listOfPost);
        waitUntil(() -> hasText(list, text));
        // Lays out the list so its children exist. Unlike hasText on the whole list, the loop
        // reads only attached rows, which are the ones the caller can click.
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + text);
    }

    /** A post of the seed's shop 1 (category Grocery) by the given user. */
    static void post(int userId, String text) {
        // The text goes into the JSON body as it is, so it must not contain quotes or backslashes.
        TestLoop.post("PostToSocialGroup", userId, "{\"SocialPostId\":0,\"ShopId\":1,\"BusinessCategoryId\":1,\"Text\":\""
                + text + "\",\"MessageType\":\"T\",\"Image\":\"NA\"}");
    }

    /** The feed with its first post's options sheet open. */
    SocialPostActivity openFeed() throws Exception {
        final SocialPostActivity feed = open(SocialPostActivity.class, new Intent(app, SocialPostActivity.class));
        final RecyclerView posts = (RecyclerView) feed.findViewById(R.id.listOfPost);
        // Waits for at least one post, then lays out the list so that row 0 has a view holder.
        waitUntil(() -> posts.getAdapter() != null && posts.getAdapter().getItemCount() >= 1);
        layout(posts);
        // On a post row, muteTextView opens that post's options sheet, which callers then find as
        // the latest dialog.
        posts.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.muteTextView).performClick();
        idle();
        return feed;
    }
}
