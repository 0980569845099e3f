/*
 * Drives the shop list, the offer template and category fragments, the offer contacts screen and
 * the shop statistics screen against the backend's seeded data, after the login in OffersSupport.
 * Tests add rows through TestLoop.post or the app's AddOfferTask, open a screen, wait for its list
 * to fill, and check row text with hasText. sendOffer waits for the task listener's status code,
 * stats opens the statistics screen for one kind, and row reads the first row once the list has
 * items. One test checks VendorDatabaseHelper directly, with no screen.
 */
package com.pritarex.vendorapp.offers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pritarex.vendorapp.TestLoop;
import com.pritarex.vendorapp.addofferscreen.controller.OfferTemplateFragment;
import com.pritarex.vendorapp.addofferscreen.controller.ShopCategoryFragment;
import com.pritarex.vendorapp.addofferscreen.offers.AddOfferTask;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.invitation.OptionItem;
import com.pritarex.vendorapp.offeranalyticscreen.controller.OfferAnalyticActivity;
import com.pritarex.vendorapp.shopcardscreen.controller.ShopCardDetailActivity;
import com.pritarex.vendorapp.shopscreen.controller.ShopScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import server.Backend;

/** Manage Shops, offer templates, the offer's category picker, an offer's contacts and a shop's statistics. */
@RunWith(RobolectricTestRunner.class)
public class ShopOffersTest extends OffersSupport {

    @Test
    public void manageShopsListsTheVendorsShops() throws Exception {
        // Registers a second shop for user 1, so the list must show two rows: the seeded shop and
        // this one.
        TestLoop.post("RegisterShop", 1, "{\"Name\":\"Rao Electronics\",\"StreetAddress\":\"5 Hill Road\",\"ShopTypeId\":2,\"Ids\":[2,3]}");
        final ShopScreenActivity shops = open(ShopScreenActivity.class, new Intent(app, ShopScreenActivity.class));
        final ListView list = (ListView) shops.findViewById(R.id.listOfShops);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertTrue(hasText(list, "Rao Stores"));
        assertTrue(hasText(list, "5 Hill Road"));
    }

    @Test
    public void manageShopsOfAVendorWithoutShopsShowsTheEmptyImage() throws Exception {
        // Switches the stored user id to 2 so the list loads for another vendor. The wait below
        // takes -1 under shopCount as the sign that the load finished with no shops.
        PreferenceUtils.saveInt(app, "userID", 2);
        final ShopScreenActivity shops = open(ShopScreenActivity.class, new Intent(app, ShopScreenActivity.class));
        waitUntil(() -> PreferenceUtils.getInt2(app, "shopCount", 0) == -1);
        assertEquals(View.VISIBLE, shops.findViewById(R.id.noShopImageView).getVisibility());
    }

    @Test
    public void manageShopsSearchStillShowsItsShopAfterLeavingAndComingBack() throws Exception {
        // Built through a controller rather than open, so the lifecycle can be driven afterwards.
        ActivityController<ShopScreenActivity> screen = Robolectric.buildActivity(ShopScreenActivity.class, new Intent(app, ShopScreenActivity.class)).setup();
        final ListView list = (ListView) screen.get().findViewById(R.id.listOfShops);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        ((EditText) screen.get().findViewById(R.id.searchBar)).setText("Rao");
        // Leaves the screen and comes back. The check then runs on the same list view while the
        // search text is still set.
        screen.pause().stop().restart().start().resume();
        assertTrue(hasText(list, "Rao Stores"));
    }

    @Test
    public void offerTemplatesOfACategoryArePickedByTitle() throws Exception {
        OfferTemplateFragment fragment = OfferTemplateFragment.newInstance(1);
        final List<String> picked = new ArrayList<>();
        // The listener joins name and description with ": " so the assertion compares one string.
        fragment.setOnTemplateSelectedListener((name, description) -> picked.add(name + ": " + description));
        final OffersSupport.Host host = host(fragment);
        final ListView list = (ListView) host.findViewById(R.id.listOfTemplates);
        // Category 1 has two templates; the list becomes visible once they have loaded.
        waitUntil(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 2);
        assertTrue(hasText(list, "Fresh Produce Day"));
        // The picked value comes from the listener, not from the row text. Position 0 gives the
        // first template.
        list.performItemClick(null, 0, 0);
        assertEquals("Weekend Savings: Flat discount on all groceries this weekend", picked.get(0));
    }

    @Test
    public void categoryWithoutTemplatesShowsTheEmptyImage() throws Exception {
        // In the seed, category 3 has no templates, so the empty view shows and the list is GONE.
        final OffersSupport.Host host = host(OfferTemplateFragment.newInstance(3));
        waitUntil(() -> host.findViewById(R.id.noTemplateView).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, host.findViewById(R.id.listOfTemplates).getVisibility());
    }

    @Test
    public void offerCategoryPickerListsTheShopsCategoriesAndSearches() throws Exception {
        TestLoop.post("RegisterShop", 1, "{\"Name\":\"Rao Electronics\",\"StreetAddress\":\"5 Hill Road\",\"ShopTypeId\":2,\"Ids\":[2,3]}");
        // Manage Shops stores each shop's categories.
        final ShopScreenActivity shops = open(ShopScreenActivity.class, new Intent(app, ShopScreenActivity.class));
        // The picker reads the categories the shop screen stored, so the test waits for the new
        // shop's row before creating the picker.
        waitUntil(() -> hasText(shops.findViewById(R.id.listOfShops), "Rao Electronics"));

        // The picker for shop 2 must list two rows, matching the two category ids registered
        // above.
        ShopCategoryFragment picker = ShopCategoryFragment.newInstance(2);
        final List<String> picked = new ArrayList<>();
        picker.setOnCategorySelectedListener((id, name) -> picked.add(id + " " + name));
        OffersSupport.Host host = host(picker);
        ListView list = (ListView) host.findViewById(R.id.listOfCategories);
        assertEquals(2, list.getAdapter().getCount());
        // The listener receives the category id and name, so the second row gives "3 Clothing".
        list.performItemClick(null, 1, 1);
        assertEquals("3 Clothing", picked.get(0));

        EditText search = (EditText) host.findViewById(R.id.searchBar);
        // The counts are checked right after setText with no wait, so the filter must apply at
        // once when the text changes.
        search.setText("el");
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(hasText(list, "Electronics"));
        // No match shows a placeholder row that picks nothing.
        search.setText("toys");
        assertTrue(hasText(list, "No Records found"));
        // Clicking the placeholder row must not reach the listener, so picked still holds only the
        // earlier pick.
        list.performItemClick(null, 0, 0);
        assertEquals(1, picked.size());
    }

    @Test
    public void offerSentToTheGroupListsItsContacts() throws Exception {
        sendOffer();
        // The title is built from these extras: 2 sent out of TotalCount 2, followed by
        // sendTypeName, which gives the exact string awaited below.
        final OfferAnalyticActivity screen = open(OfferAnalyticActivity.class, new Intent(app, OfferAnalyticActivity.class)
                .putExtra("offerID", 1).putExtra("sendTypeId", 1).putExtra("TotalCount", 2).putExtra("sendTypeName", "SMS"));
        final TextView title = (TextView) screen.findViewById(R.id.titleTextView);
        waitUntil(() -> title.getText().toString().equals("2 out of 2 were send SMS"));
        ListView list = (ListView) screen.findViewById(R.id.listOfContacts);
        assertTrue(hasText(list, "Ravi Kumar"));
        assertTrue(hasText(list, "9800000003"));
        // sendOffer's group has two members, so the backend holds two sent rows.
        assertEquals(2, Backend.store().table("sent").size());
    }

    @Test
    public void contactsOfAnUnknownOfferAreAnError() throws Exception {
        // Offer 9 is not in the backend, so the screen shows a Processing Error dialog instead of
        // contacts.
        open(OfferAnalyticActivity.class, new Intent(app, OfferAnalyticActivity.class)
                .putExtra("offerID", 9).putExtra("sendTypeId", 1).putExtra("TotalCount", 2).putExtra("sendTypeName", "SMS"));
        waitUntil(() -> dialogShows("Processing Error"));
    }

    @Test
    public void shopStatisticsCountSocialPostsOffersAndTheirReach() throws Exception {
        // Nothing sent yet: the offers figure has no rows.
        final ShopCardDetailActivity none = stats(OptionItem.KIND_TWO);
        // A fixed half-second idle rather than a condition, since no rows arrive to wait for;
        // after it, the empty image must be visible.
        TestLoop.idle(500);
        assertEquals(View.VISIBLE, none.findViewById(R.id.noMemberImageView).getVisibility());

        TestLoop.post("PostToSocialGroup", 1, "{\"SocialPostId\":0,\"ShopId\":1,\"BusinessCategoryId\":1,\"Text\":\"New stock\",\"MessageType\":\"T\",\"Image\":\"NA\"}");
        sendOffer();
        // One social post and one offer give 1 for the first two kinds. The offer's two recipients
        // give 2 for the third kind.
        assertEquals("Rao Stores 1", row(stats(OptionItem.KIND_ONE)));
        assertEquals("Rao Stores 1", row(stats(OptionItem.KIND_TWO)));
        assertEquals("Rao Stores 2", row(stats(OptionItem.KIND_THREE)));
    }

    @Test
    public void shopStatisticsSearchStillShowsItsShopAfterLeavingAndComingBack() throws Exception {
        TestLoop.socialPost(1, "New stock");
        ActivityController<ShopCardDetailActivity> screen = Robolectric.buildActivity(ShopCardDetailActivity.class, statsIntent(OptionItem.KIND_ONE)).setup();
        // Waits for the first load to fill the list before the search text is typed.
        row(screen.get());
        ((EditText) screen.get().findViewById(R.id.searchBar)).setText("Rao");
        screen.pause().stop().restart().start().resume();
        assertEquals("Rao Stores 1", row(screen.get()));
    }

    @Test
    public void deletingOneShopsOfferTimeKeepsTheOtherShops() {
        // Uses the same database name and version as the other helpers, and checks the rows
        // without going through any screen.
        VendorDatabaseHelper db = new VendorDatabaseHelper(app, "vendorappdb.db", null, 1);
        db.insertShopOfferTime(1, "01/10/2027");
        db.insertShopOfferTime(2, "01/12/2027");
        // Deleting by shop id 2 must leave shop 1's row in place.
        db.deleteShopOfferTime(2);
        assertEquals(1, DatabaseUtils.queryNumEntries(db.getReadableDatabase(), VendorDatabaseHelper.shopOfferTimeMappingTable, "shopID = 1"));
        assertEquals(0, DatabaseUtils.queryNumEntries(db.getReadableDatabase(), VendorDatabaseHelper.shopOfferTimeMappingTable, "shopID = 2"));
    }

    /** The statistics screen as the dashboard's shop figures open it. */
    ShopCardDetailActivity stats(int kind) {
        return open(ShopCardDetailActivity.class, statsIntent(kind));
    }

    /**
     * The range runs from a fixed start to today, formatted with AppConstants.dateFormat, so rows
     * created during the test fall inside it.
     */
    Intent statsIntent(int kind) {
        return new Intent(app, ShopCardDetailActivity.class).putExtra("TYPE", kind)
                .putExtra("startDate", "01/01/2016").putExtra("endDate", AppConstants.dateFormat.format(new Date()));
    }

    /** The first row's shop name and count. */
    static String row(ShopCardDetailActivity screen) throws Exception {
        final ListView list = (ListView) screen.findViewById(R.id.listOfMembers);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Builds row 0 through the adapter instead of reading an attached child, so no layout pass
        // is needed. Name and count are joined by one space.
        View row = list.getAdapter().getView(0, null, list);
        return ((TextView) row.findViewById(R.id.categoryTextView)).getText() + " "
                + ((TextView) row.findViewById(R.id.NotificationCount)).getText();
    }

    /** Shop 1 sends an offer to group 1 (users 2 and 3) through the app's offer task. */
    void sendOffer() throws Exception {
        // A one-element array lets the lambda write the status, because a captured local must stay
        // effectively final.
        final int[] status = {0};
        AddOfferTask task = new AddOfferTask(app);
        task.setListener(code -> status[0] = code);
        // The last argument comes from TestLoop.ahead with a month/day/year pattern.
        task.submitOffer("On all groceries", "Weekend Savings", "10", 1, 1, 1, TestLoop.ahead("MM/dd/yyyy"));
        // Waits until the listener has reported code 3; any other code keeps the wait going.
        waitUntil(() -> status[0] == 3);
    }
}
