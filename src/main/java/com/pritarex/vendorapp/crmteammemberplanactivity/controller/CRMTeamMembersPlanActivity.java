/*
 * Shows a screen of two swipeable tabs, each a MeetingsFragment for one roster list, under a
 * navigation bar fragment. onCreate builds the pager first, then binds the TabLayout to it,
 * installs a tab listener that moves the pager and hides the keyboard, and finally adds the
 * toolbar. PlanPagerAdapter keeps fragments and titles in two parallel lists filled in the same
 * order, so position n pairs the nth fragment with the nth title. Toolbar clicks arrive through
 * NavigationActionListener, and only the back click does anything.
 */
package com.pritarex.vendorapp.crmteammemberplanactivity.controller;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.util.AppConstants;

import java.util.ArrayList;
import java.util.List;

public class CRMTeamMembersPlanActivity extends AppCompatActivity implements NavigationBarFragment.NavigationActionListener {

    public static final String TAG = CRMTeamMembersPlanActivity.class.getSimpleName();
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private NavigationBarFragment toolbarFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crm_team_members_plan);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        setupViewPager(viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // setupWithViewPager labels the tabs from the adapter's getPageTitle, so the adapter must
        // already be set by setupViewPager above.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setOnTabSelectedListener(createTabSelectedListener(viewPager));
        setupToolbar();
    }

    private TabLayout.OnTabSelectedListener createTabSelectedListener(final ViewPager pager) {
        return new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The listener moves the pager to the tapped tab's index itself, which keeps the
                // pager and the tabs in step.
                pager.setCurrentItem(tab.getPosition());
                // Both positions hide the soft keyboard, so a keyboard opened for one tab's search
                // bar does not stay open over the other tab.
                if (tab.getPosition() == 0) {
                    AppConstants.hideKeyboard(CRMTeamMembersPlanActivity.this.getApplicationContext(), pager);

                } else if (tab.getPosition() == 1) {
                    AppConstants.hideKeyboard(CRMTeamMembersPlanActivity.this.getApplicationContext(), pager);

                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        };
    }

    private void setupViewPager(ViewPager viewPager) {
        PlanPagerAdapter adapter = new PlanPagerAdapter(getSupportFragmentManager());
        // Insertion order fixes the tab order, with the upcoming list at position 0.
        // MeetingsFragment treats any argument other than "upcoming" (case ignored) as roster id
        // 2, so "privious" selects that list.
        adapter.addFragment(MeetingsFragment.newInstance("upcoming"), "upcoming");
        adapter.addFragment(MeetingsFragment.newInstance("privious"), "previous");
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        createTabSelectedListener(viewPager);

    }

    @Override
    public void onMenuClick() {
    }

    public void setupToolbar() {
        toolbarFragment = NavigationBarFragment.newInstance("Activity", true, false, false, false);
        toolbarFragment.setActionListener(this);
        // The bar's views (backButton, titleView, filterButton, baseLayout) are styled only inside
        // this callback, which fires once the toolbar fragment has created its view.
        toolbarFragment.setViewCreatedListener(new NavigationBarFragment.ViewCreatedListener() {
            @Override
            public void onViewCreated() {
                toolbarFragment.backButton.setTypeface(Application.iconFont);
                toolbarFragment.backButton.setText(getResources().getString(R.string.crm_back_arrow_icon));
                float paramFloat = 18.0F;
                toolbarFragment.backButton.setTextSize(paramFloat);
                toolbarFragment.backButton.setTextColor(getResources().getColor(R.color.white));
                toolbarFragment.backButton.setPadding(15, 5, 15, 5);
                toolbarFragment.titleView.setTextColor(getResources().getColor(R.color.white));
                toolbarFragment.titleView.setTypeface(Application.robotoRegular);
                toolbarFragment.filterButton.setTextSize(30.0F);
                toolbarFragment.baseLayout.setBackgroundColor(getResources().getColor(R.color.crm_primary_color));

            }
        });
        // Both listeners are set before the fragment is added, so they are in place when it
        // creates its view and reports clicks.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.navigationBar, toolbarFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onBackClick() {
        // The bar's back button behaves like the system back key.
        super.onBackPressed();
    }

    @Override
    public void onCartClick() {
    }

    @Override
    public void onFilterClick() {
    }

    /**
     * addFragment appends to both lists at once, so any position indexes a matching fragment and
     * title. Every add happens before the adapter is handed to the pager.
     */
    private class PlanPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList();
        private final List<String> titles = new ArrayList();

        public PlanPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);

        }

        @Override
        public Fragment getItem(int position) {

            return (Fragment) fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);

        }

        @Override
        public CharSequence getPageTitle(int position) {
            // These strings become the tab labels through setupWithViewPager.
            return (CharSequence) titles.get(position);

        }

    }


}
