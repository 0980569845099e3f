/*
 * Shows a paged, searchable list of members and sends a request to make a chosen member a task
 * admin. Member pages come from AdminListTask and land in onAdminListLoaded, which merges them
 * into members and redraws through AssignAdapter. A footer row at the end of the list fetches the
 * next page when it is bound, and typing in the search bar restarts paging from the first page.
 * SetTaskAdminTask reports through onAdminSet, which marks the chosen member as admin. The
 * lifecycle methods keep an int state so that results or errors that arrive while paused are
 * replayed from onResume.
 */
package com.pritarex.vendorapp.taskscreen.controller;

import android.content.Context;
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
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pritarex.vendorapp.dealerlistscreen.model.DealerInfo;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.taskscreen.task.AdminListTask;
import com.pritarex.vendorapp.taskscreen.task.SetTaskAdminTask;

import java.util.ArrayList;

/**
 * Lists members and lets the user make a member a task admin.
 */
public class TaskAssignAdminActivity extends AppCompatActivity implements NavigationBarFragment.NavigationActionListener,
        SingleButtonAlertDialog.SingleButtonListener, AdminListTask.AdminListListener, SetTaskAdminTask.SetTaskAdminListener {

    /**
     * Used as the fragment tag when showAlert shows a dialog.
     */
    public static final String CLASS_TAG = TaskAssignAdminActivity.class.getSimpleName();
    //indicates the current state of the activity. Will be used to determine how a retry should be executed when error occurs
    int state;

    //the fragment for navigation
    private NavigationBarFragment navigationFragment;

    ProgressAlertDialog loadingDialog;
    SingleButtonAlertDialog alertDialog;

    TextView progressText;
    EditText searchBar;
    /**
     * The EditText that already has the search watcher, so setupSearch does not add a second
     * watcher to the same view.
     */
    private EditText watchedSearchBar;
    RecyclerView memberList;
    private AssignAdapter adapter;
    private ArrayList<DealerInfo> members;

    boolean searching;

    /**
     * Member whose admin request was last sent; onAdminSet uses it to find the row to mark.
     */
    int selectedUserId;

    //paging
    private int page = 1;
    private int pageSize = 10;

    //Task for loading the member list
    private AdminListTask fetcher = null;

    //Task for making an admin
    private SetTaskAdminTask makeAdminTask = null;

    /**
     * True until the first successful response after a new search or refresh, so that response
     * replaces the list instead of adding to it.
     */
    boolean firstPage = true;
    /**
     * Despite the name, true means every member has been loaded: getItemCount then leaves out the
     * footer row and the footer stops fetching.
     */
    boolean hasMore = false;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Query of the last applySearch; compared with the query echoed back by a response to detect a
     * search that changed mid-request.
     */
    private String searchQuery = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crm_assign_team);

        // Views are bound here before onResume runs, because loadMembers reads progressText.
        state = 1;

        showNavigation();

        bindViews();
    }

    @Override
    protected void onResume() {

        super.onResume();
        // resume after error (based on state)
        if (state == 4 || state == 5 || state == 6) {
            retryAfterError();
        } else { //enlist members
            loadMembers(true);
        }

        state = 2;

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Callbacks that arrive while state is 3 record what happened instead of touching the UI.
        state = 3;

    }


    /**
     * Redoes what was deferred while paused: state 4 reloads the list from the first page, states
     * 5 and 6 show the matching error alert. Any open loading dialog and alert are closed first so
     * only one is on screen.
     */
    public void retryAfterError() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        //dismiss the dialog alert
        dismissAlert();
        if (state == 4) {
            //reload members
            loadMembers(true);
        } else if (state == 5) {
            showAlert("gettingmembersError", "Connection Error", "Try Again", true);
        } else if (state == 6) {
            showAlert("gettingmembersError", "Processing Error", "Try Again", true);
        }
    }

    /**
     * Each call makes a new dialog and keeps it in alertDialog so dismissAlert can close it later.
     */
    private void showAlert(String alertTag, String message, String buttonText, boolean animate) {

        alertDialog = SingleButtonAlertDialog.newInstance(alertTag, message, buttonText, animate);
        alertDialog.show(getSupportFragmentManager(), CLASS_TAG);

        //register alert action listener
        alertDialog.setActionListener(this);
    }

    private void dismissAlert() {
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    private void showNavigation() {
        //ensure that navigation bar has not been shown before
        if (navigationFragment == null) {
            navigationFragment = NavigationBarFragment.newInstance("Assign Admin", true, false, false, false);
            //register listener
            navigationFragment.setActionListener(this);
            //add to the fragment manager
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.navigationbar, navigationFragment);
            transaction.commit();
        }
    }

    private void bindViews() {
        progressText = (TextView) findViewById(R.id.progressTextView);
        progressText.setTypeface(Application.robotoRegular);
        searchBar = (EditText) findViewById(R.id.searchBar);
        // Long click is turned off on the search bar.
        searchBar.setLongClickable(false);
        searchBar.setTypeface(Application.robotoRegular);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
        memberList = (RecyclerView) findViewById(R.id.listOfAssignUsers);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        memberList.setLayoutManager(layoutManager);
    }


    private void adjustSoftInput() {
        // Keeps the soft keyboard hidden for this window; used when the user pulls to refresh.
        getWindow().setSoftInputMode
                (WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Called each time showMembers builds a new adapter; the early return keeps one watcher per
     * EditText.
     */
    private void setupSearch() {
        if (watchedSearchBar == searchBar) {
            return;
        }
        watchedSearchBar = searchBar;
        searchBar.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // At exactly one character the clear icon is added on the right and the touch
                // handler is installed.
                if (s.toString().length() == 1) {
                    searchBar.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, android.R.drawable.ic_menu_close_clear_cancel, 0);
                    searchBar.setOnTouchListener(new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {

                            // An ACTION_UP whose x lies within the right drawable's width from the
                            // view's right edge counts as a tap on the clear icon and empties the
                            // field.
                            if (event.getAction() == MotionEvent.ACTION_UP && searchBar.getCompoundDrawables()[2] != null) {
                                if (event.getX() >= (searchBar.getWidth() - searchBar.getCompoundDrawables()[2].getBounds().width())) {
                                    searchBar.setText("");
                                    return true;
                                }
                            } else if (searchBar.getCompoundDrawables()[2] == null && event.getAction() == MotionEvent.ACTION_UP) {
                                // With no clear icon shown, a tap opens the keyboard.
                                showKeyboard();
                            }

                            // Returning false lets the EditText handle every other touch normally.
                            return false;
                        }
                    });
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                // An empty field restores the search icon only and lists all members again; a
                // trimmed text of 1 or 2 characters starts nothing, so "ab" does not search but
                // "abc" does.
                if (s.toString().isEmpty()) {
                    searchBar.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, 0, 0);
                    searching = false;
                    applySearch("");
                } else if (s.toString().trim().length() > 2) {
                    searching = true;
                    applySearch(s.toString().trim());
                }

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Resets paging so the next response replaces the list. An empty query shows the loading text,
     * a real query hides it.
     */
    private void applySearch(String query) {
        //keep search query
        searchQuery = query;
        firstPage = true;
        hasMore = false;

        if (query.isEmpty()) {
            //enlist members
            loadMembers(true);
        } else {
            //search members
            loadMembers(false);
        }
    }

    /**
     * Starts a fetch only when none is running; if one is, the new searchQuery is picked up by the
     * check at the end of onAdminListLoaded.
     */
    private void loadMembers(boolean setSyncing) {

        if (setSyncing) {
            if (progressText.getVisibility() == View.GONE) {
                progressText.setVisibility(View.VISIBLE);
                progressText.setText(getResources().getString(R.string.loading_members));
            }
        } else {
            progressText.setVisibility(View.GONE);
        }
        // execute download of members

        if (fetcher == null) {
            // Cleared in onAdminListLoaded, which is what lets the next fetch start.
            fetcher = new AdminListTask(this);
            fetcher.setListener(this);
            computePaging();
            fetcher.fetchAdminList(page, pageSize, searchQuery);
        }
    }

    private void computePaging() {

        //compute the range of items to request
        if (firstPage) {

            page = 1;
            pageSize = 10;
        } else {

            page = members.size() + 1;
            pageSize = page + 10;
        }

        // A request from page 1 clears hasMore so the footer can load more.
        if (page == 1) {
            hasMore = false;
        }
    }

    private void showKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(searchBar, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Setting the adapter to null makes the next showMembers build a fresh adapter.
     */
    private void showEmpty() {
        adapter = null;
        memberList.setAdapter(adapter);
        progressText.setVisibility(View.VISIBLE);
        progressText.setText("No Members Found!");
        searchBar.setVisibility(View.VISIBLE);
        memberList.setVisibility(View.GONE);
    }

    private void showMembers() {

        if (progressText.getVisibility() == View.VISIBLE) {
            progressText.setVisibility(View.GONE);
        }

        searchBar.setVisibility(View.VISIBLE);
        memberList.setVisibility(View.VISIBLE);

        // A null or empty member list shows the "No Members Found!" text instead of rows.
        if (members == null) {
            showEmpty();
        } else if (members.size() == 0) {
            showEmpty();
        } else {
            // A new adapter is built only after showEmpty cleared it or on the first load;
            // otherwise the existing one is refreshed.
            if (adapter == null) {
                adapter = new AssignAdapter();
                memberList.setAdapter(adapter);
                setupSearch();
            } else {
                adapter.notifyDataSetChanged();
                memberList.scrollToPosition(-1);
            }

            // Pull to refresh is wired only once there are rows to show.
            if (!members.isEmpty()) {
                setupRefresh();
            }
        }
    }

    private void setupRefresh() {
        if (refreshLayout != null) {
            refreshLayout.setColorSchemeResources(R.color.colorPrimary);
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    AppConstants.logDebug("List", "enableListRefreshing");
                    adjustSoftInput();
                    // Clearing the text goes through the search watcher, which for an empty query
                    // reloads the first page; the spinner is stopped in onAdminListLoaded.
                    searchBar.setText("");
                }
            });
        }
    }

    @Override
    public void onAdminListLoaded(int outcome, ArrayList<DealerInfo> result, int total, String query) {

        // Cleared first so both the search retry at the end and later footer loads can start a new
        // fetch.
        fetcher = null;

        dismissAlert();

        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }

        if (progressText.getVisibility() == View.VISIBLE) {
            progressText.setVisibility(View.GONE);
        }

        //Successful: One or more show
        if (outcome == 3) {
            if (state == 3) {
                // A page that arrives while paused is dropped; onResume reloads from page 1.
                state = 4;
            } else {

                if (firstPage && members != null) {
                    members.clear();
                }
                firstPage = false;

                if (result != null) {
                    if (members == null) {
                        members = new ArrayList<>();
                    }
                    members.addAll(result);
                }

                // Once the loaded count reaches the server total, the footer row is removed; with
                // total 25 this happens when members holds 25 or more.
                if (members.size() >= total) {
                    hasMore = true;
                }

                showMembers();
            }
        } else if (outcome == -1) {
            if (state == 3) {
                state = 6;
            } else {
                // On the first page the view falls back to the empty message; on later pages the
                // rows already shown stay.
                if (firstPage) {
                    result.clear();
                    showEmpty();
                } else {
                    showMembers(); //keep last retrieved
                }
            }
        } else if (outcome == 404) {
            if (state == 3) {
                state = 6;
            } else {
                //invalid credentials
                showAlert("unauthorized", "Unable to authenticate user!!", "OK", true);
            }
        } else if (outcome == 2) {
            if (state == 3) {
                state = 6;
            } else {
                //problem processing the request
                replaceAlert("", "Processing Error", "OK", true);
            }
        } else if (outcome == 1) {
            if (state == 3) {
                state = 5;
            } else {
                //problem connecting to server
                replaceAlert("", "Connection Error", "OK", true);
            }
        }


        // If the user typed a new query while this request ran, the stored query is run now; a
        // stored query of 1 character or less is treated as empty.
        if (!searchQuery.equals(query)) {
            if (searchQuery.length() <= 1) {
                searchQuery = "";
            }
            //this will ensure that in case the search term changed before the earlier search was completed, it will start a new search
            applySearch(searchQuery);
        }
    }

    /**
     * Unlike showAlert, closes any open alert first so only one dialog is on screen.
     */
    private void replaceAlert(String tag, String message, String okButton, boolean cancel) {
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }

        //create new one
        alertDialog = SingleButtonAlertDialog.newInstance(tag, message, okButton, cancel);

        alertDialog.show(getSupportFragmentManager(), "TAG");
        alertDialog.setActionListener(this);
    }

    @Override
    public void onSingleActionClicked(String actionTag) {
        // Every alert tag is handled the same way: the dialog is closed.
        dismissAlert();
    }

    @Override
    public void onMenuClick() {
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onCartClick() {
    }

    @Override
    public void onFilterClick() {
    }

    /**
     * Only one admin request runs at a time; a tap while one is pending is ignored.
     */
    private void makeAdmin(int userId) {
        if (makeAdminTask == null) {
            makeAdminTask = new SetTaskAdminTask(this);
            makeAdminTask.setListener(this);
            makeAdminTask.setTaskAdmin(userId);
        }
    }

    /**
     * On outcome 3 the member with selectedUserId gets sortOrder 1, which the adapter draws as
     * admin and no longer lets be tapped. Error outcomes are handled as in onAdminListLoaded.
     */
    @Override
    public void onAdminSet(int outcome) {

        makeAdminTask = null;

        if (outcome == 3) {

            for(int i =0;i<members.size();i++){
                if(members.get(i).userId == selectedUserId){
                    members.get(i).sortOrder = 1;
                    break;
                }
            }
            // The adapter is set again before notifying so every visible row is rebound with the
            // new sortOrder.
            memberList.setAdapter(adapter);

            adapter.notifyDataSetChanged();

        } else if (outcome == 404) {
            if (state == 3) {
                state = 6;
            } else {
                //invalid credentials
                showAlert("unauthorized", "Unable to authenticate user!!", "OK", true);
            }
        } else if (outcome == 2) {
            if (state == 3) {
                state = 6;
            } else {
                //problem processing the request
                replaceAlert("", "Processing Error", "OK", true);
            }
        } else if (outcome == 1) {
            if (state == 3) {
                state = 5;
            } else {
                //problem connecting to server
                replaceAlert("", "Connection Error", "OK", true);
            }
        }
    }

    /**
     * Holds a member row; the manager name and assign button in the shared layout are hidden so
     * only the name and admin button show.
     */
    private class AssignViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        TextView managerView;
        Button assignButton;
        TextView adminButton;

        public AssignViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.assignusername);
            nameView.setTypeface(Application.robotoRegular);

            managerView = (TextView) itemView.findViewById(R.id.managername);
            managerView.setVisibility(View.GONE);

            assignButton = (Button) itemView.findViewById(R.id.assignteambutton);
            assignButton.setVisibility(View.GONE);

            adminButton = (TextView) itemView.findViewById(R.id.makeadminbutton);
            adminButton.setTypeface(Application.buttonTypeface);
        }
    }

    /**
     * Holds the footer row whose progress bar shows while the next page loads.
     */
    private class ProgressViewHolder extends RecyclerView.ViewHolder {
        Button actionButton;
        ProgressBar progressBar;

        public ProgressViewHolder(View progressView) {
            super(progressView);

            actionButton = (Button) progressView.findViewById(R.id.button);
            progressBar = (ProgressBar) progressView.findViewById(R.id.appProgressBar);
        }
    }

    private class AssignAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * The footer sits one past the last member, so with 10 members position 10 is the footer.
         */
        private boolean isFooter(int position) {
            return position == members.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            RecyclerView.ViewHolder viewHolder = null;

            View rootView;

            // Type 0 is a member row and type 1 the footer; any other type also gets a member row.
            switch (viewType) {
                case 0:
                    rootView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.cell_assign_team, parent, false);
                    viewHolder = new AssignViewHolder(rootView);
                    break;
                case 1:
                    rootView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.lazylist_progress, parent, false);
                    viewHolder = new ProgressViewHolder(rootView);
                    break;
                default:
                    rootView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.cell_assign_team, parent, false);
                    viewHolder = new AssignViewHolder(rootView);
                    break;
            }

            return viewHolder;
        }

        @Override
        public int getItemViewType(int position) {
            return isFooter(position) ? 1 : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

            switch (getItemViewType(position)) {

                case 0:

                    AssignViewHolder viewHolder1 = (AssignViewHolder) viewHolder;

                    final DealerInfo info = members.get(position);

                    viewHolder1.nameView.setText(info.userName);

                    // sortOrder 1 marks an admin in blue; any other value uses the normal admin
                    // button color.
                    if (info.sortOrder == 1) {
                        viewHolder1.adminButton.setTextColor(getResources().getColor(R.color.button_blue_color));
                    } else {
                        viewHolder1.adminButton.setTextColor(getResources().getColor(R.color.crm_admin_button_color));
                    }

                    viewHolder1.adminButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //if user is not an admin, proceed to make admin
                            if(info.sortOrder == 0){
                                makeAdmin(info.userId);
                                selectedUserId = info.userId;
                            }
                        }
                    });

                    break;
                case 1:
                    final ProgressViewHolder progressViewHolder = (ProgressViewHolder) viewHolder;

                    // Binding the footer fetches the next page unless every member has been
                    // loaded; loadMembers(false) hides the loading text and the footer spinner
                    // shows progress instead.
                    if (hasMore || viewHolder.getAdapterPosition() < members.size()) {
                        progressViewHolder.progressBar.setVisibility(View.GONE);
                    } else {
                        loadMembers(false);
                        progressViewHolder.progressBar.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }

        @Override
        public int getItemCount() {
            // One extra row is counted for the footer while more members may exist.
            return hasMore ? members.size() : members.size() + 1;
        }

    }

}
