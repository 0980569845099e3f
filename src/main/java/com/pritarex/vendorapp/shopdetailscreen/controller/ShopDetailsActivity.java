/*
 * Shows one shop read from the local database by the intent's shopId: its address and phone, a map
 * marker, up to five brochure thumbnails and a star rating summary, and lets the user submit a
 * rating with a review. ShopBrochureLoader fetches the brochures, and its onResult reads them back
 * from the database and refreshes the rating views. A rating goes from the rating dialog into
 * rating and reviewText, then to AddShopRatingTask, whose onRatingResult picks the alert to show.
 * That result can arrive while the activity is paused, so resultState records the lifecycle phase
 * and defers the alert to onResume. Every dialog shares dialogTag, and each is dismissed and
 * nulled before a replacement is shown.
 */
package com.pritarex.vendorapp.shopdetailscreen.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritarex.vendorapp.addbrochurescreen.brochure.Brochure;
import com.pritarex.vendorapp.addbrochurescreen.controller.AddBrochureActivity;
import com.pritarex.vendorapp.api.controller.AsyncViewFragment;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.DualButtonAlertDialog;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.RatingDialogFragment;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;
import com.pritarex.vendorapp.ratingandreview.parser.AddShopRatingTask;
import com.pritarex.vendorapp.ratingandreview.controller.RatingAndReviewActivity;
import com.pritarex.vendorapp.shopdetailscreen.sync.ShopBrochureLoader;
import com.pritarex.vendorapp.shopscreen.sync.ShopInfo;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;

/**
 * Registered as the listener for the navigation bar, the alert and rating dialogs, the rating
 * upload, the brochure loader and the map, so every callback below runs on this one instance and
 * shares its fields.
 */
public class ShopDetailsActivity extends AppCompatActivity implements
		NavigationBarFragment.NavigationActionListener,
		SingleButtonAlertDialog.SingleButtonListener,
		RatingDialogFragment.RatingResultListener,
		AddShopRatingTask.ShopRatingListener, ShopBrochureLoader.BrochureListener,GoogleMap.OnMarkerClickListener,
		com.google.android.gms.maps.OnMapReadyCallback
{

	/**
	 * Opened in onCreate against vendorappdb.db; it supplies the shop row, the rating summary and
	 * the brochures.
	 */
	VendorDatabaseHelper databaseHelper;
	/**
	 * Loaded once in onCreate; its shopId, name and coordinates feed the title, the brochure
	 * fetch, the map and the intents to other screens.
	 */
	ShopInfo shop;
	private NavigationBarFragment navigationFragment;
	private TextView headerTextView;
	private TextView addressLabelTextView;
	private TextView addressTextView;
	private TextView mobileLabelTextView;
	private TextView mobileNumberTextView;
	private TextView brochureLabelTextView;
	private TextView ratingLabelTextView;
	private TextView star1View;
	private TextView star2View;
	private TextView star3View;
	private TextView star4View;
	private TextView star5View;
	private TextView ratingTextView;

	private Button ratingButton;

	/**
	 * One tag shared by every dialog this screen shows.
	 */
	private String dialogTag = ShopDetailsActivity.class.getSimpleName();
	private int reviewCount;
	private int ratingCount;
	private SingleButtonAlertDialog alertDialog;
	private ProgressAlertDialog loadingDialog;
	private RatingDialogFragment ratingDialog;
	private DualButtonAlertDialog pendingDialog;
	/**
	 * Non-null while a rating upload is in flight; onActionClicked starts an upload only when it
	 * is null, and onRatingResult clears it.
	 */
	private AddShopRatingTask reviewApi;

	/**
	 * Draft rating from the rating dialog; 0.0 means no stars were chosen and blocks submission.
	 * After success or cancel it is reset to 0.0, with reviewText set to "na".
	 */
	float rating;
	String reviewText;
	 /**
	  * Lifecycle marker: 1 after onCreate, 2 after onResume, 3 after onPause. While it is 3,
	  * onRatingResult stores the outcome as 7, 6 or 4 instead of showing a dialog, and onResume
	  * shows it later.
	  */
	 int resultState;

	private int shopId;
	int vendorId;
	ViewPager baseViewPager;
	ArrayList<Brochure> brochures;
	BrochurePagerAdapter brochureAdapter;
	ShopBrochureLoader shopBrochureApi;
	ImageView noShopImageView;

	/**
	 * Overwritten from the database summary by bindRatingViews each time it runs.
	 */
	private double averageRating = 0.0;
	private LinearLayout ratingLayout;
	/**
	 * Number of brochures beyond the five shown; it is passed only to the fifth page's fragment.
	 * Example: 8 brochures leave 3.
	 */
	int remainingBrochureCount;
	/**
	 * Static, so these values are shared by every instance of this activity; onMarkerClick reads
	 * them for the navigation query.
	 */
	static double shopLatitude;
	static double shopLongitude;
	/**
	 * Built in initMap before getMapAsync is called, so it is already set when onMapReady places
	 * the marker.
	 */
	private LatLng shopLocation;

	/**
	 * Navigation bar callbacks that this screen does not use are left empty; only back is acted
	 * on.
	 */
	@Override
	public void onMenuClick() {
	}

	@Override
	public void onFilterClick() {
	}

	@Override
	public void onBackClick() {
		onBackPressed();
	}

	@Override
	public void onCartClick() {

	}

	/**
	 * Primary button of the rating dialog; both rating-related dialogs are closed first. With no
	 * stars chosen, an alert tagged noratingsSelected is shown instead, and its OK reopens the
	 * rating dialog. Otherwise a progress dialog appears and the rating is sent as text, e.g. 4.5f
	 * becomes "4.5".
	 */
	@Override
	public void onActionClicked(String action) {
		if (ratingDialog != null) {
			ratingDialog.dismiss();
			ratingDialog = null;
		}
		if (pendingDialog != null) {
			pendingDialog.dismiss();
			pendingDialog = null;
		}
		if (action == "ratingsandreviews") {
			if (rating == 0.0f) {
				if (alertDialog != null) {
					alertDialog.dismiss();
					alertDialog = null;
				}
				alertDialog = SingleButtonAlertDialog.newInstance(
						"noratingsSelected",
						"Please select the stars to rate.", "OK", true);
				alertDialog.setActionListener(this);
				alertDialog.show(getSupportFragmentManager(), dialogTag);
			} else {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}
				loadingDialog = ProgressAlertDialog.newInstance("addingreviews",
						"Please Wait... Adding Rating and Reviews", false);
				loadingDialog.show(getSupportFragmentManager(), dialogTag);
				// A second submit while an upload is pending only shows the progress dialog again;
				// no second request is sent.
				if (reviewApi == null)
				{
					reviewApi = new AddShopRatingTask(getApplicationContext());
					reviewApi.sendRating(shopId, "" + rating, reviewText);
					reviewApi.setListener(ShopDetailsActivity.this);
				}
			}
		}
	}

	/**
	 * OK button of the single-button alert, dispatched on the tag the alert was created with.
	 */
	@Override
	public void onSingleActionClicked(String action) {
		if (alertDialog != null) {
			alertDialog.dismiss();
			alertDialog = null;
		}
		// Clears the isVerified preference and starts HomeActivity with CLEAR_TOP and the EXIT
		// extra.
		if (action.equals("unauthorized")) {
			PreferenceUtils.saveBoolean(ShopDetailsActivity.this,
					"isVerified", false);
			Intent intent = new Intent(this.getApplicationContext(),
					HomeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("EXIT", true);
			startActivity(intent);
		} else {
			// An empty selection or a failed upload reopens the rating dialog; the draft rating
			// and review are still held because only success or cancel resets them.
			if (action.equals("noratingsSelected")
					|| action.equals("addreviewsError")) {
				showRatingDialog();
			} else if (action.equals("addreviewSuccess")) {
				ArrayList<String> resultSummary = databaseHelper.getShopRatingSummary(shopId);
				shop.weight = Double.parseDouble(resultSummary.get(0));
				shop.ratingCount = Integer.parseInt(resultSummary.get(1));
				shop.reviewCount = Integer.parseInt(resultSummary.get(2));
				reviewCount = shop.reviewCount;
				ratingCount = shop.ratingCount;
				updateRatingStars(shop.weight);
			}
		}

	}

	/**
	 * Cancel button of the rating dialog: closes it and discards the draft, so the next dialog
	 * starts empty.
	 */
	@Override
	public void onSecondaryActionClicked(String action) {
		if (ratingDialog != null) {
			ratingDialog.dismiss();
			ratingDialog = null;
		}
		if (pendingDialog != null) {
			pendingDialog.dismiss();
			pendingDialog = null;
		}
		if (action == "ratingsandreviews") {
			rating = 0.0f;
			reviewText = "na";
		}
	}

	/**
	 * Only stores the values the rating dialog reports; nothing is sent until onActionClicked.
	 */
	@Override
	public void onRatingSubmitted(String ratingType, String reveiwTxt,
			float ratingValue) {
		if (ratingType == "ratingsandreviews") {
			rating = ratingValue;
			reviewText = reveiwTxt;
		}
	}

	/**
	 * Pager over the brochures list filled in onResult, which holds at most five entries; only the
	 * last of five receives the count of brochures left out.
	 */
	private class BrochurePagerAdapter extends FragmentStatePagerAdapter implements AsyncViewFragment.OnItemClickListener
	{

		public BrochurePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		// Fragment shown for the page at the given index
		@Override
		public android.support.v4.app.Fragment getItem(int index) {
			// Example: shop 12 with brochure 7 gives the cache key "shop_12_brochure_7".
			Brochure item = brochures.get(index);
			String cachedKey = "shop_" + item.shopId + "_brochure_"
					+ item.brochureId;
			AsyncViewFragment fragment;
			// When brochures are left out, the list has exactly five items, so index 4 is the last
			// page and the only one given remainingBrochureCount; every other page gets 0.
			if(remainingBrochureCount!=0)
			{
				
				if(index==4)
				{
					 fragment = AsyncViewFragment
							.newInstance(index, item.imageUrl, 0, cachedKey,
									item.modifiedDate, false,
									AsyncViewFragment.TYPE_IMAGE, true,4,0,remainingBrochureCount);
				}
				else
				{
				 fragment = AsyncViewFragment
						.newInstance(index, item.imageUrl, 0, cachedKey,
								item.modifiedDate, false,
								AsyncViewFragment.TYPE_IMAGE,true,4,0,0);
				}
			}
			else
			{
				fragment = AsyncViewFragment
						.newInstance(index, item.imageUrl, 0, cachedKey,
								item.modifiedDate, false,
								AsyncViewFragment.TYPE_IMAGE,true,4,0,0);
			}
			fragment.setItemClickListener(this);
			return fragment;
		}

		// Number of pages
		@Override
		public int getCount() {
			return brochures.size();
		}

		// Each page takes a fifth of the pager width
		@Override
		public float getPageWidth(int position) {
			return 0.2f;
		}

		/**
		 * Tapping a thumbnail opens AddBrochureActivity for this shop at the reported item, marked
		 * as coming from this screen.
		 */
		@Override
		public void onItemClick(int currentItemId, int clickedItemId) {

			Intent intent = new Intent(ShopDetailsActivity.this,
					AddBrochureActivity.class);
			intent.putExtra("shopID", shop.shopId);
			intent.putExtra("shopName", shop.name);
			intent.putExtra("currentItem", currentItemId);
			intent.putExtra("isFrom", "ShopDetailsScreen");
			startActivity(intent);
			
		}

	}

	/**
	 * Upload result codes: 1 connection error, 2 processing error, 3 success, 404 authentication
	 * failure. The progress dialog and any old alert are dismissed first.
	 */
	@Override
	public void onRatingResult(int result) {
		reviewApi = null;
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		if (alertDialog != null) {
			alertDialog.dismiss();
			alertDialog = null;
		}

		// While paused, no dialog is shown; the outcome is encoded into resultState for onResume
		// instead. Example: success (3) while paused sets resultState to 4.
		if(resultState==3)
		{
			if (result == 1) {
				resultState = 7;
			} else if (result == 2) {
				resultState = 6;
			} else if (result == 3) {
				resultState = 4;
			} 
			
		}
		else{
			
			if (result == 1) {
				alertDialog = SingleButtonAlertDialog.newInstance(
						"addreviewsError", "Connection Error", "OK", true);
			} else if (result == 2) {
				alertDialog = SingleButtonAlertDialog.newInstance(
						"addreviewsError", "Processing Error", "OK", true);
			} else if (result == 3) {
				// Success clears the draft so the next rating dialog opens empty.
				rating = 0.0f;
				reviewText = "na";
				alertDialog = SingleButtonAlertDialog.newInstance(
						"addreviewSuccess", "Thank you for your valuable feedback.", "OK", true);
			} else if (result == 404) {
				alertDialog = SingleButtonAlertDialog.newInstance(
						"unauthorized", "Unable to authenticate user!!",
						"OK", true);
			} 
			alertDialog.setActionListener(this);
			alertDialog.show(getSupportFragmentManager(), dialogTag);
		}
	}

  /**
   * Shows an outcome that onRatingResult held while paused: 7 connection error, 6 processing
   * error, 4 success. It uses the same tags as the direct path, so onSingleActionClicked handles
   * both paths alike.
   */
  private void showReviewResultDialog()
  {
	  if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		if (alertDialog != null) {
			alertDialog.dismiss();
			alertDialog = null;
		}
		if (resultState == 7) {
			alertDialog = SingleButtonAlertDialog.newInstance("addreviewsError",
					"Connection Error", "OK", true);

		} else if (resultState == 6) {
			alertDialog = SingleButtonAlertDialog.newInstance("addreviewsError",
					"Processing Error", "OK", true);
		} else if (resultState == 4) {

			rating = 0.0f;
			reviewText = "na";
			alertDialog = SingleButtonAlertDialog.newInstance("addreviewSuccess",
					"Thank you for your valuable feedback.", "OK", true);
		}
		alertDialog.setActionListener(this);
		alertDialog.show(getSupportFragmentManager(), dialogTag);
  }
	/**
	 * Reads shopId and vendorId from the intent, with -1 when either is absent, and loads the
	 * shop. It then adds the navigation bar titled with the shop name and sets up the map,
	 * brochures and rating button. Rating views are bound later, in onResume and again when the
	 * brochures arrive.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_details);
		resultState=1;
		shopId = getIntent().getIntExtra("shopId", -1);
		vendorId = getIntent().getIntExtra("vendorId", -1);
		databaseHelper = new VendorDatabaseHelper(this, "vendorappdb.db", null, 1);
		
		rating = 0.0f;
		reviewText = "na";
		shop = databaseHelper.getShop(shopId);
		// If reading the weight fails, the stack trace is printed and averageRating keeps its 0.0
		// default.
		try
		{
			averageRating = shop.weight;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		navigationFragment = NavigationBarFragment.newInstance(shop.name,
				true, false, false, false);
		navigationFragment.setActionListener(this);

		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.add(R.id.navigationBar,
				navigationFragment);
		fragmentTransaction.commit();

		headerTextView = (TextView) findViewById(R.id.headerTextView);
		headerTextView.setTypeface(Application.signikaRegular);

		addressLabelTextView = (TextView) findViewById(R.id.addressLabelTextView);
		addressLabelTextView.setTypeface(Application.signikaRegular);

		addressTextView = (TextView) findViewById(R.id.addressTextView);
		addressTextView.setTypeface(Application.signikaRegular);
		addressTextView.setText(shop.streetAddress);

		mobileLabelTextView = (TextView) findViewById(R.id.mobileLabelNumberEditText);
		mobileLabelTextView.setTypeface(Application.signikaRegular);

		mobileNumberTextView = (TextView) findViewById(R.id.mobileNumberEditText);
		mobileNumberTextView.setTypeface(Application.signikaRegular);
		mobileNumberTextView.setText(shop.mobileNo);

		initMap();
		initBrochureViews();
		initRatingButton();
		
	}

	/**
	 * Marks the screen as paused so a rating result arriving now is held for onResume.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		 Application.isFirstRun = false;
		resultState = 3;
	}

	/**
	 * Re-reads the rating summary each time the screen returns, so ratings changed on other
	 * screens show up. It then shows any held rating result and marks the screen active.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Application.isFirstRun = true;
		bindRatingViews();
		if( resultState == 4 || resultState == 7 || resultState == 6
				|| resultState == 5)
		{
			showReviewResultDialog();
		}
		// Set after the check so a held result is shown once; later results go straight to a
		// dialog.
		resultState = 2;
	}

	/**
	 * A null or empty summary gives zero average and counts. The views are looked up again on
	 * every call, the stars are drawn, and tapping the rating row opens RatingAndReviewActivity
	 * for this shop.
	 */
	void bindRatingViews()
	{

		ArrayList<String> resultSummary = databaseHelper.getShopRatingSummary(shopId); 
		if (resultSummary == null) {
			averageRating = 0.0;
			reviewCount = 0;
			ratingCount = 0;
		} else {
			if (resultSummary.size() > 0) {
				averageRating = Double.parseDouble(resultSummary.get(0));
				ratingCount = Integer.parseInt(resultSummary.get(1));
				reviewCount = Integer.parseInt(resultSummary.get(2));
			} else {
				averageRating = 0.0;
				reviewCount = 0;
				ratingCount = 0;
			}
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
		ratingLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getApplicationContext(),
						RatingAndReviewActivity.class);
				intent.putExtra("shopId", shop.shopId);
				intent.putExtra("comingFrom", "shopScreen");
				startActivity(intent);
			}
		});
	}

	/**
	 * Draws five stars in steps of 0.5: each whole unit colours one star primary, and a remaining
	 * half shows the next star with the half icon. Example: 3.7 gives three full stars, a half
	 * fourth star and a light fifth. The label reads ratingCount and reviewCount, so set them
	 * before calling.
	 */
	public void updateRatingStars(double value) {

		// Zero or below shows the be-first text; for exactly 0.0 the first star branch below then
		// leaves all five stars light.
		if (value <= 0.0)
		{
			ratingTextView.setText("No Rating. Be First to rate.");
		}
		else
		{
			ratingTextView.setText("From " + ratingCount + " Ratings | "
					+ reviewCount + " Reviews");
			
		}
		if (value >= 0.0 && value < 0.5) {
			star1View.setTextColor(getResources().getColor(
					R.color.appLightBGColor));
			star1View.setText(R.string.fa_star);
			star2View.setTextColor(getResources().getColor(
					R.color.appLightBGColor));
			star2View.setText(R.string.fa_star);
			star3View.setTextColor(getResources().getColor(
					R.color.appLightBGColor));
			star3View.setText(R.string.fa_star);
			star4View.setTextColor(getResources().getColor(
					R.color.appLightBGColor));
			star4View.setText(R.string.fa_star);
			star5View.setTextColor(getResources().getColor(
					R.color.appLightBGColor));
			star5View.setText(R.string.fa_star);

		} else if (value >= 0.5 && value < 1.0) {
			star1View.setTextColor(getResources().getColor(R.color.primary));
			star1View.setText(R.string.fa_star_half_full);
			star2View.setTextColor(getResources().getColor(
					R.color.appLightBGColor));
			star2View.setText(R.string.fa_star);
			star3View.setTextColor(getResources().getColor(
					R.color.appLightBGColor));
			star3View.setText(R.string.fa_star);
			star4View.setTextColor(getResources().getColor(
					R.color.appLightBGColor));
			star4View.setText(R.string.fa_star);
			star5View.setTextColor(getResources().getColor(
					R.color.appLightBGColor));
			star5View.setText(R.string.fa_star);
		} else if (value >= 1.0 && value < 1.5) {
			star1View.setTextColor(getResources().getColor(R.color.primary));
			star1View.setText(R.string.fa_star);
			star2View.setTextColor(getResources().getColor(
					R.color.appLightBGColor));
			star2View.setText(R.string.fa_star);
			star3View.setTextColor(getResources().getColor(
					R.color.appLightBGColor));
			star3View.setText(R.string.fa_star);
			star4View.setTextColor(getResources().getColor(
					R.color.appLightBGColor));
			star4View.setText(R.string.fa_star);
			star5View.setTextColor(getResources().getColor(
					R.color.appLightBGColor));
			star5View.setText(R.string.fa_star);
		} else if (value >= 1.5 && value < 2.0) {
			star1View.setTextColor(getResources().getColor(R.color.primary));
			star1View.setText(R.string.fa_star);
			star2View.setTextColor(getResources().getColor(R.color.primary));
			star2View.setText(R.string.fa_star_half_full);
			star3View.setTextColor(getResources().getColor(
					R.color.appLightBGColor));
			star3View.setText(R.string.fa_star);
			star4View.setTextColor(getResources().getColor(
					R.color.appLightBGColor));
			star4View.setText(R.string.fa_star);
			star5View.setTextColor(getResources().getColor(
					R.color.appLightBGColor));
			star5View.setText(R.string.fa_star);
		} else if (value >= 2.0 && value < 2.5) {
			star1View.setTextColor(getResources().getColor(R.color.primary));
			star1View.setText(R.string.fa_star);
			star2View.setTextColor(getResources().getColor(R.color.primary));
			star2View.setText(R.string.fa_star);
			star3View.setTextColor(getResources().getColor(
					R.color.appLightBGColor));
			star3View.setText(R.string.fa_star);
			star4View.setTextColor(getResources().getColor(
					R.color.appLightBGColor));
			star4View.setText(R.string.fa_star);
			star5View.setTextColor(getResources().getColor(
					R.color.appLightBGColor));
			star5View.setText(R.string.fa_star);
		} else if (value >= 2.5 && value < 3.0) {
			star1View.setTextColor(getResources().getColor(R.color.primary));
			star1View.setText(R.string.fa_star);
			star2View.setTextColor(getResources().getColor(R.color.primary));
			star2View.setText(R.string.fa_star);
			star3View.setTextColor(getResources().getColor(R.color.primary));
			star3View.setText(R.string.fa_star_half_full);
			star4View.setTextColor(getResources().getColor(
					R.color.appLightBGColor));
			star4View.setText(R.string.fa_star);
			star5View.setTextColor(getResources().getColor(
					R.color.appLightBGColor));
			star5View.setText(R.string.fa_star);
		} else if (value >= 3.0 && value < 3.5) {
			star1View.setTextColor(getResources().getColor(R.color.primary));
			star1View.setText(R.string.fa_star);
			star2View.setTextColor(getResources().getColor(R.color.primary));
			star2View.setText(R.string.fa_star);
			star3View.setTextColor(getResources().getColor(R.color.primary));
			star3View.setText(R.string.fa_star);
			star4View.setTextColor(getResources().getColor(
					R.color.appLightBGColor));
			star4View.setText(R.string.fa_star);
			star5View.setTextColor(getResources().getColor(
					R.color.appLightBGColor));
			star5View.setText(R.string.fa_star);
		} else if (value >= 3.5 && value < 4.0) {
			star1View.setTextColor(getResources().getColor(R.color.primary));
			star1View.setText(R.string.fa_star);
			star2View.setTextColor(getResources().getColor(R.color.primary));
			star2View.setText(R.string.fa_star);
			star3View.setTextColor(getResources().getColor(R.color.primary));
			star3View.setText(R.string.fa_star);
			star4View.setTextColor(getResources().getColor(R.color.primary));
			star4View.setText(R.string.fa_star_half_full);
			star5View.setTextColor(getResources().getColor(
					R.color.appLightBGColor));
			star5View.setText(R.string.fa_star);
		} else if (value >= 4.0 && value < 4.5) {
			star1View.setTextColor(getResources().getColor(R.color.primary));
			star1View.setText(R.string.fa_star);
			star2View.setTextColor(getResources().getColor(R.color.primary));
			star2View.setText(R.string.fa_star);
			star3View.setTextColor(getResources().getColor(R.color.primary));
			star3View.setText(R.string.fa_star);
			star4View.setTextColor(getResources().getColor(R.color.primary));
			star4View.setText(R.string.fa_star);
			star5View.setTextColor(getResources().getColor(
					R.color.appLightBGColor));
			star5View.setText(R.string.fa_star);
		} else if (value >= 4.5 && value < 5.0) {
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
		} else if (value >= 5.0) {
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
			star1View.setTextColor(getResources().getColor(
					R.color.appLightBGColor));
			star1View.setText(R.string.fa_star);
			star2View.setTextColor(getResources().getColor(
					R.color.appLightBGColor));
			star2View.setText(R.string.fa_star);
			star3View.setTextColor(getResources().getColor(
					R.color.appLightBGColor));
			star3View.setText(R.string.fa_star);
			star4View.setTextColor(getResources().getColor(
					R.color.appLightBGColor));
			star4View.setText(R.string.fa_star);
			star5View.setTextColor(getResources().getColor(
					R.color.appLightBGColor));
			star5View.setText(R.string.fa_star);
		}

	}

	/**
	 * Replaces any open rating dialog with a new one given the current draft rating and review
	 * text.
	 */
	void showRatingDialog() {
		if (ratingDialog != null) {
			// Unlike a plain dismiss, this does not throw if the activity state has already been
			// saved.
			ratingDialog.dismissAllowingStateLoss();
			ratingDialog = null;
		}
		ratingDialog = RatingDialogFragment.newInstance("ratingsandreviews",
				"Rate and Ratings", "Add Review", "OK", "CANCEL", rating,
				reviewText);
		ratingDialog.setRatingListener(ShopDetailsActivity.this);
		ratingDialog.show(getSupportFragmentManager(), dialogTag);
	}

	/**
	 * Hides the button when the intent's vendorId equals the stored userID preference. Both
	 * default to -1, so when neither is set the button is hidden as well.
	 */
	void initRatingButton() {
		ratingButton = (Button) findViewById(R.id.ratingButton);
		ratingButton.setTypeface(Application.signikaRegular);
		if(vendorId == PreferenceUtils.getInt(getApplicationContext(), "userID", -1))
		{
		   ratingButton.setVisibility(Button.GONE);
		}
		else
		{
			ratingButton.setVisibility(Button.VISIBLE);
		}
		ratingButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				showRatingDialog();
			}
		});
	}

	/**
	 * The pager and the placeholder image both start hidden until onResult decides which one to
	 * show; a fetch starts only when no loader is pending.
	 */
	void initBrochureViews() {
		brochureLabelTextView = (TextView) findViewById(R.id.brochureLabelTextView);
		brochureLabelTextView.setTypeface(Application.signikaRegular);
		baseViewPager = (ViewPager) findViewById(R.id.baseViewPager);
		baseViewPager.setVisibility(View.GONE);

		noShopImageView = (ImageView) findViewById(R.id.noShopImageView);
		noShopImageView.setVisibility(View.GONE);

		if (shopBrochureApi == null)
		{
			shopBrochureApi = new ShopBrochureLoader(this);
			shopBrochureApi.setListener(this);
			shopBrochureApi.fetchBrochures(shop.shopId);
			 
		}
	}

	/**
	 * Loader callback: refreshes the rating views, clears the loader so initBrochureViews could
	 * fetch again, and reads the brochure count from the database.
	 */
	@Override
	public void onResult(int result) {
		bindRatingViews();

		shopBrochureApi = null;
		int brochureCount = 0;
		brochureCount = databaseHelper.getBrochureCount(shop.shopId);
		AppConstants.logDebug("shopDetail", "brochureCount "+brochureCount);
		if (brochureCount > 0) {
			// Example: 8 brochures loads five via getBrochures and leaves 3 remaining; 4 brochures
			// loads all four with 0 remaining.
			if (brochureCount > 5)
			{
				brochures = databaseHelper.getBrochures(shop.shopId, 5);
				remainingBrochureCount = brochureCount	- 5;
			}
			else
			{
				brochures = databaseHelper.getBrochuresByShop(shop.shopId);
				remainingBrochureCount = 0;
			}
			// The adapter is created once and afterwards only notified, because it reads the
			// brochures field directly.
			if (brochureAdapter == null)
			{
				brochureAdapter = new BrochurePagerAdapter(getSupportFragmentManager());
				baseViewPager.setAdapter(brochureAdapter);
			}
			else
			{
				brochureAdapter.notifyDataSetChanged();
			}
			baseViewPager.setVisibility(View.VISIBLE);
			noShopImageView.setVisibility(View.GONE);
		}
		else
		{
			// No brochures: shows the placeholder and detaches the adapter, so a later result
			// builds a fresh one.
			noShopImageView.setVisibility(View.VISIBLE);
			baseViewPager.setVisibility(View.GONE);
			brochureAdapter = null;
			baseViewPager.setAdapter(null);
			brochures=null;
		}
	}
	
	
	 /**
	  * Copies the shop's coordinates before requesting the map, because onMapReady and
	  * onMarkerClick read these fields.
	  */
	 void initMap()
		{
				shopLatitude = shop.latitude;
				shopLongitude = shop.longitude;
					shopLocation = new LatLng(shopLatitude, shopLongitude);
			SupportMapFragment fm = (SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.map); 
			// the map is set up once it is ready
			fm.getMapAsync(this);
		}

	
	// Marker tap: starts navigation to the shop and offers the travel modes
	@Override
	public boolean onMarkerClick(Marker marker) {
		// The query uses the static shop coordinates. NEW_TASK is set because the intent is
		// started from the application context rather than from the activity.
		Intent intent = new Intent(
				android.content.Intent.ACTION_VIEW,
				Uri.parse("google.navigation:q=" +shopLatitude + "," + shopLongitude));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplicationContext().startActivity(intent);
            // The travel-mode buttons use the marker's position instead of the shop fields; the
            // marker is draggable, so the two can differ.
            final LatLng location =marker.getPosition();
			final  Context activity = ShopDetailsActivity.this;
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			// Each button builds the same ll query with a mode suffix: d by car, w on foot, b by
			// bike. Example: 12.9, 77.6 by car gives google.navigation:ll=12.9,77.6&mode=d.
			builder.setNeutralButton("By Car", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri
							.parse(String
									.format("google.navigation:ll=%s,%s%s",
											location.latitude,
											location.longitude,
											"&mode=d")));
					((Context) activity).startActivity(intent);
				}
			});
			builder.setNegativeButton("On Foot", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri
							.parse(String
									.format("google.navigation:ll=%s,%s%s",
											location.latitude,
											location.longitude,
											"&mode=w")));
					((Context) activity).startActivity(intent);
				}
			});
			builder.setPositiveButton(
					"On Bike", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri
									.parse(String
											.format("google.navigation:ll=%s,%s%s",
													location.latitude,
													location.longitude,
													"&mode=b")));
							((Context) activity).startActivity(intent);
						}
					});
				
				
			builder.show();
		// Returning false keeps the map's default marker handling, which moves the camera to the
		// marker and shows its info window.
		return false;
	}

	// Map ready: places the shop marker and centres the camera on it
	@Override
	public void onMapReady(GoogleMap currentMap) {

			// Turns off the map's own toolbar; directions come from onMarkerClick instead.
			currentMap.getUiSettings().setMapToolbarEnabled(false);
					 currentMap.setOnMarkerClickListener(ShopDetailsActivity.this);
			currentMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
				// The marker sits at the shop and uses the direction hint as its title;
				// showInfoWindow below shows that title without a tap.
				com.google.android.gms.maps.model.MarkerOptions markerOption = new com.google.android.gms.maps.model.MarkerOptions().position(shopLocation).icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.defaultMarker(120.0f)).title("Tap here to get direction").draggable(true).visible(true);
					// Centres the camera on the shop at zoom 14 without animation.
					currentMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(shopLocation).zoom(14.0f).build()));
					currentMap.addMarker(markerOption).showInfoWindow();
		
	}
}
