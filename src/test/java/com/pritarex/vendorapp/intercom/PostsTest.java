package com.pritarex.vendorapp.intercom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.pritarex.vendorapp.addpostscreen.controller.PostIntercomActivity;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.intercompostscreen.controller.IntercomPostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import server.Backend;

/** A group's posts, opened from my groups, and a post composed from there. */
@RunWith(RobolectricTestRunner.class)
public class PostsTest extends IntercomSupport {

    @Test
    public void groupShowsThePostsOfItsMembers() throws Exception {
        membersPost();
        IntercomPostActivity screen = openFirstGroup();
        final RecyclerView posts = (RecyclerView) screen.findViewById(R.id.listOfPost);
        waitUntil(() -> posts.getAdapter() != null && posts.getAdapter().getItemCount() == 3);
        posts.measure(0, 0);
        posts.layout(0, 0, 480, 4000);
        assertTrue(posts.getChildCount() > 0);
    }

    @Test
    public void composedPostReachesTheGroupAndABlankOneIsNotSent() throws Exception {
        IntercomPostActivity group = openFirstGroup();
        group.findViewById(R.id.postLayout).performClick();
        Intent compose = shadowOf(group).getNextStartedActivity();
        final PostIntercomActivity screen = open(PostIntercomActivity.class, compose);

        screen.findViewById(R.id.menuButton).performClick();
        waitUntil(() -> true);
        assertTrue(Backend.store().table("intercomPosts").isEmpty());

        type(screen, R.id.postIntercomEditText, "Delivery done for today");
        screen.findViewById(R.id.menuButton).performClick();
        waitUntil(screen::isFinishing);
        List<JsonObject> stored = Backend.store().table("intercomPosts");
        assertEquals(1, stored.size());
        assertEquals("Delivery done for today", stored.get(0).get("Text").getAsString());
        assertEquals(2, stored.get(0).get("UserId").getAsInt());
        assertEquals(1, stored.get(0).get("IntercomGroupId").getAsInt());
    }
}
