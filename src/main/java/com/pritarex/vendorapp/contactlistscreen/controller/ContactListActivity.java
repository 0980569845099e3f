/*
 * Shows the contacts of one group, read from the local vendor database, in a searchable list whose
 * rows can be checked either to remove them from the group or to invite them. Each onResume shows
 * a progress dialog and runs LoadContactsTask, which fills contacts off the main thread and then
 * calls populateList to attach a new ContactListAdapter; onPause cancels that load and drops both
 * the list and the adapter. The adapter reads contacts or filteredContacts depending on
 * isFiltering, and its row click listeners edit selectedContacts (delete mode, entered by long
 * press) or selectedForGroup (invite mode, when intercomGroupId is not -1). Rename, delete and
 * invite requests run in task classes that report back through the listener methods here, and
 * pendingAction holds rename and delete outcomes that arrive while paused until onResume replays
 * them.
 */
package com.pritarex.vendorapp.contactlistscreen.controller;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pritarex.vendorapp.addgroupscreen.controller.AddContactGroupActivity;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.contactlistscreen.data.ContactSelection;
import com.pritarex.vendorapp.contactlistscreen.data.DeleteContactTask;
import com.pritarex.vendorapp.contactlistscreen.data.UpdateGroupTask;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.HelpDialogFragment;
import com.pritarex.vendorapp.global.controller.InputAlertDialog;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.ContactInfo;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;
import com.pritarex.vendorapp.intercompostscreen.model.InviteUsersTask;
import com.pritarex.vendorapp.invitation.InviteOwnerTask;

import java.util.ArrayList;

/**
 * Acts as the listener for every task and dialog it starts, so results come back to the callback
 * methods below rather than through return values.
 */
public class ContactListActivity extends AppCompatActivity implements View.OnClickListener, DeleteContactTask.DeleteResultListener, UpdateGroupTask.UpdateGroupListener, InviteOwnerTask.ResultListener, NavigationBarFragment.NavigationActionListener, SingleButtonAlertDialog.SingleButtonListener, InputAlertDialog.InputListener, InviteUsersTask.OnInviteResultListener{
    public static final String TAG = ContactListActivity.class.getSimpleName();
    private ListView contactListView;
    /**
     * Null while paused and until the first LoadContactsTask finishes; the adapter and the search
     * filter read it directly.
     */
    private ArrayList<ContactInfo> contacts;
    /**
     * Created only when groupId is not -1, together with the list view and the search watcher.
     */
    private ArrayList<ContactInfo> filteredContacts;
    private EditText searchBar;
    private int groupId;
    private int intercomGroupId;
    private String groupName;
    private String newGroupName;
    private String source;
    /**
     * When true, the adapter shows filteredContacts instead of contacts; set only by a search of
     * at least two characters.
     */
    Boolean isFiltering;
    /**
     * True after a long press in a named group; rows then show check icons and taps edit
     * selectedContacts.
     */
    Boolean selectionMode;
    private InviteUsersTask addContactsTask;
    private VendorDatabaseHelper dbHelper;
    /**
     * Contacts checked for removal in selection mode; handed to DeleteContactTask by the delete
     * button.
     */
    private ArrayList<ContactInfo> selectedContacts;
    /**
     * Contacts checked for invitation when intercomGroupId is not -1; reset to a new empty list
     * after a successful invite.
     */
    private ArrayList<ContactInfo> selectedForGroup;
    UpdateGroupTask updateGroupNameTask;
    DeleteContactTask deleteContactsTask;
    private InviteOwnerTask dashboardAddTask;
    LoadContactsTask loadContactsTask;
    ContactListAdapter adapter;

    InputAlertDialog confirmDialog;
    NavigationBarFragment headerFragment;
    SingleButtonAlertDialog alertDialog;
    ProgressAlertDialog loadingDialog;

    Button addButton;
    TextView dividerTextView;
    Button deleteButton;
    // 1 created, 2 resumed, 3 paused; results arriving while paused are kept as
    // 4 group renamed, 5 connection error, 6 unauthorized, 7 processing error, 8 contacts deleted
    int pendingAction;

    /**
     * The dialog's type string comes back as the argument of onSingleActionClicked, which is how
     * the OK button's follow-up is chosen.
     */
    private void showAlert(String alertType, String errorMessage, String okText, boolean cancellable) {
        alertDialog = SingleButtonAlertDialog.newInstance(alertType, errorMessage, okText, cancellable);
        alertDialog.show(getSupportFragmentManager(), TAG);
        alertDialog.setActionListener(this);
    }

    /**
     * Nulling the field lets later callers check for an open alert before showing a new one.
     */
    private void dismissAlert() {
        if(alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    @Override
    public void onSingleActionClicked(String alertDismissType) {
        dismissAlert();
        if(alertDismissType.equals("unauthorized")) {
            // Clears the stored verification flag and returns to HomeActivity with CLEAR_TOP and
            // an EXIT extra, leaving this screen.
            PreferenceUtils.saveBoolean(this, "isVerified", false);
            Intent homeIntent = new Intent(this, HomeActivity.class);
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            homeIntent.putExtra("EXIT", true);
            startActivity(homeIntent);
        } else
        if(alertDismissType.equals("invitedSuccessfully")) {
            // After an invite, every row is unchecked so the list matches the emptied
            // selectedForGroup.
            for(int i=0 ; i<contacts.size() ; i++)
                contacts.get(i).active = false;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onInputConfirmed(String inputKey, String inputName) {
        if(inputKey.trim().equals("updateGroupName"))
            newGroupName = inputName;
    }

    @Override
    public void onActionDone(String dialogType) {
        if(confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
        if(dialogType.trim().equals("updateGroupName") && !groupName.trim().toLowerCase().equals(newGroupName.trim().toLowerCase())) {
            if(updateGroupNameTask != null)
                updateGroupNameTask = null;
            if(loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            // The dialog cannot be cancelled, so it stays until onUpdated dismisses it.
            loadingDialog = ProgressAlertDialog.newInstance("updatingGroup", "Please Wait... Updating group name!!", false);
            loadingDialog.show(getSupportFragmentManager(), TAG);
            updateGroupNameTask = new UpdateGroupTask(getApplicationContext());
            updateGroupNameTask.setListener(this);
            // The outcome arrives in onUpdated.
            updateGroupNameTask.updateGroup(newGroupName, groupId);
        }
    }

    @Override
    public void onSecondaryAction(String dialogType) {
        if(confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
    }

    @Override
    public void onMenuClick() {
        if(confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
        confirmDialog = InputAlertDialog.newInstance("updateGroupName", "Group Name", "Enter New Group Name", "OK", "CANCEL", headerFragment.titleView.getText().toString());
        confirmDialog.setListener(this);
        confirmDialog.show(getSupportFragmentManager(), TAG);
    }

    /**
     * Invite results are never deferred by pendingAction. A success clears the selection; each shows an
     * alert even while paused. Codes are 3 success, 1 connection error, 2 processing error and 404
     * unauthorized. Any other value closes the dialogs and shows nothing.
     */
    @Override
    public void onResult(int result) {
        addContactsTask = null;
        if(result == 3)
            selectedForGroup = new ArrayList<>();
        if(loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        dismissAlert();
        if(result == 3)
            showAlert("invitedSuccessfully","Invited successfully.","OK",true);
        else
        if(result == 1)
            showAlert("deleteGroupError","Connection Error","OK",true);
        else
        if(result == 2)
            showAlert("deleteGroupError","Processing Error","OK",true);
        else
        if(result == 404)
            showAlert("unauthorized","Unable to authenticate user!!","OK",true);
    }
    @Override
    public void onResult4(int result) {
        // Clearing the reference lets a later invite start a new task.
        dashboardAddTask = null;
        if(result == 3)
            selectedForGroup = new ArrayList<>();
        if(loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        dismissAlert();
        if(result == 3)
            showAlert("invitedSuccessfully","Invited successfully.","OK",true);
        else
        if(result == 1)
            showAlert("deleteGroupError","Connection Error","OK",true);
        else
        if(result == 2)
            showAlert("deleteGroupError","Processing Error","OK",true);
        else
        if(result == 404)
            showAlert("unauthorized","Unable to authenticate user!!","OK",true);
    }


    @Override
    public void onUpdated(int result) {
        updateGroupNameTask = null;
        deleteButton.setVisibility(View.GONE);
        dividerTextView.setVisibility(View.GONE);
        addButton.setVisibility(View.VISIBLE);
        headerFragment.menuButton.setVisibility(View.VISIBLE);
        if(loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        dismissAlert();
        if(result == 3) {
            // While paused (pendingAction 3) no dialog is shown; success is stored as 4 and
            // onResume then applies newGroupName to groupName and the title.
            if(pendingAction == 3)
                pendingAction = 4;
            else {
                groupName = newGroupName;
                headerFragment.titleView.setText(newGroupName);
            }
        }
        else
        if(result == 1) {
            // Errors while paused are stored as 5, 7 or 6 and shown by showPendingError from
            // onResume.
            if(pendingAction == 3)
                pendingAction = 5;
            else
                showAlert("updateGroupError","Connection Error","OK",true);
        }
        else
        if(result == 2) {
            if(pendingAction == 3)
                pendingAction = 7;
            else
                showAlert("updateGroupError","Processing Error","OK",true);
        }
        else
        if(result == 404) {
            if(pendingAction == 3)
                pendingAction = 6;
            else
                showAlert("unauthorized","Unable to authenticate user!!","OK",true);
        }
    }

    @Override
    public void onDeleteResult(int result) {
        deleteContactsTask = null;
        if(loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        dismissAlert();
        if(result == 3) {
            // A success while paused is stored as 8 so onResume rebuilds the list with
            // resetListAfterDelete.
            if(pendingAction == 3)
                pendingAction = 8;
            else
                resetListAfterDelete();
        }
        else
        if(result == 1) {
            if(pendingAction == 3)
                pendingAction = 5;
            else
                showAlert("deleteContactGroupError","Connection Error","OK",true);
        }
        else
        if(result == 2) {
            if(pendingAction == 3)
                pendingAction = 7;
            else
                showAlert("deleteContactGroupError","Processing Error","OK",true);
        }
        else
        if(result == 404) {
            if(pendingAction == 3)
                pendingAction = 6;
            else
                showAlert("unauthorized","Unable to authenticate user!!","OK",true);
        }
    }

    /**
     * Shows the alert for a stored error code 5, 7 or 6; any other pendingAction only closes open
     * dialogs.
     */
    public void showPendingError() {
        if(loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        dismissAlert();
        // Rename and delete failures share these alert texts and the "updateGroupError" type once
        // deferred.
        if(pendingAction == 5)
            showAlert("updateGroupError","Connection Error","OK",true);
        else
        if(pendingAction == 7)
            showAlert("updateGroupError","Processing Error","OK",true);
        else
        if(pendingAction == 6)
            showAlert("unauthorized","Unable to authenticate user!!","OK",true);
    }

    /**
     * Sends the labels in selectedForGroup as one comma-separated string to the invite task chosen
     * by source.
     */
    public void submitSelectedContacts() {
        int contactCount = selectedForGroup.size();
        Boolean hasError = false;
        String errorMessage = "";
        // One ContactInfo is reused as a holder for each label in turn; only its label field is
        // touched.
        ContactInfo name = new ContactInfo();
        StringBuilder builder = new StringBuilder();
        for(int i=0; i< selectedForGroup.size();i++)
        {
            name.label=selectedForGroup.get(i).getLabel();
            builder.append(name.label).append(",");
        }
        String val= builder.toString();
        // Drops the trailing comma left by the loop; for example labels "a" and "b" build "a,b,"
        // which becomes "a,b".
        if (val.endsWith(",")) {

            val = val.substring(0, val.length() - 1);
        }

        AppConstants.logDebug("contacts addgroups","addgroups" + val);
        AppConstants.logDebug("contacts addgroups","addgroups size" + selectedForGroup.size());

        // An empty selection shows a validation alert and sends nothing.
        if (selectedForGroup.size()==0) {
            hasError = true;
            errorMessage = "Select atleast one contact";
        }
        if (hasError) {
            dismissAlert();
            showAlert("validationError", errorMessage, "OK", true);
        } else {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            loadingDialog = ProgressAlertDialog.newInstance("deletingGroup", "Please Wait... Deleting group!!", false);
            loadingDialog.show(getSupportFragmentManager(), TAG);

            // The exact string "DashBoard" routes to InviteOwnerTask, answered in onResult4; any
            // other source uses InviteUsersTask, answered in onResult.
            if(source.equals("DashBoard"))
            {
                dashboardAddTask = new InviteOwnerTask(getApplicationContext());
                dashboardAddTask.sendInvite(intercomGroupId, val);
                dashboardAddTask.setListener(this);
            }
           else
            { addContactsTask = new InviteUsersTask(getApplicationContext());
                addContactsTask.sendInvite(intercomGroupId, val,true);
                addContactsTask.setListener(this);
            }
        }
    }
    /**
     * Returns the screen to its plain state after a delete and reloads the group's contacts from
     * the database synchronously on the calling thread.
     */
    public void resetListAfterDelete() {
        dividerTextView.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);
        addButton.setVisibility(View.VISIBLE);
        selectionMode = false;
        isFiltering = false;
        // Emptying the search fires onTextChanged, which keeps isFiltering false and restores the
        // plain search icon.
        searchBar.setText("");
        headerFragment.backButton.setText(getResources().getString(R.string.fa_icon_back));
        headerFragment.backButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,32f);
        headerFragment.menuButton.setVisibility(View.VISIBLE);
        filteredContacts.clear();
        // the list and adapter are released while paused
        if(contacts != null)
            contacts.clear();
        selectedContacts.clear();
        // When called from onResume the adapter is still null, so the notify below is skipped and
        // populateList later attaches a new adapter.
        contacts = dbHelper.getGroupContacts(groupId);
        if(adapter != null)
            adapter.notifyDataSetChanged();
    }
    /**
     * Keeps the soft keyboard closed when the screen opens, even though the search field is in the
     * layout.
     */
    void hideKeyboardOnStart()
    {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
    @Override
    public void onBackClick() {
        if(selectionMode) {
            selectionMode = false;
            headerFragment.backButton.setText(getResources().getString(R.string.fa_icon_back));
            headerFragment.menuButton.setVisibility(View.VISIBLE);
            headerFragment.backButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,32f);
            isFiltering = false;
            searchBar.setText("");
            filteredContacts.clear();
            selectedContacts.clear();
            for(int i=0 ; i< contacts.size() ; i++)
                contacts.get(i).active = false;
            adapter.notifyDataSetChanged();
            addButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.GONE);
            dividerTextView.setVisibility(View.GONE);
        }
        else
            onBackPressed();
    }

    @Override
    public void onCartClick() {

    }

    @Override
    public void onFilterClick() {

    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){

            case R.id.addImageView:
                // Without an intercom group the button opens AddContactGroupActivity for this
                // group; with one it sends the checked contacts as invitations.
                if(intercomGroupId == -1) {
                    Intent contactsGroup=new Intent(this,AddContactGroupActivity.class);
                    contactsGroup.putExtra("allContactsGroupId",-1);
                    contactsGroup.putExtra("groupId",groupId);
                    contactsGroup.putExtra("groupName",groupName);
                    startActivity(contactsGroup);
                }
                else {
                    // Both branches call the same method; submitSelectedContacts chooses the
                    // invite task from source itself.
                    if(source.equals("Dashboard"))
                    {
                        submitSelectedContacts();
                    }
                   else
                    {
                        submitSelectedContacts();
                    }
                }
                break;
            case R.id.deleteButton:
                // Deleting needs at least one checked contact; an empty selection shows an alert
                // instead.
                if(selectedContacts.size() != 0) {
                    if(deleteContactsTask != null)
                        deleteContactsTask = null;
                    if(loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    loadingDialog = ProgressAlertDialog.newInstance("deletingContacts", "Please Wait... Deleting contacts from group!!", false);
                    loadingDialog.show(getSupportFragmentManager(), TAG);
                    deleteContactsTask = new DeleteContactTask(getApplicationContext());
                    deleteContactsTask.setListener(this);
                    ContactSelection selection = new ContactSelection();
                    // The request carries the stored user id, or -1 when none is saved, plus the
                    // group id and the selectedContacts list; the outcome arrives in
                    // onDeleteResult.
                    selection.requestId = PreferenceUtils.getInt2(this, "userID", -1);
                    selection.groupId = groupId;
                    selection.contacts = selectedContacts;
                    deleteContactsTask.deleteContacts(selection);
                }
                else {
                    dismissAlert();
                    showAlert("noContactError","Select atleast one contact","OK",true);
                }
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_list);
        pendingAction = 1;
        hideKeyboardOnStart();
        intercomGroupId = getIntent().getIntExtra("IntercomgroupId", -1);
        groupId = getIntent().getIntExtra("groupId", -1);
        groupName = getIntent().getStringExtra("groupName");
        // An empty "isFrom" extra is treated as the "OnlyContacts" source.
        if(!getIntent().getStringExtra("isFrom").equals("")) {
            source = getIntent().getStringExtra("isFrom");
        }
        else {
            source = "OnlyContacts";
        }
        selectedContacts = new ArrayList<>();
        selectedForGroup = new ArrayList<>();
        selectionMode = false;

        addButton = (Button)findViewById(R.id.addImageView);
        deleteButton = (Button)findViewById(R.id.deleteButton);
        dividerTextView = (TextView)findViewById(R.id.dividerTextView);

        deleteButton.setVisibility(View.GONE);
        dividerTextView.setVisibility(View.GONE);
        // All bottom buttons start hidden; each header case below decides whether the add button
        // appears.
        addButton.setVisibility(View.GONE);

        addButton.setTypeface(Application.signikaRegular);
        deleteButton.setTypeface(Application.signikaLight);

        // A named group gets a visible add button, the delete button listener and an edit button
        // in the header that opens the rename dialog.
        if(!groupName.equals("All Contacts")) {
            addButton.setVisibility(View.VISIBLE);
            addButton.setOnClickListener(this);
            deleteButton.setOnClickListener(this);
            headerFragment = NavigationBarFragment.newInstance(groupName, true, true, false, false);
            headerFragment.setViewCreatedListener(new NavigationBarFragment.ViewCreatedListener() {
                // The header's buttons exist only once its view is built, so the edit icon is set
                // from this callback rather than right after newInstance.
                @Override
                public void onViewCreated() {
                    headerFragment.menuButton.setText(getResources().getString(R.string.fa_icon_shop_edit));
                }
            });
        }
        else
        if(intercomGroupId == -1 && (!source.equals("DashBoard"))) {
            headerFragment = NavigationBarFragment.newInstance(groupName, true,false, false, false);
        }
        else
        {
            // Otherwise the add button becomes an "Invite" button but stays hidden until a row is
            // checked in the adapter's click handler.
            headerFragment = NavigationBarFragment.newInstance(groupName, true,false, false, false);
            addButton.setOnClickListener(this);
            addButton.setText("Invite");
        }
        headerFragment.setActionListener(this);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.navigationBar, headerFragment);
        fragmentTransaction.commit();

        searchBar = (EditText)findViewById(R.id.searchBar);
        searchBar.setTypeface(Application.signikaRegular);
        isFiltering = false;
        // With no group id the list, database helper and search watcher are never set up, and
        // onResume loads nothing.
        if(groupId != -1) {
            dbHelper = new VendorDatabaseHelper(this, "vendorappdb.db", null, 1);
            contactListView = (ListView) findViewById(R.id.listOfContacts);
            // Hidden until populateList has an adapter to show.
            contactListView.setVisibility(View.INVISIBLE);
            filteredContacts = new ArrayList<>();
            searchBar.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
                }

                @Override
                public void onTextChanged(CharSequence filterString, int start, int before, int count) {
                    // An emptied field ends filtering and leaves only the search icon.
                    if (filterString.toString().isEmpty()) {
                        isFiltering = false;
                        searchBar.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, 0, 0);
                    } else {
                        // Filtering starts at two characters; a single character shows the full
                        // list. For example "jo" keeps "John" and "Major" because the match is a
                        // lowercase substring test.
                        if (filterString.length() > 1) {
                            filteredContacts.clear();
                            isFiltering = true;
                            // Reads contacts directly, so the list must already be loaded when a
                            // search of two or more characters is typed.
                            for (int i = 0; i < contacts.size(); i++) {
                                ContactInfo contact = contacts.get(i);
                                if (contact.getRawName().toLowerCase().contains(filterString.toString().toLowerCase()))
                                    filteredContacts.add(contact);
                            }
                            // With no matches a single placeholder row is shown; the row listeners
                            // ignore it by its "No Records found" name.
                            if (filteredContacts.size() <= 0) {
                                ContactInfo group = new ContactInfo();
                                group.active = false;
                                group.setRawName("No Records found");
                                group.setPhoneNumber("");
                                group.extraText2 = "CG";
                                group.extraText1 = "#03A9F4";
                                filteredContacts.add(0, group);
                            }
                        } else
                            isFiltering = false;
                    }
                    // the adapter does not exist before the contacts are loaded or while paused
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // When the text reaches one character the clear icon is added on the right and
                    // a touch listener is attached that checks for taps on it.
                    if (editable.toString().length() == 1) {
                        searchBar.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, android.R.drawable.ic_menu_close_clear_cancel, 0);
                        Drawable[] drawables = searchBar.getCompoundDrawables();
                        // Logs the four compound drawables in left, top, right, bottom order.
                        AppConstants.logDebug("Drawable", "" + drawables[0] + drawables[1] + drawables[2] + drawables[3]);
                        searchBar.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View view, MotionEvent keyEvent) {
                                // A release counts as hitting the clear icon when its x in the
                                // field is at least the field's width minus the icon width. For
                                // example, width 1000 and a 48-pixel icon need x ≥ 952. Without
                                // the icon, a release forces the soft keyboard open.
                                if (keyEvent.getAction() == MotionEvent.ACTION_UP) {
                                    // Index 2 is the right-hand drawable, which is the clear icon
                                    // added above.
                                    if (searchBar.getCompoundDrawables()[2] != null) {
                                        // a tap on the clear icon empties the search
                                        if (keyEvent.getX() >= (searchBar.getWidth() - searchBar.getCompoundDrawables()[2].getBounds().width())) {
                                            searchBar.setText("");
                                            searchBar.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, 0, 0);
                                            return true;
                                        }
                                    } else
                                        showKeyboard();
                                }
                                // Returning false lets the field handle the touch as usual, such
                                // as moving the cursor.
                                return false;
                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Application.isFirstRun = false;
        if(loadContactsTask != null)
            loadContactsTask.cancel(false);
        if(contacts != null) {
            contacts = null;
        }
        if(adapter != null) {
            adapter = null;
            // The list view is detached so it never reads the nulled contacts field.
            contactListView.setAdapter(null);
        }
        pendingAction = 3;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Application.isFirstRun = true;
        if(groupId != -1) {
            if(contacts != null)
                contacts = null;
            if(loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            // The progress dialog stays until populateList dismisses it after the load.
            loadingDialog = ProgressAlertDialog.newInstance("getContacts","Please Wait... Fetching contacts.",false);
            loadingDialog.show(getSupportFragmentManager(),TAG);
            loadContactsTask = new LoadContactsTask();
            loadContactsTask.execute();
            headerFragment.menuButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,24f);
        }
        // Stored codes: 4 applies the new group name, 8 resets the list after a delete, and 5, 6
        // and 7 show their error alert.
        if(pendingAction == 4) {
            groupName = newGroupName;
            headerFragment.titleView.setText(newGroupName);
        }
        else
        if(pendingAction == 8) {
            resetListAfterDelete();
        }
        else
        if(pendingAction == 6 || pendingAction == 7 ||
                pendingAction == 5)
            showPendingError();
        // Marks the screen as active so later results are handled at once.
        pendingAction = 2;
    }

    /**
     * Runs the group query off the main thread, then builds the list on the main thread in
     * onPostExecute.
     */
    class LoadContactsTask extends AsyncTask<Void, Void, Void> {
        protected Void doInBackground(Void... vd) {
            // Assigns the shared contacts field directly from the background thread; onPostExecute
            // runs only after this finishes.
            contacts = dbHelper.getGroupContacts(groupId);
            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            populateList();
        }
    }


    void showKeyboard() {
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard open until it is explicitly hidden.
        manager.showSoftInput(searchBar, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Creates the adapter the first time after each resume, because onPause drops it, and
     * otherwise only refreshes the rows.
     */
    void populateList() {
        if(loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if(adapter == null) {
            adapter = new ContactListAdapter();
            contactListView.setAdapter(adapter);
        }
        else
            adapter.notifyDataSetChanged();
        contactListView.setVisibility(View.VISIBLE);

        // The help dialog appears once per install for named groups; the flag is saved before it
        // is shown.
        if(!groupName.equals("All Contacts") && PreferenceUtils.getInt2(this, "contactDeleteHelpDone", 0) == 0) {
            PreferenceUtils.saveInt(this, "contactDeleteHelpDone", 1);
            HelpDialogFragment dialogFragment = HelpDialogFragment.newInstance(3);
            dialogFragment.show(getSupportFragmentManager(), TAG);
        }
    }

    /**
     * Cached in each row view's tag so recycled rows skip the findViewById lookups.
     */
    class ContactViewHolder{
        TextView areaCodeTextView;
        TextView contactTextView;
        TextView checkIcon;
        TextView cartIcon;
    }

    class ContactListAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public ContactListAdapter() {
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Switches between the two lists by isFiltering, so both the flag and the chosen list
            // must be set before any notify.
            return isFiltering ? filteredContacts.size() : contacts.size();
        }

        @Override
        public Object getItem(int position) {
            return isFiltering ? filteredContacts.get(position) : contacts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if(convertView == null)
            {
                // New rows start with a hidden check icon; the code below decides its visibility
                // for each contact.
                convertView = inflater.inflate(R.layout.cell_contact,null);
                ContactViewHolder viewHolder = new ContactViewHolder();
                viewHolder.areaCodeTextView = (TextView)convertView.findViewById(R.id.areaCodeTextView);
                viewHolder.contactTextView = (TextView)convertView.findViewById(R.id.contactTextView);
                viewHolder.areaCodeTextView.setTypeface(Application.signikaRegular);
                viewHolder.contactTextView.setTypeface(Application.signikaRegular);
                viewHolder.checkIcon = (TextView)convertView.findViewById(R.id.check);
                viewHolder.checkIcon.setVisibility(View.INVISIBLE);
                viewHolder.checkIcon.setTypeface(Application.fontAwesome);
                viewHolder.cartIcon = (TextView)convertView.findViewById(R.id.cartIcon);
                convertView.setTag(viewHolder);
            }
            ContactViewHolder holder = (ContactViewHolder)convertView.getTag();
            final ContactInfo contact;
            if(isFiltering)
                contact = filteredContacts.get(position);
            else
                contact = contacts.get(position);
            holder.areaCodeTextView.setText(contact.getRawName());
            // A phone number of "na", in any case and with spaces, is shown as blank.
            if(contact.getPhoneNumber().toString().toLowerCase().trim().equals("na"))
                holder.contactTextView.setText("");
            else
                holder.contactTextView.setText(contact.getPhoneNumber());
            holder.cartIcon.setText(contact.extraText2);
            // The row's icon background must be a GradientDrawable; it is tinted with the color
            // string in extraText1, such as "#03A9F4" for the placeholder row.
            GradientDrawable gd = (GradientDrawable)holder.cartIcon.getBackground();
            gd.setColor(Color.parseColor(contact.extraText1));
            // In invite mode every row shows its check state; otherwise checks appear only in
            // selection mode, and are hidden and reset to unchecked outside it.
            if(intercomGroupId != -1) {
                holder.checkIcon.setVisibility(View.VISIBLE);
                if (contact.active) {
                    holder.checkIcon.setText(getResources().getString(R.string.fa_icon_checked));
                } else {
                    holder.checkIcon.setText(getResources().getString(R.string.fa_icon_unchecked));
                }
            }
            else {
                if(selectionMode) {
                    holder.checkIcon.setVisibility(View.VISIBLE);
                    if(contact.active) {
                        holder.checkIcon.setText(getResources().getString(R.string.fa_icon_checked));
                    }
                    else {
                        holder.checkIcon.setText(getResources().getString(R.string.fa_icon_unchecked));
                    }
                }
                else {
                    holder.checkIcon.setText(getResources().getString(R.string.fa_icon_unchecked));
                    holder.checkIcon.setVisibility(View.INVISIBLE);
                }
            }

                 // A long press on a real contact in a named group enters selection mode and swaps
                 // the header to a close button.
                 convertView.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View view) {
                        if(!groupName.equals("All Contacts") && !contact.getRawName().toString().equals("No Records found")) {
                            selectionMode = true;
                            deleteButton.setVisibility(View.VISIBLE);
                            dividerTextView.setVisibility(View.GONE);
                            addButton.setVisibility(View.GONE);
                            headerFragment.menuButton.setVisibility(View.GONE);
                            headerFragment.backButton.setText(getResources().getString(R.string.fa_icon_close));
                            headerFragment.backButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,24f);
                            notifyDataSetChanged();
                        }
                        // Returning true consumes the long press so the click listener does not
                        // also toggle the row.
                        return true;
                    }
                });
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    // The placeholder row from an empty search does nothing when tapped.
                    if(contact.getRawName().toString().equals("No Records found"))
                        return;
                    if(intercomGroupId == -1) {
                        // In delete mode a tap does nothing until a long press has turned
                        // selectionMode on.
                        if(selectionMode) {
                            ContactInfo contact;
                            if(isFiltering)
                                contact = filteredContacts.get(position);
                            else
                                contact = contacts.get(position);
                            if(contact.active) {
                                contact.active = false;
                                // Removes the first selected contact whose trimmed label matches,
                                // so duplicates are removed one at a time.
                                for(int i=0 ; i<selectedContacts.size() ; i++) {
                                    ContactInfo selectedContact = selectedContacts.get(i);
                                    if(selectedContact.getLabel().trim().equals(contact.getLabel().trim())) {
                                        selectedContacts.remove(selectedContact);
                                        break;
                                    }
                                }
                            }
                            else {
                                contact.active = true;
                                selectedContacts.add(contact);
                            }
                            notifyDataSetChanged();
                        }
                    }
                    else {
                        ContactInfo contact;
                        if(isFiltering)
                            contact = filteredContacts.get(position);
                        else
                            contact = contacts.get(position);
                        if(contact.active) {
                            contact.active = false;
                            for(int i=0 ; i<selectedForGroup.size() ; i++) {
                                ContactInfo selectedContact = selectedForGroup.get(i);
                                if(selectedContact.getLabel().trim().equals(contact.getLabel().trim())) {
                                    selectedForGroup.remove(selectedContact);
                                    break;
                                }
                            }
                            // The Invite button is shown while at least one contact is checked and
                            // hidden when the last one is unchecked.
                            if(selectedForGroup.size() == 0)
                                addButton.setVisibility(View.GONE);
                        }
                        else {
                            contact.active = true;
                            selectedForGroup.add(contact);
                            addButton.setVisibility(View.VISIBLE);
                        }
                        notifyDataSetChanged();
                    }
                }
            });

            return convertView;
        }
    }
}
