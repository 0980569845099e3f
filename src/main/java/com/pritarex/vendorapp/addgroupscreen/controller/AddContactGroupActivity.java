/*
 * Lets the user pick contacts from a searchable list, then either create a new group from them or
 * add them to an existing group. onCreate loads contacts from the local database on a background
 * task, and showContactList binds them to ContactListAdapter. The search watcher switches the
 * adapter between allContacts and filteredContacts through isSearchActive. Taps toggle each
 * contact's selected flag and fill selectedContacts; the header's menu action then either asks for
 * a group name first or sends an AddContactsRequest at once through AddGroupTask. onGroupResult
 * reports the outcome in a dialog, or, while paused, records it in state so onResume can show it
 * later.
 */
package com.pritarex.vendorapp.addgroupscreen.controller;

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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pritarex.vendorapp.addgroupscreen.model.AddContactsRequest;
import com.pritarex.vendorapp.addgroupscreen.model.CreateGroupRequest;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.InputAlertDialog;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AddGroupTask;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.ContactInfo;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;

import java.util.ArrayList;

/*
        State  1-->created
               2-->resumed
               3-->paused, results are held until resume
               4-->service result held while paused
               5-->connection error held while paused
               7-->service error held while paused
               8-->unauthorized error held while paused
 */
public class AddContactGroupActivity extends AppCompatActivity implements AdapterView.OnItemClickListener,
        AddGroupTask.Listener, NavigationBarFragment.NavigationActionListener, SingleButtonAlertDialog.SingleButtonListener, InputAlertDialog.InputListener{
    /**
     * Used as the fragment tag for every dialog this screen shows.
     */
    public static final String TAG = AddContactGroupActivity.class.getSimpleName();
    private ListView contactsList;
    private EditText searchField, groupNameField;
    NavigationBarFragment headerFragment;
    ContactListAdapter contactAdapter;
    /**
     * When true, getCount, getItem, getView and onItemClick all index into filteredContacts
     * instead of allContacts, so positions stay aligned with the rows on screen.
     */
    Boolean isSearchActive;
    /**
     * filteredContacts holds the same ContactInfo objects as allContacts, so toggling selected on
     * a filtered row also marks it in the full list; selectedContacts is the list sent in either
     * request.
     */
    private ArrayList<ContactInfo> filteredContacts, allContacts, selectedContacts;
    private VendorDatabaseHelper dbHelper;
    ProgressAlertDialog progressDialog;
    SingleButtonAlertDialog alertDialog;
    /**
     * Target group for AddContactsRequest, and the group whose members are left out of the list
     * when allContactsGroupId is -1.
     */
    private int groupId;
    private String groupName;
    /**
     * -1 means contacts are added to the existing group groupId; any other value means the list
     * shows that group's contacts and a new group is created from the picks.
     */
    private int allContactsGroupId;
    /**
     * Created fresh on each submit and set back to null in onGroupResult.
     */
    AddGroupTask groupService;
    /**
     * Holds a value from the state table above. A result that arrives while the state is 3 is
     * parked as 4, 5, 7 or 8 and shown on the next resume.
     */
    int state;
    InputAlertDialog inputDialog;
    ContactsLoadTask loadTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_contact_group);

        setAdjustResizeMode();

        state=1;

        // Missing int extras fall back to -1, which selects the add-to-existing-group mode used
        // throughout.
        groupId = getIntent().getIntExtra("groupId",-1);
        groupName = getIntent().getStringExtra("groupName");
        allContactsGroupId = getIntent().getIntExtra("allContactsGroupId", -1);

        headerFragment = NavigationBarFragment.newInstance("Add Contacts",true,true,false,false);
        headerFragment.setActionListener(this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.navigationBar,headerFragment);
        transaction.commit();

        searchField = (EditText)findViewById(R.id.searchBar);
        groupNameField = (EditText)findViewById(R.id.groupName);
        groupNameField.setVisibility(View.GONE);
        searchField.setTypeface(Application.signikaRegular);
        groupNameField.setTypeface(Application.signikaRegular);
        isSearchActive = false;
        dbHelper = new VendorDatabaseHelper(this,"vendorappdb.db",null,1);

        // In add-to-existing-group mode the name is already fixed, so the name field is filled and
        // made non-focusable.
        if(allContactsGroupId == -1)
        {
            groupNameField.setFocusable(false);
            groupNameField.setText(groupName);
        }

        contactsList = (ListView)findViewById(R.id.listOfContacts);
        // Stays invisible until showContactList runs, so nothing is listed before allContacts is
        // loaded.
        contactsList.setVisibility(View.INVISIBLE);
        contactsList.setOnItemClickListener(this);

        if(progressDialog != null)
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // Dismissed by showContactList once ContactsLoadTask finishes.
        progressDialog = ProgressAlertDialog.newInstance("getContacts","Please Wait... Fetching contacts.",false);
        progressDialog.show(getSupportFragmentManager(),TAG);

        // filteredContacts and selectedContacts are created after execute, but onPostExecute runs
        // on the main thread only after onCreate returns, so both lists exist before the list is
        // shown.
        loadTask = new ContactsLoadTask();
        loadTask.execute();

        filteredContacts = new ArrayList<>();
        selectedContacts = new ArrayList<>();


        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Clearing the text turns search off and leaves only the search icon, dropping the
                // clear icon added in afterTextChanged.
                if (charSequence.toString().isEmpty()) {
                    isSearchActive = false;
                    searchField.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, 0, 0);
                } else {
                    // Filtering starts at two characters; one character shows the full list again.
                    // For example, typing "ra" keeps "Raj" and "Tara", because both the name and
                    // the query are lower-cased and matched as substrings.
                    if (charSequence.length() > 1) {
                        filteredContacts.clear();
                        isSearchActive = true;
                        for (int k = 0; k < allContacts.size(); k++) {
                            ContactInfo contactInfo = allContacts.get(k);
                            if (contactInfo.getRawName().toLowerCase().contains(charSequence.toString().toLowerCase())) {
                                filteredContacts.add(contactInfo);
                            }
                        }

                        // With no match, one placeholder row is added so the list shows a message
                        // instead of going empty; its colour string is one that parseColor
                        // accepts.
                        if(filteredContacts.size()<=0)
                        {
                            ContactInfo contactInfo = new ContactInfo();
                            contactInfo.selected = false;
                            contactInfo.setRawName("No Records found");
                            contactInfo.setPhoneNumber("");
                            contactInfo.extraText2 = "CG";
                            contactInfo.colorCode = "#03A9F4";
                            contactInfo.extraText1 = "#03A9F4";
                            filteredContacts.add(0, contactInfo);
                        }
                    } else {
                        isSearchActive = false;
                    }
                }

                // Needed after every change because getCount switches lists on isSearchActive.
                contactAdapter.notifyDataSetChanged();

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear icon and touch handler are installed each time the text reaches
                // exactly one character, and each install replaces the earlier touch listener.
                if (editable.toString().length() == 1) {
                    searchField.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, android.R.drawable.ic_menu_close_clear_cancel, 0);
                    Drawable drawable[] = searchField.getCompoundDrawables();
                    AppConstants.logDebug("Drawable", "" + drawable[0] + drawable[1] + drawable[2] + drawable[3]);
                    searchField.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                if (searchField.getCompoundDrawables()[2] != null) {
                                    // A release within the right drawable's width from the view's
                                    // right edge counts as a tap on the clear icon; emptying the
                                    // text then runs onTextChanged, which ends the search.
                                    if (event.getX() >= (searchField.getWidth() - searchField.getCompoundDrawables()[2].getBounds().width())) {
                                        searchField.setText("");
                                        searchField.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, 0, 0);
                                        return true;
                                    }
                                } else {
                                    // When there is no right drawable, a release only opens the
                                    // keyboard.
                                    showSoftKeyboard();
                                }
                            }
                            // Returning false lets the EditText handle the touch as usual, for
                            // example by placing the cursor.
                            return false;
                        }
                    });
                }
            }
        });

    }

    /**
     * Sets the window to keep the soft keyboard hidden when it takes focus; onMenuClick calls this
     * again before a submit.
     */
    void setAdjustResizeMode()
    {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * SHOW_FORCED keeps the keyboard open until the user closes it.
     */
    void showSoftKeyboard() {

        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(AppCompatActivity.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(searchField, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Called from ContactsLoadTask.onPostExecute; creates the adapter on the first call and only
     * refreshes it after that.
     */
    void showContactList()
    {
        if(progressDialog != null)
        {
            progressDialog.dismiss();
            progressDialog = null;
        }

        if(contactAdapter == null) {
            contactAdapter = new ContactListAdapter();
            contactsList.setAdapter(contactAdapter);
        }
        else
        {
            contactAdapter.notifyDataSetChanged();
        }

        contactsList.setVisibility(View.VISIBLE);
    }

    /**
     * Position i refers to the list the adapter is showing, so the same isSearchActive choice
     * picks the contact here.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        ContactInfo contactInfo;
        if(isSearchActive)
            contactInfo = filteredContacts.get(i);
        else
            contactInfo = allContacts.get(i);

        // While searching, tapping a row named "No Records found" whose phone number is "na" does
        // nothing.
        if(isSearchActive && "No Records found".equals(contactInfo.getRawName()) && "na".equals(contactInfo.getPhoneNumber()))
            return;

        if(contactInfo.selected)
        {
            contactInfo.selected=false;
            // Deselecting removes the first selected entry whose trimmed label matches, not
            // necessarily the same object; if two selected contacts share a label, only one is
            // removed.
            for(int k=0;k<selectedContacts.size();k++)
            {
                ContactInfo tempItem = selectedContacts.get(k);
                if(tempItem.getLabel().trim().equals(contactInfo.getLabel().trim()))
                {
                    selectedContacts.remove(tempItem);
                    break;
                }
            }
        }
        else
        {
            // No duplicate check is needed, because a second tap on a selected row takes the
            // deselect branch instead.
            contactInfo.selected=true;
            selectedContacts.add(contactInfo);
        }


        contactAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    /**
     * Submit action from the header bar. With nothing selected it shows a validation dialog.
     * Otherwise it prepares a new AddGroupTask and either asks for a group name (new-group mode,
     * continued in onActionDone) or sends an AddContactsRequest for groupId directly.
     */
    @Override
    public void onMenuClick() {

        setAdjustResizeMode();
        String messageString="";
        Boolean error = false;
        if(selectedContacts.size()==0) {
            messageString = "Select atleast one contact";
            error = true;
        }

        if(error)
        {
            if(alertDialog!=null)
            {
                alertDialog.dismiss();
                alertDialog=null;
            }
            alertDialog = SingleButtonAlertDialog.newInstance("validationError",messageString,"OK",true);
            alertDialog.setActionListener(this);
            alertDialog.show(getSupportFragmentManager(),TAG);
        }
        else
        {
            if(progressDialog != null)
            {
                progressDialog.dismiss();
                progressDialog = null;
            }
            // The task is created before the name dialog opens so that onActionDone can submit
            // through it.
            groupService = new AddGroupTask(getApplicationContext());
            groupService.setListener(this);
            if(allContactsGroupId!= -1) {
                if (inputDialog != null) {
                    inputDialog.dismiss();
                    inputDialog = null;
                }
                inputDialog = InputAlertDialog.newInstance("groupName", "Provide Details", "Enter Group Name", "OK", "CANCEL", "na");
                inputDialog.setListener(this);
                inputDialog.show(getSupportFragmentManager(), TAG);
            }
            else
            {
                progressDialog = ProgressAlertDialog.newInstance("addingGroup", "Please Wait... Adding contacts in group", false);
                progressDialog.show(getSupportFragmentManager(), TAG);

                AddContactsRequest addContactsRequest = new AddContactsRequest();
                // The user id comes from preferences, and is -1 if none is stored.
                addContactsRequest.userId = PreferenceUtils.getInt(getApplicationContext(), "userID", -1);
                addContactsRequest.groupName = groupName;
                // The request refers to selectedContacts itself.
                addContactsRequest.contacts = selectedContacts;
                addContactsRequest.groupId = groupId;
                groupService.submitGroupRequest(addContactsRequest);
            }

        }

    }

    @Override
    public void onFilterClick() {

    }

    @Override
    public void onCartClick() {

    }

    /**
     * Every single-button dialog reports its tag here; validation and error tags only dismiss the
     * dialog.
     */
    @Override
    public void onSingleActionClicked(String actionTag) {

        if(alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }

        if(actionTag.trim().equals("addGroupSuccess")){
            // After a successful submit the screen is left.
            onBackPressed();
        }

        if(actionTag.equals("unauthorized"))
        {
            // An authentication failure clears the stored verified flag and goes back to
            // HomeActivity with CLEAR_TOP and an EXIT extra.
            PreferenceUtils.saveBoolean(AddContactGroupActivity.this, "isVerified", false);
            Intent intent = new Intent(AddContactGroupActivity.this,HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("EXIT",true);
            startActivity(intent);
        }

    }

    /**
     * Stores the typed name; onActionDone reads groupName afterwards, so this must run first for
     * the new name to be used.
     */
    @Override
    public void onInputConfirmed(String tag, String text) {
        if(tag.equals("groupName")){
            AppConstants.logDebug("groupName","text "+text);
            groupName = text;
        }
    }

    @Override
    public void onActionDone(String tag) {
        if(inputDialog != null)
        {
            inputDialog.dismiss();
            inputDialog = null;
        }
        if(tag.equals("groupName"))
        {
            // A name that is blank after trimming, or exactly "00", is rejected before any request
            // is built.
            if(groupName.trim().equals("") || groupName.trim().equals("00"))
            {
                if(alertDialog!=null)
                {
                    alertDialog.dismiss();
                    alertDialog=null;
                }
                alertDialog = SingleButtonAlertDialog.newInstance("validationError","Group name can not be blank!","OK",true);
                alertDialog.setActionListener(this);
                alertDialog.show(getSupportFragmentManager(),TAG);
            }
            else
            {
                // The duplicate-name check uses only the local database and runs before anything
                // is sent.
                if(dbHelper.contactGroupExists(groupName))
                {
                    if(alertDialog!=null)
                    {
                        alertDialog.dismiss();
                        alertDialog=null;
                    }
                    alertDialog = SingleButtonAlertDialog.newInstance("validationError","Group name already there. Please provide another name","OK",true);
                    alertDialog.setActionListener(this);
                    alertDialog.show(getSupportFragmentManager(),TAG);
                }
                else
                {
                    progressDialog = ProgressAlertDialog.newInstance("addingGroup","Please Wait... Adding group",false);
                    progressDialog.show(getSupportFragmentManager(),TAG);
                    AppConstants.logDebug("groupName","groupName Else "+groupName);
                    CreateGroupRequest createGroupRequest = new CreateGroupRequest();
                    createGroupRequest.userId = PreferenceUtils.getInt(getApplicationContext(),"userID",-1);
                    createGroupRequest.groupName = groupName;
                    createGroupRequest.contacts = selectedContacts;

                    // Uses the task created in onMenuClick; the outcome arrives in onGroupResult.
                    groupService.submitGroupData(createGroupRequest);

                }
            }
        }
    }

    /**
     * Cancelling the name dialog only dismisses it; the selection is kept so the user can submit
     * again.
     */
    @Override
    public void onSecondaryAction(String tag) {
        if(inputDialog != null)
        {
            inputDialog.dismiss();
            inputDialog = null;
        }
        if(tag.equals("groupName"))
        {

        }
    }

    /**
     * Clears the finished task and any open dialogs first, so only the outcome dialog is left on
     * screen.
     */
    @Override
    public void onGroupResult(int resultType) {

        groupService = null;
        if(progressDialog != null)
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if(alertDialog != null) {
            alertDialog.dismiss();
            alertDialog=null;
        }

        // While paused, the result is only recorded and no dialog is shown. Result type 1 becomes
        // state 5 and 404 becomes state 8. Any other type leaves the state at 3, so nothing is shown on
        // resume.
        if(state == 3)
        {
            if(resultType == 3)        // on service result
            {
                state = 4;
            }
            else if(resultType == 1)   // on connection error
            {
                state = 5;
            }
            else if(resultType == 2)          // on processing error
            {
                state = 7;
            }
            else if(resultType == 404)      // on unauthorized/auth fail action
            {
                state = 8;
            }
        }
        else {
            if (resultType == 1) {
                alertDialog = SingleButtonAlertDialog.newInstance("addGroupError", "Connection Error", "OK", true);
            } else if (resultType == 2) {
                alertDialog = SingleButtonAlertDialog.newInstance("addGroupError", "Processing Error", "OK", true);
            } else if (resultType == 404) {
                alertDialog = SingleButtonAlertDialog.newInstance("unauthorized", "Unable to authenticate user!!", "OK", true);
            } else if (resultType == 3) {
                // The success text depends on the mode: a new group was created, or contacts were
                // added to an existing group.
                if(allContactsGroupId != -1)
                    alertDialog = SingleButtonAlertDialog.newInstance("addGroupSuccess", "Group added successfully", "OK", true);
                else
                    alertDialog = SingleButtonAlertDialog.newInstance("addGroupSuccess", "Conatcts added in group successfully", "OK", true);
            }
            // The button tag of this dialog is routed to onSingleActionClicked through the
            // listener set next.
            alertDialog.show(getSupportFragmentManager(), TAG);
            alertDialog.setActionListener(this);
        }
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Set to true here and back to false in onPause.
        Application.isFirstRun=true;
        headerFragment.menuButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,24);
        // A held result is shown before state is set to 2, because showPendingResult reads state
        // to choose the dialog.
        if(state==4||state==5||state==7||state==8)
            showPendingResult();
        state = 2;
    }

    @Override
    protected void onPause(){
        super.onPause();
        Application.isFirstRun = false;
        // From here until the next onResume, onGroupResult only records results and shows nothing.
        state = 3;
    }


    /**
     * Turns a held state into the matching dialog. State 5 is shown as a connection error and
     * state 8 as the authentication dialog.
     */
    public void showPendingResult()
    {
        if(progressDialog != null)
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if(alertDialog != null) {
            alertDialog.dismiss();
            alertDialog=null;
        }

        // The state 4 success text uses the same mode check as onGroupResult.
        if(state==5)
            alertDialog = SingleButtonAlertDialog.newInstance("addGroupError","Connection Error","OK",true);
        else if(state==7)
            alertDialog = SingleButtonAlertDialog.newInstance("addGroupError","Processing Error","OK",true);
        else if(state==4)
            if(allContactsGroupId != -1)
                alertDialog = SingleButtonAlertDialog.newInstance("addGroupSuccess", "Group added successfully", "OK", true);
            else
                alertDialog = SingleButtonAlertDialog.newInstance("addGroupSuccess", "Conatcts added in group successfully", "OK", true);
        else if(state==8)
            alertDialog = SingleButtonAlertDialog.newInstance("unauthorized","Unable to authenticate user!!","OK",true);

        // Reached only from onResume with state 4, 5, 7 or 8, so one branch above has set
        // alertDialog.
        alertDialog.show(getSupportFragmentManager(), TAG);
        alertDialog.setActionListener(this);
    }

    /**
     * Caches the four views of a row so that recycled rows skip findViewById.
     */
    class ContactViewHolder
    {
        TextView checkView;
        TextView cartIconView;
        TextView contactNameView;
        TextView areaCodeView;
    }

    /**
     * Reads whichever list isSearchActive selects on every call, so it must be refreshed with
     * notifyDataSetChanged whenever that flag or the lists change.
     */
    class ContactListAdapter extends BaseAdapter {

        private LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);

        public ContactListAdapter(){

        }

        @Override
        public int getCount() {
            return isSearchActive?filteredContacts.size():allContacts.size();
        }

        @Override
        public Object getItem(int i) {
            return isSearchActive?filteredContacts.get(i):allContacts.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Row ids are positions, so they change whenever the filter changes.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ContactViewHolder viewHolder;
            // Inflates and sets up a row only when no recycled view is passed in; fonts and the
            // tick icon text are set once here.
            if(view == null) {
                view = inflater.inflate(R.layout.cell_contact, null);
                viewHolder = new ContactViewHolder();
                viewHolder.areaCodeView =(TextView)view.findViewById(R.id.areaCodeTextView);
                viewHolder.contactNameView =(TextView)view.findViewById(R.id.contactTextView);

                viewHolder.areaCodeView.setTypeface(Application.signikaRegular);
                viewHolder.contactNameView.setTypeface(Application.signikaRegular);

                viewHolder.cartIconView = (TextView)view.findViewById(R.id.cartIcon);
                viewHolder.checkView = (TextView)view.findViewById(R.id.check);
                viewHolder.checkView.setVisibility(View.INVISIBLE);
                viewHolder.checkView .setTypeface(Application.fontAwesome);
                viewHolder.checkView .setText(getResources().getString(R.string.fa_icon_tick));

                view.setTag(viewHolder);
            }
            else
            {
                viewHolder = (ContactViewHolder)view.getTag();
            }
            ContactInfo item;
            if(isSearchActive)
                item = filteredContacts.get(i);

            else
                item = allContacts.get(i);

            viewHolder.areaCodeView.setText(item.getRawName());
            // extraText2 is the text in the round icon, whose background must be a
            // GradientDrawable for the cast on the next line.
            viewHolder.cartIconView.setText(item.extraText2);
            GradientDrawable drawable = (GradientDrawable)viewHolder.cartIconView.getBackground();
            // extraText1 (the colour) must be a colour string that Color.parseColor accepts, for example
            // "#03A9F4"; otherwise it throws IllegalArgumentException.
            drawable.setColor(Color.parseColor(item.extraText1));
            // A phone number of "na", in any letter case and with surrounding spaces, is shown as
            // empty.
            if(item.getPhoneNumber().toString().toLowerCase().trim().equals("na"))
                viewHolder.contactNameView.setText("");
            else
                viewHolder.contactNameView.setText(item.getPhoneNumber());

            // Visibility is set in both branches because a recycled row keeps the previous row's
            // tick.
            if(item.selected)
                viewHolder.checkView.setVisibility(View.VISIBLE);
            else
                viewHolder.checkView.setVisibility(View.INVISIBLE);

            return view;
        }
    }

    /**
     * Reads the contact list off the main thread, then hands it to showContactList.
     */
    class ContactsLoadTask extends AsyncTask<Void,Void,Void>{

        @Override
        protected Void doInBackground(Void... voids) {
            // New-group mode lists the contacts of the given group; otherwise it lists contacts
            // not yet in groupId, passed in as a string.
            if(allContactsGroupId != -1)
            {
                allContacts = dbHelper.getGroupContacts(allContactsGroupId);
            }
            else
            {
                allContacts = dbHelper.getContactsNotInGroup(""+groupId);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the main thread, so it can touch views and dismiss the progress dialog.
            showContactList();
        }
    }

}
