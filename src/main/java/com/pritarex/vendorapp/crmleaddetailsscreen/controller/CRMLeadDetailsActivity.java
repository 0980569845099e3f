/*
 * Shows one CRM lead, lets the user switch it into edit mode, and sends the edited lead back to
 * the caller. onCreate binds the form and starts LeadDetailsLoader, and its callback stores the
 * lead so that populateForm can fill the fields, the product list and the two visiting-card
 * images, downloading any card image that has no local file. The menu button first calls
 * enterEditMode; a later tap runs validateForm and then submitUpdate, whose LeadUpdateTask
 * callback finishes the activity with RESULT_OK. Country, state, city and locality pickers are
 * fragments opened by touch, and camera, gallery, map and product pickers return through
 * onActivityResult. screenState records pauses, so task results that arrive while paused are
 * replayed in onResume.
 */
package com.pritarex.vendorapp.crmleaddetailsscreen.controller;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pritarex.vendorapp.api.controller.NimapMapAddressFinderActivity;
import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.FileStore;
import com.pritarex.vendorapp.api.model.ImageProcessor;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.country.CountryPickerFragment;
import com.pritarex.vendorapp.countrycode.CountryItem;
import com.pritarex.vendorapp.crm.model.Lead;
import com.pritarex.vendorapp.crmleaddetailsscreen.tasks.LeadDetailsLoader;
import com.pritarex.vendorapp.crmleaddetailsscreen.tasks.LeadUpdateTask;
import com.pritarex.vendorapp.crmproductscreen.category.ProductItem;
import com.pritarex.vendorapp.crmproductscreen.controller.CRMProductsActivity;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.CityItem;
import com.pritarex.vendorapp.global.util.LocalityItem;
import com.pritarex.vendorapp.global.util.LocalityPickerFragment;
import com.pritarex.vendorapp.global.util.State;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.CityListFragment;
import com.pritarex.vendorapp.global.controller.DualButtonAlertDialog;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.controller.StateListFragment;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;

import java.io.File;
import java.util.ArrayList;

public class CRMLeadDetailsActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener, AsyncLoader.ResultListener, AsyncLoader.ProgressListener,LeadDetailsLoader.LeadDetailsCallback,LeadUpdateTask.LeadUpdateCallback,NavigationBarFragment.NavigationActionListener,DualButtonAlertDialog.ButtonClickListener,SingleButtonAlertDialog.SingleButtonListener,StateListFragment.DismissListener{
    /**
     * Names of the cached files for the card images, built from the lead id in populateForm; for
     * example, lead 42 gives temp_visiting_card_front_image42. Being static, they are shared by
     * every instance of this activity, and the camera and gallery paths write to whichever keys
     * were set last.
     */
    public static String frontImageKey ;
    public static String backImageKey;
    public static final String  TAG = CRMLeadDetailsActivity.class.getSimpleName();

    TextInputLayout companyLayout;
    TextInputLayout contactNameLayout;
    TextInputLayout designationLayout;
    TextInputLayout mobileLayout;
    TextInputLayout contactNumberLayout;
    TextInputLayout addressLayout;
    TextInputLayout countryLayout;
    TextInputLayout stateLayout;
    TextInputLayout cityLayout;
    TextInputLayout pincodeLayout;
    TextInputLayout localityLayout;
    TextInputLayout emailLayout;
    TextInputLayout webSiteLayout;
    TextInputLayout otherInfoLayout;

    TextView addressIcon;
    TextView noProductsText;
    TextView productCountText;

    /**
     * Products shown in the horizontal list. ProductAdapter reads this field directly on every
     * bind, so assigning a new list and notifying the adapter is enough to redraw it.
     */
    ArrayList<ProductItem> selectedProducts;
    /**
     * Ids of selectedProducts in the same order, passed to LeadUpdateTask. Removals by position
     * keep both lists aligned.
     */
    ArrayList<Integer> productIds;

    /**
     * URI of the MediaStore row created before the camera is launched. The capture intent writes
     * the photo to it, and onActivityResult resolves this stored URI rather than anything in the
     * result intent.
     */
    Uri cameraImageUri;
    int leadId;
    /**
     * Chooses which card slot a camera or gallery result fills. onClick sets it to false for the
     * front image and true for the back image before the source dialog opens.
     */
    boolean isBackCamera;

    /**
     * Each picker fragment field, together with stateFragment and cityFragment, is non-null while
     * that picker is on screen. onBackPressed relies on this to close pickers instead of leaving
     * the screen.
     */
    private LocalityPickerFragment localityFragment;
    private CountryPickerFragment countryFragment;

    private FragmentTransaction transaction;
    private SingleButtonAlertDialog alertDialog;
    private DualButtonAlertDialog optionDialog;
    private RecyclerView productsRecycler;
    private LinearLayoutManager productsLayoutManager;
    private ProductAdapter productAdapter;

    private AsyncLoader imageRequest;
    private EditText companyName;
    private EditText contactName;
    private EditText designation;
    private EditText mobileNumber;
    private EditText contactNumber;
    private EditText address;
    private EditText country;
    private EditText state;
    private EditText city;
    private EditText pincode;
    private EditText locality;
    private EditText email;
    private EditText webSite;
    private EditText otherInfo;

    private TextView visitingCardLabel;
    private TextView addProductButton;
    private TextView frontCloseButton;
    private TextView backCloseButton;

    private ImageView frontImage;
    private ImageView frontBlurImage;
    private ImageView backImage;
    private ImageView backBlurImage;
    private StateListFragment stateFragment;
    private CityListFragment cityFragment;

    Lead lead;
    public NavigationBarFragment toolbar;
    LeadDetailsLoader leadFetchTask;
    LeadUpdateTask leadUpdateTask;
    ProgressAlertDialog loader;
    /**
     * Lifecycle marker: 1 after onCreate, 2 after onResume and 3 after onPause. A loader result
     * that arrives in state 3 stores 4 (success), 5 (connection error) or 6 (processing or auth
     * error) instead of touching the UI, and onResume passes states 4 to 6 to handleLoaderError.
     */
    int screenState;
    /**
     * False until the first menu tap with a loaded lead. It decides whether the menu validates and
     * submits, and whether product rows can be removed.
     */
    boolean isEditMode;

    /**
     * Ids last chosen in each picker, starting from the lead's saved ids in populateForm. The
     * reset methods compare them with the newly picked id on lead to decide whether dependent
     * fields must be cleared.
     */
    int selectedCountryId;
    int selectedStateId;
    int selectedCityId;
    FileStore fileStorage;
    ImageProcessor bitmapDecoder;

    /**
     * Set only from the map address picker result; 0.0 stays when no location was chosen.
     */
    double latitude = 0.0D;
    double longitude = 0.0D;
    /**
     * Passed to LeadUpdateTask. Each flag is set to false once a local card file exists for its
     * side, either already cached when the form is filled or newly taken from the camera or
     * gallery.
     */
    Boolean frontImageUnchanged = true;
    Boolean backImageUnchanged = true;

    /**
     * Called from the state picker after lead.stateId holds the new id but before selectedStateId
     * is updated. A different state therefore clears city, pincode and locality, while picking the
     * same state again keeps them. Unlike resetStateFields, it leaves lead.cityId as it is.
     */
    private void resetCityFields(){
        if ( selectedStateId != lead.stateId ){
            city.setText("");
            pincode.setText("");
            locality.setText("");
        }
    }

    /**
     * Same pattern one level down: a newly picked city that differs from selectedCityId clears
     * pincode and locality. For example, switching from city 7 to city 9 empties both, while
     * picking 7 again keeps them.
     */
    private void resetLocalityFields(){
        if ( selectedCityId != lead.cityId ){
            pincode.setText("");
            locality.setText("");
        }
    }

    /**
     * Switches the screen from read-only to editable. The menu and title change, every text field
     * is enabled, and the address icon, add-product button and both card images start accepting
     * clicks.
     */
    private void enterEditMode(){
        toolbar.menuButton.setText("k");
        toolbar.menuButton.setTypeface(Application.geoCalendarFont);
        toolbar.menuButton.setTextColor(0xffffffff);
        toolbar.titleView.setText("Edit Lead");
        companyName.setEnabled(true);
        companyName.setFocusableInTouchMode(true);
        companyName.requestFocus();
        contactName.setEnabled(true);
        designation.setEnabled(true);
        mobileNumber.setEnabled(true);
        contactNumber.setEnabled(true);
        address.setEnabled(true);
        addressIcon.setOnClickListener(this);
        country.setEnabled(true);
        state.setEnabled(true);
        city.setEnabled(true);
        pincode.setEnabled(true);
        locality.setEnabled(true);
        email.setEnabled(true);
        addProductButton.setOnClickListener(this);
        webSite.setEnabled(true);
        otherInfo.setEnabled(true);
        frontImage.setOnClickListener(this);
        backImage.setOnClickListener(this);

        // The close buttons reflect whether the loaded lead had a card image URL, not whether a
        // local file exists.
        if ( lead.frontViewImage.equals("") ){
            frontCloseButton.setVisibility(View.GONE);
        }else{
            frontCloseButton.setVisibility(View.VISIBLE);
        }

        if ( lead.backViewImage.equals("") ){
            backCloseButton.setVisibility(View.GONE);
        }else{
            backCloseButton.setVisibility(View.VISIBLE);
        }

        // Clearing the back card sets lead.isStarred to true and shows the placeholder; a new back
        // image from the camera or gallery sets the flag back to false. The lead object carries
        // this flag into LeadUpdateTask.
        backCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lead.isStarred = true;
                backImage.setImageResource(R.drawable.ic_visiting_card_front);
                backBlurImage.setVisibility(View.GONE);
                backCloseButton.setVisibility(View.GONE);
            }
        });

        // Front counterpart of the handler above, using lead.isSelected as its flag.
        frontCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lead.isSelected = true;
                frontImage.setImageResource(R.drawable.ic_visiting_card_front);
                frontBlurImage.setVisibility(View.GONE);
                frontCloseButton.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The listener is set after show; the dialog reports its button through onSingleActionClicked
     * with the given tag.
     */
    private void showAlertDialog(String tag, String title, String subTitle, boolean isCancelable){
        alertDialog = SingleButtonAlertDialog.newInstance(tag, title, subTitle, isCancelable);
        alertDialog.show(getSupportFragmentManager(), TAG);
        alertDialog.setActionListener(this);
    }

    /**
     * Does nothing when no dialog is open. Callers run it before showAlertDialog so that
     * alertDialog tracks a single alert.
     */
    private void dismissAlertDialog(){
        if ( alertDialog != null ){
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    /**
     * Replays a loader outcome that arrived while paused. State 4 means a successful result was
     * set aside, so the lead is fetched again; 5 and 6 show a retry alert. For example, a
     * connection failure during a pause sets screenState to 5, and the next onResume lands here
     * and shows Connection Error.
     */
    private void handleLoaderError(){
        if ( loader != null ){
            loader.dismiss();
            loader = null;
        }
        if ( screenState == 4 ){
            fetchLead();
        }else if ( screenState == 5 ){
            showAlertDialog("getLeadError", "Connection Error", "Try Again", true);
        }else if ( screenState == 6 ){
            showAlertDialog("getLeadError", "Processing Error", "Try Again", true);
        }
    }

    /**
     * Replaces any open source dialog. Its Camera and Gallery buttons arrive in
     * onFirstActionClicked and onSecondActionClicked under the tag chooseOption.
     */
    private void showImageSourceDialog(){
        if ( optionDialog != null ){
            optionDialog.dismiss();
            optionDialog = null;
        }

        optionDialog = DualButtonAlertDialog.newInstance("chooseOption", "Select Option", "Camera", "Gallery");
        optionDialog.setActionListener(this);
        optionDialog.show(getSupportFragmentManager(), TAG);
    }

    /**
     * Shows a progress dialog and starts LeadDetailsLoader for leadId. A new task starts only when
     * leadFetchTask is null, and the callback clears it, so a second call while a fetch is running
     * only redisplays the progress dialog.
     */
    private void fetchLead(){
        if ( loader != null ){
            loader.dismiss();
            loader = null;
        }

        // The progress dialog is created as not cancelable and stays until one of the onResult
        // callbacks dismisses it.
        loader = ProgressAlertDialog.newInstance("crmlead", "", false);
        loader.show(getSupportFragmentManager(), "");

        if ( leadFetchTask == null ){
            leadFetchTask = new LeadDetailsLoader(this);
            leadFetchTask.loadLead(leadId);
            leadFetchTask.setCallback(this);
        }
    }

    /**
     * Copies the text of every field into the lead so that submitUpdate sends the edited values.
     * Ids and image flags were already written to lead by the pickers and image handlers.
     */
    private void readFormIntoLead(){
        if ( lead != null ){
            lead.leadName = companyName.getText().toString();
            lead.personName = contactName.getText().toString();
            lead.personDesignation = designation.getText().toString();
            lead.mobileNo = mobileNumber.getText().toString();
            lead.contactNo = contactNumber.getText().toString();
            lead.address = address.getText().toString();
            lead.countryName = country.getText().toString();
            lead.stateName = state.getText().toString();
            lead.cityName = city.getText().toString();
            lead.pinCode = pincode.getText().toString();
            lead.localityName = locality.getText().toString();
            lead.email = email.getText().toString();
            lead.website = webSite.getText().toString();
            lead.otherInfo = otherInfo.getText().toString();
        }
    }

    /**
     * Order matters: the form is read into lead before the task is built, because LeadUpdateTask
     * receives that lead together with the product ids and the two unchanged flags. The result
     * comes back through onResult(Integer).
     */
    private void submitUpdate(){
        readFormIntoLead();

        if ( loader != null ){
            loader.dismiss();
            loader = null;
        }

        loader = ProgressAlertDialog.newInstance("updateLead", "", false);
        loader.show(getSupportFragmentManager(), "");

        leadUpdateTask = new LeadUpdateTask(this);
        leadUpdateTask.submitUpdate(lead,productIds,frontImageUnchanged,backImageUnchanged);
        leadUpdateTask.setCallback(this);
    }

    /**
     * Checks the fields top to bottom, stops at the first failure and shows only that message in
     * an alert. Returns true only when every check passes. Contact number and other info are not
     * checked, and email and website are checked only when they are not blank.
     */
    private boolean validateForm(){
        boolean proceed = false;
        String msg = "";
        Boolean flag = false;
        if ( companyName.getText().toString().trim().equals("")){
            msg = "company name can not be blank!";
            flag = true;
        }else if ( contactName.getText().toString().trim().equals("")){
            msg = "contact persian name can not be blank!";
            flag = true;
        }else if ( designation.getText().toString().trim().equals("")){
            msg = "contact persian designation can not be blank!";
            flag = true;
        }else if ( mobileNumber.getText().toString().length() != 10
                || (mobileNumber.getText().toString().charAt(0) != '9'
                && mobileNumber.getText().toString().charAt(0) != '8'
                && mobileNumber.getText().toString().charAt(0) != '7')){
            // Reached when the mobile number is not exactly 10 characters or does not start with
            // 9, 8 or 7. The length test runs first, so charAt(0) is never read from an empty
            // field. Example: 9876543210 passes, while 6123456789 and 98765 fail.
            msg = "Mobile Number invalid.";
            flag = true;
        }else if ( address.getText().toString().trim().equals("")){
            msg = "address can not be blank!";
            flag = true;
        }else if ( country.getText().toString().trim().equals("")){
            msg = "Country cannot be blank!";
            flag = true;
        }else if ( state.getText().toString().trim().equals("")){
            msg = "State cannot be blank!";
            flag = true;
        }else if ( city.getText().toString().trim().equals("")){
            msg = "City cannot be blank!";
            flag = true;
        }else if ( pincode.getText().toString().trim().equals("")){
            msg = "Pincode can not be blank!";
            flag = true;
        }else if ( !pincode.getText().toString().trim().equals("") && !AppConstants.isValidLength(pincode.getText().toString().trim())){
            // The pincode branch above already catches blanks, so this check only sees non-empty
            // input, which it passes to AppConstants.isValidLength.
            msg = "Please enter valid pincode.";
            flag = true;
        }else if ( locality.getText().toString().trim().equals("")){
            msg = "locality can not be blank!";
            flag = true;
        }else if ( !email.getText().toString().trim().isEmpty() &&  (!Patterns.EMAIL_ADDRESS.matcher(email.getText().toString().trim()).matches())){
            // Email and website are optional: a blank value skips the branch, while a non-blank
            // one must match Patterns.EMAIL_ADDRESS here or, below, Patterns.WEB_URL.
            msg = "Invalid email id";
            flag = true;
        }else if ( !webSite.getText().toString().trim().isEmpty() && (!Patterns.WEB_URL.matcher(webSite.getText().toString().trim()).matches())){
            msg = "Invalid web site";
            flag = true;
        }else{
            msg = "";
            flag = false;
        }

        // flag and msg come from the single branch that matched. The alert uses the tag
        // validationError, which onSingleActionClicked only dismisses.
        if ( flag ){
            dismissAlertDialog();
            showAlertDialog("validationError", msg, "OK", true);
        }else{
            proceed = true;
        }
        return proceed;
    }

    private void adjustInputMode(){
        // The keyboard does not open by itself when the screen appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Fills the form from lead and records its country, state and city ids as the current
     * selections. For each card image, an empty URL shows the placeholder, and a cached file under
     * the key is shown through Glide and marks that side as changed. Otherwise the image is
     * downloaded and onData stores it; front downloads carry sequence code 2 and back downloads
     * code 1.
     */
    private void populateForm(){
        if ( lead != null ){
            companyName.setText(lead.leadName);
            contactName.setText(lead.personName);
            designation.setText(lead.personDesignation);
            mobileNumber.setText(lead.mobileNo);
            contactNumber.setText(lead.contactNo);
            address.setText(lead.address);
            country.setText(lead.countryName);
            selectedCountryId = lead.countryId;
            state.setText(lead.stateName);
            selectedStateId = lead.stateId;
            city.setText(lead.cityName);
            selectedCityId = lead.cityId;
            pincode.setText(lead.pinCode);
            locality.setText(lead.localityName);
            email.setText(lead.email);
            bindProducts();
            webSite.setText(lead.website);
            otherInfo.setText(lead.otherInfo);
            // Keys depend only on the lead id, so a file cached for this lead on an earlier visit
            // is found again here.
            frontImageKey = "temp_visiting_card_front_image"+lead.leadId;
            backImageKey = "temp_visiting_card_back_image"+lead.leadId;
            if ( lead.frontViewImage.equals("") ){
                frontImage.setBackgroundResource(R.drawable.ic_visiting_card_front);
            }else if ( fileStorage.fileExists(frontImageKey) ){
                frontImageUnchanged = false;
                Uri frontUri = Uri.fromFile(new File(fileStorage.getFilePath(frontImageKey)));
                String signature = "temp_visiting_card_front_image" + lead.leadId;
                frontImage.setVisibility(View.VISIBLE);
                // The signature string becomes part of Glide's cache key for this file.
                Glide.with(getApplicationContext()).load(new File(frontUri.getPath())).signature(new com.bumptech.glide.signature.StringSignature(signature)).into(frontImage);
                frontCloseButton.setVisibility(View.VISIBLE);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 8;
                frontBlurImage.setVisibility(View.GONE);
                BitmapFactory.decodeFile(frontUri.getPath(), options);
            }else{
                // The result listener is null and only the progress listener is set; the bytes
                // arrive in onData together with the sequence code.
                imageRequest = new AsyncLoader(AsyncLoader.RequestMethod.GET_HEADER_NO_SEC, AsyncLoader.ContentType.IMAGE, getApplicationContext());
                imageRequest.setProgressListener(this);
                imageRequest.setResultListener(null);
                imageRequest.requestBody = "";
                imageRequest.loadUrlWithCodes(lead.frontViewImage, -1, 2);
            }
            // The back card follows the same three cases as the front, with download code 1.
            if ( lead.backViewImage.equals("") ){
                backImage.setBackgroundResource(R.drawable.ic_visiting_card_front);
            }else if ( fileStorage.fileExists(backImageKey) ){
                backImageUnchanged = false;
                Uri backUri = Uri.fromFile(new File(fileStorage.getFilePath(backImageKey)));
                String signature1 = "temp_visiting_card_back_image" + lead.leadId;
                backImage.setVisibility(View.VISIBLE);
                Glide.with(getApplicationContext()).load(new File(backUri.getPath())).signature(new com.bumptech.glide.signature.StringSignature(signature1)).into(backImage);
                backBlurImage.setVisibility(View.GONE);
                BitmapFactory.Options options1 = new BitmapFactory.Options();
                options1.inSampleSize = 8;
                BitmapFactory.decodeFile(fileStorage.getFilePath(backImageKey), options1);
            }else{
                imageRequest = new AsyncLoader(AsyncLoader.RequestMethod.GET_HEADER_NO_SEC, AsyncLoader.ContentType.IMAGE, getApplicationContext());
                imageRequest.setProgressListener(this);
                imageRequest.setResultListener(null);
                imageRequest.requestBody = "";
                imageRequest.loadUrlWithCodes(lead.backViewImage, -1, 1);
            }
        }
    }

    /**
     * selectedProducts becomes the same list object as lead.products, so later removals in the
     * adapter also change the lead. Ids are copied into a new productIds in list order; for
     * example, products with ids 5 and 8 give [5, 8]. An empty or null list shows the no-products
     * text instead.
     */
    private void bindProducts(){
        if ( lead.products != null && lead.products.size() > 0 ){
            selectedProducts = lead.products;
            productIds = new ArrayList<>();
            for(ProductItem item:selectedProducts){
                productIds.add(item.productId);
            }
            productsRecycler.setVisibility(View.VISIBLE);
            productCountText.setVisibility(View.VISIBLE);
            noProductsText.setVisibility(View.GONE);
            productAdapter = new ProductAdapter();
            productsRecycler.setAdapter(productAdapter);
        }else{
            noProductsText.setVisibility(View.VISIBLE);
            productsRecycler.setVisibility(View.GONE);
            productCountText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Called from the country picker after lead.countryId holds the new id and before
     * selectedCountryId is updated. A different country sets lead.stateId and lead.cityId to -1,
     * which makes the city and locality pickers ask for a state or city first, and empties the
     * four dependent fields.
     */
    private void resetStateFields(){
        if ( selectedCountryId != lead.countryId ){
            lead.stateId = -1;
            lead.cityId = -1;
            state.setText("");
            city.setText("");
            pincode.setText("");
            locality.setText("");
        }
    }

    /**
     * Looks up the file path of a MediaStore URI through its DATA column. Returns null when the
     * query yields no cursor or no row, and the camera branch of onActivityResult then leaves the
     * images as they are.
     */
    public String getRealPathFromUri(Uri uri) {
        String path = null;
        String[] proj = { MediaStore.Images.Media.DATA };

        Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
        if(cursor != null) {
            if(cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                path = cursor.getString(column_index);
            }
            cursor.close();
        }

        return path;
    }

    /**
     * These AsyncLoader callbacks do nothing on this screen; downloaded images arrive through
     * onData.
     */
    @Override
    public void onStatus(AsyncLoader.LoadStatus status, int eventCode) {
    }

    @Override
    public void onStatus(AsyncLoader.LoadStatus status, int responseCode, int requestCode) {
    }

    @Override
    public void onProgress(Double progress) {
    }

    @Override
    public void onProgress(Double progress, int requestCode, int loadId) {
    }

    /**
     * Result of LeadUpdateTask: 3 is success, 404 shows the unauthorized alert, 2 a processing
     * error and 1 a connection error. While paused (state 3) no UI is touched and the outcome is
     * kept in screenState for onResume, where success maps to 4 and triggers a fresh fetch rather
     * than finishing.
     */
    @Override
    public void onResult(Integer result) {
        leadUpdateTask = null;
        if ( loader != null ){
            loader.dismiss();
            loader = null;
        }
        if ( result.intValue() == 3 ){
            if ( screenState == 3 ){
                screenState = 4;
            }else{
                // On success, the edited lead is returned with RESULT_OK and this screen
                // closes.
                Intent resultData = new Intent();
                resultData.putExtra("updatedLead", lead);
                setResult(RESULT_OK, resultData);
                finish();
            }
        }else if ( result.intValue() == 404 ){
            if ( screenState == 3 ){
                screenState = 6;
            }else{
                // The unauthorized tag makes onSingleActionClicked clear verification and return
                // to HomeActivity.
                showAlertDialog("unauthorized", "Unable to authenticate user!!", "OK", true);
            }
        }else if ( result.intValue() == 2 ){
            if ( screenState == 3 ){
                screenState = 6;
            }else{
                showAlertDialog("", "Processing Error", "OK", true);
            }
        }else if ( result.intValue() == 1 ){
            if ( screenState == 3 ){
                screenState = 5;
            }else{
                showAlertDialog("", "Connection Error", "OK", true);
            }
        }
    }

    /**
     * Result of LeadDetailsLoader, handled with the same codes as the update result. Clearing
     * leadFetchTask lets fetchLead start a new task next time. On success, the lead parameter
     * replaces the field and the form is filled.
     */
    @Override
    public void onResult(Integer result, Lead lead) {
        leadFetchTask = null;
        if ( loader != null ){
            loader.dismiss();
            loader = null;
        }
        if ( result.intValue() == 3 ){
            if ( screenState == 3 ){
                screenState = 4;
            }else{
                this.lead = lead;
                populateForm();
            }
        }else if ( result.intValue() == 404 ){
            if ( screenState == 3 ){
                screenState = 6;
            }else{
                showAlertDialog("unauthorized", "Unable to authenticate user!!", "OK", true);
            }
        }else if ( result.intValue() == 2 ){
            if ( screenState == 3 ){
                screenState = 6;
            }else{
                showAlertDialog("", "Processing Error", "OK", true);
            }
        }else if ( result.intValue() == 1 ){
            if ( screenState == 3 ){
                screenState = 5;
            }else{
                showAlertDialog("", "Connection Error", "OK", true);
            }
        }
    }

    /**
     * Only the unauthorized tag leads anywhere; any other tag just closes the alert.
     */
    @Override
    public void onSingleActionClicked(String tag) {
        dismissAlertDialog();
        if ( tag.equals("unauthorized") ){
            // isVerified is saved as false in preferences before HomeActivity is started.
            PreferenceUtils.saveBoolean(this, "isVerified", false);
            Intent startIntent = new Intent(getApplicationContext(), HomeActivity.class);
            // Together with the EXIT extra, FLAG_ACTIVITY_CLEAR_TOP returns to an existing
            // HomeActivity after isVerified is cleared.
            startIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startIntent.putExtra("EXIT", true);
            startActivity(startIntent);
        }
    }

    @Override
    public void onData(byte[] data, int code) {
    }

    /**
     * Receives downloaded card bytes. imageSquence 2 is the front image and 1 the back, matching
     * the codes passed to loadUrlWithCodes in populateForm. The bytes are saved under that side's
     * key and decoded with rotation applied for the main view, and a separate thumbnail builds the
     * blurred backdrop.
     */
    @Override
    public void onData(byte[] data, int reqCode, int imageSquence) {
        // Clearing imageRequest here leaves it null once either download finishes.
        imageRequest = null;
        if ( imageSquence == 2 ){
            String frontKey = "temp_visiting_card_front_image" + lead.leadId;
            fileStorage.saveBytes(frontKey, data, 20);
            Bitmap bitmap = bitmapDecoder.decodeRotatedBitmap(fileStorage.getFilePath(frontKey));
            frontImage.setImageBitmap(bitmap);
            frontBlurImage.setVisibility(View.VISIBLE);
            // Backdrop: inSampleSize 8 decodes at one eighth of each side, so 4000x3000 becomes
            // 500x375, and the result is then scaled to a 4x4 bitmap for the blur view.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 8;
            Bitmap frontThumb = BitmapFactory.decodeFile(fileStorage.getFilePath(frontKey), options);
            Bitmap tinyBitmap = Bitmap.createScaledBitmap(frontThumb, 4, 4, true);
            frontBlurImage.setImageBitmap(tinyBitmap);
        }else if ( imageSquence == 1 ){
            String backKey = "temp_visiting_card_back_image" + lead.leadId;
            fileStorage.saveBytes(backKey, data, 20);
            Bitmap backbitmap = bitmapDecoder.decodeRotatedBitmap(fileStorage.getFilePath(backKey));
            backImage.setImageBitmap(backbitmap);
            backBlurImage.setVisibility(View.VISIBLE);
            BitmapFactory.Options options1 = new BitmapFactory.Options();
            options1.inSampleSize = 8;
            Bitmap backthumb = BitmapFactory.decodeFile(fileStorage.getFilePath(backKey), options1);
            Bitmap tinyBitmap1 = Bitmap.createScaledBitmap(backthumb, 4, 4, true);
            backBlurImage.setImageBitmap(tinyBitmap1);
        }
    }

    /**
     * The same toolbar button does two jobs. In view mode it enables editing once the lead has
     * loaded, and in edit mode it validates and submits; a successful submit finishes the activity
     * instead of leaving edit mode.
     */
    @Override
    public void onMenuClick(){
        if ( isEditMode ){
            if ( validateForm() ){
                submitUpdate();
            }
        }else if ( lead != null ){
            isEditMode = true;
            enterEditMode();
        }
    }

    /**
     * Camera button: inserts an empty image row into external MediaStore to get a target URI,
     * keeps it in cameraImageUri and launches capture with request code 3. The output extra tells
     * the camera app to write the full-size photo to that URI.
     */
    @Override
    public void onFirstActionClicked(String tag){
        if ( optionDialog != null ){
            optionDialog.dismiss();
            optionDialog = null;
        }

        if ( tag.equals("chooseOption") ){
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, "New Picture");
            values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
            cameraImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            intent.putExtra("output", cameraImageUri);
            startActivityForResult(intent, 3);
        }
    }

    /**
     * Gallery button: opens an image picker with request code 1, and the chosen URI comes back in
     * the result data.
     */
    @Override
    public void onSecondActionClicked(String tag) {
        if ( optionDialog != null ){
            optionDialog.dismiss();
            optionDialog = null;
        }
        if ( tag.equals("chooseOption") ){
            Intent intent = new Intent("android.intent.action.PICK");
            intent.setType("image/*");
            intent.putExtra("return-data", true);
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Dismiss callback with no action on this screen.
     */
    @Override
    public void onDismiss2(){

    }

    /**
     * Adds a new NavigationBarFragment into R.id.navigationbar; this runs on every onResume.
     * Styling waits for the view-created callback because the toolbar's views exist only then. The
     * menu glyph and title follow isEditMode, so a resumed edit session keeps its edit look.
     */
    public void initToolbar(){
        toolbar = NavigationBarFragment.newInstance("Lead Detail",true,true,false,false);
        toolbar.setActionListener(this);
        toolbar.setViewCreatedListener(new NavigationBarFragment.ViewCreatedListener() {
            @Override
            public void onViewCreated() {
                toolbar.backButton.setText("h");
                toolbar.backButton.setTypeface(Application.geoCalendarFont);
                toolbar.backButton.setTextSize(16.0F);
                toolbar.backButton.setTextColor(0xffffffff);
                toolbar.backButton.setPadding(15, 5, 15, 5);
                toolbar.titleView.setTextColor(0xffffffff);
                toolbar.titleView.setTypeface(Application.robotoRegular);
                toolbar.menuButton.setTypeface(Application.geoCalendarFont);
                toolbar.menuButton.setTextColor(0xffffffff);
                if ( !isEditMode ){
                    toolbar.menuButton.setText("r");
                }else{
                    toolbar.menuButton.setText("k");
                    toolbar.titleView.setText("Edit Lead");
                }
                toolbar.baseLayout.setBackgroundColor(getResources().getColor(R.color.crm_primary_color));
            }
        });

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.navigationbar, toolbar);
        transaction.commit();
    }

    @Override
    public void onBackClick(){
        onBackPressed();
    }

    @Override
    public void onFilterClick(){

    }

    @Override
    public void onCartClick(){

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera and gallery results share one flow: the chosen file is copied over that side's
        // cached key file, the side is marked changed with its cleared flag reset, and the main
        // image and blurred backdrop are redrawn. isBackCamera, set when the image was tapped,
        // picks the side.
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 3 is camera, 1 is gallery, 100 is the map address picker and 200 is the
        // product picker.
        if ( requestCode == 3 && resultCode == RESULT_OK ){
            // Capturing from camera
            String realPath = getRealPathFromUri(cameraImageUri);
            // A null path leaves both images and all flags untouched.
            if ( realPath != null ){
                if ( !isBackCamera ){
                    // Marks the front side as changed for LeadUpdateTask and undoes any earlier
                    // front close tap, which had set lead.isSelected to true.
                    frontImageUnchanged = false;
                    lead.isSelected = false;
                    // The old file under the key is deleted before the copy, so the cached file
                    // now holds the new picture, replacing any earlier download.
                    fileStorage.deleteFile(frontImageKey);
                    fileStorage.copyFile(realPath, fileStorage.getFilePath(frontImageKey));
                    Bitmap bitmap = bitmapDecoder.decodeSubsampledBitmap(fileStorage.getFilePath(frontImageKey));
                    frontImage.setImageBitmap(bitmap);
                    frontBlurImage.setVisibility(View.VISIBLE);
                    frontCloseButton.setVisibility(View.VISIBLE);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 8;
                    Bitmap frontThumb = BitmapFactory.decodeFile(fileStorage.getFilePath(frontImageKey), options);
                    Bitmap tinyBitmap = Bitmap.createScaledBitmap(frontThumb, 4, 4, true);
                    frontBlurImage.setImageBitmap(tinyBitmap);
                }else{
                    backImageUnchanged = false;
                    lead.isStarred = false;
                    fileStorage.deleteFile(backImageKey);
                    fileStorage.copyFile(realPath, fileStorage.getFilePath(backImageKey));
                    Bitmap backBitmap = bitmapDecoder.decodeSubsampledBitmap(fileStorage.getFilePath(backImageKey));
                    backImage.setImageBitmap(backBitmap);
                    backBlurImage.setVisibility(View.VISIBLE);
                    backCloseButton.setVisibility(View.VISIBLE);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 8;
                    Bitmap backThumb = BitmapFactory.decodeFile(fileStorage.getFilePath(backImageKey), options);
                    Bitmap smallBitmap = Bitmap.createScaledBitmap(backThumb, 4, 4, true);
                    backBlurImage.setImageBitmap(smallBitmap);
                }
            }
        }else if ( requestCode == 1 && resultCode == RESULT_OK && data != null && data.getData() != null ){
            // taking from gallery
            Uri uri = data.getData();
            // Gallery URIs are resolved by FileStore.getRealPath instead of getRealPathFromUri;
            // the rest of this branch mirrors the camera branch.
            String realPath = fileStorage.getRealPath(uri);
            if ( realPath != null ){
                if ( !isBackCamera ){
                    frontImageUnchanged = false;
                    lead.isSelected = false;
                    fileStorage.deleteFile(frontImageKey);
                    fileStorage.copyFile(realPath, fileStorage.getFilePath(frontImageKey));
                    Bitmap bitmap = bitmapDecoder.decodeSubsampledBitmap(fileStorage.getFilePath(frontImageKey));
                    frontImage.setImageBitmap(bitmap);
                    frontBlurImage.setVisibility(View.VISIBLE);
                    frontCloseButton.setVisibility(View.VISIBLE);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 8;
                    Bitmap frontThumb = BitmapFactory.decodeFile(fileStorage.getFilePath(frontImageKey), options);
                    Bitmap tinyBitmap = Bitmap.createScaledBitmap(frontThumb, 4, 4, true);
                    frontBlurImage.setImageBitmap(tinyBitmap);
                }else{
                    backImageUnchanged = false;
                    lead.isStarred = false;
                    fileStorage.deleteFile(backImageKey);
                    fileStorage.copyFile(realPath, fileStorage.getFilePath(backImageKey));
                    Bitmap backBitmap = bitmapDecoder.decodeSubsampledBitmap(fileStorage.getFilePath(backImageKey));
                    backImage.setImageBitmap(backBitmap);
                    backBlurImage.setVisibility(View.VISIBLE);
                    backCloseButton.setVisibility(View.VISIBLE);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 8;
                    Bitmap backThumb = BitmapFactory.decodeFile(fileStorage.getFilePath(backImageKey), options);
                    Bitmap smallBitmap = Bitmap.createScaledBitmap(backThumb, 4, 4, true);
                    backBlurImage.setImageBitmap(smallBitmap);
                }
            }
        }else if ( requestCode == 100 && resultCode == RESULT_OK && data != null ){
            // Missing extras default to 0.0. Only the address text is shown, and the coordinates
            // stay in the latitude and longitude fields.
            latitude = data.getDoubleExtra("lat", 0.0D);
            longitude = data.getDoubleExtra("long", 0.0D);
            address.setText(data.getStringExtra("address"));
        }else if ( requestCode == 200 && resultCode == RESULT_OK && data != null ){
            // The product picker returns the full selection, which replaces the list instead of
            // adding to it, and productIds is rebuilt in the same order. An adapter is created on
            // first use; otherwise the existing one is notified of the change.
            selectedProducts = data.getParcelableArrayListExtra("product");
            productIds = new ArrayList<>();
            for(ProductItem item:selectedProducts){
                productIds.add(item.productId);
            }
            if ( selectedProducts.size() > 0 ){
                productsRecycler.setVisibility(View.VISIBLE);
                productCountText.setVisibility(View.VISIBLE);
                noProductsText.setVisibility(View.GONE);
                if ( productAdapter == null ){
                    productAdapter = new ProductAdapter();
                    productsRecycler.setAdapter(productAdapter);
                }else{
                    productAdapter.notifyDataSetChanged();
                }
            }else{
                noProductsText.setVisibility(View.VISIBLE);
                productsRecycler.setVisibility(View.GONE);
                productCountText.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Back first closes all open picker fragments in one transaction. The screen is left, with
     * RESULT_CANCELED, only when no picker is open.
     */
    @Override
    public void onBackPressed() {
        if ( cityFragment == null && stateFragment == null && countryFragment == null && localityFragment == null ){
            setResult(RESULT_CANCELED, new Intent());
            finish();
        }else{
            transaction = getSupportFragmentManager().beginTransaction();
            if ( cityFragment != null ){
                transaction.remove(cityFragment);
                cityFragment = null;
            }
            if ( stateFragment != null ){
                transaction.remove(stateFragment);
                stateFragment = null;
            }
            if ( countryFragment != null ){
                transaction.remove(countryFragment);
                countryFragment = null;
            }
            if ( localityFragment != null ){
                transaction.remove(localityFragment);
                localityFragment = null;
            }
            transaction.commit();
        }
    }

    /**
     * These listeners are attached only in enterEditMode, so the taps below work only while
     * editing. The product and map pickers return through onActivityResult with codes 200 and 100.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addInterestedProductTextView:
                Intent intent = new Intent(getApplicationContext(), CRMProductsActivity.class);
                // The current selection is handed over so the picker can show it. It is null when
                // the loaded lead had no products and none were picked.
                intent.putExtra("ProductList",selectedProducts);
                startActivityForResult(intent, 200);
                break;
            case R.id.txt_address_icon:
                Intent mapIntent = new Intent(getApplicationContext(), NimapMapAddressFinderActivity.class);
                startActivityForResult(mapIntent, 100);
                break;
            case R.id.img_front_camera:
                isBackCamera = false;
                showImageSourceDialog();
                break;
            case R.id.img_Back_camera:
                isBackCamera = true;
                showImageSourceDialog();
                break;
        }
    }

    /**
     * Binds every view and applies fonts, and reads the lead id from the leadID extra, with -1
     * when it is absent. The fetch starts last, after all views exist, because the fetch callback
     * fills those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crm_lead_details);
        // Stays 1 until the first onResume sets it to 2.
        screenState = 1;
        adjustInputMode();
        bitmapDecoder = new ImageProcessor(getApplicationContext());
        fileStorage = new FileStore(getApplicationContext());
        leadId = getIntent().getIntExtra("leadID",-1);
        AppConstants.logDebug("Lead ID","Lead id - "+leadId);
        //--- Text Input
        addressIcon = (TextView)findViewById(R.id.txt_address_icon);
        addressIcon.setTypeface(Application.cogSalesFont);

        companyName = (EditText)findViewById(R.id.edt_lead_company_name);
        companyName.setTypeface(Application.robotoRegular);
        companyName.setTextColor(0xff000000);

        contactName = (EditText)findViewById(R.id.edt_contact_person_name);
        contactName.setTypeface(Application.robotoRegular);
        contactName.setTextColor(0xff000000);

        designation = (EditText)findViewById(R.id.edt_contact_person_designation);
        designation.setTypeface(Application.robotoRegular);
        designation.setTextColor(0xff000000);

        mobileNumber = (EditText)findViewById(R.id.edt_mobile_number);
        mobileNumber.setTypeface(Application.robotoRegular);
        mobileNumber.setTextColor(0xff000000);

        contactNumber = (EditText)findViewById(R.id.edt_contact_number);
        contactNumber.setTypeface(Application.robotoRegular);
        contactNumber.setTextColor(0xff000000);

        address = (EditText)findViewById(R.id.edt_address);
        address.setTypeface(Application.robotoRegular);
        address.setTextColor(0xff000000);

        country = (EditText)findViewById(R.id.edt_country);
        country.setTypeface(Application.robotoRegular);
        country.setTextColor(0xff000000);

        state = (EditText)findViewById(R.id.edt_state);
        state.setTypeface(Application.robotoRegular);
        state.setTextColor(0xff000000);

        city = (EditText)findViewById(R.id.edt_city);
        city.setTypeface(Application.robotoRegular);
        city.setTextColor(0xff000000);

        pincode = (EditText)findViewById(R.id.edt_pincode);
        pincode.setTypeface(Application.robotoRegular);
        pincode.setTextColor(0xff000000);

        locality = (EditText)findViewById(R.id.edt_locality);
        locality.setTypeface(Application.robotoRegular);
        locality.setTextColor(0xff000000);

        email = (EditText)findViewById(R.id.edt_emil);
        email.setTypeface(Application.robotoRegular);
        email.setTextColor(0xff000000);

        noProductsText = (TextView)findViewById(R.id.interestedProductTxtView);
        noProductsText.setTypeface(Application.robotoRegular);

        productCountText = (TextView)findViewById(R.id.interestedProductFloat);
        productCountText.setTypeface(Application.robotoRegular);

        addProductButton = (TextView)findViewById(R.id.addInterestedProductTextView);
        addProductButton.setTypeface(Application.geoCalendarFont);

        productsRecycler = (RecyclerView) findViewById(R.id.recyclerView);
        productsRecycler.setHasFixedSize(true);
        productsLayoutManager = new LinearLayoutManager(this);
        // horizontal list
        productsLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        productsRecycler.setLayoutManager(productsLayoutManager);

        webSite = (EditText)findViewById(R.id.edt_web_side);
        webSite.setTypeface(Application.robotoRegular);
        webSite.setTextColor(0xff000000);

        otherInfo = (EditText)findViewById(R.id.edt_other_information);
        otherInfo.setTypeface(Application.robotoRegular);
        otherInfo.setTextColor(0xff000000);

        visitingCardLabel = (TextView)findViewById(R.id.txt_visiting_card);
        visitingCardLabel.setTypeface(Application.robotoRegular);

        //--- Buttons
        backCloseButton = (TextView)findViewById(R.id.txtCloseBackEdit);
        frontCloseButton = (TextView)findViewById(R.id.txtCloseFrontEdit);

        //--- Image Views
        frontImage = (ImageView)findViewById(R.id.img_front_camera);
        backImage = (ImageView)findViewById(R.id.img_Back_camera);
        backBlurImage = (ImageView)findViewById(R.id.blurImageViewBackEdit);
        frontBlurImage = (ImageView)findViewById(R.id.blurImageViewFrontEdit);

        //--- Labels
        companyLayout = (TextInputLayout)findViewById(R.id.lbl_lead_company_name);
        contactNameLayout = (TextInputLayout)findViewById(R.id.lbl_contact_person_name);
        designationLayout = (TextInputLayout)findViewById(R.id.lbl_contact_person_designation);
        contactNumberLayout = (TextInputLayout)findViewById(R.id.lbl_contact_no);
        mobileLayout = (TextInputLayout)findViewById(R.id.lbl_mobile_no);
        addressLayout = (TextInputLayout)findViewById(R.id.lbl_address);
        cityLayout = (TextInputLayout)findViewById(R.id.lbl_city);
        countryLayout = (TextInputLayout)findViewById(R.id.lbl_country);
        stateLayout = (TextInputLayout)findViewById(R.id.lbl_state);
        pincodeLayout = (TextInputLayout)findViewById(R.id.lbl_pincode);
        localityLayout = (TextInputLayout)findViewById(R.id.lbl_locality);
        emailLayout = (TextInputLayout)findViewById(R.id.lbl_email);
        webSiteLayout = (TextInputLayout)findViewById(R.id.lbl_web_side);
        otherInfoLayout = (TextInputLayout)findViewById(R.id.lbl_other_info);

        companyLayout.setTypeface(Application.robotoRegular);
        contactNameLayout.setTypeface(Application.robotoRegular);
        designationLayout.setTypeface(Application.robotoRegular);
        mobileLayout.setTypeface(Application.robotoRegular);
        contactNameLayout.setTypeface(Application.robotoRegular);
        countryLayout.setTypeface(Application.robotoRegular);
        stateLayout.setTypeface(Application.robotoRegular);
        cityLayout.setTypeface(Application.robotoRegular);
        pincodeLayout.setTypeface(Application.robotoRegular);
        localityLayout.setTypeface(Application.robotoRegular);
        webSiteLayout.setTypeface(Application.robotoRegular);
        otherInfoLayout.setTypeface(Application.robotoRegular);
        contactNumberLayout.setTypeface(Application.robotoRegular);
        emailLayout.setTypeface(Application.robotoRegular);
        addressLayout.setTypeface(Application.robotoRegular);

        // The location fields react to touch rather than typing: onTouch opens a picker fragment
        // when the finger lifts.
        country.setOnTouchListener(this);
        state.setOnTouchListener(this);
        city.setOnTouchListener(this);
        locality.setOnTouchListener(this);
        fetchLead();
    }

    /**
     * Deferred loader outcomes (4 to 6) are handled before the toolbar is rebuilt and the state is
     * set to 2, so handleLoaderError sees the value recorded during the pause.
     */
    @Override
    protected void onResume(){
        super.onResume();
        if ( screenState == 4 || screenState == 5 || screenState == 6 ){
            handleLoaderError();
        }
        initToolbar();
        screenState = 2;
    }

    /**
     * From here until the next onResume, loader callbacks record their outcome in screenState
     * instead of updating dialogs.
     */
    @Override
    protected void onPause(){
        super.onPause();
        screenState = 3;
    }

    /**
     * Opens one picker per location field, and each level needs the one above it. State needs
     * lead.countryId, city needs lead.stateId and locality needs lead.cityId to be other than -1;
     * otherwise an alert asks for the missing choice. Each picker writes its pick into lead, runs
     * the matching reset, updates the selected id and removes itself.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean consumed = true;
        // Only ACTION_UP opens a picker, and returning true consumes it. Other touch actions
        // return false so the field handles them as usual.
        if ( event.getAction() == MotionEvent.ACTION_UP ){
            switch (v.getId()) {
                case R.id.edt_country:
                    // A country picker is added only when none is open, while the state, city and
                    // locality cases create a new fragment on each touch.
                    if ( countryFragment == null ){
                        countryFragment = new CountryPickerFragment();
                        countryFragment.setMode(101);
                        countryFragment.setCountrySelectListener(new CountryPickerFragment.CountrySelectListener(){
                            @Override
                            public void onCountrySelected(CountryItem item) {
                                country.setText(item.countryName);
                                country.setTextColor(0xff000000);
                                country.requestFocus();
                                // lead.countryId must be set before resetStateFields, which
                                // compares it with the old selectedCountryId; the selection is
                                // updated only after the reset.
                                lead.countryId = item.countryId;
                                resetStateFields();
                                selectedCountryId = item.countryId;
                                transaction = getSupportFragmentManager().beginTransaction();
                                transaction.remove(countryFragment);
                                transaction.commit();
                                countryFragment = null;
                            }
                        });
                        transaction = getSupportFragmentManager().beginTransaction();
                        // Pickers are added over R.id.filterBar with the right-side enter and exit
                        // animations.
                        transaction.setCustomAnimations(R.anim.fragment_enter_right, R.anim.fragment_exit_right);
                        transaction.add(R.id.filterBar, countryFragment);
                        transaction.commit();
                    }
                    break;
                case R.id.edt_state:
                    if ( lead.countryId != -1 ){
                        stateFragment = StateListFragment.newInstance(String.valueOf(lead.countryId));
                        stateFragment.setMode(101);
                        stateFragment.setSelectionListener(new StateListFragment.StateSelectionListener(){
                            @Override
                            public void onStateSelected(State stateItem) {
                                state.setText(stateItem.name);
                                state.setTextColor(0xff000000);
                                lead.stateId = stateItem.stateId;
                                resetCityFields();
                                selectedStateId = stateItem.stateId;
                                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                                transaction.remove(stateFragment);
                                transaction.commit();
                                stateFragment = null;
                            }
                        });

                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.setCustomAnimations(R.anim.fragment_enter_right, R.anim.fragment_exit_right);
                        transaction.add(R.id.filterBar, stateFragment);
                        transaction.commit();
                    }else{
                        dismissAlertDialog();
                        showAlertDialog("selectCountryError", "You need to select country first.", "OK", true);
                    }
                    break;
                case R.id.edt_city:
                    if ( lead.stateId != -1 ){
                        cityFragment = CityListFragment.newInstance(String.valueOf(lead.stateId));
                        cityFragment.setMode(101);
                        cityFragment.setCityClickListener(new CityListFragment.OnCityClickListener(){
                            @Override
                            public void onCityClicked(CityItem city) {
                                CRMLeadDetailsActivity.this.city.setText(city.cityName);
                                CRMLeadDetailsActivity.this.city.setTextColor(0xff000000);
                                lead.cityId = city.cityId;
                                resetLocalityFields();
                                selectedCityId = city.cityId;
                                transaction = getSupportFragmentManager().beginTransaction();
                                transaction.remove(cityFragment);
                                transaction.commit();
                                cityFragment = null;
                            }
                        });

                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.setCustomAnimations(R.anim.fragment_enter_right, R.anim.fragment_exit_right);
                        transaction.add(R.id.filterBar, cityFragment);
                        transaction.commit();
                    }else{
                        dismissAlertDialog();
                        showAlertDialog("selectCountryError", "You need to select state first.", "OK", true);
                    }
                    break;
                case R.id.edt_locality:
                    if ( lead.cityId != -1 ){
                        // The picker is built for the current city id. At the moment of the click,
                        // the handler checks lead.cityId again and shows an alert instead of
                        // applying the pick when it is -1.
                        localityFragment = LocalityPickerFragment.newInstance(String.valueOf(lead.cityId), false, null);
                        localityFragment.setLocalityClickListener(new LocalityPickerFragment.LocalityClickListener(){
                            @Override
                            public void onLocalityClick(LocalityItem locality) {
                                if ( lead.cityId == -1 ){
                                    dismissAlertDialog();
                                    showAlertDialog("selectCountryError", "You need to select state first.", "OK", true);
                                }else{
                                    CRMLeadDetailsActivity.this.locality.setText(locality.localityName);
                                    CRMLeadDetailsActivity.this.locality.setTextColor(0xff000000);
                                    // Only the locality id is stored on lead; no fields depend on
                                    // locality, so no reset follows.
                                    lead.localityId = locality.localityId;
                                    transaction = getSupportFragmentManager().beginTransaction();
                                    transaction.remove(localityFragment);
                                    transaction.commit();
                                    localityFragment = null;
                                }
                            }
                        });

                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.setCustomAnimations(R.anim.fragment_enter_right, R.anim.fragment_exit_right);
                        transaction.add(R.id.filterBar, localityFragment);
                        transaction.commit();
                    }
                    else{
                        dismissAlertDialog();
                        showAlertDialog("selectCountryError", "You need to select city first.", "OK", true);
                    }
                    break;
                default:
                    break;
            }
        }else{
            consumed = false;
        }
        return consumed;
    }

    /**
     * Adapter over the activity's selectedProducts field that shows each product name in a cell
     * with a remove button. onCreateViewHolder and onBindViewHolder forward to createHolder and
     * bindHolder.
     */
    class ProductAdapter extends RecyclerView.Adapter {
        public ProductViewHolder createHolder(ViewGroup viewGroup, int viewType) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cell_crm_filter_option, viewGroup, false);
            return new ProductViewHolder(v);
        }
        public void bindHolder(ProductViewHolder viewHolder, int itemPosition) {
            ProductItem item = selectedProducts.get(itemPosition);
            viewHolder.titleView.setText(item.productName);
        }

        @Override
        public int getItemCount() {
            return selectedProducts.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            ProductViewHolder holder = (ProductViewHolder) viewHolder;
            bindHolder(holder, i);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createHolder(viewGroup, i);
        }

        /**
         * Holds one product cell, and the holder itself is the remove button's click listener.
         */
        class ProductViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
            private TextView titleView;
            private TextView removeButton;

            public ProductViewHolder(View itemView) {
                super(itemView);

                titleView = (TextView)itemView.findViewById(R.id.titleTextView);
                titleView.setTypeface(Application.robotoRegular);

                removeButton = (TextView)itemView.findViewById(R.id.crossButton);
                removeButton.setTypeface(Application.fontAwesome);
                removeButton.setOnClickListener(this);
            }

            /**
             * Removal works only in edit mode. The same adapter position is removed by index from
             * productIds and selectedProducts, which keeps both lists aligned; for example,
             * removing position 1 from ids [5, 8, 11] leaves [5, 11]. When the last product goes,
             * the list section is hidden and selectedProducts becomes null.
             */
            @Override
            public void onClick(View v){
                if ( isEditMode ){
                    switch (v.getId()) {
                        case R.id.crossButton:
                            productIds.remove(getAdapterPosition());
                            selectedProducts.remove(getAdapterPosition());
                            if (selectedProducts == null || selectedProducts.size() == 0) {
                                productsRecycler.setVisibility(View.GONE);
                                noProductsText.setVisibility(View.VISIBLE);
                                productCountText.setVisibility(View.INVISIBLE);
                                selectedProducts = null;
                            }
                            ProductAdapter.this.notifyDataSetChanged();
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }
}
