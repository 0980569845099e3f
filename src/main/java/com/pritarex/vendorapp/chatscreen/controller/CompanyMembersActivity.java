/*
 * Shows the members of one intercom group in a paged, searchable list and, on the "intercomPost"
 * screen, opens a chat with a tapped member. Members are cached in the local database: onResume
 * calls loadDealers, which either shows cached rows or starts a DealerListTask whose result
 * arrives in onDealerListResult and is drawn by showDealers through MembersAdapter. Stopping a
 * scroll near the end asks for the next 50-row window, and typing three or more non-blank
 * characters clears the cache and restarts the server query from row 1. Users who don't own the
 * group get an in-memory name filter instead. Tapping a row starts an IntercomGroupTask, and its
 * completion in onSyncComplete launches MainChatActivity.
 */
package com.pritarex.vendorapp.chatscreen.controller;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.dealerlistscreen.model.DealerInfo;
import com.pritarex.vendorapp.dealerlistscreen.model.DealerListTask;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.IntercomGroupTask;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.intercommainscreen.model.GroupMember;
import com.pritarex.vendorapp.intercommainscreen.model.IntercomGroup;
import com.pritarex.vendorapp.mainchatscreen.controller.MainChatActivity;

import java.util.ArrayList;

/**
 * Registers itself as the listener for the dealer list task, the group sync task and the toolbar,
 * so network results and toolbar taps come back to the callbacks below.
 */
public class CompanyMembersActivity  extends AppCompatActivity
        implements DealerListTask.DealerListListener,IntercomGroupTask.GroupSyncListener,NavigationBarFragment.NavigationActionListener {


    private EditText searchBar;
    private CardView cardView;
    public RecyclerView recyclerView;
    private TextView noMembersText;

    public NavigationBarFragment toolbarFragment;

    /**
     * Set from the "From" extra. Only the value "intercomPost" changes behaviour: it sets the
     * toolbar title, how rows are bound, and which list marks the loading row.
     */
    private String fromScreen = "";

    private VendorDatabaseHelper dbHelper;
    private ProgressAlertDialog loadingDialog;
    /**
     * Non-null from a row tap until onSyncComplete clears it.
     */
    public IntercomGroupTask postLoader;

    private int userId;
    private int intercomGroupId;
    private ArrayList<DealerInfo> dealers = new ArrayList<>();
    /**
     * Used only after setupSearchFilter has run. While isFiltered is true, the adapter counts and
     * binds rows from this list instead of dealers.
     */
    private ArrayList<DealerInfo> filteredMembers;
    /**
     * Starts empty and is never filled here. Off the "intercomPost" screen, isLoadingPosition
     * compares positions against its size.
     */
    public ArrayList<GroupMember> members;

    /**
     * Non-null while a member request is outstanding. Every start site checks for null first, so
     * at most one request runs at a time; onDealerListResult sets it back to null.
     */
    private DealerListTask dealerListRequest;

    IntercomGroup groupInfo;

    /**
     * fromNumber and toNumber form a 1-based window of 50 rows sent with each request. A
     * responseCode of 3 moves it forward by 50, e.g. 1–50 becomes 51–100. Starting a new search or
     * clearing the text resets it to 1–50.
     */
    private int fromNumber = 1;
    private int toNumber = 50;
    private int startIndex = 0;
    String searchText = "";

    public CompanyMembersActivity.MembersAdapter adapter;
    LinearLayoutManager layoutManager;
    int firstVisibleItem;
    int childCount;
    int totalItemCount;
    /**
     * Cleared only when the server answers with code 4 on the "intercomPost" screen. After that,
     * scrolling starts no more requests and the loading row hides its spinner.
     */
    boolean hasMoreData = true;
    /**
     * previousTotal, visibleThreshold and loading drive the endless-scroll check in
     * scrollListener. loading starts true and turns false once the item count grows past
     * previousTotal, which means the last page has arrived.
     */
    private int previousTotal = 0;
    private int visibleThreshold = 50;
    private boolean loading = true;
    /**
     * A Boxed Boolean that stays null until one of the search text callbacks sets it. onSearchName
     * unboxes it.
     */
    Boolean searchPending;
    /**
     * Chooses whether scroll paging sends the current searchText or an empty string to the server.
     */
    boolean isSearching = false;
    boolean isFiltered = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_company_members);

        // A missing "IntercomGroupId" extra leaves the group id at -1.
        if (getIntent() != null) {
            fromScreen = getIntent().getStringExtra("From");
            intercomGroupId = getIntent().getIntExtra("IntercomGroupId",-1);
        }

        // Opens the app's local database file "vendorappdb.db" at schema version 1. Every member
        // list shown here is read back from this database.
        dbHelper = new VendorDatabaseHelper(this, "vendorappdb.db", null, 1);

        // Defaults to -1 when no user is stored. showDealers uses this id to drop the current user
        // from owner views.
        userId = PreferenceUtils.getIntPreference(CompanyMembersActivity.this, "userID", -1);

        if(fromScreen != null && fromScreen.equals("intercomPost")) {
            toolbarFragment = NavigationBarFragment.newInstance
                    ("Group Members", true, false, false, false);
        }else{
            toolbarFragment = NavigationBarFragment.newInstance
                    ("Company Members", true, false, false, false);
        }

        // The listener is set before the fragment is added, so toolbar taps such as back reach
        // onBackClick.
        toolbarFragment.setActionListener(this);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.navigationBar, toolbarFragment);
        fragmentTransaction.commit();

        searchBar = (EditText) findViewById(R.id.searchBar);
        searchBar.setTypeface(Application.signikaRegular);
        // searchWatcher runs the server-side search. setupSearchFilter may later replace it with a
        // local filter.
        searchBar.addTextChangedListener(searchWatcher);

        cardView = (CardView) findViewById(R.id.cardview);
        noMembersText = (TextView) findViewById(R.id.tvNoMember);
        noMembersText.setTypeface(Application.signikaRegular);
        recyclerView = (RecyclerView) findViewById(R.id.listViewCompanyMember);

        layoutManager = new LinearLayoutManager(CompanyMembersActivity.this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);

        members = new ArrayList<>();
        // The adapter reads dealers, filteredMembers and members straight from the activity's
        // fields. Any change to those lists must be followed by notifyDataSetChanged.
        adapter = new CompanyMembersActivity.MembersAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, not just the first one, so coming back from the chat screen shows
        // cached rows again or fetches them if the cache was cleared.
        loadDealers();
    }

    @Override
    public void onBackPressed() {
        // Deletes the group's cached members before leaving, so the next visit starts with an
        // empty cache and loadDealers fetches page 1 again.
        Application.isRefreshing = false;
        dbHelper.deleteDealersByGroup(intercomGroupId);
        isSearching = false;
        super.onBackPressed();
    }

    /**
     * Uses the local cache first. Non-empty cached rows are shown right away. Otherwise the scroll
     * counters are reset and the current window is requested, with searchText passed as the server
     * filter.
     */
    private void loadDealers(){
        // showDealers reads groupInfo.isOwner, so the group must be loaded here before showDealers
        // runs.
        groupInfo = dbHelper.getGroupById(intercomGroupId);

        dealers = dbHelper.getJoinedDealers(intercomGroupId);
        if(dealers.size() > 0) {
            AppConstants.logDebug("Get Dealers Model", String.valueOf(dealers.size()));
            showDealers();
        }else{

            // Resets the scroll-paging state so the endless-scroll check starts fresh once the new
            // rows arrive.
            childCount = 0;
            totalItemCount = 0;
            firstVisibleItem = 0;
            previousTotal = 0;
            hasMoreData = true;

            // Only an empty search field ends search mode. A pending search keeps isSearching, so
            // later pages still send the search text.
            if(searchText.equals("")){
                isSearching = false;
                Application.isRefreshing = false;
            }

            AppConstants.logDebug("Get Dealers Parser", String.valueOf(dealers.size()));

            // Any dialog still open is dismissed before a new one is made, so two progress dialogs
            // never stack.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            loadingDialog = ProgressAlertDialog.newInstance("gettingmembers","",false);
            loadingDialog.show(getSupportFragmentManager(),"");

            if (dealerListRequest == null) {
                dealerListRequest = new DealerListTask(CompanyMembersActivity.this);
                dealerListRequest.loadDealers(intercomGroupId,searchText,fromNumber,toNumber,startIndex,true,null);
                dealerListRequest.setListener(CompanyMembersActivity.this);
            }
        }
    }

    /**
     * Re-reads the joined members from the database after each fetch. For the group owner (either
     * the cached group flag is 1 or the database confirms ownership), the list drops the current
     * user. Anyone else gets setupSearchFilter, which loads the group's member rows and switches
     * the search bar to local filtering. The list or the "no members" text is then shown depending
     * on whether any rows are left.
     */
    private void showDealers(){
        dealers = dbHelper.getJoinedDealers(intercomGroupId);
        ArrayList<DealerInfo> filtered = new ArrayList<>();
        //removes current user
        for (int i = 0; i < dealers.size(); i++) {
            if (dealers.get(i).userId != userId) {
                filtered.add(dealers.get(i));
            }
        }
        // If no group with this id is stored, groupInfo comes back from the database lookup and is
        // dereferenced here as is.
        if(groupInfo.isOwner ==1){
            dealers = filtered;
        }else {
            if(dbHelper.isUserGroupOwner(userId,intercomGroupId)) {
                dealers = filtered;
            }else{
                setupSearchFilter();
            }
        }
        AppConstants.logDebug("Get Dealers Success", String.valueOf(dealers.size()));
        if(dealers.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            noMembersText.setVisibility(View.GONE);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }else{
            recyclerView.setVisibility(View.GONE);
            noMembersText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces dealers with every member row stored for the group. If there are any, it swaps the
     * server-search watcher for one that filters that list in memory by name. With no rows,
     * nothing changes and searchWatcher stays attached.
     */
    private void setupSearchFilter(){

        dealers = dbHelper.getDealersByGroup(intercomGroupId);
        if(dealers.size() > 0) {

            if (adapter == null) {
                adapter = new CompanyMembersActivity.MembersAdapter();
                recyclerView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }

            recyclerView.setVisibility(View.VISIBLE);
            noMembersText.setVisibility(View.GONE);

            filteredMembers = new ArrayList<>();

            // The old watcher is removed first, so typing no longer clears the cache or starts
            // server requests while the local filter is active.
            searchBar.removeTextChangedListener(searchWatcher);
            searchBar.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {

                }

                // One character leaves the list unfiltered. Two or more characters keep the rows
                // whose userName contains the text, ignoring case. For example, "jo" matches
                // "John" and "Major".
                @Override
                public void onTextChanged(CharSequence text, int start,
                                          int before, int count) {

                    if (text.toString().isEmpty()) {
                        isFiltered = false;
                        searchBar.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search,
                                0, 0, 0);
                    } else if (text.length() > 1) {
                        // Reuses the same list object on each keystroke and refills it from
                        // dealers, so matches never pile up across edits.
                        filteredMembers.clear();
                        for (int i = 0; i < dealers.size(); i++) {
                            DealerInfo category = dealers.get(i);
                            if (category.userName.toLowerCase().contains(text.toString().toLowerCase())) {
                                filteredMembers.add(category);
                            }
                        }
                        isFiltered = true;

                        // no match: show a single placeholder row
                        if (filteredMembers.size() <= 0) {
                            // The placeholder has userId -1, which the row click handler checks so
                            // that tapping it does nothing.
                            DealerInfo info1 = new DealerInfo();
                            info1.userId = -1;
                            info1.userName = "No members found";
                            info1.initial = "CG";
                            info1.imageUrl = "#03A9F4";
                            info1.status = "";
                            filteredMembers.add(0, info1);
                        }

                    } else {
                        isFiltered = false;
                    }

                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Checks run only when scrolling stops. When the top row is not the first, the search bar
     * hides (unless it holds text) and the endless-scroll rule may request the next window. When
     * the top row is the first, the search bar shows again.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView view, int newState) {
            super.onScrollStateChanged(view, newState);
            // Paging and toolbar checks run only when the scroll is idle.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                childCount = recyclerView.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                if (firstVisibleItem != 0) {
                    if (searchBar.getText().toString().length() == 0) {
                        cardView.setVisibility(View.GONE);
                        searchBar.setVisibility(View.GONE);
                    }
                    // Marks the previous request as delivered once the adapter holds more items
                    // than at the last check.
                    if (loading && totalItemCount > previousTotal) {
                        loading = false;
                        previousTotal = totalItemCount;
                    }
                    // Fetches when the rows left beyond the visible ones are no more than the
                    // first visible position plus 50. For example, with 51 items, 10 rows on
                    // screen and row 5 at the top, 51 − 10 = 41 ≤ 55, so a fetch starts. Setting
                    // loading back to true blocks the next fetch until the count grows again.
                    if (!loading && totalItemCount - childCount <= (firstVisibleItem + visibleThreshold)) {
                        if (hasMoreData) {
                            // While a search is active, the next page keeps the search text.
                            // Otherwise it asks for the unfiltered list.
                            if (isSearching) {
                                Application.isRefreshing = true;
                                if (dealerListRequest == null) {
                                    dealerListRequest = new DealerListTask(CompanyMembersActivity.this);
                                    dealerListRequest.loadDealers(intercomGroupId, searchText, fromNumber, toNumber, startIndex, true, null);
                                    dealerListRequest.setListener(CompanyMembersActivity.this);
                                }
                            } else {
                                AppConstants.logDebug("FromNumberAfter", String.valueOf(fromNumber));
                                AppConstants.logDebug("ToNumberAfter", String.valueOf(toNumber));
                                if (dealerListRequest == null) {
                                    dealerListRequest = new DealerListTask(CompanyMembersActivity.this);
                                    dealerListRequest.loadDealers(intercomGroupId, "", fromNumber, toNumber, startIndex, true, null);
                                    dealerListRequest.setListener(CompanyMembersActivity.this);
                                }
                            }
                        }
                        loading = true;
                    }
                } else {
                    cardView.setVisibility(View.VISIBLE);
                    searchBar.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * Called by IntercomGroupTask after a row tap. It clears the task and its dialog. Only a
     * `what` of 3 opens the chat screen, passing the returned group id and name.
     */
    @Override
    public void onSyncComplete(int what, int groupId, String groupName) {

        postLoader = null;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        if(what == 3){
            Intent intent = new Intent(CompanyMembersActivity.this, MainChatActivity.class);
            intent.putExtra("groupID", groupId);
            intent.putExtra("groupName", groupName);
            startActivity(intent);
        }
    }

    @Override
    public void onSearchName(String count) {

        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        // Trims both sides before comparing, so a reply that differs only in outer spaces starts
        // no new request.
        if (!searchText.trim().equals(count.trim())) {
            if (searchPending) {
                if (dealers != null && dealers.size() > 0) {
                    dealers.clear();
                }
                dbHelper.deleteDealersByGroup(intercomGroupId);
                Application.isRefreshing = true;
                fromNumber = 1;
                toNumber = 50;
                if (dealerListRequest == null) {
                    dealerListRequest = new DealerListTask(CompanyMembersActivity.this);
                    dealerListRequest.loadDealers(intercomGroupId, searchText, fromNumber, toNumber, startIndex, true, null);
                    dealerListRequest.setListener(CompanyMembersActivity.this);
                }
            }
        }
    }

    @Override
    public void onDealerListResult(int responseCode) {

        dealerListRequest = null;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        if (responseCode== 3){
            fromNumber = fromNumber + 50;
            toNumber = toNumber + 50;
            AppConstants.logDebug("FromCount", String.valueOf(fromNumber));
            AppConstants.logDebug("ToCount",String.valueOf(toNumber));
            showDealers();
        }else if(responseCode== 4){

            if (fromScreen != null && fromScreen.equals("intercomPost")) {
                hasMoreData = false;
                showDealers();
            }
        }
    }

    /**
     * Binds member rows plus a trailing loading row. The layout type is picked by
     * isLoadingPosition.
     */
    private class MembersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {

            // The filtered count has no extra row, but the unfiltered count adds one for the
            // loading row. For example, 50 dealers give 51 items, and position 50 is the loading
            // row on the "intercomPost" screen.
            if (isFiltered) {
                return filteredMembers.size();
            } else {
                return dealers.size() + 1;
            }
        }

        /**
         * On the "intercomPost" screen, the loading row sits just after the last dealer.
         * Elsewhere, the members list sets its position.
         */
        private boolean isLoadingPosition(int position) {

            if (fromScreen != null && fromScreen.equals("intercomPost")) {
                return position == dealers.size();
            } else {
                return position == members.size();
            }
        }

        @Override
        public int getItemViewType(int position) {
            return isLoadingPosition(position) ? 1 : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup vg, int viewType) {
            RecyclerView.ViewHolder rowView = null;
            LayoutInflater inflater = LayoutInflater.from(CompanyMembersActivity.this);

            switch (viewType) {
                case 0:
                    View view = inflater.inflate(R.layout.cell_members_data, vg, false);
                    rowView = new CompanyMembersActivity.MemberViewHolder(view);
                    break;
                case 1:
                    View loadingView = inflater.inflate(R.layout.lazylist_progress, vg, false);
                    rowView = new CompanyMembersActivity.LoadingViewHolder(loadingView);
                    break;
            }
            return rowView;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // Type 0 is a member row and type 1 is the loading row, matching the values from
            // getItemViewType.
            switch (getItemViewType(position)) {

                case 0:

                    CompanyMembersActivity.MemberViewHolder label = (CompanyMembersActivity.MemberViewHolder) holder;
                    final DealerInfo selectedDealer;

                    // Only the "intercomPost" screen fills a row with a member's initials and
                    // name. Elsewhere, the row gets no member, so tapping it does nothing.
                    if (fromScreen != null && fromScreen.equals("intercomPost")) {

                        if (isFiltered) {
                            selectedDealer = filteredMembers.get(position);
                        } else {
                            selectedDealer = dealers.get(position);
                        }

                        label.cartIcon.setText(Application.getInitials(selectedDealer.userName));
                        label.categoryView.setText(selectedDealer.userName);
                        label.businessCategoryView.setVisibility(View.GONE);
                    } else {
                        selectedDealer = null;
                    }

                    // Each bind gives the avatar background a new colour from
                    // Application.getRandomColor, so the colour can change when a row is recycled.
                    GradientDrawable bgShape = (GradientDrawable) label.cartIcon.getBackground();
                    bgShape.setColor(Color.parseColor(Application.getRandomColor()));
                    label.cartIcon.setBackgroundDrawable(bgShape);

                    label.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Skips the "No members found" placeholder, whose userId is -1, and
                            // the rows left without a member off the "intercomPost" screen.
                            if (selectedDealer != null && selectedDealer.userId != -1) {

                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                    loadingDialog = null;
                                }
                                // A tap shows the "gettingpost" dialog and starts a new
                                // IntercomGroupTask. onSyncComplete dismisses the dialog and may
                                // open the chat.
                                loadingDialog = ProgressAlertDialog.newInstance("gettingpost", "", false);
                                loadingDialog.show(CompanyMembersActivity.this.getSupportFragmentManager(), "");
                                postLoader = new IntercomGroupTask(getApplicationContext());
                                postLoader.setListener(CompanyMembersActivity.this);

                                if (fromScreen != null && fromScreen.equals("intercomPost")) {
                                    postLoader.createChatGroup(selectedDealer.userId, 0);
                                }
                            }
                        }
                    });

                    break;
                case 1:

                    CompanyMembersActivity.LoadingViewHolder loader = (CompanyMembersActivity.LoadingViewHolder) holder;

                    // The spinner shows only while more data may exist and the list holds at least
                    // a full page of 50. For example, 30 rows hide it and 50 rows show it. With no
                    // more data, it always hides.
                    if(hasMoreData) {
                        if (fromScreen != null && fromScreen.equals("intercomPost")) {
                            if (dealers.size() == 0) {
                                loader.progressBar.setVisibility(View.GONE);
                            }
                            if (dealers.size() >= 50) {
                                loader.progressBar.setVisibility(View.VISIBLE);
                            } else {
                                loader.progressBar.setVisibility(View.GONE);
                            }
                        }else {
                            if (members.size() == 0) {
                                loader.progressBar.setVisibility(View.GONE);
                            }
                            if (members.size() >= 50) {
                                loader.progressBar.setVisibility(View.VISIBLE);
                            } else {
                                loader.progressBar.setVisibility(View.GONE);
                            }
                        }
                    }else{
                        loader.progressBar.setVisibility(View.GONE);
                    }

                    break;
            }
        }
    }

    private class MemberViewHolder extends RecyclerView.ViewHolder {

        TextView cartIcon;
        TextView categoryView;
        TextView businessCategoryView;
        TextView joinButton;

        /**
         * Looks up the row's views once, so binding doesn't search the layout again. The join
         * button hides because this screen only lists members.
         */
        public MemberViewHolder(View itemView) {
            super(itemView);

            cartIcon = (TextView) itemView.findViewById(R.id.cartIcon);
            categoryView = (TextView) itemView.findViewById(R.id.categoryTextView);
            businessCategoryView = (TextView) itemView.findViewById(R.id.businessMainCategoryTextView);
            joinButton = (TextView) itemView.findViewById(R.id.JoinButton);
            joinButton.setVisibility(View.GONE);
            cartIcon.setTypeface(Application.signikaLight);
            categoryView.setTypeface(Application.signikaLight);
        }
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {

        ProgressBar progressBar;
        Button button;

        /**
         * Only progressBar is used by the adapter. button is looked up but nothing here acts on
         * it.
         */
        public LoadingViewHolder(View itemView) {
            super(itemView);

            button = (Button) itemView.findViewById(R.id.button);
            progressBar = (ProgressBar) itemView.findViewById(R.id.appProgressBar);
        }
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    public void onCartClick() {

    }

    @Override
    public void onFilterClick() {

    }

    /**
     * Starts server-side search: clearing the text reloads the full list, and three or more
     * non-blank characters start a fresh search from rows 1–50. Shorter input only marks a search
     * as pending.
     */
    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {

            String searchStr = s.toString();

            searchPending = true;
            Application.isRefreshing = false;

            if (s.length() == 0) {
                searchText = "";
                if (dealers != null && dealers.size() > 0) {
                    dealers.clear();
                }
            } else if (searchStr.length() == 1) {

                // If there were no characters and then user typed in a new character,
                // set Cancel button.
                searchBar.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search,
                        0, android.R.drawable.ic_menu_close_clear_cancel, 0);
                Drawable[] drawables = searchBar.getCompoundDrawables();
                AppConstants.logDebug("Drawable", "" + drawables[0] + drawables[1] + drawables[2]
                        + drawables[3]);
                // Set a touch listener for the whole Edittext view
                searchBar.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // The cancel icon is the right-hand drawable, index 2. A release within
                        // its width from the right edge clears the text and consumes the event.
                        // When no icon is set, the touch opens the keyboard. Every other touch
                        // returns false, so normal EditText handling still runs.
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            if (searchBar.getCompoundDrawables()[2] != null) {
                                // Cancel button is part of the touch listener.
                                // Now check if the touch lies within the bounds of
                                // the cancel button and then navigate accordingly
                                if (event.getX() >= (searchBar.getWidth() - searchBar.getCompoundDrawables()
                                        [2].getBounds().width())) {

                                    searchBar.setText("");
                                    searchBar.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search,
                                            0, 0, 0);
                                    return true;
                                }
                            } else {
                                AppConstants.showKeyboard(CompanyMembersActivity.this, searchBar);
                            }
                        }
                        return false;
                    }
                });
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

            // An empty field ends the search. It clears the cache and list, resets the window to
            // 1–50, and calls loadDealers, which then finds an empty cache and requests the
            // unfiltered first page.
            if (s.toString().isEmpty()) {

                searchBar.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search,
                        0, 0, 0);
                searchPending = true;
                Application.isRefreshing = false;
                searchText = "";
                if (dealers != null && dealers.size() > 0) {
                    dealers.clear();
                }
                dbHelper.deleteDealersByGroup(intercomGroupId);

                isSearching = false;
                fromNumber = 1;
                toNumber = 50;
                loadDealers();

            } else if (s.length() > 2) {

                // Both the raw and trimmed length must exceed 2. For example, "abc" starts a
                // search, while "  a" (length 3, trimmed length 1) only marks the search as
                // pending.
                if(s.toString().trim().length() > 2) {

                    Application.isRefreshing = true;
                    searchPending = false;
                    isSearching = true;
                    if (dealers != null && dealers.size() > 0) {
                        dealers.clear();
                    }
                    // Old results are removed from the database and the list before the new query,
                    // so showDealers only reads rows for the new search text.
                    dbHelper.deleteDealersByGroup(intercomGroupId);
                    searchText = s.toString().trim();
                    childCount = 0;
                    totalItemCount = 0;
                    firstVisibleItem = 0;
                    previousTotal = 0;
                    hasMoreData = true;
                    fromNumber = 1;
                    toNumber = 50;
                    if (dealerListRequest == null) {
                        dealerListRequest = new DealerListTask(CompanyMembersActivity.this);
                        dealerListRequest.loadDealers(intercomGroupId, searchText, fromNumber, toNumber, startIndex, true, null);
                        dealerListRequest.setListener(CompanyMembersActivity.this);
                    }
                }else {
                    // Shorter or blank input starts no request; it only marks the search as
                    // pending for onSearchName.
                    Application.isRefreshing = false;
                    searchPending = true;
                }

            }else {
                Application.isRefreshing = false;
                searchPending = true;
            }
        }
    };

    @Override
    public void onMenuClick() {

    }
}
