/*
 * Hosts the dashboard fragment under a navigation bar titled "Reports" and stores the "isFrom" and
 * "assignorcc" intent extras in fields. The bar's back button is styled once its view exists and
 * calls back here, where it is mapped to the system back action. Both fragments go into one
 * transaction in onCreate. The activity also flips the shared Application.isFirstRun flag as it is
 * paused and resumed.
 */
package com.pritarex.vendorapp.intercommainscreen.controller;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.pritarex.vendorapp.dashboardscreen.controller.DashboardFragment;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;

public class IntercomGroupScreenActivity extends AppCompatActivity
        implements NavigationBarFragment.NavigationActionListener {

    public NavigationBarFragment navigationBar;
    private String origin;
    DashboardFragment intercomFragment;
    public String assignorCc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intercom_group_screen);

        // When an extra is absent, getStringExtra returns null, so origin and assignorCc stay
        // null.
        if(getIntent() != null) {
            origin = getIntent().getStringExtra("isFrom");
            assignorCc  = getIntent().getStringExtra("assignorcc");
        }

        navigationBar = NavigationBarFragment.newInstance("Reports", true, false, false,false);
        // The back button is styled in this callback, which runs once the bar's view exists,
        // rather than right after newInstance.
        navigationBar.setViewCreatedListener(new NavigationBarFragment.ViewCreatedListener() {
            @Override
            public void onViewCreated() {
                navigationBar.backButton.setText(getResources().getString(R.string.fa_icon_back));
                navigationBar.backButton.setPadding(15,5,15,5);
            }
        });
        navigationBar.setActionListener(this);

        // The bar and the dashboard fragment are added in one transaction and committed together.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.navigationBar, navigationBar);

        intercomFragment = new DashboardFragment();
        transaction.add(R.id.intercomScreen, intercomFragment);
        transaction.commit();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // isFirstRun is false while this screen is paused and true again from onResume on, so
        // other code reading it sees whether this screen is in front.
        Application.isFirstRun = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Application.isFirstRun = true;
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    public void onCartClick() {

    }

    @Override
    public void onFilterClick() {

    }

    @Override
    public void onMenuClick() {

    }

}
