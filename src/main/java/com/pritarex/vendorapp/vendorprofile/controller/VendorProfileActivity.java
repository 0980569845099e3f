/*
 * Shows one vendor's profile: name, description, a star rating summary, at most two of the
 * vendor's shops, and an avatar drawn both as a circle and as a blurred backdrop. onCreate draws
 * whatever vendor record is already in the local database, then shows a progress dialog and asks
 * VendorProfileParser for the vendor's shops. onShopsParsed either re-reads the database and
 * redraws, starting an AsyncLoader image request whose bytes land in onData, or shows an alert.
 * Ratings flow from RatingDialogFragment through AddVendorRatingTask to onRatingResult. Results
 * that arrive while the activity is paused are stored as codes in pendingState and replayed by
 * onResume.
 */
package com.pritarex.vendorapp.vendorprofile.controller;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.FileStore;
import com.pritarex.vendorapp.api.model.ImageProcessor;
import com.pritarex.vendorapp.api.model.OfflineFileDatabase;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.api.view.CircleImageView;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.RatingDialogFragment;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppLog;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;
import com.pritarex.vendorapp.ratingandreview.parser.AddVendorRatingTask;
import com.pritarex.vendorapp.ratingandreview.controller.RatingAndReviewActivity;
import com.pritarex.vendorapp.shopdetailscreen.controller.ShopDetailsActivity;
import com.pritarex.vendorapp.shopscreen.sync.ShopInfo;
import com.pritarex.vendorapp.shoplistscreen.controller.controller.ShopListScreenActivity;
import com.pritarex.vendorapp.vendorprofile.shops.VendorProfileParser;
import com.pritarex.vendorapp.vendorprofile.shops.VendorShopInfo;

import java.util.ArrayList;

/**
 * Acts as the listener for every dialog, loader and parser it starts. Each dialog carries a tag
 * string, and the callbacks branch on that tag to decide what the button press means.
 */
public class VendorProfileActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, AsyncLoader.ResultListener,
        NavigationBarFragment.NavigationActionListener,
        SingleButtonAlertDialog.SingleButtonListener, RatingDialogFragment.RatingResultListener,
        AddVendorRatingTask.VendorRatingListener,
        VendorProfileParser.ShopListListener {
    /**
     * Also used as the fragment-manager tag for every dialog this activity shows.
     */
    private String logTag = VendorProfileActivity.class.getSimpleName();

    /**
     * onPause sets 3, and onResume sets 2 after replaying any stored result. A network callback
     * that sees 3 stores a code here instead of touching dialogs, because the activity is not in
     * the foreground.
     */
    int pendingState; // 1 = created, 2 = resumed, 3 = paused, 4 = shops loaded, 5 = no shops for vendor,
    // 6 = processing error, 7 = connection error, 8 = stars not selected, 11 = rating added,
    // 13 = rating processing error, 14 = rating connection error

    private NavigationBarFragment headerFragment;
    /**
     * Comes from the "vendorID" intent extra, or -1 when that extra is absent. After a successful
     * shop load it is overwritten with the shopId of the stored vendor record, and later queries
     * and intents use that value.
     */
    private int vendorId;
    private TextView nameTextView, headerTextView, addressLabelTextView;
    private TextView addressTextView, brochureLabelTextView;
    private ListView shopListView;
    /**
     * Created only when the shop query returns at least one row. It reads the shops field on every
     * call.
     */
    private ShopListAdapter shopAdapter;
    private ProgressAlertDialog progressDialog;
    private SingleButtonAlertDialog alertDialog;
    /**
     * Null until the database holds the vendor. populateVendorDetails dereferences it, so callers
     * check for null or reload it first.
     */
    private VendorShopInfo vendorRecord;
    /**
     * Indexed by list position in both the adapter and onItemClick, so the two always read the
     * same list.
     */
    ArrayList<ShopInfo> shops;
    /**
     * Opened in onCreate and shared by onData, bindRatingViews and onSingleActionClicked. Other
     * methods open their own local helper on the same file.
     */
    VendorDatabaseHelper dbHelper;

    private LinearLayout ratingLayout;
    private TextView ratingLabelTextView;
    private TextView star1View, star2View, star3View, star4View, star5View, ratingTextView;
    private Button ratingButton;
    private RatingDialogFragment ratingDialog;
    /**
     * Overwritten by bindRatingViews from the stored rating summary, so the vendor record's rating
     * is only a starting value.
     */
    private double averageRating;
    private int ratingCount, reviewCount;

    /**
     * A value of 0 means no star is chosen. It is reset to 0 after a successful submission or a
     * cancel, and it is passed back into the dialog so a reopened dialog keeps the user's input.
     */
    float ratingValue;
    /**
     * "na" stands for no review text. It is the value the dialog is opened with after a reset.
     */
    String reviewText;
    /**
     * Non-null while a rating request is in flight. onRatingResult clears it so the next submit
     * can start a new request.
     */
    private AddVendorRatingTask reviewSubmitter;
    private ImageView addShopImageView;
    private String vendorName;

    private AsyncLoader avatarRequest;
    ImageView blurImageView;
    CircleImageView profileImageView;

    /**
     * Non-null while the shop request is in flight, and cleared when onShopsParsed runs.
     */
    private VendorProfileParser shopsFetcher;
    TextView moreShopsTextView;

    /**
     * The tag given here comes back to onSingleActionClicked when OK is pressed, so it selects
     * what OK does. The dialog is assigned to alertDialog so dismissAlert can close it later.
     */
    private void showAlert(String tag, String message, String buttonLabel, boolean outsideActionDisabled) {
        alertDialog = SingleButtonAlertDialog.newInstance(tag, message, buttonLabel, outsideActionDisabled);
        alertDialog.show(getSupportFragmentManager(), logTag);
        alertDialog.setActionListener(this);
    }

    /**
     * Replays a result that arrived while paused and maps each stored code to the same UI the live
     * callback would have shown. For example, a shop response of 1 while paused becomes code 7 and
     * shows "Connection Error" here. Any open progress dialog or alert is closed first, so only
     * one dialog remains.
     */
    private void applyPendingState() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        dismissAlert();

        if (pendingState == 7) {
            showAlert("shopsError", "Connection Error", "OK", true);
        } else if (pendingState == 6) {
            showAlert("shopsError", "Processing Error", "OK", true);
        } else if (pendingState == 5) {
            showAlert("shopsError", "No shops registered for the vendor", "OK", true);
        } else if (pendingState == 4) {
            // Code 4 repeats the success branch of onShopsParsed. It reloads the record and
            // redraws the details and shop list, but it does not start the avatar download.
            VendorDatabaseHelper dbHelper = new VendorDatabaseHelper(this, "vendorappdb.db", null, 1);
            vendorRecord = dbHelper.getVendorDetails(vendorId);
            vendorId = vendorRecord.shopId;
            averageRating = vendorRecord.rating;
            vendorName = vendorRecord.shopName;
            populateVendorDetails();
            populateShopList();

        } else if (pendingState == 14) {
            showAlert("addreviewsError", "Connection Error", "OK", true);
        } else if (pendingState == 13) {
            showAlert("addreviewsError", "Processing Error", "OK", true);
        } else if (pendingState == 11) {
            showAlert("addreviewSuccess", "Thank you for your valuable feedback.", "OK", true);
        } else if (pendingState == 8) {
            showAlert("noratingsSelected", "Please select the stars to rate.", "OK", true);
        }
    }

    private void dismissAlert() {
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    /**
     * Needs bindRatingViews to have run first, because the star fields are looked up there and are
     * null until then. The caption uses ratingCount and reviewCount, so those fields must be
     * current before this call.
     */
    public void updateRatingStars(double average) {
        // Zero or negative gives the "No Rating" caption. Anything above zero shows counts, for
        // example "From 12 Ratings | 5 Reviews".
        if (average <= 0) {
            ratingTextView.setText("No Rating. Be First to rate.");
        } else {
            ratingTextView.setText("From " + ratingCount + " Ratings | " + reviewCount + " Reviews");
        }

        // Each band is half a star wide. Every star below the band's whole part is full and
        // coloured primary. A remainder of 0.5 or more turns the next star into a coloured half
        // star, and the rest stay light. For example, 3.7 falls in the band from 3.5 up to 4.0:
        // stars one to three are full, star four is half, and star five is empty.
        if (average >= 0 && average < 0.5) {
            star1View.setTextColor(getResources().getColor(R.color.appLightBGColor));
            star1View.setText(R.string.fa_star);
            star2View.setTextColor(getResources().getColor(R.color.appLightBGColor));
            star2View.setText(R.string.fa_star);
            star3View.setTextColor(getResources().getColor(R.color.appLightBGColor));
            star3View.setText(R.string.fa_star);
            star4View.setTextColor(getResources().getColor(R.color.appLightBGColor));
            star4View.setText(R.string.fa_star);
            star5View.setTextColor(getResources().getColor(R.color.appLightBGColor));
            star5View.setText(R.string.fa_star);
        } else if (average >= 0.5 && average < 1.0) {
            star1View.setTextColor(getResources().getColor(R.color.primary));
            star1View.setText(R.string.fa_star_half_full);
            star2View.setTextColor(getResources().getColor(R.color.appLightBGColor));
            star2View.setText(R.string.fa_star);
            star3View.setTextColor(getResources().getColor(R.color.appLightBGColor));
            star3View.setText(R.string.fa_star);
            star4View.setTextColor(getResources().getColor(R.color.appLightBGColor));
            star4View.setText(R.string.fa_star);
            star5View.setTextColor(getResources().getColor(R.color.appLightBGColor));
            star5View.setText(R.string.fa_star);
        } else if (average >= 1.0 && average < 1.5) {
            star1View.setTextColor(getResources().getColor(R.color.primary));
            star1View.setText(R.string.fa_star);
            star2View.setTextColor(getResources().getColor(R.color.appLightBGColor));
            star2View.setText(R.string.fa_star);
            star3View.setTextColor(getResources().getColor(R.color.appLightBGColor));
            star3View.setText(R.string.fa_star);
            star4View.setTextColor(getResources().getColor(R.color.appLightBGColor));
            star4View.setText(R.string.fa_star);
            star5View.setTextColor(getResources().getColor(R.color.appLightBGColor));
            star5View.setText(R.string.fa_star);
        } else if (average >= 1.5 && average < 2.0) {
            star1View.setTextColor(getResources().getColor(R.color.primary));
            star1View.setText(R.string.fa_star);
            star2View.setTextColor(getResources().getColor(R.color.primary));
            star2View.setText(R.string.fa_star_half_full);
            star3View.setTextColor(getResources().getColor(R.color.appLightBGColor));
            star3View.setText(R.string.fa_star);
            star4View.setTextColor(getResources().getColor(R.color.appLightBGColor));
            star4View.setText(R.string.fa_star);
            star5View.setTextColor(getResources().getColor(R.color.appLightBGColor));
            star5View.setText(R.string.fa_star);
        } else if (average >= 2.0 && average < 2.5) {
            star1View.setTextColor(getResources().getColor(R.color.primary));
            star1View.setText(R.string.fa_star);
            star2View.setTextColor(getResources().getColor(R.color.primary));
            star2View.setText(R.string.fa_star);
            star3View.setTextColor(getResources().getColor(R.color.appLightBGColor));
            star3View.setText(R.string.fa_star);
            star4View.setTextColor(getResources().getColor(R.color.appLightBGColor));
            star4View.setText(R.string.fa_star);
            star5View.setTextColor(getResources().getColor(R.color.appLightBGColor));
            star5View.setText(R.string.fa_star);
        } else if (average >= 2.5 && average < 3.0) {
            star1View.setTextColor(getResources().getColor(R.color.primary));
            star1View.setText(R.string.fa_star);
            star2View.setTextColor(getResources().getColor(R.color.primary));
            star2View.setText(R.string.fa_star);
            star3View.setTextColor(getResources().getColor(R.color.primary));
            star3View.setText(R.string.fa_star_half_full);
            star4View.setTextColor(getResources().getColor(R.color.appLightBGColor));
            star4View.setText(R.string.fa_star);
            star5View.setTextColor(getResources().getColor(R.color.appLightBGColor));
            star5View.setText(R.string.fa_star);
        } else if (average >= 3.0 && average < 3.5) {
            star1View.setTextColor(getResources().getColor(R.color.primary));
            star1View.setText(R.string.fa_star);
            star2View.setTextColor(getResources().getColor(R.color.primary));
            star2View.setText(R.string.fa_star);
            star3View.setTextColor(getResources().getColor(R.color.primary));
            star3View.setText(R.string.fa_star);
            star4View.setTextColor(getResources().getColor(R.color.appLightBGColor));
            star4View.setText(R.string.fa_star);
            star5View.setTextColor(getResources().getColor(R.color.appLightBGColor));
            star5View.setText(R.string.fa_star);
        } else if (average >= 3.5 && average < 4.0) {
            star1View.setTextColor(getResources().getColor(R.color.primary));
            star1View.setText(R.string.fa_star);
            star2View.setTextColor(getResources().getColor(R.color.primary));
            star2View.setText(R.string.fa_star);
            star3View.setTextColor(getResources().getColor(R.color.primary));
            star3View.setText(R.string.fa_star);
            star4View.setTextColor(getResources().getColor(R.color.primary));
            star4View.setText(R.string.fa_star_half_full);
            star5View.setTextColor(getResources().getColor(R.color.appLightBGColor));
            star5View.setText(R.string.fa_star);
        } else if (average >= 4.0 && average < 4.5) {
            star1View.setTextColor(getResources().getColor(R.color.primary));
            star1View.setText(R.string.fa_star);
            star2View.setTextColor(getResources().getColor(R.color.primary));
            star2View.setText(R.string.fa_star);
            star3View.setTextColor(getResources().getColor(R.color.primary));
            star3View.setText(R.string.fa_star);
            star4View.setTextColor(getResources().getColor(R.color.primary));
            star4View.setText(R.string.fa_star);
            star5View.setTextColor(getResources().getColor(R.color.appLightBGColor));
            star5View.setText(R.string.fa_star);
        } else if (average >= 4.5 && average < 5.0) {
            star1View.setTextColor(getResources().getColor(R.color.primary));
            star1View.setText(R.string.fa_star);
            star2View.setTextColor(getResources().getColor(R.color.primary));
            star2View.setText(R.string.fa_star);
            star3View.setTextColor(getResources().getColor(R.color.primary));
            star3View.setText(R.string.fa_star);
            star4View.setTextColor(getResources().getColor(R.color.primary));
            star4View.setText(R.string.fa_star);
            star5View.setTextColor(getResources().getColor(R.color.primary));
            star5View.setText(R.string.fa_star_half_full);
        } else if (average >= 5.0) {
            star1View.setTextColor(getResources().getColor(R.color.primary));
            star1View.setText(R.string.fa_star);
            star2View.setTextColor(getResources().getColor(R.color.primary));
            star2View.setText(R.string.fa_star);
            star3View.setTextColor(getResources().getColor(R.color.primary));
            star3View.setText(R.string.fa_star);
            star4View.setTextColor(getResources().getColor(R.color.primary));
            star4View.setText(R.string.fa_star);
            star5View.setTextColor(getResources().getColor(R.color.primary));
            star5View.setText(R.string.fa_star);
        } else {
            star1View.setTextColor(getResources().getColor(R.color.appLightBGColor));
            star1View.setText(R.string.fa_star);
            star2View.setTextColor(getResources().getColor(R.color.appLightBGColor));
            star2View.setText(R.string.fa_star);
            star3View.setTextColor(getResources().getColor(R.color.appLightBGColor));
            star3View.setText(R.string.fa_star);
            star4View.setTextColor(getResources().getColor(R.color.appLightBGColor));
            star4View.setText(R.string.fa_star);
            star5View.setTextColor(getResources().getColor(R.color.appLightBGColor));
            star5View.setText(R.string.fa_star);
        }
    }

    /**
     * AsyncLoader status and progress are not shown. Only onData is acted on.
     */
    @Override
    public void onStatus(AsyncLoader.LoadStatus status, int requestCode) {

    }

    @Override
    public void onProgress(Double progress) {

    }

    /**
     * OK on an alert. Any open alert is closed first, and then the tag decides what follows.
     * "unauthorized" clears the stored isVerified flag and sends the user to HomeActivity with
     * CLEAR_TOP and an EXIT extra. "noratingsSelected" reopens the rating dialog with the current
     * input. "addreviewsError" resends the same rating. "shopsError" only closes the alert.
     */
    @Override
    public void onSingleActionClicked(String tag) {
        dismissAlert();
        if (tag.equals("unauthorized")) {
            PreferenceUtils.saveBoolean(this, "isVerified", false);
            Intent i = new Intent(getApplicationContext(), HomeActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("EXIT", true);
            startActivity(i);
        }

        if (tag.equals("noratingsSelected")) {
            showRatingDialog();
        } else if (tag.equals("addreviewsError")) {
            submitRating();
        } else if (tag.equals("addreviewSuccess")) {
            new VendorDatabaseHelper(this, "vendorappdb.db", null, 1);
            //Reset the variables
            ratingValue = 0;
            reviewText = "na";

            // The summary holds three strings: the average, the rating count and the review count,
            // at indexes 0, 1 and 2. A null or empty result resets all three values to zero.
            // Strings that are not numbers make the parse calls throw.
            ArrayList<String> ratingData = dbHelper.getVendorRatingSummary(vendorId);
            if (ratingData == null) {
                averageRating = 0;
                reviewCount = 0;
                ratingCount = 0;
            } else if (ratingData.size() > 0) {
                averageRating = Double.parseDouble(ratingData.get(0));
                ratingCount = Integer.parseInt(ratingData.get(1));
                reviewCount = Integer.parseInt(ratingData.get(2));
            } else {
                averageRating = 0;
                reviewCount = 0;
                ratingCount = 0;
            }

            // Redraws the stars so the rating just added is shown without reloading the screen.
            updateRatingStars(averageRating);
        }
    }

    /**
     * Only records what the dialog holds. Nothing is sent until OK reaches onActionClicked.
     */
    @Override
    public void onRatingSubmitted(String tag, String review, float rating) {
        if (tag == "ratingsandreviews") {
            ratingValue = rating;
            reviewText = review;
        }
    }

    /**
     * Receives the avatar bytes requested in onShopsParsed and caches them under
     * "vendor_profile_pic_" plus the vendor id, for example vendor_profile_pic_42. The offline
     * file database then records the vendor's modified date as the image version when the save
     * worked, or "na" when it failed. A new entry is inserted when none existed; otherwise the
     * existing one is updated.
     */
    @Override
    public void onData(byte[] data, int requestCode) {
        String imageTag = "vendor_profile_pic_" + this.vendorId;
        AppLog.d("fileName", imageTag);

        FileStore storage = new FileStore(this);

        OfflineFileDatabase offlineFileDatabase = new OfflineFileDatabase(getApplicationContext(), "offlinefiledb.db", null, 1);
        String offlineVersion = offlineFileDatabase.getEntry(imageTag);
        // A vendor with no modified date is recorded as "na", the same marker used for a failed
        // save.
        String version = dbHelper.getModifiedDate(this.vendorId);
        if (version == null) {
            version = "na";
        }

        if (offlineVersion == null) {
            offlineVersion = "na";
        }

        boolean imageSaved = storage.saveFile(imageTag, data, 20);

        if (imageSaved) {
            if (offlineVersion.equals("na")) {
                offlineFileDatabase.insertEntry(imageTag, version, OfflineFileDatabase.IMAGE_TYPE);
            } else {
                offlineFileDatabase.updateEntry(imageTag, version, OfflineFileDatabase.IMAGE_TYPE);
            }
        } else {
            if (offlineVersion.equals("na")) {
                offlineFileDatabase.insertEntry(imageTag, "na", OfflineFileDatabase.IMAGE_TYPE);
            } else {
                offlineFileDatabase.updateEntry(imageTag, "na", OfflineFileDatabase.IMAGE_TYPE);
            }
        }

        // Checks the file itself rather than imageSaved, so a copy cached earlier is still shown
        // when this save fails. Without any file, a tiny scaled copy of the bundled default avatar
        // fills the backdrop.
        if (storage.exists(imageTag)) {
            showCachedImage(imageTag);
        } else {
            Bitmap avatar = BitmapFactory.decodeResource(getResources(), R.drawable.avatar);
            // Scaling down to 4 by 4 with filtering keeps only the overall colours. That tiny
            // bitmap is what fills the blurred backdrop view.
            Bitmap blurred = Bitmap.createScaledBitmap(avatar, 4, 4, true);
            blurImageView.setImageBitmap(blurred);
        }
    }

    /**
     * Decodes the cached file through ImageProcessor, which handles rotation. The full image goes
     * into the circular view, and a 4 by 4 copy goes into the backdrop.
     */
    void showCachedImage(String tag) {
        FileStore storage = new FileStore(this);

        String path = storage.getFilePath(tag);
        ImageProcessor imageProcessor = new ImageProcessor(this);
        Bitmap image = imageProcessor.decodeRotatedBitmap(path);
        Bitmap blurred = Bitmap.createScaledBitmap(image, 4, 4, true);
        profileImageView.setImageBitmap(image);
        blurImageView.setImageBitmap(blurred);
    }

    @Override
    public void onMenuClick() {

    }


    /**
     * OK pressed in the rating dialog. A ratingValue of 0 means no star was chosen, and the
     * alert's OK reopens the dialog through onSingleActionClicked. reviewSubmitter stays set until
     * onRatingResult, so repeated taps while a request is running send nothing more.
     */
    @Override
    public void onActionClicked(String tag) {
        // The rating dialog is closed before its input is checked, so a "select the stars" alert
        // is not left sitting on top of it.
        if (ratingDialog != null) {
            ratingDialog.dismiss();
            ratingDialog = null;
        }

        if (tag == "ratingsandreviews") {
            if (ratingValue == 0) {
                dismissAlert();
                showAlert("noratingsSelected", "Please select the stars to rate.", "OK", true);
            } else {
                submitRating();
            }
        }
    }

    /**
     * Shows a progress dialog on every call, but starts a request only when none is running. The
     * star value is sent as text, so 4.0f becomes "4.0". onRatingResult closes the progress
     * dialog, so a retry from the error alert shows a fresh one.
     */
    private void submitRating() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        progressDialog = ProgressAlertDialog.newInstance("addingreviews", "Please Wait... Adding Rating and Reviews", false);
        progressDialog.show(getSupportFragmentManager(), logTag);
        if (reviewSubmitter == null) {
            reviewSubmitter = new AddVendorRatingTask(getApplicationContext());
            reviewSubmitter.sendRating(vendorId, "" + ratingValue, reviewText);
            reviewSubmitter.setListener(this);
        }
    }

    /**
     * Handles the result codes: 1 is connection error, 2 is processing error, 3 is success, 4 is
     * no stars, and 404 is authentication failure. While paused, codes 1 to 4 are kept as 14, 13,
     * 11 and 8 for applyPendingState. Any other code shows nothing beyond closing the open
     * dialogs.
     */
    @Override
    public void onRatingResult(int responseCode) {
        reviewSubmitter = null;

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        dismissAlert();
        if (pendingState == 3) {
            // Keep the result until the activity is resumed
            if (responseCode == 1) {
                pendingState = 14;
            } else if (responseCode == 2) {
                pendingState = 13;
            } else if (responseCode == 3) {
                pendingState = 11;
            } else if (responseCode == 4) {
                pendingState = 8;
            }
        } else {
            if (responseCode == 1) {
                showAlert("addreviewsError", "Connection Error", "OK", true);
            } else if (responseCode == 2) {
                showAlert("addreviewsError", "Processing Error", "OK", true);
            } else if (responseCode == 3) {
                showAlert("addreviewSuccess", "Thank you for your valuable feedback.", "OK", true);
            } else if (responseCode == 404) {
                showAlert("unauthorized", "Unable to authenticate user!!", "OK", true);
            } else if (responseCode == 4) {
                showAlert("noratingsSelected", "Please select the stars to rate.", "OK", true);
            }
        }
    }

    /**
     * Cancel in the rating dialog. The input is dropped so the next open starts empty.
     */
    @Override
    public void onSecondaryActionClicked(String tag) {
        if (ratingDialog != null) {
            ratingDialog.dismiss();
            ratingDialog = null;
        }

        if (tag == "ratingsandreviews") {
            //Reset the values
            ratingValue = 0;
            reviewText = "na";
        }
    }

    /**
     * Needs a non-null vendorRecord. It reveals the description field that onCreate hid, and
     * rebinds the rating views and rate button, so rating counts are reread from the database each
     * time.
     */
    void populateVendorDetails() {
        nameTextView.setText(vendorName);
        addressTextView.setText(vendorRecord.description);
        addressTextView.setVisibility(View.VISIBLE);

        bindRatingViews();
        bindRatingButton();
    }

    /**
     * Handles the response codes: 3 means shops found, 4 means none registered, 1 is a connection
     * error, 2 is a processing error, and 404 means the user could not be authenticated. While
     * paused, code 3 becomes 4, code 4 becomes 5, code 1 becomes 7, and every other code becomes
     * 6, including 404.
     */
    @Override
    public void onShopsParsed(int responseCode) {
        shopsFetcher = null;

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        if (pendingState == 3) {
            if (responseCode == 3) {
                pendingState = 4;
            } else if (responseCode == 4) {
                pendingState = 5;
            } else if (responseCode == 1) {
                pendingState = 7;
            } else {
                pendingState = 6;
            }
        } else {


            if (responseCode == 3) {
                //Download the vendor image unless it is already cached
                String imageUrl = PreferenceUtils.getString2(this, "VendorPic", "");
                if (!imageUrl.equals("NA")) {
                    String imageTag = "vendor_profile_pic_" + vendorId;

                    FileStore fileStore = new FileStore(this);
                    // A cached file is shown as it is, without comparing its recorded version with
                    // the vendor's modified date.
                    boolean exists = fileStore.exists(imageTag);

                    if (exists) {
                        showCachedImage(imageTag);
                    } else {
                        // The image bytes arrive in onData, which caches and displays them.
                        avatarRequest = new AsyncLoader(AsyncLoader.RequestMethod.GET_HEADER_NO_SEC, AsyncLoader.ContentType.IMAGE, getApplicationContext());
                        avatarRequest.setResultListener(this);
                        avatarRequest.requestBody = "";
                        avatarRequest.label = "";
                        avatarRequest.loadUrl(PreferenceUtils.getString2(this, "VendorPic", ""));
                    }
                } else {
                    Bitmap avatar = BitmapFactory.decodeResource(getResources(), R.drawable.avatar);
                    Bitmap blurred = Bitmap.createScaledBitmap(avatar, 4, 4, true);
                    blurImageView.setImageBitmap(blurred);
                }

                // The vendor record is read again after the fetch, and the name, description,
                // rating and shop list are redrawn from the stored data.
                VendorDatabaseHelper dbHelper = new VendorDatabaseHelper(this, "vendorappdb.db", null, 1);
                vendorRecord = dbHelper.getVendorDetails(vendorId);
                vendorId = vendorRecord.shopId;
                averageRating = vendorRecord.rating;
                vendorName = vendorRecord.shopName;
                populateVendorDetails();
                populateShopList();
            } else {
                // Codes other than 1, 2, 4 and 404 show no alert here; the progress dialog is
                // still closed above.
                dismissAlert();
                if (responseCode == 1) {
                    showAlert("shopsError", "Connection Error", "OK", true);
                } else if (responseCode == 2) {
                    showAlert("shopsError", "Processing Error", "OK", true);
                } else if (responseCode == 404) {
                    showAlert("unauthorized", "Unable to authenticate user!!", "OK", true);
                } else if (responseCode == 4) {
                    showAlert("shopsError", "No shops registered for the vendor", "OK", true);
                }
            }
        }
    }

    /**
     * Reloads the rating summary, looks the rating views up again, sets their fonts and draws the
     * stars. It runs from populateVendorDetails and from every onResume, so counts changed on the
     * review screen show up on return. A null or empty summary shows zero stars and the "No
     * Rating" caption.
     */
    void bindRatingViews() {
        ArrayList<String> ratingData = dbHelper.getVendorRatingSummary(vendorId);
        if (ratingData == null) {
            averageRating = 0;
            reviewCount = 0;
            ratingCount = 0;
        } else if (ratingData.size() > 0) {
            averageRating = Double.parseDouble(ratingData.get(0));
            ratingCount = Integer.parseInt(ratingData.get(1));
            reviewCount = Integer.parseInt(ratingData.get(2));
        } else {
            averageRating = 0;
            reviewCount = 0;
            ratingCount = 0;
        }

        ratingLabelTextView = (TextView) findViewById(R.id.ratingLabelTextView);
        ratingLabelTextView.setTypeface(Application.signikaRegular);

        star1View = (TextView) findViewById(R.id.star1);
        star1View.setTypeface(Application.fontAwesome);

        star2View = (TextView) findViewById(R.id.star2);
        star2View.setTypeface(Application.fontAwesome);

        star3View = (TextView) findViewById(R.id.star3);
        star3View.setTypeface(Application.fontAwesome);

        star4View = (TextView) findViewById(R.id.star4);
        star4View.setTypeface(Application.fontAwesome);

        star5View = (TextView) findViewById(R.id.star5);
        star5View.setTypeface(Application.fontAwesome);

        ratingTextView = (TextView) findViewById(R.id.ratingTextView);
        ratingTextView.setTypeface(Application.signikaRegular);

        updateRatingStars(averageRating);

        ratingLayout = (LinearLayout) findViewById(R.id.layoutRating);
        // The listener reads vendorId when tapped, so it opens the reviews for the id that is
        // current at that moment.
        ratingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), RatingAndReviewActivity.class);
                i.putExtra("vendorId", vendorId);
                i.putExtra("comingFrom", "vendorProfile");
                startActivity(i);
            }
        });
    }

    void bindRatingButton() {
        ratingButton = (Button) findViewById(R.id.ratingButton);
        ratingButton.setTypeface(Application.signikaRegular);
        // The button is hidden when the vendor id shown equals the stored userID preference. Both
        // default to -1, so a launch with neither an id extra nor a stored user also hides it.
        if (vendorId == PreferenceUtils.getInt2(this, "userID", -1)) {
            ratingButton.setVisibility(View.GONE);
        } else {
            ratingButton.setVisibility(View.VISIBLE);
        }

        ratingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRatingDialog();
            }
        });
    }

    /**
     * Any dialog already open is closed first, so only one rating dialog exists at a time. The new
     * dialog is prefilled with ratingValue and reviewText, so input survives the "select the
     * stars" alert and error retries.
     */
    void showRatingDialog() {
        if (ratingDialog != null) {
            ratingDialog.dismissAllowingStateLoss();
            ratingDialog = null;
        }
        ratingDialog = RatingDialogFragment.newInstance("ratingsandreviews", "Rate and Ratings", "Add Review", "OK", "CANCEL", ratingValue, reviewText);
        ratingDialog.setRatingListener(this);
        ratingDialog.show(getSupportFragmentManager(), logTag);
    }

    @Override
    public void onBackClick() {
        super.onBackPressed();
    }

    @Override
    public void onCartClick() {

    }

    /**
     * Order matters here. The database helper must exist before the record lookup, and the views
     * must be found before populateVendorDetails writes to them. Stored data is drawn right away,
     * and the shop request then refreshes it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vendor_profile);

        dbHelper = new VendorDatabaseHelper(this, "vendorappdb.db", null, 1);
        pendingState = 1;
        vendorId = getIntent().getIntExtra("vendorID", -1);
        averageRating = 0;
        vendorName = getIntent().getStringExtra("vendorName");


        // Null when this vendor is not stored yet. In that case the details wait for a successful
        // onShopsParsed.
        vendorRecord = dbHelper.getVendorDetails(this.vendorId);

        //Reset the variables
        ratingValue = 0;
        reviewText = "na";


        // The header shows the name passed in the intent, and this activity receives its back,
        // menu, cart and filter callbacks.
        headerFragment = NavigationBarFragment.newInstance(vendorName, true, false, false, false);
        headerFragment.setActionListener(this);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.navigationBar, headerFragment);
        fragmentTransaction.commit();

        blurImageView = (ImageView) findViewById(R.id.blurImageView);
        profileImageView = (CircleImageView) findViewById(R.id.profileImageView);
        nameTextView = (TextView) findViewById(R.id.nameTextView);

        addShopImageView = (ImageView) findViewById(R.id.addShopImageView);
        addShopImageView.setVisibility(View.GONE);

        nameTextView.setTypeface(Application.signikaRegular);
        nameTextView.setText(vendorName);

        headerTextView = (TextView) findViewById(R.id.headerTextView);
        headerTextView.setTypeface(Application.signikaRegular);

        addressLabelTextView = (TextView) findViewById(R.id.addressLabelTextView);
        addressLabelTextView.setTypeface(Application.signikaRegular);

        addressTextView = (TextView) findViewById(R.id.addressTextView);
        addressTextView.setTypeface(Application.signikaRegular);
        // The description and shop list start hidden and are revealed by populateVendorDetails and
        // populateShopList.
        addressTextView.setVisibility(View.GONE);

        brochureLabelTextView = (TextView) findViewById(R.id.brochureLabelTextView);
        brochureLabelTextView.setTypeface(Application.signikaRegular);

        shopListView = (ListView) findViewById(R.id.listOfShops);
        shopListView.setOnItemClickListener(this);
        shopListView.setVisibility(View.GONE);

        moreShopsTextView = (TextView) findViewById(R.id.moreShopsTextView);
        moreShopsTextView.setVisibility(View.GONE);

        if (vendorRecord != null) {
            populateVendorDetails();
        }

        if (progressDialog != null) {
            progressDialog.dismissAllowingStateLoss();
            progressDialog = null;
        }

        // This dialog stays up until onShopsParsed closes it, or until applyPendingState does
        // after a result that arrived while paused.
        progressDialog = ProgressAlertDialog.newInstance("getShops", "Please Wait... checking your shops", false);
        progressDialog.show(getSupportFragmentManager(), logTag);

        // Only one shop request runs at a time, because onShopsParsed clears shopsFetcher when it
        // completes.
        if (shopsFetcher == null) {
            shopsFetcher = new VendorProfileParser(getApplicationContext().getApplicationContext());
            shopsFetcher.requestShops(vendorId);
            shopsFetcher.setListener(this);
        }
    }

    /**
     * The position indexes shops directly. The adapter shows only the first two entries, so the
     * tapped row maps to the same element.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent i = new Intent(this, ShopDetailsActivity.class);
        i.putExtra("shopId", shops.get(position).shopId);
        i.putExtra("vendorId", vendorId);
        startActivity(i);
    }

    /**
     * Setting 3 makes the shop and rating callbacks store their result instead of opening dialogs
     * on a paused activity.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Application.isFirstRun = false;
        pendingState = 3;
    }

    /**
     * Refreshes the rating summary, replays any stored result, and only then sets 2, so later
     * callbacks show their UI directly. After onCreate the state is still 1, so the first resume
     * replays nothing.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Application.isFirstRun = true;
        bindRatingViews();
        if (pendingState == 4 || pendingState == 7 || pendingState == 6 || pendingState == 5 || pendingState == 11 || pendingState == 12 || pendingState == 10 || pendingState == 9 || pendingState == 14 || pendingState == 13 || pendingState == 8) {
            applyPendingState();
        }
        pendingState = 2;
    }

    @Override
    public void onFilterClick() {

    }

    /**
     * Fetches the shops with a second argument of 2 and shows at most two rows. When a reload
     * returns an empty list while an old adapter exists, notifyDataSetChanged makes that adapter
     * read the new empty shops list and show no rows. A null result leaves the list as it was.
     */
    void populateShopList() {
        VendorDatabaseHelper dbHelper = new VendorDatabaseHelper(this, "vendorappdb.db", null, 1);
        shops = dbHelper.getShopsByVendor(vendorId, 2);
        if (shops != null) {
            if (shops.size() > 0) {
                shopAdapter = new ShopListAdapter();
                shopListView.setAdapter(shopAdapter);
            } else if (shopAdapter != null) {
                shopAdapter.notifyDataSetChanged();
            }
        }

        shopListView.setVisibility(View.VISIBLE);

        // The "more" link uses the full count, not the loaded list. For example, 5 shops give two
        // rows plus a link to ShopListScreenActivity, and exactly 2 shops give no link.
        int shopCount = dbHelper.countShopsByVendor(vendorId);
        if (shopCount > 2) {
            moreShopsTextView.setVisibility(View.VISIBLE);
            moreShopsTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getApplicationContext(), ShopListScreenActivity.class);
                    i.putExtra("vendorId", vendorId);
                    startActivity(i);
                }
            });
        } else {
            moreShopsTextView.setVisibility(View.GONE);
        }

        // The add-shop image is shown when the vendor has no shops. Nothing here hides it again.
        if(shopCount == 0){
            addShopImageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the activity's shops field on every call rather than holding its own copy, so
     * reassigning shops changes what it shows.
     */
    class ShopListAdapter extends BaseAdapter {
        private LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        public ShopListAdapter() {

        }

        @Override
        public int getCount() {

            // Caps the list at two rows. For example, 5 shops show 2 rows and 1 shop shows 1 row.
            return shops.size() <= 2 ? shops.size() : 2;
        }

        @Override
        public Object getItem(int position) {

            return shops.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        /**
         * Fonts, visibility and view lookups are set once when a cell is inflated and then kept in
         * the holder. Reused cells skip that setup and only rebind text and colour for the new
         * position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ShopViewHolder holder;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.cell_shop_list, null);
                holder = new ShopViewHolder();
                holder.categoryTextView = (TextView) convertView.findViewById(R.id.businessMainCategoryTextView);
                holder.addressTextView = (TextView) convertView.findViewById(R.id.shopAddressTextView);
                holder.iconImageView = (ImageView) convertView.findViewById(R.id.shopIcon);
                holder.iconImageView.setVisibility(View.GONE);
                holder.cartIconView = (TextView) convertView.findViewById(R.id.cartIcon);
                holder.cartIconView.setTypeface(Application.signikaRegular);
                holder.cartIconView.setVisibility(View.VISIBLE);

                holder.categoryTextView.setTypeface(Application.signikaRegular);
                holder.addressTextView.setTypeface(Application.fontAwesome);

                convertView.setTag(holder);
            }

            holder = (ShopViewHolder) convertView.getTag();
            ShopInfo shopRecord = shops.get(position);

            holder.categoryTextView.setText(shopRecord.name);
            holder.addressTextView.setText(shopRecord.streetAddress);
            // The cart icon shows iconText, and its background is tinted from the iconColor
            // field. That field must hold a colour Color.parseColor accepts, such as "#RRGGBB", or
            // the call throws. The background must be a GradientDrawable, or the cast fails.
            holder.cartIconView.setText(shopRecord.iconText);
            // mutate gives this cell its own drawable state, so tinting one cell's background does
            // not recolour the other cells that share the same drawable.
            GradientDrawable shape = (GradientDrawable) holder.cartIconView.getBackground().mutate();
            shape.setColor(Color.parseColor(shopRecord.iconColor));

            return convertView;
        }
    }

    /**
     * Holds the looked-up child views of one list cell. It is stored as the cell's tag, so reused
     * cells skip the findViewById calls.
     */
    class ShopViewHolder {
        TextView categoryTextView;
        TextView addressTextView;
        ImageView iconImageView;
        TextView cartIconView;
    }
}
