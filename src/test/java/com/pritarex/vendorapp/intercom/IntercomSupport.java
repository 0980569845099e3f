package com.pritarex.vendorapp.intercom;

import com.pritarex.vendorapp.BackendSupport;
import com.pritarex.vendorapp.TestLoop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.pritarex.vendorapp.addsonscreen.data.AddOn;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.intercommainscreen.controller.IntercomMyGroupsActivity;
import com.pritarex.vendorapp.intercommainscreen.model.IntercomGroup;
import com.pritarex.vendorapp.intercompostscreen.controller.IntercomGroupSettingsActivity;
import com.pritarex.vendorapp.intercompostscreen.controller.IntercomPostActivity;

import org.junit.Before;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

/**
 * What the intercom tests share (not a test): the backend stand-in, the login that LoginTask stores
 * (seed users 1-3 are members of group 1, "Demo Traders Team", user 1 its owner) and a few steps.
 */
public abstract class IntercomSupport extends BackendSupport {

    @Before
    public void setUp() throws Exception {
        loginAs(2);
    }

    void loginAs(int userId) {
        login(userId, "980000000" + userId, null, null, 1, false);
        PreferenceUtils.saveBoolean(app, "CompanyOwner", userId == 1);
    }

    static void waitUntil(Callable<Boolean> condition) throws Exception {
        TestLoop.waitOrFail(condition);
    }

    /** My groups, then a tap on group 1, the first seeded group, wherever a group added by a case lists it: the group's post screen as the app starts it. */
    IntercomPostActivity openFirstGroup() throws Exception {
        IntercomMyGroupsActivity groups = open(IntercomMyGroupsActivity.class, intent(IntercomMyGroupsActivity.class));
        final ListView list = (ListView) groups.findViewById(R.id.listOfShops);
        waitUntil(() -> groupOne(list) >= 0);
        list.performItemClick(null, groupOne(list), 0);
        Intent next = shadowOf(groups).getNextStartedActivity();
        assertEquals(IntercomPostActivity.class.getName(), next.getComponent().getClassName());
        return open(IntercomPostActivity.class, next);
    }

    /** Position of group 1 in the my-groups list, -1 while it isn't listed. */
    static int groupOne(ListView list) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (((IntercomGroup) list.getAdapter().getItem(i)).groupId == 1) return i;
        }
        return -1;
    }

    /** The first group's settings, opened from the group's menu; their rows in settingsRows. */
    IntercomGroupSettingsActivity openSettings() throws Exception {
        IntercomPostActivity group = openFirstGroup();
        group.onMenuClick();
        IntercomGroupSettingsActivity screen = open(IntercomGroupSettingsActivity.class, shadowOf(group).getNextStartedActivity());
        settingsRows = (ExpandableListView) screen.findViewById(R.id.addOnslist);
        waitUntil(() -> settingsRows.getExpandableListAdapter() != null);
        return screen;
    }

    ExpandableListView settingsRows;

    /** Position of the settings row with this title, -1 when the user doesn't get it. */
    int settingsRow(String title) {
        ExpandableListAdapter a = settingsRows.getExpandableListAdapter();
        for (int i = 0; i < a.getGroupCount(); i++) {
            if (((AddOn) a.getGroup(i)).title.equals(title)) return i;
        }
        return -1;
    }

    void tapSettingsRow(String title) {
        int i = settingsRow(title);
        settingsRows.performItemClick(settingsRows.getExpandableListAdapter().getGroupView(i, false, null, settingsRows), i, i);
    }

    /** The screen that a tap on the settings row with this title starts. */
    <T extends Activity> T fromSettings(String title, Class<T> screen) throws Exception {
        IntercomGroupSettingsActivity settings = openSettings();
        tapSettingsRow(title);
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return open(screen, next);
    }

    /** Row i of a list once it holds n rows, laid out so that its views can be clicked. */
    static View row(Activity screen, int listId, int n, int i) throws Exception {
        final RecyclerView list = (RecyclerView) screen.findViewById(listId);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == n);
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** Scrolls the screen's list down to row 40, as a user does to load the next page; the stand-in list lays out every row. */
    static RecyclerView scrollToRow40(Activity screen, int listId) {
        RecyclerView list = (RecyclerView) screen.findViewById(listId);
        LinearLayoutManager scrolled = new LinearLayoutManager(screen) {
            @Override
            public int findFirstVisibleItemPosition() { return 40; }
        };
        list.setLayoutManager(scrolled);
        ReflectionHelpers.setField(screen, "layoutManager", scrolled);
        ReflectionHelpers.<RecyclerView.OnScrollListener>getField(screen, "scrollListener")
                .onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE);
        return list;
    }

    /** A post of the owner (user 1), then one of member 3, in group 1 (setup). */
    static void membersPost() {
        post("PostToIntercomGroup", 1, "{\"GroupId\":1,\"Text\":\"Stock arrives Monday\",\"MessageType\":\"T\",\"Image\":\"NA\"}");
        post("PostToIntercomGroup", 3, "{\"GroupId\":1,\"Text\":\"Need two more crates\",\"MessageType\":\"T\",\"Image\":\"NA\"}");
    }

    /** Sends a request to the stand-in as the given user (setup of records another user made). */
    static JsonObject post(String endpoint, int userId, String body) {
        return TestLoop.post(endpoint, userId, body);
    }
}
