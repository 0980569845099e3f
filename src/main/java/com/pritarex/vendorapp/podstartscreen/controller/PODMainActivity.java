/*
 * Drives the start screen: on creation it registers the user's details through PodAddressTask.
 * When that succeeds it requests an OTP through OtpGenerateTask, and it opens
 * PODProductDayActivity once a usable OTP number arrives. Both tasks report back through this
 * activity's callback methods. Each failure shows a single-button dialog whose tag decides the
 * retry: "errorinregistration" restarts from the address request and "errorinotp" repeats only the
 * OTP request.
 */
package com.pritarex.vendorapp.podstartscreen.controller;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.podhomescreen.controller.PODProductDayActivity;
import com.pritarex.vendorapp.podstartscreen.network.OtpGenerateTask;
import com.pritarex.vendorapp.podstartscreen.network.PodAddressTask;
import com.pritarex.vendorapp.registrationscreen.controller.RegistrationActivity;

public class PODMainActivity  extends AppCompatActivity implements SingleButtonAlertDialog.SingleButtonListener, PodAddressTask.Callback,OtpGenerateTask.OtpListener{
    public static final String TAG = PODMainActivity.class.getSimpleName();
    SingleButtonAlertDialog dialog;

    TextView loadingText;
    PodAddressTask addressTask;
    OtpGenerateTask otpTask;

    private void showDialog(String tag, String message, String actionTitle, boolean animate)
    {
        dialog = SingleButtonAlertDialog.newInstance(tag, message, actionTitle, animate);
        dialog.show(getSupportFragmentManager(), TAG);
        dialog.setActionListener(this);
    }

    private void requestOtp() {

        // Cancels an OTP request still in flight so its late response is no longer parsed. A new
        // task is then built because an AsyncTask can be executed only once.
        if (otpTask != null) {
            otpTask.cancel(true);
            otpTask = null;
        }

        otpTask = new OtpGenerateTask(this);
        otpTask.setCallback(this);
        otpTask.requestOtp();

    }
    private void goToProductDay() {

        Intent i = new Intent(this, PODProductDayActivity.class);
        startActivity(i);
        finish();
    }

    @Override
    public void onSingleActionClicked(String tag)
    {
        // "errorinregistration" reruns the whole flow, "errorinotp" reruns only the OTP step, and
        // any other tag sends the user to RegistrationActivity and closes this screen.
        if (tag.equals("errorinregistration")) {
            submitAddress();



        }else if (tag.equals("errorinotp"))
        {
            requestOtp();
        }
        else {
            Intent intent = new Intent(this, RegistrationActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onOtpReceived(String num, String ut) {
        // A null number or the string "0" counts as failure. For example, a response with no
        // matching OTP entry leaves num null and shows the retry dialog.
        otpTask = null;
        if (num != null && !num.equals("0")) {
            PreferenceUtils.saveBoolean(this, "isVerifiedotp", true);
            loadingText.setVisibility(View.GONE);
            AppConstants.logDebug("POD", "Registration Successful");
            goToProductDay();
        } else {
            showDialog("errorinotp", "Connection Error", "Try Again", false);
        }
    }
    @Override
    public void onResult(int status) {
        // Codes come from PodAddressTask: 3 means the details were saved, 1 a network failure and
        // 2 an unparseable response. Other values are ignored.
        if (status == 3) {
            requestOtp();
        } else if(status == 1) {
            showDialog("errorinregistration", "Connection Error", "Try Again", false);
        } else if(status == 2) {
            showDialog("errorinregistration", "Processing Error", "Try Again", false);
        }
    }
    /**
     * OtpGenerateTask reports a network failure here, and the dialog's "errorinregistration" tag
     * makes its button restart from the address request, not only the OTP.
     */
    @Override
    public void onError(int i) {
        showRegistrationError();
    }

    void submitAddress()
    {
        // Shown before the request starts. It is hidden again only in onOtpReceived, on success.
        loadingText.setVisibility(View.VISIBLE);
        addressTask = new PodAddressTask(this);
        addressTask.setCallback(this);
        addressTask.sendRequest();
    }

    void showRegistrationError()
    {
        dialog = SingleButtonAlertDialog.newInstance("errorinregistration", "Error in Regitration \n Please Try again", "OK", true);
        dialog.show(getSupportFragmentManager(), TAG);
        dialog.setActionListener(this);
    }

    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.activity_podmain_screen);

        loadingText=(TextView)findViewById(R.id.pod_loadingtext);
        loadingText.setTypeface(Application.signikaRegular);

        submitAddress();
    }

}
