/*
 * Collects the fields of a new task on one form and passes them to a TaskCreator for submission.
 * onCreate binds the views, records today's date, creates the empty selection lists and then
 * applies the "tome" or others assignment mode taken from the launching intent. Clicks routed
 * through onClick open the date and time pickers, the priority list, the attachment sources and
 * the member pickers, and their results come back through onActivityResult into the activity's
 * fields. submitTask validates the visible text, shows a progress dialog and runs at most one
 * TaskCreator at a time, and onTaskCreated reports the outcome. screenState links onPause,
 * onResume and onTaskCreated, so an outcome that arrives while the screen is paused is shown after
 * it resumes.
 */
package com.pritarex.vendorapp.taskscreen.controller;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.pritarex.vendorapp.api.model.FileStore;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.GenericListAdapter;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.grouplistscreen.controller.GroupListScreenActivity;
import com.pritarex.vendorapp.intercommainscreen.model.IntercomGroup;
import com.pritarex.vendorapp.taskscreen.task.TaskCreator;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Acts as its own click handler, navigation bar listener, single-button dialog listener and task
 * creation callback, so every user action and every result lands in a method of this one instance.
 */
public class AddTaskActivity extends android.support.v7.app.AppCompatActivity implements View.OnClickListener, NavigationBarFragment.NavigationActionListener, SingleButtonAlertDialog.SingleButtonListener, TaskCreator.TaskCreationListener {

    /**
     * Used as the fragment tag of the progress dialog that submitTask shows.
     */
    public static final String TAG = AddTaskActivity.class.getSimpleName();

    /**
     * Its text is built by showSelectedTime in M/d/yyyy h:mm AM/PM form and is both what the user
     * sees and the due value that submitTask sends. Empty text fails validation.
     */
    TextView dateTimeView;
    /**
     * Holds High or Low, set by bindViews and by the two option handlers in onClick, and the text
     * itself is passed to TaskCreator.
     */
    TextView priorityView;
    /**
     * Empty text means no assignees have been picked, and in others mode both submitTask and the
     * cc click handler test for exactly that.
     */
    TextView assigneeSummaryView;
    TextView ccSummaryView;
    TextView dateIcon;
    TextView arrowIcon;
    TextView doneButton;
    TextView highPriorityView;
    TextView lowPriorityView;
    TextView assignToMeHeader;
    TextView assignToOthersHeader;

    RelativeLayout priorityLayout;
    RelativeLayout dateTimeLayout;
    RelativeLayout ccLayout;
    LinearLayout priorityOptionsList;

    ImageView assignSwitchIcon;

    TextView clearCcView;
    TextView clearAssign;

    RelativeLayout assignHeaderLayout;

    /**
     * Layout params of the optional cc header. They are pinned to the parent's right edge in
     * onCreate and pinned again when the cc row is cleared.
     */
    RelativeLayout.LayoutParams ccLayoutParams;

    /**
     * Today with hour and minute set to zero, used by onCreateDialog as the earliest date the date
     * picker allows.
     */
    Date minDate;
    /**
     * Filled by dateSetListener. pickedMonth is zero-based, as the DatePicker delivers it, so
     * every place that displays it adds one.
     */
    public int pickedYear;
    public int pickedMonth;
    public int pickedDay;

    /**
     * MediaStore entry created by launchCamera for the camera to write into. It is kept in a field
     * because the capture result is read back from this URI and not from the result intent.
     */
    Uri cameraImageUri;

    VendorDatabaseHelper database;

    /**
     * Group details returned by the assign picker. They are sent back to the picker on its next
     * launch so earlier choices show as selected.
     */
    ArrayList<IntercomGroup> assignedGroupDetails;
    ArrayList<IntercomGroup> ccGroupDetails;

    private FrameLayout contentLayout;
    private ScrollView scrollView;

    private int currentYear;
    private int currentMonth;
    private int currentDay;
    private int currentHour;
    private int currentMinute;

    /**
     * IDs handed to TaskCreator. In assign-to-me mode assignedUserIds holds just the current
     * user's ID, read from preferences.
     */
    private ArrayList<Integer> assignedUserIds;
    private ArrayList<Integer> assignedGroupIds;
    private ArrayList<Integer> ccUserIds;

    /**
     * Lifecycle and pending-outcome code: 1 after onCreate, 2 once resumed, 3 while paused, and 4,
     * 5 or 6 for a creation outcome that arrived while paused and is waiting for onResume.
     */
    int screenState;

    SingleButtonAlertDialog messageDialog;
    ProgressAlertDialog loadingDialog;

    NavigationBarFragment navigationBar;

    SelectInterComGroupFragment taskOverlay;

    EditText titleInput;
    EditText descriptionInput;
    TextView uploadButton;
    TextView optionalHeader;
    TextView optionalHeaderCc;
    TextView attachmentNameView;

    /**
     * Non-null only while a creation request is running. submitTask starts a new request only when
     * this is null.
     */
    TaskCreator taskCreator = null;
    /**
     * Absolute path of the last picked file, or null after a path lookup fails.
     */
    String filePath = "";
    String attachmentType = "";
    /**
     * Stays true until a picked file is copied. The clear handler on the optional header sets it
     * back to true.
     */
    Boolean noAttachment = true;
    public String fileExtension = "";
    /**
     * Ends up as the picked file's name without its extension, so report.pdf becomes report, while
     * selectedFileName keeps the full name.
     */
    String fileName = "";
    String mode = "";
    /**
     * Static, so the name of the stored copy outlives this activity instance. showAttachedFile
     * uses it to delete the previous copy before storing a new one.
     */
    private static String selectedFileName = "";
    /**
     * True when the task goes to the current user only. It is set from the intent mode and toggled
     * by the switch icon.
     */
    boolean assignToMe = true;
    /**
     * Tracks whether the priority options are showing, so tapping the priority row alternates
     * between opening and closing them.
     */
    boolean priorityListOpen = false;


    @Override
    public void onBackClick() {
        // Sends the navigation bar's back button through the same overlay-aware logic as the
        // hardware back key.
        onBackPressed();
    }

    @Override
    public void onMenuClick() {
    }

    @Override
    public void onCartClick() {
    }

    @Override
    public void onFilterClick() {
    }

    @Override
    public void onBackPressed() {
        // Cleared before any branch runs, so every back press resets this shared flag whether or
        // not the activity closes.
        Application.navigationFlag = false;

        // An overlay that shows inner content gets the back press first. An overlay with no
        // content is removed, and the activity itself closes only when there is no overlay.
        if(taskOverlay != null && taskOverlay.contentFragment != null) {
            taskOverlay.contentFragment.onBackClick();
        }
        else if(taskOverlay != null) {
            this.hideTaskOverlay();
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_task);

        database = new VendorDatabaseHelper(this,"vendorappdb.db", null, 1);

        // 1 marks a freshly created screen that has not been resumed yet.
        screenState = 1;

        // Without a mode extra, mode stays empty and setupAssignMode chooses others mode.
        if(getIntent() != null && getIntent().hasExtra("mode")) {
            mode = getIntent().getStringExtra("mode");
        }

        setupNavigationBar();

        // The order matters. setupAssignMode needs the switch icon and header layout bound by
        // bindViews, and it appends to assignedUserIds, which initLists must create first.
        bindViews();
        initDefaultDate();
        initLists();

        setupAssignMode();

        // Both clear buttons start hidden, so the assignee and cc rows first appear in their empty
        // state.
        clearCcView.setVisibility(View.GONE);
        clearAssign.setVisibility(View.GONE);

        // Pins the cc optional header to the right edge of its row, the same rule the clear-cc
        // handler applies again.
        ccLayoutParams = (RelativeLayout.LayoutParams) optionalHeaderCc.getLayoutParams();
        ccLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        optionalHeaderCc.setLayoutParams(ccLayoutParams);
    }

    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            // Only stored here. The date reaches the screen when the time is set, because
            // showSelectedTime combines both.
            pickedYear = year;
            pickedMonth = monthOfYear;
            pickedDay = dayOfMonth;

            AppConstants.logDebug("datePicker", "year " + currentYear +" month " + currentMonth + " day " + currentDay);
            AppConstants.logDebug("datePicker", "i " + year +" i1 " + monthOfYear + " i2 " + dayOfMonth);
            // Hides the keyboard again, and showDialog(20) chains straight to the time picker, so
            // a date pick is always followed by a time pick. Cancelling the time picker leaves
            // dateTimeView unchanged.
            setAdjustResizeInput();
            showDialog(20);
        }
   };

    /**
     * Builds the text from the two ID lists. For example, 2 groups and 1 user gives "2 groups and
     * 1 user", and 1 group with no users gives "1 group". With both lists empty the text stays
     * empty, which validation reads as no assignees.
     */
    private void updateAssigneeSummary() {

        assigneeSummaryView.setText("");

        if(assignedGroupIds.size() > 0 && assignedUserIds.size() > 0) {

            if(assignedGroupIds.size() > 1) {
                assigneeSummaryView.append(assignedGroupIds.size() + " groups");
            }
            else {
                assigneeSummaryView.append(assignedGroupIds.size() + " group");
            }
            if(assignedUserIds.size() > 1) {
                assigneeSummaryView.append(" and " + assignedUserIds.size() + " users");
            }
            else {
                assigneeSummaryView.append(" and " + assignedUserIds.size() + " user");
            }
        }
        else if(assignedGroupIds.size() > 0 && assignedUserIds.size() == 0) {

            if(assignedGroupIds.size() > 1) {
                assigneeSummaryView.append(assignedGroupIds.size() + " groups");
            }
            else {
                assigneeSummaryView.append(assignedGroupIds.size() + " group");
            }
        }
        else if(assignedUserIds.size() > 0 && assignedGroupIds.size() == 0) {

            if(assignedUserIds.size() > 1) {
                assigneeSummaryView.append(assignedUserIds.size() + " users");

            }
            else {
                assigneeSummaryView.append(assignedUserIds.size() + " user");
            }
        }
    }

    /**
     * Counts above one take the plural, so 3 gives "3 users" and 1 gives "1 user".
     */
    private void updateCcSummary() {

        ccSummaryView.setText("");

        if(ccUserIds.size() > 1) {
            ccSummaryView.append(ccUserIds.size() + " users");

        }
        else {
            ccSummaryView.append(ccUserIds.size() + " user");
        }
    }


    /**
     * Returns a Calendar set to 00:00:00.000 on the given instant's day, in the default time zone.
     */
    private static Calendar startOfDay(long timeInMillis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timeInMillis);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    // Whole days between the given date and the start of today
    public long daysFromToday(String strDate) {
        DateFormat formatter;

        // Only the leading MM/dd/yyyy part is read. DateFormat.parse(String) need not consume the
        // whole text, so the time appended by timeSetListener is ignored.
        formatter = new SimpleDateFormat("MM/dd/yyyy");
        Date endDate = null;
        try {
            endDate = (Date) formatter.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar cal = Calendar.getInstance();
        cal.setTime(endDate);
        Calendar now = startOfDay(System.currentTimeMillis());
        // Integer division by 86,400,000 ms truncates, so a date tomorrow gives 1, today gives 0
        // and yesterday gives -1.
        return (int)((cal.getTimeInMillis() - now.getTimeInMillis()) / (24 * 60 * 60 * 1000));
    }

    private TimePickerDialog.OnTimeSetListener timeSetListener =
            new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    // The result goes only to the debug log. The month is shifted to one-based to
                    // match the MM/dd/yyyy pattern.
                    AppConstants.logDebug("longdelays", String.valueOf(daysFromToday(pickedMonth + 1 + "/" + pickedDay + "/" + pickedYear + " " + hourOfDay + ":" + minute)));
                    showSelectedTime(hourOfDay, minute);
                }
            };

    /**
     * Converts the 24-hour value to 12-hour form: 13 gives 1 PM, 0 gives 12 AM, 12 gives 12 PM and
     * 9 gives 9 AM.
     */
    private void showSelectedTime(int hourOfDay, int minute) {

        String time;
        int showHour = 0;

        if (hourOfDay > 12) {
            showHour = hourOfDay - 12;
            time = "PM";
        }
        else if(hourOfDay == 0) {
            showHour = hourOfDay + 12;
            time = "AM";
        }
        else if(hourOfDay == 12) {
            showHour = hourOfDay;
            time = "PM";
        }
        else {
            showHour = hourOfDay;
            time = "AM";
        }

        String minuteString = "";

        // Pads single-digit minutes, so 5 shows as 05.
        if(minute < 10) {
            minuteString = "0" + minute;
        }
        else {
            minuteString = String.valueOf(minute);
        }

        // pickedMonth + 1 is added as numbers before the string concatenation starts, so a
        // zero-based 0 shows as 1.
        String taskDate = pickedMonth + 1 + "/" + pickedDay + "/" + pickedYear;

        String taskTime = taskDate + " " + showHour + ":" + minuteString + " " + time;

        dateTimeView.setText(taskTime);
    }

    /**
     * Used for documents, and only after the caller has confirmed that filePath has a dot after
     * its last slash, so lastIndexOf always finds a dot here. For example, /x/report.pdf gives the
     * extension pdf.
     */
    private void showAttachedFile(FileStore fileStore) {

        this.optionalHeader.setText("X");
        this.optionalHeader.setTextColor(android.support.v4.content.ContextCompat.getColor(this, R.color.tasktitle));
        noAttachment = false;

        this.fileExtension = filePath.substring(filePath.lastIndexOf(".")).replace(".","");
        AppConstants.logDebug("File Extention", fileExtension);

        // Deletes the copy stored for the previously selected file before selectedFileName is
        // replaced by the new name.
        fileStore.deleteStoredFile(selectedFileName);

        File file = new File(filePath);
        this.fileName = file.getName();
        this.attachmentNameView.setText(file.getName());

        this.selectedFileName = fileName;
        // Copies the picked file into app storage under its full name. Only after that is fileName
        // shortened, for example to report, for the upload call.
        fileStore.copyFile(filePath, fileStore.getStoragePath(selectedFileName));
        this.fileName = org.apache.commons.io.FilenameUtils.removeExtension(this.fileName);
    }

    /**
     * Keeps at most one message dialog: any open one is dismissed first, and the new one reports
     * its button tag to onSingleActionClicked.
     */
    private void showMessageDialog(String tag, String message, String button, boolean isConnectionError){
        if(messageDialog != null){
            messageDialog.dismiss();
            messageDialog = null;
        }
        messageDialog = SingleButtonAlertDialog.newInstance(tag, message, button, isConnectionError);
        messageDialog.show(getSupportFragmentManager(), "TAG");
        messageDialog.setActionListener(this);
    }

    /**
     * Must run before setupAssignMode and before any picker result arrives, since both append to
     * or replace these lists.
     */
    private void initLists() {
        assignedUserIds = new ArrayList<>();
        assignedGroupIds = new ArrayList<>();
        assignedGroupDetails = new ArrayList<>();
        ccUserIds = new ArrayList<>();
        ccGroupDetails = new ArrayList<>();
    }

    /**
     * Binds every form view, applies the regular or icon typeface, and registers this activity as
     * the click listener on the tappable views. It ends by closing the priority list and setting
     * High as the default.
     */
    private void bindViews() {

        contentLayout = (FrameLayout) findViewById(R.id.contentLayout);

        scrollView = (ScrollView) findViewById(R.id.addTaskScrollView);

        uploadButton = (TextView) findViewById(R.id.uploadimagebutton);
        uploadButton.setTypeface(Application.regularTypeface);
        uploadButton.setOnClickListener(this);

        attachmentNameView = (TextView) findViewById(R.id.imageoftask);
        attachmentNameView.setTypeface(Application.regularTypeface);

        dateTimeView = (TextView) findViewById(R.id.taskdateandtime);
        dateTimeView.setTypeface(Application.regularTypeface);

        priorityView = (TextView) findViewById(R.id.priorityoftask);
        priorityView.setTypeface(Application.regularTypeface);

        assigneeSummaryView = (TextView) findViewById(R.id.assigntotehrs);
        assigneeSummaryView.setTypeface(Application.regularTypeface);
        assigneeSummaryView.setOnClickListener(this);

        ccSummaryView = (TextView) findViewById(R.id.cctask);
        ccSummaryView.setTypeface(Application.regularTypeface);

        dateIcon = (TextView) findViewById(R.id.dateicon);
        dateIcon.setTypeface(Application.iconTypeface);

        arrowIcon = (TextView) findViewById(R.id.arrowicon);
        arrowIcon.setTypeface(Application.iconTypeface);

        doneButton = (TextView) findViewById(R.id.donebutton);
        doneButton.setTypeface(Application.iconTypeface);
        doneButton.setOnClickListener(this);

        lowPriorityView = (TextView) findViewById(R.id.lowpriority);
        lowPriorityView.setTypeface(Application.regularTypeface);
        lowPriorityView.setOnClickListener(this);
        highPriorityView = (TextView) findViewById(R.id.highpriority);
        highPriorityView.setTypeface(Application.regularTypeface);
        highPriorityView.setOnClickListener(this);

        assignToMeHeader = (TextView) findViewById(R.id.assigntomeheader);
        assignToMeHeader.setTypeface(Application.regularTypeface);
        assignHeaderLayout = (RelativeLayout) findViewById(R.id.headerassign);
        assignToOthersHeader = (TextView) findViewById(R.id.assigntoothersheader);
        assignToOthersHeader.setTypeface(Application.regularTypeface);

        optionalHeader = (TextView) findViewById(R.id.optionalheader);
        optionalHeader.setTypeface(Application.regularTypeface);
        optionalHeader.setOnClickListener(this);

        optionalHeaderCc = (TextView) findViewById(R.id.optionalheadercc);
        optionalHeaderCc.setTypeface(Application.regularTypeface);

        titleInput = (EditText) findViewById(R.id.tasktitleinput);
        titleInput.setTypeface(Application.regularTypeface);

        descriptionInput = (EditText) findViewById(R.id.taskdecriptioninput);
        descriptionInput.setTypeface(Application.regularTypeface);

        priorityLayout = (RelativeLayout) findViewById(R.id.prioritylayout);
        priorityLayout.setOnClickListener(this);
        dateTimeLayout = (RelativeLayout) findViewById(R.id.dateandtimelayout);
        dateTimeLayout.setOnClickListener(this);
        ccLayout = (RelativeLayout) findViewById(R.id.cclayout);
        ccLayout.setOnClickListener(this);

        priorityOptionsList = (LinearLayout) findViewById(R.id.listpriority);

        assignSwitchIcon = (ImageView) findViewById(R.id.switchaasingto);
        assignSwitchIcon.setOnClickListener(this);
        assignSwitchIcon.setImageResource(R.drawable.icontasktome);

        clearCcView = (TextView) findViewById(R.id.clearcc);
        clearCcView.setOnClickListener(this);
        clearAssign = (TextView) findViewById(R.id.clearassign);
        clearAssign.setOnClickListener(this);

        priorityListOpen = false;
        priorityOptionsList.setVisibility(View.GONE);
        priorityView.setText("High");
    }

    /**
     * Captures the current date and time as the pickers' starting values. minDate is today with
     * hour and minute set to zero, so days before today cannot be picked.
     */
    private void initDefaultDate() {
        Calendar calendar = Calendar.getInstance();
        currentYear = calendar.get(calendar.YEAR);
        currentMonth = calendar.get(calendar.MONTH);
        currentDay = calendar.get(calendar.DAY_OF_MONTH);

        currentHour = calendar.get(calendar.HOUR_OF_DAY);
        currentMinute = calendar.get(calendar.MINUTE);
        minDate = new Date();
        calendar.set(currentYear, currentMonth, currentDay, 0, 0);
        minDate.setTime(calendar.getTimeInMillis());
    }

    /**
     * The null check stops a second call from adding another bar fragment, and the bar reports its
     * actions back to this activity.
     */
    private void setupNavigationBar() {
        if (navigationBar == null) {
            navigationBar = NavigationBarFragment.newInstance("Add Task", true, false, false, false);
            navigationBar.setActionListener(this);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.navigationBar, navigationBar);
            transaction.commit();
        }
    }

    /**
     * Any mode other than tome, including the empty default, selects others mode. Tome mode hides
     * the assignee header and assigns the task to the user ID from preferences, using 0 when none
     * is stored.
     */
    private void  setupAssignMode() {

        if(mode.equals("tome")) {
            assignToMe = true;
        }
        else {
            assignToMe = false;
        }
        if(assignToMe) {
            assignSwitchIcon.setImageResource(R.drawable.icontasktome);
            assignHeaderLayout.setVisibility(View.GONE);
            assignedUserIds.add(PreferenceUtils.getInt2(this, "userID", 0));
        }
        else {
            assignSwitchIcon.setImageResource(R.drawable.icontasktoothers);
            assignHeaderLayout.setVisibility(View.VISIBLE);
        }
    }

    private void dismissMessageDialog() {

        if(messageDialog != null){
            messageDialog.dismiss();
            messageDialog = null;
        }
    }

    /**
     * Dismisses the dialog first for every tag. Only tasksuccesfullyadded navigates: it opens
     * TaskAssignActivity in the tome view and closes this screen.
     */
    @Override
    public void onSingleActionClicked(String tag) {

        this.dismissMessageDialog();
        if(tag.equals("validationErrorTask")) {
        }
        else if(tag.equals("connectionerror")) {
        }
        else if(tag.equals("processignerror")) {
        }
        else if(tag.equals("tasksuccesfullyadded")) {
            Intent taskAssignActivity = new Intent(this, TaskAssignActivity.class);
            taskAssignActivity.putExtra("assgintomeorothers", "tome");
            startActivity(taskAssignActivity);
            finish();
        }
    }

    /**
     * Passes the current cc users and groups so the picker can show them as selected. Its result
     * comes back under REQUEST_CC_MEMBERS.
     */
    private void openCcUserPicker() {
        Intent groupListIntent = new Intent(this, GroupListScreenActivity.class);
        groupListIntent.putExtra("comingFrom", GroupListScreenActivity.FROM_USER_SELECTION);
        groupListIntent.putExtra("mode", GroupListScreenActivity.MODE_SELECT_USERS);
        groupListIntent.putExtra("selectedUserIds", ccUserIds);
        groupListIntent.putExtra("onlyUserSelectedGroups", ccGroupDetails);
        startActivityForResult(groupListIntent, AppConstants.REQUEST_CC_MEMBERS);
    }

    /**
     * Removing the overlay also swaps the visible container from contentLayout back to the form's
     * scroll view. When there is no overlay the method does nothing.
     */
    private void hideTaskOverlay() {
        if(taskOverlay != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(taskOverlay);
            transaction.commit();
            taskOverlay = null;
            contentLayout.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Checks the fields in a fixed order and reports only the first problem found: title,
     * description, date, priority, and then, in others mode only, that assignees exist.
     */
    private void submitTask() {

        setAdjustResizeInput();
        String errorMessage = "";
        Boolean showError = false;

        if(titleInput.getText().toString().trim().equals("")){
            errorMessage = "Please put title for the task";
            showError = true;
        }
        else if(descriptionInput.getText().toString().trim().equals("")){
            errorMessage = "Please put description title for the task";
            showError = true;
        }
        else if(dateTimeView.getText().toString().trim().equals("")){
            errorMessage = "Please put date for the task";
            showError = true;
        }
        else if(priorityView.getText().toString().trim().equals("")){
            errorMessage = "Please give priority for the task";
            showError = true;
        }
        else if(!assignToMe && assigneeSummaryView.getText().toString().equals("")) {
            errorMessage = "Please add member in assigning task";
            showError = true;
        }

        if(showError){
            this.showMessageDialog("validationErrorTask", errorMessage, "OK", true);
        }
        else {
            // A non-null taskCreator means a request is in flight, so repeated taps on done send
            // nothing more. onTaskCreated resets it to null so the user can submit again.
            if(taskCreator == null){

                // Replaces any earlier progress dialog so that only one is showing.
                if(loadingDialog != null){
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                loadingDialog = ProgressAlertDialog.newInstance("registeringUser", "Please wait adding your task", false);
                loadingDialog.show(getSupportFragmentManager(), TAG);
                // The listener is set before createTask so that the outcome reaches onTaskCreated.
                // Both the stored file name and the extension-free name are sent, along with the
                // extension and type.
                taskCreator = new TaskCreator(this);
                taskCreator.setListener(this);
                taskCreator.createTask(titleInput.getText().toString(), descriptionInput.getText().toString(),
                        priorityView.getText().toString(), attachmentType, selectedFileName, dateTimeView.getText().toString(), ccUserIds,
                        noAttachment, fileName, fileExtension, assignedGroupIds, assignedUserIds);
            }
        }
    }

    /**
     * Uses the tag cctaskerror, which onSingleActionClicked handles by dismissing the dialog.
     */
    void showCcError(String errorMessage) {

        this.showMessageDialog("cctaskerror", errorMessage, "Try Again", true);
    }

    /**
     * Built anew on each showAttachmentOptions call and kept in fields so the item listener can
     * dismiss the dialog.
     */
    private Dialog attachmentDialog;
    private GenericListAdapter attachmentAdapter;
    private ListView attachmentListView;

    /**
     * Each choice records attachmentType and starts a picker with its own request code, which
     * onActivityResult matches: Camera uses 3, Gallery uses 1 and Document uses 200.
     */
    private void showAttachmentOptions() {

        attachmentDialog = new Dialog(this);
        // The dialog has no title, can be cancelled by back or by touching outside, and has a
        // transparent window background, so only the list layout's own styling shows.
        attachmentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        attachmentDialog.setContentView(R.layout.dialog_generic);
        attachmentDialog.setCancelable(true);
        attachmentDialog.setCanceledOnTouchOutside(true);
        attachmentDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        attachmentListView = (ListView) attachmentDialog.findViewById(R.id.genericListView);

        final ArrayList<String> options = new ArrayList<>();
        options.add("Camera");
        options.add("Gallery");
        options.add("Document");

        attachmentAdapter = new GenericListAdapter(this, options);
        attachmentListView.setAdapter(attachmentAdapter);

        final AdapterView.OnItemClickListener listListeners = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {

                // The choice is matched by its label text, so any index that is not Camera or
                // Gallery takes the Document branch.
                if (options.get(index).equals("Camera")) {
                    AppConstants.logDebug("Clicked", "Camera");
                    attachmentDialog.dismiss();
                    attachmentType = "I";
                    launchCamera();
                }
                else if (options.get(index).equals("Gallery")) {
                    AppConstants.logDebug("Clicked", "Gallery");
                    attachmentType = "I";
                    attachmentDialog.dismiss();
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    intent.putExtra("return-data", true);
                    startActivityForResult(intent, 1);
                }

                else {
                    AppConstants.logDebug("Clicked", "Document");
                    attachmentType = "D";
                    attachmentDialog.dismiss();
                    Intent docUploadIntent = new Intent(Intent.ACTION_GET_CONTENT);
                    docUploadIntent.setType("*/*");
                    // Limits the chooser to application and text MIME types, even though the base
                    // type accepts anything.
                    docUploadIntent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"application/*", "text/*"});
                    startActivityForResult(docUploadIntent, 200);
                }
            }
        };

        attachmentListView.setOnItemClickListener(listListeners);

        attachmentDialog.show();
    }

    /**
     * Inserting an empty entry first gives a content URI that the camera app writes the photo into
     * through EXTRA_OUTPUT.
     */
    private void launchCamera() {

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "New Picture");
        values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
        cameraImageUri = getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
        startActivityForResult(cameraIntent, 3);
    }

    /**
     * Reads the DATA column of the first row. It returns null when the query gives no cursor or no
     * rows, and closes any cursor it gets.
     */
    public String getPathFromUri(Uri uri){
        String path = null;
        String[] projection = {MediaStore.Files.FileColumns.DATA};
        Cursor cursor = this.getContentResolver().query(uri, projection, null, null, null);
        if(cursor != null){
            if(cursor.moveToFirst())
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
            cursor.close();
        }
        return path;
    }

    /**
     * Dispatches on the request code set by the launcher: 1 for gallery, 3 for camera, 200 for
     * documents, plus the two member-picker codes. A result other than RESULT_OK changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // A new FileStore is created for each result and built on the application context, not the
        // activity.
        FileStore fileStore = new FileStore(getApplicationContext());

        // Gallery result: the URI is resolved to a path and the file is copied into storage. A
        // null path resets the attachment row and shows an error.
        if (requestCode == 1) {

            if (resultCode == RESULT_OK) {

                if (data != null && data.getData() != null) {

                    filePath = fileStore.getPath(data.getData());
                    if (filePath != null) {
                        noAttachment = false;
                        fileExtension = filePath.substring(filePath.lastIndexOf(".")).replace(".", "");
                        File file = new File(filePath);
                        this.fileName = file.getName();
                        // selectedFileName is updated before deleteStoredFile, so any older copy
                        // under the same name is removed and the copy below is written fresh.
                        selectedFileName = this.fileName;

                        fileStore.deleteStoredFile(selectedFileName);
                        fileStore.copyFile(filePath, fileStore.getStoragePath(selectedFileName));

                        optionalHeader.setText("X");
                        optionalHeader.setTextColor(android.support.v4.content.ContextCompat.getColor(this, R.color.tasktitle));
                        attachmentNameView.setText(this.fileName);

                        this.fileName = org.apache.commons.io.FilenameUtils.removeExtension(this.fileName);
                    }
                    else {
                        noAttachment = true;
                    }
                    if (noAttachment) {
                        optionalHeader.setText("(Optional)");
                        optionalHeader.setTextColor(android.support.v4.content.ContextCompat.getColor(this, R.color.appBackgroundDark));
                        attachmentNameView.setText("");
                        this.showMessageDialog("pictureUploadError", "Image is not proper!!", "Try Again", true);
                    }
                }
            }
        }

        else if(requestCode == 3) {

            // Camera result: the photo's path is read from cameraImageUri rather than from the
            // result intent, so it does not depend on data being returned.
            if (resultCode == RESULT_OK) {

                filePath = getPathFromUri(cameraImageUri);
                if (filePath != null) {
                    noAttachment = false;
                    fileExtension = filePath.substring(filePath.lastIndexOf(".")).replace(".", "");
                    File file = new File(filePath);
                    this.fileName = file.getName();
                    selectedFileName = this.fileName;

                    fileStore.deleteStoredFile(selectedFileName);
                    fileStore.copyFile(filePath, fileStore.getStoragePath(selectedFileName));
                    optionalHeader.setText("X");
                    optionalHeader.setTextColor(android.support.v4.content.ContextCompat.getColor(this, R.color.tasktitle));
                    attachmentNameView.setText(this.fileName);

                    this.fileName = org.apache.commons.io.FilenameUtils.removeExtension(this.fileName);
                } else {
                    noAttachment = true;
                }
                if (noAttachment) {
                    optionalHeader.setText("(Optional)");
                    optionalHeader.setTextColor(android.support.v4.content.ContextCompat.getColor(this, R.color.appBackgroundDark));
                    attachmentNameView.setText("");
                    this.showMessageDialog("pictureUploadError", "Image is not proper!!", "Try Again", true);
                }
            }
        }
        else if (requestCode == 2) {

            if (resultCode == RESULT_OK) {

                if (data != null && data.getData() != null) {

                    filePath = fileStore.getPath(data.getData());
                    if (filePath != null) {
                        noAttachment = false;
                        File file = new File(filePath);
                        this.fileName = file.getName();
                        this.fileExtension = filePath.substring(filePath.lastIndexOf(".")).replace(".", "");
                        selectedFileName = this.fileName;

                        fileStore.deleteStoredFile(selectedFileName);
                        fileStore.copyFile(filePath, fileStore
                                .getStoragePath(selectedFileName));
                        attachmentNameView.setText(this.fileName);
                        this.fileName = org.apache.commons.io.FilenameUtils.removeExtension(this.fileName);
                        optionalHeader.setText("X");
                        optionalHeader.setTextColor(android.support.v4.content.ContextCompat.getColor(this, R.color.tasktitle));

                    } else {
                        noAttachment = true;
                    }

                    if (noAttachment) {
                        attachmentNameView.setText("");
                        this.showMessageDialog("pictureUploadError", "Video is not proper!!", "Try Again", true);

                    }
                }
            }
        }
        else if (requestCode == 200) {

            if(resultCode == RESULT_OK) {

                if (data != null) {
                    Uri myuri = data.getData();
                    String strUri = "" + myuri;
                    // The URI prefix decides how the file path is resolved
                    String[] parts = (strUri)
                            .split("(///)|(files/)|google.android.apps.docs|.documents/",
                                    2);
                    String part1 = parts[0];

                    if (part1.equals("content://com.")) {
                        filePath = fileStore.getDocumentPath(myuri);
                        try {
                            fileStore.writeUriToFile(new File(filePath), myuri);

                        } catch (IOException e) {
                            e.printStackTrace();
                            filePath = null;
                        }

                    } else if (part1.equals("content://com.estrongs.")
                            || part1.equals("file:")) {

                        // Here the text after the separator is already a filesystem path, so
                        // restoring its leading slash is enough: storage/x.pdf becomes
                        // /storage/x.pdf.
                        filePath = "/" + parts[1];

                    } else {
                        filePath = fileStore.getPath(data
                                .getData());
                    }
                    // Requires an extension. /docs/x.pdf passes, but /docs.v2/readme fails because
                    // its last dot comes before its last slash. This check also guarantees that
                    // showAttachedFile finds a dot.
                    if (filePath != null && filePath.lastIndexOf(".") > filePath.lastIndexOf("/")) {
                        this.showAttachedFile(fileStore);
                    } else {
                        noAttachment = true;
                        optionalHeader.setText("(Optional)");
                        optionalHeader.setTextColor(android.support.v4.content.ContextCompat.getColor(this, R.color.appBackgroundDark));
                        attachmentNameView.setText("");
                        this.showMessageDialog("pictureUploadError", "Document is not proper!!", "Try Again", true);
                    }

                } else {
                    AppConstants.logDebug("File Path", "Empty");
                }
            }
        }
        else if (requestCode == AppConstants.REQUEST_ASSIGN_MEMBERS) {

            // Both ID lists are replaced by the picker's result, so an ID removed in the picker is
            // removed here too. A RESULT_OK result must carry a data intent.
            if (resultCode == RESULT_OK)  {

                assignedUserIds = data.getIntegerArrayListExtra("selectedAssignedToUsersID");
                assignedGroupIds = data.getIntegerArrayListExtra("selectedAssignedToGroupsID");
                assignedGroupDetails = data.getParcelableArrayListExtra("selectedOnlyUserSelectedGroupsID");

                updateAssigneeSummary();
            }
        }
        else if (requestCode == AppConstants.REQUEST_CC_MEMBERS) {

            if (resultCode == RESULT_OK)  {

                // Only users come back for cc. The groups list is still stored so the picker can
                // restore its state next time.
                ccUserIds =  data.getIntegerArrayListExtra("selectedAssignedToUsersID");
                ccGroupDetails = data.getParcelableArrayListExtra("selectedOnlyUserSelectedGroupsID");
                updateCcSummary();
            }
        }
    }

    @Override
    public void onClick(View view) {

        Intent groupListIntent;

        switch (view.getId()) {
            case R.id.uploadimagebutton:
                this.showAttachmentOptions();
                break;
            // Hides the keyboard and opens dialog 10, the date picker, whose listener then opens
            // the time picker.
            case R.id.dateandtimelayout:
                setAdjustResizeInput();
                showDialog(10);
                break;
            // The header works as a clear button only while it shows X after a successful pick.
            // Clearing resets the type, name and extension fields and marks that there is no
            // attachment.
            case R.id.optionalheader:

                if (optionalHeader.getText().toString().equals("X")) {
                    optionalHeader.setText("(Optional)");
                    optionalHeader.setTextColor(android.support.v4.content.ContextCompat.getColor(this, R.color.appBackgroundDark));
                    attachmentNameView.setText("");
                    fileExtension = "";
                    fileName= "";
                    attachmentType = "";
                    noAttachment = true;
                }
                break;
            case R.id.donebutton:
                submitTask();
                break;
            case R.id.lowpriority:
                priorityOptionsList.setVisibility(View.GONE);
                priorityListOpen = false;
                priorityView.setText("Low");
                break;
            case R.id.highpriority:
                priorityListOpen = false;
                priorityOptionsList.setVisibility(View.GONE);
                priorityView.setText("High");
                break;
            // Tapping the row alternates between showing and hiding the Low and High options, and
            // picking either one also hides them.
            case R.id.prioritylayout:
                if(priorityListOpen) {
                    priorityListOpen = false;
                    priorityOptionsList.setVisibility(View.GONE);
                }
                else {
                    priorityListOpen = true;
                    priorityOptionsList.setVisibility(View.VISIBLE);
                }
                break;
            // Switching to others mode drops the current user's ID but keeps any group IDs.
            // Switching back to tome mode clears both lists and adds the current user again.
            case R.id.switchaasingto:
                if(assignToMe) {
                    assignSwitchIcon.setImageResource(R.drawable.icontasktoothers);
                    assignHeaderLayout.setVisibility(View.VISIBLE);
                    assignToMe = false;
                    assignedUserIds.clear();
                    assigneeSummaryView.setText("");
                }
                else {
                    assignSwitchIcon.setImageResource(R.drawable.icontasktome);
                    assignHeaderLayout.setVisibility(View.GONE);
                    assignToMe = true;
                    assignedUserIds.clear();
                    assignedGroupIds.clear();
                    assigneeSummaryView.setText("");
                    assignedUserIds.add(PreferenceUtils.getInt2(this, "userID", 0));
                }
                break;
            // Opens the group picker with the current assignments preselected. The result arrives
            // under REQUEST_ASSIGN_MEMBERS.
            case R.id.assigntotehrs:
                groupListIntent= new Intent(this, GroupListScreenActivity.class);
                groupListIntent.putExtra("comingFrom", GroupListScreenActivity.FROM_USER_SELECTION);
                groupListIntent.putExtra("mode", GroupListScreenActivity.MODE_SELECT_GROUPS);
                groupListIntent.putExtra("selectedGroupIds", assignedGroupIds);
                groupListIntent.putExtra("selectedUserIds", assignedUserIds);
                groupListIntent.putExtra("onlyUserSelectedGroups", assignedGroupDetails);
                startActivityForResult(groupListIntent, AppConstants.REQUEST_ASSIGN_MEMBERS);
                break;
            // In others mode, cc needs an assignee first, judged from the summary text. In tome
            // mode the picker opens directly.
            case R.id.cclayout:
                if(!assignToMe) {

                    if(assigneeSummaryView.getText().toString().equals("")) {
                        this.showCcError("Please assign task to someone before adding in cc..!!");
                    }
                    else {
                        openCcUserPicker();
                    }
                }
                else {
                    openCcUserPicker();
                }
                break;
            // Restores the cc row's empty look: the clear button is hidden, the optional header is
            // shown and pinned right again, and the summary is emptied.
            case R.id.clearcc:
                clearCcView.setVisibility(View.GONE);
                optionalHeaderCc.setVisibility(View.VISIBLE);


                ccLayoutParams = (RelativeLayout.LayoutParams) optionalHeaderCc.getLayoutParams();
                ccLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                optionalHeaderCc.setLayoutParams(ccLayoutParams);

                ccSummaryView.setText("");
                break;
            case R.id.clearassign:
                clearAssign.setVisibility(View.GONE);
                assigneeSummaryView.setText("");
                ccSummaryView.setText("");
                break;
            default:
                break;
        }
    }

    /**
     * Runs from onResume for a deferred outcome. It dismisses any progress and message dialogs,
     * then shows Connection Error for screenState 5 or Processing Error for 6.
     */
    public void handlePendingError() {
        if(loadingDialog != null){
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if(messageDialog != null){
            messageDialog.dismiss();
            messageDialog = null;
        }
        if(screenState == 4) {

        }
        else if(screenState == 5) {
            this.showMessageDialog("leadlistError", "Connection Error", "Try Again", true);
        }
        else if(screenState == 6) {
            this.showMessageDialog("leadlistError", "Processing Error", "Try Again", true);
        }
    }

    /**
     * Once resumed, it dismisses the progress and message dialogs and clears taskCreator so
     * another submit can start. It then acts on errorType: 5 finishes the screen, 404, 2 and 1
     * each show their own dialog, and other codes show nothing.
     */
    @Override
    public void onTaskCreated(int errorType) {

        // While paused, the dialogs are left open and the result is kept in screenState for
        // onResume.
        if(screenState == 3) {
            taskCreator = null;
            // While paused, 5 still finishes the screen, 1 is stored as 5, and 2 or 404 are stored
            // as 6, so a 404 is later shown as Processing Error. Any other code becomes 4.
            if(errorType == 5) {
                finish();
            }
            else if(errorType == 1) {
                screenState = 5;
            }
            else if(errorType == 2 || errorType == 404) {
                screenState = 6;
            }
            else {
                screenState = 4;
            }
            return;
        }

        if(loadingDialog != null){
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        this.dismissMessageDialog();
        taskCreator = null;

        if(errorType == 5) {
            finish();
        }
        else if(errorType == 404) {
            this.showMessageDialog("unauthorized", "Unable to authenticate user!!", "OK", true);
        }
        else if (errorType == 2){
            this.showMessageDialog("processignerror", "Processing Error", "Try Again", true);
        }
        else if (errorType == 1) {
            this.showMessageDialog("connectionerror", "Connection Error", "Try Again", true);
        }
    }

    // Keeps the soft keyboard hidden
    void setAdjustResizeInput() {
        Window window = this.getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Managed dialogs: showDialog builds each id only once, through this method, and reuses it
     * afterwards. So both pickers start from the date and time captured by initDefaultDate, and
     * the date picker's minimum is fixed on its first showing.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 10:

                DatePickerDialog datePickerDialog = new DatePickerDialog(this, dateSetListener, currentYear, currentMonth, currentDay);
                datePickerDialog.getDatePicker().setMinDate(minDate.getTime());
                return datePickerDialog;
            case 20:
                // false selects 12-hour mode, which matches the AM/PM text that showSelectedTime
                // builds.
                return new TimePickerDialog(this, timeSetListener, currentHour, currentMinute, false);

        }
        return null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 3 is the paused state that onTaskCreated checks to defer its dialog.
        screenState = 3;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A pending outcome is shown only once, because screenState is set to 2 right after and a
        // later resume finds nothing to show.
        if(screenState == 4 || screenState == 5|| screenState == 6) {
            this.handlePendingError();
        }
        screenState = 2;
    }
}
