/*
 * Collects a new shop's details on a form and submits them. Picker fragments for country, state,
 * city, area, shop type and business categories slide into the filterBar container; time pickers
 * fill the opening hours, and a map screen returns coordinates and an address. Each picker
 * callback writes its choice into the form and removes the picker, and a changed country, state or
 * city clears the fields that depend on it. The toolbar tick runs validateForm and then
 * submitShop, whose outcome comes back through onSubmitted. Because that callback can arrive while
 * the screen is paused, screenState records the lifecycle so a deferred outcome is shown or acted
 * on in onResume.
 */
package com.pritarex.vendorapp.addshopscreen.controller;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.pritarex.vendorapp.api.controller.NimapMapAddressFinderActivity;
import com.pritarex.vendorapp.categories.controller.BusinessCategoryFragment;
import com.pritarex.vendorapp.categories.data.BusinessCategory;
import com.pritarex.vendorapp.country.CountryPickerFragment;
import com.pritarex.vendorapp.countrycode.CountryItem;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.CityListFragment;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.controller.StateListFragment;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.CityItem;
import com.pritarex.vendorapp.global.util.LocalityItem;
import com.pritarex.vendorapp.global.util.LocalityPickerFragment;
import com.pritarex.vendorapp.global.util.State;
import com.pritarex.vendorapp.global.util.StateListTask;
import com.pritarex.vendorapp.shopcategory.controller.ShopCategoryFragment;
import com.pritarex.vendorapp.shopcategory.ShopCategory;
import com.pritarex.vendorapp.shopscreen.sync.ShopInfo;
import com.pritarex.vendorapp.shoplistscreen.controller.sync.ShopSubmitter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * The activity is the listener for every picker fragment, the alert dialog, the toolbar and the
 * submitter, so all of their callbacks arrive as methods of this class and act on its fields
 * directly.
 */
public class AddShopActivity extends AppCompatActivity implements
        View.OnClickListener, View.OnTouchListener, CountryPickerFragment.DismissListener, BusinessCategoryFragment.BackListener, LocalityPickerFragment.CloseListener,
        NavigationBarFragment.NavigationActionListener, SingleButtonAlertDialog.SingleButtonListener,
        StateListFragment.DismissListener, ShopCategoryFragment.OnBackListener, ShopSubmitter.SubmitListener{

    /**
     * Used as the fragment tag when showAlert shows a SingleButtonAlertDialog.
     */
    public static final String TAG = AddShopActivity.class.getSimpleName();

    private NavigationBarFragment toolbarFragment;
    /**
     * Each picker field is non-null only while that picker is added to filterBar. The show,
     * remove, onBackPressed and onDismiss2 methods all rely on this to know what is open.
     */
    private StateListFragment stateFragment;
    private CountryPickerFragment countryFragment;
    private CityListFragment cityFragment;
    private LocalityPickerFragment areaFragment;
    private BusinessCategoryFragment categoriesFragment;

    /**
     * One shared transaction field. Every show and remove method begins a new transaction into it
     * before adding or removing, so it only ever holds the most recent one.
     */
    private FragmentTransaction transaction;
    /**
     * The dialog most recently shown by showAlert. It is set to null after dismissal so
     * dismissAlert and the selectors can tell whether one is still referenced.
     */
    private SingleButtonAlertDialog alertDialog;
    private EditText zipEditText;
    /**
     * Both stay 0 until the map address finder returns a result, and are sent with the submission
     * as they are.
     */
    private double latitude = 0, longitude = 0;
    private TextView addressIconView, categoryTitleView, addBusinessCategoryView;
    private EditText shopNameEditText,shopTypeEditText, mobileNumberEditText, alternateNumberEditText, addressEditText,
            countryEditText, stateEditText, cityEditText, areaEditText, fromTimeEditText, toTimeEditText,otherInfoEditText, categoryNameEditText;
    private RecyclerView businessRecyclerView;
    private LinearLayoutManager layoutManager;
    private CategoryAdapter categoryAdapter;
    /**
     * String ids of the chosen country, state and city. Each stays null until its picker returns a
     * selection, and a null value blocks the next picker in the chain.
     */
    private String countryId, stateId, cityId;
    private ShopSubmitter shopCreator;
    private ArrayList<BusinessCategory> selectedCategories;
    /**
     * Rebuilt from selectedCategories on every submitShop and cleared in onSubmitted on any result
     * other than success.
     */
    private ArrayList<Integer> selectedCategoryIds;
    private StateListTask pendingRequest;
    boolean inProgress = false;
    /**
     * Ids returned by the area and shop type pickers. Both stay 0 until a choice is made, and
     * shopTypeId is passed to registerShop.
     */
    private int areaId,shopTypeId;
    /**
     * Lifecycle and deferred-result marker: 1 after onCreate, 2 after onResume, 3 after onPause.
     * It becomes 4, 5 or 7 when a submission result arrives while paused, and onResume acts on
     * those values.
     */
    int screenState;
    /**
     * Ids of the previous selection at each level. The reset methods compare them with the new
     * string id to decide whether dependent fields must be cleared. They are 0 before the first
     * choice.
     */
    int countryIdValue, stateIdValue, cityIdValue;
    /**
     * Holds the most recent time picker. showTimePicker replaces it on every call.
     */
    TimePickerDialog timePickerDialog = null;
    /**
     * 24-hour "HH:mm" copies of the opening and closing times. They are filled only when a closing
     * time is picked and then compared by isStartBefore.
     */
    String fromTime,toTime;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Accepts only the map address finder started with request 100 from onClick, and only with
        // RESULT_OK and non-null data. Missing "lat" or "long" extras fall back to 0.
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            latitude = data.getDoubleExtra("lat", 0);
            longitude = data.getDoubleExtra("long", 0);
            // The returned address replaces anything typed in the address field, together with the
            // new coordinates above.
            addressEditText.setText(data.getStringExtra("address"));
        }
    }

    // 1. Show CountryPickerFragment
    private void showCountrySelector() {
        // The null check stops repeated touches on the country field from stacking several
        // pickers. A picker is added only when none is open.
        if (countryFragment == null) {
            countryFragment = new CountryPickerFragment();
            countryFragment.setMode(101);
            countryFragment.setDismissListener(this);
            countryFragment
                    .setCountrySelectListener(new CountryPickerFragment.CountrySelectListener() {
                        @Override
                        public void onCountrySelected(CountryItem country) {
                            countryEditText.setText(country.countryName);
                            countryEditText.setTextColor(Color.BLACK);
                            countryId = String.valueOf(country.countryId);
                            countryEditText.requestFocus();

                            // countryId already holds the new id while countryIdValue still holds
                            // the previous one, which is why the reset runs before the update
                            // below. For example, a previous 5 and a new 7 clear state, city, zip
                            // and area, while choosing 7 again keeps them.
                            resetStateFields();
                            countryIdValue = country.countryId;
                            removeCountryFragment();
                        }
                    });

            // Each picker is added over the form into filterBar with a slide-in animation. commit
            // schedules the change rather than applying it immediately.
            transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.fragment_enter_right,
                    R.anim.fragment_exit_right);
            transaction.add(R.id.filterBar, countryFragment);
            transaction.commit();
        }
    }

    // 1.1 Remove CountryPickerFragment
    private void removeCountryFragment() {
        // The null check lets this run safely even when the picker has already been removed, for
        // example by back handling.
        if(countryFragment != null) {
            transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(countryFragment);
            transaction.commit();
            countryFragment = null;
        }
    }

    /*
     * Show State selection
     */
    private void showStateSelector() {
        // The state list depends on the chosen country, so a new picker is built for the current
        // countryId on each call.
        if (countryId != null) {
            stateFragment = StateListFragment.newInstance(countryId);
            stateFragment.setDismissListener(this);
            stateFragment.setMode(101);
            stateFragment
                    .setSelectionListener(new StateListFragment.StateSelectionListener() {
                        @Override
                        public void onStateSelected(State state) {
                            stateEditText.setText(state.name);
                            stateEditText.setTextColor(Color.BLACK);
                            stateId = String.valueOf(state.id);
                            stateEditText.requestFocus();

                            resetCityFields();
                            stateIdValue = state.id;
                            removeStateFragment();
                        }
                    });

            transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.fragment_enter_right,
                    R.anim.fragment_exit_right);
            transaction.add(R.id.filterBar, stateFragment);
            transaction.commit();

        }else {
            // Any visible alert is dismissed first so that alertDialog refers only to the error
            // dialog shown next.
            if (alertDialog != null) {
                alertDialog.dismiss();
                alertDialog = null;
            }

            // show Error Dialog
            showAlert("selectCountryError", "You need to select country first.", "OK", true);
        }
    }

    /**
     * Called only from the state picker's own selection callback, while stateFragment still refers
     * to that picker.
     */
    private void removeStateFragment() {
        transaction = getSupportFragmentManager().beginTransaction();
        transaction.remove(stateFragment);
        transaction.commit();
        stateFragment = null;
    }

    //Show City Selector
    private void showCitySelector() {
        // Cities are listed for the chosen state, so a state is required first, exactly as a
        // country is required for states.
        if(stateId != null) {
        cityFragment = CityListFragment.newInstance(stateId);
        cityFragment.setDismissListener(this);
        cityFragment.setMode(101);
        cityFragment.setCityClickListener(new CityListFragment.OnCityClickListener() {
            @Override
            public void onCityClicked(CityItem city) {
                cityEditText.setText(city.name);
                cityEditText.setTextColor(Color.BLACK);
                cityId = String.valueOf(city.id);
                cityEditText.requestFocus();

                // Same ordering as for country: cityId is new and cityIdValue is old during the
                // comparison. A different city clears zip and area.
                resetAreaFields();
                cityIdValue = city.id;
                removeCityFragment();
            }
        });

        transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.fragment_enter_right
                , R.anim.fragment_exit_right);
        transaction.add(R.id.filterBar, cityFragment);
        transaction.commit();
    }else {
            if (alertDialog != null) {
                alertDialog.dismiss();
                alertDialog = null;
            }

            // show Error Dialog
            showAlert("selectCountryError", "You need to select state first.", "OK", true);
        }
    }

    /**
     * Called only from the city picker's selection callback, while cityFragment is still set.
     */
    private void removeCityFragment() {
        transaction = getSupportFragmentManager().beginTransaction();
        transaction.remove(cityFragment);
        transaction.commit();
        cityFragment = null;
    }

    //Show locality or area selector
    private void showAreaSelector() {
        // Localities are listed for the chosen city, so a city must be picked first.
        if(cityId != null) {
            areaFragment = LocalityPickerFragment.newInstance(cityId, false, null);
            areaFragment.setCloseListener(this);
            areaFragment.setMode(101);
            areaFragment.setLocalityClickListener(new LocalityPickerFragment.LocalityClickListener() {
                @Override
                public void onLocalityClick(LocalityItem localityItem) {
                    areaEditText.setText(localityItem.name);
                    areaEditText.setTextColor(Color.BLACK);
                    // Area is the last level of the location chain, so choosing it clears nothing
                    // else.
                    areaId = localityItem.id;
                    areaEditText.requestFocus();
                    removeAreaFragment();
                }
            });

            transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.fragment_enter_right
                    , R.anim.fragment_exit_right);
            transaction.add(R.id.filterBar, areaFragment);
            transaction.commit();
        }else {
            if (alertDialog != null) {
                alertDialog.dismiss();
                alertDialog = null;
            }

            // show Error Dialog
            showAlert("selectShopTimeError", "You need to select city first.", "OK", true);
        }
    }

    /**
     * Called only from the area picker's click callback, while areaFragment is still set.
     */
    private void removeAreaFragment() {
        transaction = getSupportFragmentManager().beginTransaction();
        transaction.remove(areaFragment);
        transaction.commit();
        areaFragment = null;
    }

    //Show Shop Category Fragment
    private ShopCategoryFragment shopTypeFragment;

    private void showShopTypeSelector() {
        // Guarded like the country picker so only one shop type picker is open at a time.
        if (shopTypeFragment == null) {
            shopTypeFragment = new ShopCategoryFragment();
            shopTypeFragment.setOnBackListener(this);
            shopTypeFragment.setItemListener(new ShopCategoryFragment.OnItemSelectedListener() {
                @Override
                public void onItemSelected(ShopCategory category) {
                    shopTypeEditText.setText(category.type);
                    shopTypeEditText.setTextColor(Color.BLACK);
                    // This id, not the displayed type text, is what registerShop receives for the
                    // shop type.
                    shopTypeId = category.id;
                    shopTypeEditText.requestFocus();
                    removeShopTypeFragment();
                }
            });

            transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.fragment_enter_right
                    , R.anim.fragment_exit_right);
            transaction.add(R.id.filterBar, shopTypeFragment);
            transaction.commit();
        }
    }

    /**
     * Called from the shop type picker's selection callback, before the field is nulled.
     */
    private void removeShopTypeFragment() {
        transaction = getSupportFragmentManager().beginTransaction();
        transaction.remove(shopTypeFragment);
        transaction.commit();
        shopTypeFragment = null;
    }

    //Business Category Fragment
    private void showCategorySelector() {
        // Opens the business category picker only when none is open. It is reached from the
        // placeholder field and from the add link shown once categories exist.
        if (categoriesFragment == null) {
            categoriesFragment = new BusinessCategoryFragment();
            // Passes the current selection to the picker. This is null until categories have first
            // been chosen or validateForm has run.
            categoriesFragment = BusinessCategoryFragment.newInstance(selectedCategories);
            categoriesFragment.setBackListener(this);
            categoriesFragment.setSelectionListener(new BusinessCategoryFragment.OnCategoriesSelectedListener() {
                @Override
                public void onCategoriesSelected(ArrayList<BusinessCategory> selectedCategories) {
                    // The result is copied into a new list owned by the activity. The adapter and
                    // the cross buttons then edit this copy, and the field is replaced on each new
                    // selection.
                    AddShopActivity.this.selectedCategories = new ArrayList<
                            BusinessCategory>();
                    AddShopActivity.this.selectedCategories
                            .addAll(selectedCategories);

                    removeCategoryFragment();
                    // Switches the form from the placeholder field to the horizontal list of
                    // chosen categories.
                    showCategoryList();
                }
            });

            transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.fragment_enter_right
                    , R.anim.fragment_exit_right);
            transaction.add(R.id.filterBar, categoriesFragment);
            transaction.commit();
        }
    }

    /**
     * Called from the category picker's selection callback while categoriesFragment is set.
     */
    private void removeCategoryFragment() {
        transaction = getSupportFragmentManager().beginTransaction();
        transaction.remove(categoriesFragment);
        transaction.commit();
        categoriesFragment = null;
    }

    /**
     * Every dialog routes its button press to onSingleActionClicked through setListener. The
     * listener is set after show, which is before any press can happen.
     */
    private void showAlert(String requestCode, String message, String button, boolean cancellable){
        alertDialog = SingleButtonAlertDialog.newInstance(requestCode, message, button, cancellable);
        alertDialog.show(getSupportFragmentManager(), TAG);
        alertDialog.setListener(this);
    }

    /**
     * Both strings are parsed as "HH:mm" on the same base date, so the comparison is by time of
     * day only. For example, "09:00" against "18:30" gives true, while "18:30" against "09:00"
     * gives false. Equal times also give false, since before is strict. A ParseException is logged
     * and the result stays false.
     */
    private boolean isStartBefore(String start_time, String end_time){
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        boolean valid_time = false;

        try {
            Date date1 = sdf.parse(start_time);
            Date date2 = sdf.parse(end_time);

            if(date1.before(date2)){
                valid_time = true;
            }
        }catch (ParseException e){
            e.printStackTrace();
        }

        return valid_time;
    }

/*
 * show time picker to select opening and closing time of the shop
 */

    private void showTimePicker(final int timeField){
        // The picker opens at the current hour and minute, in 24-hour mode because of the final
        // true argument.
        Calendar mcurrentTime = Calendar.getInstance();
        int hour24Clock = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minutes = mcurrentTime.get(Calendar.MINUTE);

        timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // The same 12-hour text is shown in the fields and then parsed back with "hh:mm
                // aa" below, so the two formats have to agree.
                String tS = AppConstants.formatTime12h(hourOfDay, minute);

                // Code 1 is the opening time. It is stored without any check, and the closing time
                // is not re-validated when the opening time changes later.
                if(1 == timeField){
                    fromTimeEditText.setText(tS);
                }else{
                    // Both 12-hour strings are converted to 24-hour form for isStartBefore. For
                    // example, "09:30 AM" becomes "09:30" and "06:15 PM" becomes "18:15". On a
                    // ParseException, fromTime and toTime keep whatever values they had before.
                    String startTime = fromTimeEditText.getText().toString();

                    try {
                        final SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
                        final SimpleDateFormat stf = new SimpleDateFormat("HH:mm");
                        final Date timeS = sdf.parse(startTime);
                        fromTime = stf.format(timeS);
                        final Date timeE = sdf.parse(tS);
                        toTime = stf.format(timeE);
                    }catch (ParseException e){
                        e.printStackTrace();
                    }

                    // A closing time is written only when it is strictly after the opening time.
                    // Otherwise the previous closing text stays and an error dialog appears.
                    if(isStartBefore(fromTime, toTime)){
                        toTimeEditText.setText(tS);
                    }else{
                        showAlert("selectShopTimeError", "please select a valid time!", "OK", true);
                    }
                }
            }
        }, hour24Clock, minutes, true);

        timePickerDialog.setTitle("Select Time");
        timePickerDialog.show();
    }

    @Override
    public void onBackPressed() {
        // While any picker is open, back closes all open pickers in one transaction and stays on
        // the form. Only when none is open does back leave the screen.
        if (cityFragment != null || stateFragment != null || countryFragment != null || areaFragment != null || shopTypeFragment != null || categoriesFragment != null) {
            transaction = getSupportFragmentManager().beginTransaction();
            if (cityFragment != null) {
                transaction.remove(cityFragment);
                cityFragment = null;
            }

            if (stateFragment != null) {
                transaction.remove(stateFragment);
                stateFragment = null;
            }

            if (countryFragment != null) {
                transaction.remove(countryFragment);
                countryFragment = null;
            }

            if (areaFragment != null) {
                transaction.remove(areaFragment);
                areaFragment = null;
            }
            if (shopTypeFragment != null) {
                transaction.remove(shopTypeFragment);
                shopTypeFragment = null;
            }

            if (categoriesFragment != null) {
                transaction.remove(categoriesFragment);
                categoriesFragment = null;
            }

            transaction.commit();

        } else {
            super.onBackPressed();
        }

    }

    private void setupToolbar() {
        // The toolbar is titled "Add Shop". Its menu button acts as the submit tick, handled in
        // onMenuClick.
        toolbarFragment = NavigationBarFragment.newInstance("Add Shop",true,true,false, false);
        toolbarFragment.setActionListener(this);
        // The styling waits for this callback because backButton, menuButton, titleView and
        // baseLayout are usable only once the fragment's view exists. Both buttons show glyphs
        // from the icon font.
        toolbarFragment.setViewCreatedListener(new NavigationBarFragment.ViewCreatedListener() {
            @Override
            public void onViewCreated() {
                toolbarFragment.backButton.setTypeface(Application.iconFont);
                toolbarFragment.backButton.setText(getResources().getString(R.string.crm_back_arrow_icon));
                toolbarFragment.backButton.setTextSize(18);
                toolbarFragment.backButton.setTextColor(Color.BLACK);
                toolbarFragment.menuButton.setTypeface(Application.iconFont);
                toolbarFragment.menuButton.setTextSize(30);
                toolbarFragment.menuButton.setText(getResources().getString(R.string.crm_tick_icon));
                toolbarFragment.menuButton.setTextColor(Color.BLACK);
                toolbarFragment.titleView.setTextColor(Color.BLACK);
                toolbarFragment.titleView.setTypeface(Application.robotoRegular);
                toolbarFragment.baseLayout.setBackgroundColor(getResources().getColor(R.color.appBGColor));
            }
        });
        // A transaction separate from the picker field, adding the toolbar into the navigationbar
        // container.
        FragmentTransaction fragTransaction = getSupportFragmentManager().beginTransaction();
        fragTransaction.add(R.id.navigationbar,toolbarFragment);
        fragTransaction.commit();
    }

/*
 * Binding views on AddShop Screen
 */

    private void bindViews() {
        // Must run after setContentView, because every lookup here uses findViewById on the
        // inflated layout.
        shopNameEditText = (EditText) findViewById(R.id.shopNameEditText);
        shopNameEditText.setTypeface(Application.signikaRegular);
        shopNameEditText.setEnabled(true);

        shopTypeEditText = (EditText) findViewById(R.id.shopTypeCategoryEditText);
        shopTypeEditText.setTypeface(Application.signikaRegular);
        shopTypeEditText.setEnabled(true);
        // TYPE_NULL keeps the soft keyboard from opening, so touching the shop type field only
        // opens the picker through onTouch.
        shopTypeEditText.setInputType(InputType.TYPE_NULL);
        shopTypeEditText.setOnTouchListener(this);

        categoryTitleView = (TextView) findViewById(R.id.categorytitle);
        categoryTitleView.setTypeface(Application.signikaRegular);
        addBusinessCategoryView = (TextView) findViewById(R.id.addbusinesscategoryTextView);
        addBusinessCategoryView.setTypeface(Application.geoCalendarFont);
        categoryNameEditText = (EditText) findViewById(R.id.categoryNameEditText);
        categoryNameEditText.setTypeface(Application.signikaRegular);
        categoryNameEditText.setEnabled(true);
        categoryNameEditText.setInputType(InputType.TYPE_NULL);
        categoryNameEditText.setOnTouchListener(this);
        // The placeholder colour marks the field as unfilled until categories are chosen.
        categoryNameEditText.setTextColor(getResources().getColor(R.color.placeholder));

        businessRecyclerView = (RecyclerView) findViewById(R.id.businessRecyclerView);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        businessRecyclerView.setLayoutManager(layoutManager);
        // Starts with the chip list, its title and the add link hidden and only the placeholder
        // field showing. showCategoryList and the cross buttons switch between these two layouts.
        businessRecyclerView.setVisibility(View.GONE);

        categoryNameEditText.setVisibility(View.VISIBLE);
        categoryTitleView.setVisibility(View.GONE);
        addBusinessCategoryView.setVisibility(View.GONE);

        mobileNumberEditText = (EditText) findViewById(R.id.mobileNumberEditText);
        mobileNumberEditText.setTypeface(Application.signikaRegular);
        mobileNumberEditText.setEnabled(true);

        alternateNumberEditText = (EditText) findViewById(R.id.alternateNumberEditText);
        alternateNumberEditText.setTypeface(Application.signikaRegular);
        alternateNumberEditText.setEnabled(true);

        addressEditText = (EditText) findViewById(R.id.edt_address);
        addressEditText.setTypeface(Application.signikaRegular);
        addressEditText.setEnabled(true);

        addressIconView = (TextView) findViewById(R.id.txt_address_icon);
        addressIconView.setTypeface(Application.iconFont);
        addressIconView.setEnabled(true);
        // Tapping the address icon opens the map address finder through onClick.
        addressIconView.setOnClickListener(this);

        countryEditText = (EditText) findViewById(R.id.countryEditText);
        countryEditText.setTypeface(Application.signikaRegular);
        countryEditText.setEnabled(true);
        // The country, state, city and area fields open their pickers from onTouch on finger lift.
        countryEditText.setOnTouchListener(this);

        stateEditText = (EditText) findViewById(R.id.stateEditText);
        stateEditText.setTypeface(Application.signikaRegular);
        stateEditText.setEnabled(true);
        stateEditText.setLongClickable(false);
        stateEditText.setOnTouchListener(this);

        cityEditText = (EditText) findViewById(R.id.cityEditText);
        cityEditText.setTypeface(Application.signikaRegular);
        cityEditText.setEnabled(true);
        cityEditText.setOnTouchListener(this);

        zipEditText = (EditText) findViewById(R.id.zipEditText);
        zipEditText.setTypeface(Application.signikaRegular);
        zipEditText.setEnabled(true);
        zipEditText.setOnClickListener(this);

        areaEditText = (EditText) findViewById(R.id.areaEditText);
        areaEditText.setTypeface(Application.signikaRegular);
        areaEditText.setEnabled(true);
        areaEditText.setOnTouchListener(this);

        fromTimeEditText = (EditText) findViewById(R.id.from_time_editText);
        fromTimeEditText.setTypeface(Application.signikaRegular);
        fromTimeEditText.setEnabled(true);
        fromTimeEditText.setOnTouchListener(this);

        toTimeEditText = (EditText) findViewById(R.id.to_time_editText);
        toTimeEditText.setTypeface(Application.signikaRegular);
        toTimeEditText.setEnabled(true);
        toTimeEditText.setOnTouchListener(this);

        otherInfoEditText = (EditText) findViewById(R.id.edt_other_information);
        otherInfoEditText.setTypeface(Application.signikaRegular);
        otherInfoEditText.setEnabled(true);
    }

    //Validate Form
    private boolean validateForm() {
        // Returns true when there is an error. Fields are checked in a fixed order and only the
        // first failure is reported. Both phone numbers must be exactly 10 characters after
        // trimming and start with 9, 8 or 7. For example, "9876543210" passes, while "6123456789"
        // and "98765" both fail with "Mobile Number invalid."
        boolean hasError = false;
        String errorMessage = "";
        // Guarantees a list for the size check below and for the loop in submitShop, even when no
        // category has ever been chosen.
        if (selectedCategories == null) {
            selectedCategories = new ArrayList<>();
        }
        /*
        Validate Shop Name
         */
        if (shopNameEditText.getText().toString().trim().isEmpty()) {
            errorMessage = "Shop Name cannot be blank!";
            hasError = true;
        }
/*
Validate mobile number
 */
        else if (mobileNumberEditText.getText().toString().trim().isEmpty()) {
            errorMessage = "Mobile Number cannot be blank!!";
            hasError = true;
        } else if (mobileNumberEditText.getText().toString().trim().length() == 10 && (mobileNumberEditText.getText().toString().charAt(0) == '9' || mobileNumberEditText.getText().toString().charAt(0) == '8' || mobileNumberEditText.getText().toString().charAt(0) == '7')) {
/*
Validate alternate number
 */
            if(alternateNumberEditText.getText().toString().trim().isEmpty()){
                errorMessage = "Alternate Number can not be blank!!";
                hasError = true;
            }else if(alternateNumberEditText.getText().toString().trim().length() == 10 && (alternateNumberEditText.getText().toString().charAt(0) == '9' || alternateNumberEditText.getText().toString().charAt(0) == '8' || alternateNumberEditText.getText().toString().charAt(0) == '7')){
/*
Validate shop category name
 */
                if(shopTypeEditText.getText().toString().trim().isEmpty()){
                    errorMessage = "Shop Category name can not be blank!";
                    hasError = true;
                }else if(selectedCategories.size() == 0){
                    errorMessage = "Business Category name can not be blank!";
                    hasError = true;
                }

/*
Validate address
 */
                else if (addressEditText.getText().toString().trim().isEmpty()) {
                    errorMessage = "Shop address can not be blank!";
                    hasError = true;
                }
/*
Validate Country, State , City and pincode
 */
                else if (countryEditText.getText().toString().trim().isEmpty()) {
                    errorMessage = "Country can not be blank!";
                    hasError = true;
                } else if (stateEditText.getText().toString().trim().isEmpty()) {
                    errorMessage = "State can not be blank!";
                    hasError = true;
                } else if (cityEditText.getText().toString().trim().isEmpty()) {
                    errorMessage = "City can not be blank!";
                    hasError = true;
                } else if(zipEditText.getText().toString().trim().isEmpty()){
                    errorMessage = "Zip code can not be blank!";
                    hasError = true;
                }else if(!zipEditText.getText().toString().trim().equals("") && !AppConstants.isValidPincode(zipEditText.getText().toString().trim())) {
                    errorMessage = "Please enter valid pincode.";
                    hasError = true;
                }

/*
Validate area
 */
                else if(areaEditText.getText().toString().trim().isEmpty()){
                    errorMessage = "Local area can not be blank!";
                    hasError = true;
                }

/*
Validate shop opening and closing time
 */

                else if(fromTimeEditText.getText().toString().trim().isEmpty()){
                    errorMessage = "Shop opening time can not be blank!";
                    hasError = true;
                }else if(toTimeEditText.getText().toString().trim().isEmpty()){
                    errorMessage = "Shop closing time can not be blank!";
                    hasError = true;
                }
            }else {
                errorMessage = "Alternate Number invalid!!";
                hasError = true;
            }
        }else {
            errorMessage = "Mobile Number invalid.";
            hasError = true;
        }

        // The alert carries an empty request code. Its button only dismisses the dialog.
        if(hasError){
            showAlert("", errorMessage, "OK", true);
        }
        return hasError;
    }

    /**
     * Safe to call with no dialog showing. It clears the reference so a later check sees no alert.
     */
    private void dismissAlert() {

        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

/*
Create Shop Operation
 */

    private void submitShop() {
        // The category ids are collected in selection order. The non-empty list also marks the
        // submission as pending for onMenuClick.
        selectedCategoryIds = new ArrayList<>();
        for (int i = 0; i<selectedCategories.size(); i++){
            selectedCategoryIds.add(selectedCategories.get(i).id);
        }
        shopCreator = new ShopSubmitter(getApplicationContext());
        // Country, state, city and area go as their displayed names. The opening hours are joined
        // into one string shaped "<from>-<to>" from the two time fields. The result comes back
        // later through onSubmitted, once setListener below has registered this activity.
        shopCreator.registerShop(2, shopNameEditText.getText().toString().trim(), mobileNumberEditText.getText().toString().trim(),
                alternateNumberEditText.getText().toString().trim(), addressEditText.getText().toString().trim(),
                countryEditText.getText().toString().trim(), stateEditText.getText().toString().trim(),
                cityEditText.getText().toString().trim(), zipEditText.getText().toString().trim(), latitude,
                longitude,areaEditText.getText().toString().trim(),fromTimeEditText.getText().toString().trim()+"-"+toTimeEditText.getText().toString().trim(),
                otherInfoEditText.getText().toString().trim(), selectedCategoryIds, shopTypeId, inProgress);

        shopCreator.setListener(this);
    }

    @Override
    public void onSubmitted(int resultCode, int requestCode, ShopInfo shopInfo) {

        pendingRequest = null;
        // Any result other than success, 3, clears the id list so the tick can submit again.
        if (resultCode != 3) {
            selectedCategoryIds = null;
        }

        // The result codes are 3 for success, -1 for no data, 404 for authentication failure, 2
        // for a processing error and 1 for a connection error. Any other code is ignored.
        if (resultCode == 3) {
            // While paused (state 3), no dialog is shown and the screen is not finished; the
            // outcome is only recorded for onResume. A success recorded this way sets the result
            // and becomes state 4, which showRequestError finishes on resume.
            if (screenState == 3) {
                Bundle pausedBundle = new Bundle();
                pausedBundle.putParcelable("shopData",shopInfo);
                Intent pausedIntent = new Intent();
                pausedIntent.putExtras(pausedBundle);
                setResult(RESULT_OK, pausedIntent);
                this.screenState = 4;
                return;
            } else {
                // While not paused, the created shop goes back to the caller as the Parcelable
                // extra "shopData" with RESULT_OK, and the screen finishes.
                Bundle bundle = new Bundle();
                bundle.putParcelable("shopData",shopInfo);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        } else if (resultCode == -1) {
            // While paused, the no-data, authentication and processing failures all collapse into
            // state 7. On resume they are shown as "Processing Error".
            if (screenState == 3) {
                screenState = 7;
                return;
            } else {
                showAlert("unauthorized", "No Data", "OK", true);
            }
        } else if (resultCode == 404) {
            if (screenState == 3) {
                screenState = 7;
                return;
            } else {
                showAlert("unauthorized", "Unable to authenticate user!!", "OK", true);
            }
        } else if (resultCode == 2) {
            if (screenState == 3) {
                screenState = 7;
                return;
            } else {
                showAlert("", "Processing Error", "OK", true);
            }
        } else if (resultCode == 1) {
            // A connection failure while paused becomes state 5, which onResume shows as
            // "Connection Error".
            if (screenState == 3) {
                screenState = 5;
                return;
            } else {
                showAlert("", "Connection Error", "OK", true);
            }
        }
    }

    /*
    Configure soft input
     */

    private void configureSoftInput(){
        // Keeps the soft keyboard hidden when the screen opens, so it appears only once the user
        // taps a text field.
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

/*
Showing selected business category in recycler view
 */

    private void showCategoryList() {
        // Replaces the placeholder field with the title, the chip list and the add link. The link
        // gets its click listener here because it only becomes visible at this point.
        businessRecyclerView.setVisibility(View.VISIBLE);
        categoryTitleView.setVisibility(View.VISIBLE);
        categoryNameEditText.setVisibility(View.GONE);
        addBusinessCategoryView.setVisibility(View.VISIBLE);
        addBusinessCategoryView.setOnClickListener(this);

        // The adapter reads selectedCategories on every call, so once it exists a full notify is
        // enough to show a newly replaced list.
        if (categoryAdapter == null) {
            categoryAdapter = new CategoryAdapter();
            businessRecyclerView.setAdapter(categoryAdapter);

        } else {
            categoryAdapter.notifyDataSetChanged();
        }

    }

/*
Class to create category adapter
 */

    private class CategoryAdapter extends RecyclerView.Adapter {


        /**
         * An untyped adapter with a single view type. Every holder it creates is a
         * CategoryViewHolder, which makes the cast in onBindViewHolder hold.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createHolder(viewGroup, i);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
            bindCategory((CategoryViewHolder) holder, pos);
        }

        @Override
        public int getItemCount() {
            // Reads the activity's list directly. The adapter is created only after a selection,
            // so the list is non-null by then.
            return selectedCategories.size();
        }

        public CategoryAdapter.CategoryViewHolder createHolder(ViewGroup parentView, int type) {
            // Inflated with attachToRoot set to false because RecyclerView attaches the row view
            // itself.
            View itemView = LayoutInflater.from(parentView.getContext()).inflate(
                    R.layout.cell_crm_filter_option, parentView, false);
            CategoryViewHolder viewHolder = new CategoryViewHolder(itemView);

            return viewHolder;
        }

        /**
         * Shows only the category name. The row's close button is wired in the holder.
         */
        public void bindCategory(CategoryViewHolder viewHolder, int pos) {
            BusinessCategory info = selectedCategories.get(pos);
            viewHolder.titleView.setText(info.name);
        }

        class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            private TextView titleView, closeButton;

            public CategoryViewHolder(View itemView) {
                super(itemView);

                // The whole row and its close button share this holder as listener, but onClick
                // acts only on the close button's id.
                itemView.setOnClickListener(this);

                titleView = (TextView) itemView.findViewById(R.id.titleTextView);
                titleView.setTypeface(Application.robotoRegular);

                closeButton = (TextView) itemView.findViewById(R.id.crossButton);
                closeButton.setTypeface(Application.fontAwesome);
                closeButton.setOnClickListener(this);

            }

            @Override
            public void onClick(View view) {
                int id = view.getId();

                switch (id) {
                    case R.id.crossButton:
                        // Removes the chip at its current adapter position from the activity's
                        // list, which is the same list submitShop later reads.
                        selectedCategories.remove(getAdapterPosition());
                        if(selectedCategories.size()>0) {
                            businessRecyclerView.setVisibility(View.VISIBLE);
                            categoryNameEditText.setVisibility(View.GONE);
                            categoryTitleView.setVisibility(View.VISIBLE);
                            addBusinessCategoryView.setVisibility(View.VISIBLE);
                            addBusinessCategoryView.setOnClickListener(AddShopActivity.this);
                        } else if (selectedCategories.size() == 0) {
                            businessRecyclerView.setVisibility(View.GONE);
                            categoryNameEditText.setVisibility(View.VISIBLE);
                            categoryTitleView.setVisibility(View.GONE);
                            addBusinessCategoryView.setVisibility(View.GONE);
                        }
                        // A full refresh re-binds the remaining chips at their new positions.
                        CategoryAdapter.this.notifyDataSetChanged();
                        break;
                }
            }
        }
    }

/*
reset state, city, zip and area when the country is changed
 */

    private void resetStateFields() {
        // countryId always comes from an int in the picker callback, so parsing it back gives the
        // same number to compare with the previous countryIdValue.
        if (countryIdValue != Integer.parseInt(countryId)){
            stateEditText.setText("");
            cityEditText.setText("");
            zipEditText.setText("");
            areaEditText.setText("");
        }
    }

/*
reset city, zip and area when the state is changed
 */

    private void resetCityFields() {
        // Same comparison one level down. A new state clears city, zip and area but leaves the
        // country.
        if (stateIdValue != Integer.parseInt(stateId)){
            cityEditText.setText("");
            zipEditText.setText("");
            areaEditText.setText("");
        }
    }

/*
reset zip and area when the city is changed
 */

    private void resetAreaFields() {
        // A new city clears only zip and area.
        if (cityIdValue != Integer.parseInt(cityId)){
            zipEditText.setText("");
            areaEditText.setText("");
        }
    }

/*
Implementation for on Dismiss fragment
 */

    @Override
    public void onDismiss2() {
        // Removes at most one picker per call, the first open one in the order state, country,
        // city, area, categories, shop type.
        if (stateFragment != null) {
            transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(stateFragment);
            transaction.commit();
            stateFragment = null;
        } else if(countryFragment != null){
            transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(countryFragment);
            transaction.commit();
            countryFragment = null;
        }else if(cityFragment != null) {
            transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(cityFragment);
            transaction.commit();
            cityFragment = null;
        }else if(areaFragment != null){
            transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(areaFragment);
            transaction.commit();
            areaFragment = null;
        }else if(categoriesFragment != null){
            transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(categoriesFragment);
            transaction.commit();
            categoriesFragment = null;
        }
        else if(shopTypeFragment != null){
            transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(shopTypeFragment);
            transaction.commit();
            shopTypeFragment = null;
        }
    }

    @Override
    public void onFilterClick() {

    }

    public void showRequestError() {

        // Any dialog still held from before the pause is dismissed before the deferred outcome is
        // handled.
        dismissAlert();

        // State 4 shows no dialog. States 5 and 7 show a "Try Again" button, but any button press
        // only dismisses the dialog through onSingleActionClicked.
        if (screenState == 4) {
            // Result was already set in onSubmitted
            finish();

        } else if (screenState == 5) {
            showAlert("ShopListError",
                    "Connection Error", "Try Again", true);

        } else if (screenState == 7) {
            showAlert("shopListError",
                    "Processing Error", "Try Again", true);
        }
    }

    @Override
    public void onMenuClick() {
        // validateForm shows its own error dialog, so nothing more is done here when it fails.
        boolean hasError = validateForm();
        if(!hasError){
            // Submits only while selectedCategoryIds is null or empty. submitShop fills that list
            // from the chosen categories, so while a submission is pending further taps on the
            // tick do nothing; a failed submission clears it again.
            if(selectedCategoryIds != null && selectedCategoryIds.size() != 0){

            }else{
                submitShop();
            }
        }
    }

    @Override
    public void onSingleActionClicked(String action) {
        // Every dialog on this screen, whatever its action string, simply closes when its button
        // is pressed.
        dismissAlert();
    }

    @Override
    public void onCartClick() {

    }

    @Override
    public void onBackClick() {
        // The toolbar arrow uses the same rules as the hardware back button, closing open pickers
        // first.
        onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_address_icon:
                Intent addressFinderIntent = new Intent(getApplicationContext(), NimapMapAddressFinderActivity.class);
                // Request code 100 is the one onActivityResult accepts for the finder's result.
                startActivityForResult(addressFinderIntent, 100);
                break;

            case R.id.addbusinesscategoryTextView:
                showCategorySelector();
                break;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Acts only on finger lift, and returns true there so the event counts as handled. Every
        // other motion returns false and is handled by the view as usual.
        boolean result = true;
        if (MotionEvent.ACTION_UP == event.getAction()) {
            switch (view.getId()) {
                case R.id.shopTypeCategoryEditText:
                    showShopTypeSelector();
                    break;

                case R.id.categoryNameEditText:
                    showCategorySelector();
                    break;

                case R.id.countryEditText:
                    showCountrySelector();
                    break;

                case R.id.stateEditText:
                    showStateSelector();
                    break;

                case R.id.cityEditText:
                    showCitySelector();
                    break;

                case R.id.areaEditText:
                    showAreaSelector();
                    break;

                case R.id.from_time_editText:
                    showTimePicker(1);
                    break;

                case R.id.to_time_editText:
                    // A closing time can only be chosen once an opening time exists, because its
                    // check in showTimePicker compares against the opening field.
                    if(fromTimeEditText.getText().toString().isEmpty()){
                        showAlert("selectShopTimeError", "You need to select from time first.", "OK", true);
                    }else {
                        showTimePicker(2);
                    }
                    break;

            }

        } else {
            result = false;
        }

        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before setupToolbar adds into navigationbar and before
        // bindViews looks up the form views.
        setContentView(R.layout.activity_add_shop);
        setupToolbar();
        // State 1 marks a freshly created screen with no deferred result.
        screenState = 1;
        configureSoftInput();
        bindViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Replays a result that arrived while paused, then marks the screen as resumed. In state 4
        // the replay finishes the screen.
        if(screenState == 4 || screenState == 5 || screenState == 7){
            showRequestError();
        }
        this.screenState = 2;
    }

    @Override
    public void onPause() {
        super.onPause();

        // From here until the next onResume, onSubmitted records outcomes in screenState instead
        // of showing dialogs or finishing.
        screenState = 3;
    }
}
