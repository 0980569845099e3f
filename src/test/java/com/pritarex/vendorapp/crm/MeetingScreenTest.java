package com.pritarex.vendorapp.crm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pritarex.vendorapp.crm.model.Lead;
import com.pritarex.vendorapp.crmaddleadscreen.task.AddLeadTask;
import com.pritarex.vendorapp.crmleadlistscreen.data.LeadListTask;
import com.pritarex.vendorapp.crmleadrecordmanagementscreen.controller.CRMLRMLeadRecordActivity;
import com.pritarex.vendorapp.crmmeetinganalysisscreen.controller.CRMMeetingAnalysisActivity;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.util.LeadDatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** A meeting recorded on a lead's meeting screen shows in the lead's log screen. */
@RunWith(RobolectricTestRunner.class)
public class MeetingScreenTest extends CrmSupport {

    static boolean containing(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (containing(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    static int row(ListView list, String text) {
        if (list == null || list.getAdapter() == null) return -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (containing(list.getAdapter().getView(i, null, list), text)) return i;
        }
        return -1;
    }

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

    @Test
    public void meetingRecordedOnLeadShowsInItsLog() throws Exception {
        final Integer[] done = new Integer[1];
        Lead lead = new Lead();
        lead.leadName = "Sharma Hardware";
        lead.personName = "Vikas Sharma";
        AddLeadTask add = new AddLeadTask(app);
        add.setListener(status -> done[0] = status);
        add.submitLead(lead, null, true, true);
        waitUntil(() -> done[0] != null);
        done[0] = null;
        LeadListTask list = new LeadListTask(app);
        list.setListener((status, total, filter) -> done[0] = status);
        list.fetchLeads(1, 20, "", 0, 0, "", "", new ArrayList<Integer>(), true, "");
        waitUntil(() -> done[0] != null);
        Lead stored = new LeadDatabaseHelper(app, "crmlead.db", null, 1).getLeads().get(0);

        CRMMeetingAnalysisActivity meeting = Robolectric.buildActivity(CRMMeetingAnalysisActivity.class,
                new Intent(app, CRMMeetingAnalysisActivity.class).putExtra("lead", stored)).setup().get();
        idle(200);
        meeting.findViewById(R.id.doneTextView).performClick();
        idle(100);
        assertTrue(containing(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Lead Status cannot be blank!"));
        ShadowDialog.getLatestDialog().dismiss();
        pick(meeting, R.id.statusEditText, "Cold");
        assertEquals("Cold", ((EditText) meeting.findViewById(R.id.statusEditText)).getText().toString());
        ((EditText) meeting.findViewById(R.id.notesEditText)).setText("Not buying before March");
        meeting.findViewById(R.id.doneTextView).performClick();
        waitUntil(meeting::isFinishing);
        assertTrue(meeting.isFinishing());

        CRMLRMLeadRecordActivity log = Robolectric.buildActivity(CRMLRMLeadRecordActivity.class,
                new Intent(app, CRMLRMLeadRecordActivity.class).putExtra("leadID", stored.leadId).putExtra("CompanyName", stored.leadName)).setup().get();
        final View records = log.findViewById(R.id.listOfPost);
        waitUntil(() -> containing(records, "Not buying before March"));
        assertTrue(containing(records, "Not buying before March"));
        assertNotNull(records);
    }
}
