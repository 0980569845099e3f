/*
 * Shows a balance sheet of clients, split into debtors (positive balance) and creditors (negative
 * balance), with two toggle buttons choosing the side. AppConstants.isMyMoneyBookCloud picks one
 * of two data paths. In cloud mode, BalanceSheetFetcher reports a client list to onClientsLoaded,
 * which fills the RecyclerView and then starts DebitCreditSumTask, whose onSumLoaded writes the
 * total. In local mode, showEntries reads clients from ClientDatabaseHelper and builds rows into a
 * LinearLayout. Export runs in ExportTask and writes the list that showEntries last stored in
 * entries, so showEntries must run before an export.
 */
package com.pritarex.vendorapp.balancesheet.controller.controller;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritarex.vendorapp.balancesheet.controller.sheet.BalanceSheetFetcher;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.ClientDatabaseHelper;
import com.pritarex.vendorapp.mmbclientscreen.model.Client;
import com.pritarex.vendorapp.mmbdashboardscreen.network.DebitCreditSumTask;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MmbBalanceSheet extends AppCompatActivity implements View.OnClickListener,BalanceSheetFetcher.BalanceSheetCallback , DebitCreditSumTask.SumListener {
    private static final String TAG = MmbBalanceSheet.class.getSimpleName();
    private Application app;
    private ClientDatabaseHelper dbHelper;
    private LinearLayout debtorsTable,totalLayout,headerLayout;
    private TextView noDataView;
    private File csvFile;
    private String csvFileName;
    private Drawable leftDrawable, rightDrawable;
    private double creditTotal,debitTotal;
    private TextView totalView,titleView,menuView,exportView;
    private Button debitButton, creditButton;
    private ArrayList<Client> entries;
    private RecyclerView resultView;
    /**
     * Page number passed to BalanceSheetFetcher.loadPage; no code in this class changes it, so
     * every request asks for page 1.
     */
    int page = 1;
    /**
     * Side requested from the fetcher: 1 for debit, 2 for credit. It is static, so its value is
     * shared by every instance of this activity.
     */
    static int type = 1;
    private ProgressAlertDialog loadingDialog;

    BalanceSheetFetcher balanceSheetPresenter;
    DebitCreditSumTask dashboardPresenter;
    /**
     * Chooses which server total onSumLoaded shows and which empty message onClientsLoaded shows.
     * Only onCreate's cloud branch and the button clicks set it, so in local mode it stays false
     * until a button is pressed.
     */
    private boolean isDebit =false;
    private String csvLineValues;
    private String amountHeader;
    private String creditHeader;
    private String debitHeader;
    private String sheetTitle;
    private String totalLabel;

    @Override
    public void onClick(View view) {
        // In cloud mode the debit and credit buttons start a new fetch with a fresh fetcher and no
        // loading dialog. In local mode they rebuild the rows from the database.
        switch (view.getId()) {
            case R.id.buttonDebit:
                highlightButton(debitButton);
                isDebit = true;
                type=1;
                if(AppConstants.isMyMoneyBookCloud(this)){
                    balanceSheetPresenter = new BalanceSheetFetcher(this);
                    balanceSheetPresenter.loadPage(page, type);
                    balanceSheetPresenter.setListener(this);
                }else{
                    showEntries("Debit");
                }

                break;
            case R.id.buttonCredit:
                highlightButton(creditButton);
                isDebit = false;
                type =2;
                if(AppConstants.isMyMoneyBookCloud(this)){
                    balanceSheetPresenter = new BalanceSheetFetcher(this);
                    balanceSheetPresenter.loadPage(page, type);
                    balanceSheetPresenter.setListener(this);
                }else{
                    showEntries("Credit");
                }

                break;
            case R.id.textViewHamburger:
                finish();
                break;
            case R.id.textViewExportPDF:
                new ExportTask().execute();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mmb_balance_sheet);

        // setStatusBarColor exists only from Lollipop on, hence the version check. The translucent
        // flag is cleared so the color can show.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }
        app = (Application) getApplication();
        // Database file "mymoneybook.db" at schema version 1; every showEntries call reads clients
        // through this helper.
        dbHelper = new ClientDatabaseHelper(this, "mymoneybook.db", null, 1);
        debtorsTable = (LinearLayout)findViewById(R.id.tableViewDebtors);
        totalLayout = (LinearLayout)findViewById(R.id.totallinear);
        headerLayout = (LinearLayout)findViewById(R.id.nameandAmt);
        totalView = (TextView) findViewById(R.id.textViewDebtorTotal);
        titleView = (TextView) findViewById(R.id.textViewTitle);
        menuView = (TextView) findViewById(R.id.textViewHamburger);
        exportView = (TextView) findViewById(R.id.textViewExportPDF);
        debitButton = (Button) findViewById(R.id.buttonDebit);
        noDataView = (TextView)findViewById(R.id.noData);
        creditButton = (Button) findViewById(R.id.buttonCredit);
        resultView = (RecyclerView)findViewById(R.id.recyclerViewResult);
        totalView.setTypeface(Application.varelaRoundFont);
        titleView.setTypeface(Application.varelaRoundFont);
        menuView.setTypeface(Application.myMoneyBookFont);
        exportView.setTypeface(Application.myMoneyBookFont);
        debitButton.setTypeface(Application.varelaRoundFont);
        creditButton.setTypeface(Application.varelaRoundFont);
        noDataView.setTypeface(Application.varelaRoundFont);
        // The header and total rows stay hidden until a data path decides that there is something
        // to show.
        totalLayout.setVisibility(View.GONE);
        headerLayout.setVisibility(View.GONE);
        resultView.setLayoutManager(new LinearLayoutManager(this.getApplicationContext()));

        debitButton.setOnClickListener(this);
        creditButton.setOnClickListener(this);
        menuView.setOnClickListener(this);
        exportView.setOnClickListener(this);
        // Debit is the tab that starts selected, which matches the type and side loaded just
        // below.
        highlightButton(debitButton);
        if(AppConstants.isMyMoneyBookCloud(this)){
            // Export is hidden in cloud mode, because it reads entries and only the local path
            // fills that list.
            exportView.setVisibility(View.GONE);

            // Any earlier dialog is dismissed first, so a second one is never left on screen;
            // onClientsLoaded dismisses this one when the list arrives.
            if(loadingDialog!=null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            loadingDialog = ProgressAlertDialog.newInstance("gettingpost", "", false);
            loadingDialog.show(getSupportFragmentManager(), "");

            type = 1;
            balanceSheetPresenter = new BalanceSheetFetcher(this);
            balanceSheetPresenter.loadPage(page, type);
            balanceSheetPresenter.setListener(this);

            isDebit = true;
        }else {
            // These views are made visible up front; showEntries hides them again if no client
            // matches the debit side.
            exportView.setVisibility(View.VISIBLE);
            headerLayout.setVisibility(View.VISIBLE);
            debtorsTable.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
            totalLayout.setVisibility(View.VISIBLE);
            headerLayout.setVisibility(View.VISIBLE);
            showEntries("Debit");

        }
    }

    /**
     * The active button gets its rounded background tinted with the primary color and white text;
     * the other button gets an untinted background and primary-colored text. mutate() is called
     * before setColorFilter so the tint does not spread to other drawables loaded from the same
     * resource.
     */
    private void highlightButton(Button par) {
        if (par.equals(debitButton)) {
            leftDrawable = getResources().getDrawable(R.drawable.left_rounded_button);
            rightDrawable = getResources().getDrawable(R.drawable.right_rounded_button);
            leftDrawable.mutate();
            leftDrawable.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
            debitButton.setBackgroundDrawable(leftDrawable);
            debitButton.setTextColor(getResources().getColor(R.color.colorWhite));
            creditButton.setBackgroundDrawable(rightDrawable);
            creditButton.setTextColor(getResources().getColor(R.color.colorPrimary));
        } else if (par.equals(creditButton)) {
            leftDrawable = getResources().getDrawable(R.drawable.left_rounded_button);
            rightDrawable = getResources().getDrawable(R.drawable.right_rounded_button);
            rightDrawable.mutate();
            rightDrawable.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
            debitButton.setBackgroundDrawable(leftDrawable);
            debitButton.setTextColor(getResources().getColor(R.color.colorPrimary));
            creditButton.setBackgroundDrawable(rightDrawable);
            creditButton.setTextColor(getResources().getColor(R.color.colorWhite));
        }
    }

    private void exportCsv() throws IOException {
        File exportDir;
        // DIRECTORY_DOCUMENTS exists only from KitKat on. Older devices write to a folder named
        // after the app at the root of external storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            exportDir = new File(String.valueOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)));
        }
        else{
            exportDir = new File(Environment.getExternalStorageDirectory()+"/"+getResources().getString(R.string.app_name));
        }

        if (!exportDir.exists()) {
            exportDir.mkdirs();
            Log.i(TAG, "Csv Directory created");

        }
        // The file name is the current time, formatted as yyyyMMdd_HHmmss, plus ".csv". Two
        // exports in the same second get the same name, and FileWriter then replaces the earlier
        // file.
        String currentDateTimeString = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        csvFileName = currentDateTimeString +".csv";
        csvFile = new File(exportDir + "/"+csvFileName);
        FileWriter fileWriterOne = new FileWriter(csvFile);
        BufferedWriter writer = new BufferedWriter(fileWriterOne);
        // The output is a title line, a line holding both side headers, a line of Name/Amount
        // column labels, one line per row pair, and a final totals line. Within a side a comma
        // separates name from amount, and two tabs separate the debtor side from the creditor
        // side.
        try {
        sheetTitle = "Balance Sheet";
        fileWriterOne.append(sheetTitle.toString());
        fileWriterOne.append("\n");
        debitHeader = "Debitors/Dendar";
        fileWriterOne.append(debitHeader.toString());
        fileWriterOne.append("\t");
        fileWriterOne.append("\t");

        fileWriterOne.append("\t");

        creditHeader = "creditors/Lendar";
        fileWriterOne.append(creditHeader.toString());
        fileWriterOne.append("\n");

        csvLineValues = "Name";
        fileWriterOne.append(csvLineValues.toString());
        fileWriterOne.append("\t");
        amountHeader = "Amount";
        fileWriterOne.append(amountHeader.toString());
        fileWriterOne.append("\t");
        fileWriterOne.append("\t");

        csvLineValues = "Name";
        fileWriterOne.append(csvLineValues.toString());
        fileWriterOne.append("\t");
        amountHeader = "Amount";
        fileWriterOne.append(amountHeader.toString());
        fileWriterOne.append("\n");
        totalLabel = "TotalAmount";
        ArrayList<Client> entries0 = new ArrayList<>();
        ArrayList<Client> entries1 = new ArrayList<>();

        // The totals are recomputed here from entries, replacing any values set by showEntries or
        // onSumLoaded. A negative balance goes to the creditors; a zero or positive balance goes
        // to the debtors. Example: balances 50, 0 and -20 give debitTotal 50 and creditTotal -20,
        // with two debtor rows and one creditor row.
        creditTotal = 0;
        debitTotal = 0;
        for (int i = 0; i < entries.size(); i++) {

            if (entries.get(i).balance < 0) {
                creditTotal += entries.get(i).balance;
                entries1.add(entries.get(i));

            } else {
                debitTotal += entries.get(i).balance;
                entries0.add(entries.get(i));
            }

        }
        // The real counts are taken before padding, so the row loop can tell padding rows from
        // real ones.
        int debitCount = entries0.size();
        int creditCount = entries1.size();
        // Pad the shorter column with empty entries so both columns have the same number of rows
        int maxSize;
        if (entries0.size() > entries1.size()){
            maxSize = entries0.size();
            // Example: 3 debtors and 1 creditor give a difference of 2, so two empty entries are
            // appended to the creditor list and maxSize is 3.
            Integer difference = entries0.size() - entries1.size();
            for (int j = 0; j < difference ; j++){
                entries1.add(createEmptyEntry());
                AppConstants.logDebug("index", String.valueOf(j));
            }
        }else if (entries1.size() > entries0.size()){
            maxSize = entries1.size();
          for (int j = 0; j < entries1.size()-entries0.size(); j++){
              entries0.add(createEmptyEntry());
          }
        }else {
            // Equal sizes need no padding. If entries holds no clients, maxSize is 0 and only the
            // headers and a totals line of 0.0 are written.
            maxSize = entries1.size();
        }


        // Row j pairs the j-th debtor with the j-th creditor on one line.
        for (int j = 0; j < maxSize; j++){

            Client client0 = entries0.get(j);
            Client client1 = entries1.get(j);
            String text0 = String.valueOf(client0.balance);
            String text1 = String.valueOf(client1.balance);
            fileWriterOne.append(client0.name);
            fileWriterOne.append(',');
            // Padding entries carry a balance of -1, so any row at or past the real count writes
            // an empty amount instead of that value.
            if (j < debitCount){
                fileWriterOne.append(text0);
            }else {
                fileWriterOne.append("");
            }
            fileWriterOne.append("\t");
            fileWriterOne.append("\t");
            fileWriterOne.append(client1.name);
            fileWriterOne.append(',');
            if (j < creditCount) {
                fileWriterOne.append(text1);
            }else {
                fileWriterOne.append("");
            }
            fileWriterOne.append('\n');
        }

        // Totals line for both sides. The creditor total is a sum of negative balances, so it is
        // written with a minus sign.
        fileWriterOne.append(totalLabel);
        fileWriterOne.append(',');
        fileWriterOne.append(String.valueOf(debitTotal));
        fileWriterOne.append("\t");
        fileWriterOne.append("\t");
        fileWriterOne.append(totalLabel);
        fileWriterOne.append(',');
        fileWriterOne.append(String.valueOf(creditTotal));
        fileWriterOne.flush();
        } finally {
            fileWriterOne.close();
        }
    }

    // An entry used to pad a column with empty cells in the exported sheet
    private Client createEmptyEntry() {
        Client client = new Client();
        client.name = "";
        // This balance is never written, because the row loop prints an empty amount for padding
        // rows.
        client.balance = -1;
        return client;
    }
    /**
     * Called by DebitCreditSumTask with both server totals. It stores both and shows the one for
     * the active side as a raw double, without the decimalFormat used by the other amount
     * displays.
     */
    @Override
    public void onSumLoaded(double credit, double debit) {
        debitTotal = debit;
        creditTotal = credit;

        if(isDebit){
            totalView.setText(""+ debitTotal);
        }else{
            totalView.setText(""+creditTotal);
        }
    }



    /**
     * A par of "debit", in any case, selects debtors; any other value selects creditors. The
     * method reloads all clients, rebuilds debtorsTable from scratch, and recomputes the total for
     * the chosen side.
     */
    public void showEntries(String par) {
        entries = new ArrayList<>();
        entries = dbHelper.getClientsByDate();
        if (entries.size()>0) {
            // The 40-pixel side margins are applied to each row container.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(40, 0, 40, 0);

            // Zero width with weight 1 gives the name and the amount equal halves of each row.
            LinearLayout.LayoutParams labelLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
            // Rows from the previous side are removed before the rebuild, so switching tabs does
            // not stack lists.
            debtorsTable.removeAllViews();
            debitTotal = 0;
            creditTotal = 0;
            boolean entryShowed = false;
            for (int i = 0; i < entries.size(); i++) {
                LinearLayout linearLayout = new LinearLayout(this.getApplicationContext());
                linearLayout.setId(i);
                linearLayout.setLayoutParams(layoutParams);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                TextView nameView = new TextView(this.getApplicationContext());
                nameView.setId(i);
                TextView amountView = new TextView(this.getApplicationContext());
                amountView.setId(i);
                nameView.setPadding(0, 10, 0, 10);
                amountView.setPadding(0, 10, 0, 10);
                nameView.setTextSize(15);
                amountView.setTextSize(15);
                nameView.setTextColor(getResources().getColor(R.color.defaultTextColor));
                amountView.setTextColor(getResources().getColor(R.color.defaultTextColor));
                nameView.setTypeface(app.varelaRoundFont);
                amountView.setTypeface(app.varelaRoundFont);
                nameView.setLayoutParams(labelLayoutParams);
                amountView.setLayoutParams(labelLayoutParams);
                amountView.setGravity(Gravity.RIGHT);
                nameView.setText(entries.get(i).name);
                amountView.setText(""+AppConstants.decimalFormat.format(entries.get(i).balance));
                linearLayout.addView(nameView);
                linearLayout.addView(amountView);
                // A row is built for every client but added only when its sign matches the side. A
                // balance of exactly zero fits neither side here, although exportCsv lists it
                // among the debtors.
                if (par.equalsIgnoreCase("debit")) {
                    if (entries.get(i).balance > 0) {

                        debitTotal += entries.get(i).balance;
                        entryShowed = true;
                        debtorsTable.addView(linearLayout);
                    }

                    // The total text is rewritten on each pass, so after the loop it holds the
                    // full sum for the side.
                    totalView.setText("" + AppConstants.decimalFormat.format(debitTotal));
                } else {
                    if (entries.get(i).balance < 0) {
                        creditTotal += entries.get(i).balance;
                        entryShowed = true;
                        debtorsTable.addView(linearLayout);
                    }
                    totalView.setText("" + AppConstants.decimalFormat.format(creditTotal));
                }
            }

            // Clients exist, but none has the chosen sign, so the same empty state as an empty
            // database is shown.
            if (!entryShowed){
                debtorsTable.setVisibility(View.GONE);
                exportView.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
                totalLayout.setVisibility(View.GONE);
                headerLayout.setVisibility(View.GONE);
                if (par.equalsIgnoreCase("debit")) {
                    noDataView.setText("No Debitor/Dendar");
                }else {
                    noDataView.setText("No Creditor/Lendar");
                }
            }else{
                debtorsTable.setVisibility(View.VISIBLE);
                exportView.setVisibility(View.VISIBLE);
                totalLayout.setVisibility(View.VISIBLE);
                headerLayout.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
            }

        } else {
            debtorsTable.setVisibility(View.GONE);
            exportView.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
            totalLayout.setVisibility(View.GONE);
            headerLayout.setVisibility(View.GONE);
            if (par.equalsIgnoreCase("debit")) {
            noDataView.setText("No Debitor/Dendar");
            }else {
                noDataView.setText("No Creditor/Lendar");
            }

        }

        AppConstants.logDebug("Child Count", String.valueOf(debtorsTable.getChildCount()));
    }

    @Override
    public void onClientsLoaded(ArrayList<Client> clients) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if(clients.size()>0){
            debtorsTable.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
            totalLayout.setVisibility(View.VISIBLE);
            headerLayout.setVisibility(View.VISIBLE);
        // Rows show the clients exactly as delivered, with no sign filtering in this method. The
        // total appears later, when onSumLoaded is called.
        EntryAdapter listAdapter = new EntryAdapter(this,clients);
        resultView.setAdapter(listAdapter);
            dashboardPresenter = new DebitCreditSumTask(this);
            dashboardPresenter.loadData();
            dashboardPresenter.setSumListener(this);
    }else{
            debtorsTable.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
            totalLayout.setVisibility(View.GONE);
            headerLayout.setVisibility(View.GONE);
            if(isDebit){
                noDataView.setText("No Debitor/Dendar");
            }else{
                noDataView.setText("No Creditor/Lendar");
            }
    }
    }

    @Override
    public void onLoadFailed(int error) {

    }


    /**
     * Binds each Client to a row of R.layout.quatative_post_row_content, with the name on the left
     * and the amount formatted by AppConstants.decimalFormat.
     */
    public class EntryAdapter extends RecyclerView.Adapter<EntryAdapter.EntryViewHolder> {
        private ArrayList<Client> entries;
        private Context context;


        public EntryAdapter(Context context, ArrayList<Client> entries) {
            this.context = context;
            this.entries = entries;
        }

        /**
         * to get total (number of rows) count
         */
        @Override
        public int getItemCount() {
            return entries.size();
        }

        /**
         * Create a new row
         */
        public EntryAdapter.EntryViewHolder createRow(ViewGroup parent, int viewType) {
            // Inflating with attachToRoot false leaves attaching the row to RecyclerView, which
            // adds it to the parent itself.
            View v = LayoutInflater.from(context).inflate(R.layout.quatative_post_row_content, parent, false);
            return (new EntryAdapter.EntryViewHolder(v));
        }

        /**
         * Bind row (done during row re-use)
         */
        @Override
        public void onBindViewHolder(EntryAdapter.EntryViewHolder holder, int position) {
            // Binding is kept in bindRow so that rows are filled in one place for both new and
            // recycled holders.
            bindRow(holder, position);
        }

        public void bindRow(EntryAdapter.EntryViewHolder holder, int position) {
                Client entry = entries.get(position);
            holder.nameView.setText(entry.name);
            holder.amountView.setText(""+AppConstants.decimalFormat.format(entry.balance));

        }

        @Override
        public EntryAdapter.EntryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createRow(viewGroup,i);
        }


        /**
         * View Holder for the row
         */
        public class EntryViewHolder extends RecyclerView.ViewHolder {
            TextView nameView,amountView;

            public EntryViewHolder(View v) {
                super(v);
                nameView = (TextView) v.findViewById(R.id.textViewUserName);
                amountView = (TextView) v.findViewById(R.id.textViewUserInput);
                nameView.setTypeface(Application.signikaRegular);
                amountView.setTypeface(Application.signikaRegular);
            }
        }
    }

    /**
     * onPreExecute shows a progress dialog on the UI thread, doInBackground writes the file off
     * that thread, and onPostExecute dismisses the dialog and shares the file back on the UI
     * thread.
     */
    public class ExportTask extends AsyncTask<Void , Void, Void>{
        private ProgressDialog progressDialog;
        private boolean failed;

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                exportCsv();
            } catch (IOException e) {
                // The failed flag tells onPostExecute to skip sharing when writing the file threw
                // an IOException.
                failed = true;
                progressDialog.dismiss();
                e.printStackTrace();

            }
            return null;
        }

        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDialog.dismiss();
            if (!failed) {
                // csvFile and csvFileName hold the values that exportCsv stored during the
                // background step.
                AppConstants.shareFileByEmail(MmbBalanceSheet.this, csvFile, csvFileName);
            }
        }

        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(MmbBalanceSheet.this);
            progressDialog.setTitle("creating document..");
            progressDialog.show();
        }


    }
    }
