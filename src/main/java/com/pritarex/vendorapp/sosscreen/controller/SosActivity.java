/*
 * Shows the emergency contacts stored through SosDbHelper and sends them an SMS with the device's
 * current coordinates. onResume builds the navigation bar once, binds views, starts location
 * tracking (or first asks for location settings) and reloads the list from the database. Contacts
 * come back from InviteActivity in onActivityResult, are inserted into the database and reloaded.
 * Deleting goes through a confirm dialog whose tag tells onFirstActionClicked what to do. The
 * contacts field is shared with the inner adapter, so each reload is what the list shows.
 */
package com.pritarex.vendorapp.sosscreen.controller;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritarex.vendorapp.api.model.AddressInfo;
import com.pritarex.vendorapp.api.model.LocationHelper;
import com.pritarex.vendorapp.api.model.LocationTracker;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.DualButtonAlertDialog;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.ContactInfo;
import com.pritarex.vendorapp.invitescreen.controller.InviteActivity;
import com.pritarex.vendorapp.sosscreen.storage.SosDbHelper;

import java.util.ArrayList;

public class SosActivity extends AppCompatActivity implements View.OnClickListener,LocationTracker.TrackerListener,NavigationBarFragment.NavigationActionListener,DualButtonAlertDialog.ButtonClickListener
        ,SingleButtonAlertDialog.SingleButtonListener {
    /**
     * Used as the fragment-manager tag for every dialog this screen shows.
     */
    public static final String TAG = SosActivity.class.getSimpleName();

    private NavigationBarFragment navigationBar;
    private DualButtonAlertDialog confirmDialog;
    private SingleButtonAlertDialog errorDialog;

    private RecyclerView recyclerView;
    private Button sendButton;
    private TextView emptyText;
    private LinearLayoutManager layoutManager;
    private LinearLayout contactsLayout;

    private SosDbHelper database;
    private ArrayList<ContactInfo> contacts;

    private SosContactAdapter adapter;

    private LocationTracker locationTracker;
    /**
     * Both coordinates stay at 0 until the first onLocation callback, and the SOS button refuses
     * to send while either one is exactly 0.
     */
    private double latitude = 0.00d;
    private double longitude = 0.00d;

    /**
     * Number of the row whose delete icon was tapped, held until the user confirms deletion.
     */
    private String selectedNumber;

    /**
     * The dialog's button calls back to onSingleActionClicked, which only dismisses it.
     */
    private void showErrorDialog(String title,String message,String buttonText,boolean isImportant) {
        errorDialog = SingleButtonAlertDialog.newInstance(title,message,buttonText,isImportant);
        errorDialog.show(getSupportFragmentManager(), TAG);
        errorDialog.setActionListener(this);
    }

    /**
     * Runs on every onResume, so views are looked up and click listeners attached again each time
     * the screen returns; refreshContacts depends on these views being bound first.
     */
    private void bindViews(){
        sendButton = (Button)findViewById(R.id.btn_sendsos);
        sendButton.setTypeface(Application.robotoRegular);
        sendButton.setOnClickListener(this);

        recyclerView = (RecyclerView)findViewById(R.id.listOfLead);
        recyclerView.setHasFixedSize(true);

        emptyText =  (TextView)findViewById(R.id.emergencyContact);
        emptyText.setTypeface(Application.robotoRegular);
        emptyText.setOnClickListener(this);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        contactsLayout = (LinearLayout)findViewById(R.id.linearLayout);
    }

    private void setupNavigationBar(){
        // The bar's buttons and title exist only after the fragment's view is created, so all
        // restyling is done in the view-created callback rather than here.
        navigationBar = navigationBar.newInstance("Emergency List",true,true,false,false);
        navigationBar.setActionListener(this);
        navigationBar.setViewCreatedListener(new NavigationBarFragment.ViewCreatedListener() {

            @Override
            public void onViewCreated() {
                navigationBar.backButton.setTypeface(Application.cogSalesFont);
                navigationBar.backButton.setText(getResources().getString(R.string.crm_back_arrow_icon));
                navigationBar.backButton.setTextSize(18f);
                navigationBar.backButton.setTextColor(Color.BLACK);

                navigationBar.menuButton.setTypeface(Application.geoCalendarFont);
                navigationBar.menuButton.setTextSize(18f);
                navigationBar.menuButton.setText(getResources().getString(R.string.gc_icon_plus));
                navigationBar.menuButton.setTextColor(Color.BLACK);
                navigationBar.menuButton.setPadding(15, 5, 15, 5);

                navigationBar.titleView.setTextColor(Color.BLACK);
                navigationBar.titleView.setTypeface(Application.robotoRegular);

                navigationBar.baseLayout.setBackgroundColor(getResources().getColor(R.color.appBGColor));

            }
        });

        // Adds the fragment once; onResume calls this only while navigationBar is still null.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.navigationbar, navigationBar);
        transaction.commit();

    }

    /**
     * Replaces contacts with a fresh copy of every stored row, so the list always reflects the
     * database rather than what was last added or removed.
     */
    private void refreshContacts(){
        if(contacts == null)
            contacts =  new ArrayList<>();
        if (contacts.size() > 0)
            contacts.clear();

        contacts = database.getAll();
        if (contacts.size()>0){
            emptyText.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            contactsLayout.setVisibility(View.VISIBLE);
            // The adapter reads the contacts field directly, so notifying it is enough to show the
            // new list; it is set on the RecyclerView again either way.
            if (adapter == null) {
                adapter = new SosContactAdapter();
            } else {
                adapter.notifyDataSetChanged();
            }
            recyclerView.setAdapter(adapter);
        }
        else if(database.isEmpty()){
            recyclerView.setVisibility(View.GONE);
            contactsLayout.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    private void dismissErrorDialog() {
        if (errorDialog != null) {
            errorDialog.dismiss();
            errorDialog = null;
        }
    }

    /**
     * Closes any open confirm dialog first, so only one is tracked in confirmDialog.
     */
    private void showDeleteConfirm() {
        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }

        // The "chooseOption" tag is how onFirstActionClicked knows to delete selectedNumber. Both
        // strings must match.
        confirmDialog = confirmDialog.newInstance("chooseOption", getString(R.string.delete_message),"YES","NO");
        confirmDialog.setActionListener(this);
        confirmDialog.show(getSupportFragmentManager(), TAG);
    }

    private void startLocationTracking() {

        // Only the first call configures and connects the tracker; this activity then receives its
        // onLocation updates.
        if (locationTracker == null) {
            AppConstants.logDebug(TAG, "locationManager");
            locationTracker = LocationTracker.getInstance();
            locationTracker.configure(true, false, this);
            locationTracker.setListener(this);
            locationTracker.connect();
        }
    }

    /**
     * Request code 100 is the one onActivityResult checks for returned contacts.
     */
    private void openInviteScreen(){
        Intent intent = new Intent(getApplicationContext(),InviteActivity.class);
        intent.putExtra("inviteType",6);
        intent.putExtra("useAddressManager",true);
        startActivityForResult(intent,100);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sos_screen);
        database = new SosDbHelper(getApplicationContext(),"sos.db", null, 1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Location is checked only until a tracker exists; if location is off, the user is asked
        // to enable it and tracking is not started until a later resume finds it on.
        if(locationTracker==null)
            checkLocationPermission();
        if (navigationBar == null)
            setupNavigationBar();
        bindViews();
        refreshContacts();
    }

    @Override
    public void onAddress(AddressInfo address, int id) {

    }

    @Override
    public void onLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    private void checkLocationPermission() {
        if(!LocationHelper.getInstance().isLocationEnabled()){
            if(confirmDialog!=null){
                confirmDialog.dismiss();
                confirmDialog = null;
            }
            // The "location" tag makes onFirstActionClicked open the system location settings.
            confirmDialog = confirmDialog.newInstance("location",getResources().getString(R.string.crmpermission_of_location),"YES","NO");
            confirmDialog.setActionListener(this);
            confirmDialog.show(getSupportFragmentManager(), TAG);
        }else{
            startLocationTracking();
        }
    }

    @Override
    public void onSingleActionClicked(String action) {
        dismissErrorDialog();
    }

    @Override
    public void onMenuClick() {
        openInviteScreen();
    }

    /**
     * Both dialog tags lead here. For "chooseOption" the row with selectedNumber is deleted; for
     * "location" the settings screen is opened. The list is reloaded in both cases.
     */
    @Override
    public void onFirstActionClicked(String action) {
        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
        if(action.equals("chooseOption")){
            database.deleteByNumber(selectedNumber);
        }
        else if(action.equals("location"))
            startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 104);
        refreshContacts();

    }

    @Override
    public void onSecondActionClicked(String action) {
        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
    }


    @Override
    public void onBackClick() {
        super.onBackPressed();
    }

    @Override
    public void onCartClick() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==100 && resultCode==RESULT_OK && data!=null){
            if(contacts==null)
                contacts = new ArrayList<> ();

            // Returned contacts overwrite the field only briefly; refreshContacts below reloads it
            // from the database.
            contacts = data.getParcelableArrayListExtra("selectedUser");
            for (int i=0;i<contacts.size();i++){

                // Only name and number are copied. userNumber is UNIQUE in the table, so a contact
                // whose number is already stored fails to insert and is not duplicated.
                ContactInfo info = new ContactInfo();
                info.userName = contacts.get(i).userName;
                info.phoneNumber = contacts.get(i).phoneNumber;

                database.insertContact(info);
            }
            refreshContacts();

        }
    }

    @Override
    public void onFilterClick() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.emergencyContact:
                openInviteScreen();
                break;

            case R.id.btn_sendsos:
                // Guards: at least one contact and a nonzero location, otherwise an error dialog
                // is shown and no SMS is sent.
                if(contacts.size()>0){
                    if(latitude != 0.00d && longitude != 0.00d) {
                        StringBuilder sb = new StringBuilder("");
                        // Joins every number with "; " between them and none after the last, so
                        // numbers A and B give "A; B" as the smsto recipient list.
                        for (int i = 0; i < contacts.size(); i++) {
                            sb.append(contacts.get(i).phoneNumber);
                            if (i != contacts.size() - 1)
                                sb.append("; ");
                        }
                        String finalString = sb.toString().trim();
                        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + finalString));
                        // The message carries a map link built from the last latitude and
                        // longitude received in onLocation.
                        sendIntent.putExtra("sms_body", "I am at the given location \n https://maps.google.com/maps?daddr=" + String.valueOf(latitude) + "," + String.valueOf(longitude) + " and I need help.");
                        startActivity(sendIntent);
                    }
                    else
                        showErrorDialog("SOSListError",getString(R.string.current_location_message),"Try Again",true);
                }
                else
                    showErrorDialog("SOSListError","Please add at least one emergency contact to proceed.","Try Again",true);
                break;
        }
    }


    /**
     * Binds rows straight from the activity's contacts field, so its item count and content change
     * whenever refreshContacts replaces that list.
     */
    private class SosContactAdapter extends RecyclerView.Adapter {

        Drawable highlightDrawable;

        public ContactViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_for_sos, parent, false);
            return new ContactViewHolder(view);
        }

        public void bindHolder(ContactViewHolder holder, int position) {
            holder.bind(contacts.get(position));
        }

        @Override
        public int getItemCount() {
            return contacts.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createHolder(viewGroup, i);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            bindHolder((ContactViewHolder)viewHolder, i);

        }

        class ContactViewHolder extends RecyclerView.ViewHolder {

            private TextView nameView;
            private TextView numberView;
            private TextView initialView;
            private TextView deleteView;

            public ContactViewHolder(View itemView) {
                super(itemView);

                nameView = (TextView)itemView.findViewById(R.id.textViewSosUserName);
                nameView.setTypeface(Application.robotoRegular);

                numberView = (TextView)itemView.findViewById(R.id.textViewSosUserNumber);
                numberView.setTypeface(Application.robotoRegular);

                deleteView = (TextView)itemView.findViewById(R.id.deleteTextView);
                deleteView.setTypeface(Application.fontAwesome);
                deleteView.setVisibility(View.VISIBLE);

                initialView = (TextView)itemView.findViewById(R.id.initialName);
                initialView.setTypeface(Application.robotoRegular);
            }
            private void bind(ContactInfo info) {

                nameView.setText(info.userName);
                numberView.setText(info.getPhoneNumber());
                initialView.setText(Application.getInitials(info.userName));

                // Tints the initial's circle with the colour string that getAll put in extraText1;
                // that colour is chosen again on each load, so it may differ between reloads.
                highlightDrawable = SosActivity.this.getResources().getDrawable(R.drawable.audio_circle_in_left);
                highlightDrawable.setColorFilter(Color.parseColor(info.extraText1),  PorterDuff.Mode.SRC_ATOP);

                int sdk = android.os.Build.VERSION.SDK_INT;
                // setBackground needs API 16 or newer; older devices use the deprecated
                // setBackgroundDrawable.
                if(sdk >= Build.VERSION_CODES.JELLY_BEAN) {

                    initialView.setBackground(highlightDrawable);
                } else {

                    initialView.setBackgroundDrawable(highlightDrawable);
                }

                deleteView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The position is read when the icon is tapped, not at bind time, so it
                        // matches the row's current place after earlier deletions.
                        selectedNumber = contacts.get(getAdapterPosition()).phoneNumber;
                        showDeleteConfirm();
                    }
                });

            }
        }

    }
}
