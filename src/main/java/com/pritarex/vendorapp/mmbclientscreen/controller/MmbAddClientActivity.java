/*
 * Runs a form screen for adding a new client or editing an existing one, storing the result either
 * through the remote AddClientTask and ClientDetailsTask or in a local ClientDatabaseHelper table,
 * depending on AppConstants.isMyMoneyBookCloud. The intent's "ACTION" extra picks the mode: edit
 * loads the stored client and hides the amount and date fields, while add keeps them and, after
 * validation, asks for Debit or Credit, whose callback saves the amount as a positive or negative
 * balance. Lifting a finger on the name field checks the contacts permission and loads phone
 * contacts into a list. Typing in the name field filters that list through the shared contacts,
 * filteredContacts and filtering fields that the adapter also reads. Picking a contact fills the
 * name and mobile fields. One progressDialog field is shown before each remote call and closed by
 * whichever callback arrives.
 */
package com.pritarex.vendorapp.mmbclientscreen.controller;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pritarex.vendorapp.account.service.ClientDetailsTask;
import com.pritarex.vendorapp.contactscreen.sync.PhoneContactLoader;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.ClientDatabaseHelper;
import com.pritarex.vendorapp.global.util.ContactInfo;
import com.pritarex.vendorapp.global.view.ConfirmDialog;
import com.pritarex.vendorapp.global.view.SingleButtonAlertDialog;
import com.pritarex.vendorapp.mmbclientscreen.model.AddClientTask;
import com.pritarex.vendorapp.mmbclientscreen.model.Client;
import com.pritarex.vendorapp.mmbclientscreen.model.ClientFormData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * The activity is its own listener for clicks, the name field's touches, contact loading, the
 * Debit/Credit choice, the single-button alert and both remote tasks, so every result comes back
 * to methods of this class.
 */
public class MmbAddClientActivity extends AppCompatActivity implements View.OnClickListener,
        View.OnTouchListener,
        PhoneContactLoader.ContactsLoadListener,
        ConfirmDialog.ActionChoiceListener,
        SingleButtonAlertDialog.OnAlertButtonClickListener, ClientDetailsTask.ClientDetailsListener,
        AddClientTask.AddClientCallback {
    private TextView titleText, cancelText;
    private EditText nameInput, mobileInput, emailInput, amountInput, dateInput;
    private Button doneButton;
    /**
     * Parsed from the "CLIENT_ID" extra, or 1 when that extra is absent; used to fetch the client
     * and to update it in either store.
     */
    int clientId;
    private Application application;
    private ClientDatabaseHelper clientDatabase;
    /**
     * actionType is set from the "ACTION" extra only when the intent has extras, and is compared
     * with the R.string.edit text to choose between edit and add in onCreate and onClick.
     */
    private String actionType, clientIdString;
    private SingleButtonAlertDialog alertDialog;
    /**
     * Created on the add path of onClick and dismissed by onDebitSelected or onCreditSelected
     * before they save.
     */
    ConfirmDialog actionDialog;

    RecyclerView contactList;
    LinearLayoutManager layoutManager;
    /**
     * Replaced by the loader's list in onContactsLoaded, but only when that list is non-empty.
     */
    ArrayList<ContactInfo> contacts = new ArrayList<>();
    ContactAdapter adapter;
    PhoneContactLoader contactLoader;
    View root_view;
    private String TAG = "MmbAddClientActivity";
    LinearLayout contentLayout;
    private LinearLayout amountLayout;
    private ProgressAlertDialog progressDialog;
    private Client clientToEdit;
    /**
     * Rebuilt by nameWatcher; the adapter reads filtering on every count and bind to decide which
     * of the two lists it shows.
     */
    ArrayList<ContactInfo> filteredContacts;
    Boolean filtering = false;

    /**
     * Holds month/day/year with a 1-based month and is written to the local record, while the
     * field shows day/month/year; picker values year y, month 2, day 5 give date "3/5/y" and field
     * text "5/3/y".
     */
    String date = "";
    /**
     * Zero-based month as in Calendar and DatePicker; seeded with today in onCreate, updated by
     * each pick, and used as the starting values when onCreateDialog builds the picker.
     */
    private int year, month, day;
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int selu_year, int selu_month, int selu_day) {
            year = selu_year;
            month = selu_month;
            day = selu_day;
            date = String.valueOf((month + 1) + "/" + (day) + "/" + year);

            dateInput.setText(day + "/" + (month + 1) + "/" + year);
        }
    };

    /**
     * Builds the form hidden, then reveals it only once the mode is known and, for a local edit,
     * the stored values are filled in.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mmb_add_client);
        // Status bar colouring needs API 21, so older devices keep the default bar.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(MmbAddClientActivity.this, R.color.colorPrimary));
        }
        amountLayout = (LinearLayout) findViewById(R.id.amountLayout);

        contactList = (RecyclerView) findViewById(R.id.listContactitem);
        layoutManager = new LinearLayoutManager(this);
        // 1 equals LinearLayoutManager.VERTICAL, giving a vertical contact list.
        final int VERTICAL = 1;
        layoutManager.setOrientation(VERTICAL);
        contactList.setLayoutManager(layoutManager);
        root_view = findViewById(R.id.activity_contact_list);
        filteredContacts = new ArrayList<>();

        application = (Application) getApplication();

        // Opens the local client database at version 1; it is used only when isMyMoneyBookCloud is
        // false.
        clientDatabase = new ClientDatabaseHelper(this, "mymoneybook.db", null, 1);
        nameInput = (EditText) findViewById(R.id.editTextClientName);
        mobileInput = (EditText) findViewById(R.id.editTextClientContact);
        emailInput = (EditText) findViewById(R.id.editTextClientEmail);
        amountInput = (EditText) findViewById(R.id.editTextClientAmount);
        dateInput = (EditText) findViewById(R.id.editTextClientDate);

        titleText = (TextView) findViewById(R.id.textViewTitle);
        cancelText = (TextView) findViewById(R.id.textViewCancel);
        doneButton = (Button) findViewById(R.id.buttonDone);

        contentLayout = (LinearLayout) findViewById(R.id.content_add_client);
        // Stays hidden until the add path, a local edit or onClientLoaded shows it; onFailure and
        // onError only close the progress dialog, so after a failed remote load the form remains
        // hidden.
        contentLayout.setVisibility(View.GONE);

        // Contact loading starts from onTouch on the name field rather than from a click.
        nameInput.setOnTouchListener(this);
        doneButton.setOnClickListener(this);
        cancelText.setOnClickListener(this);

        nameInput.setTypeface(Application.varelaRoundFont);
        mobileInput.setTypeface(Application.varelaRoundFont);
        emailInput.setTypeface(Application.varelaRoundFont);
        amountInput.setTypeface(Application.varelaRoundFont);
        dateInput.setTypeface(Application.varelaRoundFont);
        titleText.setTypeface(Application.varelaRoundFont);
        doneButton.setTypeface(Application.varelaRoundFont);
        cancelText.setTypeface(Application.myMoneyBookFont);

        // mutate gives this field its own copy of the shared drawable state, so setColor here does
        // not recolour the other views that load the same resource.
        GradientDrawable nameBackground = (GradientDrawable) getResources().getDrawable(R.drawable.layout_rounded_corner).mutate();
        nameBackground.setColor(getResources().getColor(R.color.colorPrimaryMicroLight));
        nameInput.setBackground(nameBackground);
        // Padding is set after setBackground because a new background can replace the view's
        // padding with the drawable's own.
        nameInput.setPadding(20, 20, 20, 20);

        GradientDrawable mobileBackground = (GradientDrawable) getResources().getDrawable(R.drawable.layout_rounded_corner).mutate();
        mobileBackground.setColor(getResources().getColor(R.color.colorPrimaryMicroLight));
        mobileInput.setBackground(mobileBackground);
        mobileInput.setPadding(20, 20, 20, 20);

        GradientDrawable emailBackground = (GradientDrawable) getResources().getDrawable(R.drawable.layout_rounded_corner).mutate();
        emailBackground.setColor(getResources().getColor(R.color.colorPrimaryMicroLight));
        emailInput.setBackground(emailBackground);
        emailInput.setPadding(20, 20, 20, 20);

        GradientDrawable amountBackground = (GradientDrawable) getResources().getDrawable(R.drawable.layout_rounded_corner).mutate();
        amountBackground.setColor(getResources().getColor(R.color.colorPrimaryMicroLight));
        amountInput.setBackground(amountBackground);
        amountInput.setPadding(20, 20, 20, 20);

        GradientDrawable dateBackground = (GradientDrawable) getResources().getDrawable(R.drawable.layout_rounded_corner).mutate();
        dateBackground.setColor(getResources().getColor(R.color.colorPrimaryMicroLight));
        dateInput.setBackground(dateBackground);
        dateInput.setPadding(20, 20, 20, 20);

        GradientDrawable doneBackground = (GradientDrawable) getResources().getDrawable(R.drawable.layout_rounded_corner).mutate();
        doneBackground.setColor(getResources().getColor(R.color.colorPrimary));
        doneButton.setBackground(doneBackground);

        // Runs for every touch event on the date field, not only the final lift; returning false
        // lets the EditText still handle the touch.
        dateInput.setOnTouchListener(new View.OnTouchListener() {
            @SuppressWarnings("deprecation")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 1111 is the id of the date picker dialog, see onCreateDialog
                showDialog(1111);
                return false;
            }
        });

        // Seeds the picker values and both date strings with today, so the date field is filled
        // before the user touches it.
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        date = String.valueOf((month + 1) + "/" + (day) + "/" + year);
        dateInput.setText(day + "/" + (month + 1) + "/" + year);

        // Without extras neither branch runs, so the form stays hidden and actionType stays null.
        if (getIntent().getExtras() != null) {
            actionType = getIntent().getStringExtra("ACTION");
            clientIdString = getIntent().getStringExtra("CLIENT_ID");
            if (clientIdString != null) {
                // Integer.parseInt throws NumberFormatException if the extra is not a whole
                // number.
                clientId = Integer.parseInt(clientIdString);
            } else {
                clientId = 1;
            }
            if (actionType.contentEquals(getResources().getString(R.string.edit))) {
                if (AppConstants.isMyMoneyBookCloud(this)) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    // This progress dialog is closed by onClientLoaded, onFailure or onError,
                    // whichever the task calls.
                    progressDialog = ProgressAlertDialog.newInstance("gettingpost", "", false);
                    progressDialog.show(getSupportFragmentManager(), "");

                    // The fetched client arrives in onClientLoaded, which fills the form and
                    // stores it as clientToEdit for the later update.
                    ClientDetailsTask clientDetailsTask = new ClientDetailsTask(this);
                    clientDetailsTask.fetchClient(clientId);
                    clientDetailsTask.setListener(this);
                } else {
                    // get(0) throws IndexOutOfBoundsException when no row matches the id.
                    ArrayList<ClientFormData> clientDataList = clientDatabase.getClientsById(String.valueOf(clientId));
                    titleText.setText("Edit Client");
                    nameInput.setText(clientDataList.get(0).getMobile());
                    emailInput.setText(clientDataList.get(0).getOpeningDate());
                    mobileInput.setText(clientDataList.get(0).getEmail());
                    // Amount and date are hidden while editing because the update keeps the stored
                    // balances and dates.
                    amountInput.setVisibility(View.GONE);
                    dateInput.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                }
            } else {
                // Add mode shows the empty form straight away with today's date filled in.
                contentLayout.setVisibility(View.VISIBLE);
            }
        }
        // The watcher is attached only after the local edit path has set the name, so filling that
        // field does not start contact filtering.
        nameInput.addTextChangedListener(nameWatcher);
    }

    /**
     * Filters the loaded contacts by name as the user types; the adapter then redraws from
     * whichever list the filtering flag selects.
     */
    TextWatcher nameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // An empty field switches to filteredContacts without rebuilding it, so the list shows
            // the result of the last filter run.
            if (s.toString().isEmpty()) {
                filtering = true;
            } else if (s.length() > 1) {
                filteredContacts.clear();
                for (int i = 0; i < contacts.size(); i++) {
                    ContactInfo contactInfo = contacts.get(i);
                    if (contactInfo.getRawName().toLowerCase().contains(s.toString().toLowerCase())) {
                        filteredContacts.add(contactInfo);
                    }
                }
                filtering = true;
                // With no match the contact list is hidden and the amount section is shown again,
                // so the user can continue with a name that is not a contact.
                if (filteredContacts.size() <= 0) {
                    contactList.setVisibility(View.GONE);
                    amountLayout.setVisibility(View.VISIBLE);
                }
            } else {
                filtering = false;
            }

            // The adapter exists only after a non-empty contact load, so before that typing
            // changes state without redrawing anything.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Before asking the system, this explains the request if the user has denied it before; the
     * system's answer arrives in onRequestPermissionsResult.
     */
    private void requestContactsPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {
            Log.i(TAG, "Displaying contacts permission rationale to provide additional context.");
            showContactsRationale();
        } else {
            // 110 is the request code for the contacts permission
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 110);
        }
    }

    /**
     * The positive button asks for the permission again; the negative one only shows a snackbar,
     * leaving the contact list visible and empty.
     */
    private void showContactsRationale() {
        showPermissionDialog(this, R.string.contacts_permission_dialog_title, R.string.permission_contacts_rationale, R.string.camera_storage_rationale_positive_btn, R.string.camera_storage_rationale_negative_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ActivityCompat.requestPermissions(MmbAddClientActivity.this, new String[]{Manifest.permission.READ_CONTACTS}, 110);

            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Snackbar.make(root_view, "You denied contacts access", Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Swaps the amount section for the contact list before the permission is known, so the list
     * area shows even when access is then refused.
     */
    private void checkPermissionAndLoadContacts() {
        amountLayout.setVisibility(View.GONE);
        contactList.setVisibility(View.VISIBLE);
        // Runtime permissions exist from Android 6.0 on; older versions grant them at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // For Android 6.0 and above
            int rc = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
            if (rc != PackageManager.PERMISSION_GRANTED) {
                requestContactsPermission();
            } else {
                loadContacts();
            }
        } else {
            // Pre Android 6.0. No handling for permission.
            loadContacts();
        }
    }

    /**
     * Creates a new loader on every call; the contacts arrive in onContactsLoaded through the
     * listener set here.
     */
    private void loadContacts() {
        contactLoader = new PhoneContactLoader(this);
        contactLoader.load();
        contactLoader.setContactsLoadListener(this);
    }

    /**
     * Shown when the user has chosen never to be asked again; the positive button opens this app's
     * details page in Settings with request code 200, which onActivityResult checks.
     */
    private void showPermanentlyDeniedDialog() {
        showPermissionDialog(this, R.string.contacts_permission_dialog_title, R.string.permission_never_ask_again_contacts_rationale, R.string.never_ask_camera_storage_rationale_positive_btn, R.string.never_ask_camera_storage_rationale_negative_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                //goto Settings->App
                Intent settingsIntent = new Intent();
                settingsIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                settingsIntent.setData(uri);
                startActivityForResult(settingsIntent, 200);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Snackbar.make(root_view, "You denied contacts access", Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Saves a new client whose opening and current balance are the positive amount. The remote
     * path sends id 0 with the current time, formatted by AppConstants.dateFormat, as the created
     * date, and its result arrives in onClientAdded. The local path stores the picked date string.
     */
    @Override
    public void onDebitSelected() {
        // validateInput refuses an amount without a digit or over 10 characters, and the field
        // takes only digits and one point, so the text parses. The same value becomes both the
        // opening and the current balance.
        Double amount = Double.valueOf(amountInput.getText().toString());
        if (AppConstants.isMyMoneyBookCloud(this)) {//MYMONEYBOOK CLOUD
            actionDialog.dismiss();
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            progressDialog = ProgressAlertDialog.newInstance("gettingpost", "", false);
            progressDialog.show(getSupportFragmentManager(), "");

            AddClientTask addClientTask = new AddClientTask(this);
            // The remote record takes the current time rather than the date picked in the form.
            String createdDate = AppConstants.dateFormat.format(new Date());
            addClientTask.addClient(0, nameInput.getText().toString(), mobileInput.getText().toString(),
                    emailInput.getText().toString(), amount, amount, createdDate, true);
            addClientTask.setListener(this);
        } else {
            // The local insert finishes the activity either way, but sets RESULT_OK only on
            // success, so the caller can tell whether a row was added.
            ArrayList<ClientFormData> addClient = new ArrayList<ClientFormData>();
            Double amount1 = Double.valueOf(amountInput.getText().toString());
            AppConstants.logDebug("Amount", String.valueOf(BigDecimal.valueOf(amount1)));
            addClient.add(new ClientFormData("", nameInput.getText().toString(),
                    mobileInput.getText().toString(), emailInput.getText().toString(), amount1,
                    amount1, date, "0"));
            if (clientDatabase.insertClient(addClient)) {//Insert data in db if no db error
                actionDialog.dismiss();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.success_message), Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK);
                finish();
            } else {//Show error msg if db error occurs
                actionDialog.dismiss();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    /**
     * Builds and shows a two-button dialog from string resource ids; each listener receives the
     * dialog so it can dismiss it itself.
     */
    public void showPermissionDialog(Context context, int titleResourceId, int messageResourceId, int positiveBtnResourceId, int negativeBtnResourceId, DialogInterface.OnClickListener positiveOnClickListener, DialogInterface.OnClickListener cancelOnClickListener) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(titleResourceId));
        builder.setMessage(context.getResources().getString(messageResourceId));
        builder.setPositiveButton(context.getResources().getString(positiveBtnResourceId), positiveOnClickListener);
        builder.setNegativeButton(context.getResources().getString(negativeBtnResourceId), cancelOnClickListener);
        builder.show();
    }

    /**
     * Called by AddClientTask after an add or update; the activity closes only for a non-null
     * client, and because no result is set here the caller gets the default RESULT_CANCELED. A
     * null client leaves the form open with the progress dialog gone.
     */
    @Override
    public void onClientAdded(Client client) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (client != null) {
            finish();
        }
    }

    /**
     * An empty result keeps the previous contacts and adapter; otherwise a fresh adapter is
     * attached, which also clears any earlier scroll position.
     */
    @Override
    public void onContactsLoaded(ArrayList<ContactInfo> Contacts) {
        if (Contacts.size() != 0) {
            this.contacts = Contacts;
            adapter = new ContactAdapter();
            contactList.setAdapter(adapter);
        }
    }

    /**
     * Same flow as onDebitSelected, but the text is prefixed with "-" before parsing, so an entry
     * of "250" is stored as -250.0 for both balances.
     */
    @Override
    public void onCreditSelected() {
        Double amount = Double.valueOf("-" + amountInput.getText().toString());
        if (AppConstants.isMyMoneyBookCloud(this)) {//MYMONEYBOOK CLOUD
            actionDialog.dismiss();
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            progressDialog = ProgressAlertDialog.newInstance("gettingpost", "", false);
            progressDialog.show(getSupportFragmentManager(), "");

            AddClientTask addClientTask = new AddClientTask(this);
            String createdDate = AppConstants.dateFormat.format(new Date());
            addClientTask.addClient(0, nameInput.getText().toString(), mobileInput.getText().toString(),
                    emailInput.getText().toString(), amount, amount, createdDate, true);
            addClientTask.setListener(this);
        } else {
            ArrayList<ClientFormData> addClient = new ArrayList<ClientFormData>();
            if (amount > 0) {
                amount = amount * -1;
            }
            addClient.add(new ClientFormData("", nameInput.getText().toString(),
                    mobileInput.getText().toString(), emailInput.getText().toString(), amount,
                    amount, date, "0"));
            if (clientDatabase.insertClient(addClient)) {//Insert data in db if no db error
                actionDialog.dismiss();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.success_message), Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK);
                finish();
            } else {//Show error msg if db error occurs
                actionDialog.dismiss();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }


    /**
     * Every method reads the filtering flag when it runs, so after nameWatcher changes the flag
     * and calls notifyDataSetChanged, the count and the bound rows come from the same list.
     */
    public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ContactViewHolder> {

        @Override
        public int getItemCount() {
            return filtering ? filteredContacts.size() : contacts.size();
        }

        @Override
        public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            View contactView = inflater.inflate(R.layout.contact_mmb_name_layout, parent, false);
            ContactViewHolder viewHolder = new ContactViewHolder(contactView);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ContactViewHolder holder, final int position) {
            // The position indexes whichever list is active at bind time.
            ContactInfo contact = filtering ? filteredContacts.get(position) : contacts.get(position);
            holder.nameText.setText(contact.getRawName());
            // The click looks the contact up again by the bound position under the current flag.
            // Setting the name below fires nameWatcher, which filters the list by the full chosen
            // name.
            holder.nameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ContactInfo inf;
                    if (filtering) {
                        inf = filteredContacts.get(position);
                    } else {
                        inf = contacts.get(position);
                    }
                    nameInput.setText(inf.getRawName());
                    mobileInput.setText(inf.getPhoneNumber());
                    // After a pick, the list is hidden and the amount section is shown so the form
                    // can be completed.
                    contactList.setVisibility(View.GONE);
                    amountLayout.setVisibility(View.VISIBLE);
                }
            });
        }

        /**
         * Holds the single name view of each row and applies the shared font once, when the holder
         * is created.
         */
        public class ContactViewHolder extends RecyclerView.ViewHolder {
            TextView nameText;
            Application app = (Application) getApplication();

            public ContactViewHolder(View itemView) {
                super(itemView);
                nameText = (TextView) itemView.findViewById(R.id.txtContactName);
                nameText.setTypeface(Application.varelaRoundFont);
            }
        }
    }

    /**
     * Fills the form for a remote edit and keeps the client in clientToEdit, whose balances and
     * opening date onClick sends back unchanged. The watcher is removed before setText, so loading
     * the name does not filter the contact list. A null client only closes the progress dialog.
     */
    @Override
    public void onClientLoaded(Client client) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (client != null) {
            clientToEdit = client;
            titleText.setText("Edit Client");
            nameInput.setOnClickListener(null);
            nameInput.removeTextChangedListener(nameWatcher);
            nameInput.setText(client.name);
            emailInput.setText(client.email);
            mobileInput.setText(client.mobile);
            amountInput.setVisibility(View.GONE);
            dateInput.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Closes whichever alert the last failed validation created.
     */
    @Override
    public void onAlertButtonClicked() {
        alertDialog.dismiss();
    }

    /**
     * Both remote tasks report failures here, so the only cleanup is closing the progress dialog;
     * the form and its input stay as they were.
     */
    @Override
    public void onFailure(int errorCode) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onError(int errorCode) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Checks the fields shown while editing, in order, and shows one alert for the first failure:
     * the name must be non-empty, the mobile exactly 10 characters (an empty one has its own
     * branch with the same message), and the email, if given, must match Patterns.EMAIL_ADDRESS
     * after trimming.
     */
    public boolean validateEditInput() {
        if (nameInput.getText().toString().length() == 0) {
            alertDialog = new SingleButtonAlertDialog(this);
            alertDialog.setOnButtonClickListener(this);
            alertDialog.setMessageAndButtonText("Client name is empty!", "OK");
            alertDialog.show();
            return false;
        } else if (mobileInput.getText().toString().length() == 0) {
            alertDialog = new SingleButtonAlertDialog(this);
            alertDialog.setOnButtonClickListener(this);
            alertDialog.setMessageAndButtonText("Invalid Mobile Number!", "OK");
            alertDialog.show();
            return false;
        } else if (mobileInput.getText().toString().length() < 10 || mobileInput.getText().toString().length() > 10) {
            alertDialog = new SingleButtonAlertDialog(this);
            alertDialog.setOnButtonClickListener(this);
            alertDialog.setMessageAndButtonText("Invalid Mobile Number!", "OK");
            alertDialog.show();
            return false;
        } else if (emailInput.getText().toString().length() > 0 && !Patterns.EMAIL_ADDRESS.matcher(emailInput.getText().toString().trim()).matches()) {
            alertDialog = new SingleButtonAlertDialog(this);
            alertDialog.setOnButtonClickListener(this);
            alertDialog.setMessageAndButtonText(getResources().getString(R.string.invalid_email_id), "OK");
            alertDialog.show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Checks add mode in this order: name, non-empty mobile, amount, date, amount length, mobile
     * length of exactly 10, then the optional email. The first failure shows one alert and returns
     * false.
     */
    public boolean validateInput() {
        if (nameInput.getText().toString().length() == 0) {
            alertDialog = new SingleButtonAlertDialog(this);
            alertDialog.setOnButtonClickListener(this);
            alertDialog.setMessageAndButtonText("Client name is empty!", "OK");
            alertDialog.show();
            return false;
        } else if (mobileInput.getText().toString().length() == 0) {
            alertDialog = new SingleButtonAlertDialog(this);
            alertDialog.setOnButtonClickListener(this);
            alertDialog.setMessageAndButtonText("Invalid Mobile Number!", "OK");
            alertDialog.show();
            return false;
        } else if (amountInput.getText().toString().replace(".", "").length() == 0) {
            alertDialog = new SingleButtonAlertDialog(this);
            alertDialog.setOnButtonClickListener(this);
            alertDialog.setMessageAndButtonText("Amount can not be blank", "OK");
            alertDialog.show();
            return false;
        } else if (dateInput.getText().toString().length() == 0) {
            alertDialog = new SingleButtonAlertDialog(this);
            alertDialog.setOnButtonClickListener(this);
            alertDialog.setMessageAndButtonText("Date can not be blank!", "OK");
            alertDialog.show();
            return false;
        } else if (amountInput.getText().toString().length() > 10) {
            alertDialog = new SingleButtonAlertDialog(this);
            alertDialog.setOnButtonClickListener(this);
            alertDialog.setMessageAndButtonText("Amount can not be greater than 10 digit", "OK");
            alertDialog.show();
            return false;
        } else if (mobileInput.getText().length() < 10 || mobileInput.getText().length() > 10) {
            alertDialog = new SingleButtonAlertDialog(this);
            alertDialog.setOnButtonClickListener(this);
            alertDialog.setMessageAndButtonText(getResources().getString(R.string.invalid_mobile_number), "OK");
            alertDialog.show();
            return false;
        } else if (emailInput.getText().length() > 0 && !Patterns.EMAIL_ADDRESS.matcher(emailInput.getText().toString().trim()).matches()) {
            alertDialog = new SingleButtonAlertDialog(this);
            alertDialog.setOnButtonClickListener(this);
            alertDialog.setMessageAndButtonText(getResources().getString(R.string.invalid_email_id), "OK");
            alertDialog.show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * On return from the Settings page, contacts are loaded only if the permission was granted
     * there; otherwise nothing changes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        // 200 is returned from the app settings screen
        if (requestCode == 200 && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            loadContacts();
        }
        super.onActivityResult(requestCode, resultCode, result);
    }

    /**
     * The cancel text also comes here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Done runs the edit or add validator according to actionType, then reads the intent extras
     * again before saving.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textViewCancel:
                onBackPressed();
                break;
            case R.id.buttonDone:
                // An edit is saved here directly, while an add waits for the Debit/Credit dialog.
                if (actionType.contentEquals(getResources().getString(R.string.edit)) ? validateEditInput() : validateInput()) {
                    ArrayList<ClientFormData> updateClient = new ArrayList<ClientFormData>();
                    if (getIntent().getExtras() != null) {
                        actionType = getIntent().getStringExtra("ACTION");
                        clientIdString = getIntent().getStringExtra("CLIENT_ID");
                        if (clientIdString != null) {
                            clientId = Integer.parseInt(clientIdString);
                        } else {
                            clientId = 1;
                        }
                        if (actionType.contentEquals(getResources().getString(R.string.edit))) {
                            if (AppConstants.isMyMoneyBookCloud(this)) {
                                // The balances come from the loaded client; the amount field is hidden while editing.
                                updateClient.add(new ClientFormData(clientIdString, nameInput.getText().toString(), mobileInput.getText().toString(), emailInput.getText().toString(), clientToEdit.openingBalance, clientToEdit.currentBalance, dateInput.getText().toString(), "0"));

                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }
                                progressDialog = ProgressAlertDialog.newInstance("gettingpost", "", false);
                                progressDialog.show(getSupportFragmentManager(), "");

                                // The task reports through the listener set below, so
                                // onClientAdded, onFailure or onError closes the progress dialog.
                                AddClientTask addClientTask = new AddClientTask(this);
                                addClientTask.updateClient(clientId, nameInput.getText().toString(), mobileInput.getText().toString(),
                                        emailInput.getText().toString(), clientToEdit.openingBalance, clientToEdit.currentBalance, clientToEdit.openingDate, true);
                                addClientTask.setListener(this);
                            } else {
                                // The stored row supplies the balances and both dates, so a local
                                // edit changes only name, mobile and email; get(0) throws when no
                                // row matches.
                                ArrayList<ClientFormData> currentDataList = clientDatabase.getClientsById(clientIdString);
                                updateClient.add(new ClientFormData(clientIdString, nameInput.getText().toString(), mobileInput.getText().toString(), emailInput.getText().toString(), currentDataList.get(0).getOpeningBalance(), currentDataList.get(0).getCurrentBalance(), currentDataList.get(0).getCreatedDate(), currentDataList.get(0).getModifiedDate()));

                                // On a database error only a toast appears and the form stays open
                                // for another try.
                                if (clientDatabase.updateClient(updateClient, String.valueOf(clientId))) {//Update data in db if no db error
                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.success_message), Toast.LENGTH_SHORT).show();
                                    setResult(RESULT_OK);
                                    finish();
                                } else {//Show error msg if db error occurs
                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();

                                }
                            }
                        } else {
                            // A new client is not saved yet. The chosen action calls
                            // onDebitSelected or onCreditSelected, which performs the
                            // insert.
                            actionDialog = new ConfirmDialog(this);
                            actionDialog.setActionChoiceListener(this);
                            actionDialog.setChoices("Please Select Action!", "Debit", "Credit");
                            actionDialog.show();
                        }
                    }
                }

                break;
        }
    }

    /**
     * Id 1111 builds the date picker from the current year, month and day fields; any other id
     * gets null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 1111:
                return new DatePickerDialog(this, dateSetListener, year, month, day);
        }
        return null;
    }

    /**
     * A grant loads contacts. A denial that can still be explained shows the rationale again,
     * whose positive button asks once more. A denial marked never ask again leads to the Settings
     * dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissionArray, int[] grantResult) {
        super.onRequestPermissionsResult(requestCode, permissionArray, grantResult);
        if (requestCode == 110) {
            Log.i(TAG, "Received response for contact permissions request.");
            // The check expects exactly one result, matching the single permission in each
            // request.
            if (grantResult.length == 1 && grantResult[0] == PackageManager.PERMISSION_GRANTED) {
                Log.i(TAG, "READ CONTACT permission has now been granted. Fetching Contacts.");
                loadContacts();
            } else {
                Log.i(TAG, "READ CONTACT permission was NOT granted.");
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {
                    Log.i(TAG, "READ CONTACT permission was NOT granted and Never ask again was not checked");
                    showContactsRationale();
                } else {
                    Log.i(TAG, "READ CONTACT permission was NOT granted and Never ask again was checked");
                    showPermanentlyDeniedDialog();
                }
            }
        }
    }

    /**
     * Acts only when a finger lifts from the name field, so each tap checks the permission and
     * starts a new contact load; returning false lets the EditText still take focus and place the
     * cursor.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP:
                switch (v.getId()) {
                    case R.id.editTextClientName:
                        checkPermissionAndLoadContacts();
                        break;
                }
                break;
        }
        return false;
    }
}
