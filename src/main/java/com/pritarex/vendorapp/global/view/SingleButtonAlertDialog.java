/*
 * Shows a dialog without a title that holds a message and one button, built from a layout resource
 * when the dialog is created. setMessageAndButtonText only stores the strings, which onCreate
 * copies into the views. It therefore has to be called before the dialog is first shown, and later
 * calls do not change views that are already built. A click on the button goes to the
 * OnAlertButtonClickListener if one is set; the dialog itself does not dismiss.
 */
package com.pritarex.vendorapp.global.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;

/**
 * A custom dialog that shows a message with a single button.
 * 
 */
public class SingleButtonAlertDialog extends Dialog implements
		android.view.View.OnClickListener {

	public interface OnAlertButtonClickListener {

		public void onAlertButtonClicked();

	}

	private Button alertButton;
	private TextView messageView;
	private OnAlertButtonClickListener listener;
	private String message;
	private String buttonText;

	public SingleButtonAlertDialog(Context context) {

		super(context);
	}

	/**
	 * Sets the alert button listener to get notification on button click.
	 * 
	 * @param listener
	 */
	public void setOnButtonClickListener(OnAlertButtonClickListener listener) {

		this.listener = listener;
	}

	/**
	 * Sets the message and button text shown when the dialog is created.
	 * 
	 * @param message
	 * @param buttonText
	 */
	public void setMessageAndButtonText(String message, String buttonText) {

		this.buttonText = buttonText;
		this.message = message;

	}

	@Override
	public void onClick(View v) {

		// Acts only on the view with id alertButton; other ids fall through to default.
		switch (v.getId()) {
		case R.id.alertButton:

			if (listener != null) {

				listener.onAlertButtonClicked();

			}

			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Must run before setContentView, or the platform throws when the feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background means only the layout's views are drawn, not the default
		// dialog frame.
		getWindow()
				.setBackgroundDrawableResource(android.R.color.transparent);
		setContentView(R.layout.nimap_mmb_alert_dialog_single);
		alertButton = (Button) findViewById(R.id.alertButton);
		messageView = (TextView) findViewById(R.id.textViewMessage);
		messageView.setTypeface(Application.varelaRoundFont);
		alertButton.setText(buttonText);
		alertButton.setTypeface(Application.varelaRoundFont);
		messageView.setText(message);
		alertButton.setOnClickListener(this);
		alertButton.setTypeface(Application.varelaRoundFont);
		// The cast assumes the rounded-corner resource is a shape drawable; it is tinted with the
		// primary color before it becomes the button background.
		GradientDrawable drawable = (GradientDrawable) getContext().getResources().getDrawable(R.drawable.layout_rounded_corner);
		drawable.setColor(getContext().getResources().getColor(R.color.colorPrimary));
		alertButton.setBackground(drawable);

	}
}
