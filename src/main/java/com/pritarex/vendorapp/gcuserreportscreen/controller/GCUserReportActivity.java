/*
 * Shows one user's attendance summary as a two-column grid of label and value cells fetched from
 * the server, and lets the user email a report for a chosen date range. onCreate reads the user id
 * from the intent, sets every date label to today and starts a UserReportTask. The task's callback
 * and SendReportTask's callback both dismiss the shared progress loader, then either fill the
 * grid, restore the month view or show a single-button message. The menu button swaps the month
 * label for an email panel with start and end dates: picking an end date fetches that custom
 * range, and Send posts it by email. A result that arrives while the screen is paused is parked in
 * state and replayed by onResume, and onCreate also starts or flags location tracking from the
 * user's check-in status.
 */
package com.pritarex.vendorapp.gcuserreportscreen.controller;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritarex.vendorapp.api.model.AlarmScheduler;
import com.pritarex.vendorapp.api.model.LocationManager;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.gccheckedoutscreen.controller.GCCheckedOutActivity;
import com.pritarex.vendorapp.gcuserreportscreen.task.ReportItem;
import com.pritarex.vendorapp.gcuserreportscreen.task.SendReportTask;
import com.pritarex.vendorapp.gcuserreportscreen.task.UserReportTask;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.AttendanceRecord;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class GCUserReportActivity extends AppCompatActivity
        implements View.OnClickListener,SendReportTask.ResultListener,UserReportTask.ReportListener,NavigationBarFragment.NavigationActionListener,SingleButtonAlertDialog.SingleButtonListener {

    /**
     * Used as the fragment tag for every message dialog.
     */
    public static final String TAG = GCUserReportActivity.class.getSimpleName();
    // 1 created, 2 resumed, 3 paused; 4-7 hold a result that arrived while paused and is replayed on resume
    int state;
    /**
     * The one progress dialog shared by report fetches and email sends. Every path that shows a
     * new one dismisses the old one first, and each result callback dismisses it, so at most one
     * is on screen.
     */
    ProgressAlertDialog loader;
    TextView datePickerView;
    int userId;
    /**
     * The single date that all three pickers open on and write into, so picking a start date also
     * moves the date the end picker opens on.
     */
    Calendar calendar;
    LinearLayout emailLayout;
    TextView startMonthView;
    TextView endMonthView;
    EditText emailEditText;
    Button sendEmailButton;
    /**
     * Today's or the picked day's date in MM/dd/yyyy form, set only by updateDateLabels and sent
     * as reportDate for non-custom fetches.
     */
    String reportDate;
    /**
     * Kept so dismissMessage can close the current dialog before a replay or when its button is
     * pressed.
     */
    SingleButtonAlertDialog messageDialog;
    TextView emailCloseView;
    /**
     * The list the adapter reads. It is replaced only when a report succeeds while the screen is
     * not paused.
     */
    ArrayList<ReportItem> reportItems;
    RecyclerView recyclerView;
    private NavigationBarFragment navigationBar;
    /**
     * Cleared when the report callback arrives.
     */
    private UserReportTask reportTask;
    TextView checkOutView;
    /**
     * Request code used when opening the check-out screen.
     */
    private int requestCode = 101;

    /**
     * Shows a fresh loader and requests a report. A call with isCustom 0 and empty start and end
     * dates asks for the day in reportDate. A call with isCustom 1 sends start and end with an
     * empty reportDate.
     */
    private void fetchUserReport(String startDate,String endDate,int isCustom,String reportDate) {
        if (loader != null) {
            loader.dismiss();
            loader = null;
        }
        loader = ProgressAlertDialog.newInstance("getUserReport", "", false);
        loader.show(getSupportFragmentManager(), "");

        reportTask = new UserReportTask(this);
        reportTask.fetch(userId,startDate,endDate,isCustom,reportDate);
        reportTask.setListener(this);
    }

    /**
     * Keeps no list of its own and reads the activity's reportItems at bind time. A new adapter is
     * attached after each successful fetch.
     */
    public class ReportAdapter extends RecyclerView.Adapter {

        @Override
        public ReportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View customerView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cell_view_report, parent, false);
            return new ReportViewHolder(customerView);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            ReportViewHolder reportViewHolder = (ReportViewHolder) holder;

            // The label goes into the view found by id detailTitleTextView and the value into the
            // one found by titleTextView, as wired in ReportViewHolder.
            reportViewHolder.titleView.setText(reportItems.get(position).label);
            reportViewHolder.detailView.setText(reportItems.get(position).value);


        }

        @Override
        public int getItemCount() {
            // Safe to read because the adapter is attached only after reportItems has been
            // assigned in the report callback.
            return reportItems.size();
        }

        class ReportViewHolder extends RecyclerView.ViewHolder {
            TextView titleView;
            TextView detailView;

            private ReportViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.detailTitleTextView);
                titleView.setTypeface(Application.robotoThin);
                detailView = (TextView) itemView.findViewById(R.id.titleTextView);
                detailView.setTypeface(Application.robotoThin);
            }

        }

    }

    /**
     * The dialog's single button reaches onSingleActionClicked, which only dismisses it. Each
     * earlier dialog reference is overwritten without being dismissed here.
     */
    private void showMessage(String reason, String title, String message, boolean isError) {

        messageDialog = SingleButtonAlertDialog.newInstance(reason,title, message, isError);
        messageDialog.show(getSupportFragmentManager(), TAG);
        messageDialog.setActionListener(this);
    }

    private void dismissMessage() {
        if (messageDialog != null) {
            messageDialog.dismiss();
            messageDialog = null;
        }
    }


    /**
     * The check-out link stays visible until the user has checked out. This runs on every resume,
     * so returning from the check-out screen updates it.
     */
    private void updateCheckOutVisibility() {
        if (!AttendanceRecord.isCheckedOut(this)) {
            checkOutView.setVisibility(View.VISIBLE);
        } else {
            checkOutView.setVisibility(View.GONE);
        }
    }

    /**
     * While the user is checked in and not checked out, and the isAutoStart preference is false on
     * a Xiaomi device, this opens the MIUI auto-start settings screen; tracking then starts either
     * way. When the user is both checked in and checked out, only the stop flag is set. When the
     * user is not checked in, nothing happens.
     */
    private void checkAutoStart() {
        if (AttendanceRecord.isCheckedIn(this) && !AttendanceRecord.isCheckedOut(this)) {
            boolean isAutoStartShown = PreferenceUtils.getBoolean2(this, "isAutoStart", false);
            if (!isAutoStartShown) {
                if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
                    //this will open auto start screen where user can enable permission for your app
                    try {
                        // If this lookup throws ClassNotFoundException, the settings screen is
                        // skipped but startTracking still runs.
                        Class.forName("com.miui.permcenter.autostart.AutoStartManagementActivity");
                        Intent autoStartIntent = new Intent();
                        autoStartIntent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
                        startActivity(autoStartIntent);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
            startTracking();
        }  else if(AttendanceRecord.isCheckedIn(this) && AttendanceRecord.isCheckedOut(this))  {
            stopTracking();
        }
    }

    /**
     * Only records the stop flag in preferences. No service call is made here.
     */
    private void stopTracking() {
        PreferenceUtils.saveBoolean(GCUserReportActivity.this, "isStopLocationService", true);
        AppConstants.logDebug("CRMLeadList", "stopUserTracking on Check Out");
    }


    /**
     * There are four cases. If the service is not running and entire-day tracking is on, the stop
     * flag is cleared, the LocationManager service starts with three true extras and an alarm is
     * scheduled. If the service is not running and entire-day tracking is off, the stop flag is
     * set. If the service is running and entire-day tracking is on, nothing changes. If the
     * service is running and entire-day tracking is off, the stop flag is set.
     */
    private void startTracking(){
        if(!AlarmScheduler.isServiceRunning(LocationManager.class, this)){
            if (PreferenceUtils.getBoolean2(this, "IsEntireDayTracking", false))
            {
                PreferenceUtils.saveBoolean(this, "isStopLocationService", false);
                AppConstants.logDebug("GCHomeActivity", "service not running starting");
                Intent serviceIntent = new Intent(this, LocationManager.class);
                serviceIntent.putExtra("isReverserGeoLocationEnable",true);
                serviceIntent.putExtra("isLocalSaved",true);
                serviceIntent.putExtra("isLocationSynced",true);
                startService(serviceIntent);
                AlarmScheduler.scheduleFromNow(this);
            } else {
                PreferenceUtils.saveBoolean(this, "isStopLocationService", true);
            }


        } else {
            AppConstants.logDebug("GCHomeActivity", "Service already running");
            if(!PreferenceUtils.getBoolean2(this, "IsEntireDayTracking", false)) {
                PreferenceUtils.saveBoolean(this, "isStopLocationService", true);
            }
        }
    }


    /**
     * Writes calendar to the month label as "MMM, yyyy" and to reportDate, the start label and the
     * end label as MM/dd/yyyy. Locale.US keeps month names and digits in English whatever the
     * device language. This must run before a non-custom fetch, because reportDate is set only
     * here.
     */
    private void updateDateLabels(){
        String myFormat = "MMM, yyyy";

        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        datePickerView.setText(sdf.format(calendar.getTime()));

        myFormat = "MM/dd/yyyy";

        sdf = new SimpleDateFormat(myFormat, Locale.US);
        reportDate=sdf.format(calendar.getTime());
        startMonthView.setText(sdf.format(calendar.getTime()));
        endMonthView.setText(sdf.format(calendar.getTime()));

    }

    /**
     * Replays an outcome recorded while paused. State 4 refetches today's report, because the
     * items that arrived were not kept. States 5 to 7 show the matching error.
     */
    private void retryFetch(){
        if(loader!=null){
            loader.dismiss();
            loader=null;
        }
        dismissMessage();
        // Resets to today rather than to any date picked before the pause, so the replayed fetch
        // may show a different day than the one requested.
        if(state==4){
            calendar = Calendar.getInstance();
            updateDateLabels();
            fetchUserReport("","",0,reportDate);
        } else if(state==5){
            // Send errors and report errors share states 5 and 6, so a send error parked while
            // paused replays with the report-error reason and a "Try Again" button.
            showMessage("userReportError","Connection Error","Try Again",true);
        } else if(state==6){
            showMessage("userReportError","Processing Error","Try Again",true);
        } else if(state==7){
            showMessage("unauthorized", "Unable to authenticate user!!", "OK", true);
        }
    }


    /**
     * The admin flag is true when IsAdmin and IsAdminInvite are both set, or when IsSuperAdmin is
     * set. Styling waits for the fragment's view-created callback because the bar's child views do
     * not exist until then.
     */
    private void setupNavigationBar() {

        boolean isAdmin = (PreferenceUtils.getBoolean2(this, "IsAdmin", false) && PreferenceUtils.getBoolean2(this, "IsAdminInvite", false)) || PreferenceUtils.getBoolean2(this, "IsSuperAdmin", false);

        navigationBar = NavigationBarFragment.newInstance("View Report", true, isAdmin, false, false);

        navigationBar.setViewCreatedListener(new NavigationBarFragment.ViewCreatedListener() {
            @Override
            public void onViewCreated() {
                navigationBar.backButton.setTextColor(Color.BLACK);
                navigationBar.menuButton.setTypeface(Application.geoCalendarFont);
                navigationBar.menuButton.setTextColor(Color.BLACK);
                navigationBar.menuButton.setText("j");
                navigationBar.titleView.setTextColor(Color.BLACK);
                navigationBar.baseLayout.setBackgroundColor(getResources().getColor(R.color.appBGColor));

            }
        });
        navigationBar.setActionListener(this);

        // Adds the bar into the navigationBar container. The commit is asynchronous, which is why
        // the styling is done in the callback above.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.navigationBar, navigationBar);
        ft.commit();
    }

    /**
     * Handles the email send result. Success clears the address and returns to the month view, and
     * it does so even while paused, because that branch never checks state.
     */
    @Override
    public void onResult(Integer result) {
        if (loader != null) {
            loader.dismiss();
            loader = null;
        }
        // While paused, each error outcome is only recorded in state for onResume, and the UI is
        // left alone.
        if (result == 3) {
            emailEditText.setText("");
            emailLayout.setVisibility(View.GONE);
            datePickerView.setVisibility(View.VISIBLE);
        } else if (result == 404) {
            if(state==3){
                state=7;
            } else {
                showMessage("unauthorized", "Unable to authenticate user!!", "OK", true);
            }
        } else if (result == 2) {
            if(state==3){
                state=6;
            } else {
                showMessage("sendUserReportError", "Processing Error", "OK", true);
            }
        } else if (result == 1) {
            if(state==3){
                state=5;
            } else {
                showMessage("sendUserReportError", "Connection Error", "OK", true);
            }
        }
    }

    /**
     * Handles the report result. A success while paused moves to state 4 and drops the items, so
     * onResume fetches again. A connection failure arrives from the task's onStatus as code 1 with
     * null items.
     */
    @Override
    public void onResult(Integer result,ArrayList<ReportItem> reportItems) {
        if (loader != null) {
            loader.dismiss();
            loader = null;
        }
        reportTask = null;
        if (result == 3) {
            if(state==3){
                state=4;
            } else {
                this.reportItems=reportItems;
                ReportAdapter adapter = new ReportAdapter();
                recyclerView.setAdapter(adapter);
            }
        } else if (result == 404) {
            if(state==3){
                state=7;
            } else {
                showMessage("unauthorized", "Unable to authenticate user!!", "OK", true);
            }
        } else if (result == 2) {
            if(state==3){
                state=6;
            } else {
                showMessage("getUserReportError", "Processing Error", "OK", true);
            }

        } else if (result == 1) {
            if(state==3){
                state=5;
            } else {
                showMessage("getUserReportError", "Connection Error", "OK", true);
            }

        }
    }


    @Override
    public void onSingleActionClicked(String label) {
        dismissMessage();
    }

    /**
     * Acts only while the month label is showing. It opens the email panel and resets calendar to
     * today, so the range starts and ends today and the month label and reportDate also move to
     * today.
     */
    @Override
    public void onMenuClick() {
        if(datePickerView.getVisibility() == View.VISIBLE){
            datePickerView.setVisibility(View.GONE);
            emailLayout.setVisibility(View.VISIBLE);
            calendar = Calendar.getInstance();
            updateDateLabels();

        }

    }

    @Override
    public void onFilterClick() {

    }

    @Override
    public void onCartClick() {

    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }


    /**
     * Parses the start label as MM/dd/yyyy in the default time zone, which gives midnight at the
     * start of that day. The end picker uses it as its minimum date. If parsing fails, the current
     * time is returned.
     */
    public long getStartDateMillis() {
        String startDate = startMonthView.getText().toString();
        Date d = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        try {
            d = sdf.parse(startDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
         return d.getTime();
    }


    /**
     * Returns the last millisecond of today: midnight at the start of tomorrow, T, minus 1, which
     * is T-1. All three pickers use this as their maximum so future days cannot be chosen.
     */
    public long getTodayEndMillis() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        long tomorrowStart = c.getTimeInMillis();
        return tomorrowStart-1;
    }



    /**
     * Always returns RESULT_CANCELED with an empty intent and closes the screen.
     */
    @Override
    public void onBackPressed() {
        Intent resultIntent = new Intent();
        setResult(Activity.RESULT_CANCELED, resultIntent);
        finish();
    }

    /**
     * Holds the most recently built picker. Each click builds a new one from the current calendar.
     */
    DatePickerDialog datePicker;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Opens the check-out screen. The check-out link's visibility is refreshed in onResume
            // when the user comes back.
            case R.id.checkOutTextView:
                Intent intent = new Intent(GCUserReportActivity.this, GCCheckedOutActivity.class);
                startActivityForResult(intent, requestCode);
                break;

            case R.id.datePickerTextView:
                datePicker = new DatePickerDialog(GCUserReportActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {

                        // Ignores the callback unless the picker's view is still on screen.
                        if (view.isShown()) {
                            calendar.set(Calendar.YEAR, year);
                            calendar.set(Calendar.MONTH, monthOfYear);
                            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            updateDateLabels();
                            // A non-custom fetch for the picked day, using the reportDate that
                            // updateDateLabels has just set.
                            fetchUserReport("","",0,reportDate);
                        }
                    }
                },
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));

                datePicker.getDatePicker().setMaxDate(getTodayEndMillis());
                datePicker.show();
                break;

            // The address is trimmed and checked against Patterns.EMAIL_ADDRESS, so the field must
            // hold exactly one well-formed address. A blank field gets its own message, which is
            // shown as the dialog title.
            case R.id.sendEmail:
                boolean haveError=false;
                String msg="";
                if(emailEditText.getText().toString().trim().isEmpty()){
                    haveError=true;
                    msg="Email id cannot be blank!";
                } else if(!android.util.Patterns.EMAIL_ADDRESS
                        .matcher(emailEditText.getText().toString().trim())
                        .matches()){
                    haveError=true;
                    msg="Invalid email id";
                }
                if(haveError){
                    showMessage("validationError",msg,"OK",true);
                } else {
                    if (loader != null) {
                        loader.dismiss();
                        loader = null;
                    }
                    loader = ProgressAlertDialog.newInstance("sendEmailReport", "", false);
                    loader.show(getSupportFragmentManager(), "");
                    SendReportTask task = new SendReportTask(this);
                    // Sends the start and end dates as they are shown in the two labels, which are
                    // already in MM/dd/yyyy form.
                    task.sendReport(userId, startMonthView.getText().toString(), endMonthView.getText().toString(), emailEditText.getText().toString().trim());
                    task.setListener(this);
                }
                break;

            // A picked start date is written to both labels, so the range collapses to that one
            // day. No fetch happens until an end date is picked.
            case R.id.reportStartMonth:
                datePicker = new DatePickerDialog(GCUserReportActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {

                        if (view.isShown()) {
                            calendar.set(Calendar.YEAR, year);
                            calendar.set(Calendar.MONTH, monthOfYear);
                            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                            String myFormat = "MM/dd/yyyy";

                            SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

                            startMonthView.setText(sdf.format(calendar.getTime()));
                            endMonthView.setText(sdf.format(calendar.getTime()));
                        }
                    }
                },
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
                datePicker.getDatePicker().setMaxDate(getTodayEndMillis());
                datePicker.show();
                break;

            case R.id.reportEndMonth:
                datePicker = new DatePickerDialog(GCUserReportActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {

                        if (view.isShown()) {
                            calendar.set(Calendar.YEAR, year);
                            calendar.set(Calendar.MONTH, monthOfYear);
                            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                            String myFormat = "MM/dd/yyyy";

                            SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

                            endMonthView.setText(sdf.format(calendar.getTime()));
                            // A custom fetch for the range currently shown in the labels.
                            fetchUserReport(startMonthView.getText().toString(),endMonthView.getText().toString(),1,"");
                        }
                    }
                },
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
                // The minimum is midnight of the start label's date, so the end date cannot come
                // before the start date.
                datePicker.getDatePicker().setMinDate(getStartDateMillis());
                datePicker.getDatePicker().setMaxDate(getTodayEndMillis());
                datePicker.show();
                break;

            // Hides the email panel and shows the month label again. The dates stay as they were.
            case R.id.emailClose:
                emailEditText.setText("");
                emailLayout.setVisibility(View.GONE);
                datePickerView.setVisibility(View.VISIBLE);
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must be looked up before updateDateLabels runs, because that method writes to
        // the month label and both range labels.
        setContentView(R.layout.activity_gcuser_report);
        state=1;
        calendar = Calendar.getInstance();
        // Falls back to user id 0 when the intent carries no userID.
        userId = getIntent().getIntExtra("userID", 0);
        recyclerView = (RecyclerView) findViewById(R.id.recycleView);
        // Lays the cells out in two columns.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        emailCloseView = (TextView)  findViewById(R.id.emailClose);
        emailCloseView.setOnClickListener(this);

        startMonthView = (TextView) findViewById(R.id.reportStartMonth);
        startMonthView.setTypeface(Application.robotoRegular);
        startMonthView.setOnClickListener(this);
        endMonthView  = (TextView)  findViewById(R.id.reportEndMonth);
        endMonthView.setTypeface(Application.robotoRegular);
        endMonthView.setOnClickListener(this);
        emailLayout = (LinearLayout)  findViewById(R.id.emaillayout);
        emailEditText = (EditText)  findViewById(R.id.emailidEditText);
        emailEditText.setTypeface(Application.robotoRegular);
        sendEmailButton = (Button)  findViewById(R.id.sendEmail);
        sendEmailButton.setOnClickListener(this);
        datePickerView = (TextView) findViewById(R.id.datePickerTextView);
        datePickerView.setTypeface(Application.robotoRegular);
        datePickerView.setOnClickListener(this);
        updateDateLabels();
        setupNavigationBar();
        checkAutoStart();
        // Runs after updateDateLabels, because that call supplies reportDate. checkOutView is
        // found afterwards, which still works because it is first used in onResume and onClick.
        fetchUserReport("","",0,reportDate);
        checkOutView=(TextView)findViewById(R.id.checkOutTextView);
        checkOutView.setOnClickListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // From now until the next resume, the result callbacks park error outcomes and report
        // successes in state instead of touching the UI.
        state=3;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume state is still 1, so nothing is replayed. After a parked outcome,
        // the replay runs before state returns to 2.
        if(state==4 || state==5 || state==6 || state==7){
            retryFetch();
        }
        updateCheckOutVisibility();
        state=2;
    }

}
