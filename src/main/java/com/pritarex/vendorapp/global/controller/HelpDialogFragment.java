/*
 * Shows one help picture in a full-screen dialog. newInstance stores the picture's number in the
 * fragment arguments, onCreateView decodes the matching drawable into the image view, and
 * onCreateDialog sets up the window. The dialog closes on a tap outside it or on back.
 */
package com.pritarex.vendorapp.global.controller;

import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.pritarex.vendorapp.ecc.R;

public class HelpDialogFragment extends DialogFragment {

    /**
     * Keeping helpType in the arguments means it is still available when the system recreates the
     * fragment.
     */
    public static HelpDialogFragment newInstance(int helpType) {
        HelpDialogFragment helpFragment = new HelpDialogFragment();
        Bundle args = new Bundle();
        args.putInt("helpType", helpType);
        helpFragment.setArguments(args);
        return helpFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_help, container, false);
        int helpType = getArguments().getInt("helpType");
        ImageView helpImage = (ImageView) rootView.findViewById(R.id.iconBGImageView);
        // The numbers do not follow the drawable names in order: 1 shows help1, 2 shows help3, 3
        // shows help4, 4 shows help2 and 5 shows help5. Any other number leaves the image unset.
        switch (helpType) {
            case 1:
                // The resource is decoded into a new Bitmap each time the view is created.
                helpImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.help1));
                break;
            case 2:
                helpImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.help3));
                break;
            case 3:
                helpImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.help4));
                break;
            case 4:
                helpImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.help2));
                break;
            case 5:
                helpImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.help5));
                break;
            default:
                break;
        }
        return rootView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Takes the default dialog from the superclass and changes its window before returning it.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title bar must be removed before the dialog's content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // MATCH_PARENT in both directions makes the dialog fill the screen.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawableResource(R.color.dialogBackgorundColor);
        // Sets the style used for the window's enter and exit animations.
        dialog.getWindow().getAttributes().windowAnimations = R.style.AlertAnimation;
        // A tap outside the dialog or the back key dismisses it.
        dialog.setCanceledOnTouchOutside(true);
        setCancelable(true);
        return dialog;
    }

    /**
     * Only calls the superclass; no extra work on resume or pause.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
