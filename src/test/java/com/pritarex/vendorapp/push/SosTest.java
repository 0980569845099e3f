package com.pritarex.vendorapp.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderApi;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.util.ContactInfo;
import com.pritarex.vendorapp.invitescreen.controller.InviteActivity;
import com.pritarex.vendorapp.sosscreen.controller.SosActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

/** SOS: the contacts picked on the invite screen are stored, and SOS addresses them with the location. */
@RunWith(RobolectricTestRunner.class)
public class SosTest {

    @After
    public void tearDown() {
        FusedLocationProviderApi.setLocation(null);
    }

    static ContactInfo contact(String name, String number) {
        ContactInfo c = new ContactInfo();
        c.userName = name;
        c.phoneNumber = number;
        return c;
    }

    @Test
    public void sosSendsMessageWithLocationToStoredContacts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location("gps");
        here.setLatitude(19.076);
        here.setLongitude(72.8777);
        FusedLocationProviderApi.setLocation(here);

        SosActivity sos = Robolectric.buildActivity(SosActivity.class).setup().get();
        ShadowActivity screen = shadowOf(sos);
        sos.findViewById(R.id.emergencyContact).performClick();
        ShadowActivity.IntentForResult invite = screen.getNextStartedActivityForResult();
        assertEquals(InviteActivity.class.getName(), invite.intent.getComponent().getClassName());
        assertEquals(6, invite.intent.getIntExtra("inviteType", -1));

        ArrayList<ContactInfo> picked = new ArrayList<ContactInfo>();
        picked.add(contact("Asha", "9811112222"));
        picked.add(contact("Ravi", "9833334444"));
        screen.receiveResult(invite.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("selectedUser", picked));
        shadowOf(Looper.getMainLooper()).idle();

        sos.findViewById(R.id.btn_sendsos).performClick();
        Intent sms = screen.getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:9811112222; 9833334444", sms.getData().toString());
        assertTrue(sms.getStringExtra("sms_body").contains("daddr=19.076,72.8777"));
    }
}
