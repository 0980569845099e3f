/*
 * Shows a paged, searchable list of team members and lets the user toggle each member's admin flag
 * or open a panel to assign the member to a team. TeamMembersTask fetches pages; onMembersLoaded
 * merges them into the shared members list, and TeamAdapter renders them plus a footer row whose
 * binding requests the next page. SuperAdminTask changes admin roles, and onResult flips the local
 * flags. The state field tracks the lifecycle: results that arrive while paused are not shown but
 * recorded, and onResume replays them through retryLoad.
 */
package com.pritarex.vendorapp.crmassignteamscreen.controller;

import android.graphics.Color;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritarex.vendorapp.crmassignteamscreen.task.SuperAdminTask;
import com.pritarex.vendorapp.crmassignteamscreen.task.TeamMember;
import com.pritarex.vendorapp.crmassignteamscreen.task.TeamMembersTask;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;

import java.util.ArrayList;

public class CRMAssignTeamActivity extends AppCompatActivity implements View.OnTouchListener,TeamMembersTask.TeamMembersListener,
        SuperAdminTask.SuperAdminListener,CrmAssignTeamFragment.MembersAssignedListener,NavigationBarFragment.NavigationActionListener, SingleButtonAlertDialog.SingleButtonListener{

    public static final String TAG = CRMAssignTeamActivity.class.getSimpleName();
    private NavigationBarFragment toolbarFragment;
    private ArrayList<TeamMember> members;
    /**
     * Non-null while a fetch is in flight; loadMembers starts nothing while it is set, and
     * onMembersLoaded clears it, so at most one page request runs at a time.
     */
    TeamMembersTask memberListTask;
    ProgressAlertDialog loadingTask;
    SingleButtonAlertDialog dialog;
    CrmAssignTeamFragment assignFragment;
    private RelativeLayout hideLayout;
    SuperAdminTask assignTask;
    /**
     * Paging values handed to fetchMembers; updatePaging recomputes both before each request.
     */
    private int pageNumber = 1;
    private int pageSize = 10;
    /**
     * True when the next result should replace the list rather than append to it; search,
     * onMembersAssigned and the initial load start from this.
     */
    boolean firstPage = true;
    /**
     * When true the adapter drops its footer row, so no further page is requested; it is set once
     * the list holds at least totalCount entries or a later page returns no results.
     */
    boolean hasMore = false;
    private String query = "";
    RecyclerView memberList;
    private SwipeRefreshLayout swipeRefresh;
    TeamAdapter adapter;
    TextView progressText;
    EditText searchBar;
    boolean searching;
    /**
     * Lifecycle marker: 1 created, 2 resumed, 3 paused, 4 a loaded or empty page was dropped while
     * paused, 5 and 6 an error arrived while paused; onResume acts on 4, 5 and 6.
     */
    int state;
    /**
     * Member being promoted, and member being demoted, by the last admin-button tap; onResult
     * applies them to the local list.
     */
    int selectedId;
    int pendingId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crm_assign_team);
        // The first page is requested below, before the first onResume sets state to 2; callbacks
        // check only for state 3, so results arriving in between are shown normally.
        state = 1;
        // Keeps the soft keyboard hidden on entry even though the search field can take focus.
        setSearchInputMode();
        progressText = (TextView) findViewById(R.id.progressTextView);
        progressText.setTypeface(Application.robotoRegular);
        searchBar = (EditText) findViewById(R.id.searchBar);
        searchBar.setLongClickable(false);

        searchBar.setTypeface(Application.robotoRegular);
        searchBar.setTextColor(Color.WHITE);
        // Handles taps on the search field until the text watcher replaces this listener with the
        // clear-icon handler.
        searchBar.setOnTouchListener(this);
        hideLayout = (RelativeLayout) findViewById(R.id.hide_relative_layout);
        hideLayout.setBackgroundColor(getResources().getColor(R.color.crm_primary_color));
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
        memberList = (RecyclerView) findViewById(R.id.listOfAssignUsers);
        LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext());

        memberList.setLayoutManager(manager);
        memberList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Hides the keyboard whenever a scroll comes to rest.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    AppConstants.hideKeyboard(CRMAssignTeamActivity.this, memberList);
                }
            }
        });
        searching = false;
        // Shows the loading text and requests page 1 with the empty query.
        loadMembers(true);

    }


    @Override
    protected void onPause() {
        super.onPause();
        // results arriving while paused are deferred until onResume
        state = 3;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Replays what was deferred while paused: 4 re-requests the page, 5 and 6 show an error
        // dialog.
        if (state == 4 || state == 5 || state == 6) {
            retryLoad();
        }

        state = 2;
        // A new toolbar fragment is created and added on every resume.
        setupToolbar();
    }


    public void setupToolbar() {
        toolbarFragment = NavigationBarFragment.newInstance("Assign Team", true, false, false,false);
        toolbarFragment.setActionListener(this);
        // Styling runs in the view-created callback, so the fragment's buttons and title are
        // touched only after the fragment reports its views exist.
        toolbarFragment.setViewCreatedListener(new NavigationBarFragment.ViewCreatedListener() {
            @Override
            public void onViewCreated() {
                toolbarFragment.backButton.setTypeface(Application.iconFont);
                toolbarFragment.backButton.setText(getResources().getString(R.string.crm_back_arrow_icon));
                toolbarFragment.backButton.setTextSize(20.f);
                toolbarFragment.backButton.setTextColor(Color.WHITE);
                toolbarFragment.backButton.setPadding(15,5,15,5);
                toolbarFragment.menuButton.setTypeface(Application.iconFont);
                toolbarFragment.menuButton.setTextSize(24.0f);
                toolbarFragment.menuButton.setText(getResources().
                        getString(R.string.crm_option_menu));
                toolbarFragment.menuButton.setTextColor(Color.WHITE);
                toolbarFragment.titleView.setTextColor(Color.WHITE);
                toolbarFragment.titleView.setTypeface(Application.robotoRegular);
                toolbarFragment.baseLayout.setBackgroundColor(getResources().
                        getColor(R.color.crm_primary_color));
            }
        });
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.navigationbar, toolbarFragment);
        transaction.commit();

    }

    /**
     * Clears any progress and alert dialogs first so the retry does not stack dialogs. For state 4
     * firstPage was not changed when the result was dropped, so the same page is requested again.
     */
    public void retryLoad() {
        if (loadingTask != null) {
            loadingTask.dismiss();
            loadingTask = null;
        }
        dismissDialog();
        if (state == 4) {
            loadMembers(true);
        }
        else if(state == 5)
        {
            showDialogAndTrack("gettingmembersError",
                    "Connection Error", "Try Again",true);
        }
        else if(state == 6)
        {
            showDialogAndTrack("gettingmembersError",
                    "Processing Error", "Try Again",true);
        }
    }
    /**
     * showProgress shows the loading text only if it was hidden, and false hides it. The fetch is
     * skipped when memberListTask is already set, so a call made during a fetch is lost rather
     * than queued.
     */
    private void loadMembers(boolean showProgress) {
        if (showProgress) {
            if (progressText.getVisibility() == TextView.GONE) {
                progressText.setVisibility(TextView.VISIBLE);
                progressText.setText(getResources().getString(R.string.loading_members));
            }
        } else {
            progressText.setVisibility(TextView.GONE);
        }
        if (memberListTask == null) {
            memberListTask = new TeamMembersTask(this);
            memberListTask.setListener(this);
            updatePaging();
            memberListTask.fetchMembers(pageNumber, pageSize, query);
        }
    }
    /**
     * The first page is always page 1 with size 10. Otherwise pageNumber is one past the loaded
     * count and pageSize is pageNumber plus 10: with 10 members loaded that gives 11 and 21.
     */
    void updatePaging() {
        if (firstPage) {
            pageNumber = 1;
            pageSize = 10;
        } else {
            pageNumber = members.size() + 1;
            pageSize = pageNumber + 10;
        }

        if (pageNumber == 1) {
            hasMore = false;
        }
    }
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Only finger-up events are handled; the others fall through to the view's default
        // handling.
        if(event.getAction() != MotionEvent.ACTION_UP){
            return false;
        }
        switch (view.getId()) {
            case R.id.searchBar:
                showKeyboard();
                searchBar.setCursorVisible(true);
                break;
            default:
                break;
        }

        // Consumes the finger-up event after opening the keyboard.
        return true;
    }


    private void removeAssignFragment() {
        if (assignFragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(assignFragment);
            transaction.commit();
            assignFragment = null;
        }
    }

    /**
     * Empty or missing data switches to the empty state. The first non-empty result creates the
     * adapter and attaches the search watcher; later results only refresh the existing adapter.
     */
    private void showMemberList() {
        if (progressText.getVisibility() == TextView.VISIBLE) {
            progressText.setVisibility(TextView.GONE);
        }
        searchBar.setVisibility(View.VISIBLE);
        memberList.setVisibility(View.VISIBLE);

        if (members == null) {
            showEmptyState();
        } else {
            if (members.size() == 0) {
                showEmptyState();
            } else {
                if (adapter == null) {
                    adapter = new TeamAdapter();
                    memberList.setAdapter(adapter);
                    addSearchWatcher();

                } else {
                    adapter.notifyDataSetChanged();
                    memberList.scrollToPosition(-1);
                }
                // Pull-to-refresh is wired up only once a non-empty list is shown.
                if(!members.isEmpty()) {
                    setupRefresh();
                }

            }
        }
    }

    private void addSearchWatcher() {
        searchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Cleared text reloads the unfiltered list; a filter is sent only from three
                // trimmed characters upward: "ab" fetches nothing and "abc" searches for "abc".
                // One or two characters leave the previous query in place.
                if(s.toString().isEmpty()){
                    searching = false;
                    search("");
                }
                else if(s.toString().trim().length()>2) {

                    searching = true;
                    search(s.toString().trim());
                }
                if(adapter != null) {
                    adapter.notifyDataSetChanged();
                }


            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon and its touch handler are installed when the text first reaches
                // one character; they replace the activity's own onTouch handler on the field.
                if(s.toString().length() == 1){
                    searchBar.setCompoundDrawablesWithIntrinsicBounds(0, 0, android.R.drawable.ic_menu_close_clear_cancel, 0);
                    searchBar.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Index 2 of getCompoundDrawables is the right-hand drawable in the
                            // left, top, right, bottom order.
                            final int DRAWABLE_RIGHT = 2;
                            if(event.getAction() == MotionEvent.ACTION_UP ) {
                                if(searchBar.getCompoundDrawables()[DRAWABLE_RIGHT] != null) {
                                    // A tap lands on the icon when its x is within the icon's
                                    // width of the right edge: with a 400-pixel field and a
                                    // 48-pixel icon, any x of 352 or more clears the text.
                                    if(event.getX() >= (searchBar.getWidth() - searchBar.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                                        searchBar.setText("");
                                        return true;
                                    }
                                }
                                else{
                                    showKeyboard();

                                }
                            }
                            // Returning false lets the EditText still process the tap, so the
                            // cursor and focus behave as usual.
                            return false;
                        }
                    });
                }
            }
        });
    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchBar, InputMethodManager.SHOW_FORCED);
    }
    private void setSearchInputMode() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Detaches the adapter, so the next non-empty result builds a new one in showMemberList.
     */
    private void showEmptyState() {
        adapter = null;
        memberList.setAdapter(adapter);
        progressText.setVisibility(TextView.VISIBLE);
        progressText.setText("No Members Found!");
        searchBar.setVisibility(View.VISIBLE);
        memberList.setVisibility(View.GONE);
    }


    /**
     * Each new query restarts from page 1 with the footer allowed again. An empty query shows the
     * loading text; a filtered query keeps it hidden so typing is not covered.
     */
    private void search(String search) {
        query = search;

        firstPage = true;
        hasMore = false;


        if (search.isEmpty()) {
            loadMembers(true);
        } else {
            loadMembers(false);
        }

    }

    @Override
    public void onMenuClick() {

    }

    @Override
    public void onCartClick() {

    }
    private void setupRefresh() {
        if (swipeRefresh != null) {
            swipeRefresh.setColorSchemeResources(R.color.colorPrimary);
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                @Override
                public void onRefresh() {
                    // Resets paging and query; clearing the search text also runs the search
                    // watcher, which with empty text calls search with an empty query and restarts
                    // from page 1.
                    setSearchInputMode();
                    pageNumber = 1;
                    pageSize = 10;
                    query = "";
                    searchBar.setText(query);
                    // If the watcher already started a fetch, this call finds memberListTask set
                    // and requests nothing.
                    loadMembers(false);
                }
            });
        }

    }

    // result codes: 3 success, -1 no results, 404 unauthorized, 2 processing error, 1 connection error
    @Override
    public void onMembersLoaded(Integer result, ArrayList<TeamMember> members, int totalCount, String queryStr) {
        // Cleared first so later loadMembers calls, including the re-search at the end, may start
        // a new fetch.
        memberListTask = null;
        dismissDialog();

        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }
        if (progressText.getVisibility() == TextView.VISIBLE) {
            progressText.setVisibility(TextView.GONE);
        }

        // The members parameter shadows the field, so this.members is the list that is kept while
        // members is the page just received.
        if (result == 3) {
            // Paused: the page is dropped and state 4 makes onResume request it again.
            if(state == 3){
                state = 4;
            }
            else {
                // A first-page result replaces the old list instead of appending to it.
                if (firstPage) {
                    if (this.members != null) {
                        this.members.clear();
                    }
                }
                firstPage = false;
                if (members != null) {
                    if (this.members == null) {
                        this.members = new ArrayList<TeamMember>();
                    }
                    this.members.addAll(members);
                }
                // Once the list holds totalCount or more entries, hasMore removes the footer, so
                // paging stops.
                if (this.members.size() >= totalCount) {
                    hasMore = true;
                }
                showMemberList();
            }
        } else if (result == -1) {
            if(state == 3){
                state = 4;
            }
            else {
                // No results on the first page means nothing matches; on a later page it means the
                // end was reached, so the footer is removed.
                if (firstPage) {
                    if (this.members != null) {
                        this.members.clear();
                    }
                    showEmptyState();
                } else {
                    hasMore = true;
                    showMemberList();
                }
            }
        } else if (result == 404) {
            if(state == 3){
                state = 6;
            }
            else {
                showDialogAndTrack("unauthorized",
                        "Unable to authenticate user!!", "OK",true);
            }
        } else if (result == 2) {
            if(state == 3){
                state = 6;
            }
            else {
                showDialog("",
                        "Processing Error", "OK", true);
            }
        } else if (result == 1) {
            if(state == 3){
                state = 6;
            }
            else {
                showDialog("",
                        "Connection Error", "OK", true);
            }
        }
        // When the current query differs from the one the task reports, the list is reloaded for
        // the current query; a query of one character or less is reset to empty first, so it loads
        // the full list.
        if(query != queryStr){
            if(query.length() <= 1){
                query = "";
            }
            search(query);
        }
    }

    @Override
    public void onSingleActionClicked(String dialogTag) {
        dismissDialog();
    }

    /**
     * Closes the assign panel and reloads from page 1 so the new manager names appear.
     */
    @Override
    public void onMembersAssigned() {

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.remove(assignFragment);
        transaction.commit();
        assignFragment = null;
        firstPage = true;
        loadMembers(true);
    }

    /**
     * Holds one member row: the name, the manager line, the assign button and the admin toggle,
     * which is drawn with the icon font.
     */
    private class TeamViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        TextView managerText;
        Button assignButton;
        TextView adminButton;


        public TeamViewHolder(View v) {
            super(v);
            nameText = (TextView) v.findViewById(R.id.assignusername);
            nameText.setTypeface(Application.robotoRegular);
            managerText = (TextView) v.findViewById(R.id.managername);
            managerText.setTypeface(Application.robotoRegular);
            assignButton = (Button) v.findViewById(R.id.assignteambutton);
            assignButton.setTypeface(Application.robotoRegular);
            adminButton = (TextView) v.findViewById(R.id.makeadminbutton);
            adminButton.setTypeface(Application.iconFont);
        }
    }

    /**
     * Holds the footer row whose spinner shows while the next page loads.
     */
    private class ProgressViewHolder extends RecyclerView.ViewHolder {
        Button button;
        ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            button = (Button) v.findViewById(R.id.button);
            progressBar = (ProgressBar) v.findViewById(R.id.appProgressBar);
        }
    }

    private class TeamAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private boolean isFooter(int position) {
            // The footer sits at the index just after the last member.
            return (position == members.size()) ? true : false;
        }

        @Override
        public int getItemCount() {
            // When hasMore is false an extra slot is counted for the footer: 10 members give 11
            // items.
            if (hasMore) {
                return members.size();
            } else {
                return members.size() + 1;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            switch (getItemViewType(position)) {
                case 0:
                    TeamViewHolder menuHolder = (TeamViewHolder) holder;
                    final TeamMember member = members.get(position);
                    menuHolder.nameText.setText(member.name);
                    // A manager name of "-" marks a member without a manager and is shown in red.
                    if(member.managerName.equals("-")) {
                        menuHolder.managerText.setText("Manager - Not Assigned");
                        menuHolder.managerText.setTextColor(Color.RED);
                    }
                    else{
                        menuHolder.managerText.setText("Manager - " + member.managerName);
                        menuHolder.managerText.setTextColor(getResources().getColor(R.color.crm_admin_button_color));
                    }
                    // The admin icon's colour shows the member's current role.
                    if(member.isAdmin){
                        menuHolder.adminButton.setTextColor(getResources().getColor(R.color.button_blue_color));
                    }
                    else{
                        menuHolder.adminButton.setTextColor(getResources().getColor(R.color.crm_admin_button_color));
                    }
                    menuHolder.assignButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The fragment must exist before teamId is set, so it is shown first;
                            // while a panel is already open the existing fragment is reused and
                            // its teamId overwritten.
                            showAssignFragment();
                            assignFragment.teamId = member.id;
                        }
                    });
                    menuHolder.adminButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Admins are demoted with role 0 and others promoted with role 1; the
                            // ids stored here tell onResult which entry to change.
                            if(member.isAdmin){
                                assignMember(member.id,0);
                                pendingId = member.id;
                                selectedId = 0;
                            }
                            else {
                                assignMember(member.id,1);
                                selectedId = member.id;
                                pendingId = 0;
                            }
                        }
                    });
                    break;
                case 1:
                    ProgressViewHolder progressHolder = (ProgressViewHolder) holder;
                    // Binding the footer triggers the next page fetch and shows the spinner; with
                    // hasMore true the spinner is hidden.
                    if (!hasMore && (holder.getAdapterPosition() >= members.size())) {
                        loadMembers(false);
                        progressHolder.progressBar.setVisibility(View.VISIBLE);
                    } else {
                        progressHolder.progressBar.setVisibility(View.GONE);
                    }
                    break;
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Type 1 is the footer and type 0 a member row; onCreateViewHolder inflates the
            // matching layout.
            return (isFooter(position)) ? 1 : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            View v;
            switch (viewType) {
                case 0:
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_assign_team, parent, false);
                    holder = new TeamViewHolder(v);
                    break;
                case 1:
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.lazylist_progress, parent, false);
                    holder = new ProgressViewHolder(v);
                    break;
                default:
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_assign_team, parent, false);
                    holder = new TeamViewHolder(v);
            }
            return holder;
        }
    }

    @Override
    public void onFilterClick() {

    }

    @Override
    public void onBackClick() {
        // Skips the assign-panel check in onBackPressed and leaves the screen directly.
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // An open assign panel is closed first; only a second back press leaves the screen.
        if (assignFragment != null) {
            removeAssignFragment();
        } else {
            super.onBackPressed();
        }
    }
    /**
     * Dismisses any open alert before showing the new one, so only one is tracked in dialog.
     */
    private void showDialog(String title, String message, String buttonTitle, boolean disableBack) {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = SingleButtonAlertDialog.newInstance(title, message, buttonTitle, disableBack);
        dialog.show(getSupportFragmentManager(), "TAG");
        dialog.setActionListener(this);
    }
    /**
     * Shows the alert under the TAG constant; unlike showDialog it does not dismiss a dialog
     * already held in dialog.
     */
    private void showDialogAndTrack(String title, String message, String buttonTitle, boolean disableBack) {
        dialog = SingleButtonAlertDialog.newInstance(title, message, buttonTitle, disableBack);
        dialog.show(getSupportFragmentManager(), TAG);
        dialog.setActionListener(this);
    }
    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Sends a one-element id list with the new role; the outcome arrives in onResult.
     */
    private void assignMember(int uid , int role){

        ArrayList<Integer> assignMembers = new ArrayList<Integer>();
        assignMembers.add(uid);
        assignTask = new SuperAdminTask(this);
        assignTask.setListener(this);
        assignTask.setSuperAdmin(assignMembers,role);
    }
    /**
     * Adds the panel only if none is showing, sliding it in from the right.
     */
    private void showAssignFragment() {
        if (assignFragment == null) {
            assignFragment = new CrmAssignTeamFragment();
            assignFragment.setListener(this);

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.fragment_enter_right, R.anim.fragment_exit_right);
            transaction.add(R.id.assigntomemberList, assignFragment);
            transaction.commit();
        }
    }

    @Override
    public void onResult(Integer result) {
        // On success the selected member becomes admin and the pending one loses admin; the other
        // entries are unchanged. Setting the adapter again rebinds every visible row with the new
        // colours.
        if (result == 3) {
            for(int i = 0;i < members.size();i++){
                if(members.get(i).id == selectedId){
                    members.get(i).isAdmin =true;
                }
                else if(members.get(i).id == pendingId){
                    members.get(i).isAdmin =false;
                }
            }
            memberList.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
        else if (result == 404) {
            // Errors arriving while paused are recorded as state 6 and shown as a processing-error
            // dialog on resume.
            if(state == 3){
                state = 6;
            }
            else {
                showDialogAndTrack("unauthorized",
                        "Unable to authenticate user!!", "OK",true);
            }
        } else if (result == 2) {
            if(state == 3){
                state = 6;
            }
            else {
                showDialog("",
                        "Processing Error", "OK", true);
            }
        } else if (result == 1) {
            if(state == 3){
                state = 6;
            }
            else {
                showDialog("",
                        "Connection Error", "OK", true);
            }
        }
    }
}
