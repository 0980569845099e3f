/*
 * Records the outcome of a CRM meeting for the Lead passed in the "lead" intent extra, then sends
 * it to the server. The user sets a lead status and a next action point in fragments that slide
 * into the filterBar container, and schedules the next action with a date dialog followed by a
 * time dialog. The user can also pick interested products in CRMProductsActivity, check in with a
 * looked-up address, and attach a visiting form filled in CRMFormSectionActivity. Done runs
 * validateMeetingForm and then submitMeeting, which sends a MeetingAnalysisData through
 * MeetingAnalysisTask; when that succeeds and a form is attached, a SubmitFormTask follows, and
 * the screen closes when a task reports 3. screenState follows the lifecycle so that errors
 * arriving while paused are shown on resume instead.
 */
package com.pritarex.vendorapp.crmmeetinganalysisscreen.controller;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.pritarex.vendorapp.api.model.AddressInfo;
import com.pritarex.vendorapp.api.model.LocationHelper;
import com.pritarex.vendorapp.api.model.LocationTracker;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.crm.actionpoint.ActionPointSearchFragment;
import com.pritarex.vendorapp.crm.actionpoint.StatusSelectionFragment;
import com.pritarex.vendorapp.crm.model.ActionPoint;
import com.pritarex.vendorapp.crm.model.Form;
import com.pritarex.vendorapp.crm.model.Lead;
import com.pritarex.vendorapp.crm.model.LeadStatus;
import com.pritarex.vendorapp.crmleaddetailsscreen.controller.CRMLeadDetailsActivity;
import com.pritarex.vendorapp.crmleadrecordmanagementscreen.controller.CRMLRMLeadRecordActivity;
import com.pritarex.vendorapp.crmmeetinganalysisscreen.task.MeetingAnalysisData;
import com.pritarex.vendorapp.crmmeetinganalysisscreen.task.MeetingAnalysisTask;
import com.pritarex.vendorapp.crmmeetinganalysisscreen.task.SubmitFormTask;
import com.pritarex.vendorapp.crmproductscreen.category.ProductItem;
import com.pritarex.vendorapp.crmproductscreen.controller.CRMProductsActivity;
import com.pritarex.vendorapp.crmvisitingformsectionscreen.controller.CRMFormSectionActivity;
import com.pritarex.vendorapp.crmvistingformlistscreen.controller.VisitingFormListFragment;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.DualButtonAlertDialog;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.controller.StateListFragment;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;

public class CRMMeetingAnalysisActivity extends android.support.v7.app.AppCompatActivity
        implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, View.OnClickListener, View.OnTouchListener, CompoundButton.OnCheckedChangeListener, LocationTracker.TrackerListener, ActionPointSearchFragment.BackListener,MeetingAnalysisTask.MeetingAnalysisListener, SubmitFormTask.SubmitFormListener,NavigationBarFragment.NavigationActionListener, DualButtonAlertDialog.ButtonClickListener,SingleButtonAlertDialog.SingleButtonListener,StateListFragment.DismissListener{

    /**
     * The clock values are read once in onCreate and seed the date and time dialogs, so the
     * pickers start at the moment the screen was created, not when a dialog first opens.
     */
    private int currentYear;
    private int currentMonth;
    private int currentDay;
    private int currentHour;
    private int currentMinute;
    /**
     * Set by onDateSet and read by showMeetingTime; selectedMonth keeps the zero-based month the
     * DatePicker reports.
     */
    public int selectedYear;
    public int selectedMonth;
    public int selectedDay;
    /**
     * Set by the date dialog's cancel listener and cleared in onDateSet; showMeetingTime writes
     * the field only while it is false.
     */
    private boolean dateCancelled = false;
    private ProgressAlertDialog loadingDialog;
    private DualButtonAlertDialog chooseOptionDialog;
    private SingleButtonAlertDialog messageDialog;
    private EditText statusEditText;
    private EditText actionPointEditText;
    private EditText otherActionPointEditText;
    private EditText meetingDateEditText;
    private EditText notesEditText;
    private TextView addInterestedProductView;
    private TextView addVisitFormView;
    private TextView datePickerTextView;
    private TextView doneTextView;
    private TextView checkInTextView;
    private TextView interestedProductLabel;
    private TextView interestedProductFloat;
    private TextView visitFormTextView;
    private TextView visitFormFloat;
    private TextView checkInAddressView;
    private TextInputLayout statusLabelLayout;
    private TextInputLayout actionPointLabelLayout;
    private TextInputLayout scheduledDateLabelLayout;
    private RelativeLayout datePickerLayout;
    private CheckBox checkInCheckBox;
    /**
     * Both strings stay "na" until onAddress fills them, and go back to "na" when check-in is
     * unchecked; they go to the server only with visit form answers.
     */
    String checkInAddress = "na";
    String checkInReference = "na";
    private Calendar calendar;
    private TextView dateClickTextView;
    private LocationTracker locationTracker;
    /**
     * Remain 0 until a check-in address arrives and return to 0 on uncheck; sent with both the
     * meeting request and the form answers.
     */
    double latitude = 0;
    double longitude = 0;
    private RecyclerView productsRecyclerView;
    private RecyclerView visitFormRecyclerView;
    private LinearLayoutManager productsLayoutManager;
    private LinearLayout mainLayout;
    private ScrollView scrollBar;
    private SubmitFormTask submitAnswersTask;
    private FragmentTransaction fragmentTransaction;
    /**
     * productsAdapter is built with mode 1001 and visitFormAdapter with mode 1002, each only on
     * first use; both read the activity's fields directly, so notifyDataSetChanged is enough after
     * those fields change.
     */
    private FilterAdapter productsAdapter;
    private FilterAdapter visitFormAdapter;
    public NavigationBarFragment navigationBarFragment;
    /**
     * A new object is built on every submitMeeting call from the current contents of the screen.
     */
    MeetingAnalysisData meetingRequest;
    public static final String LOG_TAG = CRMMeetingAnalysisActivity.class
            .getSimpleName();


    Lead lead;
    String leadName;

    int listPosition;

    View baseLayout;

    /**
     * Written only by the status picker callback, in the same step that fills statusEditText,
     * which cannot be typed into; so once validation finds status text, this is non-null for
     * buildMeetingRequest.
     */
    private LeadStatus selectedLeadStatus;
    private ActionPoint selectedActionPoint;
    ArrayList<ProductItem> selectedProducts;
    private MeetingAnalysisTask submitMeetingTask;
    /**
     * 1 after onCreate, 2 while resumed and 3 while paused; a failed result that arrives while
     * paused sets 5 (connection) or 6 (processing), and onResume turns 4, 5 or 6 into a "Try
     * Again" dialog.
     */
    int screenState;
    /**
     * Each picker field is non-null only while its fragment is attached; the show methods check it
     * to avoid adding a second copy.
     */
    StatusSelectionFragment statusPickerFragment;
    ActionPointSearchFragment actionPointPickerFragment;
    ArrayList<Integer> selectedProductIds;
    /**
     * Overwritten by bindFilterCell with the product of each row it binds.
     */
    ProductItem currentProduct;
    VisitingFormListFragment visitFormListFragment;
    Form visitForm;
    /**
     * Set when Add visit form is tapped before a check-in location exists; onAddress clears it and
     * opens the form list once the address arrives.
     */
    boolean visitFormRequested;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crmmeeting_analysis);
        // Marks the screen as created but not yet resumed; onResume overwrites it with 2.
        screenState=1;
        setKeyboardAlwaysHidden();
        baseLayout = findViewById(R.id.baseLayout);
        // The calendar keeps the creation instant, which onCreateDialog later uses as the picker's
        // minimum date, so days before today cannot be chosen.
        calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH);
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        currentMinute = calendar.get(Calendar.MINUTE);
        // The intent must carry a Lead under "lead" with a non-null leadName, since its length is
        // read at once; "position" falls back to 0.
        lead = getIntent().getParcelableExtra("lead");
        // Names longer than 20 characters are cut for the navigation bar title: a 25-character
        // name becomes its first 20 characters plus "...", 23 in all, while a 20-character name
        // stays as it is.
        if (lead.leadName.length()>20) {
            leadName=lead.leadName.substring(0,20)+"...";
        } else {
            leadName=lead.leadName;
        }
        listPosition=getIntent().getIntExtra("position",0);
        scrollBar =(ScrollView)findViewById(R.id.scroll_bar);
        statusLabelLayout = (TextInputLayout) findViewById(R.id.lbl_status);
        statusLabelLayout.setTypeface(Application.regularTypeface);
        statusEditText = (EditText) findViewById(R.id.statusEditText);
        // The status field is not focusable and hands its touches to onTouch, so a tap opens the
        // status picker instead of the keyboard, and its text changes only through that picker.
        statusEditText.setLongClickable(false);
        statusEditText.setTypeface(Application.regularTypeface);
        statusEditText.setOnTouchListener(this);
        statusEditText.setFocusable(false);
        statusEditText.setLongClickable(false);
        actionPointLabelLayout = (TextInputLayout) findViewById(R.id.lbl_action_point);
        actionPointLabelLayout.setTypeface(Application.regularTypeface);
        actionPointEditText = (EditText) findViewById(R.id.actionPointEditText);
        actionPointEditText.setLongClickable(false);
        actionPointEditText.setTypeface(Application.regularTypeface);
        actionPointEditText.setOnTouchListener(this);
        // The action point field works like the status field: no focus, and a touch opens the
        // action point picker.
        actionPointEditText.setFocusable(false);
        otherActionPointEditText = (EditText) findViewById(R.id.otherActionPointEditText);
        otherActionPointEditText.setTypeface(Application.regularTypeface);
        scheduledDateLabelLayout = (TextInputLayout) findViewById(R.id.lbl_scheduledDatePicker);
        scheduledDateLabelLayout.setTypeface(Application.regularTypeface);
        mainLayout=(LinearLayout)findViewById(R.id.linaermainlayout);
        // Taps on the main layout, the date picker row and the "click date" label all open the
        // date dialog through onClick.
        mainLayout.setOnClickListener(this);
        meetingDateEditText = (EditText) findViewById(R.id.editTextdateMeeting);
        meetingDateEditText.setTypeface(Application.regularTypeface);
        meetingDateEditText.setOnTouchListener(this);
        // The date field is read-only; after a time is set it replaces the "click date" label and
        // a touch reopens the date dialog.
        meetingDateEditText.setFocusable(false);
        dateClickTextView = (TextView) findViewById(R.id.textViewClickdate);
        dateClickTextView.setTypeface(Application.regularTypeface);
        dateClickTextView.setOnClickListener(this);
        datePickerTextView = (TextView) findViewById(R.id.datePickerTextView);
        datePickerTextView.setTypeface(Application.iconTypeface);
        datePickerTextView.setTextColor(getResources().getColor(R.color.chat_text));
        datePickerLayout = (RelativeLayout) findViewById(R.id.relativelayout_datepicker);
        datePickerLayout.setOnClickListener(this);
        interestedProductLabel = (TextView) findViewById(R.id.interestedProductTxtView);
        interestedProductLabel.setTypeface(Application.regularTypeface);
        interestedProductFloat = (TextView) findViewById(R.id.interestedProductFloat);
        interestedProductFloat.setTypeface(Application.regularTypeface);
        addInterestedProductView = (TextView) findViewById(R.id.addInterestedProductTextView);
        addInterestedProductView.setTypeface(Application.actionTypeface);
        addInterestedProductView.setOnClickListener(this);
        // Interested products scroll horizontally as chips, while the single attached visit form
        // sits in a vertical list below.
        productsRecyclerView=(RecyclerView)findViewById(R.id.recyclerView);
        productsRecyclerView.setHasFixedSize(true);
        productsLayoutManager = new LinearLayoutManager(this);
        // 0: horizontal orientation
        productsLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        productsRecyclerView.setLayoutManager(productsLayoutManager);
        visitFormRecyclerView = (RecyclerView)findViewById(R.id.visitFormRecycleView);
        visitFormRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // 1: vertical orientation
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        visitFormRecyclerView.setLayoutManager(layoutManager);
        checkInTextView = (TextView) findViewById(R.id.checkInTextView);
        checkInTextView.setTypeface(Application.regularTypeface);
        checkInAddressView = (TextView) findViewById(R.id.checkInAddressTextView);
        checkInAddressView.setTypeface(Application.regularTypeface);
        checkInCheckBox = (CheckBox) findViewById(R.id.checkInCheckBox);
        // Checking the box starts a location lookup and unchecking it clears the check-in data,
        // both in onCheckedChanged.
        checkInCheckBox.setOnCheckedChangeListener(this);
        notesEditText = (EditText) findViewById(R.id.notesEditText);
        notesEditText.setTypeface(Application.regularTypeface);
        visitFormTextView = (TextView) findViewById(R.id.visitFormTextView);
        visitFormTextView.setTypeface(Application.regularTypeface);
        visitFormFloat = (TextView) findViewById(R.id.visitFormFloat);
        visitFormFloat.setTypeface(Application.regularTypeface);
        addVisitFormView = (TextView) findViewById(R.id.addVisitFormTextView);
        addVisitFormView.setTypeface(Application.actionTypeface);
        addVisitFormView.setOnClickListener(this);
        doneTextView = (TextView) findViewById(R.id.doneTextView);
        doneTextView.setTypeface(Application.regularTypeface);
        doneTextView.setOnClickListener(this);
        // Runs last because the navigation bar title uses the truncated leadName built above.
        setupNavigationBar();
    }

    /**
     * Listener for SubmitFormTask. 3 means success and closes the screen; 404, 2 and 1 show
     * unauthorized, processing and connection messages. While paused (screenState 3), no dialog is
     * shown: 404 and 2 record state 6 and 1 records state 5, and onResume shows the matching "Try
     * Again" message. For example, a connection failure while the user is in another app sets 5,
     * and returning shows "Connection Error".
     */
    @Override
    public void onResult(Integer result) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        // Clearing the task lets submitAnswers create a new one on a later call.
        submitAnswersTask=null;
        if (result == 3) {
            finishScreen();
        } else {
            if (result == 404) {
                if (screenState == 3)
                    screenState = 6;
                else {
                    // The title "unauthorized" matches the key that onSingleActionClicked tests
                    // before clearing the verified flag and returning to HomeActivity.
                    String title="unauthorized";
                    String message="Unable to authenticate user!!";
                    String actionTitle="OK";
                    boolean cancellable=true;
                    showMessageDialog(title, message, actionTitle, cancellable);
                }
            } else if (result == 2) {
                if (screenState == 3)
                    screenState = 6;
                else {
                    String title="";
                    String message="Processing Error";
                    String actionTitle="OK";
                    boolean cancellable=true;
                    showMessageDialog(title, message, actionTitle, cancellable);
                }
            } else if (result == 1) {
                if (screenState == 3)
                    screenState = 5;
                else {
                    String title="";
                    String message="Connection Error";
                    String actionTitle="OK";
                    boolean cancellable=true;
                    showMessageDialog(title, message, actionTitle, cancellable);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The layout, the date row and the date label all open managed dialog 10; confirming
            // its date then opens the time dialog (20) from onDateSet.
            case R.id.linaermainlayout:
                setKeyboardAlwaysHidden();
                showDialog((10));
                break;
            case R.id.relativelayout_datepicker:
                setKeyboardAlwaysHidden();
                showDialog((10));
                break;
            case R.id.textViewClickdate:
                setKeyboardAlwaysHidden();
                showDialog((10));
                break;
            // Request code 102 brings the chosen products back to onActivityResult.
            case R.id.addInterestedProductTextView:
                Intent intent=new Intent(getApplicationContext(), CRMProductsActivity.class);
                startActivityForResult(intent,102);
                break;
            // A visit form needs a check-in. If the box is already checked, the form list opens at
            // once. Otherwise the code records the request and checks the box, which starts the
            // location lookup through onCheckedChanged, and disables the box so it cannot be
            // unchecked while the form is pending; onAddress opens the list once the address
            // arrives.
            case R.id.addVisitFormTextView:
                if (checkInCheckBox.isChecked()) {
                    showVisitFormList();
                } else {
                    visitFormRequested=true;
                    checkInCheckBox.setChecked(true);
                    checkInCheckBox.setEnabled(false);
                }
                break;
            case R.id.doneTextView:
                // validateMeetingForm returns true when something is invalid, so the meeting is
                // sent only on false.
                if(!validateMeetingForm()) {
                    submitMeeting();
                }
                break;
        }
    }


    /**
     * Asks the window to keep the soft keyboard hidden, so opening the date dialog does not also
     * raise the keyboard.
     */
    void setKeyboardAlwaysHidden() {
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    }


    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 10:
                // Date Picker
                DatePickerDialog dateDialog= new DatePickerDialog(this, this, currentYear, currentMonth, currentDay);//Passes arguments to be displayed in picker
                // Every day before the screen's creation moment is disabled in the picker.
                dateDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
                // The cancel flag only records a cancel; the field keeps whatever text it already
                // had.
                dateDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dateCancelled = true;

                    }
                });

                return dateDialog;
            case 20:
                // Time Picker
                return new TimePickerDialog(this, this, currentHour, currentMinute, false);
            default:
                return null;
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

        dateCancelled = false;
        selectedYear = year;
        selectedMonth = monthOfYear;
        selectedDay = dayOfMonth;

        showDialog(20);
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // The picker's 24-hour values go to showMeetingTime, which formats them for display.
        showMeetingTime(hourOfDay, minute);
    }

    /**
     * Builds the text as month/day/year followed by a 12-hour time, with the month shifted from
     * zero-based: month index 2 with day 7 gives "3/7/" and then the year. buildMeetingRequest
     * splits this text on spaces, so its layout has to stay in step with that parser.
     */
    private void showMeetingTime(int hour, int minute) {
        String displayDate = (selectedMonth + 1) + "/" + selectedDay + "/" + selectedYear;

        String tempDate =  AppConstants.formatTime12h(hour, minute);
        displayDate = displayDate + " " + tempDate;

        // On success the field takes the place of the "click date" label.
        if (dateCancelled == false) {
            meetingDateEditText.setVisibility(View.VISIBLE);
            dateClickTextView.setVisibility(View.GONE);
            meetingDateEditText.setText(displayDate);
        }
    }


    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            switch (view.getId()) {
                case R.id.editTextdateMeeting:

                    showDialog((10));
                    break;
                case R.id.statusEditText:
                   showStatusPicker();
                    break;
                case R.id.actionPointEditText:
                    showActionPointPicker();
                    break;
                case R.id.interestedProductEditText:
                    Intent intent=new Intent(this, CRMProductsActivity.class);
                    startActivityForResult(intent,102);
                    break;
            }
            return true;
        }
        return false;
    }

    /**
     * Only one message dialog is kept: any earlier one is dismissed before the new one is shown
     * and takes this activity as its listener.
     */
    private void showMessageDialog(String title, String message, String buttonText, boolean cancellable) {
        if (messageDialog != null) {
            messageDialog.dismiss();
            messageDialog = null;
        }
        messageDialog=SingleButtonAlertDialog.newInstance(title, message, buttonText, cancellable);
        messageDialog.show(getSupportFragmentManager(), "TAG");
        messageDialog.setActionListener(this);
    }

    private void dismissMessageDialog() {
        if (messageDialog != null) {
            messageDialog.dismiss();
            messageDialog = null;
        }
    }

    /**
     * Called from onResume to show an error that arrived while paused, with "Try Again" on the
     * button. The dialog's key is not "unauthorized", so tapping it only dismisses it.
     */
    private void handleRetryState() {
        dismissMessageDialog();

        if (screenState == 5) {
            String title="";
            String message="Connection Error";
            String actionTitle="Try Again";
            boolean cancellable=true;
            showMessageDialog(title, message, actionTitle, cancellable);
        } else if (screenState == 6) {
            String title="";
            String message="Processing Error";
            String actionTitle="Try Again";
            boolean cancellable=true;
            showMessageDialog(title, message, actionTitle, cancellable);
        }
    }


    /**
     * Adds the status list into the filterBar container with a slide animation. The callback
     * stores the chosen status, shows its name and removes the fragment. Mode 101 and the
     * newInstance arguments are passed through unchanged.
     */
    private void showStatusPicker() {
            if (statusPickerFragment == null) {
                statusPickerFragment = StatusSelectionFragment.newInstance(false, null);
                statusPickerFragment.setExitListener(this);
                statusPickerFragment.setMode(101);
                statusPickerFragment.setSelectionListener(new StatusSelectionFragment.OnStatusSelectedListener() {
                    @Override
                    public void onStatusSelected(LeadStatus leadStatus) {
                        selectedLeadStatus = leadStatus;
                        statusEditText.setText(leadStatus.name);
                        if (statusPickerFragment != null) {
                            fragmentTransaction = getSupportFragmentManager().beginTransaction();
                            fragmentTransaction.remove(statusPickerFragment);
                            fragmentTransaction.commit();
                        }
                        statusPickerFragment=null;
                    }
                });
                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.fragment_enter_right, R.anim.fragment_exit_right);
                fragmentTransaction.add(R.id.filterBar, statusPickerFragment);
                fragmentTransaction.commit();
            }
    }

    /**
     * Same pattern as the status picker. Choosing an entry also updates the custom text field,
     * which appears only for "other".
     */
    private void showActionPointPicker() {
            if (actionPointPickerFragment == null) {
                actionPointPickerFragment = new ActionPointSearchFragment();
                actionPointPickerFragment.setBackListener(this);
                actionPointPickerFragment.setActionPointListener(new ActionPointSearchFragment.ActionPointSelectListener() {
                    @Override
                    public void onActionPointSelected(ActionPoint actionPoint) {
                        selectedActionPoint = actionPoint;
                        actionPointEditText.setText(actionPoint.name);
                        updateOtherActionPointField();
                        if (actionPointPickerFragment != null) {
                            fragmentTransaction = getSupportFragmentManager().beginTransaction();
                            fragmentTransaction.remove(actionPointPickerFragment);
                            fragmentTransaction.commit();
                        }
                        actionPointPickerFragment=null;
                    }
                });
                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.fragment_enter_right, R.anim.fragment_exit_right);
                fragmentTransaction.add(R.id.filterBar, actionPointPickerFragment);
                fragmentTransaction.commit();
            }

    }



    @Override
    public void onBackPressed() {
        if (statusPickerFragment != null) {
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.remove(statusPickerFragment);
            fragmentTransaction.commit();
            statusPickerFragment = null;
        } else if (actionPointPickerFragment != null) {
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.remove(actionPointPickerFragment);
            fragmentTransaction.commit();
            actionPointPickerFragment = null;
        } else if (visitFormListFragment != null) {
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.remove(visitFormListFragment);
            fragmentTransaction.commit();
            visitFormListFragment = null;
        } else {
            finish();
        }
    }

    /**
     * Matches "other" without regard to case. Whenever the custom field is hidden its text is
     * cleared, so no old custom text reaches the request or the check in validateMeetingForm.
     */
    private void updateOtherActionPointField() {
        if (selectedActionPoint != null) {
            if (selectedActionPoint.name.toLowerCase().equals("other")) {
                otherActionPointEditText.setVisibility(View.VISIBLE);
            } else {
                otherActionPointEditText.setVisibility(View.GONE);
                otherActionPointEditText.setText("");
            }

        } else {
            otherActionPointEditText.setVisibility(View.GONE);
            otherActionPointEditText.setText("");
        }
    }

    @Override
    public void onBackClick() {
        // The navigation bar's back button behaves exactly like the device back button.
        onBackPressed();
    }

    @Override
    public void onMenuClick() {
        // Opens the lead details screen for the same lead, keyed by its id.
        Intent intent=new Intent(this, CRMLeadDetailsActivity.class);
        intent.putExtra("leadID",lead.leadId);
        startActivity(intent);
    }

    @Override
    public void onCartClick() {

    }

    @Override
    public void onFilterClick() {
        // Passes the full lead name, not the truncated title.
        Intent intent=new Intent(getApplicationContext(), CRMLRMLeadRecordActivity.class);
        intent.putExtra("leadID",lead.leadId);
        intent.putExtra("CompanyName",lead.leadName);
        startActivity(intent);
    }

    @Override
    public void onResult(Integer result, int mode) {
        // Clearing the task lets a later tap on Done start a new submission.
        submitMeetingTask=null;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (result == 3) {
            if (visitForm != null) {
                submitAnswers(mode);
            } else {
                finishScreen();
            }

        } else {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            if (result == 404) {
                if (screenState == 3)
                    screenState = 6;
                else {
                    String title="unauthorized";
                    String message="Unable to authenticate user!!";
                    String actionTitle="OK";
                    boolean cancellable=true;
                    showMessageDialog(title, message, actionTitle, cancellable);
                }
            } else if (result == 2) {
                if (screenState == 3)
                    screenState = 6;
                else {
                    String title="";
                    String message="Processing Error";
                    String actionTitle="OK";
                    boolean cancellable=true;
                    showMessageDialog(title, message, actionTitle, cancellable);
                }
            } else if (result == 1) {
                if (screenState == 3)
                    screenState = 5;
                else {
                    String title="";
                    String message="Connection Error";
                    String actionTitle="OK";
                    boolean cancellable=true;
                    showMessageDialog(title, message, actionTitle, cancellable);
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (b) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            loadingDialog= ProgressAlertDialog.newInstance("checkInLatLong","",false);
            loadingDialog.show(getSupportFragmentManager(), LOG_TAG);
            ensureCheckInLocation();

        } else {
            checkInAddressView.setText("");
            checkInAddressView.setVisibility(View.GONE);
            latitude = 0;
            longitude = 0;
            checkInReference = "na";
            checkInAddress = "na";
        }
    }

    /**
     * Does nothing while a tracker exists, meaning a lookup is already running; onAddress sets the
     * tracker back to null after a result so a later check-in starts a new lookup.
     */
    private void ensureCheckInLocation() {
        if (locationTracker == null) {
            requestLocationAccess();
        }
    }

    /**
     * With location services off, a YES/NO dialog keyed "chooseOption" appears. YES opens the
     * system location settings with code 104, and onActivityResult calls this method again on
     * return, so the prompt comes back until location is on or the user picks NO.
     */
    private void requestLocationAccess() {
        if (LocationHelper.getInstance().isLocationEnabled()==false) {
            if (chooseOptionDialog != null) {
                chooseOptionDialog.dismiss();
                chooseOptionDialog = null;
            }
            String key="chooseOption";
            String message=getResources().getString(R.string.crmpermission_of_location);
            String actionButton1Title="YES";
            String actionButton2Title="NO";
            chooseOptionDialog=DualButtonAlertDialog.newInstance(key, message, actionButton1Title, actionButton2Title);
            chooseOptionDialog.setButtonClickListener(this);
            chooseOptionDialog.show(getSupportFragmentManager(), LOG_TAG);
        } else {
            fetchCheckInLocation();
        }
    }

    private void fetchCheckInLocation() {
        // The tracker reports through onAddress on this activity; the configure flags are passed
        // through as they stand.
        if (locationTracker == null) {
            locationTracker = LocationTracker.getInstance();
            locationTracker.configure(true, true, this);
            locationTracker.setTrackerListener(this);
            locationTracker.connect();
        }
    }

    @Override
    public void onFirstActionClicked(String key) {
        if (chooseOptionDialog != null) {
            chooseOptionDialog.dismiss();
            chooseOptionDialog = null;
        }
        if (key.equals("chooseOption")) {
            Intent viewIntent = new  Intent( android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivityForResult(viewIntent, 104);
        }
    }

    @Override
    public void onSecondActionClicked(String key) {
        if (chooseOptionDialog != null) {
            chooseOptionDialog.dismiss();
            chooseOptionDialog = null;
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        checkInCheckBox.setChecked(false);
    }

    @Override
    public void onDismiss2() {
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if(statusPickerFragment != null) {
            fragmentTransaction.remove(statusPickerFragment);
            fragmentTransaction.commit();
            statusPickerFragment = null;
        }
        if(actionPointPickerFragment != null) {
            fragmentTransaction.remove(actionPointPickerFragment);
            fragmentTransaction.commit();
            actionPointPickerFragment = null;
        }
        if (visitFormListFragment != null) {
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.remove(visitFormListFragment);
            fragmentTransaction.commit();
            visitFormListFragment = null;
        }
    }

    @Override
    public void onLocation(double lat, double lon) {

    }

    @Override
    public void onAddress(AddressInfo addressInfo, int error) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (addressInfo != null) {
            checkInAddressView.setText(addressInfo.displayAddress);
            checkInAddressView.setVisibility(View.VISIBLE);
            latitude = addressInfo.latitude;
            longitude = addressInfo.longitude;
            checkInReference=addressInfo.locality;
            checkInAddress=addressInfo.displayAddress;
            locationTracker = null;
            if (visitFormRequested) {
                visitFormRequested = false;
                showVisitFormList();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 104) {
            requestLocationAccess();
        } else if (requestCode == 102) {
            if (resultCode == RESULT_OK) {
                if (data != null) {

                    // The returned list replaces the previous selection as a whole, and ids are
                    // read from it in list order.
                    selectedProducts = data.getParcelableArrayListExtra("product");
                    selectedProductIds = new ArrayList<>();
                    for (ProductItem productItem: selectedProducts) {
                        selectedProductIds.add(productItem.productId);
                    }
                    if (selectedProducts.size() > 0) {
                        productsRecyclerView.setVisibility(View.VISIBLE);
                        interestedProductFloat.setVisibility(View.VISIBLE);
                        interestedProductLabel.setVisibility(View.GONE);
                        // The adapter reads selectedProducts itself, so after the field is
                        // reassigned it only needs notifyDataSetChanged.
                        if (productsAdapter == null) {
                            productsAdapter = new FilterAdapter(1001);
                            productsRecyclerView.setAdapter(productsAdapter);
                        } else {
                            productsAdapter.notifyDataSetChanged();
                        }
                    } else {
                        interestedProductLabel.setVisibility(View.VISIBLE);
                        productsRecyclerView.setVisibility(View.GONE);
                        interestedProductFloat.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }  else if (requestCode == 103) {
            if (resultCode == RESULT_OK) {
                // OK keeps the returned form, which holds the filled answers, or clears it when no
                // data came back. Any other result drops the attachment, hides the form section
                // again through the toggle and lets the check-in box change again.
                if (data == null) {
                    visitForm = null;
                } else {
                    visitForm=data.getParcelableExtra("Form");

                }
            } else {
                visitForm = null;
                toggleVisitFormVisibility();
                checkInCheckBox.setEnabled(true);
            }
        } else {
            if (requestCode == 26) {
                finish();
            }
        }
    }

    /**
     * Shows the progress dialog, rebuilds the request and starts a MeetingAnalysisTask only if
     * none is running, so repeated taps do not send twice; onResult(Integer, int) clears the task.
     */
    private void submitMeeting() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        loadingDialog= ProgressAlertDialog.newInstance("crmmeetinganalysis","",false);
        loadingDialog.show(getSupportFragmentManager(), "");
        buildMeetingRequest();
        if (submitMeetingTask == null) {
            submitMeetingTask = new MeetingAnalysisTask(this);
            submitMeetingTask.submit(meetingRequest);
            submitMeetingTask.setListener(this);
        }
    }



    /**
     * Copies the screen into a new MeetingAnalysisData. An "other" action point is sent as id 0
     * with the typed text, and a missing action point as id 0 with no text.
     */
    private void buildMeetingRequest() {
        meetingRequest = new MeetingAnalysisData();

        meetingRequest.leadId = lead.leadId;
        meetingRequest.statusId = selectedLeadStatus.id;
        if (selectedActionPoint != null) {
            meetingRequest.actionPointId = selectedActionPoint.id;
            if (selectedActionPoint.name.toLowerCase().equals("other")) {
                meetingRequest.actionPointId = 0;
                meetingRequest.actionPointText = otherActionPointEditText.getText().toString();
            }
        } else {
            meetingRequest.actionPointId = 0;
        }

        AppConstants.logDebug("Date",meetingDateEditText.getText().toString());

        // The date text must split on spaces into date, time and an AM/PM marker. PM adds 12 below
        // noon, so "2:30 PM" becomes "14:30" while "12:15 PM" stays; AM maps hour 12 to 0, so
        // "12:05 AM" becomes "0:05". The minutes are kept as text, and the month/day/year part is
        // sent unchanged.
        if (!meetingDateEditText.getText().toString().trim().isEmpty()) {
            String [] dateComponents=meetingDateEditText.getText().toString().split(" ");
            String date=dateComponents[0];
            String time=dateComponents[1];
            String type=dateComponents[2];
            // Convert PM hours to the 24-hour clock
            if (type.equalsIgnoreCase("PM")) {
                String[] timeComponents = time.split(":");
                int hours = Integer.parseInt(timeComponents[0]);
                if (hours < 12) {
                    hours += 12;
                }
                time=hours+":"+timeComponents[1];
            } else if (type.equalsIgnoreCase("AM")) {
                String[] timeComponents = time.split(":");
                if (Integer.parseInt(timeComponents[0]) == 12) {
                    time=0+":"+timeComponents[1];
                }
            }

            String nextActionDate=date+" "+time;
            meetingRequest.nextActionDate = nextActionDate;
            AppConstants.logDebug("NextActionDate",nextActionDate);
        }
        meetingRequest.note = notesEditText.getText().toString();
        meetingRequest.latitude = latitude;
        meetingRequest.longitude = longitude;
        // Product ids are sent in list order; productIds is null when no list exists, which also
        // covers removing the last chip, since that sets selectedProducts to null.
        if (selectedProducts != null) {
            meetingRequest.productIds=new ArrayList<>();
            for (int i=0;i<selectedProducts.size();i++) {
                meetingRequest.productIds.add(selectedProducts.get(i).productId);
            }
        } else {
            meetingRequest.productIds=null;
        }

    }

    /**
     * Returns true when the form is invalid. The checks run in order and the first failure wins,
     * so one message is shown: status, then action point when the status requires one, then the
     * "other" text, then a date when the status needs an action or any action point is set, then
     * notes. For example, a status that needs no action with empty notes gives "Notes cannot be
     * blank!".
     */
    private boolean validateMeetingForm() {
        boolean isInvalid = false;
        String errorMessage= "";
        if (statusEditText.getText().toString().trim().isEmpty()) {
            errorMessage = "Lead Status cannot be blank!";
            isInvalid = true;
        } else if ((selectedLeadStatus != null) && selectedLeadStatus.isActionPoint && (actionPointEditText.getText().toString().trim().isEmpty())) {
            errorMessage = "Next Action Point cannot be blank!";
            isInvalid = true;
        } else if (actionPointEditText.getText().toString().trim().toLowerCase().equals("other") && otherActionPointEditText.getText().toString().trim().isEmpty()) {
            errorMessage = "Other action point cannot be blank!";
            isInvalid = true;
        } else if ((selectedLeadStatus != null) && (selectedLeadStatus.isActionPoint) && (meetingDateEditText.getText().toString().trim().isEmpty())) {
            errorMessage = "Please schedule your next action";
            isInvalid = true;
        } else if (!actionPointEditText.getText().toString().trim().isEmpty() && (meetingDateEditText.getText().toString().trim().isEmpty())) {
            errorMessage = "Please schedule your next action";
            isInvalid = true;
        } else if (notesEditText.getText().toString().trim().isEmpty()) {
            errorMessage = "Notes cannot be blank!";
            isInvalid = true;
        }

        if (isInvalid) {
            String title = "";
            String message = errorMessage;
            String actionTitle = "OK";
            boolean cancellable = true;
            showMessageDialog(title, message, actionTitle, cancellable);
        }
        return isInvalid;
    }

    /**
     * Both branches finish the activity, so the check-in state does not change the outcome.
     */
    private void finishScreen() {
        if (checkInCheckBox.isChecked()) {
            finish();
        } else {
            finish();
        }
    }

    /**
     * Sends the attached form's answers with the check-in coordinates, locality and address to
     * "CRM/SubmitAnswers"; 500 is the same value passed to the form list and the form screen. A
     * JSONException while building the answers is only printed, and no listener call follows.
     */
    private void submitAnswers(int formType) {
        if (submitAnswersTask == null) {
            try {
                submitAnswersTask = new SubmitFormTask(this);
                submitAnswersTask.submitForm(visitForm.formId, formType, visitForm.toSubmitJsonArray(this), "CRM/SubmitAnswers", latitude, longitude, checkInReference, checkInAddress, 500);
                submitAnswersTask.setListener(this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the visiting form list in filterBar. Picking a form stores it, closes the list, shows
     * the attached form row and then opens CRMFormSectionActivity in "NEW" mode to fill it; the
     * answers come back with code 103.
     */
    private void showVisitFormList() {
        if (visitFormListFragment==null) {
            visitFormListFragment=VisitingFormListFragment.newInstance(false, 500);
            visitFormListFragment.setBackListener(this);
            visitFormListFragment.setFormPickListener(new VisitingFormListFragment.FormPickListener() {
                @Override
                public void onFormPicked(Form visitingForm) {
                    visitForm=visitingForm;
                    hideVisitFormList();
                    toggleVisitFormVisibility();
                    refreshVisitFormList();
                    openNewVisitForm();
                }
            });
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.fragment_enter_right, R.anim.fragment_exit_right);
            fragmentTransaction.add(R.id.filterBar, visitFormListFragment);
            fragmentTransaction.commit();
        }
    }
    /**
     * Removes the list and clears its field so showVisitFormList can add it again later.
     */
    private void hideVisitFormList() {
        if (visitFormListFragment != null) {
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.remove(visitFormListFragment);
            fragmentTransaction.commit();
            visitFormListFragment = null;
        }
    }

    /**
     * Flips between the attached-form display and the Add visit form prompt, based on the current
     * visibility of visitFormFloat. Callers must call it exactly once per attach or detach,
     * because a second call undoes the first.
     */
    private void toggleVisitFormVisibility() {
        if (visitFormFloat.getVisibility() == View.INVISIBLE) {
            visitFormFloat.setVisibility(View.VISIBLE);
            visitFormRecyclerView.setVisibility(View.VISIBLE);
            visitFormTextView.setVisibility(View.GONE);
            addVisitFormView.setVisibility(View.GONE);

        } else {
            visitFormFloat.setVisibility(View.INVISIBLE);
            visitFormRecyclerView.setVisibility(View.GONE);
            visitFormTextView.setVisibility(View.VISIBLE);
            addVisitFormView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The adapter always shows one row built from the visitForm field, so only a refresh is needed
     * after the first call.
     */
    private void refreshVisitFormList() {
        if (visitFormAdapter == null) {
            visitFormAdapter = new FilterAdapter(1002);
            visitFormRecyclerView.setAdapter(visitFormAdapter);
        } else {
            visitFormAdapter.notifyDataSetChanged();
        }
    }

    // Mode 1001 lists the interested products, mode 1002 the attached visit form
    class FilterAdapter extends RecyclerView.Adapter {
        /**
         * 1001 shows one row per selected product and 1002 shows the single visitForm row; any
         * other value shows no rows.
         */
        int viewMode;
        public FilterAdapter(int mode) {
            this.viewMode=mode;
        }

        @Override
        public int getItemCount() {
            if (viewMode==1001) {
                return selectedProducts.size();
            } else if(viewMode==1002) {
                return 1;
            } else {
                return 0;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            bindFilterCell((FilterViewHolder) viewHolder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateFilterCell(parent, viewType);
        }

        public FilterViewHolder inflateFilterCell(ViewGroup parent, int viewType) {
            View productView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_crm_filter_option, parent, false);
            FilterViewHolder viewHolder = new FilterViewHolder(productView);
            return viewHolder;
        }



        /**
         * Binds a product name for mode 1001 and the form title for mode 1002.
         */
        public void bindFilterCell(FilterViewHolder filterViewHolder, int position) {
            if (viewMode==1001) {
                currentProduct=selectedProducts.get(position);
                filterViewHolder.titleTextView.setText(currentProduct.name);
            } else if(viewMode==1002) {
                filterViewHolder.titleTextView.setText(visitForm.title);
            }
        }

        /**
         * Holds one chip. Tapping the title reopens its picker: the product screen with the
         * current list under "ProductList", or the form screen in edit mode. The cross button
         * removes the product at its adapter position, or detaches the visit form and lets the
         * check-in box change again. When the last product is removed the list hides, the label
         * returns and the selection becomes null.
         */
        class FilterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private TextView titleTextView;
            private TextView crossButtonView;
            public FilterViewHolder(View itemView) {
                super(itemView);
                titleTextView = (TextView) itemView.findViewById(R.id.titleTextView);
                titleTextView.setTypeface(Application.regularTypeface);
                titleTextView.setOnClickListener(this);
                crossButtonView = (TextView) itemView.findViewById(R.id.crossButton);
                crossButtonView.setTypeface(Application.closeIconTypeface);
                crossButtonView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.titleTextView:
                        if (viewMode==1001) {
                            Intent intent = new Intent(getApplicationContext(), CRMProductsActivity.class);
                            intent.putExtra("ProductList", selectedProducts);
                            startActivityForResult(intent, 102);
                        } else {
                            openEditVisitForm();
                        }
                        break;
                    case R.id.crossButton:
                        if (viewMode==1001) {
                            selectedProducts.remove(getAdapterPosition());
                            if (selectedProducts != null) {
                                if (selectedProducts.size() == 0) {
                                    productsRecyclerView.setVisibility(View.GONE);
                                    interestedProductLabel.setVisibility(View.VISIBLE);
                                    interestedProductFloat.setVisibility(View.INVISIBLE);
                                    selectedProducts = null;
                                }
                            }
                        } else if (viewMode==1002) {
                            visitForm=null;
                            toggleVisitFormVisibility();
                            checkInCheckBox.setEnabled(true);
                        }
                        FilterAdapter.this.notifyDataSetChanged();
                        break;
                }
            }
        }
    }

    /**
     * Starts a new fill of the picked form by its id; openEditVisitForm below sends the whole
     * stored form with "EDIT" so its answers can be changed. Both return with code 103.
     */
    private void openNewVisitForm() {
        Intent intent = new Intent(this, CRMFormSectionActivity.class);
        intent.putExtra("comingFor", "NEW");
        intent.putExtra("comingFrom", 500);
        intent.putExtra("FormID", visitForm.formId);
        startActivityForResult(intent, 103);
    }

    private void openEditVisitForm() {
        Intent intent = new Intent(this, CRMFormSectionActivity.class);
        intent.putExtra("comingFor", "EDIT");
        intent.putExtra("comingFrom", 500);
        intent.putExtra("Form", visitForm);
        startActivityForResult(intent, 103);
    }

    /**
     * Adds the navigation bar with the truncated lead name. The icon fonts, icons, sizes and
     * colours are applied in the view-created callback, where backButton, menuButton, titleView,
     * filterButton and baseLayout are read.
     */
    private void setupNavigationBar() {
        navigationBarFragment = NavigationBarFragment.newInstance(leadName, true, true, true, false);
        navigationBarFragment.setActionListener(this);
        navigationBarFragment.setViewCreatedListener(new NavigationBarFragment.ViewCreatedListener() {
            @Override
            public void onViewCreated() {

                navigationBarFragment.backButton.setTypeface(Application.iconTypeface);
                navigationBarFragment.backButton.setText(getResources().getString(R.string.crm_back_arrow_icon));
                navigationBarFragment.backButton.setTextSize(18);
                navigationBarFragment.backButton.setTextColor(Color.WHITE);

                navigationBarFragment.menuButton.setTypeface(Application.iconTypeface);
                navigationBarFragment.menuButton.setTextSize(30);
                navigationBarFragment.menuButton.setText(getResources().getString(R.string.crm_eye_icon));
                navigationBarFragment.menuButton.setTextColor(Color.WHITE);

                navigationBarFragment.titleView.setTextColor(Color.WHITE);
                navigationBarFragment.titleView.setTypeface(Application.regularTypeface);

                navigationBarFragment.filterButton.setTypeface(Application.iconTypeface);
                navigationBarFragment.filterButton.setTextSize(22);
                navigationBarFragment.filterButton.setText(getResources().getString(R.string.crm_lrm_icon));
                navigationBarFragment.filterButton.setTextColor(Color.WHITE);
                navigationBarFragment.baseLayout.setBackgroundColor(getResources().getColor(R.color.crm_primary_color));
            }
        });
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.navigationBar, navigationBarFragment);
        transaction.commit();
    }

    @Override
    public void onSingleActionClicked(String key) {
        dismissMessageDialog();
        if (key.equals("unauthorized")){
            PreferenceUtils.saveBoolean(this, "isVerified", false);
            Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("EXIT", true);
            startActivity(intent);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // State 3 makes results that arrive while the screen is hidden record 5 or 6 instead of
        // showing a dialog.
        screenState = 3;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows a recorded error first and then marks the screen as resumed, so the same error is
        // not shown on a later resume.
        if (screenState == 4 || screenState == 5 || screenState == 6) {
            handleRetryState();
        }
        screenState = 2;
    }

}
