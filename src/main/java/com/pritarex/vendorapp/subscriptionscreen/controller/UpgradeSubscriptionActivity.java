/*
 * Lets the user pick a subscription plan and billing period for a shop, apply a promo code, pay,
 * and then upgrade the shop's plan. A tier click goes through applyPlanTheme and loadPlanDetails,
 * which load the plan from the local database, fill the four period prices and the feature list,
 * and compute the taxed total. The upgrade button runs a fixed chain: OTP request, OTP entry and
 * check, email validation, the payment activity, and finally UpgradeSubscriptionTask with the
 * payment's transaction id. Each async callback checks screenState first. If the activity is
 * paused, the callback only records a code, and onResume turns that code into the matching dialog
 * or next step. totalPrice, discountId and planId are shared across these steps and are read when
 * the payment and the upgrade requests are sent.
 */
package com.pritarex.vendorapp.subscriptionscreen.controller;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pritarex.vendorapp.addonsdetailsscreen.controller.buyaddon.PromoCodeTask;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.contactscreen.controller.ContactsFragment;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.HelpDialogFragment;
import com.pritarex.vendorapp.global.controller.InputAlertDialog;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.ContactDetails;
import com.pritarex.vendorapp.global.util.LocationOption;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;
import com.pritarex.vendorapp.subscriptionscreen.tasks.GenerateOtpTask;
import com.pritarex.vendorapp.subscriptionscreen.tasks.UpgradeSubscriptionTask;
import com.pritarex.vendorapp.subscriptionscreen.tasks.ValidateEmailTask;

import java.util.ArrayList;

/**
 * Acts as the listener for its own views, the navigation bar, its dialogs and four background
 * tasks, so every result comes back to one of the callback methods below. Dialog keys decide which
 * branch handles a click.
 */
public class UpgradeSubscriptionActivity extends AppCompatActivity implements
		View.OnClickListener,
		PromoCodeTask.AddOnCallback,
		NavigationBarFragment.NavigationActionListener,
		SingleButtonAlertDialog.SingleButtonListener,
		InputAlertDialog.InputListener,
		GenerateOtpTask.OtpCallback,
		UpgradeSubscriptionTask.UpgradeListener,
		ValidateEmailTask.ValidateEmailListener {

	/**
	 * Used as the fragment-manager tag for every dialog this screen shows.
	 */
	public static final String TAG = UpgradeSubscriptionActivity.class
			.getSimpleName();

	NavigationBarFragment navigationBar;

	/**
	 * Header labels for the four billing periods; only their typeface is set here.
	 */
	TextView monthLabelView, monthPerLabelView, quarterLabelView,
			quarterPerLabelView, halfYearLabelView, halfYearPerLabelView,
			yearLabelView, yearPerLabelView;
	/**
	 * Clickable price cells for month, quarter, half year and year; each click selects that period
	 * and reprices.
	 */
	TextView monthPerView, quarterPerView, halfYearPerView, yearPerView;
	/**
	 * Tick images; only the tick of the selected period is visible.
	 */
	ImageView monthTickView, quarterTickView, halfYearTickView, yearTickView;

	/**
	 * Tier selectors; the selected tier takes the plan's own colour and the others go grey.
	 */
	TextView silverView, goldView, platinumView, premiumView;

	/**
	 * discountView shows the price after the promo discount, and dashView is shown along with it
	 * so the original price appears struck through.
	 */
	TextView applyPromoView, totalPriceView, priceView, discountView;
	View dashView;
	TextView serviceTaxView;
	TextView upgradeButton;

	/**
	 * Rows for the feature list, replaced on every plan load and read directly by FeatureAdapter.
	 */
	ArrayList<LocationOption> features;
	ListView featureListView;
	FeatureAdapter featureAdapter;
	UpgradeSubscriptionTask shopUpgradeTask;
	GenerateOtpTask otpSender;

	SingleButtonAlertDialog alertDialog;
	ProgressAlertDialog progressDialog;
	InputAlertDialog inputDialog;

	ValidateEmailTask subscriptionUpgradeTask;
	PromoCodeTask addOnPurchaseTask;
	/**
	 * Holds the OTP value that GenerateOtpTask reports through the status argument of onOtpResult.
	 */
	long expectedOtp;
	/**
	 * Parsed from the user's OTP input, or -1 when the input is not a valid long.
	 */
	long enteredOtp;
	/**
	 * Tax rate as a percentage, reread from the "Tax" preference (default "0") before each total
	 * is computed.
	 */
	double taxPercent;
	String promoCode = "";
	/**
	 * Appended to the plan title to build the ProductInfo text sent to the payment screen, e.g.
	 * "Gold plan yearly subcription.".
	 */
	String periodSuffix = "monthly subcription.";

	/**
	 * The shop's current plan id from the launching intent; only plans with a higher id can be
	 * bought.
	 */
	private int subscriptionTypeId;
	private int shopId;
	/**
	 * Undiscounted price of the selected period, parsed from the matching text field of
	 * currentPlan.
	 */
	private int periodPrice;
	/**
	 * Selected period: 1 month, 2 quarter, 3 half year, 4 year; sent with the upgrade request.
	 */
	private int periodType;
	/**
	 * Taxed total in whole units, truncated by an int cast; sent to payment as the Amount extra.
	 */
	private int totalPrice;
	/**
	 * -1 until a promo result arrives; onPromoResult overwrites both discount fields whatever the
	 * status, and discountId is sent with the upgrade request.
	 */
	public int discountId = -1;
	public int discountAmount = 0;
	/**
	 * Id of the plan currently shown, which is passed to the upgrade request.
	 */
	private int planId;
	/**
	 * Database row for the shown plan. Its subtitle, address, phone and email fields hold the four
	 * period prices, note holds a colour string and title holds the plan name.
	 */
	private ContactDetails currentPlan;
	// 3 while paused: task results arriving then are stored here and handled in onResume
	int screenState;

	@Override
	public void onBackClick() {
		// Back in the navigation bar behaves the same as the system back button.
		onBackPressed();
	}

	/**
	 * Menu, cart and filter actions from the navigation bar do nothing on this screen.
	 */
	@Override
	public void onMenuClick() {

	}

	@Override
	public void onCartClick() {

	}

	@Override
	public void onFilterClick() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result code is ignored. With code 1, the request code AppConstants.retryDelay
		// marks a return from the payment screen started by this activity.
		if (resultCode == 1) {
			if (requestCode == AppConstants.retryDelay) {
				// Only one progress dialog is kept at a time. The old one is dismissed before the
				// new one is shown, and the same pattern is used throughout.
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				progressDialog = ProgressAlertDialog.newInstance("addshop",
						"Please Wait... upgrading shop subscription", false);
				progressDialog.show(getSupportFragmentManager(), TAG);
				shopUpgradeTask = new UpgradeSubscriptionTask(
						getApplicationContext());
				// The payment screen returns a "transaction_id" extra, which is sent with the
				// chosen plan, period, shop and promo discount id.
				String payUmoneyTransactionId = data
						.getStringExtra("transaction_id");
				shopUpgradeTask.requestUpgrade(planId, periodType, shopId,
						payUmoneyTransactionId, discountId);
				shopUpgradeTask.setListener(this);
			} else {
				if (alertDialog != null) {
					alertDialog.dismiss();
					alertDialog = null;
				}
				// The "failed" key makes onSingleActionClicked leave the screen.
				alertDialog = SingleButtonAlertDialog.newInstance("failed",
						AppConstants.transactionFailedMessage, "OK", true);
				alertDialog.setActionListener(this);
				alertDialog.show(getSupportFragmentManager(), TAG);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// A helper is built on each click but is only used by the four tier cases.
		VendorDatabaseHelper databaseHelper = new VendorDatabaseHelper(
				UpgradeSubscriptionActivity.this,
				"vendorappdb.db", null, 1);
		switch (v.getId()) {
		// Each period case sets the period code and suffix, parses that period's price from
		// currentPlan, then redraws the highlight and totals. Integer.parseInt throws if the
		// stored text is not a whole number.
		case R.id.monthperTextView:
			periodType = 1;
			periodSuffix = "monthly subcription.";
			// Picking a period again resets the display to the undiscounted price, because
			// refreshTotals hides the discount line. discountId and discountAmount keep their
			// values.
			periodPrice = Integer.parseInt(currentPlan.subtitle);
			AppConstants.logDebug("Current Price ", String.valueOf(periodPrice));
			updatePeriodHighlight();
			refreshTotals();
			break;

		case R.id.quarterperTextView:
			periodType = 2;
			periodSuffix = "quaterly subcription.";
			periodPrice = Integer.parseInt(currentPlan.address);
			updatePeriodHighlight();
			refreshTotals();
			break;

		case R.id.halfYearperTextView:
			periodType = 3;
			periodSuffix = "half year subcription.";
			periodPrice = Integer.parseInt(currentPlan.phone);
			updatePeriodHighlight();
			refreshTotals();
			break;

		case R.id.yearperTextView:
			periodType = 4;
			periodSuffix = "yearly subcription.";
			periodPrice = Integer.parseInt(currentPlan.email);
			updatePeriodHighlight();
			refreshTotals();
			break;

		// Each tier case looks up the plan by name and passes its priority to applyPlanTheme,
		// which loads that plan by type id.
		case R.id.silverTextView:
			ContactDetails plan = databaseHelper.getSubscriptionByName("Silver");
			applyPlanTheme(plan.priority);
			break;

		case R.id.goldTextView:
			plan = databaseHelper.getSubscriptionByName("Gold");
			applyPlanTheme(plan.priority);
			break;

		case R.id.platinumTextView:
			plan = databaseHelper.getSubscriptionByName("Platinum");
			applyPlanTheme(plan.priority);
			break;

		case R.id.premiumTextView:
			plan = databaseHelper.getSubscriptionByName("Premium");
			applyPlanTheme(plan.priority);
			break;
		case R.id.applyPromoCode:
			if (inputDialog != null) {
				inputDialog.dismiss();
				inputDialog = null;
			}
			// The key "Verify Promo code" sends this dialog's input to onInputConfirmed, its Apply
			// button to onActionDone, and its Cancel button to onSecondaryAction.
			inputDialog = InputAlertDialog.newInstance("Verify Promo code",
					"Verify OTP", "Enter Promo Code", "Apply", "Cancel", "na");
			inputDialog.setListener((InputAlertDialog.InputListener) this);
			inputDialog.show(getSupportFragmentManager(), TAG);
			break;

		case R.id.upgradeSubscriptionButton:
			// A stored value of -1, which is also the default, starts OTP verification. Any other
			// value goes straight to payment.
			int appVerified = PreferenceUtils.getInt(this, "IsValidEmail", -1);
			if (appVerified == -1) {
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				progressDialog = ProgressAlertDialog.newInstance("verifyOTP",
						"Please Wait... Verifying", false);
				progressDialog.show(getSupportFragmentManager(), TAG);
				otpSender = new GenerateOtpTask(getApplicationContext());
				otpSender.requestOtp();
				otpSender.setListener(this);
			} else {
				// The amount is sent as text, so a totalPrice of 590 becomes the extra "590".
				Intent paymentIntent = new Intent(this,
						PayuMoneyActivity.class);
				paymentIntent.putExtra("ProductInfo", currentPlan.title
						+ " plan " + periodSuffix);
				paymentIntent.putExtra("Amount", String.valueOf(totalPrice));
				startActivityForResult(paymentIntent, AppConstants.retryDelay);
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upgrade_subscription);

		// Marks the screen as created but not yet resumed, so callbacks act at once until the
		// first pause.
		screenState = 1;

		navigationBar = NavigationBarFragment.newInstance(
				"Upgrade Subscription", true, false, false, false);
		navigationBar
				.setActionListener((NavigationBarFragment.NavigationActionListener) this);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.navigationBar, navigationBar);
		transaction.commit();

		Intent intent = getIntent();
		// Both extras default to -1; with no shopID no plan is loaded and currentPlan stays null.
		subscriptionTypeId = intent.getIntExtra("SubscriptionTypeId", -1);
		shopId = intent.getIntExtra("shopID", -1);

		monthLabelView = (TextView) findViewById(R.id.monthLabelTextView);
		monthPerLabelView = (TextView) findViewById(R.id.monthperLabelTextView);
		quarterLabelView = (TextView) findViewById(R.id.quartlyLabelTextView);
		quarterPerLabelView = (TextView) findViewById(R.id.quartlyperLabelTextView);
		halfYearLabelView = (TextView) findViewById(R.id.halfYearLabelTextView);
		halfYearPerLabelView = (TextView) findViewById(R.id.halfyearperLabelTextView);
		yearLabelView = (TextView) findViewById(R.id.YearLabelTextView);
		yearPerLabelView = (TextView) findViewById(R.id.yearperLabelTextView);

		monthPerView = (TextView) findViewById(R.id.monthperTextView);
		quarterPerView = (TextView) findViewById(R.id.quarterperTextView);
		halfYearPerView = (TextView) findViewById(R.id.halfYearperTextView);
		yearPerView = (TextView) findViewById(R.id.yearperTextView);

		monthPerView.setTypeface(Application.signikaRegular);
		quarterPerView.setTypeface(Application.signikaRegular);
		halfYearPerView.setTypeface(Application.signikaRegular);
		yearPerView.setTypeface(Application.signikaRegular);

		monthPerView.setOnClickListener(this);
		quarterPerView.setOnClickListener(this);
		halfYearPerView.setOnClickListener(this);
		yearPerView.setOnClickListener(this);

		monthTickView = (ImageView) findViewById(R.id.monthTickImageView);
		quarterTickView = (ImageView) findViewById(R.id.quarterTickImageView);
		halfYearTickView = (ImageView) findViewById(R.id.halfYearTickImageView);
		yearTickView = (ImageView) findViewById(R.id.yearTickImageView);

		silverView = (TextView) findViewById(R.id.silverTextView);
		goldView = (TextView) findViewById(R.id.goldTextView);
		platinumView = (TextView) findViewById(R.id.platinumTextView);
		premiumView = (TextView) findViewById(R.id.premiumTextView);

		applyPromoView = (TextView) findViewById(R.id.applyPromoCode);
		totalPriceView = (TextView) findViewById(R.id.totalPrice);
		priceView = (TextView) findViewById(R.id.price);
		discountView = (TextView) findViewById(R.id.discountText);
		dashView = findViewById(R.id.dashView);
		serviceTaxView = (TextView) findViewById(R.id.serviceTaxlable);

		upgradeButton = (TextView) findViewById(R.id.upgradeSubscriptionButton);
		upgradeButton.setTypeface(Application.signikaRegular);
		upgradeButton.setOnClickListener(this);
		silverView.setOnClickListener(this);
		goldView.setOnClickListener(this);
		platinumView.setOnClickListener(this);
		premiumView.setOnClickListener(this);

		silverView.setTypeface(Application.signikaRegular);
		goldView.setTypeface(Application.signikaRegular);
		platinumView.setTypeface(Application.signikaRegular);
		premiumView.setTypeface(Application.signikaRegular);

		// Sub Header
		monthLabelView.setTypeface(Application.signikaRegular);
		monthPerLabelView.setTypeface(Application.signikaRegular);

		quarterLabelView.setTypeface(Application.signikaRegular);
		quarterPerLabelView.setTypeface(Application.signikaRegular);

		halfYearLabelView.setTypeface(Application.signikaRegular);
		halfYearPerLabelView.setTypeface(Application.signikaRegular);

		yearLabelView.setTypeface(Application.signikaRegular);
		yearPerLabelView.setTypeface(Application.signikaRegular);

		applyPromoView.setTypeface(Application.signikaRegular);
		serviceTaxView.setTypeface(Application.signikaRegular);
		totalPriceView.setTypeface(Application.signikaBold);
		priceView.setTypeface(Application.signikaBold);
		discountView.setTypeface(Application.signikaBold);

		applyPromoView.setOnClickListener(this);

		featureListView = (ListView) findViewById(R.id.listOfFeatures);
		// The shop's current plan is shown first. With planId equal to subscriptionTypeId,
		// loadPlanDetails leaves the upgrade button disabled until a plan with a higher priority
		// is picked.
		if (shopId != -1) {
			periodType = 1;
			periodPrice = 0;
			planId = subscriptionTypeId;
			applyPlanTheme(planId);
		}

		// Runs after the views are set up so the help dialog appears over a fully built screen.
		showFirstTimeHelp();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Result callbacks that arrive while screenState is 3 record a code instead of touching
		// dialogs or starting activities.
		screenState = 3;
		Application.isFirstRun = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		Application.isFirstRun = true;
		// Any progress dialog left from before the pause is closed, because its task has either
		// finished or recorded a deferred code.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		// Deferred upgrade results: 4 success, 8 connection error, 10 processing error, 9
		// unauthorized, as set by onUpgradeResult.
		if (screenState == 4 || screenState == 8 || screenState == 10
				|| screenState == 9) {
			if (screenState == 8) {
				alertDialog = SingleButtonAlertDialog.newInstance("shopError",
						"Connection Error", "OK", true);
			} else if (screenState == 10) {
				alertDialog = SingleButtonAlertDialog.newInstance("shopError",
						"Processing Error", "OK", true);
			} else if (screenState == 4) {
				alertDialog = SingleButtonAlertDialog
						.newInstance(
								"shopUpgrade",
								"Shop subscription has been upgraded successfully.",
								"OK", true);
			} else if (screenState == 9) {
				alertDialog = SingleButtonAlertDialog.newInstance(
						"unauthorized", "Unable to authenticate user!!", "OK",
						true);
			}
		} else if (screenState == 5) {
			// Code 5 means email validation succeeded while paused, so payment starts now with the
			// current totals.
			if (screenState == 5) {
				Intent paymentIntent = new Intent(this,
						PayuMoneyActivity.class);
				paymentIntent.putExtra("ProductInfo", currentPlan.title
						+ " plan " + periodSuffix);
				paymentIntent.putExtra("Amount", String.valueOf(totalPrice));
				startActivityForResult(paymentIntent, AppConstants.retryDelay);
			}
		} else if (screenState == 11 || screenState == 13) {
			if (alertDialog != null) {
				alertDialog.dismiss();
				alertDialog = null;
			}
			if (screenState == 11) {
				alertDialog = SingleButtonAlertDialog.newInstance("shopError",
						"Connection Error", "OK", true);
				alertDialog.setActionListener(this);
				alertDialog.show(getSupportFragmentManager(), TAG);
			} else if (screenState == 13) {
				alertDialog = SingleButtonAlertDialog.newInstance("shopError",
						"Processing Error", "OK", true);
				alertDialog.setActionListener(this);
				alertDialog.show(getSupportFragmentManager(), TAG);
			}
		} else if (screenState == 6) {
			if (inputDialog != null) {
				inputDialog.dismiss();
				inputDialog = null;
			}

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					String servtax = PreferenceUtils.getString(
							getApplicationContext(), "Tax", "0");
					taxPercent = Double.parseDouble(servtax);
					int displayPrice = periodPrice - discountAmount;
					if (displayPrice < 0) {
						displayPrice = 0;
					}
					discountView.setVisibility(View.VISIBLE);
					discountView.setText(getResources().getString(R.string.rs)
							+ displayPrice);
					dashView.setVisibility(View.VISIBLE);
					priceView.setTextColor(getResources().getColor(
							R.color.secondary_text));
					double taxFraction = taxPercent / 100;
					totalPrice = (int) ((taxFraction * displayPrice) + displayPrice);
					totalPriceView.setText(getResources().getString(R.string.rs)
							+ totalPrice);
				}
			});
		} else if (screenState == 7 || screenState == 14 || screenState == 16) {
			// promo code result received while paused
			if (inputDialog != null) {
				inputDialog.dismiss();
				inputDialog = null;
			}
			if (alertDialog != null) {
				alertDialog.dismiss();
				alertDialog = null;
			}
			if (screenState == 7) {
				alertDialog = SingleButtonAlertDialog.newInstance(
						"Invalide Promo Code", "Invalide Promo Code", "OK",
						true);
				alertDialog.setActionListener(this);
				alertDialog.show(getSupportFragmentManager(), TAG);
			} else if (screenState == 14) {
				alertDialog = SingleButtonAlertDialog.newInstance("shopError",
						"Connection Error", "OK", true);
			} else if (screenState == 16) {
				alertDialog = SingleButtonAlertDialog.newInstance("shopError",
						"Processing Error", "OK", true);
			}
		}

		// Reset on every resume, so a deferred code is handled once and later callbacks act at
		// once.
		screenState = 2;
	}

	/**
	 * Shows help page 4 once. The preference flag is saved before the dialog opens, so it never
	 * shows again even if dismissed at once.
	 */
	public void showFirstTimeHelp() {
		int subscriptionHelpDone = PreferenceUtils.getInt(this,
				"subscriptionDesHelpDone", 0);
		if (subscriptionHelpDone == 0) {
			PreferenceUtils.saveInt(this, "subscriptionDesHelpDone", 1);
			HelpDialogFragment helpDialog = HelpDialogFragment
					.newInstance(4);
			helpDialog.show(getSupportFragmentManager(), TAG);
		}
	}

	@Override
	public void onActionDone(String key) {
		// Both dialog flows close the input dialog before acting on its value.
		if (inputDialog != null) {
			inputDialog.dismiss();
			inputDialog = null;
		}

		if (key.equals("verifyEmailOTP")) {
			// enteredOtp is set by onInputConfirmed before the Verify action. A non-numeric entry
			// becomes -1 and falls to the invalid-OTP dialog.
			if (enteredOtp == expectedOtp) {
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				progressDialog = ProgressAlertDialog.newInstance("addshop",
						"Please Wait... upgrading shop subscription", false);
				progressDialog.show(getSupportFragmentManager(), TAG);
				subscriptionUpgradeTask = new ValidateEmailTask(
						getApplicationContext());
				// The matching OTP is sent as text to ValidateEmailTask, which answers through
				// onResult.
				subscriptionUpgradeTask.validateOtp("" + enteredOtp);
				subscriptionUpgradeTask.setListener(this);
			} else {
				if (alertDialog != null) {
					alertDialog.dismiss();
					alertDialog = null;
				}
				alertDialog = SingleButtonAlertDialog.newInstance(
						"invalidOTPError",
						"Invalid OTP. Please try again.", "OK", false);
				alertDialog.setActionListener(this);
				alertDialog.show(getSupportFragmentManager(), TAG);
			}
		} else if (key.equals("Verify Promo code")) {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			progressDialog = ProgressAlertDialog.newInstance("BuyAddOn",
					"Please Wait... upgrading shop subscription", false);
			progressDialog.show(getSupportFragmentManager(), TAG);
			addOnPurchaseTask = new PromoCodeTask(getApplicationContext());
			addOnPurchaseTask.validate(promoCode, shopId);
			addOnPurchaseTask.setListener(this);
		}
	}

	@Override
	public void onInputConfirmed(String key, String value) {
		// Only the OTP dialog key parses a number. Input under any other key is stored as the
		// promo code, e.g. "SAVE10" becomes promoCode.
		if (key.equals("verifyEmailOTP")) {
			try {
				enteredOtp = Long.parseLong(value);
			} catch (NumberFormatException ex) {
				enteredOtp = -1;
			}
		} else {
			promoCode = value;
		}
	}

	@Override
	public void onSingleActionClicked(String key) {
		if (alertDialog != null) {
			alertDialog.dismiss();
			alertDialog = null;
		}
		// "shopUpgrade" (success) and "failed" (payment failure) both leave the screen. Keys with
		// no branch here, such as "shopError" or "otpError", only close the dialog.
		if (key.equals("shopUpgrade")) {
			onBackPressed();
		} else if (key.equals("failed")) {
			onBackPressed();
		} else if (key.equals("invalidOTPError")) {
			// Dismissing the invalid-OTP alert requests a fresh OTP, so the user gets a new code
			// to try.
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			progressDialog = ProgressAlertDialog.newInstance("verifyOTP",
					"Please Wait... Verifying", false);
			progressDialog.show(getSupportFragmentManager(), TAG);
			otpSender = new GenerateOtpTask(getApplicationContext());
			otpSender.requestOtp();
			otpSender.setListener(this);
		} else if (key.equals("unauthorized")) {
			// On an auth failure the saved "isVerified" flag is cleared. HomeActivity is then
			// started with CLEAR_TOP and an "EXIT" extra.
			boolean isEmailVerified = false;
			PreferenceUtils.saveBoolean(UpgradeSubscriptionActivity.this,
					"isVerified", isEmailVerified);
			Intent intent = new Intent(getApplicationContext(),
					HomeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("EXIT", true);
			startActivity(intent);
		}

	}

	@Override
	public void onResult(int status) {
		if (screenState == 3) {
			if (status == 3) {
				screenState = 5;
			} else if (status == 1) {
				screenState = 11;
			} else if (status == 2) {
				screenState = 13;
			}
		} else {
			if (status == 3) {
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}

				// After validation, payment starts with the title and period suffix of the plan
				// shown now and the current totalPrice.
				Intent paymentIntent = new Intent(this,
						PayuMoneyActivity.class);
				paymentIntent.putExtra("ProductInfo", currentPlan.title
						+ " plan " + periodSuffix);
				paymentIntent.putExtra("Amount", String.valueOf(totalPrice));
				startActivityForResult(paymentIntent, AppConstants.retryDelay);
			} else if (status == 1) {
				if (alertDialog != null) {
					alertDialog.dismiss();
					alertDialog = null;
				}
				alertDialog = SingleButtonAlertDialog.newInstance("shopError",
						"Connection Error", "OK", true);
				alertDialog.setActionListener(this);
				alertDialog.show(getSupportFragmentManager(), TAG);
			} else if (status == 2) {
				if (alertDialog != null) {
					alertDialog.dismiss();
					alertDialog = null;
				}
				alertDialog = SingleButtonAlertDialog.newInstance("shopError",
						"Processing Error", "OK", true);
				alertDialog.setActionListener(this);
				alertDialog.show(getSupportFragmentManager(), TAG);
			}
		}
	}

	@Override
	public void onOtpResult(int status) {
		// The sender is cleared first so onSecondaryAction can always start a new request after a
		// result.
		otpSender = null;
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		// any other status is the generated OTP itself
		if (status == 1
				|| status == 2
				|| status == 404) {

			if (status == 404) {
				if (alertDialog != null) {
					alertDialog.dismiss();
					alertDialog = null;
				}

				alertDialog = SingleButtonAlertDialog.newInstance(
						"unauthorized", "Unable to authenticate user!!", "OK",
						true);
				// This dialog is shown with ContactsFragment.TAG as its fragment tag. All other
				// dialogs here use this activity's TAG.
				alertDialog.show(getSupportFragmentManager(), ContactsFragment.TAG);
				alertDialog.setActionListener(this);
			} else if (status == 1) {
				if (alertDialog != null) {
					alertDialog.dismiss();
					alertDialog = null;
				}
				alertDialog = SingleButtonAlertDialog.newInstance("otpError",
						"Connection Error", "OK", true);
				alertDialog.setActionListener(this);
				alertDialog.show(getSupportFragmentManager(), TAG);
			} else if (status == 2) {
				if (alertDialog != null) {
					alertDialog.dismiss();
					alertDialog = null;
				}
				alertDialog = SingleButtonAlertDialog.newInstance("otpError",
						"Processing Error", "OK", true);
				alertDialog.setActionListener(this);
				alertDialog.show(getSupportFragmentManager(), TAG);
			}
		} else {
			if (inputDialog != null) {
				inputDialog.dismiss();
				inputDialog = null;
			}
			// The OTP dialog uses key "verifyEmailOTP". Its Verify button goes to onActionDone and
			// its "Generate OTP" button to onSecondaryAction.
			inputDialog = InputAlertDialog.newInstance("verifyEmailOTP",
					"Verify OTP", "Enter OTP", "Verify", "Generate OTP", "na");
			inputDialog.setListener((InputAlertDialog.InputListener) this);
			inputDialog.show(getSupportFragmentManager(), TAG);
			// The reported status is kept as the value the user's input must equal in
			// onActionDone.
			expectedOtp = status;
		}
	}

	@Override
	public void onSecondaryAction(String key) {
		if (key.equals("verifyEmailOTP")) {
			// A new OTP request starts only when no sender exists or the current one reports idle.
			// Otherwise the tap is ignored.
			if (otpSender != null) {
				if (otpSender.isIdle()) {
					otpSender = new GenerateOtpTask(getApplicationContext());
					otpSender.requestOtp();
					otpSender.setListener(this);
					if (inputDialog != null) {
						inputDialog.dismiss();
						inputDialog = null;
					}
					inputDialog = InputAlertDialog.newInstance("verifyOTP",
							"Verify OTP", "Enter OTP", "Verify",
							"Generate OTP", "na");
					inputDialog.setListener((InputAlertDialog.InputListener) this);
					inputDialog.show(getSupportFragmentManager(), TAG);
				}
			} else {
				otpSender = new GenerateOtpTask(getApplicationContext());
				otpSender.requestOtp();
				otpSender.setListener(this);
				if (inputDialog != null) {
					inputDialog.dismiss();
					inputDialog = null;
				}
				inputDialog = InputAlertDialog.newInstance("verifyOTP",
						"Verify OTP", "Enter OTP", "Verify", "Generate OTP",
						"na");
				inputDialog.setListener((InputAlertDialog.InputListener) this);
				inputDialog.show(getSupportFragmentManager(), TAG);
			}
		} else if (key.equalsIgnoreCase("Verify Promo code")) {
			if (inputDialog != null) {
				inputDialog.dismiss();
				inputDialog = null;
			}
		}
	}

	@Override
	public void onPromoResult(int status, final int discount, int discountId) {
		if (inputDialog != null) {
			inputDialog.dismiss();
			inputDialog = null;
		}
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		// Stored before the paused check so onResume code 6 can apply the same discount later.
		this.discountId = discountId;
		this.discountAmount = discount;
		if (screenState == 3) {
			if (status == 3) {
				screenState = 6;
			} else if (status == 5) {
				screenState = 7;
			} else if (status == 1) {
				screenState = 14;
			} else if (status == 2) {
				screenState = 16;
			}
		} else {
			if (status == 3) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						String servtax = PreferenceUtils.getString(
								getApplicationContext(), "Tax", "0");
						taxPercent = Double.parseDouble(servtax);
						// The discount is taken off before tax and never goes below zero. For
						// example, price 500, discount 100 and Tax "18" give a shown price of 400
						// and a total of (int)(0.18*400+400) = 472.
						int displayPrice = periodPrice - discount;
						if (displayPrice < 0) {
							displayPrice = 0;
						}
						discountView.setVisibility(View.VISIBLE);
						discountView.setText(getResources().getString(
								R.string.rs)
								+ displayPrice);
						dashView.setVisibility(View.VISIBLE);
						priceView.setTextColor(getResources().getColor(
								R.color.secondary_text));
						double taxFraction = taxPercent / 100;
						totalPrice = (int) ((taxFraction * displayPrice) + displayPrice);
						totalPriceView.setText(getResources().getString(
								R.string.rs)
								+ totalPrice);
					}
				});
			} else if (status == 5) {
				if (alertDialog != null) {
					alertDialog.dismiss();
					alertDialog = null;
				}
				alertDialog = SingleButtonAlertDialog.newInstance(
						"Invalide Promo Code", "Invalide Promo Code", "OK",
						true);
				alertDialog.setActionListener(this);
				alertDialog.show(getSupportFragmentManager(), TAG);
			} else if (status == 1) {
				alertDialog = SingleButtonAlertDialog.newInstance("shopError",
						"Connection Error", "OK", true);
			} else if (status == 2) {
				alertDialog = SingleButtonAlertDialog.newInstance("shopError",
						"Processing Error", "OK", true);
			}
		}
	}

	@Override
	public void onUpgradeResult(int status) {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		if (alertDialog != null) {
			alertDialog.dismiss();
			alertDialog = null;
		}
		if (screenState == 3) {
			if (status == 3) {
				screenState = 4;
			} else if (status == 1) {
				screenState = 8;
			} else if (status == 2) {
				screenState = 10;
			} else if (status == 404) {
				screenState = 9;
			}
		} else {

			if (status == 1) {
				alertDialog = SingleButtonAlertDialog.newInstance("shopError",
						"Connection Error", "OK", true);
			} else if (status == 2) {
				alertDialog = SingleButtonAlertDialog.newInstance("shopError",
						"Processing Error", "OK", true);
			} else if (status == 3) {
				// The "shopUpgrade" key makes onSingleActionClicked go back once the user
				// confirms.
				alertDialog = SingleButtonAlertDialog
						.newInstance(
								"shopUpgrade",
								"Shop subscription has been upgraded successfully.",
								"OK", true);
			} else if (status == 404) {
				alertDialog = SingleButtonAlertDialog.newInstance(
						"unauthorized", "Unable to authenticate user!!", "OK",
						true);
			}
			alertDialog.setActionListener(this);
			alertDialog.show(getSupportFragmentManager(), TAG);
		}
	}

	/**
	 * Exactly one of the four period cells gets currentPlan.note as its background and a visible
	 * tick. The other three get the divider colour, and a periodType outside 1 to 4 changes
	 * nothing. Color.parseColor throws if note is not a colour string it accepts.
	 */
	void updatePeriodHighlight() {
		if (periodType == 1) {
			monthPerView.setBackgroundColor(Color
					.parseColor(currentPlan.note));
			monthPerView.setTextColor(this.getResources().getColor(
					R.color.icons));
			monthTickView.setVisibility(View.VISIBLE);

			quarterPerView.setBackgroundResource(R.color.divider);
			quarterPerView.setTextColor(this.getResources().getColor(
					R.color.icons));
			quarterTickView.setVisibility(View.GONE);

			halfYearPerView.setBackgroundResource(R.color.divider);
			halfYearPerView.setTextColor(this.getResources().getColor(
					R.color.icons));
			halfYearTickView.setVisibility(View.GONE);

			yearPerView.setBackgroundResource(R.color.divider);
			yearPerView.setTextColor(this.getResources().getColor(
					R.color.icons));
			yearTickView.setVisibility(View.GONE);
		} else if (periodType == 2) {
			monthPerView.setBackgroundResource(R.color.divider);
			monthPerView.setTextColor(this.getResources().getColor(
					R.color.icons));
			monthTickView.setVisibility(View.GONE);

			quarterPerView.setBackgroundColor(Color
					.parseColor(currentPlan.note));
			quarterPerView.setTextColor(this.getResources().getColor(
					R.color.icons));
			quarterTickView.setVisibility(View.VISIBLE);

			halfYearPerView.setBackgroundResource(R.color.divider);
			halfYearPerView.setTextColor(this.getResources().getColor(
					R.color.icons));
			halfYearTickView.setVisibility(View.GONE);

			yearPerView.setBackgroundResource(R.color.divider);
			yearPerView.setTextColor(this.getResources().getColor(
					R.color.icons));
			yearTickView.setVisibility(View.GONE);
		} else if (periodType == 3) {
			monthPerView.setBackgroundResource(R.color.divider);
			monthPerView.setTextColor(this.getResources().getColor(
					R.color.icons));
			monthTickView.setVisibility(View.GONE);

			quarterPerView.setBackgroundResource(R.color.divider);
			quarterPerView.setTextColor(this.getResources().getColor(
					R.color.icons));
			quarterTickView.setVisibility(View.GONE);

			halfYearPerView.setBackgroundColor(Color
					.parseColor(currentPlan.note));
			halfYearPerView.setTextColor(this.getResources().getColor(
					R.color.icons));
			halfYearTickView.setVisibility(View.VISIBLE);

			yearPerView.setBackgroundResource(R.color.divider);
			yearPerView.setTextColor(this.getResources().getColor(
					R.color.icons));
			yearTickView.setVisibility(View.GONE);
		} else if (periodType == 4) {
			monthPerView.setBackgroundResource(R.color.divider);
			monthPerView.setTextColor(this.getResources().getColor(
					R.color.icons));
			monthTickView.setVisibility(View.GONE);

			quarterPerView.setBackgroundResource(R.color.divider);
			quarterPerView.setTextColor(this.getResources().getColor(
					R.color.icons));
			quarterTickView.setVisibility(View.GONE);

			halfYearPerView.setBackgroundResource(R.color.divider);
			halfYearPerView.setTextColor(this.getResources().getColor(
					R.color.icons));
			halfYearTickView.setVisibility(View.GONE);

			yearPerView
					.setBackgroundColor(Color.parseColor(currentPlan.note));
			yearPerView.setTextColor(this.getResources().getColor(
					R.color.icons));
			yearTickView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Loads the plan for the given type id and styles the four tier views to match. It then hands
	 * the plan's priority to loadPlanDetails, which redraws prices, features and totals.
	 */
	void applyPlanTheme(int subscriptionTypeId) {
		VendorDatabaseHelper databaseHelper = new VendorDatabaseHelper(
				UpgradeSubscriptionActivity.this,
				"vendorappdb.db", null, 1);
		ContactDetails plan = databaseHelper
				.getSubscriptionByType(subscriptionTypeId);
		// Titles are trimmed and lower-cased before matching, so " Gold " picks the gold branch.
		// "basic" greys all four tiers, and any other title leaves their styling unchanged.
		if (plan.title.trim().toLowerCase().equals("basic")) {
			silverView.setBackgroundResource(R.color.grey);
			silverView.setTextColor(this.getResources().getColor(
					R.color.buttonColor));

			goldView.setBackgroundResource(R.color.grey);
			goldView.setTextColor(this.getResources().getColor(
					R.color.buttonColor));

			platinumView.setBackgroundResource(R.color.grey);
			platinumView.setTextColor(this.getResources().getColor(
					R.color.buttonColor));

			premiumView.setBackgroundResource(R.color.grey);
			premiumView.setTextColor(this.getResources().getColor(
					R.color.buttonColor));
		} else if (plan.title.trim().toLowerCase().equals("silver")) {
			silverView.setBackgroundColor(Color.parseColor(plan.note));
			silverView
					.setTextColor(this.getResources().getColor(R.color.icons));

			goldView.setBackgroundResource(R.color.grey);
			goldView.setTextColor(this.getResources().getColor(
					R.color.buttonColor));

			platinumView.setBackgroundResource(R.color.grey);
			platinumView.setTextColor(this.getResources().getColor(
					R.color.buttonColor));

			premiumView.setBackgroundResource(R.color.grey);
			premiumView.setTextColor(this.getResources().getColor(
					R.color.buttonColor));
		} else if (plan.title.trim().toLowerCase().equals("gold")) {
			silverView.setBackgroundResource(R.color.grey);
			silverView.setTextColor(this.getResources().getColor(
					R.color.buttonColor));

			goldView.setBackgroundColor(Color.parseColor(plan.note));
			goldView.setTextColor(this.getResources().getColor(R.color.icons));

			platinumView.setBackgroundResource(R.color.grey);
			platinumView.setTextColor(this.getResources().getColor(
					R.color.buttonColor));

			premiumView.setBackgroundResource(R.color.grey);
			premiumView.setTextColor(this.getResources().getColor(
					R.color.buttonColor));
		} else if (plan.title.trim().toLowerCase().equals("platinum")) {
			silverView.setBackgroundResource(R.color.grey);
			silverView.setTextColor(this.getResources().getColor(
					R.color.buttonColor));

			goldView.setBackgroundResource(R.color.grey);
			goldView.setTextColor(this.getResources().getColor(
					R.color.buttonColor));

			platinumView.setBackgroundColor(Color.parseColor(plan.note));
			platinumView.setTextColor(this.getResources().getColor(
					R.color.icons));

			premiumView.setBackgroundResource(R.color.grey);
			premiumView.setTextColor(this.getResources().getColor(
					R.color.buttonColor));
		} else if (plan.title.trim().toLowerCase().equals("premium")) {
			silverView.setBackgroundResource(R.color.grey);
			silverView.setTextColor(this.getResources().getColor(
					R.color.buttonColor));

			goldView.setBackgroundResource(R.color.grey);
			goldView.setTextColor(this.getResources().getColor(
					R.color.buttonColor));

			platinumView.setBackgroundResource(R.color.grey);
			platinumView.setTextColor(this.getResources().getColor(
					R.color.buttonColor));

			premiumView.setBackgroundColor(Color.parseColor(plan.note));
			premiumView.setTextColor(this.getResources().getColor(
					R.color.icons));
		}

		// Priority is the id passed on, so the plan is looked up again by type there.
		loadPlanDetails(plan.priority);
	}

	/**
	 * Makes the given plan current and resets the period to monthly. It enables the upgrade button
	 * only for a higher plan, swaps in that plan's features, and recomputes the undiscounted
	 * totals.
	 */
	void loadPlanDetails(int planId) {
		VendorDatabaseHelper databaseHelper = new VendorDatabaseHelper(
				UpgradeSubscriptionActivity.this,
				"vendorappdb.db", null, 1);
		currentPlan = databaseHelper.getSubscriptionByType(planId);

		periodType = 1;
		periodPrice = Integer.parseInt(currentPlan.subtitle);

		this.planId = planId;
		// only plans above the current one can be bought
		if (this.planId <= subscriptionTypeId) {
			upgradeButton.setBackgroundResource(R.color.grey);
			upgradeButton.setTextColor(this.getResources().getColor(
					R.color.buttonColor));
			upgradeButton.setOnClickListener(null);
		} else {
			upgradeButton.setBackgroundResource(R.color.buttonColor);
			upgradeButton.setTextColor(this.getResources().getColor(
					R.color.icons));
			upgradeButton.setOnClickListener(this);
		}

		// The four cells show the raw price text. The same fields are parsed when a period is
		// clicked.
		monthPerView.setText(currentPlan.subtitle);
		quarterPerView.setText(currentPlan.address);
		halfYearPerView.setText(currentPlan.phone);
		yearPerView.setText(currentPlan.email);

		if (features != null) {
			features = null;
		}

		// The adapter reads this field on each call, so swapping the list and calling
		// notifyDataSetChanged is enough to show the new plan's features.
		features = databaseHelper.getSubscriptionFeatures(this.planId);
		if (featureAdapter == null) {
			featureAdapter = new FeatureAdapter();
			featureListView.setAdapter(featureAdapter);
		} else {
			featureAdapter.notifyDataSetChanged();
		}

		// The highlight is redrawn after currentPlan and periodType are set, because it reads
		// both.
		updatePeriodHighlight();
		refreshTotals();
	}

	/**
	 * Shows the undiscounted price for the selected period and its taxed total, hiding the
	 * discount line and dash. For example, price 499 and Tax "18" give (int)(89.82+499) = 588,
	 * because the int cast truncates.
	 */
	void refreshTotals() {
		discountView.setVisibility(View.INVISIBLE);
		String servtax = PreferenceUtils.getString(this, "Tax", "0");
		taxPercent = Double.parseDouble(servtax);
		priceView.setText(getResources().getString(R.string.rs)
				+ String.valueOf(periodPrice));
		priceView.setTextColor(getResources().getColor(R.color.formTextColor));
		double taxFraction = taxPercent / 100;
		totalPrice = (int) ((taxFraction * periodPrice) + periodPrice);
		totalPriceView.setText(getResources().getString(R.string.rs)
				+ totalPrice);
		dashView.setVisibility(View.GONE);
	}

	/**
	 * Caches a feature row's views in the row's tag so recycled rows skip findViewById.
	 */
	class FeatureViewHolder {
		TextView titleView;
		ImageView checkView;
		TextView detailView;
	}

	/**
	 * Lists the features of the plan on screen from the activity's features field. It is created
	 * once and refreshed with notifyDataSetChanged.
	 */
	class FeatureAdapter extends BaseAdapter {
		private LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		public FeatureAdapter() {

		}

		@Override
		public int getCount() {
			// Reads the field at call time, so features must be non-null whenever the list asks
			// for its size.
			return features.size();
		}

		@Override
		public Object getItem(int position) {
			return features.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FeatureViewHolder viewHolder = null;
			// A new row is inflated and tagged only when there is no recycled view to reuse.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.cell_subscription_feature, null);
				viewHolder = new FeatureViewHolder();

				viewHolder.titleView = (TextView) convertView
						.findViewById(R.id.titleTextView);
				viewHolder.detailView = (TextView) convertView
						.findViewById(R.id.detailTextView);

				viewHolder.titleView.setTypeface(Application.signikaRegular);
				viewHolder.detailView.setTypeface(Application.signikaRegular);

				viewHolder.checkView = (ImageView) convertView
						.findViewById(R.id.check);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (FeatureViewHolder) convertView.getTag();
			}

			LocationOption featureItem = features.get(position);
			viewHolder.titleView.setText(featureItem.label);
			// The order of checks matters. A negative count means unlimited, zero means the
			// feature needs a higher plan, and only then are the exact-label case, code 9 and the
			// singular count of 1 tested. For example, a count of 3 gives "You can use 3 times per
			// month.".
			if (featureItem.localityId < 0) {
				viewHolder.detailView.setText("You can use infinite times per month.");
			} else if (featureItem.localityId == 0) {
				viewHolder.detailView.setText("You need upgrade to higher account.");
			} else if (featureItem.label.equals("Send offers to PritaRex")) {
				viewHolder.detailView.setText("You can send offer to " + featureItem.localityId + " Marketly users per month.");
			} else if (featureItem.code == 9) {
				viewHolder.detailView.setText("You can upload " + featureItem.localityId + " brochures.");
			} else if (featureItem.localityId == 1) {
				viewHolder.detailView.setText("You can use " + featureItem.localityId + " time per month.");
			} else {
				viewHolder.detailView.setText("You can use " + featureItem.localityId + " times per month.");
			}

			// cityId 1 shows the tick image and any other value shows the cross image. The bitmap
			// is decoded again on every bind.
			if (featureItem.cityId == 1) {
				viewHolder.checkView.setImageBitmap(BitmapFactory
						.decodeResource(UpgradeSubscriptionActivity.this
								.getResources(), R.drawable.tick));
			} else {
				viewHolder.checkView.setImageBitmap(BitmapFactory
						.decodeResource(UpgradeSubscriptionActivity.this
								.getResources(), R.drawable.no));
			}
			return convertView;
		}
	}

}
