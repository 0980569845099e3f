/*
 * Shows a full-screen translucent dialog that the user cannot cancel, holding one contact button.
 * Tapping the button opens a second, cancelable dialog with call and email options. A single
 * onClick routes taps by view id, from the button and from both options. Choosing call or email
 * dismisses the option dialog, starts the matching intent and then finishes the host activity.
 * onDismiss also closes the option dialog if it is still open, so it does not stay on screen after
 * this fragment goes.
 */
package com.pritarex.vendorapp.dashboardscreen.controller;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;

public class ContactUsFragment extends DialogFragment  implements View.OnClickListener {
    /**
     * Option dialog built by showContactDialog; it stays null until the contact button is first
     * tapped, which is why onDismiss checks it.
     */
    Dialog contactDialog;
    Dialog dialog;
    private TextView emailView, callView;
    private Button contactUsButton;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_freeze_dashboard, container, false);
        // Back presses and outside touches cannot close this dialog; the screen ends only through
        // the call or email paths, which finish the activity.
        setCancelable(false);
        contactUsButton =  (Button) rootView.findViewById(R.id.btnContactUs);
        contactUsButton.setTypeface(Application.signikaRegular);
        contactUsButton.setOnClickListener(this);

        return rootView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Untitled full-screen dialog with a translucent background
        RelativeLayout rl = new RelativeLayout(getActivity());
        ViewGroup.LayoutParams rlParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rl.setLayoutParams(rlParams);

        // The RelativeLayout is only initial content; DialogFragment later sets the view returned
        // by onCreateView as this dialog's content.
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(rl);
        dialog.getWindow().setBackgroundDrawableResource(R.color.translucent_light);
        // Setting the layout after setContentView makes the window fill the screen instead of
        // wrapping its content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        return dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnContactUs:
                showContactDialog();
                break;
            case R.id.tvCall:
                // The option dialog is closed before the intent starts and the activity is
                // finished, so its window does not outlive the activity.
                contactDialog.dismiss();
                placeCall();
                getActivity().finish();
                break;
            case R.id.tvEmail:
                contactDialog.dismiss();
                sendFeedbackEmail();
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    private void showContactDialog()
    {
        // Each tap builds a new dialog and replaces the reference in contactDialog; both option
        // views report back to onClick because this fragment is their listener.
        contactDialog = new Dialog(getActivity());
        contactDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        contactDialog.setContentView(R.layout.dialog_connect_option);
        contactDialog.setCancelable(true);
        contactDialog.setCanceledOnTouchOutside(true);
        contactDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);


        callView = (TextView) contactDialog.findViewById(R.id.tvCall);
        callView.setOnClickListener(this);


        emailView = (TextView) contactDialog.findViewById(R.id.tvEmail);
        emailView.setOnClickListener(this);
        contactDialog.show();
    }

    private void sendFeedbackEmail() {
        // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email addresses.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        Uri data = Uri.parse("mailto:feedback@support.example");
        emailIntent.setData(data);
        startActivity(Intent.createChooser(emailIntent, "Send feedback"));
    }

    private void placeCall() {
        String phoneNumber = "+1-555-555-0100";
        // trim only strips outer whitespace, so the plus sign and dashes stay in the tel URI.
        String uri = "tel:" + phoneNumber.trim();
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse(uri));
        // Runtime permissions start at API 23 (M); on older versions CALL_PHONE is granted at
        // install, so the call starts directly.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // Without the call permission, send the user to the app's settings
            if (android.support.v4.content.ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE)
                    != PackageManager.PERMISSION_GRANTED) {
                Intent appSettings = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                appSettings.setData(Uri.parse("package:" + getActivity().getPackageName()));
                getActivity().startActivity(appSettings);
            } else {
                getActivity().startActivity(intent);
            }
        } else {
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        // contactDialog is null if the options were never opened, hence the null check before
        // isShowing.
        if (contactDialog != null && contactDialog.isShowing()) {
            contactDialog.dismiss();
        }
        super.onDismiss(dialog);
    }
}
