/*
 * Screen for entering an admin's name, mobile number and email, optionally prefilled from an
 * "editAdmin" extra, and saving it through AddAdminTask. The add button runs validateForm, which
 * either shows an error dialog or marks a submit as pending and calls submitForm, possibly after a
 * phone-state permission request. The task's result comes back in onAddAdminResult, and on success
 * the activity finishes with the saved admin under the "AddAdmin" extra. screenState tracks the
 * lifecycle so that a result arriving while paused is stored and replayed by handleResumeState
 * when onResume runs.
 */
package com.pritarex.vendorapp.gcaddadminscreen.controller;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pritarex.vendorapp.api.model.LocationHelper;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.gcadminnotifylistscreen.request.AdminUser;
import com.pritarex.vendorapp.gcaddadminscreen.task.AddAdminTask;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;

public class GCAddAdminActivity extends AppCompatActivity implements LocationHelper.ContactsListener, AddAdminTask.AddAdminCallback, NavigationBarFragment.NavigationActionListener, SingleButtonAlertDialog.SingleButtonListener {

    public static final String TAG = GCAddAdminActivity.class.getSimpleName();
    public static boolean active = false;

    View baseLayout;
    EditText nameInput, emailInput, mobileInput;
    Button addButton;
    AdminUser editAdmin;
    SingleButtonAlertDialog alertDialog;
    ProgressAlertDialog progressDialog;
    /**
     * Sent as IsExternal; stays 1 unless an edited admin supplies its own value.
     */
    int userType = 1;
    // 1 created, 2 resumed, 3 paused, 4 added while paused,
    // 5 connection error while paused, 6 processing error while paused, 7 unauthorized while paused
    int screenState;
    AddAdminTask addAdminTask;
    private NavigationBarFragment navigationFragment;
    /**
     * Set only when validation passes; submitForm does nothing while it is false, so a retry after
     * an error dialog resends the form as it stands at that moment.
     */
    private boolean submitPending;
    /**
     * Holds the admin from a success reply that arrived while paused (state 4), until onResume
     * hands it back to the caller.
     */
    private AdminUser savedAdmin;
    LocationHelper userApi;

    /**
     * Shows a single-button dialog whose tag comes back to onSingleActionClicked, where only
     * "addAdminError" triggers a resubmit.
     */
    private void showDialog(String tag, String message, String buttonText, boolean cancelable) {
        alertDialog = SingleButtonAlertDialog.newInstance(tag, message, buttonText, cancelable);
        alertDialog.show(getSupportFragmentManager(), TAG);
        alertDialog.setActionListener(this);
    }

    private void dismissDialog() {
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    /**
     * Called from onResume for states 4 to 7: clears any leftover progress or alert dialog, then
     * either finishes with the stored admin or shows the error that arrived while paused. The
     * connection and processing errors here use the "addAdminError" tag with a "Try Again" button,
     * so unlike the dialogs shown while resumed they resubmit the form; the unauthorized dialog
     * only closes.
     */
    private void handleResumeState() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        dismissDialog();

        if (screenState == 4) {

            // The admin from the server reply, kept while paused.
            AdminUser newAdmin = savedAdmin;

            Intent intent = new Intent();
            intent.putExtra("AddAdmin", newAdmin);
            setResult(RESULT_OK, intent);
            finish();
        } else if (screenState == 5) {
            showDialog("addAdminError", "Connection Error", "Try Again", true);
        } else if (screenState == 6) {
            showDialog("addAdminError", "Processing Error", "Try Again", true);
        } else if (screenState == 7) {
            showDialog("unauthorized","Unable to authenticate user!!","OK",true);
        }
    }

    private void setupNavigationBar() {
        navigationFragment = NavigationBarFragment.newInstance("Add Admin", true, false, false, false);
        navigationFragment.setViewCreatedListener(new NavigationBarFragment.ViewCreatedListener() {
            @Override
            public void onViewCreated() {
                // set up the theme
                navigationFragment.backButton.setTextColor(Color.BLACK);
                navigationFragment.titleView.setTextColor(Color.BLACK);
                navigationFragment.baseLayout.setBackgroundColor(getResources().getColor(R.color.appBGColor));
            }
        });
        navigationFragment.setActionListener(this);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.navigationBar, navigationFragment);
        ft.commit();
    }

    /**
     * Checks fields in order and reports only the first failure: name, then mobile presence, then
     * mobile length, then email presence and format, all on trimmed text.
     */
    private void validateForm() {
        String message = "";
        Boolean error = false;

        if (nameInput.getText().toString().trim().equals("")) {
            error = true;
            message = "First name cannot be blank!";
        } else if (mobileInput.getText().toString().trim().equals("")) {
            error = true;
            message = "Mobile Number cannot be blank!!";
        } else if (mobileInput.getText().toString().trim().length() < 10 || mobileInput.getText().toString().trim().length() > 10) {
            error = true;
            message = "Mobile Number invalid.";
        } else if (emailInput.getText().toString().trim().equals("")) {
            error = true;
            message = "Email id cannot be blank!";
        } else if (!Patterns.EMAIL_ADDRESS.matcher(emailInput.getText().toString().trim()).matches()) {
            error = true;
            message = "Invalid email id";
        }

        if (error) {
            submitPending = false;
            showDialog("validationError",message,"OK",true);
        } else {
            submitPending = true;
            // From API 23 on, READ_PHONE_STATE is granted at runtime; without it the request goes
            // to userApi with this activity as listener, and submitForm is not called from here.
            if (Build.VERSION.SDK_INT >= 23) {
                if (android.support.v4.app.ActivityCompat.checkSelfPermission((android.content.Context) this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    userApi.requestPermission(false, this, baseLayout, this);
                } else {
                    submitForm();
                }
            }
            else {
                submitForm();
            }
        }
    }

    /**
     * Replaces any open progress dialog with a non-cancelable one and starts a new AddAdminTask
     * with the trimmed field values and userType.
     */
    private void submitForm() {

        if (submitPending) {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            progressDialog = ProgressAlertDialog.newInstance("addAdminOrUpdate", "Please Wait... User Registering", false);
            progressDialog.show(getSupportFragmentManager(), TAG);

            addAdminTask = new AddAdminTask(this);
            addAdminTask.submitAdmin(nameInput.getText().toString().trim(), mobileInput.getText().toString().trim(), emailInput.getText().toString().trim(), userType);
            addAdminTask.setCallback(this);
        }
    }

    @Override
    public void onAddAdminResult(Integer result, AdminUser admin) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        if (result.intValue() == 3) {

            if (screenState == 3) {
                screenState = 4;
                savedAdmin = admin;

            } else {
                Intent intent = new Intent();
                intent.putExtra("AddAdmin", admin);
                setResult(RESULT_OK, intent);
                finish();
            }
        } else if (result.intValue() == 404) {
            if (screenState == 3) {
                screenState = 7;
            } else {
                showDialog("unauthorized","Unable to authenticate user!!","OK",true);
            }
        } else if (result.intValue() == 2) {
            if (screenState == 3) {
                screenState = 6;
            } else {
                // An empty tag means pressing OK only closes the dialog, with no resubmit.
                showDialog("","Processing Error","OK",true);
            }
        } else if (result.intValue() == 1) {
            if (screenState == 3) {
                screenState = 5;
            } else {
                showDialog("","Connection Error","OK",true);
            }
        }
    }

    @Override
    public void onSingleActionClicked(String tag) {
        dismissDialog();
        if (tag.equals("addAdminError")) {
            submitForm();
        }
    }

    @Override
    public void onMenuClick() {

    }

    @Override
    public void onCartClick() {

    }

    @Override
    public void onFilterClick() {

    }

    @Override
    public void onBackClick() {
        // Returns RESULT_CANCELED with an empty intent so the caller can tell a cancel from a
        // save.
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    /**
     * Opens this app's system details page so the user can grant the permission by hand; request
     * code 200 marks the return.
     */
    @Override
    public void openAppSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 200);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gcadd_admin);

        baseLayout = findViewById(R.id.baseLayout);
        screenState = 1;

        nameInput = (EditText) findViewById(R.id.nameEditTextView);
        nameInput.setTypeface(Application.robotoRegular);

        emailInput = (EditText) findViewById(R.id.emailEditTextView);
        emailInput.setTypeface(Application.robotoRegular);

        mobileInput = (EditText) findViewById(R.id.mobileEditTextView);
        mobileInput.setTypeface(Application.robotoRegular);

        addButton = (Button) findViewById(R.id.addAdminButton);
        addButton.setTypeface(Application.robotoRegular);

        // Any extras at all are taken as an edit; the fields and userType are then filled from the
        // "editAdmin" parcelable.
        if (getIntent().getExtras() != null) {
            editAdmin =  getIntent().getParcelableExtra("editAdmin");

            nameInput.setText(editAdmin.name);
            emailInput.setText(editAdmin.email);
            mobileInput.setText(editAdmin.mobileNo);
            userType = editAdmin.isExternal;
        }

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateForm();
            }
        });
        setupNavigationBar();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // State 3 makes onAddAdminResult defer its outcome instead of touching the UI.
        screenState = 3;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only states 4 to 7 carry a deferred result; other states just move to 2.
        if (screenState == 4 || screenState == 5 ||
                screenState == 6 || screenState == 7) {
            handleResumeState();
        }
        screenState = 2;
    }
}
