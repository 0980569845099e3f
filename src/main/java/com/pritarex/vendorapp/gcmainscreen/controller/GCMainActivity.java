/*
 * Entry screen that makes sure device location is on, fetches the signed-in user's settings, then
 * moves to the next screen. On each plain resume, checkLocationPermission either shows a YES/NO
 * dialog that leads to the system location settings, or waits 500 ms and calls loadUserSettings.
 * UserSettingTask writes the fetched values into preferences, and onSettingsLoaded then uses the
 * CheckInTime and admin preferences to pick the next activity. The state field is shared with the
 * lifecycle callbacks: a result that arrives while paused is held and handled in onResume. Errors
 * appear in single-button dialogs, and onSingleActionClicked compares their title strings to
 * decide what happens on click.
 */
package com.pritarex.vendorapp.gcmainscreen.controller;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.pritarex.vendorapp.api.model.LocationHelper;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.gccheckedinscreen.controller.GCCheckedInActivity;
import com.pritarex.vendorapp.gchomescreen.controller.GCHomeActivity;
import com.pritarex.vendorapp.gcmainscreen.usersettings.UserSettingTask;
import com.pritarex.vendorapp.gcuserreportscreen.controller.GCUserReportActivity;
import com.pritarex.vendorapp.gcusersettingscreen.data.SettingItem;
import com.pritarex.vendorapp.gcusersettingscreen.data.UserSettings;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.DualButtonAlertDialog;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class GCMainActivity extends AppCompatActivity implements UserSettingTask.ResultListener, DualButtonAlertDialog.ButtonClickListener, SingleButtonAlertDialog.SingleButtonListener {

    public static final String TAG = GCMainActivity.class.getSimpleName();
    /**
     * Holds the task for the current fetch; onSettingsLoaded drops it once a result arrives.
     */
    UserSettingTask settingsTask;
    ProgressAlertDialog loadingDialog;
    /**
     * Result dialog. The title strings passed to showProgressDialog are the same strings
     * onSingleActionClicked compares, so an empty title matches no branch and its OK button only
     * closes the dialog.
     */
    SingleButtonAlertDialog progressDialog;
    DualButtonAlertDialog permissionDialog;
    /**
     * The state is 1 after onCreate, 2 once resumed and 3 while paused. A result arriving while
     * paused is parked as 4 (success), 5 (connection error), 6 (other failures) or 7
     * (unauthorized). retryPendingLoad handles it on the next resume.
     */
    int state;
    /**
     * Set by onActivityResult so the onResume that follows does not run a second location check;
     * every resume clears it.
     */
    private boolean locationCheckedOnReturn;

    private void showProgressDialog(String title, String msg, String buttonText, boolean isError) {
        progressDialog = SingleButtonAlertDialog.newInstance(title, msg, buttonText, isError);
        progressDialog.show(getSupportFragmentManager(), TAG);
        progressDialog.setActionListener(this);
    }

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * finish() removes this screen, so Back from the next screen does not return here.
     */
    private void openCheckedInScreen() {
        AppConstants.logDebug("NEW ACTIVITY", "open GCCheckedInActivity");
        Intent startIntent = new Intent(this, GCCheckedInActivity.class);
        startActivity(startIntent);
        finish();
    }

    /**
     * Users with neither IsAdmin nor IsSuperAdmin go to the report screen for their own userID (-1
     * if none is stored). Admins and super admins go to GCHomeActivity with comingFrom 300.
     * UserSettingTask writes these flags in its preference branch, which is the branch
     * loadUserSettings asks for.
     */
    private void openHomeScreen() {
        if (!PreferenceUtils.getBoolean2(this, "IsAdmin", false) && !PreferenceUtils.getBoolean2(this, "IsSuperAdmin", false)) {
            AppConstants.logDebug("NEW ACTIVITY", "open GCUserReportActivity");
            Intent startIntent = new Intent(this, GCUserReportActivity.class);
            startIntent.putExtra("userID", PreferenceUtils.getInt2(this, "userID", -1));
            startActivity(startIntent);
            finish();
        } else {
            Intent intent = new Intent(this, GCHomeActivity.class);
            intent.putExtra("comingFrom", 300);
            startActivity(intent);
            finish();
        }
    }

    /**
     * A check-in dated today leads to openHomeScreen. Any other day, "-", or an empty value leads
     * to the checked-in screen.
     */
    private void routeByCheckInDate() {
        String checkInTime = PreferenceUtils.getString2(this, "CheckInTime", "");
        AppConstants.logDebug(TAG, "CheckInTime " + checkInTime);
        if (!checkInTime.equals("-") && !checkInTime.equals("")) {
            try {
                // Both dates are formatted with this same pattern, so only the calendar day is
                // compared, in the device's default time zone. DateFormat.parse(String) ignores
                // text after the date, so a stored value with a trailing time part still compares
                // by its date alone.
                SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
                Date parsedDate = format.parse(checkInTime);
                Date currentDate = new Date();
                String strtodayDate = format.format(currentDate);
                String newCheckedDate = format.format(parsedDate);
                AppConstants.logDebug(TAG, "strtodayDate " + strtodayDate);
                AppConstants.logDebug(TAG, "newCheckedDate " + newCheckedDate);
                if (strtodayDate.equals(newCheckedDate)) {
                    openHomeScreen();
                } else {
                    openCheckedInScreen();
                }
            } catch (ParseException e) {
                // On a parse failure the check-in screen is opened, as for a missing value.
                e.printStackTrace();
                openCheckedInScreen();
            }
        } else {
            openCheckedInScreen();
        }
    }

    private void scheduleSettingsLoad() {
        // The timer thread runs the task once after 500 ms, and cancel() then ends that thread.
        // runOnUiThread is needed because the task runs on the timer's own thread, while
        // loadUserSettings shows a dialog, which Android allows only on the UI thread.
        final Timer checkInTimer = new Timer();
        checkInTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                checkInTimer.cancel();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadUserSettings();
                    }
                });
            }
        }, 500);
    }

    /**
     * This runs on every plain resume and on every return from the location settings. Any earlier
     * dialog is dismissed first, so repeated checks never stack dialogs.
     */
    private void checkLocationPermission() {
        if (!LocationHelper.getInstance().isLocationEnabled()) {
            if (permissionDialog != null) {
                permissionDialog.dismiss();
                permissionDialog = null;
            }
            permissionDialog = DualButtonAlertDialog.newInstance("chooseOption", "We need your device location to perform various app features. Device location won't be shared with any one. If you deny the permission you won't be allowed to go further. Do you wish to give the needed permission.", "YES", "NO");
            permissionDialog.setActionListener(this);
            permissionDialog.show(getSupportFragmentManager(), TAG);
        } else {
            scheduleSettingsLoad();
        }
    }

    /**
     * The task gets false, which sends the parsed values into preferences, where
     * routeByCheckInDate and openHomeScreen read them. A missing userID is sent as 0.
     */
    private void loadUserSettings() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        loadingDialog = ProgressAlertDialog.newInstance("userSetting", "", false);
        loadingDialog.show(getSupportFragmentManager(), "");
        settingsTask = new UserSettingTask(this);
        int userID = PreferenceUtils.getInt2(this, "userID", 0);
        settingsTask.fetchSettings(userID, false);
        settingsTask.setListener(this);
    }

    @Override
    public void onSettingsLoaded(Integer status, ArrayList<SettingItem> options, UserSettings settingModel) {
        settingsTask = null;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        dismissProgressDialog();
        // Only state 3 (paused) parks a result. In state 1 or 2 it is acted on at once.
        if (status == 3) {
            if (state == 3) {
                state = 4;
            } else {
                routeByCheckInDate();
            }
        } else if (status == 404) {
            // While paused, unauthorized is parked as 7, so after resume the unauthorized dialog
            // shows.
            if (state == 3) {
                state = 7;
            } else {
                showProgressDialog("unauthorized", "Unable to authenticate user!!", "OK", true);
            }
        } else if (status == 2) {
            if (state == 3) {
                state = 6;
            } else {
                showProgressDialog("", "Processing Error", "OK", true);
            }
        } else if (status == 1) {
            if (state == 3) {
                state = 5;
            } else {
                showProgressDialog("", "Connection Error", "OK", true);
            }
        }
    }

    @Override
    public void onSingleActionClicked(String tagString) {
        dismissProgressDialog();
        if (tagString.equals("unauthorized")) {
            AppConstants.logDebug(TAG, "unauthorized");
            // Clears the verified flag and returns to HomeActivity. CLEAR_TOP together with the
            // EXIT extra asks that screen to end the app's stack.
            PreferenceUtils.saveBoolean(GCMainActivity.this, "isVerified", false);
            Intent startIntent = new Intent(getApplicationContext(), HomeActivity.class);
            startIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startIntent.putExtra("EXIT", true);
            startActivity(startIntent);
            finish();
        } else if (tagString.equalsIgnoreCase("mockLocation")) {
            startActivity(new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
        } else if (tagString.equalsIgnoreCase("mockLocationApps")) {
            finish();
        } else if (tagString.equals("countriesError")) {
            // "countriesError" is the title retryPendingLoad uses, so its Try Again button starts
            // a fresh fetch.
            loadUserSettings();
        }
    }

    @Override
    public void onFirstActionClicked(String tagString) {
        if (permissionDialog != null) {
            permissionDialog.dismiss();
            permissionDialog = null;
        }
        if (tagString.equals("chooseOption")) {
            Intent gpsOptionsIntent = new Intent(
                    android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivityForResult(gpsOptionsIntent, 101);
        }
    }

    @Override
    public void onSecondActionClicked(String tagString) {
        if (permissionDialog != null) {
            permissionDialog.dismiss();
            permissionDialog = null;
        }
        finish();
    }

    /**
     * A parked success (4) starts a new fetch instead of routing on the stored result. Parked
     * errors get a "countriesError" dialog with Try Again, unlike errors shown straight away,
     * whose OK does nothing more. The method does not reset state; onResume sets it to 2
     * afterwards.
     */
    public void retryPendingLoad() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        dismissProgressDialog();
        if (state == 4) {
            loadUserSettings();
        } else if (state == 5) {
            showProgressDialog("countriesError", "Connection Error", "Try Again", true);
        } else if (state == 6) {
            showProgressDialog("countriesError", "Processing Error", "Try Again", true);
        } else if (state == 7) {
            showProgressDialog("unauthorized", "Unable to authenticate user!!", "OK", true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not read. The repeated check itself reads whether location is now enabled.
        if (requestCode == 101) {
            checkLocationPermission();
            // Android calls onActivityResult before onResume, so this flag is set in time for that
            // resume to skip its own check.
            locationCheckedOnReturn = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gcmain);
        // State 1 means the screen has been created but not yet resumed or paused.
        state = 1;
        TextView headerTextView = (TextView) findViewById(R.id.titleTextView);
        headerTextView.setTypeface(Application.robotoLight);
        TextView detailTextView = (TextView) findViewById(R.id.detailTitleTextView);
        detailTextView.setTypeface(Application.robotoLight);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While state is 3, onSettingsLoaded holds results instead of opening dialogs or
        // activities.
        state = 3;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // state is checked before it is overwritten with 2 below, so a result parked during the
        // pause is acted on once. Otherwise checkLocationPermission runs, unless onActivityResult
        // already ran it.
        if (state == 4 || state == 5 || state == 6 || state == 7) {
            retryPendingLoad();
        } else if (!locationCheckedOnReturn) {
            checkLocationPermission();
        }
        locationCheckedOnReturn = false;
        state = 2;
    }
}
