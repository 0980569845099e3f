/*
 * Shows submission statistics for one form and lets the user email a report of it. onCreate reads
 * the form id, builds the views and toolbar, then starts a FormStatsTask whose result fills in the
 * start date, the expiry date and the two fill counts. The toolbar's menu action slides in a mail
 * panel unless both counts read "0". Typing in the panel's field checks a comma-separated address
 * list, and the send button works only while every address matches. Sending runs a SendReportTask;
 * both tasks report back through the two onResult overloads, which share the single progress
 * dialog field and the single alert dialog field.
 */
package com.pritarex.vendorapp.crmformstatisticsscreen.controller;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.crm.model.FormStats;
import com.pritarex.vendorapp.crmformstatisticsscreen.task.FormStatsTask;
import com.pritarex.vendorapp.crmformstatisticsscreen.task.SendReportTask;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;

public class CRMFormStatisticsActivity extends AppCompatActivity implements TextWatcher, View.OnClickListener, SendReportTask.SendReportCallback, FormStatsTask.FormStatsCallback, NavigationBarFragment.NavigationActionListener, SingleButtonAlertDialog.SingleButtonListener {

	public final static String TAG = CRMFormStatisticsActivity.class.getSimpleName();
	public NavigationBarFragment toolbar;
	TextView startDateValue, expiryDateValue, usersFilledValue, timesFilledValue;
	TextView startDateLabel, expiryDateLabel, usersFilledLabel, timesFilledLabel;
	TextView emailSentLabel;
	TextView sendEmailButton, cancelButton;
	RelativeLayout mailLayout;
	EditText sendEmailField;
	/**
	 * Each task instance serves one request. A new one is created for every load or send, and the
	 * field is cleared when its result arrives.
	 */
	FormStatsTask statsTask = null;
	SendReportTask sendTask = null;
	int formId = 0;

	/**
	 * Only one progress dialog is kept. Each request dismisses any earlier one before showing its
	 * own, and each result dismisses it.
	 */
	private ProgressAlertDialog loadingDialog;
	private SingleButtonAlertDialog alertDialog;

	private View contentLayout;
	/**
	 * Starts at 0. While it holds 3, a failed result stores 6, or 5 for a connection error,
	 * instead of showing an alert.
	 */
	int retryState;

	/**
	 * Overwrites the alertDialog reference, so callers dismiss any earlier alert first through
	 * dismissAlert, as both onResult overloads do. The listener sends the button press to
	 * onSingleActionClicked, which closes it.
	 */
	private void showAlert(String errorCode, String errorMsg, String buttonText, boolean isModal) {
		this.alertDialog = SingleButtonAlertDialog.newInstance(errorCode, errorMsg, buttonText, isModal);
		this.alertDialog.show(getSupportFragmentManager(), TAG);
		this.alertDialog.setActionListener(this);
	}

	@Override
	public void onBackClick() {
		finish();
	}

	@Override
	public void onCartClick() {

	}

	@Override
	public void onMenuClick() {
		// The check reads the displayed text, so it reflects the last successful stats result, or
		// the layout's initial text if no result has arrived yet.
		if (usersFilledValue.getText().toString().equals("0") && timesFilledValue.getText().toString().equals("0")) {
			AppConstants.showSnackbar(CRMFormStatisticsActivity.this, contentLayout, " Sorry! No users have filled this form yet ").show();
		} else if (mailLayout.getVisibility() != View.VISIBLE) {
			showMailLayout();
		}
	}

	@Override
	public void onFilterClick() {

	}

	@Override
	public void onSingleActionClicked(String purpose) {
		dismissAlert();
	}

	@Override
	public void afterTextChanged(Editable arg0) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	private boolean isValidEmail(CharSequence target) {
		if (target == null)
			return false;
		else
			return Patterns.EMAIL_ADDRESS.matcher(target).matches();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.txtCancel:
				hideKeyboard();
				sendEmailField.setText("");
				// Setting a background drawable can replace the view's padding with the drawable's
				// own, so every background change in this class is followed by setPadding.
				sendEmailField.setBackgroundResource(R.drawable.rounded_corner_edittext);
				sendEmailField.setPadding(dpToPx(15), dpToPx(8), dpToPx(15), dpToPx(8));
				hideMailLayout();
				break;
			case R.id.txtSendEmail:
				String sendEmail = sendEmailField.getText().toString();
				// This case is reachable only while onTextChanged has attached the click listener,
				// which requires every entry to be a valid address. Here, blank input only
				// marks the field red.
				if (sendEmail.trim().length() > 0) {
					sendEmailReport(sendEmail);
				} else {
					sendEmailField.setBackgroundResource(R.drawable.rounded_corner_edittext_red);
					sendEmailField.setTypeface(Application.defaultTypeface);
					sendEmailField.setPadding(dpToPx(15), dpToPx(8), dpToPx(15), dpToPx(8));
				}
				break;
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
		// Blank text marks the field red and disables send. Any other text resets the field to
		// normal before each comma-separated entry is checked.
		if (s.toString().trim().length() > 0) {
			sendEmailField.setBackgroundResource(R.drawable.rounded_corner_edittext);
			sendEmailField.setTypeface(Application.defaultTypeface);
			sendEmailField.setPadding(dpToPx(15), dpToPx(8), dpToPx(15), dpToPx(8));
			String items[] = s.toString().split(",");
			// items is never null. It is empty only when the text is nothing but commas, such as
			// ",,". In that case neither branch runs, so the field looks normal and the send
			// button keeps its previous state.
			if (items != null && items.length > 0) {
				boolean allValid = true;
				for (String item : items) {
					if (!isValidEmail(item.trim())) {
						allValid = false;
					}
				}

				if (allValid) {
					// Attaching the listener is what enables sending. The else branch detaches it,
					// so the send case in onClick cannot run with a rejected list.
					sendEmailButton.setOnClickListener(this);
					sendEmailButton.setBackgroundResource(R.drawable.rounded_corner_send);
					sendEmailButton.setPadding(dpToPx(20), dpToPx(8), dpToPx(20), dpToPx(8));
				} else {
					sendEmailField.setBackgroundResource(R.drawable.rounded_corner_edittext_red);
					sendEmailField.setTypeface(Application.defaultTypeface);
					sendEmailField.setPadding(dpToPx(15), dpToPx(8), dpToPx(15), dpToPx(8));
					sendEmailButton.setOnClickListener(null);
					sendEmailButton.setBackgroundResource(R.drawable.rounded_corner_send_grey);
					sendEmailButton.setPadding(dpToPx(20), dpToPx(8), dpToPx(20), dpToPx(8));
				}
			}
		} else {
			sendEmailField.setBackgroundResource(R.drawable.rounded_corner_edittext_red);
			sendEmailField.setTypeface(Application.defaultTypeface);
			sendEmailField.setPadding(dpToPx(15), dpToPx(8), dpToPx(15), dpToPx(8));
			sendEmailButton.setOnClickListener(null);
			sendEmailButton.setBackgroundResource(R.drawable.rounded_corner_send_grey);
			sendEmailButton.setPadding(dpToPx(20), dpToPx(8), dpToPx(20), dpToPx(8));
		}
	}

	private void sendEmailReport(String toEmail) {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		// A fresh progress dialog is shown for the duration of the request. onResult(Integer)
		// closes it.
		loadingDialog = ProgressAlertDialog.newInstance("crmlead", "", false);
		loadingDialog.show(getSupportFragmentManager(), "");
		sendTask = new SendReportTask(this);
		sendTask.sendReport(formId, toEmail);
		sendTask.setListener(this);
	}

	private void loadStats(int formId) {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		loadingDialog = ProgressAlertDialog.newInstance("crmviewstatistics", "", false);
		loadingDialog.show(getSupportFragmentManager(), "");
		statsTask = new FormStatsTask(this);
		statsTask.fetchStats(formId);
		statsTask.setListener(this);
	}

	// Result codes: 3 = success, -1 = no data, 404 = unauthorized, 2 = processing error, 1 = connection error
	@Override
	public void onResult(Integer result) {
		sendTask = null;
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		// Clears any open alert so that a new one does not stack on top of it.
		dismissAlert();
		if (result == 3) {
			AppConstants.showSnackbar(CRMFormStatisticsActivity.this, contentLayout, "Email sent successfully!").show();
			hideMailLayout();
			// Clearing the field fires onTextChanged with empty text, which marks the field red
			// and detaches the send button's click listener. The background is reset afterwards.
			sendEmailField.setText("");
			sendEmailField.setBackgroundResource(R.drawable.rounded_corner_edittext);
			sendEmailField.setPadding(dpToPx(15), dpToPx(8), dpToPx(15), dpToPx(8));
		} else if (result == -1) {
			if (retryState == 3) {
				retryState = 6;
			} else {
				showAlert("noData", "No Data", "OK", true);
			}
		} else if (result == 404) {
			if (retryState == 3) {
				retryState = 6;
			} else {
				showAlert("unauthorized", "Unable to authenticate user!!", "OK", true);
			}
		} else if (result == 2) {
			if (retryState == 3) {
				retryState = 6;
			} else {
				showAlert("", "Processing Error", "OK", true);
			}
		} else if (result == 1) {
			if (retryState == 3) {
				retryState = 5;
			} else {
				showAlert("", "Connection Error", "OK", true);
			}
		}
	}

	@Override
	public void onResult(Integer result, FormStats stats) {
		statsTask = null;
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		dismissAlert();
		if (result == 3) {
			// A success with null stats leaves the previous values on screen. The "" +
			// concatenation turns each value into a String, so a null value would display as the
			// text "null".
			if (stats != null) {
				startDateValue.setText("" + stats.getStartDateDisplay());
				expiryDateValue.setText("" + stats.getExpiryDateDisplay());
				usersFilledValue.setText("" + stats.usersFilledCount);
				timesFilledValue.setText("" + stats.timesFilledCount);
			}
		} else if (result == -1) {
			if (retryState == 3) {
				retryState = 6;
			} else {
				showAlert("noData", "No Data", "OK", true);
			}
		} else if (result == 404) {
			if (retryState == 3) {
				retryState = 6;
			} else {
				showAlert("unauthorized", "Unable to authenticate user!!", "OK", true);
			}
		} else if (result == 2) {
			if (retryState == 3) {
				retryState = 6;
			} else {
				showAlert("", "Processing Error", "OK", true);
			}
		} else if (result == 1) {
			if (retryState == 3) {
				retryState = 5;
			} else {
				showAlert("", "Connection Error", "OK", true);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_view_statistics);
		try {
			// Defaults to 0 when the extra is absent, and loadStats still sends that 0 to the
			// server.
			formId = getIntent().getIntExtra("formId", 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		bindViews();
		applyTypeface();
		setupToolbar();
		// Runs after bindViews because the result callback writes into the bound views.
		loadStats(formId);
		setListeners();
		// Does nothing unless some view in the window has focus.
		hideKeyboard();
	}

	private void bindViews() {
		startDateValue = (TextView) findViewById(R.id.txtStartDateValue);
		expiryDateValue = (TextView) findViewById(R.id.txtExpiryDateValue);
		usersFilledValue = (TextView) findViewById(R.id.txtUsersFilledValue);
		timesFilledValue = (TextView) findViewById(R.id.txtTimesFilledValue);

		startDateLabel = (TextView) findViewById(R.id.txtStartDate);
		expiryDateLabel = (TextView) findViewById(R.id.txtExpiryDate);
		usersFilledLabel = (TextView) findViewById(R.id.txtUsersFilled);
		timesFilledLabel = (TextView) findViewById(R.id.txtTimesFilled);
		mailLayout = (RelativeLayout) findViewById(R.id.layMail);
		emailSentLabel = (TextView) findViewById(R.id.lblEmailSend);
		cancelButton = (TextView) findViewById(R.id.txtCancel);
		sendEmailButton = (TextView) findViewById(R.id.txtSendEmail);
		sendEmailField = (EditText) findViewById(R.id.edtSendEmail);
		contentLayout = findViewById(R.id.contentLayout);
	}

	private void applyTypeface() {
		startDateValue.setTypeface(Application.defaultTypeface);
		expiryDateValue.setTypeface(Application.defaultTypeface);
		usersFilledValue.setTypeface(Application.defaultTypeface);
		timesFilledValue.setTypeface(Application.defaultTypeface);

		startDateLabel.setTypeface(Application.defaultTypeface);
		expiryDateLabel.setTypeface(Application.defaultTypeface);
		usersFilledLabel.setTypeface(Application.defaultTypeface);
		timesFilledLabel.setTypeface(Application.defaultTypeface);
		emailSentLabel.setTypeface(Application.defaultTypeface);
		sendEmailButton.setTypeface(Application.defaultTypeface);
		sendEmailField.setTypeface(Application.defaultTypeface);
	}

	private void setListeners() {
		cancelButton.setOnClickListener(this);
		sendEmailField.addTextChangedListener(this);
	}

	private void dismissAlert() {
		if (this.alertDialog != null) {
			this.alertDialog.dismiss();
			this.alertDialog = null;
		}
	}

	private void setupToolbar() {
		toolbar = NavigationBarFragment.newInstance("Visiting Form Statistics", true, true, false, false);
		toolbar.setActionListener(this);
		// The toolbar fragment's buttons exist only after its view is created, so styling waits
		// for this callback.
		toolbar.setViewCreatedListener(new NavigationBarFragment.ViewCreatedListener() {
			@Override
			public void onViewCreated() {
				toolbar.backButton.setTypeface(Application.iconTypeface);
				toolbar.backButton.setText(getResources().getString(R.string.crm_back_arrow_icon));
				toolbar.backButton.setTextSize(18);
				toolbar.backButton.setTextColor(Color.WHITE);
				// The mail icon is shown on the menu button only when this stored flag is true. A
				// missing flag counts as false.
				boolean isSuperAdmin = PreferenceUtils.getBoolean2(getApplicationContext(), "CRMIsSuperAdmin", false);
				if (isSuperAdmin) {
					toolbar.menuButton.setTypeface(Application.iconTypeface);
					toolbar.menuButton.setTextSize(24);
					toolbar.menuButton.setText(getResources().getString(R.string.crm_mail));
					toolbar.menuButton.setTextColor(Color.WHITE);
				}
				toolbar.titleView.setTextColor(Color.WHITE);
				toolbar.titleView.setTypeface(Application.defaultTypeface);
				toolbar.baseLayout.setBackgroundColor(getResources().getColor(R.color.crm_primary_color));
			}
		});
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.navigationBar, toolbar);
		transaction.commit();
	}

	/**
	 * Converts density-independent pixels to pixels, truncating. For example, 15dp at density 2.75
	 * gives 41.25, which becomes 41px.
	 */
	private int dpToPx(int dp) {
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		int px = (int) (dp * displayMetrics.density);
		return px;
	}

	private void hideKeyboard() {
		View view = getWindow().getCurrentFocus();
		if (view != null) {
			InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	private void hideMailLayout() {
		// Starts fully shown at its resting place, then slides up by its own height while fading
		// out. onAnimationEnd sets it to GONE and clears the offset, so showMailLayout later
		// starts from a known state.
		mailLayout.setAlpha(1);
		mailLayout.setTranslationY(0);
		mailLayout.animate().translationY(-mailLayout.getHeight()).alpha(0).setListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				mailLayout.setVisibility(View.GONE);
				mailLayout.setAlpha(0);
				mailLayout.setTranslationY(0);
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});
	}

	private void showMailLayout() {
		// Made VISIBLE first, then placed one height above its slot and animated down.
		// setListener(null) matters because the view's animator keeps the hide listener, which
		// would otherwise set the panel to GONE when this animation ends.
		mailLayout.setVisibility(View.VISIBLE);
		mailLayout.setAlpha(0);
		mailLayout.setTranslationY(-mailLayout.getHeight());
		mailLayout.setAlpha(1);
		mailLayout.animate().translationY(0).alpha(1).setListener(null);
	}
}
