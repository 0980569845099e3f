/*
 * Shows one client's ledger as a list with a header row of balance and opening-date details. The
 * data comes either from a local SQLite store or from the cloud, chosen by
 * AppConstants.isMyMoneyBookCloud. On each resume the client is reloaded, locally through
 * ClientDatabaseHelper or remotely through ClientDetailsTask, whose result arrives in
 * onClientLoaded or onError. Both paths rebuild ClientEntriesAdapter around the shared entries
 * list, and its holders open the add, edit and report screens or delete entries, with cloud
 * deletes reporting back through onDeleteResult. BackupTask writes the loaded entries to a CSV
 * file off the UI thread and then offers it for sharing by email, while resumeState lets delete
 * errors that arrive while paused be recorded instead of shown.
 */
package com.pritarex.vendorapp.mmbmakeentryscreen.controller;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritarex.vendorapp.account.service.ClientDetailsTask;
import com.pritarex.vendorapp.account.service.DeleteTransactionTask;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.AlertDialogFragment;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.ClientDatabaseHelper;
import com.pritarex.vendorapp.global.view.SingleButtonAlertDialog;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;
import com.pritarex.vendorapp.mmbclientscreen.controller.MmbAddClientActivity;
import com.pritarex.vendorapp.mmbclientscreen.model.Client;
import com.pritarex.vendorapp.mmbclientscreen.model.ClientFormData;
import com.pritarex.vendorapp.mmbmakeentryscreen.model.EntryRecord;
import com.pritarex.vendorapp.swipwlayout.SwipeRevealLayout;
import com.pritarex.vendorapp.swipwlayout.ViewBinderHelper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Acts as the click listener for its own views, the button listener for both dialog types and the
 * listener for ClientDetailsTask results.
 */
public class MmbClientEntriesActivity extends AppCompatActivity implements View.OnClickListener, AlertDialogFragment.SingleButtonListener, SingleButtonAlertDialog.OnAlertButtonClickListener, ClientDetailsTask.ClientDetailsListener {
    private static final String TAG = MmbClientEntriesActivity.class.getSimpleName();
    private String[] menuItems = {"Make entry", "View client details", "Edit client details", "Get account by date", "Edit opening balance"};
    private LinearLayout topLayout;
    private LinearLayout middleLayout;
    private LinearLayout bottomLayout;
    private Drawable backgroundDrawable;
    private Application app;
    private RelativeLayout outerLayout;
    private TextView titleText;
    private ClientDatabaseHelper dbHelper;
    private RecyclerView entriesRecycler;
    private ClientEntriesAdapter entriesAdapter;
    private TextView clientNameText;
    private TextView cancelText;
    private TextView openingDateText;
    private TextView currentBalanceText;
    private TextView clientEmailText;
    private TextView contactNumberText;
    private TextView clientNameTitleText;
    private TextView editDetailTitleText;
    private TextView profileIconText;
    private TextView noTransactionText;
    /**
     * Client whose entries are shown; -1 when neither the intent nor the stored preference
     * supplies one.
     */
    int clientId;
    /**
     * Lifecycle marker: 1 after onCreate, 2 while resumed, 3 after onPause. A delete error that
     * arrives at 3 overwrites it with 5, 6 or 7 instead of showing a dialog.
     */
    int resumeState;
    AlertDialogFragment alertDialog;
    /**
     * Running sums filled by exportCsv: totalDebit adds the negative amounts, so it ends at zero
     * or below, and totalCredit adds all the others.
     */
    private double totalDebit;
    private double totalCredit;
    private SingleButtonAlertDialog messageDialog;
    /**
     * Cloud client set in onClientLoaded and handed whole to the opening-balance editor.
     */
    private Client clientDetails;
    private ProgressAlertDialog loadingDialog;
    private AlertDialogFragment alertDialogFragment;
    /**
     * Entries currently on screen. The adapter receives this same list object, so removals made by
     * the adapter show here as long as neither side reassigns its reference.
     */
    private ArrayList<EntryRecord> entries;

    private String clientNameHeader;
    private String debitEntriesHeader;
    private String creditEntriesHeader;
    private String clientIdString;
    private String dateHeader;
    private String narrationHeader;
    private String amountHeader;
    private String totalAmountLabel;
    /**
     * Set by exportCsv on the worker thread and read by BackupTask on the UI thread to share the
     * file.
     */
    private File csvFile;
    private String csvFileName;

    /**
     * Button callback for alertDialog; dismissAllowingStateLoss dismisses even after the
     * activity's state has been saved, where a plain dismiss would throw.
     */
    @Override
    public void onSingleActionClicked(String text) {
        alertDialog.dismissAllowingStateLoss();
    }

    /**
     * Binds views, fonts, click listeners and backgrounds, and resolves clientId. Loading data is
     * left to onResume, so it repeats each time the screen comes back.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_mmb_entries);

        resumeState = 1;

        // Status bar colouring needs API 21. FLAG_TRANSLUCENT_STATUS is cleared and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set because setStatusBarColor only takes effect
        // with that setup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(android.support.v4.content.ContextCompat.getColor(this, R.color.colorPrimary));
        }

        app = (Application) getApplication();

        outerLayout = (RelativeLayout) findViewById(R.id.ralativeOuter);

        topLayout = (LinearLayout) findViewById(R.id.linearLayoutTop);
        middleLayout = (LinearLayout) findViewById(R.id.linearLayoutMiddle);
        bottomLayout = (LinearLayout) findViewById(R.id.linearLayoutBottom);
        titleText = (TextView) findViewById(R.id.textViewTitle);

        // Opens the local database by name at version 1; the adapter opens its own helper on the
        // same file.
        dbHelper = new ClientDatabaseHelper(MmbClientEntriesActivity.this, "mymoneybook.db", null, 1);
        clientNameText = (TextView) findViewById(R.id.textViewClientName);
        cancelText = (TextView) findViewById(R.id.textViewCancel);
        clientEmailText = (TextView) findViewById(R.id.textViewClientEmail);
        contactNumberText = (TextView) findViewById(R.id.textViewContactNumber);
        editDetailTitleText = (TextView) findViewById(R.id.textViewEditDetailTitle);
        clientNameTitleText = (TextView) findViewById(R.id.textViewClient);
        profileIconText = (TextView) findViewById(R.id.textViewProfileIcon);
        entriesRecycler = (RecyclerView) findViewById(R.id.entriesRecyclerview);
        noTransactionText = (TextView) findViewById(R.id.txtNoTransaction);

        noTransactionText.setTypeface(Application.regularTypeface);
        titleText.setTypeface(Application.regularTypeface);
        clientNameText.setTypeface(Application.regularTypeface);
        clientEmailText.setTypeface(Application.regularTypeface);
        contactNumberText.setTypeface(Application.regularTypeface);
        editDetailTitleText.setTypeface(Application.regularTypeface);
        clientNameTitleText.setTypeface(Application.regularTypeface);
        profileIconText.setTypeface(Application.iconTypeface);
        cancelText.setTypeface(Application.iconTypeface);

        // Only these four views get the activity as their listener; the header's icons use
        // HeaderViewHolder.onClick instead.
        cancelText.setOnClickListener(this);
        clientNameTitleText.setOnClickListener(this);
        editDetailTitleText.setOnClickListener(this);
        profileIconText.setOnClickListener(this);

        // Each background is loaded fresh and mutated so it gets its own state. Without mutate,
        // the colour filter set on one drawable from this resource could show on the others that
        // share its constant state.
        backgroundDrawable = getResources().getDrawable(R.drawable.layout_rounded_corner);
        backgroundDrawable.mutate();
        backgroundDrawable.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        outerLayout.setBackground(backgroundDrawable);

        backgroundDrawable = getResources().getDrawable(R.drawable.layout_rounded_corner);
        backgroundDrawable.mutate();
        backgroundDrawable.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        topLayout.setBackground(backgroundDrawable);

        backgroundDrawable = getResources().getDrawable(R.drawable.layout_rounded_corner);
        backgroundDrawable.mutate();
        backgroundDrawable.setColorFilter(getResources().getColor(R.color.colorPrimaryLight), PorterDuff.Mode.SRC_ATOP);
        middleLayout.setBackground(backgroundDrawable);

        backgroundDrawable = getResources().getDrawable(R.drawable.layout_rounded_corner);
        backgroundDrawable.mutate();
        backgroundDrawable.setColorFilter(getResources().getColor(R.color.colorPrimaryMicroLight), PorterDuff.Mode.SRC_ATOP);
        bottomLayout.setBackground(backgroundDrawable);

        // With extras, the id is read both as an int and as text; the text form goes into the
        // intents for the add, edit and report screens. Without extras, the id saved under
        // "client_specific_id" is used.
        if (getIntent().getExtras() != null) {
            clientIdString = String.valueOf(getIntent().getIntExtra("CLIENT_ID", -1));
            clientId = getIntent().getIntExtra("CLIENT_ID", -1);
        } else {
            clientId = PreferenceUtils.getInt2(MmbClientEntriesActivity.this, "client_specific_id", -1);

        }

    }


    /**
     * Marks the screen as paused (state 3), so onDeleteResult records errors instead of showing a
     * dialog fragment that can't be committed after state is saved.
     */
    @Override
    protected void onPause() {
        super.onPause();
        resumeState = 3;
    }

    /**
     * Reapplies the saved swipe-open states, but only if an adapter already exists at this point.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (entriesAdapter != null) {
            entriesAdapter.restoreSwipeState(savedInstanceState);
        }
    }

    /**
     * Reloads the client on every resume, so changes made in the add, edit and balance screens
     * show up on return. onActivityResult runs before onResume, so the local path rebuilds the
     * adapter after any reload done there.
     */
    @Override
    protected void onResume() {
        super.onResume();
        resumeState = 2;
        AppConstants.logDebug(TAG, "onResume");
        // Cloud mode hides the backup icon, shows a progress dialog and fetches the client with
        // ClientDetailsTask; the dialog is dismissed in onClientLoaded or onError.
        if (AppConstants.isMyMoneyBookCloud(MmbClientEntriesActivity.this)) {
            profileIconText.setVisibility(View.GONE);
            // Any earlier progress dialog is dismissed first, so only one stays on screen.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }

            loadingDialog = ProgressAlertDialog.newInstance("gettingpost", "", false);
            loadingDialog.show(MmbClientEntriesActivity.this.getSupportFragmentManager(), "");

            ClientDetailsTask clientDetailsTask = new ClientDetailsTask(MmbClientEntriesActivity.this);
            clientDetailsTask.fetchClient(clientId);
            clientDetailsTask.setListener(this);

        } else {
            // Local mode looks up the client row by its id given as text, then builds a Client
            // holding the balances and created date that the header row needs.
            ArrayList<ClientFormData> clientFormDatas = dbHelper.getClientsById(String.valueOf(clientId));

            if (clientFormDatas.size() != 0) {

                clientNameTitleText.setText(clientFormDatas.get(0).getMobile());
                clientEmailText.setText(clientFormDatas.get(0).getOpeningDate());
                contactNumberText.setText(clientFormDatas.get(0).getEmail());

                clientNameText.setText(clientFormDatas.get(0).getMobile());
            }
            Client client = new Client();
            client.currentBalance = clientFormDatas.get(0).getCurrentBalance();
            client.openingBalance = clientFormDatas.get(0).getOpeningBalance();
            client.createdDate = clientFormDatas.get(0).getCreatedDate();

            entries = new ArrayList<>();
            entries.clear();
            // The list from getEntriesForClient replaces the field. A null result hides the
            // recycler and shows the no-transaction text instead.
            entries = dbHelper.getEntriesForClient(String.valueOf(clientId));

            if (entries != null) {
                // Creating a new adapter on each resume drops the swipe states held by the
                // previous adapter's ViewBinderHelper.
                entriesAdapter = new ClientEntriesAdapter(MmbClientEntriesActivity.this, entries, client);
                entriesRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                entriesRecycler.setAdapter(entriesAdapter);
                entriesRecycler.setVisibility(View.VISIBLE);
                noTransactionText.setVisibility(View.GONE);
            } else {
                noTransactionText.setVisibility(View.VISIBLE);
                entriesRecycler.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Stores each row's swipe state through the adapter's ViewBinderHelper, so
     * onRestoreInstanceState can reapply it.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (entriesAdapter != null) {
            entriesAdapter.saveSwipeState(outState);
        }
    }

    /**
     * Cloud fetch callback: dismisses the progress dialog, then for a non-null client keeps it in
     * clientDetails and rebuilds the list from its entries. A null result leaves the screen as it
     * was.
     */
    @Override
    public void onClientLoaded(Client result) {

        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (result != null) {
            clientDetails = result;
            clientNameTitleText.setText(result.name);
            clientEmailText.setText(result.email);
            contactNumberText.setText(result.mobile);
            clientNameText.setText(result.name);
            entries = new ArrayList<>();
            entries = result.entries;
            // A client without an entries list shows the no-transaction text in place of the
            // recycler.
            if (entries != null) {
                entriesAdapter = new ClientEntriesAdapter(MmbClientEntriesActivity.this, entries, result);
                entriesRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                entriesRecycler.setAdapter(entriesAdapter);
                entriesRecycler.setVisibility(View.VISIBLE);
                noTransactionText.setVisibility(View.GONE);
            } else {
                noTransactionText.setVisibility(View.VISIBLE);
                entriesRecycler.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Closes the message dialog created by the backup or account-by-date checks.
     */
    @Override
    public void onAlertButtonClicked() {

        messageDialog.dismiss();
    }

    /**
     * Writes the loaded entries as a two-sided sheet, with credits (amounts of zero or more) on
     * the left and debits (negative amounts) on the right, row by row, then one totals line. It
     * runs on BackupTask's worker thread, and an IOException goes to the caller.
     */
    private void exportCsv() throws IOException {

        File exportDir;

        // From API 19 the file goes to the shared Documents directory; before that, to a folder
        // named after the app under the external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            exportDir = new File(String.valueOf(Environment
                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS))
            );
        } else {
            exportDir = new File(Environment.getExternalStorageDirectory()
                            + "/" + getResources().getString(R.string.app_name)
            );
        }

        // Missing directories, parents included, are created before the file is written.
        if (!exportDir.exists()) {
            exportDir.mkdirs();
            Log.i(TAG, "Csv Directory created");
        }
        // The file name is the current time to the second, in the form yyyyMMdd_HHmmss followed by
        // .csv.
        Date date = new Date();
        String dateString = new SimpleDateFormat("yyyyMMdd_HHmmss").format(date);
        csvFileName = dateString + ".csv";
        csvFile = new File(exportDir + "/" + csvFileName);
        //file export here
        FileWriter fw = new FileWriter(csvFile);
        // The writer is opened before the try, so the finally only closes a writer that was
        // actually created, and any failure after this point still closes the file.
        try {

        new BufferedWriter(fw);

        // The two header lines separate cells with tab characters, while the data and totals rows
        // below separate them with commas.
        clientNameHeader = "Client Name";
        fw.append(clientNameHeader.toString());
        fw.append('\n');
        debitEntriesHeader = "Debit Entries";
        fw.append(debitEntriesHeader.toString());
        fw.append('\t');
        fw.append('\t');
        fw.append('\t');
        fw.append('\t');
        creditEntriesHeader = "Credit Entries";
        fw.append(creditEntriesHeader.toString());
        fw.append('\n');
        dateHeader = "Date";
        fw.append(dateHeader.toString());
        fw.append('\t');
        narrationHeader = "Narration";
        fw.append(narrationHeader.toString());
        fw.append('\t');
        amountHeader = "Amount";
        fw.append(amountHeader.toString());
        fw.append('\t');

        dateHeader = "Date";
        fw.append(dateHeader.toString());
        fw.append('\t');
        narrationHeader = "Narration";
        fw.append(narrationHeader.toString());
        fw.append('\t');
        amountHeader = "Amount";
        fw.append(amountHeader.toString());
        fw.append('\t');
        fw.append('\n');

        // Splits entries by sign. For example, amounts 500, -200 and 300 give credits [500, 300],
        // debits [-200], totalCredit 800.0 and totalDebit -200.0.
        totalAmountLabel = "TotalAmount";
        ArrayList<EntryRecord> credits = new ArrayList<EntryRecord>();
        ArrayList<EntryRecord> debits = new ArrayList<EntryRecord>();
        totalDebit = 0.0;
        totalCredit = 0.0;

        for (int i = 0; i < entries.size(); i++) {

            // An amount of exactly zero falls to the credit side.
            if (entries.get(i).amount < 0) {
                totalDebit = totalDebit + entries.get(i).amount;
                debits.add(entries.get(i));
            } else {
                totalCredit = totalCredit + entries.get(i).amount;
                credits.add(entries.get(i));
            }
        }

        // debitCount keeps the number of real debits before padding, so later rows can tell real
        // debits from padding even when a real debit is -1.
        int commonSize = 0;
        int debitCount = debits.size();

        // Pad the shorter list with empty entries so both columns have the same number of rows
        if (credits.size() > debits.size()) {
            commonSize = credits.size();
            Integer integer = credits.size() - debits.size();
            for (int i = 0; i < integer; i++) {
                debits.add(createEmptyEntry());
                AppConstants.logDebug("index", String.valueOf(i));
            }
        } else if (debits.size() > credits.size()) {
            commonSize = debits.size();
            // The gap is fixed before the loop, as in the credits-larger branch above.
            int gap = debits.size() - credits.size();
            for (int i = 0; i < gap; i++) {
                credits.add(createEmptyEntry());
            }
        } else {
            commonSize = debits.size();
        }


        // Each row pairs the i-th credit with the i-th debit. With 2 credits and 1 debit,
        // commonSize is 2: row 0 holds both real entries, and row 1 holds the second credit beside
        // padding written as "-" for the date followed by an empty narration and amount.
        for (int i = 0; i < commonSize; i++) {

            EntryRecord credit = credits.get(i);
            EntryRecord debit = debits.get(i);

            // String.valueOf turns a null field into the text "null", but the equals checks below
            // assume date and narration are non-null.
            String creditDate = String.valueOf(credit.date);
            String creditNarration = String.valueOf(credit.narration);
            String creditAmount = String.valueOf(credit.amount);

            String debitDate = String.valueOf(debit.date);
            String debitNarration = String.valueOf(debit.narration);
            String debitAmount = String.valueOf(debit.amount);

            // An empty credit date or narration, as in padding, is written as "-".
            if (!credit.date.equals("")) {
                fw.append(creditDate);
            } else {
                fw.append('-');
            }
            fw.append(',');

            if (!credit.narration.equals("")) {
                fw.append(creditNarration);
            } else {
                fw.append('-');
            }
            fw.append(',');


            String.valueOf(credit.amount);

            // Credits never hold a real amount of -1, since negatives go to debits, so -1 here
            // marks padding and prints "-".
            if (credit.amount != -1) {
                fw.append(creditAmount);
            } else fw.append('-');
            fw.append(',');

            if (!debit.date.equals("")) {
                fw.append(debitDate);
            } else {
                fw.append('-');
            }
            fw.append(',');

            // An empty debit narration writes nothing, not the "-" used on the credit side.
            if (!debit.narration.equals("")) {
                fw.append(debitNarration);
            } else {
                fw.append("");
            }
            fw.append(',');

            String.valueOf(credit.amount);

            // Real debits sit before the padding in the list, so an index below debitCount is a
            // real entry; padding positions get an empty amount.
            if (i < debitCount) {
                fw.append(debitAmount);
            } else {
                fw.append("");
            }
            fw.append('\n');

        }


        // Totals line: for the example above it reads TotalAmount,,800.0, then two tabs, then
        // TotalAmount,-200.0, with no trailing newline.
        fw.append(totalAmountLabel);
        fw.append(',');
        fw.append(',');
        fw.append(String.valueOf(totalCredit));
        fw.append('\t');
        fw.append('\t');
        fw.append(totalAmountLabel);
        fw.append(',');
        fw.append(String.valueOf(totalDebit));

        // Flushes the buffered text before the finally closes the file.
        fw.flush();
        } finally {
            fw.close();
        }
    }

    /**
     * Padding row that evens out the credit and debit lists: empty date and narration, amount -1.
     */
    private EntryRecord createEmptyEntry() {
        EntryRecord entryRecord = new EntryRecord();
        entryRecord.date = "";
        entryRecord.narration = "";
        entryRecord.amount = -1;
        return entryRecord;
    }

    /**
     * Cloud fetch failure only dismisses the progress dialog; the status code is not shown, and
     * the list keeps its previous content.
     */
    @Override
    public void onError(int status) {

        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Lists the header row at position 0 followed by one row per entry, so entry i sits at
     * position i + 1. Its fields shadow the activity's fields of the same names, so inside the
     * adapter and its holders, entries, clientDetails and dbHelper refer to the adapter's own.
     */
    public class ClientEntriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Tracks which rows are swiped open, keyed by the bound entry, and saves or restores those
         * states through the activity's Bundle.
         */
        private final ViewBinderHelper swipeState = new ViewBinderHelper();
        private Activity activity;
        private ClientDatabaseHelper dbHelper;
        private Client clientDetails;
        private ArrayList<EntryRecord> entries;

        public ClientEntriesAdapter(Activity activity, ArrayList<EntryRecord> entries, Client clientDetails) {
            this.activity = activity;
            this.entries = entries;
            this.clientDetails = clientDetails;
        }

        /**
         * View type 0 inflates the header layout, and any other type a swipeable row. Each call
         * also creates a new dbHelper, so the field is set before any row exists to be clicked.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

            dbHelper = new ClientDatabaseHelper(activity, "mymoneybook.db", null, 1);
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            switch (viewType) {
                case 0:
                    View view = inflater.inflate(R.layout.header_view_client_entries_activity, parent, false);
                    return new HeaderViewHolder(view);
                default:
                    View v = inflater.inflate(R.layout.swipe_row_delete_list, parent, false);
                    return new RowViewHolder(v);
            }
        }

        /**
         * The header is filled from clientDetails, falling back to "0.0" and "-" when there is no
         * client. In cloud mode the created date is cut at its first space before formatting,
         * keeping only the part before it.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            switch (holder.getItemViewType()) {
                case 0:
                    HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;

                    if (clientDetails != null) {

                        headerViewHolder.openingBalanceText.setText("" + AppConstants.decimalFormat.format(clientDetails.openingBalance));
                        headerViewHolder.currentBalanceText.setText("" + AppConstants.decimalFormat.format(clientDetails.currentBalance));

                        if (AppConstants.isMyMoneyBookCloud(activity)) {
                            headerViewHolder.openingDateText.setText(AppConstants.formatDateShort(clientDetails.createdDate.split(" ")[0]));
                        } else {
                            headerViewHolder.openingDateText.setText(AppConstants.formatDateShort(clientDetails.createdDate));
                        }

                    } else {
                        headerViewHolder.openingBalanceText.setText("0.0");
                        headerViewHolder.currentBalanceText.setText("0.0");
                        headerViewHolder.openingDateText.setText("-");
                    }

                    // The header row is always present, so an empty list still has one row; this
                    // toggles the activity's no-transaction text instead.
                    if (entries.size() == 0) {
                        noTransactionText.setVisibility(View.VISIBLE);
                    } else {
                        noTransactionText.setVisibility(View.GONE);
                    }

                    break;

                case 1:

                    RowViewHolder rowViewHolder = (RowViewHolder) holder;
                    if (entries != null && entries.size() > 0) {
                        // position - 1 skips the header row to index into entries.
                        EntryRecord entryRecord = entries.get(position - 1);

                        // Binding by entry restores that record's open or closed state even when
                        // the view is recycled for another position.
                        swipeState.bind(rowViewHolder.swipeLayout, entryRecord);

                        // A type of "D", in either case, is shown as a debit, and any other type
                        // as a credit. The amount text goes into clientNameText and the narration
                        // into balanceText.
                        if (entryRecord.getType().equalsIgnoreCase("D")) {
                            rowViewHolder.clientNameText.setText("Debit : " + AppConstants.decimalFormat.format(entryRecord.getAmount()));
                        } else {
                            rowViewHolder.clientNameText.setText("Credit : " + AppConstants.decimalFormat.format(entryRecord.getAmount()));
                        }
                        rowViewHolder.entryDateText.setText(" On " + AppConstants.formatDateShort(entryRecord.getDate()));
                        rowViewHolder.balanceText.setText(entryRecord.getNarration());

                        if (entries.size() == 0) {
                            noTransactionText.setVisibility(View.VISIBLE);
                        } else {
                            noTransactionText.setVisibility(View.GONE);
                        }
                    } else {
                        noTransactionText.setVisibility(View.VISIBLE);
                    }

                    break;
            }
        }

        /**
         * One more than the number of entries, to make room for the header; with no entries the
         * count is 1.
         */
        @Override
        public int getItemCount() {
            return entries.size() + 1;
        }

        // Position 0 is the header row, every other position is an entry row
        @Override
        public int getItemViewType(int position) {
            if (position == 0)
                return 0;
            else
                return 1;
        }


        /**
         * Called from the activity's onSaveInstanceState.
         */
        public void saveSwipeState(Bundle outState) {
            swipeState.saveStates(outState);
        }


        /**
         * Called from the activity's onRestoreInstanceState.
         */
        public void restoreSwipeState(Bundle inState) {

            swipeState.restoreStates(inState);

        }

        /**
         * Row holder. Tapping the content opens the entry for editing. Tapping the revealed delete
         * area removes it, at once in local mode or through DeleteTransactionTask in cloud mode,
         * whose result comes back to onDeleteResult.
         */
        public class RowViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, AlertDialogFragment.SingleButtonListener, DeleteTransactionTask.DeleteTransactionListener {
            LinearLayout contentLayout;
            TextView clientNameText;
            TextView balanceText;
            TextView entryDateText;
            SwipeRevealLayout swipeLayout;
            View deleteLayout;
            TextView deleteText;
            Application app = (Application) activity.getApplication();

            public RowViewHolder(View view) {
                super(view);

                clientNameText = (TextView) view.findViewById(R.id.textViewClientName);
                balanceText = (TextView) view.findViewById(R.id.textViewCurrentBalance);
                contentLayout = (LinearLayout) view.findViewById(R.id.client_row_content_view);
                entryDateText = (TextView) view.findViewById(R.id.textViewEntryDate);
                swipeLayout = (SwipeRevealLayout) view.findViewById(R.id.swipe_layout);
                deleteLayout = (View) view.findViewById(R.id.delete_layout);
                deleteText = (TextView) view.findViewById(R.id.tvtDelete);

                deleteText.setTypeface(Application.regularTypeface);
                clientNameText.setTypeface(Application.regularTypeface);
                balanceText.setTypeface(Application.regularTypeface);
                entryDateText.setTypeface(Application.regularTypeface);

                contentLayout.setOnClickListener(this);
                deleteLayout.setOnClickListener(this);
            }

            /**
             * getAdapterPosition() - 1 gives this row's entry index below the header.
             */
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.client_row_content_view:

                        // Opens the entry for editing with a plain startActivity, so no result
                        // comes back; onResume reloads the list when this screen returns. In cloud
                        // mode the client id comes from the adapter's clientDetails, and in local
                        // mode from the entry itself.
                        Intent intent = new Intent(activity, MmbAddEntryActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("ENTRY_ID", String.valueOf(entries.get(getAdapterPosition() - 1).getId()));
                        intent.putExtra("ACTION", getResources().getString(R.string.edit));
                        if (AppConstants.isMyMoneyBookCloud(MmbClientEntriesActivity.this)) {
                            intent.putExtra("CLIENT_ID", clientDetails.id);
                        } else {
                            intent.putExtra("CLIENT_ID", entries.get(getAdapterPosition() - 1).getClientId());
                        }
                        intent.putExtra("DESCRIPTION", entries.get(getAdapterPosition() - 1).getNarration());
                        intent.putExtra("CURRENT_BALANCE", clientDetails.currentBalance);
                        // BigDecimal.valueOf(double) goes through Double.toString, so 250.5 is
                        // sent as "250.5" rather than its full binary expansion.
                        intent.putExtra("CDAmount", String.valueOf(BigDecimal.valueOf(entries.get(getAdapterPosition() - 1).getAmount())));
                        startActivity(intent);

                        break;

                    case R.id.delete_layout:

                        // Cloud delete: the old progress dialog is dismissed, a new one is shown,
                        // and the entry id is passed to DeleteTransactionTask.
                        if (AppConstants.isMyMoneyBookCloud(MmbClientEntriesActivity.this)) {

                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                            }

                            loadingDialog = ProgressAlertDialog.newInstance("gettingpost", "", false);
                            loadingDialog.show(MmbClientEntriesActivity.this.getSupportFragmentManager(), "");

                            DeleteTransactionTask deleteTransactionTask = new DeleteTransactionTask(activity);
                            deleteTransactionTask.deleteTransaction(entries.get(getAdapterPosition() - 1).getId());
                            deleteTransactionTask.setListener(this);
                        } else {

                            // This helper is the adapter's field, created in onCreateViewHolder() when holders are
                            // made, not the activity's. It is always set by the time a row can be
                            // clicked.
                            boolean isAdded = dbHelper.deleteEntry(String.valueOf(entries.get(getAdapterPosition() - 1).getId()));
                            if (isAdded) {

                                // Refreshes the activity's title, email and contact views from the
                                // client row. The activity's clientNameText must be qualified
                                // because this holder has its own clientNameText field.
                                ArrayList<ClientFormData> clientFormDatas = dbHelper.getClientsById(String.valueOf(clientId));

                                if (clientFormDatas.size() != 0) {

                                    clientNameTitleText.setText(clientFormDatas.get(0).getMobile());
                                    clientEmailText.setText(clientFormDatas.get(0).getOpeningDate());
                                    contactNumberText.setText(clientFormDatas.get(0).getEmail());

                                    MmbClientEntriesActivity.this.clientNameText.setText(clientFormDatas.get(0).getMobile());
                                }

                                // Balance example: a stored current balance of 1000 and a deleted
                                // entry of 200 gives 800, while a deleted entry of -150 gives
                                // 1150. This reads the entry before it is removed below, so the
                                // removal has to come last.
                                ArrayList<ClientFormData> clientFormData = dbHelper.getClientsById(String.valueOf(clientId));
                                // The stored balance is adjusted by the deleted entry's amount,
                                // whatever the opening balance.
                                if (clientFormData.size() != 0) {
                                    if (entries.size() > 1) {
                                        Double updatedBalance = clientFormData.get(0).getCurrentBalance() - entries.get(getAdapterPosition() - 1).getAmount();
                                        dbHelper.updateClientBalance(updatedBalance, clientId);
                                    } else {
                                        Double updatedBalance = clientFormData.get(0).getCurrentBalance() - entries.get(getAdapterPosition() - 1).getAmount();
                                        dbHelper.updateClientBalance(updatedBalance, clientId);
                                    }
                                }

                                // The adapter's clientDetails is updated from the row just saved,
                                // so the header redrawn by notifyDataSetChanged shows the new
                                // current balance.
                                ArrayList<ClientFormData> clientFormDataArrayList = dbHelper.getClientsById(String.valueOf(clientId));
                                clientDetails.currentBalance = clientFormDataArrayList.get(0).getCurrentBalance();
                                clientDetails.openingBalance = clientFormDatas.get(0).getOpeningBalance();
                                clientDetails.createdDate = clientFormDatas.get(0).getCreatedDate();
                                // Removing from the adapter's list also changes the activity's
                                // list while both refer to the same object. notifyDataSetChanged
                                // rebinds the header as well as the rows.
                                entries.remove(getAdapterPosition() - 1);
                                ClientEntriesAdapter.this.notifyDataSetChanged();
                            }
                        }

                        break;
                }
            }


            /**
             * Cloud delete callback: 1 starts a fresh ClientDetailsTask fetch, whose result goes
             * to the activity's onClientLoaded, while 404 and 2 show error dialogs unless the
             * screen is paused.
             */
            @Override
            public void onDeleteResult(int val) {

                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }

                if (val == 1) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }

                    // After a successful delete the client is fetched again, so the list and
                    // balances come back from the server.
                    loadingDialog = ProgressAlertDialog.newInstance("gettingpost", "", false);
                    loadingDialog.show(MmbClientEntriesActivity.this.getSupportFragmentManager(), "");

                    ClientDetailsTask clientDetailsTask = new ClientDetailsTask(MmbClientEntriesActivity.this);
                    clientDetailsTask.fetchClient(clientId);
                    clientDetailsTask.setListener(MmbClientEntriesActivity.this);


                } else if (val == 404) {
                    // While paused (state 3) the error is only recorded in resumeState, since a
                    // dialog fragment can't be shown after state is saved.
                    if (resumeState == 3) {
                        resumeState = 6;
                    } else {
                        alertDialogFragment = AlertDialogFragment.newInstance("unauthorized", "Unable to authenticate user!!", "OK", true);
                        alertDialogFragment.show(MmbClientEntriesActivity.this.getSupportFragmentManager(), "");

                        alertDialogFragment.setActionListener(this);
                    }

                } else if (val == 2) {
                    if (resumeState == 3) {
                        resumeState = 7;
                    } else {
                        alertDialogFragment = AlertDialogFragment.newInstance("postlistError", "Processing Error", "OK", true);
                        alertDialogFragment.show(MmbClientEntriesActivity.this.getSupportFragmentManager(), "");

                        alertDialogFragment.setActionListener(this);
                    }
                } else if (val == 1) {
                    if (resumeState == 3) {
                        resumeState = 5;
                    } else {
                        alertDialogFragment = AlertDialogFragment.newInstance("postlistError", "Connection Error", "OK", true);
                        alertDialogFragment.show(MmbClientEntriesActivity.this.getSupportFragmentManager(), "");

                        alertDialogFragment.setActionListener(this);
                    }
                }
            }

            /**
             * Closes the error dialog. Only for "unauthorized" is the stored isVerified flag
             * cleared and HomeActivity started with an EXIT extra.
             */
            @Override
            public void onSingleActionClicked(String text) {

                if (alertDialogFragment != null) {
                    alertDialogFragment.dismiss();
                    alertDialogFragment = null;
                }

                if (text.equals("unauthorized")) {

                    PreferenceUtils.saveBoolean(MmbClientEntriesActivity.this, "isVerified", false);
                    Intent homeIntent = new Intent(getApplicationContext(), HomeActivity.class);
                    // If HomeActivity is already in the task, CLEAR_TOP finishes the activities
                    // above it, this one included.
                    homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    homeIntent.putExtra("EXIT", true);
                    MmbClientEntriesActivity.this.startActivity(homeIntent);
                }
            }
        }

        /**
         * Header holder: shows the balances and opening date and handles the make-entry,
         * account-by-date and edit-opening-balance icons, the only three views it is set to listen
         * to.
         */
        public class HeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            Application app = (Application) activity.getApplication();
            private TextView currentBalanceText;
            private TextView openingDateText;
            private TextView openingBalanceText;
            private TextView openingBalanceTitle;
            private TextView currentBalanceTitle;
            private TextView openingDateTitle;
            private TextView makeEntryLabel;
            private TextView editOpeningBalanceLabel;
            private TextView getAccountByDateLabel;
            private TextView makeEntryIcon;
            private TextView getAccountByDateIcon;
            private TextView editOpeningBalanceIcon;


            public HeaderViewHolder(View view) {
                super(view);
                openingDateText = (TextView) view.findViewById(R.id.textViewOpeningDate);
                currentBalanceText = (TextView) view.findViewById(R.id.textViewCurrentBalance);
                openingBalanceText = (TextView) view.findViewById(R.id.textViewOpeningBalance);

                openingDateTitle = (TextView) view.findViewById(R.id.textViewOpeningDateTitle);
                currentBalanceTitle = (TextView) view.findViewById(R.id.textViewCurrentBalanceTitle);
                openingBalanceTitle = (TextView) view.findViewById(R.id.textViewOpeningBalanceTitle);
                makeEntryLabel = (TextView) view.findViewById(R.id.textViewMakeEntry);
                getAccountByDateLabel = (TextView) view.findViewById(R.id.textViewGetAccountByDate);
                editOpeningBalanceLabel = (TextView) view.findViewById(R.id.textViewEditOpeningBalance);

                makeEntryIcon = (TextView) view.findViewById(R.id.textViewMakeEntryIcon);
                getAccountByDateIcon = (TextView) view.findViewById(R.id.textViewGetAccountByDateIcon);
                editOpeningBalanceIcon = (TextView) view.findViewById(R.id.textViewEditOpeningBalanceIon);

                openingDateText.setTypeface(Application.regularTypeface);
                currentBalanceText.setTypeface(Application.regularTypeface);
                openingBalanceText.setTypeface(Application.regularTypeface);

                openingDateTitle.setTypeface(Application.regularTypeface);
                currentBalanceTitle.setTypeface(Application.regularTypeface);
                openingBalanceTitle.setTypeface(Application.regularTypeface);
                makeEntryLabel.setTypeface(Application.regularTypeface);
                getAccountByDateLabel.setTypeface(Application.regularTypeface);
                editOpeningBalanceLabel.setTypeface(Application.regularTypeface);

                makeEntryIcon.setTypeface(Application.iconTypeface);

                getAccountByDateIcon.setTypeface(Application.iconTypeface);

                editOpeningBalanceIcon.setTypeface(Application.iconTypeface);

                makeEntryIcon.setOnClickListener(this);
                getAccountByDateIcon.setOnClickListener(this);
                editOpeningBalanceIcon.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.textViewCancel:
                        MmbClientEntriesActivity.this.finish();
                        break;
                    case R.id.textViewEditDetailTitle:
                        MmbClientEntriesActivity.this.startActivityForResult(new Intent(getApplicationContext(), MmbAddClientActivity.class)
                                .putExtra("CLIENT_ID", clientIdString)
                                .putExtra("ACTION", getResources().getString(R.string.edit)), 104);
                        break;
                    // Passes the header's displayed current balance and opening date as text;
                    // request code 104 makes onActivityResult reload the entries on success.
                    case R.id.textViewMakeEntryIcon:
                        startActivityForResult(new Intent(getApplicationContext(), MmbAddEntryActivity.class)
                                .putExtra("CLIENT_ID", clientIdString)
                                .putExtra("ACTION", getResources().getString(R.string.add))
                                .putExtra("CURRENT_BALANCE", currentBalanceText.getText().toString())
                                .putExtra("OPENING_ACCOUNT_DATE", openingDateText.getText().toString()), 104);
                        break;
                    case R.id.textViewGetAccountByDateIcon:
                        // Checks the activity's list, qualified because the adapter's entries
                        // field shadows it. Request 106 is not one of the codes onActivityResult
                        // reloads for.
                        if (MmbClientEntriesActivity.this.entries.size() > 0) {
                            Intent i = new Intent(getApplicationContext(), MmbGetAccountBYDateActivity.class);
                            i.putExtra("CLIENT_ID", clientIdString);
                            i.putExtra("ACTION", getResources().getString(R.string.edit));
                            i.putExtra("OPENING_ACCOUNT_DATE", openingDateText.getText().toString());
                            MmbClientEntriesActivity.this.startActivityForResult(i, 106);
                        } else {
                            messageDialog = new SingleButtonAlertDialog(MmbClientEntriesActivity.this);
                            messageDialog.setOnButtonClickListener(MmbClientEntriesActivity.this);
                            messageDialog.setMessageAndButtonText("No Entry to Get Accounts.", "OK");
                            messageDialog.show();
                        }

                        break;
                    case R.id.textViewEditOpeningBalanceIon:

                        Intent editBalanceIntent = new Intent(MmbClientEntriesActivity.this, MmbEditOpeningBalanceActivity.class);

                        // Cloud mode hands the editor the whole client held by the activity. Local
                        // mode passes the id plus the opening balance and date as displayed. Both
                        // use request 105.
                        if (AppConstants.isMyMoneyBookCloud(MmbClientEntriesActivity.this)) {

                            editBalanceIntent.putExtra("clientModel", MmbClientEntriesActivity.this.clientDetails);
                            MmbClientEntriesActivity.this.startActivityForResult(editBalanceIntent, 105);
                        } else {

                            startActivityForResult(new Intent(getApplicationContext(), MmbEditOpeningBalanceActivity.class)
                                    .putExtra("CLIENT_ID", clientIdString)
                                    .putExtra("Opening_Balance", openingBalanceText.getText().toString())
                                    .putExtra("Opening_Date", openingDateText.getText().toString()), 105);
                        }
                        break;
                }
            }
        }

    }

    /**
     * On RESULT_OK from requests 104 or 105, reloads entries from the local database; onResume
     * then rebuilds the adapter from this list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 104 || requestCode == 105) {

            if (resultCode == Activity.RESULT_OK) {
                AppConstants.logDebug(TAG, "onActivityResult: RESULT OK");
                entries.clear();
                entries = dbHelper.getEntriesForClient(String.valueOf(clientId));
            }
        }
    }

    /**
     * Handles the activity-level views. The profile icon starts a CSV backup only when entries
     * exist, and otherwise shows a message.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.textViewCancel:
                MmbClientEntriesActivity.this.finish();
                break;
            case R.id.textViewEditDetailTitle:
                MmbClientEntriesActivity.this.startActivityForResult(new Intent(getApplicationContext(), MmbAddClientActivity.class)
                        .putExtra("CLIENT_ID", clientIdString)
                        .putExtra("ACTION", getResources().getString(R.string.edit)), 104);
                break;
            // The profile icon is hidden in cloud mode, so this case runs with the local list.
            case R.id.textViewProfileIcon:

                if (entries.size() > 0) {
                    BackupTask backupTask = new BackupTask();
                    backupTask.execute();

                } else {
                    messageDialog = new SingleButtonAlertDialog(MmbClientEntriesActivity.this);
                    messageDialog.setOnButtonClickListener(this);
                    messageDialog.setMessageAndButtonText("No entries to take Backup!", "OK");
                    messageDialog.show();
                }

                break;

            case R.id.textViewMakeEntryIcon:
                startActivityForResult(new Intent(getApplicationContext(), MmbAddEntryActivity.class)
                        .putExtra("CLIENT_ID", clientIdString)
                        .putExtra("ACTION", getResources().getString(R.string.add))
                        .putExtra("CURRENT_BALANCE", currentBalanceText.getText().toString()), 104);
                break;
            // Here the report screen is started with request 105, so a RESULT_OK reply reloads the
            // entries.
            case R.id.textViewGetAccountByDateIcon:
                if (entries.size() > 0) {
                    Intent i = new Intent(getApplicationContext(), MmbGetAccountBYDateActivity.class);
                    i.putExtra("CLIENT_ID", clientIdString);
                    i.putExtra("ACTION", getResources().getString(R.string.edit));
                    i.putExtra("OPENING_ACCOUNT_DATE", openingDateText.getText().toString());
                    startActivityForResult(i, 105);
                } else {
                    messageDialog = new SingleButtonAlertDialog(MmbClientEntriesActivity.this);
                    messageDialog.setOnButtonClickListener(this);
                    messageDialog.setMessageAndButtonText("No Entry to Get Accounts.", "OK");
                    messageDialog.show();
                }

                break;
            // Passes the activity's clientDetails to the editor with request 105.
            case R.id.textViewEditOpeningBalanceIon:
                AppConstants.logDebug("Client Model", String.valueOf(Double.valueOf(clientDetails.openingBalance)));
                Intent intent = new Intent(this, MmbEditOpeningBalanceActivity.class);
                intent.putExtra("clientModel", clientDetails);
                startActivityForResult(intent, 105);

                break;
        }
    }

    /**
     * Runs exportCsv on a worker thread, between a progress dialog shown on the UI thread and an
     * email share afterwards. doInBackground and onPostExecute simply forward to
     * exportInBackground and onExportFinished.
     */
    public class BackupTask extends AsyncTask<Void, Void, Void> {

        private ProgressDialog progressDialog;
        private boolean failed;

        /**
         * An IOException sets failed, so onExportFinished skips the share.
         */
        protected Void exportInBackground(Void... params) {

            try {
                exportCsv();
            } catch (IOException e) {
                failed = true;
                progressDialog.dismiss();
                e.printStackTrace();
            }

            return null;
        }

        /**
         * AsyncTask makes the failed flag set in the background visible here on the UI thread. The
         * dialog is dismissed and, only when the export succeeded, the file is shared by email
         * under its name.
         */
        protected void onExportFinished(Void result) {
            super.onPostExecute(result);

            progressDialog.dismiss();
            if (!failed) {
                AppConstants.shareFileByEmail(MmbClientEntriesActivity.this, csvFile, csvFileName);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is created on the UI thread before the background work starts.
            progressDialog = new ProgressDialog(MmbClientEntriesActivity.this);

            progressDialog.setTitle("creating document..");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            return exportInBackground(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            onExportFinished(result);
        }
    }
}
