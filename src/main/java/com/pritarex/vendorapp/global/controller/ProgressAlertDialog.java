/*
 * Shows a blocking message that the user cannot close by touching outside or pressing back, until
 * code calls one of the dismiss methods. The message and an animate flag travel in the fragment
 * arguments from newInstance(...) to onCreateView(...) and onCreateDialog(...). Both show(...) and
 * dismiss() tolerate a host that has already saved its state. dismissDialog() and close() are
 * aliases that go through the same dismiss() and so get the same tolerance.
 */
package com.pritarex.vendorapp.global.controller;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.util.Logger;

public class ProgressAlertDialog extends android.support.v4.app.DialogFragment {

    /**
     * Filled from the arguments in onCreateView(...). They are empty before the view exists.
     */
    String message,tag;
    boolean animate;

    /**
     * animate only controls whether onCreateDialog(...) applies the AlertAnimation window style. The tag is
     * stored but never used in the view.
     */
    public static ProgressAlertDialog newInstance(String tag, String message, boolean animate) {
        ProgressAlertDialog fragment = new ProgressAlertDialog();
        Bundle args = new Bundle();
        args.putString("tag", tag);
        args.putString("message", message);
        args.putBoolean("isAnimate", animate);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragView = inflater.inflate(R.layout.dialogue_nimap_alert_progress, container, false);
        message = getArguments().getString("message");
        tag = getArguments().getString("tag");
        animate = getArguments().getBoolean("isAnimate");
        TextView messageView = (TextView) fragView.findViewById(R.id.alert_message);
        messageView.setTypeface(Application.signikaRegular);
        // The text is forced to black whatever the theme sets, so it stays readable on the
        // layout's own background.
        messageView.setTextColor(Color.BLACK);
        messageView.setText(message);
        return fragView;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // A show after the host saved its state still commits. Any IllegalStateException is
            // only logged under "PROGRESS ALERT".
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException ex) {
            Logger.logError("PROGRESS ALERT", "Exception", ex);
        }
    }

    // Like show(), the removal allows state loss, so a dismiss after the state was saved does not throw.
    @Override
    public void dismiss() {
        dismissAllowingStateLoss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With both cancel paths disabled, the dialog stays until dismiss(), dismissDialog() or
        // close() is called.
        dialog.setCanceledOnTouchOutside(false);
        setCancelable(false);
        // A transparent window leaves only the inflated layout visible, without the default dialog
        // frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // "isAnimate" is read again rather than taken from the field, so this does not depend on
        // onCreateView(...) having run first.
        animate = getArguments().getBoolean("isAnimate");
        if (animate) {
            dialog.getWindow().getAttributes().windowAnimations = R.style.AlertAnimation;
        }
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

    /**
     * Each alias reaches the overridden dismiss(), so all of them remove the dialog with state
     * loss allowed.
     */
    public void dismissDialog() { dismiss(); }
    public void close() { dismiss(); }
    public void showDialog(FragmentManager manager, String tag) { show(manager, tag); }
}
