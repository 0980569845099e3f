/*
 * Shows a paged, searchable feed of group posts and polls in a RecyclerView that is drawn from a
 * local database, which background tasks fill. After the first resume, a colour-code request leads
 * to a group fetch, and a successful group fetch leads to page 0 of posts; each task reports back
 * through a listener method of this fragment. Post requests start only while postListLoader is
 * null, so a request made during a running fetch is dropped. Results that arrive while the
 * fragment is paused are parked in lifecycleState and replayed by onResume. The inner
 * NewsFeedAdapter picks a row layout from each post's poll type and image path, draws the parts
 * all posts share in bindPost, and sends row taps to onItemAction, which opens screens, sends
 * likes and submits poll answers.
 */
package com.pritarex.vendorapp.newsfeedscreen.controller;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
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
import com.pritarex.vendorapp.global.controller.RatingDialogFragment;
import com.pritarex.vendorapp.global.controller.PostOptionsDialogFragment;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.AppRatingTask;
import com.pritarex.vendorapp.global.util.ColorCodeTask;
import com.pritarex.vendorapp.global.util.RateAppTask;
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
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import com.pritarex.vendorapp.api.controller.ImageZoomInZoomOutActivity;
import com.pritarex.vendorapp.global.util.LineDividerDecoration;
import com.pritarex.vendorapp.intercompostscreen.controller.GroupPostsFragment;
import com.pritarex.vendorapp.intercompostscreen.controller.ViewReportsActivity;
import com.pritarex.vendorapp.mainchatscreen.controller.MainChatActivity;
import com.pritarex.vendorapp.pollingscreen.listener.PollChoice;
import com.pritarex.vendorapp.postreadlistscreen.controller.PostReadListActivity;
import java.io.File;
import com.pritarex.vendorapp.addpostscreen.controller.PostIntercomActivity;
import com.pritarex.vendorapp.api.controller.ThumbnailTask;
import com.pritarex.vendorapp.chatscreen.controller.ChatScreenActivity;
import com.pritarex.vendorapp.global.util.AppLog;
import com.pritarex.vendorapp.termandconditions.controller.TermsAndConditionsActivity;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import com.pritarex.vendorapp.global.util.AppUtils;
import com.pritarex.vendorapp.intercompostscreen.controller.IntercomPollRepliesActivity;
import android.graphics.Color;
import android.graphics.BitmapFactory;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.TypedValue;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.SeekBar;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;

/**
 * The fragment implements every listener it hands to its tasks, dialogs, group strip and adapter.
 * Task results, dialog buttons, mode changes and row taps therefore all arrive in methods of this
 * one object, and those methods read and write the same fields. Any change to a field here can
 * affect several of these callbacks at once.
 */
public class NewsFeedFragment extends Fragment implements View.OnClickListener, AppVersionCheckTask.VersionCheckListener, IntercomPostTask.AddPollCallback, AsyncLoader.ResultListener, UnreadCountTask.UnreadCountListener, IntercomGroupTask.GroupSyncListener, AppRatingTask.AppRatingCallback, RatingDialogFragment.RatingResultListener, ColorCodeTask.ColorCodeListener, DualButtonAlertDialog.ButtonClickListener, SingleButtonAlertDialog.SingleButtonListener, DualButtonDialogFragment.DualButtonListener, GetIntercomGroupsTask.GroupsListener, LikeIntercomPostTask.LikeListener, PostsSyncTask.PostsListener, OnItemActionListener, HorizontalIntercomGroupsFragment.OnModeChangeListener, SelectPollOptionTask.PollOptionListener {

    /**
     * Footer row holder for view type 6, the extra position past the last post that getItemCount
     * adds. onCreateViewHolder fills loadingBar and actionButton from lazylist_progress, and
     * onBindViewHolder only shows or hides the bar.
     */
    class LoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar loadingBar;
        Button actionButton;
        
        public LoadingViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Row holder whose constructor only passes the item view to RecyclerView.ViewHolder. Its view
     * fields start as null and hold views only if code assigns them after construction.
     */
    public class ReplyPostViewHolder extends RecyclerView.ViewHolder {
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

    /**
     * Row holder that, like the one above, only passes its item view to the base class; every view
     * field starts as null.
     */
    public class DetailedOptionsPostViewHolder extends RecyclerView.ViewHolder {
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

    /**
     * Row holder with the same shape as the two above: the constructor stores the item view and
     * leaves each view slot null.
     */
    public class OptionsPostViewHolder extends RecyclerView.ViewHolder {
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

    /**
     * Used as the fragment-manager tag for the progress, rating and options dialogs shown here,
     * and as a log tag in the value-poll binder.
     */
    public static final String TAG                       = NewsFeedFragment.class.getSimpleName();
    /**
     * Static, so it outlives any single fragment instance. The like toggle in onItemAction resets
     * it to -1 before it changes a post.
     */
    static int lastSelectedIndex = -1;
    /**
     * Public static flag raised before each page-0 request made here: search start, cleared
     * search, reload and the new-post banner. This class only ever sets it to true.
     */
    public static boolean shouldRefreshFeed = false;
    /**
     * Static scroll anchor shared across instances. When scrolling stops it becomes the last
     * visible position, and onModeChanged sets it to the old list size. showNewsFeedItems scrolls
     * back to it when it is below the new list size and to the top otherwise; for example, 12 with
     * 40 posts scrolls to row 12, and 40 with 40 posts scrolls to row 0.
     */
    private static int previousPostCount = 0;
    /**
     * Requests pass requestFeedType, not this static field. Both start at 3.
     */
    public static int feedType = 3;
    /**
     * Option ids picked in the current poll row. The bind helpers reset it on each bind and fill
     * it when Done is tapped, the buttonDone branch of onItemAction sends it, and
     * onSelectionResult clears it after the server answers.
     */
    ArrayList<Integer> selectedOptionIds;
    /**
     * Latest PollOptionsTask started by a bind helper when a poll has no options in the database.
     * onOptionsLoaded clears it and redraws the list.
     */
    PollOptionsTask pollHelper;
    /**
     * Numbers typed into a multi-value poll's fields, in field order. The Done handler in
     * bindQuantityPoll builds it, and onItemAction pairs it with the stored options by index.
     */
    ArrayList<Integer> enteredValues;
    DualButtonAlertDialog dialogListener;
    /**
     * Registration prompt dialog. An existing one is dismissed before a new one is created, so at
     * most one is tracked here.
     */
    DualButtonDialogFragment navigationListener;
    /**
     * Local chat history store. Its total unread count is added to the server's count in
     * onUnreadCountResult, and it is also read once after the first post result.
     */
    ChatHistoryDatabase chatDb;
    /**
     * AppVersionCheckTask started by setupCommentsLoader. onVersionCheckResult clears it when the
     * answer arrives.
     */
    AppVersionCheckTask commentsLoader;
    AppRatingTask networkLoader;
    SingleButtonAlertDialog progressDialog;
    /**
     * File shared into the app through the fragment arguments. onResume forwards it once to the
     * post composer and clears the field first, so it is never forwarded twice.
     */
    Uri fileUri;
    /**
     * Store key whose file the fragment-level onData replaces with downloaded bytes before
     * decoding them into the header image.
     */
    String imagePath;
    /**
     * The one progress dialog this fragment tracks. Each starter dismisses an existing one before
     * showing a new one, and each result callback dismisses it.
     */
    private ProgressAlertDialog loadingDialog;
    /**
     * The one single-button alert tracked here. showAlertDialog overwrites this reference, which
     * is why callers run dismissAlertDialog first; otherwise the earlier alert would stay on
     * screen with no reference left to dismiss it.
     */
    private SingleButtonAlertDialog alertDialog;
    /**
     * Signed-in user's id, read from preferences in onCreateView; -1 when absent. It is compared
     * with post authors to decide poll menus, report links, chat and comment access.
     */
    private int currentUserId;
    /**
     * These three values are a snapshot of the list taken when scrolling stops. The paging test in
     * the scroll listener compares them, and a new search sets them to zero.
     */
    int firstVisiblePosition;
    int childCount;
    int totalItemCount;
    /**
     * Boolean object that stays null until the search watcher first sets it. onSearchChanged
     * searches again only when it is true.
     */
    Boolean canPost;
    /**
     * Number of groups in the database after the last group fetch, also saved to preferences. Zero
     * hides the group strip unless the user owns the company.
     */
    int interComGroupsCount;
    ArrayList<IntercomGroup> intercomGroups;
    GetIntercomGroupsTask intercomAdapter;
    SelectPollOptionTask pollingAdapter;
    /**
     * Scratch list of the poll options most recently read from the database. Bind helpers, click
     * handlers and onItemAction all overwrite it; scrolling and onPause set it to null, and
     * onResume puts back an empty list. Code that needs current options therefore reads them from
     * the database first.
     */
    ArrayList<PollOption> pollOptions;
    /**
     * Group of the post that bindPost is drawing, looked up again on each bind. Its flags decide
     * how the author is shown, the approval state and whether chat is offered.
     */
    IntercomGroup selectedIntercom;
    ArrayList<PollAnswer> pollAnswers;
    /**
     * Vertical manager whose first and last visible positions drive paging and the saved scroll
     * anchor.
     */
    LinearLayoutManager layoutManager;
    /**
     * Per-option colour codes or labels. bindPollResults and bindSharedPollResults parse entry i
     * with Color.parseColor for option i's bar, so the array must have at least one entry per
     * option.
     */
    String[] menuItems;
    /**
     * Post options dialog opened from a row's share icon. It is replaced on each open and cleared
     * when it reports an action in onActionComplete.
     */
    PostOptionsDialogFragment dataListener;
    /**
     * The attached adapter, or null. onPause detaches it and sets this to null, and
     * showNewsFeedItems or onActionComplete builds a new one when they find it null.
     */
    private NewsFeedAdapter feedAdapter;
    private Context appContext;
    /**
     * Host activity, cast in onAttach. Nearly every task, dialog and preference call in this class
     * uses it, so onAttach must have run before any of them.
     */
    private HomeActivity homeActivity;
    private String jioUserStatus;
    private UnreadCountTask chatCountRequest;
    private TextView headerTitleText;
    private TextView headerSubtitleText;
    /**
     * Horizontal group strip shown inside myGroupsContentLayout. It is removed and added again on
     * each refresh, and mode changes made in it come back through onModeChanged.
     */
    private HorizontalIntercomGroupsFragment newsFeedFragment;
    private FrameLayout fragmentContainer;
    private TextView dividerView;
    private TextView emptyStateText;
    private boolean isGroupMember;
    private boolean isFirstLoad;
    private boolean isCompanyOwner;
    private AsyncLoader feedModel;
    /**
     * Colour request started by setupFeedLoader. Nothing in this class sets it back to null, so
     * after the first request later resumes take the reloadFeeds path in onResume instead of
     * asking for colours again.
     */
    private ColorCodeTask feedLoader;
    /**
     * Posts as read from the database, one per row before the footer. Most results replace it
     * wholesale with getNewsFeedPosts, onPause sets it to null, and only the like toggle and the
     * adapter's media callbacks edit items in place.
     */
    private ArrayList<PostItem> feedItems;
    /**
     * Like or unlike request. onLikeUpdated clears it when the result arrives.
     */
    private LikeIntercomPostTask intercomLoader;
    /**
     * Running post fetch, or null. Every feed request in this class checks it first, so a request
     * made during a fetch is dropped rather than queued; onPostsLoaded and onSearchChanged clear
     * it.
     */
    private PostsSyncTask postListLoader;
    /**
     * Approve or reject request started from a row's buttons. onResult clears it.
     */
    private IntercomPostTask acknowledgePostTask;
    /**
     * Chat group creation request. openChatForPost starts one only while this is null, and
     * onSyncComplete clears it.
     */
    private IntercomGroupTask chatTask;
    private ImageView headerImage;
    private RecyclerView feedList;
    private TextView loadingText;
    private TextView errorText;
    private ImageView iconBGImageView;
    /**
     * The layout with id postLayout. onPostsLoaded hides it on the no-post screen and shows it
     * once stored posts exist.
     */
    private RelativeLayout emptyLayout;
    /**
     * Pull-to-refresh container. onPostsLoaded stops its spinner whatever status arrives.
     */
    private SwipeRefreshLayout swipeRefresh;
    private TextView footerText;
    /**
     * Status code that handleResponseCode acts on. It starts at 1 in onCreateView and
     * handlePendingState sets it from a parked lifecycleState before each replay.
     */
    int itemCount;
    /**
     * Local database helper for posts, groups and poll options. loadPosts replaces it with a fresh
     * instance of the same database.
     */
    VendorDatabaseHelper feedRepository;
    String currentFilter;
    FileStore fileStore;
    ImageProcessor imageDecoder;
    private boolean isLoading = false;
    /**
     * Row number of the last stored post, read from the database and passed as the start of the
     * next page request. Page-0 requests pass 0 instead.
     */
    int pageIndex = 0;
    private int lastPosition = -1;
    /**
     * Paging gate: it is cleared when the list grows past loadedCount, and set again once a
     * next-page request has been considered. Paging is skipped while it stays true and the list
     * has not grown.
     */
    private boolean canLoadMore = true;
    /**
     * Item count at which the paging gate was last closed. The list must grow past this before
     * canLoadMore can be cleared again; a new search sets it back to 0.
     */
    private int loadedCount = 0;
    /**
     * Rows of slack before the end of the list that trigger the next page; the scroll listener
     * carries a worked example.
     */
    private int pageThreshold = 5;
    /**
     * Cleared when the server reports no more records (code 4 in handleResponseCode) and set again
     * by a new search. While false, no page is requested and the footer spinner stays hidden.
     */
    boolean hasNextPage = true;
    /**
     * True once a query of three or more non-space characters is active. The watcher clears it
     * only when the box becomes empty.
     */
    boolean isSearching = false;
    /**
     * Trimmed query sent with every page request; the empty string means the plain feed.
     */
    String searchQuery = "";
    boolean isEndReached = false;
    /**
     * Row to scroll to on the next display, taken from the scrollIndex argument. It is used once,
     * and a value past the end of the list scrolls to the top instead.
     */
    private int pendingPostPosition = -1;
    /**
     * Row that started a chat. It is passed to the chat screen as index so the returned result can
     * scroll back, then reset to -1.
     */
    private int chatRowIndex = -1;
    /**
     * Per-instance flag that lets onPostsLoaded run its first-result setup only once.
     */
    private boolean isDataLoaded = false;
    /**
     * Tag texts equal to the literals the option icons use for their selection state.
     */
    private final String selectedState = "selected";
    private final String notSelectedState = "not_selected";
    /**
     * Number entered in a single-value poll. bindValuePoll sets it, onItemAction sends it for poll
     * type 5, and onSelectionResult resets it to 0.
     */
    int postCount = 0;
    /**
     * Notification target from the fragment arguments: group, post, notification key and task.
     * showNewsFeedItems reads these and resets them to -1 the first time posts are shown, so each
     * notification opens its screen once.
     */
    int intercomGroupId = -1;
    int pendingPostId = -1;
    int notificationKey = -1;
    boolean hasPendingAction = false;
    int pendingTaskId = -1;
    /**
     * Passed to the task screen under the key assgintomeorothers. It stays "NA" unless the
     * arguments supply a value.
     */
    String assignToWhom = "NA";
    /**
     * Category passed to the unread count request. This class leaves it at 0.
     */
    int chatCategory = 0;
    private boolean isFeedRefreshed = false;
    /**
     * The only audio player in the list. Starting playback in another row stops and releases it
     * first, and scroll idle and onDestroyView release it too.
     */
    private AudioRecorder activePlayer = null;
    /**
     * Row of the player above, or -1. When scrolling stops, that row is marked stopped and
     * redrawn.
     */
    private int activePlayerIndex = -1;
    /**
     * Feed type sent with most page requests. It starts at 3 and onModeChanged updates it.
     */
    private int requestFeedType = 3;
    /**
     * Once true, showNewsFeedItems no longer scrolls back to previousPostCount. The like toggle
     * and the first refresh through an existing adapter set it, and nothing in this class sets it
     * back to false.
     */
    private boolean isScrollToLatest = false;
    /**
     * Drives search from the home screen's search box. Three or more non-space characters start a
     * fresh page-0 search, an empty box reloads the plain feed, and the first typed character adds
     * a clear icon with its own touch handler.
     */
    private TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        
        // Runs on every edit, before afterTextChanged, and chooses among ending the search,
        // starting a search and only resetting flags.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // An empty box ends the search: the clear icon is removed, the flags are reset, and
            // page 0 of the unfiltered feed is requested with the empty query.
            if (s.toString().isEmpty()) {
                homeActivity.homeFragment.searchBar.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                canPost = true;
                Application.isRefreshing = false;
                searchQuery = "";
                isSearching = false;
                shouldRefreshFeed = true;
                if (postListLoader == null) {
                    postListLoader = new PostsSyncTask(homeActivity);
                    postListLoader.requestNewsFeed(0, searchQuery, requestFeedType);
                    postListLoader.setListener(NewsFeedFragment.this);
                }
            } else if (s.length() > 2) {
                if (s.toString().trim().length() > 2) {
                    Application.isRefreshing = true;
                    canPost = false;
                    isSearching = true;
                    searchQuery = s.toString().trim();
                    // A new query starts paging from scratch. Zeroing loadedCount lets the first
                    // grown list close the paging gate again.
                    childCount = 0;
                    totalItemCount = 0;
                    firstVisiblePosition = 0;
                    loadedCount = 0;
                    hasNextPage = true;
                    shouldRefreshFeed = true;
                    if (postListLoader == null) {
                        postListLoader = new PostsSyncTask(homeActivity);
                        postListLoader.requestNewsFeed(0, searchQuery, requestFeedType);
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
        
        // Runs after onTextChanged for the same edit, so whatever onTextChanged set, canPost ends
        // up true and Application.isRefreshing ends up false.
        @Override
        public void afterTextChanged(Editable s) {
            final String searchKey = s.toString();
            canPost = true;
            Application.isRefreshing = false;
            if (s.length() == 0) {
                searchQuery = "";
            } else {
                // Only the first character adds the clear icon and installs the touch handler.
                // Later characters keep both, and clearing the box removes the icon, so the next
                // first character adds it again.
                if (searchKey.length() == 1) {
                    homeActivity.homeFragment.searchBar.setCompoundDrawablesWithIntrinsicBounds(0, 0, android.R.drawable.ic_menu_close_clear_cancel, 0);
                    Drawable[] drawables = homeActivity.homeFragment.searchBar.getCompoundDrawables();
                    AppConstants.logDebug("Drawable", "" + drawables[0] + drawables[1] + drawables[2] + drawables[3]);
                    // The handler sits on the search bar itself. Returning true on a clear-icon
                    // release consumes the event; every other touch returns false and falls
                    // through to the box's normal handling.
                    homeActivity.homeFragment.searchBar.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                // Hit test against the icon width at the right edge. For example,
                                // with a width of 1000 and a 48 px icon, a touch at x 952 or
                                // more in the box clears it.
                                if (homeActivity.homeFragment.searchBar.getCompoundDrawables()[2] != null) {
                                    // Touch landed on the clear icon at the right edge
                                    if (event.getX() >= (homeActivity.homeFragment.searchBar.getWidth() - homeActivity.homeFragment.searchBar.getCompoundDrawables()[2].getBounds().width())) {
                                        homeActivity.homeFragment.searchBar.setText("");
                                        shouldRefreshFeed = true;
                                        // Asks for the unfiltered page 0 unless a fetch is already
                                        // running.
                                        if (postListLoader == null) {
                                            postListLoader = new PostsSyncTask(homeActivity);
                                            postListLoader.requestNewsFeed(0, "", requestFeedType);
                                            postListLoader.setListener(NewsFeedFragment.this);
                                        }
                                        homeActivity.homeFragment.searchBar.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                                        return true;
                                    }
                                } else {
                                    // With no clear icon showing, any touch release just opens the
                                    // keyboard.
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
    /**
     * Handles the work that waits until scrolling stops: it stops audio, records the anchor row
     * and decides whether to fetch the next page.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Any movement drops the cached option list, so later readers query the database
            // again.
            pollOptions = null;
        }
        
        // The steps below run only when the list comes to rest, not during flings or drags.
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                pollOptions = null;
                // Kept as the anchor that showNewsFeedItems scrolls back to after a reload.
                previousPostCount = layoutManager.findLastVisibleItemPosition();
                AppConstants.logDebug("VisibleItemPosition", String
                        .valueOf(previousPostCount));
                // Scrolling ends playback. A playing player is stopped and rewound, any player is
                // released, and its row is redrawn in the play state.
                if (activePlayer != null && activePlayer.player != null) {
                    if (activePlayer.player.isPlaying()) {
                        activePlayer.player.stop();
                        activePlayer.playbackPosition = 0;
                        activePlayer.handler.removeCallbacks(activePlayer.progressTask);
                    }
                    activePlayer.player.release();
                    activePlayer = null;
                    // The saved row index must still be a valid position in feedItems when this
                    // runs.
                    if (activePlayerIndex != -1) {
                        PostItem postItem = feedItems.get(activePlayerIndex);
                        postItem.isEnabled = true;
                        feedAdapter.updateItem(activePlayerIndex, postItem);
                    }
                }
                
                // Geometry for the paging test below, read from the layout manager after the list
                // has settled.
                childCount = feedList.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                
                // No paging while firstVisiblePosition is 0 or the search box holds text. Search results
                // are loaded page 0 only from the watcher.
                if (firstVisiblePosition == 0 || homeActivity.homeFragment.searchBar.getText().toString().length() != 0) {
                    return;
                }
                
                if (canLoadMore) {
                    // Example: a page brings the list from 20 to 30 items. The next stop closes
                    // the gate and records 30; once a request has been considered the gate
                    // reopens, and further stops at 30 items request nothing until the list grows.
                    if (totalItemCount > loadedCount) {
                        canLoadMore = false;
                        loadedCount = totalItemCount;
                    }
                }
                
                if (!canLoadMore) {
                    // Example: total 40, 8 children on screen, threshold 5. The next page is
                    // requested once firstVisiblePosition reaches 27 or more.
                    if ((totalItemCount - childCount) <= (firstVisiblePosition + pageThreshold)) {
                        // With no next page, nothing is requested, and the gate still reopens
                        // below.
                        if (hasNextPage) {
                            // Both branches send the same request; the search branch also raises
                            // Application.isRefreshing.
                            if (isSearching) {
                                Application.isRefreshing = true;
                                if (postListLoader == null) {
                                    postListLoader = new PostsSyncTask(homeActivity);
                                    postListLoader.requestNewsFeed(pageIndex, searchQuery, requestFeedType);
                                    postListLoader.setListener(NewsFeedFragment.this);
                                }
                            } else {
                                AppConstants.logDebug("RowNumberAfter", String
                                        .valueOf(pageIndex));
                                if (postListLoader == null) {
                                    postListLoader = new PostsSyncTask(homeActivity);
                                    postListLoader.requestNewsFeed(pageIndex, searchQuery, requestFeedType);
                                    postListLoader.setListener(NewsFeedFragment.this);
                                }
                            }
                        }
                        // Reset even when no request started, because a fetch was running or there
                        // is no next page. A stop at the same count therefore does not retry until
                        // the list grows.
                        canLoadMore = true;
                    }
                }
            }
        }
    };
    
    /**
     * Empty public constructor that the fragment framework needs; launch data arrives through the
     * argument bundle read in onCreate.
     */
    public NewsFeedFragment() {
    }
    
    /**
     * Removes the group strip. The transaction is skipped once the activity is finishing or
     * destroyed, but the reference is cleared either way. isDestroyed needs API 17, hence the
     * annotation, and commitAllowingStateLoss avoids the exception a plain commit throws after the
     * activity's state is saved.
     */
    @TargetApi(17)
    private void removeFeedFragment() {
        if (newsFeedFragment != null) {
            if (!homeActivity.isFinishing() && !homeActivity.isDestroyed()) {
                FragmentTransaction ft = homeActivity.getSupportFragmentManager().beginTransaction();
                ft.remove(newsFeedFragment);
                ft.commitAllowingStateLoss();
            }
            newsFeedFragment = null;
        }
    }
    
    /**
     * Starts the load chain: colours first, then groups in onColorsLoaded, then posts in
     * onGroupsLoaded. It shows the loading label while no posts are on screen, and it asks for
     * colours only if no colour request was ever made.
     */
    private void setupFeedLoader() {
        if (feedItems.size() <= 0 && emptyStateText.getVisibility() == View.GONE) {
            emptyStateText.setVisibility(View.VISIBLE);
            emptyStateText.setText(getResources().getString(R.string.loading_news_feed));
        }
        
        if (feedLoader == null) {
            feedLoader = new ColorCodeTask(homeActivity);
            feedLoader.requestColors();
            feedLoader.setListener(this);
        }
    }
    
    /**
     * Posts the user log through AppVersionCheckTask; the reply reaches onVersionCheckResult,
     * which may show update dialogs or start the rating check. onPostsLoaded calls this at most
     * once per host activity.
     */
    private void setupCommentsLoader() {
        commentsLoader = new AppVersionCheckTask(homeActivity);
        commentsLoader.postUserLog();
        commentsLoader.setListener(this);
    }
    
    /**
     * Closes the tracked alert, if any, and forgets it.
     */
    private void dismissAlertDialog() {
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }
    
    /**
     * Acts on itemCount after handlePendingState has turned a parked result into a code. Any
     * progress dialog and alert are closed first. Code 4 ends paging, 3 redraws from the database,
     * and 404, 2 and 1 show the matching alert.
     */
    private void handleResponseCode() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        dismissAlertDialog();
    
        if (itemCount == 4) { // No more records on the server
            isEndReached = true;
            hasNextPage = false;
        }
        else if (itemCount == 3) { // Feed News
            // Reads the next page start and the stored posts before redrawing.
            pageIndex = feedRepository.getLastRowNumber();
            AppConstants.logDebug("PAGE ERROR NUMBER TEST", String.valueOf(pageIndex));
            AppConstants.logDebug("`", String.valueOf(pageIndex));
            feedItems = feedRepository.getNewsFeedPosts();
            showNewsFeedItems();
        }
        else if (itemCount == 404) { // Unauthorized
            dismissAlertDialog();
            // The "unauthorized" tag makes onSingleActionClicked sign the user out when OK is
            // tapped.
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
     * Puts feedItems on screen. It builds and attaches an adapter on first use or after onPause,
     * or refreshes the existing one, then restores the scroll position and opens any screen a
     * notification asked for. With an empty list nothing of this runs, but the stored status check
     * at the end still does; feedItems must not be null.
     */
    private void showNewsFeedItems() {
        int intercomGroupType;
        if (feedItems.size() > 0) {
            pageIndex = feedRepository.getLastRowNumber();
            AppConstants.logDebug("ROW NUMBER TEST", String.valueOf(pageIndex));
            feedList.setVisibility(View.VISIBLE);
        
            AppConstants.logDebug("News Feed from Db", String.valueOf(feedItems.size()));
            if (feedAdapter == null) {
                feedAdapter = new NewsFeedAdapter(NewsFeedFragment.this);
                feedList.setAdapter(feedAdapter);
                // A requested row wins over the saved anchor and is used once; a row past the end
                // of the list falls back to the top.
                if (pendingPostPosition != -1) {
                    if (pendingPostPosition >= feedItems.size()) {
                        feedList.scrollToPosition(0);
                    }
                    else {
                        feedList.scrollToPosition(pendingPostPosition);
                    }
                    pendingPostPosition = -1;
                }
                else {
                    // Setting false here changes nothing. Through a new adapter this branch
                    // restores the anchor on every display until isScrollToLatest becomes true.
                    if (!isScrollToLatest) {
                        isScrollToLatest = false;
                        if (previousPostCount >= feedItems.size()) {
                            feedList.scrollToPosition(0);
                        }
                        else {
                            feedList.scrollToPosition(previousPostCount);
                        }
                    }
                }
            }
            else {
                // Clearing the recycled pool makes the list create new holders instead of reusing
                // old ones after notifyDataSetChanged.
                feedList.getRecycledViewPool().clear();
                feedAdapter.notifyDataSetChanged();
                if (pendingPostPosition != -1) {
                    if (pendingPostPosition >= feedItems.size()) {
                        feedList.scrollToPosition(0);
                    }
                    else {
                        feedList.scrollToPosition(pendingPostPosition);
                    }
                    pendingPostPosition = -1;
                }
                else {
                    // The first restore through an existing adapter also sets isScrollToLatest, so
                    // later refreshes leave the scroll position where it is.
                    if (!isScrollToLatest) {
                        isScrollToLatest = true;
                        if (previousPostCount >= feedItems.size()) {
                            feedList.scrollToPosition(0);
                        }
                        else {
                            feedList.scrollToPosition(previousPostCount);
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
            
                // Only notification keys 7 and 17 open a screen. A stored like flag sends the user
                // to the dealer list for the post and clears the flag; otherwise the comments
                // screen opens for the post.
                if (notificationId == 7 || notificationId == 17) {
                    if (PreferenceUtils.getBoolean2(homeActivity, "gcm_is_like_notification", false)) {
                        PreferenceUtils.saveBoolean(homeActivity, "gcm_is_like_notification", false);
                        Intent intent = new Intent(homeActivity, DealersListActivity.class);
                        intent.putExtra("PostId", postId);
                        intent.putExtra("IntercomGroupId", intercomGroupType);
                        intent.putExtra("isComingFrom", "post");
                        startActivity(intent);
                    }
                    else {
                        Intent intent = new Intent(homeActivity, ViewCommentsActivity.class);
                        intent.putExtra("PostId", postId);
                        intent.putExtra("IntercomGroupId", intercomGroupType);
                        intent.putExtra("isNewsFeed", true);
                        startActivity(intent);
                    }
                    
                }
            }
            else { // Open the task a pending notification points to
                int postId = pendingPostId;
                intercomGroupType = intercomGroupId;
                int notificationId = notificationKey;
                int notificationTaskId = pendingTaskId;
                pendingTaskId = -1;
                pendingPostId = -1;
                intercomGroupId = -1;
                notificationKey = -1;
                // A task id of -1 means the arguments carried none, so no screen opens.
                if (notificationTaskId != -1) {
                    Intent intent = new Intent(homeActivity, TaskAssignActivity.class);
                    intent.putExtra("assgintomeorothers", assignToWhom);
                    intent.putExtra("taskId", notificationTaskId);//taskId
                    intent.putExtra("taskNotificationKey", notificationId);//notificationKey
                    startActivity(intent);
                }
            }
        }
        jioUserStatus = PreferenceUtils.getString2(homeActivity, "jio_user_status", "");
        // A stored status of "600" makes the home activity reload its menu.
        if (jioUserStatus.equals("600")) {
            homeActivity.loadMenu();
        }
    }
    
    /**
     * Asks for page 0 with the current query and feed type, so an active search stays in force.
     * The request is dropped while another fetch runs.
     */
    private void reloadFeeds() {
        shouldRefreshFeed = true;
        if (postListLoader == null) {
            postListLoader = new PostsSyncTask(homeActivity);
            postListLoader.requestNewsFeed(0, searchQuery, requestFeedType);
            postListLoader.setListener(this);
        }
    }
    
    /**
     * Requests the server's unread chat count for chatCategory; onUnreadCountResult adds the local
     * count and updates the badge. It runs on every resume and after the first post result.
     */
    private void setupChatLoader() {
        chatCountRequest = new UnreadCountTask(homeActivity);
        chatCountRequest.setListener(this);
        chatCountRequest.fetchUnreadCount(chatCategory);
    }

    /**
     * Shows a one-button alert whose tag comes back in onSingleActionClicked. The fragment-manager
     * tag is fixed, and the new dialog replaces the alertDialog reference.
     */
    private void showAlertDialog(String tag, String message, String actionTitle, boolean autoClose) {
        alertDialog = SingleButtonAlertDialog.newInstance(tag, message, actionTitle, autoClose);
        alertDialog.show(homeActivity.getSupportFragmentManager(), IntercomPostActivity.TAG);
        alertDialog.setActionListener(this);
    }

    /**
     * Redraws from the database and rebuilds the group strip. Callers must have loaded feedItems
     * first, since showNewsFeedItems does not read them.
     */
    private void refreshFeed() {
        pageIndex = feedRepository.getLastRowNumber();
        showNewsFeedItems();
        showNewsFeedFragment();
    }

    /**
     * Replaces the group strip with a fresh instance, but only while the home activity is the
     * current one. The old strip is removed first, which sets the field to null, so the null test
     * always passes and a new strip is added on each call.
     */
    @TargetApi(17)
    private void showNewsFeedFragment() {
        if (Application.currentActivity instanceof HomeActivity) {
            removeFeedFragment();

            if (newsFeedFragment == null) {
                fragmentContainer.setVisibility(View.VISIBLE);
                dividerView.setVisibility(View.VISIBLE);
                newsFeedFragment = HorizontalIntercomGroupsFragment.newInstance();
                newsFeedFragment.setListener(this);
                if (!homeActivity.isFinishing() && !homeActivity.isDestroyed()) {
                    FragmentTransaction ft = homeActivity.getSupportFragmentManager().beginTransaction();
                    ft.add(R.id.myGroupsContentLayout, newsFeedFragment);
                    ft.commitAllowingStateLoss();
                }
            }
        }
    }
    /**
     * Banner for new posts. Tapping it hides it and either jumps to the top or fetches again.
     */
    private TextView newPostText;

    private boolean isPaused = false;
    private UnreadCountTask intercomChatCountUpdater;
    GetIntercomGroupsTask groupsTask;
    PostOptionsDialogFragment postOptionsDialog;

    /**
     * Holder for view type 5, the single-value poll row (poll type 5). Several fields name the
     * same view: answerInput and answerEditText are one EditText, answerLayout and headerLayout
     * are one layout, and sendButton is the buttonDone view, whose id is what routes its tap to
     * the submit branch of onItemAction.
     */
    public class PostViewHolder2 extends RecyclerView.ViewHolder {
        View rootView;
        RelativeLayout headerLayout;
        TextView authorView;
        TextView countView;
        TextView detailView;
        RelativeLayout contentLayout;
        LinearLayout actionsLayout;
        RelativeLayout shareLayout;
        Button commentButton;
        Button likeButton;
        EditText commentInput;
        LinearLayout optionsContainer;
        RelativeLayout footerLayout;
        TextView shareLabelText;
        TextView actionTextOne;
        TextView actionTextThree;
        RelativeLayout badgeLayout;
        private TextView commentsText;
        TextView optionsProgressText;
        CircleImageView avatarImage;
        TextView bodyText;
        RelativeLayout likeLayout;
        RelativeLayout commentLayout;
        RelativeLayout bottomButtonLayout;
        TextView linkTitleText;

        public PostViewHolder2(View itemView) {
            super(itemView);
        }
        TextView pollTitleText;
        TextView pollDateText;
        RelativeLayout answerLayout;
        RelativeLayout awaitingApprovalLayout;
        RelativeLayout approvalLayout;
        Button approveButton;
        Button rejectButton;
        EditText answerInput;
        LinearLayout bottomActionsLayout;
        RelativeLayout menuLayout;
        TextView arrowText;
        TextView chatText;
        TextView approvalText;
        TextView viewAllText;
        TextView repliesCountText;
        RelativeLayout bottomLayout;
        TextView expiryText;
        private TextView pollTypeText;
        private TextView unreadCountText;
        TextView messageText;
        TextView likeIconText;
        TextView commentIconText;
        TextView shareIconText;
        TextView menuIconText;
        private TextView authorText2;
        TextView bodyText2;
        RelativeLayout contentLayout2;
        RelativeLayout attachmentLayout;
        TextView detailText2;
        TextView dateText2;
        LinearLayout actionsLayout2;

		RelativeLayout cancelButtonLayout;

		Button approvedButton, cancelButton, sendButton;

		TextView titleText, dateText, likeCountText, commentCountText, shareCountText, commentText, detailText, footerText, captionText,
						 leftText, authorText, typeText, imageText, statusText, commentsCountText;

		TextView arrowTextView, approvalTextView, chatLabelTextView, chatCountText, commentsIconTextView, authorNameText, companyText;

		private TextView nameView, messageView, badgeText;
        RelativeLayout resultLayout;
        TextView questionText;
        TextView totalVotesText;
        EditText answerEditText;
        Button submitButton;
        TextView closingDateText;
        TextView approvalStatusText;
        TextView resultIconText;
        TextView seenCountText;
        TextView pollMenuText;
        TextView seenIconText;
        RelativeLayout expiredLayout;
        TextView notRepliedText;
        private TextView attachmentIconText;
        private TextView attachmentNameText;
        TextView initialsText;
        TextView nameText;
        TextView timeText;
        CircleImageView profileImage;
        TextView groupText;
        TextView attachmentSizeText;
        TextView attachmentTypeText;
        RelativeLayout statusLayout;
        TextView rejectionText;
        TextView approvedByText;
        TextView approvedDateText;
        TextView bottomLeftText;
        TextView bottomRightText;
        private TextView moreIconText;
        TextView descriptionText;
        TextView groupNameText;

        View postColorView;
        RelativeLayout viewAllReplyLayout;
        TextView viewReplyIconTextView;
        TextView viewReplyLabel;
        TextView optionsProgressTextView;
        RelativeLayout editQuantityLayout;
        Button disapproveButton;
        EditText quantityEditText;
        Button doneButton;
        LinearLayout postLayout;
        RelativeLayout viewLayout;
        TextView replyTextView;
        TextView chatLabel;
        TextView groupNameTextView;
        TextView viewReportsTextView;
        TextView postLocationTextView;
        RelativeLayout expiryLayout;
        TextView notUserReplyCountTextView;
        private TextView commentsCountTextView;
        private TextView dividerLine;
        TextView postNameTextView;
        TextView postDateTextView;
        TextView commentsTextView;
        TextView iconTextView;
        CircleImageView userImageView;
        TextView viewCommentsTextView;
        TextView muteTextView;
        TextView replyIconTextView;
        RelativeLayout replyLayout;
        RelativeLayout chatLayout;
        TextView likeUnlikeTextView;
        TextView likesTextView;
        TextView shareIconTextView;
        TextView chatTextView;
        TextView subtitleText;
        Button shareButton;
        TextView quoteTextView;
        TextView statsText;
    }

    /**
     * Holder for view type 7, the multi-value poll row (poll type 6). optionsContainer and
     * actionsLayout refer to the same container, so the removeAllViews in onBindViewHolder clears
     * the fields that bindQuantityPoll added on the previous bind.
     */
    public class PostViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        LinearLayout choicesContainer;
        Button doneButton;
        TextView noPollText;
        RelativeLayout doneBtnLayout;
        RelativeLayout headerLayout;
        TextView authorView;
        TextView countView;
        TextView detailView;
        RelativeLayout menuLayout;
        RelativeLayout approvalLayout;
        Button cancelButton;
        Button approvedButton;
        LinearLayout actionsLayout;
        RelativeLayout bottomLayout;
        TextView likeCountText;
        TextView commentCountText;
        TextView replyText;
        TextView chatLabelTextView;
        TextView approvalTextView;
        TextView subtitleText;
        TextView companyText;
        RelativeLayout footerLayout;
        TextView statusText;
        private TextView authorText2;
        private TextView commentsText;
        private TextView commentText;
        TextView leftText;
        TextView dateText;
        TextView optionsProgressText;
        TextView titleText;
        CircleImageView avatarImage;
        TextView bodyText;
        TextView captionText;
        TextView detailText;
        RelativeLayout likeLayout;
        RelativeLayout commentLayout;
        RelativeLayout bottomButtonLayout;
        TextView footerText;
        TextView optionOneText;
        TextView percentTwoText;
        TextView arrowTextView;

        public PostViewHolder(View itemView) {
            super(itemView);
        }
        LinearLayout optionsContainer;
        Button submitButton;
        RelativeLayout resultLayout;
        TextView questionText;
        TextView totalVotesText;
        TextView pollTypeText;
        Button approveButton;
        Button rejectButton;
        TextView closingDateText;
        TextView menuIconText;
        TextView approvalStatusText;
        TextView resultIconText;
        TextView seenCountText;
        TextView pollMenuText;
        TextView seenIconText;
        RelativeLayout expiredLayout;
        TextView notRepliedText;
        private TextView attachmentIconText;
        private TextView attachmentNameText;
        private TextView expiryText;
        TextView initialsText;
        TextView nameText;
        TextView timeText;
        CircleImageView profileImage;
        TextView groupText;
        TextView messageText;
        TextView likeIconText;
        TextView commentIconText;

        View postColorView;
        RelativeLayout viewAllReplyLayout;
        TextView viewReplyIconTextView;
        TextView viewReplyLabel;
        TextView optionsProgressTextView;
        RelativeLayout awaitingApprovalLayout;
        Button disapproveButton;
        LinearLayout postLayout;
        RelativeLayout viewLayout;
        TextView replyTextView;
        TextView chatLabel;
        TextView groupNameTextView;
        TextView viewReportsTextView;
        TextView postLocationTextView;
        RelativeLayout expiryLayout;
        TextView notUserReplyCountTextView;
        private TextView commentsIconTextView;
        private TextView commentsCountTextView;
        private TextView dividerLine;
        TextView postNameTextView;
        TextView postDateTextView;
        TextView commentsTextView;
        TextView iconTextView;
        CircleImageView userImageView;
        TextView viewCommentsTextView;
        TextView muteTextView;
        TextView replyIconTextView;
        RelativeLayout replyLayout;
        RelativeLayout chatLayout;
        RelativeLayout shareLayout;
        TextView likeUnlikeTextView;
        TextView likesTextView;
        TextView shareIconTextView;
        TextView chatTextView;

        View divider;
        Button commentButton;
        RelativeLayout contentLayout;
        RelativeLayout actionLayout;
        TextView categoryText;
        TextView flagText;
        TextView priceText;
        private TextView iconViewReply;
        TextView tagText;
        RelativeLayout leftMediaLayout;
        RelativeLayout centerMediaLayout;
        RelativeLayout rightMediaLayout;
        TextView linkText;
        TextView badgeText;
    }

    /**
     * Holder for view type 2, the single-choice poll row (poll types 2 and 4). noPollText is the
     * options progress label, shareButton and doneButton are both the buttonDone view, and
     * resultLayout and viewAllReplyLayout are the same layout.
     */
    public class PollViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        Button submitButton;
        RelativeLayout submitLayout;
        TextView authorView;
        TextView countView;
        TextView detailView;
        RelativeLayout bottomLayout;
        TextView replyText;
        TextView subtitleText;
        private TextView authorText2;
        private TextView commentsText;
        TextView optionsProgressText;
        CircleImageView avatarImage;
        TextView bodyText;
        RelativeLayout bottomButtonLayout;
        TextView optionOneText;
        TextView percentTwoText;

        public PollViewHolder(View itemView) {
            super(itemView);
        }
        View dividerView;
        RelativeLayout contentLayout;
        TextView titleTextView;
        TextView descriptionTextView;
        TextView linkTextView;
        RelativeLayout approveLayout;
        RelativeLayout rejectLayout;
        Button approveButton;
        Button rejectButton;
        EditText answerEditText;
        TextView likeTextView;
        TextView commentTextView;
        TextView shareTextView;
        TextView chatTextView;
        TextView menuTextView;
        TextView approvalStatusTextView;
        TextView viewCountTextView;
        RelativeLayout readMoreLayout;
        TextView readMoreTextView;
        private TextView likedByTextView;
        private TextView commentedByTextView;
        private TextView sharedByTextView;
        TextView nameTextView;
        TextView designationTextView;
        TextView timeTextView;
        TextView messageTextView;
        CircleImageView profileImageView;
        TextView likeCountTextView;
        TextView commentCountTextView;
        TextView shareCountTextView;
        RelativeLayout shareLayout;
        TextView likeIconTextView;
        TextView commentIconTextView;
        TextView shareIconTextView;
        TextView categoryTextView;
        Button doneButton;
        TextView pollTitleText;
        TextView pollDateText;
        LinearLayout bottomActionsLayout;
        TextView arrowText;
        TextView chatText;
        TextView approvalText;
        TextView viewAllText;
        TextView repliesCountText;
        TextView expiryText;
        private TextView pollTypeText;
        private TextView unreadCountText;
        TextView messageText;
        TextView likeIconText;
        TextView commentIconText;
        TextView shareIconText;
        TextView menuIconText;
        Button shareButton;
        RelativeLayout contentLayout2;
        TextView noPollText;
        Button commentButton;
        TextView optionCountText;
        TextView optionTwoCountText;
        TextView badgeText2;
        TextView footerText2;

		LinearLayout optionsContainer, actionsLayout;

		RelativeLayout headerLayout, likeLayout, commentLayout, menuLayout, footerLayout, approvalLayout, awaitingApprovalLayout, cancelButtonLayout;

		Button likeButton, approvedButton, cancelButton;

		private TextView nameView, messageView, badgeText;

		TextView titleText, dateText, likeCountText, commentCountText, shareCountText, commentText, detailText, footerText, captionText, leftText, authorText;

		TextView typeText, imageText, statusText, commentsCountText, arrowTextView, approvalTextView, chatLabelTextView, chatCountText, commentsIconTextView, authorNameText, companyText;
        RelativeLayout resultLayout;
        TextView questionText;
        TextView totalVotesText;
        TextView closingDateText;
        TextView approvalStatusText;
        TextView resultIconText;
        TextView seenCountText;
        TextView pollMenuText;
        TextView seenIconText;
        RelativeLayout expiredLayout;
        TextView notRepliedText;
        private TextView attachmentIconText;
        private TextView attachmentNameText;
        TextView initialsText;
        TextView nameText;
        TextView timeText;
        CircleImageView profileImage;
        TextView groupText;
        LinearLayout choicesContainer;
        Button voteButton;
        TextView optionTwoText;
        RelativeLayout statusLayout;
        TextView rejectionText;
        TextView approvedByText;
        TextView approvedDateText;
        TextView bottomLeftText;
        TextView bottomRightText;
        private TextView moreIconText;
        TextView descriptionText;
        TextView groupNameText;

        View postColorView;
        RelativeLayout viewAllReplyLayout;
        TextView viewReplyIconTextView;
        TextView viewReplyLabel;
        TextView optionsProgressTextView;
        Button disapproveButton;
        LinearLayout postLayout;
        RelativeLayout viewLayout;
        TextView replyTextView;
        TextView chatLabel;
        TextView groupNameTextView;
        TextView viewReportsTextView;
        TextView postLocationTextView;
        RelativeLayout expiryLayout;
        TextView notUserReplyCountTextView;
        private TextView commentsCountTextView;
        private TextView dividerLine;
        TextView postNameTextView;
        TextView postDateTextView;
        TextView commentsTextView;
        TextView iconTextView;
        CircleImageView userImageView;
        TextView viewCommentsTextView;
        TextView muteTextView;
        TextView replyIconTextView;
        RelativeLayout replyLayout;
        RelativeLayout chatLayout;
        TextView likeUnlikeTextView;
        TextView likesTextView;
        TextView pollStatusText;
        private TextView resultText;
        RelativeLayout optionsLayout;
    }

    /**
     * Holder for view type 1, a post without an image path. Only the views listed in the first
     * declarations are filled, and bindPost alone draws this row.
     */
    public class ApprovalViewHolder extends RecyclerView.ViewHolder {
        // Views that onCreateViewHolder looks up for this row.
        TextView chatLabel, commentsCountTextView, commentsTextView, dividerLine, groupNameTextView, iconTextView, likeUnlikeTextView, likesTextView, muteTextView, postDateTextView, postLocationTextView, postNameTextView, replyIconTextView, replyTextView, viewCommentsTextView;
        RelativeLayout chatLayout, replyLayout, viewLayout;
        Button disapproveButton;
        View postColorView;
        LinearLayout postLayout;
        CircleImageView userImageView;
        View container;
        LinearLayout actionsLayout;
        RelativeLayout bottomLayout;
        TextView replyText;
        private TextView badgeText2;
        TextView leftText;
        TextView optionsProgressText;
        CircleImageView avatarImage;
        TextView bodyText;
        RelativeLayout bottomButtonLayout;
        TextView timeText;

        public ApprovalViewHolder(View itemView) {
            super(itemView);
        }
        View dividerView;
        RelativeLayout approveLayout;
        RelativeLayout rejectLayout;
        Button approveButton;
        Button rejectButton;
        LinearLayout actionLayout;
        RelativeLayout menuLayout;
        TextView likeTextView;
        TextView commentTextView;
        TextView shareTextView;
        TextView chatTextView;
        TextView menuTextView;
        TextView approvalStatusTextView;
        private TextView likedByTextView;
        private TextView commentedByTextView;
        private TextView sharedByTextView;
        TextView nameTextView;
        TextView designationTextView;
        TextView timeTextView;
        TextView messageTextView;
        CircleImageView profileImageView;
        TextView likeCountTextView;
        TextView commentCountTextView;
        TextView shareCountTextView;
        RelativeLayout shareLayout;
        TextView likeIconTextView;
        TextView commentIconTextView;
        TextView shareIconTextView;
        TextView categoryTextView;
        View rootView;
        RelativeLayout awaitingApprovalLayout;
        LinearLayout bottomActionsLayout;
        TextView arrowText;
        TextView chatText;
        TextView approvalText;
        TextView viewAllText;
        private TextView pollTypeText;
        private TextView unreadCountText;
        TextView authorText;
        TextView messageText;
        TextView shareCountText;
        TextView likeIconText;
        TextView commentIconText;
        TextView shareIconText;
        TextView menuIconText;
        RelativeLayout captionLayout;
        RelativeLayout mediaLayout;
        TextView imageTextOne;
        Button likeButton;
        Button commentButton;
        TextView commentCountText2;
        TextView imageLinkText;
        RelativeLayout contentLayout;
        TextView imageCaptionText;
        TextView authorView;
        TextView detailView;
        TextView dateText2;
        TextView countView;
        TextView imageLinkTitle;
        TextView imageBodyText;
        private TextView imageTimeText;

		RelativeLayout headerLayout, likeLayout, commentLayout, footerLayout, approvalLayout, cancelButtonLayout;

		Button approvedButton, cancelButton;

		TextView titleText, dateText, likeCountText, commentCountText, commentText, detailText, footerText, statusText, commentsCountText, arrowTextView,
						 approvalTextView, chatLabelTextView, chatCountText, commentsIconTextView, authorNameText, companyText, captionText;

		private TextView authorText2, fileSizeText, badgeText;
        RelativeLayout statusLayout;
        TextView rejectionText;
        TextView approvedByText;
        TextView bottomLeftText;
        TextView bottomRightText;
        private TextView moreIconText;
        TextView nameText;
        TextView descriptionText;
        TextView groupNameText;
        private TextView ownerText;
        private TextView badgeLabelText;
        RelativeLayout imageBadgeLayout;
        TextView expiryText;
    }

    /**
     * Opens a stored document in another app chosen by its MIME type. The extension is everything
     * after the first dot: "report.pdf" gives "pdf" and so "application/pdf", while a name without
     * a dot passes the whole name. When no app can open it, an alert appears instead of an
     * exception.
     */
    private void openFileWithViewer(String src) {
        File file = new File(src);
        Uri uri = Uri.fromFile(file);
        Intent target = new Intent(Intent.ACTION_VIEW);
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        String type = mime.getMimeTypeFromExtension(file.getName().substring(file.getName().indexOf(".") + 1));
        // The read grant lets the receiving app read the URI it is given.
        target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        target.setDataAndType(uri, type);

        try {
            startActivity(target);
        } catch (ActivityNotFoundException e) {
            AppConstants.logDebug("NO Activity Found", "true");
            dismissAlertDialog();
            showAlertDialog("noViewerApp", "No application found to open this file", "OK", true);
        }
    }

    /**
     * Builds the view and wires its listeners but requests nothing itself; loading starts in
     * onResume. It relies on homeActivity, set in onAttach, which the framework calls earlier.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_intercom_news_feed, container, false);

        // Starting code for handleResponseCode. handlePendingState replaces it before a replay,
        // except for parked states 9 and 10, which have no mapping.
        itemCount = 1;
        currentUserId = PreferenceUtils.getInt2(homeActivity, "userID", -1);

        // Opens the local database files by name; both helpers are created again each time the
        // view is built.
        feedRepository = new VendorDatabaseHelper(homeActivity, "vendorappdb.db", null, 1);
        chatDb = new ChatHistoryDatabase(homeActivity, "chatdb.db", null, 1);
        isGroupMember = PreferenceUtils.getBoolean2(homeActivity, "GroupMember", false);
        isFirstLoad = PreferenceUtils.getBoolean2(homeActivity, "GroupOwner", false);
        isCompanyOwner = PreferenceUtils.getBoolean2(homeActivity, "CompanyOwner", false);

        // The header image opens the chat list, and the count badge beside it is filled by
        // onUnreadCountResult.
        headerImage = (ImageView) view.findViewById(R.id.iconBGImageView);
        headerImage.setOnClickListener(this);
        headerTitleText = (TextView) view.findViewById(R.id.tvNotificationCount);
        headerTitleText.setTypeface(Application.signikaRegular);
        fileStore = new FileStore(homeActivity);
        imageDecoder = new ImageProcessor(homeActivity);
        headerSubtitleText = (TextView) view.findViewById(R.id.postsTextView);
        headerSubtitleText.setTypeface(Application.signikaLight);
        headerSubtitleText.setOnClickListener(this);

        emptyLayout = (RelativeLayout) view.findViewById(R.id.postLayout);
        errorText = (TextView) view.findViewById(R.id.textViewPlusIcon);
        errorText.setTypeface(Application.geoCalendarFont);
        errorText.setText(getResources().getString(R.string.gc_icon_plus));
        errorText.setOnClickListener(this);

        feedList = (RecyclerView) view.findViewById(R.id.listOfPost);
        // Stays hidden until showNewsFeedItems has posts to show.
        feedList.setVisibility(View.GONE);

        feedList.addItemDecoration(new LineDividerDecoration(getResources(), "NewsFeed"));
        layoutManager = new LinearLayoutManager(homeActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // Fixed size lets the list skip relayout when its contents change, and up to 20 off-screen
        // rows are kept bound.
        feedList.setHasFixedSize(true);
        feedList.setItemViewCacheSize(20);
        feedList.setDrawingCacheEnabled(true);
        feedList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        feedList.setLayoutManager(layoutManager);

        loadingText = (TextView) view.findViewById(R.id.tvNoPostFound);
        loadingText.setTypeface(Application.signikaRegular);

        newPostText = (TextView) view.findViewById(R.id.newPostTextView);
        newPostText.setTypeface(Application.signikaLight);
        newPostText.setText("New Post");
        newPostText.setOnClickListener(this);

        fragmentContainer = (FrameLayout) view.findViewById(R.id.myGroupsContentLayout);
        dividerView = (TextView) view.findViewById(R.id.dividerLine);

        emptyStateText = (TextView) view.findViewById(R.id.progressTextView);
        emptyStateText.setTypeface(Application.signikaRegular);

        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainer);
        swipeRefresh.setColorSchemeResources(R.color.primary);

        // A pull always asks for the unfiltered page 0, whatever the search box holds;
        // onPostsLoaded stops the spinner.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isPaused = true;
                if (postListLoader == null) {
                    postListLoader = new PostsSyncTask(homeActivity);
                    postListLoader.requestNewsFeed(0, "", requestFeedType);
                    postListLoader.setListener(NewsFeedFragment.this);
                }
            }
        });

        feedList.addOnScrollListener(scrollListener);

        // The watcher is attached only when the host is the home activity and its search box
        // exists.
        if (getActivity() instanceof HomeActivity) {
            if (homeActivity.homeFragment.searchEditText != null) {
                homeActivity.homeFragment.searchEditText.addTextChangedListener(searchTextWatcher);
            }
        }

        return view;
    }

    /**
     * Shows the registration prompt once. Statuses "200" and "500" qualify, and the preference is
     * saved before the dialog appears, so later calls do nothing. The status field starts as null,
     * so showNewsFeedItems must have read it before this is called.
     */
    public void showNonJioJacDialog() {
        AppConstants.logDebug("NON JAC USER DIALOG", "CALLED");
        if (jioUserStatus.equals("200") || jioUserStatus.equals("500")) {
            if (!PreferenceUtils.getBoolean2(homeActivity, "is_non_jio_jac_user_dialog_called", false)) {
                PreferenceUtils.saveBoolean(homeActivity, "is_non_jio_jac_user_dialog_called", true);
                if (navigationListener != null) {
                    navigationListener.dismiss();
                    navigationListener = null;
                }
                navigationListener = DualButtonDialogFragment.newInstance("jioJac", AppConstants.membershipUpgradeMessage, "Register", "Later");
                navigationListener.setDualButtonListener(this);
                navigationListener.show(homeActivity.getSupportFragmentManager(), HomeActivity.class.getSimpleName());
            }
        }
    }

    /**
     * Ends a like or unlike request. The list already shows the new state, set before the request
     * was sent; errors show an alert but the list keeps that state, and status 3 only closes any
     * alert.
     */
    @Override
    public void onLikeUpdated(int error) {
        intercomLoader = null;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        // 404: unauthorized, 2: processing error, 1: connection error
        if (error == 404) {
            dismissAlertDialog();
            showAlertDialog("unauthorized", "Unable to authenticate user!!", "OK", true);
        } else if (error == 2) {
            dismissAlertDialog();
            showAlertDialog("likeUnlikeError", "Processing Error", "OK", true);
        } else if (error == 1) {
            dismissAlertDialog();
            showAlertDialog("likeUnlikeError", "Connection Error", "OK", true);
        } else if (error == 3) {
            dismissAlertDialog();
        }
    }

    /**
     * Status 4 means success. Example: 3 unread chats stored locally and 2 from the server show 5;
     * a total of 0 hides the badge. Other statuses leave the badge unchanged.
     */
    @Override
    public void onUnreadCountResult(int result, int chatCount) {
        intercomChatCountUpdater = null;
        if (result == 4) {
            AppConstants.logDebug("Chat Count", String.valueOf(chatCount));

            int count = chatDb.getTotalUnreadCount();
            int totalCount = count + chatCount;

            if (totalCount > 0) {
                headerTitleText.setVisibility(View.VISIBLE);
                headerTitleText.setText(String.valueOf(totalCount));
            } else {
                headerTitleText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A RESULT_OK reply that carries an index scrolls the list to that row. Index 0 is also the
     * default for a missing extra, so it is skipped, and the request code is not checked.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                int index = data.getIntExtra("index", 0);
                if (index != 0) {
                    feedList.scrollToPosition(index);
                }
            }
        }
    }

    /**
     * Result of creating the chat group in openChatForPost. Status 3 with a real group id opens
     * the chat screen with the group and the row it came from; every other result only closes the
     * progress dialog.
     */
    @Override
    public void onSyncComplete(int result, int groupId, String groupName) {
        chatTask = null;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (result == 3) {
            if (groupId != -1) {
                Intent intent = new Intent(homeActivity, MainChatActivity.class);
                intent.putExtra("groupID", groupId);
                intent.putExtra("groupName", groupName);
                intent.putExtra("index", chatRowIndex);
                chatRowIndex = -1;
                startActivityForResult(intent, 104);
            }
        }
    }

    /**
     * Both success and expiry reload feedItems from the database and redraw, so the row shows its
     * answered state; the chosen ids and the entered number are cleared. index must still be a
     * valid row, since the post id is logged from it.
     */
    @Override
    public void onSelectionResult(int result, int index, ArrayList<PollOption> statistics, int countOne, int countTwo) {
        pollingAdapter = null;

        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        // 4: success, 702: the poll has expired
        if (result == 4) {
            AppConstants.logDebug("Select Option", String.valueOf(feedItems.get(index).postId));
            selectedOptionIds = null;
            postCount = 0;
            feedItems = feedRepository.getNewsFeedPosts();
            feedAdapter.notifyDataSetChanged();
        } else if (result == 702) {
            dismissAlertDialog();
            showAlertDialog("expiryError", "This Post has Expired!!", "OK", true);

            AppConstants.logDebug("Select Option", String.valueOf(feedItems.get(index).postId));
            selectedOptionIds = null;
            postCount = 0;
            feedItems = feedRepository.getNewsFeedPosts();
            feedAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Single entry point for row taps from the adapter, chosen by the tapped view's id; categoryId
     * is never read. position indexes feedItems, so it must be a current row.
     */
    @Override
    public void onItemAction(int position, View view, String categoryId) {
        PostItem postItem = feedItems.get(position);

        switch (view.getId()) {
            case R.id.buttonDone:
                // Built fresh for each submit: one PollChoice of option id and value per answer
                // sent with the request.
                pollOptions2 = new ArrayList<>();
                // An empty selection stops here with an alert. For multi-value and single-value
                // polls the Done handlers fill the ids before they call in.
                if (selectedOptionIds != null && selectedOptionIds.size() > 0) {

                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }

                    // The progress dialog stays up until onSelectionResult dismisses it.
                    loadingDialog = ProgressAlertDialog.newInstance("selectPollOptions", "", false);
                    loadingDialog.show(homeActivity.getSupportFragmentManager(), TAG);

                    // Poll types 5 and 6 send values for the stored poll options instead of the selected ids
                    if (postItem.pollTypeId == 5 || postItem.pollTypeId == 6) {

                        pollOptions = feedRepository.getPollOptions(postItem.postId);

                        // Single-value poll: the first stored option carries the number from
                        // postCount, and its id is added to the selection if missing. Example:
                        // option id 41 and an entry of 250 send PollChoice(41, 250).
                        if (postItem.pollTypeId == 5) {
                            if (!selectedOptionIds.contains(pollOptions.get(0).id)) {
                                selectedOptionIds.add(pollOptions.get(0).id);
                            }
                            pollOptions2.add(new PollChoice(pollOptions.get(0).id, postCount));
                        } else {
                            // Multi-value poll: values pair with options by index, so
                            // enteredValues must have one entry per option, which the Done handler
                            // ensures before calling in.
                            for (int j = 0; j < pollOptions.size(); j++) {
                                pollOptions2.add(new PollChoice(pollOptions.get(j).id, enteredValues.get(j)));
                            }
                        }
                    } else {
                        // Choice polls send each picked id with the value 0.
                        for (int j = 0; j < selectedOptionIds.size(); j++) {
                            AppConstants.logDebug("OptionsSelected", String.valueOf(selectedOptionIds.get(j)));
                            pollOptions2.add(new PollChoice(selectedOptionIds.get(j), 0));
                        }
                    }

                    pollingAdapter = new SelectPollOptionTask(homeActivity);
                    // Only poll type 5 sends postCount as its count; every other type passes 0 and
                    // carries its values, if any, in the choices.
                    if (postItem.pollTypeId == 5) {
                        pollingAdapter.sendSelection(postItem.groupId, postItem.postId, selectedOptionIds, position, postItem.pollTypeId, postCount, pollOptions2);
                    } else if (postItem.pollTypeId == 6) {
                        pollingAdapter.sendSelection(postItem.groupId, postItem.postId, selectedOptionIds, position, postItem.pollTypeId, 0, pollOptions2);
                    } else {
                        pollingAdapter.sendSelection(postItem.groupId, postItem.postId, selectedOptionIds, position, postItem.pollTypeId, 0, pollOptions2);
                    }

                    pollingAdapter.setListener(this);
                } else {
                    showAlertDialog("noOptionMessage", "Please select an option!!", "OK", true);
                }
                break;
            // Opens the read list only when someone has read the post.
            case R.id.likesTextView:
                if (postItem.likeCount != 0) {
                    Intent intent = new Intent(homeActivity, PostReadListActivity.class);
                    intent.putExtra("PostId", postItem.postId);
                    intent.putExtra("IntercomGroupId", postItem.groupId);
                    intent.putExtra("comingFrom", 7);
                    intent.putExtra("index", position);
                    startActivityForResult(intent, 104);
                }
                break;
            // Zooms the post image only once it is stored locally under the key the bind step and
            // onData use.
            case R.id.postImageView:
                String fileName = "intercom_post_image" + postItem.postId;
                if (fileStore.fileExists(fileName)) {
                    Intent intent = new Intent(homeActivity, ImageZoomInZoomOutActivity.class);
                    intent.putExtra("fileName", fileName);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("index", position);
                    startActivityForResult(intent, 104);
                }
                break;
            // A tap on the author name shows that author's posts in the group as a dialog.
            case R.id.postNameTextView:
                GroupPostsFragment groupPostsFragment = new GroupPostsFragment();
                Bundle args = new Bundle();
                args.putInt("vendorID", postItem.userId);
                args.putString("vendorName", postItem.userName);
                args.putInt("intercomGroupId", postItem.groupId);
                groupPostsFragment.setArguments(args);
                groupPostsFragment.show(homeActivity.getSupportFragmentManager(), "");
                break;
            // Passes the post and its stored options to the report screen.
            case R.id.tvViewReports:
                AppConstants.logDebug("View Reports Clicked", "true");
                pollOptions = feedRepository.getPollOptions(postItem.postId);
                Intent intent = new Intent(homeActivity, ViewReportsActivity.class);
                intent.putExtra("postModel", postItem);
                intent.putExtra("pollOptionModels", pollOptions);
                intent.putExtra("index", position);
                startActivityForResult(intent, 104);
                break;
            case R.id.viewCommentsTextview:
                Intent viewCommentsIntent = new Intent(homeActivity, ViewCommentsActivity.class);
                viewCommentsIntent.putExtra("PostId", postItem.postId);
                viewCommentsIntent.putExtra("IntercomGroupId", postItem.groupId);
                viewCommentsIntent.putExtra("MentionUserId", postItem.userId);
                viewCommentsIntent.putExtra("index", position);
                viewCommentsIntent.putExtra("isNewsFeed", true);
                startActivityForResult(viewCommentsIntent, 104);
                break;
            // Like toggle: it flips liked, moves likeCount by one, puts the item back at its index
            // and redraws before the request is sent, and onLikeUpdated reports the outcome.
            // Example: liked 1 with 4 likes becomes liked 0 with 3. intercomLoader is set to null
            // first, so the null checks below always pass and each tap sends a request.
            case R.id.viewlayout:
            case R.id.rl_share:
                lastSelectedIndex = -1;
                intercomLoader = null;
                if (postItem.liked == 1) {
                    if (intercomLoader == null) {
                        lastPosition = position;
                        postItem.liked = 0;
                        postItem.likeCount--;
                        feedItems.remove(position);
                        feedItems.add(position, postItem);
                        AppConstants.logDebug("Unlike", "Unlike");
                        showNewsFeedItems();
                        intercomLoader = new LikeIntercomPostTask(homeActivity);
                        intercomLoader.unlikePost(postItem.postId);
                        intercomLoader.setListener(this);
                    }
                } else {
                    if (intercomLoader == null) {
                        lastPosition = position;
                        postItem.liked = 1;
                        postItem.likeCount++;
                        feedItems.remove(position);
                        feedItems.add(position, postItem);
                        AppConstants.logDebug("like", "like");
                        isScrollToLatest = true;
                        showNewsFeedItems();
                        intercomLoader = new LikeIntercomPostTask(homeActivity);
                        intercomLoader.likePost(postItem.postId);
                        intercomLoader.setListener(this);
                    }
                }
                break;
            // Comment access. A group with comments turned off refuses; plain posts (poll type 1)
            // and group owners open comments; other members must have answered the poll and then
            // need comment permission, authorship or ownership.
            case R.id.rl_reply:
                if (feedRepository.getGroupById(postItem.groupId).allowComments == 0) {
                    showAlertDialog("noOptionMessage", "Comment has been disabled for this post!!", "OK", true);
                } else {
                    if (postItem.pollTypeId == 1) {
                        Intent commentsIntent = new Intent(homeActivity, ViewCommentsActivity.class);
                        commentsIntent.putExtra("PostId", postItem.postId);
                        commentsIntent.putExtra("IntercomGroupId", postItem.groupId);
                        commentsIntent.putExtra("MentionUserId", postItem.userId);
                        commentsIntent.putExtra("index", position);
                        commentsIntent.putExtra("isNewsFeed", true);
                        startActivityForResult(commentsIntent, 104);
                    } else {
                        boolean isGroupOwener = feedRepository.isUserGroupOwner(currentUserId, postItem.groupId);
                        if (isGroupOwener) {
                            Intent commentsIntent = new Intent(homeActivity, ViewCommentsActivity.class);
                            commentsIntent.putExtra("PostId", postItem.postId);
                            commentsIntent.putExtra("IntercomGroupId", postItem.groupId);
                            commentsIntent.putExtra("MentionUserId", postItem.userId);
                            commentsIntent.putExtra("index", position);
                            commentsIntent.putExtra("isNewsFeed", true);
                            startActivityForResult(commentsIntent, 104);
                        } else {
                            if (postItem.answered == 1) {
                                if (postItem.canCommentOnPoll == 1 || postItem.userId == currentUserId || feedRepository.isUserGroupOwner(currentUserId, postItem.groupId)) {
                                    Intent commentsIntent = new Intent(homeActivity, ViewCommentsActivity.class);
                                    commentsIntent.putExtra("PostId", postItem.postId);
                                    commentsIntent.putExtra("IntercomGroupId", postItem.groupId);
                                    commentsIntent.putExtra("MentionUserId", postItem.userId);
                                    commentsIntent.putExtra("index", position);
                                    commentsIntent.putExtra("isNewsFeed", true);
                                    startActivityForResult(commentsIntent, 104);
                                } else {
                                    showAlertDialog("noOptionMessage", "Comment is disabled for this COG Smart Message!!", "OK", true);
                                }
                            } else {
                                showAlertDialog("noOptionMessage", "Please answer the poll!!", "OK", true);
                            }
                        }
                    }
                }
                break;
            // A tap on the chat layout starts a chat with the post's author.
            case R.id.rl_chat:
                openChatForPost(postItem, position);
                break;
            default:
        }
    }
    /**
     * Optional update dialog from onVersionCheckResult; its buttons come back in
     * onFirstActionClicked and onSecondActionClicked, and onPause dismisses it.
     */
    DualButtonAlertDialog dualButtonDialog;
    /**
     * Two-button dialog fragment whose buttons come back in onPrimaryActionClicked and
     * onSecondaryActionClicked; onPause dismisses it.
     */
    DualButtonDialogFragment dualButtonFragment;
    /**
     * Text shared into the app through the arguments; onResume forwards it once to the post
     * composer.
     */
    String sharedText;
    /**
     * Group fetch. It is started only while this is null, from onColorsLoaded or the new-post
     * banner, and cleared in onGroupsLoaded.
     */
    GetIntercomGroupsTask getGroupsTask;
    private TextView noFeedText;
    /**
     * Repeat of the colour request after status 1 or 2; cleared when any colour result arrives.
     */
    private ColorCodeTask categoryColorTask;
    /**
     * Last mode chosen in the group strip. It is 0 until onModeChanged runs, and loadPosts and
     * onSearchChanged send it where the other requests send requestFeedType.
     */
    private int selectedFeedType;
    // Result of a post fetch that arrived while paused (3): 8, 4, 6, 7 or 5 for status 4, 3, 404, 2 or 1.
    int lifecycleState;
    /**
     * Forced update dialog from onVersionCheckResult; onPause dismisses it.
     */
    SingleButtonAlertDialog singleButtonDialog;
    AppRatingTask appRatingTask;
    RatingDialogFragment ratingDialog;
    /**
     * Stars from the rating dialog; 0 until the user picks some.
     */
    float rating;
    /**
     * needsReset makes a successful fetch clear the stored posts first; hasNewPostsLoaded decides
     * what the new-post banner does when tapped.
     */
    boolean needsReset, hasNewPostsLoaded;
    ArrayList<PollChoice> pollOptions2;
    /**
     * Local unread count read once after the first post result.
     */
    int chatCount;

    /** Replays the post result that arrived while paused. */
    private void handlePendingState() {
        if (lifecycleState == 8) {
            itemCount = 4;
        } else if (lifecycleState == 4) {
            itemCount = 3;
        } else if (lifecycleState == 6) {
            itemCount = 404;
        } else if (lifecycleState == 7) {
            itemCount = 2;
        } else if (lifecycleState == 5) {
            itemCount = 1;
        }
        // States 9 and 10 have no mapping above, so for them the replay uses whatever itemCount
        // already holds.
        handleResponseCode();
    }

    /** IsAppRated answered: a version not rated yet gets the rating prompt. */
    private void handleAppRating() {
        if (!PreferenceUtils.getBoolean(homeActivity, "isAppRatedForVersion", false)) {
            // The prompt's OK, CANCEL and star changes come back through onActionClicked,
            // onSecondaryActionClicked and onRatingSubmitted.
            ratingDialog = RatingDialogFragment.newInstance("ratings",
                    "Rate and Ratings", "Add Review", "OK", "CANCEL", 0, "na");
            ratingDialog.setRatingListener(this);
            ratingDialog.show(homeActivity.getSupportFragmentManager(), TAG);
        }
    }

    /**
     * Only stores the stars; sending waits for OK in onActionClicked.
     */
    @Override
    public void onRatingSubmitted(String tag, String comments, float rating) {
        this.rating = rating;
    }

    /** OK on the rating prompt: no stars asks for some, otherwise the rating is sent (RateTheApp). */
    @Override
    public void onActionClicked(String tag) {
        if (ratingDialog != null) {
            ratingDialog.dismiss();
            ratingDialog = null;
        }
        if (rating == 0) {
            dismissAlertDialog();
            showAlertDialog("noratingsSelected", "Please select the stars to rate.", "OK", true);
        } else {
            // The rating is sent as text, so 4.0 stars become "4.0"; no reply is handled here.
            new RateAppTask(homeActivity).sendRating("" + rating, "na");
        }
    }

    /**
     * Holder for view type 3, the multi-choice poll row (poll type 3). optionsContainer and
     * actionsLayout are one container, and submitLayout and doneBtnLayout are one layout, so
     * hiding either hides both and clearing either clears both.
     */
    public class ImagePostViewHolder extends RecyclerView.ViewHolder {
        View dividerView;
        LinearLayout imageContainer;
        Button retryButton;
        TextView imageCountTextView;
        RelativeLayout imageLayout;
        TextView titleTextView;
        TextView descriptionTextView;
        TextView linkTextView;
        RelativeLayout approveLayout;
        RelativeLayout rejectLayout;
        Button approveButton;
        Button rejectButton;
        LinearLayout actionLayout;
        RelativeLayout menuLayout;
        TextView likeTextView;
        TextView commentTextView;
        TextView shareTextView;
        TextView chatTextView;
        TextView menuTextView;
        TextView approvalStatusTextView;
        TextView viewCountTextView;
        RelativeLayout readMoreLayout;
        TextView readMoreTextView;
        private TextView likedByTextView;
        private TextView commentedByTextView;
        private TextView sharedByTextView;
        TextView nameTextView;
        TextView designationTextView;
        TextView timeTextView;
        TextView messageTextView;
        CircleImageView profileImageView;
        TextView likeCountTextView;
        TextView commentCountTextView;
        TextView shareCountTextView;
        RelativeLayout shareLayout;
        TextView likeIconTextView;
        TextView commentIconTextView;
        TextView shareIconTextView;
        TextView categoryTextView;

        public ImagePostViewHolder(View itemView) {
            super(itemView);
        }
        View rootView;
        Button doneButton;
        TextView questionText;
        RelativeLayout doneBtnLayout;
        TextView pollTitleText;
        TextView pollDateText;
        TextView optionsProgressText;
        LinearLayout bottomActionsLayout;
        TextView arrowText;
        TextView chatText;
        TextView approvalText;
        TextView viewAllText;
        TextView repliesCountText;
        RelativeLayout bottomLayout;
        TextView expiryText;
        private TextView pollTypeText;
        private TextView unreadCountText;
        TextView messageText;
        CircleImageView avatarImage;
        TextView shareCountText;
        TextView likeIconText;
        TextView commentIconText;
        TextView shareIconText;
        TextView menuIconText;
        TextView optionTwoCountText;
        TextView detailText2;
        RelativeLayout bottomButtonLayout;
        TextView countView;
        RelativeLayout contentLayout2;
        TextView percentTwoText;
        TextView authorView;
        RelativeLayout leftPanel;
        TextView countText;
        TextView badgeText2;
        TextView subtitleText;
        TextView optionOneText;
        TextView dateText2;
        LinearLayout optionsLayout;
        Button commentButton;

		RelativeLayout headerLayout, likeLayout, commentLayout, footerLayout, approvalLayout, awaitingApprovalLayout, cancelButtonLayout, contentLayout, badgeLayout;

		LinearLayout choicesContainer, actionsLayout;

		TextView titleText, dateText, likeCountText, commentCountText, commentText, detailText, footerText, captionText, leftText, authorText, typeText, imageText, imageTextOne,
						 statusText, commentsCountText, arrowTextView, approvalTextView, chatLabelTextView, chatCountText, commentsIconTextView, authorNameText, companyText, imageDetailText;

		private TextView nameText, messageView, badgeText;

		Button likeButton, approvedButton, cancelButton;
        LinearLayout optionsContainer;
        Button voteButton;
        RelativeLayout submitLayout;
        RelativeLayout resultLayout;
        TextView totalVotesText;
        TextView closingDateText;
        TextView resultIconText;
        TextView approvalStatusText;
        TextView choiceHintText;
        TextView seenCountText;
        TextView pollMenuText;
        TextView seenIconText;
        RelativeLayout expiredLayout;
        TextView notRepliedText;
        private TextView attachmentIconText;
        private TextView attachmentNameText;
        TextView initialsText;
        TextView timeText;
        CircleImageView profileImage;
        TextView groupText;
        TextView pollQuestionText;
        RelativeLayout questionLayout;
        TextView optionTwoText;
        RelativeLayout statusLayout;
        TextView rejectionText;
        TextView approvedByText;
        TextView approvedDateText;
        TextView bottomLeftText;
        TextView bottomRightText;
        private TextView moreIconText;
        TextView descriptionText;
        TextView groupNameText;

        View postColorView;
        TextView selectOptionTextView;
        RelativeLayout doneButtonLayout;
        RelativeLayout viewAllReplyLayout;
        TextView viewReplyIconTextView;
        TextView viewReplyLabel;
        TextView optionsProgressTextView;
        Button disapproveButton;
        LinearLayout postLayout;
        RelativeLayout viewLayout;
        TextView replyTextView;
        TextView chatLabel;
        TextView groupNameTextView;
        TextView viewReportsTextView;
        TextView postLocationTextView;
        RelativeLayout expiryLayout;
        TextView notUserReplyCountTextView;
        private TextView commentsCountTextView;
        private TextView dividerLine;
        TextView postNameTextView;
        TextView postDateTextView;
        TextView commentsTextView;
        TextView iconTextView;
        CircleImageView userImageView;
        TextView viewCommentsTextView;
        TextView muteTextView;
        TextView replyIconTextView;
        RelativeLayout replyLayout;
        RelativeLayout chatLayout;
        TextView likeUnlikeTextView;
        TextView likesTextView;
        TextView pollCountText;
        private TextView voteCountText;
        TextView mediaText;
    }

    /**
     * Holder that only passes its item view to the base class and leaves each view slot null.
     */
    public class AttachmentPostViewHolder extends RecyclerView.ViewHolder {
        View dividerView;
        LinearLayout attachmentContainer;
        Button downloadButton;
        RelativeLayout contentLayout;
        TextView titleTextView;
        TextView descriptionTextView;
        TextView linkTextView;
        RelativeLayout approveLayout;
        RelativeLayout rejectLayout;
        Button approveButton;
        Button rejectButton;
        LinearLayout actionLayout;
        RelativeLayout menuLayout;
        TextView likeTextView;
        TextView commentTextView;
        TextView shareTextView;
        TextView chatTextView;
        TextView menuTextView;
        TextView approvalStatusTextView;
        TextView viewCountTextView;
        RelativeLayout readMoreLayout;
        TextView readMoreTextView;
        private TextView likedByTextView;
        private TextView commentedByTextView;
        private TextView sharedByTextView;
        TextView nameTextView;
        TextView designationTextView;
        TextView timeTextView;
        TextView messageTextView;
        CircleImageView profileImageView;
        TextView likeCountTextView;
        TextView commentCountTextView;
        TextView shareCountTextView;
        RelativeLayout likeLayout;
        RelativeLayout commentLayout;
        RelativeLayout shareLayout;
        TextView likeIconTextView;
        TextView commentIconTextView;
        TextView shareIconTextView;
        TextView categoryTextView;

        public AttachmentPostViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Result of approving or rejecting a post. Status 3 reloads the posts and redraws; 600 and 601
     * mean another owner acted first, and the alert says which way.
     */
    @Override
    public void onResult(int resultCode, PostItem post) {
        acknowledgePostTask = null;
        if (loadingDialog != null) {
            loadingDialog.dismissDialog();
            loadingDialog = null;
        }
        if (resultCode == 3) {
            feedItems = feedRepository.getNewsFeedPosts();
            feedAdapter.notifyDataSetChanged();
        } else if (resultCode == 600) {
            dismissAlertDialog();
            showAlertDialog("post_approved_msg", "This post has already been approved by other owner", "OK", true);
        } else if (resultCode == 601) {
            dismissAlertDialog();
            showAlertDialog("post_disapproved_msg", "This post has already been disapproved by other owner", "OK", true);
        }
    }

    /**
     * Stores the host. The cast throws ClassCastException unless the host is HomeActivity, so this
     * fragment works only inside that activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        homeActivity = (HomeActivity) activity;
        AppLog.debug("Context Value", String.valueOf(homeActivity));
    }

    /**
     * Copies launch arguments into fields: a shared file or text, a notification's group, post,
     * key and task, and a row to scroll to. An id of -1 counts as absent and leaves the field at
     * its -1 default.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getArguments() != null) {
            if (getArguments().containsKey("fileUri")) {
                fileUri = (Uri) getArguments().getParcelable("fileUri");
                AppLog.debug("File Path", String.valueOf(fileUri));
            }
            if (getArguments().containsKey("sharedText")) {
                sharedText = getArguments().getString("sharedText");
            }
            if (getArguments().containsKey("intercomGroupId") && getArguments().getInt("intercomGroupId", -1) != -1) {
                intercomGroupId = getArguments().getInt("intercomGroupId", -1);
            }
            if (getArguments().containsKey("postId") && getArguments().getInt("postId", -1) != -1) {
                pendingPostId = getArguments().getInt("postId", -1);
            }
            if (getArguments().containsKey("notificationKey") && getArguments().getInt("notificationKey", -1) != -1) {
                notificationKey = getArguments().getInt("notificationKey", -1);
            }
            if (getArguments().containsKey("taskId") && getArguments().getInt("taskId", -1) != -1) {
                pendingTaskId = getArguments().getInt("taskId", -1);
            }
            if (getArguments().containsKey("assignToWhom")) {
                assignToWhom = getArguments().getString("assignToWhom");
            }
            if (getArguments().containsKey("scrollIndex") && getArguments().getInt("scrollIndex", -1) != -1) {
                AppLog.debug("Scroll Index", String.valueOf(getArguments().getInt("scrollIndex", -1)));
                pendingPostPosition = getArguments().getInt("scrollIndex", -1);
            }
        }
    }

    /**
     * The header download has ended, so its loader reference is dropped.
     */
    @Override
    public void onStatus(AsyncLoader.LoadStatus error, int position) {
        feedModel = null;
    }

    /**
     * Starts a chat with the post's author unless the viewer wrote the post. A running request
     * blocks a second one, and the progress dialog stays until onSyncComplete. chatRowIndex is
     * stored so the chat screen can return to this row.
     */
    void openChatForPost(PostItem post, int chatRowIndex) {
        if (post.userId == PreferenceUtils.getInt(homeActivity, "userID", -1)) {
            dismissAlertDialog();
            showAlertDialog("postAlert", "This is your post and you can not chat with yourself !", "OK", true);
        } else if (chatTask == null) {
            if (loadingDialog != null) {
                loadingDialog.dismissDialog();
                loadingDialog = null;
            }
            loadingDialog = ProgressAlertDialog.newInstance("chatNow", "", false);
            loadingDialog.showDialog(homeActivity.getSupportFragmentManager(), TAG);
            this.chatRowIndex = chatRowIndex;
            chatTask = new IntercomGroupTask(homeActivity);
            chatTask.createChatGroup(post.userId, post.groupId);
            chatTask.setListener(this);
        }
    }

    // Download progress is not shown on this screen.
    @Override
    public void onProgress(Double progress) {}

    /**
     * Alert buttons arrive here by tag. "unauthorized" marks the user unverified and brings
     * HomeActivity to the top with EXIT set; "updateApp" opens the store listing, falling back to
     * the store's web page when no store app exists, then closes the activity. Any other tag only
     * closes the alert.
     */
    @Override
    public void onSingleActionClicked(String tag) {
        dismissAlertDialog();
        if (tag.equals("unauthorized")) {
            PreferenceUtils.putBoolean(homeActivity, "isVerified", false);
            Intent intent = new Intent(homeActivity, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("EXIT", true);
            startActivity(intent);
        } else if (tag.equals("updateApp")) {
            String packageName = homeActivity.getPackageName();
            try {
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packageName)));
            } catch (ActivityNotFoundException e1) {
                startActivity(new Intent("android.intent.action.VIEW",
                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            }
            homeActivity.finish();
        }
    }

    /**
     * Replaces the stored file at imagePath with the bytes, and shows them in the header image
     * only when the save succeeds.
     */
    @Override
    public void onData(byte[] data, int position) {
        if (fileStore.exists(imagePath)) {
            fileStore.delete(imagePath);
        }
        if (fileStore.save(imagePath, data, 20)) {
            headerImage.setImageBitmap(imageDecoder.decodeBitmap(fileStore.read(imagePath)));
        }
        feedModel = null;
    }

    /**
     * Called when a search finishes. It clears the fetch state the way onPostsLoaded does and
     * searches again when the text has moved on meanwhile. Example: results for "abc" arrive after
     * the box holds "abcd", so a page-0 request for "abcd" goes out.
     */
    @Override
    public void onSearchChanged(String query) {
        postListLoader = null;
        if (loadingDialog != null) {
            loadingDialog.dismissDialog();
            loadingDialog = null;
        }
        dismissAlertDialog();
        // The query changed while the previous search was running, so search again.
        if (!searchQuery.trim().equals(query.trim()) && canPost) {
            Application.feedQueryChanged = true;
            if (postListLoader == null) {
                postListLoader = new PostsSyncTask(homeActivity);
                postListLoader.requestNewsFeed(0, searchQuery, selectedFeedType);
                postListLoader.setListener(this);
            }
        }
    }

    /**
     * Colour result. Statuses 1 and 2 repeat the request at once with a new task; status 3 goes on
     * to fetch groups unless a fetch is running; any other status ends the chain here.
     */
    @Override
    public void onColorsLoaded(int status) {
        categoryColorTask = null;
        if (status != 1 && status != 2) {
            if (status == 3) {
                AppLog.debug("Activity Context", String.valueOf(homeActivity));
                if (getGroupsTask == null) {
                    getGroupsTask = new GetIntercomGroupsTask(homeActivity);
                    getGroupsTask.fetchGroups();
                    getGroupsTask.setListener(this);
                }
            }
        } else {
            categoryColorTask = new ColorCodeTask(homeActivity);
            categoryColorTask.requestColors();
            categoryColorTask.setListener(this);
        }
    }

    /**
     * First button of a two-button dialog. The registration prompt opens the terms screen and
     * flags the origin in Application; the optional update opens the store listing, as the forced
     * update does, then closes the activity.
     */
    @Override
    public void onFirstActionClicked(String tag) {
        if (dualButtonDialog != null) {
            dualButtonDialog.dismissDialog();
            dualButtonDialog = null;
        }
        if (tag.equals("jioJac")) {
            Application.openTermsFromFeed = true;
            Intent intent = new Intent(homeActivity, TermsAndConditionsActivity.class);
            intent.putExtra("isFrom", "IntercomNewsFeedFragment");
            startActivity(intent);
        } else if (tag.equals("updateAppNoForceUpdate")) {
            String packageName = homeActivity.getPackageName();
            try {
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packageName)));
            } catch (ActivityNotFoundException e1) {
                startActivity(new Intent("android.intent.action.VIEW",
                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            }
            homeActivity.finish();
        }
    }

    /**
     * Switching modes empties the list at once and reloads page 0 of the new type.
     */
    @Override
    public void onModeChanged(int selectedFeedType) {
        // The choice is stored in the instance fields and the shared static, so requests and other
        // readers of feedType follow the new type.
        this.selectedFeedType = selectedFeedType;
        feedType = this.selectedFeedType;
        requestFeedType = this.selectedFeedType;
        // The old size becomes the scroll anchor before the list is emptied, so showNewsFeedItems
        // uses it only if the new list is longer.
        if (feedItems != null && feedItems.size() > 0) {
            previousPostCount = feedItems.size();
            feedItems.clear();
        }
        feedList.setVisibility(View.GONE);
        // The loading text depends on the type: 4 shows the my-posts text, 2 the survey text, and
        // any other type the news feed text.
        if (emptyStateText.getVisibility() == View.GONE) {
            emptyStateText.setVisibility(View.VISIBLE);
            if (feedType == 4) {
                emptyStateText.setText(getResources().getString(com.pritarex.vendorapp.ecc.R.string.loading_my_post));
            } else if (feedType == 2) {
                emptyStateText.setText(getResources().getString(com.pritarex.vendorapp.ecc.R.string.loading_survey));
            } else {
                emptyStateText.setText(getResources().getString(com.pritarex.vendorapp.ecc.R.string.loading_news_feed));
            }
        }
        reloadFeeds();
    }

    /**
     * Primary button of the dialog fragment; only the registration tag does more than close it.
     */
    @Override
    public void onPrimaryActionClicked(String tag) {
        if (dualButtonFragment != null) {
            dualButtonFragment.dismissDialog();
            dualButtonFragment = null;
        }
        if (tag.equals("jioJac")) {
            Application.openTermsFromFeed = true;
            Intent intent = new Intent(homeActivity, TermsAndConditionsActivity.class);
            intent.putExtra("isFrom", "IntercomNewsFeedFragment");
            startActivity(intent);
        }
    }

    /**
     * Statuses 3 and 4 count as success: groups are read from the database, the strip is shown or
     * hidden, and the feed is reloaded. 404, 2 and 1 show an alert and end the chain.
     */
    @Override
    public void onGroupsLoaded(int status) {
        getGroupsTask = null;
        if (status != 3 && status != 4) {
            if (status == 404) {
                dismissAlertDialog();
                showAlertDialog("unauthorized", "Unable to authenticate user!!", "OK", true);
            } else if (status == 2) {
                dismissAlertDialog();
                showAlertDialog("intercomlist", "Processing Error", "OK", true);
            } else if (status == 1) {
                dismissAlertDialog();
                showAlertDialog("intercomlist", "Connection Error", "OK", true);
            }
        } else {
            intercomGroups = feedRepository.getIntercomGroups();
            interComGroupsCount = intercomGroups.size();
            PreferenceUtils.putInt(homeActivity, "interComGroupsCount", interComGroupsCount);
            // Zero groups hides the strip, unless the user owns the company.
            if (interComGroupsCount <= 0 && !PreferenceUtils.getBoolean(homeActivity, "CompanyOwner", false)) {
                fragmentContainer.setVisibility(View.GONE);
                dividerView.setVisibility(View.GONE);
            } else {
                showNewsFeedFragment();
            }
            // Set after groups load so that onResume() skips setupFeedLoader on later resumes of a loaded feed.
            PreferenceUtils.putBoolean(homeActivity, "downloadCategoryColourMaster", true);
            reloadFeeds();
        }
    }

    /**
     * Second button of the update dialog: it only closes the dialog.
     */
    @Override
    public void onSecondActionClicked(String tag) {
        if (dualButtonDialog != null) {
            dualButtonDialog.dismissDialog();
            dualButtonDialog = null;
        }
    }

    /**
     * Reads posts through a fresh database helper. When none are stored it requests a page
     * starting at rowNumber; otherwise it redraws without a request. onPostsLoaded calls it with
     * the last row number after status 4.
     */
    void loadPosts(int rowNumber) {
        feedRepository = new VendorDatabaseHelper(homeActivity, "vendorappdb.db", null, 1);
        feedItems = feedRepository.getNewsFeedPosts();
        if (feedItems.size() <= 0) {
            if (postListLoader == null) {
                postListLoader = new PostsSyncTask(homeActivity);
                postListLoader.requestNewsFeed(rowNumber, searchQuery, selectedFeedType);
                AppLog.debug("ROW NUMBER TEST", String.valueOf(rowNumber));
                postListLoader.setListener(this);
            }
        } else {
            refreshFeed();
        }
    }

    /**
     * Closes whichever of the two-button fragment and the rating prompt is open.
     */
    @Override
    public void onSecondaryActionClicked(String tag) {
        if (dualButtonFragment != null) {
            dualButtonFragment.dismissDialog();
            dualButtonFragment = null;
        }
        // The rating prompt's CANCEL comes here too.
        if (ratingDialog != null) {
            ratingDialog.dismiss();
            ratingDialog = null;
        }
    }

    /**
     * 2 is a forced update: one button, which opens the store and closes the app. 3 is an optional
     * update, shown only when the stored dialog count is a multiple of 40 and the prompt was never
     * shown; the flag is set as it shows, so it appears once. Any other status starts the rating
     * check.
     */
    @Override
    public void onVersionCheckResult(int status) {
        commentsLoader = null;
        if (status == 2) {
            if (singleButtonDialog != null) {
                singleButtonDialog.dismissDialog();
                singleButtonDialog = null;
            }
            singleButtonDialog = SingleButtonAlertDialog.newInstance("updateApp", "You are using older version of the app. Please update to continue.", "OK", true);
            singleButtonDialog.setListener(this);
            singleButtonDialog.showDialog(homeActivity.getSupportFragmentManager(), TAG);
        } else if (status == 3) {
            if (dualButtonDialog != null) {
                dualButtonDialog.dismissDialog();
                dualButtonDialog = null;
            }
            // Example: a count of 80 gives 0 and qualifies, 81 does not. An absent count reads as
            // -1, and -1 % 40 is -1 in Java, so it never qualifies.
            if (PreferenceUtils.getInt(homeActivity, "app_force_update_dialog_count", -1) % 40 == 0
                    && !PreferenceUtils.getBoolean(homeActivity, "no_force_update_dialog_ignored", false)) {
                PreferenceUtils.putBoolean(homeActivity, "no_force_update_dialog_ignored", true);
                dualButtonDialog = DualButtonAlertDialog.newInstance("updateAppNoForceUpdate",
                        "There is a new Update Available Please Click on Yes to Download the latest version or Click on No to continue with the current version",
                        "YES", "NO");
                dualButtonDialog.setListener(this);
                dualButtonDialog.showDialog(homeActivity.getSupportFragmentManager(), HomeActivity.class.getSimpleName());
            }
        } else {
            appRatingTask = new AppRatingTask(homeActivity);
            appRatingTask.requestAppRating();
            appRatingTask.setCallback(this);
        }
    }

    /**
     * Releases the audio player together with the view, so no playback outlives the list.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (activePlayer != null && activePlayer.player != null) {
            activePlayer.player.release();
            activePlayer.player = null;
            activePlayer = null;
        }
    }

    /**
     * Status 5 opens the rating prompt when this app version has not been rated yet.
     */
    @Override
    public void onRatingResult(int status) {
        appRatingTask = null;
        if (status == 5) {
            handleAppRating();
        }
    }

    /**
     * Final step of each post fetch. Paused results are parked; otherwise the list is redrawn from
     * the database or an alert appears.
     */
    @Override
    public void onPostsLoaded(int status) {
        // The refresh spinner, any progress dialog, the loading label and any alert are cleared
        // before the status is examined, whatever the outcome.
        swipeRefresh.setRefreshing(false);
        postListLoader = null;
        if (loadingDialog != null) {
            loadingDialog.dismissDialog();
            loadingDialog = null;
        }
        if (emptyStateText.getVisibility() == View.VISIBLE) {
            emptyStateText.setVisibility(View.GONE);
        }
        dismissAlertDialog();
        // While the screen is paused (state 3) the result is kept and handled on resume.
        if (status == 4) {
            // Each status maps to its own deferred state for onResume() to replay: 4→8, 3→4, 404→6, 2→7,
            // 1→5.
            if (lifecycleState == 3) {
                lifecycleState = 8;
            } else {
                // 4 means no more records. With no stored row the empty message shows; otherwise
                // the stored posts are loaded and shown.
                isEndReached = true;
                isLoading = false;
                pageIndex = feedRepository.getLastRowNumber();
                AppLog.debug("ROW NUMBER TEST", String.valueOf(pageIndex));
                if (pageIndex == 0) {
                    feedList.setVisibility(View.GONE);
                    emptyStateText.setVisibility(View.VISIBLE);
                    emptyStateText.setText("No Post Found");
                    emptyLayout.setVisibility(View.GONE);
                } else {
                    loadPosts(pageIndex);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }
        } else if (status == 3) {
            // needsReset clears the stored posts and refreshes the cache before the posts are read
            // back.
            if (needsReset) {
                feedRepository.clearPosts();
                feedRepository.refreshCache(appContext);
                needsReset = false;
            }
            if (lifecycleState == 3) {
                lifecycleState = 4;
            } else {
                // Success: the next page start and the posts come from the database, and
                // refreshFeed redraws them.
                pageIndex = feedRepository.getLastRowNumber();
                AppLog.debug("ROW NUMBER TEST", String.valueOf(pageIndex));
                AppLog.debug("RowNumber News Feesd", String.valueOf(pageIndex));
                feedItems = feedRepository.getNewsFeedPosts();
                refreshFeed();
            }
        } else if (status == 404) {
            if (lifecycleState == 3) {
                lifecycleState = 6;
            } else {
                showAlertDialog("unauthorized", "Unable to authenticate user!!", "OK", true);
            }
        } else if (status == 2) {
            if (lifecycleState == 3) {
                lifecycleState = 7;
            } else {
                showAlertDialog("postlistError", "Processing Error", "OK", true);
            }
        } else if (status == 1) {
            if (lifecycleState == 3) {
                lifecycleState = 5;
            } else {
                showAlertDialog("postlistError", "Connection Error", "OK", true);
            }
        }
        // Runs once per fragment instance, after the first post result of any status. The flag on
        // homeActivity keeps setupCommentsLoader to one run per activity.
        if (!isDataLoaded) {
            isDataLoaded = true;
            // The local unread count is read and the server count requested here once per
            // instance.
            chatCount = chatDb.getTotalUnreadCount();
            setupChatLoader();
            if (!homeActivity.startupTasksDone) {
                homeActivity.startupTasksDone = true;
                setupCommentsLoader();
            }
        }
    }

    /**
     * Taps on the fragment's own views. The post layout and the posts label open the composer, the
     * plus icon forwards to the posts label, and the header image opens the chat list.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == com.pritarex.vendorapp.ecc.R.id.postLayout) {
            Intent intent = new Intent(homeActivity, PostIntercomActivity.class);
            intent.putExtra("From", "NewsFeed");
            startActivity(intent);
        } else if (view.getId() == com.pritarex.vendorapp.ecc.R.id.postsTextView) {
            Intent intent = new Intent(homeActivity, PostIntercomActivity.class);
            intent.putExtra("From", "NewsFeed");
            startActivity(intent);
        } else if (view.getId() == com.pritarex.vendorapp.ecc.R.id.textViewPlusIcon) {
            headerSubtitleText.performClick();
        } else if (view.getId() == com.pritarex.vendorapp.ecc.R.id.iconBGImageView) {
            startActivity(new Intent(homeActivity, ChatScreenActivity.class));
        } else if (view.getId() == com.pritarex.vendorapp.ecc.R.id.newPostTextView) {
            // The banner hides on tap and tells the home activity new posts were asked for. When
            // hasNewPostsLoaded is true it only jumps to the top; otherwise it shows progress,
            // fetches groups again and reloads page 0.
            newPostText.setVisibility(View.GONE);
            homeActivity.newPostsRequested = true;
            if (hasNewPostsLoaded) {
                feedList.scrollToPosition(0);
            } else {
                shouldRefreshFeed = true;
                if (loadingDialog != null) {
                    loadingDialog.dismissDialog();
                    loadingDialog = null;
                }
                loadingDialog = ProgressAlertDialog.newInstance("gettingpost", "", false);
                loadingDialog.showDialog(getFragmentManager(), TAG);
                if (getGroupsTask == null) {
                    getGroupsTask = new GetIntercomGroupsTask(homeActivity);
                    getGroupsTask.fetchGroups();
                    getGroupsTask.setListener(this);
                }
                reloadFeeds();
            }
        }
    }

    /**
     * Replays a parked post result, reloads from the database, restarts loading when no adapter is
     * attached, refreshes the unread count and forwards shared content. lifecycleState becomes 2
     * last, so results that arrive from then on are handled at once.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (lifecycleState == 8 || lifecycleState == 6 || lifecycleState == 7 || lifecycleState == 5
                || lifecycleState == 4 || lifecycleState == 9 || lifecycleState == 10) {
            handlePendingState();
        }
        // Puts back an empty option list so readers after a pause do not meet null.
        if (pollOptions == null) {
            pollOptions = new ArrayList<>();
        }
        // feedItems is null after onPause, so it is read again here before anything redraws.
        feedItems = feedRepository.getNewsFeedPosts();
        if (!PreferenceUtils.getBoolean(homeActivity, "downloadCategoryColourMaster", false) || feedAdapter == null) {
            // A loader already set does nothing more, so the feed is asked for again here.
            if (feedLoader != null) {
                reloadFeeds();
            }
            setupFeedLoader();
        }
        setupChatLoader();
        // Each shared item is forwarded once: the field is cleared before the composer starts.
        if (this.fileUri != null) {
            Uri fileUri = this.fileUri;
            this.fileUri = null;
            Intent intent = new Intent(homeActivity, PostIntercomActivity.class);
            intent.putExtra("From", "NewsFeed");
            intent.putExtra("externalFileUri", fileUri);
            startActivity(intent);
        }
        if (this.sharedText != null) {
            String sharedText = this.sharedText;
            this.sharedText = null;
            Intent intent = new Intent(homeActivity, PostIntercomActivity.class);
            intent.putExtra("From", "NewsFeed");
            intent.putExtra("sharedText", sharedText);
            startActivity(intent);
        }
        lifecycleState = 2;
    }

    /**
     * Stops image work and detaches the adapter so no row keeps its views across the pause, then
     * sets state 3 so later results are parked. feedItems becomes null here, which is why the
     * adapter's callbacks test it before use.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (feedItems != null) {
            for (int index = 0; index < feedItems.size(); index++) {
                PostItem post = feedItems.get(index);
                // The progress listener is cleared before the task is cancelled, and the task is
                // dropped from the item.
                if (post.profileImageTask != null) {
                    post.profileImageTask.setProgressListener((AsyncLoader.ProgressListener) null);
                    post.profileImageTask.cancel(true);
                    post.profileImageTask = null;
                }
                if (post.postImageTask != null) {
                    post.postImageTask.setProgressListener((AsyncLoader.ProgressListener) null);
                    post.postImageTask.cancel(true);
                    post.postImageTask = null;
                }
            }
        }
        // Detaching the adapter lets showNewsFeedItems or onActionComplete build a new one when
        // posts are shown again.
        feedList.setAdapter(null);
        feedAdapter = null;
        if (feedItems != null) {
            feedItems = null;
        }
        pollOptions = null;
        if (dualButtonDialog != null) {
            dualButtonDialog.dismissDialog();
            dualButtonDialog = null;
        }
        if (singleButtonDialog != null) {
            singleButtonDialog.dismissDialog();
            singleButtonDialog = null;
        }
        if (dualButtonFragment != null) {
            dualButtonFragment.dismissDialog();
            dualButtonFragment = null;
        }
        // State 3 makes onPostsResult store its outcome instead of touching views, until onResume()
        // replays it.
        lifecycleState = 3;
    }

/**
 * Adapter over feedItems plus one footer row. It reads and writes the fragment's fields directly
 * (feedItems, pollOptions, selectedOptionIds, activePlayer), so it works only as an inner class of
 * a live fragment. It also receives thumbnails, download progress, playback events, option-dialog
 * results and fetched poll options.
 */
public class NewsFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements ThumbnailTask.OnBitmapLoadedListener, AsyncLoader.ProgressListener, AudioRecorder.PlaybackListener, PostOptionsDialogFragment.PostOptionsListener,PollOptionsTask.PollOptionsListener {
        /**
         * Receiver of all row taps; the fragment passes itself, so taps reach onItemAction.
         */
        private OnItemActionListener audioListener;

        public NewsFeedAdapter(OnItemActionListener audioListener) {
            this.audioListener = audioListener;
        }

        /**
         * Builds one label and one number field per stored option inside actionsLayout. Unanswered
         * polls get editable numeric fields and a Done button; answered polls show the stored
         * values read-only. With no stored options it shows the progress label and fetches them,
         * and onOptionsLoaded redraws the list.
         */
        @TargetApi(17)
        private void bindQuantityPoll(final int position, final PostViewHolder holder) {
            final PostItem post = feedItems.get(position);
            pollOptions = feedRepository.getPollOptions(post.postId);
            selectedOptionIds = null;
            selectedOptionIds = new ArrayList<>();

            final ArrayList<EditText> editTexts = new ArrayList<>();

            if (pollOptions.size() > 0) {
                holder.optionsProgressText.setVisibility(View.GONE);
                for (int j = 0; j < pollOptions.size(); j++) {

                    LinearLayout optionsLayout = new LinearLayout(homeActivity);
                    LinearLayout.LayoutParams optionParam = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, 2.0f);
                    optionsLayout.setOrientation(LinearLayout.HORIZONTAL);
                    optionsLayout.setLayoutParams(optionParam);
                    optionParam.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen.activity_horizontal_margin));

                    LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.2f);
                    textParam.setMargins(0, 0, (int) getResources().getDimension(R.dimen.minimum_padding), 0);

                    TextView optionText = new TextView(homeActivity);
                    optionText.setTypeface(Application.regularTypeface);
                    optionText.setGravity(Gravity.CENTER_VERTICAL);
                    optionText.setText(pollOptions.get(j).text);
                    optionText.setLayoutParams(textParam);
                    optionText.setTextColor(getResources().getColor(R.color.formTextColor));

                    final EditText editText = new EditText(homeActivity);
                    // Field ids run 0, 1, 2 in option order.
                    editText.setId(j);
                    editText.setPadding(0, 10, 0, 10);
                    editText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

                    LinearLayout.LayoutParams editParam;
                    if (post.answered == 0) {
                        editParam = new LinearLayout.LayoutParams(0, (int) AppUtils.dpToPx(homeActivity, 30), 0.8f);

                        editText.setTextSize(20);
                        editText.setTextColor(getResources().getColor(R.color.formTextColor));
                        // Digits only, at most ten characters.
                        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                        editText.setFilters(new InputFilter[]{
                                new InputFilter.LengthFilter(10)
                        });
                        editText.setBackground(getResources().getDrawable(R.drawable.quantitative_edit_text_line));
                    } else {
                        editParam = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 0.8f);
                        // Answered fields show the option text, formatted when it is all digits;
                        // any other text shows 0.
                        if (pollOptions.get(j).text.matches("\\d+")) {
                            editText.setText(AppUtils.formatNumber(pollOptions.get(j).text));
                        } else {
                            editText.setText("0");
                        }
                        editText.setTextSize(20);
                        editText.setBackground(null);
                        editText.setInputType(InputType.TYPE_NULL);
                        editText.setFilters(new InputFilter[]{});
                        editText.setTextColor(homeActivity.getResources().getColor(R.color.pooling_orange));
                    }


                    editText.setLayoutParams(editParam);
                    editText.setGravity(Gravity.CENTER);
                    editText.setTypeface(Application.regularTypeface);
                    editTexts.add(editText);

                    optionsLayout.addView(optionText);
                    optionsLayout.addView(editText);
                    holder.actionsLayout.addView(optionsLayout);
                }
                if (post.answered == 0) {
                    holder.doneButton.setVisibility(View.VISIBLE);
                } else {
                    holder.doneButton.setVisibility(View.GONE);
                }
            } else {
                holder.doneButton.setVisibility(View.GONE);
                holder.optionsProgressText.setVisibility(View.VISIBLE);
                pollHelper = new PollOptionsTask(homeActivity);
                pollHelper.fetchOptions(post.postId, position, post.groupId);
                pollHelper.setListener(this);
            }

            holder.doneButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Collects non-blank entries in field order. Blanks are skipped, so a count
                    // below the number of fields means one was left empty; for example, "5", ""
                    // and "7" give 2 values for 3 fields and the alert below.
                    enteredValues = new ArrayList<>();

                    for (int i = 0; i < editTexts.size(); i++) {
                        if (!editTexts.get(i).getText().toString().trim().equals("")) {
                            // Example: "9999999999" passes the length filter but is larger than an
                            // int, so Integer.valueOf throws and the alert shows.
                            try {
                                enteredValues.add(Integer.valueOf(editTexts.get(i).getText().toString()));
                            } catch (NumberFormatException e) {
                                showAlertDialog("noOptionMessage", "Please enter a valid value!!", "OK", true);
                                return;
                            }
                        }
                    }

                    // Submit only when every option has a value
                    if (enteredValues.size() == editTexts.size()) {

                        AppUtils.logDebug("Value Edit Text", String.valueOf(enteredValues.size()));

                        pollOptions = feedRepository.getPollOptions(post.postId);

                        // Every option id is sent, one per field, matched by index with
                        // enteredValues.
                        selectedOptionIds = new ArrayList<>();
                        for (int i = 0; i < pollOptions.size(); i++) {
                            selectedOptionIds.add(pollOptions.get(i).id);
                        }
                        // v is the Done button, whose id is buttonDone, so this lands in the
                        // submit branch of onItemAction.
                        audioListener.onItemAction(position, v, "na");
                    } else {
                        showAlertDialog("noOptionMessage", "Please enter value for all options!!", "OK", true);
                    }
                }
            });


        }

        /**
         * Shows one number field for a single-value poll. Unanswered: editable, up to ten digits,
         * with the send button. Answered: read-only at 30 sp in orange, showing the first option's
         * text. No stored options: fetch them and redraw later.
         */
        @TargetApi(16)
        private void bindValuePoll(final int position, final PostViewHolder2 holder) {
            final PostItem post = feedItems.get(position);
            pollOptions = feedRepository.getPollOptions(post.postId);

            selectedOptionIds = null;
            selectedOptionIds = new ArrayList<>();

            if (pollOptions.size() > 0) {
                holder.optionsProgressText.setVisibility(View.GONE);
                if (post.answered == 0) {
                    holder.answerLayout.setVisibility(View.VISIBLE);
                    holder.sendButton.setVisibility(View.VISIBLE);
                    holder.answerInput.setVisibility(View.VISIBLE);
                    holder.answerInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                    InputFilter[] editFilters = {new InputFilter.LengthFilter(10)};
                    holder.answerInput.setFilters(editFilters);
                } else {
                    holder.answerLayout.setVisibility(View.VISIBLE);
                    holder.sendButton.setVisibility(View.GONE);
                    holder.optionsProgressText.setVisibility(View.GONE);
                    holder.answerInput.setVisibility(View.VISIBLE);
                    holder.answerInput.setFilters(new InputFilter[]{});
                    if (pollOptions.get(0).text.matches("\\d+")) {
                        holder.answerInput.setText(AppUtils.formatNumber(pollOptions.get(0).text));
                    } else {
                        holder.answerInput.setText("0");
                    }
                    holder.answerInput.setTextSize(30.0f);
                    holder.answerInput.setInputType(InputType.TYPE_NULL);
                    holder.answerInput.setTextColor(homeActivity.getResources().getColor(R.color.pooling_orange));
                }


            } else {
                holder.answerLayout.setVisibility(View.GONE);
                holder.optionsProgressText.setVisibility(View.VISIBLE);
                pollHelper = new PollOptionsTask(homeActivity);
                pollHelper.fetchOptions(post.postId, position, post.groupId);
                pollHelper.setListener(this);
            }

            holder.sendButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (!holder.answerInput.getText().toString().trim().equals("")) {
                        // postCount holds the entered number for the send in onItemAction.
                        try {
                            postCount = Integer.valueOf(holder.answerInput.getText().toString());
                        } catch (NumberFormatException e) {
                            showAlertDialog("noOptionMessage", "Please enter a valid value!!", "OK", true);
                            return;
                        }

                        // The single answer is tied to the first stored option.
                        pollOptions = feedRepository.getPollOptions(post.postId);

                        selectedOptionIds = new ArrayList<>();
                        selectedOptionIds.add(pollOptions.get(0).id);

                        // sendButton is the buttonDone view, so onItemAction takes its submit
                        // branch with poll type 5.
                        audioListener.onItemAction(position, v, "na");
                    } else {
                        showAlertDialog("noOptionMessage", "Please answer the poll!!", "OK", true);
                    }

                }
            });

            // answerLayout and headerLayout are the same layout, so a tap around the field opens
            // the replies screen for this post.
            holder.headerLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AppUtils.logDebug(TAG, "onClick: View all");
                    Intent intent = new Intent(homeActivity, IntercomPollRepliesActivity.class);
                    intent.putExtra("post_id", post.postId);
                    intent.putExtra("poll_type", post.pollTypeId);
                    intent.putExtra("index", position);
                    startActivityForResult(intent, 104);
                }
            });


        }

        /**
         * Multi-choice poll. Each option gets a label and a check icon whose id is its index and
         * whose tag holds its state. rowSelection belongs to this bind and collects picked option
         * ids; Done hands it to selectedOptionIds and calls onItemAction. Answered polls show the
         * stored selections and cannot be changed.
         */
        private void bindChoicePoll(final int position, final ImagePostViewHolder holder) {
            final PostItem post = feedItems.get(position);
            final ArrayList<Integer> rowSelection = new ArrayList<>();
            pollOptions = feedRepository.getPollOptions(post.postId);
            if (pollOptions.size() > 0) {
                holder.doneBtnLayout.setVisibility(View.VISIBLE);
                holder.optionsProgressText.setVisibility(View.GONE);
                AppUtils.logDebug("Poll Option Model", "Post id : " + post.postId + pollOptions.size());

                // Labels for the options come from AppUtils.createLabels, one per option.
                menuItems = AppUtils.createLabels(pollOptions.size(), homeActivity);

                LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 70);
                itemParams.setMargins((int) getResources().getDimension(R.dimen.activity_vertical_margin),
                        (int) getResources().getDimension(R.dimen.minimum_padding_half),
                        (int) getResources().getDimension(R.dimen.activity_vertical_margin),
                        (int) getResources().getDimension(R.dimen.minimum_padding_half));

                selectedOptionIds = null;
                selectedOptionIds = new ArrayList<>();

                for (int i = 0; i < pollOptions.size(); i++) {
                    LinearLayout optionsLayout = new LinearLayout(homeActivity);
                    LinearLayout.LayoutParams optionParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 2.0f);
                    optionsLayout.setOrientation(LinearLayout.HORIZONTAL);
                    optionsLayout.setLayoutParams(optionParam);
                    optionParam.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen.activity_horizontal_margin));

                    LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(
                            0,
                            ViewGroup.LayoutParams.MATCH_PARENT, 1.2f);
                    textParam.setMargins((int) getResources().getDimension(R.dimen.activity_horizontal_margin), 0, 0, 0);
                    TextView optionText = new TextView(homeActivity);
                    optionText.setTypeface(Application.regularTypeface);
                    optionText.setGravity(Gravity.CENTER_VERTICAL);
                    optionText.setText(pollOptions.get(i).text);
                    optionText.setLayoutParams(textParam);
                    optionText.setTextSize(16);
                    optionText.setTextColor(getResources().getColor(R.color.formTextColor));
                    // Add uncheck text view after option text
                    LinearLayout.LayoutParams iconParam = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 0.8f);
                    iconParam.setMargins(0, 0, (int) getResources().getDimension(R.dimen.activity_horizontal_margin), 0);
                    TextView optionIcon = new TextView(homeActivity);
                    optionIcon.setId(i);
                    optionIcon.setGravity(Gravity.RIGHT);
                    optionIcon.setLayoutParams(iconParam);
                    optionIcon.setTag("not_selected");
                    optionIcon.setTypeface(Application.iconTypeface);
                    optionIcon.setTextColor(getResources().getColor(R.color.primary_text));
                    optionIcon.setText(getResources().getString(R.string.icon_uncheck_circle));
                    optionIcon.setTextSize(20);
                    optionIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pollOptions = feedRepository.getPollOptions(post.postId);
                            TextView iconTextView = (TextView) v;
                            // The view id is the option's index; the tag holds its selection state
                            if (v.getTag() == "not_selected") {
                                // The == test works because every tag is set from the same string
                                // literals, and Java interns literals, so equal text here is the
                                // same object.
                                iconTextView.setText(getResources().getString(R.string.icon_check_circle));
                                if (!rowSelection.contains(pollOptions.get(v.getId()).id)) {
                                    rowSelection.add(pollOptions.get(v.getId()).id);
                                }
                                v.setTag("selected");

                            } else {
                                iconTextView.setText(getResources().getString(R.string.icon_uncheck_circle));
                                for (int j = 0; j < rowSelection.size(); j++) {
                                    if (pollOptions.get(v.getId()).id == (rowSelection.get(j))) {
                                        if (rowSelection.contains(rowSelection.get(j))) {
                                            // get(j) returns an Integer, so remove takes the
                                            // Object overload and removes that id rather than
                                            // index j.
                                            rowSelection.remove(rowSelection.get(j));
                                        }
                                    }
                                }
                                v.setTag("not_selected");
                            }
                        }
                    });
                    optionsLayout.addView(optionText);
                    optionsLayout.addView(optionIcon);
                    holder.actionsLayout.addView(optionsLayout);
                }

                // Second pass over the built rows, where child 1 of each row is its icon. Answered
                // polls lock the icon, and every row shows its stored selected flag; for example,
                // flags 0, 1, 0 check only the second option.
                for (int i = 0; i < holder.actionsLayout.getChildCount(); i++) {
                    LinearLayout linearLayout = (LinearLayout) holder.actionsLayout.getChildAt(i);
                    for (int j = 0; j < linearLayout.getChildCount(); j++) {
                        if (j == 1) {
                            TextView textView = (TextView) linearLayout.getChildAt(j);
                            if (post.answered == 1) {
                                textView.setClickable(false);
                            }
                            if (pollOptions.get(i).selected == 1) {
                                textView.setText(getResources().getText(R.string.icon_check_circle));
                            } else {
                                textView.setText(getResources().getText(R.string.icon_uncheck_circle));
                            }
                        }
                    }
                }
            } else {
                holder.doneBtnLayout.setVisibility(View.GONE);
                holder.optionsProgressText.setVisibility(View.VISIBLE);
                pollHelper = new PollOptionsTask(homeActivity);
                pollHelper.fetchOptions(post.postId, position, post.groupId);
                pollHelper.setListener(this);
            }

            // Hands over the same list object, so later picks in this row still change
            // selectedOptionIds until the next bind replaces it.
            holder.doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedOptionIds = rowSelection;
                    audioListener.onItemAction(position, v, "na");
                }
            });
        }

        /**
         * Single-choice poll. It works like bindChoicePoll, but icon ids are option ids, and a tap
         * clears any checked icon first, so at most one option stays checked. A checked icon is
         * made unclickable, so the chosen option cannot be tapped off.
         */
        private void bindVotingOptions(int position,final PollViewHolder holder) {
            final PostItem item=feedItems.get(position);
            final ArrayList<Integer> rowSelection = new ArrayList<>();
            pollOptions = feedRepository.getPollOptions(item.postId);
            if(pollOptions.size()>0){
                holder.noPollText.setVisibility(View.GONE);
                holder.shareButton.setVisibility(View.VISIBLE);
                AppConstants.logDebug("Poll Option Model", "Post id : " + item.postId + pollOptions.size());
                menuItems = AppConstants.getPollOptionCodes(pollOptions.size(), homeActivity);
                AppConstants.logDebug("Option Added", String.valueOf(feedItems.get(position).isExpanded));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 70);
                params.setMargins((int) getResources().getDimension(R.dimen.activity_vertical_margin),
                        (int) getResources().getDimension(R.dimen.minimum_padding_half), (int) getResources().getDimension(R.dimen.activity_vertical_margin),
                        (int) getResources().getDimension(R.dimen.minimum_padding_half));
                params.gravity = Gravity.CENTER;
                selectedOptionIds = null;
                // Selection is tracked per bind: each row keeps its own picks in rowSelection,
                // handed on when its Done is tapped.
                selectedOptionIds = new ArrayList<>();
                for (int i = 0; i < pollOptions.size(); i++) {
                    LinearLayout cellLayout = new LinearLayout(homeActivity);
                    LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 2.0f);
                    cellLayout.setOrientation(LinearLayout.HORIZONTAL);
                    cellLayout.setLayoutParams(cellParams);
                    cellParams.setMargins(0, 0, 0,
                            (int) getResources().getDimension(R.dimen.activity_horizontal_margin));

                    LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.2f);
                    textParams.setMargins((int) getResources().getDimension(R.dimen.activity_horizontal_margin),
                            0, 0, 0);
                    TextView textView = new TextView(homeActivity);
                    textView.setTypeface(Application.regularTypeface);
                    textView.setGravity(Gravity.CENTER_VERTICAL);
                    textView.setText(pollOptions.get(i).text);
                    textView.setLayoutParams(textParams);
                    textView.setTextSize(16.0f);
                    textView.setTextColor(getResources().getColor(R.color.formTextColor));

                    LinearLayout.LayoutParams radioParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 0.8f);
                    radioParams.setMargins(0, 0, (int) getResources().getDimension(R.dimen.activity_horizontal_margin),0);
                    TextView radioButton = new TextView(homeActivity);
                    // Icon ids hold option ids here, not indexes as in bindChoicePoll.
                    radioButton.setId(pollOptions.get(i).id);
                    radioButton.setGravity(Gravity.RIGHT);
                    radioButton.setLayoutParams(radioParams);
                    radioButton.setTag("not_selected");
                    radioButton.setTypeface(Application.iconTypeface);
                    radioButton.setTextColor(getResources().getColor(R.color.primary_text));
                    radioButton.setText(getResources().getString(R.string.icon_uncheck_circle));
                    radioButton.setTextSize(20.0f);


                    final int cellPos=i;
                    // Clears any previously checked option before checking the tapped one
                    radioButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            pollOptions=feedRepository.getPollOptions(item.postId);
                            AppConstants.logDebug("Poll Options Model Size", String.valueOf(pollOptions.size()));
                            AppConstants.logDebug("Count", String.valueOf(holder.optionsContainer.getChildCount()));
                            // Example with options A, B, C and C checked: tapping A adds A on the
                            // first pass, giving [C, A]; reaching C clears it and removes the
                            // first entry, leaving [A].
                            for(int i=0;i<holder.optionsContainer.getChildCount();i++){
                                LinearLayout linearLayoutChild = (LinearLayout) holder.optionsContainer.getChildAt(i);
                                for (int j=0;j<linearLayoutChild.getChildCount();j++){
                                    if (j==1) {
                                        TextView child = (TextView) linearLayoutChild.getChildAt(j);
                                        if(child.getTag().equals("selected")){
                                            child.setTag("not_selected");
                                            child.setClickable(true);
                                            child.setText(getResources().getString(R.string.icon_uncheck_circle));
                                            if(rowSelection.size()>0){
                                                rowSelection.remove(0);
                                            }
                                        }
                                    }
                                }
                                if(view.getTag().equals("not_selected")){
                                    rowSelection.add(pollOptions.get(cellPos).id);
                                    view.setTag("selected");
                                    view.setClickable(false);
                                    ((TextView)view).setText(getResources().getText(R.string.icon_check_circle));
                                }
                            }
                        }
                    });

                    cellLayout.addView(textView);
                    cellLayout.addView(radioButton);
                    holder.optionsContainer.addView(cellLayout);
                    // Answered polls lock every icon added so far and show the stored selections;
                    // this runs after each row is added, so the last pass covers every row.
                    if(item.answered==1){
                        for(int k=0;k<holder.optionsContainer.getChildCount();k++) {
                            LinearLayout linearLayoutChild = (LinearLayout) holder.optionsContainer.getChildAt(k);
                            for (int j = 0; j < linearLayoutChild.getChildCount(); j++) {
                                if (j == 1) {
                                    TextView child = (TextView) linearLayoutChild.getChildAt(j);
                                    child.setClickable(false);
                                    if (pollOptions.get(k).selected == 1) {
                                        child.setText(getResources().getText(R.string.icon_check_circle));
                                    } else {
                                        child.setText(getResources().getText(R.string.icon_uncheck_circle));
                                    }
                                }
                            }
                        }
                    }
                }
            }else{
                holder.shareButton.setVisibility(View.GONE);
                holder.noPollText.setVisibility(View.VISIBLE);
                // No options stored locally yet, so request them
                pollHelper = new PollOptionsTask(homeActivity);
                pollHelper.fetchOptions(item.postId,position,item.groupId);
                pollHelper.setListener(this);
            }
            // Submit is the buttonDone view, so onItemAction takes its submit branch with the ids
            // picked in this row.
            holder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedOptionIds = rowSelection;
                    audioListener.onItemAction(position,view,"na");
                }
            });
        }

        /**
         * Draws one coloured bar per option with its percentage and voter count, using the total
         * from getPollOptionsCount. Missing options trigger a fetch, as in the other binders.
         */
        private void bindPollResults(final int position,final ImagePostViewHolder holder) {
            final PostItem item=feedItems.get(position);
            pollOptions = feedRepository.getPollOptions(item.postId);
            if(pollOptions.size()>0){
                holder.optionsProgressText.setVisibility(View.GONE);
                menuItems = AppConstants.getPollOptionCodes(pollOptions.size(), homeActivity);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins((int) getResources().getDimension(R.dimen.activity_vertical_margin),
                        (int) getResources().getDimension(R.dimen.minimum_padding_half), (int) getResources().getDimension(R.dimen.activity_vertical_margin),
                        (int) getResources().getDimension(R.dimen.minimum_padding_half));
                int totalVotes=feedRepository.getPollOptionsCount(item.postId);
                for (int i = 0; i < pollOptions.size(); i++) {
                    // Colour code i is parsed for option i's bar.
                    int progressCode = Color.parseColor(menuItems[i]);
                    View subView = View.inflate(
                            homeActivity,
                            R.layout.poll_option_progress_cell, null);
                    subView.setLayoutParams(params);
                    subView.setPadding(0, 0, 0, 0);
                    LinearLayout dynamicLayout=(LinearLayout) subView.findViewById(R.id.parentLayout);
                    ProgressBar prg= new ProgressBar(homeActivity, null,
                            android.R.attr.progressBarStyleHorizontal);
                    prg.setId(i);
                    prg.setProgressDrawable(getResources().getDrawable(R.drawable.cell_progressbar));
                    prg.setIndeterminate(false);
                    prg.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 30));
                    dynamicLayout.addView(prg);
                    TextView optionTextView = (TextView) subView.findViewById(R.id.optionTitle);
                    TextView percentageTextView = (TextView) subView.findViewById(R.id.percentageCount);
                    optionTextView.setTypeface(Application.regularTypeface);
                    optionTextView.setTextColor(getResources().getColor(R.color.formTextColor));
                    optionTextView.setText(pollOptions.get(i).text);
                    percentageTextView.setTypeface(Application.regularTypeface);
                    percentageTextView.setTextColor(getResources().getColor(R.color.formTextColor));
                    AppConstants.logDebug("OPtionCount",String.valueOf(pollOptions.get(i).votes));
                    float percentageSign=0;
                    // Integer arithmetic runs before the float store: 3 of 8 votes gives 300 / 8 =
                    // 37, shown as "37.0". Options with no votes stay at 0 without dividing.
                    if(pollOptions.get(i).votes!=0) {
                        percentageSign = ((pollOptions.get(i).votes*100)/totalVotes);
                    }
                    AppConstants.logDebug("Percentage",String.valueOf(percentageSign));
                    percentageTextView.setText(String.valueOf(percentageSign)+ getResources().getString(R.string.percentageSign)+ " | " +pollOptions.get(i).votes + " People");
                    int percentageUpdated = (int) percentageSign;
                    if(percentageSign>0) {
                        updateProgress(prg, (int)percentageSign, progressCode);
                    }else{
                        updateProgress(prg, 0, progressCode);
                    }
                    holder.actionsLayout.addView(subView);
                }

            }else{
                holder.optionsProgressText.setVisibility(View.VISIBLE);
                pollHelper = new PollOptionsTask(homeActivity);
                pollHelper.fetchOptions(item.postId,position,item.groupId);
                pollHelper.setListener(this);
            }
            // Hides the Done button, then passes the tap to onItemAction.
            holder.doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holder.doneButton.setVisibility(View.GONE);
                    audioListener.onItemAction(position,view,"na");
                }
            });
        }

        /**
         * Draws the same bars as bindPollResults into a single-choice row's optionsContainer, with
         * the percent sign written inline.
         */
        private void bindSharedPollResults(int position,PollViewHolder holder) {
            PostItem item=feedItems.get(position);
            pollOptions = feedRepository.getPollOptions(item.postId);
            if(pollOptions.size()>0){
                holder.noPollText.setVisibility(View.GONE);
                menuItems = AppConstants.getPollOptionCodes(pollOptions.size(), homeActivity);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins((int) getResources().getDimension(R.dimen.activity_vertical_margin),
                        (int) getResources().getDimension(R.dimen.minimum_padding_half), (int) getResources().getDimension(R.dimen.activity_vertical_margin),
                        (int) getResources().getDimension(R.dimen.minimum_padding_half));
                int totalVotes=feedRepository.getPollOptionsCount(item.postId);
                for (int i = 0; i < pollOptions.size(); i++) {
                    int progressCode = Color.parseColor(menuItems[i]);
                    View subView = View.inflate(
                            homeActivity,
                            R.layout.poll_option_progress_cell, null);
                    subView.setLayoutParams(params);
                    subView.setPadding(0, 0, 0, 0);

                    LinearLayout dynamicLayout=(LinearLayout) subView.findViewById(R.id.parentLayout);

                    ProgressBar prg= new ProgressBar(
                            homeActivity, null,
                            android.R.attr.progressBarStyleHorizontal);
                    prg.setId(i);
                    prg.setProgressDrawable(getResources().getDrawable(R.drawable.cell_progressbar));
                    prg.setIndeterminate(false);
                    prg.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 30));
                    dynamicLayout.addView(prg);

                    TextView optionTextView = (TextView) subView.findViewById(R.id.optionTitle);
                    TextView percentageTextView = (TextView) subView.findViewById(R.id.percentageCount);
                    optionTextView.setTypeface(Application.regularTypeface);
                    optionTextView.setTextColor(getResources().getColor(R.color.formTextColor));
                    optionTextView.setText(pollOptions.get(i).text);
                    percentageTextView.setTypeface(Application.regularTypeface);
                    percentageTextView.setTextColor(getResources().getColor(R.color.formTextColor));
                    AppConstants.logDebug("OPtionCount",String.valueOf(pollOptions.get(i).votes));
                    float percentageSign=0;
                    if(pollOptions.get(i).votes!=0) {
                        percentageSign = ((pollOptions.get(i).votes*100)/totalVotes);
                    }
                    percentageTextView.setText(String.valueOf(percentageSign)+ " % | " +pollOptions.get(i).votes + " People");
                    if(percentageSign>0) {
                        updateProgress(prg, (int)percentageSign, progressCode);
                        AppConstants.logDebug("Percentage ",String.valueOf((int)percentageSign)+" %");
                    }else{
                        updateProgress(prg, 0, progressCode);
                        AppConstants.logDebug("Percentage sign","0");
                    }
                    holder.optionsContainer.addView(subView);
                }

            }else{
                holder.noPollText.setVisibility(View.VISIBLE);
                pollHelper = new PollOptionsTask(homeActivity);
                pollHelper.fetchOptions(item.postId,position,item.groupId);
                pollHelper.setListener(this);
            }
        }

        /**
         * The footer sits just past the last post: positions 0 to size-1 are posts and size is the
         * footer.
         */
        private boolean isFooterPosition(int position) {
            return position == feedItems.size();
        }

        /** Puts the changed item back at its index and redraws that row. */
        void updateItem(int index, PostItem item) {
            feedItems.set(index, item);
            notifyItemChanged(index);
        }

        /**
         * One extra row for the loading footer, so an empty feed still has one row.
         */
        @Override
        public int getItemCount() {
            return feedItems.size() + 1;
        }

		/**
		 * Draws the parts every post row shares and sets their taps. Arguments are positional and
		 * do not match holder names: callers pass the chat layout as footerLayout, the view layout
		 * as likeLayout, the share layout as cancelButtonLayout, the arrow view as subtitleText
		 * and the divider line as bottomButton. Most taps go to onItemAction, which picks its
		 * branch by the tapped view's id.
		 */
		public void bindPost(final int position, TextView dateText, View itemView, TextView locationText, final RelativeLayout commentLayout,
		                     RelativeLayout likeLayout, TextView likeCountText, TextView readLabelText, TextView shareText, TextView likeIconText,
		                     RelativeLayout footerLayout, TextView likeStateIcon, TextView authorNameText, CircleImageView avatarImage,
		                     TextView likeText, RelativeLayout approvalLayout, RelativeLayout awaitingApprovalLayout, LinearLayout actionsLayout,
		                     RelativeLayout cancelButtonLayout, Button approvedButton, Button cancelButton, TextView commentIconText,
		                     TextView chatIconText, TextView chatLabelText, TextView commentLabelText, TextView companyText,
		                     TextView subtitleText, TextView commentsCountIcon, TextView commentsCountText, TextView bottomButton, TextView messageText) {

			final PostItem post = feedItems.get(position);
			// The group is looked up by id on each bind, and its flags drive the checks below.
			selectedIntercom = feedRepository.getGroupById(post.groupId);
			companyText.setText(selectedIntercom.groupName);

			approvedButton.setTypeface(Application.signikaLight);
			cancelButton.setTypeface(Application.signikaLight);
			commentsCountIcon.setTypeface(Application.smartMessageFont);
			commentsCountIcon.setText(getResources().getString(R.string.icon_comment_circle));
			commentsCountIcon.setTextColor(getResources().getColor(R.color.comment_icon_red_color));
			commentsCountText.setTypeface(Application.signikaLight);
			commentsCountText.setTextColor(getResources().getColor(R.color.post_icon));

			// A tap on the group name marks the group's posts as not downloaded, clears cached
			// group posts and comments, then opens the group's post screen with its row number.
			companyText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					PostItem post = feedItems.get(position);
					IntercomGroup group = feedRepository.getGroupById(post.groupId);
					feedRepository.updateIsPostDownloaded(group.groupId, 0);
					feedRepository.clearIntercomGroupPosts(appContext);
					feedRepository.clearIntercomGroupPostComments(appContext);
					Intent nextScreenIntent = new Intent(getContext(), IntercomPostActivity.class);
					nextScreenIntent.putExtra("IntercomGroupId", group.groupId);
					nextScreenIntent.putExtra("IntercomGroupName", group.groupName);
					nextScreenIntent.putExtra("RowNumber", group.rowNumber);
					nextScreenIntent.putExtra("ScreenType", "intercom");
					nextScreenIntent.putExtra("index", position);
					startActivityForResult(nextScreenIntent, 104);
				}
			});

			// The date text is formatted by Application.setFormattedDate.
			Application.setFormattedDate(post.createdDate, dateText);
			// The text "NA" marks a post without text.
			if (!post.text.equals("NA")) {
				messageText.setVisibility(View.VISIBLE);
				messageText.setText(post.text);
			} else {
				messageText.setVisibility(View.GONE);
			}

			commentIconText.setText(getResources().getString(R.string.icon_comment_btn));
			commentIconText.setTextColor(getResources().getColor(R.color.post_icon));
			chatIconText.setText(getResources().getString(R.string.icon_chat));
			chatIconText.setTextColor(getResources().getColor(R.color.post_icon));
			likeText.setTextColor(getResources().getColor(R.color.post_icon));
			chatLabelText.setTextColor(getResources().getColor(R.color.post_icon));
			likeIconText.setTypeface(Application.smartMessageFont);
			likeIconText.setText(getResources().getString(R.string.icon_read_circle));
			likeText.setTypeface(Application.labelFont);
			commentLabelText.setTextColor(getResources().getColor(R.color.post_icon));
			authorNameText.setTextColor(getResources().getColor(R.color.profile_name));
			readLabelText.setTextColor(getResources().getColor(R.color.post_icon));
			likeCountText.setTextColor(getResources().getColor(R.color.post_icon));
			dateText.setTextColor(getResources().getColor(R.color.post_icon));
			shareText.setTextColor(getResources().getColor(R.color.formDividerColor));

			// Hidden when empty or "NA" in any letter case. location must be non-null, since
			// equals is called on it.
			if (!post.location.equals("") && !post.location.equalsIgnoreCase("NA")) {
				subtitleText.setVisibility(View.VISIBLE);
				subtitleText.setText(post.location);
			} else {
				subtitleText.setVisibility(View.GONE);
			}

			// With dealers hidden, the name and avatar show only to group owners or for posts by
			// owners or by the viewer; everyone else sees "Anonymous" and the default avatar.
			if (selectedIntercom.isDealerVisible == 0) {

				if (feedRepository.isUserGroupOwner(PreferenceUtils.getInt2(homeActivity, "userID", -1), post.groupId)) {
					bindAuthor(authorNameText, position, avatarImage);
					authorNameText.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							audioListener.onItemAction(position, view, "na");
						}
					});
				} else if (feedRepository.isUserGroupOwner(post.userId, post.groupId) || post.userId == PreferenceUtils.getInt2(homeActivity, "userID", -1)) {
					bindAuthor(authorNameText, position, avatarImage);
					authorNameText.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							audioListener.onItemAction(position, view, "na");
						}
					});
				} else {
					// Members' posts stay anonymous when dealers are hidden
					authorNameText.setText("Anonymous");
					avatarImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.postavatar));
				}
			} else {
				bindAuthor(authorNameText, position, avatarImage);
				authorNameText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						audioListener.onItemAction(position, view, "na");
					}
				});
			}

			// In groups that acknowledge posts, posts by others need approval. Owners see approve
			// and reject while visible is 0, members see the awaiting notice, and visible posts
			// show their actions. The viewer's own posts and posts in other groups always show
			// actions.
			if (selectedIntercom.acknowledgePost == 1 && currentUserId != post.userId) {
				if (feedRepository.isUserGroupOwner(PreferenceUtils.getInt2(homeActivity, "userID", -1), post.groupId)) /* Visible To Admin */ {
					if (post.visible == 1) {
						actionsLayout.setVisibility(View.VISIBLE);
						cancelButtonLayout.setVisibility(View.VISIBLE);
						bottomButton.setVisibility(View.VISIBLE);
						approvalLayout.setVisibility(View.GONE);
						awaitingApprovalLayout.setVisibility(View.GONE);
					} else {
						approvalLayout.setVisibility(View.VISIBLE);
						awaitingApprovalLayout.setVisibility(View.GONE);
						actionsLayout.setVisibility(View.GONE);
						cancelButtonLayout.setVisibility(View.GONE);
						bottomButton.setVisibility(View.GONE);
					}
				} else {        /* Visible To Member */
					if (post.visible == 1) {
						actionsLayout.setVisibility(View.VISIBLE);
						cancelButtonLayout.setVisibility(View.VISIBLE);
						bottomButton.setVisibility(View.VISIBLE);
						approvalLayout.setVisibility(View.GONE);
						awaitingApprovalLayout.setVisibility(View.GONE);
					} else {
						approvalLayout.setVisibility(View.GONE);
						awaitingApprovalLayout.setVisibility(View.VISIBLE);
						actionsLayout.setVisibility(View.GONE);
						cancelButtonLayout.setVisibility(View.GONE);
						bottomButton.setVisibility(View.GONE);
					}
				}
			} else {
				actionsLayout.setVisibility(View.VISIBLE);
				cancelButtonLayout.setVisibility(View.VISIBLE);
				bottomButton.setVisibility(View.VISIBLE);
				approvalLayout.setVisibility(View.GONE);
				awaitingApprovalLayout.setVisibility(View.GONE);
			}

			// Approve sends 1 and reject sends 0, and onResult reports back. A running request
			// blocks another, but the progress dialog is shown either way.
			approvedButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (loadingDialog != null) {
						loadingDialog.dismiss();
						loadingDialog = null;
					}
					loadingDialog = ProgressAlertDialog.newInstance("AcknowledgePost", "Please Wait... checking your shops", false);
					loadingDialog.show(homeActivity.getSupportFragmentManager(), TAG);
					if (acknowledgePostTask == null) {
						acknowledgePostTask = new IntercomPostTask(homeActivity);
						acknowledgePostTask.acknowledgePost(post.postId, 1, post.groupId);
						acknowledgePostTask.setListener(NewsFeedFragment.this);
					}
				}
			});

			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (loadingDialog != null) {
						loadingDialog.dismiss();
						loadingDialog = null;
					}
					loadingDialog = ProgressAlertDialog.newInstance("AcknowledgePost", "Please Wait... checking your shops", false);
					loadingDialog.show(homeActivity.getSupportFragmentManager(), TAG);
					if (acknowledgePostTask == null) {
						acknowledgePostTask = new IntercomPostTask(homeActivity);
						acknowledgePostTask.acknowledgePost(post.postId, 0, post.groupId);
						acknowledgePostTask.setListener(NewsFeedFragment.this);
					}
				}
			});

			// This test is case-sensitive on "NA"; the subtitle check above ignores case.
			if (!post.location.equals("NA")) {
				locationText.setVisibility(View.VISIBLE);
				locationText.setText(post.location);
			} else {
				locationText.setVisibility(View.GONE);
			}


			// With comments the tap carries "comment" and without them "reply"; onItemAction reads
			// neither and opens by view id.
			if (post.commentCount > 0) {
				commentLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						audioListener.onItemAction(position, view, "comment");
					}
				});

				commentsCountText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						commentLayout.performClick();
					}
				});
			} else {
				commentLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						audioListener.onItemAction(position, view, "reply");
					}
				});
			}

			// The jioparivar flavours show reads as likes
			if (post.liked == 1) {
				// Both tests compare the package literal "com.pritarex.vendorapp.ecc" with the two
				// flavour names, so here they are always false and every row takes the "Read"
				// wording. The same holds for each repeated flavour check below.
				if ("com.pritarex.vendorapp.ecc".equals("com.pritarex.vendorapp.jioparivar") || "com.pritarex.vendorapp.ecc".equals("com.pritarex.vendorapp.jioparivartest")) {
					likeText.setTextColor(getResources().getColor(R.color.primary));
					likeText.setText("Like");
				} else {
					likeText.setTextColor(getResources().getColor(R.color.primary));
					likeText.setText("Read");
				}
			} else {
				if ("com.pritarex.vendorapp.ecc".equals("com.pritarex.vendorapp.jioparivar") || "com.pritarex.vendorapp.ecc".equals("com.pritarex.vendorapp.jioparivartest")) {
					likeText.setTextColor(getResources().getColor(R.color.post_icon));
					likeText.setText("Like");
				} else {
					likeText.setTextColor(getResources().getColor(R.color.post_icon));
					likeText.setText("Read");
				}
			}


			// Only posts that someone has read get a tap on the count, which opens the read list.
			if (post.likeCount != 0) {
				likeCountText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						audioListener.onItemAction(position, view, "na");
					}
				});
			}


			// Example: 1 gives "1 Comment", 5 gives "5 Comments", and 0 the plain label.
			if (post.commentCount > 0) {
				AppConstants.logDebug("Comment Count", "view all " + post.commentCount + " comments");
				if (post.commentCount == 1) {
					commentsCountText.setText(post.commentCount + " Comment");
				} else {
					commentsCountText.setText(post.commentCount + " Comments");
				}
			} else {
				commentsCountText.setText("Comment");
			}


			// An unread post's layout is tappable; once liked, its tap listener is removed.
			if (post.liked == 0) {
				likeLayout.setOnClickListener(new View.OnClickListener() {

					@Override

					public void onClick(View view) {

						audioListener.onItemAction(position, view, "na");

					}

				});
			} else {
				likeLayout.setOnClickListener(null);
			}

			likeIconText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					audioListener.onItemAction(position, view, "na");
				}
			});
			// The chat layout's tap reaches the rl_chat branch and starts a chat.
			footerLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					audioListener.onItemAction(position, view, "na");
				}
			});
			// The share icon opens the post options dialog for this row.
			shareText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					playAudio(feedItems.get(position));
				}
			});

			// Example in this build: 1 read gives "1 Read", 3 give "3 Reads", and none gives
			// "Read"; the state icon takes the primary colour when the viewer has read the post.
			if (post.likeCount > 0) {
				if (post.likeCount == 1) {
					if (post.liked == 1) {
						if ("com.pritarex.vendorapp.ecc".equals("com.pritarex.vendorapp.jioparivar") || "com.pritarex.vendorapp.ecc".equals("com.pritarex.vendorapp.jioparivartest")) {
							likeIconText.setText(R.string.fa_like);
						} else {
							likeIconText.setText(R.string.icon_read_circle);
						}
						if ("com.pritarex.vendorapp.ecc".equals("com.pritarex.vendorapp.jioparivar") || "com.pritarex.vendorapp.ecc".equals("com.pritarex.vendorapp.jioparivartest")) {
							likeStateIcon.setText(R.string.fa_like);
							likeStateIcon.setTextColor(getResources().getColor(R.color.primary));
						} else {
							likeStateIcon.setText(R.string.icon_read_unread);
							likeStateIcon.setTextColor(getResources().getColor(R.color.primary));
						}
					} else {
						if ("com.pritarex.vendorapp.ecc".equals("com.pritarex.vendorapp.jioparivar") || "com.pritarex.vendorapp.ecc".equals("com.pritarex.vendorapp.jioparivartest")) {
							likeIconText.setText(R.string.fa_un_like);
						} else {
							likeIconText.setText(R.string.icon_read_circle);
						}
						if ("com.pritarex.vendorapp.ecc".equals("com.pritarex.vendorapp.jioparivar") || "com.pritarex.vendorapp.ecc".equals("com.pritarex.vendorapp.jioparivartest")) {
							likeStateIcon.setText(R.string.fa_un_like);
							likeStateIcon.setTextColor(getResources().getColor(R.color.post_icon));
						} else {
							likeStateIcon.setText(R.string.icon_read_unread);
							likeStateIcon.setTextColor(getResources().getColor(R.color.post_icon));
						}
					}
					if ("com.pritarex.vendorapp.ecc".equals("com.pritarex.vendorapp.jioparivar") || "com.pritarex.vendorapp.ecc".equals("com.pritarex.vendorapp.jioparivartest")) {
						likeCountText.setText(post.likeCount + " Like");
					} else {
						likeCountText.setText(post.likeCount + " Read");
					}
				} else {
					if (post.liked == 1) {
						if ("com.pritarex.vendorapp.ecc".equals("com.pritarex.vendorapp.jioparivar") || "com.pritarex.vendorapp.ecc".equals("com.pritarex.vendorapp.jioparivartest")) {
							likeIconText.setText(R.string.fa_like);
						} else {
							likeIconText.setText(R.string.icon_read_circle);
						}
						if ("com.pritarex.vendorapp.ecc".equals("com.pritarex.vendorapp.jioparivar") || "com.pritarex.vendorapp.ecc".equals("com.pritarex.vendorapp.jioparivartest")) {
							likeStateIcon.setText(R.string.fa_like);
							likeStateIcon.setTextColor(getResources().getColor(R.color.primary));
						} else {
							likeStateIcon.setText(R.string.icon_read_unread);
							likeStateIcon.setTextColor(getResources().getColor(R.color.primary));
						}
					} else {
						if ("com.pritarex.vendorapp.ecc".equals("com.pritarex.vendorapp.jioparivar") || "com.pritarex.vendorapp.ecc".equals("com.pritarex.vendorapp.jioparivartest")) {
							likeIconText.setText(R.string.fa_un_like);
						} else {
							likeIconText.setText(R.string.icon_read_circle);
						}
						if ("com.pritarex.vendorapp.ecc".equals("com.pritarex.vendorapp.jioparivar") || "com.pritarex.vendorapp.ecc".equals("com.pritarex.vendorapp.jioparivartest")) {
							likeStateIcon.setText(R.string.fa_un_like);
							likeStateIcon.setTextColor(getResources().getColor(R.color.post_icon));
						} else {
							likeStateIcon.setText(R.string.icon_read_unread);
							likeStateIcon.setTextColor(getResources().getColor(R.color.post_icon));
						}
					}
					if ("com.pritarex.vendorapp.ecc".equals("com.pritarex.vendorapp.jioparivar") || "com.pritarex.vendorapp.ecc".equals("com.pritarex.vendorapp.jioparivartest")) {
						likeCountText.setText(post.likeCount + " Likes");
					} else {
						likeCountText.setText(post.likeCount + " Reads");
					}
				}
			} else {
				if ("com.pritarex.vendorapp.ecc".equals("com.pritarex.vendorapp.jioparivar") || "com.pritarex.vendorapp.ecc".equals("com.pritarex.vendorapp.jioparivartest")) {
					likeIconText.setText(R.string.fa_un_like);
				} else {
					likeIconText.setText(R.string.icon_read_circle);
				}
				if ("com.pritarex.vendorapp.ecc".equals("com.pritarex.vendorapp.jioparivar") || "com.pritarex.vendorapp.ecc".equals("com.pritarex.vendorapp.jioparivartest")) {
					likeStateIcon.setText(R.string.fa_un_like);
					likeStateIcon.setTextColor(getResources().getColor(R.color.post_icon));
					likeCountText.setText("Like");
				} else {
					likeStateIcon.setText(R.string.icon_read_unread);
					likeStateIcon.setTextColor(getResources().getColor(R.color.post_icon));
					likeCountText.setText("Read");
				}
			}


			// Chat is hidden when the group blocks dealer chat or hides dealers, unless the viewer
			// or the author owns the group.
			if (selectedIntercom.canDealersChat == 0 || selectedIntercom.isDealerVisible == 0) {

				if (feedRepository.isUserGroupOwner(PreferenceUtils.getInt2(homeActivity, "userID", -1), post.groupId)) {
					footerLayout.setVisibility(View.VISIBLE);
				} else if (feedRepository.isUserGroupOwner(post.userId, post.groupId)) {
					footerLayout.setVisibility(View.VISIBLE);
				} else {
					footerLayout.setVisibility(View.GONE);
				}
			} else {
				footerLayout.setVisibility(View.VISIBLE);
			}

		}

        /**
         * Keeps the thumbnail on the item so later binds use it, and redraws; a position past the
         * current list is ignored.
         */
        @Override
        public void onBitmapLoaded(Bitmap bitmap, int position) {
            if (bitmap != null && feedItems != null && feedItems.size() > 0) {
                if (position < feedItems.size()) {
                    feedItems.get(position).thumbnail = bitmap;
                    notifyDataSetChanged();
                }
            }
        }

        /**
         * Releases the finished player and marks the row stopped. The item passed as payload still
         * rebinds through the two-argument onBindViewHolder, which is the base class's default.
         */
        @Override
        public void onPlaybackCompleted(MediaPlayer mp, int position) {
            if (mp != null && feedItems != null && feedItems.size() > 0) {
                PostItem mediaModel = feedItems.get(position);
                if (activePlayer != null) {
                    activePlayer.releasePlayer();
                    mediaModel.isEnabled = true;
                    activePlayer.release();
                    activePlayer = null;
                }
                // Refresh the row with the updated item
                notifyItemChanged(position, mediaModel);
            }

        }

        /**
         * Stores the elapsed text in tag and the progress in sortOrder; the bind step shows them
         * while the row is playing.
         */
        @Override
        public void onPlaybackProgress(MediaPlayer mp, String duration, int position, int progress) {

            if (mp != null && feedItems != null && feedItems.size() > 0) {
                PostItem mediaModel = feedItems.get(position);
                mediaModel.tag = duration;
                mediaModel.sortOrder = progress;
                AppConstants.logDebug("Elapsed Time", duration);
                AppConstants.logDebug("Elapsed Progress", String.valueOf(progress));
                notifyItemChanged(position, mediaModel);
            }
        }

        /** Reports shows as in NotificationDetailActivity: to the author or a group owner while the poll is open. */
        private void showReports(View reports, PostItem item) {
            reports.setVisibility(item.pollStatus == 0 && (item.userId == currentUserId || feedRepository.isUserGroupOwner(currentUserId, item.groupId)) ? View.VISIBLE : View.GONE);
        }

        /**
         * Dispatches by holder class. Every post row goes through bindPost; poll rows then choose
         * between answering and results by answered, authorship, ownership and the two result
         * permissions; the media row adds its image, document, audio or video part.
         */
        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

            if (holder instanceof MediaPostViewHolder) {
                final PostItem item = feedItems.get(position);

                // Media holders come only from view type 0, so this test always holds.
                if (getItemViewType(position) == 0) {

                    bindPost(position, ((MediaPostViewHolder) holder).postDateTextView, ((MediaPostViewHolder) holder).postColorView, ((MediaPostViewHolder) holder).postLocationTextView, ((MediaPostViewHolder) holder).replyLayout, ((MediaPostViewHolder) holder).viewLayout, ((MediaPostViewHolder) holder).likesTextView, ((MediaPostViewHolder) holder).viewCommentsTextView, ((MediaPostViewHolder) holder).shareIconTextView, ((MediaPostViewHolder) holder).iconTextView, ((MediaPostViewHolder) holder).chatLayout, ((MediaPostViewHolder) holder).likeUnlikeTextView, ((MediaPostViewHolder) holder).postNameTextView, ((MediaPostViewHolder) holder).userImageView, ((MediaPostViewHolder) holder).muteTextView, ((MediaPostViewHolder) holder).approvalLayout, ((MediaPostViewHolder) holder).awaitingApprovalLayout, ((MediaPostViewHolder) holder).postLayout, ((MediaPostViewHolder) holder).shareLayout, ((MediaPostViewHolder) holder).approveButton, ((MediaPostViewHolder) holder).disapproveButton, ((MediaPostViewHolder) holder).replyIconTextView, ((MediaPostViewHolder) holder).chatTextView, ((MediaPostViewHolder) holder).chatLabel, ((MediaPostViewHolder) holder).replyTextView, ((MediaPostViewHolder) holder).groupNameTextView, ((MediaPostViewHolder) holder).arrowTextView, ((MediaPostViewHolder) holder).commentsIconTextView, ((MediaPostViewHolder) holder).commentsCountTextView, ((MediaPostViewHolder) holder).dividerLine, ((MediaPostViewHolder) holder).commentsTextView);

                    ((MediaPostViewHolder) holder).postImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            audioListener.onItemAction(position, v, "na");
                        }
                    });

                    // Type "I": the image shows from the local store once saved; otherwise a
                    // placeholder shows and a single download starts, which lands in onData with
                    // tag 2.
                    if (item.messageType.equals("I") && !item.imagePath.toString().trim().toLowerCase().equals("na")) {
                        ((MediaPostViewHolder) holder).docLayout.setVisibility(View.GONE);
                        ((MediaPostViewHolder) holder).audioPlayLayout.setVisibility(View.GONE);
                        ((MediaPostViewHolder) holder).youtubeVideoPostLayout.setVisibility(View.GONE);
                        String imageKey = "intercom_post_image" + item.postId;
                        if (fileStore.fileExists(imageKey)) {
                            Uri loadUri = Uri.fromFile(new File(fileStore.getLocalPath(imageKey)));
                            // The modification date keys Glide's cache, so a changed date reloads
                            // the file instead of reusing the cached image.
                            String thumbMotif = (item.multimediaModifiedDate != null) ? item.multimediaModifiedDate : "NA";
                            Glide.with(homeActivity).load(new File(loadUri.getPath())).signature(new StringSignature(thumbMotif)).into(((MediaPostViewHolder) holder).postImageView);
                            // The blurred backdrop uses a thumbnail made once in the background
                            // and cached on the item by onBitmapLoaded.
                            if (item.thumbnail == null) {
                                ThumbnailTask nowTask = new ThumbnailTask(homeActivity);
                                nowTask.setListener(this);
                                nowTask.load(imageKey, position);
                            } else {
                                ((MediaPostViewHolder) holder).blurImageView.setImageBitmap(item.thumbnail);
                            }
                            ((MediaPostViewHolder) holder).blurImageView.setVisibility(View.VISIBLE);
                            if (((MediaPostViewHolder) holder).postImageView.getVisibility() == View.VISIBLE) {
                                AppConstants.logDebug("Visible", "true");
                            } else {
                                AppConstants.logDebug("Visible", "false");
                                ((MediaPostViewHolder) holder).postImageView.setVisibility(View.VISIBLE);
                            }
                            // isFlagged records that the image was found or requested, so it is
                            // not requested again.
                            item.isFlagged = true;
                        } else {
                            ((MediaPostViewHolder) holder).postImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.postimage));
                            ((MediaPostViewHolder) holder).blurImageView.setVisibility(View.GONE);
                            if (!item.isFlagged && item.primaryRequest == null) {
                                item.isFlagged = true;
                                item.primaryRequest = new AsyncLoader(AsyncLoader.RequestMethod.GET_HEADER_NO_SEC, AsyncLoader.ContentType.IMAGE, homeActivity);
                                item.primaryRequest.setProgressListener(this);
                                item.primaryRequest.setResultListener(null);
                                item.primaryRequest.requestBody = "";
                                item.primaryRequest.label = "";
                                item.primaryRequest.loadUrlWithCodes(item.imagePath, position, 2);
                            }
                        }
                    }
                    //Handle document type message
                    else if (item.messageType.equals("D") && !item.imagePath.toString().trim().toLowerCase().equals("na")) {
                        ((MediaPostViewHolder) holder).postImageView.setVisibility(View.GONE);
                        ((MediaPostViewHolder) holder).blurImageView.setVisibility(View.GONE);
                        ((MediaPostViewHolder) holder).audioPlayLayout.setVisibility(View.GONE);
                        ((MediaPostViewHolder) holder).youtubeVideoPostLayout.setVisibility(View.GONE);
                        ((MediaPostViewHolder) holder).docLayout.setVisibility(View.VISIBLE);

                        if (!item.isDirty) {
                            ((MediaPostViewHolder) holder).docProgressBar.setVisibility(View.GONE);
                        }

                        //Common file information
                        String docName = item.imagePath.substring(item.imagePath.indexOf("_")).replace("_", "");
                        // docName above is the path from the first underscore on, with all
                        // underscores removed: "17_report_v2.pdf" becomes "reportv2.pdf".
                        // imagePath needs an underscore, since indexOf returns -1 otherwise and
                        // substring(-1) throws.
                        AppConstants.logDebug("Doc Name", docName);
                        ((MediaPostViewHolder) holder).docNameTextView.setText(docName);
                        ((MediaPostViewHolder) holder).docSizeTextView.setText(item.fileSizeText);


                        //Set file type and label
                        String fileType = AppConstants.dotExtension(item.imagePath);
                        AppConstants.logDebug("File Extension", fileType);
                        // The local key joins a prefix, the post id and the extension with its
                        // dot; onData saves under the same key.
                        final String docKey = "intercom_post_document" + item.postId + fileType;


                        ((MediaPostViewHolder) holder).docIconTextView.setText(AppConstants.getFileTypeLabel(fileType, homeActivity));
                        ((MediaPostViewHolder) holder).docIconTextView.setTextColor(AppConstants.getFileColor(fileType, homeActivity));


                        // While a download runs (isDirty), the buttons stay as the tap left them.
                        if (!item.isDirty) {
                            //Determine file availability
                            if (!fileStore.isFileDownloaded(docKey)) {
                                ((MediaPostViewHolder) holder).docDownloadTextView.setVisibility(View.VISIBLE);
                                ((MediaPostViewHolder) holder).viewDocButton.setVisibility(View.GONE);
                            } else {
                                ((MediaPostViewHolder) holder).docDownloadTextView.setVisibility(View.GONE);
                                ((MediaPostViewHolder) holder).viewDocButton.setVisibility(View.VISIBLE);
                            }
                        }


                        //Download file from server
                        ((MediaPostViewHolder) holder).docDownloadTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((MediaPostViewHolder) holder).docDownloadTextView.setVisibility(View.GONE);
                                ((MediaPostViewHolder) holder).docProgressBar.setVisibility(View.VISIBLE);

                                // isDirty stays true until onData stores the file; progress
                                // arrives in onProgress with tag 3.
                                item.isDirty = true;
                                item.primaryRequest = new AsyncLoader(AsyncLoader.RequestMethod.GET_HEADER_NO_SEC, AsyncLoader.ContentType.IMAGE, homeActivity);
                                item.primaryRequest.setProgressListener(NewsFeedAdapter.this);
                                item.primaryRequest.setResultListener(null);
                                item.primaryRequest.requestBody = "";
                                item.primaryRequest.label = "";
                                item.primaryRequest.loadUrlWithCodes(item.imagePath, position, 3);
                            }
                        });

                        //Open document
                        ((MediaPostViewHolder) holder).viewDocButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String fileType = AppConstants.dotExtension(item.imagePath);
                                AppConstants.logDebug("File Extension", fileType);
                                String docKey = "intercom_post_document" + item.postId + fileType;

                                openFileWithViewer(fileStore.getFullPath(docKey));
                            }
                        });

                        // item.rating holds the last reported percent; for example, 42.7 shows as
                        // 42.
                        if (item.isDirty && ((MediaPostViewHolder) holder).docProgressBar.getVisibility() == View.VISIBLE) {
                            Drawable progressDrawable = getResources().getDrawable(R.drawable.circular_progress_bar);
                            ((MediaPostViewHolder) holder).docProgressBar.setProgress(0);
                            ((MediaPostViewHolder) holder).docProgressBar.setSecondaryProgress(100);
                            ((MediaPostViewHolder) holder).docProgressBar.setMax(100);
                            ((MediaPostViewHolder) holder).docProgressBar.setProgressDrawable(progressDrawable);
                            ((MediaPostViewHolder) holder).docProgressBar.setProgress((int) item.rating);
                        }


                    } else if (item.messageType.equals("A") && !item.imagePath.trim().toLowerCase().equals("na")) {
                        ((MediaPostViewHolder) holder).postImageView.setVisibility(View.GONE);
                        ((MediaPostViewHolder) holder).blurImageView.setVisibility(View.GONE);
                        ((MediaPostViewHolder) holder).docLayout.setVisibility(View.GONE);
                        ((MediaPostViewHolder) holder).youtubeVideoPostLayout.setVisibility(View.GONE);
                        ((MediaPostViewHolder) holder).micTextView.setTypeface(Application.smartMessageFont);

                        ((MediaPostViewHolder) holder).audioPlayLayout.setVisibility(View.VISIBLE);
                        if (!item.isDirty) {
                            ((MediaPostViewHolder) holder).audioProgressBar.setVisibility(View.GONE);
                        }
                        ((MediaPostViewHolder) holder).audioSeekBar.setThumb(null);
                        //Determine file type
                        String fileType = AppConstants.dotExtension(item.imagePath);
                        AppConstants.logDebug("File Extension", fileType);
                        // Same key scheme as documents, with the audio prefix; onData saves tag 6
                        // downloads under it.
                        final String audioKey = "intercom_post_audio" + item.postId + fileType;
                        //Determine file availability
                        if (!item.isDirty) {
                            if (!fileStore.isFileDownloaded(audioKey)) {
                                ((MediaPostViewHolder) holder).micTextView.setVisibility(View.VISIBLE);
                                // Download glyph in the icon font
                                ((MediaPostViewHolder) holder).micTextView.setText("k");
                            } else {
                                ((MediaPostViewHolder) holder).micTextView.setVisibility(View.VISIBLE);
                                // isEnabled true means stopped, with the play icon; false means
                                // playing, so the elapsed text and seek position are put back.
                                if (item.isEnabled) {
                                    ((MediaPostViewHolder) holder).micTextView.setText(getResources().getString(R.string.fa_icon_play));
                                } else {
                                    ((MediaPostViewHolder) holder).micTextView.setText(getResources().getString(R.string.fa_icon_pause));
                                    ((MediaPostViewHolder) holder).audioElapsedTimeTextView.setText(item.tag);
                                    ((MediaPostViewHolder) holder).audioSeekBar.setProgress(item.sortOrder);
                                }

                                ((MediaPostViewHolder) holder).audioSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                    @Override
                                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                                    }

                                    @Override
                                    public void onStartTrackingTouch(SeekBar seekBar) {

                                        // Progress updates pause while the user drags the seek
                                        // bar.
                                        if (activePlayer != null && activePlayer.handler != null) {
                                            activePlayer.handler.removeCallbacks(activePlayer.progressTask);
                                        }

                                    }

                                    @Override
                                    public void onStopTrackingTouch(SeekBar seekBar) {

                                        if (activePlayer != null) {
                                            if (activePlayer.handler != null) {
                                                activePlayer.handler.removeCallbacks(activePlayer.progressTask);
                                            }

                                            if (activePlayer.player != null) {
                                                int maxDuration = activePlayer.player.getDuration();
                                                // The bar position is turned into a time within the
                                                // track by AppConstants.scaleAmount, and progress
                                                // updates resume after 100 ms.
                                                int currentPosition = AppConstants.scaleAmount(seekBar.getProgress(), maxDuration);
                                                activePlayer.player.seekTo(currentPosition);
                                                activePlayer.handler.postDelayed(activePlayer.progressTask, 100);
                                            }

                                        }
                                    }
                                });

                            }
                        }

                        //Download file from server, or play/pause when already stored
                        ((MediaPostViewHolder) holder).micTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Not stored yet: download with tag 6. Stored: play or pause,
                                // stopping another row's player first.
                                if (!fileStore.isFileDownloaded(audioKey)) {
                                    ((MediaPostViewHolder) holder).micTextView.setVisibility(View.GONE);
                                    ((MediaPostViewHolder) holder).audioProgressBar.setVisibility(View.VISIBLE);

                                    item.isDirty = true;
                                    item.primaryRequest = new AsyncLoader(AsyncLoader.RequestMethod.GET_HEADER_NO_SEC, AsyncLoader.ContentType.IMAGE, homeActivity);
                                    item.primaryRequest.setProgressListener(NewsFeedAdapter.this);
                                    item.primaryRequest.setResultListener(null);
                                    item.primaryRequest.requestBody = "";
                                    item.primaryRequest.label = "";
                                    item.primaryRequest.loadUrlWithCodes(item.imagePath, position, 6);
                                } else {
                                    // Starting a different row stops and releases the old player
                                    // and redraws the old row in its stopped state.
                                    if (activePlayerIndex != -1 && activePlayerIndex != position) {
                                        if (activePlayer != null && activePlayer.player != null) {
                                            if (activePlayer.player.isPlaying()) {
                                                activePlayer.player.stop();
                                                activePlayer.handler.removeCallbacks(activePlayer.progressTask);
                                                activePlayer.playbackPosition = 0;
                                                item.isEnabled = true;
                                            }
                                            activePlayer.player.release();

                                            activePlayer = null;
                                        }
                                        PostItem otherItem = feedItems.get(activePlayerIndex);
                                        otherItem.isEnabled = true;
                                        notifyItemChanged(activePlayerIndex, otherItem);
                                    }

                                    if (item.isEnabled) {
                                        ((MediaPostViewHolder) holder).micTextView.setText(getResources().getString(R.string.fa_icon_pause));
                                    } else {
                                        ((MediaPostViewHolder) holder).micTextView.setText(getResources().getString(R.string.fa_icon_play));
                                    }

                                    // A new player is built only when none exists; after a switch
                                    // the old one was released above.
                                    if (activePlayer == null) {
                                        activePlayerIndex = position;
                                        activePlayer = new AudioRecorder(fileStore.getFullPath(audioKey), position);
                                        activePlayer.setPlaybackListener(NewsFeedAdapter.this);
                                    }

                                    // Toggled by the state before the flip, so a stopped row
                                    // starts and a playing row pauses.
                                    activePlayer.togglePlayback(item.isEnabled);

                                    ((MediaPostViewHolder) holder).audioElapsedTimeTextView.setVisibility(View.VISIBLE);
                                    ((MediaPostViewHolder) holder).audioTotalTimeTextView.setVisibility(View.VISIBLE);
                                    ((MediaPostViewHolder) holder).audioTotalTimeTextView.setText(AppConstants.formatDuration(activePlayer.player.getDuration()));

                                    item.isEnabled = !item.isEnabled;
                                }
                            }
                        });

                        if (item.isDirty && ((MediaPostViewHolder) holder).audioProgressBar.getVisibility() == View.VISIBLE) {
                            Drawable progressDrawable = getResources().getDrawable(R.drawable.circular_progress_bar);
                            ((MediaPostViewHolder) holder).audioProgressBar.setProgress(0);
                            ((MediaPostViewHolder) holder).audioProgressBar.setSecondaryProgress(100);
                            ((MediaPostViewHolder) holder).audioProgressBar.setMax(100);
                            ((MediaPostViewHolder) holder).audioProgressBar.setProgressDrawable(progressDrawable);
                            ((MediaPostViewHolder) holder).audioProgressBar.setProgress((int) item.rating);
                        }

                    } else if (item.messageType.equals("YT") && !item.imagePath.trim().toLowerCase().equals("na")) {
                        ((MediaPostViewHolder) holder).docLayout.setVisibility(View.GONE);
                        ((MediaPostViewHolder) holder).audioPlayLayout.setVisibility(View.GONE);
                        ((MediaPostViewHolder) holder).postImageView.setVisibility(View.GONE);
                        ((MediaPostViewHolder) holder).blurImageView.setVisibility(View.GONE);
                        ((MediaPostViewHolder) holder).youtubeVideoPostLayout.setVisibility(View.VISIBLE);
                        // imagePath holds the video id for this type, added to the end of the
                        // embed path.
                        String youtubeID = item.imagePath;


                        ((MediaPostViewHolder) holder).youtubeVideoWebView.getSettings().setJavaScriptEnabled(true);
                        ((MediaPostViewHolder) holder).youtubeVideoWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
                        ((MediaPostViewHolder) holder).youtubeVideoWebView.loadUrl("https://www.youtube.com/embed/" + youtubeID);

                        ((MediaPostViewHolder) holder).youtubeVideoWebView.setWebViewClient(
                                new WebViewClient() {
                                    // The placeholder image shows while the page loads or after an
                                    // error, and the web view shows once the page finishes.
                                    @Override
                                    public void onPageFinished(WebView view, String url) {
                                        AppConstants.logDebug("OnPageFinish", url);
                                        ((MediaPostViewHolder) holder).youtubeVideoWebView.setVisibility(View.VISIBLE);
                                        ((MediaPostViewHolder) holder).youtubeImageView.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                                        AppConstants.logDebug("OnPageStarted", url);
                                        ((MediaPostViewHolder) holder).youtubeVideoWebView.setVisibility(View.GONE);
                                        ((MediaPostViewHolder) holder).youtubeImageView.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                                        super.onReceivedError(view, request, error);

                                        ((MediaPostViewHolder) holder).youtubeVideoWebView.setVisibility(View.GONE);
                                        ((MediaPostViewHolder) holder).youtubeImageView.setVisibility(View.VISIBLE);

                                    }
                                }
                        );

                    } else {
                        ((MediaPostViewHolder) holder).docLayout.setVisibility(View.GONE);
                        ((MediaPostViewHolder) holder).audioPlayLayout.setVisibility(View.GONE);
                        ((MediaPostViewHolder) holder).youtubeVideoPostLayout.setVisibility(View.GONE);

                        ((MediaPostViewHolder) holder).postImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.postimage));
                        ((MediaPostViewHolder) holder).blurImageView.setVisibility(View.GONE);
                    }

                }
            } else if (holder instanceof ApprovalViewHolder) {
                final PostItem item = feedItems.get(position);

                bindPost(position, ((ApprovalViewHolder) holder).postDateTextView, ((ApprovalViewHolder) holder).postColorView, ((ApprovalViewHolder) holder).postLocationTextView, ((ApprovalViewHolder) holder).replyLayout, ((ApprovalViewHolder) holder).viewLayout, ((ApprovalViewHolder) holder).likesTextView, ((ApprovalViewHolder) holder).viewCommentsTextView, ((ApprovalViewHolder) holder).shareIconTextView, ((ApprovalViewHolder) holder).iconTextView, ((ApprovalViewHolder) holder).chatLayout, ((ApprovalViewHolder) holder).likeUnlikeTextView, ((ApprovalViewHolder) holder).postNameTextView, ((ApprovalViewHolder) holder).userImageView, ((ApprovalViewHolder) holder).muteTextView, ((ApprovalViewHolder) holder).approvalLayout, ((ApprovalViewHolder) holder).awaitingApprovalLayout, ((ApprovalViewHolder) holder).postLayout, ((ApprovalViewHolder) holder).shareLayout, ((ApprovalViewHolder) holder).approveButton, ((ApprovalViewHolder) holder).disapproveButton, ((ApprovalViewHolder) holder).replyIconTextView, ((ApprovalViewHolder) holder).chatTextView, ((ApprovalViewHolder) holder).chatLabel, ((ApprovalViewHolder) holder).replyTextView, ((ApprovalViewHolder) holder).groupNameTextView, ((ApprovalViewHolder) holder).arrowTextView, ((ApprovalViewHolder) holder).commentsIconTextView, ((ApprovalViewHolder) holder).commentsCountTextView, ((ApprovalViewHolder) holder).dividerLine, ((ApprovalViewHolder) holder).commentsTextView);

            } else if (holder instanceof PollViewHolder) {
                // Single-choice poll. Unanswered rows show the options; answered viewers who are
                // neither author nor owner see results only when allowed and the options
                // otherwise; authors and owners see results and the not-replied count.
                PollViewHolder pollHolder = (PollViewHolder) holder;
                final PostItem item = feedItems.get(position);
                // Group size for the not-replied line.
                int memberCount = feedRepository.getMemberCount(item.groupId);

                bindPost(position, ((PollViewHolder) holder).postDateTextView, ((PollViewHolder) holder).postColorView, ((PollViewHolder) holder).postLocationTextView, ((PollViewHolder) holder).replyLayout, ((PollViewHolder) holder).viewLayout, ((PollViewHolder) holder).likesTextView, ((PollViewHolder) holder).viewCommentsTextView, ((PollViewHolder) holder).shareIconTextView, ((PollViewHolder) holder).iconTextView, ((PollViewHolder) holder).chatLayout, ((PollViewHolder) holder).likeUnlikeTextView, ((PollViewHolder) holder).postNameTextView, ((PollViewHolder) holder).userImageView, ((PollViewHolder) holder).muteTextView, ((PollViewHolder) holder).approvalLayout, ((PollViewHolder) holder).awaitingApprovalLayout, ((PollViewHolder) holder).postLayout, ((PollViewHolder) holder).shareLayout, ((PollViewHolder) holder).approveButton, ((PollViewHolder) holder).disapproveButton, ((PollViewHolder) holder).replyIconTextView, ((PollViewHolder) holder).chatTextView, ((PollViewHolder) holder).chatLabel, ((PollViewHolder) holder).replyTextView, ((PollViewHolder) holder).groupNameTextView, ((PollViewHolder) holder).arrowTextView, ((PollViewHolder) holder).commentsIconTextView, ((PollViewHolder) holder).commentsCountTextView, ((PollViewHolder) holder).dividerLine, ((PollViewHolder) holder).commentsTextView);

                View.OnClickListener pollActionListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        audioListener.onItemAction(position, v, "na");
                    }
                };
                pollHolder.pollMenuText.setOnClickListener(pollActionListener);
                pollHolder.viewReportsTextView.setOnClickListener(pollActionListener);
                // The report link shows only while the poll is open and only to the author or a
                // group owner.
                showReports(pollHolder.viewReportsTextView, item);

                // Clears option rows from the last bind, since holders are reused.
                pollHolder.optionsContainer.removeAllViews();

                if (item.answered == 0) {
                    pollHolder.resultLayout.setVisibility(View.GONE);
                    pollHolder.notRepliedText.setVisibility(View.GONE);
                    if (item.userId == currentUserId || feedRepository.isUserGroupOwner(currentUserId, item.groupId)) {
                        pollHolder.pollMenuText.setVisibility(View.VISIBLE);
                    } else {
                        pollHolder.pollMenuText.setVisibility(View.GONE);
                    }

                    if (item.expired == 1) {
                        pollHolder.expiredLayout.setVisibility(View.VISIBLE);
                    } else {
                        pollHolder.expiredLayout.setVisibility(View.GONE);
                    }

                    bindVotingOptions(position, pollHolder);

                } else {
                    pollHolder.expiredLayout.setVisibility(View.GONE);
                    ((PollViewHolder) holder).doneButton.setVisibility(View.GONE);
                    pollHolder.pollMenuText.setVisibility(View.GONE);

                    if (item.userId != currentUserId && !feedRepository.isUserGroupOwner(currentUserId,item.groupId)) {
                        if (item.canViewPollResult == 1 && item.canViewDetailResult == 0) {
                            pollHolder.resultLayout.setVisibility(View.GONE);
                            pollHolder.notRepliedText.setVisibility(View.GONE);
                            AppConstants.logDebug("View Polling results", String.valueOf(item.canViewPollResult));
                            bindSharedPollResults(position, pollHolder);
                        } else if (item.canViewDetailResult == 1) {
                            pollHolder.resultLayout.setVisibility(View.VISIBLE);
                            pollHolder.notRepliedText.setVisibility(View.VISIBLE);
                            // Example: syncState 4 in a group of 20 gives "4 out of 20 has not
                            // replied".
                            pollHolder.notRepliedText.setText(item.syncState + " out of " + memberCount + " has not replied");
                            bindSharedPollResults(position, pollHolder);

                            AppConstants.logDebug("ViewDetailedPollingRes", String.valueOf(item.canViewPollResult));

                        } else {
                            pollHolder.resultLayout.setVisibility(View.GONE);
                            pollHolder.notRepliedText.setVisibility(View.GONE);
                            bindVotingOptions(position, pollHolder);
                        }
                    } else {
                        bindSharedPollResults(position, pollHolder);
                        pollHolder.resultLayout.setVisibility(View.VISIBLE);
                        pollHolder.notRepliedText.setVisibility(View.VISIBLE);
                        pollHolder.notRepliedText.setText(item.syncState + " out of " + memberCount + " has not replied");
                    }
                }


            } else if (holder instanceof ImagePostViewHolder) {
                // Multi-choice poll, with the same decision as the single-choice row but drawn by
                // bindChoicePoll and bindPollResults.
                final PostItem item = feedItems.get(position);
                ImagePostViewHolder imagePostHolder = (ImagePostViewHolder) holder;
                int memberCount = feedRepository.getMemberCount(item.groupId);

                bindPost(position, ((ImagePostViewHolder) holder).postDateTextView, ((ImagePostViewHolder) holder).postColorView, ((ImagePostViewHolder) holder).postLocationTextView, ((ImagePostViewHolder) holder).replyLayout, ((ImagePostViewHolder) holder).viewLayout, ((ImagePostViewHolder) holder).likesTextView, ((ImagePostViewHolder) holder).viewCommentsTextView, ((ImagePostViewHolder) holder).shareIconTextView, ((ImagePostViewHolder) holder).iconTextView, ((ImagePostViewHolder) holder).chatLayout, ((ImagePostViewHolder) holder).likeUnlikeTextView, ((ImagePostViewHolder) holder).postNameTextView, ((ImagePostViewHolder) holder).userImageView, ((ImagePostViewHolder) holder).muteTextView, ((ImagePostViewHolder) holder).approvalLayout, ((ImagePostViewHolder) holder).awaitingApprovalLayout, ((ImagePostViewHolder) holder).postLayout, ((ImagePostViewHolder) holder).shareLayout, ((ImagePostViewHolder) holder).approveButton, ((ImagePostViewHolder) holder).disapproveButton, ((ImagePostViewHolder) holder).replyIconTextView, ((ImagePostViewHolder) holder).chatTextView, ((ImagePostViewHolder) holder).chatLabel, ((ImagePostViewHolder) holder).replyTextView, ((ImagePostViewHolder) holder).groupNameTextView, ((ImagePostViewHolder) holder).arrowTextView, ((ImagePostViewHolder) holder).commentsIconTextView, ((ImagePostViewHolder) holder).commentsCountTextView, ((ImagePostViewHolder) holder).dividerLine, ((ImagePostViewHolder) holder).commentsTextView);

                View.OnClickListener pollActionListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        audioListener.onItemAction(position, v, "na");
                    }
                };
                imagePostHolder.pollMenuText.setOnClickListener(pollActionListener);
                imagePostHolder.viewReportsTextView.setOnClickListener(pollActionListener);
                showReports(imagePostHolder.viewReportsTextView, item);

                // Also clears actionsLayout, which is the same container.
                imagePostHolder.optionsContainer.removeAllViews();

                if (item.answered == 0) {
                    imagePostHolder.resultLayout.setVisibility(View.GONE);
                    imagePostHolder.notRepliedText.setVisibility(View.GONE);
                    if (item.userId == currentUserId || feedRepository.isUserGroupOwner(currentUserId, item.groupId)) {
                        imagePostHolder.pollMenuText.setVisibility(View.VISIBLE);
                    } else {
                        imagePostHolder.pollMenuText.setVisibility(View.GONE);
                    }

                    if (item.expired == 1) {
                        imagePostHolder.expiredLayout.setVisibility(View.VISIBLE);
                    } else {
                        imagePostHolder.expiredLayout.setVisibility(View.GONE);
                    }
                    bindChoicePoll(position,imagePostHolder);

                } else {
                    imagePostHolder.expiredLayout.setVisibility(View.GONE);
                    imagePostHolder.submitLayout.setVisibility(View.GONE);
                    imagePostHolder.pollMenuText.setVisibility(View.GONE);

                    if (item.userId != currentUserId && !feedRepository.isUserGroupOwner(currentUserId, item.groupId)) {
                        if (item.canViewPollResult == 1 && item.canViewDetailResult == 0) {

                            bindPollResults(position, imagePostHolder);
                            imagePostHolder.resultLayout.setVisibility(View.GONE);
                            imagePostHolder.notRepliedText.setVisibility(View.GONE);


                            AppConstants.logDebug("View Polling results", String.valueOf(item.canViewPollResult));

                        } else if (item.canViewDetailResult == 1) {
                            imagePostHolder.submitLayout.setVisibility(View.GONE);
                            imagePostHolder.resultLayout.setVisibility(View.VISIBLE);
                            imagePostHolder.notRepliedText.setVisibility(View.VISIBLE);
                            imagePostHolder.notRepliedText.setText(item.syncState + " out of " + memberCount + " has not replied");
                            AppConstants.logDebug("ViewDetailedPollingRes", String.valueOf(item.canViewPollResult));

                            bindPollResults(position, imagePostHolder);


                        } else {
                            bindChoicePoll(position,imagePostHolder);
                            imagePostHolder.resultLayout.setVisibility(View.GONE);
                            imagePostHolder.notRepliedText.setVisibility(View.GONE);
                        }
                    } else {
                        bindPollResults(position, imagePostHolder);
                        imagePostHolder.resultLayout.setVisibility(View.VISIBLE);
                        imagePostHolder.notRepliedText.setVisibility(View.VISIBLE);
                        imagePostHolder.notRepliedText.setText(item.syncState + " out of " + memberCount + " has not replied");
                    }
                }


            } else if (holder instanceof PostViewHolder2) {
                // Single-value poll: bindValuePoll draws both the answering and answered states,
                // so every branch below calls it and only the result layout changes.
                final PostItem item = feedItems.get(position);
                PostViewHolder2 questionHolder = (PostViewHolder2) holder;
                int memberCount = feedRepository.getMemberCount(item.groupId);

                bindPost(position, ((PostViewHolder2) holder).postDateTextView, ((PostViewHolder2) holder).postColorView, ((PostViewHolder2) holder).postLocationTextView, ((PostViewHolder2) holder).replyLayout, ((PostViewHolder2) holder).viewLayout, ((PostViewHolder2) holder).likesTextView, ((PostViewHolder2) holder).viewCommentsTextView, ((PostViewHolder2) holder).shareIconTextView, ((PostViewHolder2) holder).iconTextView, ((PostViewHolder2) holder).chatLayout, ((PostViewHolder2) holder).likeUnlikeTextView, ((PostViewHolder2) holder).postNameTextView, ((PostViewHolder2) holder).userImageView, ((PostViewHolder2) holder).muteTextView, ((PostViewHolder2) holder).approvalLayout, ((PostViewHolder2) holder).awaitingApprovalLayout, ((PostViewHolder2) holder).postLayout, ((PostViewHolder2) holder).shareLayout, ((PostViewHolder2) holder).approveButton, ((PostViewHolder2) holder).disapproveButton, ((PostViewHolder2) holder).replyIconTextView, ((PostViewHolder2) holder).chatTextView, ((PostViewHolder2) holder).chatLabel, ((PostViewHolder2) holder).replyTextView, ((PostViewHolder2) holder).groupNameTextView, ((PostViewHolder2) holder).arrowTextView, ((PostViewHolder2) holder).commentsIconTextView, ((PostViewHolder2) holder).commentsCountTextView, ((PostViewHolder2) holder).dividerLine, ((PostViewHolder2) holder).commentsTextView);

                View.OnClickListener pollActionListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        audioListener.onItemAction(position, v, "na");
                    }
                };
                questionHolder.pollMenuText.setOnClickListener(pollActionListener);
                questionHolder.viewReportsTextView.setOnClickListener(pollActionListener);
                showReports(questionHolder.viewReportsTextView, item);

                if (item.answered == 0) {
                    questionHolder.resultLayout.setVisibility(View.GONE);
                    questionHolder.notRepliedText.setVisibility(View.GONE);
                    // The field is emptied first, since a reused holder may still show a value
                    // from another post.
                    questionHolder.answerEditText.setText("");
                    questionHolder.answerEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    if (item.userId == currentUserId || feedRepository.isUserGroupOwner(currentUserId, item.groupId)) {
                        questionHolder.pollMenuText.setVisibility(View.VISIBLE);
                    } else {
                        questionHolder.pollMenuText.setVisibility(View.GONE);
                    }

                    if (item.expired == 1) {
                        questionHolder.expiredLayout.setVisibility(View.VISIBLE);
                    } else {
                        questionHolder.expiredLayout.setVisibility(View.GONE);
                    }

                    bindValuePoll(position, questionHolder);
                } else {
                    questionHolder.expiredLayout.setVisibility(View.GONE);
                    questionHolder.answerEditText.setBackgroundDrawable(null);
                    questionHolder.pollMenuText.setVisibility(View.GONE);

                    if (item.userId != currentUserId && !feedRepository.isUserGroupOwner(currentUserId, item.groupId)) {
                        if (item.canViewPollResult == 1 && item.canViewDetailResult == 0) {
                            questionHolder.resultLayout.setVisibility(View.GONE);
                            questionHolder.notRepliedText.setVisibility(View.GONE);

                            bindValuePoll(position, questionHolder);
                        } else if (item.canViewDetailResult == 1) {
                            questionHolder.resultLayout.setVisibility(View.VISIBLE);
                            questionHolder.notRepliedText.setVisibility(View.VISIBLE);

                            questionHolder.notRepliedText.setText(item.syncState + " out of " + memberCount + " has not replied");
                            bindValuePoll(position, questionHolder);
                        } else {


                            bindValuePoll(position, questionHolder);
                            questionHolder.resultLayout.setVisibility(View.GONE);
                            questionHolder.notRepliedText.setVisibility(View.GONE);
                        }
                    } else {
                        bindValuePoll(position, questionHolder);
                        questionHolder.resultLayout.setVisibility(View.VISIBLE);
                        questionHolder.notRepliedText.setVisibility(View.VISIBLE);
                        questionHolder.notRepliedText.setText(item.syncState + " out of " + memberCount + " has not replied");
                    }
                }


            } else if (holder instanceof PostViewHolder) {
                // Multi-value poll: bindQuantityPoll draws both states, and the branches below
                // only change the result layout.
                final PostItem item = feedItems.get(position);
                PostViewHolder questionHolder = (PostViewHolder) holder;
                int memberCount = feedRepository.getMemberCount(item.groupId);

                bindPost(position, ((PostViewHolder) holder).postDateTextView, ((PostViewHolder) holder).postColorView, ((PostViewHolder) holder).postLocationTextView, ((PostViewHolder) holder).replyLayout, ((PostViewHolder) holder).viewLayout, ((PostViewHolder) holder).likesTextView, ((PostViewHolder) holder).viewCommentsTextView, ((PostViewHolder) holder).shareIconTextView, ((PostViewHolder) holder).iconTextView, ((PostViewHolder) holder).chatLayout, ((PostViewHolder) holder).likeUnlikeTextView, ((PostViewHolder) holder).postNameTextView, ((PostViewHolder) holder).userImageView, ((PostViewHolder) holder).muteTextView, ((PostViewHolder) holder).approvalLayout, ((PostViewHolder) holder).awaitingApprovalLayout, ((PostViewHolder) holder).postLayout, ((PostViewHolder) holder).shareLayout, ((PostViewHolder) holder).approveButton, ((PostViewHolder) holder).disapproveButton, ((PostViewHolder) holder).replyIconTextView, ((PostViewHolder) holder).chatTextView, ((PostViewHolder) holder).chatLabel, ((PostViewHolder) holder).replyTextView, ((PostViewHolder) holder).groupNameTextView, ((PostViewHolder) holder).arrowTextView, ((PostViewHolder) holder).commentsIconTextView, ((PostViewHolder) holder).commentsCountTextView, ((PostViewHolder) holder).dividerLine, ((PostViewHolder) holder).commentsTextView);

                View.OnClickListener pollActionListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        audioListener.onItemAction(position, v, "na");
                    }
                };
                questionHolder.pollMenuText.setOnClickListener(pollActionListener);
                questionHolder.viewReportsTextView.setOnClickListener(pollActionListener);
                showReports(questionHolder.viewReportsTextView, item);

                // Also clears actionsLayout, which is the same container, so fields are not added
                // twice.
                questionHolder.optionsContainer.removeAllViews();


                if (item.answered == 0) {
                    questionHolder.resultLayout.setVisibility(View.GONE);
                    questionHolder.notRepliedText.setVisibility(View.GONE);
                    if (item.userId == currentUserId || feedRepository.isUserGroupOwner(currentUserId, item.groupId)) {
                        questionHolder.pollMenuText.setVisibility(View.VISIBLE);
                    } else {
                        questionHolder.pollMenuText.setVisibility(View.GONE);
                    }

                    if (item.expired == 1) {
                        questionHolder.expiredLayout.setVisibility(View.VISIBLE);
                    } else {
                        questionHolder.expiredLayout.setVisibility(View.GONE);
                    }

                    bindQuantityPoll(position, questionHolder);
                } else {
                    questionHolder.expiredLayout.setVisibility(View.GONE);
                    ((PostViewHolder) holder).doneButton.setVisibility(View.GONE);
                    questionHolder.pollMenuText.setVisibility(View.GONE);

                    if (item.userId != currentUserId && !feedRepository.isUserGroupOwner(currentUserId, item.groupId)) {
                        if (item.canViewPollResult == 1 && item.canViewDetailResult == 0) {
                            questionHolder.resultLayout.setVisibility(View.GONE);
                            questionHolder.notRepliedText.setVisibility(View.GONE);

                            bindQuantityPoll(position, questionHolder);
                        } else if (item.canViewDetailResult == 1) {
                            questionHolder.resultLayout.setVisibility(View.VISIBLE);
                            questionHolder.notRepliedText.setVisibility(View.VISIBLE);

                            questionHolder.notRepliedText.setText(item.syncState + " out of " + memberCount + " has not replied");
                            bindQuantityPoll(position, questionHolder);
                        } else {


                            questionHolder.resultLayout.setVisibility(View.GONE);
                            questionHolder.notRepliedText.setVisibility(View.GONE);
                            bindQuantityPoll(position, questionHolder);
                        }
                    } else {
                        questionHolder.resultLayout.setVisibility(View.VISIBLE);
                        questionHolder.notRepliedText.setVisibility(View.VISIBLE);
                        questionHolder.notRepliedText.setText(item.syncState + " out of " + memberCount + " has not replied");

                        bindQuantityPoll(position, questionHolder);
                    }
                }

            } else if (holder instanceof LoadingViewHolder) {
                // The spinner shows only while more pages exist and at least 10 posts are listed;
                // 8 posts with a next page show nothing.
                if (hasNextPage) {
                    if (feedItems.size() == 0) {
                        ((LoadingViewHolder) holder).loadingBar.setVisibility(View.GONE);
                    }

                    if (feedItems.size() >= 10) {
                        ((LoadingViewHolder) holder).loadingBar.setVisibility(View.VISIBLE);
                    } else {
                        ((LoadingViewHolder) holder).loadingBar.setVisibility(View.GONE);
                    }
                } else {
                    ((LoadingViewHolder) holder).loadingBar.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Tints a bar: the background layer gets the colour at alpha 60 of 255, the fill layer is
         * colour-filtered, and then the value is set. With the default maximum of 100, a value of
         * 37 fills 37 percent.
         */
        public void updateProgress(ProgressBar progressBar,int value,int color) {
            progressBar.setProgressDrawable(null);
            Drawable progress = getResources().getDrawable(R.drawable.cell_progressbar);
            LayerDrawable progressbar = (LayerDrawable)progress;

            // mutate gives the background layer its own state before it is recoloured.
            GradientDrawable targetProgress = (GradientDrawable)progressbar.findDrawableByLayerId(R.id.my_progress_background).mutate();

            targetProgress.setColor(color);
            targetProgress.setAlpha(60);

            Drawable progressDrawable = progressbar.findDrawableByLayerId(R.id.my_progress);
            progressDrawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));

            progressBar.setProgressDrawable(progressbar);
            progressBar.setProgress(value);
            progressBar.invalidateDrawable(progress);
        }

        /**
         * Shows the author's name and avatar with a 5-pixel border in the colour from extraText,
         * which must be a string Color.parseColor accepts, such as "#FF0000". A stored avatar
         * loads from disk; a missing one shows the default image and is downloaded once, arriving
         * in onData with tag 1. "na" in any letter case means no avatar.
         */
        public void bindAuthor(TextView textView, int position, CircleImageView imageView) {
            PostItem item = feedItems.get(position);
            textView.setText(item.userName);
            if (!item.userImage.toString().trim().toLowerCase().equals("na")) {
                String key = "intercom_user_image" + item.userId;
                if (fileStore.contains(key)) {
                    String filePath = fileStore.getPath(key);
                    Uri imageUri = Uri.fromFile(new File(filePath));
                    imageView.setBorderColor(Color.parseColor(item.extraText.trim()));
                    imageView.setBorderWidth(5);
                    Glide.with(homeActivity)
                            .load(new File(imageUri.getPath()))
                            .signature(new com.bumptech.glide.signature.StringSignature(item.userImageModifiedDate))
                            .into(imageView);
                    item.isChecked = true;
                } else {
                    imageView.setBorderColor(Color.parseColor(item.extraText.trim()));
                    imageView.setBorderWidth(5);
                    imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.postavatar));
                    // download the avatar once; the result arrives in onData with tag 1
                    if (!item.isChecked && item.secondaryRequest == null) {
                        item.isChecked = true;
                        item.secondaryRequest = new AsyncLoader(AsyncLoader.RequestMethod.GET_HEADER_NO_SEC, AsyncLoader.ContentType.IMAGE, homeActivity);
                        item.secondaryRequest.setProgressListener(this);
                        item.secondaryRequest.setResultListener(null);
                        item.secondaryRequest.requestBody = "";
                        item.secondaryRequest.label = "";
                        item.secondaryRequest.loadUrlWithCodes(item.userImage, position, 1);
                    }
                }
            } else {
                imageView.setBorderColor(Color.parseColor(item.extraText.trim()));
                imageView.setBorderWidth(5);
                imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.postavatar));
            }
        }

        @Override
        public void onStatus(AsyncLoader.LoadStatus status, int index, int tag) {

        }

        /**
         * Shows the post options dialog for the item, replacing any open one; its outcome arrives
         * in onActionComplete.
         */
        void playAudio(PostItem item) {
            if (dataListener != null) {
                dataListener.dismiss();
                dataListener = null;
            }
            dataListener = PostOptionsDialogFragment.newInstance(item.groupId, item.postId, -1, "PostScreen",item);
            dataListener.setListener(this);
            dataListener.show(homeActivity.getSupportFragmentManager(), TAG);
        }

        /**
         * Download progress for documents (tag 3) and audio (tag 6) goes into item.rating and
         * redraws that row's bar; other tags are ignored.
         */
        @Override
        public void onProgress(Double value, int index, int tag) {
            if (feedItems != null && feedItems.size() > 0) {
                final PostItem item = feedItems.get(index);
                if (tag == 3) {
                    AppConstants.logDebug("Progress Value", String.valueOf(value));
                    // The Double becomes a float through its text, so 42.5 stays 42.5.
                    item.rating = Float.parseFloat(String.valueOf(value));
                    notifyItemChanged(index, item);
                } else if (tag == 6) {
                    AppConstants.logDebug("Progress Value", String.valueOf(value));
                    item.rating = Float.parseFloat(String.valueOf(value));
                    notifyItemChanged(index, item);
                }
            }
        }

        @Override
        public void onTimeUpdated(String min, String sec, String total) {

        }

        // tag 1: user avatar, 2: post image, 3: document, 6: audio
        @Override
        public void onData(byte[] data, int index, int tag) {
            if (feedItems != null && feedItems.size() > 0) {
                final PostItem item = feedItems.get(index);
                if (tag == 1) {
                    item.secondaryRequest = null;
                    String key = "intercom_user_image" + item.userId;
                    // Saving and then redrawing everything lets the row find the file under its
                    // key on the next bind.
                    fileStore.saveImage(key, data, 100);
                    notifyDataSetChanged();
                } else if (tag == 2) {
                    item.primaryRequest = null;
                    String key = "intercom_post_image" + item.postId;
                    fileStore.saveImage(key, data, 0);
                    notifyDataSetChanged();
                } else if (tag == 3) {
                    item.isDirty = false;
                    // No dot gives no extension. The extension keeps the dot, so "clip.mp3"
                    // gives ".mp3" and the saved name becomes "intercom_post_audio" + postId +
                    // ".mp3".
                    String ext = AppConstants.dotExtension(item.imagePath);
                    String path = "intercom_post_document" + item.postId+ext;
                    fileStore.saveFile(path, data);
                    notifyDataSetChanged();
                } else if (tag == 6) {
                    item.isDirty = false;
                    String ext = AppConstants.dotExtension(item.imagePath);
                    String path = "intercom_post_audio" + item.postId+ext;
                    fileStore.saveFile(path, data);
                    AppConstants.logDebug("Download Audio", "Complete");
                    notifyDataSetChanged();
                }
            }
        }

        /**
         * Poll types 2 and 4 map to 2, 3 to 3, 5 to 5 and 6 to 7; any other post is 1 without an
         * image path ("na" in any case, or empty) and 0 with one. Example: a type 1 post with the
         * path "img.jpg" is 0.
         */
        @Override
        public int getItemViewType(int position) {
            return isFooterPosition(position) ? 6 : feedItems.get(position).pollTypeId == 2 || feedItems.get(position).pollTypeId == 4 ? 2 : feedItems.get(position).pollTypeId == 3 ? 3 : feedItems.get(position).pollTypeId == 5 ? 5 : feedItems.get(position).pollTypeId == 6 ? 7 : feedItems.get(position).imagePath.toLowerCase().equals("na") || feedItems.get(position).imagePath.equals("") ? 1 : 0;
        }

    // Each view type inflates its own row layout and binds that row's views.
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Type 1 has no media views, so its holder needs only the shared post views that bindPost
        // reads.
        if (viewType == 1) {
            LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
            View view = layoutInflater.inflate(R.layout.cell_post_with_out_image, viewGroup, false);
            ApprovalViewHolder postViewHolder = new ApprovalViewHolder(view);
            postViewHolder.postNameTextView = (TextView) view.findViewById(R.id.postNameTextView);
            postViewHolder.postDateTextView = (TextView) view.findViewById(R.id.postDateTextView);
            postViewHolder.commentsTextView = (TextView) view.findViewById(R.id.commentsTextView);
            // Post text can be selected and copied in plain and media rows.
            postViewHolder.commentsTextView.setTextIsSelectable(true);
            postViewHolder.iconTextView = (TextView) view.findViewById(R.id.iconTextView);
            postViewHolder.userImageView = (CircleImageView) view.findViewById(R.id.userImage);
            postViewHolder.viewCommentsTextView = (TextView) view.findViewById(R.id.viewCommentsTextview);
            postViewHolder.muteTextView = (TextView) view.findViewById(R.id.muteTextView);
            postViewHolder.replyLayout = (RelativeLayout) view.findViewById(R.id.rl_reply);
            postViewHolder.chatLayout = (RelativeLayout) view.findViewById(R.id.rl_chat);
            postViewHolder.shareLayout = (RelativeLayout) view.findViewById(R.id.rl_share);
            postViewHolder.likeUnlikeTextView = (TextView) view.findViewById(R.id.viewLikeUnlikeTextview);
            postViewHolder.replyIconTextView = (TextView) view.findViewById(R.id.rlyiconTextView);
            postViewHolder.likesTextView = (TextView) view.findViewById(R.id.likesTextView);
            postViewHolder.shareIconTextView = (TextView) view.findViewById(R.id.shareIconTextView);
            postViewHolder.chatTextView = (TextView) view.findViewById(R.id.chatTextView);
            postViewHolder.postColorView = (View) view.findViewById(R.id.postColor);
            postViewHolder.replyTextView = (TextView) view.findViewById(R.id.replyTextView);
            postViewHolder.chatLabel = (TextView) view.findViewById(R.id.lblChat);
            postViewHolder.chatLabel.setTypeface(Application.d);
            postViewHolder.arrowTextView = (TextView) view.findViewById(R.id.tvArrow);
            postViewHolder.groupNameTextView = (TextView) view.findViewById(R.id.tvGroupName);

            postViewHolder.arrowTextView.setTypeface(Application.i);
            postViewHolder.groupNameTextView.setTypeface(Application.d);

            postViewHolder.shareIconTextView.setTypeface(Application.h);
            postViewHolder.chatTextView.setTypeface(Application.d);
            postViewHolder.muteTextView.setTypeface(Application.f);
            postViewHolder.replyTextView.setTypeface(Application.d);
            postViewHolder.replyIconTextView.setTypeface(Application.h);
            postViewHolder.iconTextView.setTypeface(Application.h);
            postViewHolder.viewCommentsTextView.setTypeface(Application.b);
            // The read-label view starts hidden in every row type.
            postViewHolder.viewCommentsTextView.setVisibility(View.GONE);
            postViewHolder.postNameTextView.setTypeface(Application.d);
            postViewHolder.postDateTextView.setTypeface(Application.b);
            postViewHolder.commentsTextView.setTypeface(Application.b);
            postViewHolder.likeUnlikeTextView.setTypeface(Application.h);
            postViewHolder.likesTextView.setTypeface(Application.b);

            postViewHolder.awaitingApprovalLayout = (RelativeLayout) view.findViewById(R.id.awatingApprovalLayout);
            postViewHolder.approvalLayout = (RelativeLayout) view.findViewById(R.id.approvalLayout);
            postViewHolder.approveButton = (Button) view.findViewById(R.id.ApprovedComment);
            postViewHolder.disapproveButton = (Button) view.findViewById(R.id.disApprovedComment);
            postViewHolder.approvalTextView = (TextView) view.findViewById(R.id.approvalTextView);
            postViewHolder.approvalTextView.setTypeface(Application.d);
            postViewHolder.postLayout = (LinearLayout) view.findViewById(R.id.postLayout);
            postViewHolder.viewLayout = (RelativeLayout) view.findViewById(R.id.viewlayout);

            postViewHolder.postLocationTextView = (TextView) view.findViewById(R.id.postLocation);
            postViewHolder.postLocationTextView.setTypeface(Application.b);
            postViewHolder.commentsIconTextView = (TextView) view.findViewById(R.id.commentsIconTextView);
            postViewHolder.commentsCountTextView = (TextView)view.findViewById(R.id.commentsCountTextView);
            postViewHolder.dividerLine = (TextView)view.findViewById(R.id.dividerLine);
            holder = postViewHolder;
        } else if (viewType == 0) {
            LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
            View view = layoutInflater.inflate(R.layout.cell_post_with_image, viewGroup, false);
            MediaPostViewHolder postViewHolder = new MediaPostViewHolder(view);
            postViewHolder.postNameTextView = (TextView) view.findViewById(R.id.postNameTextView);
            postViewHolder.postDateTextView = (TextView) view.findViewById(R.id.postDateTextView);
            postViewHolder.commentsTextView = (TextView) view.findViewById(R.id.commentsTextView);
            postViewHolder.commentsTextView.setTextIsSelectable(true);
            postViewHolder.iconTextView = (TextView) view.findViewById(R.id.iconTextView);
            postViewHolder.userImageView = (CircleImageView) view.findViewById(R.id.userImage);
            postViewHolder.postImageView = (ImageView) view.findViewById(R.id.postImageView);
            postViewHolder.blurImageView = (ImageView) view.findViewById(R.id.blurImageView);
            postViewHolder.viewCommentsTextView = (TextView) view.findViewById(R.id.viewCommentsTextview);
            postViewHolder.muteTextView = (TextView) view.findViewById(R.id.muteTextView);
            postViewHolder.replyIconTextView = (TextView) view.findViewById(R.id.rlyiconTextView);
            postViewHolder.replyLayout = (RelativeLayout) view.findViewById(R.id.rl_reply);
            postViewHolder.chatLayout = (RelativeLayout) view.findViewById(R.id.rl_chat);
            postViewHolder.shareLayout = (RelativeLayout) view.findViewById(R.id.rl_share);
            postViewHolder.likeUnlikeTextView = (TextView) view.findViewById(R.id.viewLikeUnlikeTextview);
            postViewHolder.likesTextView = (TextView) view.findViewById(R.id.likesTextView);
            postViewHolder.chatTextView = (TextView) view.findViewById(R.id.chatTextView);
            postViewHolder.shareIconTextView = (TextView) view.findViewById(R.id.shareIconTextView);
            postViewHolder.postColorView = (View) view.findViewById(R.id.postColor);
            postViewHolder.replyTextView = (TextView) view.findViewById(R.id.replyTextView);
            postViewHolder.replyTextView.setTypeface(Application.d);
            postViewHolder.chatLabel = (TextView) view.findViewById(R.id.lblChat);
            postViewHolder.chatLabel.setTypeface(Application.d);
            postViewHolder.replyIconTextView.setTypeface(Application.h);
            postViewHolder.iconTextView.setTypeface(Application.h);
            postViewHolder.muteTextView.setTypeface(Application.f);
            postViewHolder.shareIconTextView.setTypeface(Application.h);

            postViewHolder.postNameTextView.setTypeface(Application.d);
            postViewHolder.postDateTextView.setTypeface(Application.b);
            postViewHolder.commentsTextView.setTypeface(Application.b);
            postViewHolder.viewCommentsTextView.setTypeface(Application.b);
            postViewHolder.likeUnlikeTextView.setTypeface(Application.h);
            postViewHolder.likesTextView.setTypeface(Application.b);
            postViewHolder.chatTextView.setTypeface(Application.d);

            postViewHolder.awaitingApprovalLayout = (RelativeLayout) view.findViewById(R.id.awatingApprovalLayout);
            postViewHolder.approvalLayout = (RelativeLayout) view.findViewById(R.id.approvalLayout);
            postViewHolder.approveButton = (Button) view.findViewById(R.id.ApprovedComment);
            postViewHolder.disapproveButton = (Button) view.findViewById(R.id.disApprovedComment);
            postViewHolder.approvalTextView = (TextView) view.findViewById(R.id.approvalTextView);
            postViewHolder.approvalTextView.setTypeface(Application.d);
            postViewHolder.postLayout = (LinearLayout) view.findViewById(R.id.postLayout);
            postViewHolder.viewLayout = (RelativeLayout) view.findViewById(R.id.viewlayout);
            postViewHolder.arrowTextView = (TextView) view.findViewById(R.id.tvArrow);
            postViewHolder.groupNameTextView = (TextView) view.findViewById(R.id.tvGroupName);

            postViewHolder.arrowTextView.setTypeface(Application.i);
            postViewHolder.groupNameTextView.setTypeface(Application.d);

            // Document, audio and video views exist only in the media layout; the bind step shows
            // one of them per row.
            postViewHolder.docLayout = (RelativeLayout) view.findViewById(R.id.docLayout);
            postViewHolder.docIconTextView = (TextView) view.findViewById(R.id.tvDoc);
            postViewHolder.docIconTextView.setTypeface(Application.h);
            postViewHolder.docNameTextView = (TextView) view.findViewById(R.id.tvDocName);
            postViewHolder.docNameTextView.setTypeface(Application.d);
            postViewHolder.docDownloadTextView = (TextView) view.findViewById(R.id.tvDocDownload);
            postViewHolder.docDownloadTextView.setTypeface(Application.h);
            postViewHolder.docDownloadTextView.setText("k");
            postViewHolder.viewDocButton = (Button) view.findViewById(R.id.btnView);
            postViewHolder.viewDocButton.setTypeface(Application.d);
            postViewHolder.docProgressBar = (ProgressBar) view.findViewById(R.id.docProgressBar);
            postViewHolder.docSizeTextView = (TextView) view.findViewById(R.id.tvDocSize);
            postViewHolder.docSizeTextView.setTypeface(Application.d);

            postViewHolder.postLocationTextView = (TextView) view.findViewById(R.id.postLocation);
            postViewHolder.postLocationTextView.setTypeface(Application.b);

            postViewHolder.audioPlayLayout = (RelativeLayout) view.findViewById(R.id.audioPlayLayout);
            postViewHolder.micTextView = (TextView) view.findViewById(R.id.mikeTextView);
            postViewHolder.audioDownloadTextView = (TextView) view.findViewById(R.id.audioDownloadTextView);
            postViewHolder.audioProgressBar = (ProgressBar) view.findViewById(R.id.audioProgressBar);
            postViewHolder.audioElapsedTimeTextView = (TextView) view.findViewById(R.id.audioElapsedTimeTextView);
            postViewHolder.audioTotalTimeTextView = (TextView) view.findViewById(R.id.audioTotalTimeTextView);
            postViewHolder.audioSeekBar = (SeekBar) view.findViewById(R.id.audioSeekBar);

            postViewHolder.micTextView.setTypeface(Application.h);
            postViewHolder.audioDownloadTextView.setTypeface(Application.h);
            postViewHolder.audioDownloadTextView.setText("k");
            postViewHolder.audioElapsedTimeTextView.setTypeface(Application.b);
            postViewHolder.audioTotalTimeTextView.setTypeface(Application.b);
            postViewHolder.youtubeVideoPostLayout = (RelativeLayout) view.findViewById(R.id.youtubeVideoPostLayout);
            postViewHolder.youtubeVideoWebView = (WebView) view.findViewById(R.id.youtubeVideoWebView);
            postViewHolder.youtubeImageView = (ImageView) view.findViewById(R.id.youtubeImageView);
            postViewHolder.commentsIconTextView = (TextView) view.findViewById(R.id.commentsIconTextView);
            postViewHolder.commentsCountTextView = (TextView) view.findViewById(R.id.commentsCountTextView);
            postViewHolder.dividerLine = (TextView) view.findViewById(R.id.dividerLine);
            holder = postViewHolder;
        } else if (viewType == 2) {
            LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
            View view = layoutInflater.inflate(R.layout.cell_single_opt_selection, viewGroup, false);
            PollViewHolder pollViewHolder = new PollViewHolder(view);
            pollViewHolder.postNameTextView = (TextView) view.findViewById(R.id.postNameTextView);
            pollViewHolder.postDateTextView = (TextView) view.findViewById(R.id.postDateTextView);
            pollViewHolder.commentsTextView = (TextView) view.findViewById(R.id.commentsTextView);
            pollViewHolder.commentsTextView.setTextIsSelectable(true);
            pollViewHolder.iconTextView = (TextView) view.findViewById(R.id.iconTextView);
            pollViewHolder.userImageView = (CircleImageView) view.findViewById(R.id.userImage);
            pollViewHolder.viewCommentsTextView = (TextView) view.findViewById(R.id.viewCommentsTextview);
            pollViewHolder.muteTextView = (TextView) view.findViewById(R.id.muteTextView);
            pollViewHolder.replyLayout = (RelativeLayout) view.findViewById(R.id.rl_reply);
            pollViewHolder.chatLayout = (RelativeLayout) view.findViewById(R.id.rl_chat);
            pollViewHolder.shareLayout = (RelativeLayout) view.findViewById(R.id.rl_share);
            pollViewHolder.likeUnlikeTextView = (TextView) view.findViewById(R.id.viewLikeUnlikeTextview);
            pollViewHolder.replyIconTextView = (TextView) view.findViewById(R.id.rlyiconTextView);
            pollViewHolder.likesTextView = (TextView) view.findViewById(R.id.likesTextView);
            pollViewHolder.shareIconTextView = (TextView) view.findViewById(R.id.shareIconTextView);
            pollViewHolder.chatTextView = (TextView) view.findViewById(R.id.chatTextView);
            pollViewHolder.postColorView = (View) view.findViewById(R.id.postColor);
            pollViewHolder.optionsProgressTextView = (TextView) view.findViewById(R.id.optionsProgressTextView);
            pollViewHolder.optionsProgressTextView.setTypeface(Application.d);
            pollViewHolder.replyTextView = (TextView) view.findViewById(R.id.replyTextView);
            pollViewHolder.chatLabel = (TextView) view.findViewById(R.id.lblChat);
            pollViewHolder.chatLabel.setTypeface(Application.d);
            pollViewHolder.optionsContainer = (LinearLayout) view.findViewById(R.id.layoutSingleOptionsContainer);
            // The bind step reads these views under the names below (as the group's post screen sets them).
            pollViewHolder.pollMenuText = (TextView) view.findViewById(R.id.editPollTextView);
            pollViewHolder.resultLayout = (RelativeLayout) view.findViewById(R.id.viewAllReplyLayout);
            pollViewHolder.notRepliedText = (TextView) view.findViewById(R.id.tvNotUserReplyCount);
            pollViewHolder.expiredLayout = (RelativeLayout) view.findViewById(R.id.expiryLayout);
            pollViewHolder.noPollText = (TextView) view.findViewById(R.id.optionsProgressTextView);
            pollViewHolder.shareButton = (Button) view.findViewById(R.id.buttonDone);

            pollViewHolder.viewAllReplyLayout = (RelativeLayout) view.findViewById(R.id.viewAllReplyLayout);
            pollViewHolder.viewReplyIconTextView = (TextView) view.findViewById(R.id.iconViewRply);
            pollViewHolder.doneButton = (Button) view.findViewById(R.id.buttonDone);
            pollViewHolder.viewReplyLabel = (TextView) view.findViewById(R.id.lblViewReply);
            pollViewHolder.viewReportsTextView = (TextView) view.findViewById(R.id.tvViewReports);
            pollViewHolder.notUserReplyCountTextView = (TextView)view.findViewById(R.id.tvNotUserReplyCount);
            pollViewHolder.notUserReplyCountTextView.setTypeface(Application.b);
            pollViewHolder.arrowTextView = (TextView) view.findViewById(R.id.tvArrow);
            pollViewHolder.groupNameTextView = (TextView) view.findViewById(R.id.tvGroupName);

            pollViewHolder.arrowTextView.setTypeface(Application.i);
            pollViewHolder.groupNameTextView.setTypeface(Application.d);
            pollViewHolder.replyTextView.setTypeface(Application.d);
            pollViewHolder.viewReplyIconTextView.setTypeface(Application.i);
            pollViewHolder.chatTextView.setTypeface(Application.d);
            pollViewHolder.shareIconTextView.setTypeface(Application.h);
            pollViewHolder.muteTextView.setTypeface(Application.f);
            pollViewHolder.replyIconTextView.setTypeface(Application.h);
            pollViewHolder.iconTextView.setTypeface(Application.h);
            pollViewHolder.viewCommentsTextView.setTypeface(Application.b);
            pollViewHolder.viewCommentsTextView.setVisibility(View.GONE);
            pollViewHolder.postNameTextView.setTypeface(Application.d);
            pollViewHolder.postDateTextView.setTypeface(Application.b);
            pollViewHolder.commentsTextView.setTypeface(Application.b);
            pollViewHolder.likeUnlikeTextView.setTypeface(Application.h);
            pollViewHolder.likesTextView.setTypeface(Application.b);
            pollViewHolder.viewReplyLabel.setTypeface(Application.d);
            pollViewHolder.viewReportsTextView.setTypeface(Application.d);

            pollViewHolder.awaitingApprovalLayout = (RelativeLayout) view.findViewById(R.id.awatingApprovalLayout);
            pollViewHolder.approvalLayout = (RelativeLayout) view.findViewById(R.id.approvalLayout);
            pollViewHolder.approveButton = (Button) view.findViewById(R.id.ApprovedComment);
            pollViewHolder.disapproveButton = (Button) view.findViewById(R.id.disApprovedComment);
            pollViewHolder.approvalTextView = (TextView) view.findViewById(R.id.approvalTextView);
            pollViewHolder.approvalTextView.setTypeface(Application.d);
            pollViewHolder.postLayout = (LinearLayout) view.findViewById(R.id.postLayout);
            pollViewHolder.viewLayout = (RelativeLayout) view.findViewById(R.id.viewlayout);
            pollViewHolder.postLocationTextView = (TextView) view.findViewById(R.id.postLocation);
            pollViewHolder.postLocationTextView.setTypeface(Application.b);

            pollViewHolder.expiryLayout = (RelativeLayout) view.findViewById(R.id.expiryLayout);

            pollViewHolder.commentsIconTextView = (TextView) view.findViewById(R.id.commentsIconTextView);
            pollViewHolder.commentsCountTextView = (TextView)view.findViewById(R.id.commentsCountTextView);
            pollViewHolder.dividerLine = (TextView) view.findViewById(R.id.dividerLine);
            holder = pollViewHolder;
            // The row is looked up by adapter position at tap time, so the listener stays correct
            // after rows move.
            pollViewHolder.viewAllReplyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PostItem postItem = feedItems.get(pollViewHolder.getAdapterPosition());
                    pollOptions = feedRepository.getPollOptions(postItem.postId);
                    startActivityForResult(new Intent(homeActivity, IntercomPollRepliesActivity.class).putExtra("post_id", postItem.postId).putExtra("poll_type", postItem.pollTypeId).putExtra("optionsListObject", pollOptions).putExtra("index", pollViewHolder.getAdapterPosition()), 104);
                }
            });
        } else if (viewType == 3) {
            LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
            View view = layoutInflater.inflate(R.layout.cell_multiple_opt_selection, viewGroup, false);
            ImagePostViewHolder imagePostViewHolder = new ImagePostViewHolder(view);
            imagePostViewHolder.postNameTextView = (TextView) view.findViewById(R.id.postNameTextView);
            imagePostViewHolder.postDateTextView = (TextView) view.findViewById(R.id.postDateTextView);
            imagePostViewHolder.commentsTextView = (TextView) view.findViewById(R.id.commentsTextView);
            imagePostViewHolder.commentsTextView.setLongClickable(true);
            imagePostViewHolder.iconTextView = (TextView) view.findViewById(R.id.iconTextView);
            imagePostViewHolder.userImageView = (CircleImageView) view.findViewById(R.id.userImage);
            imagePostViewHolder.viewCommentsTextView = (TextView) view.findViewById(R.id.viewCommentsTextview);
            imagePostViewHolder.muteTextView = (TextView) view.findViewById(R.id.muteTextView);
            imagePostViewHolder.replyLayout = (RelativeLayout) view.findViewById(R.id.rl_reply);
            imagePostViewHolder.chatLayout = (RelativeLayout) view.findViewById(R.id.rl_chat);
            imagePostViewHolder.shareLayout = (RelativeLayout) view.findViewById(R.id.rl_share);
            imagePostViewHolder.likeUnlikeTextView = (TextView) view.findViewById(R.id.viewLikeUnlikeTextview);
            imagePostViewHolder.replyIconTextView = (TextView) view.findViewById(R.id.rlyiconTextView);
            imagePostViewHolder.likesTextView = (TextView) view.findViewById(R.id.likesTextView);
            imagePostViewHolder.shareIconTextView = (TextView) view.findViewById(R.id.shareIconTextView);
            imagePostViewHolder.chatTextView = (TextView) view.findViewById(R.id.chatTextView);
            imagePostViewHolder.postColorView = (View) view.findViewById(R.id.postColor);
            imagePostViewHolder.optionsProgressTextView = (TextView) view.findViewById(R.id.optionsProgressTextView);
            imagePostViewHolder.optionsProgressTextView.setTypeface(Application.d);
            imagePostViewHolder.replyTextView = (TextView) view.findViewById(R.id.replyTextView);
            imagePostViewHolder.chatLabel = (TextView) view.findViewById(R.id.lblChat);
            imagePostViewHolder.chatLabel.setTypeface(Application.d);
            imagePostViewHolder.optionsContainer = (LinearLayout) view.findViewById(R.id.layoutMultiOptionsContainer);
            imagePostViewHolder.doneButton = (Button) view.findViewById(R.id.buttonDone);
            imagePostViewHolder.selectOptionTextView = (TextView) view.findViewById(R.id.selectOptText);
            imagePostViewHolder.doneButtonLayout = (RelativeLayout) view.findViewById(R.id.doneBtnLayout);
            imagePostViewHolder.viewAllReplyLayout = (RelativeLayout) view.findViewById(R.id.viewAllReplyLayout);
            imagePostViewHolder.viewReplyIconTextView = (TextView) view.findViewById(R.id.iconViewRply);
            imagePostViewHolder.viewReplyLabel = (TextView) view.findViewById(R.id.lblViewReply);
            imagePostViewHolder.viewReportsTextView = (TextView) view.findViewById(R.id.tvViewReports);
            imagePostViewHolder.notUserReplyCountTextView = (TextView) view.findViewById(R.id.tvNotUserReplyCount);
            imagePostViewHolder.notUserReplyCountTextView.setTypeface(Application.b);

            imagePostViewHolder.arrowTextView = (TextView) view.findViewById(R.id.tvArrow);
            imagePostViewHolder.groupNameTextView = (TextView) view.findViewById(R.id.tvGroupName);

            imagePostViewHolder.arrowTextView.setTypeface(Application.i);
            imagePostViewHolder.groupNameTextView.setTypeface(Application.d);

            imagePostViewHolder.replyTextView.setTypeface(Application.d);
            imagePostViewHolder.shareIconTextView.setTypeface(Application.h);
            imagePostViewHolder.chatTextView.setTypeface(Application.d);
            imagePostViewHolder.viewReplyIconTextView.setTypeface(Application.i);
            imagePostViewHolder.muteTextView.setTypeface(Application.f);
            imagePostViewHolder.replyIconTextView.setTypeface(Application.h);
            imagePostViewHolder.iconTextView.setTypeface(Application.h);
            imagePostViewHolder.viewCommentsTextView.setTypeface(Application.b);
            imagePostViewHolder.viewCommentsTextView.setVisibility(View.GONE);
            imagePostViewHolder.postNameTextView.setTypeface(Application.d);
            imagePostViewHolder.postDateTextView.setTypeface(Application.b);
            imagePostViewHolder.commentsTextView.setTypeface(Application.b);
            imagePostViewHolder.likeUnlikeTextView.setTypeface(Application.h);
            imagePostViewHolder.likesTextView.setTypeface(Application.b);
            imagePostViewHolder.viewReplyLabel.setTypeface(Application.d);
            imagePostViewHolder.viewReportsTextView.setTypeface(Application.d);
            imagePostViewHolder.selectOptionTextView.setTypeface(Application.b);
            imagePostViewHolder.doneButton.setTypeface(Application.b);

            imagePostViewHolder.awaitingApprovalLayout = (RelativeLayout) view.findViewById(R.id.awatingApprovalLayout);
            imagePostViewHolder.approvalLayout = (RelativeLayout) view.findViewById(R.id.approvalLayout);
            imagePostViewHolder.approveButton = (Button) view.findViewById(R.id.ApprovedComment);
            imagePostViewHolder.disapproveButton = (Button) view.findViewById(R.id.disApprovedComment);
            imagePostViewHolder.approvalTextView = (TextView) view.findViewById(R.id.approvalTextView);
            imagePostViewHolder.approvalTextView.setTypeface(Application.d);
            imagePostViewHolder.postLayout = (LinearLayout) view.findViewById(R.id.postLayout);
            imagePostViewHolder.viewLayout = (RelativeLayout) view.findViewById(R.id.viewlayout);
            imagePostViewHolder.postLocationTextView = (TextView) view.findViewById(R.id.postLocation);
            imagePostViewHolder.postLocationTextView.setTypeface(Application.b);

            imagePostViewHolder.expiryLayout = (RelativeLayout) view.findViewById(R.id.expiryLayout);
            imagePostViewHolder.pollMenuText = (TextView) view.findViewById(R.id.editPollTextView);
            imagePostViewHolder.resultLayout = (RelativeLayout) view.findViewById(R.id.viewAllReplyLayout);
            imagePostViewHolder.notRepliedText = (TextView) view.findViewById(R.id.tvNotUserReplyCount);
            imagePostViewHolder.expiredLayout = (RelativeLayout) view.findViewById(R.id.expiryLayout);
            imagePostViewHolder.optionsProgressText = (TextView) view.findViewById(R.id.optionsProgressTextView);
            // One layout under two names.
            imagePostViewHolder.submitLayout = imagePostViewHolder.doneBtnLayout = (RelativeLayout) view.findViewById(R.id.doneBtnLayout);
            imagePostViewHolder.actionsLayout = (LinearLayout) view.findViewById(R.id.layoutMultiOptionsContainer);
            imagePostViewHolder.commentsIconTextView = (TextView) view.findViewById(R.id.commentsIconTextView);
            imagePostViewHolder.commentsCountTextView = (TextView)view.findViewById(R.id.commentsCountTextView);
            imagePostViewHolder.dividerLine = (TextView) view.findViewById(R.id.dividerLine);
            holder = imagePostViewHolder;
            imagePostViewHolder.viewAllReplyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PostItem postItem = feedItems.get(imagePostViewHolder.getAdapterPosition());
                    pollOptions = feedRepository.getPollOptions(postItem.postId);
                    startActivityForResult(new Intent(homeActivity, IntercomPollRepliesActivity.class).putExtra("post_id", postItem.postId).putExtra("poll_type", postItem.pollTypeId).putExtra("optionsListObject", pollOptions).putExtra("index", imagePostViewHolder.getAdapterPosition()), 104);
                }
            });
        } else if (viewType == 7) {
            //MultiQuat
            LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
            View view = layoutInflater.inflate(R.layout.cell_multiple_quantiative, viewGroup, false);
            PostViewHolder pollViewHolder = new PostViewHolder(view);
            pollViewHolder.postNameTextView = (TextView) view.findViewById(R.id.postNameTextView);
            pollViewHolder.postDateTextView = (TextView) view.findViewById(R.id.postDateTextView);
            pollViewHolder.commentsTextView = (TextView) view.findViewById(R.id.commentsTextView);
            pollViewHolder.commentsTextView.setLongClickable(true);
            pollViewHolder.iconTextView = (TextView) view.findViewById(R.id.iconTextView);
            pollViewHolder.userImageView = (CircleImageView) view.findViewById(R.id.userImage);
            pollViewHolder.viewCommentsTextView = (TextView) view.findViewById(R.id.viewCommentsTextview);
            pollViewHolder.muteTextView = (TextView) view.findViewById(R.id.muteTextView);
            pollViewHolder.replyLayout = (RelativeLayout) view.findViewById(R.id.rl_reply);
            pollViewHolder.chatLayout = (RelativeLayout) view.findViewById(R.id.rl_chat);
            pollViewHolder.shareLayout = (RelativeLayout) view.findViewById(R.id.rl_share);
            pollViewHolder.likeUnlikeTextView = (TextView) view.findViewById(R.id.viewLikeUnlikeTextview);
            pollViewHolder.replyIconTextView = (TextView) view.findViewById(R.id.rlyiconTextView);
            pollViewHolder.likesTextView = (TextView) view.findViewById(R.id.likesTextView);
            pollViewHolder.shareIconTextView = (TextView) view.findViewById(R.id.shareIconTextView);
            pollViewHolder.chatTextView = (TextView) view.findViewById(R.id.chatTextView);
            pollViewHolder.postColorView = (View) view.findViewById(R.id.postColor);
            pollViewHolder.optionsProgressTextView = (TextView) view.findViewById(R.id.optionsProgressTextView);
            pollViewHolder.optionsProgressTextView.setTypeface(Application.d);
            pollViewHolder.replyTextView = (TextView) view.findViewById(R.id.replyTextView);
            pollViewHolder.chatLabel = (TextView) view.findViewById(R.id.lblChat);
            pollViewHolder.chatLabel.setTypeface(Application.d);
            pollViewHolder.optionsContainer = (LinearLayout) view.findViewById(R.id.layoutMultiQuantContainer);
            pollViewHolder.viewAllReplyLayout = (RelativeLayout) view.findViewById(R.id.viewAllReplyLayout);
            pollViewHolder.viewReplyIconTextView = (TextView) view.findViewById(R.id.iconViewRply);
            pollViewHolder.doneButton = (Button) view.findViewById(R.id.buttonDone);
            pollViewHolder.viewReplyLabel = (TextView) view.findViewById(R.id.lblViewReply);
            pollViewHolder.viewReportsTextView = (TextView) view.findViewById(R.id.tvViewReports);
            pollViewHolder.notUserReplyCountTextView = (TextView)view.findViewById(R.id.tvNotUserReplyCount);
            pollViewHolder.notUserReplyCountTextView.setTypeface(Application.b);
            pollViewHolder.arrowTextView = (TextView) view.findViewById(R.id.tvArrow);
            pollViewHolder.groupNameTextView = (TextView) view.findViewById(R.id.tvGroupName);

            pollViewHolder.arrowTextView.setTypeface(Application.i);
            pollViewHolder.groupNameTextView.setTypeface(Application.d);
            pollViewHolder.viewReportsTextView.setTypeface(Application.d);
            pollViewHolder.replyTextView.setTypeface(Application.d);
            pollViewHolder.viewReplyIconTextView.setTypeface(Application.i);
            pollViewHolder.shareIconTextView.setTypeface(Application.h);
            pollViewHolder.chatTextView.setTypeface(Application.d);
            pollViewHolder.muteTextView.setTypeface(Application.f);
            pollViewHolder.replyIconTextView.setTypeface(Application.h);
            pollViewHolder.iconTextView.setTypeface(Application.h);
            pollViewHolder.viewCommentsTextView.setTypeface(Application.b);
            pollViewHolder.viewCommentsTextView.setVisibility(View.GONE);
            pollViewHolder.postNameTextView.setTypeface(Application.d);
            pollViewHolder.postDateTextView.setTypeface(Application.b);
            pollViewHolder.commentsTextView.setTypeface(Application.b);
            pollViewHolder.likeUnlikeTextView.setTypeface(Application.h);
            pollViewHolder.likesTextView.setTypeface(Application.b);
            pollViewHolder.viewReplyLabel.setTypeface(Application.d);
            pollViewHolder.viewReportsTextView.setTypeface(Application.d);

            pollViewHolder.awaitingApprovalLayout = (RelativeLayout) view.findViewById(R.id.awatingApprovalLayout);
            pollViewHolder.approvalLayout = (RelativeLayout) view.findViewById(R.id.approvalLayout);
            pollViewHolder.approveButton = (Button) view.findViewById(R.id.ApprovedComment);
            pollViewHolder.disapproveButton = (Button) view.findViewById(R.id.disApprovedComment);
            pollViewHolder.approvalTextView = (TextView) view.findViewById(R.id.approvalTextView);
            pollViewHolder.approvalTextView.setTypeface(Application.d);
            pollViewHolder.postLayout = (LinearLayout) view.findViewById(R.id.postLayout);
            pollViewHolder.viewLayout = (RelativeLayout) view.findViewById(R.id.viewlayout);

            pollViewHolder.postLocationTextView = (TextView) view.findViewById(R.id.postLocation);
            pollViewHolder.postLocationTextView.setTypeface(Application.b);
            pollViewHolder.expiryLayout = (RelativeLayout) view.findViewById(R.id.expiryLayout);
            pollViewHolder.pollMenuText = (TextView) view.findViewById(R.id.editPollTextView);
            pollViewHolder.resultLayout = (RelativeLayout) view.findViewById(R.id.viewAllReplyLayout);
            pollViewHolder.notRepliedText = (TextView) view.findViewById(R.id.tvNotUserReplyCount);
            pollViewHolder.expiredLayout = (RelativeLayout) view.findViewById(R.id.expiryLayout);
            pollViewHolder.optionsProgressText = (TextView) view.findViewById(R.id.optionsProgressTextView);
            pollViewHolder.actionsLayout = (LinearLayout) view.findViewById(R.id.layoutMultiQuantContainer);
            pollViewHolder.commentsIconTextView = (TextView) view.findViewById(R.id.commentsIconTextView);
            pollViewHolder.commentsCountTextView = (TextView)view.findViewById(R.id.commentsCountTextView);
            pollViewHolder.dividerLine = (TextView) view.findViewById(R.id.dividerLine);
            holder = pollViewHolder;
            pollViewHolder.viewAllReplyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PostItem postItem = feedItems.get(pollViewHolder.getAdapterPosition());
                    pollOptions = feedRepository.getPollOptions(postItem.postId);
                    startActivityForResult(new Intent(homeActivity, IntercomPollRepliesActivity.class).putExtra("post_id", postItem.postId).putExtra("poll_type", postItem.pollTypeId).putExtra("optionsListObject", pollOptions).putExtra("index", pollViewHolder.getAdapterPosition()), 104);
                }
            });
        } else if (viewType == 5) {
            LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
            View view = layoutInflater.inflate(R.layout.cell_quantitative, viewGroup, false);
            PostViewHolder2 pollViewHolder = new PostViewHolder2(view);
            pollViewHolder.postNameTextView = (TextView) view.findViewById(R.id.postNameTextView);
            pollViewHolder.postDateTextView = (TextView) view.findViewById(R.id.postDateTextView);
            pollViewHolder.commentsTextView = (TextView) view.findViewById(R.id.commentsTextView);
            pollViewHolder.commentsTextView.setLongClickable(true);
            pollViewHolder.iconTextView = (TextView) view.findViewById(R.id.iconTextView);
            pollViewHolder.userImageView = (CircleImageView) view.findViewById(R.id.userImage);
            pollViewHolder.viewCommentsTextView = (TextView) view.findViewById(R.id.viewCommentsTextview);
            pollViewHolder.muteTextView = (TextView) view.findViewById(R.id.muteTextView);
            pollViewHolder.replyLayout = (RelativeLayout) view.findViewById(R.id.rl_reply);
            pollViewHolder.chatLayout = (RelativeLayout) view.findViewById(R.id.rl_chat);
            pollViewHolder.shareLayout = (RelativeLayout) view.findViewById(R.id.rl_share);
            pollViewHolder.viewAllReplyLayout = (RelativeLayout) view.findViewById(R.id.viewAllReplyLayout);
            pollViewHolder.likeUnlikeTextView = (TextView) view.findViewById(R.id.viewLikeUnlikeTextview);
            pollViewHolder.replyIconTextView = (TextView) view.findViewById(R.id.rlyiconTextView);
            pollViewHolder.likesTextView = (TextView) view.findViewById(R.id.likesTextView);
            pollViewHolder.shareIconTextView = (TextView) view.findViewById(R.id.shareIconTextView);
            pollViewHolder.chatTextView = (TextView) view.findViewById(R.id.chatTextView);
            pollViewHolder.postColorView = (View) view.findViewById(R.id.postColor);
            pollViewHolder.editQuantityLayout = (RelativeLayout) view.findViewById(R.id.editQuantitativeLayout);
            pollViewHolder.optionsProgressTextView = (TextView) view.findViewById(R.id.optionsProgressTextView);
            pollViewHolder.optionsProgressTextView.setTypeface(Application.d);
            pollViewHolder.replyTextView = (TextView) view.findViewById(R.id.replyTextView);
            pollViewHolder.chatLabel = (TextView) view.findViewById(R.id.lblChat);
            pollViewHolder.chatLabel.setTypeface(Application.d);
            pollViewHolder.quantityEditText = (EditText) view.findViewById(R.id.tvPostQuantative);
            pollViewHolder.doneButton = (Button) view.findViewById(R.id.buttonDone);
            pollViewHolder.viewAllReplyLayout = (RelativeLayout) view.findViewById(R.id.viewAllReplyLayout);
            pollViewHolder.viewReplyIconTextView = (TextView) view.findViewById(R.id.iconViewRply);
            pollViewHolder.viewReplyLabel = (TextView) view.findViewById(R.id.lblViewReply);
            pollViewHolder.viewReportsTextView = (TextView) view.findViewById(R.id.tvViewReports);
            pollViewHolder.notUserReplyCountTextView = (TextView)view.findViewById(R.id.tvNotUserReplyCount);
            pollViewHolder.notUserReplyCountTextView.setTypeface(Application.b);
            pollViewHolder.arrowTextView = (TextView) view.findViewById(R.id.tvArrow);
            pollViewHolder.groupNameTextView = (TextView) view.findViewById(R.id.tvGroupName);

            pollViewHolder.arrowTextView.setTypeface(Application.i);
            pollViewHolder.groupNameTextView.setTypeface(Application.d);

            pollViewHolder.replyTextView.setTypeface(Application.d);
            pollViewHolder.shareIconTextView.setTypeface(Application.h);
            pollViewHolder.chatTextView.setTypeface(Application.d);
            pollViewHolder.muteTextView.setTypeface(Application.f);
            pollViewHolder.viewReplyIconTextView.setTypeface(Application.i);
            pollViewHolder.replyIconTextView.setTypeface(Application.h);
            pollViewHolder.iconTextView.setTypeface(Application.h);
            pollViewHolder.viewCommentsTextView.setTypeface(Application.b);
            pollViewHolder.viewCommentsTextView.setVisibility(View.GONE);
            pollViewHolder.postNameTextView.setTypeface(Application.d);
            pollViewHolder.postDateTextView.setTypeface(Application.b);
            pollViewHolder.commentsTextView.setTypeface(Application.b);
            pollViewHolder.likeUnlikeTextView.setTypeface(Application.h);
            pollViewHolder.likesTextView.setTypeface(Application.b);
            pollViewHolder.doneButton.setTypeface(Application.b);
            pollViewHolder.quantityEditText.setTypeface(Application.d);
            pollViewHolder.viewReplyLabel.setTypeface(Application.d);
            pollViewHolder.viewReportsTextView.setTypeface(Application.d);

            pollViewHolder.awaitingApprovalLayout = (RelativeLayout) view.findViewById(R.id.awatingApprovalLayout);
            pollViewHolder.approvalLayout = (RelativeLayout) view.findViewById(R.id.approvalLayout);
            pollViewHolder.approveButton = (Button) view.findViewById(R.id.ApprovedComment);
            pollViewHolder.disapproveButton = (Button) view.findViewById(R.id.disApprovedComment);
            pollViewHolder.approvalTextView = (TextView) view.findViewById(R.id.approvalTextView);
            pollViewHolder.approvalTextView.setTypeface(Application.d);
            pollViewHolder.postLayout = (LinearLayout) view.findViewById(R.id.postLayout);
            pollViewHolder.viewLayout = (RelativeLayout) view.findViewById(R.id.viewlayout);
            pollViewHolder.postLocationTextView = (TextView) view.findViewById(R.id.postLocation);
            pollViewHolder.postLocationTextView.setTypeface(Application.b);
            pollViewHolder.expiryLayout = (RelativeLayout) view.findViewById(R.id.expiryLayout);
            pollViewHolder.pollMenuText = (TextView) view.findViewById(R.id.editPollTextView);
            pollViewHolder.resultLayout = (RelativeLayout) view.findViewById(R.id.viewAllReplyLayout);
            pollViewHolder.notRepliedText = (TextView) view.findViewById(R.id.tvNotUserReplyCount);
            pollViewHolder.expiredLayout = (RelativeLayout) view.findViewById(R.id.expiryLayout);
            pollViewHolder.optionsProgressText = (TextView) view.findViewById(R.id.optionsProgressTextView);
            // One EditText under two names.
            pollViewHolder.answerInput = pollViewHolder.answerEditText = (EditText) view.findViewById(R.id.tvPostQuantative);
            pollViewHolder.sendButton = (Button) view.findViewById(R.id.buttonDone);
            // One layout under two names, so the replies tap and the answer area share it.
            pollViewHolder.answerLayout = pollViewHolder.headerLayout = (RelativeLayout) view.findViewById(R.id.editQuantitativeLayout);
            pollViewHolder.commentsIconTextView = (TextView) view.findViewById(R.id.commentsIconTextView);
            pollViewHolder.commentsCountTextView = (TextView)view.findViewById(R.id.commentsCountTextView);
            pollViewHolder.dividerLine = (TextView) view.findViewById(R.id.dividerLine);
            holder = pollViewHolder;
            pollViewHolder.viewAllReplyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PostItem postItem = feedItems.get(pollViewHolder.getAdapterPosition());
                    pollOptions = feedRepository.getPollOptions(postItem.postId);
                    startActivityForResult(new Intent(homeActivity, IntercomPollRepliesActivity.class).putExtra("post_id", postItem.postId).putExtra("poll_type", postItem.pollTypeId).putExtra("optionsListObject", pollOptions).putExtra("index", pollViewHolder.getAdapterPosition()), 104);
                }
            });
        }else if (viewType == 6) {
            //progressbar
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            View row = inflater.inflate(R.layout.lazylist_progress, viewGroup, false);
            LoadingViewHolder vh = new LoadingViewHolder(row);
            vh.actionButton = (Button) row.findViewById(R.id.button);
            vh.loadingBar = (ProgressBar) row.findViewById(R.id.appProgressBar);
            holder = vh;
        } else {
            // Any type that getItemViewType does not return fails here with an exception.
            throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
        return holder;
    }

        /**
         * Options fetched for a poll row: status 3 reloads the posts and redraws, so the binders
         * now find the stored options.
         */
        @Override
        public void onOptionsLoaded(int status, int code) {
            pollHelper = null;
            if (status == 3) {
                feedItems = feedRepository.getNewsFeedPosts();
                notifyDataSetChanged();
            }
        }

        /**
         * After a delete, mute or unmute the posts are read again; any other action keeps the list
         * as it is and redraws it.
         */
        @Override
        public void onActionComplete(String action) {
            if (dataListener != null) {
                dataListener.dismiss();
                dataListener = null;
            }
            if (action.equals("deletePostSuccess")) {
                feedItems = feedRepository.getNewsFeedPosts();
            } else if (action.equals("muteSuccess")) {
                feedItems = feedRepository.getNewsFeedPosts();
            } else if (action.equals("unMuteSuccess")) {
                feedItems = feedRepository.getNewsFeedPosts();
            }
            feedList.setVisibility(View.VISIBLE);
            // A new adapter is built and attached only when none exists. Otherwise the attached
            // adapter is kept and notifyDataSetChanged() is called on it, so the RecyclerView never holds two
            // adapters.
            if (feedAdapter == null) {
                feedAdapter = new NewsFeedAdapter(NewsFeedFragment.this);
                feedList.setAdapter(feedAdapter);
            } else {
                feedAdapter.notifyDataSetChanged();
            }
        }
    }
    int currentPosition;
    String selectedValue;
    private int selectedPosition = -1;
    private int expandedPosition = -1;
	PostOptionsDialogFragment optionsDialog;
    int savedPosition;
    String selectedText;
    int offset = 0;

    /**
     * Holder for view type 0, a post with a path. The first declarations are what
     * onCreateViewHolder fills and what bindPost and the media branch read; the image, document,
     * audio and video layouts are switched so that one shows per row.
     */
    public class MediaPostViewHolder extends RecyclerView.ViewHolder {
        // Views that onCreateViewHolder looks up for this row.
        RelativeLayout approvalLayout, audioPlayLayout, awaitingApprovalLayout, chatLayout, docLayout, replyLayout, viewLayout, youtubeVideoPostLayout;
        TextView approvalTextView, arrowTextView, audioDownloadTextView, audioElapsedTimeTextView, audioTotalTimeTextView, chatLabel, commentsCountTextView, commentsIconTextView, commentsTextView, dividerLine, docDownloadTextView, docIconTextView, docNameTextView, docSizeTextView, groupNameTextView, iconTextView, likeUnlikeTextView, likesTextView, micTextView, muteTextView, postDateTextView, postLocationTextView, postNameTextView, replyIconTextView, replyTextView, shareIconTextView, viewCommentsTextView;
        Button approveButton, disapproveButton, viewDocButton;
        ProgressBar audioProgressBar, docProgressBar;
        SeekBar audioSeekBar;
        ImageView blurImageView, postImageView, youtubeImageView;
        View postColorView;
        LinearLayout postLayout;
        CircleImageView userImageView;
        WebView youtubeVideoWebView;
        public MediaPostViewHolder(View itemView) {
            super(itemView);
        }
        TextView titleText;
        TextView subtitleText;
        View divider;
        RelativeLayout headerLayout;
        RelativeLayout mediaLayout;
        Button sendButton;
        Button commentButton;
        RelativeLayout shareLayout;
        RelativeLayout actionsLayout;
        TextView postDateText;
        RelativeLayout controlsLayout;
        TextView durationText;
        TextView replyText;
        TextView infoText;
        Button likeButton;
        ProgressBar loadingBar;
        TextView commentCountText;
        TextView chatTextView;
        TextView dateText;
        TextView bodyText;
        TextView linkText;
        TextView likeCountText;
        RelativeLayout commentLayout;
        TextView statusText;
        TextView footerText;
        ProgressBar videoLoadingBar;
        TextView currentTimeText;
        TextView fileSizeText;
        SeekBar seekBar;
        RelativeLayout attachmentLayout;
        WebView webView;
        ImageView thumbnailImage;
        private TextView commentsText;
        private TextView authorNameText;
        private TextView viewCountText;
        TextView nameText;
        TextView authorText;
        TextView captionText;
        ImageView iconImage;
        ImageView previewImage;
        CircleImageView avatarImage;
        TextView badgeText;
        TextView detailText;
        TextView commentText;
        TextView progressText;
        RelativeLayout leftMediaLayout;
        RelativeLayout centerMediaLayout;
        RelativeLayout rightMediaLayout;
        TextView timeText;
        TextView totalTimeText;
    }
}
