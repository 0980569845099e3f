package com.pritarex.vendorapp.dealerlistscreen.controller;

import android.app.Dialog;
import android.content.Context;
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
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
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;
import com.pritarex.vendorapp.intercommainscreen.model.GroupItem;
import com.pritarex.vendorapp.intercommainscreen.model.IntercomGroup;
import com.pritarex.vendorapp.intercommainscreen.model.IntercomPostLikesTask;
import com.pritarex.vendorapp.invitescreen.controller.InviteActivity;
import com.pritarex.vendorapp.socialmainscreen.sync.GetDealersTask;
import com.pritarex.vendorapp.taskscreen.task.TaskUserCache;

import java.util.ArrayList;

/**
 * Shows the members of a group, the readers of an intercom post
 * or the members who liked a social post.
 */
public class DealersListActivity extends AppCompatActivity implements View.OnClickListener,
                                                      AdapterView.OnItemClickListener,
                                                      DealerListTask.DealerListListener,
                                                      GroupMemberOptionsDialog.MemberOptionsListener,
                                                      NavigationBarFragment.NavigationActionListener,
                                                      SingleButtonAlertDialog.SingleButtonListener,
                                                      IntercomPostLikesTask.LikesResultListener,
                                                      GetDealersTask.DealersCallback {

    /**
     * Fragment tag used for every dialog this screen shows through the support fragment manager.
     */
    public static final String TAG=DealersListActivity.class.getSimpleName();
    /*Navigation*/
    NavigationBarFragment navBar;

    /*List*/
    RecyclerView recyclerView;
    /**
     * One adapter serves all three list sources; it is created by the first show* call that finds
     * rows and only notified afterwards, because it reads the list fields directly on every call.
     */
    DealerListAdapter adapter;
    /**
     * Kept as a field because the scroll listener reads the total item count and the first visible
     * position from it.
     */
    LinearLayoutManager layoutManager;

    /*Dialogs*/
    GroupMemberOptionsDialog optionsDialog;
    /**
     * Blocking progress dialog shown while a server fetch runs; each fetch dismisses any earlier
     * one first, and each of the three result callbacks dismisses and nulls it.
     */
    ProgressAlertDialog loadingDialog;
    /**
     * Alert currently shown; dismissAlert closes it before a new one is created, so the field
     * tracks one alert at a time.
     */
    SingleButtonAlertDialog alertDialog;

    /*Basics*/
    Context appContext;
    /* 1 created, 2 resumed, 3 paused */
    int screenState;
    /**
     * Assigned twice in onCreate, first with the activity and then with the application context;
     * the show* methods open their own local helpers instead of using this one.
     */
    VendorDatabaseHelper dbHelper;
    /*Extras*/
    int groupId;
    /**
     * -1 means no intercom post is being shown; any other value makes onResume load post readers
     * and gives the bar the "Post read by" title.
     */
    private int postId = -1;
    /**
     * Social post whose users are listed when comingFrom is "social"; -1 when the extra is
     * missing.
     */
    int socialPostId;
    /**
     * Starts from the stored "DealersCount" preference and is overwritten with the row count, and
     * saved back, each time showDealers runs.
     */
    int dealersCount;
    IntercomGroup groupInfo;
    /**
     * Admin ids returned by getGroupAdminIds for the group; onCreate compares them with the stored
     * userID to set isAdmin.
     */
    ArrayList<Integer> memberIds;
    /**
     * True when the signed-in user's id is in memberIds; it picks the navigation bar layout,
     * whether the menu opens the invite screen, whether pending members open invite options, and
     * which rows get a Pending label.
     */
    boolean isAdmin;
    TextView noMemberText;
    SwipeRefreshLayout swipeLayout;
    /*Dealers*/
    private int listIndex = 0;
    /**
     * Source marker from the "isComingFrom" extra, such as "social", "intercom" or
     * "intercomfilter"; set to the empty string when the extra is absent, so the equals calls on
     * it need no null check.
     */
    String comingFrom="";
    /**
     * "assignfortask" turns the list into a single-choice picker and "ccfortask" into a
     * multi-select with check icons; any other value keeps the normal member list.
     */
    String ccOrAssignTo="";
    /**
     * Group members as last read back from the database; showDealers replaces this list with a
     * fresh read after every load rather than appending to it.
     */
    private ArrayList<DealerInfo> dealers;
    /**
     * Created empty by showDealers and read by the adapter and the click handlers whenever
     * isSearching is true.
     */
    private ArrayList<DealerInfo> filteredDealers;
    /**
     * Size of groups after the last showPostReaders or showSocialMembers call; for the post list
     * it is also saved as "LikesCount".
     */
    private int count;
    /**
     * Running member load, or null once its result has arrived; most start points create a task
     * only when this is null, while pull-to-refresh replaces it unconditionally.
     */
    private DealerListTask dealersTask;
    /**
     * Set when a filter or search change arrives while dealersTask is still running;
     * onDealerListResult then drops that result, clears the stored rows and starts page one with
     * the current searchText and filterType.
     */
    private boolean filterPending=false;
    /**
     * Window for the next member page, starting at 1..50; result code 3 moves both ends forward by
     * 50, so 1..50 becomes 51..100, and every reload from page one puts them back to 1..50.
     */
    private int fromNumber=1;
    private int toNumber=50;
    /**
     * Server-side filter chosen in the options dialog: -1 only admins, 1 only members, 2 only
     * pending members, 0 all members.
     */
    private int filterType=0;
    /**
     * Trimmed search text sent with member loads; empty means no server search. onPause resets it.
     */
    String searchText="";
    /**
     * Set false only by result code 4; while false the scroll listener requests no more pages and
     * the footer spinner stays hidden.
     */
    boolean hasMore=true;
    /*Search*/
    private EditText searchBar;
    /**
     * Filter options dialog, rebuilt on each showOptionsMenu call and dismissed by onClick once a
     * choice is made.
     */
    private Dialog searchDialog;
    /**
     * Despite its name, holds the adapter's total item count, taken when scrolling stops.
     */
    int lastVisible;
    /**
     * Number of row views currently attached to the RecyclerView, taken when scrolling stops.
     */
    int visibleCount;
    /**
     * Adapter position of the first visible row; 0 means the list is at its top, which keeps the
     * search card shown and blocks paging.
     */
    int firstVisible;
    /**
     * Largest item count for which a page request has been armed; a new request is armed only when
     * the count grows past it, so idle scrolls over an unchanged list send nothing. Reset to 0 by
     * fetchDealers, filter and search reloads.
     */
    private int highestVisibleSeen = 0;
    /**
     * How many rows past the first visible one still count as near the end; see the near-end test
     * in scrollListener.
     */
    private int prefetchThreshold = 50;
    /**
     * True between requests; set false when a larger item count is seen and set back to true once
     * the near-end test passes, whether or not a page was actually started.
     */
    private boolean scrollReady=true;
    /**
     * isSearching switches the adapter and the click handlers to the filtered lists; only the post
     * and social text watchers set it true, once more than one character is typed.
     */
    Boolean isSearching =false;    Boolean searchActive;
    /**
     * True while the member list holds server search results; it lets paging continue while the
     * box has text and makes later pages carry searchText.
     */
    boolean isSearchRequest=false;
    /**
     * Shared store of the users ticked in ccfortask mode, keyed by user id and the group id as a
     * string; binding reads it so ticks survive rebinds.
     */
    TaskUserCache taskHelper;
    /*Groups*/
    private ArrayList<GroupItem> filteredGroups;
    /**
     * Users for the post or social source, replaced from the database by showPostReaders or
     * showSocialMembers.
     */
    private ArrayList<GroupItem> groups;
    /**
     * Running post-reader fetch; fetchPostReaders starts a new one only when none exists or the
     * last one has FINISHED.
     */
    private IntercomPostLikesTask groupsTask;
    /**
     * Card around the search box; hidden together with searchBar while the list is scrolled away
     * from its top.
     */
    CardView cardView;
    /**
     * Running social fetch; nulled in onResult so a later fetchSocialMembers can start another.
     */
    private GetDealersTask socialTask;
    /**
     * Reads the source extras, works out admin status, picks the navigation bar layout for the
     * mode and wires the list, refresh and scroll listeners; no data is loaded until onResume.
     * Views start hidden and become visible only when a show* call finds rows.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dealers_list);
        screenState=1;
        dealersCount = PreferenceUtils.getInt(this, "DealersCount", 0);
        /*
       Get intent variables
         */
        if (getIntent() != null) {
            // The -1 defaults mark sources that were not requested; onResume picks the social
            // source through comingFrom and the post source through postId.
            groupId = getIntent().getIntExtra("intercomGroupId", -1);
            postId = getIntent().getIntExtra("PostId", -1);
            socialPostId = getIntent().getIntExtra("SocialPostId", -1);
            comingFrom = getIntent().getStringExtra("isComingFrom");
            if (comingFrom == null) {
                comingFrom = "";
            }
        }
        if(getIntent().getStringExtra("ccorassignto")!=null){
            ccOrAssignTo=getIntent().getStringExtra("ccorassignto");
        }
        appContext = getApplicationContext();
        /**
         * Coming from the intercom main list: the index is passed back on navigation back.
         */
        if (comingFrom != null && comingFrom.equals("intercom")) {
            // Kept only to be handed back to the caller in onBackClick; -1 if the caller sent no
            // index.
            listIndex = getIntent().getIntExtra("index", -1);
        }
        dbHelper =new VendorDatabaseHelper(this,"vendorappdb.db", null, 1);
        groupInfo = dbHelper.getIntercomGroup(groupId);
        memberIds = dbHelper.getGroupAdminIds(groupId);
        /*Check whether the user belongs to group admin or not*/
        for (int i = 0; i < memberIds.size(); i++) {
            // The Integer element is unboxed for the == test against the int preference, so ids
            // compare by value; the stored user id is read again on each pass, and an empty
            // memberIds leaves isAdmin false.
            if (memberIds.get(i) == PreferenceUtils.getInt(getApplicationContext(), "userID", -1)) {
                isAdmin = true;
                break;
            }
        }
        // Task picker modes are checked first, so they override the admin and post layouts; in
        // ccfortask the menu button is relabelled as a tick, and pressing it returns to the caller
        // through onMenuClick.
        if(ccOrAssignTo.equals("ccfortask") || ccOrAssignTo.equals("assignfortask") ){
            if(ccOrAssignTo.equals("assignfortask")) {
                navBar=NavigationBarFragment.newInstance("Members List", true, false, false, false);
            }else {
                navBar=NavigationBarFragment.newInstance("Members List", true, true, false, false);

            }
            navBar.setActionListener(this);
            if(ccOrAssignTo.equals("ccfortask")) {
                // Button labels are set in the view-created callback because the fragment is only
                // added by the transaction committed below, so its buttons do not exist yet.
                navBar.setViewCreatedListener(new NavigationBarFragment.ViewCreatedListener() {
                    @Override
                    public void onViewCreated() {
                        navBar.menuButton.setText(getResources().getString(R.string.fa_icon_tick));
                        navBar.menuButton.setTypeface(Application.iconTypeface);
                    }
                });
            }
        }else if(isAdmin) {
            // Admins get the add-user icon on the menu button, which onMenuClick turns into the
            // invite screen, plus a separate filter button handled by onFilterClick.
            if(postId!=-1){
                navBar=NavigationBarFragment.newInstance("Post read by",true,false,false,false);
            }else {
                navBar=NavigationBarFragment.newInstance("Members List",true,true,true,false);
            }
            navBar.setActionListener(this);
            navBar.setViewCreatedListener(new NavigationBarFragment.ViewCreatedListener() {
            @Override
            public void onViewCreated() {
                navBar.menuButton.setText(getResources().getString(R.string.fa_icon_adduser));
                navBar.menuButton.setTypeface(Application.userIconTypeface);
                navBar.filterButton.setTypeface(Application.iconTypeface);
                navBar.filterButton.setText(getResources().getString(R.string.fa_icon_filter));
            }
          });
        }else{
            // Other users get the filter icon on the menu button instead, and onMenuClick opens
            // the filter options for them.
            if(postId!=-1){
                navBar=NavigationBarFragment.newInstance("Post read by",true,false,false,false);
            }else {
                navBar=NavigationBarFragment.newInstance("Members List",true,true,false,false);
            }
            navBar.setViewCreatedListener(new NavigationBarFragment.ViewCreatedListener() {
                @Override
                public void onViewCreated() {
                    navBar.menuButton.setTypeface(Application.iconTypeface);
                    navBar.menuButton.setText(getResources().getString(R.string.fa_icon_filter));
                }
            });
            navBar.setActionListener(this);
        }
        // The commit runs asynchronously, so navBar's buttons are touched only from the
        // view-created callbacks above.
        FragmentTransaction fragmentTransaction=getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.navigationBar, navBar);
        fragmentTransaction.commit();
        recyclerView=(RecyclerView) findViewById(R.id.listOfDealers);
        layoutManager = new LinearLayoutManager(this);
        // vertical orientation
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // List, search box, card and empty text all start hidden; a show* method reveals either
        // the list or the empty text once the row count is known.
        recyclerView.setVisibility(View.GONE);
        searchBar=(EditText) findViewById(R.id.searchBar);
        searchBar.setTypeface(Application.regularTypeface);
        searchBar.setVisibility(View.GONE);
        cardView=(CardView) findViewById(R.id.cardview);
        cardView.setVisibility(View.GONE);
        noMemberText=(TextView) findViewById(R.id.tvNoMember);
        noMemberText.setTypeface(Application.regularTypeface);
        noMemberText.setVisibility(View.GONE);
        dbHelper=new VendorDatabaseHelper(appContext,"vendorappdb.db", null, 1);
        /* Set up the refreshing UI */
        swipeLayout =(SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        swipeLayout.setColorSchemeResources(R.color.primary);
        // Pull-to-refresh goes straight to the server for the active source, skipping the database
        // check the fetch* methods make. For members it restarts at 1..50 but keeps searchText and
        // filterType, and it replaces dealersTask even when one is running.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                /* Called on Refresh, reloads the list from the server */
                if(comingFrom.equals("social")) {
                    socialTask =new GetDealersTask(DealersListActivity.this);
                    socialTask.fetchDealers(socialPostId,PreferenceUtils.getInt(getApplicationContext(),"userID",-1));
                    socialTask.setListener(DealersListActivity.this);
                } else if(postId==-1) {
                    fromNumber=1;
                    toNumber=50;
                    dealersTask =new DealerListTask(DealersListActivity.this);
                    dealersTask.loadDealers(groupId,searchText,fromNumber,toNumber,filterType,true, null);
                    dealersTask.setListener(DealersListActivity.this);
                }else{
                    groupsTask=new IntercomPostLikesTask(DealersListActivity.this);
                    groupsTask.fetchLikes(postId);
                    groupsTask.setListener(DealersListActivity.this);
                }
            }
        });
        // Shared instance of the ticked-user cache, read when task-picker rows are bound.
        taskHelper=TaskUserCache.getInstance(this);
        /**
         * Related to lazy load list
         */
        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * Reloads the active source each time the screen returns to the foreground, pairing with
     * onPause emptying the lists; screenState becomes 2 only after the load has been started.
     */
    @Override
    protected void onResume(){
        super.onResume();
        Application.isScreenActive =true;
        // Stores -1 under "notificationKey" on every resume.
        PreferenceUtils.saveInt(this, "notificationKey", -1);
        if(comingFrom.equals("social")){
            fetchSocialMembers();
        }else {
            if (postId == -1) {
                fetchDealers();
            } else {
                fetchPostReaders();
            }
        }
        screenState=2;
    }

    /**
     * Empties the lists in place rather than nulling them, so the adapter's size reads still find
     * a list while the screen is hidden, and drops the search text so the next onResume loads
     * unsearched members.
     */
    @Override
    protected void onPause(){
        super.onPause();
        screenState=3;
        searchText="";
        if(groups!=null){
            groups.clear();
        }
        if(filteredDealers!=null){
            filteredDealers.clear();
        }
        if(dealers!=null){
            dealers.clear();
        }
        if(filteredGroups!=null){
            filteredGroups.clear();
        }
        Application.isScreenActive =false;
    }
    /**
     * Show network error dialog along with screen text
     * @param id-to determine the error type
     * @param messageText
     * @param buttonText
     * @param isCancellable
     */
    private void showAlert(String id,String messageText, String buttonText, boolean isCancellable) {
        // id comes back through onSingleActionClicked, where "unauthorized" signs the user out;
        // the other ids only close the dialog.
        alertDialog = SingleButtonAlertDialog.newInstance(id,messageText, buttonText, isCancellable);
        alertDialog.show(getSupportFragmentManager(), TAG);
        alertDialog.setActionListener(this);
    }
    /**
     * Uses the database as a cache: when hasLikedPost reports rows they are shown at once,
     * otherwise a blocking dialog opens and IntercomPostLikesTask fetches them, with onLikesLoaded
     * showing the result. If an earlier task is still running no new one starts, yet the dialog is
     * still shown and is closed by that task's callback.
     */
    private void fetchPostReaders(){
        /**
         * If the local DB has no readers for the post, fetch them from the server,
         * else show them from the local DB.
         */
        if(!dbHelper.hasLikedPost(postId)){
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog=null;
            }
            loadingDialog = ProgressAlertDialog.newInstance("getShops", "Please Wait... checking your shops", false);
            loadingDialog.show(getSupportFragmentManager(), TAG);
            if(groupsTask !=null){
                if(groupsTask.getStatus()== AsyncTask.Status.FINISHED){
                    /*Get Post likes*/
                    groupsTask =new IntercomPostLikesTask(this);
                    groupsTask.fetchLikes(postId);
                    groupsTask.setListener(this);
                }
            }else{
                /*Get Post likes*/
                groupsTask =new IntercomPostLikesTask(this);
                groupsTask.fetchLikes(postId);
                groupsTask.setListener(this);
            }
        }else{
            showPostReaders();
        }
    }
    /**
     * Rebuilds groups from the database for postId, saves the count as "LikesCount", and then
     * shows either the list with a local name filter or the empty text.
     */
    private void showPostReaders(){
        VendorDatabaseHelper dbHelper=new VendorDatabaseHelper(this,"vendorappdb.db", null, 1);
        if(groups !=null){
            groups =null;
        }
        groups = dbHelper.getPostLikes(postId);
        count = groups.size();
        PreferenceUtils.saveInt(this, "LikesCount", count);
        // The adapter is created once; later calls only notify it, since it reads the list fields
        // itself.
        if (groups.size() > 0) {
            if(adapter == null){
                adapter = new DealerListAdapter();
                recyclerView.setAdapter(adapter);
            }else{
                adapter.notifyDataSetChanged();
            }
            recyclerView.setVisibility(View.VISIBLE);
            searchBar.setVisibility(View.VISIBLE);
            cardView.setVisibility(View.VISIBLE);
            noMemberText.setVisibility(View.GONE);
            // A new filter list is made on each call; the watcher reaches it through the field, so
            // it always works on the current one.
            filteredGroups =new ArrayList<>();
            // Filters locally by userName once at least two characters are typed; a single
            // character leaves the full list shown. For example "an" keeps any name containing
            // "an" or "AN" and drops the rest.
            searchBar.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                    // Clearing the box turns search mode off and removes the clear icon, so the
                    // adapter falls back to groups.
                    if (charSequence.toString().isEmpty()) {
                        isSearching =false;
                        searchBar.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, 0, 0);
                    } else if (charSequence.length() > 1) {
                        /*Emptying the new list repository*/
                        filteredGroups.clear();
                        for (int j = 0; j < groups.size(); j++) {
                            GroupItem group = groups.get(j);

                            // Both sides are lower-cased with the default locale, so the match
                            // ignores case.
                            if (group.userName.toLowerCase().contains(charSequence.toString().toLowerCase())) {
                                filteredGroups.add(group);
                            }
                        }
                        isSearching =true;
                        if (filteredGroups.size() <= 0) {
                            // When nothing matches, a placeholder row with userId -1 is shown.
                            // Both click handlers ignore userId -1, so it can't open the options
                            // dialog.
                            GroupItem noGroup = new GroupItem();
                            noGroup.userId=-1;
                            noGroup.userName="No groups found";
                            noGroup.initials="CG";
                            noGroup.color="#03A9F4";
                            filteredGroups.add(0, noGroup);
                        }
                    } else {
                        isSearching =false;
                    }
                    // Notified on every edit, including the one-character case, so the list
                    // switches back as soon as search mode turns off.
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // The clear icon and its touch handler are installed when the text reaches one
                    // character; the handler stays on searchBar after that.
                    if (editable.toString().length() == 1) {
                        searchBar.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, android.R.drawable.ic_menu_close_clear_cancel, 0);
                        Drawable[] drawable = searchBar.getCompoundDrawables();
                        AppConstants.logDebug("Drawable", "" + drawable[0] + drawable[1] + drawable[2] + drawable[3]);
                        // Compound drawables have no click listener of their own, so taps on them
                        // are detected from raw touch positions.
                        searchBar.setOnTouchListener(new View.OnTouchListener() {
                            public boolean onTouch(View view, MotionEvent event) {
                                if (event.getAction() == MotionEvent.ACTION_UP) {
                                    if (searchBar.getCompoundDrawables()[2] != null) {
                                        // A tap hits the clear icon when it lands within the
                                        // icon's width of the right edge: in a 600 px box with a
                                        // 48 px icon, x of 552 or more clears the text, which
                                        // fires onTextChanged with empty text and ends search
                                        // mode.
                                        if (event.getX() >= (searchBar.getWidth() - searchBar.getCompoundDrawables()[2].getBounds().width())) {
                                            searchBar.setText("");
                                            searchBar.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, 0, 0);
                                            return true;
                                        }
                                    } else {
                                        // With no right icon present the tap only opens the
                                        // keyboard.
                                        showKeyboard();
                                    }
                                }
                                // Returning false passes the touch on, so the EditText still
                                // handles focus and cursor placement itself.
                                return false;
                            }
                        });
                    }
                }
            });
        }else{
            recyclerView.setVisibility(View.GONE);
            searchBar.setVisibility(View.GONE);
            cardView.setVisibility(View.GONE);
            noMemberText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same cache-first pattern as fetchPostReaders for the social post: rows found by
     * existsPostLike are shown directly, otherwise GetDealersTask fetches them and onResult shows
     * them.
     */
    private void fetchSocialMembers(){
        /**
         * If the local DB has no likes for the social post, fetch them from the server,
         * else show them from the local DB.
         */
        if(!dbHelper.existsPostLike(socialPostId)){
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog=null;
            }
            loadingDialog = ProgressAlertDialog.newInstance("getShops", "Please Wait... checking your shops", false);
            loadingDialog.show(getSupportFragmentManager(), TAG);
            if(socialTask !=null){
                if(socialTask.getStatus()== AsyncTask.Status.FINISHED){
                    /*Get Social Dealers*/
                    socialTask =new GetDealersTask(this);
                    // The stored user id, or -1 if none is stored, is sent along with the social
                    // post id.
                    socialTask.fetchDealers(socialPostId,PreferenceUtils.getInt(getApplicationContext(),"userID",-1));
                    socialTask.setListener(this);
                }
            }else{
            /*Get Social Dealers*/
                socialTask =new GetDealersTask(this);
                socialTask.fetchDealers(socialPostId,PreferenceUtils.getInt(getApplicationContext(),"userID",-1));
                socialTask.setListener(this);
            }
        }else{
            showSocialMembers();
        }
    }
    /**
     * Same as showPostReaders but reads getSocialPostLikes and stores no count preference; its
     * watcher filters groups the same way.
     */
    private void showSocialMembers(){
        VendorDatabaseHelper dbHelper=new VendorDatabaseHelper(this,"vendorappdb.db", null, 1);
        if(groups !=null){
            groups =null;
        }
        groups = dbHelper.getSocialPostLikes(socialPostId);
        count = groups.size();
        if (groups.size() > 0) {
            if(adapter == null){
                adapter = new DealerListAdapter();
                recyclerView.setAdapter(adapter);
            }else{
                adapter.notifyDataSetChanged();
            }
            recyclerView.setVisibility(View.VISIBLE);
            searchBar.setVisibility(View.VISIBLE);
            cardView.setVisibility(View.VISIBLE);
            noMemberText.setVisibility(View.GONE);
            filteredGroups =new ArrayList<>();
            searchBar.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                    if (charSequence.toString().isEmpty()) {
                        isSearching =false;
                        searchBar.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, 0, 0);
                    } else if (charSequence.length() > 1) {
                        /*Emptying the new list repository*/
                        filteredGroups.clear();
                        for (int j = 0; j < groups.size(); j++) {
                            GroupItem group = groups.get(j);

                            if (group.userName.toLowerCase().contains(charSequence.toString().toLowerCase())) {
                                filteredGroups.add(group);
                            }
                        }
                        isSearching =true;
                        // Same userId -1 placeholder as the post list, which the click handlers
                        // skip.
                        if (filteredGroups.size() <= 0) {
                            GroupItem noGroup = new GroupItem();
                            noGroup.userId=-1;
                            noGroup.userName="No groups found";
                            noGroup.initials="CG";
                            noGroup.color="#03A9F4";
                            filteredGroups.add(0, noGroup);
                        }
                    } else {
                        isSearching =false;
                    }
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (editable.toString().length() == 1) {
                        searchBar.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, android.R.drawable.ic_menu_close_clear_cancel, 0);
                        Drawable[] drawable = searchBar.getCompoundDrawables();
                        AppConstants.logDebug("Drawable", "" + drawable[0] + drawable[1] + drawable[2] + drawable[3]);
                        searchBar.setOnTouchListener(new View.OnTouchListener() {
                            public boolean onTouch(View view, MotionEvent event) {
                                if (event.getAction() == MotionEvent.ACTION_UP) {
                                    if (searchBar.getCompoundDrawables()[2] != null) {
                                        if (event.getX() >= (searchBar.getWidth() - searchBar.getCompoundDrawables()[2].getBounds().width())) {
                                            searchBar.setText("");
                                            searchBar.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, 0, 0);
                                            return true;
                                        }
                                    } else {
                                        showKeyboard();
                                    }
                                }
                                return false;
                            }
                        });
                    }
                }
            });
        }else{
            recyclerView.setVisibility(View.GONE);
            searchBar.setVisibility(View.GONE);
            cardView.setVisibility(View.GONE);
            noMemberText.setVisibility(View.VISIBLE);
        }
    }

    /**
     *fetch Users of particular group from server and update into local db
     * if localdb has users for particular group then show list.
     */
    private void fetchDealers() {
        // A server load starts only when the database holds no members for the group; otherwise
        // showDealers reads the stored rows, keeping the current paging window and scroll
        // tracking.
        if(!dbHelper.isDealerInGroup(groupId)) {
            // A server load restarts paging: scroll tracking goes back to zero, more pages are
            // assumed, and the window returns to 1..50.
            visibleCount = 0;
            lastVisible =0;
            firstVisible = 0;
            highestVisibleSeen = 0;
            hasMore=true;
            fromNumber=1;
            toNumber=50;
            // The search flags are cleared only when no search text is set, so a reload during a
            // search keeps requesting search results.
            if(searchText.equals("")){
                isSearchRequest=false;
                Application.isFilteredRequest =false;
            }
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog=null;
            }
            loadingDialog = ProgressAlertDialog.newInstance("getShops", "Please Wait... checking your shops", false);
            loadingDialog.show(getSupportFragmentManager(), TAG);
            // A load that is still running is left alone and no second one starts; its callback
            // closes the dialog shown above.
            if(dealersTask !=null){
                if(dealersTask.getStatus()== AsyncTask.Status.FINISHED){
                    dealersTask =new DealerListTask(this);
                    dealersTask.loadDealers(groupId,searchText,fromNumber,toNumber,filterType,true, null);
                    dealersTask.setListener(this);
                }
            }else{
                dealersTask =new DealerListTask(this);
                dealersTask.loadDealers(groupId,searchText,fromNumber,toNumber,filterType,true, null);
                dealersTask.setListener(this);
            }
        }else{
            showDealers();
        }
    }
    /**
     * Replaces dealers with a database read (the filter set for intercomfilter callers, otherwise
     * the group's stored members), saves the count as "DealersCount", and then shows either the
     * list with the server-search watcher or the empty text.
     */
    private void showDealers(){
        VendorDatabaseHelper dbHelper=new VendorDatabaseHelper(this,"vendorappdb.db", null, 1);
        if(dealers!=null){
            dealers=null;
        }
        /*
       By Group ID
         */
        if(comingFrom.equals("intercomfilter")){
            dealers =dbHelper.getFilterDealers(groupId);
        }else {
            dealers = dbHelper.getGroupDealers(groupId);
        }
        dealersCount = dealers.size();
        PreferenceUtils.saveInt(this, "DealersCount", dealersCount);
        if (dealersCount > 0) {
            if(adapter == null){
                adapter=new DealerListAdapter();
                recyclerView.setAdapter(adapter);
            }else{
                adapter.notifyDataSetChanged();
            }
            recyclerView.setVisibility(View.VISIBLE);
            searchBar.setVisibility(View.VISIBLE);
            cardView.setVisibility(View.VISIBLE);
            noMemberText.setVisibility(View.GONE);
            filteredDealers=new ArrayList<DealerInfo>();
            // Member search goes to the server through searchWatcher instead of filtering this
            // list locally; filteredDealers is not filled here.
            searchBar.addTextChangedListener(searchWatcher);

        }else{
            // The search box and card keep their current visibility here, so a search that matches
            // nothing still leaves the box on screen for editing.
            recyclerView.setVisibility(View.GONE);
            noMemberText.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Does nothing when no alert is tracked; otherwise closes it and forgets it.
     */
    private void dismissAlert() {
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }
    /**
     * show filter menu options
     */
    private void showOptionsMenu() {

        // The layout's four text views are relabelled as member filters while keeping the layout's
        // own ids; onClick maps each id to a filterType. Back or a tap outside cancels without
        // changing the filter.
        searchDialog =new Dialog(this);
        searchDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        searchDialog.setContentView(R.layout.dialog_group_sub_menu);
        searchDialog.setCancelable(true);
        searchDialog.setCanceledOnTouchOutside(true);
        // A transparent window background leaves only the layout's own shape visible instead of
        // the default dialog frame.
        searchDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        /*Only Admins*/
        TextView tv7Days = (TextView) searchDialog.findViewById(R.id.tvLast7Days);
        tv7Days.setTypeface(Application.regularTypeface);
        tv7Days.setText(getString(R.string.only_admins));
        tv7Days.setOnClickListener(this);

        /*Only Members*/
        TextView tvLastMonth = (TextView) searchDialog.findViewById(R.id.tvLastMonth);
        tvLastMonth.setTypeface(Application.regularTypeface);
        tvLastMonth.setText(getString(R.string.only_members));
        tvLastMonth.setOnClickListener(this);

        /*Only Pending members*/
        TextView tvPeriodic = (TextView) searchDialog.findViewById(R.id.tvPeriodic);
        tvPeriodic.setTypeface(Application.regularTypeface);
        tvPeriodic.setText(getString(R.string.only_pending_members));
        tvPeriodic.setOnClickListener(this);

        /*All Members*/
        TextView tvAddGroup = (TextView) searchDialog.findViewById(R.id.tvAddGroup);
        tvAddGroup.setTypeface(Application.regularTypeface);
        tvAddGroup.setText(getString(R.string.all_members));
        tvAddGroup.setOnClickListener(this);

        searchDialog.show();
    }
    /**
     * Every button press closes the alert; for "unauthorized" the user is marked unverified and
     * sent to HomeActivity with CLEAR_TOP and an EXIT extra, which closes the activities above
     * HomeActivity when it is already in the task.
     */
    @Override
    public void onSingleActionClicked(String actionName){
        dismissAlert();
        if (actionName.equals("unauthorized")) {
            PreferenceUtils.saveBoolean(this, "isVerified", false);
            Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("EXIT", true);
            startActivity(intent);
        }
    }
    /*After a member option succeeded, reload the members*/
    @Override
    public void onOptionAction(String actionButton) {
        // Reloads after the add, remove and invite outcomes reported by the options dialog; any
        // other action string is ignored. fetchDealers goes to the server only if the stored
        // member rows are gone.
        if(actionButton.equals("addremovesuceess") || actionButton.equals("removeuser") || actionButton.equals("removeInvitedUser") || actionButton.equals("invitedUserSuccess")){
            fetchDealers();
        }
    }

    @Override
    public void onSearchName(String groupNameOrTel) {

    }

    // Handling user action in Navigationbar

    @Override
    public void onMenuClick() {
        // In both task picker modes the menu button confirms and returns "ccfortodatatask" to the
        // caller; the ticked users themselves live in TaskUserCache, not in the intent.
        if(ccOrAssignTo.equals("ccfortask") || ccOrAssignTo.equals("assignfortask") ){
            Intent intent=new Intent();
            intent.putExtra("comingFrom","ccfortodatatask");
            setResult(RESULT_OK,intent);
            finish();
        }else {
            // Admins open InviteActivity for this group with invite type 3 and the address
            // manager; everyone else gets the filter dialog.
            if (isAdmin) {
        /*Navigate to addressmanager screen*/
                Intent intent = new Intent(getApplicationContext(), InviteActivity.class);
                intent.putExtra("inviteType", 3);
                intent.putExtra("useAddressManager", true);
                intent.putExtra("groupId", groupId);
                startActivity(intent);
            } else {
        /*Show Filter*/
                showOptionsMenu();
            }
        }
    }

    /*Show the list and handle scrolling - Update the amount of request and scrolling response*/

    @Override
    public void onDealerListResult(int resultCode) {
        // Runs on each DealerListTask result: stops the refresh spinner, frees dealersTask so
        // another load can start, closes the blocking dialog, then either restarts for a pending
        // change or handles resultCode.
        swipeLayout.setRefreshing(false);
        dealersTask =null;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog=null;
        }
        // A filter or search changed while the finished load was running, so its result is
        // dropped: the stored rows are cleared and page one is requested with the current
        // searchText and filterType. Returning here skips showDealers for the old result.
        if (filterPending) {
            filterPending = false;
            dbHelper.clearGroupDealers(groupId);
            hasMore=true;
            fromNumber=1;
            toNumber=50;
            dealersTask = new DealerListTask(this);
            dealersTask.loadDealers(groupId,searchText,fromNumber,toNumber,filterType,true, null);
            dealersTask.setListener(this);
            return;
        }
            /*If the content is received, show the dealer List, otherwise, show alert message*/
        switch (resultCode) {
            // 3 means a page arrived and more may follow: the window moves on by 50 before the
            // list is redrawn, so after the first page the scroll listener's next request asks for
            // 51..100.
            case 3: {
                fromNumber=fromNumber+50;
                toNumber = toNumber + 50;
                AppConstants.logDebug("FromCount", String.valueOf(fromNumber));
                AppConstants.logDebug("ToCount", String.valueOf(toNumber));
                showDealers();
                break;

            }
            // 4 means no further pages: paging stops and the footer spinner hides, while the
            // window is left where it was.
            case 4: {
                hasMore=false;
                showDealers();
                break;
            }
            // 404 signs the user out through the "unauthorized" alert id, 2 and 1 report
            // processing and connection errors, and any other code only closes the dialogs.
            case 404:
                dismissAlert();
                showAlert("unauthorized","Unable to authenticate user!!","OK",true);
                break;
            case 2:
                dismissAlert();
                showAlert("shoplist","Processing Error","OK",true);
                break;
            case 1:
                dismissAlert();
                showAlert("shoplist","Connection Error","OK",true);
                break;
        }
    }

    /**
     * Result of IntercomPostLikesTask: 3 shows the readers now in the database, and the error
     * codes get the same alerts as member loads; groupsTask is kept because fetchPostReaders
     * checks its FINISHED status instead.
     */
    @Override
    public void onLikesLoaded(int resultCode) {
        if(loadingDialog!=null){
            loadingDialog.dismiss();
            loadingDialog=null;
        }
                /*If the content is received, show the dealer List, otherwise, show alert message*/
        switch (resultCode) {
            case 3: {
                showPostReaders();
                break;
            }case 404:
                dismissAlert();
                showAlert("unauthorized","Unable to authenticate user!!","OK",true);
                break;
            case 2:
                dismissAlert();
                showAlert("shoplist","Processing Error","OK",true);
                break;
            case 1:
                dismissAlert();
                showAlert("shoplist","Connection Error","OK",true);
                break;
        }
    }
    /**
     * Result of GetDealersTask: codes 3 and 4 are handled alike and show the stored social users;
     * nulling socialTask lets the next fetchSocialMembers start a fresh task.
     */
    @Override
    public void onResult(int resultCode) {
        swipeLayout.setRefreshing(false);
        socialTask =null;
        if(loadingDialog!=null){
            loadingDialog.dismiss();
            loadingDialog=null;
        }
                /*If the content is received, show the dealer List, otherwise, show alert message*/
        switch (resultCode) {
            case 3: {
                showSocialMembers();
                break;
            }
            case 4: {
                showSocialMembers();
                break;
            }
            case 404:
                dismissAlert();
                showAlert("unauthorized","Unable to authenticate user!!","OK",true);
                break;
            case 2:
                dismissAlert();
                showAlert("shoplist","Processing Error","OK",true);
                break;
            case 1:
                dismissAlert();
                showAlert("shoplist","Connection Error","OK",true);
                break;
        }
    }
    /**
     * SHOW_FORCED asks the system to open the soft keyboard for the search box even without an
     * explicit user request.
     */
    void showKeyboard(){
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(searchBar, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Intercom callers get their list index back with RESULT_OK; for every other caller the filter
     * flag and search flag are reset and clearGroupDealers removes the group's stored member rows,
     * the same rows fetchDealers checks before deciding to load from the server.
     */
    @Override
    public void onBackClick() {
        if(comingFrom!=null && comingFrom.equals("intercom")){
            Intent intent=new Intent();
            intent.putExtra("index",listIndex);
            setResult(RESULT_OK, intent);
        }else {
            Application.isFilteredRequest =false;
            dbHelper.clearGroupDealers(groupId);
            isSearchRequest=false;
        }
        finish();
    }

    @Override
    public void onCartClick() {

    }

    /**
     * System back takes the same path as the bar's back button, so the result and the cleanup are
     * identical.
     */
    @Override
    public void onBackPressed(){
        onBackClick();
    }
    /**
     * Handles the four filter choices from showOptionsMenu. Each clears the stored rows, resets
     * scroll tracking and the 1..50 window, marks the request as filtered and sets filterType,
     * then starts page one or leaves it to onDealerListResult through filterPending. searchText is
     * kept, so a filter applies on top of an active search.
     */
    @Override
    public void onClick(View view) {
                /*Perform all Button Actions*/
        switch (view.getId()) {
            /*Only admins*/
            case R.id.tvLast7Days:
                dbHelper.clearGroupDealers(groupId);
                visibleCount = 0;
                lastVisible =0;
                firstVisible = 0;
                highestVisibleSeen = 0;
                hasMore=true;
                Application.isFilteredRequest =true;
                fromNumber=1;
                toNumber=50;
                // -1 selects the "Only admins" choice.
                filterType=-1;
                // If a load is still running, the filtered first page is requested once that load
                // returns.
                if (dealersTask == null) {
                    dealersTask = new DealerListTask(this);
                    dealersTask.loadDealers(groupId,searchText,fromNumber,toNumber,filterType,true, null);
                    dealersTask.setListener(this);
                } else {
                    filterPending = true;
                }
                searchDialog.dismiss();
                break;
            /*Only members*/
            case R.id.tvLastMonth:
                dbHelper.clearGroupDealers(groupId);
                visibleCount = 0;
                lastVisible =0;
                firstVisible = 0;
                highestVisibleSeen = 0;
                hasMore=true;
                Application.isFilteredRequest =true;
                fromNumber=1;
                toNumber=50;
                // 1 selects the "Only members" choice.
                filterType=1;
                if (dealersTask == null) {
                    dealersTask = new DealerListTask(this);
                    dealersTask.loadDealers(groupId,searchText,fromNumber,toNumber,filterType,true, null);
                    dealersTask.setListener(this);
                } else {
                    filterPending = true;
                }
                searchDialog.dismiss();
                break;
            /*Only pending members*/
            case R.id.tvPeriodic:
                dbHelper.clearGroupDealers(groupId);
                visibleCount = 0;
                lastVisible =0;
                firstVisible = 0;
                highestVisibleSeen = 0;
                Application.isFilteredRequest =true;
                hasMore=true;
                fromNumber=1;
                toNumber=50;
                // 2 selects the "Only pending members" choice.
                filterType=2;
                if (dealersTask == null) {
                    dealersTask = new DealerListTask(this);
                    dealersTask.loadDealers(groupId,searchText,fromNumber,toNumber,filterType,true, null);
                    dealersTask.setListener(this);
                } else {
                    filterPending = true;
                }
                searchDialog.dismiss();
                break;
            /*All members*/
            case R.id.tvAddGroup:
                dbHelper.clearGroupDealers(groupId);
                visibleCount = 0;
                lastVisible =0;
                firstVisible = 0;
                highestVisibleSeen = 0;
                hasMore=true;
                Application.isFilteredRequest =true;
                fromNumber=1;
                toNumber=50;
                // 0 drops the filter and asks for all members.
                filterType=0;
                if (dealersTask == null) {
                    dealersTask = new DealerListTask(this);
                    dealersTask.loadDealers(groupId,searchText,fromNumber,toNumber,filterType,true, null);
                    dealersTask.setListener(this);
                } else {
                    filterPending = true;
                }
                searchDialog.dismiss();
                break;
        }

    }
    /**
     * Applies the same tap rules as the adapter's row listeners: position indexes the filtered
     * list while isSearching, rows whose userId is -1 are skipped, and social rows do nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(!comingFrom.equals("social")) {
            if (postId == -1) {
                DealerInfo dealerInfo;
                if (isSearching) {
                    dealerInfo = filteredDealers.get(position);
                } else {
                    dealerInfo = dealers.get(position);
                }
                if (dealerInfo.userId!= -1) {
                    // intercomfilter callers receive the tapped name and the screen closes.
                    if (comingFrom.equals("intercomfilter")) {
                        Intent intent = new Intent();
                        intent.putExtra("UserName", dealerInfo.userName);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        // assignfortask returns the chosen user, with taskCount carrying the group
                        // id that binding an assign row copied into it; ccfortask rows do nothing
                        // on tap, since selection there goes through the check icon.
                        if (ccOrAssignTo.equals("assignfortask")) {
                            Intent intent = new Intent();
                            intent.putExtra("comingFrom", "assigntodata");
                            intent.putExtra("intercomidAssinged", dealerInfo.taskCount);
                            intent.putExtra("userIdAssignned", dealerInfo.userId);
                            intent.putExtra("userNameAssignned", dealerInfo.userName);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else if (ccOrAssignTo.equals("ccfortask")) {
                        } else {
                            // Joined members open view options for anyone, other statuses open
                            // invite options only for admins; any open options dialog is dismissed
                            // first so only one is tracked.
                            if (dealerInfo.status.equals("JOINED")) {
                                if (optionsDialog != null) {
                                    optionsDialog.dismiss();
                                    optionsDialog = null;
                                }
                                optionsDialog = GroupMemberOptionsDialog.newInstance("viewOptions", groupId, dealerInfo.userId, dealerInfo.userName);
                                optionsDialog.setOptionsListener(this);
                                optionsDialog.show(getSupportFragmentManager(), TAG);
                            } else if (isAdmin) {
                                if (optionsDialog != null) {
                                    optionsDialog.dismiss();
                                    optionsDialog = null;
                                }
                                optionsDialog = GroupMemberOptionsDialog.newInstance("inviteOptions", groupId, dealerInfo.userId, dealerInfo.userName);
                                optionsDialog.setOptionsListener(this);
                                optionsDialog.show(getSupportFragmentManager(), TAG);
                            }
                        }
                    }
                }
            } else {
                GroupItem groupItem;
                if (isSearching) {
                    groupItem = filteredGroups.get(position);
                } else {
                    groupItem = groups.get(position);
                }
                // The placeholder row with userId -1 is ignored.
                if (groupItem.userId != -1) {
                    // Post readers open the like options dialog for the tapped user.
                    if (optionsDialog != null) {
                        optionsDialog.dismiss();
                        optionsDialog = null;
                    }
                    optionsDialog = GroupMemberOptionsDialog.newInstance("likeOptions", groupId, groupItem.userId, groupItem.userName);
                    optionsDialog.setOptionsListener(this);
                    optionsDialog.show(getSupportFragmentManager(), TAG);
                }
            }
        }
    }
    /*----------------------------------------------------------------------------------------------------
     *----------------------------------------------------------------------------------------------------*/
    /**-----------------------------------------Search related code snippet-------------------------------*/
    /*----------------------------------------------------------------------------------------------------
    *----------------------------------------------------------------------------------------------------*/

    /**
     * It's trigger the watcher action whenever we intract with search box.
     */
    private TextWatcher searchWatcher =new TextWatcher() {
        // Android calls this after onTextChanged for the same edit, so the searchActive and
        // isFilteredRequest values set here are the ones left after every edit. At one character
        // it installs the clear icon and its touch handler, as the post watchers do.
        @Override
        public void afterTextChanged(Editable editable) {
            String query=editable.toString();
            searchActive=true;
            Application.isFilteredRequest =false;
            // An emptied box empties dealers here as well; onTextChanged has already cleared the
            // stored rows and called fetchDealers.
            if (editable.length() == 0) {
                searchText = "";
                if (dealers != null && dealers.size() > 0) {
                    dealers.clear();
                }
            }else if(query.length()==1){
                searchBar.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, android.R.drawable.ic_menu_close_clear_cancel, 0);
                Drawable[] drawable=searchBar.getCompoundDrawables();
                AppConstants.logDebug("Drawable",""+drawable[0]+drawable[1]+drawable[2]+drawable[3]);
                searchBar.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View view, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                                    /*Check wheather user clicled cancel button or search button*/
                            if(searchBar.getCompoundDrawables()[2]!=null) {
                                    /*Is the Cancel button*/
                                if (event.getX() >= (searchBar.getWidth() - searchBar.getCompoundDrawables()[2].getBounds().width())) {
                                    searchBar.setText("");
                                    searchBar.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, 0, 0);
                                    return true;
                                }
                            }else{
                                    /*Just Show Keyboard as search button is clicked*/
                                AppConstants.showKeyboard(DealersListActivity.this, searchBar);
                            }
                        }
                        return false;
                    }
                });
            }
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        // Drives server-side member search: empty text returns to the unsearched list, text whose
        // trimmed length is over two starts a fresh search, and one or two characters leave the
        // list unchanged. For example "ab " is three characters but trims to two, so no request is
        // sent.
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            // Clearing the search drops the in-memory and stored rows and calls fetchDealers,
            // which then decides from the database whether to fetch page one from the server.
            if (charSequence.toString().isEmpty()) {
                searchBar.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, 0, 0);
                searchActive=true;
                Application.isFilteredRequest =false;
                searchText= "";
                if (dealers != null && dealers.size() > 0) {
                    dealers.clear();
                }
                dbHelper.clearGroupDealers(groupId);
                isSearchRequest=false;
                fromNumber=1;
                toNumber=50;
                fetchDealers();
            } else if (charSequence.length() > 2) {
                // Each qualifying keystroke restarts the search from page one with cleared rows:
                // typing "abcd" sends "abc" at once, and the "d" finds that load running, sets
                // filterPending, and its callback then requests "abcd".
                if(charSequence.toString().trim().length()>2) {
                    Application.isFilteredRequest =true;
                    searchActive = false;
                    isSearchRequest = true;
                    if (dealers != null && dealers.size() > 0) {
                        dealers.clear();
                    }
                    dbHelper.clearGroupDealers(groupId);
                    searchText = charSequence.toString().trim();
                    visibleCount = 0;
                    lastVisible = 0;
                    firstVisible = 0;
                    highestVisibleSeen = 0;
                    hasMore = true;
                    fromNumber = 1;
                    toNumber = 50;
                    // A running load is not cancelled; filterPending makes its callback restart
                    // with this searchText.
                    if (dealersTask == null) {
                        dealersTask = new DealerListTask(DealersListActivity.this);
                        dealersTask.loadDealers(groupId, searchText, fromNumber, toNumber, filterType, true, null);
                        dealersTask.setListener(DealersListActivity.this);
                    } else {
                        filterPending = true;
                    }
                }else{
                    // Too short after trimming, so the earlier results and searchText stay as they
                    // were.
                    Application.isFilteredRequest =false;
                    searchActive=true;
                }
            }else{
                Application.isFilteredRequest =false;
                searchActive=true;
            }
        }
    };

    /**
     * Lazy Loading List. Based on scrolling user data loads from data provider.
     */
    private RecyclerView.OnScrollListener scrollListener =new RecyclerView.OnScrollListener() {
        // Paging is evaluated only when scrolling settles to idle, from three snapshots of the
        // list taken at that moment.
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // scrolling stopped
            if(newState == RecyclerView.SCROLL_STATE_IDLE){
                // Counts the row views attached to the RecyclerView at this moment, which the
                // near-end test subtracts from the total.
                visibleCount=recyclerView.getChildCount();
                // Total adapter items, including the member list's footer row: 50 members give 51.
                lastVisible=layoutManager.getItemCount();
                firstVisible=layoutManager.findFirstVisibleItemPosition();
                // Paging runs only while the box is empty or holds a server search, and the list is scrolled off its
                // first row. In that case the search card is hidden. At the top of the list, or
                // while other text is typed, the card is shown again and no page is requested.
                if(firstVisible!=0&&(searchBar.getText().toString().length()==0||isSearchRequest)) {

                    cardView.setVisibility(View.GONE);
                    searchBar.setVisibility(View.GONE);

              /*============================================================================*
              * When pagination is ready start the task to fetch*
              *============================================================================*/
                    if (scrollReady) {
                        // A request is armed only when the total has grown since the last armed
                        // one: after the first page (51 items) it arms once, and later idle
                        // scrolls at 51 items arm nothing until a new page raises the count.
                        if (lastVisible > highestVisibleSeen) {
                            scrollReady = false;
                            highestVisibleSeen = lastVisible;
                        }
                    }
                    // The near-end test compares the rows not on screen with firstVisible plus
                    // prefetchThreshold: with 51 items, 10 attached views and firstVisible 5, 51 -
                    // 10 = 41 <= 55, so a page is requested.
                    if (!scrollReady) {
                          /*When newly visible items arrive at footer*/
                        if ((lastVisible - visibleCount <= firstVisible + prefetchThreshold)) {
                            // Once result code 4 has cleared hasMore no page is requested; both
                            // branches below start a page only when dealersTask is null.
                            if (hasMore) {
                                // Search results page with searchText and the plain list pages
                                // with empty text, each using the current window and filterType;
                                // first-page loads pass true where these pass false.
                                if (isSearchRequest) {
                                    Application.isFilteredRequest =true;
                                    if (dealersTask == null) {
                                        dealersTask = new DealerListTask(DealersListActivity.this);
                                        dealersTask.loadDealers(groupId, searchText, fromNumber, toNumber, filterType, false, null);
                                        dealersTask.setListener(DealersListActivity.this);
                                    }
                                } else {
                                    AppConstants.logDebug("FromNumberAfter",String.valueOf(fromNumber));
                                    AppConstants.logDebug("ToNumberAfter",String.valueOf(toNumber));
                                    if (dealersTask == null) {
                                        dealersTask = new DealerListTask(DealersListActivity.this);
                                        dealersTask.loadDealers(groupId, "", fromNumber, toNumber, filterType, false, null);
                                        dealersTask.setListener(DealersListActivity.this);
                                    }
                                }
                            }
                            // scrollReady returns to true even when no request went out, so the
                            // next request again needs a larger item count.
                            scrollReady = true;
                        }
                    }
                }
                else {
                    // At the top of the list, or while typed text is not a server search, the
                    // search card comes back.
                    cardView.setVisibility(View.VISIBLE);
                    searchBar.setVisibility(View.VISIBLE);
                }
            }
        }
    };
   /*----------------------------------------------------------------------------------------------------
        *----------------------------------------------------------------------------------------------------*/
    /**-----------------------------------------Search fuction ends-------------------------------------*/
    /*----------------------------------------------------------------------------------------------------
    *----------------------------------------------------------------------------------------------------*/
    @Override
    public void onFilterClick() {
        // The bar's separate filter button, set up for admins, opens the same dialog that the menu
        // button opens for everyone else.
        showOptionsMenu();
    }
    /**
     * Serves whichever source is active by reading the activity's list fields on every call, using
     * the filtered lists while isSearching. View type 0 is a member row, 1 the footer spinner and
     * 2 a task-picker row.
     */
    private class DealerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            // Only the unsearched member list adds a footer row; post, social and filtered lists
            // show exactly their rows. For example 50 members give 51 items, with position 50 as
            // the footer.
            return
                    isSearching?(comingFrom.equals("social")? filteredGroups.size(): (postId == -1 ? filteredDealers.size(): filteredGroups.size())):
                            (comingFrom.equals("social")? groups.size(): (postId == -1 ? dealers.size() + 1: groups.size()));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder v, final int position) {
            // The view type is worked out again from position, matching the holder that
            // onCreateViewHolder built for it.
            switch (getItemViewType(position)) {
                case 0: {
                    // One of the two item slots is filled from the list the adapter counted; the
                    // postId test below decides which slot supplies name, initials and colour.
                    MemberViewHolder memberViewHolder =(MemberViewHolder) v;
                    memberViewHolder.subtitleText.setVisibility(View.GONE);
                    DealerInfo dealerInfo=null;
                    GroupItem item=null;
                    if(isSearching){
                        if(comingFrom.equals("social")){
                            item=filteredGroups.get(position);
                        }
                        else
                        if(postId==-1){
                            dealerInfo=filteredDealers.get(position);
                        }else{
                            item=filteredGroups.get(position);
                        }
                    }else{
                        if(comingFrom.equals("social")){
                            item=groups.get(position);
                        }else
                        if(postId==-1){
                            dealerInfo=dealers.get(position);
                        }else{
                            item=groups.get(position);
                        }
                    }
                    // Member rows take name, initials and colour from dealerInfo; its imageUrl
                    // field is parsed as a colour string, and Color.parseColor throws
                    // IllegalArgumentException for a value it cannot read.
                    if(postId==-1){

                    memberViewHolder.nameText.setText(dealerInfo.userName.trim());
                    // mutate gives this row its own copy of the background drawable's state, so
                    // recolouring it leaves other rows that share the drawable unchanged.
                    memberViewHolder.initialIcon.setText(dealerInfo.initial);
                    ((GradientDrawable) memberViewHolder.initialIcon.getBackground().mutate()).setColor(Color.parseColor(dealerInfo.imageUrl));
                    dbHelper.getIntercomGroup(groupId);
                    // For admins a non-empty status other than JOINED shows "Pending", a joined
                    // group admin shows "Admin" instead, and an empty status shows no label.
                    if (isAdmin) {
                        if (!dealerInfo.status.equals("JOINED") && dealerInfo.status.length() != 0) {
                            memberViewHolder.joinButton.setVisibility(View.VISIBLE);
                            memberViewHolder.joinButton.setText("Pending");
                            memberViewHolder.joinButton.setTypeface(Application.regularTypeface);
                            memberViewHolder.joinButton.setTextColor(getResources().getColor(R.color.appBGColor));
                            memberViewHolder.joinButton.setBackground(getResources().getDrawable(R.drawable.bg_join_blue));
                        } else {
                            memberViewHolder.joinButton.setVisibility(View.GONE);
                        }
                        // Tested after the Pending branch so the Admin label wins, and its click
                        // listener is cleared.
                        if (dbHelper.isGroupAdmin(dealerInfo.userId, groupId)&&dealerInfo.status.equals("JOINED")){
                            memberViewHolder.joinButton.setVisibility(View.VISIBLE);
                            memberViewHolder.joinButton.setText("Admin");
                            memberViewHolder.joinButton.setTextColor(getResources().getColor(R.color.primary));
                            memberViewHolder.joinButton.setTypeface(Application.regularTypeface);
                            memberViewHolder.joinButton.setBackground(null);
                            memberViewHolder.joinButton.setOnClickListener(null);
                        }
                    } else {
                        // Non-admins see the same labels; the one difference is that the Pending
                        // label's click listener is cleared too.
                        if (!dealerInfo.status.equals("") && !dealerInfo.status.equals("JOINED")) {
                            memberViewHolder.joinButton.setVisibility(View.VISIBLE);
                            memberViewHolder.joinButton.setText("Pending");
                            memberViewHolder.joinButton.setOnClickListener(null);
                            memberViewHolder.joinButton.setTypeface(Application.regularTypeface);
                            memberViewHolder.joinButton.setTextColor(getResources().getColor(R.color.appBGColor));
                            memberViewHolder.joinButton.setBackground(getResources().getDrawable(R.drawable.bg_join_blue));
                        } else {
                            memberViewHolder.joinButton.setVisibility(View.GONE);
                        }
                        if (dbHelper.isGroupAdmin(dealerInfo.userId, groupId)&&dealerInfo.status.equals("JOINED")){
                            memberViewHolder.joinButton.setVisibility(View.VISIBLE);
                            memberViewHolder.joinButton.setText("Admin");
                            memberViewHolder.joinButton.setOnClickListener(null);
                            memberViewHolder.joinButton.setTypeface(Application.regularTypeface);
                            memberViewHolder.joinButton.setTextColor(getResources().getColor(R.color.primary));
                            memberViewHolder.joinButton.setBackground(null);
                        }
                    }
                    memberViewHolder.subtitleText.setVisibility(View.GONE);
                    }else{
                        // Post and social rows show name, initials and colour from the GroupItem,
                        // with the join label hidden.
                        memberViewHolder.nameText.setText(item.userName.trim());
                        memberViewHolder.initialIcon.setText(item.initials);
                        ((GradientDrawable) memberViewHolder.initialIcon.getBackground().mutate()).setColor(Color.parseColor(item.color));
                        memberViewHolder.joinButton.setVisibility(View.GONE);
                        memberViewHolder.subtitleText.setVisibility(View.GONE);
                    }
                    // position is the bound position captured by the listener; the list is indexed
                    // again at tap time, following the same rules as onItemClick.
                    memberViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(!comingFrom.equals("social")) {
                                if (postId == -1) {
                                    DealerInfo dealerInfo;
                                    if (isSearching) {
                                        dealerInfo = filteredDealers.get(position);
                                    } else {
                                        dealerInfo = dealers.get(position);
                                    }
                                    if (dealerInfo.userId != -1) {
                                        if (comingFrom.equals("intercomfilter")) {
                                            Intent intent = new Intent();
                                            intent.putExtra("UserName", dealerInfo.userName);
                                            setResult(RESULT_OK, intent);
                                            finish();
                                        } else {
                                            if (ccOrAssignTo.equals("assignfortask")) {
                                                Intent intent = new Intent();
                                                intent.putExtra("comingFrom", "assigntodata");
                                                intent.putExtra("intercomidAssinged", dealerInfo.taskCount);
                                                intent.putExtra("userIdAssignned", dealerInfo.userId);
                                                intent.putExtra("userNameAssignned", dealerInfo.userName);
                                                setResult(RESULT_OK, intent);
                                                finish();
                                            } else if (ccOrAssignTo.equals("ccfortask")) {
                                            } else {
                                                if (dealerInfo.status.equals("JOINED")) {
                                                    if (optionsDialog != null) {
                                                        optionsDialog.dismiss();
                                                        optionsDialog = null;
                                                    }
                                                    optionsDialog = GroupMemberOptionsDialog.newInstance("viewOptions", groupId, dealerInfo.userId, dealerInfo.userName);
                                                    optionsDialog.setOptionsListener(DealersListActivity.this);
                                                    optionsDialog.show(DealersListActivity.this.getSupportFragmentManager(), TAG);
                                                } else if (isAdmin) {
                                                    if (optionsDialog != null) {
                                                        optionsDialog.dismiss();
                                                        optionsDialog = null;
                                                    }
                                                    optionsDialog = GroupMemberOptionsDialog.newInstance("inviteOptions", groupId, dealerInfo.userId, dealerInfo.userName);
                                                    optionsDialog.setOptionsListener(DealersListActivity.this);
                                                    optionsDialog.show(DealersListActivity.this.getSupportFragmentManager(), TAG);
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    GroupItem groupItem;
                                    if (isSearching) {
                                        groupItem = filteredGroups.get(position);
                                    } else {
                                        groupItem = groups.get(position);
                                    }
                                    if (groupItem.userId != -1) {
                                        if (optionsDialog != null) {
                                            optionsDialog.dismiss();
                                            optionsDialog = null;
                                        }
                                        optionsDialog = GroupMemberOptionsDialog.newInstance("likeOptions", groupId, groupItem.userId, groupItem.userName);
                                        optionsDialog.setOptionsListener(DealersListActivity.this);
                                        optionsDialog.show(DealersListActivity.this.getSupportFragmentManager(), TAG);
                                    }
                                }
                            }
                        }
                    });
                    break;
                }
                // The footer spinner shows only while more pages may come and the current list
                // already holds at least 50 rows; with 30 members, for example, it stays hidden.
                case 1: {
                    LoadingViewHolder loadingViewHolder=(LoadingViewHolder) v;
                    if(hasMore){
                        if(isSearching){
                            if(filteredGroups.size()==0){
                                loadingViewHolder.progressBar.setVisibility(View.GONE);
                            }
                            if(filteredGroups.size()>=50){
                                loadingViewHolder.progressBar.setVisibility(View.VISIBLE);
                            }else{
                                loadingViewHolder.progressBar.setVisibility(View.GONE);
                            }

                        }else {
                            if(dealers.size()==0){
                                loadingViewHolder.progressBar.setVisibility(View.GONE);
                            }
                            if (dealers.size()>= 50) {
                                loadingViewHolder.progressBar.setVisibility(View.VISIBLE);
                            } else {
                                loadingViewHolder.progressBar.setVisibility(View.GONE);
                            }
                        }
                    }else{
                        loadingViewHolder.progressBar.setVisibility(View.GONE);
                    }
                    break;
                }
                // Task-picker rows take name, initials and colour from the member entry picked for
                // this position.
                case 2: {
                    AssignViewHolder assignViewHolder=(AssignViewHolder) v;
                    assignViewHolder.subtitleText.setVisibility(View.GONE);
                    DealerInfo item=null;
                    GroupItem groupItem=null;
                    if(isSearching){
                        if(comingFrom.equals("social")){
                            groupItem=filteredGroups.get(position);
                        }else
                        if(postId==-1){
                            item=filteredDealers.get(position);
                        }else{
                            groupItem=filteredGroups.get(position);
                        }
                    }else{
                        if(comingFrom.equals("social")){
                            groupItem=groups.get(position);
                        }else
                        if(postId==-1){
                            item=dealers.get(position);
                        }else{
                            groupItem=groups.get(position);
                        }
                    }
                    assignViewHolder.nameText.setText(item.userName.trim());
                    assignViewHolder.initialIcon.setText(item.initial);
                    ((GradientDrawable) assignViewHolder.initialIcon.getBackground().mutate()).setColor(Color.parseColor(item.imageUrl));
                    // Stamps the group id into taskCount so the assign result can send it back as
                    // "intercomidAssinged".
                    item.taskCount = groupId;
                    // assignfortask hides the check icon and relies on row taps; ccfortask shows a
                    // ticked or unticked icon from shopCount, which is first set to 1 when
                    // TaskUserCache already holds the user for this group.
                    if(ccOrAssignTo.equals("assignfortask")) {
                        assignViewHolder.checkIcon.setVisibility(View.GONE);
                    }else {
                        assignViewHolder.checkIcon.setVisibility(View.INVISIBLE);
                        if(taskHelper.contains(item.userId,String.valueOf(groupId))){
                            item.shopCount=1;
                        }
                        if(item.shopCount ==0) {
                            assignViewHolder.checkIcon.setText(getResources().getString(R.string.fa_icon_unchecked));
                            assignViewHolder.checkIcon.setTypeface(Application.iconTypeface);
                        }else{
                            assignViewHolder.checkIcon.setText(getResources().getString(R.string.fa_icon_checked));
                            assignViewHolder.checkIcon.setTypeface(Application.iconTypeface);
                        }
                        assignViewHolder.checkIcon.setVisibility(View.VISIBLE);
                        assignViewHolder.checkIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Toggling updates both the row's shopCount and TaskUserCache,
                                // then calls notifyDataSetChanged() on the adapter so the row is bound again with the
                                // new icon.
                                DealerInfo dealerInfo=dealers.get(position);
                                // Ticking stores the whole DealerInfo in the cache under the user
                                // and group; unticking removes the entry only if it is present.
                                if(dealerInfo.shopCount==0){
                                    dealerInfo.shopCount=1;
                                    taskHelper.add(dealerInfo.userId,String.valueOf(groupId),dealerInfo);
                                    adapter.notifyDataSetChanged();
                                }else{
                                    dealerInfo.shopCount=0;
                                    if(taskHelper.contains(dealerInfo.userId,String.valueOf(groupId))){
                                        taskHelper.remove(dealerInfo.userId,String.valueOf(groupId));
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }

                    // Row taps act only in assignfortask, where they return the user and close the
                    // screen; ccfortask taps do nothing.
                    assignViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(!comingFrom.equals("social") && postId == -1) {
                                DealerInfo dealerInfo;
                                if (isSearching) {
                                    dealerInfo = filteredDealers.get(position);
                                } else {
                                    dealerInfo = dealers.get(position);
                                }
                                if (dealerInfo.userId != -1) {
                                    if (ccOrAssignTo.equals("assignfortask")) {
                                        Intent intent = new Intent();
                                        intent.putExtra("comingFrom", "assigntodata");
                                        intent.putExtra("intercomidAssinged", dealerInfo.taskCount);
                                        intent.putExtra("userIdAssignned", dealerInfo.userId);
                                        intent.putExtra("userNameAssignned", dealerInfo.userName);
                                        setResult(RESULT_OK, intent);
                                        finish();
                                    } else if (ccOrAssignTo.equals("ccfortask")) {
                                    }
                                }
                            }
                        }
                    });
                    break;
                }
            }
        }
        /**
         * For Showing a button after the list to load nex Page of the data
         * @param position tells of current listItem based on user Scroll
         * @return
         */
        @Override
        public int getItemViewType(int position) {
            // The footer test comes first, so the footer keeps type 1 even in the task picker
            // modes.
            if(isFooterPosition(position)){
                return 1;
            }else{
                if(ccOrAssignTo.equals("ccfortask") || ccOrAssignTo.equals("assignfortask") ){
                    return 2;
                }else {
                    return 0;
                }
            }
        }

        /**
         * Each view type gets its own layout and holder class, matching the casts in
         * onBindViewHolder.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            RecyclerView.ViewHolder viewHolder=null;
            View view;
            LayoutInflater layoutInflater=LayoutInflater.from(DealersListActivity.this);
            switch(viewType){
                case 0:
                    view =layoutInflater.inflate(R.layout.cell_members_data,viewGroup, false);
                    viewHolder = (RecyclerView.ViewHolder) new MemberViewHolder(view);
                    break;
                case 1:
                    view=layoutInflater.inflate(R.layout.lazylist_progress,viewGroup,false);
                    viewHolder=(RecyclerView.ViewHolder)new LoadingViewHolder(view);
                    break;
                case 2:
                    view=layoutInflater.inflate(R.layout.cell_members_data_assign_to,viewGroup,false);
                    viewHolder=(RecyclerView.ViewHolder)new AssignViewHolder(view);
                    break;
            }
            return viewHolder;
        }
        /**
         * Confirms whether the item at @param position a Footer Item.
         * @param position
         * @return
         */
        private boolean isFooterPosition(int position){
            // A position equal to the size of the list in use is the footer; only the unsearched
            // member list ever reaches that position, because getItemCount adds the extra row only
            // there.
            if (isSearching) {

                    if(comingFrom.equals("social")){
                        if(position==filteredGroups.size()){
                            return true;
                        }else{
                            return false;
                        }
                    }else {
                        if (postId == -1) {
                            if (position == filteredDealers.size()) {
                                return true;
                            } else {
                                return false;
                            }
                        } else {
                            if (position == filteredGroups.size()) {
                                return true;
                            } else {
                                return false;
                            }
                        }
                    }
            }else {

                if(comingFrom.equals("social")){
                    if(position==groups.size()){
                        return true;
                    }else{
                        return false;
                    }
                }else {
                    if (postId == -1) {
                        if (position == dealers.size()) {
                            return true;
                        } else {
                            return false;
                        }
                    } else {
                        if (position == groups.size()) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                }
            }
        }

    }
    /**
     * Row showing a member with its join state
     */
    private class MemberViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holder for type 0 rows; joinButton carries the Pending or Admin label and initialIcon
         * the coloured initials.
         */
        TextView nameText;
        TextView subtitleText;
        TextView joinButton;
        TextView initialIcon;
        public MemberViewHolder(View itemView) {
            super(itemView);
            this.nameText = (TextView) itemView.findViewById(R.id.categoryTextView);
            this.subtitleText = (TextView) itemView.findViewById(R.id.businessMainCategoryTextView);
            this.joinButton = (TextView) itemView.findViewById(R.id.JoinButton);
            this.initialIcon = (TextView) itemView.findViewById(R.id.cartIcon);
            this.nameText.setTypeface(Application.regularTypeface);
            this.subtitleText.setTypeface(Application.secondaryTypeface);
        }
    }
    /**
     * Holder for task-picker rows; checkIcon is the tick toggle in ccfortask and is hidden in
     * assignfortask.
     */
    private class AssignViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView subtitleText;
        TextView checkIcon;
        TextView initialIcon;
        public AssignViewHolder(View itemView) {
            super(itemView);
            this.nameText = (TextView) itemView.findViewById(R.id.categoryTextView);
            this.subtitleText = (TextView) itemView.findViewById(R.id.businessMainCategoryTextView);
            this.initialIcon = (TextView) itemView.findViewById(R.id.cartIcon);
            this.checkIcon = (TextView) itemView.findViewById(R.id.assigntask);
            this.nameText.setTypeface(Application.regularTypeface);
            this.subtitleText.setTypeface(Application.secondaryTypeface);

        }
    }
    /**
     * For Lazy Loading Implementation
     */
    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        /**
         * Footer holder; onBindViewHolder shows or hides only progressBar.
         */
        Button loadMoreButton;
        ProgressBar progressBar;
        public LoadingViewHolder(View itemView) {
            super(itemView);
            loadMoreButton = (Button) itemView.findViewById(R.id.button);
            progressBar = (ProgressBar) itemView.findViewById(R.id.appProgressBar);
        }

    }
}
