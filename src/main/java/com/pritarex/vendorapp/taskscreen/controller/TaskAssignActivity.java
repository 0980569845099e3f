/*
 * Shows the user's tasks in three tabs, "tome", "byme" and "cc", and lets the user search, filter,
 * page and open them. A request goes through TaskListLoader, which reports back to onTasksLoaded
 * with a result code. showTasks then reads the rows for the current tab from VendorDatabaseHelper
 * and binds them to a RecyclerView. Shared fields carry the state between these calls: assignMode,
 * loaderMode, refresh, page, allLoaded, searchText and the lifecycle mark requestState. The
 * adapter adds a trailing loading row, and binding that row asks for the next page. While the
 * activity is paused, results are held and shown again on resume.
 */
package com.pritarex.vendorapp.taskscreen.controller;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.dealerlistscreen.model.DealerInfo;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;
import com.pritarex.vendorapp.taskcommentscreen.controller.ViewTaskCommentsActivity;
import com.pritarex.vendorapp.taskcoveragescreen.controller.TaskCoverageActivity;
import com.pritarex.vendorapp.taskfilterscreen.controller.TaskFilterScreenActivity;
import com.pritarex.vendorapp.taskscreen.task.Task;
import com.pritarex.vendorapp.taskscreen.task.TaskListLoader;
import com.pritarex.vendorapp.taskstatusmasterscreen.controller.TaskStatusMasterActivity;

import java.util.ArrayList;

/**
 * Acts as the listener for its own tab clicks, the navigation bar buttons, the single-button alert
 * and the task loader callback, so every result arrives back on this activity.
 */
public class TaskAssignActivity extends AppCompatActivity implements View.OnClickListener, NavigationBarFragment.NavigationActionListener, SingleButtonAlertDialog.SingleButtonListener, TaskListLoader.TaskListLoaderListener {

    public static final String TAG = TaskAssignActivity.class.getSimpleName();

    /**
     * Dismissed and nulled by dismissLoading.
     */
    ProgressAlertDialog loadingDialog;
    /**
     * At most one alert is kept, because showAlert dismisses the previous one before creating the
     * next.
     */
    SingleButtonAlertDialog alertDialog;
    NavigationBarFragment topBar;

    private TextView progressText;
    RecyclerView taskList;
    TextView toMeTab;
    TextView ccTab;
    TextView byMeTab;
    EditText searchBar;
    TaskAdapter adapter;
    boolean isSearching;
    /**
     * Lifecycle mark: 1 after onCreate, 2 while resumed and 3 while paused. A result that arrives
     * while paused moves it to 4 for data to show, 5 for a connection error or 6 for a processing
     * error. onResume acts on these values.
     */
    int requestState;
    SwipeRefreshLayout swipeRefresh;
    /**
     * Non-null only while a request is running; loadTasks starts a new request only when it is
     * null.
     */
    private TaskListLoader taskLoader;
    /**
     * Tab for which the running request was issued; onTasksLoaded compares it with assignMode to
     * detect a tab switch.
     */
    private String loaderMode = "";

    private ArrayList<Task> tasks;
    private ArrayList<DealerInfo> teamMembers = null;

    /**
     * Set by computePaging before each fetch: 1 for a fresh load, otherwise one more than the
     * number of locally stored tasks for the tab.
     */
    private int page = 1;
    /**
     * Always page + 10, as computed in computePaging.
     */
    private int pageLimit = 10;
    private String searchText = "";
    /**
     * Total reported by the last successful load; showTasks compares the stored row count against
     * it to decide allLoaded.
     */
    int totalCount = 0;
    /**
     * True asks the loader for a first-page reload; a successful result sets it to false, so later
     * fetches continue after the stored rows.
     */
    boolean refresh = true;
    private String priority = "";
    private String statusFilter = "";
    /**
     * User ids taken from teamMembers and passed to the loader. It is created in setupList, and
     * onActivityResult adds to it without a null check.
     */
    private ArrayList<Integer> teamMemberIds;
    private boolean isArchive = false;
    int priorityCount;
    int archiveCount;
    /**
     * Current tab: "tome", "byme" or "cc". It selects the database rows, the preference key, the
     * highlighted tab and the row behaviour.
     */
    String assignMode = "";
    /**
     * Tab the filters were chosen in, as returned by the filter screen; resetFilters keeps the
     * filters only while it matches assignMode.
     */
    private String filterMode = "";
    VendorDatabaseHelper dbHelper;
    /**
     * Taken from the launching intent only when the extra is present and not -1; otherwise it
     * stays -1.
     */
    private int taskId = -1;
    private int notificationKey = -1;
    /**
     * When true the adapter drops its trailing loading row, so no further page is requested.
     */
    boolean allLoaded = false;

    /**
     * Clears the status, priority, archive and team-member filters only when they were chosen for
     * another tab. Returning to the tab they were set in keeps them. teamMembers is recreated when
     * null, while teamMemberIds is only cleared when it exists.
     */
    private void resetFilters() {
        if (!filterMode.equals(assignMode)) {
            statusFilter = "";
            priority = "";
            isArchive = false;
            priorityCount = 0;
            archiveCount = 0;
            if (teamMembers != null) {
                teamMembers.clear();
            } else {
                teamMembers = new ArrayList<>();
            }
            if (teamMemberIds != null) {
                teamMemberIds.clear();
            }
        }
    }



    /**
     * Example: with refresh false and 20 rows stored for the tab, page becomes 21 and pageLimit
     * 31. With refresh true, page is 1 and pageLimit 11.
     */
    private void computePaging() {
        // continue after the tasks already stored locally unless a full refresh is requested
        if (refresh) {
            page = 1;
        } else {
            // Reads the local table, so the next page starts right after what earlier loads
            // already saved.
            page = dbHelper.getTasksForRecipient(assignMode).size() + 1;
        }
        pageLimit = page + 10;
        // A first-page load may return more rows than before, so the end-of-list flag is cleared.
        if (page == 1) {
            allLoaded = false;
        }
    }



    /**
     * Runs searches as the user types and adds a clear icon to the search field.
     */
    private void setupSearch() {
        searchBar.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An emptied field restores the plain search icon and reloads the whole list with
                // the loading view shown.
                if (s.toString().isEmpty()) {
                    searchBar.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, 0, 0);
                    isSearching = false;
                    searchTasks("");
                } else if (s.toString().trim().length() > 2) {
                    isSearching = true;
                    searchTasks(s.toString().trim());
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs each time the text length reaches one, so the clear icon and a new touch
                // listener are set again whenever typing restarts.
                if (s.toString().length() == 1) {
                    searchBar.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, android.R.drawable.ic_menu_close_clear_cancel, 0);
                    searchBar.setOnTouchListener(new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                // a tap on the clear icon at the right edge empties the search
                                if (searchBar.getCompoundDrawables()[2] != null) {
                                    // The icon area is the rightmost strip as wide as the clear
                                    // drawable's bounds; a release there empties the field, and
                                    // the watcher then reloads the full list.
                                    if (event.getX() >= (searchBar.getWidth() - searchBar.getCompoundDrawables()[2].getBounds().width())) {
                                        searchBar.setText("");
                                        return true;
                                    }
                                } else {
                                    // With no right-hand icon present, a tap just raises the
                                    // keyboard.
                                    showSearchKeyboard();
                                }
                            }
                            // Returning false lets the EditText handle the touch normally, for
                            // cursor placement and focus.
                            return false;
                        }

                    });
                }
            }


        });
    }

    /**
     * Replaces the in-memory list with the stored rows for the current tab and records their count
     * under a per-tab preference key. It then updates allLoaded and either binds the list or shows
     * the empty state.
     */
    private void showTasks() {
        if (tasks != null) {
            tasks = null;
        }
        // The list always comes from the database, so it also holds rows saved by earlier page
        // loads.
        tasks = dbHelper.getTasksForRecipient(assignMode);
        if (tasks != null) {
            switch (assignMode) {
                case "tome":
                    PreferenceUtils.saveInt(this, "task_assign_to_me_count", tasks.size());
                    break;
                case "byme":
                    PreferenceUtils.saveInt(this, "task_assign_by_me_count", tasks.size());
                    break;
                case "cc":
                    PreferenceUtils.saveInt(this, "task_cc_count", tasks.size());
                    break;
            }

        }
        // Example: with totalCount 25 and 25 rows stored, allLoaded becomes true and the adapter
        // stops showing the loading row.
        if (tasks.size() >= totalCount) {
            allLoaded = true;
        }
        if (progressText.getVisibility() == View.VISIBLE) {
            progressText.setVisibility(View.GONE);
        }
        searchBar.setVisibility(View.VISIBLE);
        taskList.setVisibility(View.VISIBLE);
        // The adapter is built once and later only notified. The swipe-to-refresh hook is
        // installed at the same time, so it exists only after a first non-empty list.
        if (tasks.size() > 0) {
            if (adapter == null) {
                adapter = new TaskAdapter();
                taskList.setAdapter(adapter);
                setupSwipeRefresh();
            } else {
                adapter.notifyDataSetChanged();
            }
        } else {
            showEmptyState();
        }
    }

    /**
     * Nulling the adapter makes the next non-empty showTasks build and attach a new one.
     */
    private void showEmptyState() {
        adapter = null;
        taskList.setAdapter(adapter);
        progressText.setVisibility(View.VISIBLE);
        progressText.setText("No Task Found!");
        searchBar.setVisibility(View.VISIBLE);
        taskList.setVisibility(View.GONE);
    }

    private void setupSwipeRefresh() {
        // Guarded so the layout lookup and listener setup happen only once per activity.
        if (swipeRefresh == null) {
            swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
            swipeRefresh.setColorSchemeResources(R.color.primary);
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    AppConstants.logDebug("List", "enableListRefreshing");
                    // A pull resets paging and the search, then reloads page one; the guard in
                    // loadTasks keeps this from overlapping a running request.
                    refresh = true;
                    allLoaded = false;
                    searchBar.setText("");
                    searchText = "";
                    loadTasks(true);
                }
            });
        }
    }

    /**
     * The dialog reports its button through onSingleActionClicked with the given tag;
     * "unauthorized" is the only tag given extra handling there.
     */
    private void showAlert(String tag, String message, String actionTitle, boolean cancellable) {
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        alertDialog = SingleButtonAlertDialog.newInstance(tag, message, actionTitle, cancellable);
        alertDialog.show(getSupportFragmentManager(), "TAG");
        alertDialog.setActionListener(this);
    }

    /**
     * Every search restarts from page one. Clearing the search shows the loading text, while a
     * non-empty search keeps the current list on screen during the request.
     */
    private void searchTasks(String text) {
        AppConstants.logDebug("List", "settingUpSearch " + text);
        searchText = text;
        refresh = true;
        allLoaded = false;
        if (text.isEmpty()) {
            loadTasks(true);
        } else {
            loadTasks(false);
        }
    }

    /**
     * The flag only switches between the loading text view and the visible list; no dialog is
     * involved. The request itself starts only when no other request is running.
     */
    private void loadTasks(boolean showAlert) {
        if (showAlert) {
            AppConstants.logDebug("TaskList", "Show Alert");
            taskList.setVisibility(View.GONE);
            progressText.setVisibility(View.VISIBLE);
            progressText.setText(getResources().getString(R.string.loading_my_task));
        } else {
            progressText.setVisibility(View.GONE);
        }
        // only one request at a time; the loader is cleared when its result arrives
        if (taskLoader == null) {
            taskLoader = new TaskListLoader(this);
            taskLoader.setListener(this);
            // Must run before fetchTasks, because it turns the refresh flag into the page and
            // pageLimit values sent with the request.
            computePaging();
            // Recorded at send time so a result that arrives after a tab switch can be recognised.
            loaderMode = assignMode;
            taskLoader.fetchTasks(searchText, priority, statusFilter, teamMemberIds, page, pageLimit, assignMode, refresh, false, isArchive);
        }
    }

    /**
     * Adds the navigation bar fragment once. The "is_task_admin" preference decides the last
     * creation argument and whether the cart button gets a settings icon.
     */
    private void setupHeader() {
        if (topBar == null) {
            if (PreferenceUtils.getBoolean2(TaskAssignActivity.this, "is_task_admin", false)) {
                topBar = NavigationBarFragment.newInstance("My Task", true, true, true, true);
            } else {
                topBar = NavigationBarFragment.newInstance("My Task", true, true, true, false);
            }
            topBar.setActionListener(this);
            // The button texts and fonts are set in this callback, once the fragment has created
            // its button views.
            topBar.setViewCreatedListener(new NavigationBarFragment.ViewCreatedListener() {
                @Override
                public void onViewCreated() {
                    topBar.filterButton.setText(getResources().getString(R.string.fa_icon_filter));
                    topBar.filterButton.setTypeface(Application.fontAwesome);
                    topBar.menuButton.setText(getResources().getString(R.string.fa_join_group));
                    topBar.menuButton.setTypeface(Application.fontAwesome);
                    // Extra horizontal padding for the filter icon only.
                    topBar.filterButton.setPadding(15, 0, 15, 0);
                    if (PreferenceUtils.getBoolean2(TaskAssignActivity.this, "is_task_admin", false)) {
                        topBar.cartButton.setText(getResources().getString(R.string.fa_settings));
                        topBar.cartButton.setTypeface(Application.fontAwesome);
                    }
                }
            });
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.navigationBar, topBar);
            transaction.commit();
        }
    }

    /**
     * All three tabs report to onClick, which tells them apart by view id.
     */
    private void setupTabs() {
        byMeTab = (TextView) findViewById(R.id.taskassignbyme);
        byMeTab.setOnClickListener(this);
        byMeTab.setTypeface(Application.signikaRegular);
        toMeTab = (TextView) findViewById(R.id.taskassigntome);
        toMeTab.setOnClickListener(this);
        toMeTab.setTypeface(Application.signikaRegular);
        ccTab = (TextView) findViewById(R.id.cctaskbutton);
        ccTab.setTypeface(Application.signikaRegular);
        ccTab.setOnClickListener(this);
    }

    private void setupSearchBar() {
        searchBar = (EditText) findViewById(R.id.searchBar);
        searchBar.setTypeface(Application.signikaRegular);
        // Set back to false here.
        isSearching = false;

    }

    /**
     * Also creates the task list and the team member id list; loadTasks and onActivityResult both
     * need these to exist.
     */
    private void setupList() {
        teamMemberIds = new ArrayList<>();
        tasks = new ArrayList<>();
        taskList = (RecyclerView) findViewById(R.id.listOfTasks);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        taskList.setLayoutManager(mLayoutManager);
        progressText = (TextView) findViewById(R.id.progressTextView);
        progressText.setTypeface(Application.signikaRegular);
    }

    /**
     * Any other mode leaves all three tabs unchanged.
     */
    private void highlightSelectedTab() {
        switch (assignMode) {
            case "byme":
                highlightByMeTab();
                break;
            case "tome":
                highlightToMeTab();
                break;
            case "cc":
                highlightCcTab();
                break;
        }
    }

    /**
     * Nulling the adapter makes the next showTasks create a new one instead of notifying the old
     * one.
     */
    private void clearTasks() {
        if (tasks != null) {
            tasks.clear();
        }
        adapter = null;
    }

    /**
     * Handles the loader result. resultCode 6 means data with a total count, 10 means the end of
     * the data, 404 means unauthenticated, 2 means a processing error and 1 means a connection
     * error. The text argument is the search text the request used.
     */
    @Override
    public void onTasksLoaded(int resultCode, int count, String text) {
        // Cleared first so any loadTasks call made below can start a new request.
        taskLoader = null;
        dismissLoading();
        dismissAlert();
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }
        // a result for a tab that is no longer selected is dropped and the current tab is loaded
        if (!assignMode.equals(loaderMode)) {
            loadTasks(true);
            return;
        }
        if (resultCode == 6) {
            // Later fetches continue after the stored rows instead of reloading page one.
            refresh = false;
            totalCount = count;
            // a result that arrives while paused is only marked and shown on resume
            if (requestState == 3) {
                requestState = 4;
            } else {
                if (tasks != null) {
                    tasks.clear();
                }
                showTasks();
            }
        } else if (resultCode == 10) {
            // The loading row is removed and the stored rows are shown.
            allLoaded = true;
            showTasks();
        } else if (resultCode == 404) {
            dismissAlert();
            // The "unauthorized" tag makes the OK button sign the user out in
            // onSingleActionClicked.
            showAlert("unauthorized", "Unable to authenticate user!!", "OK", true);
        } else if (resultCode == 2) {
            dismissAlert();
            if (requestState == 3) {
                // While paused, the error is kept as state 6 and shown with a retry alert on
                // resume.
                requestState = 6;
            } else {
                showAlert("tasklist", "Processing Error", "OK", true);
            }
        } else if (resultCode == 1) {
            dismissAlert();
            if (requestState == 3) {
                // Same as above for a connection error, kept as state 5.
                requestState = 5;
            } else {
                showAlert("tasklist", "Connection Error", "OK", true);
            }
        }
        // the search text changed while the request was running
        if (!searchText.equals(text)) {
            // A single leftover character counts as empty. For example, "a" becomes "" and the
            // full list is reloaded.
            if (searchText.length() <= 1) {
                searchText = "";
            }
            searchTasks(searchText);
        }
    }

    /**
     * Closes any refresh spinner and dialogs. For "unauthorized" it also stores isVerified as
     * false and returns to HomeActivity with CLEAR_TOP and an EXIT extra. Other tags only dismiss.
     */
    @Override
    public void onSingleActionClicked(String tag) {
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }
        dismissLoading();
        dismissAlert();
        if (tag.equals("unauthorized")) {
            PreferenceUtils.saveBoolean(this, "isVerified", false);
            Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("EXIT", true);
            startActivity(intent);
        }
    }

    /**
     * Opens the add-task screen and tells it which tab was active.
     */
    @Override
    public void onMenuClick() {
        Intent i = new Intent(this, AddTaskActivity.class);
        i.putExtra("mode", assignMode);
        startActivity( i);
    }

    /**
     * Dismisses any open alert. States 5 and 6 reopen a retry alert and state 4 shows the stored
     * result; any other state leaves no alert open.
     */
    void retryFailedRequest() {
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        // State 4 shows the held data; states 5 and 6 show alerts whose tag gets no special
        // handling in onSingleActionClicked.
        if (requestState != 4) {
            if (requestState == 5) {
                showAlert("leadlistDetailError", "Connection Error", "Try Again", true);
            } else if (requestState == 6) {
                showAlert("leadlistDetailError", "Processing Error", "Try Again", true);
            }
        } else {
            showTasks();
        }
    }

    /**
     * SHOW_FORCED raises the keyboard even when the field was not tapped for text entry.
     */
    void showSearchKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchBar, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Fills the selected tab blue with white text and the other two white with blue text. Each tab
     * background must be a GradientDrawable, or the cast throws.
     */
    void highlightToMeTab() {
        ((GradientDrawable) toMeTab.getBackground()).setColor(android.support.v4.content.ContextCompat.getColor(this, R.color.blue));
        toMeTab.setTextColor(android.support.v4.content.ContextCompat.getColor(this, R.color.white));
        ((GradientDrawable) byMeTab.getBackground()).setColor(android.support.v4.content.ContextCompat.getColor(this, R.color.white));
        byMeTab.setTextColor(android.support.v4.content.ContextCompat.getColor(this, R.color.blue));
        ((GradientDrawable) ccTab.getBackground()).setColor(android.support.v4.content.ContextCompat.getColor(this, R.color.white));
        ccTab.setTextColor(android.support.v4.content.ContextCompat.getColor(this, R.color.blue));
    }

    /**
     * Same colour swap with "byme" as the selected tab.
     */
    void highlightByMeTab() {
        ((GradientDrawable) byMeTab.getBackground()).setColor(android.support.v4.content.ContextCompat.getColor(this, R.color.blue));
        byMeTab.setTextColor(android.support.v4.content.ContextCompat.getColor(this, R.color.white));
        ((GradientDrawable) toMeTab.getBackground()).setColor(android.support.v4.content.ContextCompat.getColor(this, R.color.white));
        toMeTab.setTextColor(android.support.v4.content.ContextCompat.getColor(this, R.color.blue));
        ((GradientDrawable) ccTab.getBackground()).setColor(android.support.v4.content.ContextCompat.getColor(this, R.color.white));
        ccTab.setTextColor(android.support.v4.content.ContextCompat.getColor(this, R.color.blue));
    }

    @Override
    public void onBackClick() {
        // Closes only this screen.
        finish();
    }

    /**
     * Opens the status master screen with comingFrom 600. For non-admins the cart button keeps its
     * default label.
     */
    @Override
    public void onCartClick() {
        Intent i = new Intent(TaskAssignActivity.this, TaskStatusMasterActivity.class);
        i.putExtra("comingFrom", 600);
        startActivity(i);
    }

    /**
     * Result 2001 comes from the task detail screen and reloads page one. Result 1001 comes from
     * the filter screen and applies its filters before reloading.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppConstants.logDebug("TaskList", "requestCode " + requestCode);
        if (requestCode == 2001 && resultCode == RESULT_OK) {
            AppConstants.logDebug("TaskList", "REQ_TASK_DETAIL");
            refresh = true;
            loadTasks(true);
        } else if (requestCode == 1001 && resultCode == RESULT_OK) {
            // Assumes the filter screen sends back its data with RESULT_OK; a null intent would
            // fail on the first read.
            statusFilter = data.getStringExtra("statusFilter");
            priority = data.getStringExtra("priority");
            isArchive = data.getBooleanExtra("isArchive", false);
            priorityCount = data.getIntExtra("priorityCount", 0);
            archiveCount = data.getIntExtra("archiveCount", 0);
            if (teamMembers != null) {
                teamMembers.clear();
            }
            if (teamMemberIds != null) {
                teamMemberIds.clear();
            }
            // The team-member list is replaced by the returned one, and the id list is rebuilt
            // from each member's userId.
            teamMembers = data.getParcelableArrayListExtra("teamMembers");
            if (teamMembers != null && teamMembers.size() != 0) {
                for (DealerInfo dealerList : teamMembers) {
                    teamMemberIds.add(dealerList.userId);
                }
            }
            refresh = true;
            taskList.setVisibility(View.GONE);
            // Records which tab these filters belong to, so resetFilters keeps them while the user
            // stays in that tab.
            filterMode = data.getStringExtra("mode");
            loadTasks(true);
        }
    }

    /**
     * Each tab tap, including a tap on the current tab, empties the list and reloads page one with
     * the search cleared.
     */
    @Override
    public void onClick(View v) {
        taskList.setVisibility(View.GONE);
        if (v.getId() == R.id.taskassignbyme) {
            assignMode = "byme";
            clearTasks();
        } else if (v.getId() == R.id.taskassigntome) {
            assignMode = "tome";
            clearTasks();
        } else if (v.getId() == R.id.cctaskbutton) {
            assignMode = "cc";
            clearTasks();
        }
        // Runs after assignMode changes, so filters chosen for another tab are dropped.
        resetFilters();
        searchText = "";
        // May fire the text watcher; any duplicate load it triggers is absorbed by the loader
        // guard.
        searchBar.setText("");
        refresh = true;
        allLoaded = false;
        loadTasks(true);
        // The tab highlight changes right away, before the request returns.
        highlightSelectedTab();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_assign);
        // Marks a fresh start; no held result exists yet.
        requestState = 1;
        if (getIntent() != null) {
            // The launcher picks the tab through this extra.
            assignMode = getIntent().getStringExtra("assgintomeorothers");
        } else {
            assignMode = "tome";
        }

        if (getIntent().hasExtra("taskId") && getIntent().getIntExtra("taskId", -1) != -1) {
            taskId = getIntent().getIntExtra("taskId", -1);
        }

        if (getIntent().hasExtra("taskNotificationKey") && getIntent().getIntExtra("taskNotificationKey", -1) != -1) {
            notificationKey = getIntent().getIntExtra("taskNotificationKey", -1);
        }

        // Created before the first loadTasks, because computePaging and showTasks both read from
        // it.
        dbHelper = new VendorDatabaseHelper(this, "vendorappdb.db", null, 1);
        setupHeader();
        setupTabs();
        setupSearchBar();
        // Must run before loadTasks at the end of onCreate, because loadTasks uses taskList and
        // progressText.
        setupList();
        setupSearch();
        highlightSelectedTab();
        loadTasks(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // From now on, results and errors are held instead of shown; see onTasksLoaded.
        requestState = 3;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A result held while paused (4) or an error state reaches retryFailedRequest. For
        // state 4, that dismisses any open alert and shows the stored result.
        if ((requestState == 4 || requestState == 5 || requestState == 6)) {
            retryFailedRequest();
        }
        // Marked as resumed, so later results are shown at once.
        requestState = 2;
    }

    @Override
    public void onFilterClick() {
        // Filters left from another tab are cleared before the current values are sent to the
        // filter screen.
        resetFilters();
        Intent i = new Intent(TaskAssignActivity.this, TaskFilterScreenActivity.class);
        i.putExtra("statusFilter", statusFilter);
        i.putExtra("priority", priority);
        i.putExtra("isArchive", isArchive);
        i.putExtra("priorityCount", priorityCount);
        i.putExtra("archiveCount", archiveCount);
        i.putExtra("mode", assignMode);
        i.putParcelableArrayListExtra("teamMembers", teamMembers);
        // The answer comes back to onActivityResult with request code 1001.
        startActivityForResult(i, 1001);
    }

    /**
     * Same colour swap with "cc" as the selected tab.
     */
    void highlightCcTab() {
        ((GradientDrawable) ccTab.getBackground()).setColor(android.support.v4.content.ContextCompat.getColor(this, R.color.blue));
        ccTab.setTextColor(android.support.v4.content.ContextCompat.getColor(this, R.color.white));
        ((GradientDrawable) toMeTab.getBackground()).setColor(android.support.v4.content.ContextCompat.getColor(this, R.color.white));
        toMeTab.setTextColor(android.support.v4.content.ContextCompat.getColor(this, R.color.blue));
        ((GradientDrawable) byMeTab.getBackground()).setColor(android.support.v4.content.ContextCompat.getColor(this, R.color.white));
        byMeTab.setTextColor(android.support.v4.content.ContextCompat.getColor(this, R.color.blue));
    }

    void dismissLoading() {
        // Null-safe; it also forgets the dialog so it is not dismissed twice.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    void dismissAlert() {
        // Same pattern for the alert dialog.
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    /**
     * Holds the views of one task row. A click opens comments, coverage or details depending on
     * which view was tapped.
     */
    private class TaskViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView assignedByLabel;
        TextView titleText;
        TextView descriptionText;
        TextView dueDateText;
        TextView coverageText;
        TextView commentText;
        TextView delayedText;
        TextView clockIcon;
        TextView priorityLabel;
        TextView locationText;
        GradientDrawable outerBackground;
        LayerDrawable iconLayer;

        public TaskViewHolder(View item) {
            super(item);
            assignedByLabel = (TextView) item.findViewById(R.id.assigntask);
            titleText = (TextView) item.findViewById(R.id.tasktile);
            clockIcon = (TextView) item.findViewById(R.id.clockicon);
            descriptionText = (TextView) item.findViewById(R.id.taskdescription);
            dueDateText = (TextView) item.findViewById(R.id.duedate);
            commentText = (TextView) item.findViewById(R.id.comment);
            delayedText = (TextView) item.findViewById(R.id.delayeddays);
            // The second lookup replaces the first one above, so assignedByLabel refers to the
            // assigntotask view.
            assignedByLabel = (TextView) item.findViewById(R.id.assigntotask);
            priorityLabel = (TextView) item.findViewById(R.id.priorityLabel);
            locationText = (TextView) item.findViewById(R.id.taskLocation);
            coverageText = (TextView) item.findViewById(R.id.taskcoverage);
            clockIcon.setTypeface(Application.smartMessageFont);
            titleText.setTypeface(Application.signikaRegular);
            descriptionText.setTypeface(Application.signikaRegular);
            dueDateText.setTypeface(Application.signikaRegular);
            assignedByLabel.setTypeface(Application.signikaRegular);
            commentText.setTypeface(Application.signikaRegular);
            delayedText.setTypeface(Application.signikaRegular);
            locationText.setTypeface(Application.signikaRegular);
            // mutate() gives each row its own drawable state, so one row's stroke colour does not
            // change the other rows.
            iconLayer = (LayerDrawable) getResources().getDrawable(R.drawable.intercom_group_circle).mutate();
            outerBackground = (GradientDrawable) iconLayer.findDrawableByLayerId(R.id.outerLayoutBg);
            clockIcon.setText("o");
            locationText.setVisibility(View.GONE);
            commentText.setOnClickListener(this);
            coverageText.setOnClickListener(this);
            item.setOnClickListener(this);
        }

        /**
         * Sets the clock icon and the delay text. A task at 100% is judged by its completion date,
         * with 0 meaning on time, negative meaning delayed and positive meaning early. A pending
         * task is judged against its due date.
         */
        private void updateDueStatus(Task task) {
            if (task.completionPercentage == 100) {
                clockIcon.setText(getResources().getString(R.string.tickbutton));
                clockIcon.setTypeface(Application.fontAwesome);
                clockIcon.setTextColor(android.support.v4.content.ContextCompat.getColor(getApplicationContext(), R.color.total_groups));
                long days = AppConstants.daysBetweenDates(task.taskEndDate, "complete", task.completedDate);
                if (days == 0) {
                    delayedText.setText("On Time");
                    delayedText.setTextColor(android.support.v4.content.ContextCompat.getColor(getApplicationContext(), R.color.total_groups));

                } else if (days < 0) {
                    delayedText.setText("Delayed By " + Math.abs(days) + " Days");
                    delayedText.setTextColor(android.support.v4.content.ContextCompat.getColor(getApplicationContext(), R.color.least_active_group));
                } else {
                    delayedText.setText("Early by " + Math.abs(days) + " Days");
                    delayedText.setTextColor(android.support.v4.content.ContextCompat.getColor(getApplicationContext(), R.color.total_groups));
                }
            } else {
                long days = AppConstants.daysBetweenDates(task.taskEndDate, "pending", "");
                if (days < 0) {
                    // Singular wording for exactly one day late.
                    if (days == -1) {
                        delayedText.setText("Delayed By " + Math.abs(days) + " Day");
                    } else {
                        delayedText.setText("Delayed By " + Math.abs(days) + " Days");
                    }
                    delayedText.setTextColor(android.support.v4.content.ContextCompat.getColor(getApplicationContext(), R.color.least_active_group));
                    clockIcon.setTextColor(android.support.v4.content.ContextCompat.getColor(getApplicationContext(), R.color.least_active_group));
                } else {
                    if (days == 0) {
                        // Remaining days are shown one higher than the computed difference. For
                        // example, 0 shows "Left 1 Day" and 3 shows "Left 4 Days".
                        delayedText.setText("Left " + (days+1) + " Day");
                    } else {
                        delayedText.setText("Left " + (days+1) + " Days");
                    }
                    delayedText.setTextColor(android.support.v4.content.ContextCompat.getColor(getApplicationContext(), R.color.gray));
                    clockIcon.setTextColor(android.support.v4.content.ContextCompat.getColor(getApplicationContext(), R.color.least_active_group));
                }
            }
        }

        @Override
        public void onClick(View view) {
            // The adapter position indexes the tasks field directly, since the adapter has no list
            // of its own.
            Task task = tasks.get(getAdapterPosition());
            if (view.getId() == R.id.comment) {
                Intent i = new Intent(TaskAssignActivity.this, ViewTaskCommentsActivity.class);
                i.putExtra("taskId", task.taskId);
                i.putExtra("toWhom", assignMode);
                i.putExtra("task", task);
                startActivity(i);
            } else if (view.getId() == R.id.taskcoverage) {
                // The coverage screen opens only from the "byme" and "cc" tabs; taps in "tome" are
                // ignored.
                if (!assignMode.equals("tome")) {
                    Intent i = new Intent(TaskAssignActivity.this, TaskCoverageActivity.class);
                    i.putExtra("taskId", task.taskId);
                    i.putExtra("taskDescription", task.title);
                    startActivity(i);
                }
            } else {
                AppConstants.logDebug("TaskMainScreen", "assigntomeortoothers " + assignMode);
                Intent i = new Intent(getApplicationContext(), TaskDetailActivity.class);
                i.putExtra("taskId", task.taskId);
                i.putExtra("mode", assignMode);
                // Request code 2001 makes onActivityResult reload the list when the detail screen
                // returns RESULT_OK.
                startActivityForResult(i, 2001);
            }

        }

        /**
         * Binds the task at this holder's position. A task without a colour gets a random one
         * stored on the task object, so later rebinds of that same object keep it.
         */
        public void bindTask() {
            Task task = tasks.get(getAdapterPosition());
            if (task.colorCode == null || task.colorCode.trim().isEmpty()) {
                task.colorCode = AppConstants.randomSubscriptionColor(TaskAssignActivity.this);
            }
            // Color.parseColor throws on a colour string it cannot parse, so colorCode must be a
            // valid colour value.
            outerBackground.setStroke(5, Color.parseColor(task.colorCode));
            coverageText.setBackgroundDrawable(outerBackground);
            titleText.setText(task.title);
            descriptionText.setText(task.description);
            // A completion percentage of -1 is shown as "NS" instead of a percentage.
            if (task.completionPercentage == -1) {
                coverageText.setText("NS");
            } else {
                coverageText.setText(task.completionPercentage + "%");
            }
            dueDateText.setText("Due Date : " + AppConstants.formatDisplayDate(task.taskEndDate));
            // Compares the assigner with the "userID" saved in preferences, which defaults to -1
            // when missing.
            if (task.assignedById == PreferenceUtils.getInt2(TaskAssignActivity.this, "userID", -1)) {
                assignedByLabel.setText("Assigned By Me");
            } else {
                assignedByLabel.setText("Assigned By : " + task.assignedByName);
            }
            if (task.taskCommentCount == 0) {
                commentText.setText("Comment");
            } else if (task.taskCommentCount == 1) {
                commentText.setText(task.taskCommentCount + " Comment");
            } else {
                commentText.setText(task.taskCommentCount + " Comments");
            }
            // task.priority must not be null. Only "High" shows the label, and INVISIBLE keeps the
            // row layout the same either way.
            if (task.priority.equals("High")) {
                priorityLabel.setVisibility(View.VISIBLE);
            } else {
                priorityLabel.setVisibility(View.INVISIBLE);
            }
            updateDueStatus(task);
            // The delay text is computed for every row but shown only in the "tome" tab.
            if (assignMode.equalsIgnoreCase("tome")) {
                delayedText.setVisibility(View.VISIBLE);
            } else {
                delayedText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Holds the views of the trailing row shown while more pages may exist.
     */
    private class LoadingViewHolder extends RecyclerView.ViewHolder {

        ProgressBar progressBar;
        Button loadMoreButton;

        public LoadingViewHolder(View view) {
            super(view);
            loadMoreButton = (Button) view.findViewById(R.id.button);
            progressBar = (ProgressBar) view.findViewById(R.id.appProgressBar);
        }
    }

    /**
     * Shows the tasks field as rows plus an optional last loading row.
     */
    private class TaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        // the row after the last task shows the loading indicator
        private boolean isLoadingPosition(int position) {
            // Example: with 10 tasks, position 10 is the loading row.
            return position == tasks.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            LayoutInflater inflater = LayoutInflater.from(TaskAssignActivity.this);
            // Type 0 is a task row and type 1 the loading row, matching getItemViewType.
            switch (viewType) {
                case 0:
                    View groupList = inflater.inflate(R.layout.cell_assign_to_user, parent, false);
                    holder = new TaskAssignActivity.TaskViewHolder(groupList);
                    break;
                case 1:
                    View progress = inflater.inflate(R.layout.lazylist_progress, parent, false);
                    holder = new TaskAssignActivity.LoadingViewHolder(progress);
                    break;
            }
            return holder;
        }


        @Override
        public int getItemCount() {
            // Example: 10 tasks and allLoaded false gives 11 rows; after allLoaded becomes true it
            // gives 10.
            return allLoaded ? tasks.size() : tasks.size() + 1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            switch (getItemViewType(position)) {
                case 0:
                    ((TaskAssignActivity.TaskViewHolder) holder).bindTask();
                    break;
                case 1:
                    TaskAssignActivity.LoadingViewHolder loadingHolder = (TaskAssignActivity.LoadingViewHolder) holder;
                    // Binding the loading row fetches the next page. refresh is normally false by
                    // then, so computePaging continues after the stored rows, and the loader guard
                    // blocks repeat requests while the row stays on screen.
                    if (!allLoaded && holder.getAdapterPosition() >= tasks.size()) {
                        loadTasks(false);
                        loadingHolder.progressBar.setVisibility(View.VISIBLE);
                    } else {
                        loadingHolder.progressBar.setVisibility(View.GONE);
                    }
                    break;
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Only the position right after the last task is a loading row.
            return this.isLoadingPosition(position) ? 1 : 0;
        }
    }

}
