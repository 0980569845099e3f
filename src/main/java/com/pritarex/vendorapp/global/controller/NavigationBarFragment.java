/*
 * A reusable top bar: newInstance stores the title and which buttons to show in the arguments, and
 * onCreateView reads them back. onCreateView finds the views, sets fonts, shows or hides the menu,
 * back, filter and cart buttons and the member count, and wires click handling only for the ones
 * shown. onClick passes each click on by view id to the action or title listener. A
 * ViewCreatedListener set before the view is created is told when setup is done, after which the
 * public view fields can be changed by the host.
 */
package com.pritarex.vendorapp.global.controller;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;

public class NavigationBarFragment extends Fragment implements View.OnClickListener {
    /**
     * The public views are null until onCreateView has run.
     */
    public RelativeLayout baseLayout;
    /**
     * These defaults apply when the shorter newInstance is used; a count of -1 means no count is
     * shown.
     */
    private boolean memberCountVisible = false;
    private int memberCount = -1;
    public TextView backButton, filterButton, cartButton, titleView, memberCountView, notificationCountView;
    public TextView cartNotificationView;
    /**
     * ---------------------------------------------------------------------------------
     * INTERFACE
     * ---------------------------------------------------------------------------------
     */
    public interface ViewCreatedListener {
        /**
         * Called at the end of onCreateView, once every view field has been assigned.
         */
        void onViewCreated();
    }

    /**
     * Each method can only fire for a button the arguments turned on, because click handling is
     * attached only to those.
     */
    public interface NavigationActionListener {
        void onMenuClick();

        void onBackClick();

        void onFilterClick();

        void onCartClick();
    }

    /**
     * Fires only when the member count is shown, the only case in which the title gets a click
     * handler.
     */
    public interface TitleClickListener {
        void onTitleClick();
    }

    /**
     * ---------------------------------------------------------------------------------
     * VARIABLE DECLARATIONS
     * ---------------------------------------------------------------------------------
     */
    public TextView menuButton;
    public ImageView cartBackgroundView;
    private ViewCreatedListener viewCreatedListener;
    private NavigationActionListener actionListener;
    private TitleClickListener titleClickListener;

    /**
     * ---------------------------------------------------------------------------------
     * LIFE CYCLE METHODS
     * ---------------------------------------------------------------------------------
     */
    public static NavigationBarFragment newInstance(String title, boolean back, boolean menu, boolean filter, boolean cart) {
        // Stores no member-count keys, so the count stays hidden.
        NavigationBarFragment fragment = new NavigationBarFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putBoolean("isBack", back);
        args.putBoolean("isMenu", menu);
        args.putBoolean("isFilter", filter);
        args.putBoolean("isCart", cart);
        fragment.setArguments(args);
        return fragment;
    }

    public static NavigationBarFragment newInstance(String title, boolean back, boolean menu, boolean filter, boolean cart, boolean isMemberCountVisible, int memberCount) {
        NavigationBarFragment fragment = new NavigationBarFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putBoolean("isBack", back);
        args.putBoolean("isMenu", menu);
        args.putBoolean("isFilter", filter);
        args.putBoolean("isCart", cart);
        args.putBoolean("isMemberCountVisible", isMemberCountVisible);
        // A count of -1 keeps the count hidden even when isMemberCountVisible is true.
        args.putInt("memberCount", memberCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_navigation_bar, container, false);
        menuButton = (TextView) rootView.findViewById(R.id.menuButton);
        backButton = (TextView) rootView.findViewById(R.id.backButton);
        filterButton = (TextView) rootView.findViewById(R.id.filterButton);
        cartButton = (TextView) rootView.findViewById(R.id.cartButton);
        memberCountView = (TextView) rootView.findViewById(R.id.tvMemberCount);
        notificationCountView = (TextView) rootView.findViewById(R.id.tvNotificationCount);
        baseLayout = (RelativeLayout) rootView.findViewById(R.id.navigationBarBaseLayout);
        cartBackgroundView = (ImageView) rootView.findViewById(R.id.cartnotiback);
        titleView = (TextView) rootView.findViewById(R.id.title);
        // The title is read again below with equals, so a null title throws NullPointerException.
        titleView.setText(getArguments().getString("title"));
        titleView.setTypeface(Application.signikaRegular);
        memberCountView.setTypeface(Application.signikaRegular);
        notificationCountView.setTypeface(Application.signikaRegular);
        // containsKey keeps the field defaults when the shorter newInstance was used.
        if (getArguments().containsKey("isMemberCountVisible")) {
            memberCountVisible = getArguments().getBoolean("isMemberCountVisible");
        }

        if (getArguments().containsKey("memberCount")) {
            memberCount = getArguments().getInt("memberCount", -1);
        }
        if (memberCountVisible && memberCount != -1) {
            memberCountView.setVisibility(View.VISIBLE);
            titleView.setOnClickListener(this);
            // Only counts above one use the plural: 3 gives "3 Members", while 1 gives "1 Member"
            // and 0 gives "0 Member".
            if (memberCount > 1) {
                memberCountView.setText(memberCount + " Members");
            } else {
                memberCountView.setText(memberCount + " Member");
            }
        } else {
            titleView.setOnClickListener(null);
            memberCountView.setVisibility(View.GONE);
        }

        // These buttons show icon glyphs from the icon font, not plain text.
        menuButton.setTypeface(Application.icomoonFont);
        backButton.setTypeface(Application.icomoonFont);
        filterButton.setTypeface(Application.icomoonFont);
        cartButton.setTypeface(Application.icomoonFont);
        if (!getArguments().getString("title").equals("Product Reviews") && getArguments().getString("title").equals("Add Shop")) {
        }
        cartNotificationView = (TextView) rootView.findViewById(R.id.cartNotification);
        cartNotificationView.setTypeface(Application.signikaRegular);
        new VendorDatabaseHelper(getActivity(), "vendorappdb.db", null, 1);
        final Boolean cartVisible = getArguments().getBoolean("isCart");
        if (getArguments().getBoolean("isMenu")) {
            menuButton.setVisibility(View.VISIBLE);
            menuButton.setOnClickListener(this);
        } else {
            menuButton.setVisibility(View.GONE);
        }
        if (getArguments().getBoolean("isBack")) {
            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(this);
        } else {
            backButton.setVisibility(View.GONE);
        }
        if (getArguments().getBoolean("isFilter")) {
            filterButton.setVisibility(View.VISIBLE);
            filterButton.setOnClickListener(this);
        } else {
            filterButton.setVisibility(View.GONE);
        }
        if (cartVisible) {
            cartButton.setVisibility(View.VISIBLE);
            cartButton.setOnClickListener(this);
        } else {
            // Hiding the cart also hides its notification count and its background image.
            cartButton.setVisibility(View.GONE);
            cartNotificationView.setVisibility(View.GONE);
            cartBackgroundView.setVisibility(View.GONE);
        }
        // The listener must be set before the view is created, for example right after
        // newInstance; a listener set later is not called.
        if (viewCreatedListener != null) {
            viewCreatedListener.onViewCreated();
        }
        return rootView;
    }

    public void setViewCreatedListener(ViewCreatedListener listener) {
        this.viewCreatedListener = listener;
    }

    public void setTitleClickListener(TitleClickListener listener) {
        this.titleClickListener = listener;
    }

    public void setActionListener(NavigationActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * --------------------------------------------------------------------------------------
     * CALLBACK METHODS
     * --------------------------------------------------------------------------------------
     */
    @Override
    public void onClick(View view) {
        // Passes on clicks by view id; with no listener set, the click is ignored.
        if (view.getId() == R.id.menuButton) {
            if (actionListener != null) {
                actionListener.onMenuClick();
            }
        } else if (view.getId() == R.id.backButton) {
            if (actionListener != null) {
                actionListener.onBackClick();
            }
        } else if (view.getId() == R.id.filterButton) {
            if (actionListener != null) {
                actionListener.onFilterClick();
            }
        } else if (view.getId() == R.id.cartButton) {
            if (actionListener != null) {
                actionListener.onCartClick();
            }
        } else if (view.getId() == R.id.title) {
            if (titleClickListener != null) {
                titleClickListener.onTitleClick();
            }
        }
    }

    /**
     * Only calls the superclass; no extra work on resume or pause.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
