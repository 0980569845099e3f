/*
 * Shows the rating summary and the review list for a vendor or a shop, chosen by the comingFrom
 * intent extra, and lets the user submit a rating. onCreate draws the star row from a summary read
 * from the local database, or from stored preferences for other origins, then starts one
 * background review load whose result arrives through listener callbacks. A submitted rating flows
 * from the rating dialog into pending fields, then to a submit task, and its outcome appears as a
 * single-button alert whose tag decides the next step: reopen the dialog, resend, refresh, or log
 * out to the home screen. Results can arrive while the screen is paused, so screenState and
 * pausedRatingStatus hold them until onResume applies them. ReviewAdapter renders the shared
 * reviews list as whole-star rows with collapsible long comments.
 */
package com.pritarex.vendorapp.ratingandreview.controller;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.RatingDialogFragment;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;
import com.pritarex.vendorapp.ratingandreview.parser.AddShopRatingTask;
import com.pritarex.vendorapp.ratingandreview.parser.AddVendorRatingTask;
import com.pritarex.vendorapp.ratingandreview.parser.GetShopReviewsTask;
import com.pritarex.vendorapp.ratingandreview.parser.GetVendorReviewsTask;
import com.pritarex.vendorapp.ratingandreview.parser.ReviewItem;

import java.util.ArrayList;

/**
 * Receives navigation bar, alert, rating dialog, submit task and review loader callbacks directly,
 * so every result lands in one of the methods below and shares this activity's fields.
 */
public class RatingAndReviewActivity extends AppCompatActivity
		implements NavigationBarFragment.NavigationActionListener,
 SingleButtonAlertDialog.SingleButtonListener,
		RatingDialogFragment.RatingResultListener, AddShopRatingTask.ShopRatingListener, AddVendorRatingTask.VendorRatingListener,
		GetVendorReviewsTask.VendorReviewsListener, GetShopReviewsTask.ShopReviewsListener{

	/**
	 * Lifecycle and deferred-result code: 1 after onCreate, 2 while resumed, 3 while paused. A
	 * review callback that arrives during state 3 replaces it with 4 (vendor reviews ready), 5
	 * (connection error), 6 (unauthorized), 7 (processing error), 8 (no data) or 9 (shop reviews
	 * ready), which onResume then applies.
	 */
	int screenState;
	/**
	 * Submit status that arrived while paused; 0 means nothing is waiting, so onResume replays
	 * only a nonzero value through onRatingResult.
	 */
	int pausedRatingStatus;
	NavigationBarFragment toolbarFragment;
	ProgressAlertDialog progressDialog;
	String comingFrom;
	int vendorId;
	int shopId;
	/**
	 * Starting values passed to each new rating dialog; onCreate, the cancel path and a successful
	 * vendor rating set them back to 0 and "na".
	 */
	float ratingValue;
	String ratingComment;
	RatingDialogFragment ratingDialog;
	/**
	 * Last values the dialog reported through onRatingSubmitted; onActionClicked sends these, and
	 * a pendingRating of zero stops the submit.
	 */
	float pendingRating;
	String pendingComment;
	/**
	 * Helper used for the rating summaries; set only in onCreate, while the review-row refresh
	 * paths build their own local helpers.
	 */
	VendorDatabaseHelper dbHelper;
	/**
	 * Backing list of ReviewAdapter, which reads this field on every call, so reassigning it and
	 * calling notifyDataSetChanged is enough to show a new list.
	 */
	ArrayList<ReviewItem> reviews;
	SingleButtonAlertDialog alertDialog;
	ListView reviewsList;
	ReviewAdapter reviewAdapter;

    /**
     * Fragment tag shared by every dialog this screen shows.
     */
    public static final String TAG = RatingAndReviewActivity.class.getSimpleName();
    TextView firstStarText, secondStarText, thirdStarText, fourthStarText, fifthStarText;
    TextView firstStarBackText,secondStarBackText,thirdStarBackText,fourthStarBackText,fifthStarBackText;
    /**
     * Summary values: entries 0, 1 and 2 of a summary list give the average, the rating count and
     * the review count, and all three fall back to zero when no summary exists.
     */
    private double averageRating;
    private int ratingCount, reviewCount;
    TextView ratingCountText;
    ImageView noRatingImage;
	/**
	 * Submit tasks; each new submit cancels and replaces the earlier task of the same kind.
	 */
	private AddVendorRatingTask vendorReviewSubmitter;
	private AddShopRatingTask shopReviewSubmitter;
	/**
	 * Load tasks; non-null while a request is out, so start code skips a second request, and
	 * refreshReviews, onReviewsResult, onReviewsLoaded and onReviewsFailed clear them.
	 */
	GetVendorReviewsTask vendorReviewLoader;
	GetShopReviewsTask shopReviewLoader;


	/**
	 * Draws the front row of five icon stars in half-star steps, one branch per band of width 0.5
	 * up to 5. Stars inside the average are colored blue, a star holding a fraction up to .5 gets
	 * the half-cut icon, and stars past the average are set invisible. Example: 3.2 falls in (3,
	 * 3.5], so stars one to three are full and blue, the fourth is half-cut and blue, and the
	 * fifth is hidden; 4.7 shows all five full. An average of 0 or below, or above 5, matches no
	 * branch and leaves the stars as they were.
	 */
	private void showRating(double averageRating) {


		firstStarText.setTypeface(Application.iconTypeface);
		secondStarText.setTypeface(Application.iconTypeface);
		thirdStarText.setTypeface(Application.iconTypeface);
		fourthStarText.setTypeface(Application.iconTypeface);
		fifthStarText.setTypeface(Application.iconTypeface);

		// The caption tests the averageRating field; the vendor and shop callers set that field to
		// the same value they pass in. Example: 10 ratings and 6 reviews give From 10 Ratings | 6
		// Reviews.
		if(comingFrom.equals("vendorProfile") || comingFrom.equals("shopScreen")){
			if (this.averageRating <= 0){
				ratingCountText.setText("No Rating. Be First to rate.");
			}
			else{
				ratingCountText.setText("From " + ratingCount +" Ratings | " +reviewCount+" Reviews");
			}
		}
		else {
			// For any other origin the argument is not used; the average is parsed from the stored
			// VendorRating preference.
			averageRating = Double.parseDouble(PreferenceUtils.getString2(RatingAndReviewActivity.this, "VendorRating", ""));
		}

		if (averageRating > 0 && averageRating <= 0.5){

			firstStarText.setText(getResources().getString(R.string.fa_icon_star_half_cut));
			firstStarText.setTextColor(android.support.v4.content.ContextCompat.getColor(RatingAndReviewActivity.this,R.color.blue));

			secondStarText.setText(getResources().getString(R.string.fa_icon_star));
			thirdStarText.setText(getResources().getString(R.string.fa_icon_star));
			fourthStarText.setText(getResources().getString(R.string.fa_icon_star));
			fifthStarText.setText(getResources().getString(R.string.fa_icon_star));



			firstStarText.setVisibility(View.VISIBLE);
			secondStarText.setVisibility(View.INVISIBLE);
			thirdStarText.setVisibility(View.INVISIBLE);
			fourthStarText.setVisibility(View.INVISIBLE);
			fifthStarText.setVisibility(View.INVISIBLE);

		}
		else if(averageRating > 0.5 && averageRating <= 1){

			firstStarText.setText(getResources().getString(R.string.fa_icon_star));
			firstStarText.setTextColor(android.support.v4.content.ContextCompat.getColor(RatingAndReviewActivity.this,R.color.blue));

			secondStarText.setText(getResources().getString(R.string.fa_icon_star));
			thirdStarText.setText(getResources().getString(R.string.fa_icon_star));
			fourthStarText.setText(getResources().getString(R.string.fa_icon_star));
			fifthStarText.setText(getResources().getString(R.string.fa_icon_star));



			firstStarText.setVisibility(View.VISIBLE);
			secondStarText.setVisibility(View.INVISIBLE);
			thirdStarText.setVisibility(View.INVISIBLE);
			fourthStarText.setVisibility(View.INVISIBLE);
			fifthStarText.setVisibility(View.INVISIBLE);

		}
		else if(averageRating > 1 && averageRating <= 1.5){

			firstStarText.setText(getResources().getString(R.string.fa_icon_star));
			firstStarText.setTextColor(android.support.v4.content.ContextCompat.getColor(RatingAndReviewActivity.this,R.color.blue));

			secondStarText.setText(getResources().getString(R.string.fa_icon_star_half_cut));
			secondStarText.setTextColor(android.support.v4.content.ContextCompat.getColor(RatingAndReviewActivity.this,R.color.blue));

			thirdStarText.setText(getResources().getString(R.string.fa_icon_star));
			fourthStarText.setText(getResources().getString(R.string.fa_icon_star));
			fifthStarText.setText(getResources().getString(R.string.fa_icon_star));



			firstStarText.setVisibility(View.VISIBLE);
			secondStarText.setVisibility(View.VISIBLE);
			thirdStarText.setVisibility(View.INVISIBLE);
			fourthStarText.setVisibility(View.INVISIBLE);
			fifthStarText.setVisibility(View.INVISIBLE);

		}
		else if(averageRating > 1.5 && averageRating <= 2){

			firstStarText.setText(getResources().getString(R.string.fa_icon_star));
			firstStarText.setTextColor(android.support.v4.content.ContextCompat.getColor(RatingAndReviewActivity.this,R.color.blue));

			secondStarText.setText(getResources().getString(R.string.fa_icon_star));
			secondStarText.setTextColor(android.support.v4.content.ContextCompat.getColor(RatingAndReviewActivity.this,R.color.blue));

			thirdStarText.setText(getResources().getString(R.string.fa_icon_star));
			fourthStarText.setText(getResources().getString(R.string.fa_icon_star));
			fifthStarText.setText(getResources().getString(R.string.fa_icon_star));



			firstStarText.setVisibility(View.VISIBLE);
			secondStarText.setVisibility(View.VISIBLE);
			thirdStarText.setVisibility(View.INVISIBLE);
			fourthStarText.setVisibility(View.INVISIBLE);
			fifthStarText.setVisibility(View.INVISIBLE);
		}
		else if(averageRating > 2 && averageRating <= 2.5){
			firstStarText.setText(getResources().getString(R.string.fa_icon_star));
			firstStarText.setTextColor(android.support.v4.content.ContextCompat.getColor(RatingAndReviewActivity.this,R.color.blue));

			secondStarText.setText(getResources().getString(R.string.fa_icon_star));
			secondStarText.setTextColor(android.support.v4.content.ContextCompat.getColor(RatingAndReviewActivity.this,R.color.blue));

			thirdStarText.setText(getResources().getString(R.string.fa_icon_star_half_cut));
			thirdStarText.setTextColor(android.support.v4.content.ContextCompat.getColor(RatingAndReviewActivity.this,R.color.blue));

			fourthStarText.setText(getResources().getString(R.string.fa_icon_star));
			fifthStarText.setText(getResources().getString(R.string.fa_icon_star));



			firstStarText.setVisibility(View.VISIBLE);
			secondStarText.setVisibility(View.VISIBLE);
			thirdStarText.setVisibility(View.VISIBLE);
			fourthStarText.setVisibility(View.INVISIBLE);
			fifthStarText.setVisibility(View.INVISIBLE);
		}
		else if(averageRating > 2.5 && averageRating <= 3){
			firstStarText.setText(getResources().getString(R.string.fa_icon_star));
			firstStarText.setTextColor(android.support.v4.content.ContextCompat.getColor(RatingAndReviewActivity.this,R.color.blue));

			secondStarText.setText(getResources().getString(R.string.fa_icon_star));
			secondStarText.setTextColor(android.support.v4.content.ContextCompat.getColor(RatingAndReviewActivity.this,R.color.blue));

			thirdStarText.setText(getResources().getString(R.string.fa_icon_star));
			thirdStarText.setTextColor(android.support.v4.content.ContextCompat.getColor(RatingAndReviewActivity.this,R.color.blue));

			fourthStarText.setText(getResources().getString(R.string.fa_icon_star));
			fifthStarText.setText(getResources().getString(R.string.fa_icon_star));


			firstStarText.setVisibility(View.VISIBLE);
			secondStarText.setVisibility(View.VISIBLE);
			thirdStarText.setVisibility(View.VISIBLE);
			fourthStarText.setVisibility(View.INVISIBLE);
			fifthStarText.setVisibility(View.INVISIBLE);
		}
		else if(averageRating > 3 && averageRating <= 3.5){
			firstStarText.setText(getResources().getString(R.string.fa_icon_star));
			firstStarText.setTextColor(android.support.v4.content.ContextCompat.getColor(RatingAndReviewActivity.this,R.color.blue));

			secondStarText.setText(getResources().getString(R.string.fa_icon_star));
			secondStarText.setTextColor(android.support.v4.content.ContextCompat.getColor(RatingAndReviewActivity.this,R.color.blue));

			thirdStarText.setText(getResources().getString(R.string.fa_icon_star));
			thirdStarText.setTextColor(android.support.v4.content.ContextCompat.getColor(RatingAndReviewActivity.this,R.color.blue));

			fourthStarText.setText(getResources().getString(R.string.fa_icon_star_half_cut));
			fourthStarText.setTextColor(android.support.v4.content.ContextCompat.getColor(RatingAndReviewActivity.this,R.color.blue));

			fifthStarText.setText(getResources().getString(R.string.fa_icon_star));


			firstStarText.setVisibility(View.VISIBLE);
			secondStarText.setVisibility(View.VISIBLE);
			thirdStarText.setVisibility(View.VISIBLE);
			fourthStarText.setVisibility(View.VISIBLE);
			fifthStarText.setVisibility(View.INVISIBLE);
		}
		else if(averageRating > 3.5 && averageRating <= 4){
			firstStarText.setText(getResources().getString(R.string.fa_icon_star));
			firstStarText.setTextColor(android.support.v4.content.ContextCompat.getColor(RatingAndReviewActivity.this,R.color.blue));

			secondStarText.setText(getResources().getString(R.string.fa_icon_star));
			secondStarText.setTextColor(android.support.v4.content.ContextCompat.getColor(RatingAndReviewActivity.this,R.color.blue));

			thirdStarText.setText(getResources().getString(R.string.fa_icon_star));
			thirdStarText.setTextColor(android.support.v4.content.ContextCompat.getColor(RatingAndReviewActivity.this,R.color.blue));

			fourthStarText.setText(getResources().getString(R.string.fa_icon_star));
			fourthStarText.setTextColor(android.support.v4.content.ContextCompat.getColor(RatingAndReviewActivity.this,R.color.blue));

			fifthStarText.setText(getResources().getString(R.string.fa_icon_star));


			firstStarText.setVisibility(View.VISIBLE);
			secondStarText.setVisibility(View.VISIBLE);
			thirdStarText.setVisibility(View.VISIBLE);
			fourthStarText.setVisibility(View.VISIBLE);
			fifthStarText.setVisibility(View.INVISIBLE);


		}
		else if(averageRating > 4 && averageRating <= 4.5){
			firstStarText.setText(getResources().getString(R.string.fa_icon_star));
			firstStarText.setTextColor(android.support.v4.content.ContextCompat.getColor(RatingAndReviewActivity.this,R.color.blue));

			secondStarText.setText(getResources().getString(R.string.fa_icon_star));
			secondStarText.setTextColor(android.support.v4.content.ContextCompat.getColor(RatingAndReviewActivity.this,R.color.blue));

			thirdStarText.setText(getResources().getString(R.string.fa_icon_star));
			thirdStarText.setTextColor(android.support.v4.content.ContextCompat.getColor(RatingAndReviewActivity.this,R.color.blue));

			fourthStarText.setText(getResources().getString(R.string.fa_icon_star));
			fourthStarText.setTextColor(android.support.v4.content.ContextCompat.getColor(RatingAndReviewActivity.this,R.color.blue));

			fifthStarText.setText(getResources().getString(R.string.fa_icon_star_half_cut));
			fifthStarText.setTextColor(android.support.v4.content.ContextCompat.getColor(RatingAndReviewActivity.this,R.color.blue));



			firstStarText.setVisibility(View.VISIBLE);
			secondStarText.setVisibility(View.VISIBLE);
			thirdStarText.setVisibility(View.VISIBLE);
			fourthStarText.setVisibility(View.VISIBLE);
			fifthStarText.setVisibility(View.VISIBLE);

		}
		else if(averageRating > 4.5 && averageRating <= 5){
			firstStarText.setText(getResources().getString(R.string.fa_icon_star));
			firstStarText.setTextColor(android.support.v4.content.ContextCompat.getColor(RatingAndReviewActivity.this,R.color.blue));

			secondStarText.setText(getResources().getString(R.string.fa_icon_star));
			secondStarText.setTextColor(android.support.v4.content.ContextCompat.getColor(RatingAndReviewActivity.this,R.color.blue));

			thirdStarText.setText(getResources().getString(R.string.fa_icon_star));
			thirdStarText.setTextColor(android.support.v4.content.ContextCompat.getColor(RatingAndReviewActivity.this,R.color.blue));

			fourthStarText.setText(getResources().getString(R.string.fa_icon_star));
			fourthStarText.setTextColor(android.support.v4.content.ContextCompat.getColor(RatingAndReviewActivity.this,R.color.blue));

			fifthStarText.setText(getResources().getString(R.string.fa_icon_star));
			fifthStarText.setTextColor(android.support.v4.content.ContextCompat.getColor(RatingAndReviewActivity.this,R.color.blue));


			firstStarText.setVisibility(View.VISIBLE);
			secondStarText.setVisibility(View.VISIBLE);
			thirdStarText.setVisibility(View.VISIBLE);
			fourthStarText.setVisibility(View.VISIBLE);
			fifthStarText.setVisibility(View.VISIBLE);

		}
	}

	/**
	 * The dialog is kept in alertDialog so dismissAlert can close it. Its button reports back
	 * through onSingleActionClicked with the given tag.
	 */
	private void showAlert(String tag, String msg, String btn, boolean bgTouchEnabled) {
		//Show alert
		alertDialog = SingleButtonAlertDialog.newInstance(tag, msg, btn, bgTouchEnabled);
		alertDialog.show(getSupportFragmentManager(), TAG);
		alertDialog.setActionListener(this);
	}

	/**
	 * Closes and forgets the current alert; with none shown it does nothing, so callers may run it
	 * before any showAlert.
	 */
	private void dismissAlert() {
		//Dismiss alert if found
		if (alertDialog != null) {
			alertDialog.dismiss();
			alertDialog = null;
		}
	}

	/**
	 * Applies a review result held while paused, using the state code that onReviewsResult or
	 * onReviewsFailed stored, after clearing the vendor loader field and any progress dialog.
	 */
	private void refreshReviews() {
		vendorReviewLoader = null;
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}

		// State 4 loads reviews for vendorId. Visibility follows the size of the loaded list.
		if (screenState == 4) {
			// The rows are read back from the local database for vendorId, not taken from the
			// callback.
			VendorDatabaseHelper dbHelper = new VendorDatabaseHelper(this, "vendorappdb.db", null, 1);
			if (reviews != null)
				reviews = null;
			reviews = dbHelper.getRatingsByVendor(vendorId);
			if (reviews != null && reviews.size() > 0) {
				if (reviewAdapter != null) {
					reviewAdapter.notifyDataSetChanged();
				} else {
					reviewAdapter = new ReviewAdapter();
					reviewsList.setAdapter(reviewAdapter);
				}
				reviewsList.setVisibility(View.VISIBLE);
			}
			else{
				reviewsList.setVisibility(View.GONE);
				noRatingImage.setVisibility(View.VISIBLE);
			}

		} else {
			// States 8, 5, 7 and 6 each raise an error alert; the unauthorized tag makes its OK
			// clear the verified flag and return home. Every state other than 4 ends with the list
			// hidden and the no-rating image shown, and only state 4 reads rows.
			if (screenState == 8) {
				showAlert("getRatingAndReviewCountError", "No Data Found", "OK", true);
			} else if (screenState == 5) {
				showAlert("getRatingAndReviewCountError", "Connection Error", "OK", true);
			} else if (screenState == 7) {
				showAlert("getRatingAndReviewCountError", "Processing Error", "OK", true);
			} else if (screenState == 6) {
				showAlert("unauthorized", "Unable to authenticate user!!", "OK", true);
			}
			reviewsList.setVisibility(View.GONE);
			noRatingImage.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Draws the back row of five stars with the icon typeface in the divider color; onCreate calls
	 * it once before any front stars are drawn.
	 */
	private void resetStarColors() {
		firstStarBackText.setTypeface(Application.iconTypeface);
		secondStarBackText.setTypeface(Application.iconTypeface);
		thirdStarBackText.setTypeface(Application.iconTypeface);
		fourthStarBackText.setTypeface(Application.iconTypeface);
		fifthStarBackText.setTypeface(Application.iconTypeface);

		firstStarBackText.setText(getResources().getString(R.string.fa_icon_star));
		firstStarBackText.setTextColor(android.support.v4.content.ContextCompat.getColor(this,R.color.divider));

		secondStarBackText.setText(getResources().getString(R.string.fa_icon_star));
		secondStarBackText.setTextColor(android.support.v4.content.ContextCompat.getColor(this,R.color.divider));

		thirdStarBackText.setText(getResources().getString(R.string.fa_icon_star));
		thirdStarBackText.setTextColor(android.support.v4.content.ContextCompat.getColor(this,R.color.divider));

		fourthStarBackText.setText(getResources().getString(R.string.fa_icon_star));
		fourthStarBackText.setTextColor(android.support.v4.content.ContextCompat.getColor(this,R.color.divider));

		fifthStarBackText.setText(getResources().getString(R.string.fa_icon_star));
		fifthStarBackText.setTextColor(android.support.v4.content.ContextCompat.getColor(this,R.color.divider));
	}

	/**
	 * Handles the OK button of each single-button alert, keyed by the tag that showAlert received,
	 * after closing that alert.
	 */
	@Override
	public void onSingleActionClicked(String tag) {
		dismissAlert();
		// This test stands apart from the chain below, but no later tag equals unauthorized, so
		// only the home navigation runs for it.
		if (tag.equals("unauthorized")) {
			PreferenceUtils.saveBoolean(this, "isVerified", false);
			Intent i = new Intent(getApplicationContext(), HomeActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.putExtra("EXIT", true);
			startActivity(i);
		}
		if (tag.equals("noratingsSelected")) {
			showRatingDialog();
		}
		else if (tag.equals("addreviewsError")) {
			// A retry resends the same pendingRating and pendingComment, since nothing between the
			// failure and here changes them.
			onActionClicked("ratingsandreviews");
		}
		else if(tag.equals("addreviewSuccess")){
			// The vendor rows come through this local helper, while the summary below uses the
			// dbHelper field set in onCreate.
			VendorDatabaseHelper dbHelper = new VendorDatabaseHelper(this, "vendorappdb.db", null, 1);
			if(comingFrom.equals("vendorProfile")){
				reviews = dbHelper.getRatingsByVendor(vendorId);
				if (reviewAdapter != null) {
					reviewAdapter.notifyDataSetChanged();
				} else {
					reviewAdapter = new ReviewAdapter();
					reviewsList.setAdapter(reviewAdapter);
				}
				reviewsList.setVisibility(View.VISIBLE);
				noRatingImage.setVisibility(View.GONE);
				// Resets the starting values for the next dialog.
				ratingValue = 0;
				ratingComment = "na";
				//Update summary after vendor ratings
				ArrayList<String> ratingsSummary = this.dbHelper.getVendorRatingSummary(vendorId);

				// A null summary zeros all three values; an empty one zeros them and also hides
				// the list just shown. Example: ["4.2","10","6"] gives average 4.2, 10 ratings and
				// 6 reviews, drawn as four blue stars and a half-cut fifth.
				if(ratingsSummary == null){
					averageRating = 0;
					reviewCount = 0;
					ratingCount = 0;
				}
				else if (ratingsSummary.size() > 0) {
					averageRating = Double.parseDouble(ratingsSummary.get(0));
					ratingCount = Integer.parseInt(ratingsSummary.get(1));
					reviewCount = Integer.parseInt(ratingsSummary.get(2));
				} else {
					reviewsList.setVisibility(View.GONE);
					averageRating = 0;
					reviewCount = 0;
					ratingCount = 0;
				}
				showRating(averageRating);
			}
			else{

				//Update summary after shop ratings
				ArrayList<String> ratingsSummary = this.dbHelper.getShopRatingSummary(shopId);
				if(ratingsSummary == null){
					averageRating = 0;
					reviewCount = 0;
					ratingCount = 0;
				}
				else if (ratingsSummary.size() > 0) {
					averageRating = Double.parseDouble(ratingsSummary.get(0));
					ratingCount = Integer.parseInt(ratingsSummary.get(1));
					reviewCount = Integer.parseInt(ratingsSummary.get(2));
				} else {
					reviewsList.setVisibility(View.GONE);
					averageRating = 0;
					reviewCount = 0;
					ratingCount = 0;
				}
				showRating(averageRating);
				//Refresh the reviews for the Shop
				if (shopReviewLoader == null) {
					// Shop rows are not read locally here; a new server request starts unless one
					// is already running, and its result reaches onReviewsLoaded or
					// onReviewsFailed.
					shopReviewLoader = new GetShopReviewsTask(getApplicationContext());
					shopReviewLoader.requestReviews(shopId);
					shopReviewLoader.setListener(this);
				}

			}
		}
	}

	/**
	 * Only records the dialog's values for tag ratingsandreviews; sending happens later in
	 * onActionClicked, which reads them back.
	 */
	@Override
	public void onRatingSubmitted(String tag, String feedback, float rating) {
		if (tag == "ratingsandreviews") {
			//Save review data entered to be submitted later, if required
			pendingRating = rating;
			pendingComment = feedback;
		}
	}

	/**
	 * Takes a loaded review list and clears shopReviewLoader. A null or empty list returns once
	 * the progress dialog is closed, leaving the current list and its visibility unchanged. While
	 * paused the list is stored and state 9 makes onResume show it.
	 */
	@Override
	public void onReviewsLoaded(ArrayList<ReviewItem> reviewItems) {
		shopReviewLoader = null;

		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		if (reviewItems == null || reviewItems.size() <= 0)
			return;

		reviews = reviewItems;
		if (screenState == 3) {
			screenState = 9;
		} else {
			showReviewList();
		}
	}

	/**
	 * Creates the adapter on first use; later calls only tell it that the backing list changed.
	 */
	private void showReviewList() {
		reviewsList.setVisibility(View.VISIBLE);
		if (reviewAdapter == null) {
			reviewAdapter = new ReviewAdapter();
			reviewsList.setAdapter(reviewAdapter);
		} else {
			reviewAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Answers the navigation bar's menu button, which onCreate gives a plus icon when vendorId
	 * differs from the stored userID.
	 */
	@Override
	public void onMenuClick() {
		//Open Rating dialog to add a review
		showRatingDialog();
	}

	/**
	 * Receives the vendor review load status: 3 success, 4 no data, 1 connection error, 2
	 * processing error, 404 unauthorized. While paused each becomes a state code for
	 * refreshReviews (3 to 4, 4 to 8, 1 to 5, 2 to 7, 404 to 6); any other status leaves state 3,
	 * so onResume does nothing for it.
	 */
	@Override
	public void onReviewsResult(int status) {
		vendorReviewLoader = null;
		//Hide Progress Dialog, if visible
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		if (screenState == 3) {
			if (status == 3) {
				screenState = 4;
			} else if (status == 4) {
				screenState = 8;
			} else if (status == 1) {
				screenState = 5;
			} else if (status == 2) {
				screenState = 7;
			} else if (status == 404) {
				screenState = 6;
			}
		} else {
			if (status == 3) {
				// On success the rows are read from the local database for vendorId rather than
				// passed in by the callback.
				VendorDatabaseHelper dbHelper = new VendorDatabaseHelper(this, "vendorappdb.db", null, 1);
				if (reviews != null)
					reviews = null;
				reviews = dbHelper.getRatingsByVendor(vendorId);

				if (reviewAdapter != null) {
					reviewAdapter.notifyDataSetChanged();
				} else {
					reviewAdapter = new ReviewAdapter();
					reviewsList.setAdapter(reviewAdapter);
				}
				reviewsList.setVisibility(View.VISIBLE);
			} else {
				// No data shows only the empty image, without an alert; the error statuses also
				// raise an alert. A status outside these, such as 0, just hides the list and shows
				// the image.
				if (status == 4) {
					//Dont show any message
					reviewsList.setVisibility(View.GONE);
					noRatingImage.setVisibility(View.VISIBLE);
				} else if (status == 1) {
					showAlert("getRatingAndReviewCountError", "Connection Error", "OK", true);
				} else if (status == 2) {
					showAlert("getRatingAndReviewCountError", "Processing Error", "OK", true);
				} else if (status == 404) {
					showAlert("unauthorized", "Unable to authenticate user!!", "OK", true);
				}
				reviewsList.setVisibility(View.GONE);
				noRatingImage.setVisibility(View.VISIBLE);

			}
		}
	}

	/**
	 * Acts on tag ratingsandreviews, the tag the rating dialog is opened with; the addreviewsError
	 * alert also calls it to retry. A progress dialog stays up until onRatingResult closes it.
	 */
	@Override
	public void onActionClicked(String tag) {
		if (ratingDialog != null) {
			ratingDialog.dismiss();
			ratingDialog = null;
		}
		if (tag == "ratingsandreviews") {
			// A zero rating means no star was picked. The resulting alert's OK reopens the rating
			// dialog through onSingleActionClicked.
			if (pendingRating == 0) {
				dismissAlert();
				showAlert("noratingsSelected", "Please select the stars to rate.", "OK", true);
			} else {
				//Submit selection to server
				if (progressDialog != null) {
					progressDialog.dismissAllowingStateLoss();
					progressDialog = null;
				}
				progressDialog = ProgressAlertDialog.newInstance("addingreviews", "Please Wait... Adding Rating and Reviews", false);
				progressDialog.show(getSupportFragmentManager(), RatingAndReviewActivity.TAG);
				// vendorProfile sends a vendor rating for vendorId; every other origin, shopScreen
				// included, sends a shop rating for shopId.
				if(comingFrom.equals("vendorProfile")){
					if (vendorReviewSubmitter != null) {
						vendorReviewSubmitter.cancel(true);
						vendorReviewSubmitter = null;
					}
					vendorReviewSubmitter = new AddVendorRatingTask(getApplicationContext());
					// The rating goes out as text built by string concatenation; example: a
					// pendingRating of 4.0f is sent as "4.0".
					vendorReviewSubmitter.sendRating(vendorId, "" + pendingRating, pendingComment);
					vendorReviewSubmitter.setListener(this);
				}
				else{
					if (shopReviewSubmitter != null) {
						shopReviewSubmitter.cancel(true);
						shopReviewSubmitter = null;
					}
					shopReviewSubmitter = new AddShopRatingTask(getApplicationContext());
					shopReviewSubmitter.sendRating(shopId, "" + pendingRating, pendingComment);
					shopReviewSubmitter.setListener(this);
				}
			}
		}
	}

	/**
	 * Receives the submit status: 1 connection error, 2 processing error, 3 success, 404
	 * unauthorized, 4 no stars chosen. The progress dialog and any old alert close first so only
	 * the result alert remains, and its tag routes the OK to onSingleActionClicked. Other statuses
	 * show nothing.
	 */
	@Override
	public void onRatingResult(int status) {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		dismissAlert();
		// While paused, no alert is shown for the submit result; the status is kept for onResume.
		if (screenState == 3) {
			pausedRatingStatus = status;

		} else {
			if (status == 1) {
				showAlert("addreviewsError", "Connection Error", "OK", true);
			} else if (status == 2) {
				showAlert("addreviewsError", "Processing Error", "OK", true);
			} else if (status == 3) {
				//Show a message on successful addition of review
				showAlert("addreviewSuccess", "Thank you for your valuable feedback.", "OK", true);

			} else if (status == 404) {
				showAlert("unauthorized", "Unable to authenticate user!!", "OK", true);
			} else if (status == 4) {
				showAlert("noratingsSelected", "Please select the stars to rate.", "OK", true);
			}
		}

	}

	/**
	 * Cancel path for the rating dialog: resets its starting values, while pendingRating and
	 * pendingComment keep what the dialog last reported.
	 */
	@Override
	public void onSecondaryActionClicked(String tag) {
		if (ratingDialog != null) {
			ratingDialog.dismiss();
			ratingDialog = null;
		}
		if (tag == "ratingsandreviews") {
			ratingValue = 0f;
			ratingComment = "na";
		}

	}

	/**
	 * Handles a failed review load and clears shopReviewLoader. While paused the status becomes a
	 * state code for refreshReviews (1 to 5, 2 to 7, -1 to 8, 404 to 6). Otherwise 1 and 2 raise
	 * alerts, -1 only hides the list, and 404 raises the unauthorized alert.
	 */
	@Override
	public void onReviewsFailed(int status) {
		shopReviewLoader = null;

		// The adapter is detached before reviews is nulled, because getCount calls reviews.size()
		// and would fail on an attached adapter with a null list.
		reviewsList.setAdapter(null);
		reviews = null;
		reviewAdapter = null;
		//Hide the progressdialog, if shown
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		//Destroy if any messages displayed
		dismissAlert();
		//Handle failure cases
		if (status == 1) {
			if (screenState == 3)
				screenState = 5;
			else
				showAlert("getRatingAndReviewCountError", "Connection Error", "OK", true);
		} else if (status == 2) {
			if (screenState == 3)
				screenState = 7;
			else
				showAlert("getRatingAndReviewCountError", "Processing Error", "OK", true);
		} else if (status == -1) {
			if (screenState == 3)
				screenState = 8;
			else
				reviewsList.setVisibility(View.GONE);

		} else if (status == 404) {
			if (screenState == 3)
				screenState = 6;
			else
				showAlert("unauthorized", "Unable to authenticate user.", "OK", true);
		}


	}
    /**
     * Reads the summary for the current origin through the dbHelper field and draws it; it needs
     * dbHelper set first. An origin other than vendorProfile or shopScreen leaves the list null,
     * so all three values become zero.
     */
    public void loadRatingSummary(){
        ArrayList<String> ratingsSummary = null;

        //Get rating summary from the database
        if(comingFrom.equals("vendorProfile")){
            ratingsSummary = dbHelper.getVendorRatingSummary(vendorId);
        }
        else if(comingFrom.equals("shopScreen")){
            ratingsSummary = dbHelper.getShopRatingSummary(shopId);
        }
        //Update the related fields and resources
        if (ratingsSummary == null){
            averageRating = 0;
            reviewCount = 0;
            ratingCount = 0;
        }
        else if (ratingsSummary.size() > 0) {
            //Update fields accordingly
            averageRating = Double.parseDouble(ratingsSummary.get(0));
            ratingCount = Integer.parseInt(ratingsSummary.get(1));
            reviewCount = Integer.parseInt(ratingsSummary.get(2));
        } else {
            averageRating = 0;
            ratingCount = 0;
            reviewCount = 0;
        }
        //Update the UI
        showRating(averageRating);
    }
	/**
	 * Replaces any open rating dialog with a new one tagged ratingsandreviews and seeded with
	 * ratingValue and ratingComment; its results come back through onRatingSubmitted and the
	 * action methods that check that tag.
	 */
	void showRatingDialog(){
		if(ratingDialog != null){
			ratingDialog.dismissAllowingStateLoss();
			ratingDialog = null;
		}
		//Launch new review dialog with previous values...
		ratingDialog = RatingDialogFragment.newInstance("ratingsandreviews", "Rate and Ratings", "Add Review", "OK", "CANCEL", ratingValue, ratingComment);
		ratingDialog.setRatingListener(this);
		ratingDialog.show(getSupportFragmentManager(), RatingAndReviewActivity.TAG);

	}

	@Override
	public void onBackClick() {
		//Return to the previous screen
		super.onBackPressed();
	}

	@Override
	public void onFilterClick() {
		//Nothing to do here
	}


	@Override
	public void onCartClick() {
		//Nothing to do here
	}

	/**
	 * Reads vendorId and shopId, each defaulting to -1, and comingFrom from the intent, adds the
	 * navigation bar, binds the views, draws the summary and starts one review load under a
	 * progress dialog. comingFrom is dereferenced with equals, so the intent has to carry it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rating_and_review);




		// State 1 means created but not yet resumed; onResume moves it to 2.
		screenState = 1;

		vendorId = getIntent().getIntExtra("vendorId", -1);
		comingFrom = getIntent().getStringExtra("comingFrom");
		shopId = getIntent().getIntExtra("shopId",-1);

		// When the screen shows the vendor's own ratings, judged by vendorId matching the stored
		// userID, the bar gets false as its third flag and no plus icon; otherwise it gets true
		// and a plus icon.
		if(vendorId == PreferenceUtils.getInt2(RatingAndReviewActivity.this,"userID",-1)) {
			toolbarFragment = NavigationBarFragment.newInstance("Rating & Review", true, false, false, false);
			toolbarFragment.setActionListener(this);
		}
		else
		{
			toolbarFragment = NavigationBarFragment.newInstance("Rating & Review", true, true, false, false);
			toolbarFragment.setActionListener(this);
			toolbarFragment.setViewCreatedListener(new NavigationBarFragment.ViewCreatedListener() {
				@Override
				public void onViewCreated() {
					// Set from the view-created callback because menuButton belongs to the
					// fragment's view, which exists only after the transaction below has run.
					toolbarFragment.menuButton.setText(getResources().getString(R.string.fa_plus));
				}
			});
		}

		// Begin a fragment transaction
		FragmentTransaction t = getSupportFragmentManager().beginTransaction();
		//Attach the Navigation Bar Fragment
		t.add(R.id.navigationBar, toolbarFragment );
		t.commit();

		//Initialize all child views
		reviewsList = (ListView) findViewById(R.id.ratingReviewsList);

		// The list and the empty image both start hidden; the load callbacks decide which one
		// appears.
		reviewsList.setVisibility(View.GONE);

		noRatingImage = (ImageView) findViewById(R.id.noRatingFound);

		noRatingImage.setVisibility(View.GONE);

		firstStarText      = (TextView) findViewById(R.id.firstStar);
		secondStarText     = (TextView) findViewById(R.id.secondStar);
		thirdStarText      = (TextView) findViewById(R.id.thirdStar);
		fourthStarText     = (TextView) findViewById(R.id.fourthStar);
		fifthStarText      = (TextView) findViewById(R.id.fifthStar);

		//Setting stars in Background
		firstStarBackText      = (TextView) findViewById(R.id.firstStarBack);
		secondStarBackText     = (TextView) findViewById(R.id.secondStarBack);
		thirdStarBackText      = (TextView) findViewById(R.id.thirdStarBack);
		fourthStarBackText     = (TextView) findViewById(R.id.fourthStarBack);
		fifthStarBackText      = (TextView) findViewById(R.id.fifthStarBack);

		ratingCountText    = (TextView) findViewById(R.id.textViewRatingCount);
		ratingCountText.setTypeface(Application.textTypeface);

		resetStarColors();

		if(comingFrom.equals("vendorProfile") || comingFrom.equals("shopScreen")) {
			ratingValue = 0;
			ratingComment = "na";
			// dbHelper is created only on this path. loadRatingSummary and the addreviewSuccess
			// branch of onSingleActionClicked rely on it being set.
			dbHelper = new VendorDatabaseHelper(this, "vendorappdb.db", null, 1);
			loadRatingSummary();
		}
		else{
			// Other origins take the counts from stored preferences; example: RatingCount 12 and
			// ReviewCount 5 show by 12 users | 5 reviews.
			ratingCountText.setText("by " +String.valueOf(PreferenceUtils.getInt2(RatingAndReviewActivity.this,"RatingCount",0)) +" users | " + String.valueOf(PreferenceUtils.getInt2(RatingAndReviewActivity.this,"ReviewCount",0)) +" reviews");

			/*Set Stars as per Rating*/
			if (PreferenceUtils.getInt2(RatingAndReviewActivity.this, "ReviewCount", 0) > 0) {


				// The 0 is not used: for this origin showRating reads the average from the
				// VendorRating preference.
				showRating(0);
			}

		}

			//Show progress dialog
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			progressDialog = ProgressAlertDialog.newInstance("Get Rating & Review", "Please Wait... checking for Ratings & Review", false);
			progressDialog.show(getSupportFragmentManager(), RatingAndReviewActivity.TAG);
			// shopScreen loads shop reviews for shopId; every other origin loads vendor reviews
			// for vendorId.
			if (comingFrom.equals("shopScreen")) {
				//Refresh the reviews for the Shop
				if (shopReviewLoader == null) {
					shopReviewLoader = new GetShopReviewsTask(getApplicationContext());
					shopReviewLoader.requestReviews(shopId);
					shopReviewLoader.setListener(this);
				}
			} else {
				if (vendorReviewLoader == null) {
					//Refresh the reviews for the Vendor

					vendorReviewLoader = new GetVendorReviewsTask(getApplicationContext());

					vendorReviewLoader.requestReviews(vendorId);
					vendorReviewLoader.setListener(this);

				}
			}
		}

	@Override
	protected void onPause() {
		super.onPause();
		//Mark the screen as paused
		screenState = 3;
		Application.isFirstRun = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		//Apply review results that arrived while the screen was paused
		if (screenState == 4 || screenState == 8 || screenState == 6 || screenState == 7 || screenState == 5) {
			refreshReviews();
		} else if (screenState == 9) {
			showReviewList();
		}
		// State 2 is set before the replay below, so onRatingResult shows its alert instead of
		// storing the status again; the stored status is cleared first so it is applied once.
		screenState = 2;
		Application.isFirstRun = true;
		if (pausedRatingStatus != 0) {
			int status = pausedRatingStatus;
			pausedRatingStatus = 0;
			onRatingResult(status);
		}
	}


	/**
	 * Cached child views of one review row, kept as the row view's tag; defaultStarColor holds the
	 * layout's own star color so recycled rows can be reset before recoloring.
	 */
	class ReviewViewHolder {
		TextView reviewText;
		LinearLayout starsLayout;

		TextView firstStar;
		TextView secondStar;
		TextView thirdStar;
		TextView fourthStar;
		TextView fifthStar;
		ColorStateList defaultStarColor;
	}
	/**
	 * Lists the activity's reviews field, using the position as the item id. Each row shows the
	 * whole-star rating and the username joined to the comment, with comments over 120 characters
	 * collapsed behind Read More.
	 */
	public class ReviewAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public ReviewAdapter() {
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		@Override
		public int getCount() {
			// Reads reviews directly, so the list must be non-null while this adapter is attached.
			return reviews.size();
		}

		@Override
		public Object getItem(int position) {
			return reviews.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ReviewViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.cell_rating_and_review, null);

				holder = new ReviewViewHolder();
				//Initialize Views
				holder.reviewText  = (TextView) convertView.findViewById(R.id.reviewTextView);

				holder.firstStar      = (TextView) convertView.findViewById(R.id.firstStar);
				holder.secondStar     = (TextView) convertView.findViewById(R.id.secondStar);
				holder.thirdStar      = (TextView) convertView.findViewById(R.id.thirdStar);
				holder.fourthStar     = (TextView) convertView.findViewById(R.id.fourthStar);
				holder.fifthStar      = (TextView) convertView.findViewById(R.id.fifthStar);

				holder.reviewText.setTypeface(Application.textTypeface);
				holder.starsLayout = (LinearLayout) convertView.findViewById(R.id.linearLayoutStar);

				holder.firstStar.setTypeface(Application.iconTypeface);
				holder.secondStar.setTypeface(Application.iconTypeface);
				holder.thirdStar.setTypeface(Application.iconTypeface);
				holder.fourthStar.setTypeface(Application.iconTypeface);
				holder.fifthStar.setTypeface(Application.iconTypeface);
				holder.defaultStarColor = holder.firstStar.getTextColors();
				convertView.setTag(holder);

			} else {
				holder = (ReviewViewHolder) convertView.getTag();
			}
			//Bind View Data
			bindStars(holder, position);
			// Example: a 150-character comment shows its first 120 characters, then "...", then
			// Read More in blue; a tap toggles between that and the full comment.
			if(reviews.get(position).comment.length() > 120){
				String truncatedReview = reviews.get(position).comment.substring(0, 120) + "...";
				final String username = reviews.get(position).userName;
				// The username is bolded and joined to the comment with " : ", and the combined
				// markup is rendered through Html.fromHtml.
				final String usernameText = "<b><font color='#9E9FA3',font size ='1sp'>"+username +" : "+"</font></b>";
				String reviewText  =  "<font color='#9E9FA3',font size ='1sp'>"+ truncatedReview +"</font>"+"<font color='#03A9F4',font size ='1sp'>"+ "Read More"+"</font>";
				holder.reviewText.setText(Html.fromHtml(usernameText+reviewText));

				holder.reviewText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The expanded flag is stored on the ReviewItem itself and flipped on each
						// tap.
						if(reviews.get(position).isExpanded == true){

									reviews.get(position).isExpanded = false;

							String truncatedReview = reviews.get(position).comment.substring(0, 120) + "...";


							String reviewText  =  "<font color='#9E9FA3',font size ='1sp'>"+ truncatedReview +"</font>"+"<font color='#03A9F4',font size ='1sp'>"+ "Read More"+"</font>";
							holder.reviewText.setText(Html.fromHtml(usernameText+reviewText));

						}
						else{


									reviews.get(position).isExpanded = true;
							String reviewText2 = "<font color='#9E9FA3',font size ='1sp'>"+ reviews.get(position).comment+"</font>";
							holder.reviewText.setText(Html.fromHtml(usernameText+reviewText2));
						}
					}
				});
			}
			else{
				final String username = reviews.get(position).userName;
				String usernameText = "<b><font color='#9E9FA3',font size ='1sp'>"+username +" : "+"</font></b>";
				String reviewText2 = "<font color='#9E9FA3',font size ='1sp'>"+ reviews.get(position).comment+"</font>";
				holder.reviewText.setText(Html.fromHtml(usernameText+reviewText2));
				// Removes a listener the recycled row may still carry from a long comment, so
				// tapping a short comment does nothing.
				holder.reviewText.setOnClickListener(null);
			}
			return convertView;
		}

		private void bindStars(ReviewViewHolder holder, int position) {
			// The rating string is parsed and then truncated, so "3.7" gives 3 stars and rows
			// never show half stars. Values outside 0 to 5 show every star in its default color.
			int ratingInNo=(int) Double.parseDouble(reviews.get(position).rating);
			// All five stars go back to the layout's default color first, so a recycled row does
			// not keep blue stars from the review it showed before.
			holder.firstStar.setTextColor(holder.defaultStarColor);
			holder.secondStar.setTextColor(holder.defaultStarColor);
			holder.thirdStar.setTextColor(holder.defaultStarColor);
			holder.fourthStar.setTextColor(holder.defaultStarColor);
			holder.fifthStar.setTextColor(holder.defaultStarColor);
			if( ratingInNo == 0){
				holder.firstStar.setText(getResources().getString(R.string.fa_icon_star));
				holder.secondStar.setText(getResources().getString(R.string.fa_icon_star));
				holder.thirdStar.setText(getResources().getString(R.string.fa_icon_star));
				holder.fourthStar.setText(getResources().getString(R.string.fa_icon_star));
				holder.fifthStar.setText(getResources().getString(R.string.fa_icon_star));
			}else if(ratingInNo ==1){
				holder.firstStar.setText(getResources().getString(R.string.fa_icon_star));
				holder.firstStar.setTextColor(android.support.v4.content.ContextCompat.getColor(RatingAndReviewActivity.this,R.color.blue));

				holder.secondStar.setText(getResources().getString(R.string.fa_icon_star));
				holder.thirdStar.setText(getResources().getString(R.string.fa_icon_star));
				holder.fourthStar.setText(getResources().getString(R.string.fa_icon_star));
				holder.fifthStar.setText(getResources().getString(R.string.fa_icon_star));
			}else if(ratingInNo == 2){
				holder.firstStar.setText(getResources().getString(R.string.fa_icon_star));
				holder.firstStar.setTextColor(android.support.v4.content.ContextCompat.getColor(RatingAndReviewActivity.this,R.color.blue));

				holder.secondStar.setText(getResources().getString(R.string.fa_icon_star));
				holder.secondStar.setTextColor(android.support.v4.content.ContextCompat.getColor(RatingAndReviewActivity.this,R.color.blue));

				holder.thirdStar.setText(getResources().getString(R.string.fa_icon_star));
				holder.fourthStar.setText(getResources().getString(R.string.fa_icon_star));
				holder.fifthStar.setText(getResources().getString(R.string.fa_icon_star));
			}else if(ratingInNo ==3){
				holder.firstStar.setText(getResources().getString(R.string.fa_icon_star));
				holder.firstStar.setTextColor(android.support.v4.content.ContextCompat.getColor(RatingAndReviewActivity.this,R.color.blue));

				holder.secondStar.setText(getResources().getString(R.string.fa_icon_star));
				holder.secondStar.setTextColor(android.support.v4.content.ContextCompat.getColor(RatingAndReviewActivity.this,R.color.blue));

				holder.thirdStar.setText(getResources().getString(R.string.fa_icon_star));
				holder.thirdStar.setTextColor(android.support.v4.content.ContextCompat.getColor(RatingAndReviewActivity.this,R.color.blue));

				holder.fourthStar.setText(getResources().getString(R.string.fa_icon_star));
				holder.fifthStar.setText(getResources().getString(R.string.fa_icon_star));
			}
			else if(ratingInNo ==4){
				holder.firstStar.setText(getResources().getString(R.string.fa_icon_star));
				holder.firstStar.setTextColor(android.support.v4.content.ContextCompat.getColor(RatingAndReviewActivity.this,R.color.blue));

				holder.secondStar.setText(getResources().getString(R.string.fa_icon_star));
				holder.secondStar.setTextColor(android.support.v4.content.ContextCompat.getColor(RatingAndReviewActivity.this,R.color.blue));

				holder.thirdStar.setText(getResources().getString(R.string.fa_icon_star));
				holder.thirdStar.setTextColor(android.support.v4.content.ContextCompat.getColor(RatingAndReviewActivity.this,R.color.blue));

				holder.fourthStar.setText(getResources().getString(R.string.fa_icon_star));
				holder.fourthStar.setTextColor(android.support.v4.content.ContextCompat.getColor(RatingAndReviewActivity.this,R.color.blue));

				holder.fifthStar.setText(getResources().getString(R.string.fa_icon_star));
			}
			else if(ratingInNo ==5){
				holder.firstStar.setText(getResources().getString(R.string.fa_icon_star));
				holder.firstStar.setTextColor(android.support.v4.content.ContextCompat.getColor(RatingAndReviewActivity.this,R.color.blue));

				holder.secondStar.setText(getResources().getString(R.string.fa_icon_star));
				holder.secondStar.setTextColor(android.support.v4.content.ContextCompat.getColor(RatingAndReviewActivity.this,R.color.blue));

				holder.thirdStar.setText(getResources().getString(R.string.fa_icon_star));
				holder.thirdStar.setTextColor(android.support.v4.content.ContextCompat.getColor(RatingAndReviewActivity.this,R.color.blue));

				holder.fourthStar.setText(getResources().getString(R.string.fa_icon_star));
				holder.fourthStar.setTextColor(android.support.v4.content.ContextCompat.getColor(RatingAndReviewActivity.this,R.color.blue));

				holder.fifthStar.setText(getResources().getString(R.string.fa_icon_star));
				holder.fifthStar.setTextColor(android.support.v4.content.ContextCompat.getColor(RatingAndReviewActivity.this,R.color.blue));
			}
		}
	}

}
