/*
 * Hosts a navigation bar header and a MoreFragment body on one screen, handling only the header's
 * back action, and sets the shared Application.isFirstRun flag true on resume and false on pause.
 */
package com.pritarex.vendorapp.morescreen.controller;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;

public class MoreActivity extends AppCompatActivity implements NavigationBarFragment.NavigationActionListener {

    public NavigationBarFragment header;
    MoreFragment content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_more);
        header = NavigationBarFragment.newInstance("Profile", true, false, false, false);
        header.setActionListener(this);
        // Both fragments are added in one transaction, so they are attached together by the single
        // commit below.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.navigationBar, header);
        content = new MoreFragment();
        transaction.add(R.id.moreScrrenFrame, content);
        transaction.commit();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onResume(): this activity sets the flag false whenever it leaves the
        // foreground.
        Application.isFirstRun = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Application.isFirstRun = true;
    }

    @Override
    public void onMenuClick() {

    }

    @Override
    public void onCartClick() {

    }

    @Override
    public void onBackClick() {
        // Calls the inherited back handling directly; the menu, cart and filter actions do
        // nothing.
        super.onBackPressed();
    }

    @Override
    public void onFilterClick() {

    }
}
