/*
 * Covers brochures, the plan upgrade, add-ons and another vendor's profile against the in-process
 * Backend, starting as user 1 with an e-mail address. Most tests first run syncShops, so the local
 * database holds the vendor's shop and plan. seedPlans adds priced plan rows, and openUpgrade
 * chains both before opening the upgrade screen. The payment steps go through two helpers.
 * waitForPayment catches the activity started with the payment request code. finishPayment fires
 * the WebView client's page-finished callback on the success URL. Whether the upgrade or add-on
 * then takes effect depends on the Paid flag the test sets in the Backend's payments table.
 * Dialog, picker and waiting helpers come from ShopsTest.
 */
package com.pritarex.vendorapp.shops;

import com.pritarex.vendorapp.BackendSupport;

import static com.pritarex.vendorapp.shops.ShopsTest.idle;
import static com.pritarex.vendorapp.shops.ShopsTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pritarex.vendorapp.MainActivity;
import com.pritarex.vendorapp.TestLoop;
import com.pritarex.vendorapp.addbrochurescreen.controller.AddBrochureActivity;
import com.pritarex.vendorapp.addonsdetailsscreen.controller.AddOnsDetailsActivity;
import com.pritarex.vendorapp.addsonscreen.controller.AddOnsActivity;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.brochurescreen.controller.BrochureSubscriptionListActivity;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;
import com.pritarex.vendorapp.ratingandreview.controller.RatingAndReviewActivity;
import com.pritarex.vendorapp.shopdetailscreen.controller.ShopDetailsActivity;
import com.pritarex.vendorapp.shopscreen.sync.ShopSyncTask;
import com.pritarex.vendorapp.subscriptionscreen.controller.PayuMoneyActivity;
import com.pritarex.vendorapp.subscriptionscreen.controller.UpgradeSubscriptionActivity;
import com.pritarex.vendorapp.vendorprofile.controller.VendorProfileActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Calendar;
import java.util.List;

import server.Backend;

/** Brochures, the subscription upgrade with promo code, e-mail OTP and payment, add-ons, a vendor's profile. */
@RunWith(RobolectricTestRunner.class)
public class BrochurePlanTest extends BackendSupport {

    @Before
    public void setUp() throws Exception {
        // Every test starts as user 1; the profile tests log in again as user 2 after preparing
        // user 1's data.
        login(1, "9800000001", null, "asha@example.com", 1, false);
    }

    @Test
    public void brochuresArePickedShownAndDeleted() throws Exception {
        // The shop is stored locally before the brochure screen opens, and the wait then checks
        // that the add button has become visible.
        syncShops();
        final AddBrochureActivity screen = open(AddBrochureActivity.class, new Intent(app, AddBrochureActivity.class)
                .putExtra("shopID", 1).putExtra("shopName", "Rao Stores"));
        waitUntil(() -> screen.findViewById(R.id.addImageView).getVisibility() == View.VISIBLE);
        final ViewPager pager = (ViewPager) screen.findViewById(R.id.baseViewPager1);

        // The first pick makes the pager visible, and the second only adds a page, so each pick
        // waits on a different condition.
        pickPicture(screen, 1);
        waitUntil(() -> pager.getVisibility() == View.VISIBLE);
        pickPicture(screen, 2);
        waitUntil(() -> pager.getAdapter().getCount() == 2);
        // Each pick is uploaded at once: two rows for shop 1, each with non-empty image data.
        List<JsonObject> stored = Backend.store().table("brochures");
        assertEquals(2, stored.size());
        assertEquals(1, stored.get(0).get("ShopId").getAsInt());
        assertTrue(stored.get(0).get("ImageData").getAsString().length() > 0);

        screen.findViewById(R.id.deleteButton).performClick();
        idle();
        assertTrue(ShopsTest.dialogShows("Do you want to delete the brochure?"));
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_action_button).performClick();
        // A confirmed delete must remove both the stored row and the page, so the wait checks the
        // Backend and the adapter together.
        waitUntil(() -> Backend.store().table("brochures").size() == 1 && pager.getAdapter().getCount() == 1);
    }

    @Test
    public void brochureManagementListsTheShopsWithWhatIsLeft() throws Exception {
        syncShops();
        seedPlans();
        BrochureSubscriptionListActivity screen = open(BrochureSubscriptionListActivity.class,
                new Intent(app, BrochureSubscriptionListActivity.class));
        ListView shops = (ListView) screen.findViewById(R.id.listOfShops);
        assertEquals(1, shops.getAdapter().getCount());
        View row = shops.getAdapter().getView(0, null, shops);
        assertTrue(ShopsTest.hasText(row, "Rao Stores"));
        assertTrue(ShopsTest.hasText(row, "5 Brochures left"));
        // Tapping the row opens the brochure screen with the shop's id as the shopID extra.
        shops.performItemClick(row, 0, 0);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(AddBrochureActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("shopID", 0));
        // a search stays in force when the screen comes back from a shop
        ((EditText) screen.findViewById(R.id.searchBar)).setText("Rao");
        assertEquals(1, shops.getAdapter().getCount());
        // Calling onResume directly reloads the screen without leaving it, and the filtered count
        // of one must survive that reload.
        new android.app.Instrumentation().callActivityOnResume(screen);
        assertEquals(1, shops.getAdapter().getCount());
    }

    @Test
    public void aBasicPlanShopIsOfferedTheUpgradeInsteadOfAnUpload() throws Exception {
        // The shop is put on plan 5 in the Backend before the sync copies it, which gives the
        // Basic-plan dialog asserted below.
        Backend.store().find("shops", "ShopId", 1).addProperty("SubscriptionTypeId", 5);
        // The app's start stores the plan rows.
        open(HomeActivity.class, new Intent(app, HomeActivity.class));
        syncShops();
        AddBrochureActivity screen = open(AddBrochureActivity.class, new Intent(app, AddBrochureActivity.class)
                .putExtra("shopID", 1).putExtra("shopName", "Rao Stores"));
        screen.findViewById(R.id.addButton).performClick();
        idle();
        assertTrue(ShopsTest.dialogShows("You are on Basic subscription plan."));
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_action_button).performClick();
        // The dialog's action button opens the upgrade screen, carrying the current plan id 5 and
        // shop id 1 as extras.
        Intent upgrade = shadowOf(screen).getNextStartedActivity();
        assertEquals(UpgradeSubscriptionActivity.class.getName(), upgrade.getComponent().getClassName());
        assertEquals(5, upgrade.getIntExtra("SubscriptionTypeId", 0));
        assertEquals(1, upgrade.getIntExtra("shopID", 0));
        UpgradeSubscriptionActivity plans = open(UpgradeSubscriptionActivity.class, upgrade);
        // For a plan-5 shop, both the Silver and Premium choices are shown.
        assertEquals(View.VISIBLE, plans.findViewById(R.id.silverTextView).getVisibility());
        assertEquals(View.VISIBLE, plans.findViewById(R.id.premiumTextView).getVisibility());
    }

    @Test
    public void aBasicShopsUpgradeShowsThePlansAfterASecondStart() throws Exception {
        // The app is started twice in a row, through MainActivity and then HomeActivity; the
        // upgrade screen opened afterwards must still show Silver.
        for (int start = 0; start < 2; start++) {
            Robolectric.buildActivity(MainActivity.class).setup();
            open(HomeActivity.class, new Intent(app, HomeActivity.class));
        }
        UpgradeSubscriptionActivity plans = open(UpgradeSubscriptionActivity.class, new Intent(app, UpgradeSubscriptionActivity.class)
                .putExtra("SubscriptionTypeId", 5).putExtra("shopID", 1));
        assertEquals(View.VISIBLE, plans.findViewById(R.id.silverTextView).getVisibility());
    }

    @Test
    public void anUpgradeWithPromoCodeEmailOtpAndPaidPaymentChangesThePlan() throws Exception {
        final UpgradeSubscriptionActivity screen = openUpgrade();
        // The screen opens on plan 1, and Gold (plan id 2 in seedPlans) is picked, so the total is
        // its monthly 299.
        screen.findViewById(R.id.goldTextView).performClick();
        assertEquals(getString(R.string.rs) + "299", text(screen, R.id.totalPrice));

        screen.findViewById(R.id.applyPromoCode).performClick();
        // The promo code takes the total from 299 to 249, a discount of 50.
        answerInput("WELCOME50");
        waitUntil(() -> text(screen, R.id.totalPrice).equals(getString(R.string.rs) + "249"));

        screen.findViewById(R.id.upgradeSubscriptionButton).performClick();
        waitUntil(() -> ShopsTest.dialogShows("OTP has been emailed!!"));
        // The OTP mail is the last one the Backend sent; removing every non-digit from its text
        // leaves the code to type back.
        JsonObject mail = Backend.sent().get(Backend.sent().size() - 1);
        assertEquals("asha@example.com", mail.get("To").getAsString());
        answerInput(mail.get("Text").getAsString().replaceAll("\\D", ""));
        Intent payIntent = waitForPayment(screen);
        // The payment is asked for the discounted 249 as a string, not the list price 299.
        assertEquals("249", payIntent.getStringExtra("Amount"));

        PayuMoneyActivity pay = open(PayuMoneyActivity.class, payIntent);
        waitUntil(() -> Backend.store().table("payments").size() == 1);
        // The gateway is a host: the test says the payment went through.
        JsonObject payment = Backend.store().table("payments").get(0);
        // Without this flag the same flow ends in Processing Error, as
        // anUnpaidUpgradeLeavesThePlanAsItWas shows.
        payment.addProperty("Paid", true);
        finishPayment(pay);
        // The payment screen returns the Backend's transaction id as the transaction_id extra.
        assertEquals(payment.get("TransactionId").getAsString(), shadowOf(pay).getResultIntent().getStringExtra("transaction_id"));
        // The payment screen's result code and intent are handed back to the upgrade screen under
        // the same request intent.
        shadowOf(screen).receiveResult(payIntent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());

        waitUntil(() -> ShopsTest.dialogShows("Shop subscription has been upgraded successfully."));
        JsonObject shop = Backend.store().find("shops", "ShopId", 1);
        // After payment, Gold's id 2 is on the Backend shop and the subscription records promo
        // code 1. The local shop summary also reads 2, and the e-mail is remembered as verified
        // (1).
        assertEquals(2, shop.get("SubscriptionTypeId").getAsInt());
        assertEquals(1, Backend.store().table("subscriptions").get(0).get("PromoCodeId").getAsInt());
        assertEquals(2, new VendorDatabaseHelper(app, "vendorappdb.db", null, 1).getShopSummary(1).subscriptionTypeId);
        assertEquals(1, PreferenceUtils.getInt(app, "IsValidEmail", -1));
    }

    @Test
    public void anUnpaidUpgradeLeavesThePlanAsItWas() throws Exception {
        // A verified e-mail goes straight to the payment.
        PreferenceUtils.saveInt(app, "IsValidEmail", 1);
        final UpgradeSubscriptionActivity screen = openUpgrade();
        screen.findViewById(R.id.goldTextView).performClick();
        screen.findViewById(R.id.upgradeSubscriptionButton).performClick();
        Intent payIntent = waitForPayment(screen);
        PayuMoneyActivity pay = open(PayuMoneyActivity.class, payIntent);
        // No Paid flag is set here, so the page finishing ends in Processing Error.
        finishPayment(pay);
        shadowOf(screen).receiveResult(payIntent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        waitUntil(() -> ShopsTest.dialogShows("Processing Error"));
        // has() is used because the Backend shop had no SubscriptionTypeId to begin with, and it
        // must still have none.
        assertFalse(Backend.store().find("shops", "ShopId", 1).has("SubscriptionTypeId"));
        assertEquals(0, Backend.store().table("subscriptions").size());
    }

    @Test
    public void aWrongPromoCodeOrOtpIsRefused() throws Exception {
        final UpgradeSubscriptionActivity screen = openUpgrade();
        screen.findViewById(R.id.goldTextView).performClick();
        screen.findViewById(R.id.applyPromoCode).performClick();
        answerInput("FREE100");
        waitUntil(() -> ShopsTest.dialogShows("Invalide Promo Code"));
        // An unknown code leaves the Gold total at 299; closing the dialog lets the upgrade go on.
        assertEquals(getString(R.string.rs) + "299", text(screen, R.id.totalPrice));
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_action_button).performClick();

        screen.findViewById(R.id.upgradeSubscriptionButton).performClick();
        waitUntil(() -> ShopsTest.dialogShows("OTP has been emailed!!"));
        // A one-digit answer does not match the mailed code. The e-mail stays unverified (the -1
        // default), and no payment activity is started.
        answerInput("1");
        waitUntil(() -> ShopsTest.dialogShows("Invalid OTP. Please try again."));
        assertEquals(-1, PreferenceUtils.getInt(app, "IsValidEmail", -1));
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void addOnRegisteredForAPickedShopAndDateReachesThePaymentAndStaysUnpaid() throws Exception {
        // A verified e-mail goes straight to the payment.
        PreferenceUtils.saveInt(app, "IsValidEmail", 1);
        AddOnsActivity screen = open(AddOnsActivity.class, new Intent(app, AddOnsActivity.class));
        final ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.addOnslist);
        waitUntil(() -> list.getExpandableListAdapter() != null);
        // Group 0 holds two add-ons, and its child 1 is Offer Reach 500, priced 499.
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
        list.expandGroup(0);
        View child = list.getExpandableListAdapter().getChildView(0, 1, false, null, list);
        assertTrue(ShopsTest.hasText(child, "Offer Reach 500"));
        // With group 0 expanded, the header is flat position 0, child 0 is 1 and child 1 is 2, so
        // 2 selects Offer Reach 500.
        list.performItemClick(child, 2, 0);
        AddOnsDetailsActivity buy = open(AddOnsDetailsActivity.class, shadowOf(screen).getNextStartedActivity());
        assertEquals(getString(R.string.rs) + "499", text(buy, R.id.price));

        buy.findViewById(R.id.expiryDateTextView).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        // The expiry is set three days after today, then confirmed with the dialog's positive
        // button.
        day.add(Calendar.DAY_OF_YEAR, 3);
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Registering before a shop is chosen gives the Please Select Shop dialog; the shop is
        // then picked and the second tap goes on to the payment.
        buy.findViewById(R.id.registrationButton).performClick();
        idle();
        assertTrue(ShopsTest.dialogShows("Please Select Shop"));
        ShopsTest.pick(buy, buy.findViewById(R.id.shopNameEditText), "Rao Stores");
        buy.findViewById(R.id.registrationButton).performClick();
        Intent payIntent = waitForPayment(buy);
        assertEquals("499", payIntent.getStringExtra("Amount"));

        PayuMoneyActivity pay = open(PayuMoneyActivity.class, payIntent);
        finishPayment(pay);
        shadowOf(buy).receiveResult(payIntent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        waitUntil(() -> ShopsTest.dialogShows("Processing Error"));
        // The payment is left unpaid, so no bought add-on is recorded.
        assertEquals(0, Backend.store().table("boughtAddOns").size());
    }

    @Test
    public void anAddOnsEmailOtpTypedWithALetterIsRefused() throws Exception {
        // The verified flag is not set here, so registering mails an OTP; the wait needs both a
        // sent mail and the input dialog.
        AddOnsActivity screen = open(AddOnsActivity.class, new Intent(app, AddOnsActivity.class));
        final ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.addOnslist);
        waitUntil(() -> list.getExpandableListAdapter() != null);
        list.expandGroup(0);
        list.performItemClick(list.getExpandableListAdapter().getChildView(0, 0, false, null, list), 1, 0);
        AddOnsDetailsActivity buy = open(AddOnsDetailsActivity.class, shadowOf(screen).getNextStartedActivity());
        ShopsTest.pick(buy, buy.findViewById(R.id.shopNameEditText), "Rao Stores");
        buy.findViewById(R.id.registrationButton).performClick();
        waitUntil(() -> Backend.sent().size() > 0 && ShadowDialog.getLatestDialog().findViewById(R.id.inputEditText) != null);
        // A code containing a letter gets the same refusal as a wrong code.
        answerInput("12a4");
        waitUntil(() -> ShopsTest.dialogShows("Invalid OTP. Please try again."));
    }

    @Test
    public void theVendorsProfileListsHisShopWhichShowsItsBrochuresAndTakesARating() throws Exception {
        JsonObject brochure = new JsonObject();
        brochure.addProperty("ShopId", 1);
        brochure.addProperty("UserId", 1);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // An 8x8 JPEG, Base64-encoded with flag 0 (DEFAULT), is uploaded for shop 1 as user 1;
        // status 200 means the Backend took it.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        brochure.addProperty("Image", android.util.Base64.encodeToString(jpeg.toByteArray(), 0));
        brochure.addProperty("FeatureId", 9);
        assertEquals(200, TestLoop.post("UploadBrochure", 1, brochure.toString()).get("Status").getAsInt());
        // The profile is then viewed as user 2, a different vendor from the shop's owner.
        login(2, "9800000002", null, "ravi@example.com", 1, false);

        final VendorProfileActivity profile = open(VendorProfileActivity.class, new Intent(app, VendorProfileActivity.class)
                .putExtra("vendorID", 1).putExtra("vendorName", "Asha Rao"));
        final ListView shops = (ListView) profile.findViewById(R.id.listOfShops);
        waitUntil(() -> shops.getAdapter() != null && shops.getAdapter().getCount() == 1);
        assertTrue(ShopsTest.hasText(shops, "Rao Stores"));

        shops.performItemClick(shops.getAdapter().getView(0, null, shops), 0, 0);
        Intent details = shadowOf(profile).getNextStartedActivity();
        final ShopDetailsActivity shop = open(ShopDetailsActivity.class, details);
        assertEquals("12 Market Road", text(shop, R.id.addressTextView));
        final ViewPager pager = (ViewPager) shop.findViewById(R.id.baseViewPager);
        // The shop details pager shows the one brochure uploaded above, and the rating button is
        // visible to a non-owner.
        waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 1);
        assertEquals(View.VISIBLE, shop.findViewById(R.id.ratingButton).getVisibility());
        // The rating goes in through the activity's two callbacks, text and stars first and then
        // the action, and is stored under the viewer's id 2.
        shop.onRatingSubmitted("ratingsandreviews", "Good stock", 4f);
        shop.onActionClicked("ratingsandreviews");
        waitUntil(() -> Backend.store().table("shopRatings").size() == 1);
        assertEquals(2, Backend.store().table("shopRatings").get(0).get("UserId").getAsInt());
    }

    @Test
    public void theVendorsProfileShowsHisStreetAddress() throws Exception {
        // The address is set on the Backend's user row before the profile screen loads it.
        Backend.store().user(1).addProperty("StreetAddress", "21 NARIMAN POINT");
        login(2, "9800000002", null, "ravi@example.com", 1, false);
        final VendorProfileActivity profile = open(VendorProfileActivity.class, new Intent(app, VendorProfileActivity.class)
                .putExtra("vendorID", 1).putExtra("vendorName", "Asha Rao"));
        final ListView shops = (ListView) profile.findViewById(R.id.listOfShops);
        waitUntil(() -> shops.getAdapter() != null && shops.getAdapter().getCount() == 1);
        assertEquals("21 NARIMAN POINT", text(profile, R.id.addressTextView));
    }

    @Test
    public void aVendorRatingShowsInTheVendorsReviews() throws Exception {
        login(2, "9800000002", null, "ravi@example.com", 1, false);
        // Another vendor's profile, with his shop.
        final VendorProfileActivity profile = open(VendorProfileActivity.class, new Intent(app, VendorProfileActivity.class)
                .putExtra("vendorID", 1).putExtra("vendorName", "Asha Rao"));
        final ListView shops = (ListView) profile.findViewById(R.id.listOfShops);
        waitUntil(() -> shops.getAdapter() != null && shops.getAdapter().getCount() == 1);
        assertEquals(View.VISIBLE, profile.findViewById(R.id.ratingButton).getVisibility());
        profile.findViewById(R.id.layoutRating).performClick();
        Intent reviews = shadowOf(profile).getNextStartedActivity();
        // The reviews screen is told it comes from a vendor profile, and the stored rating below
        // lands in vendorRatings for vendor 1.
        assertEquals("vendorProfile", reviews.getStringExtra("comingFrom"));
        final RatingAndReviewActivity screen = open(RatingAndReviewActivity.class, reviews);
        final TextView count = (TextView) screen.findViewById(R.id.textViewRatingCount);
        waitUntil(() -> count.getText().toString().equals("No Rating. Be First to rate."));
        screen.onRatingSubmitted("ratingsandreviews", "Always helpful", 5f);
        screen.onActionClicked("ratingsandreviews");
        waitUntil(() -> ShopsTest.dialogShows("Thank you for your valuable feedback."));
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_action_button).performClick();
        // One rating with text makes the counter read one rating and one review.
        waitUntil(() -> count.getText().toString().equals("From 1 Ratings | 1 Reviews"));
        assertEquals(2, Backend.store().where("vendorRatings", "VendorId", 1).get(0).get("UserId").getAsInt());
    }

    // ---- steps ----

    /** The vendor's shops with their plans and quotas, stored as the Manage Shops sync stores them. */
    void syncShops() throws Exception {
        // A lambda cannot assign a local, so the code is held in a one-element array; 0 means the
        // callback has not run yet.
        final int[] result = {0};
        ShopSyncTask sync = new ShopSyncTask(app);
        sync.setCallback(code -> result[0] = code);
        sync.fetchShops();
        waitUntil(() -> result[0] != 0);
        // Any result code other than 3 fails the test.
        assertEquals(3, result[0]);
    }

    /** Plans as the app keeps them (name, monthly/quarterly/half-yearly/yearly price, id, colour). */
    /**
     * Plans as the app keeps them (name, monthly/quarterly/half-yearly/yearly price, id, colour); the
     * app has no download of them (HomeActivity stores placeholders "Type0".. at 0).
     */
    void seedPlans() {
        // This is the database file and version the app's screens read, so the rows are visible to
        // them.
        VendorDatabaseHelper db = new VendorDatabaseHelper(app, "vendorappdb.db", null, 1);
        // Silver is plan id 1 and Gold plan id 2; the upgrade tests pick Gold and expect its
        // monthly price of 299.
        db.insertSubscription("Silver", "199", "549", "999", "1899", 1, "#9E9E9E");
        db.insertSubscription("Gold", "299", "799", "1499", "2799", 2, "#FFA000");
    }

    /**
     * Every upgrade test starts here: shops synced, plans seeded, then the screen opened for shop
     * 1 on plan 1.
     */
    UpgradeSubscriptionActivity openUpgrade() throws Exception {
        syncShops();
        seedPlans();
        return open(UpgradeSubscriptionActivity.class, new Intent(app, UpgradeSubscriptionActivity.class)
                .putExtra("SubscriptionTypeId", 1).putExtra("shopID", 1));
    }

    /**
     * Takes the Select Option dialog's secondary button and expects an ACTION_PICK to start. An
     * 8x8 PNG is registered under a media URI ending in n, so each pick has its own stream. That
     * URI is returned as the picked result, and the helper waits until the upload lands.
     */
    void pickPicture(AddBrochureActivity screen, int n) throws Exception {
        screen.findViewById(R.id.addButton).performClick();
        idle();
        assertTrue(ShopsTest.dialogShows("Select Option"));
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_secodary_action_button).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picture = Uri.parse("content://media/external/images/media/" + n);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(app.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        // n counts picks from 1, so the upload is done once the table holds more than n - 1 rows.
        final int before = n - 1;
        waitUntil(() -> Backend.store().table("brochures").size() > before);
    }

    /** Types into the input dialog that shows and presses its action button. */
    static void answerInput(String value) {
        // Acts on whichever dialog was shown last, so it must be called right after the input
        // dialog appears.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.inputEditText)).setText(value);
        dialog.findViewById(R.id.alert_action_button).performClick();
        idle();
    }

    /**
     * Polls the started-for-result queue until an entry with the AppConstants.retryDelay request
     * code appears. Reading an entry removes it, so earlier starts are dropped along the way. The
     * helper then checks that this start is the payment activity.
     */
    static Intent waitForPayment(final Activity screen) throws Exception {
        final Intent[] started = {null};
        waitUntil(() -> {
            org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(screen).getNextStartedActivityForResult();
            if (next != null && next.requestCode == AppConstants.retryDelay) started[0] = next.intent;
            return started[0] != null;
        });
        assertEquals(PayuMoneyActivity.class.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    /** The payment page ends on the gateway's success page (the page is never fetched here). */
    static void finishPayment(PayuMoneyActivity pay) throws Exception {
        // The WebView is the content view's first child; the wait lasts until its client has been
        // set.
        final WebView web = (WebView) ((ViewGroup) pay.findViewById(android.R.id.content)).getChildAt(0);
        waitUntil(() -> shadowOf(web).getWebViewClient() != null);
        // Calling onPageFinished with the success URL is what makes the payment activity finish
        // with a result, as the assert checks.
        shadowOf(web).getWebViewClient().onPageFinished(web,
                "https://www.payumoney.com/mobileapp/payumoney/success.php");
        assertTrue(pay.isFinishing());
    }

    String getString(int id) {
        return app.getString(id);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
