/*
 * Lets the user pick members from a paged, server-provided list of people who have not joined, and
 * send them invitations. A successful invite returns RESULT_OK with "isInvitedSuccess".
 * NotJoinedUsersTask fills the list through onNotJoinedUsers, the search bar restarts that fetch
 * with a new query, and the RecyclerView footer asks for the next page when it is bound. Checked
 * rows collect in selectedContacts, and the toolbar menu action hands them to InviteUsersTask,
 * whose outcome arrives in onResult. Both callbacks share the lifecycle field state: results that
 * arrive while paused are parked as a code and replayed by handleInviteState in onResume. A
 * comingFrom extra of 200 switches both tasks to their alternative calls.
 */
package com.pritarex.vendorapp.gcinviteuserscreen.controller;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritarex.vendorapp.api.model.LocationHelper;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.gcinviteuserscreen.data.InviteUsersTask;
import com.pritarex.vendorapp.gcinviteuserscreen.data.NotJoinedUsersTask;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.DualButtonAlertDialog;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppLog;
import com.pritarex.vendorapp.global.util.ContactInfo;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;

import java.util.ArrayList;

public class GCInviteUserActivity extends AppCompatActivity implements AdapterView.OnItemClickListener,
        LocationHelper.ContactsErrorListener, LocationHelper.ContactsListener,
        InviteUsersTask.InviteResultListener, NotJoinedUsersTask.NotJoinedUsersListener,
        NavigationBarFragment.NavigationActionListener, DualButtonAlertDialog.ButtonClickListener,
        SingleButtonAlertDialog.SingleButtonListener{

    /**
     * Used as the log tag and as the fragment tag for the dialogs shown here.
     */
    public static final String TAG = GCInviteUserActivity.class.getSimpleName();
    RecyclerView contactsList;
    private GCInviteUserActivity.ContactAdapter contactAdapter;
    EditText searchBar;
    LocationHelper contactManager;
    View baseLayout;
    private TextView progressText;
    private NavigationBarFragment toolbarFragment;

    // 1 created, 2 resumed, 3 paused; while paused a result is stored as 4 (completed),
    // 5 (connection error), 6 (processing error) or 7 (unauthorized) and handled on resume
    int state;
    boolean searching;
    ProgressAlertDialog progressDialog;
    DualButtonAlertDialog choiceDialog;
    private SingleButtonAlertDialog alertDialog;

    /**
     * Rows shown by ContactAdapter, which reads them by index. Grows page by page and is cleared
     * when the search text changes. It must be non-null before showContactList installs the
     * adapter, since getItemCount reads its size.
     */
    private ArrayList<ContactInfo> contacts;
    /**
     * Contacts whose checkbox is ticked, in tick order. inviteSelected sends this list, and
     * unticking removes the first entry with the same mobileNo.
     */
    private ArrayList<ContactInfo> selectedContacts;

    private InviteUsersTask inviteTask;
    private NotJoinedUsersTask contactListTask;
    /**
     * Set only when an invite succeeds while paused. It lets handleInviteState tell a finished
     * invite from a list reply parked under the same code 4.
     */
    boolean invitedSuccess;
    /**
     * Launch extra, -1 when absent. The value 200 selects the alternative task calls in
     * fetchUserList, reloadContacts and inviteSelected.
     */
    private int comingFrom;

    /**
     * Paging arguments passed as they are to NotJoinedUsersTask, and reset to 1 and 10 whenever
     * the search changes. After each successful page both grow by 10, so the second request sends
     * page 11 with pageSize 20.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * Current search text; each reply carries back the query it answered, and onNotJoinedUsers
     * compares it to this one.
     */
    private String query = "";
    /**
     * Cleared when the task reports -1; while it is true, binding the footer row requests another
     * page.
     */
    boolean hasMore = true;

    /**
     * Starts a list request only when none is pending, so calls made while one is in flight do
     * nothing. If a reply then answers an outdated query, onNotJoinedUsers makes the catch-up
     * request.
     */
    private void fetchUserList(){
        if(contactListTask == null){
            contactListTask = new NotJoinedUsersTask(this);
            if(comingFrom == 200){
                contactListTask.postNotJoinMessage(page,pageSize,query);
            }else{
                contactListTask.searchNotJoinedMembers(page,pageSize,query);
            }
            contactListTask.setListener(this);
        }
    }

    /**
     * Keeps the dialog in alertDialog so dismissAlertDialog and onSingleActionClicked can close
     * it. The key passed in comes back to onSingleActionClicked and chooses the follow-up.
     */
    private void showAlertDialog(String key,String msg,String buttonTitle,boolean isCancelable){
        alertDialog = SingleButtonAlertDialog.newInstance(key,msg,buttonTitle,isCancelable);
        alertDialog.show(getSupportFragmentManager(),TAG);
        alertDialog.setActionListener(this);
    }

    private void dismissAlertDialog(){
        if(alertDialog != null){
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    /**
     * Replaces any open permission dialog so only one is showing; YES leads to
     * onFirstActionClicked and NO to onSecondActionClicked.
     */
    private void showPermissionDialog(){
        if(choiceDialog != null){
            choiceDialog.dismiss();
            choiceDialog = null;
        }
        choiceDialog = DualButtonAlertDialog.newInstance("chooseOption",getResources().getString(R.string.permission_read_conatct_message),"YES","NO");
        choiceDialog.setActionListener(this);
        choiceDialog.show(getSupportFragmentManager(),TAG);
    }

    /**
     * Replays an outcome parked while paused; onResume calls it before state is reset to 2. Any
     * progress or alert dialog is closed first, so the replayed result is the only one on screen.
     */
    private void handleInviteState(){
        if(progressDialog!= null){
            progressDialog.dismiss();
            progressDialog = null;
        }
        dismissAlertDialog();
        // Code 4 covers both a successful invite and a list reply received while paused, and only
        // invitedSuccess separates them. The paused list reply's data was not kept, so the list is
        // fetched again.
        if(state == 4){
            if(invitedSuccess){
                Intent intent = new Intent();
                intent.putExtra("isInvitedSuccess",true);
                setResult(RESULT_OK,intent);
                finish();
            }else{
                reloadContacts();
            }
        }else if(state == 5) {
            // The "userDetailError" key makes the button reload the list in onSingleActionClicked.
            showAlertDialog("userDetailError", "Connection Error", "Try Again", true);
        }else if(state == 6){
            showAlertDialog("userDetailError","Processing Error","Try Again",true);
        }else if(state == 7){
            showAlertDialog("unauthorized","Unable to authenticate user!!","OK",true);
        }
    }

    /**
     * Unlike fetchUserList, this always starts a new task, with the current query, replacing the
     * reference to any request still in flight. The list and search bar stay hidden behind the
     * progress text until a response arrives.
     */
    private void reloadContacts(){
        if(progressText.getVisibility() == View.GONE){
            progressText.setVisibility(View.VISIBLE);
            searchBar.setVisibility(View.GONE);
            contactsList.setVisibility(View.GONE);
        }
        contactListTask = new NotJoinedUsersTask(this);
        if(comingFrom == 200){
            contactListTask.postNotJoinMessage(page,pageSize,query);
        }else{
            contactListTask.searchNotJoinedMembers(page,pageSize,query);
        }
        contactListTask.setListener(this);
    }

    /**
     * Adds the navigation bar fragment once; onResume calls this on every resume, and the null
     * check stops a second fragment being added. The colour changes use the fragment's view
     * fields, so they run in its view-created callback.
     */
    private void showToolbar(){
        if(toolbarFragment == null) {
            toolbarFragment = NavigationBarFragment.newInstance("Invite User", true, true, false, false);
            toolbarFragment.setViewCreatedListener(new NavigationBarFragment.ViewCreatedListener() {
                @Override
                public void onViewCreated() {
                    GCInviteUserActivity.this.toolbarFragment.backButton.setTextColor(Color.BLACK);
                    GCInviteUserActivity.this.toolbarFragment.menuButton.setTextColor(Color.BLACK);
                    GCInviteUserActivity.this.toolbarFragment.titleView.setTextColor(Color.BLACK);
                    GCInviteUserActivity.this.toolbarFragment.baseLayout.setBackgroundColor(getResources().getColor(R.color.appBGColor));
                }
            });
            toolbarFragment.setActionListener(this);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.navigationBar, toolbarFragment);
            transaction.commit();
        }
    }

    /**
     * Swaps the progress text for the search bar and list, then installs a fresh adapter. The
     * adapter reads contacts live, so it shows every page gathered so far.
     */
    private void showContactList(){
        if(progressText.getVisibility() == View.VISIBLE){
            progressText.setVisibility(View.GONE);
            searchBar.setVisibility(View.VISIBLE);
            contactsList.setVisibility(View.VISIBLE);
        }
        contactAdapter = new GCInviteUserActivity.ContactAdapter();
        contactsList.setAdapter(contactAdapter);
        addSearchListener();
    }

    /**
     * Detaching the adapter and hiding the list leaves only the progress text, reused here as the
     * empty message. This is reached only when no search is active, so the search bar is hidden
     * too.
     */
    private void showNoMembers(){
        contactAdapter = null;
        contactsList.setAdapter(contactAdapter);
        progressText.setVisibility(View.VISIBLE);
        progressText.setText("No Members Found!");
        searchBar.setVisibility(View.GONE);
        contactsList.setVisibility(View.GONE);

    }

    private void addSearchListener(){
        searchBar.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Emptying the field returns to the unfiltered list from page 1. Because
                    // contacts was cleared, the next reply replaces the list instead of appending
                    // to it.
                    if(s.toString().isEmpty()){
                        searchBar.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search,0,0,0);
                        searching = false;
                        query = "";
                        if(contacts != null && contacts.size() > 0){
                            contacts.clear();
                        }
                        page = 1;pageSize = 10;
                        hasMore = true;
                        fetchUserList();
                    }else if(s.toString().trim().length() > 2){
                        searching = true;
                        query = s.toString().trim();
                        if(contacts != null && contacts.size() > 0){
                            contacts.clear();
                        }
                        hasMore = true;
                        page = 1;pageSize = 10;
                        fetchUserList();
                    }
                    contactAdapter.notifyDataSetChanged();
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The clear icon and its touch handler are installed when the text length is
                    // exactly one, as after the first typed character.
                    if(s.toString().length() == 1){
                        searchBar.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search,0,android.R.drawable.ic_menu_close_clear_cancel,0);
                        searchBar.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                // A tap counts as a clear tap when it lands within the icon's
                                // width from the right edge. With a 600 px field and a 48 px icon,
                                // taps at x 552 or more clear the text. Returning true consumes
                                // that tap; other touches return false so the EditText still
                                // handles them.
                                if (event.getAction() == android.view.MotionEvent.ACTION_UP){
                                    if(searchBar.getCompoundDrawables()[2]!=null){
                                        // a tap on the clear icon at the right edge empties the search
                                        if(event.getX() >= searchBar.getWidth() - searchBar.getCompoundDrawables()[2].getBounds().width())
                                        { searchBar.setText("");
                                            searchBar.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search,0,0,0);
                                            return true;
                                        }
                                    }else{
                                        showKeyboard();
                                    }
                                }
                                return false;
                            }
                        });
                    }
                }
            });
    }

    /**
     * Needs at least one ticked contact, and otherwise only shows the prompt. A progress dialog is
     * shown before sending and closed in onResult. A second tap while inviteTask is still set
     * shows the progress dialog again but sends nothing new.
     */
    private void inviteSelected(){
        if(selectedContacts.size() > 0){
            if(progressDialog != null){
                progressDialog.dismiss();
                progressDialog = null;
            }
            progressDialog = ProgressAlertDialog.newInstance("gettingContacts","",false);
            progressDialog.show(getSupportFragmentManager(), "");
            if(inviteTask == null){
                inviteTask = new InviteUsersTask(this);
                if(comingFrom == 200){
                    inviteTask.resendInvites(selectedContacts);
                }else{
                    inviteTask.sendInvites(selectedContacts);
                }
                inviteTask.setListener(this);
            }
        }else{
            dismissAlertDialog();
            showAlertDialog("inviteUserError","Please select at least one contact to invite.","OK",true);
        }
    }

    /**
     * Forces the soft keyboard up for the search bar; used when the field is touched while it has
     * no clear icon.
     */
    private void showKeyboard(){
        InputMethodManager keyboard = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.showSoftInput(searchBar, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Hides the keyboard using the window token of the root layout, which shares the search bar's
     * window.
     */
    private void hideKeyboard(){
        RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.inviteUserMainLayout);
        InputMethodManager keyboard = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.hideSoftInputFromWindow(mainLayout.getWindowToken(), 0);
    }

    /**
     * Sends the same result that handleInviteState sends for a success parked during a pause.
     */
    private void finishWithSuccess(){
        Intent intent = new Intent();
        intent.putExtra("isInvitedSuccess", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * The next page uses the page and pageSize already advanced by the last successful reply.
     */
    private void loadNextPage(){
        fetchUserList();
    }

    /**
     * state 1 means not yet resumed, so results that arrive before onResume are shown at once
     * instead of parked. The first list request starts here behind "Loading Member List...". The
     * LocationHelper singleton's listeners are pointed at this activity for permission callbacks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gcinvite_user);
        state = 1;
        comingFrom = getIntent().getIntExtra("comingFrom",-1);
        progressText = (TextView) findViewById(R.id.progressTextView);
        progressText.setTypeface(Application.robotoRegular);
        progressText.setText("Loading Member List...");

        baseLayout = findViewById(R.id.baseLayout);
        contactsList=(RecyclerView)findViewById(R.id.listofContacts);
        LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext());
        contactsList.setLayoutManager(llm);
        searchBar=(EditText)findViewById(R.id.searchBar);
        searchBar.setTypeface(Application.robotoRegular);
        contactManager =LocationHelper.getInstance();
        contactManager.setContactsListener(this);
        contactManager.setContactsErrorListener(this);
        reloadContacts();
        selectedContacts = new ArrayList<ContactInfo>();
    }

    /**
     * Back with a non-empty search first clears it, which the watcher turns into a reset to the
     * full list. Only a back press with an empty search leaves with RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        if(searchBar.getText().toString().trim().isEmpty()){
            setResult(RESULT_CANCELED, null);
            finish();
        }else{
            searchBar.setText("");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        hideKeyboard();
    }

    /**
     * Codes from InviteUsersTask: 3 success, 1 connection error, 2 processing error, 404
     * unauthorized. Null and any other value are ignored. The parameter shadows the field, so
     * this.state is the lifecycle value. While paused (this.state 3), only the outcome is stored
     * as 4, 5, 6 or 7 for onResume. A 404 is stored as 7, so after a pause the unauthorized dialog
     * shows.
     */
    @Override
    public void onResult(Integer state) {
        if(progressDialog != null){
            progressDialog.dismiss();
            progressDialog = null;
        }
        // Clearing inviteTask after any outcome lets inviteSelected start another invite.
        inviteTask = null;
        dismissAlertDialog();
        if(state != null) {
            if (state == 3) {
                if(this.state == 3) {
                    invitedSuccess = true;
                    this.state = 4;
                }else{
                    finishWithSuccess();
                }
            }else if(state == 404){
                if(this.state == 3) {
                    this.state = 7;
                }else{
                    showAlertDialog("unauthorized","Unable to authenticate user!!","OK",true);
                }
            }else if(state == 2){
                if(this.state == 3) {
                    this.state = 6;
                }else{
                    showAlertDialog("inviteUserError","Processing Error","OK",true);
                }
            }else if(state == 1){
                if(this.state == 3) {
                    this.state = 5;
                }else{
                    showAlertDialog("inviteUserError","Connection Error","OK",true);
                }
            }
        }
    }

    /**
     * Handles a list reply. Its codes match onResult, plus -1, which ends paging. Each reply
     * clears contactListTask so the next fetchUserList can run. While paused only the code is
     * parked, so a page of data is dropped and code 4 later causes a full reload.
     */
    @Override
    public void onNotJoinedUsers(Integer state, ArrayList<ContactInfo> contacts, int totalCount,String query) {
        if(progressDialog!= null){
            progressDialog.dismiss();
            progressDialog = null;
        }
        contactListTask = null;
        // A reply for an earlier search is dropped, and the search now typed is sent instead.
        if(!query.equals(this.query)){
            fetchUserList();
            return;
        }

        if(state != null){
            if(state == 3){
                if(this.state == 3) {
                    this.state = 4;
                }else{
                    // First request page 1, size 10; after it page 11, size 20; after the next,
                    // page 21, size 30.
                    page += 10;
                    pageSize += 10;
                    // A non-empty list gets the new page appended. An empty or null list is
                    // replaced by the reply's list object itself.
                    if(this.contacts != null && this.contacts.size() != 0){
                        this.contacts.addAll(contacts);
                    }else{
                        this.contacts = contacts;
                    }
                    showContactList();
                }
            }else if(state == 404){
                if(this.state == 3) {
                    this.state = 7;
                }else{
                    showAlertDialog("unauthorized","Unable to authenticate user!!","OK",true);
                }
            }else if(state == 2){
                if(this.state == 3) {
                    this.state = 6;
                }else{
                    showAlertDialog("inviteUserError","Processing Error","OK",true);
                }
            }else if(state == 1){
                if(this.state == 3) {
                    this.state = 5;
                }else{
                    showAlertDialog("inviteUserError","Connection Error","OK",true);
                }
            }else if(state == -1){
                // Without a search and with nothing loaded, the empty message shows. A search with
                // no results instead shows a single placeholder row, so the search bar stays
                // visible to change the query.
                hasMore = false;
                if(this.state == 3) {
                    this.state = 4;
                }else{
                    if(!searching && (this.contacts == null || this.contacts.size() == 0)){
                        showNoMembers();
                    }else{
                        if(searching && (this.contacts == null || this.contacts.size() == 0)){
                            this.contacts = new ArrayList<ContactInfo>();
                            ContactInfo info = new ContactInfo();
                            // userId -1 marks the placeholder: ContactAdapter binds it with
                            // initials "GC" and no phone or checkbox. extraText1 is the colour
                            // parsed for its circle.
                            info.userId = -1;
                            info.userName = "No Records Found";
                            info.extraText1 = "#03A9F4";
                            this.contacts.add(0,info);
                        }
                        showContactList();
                    }
                }
            }
        }
    }

    @Override
    public void onContactsPermissionDenied() {

    }

    /**
     * Asks again through the YES/NO dialog.
     */
    @Override
    public void onPermissionDenied() {
        showPermissionDialog();
    }

    /**
     * From here until onResume, results are stored as state 4, 5, 6 or 7 instead of being shown.
     */
    @Override
    protected void onPause() {
        super.onPause();
        state = 3;
    }

    /**
     * The parked outcome is replayed before state returns to 2, because handleInviteState reads it
     * from state; resetting first would lose it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(state == 4 || state == 5 || state == 6 || state == 7){
            handleInviteState();
        }
        state = 2;
        showToolbar();
    }

    /**
     * YES closes the dialog and asks LocationHelper to request the contacts permission again, with
     * this activity as the listener.
     */
    @Override
    public void onFirstActionClicked(String key) {
        if(choiceDialog != null){
            choiceDialog.dismiss();
            choiceDialog = null;
        }
        contactManager.requestContactsPermission(false,this,baseLayout,this);
    }

    /**
     * NO shows the same dialog again, so it keeps returning until YES is chosen.
     */
    @Override
    public void onSecondActionClicked(String key) {
        showPermissionDialog();
    }
    /**
     * The toolbar menu button is the invite action.
     */
    @Override
    public void onMenuClick() {
        inviteSelected();
    }

    /**
     * For "unauthorized", clears "isVerified" and returns to HomeActivity with CLEAR_TOP and EXIT
     * set. For "userDetailError", reloads the list. Other keys only close the dialog.
     */
    @Override
    public void onSingleActionClicked(String key) {
        if(alertDialog != null){
            alertDialog.dismiss();
            alertDialog = null;
        }
        if(key.equals("unauthorized")){
            AppLog.d(TAG, "unauthorized");
            PreferenceUtils.saveBoolean(GCInviteUserActivity.this,"isVerified",false);
            Intent intent=new Intent(getApplicationContext(),HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("EXIT", true);
            startActivity(intent);
            finish();
        }else if(key.equals("userDetailError")){
            reloadContacts();
        }
    }

    /**
     * Opens the system details page for this app's package, started with request code 200.
     */
    @Override
    public void openAppSettings() {
        Intent callAppInfo = new Intent();
        callAppInfo.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        callAppInfo.setData(Uri.fromParts("package", getPackageName(),null));
        startActivityForResult(callAppInfo,200);
    }

    /**
     * Toolbar back behaves like the system back, including clearing a search first.
     */
    @Override
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    public void onCartClick() {

    }
    @Override
    public void onFilterClick() {

    }

    /**
     * Footer row holder, built from the lazylist_progress layout.
     */
    private class ProgressViewHolder extends RecyclerView.ViewHolder{
        public ProgressViewHolder(View v) {
            super(v);
            retryButton =(Button)v.findViewById(R.id.button);
            progressBar = (ProgressBar)v.findViewById(R.id.appProgressBar);
        }
        Button retryButton;
        ProgressBar progressBar;

    }

    /**
     * Shows every contact plus one trailing footer row. With 3 contacts the count is 4, and
     * position 3 binds the footer.
     */
    public class ContactAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

        /**
         * Replaced on every contact bind with a new drawable tinted for that row.
         */
        private Drawable itemBackground;

        public class ContactViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            TextView initialText;
            TextView nameText;
            TextView phoneText;
            CheckBox inviteCheckBox;

            public ContactViewHolder(View itemView) {
                super(itemView);

                initialText = (TextView) itemView.findViewById(R.id.initialNameImageView);
                initialText.setTypeface(Application.robotoRegular);
                nameText = (TextView) itemView.findViewById(R.id.ContactNameTextView);
                nameText.setTypeface(Application.robotoRegular);
                phoneText = (TextView) itemView.findViewById(R.id.phoneNumberTextView);
                phoneText.setTypeface(Application.robotoRegular);
                inviteCheckBox = (CheckBox) itemView.findViewById(R.id.checkInvite);

                inviteCheckBox.setOnClickListener(this);
            }

            /**
             * Toggles the tapped contact's enabled flag and mirrors it in selectedContacts.
             * onBindViewHolder reads the flag to restore the checkbox when rows are recycled.
             * Removal matches by mobileNo and stops at the first match.
             */
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.checkInvite:
                        ContactInfo selectedContact = GCInviteUserActivity.this.contacts.get(getAdapterPosition());
                        selectedContact.enabled = !selectedContact.enabled;
                        if(selectedContact.enabled){
                            selectedContacts.add(selectedContact);
                        }else{
                            for(int i=0;i<selectedContacts.size();i++){
                                if(selectedContacts.get(i).mobileNo.equals(selectedContact.mobileNo)){
                                    selectedContacts.remove(i);
                                    break;
                                }

                            }
                        }
                        break;
                }
            }
        }

        /**
         * The position one past the last contact is the footer.
         */
        private boolean isFooter(int position) {
            return position == GCInviteUserActivity.this.contacts.size();
        }


        @Override
        public int getItemCount() {
            return GCInviteUserActivity.this.contacts.size() + 1;
        }

        // view type 1 is the loading footer after the last contact, 0 a contact row
        @Override
        public int getItemViewType(int position) {
            return isFooter(position) ? 1 : 0;
        }

        /**
         * Binding the footer while hasMore is true requests the next page, so scrolling to the end
         * loads more. The spinner shows only once at least 10 contacts are loaded; with fewer it
         * is hidden.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            switch (getItemViewType(position)) {
                case 0:
                    ContactViewHolder contactViewHolder = (ContactViewHolder) holder;
                    ContactInfo contactDetail = GCInviteUserActivity.this.contacts.get(position);
                    if(contactDetail.userId==-1) {
                        contactViewHolder.initialText.setText("GC");
                        contactViewHolder.phoneText.setVisibility(View.GONE);
                        contactViewHolder.inviteCheckBox.setVisibility(View.GONE);
                    }
                    else {
                        contactViewHolder.phoneText.setVisibility(View.VISIBLE);
                        contactViewHolder.inviteCheckBox.setVisibility(View.VISIBLE);
                        contactViewHolder.initialText.setText(Application.getInitials(contactDetail.userName));
                        contactViewHolder.phoneText.setText(contactDetail.mobileNo);
                        // The checkbox state comes from the model because a recycled holder still
                        // shows the previous row's checkbox.
                        contactViewHolder.inviteCheckBox.setChecked(contactDetail.enabled);
                    }
                    itemBackground = GCInviteUserActivity.this.getApplicationContext().getResources().getDrawable(R.drawable.audio_circle_in_left);
                    // extraText1 must be a colour string Color.parseColor accepts, such as
                    // "#03A9F4"; it tints the initials circle.
                    itemBackground.setColorFilter(Color.parseColor(contactDetail.extraText1), PorterDuff.Mode.SRC_ATOP);

                    // setBackground exists only from API 16 (JELLY_BEAN); older versions use
                    // setBackgroundDrawable.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        contactViewHolder.initialText.setBackground(itemBackground);
                    } else {
                        contactViewHolder.initialText.setBackgroundDrawable(itemBackground);
                    }

                    contactViewHolder.nameText.setText(contactDetail.userName);
                    break;
                case 1:
                    ProgressViewHolder progressViewHolder = (ProgressViewHolder)holder;
                    if(hasMore) {
                        loadNextPage();
                        if (GCInviteUserActivity.this.contacts.size() == 0)
                            progressViewHolder.progressBar.setVisibility(View.GONE);
                        if (GCInviteUserActivity.this.contacts.size() >= 10) {
                            progressViewHolder.progressBar.setVisibility(View.VISIBLE);
                        } else {
                            progressViewHolder.progressBar.setVisibility(View.GONE);
                        }
                    }else{
                        progressViewHolder.progressBar.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * Unknown view types fall back to a contact row.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder vh = null;
            View itemView;
            switch (viewType) {
                case 0:
                    itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_gccontact, parent, false);
                    vh = new ContactViewHolder(itemView);
                    break;
                case 1:
                    itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.lazylist_progress, parent, false);
                    vh = new ProgressViewHolder(itemView);
                    break;
                default:
                    itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_gccontact, parent, false);
                    vh = new ContactViewHolder(itemView);
                    break;
            }
            return vh;
        }
    }

}
