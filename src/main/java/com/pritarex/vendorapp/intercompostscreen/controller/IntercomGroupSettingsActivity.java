/*
 * Shows the settings screen for one intercom group. It reads the group id and name from the intent
 * and loads the group and its owner user ids from the local database. It checks whether the stored
 * user id is among those owners. Then it adds the toolbar and IntercomGroupSettingsFragment in a
 * single transaction. Application.isFirstRun is true while the screen is resumed and false after
 * it pauses.
 */
package com.pritarex.vendorapp.intercompostscreen.controller;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.intercommainscreen.model.IntercomGroup;

import java.util.ArrayList;

public class IntercomGroupSettingsActivity extends android.support.v7.app.AppCompatActivity implements NavigationBarFragment.NavigationActionListener {

    public static final String TAG = IntercomGroupSettingsActivity.class.getSimpleName();
    NavigationBarFragment toolbar;
    IntercomGroupSettingsFragment settingsFragment;
    private int intercomGroupId;
    private String intercomGroupName = "";
    IntercomGroup intercomGroup;
    ArrayList<Integer> memberIds;
    boolean isMember;

    @Override
    public void onMenuClick() {

    }


    @Override
    public void onBackClick() {
        super.onBackPressed();
    }

    @Override
    public void onCartClick() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fragments are built fresh below on every create, so the saved fragment state is not restored.
        super.onCreate(null);
        setContentView(R.layout.activity_intercom_group_settings);
        Intent intent = getIntent();
        // -1 when the extra is absent, and the database lookups below are still made with that id.
        intercomGroupId = intent.getIntExtra("IntercomGroupId", -1);
        intercomGroupName = intent.getStringExtra("IntercomGroupName");
        VendorDatabaseHelper databaseHelper = new VendorDatabaseHelper(this,
                "vendorappdb.db", null, 1);
        intercomGroup = databaseHelper.getGroupById(intercomGroupId);
        memberIds = databaseHelper.getGroupOwnerUserIds(intercomGroupId);
        isMember = false;
        // Each element is an Integer compared with an int, so it is unboxed and compared by value.
        // The loop stops at the first match. An empty list leaves isMember false.
        for (int i = 0; i < memberIds.size(); i++) {
            if (memberIds.get(i) == PreferenceUtils.getInt(this, "userID", -1)) {

                isMember = true;

                break;
            }
        }

        toolbar = NavigationBarFragment.newInstance("Settings", true, false, false, false);
        toolbar.setActionListener(this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.navigationBar, toolbar);
        // The fragment gets the group id and name and is committed in the same transaction as the
        // toolbar.
        settingsFragment = IntercomGroupSettingsFragment.newInstance(intercomGroupId, intercomGroupName);
        transaction.add(R.id.adOnScreen, settingsFragment);
        transaction.commit();

    }


    @Override
    protected void onPause() {
        super.onPause();
        // Cleared on pause and set again in onResume, so it is true only while this screen is in
        // the foreground.
        Application.isFirstRun = false;
    }


    @Override
    protected void onResume() {
        super.onResume();
        Application.isFirstRun = true;
    }

    @Override
    public void onFilterClick() {

    }
}
