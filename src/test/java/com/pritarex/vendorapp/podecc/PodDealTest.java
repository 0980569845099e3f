/*
 * Robolectric tests that drive the Deal of the Day screens end to end against the Backend store
 * and the local cart database. Each test either signs up through signUp or first edits the stored
 * podProducts records and then signs up, so that the deal screen loads the edited data. From the
 * deal pager the tests click through to the cart, my orders and order detail, the specification
 * screen, or the missed and upcoming grids. They check both what the screens show and what the
 * Backend tables and the cart hold afterwards. The inherited next turns each intent the app starts
 * into a built activity, and waitUntil polls until asynchronous loads have landed.
 */
package com.pritarex.vendorapp.podecc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pritarex.vendorapp.api.model.FileStore;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.cart.CartDatabase;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.podaddtocartscreen.controller.PODAddtoCartActivity;
import com.pritarex.vendorapp.podhomescreen.controller.PODProductDayActivity;
import com.pritarex.vendorapp.podhomescreen.model.Product;
import com.pritarex.vendorapp.podmyorderscreen.controller.PODMyOrderActivity;
import com.pritarex.vendorapp.podorderdetailscreen.controller.PODOrderDetailActivity;
import com.pritarex.vendorapp.podspecificationscreen.controller.PODSpecificationActivity;
import com.pritarex.vendorapp.podstartscreen.controller.PODMainActivity;
import com.pritarex.vendorapp.podstartscreen.network.OtpGenerateTask;
import com.pritarex.vendorapp.podstartscreen.network.PodAddressTask;
import com.pritarex.vendorapp.podupcommingproductscreen.controller.PODUpCommingProductActivity;
import com.pritarex.vendorapp.podupcommingproductscreen.controller.PODUpCommingProductListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.Backend;

/** Deal of the Day: sign-up, the day's deals, cart, order and payment, my orders, missed and upcoming deals. */
@RunWith(RobolectricTestRunner.class)
public class PodDealTest extends PodEccSupport {

    /**
     * Builds a new CartDatabase on the named file at version 1 on each call. Every assertion
     * therefore reads the rows as they stand at that moment.
     */
    CartDatabase cart() {
        return new CartDatabase(app, "productofthedaydb.db", null, 1);
    }

    /**
     * Signs up for Deal of the Day with the two requests of its start screen (PodSignUpTest goes
     * through the screen itself) and opens today's deals as it does.
     */
    PODProductDayActivity signUp() throws Exception {
        // The address request stores the PODUserId preference, and the wait on it keeps the OTP
        // request from starting before that.
        new PodAddressTask(app).sendRequest();
        waitUntil(() -> !PreferenceUtils.getString2(app, "PODUserId", "").isEmpty());
        // The wait ends once Backend has recorded an outgoing message, so the OTP has been sent
        // before the deal screen opens.
        new OtpGenerateTask(app).requestOtp();
        waitUntil(() -> !Backend.sent().isEmpty());
        // Built directly with setup() instead of through next, because no screen has been started
        // by the requests above.
        final PODProductDayActivity day = Robolectric.buildActivity(PODProductDayActivity.class,
                new Intent(app, PODProductDayActivity.class)).setup().get();
        // Returns only once the pager has an adapter, so callers can read its page count straight
        // away.
        waitUntil(() -> ((ViewPager) day.findViewById(R.id.pd_viewpager)).getAdapter() != null);
        return day;
    }

    /** The missed deals list that the deal screen's filter button opens, once its two deals are listed. */
    GridView missedDeals(PODProductDayActivity day) throws Exception {
        // The filter button starts the list screen; next checks its class and builds it from the
        // started intent.
        day.findViewById(R.id.filterButton).performClick();
        final GridView grid = (GridView) next(PODUpCommingProductListActivity.class).findViewById(R.id.grid_listproduct);
        // Only a count of exactly two satisfies the wait: the pan and the clock that the
        // missed-deal tests expect at positions 0 and 1.
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        return grid;
    }

    /**
     * Dispatches a down event and then an up event, both at time 0 and position (0, 0). This is
     * the path a real tap takes, so a handler that reacts to touch events is reached, not only one
     * reached by performClick.
     */
    static void press(View button) {
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /**
     * Asks the adapter for a fresh view of the row, passing no view to recycle. The text is then
     * the one the adapter binds for that row now.
     */
    static String rowText(ListView list, int row, int id) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    /**
     * Clicks place order, waits for the alert carrying the given message, presses its action
     * button and returns the my-orders screen that this press starts.
     */
    PODMyOrderActivity placeOrder(PODAddtoCartActivity cartScreen, String message) throws Exception {
        cartScreen.findViewById(R.id.podplaceorder).performClick();
        waitUntil(() -> dialogShows(message));
        // Checked again after the wait, so the test fails here if the message never appeared.
        assertTrue(dialogShows(message));
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_action_button).performClick();
        return next(PODMyOrderActivity.class);
    }

    @Test
    public void orderPlacedFromTheDealsShowsInMyOrdersWithItsLines() throws Exception {
        PODProductDayActivity day = signUp();
        ViewPager pager = (ViewPager) day.findViewById(R.id.pd_viewpager);
        // One pager page for each of today's two deals.
        assertEquals(2, pager.getAdapter().getCount());
        // Adds the deal on page 0, turns to page 1 and adds that deal too, so the cart then holds
        // two rows.
        press(day.findViewById(R.id.btn_addtocart));
        pager.setCurrentItem(1);
        press(day.findViewById(R.id.btn_addtocart));
        assertEquals(2, cart().getCount());

        day.findViewById(R.id.menuButton).performClick();
        final PODAddtoCartActivity cartScreen = next(PODAddtoCartActivity.class);
        ListView rows = (ListView) cartScreen.findViewById(R.id.podcartlist);
        assertEquals("Wireless Earbuds", rowText(rows, 0, R.id.cartproductname));
        // The plus on the first row raises the earbuds to quantity 2. Shipping stays at one charge
        // per line, not per unit: 2998 + 450 + 70 = 3518.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.cartplus).performClick();
        // 2 x 1499 + 450, shipping 40 + 30
        assertEquals("Shipping: \u20b9 70   Total: \u20b9 3518.0", text(cartScreen, R.id.podcarttotal));

        // Without a gateway record the message reports the payment as pending.
        PODMyOrderActivity orders = placeOrder(cartScreen, "Your order 1 is placed. Payment is pending.");
        // Placing the order empties the local cart.
        assertEquals(0, cart().getCount());
        // The server takes stock off when the order is placed, and the first podProducts record
        // must then hold 18.
        assertEquals(18, Backend.store().table("podProducts").get(0).get("TotalQty").getAsInt());
        final ListView list = (ListView) orders.findViewById(R.id.listOfOrders);
        // My orders loads asynchronously, so the test waits for its single row.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("Order ID: 1", rowText(list, 0, R.id.orderIDTextView));
        // An unpaid order reads Order Placed, where the paid test expects Paid.
        assertEquals("Order Placed", rowText(list, 0, R.id.orderStatusTextView));
        assertEquals("\u20b9 3518.0", rowText(list, 0, R.id.orderTotalTextView));

        // An item click with a null view at position 0 opens that order's detail screen.
        list.performItemClick(null, 0, 0);
        PODOrderDetailActivity detail = next(PODOrderDetailActivity.class);
        final ListView lines = (ListView) detail.findViewById(R.id.listOfProductsInOrders);
        // The detail screen lists one line per cart row, in cart order.
        waitUntil(() -> lines.getAdapter() != null && lines.getAdapter().getCount() == 2);
        assertEquals("Wireless Earbuds", rowText(lines, 0, R.id.productNameTextView));
        assertEquals("Steel Water Bottle", rowText(lines, 1, R.id.productNameTextView));
    }

    @Test
    public void orderAboveTheStockIsRefused() throws Exception {
        // Only the sign-up is needed; the cart is filled straight in the database instead of from
        // the deal screen.
        signUp();
        // Steel Water Bottle: 2 in stock
        cart().insertItem(102, "Steel Water Bottle", "", 3, 5, 30, "800", "450", 2, "Kitchen", 1, "");
        // Built directly, without the deal screen's menu button.
        PODAddtoCartActivity cartScreen = Robolectric.buildActivity(PODAddtoCartActivity.class,
                new Intent(app, PODAddtoCartActivity.class)).setup().get();
        cartScreen.findViewById(R.id.podplaceorder).performClick();
        waitUntil(() -> dialogShows("Your order could not be placed. Please try again."));
        assertTrue(dialogShows("Your order could not be placed. Please try again."));
        // A refused order writes no podOrders record and leaves the cart row in place.
        assertTrue(Backend.store().table("podOrders").isEmpty());
        assertEquals(1, cart().getCount());
    }

    @Test
    public void paymentIsPaidOnlyWhenTheGatewaySaysSo() throws Exception {
        signUp();
        cart().insertItem(101, "Wireless Earbuds", "", 1, 3, 40, "2999", "1499", 1, "Audio", 1, "");
        // The order is placed with a podGateway record whose Paid is true, and it must then end as
        // Paid.
        JsonObject paid = new JsonObject();
        paid.addProperty("Paid", true);
        Backend.store().table("podGateway").add(paid);
        PODAddtoCartActivity cartScreen = Robolectric.buildActivity(PODAddtoCartActivity.class,
                new Intent(app, PODAddtoCartActivity.class)).setup().get();
        cartScreen.findViewById(R.id.podplaceorder).performClick();
        // Waits for the payment record first, because the dialog message quotes its TransactionId.
        waitUntil(() -> !Backend.store().table("podPayments").isEmpty());
        String txn = Backend.store().table("podPayments").get(0).get("TransactionId").getAsString();
        // placeOrderDialog is used because the place order button has already been clicked above.
        PODMyOrderActivity orders = placeOrderDialog("Your order 1 is placed and paid. Transaction ID: " + txn);
        final ListView list = (ListView) orders.findViewById(R.id.listOfOrders);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // The status reads Paid here, unlike Order Placed for the unpaid order.
        assertEquals("Paid", rowText(list, 0, R.id.orderStatusTextView));
    }

    /**
     * Like placeOrder without the click. It waits for the message, presses the alert's action
     * button and returns the my-orders screen started by that press.
     */
    PODMyOrderActivity placeOrderDialog(String message) throws Exception {
        waitUntil(() -> dialogShows(message));
        assertTrue(dialogShows(message));
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_action_button).performClick();
        return next(PODMyOrderActivity.class);
    }

    @Test
    public void missedAndUpcomingDealsAreListed() throws Exception {
        PODProductDayActivity day = signUp();
        GridView grid = missedDeals(day);
        // Cells are checked by position: the pan at 0 and the clock at 1.
        assertTrue(hasText(grid.getAdapter().getView(0, null, grid), "Non-stick Pan"));
        assertTrue(hasText(grid.getAdapter().getView(1, null, grid), "Wall Clock"));

        // Upcoming deals open from the deal screen's navigateupcmg button into the same list
        // activity class, with the same grid id, as missed deals.
        day.findViewById(R.id.navigateupcmg).performClick();
        PODUpCommingProductListActivity upcoming = next(PODUpCommingProductListActivity.class);
        GridView next = (GridView) upcoming.findViewById(R.id.grid_listproduct);
        // No wait here: the upcoming grid must hold its two deals once setup returns.
        assertEquals(2, next.getAdapter().getCount());
        assertTrue(hasText(next.getAdapter().getView(0, null, next), "Table Lamp"));
    }

    @Test
    public void aTappedMissedOrUpcomingDealOpensItsPage() throws Exception {
        PODProductDayActivity day = signUp();
        GridView missed = missedDeals(day);
        // Position 1 is the clock, so its page's pager must show that name.
        missed.performItemClick(null, 1, 1);
        assertTrue(hasText(next(PODUpCommingProductActivity.class).findViewById(R.id.pd_viewpager), "Wall Clock"));

        day.findViewById(R.id.navigateupcmg).performClick();
        GridView upcoming = (GridView) next(PODUpCommingProductListActivity.class).findViewById(R.id.grid_listproduct);
        // The second upcoming deal's page must show Bluetooth Speaker.
        upcoming.performItemClick(null, 1, 1);
        assertTrue(hasText(next(PODUpCommingProductActivity.class).findViewById(R.id.pd_viewpager), "Bluetooth Speaker"));
    }

    @Test
    public void specificationShowsTheProductAndAddsItToTheCart() throws Exception {
        PODProductDayActivity day = signUp();
        // Gives the pager's first page time to bind before its productknow button is clicked.
        idle(200);
        // productknow opens the specification of the shown deal, the earbuds with ProductId 101.
        day.findViewById(R.id.productknow).performClick();
        PODSpecificationActivity spec = next(PODSpecificationActivity.class);
        assertEquals("Wireless Earbuds", text(spec, R.id.specification_productname));
        // The offer price has no space after the rupee sign, unlike the cart total.
        assertEquals("\u20b91499", text(spec, R.id.text_OfferPrice));
        // A press puts the product in the cart under its id, 101.
        press(spec.findViewById(R.id.btn_addtocartSpecition));
        assertTrue(cart().isInCart(101));
        assertEquals(1, cart().getCount());
    }

    @Test
    public void aDayWithOnlyUpcomingDealsSaysThereAreNone() throws Exception {
        // Today's two deals move to tomorrow
        Backend.store().find("podProducts", "ProductId", 101).addProperty("DealOffset", 1);
        // The upcoming deals stay as they are.
        Backend.store().find("podProducts", "ProductId", 102).addProperty("DealOffset", 1);
        // The start screen signs up and starts the deal screen itself. The built deal screen must
        // then show the no-products dialog instead of pages.
        Robolectric.buildActivity(PODMainActivity.class).setup();
        next(PODProductDayActivity.class);
        waitUntil(() -> dialogShows("No Products Available....."));
        assertTrue(dialogShows("No Products Available....."));
    }

    @Test
    public void soldOutDealIsNotAddedFromItsSpecification() throws Exception {
        // Stock is set to 0 before sign-up, so the deal loads as sold out.
        Backend.store().find("podProducts", "ProductId", 101).addProperty("TotalQty", 0);
        PODProductDayActivity day = signUp();
        idle(200);
        day.findViewById(R.id.productknow).performClick();
        PODSpecificationActivity spec = next(PODSpecificationActivity.class);
        // The add button's label changes to out of stock, and a press on it leaves the cart empty.
        assertEquals("out of stock", text(spec, R.id.btn_addtocartSpecition));
        press(spec.findViewById(R.id.btn_addtocartSpecition));
        assertEquals(0, cart().getCount());
    }

    @Test
    public void specificationKeepsItsColourOnAnImageWithoutOne() throws Exception {
        Backend.store().find("podProducts", "ProductId", 101).getAsJsonArray("Images").get(1)
                .getAsJsonObject().addProperty("AndroidColor", "na");
        // The earbuds' second image carries AndroidColor na. Turning the specification pager to it
        // must leave the add button's background on #FF9800.
        PODProductDayActivity day = signUp();
        idle(200);
        day.findViewById(R.id.productknow).performClick();
        PODSpecificationActivity spec = next(PODSpecificationActivity.class);
        ((ViewPager) spec.findViewById(R.id.specification_viewpager)).setCurrentItem(1);
        assertEquals(Color.parseColor("#FF9800"),
                ((ColorDrawable) spec.findViewById(R.id.btn_addtocartSpecition).getBackground()).getColor());
    }

    @Test
    public void swipingToADealWithoutImagesOrColourKeepsTheButtonColour() throws Exception {
        // The bottle, ProductId 102, gets an empty Images array and AndroidColor na before
        // sign-up.
        JsonObject bottle = Backend.store().find("podProducts", "ProductId", 102);
        bottle.add("Images", new JsonArray());
        bottle.addProperty("AndroidColor", "na");
        PODProductDayActivity day = signUp();
        ((ViewPager) day.findViewById(R.id.pd_viewpager)).setCurrentItem(1);
        // After the swipe the label is unchanged and the static buttonColor still holds #FF9800.
        // Being static, it is shared by every instance of the screen.
        assertEquals(" ADD TO CART ", text(day, R.id.btn_addtocart));
        assertEquals("#FF9800", PODProductDayActivity.buttonColor);
    }

    @Test
    public void tappingADealWhosePictureIsNotLoadedStaysOnItsPage() throws Exception {
        PODProductDayActivity day = signUp();
        GridView missed = missedDeals(day);
        // Position 0 is the pan, whose picture is not loaded.
        missed.performItemClick(null, 0, 0);
        PODUpCommingProductActivity page = next(PODUpCommingProductActivity.class);
        // After half a second the upcom1 tap must start no screen and leave the page open.
        idle(500);
        page.findViewById(R.id.upcom1).performClick();
        // getNextStartedActivity returns null when nothing has started since its last call; next
        // already took the page's own intent.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(page.isFinishing());
    }

    @Test
    public void aRecycledCellShowsItsStoredPictureAfterTheOldDownloadEnds() throws Exception {
        PODProductDayActivity day = signUp();
        GridView grid = missedDeals(day);
        // Points the pan's productImage at its first extra image's URL, so its cell starts
        // fetching that picture.
        Product pan = (Product) grid.getAdapter().getItem(0);
        pan.productImage = pan.moreImages.get(0).imageUrl;
        Product clock = (Product) grid.getAdapter().getItem(1);
        // Stores an 8 by 8 bitmap under the key built from the clock's category and product ids,
        // so its cell can take the picture from storage.
        new FileStore(app).saveBitmap("category_" + clock.categoryId + "_product_" + clock.productId,
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        // The pan's picture is still being fetched when its cell is reused for the stored clock
        View cell = grid.getAdapter().getView(1, grid.getAdapter().getView(0, null, grid), grid);
        // Waits 1.5 seconds for the pan's fetch to end. The reused cell's picture, id
        // pd_viewpager, must still be visible and show the stored bitmap as a BitmapDrawable.
        idle(1500);
        ImageView picture = (ImageView) cell.findViewById(R.id.pd_viewpager);
        assertEquals(View.VISIBLE, picture.getVisibility());
        assertTrue(picture.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void theDealsPictureOpensAgainAfterItsDialogIsClosed() throws Exception {
        PODProductDayActivity day = signUp();
        idle(200);
        // bgImage is the deal's picture on the deal screen.
        View picture = day.findViewById(R.id.bgImage);
        opensAgainAfterItsDialogIsClosed(picture);
    }

    @Test
    public void anUpcomingDealsPictureOpensAgainAfterItsDialogIsClosed() throws Exception {
        PODProductDayActivity day = signUp();
        day.findViewById(R.id.navigateupcmg).performClick();
        GridView upcoming = (GridView) next(PODUpCommingProductListActivity.class).findViewById(R.id.grid_listproduct);
        // Opens the first upcoming deal's page, which has its own bgImage.
        upcoming.performItemClick(null, 0, 0);
        PODUpCommingProductActivity page = next(PODUpCommingProductActivity.class);
        idle(200);
        View picture = page.findViewById(R.id.bgImage);
        opensAgainAfterItsDialogIsClosed(picture);
    }

    /** Taps the picture, closes its dialog and taps again: a new dialog shows. */
    private void opensAgainAfterItsDialogIsClosed(View picture) throws Exception {
        picture.performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog first = ShadowDialog.getLatestDialog();
        // The dialog is closed with its own search_close_btn.
        first.findViewById(R.id.search_close_btn).performClick();
        waitUntil(() -> !first.isShowing());
        // Lets the close settle before the second tap.
        idle(200);
        picture.performClick();
        // Compared by identity: the latest dialog must be a new object, not the first one shown
        // again.
        waitUntil(() -> ShadowDialog.getLatestDialog() != first);
        assertTrue(ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog().isShowing());
    }
}
