package com.pritarex.vendorapp.homescreen.controller;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.newsfeedscreen.controller.NewsFeedFragment;

/**
 * Home content of HomeActivity: the title bar, the search box that the news feed filters by and
 * the NewsFeedFragment (which adds the group strip itself). The arguments that HomeActivity
 * hands over (notification ids, fileUri) are passed on to the feed unchanged.
 */
public class HomeFragment extends Fragment implements NavigationBarFragment.NavigationActionListener {

    public static final String TAG = HomeFragment.class.getSimpleName();

    /**
     * Number of home openings at the moment, as stored under "appRatingCount". The rating prompts
     * of the groups list and the dashboard compare it with the stored count and step it past.
     */
    public static int appRatingCount = -1;

    public interface HomeRefreshListener {
        void refresh();
    }

    private HomeRefreshListener homeRefreshListener;
    NavigationBarFragment headerFragment;
    NewsFeedFragment newsFeedFragment;
    /** The search box; NewsFeedFragment reads it under both names. */
    public EditText searchBar, searchEditText;
    public View overlayView;

    public void setHomeRefreshListener(HomeRefreshListener homeRefreshListener) {
        this.homeRefreshListener = homeRefreshListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appRatingCount = PreferenceUtils.getInt(getContext(), "appRatingCount", -1) + 1;
        PreferenceUtils.saveInt(getContext(), "appRatingCount", appRatingCount);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        searchBar = (EditText) view.findViewById(R.id.searchBar);
        searchBar.setTypeface(Application.signikaLight);
        searchEditText = searchBar;
        overlayView = view.findViewById(R.id.overlayView);
        // The child manager still holds (or restores) the header and the feed: take them back, so
        // the header gets its listeners again and results still reach the feed.
        headerFragment = (NavigationBarFragment) getChildFragmentManager().findFragmentById(R.id.navigationBar);
        newsFeedFragment = (NewsFeedFragment) getChildFragmentManager().findFragmentById(R.id.newsFeedContainer);
        boolean restored = headerFragment != null;
        if (!restored) {
            headerFragment = NavigationBarFragment.newInstance("News Feed", true, false, false, false);
        }
        headerFragment.setActionListener(this);
        headerFragment.setViewCreatedListener(new NavigationBarFragment.ViewCreatedListener() {
            @Override
            public void onViewCreated() {
                // The back button opens the drawer, so it shows the list icon.
                headerFragment.backButton.setText(getResources().getString(R.string.fa_dealer_list));
            }
        });
        if (restored) {
            return view;
        }
        newsFeedFragment = new NewsFeedFragment();
        newsFeedFragment.setArguments(getArguments());
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.navigationBar, headerFragment);
        transaction.add(R.id.newsFeedContainer, newsFeedFragment);
        transaction.commit();
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (newsFeedFragment != null) {
            newsFeedFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** Offer statistics are on screen while "isOfferStatsOn" is set; back closes them. */
    public void closeOfferStats() {
        PreferenceUtils.saveBoolean(getContext(), "isOfferStatsOn", false);
    }

    /** Back in the builds where the home feed is a screen above the main shell: it closes. */
    public void handleBackPress() {
        if (searchBar.getText().length() > 0) {
            searchBar.setText("");
        } else {
            getActivity().finish();
        }
    }

    @Override
    public void onBackClick() {
        if (homeRefreshListener != null) {
            homeRefreshListener.refresh();
        }
    }

    @Override
    public void onMenuClick() {
    }

    @Override
    public void onFilterClick() {
    }

    @Override
    public void onCartClick() {
    }
}
