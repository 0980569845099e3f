/*
 * Shows a message with one button and reports the press to a SingleButtonListener together with
 * the tag from newInstance(...). The factory stores the tag, message, button title and animate
 * flag in the arguments. onCreateView(...) copies these into fields and wires the button, and
 * onCreateDialog(...) reads the animate flag to choose the window animation. The user cannot
 * dismiss the dialog by back press or outside touch, and a click does not close it either. The
 * listener or caller has to call dismiss() or one of its aliases. show(...) and dismiss() both
 * allow state loss.
 */
package com.pritarex.vendorapp.global.controller;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.util.Logger;

public class SingleButtonAlertDialog extends android.support.v4.app.DialogFragment {

    /**
     * These fields hold copies of the arguments and are only filled once onCreateView(...) runs.
     */
    String message, actionTitle, tag;
    boolean animate;

    /**
     * animate only controls whether onCreateDialog(...) applies the AlertAnimation window style.
     */
    public static SingleButtonAlertDialog newInstance(String tag, String message, String actionTitle, boolean animate) {
        SingleButtonAlertDialog fragment = new SingleButtonAlertDialog();
        Bundle args = new Bundle();
        args.putString("tag", tag);
        args.putString("message", message);
        args.putString("actionTitle", actionTitle);
        args.putBoolean("isAnimate", animate);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragView = inflater.inflate(R.layout.dialogue_nimap_alert_single_button, container, false);
        message = getArguments().getString("message");
        actionTitle = getArguments().getString("actionTitle");
        tag = getArguments().getString("tag");
        animate = getArguments().getBoolean("isAnimate");
        // The message and title come straight from the arguments, so a null value there shows an
        // empty text.
        TextView messageView = (TextView) fragView.findViewById(R.id.alert_message);
        messageView.setTypeface(Application.signikaRegular);
        messageView.setText(message);
        Button actionButton = (Button) fragView.findViewById(R.id.alert_action_button);
        actionButton.setTypeface(Application.signikaRegular);
        actionButton.setText(actionTitle);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click made before a listener is set is ignored. In both cases the dialog stays
                // visible.
                if (actionListener != null)
                    actionListener.onSingleActionClicked(tag);
            }
        });
        return fragView;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // commitAllowingStateLoss permits showing after the host saved its state. A remaining
            // IllegalStateException is logged and swallowed.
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

    /**
     * The callback receives the "tag" argument, not the fragment tag used in show(...).
     */
    public interface SingleButtonListener {
        abstract void onSingleActionClicked(String tag);
    }

    /**
     * Only one listener is kept. setActionListener(...), setListener(...) and
     * setSingleButtonListener(...) all replace it.
     */
    private SingleButtonListener actionListener;

    public void setActionListener(SingleButtonListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Both cancel paths are off, so the button or code must close the dialog.
        dialog.setCanceledOnTouchOutside(false);
        setCancelable(false);
        // A transparent window lets the inflated layout define the whole visible shape.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // "isAnimate" is read again here instead of trusting the field, so this does not depend on
        // onCreateView(...) having filled it.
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
     * These aliases only delegate. All three dismiss variants end in the overridden dismiss(), so
     * none of them throws after a state save.
     */
    public void dismissDialog() { dismiss(); }
    public void close() { dismiss(); }
    public void showDialog(FragmentManager manager, String tag) { show(manager, tag); }
    public void dismissAlert() { dismiss(); }
    public void setListener(SingleButtonListener listener) { setActionListener(listener); }
    public void setSingleButtonListener(SingleButtonListener listener) { setActionListener(listener); }
}
