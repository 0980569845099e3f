/*
 * Screen for adding one holiday. The user types a name and picks a date, and the menu action sends
 * them through AddHolidayTask; on success the screen closes and returns the created Holiday to the
 * caller. The date picker keeps calendar, isoDate and year in step through updateDateText. The
 * state field decides whether a task result is shown at once or, when it lands while the screen is
 * paused, stored and replayed by onResume through handleErrorState. Single-button dialogs report
 * errors, and their tag decides whether OK retries, signs the user out or just closes the dialog.
 */
package com.pritarex.vendorapp.gcaddholidayscreen.controller;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.gcaddholidayscreen.request.AddHolidayTask;
import com.pritarex.vendorapp.gcglobalsettingscreen.data.Holiday;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class GCAddHolidayActivity extends AppCompatActivity implements
        View.OnClickListener,
        AddHolidayTask.HolidayResultListener,
        NavigationBarFragment.NavigationActionListener,
        SingleButtonAlertDialog.SingleButtonListener {
    /**
     * Lifecycle state: 1 after onCreate, 2 while resumed, 3 while paused. A result that arrives
     * while paused is not shown. It is recorded as 4 (success), 5 (connection error), 6
     * (processing error) or 7 (session error) and acted on in the next onResume.
     */
    int state;
    private static final String TAG = GCAddHolidayActivity.class.getSimpleName();
    private NavigationBarFragment navigationFragment;
    private EditText holidayNameInput;

    private TextView dateText;
    private TextView titleText;
    private DatePickerDialog.OnDateSetListener dateSetListener;
    private Calendar calendar;
    /**
     * Date sent to the server in yyyy-MM-dd form, with year holding the same date's year; both
     * change only in updateDateText.
     */
    private String isoDate;
    private int year;

    /**
     * Non-null while a request is in flight. startAddHoliday does nothing until onHolidayResult
     * clears it, so at most one add runs at a time.
     */
    private AddHolidayTask holidayTask;
    /**
     * Holiday from a success that arrived while paused, handed back by handleErrorState when state
     * is 4.
     */
    private Holiday pendingHoliday;

    private SingleButtonAlertDialog messageDialog;
    private ProgressAlertDialog loadingDialog;

    /**
     * Always returns RESULT_OK, so the caller tells a save from a cancel by holidayAdded: 1 after
     * a save, 0 on back. The holiday extra is added only when it is non-null.
     */
    private void finishWithResult(int b, Holiday holiday){
        Intent result = new Intent();
        result.putExtra("holidayAdded", b);
        if(holiday != null)
            result.putExtra("holidayList", holiday);
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * The tag comes back in onSingleActionClicked and picks what OK does. The dialog is kept in
     * messageDialog so dismissMessage can close it later.
     */
    private void showMessage(String tag, String message, String actionTitle, boolean animate){
        messageDialog = SingleButtonAlertDialog.newInstance(tag, message, actionTitle, animate);
        messageDialog.show(getSupportFragmentManager(), TAG);
        messageDialog.setActionListener(this);
    }

    private void dismissMessage(){
        if(messageDialog != null){
            messageDialog.dismiss();
            messageDialog = null;
        }
    }

    /**
     * Replays a result stored while paused, closing any loading dialog and open message first so
     * only the replayed outcome is on screen. Errors replayed here use the holidayError tag, so OK
     * retries; the same errors arriving in the foreground use an empty tag, where OK only closes
     * the dialog.
     */
    private void handleErrorState(){
        if(loadingDialog != null){
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        dismissMessage();
        if(state == 4){
            finishWithResult(1, pendingHoliday);
        } else if(state == 5) {
            // connection error
            showMessage("holidayError", "Connection Error", "Try Again", true);
        } else if(state == 6){
            //unknown error
            showMessage("holidayError", "Processing Error", "Try Again", true);
        } else if(state == 7){
            showMessage("unauthorized", "Unable to authenticate user!!", "OK", true);
        }
    }

    /**
     * Adds the title bar into R.id.navigationBar. Its colours are set inside the view-created
     * callback, and this activity receives its back and menu actions.
     */
    private void setupNavigationBar(){
        navigationFragment = NavigationBarFragment.newInstance("Add Holiday", true, true, false, false);
        navigationFragment.setViewCreatedListener(new NavigationBarFragment.ViewCreatedListener() {
            @Override
            public void onViewCreated() {
                navigationFragment.backButton.setTextColor(Color.BLACK);
                navigationFragment.menuButton.setTextColor(Color.BLACK);
                navigationFragment.titleView.setTextColor(Color.BLACK);
                navigationFragment.baseLayout.setBackgroundColor(getResources().getColor(R.color.appBGColor));
            }
        });
        navigationFragment.setActionListener(this);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.navigationBar, navigationFragment);
        fragmentTransaction.commit();
    }

    /**
     * Formats the chosen day twice in the US locale: dd MMMM yyyy for the label and yyyy-MM-dd for
     * the request. The year is read back as the third space-separated token of the label, which is
     * the four-digit yyyy part, since neither the day number nor the month name contains a space.
     * Needs calendar and dateText set before it is called.
     */
    private void updateDateText(){
        String format = "dd MMMM yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
        dateText.setText(sdf.format(calendar.getTime()));
        format="yyyy-MM-dd";
         sdf = new SimpleDateFormat(format, Locale.US);
        isoDate = sdf.format(calendar.getTime());
        year = Integer.valueOf(dateText.getText().toString().split(" ")[2]);
    }

    /**
     * Shows the loading dialog and starts a new AddHolidayTask with the typed name, isoDate and
     * year. A fresh task is made for each attempt because an AsyncTask can be executed only once.
     */
    private void startAddHoliday() {
        if(holidayTask == null ){
            // add holiday
            if(loadingDialog != null){
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            loadingDialog = ProgressAlertDialog.newInstance("addHoliday", null, false);
            loadingDialog.show(getSupportFragmentManager(), "");
            holidayTask = new AddHolidayTask(this);
            holidayTask.addHoliday(holidayNameInput.getText().toString(),isoDate, year);
            holidayTask.setListener(this);
        }
    }

    @Override
    public void onHolidayResult(Integer status, Holiday holiday) {
        if(loadingDialog != null){
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        holidayTask = null;

        if (status == 3) {
            // all good
            if(state == 3){
                state = 4;
                pendingHoliday = holiday;
            } else if(holiday !=  null){
                finishWithResult(1, holiday);
            }
        } else if (status == 404){
            // session problem
            if(state == 3) {
                state = 7;
            } else {
                showMessage("unauthorized", "Unable to authenticate user!!", "OK", true);
            }
        } else if(status == 2){
            // json processing error
            if(state == 3) {
                state = 6;
            } else {
                // show the message
                showMessage("", "Processing Error" ,"OK",true);
            }
        } else if(status == 1){
            // connection error
            if(state == 3) {
                state = 5;
            } else {
                // show the message
                showMessage("", "Connection Error", "OK", true);
            }
        }
    }

    @Override
    public void onSingleActionClicked(String callerTag) {
        dismissMessage();
        if(callerTag.equals("unauthorized")){
            AppConstants.logDebug(TAG, "unauthorized");
            PreferenceUtils.saveBoolean(this,"isVerified",false);

            Intent i = new Intent(getApplicationContext(), HomeActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("EXIT", true);
            startActivity(i);
            finish();
        } else if(callerTag.equals("holidayError")){
            startAddHoliday();
        }
    }

    @Override
    public void onFilterClick() {

    }

    @Override
    public void onMenuClick() {
        if(holidayNameInput.getText().length() !=0) {
            startAddHoliday();
        }else {
            dismissMessage();
            showMessage("nullholiday", "Please Enter Holiday Name.", "OK", true);
        }
    }

    @Override
    public void onBackClick() {
        finishWithResult(0,null);
    }

    @Override
    public void onCartClick() {

    }

    @Override
    public void onBackPressed() {
        finishWithResult(0,null);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.textSetDate) {
            // A new listener on each click writes the picked day into the shared calendar and
            // refreshes the label, isoDate and year. The dialog opens on the calendar's current
            // day.
            dateSetListener = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.MONTH, monthOfYear);
                    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    updateDateText();
                }

            };
            DatePickerDialog dialog = new DatePickerDialog(this, dateSetListener,
                    calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            // The minimum is 10000 ms (ten seconds) before now, so today stays selectable while
            // earlier days are blocked.
            dialog.getDatePicker().setMinDate(System.currentTimeMillis() - 10000);
            dialog.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gcnew_holiday);

        // calendar starts at the current moment and must exist before updateDateText runs below,
        // after dateText is bound.
        calendar = Calendar.getInstance();
        setupNavigationBar();
        state = 1;
        holidayNameInput = (EditText) findViewById(R.id.holidayname);
        holidayNameInput.setTypeface(Application.robotoRegular);
        titleText = (TextView) findViewById(R.id.titleTextView);
        titleText.setTypeface(Application.robotoRegular);
        dateText = (TextView) findViewById(R.id.textSetDate);
        dateText.setTypeface(Application.robotoRegular);
        dateText.setOnClickListener(this);
        // Fills the label, isoDate and year from today, so saving without opening the picker still
        // sends a date.
        updateDateText();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // mark as paused so results are handled on resume
        state = 3;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // resume from state
        if(state == 4 || state == 5 || state == 6 || state == 7){
            handleErrorState();
        }
        // Set only after the replay, because handleErrorState reads the stored value 4 to 7.
        state = 2;
    }
}
