package com.pritarex.vendorapp.newsfeedscreen.controller;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.b.m;
import android.support.v4.b.y;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.pritarex.vendorapp.addpostscreen.intercompost.IntercomPostTask;
import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.AudioRecorder;
import com.pritarex.vendorapp.api.model.FileStore;
import com.pritarex.vendorapp.api.model.ImageProcessor;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.api.view.CircleImageView;
import com.pritarex.vendorapp.chatscreen.unreadcount.UnreadCountTask;
import com.pritarex.vendorapp.dealerlistscreen.controller.DealersListActivity;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.DualButtonAlertDialog;
import com.pritarex.vendorapp.global.controller.DualButtonDialogFragment;
import com.pritarex.vendorapp.global.controller.PostOptionsDialogFragment;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.AppRatingTask;
import com.pritarex.vendorapp.global.util.ColorCodeTask;
import com.pritarex.vendorapp.global.util.IntercomGroupTask;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;
import com.pritarex.vendorapp.intercommainscreen.model.GetIntercomGroupsTask;
import com.pritarex.vendorapp.intercommainscreen.model.IntercomGroup;
import com.pritarex.vendorapp.intercommainscreen.model.LikeIntercomPostTask;
import com.pritarex.vendorapp.intercompostscreen.controller.IntercomPostActivity;
import com.pritarex.vendorapp.intercompostscreen.model.OnItemActionListener;
import com.pritarex.vendorapp.intercompostscreen.model.PostItem;
import com.pritarex.vendorapp.intercompostscreen.model.PostsSyncTask;
import com.pritarex.vendorapp.mainchatscreen.history.ChatHistoryDatabase;
import com.pritarex.vendorapp.pollingscreen.model.PollAnswer;
import com.pritarex.vendorapp.pollingscreen.listener.PollOption;
import com.pritarex.vendorapp.pollingscreen.listener.PollOptionsTask;
import com.pritarex.vendorapp.pollingscreen.listener.SelectPollOptionTask;
import com.pritarex.vendorapp.sync.AppVersionCheckTask;
import com.pritarex.vendorapp.taskscreen.controller.TaskAssignActivity;
import com.pritarex.vendorapp.viewcommentscreen.controller.ViewCommentsActivity;
import java.util.ArrayList;

/**
 * Home-screen news feed: lists posts from the local feed store, pages more in from the server on
 * scroll, filters by the search bar, and opens the post or task a pending notification points to.
 * It also hosts the horizontal groups strip.
 */
public class NewsFeedFragment extends m implements View.OnClickListener, AppVersionCheckTask.VersionCheckListener, IntercomPostTask.AddPollCallback, AsyncLoader.ResultListener, UnreadCountTask.UnreadCountListener, IntercomGroupTask.GroupSyncListener, AppRatingTask.AppRatingCallback, ColorCodeTask.ColorCodeListener, DualButtonAlertDialog.ButtonClickListener, SingleButtonAlertDialog.SingleButtonListener, DualButtonDialogFragment.DualButtonListener, GetIntercomGroupsTask.GroupsListener, LikeIntercomPostTask.LikeListener, PostsSyncTask.PostsListener, OnItemActionListener, HorizontalIntercomGroupsFragment.OnModeChangeListener, SelectPollOptionTask.PollOptionListener {

    class LoadingViewHolder extends RecyclerView.v {
        ProgressBar loadingBar;
        Button actionButton;
        
        public LoadingViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class ReplyPostViewHolder extends RecyclerView.v {
        View dividerView;
        RelativeLayout contentLayout;
        TextView headerText;
        TextView subHeaderText;
        TextView bodyText;
        RelativeLayout footerLayout;
        RelativeLayout leftActionLayout;
        RelativeLayout rightActionLayout;
        Button leftActionButton;
        Button rightActionButton;
        EditText replyInput;
        Button sendButton;
        LinearLayout detailContainer;
        RelativeLayout detailLayout;
        TextView firstDetailText;
        TextView secondDetailText;
        TextView thirdDetailText;
        TextView fourthDetailText;
        TextView fifthDetailText;
        TextView sixthDetailText;
        TextView seventhDetailText;
        RelativeLayout statusLayout;
        TextView statusText;
        private TextView firstExtraText;
        private TextView secondExtraText;
        private TextView thirdExtraText;
        TextView userNameText;
        TextView groupNameText;
        TextView timeText;
        TextView postText;
        CircleImageView profileImage;
        TextView likeCountText;
        TextView commentCountText;
        TextView shareCountText;
        RelativeLayout likeLayout;
        RelativeLayout commentLayout;
        RelativeLayout shareLayout;
        TextView likeText;
        TextView commentText;
        TextView shareText;
        TextView moreText;

        public ReplyPostViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class DetailedOptionsPostViewHolder extends RecyclerView.v {
        View dividerView;
        LinearLayout optionsContainer;
        Button submitButton;
        TextView resultText;
        RelativeLayout contentLayout;
        RelativeLayout footerLayout;
        TextView headerText;
        TextView subHeaderText;
        TextView bodyText;
        RelativeLayout leftActionLayout;
        RelativeLayout rightActionLayout;
        Button leftActionButton;
        Button rightActionButton;
        LinearLayout detailContainer;
        RelativeLayout detailLayout;
        TextView firstDetailText;
        TextView secondDetailText;
        TextView thirdDetailText;
        TextView fourthDetailText;
        TextView fifthDetailText;
        TextView sixthDetailText;
        TextView seventhDetailText;
        RelativeLayout statusLayout;
        TextView statusText;
        private TextView firstExtraText;
        private TextView secondExtraText;
        private TextView thirdExtraText;
        TextView userNameText;
        TextView groupNameText;
        TextView timeText;
        TextView postText;
        CircleImageView profileImage;
        TextView likeCountText;
        TextView commentCountText;
        TextView shareCountText;
        RelativeLayout likeLayout;
        RelativeLayout commentLayout;
        RelativeLayout shareLayout;
        TextView likeText;
        TextView commentText;
        TextView shareText;
        TextView moreText;

        public DetailedOptionsPostViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class OptionsPostViewHolder extends RecyclerView.v {
        View dividerView;
        LinearLayout optionsContainer;
        Button submitButton;
        RelativeLayout contentLayout;
        TextView headerText;
        TextView subHeaderText;
        TextView bodyText;
        RelativeLayout leftActionLayout;
        RelativeLayout rightActionLayout;
        Button leftActionButton;
        Button rightActionButton;
        LinearLayout detailContainer;
        RelativeLayout detailLayout;
        TextView firstDetailText;
        TextView secondDetailText;
        TextView thirdDetailText;
        TextView fourthDetailText;
        TextView fifthDetailText;
        TextView sixthDetailText;
        TextView seventhDetailText;
        RelativeLayout statusLayout;
        TextView statusText;
        private TextView firstExtraText;
        private TextView secondExtraText;
        private TextView thirdExtraText;
        TextView userNameText;
        TextView groupNameText;
        TextView timeText;
        TextView postText;
        CircleImageView profileImage;
        TextView likeCountText;
        TextView commentCountText;
        TextView shareCountText;
        RelativeLayout likeLayout;
        RelativeLayout commentLayout;
        RelativeLayout shareLayout;
        TextView likeText;
        TextView commentText;
        TextView shareText;
        TextView moreText;

        public OptionsPostViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static final String TAG                       = NewsFeedFragment.class.getSimpleName();
    /**
     * Static, so this value and the two below are shared by every instance and outlive a recreated
     * fragment.
     */
    static int lastSelectedIndex = -1;
    public static boolean shouldRefreshFeed = false;
    /**
     * Saved scroll position, written whenever scrolling goes idle. showNewsFeedItems restores it,
     * or uses 0 when it is at or past the end of the list.
     */
    private static int previousPostCount = 0;
    /**
     * Requests pass feedType2, not this static field. Both start at 3.
     */
    public static int feedType = 3;
    ArrayList<Integer> selectedOptionIds;
    PollOptionsTask pollHelper;
    ArrayList<Integer> enteredValues;
    DualButtonAlertDialog dialogListener;
    DualButtonDialogFragment navigationListener;
    ChatHistoryDatabase chatDb;
    AppVersionCheckTask commentsLoader;
    AppRatingTask networkLoader;
    SingleButtonAlertDialog progressDialog;
    Uri fileUri;
    String imagePath;
    private ProgressAlertDialog loadingDialog;
    private SingleButtonAlertDialog alertDialog;
    private int currentUserId;
    int loadedCount;
    int childCount;
    int totalItemCount;
    Boolean canPost;
    int interComGroupsCount;
    ArrayList<IntercomGroup> intercomGroups;
    GetIntercomGroupsTask intercomAdapter;
    SelectPollOptionTask pollingAdapter;
    ArrayList<PollOption> pollOptions;
    IntercomGroup selectedIntercom;
    ArrayList<PollAnswer> pollAnswers;
    LinearLayoutManager layoutManager;
    String[] menuItems;
    PostOptionsDialogFragment dataListener;
    private NewsFeedAdapter feedAdapter;
    private Context appContext;
    private HomeActivity homeActivity;
    private String jioUserStatus;
    private UnreadCountTask chatCountRequest;
    private TextView headerTitleText;
    private TextView headerSubtitleText;
    private HorizontalIntercomGroupsFragment newsFeedFragment;
    private FrameLayout fragmentContainer;
    private TextView dividerView;
    private TextView emptyStateText;
    private boolean isGroupMember;
    private boolean isFirstLoad;
    private boolean isCompanyOwner;
    private AsyncLoader feedModel;
    private ColorCodeTask feedLoader;
    private ArrayList<PostItem> feedItems;
    private LikeIntercomPostTask intercomLoader;
    private PostsSyncTask postListLoader;
    private IntercomPostTask acknowledgePostTask;
    private IntercomGroupTask chatTask;
    private ImageView headerImage;
    private RecyclerView feedList;
    private TextView loadingText;
    private TextView errorText;
    private ImageView iconBGImageView;
    private RelativeLayout emptyLayout;
    private SwipeRefreshLayout swipeRefresh;
    private TextView footerText;
    int itemCount;
    VendorDatabaseHelper feedRepository;
    String currentFilter;
    FileStore fileStore;
    ImageProcessor imageDecoder;
    private boolean isLoading = false;
    int pageIndex = 0;
    private int lastPosition = -1;
    /**
     * Paging gate: it is cleared when the list grows past loadedCount2, and set again once a
     * next-page request has been considered. Paging is skipped while it stays true and the list
     * has not grown.
     */
    private boolean canLoadMore = true;
    private int loadedCount2 = 0;
    private int pageThreshold = 5;
    boolean hasNextPage = true;
    boolean isLoading2 = false;
    String searchQuery = "";
    boolean isEndReached = false;
    /**
     * -1 means no pending position. Any other value is used once by showNewsFeedItems and then
     * reset.
     */
    private int pendingPostPosition = -1;
    private int chatRowIndex = -1;
    private boolean isDataLoaded = false;
    private final String selectedState = "selected";
    private final String notSelectedState = "not_selected";
    int postCount = 0;
    int intercomGroupId = -1;
    /**
     * pendingPostId, intercomGroupId, notificationKey and pendingTaskId use -1 for "none".
     * showNewsFeedItems resets them before launching a screen, so a later refresh cannot open the
     * same screen twice.
     */
    int pendingPostId = -1;
    int notificationKey = -1;
    boolean hasPendingAction = false;
    int pendingTaskId = -1;
    String assignToWhom = "NA";
    int chatCategory = 0;
    private boolean isFeedRefreshed = false;
    private AudioRecorder activePlayer = null;
    /**
     * Row of the post whose audio is playing, -1 when none. That row is re-enabled when the player
     * is dropped on scroll.
     */
    private int activePlayerIndex = -1;
    private int feedType2 = 3;
    /**
     * Once set true by a refresh that reuses the adapter, later refreshes skip restoring
     * previousPostCount unless a pending position is set.
     */
    private boolean isScrollToLatest = false;
    private TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Cleared box: drop the clear icon and the query, then reload page 0 unfiltered.
            if (s.toString().isEmpty()) {
                homeActivity.homeFragment.searchBar.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                canPost = true;
                Application.isRefreshing = false;
                searchQuery = "";
                isLoading2 = false;
                shouldRefreshFeed = true;
                // A request is only made when postListLoader is null. If a loader already exists,
                // this edit sends nothing.
                if (postListLoader == null) {
                    postListLoader = new PostsSyncTask(homeActivity);
                    postListLoader.requestNewsFeed(0, searchQuery, feedType2);
                    postListLoader.setListener(NewsFeedFragment.this);
                }
            } else if (s.length() > 2) {
                // Length alone is not enough: "ab " has length 3 but trims to 2, so it does not
                // start a search.
                if (s.toString().trim().length() > 2) {
                    Application.isRefreshing = true;
                    canPost = false;
                    isLoading2 = true;
                    searchQuery = s.toString().trim();
                    // A new query starts paging from scratch. Zeroing loadedCount2 lets the first
                    // grown list close the paging gate again.
                    childCount = 0;
                    totalItemCount = 0;
                    loadedCount = 0;
                    loadedCount2 = 0;
                    hasNextPage = true;
                    shouldRefreshFeed = true;
                    if (postListLoader == null) {
                        postListLoader = new PostsSyncTask(homeActivity);
                        postListLoader.requestNewsFeed(0, searchQuery, feedType2);
                        postListLoader.setListener(NewsFeedFragment.this);
                    }
                } else {
                    Application.isRefreshing = false;
                    canPost = true;
                }
                
            } else {
                Application.isRefreshing = false;
                canPost = true;
            }
        }
        
        // This runs after onTextChanged for every edit. Whatever branch ran there, canPost ends
        // true and Application.isRefreshing ends false.
        @Override
        public void afterTextChanged(Editable s) {
            final String searchKey = s.toString();
            canPost = true;
            Application.isRefreshing = false;
            if (s.length() == 0) {
                searchQuery = "";
            } else {
                // The clear icon and its touch handler are installed only when the text reaches
                // exactly one character, not on every keystroke.
                if (searchKey.length() == 1) {
                    homeActivity.homeFragment.searchBar.setCompoundDrawablesWithIntrinsicBounds(0, 0, android.R.drawable.ic_menu_close_clear_cancel, 0);
                    Drawable[] drawables = homeActivity.homeFragment.searchBar.getCompoundDrawables();
                    AppConstants.logDebug("Drawable", "" + drawables[0] + drawables[1] + drawables[2] + drawables[3]);
                    homeActivity.homeFragment.searchBar.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Compound drawables are ordered left, top, right, bottom, so index 2
                            // is the clear icon.
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                // Hit test against the icon width at the right edge. For example,
                                // with right at 1000 and a 48 px icon, a touch at raw x 952 or
                                // more clears the box.
                                if (homeActivity.homeFragment.searchBar.getCompoundDrawables()[2] != null) {
                                    // Touch landed on the clear icon at the right edge
                                    if (event.getRawX() >= (homeActivity.homeFragment.searchBar.getRight() - homeActivity.homeFragment.searchBar.getCompoundDrawables()[2].getBounds().width())) {
                                        homeActivity.homeFragment.searchBar.setText("");
                                        shouldRefreshFeed = true;
                                        if (postListLoader == null) {
                                            postListLoader = new PostsSyncTask(homeActivity);
                                            postListLoader.requestNewsFeed(0, "", feedType2);
                                            postListLoader.setListener(NewsFeedFragment.this);
                                        }
                                        homeActivity.homeFragment.searchBar.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                                        // Returning true consumes the up event on the icon. Every
                                        // other touch returns false so the EditText still handles
                                        // it.
                                        return true;
                                    }
                                } else {
                                    // With no clear icon shown, a tap only brings up the keyboard.
                                    AppConstants.showKeyboard(homeActivity, homeActivity.homeFragment.searchBar);
                                }
                            }
                            return false;
                        }
                    });
                }
            }
        }
    };
    private RecyclerView.l scrollListener = new RecyclerView.l() {
        @Override
        public void a(RecyclerView recyclerView, int dx, int dy) {
            super.a(recyclerView, dx, dy);
            // Any scroll movement clears pollOptions. The idle handler clears it again.
            pollOptions = null;
        }
        
        @Override
        public void a(RecyclerView recyclerView, int newState) {
            super.a(recyclerView, newState);
            // Everything below runs only when the scroll comes to rest.
            if (newState == 0) { // scroll idle
                pollOptions = null;
                previousPostCount = layoutManager.n();
                AppConstants.logDebug("VisibleItemPosition", String
                        .valueOf(previousPostCount));
                // Audio playback is stopped and released when scrolling ends. Its row is
                // re-enabled so the post can be played again.
                if (activePlayer != null && activePlayer.player != null) {
                    if (activePlayer.player.isPlaying()) {
                        activePlayer.player.stop();
                        activePlayer.player.release();
                        activePlayer.playbackPosition = 0;
                        activePlayer.handler.removeCallbacks(activePlayer.progressTask);
                    }
                    activePlayer = null;
                    if (activePlayerIndex != -1) {
                        PostItem postItem = feedItems.get(activePlayerIndex);
                        postItem.isEnabled = true;
                        feedAdapter.updateItem(activePlayerIndex, postItem);
                    }
                }
                
                childCount = feedList.getChildCount();
                totalItemCount = layoutManager.E();
                loadedCount = layoutManager.l();
                
                // No paging while loadedCount is 0 or the search box holds text. Search results
                // are loaded page 0 only from the watcher.
                if (loadedCount == 0 || homeActivity.homeFragment.searchBar.getText().toString().length() != 0) {
                    return;
                }
                
                if (canLoadMore) {
                    // The gate closes only when the item count has grown since the last recorded
                    // count. This stops one page from being requested again on every idle scroll.
                    if (totalItemCount > loadedCount2) {
                        canLoadMore = false;
                        loadedCount2 = totalItemCount;
                    }
                }
                
                if (!canLoadMore) {
                    // Example: total 40, 8 children on screen, threshold 5. The next page is
                    // requested once loadedCount reaches 27 or more.
                    if ((totalItemCount - childCount) <= (loadedCount + pageThreshold)) {
                        if (hasNextPage) {
                            // Both branches issue the same request for pageIndex. The search
                            // branch also marks Application.isRefreshing.
                            if (isLoading2) {
                                Application.isRefreshing = true;
                                if (postListLoader == null) {
                                    postListLoader = new PostsSyncTask(homeActivity);
                                    postListLoader.requestNewsFeed(pageIndex, searchQuery, feedType2);
                                    postListLoader.setListener(NewsFeedFragment.this);
                                }
                            } else {
                                AppConstants.logDebug("RowNumberAfter", String
                                        .valueOf(pageIndex));
                                if (postListLoader == null) {
                                    postListLoader = new PostsSyncTask(homeActivity);
                                    postListLoader.requestNewsFeed(pageIndex, searchQuery, feedType2);
                                    postListLoader.setListener(NewsFeedFragment.this);
                                }
                            }
                        }
                        // The gate reopens whether or not a request was made. Another request
                        // waits until the item count grows again.
                        canLoadMore = true;
                    }
                }
            }
        }
    };
    
    public NewsFeedFragment() {
    }
    
    /**
     * isDestroyed needs API 17.
     */
    @TargetApi(17)
    private void removeFeedFragment() {
        if (newsFeedFragment != null) {
            // The fragment is only removed while the activity is alive. The reference is dropped
            // either way, so a fresh fragment is created next time.
            if (!homeActivity.isFinishing() && !homeActivity.isDestroyed()) {
                y ft = homeActivity.e().a();
                ft.a(newsFeedFragment);
                ft.c();
            }
            newsFeedFragment = null;
        }
    }
    
    private void setupFeedLoader() {
        // Shows the loading text only for an empty list whose empty-state text is hidden, so an
        // error text already on screen is not overwritten.
        if (feedItems.size() <= 0 && emptyStateText.getVisibility() == View.GONE) {
            emptyStateText.setVisibility(View.VISIBLE);
            emptyStateText.setText(m().getString(R.string.loading_news_feed));
        }
        
        // Colours are requested once. The loader is kept while it is non-null.
        if (feedLoader == null) {
            feedLoader = new ColorCodeTask(homeActivity);
            feedLoader.requestColors();
            feedLoader.setListener(this);
        }
    }
    
    private void setupCommentsLoader() {
        commentsLoader = new AppVersionCheckTask(homeActivity);
        commentsLoader.postUserLog();
        commentsLoader.setListener(this);
    }
    
    /**
     * The reference is cleared, so repeated calls do nothing.
     */
    private void dismissAlertDialog() {
        if (alertDialog != null) {
            alertDialog.b();
            alertDialog = null;
        }
    }
    
    /**
     * Any progress dialog and alert are closed first, so only one message is on screen per result
     * code.
     */
    private void handleResponseCode() {
        if (loadingDialog != null) {
            loadingDialog.b();
            loadingDialog = null;
        }
        dismissAlertDialog();
    
        if (itemCount == 4) { // No more records on the server
            isEndReached = true;
            hasNextPage = false;
        }
        else if (itemCount == 3) { // Feed News
            // pageIndex continues from the last row stored locally, then the feed is redrawn from
            // the local store rather than from the response.
            pageIndex = feedRepository.getLastRowNumber();
            AppConstants.logDebug("PAGE ERROR NUMBER TEST", String.valueOf(pageIndex));
            AppConstants.logDebug("`", String.valueOf(pageIndex));
            feedItems = feedRepository.getNewsFeedPosts();
            showNewsFeedItems();
        }
        else if (itemCount == 404) { // Unauthorized
            dismissAlertDialog();
            showAlertDialog("unauthorized", "Unable to authenticate user!!", "OK", true);
        }
        else if (itemCount == 2) { // Processing error
            dismissAlertDialog();
            showAlertDialog("postlistError", "Processing Error", "OK", true);
        }
        else if (itemCount == 1) { // Connection error
            dismissAlertDialog();
            showAlertDialog("postlistError", "Connection Error", "OK", true);
        }
        else if (itemCount == 3) { // Mute group Successfully.
            dismissAlertDialog();
            showAlertDialog("muteSuccess", "Mute Group Successfully", "OK", true);
        }
        else if (itemCount == 4) { // Unmute group Successfully.
            dismissAlertDialog();
            showAlertDialog("unMuteSuccess", "UnMute Group Successfully", "OK", true);
        }
    }
    
    /**
     * Redraws the feed from feedItems, restores the scroll position, then handles any pending
     * notification. An empty feedItems skips all of this except the menu check at the end.
     */
    private void showNewsFeedItems() {
        int intercomGroupType;
        if (feedItems.size() > 0) {
            pageIndex = feedRepository.getLastRowNumber();
            AppConstants.logDebug("ROW NUMBER TEST", String.valueOf(pageIndex));
            feedList.setVisibility(View.VISIBLE);
        
            AppConstants.logDebug("News Feed from Db", String.valueOf(feedItems.size()));
            // First draw creates the adapter. Later draws reuse it and restore the position the
            // same way.
            if (feedAdapter == null) {
                feedAdapter = new NewsFeedAdapter(NewsFeedFragment.this);
                feedList.setAdapter(feedAdapter);
                if (pendingPostPosition != -1) {
                    // A pending position past the end, such as 25 with 20 items, falls back to 0.
                    if (pendingPostPosition >= feedItems.size()) {
                        feedList.a(0);
                    }
                    else {
                        feedList.a(pendingPostPosition);
                    }
                    pendingPostPosition = -1;
                }
                else {
                    if (!isScrollToLatest) {
                        isScrollToLatest = false;
                        if (previousPostCount >= feedItems.size()) {
                            feedList.a(0);
                        }
                        else {
                            feedList.a(previousPostCount);
                        }
                    }
                }
            }
            else {
                feedList.getRecycledViewPool().a();
                feedAdapter.e();
                if (pendingPostPosition != -1) {
                    if (pendingPostPosition >= feedItems.size()) {
                        feedList.a(0);
                    }
                    else {
                        feedList.a(pendingPostPosition);
                    }
                    pendingPostPosition = -1;
                }
                else {
                    if (!isScrollToLatest) {
                        isScrollToLatest = true;
                        if (previousPostCount >= feedItems.size()) {
                            feedList.a(0);
                        }
                        else {
                            feedList.a(previousPostCount);
                        }
                    }
                }
            }
            // Open the post a pending notification points to
            if (pendingPostId != -1) {
                int postId = pendingPostId;
                intercomGroupType = intercomGroupId;
                int notificationId = notificationKey;
                pendingPostId = -1;
                intercomGroupId = -1;
                notificationKey = -1;
            
                if (notificationId == 7 || notificationId == 17) {
                    // The like flag is read and cleared in one step, so only the first matching
                    // refresh opens the likers list. Other matching refreshes open the comments.
                    if (PreferenceUtils.getBoolean2(homeActivity, "gcm_is_like_notification", false)) {
                        PreferenceUtils.saveBoolean(homeActivity, "gcm_is_like_notification", false);
                        Intent intent = new Intent(homeActivity, DealersListActivity.class);
                        intent.putExtra("PostId", postId);
                        intent.putExtra("IntercomGroupId", intercomGroupType);
                        intent.putExtra("isComingFrom", "post");
                        a(intent);
                    }
                    else {
                        Intent intent = new Intent(homeActivity, ViewCommentsActivity.class);
                        intent.putExtra("PostId", postId);
                        intent.putExtra("IntercomGroupId", intercomGroupType);
                        intent.putExtra("isNewsFeed", true);
                        a(intent);
                    }
                    
                }
            }
            else { // Open the task a pending notification points to
                // Reached only when no post id is pending, so postId here is always -1. Only a
                // stored task id leads to the task screen.
                int postId = pendingPostId;
                intercomGroupType = intercomGroupId;
                int notificationId = notificationKey;
                int notificationTaskId = pendingTaskId;
                pendingTaskId = -1;
                pendingPostId = -1;
                intercomGroupId = -1;
                notificationKey = -1;
                if (notificationTaskId != -1) {
                    Intent intent = new Intent(homeActivity, TaskAssignActivity.class);
                    intent.putExtra("assgintomeorothers", assignToWhom);
                    intent.putExtra("taskId", notificationTaskId);//taskId
                    intent.putExtra("taskNotificationKey", notificationId);//notificationKey
                    a(intent);
                }
            }
        }
        jioUserStatus = PreferenceUtils.getString2(homeActivity, "jio_user_status", "");
        if (jioUserStatus.equals("600")) {
            homeActivity.loadMenu();
        }
    }
    
    /**
     * Reloads from page 0 with the current query. Like the other request sites, nothing is sent
     * while postListLoader is non-null.
     */
    private void reloadFeeds() {
        shouldRefreshFeed = true;
        if (postListLoader == null) {
            postListLoader = new PostsSyncTask(homeActivity);
            postListLoader.requestNewsFeed(0, searchQuery, feedType2);
            postListLoader.setListener(this);
        }
    }
    
    private void setupChatLoader() {
        chatCountRequest = new UnreadCountTask(homeActivity);
        chatCountRequest.setListener(this);
        chatCountRequest.fetchUnreadCount(chatCategory);
    }

    /**
     * Replaces the alertDialog reference without closing the old dialog. Callers in
     * handleResponseCode dismiss first.
     */
    private void showAlertDialog(String tag, String message, String actionTitle, boolean autoClose) {
        alertDialog = SingleButtonAlertDialog.newInstance(tag, message, actionTitle, autoClose);
        alertDialog.a(homeActivity.e(), IntercomPostActivity.TAG);
        alertDialog.setActionListener(this);
    }

    private void refreshFeed() {
        // pageIndex is taken from the local store before drawing, so the next scroll request
        // continues after the last stored row.
        pageIndex = feedRepository.getLastRowNumber();
        showNewsFeedItems();
        showNewsFeedFragment();
    }

    @TargetApi(17)
    private void showNewsFeedFragment() {
        // Only attached while HomeActivity is the current activity, which keeps the transaction
        // off other screens.
        if (Application.currentActivity instanceof HomeActivity) {
            removeFeedFragment();

            // removeFeedFragment always nulls the field, so a new groups fragment is created on
            // every call.
            if (newsFeedFragment == null) {
                fragmentContainer.setVisibility(View.VISIBLE);
                dividerView.setVisibility(View.VISIBLE);
                newsFeedFragment = HorizontalIntercomGroupsFragment.newInstance();
                newsFeedFragment.setListener(this);
                if (!homeActivity.isFinishing() && !homeActivity.isDestroyed()) {
                    y ft = homeActivity.e().a();
                    ft.a(R.id.myGroupsContentLayout, newsFeedFragment);
                    ft.c();
                }
            }
        }
    }
}
