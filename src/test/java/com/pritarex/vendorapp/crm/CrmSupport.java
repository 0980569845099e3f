package com.pritarex.vendorapp.crm;

import com.pritarex.vendorapp.BackendSupport;
import com.pritarex.vendorapp.TestLoop;

import android.Manifest;
import android.app.Activity;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.location.FusedLocationProviderApi;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.crmleadlistscreen.controller.CRMLeadListActivity;
import com.pritarex.vendorapp.crmmeetinganalysisscreen.controller.CRMMeetingAnalysisActivity;
import com.pritarex.vendorapp.ecc.R;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** What the CRM tests share: the backend stand-in and a stored login (not a test). */
public abstract class CrmSupport extends BackendSupport {

    @Before
    public void setUp() throws Exception {
        loginAs(1, "9800000001");
    }

    /** Stores a login as LoginTask does: seed user 1 (Asha, company owner) or 2 (Ravi, member). */
    void loginAs(int userId, String mobile) {
        login(userId, mobile, null, null, 0, true);
        PreferenceUtils.saveString(app, "countryCode", "+91");
        PreferenceUtils.saveInt(app, "CountryId", 1);
    }

    static void waitUntil(Callable<Boolean> condition) throws Exception {
        TestLoop.waitUntil(condition);
    }

    static void idle(long millis) throws InterruptedException {
        TestLoop.idle(millis);
    }

    /** The first text view under the view whose text is the given text, or null. */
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

    static boolean containing(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (containing(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** The nearest enclosing view that holds a view with the id. */
    static View around(View view, int id) {
        View v = view;
        while (v.getParent() instanceof View && v.findViewById(id) == null) v = (View) v.getParent();
        return v;
    }

    /** The view of the latest dialog. */
    static View top() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    static int row(ListView list, String text) {
        if (list == null || list.getAdapter() == null) return -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (containing(list.getAdapter().getView(i, null, list), text)) return i;
        }
        return -1;
    }

    /** Taps a picker field and picks the row with the text in the picker that opens in the filter bar. */
    static void pick(Activity screen, int field, final String text) throws Exception {
        long now = SystemClock.uptimeMillis();
        screen.findViewById(field).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        choose(screen, text);
    }

    /** Picks the row with the text in the picker open in the screen's filter bar. */
    static void choose(Activity screen, final String text) throws Exception {
        final View bar = screen.findViewById(R.id.filterBar);
        waitUntil(() -> row((ListView) bar.findViewById(R.id.listOfCountries), text) >= 0);
        ListView list = (ListView) bar.findViewById(R.id.listOfCountries);
        int position = row(list, text);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        idle(100);
    }

    /** The lead list that openSharmaHardwareMeeting opened the meeting from. */
    View leadList;

    /** Adds the lead Sharma Hardware, puts the phone at 19.02, 72.84 and opens the lead's meeting screen from the lead list. */
    CRMMeetingAnalysisActivity openSharmaHardwareMeeting() throws Exception {
        TestLoop.post("CRM/AddLead", 1, "{\"LeadName\":\"Sharma Hardware\",\"PersonName\":\"Vikas Sharma\",\"CityId\":1,\"LocalityId\":2}");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(19.02);
        here.setLongitude(72.84);
        FusedLocationProviderApi.setLocation(here);
        CRMLeadListActivity home = Robolectric.buildActivity(CRMLeadListActivity.class).setup().get();
        final View list = leadList = home.findViewById(R.id.listOfLead);
        waitUntil(() -> withText(list, "Sharma Hardware") != null);
        around(withText(list, "Sharma Hardware"), R.id.meetingAnalysisTextView).findViewById(R.id.meetingAnalysisTextView).performClick();
        CRMMeetingAnalysisActivity meeting = Robolectric.buildActivity(CRMMeetingAnalysisActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        idle(200);
        return meeting;
    }
}
