/*
 * Runs the form screen that creates an intercom group. It collects a group name, info and caption
 * text, a shop chosen in a shop picker, contacts chosen in a contact list, and a set of on/off
 * switches. Each switch's state is mirrored into a boolean field and a Yes/No text view.
 * Submitting through the navigation bar's menu button validates the name and shows a progress
 * dialog. It then sends every value through AddIntercomGroupTask, whose outcome arrives in
 * onSaveFinished as a status code. Outcomes that arrive while the activity is paused are stored in
 * lifecycleState and replayed from onResume, and a success bumps the locally stored group counters
 * before the screen finishes.
 */
package com.pritarex.vendorapp.addintercomgroupscreen.controller;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pritarex.vendorapp.addintercomgroupscreen.parser.AddIntercomGroupTask;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.categories.data.BusinessCategory;
import com.pritarex.vendorapp.contactlistscreen.controller.MyContactListActivity;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppLog;
import com.pritarex.vendorapp.global.util.ContactInfo;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;
import com.pritarex.vendorapp.shopscreen.controller.ShopPickerActivity;

import java.util.ArrayList;

public class AddIntercomGroupActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        AddIntercomGroupTask.ResultListener,
        NavigationBarFragment.NavigationActionListener, SingleButtonAlertDialog.SingleButtonListener {
    /**
     * Used as the fragment-manager tag for both the alert dialog and the progress dialog.
     */
    public static final String TAG = AddIntercomGroupActivity.class.getSimpleName();
    /**
     * Defaults for the group settings; onCreate's setChecked calls and later switch events
     * overwrite most of them, and submitGroup re-reads most from the switches before sending.
     * allowMembers is sent as it stands here because no code in this class assigns it.
     */
    boolean isPrivate = true, allowMembers = true, ownerCanPost = false, canChat = true, memberAllowed = true, adminApproval = false,
            shareExternal = true, allowInviteFlag = false, createPoll = true, postSettings = false, notificationEnabled = false, geoTagging = false,
            onlyPartnerMember = false, notifyOnPost = true, allowComments = true;
    SwitchCompat isPrivateSwitch, ownerCanPostSwitch, memberSwitch, canChatSwitch, adminApprovalSwitch, shareExternalSwitch, createPollSwitch,
            postSettingsSwitch, notificationSwitch, geoTaggingSwitch;
    TextView groupNameLabel, isPrivateLabel, memberViewLabel, onlyOwnerLabel, canChatLabel, adminApprovalLabel, shareExternalLabel,
            groupPrivacyLabel, postApprovalLabel, notificationLabel, createPollLabel, geoTagLabel;
    private TextView groupInfoLabel, groupCaptionLabel, onlyPartnerMemberLabel, onlyPartnerMemberValue, notifyOnPostLabel, notifyOnPostValue, allowCommentsLabel, allowCommentsValue;
    private EditText groupInfoField, captionField;
    private LinearLayout onlyPartnerMemberLayout;
    private SwitchCompat onlyPartnerMemberSwitch, notifyOnPostSwitch, allowCommentsSwitch;

    SingleButtonAlertDialog alertDialog;
    ProgressAlertDialog progressDialog;
    /**
     * Tracks the screen state: 1 after onCreate, 2 while resumed, 3 while paused, and 4 to 7 when
     * a save result arrived during a pause and is waiting for onResume.
     */
    int lifecycleState;
    Button addButton;
    EditText groupNameField, shopNameField;
    AddIntercomGroupTask addGroupTask;
    /**
     * Stays 0 until the shop picker returns a shop, so a group submitted without picking one is
     * sent with shop id 0.
     */
    int selectedShopId;
    /**
     * Null until a shop is picked; it then holds the ids of the categories the local database has
     * for that shop.
     */
    ArrayList<Integer> selectedCategoryIds;
    public NavigationBarFragment navigationFragment;
    private ScrollView pollConfigScroll;
    /*Text View*/
    private TextView
            isPrivateValue,
            createPollValue,
            otherMemberValue,
            onlyOwnerValue,
            chatValue,
            adminApprovalValue,
            postSettingsValue,
            notificationValue,
            shareExternalValue,
            geoTagValue
    ;
    /**
     * Starts empty so submitGroup can send a list even if the contact picker was never used; a
     * contact-picker result replaces it.
     */
    ArrayList<ContactInfo> selectedContacts = new ArrayList<>();

    /**
     * Registers this activity as the listener so onSingleActionClicked runs when the alert's button is
     * pressed.
     */
    private void showAlertDialog(String messageType, String title, String okButtonTitle, boolean canContinue) {
        alertDialog = SingleButtonAlertDialog.newInstance(messageType, title, okButtonTitle, canContinue);

        alertDialog.show(getSupportFragmentManager(), TAG);
        alertDialog.setActionListener(this);
    }

    /**
     * Nulls the reference after dismissing, so calling this again or with no dialog shown does
     * nothing.
     */
    private void dismissAlertDialog() {
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_intercom_group);

        lifecycleState = 1;
        // Adds the navigation bar fragment; its menu button is the form's submit control, wired
        // through onMenuClick to submitGroup.
        navigationFragment = NavigationBarFragment.newInstance("Add Group", true, true, false, false);
        // The fragment's menuButton view does not exist until the fragment has created its view,
        // so its check-mark glyph is set from this callback, not right after newInstance.
        navigationFragment.setViewCreatedListener(new NavigationBarFragment.ViewCreatedListener() {
            @Override
            public void onViewCreated() {
                navigationFragment.menuButton.setText(getResources().getString(R.string.fa_check));
            }
        });
        navigationFragment.setActionListener(this);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.navigationBar, navigationFragment);
        fragmentTransaction.commit();

        /* Initialising the Yes/No value views */
        isPrivateValue = (TextView) findViewById(R.id.tvIsPrivate);
        createPollValue = (TextView) findViewById(R.id.tvYesNoPoll);
        otherMemberValue = (TextView) findViewById(R.id.tvYesNoOtherMember);
        onlyOwnerValue = (TextView) findViewById(R.id.tvYesNoOnlyOwner);
        chatValue = (TextView) findViewById(R.id.tvYesNoChat);
        adminApprovalValue = (TextView) findViewById(R.id.tvYesNoAdminApprove);
        postSettingsValue = (TextView) findViewById(R.id.tvYesNoPostSettings);
        notificationValue = (TextView) findViewById(R.id.tvYesNoNotification);
        shareExternalValue = (TextView) findViewById(R.id.tvYesNoShareExternal);
        geoTagValue = (TextView) findViewById(R.id.tvYesNoGeoTag);

        /*Setting Font for the TextViews*/
        isPrivateValue.setTypeface(Application.signikaRegular);
        createPollValue.setTypeface(Application.signikaRegular);
        otherMemberValue.setTypeface(Application.signikaRegular);
        onlyOwnerValue.setTypeface(Application.signikaRegular);
        chatValue.setTypeface(Application.signikaRegular);
        adminApprovalValue.setTypeface(Application.signikaRegular);
        postSettingsValue.setTypeface(Application.signikaRegular);
        notificationValue.setTypeface(Application.signikaRegular);
        shareExternalValue.setTypeface(Application.signikaRegular);
        geoTagValue.setTypeface(Application.signikaRegular);

        shareExternalLabel = (TextView) findViewById(R.id.shareExternalTextView);
        adminApprovalLabel = (TextView) findViewById(R.id.adminAprovalTextView);
        canChatLabel = (TextView) findViewById(R.id.canChatTextView);
        onlyOwnerLabel = (TextView) findViewById(R.id.onlyOwnerTextView);
        memberViewLabel = (TextView) findViewById(R.id.memberViewTextView);
        isPrivateLabel = (TextView) findViewById(R.id.isPrivateTextView);
        groupPrivacyLabel = (TextView) findViewById(R.id.groupPrivacySetting);
        createPollLabel = (TextView) findViewById(R.id.createPollTextView);
        postApprovalLabel = (TextView) findViewById(R.id.tvPostApproval);
        notificationLabel = (TextView) findViewById(R.id.tvNotification);

        geoTagLabel = (TextView) findViewById(R.id.geoTagTextView);
        geoTagLabel.setTypeface(Application.signikaRegular);

        groupInfoLabel = (TextView) findViewById(R.id.lblGroupInfo);
        groupInfoLabel.setTypeface(Application.signikaRegular);

        groupInfoField = (EditText) findViewById(R.id.etGroupInfo);
        groupInfoField.setTypeface(Application.signikaRegular);

        groupCaptionLabel = (TextView) findViewById(R.id.lblGroupCaption);
        groupCaptionLabel.setTypeface(Application.signikaRegular);

        captionField = (EditText) findViewById(R.id.etCaption);
        captionField.setTypeface(Application.signikaRegular);

        isPrivateSwitch = (SwitchCompat) findViewById(R.id.isPriveteSettings);
        ownerCanPostSwitch = (SwitchCompat) findViewById(R.id.ownerCanPostSettings);
        canChatSwitch = (SwitchCompat) findViewById(R.id.canchatSettings);
        adminApprovalSwitch = (SwitchCompat) findViewById(R.id.adminapprovalSettings);
        shareExternalSwitch = (SwitchCompat) findViewById(R.id.shareExternalSettings);
        memberSwitch = (SwitchCompat) findViewById(R.id.memberSwitch);
        createPollSwitch = (SwitchCompat) findViewById(R.id.createPollSettings);
        postSettingsSwitch = (SwitchCompat) findViewById(R.id.postSettings);
        notificationSwitch = (SwitchCompat) findViewById(R.id.notificationSettings);
        geoTaggingSwitch = (SwitchCompat) findViewById(R.id.geoTaggingSettings);

        groupNameLabel = (TextView) findViewById(R.id.groupNameTextView);
        addButton = (Button) findViewById(R.id.addButton);
        pollConfigScroll = (ScrollView) findViewById(R.id.pollConfigScrollView);
        groupNameField = (EditText) findViewById(R.id.groupNameEditText);
        shopNameField = (EditText) findViewById(R.id.shopNameEditText);
        shopNameField.setOnClickListener(this);


        // Returning false leaves the touch event unconsumed, so the field still gets focus and
        // edits as normal.
        groupNameField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });


        groupNameLabel.setTypeface(Application.signikaRegular);
        shareExternalLabel.setTypeface(Application.signikaRegular);
        adminApprovalLabel.setTypeface(Application.signikaRegular);
        canChatLabel.setTypeface(Application.signikaRegular);
        onlyOwnerLabel.setTypeface(Application.signikaRegular);
        memberViewLabel.setTypeface(Application.signikaRegular);
        isPrivateLabel.setTypeface(Application.signikaRegular);
        groupNameField.setTypeface(Application.signikaRegular);
        addButton.setTypeface(Application.signikaRegular);
        groupPrivacyLabel.setTypeface(Application.signikaRegular);
        postApprovalLabel.setTypeface(Application.signikaRegular);
        notificationLabel.setTypeface(Application.signikaRegular);
        createPollLabel.setTypeface(Application.signikaRegular);

        addButton.setOnClickListener(this);
        // Listeners are attached before the setChecked calls below, so any setChecked that changes
        // a switch's state runs onCheckedChanged and keeps the matching field and Yes/No text in
        // step.
        isPrivateSwitch.setOnCheckedChangeListener(this);
        ownerCanPostSwitch.setOnCheckedChangeListener(this);
        canChatSwitch.setOnCheckedChangeListener(this);
        adminApprovalSwitch.setOnCheckedChangeListener(this);
        shareExternalSwitch.setOnCheckedChangeListener(this);
        memberSwitch.setOnCheckedChangeListener(this);
        createPollSwitch.setOnCheckedChangeListener(this);
        postSettingsSwitch.setOnCheckedChangeListener(this);
        notificationSwitch.setOnCheckedChangeListener(this);
        geoTaggingSwitch.setOnCheckedChangeListener(this);

        isPrivateSwitch.setChecked(true);
        createPollSwitch.setChecked(createPoll);
        memberSwitch.setChecked(memberAllowed);
        ownerCanPostSwitch.setChecked(ownerCanPost);
        canChatSwitch.setChecked(canChat);
        shareExternalSwitch.setChecked(shareExternal);
        ownerCanPostSwitch.setChecked(ownerCanPost);

        // The Yes texts are written directly because setChecked does not fire the listener when a
        // switch already has the requested state.
        isPrivateValue.setText("Yes");
        createPollValue.setText("Yes");
        chatValue.setText("Yes");
        shareExternalValue.setText("Yes");
        otherMemberValue.setText("Yes");

        onlyPartnerMemberLayout = (LinearLayout) findViewById(R.id.linearLayoutOnlyJioMember);

        onlyPartnerMemberLabel = (TextView) findViewById(R.id.onlyJioMemberTextView);
        onlyPartnerMemberLabel.setTypeface(Application.signikaRegular);

        onlyPartnerMemberSwitch = (SwitchCompat) findViewById(R.id.onlyJioMemberSettings);
        onlyPartnerMemberSwitch.setOnCheckedChangeListener(this);
        // Disabled at start because the group begins private, and the partner-member option can be
        // turned on only while the group is not private (see onCheckedChanged).
        onlyPartnerMemberSwitch.setEnabled(false);

        onlyPartnerMemberValue = (TextView) findViewById(R.id.tvYesNoOnlyJioMember);
        onlyPartnerMemberValue.setTypeface(Application.signikaRegular);
        onlyPartnerMemberValue.setText("No");

        notifyOnPostLabel = (TextView) findViewById(R.id.notifyOnPostTextView);
        notifyOnPostLabel.setTypeface(Application.signikaRegular);

        notifyOnPostSwitch = (SwitchCompat) findViewById(R.id.notifyOnPostSettings);
        notifyOnPostSwitch.setOnCheckedChangeListener(this);

        notifyOnPostValue = (TextView) findViewById(R.id.tvYesNoNotifyOnPost);
        notifyOnPostValue.setTypeface(Application.signikaRegular);
        notifyOnPostValue.setText("Yes");

        // The value text is set just above because this call only fires the listener if the switch
        // was unchecked.
        notifyOnPostSwitch.setChecked(true);


        allowCommentsLabel = (TextView) findViewById(R.id.allowCommentsTextView);
        allowCommentsLabel.setTypeface(Application.signikaRegular);

        allowCommentsValue = (TextView) findViewById(R.id.tvYesNoAllowComments);
        allowCommentsValue.setTypeface(Application.signikaRegular);

        allowCommentsSwitch = (SwitchCompat) findViewById(R.id.allowCommentsSettings);
        allowCommentsSwitch.setOnCheckedChangeListener(this);
        allowCommentsSwitch.setChecked(true);
        allowCommentsValue.setText("Yes");

        // A stored preference flag shows or hides the caption label and field and the
        // partner-member row. When they are hidden, submitGroup still reads captionField's text,
        // and onlyPartnerMember keeps its default of false.
        if (PreferenceUtils.getBoolean2(this, "is_jio_jac_module_on", false)) {
            groupCaptionLabel.setVisibility(View.VISIBLE);
            captionField.setVisibility(View.VISIBLE);
            onlyPartnerMemberLayout.setVisibility(View.VISIBLE);
        } else {
            groupCaptionLabel.setVisibility(View.GONE);
            captionField.setVisibility(View.GONE);
            onlyPartnerMemberLayout.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks the screen as paused (3), so onSaveFinished stores any result that arrives now in
        // place of showing a dialog or finishing.
        Application.isFirstRun = false;
        lifecycleState = 3;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Application.isFirstRun = true;
        // The pending state is copied before lifecycleState becomes 2, so the replayed
        // onSaveFinished no longer sees 3 and handles the status at once. Example: a success
        // during a pause left 4, which is replayed here as status 3.
        int pendingState = lifecycleState;
        lifecycleState = 2;
        if (pendingState == 4) {
            onSaveFinished(3);
        } else if (pendingState == 5) {
            onSaveFinished(1);
        } else if (pendingState == 7) {
            onSaveFinished(2);
        } else if (pendingState == 6) {
            onSaveFinished(404);
        }
    }

    @Override
    public void onSingleActionClicked(String tag) {
        dismissAlertDialog();
        if (tag.equals("unauthorized")) {
            // An authentication failure clears the stored verified flag and returns to
            // HomeActivity with CLEAR_TOP and an EXIT extra, dropping the activities above it in
            // the task.
            PreferenceUtils.saveBoolean(this, "isVerified", false);
            Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("EXIT", true);
            startActivity(intent);
        } else if (tag.equals("addgroupsuccess")) {
            /*updating parameters*/

            VendorDatabaseHelper dbHelper = new VendorDatabaseHelper(this, "vendorappdb.db", null, 1);

            // The counters are raised only if the matching card-parameter rows exist. The stored
            // text is parsed and incremented, so "5" becomes "6"; Integer.parseInt throws if the
            // stored text is not a whole number.
            if (dbHelper.hasCardParameters(1)) {
                int totalGroups = Integer.parseInt(dbHelper.getCardParameter(1, "TotalGroups")) + 1;
                dbHelper.updateCardParameter(1, "TotalGroups", String.valueOf(totalGroups));
            }

            // The current-card counter is read with getCardParameterCurrent and written with
            // updateCardParameter2, a separate pair from the one just above.
            if (dbHelper.hasCurrentCardParameters(1)) {
                int totalNewGroups = Integer.parseInt(dbHelper.getCardParameterCurrent(1, "TotalGroups")) + 1;
                dbHelper.updateCardParameter2(1, "TotalGroups", String.valueOf(totalNewGroups));
            }

            finish();
        }
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    public void onCartClick() {
        //Do nothing
    }

    @Override
    public void onMenuClick() {
        // The navigation bar's check-mark button is the submit action; the addButton on the form
        // opens the contact list instead.
        submitGroup();
    }

    @Override
    public void onFilterClick() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1011 is the shop-picker request started from onClick; only result code 112 is treated as
        // a picked shop.
        if (requestCode == 1011) {
            if (resultCode == 112) {
                Bundle bundle = data.getExtras();
                selectedShopId = bundle.getInt("shopID");
                String shopName = bundle.getString("shopName");
                shopNameField.setText(shopName);
                shopNameField.setTextColor(getResources().getColor(R.color.formTextColor));
                VendorDatabaseHelper dbHelper = new VendorDatabaseHelper(this, "vendorappdb.db", null, 1);
                ArrayList<BusinessCategory> categories = dbHelper.getCheckedSelectedShops(selectedShopId);
                // The previous shop's category list is dropped and a new one is built, so no ids
                // from an earlier pick remain.
                if (selectedCategoryIds != null) {
                    selectedCategoryIds = null;

                }
                // Copies each category id for the picked shop from the local database. An empty
                // result gives an empty list, not null.
                selectedCategoryIds = new ArrayList<>();
                for (int i = 0; i < categories.size(); i++) {
                    selectedCategoryIds.add(categories.get(i).id);
                }
            }
        } else if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    selectedContacts = data.getParcelableArrayListExtra("contactModel");
                    for (ContactInfo contactInfo : selectedContacts) {
                        AppLog.d("Contact Name", contactInfo.getRawName());
                    }
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Dispatches on the switch's view id. Each branch sets the matching boolean field and
        // writes Yes or No into the value text beside it.
        if (buttonView.getId() == R.id.memberSwitch) {
            if (isChecked) {
                memberAllowed = true;
                otherMemberValue.setText("Yes");
            } else {
                memberAllowed = false;
                otherMemberValue.setText("No");
            }
        } else if (buttonView.getId() == R.id.ownerCanPostSettings) {
            if (isChecked) {
                ownerCanPost = true;
                onlyOwnerValue.setText("Yes");
            } else {
                ownerCanPost = false;
                onlyOwnerValue.setText("No");
            }
        } else if (buttonView.getId() == R.id.canchatSettings) {
            if (isChecked) {
                canChat = true;
                chatValue.setText("Yes");
            } else {
                canChat = false;
                chatValue.setText("No");
            }
        } else if (buttonView.getId() == R.id.adminapprovalSettings) {
            if (isChecked) {
                adminApproval = true;
                adminApprovalValue.setText("Yes");
            } else {
                adminApproval = false;
                adminApprovalValue.setText("No");
            }
        } else if (buttonView.getId() == R.id.shareExternalSettings) {
            if (isChecked) {
                shareExternal = true;
                shareExternalValue.setText("Yes");
            } else {
                shareExternal = false;
                shareExternalValue.setText("No");
            }
        } else if (buttonView.getId() == R.id.createPollSettings) {
            if (isChecked) {
                createPoll = true;
                createPollValue.setText("Yes");
            } else {
                createPoll = false;
                createPollValue.setText("No");
            }
        } else if (buttonView.getId() == R.id.postSettings) {
            if (isChecked) {
                postSettings = true;
                postSettingsValue.setText("Yes");
            } else {
                postSettings = false;
                postSettingsValue.setText("No");
            }
        } else if (buttonView.getId() == R.id.notificationSettings) {
            if (isChecked) {
                notificationEnabled = true;
                notificationValue.setText("Yes");
            } else {
                notificationEnabled = false;
                notificationValue.setText("No");
            }
        } else if (buttonView.getId() == R.id.geoTaggingSettings) {
            if (isChecked) {
                geoTagging = true;
                geoTagValue.setText("Yes");
            } else {
                geoTagging = false;
                geoTagValue.setText("No");
            }
        } else if (buttonView.getId() == R.id.isPriveteSettings) {
            if (isChecked) {
                isPrivate = true;
                isPrivateValue.setText("Yes");
                // The null check matters during onCreate, where the privacy switch is set before
                // onlyPartnerMemberSwitch has been looked up.
                if (onlyPartnerMemberSwitch != null) {
                    onlyPartnerMemberSwitch.setEnabled(false);
                    onlyPartnerMemberSwitch.setChecked(false);
                }
            } else {
                isPrivate = false;
                isPrivateValue.setText("No");
                if (onlyPartnerMemberSwitch != null) {
                    onlyPartnerMemberSwitch.setEnabled(true);
                    onlyPartnerMemberSwitch.setChecked(false);
                }
            }
        } else if (buttonView.getId() == R.id.onlyJioMemberSettings) {
            if (isChecked) {
                onlyPartnerMember = true;
                onlyPartnerMemberValue.setText("Yes");
            } else {
                onlyPartnerMember = false;
                onlyPartnerMemberValue.setText("No");
            }
        } else if (buttonView.getId() == R.id.notifyOnPostSettings) {
            if (isChecked) {
                notifyOnPost = true;
                notifyOnPostValue.setText("Yes");
            } else {
                notifyOnPost = false;
                notifyOnPostValue.setText("No");
            }
        } else if (buttonView.getId() == R.id.allowCommentsSettings) {
            if (isChecked) {
                allowComments = true;
                allowCommentsValue.setText("Yes");
            } else {
                allowComments = false;
                allowCommentsValue.setText("No");
            }
        }


    }

    @Override
    public void onClick(View view) {
        // The request codes here must match the ones checked in onActivityResult: 100 for contacts
        // and 1011 for the shop picker.
        if (view.getId() == R.id.addButton) {
            Intent intent = new Intent(this, MyContactListActivity.class);
            intent.putExtra("isFrom", "AddGroup");
            startActivityForResult(intent, 100);
        } else if (view.getId() == R.id.shopNameEditText) {
            startActivityForResult(new Intent(this, ShopPickerActivity.class), 1011);
        }

    }

    @Override
    public void onSaveFinished(int status) {
        // The task reference and both dialogs are cleared before branching, so every status leaves
        // no progress dialog on screen.
        addGroupTask = null;

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        dismissAlertDialog();
        if (status == 3) {
            // While paused, the result is only recorded as a pending state (3→4, 1→5, 2→7, 404→6)
            // for onResume to replay. Showing a DialogFragment commits a fragment transaction,
            // which can throw IllegalStateException once the activity's state has been saved.
            if (lifecycleState == 3) {
                lifecycleState = 4;
            } else {
                VendorDatabaseHelper dbHelper = new VendorDatabaseHelper(this, "vendorappdb.db", null, 1);
                Intent intent = new Intent();
                // On success, RESULT_OK is set for the caller. The success path of
                // onSingleActionClicked is then called directly, with no alert shown, to raise the
                // counters and finish.
                setResult(RESULT_OK, intent);
                onSingleActionClicked("addgroupsuccess");
            }
        } else if (status == 1) {
            if (lifecycleState == 3) {
                lifecycleState = 5;
            } else {
                // Both error alerts use the addShopError tag, which onSingleActionClicked only
                // dismisses, so the user stays on the form and can submit again.
                showAlertDialog("addShopError", "Connection Error", "OK", true);
            }
        } else if (status == 2) {
            if (lifecycleState == 3) {
                lifecycleState = 7;
            } else {
                showAlertDialog("addShopError", "Processing Error", "OK", true);
            }
        } else if (status == 404) {
            if (lifecycleState == 3) {
                lifecycleState = 6;
            } else {
                dismissAlertDialog();
                // This tag makes the alert's button run the sign-out path in
                // onSingleActionClicked.
                showAlertDialog("unauthorized", "Unable to authenticate user!!", "OK", true);
            }
        }
    }

    /**
     * Validates the form, then sends a create request whose result comes back through
     * onSaveFinished. Only an empty group name is rejected; a name made only of spaces is not ""
     * and passes.
     */
    public void submitGroup() {
        String message = "";
        Boolean error = false;

        if (groupNameField.getText().toString().equals("")) {
            message = "Group name can not be blank!";
            error = true;
        }

        // The switches are read again here so the sent flags match what is on screen, even for any
        // change that did not reach onCheckedChanged. geoTagging, onlyPartnerMember, notifyOnPost
        // and allowComments are not re-read and are sent as last set by the listener.
        if (isPrivateSwitch.isChecked()) {
            isPrivate = true;
        } else {
            isPrivate = false;
        }
        if (memberSwitch.isChecked()) {
            memberAllowed = true;
        } else {
            memberAllowed = false;
        }
        if (ownerCanPostSwitch.isChecked()) {
            ownerCanPost = true;
        } else {
            ownerCanPost = false;
        }
        if (canChatSwitch.isChecked()) {
            canChat = true;
        } else {
            canChat = false;
        }
        if (adminApprovalSwitch.isChecked()) {
            adminApproval = true;
        } else {
            adminApproval = false;
        }
        if (shareExternalSwitch.isChecked()) {
            shareExternal = true;
        } else {
            shareExternal = false;
        }
        if (createPollSwitch.isChecked()) {
            createPoll = true;
        } else {
            createPoll = false;
        }
        if (postSettingsSwitch.isChecked()) {
            postSettings = true;
        } else {
            postSettings = false;
        }
        if (notificationSwitch.isChecked()) {
            notificationEnabled = true;
        } else {
            notificationEnabled = false;
        }

        if (error) {
            dismissAlertDialog();
            showAlertDialog("validationError", message, "OK", true);
        } else {
            AppLog.d("Add group ", "Add Intercom Group Parser call");
            // Any earlier progress dialog is dismissed first, so only one is shown at a time.
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            progressDialog = ProgressAlertDialog.newInstance("gettingStates", "Please Wait... Getting States", false);
            progressDialog.show(getSupportFragmentManager(), TAG);

            // Each submission creates a new task. This activity is then registered as its result
            // listener, so the outcome arrives in onSaveFinished.
            addGroupTask = new AddIntercomGroupTask(this);
            addGroupTask.sendCreateRequest
                    (groupNameField.getText().toString(),
                            isPrivate,
                            allowMembers,
                            ownerCanPost,
                            canChat,
                            memberAllowed,
                            adminApproval,
                            shareExternal,
                            false, 1,
                            PreferenceUtils.getInt2(this, "company_id", -1),
                            createPoll,
                            postSettings,
                            notificationEnabled,
                            selectedContacts,
                            geoTagging,
                            groupInfoField.getText().toString(),
                            captionField.getText().toString(),
                            onlyPartnerMember,
                            notifyOnPost,
                            allowComments,
                            selectedShopId);
            addGroupTask.setResultListener(this);
        }
    }

}
