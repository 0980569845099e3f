/*
 * Lists either pending members or company owners in a RecyclerView. The rows are read from local
 * database tables that background tasks fill. Each time the screen resumes, the isFrom extra
 * chooses the path: "Owner" reads the owners table, and any other value reads the pending-members
 * table. If that table is empty, a progress dialog is shown and a task is started; its callback
 * (onStatus or onCompanyOwnersResult) closes the dialog and rebuilds the list through loadMembers.
 * Pending members are fetched in windows of 50 held in pageFrom and pageTo. The scroll listener,
 * the search watcher, the group filter dialog and pull-to-refresh all change that shared window,
 * the query and the filter before they request again. A loader field set to null by a callback
 * marks that no request is pending.
 */
package com.pritarex.vendorapp.pendingmemberscreen.controller;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.contactlistscreen.controller.MyContactListActivity;
import com.pritarex.vendorapp.dealerlistscreen.controller.GroupMemberOptionsDialog;
import com.pritarex.vendorapp.dealerlistscreen.model.DealerInfo;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;
import com.pritarex.vendorapp.intercommainscreen.model.IntercomGroup;
import com.pritarex.vendorapp.pendingmemberscreen.task.CompanyOwnersTask;
import com.pritarex.vendorapp.pendingmemberscreen.task.IntercomMembersTask;
import com.pritarex.vendorapp.shopscreen.sync.ShopInfo;
import com.pritarex.vendorapp.shopscreen.sync.ShopSyncTask;

import java.util.ArrayList;

public class PendingMemberListActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, GroupMemberOptionsDialog.MemberOptionsListener, NavigationBarFragment.NavigationActionListener, SingleButtonAlertDialog.SingleButtonListener, CompanyOwnersTask.CompanyOwnersListener, IntercomMembersTask.IntercomMembersListener, ShopSyncTask.ProgressCallback {
    public static final String TAG = PendingMemberListActivity.class.getSimpleName();
    /**
     * When true, the adapter, the item click handler and the join button read rows from
     * filteredMembers instead of members.
     */
    Boolean isFiltered = false;
    CardView searchCard;
    VendorDatabaseHelper dbHelper;
    ProgressAlertDialog loadingDialog;
    SingleButtonAlertDialog messageDialog;
    NavigationBarFragment headerFragment;
    GroupMemberOptionsDialog inviteDialog;
    String fromScreen;
    ShopSyncTask shopsLoader;
    ArrayList<ShopInfo> shops;
    Dialog filterDialog;
    LinearLayoutManager layoutManager;
    /**
     * Set true when the search text is empty or shorter than three characters, and false when a
     * search starts; onUserName reloads only while it is true. Stays null until the first text
     * change.
     */
    Boolean searchCleared;
    /**
     * Replaced, not refilled, on every load from the database; the adapter reads this field on
     * each bind, so swapping the reference and notifying is enough.
     */
    private ArrayList<DealerInfo> members;
    private ArrayList<DealerInfo> filteredMembers;
    private RecyclerView membersList;
    TextView emptyText;
    private EditText searchBar;
    private IntercomMembersTask membersLoader;
    private CompanyOwnersTask companyLoader;
    private int userId;
    private boolean isGroupOwner, isCompanyOwner;
    /**
     * The request window, 1..50 at first. Each result code 3 moves both ends up by 50, and a
     * search, filter or refresh resets it to 1..50.
     */
    private int pageFrom=1, pageTo=50, initialOffset=0;
    /**
     * Sent with each page request; the empty string requests the list unfiltered by text.
     */
    String searchQuery = "";
    /**
     * Zero means no group filter. The filter dialog sets it to the chosen group's id, and
     * pull-to-refresh sets it back to zero.
     */
    int companyFilterId = 0;
    /**
     * Cleared when a load reports code 4. While false, the scroll listener requests nothing and
     * the footer spinner stays hidden.
     */
    boolean hasMoreItems = true;
    private SwipeRefreshLayout swipeRefresh;
    MembersAdapter adapter;
    // Hides the search bar while scrolled and loads the next page when the list nears its end
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // Only the idle state is handled, so the checks run once a fling or drag has come to
            // rest, not on every frame.
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:

                    visibleItemCount = membersList.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    // The paging checks sit inside this branch, so nothing is requested while the
                    // first row is at the top; in that case the search card is shown again.
                    if(firstVisibleItem != 0) {
                        // The search bar is hidden only while it is empty, so a typed query stays
                        // visible while the user scrolls.
                        if (searchBar.getText().toString().length() ==0) {
                            searchCard.setVisibility(View.GONE);
                            searchBar.setVisibility(View.GONE);
                        }
                    // loading starts true and is cleared once the adapter holds more items than
                    // when the last request was made, meaning a page has arrived.
                    if (loading) {
                        if (totalItemCount > previousTotal) {
                            loading = false;
                            previousTotal = totalItemCount;
                        }
                    }
                    // Triggers when the rows left below the screen fall within the threshold. For
                    // example, with 51 items (50 members plus the footer), 10 on screen and the
                    // first visible at 5: 51 - 10 = 41, which is at most 5 + 50 = 55, so the next
                    // page is requested.
                    if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                        if (hasMoreItems) {
                            if (searching){
                                Application.isSearchMode = true;
                                // A null loader means no request is pending, because both
                                // callbacks null it. This stops a second request from overlapping
                                // one still running.
                                if (membersLoader == null) {
                                    membersLoader = new IntercomMembersTask(PendingMemberListActivity.this);

                                    // The window still holds the values the last code 3 result
                                    // moved it to, so this asks for the next page of the active
                                    // query.
                                    membersLoader.requestMembers(pageFrom, pageTo, searchQuery, companyFilterId);
                                    membersLoader.setListener(PendingMemberListActivity.this);
                                }

                            }
                            else {
                                AppConstants.logDebug("FromNumberAfter", String.valueOf(pageFrom));
                                AppConstants.logDebug("ToNumberAfter", String.valueOf(pageTo));
                                if (membersLoader == null) {
                                    membersLoader = new IntercomMembersTask(PendingMemberListActivity.this);

                                    membersLoader.requestMembers(pageFrom, pageTo, "", companyFilterId);
                                    membersLoader.setListener(PendingMemberListActivity.this);
                                }
                            }
                        }
                        // Set even when nothing was started. The next request then waits until the
                        // item count grows past previousTotal.
                        loading = true;
                    }
                }
                else{
                    searchCard.setVisibility(View.VISIBLE);
                    searchBar.setVisibility(View.VISIBLE);
                }
                    break;
            }

        }
    };

    int visibleItemCount, totalItemCount, firstVisibleItem;
    /**
     * A threshold of 50 equals the page size, so almost any idle scroll away from the top meets
     * the paging condition once a page has loaded.
     */
    private int previousTotal = 0, visibleThreshold = 50;
    private boolean loading = true;

    /**
     * The length of the search text picks one of three cases. Empty restores the unfiltered list,
     * three or more trimmed characters start a new search, and anything else only updates the
     * flags.
     */
    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(final CharSequence s, int start, int before, int count) {
            // Clearing the table and the window means loadPendingMembers finds no rows. It
            // therefore shows the progress dialog and requests page 1 with no query, unless a
            // loader is still running.
            if (s.toString().isEmpty()) {
                searchBar.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, 0, 0);
                searchCleared = true;
                Application.isSearchMode = false;
                searchQuery = "";
                if (members != null && members.size() > 0)
                    members.clear();
                dbHelper.deletePendingMembers();
                searching = false;
                previousTotal = 0;
                hasMoreItems = true;
                pageFrom = 1;
                pageTo = 50;

                loadPendingMembers();
            }
            else if (s.length()>2) {
                if(s.toString().trim().length()>2){
                    Application.isSearchMode = true;
                    searchCleared = false;
                    searching = true;
                    if (members != null && members.size() > 0)
                        members.clear();
                    // The old rows are deleted before the new search, so the list rebuilt after
                    // the result holds only matches.
                    dbHelper.deletePendingMembers();
                    searchQuery = s.toString().trim();
                    visibleItemCount = 0;
                    totalItemCount = 0;
                    firstVisibleItem = 0;
                    previousTotal = 0;
                    hasMoreItems = true;
                    pageFrom = 1;
                    pageTo = 50;
                    // restartMembersLoad is used here instead of the null check, so a page request
                    // still running is dropped and only the search result moves the window.
                    restartMembersLoad();

                }else{
                    Application.isSearchMode = false;
                    searchCleared = true;
                }
            }
            else{
                Application.isSearchMode = false;
                searchCleared = true;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            final String txt = s.toString();
            // afterTextChanged runs after onTextChanged for the same edit. These two assignments
            // therefore override whatever onTextChanged set, even when a search was just started.
            searchCleared = true;
            Application.isSearchMode = false;
            if (s.length() == 0) {
                searchQuery = "";
                if (members != null && members.size() > 0)
                    members.clear();
            } else if (txt.length() == 1) {
                searchBar.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, android.R.drawable.ic_menu_close_clear_cancel, 0);
                Drawable[] drawables = searchBar.getCompoundDrawables();
                AppConstants.logDebug("Drawable", "" + drawables[0] + drawables[1] + drawables[2] + drawables[3]);
                searchBar.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            // Index 2 of getCompoundDrawables is the right-hand drawable. It is
                            // present only after the first character added the clear icon.
                            if (searchBar.getCompoundDrawables()[2] != null) {
                                // A tap on the clear icon empties the search text
                                if (event.getX() >= (searchBar.getWidth() - searchBar.getCompoundDrawables()[2].getBounds().width())) {
                                    searchBar.setText("");
                                    searchBar.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, 0, 0);
                                    return true;
                                }
                            } else {
                                // With no clear icon, a tap on the field brings up the keyboard
                                // instead.
                                AppConstants.showKeyboard(PendingMemberListActivity.this, searchBar);
                            }
                        }
                        // Returning false lets the EditText go on handling the touch normally, for
                        // cursor placement and focus.
                        return false;
                    }
                });
            }
        }
    };
    /**
     * True while a query of at least three trimmed characters is active. The scroll listener then
     * passes searchQuery instead of the empty string when it pages.
     */
    boolean searching = false;
    /**
     * loadMembers runs on every reload, and this flag keeps the watcher from being added more than
     * once.
     */
    boolean searchWatcherAdded;

    private void showMessageDialog(String tag, String message, String actionTitle, boolean isDestructive) {
        // Any previous dialog is dismissed first, so only one message dialog is open at a time.
        if(messageDialog != null) {
            messageDialog.dismiss();
            messageDialog = null;
        }
        messageDialog = SingleButtonAlertDialog.newInstance(tag, message, actionTitle, isDestructive);
        // The dialog reports its button back through onSingleActionClicked with the same tag.
        messageDialog.show(getSupportFragmentManager(), TAG);
        messageDialog.setActionListener(this);
    }
    // Returns the direct child of the RecyclerView that contains the given view
    private View findItemView(View view) {

        // Climbs the parents until the next one up is the RecyclerView. For a button inside a card
        // inside a row layout, it returns the row layout, whose adapter position identifies the
        // member.
        View parent = (View) view.getParent();
        while(!(parent instanceof RecyclerView))
        {
            view = parent;
            parent = (View) parent.getParent();
        }
        return view;

    }
    /**
     * Rebuilds the list from the database. "Owner" reads the owners table and anything else reads
     * the pending-members table. The adapter is created on the first non-empty load and only
     * notified after that.
     */
    private void loadMembers(String from){
        // This local helper hides the dbHelper field and opens its own helper on the same database
        // file.
        VendorDatabaseHelper dbHelper = new VendorDatabaseHelper(this, "vendorappdb.db", null, 1);
        if(members != null)
            members = null;
        if(from.equals("Owner")){
            members = dbHelper.getCompanyOwners();
        }
        else {
            members = dbHelper.getPendingMembers();
        }
        int count = members.size();
        AppConstants.logDebug("Pending Members Size", String.valueOf(members.size()));
        if(count>0) {
            if(adapter == null) {
                adapter = new MembersAdapter();
                membersList.setAdapter(adapter);
            }
            else
                adapter.notifyDataSetChanged();

            membersList.setVisibility(View.VISIBLE);
            searchBar.setVisibility(View.VISIBLE);
            searchCard.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);

            // filteredMembers is reset to an empty list on every non-empty load.
            filteredMembers = new ArrayList<>();

            if (!searchWatcherAdded) {
                searchBar.addTextChangedListener(searchWatcher);
                searchWatcherAdded = true;
            }


        }
        else{
            // On an empty result the list is hidden and the empty-state message matches the source
            // table.
            membersList.setVisibility(View.GONE);
            if(from.equals("Owner")) {
                emptyText.setText(getResources().getString(R.string.no_owner_text));
                emptyText.setVisibility(View.VISIBLE);
            }else{
                emptyText.setText(getResources().getString(R.string.no_pending_member_text));
                emptyText.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * Reads the shops table and stores its size. If there are shops, it goes on to load owners; if
     * there are none, it fetches shops, and onResult re-enters here when code 3 arrives.
     */
    private void loadShops(){
        VendorDatabaseHelper dbHelper = new VendorDatabaseHelper(this, "vendorappdb.db", null, 1);
        if (shops != null)
            shops = null;
        shops = dbHelper.getShops();
        PreferenceUtils.saveInt(this, "shopCount", shops.size());
        if(shops.size()>0){
            if(PreferenceUtils.getBoolean2(PendingMemberListActivity.this, "CompanyOwner", false)){
                // Each shop overwrites the same key, so the last shop's companyId is the one kept
                // in the CompanyId preference.
                for(int i=0;i<shops.size();i++){
                    PreferenceUtils.saveInt(this, "CompanyId", shops.get(i).companyId);
                }
            }
            loadOwnerCompanies();
        }
        else{
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            loadingDialog = ProgressAlertDialog.newInstance("getGrpStatistics", "Please Wait... checking your shops", false);
            loadingDialog.show(getSupportFragmentManager(), "");
            // A ShopSyncTask that is still running is left alone, and a new one starts only when
            // there is none or the last one has finished.
            if (shopsLoader != null) {
                if (shopsLoader.getStatus() == AsyncTask.Status.FINISHED) {
                    shopsLoader = new ShopSyncTask(getApplicationContext());
                    shopsLoader.fetchShops();
                    shopsLoader.setCallback(this);
                }
            } else {
                shopsLoader = new ShopSyncTask(getApplicationContext());
                shopsLoader.fetchShops();
                shopsLoader.setCallback(this);
            }

        }
    }
    private void loadPendingMembers(){
        // A non-empty table means the rows are already there, so they are shown without a network
        // request.
        members = dbHelper.getPendingMembers();
        if(members.size()<=0) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            loadingDialog = ProgressAlertDialog.newInstance("getShops", "Please Wait... checking your shops", false);
            loadingDialog.show(getSupportFragmentManager(), TAG);
            // The progress dialog is shown even when a loader is still running; that loader's
            // callback will dismiss it.
            if (membersLoader != null) {
                if (membersLoader.getStatus() == AsyncTask.Status.FINISHED) {
                    membersLoader = new IntercomMembersTask(PendingMemberListActivity.this);

                    membersLoader.requestMembers(pageFrom, pageTo, searchQuery, companyFilterId);
                    membersLoader.setListener(PendingMemberListActivity.this);
                }
            }
            else{
                membersLoader = new IntercomMembersTask(PendingMemberListActivity.this);

                membersLoader.requestMembers(pageFrom, pageTo, searchQuery, companyFilterId);
                membersLoader.setListener(PendingMemberListActivity.this);
            }
        }
        else
            loadMembers(fromScreen);
    }
    /**
     * Detaches and cancels any running loader, then requests the current page window, query and
     * filter afresh.
     */
    private void restartMembersLoad() {
        if (membersLoader != null) {
            membersLoader.setListener(null);
            membersLoader.cancel(true);
        }
        membersLoader = new IntercomMembersTask(PendingMemberListActivity.this);
        membersLoader.requestMembers(pageFrom, pageTo, searchQuery, companyFilterId);
        membersLoader.setListener(PendingMemberListActivity.this);
    }
    private void loadOwnerCompanies(){
        // Works like loadPendingMembers but for owners. The company id comes from the CompanyId
        // preference, with -1 when it was never saved.
        members = dbHelper.getCompanyOwners();
        if(members.size()<=0) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            loadingDialog = ProgressAlertDialog.newInstance("getShops", "Please Wait... checking your shops", false);
            loadingDialog.show(getSupportFragmentManager(), TAG);
            if (companyLoader != null) {
                if (companyLoader.getStatus() == AsyncTask.Status.FINISHED) {
                    companyLoader = new CompanyOwnersTask(PendingMemberListActivity.this);
                    companyLoader.requestOwners(PreferenceUtils.getInt2(this, "CompanyId", -1));
                    companyLoader.setListener(PendingMemberListActivity.this);
                }
            }
            else{
                companyLoader = new CompanyOwnersTask(PendingMemberListActivity.this);
                companyLoader.requestOwners(PreferenceUtils.getInt2(this, "CompanyId", -1));
                companyLoader.setListener(PendingMemberListActivity.this);
            }
        }
        else
            loadMembers(fromScreen);
    }
    private void showFilterDialog(){
        // Builds the group chooser in code, with one padded text row and a one-pixel divider for
        // each intercom group in the database.
        filterDialog = new Dialog(this, R.style.Theme_Dialog);
        filterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayoutCompat.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(
                LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.MATCH_PARENT);
        LinearLayoutCompat.LayoutParams textparams = new LinearLayoutCompat.LayoutParams(
                LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.MATCH_PARENT);
        LinearLayoutCompat.LayoutParams divParam = new LinearLayoutCompat.LayoutParams(
                LinearLayoutCompat.LayoutParams.MATCH_PARENT, 1);
        LinearLayout layout = new LinearLayout(getApplicationContext());
        layout.setBackgroundColor(getResources().getColor(R.color.appBGColor));
        layout.setOrientation(LinearLayout.VERTICAL);
        final ArrayList<IntercomGroup> activeGroups = dbHelper.getIntercomGroups();
        for (int i = 0; i < activeGroups.size(); i++) {
            LinearLayout ll = new LinearLayout(getApplicationContext());
            ll.setLayoutParams(textparams);
            ll.setOrientation(LinearLayout.VERTICAL);
            ll.setPadding(40, 40, 40, 40);
            TextView tv = new TextView(getApplicationContext());
            tv.setTextSize(16.0F);
            // The view id is the row's index in activeGroups, which lets the shared click handler
            // find its group from v.getId().
            tv.setId(i);
            tv.setText(activeGroups.get(i).groupName);
            tv.setTextColor(getResources().getColor(R.color.primary_text));
            tv.setTypeface(Application.regularTypeface);

            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The table and paging state are reset before the filtered request, so the
                    // list holds only that group's members. The current searchQuery is kept and
                    // sent together with the filter.
                    dbHelper.deletePendingMembers();
                    firstVisibleItem = 0;
                    totalItemCount = 0;
                    visibleItemCount = 0;
                    previousTotal = 0;
                    hasMoreItems = true;
                    Application.isSearchMode = true;
                    pageFrom = 1;
                    pageTo = 50;
                    companyFilterId = activeGroups.get(v.getId()).groupId;
                    restartMembersLoad();
                    filterDialog.dismiss();
                }
            });
            TextView div = new TextView(getApplicationContext());
            div.setLayoutParams(divParam);
            div.setBackgroundColor(getResources().getColor(R.color.grey));
            ll.addView(tv);
            layout.addView(ll);
            layout.addView(div);
        }
        // Because the dialog has no title and a transparent window background, only the generated
        // list shows.
        filterDialog.addContentView(layout, layoutParams);
        filterDialog.setCancelable(true);
        filterDialog.setCanceledOnTouchOutside(true);
        filterDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        filterDialog.show();
    }
    @Override
    public void onBackPressed() {
        // Deleting the pending rows makes the next visit find an empty table and fetch page 1
        // again.
        dbHelper.deletePendingMembers();
        super.onBackPressed();
    }

    @Override
    public void onSingleActionClicked(String tag) {
        if(messageDialog != null){
            messageDialog.dismiss();
            messageDialog = null;
        }

        // A 404 result shows its dialog under the "unauthorized" tag. Confirming it clears the
        // isVerified flag and returns to HomeActivity with CLEAR_TOP and the EXIT extra. Other
        // tags only dismiss the dialog.
        if(tag.equals("unauthorized")) {
            PreferenceUtils.saveBoolean(this,"isVerified", false);
            Intent intent = new Intent(PendingMemberListActivity.this, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("EXIT", true);
            startActivity(intent);
        }
    }

    @Override
    public void onOptionAction(String tag) {
        // Called by the options dialog. loadPendingMembers re-reads the table, and it goes to the
        // network only if the table is now empty.
        if(tag.equals("removeInvitedUser")) {
            loadPendingMembers();
        }
    }

    @Override
    public void onResult(int actionId) {
        // The ShopSyncTask callback. Nulling the task lets loadShops start a new one. Code 4
        // records zero shops, and code 3 re-reads the shops table.
        shopsLoader = null;
        if(actionId == 4)
            PreferenceUtils.saveInt(this, "shopCount", 0);
        else if(actionId == 3){
            loadShops();
        }
    }

    @Override
    public void onUserName(String groupName) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        // Reloads only when the reported name differs from the current query and the search was
        // cleared, and the null check skips it while a request is pending. It uses the current
        // window, query and filter.
        if(!searchQuery.trim().equals(groupName.trim()) && searchCleared){
            if (members != null && members.size() > 0)
                members.clear();
            dbHelper.deletePendingMembers();
            Application.isSearchMode = true;
            if (membersLoader == null) {
                membersLoader = new IntercomMembersTask(this);

                membersLoader.requestMembers(pageFrom, pageTo, searchQuery, companyFilterId);
                membersLoader.setListener(this);
            }
        }
    }

    @Override
    public void onMenuClick() {
        // Company or group owners go to the contact list for the saved company id. Everyone else
        // gets the group filter, which matches the icon set on the menu button in onCreate.
        if (isCompanyOwner ||isGroupOwner) {
            Intent intent = new Intent(getApplicationContext(), MyContactListActivity.class);
            intent.putExtra("IntercomgroupId", PreferenceUtils.getInt2(this, "CompanyId", -1));
            intent.putExtra("isFrom", "DashBoard");
            startActivity(intent);
        } else
            showFilterDialog();
    }

    @Override
    public void onStatus(int actionId) {
        // Nulling membersLoader here is what lets the scroll listener and onUserName start the
        // next request.
        swipeRefresh.setRefreshing(false);
        membersLoader = null;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        // Code 3 moves the window up by one page before reloading, for example from 1..50 to
        // 51..100, so the next scroll request asks for the following page.
        if (actionId == 3) {

            pageFrom += 50;
            pageTo += 50;
            AppConstants.logDebug("FromCount", String.valueOf(pageFrom));
            AppConstants.logDebug("ToCount", String.valueOf(pageTo));
            loadMembers("DashBoard");
        }else if(actionId == 4){
            hasMoreItems = false;
            loadMembers("DashBoard");
        }
        else if(actionId == 404){
            showMessageDialog("unauthorized", "Unable to authenticate user!!", "OK", true);
        }
        else if(actionId == 2) {
            showMessageDialog("shoplist", "Processing Error", "OK", true);
        }else if(actionId == 1) {
            showMessageDialog("shoplist", "Connection Error", "OK", true);
        }
    }

    @Override
    public void onCompanyOwnersResult(int actionId) {
        swipeRefresh.setRefreshing(false);
        companyLoader = null;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        // Owners are not paged, so both 3 and 4 simply reload the owners table.
        if (actionId == 3 ||actionId == 4) {
            loadMembers("Owner");
        }
        else if(actionId == 404){
            showMessageDialog("unauthorized", "Unable to authenticate user!!", "OK", true);
        }
        else if(actionId == 2) {
            showMessageDialog("shoplist", "Processing Error", "OK", true);
        }else if(actionId == 1) {
            showMessageDialog("shoplist", "Connection Error", "OK", true);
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending_member_list);
        // onResume, the refresh handler and the adapter call equals on fromScreen directly, so the
        // screen relies on the isFrom extra being present.
        if (getIntent() != null) {
            fromScreen = getIntent().getStringExtra("isFrom");
        }
        userId = PreferenceUtils.getInt2(this, "userID", -1);
        isGroupOwner = PreferenceUtils.getBoolean2(this, "GroupOwner", false);
        isCompanyOwner = PreferenceUtils.getBoolean2(this, "CompanyOwner", false);
        // The header has three cases. The owner screen and any user flagged as company or group
        // owner get the "Owners List" header with an add-user menu icon and a filter button. Other
        // users get "Members List", where the menu button shows the filter icon.
        if(fromScreen != null && fromScreen.equals("Owner")) {
            headerFragment = NavigationBarFragment.newInstance("Owners List", true, true, true, false);

            headerFragment.setActionListener(this);
            // The buttons are styled in this callback because the fragment's views exist only once
            // it has built them, after the transaction below commits.
            headerFragment.setViewCreatedListener(new NavigationBarFragment.ViewCreatedListener() {
                @Override
                public void onViewCreated() {
                    headerFragment.menuButton.setText(getResources().getString(R.string.fa_icon_adduser));
                    headerFragment.menuButton.setTypeface(Application.iconTypeface);
                    headerFragment.filterButton.setTypeface(Application.altIconTypeface);
                    headerFragment.filterButton.setText(getResources().getString(R.string.fa_icon_filter));

                }
            });
        }
        else if(!PreferenceUtils.getBoolean2(getApplicationContext(), "CompanyOwner", false) &&
                !PreferenceUtils.getBoolean2(getApplicationContext(), "GroupOwner", false)) {
            headerFragment = NavigationBarFragment.newInstance("Members List", true, true, false, false);

            headerFragment.setViewCreatedListener(new NavigationBarFragment.ViewCreatedListener() {
                @Override
                public void onViewCreated() {
                    headerFragment.menuButton.setTypeface(Application.altIconTypeface);
                    headerFragment.menuButton.setText(getResources().getString(R.string.fa_icon_filter));

                }
            });
            headerFragment.setActionListener(this);
        }
        else{
            headerFragment = NavigationBarFragment.newInstance("Owners List", true, true, true, false);

            headerFragment.setActionListener(this);
            headerFragment.setViewCreatedListener(new NavigationBarFragment.ViewCreatedListener() {
                @Override
                public void onViewCreated() {
                    headerFragment.menuButton.setText(getResources().getString(R.string.fa_icon_adduser));
                    headerFragment.menuButton.setTypeface(Application.iconTypeface);
                    headerFragment.filterButton.setTypeface(Application.altIconTypeface);
                    headerFragment.filterButton.setText(getResources().getString(R.string.fa_icon_filter));

                }
            });
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.navigationBar, headerFragment);
        transaction.commit();
        membersList = (RecyclerView) findViewById(R.id.listOfMembers);

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        membersList.setLayoutManager(layoutManager);
        searchBar = (EditText) findViewById(R.id.searchBar);
        searchBar.setTypeface(Application.regularTypeface);
        emptyText = (TextView) findViewById(R.id.tvNoMember);
        emptyText.setTypeface(Application.regularTypeface);
        searchCard = (CardView) findViewById(R.id.cardview);
        // The search card stays hidden until loadMembers finds rows, and the scroll listener
        // toggles it after that.
        searchCard.setVisibility(View.GONE);
        // This is the helper kept for the activity's lifetime; loadMembers and loadShops open
        // their own.
        dbHelper = new VendorDatabaseHelper(getApplicationContext(), "vendorappdb.db", null, 1);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
        swipeRefresh.setColorSchemeResources(R.color.primary);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh of the owner screen refetches owners. Otherwise it restarts at page 1
                // with no query and no company filter, detaching and cancelling a request still
                // running so that only the new one advances the page window.
                if(fromScreen.equals("Owner")) {
                    companyLoader = new CompanyOwnersTask(PendingMemberListActivity.this);
                    companyLoader.requestOwners(PreferenceUtils.getInt2(PendingMemberListActivity.this, "CompanyId", -1));
                    companyLoader.setListener(PendingMemberListActivity.this);
                }else{
                    pageFrom = 1;
                    pageTo = 50;
                    companyFilterId = 0;
                    if (membersLoader != null) {
                        membersLoader.setListener(null);
                        membersLoader.cancel(true);
                    }
                    membersLoader = new IntercomMembersTask(PendingMemberListActivity.this);

                    membersLoader.requestMembers(pageFrom, pageTo, "", companyFilterId);
                    membersLoader.setListener(PendingMemberListActivity.this);
                }
            }
        });
        // With the listener added in onCreate, paging and the search-card toggling work from the
        // first scroll.
        membersList.addOnScrollListener(scrollListener);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Picks the row the same way the join button handler does. The options dialog opens only
        // for owners and only for rows whose userId is not -1.
        DealerInfo data;
        if (isFiltered)
            data = filteredMembers.get(position);
        else
            data = members.get(position);

        if (data.userId != -1) {
            if (isCompanyOwner || isGroupOwner) {
                if(inviteDialog != null) {
                    inviteDialog.dismiss();
                    inviteDialog = null;
                }
                inviteDialog = GroupMemberOptionsDialog.newInstance("inviteOptions", data.intercomGroupId, data.userId, data.userName);
                inviteDialog.setOptionsListener(this);
                inviteDialog.show(getSupportFragmentManager(), TAG);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The shared visibility flag is cleared in onPause and set again in onResume.
        Application.isActivityVisible = false;
    }

    @Override
    public void onResume() {
        super.onResume();

        Application.isActivityVisible = true;
        // Runs on every return to the screen. If the table still holds rows, it only redraws from
        // the database.
        if(fromScreen.equals("Owner")) {
            loadOwnerCompanies();
        }else {

            loadPendingMembers();
        }
    }

    @Override
    public void onFilterClick() {
        showFilterDialog();
    }


    /**
     * Shows every member row plus one trailing footer row. View type 0 is a member and type 1 is
     * the footer.
     */
    private class MembersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements GroupMemberOptionsDialog.MemberOptionsListener {

        private View.OnClickListener joinClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked view is the button, so the handler climbs to its row first to get
                // the adapter position.
                int position = membersList.getChildAdapterPosition(findItemView(v));
                final PendingMemberListActivity.MembersAdapter adapter = (PendingMemberListActivity.MembersAdapter) membersList.getAdapter();

                DealerInfo data;
                if (isFiltered)
                    data = filteredMembers.get(position);
                else
                    data = members.get(position);

                if (data.userId != -1) {
                    if (isCompanyOwner || isGroupOwner) {
                        if(inviteDialog != null) {
                            inviteDialog.dismiss();
                            inviteDialog = null;
                        }
                        inviteDialog = GroupMemberOptionsDialog.newInstance("inviteOptions", data.intercomGroupId, data.userId, data.userName);
                        // This dialog reports to the activity, which reloads the list after a
                        // removal made from the button.
                        inviteDialog.setOptionsListener(PendingMemberListActivity.this);
                        // The dialog is attached to the activity's fragment manager, so it
                        // outlives the row view that opened it.
                        inviteDialog.show(PendingMemberListActivity.this.getSupportFragmentManager(), TAG);
                    }
                }
            }
        };

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

            switch (getItemViewType(position)) {
                case 0:
                    PendingMemberListActivity.MemberViewHolder holder = (PendingMemberListActivity.MemberViewHolder) viewHolder;
                    // Member rows are bound from members using the adapter position.
                    DealerInfo data = members.get(position);

                    holder.nameText.setText(data.userName.trim());
                    holder.statusBadge.setText(data.nameIcon);
                    GradientDrawable badgeBackground = (GradientDrawable) holder.statusBadge.getBackground();
                    // iconColor must hold a colour string that Color.parseColor accepts, such as
                    // "#RRGGBB". Anything else throws.
                    badgeBackground.setColor(Color.parseColor(data.iconColor));
                    // A row whose userName is "No Members found" is shown as a placeholder without
                    // a category or a button.
                    if (data.userName.equals("No Members found")) {
                        holder.categoryText.setVisibility(View.GONE);
                        holder.joinButton.setVisibility(View.GONE);
                    } else {
                        holder.categoryText.setVisibility(View.VISIBLE);
                        // Owner rows have neither a button nor a category. Pending rows get the
                        // "Pending" button and their group name.
                        if(fromScreen.equals("Owner")){
                            holder.joinButton.setVisibility(View.GONE);
                            holder.categoryText.setVisibility(View.GONE);
                        }else {
                            holder.joinButton.setVisibility(View.VISIBLE);
                            holder.joinButton.setText("Pending");
                            holder.joinButton.setOnClickListener(joinClickListener);
                            holder.categoryText.setText(data.intercomGroupName);
                        }
                    }

                    break;
                case 1:
                    PendingMemberListActivity.ProgressViewHolder progressViewHolder = (PendingMemberListActivity.ProgressViewHolder) viewHolder;
                    // The spinner shows only while more pages may exist and at least one full page
                    // of 50 is loaded. For example, 30 rows hide it and 50 show it.
                    if (hasMoreItems) {
                        if (isFiltered) {
                            if (filteredMembers.size() == 0)
                                progressViewHolder.progressBar.setVisibility(View.GONE);
                            if (filteredMembers.size() >= 50) {

                                progressViewHolder.progressBar.setVisibility(View.VISIBLE);
                            } else {

                                progressViewHolder.progressBar.setVisibility(View.GONE);
                            }
                        }else {
                            if (members.size() == 0)
                                progressViewHolder.progressBar.setVisibility(View.GONE);
                            if (members.size() >= 50) {

                                progressViewHolder.progressBar.setVisibility(View.VISIBLE);
                            } else {

                                progressViewHolder.progressBar.setVisibility(View.GONE);
                            }
                        }
                    } else {

                        progressViewHolder.progressBar.setVisibility(View.GONE);
                    }
                    break;
            }

        }

        @Override
        public int getItemCount() {
            // The extra item is the footer, so an empty list still has one row.
            return isFiltered ? (filteredMembers.size() + 1) : (members.size() + 1);
        }

        @Override
        public void onOptionAction(String name) {

        }

        @Override
        public int getItemViewType(int position) {
            return isFooterPosition(position) ? 1 : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            // Layouts are inflated without attaching to the parent, and the RecyclerView adds them
            // itself.
            LayoutInflater inflater = LayoutInflater.from(PendingMemberListActivity.this);
            RecyclerView.ViewHolder viewHolder = null;
            View v;
            switch (type) {
                case 0:
                    v = inflater.inflate(R.layout.cell_members_data, parent, false);
                    viewHolder = new PendingMemberListActivity.MemberViewHolder(v);
                    break;

                case 1:
                    v = inflater.inflate(R.layout.lazylist_progress, parent, false);
                    viewHolder = new PendingMemberListActivity.ProgressViewHolder(v);
                    break;
            }

            return viewHolder;
        }

        // The position after the last member holds the loading footer
        private boolean isFooterPosition(int position) {
            // For example, with 50 members, positions 0 to 49 are members and position 50 is the
            // footer.
            return isFiltered ? (position == filteredMembers.size()) : (position == members.size());
        }
    }

    /**
     * Holds a member row's views and sets their typefaces once, when the holder is created.
     */
    private class MemberViewHolder extends RecyclerView.ViewHolder {
        TextView nameText, categoryText, joinButton, statusBadge;

        public MemberViewHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.categoryTextView);
            categoryText = (TextView) view.findViewById(R.id.businessMainCategoryTextView);
            joinButton = (TextView) view.findViewById(R.id.JoinButton);
            statusBadge = (TextView) view.findViewById(R.id.cartIcon);
            nameText.setTypeface(Application.regularTypeface);
            categoryText.setTypeface(Application.secondaryTypeface);
            joinButton.setTypeface(Application.regularTypeface);
        }
    }

    /**
     * Holds the footer views, whose progress bar onBindViewHolder shows or hides.
     */
    private class ProgressViewHolder extends RecyclerView.ViewHolder {
        Button actionButton;
        ProgressBar progressBar;

        public ProgressViewHolder(View view) {
            super(view);
            actionButton = (Button) view.findViewById(R.id.button);
            progressBar = (ProgressBar) view.findViewById(R.id.appProgressBar);
        }
    }
}
