package com.pritarex.vendorapp.intercom;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.intercommainscreen.controller.IntercomMyGroupsActivity;
import com.pritarex.vendorapp.intercommainscreen.model.IntercomGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My groups: the groups the user belongs to, fetched and listed. */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest extends IntercomSupport {

    @Test
    public void myGroupsListsEveryGroupTheUserBelongsTo() throws Exception {
        post("CreateIntercomGroup", 2, "{\"Name\":\"Night Shift\",\"IsPrivate\":true}");
        IntercomMyGroupsActivity screen = open(IntercomMyGroupsActivity.class, intent(IntercomMyGroupsActivity.class));
        final ListView list = (ListView) screen.findViewById(R.id.listOfShops);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("Demo Traders Team", ((IntercomGroup) list.getAdapter().getItem(0)).groupName);
        assertEquals("Night Shift", ((IntercomGroup) list.getAdapter().getItem(1)).groupName);
    }
}
