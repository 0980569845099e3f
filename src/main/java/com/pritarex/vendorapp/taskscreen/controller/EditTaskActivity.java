/*
 * Lets the user edit an existing task that arrives in the launching intent under "TaskModel".
 * onCreate adds the navigation bar, binds views, creates the id lists, captures today's date and
 * copies the task into the form. Clicks open date and time pickers, a priority list, an attachment
 * chooser, or the group and removal screens. Their results come back through onActivityResult,
 * which replaces the assignee and owner id lists, the attachment fields and the count labels. The
 * done button validates the form and passes everything to a TaskDetailsUpdater, whose
 * onTaskDetailsUpdated callback closes the screen or shows an error. Attachment state lives in
 * shared fields (attachmentType, fileName, fileExtension, pictureFileName, noAttachment) that the
 * chooser, the result branches, the "X" header and submit all update; pictureFileName is static,
 * so its value outlives the instance.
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
import android.support.v7.app.AppCompatActivity;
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
import android.widget.Toast;

import com.pritarex.vendorapp.api.model.FileStore;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.dealerlistscreen.model.DealerInfo;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.GenericListAdapter;
import com.pritarex.vendorapp.grouplistscreen.controller.GroupListScreenActivity;
import com.pritarex.vendorapp.intercommainscreen.model.IntercomGroup;
import com.pritarex.vendorapp.taskscreen.task.Task;
import com.pritarex.vendorapp.taskscreen.task.TaskDetailsUpdater;
import com.pritarex.vendorapp.taskscreen.task.TaskOwner;
import com.pritarex.vendorapp.taskscreen.task.TaskUserCache;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;

/**
 * Serves as its own click, navigation-bar, single-button dialog and task-update listener, so every
 * callback from the form, its dialogs and the update request lands in a method of this class.
 */
public class EditTaskActivity extends AppCompatActivity implements View.OnClickListener,NavigationBarFragment.NavigationActionListener ,SingleButtonAlertDialog.SingleButtonListener, TaskDetailsUpdater.TaskDetailsListener{

    /**
     * Used as the fragment tag for each alert and progress dialog shown by this screen.
     */
    public static final String TAG = EditTaskActivity.class.getSimpleName();
    NavigationBarFragment navigationFragment;
    /**
     * Non-null while an update request is running. validateAndSubmitTask only sends a request when
     * it is null, and onTaskDetailsUpdated sets it back to null, so repeated taps on done do not
     * start a second request.
     */
    TaskDetailsUpdater taskUpdateHelper = null;
    SingleButtonAlertDialog alertDialogFragment;
    /**
     * At most one progress dialog is kept here; it is dismissed before a new one is shown and
     * again when a dialog button is pressed or the update finishes.
     */
    ProgressAlertDialog progressDialogFragment;

    ScrollView taskScrollView;
    FrameLayout contentLayout;
    /**
     * Read only by closePreviewFragment and onBackPressed; while it is non-null, back presses go
     * to it instead of closing the screen.
     */
    SelectInterComGroupFragment attachmentFragment;
    LinearLayout assignToLayout,assignCCHeaderLayout;
    RelativeLayout assignCCAddRemoveOwnersLayout;
    GenericListAdapter chooserAdapter;

    /**
     * Owners (cc users) held as DealerInfo. Built from taskModel.taskOwners in populateFields and
     * replaced by the list that the removal screen returns for request 600.
     */
    ArrayList<DealerInfo> ownerList = null;
    DealerInfo selectedDealer = null;

    /**
     * Assignee ids sent to the updater. Seeded from the task, then replaced wholesale by the group
     * picker result (request AppConstants.shortDelayMillis) or by the removal screen result
     * (request 500).
     */
    private ArrayList<Integer> assignedUserIds;
    private ArrayList<Integer> assignedGroupIds;
    /**
     * Ids of cc owners sent to the updater. Rebuilt from ownerList after a removal, or replaced by
     * the owner picker result (request AppConstants.longDelayMillis).
     */
    private ArrayList<Integer> ownerUserIds;

    TextView taskDateTimeView,priorityView,assignToView,ccView,dateIconView,arrowIconView,
            doneButtonView,highPriorityView,lowPriorityView,assignToMeHeader,
            assignToOthersHeader,assignMoreUsersView,removeAssignedUsersView,
            assignMoreOwnersView,removeAssignedOwnersView,
            uploadImageButton, optionalHeader, optionalHeaderCc, imageOfTask;

    RelativeLayout priorityLayout,dateAndTimeLayout;
    ListView chooserList;
    EditText taskTitleInput,taskDescriptionInput;
    ImageView switchAssignToIcon;
    LinearLayout priorityList;

    TaskUserCache taskStore;

    /**
     * True only when the task has exactly one assignee and that id equals the stored "userID"
     * preference. It hides the assign-to section and skips the assignee check in validation.
     */
    boolean assignedToSelf = false;
    boolean priorityListVisible = false;

    /**
     * The assignMoreOwners click requires an assignee before it opens the owner picker, but only
     * while this holds "others".
     */
    String assignTo = "others";
    int taskStatus = 0;
    int taskCategory = 0;


    /**
     * Today's date and time, captured once in initDateTime and used as the starting values of both
     * pickers.
     */
    private int currentYear;
    private int currentMonth;
    private int currentDay;
    private int currentHour;
    private int currentMinute;
    /**
     * Date chosen in the date dialog. selectedMonth is zero-based, as DatePicker reports it, so
     * code that builds text from it adds 1.
     */
    public int selectedYear;
    public int selectedMonth;
    public int selectedDay;
    /**
     * Shared count passed to updateAssignedUserCount or updateOwnerCount. Each result branch sets
     * it just before calling one of them, so it holds the size of whichever list was updated last.
     */
    int totalUserCount = 0;
    /**
     * Start of today, used as the date picker's lower bound so that past days cannot be picked.
     */
    Date minDate;

    /**
     * Recreated on each tap of the upload button; the item click handler dismisses it before
     * starting the chosen picker.
     */
    private Dialog chooserDialog;
    Task taskModel;
    String attachmentType = "";
    String filePath = "";
    /**
     * Set by openCamera and read back for request 3, because the camera result carries no data
     * Uri.
     */
    Uri cameraImageUri;
    /**
     * True when the task has no attachment. It is sent to the updater, and every attachment path
     * sets it.
     */
    Boolean noAttachment = true;
    /**
     * Static, so the value lasts beyond this activity instance. It is cleared when the "X" header
     * removes the attachment or when the attachment label is empty on submit.
     */
    private static String pictureFileName = "";
    String fileName = "";
    public String fileExtension = "";

    ArrayList<IntercomGroup> onlyUserSelectedAssignGroups;
    ArrayList<IntercomGroup> onlyUserSelectedOwnerGroups;


    /**
     * Stores the picked date and then opens dialog 20, so picking a date always leads straight
     * into picking a time.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
            selectedYear = i;
            selectedMonth = i1;
            selectedDay = i2;
            AppConstants.logDebug("datePicker", "year " + currentYear + " month " + currentMonth + " day " + currentDay);
            AppConstants.logDebug("datePicker", "i " + i + " i1 " + i1 + " i2 " + i2);
            resetSoftInputMode();
            showDialog(20);
        }
    };

    /**
     * Accepts any time on a later day. On today the time must not be earlier than the current hour
     * and minute; otherwise the field is cleared and a toast is shown.
     */
    private TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker timePicker, int i, int i1) {
            // selectedMonth+1 is added as a number before the string is joined, so month index 2
            // becomes "3/". daysFromToday parses only the leading date part, which makes this a
            // whole-day difference; a time picked today gives 0.
            long daysdifferent = daysFromToday(selectedMonth+1 + "/" + selectedDay + "/" + selectedYear + " " + i + ":" + i1);
            AppConstants.logDebug("longdelays",String.valueOf(daysdifferent));
            Calendar rightNow = Calendar.getInstance();
            // Example: with the clock at 10:15, picking 10:15 or 11:00 today is accepted, while
            // 10:14 is rejected.
            if(daysdifferent == 0){
                // on the current day the chosen time must not lie before now
                if(i > rightNow.get(Calendar.HOUR_OF_DAY)
                        || (i == rightNow.get(Calendar.HOUR_OF_DAY) && i1 >= rightNow.get(Calendar.MINUTE))){
                    showSelectedTime(i,i1);
                }else{
                    // An empty date field makes the date check in validateAndSubmitTask fail until
                    // an acceptable time is picked.
                    taskDateTimeView.setText("");
                    Toast.makeText(getApplicationContext(),"Please select proper time..!!",Toast.LENGTH_SHORT).show();
                    AppConstants.logDebug("notpropertimeselcted","true");
                }

            }else{
                showSelectedTime(i, i1);
            }

        }
    };

    /**
     * The order matters. Views must be bound and the lists created before populateFields writes
     * into them, and initDateTime must run before any picker dialog is built from the current*
     * fields and minDate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_task);
        // The task to edit arrives as a Parcelable extra, and every later step reads its values
        // from taskModel.
        if(getIntent().getParcelableExtra("TaskModel")!= null){
            taskModel = getIntent().getParcelableExtra("TaskModel");
        }
        setupNavigationBar();
        bindViews();
        initLists();
        initDateTime();
        populateFields();
    }

    /**
     * Creates empty id and group lists; populateFields then adds the task's existing assignee and
     * owner ids to them.
     */
    private void initLists(){
        assignedUserIds = new ArrayList<Integer>();
        assignedGroupIds = new ArrayList<Integer>();
        onlyUserSelectedAssignGroups = new ArrayList<IntercomGroup>();
        ownerUserIds  = new ArrayList<Integer>();
        onlyUserSelectedOwnerGroups = new ArrayList<IntercomGroup>();
    }

    /**
     * Looks up each view, applies the app typefaces and registers this activity as click listener.
     * The optional header gets its listener later, in populateFields.
     */
    private void bindViews(){
        taskStore = TaskUserCache.getInstance(this);
        contentLayout = (FrameLayout)findViewById(R.id.contentLayout);
        taskScrollView = (ScrollView)findViewById(R.id.addTaskScrollView);
        uploadImageButton = (TextView) findViewById(R.id.uploadimagebutton);
        uploadImageButton.setTypeface(Application.signikaRegular);
        uploadImageButton.setOnClickListener(this);
        imageOfTask = (TextView) findViewById(R.id.imageoftask);
        taskDateTimeView = (TextView)findViewById(R.id.taskdateandtime);
        taskDateTimeView.setTypeface(Application.signikaRegular);
        priorityView = (TextView)findViewById(R.id.priorityoftask);
        priorityView.setTypeface(Application.signikaRegular);
        assignToView = (TextView)findViewById(R.id.assigntotehrs);
        assignToView.setTypeface(Application.signikaRegular);
        assignToView.setOnClickListener(this);
        ccView = (TextView)findViewById(R.id.cctask);
        dateIconView = (TextView)findViewById(R.id.dateicon);
        dateIconView.setTypeface(Application.fontAwesome);
        arrowIconView = (TextView)findViewById(R.id.arrowicon);
        arrowIconView.setTypeface(Application.fontAwesome);
        doneButtonView = (TextView)findViewById(R.id.donebutton);
        doneButtonView.setTypeface(Application.fontAwesome);
        doneButtonView.setOnClickListener(this);
        lowPriorityView = (TextView)findViewById(R.id.lowpriority);
        lowPriorityView.setOnClickListener(this);
        highPriorityView = (TextView)findViewById(R.id.highpriority);
        highPriorityView.setOnClickListener(this);
        assignToMeHeader = (TextView)findViewById(R.id.assigntomeheader);
        assignToMeHeader.setTypeface(Application.signikaRegular);
        assignToOthersHeader = (TextView)findViewById(R.id.assigntoothersheader);
        assignToOthersHeader.setTypeface(Application.signikaRegular);
        optionalHeader = (TextView)findViewById(R.id.optionalheader);
        optionalHeaderCc = (TextView)findViewById(R.id.optionalheadercc);
        taskTitleInput = (EditText)findViewById(R.id.tasktitleinput);
        taskTitleInput.setTypeface(Application.signikaRegular);
        taskDescriptionInput = (EditText)findViewById(R.id.taskdecriptioninput);
        taskDescriptionInput.setTypeface(Application.signikaRegular);

        priorityLayout = (RelativeLayout)findViewById(R.id.prioritylayout);
        priorityLayout.setOnClickListener(this);
        dateAndTimeLayout = (RelativeLayout)findViewById(R.id.dateandtimelayout);
        dateAndTimeLayout.setOnClickListener(this);

        assignToLayout = (LinearLayout)findViewById(R.id.layoutAssignTo);
        assignCCHeaderLayout = (LinearLayout)findViewById(R.id.assignCCHeader);
        assignCCAddRemoveOwnersLayout = (RelativeLayout)findViewById(R.id.assignCCAddRemoveOwners);

        priorityList = (LinearLayout)findViewById(R.id.listpriority);
        switchAssignToIcon = (ImageView)findViewById(R.id.switchaasingto);
        // Disabled here with no listener set, so the icon only shows the assignee mode that
        // populateFields picks and cannot change it.
        switchAssignToIcon.setEnabled(false);

        ccView.setTypeface(Application.signikaRegular);
        optionalHeader.setTypeface(Application.signikaRegular);
        optionalHeaderCc.setTypeface(Application.signikaRegular);
        imageOfTask.setTypeface(Application.signikaRegular);

        assignMoreUsersView = (TextView)findViewById(R.id.assignmoreuser);
        assignMoreUsersView.setTypeface(Application.signikaRegular);
        assignMoreUsersView.setOnClickListener(this);

        removeAssignedUsersView = (TextView)findViewById(R.id.removeassignedusers);
        removeAssignedUsersView.setTypeface(Application.signikaRegular);
        removeAssignedUsersView.setOnClickListener(this);

        assignMoreOwnersView = (TextView)findViewById(R.id.assignMoreOwners);
        assignMoreOwnersView.setTypeface(Application.signikaRegular);
        assignMoreOwnersView.setOnClickListener(this);

        removeAssignedOwnersView = (TextView)findViewById(R.id.removeAssignedOwners);
        removeAssignedOwnersView.setTypeface(Application.signikaRegular);
        removeAssignedOwnersView.setOnClickListener(this);

        selectedDealer = new DealerInfo();

    }

    /**
     * Takes the current date and time as the pickers' defaults and sets minDate to the same day at
     * hour and minute zero. For example, at 15:40 minDate becomes 00:00 of that day.
     */
    private void initDateTime(){
        Calendar cal = Calendar.getInstance();
        currentYear = cal.get(Calendar.YEAR);
        currentMonth = cal.get(Calendar.MONTH);
        currentDay = cal.get(Calendar.DAY_OF_MONTH);
        minDate = new Date();
        currentHour = cal.get(Calendar.HOUR_OF_DAY);
        currentMinute = cal.get(Calendar.MINUTE);
        // Only hour and minute are set here, so seconds and milliseconds keep their current values
        // inside minDate.
        cal.set(currentYear, currentMonth, currentDay,0,0);
        minDate.setTime(cal.getTimeInMillis());
    }

    /**
     * Copies title, description, end date, attachment, priority and counts into the form, then
     * seeds the assignee ids, the owner list and the shared TaskUserCache.
     */
    private void populateFields(){
        // Self-assignment is detected only for a single-assignee task whose id equals the
        // logged-in user's id from preferences.
        if(taskModel.assignedToUserCount == 1){
            for(Integer userId : taskModel.assignedToUserIds){
                // The Integer from the list is unboxed against the int preference, so the ids are
                // compared by value.
                if(userId == PreferenceUtils.getInt2(this,"userID",0)) {
                    assignedToSelf = true;
                    break;
                }
            }
        }

        // A self-assigned task shows the "to me" icon and hides the assignee section; any other
        // task shows the section so assignees can be changed.
        if(assignedToSelf){
            switchAssignToIcon.setImageResource(R.drawable.icontasktome);
            assignToLayout.setVisibility(View.GONE);
        }else{
            switchAssignToIcon.setImageResource(R.drawable.icontasktoothers);
            assignToLayout.setVisibility(View.VISIBLE);
        }

        taskTitleInput.setText(taskModel.title);
        taskDescriptionInput.setText(taskModel.description);
        taskDateTimeView.setText(AppConstants.formatDisplayDate(taskModel.taskEndDate));

        // The attachment counts as absent when the type is the text "null", "NA" or empty. The
        // header then reads "(Optional)", which the header click treats as nothing to clear.
        if(taskModel.multimediaType.equals("null") || taskModel.multimediaType.equals("NA") || taskModel.multimediaType.equals("")){
            noAttachment = true;
            imageOfTask.setText("");
            optionalHeader.setText("(Optional)");
            optionalHeader.setTextColor(android.support.v4.content.ContextCompat.getColor(this, R.color.appBackgroundDark));
        }else{
            if(!taskModel.multimediaName.equals("na")){
                // Keeps only the part after the last slash; for example "docs/report.pdf" gives
                // "report.pdf".
                String fileName = taskModel.multimediaName.substring(taskModel.multimediaName.lastIndexOf('/')+1,taskModel.multimediaName.length());
                imageOfTask.setText(fileName);
                optionalHeader.setText("X");
                optionalHeader.setTextColor(android.support.v4.content.ContextCompat.getColor(this, R.color.formTextColor));
                this.fileName = fileName;
                if(!fileName.equals("NA")){
                    // For "report.pdf" this gives fileExtension "pdf" and fileName "report", the
                    // same split the result branches make for a newly picked file.
                    fileExtension = this.fileName.substring(this.fileName.lastIndexOf(".")).replace(".", "");
                    this.fileName = org.apache.commons.io.FilenameUtils.removeExtension(this.fileName);
                }
                attachmentType = taskModel.multimediaType;
                noAttachment = false;
            }
        }

        // The task's priority text is shown unchanged; tapping the low or high options later
        // replaces it with "Low" or "High".
        priorityView.setText(taskModel.priority);
        // The label reads "1 User" or "n Users", and stays empty for no assignees, which
        // validation reads as "not assigned".
        if(taskModel.assignedToUserCount == 0) {
            assignToView.setText("");
        }else if(taskModel.assignedToUserCount == 1){
            assignToView.setText(taskModel.assignedToUserCount+" User");
        }else{
            assignToView.setText(taskModel.assignedToUserCount+" Users");
        }

        // Emptiness is judged by the owner list size, while the label shows taskOwnerCount; the
        // remove-owners link is shown only when owners exist.
        if(taskModel.taskOwners.size() == 0) {
            ccView.setText("");
            removeAssignedOwnersView.setVisibility(View.INVISIBLE);
        }else{
            if(taskModel.taskOwnerCount == 1){
                ccView.setText(taskModel.taskOwnerCount+" User");
            }else{
                ccView.setText(taskModel.taskOwnerCount+" Users");
            }
            removeAssignedOwnersView.setVisibility(View.VISIBLE);

        }

        taskStatus = taskModel.intercomGroupId;
        taskCategory = taskModel.assignedToUserId;

        // Copies the ids one by one into this activity's own list, so changes to assignedUserIds
        // leave the task's list as it was.
        if(taskModel.assignedToUserIds!=null){
            for(int i =0; i < taskModel.assignedToUserIds.size(); i++){
                assignedUserIds.add(taskModel.assignedToUserIds.get(i));
            }
        }

        // The optional header gets its click listener only after the attachment fields are set
        // above, so tapping "X" clears the attachment that was loaded.
        ownerList = new ArrayList<DealerInfo>();
        optionalHeader.setOnClickListener(this);

        taskStore = TaskUserCache.getInstance(this);
        // The shared TaskUserCache gets a fresh entries map, which drops whatever it held before,
        // and is then filled with this task's owners.
        taskStore.entries = new LinkedHashMap<>();
        for(int i =0; i < taskModel.taskOwners.size(); i++){
            DealerInfo dealerInfo = new DealerInfo();
            TaskOwner owner = taskModel.taskOwners.get(i);
            dealerInfo.userId = owner.userId;
            dealerInfo.userName = owner.userName;
            dealerInfo.taskCount = owner.intercomGroupId;
            dealerInfo.imageUrl = AppConstants.randomSubscriptionColor(this);
            // The initial is the first character of the trimmed name, upper-cased; for example "
            // anna" gives "A".
            dealerInfo.initial =  String.valueOf(dealerInfo.userName.trim().charAt(0)).toUpperCase();
            ownerList.add(dealerInfo);
            ownerUserIds.add(owner.userId);
            // Each owner is stored under its user id, with the owner's intercomGroupId (kept in
            // taskCount) passed as text.
            taskStore.add(dealerInfo.userId, String.valueOf(dealerInfo.taskCount), dealerInfo);
        }
    }

    /**
     * Opens the group list in user-selection mode with the current owner ids and groups
     * pre-selected. The reply returns under request code AppConstants.longDelayMillis.
     */
    private void openGroupListForOwners(){
        Intent openGroups = new Intent(this,GroupListScreenActivity.class);
        openGroups.putExtra("comingFrom", GroupListScreenActivity.FROM_TASK);
        openGroups.putExtra("mode",GroupListScreenActivity.MODE_SELECT_USERS);
        openGroups.putExtra("taskId",taskModel.taskId);
        openGroups.putExtra("selectedUserIds",ownerUserIds);
        openGroups.putExtra("onlyUserSelectedGroups",onlyUserSelectedOwnerGroups);
        startActivityForResult(openGroups, AppConstants.longDelayMillis);
    }

    /**
     * Dispatches each registered click by view id; ids that are not listed do nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.assignMoreOwners:
                // While assigning to others, cc owners can be added only after someone is
                // assigned, judged by whether the assign-to label is non-empty.
                if(assignTo.equals("others")){
                    if(assignToView.getText().toString().equals("")){
                        showValidationError("Please assign task to someone before adding in cc..!!");
                    }else {
                        openGroupListForOwners();
                    }
                }else {
                    openGroupListForOwners();
                }
                break;

            // Passes the current group and user selections so the picker can pre-select them. The
            // reply arrives with request code AppConstants.shortDelayMillis.
            case R.id.assignmoreuser:
                Intent openGroupListScreen = new Intent(this, GroupListScreenActivity.class);
                openGroupListScreen.putExtra("comingFrom",GroupListScreenActivity.FROM_TASK);
                openGroupListScreen.putExtra("mode",GroupListScreenActivity.MODE_SELECT_GROUPS);
                openGroupListScreen.putExtra("taskId",taskModel.taskId);
                openGroupListScreen.putExtra("selectedGroupIds",assignedGroupIds);
                openGroupListScreen.putExtra("selectedUserIds",assignedUserIds);
                openGroupListScreen.putExtra("onlyUserSelectedGroups",onlyUserSelectedAssignGroups);
                startActivityForResult(openGroupListScreen, AppConstants.shortDelayMillis);
                break;
            // ComingFrom 6 with request 500 removes assignees. ComingFrom 7 with request 600
            // removes owners and also sends the current owner list.
            case R.id.removeassignedusers:
                Intent removeUser = new Intent(this,RemoveExistingUsersActivity.class);
                removeUser.putExtra("ComingFrom",6);
                removeUser.putExtra("TaskId",taskModel.taskId);
                startActivityForResult(removeUser, 500);
                break;
            case R.id.removeAssignedOwners:
                removeUser = new Intent(this,RemoveExistingUsersActivity.class);
                removeUser.putExtra("ComingFrom",7);
                removeUser.putExtra("TaskId",taskModel.taskId);
                removeUser.putParcelableArrayListExtra("TaskOwnerList",ownerList);
                startActivityForResult(removeUser,600);
                break;
            // The header reads "X" only while an attachment is set. Tapping it then clears every
            // attachment field, so the update is sent with noAttachment true.
            case R.id.optionalheader:
                if(optionalHeader.getText().toString().equals("X")){
                    optionalHeader.setText("(Optional)");
                    optionalHeader.setTextColor(android.support.v4.content.ContextCompat.getColor(this, R.color.appBackgroundDark));
                    pictureFileName = "";
                    imageOfTask.setText("");
                    fileExtension = "";
                    fileName = "";
                    attachmentType = "";
                    noAttachment = true;
                }else{
                    AppConstants.logDebug("Nothing to do","true");
                }
                break;
            case R.id.uploadimagebutton:
                showAttachmentChooser();
                break;
            // Toggles the low/high list and keeps priorityListVisible in step with its visibility.
            case R.id.prioritylayout:
                if(priorityListVisible){
                    priorityListVisible = false;
                    priorityList.setVisibility(View.GONE);
                }else{
                    priorityListVisible = true;
                    priorityList.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.lowpriority:
                priorityList.setVisibility(View.GONE);
                priorityListVisible = false;
                priorityView.setText("Low");
                break;
            case R.id.highpriority:
                priorityListVisible = false;
                priorityList.setVisibility(View.GONE);
                priorityView.setText("High");
                break;
            // Dialog 10 is the date picker built in onCreateDialog; the keyboard is hidden first
            // so it does not cover the dialog.
            case R.id.dateandtimelayout:
                resetSoftInputMode();
                showDialog(10);
                break;
            case R.id.donebutton:
                validateAndSubmitTask();
                break;
            default:
                break;
        }
    }

    /**
     * Inserts an empty MediaStore image entry and passes its Uri as EXTRA_OUTPUT, so the camera
     * writes there. onActivityResult (request 3) later turns that Uri into a file path.
     */
    private void openCamera(){
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "New Picture");
        values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
        cameraImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
        startActivityForResult(intent, 3);
    }

    /**
     * Shows a title-less dialog with Camera, Gallery and Document. Each choice sets attachmentType
     * ("I" for the two image options, "D" for documents) before starting its picker with request
     * code 3, 1 or 200.
     */
    private void showAttachmentChooser() {
        chooserDialog = new Dialog(this);
        chooserDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        chooserDialog.setContentView(R.layout.dialog_generic);
        chooserDialog.setCancelable(true);
        chooserDialog.setCanceledOnTouchOutside(true);

        chooserDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        chooserList = (ListView) chooserDialog.findViewById(R.id.genericListView);


        ArrayList<String> options = new ArrayList<String>();
        options.add("Camera");
        options.add("Gallery");
        options.add("Document");

        chooserAdapter = new GenericListAdapter(this, options);
        chooserList.setAdapter(chooserAdapter);

        chooserList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                // Any row other than Camera or Gallery falls through to the document branch.
                if (options.get(position).equals("Camera")) {
                    AppConstants.logDebug("Clicked", "Camera");
                    chooserDialog.dismiss();
                    attachmentType = "I";
                    openCamera();
                } else if (options.get(position).equals("Gallery")) {
                    AppConstants.logDebug("Clicked", "Gallery");
                    attachmentType = "I";
                    chooserDialog.dismiss();
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    intent.putExtra("return-data", true);
                    startActivityForResult(intent, 1);
                } else {
                    AppConstants.logDebug("Clicked", "Document");
                    attachmentType = "D";
                    chooserDialog.dismiss();
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("*/*");
                    intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"application/*", "text/*"});
                    startActivityForResult(intent, 200);
                }
            }

        });

        chooserDialog.show();

    }

    /**
     * Routes each result by request code: 1 gallery, 3 camera, 2 another picked file, 200
     * document, 500 and 600 the removal screens, and the two AppConstants codes the group picker.
     * Results other than RESULT_OK change nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // In each attachment branch, prepareFile and then copyFile into getStoredFile are called
        // with the same name, so the stored copy is keyed by the file's bare name.
        FileStore fileStore = new FileStore(getApplicationContext());
        // A gallery result needs both data and its Uri; a cancelled pick leaves the current
        // attachment untouched.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            filePath = fileStore.getFilePath(data.getData());
            if(filePath!=null){
                noAttachment = false;
                // Only the last dot counts; for example "/sdcard/DCIM/a.b.jpg" gives "jpg".
                fileExtension = filePath.substring(filePath.lastIndexOf(".")).replace(".", "");
                File file = new File(filePath);
                pictureFileName = file.getName();
                fileStore.prepareFile(pictureFileName);
                fileStore.copyFile(filePath,fileStore.getStoredFile(pictureFileName));
                optionalHeader.setText("X");
                optionalHeader.setTextColor(android.support.v4.content.ContextCompat.getColor(this, R.color.tasktitle));
                imageOfTask.setText(file.getName());
                // fileName keeps the name without its extension, while pictureFileName keeps the
                // full name.
                this.fileName = org.apache.commons.io.FilenameUtils.removeExtension(file.getName());
            }else{
                noAttachment = true;
            }
            // If no path was found, the label is reset and a retry dialog is shown.
            // dismissAlertDialog first removes any alert that is already open, so two do not
            // stack.
            if(noAttachment){
                optionalHeader.setText("(Optional)");
                optionalHeader.setTextColor(android.support.v4.content.ContextCompat.getColor(this, R.color.appBackgroundDark));
                imageOfTask.setText("");
                dismissAlertDialog();
                showAlertDialog("pictureUploadError", "Image is not proper!!", "Try Again", true);
            }
        } else if (requestCode == 3 && resultCode == RESULT_OK) {
            // The camera result has no data Uri, so the path comes from the MediaStore entry that
            // openCamera inserted.
            filePath = getPathFromUri(cameraImageUri);
            if(filePath!=null){
                noAttachment = false;
                fileExtension = filePath.substring(filePath.lastIndexOf(".")).replace(".", "");
                File file = new File(filePath);
                pictureFileName = file.getName();
                fileStore.prepareFile(pictureFileName);
                fileStore.copyFile(filePath,fileStore.getStoredFile(pictureFileName));
                optionalHeader.setText("X");
                optionalHeader.setTextColor(android.support.v4.content.ContextCompat.getColor(this, R.color.tasktitle));
                imageOfTask.setText(file.getName());
                this.fileName = org.apache.commons.io.FilenameUtils.removeExtension(file.getName());
            }else{
                noAttachment = true;
            }

            if(!noAttachment){
                AppConstants.logDebug("data","data");

            }else{
                optionalHeader.setText("(Optional)");
                optionalHeader.setTextColor(android.support.v4.content.ContextCompat.getColor(this, R.color.appBackgroundDark));
                imageOfTask.setText("");
                dismissAlertDialog();
                showAlertDialog("pictureUploadError", "Image is not proper!!", "Try Again", true);
            }

        }else if (requestCode == 2 && resultCode == RESULT_OK && data!=null&&data.getData() != null) {
            filePath = fileStore.getFilePath(data.getData());
            if(filePath!=null){
                noAttachment = false;
                File file = new File(filePath);
                fileExtension = filePath.substring(filePath.lastIndexOf(".")).replace(".", "");
                pictureFileName = file.getName();
                fileStore.prepareFile(pictureFileName);
                fileStore.copyFile(filePath,fileStore.getStoredFile(pictureFileName));
                imageOfTask.setText(file.getName());
                this.fileName = org.apache.commons.io.FilenameUtils.removeExtension(file.getName());
                optionalHeader.setText("X");
                optionalHeader.setTextColor(android.support.v4.content.ContextCompat.getColor(this, R.color.tasktitle));
            }else{
                noAttachment = true;
            }

            if(noAttachment){
                imageOfTask.setText("");
                dismissAlertDialog();
                showAlertDialog("pictureUploadError", "Video is not proper!!", "Try Again", true);
            }
        }else if(requestCode == 200 && resultCode == RESULT_OK){
            if (data != null) {
                Uri uri= data.getData();
                String devInformation = uri+"";
                String str[] = devInformation.split("(///)|(files/)|google.android.apps.docs|.documents/", 2);
                String devName =  str[0];

                // For these URIs the content is copied into the file named by getDocumentPath, and
                // that file becomes filePath. If the copy throws, filePath is cleared and the
                // document is treated as not attached.
                if(devName.equals("content://com.")){
                    filePath = fileStore.getDocumentPath(uri);
                    try {
                        fileStore.copyUriToFile(new File(filePath),uri);
                    } catch (IOException e) {
                        e.printStackTrace();
                        filePath = null;
                    }
                }else if(devName.equals("content://com.estrongs.")||devName.equals("file:")){
                    filePath = "/" + str[1];
                }else{
                    filePath = fileStore.getFilePath(uri);
                }

                // A path is accepted only when its last dot comes after its last slash, meaning
                // the file name has an extension. "/docs/readme" and "/a.b/readme" are rejected.
                if(filePath!=null && filePath.lastIndexOf(".") > filePath.lastIndexOf("/")){
                    handleFileSelected(fileStore);
                }else{
                    noAttachment = true;
                    optionalHeader.setText("(Optional)");
                    optionalHeader.setTextColor(android.support.v4.content.ContextCompat.getColor(this, R.color.appBackgroundDark));
                    imageOfTask.setText("");
                    dismissAlertDialog();
                    showAlertDialog("pictureUploadError", "Document is not proper!!", "Try Again", true);
                }
            }else{
                // A document result without data is only logged, and the previous attachment stays
                // as it was.
                AppConstants.logDebug("File Path", "Empty");
            }
        }else if(requestCode == 500 && resultCode == RESULT_OK){
            // clear empties the old list object, which the list returned by the removal screen
            // then replaces.
            assignedUserIds.clear();
            assignedUserIds = data.getIntegerArrayListExtra("AssignedToUserIds");
            totalUserCount = assignedUserIds.size();
            updateAssignedUserCount();
        }else if(requestCode == 600 && resultCode == RESULT_OK){
            // Owner ids are rebuilt from the returned owners, so ownerUserIds matches ownerList. A
            // null list counts as no owners and the count becomes 0.
            ownerList = data.getParcelableArrayListExtra("TaskOwnerList");
            ownerUserIds.clear();
            if(ownerList!=null){
                for(DealerInfo dealer : ownerList){
                    ownerUserIds.add(dealer.userId);
                }
                totalUserCount = ownerList.size();
            }else{
                totalUserCount = 0;
            }

            updateOwnerCount();
        }else if(requestCode== AppConstants.shortDelayMillis && resultCode == RESULT_OK){
            // The picker returns whole replacement lists for user ids, group ids and the groups
            // chosen by user, plus totalUserCount, which sets the label instead of a list size.
            assignedUserIds = data.getIntegerArrayListExtra("selectedAssignedToUsersID");
            assignedGroupIds = data.getIntegerArrayListExtra("selectedAssignedToGroupsID");
            onlyUserSelectedAssignGroups = data.getParcelableArrayListExtra("selectedOnlyUserSelectedGroupsID");
            totalUserCount = data.getIntExtra("totalUserCount",0);
            updateAssignedUserCount();
        }else if(requestCode == AppConstants.longDelayMillis && resultCode == RESULT_OK){
            // The owner picker returns ids and the groups chosen by user; the label uses the
            // returned totalUserCount.
            ownerUserIds = data.getIntegerArrayListExtra("selectedAssignedToUsersID");
            onlyUserSelectedOwnerGroups = data.getParcelableArrayListExtra("selectedOnlyUserSelectedGroupsID");
            totalUserCount = data.getIntExtra("totalUserCount",0);
            updateOwnerCount();
        }
    }

    /**
     * Uses lower-case "user"/"users", unlike the capitalised labels in populateFields; for example
     * 3 gives "3 users". At 0 or below the remove link is hidden.
     */
    private void updateOwnerCount(){
        ccView.setText("");
        if(totalUserCount>0){
            removeAssignedOwnersView.setVisibility(View.VISIBLE);
            if (totalUserCount > 1) {
                ccView.append(totalUserCount + " users");
            }else{
                ccView.append(totalUserCount + " user");
            }
        }else{
            removeAssignedOwnersView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Queries the DATA column for the Uri and returns the first row's value. It returns null when
     * the cursor is null or has no rows, and closes the cursor before returning.
     */
    private String getPathFromUri(Uri uri) {
        String path = null;
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int columnId = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                path = cursor.getString(columnId);
            }
            cursor.close();
        }
        return path;
    }

    /**
     * Example: 1 gives "1 User", 4 gives "4 Users", and 0 leaves the label empty, which validation
     * treats as no assignee.
     */
    private void updateAssignedUserCount(){
        assignToView.setText("");
        if(totalUserCount==0){
            assignToView.setText("");
        }else if(totalUserCount == 1){
            assignToView.setText(totalUserCount+" User");
        }else{
            assignToView.setText(totalUserCount+" Users");
        }
    }

    /**
     * Expects filePath to hold a name with an extension, which the caller checks. It marks the
     * attachment present, takes the extension and bare name, and copies the file into the store
     * under its full name.
     */
    private void handleFileSelected(FileStore fileStore){
        optionalHeader.setText("X");
        optionalHeader.setTextColor(android.support.v4.content.ContextCompat.getColor(this, R.color.tasktitle));
        noAttachment = false;
        fileExtension = filePath.substring(filePath
                .lastIndexOf(".")).replace(".", "");
        AppConstants.logDebug("File Extention", fileExtension);
        File file1 = new File(filePath);
        this.fileName = file1.getName();
        imageOfTask.setText(file1.getName());
        pictureFileName = this.fileName;
        fileStore.prepareFile(pictureFileName);
        fileStore.copyFile(filePath,fileStore.getStoredFile(pictureFileName));
        this.fileName =  org.apache.commons.io.FilenameUtils.removeExtension(this.fileName);
    }

    /**
     * The tag comes back through onSingleActionClicked, which uses it to decide whether to leave
     * the screen.
     */
    private void showAlertDialog(String tag, String message, String buttonLabel, boolean cancelable) {
        alertDialogFragment = SingleButtonAlertDialog.newInstance(tag, message, buttonLabel, cancelable);
        alertDialogFragment.show(getSupportFragmentManager(), TAG);
        alertDialogFragment.setActionListener(this);
    }

    /**
     * Removes the attachment fragment and swaps the content frame back for the form's scroll view;
     * it does nothing when no fragment is shown.
     */
    private void closePreviewFragment() {
        if (attachmentFragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction();
            transaction.remove(attachmentFragment);
            transaction.commit();
            attachmentFragment = null;
            contentLayout.setVisibility(View.GONE);
            taskScrollView.setVisibility(View.VISIBLE);
        }
    }

    private void dismissAlertDialog(){
        if(alertDialogFragment!=null){
            alertDialogFragment.dismiss();
            alertDialogFragment = null;
        }
    }

    /**
     * Checks the fields in order and reports only the first failure: title, description, date,
     * priority, then assignees unless the task is self-assigned.
     */
    private void validateAndSubmitTask(){

        resetSoftInputMode();
        String errorMessage = "";
        Boolean hasError = false;
        if(taskTitleInput.getText().toString().trim().equals("")) {
            errorMessage = "Please put title for the task";
            hasError = true;
        }else if(taskDescriptionInput.getText().toString().trim().equals("")){
            errorMessage ="Please put description title for the task";
            hasError = true;
        }else if(taskDateTimeView.getText().toString().trim().equals("")){
            errorMessage = "Please put date for the task";
            hasError = true;
        }else if(priorityView.getText().toString().trim().equals("")){
            errorMessage = "Please give priority for the task";
            hasError = true;
        }else if(!assignedToSelf && assignToView.getText().toString().equals("")){
            errorMessage = "Please add member in assigning task";
            hasError = true;
        }

        if(hasError){
            showAlertDialog("validationErrorTask", errorMessage, "OK", true);
        }else{
            // Any earlier progress dialog is dismissed before the new one is shown, so only one is
            // on screen.
            if(progressDialogFragment!=null){
                progressDialogFragment.dismiss();
                progressDialogFragment = null;
            }

            progressDialogFragment = ProgressAlertDialog.newInstance("registeringUser", "Please wait adding your task",false);
            progressDialogFragment.show(getSupportFragmentManager(), TAG);

            // An empty attachment label means nothing is attached, so all attachment fields are
            // cleared before sending.
            if(imageOfTask.getText().toString().equals("")){
                fileExtension = "";
                this.fileName = "";
                noAttachment = true;
                pictureFileName = "";
            }else{
                try {
                    // With an attachment, the upload name is built from the task id and the
                    // modified date in milliseconds, and documents also get the extension with no
                    // dot. For example task 42, millis 1000 and "pdf" give
                    // "taskdetaildocument421000pdf".
                    if(taskModel.multimediaType.equals("D")){
                        pictureFileName = "taskdetaildocument"+taskModel.taskId+parseDateTimeMillis(taskModel.modifiedDate)+fileExtension;
                    }else{
                        pictureFileName = "taskdetail_pic"+taskModel.taskId+parseDateTimeMillis(taskModel.modifiedDate);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A request is sent only when none is running; onTaskDetailsUpdated clears the helper
            // when the response arrives.
            if (taskUpdateHelper == null) {
                taskUpdateHelper = new TaskDetailsUpdater(this);
                taskUpdateHelper.setListener(this);

                taskUpdateHelper.updateTaskDetails(taskModel.taskId,taskTitleInput.getText().toString(),
                        taskDescriptionInput.getText().toString(),
                        priorityView.getText().toString(),
                        attachmentType,
                        pictureFileName,
                        // a date left as shown goes back in the form that AddTask sends
                        AppConstants.reformatDate(taskDateTimeView.getText().toString(), "dd MMM yyyy, hh:mm a", "M/d/yyyy h:mm a"),
                        ownerUserIds,
                        noAttachment,fileName,fileExtension,assignedGroupIds,assignedUserIds,
                        taskModel.taskStatus,taskModel.isActive,taskModel.date,taskModel.completedDate);


            }
        }

    }

    /**
     * Adds the "Edit Task" navigation bar into R.id.navigationBar, with this activity receiving
     * its back, menu, cart and filter clicks.
     */
    private void setupNavigationBar() {
        navigationFragment = NavigationBarFragment.newInstance("Edit Task", true, false, false, false);
        navigationFragment.setActionListener(this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.navigationBar, navigationFragment);
        transaction.commit();
    }

    /**
     * Asks the window to keep the soft keyboard hidden; it is called before the pickers, on resume
     * and on submit.
     */
    private void resetSoftInputMode() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Parses "MM/dd/yyyy hh:mm:ss" into epoch milliseconds in the default time zone. On a parse
     * failure the exception is printed and getTime is called on a null Date, which throws to the
     * caller's catch.
     */
    private long parseDateTimeMillis(String dateValue){
        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss");
        Date modifiedDateTime = null;
        try {
            modifiedDateTime = formatter.parse(dateValue);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return modifiedDateTime.getTime();
    }

    /**
     * Returns whole days between the given date and today's midnight. Only the leading MM/dd/yyyy
     * part is parsed, so a time suffix is ignored. Examples: today gives 0, tomorrow 1, yesterday
     * -1.
     */
    private long daysFromToday(String dateValue){
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        Date d = null;
        try {
            d = sdf.parse(dateValue);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar modifiedDateObj = Calendar.getInstance();
        modifiedDateObj.setTime(d);
        Calendar today_midnight = startOfDay(System.currentTimeMillis());
        int days = (int) ((modifiedDateObj.getTimeInMillis() - today_midnight.getTimeInMillis()) / 86400000L);
        return days;
    }

    /**
     * Returns a Calendar at 00:00:00.000 in the default time zone on the day that contains ms.
     */
    private static Calendar startOfDay(long ms) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ms);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /**
     * Turns 24-hour values into 12-hour text with AM/PM and shows "M/d/yyyy h:mm AM|PM". For
     * example hour 0 gives 12 AM, 12 gives 12 PM, 15 gives 3 PM, and minute 7 becomes "07".
     */
    private void showSelectedTime(int hour,int minute){
        String timezone = "";
        if(hour > 12){
            timezone = "PM";
            hour -= 12;
        }else if(hour == 0){
            timezone = "AM";
            hour+= 12;
        }else if(hour == 12){
            timezone = "PM";
        }else{
            timezone = "AM";
        }
        String formattedMinute = "";
        if(minute < 10){
           formattedMinute =  "0"+minute;
        }else{
            formattedMinute = String.valueOf(minute);
        }
        String period = selectedMonth+1 + "/" + selectedDay + "/" + selectedYear;
        String time = period + " " + hour + ":" + formattedMinute + " " + timezone;
        taskDateTimeView.setText(time);
    }

    /**
     * Closes any open alert before showing the message, so only one alert is on screen.
     */
    private void showValidationError(String message){
        dismissAlertDialog();
        showAlertDialog("cctaskerror",message,"OK",true);
    }

    @Override
    public void onFilterClick(){
        //Not implemented
    }

    /**
     * Builds dialog 10, a date picker that starts today with minDate as its lower bound, and
     * dialog 20, a time picker that starts at the current time; other ids give null.
     * Activity.showDialog caches dialogs by id, so later openings reuse the same instance.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case 10:
                DatePickerDialog myDatePickerDialog = new DatePickerDialog(this, dateSetListener, currentYear, currentMonth, currentDay);
                dialog = myDatePickerDialog;
                myDatePickerDialog.getDatePicker().setMinDate(minDate.getTime());
                break;
            case 20:
                // The false argument selects the 12-hour clock with an AM/PM choice.
                dialog = new TimePickerDialog(this, timeSetListener, currentHour, currentMinute, false);
                break;
        }

        return dialog;
    }

    /**
     * The keyboard is hidden again each time the screen comes back into view, for example after
     * returning from a picker.
     */
    @Override
    protected void onResume() {
        super.onResume();
        resetSoftInputMode();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Any dialog button closes the alert and progress dialogs. Only the "updateTaskSuccesfull" tag
     * also starts the task list screen on a cleared back stack and finishes this one.
     */
    @Override
    public void onSingleActionClicked(String tag) {
        dismissAlertDialog();
        if (progressDialogFragment != null) {
            progressDialogFragment.dismiss();
            progressDialogFragment = null;
        }
        if(tag.equals("updateTaskSuccesfull")){
            Intent loadTaskListScreen = new Intent(this,TaskAssignActivity.class);
            // NEW_TASK with CLEAR_TASK removes the activities already in the task, so pressing
            // back cannot return to this form.
            loadTaskListScreen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            loadTaskListScreen.putExtra("assgintomeorothers","tome");
            startActivity(loadTaskListScreen);
            finish();
        }

    }

    /**
     * Clears the helper so another submit can run, closes the dialogs, then acts on the code: 5
     * closes the screen, 1 shows a connection error, 2 a processing error and 404 an
     * authentication error. Other codes show nothing.
     */
    @Override
    public void onTaskDetailsUpdated(int responseCode) {
        taskUpdateHelper = null;
        dismissAlertDialog();
        if(progressDialogFragment!=null){
            progressDialogFragment.dismiss();
            progressDialogFragment = null;
        }

        if(responseCode == 5){
            finish();
        }else if(responseCode == 1) {
            showAlertDialog("validationError","Connection Error","OK",true);
        }else if(responseCode == 2){
            showAlertDialog("validationErrorPro","Processing Error","OK",true);
        }else if(responseCode == 404){
            showAlertDialog("validationErrorAuthentication","Unable to authenticate user!!","OK",true);
        }
    }

    @Override
    public void onMenuClick() {

    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    public void onCartClick() {

    }

    /**
     * Resets Application.isRefreshing. An open attachment fragment's inner content handles back
     * first; otherwise an open fragment is closed, and only with none open does normal back run.
     */
    @Override
    public void onBackPressed() {
        Application.isRefreshing = false;
        if (attachmentFragment != null && attachmentFragment.contentFragment != null) {
            attachmentFragment.contentFragment.onBackClick();
        } else if (attachmentFragment != null) {
            closePreviewFragment();
        } else {
            super.onBackPressed();
        }
    }
}
