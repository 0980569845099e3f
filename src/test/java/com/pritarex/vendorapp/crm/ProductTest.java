/*
 * Drives the add-lead screen and the product screen it starts as two separate Robolectric
 * activities, and wires them together by hand. The intent the add screen started is used to build
 * the product screen. The product screen's result code and intent are then delivered back through
 * the add screen's shadow. Between those steps the test checks that both seeded products list
 * unfiltered, narrows them to one category, opens one product's details, then ticks it and
 * confirms.
 */
package com.pritarex.vendorapp.crm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.pritarex.vendorapp.crmaddleadscreen.controller.CRMAddLeadActivity;
import com.pritarex.vendorapp.crmproductscreen.controller.CRMProductsActivity;
import com.pritarex.vendorapp.ecc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The product picker of the add-lead screen: narrowed to a category, a product's details, the ticked product handed back. */
@RunWith(RobolectricTestRunner.class)
public class ProductTest extends CrmSupport {

    @Test
    public void productPickedByCategoryShowsOnAddLeadScreen() throws Exception {
        CRMAddLeadActivity add = Robolectric.buildActivity(CRMAddLeadActivity.class).setup().get();
        // Lets the freshly set-up add screen finish its own loading before its click starts the
        // product screen.
        idle(200);
        add.findViewById(R.id.addInterestedProductTextView).performClick();
        // getNextStartedActivity removes the intent from the queue, so it is kept in started: it
        // both builds the product screen and pairs the result in receiveResult.
        Intent started = shadowOf(app).getNextStartedActivity();
        CRMProductsActivity products = Robolectric.buildActivity(CRMProductsActivity.class, started).setup().get();
        final View list = products.findViewById(R.id.recyclerView);
        waitUntil(() -> withText(list, "Roller Set") != null);
        // Both products must list before filtering, or the later disappearance would prove nothing
        // about the filter.
        assertNotNull(withText(list, "Wall Emulsion 10L"));

        products.findViewById(R.id.filterButton).performClick();
        final View bar = products.findViewById(R.id.filterBar);
        waitUntil(() -> row((ListView) bar.findViewById(R.id.listOfCountries), "Tools") >= 0);
        ListView categories = (ListView) bar.findViewById(R.id.listOfCountries);
        // The category row is built straight from the adapter at the found index, because the
        // ListView may not have laid out that row as a child.
        categories.getAdapter().getView(row(categories, "Tools"), null, categories).findViewById(R.id.check).performClick();
        bar.findViewById(R.id.menuButton).performClick();
        // The other product vanishing is the sign that the filter was applied; the ticked
        // category's product must remain.
        waitUntil(() -> withText(list, "Wall Emulsion 10L") == null);
        assertNotNull(withText(list, "Roller Set"));

        View cell = around(withText(list, "Roller Set"), R.id.checkBox);
        cell.findViewById(R.id.more_product_details_txt_view).performClick();
        idle(100);
        assertTrue(containing(top(), "Paint roller with tray"));
        cell.findViewById(R.id.checkBox).performClick();
        products.findViewById(R.id.menuButton).performClick();
        // Confirming with a ticked product closes the screen, which is what makes its result code
        // and intent available below.
        assertTrue(products.isFinishing());
        shadowOf(add).receiveResult(started, shadowOf(products).getResultCode(), shadowOf(products).getResultIntent());
        idle(100);
        assertEquals(View.VISIBLE, add.findViewById(R.id.recyclerView).getVisibility());
        assertNotNull(withText(add.findViewById(R.id.recyclerView), "Roller Set"));
        assertNull(withText(add.findViewById(R.id.recyclerView), "Wall Emulsion 10L"));
    }
}
