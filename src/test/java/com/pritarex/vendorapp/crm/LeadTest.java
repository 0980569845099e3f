package com.pritarex.vendorapp.crm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pritarex.vendorapp.crm.model.Lead;
import com.pritarex.vendorapp.crmaddleadscreen.task.AddLeadTask;
import com.pritarex.vendorapp.crmleaddetailsscreen.tasks.LeadDetailsLoader;
import com.pritarex.vendorapp.crmleadlistscreen.data.LeadListTask;
import com.pritarex.vendorapp.crmleadrecordmanagementscreen.leadrecord.LeadRecord;
import com.pritarex.vendorapp.crmleadrecordmanagementscreen.leadrecord.RecordListTask;
import com.pritarex.vendorapp.crmmeetinganalysisscreen.task.MeetingAnalysisData;
import com.pritarex.vendorapp.crmmeetinganalysisscreen.task.MeetingAnalysisTask;
import com.pritarex.vendorapp.global.util.LeadDatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** Leads added through the app's tasks show in the cached list and in their detail; a meeting shows in the lead's log. */
@RunWith(RobolectricTestRunner.class)
public class LeadTest extends CrmSupport {

    Integer addLead(String name, String person, ArrayList<Integer> products) throws Exception {
        final Integer[] result = new Integer[1];
        Lead lead = new Lead();
        lead.leadName = name;
        lead.personName = person;
        lead.cityId = 1;
        lead.stateId = 1;
        lead.countryId = 1;
        lead.localityId = 2;
        lead.mobileNo = "9811112222";
        AddLeadTask task = new AddLeadTask(app);
        task.setListener(status -> result[0] = status);
        task.submitLead(lead, products, true, true);
        waitUntil(() -> result[0] != null);
        return result[0];
    }

    ArrayList<Lead> cachedLeads() throws Exception {
        final Integer[] result = new Integer[1];
        LeadListTask list = new LeadListTask(app);
        list.setListener((status, total, filter) -> result[0] = status);
        list.fetchLeads(1, 20, "", 0, 0, "", "", new ArrayList<Integer>(), true, "");
        waitUntil(() -> result[0] != null);
        assertEquals(Integer.valueOf(3), result[0]);
        return new LeadDatabaseHelper(app, "crmlead.db", null, 1).getLeads();
    }

    @Test
    public void addedLeadsShowInListAndDetailAndMeetingShowsInLog() throws Exception {
        assertEquals(Integer.valueOf(3), addLead("Sharma Hardware", "Vikas Sharma", new ArrayList<>(Arrays.asList(1, 2))));
        assertEquals(Integer.valueOf(3), addLead("Patel Paints", "Nita Patel", new ArrayList<Integer>()));

        ArrayList<Lead> leads = cachedLeads();
        assertEquals(2, leads.size());
        Lead first = leads.get(0);
        assertEquals("Sharma Hardware", first.leadName);
        assertEquals("Dadar", first.localityName);
        assertEquals("Mumbai", first.cityName);

        final Lead[] detail = new Lead[1];
        LeadDetailsLoader loader = new LeadDetailsLoader(app);
        loader.setCallback((status, lead) -> detail[0] = lead);
        loader.loadLead(first.leadId);
        waitUntil(() -> detail[0] != null);
        assertEquals("Vikas Sharma", detail[0].personName);
        assertEquals(2, detail[0].products.size());
        assertEquals("Roller Set", detail[0].products.get(1).productName);

        final Integer[] saved = new Integer[1];
        MeetingAnalysisData meeting = new MeetingAnalysisData();
        meeting.leadId = first.leadId;
        meeting.statusId = 2;
        meeting.actionPointId = 1;
        meeting.note = "Wants a quotation for 40 tins";
        meeting.nextActionDate = "2026-12-20 11:00";
        MeetingAnalysisTask submit = new MeetingAnalysisTask(app);
        submit.setListener((result, id) -> saved[0] = result);
        submit.submit(meeting);
        waitUntil(() -> saved[0] != null);
        assertEquals(Integer.valueOf(3), saved[0]);

        final ArrayList<LeadRecord> log = new ArrayList<>();
        final Integer[] loaded = new Integer[1];
        RecordListTask records = new RecordListTask(app);
        records.setListener((status, list) -> {
            loaded[0] = status;
            if (list != null) log.addAll(list);
        });
        records.requestLeadRecords(1, 20, first.leadId, "", "", "false", "false", "false");
        waitUntil(() -> loaded[0] != null);
        assertEquals(1, log.size());
        assertEquals("Wants a quotation for 40 tins", log.get(0).note);
        assertEquals("Warm", log.get(0).status);
        assertEquals("Warm", cachedLeads().get(0).status);
    }

    @Test
    public void leadWithoutNameIsRefusedAndListStaysEmpty() throws Exception {
        assertEquals(Integer.valueOf(2), addLead("", "Nobody", null));
        final Integer[] result = new Integer[1];
        LeadListTask list = new LeadListTask(app);
        list.setListener((status, total, filter) -> result[0] = status);
        list.fetchLeads(1, 20, "", 0, 0, "", "", new ArrayList<Integer>(), true, "");
        waitUntil(() -> result[0] != null);
        assertEquals(Integer.valueOf(-1), result[0]);
        assertTrue(new LeadDatabaseHelper(app, "crmlead.db", null, 1).getLeads().isEmpty());
    }
}
