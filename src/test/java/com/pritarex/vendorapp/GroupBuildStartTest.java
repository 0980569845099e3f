/*
 * Checks the build under the plain application id: a stored login lands on HomeActivity with its
 * own drawer, and switching notifications off in that drawer reaches both the backend and local
 * preferences. The app.id property is set before the class's tests and restored after them, in the
 * same way as CrmBuildStartTest. Each test starts from a fresh Backend supplied by BackendSupport.
 */
package com.pritarex.vendorapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.drawer.menu.DrawerMenuItem;
import com.pritarex.vendorapp.ecc.BuildConfig;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.Backend;

/** A build under any other application id lands on HomeActivity (see CrmBuildStartTest for the sandbox). */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.pritarex.vendorapp.build.groups")
public class GroupBuildStartTest extends StartSupport {
    /**
     * The app.id value before this class set it, possibly null; passed to restoreAppId once all
     * tests have run.
     */
    static String previous;

    @BeforeClass
    public static void selectBuild() {
        // System.setProperty returns the previous value, which is why it can be kept here.
        previous = System.setProperty("app.id", "com.pritarex.vendorapp");
    }

    @AfterClass
    public static void restoreBuild() {
        restoreAppId(previous);
    }

    @Test
    public void storedLoginLandsOnHomeWithGroupDrawer() throws Exception {
        // Confirms that the sandbox read this id before the drawer is checked; otherwise the
        // drawer would belong to another build.
        assertEquals("com.pritarex.vendorapp", BuildConfig.APPLICATION_ID);
        HomeActivity home = open(HomeActivity.class, storedLogin(HomeActivity.class));
        // Compared with the field-force build, this list includes IntercomJoinActivity and
        // PODMainActivity and leaves out CRMProductsActivity and HomeActivity.
        checkDrawer(home, "0=MoreActivity", "17=InviteActivity", "1=IntercomMyGroupsActivity",
                "14=IntercomJoinActivity", "2=TaskAssignActivity", "19=CRMFormListActivity", "13=GCMainActivity",
                "16=PODMainActivity", "20=ShopListScreenActivity", "4=MmbLoginActivity", "3=ChatScreenActivity",
                "8=PendingMemberListActivity", "22=SosActivity", "6=" + android.content.Intent.ACTION_CHOOSER,
                "7=" + android.content.Intent.ACTION_VIEW, "18=" + android.content.Intent.ACTION_SEND);
    }

    @Test
    public void notificationToggleSendsNoTokenWhenOff() throws Exception {
        HomeActivity home = open(HomeActivity.class, storedLogin(HomeActivity.class));
        // Gives the screen time to fill the drawer before its adapter is read.
        idle(500);
        ListView menu = (ListView) home.findViewById(R.id.product_menu);
        // Every row whose item carries a toggle is switched off, not only the first, so the test
        // holds however many toggle rows the drawer has.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((DrawerMenuItem) menu.getAdapter().getItem(i)).hasToggle) {
                // getView with a null convertView builds a fresh row bound to item i; its switch's
                // listener is the one that fires on setChecked.
                View row = menu.getAdapter().getView(i, null, menu);
                ((CompoundButton) row.findViewById(R.id.notificationSwitch)).setChecked(false);
            }
        }
        // The token update is sent asynchronously, so the test waits for user 1's DeviceToken to
        // become "na"; the assert below gives the failure message.
        waitUntil(() -> "na".equals(Backend.store().user(1).get("DeviceToken").getAsString()));
        assertEquals("na", Backend.store().user(1).get("DeviceToken").getAsString());
        // Default true means this passes only if the preference was actually written as false, not
        // merely left absent.
        assertFalse(PreferenceUtils.getBoolean(app, "is_notification_settings_on", true));
    }
}
