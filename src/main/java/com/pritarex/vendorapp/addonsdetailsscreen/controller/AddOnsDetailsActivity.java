/*
 * Drives the screen where a vendor buys one add-on: it loads the add-on from the local database by
 * the intent's "id", takes a shop (and, for type 7 add-ons, a category) and an optional start
 * date, then pays. The register button validates these choices; submitPurchase then opens
 * PayuMoneyActivity, first running an email OTP round through GenerateOtpTask, an InputAlertDialog
 * and ValidateEmailTask when no "IsValidEmail" preference is stored. A successful payment result
 * starts BuyAddOnTask, whose callback reports the outcome. The promo branch sends the typed code
 * to PromoCodeTask and reprices on success. onPause sets screenState to 3; callbacks that arrive
 * then store a code from 4 to 11, which onResume replays.
 */
package com.pritarex.vendorapp.addonsdetailsscreen.controller;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritarex.vendorapp.addonsdetailsscreen.controller.buyaddon.BuyAddOnTask;
import com.pritarex.vendorapp.addonsdetailsscreen.controller.buyaddon.PromoCodeTask;
import com.pritarex.vendorapp.addsonscreen.data.AddOn;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.categories.data.BusinessCategory;
import com.pritarex.vendorapp.contactscreen.controller.ContactsFragment;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.InputAlertDialog;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.shopscreen.controller.ShopPickerActivity;
import com.pritarex.vendorapp.subscriptionscreen.controller.PayuMoneyActivity;
import com.pritarex.vendorapp.subscriptionscreen.tasks.GenerateOtpTask;
import com.pritarex.vendorapp.subscriptionscreen.tasks.ValidateEmailTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Acts as the listener for its own toolbar, dialogs and tasks, so every asynchronous result comes
 * back to one of the callback methods below.
 */
public class AddOnsDetailsActivity extends AppCompatActivity implements View.OnClickListener, View.OnFocusChangeListener,
		BuyAddOnTask.PurchaseCallback, PromoCodeTask.AddOnCallback, NavigationBarFragment.NavigationActionListener,
		SingleButtonAlertDialog.SingleButtonListener, InputAlertDialog.InputListener, GenerateOtpTask.OtpCallback, ValidateEmailTask.ValidateEmailListener{

	/**
	 * Used as the fragment tag for every dialog this screen shows.
	 */
	public static final String TAG = AddOnsDetailsActivity.class.getSimpleName();

	/**
	 * Stays -1 when the launching intent has no "id" extra.
	 */
	int addOnId;

	private TextView expiresOnIconTextView;
	TextView expiryDateTextView;
	TextView discountTextView;
	private TextView shopNameTextView;
	TextView categoryNameTextView;
	EditText descriptionEditText;
	TextView validityTextView;
	TextView priceTextView;
	TextView descTitleTextView;
	TextView validityTitleTextView;
	TextView priceTitleTextView;
	TextView scheduleDateTextView;
	LinearLayout dateLayout;
	Button registerButton;
	/**
	 * Amount sent to the payment screen: the price plus taxPercent, truncated to an int by the
	 * cast.
	 */
	private int totalAmount;
	/**
	 * Stays 0 until the shop picker returns; it is sent to PromoCodeTask and BuyAddOnTask.
	 */
	private int shopId = 0;
	private int categoryId = 0;
	private String selectedCategoryName = "";
	NavigationBarFragment toolbarFragment;
	Date today;
	ArrayList<BusinessCategory> categories;
	// 1 = created, 2 = resumed, 3 = paused; higher values hold a result to show on resume
	int screenState;
	TextView applyPromoCodeTextView;
	AddOn addOn;
	/**
	 * Routes the shared InputAlertDialog callbacks: true means the promo dialog is open, false
	 * means the OTP dialog is.
	 */
	Boolean isPromoFlow = false;
	/**
	 * Stays -1 until a promo code is accepted, and is sent with the purchase either way.
	 */
	public int promoId = -1;
	public int discountAmount = 0;
	double taxPercent;
	TextView taxApplicableTextView;
	ProgressAlertDialog progressDialog;
	SingleButtonAlertDialog alertDialog;
	View dashView;
	PromoCodeTask promoCodeTask;
	BuyAddOnTask addOnPurchaseRequest;
	/**
	 * Holds the id from the last successful purchase so showAddOnStatusDialog can pick the same
	 * message after a resume.
	 */
	public int lastBuyStatus = -1;

	InputAlertDialog promoDialog;

	@Override
	public void onResult(int responseStatus, int addonId) {
		// Clears any open dialog first so that only one progress or alert dialog is on screen.
		if(progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		if (alertDialog != null) {
			alertDialog.dismiss();
			alertDialog = null;
		}
		if (responseStatus == 1) {
			// While paused, no dialog is shown; the outcome is stored as 11 (connection), 10
			// (processing), 9 (success) or 8 (unauthorized) for onResume to replay.
			if (screenState == 3) {
				screenState = 11;
			} else {
				alertDialog = SingleButtonAlertDialog.newInstance("BuyAdOnError", "Connection Error", "OK", true);
				alertDialog.setActionListener(this);
				alertDialog.show(getSupportFragmentManager(), TAG);
			}
		}
		else if (responseStatus == 2) {
			if (screenState == 3) {
				screenState = 10;
			} else {
				alertDialog = SingleButtonAlertDialog.newInstance("BuyAdOnError", "Processing Error", "OK", true);
				alertDialog.setActionListener(this);
				alertDialog.show(getSupportFragmentManager(), TAG);
			}
		}

		else if (responseStatus == 3) {
			this.lastBuyStatus = addonId;
			if (screenState == 3) {
				screenState = 9;
			} else {
				// Add-on ids 1 to 8, 13, 15 and 16 get the banner message; every other id gets the
				// generic one.
				if((addonId >= 1 && addonId <= 8) || addonId == 13 || addonId == 15 || addonId == 16) {
					alertDialog = SingleButtonAlertDialog.newInstance("BuyAddOn", "Thanks for buying the banner AddOn. Our creative consultant will connect to you shortly to create banner.", "OK", true);
					alertDialog.setActionListener(this);
					alertDialog.show(getSupportFragmentManager(), TAG);
				}
				else{
					alertDialog = SingleButtonAlertDialog.newInstance("BuyAddOn", "Thanks for purchasing AddOns. Your features has been added successfully", "OK", true);
					alertDialog.setActionListener(this);
					alertDialog.show(getSupportFragmentManager(), TAG);
				}
			}
		}
		else if (responseStatus == 404) {
			if (screenState == 3) {
				screenState = 8;
			} else {
				alertDialog = SingleButtonAlertDialog.newInstance("unauthorized", "Unable to authenticate user!!", "OK", true);
				alertDialog.setActionListener(this);
				alertDialog.show(getSupportFragmentManager(), TAG);
			}
		}
	}

	@Override
	public void onPromoResult(int responseStatus, int discountAmount, int promoId) {
		if(progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		if (alertDialog != null) {
			alertDialog.dismiss();
			alertDialog = null;
		}

		if (responseStatus == 3) {
			// The promo id and discount are stored even when paused, so updatePriceWithDiscount
			// can use them when onResume sees state 4.
			this.promoId = promoId;
			this.discountAmount = discountAmount;
			if (screenState == 3) {
				screenState = 4;
			} else {
				updatePriceWithDiscount();
			}
		}
		else if (responseStatus == 5) {
			if (screenState == 3) {
				screenState = 5;
			} else {
				alertDialog = SingleButtonAlertDialog.newInstance("Invalide Promo Code", "Invalide Promo Code", "OK", true);
				alertDialog.setActionListener(this);
				alertDialog.show(getSupportFragmentManager(), TAG);
			}
		}
		else if (responseStatus == 1) {
			if (screenState == 3) {
				screenState = 7;
			} else {
				alertDialog = SingleButtonAlertDialog.newInstance("shopError", "Connection Error", "OK", true);
				alertDialog.setActionListener(this);
				alertDialog.show(getSupportFragmentManager(), TAG);
			}
		}
		else if (responseStatus == 2) {
			if (screenState == 3) {
				screenState = 6;
			} else {
				alertDialog = SingleButtonAlertDialog.newInstance("shopError", "Processing Error", "OK", true);
				alertDialog.setActionListener(this);
				alertDialog.show(getSupportFragmentManager(), TAG);
			}
		}
		else if (responseStatus == 404) {
			if (screenState == 3) {
				screenState = 8;
			} else {
				alertDialog = SingleButtonAlertDialog.newInstance("unauthorized", "Unable to authenticate user!!", "OK", true);
				alertDialog.setActionListener(this);
				alertDialog.show(getSupportFragmentManager(), TAG);
			}
		}
	}


	@Override
	public void onSingleActionClicked(String callbackTag) {
		if (alertDialog != null) {
			alertDialog.dismiss();
			alertDialog = null;
		}
		// Only the purchase-success dialog closes the screen; error dialogs just dismiss.
		if (callbackTag.equals("BuyAddOn")) {
			onBackPressed();
		}
	}
	long requestedOtp;
	long enteredOtp;
	String promoCode;

	@Override
	public void onInputConfirmed(String tag, String input) {
		if(!isPromoFlow) {
			if (tag.equals("verifyEmailOTP")) {
				try {
					enteredOtp = Long.parseLong(input);
				} catch (NumberFormatException ex) {
					// -1 marks input that is not a number, so it is handled as a mismatch instead
					// of throwing.
					enteredOtp = -1;
				}
			}
		} else {
			promoCode = input;
		}
	}

	@Override
	public void onActionDone(String tag) {
		if(!isPromoFlow) {
			if (otpDialog != null) {
				otpDialog.dismiss();
				otpDialog = null;
			}
			if (tag.equals("verifyEmailOTP")) {
				if (enteredOtp == requestedOtp) {
					if(progressDialog != null) {
						progressDialog.dismiss();
						progressDialog = null;
					}
					progressDialog = ProgressAlertDialog.newInstance("addshop", "Please Wait... upgrading shop subscription", false);
					progressDialog.show(getSupportFragmentManager(), TAG);
					// The result of ValidateEmailTask arrives in onResult(int), which opens
					// payment on success.
					subscriptionRequest = new ValidateEmailTask(getApplicationContext());
					subscriptionRequest.validateOtp("" + enteredOtp);
					subscriptionRequest.setListener(this);
				} else {
					if (alertDialog != null) {
						alertDialog.dismiss();
						alertDialog = null;
					}
					alertDialog = SingleButtonAlertDialog.newInstance("invalidOTPError", "Invalid OTP. Please try again.", "OK", false);
					alertDialog.setActionListener(this);
					alertDialog.show(getSupportFragmentManager(), TAG);
				}
			}
		}else {
			// An empty code is not sent to the server; it gets the invalid-code alert at once.
			if(!promoCode.equals("")) {
				if (promoDialog != null) {
					promoDialog.dismiss();
					promoDialog = null;
				}
				if(progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				progressDialog = ProgressAlertDialog.newInstance("buyAddon", "Please Wait... upgrading shop subscription", false);
				progressDialog.show(getSupportFragmentManager(), TAG);

				promoCodeTask = new PromoCodeTask(getApplicationContext());
				promoCodeTask.validate(promoCode, shopId);
				promoCodeTask.setListener(this);
			}
			else {
				if (promoDialog != null) {
					promoDialog.dismiss();
					promoDialog = null;
				}
				if (alertDialog != null) {
					alertDialog.dismiss();
					alertDialog = null;
				}
				alertDialog = SingleButtonAlertDialog.newInstance("Invalidte PromoCode", "Invalide Promo Code", "OK", true);
				alertDialog.setActionListener(this);
				alertDialog.show(getSupportFragmentManager(), TAG);
			}
		}
	}

	@Override
	public void onSecondaryAction(String tag) {
		if(!isPromoFlow) {
			if (tag.equals("verifyEmailOTP")) {
				if (emailOtpRequest != null) {
					// A new OTP is requested only when no request is pending or the previous one
					// reports idle, which stops repeated taps from starting overlapping requests.
					if (emailOtpRequest.isIdle()) {
						emailOtpRequest = new GenerateOtpTask(getApplicationContext());
						emailOtpRequest.requestOtp();
						emailOtpRequest.setListener(this);
						if (otpDialog != null) {
							otpDialog.dismiss();
							otpDialog = null;
						}
						otpDialog = InputAlertDialog.newInstance("verifyOTP", "Verify OTP", "Enter OTP", "Verify", "Generate OTP", "na");
						otpDialog.setListener((InputAlertDialog.InputListener) this);
						otpDialog.show(getSupportFragmentManager(), TAG);
					}
				} else {
					emailOtpRequest = new GenerateOtpTask(getApplicationContext());
					emailOtpRequest.requestOtp();
					emailOtpRequest.setListener(this);
					if (otpDialog != null) {
						otpDialog.dismiss();
						otpDialog = null;
					}
					otpDialog = InputAlertDialog.newInstance("verifyOTP", "Verify OTP", "Enter OTP", "Verify", "Generate OTP", "na");
					otpDialog.setListener((InputAlertDialog.InputListener) this);
					otpDialog.show(getSupportFragmentManager(), TAG);
				}
			}
		}
		else {
			if(promoDialog != null) {
				promoDialog.dismiss();
				promoDialog = null;
			}
		}
	}

	GenerateOtpTask emailOtpRequest;
	ValidateEmailTask subscriptionRequest;
	InputAlertDialog otpDialog;

	// Any code other than 1, 2 or 404 is the generated OTP
	@Override
	public void onOtpResult(int responseCode) {
		// Cleared so that onSecondaryAction can start a fresh request.
		emailOtpRequest = null;
		if(progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		if (responseCode == 2 || responseCode == 1 || responseCode == 404) {
			if (responseCode == 404) {
				if (alertDialog != null) {
					alertDialog.dismiss();
					alertDialog = null;
				}
				alertDialog = SingleButtonAlertDialog.newInstance("unauthorized", "Unable to authenticate user!!", "OK", true);
				alertDialog.show(getSupportFragmentManager(), ContactsFragment.TAG);
				alertDialog.setActionListener(this);
			} else if (responseCode == 1) {
				if (alertDialog != null) {
					alertDialog.dismiss();
					alertDialog = null;
				}
				alertDialog = SingleButtonAlertDialog.newInstance("otpError", "Connection Error", "OK", true);
				alertDialog.setActionListener(this);
				alertDialog.show(getSupportFragmentManager(), TAG);
			} else if (responseCode == 2) {
				if (alertDialog != null) {
					alertDialog.dismiss();
					alertDialog = null;
				}
				alertDialog = SingleButtonAlertDialog.newInstance("otpError", "Processing Error", "OK", true);
				alertDialog.setActionListener(this);
				alertDialog.show(getSupportFragmentManager(), TAG);
			}
		} else {
			// Reset so that the input callbacks from the OTP dialog take the OTP branch, not the
			// promo branch.
			isPromoFlow = false;
			if(otpDialog != null) {
				otpDialog.dismiss();
				otpDialog = null;
			}
			otpDialog = InputAlertDialog.newInstance("verifyEmailOTP", "Verify OTP", "Enter OTP", "Verify", "Generate OTP", "na");
			otpDialog.setListener((InputAlertDialog.InputListener) this);
			otpDialog.show(getSupportFragmentManager(), TAG);
			// Kept for the comparison in onActionDone; for example, a callback code of 4821 makes
			// only an input that parses to 4821 match.
			requestedOtp = responseCode;
		}
	}

	@Override
	public void onResult(int responseCode) {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		if (responseCode == 3) {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			Intent i = new Intent(this, PayuMoneyActivity.class);
			i.putExtra("ProductInfo", addOn.name);
			i.putExtra("Amount", String.valueOf(totalAmount));
			// The request code is matched again in onActivityResult to start the purchase after
			// payment.
			startActivityForResult(i, AppConstants.retryDelay);
		} else if (responseCode == 1) {
			if (alertDialog != null) {
				alertDialog.dismiss();
				alertDialog = null;
			}
			alertDialog = SingleButtonAlertDialog.newInstance("shopError", "Connection Error", "OK", true);
			alertDialog.setActionListener(this);
			alertDialog.show(getSupportFragmentManager(), TAG);
		} else if (responseCode == 2) {
			if (alertDialog != null) {
				alertDialog.dismiss();
				alertDialog = null;
			}
			alertDialog = SingleButtonAlertDialog.newInstance("shopError", "Processing Error", "OK", true);
			alertDialog.setActionListener(this);
			alertDialog.show(getSupportFragmentManager(), TAG);
		}
	}

	@Override
	public void onMenuClick() {

	}

	/**
	 * Shows the dialog for a result that was stored while paused; the codes match the branches of
	 * onResult(int, int) and onPromoResult, and state 4 is handled by onResume instead.
	 */
	public void showAddOnStatusDialog() {
		if(progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		if (alertDialog != null) {
			alertDialog.dismiss();
			alertDialog = null;
		}

		if (this.screenState == 9) {
			if((lastBuyStatus >= 1 && lastBuyStatus <= 8) || lastBuyStatus == 13 || lastBuyStatus == 15 || lastBuyStatus == 16) {
				alertDialog = SingleButtonAlertDialog.newInstance("BuyAddOn", "Thanks for buying the banner AddOn. Our creative consultant will connect to you shortly to create banner.", "OK", true);
				alertDialog.setActionListener(this);
				alertDialog.show(getSupportFragmentManager(), TAG);
			}
			else{
				alertDialog = SingleButtonAlertDialog.newInstance("BuyAddOn", "Thanks for purchasing AddOns. Your features has been added successfully", "OK", true);
				alertDialog.setActionListener(this);
				alertDialog.show(getSupportFragmentManager(), TAG);
			}
		} else if (this.screenState == 5) {
			alertDialog = SingleButtonAlertDialog.newInstance("Invalide Promo Code", "Invalide Promo Code", "OK", true);
			alertDialog.setActionListener(this);
			alertDialog.show(getSupportFragmentManager(), TAG);
		}else if (this.screenState == 7) {
			alertDialog = SingleButtonAlertDialog.newInstance("shopError", "Connection Error", "OK", true);
			alertDialog.setActionListener(this);
			alertDialog.show(getSupportFragmentManager(), TAG);
		}else if (this.screenState == 6) {
			alertDialog = SingleButtonAlertDialog.newInstance("shopError", "Processing Error", "OK", true);
			alertDialog.setActionListener(this);
			alertDialog.show(getSupportFragmentManager(), TAG);
		} else if (this.screenState == 10) {
			alertDialog = SingleButtonAlertDialog.newInstance("BuyAdOnError", "Processing Error", "OK", true);
			alertDialog.setActionListener(this);
			alertDialog.show(getSupportFragmentManager(), TAG);
		} else if (this.screenState == 11) {
			alertDialog = SingleButtonAlertDialog.newInstance("BuyAdOnError", "Connection Error", "OK", true);
			alertDialog.setActionListener(this);
			alertDialog.show(getSupportFragmentManager(), TAG);
		} else if (this.screenState == 8) {
			alertDialog = SingleButtonAlertDialog.newInstance("unauthorized", "Unable to authenticate user!!", "OK", true);
			alertDialog.setActionListener(this);
			alertDialog.show(getSupportFragmentManager(), TAG);
		}
	}

	void hideKeyboard() {
		// Hides the soft keyboard using descriptionEditText's window.
		AppConstants.hideKeyboard(this, descriptionEditText);
	}

	/**
	 * Called on every onResume; it reads the add-on and checked categories again and fills the
	 * price, validity and visibility of the date and category fields.
	 */
	public void loadAddOnDetails() {
		VendorDatabaseHelper db = new VendorDatabaseHelper(this, "vendorappdb.db", null, 1);
		AppConstants.logDebug("ADDOn id", String.valueOf(addOnId));
		addOn = db.getAddOn(addOnId);
		categories = db.getCheckedBusinessCategories();
		descriptionEditText.setText(addOn.name);
		priceTextView.setText(getResources().getString(R.string.rs) + addOn.cost);
		// For example, a cost of 99 with taxPercent 18 gives 99 × 0.18 + 99 = 116.82, stored as
		// 116.
		this.totalAmount = (int)(addOn.cost * (taxPercent / 100) + addOn.cost);
		// Any value above 1 gets "Days"; 1 or less gets "Day".
		if (addOn.noOfDays > 1) {
			validityTextView.setText(addOn.noOfDays + "Days");
		} else {
			validityTextView.setText(addOn.noOfDays + "Day");
		}
		if(addOn.isStartDateRequired) {
			dateLayout.setVisibility(View.VISIBLE);
		}else {
			dateLayout.setVisibility(View.GONE);
		}
		// Only type 7 add-ons show the category field, and its visibility also turns the category
		// check in onClick and the touch listener on or off.
		if(addOn.type == 7) {
			categoryNameTextView.setVisibility(View.VISIBLE);
		}
		else {
			categoryNameTextView.setVisibility(View.GONE);
		}
	}

	public void submitPurchase() {
		// -1 is the default when the preference is absent; only then is the OTP check run before
		// payment, and any stored value goes straight to payment.
		int v = PreferenceUtils.getInt2(AddOnsDetailsActivity.this, "IsValidEmail", -1);
		if (v == -1) {
			if(progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			progressDialog = ProgressAlertDialog.newInstance("verifyOTP", "Please Wait... Verifying", false);
			progressDialog.show(getSupportFragmentManager(), TAG);
			emailOtpRequest = new GenerateOtpTask(getApplicationContext());
			emailOtpRequest.requestOtp();
			emailOtpRequest.setListener(this);
		}else {
			Intent i = new Intent(this, PayuMoneyActivity.class);
			i.putExtra("ProductInfo", addOn.name);
			i.putExtra("Amount", String.valueOf(totalAmount));
			startActivityForResult(i, AppConstants.retryDelay);
		}

	}

	@Override
	public void onBackClick() {
		super.onBackPressed();
	}

	@Override
	public void onCartClick() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1011 and 1012 are the request codes used for the shop and category pickers, with 112 and
		// 113 as their success results.
		if (requestCode == 1011 && resultCode == 112) {
			Bundle b = data.getExtras();
			shopId = b.getInt("shopID");
			String shopName = b.getString("shopName");
			shopNameTextView.setText(shopName);
			shopNameTextView.setTextColor(getResources().getColor(R.color.formTextColor));
		} else if (requestCode == 1012 && resultCode == 113) {
			Bundle b = data.getExtras();
			categoryId = b.getInt("categoryID");
			String categoryName = b.getString("categoryName");
			categoryNameTextView.setText(categoryName);
			categoryNameTextView.setTextColor(getResources().getColor(R.color.formTextColor));
		} else if (resultCode == 1) {
			if (requestCode == AppConstants.retryDelay) {
				if(progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				progressDialog = ProgressAlertDialog.newInstance("buyAddon", "Please Wait... upgrading shop subscription", false);
				progressDialog.show(getSupportFragmentManager(), TAG);
				Calendar cal = Calendar.getInstance();
				// When no start date is needed, today's date in MM/dd/yyyy is sent; otherwise the
				// picked date from the date field is used.
				SimpleDateFormat simpleDate =  new SimpleDateFormat("MM/dd/yyyy");
				String expiryDate = simpleDate.format(cal.getTime());
				if(dateLayout.getVisibility() == View.VISIBLE) {
					expiryDate = expiryDateTextView.getText().toString();
				}
				addOnPurchaseRequest = new BuyAddOnTask(getApplicationContext());
				// promoId is -1 unless a promo code was accepted.
				addOnPurchaseRequest.submitPurchase(addOnId, shopId, categoryId, data.getStringExtra("transaction_id"), expiryDate, promoId);
				addOnPurchaseRequest.setCallback(this);
			} else {
				if (alertDialog != null) {
					alertDialog.dismiss();
					alertDialog = null;
				}
				alertDialog = SingleButtonAlertDialog.newInstance("failed", AppConstants.transactionFailedMessage, "OK", true);
				alertDialog.setActionListener(this);
				alertDialog.show(getSupportFragmentManager(), TAG);
			}
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.expiryDateTextView) {
			// The framework builds this dialog through onCreateDialog with id 10.
			showDialog(10);

		} else if (view.getId() == R.id.registrationButton) {
			// "MM/DD/YYYY" is the placeholder set when no valid date was chosen, so a visible date
			// field still showing it blocks the purchase.
			if (dateLayout.getVisibility() == View.VISIBLE && expiryDateTextView.getText().toString().equals("MM/DD/YYYY")) {
				if (alertDialog != null){
					alertDialog.dismiss();
					alertDialog = null;
				}
				alertDialog = SingleButtonAlertDialog.newInstance("validationError", "Please Select Valid Date", "OK", true);
				alertDialog.setActionListener(this);
				alertDialog.show(getSupportFragmentManager(), TAG);
			} else if (shopNameTextView.getText().toString().equals("Select Shop")) {
				if (alertDialog != null) {
					alertDialog.dismiss();
					alertDialog = null;
				}
				alertDialog = SingleButtonAlertDialog.newInstance("validationError", "Please Select Shop", "OK", true);
				alertDialog.setActionListener(this);
				alertDialog.show(getSupportFragmentManager(), TAG);
			} else if (categoryNameTextView.getVisibility() == View.VISIBLE && categoryNameTextView.getText().toString().equals("Select Category")) {
				if (alertDialog != null) {
					alertDialog.dismiss();
					alertDialog = null;
				}
				alertDialog = SingleButtonAlertDialog.newInstance("validationError", "Please Select category", "OK", true);
				alertDialog.setActionListener(this);
				alertDialog.show(getSupportFragmentManager(), TAG);
			} else {
				submitPurchase();
			}
		}else if (view.getId() == R.id.applypromocode) {
			// A shop must be chosen first because PromoCodeTask validates the code against shopId.
			if (shopNameTextView.getText().toString().equals("Select Shop")) {
				if (alertDialog != null) {
					alertDialog.dismiss();
					alertDialog = null;
				}
				alertDialog = SingleButtonAlertDialog.newInstance("validationError", "Please Select Shop", "OK", true);
				alertDialog.setActionListener(this);
				alertDialog.show(getSupportFragmentManager(), TAG);
			}else {
				isPromoFlow = true;
				if(promoDialog != null) {
					promoDialog.dismiss();
					promoDialog = null;
				}
				promoDialog = InputAlertDialog.newInstance("Verify Promo code", "Verify Promo Code", "Enter Promo Code", "Apply", "Cancel", "na");
				promoDialog.setListener((InputAlertDialog.InputListener) this);
				promoDialog.show(getSupportFragmentManager(), TAG);
			}
		}
	}

	private int year;
	private int month;
	private int dayOfMonth;

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_ons_details);
		// Set to 1 here; onResume moves it to 2 and onPause to 3.
		screenState = 1;
		this.toolbarFragment = NavigationBarFragment.newInstance("Purchase Add-On", true, false, false, false);
		this.toolbarFragment.setActionListener(this);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

		transaction.add(R.id.navigationBar, this.toolbarFragment);
		transaction.commit();
		// Read before the views so loadAddOnDetails in onResume can use it.
		this.addOnId = getIntent().getIntExtra("id", -1);

		// A missing "Tax" preference counts as 0 percent; a stored value that is not a number
		// makes parseDouble throw here.
		taxPercent = Double.parseDouble(PreferenceUtils.getString2(
				AddOnsDetailsActivity.this, "Tax", "0"));

		expiresOnIconTextView = (TextView) findViewById(R.id.expiresOnIconTextView);
		expiresOnIconTextView.setTypeface(Application.i);
		expiryDateTextView = (TextView) findViewById(R.id.expiryDateTextView);
		discountTextView = (TextView) findViewById(R.id.discountText);
		descriptionEditText = (EditText) findViewById(R.id.description);
		validityTextView = (TextView) findViewById(R.id.validity);
		priceTextView = (TextView) findViewById(R.id.price);
		descTitleTextView = (TextView) findViewById(R.id.descTitle);
		scheduleDateTextView = (TextView) findViewById(R.id.scheduledate);
		validityTitleTextView = (TextView) findViewById(R.id.validitytitle);
		priceTitleTextView = (TextView) findViewById(R.id.pricetitle);
		dateLayout = (LinearLayout) findViewById(R.id.lineardate);
		registerButton = (Button) findViewById(R.id.registrationButton);
		taxApplicableTextView = (TextView) findViewById(R.id.taxapplicable);
		categoryNameTextView = (TextView) findViewById(R.id.categoryName);
		shopNameTextView = (TextView) findViewById(R.id.shopNameEditText);
		applyPromoCodeTextView = (TextView) findViewById(R.id.applypromocode);
		dashView = (View) findViewById(R.id.dashView);

		scheduleDateTextView.setTypeface(Application.d);
		priceTextView.setTypeface(Application.a);
		discountTextView.setTypeface(Application.a);
		validityTextView.setTypeface(Application.a);
		validityTitleTextView.setTypeface(Application.d);
		priceTitleTextView.setTypeface(Application.d);
		descTitleTextView.setTypeface(Application.d);
		descriptionEditText.setTypeface(Application.d);
		registerButton.setTypeface(Application.d);
		taxApplicableTextView.setTypeface(Application.d);
		applyPromoCodeTextView.setTypeface(Application.d);
		shopNameTextView.setTypeface(Application.d);
		categoryNameTextView.setTypeface(Application.d);

		this.registerButton.setOnClickListener(this);
		this.expiryDateTextView.setOnClickListener(this);
		this.applyPromoCodeTextView.setOnClickListener(this);
		// year, month and dayOfMonth are the date the picker opens on.
		Calendar cal = Calendar.getInstance();
		year = cal.get(Calendar.YEAR);
		month = cal.get(Calendar.MONTH);
		dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
		today = new Date();
		// Sets the hour and minute to zero; the seconds and milliseconds still come from the
		// current time.
		cal.set(year, month, dayOfMonth, 0, 0);
		today.setTime(cal.getTimeInMillis());

		// Returning true consumes every touch event; the action runs only on ACTION_UP.
		categoryNameTextView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					hideKeyboard();
					if (categoryNameTextView.getVisibility() == View.VISIBLE) {
						if (shopNameTextView.getText().toString().equals("Select Shop")) {
							alertDialog = SingleButtonAlertDialog.newInstance("validationError", "Please select shop first", "OK", true);
							alertDialog.setActionListener(AddOnsDetailsActivity.this);
							alertDialog.show(getSupportFragmentManager(), TAG);
						} else {
							VendorDatabaseHelper d = new VendorDatabaseHelper(AddOnsDetailsActivity.this, "vendorappdb.db", null, 1);
							// A shop with no mapped business categories gets an alert instead of
							// the picker.
							int categoriesCount = d.countSelectedBusinessShops(shopId);
							if (categoriesCount == 0) {
								if (alertDialog != null) {
									alertDialog = null;
								}
								alertDialog = SingleButtonAlertDialog.newInstance("validationError", "No business categories mapped to your shop. Please update shop. Shop>Update Shop", "OK", true);
								alertDialog.setActionListener(AddOnsDetailsActivity.this);
								alertDialog.show(getSupportFragmentManager(), TAG);
							} else {
								// Opens the picker under request 1012 with the chosen shop, and
								// onActivityResult reads "categoryID" and "categoryName" from the
								// result.
								startActivityForResult(new Intent(AddOnsDetailsActivity.this, ShopPickerActivity.class).putExtra("shopID", shopId), 1012);
							}
						}
					}
				}
				return true;
			}
		});

		shopNameTextView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// Request 1011; onActivityResult takes "shopID" and "shopName" from the
					// result.
					startActivityForResult(new Intent(AddOnsDetailsActivity.this, ShopPickerActivity.class), 1011);
				}
				return true;
			}
		});
	}

	// Only dates after tomorrow are accepted
	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {

			// DatePicker months start at 0, so month index 2 and day 5 give "3/5/" followed by the
			// year.
			String date = (selectedMonth + 1) + "/" + selectedDay + "/" + selectedYear;
			boolean valid = false;
			try {
				Calendar now = Calendar.getInstance();
				Calendar tomorrow = Calendar.getInstance();
				tomorrow.add(Calendar.DAY_OF_YEAR, 1);
				SimpleDateFormat sdfr = new SimpleDateFormat("MM/dd/yyyy");
				Date startDate = sdfr.parse(date);
				// Formatting and parsing again drops the time of day, so compareTo compares whole
				// calendar days.
				Date todayDate = sdfr.parse(sdfr.format(now.getTime()));
				Date tomorrowDate = sdfr.parse(sdfr.format(tomorrow.getTime()));

				System.out.println(sdfr.format(startDate));
				System.out.println(sdfr.format(todayDate));
				// Tomorrow is tested first because it would otherwise pass the later-than-today
				// test; today and earlier dates fail the later tests.
				if (startDate.compareTo(tomorrowDate) == 0) {
					valid = false;
				} else if (startDate.compareTo(todayDate) > 0) {
					valid = true;
				} else if (startDate.compareTo(todayDate) < 0) {
					valid = false;
				} else if (startDate.compareTo(todayDate) == 0) {
					valid = false;
				} else if (startDate.compareTo(tomorrowDate) == 0) {
					valid = false;
				}

			} catch (Exception e) {
				valid = false;
			}
			if (valid) {
				// This text is what onActivityResult sends as the start date.
				expiryDateTextView.setText(date);
				expiryDateTextView.setTextColor(getResources().getColor(R.color.chat_text));
			} else {
				expiryDateTextView.setText("MM/DD/YYYY");
				expiryDateTextView.setTextColor(getResources().getColor(R.color.secondary_text));
				if (alertDialog != null) {
					alertDialog.dismiss();
					alertDialog = null;
				}
				alertDialog = SingleButtonAlertDialog.newInstance("validationError", "Please Select Valid Date", "OK", true);
				alertDialog.setActionListener(AddOnsDetailsActivity.this);
				alertDialog.show(getSupportFragmentManager(), TAG);
			}
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		// Only id 10 yields a dialog; any other id returns null.
		Dialog dialog = null;
		switch (id) {
		case 10:
			dialog = new DatePickerDialog(this, dateSetListener, year, month, dayOfMonth);
			break;
		default:
			dialog = null;
			break;
		}
		return dialog;
	}

	@Override
	protected void onPause() {
		super.onPause();
		Application.u = false;
		// Marks the screen as paused so that asynchronous callbacks store their result instead of
		// showing a dialog.
		screenState = 3;
	}

	@Override
	protected void onResume() {
		super.onResume();
		Application.u = true;
		// Replays a result that arrived while paused: 4 reapplies the promo price, and 5 to 11
		// show the stored dialog.
		if (screenState == 4) {
			updatePriceWithDiscount();
		} else if (screenState == 5 || screenState == 8 || screenState == 7 || screenState == 6 || screenState == 9
				|| screenState == 11 || screenState == 10) {
			showAddOnStatusDialog();
		}
		loadAddOnDetails();

		// Set after the replay so later callbacks show their dialogs at once.
		screenState = 2;
	}

	@Override
	public void onFilterClick() {

	}

	public void updatePriceWithDiscount() {
		// Posted through runOnUiThread so the view updates run on the main thread whichever thread
		// calls this.
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				discountTextView.setVisibility(View.VISIBLE);
				discountTextView.setText(getResources().getString(R.string.rs) + (addOn.cost - discountAmount));
				dashView.setVisibility(View.VISIBLE);
				priceTextView.setTextColor(getResources().getColor(R.color.secondary_text));
				// The discount is capped at the price: for a cost of 500 and a discount of 100
				// with 18 percent tax, price is 400 and totalAmount is 472; a discount above the
				// cost gives a price of 0.
				int price = addOn.cost - discountAmount;
				if(price < 0) {
					price = 0;
				}
				totalAmount = (int)(price * (taxPercent / 100) + price);

			}
		});


	}
}
