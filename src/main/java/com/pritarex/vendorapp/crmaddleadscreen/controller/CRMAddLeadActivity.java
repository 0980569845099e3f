/*
 * Collects a new sales lead on one form, validates it and hands it to AddLeadTask for submission.
 * Country, state, city and locality come from picker fragments that slide into the filterBar
 * container. Each picker opens only after its parent is chosen, and a changed choice clears the
 * fields that depend on it. Front and back visiting-card images come from the camera or gallery
 * through a two-button chooser; they are copied to fixed temp files and previewed over a blurred
 * backdrop. The address and its coordinates come from a map activity, and interested products come
 * from a product activity and are shown in a horizontal list. The navigation bar's menu button
 * calls submitLead, whose outcome arrives in onResult, and screenState, set by the lifecycle
 * callbacks, lets an error that arrives while paused be shown on the next resume.
 */
package com.pritarex.vendorapp.crmaddleadscreen.controller;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pritarex.vendorapp.api.controller.NimapMapAddressFinderActivity;
import com.pritarex.vendorapp.api.model.FileStore;
import com.pritarex.vendorapp.api.model.ImageProcessor;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.countrycode.CountryItem;
import com.pritarex.vendorapp.country.CountryPickerFragment;
import com.pritarex.vendorapp.crm.model.Lead;
import com.pritarex.vendorapp.crmaddleadscreen.task.AddLeadTask;
import com.pritarex.vendorapp.crmproductscreen.category.ProductItem;
import com.pritarex.vendorapp.crmproductscreen.controller.CRMProductsActivity;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.CityListFragment;
import com.pritarex.vendorapp.global.controller.DualButtonAlertDialog;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.controller.StateListFragment;
import com.pritarex.vendorapp.global.util.CityItem;
import com.pritarex.vendorapp.global.util.LocalityItem;
import com.pritarex.vendorapp.global.util.LocalityPickerFragment;
import com.pritarex.vendorapp.global.util.State;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;

import java.util.ArrayList;

public class CRMAddLeadActivity extends AppCompatActivity implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener, CountryPickerFragment.DismissListener, AddLeadTask.AddLeadListener
, LocalityPickerFragment.CloseListener, NavigationBarFragment.NavigationActionListener, DualButtonAlertDialog.ButtonClickListener, SingleButtonAlertDialog.SingleButtonListener, StateListFragment.DismissListener {

    /**
     * Used as the fragment tag when the alert and chooser dialogs are shown.
     */
    public static final String TAG = CRMAddLeadActivity.class.getSimpleName();

    /**
     * Coordinates of the address; they stay 0 unless the map activity (request 100) returns a
     * location, and are copied into the lead as they stand.
     */
    double latitude = 0, longitude = 0;

    /**
     * View Bindings
     */
    TextInputLayout companyNameLayout;
    TextInputLayout contactPersonNameLayout;
    TextInputLayout designationLayout;
    TextInputLayout mobileNoLayout;
    TextInputLayout contactNoLayout;
    TextInputLayout addressLayout;
    TextInputLayout countryLayout;
    TextInputLayout stateLayout;
    TextInputLayout cityLayout;
    TextInputLayout pincodeLayout;
    TextInputLayout localityLayout;
    TextInputLayout emailLayout;
    TextInputLayout webSiteLayout;
    TextInputLayout otherInfoLayout;
    TextView addressIconView;
    TextView interestedProductTextView;
    TextView interestedProductFloatView;
    TextView addInterestedProductView;

    /**
     * Reused for every fragment add or remove; each use begins and commits a new transaction, so
     * the field only ever holds the most recent one.
     */
    private FragmentTransaction fragmentTransaction;
    /**
     * A non-null picker field means that picker is on screen, which closeFragmentsOrExit relies on
     * to decide whether back closes pickers or leaves the screen.
     */
    private StateListFragment stateChooser;
    private CityListFragment cityChooser;
    private CountryPickerFragment countryChooser;
    private LocalityPickerFragment localityChooser;

    private SingleButtonAlertDialog alertDialog;

    private RecyclerView productsRecyclerView;
    public NavigationBarFragment navigationBar;

    /**
     * Data bindings
     */
    Boolean frontCardMissing = true;
    /**
     * frontCardMissing and this flag stay true while no image is set for that side; loading a
     * camera or gallery image sets them false, the close buttons set them true again, and both are
     * passed to AddLeadTask on submit.
     */
    Boolean backCardMissing = true;
    /**
     * Replaced by a fresh Lead in submitLead and filled from the form by fillLeadRequest just
     * before sending.
     */
    private Lead leadRequest;
    private DualButtonAlertDialog chooserDialog;
    /**
     * Products returned by the products activity; selectedProductIds holds their ids in the same
     * order, so any index-based removal has to touch both lists alike.
     */
    private ArrayList<ProductItem> selectedProducts;
    private ArrayList<Integer> selectedProductIds;
    private ScrollView scrollView;
    private ProgressAlertDialog loadingDialog;
    private AddLeadTask leadSubmitTask;
    /**
     * Content Uri the camera writes its full-size photo to; saved in onSaveInstanceState so the
     * result handler can still find it after the activity is recreated.
     */
    Uri imageUri;

    private EditText companyNameField, contactPersonNameField, designationField, mobileNoField, contactNoField, addressField,
            countryField, stateField, cityField, pincodeField, localityField, emailField, webSiteField, otherInfoField;
    private TextView visitingCardTextView, closeBackTextView, closeFrontTextView;
    private ImageView frontCardImage, frontBlurImage, backCardImage, backBlurImage;

    /**
     * Managers and Tasks
     */
    FileStore imageStorage;
    ImageProcessor bitmapLoader;

    /**
     * Variables
     */
    private static String frontCardTempName = "temp_visiting_card_front_image";
    /**
     * frontCardTempName and this name are the local file names for the two card images; every new
     * pick for a side reuses the same name.
     */
    private static String backCardTempName = "temp_visiting_card_back_image";

    /**
     * Lifecycle and deferred-error code: 1 after onCreate, 2 after onResume, 3 after onPause.
     * While paused, onResult turns 3 into 5 (connection error) or 6 (processing error) so onResume
     * can show the alert later. State 4 only closes the loading dialog.
     */
    int screenState;

    /**
     * Which card side the current camera or gallery request is for; it is set before the chooser
     * opens, read in onActivityResult and saved in the instance state, because the activity may be
     * recreated while the other app is in front.
     */
    boolean isBackCardChosen;

    String userId;
    /**
     * Locality id from the picker, 0 until one is chosen, copied into the lead as is.
     */
    int localityId;
    /**
     * Ids of the last confirmed picks; each picker compares the new id against these before
     * updating them, so picking the same item again keeps the fields below it.
     */
    int selectedCountryId, selectedStateId, selectedCityId;
    private LinearLayoutManager productsLayoutManager;
    /**
     * String ids passed to the child pickers and parsed into the lead; null means nothing chosen
     * yet, and the state and city gates also treat "-1" as no choice.
     */
    private String cityId;
    private String countryId;
    private ProductListAdapter productListAdapter;
    private String stateId;

    /**
     * Listeners
     */

    @Override
    public void onClick(View v) {

        // Handles taps on the add-product link, the address icon, the two card images and their
        // close buttons; a card tap only records which side is wanted before opening the chooser,
        // because the result handler needs that later.
        switch (v.getId()) {

            case R.id.addInterestedProductTextView:

                Intent intent = new Intent(getApplicationContext(), CRMProductsActivity.class);
                // Passes the current picks so the product screen starts from them; this is null
                // before the first pick. Request code 200 is matched in onActivityResult.
                intent.putExtra("ProductList", selectedProducts);
                startActivityForResult(intent, 200);

                break;

            case R.id.txt_address_icon:
                // Request code 100; the result carries lat, long and address extras.
                Intent intent_map = new Intent(getApplicationContext(), NimapMapAddressFinderActivity.class);
                startActivityForResult(intent_map, 100);

                break;

            case R.id.img_Back_camera:

                isBackCardChosen = true;

                /**
                 * Option Chooser
                 */
                showImageSourceChooser();
                break;
            case R.id.img_front_camera:
                isBackCardChosen = false;
                /**
                 * Option Chooser
                 */
                showImageSourceChooser();
                break;

            case R.id.txtCloseFront:
                // Clears the front image by restoring the placeholder drawable and hiding the blur
                // and close views, so frontCardMissing is true again when the next submit passes
                // it to AddLeadTask.
                frontCardMissing = true;
                frontCardImage.setImageResource(R.drawable.ic_visiting_card_front);
                frontBlurImage.setVisibility(View.GONE);
                closeFrontTextView.setVisibility(View.GONE);
                break;

            case R.id.txtCloseBack:
                // Same reset for the back side of the card.
                backCardMissing = true;
                backCardImage.setImageResource(R.drawable.ic_visiting_card_back);
                backBlurImage.setVisibility(View.GONE);
                closeBackTextView.setVisibility(View.GONE);
                break;


            default:
                break;
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Only the finger-up event opens a picker, so one tap opens it once. For an up event the
        // method returns true and consumes it; every other action returns false and keeps the
        // default handling.
        boolean handled = true;

        if (event.getAction() == MotionEvent.ACTION_UP) {

            switch (v.getId()) {
                case R.id.edt_country:

                    // The country picker is created only when none is open, so repeated taps do
                    // not stack copies.
                    if (countryChooser == null) {
                        countryChooser = new CountryPickerFragment();
                        // Mode 101 is passed to every picker this screen opens.
                        countryChooser.setMode(101);

                        countryChooser.setDismissListener(this);
                        // On selection the handler shows the name, stores the string id, clears
                        // dependent fields if the id changed, then records the new id.
                        // resetFieldsAfterCountryChange must run before selectedCountryId is
                        // updated, since it compares against the old value: with 5 stored, picking
                        // 5 again keeps state and city, while picking 7 clears them.
                        countryChooser.setCountrySelectListener(new CountryPickerFragment.CountrySelectListener() {
                            @Override
                            public void onCountrySelected(CountryItem country) {

                                countryField.setText(country.countryName);
                                countryField.setTextColor(Color.BLACK);
                                countryId = String.valueOf(country.countryId);
                                countryField.requestFocus();
                                resetFieldsAfterCountryChange();
                                selectedCountryId = country.countryId;
                                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                                fragmentTransaction.remove(countryChooser);
                                fragmentTransaction.commit();
                                countryChooser = null;
                            }
                        });

                        // Slides the picker in from the right into the filterBar container, over
                        // the form.
                        fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.setCustomAnimations(R.anim.fragment_enter_right, R.anim.fragment_exit_right);
                        fragmentTransaction.add(R.id.filterBar, countryChooser);
                        fragmentTransaction.commit();

                    }
                    break;

                case R.id.edt_state:

                    // State needs a country first; a null id and "-1" both lead to the same alert.
                    if (countryId == null) {
                        dismissAlertDialog();
                        showAlertDialog("selectCountryError", "You need to select country first.", "OK", true);

                    } else {

                        if (!countryId.equals("-1")) {

                            // Each tap builds a new state list scoped to the chosen country id.
                            stateChooser = StateListFragment.newInstance(countryId);

                            stateChooser.setMode(101);
                            stateChooser.setDismissListener(this);
                            // Follows the country flow: resetFieldsAfterStateChange runs before
                            // selectedStateId is overwritten, so it sees the previous value.
                            stateChooser.setSelectionListener(new StateListFragment.StateSelectionListener() {
                                @Override
                                public void onStateSelected(State state) {

                                    stateField.setText(state.name);
                                    stateField.setTextColor(Color.BLACK);
                                    stateId = String.valueOf(state.id);
                                    stateField.requestFocus();
                                    resetFieldsAfterStateChange();
                                    selectedStateId = state.id;

                                    fragmentTransaction = getSupportFragmentManager().beginTransaction();
                                    fragmentTransaction.remove(stateChooser);
                                    fragmentTransaction.commit();
                                    stateChooser = null;
                                }
                            });

                            fragmentTransaction = getSupportFragmentManager().beginTransaction();
                            fragmentTransaction.setCustomAnimations(R.anim.fragment_enter_right, R.anim.fragment_exit_right);
                            fragmentTransaction.add(R.id.filterBar, stateChooser);
                            fragmentTransaction.commit();
                        } else {
                            dismissAlertDialog();
                            showAlertDialog("selectCountryError", "You need to select country first.", "OK", true);
                        }
                    }
                    break;


                case R.id.edt_city:

                    // City needs a state first; the same null and "-1" checks apply.
                    if (stateId == null) {
                        dismissAlertDialog();
                        showAlertDialog("selectCountryError", "You need to select state first.", "OK", true);

                    } else {
                        if (!stateId.equals("-1")) {
                            cityChooser = CityListFragment.newInstance(stateId);
                            cityChooser.setMode(101);
                            cityChooser.setDismissListener(this);
                            // A different city clears pincode and locality; then selectedCityId is
                            // updated and the picker is removed.
                            cityChooser.setCityClickListener(new CityListFragment.OnCityClickListener() {
                                @Override
                                public void onCityClicked(CityItem city) {

                                    cityField.setText(city.name);
                                    cityField.setTextColor(Color.BLACK);
                                    cityId = String.valueOf(city.id);
                                    cityField.requestFocus();
                                    resetFieldsAfterCityChange();
                                    selectedCityId = city.id;
                                    fragmentTransaction = getSupportFragmentManager().beginTransaction();
                                    fragmentTransaction.remove(cityChooser);
                                    fragmentTransaction.commit();
                                    cityChooser = null;

                                }
                            });

                            fragmentTransaction = getSupportFragmentManager().beginTransaction();
                            fragmentTransaction.setCustomAnimations(R.anim.fragment_enter_right, R.anim.fragment_exit_right);
                            fragmentTransaction.add(R.id.filterBar, cityChooser);
                            fragmentTransaction.commit();
                        } else {
                            dismissAlertDialog();
                            showAlertDialog("selectCountryError", "You need to select state first.", "OK", true);
                        }
                    }
                    break;


                case R.id.edt_locality:

                    // Locality needs only a city id; unlike state and city there is no "-1" check
                    // here.
                    if (cityId == null) {
                        dismissAlertDialog();
                        showAlertDialog("selectCountryError", "You need to select city first.", "OK", true);

                    } else {

                        // The locality list is scoped to the city id, with false and null passed
                        // as the other two arguments.
                        localityChooser = LocalityPickerFragment.newInstance(cityId, false, null);

                        localityChooser.setMode(101);
                        localityChooser.setCloseListener(this);
                        localityChooser.setLocalityClickListener(new LocalityPickerFragment.LocalityClickListener() {
                            @Override
                            public void onLocalityClick(LocalityItem locality) {
                                // cityId is checked again when the locality is clicked; if it is
                                // null the pick is refused and the picker stays open.
                                if (cityId == null) {
                                    dismissAlertDialog();
                                    showAlertDialog("selectCountryError", "You need to select state first.", "OK", true);

                                } else {

                                    localityField.setText(locality.name);
                                    localityField.setTextColor(Color.BLACK);
                                    localityId = locality.id;
                                    localityField.requestFocus();

                                    fragmentTransaction = getSupportFragmentManager().beginTransaction();
                                    fragmentTransaction.remove(localityChooser);
                                    fragmentTransaction.commit();

                                    localityChooser = null;

                                }
                            }
                        });


                        fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.setCustomAnimations(R.anim.fragment_enter_right, R.anim.fragment_exit_right);
                        fragmentTransaction.add(R.id.filterBar, localityChooser);
                        fragmentTransaction.commit();

                    }
                    break;
            }
        } else {
            handled = false;
        }

        return handled;
    }

    /**
     * A picker's dismiss callback goes through the same path as the back button, so all open
     * pickers are closed together.
     */
    @Override
    public void onDismiss2() {
        closeFragmentsOrExit();
    }

    @Override
    public boolean onLongClick(View v) {
        return true;
    }

    @Override
    public void onFilterClick() {

    }

    @Override
    public void onMenuClick() {
        submitLead();
    }

    @Override
    public void onFirstActionClicked(String tag) {

        if (chooserDialog != null) {
            chooserDialog.dismiss();
            chooserDialog = null;
        }

        if (tag.equals("chooseOption")) {

            /**
             * Capture image from camera
             */
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, "New Picture");
            values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
            imageUri = getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            Intent intent_camera = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            intent_camera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(intent_camera, 3);

        }
    }

    @Override
    public void onSingleActionClicked(String tag) {
        dismissAlertDialog();

        /**
         * Dismiss CRM activity and related processes if authorization fails.
         */
        if (tag.equals("unauthorized")) {

            // After an authorization failure the verified flag is cleared and HomeActivity is
            // started with CLEAR_TOP and an EXIT extra; CLEAR_TOP finishes the activities above an
            // existing HomeActivity in the task.
            PreferenceUtils.saveBoolean(this, "isVerified", false);

            Intent intent1 = new Intent(getApplicationContext(), HomeActivity.class);
            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent1.putExtra("EXIT", true);
            startActivity(intent1);
        }
    }

    @Override
    public void onSecondActionClicked(String tag) {

        if (chooserDialog != null) {
            chooserDialog.dismiss();
            chooserDialog = null;
        }

        if (tag.equals("chooseOption")) {

            /**
             * Open gallery to select an image
             */
            Intent intent_gallery = new Intent(Intent.ACTION_PICK);
            intent_gallery.setType("image/*");
            intent_gallery.putExtra("return-data", true);
            startActivityForResult(intent_gallery,
                    1);
        }
    }

    /**
     * Work Flow
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // screenState starts at 1, and onResume will move it to 2.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crmadd_lead_screen);
        screenState = 1;

        // Restores the camera Uri and card side when the activity is recreated, which can happen
        // while the camera or gallery app is in front.
        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable("imageUri");
            isBackCardChosen = savedInstanceState.getBoolean("isBackCardChosen");
        }

        // Keeps the keyboard hidden when the form first opens.
        adjustSoftInputMode();

        scrollView = (ScrollView) findViewById(R.id.scroll_bar);

        bitmapLoader = new ImageProcessor(this.getApplicationContext());

        imageStorage = new FileStore(this.getApplicationContext());

        leadRequest = new Lead();

        addressIconView = (TextView) findViewById(R.id.txt_address_icon);
        addressIconView.setTypeface(Application.cogSalesFont);
        addressIconView.setOnClickListener(CRMAddLeadActivity.this);

        interestedProductTextView = (TextView) findViewById(R.id.interestedProductTxtView);
        interestedProductTextView.setTypeface(Application.robotoRegular);

        interestedProductFloatView = (TextView) findViewById(R.id.interestedProductFloat);
        interestedProductFloatView.setTypeface(Application.robotoRegular);


        addInterestedProductView = (TextView) findViewById(R.id.addInterestedProductTextView);
        addInterestedProductView.setTypeface(Application.geoCalendarFont);
        addInterestedProductView.setOnClickListener(CRMAddLeadActivity.this);

        productsRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Selected products are laid out in one horizontal row.
        productsRecyclerView.setHasFixedSize(true);
        productsLayoutManager = new LinearLayoutManager(this);
        productsLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        productsRecyclerView.setLayoutManager(productsLayoutManager);


        visitingCardTextView = (TextView) findViewById(R.id.txt_visiting_card);

        companyNameLayout = (TextInputLayout) findViewById(R.id.lbl_lead_company_name);
        contactPersonNameLayout = (TextInputLayout) findViewById(R.id.lbl_contact_person_name);
        designationLayout = (TextInputLayout) findViewById(R.id.lbl_contact_person_designation);
        contactNoLayout = (TextInputLayout) findViewById(R.id.lbl_contact_no);
        mobileNoLayout = (TextInputLayout) findViewById(R.id.lbl_mobile_no);
        addressLayout = (TextInputLayout) findViewById(R.id.lbl_address);
        cityLayout = (TextInputLayout) findViewById(R.id.lbl_city);
        countryLayout = (TextInputLayout) findViewById(R.id.lbl_country);
        stateLayout = (TextInputLayout) findViewById(R.id.lbl_state);
        pincodeLayout = (TextInputLayout) findViewById(R.id.lbl_pincode);
        localityLayout = (TextInputLayout) findViewById(R.id.lbl_locality);
        emailLayout = (TextInputLayout) findViewById(R.id.lbl_email);
        webSiteLayout = (TextInputLayout) findViewById(R.id.lbl_web_side);
        otherInfoLayout = (TextInputLayout) findViewById(R.id.lbl_other_info);

        companyNameField = (EditText) findViewById(R.id.edt_lead_company_name);
        contactPersonNameField = (EditText) findViewById(R.id.edt_contact_person_name);
        designationField = (EditText) findViewById(R.id.edt_contact_person_designation);
        mobileNoField = (EditText) findViewById(R.id.edt_mobile_number);
        contactNoField = (EditText) findViewById(R.id.edt_contact_number);
        addressField = (EditText) findViewById(R.id.edt_address);
        countryField = (EditText) findViewById(R.id.edt_country);
        stateField = (EditText) findViewById(R.id.edt_state);
        cityField = (EditText) findViewById(R.id.edt_city);
        pincodeField = (EditText) findViewById(R.id.edt_pincode);
        localityField = (EditText) findViewById(R.id.edt_locality);
        emailField = (EditText) findViewById(R.id.edt_emil);
        webSiteField = (EditText) findViewById(R.id.edt_web_side);
        otherInfoField = (EditText) findViewById(R.id.edt_other_information);

        visitingCardTextView = (TextView) findViewById(R.id.txt_visiting_card);
        frontCardImage = (ImageView) findViewById(R.id.img_front_camera);
        backCardImage = (ImageView) findViewById(R.id.img_Back_camera);
        frontBlurImage = (ImageView) findViewById(R.id.blurImageViewFront);
        backBlurImage = (ImageView) findViewById(R.id.blurImageViewBack);
        closeBackTextView = (TextView) findViewById(R.id.txtCloseBack);
        closeFrontTextView = (TextView) findViewById(R.id.txtCloseFront);

        companyNameField.setTypeface(Application.robotoRegular);
        designationField.setTypeface(Application.robotoRegular);
        mobileNoField.setTypeface(Application.robotoRegular);
        contactNoField.setTypeface(Application.robotoRegular);
        addressField.setTypeface(Application.robotoRegular);
        countryField.setTypeface(Application.robotoRegular);
        stateField.setTypeface(Application.robotoRegular);
        cityField.setTypeface(Application.robotoRegular);
        pincodeField.setTypeface(Application.robotoRegular);
        localityField.setTypeface(Application.robotoRegular);
        emailField.setTypeface(Application.robotoRegular);
        webSiteField.setTypeface(Application.robotoRegular);
        otherInfoField.setTypeface(Application.robotoRegular);
        contactPersonNameField.setTypeface(Application.robotoRegular);
        visitingCardTextView.setTypeface(Application.robotoRegular);

        companyNameLayout.setTypeface(Application.robotoRegular);
        contactPersonNameLayout.setTypeface(Application.robotoRegular);
        designationLayout.setTypeface(Application.robotoRegular);
        mobileNoLayout.setTypeface(Application.robotoRegular);
        contactPersonNameLayout.setTypeface(Application.robotoRegular);
        countryLayout.setTypeface(Application.robotoRegular);
        stateLayout.setTypeface(Application.robotoRegular);
        cityLayout.setTypeface(Application.robotoRegular);
        pincodeLayout.setTypeface(Application.robotoRegular);
        localityLayout.setTypeface(Application.robotoRegular);
        webSiteLayout.setTypeface(Application.robotoRegular);
        otherInfoLayout.setTypeface(Application.robotoRegular);
        contactNoLayout.setTypeface(Application.robotoRegular);
        emailLayout.setTypeface(Application.robotoRegular);
        addressLayout.setTypeface(Application.robotoRegular);

        // Card images and close buttons go to onClick. The four location fields go to onTouch, so
        // a tap opens a picker instead of editing, and their long presses are consumed.
        backCardImage.setOnClickListener(CRMAddLeadActivity.this);
        frontCardImage.setOnClickListener(CRMAddLeadActivity.this);
        closeBackTextView.setOnClickListener(CRMAddLeadActivity.this);
        closeFrontTextView.setOnClickListener(CRMAddLeadActivity.this);
        addressField.setOnClickListener(CRMAddLeadActivity.this);

        countryField.setOnTouchListener(CRMAddLeadActivity.this);
        stateField.setOnTouchListener(CRMAddLeadActivity.this);
        cityField.setOnTouchListener(CRMAddLeadActivity.this);
        localityField.setOnTouchListener(CRMAddLeadActivity.this);

        countryField.setOnLongClickListener(CRMAddLeadActivity.this);
        stateField.setOnLongClickListener(CRMAddLeadActivity.this);
        cityField.setOnLongClickListener(CRMAddLeadActivity.this);
        localityField.setOnLongClickListener(CRMAddLeadActivity.this);


        // Any touch on the page lets the outer ScrollView intercept again, undoing the block that
        // the other-info field sets; returning false leaves the event to normal handling.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                otherInfoField.getParent().requestDisallowInterceptTouchEvent(false);
                return false;
            }
        });

        otherInfoField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Let the multi-line field scroll instead of the outer ScrollView
                otherInfoField.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        // The navigation bar is added last, once all form views are bound.
        showNavigationBar();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // An error that arrived while paused is shown now; the state then becomes 2, so it is
        // shown only once.
        if (screenState == 4 || screenState == 5 || screenState == 6) {
            dismissLoadingAndShowError();
        }

        screenState = 2;

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks the screen as paused so onResult defers its alerts instead of opening a dialog in
        // the background.
        screenState = 3;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("imageUri", imageUri);
        outState.putBoolean("isBackCardChosen", isBackCardChosen);
    }

    /**
     * Methods
     */

    private void showAlertDialog(final String tag, String message, final String actionTitle, boolean canDismiss) {
        // The tag travels with the dialog and comes back in onSingleActionClicked, where
        // "unauthorized" signs the user out and any other tag only dismisses.
        alertDialog = SingleButtonAlertDialog.newInstance(tag, message, actionTitle, canDismiss);
        alertDialog.show(getSupportFragmentManager(), TAG);
        alertDialog.setActionListener(this);
    }

    /**
     * Does nothing when no alert is up; callers run it before showing a new alert so only one is
     * tracked.
     */
    private void dismissAlertDialog() {
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    /**
     * Example: a connection error received while paused sets screenState to 5, so on resume the
     * loading dialog closes and a Connection Error alert with Try Again appears. For state 4 only
     * the loading dialog closes.
     */
    private void dismissLoadingAndShowError() {

        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (screenState == 4) {
            // no error alert for this state
        } else if (screenState == 5) {
            showAlertDialog("getLeadError", "Connection Error", "Try Again", true);

        } else if (screenState == 6) {
            showAlertDialog("getLeadError", "Processing Error", "Try Again", true);
        }

    }

    private void adjustSoftInputMode() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    private void showImageSourceChooser() {

        // Closes any chooser already open before showing a new one, so chooserDialog tracks a
        // single dialog.
        if (chooserDialog != null) {
            chooserDialog.dismiss();
            chooserDialog = null;
        }

        // Both buttons report the tag "chooseOption"; the first button is the camera and the
        // second is the gallery.
        chooserDialog = DualButtonAlertDialog.newInstance("chooseOption", "Select Option", "Camera", "Gallery");
        chooserDialog.setActionListener(this);
        chooserDialog.show(getSupportFragmentManager(), TAG);

    }

    private void submitLead() {

        // Starts from a fresh Lead on every attempt so nothing from an earlier attempt carries
        // over.
        leadRequest = new Lead();

        String message = "";
        Boolean hasError = false;

        // Checks run in form order and stop at the first failure, so each attempt shows only one
        // message.
        if (companyNameField.getText().toString().trim().equals("")) {
            message = "company name can not be blank!";
            hasError = true;

        } else if (contactPersonNameField.getText().toString().trim().equals("")) {
            message = "contact persian name can not be blank!";
            hasError = true;

        } else if (designationField.getText().toString().trim().equals("")) {
            message = "contact persian designation can not be blank!";
            hasError = true;
        } else if (mobileNoField.getText().toString().length() != 10 || !(mobileNoField.getText().toString().charAt(0) == '9' ||
                mobileNoField.getText().toString().charAt(0) == '8' || mobileNoField.getText().toString().charAt(0) == '7')) {
            // The mobile number must be exactly 10 characters starting with 9, 8 or 7. The length
            // test runs first, so charAt(0) is never reached on an empty field. For example,
            // 9876543210 passes, 6123456789 fails on the first digit and 987654321 fails on
            // length.
            message = "Mobile Number invalid.";
            hasError = true;

        } else if (addressField.getText().toString().trim().equals("")) {
            message = "address can not be blank!";
            hasError = true;

        } else if (countryField.getText().toString().trim().equals("")) {
            message = "Country cannot be blank!";
            hasError = true;

        } else if (stateField.getText().toString().trim().equals("")) {
            message = "State cannot be blank!";
            hasError = true;

        } else if (cityField.getText().toString().trim().equals("")) {
            message = "City cannot be blank!";
            hasError = true;

        } else if (pincodeField.getText().toString().trim().isEmpty()) {
            message = "Pincode can not be blank!";
            hasError = true;

        } else if (!pincodeField.getText().toString().trim().equals("") && !com.pritarex.vendorapp.global.util.AppConstants.isValidLength(pincodeField.getText().toString().trim())) {
            // A blank pincode is reported by the previous check; a non-blank one must then pass
            // AppConstants.isValidLength.
            message = "Please enter valid pincode.";
            hasError = true;

        } else if (localityField.getText().toString().trim().equals("")) {
            message = "locality can not be blank!";
            hasError = true;

        } else if (!emailField.getText().toString().trim().isEmpty() && !Patterns.EMAIL_ADDRESS.matcher(emailField.getText().toString().trim()).matches()) {
            // Email and website are optional: each is matched against the Android Patterns regex
            // only when it is not blank.
            message = "Invalid email id";
            hasError = true;

        } else if (!webSiteField.getText().toString().trim().isEmpty() && !Patterns.WEB_URL.matcher(webSiteField.getText().toString().trim()).matches()) {
            message = "Invalid web site";
            hasError = true;
        }

        if (hasError) {
            dismissAlertDialog();
            showAlertDialog("validationError", message, "OK", true);

        } else {

            // Replaces any earlier loading dialog before showing a new one.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            loadingDialog = ProgressAlertDialog.newInstance("crmlead", "", false);
            loadingDialog.show(getSupportFragmentManager(), "");

            // Runs only after validation; fillLeadRequest parses the stored country, state and
            // city ids.
            fillLeadRequest();

            leadSubmitTask = new AddLeadTask(this);
            // The card flags and the chosen product ids are passed to the task together with the
            // lead.
            leadSubmitTask.submitLead(leadRequest, selectedProductIds, frontCardMissing, backCardMissing);
            leadSubmitTask.setListener(this);
        }
    }

    private void fillLeadRequest() {

        // Copies the raw field text, untrimmed, into the lead.
        leadRequest.leadName = companyNameField.getText().toString();
        leadRequest.personName = contactPersonNameField.getText().toString();
        leadRequest.personDesignation = designationField.getText().toString();
        leadRequest.mobileNo = mobileNoField.getText().toString();
        leadRequest.contactNo = contactNoField.getText().toString();
        leadRequest.address = addressField.getText().toString();
        // These ids come from the picker selections, not from the visible text, and must hold
        // numeric strings here; a null or non-numeric value makes Integer.parseInt throw.
        leadRequest.countryId = Integer.parseInt(countryId);
        leadRequest.stateId = Integer.parseInt(stateId);
        leadRequest.cityId = Integer.parseInt(cityId);
        leadRequest.localityId = localityId;
        leadRequest.email = emailField.getText().toString();
        leadRequest.remarks = userId;
        leadRequest.website = webSiteField.getText().toString();
        leadRequest.otherInfo = otherInfoField.getText().toString();
        leadRequest.latitude = latitude;
        leadRequest.longitude = longitude;
        leadRequest.pinCode = pincodeField.getText().toString();
        // This method sets no image data on the lead; the image fields are left as empty strings.
        leadRequest.frontViewImage = "";
        leadRequest.backViewImage = "";

    }


    @Override
    @SuppressLint("LongLogTag")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Four request codes arrive here: 3 camera, 1 gallery, 100 map address and 200 products. A
        // result other than RESULT_OK is ignored.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 3 && resultCode == RESULT_OK) {

            // The camera result carries no data Uri of its own; the photo is at imageUri, which is
            // resolved to a file path through the media store. A null path leaves the card
            // unchanged.
            String path = getPathFromUri(imageUri);

            if (path != null) {

                if (isBackCardChosen == false) {
                    frontCardMissing = false;

                    // Copies the photo into the front temp file and shows it decoded through
                    // ImageProcessor.
                    imageStorage.prepareFile(frontCardTempName);
                    imageStorage.copyFile(path, imageStorage.getFilePath(frontCardTempName));
                    frontCardImage.setImageBitmap(bitmapLoader.decodeBitmap(imageStorage.getFilePath(frontCardTempName)));
                    frontBlurImage.setVisibility(View.VISIBLE);
                    closeFrontTextView.setVisibility(View.VISIBLE);
                    frontBlurImage.setVisibility(View.VISIBLE);
                    FileStore storage = new FileStore(this);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // inSampleSize 8 decodes at one eighth of each side, so 4000x3000 becomes
                    // 500x375, and the result is then shrunk to 4x4 with filtering. Drawn across
                    // the blur view, this leaves only a soft wash of the card's colours.
                    options.inSampleSize = 8;
                    Bitmap bitmap = BitmapFactory.decodeFile(storage.getFilePath(frontCardTempName), options);
                    frontBlurImage.setImageBitmap(Bitmap.createScaledBitmap(bitmap, 4, 4, true));
                } else {
                    backCardMissing = false;

                    imageStorage.prepareFile(backCardTempName);
                    imageStorage.copyFile(path, imageStorage.getFilePath(backCardTempName));
                    backCardImage.setImageBitmap(bitmapLoader.decodeBitmap(imageStorage.getFilePath(backCardTempName)));
                    backBlurImage.setVisibility(View.VISIBLE);
                    closeBackTextView.setVisibility(View.VISIBLE);
                    backBlurImage.setVisibility(View.VISIBLE);
                    FileStore storage = new FileStore(this);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 8;
                    Bitmap bitmap = BitmapFactory.decodeFile(storage.getFilePath(backCardTempName), options);
                    backBlurImage.setImageBitmap(Bitmap.createScaledBitmap(bitmap, 4, 4, true));
                }
            }

        } else if (requestCode == 1 && resultCode == RESULT_OK) {

            if (data != null && data.getData() != null) {

                // Gallery results carry the picked image's content Uri; FileStore resolves it to a
                // path, and a null path leaves the card unchanged.
                Uri selectedImage = data.getData();

                String path = imageStorage.getPath(selectedImage);

                if (path != null) {

                    if (isBackCardChosen == false) {
                        frontCardMissing = false;

                        imageStorage.prepareFile(frontCardTempName);
                        imageStorage.copyFile(path, imageStorage.getFilePath(frontCardTempName));
                        frontCardImage.setImageBitmap(bitmapLoader.decodeBitmap(imageStorage.getFilePath(frontCardTempName)));
                        frontBlurImage.setVisibility(View.VISIBLE);
                        closeFrontTextView.setVisibility(View.VISIBLE);
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = 8;
                        Bitmap bitmap = BitmapFactory.decodeFile(imageStorage.getFilePath(frontCardTempName), options);
                        frontBlurImage.setImageBitmap(Bitmap.createScaledBitmap(bitmap, 4, 4, true));
                    } else {
                        backCardMissing = false;

                        imageStorage.prepareFile(backCardTempName);
                        imageStorage.copyFile(path, imageStorage.getFilePath(backCardTempName));
                        backCardImage.setImageBitmap(bitmapLoader.decodeBitmap(imageStorage.getFilePath(backCardTempName)));
                        backBlurImage.setVisibility(View.VISIBLE);
                        closeBackTextView.setVisibility(View.VISIBLE);
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = 8;
                        Bitmap bitmap = BitmapFactory.decodeFile(imageStorage.getFilePath(backCardTempName), options);
                        backBlurImage.setImageBitmap(Bitmap.createScaledBitmap(bitmap, 4, 4, true));
                    }
                }

            }

        } else if (requestCode == 100 && resultCode == RESULT_OK) {
            if (data != null) {
                // Missing lat or long extras default to 0, and the returned address replaces
                // whatever was typed.
                latitude = data.getDoubleExtra("lat", 0);
                longitude = data.getDoubleExtra("long", 0);
                String address = data.getStringExtra("address");
                addressField.setText(address);
            }
        } else if (requestCode == 200 && resultCode == RESULT_OK) {
            if (data != null) {
                // Rebuilds the id list from the returned products so both lists stay in the same
                // order.
                selectedProducts = data.getParcelableArrayListExtra("product");
                selectedProductIds = new ArrayList<>();
                for (ProductItem productItem : selectedProducts) {
                    selectedProductIds.add(productItem.id);
                }

                if (selectedProducts.size() > 0) {

                    productsRecyclerView.setVisibility(View.VISIBLE);
                    interestedProductFloatView.setVisibility(View.VISIBLE);
                    interestedProductTextView.setVisibility(View.GONE);

                    // The adapter reads selectedProducts directly, so after it is first created
                    // only a refresh is needed.
                    if (productListAdapter == null) {
                        productListAdapter = new ProductListAdapter();
                        productsRecyclerView.setAdapter(productListAdapter);
                    } else {
                        productListAdapter.notifyDataSetChanged();
                    }

                } else {
                    // An empty selection hides the list and shows the placeholder label again.
                    interestedProductTextView.setVisibility(View.VISIBLE);
                    productsRecyclerView.setVisibility(View.GONE);
                    interestedProductFloatView.setVisibility(View.INVISIBLE);
                }
            }
        }

    }

    /**
     * Compares the new countryId with the previous selection, because the caller updates
     * selectedCountryId only afterwards. Before any pick the stored id is 0, so the first pick of
     * a non-zero id clears the fields below.
     */
    private void resetFieldsAfterCountryChange() {
        if (selectedCountryId != Integer.parseInt(countryId)) {
            stateId = null;
            cityId = null;
            stateField.setText("");
            cityField.setText("");
            pincodeField.setText("");
            localityField.setText("");
        }
    }

    private void resetFieldsAfterStateChange() {
        // Clears only the city, pincode and locality text; the stored ids are left as they are.
        if (selectedStateId != Integer.parseInt(stateId)) {

            cityField.setText("");
            pincodeField.setText("");
            localityField.setText("");
        }
    }

    private void resetFieldsAfterCityChange() {

        // Only pincode and locality depend on the city.
        if (selectedCityId != Integer.parseInt(cityId)) {
            pincodeField.setText("");
            localityField.setText("");
        }
    }

    /**
     * The back button and picker dismissals both come here. With no picker open the activity goes
     * back as usual; otherwise every open picker is removed in one transaction and the screen
     * stays.
     */
    private void closeFragmentsOrExit() {

        if (cityChooser == null && stateChooser == null && countryChooser == null && localityChooser == null) {
            super.onBackPressed();

        } else {

            fragmentTransaction = getSupportFragmentManager().beginTransaction();

            if (cityChooser != null) {
                fragmentTransaction.remove(cityChooser);
                cityChooser = null;
            }

            if (stateChooser != null) {
                fragmentTransaction.remove(stateChooser);
                stateChooser = null;
            }

            if (countryChooser != null) {
                fragmentTransaction.remove(countryChooser);
                countryChooser = null;
            }

            if (localityChooser != null) {
                fragmentTransaction.remove(localityChooser);
                localityChooser = null;
            }

            fragmentTransaction.commit();
        }

    }

    /**
     * Reads the _data column of the media store row, which holds a file path. Returns null when
     * the query gives no cursor or no row, and closes the cursor once it has been read.
     */
    public String getPathFromUri(Uri contentUri) {
        String res = null;
        String[] proj = {"_data"};
        Cursor cursor = this.getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow("_data");
                res = cursor.getString(column_index);
            }

            cursor.close();
        }
        return res;
    }


    /**
     * Tasks Callbacks
     */

    @Override
    public void onResult(Integer resultCode) {

        // The task is finished, so its reference and the loading dialog are cleared before the
        // result is handled.
        leadSubmitTask = null;

        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        dismissAlertDialog();

        // Result codes: 3 success, -1 no data, 404 unauthorized, 2 processing error, 1 connection
        // error. On success RESULT_OK goes back to the caller and the screen closes.
        if (resultCode == 3) {
            setResult(RESULT_OK);
            finish();
        } else if (resultCode == -1) {

            // While paused no dialog is shown. Codes -1, 404 and 2 all become state 6, so after
            // resume the user sees Processing Error instead of the specific message; code 1
            // becomes 5 and shows Connection Error.
            if (screenState == 3) {
                screenState = 6;
            } else {
                showAlertDialog("noData", "No Data", "OK", true);
            }

        } else if (resultCode == 404) {

            if (screenState == 3) {
                screenState = 6;
            } else {
                showAlertDialog("unauthorized", "Unable to authenticate user!!", "OK", true);
            }

        } else if (resultCode == 2) {
            if (screenState == 3) {
                screenState = 6;

            } else {
                showAlertDialog("", "Processing Error", "OK", true);

            }

        } else if (resultCode == 1) {
            if (screenState == 3) {
                screenState = 5;
            } else {
                showAlertDialog("", "Connection Error", "OK", true);
            }
        }
    }


    /**
     * Adapters
     * */

    @Override
    public void onBackPressed() {

        // Closes open pickers first and leaves the screen only when none is open.
        closeFragmentsOrExit();

    }

    /**
     * Shows each selected product as a cell with a remove button, reading the activity's
     * selectedProducts list directly.
     */
    class ProductListAdapter extends RecyclerView.Adapter {

        public ProductViewHolder inflateProductCell(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cell_crm_filter_option, parent, false);
            return new ProductViewHolder(itemView);
        }

        public void bindProductCell(ProductViewHolder holder, int position) {

            // The position indexes straight into selectedProducts, so the item count and the list
            // must stay in step.
            ProductItem item = selectedProducts.get(position);
            holder.titleTextView.setText(item.name);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return inflateProductCell(viewGroup, i);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            bindProductCell((ProductViewHolder) viewHolder, i);
        }

        @Override
        public int getItemCount() {
            return selectedProducts.size();
        }

        class ProductViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            private TextView titleTextView;
            private TextView crossButton;

            public ProductViewHolder(View itemView) {
                super(itemView);

                titleTextView = (TextView) itemView.findViewById(R.id.titleTextView);
                titleTextView.setTypeface(Application.robotoRegular);

                crossButton = (TextView) itemView.findViewById(R.id.crossButton);
                // The cross button's text is drawn in the fontAwesome typeface.
                crossButton.setTypeface(Application.fontAwesome);
                crossButton.setOnClickListener(this);

            }

            @Override
            public void onClick(View v) {

                switch (v.getId()) {

                    case R.id.crossButton:

                        // Removes by adapter position from both parallel lists; getAdapterPosition
                        // returns an int, so selectedProductIds.remove removes by index, not by
                        // value.
                        selectedProductIds.remove(getAdapterPosition());
                        selectedProducts.remove(getAdapterPosition());

                        // When the last product is removed, the list is hidden and the placeholder
                        // label returns.
                        if (selectedProducts == null || selectedProducts.size() == 0) {
                            productsRecyclerView.setVisibility(View.GONE);
                            interestedProductTextView.setVisibility(View.VISIBLE);
                            interestedProductFloatView.setVisibility(View.INVISIBLE);
                            selectedProducts = null;
                        }

                        ProductListAdapter.this.notifyDataSetChanged();

                        break;
                }
            }
        }

    }

    public void showNavigationBar() {
        // Titled "Add Lead"; this activity receives the bar's back, menu, filter and cart
        // callbacks.
        navigationBar = NavigationBarFragment.newInstance("Add Lead", true, true, false, false);
        navigationBar.setActionListener(this);

        // Styling runs in the view-created callback, after the fragment has built backButton,
        // menuButton and titleView.
        navigationBar.setViewCreatedListener(new NavigationBarFragment.ViewCreatedListener() {
            @Override
            public void onViewCreated() {
                // The single characters select icons from the geoCalendarFont typeface set on the
                // same button.
                navigationBar.backButton.setText("h");
                navigationBar.backButton.setTypeface(Application.geoCalendarFont);
                navigationBar.backButton.setTextSize(16);
                navigationBar.backButton.setTextColor(Color.WHITE);
                navigationBar.backButton.setPadding(15, 5, 15, 5);

                navigationBar.menuButton.setText("k");
                navigationBar.menuButton.setTypeface(Application.geoCalendarFont);
                navigationBar.menuButton.setTextColor(Color.WHITE);

                navigationBar.titleView.setTextColor(Color.WHITE);
                navigationBar.titleView.setTypeface(Application.robotoRegular);

                navigationBar.baseLayout.setBackgroundColor(getResources().getColor(R.color.crm_primary_color));
            }
        });

        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Placed in the navigationbar container, separate from the filterBar container that hosts
        // the pickers.
        fragmentTransaction.add(R.id.navigationbar, navigationBar);
        fragmentTransaction.commit();
    }

    @Override
    public void onBackClick() {
        // The bar's back button behaves like the device back button.
        onBackPressed();
    }

    @Override
    public void onCartClick() {

    }

}
