/*
 * Exercises the profile screen and its personal and contact editors against the Backend data. Each
 * test stores the seeded login, opens MoreActivity, moves to an editor with next, and after saving
 * it checks both the dialog text and the user row in Backend.store(). Rows seeded through rate or
 * edited directly in the store before the screen opens shape what it shows; removing the user
 * part-way tests the logout path.
 */
package com.pritarex.vendorapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pritarex.vendorapp.api.model.FileStore;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.eccstartscreen.controller.ECCMainActivity;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;
import com.pritarex.vendorapp.morescreen.controller.MoreActivity;
import com.pritarex.vendorapp.updateprofilescreen.controller.UpdateContactDetailsActivity;
import com.pritarex.vendorapp.updateprofilescreen.controller.UpdatePersonalDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Calendar;

import server.Backend;

/** The profile (MoreActivity with MoreFragment) and its two editors, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends StartSupport {

    /**
     * storedLogin is called for its side effect of writing the login into preferences; the intent
     * it returns for ECCMainActivity is discarded and MoreActivity is opened directly.
     */
    MoreActivity openProfile() throws Exception {
        storedLogin(ECCMainActivity.class);
        return open(MoreActivity.class, new Intent(app, MoreActivity.class));
    }

    @Test
    public void profileShowsTheUserAndTheVendorRating() throws Exception {
        // Two ratings of 4 and 5 average to 4.5; only one carries a comment, so the screen counts
        // 2 ratings and 1 review.
        rate(4, "Quick delivery");
        rate(5, "");
        MoreActivity more = openProfile();
        // Lets the profile and rating requests complete before any text is read.
        idle(1000);
        assertEquals("Asha Rao", text(more, R.id.nameTextView));
        assertEquals("+91 9800000001", text(more, R.id.mobileTextView));
        assertEquals("Rating 4.5 (2 ratings, 1 reviews)", text(more, R.id.ratingTextView));
        // The title bar's notification count shows nothing until the code sets one.
        assertFalse(TestLoop.shows(more.getWindow().getDecorView(), "Notification count"));
    }

    @Test
    public void personalDetailsAreCheckedThenSaved() throws Exception {
        MoreActivity more = openProfile();
        more.findViewById(R.id.personalDetailTextView).performClick();
        UpdatePersonalDetailActivity edit = next(more, UpdatePersonalDetailActivity.class);
        EditText name = (EditText) edit.findViewById(R.id.firstNameEditText);
        // A blank first name must be refused before any request is sent, which is why the dialog
        // is checked right after the click without waiting.
        name.setText("");
        edit.findViewById(R.id.registrationButton).performClick();
        assertTrue(dialogShows("First name cannot be blank!"));
        // The validation dialog is dismissed so the later dialogShows check sees the success
        // dialog rather than this one.
        clickDialogButton();
        name.setText("Asha Rao Kulkarni");
        // Choosing female is stored on the server as Gender "F".
        edit.findViewById(R.id.femaleTextView).performClick();
        edit.findViewById(R.id.registrationButton).performClick();
        waitUntil(() -> dialogShows("Personal Details updated successfully."));
        JsonObject user = Backend.store().user(1);
        assertEquals("Asha Rao Kulkarni", user.get("Name").getAsString());
        assertEquals("F", user.get("Gender").getAsString());
        // The new name is written to the local "name" preference too, not only to the server.
        assertEquals("Asha Rao Kulkarni", PreferenceUtils.getString(app, "name", ""));
    }

    @Test
    public void savedPersonalDetailsKeepThePasswordOnlyAsItsDigest() throws Exception {
        MoreActivity more = openProfile();
        more.findViewById(R.id.personalDetailTextView).performClick();
        UpdatePersonalDetailActivity edit = next(more, UpdatePersonalDetailActivity.class);
        // Saves the details unchanged; only the stored password form is under test here.
        edit.findViewById(R.id.registrationButton).performClick();
        waitUntil(() -> dialogShows("Personal Details updated successfully."));
        // SHA-256 of the seed's password a1b2c3
        assertEquals("4f32044a655f32e8528edea64dbfd11cba810b8790e6e6e23d28ad3a75980734",
                PreferenceUtils.getString(app, "UserPassword", ""));
    }

    @Test
    public void aTooRecentBirthDateIsRefusedAndTheStoredOneIsKept() throws Exception {
        MoreActivity more = openProfile();
        more.findViewById(R.id.personalDetailTextView).performClick();
        UpdatePersonalDetailActivity edit = next(more, UpdatePersonalDetailActivity.class);
        // The seeded birth date is shown in the form month/day/year without zero padding.
        assertEquals("4/12/1985", text(edit, R.id.dobTextView));
        edit.findViewById(R.id.dobTextView).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Picks January 1st two years before the current year; the editor refuses it and keeps the
        // stored date.
        picker.updateDate(Calendar.getInstance().get(Calendar.YEAR) - 2, 0, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the looper tasks queued by the picker's positive button before the field is read.
        idle(0);
        assertEquals("4/12/1985", text(edit, R.id.dobTextView));
        edit.findViewById(R.id.registrationButton).performClick();
        waitUntil(() -> dialogShows("Personal Details updated successfully."));
        // The refused date never reaches the server, which still holds the seeded value after the
        // save.
        assertEquals("4/12/1985", Backend.store().user(1).get("Dob").getAsString());
    }

    @Test
    public void anUnknownBirthDateShowsNoDate() throws Exception {
        // Editing the store row before the screen opens changes what the editor loads; 1/1/1900 is
        // shown as an empty date.
        Backend.store().user(1).addProperty("Dob", "1/1/1900");
        MoreActivity more = openProfile();
        more.findViewById(R.id.personalDetailTextView).performClick();
        UpdatePersonalDetailActivity edit = next(more, UpdatePersonalDetailActivity.class);
        assertEquals("", text(edit, R.id.dobTextView));
    }

    @Test
    public void contactDetailsAreCheckedThenSaved() throws Exception {
        MoreActivity more = openProfile();
        more.findViewById(R.id.contactDetailTextView).performClick();
        UpdateContactDetailsActivity edit = next(more, UpdateContactDetailsActivity.class);
        EditText email = (EditText) edit.findViewById(R.id.contactDetailsEmailEditText);
        // An address without "@" triggers the client-side email check.
        email.setText("asha.example.com");
        edit.findViewById(R.id.registrationButton).performClick();
        assertTrue(dialogShows("Invalid email id"));
        clickDialogButton();
        email.setText("asha.rao@example.com");
        ((EditText) edit.findViewById(R.id.contactDetailsZipEditText)).setText("400002");
        edit.findViewById(R.id.registrationButton).performClick();
        waitUntil(() -> dialogShows("Personal contacts data updated successfully."));
        JsonObject user = Backend.store().user(1);
        assertEquals("asha.rao@example.com", user.get("Email").getAsString());
        assertEquals("400002", user.get("ZipCode").getAsString());
    }

    @Test
    public void aCountryIsPickedForTheContactDetails() throws Exception {
        MoreActivity more = openProfile();
        more.findViewById(R.id.contactDetailTextView).performClick();
        UpdateContactDetailsActivity edit = next(more, UpdateContactDetailsActivity.class);
        // An ACTION_UP touch on the country field opens the country list; all coordinates and
        // times are zero because only the action matters.
        edit.findViewById(R.id.contactDetailsCountryEditText).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        final ListView countries = (ListView) edit.findViewById(R.id.listOfCountries);
        // The list fills asynchronously from the backend, whose seed holds three countries.
        waitUntil(() -> countries.getAdapter() != null && countries.getAdapter().getCount() == 3);
        // Lays the list out before the click, so the row at the chosen position can be handled.
        TestLoop.layout(countries);
        // Row 1 (id 1) is United States, which the editor shows and stores as CountryId 2.
        countries.performItemClick(null, 1, 1);
        assertEquals("United States", text(edit, R.id.contactDetailsCountryEditText));
        // Default -1 makes the check fail if no CountryId was written at all.
        assertEquals(2, PreferenceUtils.getInt(app, "CountryId", -1));
    }

    @Test
    public void anotherCountryAsksForItsStateAndCityBeforeSaving() throws Exception {
        MoreActivity more = openProfile();
        more.findViewById(R.id.contactDetailTextView).performClick();
        UpdateContactDetailsActivity edit = next(more, UpdateContactDetailsActivity.class);
        // Row 1 is United States; choosing it clears the state, which the save then refuses.
        pick(edit, R.id.contactDetailsCountryEditText, 1);
        assertEquals("", text(edit, R.id.contactDetailsStateEditText));
        edit.findViewById(R.id.registrationButton).performClick();
        assertTrue(dialogShows("State cannot be blank!"));
        clickDialogButton();
        // Row 0 of the state list and then row 0 of the city list give California and San Jose.
        pick(edit, R.id.contactDetailsStateEditText, 0);
        pick(edit, R.id.contactDetailsCityEditText, 0);
        type(edit, R.id.contactDetailsZipEditText, "95101");
        edit.findViewById(R.id.registrationButton).performClick();
        waitUntil(() -> dialogShows("Personal contacts data updated successfully."));
        JsonObject user = Backend.store().user(1);
        // Joining the three fields checks country, state and city in one comparison.
        assertEquals("United States, California, San Jose", user.get("Country").getAsString() + ", "
                + user.get("State").getAsString() + ", " + user.get("City").getAsString());
    }

    @Test
    public void aPickedPictureBecomesTheProfilePicture() throws Exception {
        MoreActivity more = openProfile();
        more.findViewById(R.id.profileImageView).performClick();
        // The tap on the picture must have started an ACTION_PICK intent; that intent is then
        // replayed as the result.
        Intent pick = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picture = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8 by 8 PNG gives the editor real image bytes to decode.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Registering the stream lets the content resolver open the picked URI in the test
        // environment.
        shadowOf(app.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
        // Delivers the pick result to MoreActivity as the gallery would, with the picture URI as
        // data.
        shadowOf(more).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        // Saving the image file is asynchronous; its presence marks the end of the upload flow.
        waitUntil(() -> new FileStore(app).exists("intercom_user_image1"));
        assertTrue(new FileStore(app).exists("intercom_user_image1"));
        assertTrue(Backend.store().user(1).has("ImageData"));
        // The local "image" preference must equal the Image value the server stored for user 1.
        assertEquals(Backend.store().user(1).get("Image").getAsString(), PreferenceUtils.getString(app, "image", ""));
    }

    @Test
    public void anAccountTheServerNoLongerKnowsIsLoggedOut() throws Exception {
        MoreActivity more = openProfile();
        more.findViewById(R.id.personalDetailTextView).performClick();
        UpdatePersonalDetailActivity edit = next(more, UpdatePersonalDetailActivity.class);
        // Deleting user 1 after the editor has opened makes the next save fail authentication on
        // the server.
        Backend.store().remove("users", "UserId", 1);
        edit.findViewById(R.id.registrationButton).performClick();
        waitUntil(() -> dialogShows("Unable to authenticate user!!"));
        clickDialogButton();
        // After the dialog closes the app starts HomeActivity, which is already finishing as it
        // opens.
        HomeActivity home = next(edit, HomeActivity.class);
        assertTrue(home.isFinishing());
        // Default true means only a stored false passes, so the verified flag is shown to be
        // cleared.
        assertFalse(PreferenceUtils.getBoolean(app, "isVerified", true));
    }

    /** Taps a field of the contact details and picks row i of the list it opens. */
    static void pick(Activity edit, int field, int i) throws Exception {
        // An ACTION_UP touch opens the list that serves countries, states and cities alike.
        edit.findViewById(field).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        final ListView list = (ListView) edit.findViewById(R.id.listOfCountries);
        // Waits until row i exists, since the list is filled by an asynchronous request; for
        // example, i = 1 needs at least two rows.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > i);
        TestLoop.layout(list);
        // Position and id are both i, matching the way the picks above pass them.
        list.performItemClick(null, i, i);
    }

    /**
     * Inserts a rating of vendor 1 by user 2 directly into the vendorRatings table, keyed by
     * VendorRatingId.
     */
    static void rate(int rating, String comment) {
        JsonObject r = new JsonObject();
        r.addProperty("VendorId", 1);
        r.addProperty("UserId", 2);
        r.addProperty("Rating", rating);
        r.addProperty("Comment", comment);
        Backend.store().insert("vendorRatings", "VendorRatingId", r);
    }

    /**
     * Reads a text view's current text as a String; an empty view gives "".
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
