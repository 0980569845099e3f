/*
 * Shows a message with two labelled buttons and reports each press to a ButtonClickListener,
 * passing back the tag given to newInstance(...). Each factory packs its values into the fragment
 * arguments and also overwrites the static instance field. onCreateView(...) later reads those
 * arguments, fills the views and wires both buttons. show(...) must run for fragmentTag to be set,
 * because onCreateDialog(...) reads fragmentTag to choose whether the dialog can be cancelled.
 * onCancel(...) and onDismiss(...) notify the DismissListener only when the "isFrom" argument was
 * "TermsAndConditionsActivity". A button press does not close the dialog, so the listener or
 * caller has to dismiss it.
 */
package com.pritarex.vendorapp.global.controller;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.util.Logger;

public class DualButtonAlertDialog extends android.support.v4.app.DialogFragment {

    /**
     * Each newInstance(...) call replaces this static reference, so it always points at the most
     * recently created dialog, not necessarily the one on screen.
     */
    public static DualButtonAlertDialog instance;
    /**
     * Stays "NA" unless the five-argument factory supplied "isFrom", so the source checks in
     * onCancel(...) and onDismiss(...) fail by default.
     */
    String source = "NA";
    /**
     * Only fragmentTag gets the empty string here; tag stays null until onCreateView(...) reads it
     * from the arguments.
     */
    String tag,fragmentTag = "";
    TextView titleView;

    public static DualButtonAlertDialog newInstance(String tag, String message, String actionTitle,String secondActionTitle) {
        instance = new DualButtonAlertDialog();
        Bundle arguments = new Bundle();
        arguments.putString("tag", tag);
        arguments.putString("message", message);
        arguments.putString("actionTitle", actionTitle);
        arguments.putString("secondActionTitle", secondActionTitle);
        instance.setArguments(arguments);
        return instance;
    }

    public static DualButtonAlertDialog newInstance(String tag, String message, String actionTitle, String secondActionTitle, String isFrom) {
        instance = new DualButtonAlertDialog();
        Bundle arguments = new Bundle();
        arguments.putString("tag", tag);
        arguments.putString("message", message);
        arguments.putString("actionTitle", actionTitle);
        arguments.putString("secondActionTitle", secondActionTitle);
        arguments.putString("isFrom", isFrom);
        instance.setArguments(arguments);
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragView = inflater.inflate(R.layout.fragment_nimap_alert_dialog_dual_button, container, false);
        // The tag is kept so that both button callbacks can hand it back and one listener can tell
        // several dialogs apart.
        tag = getArguments().getString("tag");
        // Only the "chooseOption" and "spotLocationManager" tags pass true to setCancelable here.
        // onCreateDialog(...) also calls setCancelable, based on fragmentTag.
        if (tag.equals("chooseOption") || tag.equals("spotLocationManager"))
            setCancelable(true);

        if (getArguments() != null && getArguments().containsKey("isFrom")){
            source = getArguments().getString("isFrom");//set from where call of this alert
        }
        titleView = (TextView) fragView.findViewById(R.id.titleTextView);
        titleView.setTypeface(Application.signikaRegular);
        titleView.setText(getArguments().getString("message"));
        LinearLayout layout = (LinearLayout) fragView.findViewById(R.id.actionButtons);
        // The cast assumes the layout's background is a GradientDrawable shape. Only its fill
        // colour is replaced with buttonColor, so its corners and stroke stay as defined.
        GradientDrawable drawable = (GradientDrawable) layout.getBackground();
        drawable.setColor(getResources().getColor(R.color.buttonColor));
        layout.setBackgroundDrawable(drawable);
        Button actionButton = (Button) fragView.findViewById(R.id.alert_action_button);
        actionButton.setText(getArguments().getString("actionTitle"));
        actionButton.setTypeface(Application.signikaRegular);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks made before setActionListener(...) are silently ignored, and the dialog
                // stays open after a click either way.
                if (actionListener != null)
                    actionListener.onFirstActionClicked(tag);
            }
        });

        Button secondaryActionButton = (Button) fragView.findViewById(R.id.alert_secodary_action_button);
        secondaryActionButton.setText(getArguments().getString("secondActionTitle"));
        secondaryActionButton.setTypeface(Application.signikaRegular);
        secondaryActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (actionListener != null)
                    actionListener.onSecondActionClicked(tag);
            }
        });
        return fragView;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // fragmentTag is the only value onCreateDialog(...) checks to choose between its two branches. It stays
        // empty when the dialog is shown some other way.
        this.fragmentTag = tag;
        try {
            // commitAllowingStateLoss lets the dialog be added even after the host saved its
            // state. An IllegalStateException that is still raised is logged under the shared
            // "PROGRESS ALERT" label and not rethrown.
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException ex) {
            Logger.logError("PROGRESS ALERT", "Exception", ex);
        }
    }

    /**
     * Both callbacks receive the "tag" argument, not the fragment tag passed to show(...).
     */
    public interface ButtonClickListener {
        abstract void onFirstActionClicked(String tag);
        abstract void onSecondActionClicked(String tag);
    }

    private ButtonClickListener actionListener;
    private DismissListener dismissListener;
    public interface DismissListener {
        abstract void onDismissed();
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }
    public void setActionListener(ButtonClickListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The match ignores case. For example, show(fm, "crmformfieldactivity") makes the dialog
        // closable by back press and outside touch, while any other tag, or an empty fragmentTag,
        // blocks both.
        if (fragmentTag.equalsIgnoreCase("CRMFormFieldActivity")){
            dialog.setCanceledOnTouchOutside(true);
            setCancelable(true);
        }else {
            dialog.setCanceledOnTouchOutside(false);
            setCancelable(false);
        }
        // A transparent window lets the layout's own rounded background show without the default
        // dialog frame around it.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().getAttributes().windowAnimations = R.style.AlertAnimation;
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // A cancel is normally followed by a dismiss, so for this source the DismissListener can
        // be notified from both methods for one close.
        if(source.equals("TermsAndConditionsActivity")){
            if(dismissListener!=null){
                dismissListener.onDismissed();
            }
        }
        super.onCancel(dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if(source.equals("TermsAndConditionsActivity")){
            if(dismissListener!=null){
                dismissListener.onDismissed();
            }
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * These wrappers only delegate. setListener and setButtonClickListener both replace the same
     * actionListener, so the last call wins.
     */
    public void dismissDialog() { dismiss(); }
    public void showDialog(FragmentManager manager, String tag) { show(manager, tag); }
    public void setListener(ButtonClickListener listener) { setActionListener(listener); }
    public void setButtonClickListener(ButtonClickListener listener) { setActionListener(listener); }
}
