/*
 * Lets the user edit their stored name, gender and date of birth and submit them through
 * UpdateUserTask. onCreate fills the form from PreferenceUtils values, with the date stored as
 * month/day/year. The date picker and the gender taps change only what is on screen and the isMale
 * and dobUnknown flags. submitDetails validates the name, shows a progress dialog and starts the
 * task, whose onResult callback turns its code into a message dialog. pendingResult follows the
 * lifecycle, so a result that arrives while paused is held and shown from onResume, and each
 * message dialog's tag decides in onSingleActionClicked whether to go back or return to
 * HomeActivity.
 */
package com.pritarex.vendorapp.updateprofilescreen.controller;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;
import com.pritarex.vendorapp.updateprofilescreen.network.UpdateUserTask;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Implements its own click, focus, navigation-bar, dialog and task-result listeners, so every
 * callback lands on this activity.
 */
public class UpdatePersonalDetailActivity extends AppCompatActivity implements View.OnClickListener, View.OnFocusChangeListener, NavigationBarFragment.NavigationActionListener, SingleButtonAlertDialog.SingleButtonListener, UpdateUserTask.ResultListener {
	
	public static final String TAG = UpdatePersonalDetailActivity.class.getSimpleName();

	private NavigationBarFragment navigationBarFragment;
	
	SingleButtonAlertDialog messageDialog;
	ProgressAlertDialog progressDialog;
	
	UpdateUserTask updateTask;
	
	Button registrationButton;
	EditText firstNameEditText;
	TextView maleTextView,femaleTextView,genderTextView,dobLabelTextView,dobTextView;
	ImageView maleRadioImageView,femaleRadioImageView;
	
	/**
	 * Selected gender; submitDetails sends it as M or F.
	 */
	Boolean isMale = true;
	/**
	 * True when the form holds no real date of birth; submitDetails then sends 1/1/1900 instead of
	 * dobTextView's text. Every path of onCreate sets it before it can be read.
	 */
	Boolean dobUnknown;
	// 1 created, 2 resumed, 3 paused, 4-7 result received while paused
	int pendingResult;
	
	/**
	 * Seed date for the picker, with a zero-based month as Calendar and DatePickerDialog use; set
	 * only in onCreate, from the stored date or from today.
	 */
	private int dobYear;
	private int dobMonth;
	private int dobDay;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_personal_detail);
		
		pendingResult = 1;
		
		registrationButton = (Button) findViewById(R.id.registrationButton);
		registrationButton.setTypeface(Application.signikaRegular);
		registrationButton.setOnClickListener(this);
		
		firstNameEditText = (EditText) findViewById(R.id.firstNameEditText);
		firstNameEditText.setTypeface(Application.signikaRegular);
		firstNameEditText.setText(PreferenceUtils.getString2(UpdatePersonalDetailActivity.this, "name", ""));

		genderTextView = (TextView) findViewById(R.id.genderTextView);
		genderTextView.setTypeface(Application.signikaRegular);
		
		maleTextView = (TextView) findViewById(R.id.maleTextView);
		maleTextView.setTypeface(Application.signikaRegular);
		
		femaleTextView = (TextView) findViewById(R.id.femaleTextView);
		femaleTextView.setTypeface(Application.signikaRegular);
		
		dobLabelTextView = (TextView) findViewById(R.id.dobLabelTextView);
		dobLabelTextView.setTypeface(Application.signikaRegular);
		
		dobTextView = (TextView) findViewById(R.id.dobTextView);
		dobTextView.setTypeface(Application.signikaRegular);
		dobTextView.setOnClickListener(this);
		dobTextView.setOnFocusChangeListener(this);
		
		femaleRadioImageView = (ImageView) findViewById(R.id.femaleRadioImageView);
		femaleRadioImageView.setOnClickListener(this);
		
		maleRadioImageView = (ImageView) findViewById(R.id.maleRadioImageView);
		maleRadioImageView.setOnClickListener(this);
		
		maleTextView.setOnClickListener(this);
		femaleTextView.setOnClickListener(this);
		
		navigationBarFragment = NavigationBarFragment.newInstance("Personal Detail", true, false, false, false);
		navigationBarFragment.setActionListener(this);
		
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.navigationBar, navigationBarFragment);
        fragmentTransaction.commit();
		
        // A missing value reads as -; only - or M selects male, so any other stored gender, such
        // as F, selects female.
        if(!PreferenceUtils.getString2(UpdatePersonalDetailActivity.this, "gender", "-").equals("-") && !PreferenceUtils.getString2(UpdatePersonalDetailActivity.this, "gender", "-").equals("M")){
        	isMale = false;
        }else{
        	isMale = true;
        }
        
        updateGenderImages();
        
        if(!PreferenceUtils.getString2(UpdatePersonalDetailActivity.this, "dob", "").equals("")){
        	String strings = PreferenceUtils.getString2(UpdatePersonalDetailActivity.this, "dob", "").toString();
        	AppConstants.logDebug("strings", "strings "+strings);
    		String[] parts = strings.split("/");
    		
        	// The stored date is month/day/year with a one-based month, so a stored month 12
        	// becomes dobMonth 11; the value must have at least three numeric parts for the
        	// parsing and indexing here to succeed.
        	this.dobDay = Integer.parseInt(parts[1]);
        	this.dobMonth = Integer.parseInt(parts[0])-1;
        	this.dobYear = Integer.parseInt(parts[2]);
        	
        	// "1/1/1900" marks an unknown date of birth
        	if(this.dobDay == 1 && this.dobMonth == 0 && this.dobYear == 1900){
        		// The sentinel sets no text, so dobTextView keeps its layout text in the secondary
        		// color while the picker starts at today.
        		Calendar today = Calendar.getInstance();
        		this.dobYear = today.get(Calendar.YEAR);
                this.dobMonth = today.get(Calendar.MONTH);
                this.dobDay = today.get(Calendar.DAY_OF_MONTH);
                dobTextView.setTextColor(android.support.v4.content.ContextCompat.getColor(this,R.color.secondary_text));
                dobUnknown = true;
        	}else{
        		dobTextView.setText(strings.trim());
        		dobTextView.setTextColor(android.support.v4.content.ContextCompat.getColor(this,R.color.formTextColor));
        		dobUnknown = false;
        	}
        	
        }else{
        	// With no stored date the picker also starts at today and the date counts as unknown;
        	// the text color stays as laid out.
        	Calendar today = Calendar.getInstance();
    		this.dobYear = today.get(Calendar.YEAR);
            this.dobMonth = today.get(Calendar.MONTH);
            this.dobDay = today.get(Calendar.DAY_OF_MONTH);
            dobUnknown = true;
        }
            
        
}
	
	private void showMessageDialog(String tag, String messageString, String buttonText, boolean cancelable){
    	// The first argument identifies the dialog; onSingleActionClicked branches on the same
    	// strings, such as userUpdateSuccess or unauthorized.
    	messageDialog = SingleButtonAlertDialog.newInstance(tag, messageString, buttonText, cancelable);
    	messageDialog.show(getSupportFragmentManager(), TAG);
    	messageDialog.setActionListener(this);
    }
	
	private void dismissMessageDialog(){
    	// Null-checked and then cleared, so calling it with no dialog showing, or twice in a row,
    	// does nothing.
    	if(messageDialog != null){
    		messageDialog.dismiss();
    	    messageDialog = null;
    	}
    }
	
	private void updateGenderImages(){
		if(isMale){
			maleRadioImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.checked));
			femaleRadioImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.unchecked));
		}else{
			maleRadioImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.unchecked));
			femaleRadioImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.checked));
		}
	}
	
	private void handleUpdateResult(){
		// The progress dialog and any message are cleared before the held result is shown.
		if(progressDialog != null){
	        progressDialog.dismiss();
	        progressDialog = null;
	    }
	
		dismissMessageDialog();
		updateTask = null;
		
		// Turns the pending states set in onResult back into the dialogs and tags that onResult
		// shows directly. This way onSingleActionClicked handles both paths alike.
		if(pendingResult == 4){
        	showMessageDialog("userUpdateSuccess", "Personal Details updated successfully.", "OK", true);  
        }else if(pendingResult == 5){
        	showMessageDialog("addingUserError", "Connection Error", "OK", true);
        }else if(pendingResult == 7){
        	showMessageDialog("addingUserError", "Processing Error", "OK", true);
        }else if(pendingResult == 6){
        	showMessageDialog("unauthorized", "Unable to authenticate user!!", "OK", true);
        }
	}
	
	void hideKeyboard(){
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.UpdatePersonMainLayout);
		// Hides the soft keyboard through the root layout's window token, whichever field has
		// focus.
		InputMethodManager imm = (InputMethodManager)getSystemService(
			      Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(layout.getWindowToken(), 0);
	}
	
	private boolean isValidName(String name){
		
		// With exactly two pieces both need at least three characters; with more, only the first
		// and third are checked and any middle piece is ignored; one piece fails. If the pieces
		// come from single spaces, Ann Lee passes, Al Smith fails and Ann B Lee passes.
		String arrName[] = AppConstants.splitString(name, " ");
		if(arrName.length == 2){
			if(arrName[0].length() < 3 || arrName[1].length() < 3){
				return false;
			}else{
				return true;
			}
		}else if(arrName.length > 2){
			if(arrName[0].length() < 3 || arrName[2].length() < 3){
				return false;
			}else{
				return true;
			}
		}else{
			return false;
		}
		
		
	}
	
	private void submitDetails(){
		hideKeyboard();
		
    	String message = "";
    	Boolean errorFound = false;
    	// Blank is checked first, so its message wins over the name-format one.
    	if(firstNameEditText.getText().toString().trim().equals("")){
    		message="First name cannot be blank!";
    		errorFound=true;
    	}else if(!isValidName(firstNameEditText.getText().toString().trim())){
    		message="Please enter your proper first name and last name!";
    		errorFound = true;
    	}
    	
    	
    	if(errorFound){
    		dismissMessageDialog();
			showMessageDialog("validationError", message, "OK", true);
    	}else{
    		
    		// Any earlier progress dialog is dismissed before the new one is shown, so only one
    		// stays on screen.
    		if(progressDialog != null){
    		    progressDialog.dismiss();
    		    progressDialog = null;
    		}
    		
    		progressDialog = ProgressAlertDialog.newInstance("registeringUser", "Please Wait... Updating user personal data.", false);
        	progressDialog.show(getSupportFragmentManager(), TAG);
    		
    		// A task still running from an earlier submit is cancelled and dropped, so only the
    		// newest task is kept.
    		if(updateTask != null){
    			updateTask.cancel(true);
    			updateTask = null;
    		}
    		String gender;
    		if(isMale){
    			gender = "M";
    		}else{
    			gender = "F";
    		}
    		updateTask = new UpdateUserTask(getApplicationContext());
    		// An unknown date goes out as 1/1/1900, the same value onCreate reads back as unknown;
    		// otherwise the shown text is sent as it is.
    		if(dobUnknown)
    			updateTask.sendNameGenderDob(firstNameEditText.getText().toString().trim(), gender, "1/1/1900");
    		else
    			updateTask.sendNameGenderDob(firstNameEditText.getText().toString().trim(), gender, dobTextView.getText().toString().trim());
    		updateTask.setListener(this);
    	}
    }

	@Override
	protected void onPause(){
		super.onPause();
		// Marks the paused state so onResult holds its outcome instead of showing a dialog, since
		// showing a fragment dialog after the activity has saved its state throws
		// IllegalStateException.
		pendingResult = 3;
		Application.isFirstRun = false;
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		Application.isFirstRun = true;
		
		// Every resume redisplays a known stored dob, replacing whatever text dobTextView holds.
		String storedDob = PreferenceUtils.getString2(UpdatePersonalDetailActivity.this, "dob", "");
		if(!storedDob.equals("") && !storedDob.trim().equals("1/1/1900")){
        	dobTextView.setText(storedDob);
        }
		
		// Only the held outcomes 4 to 7 are replayed; after that pendingResult returns to the
		// resumed value.
		if(pendingResult == 4 || pendingResult == 6 || pendingResult == 5 || pendingResult == 7){
			handleUpdateResult();
		}
		
		pendingResult = 2;
		
	}
	
	@Override
	  protected Dialog onCreateDialog(int id) {
	    // Used through the managed showDialog API, which builds the dialog for an id once and then
	    // reuses it, so the dob fields seed only the first picker shown; any other id yields no
	    // dialog.
	    switch (id) {
	    case 10:
	      return new DatePickerDialog(this,dateSetListener,dobYear,dobMonth,dobDay);
	    }
	    
	    return null;
	  }
	
	
	private DatePickerDialog.OnDateSetListener dateSetListener =
	      new DatePickerDialog.OnDateSetListener() {
	      
	      @Override
	      public void onDateSet(DatePicker view, int year, int monthOfYear,
	    		  int dayOfMonth) {
	    	// set selected date into textview
	    	  Calendar c = new GregorianCalendar();
	    	  c.set(year, monthOfYear, dayOfMonth);
	    	  Calendar today = Calendar.getInstance();
	    	  // Only the years are compared: a pick more than ten years before the current year is
	    	  // accepted, so a year eleven back passes and a year ten back fails, whatever the
	    	  // month and day.
	    	  if(today.get(Calendar.YEAR)-c.get(Calendar.YEAR) > 10){
	    		  // DatePicker months are zero-based, so month index 2 and day 15 show as 3/15/
	    		  // followed by the year, the same month/day/year form that onCreate parses.
	    		  dobTextView.setText(monthOfYear + 1 + "/" + dayOfMonth + "/" + year);
	    	  
	    		  dobTextView.setTextColor(android.support.v4.content.ContextCompat.getColor(UpdatePersonalDetailActivity.this,R.color.formTextColor));
	    		  dobUnknown = false;
	    	  }else{
	    		  // A rejected pick restores the date loaded in onCreate and the unknown flag
	    		  // that matches the stored date. No pick ever changes the dob
	    		  // fields.
	    		  dobTextView.setText(dobMonth + 1 + "/" + dobDay + "/" + dobYear);
	    		  String storedDob = PreferenceUtils.getString2(UpdatePersonalDetailActivity.this, "dob", "").trim();
	    		  dobUnknown = storedDob.equals("") || storedDob.equals("1/1/1900");
	    	  }
	    	  
	      }
	  };


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.registrationButton:
			submitDetails();
			hideKeyboard();
			break;
			
		// Both this tap and onFocusChange can request dialog 10.
		case R.id.dobTextView:
			showDialog(10);
			hideKeyboard();
			break;
			
		// The radio image and its label act alike; a tap only updates isMale and the images, and
		// nothing is saved until submit.
		case R.id.maleRadioImageView:
		case R.id.maleTextView:
			isMale = true;
			updateGenderImages();
			hideKeyboard();
			break;
			
		case R.id.femaleRadioImageView:
		case R.id.femaleTextView:
			isMale = false;
			updateGenderImages();
			hideKeyboard();
			break;
			
			

		default:
			break;
		}
		
	}

	@Override
	public void onMenuClick() {
		
	}

	@Override
	public void onBackClick() {
		onBackPressed();
	}

	@Override
	public void onCartClick() {
		
	}

	@Override
	public void onFilterClick() {
		
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.dobTextView:
			// Opens the picker only when focus is gained.
			if(hasFocus)
				showDialog(10);
			break;

		default:
			break;
		}
	}

	@Override
	public void onSingleActionClicked(String arg) {
		// Any dialog is dismissed first; validation and error tags need nothing more.
		dismissMessageDialog();
		if(arg.equals("userUpdateSuccess")){
			onBackPressed();
		}else if(arg.equals("unauthorized")){
			// An authentication failure clears isVerified and starts HomeActivity with CLEAR_TOP,
			// which removes the activities above it, plus an EXIT extra for it to read.
			PreferenceUtils.saveBoolean(UpdatePersonalDetailActivity.this, "isVerified", false);
			PreferenceUtils.saveBoolean(UpdatePersonalDetailActivity.this, "isVerified", false);
			Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
    		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		intent.putExtra("EXIT", true);
    		startActivity(intent);
		}
		
	}

	@Override
	public void onResult(int result) {
		// The task reports 3 for success, 1 for a connection error, 2 for a processing error and
		// 404 for an authentication failure.
		updateTask = null;
		
		// While paused, the code is only stored as pendingResult 4 to 7 for onResume to show; any
		// other code leaves it at 3.
		if(pendingResult == 3){
			if(result == 3){
				pendingResult = 4;
			}else if(result == 1){
				pendingResult = 5;
	        }else if(result == 2){
	        	pendingResult = 7;
	        }else if(result == 404){
	        	pendingResult = 6;
	        }
		}else{
			// Otherwise the progress dialog closes and the message is shown at once, with the same
			// tags that handleUpdateResult uses; an unlisted code only closes the dialogs.
			if(progressDialog != null){
		        progressDialog.dismiss();
		        progressDialog = null;
		    }
			dismissMessageDialog();
			if(result == 3){
				showMessageDialog("userUpdateSuccess", "Personal Details updated successfully.", "OK", true);  
	        }else if(result == 1){
	        	showMessageDialog("addingUserError", "Connection Error", "OK", true);
	        }else if(result == 2){
	        	showMessageDialog("addingUserError", "Processing Error", "OK", true);
	        }else if(result == 404){
	        	showMessageDialog("unauthorized", "Unable to authenticate user!!", "OK", true);
	        }
		}
	}
	
}
