package com.pritarex.vendorapp.merged;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.postreadlistscreen.controller.PostReadListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Who read a group post, opened as the group's post screen opens it from the post's read count. */
@RunWith(RobolectricTestRunner.class)
public class PostReadListTest extends MergedSupport {

    @Test
    public void postShowsWithItsReaders() throws Exception {
        int postId = postInGroup("Stock arrives Monday");
        post("LikeIntercomPost", 3, "{\"IntercomPostId\":" + postId + ",\"UserId\":3}");
        openGroup();

        Intent intent = new Intent(app, PostReadListActivity.class);
        intent.putExtra("PostId", postId);
        intent.putExtra("IntercomGroupId", 1);
        intent.putExtra("comingFrom", 8);
        intent.putExtra("index", 0);
        PostReadListActivity screen = open(PostReadListActivity.class, intent);
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.listOfPost);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        layOut(list);
        assertTrue(shows(list, "Stock arrives Monday"));
        assertTrue(shows(list, "Meera Shah"));
    }
}
