/*
 * Runs the dashboard screen of the money book. It shows the largest debtor and creditor, moves a
 * gauge needle to reflect the balance mix, and handles CSV backup and restore of clients and
 * entries. In cloud mode, onResume asks TopDebitorCreditorTask for the top clients and onTopLoaded
 * fills the cards; otherwise refreshTopEntries reads them from the local ClientDatabaseHelper.
 * Both paths end in a meter update that starts meterTimer, which swings the needle to 99 and then
 * settles on meterValue. BackupTask writes the file with exportCsv off the main thread and may
 * then call restoreFromFile on a path left in pendingRestorePath, while a path from the launching
 * intent waits in pendingFilePath until restoreFromFile clears it.
 */
package com.pritarex.vendorapp.mmbdashboardscreen.controller;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pritarex.vendorapp.RestoreActivity;
import com.pritarex.vendorapp.balancesheet.controller.controller.MmbBalanceSheet;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.ClientDatabaseHelper;
import com.pritarex.vendorapp.global.util.GenericListAdapter;
import com.pritarex.vendorapp.global.view.ConfirmDialog;
import com.pritarex.vendorapp.global.view.GaugeView;
import com.pritarex.vendorapp.global.view.SingleButtonAlertDialog;
import com.pritarex.vendorapp.mmbclientscreen.controller.MmbClientsActivity;
import com.pritarex.vendorapp.mmbclientscreen.model.Client;
import com.pritarex.vendorapp.mmbclientscreen.model.ClientFormData;
import com.pritarex.vendorapp.mmbdashboardscreen.network.DebitCreditSumTask;
import com.pritarex.vendorapp.mmbdashboardscreen.network.TopDebitorCreditorTask;
import com.pritarex.vendorapp.mmbinviteuserscreen.controller.MmbInviteUserActivity;
import com.pritarex.vendorapp.mmbmakeentryscreen.model.EntryRecord;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MmbDashboardActivity extends AppCompatActivity implements
        View.OnClickListener, ConfirmDialog.ActionChoiceListener, SingleButtonAlertDialog.OnAlertButtonClickListener ,DebitCreditSumTask.SumListener,TopDebitorCreditorTask.TopListener{
    /**
     * Confirm prompt built in onResume's local branch when a restore path is pending. Both choice
     * callbacks dismiss it, so they rely on onResume having created it first.
     */
    ConfirmDialog restoreDialog;
    private static final String TAG = MmbDashboardActivity.class.getSimpleName();
    private LinearLayout backupLayout;
    private LinearLayout restoreLayout;
    private LinearLayout  balanceSheetLayout,topDebitorLayout,topCreditorLayout,inviteLayout,outerBackupLayout;
    private ClientDatabaseHelper dbHelper;
    private TextView hamburgerIcon,backupIcon,restoreIcon,balanceSheetArrow,viewBalanceSheetText,backupText,restoreText;
    private TextView topDebitorTitle,topDebitorName,topDebitorAmount;
    private TextView topCreditorTitle,topCreditorName,topCreditorAmount;
    private TextView backIcon,inviteText;
    /**
     * Set by exportCsv on every export and read in BackupTask.onPostExecute to attach the newest
     * file to the email share.
     */
    private File exportFile;
    private String exportFileName;
    /**
     * Backup path handed in through the "filePath" intent extra. While it is non-empty, onResume
     * keeps asking to restore it, and restoreFromFile resets it to empty once a restore has run.
     */
    String pendingFilePath = "";
    /**
     * Path to restore after BackupTask finishes, set only by the "Restore and backup" choice. It
     * is cleared before restoring or when the backup fails, so one backup leads to at most one
     * restore.
     */
    private String pendingRestorePath = "";
    private Dialog optionsDialog;
    private ListView dialogListView;
    private GenericListAdapter optionsAdapter;
    private GaugeView gaugeView;
    private SingleButtonAlertDialog messageDialog;
    /**
     * Final gauge position computed by the two update methods. meterTimer.onFinish reads it about
     * 1500 ms after start, by which time the update method has already stored the new value.
     */
    float meterValue = 0;

    @Override
    public void onAlertButtonClicked() {
        messageDialog.dismiss();
    }


    /**
     * Sorts every client's balance by sign: positive balances add to the debit total, while zero
     * and negative ones add to the credit total. The side with the larger magnitude moves the
     * needle away from 50 by half its share of 10,000,000. Debit 2,000,000 against credit -500,000
     * gives 20 percent and a value of 60; credit -4,000,000 against debit 1,000,000 gives 40
     * percent and a value of 30. Equal magnitudes, including an empty client list, leave it at 50.
     */
    private void updateMeterFromEntries(){
        double clientTopDebitAmount = 0,clientTopCreditAmount = 0,clientBalance = 0;
        // Started before the value is known, because the timer's onFinish fires 1.5 s later and
        // reads meterValue, which the branches below set straight away.
        meterTimer.start();
        ArrayList<Client> tempClientList = dbHelper.getClientsByName();
        for (int i = 0; i < tempClientList.size(); i++) {
            clientBalance = tempClientList.get(i).balance;
            if (clientBalance > 0) {
                clientTopDebitAmount += clientBalance;
            } else {
                clientTopCreditAmount += clientBalance;
            }
        }

            if(Math.abs(clientTopCreditAmount)< Math.abs(clientTopDebitAmount)){
                float debtorPercentage = (float)(clientTopDebitAmount * 100/10000000);
                AppConstants.logDebug(TAG,"debtorPercentage : "+debtorPercentage);
                float meterCount = 50 + (Math.abs(debtorPercentage)/2);
                AppConstants.logDebug(TAG,"DEBIT : meterCount : "+meterCount);
                meterValue = meterCount;
                getGaugeView().setTargetValue(meterCount);
            }
            else if(Math.abs(clientTopCreditAmount)> Math.abs(clientTopDebitAmount)){
                // The credit total is zero or negative, so this percentage is too; taking abs
                // below keeps the needle under 50 whatever the sign.
                float creditPercentage = (float) (clientTopCreditAmount * 100/10000000);
                AppConstants.logDebug(TAG,"creditPercentage : "+creditPercentage);
                float meterCount = 50 -(Math.abs(creditPercentage)/2);
                AppConstants.logDebug(TAG,"CREDIT : meterCount : "+meterCount);
                meterValue = meterCount;
                getGaugeView().setTargetValue(meterCount);
            }
            else{
                meterValue = 50;
                getGaugeView().setTargetValue(50);
            }

    }


    /**
     * Animates each meter update: ticks while the 1500 ms countdown runs pin the needle at 99, and
     * onFinish then moves it to meterValue, giving a sweep up before settling.
     */
    private final CountDownTimer meterTimer = new CountDownTimer(1500, 900) {
        @Override
        public void onTick(long millisUntilFinished) {
            getGaugeView().setTargetValue(99);
        }

        @Override
        public void onFinish() {
            getGaugeView().setTargetValue(meterValue);
        }
    };

    /**
     * Fills the two cards from the local database: the top debtor and the lowest-balance client,
     * each shown by mobile number and formatted balance. A zero balance shows "-" and 0.0, while a
     * null result leaves that card's previous text in place. It ends by recomputing the meter from
     * all clients, so every local refresh also restarts the gauge animation.
     */
    private void refreshTopEntries(){

        ClientFormData debtorClient = dbHelper.getTopDebtor();
        if(debtorClient!=null){
            if(debtorClient.getCurrentBalance()!=0){
                topDebitorName.setText(debtorClient.getMobile()+"");
                topDebitorAmount.setText(AppConstants.decimalFormat.format(debtorClient.getCurrentBalance())+"");
            }
            else{
                topDebitorName.setText("-");
                topDebitorAmount.setText("0.0");
            }

        }
        ClientFormData creditorClient = dbHelper.getLowestBalanceClient();
        if(creditorClient!=null){
            if(creditorClient.getCurrentBalance()!=0){
                topCreditorName.setText(creditorClient.getMobile()+"");
                topCreditorAmount.setText(AppConstants.decimalFormat.format(creditorClient.getCurrentBalance())+"");
            }
            else{
                topCreditorName.setText("-");
                topCreditorAmount.setText("0.0");
            }


        }
        updateMeterFromEntries();
    }

    /**
     * Uses the same needle mapping as updateMeterFromEntries, but on two given amounts instead of
     * summed client balances. onTopLoaded passes the top creditor's and top debtor's own balances;
     * onNotFound passes zeros, which take the equal branch and land on 50. For example, credit
     * -3,000,000 against debit 1,000,000 gives -30 percent and a value of 35.
     */
    private void updateMeterFromBalance(double creditAmount,double debitAmount){
        meterTimer.start();

        if(Math.abs(creditAmount)< Math.abs(debitAmount)){
            float debtorPercentage = (float)(debitAmount * 100/10000000);
            AppConstants.logDebug(TAG,"debtorPercentage : "+debtorPercentage);
            float meterCount = 50 + (Math.abs(debtorPercentage)/2);
            AppConstants.logDebug(TAG,"DEBIT : meterCount : "+meterCount);
            meterValue = meterCount;
            getGaugeView().setTargetValue(meterCount);
        }
        else if(Math.abs(creditAmount)> Math.abs(debitAmount)){
            float creditPercentage = (float) (creditAmount * 100/10000000);
            AppConstants.logDebug(TAG,"creditPercentage : "+creditPercentage);
            float meterCount = 50 -(Math.abs(creditPercentage)/2);
            AppConstants.logDebug(TAG,"CREDIT : meterCount : "+meterCount);
            meterValue = meterCount;
            getGaugeView().setTargetValue(meterCount);
        }
        else{
            meterValue = 50;
            getGaugeView().setTargetValue(50);
        }
    }

    /**
     * Shows the three-option list for a pending restore. The path is copied from pendingFilePath
     * when the dialog is built, so the click handler uses that value even if the field changes
     * later. Choices are matched by their label text, so a renamed option must be changed both in
     * the list and in the checks below.
     */
    private void showBackupRestoreDialog() {
        final String filePath = pendingFilePath;
        optionsDialog = new Dialog(MmbDashboardActivity.this);
        optionsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        optionsDialog.setContentView(R.layout.mmb_backup_restore_dialog);
        optionsDialog.setCancelable(true);
        optionsDialog.setCanceledOnTouchOutside(true);
        optionsDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        dialogListView = (ListView) optionsDialog.findViewById(R.id.genericListView);
        final ArrayList<String> options = new ArrayList<String>();
        options.add("Restore and backup");
        options.add("Restore");
        options.add("Cancel");
        optionsAdapter = new GenericListAdapter(MmbDashboardActivity.this, options);
        dialogListView.setAdapter(optionsAdapter);

        dialogListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (options.get(position).equals("Restore and backup")) {
                    AppConstants.logDebug("Clicked", "Restore and backup");
                    optionsDialog.dismiss();
                    // Parked for BackupTask.onPostExecute, which restores only if the export
                    // succeeded, so the current data is saved to a file before it is replaced.
                    pendingRestorePath = filePath;
                    new BackupTask().execute();

                } else if (options.get(position).equals("Restore")) {
                    AppConstants.logDebug("Clicked", "Restore");
                    optionsDialog.dismiss();
                    try {
                        // Restores at once with no backup; restoreFromFile clears the existing
                        // clients and entries once the file has been read.
                        restoreFromFile(filePath);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }

                } else {
                    AppConstants.logDebug("Clicked", "Cancel");
                    optionsDialog.dismiss();
                }
            }
        });
        optionsDialog.show();
    }

    @Override
    public void onDebitSelected() {
        restoreDialog.dismiss();
     showBackupRestoreDialog();
    }

    @Override
    public void onNotFound(int tabPosition) {
        // Only tabPosition 7 resets the cards; any other value is ignored. The reset passes zero
        // for both sides, so the needle returns to 50.
        if(tabPosition ==7){
            topCreditorName.setText("-");
            topCreditorAmount.setText("0.0");
            topDebitorName.setText("-");
            topDebitorAmount.setText("0.0");
            updateMeterFromBalance(0,0);
        }
    }

    @Override
    public void onCreditSelected() {
        restoreDialog.dismiss();
    }


    @Override
    public void onTopLoaded(ClientFormData topCreditClient, ClientFormData topDebitClient) {
        if(topCreditClient!=null){

            if(!topCreditClient.getMobile().equalsIgnoreCase("NA")) {
                topCreditorName.setText(topCreditClient.getMobile());
            }
            else{
                topCreditorName.setText("-");
            }
            topCreditorAmount.setText(AppConstants.decimalFormat.format(topCreditClient.getCurrentBalance())+"");
        }
        if(topDebitClient!=null){
            if(!topDebitClient.getMobile().equalsIgnoreCase("NA")) {
                topDebitorName.setText(topDebitClient.getMobile());
            }
            else{
                topDebitorName.setText("-");
            }
            topDebitorAmount.setText(AppConstants.decimalFormat.format(topDebitClient.getCurrentBalance())+"");
        }
        updateMeterFromBalance(topCreditClient != null ? topCreditClient.getCurrentBalance() : 0,
                topDebitClient != null ? topDebitClient.getCurrentBalance() : 0);
    }

    @Override
    public void onSumLoaded(double totalDebitAmount, double totalCreditAmount) {
        if(totalDebitAmount!=0){
            topCreditorAmount.setText(String.valueOf(BigDecimal.valueOf(totalDebitAmount)));
        }
        if(totalCreditAmount!=0){
            topDebitorAmount.setText(String.valueOf(BigDecimal.valueOf(totalCreditAmount)));
        }
    }

    /**
     * This exports the CSV off the main thread, then shares it by email. If the export succeeded
     * and a restore is pending, it runs afterwards on the main thread.
     */
    public class BackupTask extends AsyncTask<Void, Void, Void> {
        private ProgressDialog progressDialog;
        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask makes writes from the
         * background step visible to onPostExecute.
         */
        private boolean failed;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(MmbDashboardActivity.this);
            progressDialog.setTitle("Backup in progress..");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Any IOException from the export marks the task as failed, which cancels a
                // pending restore in onPostExecute.
                exportCsv();
            } catch (IOException e) {
                failed = true;
                progressDialog.dismiss();
                e.printStackTrace();
            }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                if (!failed) {
                    // Shares the file that exportCsv just wrote, using the exportFile and
                    // exportFileName fields it set.
                    AppConstants.shareFileByEmail(MmbDashboardActivity.this,exportFile,exportFileName);
                } else {
                    // Without the backup the restore would overwrite the data, so it is dropped.
                    pendingRestorePath ="";
                }
                // The path is copied and the field cleared before restoring, so the same restore
                // cannot run a second time even if restoreFromFile throws.
                if(!pendingRestorePath.equals("")){
                    String filePath = pendingRestorePath;
                    pendingRestorePath ="";
                    try {
                        restoreFromFile(filePath);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }

                }

            }
        }

    /**
     * Reads a file in the layout exportCsv writes and replaces all local clients and entries with
     * its records. Each line is handled by its first character, "$" for clients and "#" for
     * entries, with records split on ";" and fields on ",". A record with too few fields is
     * skipped, and a number that fails to parse drops only that record. The database is cleared
     * only after the whole file is read, and a missing file throws from the FileReader constructor
     * before anything changes. It ends by clearing pendingFilePath and refreshing the cards and
     * meter.
     */
    public void restoreFromFile(String filePath) throws FileNotFoundException {
        BufferedReader br = new BufferedReader(new FileReader(filePath));
        String line;
        ArrayList<ClientFormData> restoredClients = new ArrayList<>();
        ArrayList<EntryRecord> restoredEntries = new ArrayList<>();
        try {
            while ((line = br.readLine()) != null) {
                String clientString[] = line.split("\n");
                if (clientString.length != 0) {
                    for (int i = 0; i < clientString.length; i++) {
                        if (clientString[i].startsWith("$")) {
                            clientString[i] = clientString[i].substring(1);
                            String clientArray[] = clientString[i].split("\\;");
                            for (int j = 0; j < clientArray.length; j++) {
                                String clients[] = clientArray[j].split(",");
                                // Fields follow exportCsv's client order: name, mobile, email,
                                // opening date, opening balance, current balance, created date,
                                // modified date. The two balances must parse as doubles.
                                // "n,m,e,od,100.0,250.0,cd,md" yields one client; a record with
                                // seven fields is dropped, and fields past the eighth are ignored.
                                if (clients.length >= 8) {
                                    try {
                                        restoredClients.add(new ClientFormData(clients[0], clients[1], clients[2], clients[3], Double.valueOf(clients[4]),
                                                Double.valueOf(clients[5]), clients[6], clients[7]));
                                    } catch (NumberFormatException e) {
                                        Log.w(TAG, "Skipping malformed client record", e);
                                    }
                                }
                            }
                        } else if (clientString[i].startsWith("*")) {
                            clientString[i] = clientString[i].substring(1);
                            String clientArray[] = clientString[i].split("\\;");
                            for (int j = 0; j < clientArray.length; j++) {
                                String clients[] = clientArray[j].split(",");
                                if (clients.length > 1) {
                                }
                            }
                        } else if (clientString[i].startsWith("#")) {
                            clientString[i] = clientString[i].substring(1);
                            String clientArray[] = clientString[i].split("\\;");
                            for (int j = 0; j < clientArray.length; j++) {
                                String clients[] = clientArray[j].split(",");
                                // Fields follow exportCsv's entry order: id, client id, amount,
                                // date, note, type, status. Id, client id and status must parse as
                                // integers and the amount as a double.
                                if (clients.length >= 7) {
                                    try {
                                        restoredEntries.add(new EntryRecord(Integer.valueOf(clients[0]), Integer.valueOf(clients[1]), Double.valueOf(clients[2]), clients[3], clients[4],
                                                clients[5], Integer.valueOf(clients[6])));
                                    } catch (NumberFormatException e) {
                                        Log.w(TAG, "Skipping malformed entry record", e);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            //replace existing clients and entries with the backup
            dbHelper.clearClients();
            dbHelper.clearEntries();
            // Each record is inserted through a one-element list, so the insert methods run once
            // per client and once per entry.
            for (ClientFormData client : restoredClients) {
                ArrayList<ClientFormData> clientList = new ArrayList<>();
                clientList.add(client);
                dbHelper.insertClient(clientList);
            }
            for (EntryRecord entry : restoredEntries) {
                ArrayList<EntryRecord> entryList = new ArrayList<>();
                entryList.add(entry);
                dbHelper.insertEntry(entryList);
            }
        } catch (IOException e) {
        } finally {
            try {
                br.close();
            } catch (IOException e) {
            }
        }
        // Clearing the path stops onResume from offering the same restore again.
        if(!pendingFilePath.equals("")){
        pendingFilePath = "";}
       refreshTopEntries();
    }

    /**
     * Looks the gauge up on first use and makes it visible at that point; later calls reuse the
     * cached view. It depends on setContentView having run, because findViewById searches the
     * current layout.
     */
    public GaugeView getGaugeView() {
        if (gaugeView == null) {
            gaugeView = (GaugeView) findViewById(R.id.gauge_view);
            gaugeView.setVisibility(View.VISIBLE);
        }
        return gaugeView;
    }

    /**
     * Writes all clients and entries to a new timestamped CSV and stores its File and name in
     * fields for the share step. The client section is one line starting with "$" whose records
     * each end in ";". The entry section, if any, follows on a new line starting with "#", which
     * is the layout restoreFromFile reads back. An empty section is left out, so a database with
     * entries but no clients yields a file that begins with a blank line.
     */
    public void exportCsv() throws IOException {
        File dir = null;
        if (Build.VERSION.SDK_INT >= 19) {
            // only this Kitkat
            dir = new File(String.valueOf(Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)));
        } else {
            // Below API 19, the backup goes to a folder named after the app at the root of
            // external storage.
            dir = new File(Environment.getExternalStorageDirectory() + "/" +
                    this.getResources().getString(R.string.app_name));
        }
        if (!dir.exists()) {
            dir.mkdirs();
            Log.i(TAG, "Pdf Directory created");
        }
        // Name the backup file after the current time
        Date date = new Date();
        // The pattern yyyyMMdd_HHmmss names files to the second, so names sort in time order; a
        // backup made at 09:30:05 ends in "_093005.csv".
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
        exportFileName = formatter.format(date) + ".csv";
        exportFile = new File(dir + "/" + exportFileName);

        FileWriter fileWriter = new FileWriter(exportFile);
        BufferedWriter writer = new BufferedWriter(fileWriter);
        // The writer is closed in finally, so the file handle is released even if a database read
        // or a write fails.
        try {
        ArrayList<ClientFormData> tempList = dbHelper.getAllClients();
        ArrayList<EntryRecord> tempEntryList = dbHelper.getAllEntries();
        if (tempList.size() > 0) {
            writer.write("$");
            for (int i = 0; i < tempList.size(); i++) {
                // Field order here must match the indexes that restoreFromFile reads back.
                writer.write(tempList.get(i).getName() + "," + tempList.get(i).getMobile() + "," + tempList.get(i).getEmail() +
                        "," + tempList.get(i).getOpeningDate() + "," + tempList.get(i).getOpeningBalance() + "," + tempList.get(i).getCurrentBalance() +"," + tempList.get(i).getCreatedDate() +"," +
                        tempList.get(i).getModifiedDate());
                writer.write(";");
            }
        }
        if (tempEntryList.size() > 0) {
            writer.newLine();
            writer.write("#");
            for (int j = 0; j < tempEntryList.size(); j++) {
                writer.write(tempEntryList.get(j).getId() + "," + tempEntryList.get(j).getClientId() + "," +
                        tempEntryList.get(j).getAmount() + "," + tempEntryList.get(j).getDate() + "," + tempEntryList.get(j).getNote() + "," +
                        tempEntryList.get(j).getType() + "," + tempEntryList.get(j).getStatus());
                writer.write(";");
            }
        }
        writer.flush();
        } finally {
            writer.close();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 106 is handled. The returned URI's path is
        // passed directly to restoreFromFile as a file path.
        if (requestCode == 106 && resultCode == RESULT_OK) {
            Uri sourceUri = data.getData();
            String sourcePath = sourceUri.getPath();
            AppConstants.logDebug(TAG, "onActivityResult: "+ sourcePath );
            try {
                restoreFromFile(sourcePath);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Routes taps on the header icons, the balance sheet link, the backup and restore panels and
     * the invite button. Restore opens RestoreActivity rather than reading a file here.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.textViewHambergerIcon:
                intent = new Intent(MmbDashboardActivity.this, MmbClientsActivity.class);
                startActivity(intent);
                break;

            case R.id.textViewBackIcon:
                onBackPressed();
                break;

            case R.id.textViewViewMyBalanceSheet:
                intent = new Intent(MmbDashboardActivity.this, MmbBalanceSheet.class);
                startActivity(intent);
                break;

            case R.id.linearLayoutBackup:
                // Backup runs only when at least one client exists; otherwise an alert says there
                // is nothing to back up, and onAlertButtonClicked closes it.
                if(dbHelper.getAllClients().size()>0) {//if clients exist
                  new BackupTask().execute();
                }else{
                    messageDialog = new SingleButtonAlertDialog(MmbDashboardActivity.this);
                    messageDialog.setOnButtonClickListener(MmbDashboardActivity.this);
                    messageDialog.setMessageAndButtonText("No entries to take Backup!", "OK");
                    messageDialog.show();
                }
                break;

            case R.id.linearLayoutRestore:
                intent = new Intent(MmbDashboardActivity.this, RestoreActivity.class);
                startActivity(intent);
                break;

            case R.id.txtInvite:
                intent = new Intent(MmbDashboardActivity.this, MmbInviteUserActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mmb_dashboard);
        // A path passed in as "filePath" is kept for onResume, which prompts to restore it.
        if (getIntent().hasExtra("filePath")) {
            pendingFilePath = getIntent().getStringExtra("filePath");
            AppConstants.logDebug("File Path",pendingFilePath);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();

            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // finally change the color
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }
        // Helper behind every local read, write, backup and restore on this screen. Because it is
        // created here, those calls need onCreate to have run first.
        dbHelper = new ClientDatabaseHelper(this, "mymoneybook.db", null, 1);
        backupLayout = (LinearLayout) findViewById(R.id.linearLayoutBackup);
        restoreLayout = (LinearLayout) findViewById(R.id.linearLayoutRestore);
        hamburgerIcon = (TextView) findViewById(R.id.textViewHambergerIcon);
        backupIcon = (TextView) findViewById(R.id.textViewBackupIcon);
        restoreIcon = (TextView) findViewById(R.id.textViewRestoreIcon);
        inviteText = (TextView) findViewById(R.id.txtInvite);
        backIcon = (TextView) findViewById(R.id.textViewBackIcon);
        backIcon.setOnClickListener(this);
        inviteText.setOnClickListener(this);
        balanceSheetArrow = (TextView) findViewById(R.id.textViewBalanceSheetArrow);
        balanceSheetLayout = (LinearLayout) findViewById(R.id.linearLayoutViewBalanceSheet);
        topDebitorLayout = (LinearLayout) findViewById(R.id.linearLayoutTopDebitor);
        topCreditorLayout = (LinearLayout) findViewById(R.id.linearLayoutTopCreditor);
        outerBackupLayout = (LinearLayout) findViewById(R.id.linearLayoutOuterBR);
        inviteLayout = (LinearLayout) findViewById(R.id.linearlayoutInvite);
        viewBalanceSheetText = (TextView) findViewById(R.id.textViewViewMyBalanceSheet);
        backupText = (TextView) findViewById(R.id.textViewBackup);
        restoreText = (TextView) findViewById(R.id.textViewRestore);
        topDebitorTitle = (TextView) findViewById(R.id.textViewTitleTopDebitor);
        topDebitorName = (TextView) findViewById(R.id.textViewTopDebitorName);
        topDebitorAmount = (TextView) findViewById(R.id.textViewTopDebitorAmount);
        topCreditorTitle = (TextView) findViewById(R.id.textViewTitleTopCreditor);
        topCreditorName = (TextView) findViewById(R.id.textViewTopCreditorName);
        topCreditorAmount = (TextView) findViewById(R.id.textViewTopCreditorAmount);

        backIcon.setTypeface(Application.myMoneyBookFont);
        hamburgerIcon.setTypeface(Application.myMoneyBookFont);
        backupIcon.setTypeface(Application.myMoneyBookFont);
        restoreIcon.setTypeface(Application.myMoneyBookFont);
        balanceSheetArrow.setTypeface(Application.myMoneyBookFont);

        inviteText.setTypeface(Application.varelaRoundFont);
        viewBalanceSheetText.setTypeface(Application.varelaRoundFont);
        backupText.setTypeface(Application.varelaRoundFont);
        restoreText.setTypeface(Application.varelaRoundFont);
        topDebitorTitle.setTypeface(Application.varelaRoundFont);
        topDebitorName.setTypeface(Application.varelaRoundFont);
        topDebitorAmount.setTypeface(Application.varelaRoundFont);
        topCreditorTitle.setTypeface(Application.varelaRoundFont);
        topCreditorName.setTypeface(Application.varelaRoundFont);
        topCreditorAmount.setTypeface(Application.varelaRoundFont);

        hamburgerIcon.setOnClickListener(this);
        viewBalanceSheetText.setOnClickListener(this);
        backupLayout.setOnClickListener(this);
        restoreLayout.setOnClickListener(this);

        // mutate() gives each view its own copy of the rounded-corner drawable, so coloring one
        // does not recolor the others loaded from the same resource.
        GradientDrawable gradientDrawableInvite = (GradientDrawable)this.getResources().
                getDrawable(R.drawable.layout_rounded_corner).mutate();
        gradientDrawableInvite.setColor(getResources().getColor(R.color.tasktitle));
        inviteText.setBackgroundDrawable(gradientDrawableInvite);
        inviteText.setPadding(10, 10, 10, 10);
        inviteText.setTextColor(getResources().getColor(R.color.white));

        GradientDrawable gradientDrawableBalanceSheet = (GradientDrawable)this.getResources().
                getDrawable(R.drawable.layout_rounded_corner).mutate();
        gradientDrawableBalanceSheet.setColor(getResources().getColor(R.color.tasktitle));
        balanceSheetLayout.setBackgroundDrawable(gradientDrawableBalanceSheet);
        balanceSheetLayout.setPadding(0,5,0,5);

        GradientDrawable gradientDrawableTopDebitor = (GradientDrawable)this.getResources().
                getDrawable(R.drawable.layout_rounded_corner).mutate();
        gradientDrawableTopDebitor.setColor(getResources().getColor(R.color.colorSecondaryLight));
        topDebitorLayout.setBackgroundDrawable(gradientDrawableTopDebitor);

        GradientDrawable gradientDrawableTopCreditor = (GradientDrawable)this.getResources().
                getDrawable(R.drawable.layout_rounded_corner).mutate();
        gradientDrawableTopCreditor.setColor(getResources().getColor(R.color.colorPrimaryLight));
        topCreditorLayout.setBackgroundDrawable(gradientDrawableTopCreditor);


    }
    @Override
    protected void onResume() {
        super.onResume();
        // Cloud mode hides backup and restore, shows invite, and fills the cards asynchronously
        // through onTopLoaded. Local mode shows backup and restore, asks about any pending restore
        // path, and reloads the cards from the database on every resume.
        if(AppConstants.isMyMoneyBookCloud(this)) {
            inviteLayout.setVisibility(View.VISIBLE);
            outerBackupLayout.setVisibility(View.GONE);
            TopDebitorCreditorTask topDebitorCreditorTaskObj = new TopDebitorCreditorTask(this);
            topDebitorCreditorTaskObj.loadData();
            topDebitorCreditorTaskObj.setTopListener(this);
        }
        else {
            outerBackupLayout.setVisibility(View.VISIBLE);
            inviteLayout.setVisibility(View.GONE);
            // Checked on every resume, so the prompt keeps returning until a restore clears
            // pendingFilePath.
            if(!pendingFilePath.equals("")) {
                restoreDialog = new ConfirmDialog(this);
                restoreDialog.setActionChoiceListener(MmbDashboardActivity.this);
                restoreDialog.setMessageAndButtons("Do you want to restore the backup ?", "Restore", "Cancel");
                restoreDialog.show();
            }
            refreshTopEntries();
        }
    }
}
