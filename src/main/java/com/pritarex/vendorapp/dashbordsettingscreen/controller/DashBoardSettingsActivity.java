/*
 * Shows the dashboard settings screen: a navigation bar fragment, three labels in the app font and
 * two switches. Only the shop card switch has a listener, and it copies its checked state into
 * shopCardEnabled. Of the navigation bar callbacks, only back does anything. The activity sets the
 * shared Application.isFirstRun flag to true in onResume and to false in onPause.
 */
package com.pritarex.vendorapp.dashbordsettingscreen.controller;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;

public class DashBoardSettingsActivity extends AppCompatActivity  implements CompoundButton.OnCheckedChangeListener,NavigationBarFragment.NavigationActionListener{
    public static final String TAG = DashBoardSettingsActivity.class.getSimpleName();
    SwitchCompat groupCardSwitch,shopCardSwitch;
    TextView ownerTextView,privateTextView,durationTextView;
    boolean shopCardEnabled=false;
    public NavigationBarFragment toolbarFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null instead of savedInstanceState means no earlier state or fragments are
        // restored, so the transaction below always adds a fresh navigation bar.
        super.onCreate(null);
        setContentView(R.layout.activity_dash_board_settings);
        // Callbacks from the bar come back to this activity through setActionListener; menu,
        // filter and cart are left empty.
        toolbarFragment = NavigationBarFragment.newInstance("Dashboard Settings", true, false, false, false);
        toolbarFragment.setActionListener(this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.navigationBar, toolbarFragment);
        transaction.commit();

        ownerTextView=(TextView)findViewById(R.id.isOwnerTextView);
        privateTextView=(TextView)findViewById(R.id.isPrivateTextView);
        durationTextView=(TextView)findViewById(R.id.DurationTextView);
        ownerTextView.setTypeface(Application.signikaRegular);
        privateTextView.setTypeface(Application.signikaRegular);
        durationTextView.setTypeface(Application.signikaRegular);

        groupCardSwitch=(SwitchCompat) findViewById(R.id.isGroupCardSettings);
        shopCardSwitch= (SwitchCompat) findViewById(R.id.isShopCardSettings);

        shopCardSwitch.setOnCheckedChangeListener(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared on pause and set again in onResume, so the flag follows this screen's foreground
        // state.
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
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Switching on the id lets further switches share this listener; the group card switch has
        // no listener attached.
        int id = compoundButton.getId();
        switch (id){
            case R.id.isShopCardSettings:
                if(isChecked)
                    shopCardEnabled=true;
                else
                    shopCardEnabled=false;
                break;
        }
    }

    @Override
    public void onFilterClick() {

    }

    @Override
    public void onBackClick() {
        // Back from the navigation bar behaves the same as the system back button.
        onBackPressed();
    }

    @Override
    public void onCartClick() {

    }
}
