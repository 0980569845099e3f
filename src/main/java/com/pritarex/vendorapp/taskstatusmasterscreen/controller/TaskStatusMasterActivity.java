/*
 * Shows the task percentage statuses as a four-column grid, and the comingFrom intent extra
 * decides how it behaves. In mode 600 the list is managed: the first cell adds a value through an
 * input dialog and each other cell's close button deletes it. Mode 700 picks one status and sends
 * it for the task in taskId. Modes 800 and 900 toggle several statuses and return them as an
 * activity result. After a successful fetch, add or delete, the grid is rebuilt from
 * VendorDatabaseHelper.getTaskStatuses(). Each background request is held in a field while it
 * runs, so a second request is ignored until its callback clears that field.
 */
package com.pritarex.vendorapp.taskstatusmasterscreen.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.InputAlertDialog;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;
import com.pritarex.vendorapp.taskscreen.task.TaskStatusUpdater;
import com.pritarex.vendorapp.taskscreen.controller.TaskAssignAdminActivity;
import com.pritarex.vendorapp.taskstatusmasterscreen.tasks.AddTaskStatusTask;
import com.pritarex.vendorapp.taskstatusmasterscreen.tasks.DeleteTaskStatusTask;
import com.pritarex.vendorapp.taskstatusmasterscreen.tasks.GetTaskStatusTask;
import com.pritarex.vendorapp.taskstatusmasterscreen.tasks.TaskStatus;

import java.util.ArrayList;
import java.util.Collections;

public class TaskStatusMasterActivity extends AppCompatActivity implements View.OnClickListener, NavigationBarFragment.NavigationActionListener, SingleButtonAlertDialog.SingleButtonListener, InputAlertDialog.InputListener, TaskStatusUpdater.TaskStatusListener, AddTaskStatusTask.AddTaskStatusListener, DeleteTaskStatusTask.DeleteTaskStatusListener, GetTaskStatusTask.GetTaskStatusListener {

    public static final String TAG = TaskStatusMasterActivity.class.getSimpleName();
    /**
     * Each dialog field is set back to null when its dialog is dismissed, so a null check tells
     * whether one is being tracked.
     */
    SingleButtonAlertDialog alertDialog;
    InputAlertDialog inputDialog;
    ProgressAlertDialog progressDialog;
    TextView progressTextView, assignAdminView, applyFilterView;
    public NavigationBarFragment navigationBar;
    private View contentLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView statusRecyclerView;
    /**
     * Replaced with a new list by populateStatusList and by the no-data branch of the load
     * callback. StatusAdapter reads it directly, so it must be assigned before the adapter is
     * attached.
     */
    private ArrayList<TaskStatus> statusList;
    /**
     * Despite the name, this holds status values (the percentages), not statusId. It is created
     * once in initViews and only cleared afterwards, so selections survive list rebuilds.
     */
    private ArrayList<Integer> selectedStatusIds;
    /**
     * Statuses passed in the filterTaskStatus extra for modes 800 and 900. It is null when the
     * extra is absent, and clearFilter then does nothing.
     */
    private ArrayList<TaskStatus> filterStatuses;
    private TaskStatusMasterActivity.StatusAdapter adapter = null;
    /**
     * Each of these four request fields is non-null only while its request runs, and the matching
     * callback sets it back to null.
     */
    private GetTaskStatusTask statusLoader = null;
    private DeleteTaskStatusTask statusCloser = null;
    private AddTaskStatusTask percentageUpdater = null;
    private TaskStatusUpdater statusUpdater=null;
    /**
     * Last text reported by onInputConfirmed, read later by onActionDone.
     */
    String enteredValue = "";
    int spanCount = 4;
    /**
     * Lifecycle marker: 1 created, 2 resumed, 3 paused, 4 a successful load arrived while paused,
     * 5 a connection error arrived while paused, 6 another error arrived while paused.
     */
    int screenState;
    /**
     * Set to -1 when the extra is missing; then no placeholder, link or menu button is added and
     * items only display their value.
     */
    int comingFrom;
    /**
     * Current percentage of the task in mode 700, used to preselect the matching status; -1 skips
     * the preselection.
     */
    int taskPercentage;
    int taskId;

    VendorDatabaseHelper dbHelper;

    /**
     * Only a tap in mode 700 sets this, so a preselected item alone does not satisfy the menu
     * action.
     */
    TaskStatus selectedStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_status_master);

        this.screenState = 1;
        // Extras are read first because setupNavigationBar and initViews branch on comingFrom.
        // initViews must also run before loadStatuses, which writes to progressTextView.
        readIntentExtras();
        setupNavigationBar();
        initViews();
        loadStatuses(true);
        setupSwipeRefresh();

    }

    @Override
    protected void onResume() {

        super.onResume();
        // The flag is read before screenState is overwritten with 2. Only state 4 triggers a
        // rebuild here, so errors recorded as 5 or 6 during the pause produce no dialog on return.
        boolean loadPending = this.screenState == 4;
        this.screenState = 2;

        if (loadPending) {

            populateStatusList();

        }

    }

    @Override
    protected void onPause() {

        super.onPause();
        this.screenState = 3;

    }

    void initViews() {

        dbHelper = new VendorDatabaseHelper(this, "vendorappdb.db", null, 1);

        contentLayout = (View) findViewById(R.id.contentLayout);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
        statusRecyclerView = (RecyclerView) findViewById(R.id.listOfStatus);

        progressTextView = (TextView) findViewById(R.id.progressTextView);
        progressTextView.setTypeface(Application.signikaRegular);

        assignAdminView = (TextView) findViewById(R.id.assignAdmin);
        assignAdminView.setTypeface(Application.signikaRegular);
        assignAdminView.setOnClickListener(TaskStatusMasterActivity.this);

        applyFilterView = (TextView) findViewById(R.id.applyFilter);
        applyFilterView.setTypeface(Application.robotoRegular);
        applyFilterView.setOnClickListener(TaskStatusMasterActivity.this);

        progressTextView.setVisibility(View.VISIBLE);
        progressTextView.setText(getResources().getString(R.string.task_getting_status));

        // Only mode 600 shows the admin link and only mode 900 shows the apply-filter link; in
        // other modes their visibility is left as the layout sets it.
        if (comingFrom == 600) {
            assignAdminView.setVisibility(View.VISIBLE);
        } else if (comingFrom == 900) {
            applyFilterView.setVisibility(View.VISIBLE);
        }

        selectedStatusIds = new ArrayList<>();

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.assignAdmin:
                startActivity(new Intent(TaskStatusMasterActivity.this, TaskAssignAdminActivity.class));
                break;
            case R.id.applyFilter:
                // Applying the filter returns the selection at once, without the empty-selection
                // check that the mode 800 menu action makes.
                submitSelectedStatuses();
                break;
        }

    }

    void populateStatusList() {

        statusList = new ArrayList<>();
        ArrayList<TaskStatus> statuses = new ArrayList<>();

        // Modes 600 and 800 get a leading placeholder built as TaskStatus(0, -1). The adapter
        // treats position 0 specially: an add button in 600 and an NS label in 800.
        if(comingFrom == 600 || comingFrom == 800) {
            statusList.add(new TaskStatus(0, -1));
        }

        statuses = dbHelper.getTaskStatuses();

        statusList.addAll(statuses);

        // Mode 700 has no placeholder, so statusList and statuses share indexes. For example,
        // taskPercentage 50 marks the status that shows 50%.
        if (comingFrom == 700 && taskPercentage != -1) {

            for (int i = 0; i < statusList.size(); i++) {

                if (statuses.get(i).value == taskPercentage) {
                    statusList.get(i).selected = true;
                }
            }
        }

        // Filter selections are applied again after every rebuild because statusList is a new list
        // each time.
        if (comingFrom == 800 || comingFrom == 900) {
            preselectFilterStatuses();
        }

        // The adapter is created once and reused, while the layout manager and animator are set
        // again on every call.
        if (adapter == null) {

            adapter = new TaskStatusMasterActivity.StatusAdapter(this);

        }
        GridLayoutManager layoutManager = new GridLayoutManager(this, spanCount);

        statusRecyclerView.setLayoutManager(layoutManager);
        statusRecyclerView.setItemAnimator(new DefaultItemAnimator());

        statusRecyclerView.setAdapter(adapter);

        adapter.notifyDataSetChanged();

    }

    void preselectFilterStatuses() {

        if (filterStatuses != null) {

            // For each incoming filter status, the first list entry with the same value is marked
            // and its value added unless already present, so repeated rebuilds do not duplicate
            // values. A filter value missing from the list is ignored.
            for (int i = 0; i < filterStatuses.size(); i++) {

                for (int j = 0; j < statusList.size(); j++) {

                    if (filterStatuses.get(i).value == statusList.get(j).value) {

                        if (!selectedStatusIds.contains(statusList.get(j).value)) {
                            selectedStatusIds.add(statusList.get(j).value);
                        }
                        statusList.get(j).selected = true;

                        break;

                    }

                }

            }

        }

    }

    void showStatusInputDialog() {

        // Any open input dialog is dismissed before a new one is created, so at most one is
        // tracked.
        if (inputDialog != null) {

            inputDialog.dismiss();
            inputDialog = null;

        }
        inputDialog = InputAlertDialog.newInstance("task", "Task Status", "Enter value", "OK", "CANCEL", "TaskMaster");
        inputDialog.setListener(this);
        inputDialog.show(getSupportFragmentManager(), TAG);

    }

    @Override
    public void onInputConfirmed(String tag, String inputValue) {

        enteredValue = inputValue;

    }

    @Override
    public void onActionDone(String tag) {

        if (inputDialog != null) {

            inputDialog.dismiss();
            inputDialog = null;

        }

        // Relies on onInputConfirmed having stored the text. Blank input does nothing, and text
        // that fails to parse leaves parsedValue at 0, so it gets the range message. For example,
        // "50" submits 50, while "100", "abc" or " 50" (parseInt rejects the space) show the
        // snackbar.
        int parsedValue = 0;

        if (!enteredValue.trim().isEmpty()) {

            try {

                parsedValue = Integer.parseInt(enteredValue);

            } catch (Exception e) {

                e.printStackTrace();

            }

            if (parsedValue > 0 && parsedValue < 100) {
                updatePercentage(parsedValue);
            } else {
                AppConstants.showSnackbar(TaskStatusMasterActivity.this, contentLayout, "Enter value between 1 to 99 only.").show();
            }

        }

    }

    @Override
    public void onSecondaryAction(String tag) {

        // Cancel only dismisses the dialog; enteredValue keeps its last text.
        if (inputDialog != null) {

            inputDialog.dismiss();
            inputDialog = null;

        }

        if (tag.equals("value")) {


        }

    }

    void updatePercentage(int percent) {

        // A new value is ignored while an earlier add is still running.
        if (percentageUpdater == null) {

            percentageUpdater = new AddTaskStatusTask(TaskStatusMasterActivity.this);
            percentageUpdater.setListener(TaskStatusMasterActivity.this);
            percentageUpdater.submit(percent);

        }

    }

    void closeStatus(Integer statusID) {

        // statusID is the statusId of the tapped cell; the call is ignored while a delete is
        // running.
        if (statusCloser == null) {

            statusCloser = new DeleteTaskStatusTask(TaskStatusMasterActivity.this);
            statusCloser.setListener(TaskStatusMasterActivity.this);
            statusCloser.delete(statusID);

        }

    }

    @Override
    public void onComplete(Integer screenState, TaskStatus status) {

        // Add callback. The result codes are 3 for success, -1 for no data, 404 for an
        // authentication failure, 2 for a processing error and 1 for a connection error; any other
        // code only clears the field and the alert.
        percentageUpdater = null;
        dismissAlertDialog();

        if (screenState == 3) {

            // The new status is stored locally and given a colour, but populateStatusList then
            // rebuilds statusList from the database, so the grid shows what getTaskStatuses
            // returns.
            dbHelper.insertTaskStatus(status);
            status.deviceInfo = AppConstants.randomSubscriptionColor(TaskStatusMasterActivity.this);
            statusList.add(status);
            populateStatusList();
            adapter.notifyDataSetChanged();

        } else if (screenState == -1) {

            // While paused (state 3) the error is recorded as 6 instead of showing a dialog
            // fragment.
            if (this.screenState == 3) {

                this.screenState = 6;

            } else {

                showAlertDialogWithTag("noData", "No Data", "OK", true);

            }

        } else if (screenState == 404) {

            if (this.screenState == 3) {

                this.screenState = 6;

            } else {

                showAlertDialogWithTag("unauthorized", "Unable to authenticate user!!", "OK", true);

            }

        } else if (screenState == 2) {

            if (this.screenState == 3) {

                this.screenState = 6;

            } else {

                showAlertDialogWithTag("", "Processing Error", "OK", true);

            }

        } else if (screenState == 1) {


            if (this.screenState == 3) {

                // A connection error that arrives while paused is recorded as 5 rather than 6.
                this.screenState = 5;

            } else {

                showAlertDialogWithTag("", "Connection Error", "OK", true);

            }

        }

    }

    @Override
    public void onComplete(Integer screenState, Integer ID) {

        // Delete callback. On success the grid is rebuilt from the local database, and the other
        // codes follow the same paused and dialog rules as the add callback.
        statusCloser = null;
        dismissAlertDialog();

        if (screenState == 3) {

            populateStatusList();

        } else if (screenState == -1) {

            if (this.screenState == 3) {

                this.screenState = 6;

            } else {

                showAlertDialogWithTag("noData", "No Data", "OK", true);

            }

        } else if (screenState == 404) {

            if (this.screenState == 3) {

                this.screenState = 6;

            } else {

                showAlertDialogWithTag("unauthorized", "Unable to authenticate user!!", "OK", true);

            }

        } else if (screenState == 2) {

            if (this.screenState == 3) {

                this.screenState = 6;

            } else {

                showAlertDialogWithTag("", "Processing Error", "OK", true);

            }

        } else if (screenState == 1) {


            if (this.screenState == 3) {

                this.screenState = 5;

            } else {

                showAlertDialogWithTag("", "Connection Error", "OK", true);

            }

        }

    }

    void loadStatuses(boolean progress) {

        // Swipe refresh passes false because its own spinner already shows activity.
        if (progress) {

            progressTextView.setVisibility(View.VISIBLE);
            progressTextView.setText(getResources().getString(R.string.task_getting_status));

        }

        // Ignored while a fetch is running; the fetch receives selectedStatusIds.
        if (statusLoader == null) {

            statusLoader = new GetTaskStatusTask(TaskStatusMasterActivity.this);
            statusLoader.setListener(TaskStatusMasterActivity.this);
            statusLoader.fetch(selectedStatusIds);

        }

    }

    @Override
    public void onComplete(Integer screenState) {

        // Load callback. The refresh spinner and the progress text are hidden for every result
        // code.
        statusLoader = null;

        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }

        progressTextView.setVisibility(View.GONE);

        if (screenState == 3) {

            // A successful load that arrives while paused only records 4. The list is rebuilt in
            // onResume.
            if (this.screenState == 3) {

                // Records 4 so onResume rebuilds the list once the screen is visible again.
                this.screenState = 4;

            } else {

                populateStatusList();

            }

        } else if (screenState == -1) {

            // No data: the grid holds only the placeholder in modes 600, 800 and 900 and is empty
            // otherwise. The adapter is attached here if no earlier populate has created it.
            statusList = new ArrayList<>();

            if(comingFrom == 600 || comingFrom == 800 || comingFrom == 900) {
                statusList.add(new TaskStatus(0, -1));
            }

            if (adapter == null) {

                adapter = new TaskStatusMasterActivity.StatusAdapter(this);

                GridLayoutManager layoutManager = new GridLayoutManager(this, spanCount);

                statusRecyclerView.setLayoutManager(layoutManager);
                statusRecyclerView.setItemAnimator(new DefaultItemAnimator());

                statusRecyclerView.setAdapter(adapter);

            } else {

                adapter.notifyDataSetChanged();

            }

        } else if (screenState == 404) {

            if (this.screenState == 3) {

                this.screenState = 6;

            } else {

                // showAlertDialog dismisses any current alert before showing this one.
                showAlertDialog("unauthorized", "Unable to authenticate user!!", "OK", true);

            }

        } else if (screenState == 2) {

            if (this.screenState == 3) {

                this.screenState = 6;

            } else {

                showAlertDialog("", "Processing Error", "OK", true);

            }

        } else if (screenState == 1) {


            if (this.screenState == 3) {

                this.screenState = 5;

            } else {

                showAlertDialog("", "Connection Error", "OK", true);

            }

        }

    }

    @Override
    public void onBackClick() {

        finish();

    }

    @Override
    public void onCartClick() {

    }

    @Override
    public void onMenuClick() {

        if (comingFrom == 800) {

            // Mode 800 requires at least one selected value before returning them.
            if (selectedStatusIds.size() == 0) {

                showAlertDialog("error", "Please select one status to proceed", "OK", true);

            } else {

                submitSelectedStatuses();

            }

        } else if (comingFrom == 900) {

            // Clear deselects everything but stays on this screen; the grid is refreshed so every
            // tick turns grey.
            clearFilter();
            adapter.notifyDataSetChanged();
        } else if(comingFrom == 700) {

            // Mode 700 needs a tapped status, and the update result arrives in
            // onTaskStatusUpdated.
            if(selectedStatus == null) {

                showAlertDialog("error", "Select One Of the status!", "OK", true);

            } else {

                updateTaskStatus(selectedStatus);
            }



        }

    }

    void clearFilter() {

        // Runs only when the intent carried a filter list. Then every flag, the collected values
        // and the incoming filter are cleared, so a later rebuild preselects nothing.
        if (filterStatuses != null) {

            for (int i = 0; i < statusList.size(); i++) {

                statusList.get(i).selected = false;

            }

            selectedStatusIds.clear();
            filterStatuses.clear();

        }

    }

    @Override
    public void onFilterClick() {

    }

    @Override
    public void onSingleActionClicked(String action) {

        dismissAlertDialog();

        // Only the unauthorized action has an effect: isVerified is cleared, HomeActivity is
        // started with FLAG_ACTIVITY_CLEAR_TOP and an EXIT extra, and this screen finishes. Other
        // tags only close the dialog.
        if (action.equals("unauthorized")) {

            AppConstants.logDebug(TAG, "unauthorized");

            PreferenceUtils.saveBoolean(TaskStatusMasterActivity.this, "isVerified", false);

            Intent unauthorizedIntent = new Intent(TaskStatusMasterActivity.this, HomeActivity.class);
            unauthorizedIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            unauthorizedIntent.putExtra("EXIT", true);
            startActivity(unauthorizedIntent);

            finish();

        }

    }

    private void dismissAlertDialog() {

        if (alertDialog != null) {

            alertDialog.dismiss();
            alertDialog = null;

        }

    }

    void dismissProgressDialog() {

        if (progressDialog != null) {

            progressDialog.dismiss();
            progressDialog = null;

        }

    }

    public void setupNavigationBar() {

        navigationBar = NavigationBarFragment.newInstance("Configure Partial Complete", true, true, false, false);
        navigationBar.setActionListener(TaskStatusMasterActivity.this);

        // The buttons are styled in this callback because the fragment's views do not exist until
        // the fragment inflates them after the commit below.
        navigationBar.setViewCreatedListener(new NavigationBarFragment.ViewCreatedListener() {
            @Override
            public void onViewCreated() {

                navigationBar.backButton.setText("h");
                navigationBar.backButton.setTypeface(Application.geoCalendarFont);
                navigationBar.backButton.setTextSize(16);
                navigationBar.backButton.setTextColor(Color.WHITE);
                navigationBar.backButton.setPadding(15, 5, 15, 5);

                // The menu button is shown only in modes 700, 800 and 900, and mode 900 also
                // labels it Clear to match clearFilter in onMenuClick.
                if (comingFrom == 800 || comingFrom == 900 || comingFrom == 700) {

                    navigationBar.menuButton.setTextColor(Color.WHITE);
                    navigationBar.menuButton.setVisibility(View.VISIBLE);

                } else {

                    navigationBar.menuButton.setVisibility(View.GONE);

                }

                if (comingFrom == 900) {

                    navigationBar.menuButton.setTextSize(16);
                    navigationBar.menuButton.setTextColor(Color.WHITE);

                    navigationBar.menuButton.setVisibility(View.VISIBLE);

                    navigationBar.menuButton.setText("Clear");
                    navigationBar.menuButton.setTypeface(Application.robotoRegular);

                }

                navigationBar.titleView.setTextColor(Color.WHITE);
                navigationBar.titleView.setTypeface(Application.robotoRegular);


            }
        });

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.navigationbar, navigationBar);
        fragmentTransaction.commit();

    }

    private void setupSwipeRefresh() {

        if (swipeRefreshLayout != null) {

            swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                @Override
                public void onRefresh() {

                    AppConstants.logDebug("List", "enableListRefreshing");

                    // While the TaskStatusLoaded preference is false, pulling fetches from the
                    // server; otherwise the list is only rebuilt from the local database.
                    if (!PreferenceUtils.getBoolean2(TaskStatusMasterActivity.this, "TaskStatusLoaded", false)) {
                        loadStatuses(false);
                    } else {
                        populateStatusList();
                    }

                }

            });

        }

    }

    /**
     * Dismisses the current alert first. The first parameter shadows the class TAG and is the
     * dialog's action tag, such as unauthorized, which onSingleActionClicked acts on. The fragment
     * itself is shown under the literal tag "TAG".
     */
    private void showAlertDialog(String TAG, String errorText, String actionTxt, boolean isCancelable) {

        dismissAlertDialog();
        alertDialog = SingleButtonAlertDialog.newInstance(TAG, errorText, actionTxt, isCancelable);
        alertDialog.show(getSupportFragmentManager(), "TAG");
        alertDialog.setActionListener(TaskStatusMasterActivity.this);

    }

    /**
     * Unlike showAlertDialog, this does not dismiss an existing alert, because its callers already
     * call dismissAlertDialog. The fragment is shown under the class TAG.
     */
    private void showAlertDialogWithTag(final String TAG, String errorText, String actionTxt, boolean isCancelable) {

        alertDialog = SingleButtonAlertDialog.newInstance(TAG, errorText, actionTxt, isCancelable);
        alertDialog.show(getSupportFragmentManager(), TaskStatusMasterActivity.TAG);
        alertDialog.setActionListener(TaskStatusMasterActivity.this);

    }

    private void readIntentExtras() {

        comingFrom = getIntent().getIntExtra("comingFrom", -1);
        taskPercentage = getIntent().getIntExtra("taskPercentage", -1);
        taskId = getIntent().getIntExtra("taskId", -1);


        // The filter list is read only for modes 800 and 900 and stays null otherwise.
        if (comingFrom == 800 || comingFrom == 900) {
            filterStatuses = getIntent().getParcelableArrayListExtra("filterTaskStatus");

        }

    }

    void submitSelectedStatuses() {

        // Values are sorted ascending and each becomes a TaskStatus with statusId -1 and selected
        // true. For example, taps on 75 then 25 return [25, 75] under the status extra with
        // RESULT_OK, and an empty selection returns an empty list.
        Collections.sort(selectedStatusIds);
        ArrayList<TaskStatus> taskStatuses = new ArrayList<>();

        for (int i = 0; i < selectedStatusIds.size(); i++) {

            TaskStatus status = new TaskStatus();
            status.statusId = -1;
            status.value = selectedStatusIds.get(i);
            status.selected = true;
            taskStatuses.add(status);

        }

        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("status", taskStatuses);
        setResult(Activity.RESULT_OK, intent);
        finish();


    }

    private void updateTaskStatus(TaskStatus status) {

        // Sends the chosen value for taskId; ignored while an earlier update is running.
        if(statusUpdater == null) {

            statusUpdater = new TaskStatusUpdater(TaskStatusMasterActivity.this);
            statusUpdater.setListener(TaskStatusMasterActivity.this);
            statusUpdater.updateTaskStatus(taskId, status.value);

        }

    }

    @Override
    public void onTaskStatusUpdated(int screenState, int Id) {

        // Code 7 means success and closes the screen. The error alerts use tags other than
        // unauthorized, so onSingleActionClicked only dismisses them, the 404 case included.
        statusUpdater = null;
        dismissProgressDialog();

        if(screenState == 1) {

            alertDialog = SingleButtonAlertDialog.newInstance("validationError", "Connection Error", "OK", true);

        } else if(screenState == 2) {

            alertDialog = SingleButtonAlertDialog.newInstance("validationErrorPro", "Processing Error", "OK", true);

        } else if(screenState == 7) {

            onBackClick();

        } else if(screenState == 404) {

            alertDialog = SingleButtonAlertDialog.newInstance("validationErrorAuthentication", "Unable to authenticate user!!", "OK", true);

        }

        if (alertDialog != null) {

            alertDialog.setActionListener(TaskStatusMasterActivity.this);
            alertDialog.show(getSupportFragmentManager(), TAG);

        }

    }

    /**
     * Holds no data of its own; it reads the activity's statusList and comingFrom directly. Every
     * change to statusList must therefore be followed by notifyDataSetChanged or a new populate.
     */
    public class StatusAdapter extends RecyclerView.Adapter {

        private LayoutInflater inflater;

        StatusAdapter(Context context) {

            inflater = LayoutInflater.from(context);

        }

        @Override
        public int getItemCount() {

            return statusList.size();

        }

        /**
         * The cell and its close button share this listener, and onClick tells them apart by view
         * id where it matters.
         */
        public class StatusViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            TextView statusTextView, closeButtonView;
            LayerDrawable layerDrawable;
            GradientDrawable circleDrawable;

            StatusViewHolder(View itemView) {

                super(itemView);

                statusTextView = (TextView) itemView.findViewById(R.id.statusTextView);
                statusTextView.setTypeface(Application.robotoRegular);
                closeButtonView = (TextView) itemView.findViewById(R.id.closeButton);
                closeButtonView.setTypeface(Application.fontAwesome);


                // In the selection modes the close button becomes a tick that only shows state; in
                // other modes it is a delete button.
                if(comingFrom == 700 || comingFrom == 800 || comingFrom == 900) {

                    closeButtonView.setText(getResources().getString(R.string.fa_icon_tick));

                } else {

                    closeButtonView.setText(getResources().getString(R.string.fa_icon_close));
                    closeButtonView.setOnClickListener(this);

                }

                // Each holder takes the circle layer from the group-circle drawable and tints its
                // stroke per item.
                layerDrawable = (LayerDrawable) getResources().getDrawable(R.drawable.intercom_group_circle);
                circleDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.outerLayoutBg);


                itemView.setOnClickListener(this);


            }

            private void bindItem() {

                int itemPosition = getAdapterPosition();
                TaskStatus status = statusList.get(getAdapterPosition());

                // deviceInfo holds the colour string parsed below. A missing colour is generated
                // once and stored on the status, so rebinding keeps the same colour until the list
                // is rebuilt.
                if (status.deviceInfo == null || status.deviceInfo.trim().isEmpty()) {
                    status.deviceInfo = AppConstants.randomSubscriptionColor(TaskStatusMasterActivity.this);
                }

                circleDrawable.setStroke(5, Color.parseColor(status.deviceInfo));
                statusTextView.setBackgroundDrawable(circleDrawable);
                statusTextView.setTextColor(Color.parseColor(status.deviceInfo));

                if (comingFrom == 600) {

                    // Position 0 in mode 600 is the add button. A new circle drawable is fetched
                    // so its grey stroke replaces the coloured one, and the close button is hidden
                    // and not clickable.
                    if (itemPosition == 0) {

                        statusTextView.setText(getResources().getString(R.string.fa_join_group));
                        statusTextView.setTypeface(Application.fontAwesome);
                        statusTextView.setTextSize(15);
                        statusTextView.setTextColor(getResources().getColor(R.color.secondary_text));
                        closeButtonView.setVisibility(View.INVISIBLE);

                        if (circleDrawable != null) {
                            circleDrawable = null;
                        }

                        layerDrawable = (LayerDrawable) getResources().getDrawable(R.drawable.intercom_group_circle);
                        circleDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.outerLayoutBg);

                        circleDrawable.setStroke(5, getResources().getColor(R.color.secondary_text));
                        statusTextView.setBackgroundDrawable(circleDrawable);

                        closeButtonView.setOnClickListener(null);

                    } else {

                        statusTextView.setTextSize(15);
                        statusTextView.setText(status.value + "%");
                        closeButtonView.setVisibility(View.VISIBLE);
                        // Close is enabled again here because a recycled holder may have been
                        // bound at position 0 before.
                        closeButtonView.setOnClickListener(this);
                    }

                } else if (comingFrom == 900 || comingFrom == 800) {

                    statusTextView.setTextSize(15);

                    // In mode 800 position 0 is the placeholder, labelled NS; in mode 900 it shows
                    // its value like any other cell.
                    if (itemPosition == 0) {

                        if (comingFrom == 900) {
                            statusTextView.setText(status.value + "%");
                        } else {
                            statusTextView.setText("NS");
                        }

                    } else {

                        statusTextView.setText(status.value + "%");

                    }

                    closeButtonView.setVisibility(View.VISIBLE);
                    // The tick has no listener of its own; tapping the cell toggles the selection.
                    closeButtonView.setOnClickListener(null);

                    if (status.selected) {

                        closeButtonView.setTextColor(TaskStatusMasterActivity.this.getResources().getColor(R.color.green_color));

                    } else {

                        closeButtonView.setTextColor(TaskStatusMasterActivity.this.getResources().getColor(R.color.grey));

                    }

                } else if(comingFrom == 700) {
                    statusTextView.setText(status.value + "%");
                    closeButtonView.setVisibility(View.VISIBLE);
                    closeButtonView.setOnClickListener(null);

                    // Mode 700 shows a green tick only on the single selected status.
                    if(status.selected==true){
                        closeButtonView.setTextColor(TaskStatusMasterActivity.this.getResources().getColor(R.color.green_color));
                    }else{
                        closeButtonView.setTextColor(TaskStatusMasterActivity.this.getResources().getColor(R.color.grey));
                    }

                } else {

                    statusTextView.setTextSize(15);
                    statusTextView.setText(status.value + "%");
                    closeButtonView.setVisibility(View.VISIBLE);
                    closeButtonView.setOnClickListener(null);
                }

            }

            @Override
            public void onClick(View v) {

                if (comingFrom == 600) {

                    // Tapping the first cell opens the add dialog; on other cells only the close
                    // button acts, deleting by statusId.
                    if (getAdapterPosition() == 0) {

                        showStatusInputDialog();

                    } else if (v.getId() == R.id.closeButton) {

                        closeStatus(statusList.get(getAdapterPosition()).statusId);

                    }

                } else if (comingFrom == 700) {

                    // Single choice: every flag is cleared before the tapped one is set, then the
                    // whole grid rebinds to move the green tick.
                    selectedStatus = statusList.get(getAdapterPosition());

                    for(int i=0; i<statusList.size(); i++) {

                        statusList.get(i).selected = false;
                    }

                    statusList.get(getAdapterPosition()).selected = true;

                    StatusAdapter.this.notifyDataSetChanged();

                } else if (comingFrom == 800 || comingFrom == 900) {

                    TaskStatus status = statusList.get(getAdapterPosition());

                    // Toggle: the tick colour is updated on this holder directly instead of
                    // rebinding. Deselecting removes the first matching value and selecting
                    // appends it, so tapping 25 twice adds and then removes 25.
                    status.selected = !status.selected;

                    if (!status.selected) {

                        closeButtonView.setTextColor(TaskStatusMasterActivity.this.getResources().getColor(R.color.grey));

                        for (int i = 0; i < selectedStatusIds.size(); i++) {

                            if (selectedStatusIds.get(i) == status.value) {
                                selectedStatusIds.remove(i);
                                break;
                            }

                        }

                    } else {

                        closeButtonView.setTextColor(TaskStatusMasterActivity.this.getResources().getColor(R.color.green_color));
                        selectedStatusIds.add(status.value);

                    }

                }

            }

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // viewType is ignored; every cell uses row_task_status.
            return createViewHolderView(parent, viewType);

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            bindStatus((TaskStatusMasterActivity.StatusAdapter.StatusViewHolder) holder, position);

        }

        public StatusViewHolder createViewHolderView(ViewGroup parent, int viewType) {

            View itemView = inflater.inflate(R.layout.row_task_status, parent, false);
            StatusViewHolder statusViewHolder = new StatusViewHolder(itemView);
            return statusViewHolder;

        }

        public void bindStatus(TaskStatusMasterActivity.StatusAdapter.StatusViewHolder holder, int position) {

            // position is unused because bindItem reads getAdapterPosition itself.
            holder.bindItem();

        }

    }

}
