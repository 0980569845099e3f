/*
 * Tests the shop list, add and edit screens, the area and time pickers, shop ratings and the
 * social feed against the in-process Backend, logged in as vendor 1, who starts with one shop.
 * Screens are driven by clicks, synthetic touches and direct calls to activity callbacks. Results
 * are checked through the Backend's tables or the text of views. The static helpers at the end are
 * also used by BrochurePlanTest. pick runs the shop picker and returns its result, and hasText
 * searches a view tree, including every adapter row of a ListView. dialogShows checks the latest
 * dialog, while idle and waitUntil drain the main looper or poll until a condition holds.
 */
package com.pritarex.vendorapp.shops;

import com.pritarex.vendorapp.BackendSupport;
import com.pritarex.vendorapp.TestLoop;

import static com.pritarex.vendorapp.TestLoop.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pritarex.vendorapp.addshopscreen.controller.AddShopActivity;
import com.pritarex.vendorapp.categories.controller.BusinessCategoryFragment;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.ratingandreview.controller.RatingAndReviewActivity;
import com.pritarex.vendorapp.shopeditscreen.controller.ShopEditActivity;
import com.pritarex.vendorapp.shopscreen.sync.ShopInfo;
import com.pritarex.vendorapp.shopscreen.controller.ShopPickerActivity;
import com.pritarex.vendorapp.shoplistscreen.controller.controller.ShopListScreenActivity;
import com.pritarex.vendorapp.socialcommentscreen.controller.ViewSocialCommentsActivity;
import com.pritarex.vendorapp.socialmainscreen.controller.SocialPostActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import server.Backend;

/** My shops with add and edit, a shop's ratings and reviews, the social feed with a comment. */
@RunWith(RobolectricTestRunner.class)
public class ShopsTest extends BackendSupport {

    @Before
    public void setUp() throws Exception {
        login(1, "9800000001", null, null, 1, false);
    }

    @Test
    public void shopAddedShowsInMyShopsAndItsEditScreenAndTakesAnEdit() throws Exception {
        final ShopListScreenActivity shops = open(ShopListScreenActivity.class, new Intent(app, ShopListScreenActivity.class));
        final RecyclerView list = (RecyclerView) shops.findViewById(R.id.listOfShops);
        // The list loads asynchronously; its one row is the vendor's existing shop.
        waitUntil(() -> rows(list) == 1);

        shops.onMenuClick();
        // The add screen is started for a result, and its intent is kept so the result can be
        // handed back under it.
        Intent addIntent = shadowOf(shops).getNextStartedActivityForResult().intent;
        final AddShopActivity add = open(AddShopActivity.class, addIntent);
        type(add, R.id.shopNameEditText, "Kumar Electronics");
        type(add, R.id.mobileNumberEditText, "9811112222");
        type(add, R.id.alternateNumberEditText, "9811112223");
        // The shop type comes from its picker, filled from GetShopType.
        touch(add.findViewById(R.id.shopTypeCategoryEditText));
        final RecyclerView types = (RecyclerView) add.findViewById(R.id.filterBar).findViewById(R.id.listOfCountries);
        // Type 1 is never stored by the picker's task, so Wholesale is its one row.
        waitUntil(() -> rows(types) == 1);
        // Laying out the list first makes a view holder exist at position 0, so it can be clicked.
        layout(types);
        types.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        assertEquals("Wholesale", text(add.getWindow().getDecorView(), R.id.shopTypeCategoryEditText));
        // Business categories come from GetBusinessCategories; Electronics is ticked.
        touch(add.findViewById(R.id.categoryNameEditText));
        final RecyclerView cats = (RecyclerView) add.findViewById(R.id.filterBar).findViewById(R.id.listOfCountries);
        waitUntil(() -> rows(cats) == 3);
        layout(cats);
        // The middle one of three categories is ticked, then the fragment's menu action confirms
        // the choice.
        cats.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.check).performClick();
        ((BusinessCategoryFragment) add.getSupportFragmentManager().findFragmentById(R.id.filterBar)).onMenuClick();
        idle();
        type(add, R.id.edt_address, "4 Station Road");
        type(add, R.id.countryEditText, "India");
        type(add, R.id.stateEditText, "Maharashtra");
        type(add, R.id.cityEditText, "Mumbai");
        type(add, R.id.zipEditText, "400002");
        type(add, R.id.areaEditText, "Andheri");
        type(add, R.id.from_time_editText, "9:00 AM");
        type(add, R.id.to_time_editText, "8:00 PM");
        add.onMenuClick();
        waitUntil(() -> add.isFinishing());
        shadowOf(shops).receiveResult(addIntent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        waitUntil(() -> rows(list) == 2);

        JsonObject stored = Backend.store().find("shops", "Name", "Kumar Electronics");
        // Wholesale, the picker's only row, is stored as shop type id 2.
        assertEquals(2, stored.get("ShopTypeId").getAsInt());
        layout(list);
        // The new shop's position among the two rows is not fixed, so both rows are searched for
        // its name.
        View row = null;
        for (int i = 0; i < 2; i++) {
            View r = list.findViewHolderForAdapterPosition(i).itemView;
            if (hasText(r, "Kumar Electronics")) row = r;
        }
        row.findViewById(R.id.realative).performClick();
        Intent editIntent = shadowOf(shops).getNextStartedActivityForResult().intent;
        // The edit screen gets the Backend's id for the new shop as its shopId extra.
        assertEquals(stored.get("ShopId").getAsInt(), editIntent.getIntExtra("shopId", 0));
        final ShopEditActivity edit = open(ShopEditActivity.class, editIntent);
        waitUntil(() -> text(edit.getWindow().getDecorView(), R.id.shopNameEditText).equals("Kumar Electronics"));
        assertEquals("9811112222", text(edit.getWindow().getDecorView(), R.id.mobileNumberEditText));

        // The tick first unlocks the form, then saves it.
        edit.onMenuClick();
        type(edit, R.id.shopNameEditText, "Kumar Mobiles");
        edit.onMenuClick();
        waitUntil(() -> edit.isFinishing());
        shadowOf(shops).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        // stored is the object find returned, and the edit shows up in it, so the Backend changed
        // that row in place.
        assertEquals("Kumar Mobiles", stored.get("Name").getAsString());
        // The list is laid out again on each poll, so view holders exist for the refreshed rows.
        waitUntil(() -> {
            layout(list);
            for (int i = 0; i < rows(list); i++) {
                if (hasText(list.findViewHolderForAdapterPosition(i).itemView, "Kumar Mobiles")) return true;
            }
            return false;
        });
    }

    @Test
    public void localityAddedFromTheAreaPickerIsListed() throws Exception {
        final ShopEditActivity edit = open(ShopEditActivity.class, new Intent(app, ShopEditActivity.class).putExtra("shopId", 1));
        waitUntil(() -> !text(edit.getWindow().getDecorView(), R.id.shopNameEditText).isEmpty());
        // As in the first test, the first tap on the tick unlocks the form, so the area field can
        // open its picker.
        edit.onMenuClick();
        touch(edit.findViewById(R.id.areaEditText));
        View picker = edit.findViewById(R.id.filterBar);
        final ListView places = (ListView) picker.findViewById(R.id.listOfCountries);
        // Shop 1's area list starts with two places.
        waitUntil(() -> places.getAdapter() != null && places.getAdapter().getCount() == 2);
        picker.findViewById(R.id.menuButton).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        // An empty name gives this error; the same prompt is then filled and sent again.
        prompt.findViewById(R.id.alert_action_button).performClick();
        assertTrue(dialogShows("Please enter place name"));
        ((EditText) prompt.findViewById(R.id.inputEditText)).setText("Powai");
        prompt.findViewById(R.id.alert_action_button).performClick();
        // The third row is the new place, and the Backend holds exactly one locality by that name.
        waitUntil(() -> places.getAdapter().getCount() == 3);
        assertTrue(hasText(places, "Powai"));
        assertEquals(1, Backend.store().where("localities", "LocalityName", "Powai").size());
    }

    @Test
    public void closingTimePickedOnTheEditScreenIsTaken() throws Exception {
        final ShopEditActivity edit = open(ShopEditActivity.class, new Intent(app, ShopEditActivity.class).putExtra("shopId", 1));
        waitUntil(() -> !text(edit.getWindow().getDecorView(), R.id.shopNameEditText).isEmpty());
        edit.onMenuClick();
        touch(edit.findViewById(R.id.to_time_editText));
        TimePickerDialog clock = (TimePickerDialog) ShadowDialog.getLatestDialog();
        clock.updateTime(20, 30);
        clock.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // A time picked here is written in 24-hour form, 20:30, unlike the 9:00 AM typed in the
        // add test.
        assertEquals("20:30", text(edit.getWindow().getDecorView(), R.id.to_time_editText));
    }

    @Test
    public void ratingGivenShowsInTheShopsAverageAndReviews() throws Exception {
        // My shops stores the shop whose summary the rating screen reads.
        final ShopListScreenActivity shops = open(ShopListScreenActivity.class, new Intent(app, ShopListScreenActivity.class));
        waitUntil(() -> rows((RecyclerView) shops.findViewById(R.id.listOfShops)) == 1);
        final RatingAndReviewActivity screen = open(RatingAndReviewActivity.class, new Intent(app, RatingAndReviewActivity.class)
                .putExtra("comingFrom", "shopScreen").putExtra("shopId", 1).putExtra("vendorId", 1));
        final TextView count = (TextView) screen.findViewById(R.id.textViewRatingCount);
        waitUntil(() -> count.getText().toString().equals("No Rating. Be First to rate."));

        // One 4-star rating with text should later read as one rating and one review.
        screen.onRatingSubmitted("ratingsandreviews", "Fresh stock, fair prices", 4f);
        screen.onActionClicked("ratingsandreviews");
        waitUntil(() -> dialogShows("Thank you for your valuable feedback."));
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_action_button).performClick();
        waitUntil(() -> count.getText().toString().equals("From 1 Ratings | 1 Reviews"));
        final ListView reviews = (ListView) screen.findViewById(R.id.ratingReviewsList);
        waitUntil(() -> reviews.getAdapter() != null && reviews.getAdapter().getCount() == 1);
        View review = reviews.getAdapter().getView(0, null, reviews);
        assertTrue(hasText(review, "Fresh stock, fair prices"));
    }

    @Test
    public void ratingWithoutStarsIsRefused() throws Exception {
        final RatingAndReviewActivity screen = open(RatingAndReviewActivity.class, new Intent(app, RatingAndReviewActivity.class)
                .putExtra("comingFrom", "shopScreen").putExtra("shopId", 1).putExtra("vendorId", 1));
        // Zero stars with empty text is refused, and nothing reaches shopRatings.
        screen.onRatingSubmitted("ratingsandreviews", "", 0f);
        screen.onActionClicked("ratingsandreviews");
        waitUntil(() -> dialogShows("Please select the stars to rate."));
        assertEquals(0, Backend.store().table("shopRatings").size());
    }

    @Test
    public void socialPostShowsInTheFeedAndTakesAComment() throws Exception {
        // The post is sent as PostToSocialActivity sends it (setup).
        assertEquals(200, TestLoop.socialPost(2, "Diwali offers from Monday").get("Status").getAsInt());
        // The feed opens the comments of a post that has some.
        JsonObject first = new JsonObject();
        // A comment on post 1 by user 2, so the feed offers comments to open; it is the one row
        // counted below.
        first.addProperty("SocialPostId", 1);
        first.addProperty("Comment", "Open till 10");
        first.addProperty("MessageType", "T");
        first.addProperty("Image", "NA");
        TestLoop.post("CommentOnSocialPost", 2, first);

        final SocialPostActivity feed = open(SocialPostActivity.class, new Intent(app, SocialPostActivity.class));
        final RecyclerView posts = (RecyclerView) feed.findViewById(R.id.listOfPost);
        waitUntil(() -> rows(posts) >= 1);
        layout(posts);
        View row = posts.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(hasText(row, "Diwali offers from Monday"));
        row.findViewById(R.id.viewCommentsTextview).performClick();
        Intent commentsIntent = shadowOf(feed).getNextStartedActivity();

        final ViewSocialCommentsActivity comments = open(ViewSocialCommentsActivity.class, commentsIntent);
        final EditText input = (EditText) comments.findViewById(R.id.commentsEdit);
        // An empty comment is not sent.
        input.setText("  ");
        comments.findViewById(R.id.postsTextView).performClick();
        idle();
        // Only the earlier comment is there, so the blank text was not sent.
        assertEquals(1, Backend.store().table("socialComments").size());
        input.setText("See you there");
        comments.findViewById(R.id.postsTextView).performClick();
        waitUntil(() -> Backend.store().table("socialComments").size() == 2);
        final ListView list = (ListView) comments.findViewById(R.id.listOfPost);
        waitUntil(() -> hasText(list, "See you there"));
    }

    @Test
    public void aStoredShopKeepsItsPlanDatesWhenUpdated() {
        VendorDatabaseHelper db = new VendorDatabaseHelper(app, "vendorappdb.db", null, 1);
        ShopInfo shop = new ShopInfo();
        shop.shopId = 7;
        shop.name = "Rao Stores";
        shop.startDate = "01/01/2027";
        shop.endDate = "12/31/2027";
        db.insertShop(shop);
        db.updateShop(shop);
        assertEquals("01/01/2027 12/31/2027", db.getShop(7).startDate + " " + db.getShop(7).endDate);
    }

    // ---- steps ----

    /** Taps a shop or category field, picks the row with this name in the picker it opens and hands back its answer. */
    public static void pick(Activity screen, View field, String name) throws Exception {
        // The picker is started for a result from the screen, and its list is found anywhere in
        // its window. The helper waits for a row with the name, clicks that row by index, and
        // returns the picker's code and intent to the screen under the same intent.
        touch(field);
        Intent started = shadowOf(screen).getNextStartedActivityForResult().intent;
        ShopPickerActivity picker = open(ShopPickerActivity.class, started);
        final ListView list = listIn(picker.getWindow().getDecorView());
        waitUntil(() -> row(list, name) >= 0);
        list.performItemClick(null, row(list, name), 0);
        shadowOf(screen).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /**
     * Depth-first search returning the first ListView found, or null when the tree has none.
     */
    static ListView listIn(View view) {
        if (view instanceof ListView) return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = listIn(((ViewGroup) view).getChildAt(i));
            if (list != null) return list;
        }
        return null;
    }

    /**
     * Returns the index of the first row whose freshly built view contains the text. Returns -1
     * when nothing matches or no adapter is set.
     */
    static int row(ListView list, String name) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (hasText(list.getAdapter().getView(i, null, list), name)) return i;
        }
        return -1;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void touch(View view) {
        // A DOWN and an UP at point (1,1) with the same time make a full tap for views that watch
        // touches rather than clicks; idle then runs what the tap posted.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    /** Whether the dialog on top shows a text view containing this text (this class's hasText). */
    protected static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && hasText(dialog.getWindow().getDecorView(), text);
    }

    protected static boolean hasText(View view, String text) {
        // A ListView is searched through its adapter, building every row, so rows that are not
        // laid out still count. It returns before the ViewGroup walk below, which would only see
        // the laid-out children.
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            if (list.getAdapter() == null) return false;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (hasText(list.getAdapter().getView(i, null, list), text)) return true;
            }
            return false;
        }
        // Text matches on a substring, so a longer label containing it also counts.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) if (hasText(g.getChildAt(i), text)) return true;
        }
        return false;
    }

    static int rows(RecyclerView list) {
        // Counts the adapter's items, not laid-out children; the result is 0 until an adapter is
        // set.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    static void idle() {
        // Runs only the tasks already queued on the main looper; work on other threads is what
        // waitUntil waits for.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitUntil(Callable<Boolean> condition) throws Exception {
        TestLoop.waitOrFail(condition);
    }
}
