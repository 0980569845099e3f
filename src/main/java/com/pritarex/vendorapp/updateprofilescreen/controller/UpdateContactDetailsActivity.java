/*
 * Lets the user edit email, contact number, street address, country, state, city and zip code,
 * prefilled from PreferenceUtils values, and submits them through UpdateUserTask. The country,
 * state and city fields do not take typed input; they open picker fragments in the filterBar
 * container. Each pick writes its id and name back to preferences. A state pick needs a chosen
 * country id, and a city pick needs a chosen state id. Submit validates the form in a fixed order,
 * shows a progress dialog and starts a new task whose onResult reports a status code. A result
 * that arrives while the activity is paused is stored in screenState and shown as a dialog on the
 * next onResume.
 */
package com.pritarex.vendorapp.updateprofilescreen.controller;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.CityListFragment;
import com.pritarex.vendorapp.global.controller.CountryCodeFragment;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.controller.StateListFragment;
import com.pritarex.vendorapp.global.util.CityItem;
import com.pritarex.vendorapp.global.util.Country;
import com.pritarex.vendorapp.global.util.State;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;
import com.pritarex.vendorapp.updateprofilescreen.network.UpdateUserTask;

/**
 * Acts as its own listener for the submit button, the navigation bar, the message dialog's single
 * button and the update task's result.
 */
public class UpdateContactDetailsActivity extends AppCompatActivity implements View.OnClickListener,
        NavigationBarFragment.NavigationActionListener,
        SingleButtonAlertDialog.SingleButtonListener, UpdateUserTask.ResultListener{

    /**
     * Used as the fragment manager tag for both the message and progress dialogs.
     */
    public static final String TAG = UpdateContactDetailsActivity.class.getSimpleName();

    // 1 = created, 2 = resumed, 3 = paused; 4..9 = result received while paused, shown on resume
    int screenState;
    EditText emailEditText;
    EditText contactNumberEditText;
    EditText addressEditText;
    EditText countryEditText,stateEditText,cityEditText,zipEditText;
    Button submitButton;
    /**
     * Holds the dialog shown last; dismissMessageDialog dismisses it and clears the reference.
     */
    SingleButtonAlertDialog messageDialog;
    ProgressAlertDialog progressDialog;
    /**
     * Non-null only while a submission is in flight; it is cleared when a result is handled.
     */
    UpdateUserTask updateUserTask;
    /**
     * Ids are kept as decimal strings, with "-1" meaning none chosen. savedStateId is read from
     * the separately stored key StateID and is compared with a new state pick to decide whether
     * the city and zip must be cleared.
     */
    private String countryId,stateId,savedStateId,cityId;
    /**
     * Each picker reference is non-null only while that picker is added. onBackPressed relies on
     * this to decide whether Back closes pickers or leaves the screen.
     */
    private StateListFragment stateListFragment;
    private CityListFragment cityListFragment;
    private CountryCodeFragment countryCodeFragment;
    private FragmentTransaction transaction;
    private NavigationBarFragment navigationBar;

    /**
     * The first argument is an identifier such as userUpdateSuccess or unauthorized.
     * onSingleActionClicked compares its action against these same strings.
     */
    private void showMessageDialog(String title, String message, String button,
                                   boolean singleOptionSet) {
        messageDialog = SingleButtonAlertDialog.newInstance(title, message, button,
                singleOptionSet);
        messageDialog.show(getSupportFragmentManager(), TAG);
        messageDialog.setActionListener(this);
    }

    private void dismissMessageDialog() {
        if (messageDialog != null) {
            messageDialog.dismiss();
            messageDialog = null;
        }
    }

    /**
     * Replays a result that was stored while paused. screenState 4 is success, 5 a connection
     * error, 7 a processing error, 8 an invalid mobile number, 9 an invalid email and 6 an
     * authentication failure. Each shows the same dialog that onResult shows for the matching live
     * status.
     */
    private void showResultMessage() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        // The task has finished, so the reference is dropped and a later submit has nothing to
        // cancel.
        updateUserTask = null;

        // Only the success path dismisses an earlier dialog before showing its own.
        if (screenState == 4) {
            dismissMessageDialog();
            showMessageDialog("userUpdateSuccess", "Personal contacts data updated successfully.", "OK", true);
        } else if (screenState == 5) {
            showMessageDialog("addingUserError", "Connection Error", "OK", true);
        }else if (screenState == 7) {
            showMessageDialog("addingUserError", "Processing Error", "OK", true);
        }  else if(screenState==8){
            showMessageDialog("addingUserError1", "Mobile number invalid", "OK", true);
        } else if(screenState==9){
            showMessageDialog("addingUserError1", "Invalid email id", "OK", true);
        }else if(screenState==6){
            showMessageDialog("unauthorized", "Unable to authenticate user!!", "OK", true);
        }
    }

    /**
     * Checks the fields in a fixed order and reports only the first failure: blank email, email
     * pattern, blank number, length other than 10, first digit, then blank address, country,
     * state, city and zip. For example, contact 6123456789 passes the length check but not the
     * first-digit check, so it falls to the final else with "Mobile Number invalid.".
     */
    private void submitContactDetails(){
        // Hides the soft keyboard before any dialog appears.
        setAdjustPanMode();
        Boolean temp = false;
        String message = "";
        if(emailEditText.getText().toString().trim().equals("")){
            message = "Email id cannot be blank!";
            temp = true;
        }
        else if(!Patterns.EMAIL_ADDRESS.matcher(emailEditText.getText().toString().trim()).matches()){
            message="Invalid email id";
            temp=true;
        }
        else if(contactNumberEditText.getText().toString().trim().equals("")){
            message = "Contact Number cannot be blank!";
            temp = true;
        }
        else if(contactNumberEditText.getText().toString().length()!=10){
            message="Mobile Number invalid.";
            temp=true;
        }
        else if(contactNumberEditText.getText().toString().length()==10 && (contactNumberEditText.getText().toString().charAt(0)=='9' || contactNumberEditText.getText().toString().charAt(0)=='8' || contactNumberEditText.getText().toString().charAt(0)=='7')){

            if (addressEditText.getText().toString().trim().equals("")) {
                message = "Street Address cannot be blank!";
                temp = true;
            }
            else if(countryEditText.getText().toString().trim().equals("")){
                message="Country cannot be blank!";
                temp=true;
            }
            else if(stateEditText.getText().toString().trim().equals("")){
                message="State cannot be blank!";
                temp=true;
            }
            else if(cityEditText.getText().toString().trim().equals("")){
                message="City cannot be blank!";
                temp=true;
            }
            else if(zipEditText.getText().toString().trim().equals("")){
                message="Zipcode cannot be blank!";
                temp=true;
            }
        }
        else{
            message="Mobile Number invalid.";
            temp=true;
        }



        // temp is true when any check failed; message then holds that check's text.
        if (temp) {
            dismissMessageDialog();
            showMessageDialog("validationError", message, "OK", true);
        } else {
            // Any earlier progress dialog is replaced, so only one is ever referenced.
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            progressDialog = ProgressAlertDialog.newInstance("registeringUser",
                    "Please Wait... Updating user contact data.", false);
            progressDialog.show(getSupportFragmentManager(), TAG);

            // An earlier task that is still held is cancelled and dropped before a new one is
            // created.
            if (updateUserTask != null) {
                updateUserTask.cancel(true);
                updateUserTask = null;
            }

            // A fresh task is created on every submit because an AsyncTask instance can be
            // executed only once, and UpdateUserTask executes itself when response data arrives.
            updateUserTask = new UpdateUserTask(getApplicationContext());
            // MobileNo is the stored mobileNo preference, while the entered number is sent as
            // ContactNo. Only the email is trimmed before sending.
            updateUserTask.sendContactUpdate(emailEditText.getText().toString().trim(), PreferenceUtils.getString2(this,"mobileNo",""),contactNumberEditText.getText().toString(),addressEditText.getText().toString(),countryEditText.getText().toString(),stateEditText.getText().toString(),cityEditText.getText().toString(),zipEditText.getText().toString());
            // The listener is attached right after the request is started; UpdateUserTask delivers
            // results only to a non-null listener.
            updateUserTask.setListener(this);

        }

    }

    /**
     * Every action first dismisses the dialog. userUpdateSuccess clears the whole back stack and
     * then leaves through super.onBackPressed, which skips this class's picker-closing override.
     * unauthorized clears the isVerified flag and returns to HomeActivity with CLEAR_TOP and an
     * EXIT extra. Other actions, such as validationError, only close the dialog.
     */
    @Override
    public void onSingleActionClicked(String action) {
        dismissMessageDialog();
        if (action.equals("userUpdateSuccess")) {

            if (getSupportFragmentManager()
                    .getBackStackEntryCount() > 0) {
                getSupportFragmentManager()
                        .popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                super.onBackPressed();
            } else {
                super.onBackPressed();
            }
        }else if(action.equals("unauthorized")){
            PreferenceUtils.saveBoolean(this, "isVerified", false);

            Intent i = new Intent(getApplicationContext(), HomeActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("EXIT", true);
            startActivity(i);
        }
    }

    /**
     * Called by UpdateUserTask with status 3 for success, 1 for a connection error, 2 for a
     * processing error and 404 for unauthorized; statuses 5 and 4 show the mobile and email
     * errors. While paused (screenState 3), the status is only translated into screenState 4 to 9.
     * For example, status 404 while paused sets screenState 6, and the next onResume shows the
     * authentication dialog.
     */
    @Override
    public void onResult(int status) {

        // While paused, the progress dialog is left open; showResultMessage dismisses it on
        // resume.
        if (progressDialog != null && screenState != 3) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        updateUserTask = null;
        // While paused, only remember the result; it is shown in onResume
        if(screenState==3) {
            if (status == 3) {
                screenState = 4;
            } else if (status == 5) {
                screenState = 8;
            } else if (status == 4) {
                screenState = 9;
            } else if (status == 1) {
                screenState = 5;
            } else if (status == 404) {
                screenState = 6;
            } else if (status == 2) {
                screenState = 7;
            }
        }

        else if (status == 3) {
            dismissMessageDialog();
            showMessageDialog("userUpdateSuccess", "Personal contacts data updated successfully.", "OK", true);
        } else if (status == 1) {
            showMessageDialog("addingUserError", "Connection Error", "OK", true);
        }else if (status == 2) {
            showMessageDialog("addingUserError", "Processing Error", "OK", true);
        }  else if(status==5){
            showMessageDialog("addingUserError1", "Mobile number invalid", "OK", true);
        } else if(status==4){
            showMessageDialog("addingUserError1", "Invalid email id", "OK", true);
        }else if(status==404){
            showMessageDialog("unauthorized", "Unable to authenticate user!!", "OK", true);
        }
    }

    /**
     * Sets the window's soft input state to always hidden, so the keyboard stays closed when the
     * window gets focus.
     */
    void setAdjustPanMode() {
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onBackClick() {
        // Goes through the overridden onBackPressed, so the navigation bar's back button closes
        // open pickers first.
        onBackPressed();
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

    // Closes any open picker fragment before leaving the screen
    @Override
    public void onBackPressed() {
        if (cityListFragment == null && stateListFragment == null && countryCodeFragment == null) {
            super.onBackPressed();
        } else {
            // All open pickers are removed in one transaction and their references cleared; the
            // screen itself stays.
            transaction = getSupportFragmentManager().beginTransaction();


            if (cityListFragment != null) {
                transaction.remove(cityListFragment);
                cityListFragment = null;
            }

            if (stateListFragment != null) {
                transaction.remove(stateListFragment);
                stateListFragment = null;
            }

            if (countryCodeFragment != null) {
                transaction.remove(countryCodeFragment);
                countryCodeFragment = null;
            }

            transaction.commit();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the submit button registers this listener, so every click is a submit.
        submitContactDetails();
    }

    /**
     * screenState starts at 1 here; the touch listeners installed below read and update the id
     * fields for the rest of the activity's life.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_update_contact_details);

        screenState =1;

        submitButton = (Button) findViewById(R.id.registrationButton);
        submitButton.setTypeface(Application.signikaRegular);
        submitButton.setOnClickListener(this);

        navigationBar = NavigationBarFragment.newInstance("Contact Detail", true, false, false, false);
        navigationBar.setActionListener(this);
        FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
        tran.add(R.id.navigationBar, navigationBar);
        tran.commit();

        emailEditText = (EditText) findViewById(R.id.contactDetailsEmailEditText);
        contactNumberEditText = (EditText)findViewById(R.id.contactDetailsNumberEditText);
        addressEditText = (EditText) findViewById(R.id.contactDetailsAddressEditText);
        countryEditText = (EditText) findViewById(R.id.contactDetailsCountryEditText);
        stateEditText = (EditText) findViewById(R.id.contactDetailsStateEditText);
        cityEditText = (EditText) findViewById(R.id.contactDetailsCityEditText);
        zipEditText = (EditText)findViewById(R.id.contactDetailsZipEditText);

        emailEditText.setTypeface(Application.signikaRegular);
        contactNumberEditText.setTypeface(Application.signikaRegular);
        addressEditText.setTypeface(Application.signikaRegular);
        countryEditText.setTypeface(Application.signikaRegular);
        stateEditText.setTypeface(Application.signikaRegular);
        cityEditText.setTypeface(Application.signikaRegular);
        zipEditText.setTypeface(Application.signikaRegular);

        // A stored value of "NA" is shown as an empty field rather than as text.
        emailEditText.setText(PreferenceUtils.getString2(this,"email","").equals("NA")?"":PreferenceUtils.getString2(this, "email", ""));
        contactNumberEditText.setText(PreferenceUtils.getString2(this,"contactNo","").equals("NA")?"":PreferenceUtils.getString2(this, "contactNo", ""));
        // Overrides the previous line's result when the stored contact number is "-", otherwise
        // keeps what that line set.
        contactNumberEditText.setText(PreferenceUtils.getString2(this,"contactNo","").equals("-")?"":contactNumberEditText.getText().toString());
        addressEditText.setText(PreferenceUtils.getString2(this, "streetAddress", "").equals("NA")?"":PreferenceUtils.getString2(this, "streetAddress", ""));

        countryEditText.setText(PreferenceUtils.getString2(this, "country", "").equals("NA")?"":PreferenceUtils.getString2(this, "country", ""));
        stateEditText.setText(PreferenceUtils.getString2(this, "state", "").equals("NA")?"":PreferenceUtils.getString2(this, "state", ""));
        cityEditText.setText(PreferenceUtils.getString2(this, "city", "").equals("NA")?"":PreferenceUtils.getString2(this, "city", ""));
        // A zip code of "0" is treated as absent.
        zipEditText.setText(PreferenceUtils.getString2(this, "zipCode", "").equals("0")?"":PreferenceUtils.getString2(this, "zipCode", ""));

        // A missing key yields -1, which becomes the string "-1" that the pickers treat as nothing
        // chosen.
        countryId = "" + PreferenceUtils.getInt2(this, "CountryId", -1);
        stateId = "" + PreferenceUtils.getInt2(this, "StateId", -1);
        savedStateId = "" + PreferenceUtils.getInt2(this, "StateID", -1);
        cityId = "" + PreferenceUtils.getInt2(this, "CityId", -1);

        // Acts only on ACTION_UP and returns true for every event. This consumes the touch, so the
        // EditText's own touch handling does not run.
        countryEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    countryCodeFragment = new CountryCodeFragment();
                    countryCodeFragment
                            .setCountrySelectionListener(new CountryCodeFragment.CountrySelectionListener() {

                                @Override
                                public void onCountrySelected(Country country) {
                                    // Picking a different country clears the state and city. Only
                                    // the in-memory ids are reset here; the stored StateId and
                                    // CityId keys are left as they were.
                                    if (!String.valueOf(country.id).equals(countryId)) {
                                        stateEditText.setText("");
                                        cityEditText.setText("");
                                        stateId = "-1";
                                        cityId = "-1";
                                    }
                                    countryEditText.setText(country.name);
                                    countryId = String.valueOf(country.id);
                                    PreferenceUtils.saveInt(getApplicationContext(), "CountryId", Integer.parseInt(countryId));
                                    PreferenceUtils.saveString(getApplicationContext(), "country", country.name);

                                    // The picker removes itself after a selection and its
                                    // reference is cleared, which keeps onBackPressed's check
                                    // accurate.
                                    FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
                                    tran.remove(countryCodeFragment);
                                    tran.commit();
                                    countryCodeFragment = null;
                                }
                            });

                    FragmentTransaction tran = getSupportFragmentManager()
                            .beginTransaction();

                    tran.setCustomAnimations(R.anim.fragment_enter_right,
                            R.anim.fragment_exit_right);
                    tran.add(R.id.filterBar, countryCodeFragment);
                    tran.commit();

                    setAdjustPanMode();
                }

                return true;
            }
        });



        stateEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The state list is loaded for the current country id, so a country must be
                    // chosen first.
                    if(!countryId.equals("-1")) {
                        stateListFragment = StateListFragment.newInstance(countryId);
                        stateListFragment.setSelectionListener(new StateListFragment.StateSelectionListener() {

                            @Override
                            public void onStateSelected(State state) {
                                stateEditText.setText(state.name);
                                stateId = String.valueOf(state.id);
                                // A different state invalidates the entered city and zip code
                                if (!stateId.equals(savedStateId)) {
                                    cityEditText.setText("");
                                    zipEditText.setText("");
                                    cityId = "-1";
                                    // Recording the new state means that picking the same state
                                    // again later keeps the city and zip.
                                    savedStateId = stateId;
                                    PreferenceUtils.saveInt(getApplicationContext(), "CityId", -1);
                                    PreferenceUtils.saveString(getApplicationContext(), "city", "");
                                }

                                // The id is saved under both StateId and StateID, so on the next
                                // onCreate stateId and savedStateId start equal.
                                PreferenceUtils.saveInt(getApplicationContext(), "StateId", Integer.parseInt(stateId));
                                PreferenceUtils.saveString(getApplicationContext(), "state", state.name);
                                PreferenceUtils.saveInt(getApplicationContext(), "StateID", Integer.parseInt(stateId));

                                FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
                                tran.remove(stateListFragment);

                                tran.commit();

                                setAdjustPanMode();

                                stateListFragment = null;
                            }
                        });

                        setAdjustPanMode();

                        FragmentTransaction tran = getSupportFragmentManager().beginTransaction();

                        tran.setCustomAnimations(R.anim.fragment_enter_right,
                                R.anim.fragment_exit_right);
                        tran.add(R.id.filterBar, stateListFragment);
                        tran.commit();
                    }
                    else{
                        dismissMessageDialog();
                        showMessageDialog("selectCountryError", "You need to select country first.", "OK", true);
                    }
                }

                return true;
            }
        });



        cityEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // After a country change, stateId is "-1", so the city picker stays blocked
                    // until a new state is picked.
                    if(!stateId.equals("-1")) {
                        cityListFragment = CityListFragment.newInstance(stateId);
                        cityListFragment.setCityClickListener(new CityListFragment.OnCityClickListener() {

                            @Override
                            public void onCityClicked(CityItem city) {
                                cityEditText.setText(city.name);
                                cityId = String.valueOf(city.id);
                                PreferenceUtils.saveInt(getApplicationContext(), "CityId", Integer.parseInt(cityId));
                                PreferenceUtils.saveString(getApplicationContext(), "city", city.name);

                                transaction = getSupportFragmentManager().beginTransaction();
                                transaction.remove(cityListFragment);
                                transaction.commit();

                                cityListFragment = null;
                            }
                        });

                        setAdjustPanMode();
                        FragmentTransaction tran = getSupportFragmentManager().beginTransaction();

                        tran.setCustomAnimations(R.anim.fragment_enter_right,
                                R.anim.fragment_exit_right);
                        tran.add(R.id.filterBar, cityListFragment);
                        tran.commit();
                    }
                    else{
                        dismissMessageDialog();
                        showMessageDialog("selectCountryError", "You need to select state first.", "OK", true);
                    }
                }

                return true;
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks the screen as paused so that onResult stores results instead of showing dialogs.
        screenState = 3;
        Application.isFirstRun = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Application.isFirstRun = true;

        // A stored result (4 to 9) is shown before screenState becomes 2, because
        // showResultMessage reads screenState to choose the message.
        if (screenState == 4 || screenState == 9 || screenState == 8 || screenState == 5 || screenState == 6 || screenState == 7)
            showResultMessage();

        screenState = 2;
    }

}
