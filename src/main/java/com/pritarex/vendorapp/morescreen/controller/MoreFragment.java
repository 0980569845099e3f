/*
 * Shows the vendor's profile and lets the vendor change the picture. onCreateView binds the views,
 * routes taps to onClick and starts the rating fetch, whose callback fills the rating line;
 * onResume redraws the other texts and the picture from stored preferences and files. A picked
 * picture goes from onActivityResult into FileStore and ProfileImageTask, whose result either
 * redraws the profile or opens a dialog. That dialog's button callback ends the session when the
 * result was 404.
 */
package com.pritarex.vendorapp.morescreen.controller;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritarex.vendorapp.api.model.FileStore;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;
import com.pritarex.vendorapp.morescreen.task.ProfileImageTask;
import com.pritarex.vendorapp.morescreen.task.VendorRatingTask;
import com.pritarex.vendorapp.termandconditions.controller.TermsAndConditionsActivity;
import com.pritarex.vendorapp.updateprofilescreen.controller.UpdateContactDetailsActivity;
import com.pritarex.vendorapp.updateprofilescreen.controller.UpdatePersonalDetailActivity;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * The profile shown by MoreActivity: picture, name, number, e-mail and vendor rating, with rows
 * that open the personal and contact detail editors (and, for a member of the Jio Jac programme, its
 * membership page). Tapping the picture picks a new one, which
 * is stored as "profilePictureTemp" and uploaded by ProfileImageTask. The texts are read from the
 * stored preferences on every resume, so edits made in the editors show on return.
 */
public class MoreFragment extends Fragment implements View.OnClickListener, VendorRatingTask.RatingListener,
        ProfileImageTask.ProfileImageListener, SingleButtonAlertDialog.SingleButtonListener {

    public static final String TAG = MoreFragment.class.getSimpleName();
    /**
     * This request code ties the gallery result in onActivityResult to the pick started in
     * onClick.
     */
    static final int PICK_IMAGE = 1;

    ImageView profileImageView;
    TextView nameTextView, mobileTextView, emailTextView, ratingTextView, personalDetailTextView, contactDetailTextView,
            jioJacTextView;
    /**
     * Each task field is set to null when its callback arrives; messageDialog is kept so the
     * button callback can dismiss it.
     */
    VendorRatingTask ratingTask;
    ProfileImageTask imageTask;
    SingleButtonAlertDialog messageDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_more, container, false);
        profileImageView = (ImageView) view.findViewById(R.id.profileImageView);
        nameTextView = (TextView) view.findViewById(R.id.nameTextView);
        mobileTextView = (TextView) view.findViewById(R.id.mobileTextView);
        emailTextView = (TextView) view.findViewById(R.id.emailTextView);
        ratingTextView = (TextView) view.findViewById(R.id.ratingTextView);
        personalDetailTextView = (TextView) view.findViewById(R.id.personalDetailTextView);
        contactDetailTextView = (TextView) view.findViewById(R.id.contactDetailTextView);
        jioJacTextView = (TextView) view.findViewById(R.id.jioJacTextView);
        nameTextView.setTypeface(Application.signikaRegular);
        personalDetailTextView.setTypeface(Application.signikaRegular);
        contactDetailTextView.setTypeface(Application.signikaRegular);
        profileImageView.setOnClickListener(this);
        personalDetailTextView.setOnClickListener(this);
        contactDetailTextView.setOnClickListener(this);
        jioJacTextView.setOnClickListener(this);

        // The rating is fetched once each time the view is created, not on every resume, so it is
        // not refreshed when the user returns from another screen.
        ratingTask = new VendorRatingTask(getContext());
        ratingTask.setListener(this);
        ratingTask.fetchRating();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        showProfile();
    }

    /**
     * Runs on resume and after a successful upload. Missing preferences show as empty text, and
     * the number line is the country code, a space and the mobile number.
     */
    void showProfile() {
        nameTextView.setText(PreferenceUtils.getString(getContext(), "name", ""));
        mobileTextView.setText(PreferenceUtils.getString(getContext(), "countryCode", "") + " " + PreferenceUtils.getString(getContext(), "mobileNo", ""));
        emailTextView.setText(PreferenceUtils.getString(getContext(), "email", ""));
        // The same status that shows the drawer's Jio Jac row.
        jioJacTextView.setVisibility(PreferenceUtils.getString(getContext(), "jio_user_status", "").equals("600") ? View.VISIBLE : View.GONE);
        FileStore store = new FileStore(getContext());
        // The file key joins a fixed prefix with the stored user id, or -1 when no id is stored;
        // when no file exists under that key, the view keeps the image it already shows.
        String imageKey = "intercom_user_image" + PreferenceUtils.getInt(getContext(), "userID", -1);
        if (store.exists(imageKey)) {
            profileImageView.setImageBitmap(BitmapFactory.decodeFile(store.getFilePath(imageKey)));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.personalDetailTextView:
                startActivity(new Intent(getContext(), UpdatePersonalDetailActivity.class));
                break;
            case R.id.contactDetailTextView:
                startActivity(new Intent(getContext(), UpdateContactDetailsActivity.class));
                break;
            case R.id.jioJacTextView:
                Intent membership = new Intent(getContext(), TermsAndConditionsActivity.class);
                // The isFrom extra tells TermsAndConditionsActivity which screen opened it.
                membership.putExtra("isFrom", "MoreFragment");
                startActivity(membership);
                break;
            case R.id.profileImageView:
                // Any app that handles ACTION_PICK for images can answer, and its result comes
                // back under PICK_IMAGE.
                Intent pick = new Intent(Intent.ACTION_PICK);
                pick.setType("image/*");
                startActivityForResult(pick, PICK_IMAGE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request code, or a reply without a URI is ignored.
        if (requestCode == PICK_IMAGE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            InputStream stream = null;
            try {
                stream = getContext().getContentResolver().openInputStream(data.getData());
                Bitmap picture = BitmapFactory.decodeStream(stream);
                // Content that cannot be decoded as an image ends here with nothing saved or
                // uploaded; the finally block still closes the stream.
                if (picture == null) {
                    return;
                }
                // The picture is saved under profilePictureTemp before the upload task is created
                // and started.
                new FileStore(getContext()).saveBitmap("profilePictureTemp", picture);
                imageTask = new ProfileImageTask(getContext());
                imageTask.setListener(this);
                imageTask.uploadProfileImage();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void onVendorRatingResult(int result) {
        ratingTask = null;
        // Only result 3 fills the rating line, built from stored preferences, e.g. "Rating 4.5 (12
        // ratings, 3 reviews)"; any other result leaves the line unchanged.
        if (result == 3 && ratingTextView != null) {
            ratingTextView.setText("Rating " + PreferenceUtils.getString(getContext(), "VendorRating", "0") + " ("
                    + PreferenceUtils.getInt(getContext(), "RatingCount", 0) + " ratings, "
                    + PreferenceUtils.getInt(getContext(), "ReviewCount", 0) + " reviews)");
        }
    }

    @Override
    public void onResult(int result) {
        imageTask = null;
        // Result 3 redraws the profile and 404 opens the unauthorized dialog; otherwise 1 shows
        // "Connection Error" and any other value shows "Processing Error".
        if (result == 3) {
            showProfile();
        } else if (result == 404) {
            showMessageDialog("unauthorized", "Unable to authenticate user!!", "OK");
        } else {
            showMessageDialog("profileImageError", result == 1 ? "Connection Error" : "Processing Error", "OK");
        }
    }

    private void showMessageDialog(String tag, String message, String buttonText) {
        // The listener is set after show, and the dialog is kept in the field so
        // onSingleActionClicked can dismiss it.
        messageDialog = SingleButtonAlertDialog.newInstance(tag, message, buttonText, true);
        messageDialog.show(getActivity().getSupportFragmentManager(), TAG);
        messageDialog.setActionListener(this);
    }

    @Override
    public void onSingleActionClicked(String tag) {
        if (messageDialog != null) {
            messageDialog.dismiss();
            messageDialog = null;
        }
        // Only the unauthorized dialog does more: it sets isVerified to false and starts
        // HomeActivity with FLAG_ACTIVITY_CLEAR_TOP and an EXIT extra set to true. The error
        // dialog just closes.
        if (tag.equals("unauthorized")) {
            PreferenceUtils.saveBoolean(getContext(), "isVerified", false);
            Intent intent = new Intent(getContext(), HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("EXIT", true);
            startActivity(intent);
        }
    }
}
