/*
 * Runs the registration screen: it checks the typed name, email, country and mobile number, then
 * sends them through RegisterUserTask. A successful registration opens the OTP screen. The OTP
 * path compares the entered code, checks the time limit and runs ValidateOtpTask; on success it
 * stores a verified flag and starts LoginTask, and LoginTask's result leads to the next screen.
 * The three tasks report back through listener callbacks on this activity. Those callbacks share
 * the progress and message dialog fields, so each one dismisses the current dialog before showing
 * another. flowStep decides whether a success moves on or only records a step number.
 */
package com.pritarex.vendorapp.registrationscreen.controller;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.country.CountryPickerFragment;
import com.pritarex.vendorapp.countrycode.CountryItem;
import com.pritarex.vendorapp.crmleadlistscreen.controller.CRMLeadListActivity;
import com.pritarex.vendorapp.ecc.BuildConfig;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.eccstartscreen.controller.ECCMainActivity;
import com.pritarex.vendorapp.getstartedscreen.controller.GetStartedActivity;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.InputAlertDialog;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.LoginTask;
import com.pritarex.vendorapp.global.util.JioSyncScheduler;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;
import com.pritarex.vendorapp.otpscreen.controller.OTPActivity;
import com.pritarex.vendorapp.registrationscreen.network.RegisterUserTask;
import com.pritarex.vendorapp.registrationscreen.network.ValidateOtpTask;
import com.pritarex.vendorapp.termandconditions.controller.TermsAndConditionsActivity;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class RegistrationActivity extends AppCompatActivity implements View.OnClickListener, CountryPickerFragment.CountrySelectListener, LoginTask.ResultListener, SingleButtonAlertDialog.SingleButtonListener, InputAlertDialog.InputListener, RegisterUserTask.RegisterUserListener, ValidateOtpTask.ValidateOtpListener
{
	public static final String TAG = RegistrationActivity.class.getSimpleName();
	
	/**
	 * Each task field is cleared in its own result callback, so a non-null value means that
	 * request may still be in flight.
	 */
	LoginTask otpRequester;
	RegisterUserTask registerTask;
	ValidateOtpTask validateTask;
	/**
	 * Holds step numbers. When it is 3, register and login results only update it (to 4, 7, 8, 9
	 * or 10) and do not navigate or show messages.
	 */
	int flowStep;
	
	EditText firstNameField, emailField, mobileField;
	TextView titleView, countryField;
	TextView termsLink;
	Button registerButton;
	private View rootLayout;
	SingleButtonAlertDialog loginDialog;
	
	String statusText = "";
	/**
	 * "na" stands for "no supplier code entered" and is restored whenever an empty code is
	 * confirmed.
	 */
	String supplierCode = "na";
	
	CountryPickerFragment countryPicker;
	CountryItem selectedCountry;
	
	ProgressAlertDialog progressDialog;
	SingleButtonAlertDialog messageDialog;
	InputAlertDialog promptDialog;
	String currentDate;
	
	/**
	 * Both are minutes since midnight on the device clock; onActionDone subtracts otpSentMinutes
	 * from the current minute of the day.
	 */
	int otpValidMinutes, otpSentMinutes;
	long receivedOtp;
	int otpCode;
	private boolean otpScreenOpen;
	
	@Override
	public void onSingleActionClicked(String action)
	{
		dismissMessage();
	}
	
	/**
	 * The listener is attached after show(), so the dialog's button callback reaches
	 * onSingleActionClicked and closes the dialog.
	 */
	private void showMessage(String code, String serverMessage, String buttonText, boolean cancelable)
	{
		messageDialog = SingleButtonAlertDialog.newInstance(code, serverMessage, buttonText, cancelable);
		messageDialog.show(getSupportFragmentManager(), TAG);
		messageDialog.setActionListener(this);
	}

	@Override
	public void onInputConfirmed(String action, String inputValue)
	{
		// For "verifyOTP" the typed OTP is only stored here; onActionDone compares it when the
		// user confirms.
		if (action.equals("verifyOTP"))
		{
			receivedOtp = Long.parseLong(inputValue);
		}
		else if (action.equals("supplierCode"))
		{
			if (!inputValue.equals(""))
			{
				supplierCode = inputValue;
			}
			else
			{
				supplierCode = "na";
			}
		}
	}
	
	@Override
	public void onActionDone(String action)
	{
		// The prompt is dismissed with state loss allowed, so this still works if the callback
		// arrives after the activity has saved its state.
		if (promptDialog != null)
		{
			promptDialog.dismissAllowingStateLoss();
			promptDialog = null;
		}
		
		if (action.equals("verifyOTP"))
		{
			if (receivedOtp == otpCode)
			{
				Calendar mbCal = Calendar.getInstance(TimeZone.getDefault());
				// Example: sent at 10:05 gives otpSentMinutes 605; confirmed at 10:12 gives 612 -
				// 605 = 7, which passes when otpValidMinutes is 10.
				int timeDiff = mbCal.get(Calendar.HOUR_OF_DAY) * 60 + mbCal.get(Calendar.MINUTE) - otpSentMinutes;
				if (timeDiff < otpValidMinutes)
				{
					if (progressDialog != null)
					{
						progressDialog.dismiss();
						progressDialog = null;
					}
					progressDialog = ProgressAlertDialog.newInstance("validatingUser", "Please Wait... Validating user", false);
					progressDialog.show(getSupportFragmentManager(), TAG);
					// The validation result comes back through onResult, which closes this
					// progress dialog.
					validateTask = new ValidateOtpTask(this.getApplicationContext());
					validateTask.validateOtp(receivedOtp+"");
					validateTask.setListener(this);
				}
				else
				{
					dismissMessage();
					showMessage("timeLimitError", "Your OTP has expired.", "Generate New OTP", true);
				}
			}
			else
			{
				dismissMessage();
				showMessage("invalidOTPError", "Invalid OTP. Please try again.", "OK", false);
			}
		}
	}
	
	@Override
	public void onSecondaryAction(String action)
	{
		
	}
	
	private void dismissMessage()
	{
		if (messageDialog != null)
		{
			messageDialog.dismiss();
			messageDialog = null;
		}
	}
	
	// A full name needs a first and a last part of at least three characters each
	private boolean isValidFullName(String name)
	{
		// With three or more parts, the first and third parts are checked and any later parts are
		// ignored. Example: "Ann Lee" passes, "Al Smith" fails, and a single word always fails.
		String [] parts = AppConstants.splitString(name, " ");
		if (parts.length == 2)
		{
			if (parts[0].length() < 3 || parts[1].length() < 3)
			{
				return false;
			}
		}
		else if (parts.length > 2)
		{
			if (parts[0].length() < 3 || parts[2].length() < 3)
			{
				return false;
			}
		}
		else
		{
			return false;
		}
		
		return true;
	}
	
	private void showCountryPicker()
	{
		// The null check keeps repeated taps from stacking pickers; countryPicker stays non-null
		// while the picker is on screen.
		if (countryPicker == null)
		{
			countryPicker = new CountryPickerFragment();
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.setCustomAnimations(R.anim.fragment_enter_right, R.anim.fragment_exit_right);
			// The picker is added into the filterBar container rather than replacing it, and it is
			// removed again in hideCountryPicker.
			ft.add(R.id.filterBar, countryPicker);
			ft.commit();
		}
	}
	
	private void hideCountryPicker()
	{
		if (countryPicker != null)
		{
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.remove(countryPicker);
			ft.commit();
			// Clearing the field lets onBackPressed and showCountryPicker see that the picker is
			// gone.
			countryPicker = null;
		}
	}
	
	@Override
	public void onCountrySelected(CountryItem country)
	{
		selectedCountry = country;
		// The country text is set here, and submitRegistration later splits it on spaces to get
		// the dial code.
		countryField.setText(selectedCountry.toString());
		countryField.setTextColor(getResources().getColor(R.color.gc_heading_text_color));
		hideCountryPicker();
	}
	

	@Override
	public void onResult(int status)
	{
		validateTask = null;
		if (progressDialog != null)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
		if (status == 3)
		{
			PreferenceUtils.saveBoolean(this, "isVerified", true);
			// After validation succeeds, login is requested with the profile values that
			// registration stored in preferences.
			requestOtp();
		}
		else
		{
			dismissMessage();
			if (status == 1)
			{
				showMessage("ValidateotpError", "Connection Error", "OK", true);
			}
			else if (status == 2)
			{
				showMessage("ValidateotpError", "Processing Error", "OK", true);
			}
		}
	}
	
	/**
	 * Relies on selectedCountry having been set through onCountrySelected; the mobile field is
	 * cleared once the OTP screen has been started.
	 */
	private void openOtpScreen()
	{
		Intent intent = new Intent(this, OTPActivity.class);
		intent.putExtra("mobileNumber", mobileField.getText().toString().trim());
		intent.putExtra("countryCode", selectedCountry.countryCode);
		startActivity(intent);
		mobileField.setText("");
		otpScreenOpen = false;
	}
	
	private void requestOtp()
	{
		String mobileNid = PreferenceUtils.getString(this, "mobileNo", "0");
		String email = PreferenceUtils.getString(this, "email", "na");
		Boolean verfied = PreferenceUtils.getBoolean(this, "isVerified", false);
		otpRequester = new LoginTask(this);
		otpRequester.setListener(this);
		// The mobile number falls back to "0" and the email and country code to "na" when
		// registration has not saved them. The result arrives in onLoginResult.
		otpRequester.requestLogin(PreferenceUtils.getString(this, "countryCode", "na"), mobileNid + "", email);
	}
	
	@Override
	public void onLoginResult(int status)
	{
		otpRequester = null;
		if (status == 3)
		{
			if (flowStep == 3)//Login
			{
				flowStep = 7;
			}
			else
			{
				// A background sync is requested before leaving this screen for the post-login
				// destination.
				JioSyncScheduler.getInstance(this).syncIfDue();
				navigateAfterLogin();
			}
		}
		else
		{
			if (flowStep == 3)//Login
			{
				if (status == 1)
				{
					flowStep = 9;
				}
				else if (status == 2)
				{
					flowStep = 8;
				}
				else if (status == 4)
				{
					flowStep = 10;
				}
				else if (status == 204)
				{
					flowStep = 8;
				}
			}
			else
			{
				dismissMessage();
				if (status == 1)
				{
					showMessage("loginUserError", "Connection Error", "Try Again!!", true);
				}
				else if (status == 2)
				{
					showMessage("loginUserError", "Processing Error", "Try Again!!", true);
				}
				else if (status == 404)
				{
					showMessage("unauthorized", "Unable to authenticate user!!", "OK", true);
				}
				else if (status == 204)
				{
					showMessage("loginUserError", "User Not Registered with us!", "Try Again!!", true);
				}
				// loginDialog is only shown if it was created elsewhere; this method never creates
				// it.
				if (loginDialog != null)
				{
					loginDialog.setActionListener(this);
					loginDialog.show(getSupportFragmentManager(), TAG);
				}
			}
		}
	}
	
	/**
	 * Receives the RegisterUserTask outcome. 3 leads to the OTP screen unless flowStep is 3, and
	 * each other known code shows its own message.
	 */
	@Override
	public void onUserRegisterResult(int status)
	{
		if (progressDialog != null)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
		
		dismissMessage();
		
		if (status == 3)
		{
			if (flowStep == 3)//Login
			{
				flowStep = 4;
			}
			else
			{
				openOtpScreen();
			}
		}
		else if (status == 1)
		{
			showMessage("addingUserError", "Connection Error", "OK", true);
		}
		else if (status == 2)
		{
			showMessage("addingUserError", "Processing Error", "OK", true);
		}
		else if (status == 5)
		{
			showMessage("addingUserError1", "Mobile number invalid", "OK", true);
		}
		else if (status == 4)
		{
			showMessage("addingUserError1", "Invalid email id", "OK", true);
		}
		else if (status == 701)
		{
			showMessage("addingUserError1", "You don't have an invite to join! Please contact the Owner or Admin of the App.","OK", true);
		}
	}
	
	@Override
	public void onBackPressed()
	{
		// Back first closes an open country picker, and only leaves the screen when no picker is
		// showing.
		if (countryPicker != null)
		{
			hideCountryPicker();
		}
		else
		{
			super.onBackPressed();
		}
	}
	
	void enableKeyboardAdjust()
	{
		// Sets the soft input mode so the keyboard stays hidden while the registration request
		// runs.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); 
	}

	/**
	 * Checks run in order and the first failure wins, so only one problem is shown at a time in a
	 * snackbar.
	 */
	void submitRegistration()
	{
		enableKeyboardAdjust();
		String toastMessage = "";
		Boolean error = false;
		if (firstNameField.getText().toString().trim().equals(""))//First-Name is empty.
		{
			toastMessage = "First name cannot be blank!";
			error = true;
		}		
		else if(!isValidFullName(firstNameField.getText().toString().trim()))
		{
			toastMessage = "Please enter your proper first name and last name!";
			error = true;
		}
		
		else if (emailField.getText().toString().trim().equals(""))//Email-id is empty.
		{
			toastMessage = "Email id cannot be blank!";
			error = true;
		}
		else if (!Patterns.EMAIL_ADDRESS.matcher(emailField.getText().toString().trim()).matches())
		{
			toastMessage = "Invalid email id";
			error = true;
		}
		else if (countryField.getText().toString().trim().equals(""))//Country-field is empty.
		{
			toastMessage = "Country cannot be blank!";
			error = true;
		}
		else if (mobileField.getText().toString().trim().equals(""))//Mobile-Number is empty.
		{
			toastMessage = "Mobile Number cannot be blank!!";
			error = true;
		}
		else if(countryField.getText().toString().equals("+91 India") && mobileField.getText().toString().length() != 10)
		{
			toastMessage = "Mobile Number invalid.";
			error = true;
		}
		else if(countryField.getText().toString().equals("+91 India") && 
				(mobileField.getText().toString().length() != 10 || (mobileField.getText().toString().charAt(0)!='9' && mobileField.getText().toString().charAt(0)!='8' && mobileField.getText().toString().charAt(0)!='7')))
		{
			toastMessage = "Mobile Number invalid.";
			error = true;
		}
		
		if (error)//TO See the erroes on the screen.
		{
			AppConstants.showSnackbar(this, rootLayout, toastMessage).show();
		}
		else
		{
			if (progressDialog != null)
			{
				progressDialog.dismiss();
				progressDialog = null;
			}
			progressDialog = ProgressAlertDialog.newInstance("registeringUser", "Please Wait... User Registering", false);
			progressDialog.show(getSupportFragmentManager(), TAG);
			
			// Any earlier registration task is cancelled and dropped, so only the newest request
			// owns the listener.
			if (registerTask != null)
			{
				registerTask.cancel(true);
				registerTask = null;
			}
			// The first space-separated token of the country text is the dial code; for example
			// "+91 India" gives "+91".
			String []countryCodepreAppend= AppConstants.splitString(countryField.getText().toString().trim()," ");
			registerTask = new RegisterUserTask(this.getApplicationContext());
			registerTask.registerUser(firstNameField.getText().toString().trim(), mobileField.getText().toString().trim(), emailField.getText().toString().trim(), countryCodepreAppend[0]);
			registerTask.setListener(this);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registration);
		rootLayout = findViewById(R.id.baseLayout);	
		this.currentDate = AppConstants.formatDate(new Date(), "dd/MM/yyyy");
		firstNameField = (EditText)findViewById(R.id.firstNameEditText);
		countryField = (TextView)findViewById(R.id.countryCodeEditText);
		mobileField = (EditText)findViewById(R.id.mobileNumberEditText);
		emailField = (EditText)findViewById(R.id.emailEditText);
		termsLink = (TextView) findViewById(R.id.textViewTermAndCondition);
		titleView = (TextView)findViewById(R.id.titleTextView);
		firstNameField.setTypeface(Application.robotoRegular);
		countryField.setTypeface(Application.robotoRegular);
		mobileField.setTypeface(Application.robotoRegular);
		emailField.setTypeface(Application.robotoRegular);
		termsLink.setTypeface(Application.robotoRegular);
		titleView.setTypeface(Application.robotoRegular);
		termsLink.setText(Html.fromHtml("By registering you confirm all <u>Terms and Conditions</u>"));
		//Send Push notification:By default its on
		PreferenceUtils.saveBoolean(this, "isNotificationOn", true);
		
		registerButton = (Button) findViewById(R.id.registrationButton);
		// Assumes the button's background in the layout is a shape drawable; any other drawable
		// type makes this cast throw.
		GradientDrawable drawable = (GradientDrawable) registerButton.getBackground();
		drawable.setColor(getResources().getColor(R.color.buttonColor));// Set Background Color
		registerButton.setBackgroundDrawable(drawable);
		registerButton.setTypeface(Application.robotoRegular);
		registerButton.setOnClickListener(this);
		
		termsLink.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), TermsAndConditionsActivity.class);
				intent.putExtra("isFrom", "RegistrationActivity");
	     		startActivity(intent);
			}
		});
		
		countryField.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// The select listener is set on every tap, including when the picker already
				// exists.
				showCountryPicker();
				countryPicker.setCountrySelectListener(RegistrationActivity.this);
			}
		});
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.registrationButton:
			submitRegistration();
			break;
			
		default:
			break;
		}
	}

	void navigateAfterLogin()
	{
		Intent intent;
		// Until the IsStarted preference is true, the get-started screen comes first. After that,
		// the build's application id picks the home screen.
		if (!PreferenceUtils.getBoolean(this, "IsStarted", false))
		{
			intent = new Intent(this, GetStartedActivity.class);
		}
		else if (BuildConfig.APPLICATION_ID.equals("com.pritarex.vendorapp.fieldforceconnect") || BuildConfig.APPLICATION_ID.equals("com.pritarex.vendorapp.fieldforceconnecttest"))
		{
			intent = new Intent(this, CRMLeadListActivity.class);
		}
		else if (BuildConfig.APPLICATION_ID.equals("com.pritarex.vendorapp.eCommerceTest"))
		{
			intent = new Intent(this, ECCMainActivity.class);
		}
		else
		{
			intent = new Intent(this, HomeActivity.class);
		}
		// The new activity starts a fresh task and this one finishes, so back cannot return to
		// registration.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();			
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// isFirstRun is true only while this screen is in the foreground; onPause resets it.
		Application.isFirstRun = true;
		
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		Application.isFirstRun = false;
	}

}
