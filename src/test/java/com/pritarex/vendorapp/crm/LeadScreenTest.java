package com.pritarex.vendorapp.crm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pritarex.vendorapp.crmaddleadscreen.controller.CRMAddLeadActivity;
import com.pritarex.vendorapp.crmleaddetailsscreen.controller.CRMLeadDetailsActivity;
import com.pritarex.vendorapp.crmleadlistscreen.controller.CRMLeadListActivity;
import com.pritarex.vendorapp.ecc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A lead added on its screen from the lead list shows in the list and in its detail screen. */
@RunWith(RobolectricTestRunner.class)
public class LeadScreenTest extends CrmSupport {

    static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The row of a picker list whose text contains the given text, or -1. */
    static int row(ListView list, String text) {
        if (list == null || list.getAdapter() == null) return -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            if (containing(v, text)) return i;
        }
        return -1;
    }

    static boolean containing(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (containing(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Taps a location field (its picker opens on touch) and picks the row with the text. */
    static void pick(Activity screen, int field, final String text) throws Exception {
        long now = SystemClock.uptimeMillis();
        screen.findViewById(field).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        final View bar = screen.findViewById(R.id.filterBar);
        waitUntil(() -> row((ListView) bar.findViewById(R.id.listOfCountries), text) >= 0);
        ListView list = (ListView) bar.findViewById(R.id.listOfCountries);
        int position = row(list, text);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        idle(100);
    }

    static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    <T extends Activity> T next(Class<T> type) throws Exception {
        final Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    @Test
    public void leadAddedOnItsScreenShowsInListAndDetail() throws Exception {
        CRMLeadListActivity home = Robolectric.buildActivity(CRMLeadListActivity.class).setup().get();
        final View listView = home.findViewById(R.id.listOfLead);
        final TextView progress = (TextView) home.findViewById(R.id.progressTextView);
        waitUntil(() -> "No Lead Found!".equals(progress.getText().toString()));

        home.findViewById(R.id.menuButton).performClick();
        idle(100);
        withText(shadowOf(app).getLatestPopupWindow().getContentView(), "Add Lead").performClick();
        final Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        CRMAddLeadActivity add = Robolectric.buildActivity(CRMAddLeadActivity.class, started[0]).setup().get();
        idle(200);

        type(add, R.id.edt_lead_company_name, "Sharma Hardware");
        type(add, R.id.edt_contact_person_name, "Vikas Sharma");
        add.findViewById(R.id.menuButton).performClick();
        idle(100);
        assertTrue(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                "contact persian designation can not be blank!") != null);
        ShadowDialog.getLatestDialog().dismiss();

        type(add, R.id.edt_contact_person_designation, "Owner");
        type(add, R.id.edt_mobile_number, "9811112222");
        type(add, R.id.edt_address, "14 Station Road");
        pick(add, R.id.edt_country, "India");
        pick(add, R.id.edt_state, "Maharashtra");
        pick(add, R.id.edt_city, "Mumbai");
        type(add, R.id.edt_pincode, "400014");
        pick(add, R.id.edt_locality, "Dadar");
        add.findViewById(R.id.menuButton).performClick();
        waitUntil(add::isFinishing);
        assertTrue(add.isFinishing());
        shadowOf(home).receiveResult(started[0], shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());

        waitUntil(() -> withText(listView, "Sharma Hardware") != null);
        assertNotNull(withText(listView, "Dadar, Mumbai"));
        withText(listView, "Sharma Hardware").performClick();
        CRMLeadDetailsActivity detail = next(CRMLeadDetailsActivity.class);
        final View root = detail.getWindow().getDecorView();
        waitUntil(() -> withText(root, "Vikas Sharma") != null);
        assertNotNull(withText(root, "Vikas Sharma"));
        assertNotNull(withText(root, "14 Station Road"));
    }
}
