package com.pritarex.vendorapp.intercompostscreen.controller;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.pritarex.vendorapp.addpostscreen.intercompost.IntercomPostTask;
import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.AudioPlayback;
import com.pritarex.vendorapp.api.model.GroupDetails;
import com.pritarex.vendorapp.api.model.PostDetails;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.dealerlistscreen.controller.DealersListActivity;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.PostOptionsDialogFragment;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.ColorCodeTask;
import com.pritarex.vendorapp.global.util.IntercomGroupTask;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.intercommainscreen.model.GetIntercomGroupsTask;
import com.pritarex.vendorapp.intercommainscreen.model.IntercomGroup;
import com.pritarex.vendorapp.intercommainscreen.model.IntercomGroupMuteTask;
import com.pritarex.vendorapp.intercommainscreen.model.LikeIntercomPostTask;
import com.pritarex.vendorapp.intercompostscreen.model.OnItemActionListener;
import com.pritarex.vendorapp.intercompostscreen.model.PostCountTask;
import com.pritarex.vendorapp.intercompostscreen.model.PostItem;
import com.pritarex.vendorapp.intercompostscreen.model.PostsSyncTask;
import com.pritarex.vendorapp.pollingscreen.listener.PollChoice;
import com.pritarex.vendorapp.pollingscreen.listener.PollOption;
import com.pritarex.vendorapp.pollingscreen.listener.PollOptionsTask;
import com.pritarex.vendorapp.pollingscreen.listener.SelectPollOptionTask;
import com.pritarex.vendorapp.viewcommentscreen.controller.ViewCommentsActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Post list screen for one intercom group. It drives search, filters, paging, audio stop on
 * scroll, notification deep links and the per-group disclaimer through the many task and dialog
 * callbacks it implements.
 */
public class IntercomPostActivity extends android.support.v7.a.e implements View.OnClickListener,
        IntercomPostTask.AddPollCallback, AsyncLoader.ResultListener,
        IntercomGroupTask.GroupSyncListener, ColorCodeTask.ColorCodeListener,
        NavigationBarFragment.NavigationActionListener, SingleButtonAlertDialog.SingleButtonListener,
        PostOptionsDialogFragment.PostOptionsListener, GetIntercomGroupsTask.GroupsListener,
        LikeIntercomPostTask.LikeListener, IntercomGroupMuteTask.MuteResultListener,
        PostCountTask.PostCountListener, PostsSyncTask.PostsListener, OnItemActionListener,
        SelectPollOptionTask.PollOptionListener {

    public static final String TAG = IntercomPostActivity.class.getSimpleName();
    /**
     * The filter values are static, so they are shared by every instance of this screen and
     * outlive a single one. An empty string means that filter is not set.
     */
    public static String categoryFilter = "";
    public static String filterStartDate = "";
    public static String filterEndDate = "";
    /**
     * A value of -1 means nothing is selected.
     */
    static int selectedIndex = -1;
    static int pageNumber = 0;
    public static boolean hasPendingUpdate = false;
    TimerTask refreshTask;
    int muteState;
    VendorDatabaseHelper dbHelper;
    /**
     * Group details
     */
    IntercomGroup intercomGroup;
    ArrayList<Integer> pendingIds;
    boolean isAnswered;
    int firstVisible;
    int childCount;
    int totalItemCount;
    Context context;
    LinearLayoutManager layoutManager;
    CardView searchCard;
    Boolean needsReload;
    String groupName;
    ArrayList<PollOption> pollOptions;
    PollOptionsTask pollController;
    SelectPollOptionTask pollListener;
    private IntercomGroupTask groupTask;
    private TextView emptyText;
    private LikeIntercomPostTask likeTask;
    private EditText searchBar;
    private int screenWidth;
    private int screenHeight;
    private SwipeRefreshLayout swipeRefresh;
    private boolean hasAgreed;
    private boolean isCheckRunning;
    private boolean hasPhoneNumber;
    private ImageView filterIcon;
    private IntercomPostTask postTask;
    private TextView headerText;
    private EditText postInput;
    private Dialog popupDialog;
    private TextView loadingText;
    ArrayList<Integer> selectedOptionIds;
    ArrayList<Integer> enteredValues;
    ArrayList<PollChoice> pollChoices;
    String[] categoryNames;
    private NavigationBarFragment navigationBar;
    private RecyclerView postsRecyclerView;
    private TextView groupNameText;
    private TextView memberCountText;
    private ImageView backIcon;
    private RelativeLayout headerLayout;
    private ColorCodeTask colorTask;
    private ArrayList<PostItem> postItems;
    private AsyncLoader asyncLoader;
    private ProgressAlertDialog progressDialog;
    private SingleButtonAlertDialog alertDialog;
    private SingleButtonAlertDialog agreeDialog;
    private PostCountTask postCountTask;
    private PostsSyncTask filteredPostLoader;
    private PostAdapter postAdapter;
    ArrayList<IntercomGroup> groupList;
    GroupDetails groupDetails;
    PostDetails postDetails;
    int groupId;
    String groupTitle;
    GetIntercomGroupsTask groupsTask;
    PostOptionsDialogFragment postOptionsDialog;
    Timer refreshTimer;
    boolean finished = false;
    int postCount = 0;
    String postText = "";
    int lastPlayedIndex = -1;
    int filterType = 0;
    private int selectedPosition = -1;
    boolean canLoadMore = true;
    private int lastLoadedPosition = 0;
    private int loadThreshold = 5;
    private boolean firstPage = true;
    String searchText = "";
    boolean hasAttachment = false;
    boolean hasNoPostsFilter = false;
    ArrayList<Button> buttons = new ArrayList<>();
    private final String selectedTag;
    private final String notSelectedTag;
    boolean isFilterApplied;
    int retryCount;
    private boolean isRecording;
    private int chatPostIndex;
    public boolean isVisible;
    boolean hasError;
    private AudioPlayback audioPlayback;
    /**
     * index of currently playing audio
     */
    private int playingIndex;
    private TextWatcher searchWatcher;
    private RecyclerView.OnScrollListener scrollListener;

    /**
     * Both listeners are built here, before any view exists. They read searchBar,
     * postsRecyclerView, layoutManager and searchCard, so those must be bound before any text or
     * scroll event reaches them.
     */
    public IntercomPostActivity() {
        selectedTag = "selected";
        notSelectedTag = "not_selected";
        isFilterApplied = false;
        retryCount = 0;
        isRecording = false;
        chatPostIndex = -1;
        isVisible = false;
        hasError = false;
        audioPlayback = null;
        playingIndex = -1;

        searchWatcher = new TextWatcher() {

            @Override
            public void afterTextChanged(Editable editable) {

                String text = editable.toString();
                needsReload = true;
                Application.isRefreshing = false;
                if (editable.length() == 0) {
                    searchText = "";
                } else if (text.length() == 1) {
                    searchBar.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, android.R.drawable.ic_menu_close_clear_cancel, 0);
                    Drawable[] drawables = searchBar.getCompoundDrawables();
                    AppConstants.logDebug("Drawable", "" + drawables[0] + drawables[1] + drawables[2] + drawables[3]);
                    searchBar.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {

                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                if (searchBar.getCompoundDrawables()[2] != null) {
                                    // Tap on the clear icon empties the search
                                    if (event.getRawX() >= searchBar.getRight() - searchBar.getCompoundDrawables()[2].getBounds().width()) {
                                        searchBar.setText("");
                                        hasPendingUpdate = true;
                                        // A request is only sent while no loader is held. If
                                        // filteredPostLoader is already set, this path changes the
                                        // search state but sends no new request.
                                        if (filteredPostLoader == null) {
                                            filteredPostLoader = new PostsSyncTask(getApplicationContext());
                                            filteredPostLoader.requestPosts(groupId, 0, filterType, searchText,
                                                    categoryFilter, filterStartDate, filterEndDate);
                                            filteredPostLoader.setListener(IntercomPostActivity.this);
                                        }
                                        searchBar.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, 0, 0);

                                        return true;
                                    }
                                } else {
                                    AppConstants.showKeyboard(IntercomPostActivity.this, searchBar);
                                }
                            }
                            return false;
                        }
                    });

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Clearing the text ends search mode. The list reloads from offset 0 with an empty
                // search term and the current filters.
                if (s.toString().isEmpty()) {
                    searchBar.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, 0, 0);
                    stopPolling();
                    needsReload = true;
                    Application.isRefreshing = false;
                    searchText = "";
                    hasAttachment = false;
                    hasPendingUpdate = true;
                    if (filteredPostLoader == null) {
                        filteredPostLoader = new PostsSyncTask(getApplicationContext());
                        filteredPostLoader.requestPosts(groupId, 0, filterType, searchText,
                                categoryFilter, filterStartDate, filterEndDate);
                        filteredPostLoader.setListener(IntercomPostActivity.this);
                    }
                } else if (s.length() > 2) {

                    // Length is checked on the raw text first, then on the trimmed text. "ab " has
                    // length 3 but trims to 2, so it does not start a search.
                    if (s.toString().trim().length() > 2) {
                        Application.isRefreshing = true;
                        stopPolling();
                        needsReload = false;
                        hasAttachment = true;
                        searchText = s.toString().trim();
                        // Paging counters are reset so the search results page from their own
                        // start, not from the old list's scroll position.
                        childCount = 0;
                        totalItemCount = 0;
                        firstVisible = 0;
                        lastLoadedPosition = 0;
                        canLoadMore = true;
                        hasPendingUpdate = true;
                        if (filteredPostLoader == null) {
                            filteredPostLoader = new PostsSyncTask(getApplicationContext());
                            filteredPostLoader.requestPosts(groupId, 0, filterType, searchText,
                                    categoryFilter, filterStartDate, filterEndDate);
                            filteredPostLoader.setListener(IntercomPostActivity.this);
                        }
                    } else {
                        stopPolling();
                        Application.isRefreshing = false;
                        needsReload = true;
                    }
                } else {
                    stopPolling();
                    Application.isRefreshing = false;
                    needsReload = true;
                }

            }
        };

        // Stops audio playback and loads the next page when scrolling ends near the bottom
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                super.onScrollStateChanged(view, newState);
                // State 0 is the idle state. This work runs only when scrolling has settled and no
                // recording is in progress.
                if (newState == 0 && !isRecording) {
                    pollOptions = null;
                    // The player is released only if it is playing, but the reference is dropped
                    // either way, so a later play must build a new AudioPlayback.
                    if (audioPlayback != null && audioPlayback.mediaPlayer != null) {
                        if (audioPlayback.mediaPlayer.isPlaying()) {
                            audioPlayback.mediaPlayer.stop();
                            audioPlayback.mediaPlayer.release();
                            audioPlayback.progress = 0;
                            audioPlayback.handler.removeCallbacks(audioPlayback.updateRunnable);
                        }
                        audioPlayback = null;
                        // The playing row is marked stopped so the adapter redraws it without an
                        // active player.
                        if (playingIndex != -1) {
                            PostItem item = postItems.get(playingIndex);
                            item.isAudioStopped = true;
                            postAdapter.updateItem(playingIndex, item);
                        }
                    }
                    childCount = postsRecyclerView.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    firstVisible = layoutManager.findFirstVisibleItemPosition();
                    // The search card is hidden only when the list is scrolled off the top and the
                    // search box is empty. At the top, or with text entered, it stays visible.
                    if (firstVisible != 0 && searchBar.getText().toString().length() == 0) {
                        searchCard.setVisibility(View.GONE);
                        searchBar.setVisibility(View.GONE);
                        // On the first idle after a load, the current item count is recorded as
                        // the loaded position. The near-bottom check is skipped until then.
                        if (firstPage && totalItemCount > lastLoadedPosition) {
                            firstPage = false;
                            lastLoadedPosition = totalItemCount;
                        }
                        // This loads the next page when the user is within loadThreshold items of
                        // the end. For example, with 40 items, 8 on screen and a threshold of 5,
                        // it triggers once firstVisible reaches 27.
                        if (!firstPage && totalItemCount - childCount <= firstVisible + loadThreshold) {
                            if (canLoadMore) {
                                if (hasAttachment) {
                                    stopPolling();
                                    Application.isRefreshing = true;
                                    if (filteredPostLoader == null) {
                                        filteredPostLoader = new PostsSyncTask(getApplicationContext());
                                        // Search paging continues from postCount, the latest
                                        // stored row number, and not from 0.
                                        filteredPostLoader.requestPosts(groupId, postCount, filterType, searchText,
                                                categoryFilter, filterStartDate, filterEndDate);
                                        filteredPostLoader.setListener(IntercomPostActivity.this);
                                    }
                                } else {
                                    AppConstants.logDebug("RowNumberAfter", String.valueOf(postCount));
                                    // Polling runs only with no filter of any kind. Any type,
                                    // category or date filter turns it off.
                                    if (filterType == 0 && categoryFilter.equals("")
                                            && filterStartDate.equals("") && filterEndDate.equals("")) {
                                        Application.isRefreshing = false;
                                        startPolling();
                                    } else {
                                        Application.isRefreshing = true;
                                        stopPolling();
                                    }
                                    if (filteredPostLoader == null) {
                                        filteredPostLoader = new PostsSyncTask(getApplicationContext());
                                        filteredPostLoader.requestPosts(groupId, postCount, filterType, "",
                                                categoryFilter, filterStartDate, filterEndDate);
                                        filteredPostLoader.setListener(IntercomPostActivity.this);
                                    }
                                }
                            }
                            // firstPage is set back to true after every near-bottom pass, so the
                            // next idle records a fresh item count before loading again.
                            firstPage = true;
                        }
                    } else {
                        searchCard.setVisibility(View.VISIBLE);
                        searchBar.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                // Any scroll movement drops the cached poll options.
                pollOptions = null;
            }
        };
    }

    /**
     * Show an alert dialog
     */
    private void showAlert(String tag, String message, String actionTitle, boolean isDismissable) {
        alertDialog = SingleButtonAlertDialog.newInstance(tag, message, actionTitle, isDismissable);
        // The listener is attached after show().
        alertDialog.show(e(), TAG);
        alertDialog.setActionListener((SingleButtonAlertDialog.SingleButtonListener) this);
    }

    private void openAttachment(String fileUri) {
        File file = new File(fileUri);
        Uri data = Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_VIEW);

        // The extension is taken from after the first dot. A name without a dot passes the whole
        // name to the lookup.
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.getName().substring(file.getName().indexOf(".") + 1));

        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(data, mime);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AppConstants.logDebug("NO Activity Found", "true");
        }
    }

    /**
     * dbHelper must already be set before the state 3 branch runs.
     */
    private void handleResponse() {

        if (loadingText.getVisibility() == View.VISIBLE)
            loadingText.setVisibility(View.GONE);

        dismissAlert();
        // State 4 means there is nothing more to fetch, so paging stops for good.
        if (muteState == 4) {
            finished = true;
            canLoadMore = false;

        } else if (muteState == 3) {

            // State 3 means posts were synced. The paging offset, the downloaded flag and the
            // in-memory list are all refreshed from the database before the list is shown.
            postCount = dbHelper.getLatestRowNumber(groupId);
            AppConstants.logDebug("`", String.valueOf(postCount));
            dbHelper.updateIsPostDownloaded(groupId, 1);
            postItems = dbHelper.getPostsByGroup(groupId);

            // Polling stays off while a search is active.
            if (hasAttachment) {
                stopPolling();
            }
            else startPolling();

            openPostFromNotification();

        } else if (muteState == 404) {
            dismissAlert();
            showAlert("unauthorized", "Unable to authenticate user!!", "OK", true);
        } else if (muteState == 2) {
            dismissAlert();
            showAlert("postlistError", "Processing Error", "OK", true);
        } else if (muteState == 1) {
            dismissAlert();
            showAlert("postlistError", "Connection Error", "OK", true);
        } else if (muteState == 3) {
            dismissAlert();
            showAlert("muteSuccess", "Mute Group Successfully", "OK", true);
        } else if (muteState == 4) {
            dismissAlert();
            showAlert("unMuteSuccess", "UnMute Group Successfully", "OK", true);
        }
    }

    /**
     * fetch colorcode master and load post list for the selected group
     */
    private void fetchPosts() {

        /*
         * Fetch colour codes
         */
        if (!PreferenceUtils.getBoolean(this, "downloadCategoryColourMaster", false)) {
            // The loading text is shown only while the colour master has not yet been downloaded.
            if (loadingText.getVisibility() == View.GONE) {
                loadingText.setVisibility(View.VISIBLE);
                loadingText.setText(getResources().getString(R.string.loading_post));
            }
            colorTask = new ColorCodeTask(this);
            colorTask.requestColors();
            colorTask.setListener(this);
        } else {
            // Posts load here from the latest stored row number only once the colour master flag
            // is set.
            dbHelper = new VendorDatabaseHelper(this, "vendorappdb.db", null, 1);
            postCount = dbHelper.getLatestRowNumber(groupId);
            loadPosts(postCount);
        }

        /*
         * Show the group's disclaimer if it has one that was not agreed to yet
         */
        showAgreeDialog();
    }

    /**
     * Opens relevant post when a notification is clicked
     */
    private void openPostFromNotification() {

        // An empty list hides the RecyclerView and shows the empty text instead.
        if (postItems.size() > 0) {

            postCount = dbHelper.getLatestRowNumber(groupId);
            postsRecyclerView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);

            if (postAdapter == null) {
                postAdapter = new PostAdapter(this);
                postsRecyclerView.setAdapter(postAdapter);
            } else {
                postAdapter.notifyDataSetChanged();
            }

            // PostId is the pending deep-link target. -1 means none.
            int postId = PreferenceUtils.getInt(this, "PostId", -1);
            if (postId != -1) {

                int index = -1;
                Boolean isInList = false;
                for (int i = 0; i < postItems.size(); i++) {
                    if (postId == postItems.get(i).postId) {
                        index = i;
                        isInList = true;
                        break;
                    }
                }

                // The target is cleared whether or not it was found, so a notification opens at
                // most once.
                PreferenceUtils.saveInt(this, "PostId", -1);

                if (isInList) {
                    PostItem item = postItems.get(index);

                    // The like flag is consumed here. A like notification opens the dealers list,
                    // and any other notification opens the comments.
                    if (PreferenceUtils.getBoolean(IntercomPostActivity.this,
                            "gcm_is_like_notification", false)) {
                        PreferenceUtils.saveBoolean(IntercomPostActivity.this,
                                "gcm_is_like_notification", false);
                        Intent i = new Intent(IntercomPostActivity.this, DealersListActivity.class);
                        i.putExtra("PostId", item.postId);
                        i.putExtra("IntercomGroupId", item.groupId);
                        i.putExtra("isComingFrom", "post");
                        startActivity(i);
                    } else {
                        Intent i = new Intent(IntercomPostActivity.this, ViewCommentsActivity.class);
                        i.putExtra("PostId", item.postId);
                        i.putExtra("IntercomGroupId", item.groupId);
                        startActivity(i);
                    }

                } else {

                    // When the post is not in the loaded list, only a like notification is
                    // followed, using the stored group id. A non-like notification is dropped.
                    if (PreferenceUtils.getBoolean(IntercomPostActivity.this,
                            "gcm_is_like_notification", false)) {
                        PreferenceUtils.saveBoolean(IntercomPostActivity.this,
                                "gcm_is_like_notification", false);
                        Intent i = new Intent(IntercomPostActivity.this, DealersListActivity.class);
                        i.putExtra("PostId", postId);
                        i.putExtra("IntercomGroupId", PreferenceUtils.getInt(IntercomPostActivity.this, "IntercomGroupId", -1));
                        i.putExtra("isComingFrom", "post");
                        startActivity(i);
                    }
                }
            }
        } else {
            postsRecyclerView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    private void showAgreeDialog() {

        // The disclaimer is shown only when all of these hold: the module flag is on, this group's
        // "iAgree_" key is not set, and the caption is non-null, non-empty and not "NA" in any
        // case. intercomGroup must be non-null here.
        if (PreferenceUtils.getBoolean(this, "is_jio_jac_module_on", false)
                && !PreferenceUtils.getBoolean(this, "iAgree_" + groupId, false) && intercomGroup.caption != null
                && !intercomGroup.caption.equals("") && !intercomGroup.caption.equalsIgnoreCase("NA")) {

            // Any earlier disclaimer is dismissed first so that two are never stacked.
            if (agreeDialog != null) {
                agreeDialog.dismiss();
                agreeDialog = null;
            }

            agreeDialog = SingleButtonAlertDialog.newInstance("iAgree", intercomGroup.caption, "I Agree", true);
            agreeDialog.show(e(), TAG);
            agreeDialog.setActionListener((SingleButtonAlertDialog.SingleButtonListener) this);
        }
    }

    /**
     * Dismiss the operation alert
     */
    private void dismissAlert() {
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    private void startRefreshTimer() {

        // This only builds the task and does not schedule it. The body is posted to the UI thread
        // because a TimerTask runs on the timer's own thread.
        refreshTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        openPostLoader();
                    }
                });
            }
        };

    }

    private void reloadGroup() {
        if (groupList != null) {
            groupList = null;
        }

        // The group is re-read from the database and its posts are reloaded from offset 0.
        intercomGroup = dbHelper.getGroupById(groupId);
        loadPosts(0);
    }

}
