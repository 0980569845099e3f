/*
 * Exercises Robolectric screens for a shop's business tags, the tag picker fragment, the
 * blacklisted words list and the dashboard settings switches. Tag tests add names through the add
 * dialog with addTag and confirm with the done button. They then read shop 1's TagIds from
 * Backend.store() or reopen the screen to see what was kept. Each test prepares its own data:
 * through the screens, through AddCategoryTask, or by inserting rows straight into the local
 * SQLite database the words screen lists.
 */
package com.pritarex.vendorapp.offers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.SwitchCompat;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.pritarex.vendorapp.blacklistwordscreen.controller.BlackListWordsActivity;
import com.pritarex.vendorapp.blacklistwordscreen.database.BlackListWordDbHelper;
import com.pritarex.vendorapp.categories.controller.CategoryFragment;
import com.pritarex.vendorapp.categories.controller.CategoryScreenActivity;
import com.pritarex.vendorapp.categories.data.AddCategoryTask;
import com.pritarex.vendorapp.categories.data.CategoryItem;
import com.pritarex.vendorapp.dashbordsettingscreen.controller.DashBoardSettingsActivity;
import com.pritarex.vendorapp.ecc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.Backend;

/** Business tags of a shop, the blacklisted words list, the dashboard settings. */
@RunWith(RobolectricTestRunner.class)
public class TagsAndSettingsTest extends OffersSupport {

    @Test
    public void businessTagsAddedShowWhenTheScreenOpensAgain() throws Exception {
        // shopID 1 decides which shop's TagIds the screen writes to, and the later Backend.store()
        // lookup reads the same shop.
        final CategoryScreenActivity screen = open(CategoryScreenActivity.class, new Intent(app, CategoryScreenActivity.class).putExtra("shopID", 1));
        // Done without a tag is refused.
        screen.findViewById(R.id.doneImageView).performClick();
        // The refusal dialog is awaited before any tag is added, so done with an empty selection
        // is checked first.
        waitUntil(() -> dialogShows("Please select business tag"));
        addTag(screen, "Organic");
        addTag(screen, "Home Delivery");
        screen.findViewById(R.id.doneImageView).performClick();
        waitUntil(() -> dialogShows("Business category added successfully."));
        // Tapping the dialog's action button is what closes the screen; idle lets that run before
        // isFinishing is checked.
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_action_button).performClick();
        idle();
        assertTrue(screen.isFinishing());
        JsonObject shop = Backend.store().find("shops", "ShopId", 1);
        // The two added names end up as two TagIds on shop 1.
        assertEquals(2, shop.getAsJsonArray("TagIds").size());

        // A fresh screen for the same shop, so its rows come from what was stored, not from the
        // first screen's state.
        CategoryScreenActivity again = open(CategoryScreenActivity.class, new Intent(app, CategoryScreenActivity.class).putExtra("shopID", 1));
        ListView list = (ListView) again.findViewById(R.id.listOfAreas);
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(hasText(list, "Home Delivery"));
        assertTrue(hasText(list, "Generic"));
    }

    @Test
    public void aTagChosenBeforeLeavingIsStillChosenWhenTheScreenOpensAgain() throws Exception {
        CategoryScreenActivity screen = open(CategoryScreenActivity.class, new Intent(app, CategoryScreenActivity.class).putExtra("shopID", 1));
        addTag(screen, "Organic");
        // Leaves by the back action instead of done.
        screen.onBackClick();
        CategoryScreenActivity again = open(CategoryScreenActivity.class, new Intent(app, CategoryScreenActivity.class).putExtra("shopID", 1));
        // Done is tapped at once on the reopened screen. The success dialog, instead of the
        // refusal one, shows the earlier Organic pick was kept.
        again.findViewById(R.id.doneImageView).performClick();
        waitUntil(() -> dialogShows("Business category added successfully."));
        // Exactly one TagId, the tag chosen before leaving.
        assertEquals(1, Backend.store().find("shops", "ShopId", 1).getAsJsonArray("TagIds").size());
    }

    /**
     * Adds one tag by name. The idle after the add tap lets the dialog show so getLatestDialog
     * returns it, and the idle after the action tap lets the pick apply before the next call.
     */
    static void addTag(CategoryScreenActivity screen, String name) {
        screen.findViewById(R.id.addImageView).performClick();
        idle();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.inputEditText)).setText(name);
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_action_button).performClick();
        idle();
    }

    @Test
    public void tagPickerListsTheStoredTagsAndHandsOnTheChosen() throws Exception {
        // A one-element array, because the listener lambda can only capture effectively final
        // locals. It starts at 0, and only the listener changes it.
        final int[] status = {0};
        AddCategoryTask task = new AddCategoryTask(app);
        task.setListener(code -> status[0] = code);
        // Stores two tag names for shop id "1" with an empty first list, so the picker below has
        // exactly these two to load.
        task.requestAddCategory("1", new ArrayList<String>(), new ArrayList<>(Arrays.asList("Organic", "Home Delivery")));
        // Waits until the task reports 3 to its listener.
        waitUntil(() -> status[0] == 3);

        CategoryFragment picker = new CategoryFragment();
        final List<String> chosen = new ArrayList<>();
        // Set before the fragment is hosted. Trimming makes the comparison at the end ignore
        // spaces around the names.
        picker.selectionListener = areas -> {
            for (CategoryItem area : areas) chosen.add(area.name.trim());
        };
        final OffersSupport.Host host = host(picker);
        final ListView list = (ListView) host.findViewById(R.id.listOfAreas);
        // The fragment loads its list asynchronously, so the wait covers an unset adapter as well
        // as a count other than the two stored tags.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        int organic = hasText(list.getAdapter().getView(0, null, list), "Organic") ? 0 : 1;
        // Picks the Organic row whatever order the two rows come in, passing no row view.
        list.performItemClick(null, organic, organic);
        // A name typed in that no stored tag has is chosen as a new one.
        host.findViewById(R.id.addImageView).performClick();
        idle();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.inputEditText)).setText("Open Sundays");
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_action_button).performClick();
        // Done hands the chosen tags to selectionListener in the order they were chosen: stored
        // Organic first, then the new name.
        host.findViewById(R.id.doneImageView).performClick();
        assertEquals(Arrays.asList("Organic", "Open Sundays"), chosen);
    }

    @Test
    public void blacklistedWordsAreListedAndSearched() throws Exception {
        // Writes rows straight into the database file the screen reads, before the screen opens.
        SQLiteDatabase db = new BlackListWordDbHelper(app, "blacklistworddb.db", null, 1).getWritableDatabase();
        for (String word : new String[]{"scam", "lottery", "jackpot"}) {
            ContentValues row = new ContentValues();
            // The word's length serves as its id, so scam gets 4 and lottery 7.
            row.put("WordId", word.length());
            row.put("Word", word);
            db.insert("BlackListWord", null, row);
        }
        db.close();
        BlackListWordsActivity screen = open(BlackListWordsActivity.class, new Intent(app, BlackListWordsActivity.class));
        ListView list = (ListView) screen.findViewById(R.id.listOfAreas);
        assertEquals(3, list.getAdapter().getCount());
        EditText search = (EditText) screen.findViewById(R.id.searchBar);
        // Only lottery contains "lot", so the filter leaves one row.
        search.setText("lot");
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(hasText(list, "lottery"));
        search.setText("xyz");
        // No word contains xyz; the list then shows the "No Records found" text.
        assertTrue(hasText(list, "No Records found"));
    }

    @Test
    public void dashboardSettingsShowBothCardSwitches() throws Exception {
        DashBoardSettingsActivity screen = open(DashBoardSettingsActivity.class, new Intent(app, DashBoardSettingsActivity.class));
        assertTrue(hasText(screen.getWindow().getDecorView(), "Dashboard Settings"));
        SwitchCompat shopCards = (SwitchCompat) screen.findViewById(R.id.isShopCardSettings);
        // One click turns the switch on, which shows it starts off.
        shopCards.performClick();
        assertTrue(shopCards.isChecked());
        // The group card switch is only checked to be a SwitchCompat; it is not toggled.
        assertTrue(screen.findViewById(R.id.isGroupCardSettings) instanceof SwitchCompat);
        // The back action finishes the screen.
        screen.onBackClick();
        assertTrue(screen.isFinishing());
    }
}
