/*
 * Shows a paged, searchable list of users for one task report, filtered by task status. onCreate
 * reads the task id and screen title from the intent, turns the title into a groupIds filter, and
 * starts the first fetch through TaskUsersListTask. onTaskUsersLoaded receives each page, adds it
 * to members and redraws the RecyclerView, whose footer row asks for the next page when it is
 * bound. Search text, swipe-to-refresh and the status filter screen all restart from page one
 * through isFirstPage and loadMembers. Only one request runs at a time: memberLoader is set when a
 * fetch starts and cleared when its result arrives, and the state field lets error results that
 * arrive while paused be shown as dialogs on resume.
 */
package com.pritarex.vendorapp.reportuserlistscreen.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.dealerlistscreen.model.DealerInfo;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.taskscreen.task.TaskUsersListTask;
import com.pritarex.vendorapp.taskstatusmasterscreen.controller.TaskStatusMasterActivity;
import com.pritarex.vendorapp.taskstatusmasterscreen.tasks.TaskStatus;

import java.util.ArrayList;

public class ReportDetailsUserListActivity extends AppCompatActivity implements NavigationBarFragment.NavigationActionListener, SingleButtonAlertDialog.SingleButtonListener, TaskUsersListTask.TaskUsersListListener {

    private ArrayList<DealerInfo> members;
    private EditText searchBar;
    private TextView progressText;
    private RecyclerView groupList;
    private ReportDetailsUserListActivity.ContactAdapter adapter;
    private TaskUsersListTask memberLoader;
    private NavigationBarFragment filterFragment;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Paging window passed to the loader; resetPaging sets both before every fetch, so these
     * starting values are always overwritten.
     */
    private int pageNumber = 1;
    private int pageSize = 10;
    /**
     * When true the adapter drops its footer row, so binding can no longer request another page;
     * it turns true once members.size() reaches the server's totalRecords.
     */
    boolean hasMore = false;
    /**
     * True means the next successful result replaces members instead of appending to it; search,
     * refresh and filter changes set it, and the first successful result clears it.
     */
    boolean isFirstPage = true;
    private SingleButtonAlertDialog alertDialog;
    /**
     * Keeps setupSearch from attaching a second text watcher; it is set after the first non-empty
     * result.
     */
    private boolean searchReady = false;

    /**
     * Lifecycle marker: 1 after onCreate, 2 when resumed, 3 when paused; a result that arrives
     * while paused moves it to 4 (success), 5 (connection error) or 6 (other errors), which
     * onResume then checks.
     */
    int state;
    String searchText = "";
    /**
     * True when the screen title matches the partial-complete string; it picks the navigation bar
     * variant and lets rows show a percentage.
     */
    boolean partialComplete = false;

    private int taskId = 0;
    /**
     * Comma-separated status filter sent with every fetch; applyStatusFilter and the filter screen
     * overwrite it.
     */
    private String groupIds = "-1";
    String screenTitle;
    boolean isSearching;
    /**
     * Status values last chosen on the filter screen, in the same comma-terminated form as
     * groupIds, sent back to that screen so they start out selected.
     */
    private String selectedStatusIds = "";

    /**
     * Dismisses any dialog already showing so only one is on screen, then shows a new one whose
     * button reports to onSingleActionClicked.
     */
    private void showDialog(String tag, String message, String buttonText, boolean animate) {
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }

        alertDialog = SingleButtonAlertDialog.newInstance(tag, message, buttonText, animate);
        alertDialog.show(getSupportFragmentManager(), "TAG");
        alertDialog.setActionListener(this);
    }

    /**
     * Stores the query and restarts from page one. An empty query shows the loading text while a
     * non-empty one hides it, so typing does not flash the message, and the fetch starts only if
     * no request is in flight.
     */
    private void applySearch(String query) {
        AppConstants.logDebug("List", "settingUpSearch " + query);
        searchText = query;
        isFirstPage = true;
        hasMore = false;
        if (query.isEmpty()) {
            loadMembers(true);
        } else {
            loadMembers(false);
        }
    }

    /**
     * Starts a fetch for the current taskId, groupIds and searchText only when memberLoader is
     * null. A call made while a request is running is dropped, not queued, and onTaskUsersLoaded
     * clears memberLoader to let the next one through.
     */
    private void loadMembers(boolean showProgress) {
        if (showProgress) {
            // The text is set only when the view is hidden, so a no-members message that is
            // already visible stays as it is.
            if (progressText.getVisibility() == View.GONE) {
                progressText.setVisibility(View.VISIBLE);
                progressText.setText(getResources().getString(R.string.loading_members));
            }
        } else {
            progressText.setVisibility(View.GONE);
        }

        if (memberLoader == null) {
            memberLoader = new TaskUsersListTask(this);
            // Has to run before the fetch so that pageNumber and pageSize follow isFirstPage as it
            // is at this moment.
            resetPaging();
            memberLoader.fetchTaskUsers(taskId, pageNumber, pageSize, groupIds, searchText);
            memberLoader.setListener(this);
        }
    }

    private void initViews() {
        progressText  = (TextView) findViewById(R.id.progressTextView);
        progressText.setTypeface(Application.defaultTypeface);
        groupList = (RecyclerView) findViewById(R.id.listOfGroups);
        searchBar = (EditText) findViewById(R.id.searchBar);
        searchBar.setTypeface(Application.defaultTypeface);

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
    }

    /**
     * A pull-to-refresh reloads from page one with the loading text; the null check covers a
     * layout where findViewById found no swipe container.
     */
    private void setupRefresh() {
        if (swipeRefresh != null) {
            swipeRefresh.setColorSchemeResources(R.color.colorPrimary);
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    AppConstants.logDebug("List", "enableListRefreshing");
                    isFirstPage = true;
                    hasMore = false;
                    loadMembers(true);
                }
            });
        }
    }

    private void setupSearch() {
        searchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Clearing the field restores the plain search icon and reloads the unfiltered
                // list.
                if (charSequence.toString().isEmpty()) {
                    searchBar.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, 0, 0);
                    isSearching = false;
                    applySearch("");
                } else if (charSequence.toString().trim().length() > 2) {
                    isSearching = true;
                    applySearch(charSequence.toString().trim());
                }

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // On the first typed character a clear icon is added at the right end, and a touch
                // listener is installed to catch taps on it.
                if (editable.toString().length() == 1) {
                    searchBar.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, android.R.drawable.ic_menu_close_clear_cancel, 0);
                    searchBar.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                // Index 2 of getCompoundDrawables is the right-hand drawable; a
                                // tap whose x lies within its width of the right edge clears the
                                // text, which fires onTextChanged with empty text.
                                if (searchBar.getCompoundDrawables()[2] != null) {
                                    if (event.getX() >= (searchBar.getWidth() - searchBar.getCompoundDrawables()[2].getBounds().width())) {
                                        searchBar.setText("");
                                        return true;
                                    }
                                } else {
                                    // With no clear icon present, a tap forces the soft keyboard
                                    // open.
                                    showKeyboard();
                                }
                            }
                            // Returning false lets the EditText handle the touch as usual, for
                            // example placing the cursor.
                            return false;
                        }
                    });
                }
            }
        });
    }

    /**
     * Adds the navigation bar fragment only once; the two newInstance calls differ only in the
     * fourth flag, which partialComplete selects.
     */
    private void setupFilterBar() {
        if (filterFragment == null) {
            if (partialComplete) {
                filterFragment = NavigationBarFragment.newInstance("" + screenTitle, true, false, true, false);
            } else {
                filterFragment = NavigationBarFragment.newInstance("" + screenTitle, true, false, false, false);
            }
            filterFragment.setActionListener(this);
            // The styling waits for this callback because filterButton, backButton and titleView
            // are the fragment's views and exist only after it creates them.
            filterFragment.setViewCreatedListener(new NavigationBarFragment.ViewCreatedListener() {
                @Override
                public void onViewCreated() {
                    filterFragment.filterButton.setText(getResources().getString(R.string.fa_icon_filter));
                    filterFragment.filterButton.setTypeface(Application.iconTypeface);
                    filterFragment.backButton.setTextColor(Color.WHITE);
                    filterFragment.titleView.setTextColor(Color.WHITE);
                    filterFragment.titleView.setTypeface(Application.defaultTypeface);
                }
            });
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.navigationBar, filterFragment);
            fragmentTransaction.commit();
        }
    }

    /**
     * With rows present it shows the list, creating the adapter and layout manager on first use
     * and otherwise only refreshing; with no rows it hides the list and leaves progressText
     * untouched.
     */
    private void showMembers() {
        AppConstants.logDebug("Get Members Success", String.valueOf(members.size()));
        if (members.size() > 0) {
            groupList.setVisibility(View.VISIBLE);
            progressText.setVisibility(View.GONE);
            if (adapter == null) {
                adapter = new ContactAdapter();
                LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext());
                groupList.setLayoutManager(llm);
                groupList.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            // Search is wired up after the first non-empty page, and the flag keeps the watcher
            // from being added twice.
            if (!searchReady) {
                searchReady = true;
                setupSearch();
            }
        } else {
            groupList.setVisibility(View.GONE);
        }
    }

    private void showEmptyState() {
        progressText.setVisibility(View.VISIBLE);
        progressText.setText(getResources().getString(R.string.no_members_available));
        groupList.setVisibility(View.GONE);
    }

    private void showKeyboard() {
        InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.showSoftInput(searchBar, InputMethodManager.SHOW_FORCED);
    }

    @Override
    public void onMenuClick() {

    }

    @Override
    public void onSingleActionClicked(String tag) {
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onCartClick() {

    }

    /**
     * Turns selectedStatusIds back into TaskStatus objects so the status screen starts with them
     * selected; split drops the trailing empty piece, so "25,50," yields 25 and 50. Request code
     * 10 links the answer to onActivityResult.
     */
    @Override
    public void onFilterClick() {
        ArrayList<TaskStatus> list = new ArrayList<>();
        String[] onStatus      = selectedStatusIds.split(",");
        // An empty string splits into one empty piece, and this check keeps that piece away from
        // parseInt.
        if (selectedStatusIds != null && !selectedStatusIds.isEmpty()) {
            for (int i = 0; i < onStatus.length; i++) {

                TaskStatus taskStatus = new TaskStatus();
                taskStatus.value = Integer.parseInt(onStatus[i]);
                taskStatus.statusId = 0;
                list.add(taskStatus);

            }
        }
        Intent intent = new Intent(this, TaskStatusMasterActivity.class);
        intent.putExtra("comingFrom", 900);
        intent.putExtra("filterTaskStatus", list);
        startActivityForResult(intent, 10);
    }

    /**
     * Joins every status value with a trailing comma, e.g. values 0 and 100 give "0,100,"; an
     * empty list gives an empty string.
     */
    void  setGroupIdsFromStatuses(ArrayList<TaskStatus> values){
        groupIds = "";
        StringBuilder builder = new StringBuilder();
        for(int i = 0 ; i < values.size();i++){
            builder.append(values.get(i).value+",");
        }
        groupIds = String.valueOf(builder);
    }

    /**
     * A non-empty choice becomes both groupIds and selectedStatusIds. An empty choice changes
     * things only on the incomplete-task screen, where groupIds falls back to every status in the
     * local database and the remembered choice is cleared; on any other screen the previous filter
     * stays.
     */
    void onStatusesSelected(ArrayList<TaskStatus> value) {
        if(value.size() == 0){
            if(screenTitle.trim().equalsIgnoreCase(getResources().getString(R.string.task_incomplete))){
                ArrayList<TaskStatus> statusValues = new ArrayList<>();
                VendorDatabaseHelper database = new VendorDatabaseHelper(ReportDetailsUserListActivity.this, "vendorappdb.db", null, 1);
                statusValues = database.getTaskStatuses();
                setGroupIdsFromStatuses(statusValues);
                selectedStatusIds = "";
            }
        }else{

            groupIds = "";
            StringBuilder builder = new StringBuilder();
            for(int i = 0 ; i < value.size();i++){
                builder.append(value.get(i).value+",");
            }
            groupIds = String.valueOf(builder);
            selectedStatusIds = groupIds;
        }
    }

    /**
     * Only an OK result from the status screen (request 10) is applied, and the new filter loads
     * from page one.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            ArrayList<TaskStatus> statusValues = new ArrayList<TaskStatus>();
            statusValues = data.getParcelableArrayListExtra("status");
            onStatusesSelected(statusValues);
            isFirstPage = true;
            loadMembers(true);
        }
    }

    /**
     * Order matters: applyStatusFilter needs screenTitle from the intent, and initViews and
     * setupFilterBar must run before loadMembers uses progressText. A missing taskId extra becomes
     * -1.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_select_intercom_group);
        state = 1;


        if (getIntent() != null) {
            taskId  = getIntent().getIntExtra("taskId",-1);
            screenTitle = getIntent().getStringExtra("ScreenTitle");
            if(screenTitle.trim().equalsIgnoreCase(getResources().getString(R.string.task_partial_complete))){
                partialComplete = true;
            }else{
                partialComplete =false;
            }
            applyStatusFilter();
        }
        initViews();
        setupFilterBar();
        loadMembers(true);
        setupRefresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
        state = 3;
    }

    /**
     * State 5 or 6 means an error arrived while paused, and its dialog is shown now. State 4 means
     * a successful page arrived while paused and was not added; then only an open dialog is
     * dismissed. Otherwise a fetch is tried, which does nothing while the one from onCreate is
     * still running.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (state == 4 || state == 5 || state == 6) {
            handleErrorState();
        } else {
            loadMembers(true);
        }
        state = 2;
    }

    /**
     * Maps the screen title to a groupIds filter: complete gives "100", accepted "0", not accepted
     * "-1", and partial complete every status in the local database. A title that matches none
     * keeps the default "-1".
     */
    void applyStatusFilter(){
        if(screenTitle.trim().equalsIgnoreCase(getResources().getString(R.string.task_complete))){
            groupIds = "100";
        }else if(screenTitle.trim().equalsIgnoreCase(getResources().getString(R.string.task_accepted))){
            groupIds = "0";
        }else if(screenTitle.trim().equalsIgnoreCase(getResources().getString(R.string.task_not_accepted))){
            groupIds = "-1";
        }else if(screenTitle.trim().equalsIgnoreCase(getResources().getString(R.string.task_partial_complete))){
            ArrayList<TaskStatus> statusValues = new ArrayList<>();
            VendorDatabaseHelper database = new VendorDatabaseHelper(ReportDetailsUserListActivity.this, "vendorappdb.db", null, 1);
            statusValues = database.getTaskStatuses();
            setGroupIdsFromStatuses(statusValues);
        }
    }

    /**
     * Handles one finished request: status 3 carries a page, -1 means nothing was found, 404 an
     * authentication failure, 2 a processing error and 1 a connection error. While paused (state
     * 3) the outcome is only recorded in state for onResume.
     */
    @Override
    public void onTaskUsersLoaded(int status, ArrayList<DealerInfo> value, int totalRecords, String userName) {
        // Clearing memberLoader first lets the next loadMembers call start a new request,
        // including the one that applySearch may make at the end of this method.
        memberLoader = null;
        if (progressText.getVisibility() == View.VISIBLE) {
            progressText.setVisibility(View.GONE);
        }

        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }

        if (status == 3) {
            if (state == 3) {
                state = 4;
            } else {
                // The first page of a new search, refresh or filter replaces the list; later pages
                // are appended.
                if (isFirstPage && members != null) {
                    members.clear();
                }
                isFirstPage = false;
                if(value!= null){
                    if(members == null){
                        members = new ArrayList<>();
                    }
                    members.addAll(value);
                }

                hasMore = false;
                // hasMore turns true once the loaded count reaches the server total, e.g. 10
                // loaded out of 10, and the adapter then drops its footer so no further page is
                // asked for.
                if(members.size() >= totalRecords){
                    hasMore = true;
                }
                AppConstants.logDebug("ReportDetailsUserListActivity","count "+value.size());
                showMembers();
            }
        } else if (status == -1) {
            if (state == 3) {
                state = 6;
            } else {
                // An empty first page shows the no-members message; on a later page the rows
                // already loaded stay on screen.
                if (isFirstPage) {
                    if (value != null) {
                        value.clear();
                    }
                    showEmptyState();
                } else {
                    showMembers();
                }
            }
        } else if (status == 404) {
            if (state == 3) {
                state = 6;
            } else {
                showDialog("unauthorized", "Unable to authenticate user!!", "OK", true);
            }
        } else if (status == 2) {
            if (state == 3) {
                state = 6;
            } else {
                showDialog("", "Processing Error", "OK",true);
            }
        } else if (status == 1) {
            if (state == 3) {
                state = 5;
            } else {
                showDialog("", "Connection Error", "OK",true);
            }
        }

        // Reapplies the search when searchText and the reported userName are different String
        // objects; text of one character or fewer is first reset to no search.
        if (searchText != userName) {
            if (searchText.length() <= 1) {
                searchText = "";
            }
            applySearch(searchText);
        }
    }

    /**
     * With 20 members loaded, a later page sends pageNumber 21 and pageSize 31; page one always
     * sends 1 and 10.
     */
    void resetPaging(){
        // the first page starts at 1, later pages continue after the loaded members
        if(isFirstPage){
            pageNumber      = 1;
            pageSize        = 10;
        } else{
            pageNumber      = members.size() + 1;
            pageSize = pageNumber + 10;
        }
        // A later page with no members loaded also gives pageNumber 1, and hasMore is cleared in
        // both cases.
        if(pageNumber == 1){
            hasMore = false;
        }
    }

    /**
     * Replaces any open dialog with a Try Again dialog for state 5 (connection) or 6 (processing);
     * state 4 shows nothing.
     */
    public void handleErrorState() {
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }

        if (state != 4) {
            if (state == 5) {
                showDialog("leadlistError", "Connection Error", "Try Again", true);
            } else if (state == 6) {
                showDialog("leadlistError", "Processing Error", "Try Again", true);
            }
        }
    }

    /**
     * Views of one user row; typefaces are set once here rather than on every bind.
     */
    class ContactViewHolder extends RecyclerView.ViewHolder {
        TextView contactName;
        TextView phoneNumber;
        TextView initials;
        CheckBox inviteCheck;
        TextView percentage;

        public ContactViewHolder(View itemView) {
            super(itemView);
            contactName = (TextView) itemView.findViewById(R.id.ContactNameTextView);
            contactName.setTypeface(Application.defaultTypeface);
            phoneNumber = (TextView) itemView.findViewById(R.id.phoneNumberTextView);
            percentage = (TextView) itemView.findViewById(R.id.txtPercentage);
            percentage.setTypeface(Application.defaultTypeface);
            initials = (TextView) itemView.findViewById(R.id.initialNameImageView);
            inviteCheck = (CheckBox) itemView.findViewById(R.id.checkInvite);
        }
    }

    /**
     * Views of the footer row; the adapter uses only progressBar.
     */
    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        Button button;
        ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            button = (Button) itemView.findViewById(R.id.button);
            progressBar = (ProgressBar) itemView.findViewById(R.id.appProgressBar);
        }
    }

    /**
     * Lists members plus, while hasMore is false, one footer row at position members.size(), which
     * getItemViewType reports as type 1.
     */
    private class ContactAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        Drawable icon;

        private boolean isFooterPosition(int position) {
            return position == members.size();
        }

        @Override
        public int getItemCount() {
            // For example, 10 members with hasMore false give 11 items, and the last one is the
            // footer.
            return hasMore ? members.size() : members.size() + 1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            switch (getItemViewType(position)) {
                case 0:
                    ContactViewHolder contactHolder = (ContactViewHolder) holder;

                    DealerInfo user = members.get(position);

                    contactHolder.initials.setText(user.initial);
                    // Each row gets the circle drawable tinted with user.imageUrl read as a color
                    // string; Color.parseColor throws IllegalArgumentException on text it cannot
                    // parse.
                    icon = getResources().getDrawable(R.drawable.audio_circle_in_left);
                    icon.setColorFilter(Color.parseColor(user.imageUrl), PorterDuff.Mode.SRC_ATOP);
                    // setBackground exists only from API 16, so older devices use
                    // setBackgroundDrawable.
                    if (Build.VERSION.SDK_INT >= 16) {
                        contactHolder.initials.setBackground(icon);
                    } else {
                        contactHolder.initials.setBackgroundDrawable(icon);
                    }


                    contactHolder.contactName.setText(user.userName);
                    contactHolder.phoneNumber.setVisibility(View.GONE);
                    contactHolder.inviteCheck.setVisibility(View.GONE);

                    // The percentage appears only on the partial-complete screen and for
                    // non-negative values, e.g. 40 shows as "40%".
                    if(user.taskStatus >= 0 && partialComplete){

                        contactHolder.percentage.setText(user.taskStatus+"%");
                        contactHolder.percentage.setVisibility(View.VISIBLE);

                    }else{
                        contactHolder.percentage.setVisibility(View.GONE);
                    }


                    break;
                case 1:
                    ReportDetailsUserListActivity.LoadingViewHolder loadingViewHolder = (ReportDetailsUserListActivity.LoadingViewHolder) holder;
                    // Binding the footer is what fetches the next page: loadMembers(false) appends
                    // because isFirstPage is false after the first result, and the call is ignored
                    // while a request is running.
                    if (!hasMore && holder.getAdapterPosition() >= members.size()) {
                        loadMembers(false);
                        loadingViewHolder.progressBar.setVisibility(View.VISIBLE);
                    } else {
                        loadingViewHolder.progressBar.setVisibility(View.GONE);
                    }

                    break;
            }
            return;
        }

        @Override
        public int getItemViewType(int position) {
            return isFooterPosition(position) ? 1 : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder vh = null;

            switch (viewType) {
                case 0:
                    View contactView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_gccontact, parent, false);
                    vh = new ContactViewHolder(contactView);
                    break;
                case 1:
                    View indicatorView = LayoutInflater.from(parent.getContext()).inflate(R.layout.lazylist_progress, parent, false);
                    vh = new ReportDetailsUserListActivity.LoadingViewHolder(indicatorView);
                    break;
                // Any other view type falls back to a user row, so a holder is always returned.
                default:
                    View defaultView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_gccontact, parent, false);
                    vh = new ContactViewHolder(defaultView);
                    break;
            }
            return vh;
        }
    }
}
