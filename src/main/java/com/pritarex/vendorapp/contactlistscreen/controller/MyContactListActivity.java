/*
 * Shows the phone's contacts in a searchable, checkable list and acts on the checked ones
 * according to how the screen was opened. Each onResume starts a PhoneContactLoader behind a
 * progress dialog, and onContactsLoaded replaces listOfAllContacts and attaches a fresh
 * ContactListAdapter. The search watcher fills searchContacts and sets isSearchOn, which the
 * adapter reads to decide which list it shows. Tapping a row toggles its active flag and adds it
 * to or removes it from invitedList, and the invite button is shown while that list has entries.
 * The button then invites to a group, returns the selection, opens the invite fragment or invites
 * generally, depending on the "isFrom" extra; InviteMemberTask reports back through onInvited.
 */
package com.pritarex.vendorapp.contactlistscreen.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.contactlistscreen.data.InviteMemberTask;
import com.pritarex.vendorapp.contactscreen.sync.PhoneContactLoader;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.ContactInfo;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;

import java.util.ArrayList;

/**
 * MyContactListActivity displays the list of contacts loaded from the phone.
 * This class also provides Invite and Add member options to the user.
 */
public class MyContactListActivity extends AppCompatActivity implements View.OnClickListener,
        InviteMemberTask.InviteListener, PhoneContactLoader.ContactsLoadListener,
        NavigationBarFragment.NavigationActionListener, SingleButtonAlertDialog.SingleButtonListener {

    private EditText search;
    private Button inviteBtn;

    /**
     * Read from the "IntercomgroupId" extra and -1 when that extra is absent; onClick passes it to
     * inviteContactsToGroup for the "settings" flow.
     */
    private int intercomGroupId;
    private int groupId;
    private String groupName;

    private FrameLayout inviteModuleLayer;
    private InviteModuleFragment inviteFragment;
    /**
     * The "isFrom" extra; it sets the invite button's label and picks the branch onClick takes.
     */
    private String fromActivity;
    NavigationBarFragment navigationFragment;
    /**
     * Holds the single-button message dialog opened by showErrorDialog; dismissProgress closes it
     * and sets it back to null.
     */
    SingleButtonAlertDialog progressDialog;
    /**
     * The ProgressAlertDialog shown while contacts load or an invite runs; each place that opens
     * one first dismisses any existing one, so only one is referenced at a time.
     */
    private ProgressAlertDialog loadingDialog;
    private VendorDatabaseHelper database;
    private ArrayList<ContactInfo> pendingOperationList;
    Boolean isLoaded;
    /**
     * True only while the search text has two or more characters; getCount, getItem, getView and
     * the row click all use it to choose searchContacts over listOfAllContacts.
     */
    Boolean isSearchOn;
    private PhoneContactLoader contactLoader;
    ListView listOfContacts;
    InviteMemberTask inviteTask;
    /**
     * Contacts currently checked, shared by row clicks, the invite button's visibility and
     * onClick; it is replaced with an empty list on each non-empty contact load and after a
     * successful invite.
     */
    private ArrayList<ContactInfo> invitedList;
    /**
     * Starts empty so an adapter created before loading finishes reports zero rows.
     */
    private ArrayList<ContactInfo> listOfAllContacts = new ArrayList<>();
    /**
     * Filtered results for the current search text; when nothing matches it holds a single
     * placeholder row labelled "-1".
     */
    private ArrayList<ContactInfo> searchContacts;
    private ContactListAdapter adapter;
    int screenCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_contact_list);
        screenCount = 1;

        // Keeps the keyboard hidden when the screen opens; showKeyboard raises it later on a tap.
        setSoftInputState();

        database = new VendorDatabaseHelper(this, "vendorappdb.db", null, 1);

        pendingOperationList = new ArrayList<>();
        invitedList = new ArrayList<>();
        isLoaded = false;
        isSearchOn = false;

        search = (EditText) findViewById(R.id.searchBar);
        search.setTypeface(Application.regularTypeface);

        // Int extras that are missing default to -1 and string extras that are missing come back
        // null.
        if (getIntent() != null) {
            intercomGroupId = getIntent().getIntExtra("IntercomgroupId", -1);
            groupId = getIntent().getIntExtra("groupId", -1);
            groupName = getIntent().getStringExtra("groupName");
            fromActivity = getIntent().getStringExtra("isFrom");
        }


        // The navigation bar is titled "All Contacts"; because this activity is its listener, its
        // back action arrives in onBackClick.
        navigationFragment = NavigationBarFragment.newInstance("All Contacts", true, false, false, false);
        navigationFragment.setActionListener(this);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.navigationBar, navigationFragment);
        fragmentTransaction.commit();

        listOfContacts = (ListView) findViewById(R.id.listOfContacts);

        inviteBtn = (Button) findViewById(R.id.btnInvite);
        inviteBtn.setOnClickListener(this);

        searchContacts = new ArrayList<ContactInfo>();

        // The button stays hidden until a row is checked; the row click handler shows it.
        inviteBtn.setVisibility(View.GONE);

        // Opened from AddGroup, the button reads "Done" because onClick then returns the selection
        // instead of sending invites.
        if(fromActivity!=null){
            if (fromActivity.equals("AddGroup")) {
                inviteBtn.setText("Done");
            }
        }

        inviteModuleLayer = (FrameLayout) findViewById(R.id.moduleInviteLayout);


        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Empty text ends search mode and restores the search icon alone; the button is
                // hidden only if nothing is checked, so a selection made while searching survives
                // clearing the text.
                if (s.toString().isEmpty()) {
                    isSearchOn = false;
                    if (invitedList.size() == 0) {
                        inviteBtn.setVisibility(View.GONE);
                    }
                    search.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, 0, 0);
                } else if (s.length() > 1) {
                    // Cleared on each change so the results reflect only the current text.
                    searchContacts.clear();
                    isSearchOn = true;

                    for (int i = 0; i < listOfAllContacts.size(); i++) {
                        ContactInfo eachContact = listOfAllContacts.get(i);
                        if (eachContact.getRawName().toLowerCase().contains(s.toString().toLowerCase())) {
                            searchContacts.add(eachContact);
                        }

                    }
                    // With no matches a placeholder row labelled "-1" is inserted; getView hides
                    // its check icon and gives it no click listener, while extraText2 and
                    // extraText1 supply its badge text and colour.
                    if (searchContacts.size() <= 0) {

                        ContactInfo header = new ContactInfo();
                        header.setLabel("-1");
                        header.active = false;
                        header.setRawName("No Records found");
                        header.setPhoneNumber("");
                        header.extraText2 = "CG";
                        header.extraText1 = "#03A9F4";
                        searchContacts.add(0, header);

                    }

                } else {
                    isSearchOn = false;

                }
                // Ensures notifyDataSetChanged has a target before contacts arrive;
                // onContactsLoaded later replaces this adapter and attaches the new one to the
                // list.
                if (adapter == null) {
                    adapter = new ContactListAdapter();
                }

                adapter.notifyDataSetChanged();

            }

            @Override
            public void afterTextChanged(Editable s) {
                // At exactly one character the clear icon is added at the right and the touch
                // listener is installed, so this runs each time the text passes through length
                // one.
                if (s.toString().length() == 1) {
                    search.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, android.R.drawable.ic_menu_close_clear_cancel, 0);
                    Drawable[] drawable = search.getCompoundDrawables();
                    AppConstants.d("Drawable", "" + drawable[0] + "" + drawable[1] + "" + drawable[2] + "" + drawable[3]);

                    search.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_UP) {

                                // A tap on the clear icon at the right edge empties the search field
                                if (search.getCompoundDrawables()[2] != null) {
                                    // The tap counts as a clear when it lands inside the icon's
                                    // width from the right edge. Example: with a width of 600 and
                                    // an icon 48 wide, any x of 552 or more clears the field.
                                    if (event.getX() >= (search.getWidth() - search.getCompoundDrawables()[2].getBounds().width())) {
                                        search.setText("");
                                        search.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, 0, 0);
                                        return true;
                                    }
                                } else {
                                    // With no clear icon showing, a tap raises the keyboard, which
                                    // the window's always-hidden input mode would otherwise keep
                                    // down.
                                    showKeyboard();
                                }
                            }
                            // Returning false lets the EditText handle the touch as usual, such as
                            // moving the cursor.
                            return false;
                        }
                    });
                }
            }
        });

    }

    /**
     * Contacts reload every time the screen returns to the foreground, and a non-empty reload also
     * resets the selection in onContactsLoaded.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Application.isAppInForeground = true;

        loadContacts();
    }

    /**
     * dialogCode travels back to onSingleActionClicked when the button is tapped, and that is how
     * the "unauthorized" case is recognised.
     */
    private void showErrorDialog(String dialogCode, String msg, String btn, boolean isCancel) {
        progressDialog = SingleButtonAlertDialog.newInstance(dialogCode, msg, btn, isCancel);
        progressDialog.show(getSupportFragmentManager(), "");
        // Setting the listener sends the dialog's button tap to onSingleActionClicked.
        progressDialog.setActionListener(this);
    }

    /**
     * Any loading dialog still open is dismissed before a new one is shown, so dialogs never
     * stack; the loader's result arrives in onContactsLoaded.
     */
    private void loadContacts() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        loadingDialog = ProgressAlertDialog.newInstance("gettingContacts", "", false);
        loadingDialog.show(getSupportFragmentManager(), "");

        contactLoader = new PhoneContactLoader(this);
        contactLoader.startLoading();
        contactLoader.setListener(this);
    }

    /**
     * An empty result only closes the loading dialog and leaves the previous list and adapter in
     * place; a non-empty one replaces the list, clears the selection, hides the button and
     * attaches a new adapter.
     */
    @Override
    public void onContactsLoaded(ArrayList<ContactInfo> listOfContacts) {
        contactLoader = null;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        if (listOfContacts.size() > 0) {
            listOfAllContacts = listOfContacts;
            invitedList = new ArrayList<>();
            inviteBtn.setVisibility(View.GONE);
            // Unchecks the rows still held in searchContacts from before the reload.
            for (ContactInfo each : searchContacts) {
                each.active = false;
            }

            adapter = new ContactListAdapter();
            this.listOfContacts.setAdapter(adapter);

        }
    }

    /**
     * Status 3 means success and leaves the screen; 1, 2 and 404 each open a message dialog; any
     * other value only closes the open dialogs.
     */
    @Override
    public void onInvited(int status) {
        inviteTask = null;
        // The selection list is replaced after a success only, so a failed invite can be sent again.
        if (status == 3) {
            invitedList = new ArrayList<>();
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        // Closes any message dialog still showing before another may be opened below.
        dismissProgress();

        if (status == 3) {
            AppConstants.d("SuccessMsg", "Contact Invited");
            onBackPressed();

        } else {
            if (status == 1) {
                showErrorDialog("", "Connection Error", "OK", true);

            } else if (status == 2) {
                showErrorDialog("", "Processing Error", "OK", true);

            } else if (status == 404) {
                // The dialog code "unauthorized" is what onSingleActionClicked checks before it clears
                // the verified flag and returns to HomeActivity.
                showErrorDialog("unauthorized", "Unable to authenticate user!!", "OK", true);
            }
        }
    }

    /**
     * SHOW_FORCED raises the keyboard even though the window was set to keep it hidden.
     */
    void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(search, InputMethodManager.SHOW_FORCED);
    }

    void setSoftInputState() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Any button tap closes the dialog. For "unauthorized" it also stores isVerified as false and
     * starts HomeActivity with FLAG_ACTIVITY_CLEAR_TOP and an EXIT extra; other codes do nothing
     * more.
     */
    @Override
    public void onSingleActionClicked(String code) {
        dismissProgress();
        if (code.equals("unauthorized")) {
            PreferenceUtils.saveBoolean(this, "isVerified", false);
            Intent intent = new Intent(this, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("EXIT", true);
            startActivity(intent);


        }
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * The null check keeps repeated taps from adding a second fragment; the instance is kept, so
     * later calls do nothing. The layer is made visible before the fragment is added into it.
     */
    private void showInviteFragment() {
        if (inviteFragment == null) {
            inviteFragment = new InviteModuleFragment();
            inviteModuleLayer.setVisibility(View.VISIBLE);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.fragment_enter_right, R.anim.fragment_exit_right);
            transaction.add(R.id.moduleInviteLayout, inviteFragment);
            transaction.commit();
        }
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    /**
     * Menu, filter and cart actions from the navigation bar do nothing on this screen.
     */
    @Override
    public void onMenuClick() {

    }

    @Override
    public void onFilterClick() {

    }

    @Override
    public void onCartClick() {

    }

    /**
     * Caches a cell's views in its tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView areaCodeText, contactText, checkIcon, cartIcon;
    }

    class ContactListAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public ContactListAdapter() {
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Must choose the same list as getItem and getView, or positions would index the wrong
         * list.
         */
        @Override
        public int getCount() {
            if (isSearchOn) {
                return searchContacts.size();
            }
            return listOfAllContacts.size();
        }

        @Override
        public Object getItem(int position) {
            if (isSearchOn) {
                return searchContacts.get(position);
            }
            return listOfAllContacts.get(position);
        }

        /**
         * The position is used as the row id.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.cell_contact, parent, false);
                holder = new ViewHolder();

                holder.areaCodeText = (TextView) convertView.findViewById(R.id.areaCodeTextView);
                holder.contactText = (TextView) convertView.findViewById(R.id.contactTextView);
                holder.areaCodeText.setTypeface(Application.regularTypeface);
                holder.contactText.setTypeface(Application.regularTypeface);
                holder.checkIcon = (TextView) convertView.findViewById(R.id.check);
                holder.checkIcon.setVisibility(View.INVISIBLE);
                holder.checkIcon.setTypeface(Application.iconTypeface);
                holder.cartIcon = (TextView) convertView.findViewById(R.id.cartIcon);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ContactInfo keyValue = null;
            if (isSearchOn) {
                keyValue = (ContactInfo) searchContacts.get(position);
            } else {
                keyValue = (ContactInfo) listOfAllContacts.get(position);
            }

            holder.areaCodeText.setText(keyValue.getRawName());
            // A phone number of "na", ignoring case and surrounding spaces, is shown as an empty
            // line.
            if (keyValue.getPhoneNumber().toString().toLowerCase().trim().equals("na")) {

                holder.contactText.setText("");
            } else {

                holder.contactText.setText(keyValue.getPhoneNumber());
            }
            holder.cartIcon.setText(keyValue.extraText2);

            // The badge background is cast to GradientDrawable and coloured from extraText1, such
            // as "#03A9F4"; Color.parseColor throws IllegalArgumentException for text it cannot
            // parse.
            GradientDrawable gradientDrawable = (GradientDrawable) holder.cartIcon.getBackground();
            gradientDrawable.setColor(Color.parseColor(keyValue.extraText1.toString()));

            if (intercomGroupId == -1) {
                if (keyValue.getLabel().equals("-1")) {
                    holder.checkIcon.setVisibility(View.GONE);
                } else {
                    holder.checkIcon.setVisibility(View.VISIBLE);
                }

                // The icon follows the ContactInfo's active flag rather than the recycled view, so
                // checks stay with the right contact as rows scroll.
                if (keyValue.active) {
                    holder.checkIcon.setText(getResources().getString(R.string.fa_icon_checked));
                } else {
                    holder.checkIcon.setText(getResources().getString(R.string.fa_icon_unchecked));
                }
            } else {
                if (keyValue.getLabel().equals("-1")) {
                    holder.checkIcon.setVisibility(View.GONE);
                } else {
                    holder.checkIcon.setVisibility(View.VISIBLE);
                }
                if (keyValue.active) {
                    holder.checkIcon.setText(getResources().getString(R.string.fa_icon_checked));
                } else {
                    holder.checkIcon.setText(getResources().getString(R.string.fa_icon_unchecked));
                }
            }

            // The "No Records found" placeholder row is not selectable
            if (keyValue.getLabel().equals("-1")) {
                convertView.setOnClickListener(null);
            } else {
                // The listener keeps the position and looks up the contact when tapped, in
                // whichever list isSearchOn selects at that moment.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ContactInfo contact = null;
                        if (isSearchOn) {
                            contact = (ContactInfo) searchContacts.get(position);
                        } else {
                            contact = (ContactInfo) listOfAllContacts.get(position);
                        }

                        // Unchecking removes the first invitedList entry whose trimmed label
                        // equals this contact's, matching by label rather than by object.
                        if (contact.active) {
                            contact.active = false;
                            for (int i = 0; i < invitedList.size(); i++) {
                                ContactInfo eachNumber = invitedList.get(i);
                                if (eachNumber.getLabel().trim().equals(contact.getLabel().trim())) {
                                    invitedList.remove(eachNumber);
                                    break;
                                }
                            }

                            if (invitedList.size() == 0) {
                                inviteBtn.setVisibility(View.GONE);
                            }
                        } else {
                            // The contact object itself is added, so its active flag is shared
                            // between the shown list and invitedList.
                            contact.active = true;
                            invitedList.add(contact);

                            if (inviteBtn.getVisibility() != View.VISIBLE) {
                                inviteBtn.setVisibility(View.VISIBLE);
                            }
                        }

                        // Redraws the rows so the check icon reflects the new state.
                        ContactListAdapter.this.notifyDataSetChanged();
                    }
                });

            }

            return convertView;
        }

    }

    /**
     * The button's action depends on fromActivity, and in every branch the checked contacts come
     * from invitedList.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnInvite) {
            // "settings" invites the checked contacts to the group given by intercomGroupId, and
            // needs at least one contact checked.
            if (fromActivity.equals("settings")) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                loadingDialog = ProgressAlertDialog.newInstance("MyContactList", "", false);
                loadingDialog.show(getSupportFragmentManager(), "");


                if (invitedList.size() > 0) {
                    // The task's outcome comes back through onInvited, which closes the loading
                    // dialog.
                    inviteTask = new InviteMemberTask(this);
                    inviteTask.inviteContactsToGroup(invitedList,intercomGroupId);
                    inviteTask.setListener(this);
                }
                else{
                    loadingDialog.dismiss();
                    loadingDialog = null;
                    showErrorDialog("","Please Select at least one contact ","OK",true);
                }
            }
            else if (fromActivity.equals("AddGroup")) {
                // AddGroup gets the selection back as the "contactModel" extra with RESULT_OK, and
                // no invite is sent from here.
                Intent intent = new Intent();
                intent.putExtra("contactModel", invitedList);
                this.setResult(Activity.RESULT_OK, intent);
                this.finish();
            }
            else if (fromActivity.equals("MenuInvite")) {
                showInviteFragment();
            }
            else {
                // Any other origin invites the checked contacts with no group id, and the result
                // again arrives in onInvited.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                loadingDialog = ProgressAlertDialog.newInstance("MyContactList", "", false);
                loadingDialog.show(getSupportFragmentManager(), "");
                inviteTask = new InviteMemberTask(this);
                inviteTask.inviteContacts(invitedList);
                inviteTask.setListener(this);
            }
        }
    }
}
