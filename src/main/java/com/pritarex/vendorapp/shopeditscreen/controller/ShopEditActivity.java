/*
 * Loads one shop by the id passed in the launching intent and shows it as a form that the toolbar
 * menu button switches into edit mode and later submits. ShopDetailLoader fetches the details into
 * onShopLoaded, and populateShopDetails copies them into the fields. Country, state, city, area,
 * shop-type and category choices open as fragments in the filterBar container, and each picker
 * writes back into a field and the shared id state. The country, state, city and area pickers form
 * a chain, so a pick lower down needs the one above it. A submit goes through ShopSubmitter to
 * onSubmitted, which returns the saved ShopInfo as the activity result; pendingState holds back
 * dialogs and finishing while the screen is paused.
 */
package com.pritarex.vendorapp.shopeditscreen.controller;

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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.pritarex.vendorapp.api.controller.NimapMapAddressFinderActivity;
import com.pritarex.vendorapp.categories.controller.ShopCategoryFragment;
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
import com.pritarex.vendorapp.shopcategory.controller.ShopTypeFragment;
import com.pritarex.vendorapp.shopcategory.ShopCategory;
import com.pritarex.vendorapp.shopeditscreen.sync.ShopDetailLoader;
import com.pritarex.vendorapp.shoplistscreen.controller.sync.ShopSubmitter;
import com.pritarex.vendorapp.shopscreen.sync.ShopInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * The activity is the listener for its own toolbar, dialog, pickers and both background tasks, so
 * every callback comes back to this one instance and works on the fields declared below.
 */
public class ShopEditActivity extends AppCompatActivity implements View.OnClickListener,
        View.OnTouchListener, ShopCategoryFragment.BackListener,
        NavigationBarFragment.NavigationActionListener, SingleButtonAlertDialog.SingleButtonListener,
        ShopTypeFragment.OnBackListener,
        ShopDetailLoader.ShopListener, ShopSubmitter.SubmitListener {
    /**
     * Used as the fragment-manager tag for every dialog opened by showMessage.
     */
    public static final String TAG = ShopEditActivity.class.getSimpleName();
    TextView categoryNameView, progressText;
    private EditText shopNameField, shopTypeField, mobileField, alternateField,
            addressField, countryField, stateField, cityField, zipField,
            areaField, openTimeField, closeTimeField, otherInfoField;
    /**
     * Ids of the last country, state and city picked in a picker, compared by the reset methods to
     * decide whether to clear dependent fields. They are only set in the picker callbacks and
     * start at 0, so loaded details never update them.
     */
    int selectedCountryId, selectedStateId, selectedCityId;
    /**
     * False until the first menu tap. It decides the toolbar label, whether the add-category
     * button shows in refreshCategoryList, and whether the cross on a category chip removes it.
     */
    boolean editMode;
    // 1 created, 2 resumed, 3 paused; 4, 5 and 7 record a result that came in while paused
    int pendingState;
    /**
     * Shop-type id, taken from the loaded details or from a ShopTypeFragment pick, and sent to
     * updateShop beside the shop-type text.
     */
    private int selectedPlaceId;
    LinearLayout shopEditLayout;
    TextView categoryTitleView, addCategoryButton;
    /**
     * Locality id from the loaded details or the area picker; it is passed as the last argument of
     * updateShop.
     */
    private int selectedAreaId;
    /**
     * Picked or loaded ids kept as strings. A null value stops the next picker in the chain and
     * shows a message instead. submitShop parses all three with Integer.parseInt.
     */
    private String countryIdText, stateIdText, cityIdText;
    /**
     * Opening and closing time normalised to HH:mm by the time picker, kept only for the order
     * check when a closing time is chosen.
     */
    String openTime;
    String closeTime;
    private TextView addressIconView;
    /**
     * Stay 0.0 until the address finder returns a result in onActivityResult, and are sent as they
     * are with the update.
     */
    private double latitude = 0.0, longitude = 0.0;
    /**
     * Shared by every show and remove helper; each starts a new transaction here, so the field
     * only ever holds the latest one.
     */
    private FragmentTransaction transaction;
    private int shopId;
    /**
     * Each picker field is non-null only while its fragment is on screen. onBackPressed,
     * onDismiss2 and several show methods rely on that null check.
     */
    private LocalityPickerFragment areaFragment;
    private CityListFragment cityFragment;
    private CategoryAdapter categoryAdapter;
    private ShopCategoryFragment categoryFragment;
    private ShopTypeFragment addressFragment;
    private CountryPickerFragment countryFragment;
    private StateListFragment stateFragment;
    private LinearLayoutManager businessLayoutManager;
    private SingleButtonAlertDialog progressDialog;
    private RecyclerView businessRecycler;
    /**
     * Categories shown as chips. The list is replaced by a copy after a load or a picker selection
     * and shrinks when a chip's cross is tapped. CategoryAdapter reads this field directly.
     */
    private ArrayList<BusinessCategory> selectedCategories;
    private ShopInfo shopDetails;
    /**
     * Rebuilt from selectedCategories in submitShop just before sending.
     */
    private ArrayList<Integer> categoryIds;
    /**
     * Non-null from the start of a submit until onSubmitted clears it. loadShopDetails starts no
     * fetch while it is set.
     */
    private ShopSubmitter updateTask;
    /**
     * Set when a fetch starts and cleared in onShopLoaded.
     */
    private ShopDetailLoader detailsTask;
    private NavigationBarFragment toolbar;
    /**
     * Passed as the active flag of every update.
     */
    boolean isActive = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_shop);

        // Marks the activity as created. onResume then moves it to 2.
        pendingState = 1;

        setupToolbar();
        progressText = (TextView) findViewById(R.id.progressTextView);
        shopEditLayout = (LinearLayout) findViewById(R.id.shopedit_layout);
        // Keeps the soft keyboard hidden when the window opens, so the first focused field does
        // not raise it.
        configureSoftInput();
        // The form stays hidden until onShopLoaded shows it; loadShopDetails shows the progress
        // text in the meantime.
        shopEditLayout.setVisibility(View.GONE);
        // Without a shopId extra the id stays 0, and the fetch below still runs with that 0.
        if (getIntent() != null && getIntent().hasExtra("shopId")) {
            shopId = getIntent().getIntExtra("shopId", 0);
        }
        bindViews();
        // submitShop rebuilds this list from selectedCategories before sending, so the entry added
        // here is not what gets submitted.
        categoryIds = new ArrayList<>();
        categoryIds.add(1);
        // This runs after bindViews because the load result is written into the bound fields.
        loadShopDetails();
    }

    @Override
    public void onPause() {
        super.onPause();
        // While paused, both task callbacks record 4, 5 or 7 here instead of opening a dialog or
        // finishing. onResume replays the recorded outcome.
        pendingState = 3;

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Replays an outcome that arrived while paused. For 4 (a submit that succeeded while
        // paused), showEditError only dismisses an open dialog and the screen finishes with the
        // result set in onSubmitted.
        if (pendingState == 4 || pendingState == 5 || pendingState == 7) {
            showEditError();
        }
        // Only a submit that succeeded while paused closes the screen. The result was already set
        // in onSubmitted, so the caller still receives it.
        if (pendingState == 4) {
            finish();
        }
        // Back to the running state, so later callbacks show their dialogs directly.
        pendingState = 2;

    }

    /**
     * Looks up every form view and sets its font. categoryNameView gets its touch listener here,
     * so the category picker can open before edit mode, while the other pickers are wired only in
     * enableEditing.
     */
    private void bindViews() {
        shopNameField = (EditText) findViewById(R.id.shopNameEditText);
        shopNameField.setTypeface(Application.signikaRegular);
        shopTypeField = (EditText) findViewById(R.id.shopTypeCategoryEditText);
        shopTypeField.setTypeface(Application.signikaRegular);
        categoryNameView = (TextView) findViewById(R.id.categoryNameEditText);
        categoryNameView.setTypeface(Application.signikaRegular);
        categoryNameView.setEnabled(true);
        // With TYPE_NULL no keyboard appears for this view. A touch acts as a button that onTouch
        // routes to the category picker.
        categoryNameView.setInputType(InputType.TYPE_NULL);
        categoryNameView.setOnTouchListener(this);
        categoryNameView.setTextColor(getResources().getColor(
                R.color.placeholder));
        businessRecycler = (RecyclerView) findViewById(R.id.businessRecyclerView);
        // Horizontal layout, so the selected categories show as a single scrolling row of chips.
        businessLayoutManager = new LinearLayoutManager(this);
        businessLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        businessRecycler.setLayoutManager(businessLayoutManager);
        categoryTitleView = (TextView) findViewById(R.id.categorytitle);
        categoryTitleView.setTypeface(Application.signikaRegular);
        addCategoryButton = (TextView) findViewById(R.id.addbusinesscategoryTextView);
        addCategoryButton.setTypeface(Application.geoCalendarFont);
        mobileField = (EditText) findViewById(R.id.mobileNumberEditText);
        mobileField.setTypeface(Application.signikaRegular);
        alternateField = (EditText) findViewById(R.id.alternateNumberEditText);
        alternateField.setTypeface(Application.signikaRegular);
        addressField = (EditText) findViewById(R.id.edt_address);
        addressField.setTypeface(Application.signikaRegular);
        addressIconView = (TextView) findViewById(R.id.txt_address_icon);
        addressIconView.setTypeface(Application.cogSalesFont);
        countryField = (EditText) findViewById(R.id.countryEditText);
        countryField.setTypeface(Application.signikaRegular);
        stateField = (EditText) findViewById(R.id.stateEditText);
        stateField.setTypeface(Application.signikaRegular);
        cityField = (EditText) findViewById(R.id.cityEditText);
        cityField.setTypeface(Application.signikaRegular);
        zipField = (EditText) findViewById(R.id.zipEditText);
        zipField.setTypeface(Application.signikaRegular);
        areaField = (EditText) findViewById(R.id.areaEditText);
        areaField.setTypeface(Application.signikaRegular);
        openTimeField = (EditText) findViewById(R.id.from_time_editText);
        openTimeField.setTypeface(Application.signikaRegular);
        closeTimeField = (EditText) findViewById(R.id.to_time_editText);
        closeTimeField.setTypeface(Application.signikaRegular);
        otherInfoField = (EditText) findViewById(R.id.edt_other_information);
        otherInfoField.setTypeface(Application.signikaRegular);
    }

    private void configureSoftInput() {
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Shows the loading text and starts a ShopDetailLoader for shopId. The result arrives in
     * onShopLoaded, which hides the text again and fills the form.
     */
    private void loadShopDetails() {
        // The text is set only when it was hidden, so a repeat call does not reset it.
        if (progressText.getVisibility() == View.GONE) {
            progressText.setVisibility(View.VISIBLE);
            progressText.setText(getResources().getString(
                    R.string.getting_business_detail));
        }
        // While a submit is in flight (updateTask non-null), no fetch is started.
        if (updateTask == null) {
            detailsTask = new ShopDetailLoader(this);
            detailsTask.fetchShop(shopId);
            detailsTask.setListener(this);
        }
    }

    /**
     * Called once, on the first menu tap. It turns the toolbar button into the submit icon and
     * enables the fields. It also attaches the touch listeners that make onTouch open the pickers.
     * Shop name, numbers, zip and other info stay typed fields with no picker.
     */
    private void enableEditing() {
        toolbar.menuButton
                .setText(R.string.fa_add_color);
        toolbar.menuButton.setTypeface(Application.geoCalendarFont);
        toolbar.menuButton.setTextColor(Color.BLACK);
        toolbar.titleView.setText("Edit Shop");
        shopNameField.setEnabled(true);
        shopNameField.setFocusableInTouchMode(true);
        // Shop name takes focus, so the user starts editing there.
        shopNameField.requestFocus();
        mobileField.setEnabled(true);
        alternateField.setEnabled(true);
        shopTypeField.setEnabled(true);
        shopTypeField.setOnTouchListener(this);
        categoryNameView.setEnabled(true);
        categoryNameView.setOnTouchListener(this);
        addCategoryButton.setVisibility(View.VISIBLE);
        addCategoryButton.setOnClickListener(this);
        addressField.setEnabled(true);
        addressIconView.setOnClickListener(this);
        countryField.setEnabled(true);
        countryField.setOnTouchListener(this);
        stateField.setEnabled(true);
        stateField.setOnTouchListener(this);
        // Long press on the state field is turned off, so it cannot be used to edit or paste text;
        // the picker is the only way to change it.
        stateField.setLongClickable(false);
        cityField.setEnabled(true);
        cityField.setOnTouchListener(this);
        zipField.setEnabled(true);
        areaField.setEnabled(true);
        areaField.setOnTouchListener(this);
        openTimeField.setEnabled(true);
        openTimeField.setOnTouchListener(this);
        closeTimeField.setEnabled(true);
        closeTimeField.setOnTouchListener(this);
        otherInfoField.setEnabled(true);

    }

    /**
     * Adds the NavigationBarFragment into the navigationbar container and registers this activity
     * for its actions.
     */
    private void setupToolbar() {
        toolbar = NavigationBarFragment.newInstance("Edit Shop",
                true, true, false, false);
        toolbar.setActionListener(this);
        // FragmentTransaction.commit runs later, so the toolbar views exist only once the
        // fragment's view is created. All styling therefore waits for this callback.
        toolbar.setViewCreatedListener(new NavigationBarFragment.ViewCreatedListener() {

            @Override
            public void onViewCreated() {
                toolbar.backButton.setTypeface(Application.cogSalesFont);
                toolbar.backButton.setText(getResources().getString(
                        R.string.crm_back_arrow_icon));
                toolbar.backButton.setTextSize(18f);
                toolbar.backButton.setTextColor(Color.BLACK);

                toolbar.titleView.setTextColor(Color.BLACK);
                toolbar.titleView.setTypeface(Application.robotoRegular);

                toolbar.menuButton.setTypeface(Application.geoCalendarFont);
                toolbar.menuButton.setTextSize(18f);
                toolbar.menuButton.setTextColor(Color.BLACK);
                // The label follows editMode at the moment the view is built. If editing starts
                // later, enableEditing sets the submit icon itself.
                if (!editMode) {
                    toolbar.menuButton.setText(R.string.crm_post_comment);
                } else {
                    toolbar.menuButton
                            .setText(R.string.fa_add_color);
                    toolbar.titleView.setText("Edit Shop");
                }

                toolbar.baseLayout.setBackgroundColor(getResources().getColor(
                        R.color.appBGColor));
            }
        });
        // A local transaction that hides the shared field; the toolbar is never removed, so
        // nothing needs to keep it.
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        transaction.add(R.id.navigationbar, toolbar);
        transaction.commit();
    }

    /**
     * Opens the ShopTypeFragment list. The null check stops a second copy while one is showing. A
     * selection writes the type name and its id into the shop-type field and closes the list.
     */
    private void showAddressSearch() {
        if (addressFragment == null) {
            addressFragment = new ShopTypeFragment();
            addressFragment.setOnBackListener(this);
            addressFragment
                    .setItemListener(new ShopTypeFragment.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(ShopCategory item) {
                            shopTypeField.setText(item.type);
                            shopTypeField.setTextColor(Color.BLACK);
                            selectedPlaceId = item.id;
                            shopTypeField.requestFocus();
                            // Removing the list also nulls the field, so the next touch can open a
                            // new list.
                            removeAddressFragment();
                        }
                    });

            transaction = getSupportFragmentManager()
                    .beginTransaction();

            // The enter and exit animations are set before the add, because setCustomAnimations
            // only applies to operations added after it in the same transaction.
            transaction.setCustomAnimations(
                    R.anim.fragment_enter_right,
                    R.anim.fragment_exit_right);
            transaction.add(R.id.filterBar, addressFragment);
            transaction.commit();
        }
    }

    /**
     * Expects addressFragment to be non-null. It is only called from that fragment's own selection
     * callback.
     */
    private void removeAddressFragment() {
        transaction = getSupportFragmentManager()
                .beginTransaction();
        transaction.remove(addressFragment);
        transaction.commit();
        addressFragment = null;
    }

    /**
     * The state list needs a country id. Without one, any open dialog is dismissed and a message
     * asks for a country first.
     */
    private void showStatePicker() {
        if (countryIdText != null) {
            stateFragment = StateListFragment.newInstance(countryIdText);
            stateFragment.setMode(101);
            stateFragment
                    .setSelectionListener(new StateListFragment.StateSelectionListener() {

                        @Override
                        public void onStateSelected(
                                State item) {
                            stateField.setText(item.name);
                            stateField.setTextColor(Color.BLACK);
                            stateIdText = String.valueOf(item.id);
                            stateField.requestFocus();
                            resetFromState();
                            selectedStateId = item.id;
                            removeStateFragment();
                        }
                    });
            transaction = getSupportFragmentManager()
                    .beginTransaction();

            transaction.setCustomAnimations(
                    R.anim.fragment_enter_right,
                    R.anim.fragment_exit_right);
            transaction.add(R.id.filterBar, stateFragment);
            transaction.commit();
        } else {
            // showMessage overwrites progressDialog without dismissing it, so an open dialog is
            // closed first to keep only one reference.
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            showMessage("selectCountryError",
                    "You need to select country first.", "OK", true);
        }
    }

    private void removeStateFragment() {
        transaction = getSupportFragmentManager()
                .beginTransaction();
        transaction.remove(stateFragment);
        transaction.commit();
        stateFragment = null;
    }

    /**
     * The city list needs a state id. After a country change resetFromCountry nulls stateIdText,
     * so a city cannot be picked until a state is chosen again.
     */
    private void showCityPicker() {
        if (stateIdText != null) {
            cityFragment = CityListFragment.newInstance(stateIdText);
            cityFragment.setMode(101);
            cityFragment.setCityClickListener(new CityListFragment.OnCityClickListener() {

                @Override
                public void onCityClicked(CityItem item) {
                    cityField.setText(item.name);
                    cityField.setTextColor(Color.BLACK);
                    cityIdText = String.valueOf(item.id);
                    cityField.requestFocus();
                    // As with states, the comparison uses the previous selectedCityId: a different
                    // city clears zip and area, the same city keeps them.
                    resetFromCity();
                    selectedCityId = item.id;
                    removeCityFragment();
                }
            });
            transaction = getSupportFragmentManager()
                    .beginTransaction();

            transaction.setCustomAnimations(
                    R.anim.fragment_enter_right,
                    R.anim.fragment_exit_right);
            transaction.add(R.id.filterBar, cityFragment);
            transaction.commit();
        } else {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            showMessage("selectCountryError",
                    "You need to select state first.", "OK", true);
        }
    }

    private void removeCityFragment() {
        transaction = getSupportFragmentManager()
                .beginTransaction();
        transaction.remove(cityFragment);
        transaction.commit();
        cityFragment = null;
    }

    /**
     * The area list needs a city id, which comes from the loaded details or from a city pick.
     */
    private void showAreaPicker() {
        if (cityIdText != null) {
            areaFragment = LocalityPickerFragment
                    .newInstance(cityIdText, false, null);
            areaFragment.setMode(101);
            areaFragment
                    .setLocalityClickListener(new LocalityPickerFragment.LocalityClickListener() {

                        @Override
                        public void onLocalityClick(
                                LocalityItem item) {
                            areaField.setText(item.name);
                            areaField.setTextColor(Color.BLACK);
                            // Picking an area only records its id and name; nothing below the area
                            // depends on it, so nothing is cleared.
                            selectedAreaId = item.id;
                            areaField.requestFocus();
                            removeAreaFragment();
                        }
                    });
            transaction = getSupportFragmentManager()
                    .beginTransaction();

            transaction.setCustomAnimations(
                    R.anim.fragment_enter_right,
                    R.anim.fragment_exit_right);
            transaction.add(R.id.filterBar, areaFragment);
            transaction.commit();
        } else {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            showMessage("selectCountryError",
                    "You need to select city first.", "OK", true);
        }
    }

    private void removeAreaFragment() {
        transaction = getSupportFragmentManager()
                .beginTransaction();
        transaction.remove(areaFragment);
        transaction.commit();
        areaFragment = null;
    }

    /**
     * Opens the category picker with the current selection. On confirm, the picker's result
     * replaces selectedCategories, the picker closes and the chips refresh.
     */
    private void showCategoryPicker() {
        if (categoryFragment == null) {
            categoryFragment = new ShopCategoryFragment();
            categoryFragment = ShopCategoryFragment
                    .newInstance(selectedCategories);
            categoryFragment.setBackListener(this);
            categoryFragment
                    .setSelectionListener(new ShopCategoryFragment.OnCategoriesSelectedListener() {

                        @Override
                        public void onCategoriesSelected(
                                ArrayList<BusinessCategory> selection) {
                            // A new list is built so that later chip removals do not change the
                            // list the picker returned.
                            selectedCategories = new ArrayList<>();
                            selectedCategories.addAll(selection);
                            removeCategoryFragment();
                            refreshCategoryList();
                        }
                    });
            transaction = getSupportFragmentManager()
                    .beginTransaction();

            transaction.setCustomAnimations(
                    R.anim.fragment_enter_right,
                    R.anim.fragment_exit_right);
            transaction.add(R.id.filterBar, categoryFragment);
            transaction.commit();
        }
    }

    private void removeCategoryFragment() {
        transaction = getSupportFragmentManager()
                .beginTransaction();
        transaction.remove(categoryFragment);
        transaction.commit();
        categoryFragment = null;
    }

    /**
     * Returns true when a field is wrong and a dialog was shown, and false when the form is valid;
     * onMenuClick submits only on false. Checks run in this fixed order and only the first failure
     * is reported. For example, with both name and mobile blank, only the name message appears.
     */
    private boolean validateForm() {
        boolean showMessage = false;
        String message = "";
        // A null selection becomes an empty list, so the size check below reports the business
        // category message instead of throwing.
        if (selectedCategories == null) {
            selectedCategories = new ArrayList<>();
        }
        if (shopNameField.getText().toString().trim().isEmpty()) {
            message = "Shop Name cannot be blank!";
            showMessage = true;
        } else if (mobileField.getText().toString().trim().isEmpty()) {
            message = "Mobile Number cannot be blank!!";
            showMessage = true;
        } else if (mobileField.getText().toString().trim().length() != 10
                || (mobileField.getText().toString().charAt(0) != '9'
                && mobileField.getText().toString().charAt(0) != '8' && mobileField
                .getText().toString().charAt(0) != '7')) {
            message = "Mobile Number invalid.";
            showMessage = true;
        } else if (alternateField.getText().toString().trim().isEmpty()) {
            message = "Alternate Number can not be blank!!";
            showMessage = true;
        } else if (alternateField.getText().toString().trim().length() != 10
                || (alternateField.getText().toString().charAt(0) != '9'
                && alternateField.getText().toString().charAt(0) != '8' && alternateField
                .getText().toString().charAt(0) != '7')) {
            message = "Alternate Number invalid!!";
            showMessage = true;
        } else if (shopTypeField.getText().toString().trim().isEmpty()) {
            message = "Shop Category name can not be blank!";
            showMessage = true;
        } else if (selectedCategories.size() == 0) {
            message = "Business Category name can not be blank!";
            showMessage = true;
        } else if (addressField.getText().toString().trim().isEmpty()) {
            message = "Shop address can not be blank!";
            showMessage = true;
        } else if (countryField.getText().toString().trim().isEmpty()) {
            message = "Country can not be blank!";
            showMessage = true;
        } else if (stateField.getText().toString().trim().isEmpty()) {
            message = "State can not be blank!";
            showMessage = true;
        } else if (cityField.getText().toString().trim().isEmpty()) {
            message = "City can not be blank!";
            showMessage = true;
        } else if (zipField.getText().toString().trim().isEmpty()) {
            message = "Zip code can not be blank!";
            showMessage = true;
        } else if ((!zipField.getText().toString().trim().equals(""))
                && !AppConstants.isValidPincode(zipField.getText()
                .toString().trim())) {
            message = "Please enter valid pincode.";
            showMessage = true;
        } else if (areaField.getText().toString().trim().isEmpty()) {
            message = "Local area can not be blank!";
            showMessage = true;
        } else if (openTimeField.getText().toString().trim().isEmpty()) {
            message = "Shop opening time can not be blank!";
            showMessage = true;
        } else if (closeTimeField.getText().toString().trim().isEmpty()) {
            message = "Shop closing time can not be blank!";
            showMessage = true;
        }
        // One dialog with the first message found; the tag is empty, so this dialog is told apart
        // only by its text.
        if (showMessage) {
            showMessage("", message, "OK", true);
        }
        return showMessage;
    }

    /**
     * Closes the dialog opened by showMessage, if any, and drops the reference so the next check
     * sees none.
     */
    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Shows the chips row and its title when categories are selected, or the placeholder when none
     * are. The add button shows only in edit mode. The adapter is created on the first call and
     * reused afterwards.
     */
    private void refreshCategoryList() {
        if (selectedCategories.size() > 0) {
            businessRecycler.setVisibility(View.VISIBLE);
            categoryNameView.setVisibility(View.GONE);
            categoryTitleView.setVisibility(View.VISIBLE);
            if (editMode) {
                addCategoryButton.setVisibility(View.VISIBLE);
                addCategoryButton.setOnClickListener(this);
            } else {
                addCategoryButton.setVisibility(View.GONE);
            }
        } else if (selectedCategories.size() == 0) {
            businessRecycler.setVisibility(View.GONE);
            categoryNameView.setVisibility(View.VISIBLE);
            categoryTitleView.setVisibility(View.GONE);
            addCategoryButton.setVisibility(View.GONE);
        }
        businessRecycler.setVisibility(View.VISIBLE);
        // The adapter reads the outer selectedCategories field on every call. Replacing the list
        // in the picker callback is therefore picked up by notifyDataSetChanged without a new
        // adapter.
        if (categoryAdapter == null) {
            categoryAdapter = new CategoryAdapter();
            businessRecycler.setAdapter(categoryAdapter);
        } else {
            categoryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Opens a SingleButtonAlertDialog under TAG. The second argument is the text shown, and the
     * third is the button label. The activity is set as listener, so the button reaches
     * onSingleActionClicked, which closes the dialog. The new dialog replaces the stored
     * reference.
     */
    private void showMessage(String messageTag, String messageType,
                             String actionText, boolean showOk) {
        progressDialog = SingleButtonAlertDialog.newInstance(
                messageTag, messageType, actionText, showOk);
        progressDialog
                .show(getSupportFragmentManager(), TAG);
        progressDialog.setListener(this);
    }

    /**
     * Sends the whole form through ShopSubmitter; the outcome arrives in onSubmitted. All text is
     * trimmed. The two times are joined as "open-close", for example "09:00-18:30", the same form
     * that populateShopDetails splits on "-".
     */
    private void submitShop() {
        // Only the category ids are sent. For example, chips with ids 4 and 9 give [4, 9].
        categoryIds = new ArrayList<>();
        for (int i = 0; i < selectedCategories.size(); i++) {
            categoryIds.add(selectedCategories.get(i).id);
        }
        updateTask = new ShopSubmitter(
                getApplicationContext());

        updateTask.updateShop(3,

                shopId, shopNameField.getText().toString().trim(),
                mobileField.getText().toString().trim(),
                alternateField.getText().toString().trim(),
                addressField.getText().toString().trim(), countryField
                        .getText().toString().trim(), stateField.getText()
                        .toString().trim(), cityField.getText().toString()
                        .trim(), zipField.getText().toString().trim(),
                latitude, longitude, areaField.getText()
                        .toString().trim(), openTimeField.getText()
                        .toString().trim()
                        + "-"
                        + closeTimeField.getText().toString().trim(),
                otherInfoField.getText().toString().trim(), categoryIds,
                selectedPlaceId, isActive, shopTypeField.getText().toString()
                        .trim(), Integer.parseInt(countryIdText),
                Integer.parseInt(stateIdText), Integer.parseInt(cityIdText),
                selectedAreaId);

        // The listener is set right after the request starts; onSubmitted then clears updateTask.
        updateTask.setListener(this);
    }

    /**
     * True only when time1 is strictly earlier than time2. Equal times give false, and a parse
     * failure prints the stack trace and also gives false. For example, ("09:00", "18:30") is true
     * and ("18:30", "18:30") is false.
     */
    private boolean isBeforeTime(String time1, String time2) {
        boolean showOk = false;
        // Both times are parsed onto the same default date, so only the clock time is compared.
        SimpleDateFormat parser = new SimpleDateFormat("HH:mm");

        try {
            if (parser.parse(time1).before(parser.parse(time2))) {
                showOk = true;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return showOk;

    }

    /**
     * Opens a 24-hour time dialog set to the current time. Type 1 fills the opening time; any
     * other value fills the closing time, but only after checking that it comes after the opening
     * time.
     */
    private void showTimePicker(final int typeOfTime) {
        Calendar mcurrentTime = Calendar.getInstance();
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);
        TimePickerDialog mTimePicker;
        mTimePicker = new TimePickerDialog(ShopEditActivity.this,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour,
                                          int selectedMinute) {
                        String minuteString;
                        String startdate = null;
                        String enddate = null;

                        SimpleDateFormat spf;
                        String time1, time2;
                        // Neither part is zero-padded, so 9 hours 5 minutes is written as "9:5".
                        // HH:mm parsing still accepts that and formats it back as "09:05".
                        minuteString = selectedMinute + "";
                        time1 = selectedHour + ":" + minuteString;
                        // The opening time is stored without any check; the order is checked only
                        // when a closing time is picked.
                        if (1 == typeOfTime) {
                            openTimeField.setText(time1);
                        } else {

                            // The closing path reads the opening field. If that field is empty or
                            // cannot be parsed, the parse throws and openTime and closeTime keep
                            // their values from an earlier pick. With no earlier pick both stay
                            // null, and the message below is shown.
                            time2 = openTimeField.getText().toString();

                            try {
                                spf = new SimpleDateFormat("HH:mm");
                                SimpleDateFormat spf2 = new SimpleDateFormat(
                                        "HH:mm");
                                startdate = time2;
                                openTime = spf2
                                        .format(spf.parse(startdate));
                                enddate = time1;
                                closeTime = spf2.format(spf
                                        .parse(enddate));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            Boolean validTime = openTime != null && closeTime != null
                                    && ShopEditActivity.this.isBeforeTime(openTime, closeTime);

                            // Example: opening "9:0" and a pick of 18:30 give "09:00" before
                            // "18:30", so the field shows "18:30". A pick of 8:15 fails the check,
                            // and the field keeps its old text.
                            if (validTime) {
                                closeTimeField.setText(time1);
                            } else {

                                ShopEditActivity.this.showMessage("selectShopTimeError",
                                        "please select a valid time!", "OK",
                                        true);
                            }
                        }
                    }
                }, hour, minute, true);// 24-hour view
        mTimePicker.setTitle("Select Time");
        mTimePicker.show();

    }

    /**
     * Copies the loaded ShopInfo into the form. The ids are stored as strings so the picker chain
     * and submitShop can use them without a new pick. shopDetails must be set before this call.
     */
    private void populateShopDetails() {
        // Timings are split only when they contain "-". "09:00-18:30" gives opening "09:00" and
        // closing "18:30"; otherwise both time fields keep their current text.
        if (shopDetails.timings != null
                && !shopDetails.timings.equals("") && shopDetails.timings.contains("-")) {
            String[] businessHours = shopDetails.timings.split("-");
            openTimeField.setText(businessHours[0]);
            openTimeField.setTextColor(Color.BLACK);
            closeTimeField.setText(businessHours[1]);
            closeTimeField.setTextColor(Color.BLACK);
        }
        shopNameField.setText(shopDetails.name);
        shopNameField.setTextColor(Color.BLACK);
        selectedPlaceId = shopDetails.shopTypeId;
        shopTypeField.setText(shopDetails.shopTypeName);
        shopTypeField.setTextColor(Color.BLACK);
        mobileField.setText(shopDetails.mobileNo);
        mobileField.setTextColor(Color.BLACK);
        alternateField.setText(shopDetails.contactNo);
        alternateField.setTextColor(Color.BLACK);
        addressField.setText(shopDetails.streetAddress);
        addressField.setTextColor(Color.BLACK);
        // The loaded ids fill countryIdText, stateIdText and cityIdText but not selectedCountryId,
        // selectedStateId or selectedCityId. The reset methods therefore compare a later pick
        // against 0.
        countryIdText = String.valueOf(shopDetails.countryId);
        countryField.setText(shopDetails.country);
        countryField.setTextColor(Color.BLACK);
        stateIdText = String.valueOf(shopDetails.stateId);
        stateField.setText(shopDetails.state);
        stateField.setTextColor(Color.BLACK);
        cityIdText = String.valueOf(shopDetails.cityId);
        cityField.setText(shopDetails.city);
        cityField.setTextColor(Color.BLACK);
        zipField.setText(shopDetails.zipCode);
        zipField.setTextColor(Color.BLACK);
        selectedAreaId = shopDetails.localityId;
        areaField.setText(shopDetails.locality);
        areaField.setTextColor(Color.BLACK);
        otherInfoField.setText(shopDetails.info);
        otherInfoField.setTextColor(Color.BLACK);

        // shopDetails.categories must not be null, because ArrayList.addAll throws on
        // null. The list is copied so later removals do not touch shopDetails.
        selectedCategories = new ArrayList<>();
        selectedCategories.addAll(shopDetails.categories);

        // The add button is shown here whatever the mode; refreshCategoryList below hides it again
        // when editMode is false.
        if (selectedCategories.size() > 0) {
            businessRecycler.setVisibility(View.VISIBLE);
            categoryNameView.setVisibility(View.GONE);
            categoryTitleView.setVisibility(View.VISIBLE);
            addCategoryButton.setVisibility(View.VISIBLE);
        } else if (selectedCategories.size() == 0) {
            businessRecycler.setVisibility(View.GONE);
            categoryNameView.setVisibility(View.VISIBLE);
            categoryTitleView.setVisibility(View.GONE);
            addCategoryButton.setVisibility(View.GONE);
        }
        refreshCategoryList();
    }

    /**
     * Clears everything below the country when the newly picked id differs from the previous pick.
     * stateIdText and cityIdText become null, so the city and area pickers are blocked until a
     * state and a city are picked again. Since selectedCountryId starts at 0, a first pick with a
     * nonzero id always clears.
     */
    private void resetFromCountry() {
        if (selectedCountryId != Integer.parseInt(countryIdText)) {
            stateIdText = null;
            cityIdText = null;
            stateField.setText("");
            cityField.setText("");
            zipField.setText("");
            areaField.setText("");
        }
    }

    /**
     * A different state clears the city, zip and area text. stateIdText is already the new id when
     * this runs, and the caller updates selectedStateId only afterwards.
     */
    private void resetFromState() {
        if (selectedStateId != Integer.parseInt(stateIdText)) {
            cityField.setText("");
            zipField.setText("");
            areaField.setText("");
        }
    }

    /**
     * A different city clears the zip and area text, which both depend on the city.
     */
    private void resetFromCity() {
        if (selectedCityId != Integer.parseInt(cityIdText)) {
            zipField.setText("");
            areaField.setText("");
        }
    }

    /**
     * Opens the country list once, guarded by the null check. A pick updates the country text and
     * id, clears the dependent fields through resetFromCountry, records the id and closes the
     * list.
     */
    private void showCountryPicker() {
        if (countryFragment == null) {
            countryFragment = new CountryPickerFragment();
            countryFragment.setMode(101);
            countryFragment
                    .setCountrySelectListener(new CountryPickerFragment.CountrySelectListener() {

                        @Override
                        public void onCountrySelected(CountryItem country) {
                            countryField.setText(country.countryName);
                            countryField.setTextColor(Color.BLACK);
                            countryIdText = String.valueOf(country.countryId);
                            countryField.requestFocus();
                            resetFromCountry();
                            selectedCountryId = country.countryId;
                            removeCountryFragment();
                        }
                    });
            transaction = getSupportFragmentManager()
                    .beginTransaction();

            transaction.setCustomAnimations(
                    R.anim.fragment_enter_right,
                    R.anim.fragment_exit_right);
            transaction.add(R.id.filterBar, countryFragment);
            transaction.commit();
        }

    }

    /**
     * Null-guarded, unlike the other remove helpers, so a second call does nothing.
     */
    private void removeCountryFragment() {
        if (countryFragment != null) {
            transaction = getSupportFragmentManager()
                    .beginTransaction();
            transaction.remove(countryFragment);
            transaction.commit();
            countryFragment = null;
        }
    }

    /**
     * Result of a submit. Code 3 returns the saved shop under "EditShopData" and closes the
     * screen. Codes -1, 404 and 2 show an error, code 1 a connection error, and any other code is
     * ignored. While paused (pendingState 3), the outcome is recorded as 4, 7 or 5 for onResume
     * instead.
     */
    @Override
    public void onSubmitted(int statusCode, int requestType, ShopInfo result) {
        // Cleared first, so loadShopDetails is no longer blocked once the submit has answered.
        updateTask = null;
        if (statusCode == 3) {
            Bundle data = new Bundle();
            data.putParcelable("EditShopData", result);
            Intent i = new Intent();
            i.putExtras(data);
            // The result is set before the pause check, so it is in place whether the screen
            // finishes now or later in onResume.
            setResult(RESULT_OK, i);
            if (pendingState == 3) {
                pendingState = 4;
            } else {
                finish();
            }

        } else if (statusCode == -1) {
            if (pendingState == 3) {
                pendingState = 7;
            } else {

                showMessage("unauthorized", "No Data", "OK", true);
            }
        } else if (statusCode == 404) {

            // While paused, -1, 404 and 2 are all recorded as 7, so after resume they all show
            // "Processing Error" rather than their own texts.
            if (pendingState == 3) {
                pendingState = 7;
            } else {

                showMessage("unauthorized",
                        "Unable to authenticate user!!", "OK",
                        true);
            }
        } else if (statusCode == 2) {
            if (pendingState == 3) {
                pendingState = 7;
            } else {
                showMessage("", "Processing Error", "OK", true);
            }
        } else if (statusCode == 1) {
            if (pendingState == 3) {
                pendingState = 5;
            } else {
                showMessage("", "Connection Error", "OK", true);
            }
        }
    }

    /**
     * Result of the detail fetch. The form becomes visible for every outcome, but only code 3 with
     * a non-null result fills it; other codes map to dialogs the same way as in onSubmitted.
     */
    @Override
    public void onShopLoaded(int actionId, ShopInfo result) {
        detailsTask = null;
        progressText.setVisibility(View.GONE);
        shopEditLayout.setVisibility(View.VISIBLE);
        if (actionId == 3) {
            if (result != null) {
                shopDetails = new ShopInfo();
                shopDetails = result;
                populateShopDetails();
            }

        } else if (actionId == -1) {
            if (pendingState == 3) {
                pendingState = 7;
            } else {

                showMessage("unauthorized", "No Data", "OK", true);
            }
        } else if (actionId == 404) {

            if (pendingState == 3) {
                pendingState = 7;
            } else {

                showMessage("unauthorized",
                        "Unable to authenticate user!!", "OK",
                        true);
            }
        } else if (actionId == 2) {
            if (pendingState == 3) {
                pendingState = 7;
            } else {
                showMessage("", "Processing Error", "OK", true);
            }
        } else if (actionId == 1) {
            if (pendingState == 3) {
                pendingState = 5;
            } else {
                showMessage("", "Connection Error", "OK", true);
            }
        }

    }

    /**
     * Closes any open dialog, then turns a deferred outcome into its message: 5 shows a connection
     * error and 7 a processing error. For 4, and for any other state, it only closes the dialog.
     */
    public void showEditError() {

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        if (pendingState != 4) {
            if (pendingState == 5) {
                showMessage("editshopError",
                        "Connection Error", "OK", true);
            } else if (pendingState == 7) {
                showMessage("editshopError", "Processing Error",
                        "OK", true);
            }
        }
    }

    /**
     * The toolbar back button behaves like the system back key, so open pickers close before the
     * screen does.
     */
    @Override
    public void onBackClick() {
        onBackPressed();
    }

    /**
     * Handles request 100, the code used when the address icon opens the map address finder.
     * Coordinates fall back to 0.0 when an extra is missing, and the returned address text
     * replaces the address field.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    latitude = data.getDoubleExtra("lat", 0.0);
                    longitude = data.getDoubleExtra("long", 0.0);
                    if (data.getStringExtra("address") != null) {
                        // shopDetails is updated only when details have been loaded.
                        if (shopDetails != null) {
                            shopDetails.streetAddress = data.getStringExtra("address");
                        }
                        addressField.setText(data.getStringExtra("address"));

                    }

                }
            }
        }
    }

    /**
     * If any picker is open, all open pickers are removed in one transaction and their fields
     * nulled, and the screen stays. Only when none is open does the default back handling run.
     */
    @Override
    public void onBackPressed() {
        if (countryFragment != null || stateFragment != null
                || addressFragment != null || cityFragment != null
                || categoryFragment != null || areaFragment != null) {
            transaction = getSupportFragmentManager()
                    .beginTransaction();
            if (countryFragment != null) {
                transaction.remove(countryFragment);
                countryFragment = null;
            }
            if (stateFragment != null) {
                transaction.remove(stateFragment);
                stateFragment = null;
            }
            if (cityFragment != null) {
                transaction.remove(cityFragment);
                cityFragment = null;
            }
            if (areaFragment != null) {
                transaction.remove(areaFragment);
                areaFragment = null;
            }
            if (addressFragment != null) {
                transaction.remove(addressFragment);
                addressFragment = null;
            }
            if (categoryFragment != null) {
                transaction.remove(categoryFragment);
                categoryFragment = null;
            }
            transaction.commit();
        } else {
            super.onBackPressed();
        }

    }

    /**
     * The toolbar's cart and filter actions have no effect on this screen.
     */
    @Override
    public void onCartClick() {

    }

    @Override
    public void onFilterClick() {

    }

    /**
     * First tap: switches into edit mode and enables the fields. Later taps: validate the form and
     * submit only when validateForm reports no error.
     */
    @Override
    public void onMenuClick() {
        if (editMode) {
            if (!validateForm()) {
                submitShop();
            }
        } else {
            editMode = true;
            enableEditing();
        }
    }

    /**
     * Any dialog button just closes the dialog; the button text is not used.
     */
    @Override
    public void onSingleActionClicked(String actionText) {
        dismissProgress();
    }

    /**
     * Has no list of its own; every count and bind reads the activity's current
     * selectedCategories.
     */
    private class CategoryAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            return selectedCategories.size();
        }

        /**
         * Inflates one chip cell per category; viewType is not used, so every row uses the same
         * layout.
         */
        public CategoryViewHolder createHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.cell_crm_filter_option, parent, false);
            return new CategoryViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((CategoryViewHolder) holder, position);
        }

        public void bindHolder(CategoryViewHolder holder, int position) {
            BusinessCategory category = selectedCategories.get(position);
            holder.titleView.setText(category.name);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        /**
         * Both the whole row and its cross are registered, but the switch reacts only to the
         * cross, so a tap elsewhere on the row does nothing.
         */
        class CategoryViewHolder extends RecyclerView.ViewHolder implements
                View.OnClickListener {
            private TextView titleView;
            private TextView crossView;


            public CategoryViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
                titleView = (TextView) itemView
                        .findViewById(R.id.titleTextView);
                titleView.setTypeface(Application.robotoRegular);
                crossView = (TextView) itemView
                        .findViewById(R.id.crossButton);
                crossView.setTypeface(Application.fontAwesome);
                crossView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                switch (v.getId()) {

                    case R.id.crossButton:
                        // Removal works only in edit mode; outside it, a tap on the cross just
                        // hides the add button.
                        if (editMode) {
                            if (selectedCategories.size() > 0) {
                                // getAdapterPosition gives the row's current index in
                                // selectedCategories, and the size check keeps remove away from an
                                // empty list.
                                selectedCategories.remove(getAdapterPosition());
                                businessRecycler
                                        .setVisibility(View.VISIBLE);
                                categoryNameView
                                        .setVisibility(View.GONE);
                                categoryTitleView
                                        .setVisibility(View.VISIBLE);
                                addCategoryButton
                                        .setVisibility(View.VISIBLE);
                                addCategoryButton.setOnClickListener(ShopEditActivity.this);
                            }
                            // After the last chip is removed the placeholder returns, and
                            // validateForm then blocks a submit with the business category
                            // message.
                            if (selectedCategories.size() == 0) {
                                businessRecycler
                                        .setVisibility(View.GONE);
                                categoryNameView
                                        .setVisibility(View.VISIBLE);
                                categoryTitleView
                                        .setVisibility(View.GONE);
                                addCategoryButton
                                        .setVisibility(View.GONE);
                            }
                            // The whole list is redrawn, so the positions of the remaining chips
                            // match the list again.
                            CategoryAdapter.this.notifyDataSetChanged();
                        } else {
                            addCategoryButton
                                    .setVisibility(View.GONE);
                        }
                        break;
                }
            }

        }
    }

    /**
     * The add button opens the category picker. The address icon starts the map address finder
     * with request code 100, answered in onActivityResult.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.addbusinesscategoryTextView:
                showCategoryPicker();
                break;

            case R.id.txt_address_icon:
                startActivityForResult(new Intent(getApplicationContext(), NimapMapAddressFinderActivity.class), 100);
                break;
        }
    }

    /**
     * Acts only on ACTION_UP, routing each wired field to its picker or time dialog, with 1 for
     * the opening and 2 for the closing time. Returning true then consumes the event, so the
     * EditText does not get that touch.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        boolean done = false;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            switch (view.getId()) {
                case R.id.shopTypeCategoryEditText:
                    showAddressSearch();
                    break;
                case R.id.categoryNameEditText:
                    showCategoryPicker();
                    break;
                case R.id.countryEditText:
                    showCountryPicker();
                    break;
                case R.id.stateEditText:
                    showStatePicker();
                    break;
                case R.id.cityEditText:
                    showCityPicker();
                    break;
                case R.id.areaEditText:
                    showAreaPicker();
                    break;
                case R.id.from_time_editText:
                    showTimePicker(1);
                    break;
                case R.id.to_time_editText:
                    showTimePicker(2);
                    break;

            }
            // Set for any view on ACTION_UP, even one with no case above. Down and move events
            // return false and reach the view as usual.
            done = true;

        }
        return done;
    }

    /**
     * Closes only one picker per call, the first open one in this order: state, country, city,
     * area, category, shop type. onBackPressed instead closes them all at once.
     */
    @Override
    public void onDismiss2() {
        if (stateFragment != null) {
            transaction = getSupportFragmentManager()
                    .beginTransaction();
            transaction.remove(stateFragment);
            transaction.commit();
            stateFragment = null;
        } else if (countryFragment != null) {
            transaction = getSupportFragmentManager()
                    .beginTransaction();
            transaction.remove(countryFragment);
            transaction.commit();
            countryFragment = null;
        } else if (cityFragment != null) {
            transaction = getSupportFragmentManager()
                    .beginTransaction();
            transaction.remove(cityFragment);
            transaction.commit();
            cityFragment = null;
        } else if (areaFragment != null) {
            transaction = getSupportFragmentManager()
                    .beginTransaction();
            transaction.remove(areaFragment);
            transaction.commit();
            areaFragment = null;
        } else if (categoryFragment != null) {
            transaction = getSupportFragmentManager()
                    .beginTransaction();
            transaction.remove(categoryFragment);
            transaction.commit();
            categoryFragment = null;
        } else if (addressFragment != null) {
            transaction = getSupportFragmentManager()
                    .beginTransaction();
            transaction.remove(addressFragment);
            transaction.commit();
            addressFragment = null;
        }
    }
}
