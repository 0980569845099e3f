package com.pritarex.vendorapp.intercompostscreen.controller;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.b.y;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a.a.e_2;
import com.pritarex.vendorapp.addpostscreen.controller.PostIntercomActivity;
import com.pritarex.vendorapp.addpostscreen.intercompost.IntercomPostTask;
import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.FileStore;
import com.pritarex.vendorapp.api.model.ImageProcessor;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.assigncolorscreen.model.CategoryColor;
import com.pritarex.vendorapp.chatscreen.controller.CompanyMembersActivity;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.filterscreen.controller.IntercomFilterActivity;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.ColorCodeTask;
import com.pritarex.vendorapp.global.util.IntercomGroupTask;
import com.pritarex.vendorapp.global.util.LineDividerDecoration;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.intercommainscreen.model.GetIntercomGroupsTask;
import com.pritarex.vendorapp.intercommainscreen.model.IntercomGroup;
import com.pritarex.vendorapp.intercommainscreen.model.IntercomGroupMuteTask;
import com.pritarex.vendorapp.intercommainscreen.model.LikeIntercomPostTask;
import com.pritarex.vendorapp.intercompostscreen.model.OnItemActionListener;
import com.pritarex.vendorapp.intercompostscreen.model.PostCountTask;
import com.pritarex.vendorapp.intercompostscreen.model.PostItem;
import com.pritarex.vendorapp.intercompostscreen.model.PostsSyncTask;
import com.pritarex.vendorapp.pollingscreen.listener.PollOption;
import com.pritarex.vendorapp.pollingscreen.listener.SelectPollOptionTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class IntercomPostActivity extends android.support.v7.a.e
        implements View.OnClickListener, IntercomPostTask.AddPollCallback
        , AsyncLoader.ResultListener, IntercomGroupTask.GroupSyncListener, ColorCodeTask.ColorCodeListener,
        NavigationBarFragment.NavigationActionListener, SingleButtonAlertDialog.SingleButtonListener,
        ProgressAlertDialog.PostOptionsListener, GetIntercomGroupsTask.GroupsListener, LikeIntercomPostTask.LikeListener,
        IntercomGroupMuteTask.MuteResultListener, PostCountTask.PostCountListener, PostsSyncTask.PostsListener,
        OnItemActionListener, SelectPollOptionTask.PollOptionListener {

    public static final String TAG = IntercomPostActivity.class.getSimpleName();
    public static String categoryFilter = "";
    public static String filterStartDate = "";
    public static String filterEndDate = "";
    static int selectedIndex = -1;
    public static boolean hasPendingUpdate = false;
    Context context;
    int groupId;
    String groupName = "";
    int lastPlayedIndex = -1;
    IntercomGroup intercomGroup;
    private NavigationBarFragment navigationBar;
    int muteState;
    private ImageView avatarImageView;
    private RelativeLayout postLayout;
    private TextView postsTextView, loadingText;
    String screenType;
    FileStore fileStore;
    private RecyclerView postsRecyclerView;
    private ArrayList<PostItem> postItems;
    private AsyncLoader imageRequest;
    private TextWatcher searchWatcher;
    int postCount = 0;
    private SwipeRefreshLayout swipeContainer;
    private TextView newPostTextView, emptyText;
    private TextView infoIconTextView;
    private ImageView iconImageView;

    Boolean initialLoad;
    private SingleButtonAlertDialog agreeDialog;
    private boolean refreshRequested, isCompanyOwner;
    String filterText;
    private EditText searchBar;
    ProgressAlertDialog loadingDialog;
    private PostCountTask postLoader;
    String searchText = "";
    int filterType = 0;
    ImageProcessor bitmapDecoder;
    private PostsSyncTask filteredPostLoader;
    LinearLayoutManager layoutManager;
    int firstVisible, childCount, lastVisible;
    boolean isPostListFiltered = false;
    boolean isFilterApplied = false;
    boolean canLoadMore = true;
    private PostAdapter postAdapter;
    ArrayList<Integer> pendingIds;
    boolean canPost;
    boolean finished = false;
    VendorDatabaseHelper dbHelper;
    CardView cardView;
    ArrayList<PollOption> pollOptions;
    GetIntercomGroupsTask groupsTask;
    private RecyclerView.l scrollListener;
    private int lastLoadedPosition = 0;
    private int currentUserId;
    private boolean isGroupOwner, isGroupMember;
    private int totalMembers;

    @Override
    public void onCountLoaded(int count) {
        // Zero or negative counts hide the banner, and exactly 1 uses the singular label.
        if (count > 0) {
            newPostTextView.setVisibility(View.VISIBLE);
            if (count == 1) {
                newPostTextView.setText(count + " New Post");
            } else {
                newPostTextView.setText(count + " New Posts");
            }
        } else {
            newPostTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPostsLoaded(int statusCode) {
        swipeContainer.setRefreshing(false);
        // Clearing the reference re-enables loading. Refresh, the new-posts banner and the filter
        // each start a request only while filteredPostLoader is null, so a second request never
        // starts while one is still running.
        filteredPostLoader = null;
        if (loadingText.getVisibility() == View.VISIBLE) {
            loadingText.setVisibility(View.GONE);
        }
        dismissAlert();
        // While paused (state 3) the result is only recorded and handled again in onResume.
        if (statusCode == 4) {
            refreshRequested = false;
            // Each status has its own paused code, all of which onResume passes to handleResponse:
            // 4→8, 3→4, 404→6, 2→7 and 1→5.
            if (muteState == 3) {
                muteState = 8;
            } else {
                // Status 4 ends paging. canLoadMore stays false, the group is marked downloaded
                // and the list is rebuilt from the rows already stored.
                finished = true;
                canLoadMore = false;
                dbHelper.updateIsPostDownloaded(groupId, 1);
                postCount = dbHelper.getLatestRowNumber(groupId);
                loadPosts(postCount);

            }
        } else if (statusCode == 3) {
            // Cached poll options and comments are dropped only when a swipe refresh succeeds. On
            // every other status the flag is just reset, so a later success does not clear them.
            if (refreshRequested) {
                dbHelper.deletePollOptions();
                dbHelper.clearIntercomGroupPostComments(context);
                refreshRequested = false;

            }
            if (muteState == 3) {
                muteState = 4;

            } else {
                postCount = dbHelper.getLatestRowNumber(groupId);
                AppConstants.logDebug("`", String.valueOf(postCount));
                dbHelper.updateIsPostDownloaded(groupId, 1);
                postItems = dbHelper.getPostsByGroup(groupId);
                // Polling runs only for the unfiltered list. Any list, post-type, category or date
                // filter stops it.
                if (isPostListFiltered || filterType != 0
                        || !categoryFilter.equals("")
                        || !filterStartDate.equals("")
                        || !filterEndDate.equals("")) {
                    stopPolling();
                } else {
                    startPolling();
                }
                showPosts();
            }

        } else if (statusCode == 404) {
            refreshRequested = false;
            if (muteState == 3) {
                muteState = 6;
            } else {
                showAlert("unauthorized", "Unable to authenticate user!!", "OK", true);
            }

        } else if (statusCode == 2) {
            refreshRequested = false;
            if (muteState == 3) {
                muteState = 7;
            } else {
                showAlert("postlistError", "Processing Error", "OK", true);
            }

        } else if (statusCode == 1) {
            refreshRequested = false;
            if (muteState == 3) {
                muteState = 5;
            } else {
                showAlert("postlistError", "Connection Error", "OK", true);
            }

        }
    }

    Timer refreshTimer;
    TimerTask refreshTask;

    public void startPolling() {
        // Calling this while a timer exists does nothing, so repeated successful loads never stack
        // timers.
        if (refreshTimer == null) {
            refreshTimer = new Timer();
            // refreshTask is scheduled right after startRefreshTimer(), and Timer.schedule throws
            // on a null task. The first run is after 1 s, then every 10 s.
            startRefreshTimer();
            refreshTimer.schedule(refreshTask, 1000, 10000);
        }
    }

    public void stopPolling() {
        if (refreshTimer != null) {
            // A cancelled Timer cannot schedule again. The fields are nulled so startPolling
            // builds a fresh one.
            refreshTimer.cancel();
            refreshTimer = null;
            refreshTask = null;
        }
    }

    void openPostLoader() {

        int postId;
        // The count request is keyed by the newest post id stored for this group.
        postId = dbHelper.getLatestPostId(groupId);
        if (postLoader != null) {
            postLoader = null;
        }
        postLoader = new PostCountTask(getApplicationContext());
        postLoader.requestCount(groupId, postId);
        postLoader.setListener(this);
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    public void onCartClick() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 103 only records the returned index in the static selectedIndex, which is -1 when
        // the extra is missing.
        if ((requestCode == 103) && (resultCode == RESULT_OK)) {
            selectedIndex = data.getIntExtra("index", -1);
        } else if ((requestCode == 1) && (resultCode == RESULT_OK)) {
            // Request code 1 is the filter screen opened by onFilterClick. Polling stops first, so
            // no periodic work runs while the cache is being cleared.
            stopPolling();
            filterType = data.getIntExtra("PostTypeId", -1);
            categoryFilter = data.getStringExtra("UserName");
            filterStartDate = data.getStringExtra("StartDate");
            filterEndDate = data.getStringExtra("EndDate");
            isFilterApplied = data.getBooleanExtra("isFilterApplied", false);
            if (isFilterApplied) {
                // A new filter invalidates the cached posts and comments. Scroll positions and
                // paging restart from offset 0, and the server query carries the new filter
                // values.
                dbHelper.clearIntercomGroupPosts(context);
                dbHelper.clearIntercomGroupPostComments(context);
                lastVisible = 0;
                childCount = 0;
                firstVisible = 0;
                lastLoadedPosition = 0;
                canLoadMore = true;
                Application.isRefreshing = true;
                // If a load is already running, no new request is sent for this filter.
                if (filteredPostLoader == null) {
                    filteredPostLoader = new PostsSyncTask(getApplicationContext());
                    filteredPostLoader.requestPosts(groupId, 0, filterType, searchText, categoryFilter, filterStartDate, filterEndDate);
                    filteredPostLoader.setListener(this);
                }

            } else {
                // Clearing the filter resets the downloaded flag and reloads from whatever rows
                // the database still holds.
                stopPolling();
                Application.isRefreshing = false;
                dbHelper.clearIntercomGroupPosts(context);
                dbHelper.clearIntercomGroupPostComments(context);
                dbHelper.updateIsPostDownloaded(groupId, 0);
                postCount = dbHelper.getLatestRowNumber(groupId);
                loadPosts(postCount);
            }

        } else if ((requestCode == 104) && (data != null)) {
            int index = data.getIntExtra("index", 0);
            // Index 0 is ignored because the list already starts there. Only this branch checks
            // data for null.
            if (index != 0) {
                postsRecyclerView.a(index);
            }
        }
    }

    @Override
    public void onBackPressed() {

        // These filter fields are static and would otherwise carry over to the next group opened,
        // so they are reset before leaving.
        Application.isRefreshing = false;
        categoryFilter = "";
        filterStartDate = "";
        filterEndDate = "";
        if (isPostListFiltered) {
            dbHelper.clearIntercomGroupPosts(context);
            dbHelper.clearIntercomGroupPostComments(context);
            isPostListFiltered = false;
            dbHelper.updateIsPostDownloaded(groupId, 0);
        }
        if ((filterType != 0)
                || !categoryFilter.equals("")
                || !filterStartDate.equals("")
                || !filterEndDate.equals("")) {

            ArrayList<CategoryColor> categories = dbHelper.getPostTypeColors(groupId);
            for (int i = 0; i < categories.size(); i++) {
                CategoryColor category = categories.get(i);
                dbHelper.updatePostTypeChecked(category.postTypeId, 0);
            }
            filterType = 0;
            dbHelper.clearIntercomGroupPosts(context);
            dbHelper.clearIntercomGroupPostComments(context);
            dbHelper.updateIsPostDownloaded(groupId, 0);
            categoryFilter = "";
            filterStartDate = "";
            filterEndDate = "";
        }
        // Cached posts and comments are always dropped and the group is marked not downloaded, so
        // the next visit fetches from the server.
        dbHelper.updateIsPostDownloaded(groupId, 0);
        dbHelper.clearIntercomGroupPosts(context);
        dbHelper.clearIntercomGroupPostComments(context);
        // A result is returned only when the caller passed an index in the starting intent.
        if (lastPlayedIndex != -1) {
            Intent intent = new Intent();
            intent.putExtra("index", lastPlayedIndex);
            setResult(RESULT_OK, intent);
        }

        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.newPostTextView) {
            newPostTextView.setVisibility(View.GONE);
            if (filteredPostLoader == null) {
                filteredPostLoader = new PostsSyncTask(getApplicationContext());
                // The new-posts banner reloads from offset 0 with an empty search text but keeps
                // the current filters.
                filteredPostLoader.requestPosts(groupId, 0, filterType, "", categoryFilter, filterStartDate, filterEndDate);
                filteredPostLoader.setListener(this);
            }
        } else if (view.getId() == R.id.postLayout) {
            Intent intent = new Intent(getApplicationContext(), PostIntercomActivity.class);
            intent.putExtra("IntercomGroupName", groupName);
            intent.putExtra("IntercomGroupId", groupId);
            intent.putExtra("From", "NewPost");
            intent.putExtra("isIntercomPost", true);
            startActivity(intent);
        } else if (view.getId() == R.id.iconBGImageView) {
            Intent intent = new Intent(this, CompanyMembersActivity.class);
            intent.putExtra("From", "intercomPost");
            intent.putExtra("userId", currentUserId);
            intent.putExtra("IntercomGroupId", groupId);
            startActivity(intent);
        } else if (view.getId() == R.id.tvInfoIcon) {
            showGroupInfoDialog();
        }

    }


    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
            AppConstants.logDebug("Keyboard Visible", "True");
        } else if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
            AppConstants.logDebug("Keyboard Visible", "FALSE");
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_intercom_post);
        context = getApplicationContext();
        dbHelper = new VendorDatabaseHelper(this, "vendorappdb.db", null, 1);
        final View contentView = ((ViewGroup) this.findViewById(android.R.id.content)).
                getChildAt(0);
        currentUserId = PreferenceUtils.getInt(this, "userID", -1);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The height lost to a soft keyboard is measured here. For example, a 1920 px root
                // and 1100 px content give 820 px, which is above 200 dp (400 px at density 2), so
                // the icon is hidden.
                int heightDiff = contentView.getRootView().getHeight() - contentView.getHeight();
                if (heightDiff > AppConstants.dpToPx(context, 200.0F)) { // if more than 200 dp, it's probably a keyboard...
                    iconImageView.setVisibility(View.GONE);
                } else {
                    iconImageView.setVisibility(View.VISIBLE);
                }
            }
        });

        // State 1 marks a fresh screen before its first onResume. Later, 3 means paused and 2
        // means resumed.
        muteState = 1;
        if ((getIntent() != null) && getIntent().hasExtra("index")) {
            lastPlayedIndex = getIntent().getIntExtra("index", -1);
        }
        loadingText = (TextView) findViewById(R.id.progressTextView);
        loadingText.setTypeface(Application.bodyTypeface);
        searchText = "";
        initialLoad = true;
        isGroupMember = PreferenceUtils.getBoolean(this, "GroupMember", false);
        isGroupOwner = PreferenceUtils.getBoolean(this, "GroupOwner", false);
        isCompanyOwner = PreferenceUtils.getBoolean(this, "CompanyOwner", false);
        if (getIntent() != null) {
            groupName = getIntent().getStringExtra("IntercomGroupName");
            // groupId falls back to -1 when the starting intent lacks it.
            groupId = getIntent().getIntExtra("IntercomGroupId", -1);
            screenType = getIntent().getStringExtra("ScreenType");
        }
        intercomGroup = dbHelper.getGroupById(groupId);

        totalMembers = intercomGroup.memberCount;
        AppConstants.logDebug("TotalMembers", String.valueOf(totalMembers));
        // This is the key of the user's avatar in the file store, one per user id.
        filterText = "intercom_user_image" + PreferenceUtils.getInt(this, "userID", -1);
        navigationBar = NavigationBarFragment.newInstance(groupName, true, true, true, false, true, totalMembers);
        navigationBar.setActionListener(this);
        navigationBar.setViewCreatedListener(new NavigationBarFragment.ViewCreatedListener() {
            @Override
            public void onViewCreated() {
                navigationBar.menuButton.setTypeface(Application.iconTypeface);
                navigationBar.menuButton.setText(getResources().getString(R.string.fa_settings));
                navigationBar.filterButton.setTypeface(Application.iconTypeface);
                navigationBar.filterButton.setText(getResources().getString(R.string.fa_icon_filter));
                navigationBar.filterButton.setPadding(0, 0, 10, 0);
                navigationBar.backButton.setPadding(15, 5, 15, 5);
            }
        });
        navigationBar.setTitleClickListener(new NavigationBarFragment.TitleClickListener() {
            @Override
            public void onTitleClick() {
                Intent intent = new Intent(IntercomPostActivity.this, IntercomGroupSettingsActivity.class);
                intent.putExtra("IntercomGroupId", groupId);
                intent.putExtra("IntercomGroupName", groupName);
                startActivity(intent);
            }
        });

        y transaction = e().a();
        transaction.a(R.id.navigationBar, navigationBar);
        transaction.b();
        iconImageView = (ImageView) findViewById(R.id.iconBGImageView);
        iconImageView.setOnClickListener(this);
        dbHelper.updateNotificationCount(groupId, 0);
        fileStore = new FileStore(getApplicationContext());
        bitmapDecoder = new ImageProcessor(getApplicationContext());
        postsTextView = (TextView) findViewById(R.id.postsTextView);
        postLayout = (RelativeLayout) findViewById(R.id.postLayout);
        searchBar = (EditText) findViewById(R.id.searchBar);
        searchBar.setTypeface(Application.bodyTypeface);
        cardView = (CardView) findViewById(R.id.cardview);
        infoIconTextView = (TextView) findViewById(R.id.tvInfoIcon);
        infoIconTextView.setTypeface(Application.iconTypeface);
        infoIconTextView.setOnClickListener(this);
        // Group info counts as absent when it is null, empty, or "NA" in any letter case.
        if ((intercomGroup.info == null) || intercomGroup.info.equalsIgnoreCase("NA") || (intercomGroup.info.equals(""))) {
            infoIconTextView.setVisibility(View.GONE);
        } else {
            infoIconTextView.setVisibility(View.VISIBLE);
        }
        pendingIds = dbHelper.getGroupOwnerUserIds(groupId);
        // When only owners may post, the compose area shows only if the current user id appears
        // among the group owner ids.
        if (intercomGroup.onlyOwnerCanPost == 1) {
            canPost = false;
            for (int i = 0; i < pendingIds.size(); i++) {
                // The Integer from the list is unboxed because the other operand is an int, so
                // values are compared, not references.
                if (pendingIds.get(i) == PreferenceUtils.getInt(this, "userID", -1)) {
                    canPost = true;
                    break;
                }
            }
            if (canPost) {
                postLayout.setVisibility(View.VISIBLE);
            } else {
                postLayout.setVisibility(View.GONE);
            }

        } else {
            postLayout.setVisibility(View.VISIBLE);
        }
        emptyText = (TextView) findViewById(R.id.tvNoPost);
        emptyText.setTypeface(Application.bodyTypeface);
        emptyText.setVisibility(View.GONE);
        newPostTextView = (TextView) findViewById(R.id.newPostTextView);
        avatarImageView = (ImageView) findViewById(R.id.imageView);
        swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
        swipeContainer.setColorSchemeResources(R.color.primary);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.b_2() {
            @Override
            public void a() {
                refreshRequested = true;
                if (filteredPostLoader == null) {
                    filteredPostLoader = new PostsSyncTask(getApplicationContext());
                    filteredPostLoader.requestPosts(groupId, 0, filterType, "", categoryFilter, filterStartDate, filterEndDate);
                    filteredPostLoader.setListener(IntercomPostActivity.this);
                }
            }
        });
        postsTextView.setTypeface(Application.titleTypeface);
        newPostTextView.setTypeface(Application.titleTypeface);
        postLayout.setOnClickListener(this);
        newPostTextView.setOnClickListener(this);
        // An "na" image preference in any case means the default avatar is shown. Otherwise a
        // stored file is used before any download.
        if (PreferenceUtils.getString(this, "image", "").toLowerCase().equals("na")) {
            avatarImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.postavatar));
        } else {
            if (fileStore.hasFile(filterText)) {
                Uri uri = Uri.fromFile(new File(fileStore.getFilePath(filterText)));
                e_2.a(this).a(new File(uri.getPath())).a(avatarImageView);
            } else {
                imageRequest = new AsyncLoader(AsyncLoader.RequestMethod.GET_HEADER_NO_SEC,
                        AsyncLoader.ContentType.IMAGE, this);
                imageRequest.loadUrl(PreferenceUtils.getString(this, "image", ""));
                imageRequest.setResultListener(this);
            }
        }
        postsRecyclerView = (RecyclerView) findViewById(R.id.listOfPost);
        postsRecyclerView.setVisibility(View.GONE);
        postsRecyclerView.a(new LineDividerDecoration(getResources(), "IntercomPostActivity"));
        layoutManager = new LinearLayoutManager(getApplicationContext());
        postsRecyclerView.setHasFixedSize(true);
        postsRecyclerView.setItemViewCacheSize(20);
        postsRecyclerView.setDrawingCacheEnabled(true);

        postsRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        postsRecyclerView.setLayoutManager(layoutManager);


        searchBar.addTextChangedListener(searchWatcher);
        postsRecyclerView.a(scrollListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Application.isFirstRun = false;
        // State 3 makes onPostsLoaded record each result as a code instead of touching views that
        // are being torn down here.
        muteState = 3;

        if (postItems != null) {
            // Each media request loses its progress listener before it is cancelled, so no late
            // callback reaches an item being dropped.
            for (int i = 0; i < postItems.size(); i++) {
                PostItem post = postItems.get(i);
                if (post.primaryRequest != null) {
                    post.primaryRequest.setProgressListener(null);
                    post.primaryRequest.cancel(true);
                    post.primaryRequest = null;
                }
                if (post.secondaryRequest != null) {
                    post.secondaryRequest.setProgressListener(null);
                    post.secondaryRequest.cancel(true);
                    post.secondaryRequest = null;
                }
            }
        }
        // Adapter and list are released here, and onResume calls fetchPosts afterwards.
        postsRecyclerView.setAdapter(null);
        postAdapter = null;

        dismissAlert();
        if (agreeDialog != null) {
            agreeDialog.b();
            agreeDialog = null;
        }
        if (loadingDialog != null) {
            loadingDialog.b();
            loadingDialog = null;
        }
        if (postItems != null) {
            postItems = null;
        }
        stopPolling();
        pollOptions = null;

    }


    @Override
    protected void onResume() {
        super.onResume();
        Application.isFirstRun = true;
        // notificationKey is cleared on every resume. PostId is kept only when the screen was
        // opened from a notification.
        PreferenceUtils.saveInt(this, "notificationKey", -1);
        if (!PreferenceUtils.getBoolean(this, "isfromNotification", false)) {
            PreferenceUtils.saveInt(this, "PostId", -1);
        }
        // Handle results that arrived while the screen was paused.
        if ((muteState == 8) || (muteState == 6)
                || (muteState == 7) || (muteState == 5) ||
                (muteState == 4)
                || (muteState == 9)
                || (muteState == 10)) {
            handleResponse();
        }
        if (pollOptions == null) {
            pollOptions = new ArrayList<>();
        }
        fetchPosts();
        // The state changes to resumed only after deferred results are handled and fetchPosts has
        // been called.
        muteState = 2;
    }

    @Override
    public void onFilterClick() {
        Intent intent = new Intent(this, IntercomFilterActivity.class);
        intent.putExtra("IntercomGroupId", groupId);
        intent.putExtra("IntercomGroupName", groupName);
        // Request code 1 brings the result back to the filter branch of onActivityResult.
        startActivityForResult(intent, 1);
    }


}
