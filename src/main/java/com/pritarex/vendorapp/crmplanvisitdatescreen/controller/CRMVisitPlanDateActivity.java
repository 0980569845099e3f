/*
 * Lets the user build a list of visit dates for the leads passed in the starting intent, then
 * submits them and reports the outcome through the activity result. Each date chosen in the picker
 * becomes a MM/dd/yyyy value and a MMM,dd,yyyy label. The listener replaces any entry with the
 * same label, sorts the list and shows it through the inner RecyclerView adapter. Confirming
 * creates a LeadRosterTask with the leads and dates, and its onResult reply either finishes the
 * screen with RESULT_OK or shows an alert. The screenState field records the lifecycle stage, so
 * replies that arrive while the screen is paused are stored and acted on in onResume.
 */
package com.pritarex.vendorapp.crmplanvisitdatescreen.controller;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritarex.vendorapp.crm.model.Lead;
import com.pritarex.vendorapp.crmplanvisitdatescreen.model.LeadRosterTask;
import com.pritarex.vendorapp.crmplanvisitdatescreen.model.VisitDate;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

/**
 * The activity itself listens for its own clicks, the roster task reply, the navigation bar
 * buttons and the alert's single button.
 */
public class CRMVisitPlanDateActivity extends AppCompatActivity implements View.OnClickListener,
        LeadRosterTask.RosterResultListener,NavigationBarFragment.NavigationActionListener, SingleButtonAlertDialog.SingleButtonListener {
    public static final String TAG = CRMVisitPlanDateActivity.class.getSimpleName();
    /**
     * Lifecycle stage: 1 after onCreate, 2 after onResume and 3 after onPause. While paused,
     * onResult turns it into 4 (success), 5 (connection error) or 6 (other errors) for onResume to
     * handle.
     */
    int screenState;
    private NavigationBarFragment navigationFragment;

    private SingleButtonAlertDialog alertFragment;
    /**
     * Shows a new alert without dismissing one already on screen; the field then refers only to
     * the newest one.
     */
    private void showAlert(String title,String message,String positiveLabel,boolean cancellable) {
        alertFragment = SingleButtonAlertDialog.newInstance(title, message, positiveLabel, cancellable);
       alertFragment.show(getSupportFragmentManager(), TAG);
        alertFragment.setActionListener(this);
    }

    /**
     * Dismisses any current alert before showing the new one, so only one alert held by this field
     * stays on screen.
     */
    private void replaceAlert(String title, String message, String positiveLabel, boolean cancellable) {
        if (alertFragment != null) {
            alertFragment.dismissAlert();
            alertFragment = null;
        }
        alertFragment = SingleButtonAlertDialog.newInstance(title, message, positiveLabel, cancellable);
        alertFragment.show(getSupportFragmentManager(), "TAG");
        alertFragment.setActionListener(this);

    }

    private void dismissAlert() {
        if (alertFragment != null) {
            alertFragment.dismissAlert();
            alertFragment = null;
        }

    }

    private DateAdapter dateAdapter;
    private ArrayList<Integer> selectedIds;
    /**
     * Leads read from the intent extra; this stays null if the extra is absent.
     */
    private ArrayList<Lead> planVisitModels;

    private TextView confirmTextView,progressTextView;
    private LinearLayout linearLayout;
    private RecyclerView recyclerView;
    /**
     * Picked dates, kept sorted by dateValue. The list is created on the first pick, and the
     * adapter reads it directly.
     */
    private ArrayList<VisitDate> visitDates;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Non-null while a submission is in flight. onResult clears it, so showProgress starts no
     * second request until a reply arrives.
     */
    private LeadRosterTask rosterTask;
    private VisitDate pendingDate;


    /**
     * Today's date, captured in onCreate and used as the picker's initial date; month is 0-based
     * as in Calendar.
     */
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    Date today;
    public String selectedDate;
    public int pickedYear;
    public int pickedMonth;
    private boolean hasDuplicate;

    /**
     * Must run after setContentView. progressTextView doubles as the empty-state prompt, and
     * tapping it opens the date picker.
     */
    private void bindViews(){
        confirmTextView = (TextView)findViewById(R.id.conformVisitTextView);
        confirmTextView.setTypeface(Application.robotoRegular);
        confirmTextView.setOnClickListener(this);
        progressTextView = (TextView)findViewById(R.id.progressTextView);
        progressTextView.setTypeface(Application.robotoRegular);
        progressTextView.setOnClickListener(this);

        linearLayout = (LinearLayout)findViewById(R.id.linearLayout);
        recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

    }

    /**
     * With true, shows the progress text only if it was hidden. In either case, if no request is
     * pending it builds a LeadRosterTask and hands it the leads and current dates through
     * assignLeads, which starts the request.
     */
    public void showProgress(boolean state){

        if(state){
            if(progressTextView.getVisibility()==View.GONE){
                progressTextView.setVisibility(View.VISIBLE);
                progressTextView.setText(getResources().getString(R.string.visit_plan));
            }
            }else {
            progressTextView.setVisibility(View.GONE);

        }

        if(rosterTask==null){
            rosterTask = new LeadRosterTask(getApplicationContext());
            rosterTask.assignLeads(planVisitModels,visitDates);
            rosterTask.setListener(this);
        }
    }


    /**
     * The picker reports month 0-based (0 for January), so the stored string adds one to it.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            pickedYear = year;
            pickedMonth = month;
            AppConstants.logDebug("datePicker","month "+CRMVisitPlanDateActivity.this.month+" day "+CRMVisitPlanDateActivity.this.day+" year "+CRMVisitPlanDateActivity.this.year);
            AppConstants.logDebug("datePicker","i "+year+" i1 "+month+" i2 "+day);
            String monthString;
            String dateString;
            // Month index 0 to 8 stands for months 1 to 9, which need a leading zero; index 2, for
            // example, becomes "03".
            if(month<9){
                int value = month+1;
                monthString = "0"+value;
            }else {
                int value = month+1;
                monthString = ""+value;
            }
            if(day<10){
                dateString = "0"+day;
            }else {
                dateString = ""+day;
            }


            // Month index 2 and day 5 give "03/05/" followed by the year, the form that sortByDate
            // parses and the server receives.
            selectedDate = monthString+"/"+dateString+"/"+year;

            // Date.parse reads the MM/dd/yyyy string in local time and returns milliseconds, which
            // SimpleDateFormat formats directly as a Number.
            long dateMillis = Date.parse(selectedDate);
            String displayDate = new SimpleDateFormat("MMM,dd,yyyy",Locale.ENGLISH).format(dateMillis);

            pendingDate = new VisitDate();
            pendingDate.displayDate = displayDate;
            pendingDate.dateValue = selectedDate;

            if(visitDates==null){
                visitDates = new ArrayList<VisitDate>();
            }

            // A date picked again replaces its earlier entry
            for(int i=0;i<visitDates.size();i++){
                // Matching uses the display label with contains, not dateValue.
                if(visitDates.get(i).displayDate.contains(displayDate)){
                     visitDates.remove(i);
                    hasDuplicate = true;
                }
            }
                    // Both branches append the new entry; the first also creates the adapter when
                    // none exists yet.
                    if(!hasDuplicate) {
                        hasDuplicate = false;
                        visitDates.add(pendingDate);
                        if(dateAdapter==null){
                            dateAdapter = new DateAdapter();
                        }else {
                            dateAdapter.notifyDataSetChanged();
                        }
                        recyclerView.setAdapter(dateAdapter);
                    }else {
                        visitDates.add(pendingDate);
                        if(dateAdapter!=null){
                            recyclerView.setAdapter(dateAdapter);
                        }

                    }


            // Sorting after insertion keeps the list in calendar order whatever order the dates
            // were picked in.
            sortByDate(visitDates);

                    AppConstants.logDebug("visiting date",selectedDate);


            // Switches from the empty prompt to the list and its confirm bar.
            recyclerView.setVisibility(View.VISIBLE);
            progressTextView.setVisibility(View.GONE);
            linearLayout.setVisibility(View.VISIBLE);


        }
    };

    /**
     * Sorts in place by parsing dateValue as MM/dd/yyyy. A pair where either value fails to parse
     * compares as equal.
     */
    private void sortByDate(ArrayList<VisitDate> sortDate) {
        final DateFormat simpleFormat3 = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
        Collections.sort(sortDate, new Comparator<VisitDate>() {
            @Override
            public int compare(final VisitDate object1, final VisitDate object2) {
                try {
                    return simpleFormat3.parse(object1.dateValue).compareTo(simpleFormat3.parse(object2.dateValue));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                return 0;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.conformVisitTextView:

                // Hides the list and shows the progress text before showProgress starts the
                // request.
                if(visitDates!=null && visitDates.size()>0){
                    recyclerView.setVisibility(View.GONE);
                    progressTextView.setVisibility(View.VISIBLE);
                    progressTextView.setText(getResources().getString(R.string.visit_plan));
                    showProgress(true);
                }else {
                    replaceAlert("", "Please select atleast one date!", "OK",
                            true);
                }

                break;

            // While it shows the empty prompt, the progress view opens the same picker as the
            // navigation bar's plus button.
            case R.id.progressTextView:
                showDialog(DATE_DIALOG_ID);
                break;

        }
    }

    /**
     * Shows visitDates in the order held and lets each row delete its own date.
     */
    private class DateAdapter extends RecyclerView.Adapter<DateAdapter.DateViewHolder>
    {
        @Override
        public DateViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // create a new view
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_country, parent, false);

            // create ViewHolder
            DateViewHolder viewHolder = new DateViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(DateViewHolder holder, int position) {

            holder.countryCodeText.setText(visitDates.get(position).displayDate);
        }



        /**
         * The cart icon is hidden, and the delete view is the row's only click target.
         */
        class DateViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView cartIcon;
            TextView countryCodeText;
            TextView deleteText;

            public DateViewHolder(View itemView) {
                super(itemView);
                cartIcon = (TextView)itemView.findViewById(R.id.cartIcon);
                cartIcon.setVisibility(View.GONE);
                countryCodeText = (TextView)itemView.findViewById(R.id.countryCodeTextView);
                countryCodeText.setTypeface(Application.robotoRegular);
                deleteText = (TextView)itemView.findViewById(R.id.deleteTextView);
                deleteText.setTypeface(Application.fontAwesome);
                deleteText.setVisibility(View.VISIBLE);
                deleteText.setOnClickListener(this);



            }

            @Override
            public void onClick(View v) {
                switch (v.getId()){

                    case R.id.deleteTextView:

                        if(visitDates.size()>0){
                            // getAdapterPosition gives the row's current index, so the entry
                            // removed is the one tapped.
                            visitDates.remove(getAdapterPosition());
                        }

                        DateAdapter.this.notifyDataSetChanged();

                        // Once the last date is gone the screen returns to its empty state, where
                        // the progress view prompts for a pick.
                        if(visitDates.size()==0){
                            recyclerView.setVisibility(View.GONE);
                            progressTextView.setVisibility(View.VISIBLE);
                            linearLayout.setVisibility(View.GONE);
                        }

                        break;

                }

            }
        }

        @Override
        public int getItemCount() {
            return visitDates.size();
        }
    }

    /**
     * Id of the managed date dialog. onCreateDialog builds it on the first showDialog call, and
     * later calls reuse that dialog.
     */
    static final int DATE_DIALOG_ID =10;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crm_visit_plan_date_activity);
        screenState = 1;
        // Leads arrive as a parcelable list under this key.
        if(getIntent().hasExtra("planVisitSelectedModel")){

            if(selectedIds ==null){
                selectedIds = new ArrayList<Integer>();
            }


            planVisitModels = getIntent().getParcelableArrayListExtra("planVisitSelectedModel");

        }
        bindViews();
        setupNavigationBar();

        // get the current date

         Calendar cal = Calendar.getInstance();
         // These fields seed the date picker's initial value when the dialog is first built.
         year = cal.get(Calendar.YEAR);
         month = cal.get(Calendar.MONTH);
         day = cal.get(Calendar.DAY_OF_MONTH);
         hour = cal.get(Calendar.HOUR_OF_DAY);
         minute = cal.get(Calendar.MINUTE);
         today = new Date();
        cal.set(year,month,day,0,0);

    }

    /**
     * Title "Visit Date". The menu button is restyled as a plus icon that opens the date picker,
     * and the styling waits until the fragment's views exist.
     */
    public void setupNavigationBar() {
        navigationFragment = NavigationBarFragment.newInstance("Visit Date", true, true, true, false);
        navigationFragment.setActionListener(this);
        navigationFragment.setViewCreatedListener(new NavigationBarFragment.ViewCreatedListener() {
            @Override
            public void onViewCreated() {
                navigationFragment.backButton.setText(getResources().getString(R.string.crm_back_arrow_icon));
                navigationFragment.backButton.setTypeface(Application.crmIconFont);
                navigationFragment.backButton.setTextSize(20);
                navigationFragment.backButton.setTextColor(Color.WHITE);
                navigationFragment.backButton.setPadding(15, 5, 15, 5);
                navigationFragment.titleView.setTextColor(Color.WHITE);
                navigationFragment.titleView.setTypeface(Application.robotoRegular);
                navigationFragment.filterButton.setVisibility(View.GONE);
                navigationFragment.menuButton.setTypeface(Application.geoCalendarFont);
                navigationFragment.menuButton.setTextSize(18);
                navigationFragment.menuButton.setText(getResources().getString(R.string.gc_icon_plus));
                navigationFragment.menuButton.setTextColor(Color.WHITE);
                navigationFragment.menuButton.setPadding(15, 5, 15, 5);
                navigationFragment.baseLayout.setBackgroundColor(getResources().getColor(R.color.crm_primary_color));
            }
        });
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.navigationBar, navigationFragment);
        transaction.commit();
    }

    @Override
    protected Dialog onCreateDialog(int id) {

        // Only DATE_DIALOG_ID is handled; any other id gets null.
        switch (id) {
            case DATE_DIALOG_ID:
               // Opens on the date read in onCreate.
               DatePickerDialog dialog =  new DatePickerDialog(this,
                        dateSetListener, year, month, day);

                // Past dates cannot be picked
                dialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                return dialog;

        }
        return null;
    }



    @Override
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    public void onFilterClick() {

    }

    @Override
    public void onMenuClick() {
        showDialog(DATE_DIALOG_ID);
    }

    @Override
    public void onCartClick() {

    }

    /**
     * Leaving without submitting reports RESULT_CANCELED to the caller.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // State 3 tells onResult to defer its handling until the screen is visible again.
        screenState = 3;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A reply that came while paused is handled first; only then does the state become 2.
        if(screenState==4 ||screenState==5||screenState==6){
            handleRosterError();
        }
        screenState = 2;
    }


    /**
     * State 4 means the submission succeeded while the screen was paused, so it finishes with
     * RESULT_OK. States 5 and 6 restore the list and show a retry alert.
     */
    public void handleRosterError(){
        if(screenState==4){
            setResult(RESULT_OK,new Intent());
            finish();
            return;
        }
        dismissAlert();
        recyclerView.setVisibility(View.VISIBLE);
        progressTextView.setVisibility(View.GONE);
        if(screenState==5){
            showAlert("ShopListError",
                    "Connection Error",
                    "Try Again",
                    true);

        }else if(screenState==6){
            showAlert("shopListError",
                    "Processing Error",
                    "Try Again",
                    true);
        }
    }

    /**
     * Clears rosterTask so that a new request can start. While paused (state 3) it only records
     * the outcome; otherwise it acts at once.
     */
    @Override
    public void onResult(int result) {
        rosterTask = null;
        if(result==LeadRosterTask.RESULT_SUCCESS) {
            if (screenState == 3) {
                screenState = 4;
            } else {
                // Success outside the paused state ends the screen with RESULT_OK.
                setResult(RESULT_OK,new Intent());
                finish();
            }
        }else if(result==LeadRosterTask.RESULT_NO_CUSTOMER){
            // Outside state 3 this result restores the list and shows a processing alert.
            if(screenState==3){
                screenState = 6;

            }else {
                recyclerView.setVisibility(View.VISIBLE);
                progressTextView.setVisibility(View.GONE);
                showAlert("",
                        "Processing Error",
                        "OK",
                        true);
            }
        }else if(result==LeadRosterTask.RESULT_NOT_AUTHORISED){
            // While paused, a not-authorised reply also becomes state 6, so after resume it shows
            // the processing alert.
            if(screenState==3){
                screenState = 6;
            }else{
                showAlert("unauthorized", "Unable to authenticate user!!", "OK",
                        true);
            }


        }else if(result==LeadRosterTask.RESULT_PROCESSING_ERROR){
            if(screenState==3){
                screenState = 6;
            }else {
                showAlert("",
                        "Processing Error",
                        "OK",
                        true);
            }
        }else if(result==LeadRosterTask.RESULT_CONNECTION_ERROR){
            // Only connection errors map to state 5.
            if (screenState==3){
                screenState = 5;
            }else{
                showAlert("",
                        "Connection Error",
                        "OK",
                        true);
            }

        }
    }

    /**
     * The single button only closes the alert; a new submission needs another confirm tap.
     */
    @Override
    public void onSingleActionClicked(String tag) {
        dismissAlert();
    }
}
