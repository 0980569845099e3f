/*
 * Lets the user pick a start and end date for one client, shows the summed amount of that client's
 * entries in the range, and can delete those entries. AppConstants.isMyMoneyBookCloud picks the
 * backend: in cloud mode TransactionsBetweenDatesTask and DeleteTransactionsByDateTask report back
 * through onBalance, onDeleteResult and onError; otherwise ClientDatabaseHelper is queried
 * directly and the client's balance is lowered after a delete. The two date pickers write both the
 * visible field text and the startDate/endDate strings. The state field, set in onPause and
 * onResume, holds back error dialogs that arrive while paused and replays them on resume.
 */
package com.pritarex.vendorapp.mmbmakeentryscreen.controller;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.pritarex.vendorapp.account.service.DeleteTransactionsByDateTask;
import com.pritarex.vendorapp.account.service.TransactionsBetweenDatesTask;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.ClientDatabaseHelper;
import com.pritarex.vendorapp.global.view.ConfirmDialog;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;
import com.pritarex.vendorapp.mmbclientscreen.model.ClientFormData;
import com.pritarex.vendorapp.mmbmakeentryscreen.model.EntryRecord;

import java.util.ArrayList;
import java.util.Calendar;

public class MmbGetAccountBYDateActivity extends AppCompatActivity implements View.OnClickListener, SingleButtonAlertDialog.SingleButtonListener, ConfirmDialog.ActionChoiceListener, DeleteTransactionsByDateTask.DeleteTransactionsByDateListener, TransactionsBetweenDatesTask.TransactionsBetweenDatesListener {

    private TextView startDateInput, endDateInput, startCalendarIcon, endCalendarIcon, deleteView, resultView, titleView, startDateLabel, endDateLabel;
    private Button doneButton;
    /**
     * Today's date, taken once in onCreate; both pickers open on it rather than on the date
     * already in their field.
     */
    private int year, month, day;
    private Application application;
    private ClientDatabaseHelper dbHelper;
    private ArrayList<EntryRecord> entries;
    /**
     * Created anew on each delete tap; onDebitSelected and onCreditSelected dismiss the latest
     * one.
     */
    private ConfirmDialog confirmDialog;
    private String clientIdText;
    private SingleButtonAlertDialog alertDialog, errorDialog;
    /**
     * App State
     */
    int state;
    /**
     * Range strings given to ClientDatabaseHelper and shown in the result text; the pickers store
     * them month first, unlike the day-first field text.
     */
    private String startDate, endDate;
    /**
     * Range sum on the local path, set by showResults and computed again just before a delete.
     */
    Double amount;
    /**
     * Parsed from the CLIENT_ID extra in onCreate; sent to the tasks as an int and to the database
     * as its string form.
     */
    int clientId;
    private ProgressAlertDialog progressDialog;

    /**
     * Must run after setContentView, since every findViewById here looks in that layout; onCreate
     * then relies on dbHelper and the text fields set up here.
     */
    private void initViews() {

        application = (Application) getApplication();
        dbHelper = new ClientDatabaseHelper(this, "mymoneybook.db", null, 1);
        entries = new ArrayList<EntryRecord>();
        startDateInput = (TextView)findViewById(R.id.editTextClientDate1);
        endDateInput = (TextView)findViewById(R.id.editTextClientDate2);
        startCalendarIcon = (TextView) findViewById(R.id.txtCalendericon1);
        endCalendarIcon = (TextView) findViewById(R.id.txtCalendericon2);
        deleteView = (TextView) findViewById(R.id.textViewDelete);
        resultView = (TextView) findViewById(R.id.textResult);
        titleView = (TextView) findViewById(R.id.textViewTitle);
        doneButton = (Button)findViewById(R.id.buttonDone) ;
        startDateLabel = (TextView)findViewById(R.id.tvStartDate);
        endDateLabel = (TextView)findViewById(R.id.tvEndDate);

        startDateLabel.setTypeface(application.varelaRoundFont);
        endDateLabel.setTypeface(application.varelaRoundFont);
        titleView.setTypeface(application.varelaRoundFont);
        startDateInput.setTypeface(application.varelaRoundFont);
        endDateInput.setTypeface(application.varelaRoundFont);
        resultView.setTypeface(application.varelaRoundFont);
        startCalendarIcon.setTypeface(application.myMoneyBookFont);
        endCalendarIcon.setTypeface(application.myMoneyBookFont);
        deleteView.setTypeface(application.myMoneyBookFont);
        doneButton.setTypeface(application.varelaRoundFont);

        GradientDrawable gd= (GradientDrawable) getResources().getDrawable(R.drawable.layout_rounded_corner);
        // mutate gives this copy its own drawable state, so coloring it does not recolor other
        // views using the same rounded-corner resource.
        GradientDrawable gd1= (GradientDrawable) getResources().getDrawable(R.drawable.layout_rounded_corner).mutate();
        gd1.setColor(getResources().getColor(R.color.colorPrimary));
        doneButton.setBackground(gd1);


        // Only the two calendar icons, the delete icon and the done button react to taps; the date
        // fields themselves open nothing.
        startCalendarIcon.setOnClickListener(this);
        endCalendarIcon.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        doneButton.setOnClickListener(this);
    }

    /**
     * Local path only. Sets amount, which onDebitSelected later subtracts from the stored balance.
     */
    private void showResults (){

        // Shows the delete control once a local sum has been computed.
        deleteView.setVisibility(View.VISIBLE);
        entries = dbHelper.getEntriesForClient(String.valueOf(clientId));
        AppConstants.logDebug("Start Date", startDate);
        AppConstants.logDebug("End Date",endDate);
        // The sum uses startDate and endDate rather than the field text, so it follows the format
        // stored by the pickers or by onCreate.
        amount = dbHelper.getEntrySumInRange(String.valueOf(clientId), startDate, endDate);
        resultView.setText("Results \n\n Amount Between \n"+startDate + " to " + endDate + " is \n"+amount );
        AppConstants.logDebug("Total Amount", "Results \n\n Amount Between \n"+startDate + " to " + endDate + " is \n"+amount );


    }

    /**
     * Runs the delete chosen in the confirm dialog. In cloud mode it shows a progress dialog and
     * leaves the outcome to onDeleteResult or onError; locally it deletes and rebalances at once.
     * If deleteClientEntriesInRange returns false, nothing is changed and the confirm dialog stays
     * open.
     */
    @Override
    public void onDebitSelected() {
        if (AppConstants.isMyMoneyBookCloud(this)) {
            confirmDialog.dismiss();
            // Any earlier progress dialog is closed first so only one is shown;
            // dismissAllowingStateLoss does not throw if the activity state was already saved.
            if (progressDialog != null) {
                progressDialog.dismissAllowingStateLoss();
                progressDialog = null;
            }
            progressDialog = ProgressAlertDialog.newInstance("gettingpost", "", false);
            progressDialog.show(getSupportFragmentManager(), "");
            final DeleteTransactionsByDateTask deleteTransactionsByDateTask = new DeleteTransactionsByDateTask(this);
            // Sends the field text, day first, the same range the sum was asked for.
            deleteTransactionsByDateTask.deleteBetweenDates(clientId, startDateInput.getText().toString(), endDateInput.getText().toString());
            deleteTransactionsByDateTask.setListener(this);
        } else {
            // Recomputed here because the range may have changed since Done was last tapped, and
            // the amount subtracted must match the rows deleted.
            amount = dbHelper.getEntrySumInRange(String.valueOf(clientId), startDate, endDate);
            if (dbHelper.deleteClientEntriesInRange(startDate, endDate, String.valueOf(clientId))) {
                // get(0) expects getClientsById to return this client; an empty list throws
                // IndexOutOfBoundsException.
                ClientFormData clientData = dbHelper.getClientsById(String.valueOf(clientId)).get(0);
                // amount is the sum of the current range, taken before the delete. For
                // example, a balance of 500.0 and an amount of 120.0 leave 380.0.
                double newAmount = clientData.getCurrentBalance() - amount;
                dbHelper.updateClientBalance(newAmount, clientId);
                confirmDialog.dismiss();
                MmbGetAccountBYDateActivity.this.finish();
            }
        }
    }

    /**
     * Cloud result of the Done tap. A null balance leaves the previous result text as it was,
     * though the progress dialog still closes. TextUtils.concat keeps the bold span from
     * Html.fromHtml, so only the number is bold.
     */
    @Override
    public void onBalance(Double balance) {
        if (progressDialog != null) {
            progressDialog.dismissAllowingStateLoss();
            progressDialog = null;
        }
        if (balance != null) {
            String res = "<b>" + balance + "</b> ";
            resultView.setText(TextUtils.concat("Results \n\n Amount Between \n" + startDate + " to " + endDate + " is \n", Html.fromHtml(res)));
        }
    }

    /**
     * Handles OK on either error dialog. Only the unauthorized code acts further: it clears the
     * isVerified flag and starts HomeActivity with CLEAR_TOP and an EXIT extra, so if HomeActivity
     * is already in the task the activities above it, this one included, are closed.
     */
    @Override
    public void onSingleActionClicked(String callBackCode) {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }

        if (errorDialog != null) {
            errorDialog.dismissAllowingStateLoss();
            errorDialog = null;
        }
        if (callBackCode.equals("unauthorized")) {
            PreferenceUtils.saveBoolean(MmbGetAccountBYDateActivity.this, "isVerified", false);
            Intent startIntent = new Intent(getApplicationContext(), HomeActivity.class);
            startIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startIntent.putExtra("EXIT", true);
            startActivity(startIntent);
        }
    }

    /**
     * The confirm choice that does not delete; it only closes the dialog.
     */
    @Override
    public void onCreditSelected() {
        confirmDialog.dismiss();
    }

    /**
     * Shared failure path for both tasks. Codes 404, 2 and 1 map to authentication, processing and
     * connection errors; any other code only closes the progress dialog. While paused (state 3) no
     * dialog is shown: the code is parked as state 6, 7 or 5 for onResume to replay.
     */
    @Override
    public void onError(int result) {
        if (progressDialog != null) {
            progressDialog.dismissAllowingStateLoss();
            progressDialog = null;
        }

        if (result == 404) {
            if (state == 3) {
                state = 6;
            } else {
                // The unauthorized callback code makes onSingleActionClicked sign the user out
                // after OK.
                errorDialog = SingleButtonAlertDialog.newInstance("unauthorized", "Unable to authenticate user!!", "OK", true);
                errorDialog.show(getSupportFragmentManager(), "");
                errorDialog.setActionListener(this);
            }
        } else if (result == 2) {
            if (state == 3) {
                state = 7;
            } else {
                errorDialog = SingleButtonAlertDialog.newInstance("postlistError", "Processing Error", "OK", true);
                errorDialog.show(getSupportFragmentManager(), "");
                errorDialog.setActionListener(this);
            }
        } else if (result == 1) {
            if (state == 3) {
                state = 5;
            } else {
                errorDialog = SingleButtonAlertDialog.newInstance("postlistError", "Connection Error", "OK", true);
                errorDialog.show(getSupportFragmentManager(), "");
                errorDialog.setActionListener(this);
            }
        }
    }

    /**
     * Mirrors onError for codes 404, 2 and 1, so a failure parked here while paused is replayed by
     * onResume through onError with the same dialog.
     */
    @Override
    public void onDeleteResult(int result) {
        if (progressDialog != null) {
            progressDialog.dismissAllowingStateLoss();
            progressDialog = null;
        }
        // 3 means the delete succeeded and the screen closes.
        if (result == 3) {
            MmbGetAccountBYDateActivity.this.finish();
        } else if (result == 404) {
            if (state == 3) {
                state = 6;
            } else {
                errorDialog = SingleButtonAlertDialog.newInstance("unauthorized", "Unable to authenticate user!!", "OK", true);
                errorDialog.show(getSupportFragmentManager(), "");
                errorDialog.setActionListener(this);
            }
        } else if (result == 2) {
            if (state == 3) {
                state = 7;
            } else {
                errorDialog = SingleButtonAlertDialog.newInstance("postlistError", "Processing Error", "OK", true);
                errorDialog.show(getSupportFragmentManager(), "");
                errorDialog.setActionListener(this);
            }
        } else if (result == 1) {
            if (state == 3) {
                state = 5;
            } else {
                errorDialog = SingleButtonAlertDialog.newInstance("postlistError", "Connection Error", "OK", true);
                errorDialog.show(getSupportFragmentManager(), "");
                errorDialog.setActionListener(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonDone:
                // Cloud mode asks the server and waits for onBalance or onError; otherwise the sum
                // is read from the local database at once.
                if (AppConstants.isMyMoneyBookCloud(this)) {
                    if (progressDialog != null) {
                        progressDialog.dismissAllowingStateLoss();
                        progressDialog = null;
                    }
                    progressDialog = ProgressAlertDialog.newInstance("gettingpost", "", false);
                    progressDialog.show(getSupportFragmentManager(), "");
                    final TransactionsBetweenDatesTask transactionsBetweenDatesTask = new TransactionsBetweenDatesTask(this);
                    // Sends the field text, day first, as the server reads a range; the delete
                    // sends the same.
                    transactionsBetweenDatesTask.loadBalance(clientId, startDateInput.getText().toString(), endDateInput.getText().toString());
                    transactionsBetweenDatesTask.setListener(this);
                } else {
                    showResults();
                }
                break;

            case R.id.txtCalendericon1:
                // 1111 and 1112 are the ids onCreateDialog maps to the start and end pickers.
                showDialog(1111);
                break;
            case R.id.textViewDelete:
                // A new confirm dialog on each tap, kept in confirmDialog so the choice callbacks
                // can dismiss it.
                confirmDialog = new ConfirmDialog(this);
                confirmDialog.setActionChoiceListener(this);
                confirmDialog.setLabels("Are You Sure You Want To Delete?","Yes","No");
                confirmDialog.show();
                break;
            case R.id.txtCalendericon2:
                showDialog(1112);
                break;
            default:
                break;
        }
    }

    /**
     * Order matters: the layout must be set before initViews looks up views, and initViews must
     * run before dbHelper and the fields are used below.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mmb_get_account_by_date);
        state = 1;
        initViews();
        // initialize calendar
        final Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        clientIdText = getIntent().getStringExtra("CLIENT_ID");
        // A missing or non-numeric CLIENT_ID extra makes parseInt throw NumberFormatException.
        clientId = Integer.parseInt(clientIdText);
        String checkDate = getIntent().getStringExtra("OPENING_ACCOUNT_DATE");
        // Both ends of the range start on the opening date. In cloud mode the OPENING_ACCOUNT_DATE
        // extra goes through toSlashDate and the strings are copied from the fields; locally the
        // client's created date is read from the database, the fields show it as is, and
        // startDate/endDate get toShortSlashDate of it.
        if (AppConstants.isMyMoneyBookCloud(this)) {
            startDateInput.setText(AppConstants.toSlashDate(checkDate));
            endDateInput.setText(AppConstants.toSlashDate(checkDate));
            startDate = startDateInput.getText().toString();
            endDate = endDateInput.getText().toString();

        } else {
            ArrayList<ClientFormData> openingData = dbHelper.getClientsById(String.valueOf(clientId));
            String openingAccoutDate = String.valueOf(openingData.get(0).getCreatedDate());
            startDateInput.setText(openingAccoutDate);
            startDate = AppConstants.toShortSlashDate(openingData.get(0).getCreatedDate());
            endDateInput.setText(openingAccoutDate);
            endDate = AppConstants.toShortSlashDate(openingData.get(0).getCreatedDate());
        }
    }

    /**
     * Called by showDialog for ids 1111 and 1112; the activity keeps each created dialog and
     * reuses it on later showDialog calls with the same id, so each picker is built once. Other
     * ids return null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 1111:
                return new DatePickerDialog(this,
                        startDateListener, year, month, day);
            case 1112:
                return new DatePickerDialog(this,
                        endDateListener, year, month, day);
        }
        return null;
    }

    /**
     * DatePicker months start at 0, hence the +1. For monthOfYear 2 and dayOfMonth 5, the field
     * shows 5/3/ and the year, while startDate gets 3/5/ and the year.
     */
    private DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            startDateInput.setText(new StringBuilder().append(dayOfMonth)
                    .append("/").append(monthOfYear + 1)
                    .append("/").append(year));
            startDate = (monthOfYear + 1)+"/"+dayOfMonth+"/"+year;
        }
    };

    /**
     * Same as startDateListener, writing endDateInput and endDate.
     */
    private DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            endDateInput.setText(new StringBuilder().append(dayOfMonth)
                    .append("/").append(monthOfYear + 1)
                    .append("/").append(year));
            endDate = (monthOfYear + 1)+"/"+dayOfMonth+"/"+year;
        }
    };

    /**
     * Marks the activity paused; onError and onDeleteResult then park errors instead of showing
     * dialogs.
     */
    @Override
    protected void onPause() {
        super.onPause();
        state = 3;
    }

    /**
     * Reads the parked code before resetting state to 2, because onError shows its dialog only
     * when state is not 3. For example, a connection failure while paused leaves state 5, and here
     * onError(1) shows the Connection Error dialog.
     */
    @Override
    protected void onResume() {
        super.onResume();
        int pending = state;
        state = 2;
        if (pending == 6) {
            onError(404);
        } else if (pending == 7) {
            onError(2);
        } else if (pending == 5) {
            onError(1);
        }
    }
}
