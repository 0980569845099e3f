package com.pritarex.vendorapp.addsonscreen.controller;

import android.os.Bundle;
import android.support.v4.b.y;
import android.support.v7.a.e;

import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;

/**
 * Hosts the navigation bar and the add-ons list. Of the navigation actions, only back does
 * anything.
 */
public class AddOnsActivity extends e  implements NavigationBarFragment.NavigationActionListener {
    public static final String TAG = AddOnsActivity.class.getSimpleName();
    NavigationBarFragment navigationFragment;
    AddOnsFragment addOnsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_ons);

        navigationFragment = NavigationBarFragment.newInstance("Add Ons", true, false, false, false);
        navigationFragment.setActionListener(this);

        y ft = e().a();
        ft.a(R.id.navigationBar, navigationFragment);

        addOnsFragment = new AddOnsFragment();
        ft.a(R.id.adOnScreen, addOnsFragment);
        ft.b();
    }

    @Override
    public void onMenuClick() {

    }

    @Override
    public void onFilterClick() {

    }

    @Override
    public void onBackClick() {
        // The bar's back action behaves like the system back press.
        super.onBackPressed();
    }

    @Override
    public void onCartClick() {

    }
}
