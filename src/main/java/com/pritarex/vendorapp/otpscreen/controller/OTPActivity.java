/*
 * Drives the one-time-password step of sign-in for the mobile number and country code passed in
 * the launching intent. On creation it asks an OtpTask to send a code; the returned limit and the
 * local time of day are stored. The sign-up button checks that four digits are present and the
 * limit has not run out, then a ValidateOtpTask checks them. A valid code marks the user verified
 * and starts a LoginTask, whose success opens the next screen. otpState follows the activity
 * lifecycle so that callbacks arriving while paused are recorded and replayed from onResume.
 */
package com.pritarex.vendorapp.otpscreen.controller;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.crmleadlistscreen.controller.CRMLeadListActivity;
import com.pritarex.vendorapp.ecc.BuildConfig;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.eccstartscreen.controller.ECCMainActivity;
import com.pritarex.vendorapp.getstartedscreen.controller.GetStartedActivity;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.JioJacDbHelper;
import com.pritarex.vendorapp.global.util.JioSyncScheduler;
import com.pritarex.vendorapp.global.util.LoginTask;
import com.pritarex.vendorapp.global.util.OtpTask;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;
import com.pritarex.vendorapp.mainchatscreen.history.ChatHistoryDatabase;
import com.pritarex.vendorapp.registrationscreen.controller.RegistrationActivity;
import com.pritarex.vendorapp.registrationscreen.network.ValidateOtpTask;

import java.util.Calendar;
import java.util.TimeZone;

public class OTPActivity extends AppCompatActivity implements TextWatcher, View.OnClickListener,
        View.OnKeyListener, LoginTask.ResultListener, OtpTask.OtpListener, SingleButtonAlertDialog.SingleButtonListener, ValidateOtpTask.ValidateOtpListener {

    public static final String TAG = OTPActivity.class.getSimpleName();

    EditText digit1EditText, digit2EditText, digit3EditText, digit4EditText;

    TextView resendTextView;

    /**
     * The OtpTask that sends the code; it is replaced each time registerUser runs.
     */
    OtpTask registerTask;

    private View baseLayout;

    ProgressAlertDialog loadingDialog;

    SingleButtonAlertDialog messageDialog;

    /**
     * otpValidityMinutes and otpSentSeconds are set together in onLimitReceived and compared in
     * verifyEnteredOtp.
     */
    int otpValidityMinutes, otpSentSeconds, otpState; //1 - created, 2 - resumed, 3 - paused, 4 - result arrived while paused, 5 - connection error while paused, 6 - processing error while paused

    String mobileNumber, countryCode;

    Button signUpButton;

    ValidateOtpTask validatorTask;

    /**
     * The LoginTask started by requestOtp after a successful validation; onLoginResult clears it.
     */
    LoginTask otpRequestTask;

    /**
     * Kept so that the ValidateotpError dialog can resend the same code without re-reading the
     * fields.
     */
    int enteredOtp;

    @Override
    public void onClick(View view) {
        // The resend link clears the digits before asking for a new code, so the old code cannot
        // be submitted against the new limit.
        switch (view.getId()) {
            case R.id.detailTitleTextView:
                onBackPressed();
                break;
            case R.id.resendOtpTextView:
                clearOtpFields();
                registerUser();
                break;
            default:
                break;
        }
    }

    /**
     * Picks the next screen: GetStartedActivity until the IsStarted flag is set, otherwise a
     * screen chosen by the build's application id, with HomeActivity for any other id.
     */
    void navigateAfterLogin() {
        Intent intent;
        if(!PreferenceUtils.getBoolean2(this, "IsStarted", false)) {
            intent = new Intent(this, GetStartedActivity.class);
        } else {
            if(BuildConfig.APPLICATION_ID.equals("com.pritarex.vendorapp.fieldforceconnect") || BuildConfig.APPLICATION_ID.equals("com.pritarex.vendorapp.fieldforceconnecttest")) {
                intent = new Intent(this, CRMLeadListActivity.class);
            } else if(BuildConfig.APPLICATION_ID.equals("com.pritarex.vendorapp.eCommerceTest") || BuildConfig.APPLICATION_ID.equals("com.pritarex.vendorapp.ecc")) {
                intent = new Intent(this, ECCMainActivity.class);
            } else {
                intent = new Intent(this, HomeActivity.class);
            }
        }
        // Clearing the task and finishing means Back cannot return to the OTP screen after login.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Called from onResume for the states a paused callback left behind. State 4 asks for a new
     * code through registerUser, while states 5 and 6 show the matching error dialog. Any progress
     * dialog left from before the pause is dismissed first.
     */
    public void retryPendingAction() {
        if(loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        dismissMessageDialog();
        if(otpState == 4) {
            registerUser();
        } else {
            if(otpState == 5) {
                showMessageDialog("countriesError", "Connection Error", "Try Again", true);
            } else if(otpState == 6) {
                showMessageDialog("countriesError", "Processing Error", "Try Again", true);
            }
            messageDialog.setActionListener(this);
            messageDialog.show(getSupportFragmentManager(), TAG);
        }
    }

    @Override
    public void onSingleActionClicked(String tag) {
        dismissMessageDialog();
        if(tag.equals("timeLimitError")){
            // A new code is requested only if no OtpTask exists or the current one has finished,
            // so an expired-code prompt does not start a second request while one is pending.
            if(registerTask != null) {
                if(registerTask.isRequestFinished()) {
                    registerUser();
                }
            } else {
                registerUser();
            }

        } else if(tag.equals("ValidateotpError")) {
            validateOtp(enteredOtp);
        } else if(tag.equals("unauthorized")) {
            // On unauthorized, local chat history and stored users are wiped and two preferences
            // are reset before the registration screen opens.
            ChatHistoryDatabase historyDatabase = new ChatHistoryDatabase(this, "chatdb.db", null, 1);
            historyDatabase.clearHistory();
            historyDatabase.resetDatabase();

            JioJacDbHelper databaseHelper = new JioJacDbHelper(this, "jiojacdb.db", null, 1);
            databaseHelper.clearUsers();

            PreferenceUtils.saveString(this, "jio_user_status", "");
            PreferenceUtils.saveString(this, "call_module_setting_parser_date", "NA");

            Intent intent = new Intent(getApplicationContext(), RegistrationActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * Replaces the messageDialog reference with the new dialog, so dismissMessageDialog closes
     * only the dialog shown last.
     */
    private void showMessageDialog(String tag, String msg, String btnText, boolean isCancellable) {
        messageDialog = SingleButtonAlertDialog.newInstance(tag, msg, btnText, isCancellable);
        messageDialog.show(getSupportFragmentManager(), TAG);
        messageDialog.setActionListener(this);
    }

    private void dismissMessageDialog() {
        if (messageDialog != null) {
            messageDialog.dismiss();
            messageDialog = null;
        }
    }

    @Override
    public void onLoginResult(int result) {

        otpRequestTask = null;
        if(loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        dismissMessageDialog();

        if (result == 3) {
            if (otpState == 3) {
                otpState = 4;
            } else {
                JioSyncScheduler.getInstance(this).syncIfDue();
                navigateAfterLogin();
            }

        } else {
            if (otpState == 3) {
                if (result == 1) {
                    otpState = 5;
                } else if (result == 2 || result == 4 || result == 204) {
                    otpState = 6;
                }
            } else {
                if(result == 1) {
                    showMessageDialog("loginUserError", "Connection Error", "Try Again!!", true);
                } else if(result == 2) {
                    showMessageDialog("loginUserError", "Processing Error", "Try Again!!", true);
                } else if(result == 204) {
                    showMessageDialog("loginUserError", "User Not Registered with us!", "Try Again!!", true);
                } else if(result == 404) {
                    showMessageDialog("unauthorized", "Unable to authenticate user!!", "OK", true);
                }
            }
        }
    }

    /**
     * Applies the style of the shared regular typeface and the primary_light colour across the
     * whole text, for the RESEND OTP link.
     */
    private SpannableString buildBoldText(String text){
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new StyleSpan(Application.robotoRegular.getStyle()),0,spannableString.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.primary_light)), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // set color
        return spannableString;
    }

    /**
     * Sends the login request with country code, mobile number and email read from preferences
     * rather than from the intent extras.
     */
    private void requestOtp() {

        if(loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        loadingDialog = ProgressAlertDialog.newInstance("validatingUser", "Please Wait... Validating user", false);
        loadingDialog.show(getSupportFragmentManager(), "");

        // A missing preference yields "0". The stored value is sent as it is.
        String mobileNo = PreferenceUtils.getString2(this, "mobileNo", "0");
        // A missing email is sent as "na".
        String email = PreferenceUtils.getString2(this, "email", "na");
        Boolean isVerified = PreferenceUtils.getBoolean2(this, "isVerified", false);

        otpRequestTask = new LoginTask(this);
        otpRequestTask.setListener(this);
        otpRequestTask.requestLogin(PreferenceUtils.getString2(this, "countryCode", "na"), mobileNo + "", email);

    }

    @Override
    public void onResult(int result) {
        validatorTask = null;
        if(loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        //update ui.
        if (result == 3) {
            PreferenceUtils.saveBoolean(this, "isVerified", true);
            requestOtp();
        } else {
            dismissMessageDialog();

            if (result == 1) {
                showMessageDialog("ValidateotpError", "Connection Error", "OK", true);
            } else if (result == 2) {
                showMessageDialog("ValidateotpError", "Processing Error", "OK", true);
            } else if (result == 404) {
                showMessageDialog("ValidateotpError", "Unable to authenticate user.", "OK", true);
            } else if (result == 501) {
                AppConstants.showSnackbar(this, baseLayout, "Invalid OTP. Please try again.").show();
            }
        }

    }

    @Override
    public void onLimitReceived(int limit) {
        if(loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (otpState == 3) {
            otpState = 4;
        } else {
            otpValidityMinutes = limit;
            Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
            otpSentSeconds = calendar.get(Calendar.HOUR_OF_DAY) * 3600 + calendar.get(Calendar.MINUTE) * 60 + calendar.get(Calendar.SECOND);
        }
    }

    @Override
    public void onOtpError(int status) {
        if(loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        dismissMessageDialog();
        if (status == 1) {
            if (otpState == 3) {
                otpState = 5;
            } else {
                showMessageDialog("otpError", "Connection Error", "Try Again", true);
            }
        } else if (status == 2) {
            if (otpState == 3) {
                otpState = 6;
            } else {
                showMessageDialog("otpError", "Processing Error", "Try Again", true);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

        if (digit1EditText.isFocusable() && digit1EditText.getText().toString().length() == 1) {
            digit2EditText.requestFocus();
        }
        if (digit2EditText.isFocusable() && digit2EditText.getText().toString().length() == 1) {
            digit3EditText.requestFocus();
        }
        if (digit3EditText.isFocusable() && digit3EditText.getText().toString().length() == 1) {
            digit4EditText.requestFocus();
        }
        if (digit4EditText.isFocusable() && digit4EditText.getText().toString().length() == 1) {
            signUpButton.requestFocus();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        otpState = 1;
        baseLayout = findViewById(R.id.baseLayout);

        mobileNumber = getIntent().getStringExtra("mobileNumber");
        countryCode = getIntent().getStringExtra("countryCode");

        TextView titleTextView = (TextView)findViewById(R.id.titleTextView);
        titleTextView.setTypeface(Application.robotoRegular);
        titleTextView.setText(countryCode + " - " + mobileNumber);

        TextView detailTitleTextView = (TextView)findViewById(R.id.detailTitleTextView);
        detailTitleTextView.setTypeface(Application.robotoRegular);
        detailTitleTextView.setOnClickListener(this);

        TextView subtitleTextView = (TextView)findViewById(R.id.subtitleTextView);
        subtitleTextView.setTypeface(Application.robotoRegular);

        resendTextView = (TextView)findViewById(R.id.resendOtpTextView);
        resendTextView.setTypeface(Application.robotoRegular);
        resendTextView.setOnClickListener(this);
        // The text is cleared first so the append calls build exactly one label from the plain
        // part and the styled part.
        resendTextView.setText("");
        resendTextView.append("Didn't receive OTP? ");
        resendTextView.append(buildBoldText("RESEND OTP"));

        TextView captionTextView = (TextView)findViewById(R.id.captionTextView);
        captionTextView.setTypeface(Application.robotoRegular);

        digit1EditText = (EditText) findViewById(R.id.option1EditTextView);
        digit1EditText.setTypeface(Application.robotoRegular);

        digit2EditText = (EditText) findViewById(R.id.option2EditTextView);
        digit2EditText.setTypeface(Application.robotoRegular);

        digit3EditText = (EditText) findViewById(R.id.option3EditTextView);
        digit3EditText.setTypeface(Application.robotoRegular);

        digit4EditText = (EditText) findViewById(R.id.option4EditTextView);
        digit4EditText.setTypeface(Application.robotoRegular);

        digit1EditText.addTextChangedListener(this);
        digit2EditText.addTextChangedListener(this);
        digit3EditText.addTextChangedListener(this);
        digit4EditText.addTextChangedListener(this);

        digit1EditText.setOnKeyListener(this);
        digit2EditText.setOnKeyListener(this);
        digit3EditText.setOnKeyListener(this);
        digit4EditText.setOnKeyListener(this);

        signUpButton = (Button) findViewById(R.id.signUpButton);
        // The button's background is assumed to be a GradientDrawable; only its fill colour is
        // changed, keeping the shape from the layout.
        GradientDrawable drawable = (GradientDrawable) signUpButton.getBackground();
        drawable.setColor(getResources().getColor(R.color.buttonColor));
        signUpButton.setBackgroundDrawable(drawable);
        signUpButton.setTypeface(Application.robotoRegular);

        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                verifyEnteredOtp();
            }
        });

        registerUser();
    }

    /**
     * Requires exactly one character in each field; otherwise a snackbar is shown and nothing is
     * sent.
     */
    private void verifyEnteredOtp() {
        if (digit1EditText.getText().toString().length() == 1 && digit2EditText.getText().toString().length() == 1 && digit3EditText.getText().toString().length() == 1 && digit4EditText.getText().toString().length() == 1) {
            //otp is entered.
            String str = digit1EditText.getText().toString().trim() + digit2EditText.getText().toString().trim() + digit3EditText.getText().toString().trim() + digit4EditText.getText().toString().trim();
            AppConstants.logDebug(TAG, "OTP entered");
            // The joined digits are parsed as a number, so fields holding 0, 1, 2, 3 give 123,
            // which validateOtp sends as "123".
            enteredOtp = Integer.parseInt(str);

            Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
            int secondsOfDay = calendar.get(Calendar.HOUR_OF_DAY) * 3600 + calendar.get(Calendar.MINUTE) * 60 + calendar.get(Calendar.SECOND);
            AppConstants.logDebug(TAG, "endSeconds " + secondsOfDay);
            AppConstants.logDebug(TAG, "startSeconds " + otpSentSeconds);
            AppConstants.logDebug(TAG, "diff " + (secondsOfDay - otpSentSeconds));

            AppConstants.logDebug(TAG, "generatedTime " + (otpValidityMinutes * 60));

            // Example: sent at 36150 with a 5-minute limit (300 s); submitting at 36449 gives a
            // difference of 299 and is validated, while 36450 shows the expired dialog. If no
            // limit has arrived, otpValidityMinutes is 0 and every attempt is treated as expired.
            if (secondsOfDay - otpSentSeconds < otpValidityMinutes * 60) {
                validateOtp(enteredOtp);
            } else {
                dismissMessageDialog();
                showMessageDialog("timeLimitError", "Your OTP has expired.", "Generate New OTP", true);
            }

        } else {
            dismissMessageDialog();
            AppConstants.showSnackbar(this, baseLayout, "Invalid OTP. Please try again.").show();
        }
    }

    /**
     * Replaces any progress dialog with a non-cancellable one that stays until onResult dismisses
     * it.
     */
    private void validateOtp(int otp) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        loadingDialog = ProgressAlertDialog.newInstance("validatingUser", "Please Wait... Validating user", false);
        loadingDialog.show(getSupportFragmentManager(), "");

        validatorTask = new ValidateOtpTask(getApplicationContext());
        validatorTask.validateOtp("" + otp);
        validatorTask.setListener(this);
    }

    /**
     * Does nothing when the intent carried no mobile number. Otherwise it cancels and replaces any
     * earlier OtpTask, so only the newest request is referenced.
     */
    private void registerUser() {
        if (mobileNumber != null) {
            if(loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            loadingDialog = ProgressAlertDialog.newInstance("registeringUser", "Please Wait... User Registering", false);
            loadingDialog.show(getSupportFragmentManager(), TAG);

            if(registerTask != null) {
                registerTask.cancel(true);
                registerTask = null;
            }
            registerTask = new OtpTask(this);
            registerTask.requestOtp(mobileNumber);
            registerTask.setListener(this);
        }
    }

    /**
     * Focus returns to the first field so typing restarts from digit one.
     */
    private void clearOtpFields() {
        digit1EditText.setText("");
        digit2EditText.setText("");
        digit3EditText.setText("");
        digit4EditText.setText("");
        digit1EditText.requestFocus();
    }

    @Override
    public boolean onKey(View view, int i, KeyEvent event) {

        AppConstants.logDebug(TAG, "onKey called " + i);
        if ((i == KeyEvent.KEYCODE_DEL) && event.getAction() == KeyEvent.ACTION_UP) {
            if (view.getId() == R.id.option2EditTextView) {
                digit1EditText.requestFocus();
            } else if (view.getId() == R.id.option3EditTextView) {
                digit2EditText.requestFocus();
            } else if (view.getId() == R.id.option4EditTextView) {
                digit3EditText.requestFocus();
            }
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        otpState = 3;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The pending state has to be read before it is overwritten with 2 below.
        if(otpState == 4 || otpState == 5 || otpState == 6) {
            retryPendingAction();
        }
        otpState = 2;
    }
}
