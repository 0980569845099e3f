/*
 * Lets a vendor view one shop's brochure images in a swipeable pager, add a new one from the
 * gallery or the camera, and delete the page on screen. onCreate reads the shop id and name from
 * the launching intent, builds the views and the local database helper, and starts a fetch. Fetch,
 * upload and delete each run as a task object that reports back through a listener callback here.
 * On success, the screen redraws from brochure rows read through the database helper rather than
 * from the callback's argument. The state field, the three task fields and the dialog fields are
 * shared by every callback. Whether adding is allowed depends on the quota loaded in onResume, so
 * onResume must run before the add button can be handled.
 */
package com.pritarex.vendorapp.addbrochurescreen.controller;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritarex.vendorapp.addbrochurescreen.brochure.Brochure;
import com.pritarex.vendorapp.addbrochurescreen.brochure.DeleteBrochureTask;
import com.pritarex.vendorapp.addbrochurescreen.brochure.ShopBrochureFetchTask;
import com.pritarex.vendorapp.addbrochurescreen.brochure.UploadBrochureTask;
import com.pritarex.vendorapp.api.controller.AsyncViewFragment;
import com.pritarex.vendorapp.api.model.FileStore;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.HelpDialogFragment;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.DualButtonAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.util.AddOnCounts;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;
import com.pritarex.vendorapp.shopscreen.sync.ShopInfo;
import com.pritarex.vendorapp.subscriptionscreen.controller.UpgradeSubscriptionActivity;

import java.util.ArrayList;

/**
 * Screen for viewing, adding and deleting a shop's brochure images. Task results arrive through
 * the listener methods and are routed by the state field: 1 after create, 2 while resumed, 3 while
 * paused. While paused, a result is parked as 4 (fetch success), 5 (no brochures), 6 (upload
 * success), 7 (delete success), 8 (processing error), 9 (connection error) or 10 (authentication
 * error). onResume then shows it and sets the state back to 2.
 */
public class AddBrochureActivity extends AppCompatActivity implements View.OnClickListener, DeleteBrochureTask.DeleteBrochureListener, ShopBrochureFetchTask.ShopBrochureListener, UploadBrochureTask.UploadBrochureListener, NavigationBarFragment.NavigationActionListener, DualButtonAlertDialog.ButtonClickListener, SingleButtonAlertDialog.SingleButtonListener {

    /**
     * Used as the fragment tag for every dialog shown by this screen.
     */
    public static final String TAG = AddBrochureActivity.class.getSimpleName();
    /**
     * Stays -1 when the intent has no "shopID" extra; in that case onCreate starts no fetch.
     */
    private int shopId;
    private String shopName;

    /**
     * Feature counts read with key 9 for this shop. Its pendingCount decides what the add button
     * does. It is reloaded on each resume and after each add or delete.
     */
    private AddOnCounts quota;
    // 3 while paused: task results are stored here and applied in onResume
    int state;

    /**
     * Each task field is non-null only while its request is outstanding and is cleared in its own
     * result callback. onResume treats all three being null as meaning no work is running.
     */
    ShopBrochureFetchTask getBrochureTask;
    UploadBrochureTask uploadTask;
    DeleteBrochureTask deleteTask;

    NavigationBarFragment toolbarFragment;
    ImageView emptyImageView;

    /**
     * At most one dialog of each kind is kept: every method dismisses the old instance before it
     * creates a new one.
     */
    SingleButtonAlertDialog messageDialog;
    ProgressAlertDialog progressDialog;
    DualButtonAlertDialog choiceDialog;

    TextView shopNameView;
    Button addButton;

    TextView deleteButton;
    /**
     * Backs the pager. It is null until the first successful load and is replaced with a fresh
     * database read before any adapter is attached.
     */
    private ArrayList<Brochure> brochures;
    /**
     * Index into brochures, taken when delete is pressed so that the page on screen at that moment
     * is the one deleted. It is reset to -1 after a delete.
     */
    private int selectedPosition;

    ViewPager brochurePager;
    BrochurePagerAdapter pagerAdapter;

    /**
     * MediaStore row the camera app writes into. It is saved in the instance state so that it
     * survives the activity being recreated while the camera is in front.
     */
    Uri outputUri;
    /**
     * Created in onCreate, before onResume and any task callback read from it.
     */
    private VendorDatabaseHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_brochure);
        // Only 3 parks results, so a result that arrives before the first resume is shown at once.
        state = 1;
        if (savedInstanceState != null) {
            // Restores the camera target, so that request 3 in onActivityResult can still find the
            // captured file.
            outputUri = savedInstanceState.getParcelable("outputUri");
        }

        shopId = getIntent().getIntExtra("shopID", -1);
        shopName = getIntent().getStringExtra("shopName");

        toolbarFragment = NavigationBarFragment.newInstance("Add Image / Brochure ", true, false, false, false);
        // Toolbar clicks come back through the NavigationActionListener methods below.
        toolbarFragment.setActionListener(this);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.navigationBar, toolbarFragment);
        transaction.commit();

        shopNameView = (TextView) findViewById(R.id.shopTextView);
        shopNameView.setTypeface(Application.primaryTypeface);
        shopNameView.setText(shopName);

        addButton = (Button) findViewById(R.id.addButton);
        addButton.setTypeface(Application.primaryTypeface);
        addButton.setOnClickListener(this);

        emptyImageView = (ImageView) findViewById(R.id.addImageView);
        emptyImageView.setVisibility(View.GONE);

        brochurePager = (ViewPager) findViewById(R.id.baseViewPager1);
        brochurePager.setVisibility(View.GONE);

        deleteButton = (TextView) findViewById(R.id.deleteButton);
        deleteButton.setTypeface(Application.accentTypeface);
        deleteButton.setVisibility(View.GONE);
        deleteButton.setOnClickListener(this);

        dbHelper = new VendorDatabaseHelper(getApplicationContext(), "vendorappdb.db", null, 1);

        // A fetch starts only for a known shop. A previous fetch task is first discarded if it has
        // finished, and no new fetch starts if one is still running.
        if (shopId != -1) {
            if (getBrochureTask != null) {
                if (getBrochureTask.getStatus() == AsyncTask.Status.FINISHED) {
                    getBrochureTask = null;
                    fetchBrochures();
                }
            } else {
                fetchBrochures();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While paused, callbacks store their result instead of showing dialogs. Showing a dialog
        // fragment after the state has been saved can throw.
        state = 3;
        // Shared application-wide visibility flag, set back to true in onResume.
        Application.appVisible = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("outputUri", outputUri);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Application.appVisible = true;

        // The quota is read again on every resume, so getAddAction sees current counts, for
        // example after coming back from the upgrade screen.
        if (quota != null) {
            quota = null;
        }
        quota = dbHelper.getShopFeatureMapping(shopId, 9);

        // A progress dialog is stale when no task is outstanding, so it is dropped here.
        if (progressDialog != null && getBrochureTask == null && uploadTask == null && deleteTask == null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        // These four values are handled by showPendingState, which reads state itself to pick the
        // placeholder or the error message.
        if (state == 5 || state == 8 || state == 9 || state == 10) {
            showPendingState();
        } else if (state == 4) {
            showBrochures();
        } else if (state == 6) {
            showBrochuresAfterAdd();
        } else if (state == 7) {
            showBrochuresAfterDelete();
        }
        // Set only after the pending result has been shown, so showPendingState still sees 5, 8, 9
        // or 10.
        state = 2;
    }

    /**
     * Replaces any progress dialog and then starts the request. The result arrives in
     * onShopBrochureResult, which clears getBrochureTask.
     */
    private void fetchBrochures() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        progressDialog = ProgressAlertDialog.newInstance("Get Brochure", "", false);
        progressDialog.show(getSupportFragmentManager(), TAG);

        getBrochureTask = new ShopBrochureFetchTask(getApplicationContext());
        getBrochureTask.requestShopBrochures(shopId);
        getBrochureTask.setListener(this);
    }

    /**
     * Handles the gallery pick (request 1) and the camera capture (request 3). error starts true,
     * so a cancelled pick, an unresolvable file or any other request code all end in the "Image is
     * not proper!!" dialog. On success, the chosen file is copied into the store entry
     * "tempBrochure" and that entry is uploaded.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Boolean error = true;
        FileStore fileStore = new FileStore(getApplicationContext());

        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (data != null && data.getData() != null) {
                Uri returnedUri = data.getData();
                // The gallery returns a content URI; a null path from the resolver counts as
                // failure.
                String filePath = fileStore.resolveFilePath(returnedUri);
                if (filePath != null) {
                    error = false;
                    // The previous temporary copy is removed first, so the upload always reads the
                    // file just chosen.
                    fileStore.removeStoredFile("tempBrochure");
                    fileStore.storeFile(filePath, fileStore.getStoredPath("tempBrochure"));
                } else {
                    error = true;
                }
            } else {
                error = true;
            }
        } else if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            // The camera wrote into outputUri, so its file path is looked up through the
            // MediaStore row created before the capture.
            String filePath = getPathFromUri(outputUri);
            if (filePath != null) {
                error = false;
                fileStore.removeStoredFile("tempBrochure");
                fileStore.storeFile(filePath, fileStore.getStoredPath("tempBrochure"));
            } else {
                error = true;
            }
        }

        if (!error) {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            progressDialog = ProgressAlertDialog.newInstance("uploadingPicture", "Please Wait... Updating", false);
            progressDialog.show(getSupportFragmentManager(), TAG);

            // An upload still running blocks a second one. The new file still replaces the
            // temporary copy, and a new progress dialog is still shown.
            if (uploadTask == null) {
                uploadTask = new UploadBrochureTask(getApplicationContext());
                uploadTask.requestUpload(shopId, "tempBrochure");
                uploadTask.setListener(this);
            }
        } else {
            if (messageDialog != null) {
                messageDialog.dismiss();
                messageDialog = null;
            }
            messageDialog = SingleButtonAlertDialog.newInstance("pictureUploadError", "Image is not proper!!", "Try Again", true);
            messageDialog.setActionListener(this);
            messageDialog.show(getSupportFragmentManager(), TAG);
        }
    }

    /**
     * Add: getAddAction returns 3 for the camera/gallery choice, 1 for the limit message or 2 for
     * the basic-plan message; both messages use tag "upgrade". Delete: the page is captured first,
     * then confirmation is asked under tag "deleteBrochure".
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.addButton:
                if (choiceDialog != null) {
                    choiceDialog.dismiss();
                    choiceDialog = null;
                }
                int addAction = getAddAction();
                if (addAction == 3) {
                    choiceDialog = DualButtonAlertDialog.newInstance("chooseOption", "Select Option", "Camera", "Gallery");
                    choiceDialog.setActionListener(this);
                    choiceDialog.show(getSupportFragmentManager(), TAG);
                } else {
                    if (addAction == 1) {
                        choiceDialog = DualButtonAlertDialog.newInstance("upgrade", "You have exceed the brochure upload limit. Upgrade your subscription plan. Do you want to upgrade now?", "YES", "NO");
                    } else {
                        choiceDialog = DualButtonAlertDialog.newInstance("upgrade", "You are on Basic subscription plan. This feature is not available in your plan. Upgrade your subscription plan. Do you want to upgrade now?", "YES", "NO");
                    }
                    choiceDialog.setActionListener(this);
                    choiceDialog.show(getSupportFragmentManager(), TAG);
                }
                break;
            case R.id.deleteButton:
                // Taken before the dialog opens, so that swiping afterwards does not change which
                // brochure is deleted.
                selectedPosition = brochurePager.getCurrentItem();
                if (choiceDialog != null) {
                    choiceDialog.dismiss();
                    choiceDialog = null;
                }
                choiceDialog = DualButtonAlertDialog.newInstance("deleteBrochure", "Do you want to delete the brochure?", "YES", "NO");
                choiceDialog.setActionListener(this);
                choiceDialog.show(getSupportFragmentManager(), TAG);
                break;
        }
    }

    /**
     * The second button is "Gallery" for the choice dialog and "NO" for the upgrade and delete
     * dialogs, which only close.
     */
    @Override
    public void onSecondActionClicked(String tag) {
        if (choiceDialog != null) {
            choiceDialog.dismiss();
            choiceDialog = null;
        }

        if (tag.equals("chooseOption")) {
            // GALLERY
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            intent.putExtra("return-data", true);
            // The picked image comes back to onActivityResult with request code 1.
            startActivityForResult(intent, 1);
        }
    }

    /**
     * The first button is "Camera" for the choice dialog and "YES" for the upgrade and delete
     * dialogs.
     */
    @Override
    public void onFirstActionClicked(String tag) {
        if (choiceDialog != null) {
            choiceDialog.dismiss();
            choiceDialog = null;
        }
        if (tag.equals("upgrade")) {
            // The upgrade screen receives the subscription type and shop id from the locally
            // stored shop summary.
            ShopInfo shopSummary = dbHelper.getShopSummary(shopId);
            Intent intent = new Intent(AddBrochureActivity.this, UpgradeSubscriptionActivity.class);
            intent.putExtra("SubscriptionTypeId", shopSummary.subscriptionTypeId);
            intent.putExtra("shopID", shopSummary.shopId);
            startActivity(intent);
        } else if (tag.equals("chooseOption")) {
            // CAMERA
            Intent intent;
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, "New Picture");
            values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
            // An empty MediaStore image row is inserted to get a URI that the camera app fills. It
            // is kept in outputUri for request 3.
            outputUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
            startActivityForResult(intent, 3);
        } else if (tag.equals("deleteBrochure")) {
            // A second confirmation while a delete is running is ignored.
            if (deleteTask == null) {
                Brochure brochure = brochures.get(selectedPosition);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                progressDialog = ProgressAlertDialog.newInstance("uploadingPicture", "Please Wait... Updating", false);
                progressDialog.show(getSupportFragmentManager(), TAG);

                deleteTask = new DeleteBrochureTask(getApplicationContext());
                // The brochure is picked by the position captured in onClick and deleted by its
                // id, with feature key 9 and the shop id.
                deleteTask.requestDeleteBrochure(brochure.brochureId, 9, shopId);
                deleteTask.setListener(this);
            }
        }
    }

    /**
     * The count check comes before the subscription check. With pendingCount 0 and type 5 the
     * result is 1 (limit message), with pendingCount 2 and type 5 it is 2, and with pendingCount 2
     * and any other type it is 3.
     */
    private int getAddAction() {
        ShopInfo shopInfo = dbHelper.getShopSummary(shopId);

        if (quota.pendingCount <= 0) {
            // NO IMAGES ADD
            return 1;
        } else if (shopInfo.subscriptionTypeId == 5) {
            // BASIC SUBSCRIPTION NO ADD
            return 2;
        } else {
            // ENABLE ADD
            return 3;
        }
    }

    @Override
    public void onFilterClick() {

    }

    @Override
    public void onBackClick() {
        // Back from the toolbar behaves like the system back key.
        onBackPressed();
    }

    @Override
    public void onMenuClick() {

    }

    @Override
    public void onCartClick() {

    }

    /**
     * Only "unauthorized" does more than close the dialog. It clears the "isVerified" preference
     * and returns to HomeActivity with CLEAR_TOP and an EXIT extra. Every other tag ends at the
     * dismiss.
     */
    @Override
    public void onSingleActionClicked(String tag) {
        if (messageDialog != null) {
            messageDialog.dismiss();
            messageDialog = null;
        }
        if (tag.equals("unauthorized")) {
            PreferenceUtils.saveBoolean(AddBrochureActivity.this, "isVerified", false);
            Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("EXIT", true);
            startActivity(intent);
        }
    }

    @Override
    public void onShopBrochureResult(int result) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // Cleared before routing, so that a later onResume sees no running fetch and drops the
        // progress dialog.
        getBrochureTask = null;

        // While paused, the result is parked for onResume.
        if (state == 3) {
            // Result codes map to parked states: no brochures to 5, success to 4, 1 (connection)
            // to 9, 2 (processing) to 8 and 404 to 10. Any other code leaves state at 3, which
            // onResume overwrites with 2, so that result is never shown.
            if (result == AppConstants.RESULT_NO_BROCHURES) {
                state = 5;
            } else if (result == AppConstants.RESULT_FETCH_SUCCESS) {
                state = 4;
            } else if (result == 1) {
                state = 9;
            } else if (result == 2) {
                state = 8;
            } else if (result == 404) {
                state = 10;
            }
        } else {
            // In the foreground, success redraws from the database, and "no brochures" only shows
            // the placeholder and hides the pager.
            if (result == AppConstants.RESULT_FETCH_SUCCESS) {
                showBrochures();
            } else if (result == AppConstants.RESULT_NO_BROCHURES) {
                emptyImageView.setVisibility(View.VISIBLE);
                brochurePager.setVisibility(View.GONE);
            } else {
                if (messageDialog != null) {
                    messageDialog.dismiss();
                    messageDialog = null;
                }
                // 1 means connection error and 2 processing error. 404 uses tag "unauthorized", so
                // its OK button logs the user out through onSingleActionClicked.
                if (result == 1) {
                    if (state == 3) {
                        state = 9;
                    } else {
                        messageDialog = SingleButtonAlertDialog
                                .newInstance("getBrochureError", "Connection Error", "OK", true);
                    }
                } else if (result == 2) {
                    if (state == 3) {
                        state = 8;
                    } else {
                        messageDialog = SingleButtonAlertDialog
                                .newInstance("getBrochureError", "Processing Error", "OK", true);
                    }
                } else if (result == 404) {
                    messageDialog = SingleButtonAlertDialog
                            .newInstance("unauthorized", "Unable to authenticate user!!", "OK", true);
                }
                messageDialog.setActionListener(this);
                messageDialog.show(getSupportFragmentManager(), TAG);
            }
        }
    }

    @Override
    public void onUploadBrochureResult(int result) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // Cleared first, so a new pick in onActivityResult can start another upload.
        uploadTask = null;

        // While paused, the upload result is parked for onResume.
        if (state == 3) {
            // Same parking as for the fetch, but success is parked as 6 so onResume runs
            // showBrochuresAfterAdd.
            if (result == AppConstants.RESULT_UPLOAD_SUCCESS) {
                state = 6;
            } else if (result == 1) {
                state = 9;
            } else if (result == 2) {
                state = 8;
            } else if (result == 404) {
                state = 10;
            }
        } else {
            // Success reloads quota and pages from the database. Errors use the same 1, 2 and 404
            // codes as the fetch.
            if (result == AppConstants.RESULT_UPLOAD_SUCCESS) {
                showBrochuresAfterAdd();
            } else {
                if (messageDialog != null) {
                    messageDialog.dismiss();
                    messageDialog = null;
                }
                if (result == 1) {
                    if (state == 3) {
                        state = 9;
                    } else {
                        messageDialog = SingleButtonAlertDialog
                                .newInstance("addBrochureError", "Connection Error", "OK", true);
                    }
                } else if (result == 2) {
                    if (state == 3) {
                        state = 8;
                    } else {
                        messageDialog = SingleButtonAlertDialog
                                .newInstance("addBrochureError", "Processing Error", "OK", true);
                    }
                } else if (result == 404) {
                    messageDialog = SingleButtonAlertDialog
                            .newInstance("unauthorized", "Unable to authenticate user!!", "OK", true);
                }
                messageDialog.setActionListener(this);
                messageDialog.show(getSupportFragmentManager(), TAG);
            }
        }
    }

    /**
     * Called from onResume while state still holds the parked value. 5 shows the placeholder. 8, 9
     * and 10 show a dialog, and upload and delete errors also get the "getBrochureError" tag; only
     * the tag "unauthorized" changes what OK does.
     */
    public void showPendingState() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (state == 5) {
            emptyImageView.setVisibility(View.VISIBLE);
            brochurePager.setVisibility(View.GONE);
        } else {
            if (messageDialog != null) {
                messageDialog.dismiss();
                messageDialog = null;
            }
            if (state == 9) {
                messageDialog = SingleButtonAlertDialog
                        .newInstance("getBrochureError", "Connection Error", "OK", true);
            } else if (state == 8) {
                messageDialog = SingleButtonAlertDialog
                        .newInstance("getBrochureError", "Processing Error", "OK", true);
            } else if (state == 10) {
                messageDialog = SingleButtonAlertDialog
                        .newInstance("unauthorized", "Unable to authenticate user!!", "OK", true);
            }
            messageDialog.show(getSupportFragmentManager(), TAG);
            messageDialog.setActionListener(this);
        }
    }

    @Override
    public void onDeleteBrochureResult(int result) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        deleteTask = null;

        // Here 3 is the success code. Success is parked as 7 while paused; otherwise the pager is
        // rebuilt at once. Error codes 1, 2 and 404 match the other callbacks.
        if (result == 3) {
            if (state == 3) {
                state = 7;
            } else {
                showBrochuresAfterDelete();
            }
        } else {
            if (messageDialog != null) {
                messageDialog.dismiss();
                messageDialog = null;
            }
            if (result == 1) {
                if (state == 3) {
                    state = 9;
                } else {
                    messageDialog = SingleButtonAlertDialog
                            .newInstance("addBrochureError", "Connection Error", "OK", true);
                }
            } else if (result == 2) {
                if (state == 3) {
                    state = 8;
                } else {
                    messageDialog = SingleButtonAlertDialog
                            .newInstance("addBrochureError", "Processing Error", "OK", true);
                }
            } else if (result == 404) {
                messageDialog = SingleButtonAlertDialog
                        .newInstance("unauthorized", "Unable to authenticate user!!", "OK", true);
            }
            messageDialog.setActionListener(this);
            messageDialog.show(getSupportFragmentManager(), TAG);
        }
    }

    /**
     * Checks the stored count first. Zero hides the pager and the delete button. Otherwise it
     * loads the list and attaches a new adapter to it.
     */
    public void showBrochures() {
        int brochureCount = dbHelper.getBrochureCount(shopId);
        if (brochureCount == 0) {
            emptyImageView.setVisibility(View.VISIBLE);
            brochurePager.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        } else {
            brochures = dbHelper.getBrochuresByShop(shopId);
            emptyImageView.setVisibility(View.GONE);
            pagerAdapter = new BrochurePagerAdapter(getSupportFragmentManager());
            brochurePager.setAdapter(pagerAdapter);
            brochurePager.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The quota is reloaded so the next add check uses the counts after this upload. The pager is
     * updated in place when an adapter exists, or created on the first brochure.
     */
    public void showBrochuresAfterAdd() {
        quota = dbHelper.getShopFeatureMapping(shopId, 9);
        int brochureCount = dbHelper.getBrochureCount(shopId);
        if (brochureCount == 0) {
            emptyImageView.setVisibility(View.VISIBLE);
            brochurePager.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        } else if (brochureCount == 2 && PreferenceUtils.getInt(this,"multiBroucherHelpDone",0)==0){
            PreferenceUtils.saveInt(this, "multiBroucherHelpDone", 1);
            HelpDialogFragment dialogFragment = HelpDialogFragment
                    .newInstance(5);
            dialogFragment.show(getSupportFragmentManager(), TAG);

            brochures = dbHelper.getBrochuresByShop(shopId);
            emptyImageView.setVisibility(View.GONE);
            if (pagerAdapter == null) {
                pagerAdapter = new BrochurePagerAdapter(getSupportFragmentManager());
                brochurePager.setAdapter(pagerAdapter);
            } else {
                pagerAdapter.notifyDataSetChanged();
                // Jumps to the last page. With 3 brochures, brochureCount-1 gives page 2.
                brochurePager.setCurrentItem(brochureCount-1);
            }
            brochurePager.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.VISIBLE);
        }
        else {
            brochures = dbHelper.getBrochuresByShop(shopId);
            emptyImageView.setVisibility(View.GONE);
            if (pagerAdapter == null) {
                pagerAdapter = new BrochurePagerAdapter(getSupportFragmentManager());
                brochurePager.setAdapter(pagerAdapter);
            } else {
                pagerAdapter.notifyDataSetChanged();
                brochurePager.setCurrentItem(brochureCount-1);
            }
            brochurePager.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Zero remaining brochures closes the screen through onBackPressed. Otherwise the list is
     * reloaded and a new adapter is attached.
     */
    public void showBrochuresAfterDelete() {
        quota = dbHelper.getShopFeatureMapping(shopId, 9);
        int brochureCount = dbHelper.getBrochureCount(shopId);
        AppConstants.logDebug("brochureCount", brochureCount + "");
        if (brochureCount == 0) {
            emptyImageView.setVisibility(View.VISIBLE);
            brochurePager.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
            onBackPressed();
        } else {
            // The adapter is detached before the rebuild. A FragmentStatePagerAdapter keeps its
            // existing pages on notifyDataSetChanged, so after a removal a fresh adapter is needed
            // to drop the deleted page. Because pagerAdapter is null at this point, the branch
            // below always creates a new one.
            brochures.clear();
            pagerAdapter = null;
            brochurePager.setAdapter(pagerAdapter);

            brochures = dbHelper.getBrochuresByShop(shopId);
            emptyImageView.setVisibility(View.GONE);
            if (pagerAdapter == null) {
                pagerAdapter = new BrochurePagerAdapter(getSupportFragmentManager());
                brochurePager.setAdapter(pagerAdapter);
            } else {
                pagerAdapter.notifyDataSetChanged();
            }
            brochurePager.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.VISIBLE);
        }
        selectedPosition = -1;
    }

    /**
     * Reads the file path from the DATA column of the first row. It returns null when the query
     * yields no cursor or no rows, which onActivityResult treats as a bad image.
     */
    public String getPathFromUri(Uri contentUri) {
        String imgPath = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                imgPath = cursor.getString(columnIndex);
            }
            cursor.close();
        }
        return imgPath;
    }

    /**
     * Builds one image fragment per entry of the outer brochures list. Because it reads that field
     * on each call, it sees a list that show methods have reassigned.
     */
    private class BrochurePagerAdapter extends FragmentStatePagerAdapter implements AsyncViewFragment.OnItemClickListener {

        public BrochurePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Brochure brochure = brochures.get(position);
            // Cache key per shop and brochure: shop 12, brochure 40 gives "shop_12_brochure_40".
            // The modified date is passed along with it.
            String cachePath = "shop_" + brochure.shopId + "_brochure_" + brochure.brochureId;
            return AsyncViewFragment.newInstance(position, brochure.imageUrl,
                    0, cachePath, brochure.modifiedDate, true, AsyncViewFragment.TYPE_IMAGE);
        }

        @Override
        public int getCount() {
            // brochures is always assigned before any adapter is attached, so it is non-null
            // whenever this runs.
            return brochures.size();
        }

        @Override
        public void onItemClick(int shopPos, int menuPos) {

        }
    }
}
