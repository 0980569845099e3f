package com.pritarex.vendorapp.intercom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.intercommainscreen.controller.IntercomGroupScreenActivity;
import com.pritarex.vendorapp.pendingmemberscreen.controller.PendingMemberListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import server.Backend;

/** The reports dashboard of a group owner, its pending members and the company owners list. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest extends IntercomSupport {

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** A registered user invited to group 1 who has not joined yet. */
    void invite(String name, String mobile) {
        post("UserRegister", 0, "{\"Name\":\"" + name + "\",\"MobileNo\":\"" + mobile + "\"}");
        JsonObject inv = new JsonObject();
        inv.addProperty("IntercomGroupId", 1);
        inv.addProperty("Name", name);
        inv.addProperty("MobileNo", mobile);
        Backend.store().insert("invites", null, inv);
    }

    @Test
    public void ownerSeesGroupFiguresAndWithdrawsAPendingInvitation() throws Exception {
        loginAs(1);
        post("CreateIntercomGroup", 1, "{\"Name\":\"Quiet Room\",\"IsPrivate\":true}");
        post("PostToIntercomGroup", 1, "{\"GroupId\":1,\"Text\":\"Stock arrives Monday\",\"MessageType\":\"T\",\"Image\":\"NA\"}");
        post("PostToIntercomGroup", 2, "{\"GroupId\":1,\"Text\":\"Noted\",\"MessageType\":\"T\",\"Image\":\"NA\"}");
        invite("Kiran Das", "9811110000");
        invite("Lata Iyer", "9811110001");
        IntercomGroupScreenActivity reports = open(IntercomGroupScreenActivity.class, intent(IntercomGroupScreenActivity.class));
        View card = row(reports, R.id.dashboardRecyclerView, 1, 0);
        assertEquals("2", text(card, R.id.tvTotalGroups));
        assertEquals("2", text(card, R.id.tvDiscussionTillDate));
        assertEquals("Demo Traders Team", text(card, R.id.tvMostActiveGroup));
        assertEquals("Quiet Room", text(card, R.id.tvLeastActiveGroup));
        assertEquals("2", text(card, R.id.tvPendingMembers));

        card.findViewById(R.id.tvPendingMembers).performClick();
        Intent next = shadowOf(reports).getNextStartedActivity();
        PendingMemberListActivity pending = open(PendingMemberListActivity.class, next);
        View first = row(pending, R.id.listOfMembers, 3, 0);
        assertEquals("Kiran Das", text(first, R.id.categoryTextView));
        first.findViewById(R.id.JoinButton).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.removeOwnerTextView) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.removeOwnerTextView).performClick();
        waitUntil(() -> Backend.store().table("invites").size() == 1);
        assertEquals("Lata Iyer", Backend.store().table("invites").get(0).get("Name").getAsString());
    }

    /** The home menu's owners entry (the intent HomeActivity starts; its drawer is checked in GroupBuildStartTest). */
    @Test
    public void companyOwnersAreListed() throws Exception {
        loginAs(1);
        PendingMemberListActivity owners = open(PendingMemberListActivity.class,
                intent(PendingMemberListActivity.class).putExtra("isFrom", "Owner"));
        assertEquals("Ravi Kumar", text(row(owners, R.id.listOfMembers, 4, 1), R.id.categoryTextView));
        assertEquals(View.GONE, row(owners, R.id.listOfMembers, 4, 1).findViewById(R.id.JoinButton).getVisibility());
    }

    @Test
    public void lastSevenDaysCountOnlyTheRecentPosts() throws Exception {
        loginAs(1);
        post("PostToIntercomGroup", 1, "{\"GroupId\":1,\"Text\":\"Old news\",\"MessageType\":\"T\",\"Image\":\"NA\"}");
        post("PostToIntercomGroup", 1, "{\"GroupId\":1,\"Text\":\"Fresh news\",\"MessageType\":\"T\",\"Image\":\"NA\"}");
        Backend.store().table("intercomPosts").get(0).addProperty("CreatedDateText",
                new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US).format(new Date(System.currentTimeMillis() - 40L * 24 * 3600 * 1000)));
        IntercomGroupScreenActivity reports = open(IntercomGroupScreenActivity.class, intent(IntercomGroupScreenActivity.class));
        assertEquals("2", text(row(reports, R.id.dashboardRecyclerView, 1, 0), R.id.tvDiscussionTillDate));
        row(reports, R.id.dashboardRecyclerView, 1, 0).findViewById(R.id.tvGroupSubMenu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvLast7Days).performClick();
        waitUntil(() -> "1".equals(text(row(reports, R.id.dashboardRecyclerView, 1, 0), R.id.tvDiscussionTillDate)));
    }
}
