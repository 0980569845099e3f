/*
 * Lets the user change a client's opening balance and its date, then pick Debit or Credit to save
 * the amount as negative or positive. In cloud mode (AppConstants.isMyMoneyBookCloud) the client
 * passed as the "clientModel" parcelable extra is updated and sent through ClientSyncTask, with a
 * progress dialog shown until onSuccess or onError arrives. Otherwise the client is loaded from
 * the local database by the "CLIENT_ID" extra, and both its opening balance and its current
 * balance are rewritten there. screenState tracks pause and resume, so sync errors that arrive
 * while paused are held back and shown on the next onResume.
 */
package com.pritarex.vendorapp.mmbmakeentryscreen.controller;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.ClientDatabaseHelper;
import com.pritarex.vendorapp.global.view.ConfirmDialog;
import com.pritarex.vendorapp.global.view.SimpleAlertDialog;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;
import com.pritarex.vendorapp.mmbclientscreen.model.Client;
import com.pritarex.vendorapp.mmbclientscreen.model.ClientFormData;
import com.pritarex.vendorapp.mmbmakeentryscreen.model.ClientSyncTask;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Class for creating edit opening balance activity
 */
public class MmbEditOpeningBalanceActivity extends AppCompatActivity
        implements View.OnClickListener,
        SingleButtonAlertDialog.SingleButtonListener,
        ConfirmDialog.ActionChoiceListener,
        SimpleAlertDialog.OnAlertButtonClickListener, ClientSyncTask.ClientListener {

    /**
     * Date string that gets saved, not the one displayed. Local mode copies the stored string as
     * is, cloud mode reformats the client's created date with AppConstants.dateFormat, and the
     * picker overwrites it. It stays empty in cloud mode if that date fails to parse.
     */
    private String formattedDate = "";
    private LinearLayout amountLayout, dateLayout;
    private EditText amountField, dateField;
    private TextView balanceLabel, titleView, cancelView, calendarIcon;
    Button doneButton;
    private Calendar calendar;
    /**
     * Opening balance as loaded in local mode, used to take the old opening amount back out of the
     * current balance when saving. It stays 0.0 in cloud mode.
     */
    Double previousBalance = 0.0;
    private Context context;
    private ClientDatabaseHelper db;
    private ArrayList<ClientFormData> clientEntries;

    private Application app;

    private SimpleAlertDialog alertDialog;
    ConfirmDialog actionDialog;
    private String clientIdText;
    private Client clientModel;
    private ProgressAlertDialog progressDialog;
    private SingleButtonAlertDialog messageDialog;
    /**
     * 1 after onCreate, 2 while resumed, 3 while paused. 5, 6 and 7 record a connection,
     * authentication or processing error that arrived while paused and must be shown on resume.
     */
    int screenState;
    /**
     * Parsed from the CLIENT_ID extra only in local mode, so it stays 0 in cloud mode.
     */
    int clientIdValue;

    /**
     * Credit path: the amount is saved as its absolute value, so both "50" and "-50" become a
     * credit of 50.
     */
    @Override
    public void onCreditSelected() {
        actionDialog.dismiss();
        if (AppConstants.isMyMoneyBookCloud(this)) {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            // Any progress dialog still showing is dismissed first, so at most one is tracked by
            // the field.
            progressDialog = ProgressAlertDialog.newInstance("gettingContacts", "", false);
            progressDialog.show(getSupportFragmentManager(), "");
            ClientSyncTask sendClientTask = new ClientSyncTask(this);
            clientModel.createdDate = formattedDate;
            clientModel.openingBalance = Math.abs(Double.valueOf(amountField.getText().toString()));
            sendClientTask.sendClient(clientModel);
            sendClientTask.setListener(this);
        } else {
            // The update returns false on failure; the screen then stays open with a toast and no
            // balance is changed.
            if (db.updateClientOpeningBalance(String.valueOf(Math.abs(Double.valueOf(amountField.getText().toString()))), formattedDate, String.valueOf(clientIdValue))) {
                ArrayList<ClientFormData> formData = db.getClientsById((String.valueOf(clientIdValue)));
                Double currentBalanceDouble = formData.get(0).getCurrentBalance();
                Double updatedBalance = 0.0;
                // Current balance is rebased: the old opening amount is removed and the new one
                // added. Example: current 500, previous opening 200, credit 300 gives 500 - 200 =
                // 300, then 300 + 300 = 600.
                updatedBalance = currentBalanceDouble - previousBalance;
                // Stripping "-" keeps the added amount positive, matching the absolute value just
                // stored.
                double subtrahend = Double.valueOf(amountField.getText().toString().replace("-", ""));
                updatedBalance = updatedBalance + subtrahend;
                db.updateClientBalance(updatedBalance, clientIdValue);
                // RESULT_OK is set only on this local success path; the cloud path finishes from
                // onSuccess without setting a result.
                setResult(RESULT_OK);
                finish();
            } else {
                Toast.makeText(context, getResources().getText(R.string.error_message), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onSuccess(Client client) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // A null client only clears the progress dialog and leaves the screen open for another
        // try.
        if (client != null) {
            finish();
        }
    }

    @Override
    public void onSingleActionClicked(String action) {
        if (messageDialog != null) {
            messageDialog.dismiss();
            messageDialog = null;
        }
        // Only the dialog raised for code 404 uses the "unauthorized" action. It clears the stored
        // "isVerified" flag and starts HomeActivity with CLEAR_TOP and an EXIT extra;
        // "postlistError" dialogs are only dismissed.
        if (action.equals("unauthorized")) {
            PreferenceUtils.saveBoolean(this, "isVerified", false);
            Intent logoutIntent = new Intent(this.getApplicationContext(), HomeActivity.class);
            logoutIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            logoutIntent.putExtra("EXIT", true);
            startActivity(logoutIntent);
        }
    }

    /**
     * Debit path: the same flow as credit, but the amount is saved as a negative number whatever
     * sign was typed.
     */
    @Override
    public void onDebitSelected() {
        actionDialog.dismiss();
        if (AppConstants.isMyMoneyBookCloud(this)) {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            progressDialog = ProgressAlertDialog.newInstance("gettingContacts", "", false);
            progressDialog.show(getSupportFragmentManager(), "");
            ClientSyncTask sendClientTask = new ClientSyncTask(this);
            clientModel.createdDate = formattedDate;
            // The sign is added by prefixing "-" to the absolute value's text and parsing it back.
            // Example: "75" becomes "75.0", then "-75.0", then -75.0.
            clientModel.openingBalance = Double.parseDouble("-" + Math.abs(Double.valueOf(amountField.getText().toString())));
            sendClientTask.sendClient(clientModel);
            sendClientTask.setListener(this);
        } else {
            if (db.updateClientOpeningBalance("-" + Math.abs(Double.valueOf(amountField.getText().toString())), formattedDate, String.valueOf(clientIdValue))) {
                ArrayList<ClientFormData> formData = db.getClientsById(String.valueOf(clientIdValue));
                Double currentBalanceDouble = formData.get(0).getCurrentBalance();
                Double updatedBalance = 0.0;
                updatedBalance = currentBalanceDouble - previousBalance;
                // Example: current 500, previous opening 200, debit 300 gives 500 - 200 = 300,
                // then 300 - 300 = 0.
                double subtrahend = -Double.valueOf(amountField.getText().toString().replace("-", ""));
                updatedBalance = updatedBalance + subtrahend;
                db.updateClientBalance(updatedBalance, clientIdValue);
                setResult(RESULT_OK);
                finish();
            } else {
                Toast.makeText(context, getResources().getText(R.string.error_message), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onAlertButtonClicked() {
        // The alert must be canceled.
        alertDialog.dismiss();
    }

    /**
     * Maps sync error codes 404, 2 and 1 to dialogs; any other code only dismisses the progress
     * dialog. While paused (screenState 3) no dialog is shown; the code is recorded as 6, 7 or 5
     * for onResume to replay.
     */
    @Override
    public void onError(int code) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (code == 404) {
            if (screenState == 3) {
                screenState = 6;
            } else {
                messageDialog = SingleButtonAlertDialog.newInstance("unauthorized", "Unable to authenticate user!!", "OK", true);
                messageDialog.show(getSupportFragmentManager(), "");
                messageDialog.setActionListener(this);
            }
        } else if (code == 2) {
            if (screenState == 3) {
                screenState = 7;
            } else {
                messageDialog = SingleButtonAlertDialog.newInstance("postlistError", "Processing Error", "OK", true);
                messageDialog.show(getSupportFragmentManager(), "");
                messageDialog.setActionListener(this);
            }
        } else if (code == 1) {
            if (screenState == 3) {
                screenState = 5;
            } else {
                messageDialog = SingleButtonAlertDialog.newInstance("postlistError", "Connection Error", "OK", true);
                messageDialog.show(getSupportFragmentManager(), "");
                messageDialog.setActionListener(this);
            }
        }
    }

    /**
     * Only the date field is checked here; the amount has its own blank check in onClick.
     */
    public boolean hasDateText() {
        if (dateField.getText().toString().length() == 0) {
            return false;
        }
        return true;
    }

    /**
     * Does nothing when no view in the window has focus.
     */
    public void hideKeyboard() {
        View view = this.getWindow().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Initial date for the picker, set to today in onCreate and updated after each pick.
     */
    private int year, month, dayOfMonth;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonDone:
                if (hasDateText()) {
                    // Dots are removed before the length test, so an amount of just "." counts as
                    // blank, as does an empty field.
                    if (amountField.getText().toString().replace(".", "").length() == 0) {
                        alertDialog = new SimpleAlertDialog(this);
                        alertDialog.setOnButtonClickListener(this);
                        alertDialog.setMessageAndButtonText("Amount can not be Blank", "OK");
                        alertDialog.show();
                    } else {
                        // The chosen action comes back through the ActionChoiceListener callbacks
                        // onDebitSelected and onCreditSelected, which do the saving.
                        actionDialog = new ConfirmDialog(this);
                        actionDialog.setActionChoiceListener(this);
                        actionDialog.setMessageAndActions("Please Select Action!", "Debit", "Credit");
                        actionDialog.show();
                    }
                } else {
                    Toast.makeText(context, getResources().getText(R.string.empty_fields), Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.textViewCancel:
                finish();
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mmb_edit_opening_balance);
        screenState = 1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }
        context = getApplicationContext();
        app = (Application) getApplication();
        // The local database helper is opened in every mode, but only the local branches read from
        // it or write to it.
        db = new ClientDatabaseHelper(context, "mymoneybook.db", null, 1);
        titleView = (TextView) findViewById(R.id.textViewTitle);
        cancelView = (TextView) findViewById(R.id.textViewCancel);
        amountField = (EditText) findViewById(R.id.editTextOpeningBalance);
        dateField = (EditText) findViewById(R.id.editTextDate);
        doneButton = (Button) findViewById(R.id.buttonDone);
        balanceLabel = (TextView) findViewById(R.id.tvOpeningBalance);

        calendarIcon = (TextView) findViewById(R.id.txtCalendericon1);
        amountLayout = (LinearLayout) findViewById(R.id.linearOpeningBal);
        dateLayout = (LinearLayout) findViewById(R.id.linearDate);


        balanceLabel.setTypeface(Application.regularTypeface);
        titleView.setTypeface(Application.regularTypeface);
        amountField.setTypeface(Application.regularTypeface);
        dateField.setTypeface(Application.regularTypeface);
        doneButton.setTypeface(Application.regularTypeface);
        cancelView.setTypeface(Application.iconTypeface);
        calendarIcon.setTypeface(Application.iconTypeface);

        cancelView.setOnClickListener(this);
        doneButton.setOnClickListener(this);

        // mutate() gives each view its own copy of the shared rounded-corner drawable, so setColor
        // on one does not recolour the others.
        GradientDrawable amountShape = (GradientDrawable) getResources().getDrawable(R.drawable.layout_rounded_corner).mutate();
        amountShape.setColor(getResources().getColor(R.color.colorPrimaryMicroLight));
        amountLayout.setBackgroundDrawable(amountShape);
        GradientDrawable dateShape = (GradientDrawable) getResources().getDrawable(R.drawable.layout_rounded_corner).mutate();
        dateShape.setColor(getResources().getColor(R.color.colorPrimaryMicroLight));
        dateLayout.setBackgroundDrawable(dateShape);
        dateField.setPadding(20, 20, 20, 20);
        GradientDrawable doneLayoutShape = (GradientDrawable) getResources().getDrawable(R.drawable.layout_rounded_corner).mutate();
        doneLayoutShape.setColor(getResources().getColor(R.color.colorPrimary));
        doneButton.setBackgroundDrawable(doneLayoutShape);
        doneButton.setPadding(20, 20, 20, 20);
        GradientDrawable cancelLayoutShape = (GradientDrawable) getResources().getDrawable(R.drawable.layout_rounded_corner).mutate();
        cancelLayoutShape.setColor(getResources().getColor(R.color.colorPrimaryMicroLight));
        balanceLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
        GradientDrawable confirmLayoutShape = (GradientDrawable) getResources().getDrawable(R.drawable.layout_rounded_corner).mutate();
        confirmLayoutShape.setColor(getResources().getColor(R.color.colorPrimaryMicroLight));
        calendarIcon.setPadding(20, 20, 20, 20);
        calendarIcon.setTextColor(getResources().getColor(R.color.colorPrimary));


        // Touching the calendar icon hides the keyboard and opens the managed dialog with id 1111,
        // built in onCreateDialog. Returning false leaves the touch event unconsumed.
        calendarIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                hideKeyboard();
                showDialog(1111);
                return false;
            }
        });

        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

        // With no extras, neither branch runs and the fields stay empty, so Done only shows the
        // empty-fields toast.
        if (getIntent().getExtras() != null) {

            if (getIntent().getParcelableExtra("clientModel") != null) {
                clientModel = getIntent().getParcelableExtra("clientModel");

            }
            if (AppConstants.isMyMoneyBookCloud(this)) {
                amountField.setText(String.valueOf(clientModel.openingBalance));
                amountField.setSelection(amountField.getText().length());
                // The cloud created date is expected as "MM/dd/yyyy hh:mm:ss a" in the US locale.
                // If parsing fails, the stack trace is printed and both the date field and
                // formattedDate stay empty.
                DateFormat format = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);
                Date createdDate = null;
                try {
                    createdDate = format.parse(clientModel.createdDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (createdDate != null) {
                    formattedDate = AppConstants.dateFormat.format(createdDate);
                    dateField.setText(formattedDate);
                }
            } else {
                clientIdText = getIntent().getStringExtra("CLIENT_ID");
                // Integer.parseInt throws NumberFormatException if CLIENT_ID is not a whole
                // number.
                clientIdValue = Integer.parseInt(clientIdText);
                clientEntries = new ArrayList<ClientFormData>();
                clientEntries = db.getClientsById(String.valueOf(clientIdValue));
                // Two decimals in the US locale always give a dot separator, which the later
                // Double.valueOf calls can parse. Example: 1234.5 is shown as "1234.50".
                amountField.setText(String.format(Locale.US, "%.2f", clientEntries.get(0).getOpeningBalance()));
                previousBalance = clientEntries.get(0).getOpeningBalance();
                amountField.setSelection(amountField.getText().length());
                // The raw stored string is kept, so saving without touching the picker writes the
                // same date back.
                formattedDate = clientEntries.get(0).getCreatedDate();
                String dateString = clientEntries.get(0).getCreatedDate();
                // This needs the stored date to have at least three "/"-separated parts; with
                // fewer, the index access throws.
                String[] dateArray = dateString.split("/");
                // The stored date swaps its first two parts for display
                dateField.setText(dateArray[1] + "/" + dateArray[0] + "/" + dateArray[2]);
            }
        }

    }

    /**
     * Turns a picked date into both the saved and the shown form. The picker's zero-based month is
     * shifted by one and the parts are joined as "yyyy/M/d". That string is parsed and reformatted
     * with AppConstants.dateFormat into formattedDate, while the field shows day/month/year
     * without padding. Example: day 5, month index 1 displays as "5/2/" followed by the year.
     */
    private DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker datePicker, int mYear, int mMonthOfYear, int mDayOfMonth) {
            // The fields are reset to today first; they keep today's values if parsing fails, and
            // are otherwise replaced by the picked ones.
            calendar = Calendar.getInstance();
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
            int modiMonth = mMonthOfYear + 1;
            String monthString = String.valueOf(modiMonth);
            String dayString = String.valueOf(mDayOfMonth);
            String yearString = (String.valueOf(mYear));
            String inputPattern = "yyyy/MM/dd";
            // No locale is given, so the default locale is used to parse the all-digit string.
            SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
            Date date = null;
            try {
                date = inputFormat.parse(yearString + "/" + monthString + "/" + dayString);
                year = mYear;
                month = modiMonth;
                dayOfMonth = mDayOfMonth;
                formattedDate = AppConstants.dateFormat.format(date);
                dateField.setText(mDayOfMonth + "/" + (mMonthOfYear + 1) + "/" + mYear);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Only id 1111 yields a dialog, a DatePickerDialog opened at year, month and dayOfMonth; any
     * other id returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 1111:
                return new DatePickerDialog(this, dateListener, year, month, dayOfMonth);
        }
        return null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        screenState = 3;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The pending state is read before screenState becomes 2. Because onError defers only
        // while the state is 3, the replayed call shows its dialog instead of being held back
        // again.
        int pendingState = screenState;
        screenState = 2;
        if (pendingState == 5) {
            onError(1);
        } else if (pendingState == 6) {
            onError(404);
        } else if (pendingState == 7) {
            onError(2);
        }
    }
}
