/*
 * Shows one LocationRecord in a swipeable pager: an attendance detail page, and a status report
 * page when the record has a check-out. The record is passed in through parcelable arguments and
 * read in onCreateView. The adapter builds each page from the record's fields and its category's
 * fields.
 */
package com.pritarex.vendorapp.global.controller;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.util.LocationRecord;

public class MapAnnotationFragment extends Fragment {
    /**
     * --------------------------------------------------------------------------------------------
     * VARIABLE DECLARATIONS
     * --------------------------------------------------------------------------------------------
     */
    LocationRecord location;
    ViewPager viewPager;

    /**
     * --------------------------------------------------------------------------------------------
     * LIFE CYCLE METHODS
     * --------------------------------------------------------------------------------------------
     */
    public static MapAnnotationFragment newInstance(LocationRecord location) {
        Bundle args = new Bundle();
        // Kept in the arguments so the record is still there when the fragment is recreated.
        args.putParcelable("location", location);
        MapAnnotationFragment fragment = new MapAnnotationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_map_annotation, container, false);
        location = getArguments().getParcelable("location");
        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        // Without a record no adapter is set and the pager stays empty, so getItem and getCount
        // never run on a null location.
        if (location != null) {
            // Pages are added through the child fragment manager, so this fragment owns them.
            viewPager.setAdapter(new MapPagerAdapter(getChildFragmentManager()));
        }
        return rootView;
    }

    /**
     * --------------------------------------------------------------------------------------------
     * INNER CLASSES
     * --------------------------------------------------------------------------------------------
     */
    class MapPagerAdapter extends FragmentPagerAdapter {

        public MapPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;

            // Page 0 needs the category's check-in, check-out and total time plus the record's own
            // fields. Page 1 needs only the category's report.
            switch (position) {
                case 0:
                    fragment = AttendanceDetailFragment.newInstance(location.userId, location.category.checkInTime,
                    location.category.checkOutTime, location.sourceId, location.address, location.latitude, location.longitude,
                                    location.category.totalTime, location.createDate);
                    break;
                case 1:
                    fragment = StatusFragment.newInstance(location.category.report);
                    break;
                default:
                    // This branch is not reached through the pager, since getCount returns at most
                    // 2.
                    fragment = null;
                    break;
            }
            return fragment;
        }

        // A check-out time of "-" leaves only the first page
        @Override
        public int getCount() {
            // trim() makes " - " count as well. A null category or check-out time throws
            // NullPointerException here.
            return location.category.checkOutTime.trim().equals("-") ? 1 : 2;
        }
    }
}
