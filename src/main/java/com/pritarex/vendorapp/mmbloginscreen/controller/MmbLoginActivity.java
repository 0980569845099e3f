/*
 * Gates the dashboard behind one password stored on the device. On creation it keeps the encoded
 * path of any URI the activity was launched with, styles the field and button, and listens for
 * taps on the button. The first non-empty entry is saved as the password; later entries are
 * compared with the saved one. A first entry or a match opens the dashboard through openDashboard,
 * which forwards the kept path and finishes this activity.
 */
package com.pritarex.vendorapp.mmbloginscreen.controller;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.mmbdashboardscreen.controller.MmbDashboardActivity;

public class MmbLoginActivity extends AppCompatActivity implements View.OnClickListener {

	private EditText passwordField;
	private Button loginButton;
	/**
	 * Stays empty unless the launching intent carried a URI; openDashboard forwards it only when
	 * it is non-empty.
	 */
	private String filePath = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mmb_login);

		// A launch with a data URI, such as opening a file with the app, sets the path; the
		// encoded form keeps percent-escapes as they are.
		if (getIntent().getData() != null) {
			filePath = getIntent().getData().getEncodedPath();
			AppConstants.logDebug("File Path", filePath);
		}

		passwordField = (EditText) findViewById(R.id.editTextPassword);
		loginButton = (Button) findViewById(R.id.buttonLogin);

		loginButton.setTypeface(Application.varelaRoundFont);
		passwordField.setTypeface(Application.varelaRoundFont);

		loginButton.setOnClickListener(this);

		// mutate() gives this drawable its own state, so recoloring it does not change other views
		// that use the same resource; the button below loads its own copy for the same reason.
		GradientDrawable passwordBackground = (GradientDrawable) getResources().getDrawable(
				R.drawable.layout_rounded_corner).mutate();
		passwordBackground.setColor(getResources().getColor(R.color.colorPrimaryMicroLight));
		passwordField.setBackgroundDrawable(passwordBackground);
		passwordField.setPadding(20, 20, 20, 20);

		// The window shrinks to fit above the keyboard instead of the keyboard covering the
		// layout.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		GradientDrawable drawable = (GradientDrawable) getResources().getDrawable(
				R.drawable.layout_rounded_corner).mutate();
		drawable.setColor(getResources().getColor(R.color.colorPrimary));
		loginButton.setBackgroundDrawable(drawable);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.buttonLogin:
			
			// Empty input is rejected before any preference is read or written, so an empty entry
			// is never saved as the password.
			if (passwordField.getText().toString().length() != 0)
			{
			// The flag reads as true until it is first saved, so this branch runs once on a fresh
			// install and then clears the flag.
			if (PreferenceUtils.getBoolean2(getApplicationContext(),
					"is_first_time",
					true)) {
				// First login: the entered password becomes the stored one
				PreferenceUtils.saveString(getApplicationContext(), "mymoneybookpassword", passwordField.getText()
						.toString());
				PreferenceUtils.saveBoolean(getApplicationContext(),
						"is_first_time",
						false);
				openDashboard();
			
			}
			else
			{
				// Exact, case-sensitive comparison with the saved value; on a mismatch the user
				// stays here and sees a toast.
				if ((PreferenceUtils.getString2(getApplicationContext(), "mymoneybookpassword", "")).contentEquals(passwordField.getText().toString())) {
					
					openDashboard();
				} else {
					
					Toast.makeText(
							getApplicationContext(),
							getResources().getString(
									R.string.wrong_password_message),
							Toast.LENGTH_SHORT).show();
				}
			}
			
			}
			else
			{
				Toast.makeText(getApplicationContext(), "Password can not be empty", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	/** Opens the dashboard, handing on a file that the app was opened with, and closes the login. */
	private void openDashboard() {
		Intent intent = new Intent(MmbLoginActivity.this,
				MmbDashboardActivity.class);
		if (!filePath.equals(""))
			intent.putExtra("filePath", filePath);
		startActivity(intent);
		// Finishing removes the login from the back stack, so pressing Back on the dashboard does
		// not return here.
		finish();
	}
	
	

}
