/*
 * Shows a modal, untitled dialog with a message and two buttons, and reports which button was
 * pressed, with the caller's tag, to a DualButtonListener. newInstance puts the tag, the message
 * and both button titles into the arguments. onCreateView reads them back into the layout, and
 * onCreateDialog styles the window. Neither button closes the dialog, so the listener or the
 * caller has to call dismissDialog.
 */
package com.pritarex.vendorapp.global.controller;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.util.AppConstants;

public class DualButtonDialogFragment extends DialogFragment {

    /**
     * While this is null, button taps are ignored. It is not kept in the arguments, so a recreated
     * fragment needs it set again.
     */
    private DualButtonListener listener;

    /**
     * Refers to the fragment from the latest newInstance call; each call replaces it.
     */
    public static DualButtonDialogFragment instance;

    String tag; TextView messageView;

    /**
     * tag must not be null, because onCreateView calls equals on it.
     */
    public static DualButtonDialogFragment newInstance(String tag, String message, String actionTitle, String secondActionTitle) {
        instance = new DualButtonDialogFragment();
        Bundle args = new Bundle();
        args.putString("tag", tag);
        args.putString("message", message);
        args.putString("actionTitle", actionTitle);
        args.putString("secondActionTitle", secondActionTitle);
        instance.setArguments(args);
        return instance;
    }

    public interface DualButtonListener {
        void onPrimaryActionClicked(String tag);
        void onSecondaryActionClicked(String tag);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nimap_jio_jac_dialog_dual_button, container, false);
        tag = getArguments().getString("tag");
        // onCreateDialog runs before onCreateView and makes the dialog non-cancelable; only the
        // tag chooseOption turns cancel back on.
        if(tag.equals("chooseOption")) {
            setCancelable(true);
        }
        messageView = (TextView) view.findViewById(R.id.titleTextView);
        messageView.setTypeface(Application.signikaRegular);
        messageView.setText(getArguments().getString("message"));

        Button actionButton = (Button) view.findViewById(R.id.alert_action_button);
        actionButton.setText(getArguments().getString("actionTitle"));
        actionButton.setTypeface(Application.signikaRegular);
        actionButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (DualButtonDialogFragment.this.listener != null) {
                    // The tag lets one listener tell several dialogs apart.
                    DualButtonDialogFragment.this.listener.onPrimaryActionClicked(tag);
                }
            }
        });
        Button secondActionButton = (Button) view.findViewById(R.id.alert_secodary_action_button);
        secondActionButton.setText(getArguments().getString("secondActionTitle"));
        secondActionButton.setTypeface(Application.signikaRegular);
        secondActionButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (DualButtonDialogFragment.this.listener != null) {
                    DualButtonDialogFragment.this.listener.onSecondaryActionClicked(tag);
                }
            }
        });

        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // No title bar and no cancel by outside touch; the transparent window background leaves
        // only the layout's own background visible.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().getAttributes().windowAnimations = R.style.AlertAnimation;
        return dialog;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Adds the fragment with commitAllowingStateLoss, so showing it after the host has saved
        // its state does not throw; any IllegalStateException raised anyway is logged and the
        // dialog is not shown.
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            AppConstants.logError("PROGRESS ALERT", "Exception", e);
        }
    }

    public void setDualButtonListener(DualButtonListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void dismissDialog() { dismiss(); }
}
