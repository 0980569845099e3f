/*
 * Shows a paged, searchable list of public groups and lets the user join or leave each one. Page
 * requests go to GetPublicGroupsTask from loadGroups, the search watcher, the scroll listener and
 * onQueryComplete. Results come back through onGroupsLoaded or onFailure, which append to
 * intercomGroups and refresh GroupListAdapter, whose last row is a loading footer. Join and unjoin
 * taps in the adapter start JoinIntercomGroupTask or UnjoinIntercomGroupTask, and their callbacks
 * move the changed row and refresh the list. Each task reference is nulled in its callback and
 * checked before a new start, so at most one request of each kind is started at a time; while
 * paused, callbacks store their outcome in state and onResume replays it.
 */
package com.pritarex.vendorapp.intercomjoinlistscreen.controller;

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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pritarex.vendorapp.addsonscreen.controller.AddOnsActivity;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.DualButtonAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.DualButtonDialogFragment;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;
import com.pritarex.vendorapp.intercomjoinlistscreen.tasks.JoinIntercomGroupTask;
import com.pritarex.vendorapp.intercomjoinlistscreen.tasks.UnjoinIntercomGroupTask;
import com.pritarex.vendorapp.intercommainscreen.controller.IntercomMainFragment;
import com.pritarex.vendorapp.intercommainscreen.model.IntercomGroup;
import com.pritarex.vendorapp.publicgroups.GetPublicGroupsTask;
import com.pritarex.vendorapp.termandconditions.controller.TermsAndConditionsActivity;

import java.util.ArrayList;

/**
 * The activity is its own listener for the navigation bar, the three dialog types and the three
 * network tasks, so every callback below is a method here and works directly on these fields.
 */
public class IntercomJoinActivity extends AppCompatActivity
        implements NavigationBarFragment.NavigationActionListener,
        DualButtonAlertDialog.ButtonClickListener,
        SingleButtonAlertDialog.SingleButtonListener,
        DualButtonDialogFragment.DualButtonListener,
        JoinIntercomGroupTask.JoinListener,
        UnjoinIntercomGroupTask.UnjoinListener,
        GetPublicGroupsTask.GroupListListener {
    public static final String LOG_TAG = IntercomJoinActivity.class.getSimpleName();

    NavigationBarFragment navigationBar;
    /**
     * The one progress dialog. Each show site first dismisses and nulls any earlier one, and the
     * task callbacks dismiss it when they update the screen.
     */
    ProgressAlertDialog waitDialog;
    /**
     * Every caller runs dismissMessageDialog before showMessageDialog, so at most one message
     * dialog is held here.
     */
    SingleButtonAlertDialog messageDialog;
    DualButtonAlertDialog confirmDialog;
    /**
     * The register dialog from showRegisterDialog. It is dismissed on either button and in
     * onPause.
     */
    DualButtonDialogFragment actionDialog;
    Boolean isBusy = false;
    private RecyclerView groupRecyclerView;
    private LinearLayoutManager layoutManager;
    private IntercomJoinActivity.GroupListAdapter groupAdapter;
    /**
     * Backing list for the adapter. Rows sit at positions 0 to size-1 and the footer at position
     * size. Pages are appended to it, and a new search or an emptied search box clears it.
     */
    private ArrayList<IntercomGroup> intercomGroups = new ArrayList<IntercomGroup>();
    private TextView noGroupsText;
    /**
     * Cleared only by onFailure code 7 and set again when a new search starts. It decides whether
     * the footer spinner can show and whether a scroll load starts.
     */
    boolean hasMorePages = true;
    /**
     * Layout snapshot taken each time scrolling stops, used only by the load-more test in
     * scrollListener.
     */
    int visibleItemCount, totalItemCount, firstVisibleItem;
    /**
     * loadedThreshold is the item count at which the last scroll load was armed, so the next one
     * waits until the list grows past it. pageSize is the lead, in rows, in the load-more test.
     */
    private int loadedThreshold = 0, pageSize = 10;
    private boolean scrollLoadReady = true;
    /**
     * Trimmed text of the current search, or empty for the unfiltered list. loadGroups and
     * search-mode scroll loads send it, and onQueryComplete compares it with the query a task
     * reports.
     */
    String searchQuery = "";
    /**
     * Read only by onQueryComplete, to decide whether a request for an outdated query is followed
     * by a fresh one with searchQuery.
     */
    Boolean searchAllowed;
    CardView searchCard;
    public EditText searchBar;
    private ImageView noShopImage;
    private int shopId;
    // Screen state: 1 created, 2 resumed, 3 paused; 5 to 9 keep task results that arrived while paused
    int state, savedShopId;
    /**
     * Row offset sent with the next page request. Reset to 0 when the search box is emptied or a
     * new search starts.
     */
    int offset = 0;
    /**
     * Status text from preferences, read in onCreate and on each resume. The join tap compares it
     * with "600".
     */
    private String jioUserStatus;
    /**
     * Id of the group whose successful join or unjoin arrived while paused. onResume passes it
     * back to onJoined or onUnjoined.
     */
    private int pausedGroupId;

    /**
     * Shows a one-button dialog under IntercomMainFragment's tag and routes its button back to
     * onSingleActionClicked.
     */
    private void showMessageDialog(String title, String message, String buttonLabel, boolean animate) {
        messageDialog = SingleButtonAlertDialog.newInstance(title, message, buttonLabel,
                animate);
        messageDialog.show(getSupportFragmentManager(), IntercomMainFragment.logTag);
        messageDialog.setActionListener(this);
    }

    private void dismissMessageDialog() {
        if (messageDialog != null) {
            messageDialog.dismiss();
            messageDialog = null;
        }
    }

    /**
     * Requests the page at offset for searchQuery behind a fresh wait dialog. If a request is
     * already running, the dialog still shows but no new fetch starts, and the running request's
     * callback dismisses it.
     */
    private void loadGroups() {
        if (waitDialog != null) {
            waitDialog.dismiss();
            waitDialog = null;
        }
        waitDialog = ProgressAlertDialog.newInstance("getShops", "Please Wait... checking your shops", false);
        waitDialog.show(getSupportFragmentManager(), LOG_TAG);
        if (groupListLoader == null) {
            groupListLoader = new GetPublicGroupsTask(this);
            groupListLoader.setListener(this);
            groupListLoader.fetchGroups(offset, searchQuery);
        }
    }

    /**
     * Holds one group row's views. Typefaces are set once at creation, so binding only sets text,
     * backgrounds and the click listener.
     */
    private class GroupViewHolder extends RecyclerView.ViewHolder {
        TextView categoryText, memberCountText, joinButton, statusText;

        public GroupViewHolder(View convertView) {
            super(convertView);
            categoryText = (TextView) convertView.findViewById(R.id.categoryTextView);
            memberCountText = (TextView) convertView.findViewById(R.id.businessMainCategoryTextView);
            joinButton = (TextView) convertView.findViewById(R.id.JoinButton);
            statusText = (TextView) convertView.findViewById(R.id.cartIcon);
            categoryText.setTypeface(Application.primaryTypeface);
            memberCountText.setTypeface(Application.secondaryTypeface);
        }
    }

    @Override
    public void onBackClick() {
        super.onBackPressed();
    }

    @Override
    public void onMenuClick() {
        ;//Not needed
    }

    @Override
    public void onCartClick() {
        ;//Not needed
    }

    @Override
    public void onFilterClick() {
        ;//Not needed
    }

    /**
     * Footer row. The adapter only toggles loadingBar on it.
     */
    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        Button actionButton;
        ProgressBar loadingBar;

        public LoadingViewHolder(View convertView) {
            super(convertView);
            actionButton = (Button) convertView.findViewById(R.id.button);
            loadingBar = (ProgressBar) convertView.findViewById(R.id.appProgressBar);
        }
    }

    /**
     * Reads intercomGroups directly, so each change to that list is followed by
     * notifyDataSetChanged or by a new adapter. Type 0 is a group row and type 1 is the single
     * trailing footer.
     */
    private class GroupListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemViewType(int position) {
            // The footer is the position just past the last group. With 3 groups, positions 0 to 2
            // are rows and position 3 is the footer.
            if (isFooterPosition(position)) {
                return 1;
            }
            return 0;
        }

        private boolean isFooterPosition(int position) {
            return position == intercomGroups.size();
        }

        @Override
        public int getItemCount() {
            // One extra row for the footer, so even an empty list reports a count of 1.
            return intercomGroups.size() + 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Stays null only for a viewType other than 0 or 1, which getItemViewType never
            // returns.
            RecyclerView.ViewHolder holder = null;
            LayoutInflater inflater = LayoutInflater.from(IntercomJoinActivity.this);
            switch (viewType) {
                case 0:
                    View convertView = inflater.inflate(R.layout.cell_intercom_join_u_njoin_group, parent, false);
                    holder = new GroupViewHolder(convertView);
                    break;
                case 1:
                    convertView = inflater.inflate(R.layout.lazylist_progress, parent, false);
                    holder = new LoadingViewHolder(convertView);
                    break;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            switch (getItemViewType(position)) {
                case 0:
                    final GroupViewHolder groupViewHolder = (GroupViewHolder) holder;
                    // Type 0 is only returned for positions below intercomGroups.size(), so this
                    // get stays in range.
                    final IntercomGroup group = intercomGroups.get(position);

                    // Only counts above 1 take the plural. For example, 2 gives "2 Members", while
                    // 1 and 0 give "1 Member" and "0 Member".
                    if (group.memberCount > 1) {
                        groupViewHolder.memberCountText.setText(group.memberCount + " Members");
                    } else {
                        groupViewHolder.memberCountText.setText(group.memberCount + " Member");
                    }
                    groupViewHolder.categoryText.setText(group.groupName.trim());
                    groupViewHolder.memberCountText.setVisibility(View.VISIBLE);
                    groupViewHolder.joinButton.setVisibility(View.VISIBLE);
                    // Label and background follow isMember, which onJoined and onUnjoined flip
                    // before refreshing the list.
                    if (group.isMember) {
                        groupViewHolder.joinButton.setText("Unjoin");
                        groupViewHolder.joinButton.setBackgroundResource(R.drawable.bg_unjoin_red);
                    } else {
                        groupViewHolder.joinButton.setText(" Join ");
                        groupViewHolder.joinButton.setBackgroundResource(R.drawable.bg_join_blue);
                    }
                    groupViewHolder.statusText.setText(group.displayName);
                    ((GradientDrawable) groupViewHolder.statusText.getBackground().mutate()).setColor(Color.parseColor(group.description));
                    // The listener captures this row's group, and a recycled holder gets a new
                    // listener on each bind, so taps always act on the group now shown.
                    groupViewHolder.joinButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // A join first reads a boolean preference. When it is off, the join
                            // starts straight away, and the joinTask check makes a second tap
                            // during a running join do nothing.
                            if (!group.isMember) {
                                if (!PreferenceUtils.getBoolean2(IntercomJoinActivity.this, "is_jio_jac_module_on", false)) {
                                    if (joinTask == null) {
                                        if (waitDialog != null) {
                                            waitDialog.dismiss();
                                            waitDialog = null;
                                        }
                                        waitDialog = ProgressAlertDialog.newInstance("getShops", "Please Wait... checking your shops", false);
                                        waitDialog.show(IntercomJoinActivity.this.getSupportFragmentManager(), LOG_TAG);
                                        joinTask = new JoinIntercomGroupTask(IntercomJoinActivity.this);
                                        joinTask.joinGroup(group.groupId);
                                        joinTask.setListener(IntercomJoinActivity.this);
                                    }
                                } else {
                                    // jioUserStatus is read in onCreate and again on every resume,
                                    // with default "".
                                    if (!jioUserStatus.equals("600") && group.onlyJacUsersAllowed == 1) {
                                        // Reached when the group's onlyJacUsersAllowed is 1 and
                                        // the stored status is anything other than "600". No join
                                        // request is sent, and the register dialog opens instead.
                                        showRegisterDialog();
                                    } else {
                                        if (waitDialog != null) {
                                            waitDialog.dismiss();
                                            waitDialog = null;
                                        }
                                        waitDialog = ProgressAlertDialog.newInstance("getShops", "Please Wait... checking your shops", false);
                                        waitDialog.show(IntercomJoinActivity.this.getSupportFragmentManager(), LOG_TAG);

                                        if (joinTask == null) {
                                            joinTask = new JoinIntercomGroupTask(IntercomJoinActivity.this);
                                            joinTask.joinGroup(group.groupId);
                                            joinTask.setListener(IntercomJoinActivity.this);
                                        }
                                    }

                                }
                            } else {
                                // Leaving a group has no preference or status check. Only the
                                // unjoinTask guard stops a second request.
                                if (waitDialog != null) {
                                    waitDialog.dismiss();
                                    waitDialog = null;
                                }
                                waitDialog = ProgressAlertDialog.newInstance("getShops", "Please Wait... checking your shops", false);
                                waitDialog.show(IntercomJoinActivity.this.getSupportFragmentManager(), LOG_TAG);
                                if (unjoinTask == null) {
                                    unjoinTask = new UnjoinIntercomGroupTask(IntercomJoinActivity.this);
                                    unjoinTask.unjoinGroup(group.groupId);
                                    unjoinTask.setListener(IntercomJoinActivity.this);
                                }
                            }
                        }
                    });
                    break;
                case 1:
                    final LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
                    // The spinner shows only while more pages may exist and at least 10 groups are
                    // listed. For example, 7 groups hide it, 20 groups with hasMorePages show it,
                    // and any count hides it after code 7.
                    if (hasMorePages) {
                        if (intercomGroups.size() == 0) {
                            loadingViewHolder.loadingBar.setVisibility(View.GONE);
                        }
                        if (intercomGroups.size() >= 10) {
                            loadingViewHolder.loadingBar.setVisibility(View.VISIBLE);
                        } else {
                            loadingViewHolder.loadingBar.setVisibility(View.GONE);
                        }
                    } else {
                        loadingViewHolder.loadingBar.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }

    /**
     * Non-null while a join or unjoin request is running. onJoined and onUnjoined clear their
     * reference first, so the next tap can start another.
     */
    JoinIntercomGroupTask joinTask;
    UnjoinIntercomGroupTask unjoinTask;
    @Override
    public void onJoined(int status, final int groupId) {
        joinTask = null;
        int existingIndex;
        // State 3 means paused. Success is kept as state 8 with the group id, and codes 404, 2 and
        // 1 are kept as 5, 6 and 7 for onResume to show.
        if (state == 3) {
            switch (status) {
                case 3:
                    state = 8;
                    pausedGroupId = groupId;
                    break;
                case 404:
                    state = 5;
                    break;
                case 2:
                    state = 6;
                    break;
                case 1:
                    state = 7;
                    break;
            }
        } else {
            if (waitDialog != null) {
                waitDialog.dismiss();
                waitDialog = null;
            }
            if (status == 3) {
                // Finds the row by groupId and marks it joined. If there is no match, the loop
                // ends with existingIndex equal to the list size.
                for (existingIndex = 0; existingIndex < intercomGroups.size(); existingIndex++) {
                    IntercomGroup existGroup = intercomGroups.get(existingIndex);
                    if (existGroup.groupId == groupId) {
                        existGroup.isMember = true;
                        break;
                    }
                }
                // If groupId is not in the list, no row is moved.
                if (existingIndex < intercomGroups.size()) {
                    // Moves the joined group to the top. For example, joining E in [A,B,C,D,E]
                    // gives [E,A,B,C,D].
                    IntercomGroup joinedGroup = intercomGroups.get(existingIndex);
                    intercomGroups.remove(existingIndex);
                    intercomGroups.add(0, joinedGroup);
                }
                // The adapter is still null if no page has loaded yet, so it is created here
                // instead of notified.
                if (groupAdapter == null) {
                    groupAdapter = new GroupListAdapter();
                    groupRecyclerView.setAdapter(groupAdapter);
                } else {
                    groupAdapter.notifyDataSetChanged();
                }
            } else if (status == 404) {
                // Each failure code gets its own message. 404 uses the "unauthorized" tag, which
                // leads onSingleActionClicked to log the user out.
                dismissMessageDialog();
                showMessageDialog("unauthorized", "Unable to authenticate user!!", "OK", true);
            } else if (status == 2) {
                dismissMessageDialog();
                showMessageDialog("joinError", "Processing Error", "OK", true);
            } else if (status == 1) {
                dismissMessageDialog();
                showMessageDialog("joinError", "Connection Error", "OK", true);

            } else if (status == 5) {
                dismissMessageDialog();
                showMessageDialog("joinError", "Group Already Exist!", "OK", true);
            }
        }
    }

    /**
     * Non-null while a page request is running. Every fetch site checks it, and onGroupsLoaded,
     * onQueryComplete and onFailure null it before anything else.
     */
    private GetPublicGroupsTask groupListLoader;
    /**
     * Set while a search of more than two non-blank characters is in force. It picks the query
     * used by scroll loads and how an empty last page is shown in onFailure.
     */
    boolean isSearching = false;
    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            // An emptied box drops the filter, clears the list and reloads the unfiltered list
            // from offset 0 through loadGroups.
            if (charSequence.toString().isEmpty()) {
                searchBar.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, 0, 0);
                searchAllowed = true;
                Application.isSearchActive = false;
                searchQuery = "";
                if (intercomGroups != null) {
                    if (intercomGroups.size() > 0) {

                        intercomGroups.clear();
                    }
                }
                isSearching = false;
                offset = 0;
                loadGroups();
            } else if (charSequence.length() > 2) {
                if (charSequence.toString().trim().length() > 2) {
                    Application.isSearchActive = true;
                    searchAllowed = false;
                    isSearching = true;
                    if (intercomGroups != null) {
                        if (intercomGroups.size() > 0) {
                            intercomGroups.clear();
                        }
                    }
                    searchQuery = charSequence.toString().trim();
                    // Paging bookkeeping restarts for the new result set, so the first scroll load
                    // after the search is armed again and starts at offset 0.
                    visibleItemCount = totalItemCount = firstVisibleItem = loadedThreshold = offset = 0;
                    hasMorePages = true;
                    // If a request is already running, nothing starts here. When that request
                    // finishes, onQueryComplete sees the different query and can fetch again.
                    if (groupListLoader == null) {
                        groupListLoader = new GetPublicGroupsTask(IntercomJoinActivity.this);
                        groupListLoader.setListener(IntercomJoinActivity.this);
                        groupListLoader.fetchGroups(0, searchQuery);
                    }
                } else {
                    Application.isSearchActive = false;
                    searchAllowed = true;
                }
            } else {
                Application.isSearchActive = false;
                searchAllowed = true;
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // For the same edit this runs after onTextChanged, so it always ends with
            // searchAllowed true and isSearchActive false, whatever onTextChanged set.
            String value = editable.toString();
            searchAllowed = true;
            Application.isSearchActive = false;

            if (editable.length() == 0) {
                searchQuery = "";
                if (intercomGroups != null) {
                    if (intercomGroups.size() > 0) {

                        intercomGroups.clear();
                    }
                }
            } else if (value.length() == 1) {
                // When the text reaches exactly one character, a clear icon is added on the right
                // and a new touch listener replaces any earlier one.
                searchBar.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0,
                        android.R.drawable.ic_menu_close_clear_cancel, 0);
                Drawable[] drawables=searchBar.getCompoundDrawables();
                AppConstants.logDebug("Drawable",""+drawables[0]+drawables[1]+drawables[2]+drawables[3]);
                searchBar.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if(event.getAction()==MotionEvent.ACTION_UP) {
                            if (searchBar.getCompoundDrawables()[2] != null) {

                                // tap on the clear icon at the right edge
                                if (event.getX() >= (searchBar.getWidth() - (searchBar.getCompoundDrawables()[2].getBounds().width()))) {

                                    // Emptying the text fires the watcher's empty-box path, which
                                    // clears the list and reloads from offset 0. A tap counts as
                                    // hitting the icon when x is at least the width minus the icon
                                    // width; with a 600 px field and a 48 px icon, that means x is
                                    // 552 or more.
                                    searchBar.setText("");
                                    searchBar.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search,0,0,0);

                                    // Consumes the tap so the EditText does not also place the
                                    // cursor.
                                    return true;
                                }
                            }else{
                                // With no clear icon showing, a tap just opens the keyboard.
                                AppConstants.showKeyboard(IntercomJoinActivity.this,searchBar);
                            }
                        }
                        // Any other touch falls through to the EditText's normal handling.
                        return false;
                    }
                });
            }
        }
    };

    @Override
    public void onPrimaryActionClicked(String code) {

        if (actionDialog != null) {
            actionDialog.dismiss();
            actionDialog = null;
        }
        if (code.equals("jioJac")) {
            Application.openedTermsFromJioJac = true;
            Intent intent = new Intent(this, TermsAndConditionsActivity.class);
            intent.putExtra("isFrom", "IntercomNewsFeedFragment");
            startActivity(intent);
        }

    }

    @Override
    public void onSecondaryActionClicked(String code) {
        if (actionDialog != null) {
            actionDialog.dismiss();
            actionDialog = null;
        }
    }
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // 0: scrolling has stopped
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                visibleItemCount = groupRecyclerView.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                // While the list is scrolled past its first row and the box is empty, the search
                // card is hidden; at the top, or with text in the box, it is shown.
                if (firstVisibleItem != 0 && searchBar.getText().toString().length() == 0) {
                    searchCard.setVisibility(View.GONE);
                    searchBar.setVisibility(View.GONE);
                    // Arms a load only when the item count has grown past loadedThreshold. For
                    // example, with 10 groups plus the footer, total is 11 and the threshold goes
                    // from 0 to 11; a later stop with total still 11 arms nothing until another
                    // page arrives.
                    if (scrollLoadReady) {
                        if (totalItemCount > loadedThreshold) {
                            scrollLoadReady = false;
                            loadedThreshold = totalItemCount;
                        }
                    }
                    // Loads when the rows outside the visible window are no more than
                    // firstVisibleItem plus pageSize. For example, with total 11, 6 visible and
                    // first 3, 5 is at most 13, so the next page at offset is requested.
                    if (!scrollLoadReady && (((totalItemCount - visibleItemCount) <= (firstVisibleItem + pageSize)))) {
                        if (hasMorePages) {
                            if (isSearching) {
                                Application.isSearchActive = true;
                                if (groupListLoader == null) {
                                    groupListLoader = new GetPublicGroupsTask(IntercomJoinActivity.this);
                                    groupListLoader.setListener(IntercomJoinActivity.this);
                                    groupListLoader.fetchGroups(offset, searchQuery);
                                }
                            } else {

                                AppConstants.logDebug("RowNumber", String.valueOf(offset));
                                if (groupListLoader == null) {
                                    groupListLoader = new GetPublicGroupsTask(IntercomJoinActivity.this);
                                    groupListLoader.setListener(IntercomJoinActivity.this);
                                    groupListLoader.fetchGroups(offset, "");
                                }
                            }
                        }
                        // Disarms again, so another load needs totalItemCount to pass the new
                        // loadedThreshold first.
                        scrollLoadReady = true;
                    }
                } else {
                    searchCard.setVisibility(View.VISIBLE);
                    searchBar.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The list and search views start hidden and appear once onGroupsLoaded has rows. No
        // request starts here; onResume, which follows onCreate, issues the first loadGroups.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intercom_join);
        state = 1;
        if (getIntent() != null) {
            // shopId is -1 when the intent has no "shopID" extra.
            shopId = getIntent().getIntExtra("shopID", -1);
        }

        pendingGroups = new ArrayList<IntercomGroup>();
        savedShopId = shopId;
        jioUserStatus = PreferenceUtils.getString2(IntercomJoinActivity.this, "jio_user_status", "");
        // The bar is titled "Public Groups", and only onBackClick does anything here.
        navigationBar = NavigationBarFragment.newInstance("Public Groups", true, false, false, false);
        navigationBar.setActionListener(this);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.navigationBar, navigationBar);

        fragmentTransaction.commit();

        groupRecyclerView = (RecyclerView) findViewById(R.id.listOfGroups);
        layoutManager = new LinearLayoutManager(this);
        // vertical orientation
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        groupRecyclerView.setLayoutManager(layoutManager);
        groupRecyclerView.setVisibility(View.GONE);
        groupRecyclerView.addOnScrollListener(scrollListener);
        searchBar = (EditText) findViewById(R.id.searchBar);
        searchBar.setTypeface(Application.primaryTypeface);
        searchBar.setVisibility(View.GONE);
        searchBar.addTextChangedListener(searchWatcher);
        searchCard = (CardView) findViewById(R.id.cardview);
        searchCard.setVisibility(View.GONE);
        noShopImage = (ImageView) findViewById(R.id.noShopImageView);
        noGroupsText = (TextView) findViewById(R.id.tvNoPublicGroups);
        noGroupsText.setTypeface(Application.primaryTypeface);
        dbHelper = new VendorDatabaseHelper(this, "vendorappdb.db", null, 1);

    }

    ArrayList<IntercomGroup> pendingGroups;
    private VendorDatabaseHelper dbHelper;


    @Override
    public void onUnjoined(int status, final int groupId) {
        unjoinTask = null;
        int existingIndex;
        if (state == 3) {
            switch (status) {
                case 3:
                    state = 9;
                    pausedGroupId = groupId;
                    break;
                case 404:
                    state = 5;
                    break;
                case 2:
                    state = 6;
                    break;
                case 1:
                    state = 7;
                    break;
            }
        } else {
            if (waitDialog != null) {
                waitDialog.dismiss();
                waitDialog = null;
            }
            if (status == 3) {
                existingIndex = 0;
                for (existingIndex = 0; existingIndex < intercomGroups.size(); existingIndex++) {
                    IntercomGroup existGroup = intercomGroups.get(existingIndex);
                    if (existGroup.groupId == groupId) {
                        existGroup.isMember = false;
                        break;
                    }
                }
                // For example, unjoining B in [A,B,C] gives [A,C,B]. An id not found in the list
                // moves nothing.
                if (existingIndex < intercomGroups.size()) {
                    IntercomGroup unjoinedGroup = intercomGroups.get(existingIndex);
                    intercomGroups.remove(existingIndex);
                    intercomGroups.add(unjoinedGroup);
                }
                if (groupAdapter == null) {
                    groupAdapter = new GroupListAdapter();
                    groupRecyclerView.setAdapter(groupAdapter);
                } else {
                    groupAdapter.notifyDataSetChanged();
                }
            } else if (status == 404) {
                dismissMessageDialog();
                showMessageDialog("unauthorized", "Unable to authenticate user!!", "OK", true);
            } else if (status == 2) {
                dismissMessageDialog();
                showMessageDialog("joinError", "Processing Error", "OK", true);
            } else if (status == 1) {
                dismissMessageDialog();
                showMessageDialog("joinError", "Connection Error", "OK", true);

            }
        }
    }

    /**
     * Replaces any earlier register dialog. Its two buttons return through onPrimaryActionClicked
     * and onSecondaryActionClicked with its code.
     */
    private void showRegisterDialog() {
        if (actionDialog != null) {
            actionDialog.dismiss();
            actionDialog = null;
        }
        actionDialog = DualButtonDialogFragment.newInstance("jioJac", AppConstants.membershipUpgradeMessage, "Register", "Later");
        actionDialog.setDualButtonListener(this);
        actionDialog.show(getSupportFragmentManager(), HomeActivity.class.getSimpleName());
    }


    @Override
    protected void onPause() {
        super.onPause();
        Application.isActivityVisible = false;
        // searchQuery and the text in the box are kept. State 3 makes task callbacks
        // record their results instead of updating the UI.
        state = 3;
        // The register dialog does not outlive the pause, so a return to the screen starts without
        // it.
        if (actionDialog != null) {
            actionDialog.dismiss();
            actionDialog = null;
        }
    }

    @Override
    protected void onResume()

    {
        super.onResume();
        Application.isActivityVisible = true;
        // Read again so that a status stored while this screen was hidden applies to the next join
        // tap.
        jioUserStatus = PreferenceUtils.getString2(IntercomJoinActivity.this, "jio_user_status", "");
        // Pending error codes become message dialogs. States 8 and 9 apply the stored join or
        // unjoin to its row.
        if (state == 8) {
            // This runs while state is still 8 or 9, not 3, so the callback takes its
            // screen-update branch and moves the row.
            onJoined(3, pausedGroupId);
        } else if (state == 9) {
            onUnjoined(3, pausedGroupId);
        }
        if (state == 4 || state == 6 || state == 5 || state == 7) {
            if (state == 4) {
                searchBar.setVisibility(View.GONE);
                searchCard.setVisibility(View.GONE);
                groupRecyclerView.setVisibility(View.GONE);
            } else if (state == 6) {
                dismissMessageDialog();
                showMessageDialog("grouplist", "Processing Error", "OK", true);
            } else if (state == 5) {
                dismissMessageDialog();
                showMessageDialog("unauthorized", "Unable to authenticate user!!", "OK", true);
            } else if (state == 7) {
                dismissMessageDialog();
                showMessageDialog("grouplist", "Connection Error", "OK", true);
            }

        }
        // Runs on every resume, including the first after onCreate, and appends the page at offset
        // to whatever intercomGroups already holds. state becomes 2 only after the replay above.
        loadGroups();
        state = 2;
    }

    @Override
    public void onGroupsLoaded(ArrayList<IntercomGroup> results) {
        groupListLoader = null;
        if (waitDialog != null) {
            waitDialog.dismiss();
            waitDialog = null;
        }

        intercomGroups.addAll(results);
        if (intercomGroups.size() > 0) {
            offset = offset + 10;
            noGroupsText.setVisibility(View.GONE);
            groupRecyclerView.setVisibility(View.VISIBLE);
            searchCard.setVisibility(View.VISIBLE);
            searchBar.setVisibility(View.VISIBLE);
            AppConstants.logDebug("PublicGroupList",String.valueOf(results.size()));
            if (groupAdapter == null) {
                groupAdapter = new GroupListAdapter();
                groupRecyclerView.setAdapter(groupAdapter);
            } else {
                groupAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onQueryComplete(String query) {
        groupListLoader = null;
        if (waitDialog != null) {
            waitDialog.dismiss();
            waitDialog = null;
        }
        if (!searchQuery.trim().equals(query.trim())) {
            if (searchAllowed) {
                if (intercomGroups != null) {
                    intercomGroups.clear();
                }
                offset = 0;
                Application.isSearchActive = true;
                if (groupListLoader == null) {
                    groupListLoader = new GetPublicGroupsTask(IntercomJoinActivity.this);
                    groupListLoader.setListener(IntercomJoinActivity.this);
                    groupListLoader.fetchGroups(0, searchQuery);
                }
            }
        }
    }

    @Override
    public void onFailure(int error) {
        groupListLoader = null;
        if (waitDialog != null) {
            waitDialog.dismiss();
            waitDialog = null;
        }
        // 7: no more records
        if (error == 7) {
            hasMorePages = false;
            if (intercomGroups.size() > 0) {
                groupRecyclerView.setVisibility(View.VISIBLE);
                noGroupsText.setVisibility(View.GONE);
                if (groupAdapter != null) {
                    groupAdapter.notifyDataSetChanged();
                }
            } else if (!isSearching) {
                groupRecyclerView.setVisibility(View.GONE);
                noGroupsText.setVisibility(View.VISIBLE);
                searchCard.setVisibility(View.GONE);
                searchBar.setVisibility(View.GONE);
            } else {
                searchCard.setVisibility(View.VISIBLE);
                searchBar.setVisibility(View.VISIBLE);
                groupRecyclerView.setVisibility(View.GONE);
                noGroupsText.setVisibility(View.VISIBLE);
            }
            AppConstants.logDebug("PublicGroupList", "NO RECORDS");
        } else if (error == 2) {
            // Errors 2 and 1 are kept as states 6 and 7 while paused, for onResume to show. Other
            // codes only null the loader and dismiss the wait dialog.
            if (state == 3) {
                state = 6;
            } else {
                dismissMessageDialog();
                showMessageDialog("grouplist", "Processing Error", "OK", true);
            }
        } else if (error == 1) {
            if (state == 3) {
                state = 7;
            } else {
                dismissMessageDialog();
                showMessageDialog("grouplist", "Connection Error", "OK", true);
            }
        }
    }

    @Override
    public void onFirstActionClicked(String code) {
        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
        if (code.equals("Upgrade")) {
            startActivity(new Intent(this, AddOnsActivity.class));
        }
    }

    @Override
    public void onSecondActionClicked(String code) {
        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
    }

    @Override
    public void onSingleActionClicked(String code) {

        dismissMessageDialog();
        if (code.equals("unauthorized")) {
            PreferenceUtils.saveBoolean(this, "isVerified", false);
            Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("EXIT", true);
            startActivity(intent);
        }
    }
}
