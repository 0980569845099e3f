/*
 * Creates the single-button dialog and stores its tag, message, button title and animation flag as
 * fragment arguments, which Android restores when it recreates the fragment, unlike constructor
 * fields.
 */
package com.pritarex.vendorapp.global.controller;

import android.os.Bundle;

/**
 * The single-button alert of SingleButtonAlertDialog under the name that the money-book screens use.
 */
public class AlertDialogFragment extends SingleButtonAlertDialog {

    public static AlertDialogFragment newInstance(String tag, String message, String actionTitle, boolean animate) {
        AlertDialogFragment fragment = new AlertDialogFragment();
        Bundle args = new Bundle();
        args.putString("tag", tag);
        args.putString("message", message);
        args.putString("actionTitle", actionTitle);
        args.putBoolean("isAnimate", animate);
        fragment.setArguments(args);
        return fragment;
    }
}
