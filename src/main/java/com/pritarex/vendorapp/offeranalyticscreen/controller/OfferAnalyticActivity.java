/*
 * Shows the contacts an offer was sent to for one send type, with a search box that filters them
 * by name. onCreate reads the offer id, send type id and name, and total count from the intent,
 * then shows a progress dialog and asks ContactsTask to fetch the list. The task answers through
 * onContactsLoaded, onUnauthorized or onRequestFailed. The inner adapter reads allContacts or
 * filteredContacts depending on isFiltering. The search text watcher sets that flag and rebuilds
 * filteredContacts, so the watcher and adapter share both lists and the flag.
 */
package com.pritarex.vendorapp.offeranalyticscreen.controller;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.ContactInfo;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;
import com.pritarex.vendorapp.offeranalyticscreen.task.ContactsTask;

import java.util.ArrayList;

public class OfferAnalyticActivity extends AppCompatActivity implements NavigationBarFragment.NavigationActionListener,
        SingleButtonAlertDialog.SingleButtonListener,
        ContactsTask.ContactsListener {

    /**
     * Intent extra; defaults to -1 when absent and appears only in the title text.
     */
    private int totalCount;
    private int offerId;
    /**
     * Used both as the navigation bar title and at the end of the title text.
     */
    private String sendTypeName;
    /**
     * Passed to the server request; the value 4 switches the cell layout in the adapter.
     */
    private int sendTypeId;
    private VendorDatabaseHelper dbHelper;


    //controllers
    NavigationBarFragment navigationFragment;
    private ContactsTask contactsTask;
    /**
     * Shown while contacts load; each task callback dismisses it and sets it to null.
     */
    ProgressAlertDialog progressDialog;

    //contact fetching
    String contactFilterType;
    String contactFilterName;

    //view declarations
    private TextView titleView;
    private TextView recordsView;

    //contact List data structures
    private ArrayList<ContactInfo> allContacts;
    /**
     * Stays null until onContactsLoaded receives a non-empty list, and the search watcher skips
     * filtering while it is null.
     */
    private ArrayList<ContactInfo> filteredContacts;
    private ListView contactList;
    private EditText searchBar;

    ContactsAdapter contactsAdapter;
    /**
     * Selects which list the adapter counts and reads.
     */
    Boolean isFiltering;
    SingleButtonAlertDialog alertDialog;

    public static final String TAG = OfferAnalyticActivity.class.getSimpleName();





    /**
     * Keeps the soft keyboard hidden when the screen opens instead of showing it for the search
     * bar.
     */
    void setAdjustResizeMode() {
        Window window = getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    void showSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchBar, InputMethodManager.SHOW_FORCED);
    }


    //implement NavigationActionListener
    @Override
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    public void onFilterClick() {
        //no implementation needed
    }

    @Override
    public void onCartClick() {
        //no implementation needed
    }

    @Override
    public void onMenuClick() {

    }

    /**
     * keyValue comes back as the flag in onSingleActionClicked, which decides what happens after
     * the button is pressed.
     */
    private void showDialog(String keyValue, String message, String button, boolean animate) {
        alertDialog = SingleButtonAlertDialog.newInstance(keyValue, message, button, animate);
        alertDialog.show(getSupportFragmentManager(), TAG);
        alertDialog.setActionListener(this);
    }

    /**
     * Setting the field to null makes repeated calls no-ops.
     */
    private void dismissDialog() {
        if (this.alertDialog != null) {
            this.alertDialog.dismiss();
            this.alertDialog = null;
        }

    }
    /**
     * "unauthorized" clears the stored isVerified flag and returns to HomeActivity, clearing
     * activities above it and passing EXIT=true. "error" leaves this screen. Any other flag only
     * closes the dialog.
     */
    @Override
    public void onSingleActionClicked(String flag) {
        dismissDialog();
        if (flag.equals("unauthorized")){
            PreferenceUtils.saveBoolean(this,"isVerified",false);
            Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("EXIT", true);
            startActivity(intent);
        }else if(flag.equals("error")){
            onBackPressed();
        }
    }

    //implement ContactsListener
    @Override
    public void onContactsLoaded(ArrayList<ContactInfo> contacts) {

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        // A null list means the task could not parse the response or got a status other than 200
        // or 401.
        if (contacts != null) {
            allContacts = contacts;
            // An empty result shows the records message and hides both the list and the title.
            if (allContacts.size() == 0) {

                recordsView.setVisibility(View.VISIBLE);
                contactList.setVisibility(View.GONE);
                titleView.setVisibility(View.GONE);
            } else {
                // For example, 3 contacts and a total of 10 give "3 out of 10 were send " followed
                // by the send type name.
                titleView.setText(allContacts.size() +" out of "+ totalCount + " were send "+ sendTypeName);
                titleView.setVisibility(View.VISIBLE);
                // The adapter reads the activity's fields directly, so it is created once and
                // later loads only need a refresh.
                if (contactsAdapter == null) {
                    contactsAdapter = new ContactsAdapter();
                    contactList.setAdapter(contactsAdapter);
                } else
                    contactsAdapter.notifyDataSetChanged();

                contactList.setVisibility(View.VISIBLE);
                // Creating this list is what lets the search watcher start filtering.
                filteredContacts = new ArrayList<>();
            }
        } else{
            dismissDialog();
            showDialog("error", "Processing Error", "OK", true);
        }
    }

    @Override
    public void onUnauthorized() {
        // Reached when the server answers with status 401; the "unauthorized" flag routes the
        // button press back to the home screen.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        dismissDialog();
        showDialog("unauthorized", "Unable to authenticate user!!", "OK", true);
    }

    @Override
    public void onRequestFailed() {
        // Reached on any load status callback; the "error" flag makes the button close this
        // screen.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        dismissDialog();
        showDialog("error", "Connection Error", "OK", true);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analyst);

        setAdjustResizeMode();



        totalCount = getIntent().getIntExtra("TotalCount",-1);
        sendTypeId = getIntent().getIntExtra("sendTypeId",-1);
        sendTypeName = getIntent().getStringExtra("sendTypeName");
        offerId = getIntent().getIntExtra("offerID",-1);

        titleView = (TextView)findViewById(R.id.titleTextView);
        recordsView = (TextView)findViewById(R.id.recordsTextView);

        titleView.setTypeface(Application.typeface);
        recordsView.setTypeface(Application.typeface);

        titleView.setVisibility(View.GONE);
        recordsView.setVisibility(View.GONE);



        //set up Navigation Bar
        navigationFragment = NavigationBarFragment.newInstance(sendTypeName, true, false, false, false);
        navigationFragment.setActionListener(this);

        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.add(R.id.navigationBar, navigationFragment);
        t.commit();


        searchBar = (EditText)findViewById(R.id.searchBar);
        searchBar.setTypeface(Application.typeface);
        isFiltering = false;

        // Opens the local database that seeds allContacts before the server answers.
        dbHelper = new VendorDatabaseHelper(this,"vendorappdb.db",null,1);
        // The stored contacts of this offer and send type. onContactsLoaded replaces this list
        // with the server result.
        allContacts = dbHelper.getOfferContacts(String.valueOf(offerId),String.valueOf(sendTypeId));
        contactList = (ListView)findViewById(R.id.listOfContacts);
        // INVISIBLE rather than GONE keeps the list's space in the layout until data arrives.
        contactList.setVisibility(View.INVISIBLE);



        //Edit Text Listeners
        searchBar.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable editable) {

                // The clear icon and touch listener are added when the text reaches exactly one
                // character, and again each time the text grows back to one character after being
                // cleared.
                if (editable.toString().length() == 1) {

                    searchBar.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, android.R.drawable.ic_menu_close_clear_cancel, 0);


                    Drawable[] drawables = searchBar.getCompoundDrawables();

                    AppConstants.logDebug("Drawable",""+drawables[0] + drawables[1] + drawables[2] + drawables[3]);
                    searchBar.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // On touch release, a tap within the clear icon's width from the right
                            // edge clears the text. For example, with a 600 px field and a 48 px
                            // icon, x ≥ 552 counts. Without a right icon, the tap forces the
                            // keyboard open.
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                if (searchBar.getCompoundDrawables()[2] != null) {
                                    if (event.getX() >= (searchBar.getWidth() - searchBar.getCompoundDrawables()[2].getBounds().width())) {
                                        // the clear icon on the right was tapped
                                        searchBar.setText("");
                                        searchBar.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, 0, 0);
                                        return true;
                                    }
                                } else {
                                    showSoftKeyboard();

                                }
                            }
                            // Returning false lets the EditText handle the touch normally, for
                            // focus and cursor placement.
                            return false;
                        }
                    });


                }

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                //Do nothing
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                // Empty text ends filtering and removes the clear icon, so the full list shows
                // again.
                if (charSequence.toString().isEmpty()) {
                    isFiltering = false;
                    searchBar.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, 0, 0);


                } else if (charSequence.length() > 1 && filteredContacts != null) {
                    filteredContacts.clear();
                    for (int i = 0; i < allContacts.size(); i++) {
                        ContactInfo tempContact = allContacts.get(i);
                        if (tempContact.getRawName().toLowerCase().contains(charSequence.toString().toLowerCase()))
                            filteredContacts.add(tempContact);
                    }
                    // With no match the full list is shown rather than an empty one.
                    if (filteredContacts.size() > 0) {
                        isFiltering = true;
                    } else
                        isFiltering = false;
                } else
                    isFiltering = false;
                // The adapter is null until the first non-empty load, so typing earlier changes
                // nothing on screen.
                if (contactsAdapter != null)
                    contactsAdapter.notifyDataSetChanged();

            }
        });


        //start loading Contact


        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        progressDialog = ProgressAlertDialog.newInstance("fetchinContacts", "Please Wait... Fetching contacts.", false);
        progressDialog.show(getSupportFragmentManager(), TAG);

        contactsTask = new ContactsTask(getApplicationContext());
        contactsTask.setListener(this);


        // The result arrives later on the main thread through this activity's ContactsListener
        // methods.
        contactsTask.loadContacts(offerId,sendTypeId);

    }


    @Override
    protected void onPause() {
        super.onPause();
        // Application.isFirstRun is true while this screen is resumed and false once it pauses.
        Application.isFirstRun = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Application.isFirstRun = true;
    }


    /*Adapter */
    class ContactsAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public ContactsAdapter() {
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Must match getItem and getView, which pick the same list by the same flag.
            return isFiltering ? filteredContacts.size() : allContacts.size();
        }

        @Override
        public Object getItem(int i) {
            return isFiltering ? filteredContacts.get(i) : allContacts.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position is used as the id, so ids are not stable across filtering.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ContactViewHolder holder;

            // Rows are inflated and given a holder only when no recycled view is supplied, and
            // later reuses read the holder from the tag.
            if (view == null) {
                view = inflater.inflate(R.layout.cell_contact, null);
                holder = new ContactViewHolder();

                holder.areaCodeView = (TextView) view.findViewById(R.id.areaCodeTextView);
                holder.contactView = (TextView) view.findViewById(R.id.contactTextView);
                holder.checkView = (TextView) view.findViewById(R.id.check);

                holder.areaCodeView.setTypeface(Application.typeface);
                holder.contactView.setTypeface(Application.typeface);

                // The check mark is hidden for every row on this screen.
                holder.checkView.setVisibility(View.INVISIBLE);

                view.setTag(holder);
            }

            holder = (ContactViewHolder) view.getTag();
            ContactInfo contactInfo;
            if (isFiltering) {
                contactInfo = filteredContacts.get(i);
            } else
                contactInfo = allContacts.get(i);

            // For send type 4 the first line joins name and number, and the second line shows the
            // failure reason parsed from the server. Other types show the name and number on
            // separate lines.
            if (sendTypeId != 4) {
                holder.areaCodeView.setText(contactInfo.getRawName());
                holder.contactView.setText(contactInfo.getPhoneNumber());
            }else {
                holder.areaCodeView.setText(contactInfo.getRawName() +"-" + contactInfo.getPhoneNumber());
                holder.contactView.setText(contactInfo.getDetail());
            }


            // Alternates backgrounds by position, so even rows use the light cell color.
            if (i % 2 == 0) {
                view.setBackgroundResource(R.color.cellLightBGColor);
            } else {
                view.setBackgroundResource(R.color.icons);
            }

            return view;
        }
    }


    /**
     * Caches a row's text views so recycled rows skip findViewById.
     */
    class ContactViewHolder {
        TextView areaCodeView;
        TextView contactView;
        TextView checkView;
    }


}
