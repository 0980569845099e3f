/*
 * A no-title dialog whose layout is built in code: a centered message above two buttons of equal
 * width. The caller first sets the texts and a listener. onCreate then creates the views from
 * those stored texts and makes this dialog the click handler of both buttons. A click is forwarded
 * to the listener by button position, whatever the labels say. Nothing here dismisses the dialog.
 */
package com.pritarex.vendorapp.global.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritarex.vendorapp.global.controller.Application;

/**
 * A dialog with a message and two buttons. The first button reports onDebitSelected and the second
 * onCreditSelected; the screen closes the dialog itself.
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

	/**
	 * The callbacks are tied to button position: the first button always calls onDebitSelected and
	 * the second always calls onCreditSelected, even when the labels show other words.
	 */
	public interface ActionChoiceListener {

		void onDebitSelected();

		void onCreditSelected();
	}

	/**
	 * While this is null, clicks on either button do nothing.
	 */
	private ActionChoiceListener listener;
	private String message;
	private String firstText;
	private String secondText;
	private Button firstButton;
	private Button secondButton;

	public ConfirmDialog(Context context) {
		super(context);
	}

	public void setActionChoiceListener(ActionChoiceListener listener) {
		this.listener = listener;
	}

	public void setActionListener(ActionChoiceListener listener) {
		setActionChoiceListener(listener);
	}

	/** Read in onCreate, so call before the dialog is first shown. */
	public void setMessageAndButtonText(String message, String firstText, String secondText) {
		this.message = message;
		this.firstText = firstText;
		this.secondText = secondText;
	}

	/**
	 * setChoices, setLabels, setMessageAndActions and setMessageAndButtons all only forward to
	 * setMessageAndButtonText, so they behave the same way.
	 */
	public void setChoices(String message, String firstText, String secondText) {
		setMessageAndButtonText(message, firstText, secondText);
	}

	public void setLabels(String message, String firstText, String secondText) {
		setMessageAndButtonText(message, firstText, secondText);
	}

	public void setMessageAndActions(String message, String firstText, String secondText) {
		setMessageAndButtonText(message, firstText, secondText);
	}

	public void setMessageAndButtons(String message, String firstText, String secondText) {
		setMessageAndButtonText(message, firstText, secondText);
	}

	@Override
	public void onClick(View v) {
		// Without a listener the click is dropped, and the dialog stays open.
		if (listener == null) {
			return;
		}
		// The button is matched by identity against the two buttons made in onCreate, so only
		// those two views trigger a callback.
		if (v == firstButton) {
			listener.onDebitSelected();
		} else if (v == secondButton) {
			listener.onCreditSelected();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before setContentView, because a window feature cannot be requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Context context = getContext();
		// Converts 16dp to pixels. For example, a density of 2.0 gives 32 px of padding on every
		// side.
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(padding, padding, padding, padding);

		TextView messageView = new TextView(context);
		messageView.setText(message);
		messageView.setGravity(Gravity.CENTER);
		messageView.setTypeface(Application.varelaRoundFont);
		root.addView(messageView);

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		firstButton = new Button(context);
		firstButton.setText(firstText);
		firstButton.setTypeface(Application.varelaRoundFont);
		firstButton.setOnClickListener(this);
		secondButton = new Button(context);
		secondButton.setText(secondText);
		secondButton.setTypeface(Application.varelaRoundFont);
		secondButton.setOnClickListener(this);
		// Zero width with a weight of 1 for each button splits the row evenly, whatever the label
		// lengths.
		buttons.addView(firstButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		buttons.addView(secondButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		root.addView(buttons);

		setContentView(root);
	}
}
