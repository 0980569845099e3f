/*
 * Runs the get-started screen, whose button registers a shop, then logs the user in, then opens
 * the home screen. onClick shows a progress dialog and starts AddShopTask with saved profile
 * values and fixed defaults. onShopResult closes the dialogs and, on status 3, calls loginUser,
 * whose LoginTask answers in onLoginResult; that opens HomeActivity on status 3. Failures show a
 * SingleButtonAlertDialog whose button press comes back in onSingleActionClicked. The shared field
 * step changes both callbacks: while it is 3 they only record a number in step and show nothing.
 */
package com.pritarex.vendorapp.getstartedscreen.controller;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.pritarex.vendorapp.addshopscreen.request.AddShopTask;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.LoginTask;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;
import com.pritarex.vendorapp.shopscreen.sync.ShopInfo;

import java.util.ArrayList;

public class GetStartedActivity extends AppCompatActivity
                                implements View.OnClickListener, AddShopTask.ShopResultListener,
                                            LoginTask.ResultListener, SingleButtonAlertDialog.SingleButtonListener {
    private ImageView backgroundImage;
    private Button getStartedButton;
    public static final String TAG = GetStartedActivity.class.getSimpleName();
    /**
     * The one message dialog on screen, kept so dismissMessageDialog can close it before another
     * is shown.
     */
    SingleButtonAlertDialog messageDialog;
    /**
     * When 3, both result callbacks only move step to another value between 4 and 10, instead of
     * showing dialogs, logging in or opening home.
     */
    int step;
    /**
     * Set to null once dismissed, so a later tap or result does not dismiss the same dialog again.
     */
    ProgressAlertDialog loadingDialog;
    AddShopTask addShopTask;
    LoginTask loginTask;


    /**
     * The tag comes back in onSingleActionClicked and decides what the button does there.
     */
    private void showMessageDialog(String tag, String message, String btnTxt, boolean cancelable) {
        messageDialog = SingleButtonAlertDialog.newInstance(tag, message, btnTxt, cancelable);
        messageDialog.show(getSupportFragmentManager(), TAG);
        messageDialog.setActionListener(this);
    }

    private void setupViews() {
        setContentView(R.layout.activity_get_started);
        getStartedButton = (Button) findViewById(R.id.btnGetStarted);
        if(getStartedButton!=null) {
            getStartedButton.setTypeface(Application.signikaRegular);
            getStartedButton.setOnClickListener(this);
        }
    }

    /**
     * Nulling the field makes a second call harmless; both result callbacks call this before
     * showing a new dialog.
     */
    private void dismissMessageDialog() {
        if (messageDialog != null) {
            messageDialog.dismiss();
            messageDialog = null;
        }
    }


    /**
     * Reads the saved contact details and asks LoginTask to log in, using "na" for a missing
     * country code or email; the outcome arrives in onLoginResult.
     */
    private void loginUser() {
        // A missing mobileNo gives "0". The stored value is sent as it is, so leading zeros
        // are kept: "09876" is sent as "09876".
        String phoneNumber = PreferenceUtils.getString2(this, "mobileNo", "0");
        String countryCode = PreferenceUtils.getString2(this, "countryCode", "na");
        String emailId = PreferenceUtils.getString2(this, "email", "na");
        Boolean isVerified = PreferenceUtils.getBoolean2(this, "isVerified", false);

        loginTask = new LoginTask(getApplicationContext());
        loginTask.setListener(this);
        loginTask.requestLogin(countryCode, String.valueOf(phoneNumber), emailId);
    }

    /**
     * Status 1 and 2 show connection and processing errors, 3 goes on to login, 404 shows the
     * unauthorized dialog, and any other status only closes the dialogs. Example: status 3 with
     * step 0 calls loginUser, while the same status with step 3 only sets step to 4.
     */
    @Override
    public void onShopResult(int status, int currentStep, ShopInfo shopInfo) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        dismissMessageDialog();
        if (status == 1) {
            if (step == 3) {
                step = 5;
            } else {
                showMessageDialog("addShopError", "Connection Error", "OK", true);
            }
        } else if (status == 2) {
            if (step == 3) {
                step = 7;
            } else {
                showMessageDialog("addShopError", "Processing Error", "OK", true);
            }
        } else if (status == 3) {
            if (step == 3) {
                step = 4;
            } else {
                // Login starts only after the shop is added, and its result arrives in onLoginResult.
                loginUser();
            }
        } else if (status == 404) {
            if (step == 3) {
                step = 6;
            } else {
                dismissMessageDialog();
                showMessageDialog("unauthorized", "Unable to authenticate user!!", "OK", true);
            }
        }
    }


    /**
     * Only the unauthorized tag acts: it marks the user unverified and starts HomeActivity with
     * CLEAR_TOP and an EXIT extra. Other tags, including the Try Again dialogs, only close the
     * dialog.
     */
    @Override
    public void onSingleActionClicked(String tag) {
        dismissMessageDialog();
        if (tag.equals("unauthorized")) {
            PreferenceUtils.saveBoolean(this, "isVerified", false);
            Intent i = new Intent(getApplicationContext(), HomeActivity.class);
            i.setFlags(i.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("EXIT", true);
            startActivity(i);
        }
    }

    /**
     * Status 3 opens home, and 1, 2 and 404 show dialogs. Status 4 shows nothing unless step is 3,
     * in which case it sets step to 10.
     */
    @Override
    public void onLoginResult(int status) { //loginResult
        loginTask = null;
        if (status == 3) {
            if (step == 3) {
                step = 7;
            } else {
                openHome();
            }
        } else {
            if (step == 3) {
                if (status == 1) {
                    step = 9;
                } else if (status == 2) {
                    step = 8;
                } else if (status == 4) {
                    step = 10;
                }
            } else {
                dismissMessageDialog();
                if (status == 1) {
                    showMessageDialog("loginUserError", "Connection Error", "Try Again!!", true);
                } else if (status == 2) {
                    showMessageDialog("loginUserError", "Processing Error", "Try Again!!", true);
                } else if (status == 404) {
                    showMessageDialog("unauthorized", "Unable to authenticate user!!", "OK", true);
                }
            }
        }
    }

    /**
     * NEW_TASK with CLEAR_TASK makes home the root of a fresh task, so back does not return here;
     * finish ends this screen as well.
     */
    void openHome() {
        Intent i = new Intent(this, HomeActivity.class);
        i.setFlags(i.FLAG_ACTIVITY_NEW_TASK | i.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btnGetStarted:
                // A loading dialog left from an earlier tap is closed first, so only one stays on
                // screen.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                ArrayList<Integer> businessList = new ArrayList<Integer>();
                businessList.add(Integer.valueOf(1));
                loadingDialog = ProgressAlertDialog.newInstance("addshop", "Please Wait... adding shop", false);
                loadingDialog.show(getSupportFragmentManager(), "");
                addShopTask = new AddShopTask(getApplicationContext());
                // Name and numbers come from saved preferences, or "Dummy" when absent; the
                // address, hours and remaining arguments are fixed values.
                addShopTask.registerShop(PreferenceUtils.getString2(this, "name", "Dummy"),
                        PreferenceUtils.getString2(this, "mobileNo", "Dummy"),
                        PreferenceUtils.getString2(this, "contactNo", "Dummy"),
                        "India", "Maharashtra", "Mumbai", "000000",
                        "0", "0", "9:00AM - 6:00PM", "Dummy", "Dummy",
                        businessList, 2, true, true);
                addShopTask.setListener(this);
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which setupViews calls next.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        //Hiding The Status Bar
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setupViews();
        backgroundImage = (ImageView) findViewById(R.id.bgImageView);
    }
}
