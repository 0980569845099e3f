/*
 * Hosts the two-tab calculator screen inside ECCMainActivity and shows it only after a one-time
 * check. When the view is created it adds a navigation-bar child fragment, then reads the stored
 * "isVerifiedotp" flag. If the flag is set, the tabs are built at once. Otherwise the loading text
 * is shown and a RegisterTask runs; a register result of 3 starts an OtpTask, and a nonzero OTP
 * result saves the flag and builds the tabs. Any other register result, or an OTP failure, shows
 * an error dialog whose button opens RegistrationActivity and finishes the host activity.
 */
package com.pritarex.vendorapp.eccstartscreen.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.eccstartscreen.data.OtpTask;
import com.pritarex.vendorapp.eccstartscreen.data.RegisterTask;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.homescreen.controller.HomeFragment;
import com.pritarex.vendorapp.notificationpanelscreen.controller.NotificationPanelActivity;
import com.pritarex.vendorapp.registrationscreen.controller.RegistrationActivity;

public class EccStartFragment extends Fragment implements OtpTask.OtpCallback,
        RegisterTask.RegisterCallback, NavigationBarFragment.NavigationActionListener, SingleButtonAlertDialog.SingleButtonListener {

    public static final String TAG = EccStartFragment.class.getSimpleName();
    NavigationBarFragment headerFragment;
    TabLayout tabLayout;
    Context appContext;
    ViewPager viewPager;
    /**
     * Despite its name, this holds the RegisterTask started by requestOtp.
     */
    RegisterTask otpTask;
    private TextView loadingText;
    /**
     * Despite its name, this holds the OtpTask started by startRegistration; it is set to null
     * when that task reports a result.
     */
    OtpTask registrationTask;
    SingleButtonAlertDialog alertDialog;
    private HomeFragment.HomeRefreshListener homeListener;
    /**
     * Set in onAttach, which runs before onCreateView, so it is ready when onCreateView uses it as
     * the context for preferences and tasks.
     */
    private ECCMainActivity eccActivity;

    private void setupHeader() {
        headerFragment = NavigationBarFragment.newInstance("eCommerce Calculator", true, true, false, false);
        headerFragment.setActionListener(this);
        // The header's backButton and menuButton are only usable once its view exists, so styling
        // waits for this callback.
        headerFragment.setViewCreatedListener(new NavigationBarFragment.ViewCreatedListener() {

            @Override
            public void onViewCreated() {
                headerFragment.backButton.setText(getResources().getString(R.string.fa_dealer_list));
                headerFragment.backButton.setTextSize(16);
                headerFragment.backButton.setPadding(15, 5, 15, 5);
                // The typeface is set before the text, so the notification_globe_icon string is
                // drawn in Application.smartMessageFont.
                headerFragment.menuButton.setTypeface(Application.smartMessageFont);
                // The single-argument setTextSize call above is also in sp.
                headerFragment.menuButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
                headerFragment.menuButton.setText(getResources().getString(R.string.notification_globe_icon));
            }
        });
        // Using the child manager ties the header's lifecycle to this fragment; the commit runs
        // later, which is why styling happens in the callback above.
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.navigationBar, headerFragment);
        fragmentTransaction.commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_eccmain, container, false);
        loadingText = (TextView) view.findViewById(R.id.textViewLoading);
        loadingText.setTypeface(Application.signikaRegular);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        setupHeader();
        // The default of false sends a first run, or cleared preferences, through the OTP flow.
        if (!PreferenceUtils.getBoolean2(eccActivity, "isVerifiedotp", false)) {
            requestOtp();
        } else {
            setupTabs();
            AppConstants.logDebug("ECC","Already Logged in");
        }
        return view;
    }

    void requestOtp() {
        loadingText.setVisibility(View.VISIBLE);
        otpTask = new RegisterTask(eccActivity);
        otpTask.setCallback(this);
        otpTask.register();
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The cast throws if the host is not ECCMainActivity, so this fragment works only inside
        // that activity.
        eccActivity = (ECCMainActivity) activity;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    public void setHomeListener(HomeFragment.HomeRefreshListener homeListener) {
        this.homeListener = homeListener;
    }

    @Override
    public void onSingleActionClicked(String dialogTitle) {
        // Ignores dialogTitle, so any dialog raised here, which in this class is only the
        // registration error, leads to RegistrationActivity and closes the host.
        Intent registerIntent = new Intent(eccActivity, RegistrationActivity.class);
        startActivity(registerIntent);
        getActivity().finish();
    }

    /**
     * Called from onCreateView when already verified, or from onOtpReceived after success; any
     * exception finishes the host activity.
     */
    void setupTabs() {

        try {

            appContext = eccActivity.getApplicationContext();
            tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.indicator_color));
            tabLayout.setTabTextColors(getResources().getColor(R.color.textcolorcalc),
                    getResources().getColor(R.color.black));
            // The adapter must be on the pager before setupWithViewPager so the TabLayout creates
            // one tab per page. setupTabTitles then names tabs 0 and 1, because the adapter
            // supplies no page titles.
            setupPager(viewPager);
            tabLayout.setupWithViewPager(viewPager);
            setupTabTitles();
        } catch (Exception ex) {
            ex.printStackTrace();
            getActivity().finish();
        }

    }

    @Override
    public void onRegisterResult(int result) {
        // Only 3 continues to the OTP request; 1, 2, 4 and every other value end in the same error
        // dialog.
        if (result == 3) {
            startRegistration();
        } else if (result == 4) {
            showRegistrationError();
        } else if (result == 1) {
            showRegistrationError();
        } else if (result == 2) {
            showRegistrationError();
        } else {
            showRegistrationError();
        }

    }

    void startRegistration() {
        // Drops any earlier OtpTask before a new one starts, so only one request is tracked.
        if (registrationTask != null) {
            registrationTask.cancel(true);
            registrationTask = null;
        }
        registrationTask = new OtpTask(eccActivity);
        registrationTask.setCallback(this);
        // Mobile number and email come from preferences, with "na" sent when either is missing.
        registrationTask.requestOtp(PreferenceUtils.getString2(eccActivity, "mobileNo", "na"),
                PreferenceUtils.getString2(eccActivity, "email", "na"));
    }

    void showRegistrationError() {
        alertDialog = SingleButtonAlertDialog.newInstance("errorinregistration", "Error in Regitration \n Please Try again", "OK", true);
        // Shown on the activity's fragment manager, and the listener is attached after show.
        alertDialog.show(eccActivity.getSupportFragmentManager(), TAG);
        alertDialog.setActionListener(this);
    }

    @Override
    public void onOtpReceived(int result) {

        registrationTask = null;
        // A result of 0 leaves the loading text visible and shows no dialog. A nonzero result
        // saves the flag, so later openings go straight to setupTabs.
        if (result != 0) {
            PreferenceUtils.saveBoolean(eccActivity, "isVerifiedotp", true);
            loadingText.setVisibility(View.GONE);
            AppConstants.logDebug("ECC", "REgistration Successful");
            setupTabs();
        }


    }

    @Override
    public void onOtpFailed(int result) {
        showRegistrationError();
    }

    void setupTabTitles() {

        try {
            // getTabAt returns null if the tabs were not created, and the resulting exception is
            // caught and finishes the activity.
            tabLayout.getTabAt(0).setText("AFN Calculator");
            tabLayout.getTabAt(1).setText("MFN Calculator");
        } catch (Exception ex) {
            ex.printStackTrace();
            getActivity().finish();
        }

    }

    @Override
    public void onBackClick() {

        // Refresh happens only if a listener was given through setHomeListener; otherwise the back
        // action does nothing here.
        if (homeListener != null) {
            homeListener.refresh();
        }
    }

    @Override
    public void onMenuClick() {

        Intent homeIntent = new Intent(eccActivity, NotificationPanelActivity.class);
        startActivity(homeIntent);
    }

    @Override
    public void onFilterClick() {

    }

    @Override
    public void onCartClick() {

    }

    private void setupPager(ViewPager viewPager) {
        FragmentPagerAdapter adapter = new EccPagerAdapter(getChildFragmentManager());

        viewPager.setAdapter(adapter);
    }

    /**
     * Page 0 is the AFN calculator and page 1 the MFN calculator. pageCount of 2 matches the
     * switch, so the null default is never reached through getCount.
     */
    class EccPagerAdapter extends FragmentPagerAdapter {

        int pageCount = 2;


        public EccPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            Fragment retFragment = null;
            switch (position) {

                case 0:
                    retFragment = new AfnCalculatorFragment();
                    break;
                case 1:
                    retFragment = new MfnCalculatorFragment();
                    break;
                default:
                    break;
            }

            return retFragment;

        }

        @Override
        public int getCount() {
            return pageCount;
        }
    }
}
