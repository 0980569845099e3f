/*
 * Hosts the add-ons screen, with a navigation bar above the add-ons list, each in its own
 * container. On a fresh start, both fragments are created and added. After a recreation, the
 * existing fragments are reused and only the bar's listener is set again. The bar's back action
 * goes to the activity's back handling, and its other actions do nothing here.
 */
package com.pritarex.vendorapp.addsonscreen.controller;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;

public class AddOnsActivity extends AppCompatActivity  implements NavigationBarFragment.NavigationActionListener {
    public static final String TAG = AddOnsActivity.class.getSimpleName();
    NavigationBarFragment navigationFragment;
    AddOnsFragment addOnsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_ons);

        navigationFragment = (NavigationBarFragment) getSupportFragmentManager().findFragmentById(R.id.navigationBar);
        if (navigationFragment != null) {
            // Restored after a recreation, with the add-ons list: both are kept and the bar gets
            // its listener again.
            navigationFragment.setActionListener(this);
            addOnsFragment = (AddOnsFragment) getSupportFragmentManager().findFragmentById(R.id.adOnScreen);
            return;
        }
        navigationFragment = NavigationBarFragment.newInstance("Add Ons", true, false, false, false);
        navigationFragment.setActionListener(this);

        // Both fragments go into a single transaction, so they are attached together on one
        // commit.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.navigationBar, navigationFragment);

        addOnsFragment = new AddOnsFragment();
        ft.add(R.id.adOnScreen, addOnsFragment);
        ft.commit();
    }

    @Override
    public void onMenuClick() {

    }

    @Override
    public void onFilterClick() {

    }

    @Override
    public void onBackClick() {
        // Goes to the activity's own back handling, the same path as the device back button.
        super.onBackPressed();
    }

    @Override
    public void onCartClick() {

    }
}
