/*
 * Shows one intercom group's members as a checkable list with search and select-all, and hands the
 * chosen members to a MembersSelectionListener. onResume() picks the source: comingFrom 2 pages
 * report users through ReportUserListRequest, while other groups either fetch dealers through
 * DealerListTask and reread them from the local database, or read members from the database
 * directly. Each path fills the shared dealers list, and local search also fills filteredDealers;
 * MembersAdapter renders whichever list is active. Selection is tracked in each
 * DealerInfo.selected flag, in selectedIds and in selectedMembers. The menu button submits the
 * selection; the back button reports only whether the whole group was chosen.
 */
package com.pritarex.vendorapp.taskscreen.controller;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.dealerlistscreen.controller.DealersListActivity;
import com.pritarex.vendorapp.dealerlistscreen.model.DealerInfo;
import com.pritarex.vendorapp.dealerlistscreen.model.DealerListTask;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.intercommainscreen.model.IntercomGroup;
import com.pritarex.vendorapp.reportuserlistscreen.task.ReportUserListRequest;
import com.pritarex.vendorapp.taskscreen.task.TaskUserCache;

import java.util.ArrayList;

/**
 * Listens to its own header views, the dealer loader, the navigation bar, its alert dialog and the
 * report-user request, so every asynchronous result and click comes back into this one object and
 * its shared fields.
 */
public class MembersListFragment extends Fragment implements View.OnClickListener, DealerListTask.DealerListListener, NavigationBarFragment.NavigationActionListener, SingleButtonAlertDialog.SingleButtonListener, ReportUserListRequest.ReportUserListCallback {

    public static final String TAG = MembersListFragment.class.getSimpleName();
    /**
     * Static, so all instances share the context from the latest newInstance() call;
     * onCreateView() falls back to the activity only while it is still null.
     */
    private static Context appContext;
    /**
     * Static and not stored in the arguments bundle, so it holds whatever the latest newInstance()
     * call passed; only the report-user request reads it.
     */
    private static int reportUserId;
    NavigationBarFragment navigationBar;
    SingleButtonAlertDialog alertDialog;
    ProgressAlertDialog progressDialog;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    TaskUserCache taskScreenManager;
    MembersAdapter membersAdapter;
    private DealerListTask dealersListRequest;
    private ReportUserListRequest reportUserListRequest = null;
    /**
     * The rows currently shown outside a filtered local search; each loader replaces or refills
     * it, and the signed-in user is removed before display.
     */
    private ArrayList<DealerInfo> dealers;
    /**
     * Subset of dealers whose name matches the local search; the adapter reads from it instead of
     * dealers while isFiltered is true.
     */
    private ArrayList<DealerInfo> filteredDealers;
    /**
     * Rebuilt from scratch on each submit, so it never carries members over from an earlier
     * submit.
     */
    private ArrayList<DealerInfo> selectedDealers;
    /**
     * Read only by onSearchName(); afterTextChanged() sets it back to true after every edit, so
     * the false set in onTextChanged() lasts only until that callback.
     */
    boolean searchPending;
    /**
     * Query handed to both server loaders; onResult() compares it with the returned NextUrl to
     * decide whether to search again.
     */
    String searchQuery = "";
    EditText searchEditText;
    /**
     * Guard shared by both watcher setups, so a TextWatcher is attached at most once per EditText
     * instance and whichever setup runs first is the one kept.
     */
    private EditText watchedSearchEditText;
    VendorDatabaseHelper databaseHelper;
    int userId;
    IntercomGroup intercomGroupInfo;
    /**
     * Member count read from the database before the signed-in user is removed, stored in
     * preferences under "DealersCount".
     */
    int dealersCount;
    /**
     * 1 after the view is built, 2 after onResume() has started loading. While it is 3, results from
     * either loader are not shown, and an empty result moves it to 6.
     */
    int fragmentState;
    int intercomGroupId;
    boolean searchActive = false;
    boolean loadMoreEnabled = true;
    /**
     * When true, the adapter, the row click handler and submit read filteredDealers instead of
     * dealers; only the database search watcher and searchMembersInDb() change it.
     */
    Boolean isFiltered = false;
    /**
     * Value 2 routes every load, search and footer request to the report-user request instead of
     * DealerListTask.
     */
    int comingFrom = -1;
    /**
     * "cc" makes the menu button use submitSelectedMembersCc() and keeps loadMembersFromDb() from
     * restoring earlier selections.
     */
    String mode="";
    /**
     * Filled by markMemberSelected() and restoreSelections(). Unchecking a row removes its id from
     * selectedIds but leaves the object here, which is why both submit methods keep only entries
     * whose selected flag is still set.
     */
    private ArrayList<DealerInfo> selectedMembers;
    /**
     * Members chosen on an earlier visit, read from the arguments; restoreSelections() matches
     * them by userId and by taskCount equal to intercomGroupId.
     */
    private ArrayList<DealerInfo> previouslySelected;
    private TextView progressTextView;
    private View contentLayout;
    /**
     * updatePagination() rewrites pageStart and pageSize before each request; pageOffset is passed
     * to DealerListTask unchanged.
     */
    private int pageStart = 1;
    private int pageSize = 50;
    private int pageOffset = 0;
    /**
     * Only loadMembersFromDb() sets it, and nothing here clears it; once true the adapter drops
     * the footer row and submit may read filteredDealers.
     */
    private boolean isSearchMode = false;
    /**
     * From the "userID" preference, -1 when absent; every list builder skips the member with this
     * id.
     */
    private int currentUserId;
    private boolean searchFirstPage = true;
    private int searchPageSize = 50;
    private int searchOffset = 0;
    /**
     * Ids of checked members, created empty in each onCreateView(); isMemberSelected() and the
     * click handlers scan it linearly.
     */
    private ArrayList<Integer> selectedIds = null;
    private ArrayList<Integer> selectedUserIds;
    private TextView selectUnselectText;
    private CheckBox selectAllCheckBox;


    /**
     * Passed back unchanged in both listener calls.
     */
    int index = -1;
    /**
     * May stay null; then submit and back send nothing, although submit still shows its snackbar
     * when nothing is selected.
     */
    public MembersSelectionListener selectionListener;
    /**
     * Row hidden while a search is being typed and whenever the empty view is shown.
     */
    private RelativeLayout searchLayout;

    /**
     * Builds the bar only once per fragment instance; the button and title styling waits for the
     * view-created callback, after the bar has built its own view, and the bar is added to
     * R.id.navigationBar through the child fragment manager.
     */
    private void setupNavigationBar() {
        if (navigationBar == null) {
            navigationBar = NavigationBarFragment.newInstance("Select Members", true, true, false, false);
            navigationBar.setActionListener(this);
            navigationBar.setViewCreatedListener(new NavigationBarFragment.ViewCreatedListener() {
                @Override
                public void onViewCreated() {
                    navigationBar.backButton.setText("h");
                    navigationBar.backButton.setTypeface(Application.geoCalendarFont);
                    navigationBar.backButton.setTextSize(16);
                    navigationBar.backButton.setTextColor(Color.BLACK);
                    navigationBar.backButton.setPadding(15, 5, 15, 5);
                    navigationBar.menuButton.setText("k");
                    navigationBar.menuButton.setTypeface(Application.geoCalendarFont);
                    navigationBar.menuButton.setTextColor(Color.BLACK);

                    navigationBar.titleView.setTextColor(Color.BLACK);
                    navigationBar.baseLayout.setBackgroundColor(getResources().getColor(R.color.appBGColor));
                }
            });
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.navigationBar, navigationBar);
            fragmentTransaction.commit();
        }
    }

    /**
     * Clearing the field after dismissing keeps a later dismiss from acting on a dialog that is
     * already gone.
     */
    private void dismissAlertDialog() {
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    /**
     * Server-backed search. An empty box reloads the full list and a trimmed query longer than two
     * characters starts a search, so "ab" sends nothing and "abc" does. A query typed while a
     * request is in flight only updates searchQuery, because the loaders start nothing until the
     * earlier callback clears their request field.
     */
    private void setupSearchWatcher() {

        // Both watcher setups share this guard, so once either has attached to the current
        // EditText the other returns here.
        if (watchedSearchEditText == searchEditText) {
            return;
        }
        watchedSearchEditText = searchEditText;
        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Runs before every edit, including the setText("") from the clear icon.
                searchLayout.setVisibility(View.GONE);
                isSearching = true;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // An empty box shows only the search icon again and asks for the unfiltered first
                // page.
                if (s.toString().isEmpty()) {
                    searchPending = true;
                    Application.isRefreshing = false;
                    searchEditText.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, 0, 0);
                    searchMembers("");
                } else if (s.toString().trim().length() > 2) {
                    searchPending = false;
                    searchMembers(s.toString().trim());
                }

                if (membersAdapter != null) {
                    membersAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                searchPending = true;
                Application.isRefreshing = false;
                // When the text reaches one character the clear icon is added and a new touch
                // listener replaces the previous one.
                if (s.toString().length() == 1) {
                    searchEditText.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, android.R.drawable.ic_menu_close_clear_cancel, 0);
                    searchEditText.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                // getCompoundDrawables() returns left, top, right, bottom, so
                                // index 2 is the clear icon on the right.
                                if (searchEditText.getCompoundDrawables()[2] != null) {
                                    // Tap on the clear icon empties the search
                                    if (event.getX() >= (searchEditText.getWidth() - searchEditText.getCompoundDrawables()[2].getBounds().width())) {
                                        isSearching = false;
                                        if (!isSearching) {
                                            searchLayout.setVisibility(View.VISIBLE);
                                        }
                                        searchEditText.setText("");
                                        // Returning true consumes the release so the EditText does
                                        // not handle the tap itself.
                                        return true;
                                    }
                                } else {
                                    // Without a right-hand icon the tap forces the keyboard open
                                    // and still returns false, so normal EditText handling
                                    // continues.
                                    showSearchKeyboard();
                                }
                            }
                            return false;
                        }
                    });
                }
            }
        });
    }

    /**
     * Local variant for groups read from the database: the same empty and more-than-two-character
     * thresholds, but it filters in memory through searchMembersInDb() and switches isFiltered
     * instead of calling the server.
     */
    private void setupSearchWatcherForDb() {

        if (watchedSearchEditText == searchEditText) {
            return;
        }
        watchedSearchEditText = searchEditText;
        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                searchLayout.setVisibility(View.GONE);
                isSearching = true;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.toString().isEmpty()) {
                    searchEditText.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, 0, 0);
                    // Clearing isFiltered before the reload makes the adapter read the full
                    // dealers list again.
                    isFiltered = false;
                    searchMembersInDb("");
                } else if (s.toString().trim().length() > 2) {
                    isFiltered = true;

                    searchMembersInDb(s.toString().trim());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() == 1) {
                    searchEditText.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, android.R.drawable.ic_menu_close_clear_cancel, 0);
                    searchEditText.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                if (searchEditText.getCompoundDrawables()[2] != null) {
                                    // Tap on the clear icon empties the search
                                    if (event.getX() >= (searchEditText.getWidth() - searchEditText.getCompoundDrawables()[2].getBounds().width())) {
                                        isSearching = false;
                                        if (!isSearching) {
                                            searchLayout.setVisibility(View.VISIBLE);
                                        }
                                        searchEditText.setText("");
                                        return true;
                                    }
                                } else {
                                    showSearchKeyboard();
                                }
                            }
                            return false;
                        }
                    });
                }
            }
        });
    }

    /**
     * Dropping the adapter makes the next refresh build a new one; the search watcher stays the
     * one already attached.
     */
    private void showNoMembers() {
        membersAdapter = null;
        recyclerView.setAdapter(membersAdapter);
        progressTextView.setVisibility(View.VISIBLE);
        progressTextView.setText("No Members Found!");
        // The search box stays visible in the empty state, so the query can still be changed.
        searchEditText.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        searchLayout.setVisibility(View.GONE);
    }

    /**
     * Rereads the group's stored dealers, sets each selected flag (all of them when isTotalGroup,
     * else from selectedIds), syncs the select-all controls, drops the signed-in user and
     * reapplies earlier selections. The first call creates the adapter and attaches the server
     * search watcher; later calls only notify it.
     */
    private void refreshMembersList() {

        if (progressTextView.getVisibility() == View.VISIBLE) {
            progressTextView.setVisibility(View.GONE);
        }
        if (isSearching) {
            searchLayout.setVisibility(View.GONE);
        } else {
            searchLayout.setVisibility(View.VISIBLE);
        }
        dealers = databaseHelper.getDealersByGroup(intercomGroupId);
        // Only the flags and the header controls change here; selectedIds is left as it is.
        if (isTotalGroup) {
            for (DealerInfo dealer : dealers) {
                dealer.selected = true;
            }
            selectAllCheckBox.setChecked(true);
            selectUnselectText.setText(getResources().getString(R.string.unselect));
        } else {
            for (DealerInfo dealer : dealers) {
                if (isMemberSelected(dealer.userId)) {
                    dealer.selected = true;

                } else {
                    dealer.selected = false;
                }
            }
            selectAllCheckBox.setChecked(false);
            selectUnselectText.setText(getResources().getString(R.string.select));
        }

        ArrayList<DealerInfo> Users = new ArrayList<>();
        dealersCount = dealers.size();
        // Example: ten stored rows including the signed-in user save 10 here, while nine rows are
        // shown.
        PreferenceUtils.saveInt(appContext, "DealersCount", dealersCount);
        // The signed-in user is left out of the list
        for (int i = 0; i < dealers.size(); i++) {
            if (dealers.get(i).userId != currentUserId) {
                Users.add(dealers.get(i));
            }
        }
        AppConstants.logDebug("Get Dealers Success", String.valueOf(dealers.size()));
        dealers = Users;
        if (dealers.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            restoreSelections();
            if (membersAdapter == null) {
                membersAdapter = new MembersAdapter();
                recyclerView.setAdapter(membersAdapter);
                setupSearchWatcher();
            } else {
                membersAdapter.notifyDataSetChanged();
            }

        } else {
            // Reached, for instance, when the signed-in user is the group's only stored member.
            showNoMembers();
        }
    }

    /**
     * Used by the report-user path: works on the in-memory dealers list without rereading the
     * database and leaves selection flags and the select-all controls untouched.
     */
    private void refreshFilteredList() {
        if (progressTextView.getVisibility() == View.VISIBLE) {
            progressTextView.setVisibility(View.GONE);
        }
        searchEditText.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        if (dealers == null) {
            showNoMembers();
        } else {
            ArrayList<DealerInfo> Users = new ArrayList<>();
            for (int i = 0; i < dealers.size(); i++) {
                if (dealers.get(i).userId != currentUserId) {
                    Users.add(dealers.get(i));
                }
            }
            dealers = Users;
            if (dealers.size() != 0) {
                if (membersAdapter == null) {
                    membersAdapter = new MembersAdapter();
                    recyclerView.setAdapter(membersAdapter);
                    setupSearchWatcher();
                } else {
                    membersAdapter.notifyDataSetChanged();
                }
            } else {
                showNoMembers();
            }
        }
    }

    /**
     * Marks rows that match an earlier selection and adds the earlier object to selectedMembers,
     * skipping one already present. Example: a previous entry with userId 7 and taskCount 12
     * checks row 7 in group 12 but not in group 13. selectedIds is not touched, and the nested
     * loops cost rows times previous entries.
     */
    private void restoreSelections() {
        if (selectedMembers == null) {
            selectedMembers = new ArrayList<>();
        }
        if (previouslySelected != null) {
            for (DealerInfo dealer : dealers) {
                for (DealerInfo previous : previouslySelected) {
                    if (previous.userId == dealer.userId && intercomGroupId==previous.taskCount) {
                        dealer.selected = true;
                        if (!selectedMembers.contains(previous)) {
                            selectedMembers.add(previous);
                        }
                    }
                }
            }

        }
    }

    /**
     * Reloads the group from the local member table every time, including after each local search,
     * and marks the fragment as being in search mode. The first call with rows restores earlier
     * selections (except in "cc" mode), creates the adapter and attaches the local search watcher.
     */
    private void loadMembersFromDb() {
        if (progressTextView.getVisibility() == View.VISIBLE) {
            progressTextView.setVisibility(View.GONE);
        }
        recyclerView.setVisibility(View.VISIBLE);
        dealers = databaseHelper.getGroupMembers(intercomGroupId);
        ArrayList<DealerInfo> Users = new ArrayList<>();
        isSearchMode = true;
        if (dealers.size() > 0) {
            // Setting this keeps a footer bound later from requesting another page.
            hasMorePages = true;
            for (int i = 0; i < dealers.size(); i++) {
                if (dealers.get(i).userId != currentUserId) {
                    Users.add(dealers.get(i));
                }
            }
            dealers = Users;
            if (membersAdapter == null) {
                if(!mode.equals("cc")) {
                    restoreSelections();
                }
                membersAdapter = new MembersAdapter();
                recyclerView.setAdapter(membersAdapter);
                setupSearchWatcherForDb();
            } else {
                membersAdapter.notifyDataSetChanged();
            }
        } else {
            showNoMembers();
        }
    }

    /**
     * Everything except the context and reportUsersId goes into the arguments bundle, which
     * onCreateView() reads back; those two go into the shared static fields instead, and "i" is
     * stored under "index".
     */
    public static MembersListFragment newInstance(Context context, int comingFrom, int intercomGroupId, int userId, int i, ArrayList<Integer> selectedUserIds, String mode,int reportUsersId,ArrayList<DealerInfo> previouslySelectedUsers, boolean isTotalGroup) {
        MembersListFragment listFragment = new MembersListFragment();
        Bundle args = new Bundle();
        appContext = context;
        reportUserId = reportUsersId;
        args.putInt("comingFrom", comingFrom);
        args.putInt("intercomGroupId", intercomGroupId);

        args.putInt("userId", userId);
        args.putInt("index", i);
        args.putBoolean("isTotalGroup", isTotalGroup);
           args.putIntegerArrayList("selectedUserIds", selectedUserIds);
           args.putParcelableArrayList("previouslySelectedMembers", previouslySelectedUsers);
        args.putString("mode", mode);
        listFragment.setArguments(args);
        return listFragment;
    }

    /**
     * Adds the id when absent and appends currentDealer, which the row click handler sets to the
     * same object it passes here; an id already present adds nothing to either list. selectedIds
     * must already exist, which onCreateView() ensures.
     */
    private void markMemberSelected(int id, DealerInfo selectedDealer) {

        if (selectedMembers == null) {
            selectedMembers = new ArrayList<>();
        }
        boolean added = true;

        for (int j = 0; j < selectedIds.size(); j++) {
            if (selectedIds.get(j) == id) {
                added = false;
                break;
            }
        }

        if (added) {
            selectedIds.add(id);
            selectedMembers.add(currentDealer);
        }
    }

    public void setSelectionListener(MembersSelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View fragment = inflater.inflate(R.layout.fragment_members_list, container, false);

        fragmentState = 1;
        selectedIds = new ArrayList<>();
        setupNavigationBar();

        databaseHelper = new VendorDatabaseHelper(getActivity(), "vendorappdb.db", null, 1);
        intercomGroupId = getArguments().getInt("intercomGroupId", -1);
        intercomGroupInfo = databaseHelper.getIntercomGroup(intercomGroupId);
        // -1 when no signed-in user id is stored; then no row is skipped, unless a member also has
        // id -1.
        currentUserId = PreferenceUtils.getInt2(getActivity(), "userID", -1);
        comingFrom = getArguments().getInt("comingFrom");
        userId = getArguments().getInt("userId");
        index = getArguments().getInt("index");
        selectedUserIds = getArguments().getIntegerArrayList("selectedUserIds");
        previouslySelected = getArguments().getParcelableArrayList("previouslySelectedMembers");
        mode = getArguments().getString("mode");
        isTotalGroup = getArguments().getBoolean("isTotalGroup");

        contentLayout = fragment.findViewById(R.id.contentLayout);
        // selectAllState true means the next header click selects everything, so a group that
        // arrives fully chosen starts with the header ready to unselect.
        if (isTotalGroup) {
            selectAllState = false;
        } else {
            selectAllState = true;
        }


        progressTextView = (TextView)fragment. findViewById(R.id.progressTextView);
        progressTextView.setTypeface(Application.signikaRegular);

        recyclerView = (RecyclerView)fragment. findViewById(R.id.listOfDealers);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        searchEditText = (EditText)fragment. findViewById(R.id.searchBar);

        searchEditText.setTypeface(Application.signikaRegular);
        databaseHelper = new VendorDatabaseHelper(getActivity(), "vendorappdb.db", null, 1);
        selectUnselectText = (TextView)fragment. findViewById(R.id.txtSelectUnselect);
        selectUnselectText.setTypeface(Application.robotoRegular);
        selectUnselectText.setOnClickListener(this);
        selectAllCheckBox = (CheckBox)fragment. findViewById(R.id.checkBoxForAllUser);
        selectAllCheckBox.setOnClickListener(this);
        searchLayout =(RelativeLayout)fragment. findViewById(R.id.realative);

        taskScreenManager = TaskUserCache.getInstance(getActivity());
        if (appContext == null) {
            appContext = getActivity();
        }
        return fragment;
    }

    /**
     * SHOW_FORCED opens the keyboard even without an explicit focus request from the user.
     */
    void showSearchKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchEditText, InputMethodManager.SHOW_FORCED);
    }

    /**
     * The instance string is what onSingleActionClicked() later receives for this dialog.
     */
    private void showAlertDialog(String instance, String message, String leftTitle, boolean shouldAnimate) {
        alertDialog = SingleButtonAlertDialog.newInstance(instance, message, leftTitle, shouldAnimate);
        alertDialog.show(getChildFragmentManager(), DealersListActivity.TAG);
        alertDialog.setActionListener(this);
    }

    /**
     * Shows the loading text only for a first page while it is hidden and hides it otherwise. A
     * new DealerListTask starts only when none is pending; onDealerListResult() clears the field,
     * so a call made during a running request does nothing.
     */
    private void loadDealersPage(boolean first) {

        if (first) {
            if (progressTextView.getVisibility() == View.GONE) {
                progressTextView.setVisibility(View.VISIBLE);
                progressTextView.setText(getResources().getString(R.string.loading_members));
            }
        } else {
            progressTextView.setVisibility(View.GONE);
        }
        if (dealersListRequest == null) {
            dealersListRequest = new DealerListTask(getActivity());
            // Must run before loadDealers() so the request gets the page bounds for firstPage.
            updatePagination();
            dealersListRequest.loadDealers(intercomGroupId, searchQuery, pageStart, pageSize, pageOffset, firstPage, selectedIds);
            dealersListRequest.setListener(this);
        }

    }

    /**
     * Collects members still flagged from selectedMembers, so the ids sent come from that list
     * rather than from selectedIds. allSelected is true when the shown list's size equals the
     * number of flagged rows in dealers, e.g. five of five; it is forced false while a search is
     * active. An empty selection shows a snackbar instead.
     */
    private void submitSelectedMembers() {


        if (selectedDealers == null) {
            selectedDealers = new ArrayList<>();
        } else {
            selectedDealers.clear();
        }
        ArrayList<DealerInfo> dealersList = null;
        if (isSearchMode) {

            if (isFiltered) {
                dealersList = filteredDealers;
            } else {
                dealersList = dealers;
            }
        } else {
            dealersList = dealers;
        }

        ArrayList<Integer> temp = new ArrayList<>();
        if (selectedMembers != null) {
            for (DealerInfo dealer : selectedMembers) {
                if (dealer.selected) {
                    selectedDealers.add(dealer);
                    temp.add(dealer.userId);
                }
            }
        }
        if (dealersList!=null && dealersList.size() == countSelectedMembers()) {
            allSelected = true;
        } else {
            allSelected = false;
        }
        if (temp.size() > 0) {
            if (selectionListener != null) {
                if(isSearching){
                    allSelected = false;
                }
                selectionListener.onSelectionSubmitted(temp,selectedDealers, intercomGroupId,allSelected, index);
            }
        } else {
            AppConstants.showSnackbar(appContext, contentLayout, "Please select at least one member to proceed!").show();
        }
    }
    /**
     * Called only when mode is "cc", so the condition below clears allSelected before the listener
     * sees it. It sends null for the id list and only the member objects.
     */
    private void submitSelectedMembersCc() {


        if (selectedDealers == null) {
            selectedDealers = new ArrayList<>();
        } else {
            selectedDealers.clear();
        }
        ArrayList<DealerInfo> dealersList = null;
        if (isSearchMode) {

            if (isFiltered) {
                dealersList = filteredDealers;
            } else {
                dealersList = dealers;
            }
        } else {
            dealersList = dealers;
        }


        if (selectedMembers != null) {
            for (DealerInfo dealer : selectedMembers) {
                if (dealer.selected) {
                    selectedDealers.add(dealer);
                }
            }
        }
        if (dealersList!=null && dealersList.size() == countSelectedMembers()) {
            allSelected = true;
        } else {
            allSelected = false;
        }
        if (selectedDealers.size() > 0) {
            if (selectionListener != null) {
                if(isSearching || mode.equals("cc")){
                    allSelected = false;
                }
                selectionListener.onSelectionSubmitted(null,selectedDealers, intercomGroupId,allSelected, index);
            }
        } else {
            AppConstants.showSnackbar(appContext, contentLayout, "Please select at least one member to proceed!").show();
        }
    }

    /**
     * Resets paging so the result replaces the current list, then routes by comingFrom. An empty
     * query passes true to show the loading text; any other query passes false, which hides it.
     */
    private void searchMembers(String query) {
        AppConstants.logDebug("List","settingUpSearch "+query);
        searchQuery = query;

        firstPage = true;
        hasMorePages = false;
        if (comingFrom == 2) {
            if (query.isEmpty()) {
                loadReportUsersPage(true);
            } else {
                loadReportUsersPage(false);
            }
        } else {
            if (query.isEmpty()) {
                loadDealersPage(true);
            } else {
                loadDealersPage(false);
            }
        }
    }

    /**
     * Same pattern as loadDealersPage(): one pending request at a time, released by onResult().
     * pageStart for later pages is still derived from the dealer rows stored for this group.
     */
    private void loadReportUsersPage(boolean first) {

        if (first) {
            if (progressTextView.getVisibility() == View.GONE) {
                progressTextView.setVisibility(View.VISIBLE);
                progressTextView.setText(getResources().getString(R.string.loading_members));
            }
        } else {
            progressTextView.setVisibility(View.GONE);
        }
        if (reportUserListRequest == null) {
            reportUserListRequest = new ReportUserListRequest(appContext);
            updatePagination();
            reportUserListRequest.fetchUsers(reportUserId, intercomGroupId, searchQuery, pageStart, pageSize);
            reportUserListRequest.setCallback(this);
        }

    }

    /**
     * Filters the current dealers by case-insensitive substring on userName, so "ann" matches
     * "Joanna". No match leaves isFiltered false and shows the empty view; a match, or a query of
     * two characters or fewer, reloads through loadMembersFromDb().
     */
    private void searchMembersInDb(String query) {
        searchQuery = query;
        if (query.trim().length() > 2) {
            if (filteredDealers == null) {
                filteredDealers = new ArrayList<>();
            } else {
                filteredDealers.clear();
            }
            for (int i = 0; i < dealers.size(); i++) {
                DealerInfo dealer = dealers.get(i);
                if (dealer.userName.toLowerCase().contains(searchQuery.toLowerCase())) {
                    filteredDealers.add(dealer);
                }
            }
            if (filteredDealers.size() == 0) {
                isFiltered = false;
                showNoMembers();
            } else {
                loadMembersFromDb();
            }
        } else {
            loadMembersFromDb();
        }
    }

    @Override
    public void onResult(Integer status, ArrayList<DealerInfo> users, int count, String NextUrl) {
        // Cleared first so the re-search at the end, or a footer bind, can start the next request.
        reportUserListRequest = null;
            // 3: a page of users arrived
            if (status == 3) {
                if (fragmentState != 3) {
                    // The first page replaces the list and later pages are appended to it.
                    if (firstPage) {
                        if (dealers != null) {
                            dealers.clear();
                        }
                    }
                    firstPage = false;
                    if (users != null) {
                        if (dealers == null) {
                            dealers = new ArrayList<>();
                        }
                        dealers.addAll(users);
                    }
                    // Example: with count 60, a first page of 50 leaves this false so the footer
                    // keeps loading; once 60 rows are held it turns true and paging stops.
                    if (dealers.size() >= count) {
                        hasMorePages = true;
                    }

                    refreshFilteredList();

                }
            // -1: no users returned
            } else if (status == -1) {
                if (fragmentState == 3) {
                    fragmentState = 6;
                } else {
                    if (firstPage) {
                        if (dealers != null) {
                            dealers.clear();
                        }
                        showNoMembers();
                    } else {
                        refreshFilteredList();
                    }
                }
            } else if (status == 404) {
                dismissAlertDialog();
                showAlertDialog("unauthorized", "Unable to authenticate user!!", "OK", true);
            } else if (status == 2) {
                dismissAlertDialog();
                showAlertDialog("shoplist", "Processing Error", "OK", true);
            } else if (status == 1) {
                dismissAlertDialog();
                showAlertDialog("shoplist", "Connection Error", "OK", true);
            }
        // When the result's NextUrl differs from the current query, searches again; a query of
        // zero or one character is reset to "" first, so the full list is reloaded.
        if(!searchQuery.equals(NextUrl)){
            if (searchQuery.length() > 1) {
            } else {
                searchQuery = "";
            }
            searchMembers(searchQuery);
        }
    }

    @Override
    public void onSingleActionClicked(String instance) {
        dismissAlertDialog();
        if (instance.equals("unauthorized")) {

        }
    }

    /**
     * First page: pageStart 1 and pageSize 51. Later pages start after the rows stored for the
     * group, so 50 stored rows give pageStart 51 and pageSize 101. A start of 1 also clears
     * hasMorePages.
     */
    void updatePagination() {
        if (firstPage) {
            pageStart = 1;
        } else {
            pageStart = databaseHelper.getDealersByGroup(intercomGroupId).size() + 1;
        }
        pageSize = pageStart + 50;
        if (pageStart == 1) {
            hasMorePages = false;
        }
    }

    /**
     * True until a page arrives; searchMembers() sets it again so the next result replaces the
     * list.
     */
    boolean firstPage = true;
    /**
     * When true the footer shows no spinner and requests nothing; DealerListTask status 4,
     * loadMembersFromDb() and a complete report-user list set it.
     */
    boolean hasMorePages = false;
    /**
     * True means the next header click selects every row, false means it clears them.
     */
    boolean selectAllState = true;

    /**
     * Whole group chosen: from the arguments, set by select-all, cleared by the header or by
     * unchecking a row outside a search.
     */
    boolean isTotalGroup = false;
    /**
     * True from the first edit of the search box until the clear icon is tapped; it suppresses the
     * header sync and forces allSelected false on submit.
     */
    boolean isSearching = false;
    boolean deselectedInSearch = false;

    /**
     * Compares by value, since each Integer is unboxed against the int id.
     */
    boolean isMemberSelected(int id) {
        boolean isSelected = false;

        for (int i = 0; i < selectedIds.size(); i++) {
            if (selectedIds.get(i) == id) {
                isSelected = true;
                break;
            }

        }
        return isSelected;
    }

    @Override
    public void onBackClick() {
        if (selectionListener != null) {
            if (selectedIds.size() == 0) {
                allSelected = false;
            } else {
                allSelected = isTotalGroup;
            }
            selectionListener.onMemberToggled(intercomGroupId, index, allSelected);
        }
    }

    @Override
    public void onFilterClick() {

    }

    @Override
    public void onMenuClick() {
        if(mode.equals("cc")){
            submitSelectedMembersCc();
        }else {
            submitSelectedMembers();
        }
    }

    /**
     * Shared by binding and clicks: every bound row overwrites it, so it names the clicked member
     * only between a click and the next bind.
     */
    DealerInfo currentDealer = null;

    @Override
    public void onSearchName(String searchName) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (!searchQuery.trim().equals(searchName.trim()) && searchPending) {
            if (dealers != null && dealers.size() > 0) {
                dealers.clear();
            }
           databaseHelper.deleteDealersByGroup(intercomGroupId);
           Application.isRefreshing = true;
            if (dealersListRequest == null) {
                dealersListRequest = new DealerListTask(getActivity());
                dealersListRequest.loadDealers(intercomGroupId, searchQuery, pageStart, pageSize, pageOffset, firstPage, null);
                dealersListRequest.setListener(this);
            }
        }
    }

    /**
     * Counts flags in dealers only, even while filteredDealers is shown.
     */
    int countSelectedMembers() {
        int i = 0;

        for (int j = 0; j < dealers.size(); j++) {
            if (dealers.get(j).selected) {
                i++;
            }
        }

        return i;
    }

    @Override
    public void onCartClick() {

    }

    /**
     * comingFrom 2 always loads report users from the server. Otherwise groups the user owns, and
     * groups the signed-in user belongs to, use the server list cached locally, fetched only when
     * nothing is stored yet. All other groups show the local member table.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (comingFrom == 2) {
            loadReportUsersPage(true);
        } else {
            if (intercomGroupInfo.isOwner == 1 || databaseHelper.isUserInGroup(currentUserId, intercomGroupId)) {
                // The server is asked only while nothing is stored for the group; a filled cache
                // is shown as it is.
                if (!databaseHelper.hasDealersForGroup(intercomGroupId)) {
                    loadDealersPage(true);
                } else {
                    refreshMembersList();
                }
            } else {
                loadMembersFromDb();
            }
        }
        fragmentState = 2;
    }

    @Override
    public void onDealerListResult(int status) {
        dealersListRequest = null;
            // 3: dealers were stored locally
            if (status == 3) {
                if (fragmentState != 3) {
                    firstPage = false;
                    if (dealers != null) {
                        dealers.clear();
                    }
                    refreshMembersList();

                }
            // 4: nothing more to load
            } else if (status == 4) {
                // Marks the list as complete so a footer bound later loads nothing more.
                hasMorePages = true;
                if (fragmentState == 3) {
                    fragmentState = 6;
                } else {
                    if (firstPage) {
                        if (dealers != null) {
                            dealers.clear();
                        }
                        showNoMembers();
                    } else {
                        refreshMembersList();
                    }
                }
            } else if (status == 404) {
                dismissAlertDialog();
                showAlertDialog("unauthorized", "Unable to authenticate user!!", "OK", true);
            } else if (status == 2) {
                dismissAlertDialog();
                showAlertDialog("shoplist", "Processing Error", "OK", true);
            } else if (status == 1) {
                dismissAlertDialog();
                showAlertDialog("shoplist", "Connection Error", "OK", true);
            }
        }

    /**
     * View type 0 is a member row and type 1 the loading footer after the last dealer; in search
     * mode there is no footer and every row is type 0.
     */
    private class MembersAdapter extends RecyclerView.Adapter <RecyclerView.ViewHolder> {

        private Drawable drawable;

        /**
         * Example: with 50 dealers, positions 0 to 49 are members and 50 is the footer.
         */
        private boolean isFooterPosition(int position) {
            return position == dealers.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            RecyclerView.ViewHolder recyclerViewHolder = null;
            LayoutInflater inflater = LayoutInflater.from(MembersListFragment.this.getActivity().getApplicationContext());
            View view;
            switch (viewType) {
                case 0:
                    view = inflater.inflate(R.layout.cell_gccontact, parent, false);
                    recyclerViewHolder = new ContactViewHolder(view);
                    break;
                case 1:
                    view = inflater.inflate(R.layout.lazylist_progress, parent, false);
                    recyclerViewHolder = new ProgressViewHolder(view);
                    break;
            }
            return recyclerViewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            switch (getItemViewType(position)) {
                case 0:
                    ContactViewHolder contactViewHolder = (ContactViewHolder) holder;
                    // Reads from the same list that getItemCount() counted, chosen by isFiltered.
                    if (isFiltered) {
                        currentDealer = filteredDealers.get(position);
                    } else {
                        currentDealer = dealers.get(position);
                    }
                    contactViewHolder.phoneView.setVisibility(View.GONE);
                    contactViewHolder.inviteCheckBox.setVisibility(View.VISIBLE);
                    contactViewHolder.initialsView.setText(currentDealer.initial);
                    contactViewHolder.inviteCheckBox.setChecked(currentDealer.selected);
                    // mutate() gives this row its own drawable state, so the colour filter does
                    // not tint other rows that share the resource.
                    drawable = appContext.getResources().getDrawable(R.drawable.audio_circle_in_left).mutate();
                    // imageUrl is parsed as a colour string; Color.parseColor throws
                    // IllegalArgumentException for text it cannot parse.
                    drawable.setColorFilter(Color.parseColor(currentDealer.imageUrl), PorterDuff.Mode.SRC_ATOP);
                    // setBackground needs API 16; older devices use setBackgroundDrawable.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        contactViewHolder.initialsView.setBackground(drawable);
                    } else {
                        contactViewHolder.initialsView.setBackgroundDrawable(drawable);
                    }
                    contactViewHolder.nameView.setText(currentDealer.userName);
                    if (currentDealer.selected) {
                        contactViewHolder.inviteCheckBox.setChecked(true);
                    } else {
                        contactViewHolder.inviteCheckBox.setChecked(false);
                    }

                    break;
                case 1:
                    ProgressViewHolder progressViewHolder = (ProgressViewHolder) holder;
                    // Footer row: loads the next page when it becomes visible
                    if (hasMorePages || holder.getAdapterPosition() < dealers.size()) {
                        progressViewHolder.progressBar.setVisibility(View.GONE);
                    } else {
                        progressViewHolder.progressBar.setVisibility(View.VISIBLE);
                        // Binding the footer starts the next page; a request already pending makes
                        // this call do nothing.
                        if (comingFrom == 2) {
                            loadReportUsersPage(false);
                        } else {
                            loadDealersPage(false);
                        }
                    }
                    break;
            }
        }

        /**
         * Example: 50 dealers outside search mode give 51 items, the last being the footer.
         */
        @Override
        public int getItemCount() {
            if (isSearchMode) {
                return isFiltered ? filteredDealers.size() : dealers.size();
            }
            return dealers.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (!isSearchMode) {
                return isFooterPosition(position) ? 1 : 0;
            } else {
                // The default view type is 0, so every row in search mode binds as a member row.
                return super.getItemViewType(position);
            }
        }

        /**
         * Row holder whose checkbox click updates the member's flag, selectedIds and the
         * select-all header.
         */
        private class ContactViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            TextView initialsView;
            TextView nameView;
            TextView phoneView;
            CheckBox inviteCheckBox;

            public ContactViewHolder(View itemView) {
                super(itemView);

                initialsView = (TextView) itemView.findViewById(R.id.initialNameImageView);
                initialsView.setTypeface(Application.robotoRegular);
                nameView = (TextView) itemView.findViewById(R.id.ContactNameTextView);
                nameView.setTypeface(Application.robotoRegular);
                phoneView = (TextView) itemView.findViewById(R.id.phoneNumberTextView);
                phoneView.setTypeface(Application.robotoRegular);
                inviteCheckBox = (CheckBox) itemView.findViewById(R.id.checkInvite);
                inviteCheckBox.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.checkInvite:
                        // Uses the list the adapter is showing; rows with userId -1 ignore clicks.
                        DealerInfo clickedDealer = isFiltered ? filteredDealers.get(getAdapterPosition()) : dealers.get(getAdapterPosition());
                        if (clickedDealer.userId != -1) {
                            currentDealer = clickedDealer;
                            // By the time onClick runs the CheckBox has already toggled, so
                            // isChecked() is the new state.
                            if (!((CheckBox) v).isChecked()) {
                                currentDealer.selected = false;
                                if (!isSearching) {
                                    deselectedInSearch = true;
                                    isTotalGroup = false;
                                }
                                // Removes by index and stops at the first match, since
                                // markMemberSelected() never adds an id twice.
                                for (int j = 0; j < selectedIds.size(); j++) {
                                    if (currentDealer.userId == selectedIds.get(j)) {
                                        selectedIds.remove(j);
                                        break;
                                    }
                                }
                            } else {
                                currentDealer.selected = true;
                                markMemberSelected(currentDealer.userId, currentDealer);
                            }
                            membersAdapter.notifyDataSetChanged();
                            if (!isSearching) {
                                // Outside a search the header follows the rows: checking the last
                                // unchecked one of three ticks the header, shows the unselect text
                                // and makes the next header click clear all.
                                if (dealers.size() == countSelectedMembers()) {
                                    selectAllState = false;
                                    selectUnselectText.setText(getString(R.string.unselect));
                                    selectAllCheckBox.setChecked(true);
                                } else {

                                    selectAllCheckBox.setChecked(false);
                                    selectAllState = true;
                                    selectUnselectText.setText(getString(R.string.select));
                                }
                            }
                        }
                        break;
                }
            }
        }

        private class ProgressViewHolder extends RecyclerView.ViewHolder {

            Button button;
            ProgressBar progressBar;

            public ProgressViewHolder(View itemView) {
                super(itemView);
                button = (Button) itemView.findViewById(R.id.button);
                progressBar = (ProgressBar) itemView.findViewById(R.id.appProgressBar);
            }

        }
    }

    /**
     * Computed on submit and on back, then passed to the listener.
     */
    boolean allSelected = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.checkBoxForAllUser:
                // Selecting flags every row in dealers and adds any missing id without touching
                // selectedMembers; clearing unflags every row, empties selectedIds and drops
                // isTotalGroup.
                if (selectAllState) {
                    isTotalGroup = true;
                    selectUnselectText.setText(getString(R.string.unselect));
                    for (int j = 0; j < dealers.size(); j++) {
                        dealers.get(j).selected = true;
                        if (!isMemberSelected(dealers.get(j).userId)) {
                            selectedIds.add(dealers.get(j).userId);
                        }
                    }
                    selectAllState = false;
                } else {
                    selectUnselectText.setText(getString(R.string.select));
                    for (int j = 0; j < dealers.size(); j++) {
                        dealers.get(j).selected = false;
                    }
                    selectedIds.clear();
                    selectAllState = true;
                    isTotalGroup = false;
                }
                membersAdapter.notifyDataSetChanged();
                break;
        }
    }


    /**
     * Implemented by the host: onMemberToggled comes from the back button, onSelectionSubmitted
     * from the menu button, with a null id list in "cc" mode.
     */
    public interface MembersSelectionListener {

        void onMemberToggled(int groupId, int index, boolean allSelectedFromWithin);

        void onSelectionSubmitted(ArrayList<Integer> selectedMembersId,ArrayList<DealerInfo> selectedMembers, int groupId, boolean allSelectedFromWithin, int index);
    }
}
