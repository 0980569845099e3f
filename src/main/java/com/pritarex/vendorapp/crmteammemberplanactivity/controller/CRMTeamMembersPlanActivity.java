package com.pritarex.vendorapp.crmteammemberplanactivity.controller;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.b.m;
import android.support.v4.b.r;
import android.support.v4.b.v;
import android.support.v4.b.y;
import android.support.v4.view.ViewPager;
import android.support.v7.a.e;

import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.util.AppConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts two MeetingsFragment pages, upcoming then previous, under tabs, with a
 * NavigationBarFragment placed in R.id.navigationBar.
 */
public class CRMTeamMembersPlanActivity extends e implements NavigationBarFragment.NavigationActionListener {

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
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setOnTabSelectedListener(createTabSelectedListener(viewPager));
        setupToolbar();
    }

    private TabLayout.a_2 createTabSelectedListener(final ViewPager pager) {
        return new TabLayout.a_2() {
            @Override
            public void a(TabLayout.d_2 tab) {
                pager.setCurrentItem(tab.c());
                // Both tabs hide the keyboard on selection, so an open search keyboard does not
                // carry over to the other page.
                if (tab.c() == 0) {
                    AppConstants.hideKeyboard(CRMTeamMembersPlanActivity.this.getApplicationContext(), pager);

                } else if (tab.c() == 1) {
                    AppConstants.hideKeyboard(CRMTeamMembersPlanActivity.this.getApplicationContext(), pager);

                }
            }

            @Override
            public void b(TabLayout.d_2 tab) {
            }

            @Override
            public void c(TabLayout.d_2 tab) {

            }
        };
    }

    private void setupViewPager(ViewPager viewPager) {
        PlanPagerAdapter adapter = new PlanPagerAdapter(e());
        // Page order sets tab order: upcoming first, previous second, with titles taken from the
        // same positions.
        adapter.addFragment(MeetingsFragment.newInstance("upcoming"), "upcoming");
        // The fragment only tests for "upcoming"; any other argument, this spelling included,
        // loads roster id 2.
        adapter.addFragment(MeetingsFragment.newInstance("privious"), "previous");
        viewPager.setAdapter(adapter);
        viewPager.a(new TabLayout.e(tabLayout));
        createTabSelectedListener(viewPager);

    }

    @Override
    public void onMenuClick() {
    }

    public void setupToolbar() {
        toolbarFragment = NavigationBarFragment.newInstance("Activity", true, false, false, false);
        toolbarFragment.setActionListener(this);
        // The bar's views are styled in this callback, after the transaction below has added the
        // fragment.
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
        y fragmentTransaction = e().a();
        fragmentTransaction.a(R.id.navigationBar, toolbarFragment);
        fragmentTransaction.b();
    }

    @Override
    public void onBackClick() {
        super.onBackPressed();
    }

    @Override
    public void onCartClick() {
    }

    @Override
    public void onFilterClick() {
    }

    /**
     * fragments and titles are parallel lists. addFragment appends to both, so a position indexes
     * the same page in each.
     */
    private class PlanPagerAdapter extends v {
        private final List<m> fragments = new ArrayList();
        private final List<String> titles = new ArrayList();

        public PlanPagerAdapter(r fragmentManager) {
            super(fragmentManager);

        }

        @Override
        public m a(int position) {

            return (m) fragments.get(position);
        }

        @Override
        public int b() {
            return fragments.size();
        }

        public void addFragment(m fragment, String title) {
            fragments.add(fragment);
            titles.add(title);

        }

        @Override
        public CharSequence c(int position) {
            return (CharSequence) titles.get(position);

        }

    }


}
