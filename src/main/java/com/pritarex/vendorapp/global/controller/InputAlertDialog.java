/*
 * Asks the user for one line of text and hands the trimmed value to an InputListener, keyed by the
 * tag given to newInstance(...). onCreateView(...) reads the arguments: the hint comes from
 * "placeHolder", and the field is prefilled from "inputString" unless that is "na". The tag then
 * picks the keyboard type, the help text, whether the dialog can be cancelled, and what a blank
 * entry becomes. The confirm button calls onInputConfirmed(...) and then onActionDone(...). The
 * second button calls onSecondaryAction(...). Neither button closes the dialog.
 */
package com.pritarex.vendorapp.global.controller;

import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.util.Logger;

public class InputAlertDialog extends android.support.v4.app.DialogFragment {

    String tag;
    EditText inputView;
    /**
     * A "task" tag gets an empty field and switches to a numeric keyboard once the field is
     * tapped.
     */
    String defaultTag = "task";

    public static InputAlertDialog newInstance(String tag, String message, String placeHolder, String actionTitle,String secondActionTitle,String inputString) {
        InputAlertDialog fragment = new InputAlertDialog();
        Bundle args = new Bundle();
        args.putString("tag", tag);
        args.putString("message", message);
        args.putString("placeHolder", placeHolder);
        args.putString("actionTitle", actionTitle);
        args.putString("secondActionTitle", secondActionTitle);
        args.putString("inputString", inputString);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragView = inflater.inflate(R.layout.dialog_nimap_alert_input, container, false);
        tag = getArguments().getString("tag");
        inputView = (EditText) fragView.findViewById(R.id.inputEditText);
        inputView.setTypeface(Application.signikaRegular);
        inputView.setHint(getArguments().getString("placeHolder"));
        inputView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(defaultTag.equals(tag))
                    inputView.setInputType(InputType.TYPE_CLASS_NUMBER);
            }
        });
        TextView helpView = (TextView) fragView.findViewById(R.id.helpTextView);
        helpView.setTypeface(Application.signikaRegular);
        // "inputString" must be non-null, since equals is called on it. "na" means no prefill, and
        // a "task" tag clears the field even when a value was given.
        if (!getArguments().getString("inputString").equals("na")){
            if(defaultTag.equals(tag)){
                inputView.setText("");
            }else {
                inputView.setText(getArguments().getString("inputString"));
            }
        }
        // For "verifyOTP", "quantity" and "verifyEmailOTP" the input type from the layout is kept.
        // Every other tag gets a person-name text keyboard.
        if (!tag.equals("verifyOTP") && !tag.equals("quantity") && !tag.equals("verifyEmailOTP"))
            inputView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);

        LinearLayout layout = (LinearLayout) fragView.findViewById(R.id.actionButtons);
        // The cast assumes a GradientDrawable background, and only its fill colour is changed.
        GradientDrawable drawable = (GradientDrawable) layout.getBackground();
        drawable.setColor(getResources().getColor(R.color.buttonColor));
        layout.setBackgroundDrawable(drawable);
        Button actionButton = (Button) fragView.findViewById(R.id.alert_action_button);
        actionButton.setText(getArguments().getString("actionTitle"));
        actionButton.setTypeface(Application.signikaRegular);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Whitespace-only input becomes "" for "SendMail", "placeName", "AddLocality"
                    // and "Verify Promo code", and "00" for any other tag. For example, "  " with
                    // tag "quantity" is delivered as "00", while the same input with tag
                    // "SendMail" is delivered as "".
                    if(tag.equals("SendMail")){
                        if(inputView.getText().toString().trim().equals(""))
                            inputView.setText("");
                    }
                    else if(tag.equals("placeName") || tag.equals("AddLocality")){
                        if(inputView.getText().toString().trim().equals(""))
                            inputView.setText("");
                    }
                    else if(tag.equals("Verify Promo code")){
                        if(inputView.getText().toString().trim().equals(""))
                            inputView.setText("");
                    }
                    else{
                        if(inputView.getText().toString().trim().equals(""))
                            inputView.setText("00");
                    }
                    // The listener always gets the trimmed text, then the completion callback.
                    // Without a listener, the click does nothing at all.
                    listener.onInputConfirmed(tag, inputView.getText().toString().trim());
                    listener.onActionDone(tag);
                }
            }
        });

        Button secondaryActionButton = (Button) fragView.findViewById(R.id.alert_secodary_action_button);
        secondaryActionButton.setText(getArguments().getString("secondActionTitle"));
        secondaryActionButton.setTypeface(Application.signikaRegular);
        secondaryActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onSecondaryAction(tag);
                }
            }
        });

        // Only the two OTP tags show the help line. The setCancelable calls made here take effect
        // on top of the false set in onCreateDialog(...).
        if (tag.equals("verifyEmailOTP")) {
            helpView.setText("OTP has been emailed!!");
            setCancelable(true);
        } else if (tag.equals("verifyOTP")) {
            helpView.setText("OTP has been sent!!");
            setCancelable(false);
        } else {
            helpView.setVisibility(View.GONE);
        }
        return fragView;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Adding with commitAllowingStateLoss tolerates a saved host state. Any
        // IllegalStateException is only logged.
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException ex) {
            Logger.logError("PROGRESS ALERT", "Exception", ex);
        }
    }

    public interface InputListener {
        abstract void onInputConfirmed(String tag, String input);

        abstract void onActionDone(String tag);
        abstract void onSecondaryAction(String tag);
    }

    private InputListener listener;
    public void setListener(InputListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touches outside the dialog never close it.
        dialog.setCanceledOnTouchOutside(false);
        setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().getAttributes().windowAnimations = R.style.AlertAnimation;
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
