/*
 * Shows the members of one intercom group in a checkable, paged list and lets the user pick at
 * least one before closing. DealerListTask fetches windows of members from the server, and after
 * each result showMembers reads the members back from the local database through
 * VendorDatabaseHelper to rebuild the list. Only one request runs at a time: dealerRequest is
 * non-null while a request runs. A query typed meanwhile sets searchPending, so the finished
 * result is dropped and the new query restarts from the first window. Typing three or more
 * characters runs a server search. When a group's isDealerVisible is not 1 and the user is not its
 * owner, the field switches to local name filtering instead. Each member's shopCount acts as its
 * selected flag (1 checked, 0 not) and is written back to the database when the search button is
 * pressed.
 */
package com.pritarex.vendorapp.filterscreen.controller;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.dealerlistscreen.model.DealerInfo;
import com.pritarex.vendorapp.dealerlistscreen.model.DealerListTask;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;
import com.pritarex.vendorapp.intercommainscreen.model.IntercomGroup;

import java.util.ArrayList;

public class MemberListActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, DealerListTask.DealerListListener, NavigationBarFragment.NavigationActionListener, SingleButtonAlertDialog.SingleButtonListener {

    public static final String TAG = MemberListActivity.class.getSimpleName();
    /**
     * Scroll metrics filled by scrollListener when scrolling stops; loadMembers and the search
     * watcher reset them to 0 before a fresh load.
     */
    int firstVisibleItem;
    int visibleItemCount;
    int totalItemCount;
    /**
     * Boxed and unset until the first edit; afterTextChanged sets it true on every edit, and
     * onSearchName only re-queries while it is true.
     */
    Boolean searchCleared;
    IntercomGroup group;
    private int groupId;
    private EditText searchBar;
    /**
     * Current list contents read from the database; shopCount on each entry is the selection flag
     * (1 checked, 0 unchecked).
     */
    private ArrayList<DealerInfo> members;
    /**
     * Name matches used while isFiltering is true, created by loadMembersFromDb; it holds a single
     * userId -1 placeholder when nothing matches.
     */
    private ArrayList<DealerInfo> filteredMembers;
    private RecyclerView membersList;
    /**
     * Non-null while a DealerListTask request runs; onDealerListResult sets it back to null, and
     * each start site either checks it or runs right after it was cleared, so at most one request
     * is issued at a time.
     */
    private DealerListTask dealerRequest;
    /**
     * Set when a new query is wanted while dealerRequest is busy; onDealerListResult then drops
     * that result, clears the group's rows and restarts from the first window.
     */
    private boolean searchPending = false;
    private int userId;
    CardView searchCard;
    VendorDatabaseHelper dbHelper;
    MembersAdapter adapter;
    ProgressAlertDialog loadingDialog;
    SingleButtonAlertDialog messageDialog;
    NavigationBarFragment headerFragment;
    Button searchButton;
    LinearLayoutManager layoutManager;
    /**
     * True while the local filter holds more than one character, making the adapter show
     * filteredMembers with no footer row.
     */
    Boolean isFiltering = false;
    /**
     * page and pageSize are the start and end of the requested window. They start at 1 and 50, and
     * each status-3 result adds 50 to both, so the second request asks for 51 to 100.
     */
    private int page = 1;
    private int pageSize = 50;
    /**
     * Passed to every request as it is; nothing in this class changes it.
     */
    private int offset = 0;
    String searchText="";
    /**
     * Cleared by a status-4 result; while false, scrolling sends no requests and the footer hides
     * its spinner.
     */
    boolean hasMore = true;
    /**
     * Item count seen when the last window arrived; scrollListener only allows another request
     * once layoutManager reports more items than this.
     */
    private int loadedCount = 0;
    /**
     * Distance in items from the end of the list at which the next window is requested; it equals
     * the 50-item window size.
     */
    private int prefetchThreshold = 50;
    /**
     * True after a load or request; scrollListener clears it on the first idle scroll that sees
     * more items than loadedCount, and that is what gates the next request.
     */
    private boolean initialLoad = true;
    /**
     * True while the field holds a server query; scrolling then pages that query instead of the
     * full list.
     */
    boolean searchActive = false;
    ImageView noMembersImage;

    // Requests the next page of members when the list is scrolled close to its end
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {
            super.onScrollStateChanged(recyclerView, scrollState);
            // Checks run only when scrolling stops, so one fling leads to at most one check.
            if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                visibleItemCount = membersList.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                // Paging runs only while the search field is empty or a server search is active,
                // and the first visible item is not 0. At the top, the search card is shown again
                // instead.
                if (firstVisibleItem != 0 && (searchBar.getText().toString().length() == 0 || searchActive)) {
                    // The search card stays hidden while the list is scrolled past its first row.
                    searchCard.setVisibility(View.GONE);
                    searchBar.setVisibility(View.GONE);
                    // Example: the first window gives 51 items (50 members plus the footer)
                    // against loadedCount 0. initialLoad becomes false and loadedCount 51, and
                    // once re-armed below, the gate stays shut until a later window raises the
                    // count above 51.
                    if (initialLoad && (totalItemCount > loadedCount)) {
                        initialLoad = false;
                        loadedCount = totalItemCount;
                    }
                    // With totalItemCount 51, visibleItemCount 10 and firstVisibleItem 5, 41 <= 55
                    // holds and a request is made. Because prefetchThreshold equals the window
                    // size, nearly any scroll past the top after a window arrives qualifies.
                    if (!initialLoad && (totalItemCount - visibleItemCount) <= (firstVisibleItem + prefetchThreshold)) {
                        if (hasMore) {
                            // A server search pages the current searchText; otherwise an empty
                            // query pages the full member list.
                            if(searchActive){
                                Application.isRefreshing = true;
                                // If a request is already running, nothing is queued here; the
                                // next idle scroll after the item count grows checks again.
                                if (dealerRequest == null) {
                                    dealerRequest = new DealerListTask(MemberListActivity.this);
                                    dealerRequest.loadDealers(groupId, searchText, page, pageSize, offset, true, null);
                                    dealerRequest.setListener(MemberListActivity.this);
                                }
                            }
                            else {
                                AppConstants.logDebug("FromNumberAfter", String.valueOf(page));
                                AppConstants.logDebug("ToNumberAfter", String.valueOf(pageSize));
                                if (dealerRequest == null) {
                                    dealerRequest = new DealerListTask(MemberListActivity.this);
                                    dealerRequest.loadDealers(groupId, "", page, pageSize, offset, true, null);
                                    dealerRequest.setListener(MemberListActivity.this);
                                }
                            }
                        }
                        // Re-arms the gate even when hasMore is false or a request was already
                        // running, so no further request is made until the item count grows past
                        // loadedCount.
                        initialLoad = true;
                    }
                } else {
                    searchCard.setVisibility(View.VISIBLE);
                    searchBar.setVisibility(View.VISIBLE);
                }
            }
        }
    };


    /**
     * Server-side search on the field; loadMembersFromDb removes this watcher when the group
     * switches to local filtering.
     */
    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // An emptied field drops the search: the group's rows are deleted from the database,
            // and loadMembers, finding none, refetches the full list from window 1 to 50 with a
            // loading dialog.
            if (s.toString().isEmpty()) {
                searchBar.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, 0, 0);
                searchCleared = true;
                Application.isRefreshing = false;
                searchText = "";
                if (members != null && members.size() > 0) {
                    members.clear();
                }
                dbHelper.deleteDealersByGroup(groupId);
                searchActive = false;
                page = 1;
                pageSize = 50;
                loadMembers();
            } else if ((s.length() > 2)) {
                if (s.toString().trim().length() > 2) {
                    Application.isRefreshing = true;
                    searchCleared = false;
                    searchActive = true;
                    // Old results are cleared from memory and the database and all paging state is
                    // reset, so the query's first window replaces the list rather than adding to
                    // it.
                    if (members != null && members.size() > 0) {
                        members.clear();
                    }
                    dbHelper.deleteDealersByGroup(groupId);
                    searchText = s.toString().trim();
                    visibleItemCount = 0;
                    totalItemCount = 0;
                    firstVisibleItem = 0;
                    loadedCount = 0;
                    hasMore = true;
                    page = 1;
                    pageSize = 50;
                    // If a request is already in flight, the query for this text is sent when
                    // that request finishes.
                    if (dealerRequest == null) {
                        dealerRequest = new DealerListTask(MemberListActivity.this);
                        dealerRequest.loadDealers(groupId, searchText, page, pageSize, offset, true, null);
                        dealerRequest.setListener(MemberListActivity.this);
                    } else {
                        searchPending = true;
                    }
                }
                else {
                    Application.isRefreshing = false;
                    searchCleared = true;
                }
            }
            else {
                Application.isRefreshing = false;
                searchCleared = true;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after onTextChanged for the same edit, so searchCleared true and isRefreshing
            // false, as set here, are the values left after every edit.
            String sText = s.toString();
            searchCleared = true;
            Application.isRefreshing = false;
            // Clears the members list that onTextChanged's reload left behind for an emptied
            // field.
            if(s.length() == 0){
                searchText = "";
                if (members != null && members.size() > 0) {
                    members.clear();
                }
            }
            else if (sText.length() == 1) {
                searchBar.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, android.R.drawable.ic_menu_close_clear_cancel, 0);
                Drawable[] icons = searchBar.getCompoundDrawables();
                AppConstants.logDebug("Drawable", "" + icons[0] + icons[1] + icons[2] + icons[3]);
                // Tapping the clear icon at the right edge empties the search field
                searchBar.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        boolean touched = true;
                        // Only finger-up is checked. A tap whose x lies within the right
                        // drawable's width from the view's right edge counts as a tap on the clear
                        // icon.
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            if (searchBar.getCompoundDrawables()[2] != null) {
                                if (event.getX() >= (searchBar.getWidth() - searchBar.getCompoundDrawables()[2].getBounds().width())) {
                                    // Emptying the text runs the installed text watcher's
                                    // empty-text branch.
                                    searchBar.setText("");
                                    searchBar.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, 0, 0);
                                    // Returning true consumes the tap, so the EditText's own touch
                                    // handling does not run for it.
                                    return touched;
                                }
                            } else {
                                // With no right icon, a finger-up opens the keyboard for the
                                // field.
                                AppConstants.showKeyboard(MemberListActivity.this, searchBar);
                            }
                        }
                        // Assigns and returns false, leaving every other touch to the EditText's
                        // normal handling.
                        return touched = false;
                    }
                });

            }
        }


    };


    /**
     * Opens a one-button dialog whose tag comes back in onSingleActionClicked; the field keeps it
     * so dismissMessageDialog can close it later.
     */
    private void showMessageDialog(String tag, String strId, String positiveBtnId, boolean cancelable) {
        messageDialog = SingleButtonAlertDialog.newInstance(tag, strId, positiveBtnId, cancelable);
        messageDialog.show(getSupportFragmentManager(), TAG);
        messageDialog.setActionListener(this);
    }

    /**
     * Shows cached members if the database has any for the group. Otherwise it resets the paging
     * counters, shows a progress dialog and requests the current window, or sets searchPending
     * when a request is already running. Called from onResume and when the search field is
     * emptied.
     */
    private void loadMembers() {
        // group is set here, and showMembers, also when called from onDealerListResult, relies on
        // an earlier loadMembers having set it.
        group = dbHelper.getGroupById(groupId);
        members = dbHelper.getGroupDealersWithAdmin(groupId);
        if (members.size() > 0) {
            AppConstants.logDebug("Get Dealers Model", String.valueOf(members.size()));
            showMembers();
        } else {
            visibleItemCount = 0;
            totalItemCount = 0;
            firstVisibleItem = 0;
            loadedCount = 0;
            hasMore = true;
            // searchActive is only cleared when no query is held, so a reload during a search
            // keeps paging that query.
            if(searchText.equals("")){
                searchActive = false;
                Application.isRefreshing = false;
            }
            AppConstants.logDebug("Get Dealers Parser", String.valueOf(members.size()));
            // An earlier progress dialog is closed first, so only one is shown.
            if (loadingDialog != null){
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            loadingDialog = ProgressAlertDialog.newInstance("gettingmembers", "", false);
            loadingDialog.show(getSupportFragmentManager(), "");
            if (dealerRequest == null) {
                dealerRequest = new DealerListTask(this);
                dealerRequest.loadDealers(groupId, searchText, page, pageSize, offset, true, null);
                dealerRequest.setListener(this);
            } else {
                searchPending = true;
            }
        }
    }

    /**
     * Re-reads the members through getGroupDealersWithAdmin after each load. It keeps that list
     * when isDealerVisible is 1 or the user owns the group; otherwise it hands over to
     * loadMembersFromDb.
     */
    private void showMembers() {
        members = dbHelper.getGroupDealersWithAdmin(groupId);
        ArrayList<DealerInfo> filteredDealers = new ArrayList<>();
        if (group.isDealerVisible == 1) {
            filteredDealers = members;
        } else if (dbHelper.isUserGroupOwner(userId, groupId)) {
            filteredDealers = members;
        } else {
            // Replaces members with getGroupDealers' list and switches the search field to local
            // filtering.
            loadMembersFromDb();
        }
        AppConstants.logDebug("Get Dealers Success", String.valueOf(members.size()));
        // The adapter is created once and afterwards only notified, because it reads members and
        // filteredMembers from the activity's fields directly.
        if (members.size() > 0) {
            membersList.setVisibility(View.VISIBLE);
            if (adapter == null) {
                adapter = new MembersAdapter();
                membersList.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        } else {
            // An empty result hides the list, footer included.
            membersList.setVisibility(View.GONE);
        }
    }

    /**
     * Closes and forgets the current message dialog so a new one can replace it.
     */
    private void dismissMessageDialog() {
        if (messageDialog != null) {
            messageDialog.dismiss();
            messageDialog = null;
        }
    }

    /**
     * Loads getGroupDealers' list and, if it has entries, swaps searchWatcher for a watcher that
     * filters the loaded names locally without any server call.
     */
    private void loadMembersFromDb() {
        members = dbHelper.getGroupDealers(groupId);
        if (members.size() > 0) {
            if (adapter == null) {
                adapter = new MembersAdapter();
                membersList.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            membersList.setVisibility(View.VISIBLE);
            // A fresh list is made on each call; the watcher below fills it.
            filteredMembers = new ArrayList<>();
            // Replace the server search with local filtering of the loaded members
            searchBar.removeTextChangedListener(searchWatcher);
            searchBar.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Empty text or a single character shows the full list; two or more characters
                    // filter.
                    if (s.toString().isEmpty()) {
                        isFiltering = false;
                        searchBar.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, 0, 0);
                    } else if ((s.length() > 1)) {
                        filteredMembers.clear();
                        for (int i = 0; i < members.size(); i++) {
                            DealerInfo dealerInfo = members.get(i);
                            // Case-insensitive substring match on userName; for example, "ab"
                            // matches "Abc" and "xAB".
                            if (dealerInfo.userName.toLowerCase().contains(s.toString().toLowerCase())) {
                                filteredMembers.add(dealerInfo);
                            }
                        }
                        isFiltering = true;
                        // With no match, one placeholder row is shown instead of an empty list.
                        // Its userId of -1 makes onBindViewHolder hide the check mark, and its
                        // imageUrl carries the colour string that onBindViewHolder parses for the
                        // initials badge.
                        if (filteredMembers.size() <= 0) {
                            DealerInfo dealerInfo = new DealerInfo();
                            dealerInfo.userId = -1;
                            dealerInfo.userName = "No members found";
                            dealerInfo.initial = "CG";
                            dealerInfo.imageUrl = "#03A9F4";
                            dealerInfo.status = "";
                            filteredMembers.add(0, dealerInfo);
                        }
                    } else {
                        isFiltering = false;
                    }
                    // Redraws on every edit, including when filtering switches off.
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

        }
    }

    @Override
    public void onSingleActionClicked(String tag) {
        dismissMessageDialog();
        if (tag.equals("unauthorized")) {
            PreferenceUtils.saveBoolean(MemberListActivity.this, "isVerified", false);
            Intent i = new Intent(MemberListActivity.this, HomeActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("EXIT", true);
            startActivity(i);
        }
    }

    @Override
    public void onSearchName(String searchedText) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (!searchText.trim().equals(searchedText.trim())) {
            if (searchCleared) {
                if (members != null && members.size() > 0) {
                    members.clear();
                }
                dbHelper.deleteDealersByGroup(groupId);
                Application.isRefreshing = true;
                if (dealerRequest == null) {
                    dealerRequest = new DealerListTask(this);
                    dealerRequest.loadDealers(groupId, searchText, page, pageSize, offset, true, null);
                    dealerRequest.setListener(this);
                }
            }
        }
    }

    @Override
    public void onFilterClick() {

    }

    // 3: page loaded, 4: no more results, 404: unauthorized, 2: processing error, 1: connection error
    @Override
    public void onDealerListResult(int statusCode) {
        // Clearing the in-flight marker first lets the branches below start a new request.
        dealerRequest = null;
        // A query typed during the request takes over: this result is not shown, the loading
        // dialog stays open, and the new query starts from the window 1 to 50.
        if (searchPending) {
            searchPending = false;
            dbHelper.deleteDealersByGroup(groupId);
            page = 1;
            pageSize = 50;
            dealerRequest = new DealerListTask(this);
            dealerRequest.loadDealers(groupId, searchText, page, pageSize, offset, true, null);
            dealerRequest.setListener(this);
            return;
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        // Example: after the first window, page becomes 51 and pageSize 100, the range the next
        // scroll request asks for.
        if (statusCode == 3) {
            page += 50;
            pageSize += 50;
            AppConstants.logDebug("FromCount", String.valueOf(page));
            AppConstants.logDebug("ToCount", String.valueOf(pageSize));
            showMembers();
        } else if (statusCode == 4) {
            // No more results: later scroll stops send no request, and the footer hides its
            // spinner.
            hasMore = false;
            showMembers();
        } else if (statusCode == 404) {
            dismissMessageDialog();
            showMessageDialog("unauthorized", "Unable to authenticate user!!", "OK", true);
        } else if (statusCode == 2) {
            dismissMessageDialog();
            showMessageDialog("shoplist", "Processing Error", "OK", true);
        } else if (statusCode == 1) {
            dismissMessageDialog();
            showMessageDialog("shoplist", "Connection Error", "OK", true);
        }
    }

    /**
     * Writes each loaded member's userName and shopCount back to the database under this groupId
     * and the member's userId, storing the current selection.
     */
    void saveSelection(){
        if (members != null && members.size() > 0) {
            for (int i = 0; i < members.size(); i++) {
                dbHelper.updateDealerUserName(groupId, members.get(i).userId, members.get(i).userName, members.get(i).shopCount);
            }
        }
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    public void onMenuClick() {

    }

    @Override
    public void onBackPressed() {
        Application.isRefreshing = false;
        dbHelper.deleteDealersByGroup(groupId);
        searchActive = false;
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_members);
        groupId = getIntent().getIntExtra("intercomGroupId", -1);
        headerFragment = NavigationBarFragment.newInstance("Members List", true, false, false, false);
        headerFragment.setActionListener(this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.navigationBar, headerFragment);
        transaction.commit();
        userId = PreferenceUtils.getInt2(MemberListActivity.this, "userID", -1);
        membersList = (RecyclerView) findViewById(R.id.listOfDealers);
        layoutManager = new LinearLayoutManager(MemberListActivity.this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        membersList.setLayoutManager(layoutManager);
        searchBar = (EditText) findViewById(R.id.searchBar);
        searchBar.setTypeface(Application.signikaRegular);
        noMembersImage = (ImageView)findViewById(R.id.noMemberImageView);
        searchButton = (Button)findViewById(R.id.search);
        searchCard = (CardView)findViewById(R.id.cardview);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selection is saved before counting, and the count covers only the members
                // currently loaded; with none selected, a validation dialog is shown instead of
                // finishing.
                saveSelection();
                int selectedMember = 0;
                for(int i=0;i<members.size();i++){
                    if(members.get(i).shopCount == 1){
                        selectedMember++;
                    }
                }
                if(selectedMember == 0){
                    dismissMessageDialog();
                    showMessageDialog("validationError", "Please Select at least One Member Name", "OK", true);
                }
                else
                finish();
            }
        });
        // Created before searchWatcher is added on the next lines; that watcher uses it on the
        // first edit.
        dbHelper = new VendorDatabaseHelper(getApplicationContext(), "vendorappdb.db", null, 1);
        membersList.addOnScrollListener(scrollListener);
        searchBar.addTextChangedListener(searchWatcher);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DealerInfo info;
        if (isFiltering) {
            info = filteredMembers.get(position);
        } else {
            info = members.get(position);
        }
        if(!info.userName.equals("No Records found")) {
            if (info.shopCount == 1) {
                info.shopCount = 0;
            } else {
                info.shopCount = 1;
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        Application.isFirstRun = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads, so returning to this screen re-reads the database or refetches.
        Application.isFirstRun = true;
        loadMembers();
    }

    @Override
    public void onCartClick() {

    }


    /**
     * Footer row whose progress bar onBindViewHolder shows while more windows may follow.
     */
    private class ProgressViewHolder extends RecyclerView.ViewHolder {
        Button button;
        ProgressBar progressBar;

        public ProgressViewHolder(View itemview) {
            super(itemview);
            button = (Button) itemview.findViewById(R.id.button);
            progressBar = (ProgressBar) itemview.findViewById(R.id.appProgressBar);
        }
    }

    /**
     * Member row: the name, an initials badge in cartText and an icon-font check mark in
     * checkText.
     */
    private class MemberViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView categoryText;
        TextView checkText;
        TextView cartText;

        public MemberViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.categoryTextView);
            categoryText = (TextView) itemView.findViewById(R.id.businessMainCategoryTextView);
            checkText = (TextView)itemView.findViewById(R.id.check);
            checkText.setTypeface(Application.fontAwesome);
            cartText = (TextView) itemView.findViewById(R.id.cartIcon);
            nameText.setTypeface(Application.signikaRegular);
            categoryText.setTypeface(Application.signikaLight);
        }
    }


    // Member rows plus a trailing progress footer when the full list is shown
    private class MembersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            // Example: 50 members give 51 items, with the footer at position 50. While filtering
            // there is no footer, as isFooterPosition can only match one past the last item.
            return isFiltering ? filteredMembers.size() : members.size() + 1;
        }

        private boolean isFooterPosition(int position) {
            if (isFiltering) {
                return position == filteredMembers.size();
            } else {
                return position == members.size();
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Type 1 is the footer and type 0 a member row. onCreateViewHolder(parent, typeView) returns null for
            // any other type.
            return isFooterPosition(position) ? 1 : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int typeView) {
            RecyclerView.ViewHolder holder = null;
            LayoutInflater inflater = LayoutInflater.from(MemberListActivity.this);
            switch (typeView) {
                case 0:
                    View view = inflater.inflate(R.layout.cell_members_checked, parent, false);
                    holder = new MemberViewHolder(view);
                    break;
                case 1:
                    View footer = inflater.inflate(R.layout.lazylist_progress, parent, false);
                    holder = new ProgressViewHolder(footer);
                    break;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            switch (getItemViewType(position)) {
                case 0:
                    final MemberViewHolder memberHolder = (MemberViewHolder) holder;
                    DealerInfo dealerInfo;
                    if (isFiltering) {
                        dealerInfo = filteredMembers.get(position);
                    } else {
                        dealerInfo = members.get(position);
                    }
                    // Rows show the trimmed name; the category line is always hidden.
                    memberHolder.nameText.setText(dealerInfo.userName.trim());
                    memberHolder.categoryText.setVisibility(View.GONE);
                    memberHolder.cartText.setText(dealerInfo.initial);
                    // mutate() gives this row's background its own drawable state, so setting the
                    // colour does not recolour other rows that share the same resource.
                    GradientDrawable bgShape = (GradientDrawable) memberHolder.cartText.getBackground().mutate();
                    // imageUrl holds a colour string such as the placeholder's "#03A9F4";
                    // Color.parseColor throws IllegalArgumentException for text it cannot parse.
                    bgShape.setColor(Color.parseColor(dealerInfo.imageUrl));
                    // The no-match placeholder (userId -1) gets no check mark.
                    if(dealerInfo.userId == -1){
                        memberHolder.checkText.setVisibility(View.GONE);
                    }
                    else {
                        memberHolder.checkText.setVisibility(View.VISIBLE);
                    }
                    if(dealerInfo.shopCount == 1){
                        memberHolder.checkText.setText(getResources().getString(R.string.fa_icon_checked));
                    }
                    else {
                        memberHolder.checkText.setText(getResources().getString(R.string.fa_icon_unchecked));
                    }
                    // The listener captures the bound position, looks the entry up when tapped and
                    // toggles shopCount as onItemClick does.
                    memberHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            DealerInfo info;
                            if (isFiltering) {
                                info = filteredMembers.get(position);
                            } else {
                                info = members.get(position);
                            }
                            if(info.userName.equals("No Records found")){

                            }
                            else {
                                if (info.shopCount == 1) {
                                    info.shopCount = 0;
                                } else {
                                    info.shopCount = 1;
                                }
                            }
                            adapter.notifyDataSetChanged();
                        }
                    });
                    break;
                case 1:
                    ProgressViewHolder progressHolder = (ProgressViewHolder) holder;
                    // The spinner shows only while more windows may exist and the shown list holds
                    // at least 50 entries; the size-0 checks are followed by the 50-entry test,
                    // which settles visibility.
                    if (hasMore) {
                        if(isFiltering){
                            if(filteredMembers.size() == 0){
                                progressHolder.progressBar.setVisibility(View.GONE);
                            }
                            if (filteredMembers.size() >= 50) {
                                progressHolder.progressBar.setVisibility(View.VISIBLE);
                            } else {
                                progressHolder.progressBar.setVisibility(View.GONE);
                            }
                        }
                        else {
                            if(members.size() == 0){
                                progressHolder.progressBar.setVisibility(View.GONE);
                            }
                            if (members.size() >= 50) {
                                progressHolder.progressBar.setVisibility(View.VISIBLE);
                            } else {
                                progressHolder.progressBar.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        progressHolder.progressBar.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }
}
