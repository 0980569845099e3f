/*
 * Shows a vendor's profile in a dialog and lets the user open a chat with that vendor. onCreate
 * reads the vendor id, name and group id from the arguments. onResume then reads the vendor from
 * the local database; when nothing is stored, it shows a loader and asks VendorProfileParser for
 * the shops, whose onShopsParsed callback reloads the database row and fills the views. The
 * picture comes from a cached file or from an AsyncLoader download handled in onData. The chat
 * button closes the dialog and starts an IntercomGroupTask, whose onSyncComplete opens
 * MainChatActivity.
 */
package com.pritarex.vendorapp.intercompostscreen.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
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

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.FileStore;
import com.pritarex.vendorapp.api.model.ImageProcessor;
import com.pritarex.vendorapp.api.model.OfflineFileDatabase;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.api.view.CircleImageView;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.IntercomGroupTask;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.mainchatscreen.controller.MainChatActivity;
import com.pritarex.vendorapp.vendorprofile.shops.VendorProfileParser;
import com.pritarex.vendorapp.vendorprofile.shops.VendorShopInfo;

public class GroupPostsFragment extends DialogFragment implements View.OnClickListener, AsyncLoader.ResultListener, IntercomGroupTask.GroupSyncListener, SingleButtonAlertDialog.SingleButtonListener, VendorProfileParser.ShopListListener {

    // View
    public View rootView;
    /**
     * One progress dialog is shared by the shop fetch and the chat request. Each flow dismisses
     * any existing one before making its own, and each callback dismisses and clears it.
     */
    private ProgressAlertDialog loader;

    private SingleButtonAlertDialog alertDialog;

    // Stores the references to the views

    CircleImageView profileImage;
    private TextView nameView, dobLabelView, dobView, emailLabelView, emailView, phoneLabelView, phoneView, addressLabelView, addressView;
    private Button chatButton;

    // Type Context
    private Activity activity;

    // Database
    VendorDatabaseHelper dbHelper;

    // Async
    private IntercomGroupTask chatRequest;
    private AsyncLoader imageRequest;
    /**
     * Non-null while a shop request is in flight. loadShopsAndProfile starts one only when this is
     * null, and onShopsParsed clears it.
     */
    private VendorProfileParser vendorProfileRequest;

    // Members
    private VendorShopInfo vendorData;

    // Intercom GROUPID;
    private int intercomGroupId = -1;

    // variables
    private String vendorName;
    /**
     * Keys the database lookups, the cached image file name and the chat request.
     */
    private int vendorId;

    /**
     * Uses vendor data already loaded by onResume when present. Otherwise it replaces any open
     * loader with a new one and starts a shop request only if none is pending, so repeated resumes
     * while waiting don't stack requests.
     */
    private void loadShopsAndProfile() {
        if (vendorData != null) {
            showVendorDetails();
        } else {
            if (loader != null) {
                // dismissAllowingStateLoss lets the old loader go even if the fragment state was
                // already saved.
                loader.dismissAllowingStateLoss();
                loader = null;
            }
            loader = ProgressAlertDialog.newInstance("getShops", "Please Wait... checking your shops", false);
            loader.show(getChildFragmentManager(), "");
            if (vendorProfileRequest == null) {
                vendorProfileRequest = new VendorProfileParser(activity);
                vendorProfileRequest.requestShops(vendorId); //vendor Id
                vendorProfileRequest.setListener(this);
            }
        }
    }

    private void dismissAlert() {
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    /**
     * Reads vendorData.shopId below, so it runs only after vendorData has been assigned, which
     * both callers do first.
     */
    private void showVendorDetails() {
        // When the stored picture value is "NA", a 4x4 copy of the bundled avatar is shown and
        // nothing is loaded; any other value is used as the URL to download.
        if (PreferenceUtils.getString(activity, "VendorPic", "").equals("NA")) {
            Bitmap oldBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.avatar);
            Bitmap bitmap = Bitmap.createScaledBitmap(oldBitmap, 4, 4, true);
            profileImage.setImageBitmap(bitmap);
        } else {
            // Same name that onData writes, e.g. vendor 42 gives "intercom_user_image42", so a
            // picture downloaded once is read from disk afterwards.
            String fileName = "intercom_user_image" + vendorId;
            FileStore fileStore = new FileStore(activity);
            if (fileStore.exists(fileName)) {
                showProfileImage(fileName);
            } else {
                // The downloaded bytes arrive in onData, which saves and shows them.
                imageRequest = new AsyncLoader(AsyncLoader.RequestMethod.GET_HEADER_NO_SEC, AsyncLoader.ContentType.IMAGE, activity);
                imageRequest.setResultListener(this);
                imageRequest.requestBody = "";
                imageRequest.label = "";
                imageRequest.loadUrl(PreferenceUtils.getString(activity, "VendorPic", ""));
            }

        }
        // Real contact details appear only when the signed-in user owns this group or the shop id
        // equals the signed-in user id. Everyone else sees "NA" and the name from the arguments. A
        // missing "userID" preference reads as -1.
        if (dbHelper.isUserGroupOwner(PreferenceUtils.getInt(activity, "userID", -1), intercomGroupId) || (vendorData.shopId == PreferenceUtils.getInt(activity, "userID", -1))) {
            dobView.setText(vendorData.dob);
            emailView.setText(vendorData.email);
            nameView.setText(vendorData.shopName);
            phoneView.setText(vendorData.mobileNo);
            addressView.setText(vendorData.description);
        } else {
            dobView.setText("NA");
            emailView.setText("NA");
            nameView.setText(vendorName);
            phoneView.setText("NA");
            addressView.setText("NA");
        }
    }

    /**
     * The button press comes back through onSingleActionClicked, which dismisses the alert.
     */
    private void showAlert(String tag, String message, String buttonName, boolean isError) {
        alertDialog = SingleButtonAlertDialog.newInstance(tag, message, buttonName, isError);
        alertDialog.show(getFragmentManager(), IntercomPostActivity.TAG);
        alertDialog.setActionListener(this);
    }

    /**
     * Chatting with yourself is refused with an alert. Otherwise, if chatRequest is null
     * (onSyncComplete clears it), it shows a loader and asks IntercomGroupTask to create the chat
     * group for this vendor and group. The result arrives in onSyncComplete.
     */
    void startChatWithVendor() {
        if (vendorId == PreferenceUtils.getInt(activity, "userID", -1)) {
            dismissAlert();
            showAlert("postAlert", "This is your post and you can not chat with yourself !", "OK", true);
        } else if (chatRequest == null) {
            if (loader != null) {
                loader.dismiss();
                loader = null;
            }
            loader = ProgressAlertDialog.newInstance("chatNow", "", false);
            loader.show(getFragmentManager(), "TAG");
            chatRequest = new IntercomGroupTask(activity);
            chatRequest.createChatGroup(vendorId, intercomGroupId);
            chatRequest.setListener(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // dbHelper is created here because onResume, which runs after onCreateView, reads from it.
        rootView = inflater.inflate(R.layout.fragment_member_details, container, false);

        // Initialize DB
        dbHelper = new VendorDatabaseHelper(activity, "vendorappdb.db", null, 1);

        // Loading the layout items
        profileImage = (CircleImageView) rootView.findViewById(R.id.profileImageView);
        nameView = (TextView) rootView.findViewById(R.id.tvMemberName);
        nameView.setTypeface(Application.signikaRegular);

        dobLabelView = (TextView) rootView.findViewById(R.id.lblDateOfBirth);
        dobLabelView.setTypeface(Application.signikaRegular);
        dobView = (TextView) rootView.findViewById(R.id.tvDateOfBirth);
        dobView.setTypeface(Application.signikaRegular);

        emailLabelView = (TextView) rootView.findViewById(R.id.lblEmail);
        emailLabelView.setTypeface(Application.signikaRegular);
        emailView = (TextView) rootView.findViewById(R.id.textViewEmail);
        emailView.setTypeface(Application.signikaRegular);

        phoneLabelView = (TextView) rootView.findViewById(R.id.lblPhone);
        phoneLabelView.setTypeface(Application.signikaRegular);
        phoneView = (TextView) rootView.findViewById(R.id.tvPhone);
        phoneView.setTypeface(Application.signikaRegular);

        addressLabelView = (TextView) rootView.findViewById(R.id.lblAddress);
        addressLabelView.setTypeface(Application.signikaRegular);
        addressView = (TextView) rootView.findViewById(R.id.tvAddress);
        addressView.setTypeface(Application.signikaRegular);

        // Button
        chatButton = (Button) rootView.findViewById(R.id.btnChat);
        chatButton.setOnClickListener(this);
        chatButton.setTypeface(Application.signikaRegular);
        styleChatButton(chatButton, getResources().getColor(R.color.primary), getResources().getColor(R.color.primary), getResources().getColor(R.color.appBGColor));

        return rootView;
    }

    @Override
    public void onSyncComplete(int syncStatus, int chatGroupId, String groupName) {
        chatRequest = null;
        if (loader != null) {
            loader.dismiss();
            loader = null;
        }
        if (syncStatus == 3) {
            if (chatGroupId != -1) {
                //Start activity for chat purpose
                Intent intent = new Intent(activity, MainChatActivity.class);
                intent.putExtra("groupID", chatGroupId);
                intent.putExtra("groupName", groupName);
                intent.putExtra("index", -1);
                activity.startActivity(intent);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        this.activity = activity;
        AppConstants.logDebug("Context Value", String.valueOf(this.activity));

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Without arguments, vendorId stays 0 and intercomGroupId stays -1. With arguments but a
        // missing key, both ids fall back to -1.
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            vendorId = getArguments().getInt("vendorID", -1);
            vendorName = getArguments().getString("vendorName");
            intercomGroupId = getArguments().getInt("intercomGroupId", -1);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            AppConstants.logError("PROGRESS ALERT", "Exception", e);
        }
    }

    /**
     * The resource is a layer list. Only its gradient layer is recolored, given a 2-pixel stroke
     * and set as the background.
     */
    public void styleChatButton(Button button, int fillColor, int strokeColor, int textColor) {
        LayerDrawable shape = (LayerDrawable) getResources().getDrawable(R.drawable.button_rectangle_shape);
        //Access Gradient Drawable
        GradientDrawable gradientDrawable = (GradientDrawable) shape.findDrawableByLayerId(R.id.rectangleShape);
        gradientDrawable.setColor(fillColor);
        gradientDrawable.setStroke(2, strokeColor);
        button.setBackgroundDrawable(gradientDrawable);
        button.setTextColor(textColor);
    }

    @Override
    public void onStatus(AsyncLoader.LoadStatus loadStatus, int statusCode) {
    }

    @Override
    public void onProgress(Double aDouble) {

    }

    @Override
    public void onSingleActionClicked(String tag) {
        dismissAlert();
    }

    @Override
    public void onData(byte[] imageArray, int length) {
        String fileName = "intercom_user_image" + vendorId;
        AppConstants.logDebug("fileName", fileName);
        FileStore fileStore = new FileStore(activity);
        OfflineFileDatabase offlineFileDatabase = new OfflineFileDatabase(activity, "offlinefiledb.db", null, 1);

        String alreadyTimestamp = offlineFileDatabase.getTimestamp(fileName);
        String timestamp = dbHelper.getModifiedDate(vendorId);

        if (timestamp == null)
            timestamp = "na";
        if (alreadyTimestamp == null)
            alreadyTimestamp = "na";
        boolean fileState = fileStore.saveFile(fileName, imageArray, 20);
        if (fileState) {
            if (alreadyTimestamp.equals("na")) {
                offlineFileDatabase.insertFile(fileName, timestamp, OfflineFileDatabase.storeType);
            } else {
                offlineFileDatabase.updateFile(fileName, timestamp, OfflineFileDatabase.storeType);
            }
        } else {
            if (alreadyTimestamp.equals("na")) {
                offlineFileDatabase.insertFile(fileName, "na", OfflineFileDatabase.storeType);
            } else {
                offlineFileDatabase.updateFile(fileName, "na", OfflineFileDatabase.storeType);
            }
        }

        // Checks the disk instead of fileState, so any copy already on disk is shown even when
        // this save failed.
        boolean exists = fileStore.exists(fileName);
        if (exists) {
            showProfileImage(fileName);
        } else {
            Bitmap oldBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.avatar);
            Bitmap bitmap = Bitmap.createScaledBitmap(oldBitmap, 4, 4, true);
            profileImage.setImageBitmap(bitmap);
        }
    }
    /**
     * Decodes the cached file with ImageProcessor.decodeRotatedBitmap and shows the result in the
     * round profile view.
     */
    void showProfileImage(String fileName) {
        FileStore fs = new FileStore(activity);
        ImageProcessor imp = new ImageProcessor(activity);

        Bitmap bitmap;
        bitmap = imp.decodeRotatedBitmap(fs.getFile(fileName));

        // The scaled copy is not used; the full bitmap is shown
        Bitmap.createScaledBitmap(bitmap, 4, 4, true);
        profileImage.setImageBitmap(bitmap);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().getAttributes().windowAnimations = R.style.AlertAnimation;
        return dialog;
    }

    @Override
    public void onClick(View v) {
        // Closes this dialog before starting the chat, so the loader or alert from
        // startChatWithVendor, both shown through getFragmentManager, appears on its own.
        if (v.getId() == R.id.btnChat) {
            dismissAllowingStateLoss();
            startChatWithVendor();
        }
    }
    @Override
    public void onShopsParsed(int resultStatus) {
        vendorProfileRequest = null;
        if (loader != null) {
            loader.dismiss();
            loader = null;
        }
        if (resultStatus == 3) {
            // to get vendor Details from Local DB After parsing
            vendorData = dbHelper.getVendorDetails(vendorId);
            showVendorDetails();
        } else if (resultStatus == 4) {
            dobView.setText("NA");
            emailView.setText("NA");
            nameView.setText(vendorName);
            phoneView.setText("NA");
            addressView.setText("NA");
        }
    }

    @Override
    public void onResume() {
        // Reloads the vendor from the database on every resume, so the dialog reflects whatever a
        // finished shop request stored, then shows it or fetches the shops.
        super.onResume();

        // to get vendor Details from Local DB
        vendorData = dbHelper.getVendorDetails(vendorId);
        // loading vendor Shop Info
        loadShopsAndProfile();
    }
}
