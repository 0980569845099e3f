/*
 * Shows an existing shop's details from the intent's "shop" extra, and when "isEditable" is true
 * lets the user edit them and send them through AddShopTask.updateShop. onCreate fills the form
 * from the shop and the local database and marks the shop's business categories as selected in
 * that database. It also wires touch listeners that open category, state and city picker fragments
 * over the filterBar container. onResume loads states, refreshes the category text from the
 * checked categories and shows any update result that arrived while paused. The screenState field
 * links these: onPause sets it to 3 so onShopResult only records the outcome, and onResume later
 * turns that record into a dialog.
 */
package com.pritarex.vendorapp.updateshopscreen.controller;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TimePicker;

import com.pritarex.vendorapp.addshopscreen.request.AddShopTask;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.categories.controller.ShopCategoryFragment;
import com.pritarex.vendorapp.categories.data.BusinessCategory;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.CityListFragment;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.controller.StateListFragment;
import com.pritarex.vendorapp.global.util.CityItem;
import com.pritarex.vendorapp.global.util.State;
import com.pritarex.vendorapp.global.util.StateListTask;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;
import com.pritarex.vendorapp.shopcategory.ShopCategory;
import com.pritarex.vendorapp.shopscreen.sync.ShopInfo;
import com.pritarex.vendorapp.subscriptionscreen.controller.UpgradeSubscriptionActivity;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Implements every listener interface itself, so button, focus, task, navigation and dialog
 * callbacks all arrive at this one instance and share its fields.
 */
public class UpdateShopActivity extends AppCompatActivity implements View.OnClickListener,
        View.OnFocusChangeListener, AddShopTask.ShopResultListener, StateListTask.StateListListener, NavigationBarFragment.NavigationActionListener, SingleButtonAlertDialog.SingleButtonListener {
    /**
     * Every progress and message dialog on this screen is shown under this single fragment tag.
     */
    public static final String TAG = UpdateShopActivity.class.getSimpleName();
    /**
     * Set to 1 after onCreate, 2 after onResume and 3 after onPause. Values 4 to 7 record a
     * success, connection error, authentication failure or processing error that arrived while
     * paused, for onResume to show.
     */
    int screenState;
    /**
     * At most one progress dialog and one message dialog are held; code that shows a new one first
     * dismisses and clears the old one.
     */
    ProgressAlertDialog progressDialog;
    /**
     * Kept so a repeated submit can cancel the running request; it is cleared once its result has
     * been shown.
     */
    AddShopTask updateShopTask;
    SingleButtonAlertDialog messageDialog;
    ShopInfo shop;
    int shopId;
    double latitude;
    double longitude;
    /**
     * Shared by both time pickers: it starts at the current time in onCreate and is overwritten by
     * every pick.
     */
    private int selectedHour, selectedMinute;
    private EditText shopOpeningTimeEditText, shopClosingTimeEditText;
    EditText shopNameEditText, addressEditText, mobileNumberEditText, alternateNumberEditText, countryEditText, stateEditText;
    EditText areaEditText, categoryNameEditText;
    EditText cityEditText, zipEditText;
    EditText shopTypeEditText;
    /**
     * Set only by the state picker's callback, never from the shop, so it stays null until a state
     * is picked on this screen.
     */
    private String stateId;
    private ShopCategoryFragment categoryFragment;
    private StateListFragment stateFragment;
    private CityListFragment cityFragment;
    NavigationBarFragment navigationFragment;
    VendorDatabaseHelper databaseHelper;
    /**
     * Holds every business category after onCreate, then only the checked ones once
     * updateCategoryText runs; submit and back both use whichever list is held.
     */
    ArrayList<BusinessCategory> categories;
    ArrayList<Integer> categoryIds;
    StateListTask stateTask;
    ArrayList<State> states;
    /**
     * Built from the saved CountryId preference as text, so it is "-1" when none is stored.
     */
    String countryId;
    boolean isEditable;
    Button addButton;
    Button pickPlaceButton;
    /**
     * Taken from shop.shopTypeId and sent back unchanged, because the shop type field is disabled.
     */
    private int shopCategoryId;

    /**
     * Turns a result recorded while paused (screenState 4 to 7) into a message dialog, after
     * closing any progress or message dialog still shown. Its only caller is onResume, and only
     * for those four states.
     */
    private void showResultDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (messageDialog != null) {
            messageDialog.dismiss();
            messageDialog = null;
        }
        if (screenState == 5) {
            messageDialog = SingleButtonAlertDialog.newInstance("addShopError",
                    "Connection Error", "OK", true);

        } else if (screenState == 7) {
            messageDialog = SingleButtonAlertDialog.newInstance("addShopError",
                    "Processing Error", "OK", true);

        } else if (screenState == 4) {
            messageDialog = SingleButtonAlertDialog.newInstance(
                    "addShopSuccess", "Shop updated successfully.", "OK", true);

        } else if (screenState == 6) {
            messageDialog = SingleButtonAlertDialog.newInstance("unauthorized",
                    "Unable to authenticate user!!", "OK", true);
        }
        messageDialog.setActionListener(this);

        messageDialog.show(getSupportFragmentManager(), TAG);
        // The request is finished, so a later submit starts a fresh task instead of cancelling
        // this one.
        updateShopTask = null;
    }

    @Override
    public void onUnauthorized() {

    }

    /**
     * Always dismisses the progress dialog first, then either records the outcome or shows it at
     * once. Result code 3 means success, 1 a connection error, 2 a processing error and 404 an
     * authentication failure.
     */
    @Override
    public void onShopResult(int resultCode, int event, ShopInfo shopSummary) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // While paused, the result is only remembered and shown on resume
        if (screenState == 3) {
            // Maps each code to the state showResultDialog reads: 3 to 4, 1 to 5, 404 to 6 and 2
            // to 7.
            if (resultCode == 3) {
                screenState = 4;
            } else if (resultCode == 1) {
                screenState = 5;
            } else if (resultCode == 404) {
                screenState = 6;
            } else if (resultCode == 2) {
                screenState = 7;
            }
        } else {
            // Showing a dialog fragment after the activity's state is saved throws
            // IllegalStateException, which is why the paused branch above only stores the code.
            if (resultCode == 1) {
                messageDialog = SingleButtonAlertDialog.newInstance(
                        "addShopError", "Connection Error", "OK", true);

            } else if (resultCode == 2) {
                messageDialog = SingleButtonAlertDialog.newInstance(
                        "addShopError", "Processing Error", "OK", true);

            } else if (resultCode == 3) {
                messageDialog = SingleButtonAlertDialog.newInstance(
                        "addShopSuccess", "Shop updated successfully.", "OK",
                        true);

            } else if (resultCode == 404) {
                // Only this branch dismisses an older message dialog before replacing it.
                if (messageDialog != null) {
                    messageDialog.dismiss();
                    messageDialog = null;
                }
                messageDialog = SingleButtonAlertDialog.newInstance(
                        "unauthorized", "Unable to authenticate user!!", "OK",
                        true);

            }
            messageDialog.setActionListener(this);
            messageDialog.show(getSupportFragmentManager(), TAG);
            updateShopTask = null;
        }

    }

    /**
     * Every action first closes the dialog. Only success and unauthorized do more, so validation,
     * picker and error messages simply disappear.
     */
    @Override
    public void onSingleActionClicked(String action) {
        if (messageDialog != null) {
            messageDialog.dismiss();
            messageDialog = null;
        }
        if (action.equals("addShopSuccess")) {
            // With no picker open, onBackPressed clears the checked categories in the database and
            // closes this screen.
            UpdateShopActivity.this.onBackPressed();
        } else if (action.equals("unauthorized")) {
            // Marks the user as unverified, then returns to HomeActivity with CLEAR_TOP, which
            // removes the activities above it, and adds an EXIT extra for that screen.
            PreferenceUtils.saveBoolean(this,
                    "isVerified", false);
            Intent intent = new Intent(getApplicationContext(),
                    HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("EXIT", true);
            startActivity(intent);
        }

    }

    /**
     * Receives the list from the StateListTask that onResume starts, closes that call's progress
     * dialog and drops the task reference.
     */
    @Override
    public void onStatesLoaded(ArrayList<State> states) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        this.states = states;
        stateTask = null;
    }

    @Override
    public void onMenuClick() {

    }

    /**
     * The buttons get click listeners only in the editable branch; in read-only mode they are
     * hidden as well. shopTypeEditText is not handled here because onCreate disables it in every
     * mode.
     */
    public void setFieldsEnabled() {
        if (isEditable) {
            shopNameEditText.setEnabled(true);
            categoryNameEditText.setEnabled(true);
            mobileNumberEditText.setEnabled(true);
            alternateNumberEditText.setEnabled(true);
            addressEditText.setEnabled(true);
            countryEditText.setEnabled(true);
            stateEditText.setEnabled(true);
            cityEditText.setEnabled(true);
            zipEditText.setEnabled(true);
            areaEditText.setEnabled(true);
            shopOpeningTimeEditText.setEnabled(true);
            shopClosingTimeEditText.setEnabled(true);
            addButton.setOnClickListener(this);
            pickPlaceButton.setOnClickListener(this);
            addButton.setVisibility(View.VISIBLE);
            pickPlaceButton.setVisibility(View.VISIBLE);

        } else {
            shopNameEditText.setEnabled(false);
            categoryNameEditText.setEnabled(false);
            mobileNumberEditText.setEnabled(false);
            alternateNumberEditText.setEnabled(false);
            addressEditText.setEnabled(false);
            countryEditText.setEnabled(false);
            stateEditText.setEnabled(false);
            cityEditText.setEnabled(false);
            zipEditText.setEnabled(false);
            areaEditText.setEnabled(false);
            shopOpeningTimeEditText.setEnabled(false);
            shopClosingTimeEditText.setEnabled(false);
            addButton.setVisibility(View.GONE);
            pickPlaceButton.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the root layout's window token so the soft keyboard closes before a picker fragment
     * covers the form.
     */
    void hideKeyboard() {
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.updateShopLayout);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(layout.getWindowToken(), 0);
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    public void onCartClick() {
    }

    /**
     * Converts a 24-hour picker value to 12-hour text. (0, 5) gives "12:05 AM", (12, 30) gives
     * "12:30 PM", (14, 5) gives "2:05 PM" and (9, 45) gives "9:45 AM".
     */
    private void setOpeningTime(int hour, int minute) {
        String amPm = null;
        if (hour > 12) {
            amPm = "PM";
            hour -= 12;
        } else if (hour == 0) {
            amPm = "AM";
            hour += 12;
        } else if (hour == 12) {
            amPm = "PM";
        } else {
            amPm = "AM";
        }
        // Pads single-digit minutes, so 7 becomes "07".
        String minuteText = minute < 10 ? "0" + minute : String.valueOf(minute);
        String selectedTime = hour + ":" + minuteText + " " + amPm;
        this.shopOpeningTimeEditText.setText(selectedTime);
    }

    /**
     * Same conversion as setOpeningTime, written into the closing-time field.
     */
    private void setClosingTime(int hour, int minute) {
        String amPm = null;
        if (hour > 12) {
            amPm = "PM";
            hour -= 12;
        } else if (hour == 0) {
            amPm = "AM";
            hour += 12;
        } else if (hour == 12) {
            amPm = "PM";
        } else {
            amPm = "AM";
        }
        String minuteText = minute < 10 ? "0" + minute : String.valueOf(minute);
        String selectedTime = hour + ":" + minuteText + " " + amPm;
        this.shopClosingTimeEditText.setText(selectedTime);
    }

    /**
     * Both listeners store the picked time in the shared fields before formatting it, so the
     * values a picker is built from are the most recent pick from either picker.
     */
    private TimePickerDialog.OnTimeSetListener openingTimeListener = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {
            UpdateShopActivity.this.selectedHour = selectedHour;
            UpdateShopActivity.this.selectedMinute = selectedMinute;
            setOpeningTime(UpdateShopActivity.this.selectedHour,
                    UpdateShopActivity.this.selectedMinute);

        }
    };
    private TimePickerDialog.OnTimeSetListener closingTimeListener = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {
            UpdateShopActivity.this.selectedHour = selectedHour;
            UpdateShopActivity.this.selectedMinute = selectedMinute;
            setClosingTime(UpdateShopActivity.this.selectedHour,
                    UpdateShopActivity.this.selectedMinute);

        }
    };

    /**
     * Back closes one layer at a time. An open category, state or city picker is removed first,
     * checked in that order, and only when none is open does the screen itself close.
     */
    @Override
    public void onBackPressed() {
        if (categoryFragment != null) {
            // Refreshes the form's category text from the database before the category picker is
            // removed, so choices made in the picker appear in the form.
            updateCategoryText();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(categoryFragment);
            transaction.commit();
            categoryFragment = null;
        } else if (stateFragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(stateFragment);
            transaction.commit();
            stateFragment = null;
        } else if (cityFragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(cityFragment);
            transaction.commit();
            cityFragment = null;
        } else {
            // Resets the held categories to unselected in the database before leaving, undoing the
            // marks that onCreate wrote.
            clearSelectedCategories();
            super.onBackPressed();
        }

    }

    /**
     * Dialog id 11 is the opening-time picker and 10 the closing-time picker; these ids must match
     * the cases in onCreateDialog.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.shopTimingEditText) {
            showDialog(11);
        } else if (v.getId() == R.id.shopToTimingEditText) {
            showDialog(10);
        } else if (v.getId() == R.id.pickPlaceButton) {
            // Reads the shop summary from the database again by shopId. Its subscription type goes to the
            // upgrade screen as "SubscriptionTypeId".
            VendorDatabaseHelper vendorDatabaseHelper = new VendorDatabaseHelper(UpdateShopActivity.this, "vendorappdb.db", null, 1);
            // Uses shop.shopId from the intent rather than the shopId field, though onCreate
            // copies one into the other.
            ShopInfo shopSummary = vendorDatabaseHelper.getShopSummary(shop.shopId);
            Intent intent = new Intent(UpdateShopActivity.this, UpgradeSubscriptionActivity.class);
            intent.putExtra("SubscriptionTypeId", shopSummary.subscriptionTypeId);
            intent.putExtra("shopID", shopSummary.shopId);
            startActivity(intent);

        } else if (v.getId() == R.id.addButton) {
            validateAndSubmit();
        }

    }

    /**
     * Requires a "shop" parcelable extra. isEditable defaults to false, which makes the form
     * read-only.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_shop);
        screenState = 1;
        shop = getIntent().getParcelableExtra("shop");
        isEditable = getIntent().getBooleanExtra("isEditable", false);
        shopId = shop.shopId;
        latitude = shop.latitude;
        longitude = shop.longitude;
        shopNameEditText = (EditText) findViewById(R.id.shopNameEditText);
        mobileNumberEditText = (EditText) findViewById(R.id.mobileNumberEditText);
        alternateNumberEditText = (EditText) findViewById(R.id.alternateNumberEditText);
        addressEditText = (EditText) findViewById(R.id.addressEditText);
        countryEditText = (EditText) findViewById(R.id.countryEditText);
        stateEditText = (EditText) findViewById(R.id.stateEditText);
        cityEditText = (EditText) findViewById(R.id.cityEditText);
        zipEditText = (EditText) findViewById(R.id.zipEditText);
        shopOpeningTimeEditText = (EditText) findViewById(R.id.shopTimingEditText);
        shopClosingTimeEditText = (EditText) findViewById(R.id.shopToTimingEditText);
        areaEditText = (EditText) findViewById(R.id.areaEditText);
        categoryNameEditText = (EditText) findViewById(R.id.categoryNameEditText);
        shopTypeEditText = (EditText) findViewById(R.id.shopTypeCategoryEditText);

        shopNameEditText.setTypeface(Application.signikaRegular);
        mobileNumberEditText.setTypeface(Application.signikaRegular);
        alternateNumberEditText.setTypeface(Application.signikaRegular);
        addressEditText.setTypeface(Application.signikaRegular);
        countryEditText.setTypeface(Application.signikaRegular);
        stateEditText.setTypeface(Application.signikaRegular);
        cityEditText.setTypeface(Application.signikaRegular);
        zipEditText.setTypeface(Application.signikaRegular);
        shopOpeningTimeEditText.setTypeface(Application.signikaRegular);
        shopClosingTimeEditText.setTypeface(Application.signikaRegular);
        areaEditText.setTypeface(Application.signikaRegular);
        categoryNameEditText.setTypeface(Application.signikaRegular);
        shopTypeEditText.setTypeface(Application.signikaRegular);
        pickPlaceButton = (Button) findViewById(R.id.pickPlaceButton);
        pickPlaceButton.setTypeface(Application.signikaRegular);
        addButton = (Button) findViewById(R.id.addButton);
        addButton.setTypeface(Application.signikaRegular);

        databaseHelper = new VendorDatabaseHelper(this, "vendorappdb.db", null, 1);

        ArrayList<BusinessCategory> businessConnectedCategories = new ArrayList<BusinessCategory>();
        // Categories already linked to this shop, matched by id against the full list below.
        businessConnectedCategories = databaseHelper.getSelectedBusinessShops(shopId);
        categories = databaseHelper.getAllBusinessCategories();

        // Mark the categories already linked to this shop as selected
        for (int i = 0; i < businessConnectedCategories.size(); i++) {
            BusinessCategory businessCategory = businessConnectedCategories.get(i);
            for (int j = 0; j < categories.size(); j++) {
                BusinessCategory category = categories.get(j);
                if (businessCategory.id == category.id) {
                    category.isSelected = 1;
                    // Each match is saved to the database with isSelected 1, so
                    // getCheckedBusinessCategories in updateCategoryText returns it. break stops
                    // at the first category with that id.
                    databaseHelper.updateBusinessCategory(category.id, category.name, category.isSelected);
                    break;
                }
            }
        }
        // Must come after the findViewById calls above, because it touches every form field and
        // both buttons.
        setFieldsEnabled();

        shopCategoryId = shop.shopTypeId;
        ShopCategory shopCategory = new ShopCategory();
        // The looked-up type is only displayed; the original id in shopCategoryId is what gets
        // submitted.
        shopCategory = databaseHelper.getShopType(shopCategoryId);
        shopTypeEditText.setText(shopCategory.type);

        shopNameEditText.setText(shop.name);
        mobileNumberEditText.setText(shop.mobileNo);
        alternateNumberEditText.setText(shop.contactNo);
        addressEditText.setText(shop.streetAddress);
        countryEditText.setText(shop.country);
        stateEditText.setText(shop.state);
        cityEditText.setText(shop.city);
        zipEditText.setText(shop.zipCode);
        // The area field is filled from shop.website and is submitted as the local-area argument
        // of updateShop.
        areaEditText.setText(shop.website);
        // Expects at least one hyphen in the "open - close" form that validateAndSubmit sends.
        // "9:00 AM - 6:00 PM" splits into "9:00 AM " and " 6:00 PM", and the trims on submit
        // remove those spaces.
        String timing[] = shop.timings.split("-");
        shopOpeningTimeEditText.setText(timing[0].toString());
        shopClosingTimeEditText.setText(timing[1].toString());
        shopOpeningTimeEditText.setOnClickListener(this);
        shopClosingTimeEditText.setOnClickListener(this);
        // Focus also opens the pickers, so a time field reached without a tap still shows its
        // dialog.
        shopOpeningTimeEditText.setOnFocusChangeListener(this);
        shopClosingTimeEditText.setOnFocusChangeListener(this);

        Calendar c = Calendar.getInstance();
        selectedHour = c.get(Calendar.HOUR_OF_DAY);
        selectedMinute = c.get(Calendar.MINUTE);

        // Adds the navigation bar with a back action; onBackClick routes to the same layered
        // onBackPressed.
        navigationFragment = NavigationBarFragment.newInstance("Update Shop",
                true, false, false, false);
        navigationFragment.setActionListener(this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.navigationBar, navigationFragment);
        transaction.commit();

        // Returns true to consume every touch and acts only on ACTION_UP, adding the category
        // picker over filterBar. Back is what removes the picker and refreshes the text.
        categoryNameEditText.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                if (arg1.getAction() == MotionEvent.ACTION_UP) {
                    hideKeyboard();
                    categoryFragment = new ShopCategoryFragment();
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.setCustomAnimations(R.anim.fragment_enter_right,
                            R.anim.fragment_exit_right);
                    transaction.add(R.id.filterBar, categoryFragment);
                    transaction.commit();
                }

                return true;
            }
        });
        // The country text comes from the saved preference and overwrites shop.country set above.
        // A saved "NA" shows as blank, which validation then rejects.
        String setCountryName = PreferenceUtils.getString2(UpdateShopActivity.this, "country", "");
        countryEditText.setText(setCountryName.equals("NA") ? "" : PreferenceUtils.getString2(UpdateShopActivity.this, "country", ""));
        countryId = "" + PreferenceUtils.getInt2(UpdateShopActivity.this, "CountryId", -1);


        stateEditText.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                if (arg1.getAction() == MotionEvent.ACTION_UP) {
                    // Without a saved country there is no list to scope the picker to, so an error
                    // dialog is shown instead.
                    if (!countryId.equals("-1")) {
                        hideKeyboard();
                        // Picking a state fills the field, sets stateId and removes the picker
                        // itself, so back is not needed after a choice.
                        stateFragment = StateListFragment.newInstance(countryId);
                        stateFragment
                                .setSelectionListener(new StateListFragment.StateSelectionListener() {

                                    @Override
                                    public void onStateSelected(State state) {
                                        stateEditText.setText(state.name);
                                        stateId = String.valueOf(state.id);
                                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                                        transaction.remove(stateFragment);
                                        transaction.commit();
                                        stateFragment = null;
                                    }
                                });
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.setCustomAnimations(R.anim.fragment_enter_right,
                                R.anim.fragment_exit_right);
                        transaction.add(R.id.filterBar, stateFragment);
                        transaction.commit();

                    } else {
                        if (messageDialog != null) {
                            messageDialog.dismiss();
                            messageDialog = null;
                        }
                        messageDialog = SingleButtonAlertDialog.newInstance(
                                "selectCountryError",
                                "You need to select country first.", "OK",
                                true);
                        messageDialog
                                .setActionListener(UpdateShopActivity.this);
                        messageDialog.show(getSupportFragmentManager(), TAG);
                    }
                }
                return true;
            }
        });

        cityEditText.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                if (arg1.getAction() == MotionEvent.ACTION_UP) {

                    // Set when there is no usable stateId, which leads to the "select state"
                    // message below.
                    Boolean flag = false;
                    if (stateId != null) {
                        if (!stateId.equals("-1")) {
                            hideKeyboard();
                            // The picker is built from the stateId chosen on this screen, so the
                            // shop's prefilled state text alone does not unlock it.
                            cityFragment = CityListFragment.newInstance(stateId);
                            cityFragment
                                    .setCityClickListener(new CityListFragment.OnCityClickListener() {

                                        @Override
                                        public void onCityClicked(CityItem city) {
                                            cityEditText.setText(city.name);
                                            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                                            transaction.remove(cityFragment);
                                            transaction.commit();
                                            cityFragment = null;
                                        }
                                    });
                            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                            transaction.setCustomAnimations(R.anim.fragment_enter_right,
                                    R.anim.fragment_exit_right);
                            transaction.add(R.id.filterBar, cityFragment);
                            transaction.commit();
                        } else {
                            flag = true;
                        }
                    } else {
                        flag = true;
                    }
                    if (flag) {
                        if (messageDialog != null) {
                            messageDialog.dismiss();
                            messageDialog = null;
                        }
                        // Reuses the "selectCountryError" action name; onSingleActionClicked
                        // handles it like any other plain dismiss.
                        messageDialog = SingleButtonAlertDialog.newInstance(
                                "selectCountryError",
                                "You need to select state first.", "OK", true);
                        messageDialog.setActionListener(UpdateShopActivity.this);
                        messageDialog.show(getSupportFragmentManager(), TAG);

                    }
                }
                return true;
            }
        });
        // The shop type is never editable here, whatever isEditable says.
        shopTypeEditText.setEnabled(false);

    }

    /**
     * Activity-managed dialogs are created through this method only the first time each id is
     * shown and are reused after that, so a picker's start time is the selected time at its first
     * opening. Any other id returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;

        switch (id) {
            case 10:
                dialog = new TimePickerDialog(UpdateShopActivity.this,
                        closingTimeListener, selectedHour, selectedMinute, false);
                break;
            case 11:
                dialog = new TimePickerDialog(UpdateShopActivity.this,
                        openingTimeListener, selectedHour, selectedMinute, false);
                break;
        }
        return dialog;
    }

    /**
     * Any focused view other than the opening-time field opens the closing-time picker. That is
     * correct only because this listener is registered on just the two time fields.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            if (v.getId() == R.id.shopTimingEditText) {
                showDialog(11);
            } else {
                showDialog(10);
            }
        }
    }

    @Override
    public void onFilterClick() {

    }

    /**
     * A screenState of 3 makes onShopResult hold back its dialog until onResume.
     * Application.isFirstRun is false while paused and true again in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        screenState = 3;
        Application.isFirstRun = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Application.isFirstRun = true;
        // A true stateListDone preference means states are already stored locally, so they are
        // read from the database only if this instance does not hold them yet.
        if (PreferenceUtils.getBoolean2(UpdateShopActivity.this, "stateListDone",
                false)) {
            if (states == null) {
                databaseHelper = new VendorDatabaseHelper(
                        UpdateShopActivity.this, "vendorappdb.db",
                        null, 1);
                states = databaseHelper.getStates();
            }
        } else {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            // Otherwise states are requested for the saved CountryId behind a progress dialog that
            // onStatesLoaded closes.
            progressDialog = ProgressAlertDialog.newInstance("gettingStates",
                    "Please Wait... Getting States", false);
            progressDialog.show(getSupportFragmentManager(), TAG);
            stateTask = new StateListTask(

                    this.getApplicationContext());
            stateTask.setListener(this);
            stateTask.requestStates("" + PreferenceUtils.getInt2(
                    UpdateShopActivity.this, "CountryId", -1));
        }
        // A recorded result is shown before screenState is overwritten below. From then until the
        // next onPause, results are shown as soon as they arrive.
        if (screenState == 4 || screenState == 5 || screenState == 6
                || screenState == 7) {
            showResultDialog();
        }
        // Called on every resume, so categories changed elsewhere are picked up and categories is
        // narrowed to the checked list.
        updateCategoryText();
        screenState = 2;
    }

    /**
     * Replaces categories with the checked ones from the database and shows their names joined by
     * commas, or an empty field when none are checked.
     */
    private void updateCategoryText() {
        if (categories != null) {
            categories = null;
        }
        categories = databaseHelper.getCheckedBusinessCategories();
        if (categories.size() > 0) {
            String tempCategories = "";
            for (int i = 0; i < categories.size(); i++) {
                tempCategories += categories.get(i).name + ", ";
            }
            // Drops the trailing ", " left by the loop: "Food, Grocery, " becomes "Food, Grocery".
            // The size check above keeps this from running on an empty string.
            String str = tempCategories.substring(0, tempCategories.length() - 2);
            categoryNameEditText.setText(str);
        } else {
            categoryNameEditText.setText("");
        }
    }

    /**
     * Checks the fields in form order and reports only the first failure in one dialog. The update
     * request starts only when every check passes.
     */
    private void validateAndSubmit() {
        String errorString = "";
        Boolean isErrorFound = false;
        if (shopNameEditText.getText().toString().trim().equals("")) {
            errorString = "Shop name can not be blank!";
            isErrorFound = true;
        } else if (categoryNameEditText.getText().toString().trim().equals("")) {
            errorString = "Business Category name can not be blank!";
            isErrorFound = true;
        } else if (mobileNumberEditText.getText().toString().trim()
                .equals("")) {
            errorString = "Mobile Number can not be blank!!";
            isErrorFound = true;
        } else if (mobileNumberEditText.getText().toString().trim().length() != 10) {
            errorString = "Mobile Number invalid.";
            isErrorFound = true;
        } else if (addressEditText.getText().toString().trim().equals("")) {
            errorString = "Shop address can not be blank!";
            isErrorFound = true;
        } else if (countryEditText.getText().toString().trim().equals("")) {
            errorString = "Country can not be blank!";
            isErrorFound = true;
        } else if (stateEditText.getText().toString().trim().equals("")) {
            errorString = "State can not be blank!";
            isErrorFound = true;
        } else if (cityEditText.getText().toString().trim().equals("")) {
            errorString = "City can not be blank!";
            isErrorFound = true;
        } else if (zipEditText.getText().toString().trim().equals("")) {
            errorString = "Zip code can not be blank!";
            isErrorFound = true;
        } else if (areaEditText.getText().toString().trim().equals("")) {
            errorString = "Local area can not be blank!";
            isErrorFound = true;
        } else if (shopOpeningTimeEditText.getText().toString().trim()
                .equals("")) {
            errorString = "Shop opening time can not be blank!";
            isErrorFound = true;
        } else if (shopClosingTimeEditText.getText().toString().trim()
                .equals("")) {
            errorString = "Shop closing time can not be blank!";
            isErrorFound = true;
        }

        if (isErrorFound) {
            if (messageDialog != null) {
                messageDialog.dismiss();
                messageDialog = null;
            }
            messageDialog = SingleButtonAlertDialog.newInstance(
                    "validationError", errorString, "OK", true);
            messageDialog.setActionListener(UpdateShopActivity.this);
            messageDialog.show(getSupportFragmentManager(), TAG);

        } else {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            progressDialog = ProgressAlertDialog.newInstance("addshop",
                    "Please Wait... updating shop", false);
            progressDialog.show(getSupportFragmentManager(), TAG);
            if (categoryIds != null) {
                categoryIds = null;
            }
            // Built from categories, which after onResume or the category picker holds only the
            // checked categories, so only their ids are sent.
            categoryIds = new ArrayList<Integer>();
            for (int i = 0; i < categories.size(); i++) {
                categoryIds.add(categories.get(i).id);
            }

            // Cancels any earlier request still held, so only one update is outstanding and only
            // its result reaches onShopResult.
            if (updateShopTask != null) {
                updateShopTask.cancel(true);
                updateShopTask = null;
            }
            updateShopTask = new AddShopTask(UpdateShopActivity.this);
            // Latitude and longitude are sent unchanged from the shop, converted to text. The two
            // times are joined as "open - close", the form that onCreate splits.
            updateShopTask.updateShop(shopId, shopNameEditText.getText()
                    .toString().trim(), mobileNumberEditText.getText().toString()
                    .trim(), alternateNumberEditText.getText().toString()
                    .trim(), countryEditText.getText().toString()
                    .trim(), stateEditText.getText().toString().trim(), cityEditText
                    .getText().toString().trim(), zipEditText.getText()
                    .toString().trim(), latitude + "",
                    longitude + "",
                    shopOpeningTimeEditText.getText().toString().trim()
                            + " - "
                            + shopClosingTimeEditText.getText().toString()
                            .trim(), addressEditText.getText().toString()
                            .trim(), areaEditText.getText().toString().trim(),
                    categoryIds, shopCategoryId);
            updateShopTask.setListener(this);
        }
    }

    /**
     * Writes isSelected 0 for each held category and keeps its name. Does nothing when categories
     * is null.
     */
    private void clearSelectedCategories() {
        if (categories != null) {
            for (int i = 0; i < categories.size(); i++) {
                databaseHelper.updateBusinessCategory(categories.get(i).id,
                        categories.get(i).name, 0);
            }
        }
    }

}
