/*
 * Drives the SOS screen under Robolectric for a logged-in vendor who has location and contacts
 * permission, a stub contacts provider and a fixed location. The vendor picks two emergency
 * contacts on the invite screen, and the Backend stores them. Pressing SOS must then start an SMS
 * intent addressed to both numbers, with the location in its body. The steps run in a fixed order:
 * the provider and location are set before SosActivity is built, and the picker's result goes back
 * to SOS before the button is pressed.
 */
package com.pritarex.vendorapp.push;

import com.pritarex.vendorapp.BackendSupport;
import com.pritarex.vendorapp.TestLoop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;

import com.google.android.gms.location.FusedLocationProviderApi;
import com.pritarex.vendorapp.chat.PhoneContacts;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.invitescreen.controller.InviteActivity;
import com.pritarex.vendorapp.sosscreen.controller.SosActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import server.Backend;

/** SOS: the contacts picked from the phone's address book on the invite screen are sent and stored, and SOS addresses them with the location. */
@RunWith(RobolectricTestRunner.class)
public class SosTest extends BackendSupport {

    @After
    public void tearDown() {
        // The location is set through a static call, so it outlives the test unless cleared here.
        FusedLocationProviderApi.setLocation(null);
    }

    @Test
    public void sosSendsMessageWithLocationToPickedContacts() throws Exception {
        login(1, "9800000001", null, null, 1, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_CONTACTS);
        // PhoneContacts answers for the contacts authority, so the invite list reads its three
        // rows.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location("gps");
        here.setLatitude(19.076);
        here.setLongitude(72.8777);
        FusedLocationProviderApi.setLocation(here);

        SosActivity sos = Robolectric.buildActivity(SosActivity.class).setup().get();
        ShadowActivity screen = shadowOf(sos);
        sos.findViewById(R.id.emergencyContact).performClick();
        // The invite screen is started for a result, and this same intent is handed back later in
        // receiveResult.
        ShadowActivity.IntentForResult pick = screen.getNextStartedActivityForResult();
        final InviteActivity invite = open(InviteActivity.class, pick.intent);
        final RecyclerView rows = (RecyclerView) invite.findViewById(R.id.listOfContacts);
        // The list fills asynchronously, so the test waits for all three rows before clicking.
        TestLoop.waitUntil(() -> rows.getChildCount() == 3);
        // Meena Shah and Vijay Patil of the address book.
        rows.getChildAt(0).findViewById(R.id.checkInvite).performClick();
        // Row 1 is skipped, so exactly two numbers must reach the store and the SMS.
        rows.getChildAt(2).findViewById(R.id.checkInvite).performClick();
        invite.onMenuClick();
        TestLoop.waitUntil(() -> invite.isFinishing());
        // The store keeps the picks in tick order: row 0's number first, then row 2's.
        assertEquals("9811122233", Backend.store().table("emergencyContacts").get(0).get("MobileNo").getAsString());
        assertEquals("9822233344", Backend.store().table("emergencyContacts").get(1).get("MobileNo").getAsString());
        // The idle lets SOS handle the returned contacts before the button is pressed.
        screen.receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(invite).getResultIntent());
        TestLoop.idle(50);

        sos.findViewById(R.id.btn_sendsos).performClick();
        Intent sms = screen.getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // Recipients are joined with "; " into one smsto URI, in the stored order.
        assertEquals("smsto:9811122233; 9822233344", sms.getData().toString());
        assertTrue(sms.getStringExtra("sms_body").contains("daddr=19.076,72.8777"));
    }
}
