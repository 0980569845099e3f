/*
 * Shows a form for making or editing one ledger entry for a client, then saves it through
 * TransactionSyncTask when AppConstants.isMyMoneyBookCloud is true or into the local
 * ClientDatabaseHelper otherwise. onCreate reads the intent extras, picks add or edit mode and
 * cloud or local storage, and pre-fills the balance, amount, date and narration. Touching the date
 * field opens a date picker whose listener keeps entries on or after openingDate and records
 * entryDate. The Debit and Credit buttons validate the form, then either start a sync request,
 * whose onSuccess or onError callback closes the screen or shows a message, or write the record
 * and recompute the client's stored balance before finishing with RESULT_OK. screenState follows
 * pause and resume so that sync errors that arrive while paused are shown on return.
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
import com.pritarex.vendorapp.global.controller.AlertDialogFragment;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.ClientDatabaseHelper;
import com.pritarex.vendorapp.global.view.ConfirmDialog;
import com.pritarex.vendorapp.global.view.SingleButtonAlertDialog;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;
import com.pritarex.vendorapp.mmbclientscreen.model.ClientFormData;
import com.pritarex.vendorapp.mmbmakeentryscreen.model.EntryRecord;
import com.pritarex.vendorapp.mmbmakeentryscreen.model.SaveResult;
import com.pritarex.vendorapp.mmbmakeentryscreen.model.TransactionSyncTask;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Class to add and edit entry
 */
public class MmbAddEntryActivity extends AppCompatActivity implements View.OnClickListener,AlertDialogFragment.SingleButtonListener,ConfirmDialog.ActionChoiceListener,SingleButtonAlertDialog.OnAlertButtonClickListener,TransactionSyncTask.TransactionListener {
    /**
     * Lifecycle marker: 1 after onCreate, 2 after onResume and 3 after onPause. onError replaces 3
     * with 5, 6 or 7 to remember a sync error that onResume must replay.
     */
    int screenState;
    private TextView titleView;
    private TextView cancelView;
    private TextView balanceView;
    private EditText amountInput;
    /**
     * Shows the date as day/month/year. Cloud requests send this text as it is, while the local
     * Debit/Credit button paths save entryDate instead.
     */
    private EditText dateInput;
    private EditText narrationInput;
    /**
     * Visible only in edit mode; tapping it unlocks the inputs and reveals the Debit/Credit
     * buttons.
     */
    private TextView editLabel;
    private Button debitButton;
    private Button creditButton;
    /**
     * Progress dialog shown while a sync request runs. onSuccess and onError null-check it and
     * reset it to null, so a second callback does not dismiss it again.
     */
    private ProgressAlertDialog loadingDialog;
    private LinearLayout buttonLayout;
    private AlertDialogFragment messageDialog;
    /**
     * Set only in add mode from the CLIENT_ID string extra; edit mode uses editClientId and leaves
     * this at 0.
     */
    private int clientId;
    /**
     * Starting date for the picker dialog, reset to today in onCreate and overwritten on every
     * pick.
     */
    private int pickerYear;
    private int pickerMonth;
    private int pickerDay;
    /**
     * Holds the ACTION extra only in edit mode. It stays empty when adding, which steers the cloud
     * Debit/Credit paths to addTransaction.
     */
    private String action="";
    /**
     * Most recent validation or date message; onAlertButtonClicked dismisses whichever dialog this
     * points to.
     */
    private com.pritarex.vendorapp.global.view.SingleButtonAlertDialog alertDialog;
    private  ClientDatabaseHelper database;
    private Application app;
    private String description="";
    private String entryId;
    /**
     * Earliest allowed entry date as month/day/year. It is null in cloud edit mode, which turns
     * the picker check off.
     */
    private String openingDate;
    private String clientIdText;
    /**
     * Date in month/day/year form used by the local Debit/Credit saves. It is taken from the
     * stored entry, from the opening date or from the picker.
     */
    private String entryDate="";
    /**
     * Client of the entry being edited, from the CLIENT_ID int extra, or -1 if that extra is
     * missing.
     */
    private int editClientId=-1;

    // every time a date is set the dateSetListener is called
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        // Builds the picked date as month/day/year and compares it in whole days with openingDate.
        // It then either accepts the pick or falls back to the opening date.
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            pickerYear = year;
            pickerMonth = monthOfYear;
            pickerDay = dayOfMonth;

            // DatePicker months are zero based, so monthOfYear 2 with dayOfMonth 9 becomes "3/9/"
            // followed by the year.
            String startDate=monthOfYear+1+"/"+dayOfMonth+"/"+year;

            try{
                // The MM/dd/yyyy pattern also parses single-digit parts such as "3/9", so both
                // this string and openingDate parse with it.
                SimpleDateFormat dfs = new SimpleDateFormat("MM/dd/yyyy");
                Date pickedDate = dfs.parse(startDate);
                // Cloud edits have no opening date, so any picked date is accepted there.
                long diff = openingDate == null ? 0 : pickedDate.getTime() - dfs.parse(openingDate).getTime();

                // Converts milliseconds to days with truncation. Both parsed dates fall at
                // midnight, so a pick on the opening day gives 0 and a pick several days earlier
                // gives a negative count.
                long mydifference = (diff / (1000 * 60 * 60 * 24));

                // A pick on the opening date or later is allowed. The field shows day/month/year,
                // while entryDate keeps month/day/year for storage.
                if(mydifference >= 0) {
                    dateInput.setText(dayOfMonth + "/"+ (monthOfYear + 1) + "/" + year);
                    entryDate = String.valueOf(monthOfYear + 1) + "/"+dayOfMonth+"/" +year;

                }else{
                    alertDialog = new com.pritarex.vendorapp.global.view.SingleButtonAlertDialog(MmbAddEntryActivity.this);
                    alertDialog.setOnButtonClickListener(MmbAddEntryActivity.this);
                    alertDialog.setMessageAndButtonText("You cannot make an entry for a date before the opening balance date!","OK");
                    alertDialog.show();
                    // Falls back to the opening date. openingDate is month/day/year, so swapping
                    // its first two parts gives the day/month/year display form, while entryDate
                    // takes it unchanged.
                    String openingDateArray[] = openingDate.split("/");
                    String newOpeningDate = openingDateArray[1]+"/"+openingDateArray[0]+"/"+openingDateArray[2];
                    dateInput.setText(newOpeningDate);
                    entryDate = String.valueOf(openingDateArray[0] + "/"+openingDateArray[1]+"/" +openingDateArray[2]);


                }
            }catch(Exception e){
                AppConstants.logDebug("DIDN'T WORK","exception "+e);
            }

        }
    };
    /**
     * Rows returned by getEntryById in local edit mode. Index 0 is the entry being edited, and its
     * old type and signed amount feed the balance recalculation in onClick.
     */
    ArrayList<EntryRecord> entries;

    /**
     * Called by ConfirmDialog when its Debit choice is taken after buttonDone. It saves the typed
     * amount as a debit through the cloud task or the local database, without showing a loading
     * dialog.
     */
    @Override
    public void onDebitSelected() {
        if(AppConstants.isMyMoneyBookCloud(this)){

            // Cloud path: the amount is sent as typed, with 0 as the first argument as in the add
            // paths of onClick, and the date as the field text.
            TransactionSyncTask transactionSyncTask=new TransactionSyncTask(this);
            transactionSyncTask.addTransaction(
                    0,
                    clientId,
                    Double.valueOf(amountInput.getText().toString()),
                    narrationInput.getText().toString(),
                    "D",
                    dateInput.getText().toString()
            );
            transactionSyncTask.setListener(this);

        }else {

            ArrayList<EntryRecord> entryRecords = new ArrayList<>();
            // Edit versus add is read from the ACTION extra. The stored type here is the debit
            // string resource rather than "D".
            if (getIntent().getStringExtra("ACTION").contentEquals(getResources().getString(R.string.edit))) {
                entryRecords.add(new EntryRecord(
                        Integer.valueOf(entryId),
                        clientId,
                        Double.valueOf(amountInput.getText().toString()),
                        dateInput.getText().toString(),
                        narrationInput.getText().toString(),
                        getResources().getString(R.string.debit),
                        0
                ));

                // Closes with RESULT_OK only when the database reports success; on failure the
                // screen stays open with no message.
                if (database.updateEntry(entryRecords, entryId)) {
                    setResult(RESULT_OK);
                    finish();
                }
            } else {
                entryRecords.add(new EntryRecord(
                        0,
                        clientId,
                        Double.valueOf(amountInput.getText().toString()),
                        dateInput.getText().toString(),
                        narrationInput.getText().toString(),
                        getResources().getString(R.string.debit),
                        0
                ));

                if (database.insertEntry(entryRecords)) {
                    // update client balance.
                    database.updateClientBalance(Double.valueOf(amountInput.getText().toString()), clientId);
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }

    }

    /**
     * Sync task completion: dismisses the progress dialog and finishes without setting a result
     * code. A null result leaves the screen open.
     */
    @Override
    public void onSuccess(SaveResult result) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        if (result != null) {
            finish();
        }
    }

    /**
     * Handles the OK press of an AlertDialogFragment shown by onError. For the "unauthorized" tag
     * it clears the stored isVerified flag and starts HomeActivity with CLEAR_TOP and an EXIT
     * extra, so activities above an existing HomeActivity in the task are removed.
     */
    @Override
    public void onSingleActionClicked(String tag) {
        if (messageDialog != null) {
            messageDialog.dismiss();
            messageDialog = null;
        }
        if (tag.equals("unauthorized")) {
            PreferenceUtils.saveBoolean(this, "isVerified", false);
            Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("EXIT", true);
            startActivity(intent);
        }
    }

    /**
     * Credit counterpart of onDebitSelected. The amount is negated by putting "-" in front of the
     * text, so "250" is stored as -250.0.
     */
    @Override
    public void onCreditSelected() {
        if(AppConstants.isMyMoneyBookCloud(this)){
    TransactionSyncTask transactionSyncTask=new TransactionSyncTask(this);
            transactionSyncTask.addTransaction(
                    0,
                    clientId,
                    Double.valueOf("-"+amountInput.getText().toString()),
                    narrationInput.getText().toString(),
                    "C",
                    dateInput.getText().toString()
            );
            transactionSyncTask.setListener(this);
        }else{
        ArrayList<EntryRecord> entryRecords = new ArrayList<>();
                entryRecords.add(new EntryRecord(
                        0,
                        clientId,
                        Double.valueOf("-"+amountInput.getText().toString()),
                        dateInput.getText().toString(),
                        narrationInput.getText().toString(),
                        getResources().getString(R.string.credit),
                        0
                ));
            // Both branches save the same record built above; updateEntry is keyed by entryId.
            if (getIntent().getStringExtra("ACTION").contentEquals(getResources().getString(R.string.edit))) {
                if (database.updateEntry(entryRecords, entryId)) {
                    setResult(RESULT_OK);
                    finish();
                }
            } else {
                if (database.insertEntry(entryRecords)) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }
    }

    /**
     * Closes whichever SingleButtonAlertDialog alertDialog currently points to.
     */
    @Override
    public void onAlertButtonClicked() {
        alertDialog.dismiss();
    }

    /**
     * Maps sync task error codes to messages: 404 shows an authentication failure, 2 a processing
     * error and 1 a connection error. For any other code, only the progress dialog is closed.
     */
    @Override
    public void onError(int errorCode) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        if (errorCode == 404) {
            // While paused (state 3) no dialog is shown. The code is parked as 6, 7 or 5 for
            // onResume to replay, so no fragment dialog is shown while the activity is not in the
            // foreground.
            if (screenState == 3) {
                screenState = 6;
            } else {
                // The "unauthorized" tag routes the OK press to the logout branch of
                // onSingleActionClicked.
                messageDialog = AlertDialogFragment.newInstance("unauthorized", "Unable to authenticate user!!", "OK", true);
                messageDialog.show(getSupportFragmentManager(), "");
                messageDialog.setActionListener(this);
            }
        } else if (errorCode == 2) {
            if (screenState == 3) {
                screenState = 7;
            } else {
                // The "postlistError" tag has no special handling in onSingleActionClicked, so OK
                // only closes the dialog.
                messageDialog = AlertDialogFragment.newInstance("postlistError", "Processing Error", "OK", true);
                messageDialog.show(getSupportFragmentManager(), "");
                messageDialog.setActionListener(this);
            }
        } else if (errorCode == 1) {
            if (screenState == 3) {
                screenState = 5;
            } else {
                messageDialog = AlertDialogFragment.newInstance("postlistError", "Connection Error", "OK", true);
                messageDialog.show(getSupportFragmentManager(), "");
                messageDialog.setActionListener(this);
            }
        }
    }

    /**
     * Checks the form in a fixed order and stops at the first problem, showing it in a
     * SingleButtonAlertDialog and returning false. Every save path in onClick and the buttonDone
     * path call this first.
     */
    public boolean validateFields() {

        // Stays 0.0 for unparseable text, so "-", "." and "0.00" all end at the zero check. An
        // empty field is reported earlier as blank.
        double entry_amount = 0.0;

        // This condition is true exactly when the text is non-empty. Text that is not a number,
        // such as ".", is treated as zero and rejected below.
        if (!(amountInput.getText().toString().length() <= 0 && amountInput.getText().toString().length() >= 0)) {
            try {
                entry_amount = Double.parseDouble(amountInput.getText().toString());
            } catch (NumberFormatException e) {
                entry_amount = 0.0;
            }
        }

        // onCreate fills balanceView with a "Current Balance : " prefix whenever intent extras are
        // present, so this check only fails when that never happened.
        if(balanceView.getText().toString().length()==0){
            alertDialog = new SingleButtonAlertDialog(this);
            alertDialog.setOnButtonClickListener(this);
            alertDialog.setMessageAndButtonText("Amount can not be Empty!", "OK");
            alertDialog.show();
            return false;
        }
        else if (amountInput.getText().toString().length() == 0) {
            alertDialog = new SingleButtonAlertDialog(this);
            alertDialog.setOnButtonClickListener(this);
            alertDialog.setMessageAndButtonText("Amount can not be blank!", "OK");
            alertDialog.show();
            return false;
        }
        else if (entry_amount == 0.0) {
            alertDialog = new SingleButtonAlertDialog(this);
            alertDialog.setOnButtonClickListener(this);
            alertDialog.setMessageAndButtonText("Amount can not be zero!", "OK");
            alertDialog.show();
            return false;

        }else if (dateInput.getText().toString().length() == 0) {
            alertDialog = new SingleButtonAlertDialog(this);
            alertDialog.setOnButtonClickListener(this);
            alertDialog.setMessageAndButtonText("Date can not be blank!", "OK");
            alertDialog.show();
            return false;
        }else if (narrationInput.getText().toString().length() == 0) {
            alertDialog = new SingleButtonAlertDialog(this);
            alertDialog.setOnButtonClickListener(this);
            alertDialog.setMessageAndButtonText("Narration can not be blank!", "OK");
            alertDialog.show();
            return false;
        } else if (amountInput.getText().toString().length() > 10) {
            alertDialog = new SingleButtonAlertDialog(this);
            alertDialog.setOnButtonClickListener(this);
            alertDialog.setMessageAndButtonText("Amount can not be greater than 10 digit", "OK");
            alertDialog.show();
            return false;
        }
        return true;
    }

    /**
     * Hides the soft keyboard of the focused view before the date picker opens. It does nothing if
     * no view has focus.
     */
    public void hideKeyboard(){
        //Hiding Keyboard
        View view = this.getWindow().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Dispatches clicks for buttonDone, cancel, the edit label and the Debit/Credit buttons. Debit
     * amounts are saved as positive and credit amounts as negative, through TransactionSyncTask in
     * cloud mode or ClientDatabaseHelper otherwise.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.buttonDone:
                // When the fields are valid, the choice goes to ConfirmDialog, which reports back
                // through onDebitSelected or onCreditSelected. When they are not, a toast adds to
                // the alert that validateFields already showed.
                if (validateFields()) {
                    ConfirmDialog confirmDialog = new ConfirmDialog(this);


                    confirmDialog.setActionListener(this);
                    confirmDialog.setMessageAndButtonText("Action Required!", "Debit", "Credit");
                    confirmDialog.show();

                } else {
                    Toast.makeText(
                            getApplicationContext(),
                            this.getResources().getString(R.string.empty_fields),
                            Toast.LENGTH_SHORT
                    ).show();
                }

                break;
            // Cancel closes the screen without setting a result.
            case R.id.textViewCancel:
                finish();
                break;
            // Unlocks the fields that were disabled in edit mode and shows the Debit/Credit
            // buttons.
            case R.id.edit:
                amountInput.setEnabled(true);
                dateInput.setEnabled(true);
                narrationInput.setEnabled(true);
                buttonLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.buttonDebit:
                if(AppConstants.isMyMoneyBookCloud(this)){
                    // Cloud mode tells edit from add by the action field. Any old progress dialog
                    // is replaced before each request, and onSuccess or onError clears it again.
                    if ( action.contentEquals(getResources().getString(R.string.edit))){
                        if(validateFields()){
                            if(loadingDialog!=null){
                                loadingDialog.dismiss();
                                loadingDialog=null;
                            }
                            loadingDialog= ProgressAlertDialog.newInstance("gettingpost", "", false);
                            loadingDialog.show(this.getSupportFragmentManager(), "");
                            TransactionSyncTask transactionSyncTask=new TransactionSyncTask(this);
                            // The update is keyed on the entry id from the intent and the client
                            // of that entry. Math.abs keeps a debit positive even if "-" was
                            // typed.
                            transactionSyncTask.updateTransaction(
                                    Integer.valueOf(entryId),
                                    editClientId,
                                    Math.abs(Double.valueOf(amountInput.getText().toString())),
                                    narrationInput.getText().toString(),
                                    "D",
                                    dateInput.getText().toString()
                            );
                            transactionSyncTask.setListener(this);
                        }

                    }else {

                        // Add mode uses clientId, the client given to the add screen.
                        if(validateFields()){
                            if(loadingDialog!=null){
                                loadingDialog.dismiss();
                                loadingDialog=null;
                            }
                            loadingDialog= ProgressAlertDialog.newInstance("gettingpost", "", false);
                            loadingDialog.show(this.getSupportFragmentManager(), "");
                            TransactionSyncTask transactionSyncTask=new TransactionSyncTask(this);
                            transactionSyncTask.addTransaction(
                                    0,
                                    clientId,
                                    Math.abs(Double.valueOf(amountInput.getText().toString())),
                                    narrationInput.getText().toString(),
                                    "D",
                                    dateInput.getText().toString()
                            );
                            transactionSyncTask.setListener(this);
                        }
                    }


                }else {
                    // Local mode tells edit from add by reading the ACTION extra directly.
                    if(validateFields()){
                        ArrayList<EntryRecord> entryRecords = new ArrayList<>();
                        if(getIntent().getStringExtra("ACTION").contentEquals(getResources().getString(R.string.edit))) {
                            entryRecords.add(new EntryRecord(
                                            Integer.valueOf(entryId),
                                            editClientId,
                                            Math.abs(Double.valueOf(amountInput.getText().toString())),
                                            entryDate,
                                            narrationInput.getText().toString(),
                                            "D",
                                            0
                                    )
                            );
                            // After the entry row is rewritten, the client balance is recomputed
                            // by removing the old signed amount and adding the new one.
                            if (database.updateEntry(entryRecords, entryId)) {
                                ArrayList<ClientFormData> clients = database.getClientsById(String.valueOf(editClientId));


                                // The old entry was a credit, stored negative. Example: balance
                                // 1000, old amount -200 and new debit 300 give 1000 - (-200) + 300
                                // = 1500.
                                if (entries.get(0).getType().equalsIgnoreCase("C")) {
                                    Double balance = clients.get(0).getCurrentBalance();
                                    Double oldAmount = entries.get(0).getAmount();
                                    Double newAmount = Double.valueOf(0.0);
                                    Double totalOld = balance - oldAmount;
                                    // Consider debiting and crediting a positive amount
                                    Double changedAmount = Double.valueOf(amountInput.getText().toString().replace("-",""));
                                    Double totalBalance = totalOld + changedAmount;
                                    database.updateClientBalance(totalBalance, editClientId);
                                } else {


                                    // The old entry was a debit, and the typed text is parsed as
                                    // it is. Example: balance 1000, old amount 200 and new debit
                                    // 350 give 800 + 350 = 1150.
                                    Double balance = clients.get(0).getCurrentBalance();
                                    Double oldAmount = entries.get(0).getAmount();
                                    Double newAmount = Double.valueOf(0.0);
                                    Double totalOld = balance - oldAmount;
                                    Double changedAmount = Double.valueOf(amountInput.getText().toString());
                                    Double totalBalance = totalOld + changedAmount;
                                    database.updateClientBalance(totalBalance, editClientId);
                                }
                                setResult(RESULT_OK);
                                finish();
                            }
                        }else{
                            // Stores Math.abs of the amount with the date from entryDate, not the
                            // field text.
                            entryRecords.add(new EntryRecord(
                                    0,
                                    clientId,
                                    Math.abs(Double.valueOf(amountInput.getText().toString())),
                                    entryDate,
                                    narrationInput.getText().toString(),
                                    "D",
                                    0
                                    )
                            );
                            // New debit: the client's current balance from getClientsById plus the
                            // typed amount is written back, e.g. 1000 + 250 = 1250.
                            if (database.insertEntry(entryRecords)) {
                                ArrayList<ClientFormData> clients = database.getClientsById(String.valueOf(clientId));
                                Double amount = clients.get(0).getCurrentBalance();
                                Double newBalance = amount + Double.valueOf(amountInput.getText().toString());
                                database.updateClientBalance(newBalance, clientId);
                                setResult(RESULT_OK);
                                finish();
                            }
                        }
                    }
                }

             break;
            case R.id.buttonCredit:
                if(AppConstants.isMyMoneyBookCloud(this)){
                    // Credit amounts are sent negated by putting "-" in front of the typed text,
                    // so "250" becomes -250.0.
                    if ( action.contentEquals(getResources().getString(R.string.edit))){
                        if(validateFields()){
                            if(loadingDialog!=null){
                                loadingDialog.dismiss();
                                loadingDialog=null;
                            }
                            loadingDialog= ProgressAlertDialog.newInstance("gettingpost", "", false);
                            loadingDialog.show(this.getSupportFragmentManager(), "");
                            TransactionSyncTask transactionSyncTask=new TransactionSyncTask(this);
                            transactionSyncTask.updateTransaction(
                                    Integer.valueOf(entryId),
                                    editClientId,
                                    Double.valueOf("-"+amountInput.getText().toString()),
                                    narrationInput.getText().toString(),
                                    "C",
                                    dateInput.getText().toString()
                            );
                            transactionSyncTask.setListener(this);
                        }

                    }else {

                        if(validateFields()){
                            if(loadingDialog!=null){
                                loadingDialog.dismiss();
                                loadingDialog=null;
                            }
                            loadingDialog= ProgressAlertDialog.newInstance("gettingpost", "", false);
                            loadingDialog.show(this.getSupportFragmentManager(), "");
                            TransactionSyncTask transactionSyncTask=new TransactionSyncTask(this);
                            transactionSyncTask.addTransaction(
                                    0,
                                    clientId,
                                    Double.valueOf("-"+amountInput.getText().toString()),
                                    narrationInput.getText().toString(),
                                    "C",
                                    dateInput.getText().toString()
                            );
                            transactionSyncTask.setListener(this);
                        }
                    }


                }else {
                    if(validateFields()){
                        ArrayList<EntryRecord> entryRecords = new ArrayList<>();
                        if(getIntent().getStringExtra("ACTION").contentEquals(getResources().getString(R.string.edit))) {
                            entryRecords.add(new EntryRecord(
                                    Integer.valueOf(entryId),
                                    editClientId,
                                    Double.parseDouble("-"+String.valueOf(Math.abs(Double.valueOf(amountInput.getText().toString())))),
                                    entryDate,
                                    narrationInput.getText().toString(),
                                    "C",
                                    0
                            ));
                            if (database.updateEntry(entryRecords, entryId)) {

                                ArrayList<ClientFormData> clients = database.getClientsById(String.valueOf(editClientId));


                                // The old entry was a credit. Example: balance 1000, old amount
                                // -200 and new credit 300 give 1000 + 200 - 300 = 900.
                                if (entries.get(0).getType().equalsIgnoreCase("C")) {
                                    Double balance = clients.get(0).getCurrentBalance();
                                    Double oldAmount = entries.get(0).getAmount();
                                    Double newAmount = Double.valueOf(0.0);
                                    Double totalOld = balance - oldAmount;

                                    // A credit always counts as a negative amount
                                    Double changedAmount = Double.valueOf("-"+amountInput.getText().toString().replace("-",""));
                                    Double totalBalance = totalOld + changedAmount;
                                    database.updateClientBalance(totalBalance, editClientId);
                                } else {
                                    // The old entry was a debit. Example: balance 1000, old amount
                                    // 200 and new credit 300 give 800 - 300 = 500.
                                    Double balance = clients.get(0).getCurrentBalance();
                                    Double oldAmount = entries.get(0).getAmount();
                                    Double newAmount = Double.valueOf(0.0);
                                    Double totalOld = balance - oldAmount;
                                    Double changedAmount = Double.valueOf("-"+amountInput.getText().toString());
                                    Double totalBalance = totalOld + changedAmount;
                                    database.updateClientBalance(totalBalance, editClientId);
                                }
                                setResult(RESULT_OK);
                                finish();

                            }
                        }else{
                            entryRecords.add(new EntryRecord(
                                    0,
                                    clientId,
                                    Double.valueOf("-"+amountInput.getText().toString()),
                                    entryDate,
                                    narrationInput.getText().toString(),
                                    "C",
                                    0
                            ));

                            // A new credit lowers the stored balance, e.g. 1000 + (-250) = 750.
                            if (database.insertEntry(entryRecords)) {
                                ArrayList<ClientFormData> clients = database.getClientsById(String.valueOf(clientId));
                                Double amount = clients.get(0).getCurrentBalance();
                                Double newBalance = amount + Double.valueOf("-"+amountInput.getText().toString());
                                database.updateClientBalance(newBalance, clientId);
                                setResult(RESULT_OK);
                                finish();
                            }
                        }
                    }
                }
                break;
        }

    }

    /**
     * Builds the screen in this order: lifecycle state, status bar, database helper, views and
     * their styling, then the pre-filling for the mode given by the intent, and last the date
     * picker hook.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mmb_add_entry);

        // Marks creation; onResume later moves this to 2 and onPause to 3.
        screenState = 1;

        // setStatusBarColor exists only from API 21, hence the version check. Translucent status
        // must be cleared and system bar backgrounds enabled for the color to show.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Color the status bar with the primary color
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }



        app = (Application)getApplication();
        // Opens the local database by file name at version 1; only the non-cloud paths use it.
        database = new ClientDatabaseHelper(this, "mymoneybook.db", null, 1);

        titleView = (TextView)findViewById(R.id.textViewTitle);
        cancelView = (TextView)findViewById(R.id.textViewCancel);
        balanceView = (TextView)findViewById(R.id.textViewCurrentBalance);
        amountInput = (EditText)findViewById(R.id.editTextAmount);
        dateInput = (EditText)findViewById(R.id.editTextDate);
        narrationInput = (EditText)findViewById(R.id.editTextDescription);
        editLabel=(TextView)findViewById(R.id.edit);
        buttonLayout = (LinearLayout)findViewById(R.id.buttonLayout);
        debitButton = (Button)findViewById(R.id.buttonDebit);

        creditButton = (Button)findViewById(R.id.buttonCredit);
        debitButton.setText("Debit");
        creditButton.setText("Credit");
        debitButton.setOnClickListener(this);
        creditButton.setOnClickListener(this);
        cancelView.setOnClickListener(this);

        titleView.setTypeface(Application.varelaRoundFont);
        balanceView.setTypeface(Application.varelaRoundFont);
        amountInput.setTypeface(Application.varelaRoundFont);
        dateInput.setTypeface(Application.varelaRoundFont);
        narrationInput.setTypeface(Application.varelaRoundFont);
        debitButton.setTypeface(Application.varelaRoundFont);
        creditButton.setTypeface(Application.varelaRoundFont);
        editLabel.setTypeface(Application.varelaRoundFont);
        editLabel.setOnClickListener(this);
        cancelView.setTypeface(Application.myMoneyBookFont);

        // mutate() gives each view its own copy of the shared rounded-corner drawable state, so
        // setColor on one view does not recolor the others.
        GradientDrawable balanceGradientDrawable = (GradientDrawable)getResources().getDrawable(R.drawable.layout_rounded_corner).mutate();
        balanceGradientDrawable.setColor(MmbAddEntryActivity.this.getResources().getColor(R.color.colorPrimaryMicroLight));
        balanceView.setBackgroundDrawable(balanceGradientDrawable);
        balanceView.setPadding(20, 20, 20, 20);

        GradientDrawable amountGradientDrawable = (GradientDrawable)getResources().getDrawable(R.drawable.layout_rounded_corner).mutate();
        amountGradientDrawable.setColor(MmbAddEntryActivity.this.getResources().getColor(R.color.colorPrimaryMicroLight));
        amountInput.setBackgroundDrawable(amountGradientDrawable);
        amountInput.setPadding(20, 20, 20, 20);

        GradientDrawable dateGradientDrawable = (GradientDrawable)getResources().getDrawable(R.drawable.layout_rounded_corner).mutate();
        dateGradientDrawable.setColor(MmbAddEntryActivity.this.getResources().getColor(R.color.colorPrimaryMicroLight));
        dateInput.setBackgroundDrawable(dateGradientDrawable);
        dateInput.setPadding(20, 20, 20, 20);

        GradientDrawable narrationGradientDrawable = (GradientDrawable)getResources().getDrawable(R.drawable.layout_rounded_corner).mutate();
        narrationGradientDrawable.setColor(MmbAddEntryActivity.this.getResources().getColor(R.color.colorPrimaryMicroLight));
        narrationInput.setBackgroundDrawable(narrationGradientDrawable);
        narrationInput.setPadding(20, 20, 20, 20);

        GradientDrawable debitGradientDrawable = (GradientDrawable)getResources().getDrawable(R.drawable.layout_rounded_corner).mutate();
        debitGradientDrawable.setColor(MmbAddEntryActivity.this.getResources().getColor(R.color.debit_color));
        debitButton.setBackground(debitGradientDrawable);

        GradientDrawable creditGradientDrawable = (GradientDrawable)getResources().getDrawable(R.drawable.layout_rounded_corner).mutate();
        creditGradientDrawable.setColor(MmbAddEntryActivity.this.getResources().getColor(R.color.colorPrimary));
        creditButton.setBackground(creditGradientDrawable);


        // Without extras no field is pre-filled and openingDate stays null, so the picker accepts
        // any date.
        if ( getIntent().getExtras() != null){
            if (getIntent().getStringExtra("ACTION").contentEquals(getResources().getString(R.string.edit))) {

                action=getIntent().getStringExtra("ACTION");
                entryId=getIntent().getStringExtra("ENTRY_ID");
                editClientId =getIntent().getIntExtra("CLIENT_ID",-1);
                description=getIntent().getStringExtra("DESCRIPTION");

                // Read as a double in edit mode, so a balance of 1500 shows as "1500.0". Add mode
                // reads the same key as a string.
                String currentBalance = String.valueOf(getIntent().getDoubleExtra("CURRENT_BALANCE",0));

                String cdAmount = getIntent().getStringExtra("CDAmount");
                // Edit mode opens read-only, with the fields disabled and the buttons hidden until
                // the edit label is tapped.
                editLabel.setVisibility(View.VISIBLE);
                buttonLayout.setVisibility(View.GONE);
                amountInput.setEnabled(false);
                dateInput.setEnabled(false);
                narrationInput.setEnabled(false);

                // Cloud edit takes everything from the intent and leaves openingDate and entryDate
                // unset. The date field starts empty.
                if(AppConstants.isMyMoneyBookCloud(this)){
                    titleView.setText("Edit Entry");
                    balanceView.setText("Current Balance : " + currentBalance);
                    amountInput.setText(cdAmount);
                    narrationInput.setText(description);
                }else {
                    // Local edits load the entry. As when adding, the client's created date is
                    // openingDate, so the picker rejects only dates before the opening balance date.
                    ArrayList<EntryRecord> entries = database.getEntryById(entryId);
                    this.entries = entries;
                    clientIdText = String.valueOf(entries.get(0).getClientId());
                    titleView.setText("Edit Entry");
                    balanceView.setText("Current Balance : " + String.valueOf("" + AppConstants.decimalFormat.format(database.getClientBalance(String.valueOf(entries.get(0).getClientId())))));
                    // Formats with US grouping and at most three decimals, then strips the commas,
                    // so 1234.5 shows as "1234.5". Credits stay negative, e.g. "-200".
                    amountInput.setText(String.valueOf(NumberFormat.getInstance(Locale.US).format(entries.get(0).getAmount())).replace(",", ""));
                    openingDate = database.getClientsById(clientIdText).get(0).getCreatedDate().trim();
                    entryDate = entries.get(0).getDate();
                    // Stored dates are month/day/year; swapping the first two parts shows
                    // day/month/year in the field.
                    String dateArray[] = entryDate.split("/");
                    String newDate = dateArray[1] + "/" + dateArray[0] + "/" + dateArray[2];
                    dateInput.setText(newDate);
                    narrationInput.setText(entries.get(0).getNarration());
                }

            }else {

                editLabel.setVisibility(View.GONE);
                buttonLayout.setVisibility(View.VISIBLE);
                amountInput.setEnabled(true);
                dateInput.setEnabled(true);
                narrationInput.setEnabled(true);

                // In add mode CLIENT_ID arrives as a string, and parseInt throws if it is missing
                // or not a number.
                clientIdText = getIntent().getStringExtra("CLIENT_ID");
                clientId = Integer.parseInt(clientIdText);
                if(AppConstants.isMyMoneyBookCloud(this)){
                    titleView.setText("Make Entry");
                    balanceView.setText("Current Balance : " + getIntent().getStringExtra("CURRENT_BALANCE"));
                    // Cloud add takes the opening date from the intent through toSlashDate; the
                    // date field is not pre-filled.
                    openingDate = AppConstants.toSlashDate(getIntent().getStringExtra("OPENING_ACCOUNT_DATE"));

                }else {
                    // Local add uses the client's created date as the opening date and shows the
                    // database balance formatted by AppConstants.decimalFormat.
                    ArrayList<ClientFormData> clients = database.getClientsById(String.valueOf(clientId));

                    openingDate = clients.get(0).getCreatedDate().trim();
                    titleView.setText("Make Entry");
                    balanceView.setText("Current Balance : " + String.valueOf("" + AppConstants.decimalFormat.format(database.getClientBalance(String.valueOf(clientId)))));
                    // Rejoining the parts in the same order keeps month/day/year. The entry
                    // defaults to the opening date, and the field shows it swapped to
                    // day/month/year.
                    String[] dateArray = openingDate.split("/");
                    String newDate = dateArray[0] + "/" + dateArray[1] + "/" + dateArray[2];
                    openingDate = newDate;
                    entryDate=newDate;
                    String dateUpdate = dateArray[1] + "/" + dateArray[0] + "/" + dateArray[2];
                    dateInput.setText(dateUpdate);

                }
            }

        }

        // Initialize the picker to current date
        Calendar calendar=Calendar.getInstance();
        // The picker opens on today's date, not on entryDate or the opening date.
        pickerYear = calendar.get(Calendar.YEAR);
        pickerMonth = calendar.get(Calendar.MONTH);
        pickerDay = calendar.get(Calendar.DAY_OF_MONTH);


        // Runs for every motion event of a touch, not only for a single tap. Returning false lets
        // the EditText handle the event as well.
        dateInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                hideKeyboard();
                // Id 1111 is the managed dialog that onCreateDialog builds.
                showDialog(1111);
                return false;
            }
        });


    }

    /**
     * Builds managed dialog 1111 as a DatePickerDialog wired to dateSetListener and the current
     * picker fields; any other id gets null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 1111:
                return new DatePickerDialog(MmbAddEntryActivity.this, dateSetListener, pickerYear, pickerMonth, pickerDay);
        }
        return null;
    }

    /**
     * Marks the activity as paused so that onError defers its dialogs.
     */
    @Override
    protected void onPause() {
        super.onPause();
        screenState = 3;
    }

    /**
     * Replays an error that was deferred while paused, e.g. a pending 6 calls onError(404).
     * screenState is set to 2 before the replay so that onError shows the dialog instead of
     * deferring it again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        int pendingState = screenState;
        screenState = 2;
        if (pendingState == 6) {
            onError(404);
        } else if (pendingState == 7) {
            onError(2);
        } else if (pendingState == 5) {
            onError(1);
        }
    }
}
