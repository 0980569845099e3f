/*
 * Runs the eCommerce calculator end to end in Robolectric. home() launches MainActivity with a
 * verified login in preferences and takes the calculator screen it starts. fill and pickCategory
 * enter a product and load its category list from the backend, and the calculate tap starts the
 * result screen, which result() waits on until its fees show. Tests compare the displayed fees and
 * profit with worked values and read what was saved in eccCalculations and in preferences. Invalid
 * input must show a dialog, start no screen and save nothing, recreating the result screen must
 * not save twice, and AppConstants.initLorlaRel is read before and after muting rewards.
 */
package com.pritarex.vendorapp.podecc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pritarex.vendorapp.MainActivity;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.eccfinalcalculationdisplayscreen.controller.ECCFinalCalculationDisplayActivity;
import com.pritarex.vendorapp.eccstartscreen.controller.ECCMainActivity;
import com.pritarex.vendorapp.global.util.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.Backend;

/** The eCommerce calculator, the default build's home: registration, AFN and MFN, the saved result, muting rewards. */
@RunWith(RobolectricTestRunner.class)
public class EccCalculatorTest extends PodEccSupport {

    /** Opens the home screen that the launcher routes a stored login to, and waits for the calculator tabs. */
    ECCMainActivity home() throws Exception {
        // Saved before MainActivity is built, so both values are in place when its setup runs.
        PreferenceUtils.saveString(app, "countryCode", "+91");
        PreferenceUtils.saveBoolean(app, "isVerified", true);
        Robolectric.buildActivity(MainActivity.class).setup();
        final ECCMainActivity home = next(ECCMainActivity.class);
        // The tabs are ready only once the pager has an adapter; fields are filled only after this
        // returns.
        waitUntil(() -> ((ViewPager) home.findViewById(R.id.viewpager)).getAdapter() != null);
        return home;
    }

    /** Taps the referral field, waits for the categories from the stand-in and picks one. */
    void pickCategory(ECCMainActivity home, String name) throws Exception {
        home.findViewById(R.id.productreferallfees).performClick();
        // The category list arrives asynchronously in a dialog. No dialog, no list or no adapter
        // counts as not ready, and the wait holds until the latest dialog's list has all 3
        // categories.
        waitUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            ListView list = d == null ? null : (ListView) d.findViewById(R.id.listviewcatogory);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() == 3;
        });
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listviewcatogory);
        // Clicks every row whose text contains name, so a name found in several rows clicks each
        // of them.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (hasText(list.getAdapter().getView(i, null, list), name)) {
                list.performItemClick(null, i, i);
            }
        }
        // Gives the pick time to fill the referral field before the caller goes on.
        idle(50);
    }

    void fill(ECCMainActivity home, String name, String price, String l, String w, String h, String grams,
              String returns, String vat, String cost) {
        // Types the nine product fields in order. Values are plain strings, so an empty or
        // malformed entry such as "." goes in as is.
        type(home, R.id.productname, name);
        type(home, R.id.productbaseprice, price);
        type(home, R.id.lenth, l);
        type(home, R.id.width, w);
        type(home, R.id.height, h);
        type(home, R.id.productweightingrams, grams);
        type(home, R.id.productreturnsrate, returns);
        type(home, R.id.vatcharge, vat);
        type(home, R.id.totalproductcost, cost);
    }

    /** On the MFN tab, calculates a 600 Rs. Home and Kitchen parcel of the given weight with 50 Rs. shipping. */
    void calculateMfn(String grams) throws Exception {
        ECCMainActivity home = home();
        ((ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(1);
        idle(50);
        fill(home, "Desk Organizer", "600", "20", "15", "10", grams, "10", "5", "300");
        // Shipping is typed only on the MFN tab. Its 50 is added to the 600 base, giving the 650
        // the MFN result shows.
        type(home, R.id.productshippingcharge, "50");
        pickCategory(home, "Home and Kitchen");
        home.findViewById(R.id.calculatefees).performClick();
    }

    /** Opens the result screen that a calculation starts and waits until the stand-in has saved it. */
    ECCFinalCalculationDisplayActivity result() throws Exception {
        final ECCFinalCalculationDisplayActivity shown = next(ECCFinalCalculationDisplayActivity.class);
        // Ready only when the main layout is visible and the referral fee text is filled in.
        waitUntil(() -> shown.findViewById(R.id.relativemainlayout).getVisibility() == android.view.View.VISIBLE
                && text(shown, R.id.referralfess).length() > 0);
        return shown;
    }

    @Test
    public void calculatorFieldsHintInWords() throws Exception {
        ECCMainActivity home = home();
        assertEquals("Product base price", ((TextView) home.findViewById(R.id.productbaseprice)).getHint().toString());
        assertEquals("Product weight in grams", ((TextView) home.findViewById(R.id.productweightingrams)).getHint().toString());
        assertEquals("Total product cost", ((TextView) home.findViewById(R.id.totalproductcost)).getHint().toString());
        assertEquals("Length", ((TextView) home.findViewById(R.id.lenth)).getHint().toString());
    }

    @Test
    public void afnCalculatorComputesFeesAndProfitAndTheSavedResultComesBack() throws Exception {
        ECCMainActivity home = home();
        // registration and OTP of the calculator ran against the stand-in
        assertTrue(PreferenceUtils.getBoolean2(app, "isVerifiedotp", false));
        JsonObject user = Backend.store().table("eccUsers").get(0);
        // The user id kept in preferences is the one the backend stored for the first registered
        // user.
        assertEquals(user.get("UserId").getAsInt(), PreferenceUtils.getInt2(app, "ECCuserID", 0));

        fill(home, "Phone Case", "400", "10", "10", "5", "300", "5", "12", "150");
        pickCategory(home, "Electronics Accessories");
        // Picking the category fills in its referral rate of 10.0, so the referral fee is 10 % of
        // 400 = 40.
        assertEquals("10.0", text(home, R.id.productreferallfees));
        home.findViewById(R.id.calculatefees).performClick();

        ECCFinalCalculationDisplayActivity shown = result();
        // slab fee 10, referral 40, handling 50, pick and pack 10, tax 20.45, VAT 48
        assertEquals("Rs.-40.0", text(shown, R.id.referralfess));
        assertEquals("Rs.-10.0", text(shown, R.id.closingfee));
        assertEquals("Rs.-50.0", text(shown, R.id.weighthandlingfee));
        assertEquals("Rs.-10.0", text(shown, R.id.pickandpackfee));
        assertEquals("Rs.-20.45", text(shown, R.id.servicetaxcharge));
        assertEquals("Rs.227.95", text(shown, R.id.returnsfromamazon));
        assertEquals("Total profit :", text(shown, R.id.totalprofitandloss));
        // The profit of 77.95 is the 227.95 returned less the 150 typed in as total product cost.
        assertEquals("Rs.77.95", text(shown, R.id.totalprofitdisplay));

        JsonObject saved = Backend.store().table("eccCalculations").get(0);
        // The saved calculation records the AFN tab, category id 2 for Electronics Accessories,
        // the same profit and the registered user's id.
        assertEquals("AFN", saved.get("type").getAsString());
        assertEquals(2, saved.get("categoryId").getAsInt());
        assertEquals(77.95, saved.get("productTotalProfitLoss").getAsDouble(), 0.001);
        assertEquals(user.get("UserId").getAsInt(), saved.get("userId").getAsInt());
    }

    @Test
    public void mfnCalculatorAddsShippingAndUsesTheMfnSlab() throws Exception {
        calculateMfn("1200");

        ECCFinalCalculationDisplayActivity shown = result();
        // slab 501-1000 fee 22, referral 8 % of 650 = 52, fulfilment 155 for 1200 g
        assertEquals("Rs.650.0", text(shown, R.id.productbaseprice));
        assertEquals("Rs.-22.0", text(shown, R.id.closingfee));
        assertEquals("Rs.-155.0", text(shown, R.id.amazonshippingcharge));
        assertEquals("Rs.30.26", text(shown, R.id.totalprofitdisplay));
        // The same calculation is saved with type MFN.
        assertEquals("MFN", Backend.store().table("eccCalculations").get(0).get("type").getAsString());
    }

    @Test
    public void mfnFulfilmentAtFiveKilogramsIsNotBelowThatJustUnder() throws Exception {
        // 5000 g is the weight where the fee could step; result() waits for the saved result
        // before the fee is read.
        calculateMfn("5000");
        // 4999 g costs 65 + 9 x 45 = 470; 5000 g costs the same
        assertEquals("Rs.-470.0", text(result(), R.id.amazonshippingcharge));
    }

    @Test
    public void emptyFieldIsReportedAndNothingIsCalculated() throws Exception {
        ECCMainActivity home = home();
        // Only the name is empty, and every other field holds the valid AFN values used elsewhere,
        // so the dialog must name the empty field.
        fill(home, "", "400", "10", "10", "5", "300", "5", "12", "150");
        home.findViewById(R.id.calculatefees).performClick();
        idle(100);
        assertTrue(dialogShows("Product name cannot be empty"));
        // No activity started and no row in eccCalculations: the check stops before the result
        // screen opens and before any save.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(Backend.store().table("eccCalculations").isEmpty());
    }

    /** Enters the phone case on the AFN tab at this price, picks the category and taps calculate. */
    void calculatePhoneCase(String price, String category) throws Exception {
        ECCMainActivity home = home();
        fill(home, "Phone Case", price, "10", "10", "5", "300", "5", "12", "150");
        pickCategory(home, category);
        home.findViewById(R.id.calculatefees).performClick();
    }

    @Test
    public void aLonePointIsRefusedAndNothingIsKept() throws Exception {
        // A price of only ".", with the Books category.
        calculatePhoneCase(".", "Books");
        idle(100);
        assertTrue(dialogShows("Please enter valid numbers"));
        assertNull(shadowOf(app).getNextStartedActivity());
        // The AFN base price in preferences still reads as the given default, so the refused input
        // was not stored.
        assertEquals("", PreferenceUtils.getString2(app, "productbasepriceafn", ""));
    }

    @Test
    public void turningTheResultScreenSavesTheCalculationOnce() throws Exception {
        calculatePhoneCase("400", "Electronics Accessories");
        ActivityController<ECCFinalCalculationDisplayActivity> screen =
                Robolectric.buildActivity(ECCFinalCalculationDisplayActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // turned while the save is on its way, and again after it is done
        screen.recreate();
        waitUntil(() -> screen.get().findViewById(R.id.relativemainlayout).getVisibility() == android.view.View.VISIBLE);
        // Recreated again after the save and after the layout showed; the new instance must show
        // the same result at once.
        screen.recreate();
        assertEquals(android.view.View.VISIBLE, screen.get().findViewById(R.id.relativemainlayout).getVisibility());
        assertEquals("Rs.77.95", text(screen.get(), R.id.totalprofitdisplay));
        // Allows time for any second save to land before the rows are counted.
        idle(300);
        // Exactly one saved row, though three activity instances existed.
        assertEquals(1, Backend.store().table("eccCalculations").size());
    }

    @Test
    public void rewardsAreMutedForTheChosenPeriod() throws Exception {
        ECCMainActivity home = home();
        fill(home, "Phone Case", "400", "10", "10", "5", "300", "5", "12", "150");
        pickCategory(home, "Books");
        home.findViewById(R.id.calculatefees).performClick();
        ECCFinalCalculationDisplayActivity shown = result();
        // Before muting, initLorlaRel reports true.
        assertTrue(AppConstants.initLorlaRel(app));

        // the rewards screen answers request 26; the result screen then offers to mute rewards
        shadowOf(shown).callOnActivityResult(26, 0, new Intent());
        idle(100);
        // Ticking the weekly option stores the week mute type, after which initLorlaRel reports
        // false.
        ShadowDialog.getLatestDialog().findViewById(R.id.cb_setweekrewards).performClick();
        assertEquals("lorlarel_mute_for_week", PreferenceUtils.getString2(app, "lorlarel_mute_type", ""));
        assertFalse(AppConstants.initLorlaRel(app));
    }
}
