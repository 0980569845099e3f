/*
 * Shows the vendor's intercom groups in an IntercomMainFragment under a "My Groups" navigation
 * bar. On a fresh start it creates and adds both fragments. After recreation it looks up the ones
 * the fragment manager restored and adds nothing. The listeners are attached on both paths, so the
 * bar always calls back into the current activity instance. Its menu button is shown only to
 * company owners and opens the add-group screen.
 */
package com.pritarex.vendorapp.intercommainscreen.controller;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.pritarex.vendorapp.addintercomgroupscreen.controller.AddIntercomGroupActivity;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;

public class IntercomMyGroupsActivity extends AppCompatActivity
        implements NavigationBarFragment.NavigationActionListener{

    public NavigationBarFragment navigationBar;
    IntercomMainFragment groupsFragment;
    int groupLimit,groupCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intercom_my_groups);

        // Group count and limit are stored as strings and parsed here; a missing key gives the
        // default "0", so both become 0, while a non-numeric stored value makes parseInt throw
        // NumberFormatException.
        groupCount = Integer.parseInt(PreferenceUtils.getString2(IntercomMyGroupsActivity.this,
                "total_group_count","0"));
        groupLimit = Integer.parseInt(PreferenceUtils.getString2(IntercomMyGroupsActivity.this,
                "total_group_limit","0"));
        setupNavigationBar();


        // A null bundle means a first creation, so the list fragment is added; otherwise the
        // fragment manager has already restored it into R.id.intercomScreen and it is only looked
        // up.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            groupsFragment = new IntercomMainFragment();
            transaction.add(R.id.intercomScreen, groupsFragment);
            transaction.commit();
        } else {
            groupsFragment = (IntercomMainFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.intercomScreen);
        }

    }

    /**
     * Reuses a restored bar if one is found in R.id.navigationBar and creates one only when none
     * exists, which keeps a second bar from being stacked after rotation.
     */
    private void setupNavigationBar() {
        navigationBar = (NavigationBarFragment) getSupportFragmentManager()
                .findFragmentById(R.id.navigationBar);
        boolean restored = navigationBar != null;
        if (!restored) {
            navigationBar = NavigationBarFragment.newInstance("My Groups", true, true, false,false);
        }
        // The action and view-created listeners are set even on a restored bar, so its callbacks
        // reach this activity instance.
        navigationBar.setActionListener(this);
        navigationBar.setViewCreatedListener(new NavigationBarFragment.ViewCreatedListener() {
            @Override
            public void onViewCreated() {
                navigationBar.backButton.setText(getResources().getString(R.string.fa_icon_back));
                navigationBar.backButton.setPadding(15,5,15,5);
                navigationBar.menuButton.setText(getResources().getString(R.string.fa_join_group));
                // The "CompanyOwner" flag defaults to false, so the join/add-group button stays
                // GONE unless the preference is explicitly true.
                if (PreferenceUtils.getBoolean2(IntercomMyGroupsActivity.this,
                        "CompanyOwner",false)){
                    navigationBar.menuButton.setVisibility(View.VISIBLE);
                }else {
                    navigationBar.menuButton.setVisibility(View.GONE);
                }

            }
        });

        // The bar is added only when it was created just now; a restored bar is already attached.
        if (!restored) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.navigationBar, navigationBar);
            transaction.commit();
        }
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
        // Launched with the application context; this activity stays on the back stack beneath the
        // add-group screen.
        Intent addGroupIntent = new Intent(getApplicationContext(),AddIntercomGroupActivity.class);
        startActivity(addGroupIntent);
    }
}
