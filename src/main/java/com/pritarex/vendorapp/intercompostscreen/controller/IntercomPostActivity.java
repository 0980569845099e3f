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
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import com.pritarex.vendorapp.api.controller.ImageZoomInZoomOutActivity;
import com.pritarex.vendorapp.api.model.FileStore;
import com.pritarex.vendorapp.api.model.ImageProcessor;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;
import com.pritarex.vendorapp.mainchatscreen.controller.MainChatActivity;
import com.pritarex.vendorapp.postreadlistscreen.controller.PostReadListActivity;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import com.bumptech.glide.Glide;
import com.pritarex.vendorapp.addpostscreen.controller.PostIntercomActivity;
import com.pritarex.vendorapp.assigncolorscreen.model.CategoryColor;
import com.pritarex.vendorapp.chatscreen.controller.CompanyMembersActivity;
import com.pritarex.vendorapp.filterscreen.controller.IntercomFilterActivity;
import com.pritarex.vendorapp.global.util.LineDividerDecoration;
import android.annotation.TargetApi;
import android.os.Build;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import com.pritarex.vendorapp.api.controller.ThumbnailTask;
import com.pritarex.vendorapp.api.model.AudioRecorder;
import com.pritarex.vendorapp.api.view.CircleImageView;
import android.graphics.Color;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.SeekBar;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import com.pritarex.vendorapp.global.util.Logger;
import com.pritarex.vendorapp.addpostscreen.intercompost.IntercomPostTask.AddPollCallback;
import com.pritarex.vendorapp.api.controller.ThumbnailTask.OnBitmapLoadedListener;
import com.pritarex.vendorapp.api.model.AsyncLoader.ProgressListener;
import com.pritarex.vendorapp.api.model.AsyncLoader.ResultListener;
import com.pritarex.vendorapp.api.model.AudioRecorder.PlaybackListener;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment.NavigationActionListener;
import com.pritarex.vendorapp.global.controller.PostOptionsDialogFragment.PostOptionsListener;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog.SingleButtonListener;
import com.pritarex.vendorapp.global.util.ColorCodeTask.ColorCodeListener;
import com.pritarex.vendorapp.global.util.IntercomGroupTask.GroupSyncListener;
import com.pritarex.vendorapp.intercommainscreen.model.GetIntercomGroupsTask.GroupsListener;
import com.pritarex.vendorapp.intercommainscreen.model.IntercomGroupMuteTask.MuteResultListener;
import com.pritarex.vendorapp.intercommainscreen.model.LikeIntercomPostTask.LikeListener;
import com.pritarex.vendorapp.intercompostscreen.model.PostCountTask.PostCountListener;
import com.pritarex.vendorapp.intercompostscreen.model.PostsSyncTask.PostsListener;
import com.pritarex.vendorapp.pollingscreen.listener.PollOptionsTask.PollOptionsListener;
import com.pritarex.vendorapp.pollingscreen.listener.SelectPollOptionTask.PollOptionListener;

/**
 * Every background task used here reports back to a listener method on this class, so each task is
 * started with a request call followed by setListener(this). The adapter's own callbacks
 * (thumbnails, downloads, audio, poll options, post options) are handled by the inner PostAdapter,
 * not here.
 */
public class IntercomPostActivity extends android.support.v7.app.AppCompatActivity implements View.OnClickListener,
        IntercomPostTask.AddPollCallback, AsyncLoader.ResultListener,
        IntercomGroupTask.GroupSyncListener, ColorCodeTask.ColorCodeListener,
        NavigationBarFragment.NavigationActionListener, SingleButtonAlertDialog.SingleButtonListener,
        PostOptionsDialogFragment.PostOptionsListener, GetIntercomGroupsTask.GroupsListener,
        LikeIntercomPostTask.LikeListener, IntercomGroupMuteTask.MuteResultListener,
        PostCountTask.PostCountListener, PostsSyncTask.PostsListener, OnItemActionListener,
        SelectPollOptionTask.PollOptionListener {

    /**
     * Used as the fragment tag for every dialog this screen shows through the support fragment
     * manager.
     */
    public static final String TAG = IntercomPostActivity.class.getSimpleName();
    /**
     * Static, so it is shared by every instance of this screen. onActivityResult stores the index
     * returned for request code 103, and a like or unlike tap resets it to -1.
     */
    static int selectedIndex = -1;
    static int pageNumber = 0;
    public static boolean hasPendingUpdate = false;
    TimerTask refreshTask;
    /**
     * Lifecycle and deferred-result marker: onCreate sets 1, onResume ends by setting 2 and
     * onPause sets 3. While it is 3, task callbacks write an outcome code instead of touching
     * views: 4 posts synced, 5 connection error, 6 unauthorized, 7 processing error, 8 no more
     * posts, 9 muted, 10 unmuted. onResume passes any of these to handleResponse before loading
     * again.
     */
    int muteState;
    VendorDatabaseHelper dbHelper;
    /**
     * Group details
     */
    IntercomGroup intercomGroup;
    /**
     * User ids of the group's owners, read in onCreate; the current user may post in an owner-only
     * group only when their id is in this list.
     */
    ArrayList<Integer> pendingIds;
    boolean isAnswered;
    int totalItemCount;
    Context context;
    LinearLayoutManager layoutManager;
    CardView searchCard;
    Boolean needsReload;
    String groupName = "";
    /**
     * Scratch list of the options of whichever poll was bound or clicked last. Each bind and click
     * reloads it from the database, and the scroll listener and onPause clear it, so no code can
     * rely on it holding a particular post's options between calls.
     */
    ArrayList<PollOption> pollOptions;
    /**
     * Holds the last PollOptionsTask started for a poll row whose options are not stored yet;
     * onOptionsLoaded sets it back to null.
     */
    PollOptionsTask pollController;
    /**
     * Holds the poll-answer request started from the done button; onSelectionResult sets it back
     * to null.
     */
    SelectPollOptionTask pollListener;
    private IntercomGroupTask groupTask;
    /**
     * Like or unlike request in flight; onLikeUpdated sets it back to null.
     */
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
    /**
     * Option ids of the poll answer being submitted. The adapter's bind and click code fills it
     * for the row whose button was tapped, then calls onItemAction, whose buttonDone case reads
     * it. onSelectionResult clears it after a reply.
     */
    ArrayList<Integer> selectedOptionIds;
    /**
     * Numbers typed into a multiple quantitative poll (type 6), one per option and in option
     * order. bindValueOptions fills it on submit, and onItemAction pairs entry i with option i.
     */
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
    /**
     * Posts of the current group as read from the database. The adapter indexes into it directly,
     * onPause sets it to null, and loadPosts or a callback reloads it with getPostsByGroup.
     */
    private ArrayList<PostItem> postItems;
    private AsyncLoader asyncLoader;
    /**
     * Progress dialog shown while a request runs; every callback that ends such a request
     * dismisses it and sets it to null.
     */
    private ProgressAlertDialog progressDialog;
    /**
     * The one operation alert on screen; dismissAlert closes it, and most callers close the old
     * one before showAlert creates a new one.
     */
    private SingleButtonAlertDialog alertDialog;
    /**
     * Disclaimer dialog whose "I Agree" button records the agreement for this group.
     */
    private SingleButtonAlertDialog agreeDialog;
    private PostCountTask postCountTask;
    /**
     * The PostsSyncTask in flight. Every start point creates a task only while this is null, and
     * onPostsLoaded, onSearchChanged and onGroupMuteResult reset it to null, so a second page or
     * search request is not started while one is still waiting.
     */
    private PostsSyncTask filteredPostLoader;
    /**
     * Created by openPostFromNotification when missing; onPause detaches it from the list and sets
     * it to null so the next show builds a fresh one.
     */
    private PostAdapter postAdapter;
    ArrayList<IntercomGroup> groupList;
    GroupDetails groupDetails;
    PostDetails postDetails;
    int groupId;
    String groupTitle;
    GetIntercomGroupsTask groupsTask;
    PostOptionsDialogFragment postOptionsDialog;
    /**
     * Non-null exactly while polling runs; startPolling and stopPolling use it as their on/off
     * flag.
     */
    Timer refreshTimer;
    boolean finished = false;
    /**
     * Paging offset: the latest row number stored for the group, read from the database after each
     * sync and passed as the start index of the next page request.
     */
    int postCount = 0;
    String postText = "";
    /**
     * Index received in the "index" extra at start; onBackPressed sends it back with RESULT_OK
     * when it is not -1.
     */
    int lastPlayedIndex = -1;
    /**
     * Post type chosen on the filter screen; 0 means no type filter, and together with the three
     * static filter strings it decides whether polling runs.
     */
    int filterType = 0;
    /**
     * Row of the last like or unlike tap, so onSingleActionClicked can undo that row's local
     * change when the request fails.
     */
    private int selectedPosition = -1;
    /**
     * Cleared when the server reports no more posts (status 4); the scroll listener then stops
     * requesting pages and the footer hides its spinner.
     */
    boolean canLoadMore = true;
    /**
     * Item count recorded when the first scroll after a load passes it; reset to 0 whenever a new
     * search, filter or empty list starts paging over.
     */
    private int lastLoadedPosition = 0;
    /**
     * Rows of slack before the end of the list at which the next page is requested.
     */
    private int loadThreshold = 5;
    /**
     * Toggle used by the scroll listener to record lastLoadedPosition once before asking for more,
     * then re-armed after each load check.
     */
    private boolean firstPage = true;
    /**
     * Trimmed search text in effect; empty means the plain feed.
     */
    String searchText = "";
    /**
     * Set while a search of three or more characters is active. It routes paging to search
     * requests, keeps polling off, and makes the empty list show "No Post found for" the text.
     */
    boolean hasAttachment = false;
    boolean hasNoPostsFilter = false;
    ArrayList<Button> buttons = new ArrayList<>();
    private final String selectedTag;
    private final String notSelectedTag;
    boolean isFilterApplied = false;
    int retryCount;
    private boolean isRecording;
    /**
     * Row whose chat was opened, passed to MainChatActivity as "index" so the screen can scroll
     * back on return; reset to -1 once used.
     */
    private int chatPostIndex;
    public boolean isVisible;
    boolean hasError;
    /**
     * index of currently playing audio
     */
    private int playingIndex;
    private TextWatcher searchWatcher;
    private RecyclerView.OnScrollListener scrollListener;

    /**
     * Builds the search watcher and the scroll listener here; onCreate attaches them after the
     * views exist. Their bodies read searchBar, postsRecyclerView and the paging fields only when
     * they fire, so building them before onCreate is fine.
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
        audioPlayer = null;
        playingIndex = -1;

        // Drives search from the search bar: clearing the text restores the plain feed, one or two
        // characters pause polling, and three or more trimmed characters start a search from the
        // first page.
        searchWatcher = new TextWatcher() {

            @Override
            public void afterTextChanged(Editable editable) {

                // Android calls this after onTextChanged for the same edit, so needsReload and
                // Application.isRefreshing end each edit with the values set here.
                String text = editable.toString();
                needsReload = true;
                Application.isRefreshing = false;
                if (editable.length() == 0) {
                    searchText = "";
                } else if (text.length() == 1) {
                    // At the first character a clear icon is added on the right and a touch
                    // listener is installed; the listener stays installed for later edits.
                    searchBar.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, android.R.drawable.ic_menu_close_clear_cancel, 0);
                    Drawable[] drawables = searchBar.getCompoundDrawables();
                    AppConstants.logDebug("Drawable", "" + drawables[0] + drawables[1] + drawables[2] + drawables[3]);
                    // The listener only acts on a finger lift, so a drag that starts on the icon
                    // does not clear the text until it is released.
                    searchBar.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {

                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                // Compound drawables come in the order left, top, right, bottom,
                                // so index 2 is the clear icon added above.
                                if (searchBar.getCompoundDrawables()[2] != null) {
                                    // Tap on the clear icon empties the search
                                    if (event.getX() >= searchBar.getWidth() - searchBar.getCompoundDrawables()[2].getBounds().width()) {
                                        // A tap counts as on the icon when its x lies within the
                                        // icon's width of the right edge; with a 600 px wide bar
                                        // and a 48 px icon that is x of 552 or more. setText runs
                                        // the watcher synchronously, and its empty-text branch
                                        // already starts a page 0 request when none is waiting, so
                                        // the null check below then finds a loader and starts
                                        // nothing more.
                                        searchBar.setText("");
                                        hasPendingUpdate = true;
                                        if (filteredPostLoader == null) {
                                            filteredPostLoader = new PostsSyncTask(getApplicationContext());
                                            filteredPostLoader.requestPosts(groupId, 0, filterType, searchText,
                                                    categoryFilter, filterStartDate, filterEndDate);
                                            filteredPostLoader.setListener(IntercomPostActivity.this);
                                        }
                                        searchBar.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, 0, 0);

                                        // Consuming the event keeps the EditText from also moving
                                        // the cursor or reopening the keyboard for this tap.
                                        return true;
                                    }
                                } else {
                                    // After the clear icon is removed, any tap on the bar just
                                    // brings the keyboard up.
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

                // Empty text restores the unsearched feed: the search flags are cleared and page 0
                // is requested without search text. Polling is stopped here and restarted by
                // onPostsLoaded once the plain list is back.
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

                    // The raw length must pass 2 and then the trimmed length too, so "abc"
                    // searches while "  ab " (raw 5, trimmed 2) only pauses polling.
                    if (s.toString().trim().length() > 2) {
                        Application.isRefreshing = true;
                        stopPolling();
                        needsReload = false;
                        hasAttachment = true;
                        searchText = s.toString().trim();
                        // Paging counters go back to the top so the scroll listener pages through
                        // the search results from their start.
                        childCount = 0;
                        totalItemCount = 0;
                        firstVisible = 0;
                        lastLoadedPosition = 0;
                        canLoadMore = true;
                        hasPendingUpdate = true;
                        // Only one PostsSyncTask waits at a time; onPostsLoaded and
                        // onSearchChanged clear filteredPostLoader when a result arrives.
                        if (filteredPostLoader == null) {
                            filteredPostLoader = new PostsSyncTask(getApplicationContext());
                            filteredPostLoader.requestPosts(groupId, 0, filterType, searchText,
                                    categoryFilter, filterStartDate, filterEndDate);
                            filteredPostLoader.setListener(IntercomPostActivity.this);
                        }
                    } else {
                        // Whitespace padding reached the length but not enough real characters:
                        // polling stops and nothing is requested.
                        stopPolling();
                        Application.isRefreshing = false;
                        needsReload = true;
                    }
                } else {
                    // One or two characters pause polling without searching, so the list keeps
                    // what it shows until the text becomes long enough or is cleared.
                    stopPolling();
                    Application.isRefreshing = false;
                    needsReload = true;
                }

            }
        };

        // Stops audio playback and loads the next page when scrolling ends near the bottom
        scrollListener = new RecyclerView.OnScrollListener() {
            // All paging happens when a fling or drag ends rather than during scrolling, so one
            // gesture causes at most one page request.
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                super.onScrollStateChanged(view, newState);
                // This work runs only when scrolling has settled and no recording is in progress.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !isRecording) {
                    // Drops the shared poll option scratch list; each bind reloads it from the
                    // database.
                    pollOptions = null;
                    // The player is released only if it is playing, but the reference is dropped
                    // either way, so a later play must build a new AudioRecorder.
                    if (audioPlayer != null && audioPlayer.player != null) {
                        if (audioPlayer.player.isPlaying()) {
                            audioPlayer.player.stop();
                            audioPlayer.player.release();
                            audioPlayer.playbackPosition = 0;
                            audioPlayer.handler.removeCallbacks(audioPlayer.progressTask);
                        }
                        audioPlayer = null;
                        // The row that was playing is flagged as stopped so its bind shows the
                        // idle state; playingIndex must still be a valid index into postItems
                        // here.
                        if (playingIndex != -1) {
                            PostItem item = postItems.get(playingIndex);
                            item.isAudioStopped = true;
                            postAdapter.updateItem(playingIndex, item);
                        }
                    }
                    // childCount is the number of rows attached to the list, totalItemCount
                    // includes the footer row, and firstVisible is the top adapter position.
                    childCount = postsRecyclerView.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    firstVisible = layoutManager.findFirstVisibleItemPosition();
                    // Near the top (first row visible) or while a search text is present, the
                    // search card is shown and no page is requested; further down with an empty
                    // bar it is hidden and paging is checked.
                    if (firstVisible != 0 && searchBar.getText().toString().length() == 0) {
                        searchCard.setVisibility(View.GONE);
                        searchBar.setVisibility(View.GONE);
                        // The first settle after a load only records the count. Example: after a
                        // 20 row load, totalItemCount 21 exceeds lastLoadedPosition 0, so it
                        // becomes 21 and firstPage turns false, letting the check below request a
                        // page.
                        if (firstPage && totalItemCount > lastLoadedPosition) {
                            firstPage = false;
                            lastLoadedPosition = totalItemCount;
                        }
                        // Requests the next page when the rows below the screen are within
                        // loadThreshold of the top position. Example: 21 items, 6 attached and
                        // firstVisible 12 gives 15 <= 17, so a page is requested.
                        if (!firstPage && totalItemCount - childCount <= firstVisible + loadThreshold) {
                            if (canLoadMore) {
                                // Search mode pages through the search results with searchText,
                                // starting at the postCount offset, with polling kept off.
                                if (hasAttachment) {
                                    stopPolling();
                                    Application.isRefreshing = true;
                                    if (filteredPostLoader == null) {
                                        filteredPostLoader = new PostsSyncTask(getApplicationContext());
                                        filteredPostLoader.requestPosts(groupId, postCount, filterType, searchText,
                                                categoryFilter, filterStartDate, filterEndDate);
                                        filteredPostLoader.setListener(IntercomPostActivity.this);
                                    }
                                } else {
                                    AppConstants.logDebug("RowNumberAfter", String.valueOf(postCount));
                                    // With no type, category or date filter the plain feed also
                                    // starts polling for new posts; any filter keeps polling off.
                                    if (filterType == 0 && categoryFilter.equals("")
                                            && filterStartDate.equals("") && filterEndDate.equals("")) {
                                        Application.isRefreshing = false;
                                        startPolling();
                                    } else {
                                        Application.isRefreshing = true;
                                        stopPolling();
                                    }
                                    // Plain-feed paging sends an empty search text, so it never
                                    // narrows the page by an old searchText.
                                    if (filteredPostLoader == null) {
                                        filteredPostLoader = new PostsSyncTask(getApplicationContext());
                                        filteredPostLoader.requestPosts(groupId, postCount, filterType, "",
                                                categoryFilter, filterStartDate, filterEndDate);
                                        filteredPostLoader.setListener(IntercomPostActivity.this);
                                    }
                                }
                            }
                            // Re-armed after every check so the next settle records the new item
                            // count before another page can be requested.
                            firstPage = true;
                        }
                    } else {
                        // Near the top, or while text is in the bar, the search card stays visible
                        // so the user can edit or clear the search.
                        searchCard.setVisibility(View.VISIBLE);
                        searchBar.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                // Any scroll movement drops the scratch option list, the same as when scrolling
                // settles.
                pollOptions = null;
            }
        };
    }

    /**
     * Show an alert dialog
     */
    private void showAlert(String tag, String message, String actionTitle, boolean isDismissable) {
        // The tag passed here comes back as alerttype in onSingleActionClicked, which picks the
        // follow-up action, for example undoing a like for "likeUnlikeError" or leaving the app
        // for "unauthorized".
        alertDialog = SingleButtonAlertDialog.newInstance(tag, message, actionTitle, isDismissable);
        alertDialog.show(getSupportFragmentManager(), TAG);
        alertDialog.setActionListener(this);
    }

    /**
     * Opens a downloaded document in whatever app handles its type. The path comes from the
     * adapter's open button, built from names like intercom_post_document42.pdf.
     */
    private void openAttachment(String fileUri) {
        File file = new File(fileUri);
        Uri data = Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_VIEW);

        // The extension is the text after the first dot of the file name, so
        // intercom_post_document42.pdf gives "pdf", which MimeTypeMap turns into a MIME type.
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.getName().substring(file.getName().indexOf(".") + 1));

        // Lets the receiving app read the file through the granted URI permission.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(data, mime);
        try {
            // When no installed app handles the type, ActivityNotFoundException is caught and only
            // logged, so the tap does nothing visible.
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AppConstants.logDebug("NO Activity Found", "true");
        }
    }

    /**
     * dbHelper must already be set before the state 4 branch runs.
     */
    private void handleResponse() {

        // Hides the "loading posts" text that fetchPosts or loadPosts may have shown before the
        // screen paused.
        if (loadingText.getVisibility() == View.VISIBLE)
            loadingText.setVisibility(View.GONE);

        // Closes any alert left from before the pause, so the replayed outcome shows at most one
        // alert.
        dismissAlert();
        // State 8 means there is nothing more to fetch, so paging stops for good.
        if (muteState == 8) {
            // Status 8 came from onPostsLoaded reporting no more posts while paused; paging is
            // switched off for the rest of this screen's life unless a new search, filter or empty
            // list turns it back on.
            finished = true;
            canLoadMore = false;

        } else if (muteState == 4) {

            // State 4 means posts were synced. The paging offset, the downloaded flag and the
            // in-memory list are all refreshed from the database before the list is shown.
            postCount = dbHelper.getLatestRowNumber(groupId);
            AppConstants.logDebug("`", String.valueOf(postCount));
            // Marks the group as downloaded so the next loadPosts shows the empty message instead
            // of requesting again when the list is empty.
            dbHelper.updateIsPostDownloaded(groupId, 1);
            postItems = dbHelper.getPostsByGroup(groupId);

            // While a search is active polling stays off, so the new-post banner does not appear
            // for results outside the search.
            if (hasAttachment) {
                stopPolling();
            }
            else startPolling();

            // Puts the reloaded list on screen and opens a post a notification pointed at, if any.
            openPostFromNotification();

        } else if (muteState == 6) {
            dismissAlert();
            // Outcomes 5, 6 and 7 are the deferred versions of the errors onPostsLoaded and
            // onGroupMuteResult report directly when the screen is active.
            showAlert("unauthorized", "Unable to authenticate user!!", "OK", true);
        } else if (muteState == 7) {
            dismissAlert();
            showAlert("postlistError", "Processing Error", "OK", true);
        } else if (muteState == 5) {
            dismissAlert();
            showAlert("postlistError", "Connection Error", "OK", true);
        } else if (muteState == 9) {
            dismissAlert();
            showAlert("muteSuccess", "Mute Group Successfully", "OK", true);
        } else if (muteState == 10) {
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
            // The loading text is shown only when hidden, so repeated calls do not reset its text.
            if (loadingText.getVisibility() == View.GONE) {
                loadingText.setVisibility(View.VISIBLE);
                loadingText.setText(getResources().getString(R.string.loading_post));
            }
            // The colour task's callback, onColorsLoaded, continues by loading posts or fetching
            // groups once the colours are stored.
            colorTask = new ColorCodeTask(this);
            colorTask.requestColors();
            colorTask.setListener(this);
        } else {
            // A new helper is made on each load; the paging offset is read before the list is
            // loaded.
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

        // Also used as a plain refresh after likes and reloads: it shows the list when there are
        // posts and the empty text otherwise, and only navigates when a post id is stored in
        // preferences.
        if (postItems.size() > 0) {

            // Refreshes the paging offset from the database whenever the list is shown.
            postCount = dbHelper.getLatestRowNumber(groupId);
            postsRecyclerView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);

            // The first call after onCreate or onPause builds the adapter with this activity as
            // its click listener; later calls just redraw.
            if (postAdapter == null) {
                postAdapter = new PostAdapter(this);
                postsRecyclerView.setAdapter(postAdapter);
            } else {
                postAdapter.notifyDataSetChanged();
            }

            // -1 means no post is waiting; onResume resets it to -1 unless the screen was opened
            // from a notification.
            int postId = PreferenceUtils.getInt(this, "PostId", -1);
            if (postId != -1) {

                // Linear search of the loaded posts for the notified id; the first match wins.
                int index = -1;
                Boolean isInList = false;
                for (int i = 0; i < postItems.size(); i++) {
                    if (postId == postItems.get(i).postId) {
                        index = i;
                        isInList = true;
                        break;
                    }
                }

                // The stored id is cleared before navigating, so coming back to this screen does
                // not open the same post again.
                PreferenceUtils.saveInt(this, "PostId", -1);

                if (isInList) {
                    PostItem item = postItems.get(index);

                    // A like notification opens the list of users who liked the post; any other
                    // notification opens the post's comments. The flag is cleared so the next
                    // notification is judged on its own.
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

                    // When the notified post is not among the loaded rows, only a like
                    // notification still navigates, using the group id stored in preferences; a
                    // comment notification is dropped.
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
            // With no posts in memory, the list is hidden and the empty text takes its place;
            // loadPosts sets that text.
            postsRecyclerView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    private void showAgreeDialog() {

        // The disclaimer shows only when the module preference is on, the user has not agreed for
        // this group, and the group's caption is set and is neither empty nor "NA" in any case.
        if (PreferenceUtils.getBoolean(this, "is_jio_jac_module_on", false)
                && !PreferenceUtils.getBoolean(this, "iAgree_" + groupId, false) && intercomGroup.caption != null
                && !intercomGroup.caption.equals("") && !intercomGroup.caption.equalsIgnoreCase("NA")) {

            // Any earlier disclaimer is closed first, so repeated resumes never stack two dialogs.
            if (agreeDialog != null) {
                agreeDialog.dismiss();
                agreeDialog = null;
            }

            // The button tag "iAgree" makes onSingleActionClicked store the agreement for this
            // group.
            agreeDialog = SingleButtonAlertDialog.newInstance("iAgree", intercomGroup.caption, "I Agree", true);
            agreeDialog.show(getSupportFragmentManager(), TAG);
            agreeDialog.setActionListener(this);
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

        // Only builds the task; startPolling schedules it. Timer tasks run on the Timer's own
        // thread, so the request is posted to the UI thread, where the task and views are used.
        refreshTask = new TimerTask() {
            @Override
            public void run() {
                // Each tick asks the server how many posts are newer than the newest stored one;
                // onCountLoaded shows the banner.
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
        // The cached group list is dropped, then the group row is read again and the list reloaded
        // from the first row.
        if (groupList != null) {
            groupList = null;
        }

        intercomGroup = dbHelper.getGroupById(groupId);
        loadPosts(0);
    }
    Boolean initialLoad;

    String screenType;

    private IntercomPostTask addPostHelper;
    private ImageView avatarImageView;
    private AsyncLoader imageRequest;

    private ColorCodeTask downloadTask;
    private IntercomGroupTask chatTask;
    FileStore fileStore;
    ImageProcessor bitmapDecoder;
    String filterText;
    GetIntercomGroupsTask intercomInfo;
    PostOptionsDialogFragment loadingDialog;
    private Dialog groupInfoDialog;
    private EditText groupInfoEditText;
    private int currentUserId;
    int answerValue;

    private void showGroupInfoDialog() {

        // A new dialog is built on every tap, so no state carries over between openings.
        groupInfoDialog = new Dialog(this);

        groupInfoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        groupInfoDialog.setContentView(R.layout.dialog_group_info);

        groupInfoDialog.setCancelable(true);

        groupInfoDialog.setCanceledOnTouchOutside(true);

        // A transparent window background lets the dialog layout's own shape show without the
        // default frame.
        groupInfoDialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);

        groupInfoEditText = (EditText) groupInfoDialog.findViewById(R.id.tvGroupInfo);
        groupInfoEditText.setTypeface(Application.signikaRegular);

        // Shows the group's info text; the info icon that opens this is hidden in onCreate when
        // the text is null, empty or "NA".
        groupInfoEditText.setText(intercomGroup.info);

        groupInfoDialog.show();

    }

    @Override
    public void onLikeUpdated(int resultCode) {
        // Clears the request so the next tap can send another.
        likeTask = null;

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // Result codes: 404 unauthorized, 2 processing error, 1 connection error, 3 success. The
        // error alerts carry the tag "likeUnlikeError", and dismissing one undoes the local like
        // change made in onItemAction.
        if (resultCode == 404) {

            dismissAlert();

            showAlert("unauthorized", "Unable to authenticate user!!", "OK", true);

        } else if (resultCode == 2) {
            dismissAlert();
            showAlert("likeUnlikeError", "Processing Error", "OK", true);
        } else if (resultCode == 1) {
            dismissAlert();

            showAlert("likeUnlikeError", "Connection Error", "OK", true);
        } else if (resultCode == 3) {
            dismissAlert();
        }
    }

    @Override
    public void onSyncComplete(int resultCode, int groupID, String groupName) {
        // Clears the chat request so startChat can start another.
        chatTask = null;

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        // Code 3 with a real group id means the chat group exists, so the chat screen opens.
        // Request code 104 makes onActivityResult scroll back to the stored row on return.
        if (resultCode == 3 && groupID != -1) {

            Intent intent = new Intent(this, MainChatActivity.class);
            intent.putExtra("groupID", groupID);
            intent.putExtra("groupName", groupName);
            // The row index travels to the chat screen and is reset so a later chat does not reuse
            // it.
            intent.putExtra("index", chatPostIndex);
            chatPostIndex = -1;
            startActivityForResult(intent, 104);
        }
    }

    @Override
    public void onSelectionResult(int resultCode, int selectedPosition, final ArrayList<PollOption> options, int totalVotes, int votePercentage) {

        // Clears the poll-answer request so another answer can be sent.
        pollListener = null;

         if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        // Codes: 4 answer accepted, 702 poll expired. In both cases the selection is cleared and
        // the posts are reloaded so the row rebinds from the stored state. The selectedPosition
        // parameter here is the row index passed to sendSelection, not the field of the same name.
        if (resultCode == 4) {
            AppConstants.logDebug("Select Option", String.valueOf(postItems.get(selectedPosition).postId));

            // The shared selection is cleared so a later submit from another row does not carry
            // these ids.
            selectedOptionIds = null;
            answerValue = 0;

            // Reloading from the database picks up the answered flag and vote counts the task
            // stored, and the row redraws from them.
            postItems = dbHelper.getPostsByGroup(groupId);
            postAdapter.notifyDataSetChanged();

        } else if (resultCode == 702) {

            // The expiry alert is shown first and the row is then reloaded, so the row redraws
            // behind the alert.
            dismissAlert();
            showAlert("expiryError", "This Post has Expired!!", "OK", true);

            AppConstants.logDebug("Select Option", String.valueOf(postItems.get(selectedPosition).postId));

            selectedOptionIds = null;
            answerValue = 0;

            postItems = dbHelper.getPostsByGroup(groupId);
            postAdapter.notifyDataSetChanged();

        }
    }

    @Override
    public void onItemAction(int postIndex, View actionView, String message) {

        // The view id tells which control was tapped; bindPost and the poll binders pass their
        // views by role, so for example the rl_reply layout arrives for the comment area and
        // rl_share for the readers area.
        PostItem item = postItems.get(postIndex);

        // Tapped views with an id not listed here fall through the switch and do nothing.
        switch (actionView.getId()) {
            case R.id.postNameTextView:

                // Tapping a post author's name shows that user's posts in this group in a dialog
                // fragment.
                GroupPostsFragment groupPosts = new GroupPostsFragment();
                Bundle args = new Bundle();
                args.putInt("vendorID", item.userId);
                args.putString("vendorName", item.userName);
                args.putInt("intercomGroupId", item.groupId);
                groupPosts.setArguments(args);
                groupPosts.show(getSupportFragmentManager(), "");

                break;

            // The read-count text opens the list of readers only when the post has at least one
            // like; zero does nothing.
            case R.id.likesTextView:
                if (item.likeCount != 0) {
                    Intent intent = new Intent(this, PostReadListActivity.class);
                    intent.putExtra("PostId", item.postId);
                    intent.putExtra("IntercomGroupId", item.groupId);
                    intent.putExtra("comingFrom", 8);
                    intent.putExtra("index", postIndex);
                    startActivityForResult(intent, 104);
                }
                break;
            case R.id.viewCommentsTextview:
                // All screens opened with request code 104 return the row index, which
                // onActivityResult scrolls back to.
                Intent intent = new Intent(this, ViewCommentsActivity.class);
                intent.putExtra("PostId", item.postId);
                intent.putExtra("IntercomGroupId", item.groupId);
                intent.putExtra("MentionUserId", item.userId);
                intent.putExtra("index", postIndex);
                startActivityForResult(intent, 104);
                break;

            case R.id.rl_reply:

                // A group with comments switched off blocks replies on every post. Otherwise a
                // pollTypeId of 1 goes straight to comments, and every other type goes through the
                // owner and poll-answer checks below.
                if (intercomGroup.allowComments == 0) {
                    showAlert("noOptionMessage", "Comment has been disabled for this post!!", "OK", true);
                } else {
                    // Type 1 posts open comments with no further checks.
                    if (item.pollTypeId == 1) {
                        Intent commentsIntent = new Intent(this, ViewCommentsActivity.class);
                        commentsIntent.putExtra("PostId", item.postId);
                        commentsIntent.putExtra("IntercomGroupId", item.groupId);
                        commentsIntent.putExtra("MentionUserId", item.userId);
                        commentsIntent.putExtra("index", postIndex);
                         startActivityForResult(commentsIntent, 104);
                    } else {
                        // Group owners always reach comments and get the isNewsFeed extra.
                        if (dbHelper.isUserGroupOwner(currentUserId, item.groupId)) {
                            Intent commentsIntent = new Intent(this, ViewCommentsActivity.class);
                            commentsIntent.putExtra("PostId", item.postId);
                            commentsIntent.putExtra("IntercomGroupId", item.groupId);
                            commentsIntent.putExtra("MentionUserId", item.userId);
                            commentsIntent.putExtra("index", postIndex);
                            commentsIntent.putExtra("isNewsFeed", true);
                            startActivityForResult(commentsIntent, 104);
                        } else {
                            // Other members must have answered the poll first; after that they may
                            // comment if the poll allows member comments or the post is their own.
                            if (item.answered == 1) {
                                // Any one of the three conditions is enough to open comments.
                                if (item.canCommentOnPoll == 1 || (item.userId == currentUserId) || (dbHelper.isUserGroupOwner(currentUserId, item.groupId))) {
                                    Intent commentsIntent = new Intent(this, ViewCommentsActivity.class);
                                    commentsIntent.putExtra("PostId", item.postId);
                                    commentsIntent.putExtra("IntercomGroupId", item.groupId);
                                    commentsIntent.putExtra("MentionUserId", item.userId);
                                    commentsIntent.putExtra("index", postIndex);
                                    startActivityForResult(commentsIntent, 104);
                                } else {
                                    showAlert("noOptionMessage", "Comment is disabled for this COG Smart Message!!", "OK", true);

                                }
                            } else {
                                showAlert("noOptionMessage", "Please answer the poll!!", "OK", true);

                            }
                        }
                    }
                 }
                break;

            case R.id.postImageView:
                // Same file name the adapter writes in onData for request code 2, so the zoom
                // screen opens only once the image has been downloaded.
                final String fileName = "intercom_post_image" + item.postId;
                if (fileStore.fileExists(fileName)) {
                    Intent imageIntent = new Intent(this, ImageZoomInZoomOutActivity.class);
                    imageIntent.putExtra("fileName", fileName);
                    imageIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    imageIntent.putExtra("index", postIndex);
                    startActivityForResult(imageIntent, 104);
                }
                break;
            case R.id.rl_chat:
                 startChat(item, postIndex);
                break;
            case R.id.rl_share:
                // The rl_share area toggles the like. bindPost wires it as the readers area, so
                // tapping that area likes or unlikes the post.
                selectedIndex = -1;

                likeTask = null;

                // The row is changed locally before the request so it redraws at once; if the
                // request fails, the likeUnlikeError alert's handler changes it back using
                // selectedPosition.
                if (item.liked == 1) {

                    if (likeTask == null) {
                        selectedPosition = postIndex;
                        item.liked = 0;
                        item.likeCount--;
                        // Removing and re-adding the same object at the same index leaves the
                        // order unchanged; the item was already modified in place.
                        postItems.remove(postIndex);
                        postItems.add(postIndex, item);
                        AppConstants.logDebug("Unlike", "Unlike");

                        // Redraws the list with the new like state.
                        openPostFromNotification();

                        // The like or unlike request reports to onLikeUpdated.
                        likeTask = new LikeIntercomPostTask(this);
                        likeTask.unlikePost(item.postId);
                        likeTask.setListener(this);
                    }
                } else {

                    if (likeTask == null) {
                        selectedPosition = postIndex;
                        item.liked = 1;
                        item.likeCount++;
                        postItems.remove(postIndex);
                        postItems.add(postIndex, item);
                        AppConstants.logDebug("like", "like");

                        openPostFromNotification();

                        likeTask = new LikeIntercomPostTask(this);
                        likeTask.likePost(item.postId);
                        likeTask.setListener(this);
                    }
                }
                break;
            case R.id.tvViewReports:
                AppConstants.logDebug("View Reports Clicked", "true");
                // Poll options are read from the database so the reports screen gets them together
                // with the post.
                pollOptions = dbHelper.getPollOptions(item.postId);

                Intent reportsIntent = new Intent(this, ViewReportsActivity.class);
                reportsIntent.putExtra("postModel", item);
                reportsIntent.putExtra("pollOptionModels", pollOptions);
                reportsIntent.putExtra("index", postIndex);
                startActivityForResult(reportsIntent, 104);
                break;
            case R.id.buttonDone:
                 // The done button submits a poll answer. The row's binder has already put the
                 // picked ids into selectedOptionIds before calling here.
                 pollChoices = new ArrayList<>();

                // Nothing is sent without at least one id; an empty or null selection shows the
                // "select an option" alert.
                if (selectedOptionIds != null && selectedOptionIds.size() > 0) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    // A blocking progress dialog stays up until onSelectionResult dismisses it.
                    progressDialog = ProgressAlertDialog.newInstance("selectPollOptions", "Get intercom group posts", false);
                    progressDialog.show(getSupportFragmentManager(), TAG);
                    // Quantitative polls send values per option; choice polls send each picked id
                    // with value 0.
                    if (item.pollTypeId == 5 || item.pollTypeId == 6) {
                        pollOptions = dbHelper.getPollOptions(item.postId);

                        if (item.pollTypeId == 5) {

                            // Type 5 has one answer: the first option's id with the number typed
                            // into bindEditPoll's field.
                            selectedOptionIds.add(pollOptions.get(0).id);
                            pollChoices.add(new PollChoice(pollOptions.get(0).id, answerValue));
                        }else {
                            // Type 6 pairs option i with enteredValues entry i; bindValueOptions
                            // only calls here when every field held a number, so both lists have
                            // the same length.
                            for (int i = 0; i < pollOptions.size(); i++) {

                                pollChoices.add(new PollChoice(pollOptions.get(i).id, enteredValues.get(i)));
                            }
                        }
                     } else {

                        // Choice polls send each picked option id with a value of 0.
                        for (int i = 0; i < selectedOptionIds.size(); i++) {
                            AppConstants.logDebug("OptionsSelected", String.valueOf(selectedOptionIds.get(i)));
                            pollChoices.add(new PollChoice(selectedOptionIds.get(i), 0));
                        }
                    }

                    // The three calls differ only in the answer value: type 5 sends answerValue,
                    // the others send 0.
                    pollListener = new SelectPollOptionTask(this);
                    if (item.pollTypeId == 5) {
                        pollListener.sendSelection(groupId, item.postId, selectedOptionIds, postIndex, item.pollTypeId, answerValue, pollChoices);

                    } else if (item.pollTypeId == 6) {
                        pollListener.sendSelection(groupId, item.postId, selectedOptionIds, postIndex, item.pollTypeId, 0, pollChoices);
                    }else {
                        pollListener.sendSelection(groupId, item.postId, selectedOptionIds, postIndex, item.pollTypeId, 0, pollChoices);
                    }
                    // The reply arrives in onSelectionResult.
                    pollListener.setListener(this);
                } else {

                    // Reached when the row's submit carried no picks.
                    showAlert("noOptionMessage", "Please select an option!!", "OK", true);
                }
                break;

        }
    }

    @Override
    public void onResult(int resultCode, PostItem postItem) {
         // Clears the acknowledge request so accept or decline can be tapped again.
         addPostHelper = null;

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

         // Code 3 means the acknowledgement was stored, so the list reloads from the database. 600
         // and 601 mean another owner decided first; dismissing those alerts reloads the list too.
         if (resultCode == 3) {

            postItems = dbHelper.getPostsByGroup(groupId);
            postAdapter.notifyDataSetChanged();
        } else if (resultCode == 600) {
             dismissAlert();
            showAlert("post_approved_msg", "This post has already been approved by other owner", "OK", true);
        } else if (resultCode == 601) {
             dismissAlert();
            showAlert("post_disapproved_msg", "This post has already been disapproved by other owner", "OK", true);
        }
    }

    @Override
    public void onStatus(AsyncLoader.LoadStatus loadStatus, int requestId) {
         // Clears the avatar request started in onCreate; the bytes arrive in onData.
         imageRequest = null;
    }

    void startChat(final PostItem item,int index) {
        // A post by the current user cannot start a chat; the id is compared with the one stored
        // at login.
        if (item.userId == PreferenceUtils.getInt(getApplicationContext(), "userID", -1)) {
            dismissAlert();

            showAlert("postAlert", "This is your post and you can not chat with yourself !", "OK", true);

        }else {
             // Only one chat request runs at a time; onSyncComplete clears chatTask.
             if (chatTask == null) {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            progressDialog = ProgressAlertDialog.newInstance("chatNow", "Get chat now", false);
            progressDialog.show(getSupportFragmentManager(), TAG);
            // Remembered so onSyncComplete can pass it to the chat screen.
            chatPostIndex = index;
            chatTask = new IntercomGroupTask(this);
            chatTask.createChatGroup(item.userId, item.groupId);
            chatTask.setListener(this);
        }}
     }

    @Override
    public void onProgress(Double progress) {

    }

    @Override
    public void onSingleActionClicked(final String alerttype) {
        // Any button press closes the operation alert and the disclaimer first; the alert type
        // then decides what else happens.
        dismissAlert();

         if (agreeDialog != null) {
            agreeDialog.dismiss();
            agreeDialog = null;
        }

        // Undoes the local like change for the row of the failed request: a liked row goes back to
        // unliked and the reverse, with the count moved by one.
        if (alerttype.equals("likeUnlikeError")) {
            final PostItem item = postItems.get(selectedPosition);
            if (item.liked == 1) {

                item.liked = 0;
                item.likeCount--;

                // The item object is already changed in place; re-inserting it at the same index
                // keeps the order.
                postItems.remove(selectedPosition);
                postItems.add(selectedPosition, item);
                AppConstants.logDebug("Unlike", "Unlike");

                openPostFromNotification();
            } else {

                item.liked = 1;
                item.likeCount++;

                postItems.remove(selectedPosition);
                postItems.add(selectedPosition, item);
                AppConstants.logDebug("like", "like");

                openPostFromNotification();

             }

        }

        // Authentication failed: the user is marked unverified and sent home with CLEAR_TOP and
        // the EXIT extra.
        if(alerttype.equals("unauthorized")) {
            PreferenceUtils.saveBoolean(this, "isVerified", false);
            Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
             intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("EXIT", true);
             startActivity(intent);
         }else if(alerttype.equals("post_approved_msg")) {

            // After another owner approved or disapproved the post, the list reloads to show the
            // current state.
            postItems = dbHelper.getPostsByGroup(groupId);
             postAdapter.notifyDataSetChanged();

        }else if(alerttype.equals("post_disapproved_msg")) {

            postItems = dbHelper.getPostsByGroup(groupId);
            postAdapter.notifyDataSetChanged();

        }else if(alerttype.equals("iAgree")) {
            // Stored per group under the same key showAgreeDialog checks, so the disclaimer does
            // not return for this group.
            PreferenceUtils.saveBoolean(this, "iAgree_" + intercomGroup.groupId, true);

        }
    }

    @Override
    public void onData(byte[] data, int requestId) {

        // filterText is the current user's avatar file name set in onCreate; any older copy is
        // removed before the new bytes are saved.
        if (fileStore.fileExists(filterText)) {
            fileStore.deleteFile(filterText);
        }

        // The avatar view is only updated when the save succeeds.
        if (fileStore.saveFile(filterText, data, 20)) {
            avatarImageView.setImageBitmap(bitmapDecoder.decodeRotatedBitmap(fileStore.readFile(filterText)));
          }

        // Clears the request handle so a later request can be started.
        imageRequest = null;

    }

    @Override
    public void onSearchChanged(String searchText) {

        // The loader is released and dialogs closed before deciding whether another request is
        // needed.
        filteredPostLoader = null;
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        dismissAlert();

        // If the text in effect changed while this request ran, another request is sent with the
        // current text. Example: the request for "abc" returns after the user typed "abcd", so a
        // page 0 request for "abcd" follows. initialLoad is set to true in onCreate.
        if (!this.searchText.trim().equals(searchText.trim()) && initialLoad) {
             Application.isRefreshing = true;
            stopPolling();
             if (filteredPostLoader == null) {
                filteredPostLoader = new PostsSyncTask(getApplicationContext());
                filteredPostLoader.requestPosts(groupId, 0, filterType, this.searchText, categoryFilter, filterStartDate, filterEndDate);
                filteredPostLoader.setListener(this);
            }
         }

    }

    @Override
    public void onColorsLoaded(int responseCode) {
        // Clears the colour request; a retry below creates a new one.
        downloadTask = null;

        // Codes 1 and 2 start a new colour request at once; code 3 means the colours were stored.
        if (responseCode == 1 || responseCode == 2) {
            downloadTask = new ColorCodeTask(getApplicationContext());
            downloadTask.requestColors();
            downloadTask.setListener(this);
        } else if (responseCode == 3) {

            // screenType is the "ScreenType" intent extra and must be non-null here. From the
            // dashboard the group list is fetched first, and onGroupsLoaded then reloads the group
            // and its posts.
            if (screenType.equals("dashboard")) {
                PreferenceUtils.saveBoolean(this,"downloadCategoryColourMaster",true);

                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                // The progress dialog stays up while the group list downloads.
                progressDialog = ProgressAlertDialog.newInstance("gettingpost", "Get intercom group posts", false);
                progressDialog.show(getSupportFragmentManager(), TAG);
                  // Only one group-list request runs; onGroupsLoaded clears intercomInfo.
                  if (intercomInfo == null) {
                    intercomInfo = new GetIntercomGroupsTask(this);
                    intercomInfo.fetchGroups();
                    intercomInfo.setListener(this);
                }
            } else {
                PreferenceUtils.saveBoolean(this,"downloadCategoryColourMaster",true);

                // For other entry points the posts load straight away from the latest stored row.
                postCount = dbHelper.getLatestRowNumber(groupId);
                loadPosts(postCount);
            }
       } else if (responseCode == 404) {
            // 404 means authentication failed.
            dismissAlert();
            showAlert("unauthorized", "Unable to authenticate user!!", "OK", true);
        }

    }

    @Override
    public void onMenuClick() {
        // Opens the group settings screen with the same id and name extras as the title tap in
        // onCreate.
        Intent intent = new Intent(this, IntercomGroupSettingsActivity.class);
        intent.putExtra("IntercomGroupId", groupId);
        intent.putExtra("IntercomGroupName", groupName);
        startActivity(intent);
     }

    void loadPosts(int startIndex) {

        // A new database helper is made on each call; the posts are then read for the current
        // group.
        dbHelper = new VendorDatabaseHelper(this, "vendorappdb.db", null, 1);

        // The local database is read first; the server is asked only when it holds nothing for the
        // group.
        postItems = dbHelper.getPostsByGroup(groupId);

            // An empty list resets paging, then either requests from the server or shows an empty
            // message depending on the downloaded flag.
            if (postItems.size() <= 0) {

                // 0 means this group's posts were never fetched since the flag was last reset;
                // onPostsLoaded sets it to 1.
                int count = dbHelper.getIsPostDownloaded(groupId);

                 // Paging starts over because the list is empty.
                 childCount = 0;
                lastVisible =0;
                firstVisible = 0;
                 lastLoadedPosition = 0;

                canLoadMore = true;

                // With no search text the search mode flag is cleared too, so the empty message
                // and paging use the plain feed.
                if (searchText.equals("")) {
                    hasAttachment = false;

                    Application.isRefreshing = false;
                }

                // Never downloaded: the loading text shows and the first page is requested from
                // startIndex with the current filters and search text.
                if (count == 0) {
                    if (loadingText.getVisibility() == View.GONE) {
                        loadingText.setVisibility(View.VISIBLE);
                        loadingText.setText(getResources().getString(R.string.loading_post));

                    }

                    // Only one sync request is started at a time; onPostsLoaded clears the guard.
                    if (filteredPostLoader == null) {
                        filteredPostLoader = new PostsSyncTask(getApplicationContext());
                        filteredPostLoader.requestPosts(groupId, startIndex, filterType, searchText, categoryFilter, filterStartDate, filterEndDate);
                        filteredPostLoader.setListener(this);
                    }

                } else {
                    // Downloaded but empty: the message says whether a search, a filter or nothing
                    // matched.
                    postsRecyclerView.setVisibility(View.GONE);

                    // In search mode the message names the text, for example "No Post found for
                    // invoice".
                    if (hasAttachment) {
                        emptyText.setVisibility(View.VISIBLE);
                        emptyText.setText("No Post found for " + searchText);
                   } else {

                        // hasNoPostsFilter picks a plain "No Post found" over the resource's
                        // default empty text.
                        if (hasNoPostsFilter) {
                            emptyText.setVisibility(View.VISIBLE);
                            emptyText.setText("No Post found");
                        } else {
                            emptyText.setVisibility(View.VISIBLE);
                            emptyText.setText(getResources().getString(R.string.no_post_text));
                        }
                    }

                }

            } else {

                // A non-empty list is shown at once.
                openPostFromNotification();
            }

    }

    @Override
    public void onActionComplete(String optionPicked) {
        // Closes the post options dialog; the adapter's own onActionComplete does the list
        // refresh.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

     }

    @Override
    public void onGroupsLoaded(int responseCode) {
        // Clears the group-list request so another can be started.
        intercomInfo = null;

        // Codes 3 and 4 both mean the groups were stored, so this group's row and posts are
        // reloaded.
        if (responseCode == 3 || responseCode == 4) {

           reloadGroup();

        } else if (responseCode == 404) {

            dismissAlert();

            showAlert("unauthorized", "Unable to authenticate user!!", "OK", true);
        } else if (responseCode == 2) {
            dismissAlert();

            showAlert("intercomlist", "Processing Error", "OK", true);
        } else if (responseCode == 1) {
            dismissAlert();

            showAlert("intercomlist", "Connection Error", "OK", true);
        }
    }

    @Override
    public void onGroupMuteResult(int resultCode) {
         // Also releases the posts loader field and closes the progress dialog.
         filteredPostLoader = null;
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // Code 3 means muted and 4 unmuted; 404, 2 and 1 are the unauthorized, processing and
        // connection errors. While paused each outcome is stored in muteState for handleResponse,
        // otherwise it shows at once.
        if (resultCode == 3) {

            // muteState 3 means paused; 9 is the mute outcome handleResponse turns into the
            // success alert.
            if (muteState == 3) {
                muteState = 9;
            } else {
                dismissAlert();
                showAlert("muteSuccess", "Mute Group Successfully", "OK", true);
            }
        } else if (resultCode == 4) {

            if (muteState == 3) {
                muteState = 10;
            } else {
                dismissAlert();
                showAlert("unMuteSuccess", "UnMute Group Successfully", "OK", true);
            }
        } else if (resultCode == 404) {
            if (muteState == 3) {
                muteState = 6;
            } else {

                dismissAlert();

                showAlert("unauthorized", "Unable to authenticate user!!", "OK", true);
            }
        } else if (resultCode == 2) {
            if (muteState == 3) {
                muteState = 7;
             } else {

                dismissAlert();
                showAlert("muteUnMuteError", "Processing Error", "OK", true);
            }
        } else if (resultCode == 1) {
            if (muteState == 3) {
                muteState = 5;
            } else {
                dismissAlert();

                showAlert("muteUnMuteError", "Connection Error", "OK", true);
            }
        }
    }
    private RelativeLayout postLayout;
    private TextView postsTextView, loadingText;
    /**
     * The pull-to-refresh container; onPostsLoaded always stops its spinner.
     */
    private SwipeRefreshLayout swipeContainer;
    private TextView newPostTextView, emptyText;
    private TextView infoIconTextView;
    private ImageView iconImageView;
    /**
     * refreshRequested is set by pull-to-refresh so the next successful sync also clears stored
     * poll options and comments.
     */
    private boolean refreshRequested, isCompanyOwner;
    /**
     * Holds the last new-post count request; each timer tick replaces it.
     */
    private PostCountTask postLoader;
    /**
     * Scroll positions measured when scrolling settles; searches, filters and empty loads reset
     * them to 0.
     */
    int firstVisible, childCount, lastVisible;
    boolean isPostListFiltered = false;
    /**
     * Whether the current user may write posts in an owner-only group; worked out in onCreate.
     */
    boolean canPost;
    CardView cardView;
    private boolean isGroupOwner, isGroupMember;
    /**
     * Group member count read in onCreate; shown in the navigation bar and in each poll's "has not
     * replied" line.
     */
    private int totalMembers;

    @Override
    public void onCountLoaded(int count) {
        // Example: a count of 1 shows "1 New Post", 3 shows "3 New Posts", and 0 hides the banner.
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
        // Ends the pull-to-refresh spinner whatever the outcome.
        swipeContainer.setRefreshing(false);
        // Releases the single-request guard so the next page or search can be requested.
        filteredPostLoader = null;
        if (loadingText.getVisibility() == View.VISIBLE) {
            loadingText.setVisibility(View.GONE);
        }
        dismissAlert();
        // While paused (state 3) the result is only recorded and handled again in onResume.
        if (statusCode == 4) {
            // Status 4 means the server has no more posts: paging stops, the group is marked
            // downloaded and the list reloads from the stored rows. While paused only state 8 is
            // recorded.
            refreshRequested = false;
            if (muteState == 3) {
                muteState = 8;
            } else {
                finished = true;
                canLoadMore = false;
                // With the flag at 1, loadPosts shows the empty message rather than requesting
                // again if nothing is stored.
                dbHelper.updateIsPostDownloaded(groupId, 1);
                postCount = dbHelper.getLatestRowNumber(groupId);
                loadPosts(postCount);

            }
        } else if (statusCode == 3) {
            // After a pull-to-refresh the stored poll options and comments are deleted, so each
            // poll row's next bind finds no options and fetches them again through
            // PollOptionsTask.
            if (refreshRequested) {
                dbHelper.deletePollOptions();
                dbHelper.clearIntercomGroupPostComments(context);
                refreshRequested = false;

            }
            // Status 3 means a page was stored; while paused only state 4 is recorded for
            // handleResponse.
            if (muteState == 3) {
                muteState = 4;

            } else {
                postCount = dbHelper.getLatestRowNumber(groupId);
                AppConstants.logDebug("`", String.valueOf(postCount));
                dbHelper.updateIsPostDownloaded(groupId, 1);
                postItems = dbHelper.getPostsByGroup(groupId);
                // Polling for new posts runs only on the unfiltered feed; any search, type,
                // category or date filter turns it off.
                if (isPostListFiltered || filterType != 0
                        || !categoryFilter.equals("")
                        || !filterStartDate.equals("")
                        || !filterEndDate.equals("")) {
                    stopPolling();
                } else {
                    startPolling();
                }
                openPostFromNotification();
            }

        } else if (statusCode == 404) {
            // Each error clears the refresh request, so the next successful sync does not delete
            // options and comments.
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

    public void startPolling() {
        // Starting twice is harmless: a running timer is left alone. The first tick comes after 1
        // second, then one every 10 seconds.
        if (refreshTimer == null) {
            refreshTimer = new Timer();
            startRefreshTimer();
            // Timer.schedule with a period repeats with a fixed delay between runs.
            refreshTimer.schedule(refreshTask, 1000, 10000);
        }
    }

    public void stopPolling() {
        // A cancelled Timer cannot be reused, so both references are dropped and startPolling
        // builds new ones.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
            refreshTask = null;
        }
    }

    void openPostLoader() {

        int postId;
        // The newest stored post id is sent so the server can count posts after it.
        postId = dbHelper.getLatestPostId(groupId);
        // The old count request is dropped before a new one is made; its listener stays set, so a
        // late reply still reaches onCountLoaded.
        if (postLoader != null) {
            postLoader = null;
        }
        // Built with the application context so the request does not hold this activity.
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
        // Request 103 returns the row index to remember.
        if ((requestCode == 103) && (resultCode == RESULT_OK)) {
            selectedIndex = data.getIntExtra("index", -1);
        } else if ((requestCode == 1) && (resultCode == RESULT_OK)) {
            // Request 1 is the filter screen: polling stops and the filter extras replace the
            // current filter values.
            stopPolling();
            filterType = data.getIntExtra("PostTypeId", -1);
            categoryFilter = data.getStringExtra("UserName");
            filterStartDate = data.getStringExtra("StartDate");
            filterEndDate = data.getStringExtra("EndDate");
            isFilterApplied = data.getBooleanExtra("isFilterApplied", false);
            // An applied filter clears the stored posts and comments and requests page 0 with the
            // new filters, so the list shows only matching posts.
            if (isFilterApplied) {
                // Posts and comments are cleared before the filtered page is stored.
                dbHelper.clearIntercomGroupPosts(context);
                dbHelper.clearIntercomGroupPostComments(context);
                lastVisible = 0;
                childCount = 0;
                firstVisible = 0;
                lastLoadedPosition = 0;
                canLoadMore = true;
                Application.isRefreshing = true;
                // The result arrives in onPostsLoaded, which keeps polling off while any filter is
                // set.
                if (filteredPostLoader == null) {
                    filteredPostLoader = new PostsSyncTask(getApplicationContext());
                    filteredPostLoader.requestPosts(groupId, 0, filterType, searchText, categoryFilter, filterStartDate, filterEndDate);
                    filteredPostLoader.setListener(this);
                }

            } else {
                // A cleared filter empties the stored posts and resets the downloaded flag, so
                // loadPosts fetches the unfiltered feed from the server.
                stopPolling();
                Application.isRefreshing = false;
                dbHelper.clearIntercomGroupPosts(context);
                dbHelper.clearIntercomGroupPostComments(context);
                dbHelper.updateIsPostDownloaded(groupId, 0);
                postCount = dbHelper.getLatestRowNumber(groupId);
                loadPosts(postCount);
            }

        } else if ((requestCode == 104) && (data != null)) {
            // Request 104 returns the row to scroll back to; 0 is both the default and the first
            // row, so returning to row 0 does not scroll.
            int index = data.getIntExtra("index", 0);
            if (index != 0) {
                postsRecyclerView.scrollToPosition(index);
            }
        }
    }

    @Override
    public void onBackPressed() {

        // The three static filter strings are emptied first, so the check below is decided by
        // filterType alone.
        Application.isRefreshing = false;
        categoryFilter = "";
        filterStartDate = "";
        filterEndDate = "";
        // A filtered list is wiped and the group marked not downloaded so the next open starts
        // clean.
        if (isPostListFiltered) {
            dbHelper.clearIntercomGroupPosts(context);
            dbHelper.clearIntercomGroupPostComments(context);
            isPostListFiltered = false;
            dbHelper.updateIsPostDownloaded(groupId, 0);
        }
        // With a post type filter left, every category of this group is unchecked and the type
        // filter reset to 0.
        if ((filterType != 0)
                || !categoryFilter.equals("")
                || !filterStartDate.equals("")
                || !filterEndDate.equals("")) {

            // Each category colour row of the group has its checked flag set to 0.
            ArrayList<CategoryColor> categories = dbHelper.getPostTypeColors(groupId);
            for (int i = 0; i < categories.size(); i++) {
                CategoryColor category = categories.get(i);
                dbHelper.updatePostTypeChecked(category.id, 0);
            }
            filterType = 0;
            dbHelper.clearIntercomGroupPosts(context);
            dbHelper.clearIntercomGroupPostComments(context);
            dbHelper.updateIsPostDownloaded(groupId, 0);
            categoryFilter = "";
            filterStartDate = "";
            filterEndDate = "";
        }
        // On every exit the stored posts and comments are cleared and the flag reset, so the next
        // open of the group always loads fresh from the server.
        dbHelper.updateIsPostDownloaded(groupId, 0);
        dbHelper.clearIntercomGroupPosts(context);
        dbHelper.clearIntercomGroupPostComments(context);
        // The caller gets back the index it passed in, so it can restore its own position.
        if (lastPlayedIndex != -1) {
            Intent intent = new Intent();
            intent.putExtra("index", lastPlayedIndex);
            setResult(RESULT_OK, intent);
        }

        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // The new-post banner hides itself and requests page 0 without search text; the newer
        // posts then appear at the top when onPostsLoaded reloads the list.
        if (view.getId() == R.id.newPostTextView) {
            newPostTextView.setVisibility(View.GONE);
            if (filteredPostLoader == null) {
                filteredPostLoader = new PostsSyncTask(getApplicationContext());
                filteredPostLoader.requestPosts(groupId, 0, filterType, "", categoryFilter, filterStartDate, filterEndDate);
                filteredPostLoader.setListener(this);
            }
        } else if (view.getId() == R.id.postLayout) {
            // The post composer opens for this group, marked as a new intercom post.
            Intent intent = new Intent(getApplicationContext(), PostIntercomActivity.class);
            intent.putExtra("IntercomGroupName", groupName);
            intent.putExtra("IntercomGroupId", groupId);
            intent.putExtra("From", "NewPost");
            intent.putExtra("isIntercomPost", true);
            startActivity(intent);
        } else if (view.getId() == R.id.iconBGImageView) {
            // The members icon opens the company members list for this group and user.
            Intent intent = new Intent(this, CompanyMembersActivity.class);
            intent.putExtra("From", "intercomPost");
            intent.putExtra("userId", currentUserId);
            intent.putExtra("IntercomGroupId", groupId);
            startActivity(intent);
        } else if (view.getId() == R.id.tvInfoIcon) {
            // The info icon shows the group's info text in a dialog.
            showGroupInfoDialog();
        }

    }


    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only logs whether a hardware keyboard is attached.
        if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
            AppConstants.logDebug("Keyboard Visible", "True");
        } else if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
            AppConstants.logDebug("Keyboard Visible", "FALSE");
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fragments are built fresh below on every create, so the saved fragment state is not restored.
        super.onCreate(null);

        setContentView(R.layout.activity_intercom_post);
        context = getApplicationContext();
        // The helper is created before anything reads the group, because the group row is needed
        // for the title and the posting rules.
        dbHelper = new VendorDatabaseHelper(this, "vendorappdb.db", null, 1);
        // The first child of the content frame is the inflated layout, measured below to detect
        // the soft keyboard.
        final View contentView = ((ViewGroup) this.findViewById(android.R.id.content)).
                getChildAt(0);
        // The logged-in user's id, or -1 when none is stored; used for ownership and authorship
        // checks throughout.
        currentUserId = PreferenceUtils.getInt(this, "userID", -1);
        // Runs on every layout pass; when the root view is taller than the content by more than
        // the threshold, the soft keyboard is assumed open and the members icon is hidden.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int heightDiff = contentView.getRootView().getHeight() - contentView.getHeight();
                if (heightDiff > AppConstants.dpToPx(context, 200.0F)) { // if more than 200 dp, it's probably a keyboard...
                    iconImageView.setVisibility(View.GONE);
                } else {
                    iconImageView.setVisibility(View.VISIBLE);
                }
            }
        });

        // 1 marks a freshly created screen; onResume sets 2 and onPause 3.
        muteState = 1;
        // The caller's index is kept only to be returned from onBackPressed.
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
        // groupId falls back to -1 when the extra is missing.
        if (getIntent() != null) {
            groupName = getIntent().getStringExtra("IntercomGroupName");
            groupId = getIntent().getIntExtra("IntercomGroupId", -1);
            screenType = getIntent().getStringExtra("ScreenType");
        }
        // The group row must exist for this id; its member count, info and posting rules are read
        // right away.
        intercomGroup = dbHelper.getGroupById(groupId);

        totalMembers = intercomGroup.memberCount;
        AppConstants.logDebug("TotalMembers", String.valueOf(totalMembers));
        // File name of the current user's avatar, shared by the avatar download in onData.
        filterText = "intercom_user_image" + PreferenceUtils.getInt(this, "userID", -1);
        // A bar restored after a recreation is kept and gets its listeners again.
        navigationBar = (NavigationBarFragment) getSupportFragmentManager().findFragmentById(R.id.navigationBar);
        boolean restored = navigationBar != null;
        if (!restored) {
            navigationBar = NavigationBarFragment.newInstance(groupName, true, true, true, false, true, totalMembers);
        }
        // The bar's back, menu, filter and cart buttons call this activity's navigation methods.
        navigationBar.setActionListener(this);
        // Icon fonts and texts are set once the bar's views exist, since the buttons are null
        // before that.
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
        // A tap on the title opens the group settings, the same as the menu button.
        navigationBar.setTitleClickListener(new NavigationBarFragment.TitleClickListener() {
            @Override
            public void onTitleClick() {
                Intent intent = new Intent(IntercomPostActivity.this, IntercomGroupSettingsActivity.class);
                intent.putExtra("IntercomGroupId", groupId);
                intent.putExtra("IntercomGroupName", groupName);
                startActivity(intent);
            }
        });

        // Only a new bar is added; a restored one is already attached.
        if (!restored) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.navigationBar, navigationBar);
            transaction.commit();
        }
        iconImageView = (ImageView) findViewById(R.id.iconBGImageView);
        iconImageView.setOnClickListener(this);
        // Opening the group resets its notification count to 0.
        dbHelper.updateNotificationCount(groupId, 0);
        fileStore = new FileStore(getApplicationContext());
        bitmapDecoder = new ImageProcessor(getApplicationContext());
        postsTextView = (TextView) findViewById(R.id.postsTextView);
        postLayout = (RelativeLayout) findViewById(R.id.postLayout);
        searchBar = (EditText) findViewById(R.id.searchBar);
        searchBar.setTypeface(Application.bodyTypeface);
        searchCard = (CardView) findViewById(R.id.cardview);
        infoIconTextView = (TextView) findViewById(R.id.tvInfoIcon);
        infoIconTextView.setTypeface(Application.iconTypeface);
        infoIconTextView.setOnClickListener(this);
        // The info icon is hidden when the group has no info text: null, empty or "NA" in any
        // case.
        if ((intercomGroup.info == null) || intercomGroup.info.equalsIgnoreCase("NA") || (intercomGroup.info.equals(""))) {
            infoIconTextView.setVisibility(View.GONE);
        } else {
            infoIconTextView.setVisibility(View.VISIBLE);
        }
        // Owners are the only posters in an owner-only group; in other groups everyone sees the
        // compose area.
        pendingIds = dbHelper.getGroupOwnerUserIds(groupId);
        if (intercomGroup.onlyOwnerCanPost == 1) {
            canPost = false;
            for (int i = 0; i < pendingIds.size(); i++) {
                // Integer == int unboxes, so ids are compared by value.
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
        // Pull-to-refresh requests page 0 without search text and sets refreshRequested, so
        // onPostsLoaded also clears stored poll options and comments.
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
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
        // "na" in any case means the user has no avatar, so the default image is used.
        if (PreferenceUtils.getString(this, "image", "").toLowerCase().equals("na")) {
            avatarImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.postavatar));
        } else {
            // A stored avatar loads from disk; otherwise it is downloaded and saved in onData.
            if (fileStore.hasFile(filterText)) {
                Uri uri = Uri.fromFile(new File(fileStore.getFilePath(filterText)));
                Glide.with(this).load(new File(uri.getPath())).into(avatarImageView);
            } else {
                // The download reports to onData and onStatus on this activity.
                imageRequest = new AsyncLoader(AsyncLoader.RequestMethod.GET_HEADER_NO_SEC,
                        AsyncLoader.ContentType.IMAGE, this);
                imageRequest.loadUrl(PreferenceUtils.getString(this, "image", ""));
                imageRequest.setResultListener(this);
            }
        }
        // The list stays hidden until openPostFromNotification has posts to show.
        postsRecyclerView = (RecyclerView) findViewById(R.id.listOfPost);
        postsRecyclerView.setVisibility(View.GONE);
        postsRecyclerView.addItemDecoration(new LineDividerDecoration(getResources(), "IntercomPostActivity"));
        layoutManager = new LinearLayoutManager(getApplicationContext());
        // Items do not change the list's size, and up to 20 off-screen rows are kept bound, which
        // lowers rebinding while scrolling.
        postsRecyclerView.setHasFixedSize(true);
        postsRecyclerView.setItemViewCacheSize(20);
        postsRecyclerView.setDrawingCacheEnabled(true);

        postsRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        postsRecyclerView.setLayoutManager(layoutManager);


        // Both listeners were built in the constructor and are attached only now that the views
        // exist.
        searchBar.addTextChangedListener(searchWatcher);
        postsRecyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Application.isFirstRun = false;
        // Marks the screen as paused, so task callbacks store their outcome in muteState instead
        // of updating views.
        muteState = 3;

        // Each post's image or file download is detached and cancelled so no callback reaches a
        // view after the pause.
        if (postItems != null) {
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
        // The adapter is detached and dropped; the next openPostFromNotification builds a new one.
        postsRecyclerView.setAdapter(null);
        postAdapter = null;

        dismissAlert();
        if (agreeDialog != null) {
            agreeDialog.dismiss();
            agreeDialog = null;
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        // The list is dropped, so callbacks arriving while paused see null; the adapter's
        // callbacks check for null before using it.
        if (postItems != null) {
            postItems = null;
        }
        // Polling stops on pause and is restarted by the next successful load.
        stopPolling();
        pollOptions = null;

    }


    @Override
    protected void onResume() {
        super.onResume();
        Application.isFirstRun = true;
        // The stored notification post id survives only when the screen was opened from a
        // notification.
        PreferenceUtils.saveInt(this, "notificationKey", -1);
        // The stored notification post id survives only when the screen was opened from a
        // notification; otherwise it is reset so openPostFromNotification does not navigate.
        if (!PreferenceUtils.getBoolean(this, "isfromNotification", false)) {
            PreferenceUtils.saveInt(this, "PostId", -1);
        }
        // Handle results that arrived while the screen was paused.
        if ((muteState == 8) || (muteState == 6)
                || (muteState == 7) || (muteState == 5) ||
                (muteState == 4)
                || (muteState == 9)
                || (muteState == 10)) {
            // Outcomes recorded while paused are shown now, before the list is loaded again.
            handleResponse();
        }
        // The scratch option list is recreated in case the scroll listener or onPause cleared it.
        if (pollOptions == null) {
            pollOptions = new ArrayList<>();
        }
        // Every resume reloads the feed, first checking the colour master.
        fetchPosts();
        // 2 marks the screen as active, so callbacks update views directly again.
        muteState = 2;
    }

    @Override
    public void onFilterClick() {
        // Request code 1 returns the chosen filters to onActivityResult.
        Intent intent = new Intent(this, IntercomFilterActivity.class);
        intent.putExtra("IntercomGroupId", groupId);
        intent.putExtra("IntercomGroupName", groupName);
        startActivityForResult(intent, 1);
    }
    /**
     * Colour strings for poll options, one per option, from AppConstants.getPollOptionCodes;
     * rebuilt by each poll binder.
     */
    String[] optionLabels;

    /**
     * Builds one row per stored post plus a footer row, and wires each row's taps back to the
     * activity through OnItemActionListener. It reads the activity's postItems directly, so its
     * size and contents change whenever the activity reassigns that list.
     */
    class PostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ThumbnailTask.OnBitmapLoadedListener,
            AsyncLoader.ProgressListener, AudioRecorder.PlaybackListener, PostOptionsDialogFragment.PostOptionsListener, PollOptionsTask.PollOptionsListener {
        private LayoutInflater inflater = (LayoutInflater) IntercomPostActivity.this.getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        /**
         * The activity, which receives every row tap through onItemAction.
         */
        private OnItemActionListener clickListener;

        // 320dp converted to pixels
        private int cardWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320.0F,
                IntercomPostActivity.this.getResources().getDisplayMetrics());

        /**
         * 320 dp is converted with the screen density, for example 960 px at a density of 3.0.
         */
        public PostAdapter(OnItemActionListener clickListener) {
            this.inflater = (LayoutInflater) getApplicationContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.cardWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    320.0f, getResources().getDisplayMetrics());
            this.clickListener = clickListener;
        }

        /**
         * Builds the check rows of a multiple-choice poll (view type 3) into holder.headerLayout,
         * which onCreateViewHolder sets to the same container onBindViewHolder clears first. Picks
         * are kept per row and copied to the shared selection only when the row's button is
         * tapped.
         */
        private void bindDocumentPollOptions(final int position, final DocumentPostHolder holder) {
            final PostItem post = (PostItem) postItems.get(position);
            // Options come from the database; when none are stored, a fetch is started instead.
            pollOptions = dbHelper.getPollOptions(post.postId);
            // This row's picks, kept apart from other poll rows until its submit button is tapped.
            final ArrayList<Integer> rowOptionIds = new ArrayList<>();
            // With options stored the option rows show and the progress text hides.
            if (pollOptions.size() > 0) {
                holder.optionsLayout.setVisibility(View.VISIBLE);
                holder.countText2.setVisibility(View.GONE);
                AppConstants.logDebug("Poll Option Model", "Post id : " + post.postId + pollOptions.size());
                // Colours are looked up for as many options as are stored.
                optionLabels = AppConstants.getPollOptionCodes(pollOptions.size(), context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, 70);
                layoutParams.setMargins((int) getResources().getDimension(R.dimen.activity_vertical_margin),
                        (int) getResources().getDimension(R.dimen.minimum_padding_half), (int) getResources().getDimension(R.dimen.activity_vertical_margin),
                        (int) getResources().getDimension(R.dimen.minimum_padding_half));
                // One horizontal row per option: its text on the left and a tappable check icon on
                // the right.
                for (int i = 0; i < pollOptions.size(); i++) {
                    LinearLayout linearLayout = new LinearLayout(context);
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 2);
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                    linearLayout.setLayoutParams(param);
                    param.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen.activity_horizontal_margin));
                    LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.2f);
                    layoutParams2.setMargins((int) getResources().getDimension(R.dimen.activity_horizontal_margin), 0, 0, 0);
                    TextView textView1 = new TextView(context);
                    textView1.setTypeface(Application.signikaRegular);
                    textView1.setGravity(Gravity.CENTER_VERTICAL);
                    textView1.setText(pollOptions.get(i).text);
                    textView1.setLayoutParams(layoutParams2);
                    textView1.setTextSize(16);
                    textView1.setTextColor(getResources().getColor(R.color.formTextColor));
                    LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.8f);
                    layoutParams1.setMargins(0, 0, (int) getResources().getDimension(R.dimen.activity_horizontal_margin), 0);

                    // The id is the option's index, used on click to find the option.
                    final TextView textView2 = new TextView(context);
                    // The id must be a valid index into the option list read in the click handler.
                    textView2.setId(i);
                    textView2.setGravity(Gravity.RIGHT);
                    textView2.setLayoutParams(layoutParams1);
                    textView2.setTag("not_selected");
                    textView2.setTypeface(Application.smartMessageFont);
                    textView2.setTextColor(getResources().getColor(R.color.primary_text));
                    textView2.setText(getResources().getString(R.string.icon_uncheck_circle));
                    textView2.setTextSize(20);
                    textView2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The options are read again on each tap because the shared scratch
                            // list may since hold another post's options.
                            pollOptions = dbHelper.getPollOptions(post.postId);
                            TextView txtCheck = (TextView) v;
                            // The tag records the check state: "not_selected" turns into
                            // "selected", and the option id is added once.
                            if (v.getTag() == "not_selected") {
                                txtCheck.setText(getResources().getString(R.string.icon_check_circle));
                                // contains keeps an id from being added twice.
                                if (!rowOptionIds.contains(pollOptions.get(v.getId()).id)) {
                                    rowOptionIds.add(pollOptions.get(v.getId()).id);
                                }

                                v.setTag("selected");
                            } else {
                                txtCheck.setText(getResources().getString(R.string.icon_uncheck_circle));
                                // Unchecking removes the tapped option's id from this row's picks.
                                for (int n = 0; n < rowOptionIds.size(); n++) {
                                    if (pollOptions.get(v.getId()).id == rowOptionIds.get(n) &&
                                            rowOptionIds.contains(rowOptionIds.get(n))) {
                                        rowOptionIds.remove(rowOptionIds.get(n));
                                    }
                                }
                                v.setTag("not_selected");
                            }

                        }
                    });
                    linearLayout.addView(textView1);
                    linearLayout.addView(textView2);
                    holder.headerLayout.addView(linearLayout);
                }
                // Second pass over the built rows: child 1 of each row is the check icon, drawn
                // from the stored selected flag.
                for (int i = 0; i < holder.headerLayout.getChildCount(); i++) {
                    LinearLayout layout = (LinearLayout) holder.headerLayout.getChildAt(i);
                    for (int j = 0; j < layout.getChildCount(); j++) {
                        if (j == 1) {
                            TextView view = (TextView) layout.getChildAt(j);
                            // Answered polls cannot be changed, so their icons stop taking taps.
                            if (post.answered == 1) {
                                view.setClickable(false);
                            }
                            // Row i is matched with option i, which holds because the rows were
                            // built from the same list in the same order.
                            if (pollOptions.get(i).selected == 1) {
                                view.setText(getResources().getText(R.string.icon_check_circle));
                            } else {
                                view.setText(getResources().getText(R.string.icon_uncheck_circle));
                            }
                        }
                    }
                }
            } else {
                // No stored options: the rows area hides, a progress text shows, and
                // PollOptionsTask fetches them; onOptionsLoaded reloads the list for type 3 polls.
                holder.optionsLayout.setVisibility(View.GONE);
                holder.countText2.setVisibility(View.VISIBLE);
                pollController = new PollOptionsTask(context);
                pollController.fetchOptions(post.postId, position, post.groupId);
                pollController.setListener(PostAdapter.this);
            }
            holder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the position and view are passed. This row's picked ids go in the shared
                    // selectedOptionIds list.
                    selectedOptionIds = new ArrayList<>(rowOptionIds);
                    clickListener.onItemAction(position, view, "na");
                }
            });
        }

        /**
         * Builds the numeric rows of a multiple quantitative poll (view type 7): one editable
         * number field per option while unanswered, or the stored answers read-only once answered.
         * The submit button checks that every field holds a number before reporting to the
         * activity.
         */
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
        private void bindValueOptions(final int position, PostViewHolder holder) {
            final PostItem post = (PostItem) postItems.get(position);
            // Options come from the database; when none are stored they are fetched instead.
            pollOptions = dbHelper.getPollOptions(post.postId);
            // The shared selection is reset on each bind of this row type.
            selectedOptionIds = null;
            selectedOptionIds = new ArrayList<>();
            // Fields of this bind only, in option order, read back by the submit button below.
            final ArrayList<EditText> editTexts = new ArrayList<>();
            // Option rows are added to actionsLayout, which onCreateViewHolder sets to the same
            // container onBindViewHolder clears first.
            if (pollOptions.size() > 0) {
                holder.dateText.setVisibility(View.GONE);
                for (int i = 0; i < pollOptions.size(); i++) {
                    LinearLayout linearLayout = new LinearLayout(context);
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 2);
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                    linearLayout.setLayoutParams(param);
                    param.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen.activity_horizontal_margin));
                    LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.2f);
                    layoutParams2.setMargins(0, 0, (int) getResources().getDimension(R.dimen.minimum_padding), 0);
                    TextView textView1 = new TextView(context);
                    textView1.setTypeface(Application.signikaRegular);
                    textView1.setGravity(Gravity.CENTER_VERTICAL);
                    textView1.setText(pollOptions.get(i).label);
                    textView1.setLayoutParams(layoutParams2);
                    textView1.setTextColor(getResources().getColor(R.color.formTextColor));
                    EditText editText = new EditText(context);
                    // The field's id is its option index.
                    editText.setId(i);
                    editText.setPadding(0, 10, 0, 10);
                    editText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    LinearLayout.LayoutParams layoutParams1;
                    // Unanswered polls take numeric input; answered ones show the stored values read-only.
                    if (post.answered == 0) {
                        layoutParams1 = new LinearLayout.LayoutParams(0, (int) AppConstants.dpToPx(context, 30), 0.8f);
                        editText.setTextSize(20);
                        editText.setTextColor(getResources().getColor(R.color.formTextColor));
                        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                        // The length filter allows at most 10 digits, which can still exceed the
                        // int range checked on submit.
                        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                        editText.setBackground(getResources().getDrawable(R.drawable.quantitative_edit_text_line));
                    } else {
                        layoutParams1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.8f);
                        // Only an all-digit stored value is formatted; anything else shows "0".
                        // Example: "1500" is passed to formatIndianCurrency, while "" or "n/a"
                        // shows "0".
                        if (pollOptions.get(i).text.matches("\\d+")) {
                            editText.setText(AppConstants.formatIndianCurrency(pollOptions.get(i).text));
                        } else {
                            editText.setText("0");
                        }

                        editText.setTextSize(20);
                        editText.setBackground(null);
                        editText.setInputType(InputType.TYPE_NULL);
                        editText.setFilters(new InputFilter[]{});
                        editText.setTextColor(context.getResources().getColor(R.color.pooling_orange));
                    }
                    editText.setLayoutParams(layoutParams1);
                    editText.setGravity(Gravity.CENTER);
                    editText.setTypeface(Application.signikaRegular);
                    editTexts.add(editText);
                    linearLayout.addView(textView1);
                    linearLayout.addView(editText);
                    holder.actionsLayout.addView(linearLayout);
                }
                // The submit button shows only while the poll is unanswered.
                if (post.answered == 0) {
                    holder.submitButton.setVisibility(View.VISIBLE);
                } else {
                    holder.submitButton.setVisibility(View.GONE);
                }
            } else {
                // No stored options: the submit button hides, a progress text shows and
                // PollOptionsTask fetches them.
                holder.submitButton.setVisibility(View.GONE);
                holder.dateText.setVisibility(View.VISIBLE);
                pollController = new PollOptionsTask(context);
                pollController.fetchOptions(post.postId, position, post.groupId);
                pollController.setListener(PostAdapter.this);
            }
            // Reads every field in option order, so enteredValues entry i belongs to option i.
            holder.submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A fresh list on each tap, so an earlier failed submit leaves nothing behind.
                    enteredValues = new ArrayList<>();
                    for (int i = 0; i < editTexts.size(); i++) {
                        // Blank fields are skipped, so the size check below catches them.
                        if (!editTexts.get(i).getText().toString().equals("")) {
                            try {
                                // Integer.valueOf throws NumberFormatException above 2147483647,
                                // so a 10-digit entry such as 9999999999 shows the "valid value"
                                // alert and nothing is sent.
                                enteredValues.add(Integer.valueOf(editTexts.get(i).getText().toString()));
                            } catch (NumberFormatException e) {
                                showAlert("noOptionMessage", "Please enter a valid value!!", "OK", true);
                                return;
                            }
                        }
                    }
                    // Every field must hold a number. Example: three options with two filled give
                    // 2 values against 3 fields, so the "enter value for all options" alert shows.
                    if (enteredValues.size() == editTexts.size()) {
                        AppConstants.logDebug("Value Edit Text", String.valueOf(enteredValues.size()));
                        // All option ids are added to the selection because this poll answers
                        // every option.
                        pollOptions = dbHelper.getPollOptions(post.postId);
                        for (int i = 0; i < pollOptions.size(); i++) {
                            selectedOptionIds.add(Integer.valueOf(pollOptions.get(i).id));
                        }
                        clickListener.onItemAction(position, view, "na");
                    } else
                        showAlert("noOptionMessage", "Please enter value for all options!!", "OK", true);
                }
            });
        }

        /**
         * Footer row (view type 6) after the last post; its spinner is shown by onBindViewHolder
         * while more pages can be loaded.
         */
        class ProgressViewHolder extends RecyclerView.ViewHolder {
            Button actionButton;
            ProgressBar progressBar;

            public ProgressViewHolder(View itemView) {
                super(itemView);
            }
            Button retryButton;
        }

        /**
         * Holder used by bindValueOptions. Option rows go into actionsLayout, and submitButton is
         * the submit button.
         */
        public class PostViewHolder extends RecyclerView.ViewHolder {
            View divider;
            TextView pollTitleText;
            TextView pollTypeText;
            RelativeLayout resultLayout;
            RelativeLayout expiryLayout;
            Button shareButton;
            TextView extraText;
            private TextView voteCountText;
            TextView nameText;
            TextView timeText;
            TextView messageText;
            TextView groupText;
            CircleImageView avatarImage;
            TextView likeCountText;
            TextView shareCountText;
            RelativeLayout likeLayout;
            RelativeLayout commentLayout;
            TextView likeIconText;
            TextView commentIconText;
            TextView shareIconText;
            TextView moreIconText;

            public PostViewHolder(View itemView) {
                super(itemView);
            }

            TextView ageText, headerText, authorText, dateText;
            TextView bodyText, linkText, badgeText;
            RelativeLayout topLayout, middleLayout, bottomLayout;
            TextView actionText1, actionText2, actionText3, actionText4;

            LinearLayout actionsLayout, attachmentContainer;
            Button commentButton, likeButton, likeButton2;
            RelativeLayout attachmentLayout, shareLayout, badgeLayout, footerLayout, pollLayout;
            TextView descriptionText, ageText2, dateText2, authorText2;
            TextView commentCountText, commentCountText2, categoryText, ratingText, countText, countText2;
            TextView headerText2;

            private TextView pollTitle, ageText3, locationText;
			LinearLayout acknowledgeLayout;
			Button moreButton;
			RelativeLayout headerLayout;
			TextView headerIcon;
			TextView groupNameText;
			RelativeLayout ownerPendingLayout;
			RelativeLayout memberPendingLayout;
			Button acceptButton;
			Button declineButton;
			LinearLayout actionLayout;
			TextView commentIcon;
			TextView chatIcon;
			TextView commentCircleIcon;
			TextView readLabel;
			TextView readStatusIcon;
			TextView readCountText;
			RelativeLayout readersLayout;
			TextView actionDivider;
			private TextView subjectText;
			private TextView optionsText;
			TextView titleText;
			TextView readIcon;
			TextView statusText;
			TextView infoText;
			TextView likeText;
			TextView shareText;
			TextView pendingText;
            LinearLayout optionsContainer;
            Button submitButton;
            TextView subtitleText;
            TextView hintText;
            TextView summaryText;
            TextView editPollText;
            RelativeLayout expiredLayout;
            TextView notRepliedText;
            private TextView firstLabel;
            private TextView secondLabel;
            private TextView thirdLabel;
            TextView dateLabel;
            private TextView expiryText;
            private TextView countdownText;
            TextView ownerText;
            TextView quantityText;
            RelativeLayout contentLayout;
            TextView questionText;
            TextView votesText;
            TextView percentText;
            TextView resultText;
            TextView priorityText;
            TextView timeLeftText;
            private TextView tagText;
            CircleImageView profileImage;
            TextView commentText;
        }

        /**
         * Holder for view type 5, the single quantitative poll; bindEditPoll uses answerInput,
         * sendButton, dateText and headerLayout.
         */
        public class CommentInputViewHolder extends RecyclerView.ViewHolder {
            View divider;
            RelativeLayout pollLayout;
            TextView pollTitleText;
            TextView pollTypeText;
            RelativeLayout expiryLayout;
            RelativeLayout answerLayout;
            Button shareButton;
            EditText answerInput;
            Button sendButton;
            LinearLayout attachmentContainer;
            TextView categoryText;
            TextView extraText;
            RelativeLayout badgeLayout;
            private TextView voteCountText;
            TextView nameText;
            TextView timeText;
            TextView messageText;
            TextView groupText;
            CircleImageView avatarImage;
            TextView shareCountText;
            RelativeLayout likeLayout;
            RelativeLayout commentLayout;
            TextView likeIconText;
            TextView commentIconText;
            TextView shareIconText;
            TextView moreIconText;

            public CommentInputViewHolder(View itemView) {
                super(itemView);
            }

            TextView ageText, headerText, authorText, bodyText;
            TextView linkText, badgeText, descriptionText;
            RelativeLayout topLayout, middleLayout, bottomLayout;
            TextView actionText1, actionText2, actionText3, actionText4;

            RelativeLayout headerLayout, attachmentLayout, shareLayout, discountLayout, bottomLayout2, resultLayout;
            TextView countText, dateLabel, dateText;
            Button commentButton, likeButton;
			RelativeLayout footerLayout;
            TextView likeCountText, commentsText, commentCountText, locationText, scoreText, durationText, ageText2;
            TextView authorText2;

            private TextView ageText3, deadlineText, countdownText;
			TextView headerIcon;
			TextView groupNameText;
			RelativeLayout ownerPendingLayout;
			RelativeLayout memberPendingLayout;
			Button acceptButton;
			Button declineButton;
			LinearLayout actionLayout;
			TextView commentIcon;
			TextView chatIcon;
			TextView commentCircleIcon;
			TextView readLabel;
			TextView readStatusIcon;
			TextView readCountText;
			RelativeLayout readersLayout;
			TextView actionDivider;
			private TextView subjectText;
			private TextView optionsText;
			TextView titleText;
			TextView readIcon;
			TextView statusText;
			TextView infoText;
			TextView likeText;
			TextView shareText;
			TextView pendingText;
            TextView subtitleText;
            TextView hintText;
            TextView summaryText;
            TextView editPollText;
            RelativeLayout expiredLayout;
            TextView notRepliedText;
            private TextView firstLabel;
            private TextView secondLabel;
            private TextView thirdLabel;
            private TextView pollTitle;
            TextView ownerText;
            TextView quantityText;
        }


        public class ButtonViewHolder extends RecyclerView.ViewHolder {
            TextView nameText;
            TextView timeText;
            TextView messageText;
            TextView groupText;
            ImageView mediaImage;
            TextView likeCountText;
            TextView commentCountText;
            TextView shareCountText;
            RelativeLayout likeLayout;
            RelativeLayout commentLayout;
            RelativeLayout shareLayout;
            TextView likeIconText;
            TextView commentIconText;
            TextView shareIconText;
            View divider;

            public ButtonViewHolder(View itemView) {
                super(itemView);
            }

            Button editButton, deleteButton, replyButton;
            TextView headerText, dateText, ageText, quantityText, authorText;
            RelativeLayout topLayout, middleLayout, bottomLayout;
            TextView ownerText, locationText, actionText1, actionText2, actionText3;
            View actionDivider;
			Button playButton;
			Button pauseButton;
			Button stopButton;
			TextView titleText;
			TextView durationText;
			TextView progressText;
			TextView statusText;
			TextView readCountText;
			TextView optionsText;
            TextView descriptionText;
            TextView bodyText;
        }

        /**
         * Holder for view type 3, the multiple-choice poll. Here headerLayout and optionsContainer
         * are the same container, and optionsLayout and submitLayout the same layout.
         */
        public class DocumentPostHolder extends RecyclerView.ViewHolder {
            View divider;
            TextView pollTitleText;
            TextView pollTypeText;
            RelativeLayout expiryLayout;
            Button shareButton;
            LinearLayout attachmentContainer;
            RelativeLayout attachmentLayout;
            TextView headerText;
            TextView extraText;
            RelativeLayout badgeLayout;
            private TextView locationText;
            private TextView voteCountText;
            TextView nameText;
            TextView timeText;
            TextView messageText;
            TextView groupText;
            CircleImageView avatarImage;
            TextView likeCountText;
            TextView shareCountText;
            RelativeLayout likeLayout;
            RelativeLayout commentLayout;
            RelativeLayout shareLayout;
            TextView likeIconText;
            TextView commentIconText;
            TextView shareIconText;
            TextView moreIconText;

            public DocumentPostHolder(View itemView) {
                super(itemView);
            }

            TextView ageText, titleText, authorText, dateText;
            TextView bodyText, linkText, badgeText;
            RelativeLayout topLayout, middleLayout, bottomLayout;
            TextView actionText1, actionText2, actionText3, actionText4;

            LinearLayout headerLayout, actionRow;
            Button commentButton, closeButton, actionButton;
            RelativeLayout actionLayout, metaLayout, footerLayout, optionsLayout, resultLayout, pollLayout;
            TextView descriptionText, priceText, categoryText, priorityText;
            TextView iconText, countText, commentCountText, countText2, countText3, hintText, actionText;
            TextView headerText2;

            private TextView ageText2, expiryText, pollCount;
            TextView pollTitle;
            RelativeLayout containerLayout;
            Button likeButton;
            TextView actionText5;
            private TextView previewText;
            private TextView subtitleText;
            TextView dateLabel;
            LinearLayout optionsContainer;
            Button submitButton;
            RelativeLayout submitLayout;
            TextView infoText;
            TextView summaryText;
            TextView statusText;
            TextView editPollText;
            RelativeLayout expiredLayout;
            TextView notRepliedText;
            private TextView firstLabel;
            private TextView secondLabel;
            private TextView thirdLabel;
            private TextView countdownText;
            TextView ownerText;
            TextView quantityText;
            LinearLayout actionsLayout;
            Button moreButton;
            RelativeLayout contentLayout;
            TextView questionText;
            TextView votesText;
            TextView percentText;
            TextView resultText;
            TextView timeLeftText;
            private TextView tagText;
            CircleImageView profileImage;
            TextView likeText;
            TextView commentText;
            TextView shareText;
        }

        /**
         * Holder for view type 2, the single-choice poll (poll types 2 and 4); bindPollOptions and
         * bindPollResults fill optionsContainer.
         */
        public class AudioPostHolder extends RecyclerView.ViewHolder {
            View divider;
            LinearLayout actionsLayout;
            Button likeButton;
            RelativeLayout pollLayout;
            TextView pollTitleText;
            TextView pollTypeText;
            TextView dateText;
            RelativeLayout resultLayout;
            RelativeLayout expiryLayout;
            Button commentButton;
            Button shareButton;
            LinearLayout attachmentContainer;
            RelativeLayout attachmentLayout;
            TextView headerText;
            TextView descriptionText;
            TextView bodyText;
            TextView authorText;
            TextView categoryText;
            TextView extraText;
            TextView linkText;
            RelativeLayout badgeLayout;
            TextView badgeText;
            private TextView locationText;
            private TextView ageText;
            private TextView voteCountText;
            TextView nameText;
            TextView timeText;
            TextView messageText;
            TextView groupText;
            CircleImageView avatarImage;
            TextView likeCountText;
            TextView commentCountText;
            TextView shareCountText;
            RelativeLayout likeLayout;
            RelativeLayout commentLayout;
            RelativeLayout shareLayout;
            TextView likeIconText;
            TextView commentIconText;
            TextView shareIconText;
            TextView moreIconText;

            public AudioPostHolder(View view) {
                super(view);
            }
            LinearLayout optionsContainer;
            Button submitButton;
            TextView titleText;
            TextView subtitleText;
            TextView hintText;
            RelativeLayout footerLayout;
            TextView infoText;
            TextView summaryText;
            TextView statusText;
            TextView editPollText;
            RelativeLayout expiredLayout;
            TextView notRepliedText;
            private TextView firstLabel;
            private TextView secondLabel;
            private TextView thirdLabel;
            TextView countText;
            TextView dateLabel;
            RelativeLayout topLayout;
            RelativeLayout middleLayout;
            RelativeLayout bottomLayout;
            TextView actionText1;
            TextView actionText2;
            TextView actionText3;
            TextView actionText4;
            TextView resultText;
            private TextView pollTitle;
            private TextView expiryText;
            private TextView countdownText;
            TextView ownerText;
            TextView quantityText;
        }

        /**
         * Binds a poll that is answered with a number: an input field while unanswered,
         * the stored answer once answered, or a fetch of the options when none are stored.
         */
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        private void bindEditPoll(final int position, final CommentInputViewHolder holder) {

            // The row's post is read by position from the activity's list.
            final PostItem currentItem = postItems.get(position);

            pollOptions = dbHelper.getPollOptions(currentItem.postId);

            // The shared selection is reset on each bind of this row type.
            selectedOptionIds = null;
            selectedOptionIds = new ArrayList<>();

            // With options stored the input area shows; otherwise they are fetched.
            if (pollOptions.size() > 0) {
                holder.dateText.setVisibility(View.GONE);
                // Unanswered: a number field with a 10-digit limit and the send button.
                if (currentItem.answered == 0) {
                    holder.headerLayout.setVisibility(View.VISIBLE);
                    holder.sendButton.setVisibility(View.VISIBLE);
                    holder.answerInput.setVisibility(View.VISIBLE);
                    holder.answerInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(10);
                    holder.answerInput.setFilters(FilterArray);
                } else {
                    // Answered: the field shows the first option's text, formatted and read-only,
                    // and the send button hides.
                    holder.headerLayout.setVisibility(View.VISIBLE);
                    holder.sendButton.setVisibility(View.GONE);
                    holder.dateText.setVisibility(View.GONE);
                    holder.answerInput.setVisibility(View.VISIBLE);
                    holder.answerInput.setFilters(new InputFilter[]{});
                    // formatIndianCurrency gets the first option's stored text.
                    holder.answerInput.setText(AppConstants.formatIndianCurrency(pollOptions.get(0).text));
                    holder.answerInput.setTextSize(30.0f);
                    holder.answerInput.setInputType(InputType.TYPE_NULL);
                    holder.answerInput.setTextColor(context.getResources().getColor(R.color.pooling_orange));
                }
            } else {
                // No stored options: the input area hides, the progress text shows and
                // PollOptionsTask fetches them.
                holder.headerLayout.setVisibility(View.GONE);
                holder.dateText.setVisibility(View.VISIBLE);
                pollController = new PollOptionsTask(context);
                pollController.fetchOptions(currentItem.postId, position, currentItem.groupId);
                pollController.setListener(this);
            }

            // Send parses the number into the activity's answerValue, adds the first option id to
            // the selection and reports the tap; onItemAction's buttonDone case then sends them.
            holder.sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Whitespace-only input counts as empty and shows "Please answer the poll!!".
                    if (!holder.answerInput.getText().toString().trim().equals("")) {
                        try {
                            // Integer.valueOf throws NumberFormatException above 2147483647, so an
                            // entry such as 9999999999 shows the "valid value" alert and nothing
                            // is sent.
                            answerValue = Integer.valueOf(holder.answerInput.getText().toString());
                        } catch (NumberFormatException e) {
                            showAlert("noOptionMessage", "Please enter a valid value!!", "OK", true);
                            return;
                        }
                        // The options are read again because the scratch list may now hold another
                        // post's options.
                        pollOptions = dbHelper.getPollOptions(currentItem.postId);
                        selectedOptionIds.add(pollOptions.get(0).id);
                        clickListener.onItemAction(position, v, "na");
                    } else {

                        // Builds the alert directly rather than through showAlert.
                        alertDialog = SingleButtonAlertDialog.newInstance("noOptionMessage", "Please answer the poll!!", "OK", true);
                        alertDialog.show(IntercomPostActivity.this.getSupportFragmentManager(), TAG);
                        alertDialog.setActionListener(IntercomPostActivity.this);

                    }
                }
            });
            // The input area opens the replies screen for this poll; request code 104 returns the
            // row index to scroll back to.
            holder.headerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    AppConstants.logDebug(TAG, "onClick: View all");
                    startActivityForResult(new Intent(IntercomPostActivity.this, IntercomPollRepliesActivity.class).putExtra("post_id", currentItem.postId).putExtra("poll_type", currentItem.pollTypeId).putExtra("index", position), 104);
                }
            });
        }

        /**
         * Builds one row per poll option with a check icon; only one option can be selected at a time.
         */
        private void bindPollOptions(final int position, final AudioPostHolder holder) {

            final PostItem currentItem = postItems.get(position);
            // Options come from the database; when none are stored, a fetch is started instead.
            pollOptions = dbHelper.getPollOptions(currentItem.postId);
            // This row's pick, kept apart from other poll rows until its submit button is tapped.
            final ArrayList<Integer> rowOptionIds = new ArrayList<>();

            // With options stored, the progress text hides and the submit button shows.
            if (pollOptions.size() > 0) {

                holder.hintText.setVisibility(View.GONE);
                holder.submitButton.setVisibility(View.VISIBLE);
                AppConstants.logDebug("Poll Option Model", "Post id : " + currentItem.postId + pollOptions.size());
                // Colours are looked up for as many options as are stored.
                optionLabels = AppConstants.getPollOptionCodes(pollOptions.size(), context);
                AppConstants.logDebug("Option Added", String.valueOf(postItems.get(position).isExpanded));
                LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 70);
                containerParams.setMargins((int) getResources().getDimension(R.dimen.activity_vertical_margin), (int) getResources().getDimension(R.dimen.minimum_padding_half), (int) getResources().getDimension(R.dimen.activity_vertical_margin), (int) getResources().getDimension(R.dimen.minimum_padding_half));
                containerParams.gravity = Gravity.CENTER;

                for (int index = 0; index < pollOptions.size(); index++) {

                    LinearLayout rowLayout = new LinearLayout(context);
                    LinearLayout.LayoutParams rowLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 2.0f);
                    rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                    rowLayout.setLayoutParams(rowLayoutParam);
                    rowLayoutParam.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen.activity_horizontal_margin));

                    LinearLayout.LayoutParams labelLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.2f);
                    labelLayoutParams.setMargins((int) getResources().getDimension(R.dimen.activity_horizontal_margin), 0, 0, 0);

                    TextView optionText = new TextView(context);
                    optionText.setTypeface(Application.signikaRegular);
                    optionText.setGravity(Gravity.CENTER_VERTICAL);
                    optionText.setText(pollOptions.get(index).text);
                    optionText.setLayoutParams(labelLayoutParams);
                    optionText.setTextSize(16.0f);
                    optionText.setTextColor(getResources().getColor(R.color.formTextColor));

                    LinearLayout.LayoutParams checkLayoutParam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.8f);
                    checkLayoutParam.setMargins(0, 0, (int) getResources().getDimension(R.dimen.activity_horizontal_margin), 0);

                    TextView optionCheck = new TextView(context);
                    // The check icon's id is the option's id here, unlike the index used by
                    // multiple-choice rows.
                    optionCheck.setId(pollOptions.get(index).id);
                    optionCheck.setGravity(Gravity.RIGHT);
                    optionCheck.setLayoutParams(checkLayoutParam);
                    optionCheck.setTag("not_selected");
                    optionCheck.setTypeface(Application.smartMessageFont);
                    optionCheck.setTextColor(getResources().getColor(R.color.primary_text));
                    optionCheck.setText(getResources().getString(R.string.icon_uncheck_circle));
                    optionCheck.setTextSize(20.0f);

                    // Captured so the click handler knows which option it belongs to.
                    final int optionIndex = index;
                    optionCheck.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {

                            // Clears every checked row, then checks the tapped one and makes it
                            // ignore further taps, so one pick remains. Traced with rows A, B, C:
                            // tapping C while B is picked leaves only C checked and rowOptionIds
                            // holding only C's id.
                            pollOptions = dbHelper.getPollOptions(currentItem.postId);
                            AppConstants.logDebug("Poll Options Model Size", String.valueOf(pollOptions.size()));
                            AppConstants.logDebug("Count", String.valueOf(holder.optionsContainer.getChildCount()));
                            LinearLayout layout = null;
                            TextView option = null;
                            // Child 1 of each row is the check icon.
                            for (int index = 0; index < holder.optionsContainer.getChildCount(); index++) {
                                layout = (LinearLayout) holder.optionsContainer.getChildAt(index);

                                for (int i = 0; i < layout.getChildCount(); i++) {
                                    if (i == 1) {
                                        option = (TextView) layout.getChildAt(i);
                                        // A checked icon is unchecked and made tappable again, and
                                        // the first stored pick is removed.
                                        if (option.getTag().equals("selected")) {

                                            option.setTag("not_selected");
                                            option.setClickable(true);
                                            option.setText(getResources().getString(R.string.icon_uncheck_circle));

                                            if (rowOptionIds.size() > 0) {
                                                rowOptionIds.remove(0);
                                            }

                                        }
                                    }
                                }

                                // This check sits inside the row loop, so it may add and remove
                                // the tapped id more than once, but each pass ends with the tapped
                                // option checked and its id stored once.
                                if (v.getTag().equals("not_selected")) {
                                    rowOptionIds.add(pollOptions.get(optionIndex).id);
                                    v.setTag("selected");
                                    // A checked option ignores taps, so the only way to change the
                                    // pick is to tap another option.
                                    v.setClickable(false);
                                    ((TextView) v).setText(getResources().getText(R.string.icon_check_circle));
                                }
                            }
                        }
                    });
                    rowLayout.addView(optionText);
                    rowLayout.addView(optionCheck);
                    holder.optionsContainer.addView(rowLayout);
                    LinearLayout layout = null;
                    TextView option = null;
                    // Answered polls show the stored pick, and no option can be tapped. This pass
                    // runs after each row is added and covers all rows built so far.
                    if (currentItem.answered == 1) {
                        for (int i = 0; i < holder.optionsContainer.getChildCount(); i++) {
                            layout = (LinearLayout) holder.optionsContainer.getChildAt(i);

                            for (int j = 0; j < layout.getChildCount(); j++) {
                                if (j == 1) {
                                    option = (TextView) layout.getChildAt(j);
                                    option.setClickable(false);
                                    if (pollOptions.get(i).selected == 1) {
                                        option.setText(getResources().getText(R.string.icon_check_circle));
                                    } else {

                                        option.setText(getResources().getText(R.string.icon_uncheck_circle));
                                    }
                                }
                            }
                        }
                    }

                }

            } else {

                // No stored options: the submit button hides, the progress text shows and
                // PollOptionsTask fetches them.
                holder.submitButton.setVisibility(View.GONE);
                holder.hintText.setVisibility(View.VISIBLE);
                pollController = new PollOptionsTask(context);
                pollController.fetchOptions(currentItem.postId, position, currentItem.groupId);
                pollController.setListener(this);
            }

            // The action button puts this row's pick in selectedOptionIds and reports this row's
            // position to the activity with the "na" tag.
            final View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(final View clicked) {
                    selectedOptionIds = new ArrayList<>(rowOptionIds);
                    clickListener.onItemAction(position, clicked, "na");
                }
            };

            // onItemAction's buttonDone case sends the copied pick.
            holder.submitButton.setOnClickListener(listener);
        }

        public class PostHolder extends RecyclerView.ViewHolder {
            View divider;
            LinearLayout optionsContainer;
            Button actionButton;
            RelativeLayout resultLayout;
            TextView expiryText;
            TextView pollCount;
            TextView emptyText;
            RelativeLayout actionLayout;
            RelativeLayout containerLayout;
            Button likeButton;
            Button commentButton;
            LinearLayout actionRow;
            RelativeLayout metaLayout;
            TextView actionText1;
            TextView actionText2;
            TextView actionText3;
            TextView actionText4;
            TextView actionText5;
            TextView countText;
            TextView countText2;
            RelativeLayout footerLayout;
            TextView hintText;
            private TextView previewText;
            private TextView subtitleText;
            private TextView titleText;
            TextView dateLabel;
            TextView authorText;
            TextView linkText;
            TextView timeText;
            CircleImageView avatarImage;
            TextView bodyText;
            TextView dateText;
            TextView locationText;
            RelativeLayout topLayout;
            RelativeLayout middleLayout;
            RelativeLayout bottomLayout;
            TextView headerText;
            TextView categoryText;
            TextView commentCountText;
            TextView likeCountText;

            public PostHolder(View itemView) {
                super(itemView);
            }
        }

        public class AudioCommentsHolder extends RecyclerView.ViewHolder {
            View divider;
            RelativeLayout resultLayout;
            TextView expiryText;
            TextView questionText;
            TextView emptyText;
            RelativeLayout actionLayout;
            RelativeLayout containerLayout;
            RelativeLayout answerLayout;
            Button likeButton;
            Button commentButton;
            EditText answerInput;
            Button sendButton;
            LinearLayout actionRow;
            RelativeLayout metaLayout;
            TextView actionText1;
            TextView actionText2;
            TextView actionText3;
            TextView actionText4;
            TextView actionText5;
            TextView countText;
            TextView countText2;
            RelativeLayout footerLayout;
            TextView hintText;
            private TextView previewText;
            private TextView subtitleText;
            private TextView titleText;
            TextView dateLabel;
            TextView authorText;
            TextView linkText;
            TextView timeText;
            CircleImageView avatarImage;
            TextView bodyText;
            TextView dateText;
            TextView locationText;
            RelativeLayout topLayout;
            RelativeLayout middleLayout;
            RelativeLayout bottomLayout;
            TextView headerText;
            TextView categoryText;
            TextView commentCountText;
            TextView likeCountText;

            public AudioCommentsHolder(View itemView) {
                super(itemView);
            }
        }

        public class ImagePostHolder extends RecyclerView.ViewHolder {
            Button likeButton;
            Button commentButton;
            Button shareButton;
            TextView dateLabel;
            TextView authorText;
            TextView linkText;
            TextView timeText;
            ImageView postImage;
            TextView bodyText;
            TextView dateText;
            TextView locationText;
            RelativeLayout topLayout;
            RelativeLayout middleLayout;
            RelativeLayout bottomLayout;
            TextView headerText;
            TextView categoryText;
            TextView commentCountText;
            View divider;

            public ImagePostHolder(View itemView) {
                super(itemView);
            }
            TextView groupText;
            TextView messageText;
            TextView likeCountText;
            TextView shareCountText;
            RelativeLayout likeLayout;
            RelativeLayout commentLayout;
            RelativeLayout shareLayout;
            TextView likeText;
            TextView commentText;
            TextView shareText;
        }

        public class TextPostHolder extends RecyclerView.ViewHolder {
            View divider;
            RelativeLayout actionLayout;
            RelativeLayout containerLayout;
            Button likeButton;
            Button commentButton;
            LinearLayout actionRow;
            RelativeLayout metaLayout;
            TextView actionText1;
            TextView actionText2;
            TextView actionText3;
            TextView actionText4;
            TextView countText;
            TextView countText2;
            private TextView previewText;
            private TextView subtitleText;
            private TextView titleText;
            TextView dateLabel;
            TextView authorText;
            TextView linkText;
            TextView timeText;
            CircleImageView avatarImage;
            TextView bodyText;
            TextView dateText;
            TextView locationText;
            RelativeLayout topLayout;
            RelativeLayout middleLayout;
            RelativeLayout bottomLayout;
            TextView headerText;
            TextView categoryText;
            TextView commentCountText;
            TextView likeCountText;

            public TextPostHolder(View itemView) {
                super(itemView);
            }
        }

        /**
         * Draws one coloured progress bar per option of a multiple-choice poll with its share of
         * the votes, or fetches the options when none are stored.
         */
        private void bindDocumentPollResults(final int position, final DocumentPostHolder holder) {
            PostItem currentItem = postItems.get(position);

            // Options come from the database.
            pollOptions = dbHelper.getPollOptions(currentItem.postId);

            // With options stored the progress text hides.
            if (pollOptions.size() > 0) {
                holder.countText2.setVisibility(View.GONE);

                optionLabels = AppConstants.getPollOptionCodes(pollOptions.size(), context);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(
                        (int) getResources().getDimension(R.dimen.activity_vertical_margin),
                        (int) getResources().getDimension(R.dimen.minimum_padding_half),
                        (int) getResources().getDimension(R.dimen.activity_vertical_margin),
                        (int) getResources().getDimension(R.dimen.minimum_padding_half)
                );

                // Total votes across the poll's options, used to turn each option's votes into a
                // percentage.
                int totalVotes = dbHelper.getPollOptionsCount(currentItem.postId);


                // One result row per option, in option order.
                for (int index = 0; index < pollOptions.size(); index++) {

                    // Color.parseColor throws IllegalArgumentException for a string it cannot
                    // parse.
                    int pollOptionColor = Color.parseColor(optionLabels[index]);

                    View pollOptionView = View.inflate(context, R.layout.poll_option_progress_cell, null);
                    pollOptionView.setLayoutParams(params);
                    pollOptionView.setPadding(0, 0, 0, 0);

                    LinearLayout parentLayout = (LinearLayout) pollOptionView.findViewById(R.id.parentLayout);

                    // A new horizontal bar is built in code and added under the option title.
                    ProgressBar mProgress = new ProgressBar(IntercomPostActivity.this.context, null, android.R.attr.progressBarStyleHorizontal);
                    mProgress.setId(index);
                    mProgress.setProgressDrawable(getResources().getDrawable(R.drawable.cell_progressbar));
                    mProgress.setIndeterminate(false);
                    mProgress.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 30));
                    parentLayout.addView(mProgress);

                    TextView optionTitle = (TextView) pollOptionView.findViewById(R.id.optionTitle);
                    TextView optionPercentage = (TextView) pollOptionView.findViewById(R.id.percentageCount);

                    optionTitle.setTypeface(Application.signikaRegular);
                    optionTitle.setTextColor(getResources().getColor(R.color.formTextColor));
                    optionTitle.setText(pollOptions.get(index).label);

                    optionPercentage.setTypeface(Application.signikaRegular);
                    optionPercentage.setTextColor(getResources().getColor(R.color.formTextColor));

                    AppConstants.logDebug("OPtionCount",String.valueOf(pollOptions.get(index).votes));

                    // Example: 1 vote of 3 gives 1*100/3, which is 33 in integer arithmetic, so
                    // percent is 33.0 and the bar is set to 33. An option with 0 votes skips the
                    // division and stays at 0.
                    float percent = 0;

                    // whole-number share of all votes
                    if( pollOptions.get(index).votes != 0 ) {
                        percent = (pollOptions.get(index).votes * 100) / totalVotes;
                    }

                    AppConstants.logDebug("Percentage",String.valueOf(percent));

                    // Example text: "33.0" followed by the percent-sign resource and " | 1
                    // People".
                    optionPercentage.setText(String.valueOf(percent) + getResources().getString(R.string.percentageSign) +" | "+ pollOptions.get(index).votes+" People");

                    int progressPercent = (int) percent;
                    // A percent of 0 still gets the option's colour, with an empty bar.
                    if (percent > 0) {
                        styleProgressBar(mProgress, (int) percent, pollOptionColor);
                    } else{
                        styleProgressBar(mProgress, 0, pollOptionColor);

                    }
                    // headerLayout is the same container onBindViewHolder clears before binding.
                    holder.headerLayout.addView(pollOptionView);
                }

            } else {
                holder.countText2.setVisibility(View.VISIBLE);

                // no options stored yet: fetch them
                pollController = new PollOptionsTask(context);
                pollController.fetchOptions(currentItem.postId, position, currentItem.groupId);
                pollController.setListener(this);
            }

            // Tapping hides the button and reports the tap with the button's own view.
            holder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.actionButton.setVisibility(View.GONE);
                    clickListener.onItemAction(position, v, "na");
                }
            });

        }

        /**
         * Draws one coloured progress bar per option of a single-choice poll, into
         * optionsContainer, or fetches the options when none are stored.
         */
        private void bindPollResults(final int position, final AudioPostHolder holder) {
            PostItem currentItem = postItems.get(position);

            pollOptions = dbHelper.getPollOptions(currentItem.postId);

            if (pollOptions.size() > 0) {
                holder.hintText.setVisibility(View.GONE);
                optionLabels = AppConstants.getPollOptionCodes(pollOptions.size(), context);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(
                        (int) getResources().getDimension(R.dimen.activity_vertical_margin),
                        (int) getResources().getDimension(R.dimen.minimum_padding_half),
                        (int) getResources().getDimension(R.dimen.activity_vertical_margin),
                        (int) getResources().getDimension(R.dimen.minimum_padding_half)
                );

                // Total votes across the poll's options, used to turn each option's votes into a
                // percentage.
                int totalVotes = dbHelper.getPollOptionsCount(currentItem.postId);


                for (int index = 0; index < pollOptions.size(); index++) {

                    int pollOptionColor = Color.parseColor(optionLabels[index]);

                    View pollOptionView = View.inflate(context, R.layout.poll_option_progress_cell, null);
                    pollOptionView.setLayoutParams(params);
                    pollOptionView.setPadding(0, 0, 0, 0);

                    LinearLayout parentLayout = (LinearLayout) pollOptionView.findViewById(R.id.parentLayout);

                    ProgressBar mProgress = new ProgressBar(IntercomPostActivity.this.context, null, android.R.attr.progressBarStyleHorizontal);
                    mProgress.setId(index);
                    mProgress.setProgressDrawable(getResources().getDrawable(R.drawable.cell_progressbar));
                    mProgress.setIndeterminate(false);
                    mProgress.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 30));
                    parentLayout.addView(mProgress);

                    TextView optionTitle = (TextView) pollOptionView.findViewById(R.id.optionTitle);
                    TextView optionPercentage = (TextView) pollOptionView.findViewById(R.id.percentageCount);

                    optionTitle.setTypeface(Application.signikaRegular);
                    optionTitle.setTextColor(getResources().getColor(R.color.formTextColor));
                    optionTitle.setText(pollOptions.get(index).label);

                    optionPercentage.setTypeface(Application.signikaRegular);
                    optionPercentage.setTextColor(getResources().getColor(R.color.formTextColor));

                    AppConstants.logDebug("OPtionCount",String.valueOf(pollOptions.get(index).votes));

                    float percent = 0;

                    // Zero votes skip the division; otherwise the share is a whole number, so 2 of
                    // 3 votes gives 66.
                    if( pollOptions.get(index).votes != 0 )
                        percent = (pollOptions.get(index).votes * 100) / totalVotes;

                    // Example text: "66.0 % | 2 People".
                    optionPercentage.setText(String.valueOf(percent)+ " % | "+ pollOptions.get(index).votes+" People");

                    if (percent > 0) {
                        styleProgressBar(mProgress, (int) percent, pollOptionColor);
                        AppConstants.logDebug("Percentage ",String.valueOf((int)percent)+" %");
                    } else {
                        styleProgressBar(mProgress, 0, pollOptionColor);
                        AppConstants.logDebug("Percentage sign","0");

                    }
                    // optionsContainer is cleared by onBindViewHolder before this runs.
                    holder.optionsContainer.addView(pollOptionView);
                }

            } else {
                // No stored options: the progress text shows and PollOptionsTask fetches them.
                holder.hintText.setVisibility(View.VISIBLE);
                pollController = new PollOptionsTask(context);
                pollController.fetchOptions(currentItem.postId, position, currentItem.groupId);
                pollController.setListener(this);
            }

        }

        /** Puts the changed item back at its index and redraws that row. */
        void updateItem(int index, PostItem item) {
            postItems.set(index, item);
            notifyItemChanged(index);
        }

        /**
         * The footer sits at index postItems.size(), one past the last post.
         */
        private boolean isFooterPosition(int position) {
            return position == postItems.size();
        }

        // one extra row for the footer
        @Override
        public int getItemCount() {
            return postItems.size() + 1;
        }

		private int imageWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320, getResources().getDisplayMetrics());

		public class ExtendedPostViewHolder extends RecyclerView.ViewHolder
		{
			View divider;
			LinearLayout acknowledgeLayout;
			Button moreButton;
			TextView attachmentText;
			RelativeLayout attachmentLayout;
			RelativeLayout headerLayout;
			TextView headerText;
			TextView headerIcon;
			TextView groupNameText;
			RelativeLayout ownerPendingLayout;
			RelativeLayout memberPendingLayout;
			Button acceptButton;
			Button declineButton;
			LinearLayout actionLayout;
			RelativeLayout footerLayout;
			TextView commentIcon;
			TextView chatIcon;
			TextView commentCircleIcon;
			TextView commentCountText;
			TextView readLabel;
			TextView readStatusIcon;
			TextView readCountText;
			RelativeLayout readersLayout;
			TextView actionDivider;
			private TextView subjectText;
			private TextView optionsText;
			private TextView timeText;
			TextView nameText;
			TextView dateText;
			TextView messageText;
			TextView titleText;
			CircleImageView avatarImage;
			TextView readIcon;
			TextView statusText;
			TextView infoText;
			RelativeLayout topLayout;
			RelativeLayout middleLayout;
			RelativeLayout bottomLayout;
			TextView likeText;
			TextView shareText;
			TextView pendingText;
			TextView linkText;

			public ExtendedPostViewHolder(View V) {
				super(V);
			}
		}

		// Binds the common header, read/like counters, comment controls and acknowledge buttons of a post row
		public void bindPost(final int position, TextView dateText, View divider, TextView messageText,
				final RelativeLayout commentLayout, RelativeLayout readLayout, TextView readCountText,
				TextView readsLabel, TextView optionsText, TextView readIcon, RelativeLayout readersLayout,
				TextView readStatusIcon, TextView nameText, CircleImageView avatarImage, TextView readText,
				RelativeLayout ownerPendingLayout, RelativeLayout memberPendingLayout, LinearLayout actionLayout,
				RelativeLayout footerLayout, Button acceptButton, Button declineButton, TextView commentIcon,
				TextView chatIcon, TextView commentLabel, TextView chatLabel, TextView groupNameText,
				TextView subjectText, TextView commentCircleIcon, TextView commentCountText, TextView actionDivider) {
			// Shared by every post row type: onBindViewHolder passes each holder's views in by
			// role (for example the rl_reply layout as commentLayout, rl_share as readersLayout,
			// likesTextView as readCountText and tvArrow as optionsText), so a tap on one reaches
			// the onItemAction case for that view id.
			final PostItem post = (PostItem) postItems.get(position);
			// The creation date is formatted into the date view.
			Application.setFormattedDate(post.createdDate, dateText);
			// Every row shows the group's name.
			groupNameText.setText(intercomGroup.groupName);
			acceptButton.setTypeface(Application.signikaLight);
			declineButton.setTypeface(Application.signikaLight);
			commentCircleIcon.setTypeface(Application.iconTypeface);
			commentCircleIcon.setText(getResources().getString(R.string.icon_comment_circle));
			commentCircleIcon.setTextColor(getResources().getColor(R.color.comment_icon_red_color));
			commentCountText.setTypeface(Application.signikaLight);
			commentCountText.setTextColor(getResources().getColor(R.color.post_icon));
			// Opens a new instance of this screen for the post's group, with its unread count
			// reset to 0 first.
			groupNameText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PostItem clickedPost = (PostItem) postItems.get(position);
					// The group is looked up by the id read from the post at click time.
					IntercomGroup group = dbHelper.getIntercomGroup(clickedPost.groupId);
					dbHelper.updateUnreadCount(group.groupId, 0);
					// "ScreenType" is "intercom", so the new screen loads posts directly instead
					// of fetching groups first.
					Intent intent = new Intent(IntercomPostActivity.this, IntercomPostActivity.class);
					intent.putExtra("IntercomGroupId", group.groupId);
					intent.putExtra("IntercomGroupName", group.groupName);
					intent.putExtra("RowNumber", group.rowNumber);
					intent.putExtra("ScreenType", "intercom");
					startActivity(intent);
				}
			});
			// The comment and chat icons get their glyphs and colours on each bind, since rows are
			// recycled.
			commentIcon.setText(getResources().getString(R.string.icon_comment_btn));
			commentIcon.setTextColor(getResources().getColor(R.color.post_icon));
			chatIcon.setText(getResources().getString(R.string.icon_chat));
			chatIcon.setTextColor(getResources().getColor(R.color.post_icon));
			readText.setTextColor(getResources().getColor(R.color.post_icon));
			commentLabel.setTextColor(getResources().getColor(R.color.post_icon));
			// The read icon uses the icon font.
			readIcon.setTypeface(Application.iconTypeface);
			readIcon.setText(getResources().getString(R.string.icon_read_circle));
			readText.setTypeface(Application.labelTypeface);
			chatLabel.setTextColor(getResources().getColor(R.color.post_icon));
			nameText.setTextColor(getResources().getColor(R.color.profile_name));
			readsLabel.setTextColor(getResources().getColor(R.color.post_icon));
			readCountText.setTextColor(getResources().getColor(R.color.post_icon));
			dateText.setTextColor(getResources().getColor(R.color.post_icon));
			// The options arrow is greyed with the divider colour.
			optionsText.setTextColor(getResources().getColor(R.color.formDividerColor));
			// location must be non-null, or equals throws. The location is hidden when it is empty
			// or "NA" in any letter case.
			if (!post.location.equals("") && !post.location.equalsIgnoreCase("NA")) {
				subjectText.setVisibility(View.VISIBLE);
				subjectText.setText(post.location);
			} else {
				subjectText.setVisibility(View.GONE);
			}
			// In groups that hide names, only owners see who posted; others see the owner's posts and their own by name
			if (intercomGroup.showNames == 0) {
				// Group owners see every author's name and can tap it.
				if (dbHelper.isGroupOwner(PreferenceUtils.getInt(getApplicationContext(), "userID", -1), groupId)) {
					loadUserProfile(nameText, position, avatarImage);
					nameText.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							clickListener.onItemAction(position, v, "na");
						}
					});
				} else if (!dbHelper.isGroupOwner(post.userId, groupId)
						&& post.userId != PreferenceUtils.getInt(getApplicationContext(), "userID", -1)) {
					// Posts by someone who is neither a group owner nor the current user show as
					// "Anonymous" with the default avatar.
					nameText.setText("Anonymous");
					avatarImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.postavatar));
				} else {
					// Owners' posts and the user's own posts keep their names.
					loadUserProfile(nameText, position, avatarImage);
					nameText.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							clickListener.onItemAction(position, v, "na");
						}
					});
				}
			} else {
				// Groups that show names always load the author's name and avatar.
				loadUserProfile(nameText, position, avatarImage);
				nameText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						clickListener.onItemAction(position, v, "na");
					}
				});
			}
			if (intercomGroup.acknowledgePost == 1 && currentUserId != post.userId) {
				// Until the post is approved (visible == 1), the actions and footer
				// stay hidden. Owners see ownerPendingLayout and other members see
				// memberPendingLayout. The two branches differ only in which pending layout is
				// shown.
				if (dbHelper.isGroupOwner(PreferenceUtils.getInt(getApplicationContext(), "userID", -1), groupId)) {
					// Owners see the approve and decline buttons for unapproved posts.
					if (post.visible == 1) {
						actionLayout.setVisibility(View.VISIBLE);
						footerLayout.setVisibility(View.VISIBLE);
						actionDivider.setVisibility(View.VISIBLE);
						ownerPendingLayout.setVisibility(View.GONE);
						memberPendingLayout.setVisibility(View.GONE);
					} else {
						ownerPendingLayout.setVisibility(View.VISIBLE);
						memberPendingLayout.setVisibility(View.GONE);
						actionLayout.setVisibility(View.GONE);
						footerLayout.setVisibility(View.GONE);
						actionDivider.setVisibility(View.GONE);
					}
				} else if (post.visible == 1) {
					actionLayout.setVisibility(View.VISIBLE);
					footerLayout.setVisibility(View.VISIBLE);
					actionDivider.setVisibility(View.VISIBLE);
					ownerPendingLayout.setVisibility(View.GONE);
					memberPendingLayout.setVisibility(View.GONE);
				} else {
					ownerPendingLayout.setVisibility(View.GONE);
					memberPendingLayout.setVisibility(View.VISIBLE);
					actionLayout.setVisibility(View.GONE);
					footerLayout.setVisibility(View.GONE);
					actionDivider.setVisibility(View.GONE);
				}
			} else {
				actionLayout.setVisibility(View.VISIBLE);
				footerLayout.setVisibility(View.VISIBLE);
				actionDivider.setVisibility(View.VISIBLE);
				ownerPendingLayout.setVisibility(View.GONE);
				memberPendingLayout.setVisibility(View.GONE);
			}
			// Accept sends 1 and decline sends 0 to acknowledgePost; onResult reports the outcome.
			acceptButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (progressDialog != null) {
						progressDialog.dismiss();
						progressDialog = null;
					}
					progressDialog = ProgressAlertDialog.newInstance("AcknowledgePost", "Please Wait... checking your shops", false);
					progressDialog.show(IntercomPostActivity.this.getSupportFragmentManager(), TAG);
					// Only one acknowledge request runs at a time; onResult clears addPostHelper.
					if (addPostHelper == null) {
						addPostHelper = new IntercomPostTask(context);
						addPostHelper.acknowledgePost(post.postId, 1, post.groupId);
						addPostHelper.setListener(IntercomPostActivity.this);
					}
				}
			});
			// Decline uses the same request with 0.
			declineButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (progressDialog != null) {
						progressDialog.dismiss();
						progressDialog = null;
					}
					progressDialog = ProgressAlertDialog.newInstance("AcknowledgePost", "Please Wait... checking your shops", false);
					progressDialog.show(IntercomPostActivity.this.getSupportFragmentManager(), TAG);
					if (addPostHelper == null) {
						addPostHelper = new IntercomPostTask(context);
						// The progress dialog stays until onResult.
						addPostHelper.acknowledgePost(post.postId, 0, post.groupId);
						addPostHelper.setListener(IntercomPostActivity.this);
					}
				}
			});
			// The comparison with "NA" is case-sensitive, unlike the location check above. text
			// must be non-null.
			if (!post.text.equals("NA")) {
				messageText.setVisibility(View.VISIBLE);
				messageText.setText(post.text);
			} else {
				messageText.setVisibility(View.GONE);
			}
			// With comments present the area reports "comment", otherwise "reply"; onItemAction
			// chooses by view id, so both go to the rl_reply case.
			if (post.commentCount > 0) {
				commentLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						clickListener.onItemAction(position, v, "comment");
					}
				});
				// Tapping the count acts like tapping the comment area.
				commentCountText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						commentLayout.performClick();
					}
				});
			} else {
				// Without comments only the area itself reacts, and the count text keeps no
				// listener set here.
				commentLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						clickListener.onItemAction(position, v, "reply");
					}
				});
			}
			if (post.isRead == 1) {
				if (!"com.example.app.main".equals("com.example.app.partner")
						&& !"com.example.app.main".equals("com.example.app.partnertest")) {
					readText.setTextColor(getResources().getColor(R.color.primary));
					readText.setText("Read");
				} else {
					readText.setTextColor(getResources().getColor(R.color.primary));
					readText.setText("Like");
				}
			} else if (!"com.example.app.main".equals("com.example.app.partner")
					&& !"com.example.app.main".equals("com.example.app.partnertest")) {
				readText.setTextColor(getResources().getColor(R.color.post_icon));
				readText.setText("Read");
			} else {
				readText.setTextColor(getResources().getColor(R.color.post_icon));
				readText.setText("Like");
			}
			// The read count text is tappable only when someone has read the post.
			if (post.readCount != 0) {
				readCountText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						clickListener.onItemAction(position, v, "na");
					}
				});
			}
			// Example: 1 gives "1 Comment", 4 gives "4 Comments", and 0 shows just "Comment".
			if (post.commentCount > 0) {
				if (post.commentCount == 1) {
					commentCountText.setText(post.commentCount + " Comment");
				} else {
					commentCountText.setText(post.commentCount + " Comments");
				}
			} else {
				commentCountText.setText("Comment");
			}
			// Unread posts let the area report a tap.
			if (post.isRead == 0) {
				readLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						clickListener.onItemAction(position, v, "na");
					}
				});
			} else {
				// Read posts clear the listener, because a recycled row may still hold one from an
				// earlier bind.
				readLayout.setOnClickListener(null);
			}
			// The read icon always reports taps.
			readIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clickListener.onItemAction(position, v, "na");
				}
			});
			// The readers area is rl_share, so a tap reaches onItemAction's like toggle.
			readersLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clickListener.onItemAction(position, v, "na");
				}
			});
			// The arrow opens the post options dialog for this post.
			optionsText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PostAdapter.this.showProgressDialog((PostItem) postItems.get(position));
				}
			});
			// Singular texts for exactly 1 reader, plural for more, and the bare label for 0.
			if (post.readCount > 0) {
				if (post.readCount == 1) {
					if (post.isRead == 1) {
						if (!"com.example.app.main".equals("com.example.app.partner")
								&& !"com.example.app.main".equals("com.example.app.partnertest")) {
							readIcon.setText(R.string.icon_read_circle);
						} else {
							readIcon.setText(R.string.fa_like);
						}
						if (!"com.example.app.main".equals("com.example.app.partner")
								&& !"com.example.app.main".equals("com.example.app.partnertest")) {
							readStatusIcon.setText(R.string.icon_read_unread);
							readStatusIcon.setTextColor(getResources().getColor(R.color.primary));
						} else {
							readStatusIcon.setText(R.string.fa_like);
							readStatusIcon.setTextColor(getResources().getColor(R.color.primary));
						}
					} else {
						if (!"com.example.app.main".equals("com.example.app.partner")
								&& !"com.example.app.main".equals("com.example.app.partnertest")) {
							readIcon.setText(R.string.icon_read_circle);
						} else {
							readIcon.setText(R.string.fa_un_like);
						}
						if (!"com.example.app.main".equals("com.example.app.partner")
								&& !"com.example.app.main".equals("com.example.app.partnertest")) {
							readStatusIcon.setText(R.string.icon_read_unread);
							readStatusIcon.setTextColor(getResources().getColor(R.color.post_icon));
						} else {
							readStatusIcon.setText(R.string.fa_un_like);
							readStatusIcon.setTextColor(getResources().getColor(R.color.post_icon));
						}
					}
					if (!"com.example.app.main".equals("com.example.app.partner")
							&& !"com.example.app.main".equals("com.example.app.partnertest")) {
						readCountText.setText(post.readCount + " Read");
					} else {
						readCountText.setText(post.readCount + " Like");
					}
				} else {
					if (post.isRead == 1) {
						if (!"com.example.app.main".equals("com.example.app.partner")
								&& !"com.example.app.main".equals("com.example.app.partnertest")) {
							readIcon.setText(R.string.icon_read_circle);
						} else {
							readIcon.setText(R.string.fa_like);
						}
						if (!"com.example.app.main".equals("com.example.app.partner")
								&& !"com.example.app.main".equals("com.example.app.partnertest")) {
							readStatusIcon.setText(R.string.icon_read_unread);
							readStatusIcon.setTextColor(getResources().getColor(R.color.primary));
						} else {
							readStatusIcon.setText(R.string.fa_like);
							readStatusIcon.setTextColor(getResources().getColor(R.color.primary));
						}
					} else {
						if (!"com.example.app.main".equals("com.example.app.partner")
								&& !"com.example.app.main".equals("com.example.app.partnertest")) {
							readIcon.setText(R.string.icon_read_circle);
						} else {
							readIcon.setText(R.string.fa_un_like);
						}
						if (!"com.example.app.main".equals("com.example.app.partner")
								&& !"com.example.app.main".equals("com.example.app.partnertest")) {
							readStatusIcon.setText(R.string.icon_read_unread);
							readStatusIcon.setTextColor(getResources().getColor(R.color.post_icon));
						} else {
							readStatusIcon.setText(R.string.fa_un_like);
							readStatusIcon.setTextColor(getResources().getColor(R.color.post_icon));
						}
					}
					if (!"com.example.app.main".equals("com.example.app.partner")
							&& !"com.example.app.main".equals("com.example.app.partnertest")) {
						readCountText.setText(post.readCount + " Reads");
					} else {
						readCountText.setText(post.readCount + " Likes");
					}
				}
			} else {
				if (!"com.example.app.main".equals("com.example.app.partner")
						&& !"com.example.app.main".equals("com.example.app.partnertest")) {
					readIcon.setText(R.string.icon_read_circle);
				} else {
					readIcon.setText(R.string.fa_un_like);
					readIcon.setTextColor(getResources().getColor(R.color.post_icon));
				}
				if (!"com.example.app.main".equals("com.example.app.partner")
						&& !"com.example.app.main".equals("com.example.app.partnertest")) {
					readStatusIcon.setText(R.string.icon_read_unread);
					readStatusIcon.setTextColor(getResources().getColor(R.color.post_icon));
					readCountText.setText("Read");
				} else {
					readStatusIcon.setText(R.string.fa_un_like);
					readStatusIcon.setTextColor(getResources().getColor(R.color.post_icon));
					readCountText.setText("Like");
				}
			}
			// Everyone sees the readers area when the group shows both readers and names;
			// otherwise only the group's owners and posts written by an owner show it.
			if (intercomGroup.showReaders != 0 && intercomGroup.showNames != 0) {
				readersLayout.setVisibility(View.VISIBLE);
			} else if (dbHelper.isGroupOwner(PreferenceUtils.getInt(getApplicationContext(), "userID",
					-1), groupId)) {
				readersLayout.setVisibility(View.VISIBLE);
			} else if (dbHelper.isGroupOwner(post.userId, post.groupId)) {
				readersLayout.setVisibility(View.VISIBLE);
			} else {
				readersLayout.setVisibility(View.GONE);
			}
		}

        @Override
        public void onBitmapLoaded(Bitmap bitmap, int position) {
            // Ignored when the list was dropped by onPause or the position no longer exists.
            if (bitmap != null && postItems != null && postItems.size() > 0) {
                // The thumbnail is cached on the item, so the next bind uses it instead of loading
                // it again.
                if (position < postItems.size()) {
                    PostItem postItem = postItems.get(position);
                    postItem.thumbnail = bitmap;
                    notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onPlaybackCompleted(final MediaPlayer player, final int index) {
            // Releases the finished player and re-enables play for the row, then redraws it.
            if (player != null && postItems != null && postItems.size() > 0) {
                PostItem postItem = postItems.get(index);
                if (audioPlayer != null) {
                    // isEnabled true makes the row show the play icon again.
                    audioPlayer.releasePlayer();
                    postItem.isEnabled = true;
                    audioPlayer.release();
                    audioPlayer = null;
                }
                // Only this row is redrawn.
                updateItem(index, postItem);
            }
        }

        @Override
        public void onPlaybackProgress(final MediaPlayer player, final String elapsedTime, final int index, final int progress) {
            // Ignored when the list was dropped by onPause.
            if (player != null && postItems != null && postItems.size() > 0) {
                PostItem postItem = postItems.get(index);
                // tag holds the elapsed time text and sortOrder the seek position;
                // onBindViewHolder reads both back for the row that is playing.
                postItem.tag = elapsedTime;
                postItem.sortOrder = progress;

                AppConstants.logDebug("Elapsed Time", elapsedTime);
                AppConstants.logDebug("Elapsed Progress", String.valueOf(progress));

                updateItem(index, postItem);
            }
        }

        /** Reports shows as in NotificationDetailActivity: to the author or a group owner while the poll is open. */
        private void showReports(View reports, PostItem postItem) {
            reports.setVisibility(postItem.pollStatus == 0 && ((postItem.userId == currentUserId) || (dbHelper.isUserGroupOwner(currentUserId, postItem.groupId))) ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {

            // Each holder class maps to one view type from getItemViewType, so the instanceof
            // chain picks the row kind.
            if (viewHolder instanceof MediaPostViewHolder) {

                final MediaPostViewHolder holder = (MediaPostViewHolder) viewHolder;
                final PostItem postItem = postItems.get(position);

                // View type 0 is a post with media: image, document, audio or YouTube, chosen by
                // messageType below.
                if (getItemViewType(position) == 0) {
                    bindPost(position, holder.descriptionText, holder.divider, holder.bodyText, holder.topLayout, holder.bottomLayout, holder.actionText2, holder.timeText, holder.linkText, holder.actionText1, holder.middleLayout, holder.actionText3, holder.headerText, holder.avatarImage, holder.actionText4, holder.attachmentLayout, holder.shareLayout, holder.attachmentContainer, holder.footerLayout, holder.likeButton, holder.commentButton, holder.dateLabel, holder.countText, holder.commentCountText, holder.authorText, holder.statusText, holder.categoryText, holder.firstLabel, holder.secondLabel, holder.thirdLabel);
                    // The image tap reaches onItemAction's postImageView case, which opens the
                    // zoom screen once the image is on disk.
                    holder.mediaImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            clickListener.onItemAction(position, view, "na");
                        }
                    });

                    // "I" is an image post; an imagePath of "na" in any case means there is
                    // nothing to show.
                    if (postItem.messageType.equals("I") && !postItem.imagePath.toString().trim().toLowerCase().equals("na")) {
                        holder.mediaLayout.setVisibility(View.GONE);
                        holder.audioLayout.setVisibility(View.GONE);
                        holder.webContainer.setVisibility(View.GONE);

                        // Same name onData uses when it saves the image for request code 2.
                        final String imgRef = "intercom_post_image" + postItem.postId;

                        // A stored image loads from disk; otherwise the placeholder shows and a
                        // download starts.
                        if (fileStore.fileExists(imgRef)) {
                            Uri mediaUri = Uri.fromFile(new File(fileStore.getFullPath(imgRef)));

                            // "NA" stands in when the post has no modified date.
                            String dateModified = ("NA");

                            if (postItem.multimediaModifiedDate != null) {
                                dateModified = postItem.multimediaModifiedDate;
                            }

                            // The modified date is Glide's cache key, so a changed image reloads
                            // instead of coming from the cache.
                            Glide.with(IntercomPostActivity.this)
                                    .load((new File(mediaUri.getPath())))
                                    .signature(new com.bumptech.glide.signature.StringSignature(dateModified))
                                    .into(holder.mediaImage);

                            // The thumbnail is built once and stored on the item by
                            // onBitmapLoaded.
                            if (postItem.thumbnail == null) {
                                ThumbnailTask task = new ThumbnailTask(IntercomPostActivity.this);
                                task.setListener(this);
                                task.load(imgRef, position);
                            } else {
                                holder.thumbnailImage.setImageBitmap(postItem.thumbnail);
                            }

                            holder.thumbnailImage.setVisibility(View.VISIBLE);
                            if (holder.mediaImage.getVisibility() == View.VISIBLE) {
                                AppConstants.logDebug("Visible", "true");
                            } else {
                                AppConstants.logDebug("Visible", "false");
                                holder.mediaImage.setVisibility(View.VISIBLE);
                            }

                            // Marks the image as handled, so no download starts for this post
                            // later.
                            postItem.isFlagged = true;

                        } else {
                            // Until the file is stored, the placeholder shows and the thumbnail
                            // hides.
                            holder.mediaImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.postimage));
                            holder.thumbnailImage.setVisibility(View.GONE);

                            // isFlagged and the request handle together keep this post from
                            // starting a second download while rows rebind.
                            if (!postItem.isFlagged && postItem.primaryRequest == null) {
                                postItem.isFlagged = true;
                                postItem.primaryRequest = new AsyncLoader(AsyncLoader.RequestMethod.GET_HEADER_NO_SEC, AsyncLoader.ContentType.IMAGE, getApplicationContext());
                                postItem.primaryRequest.setProgressListener(this);
                                postItem.primaryRequest.setResultListener((AsyncLoader.ResultListener) null);
                                postItem.primaryRequest.requestBody = ("");
                                postItem.primaryRequest.label = ("");
                                // Request code 2 makes onData save the bytes as the post image.
                                postItem.primaryRequest.loadUrlWithCodes(postItem.imagePath, position, 2);
                            }
                        }

                    } else if (postItem.messageType.equals("D") && !postItem.imagePath.toString().trim().toLowerCase().equals("na")) {
                        // "D" is a document: only the document layout shows.
                        holder.mediaImage.setVisibility(View.GONE);
                        holder.thumbnailImage.setVisibility(View.GONE);
                        holder.audioLayout.setVisibility(View.GONE);
                        holder.webContainer.setVisibility(View.GONE);

                        holder.mediaLayout.setVisibility(View.VISIBLE);

                        // isDirty marks a download in progress; without one the spinner hides.
                        if (!postItem.isDirty) {
                            holder.downloadProgress.setVisibility(View.GONE);
                        }

                        // The name is the text from the first underscore on, with every underscore
                        // removed. Example: "uploads/123_report_final.pdf" gives
                        // "reportfinal.pdf". imagePath must contain an underscore, because indexOf
                        // gives -1 otherwise and substring(-1) throws.
                        String fileName = postItem.imagePath.substring(postItem.imagePath.indexOf("_"));
                        fileName = fileName.replace("_", "");

                        AppConstants.logDebug("Doc Name", fileName);

                        // The name and size text come straight from the post.
                        holder.fileNameText.setText(fileName);
                        holder.fileSizeText.setText(postItem.fileSizeText);

                        // The extension keeps its leading dot, so "notes.pdf" gives ".pdf". The
                        // path without a dot gives no extension.
                        String fileType = AppConstants.dotExtension(postItem.imagePath);
                        AppConstants.logDebug("File Extension", fileType);

                        // Same name onData writes for request code 3, so isDownloaded finds the
                        // file once it is saved.
                        final String documentFileName = "intercom_post_document" + postItem.postId + fileType;

                        holder.fileIconText.setText(AppConstants.getFileTypeLabel(fileType, IntercomPostActivity.this));
                        holder.fileIconText.setTextColor(AppConstants.getFileColor(fileType, IntercomPostActivity.this));

                        // While downloading neither button shows; afterwards Open replaces
                        // Download.
                        if (!postItem.isDirty) {
                            if (!fileStore.isDownloaded(documentFileName)) {
                                holder.downloadButton.setVisibility(View.VISIBLE);
                                holder.openButton.setVisibility(View.GONE);
                            } else {
                                holder.downloadButton.setVisibility(View.GONE);
                                holder.openButton.setVisibility(View.VISIBLE);
                            }
                        }

                        // Download shows the spinner, marks the post dirty and fetches the file
                        // with request code 3; onProgress updates rating and onData saves the
                        // bytes.
                        holder.downloadButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                holder.downloadButton.setVisibility(View.GONE);

                                holder.downloadProgress.setVisibility(View.VISIBLE);

                                // isDirty keeps the spinner on through rebinds until onData clears
                                // it.
                                postItem.isDirty = true;

                                postItem.primaryRequest = new AsyncLoader(AsyncLoader.RequestMethod.GET_HEADER_NO_SEC, AsyncLoader.ContentType.IMAGE, getApplicationContext());
                                postItem.primaryRequest.setProgressListener(PostAdapter.this);
                                postItem.primaryRequest.setResultListener((AsyncLoader.ResultListener) null);
                                postItem.primaryRequest.requestBody = ("");
                                postItem.primaryRequest.label = ("");
                                // Request code 3 routes progress and the bytes to the document
                                // handling in onProgress and onData.
                                postItem.primaryRequest.loadUrlWithCodes(postItem.imagePath, position, 3);
                            }
                        });

                        // While downloading, the spinner redraws at the progress stored in rating,
                        // 0 to 100.
                        if (postItem.isDirty && (holder.downloadProgress.getVisibility() == View.VISIBLE)) {
                            Drawable proress = getResources().getDrawable(R.drawable.circular_progress_bar);

                            holder.downloadProgress.setProgress(0);   // Main Progress
                            holder.downloadProgress.setSecondaryProgress(100); // Secondary Progress
                            holder.downloadProgress.setMax(100); // Maximum Progress
                            holder.downloadProgress.setProgressDrawable(proress);
                            // rating holds the last reported progress percentage.
                            holder.downloadProgress.setProgress((int) postItem.rating);
                        }

                        // The path is rebuilt from the same naming rule the download used.
                        holder.openButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String fileType = AppConstants.dotExtension(postItem.imagePath);
                                AppConstants.logDebug("File Extension", fileType);

                                final String documentFileName = "intercom_post_document" + postItem.postId + fileType;

                                // openAttachment picks the viewer from the file's extension.
                                openAttachment(fileStore.getFilePath(documentFileName));
                            }
                        });
                    } else if (postItem.messageType.equals("A") && !postItem.imagePath.trim().toLowerCase().equals("na")) {
                        // "A" is an audio post: only the audio player layout shows.
                        holder.mediaImage.setVisibility(View.GONE);
                        holder.thumbnailImage.setVisibility(View.GONE);
                        holder.mediaLayout.setVisibility(View.GONE);
                        holder.webContainer.setVisibility(View.GONE);

                        holder.audioIcon.setTypeface(Application.smartMessageFont);
                        holder.audioLayout.setVisibility(View.VISIBLE);

                        // Without a download in progress the spinner hides.
                        if (!postItem.isDirty) {
                            holder.audioProgress.setVisibility(View.GONE);
                        }

                        // A null thumb leaves the seek bar without a draggable handle.
                        holder.seekBar.setThumb(null);

                        String fileType = AppConstants.dotExtension(postItem.imagePath);
                        AppConstants.logDebug("File Extension", fileType);

                        // Same name onData writes for request code 6.
                        final String audioFileName = "intercom_post_audio" + postItem.postId + fileType;

                        // Not downloaded: a download icon shows. Downloaded: the play or pause
                        // state is restored, and seeking is wired.
                        if (!postItem.isDirty) {
                            if (!fileStore.isDownloaded(audioFileName)) {
                                holder.audioIcon.setVisibility(View.VISIBLE);
                                holder.audioIcon.setText("k");
                            } else {
                                holder.audioIcon.setVisibility(View.VISIBLE);
                                // isEnabled true means idle (play icon); false means this post is
                                // playing, so the pause icon and the elapsed time and position
                                // stored by onPlaybackProgress are restored.
                                if (postItem.isEnabled) {
                                    holder.audioIcon.setText(getResources().getString(R.string.fa_icon_play));
                                } else {
                                    holder.audioIcon.setText(getResources().getString(R.string.fa_icon_pause));
                                    holder.elapsedText.setText(postItem.tag);
                                    holder.seekBar.setProgress(postItem.sortOrder);
                                }

                                // Seeking pauses the progress updates while the finger is down and
                                // resumes them after jumping.
                                holder.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                    @Override
                                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                    }

                                    @Override
                                    public void onStartTrackingTouch(SeekBar seekBar) {
                                        // Stops the progress task so it does not move the bar
                                        // during the drag.
                                        if ((audioPlayer != null) && (audioPlayer.handler != null)) {
                                            audioPlayer.handler.removeCallbacks(
                                                    audioPlayer.progressTask);
                                        }

                                    }

                                    @Override
                                    public void onStopTrackingTouch(SeekBar seekBar) {
                                        // The bar position is scaled to the track duration with
                                        // AppConstants.scaleAmount, the player seeks, and the
                                        // progress task restarts after 100 ms.
                                        if (audioPlayer != null) {
                                            if (audioPlayer.handler != null) {
                                                audioPlayer.handler.removeCallbacks(audioPlayer.progressTask);
                                            }
                                            if (audioPlayer.player != null) {
                                                // The duration is read from the player in
                                                // milliseconds.
                                                int duration = audioPlayer.player.getDuration();
                                                int pos = AppConstants.scaleAmount(seekBar.getProgress(),
                                                        duration);
                                                audioPlayer.player.seekTo(pos);
                                                audioPlayer.handler.postDelayed(audioPlayer.progressTask, 100L);
                                            }
                                        }
                                    }
                                });
                            }
                        }

                        // Tapping either downloads the audio or toggles playback of this post.
                        holder.audioIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Not downloaded: the icon gives way to a spinner and the file
                                // downloads with request code 6.
                                if (!fileStore.isDownloaded(audioFileName)) {
                                    holder.audioIcon.setVisibility(View.GONE);
                                    holder.audioProgress.setVisibility(View.VISIBLE);
                                    postItem.isDirty = true;

                                    postItem.primaryRequest = new AsyncLoader(AsyncLoader.RequestMethod.GET_HEADER_NO_SEC, AsyncLoader.ContentType.IMAGE, getApplicationContext());
                                    postItem.primaryRequest.setProgressListener(PostAdapter.this);
                                    postItem.primaryRequest.setResultListener((AsyncLoader.ResultListener) null);
                                    postItem.primaryRequest.requestBody = ("");
                                    postItem.primaryRequest.label = ("");
                                    // Request code 6 makes onData save the bytes as this post's
                                    // audio file.
                                    postItem.primaryRequest.loadUrlWithCodes(postItem.imagePath, position, 6);
                                } else {
                                    // Stop whatever another post is playing before this one starts
                                    if ((playingIndex != -1) && (playingIndex != position)) {
                                        if ((audioPlayer != null) && (audioPlayer.player != null)) {
                                            if (audioPlayer.player.isPlaying()) {
                                                audioPlayer.player.stop();
                                                audioPlayer.player.release();
                                                audioPlayer.handler.removeCallbacks(audioPlayer.progressTask);
                                                audioPlayer.playbackPosition = 0;
                                                postItem.isEnabled = true;
                                            }
                                            audioPlayer = null;
                                        }
                                        // The other row goes back to its idle state and is
                                        // redrawn.
                                        PostItem playingPost = postItems.get(playingIndex);
                                        playingPost.isEnabled = true;
                                        updateItem(playingIndex, playingPost);
                                    }

                                    // The icon follows isEnabled before it flips at the end: an
                                    // idle post starts and shows pause, a playing one shows play.
                                    if (postItem.isEnabled) {
                                        holder.audioIcon.setText(getResources().getString(R.string.fa_icon_pause));
                                    } else {
                                        holder.audioIcon.setText(getResources().getString(R.string.fa_icon_play));
                                    }

                                    // One player serves the whole list; a new one is built for
                                    // this file only when none is held.
                                    if (audioPlayer == null) {
                                        playingIndex = position;
                                        audioPlayer = new AudioRecorder(fileStore.getFilePath(audioFileName), position);
                                        audioPlayer.setPlaybackListener(PostAdapter.this);
                                    }

                                    // The player receives the same isEnabled flag that chose the
                                    // icon.
                                    audioPlayer.togglePlayback(postItem.isEnabled);

                                    holder.elapsedText.setVisibility(View.VISIBLE);
                                    holder.durationText.setVisibility(View.VISIBLE);

                                    // The total length is shown once playback is toggled.
                                    holder.durationText.setText(AppConstants.formatDuration(audioPlayer.player.getDuration()));

                                    // Flipped last, so the next tap reverses this one.
                                    postItem.isEnabled = !postItem.isEnabled;
                                }
                            }
                        });


                        // While downloading, the spinner redraws at the stored progress.
                        if (postItem.isDirty && (holder.audioProgress.getVisibility() == View.VISIBLE)) {
                            Drawable proress = getResources().getDrawable(R.drawable.circular_progress_bar);

                            holder.audioProgress.setProgress(0);   // Main Progress
                            holder.audioProgress.setSecondaryProgress(100); // Secondary Progress
                            holder.audioProgress.setMax(100); // Maximum Progress
                            holder.audioProgress.setProgressDrawable(proress);
                            holder.audioProgress.setProgress((int) postItem.rating);
                        }

                    } else if (postItem.messageType.equals("YT") && !postItem.imagePath.trim().toLowerCase().equals("na")) {
                        // "YT" is a YouTube post shown in an embedded WebView.
                        holder.mediaLayout.setVisibility(View.GONE);
                        holder.audioLayout.setVisibility(View.GONE);

                        holder.mediaImage.setVisibility(View.GONE);
                        holder.thumbnailImage.setVisibility(View.GONE);
                        holder.webContainer.setVisibility(View.VISIBLE);


                        // imagePath holds the video id here.
                        String rtmpURI = postItem.imagePath;

                        // The image path of a YouTube post holds the video id
                        holder.webView.getSettings().setJavaScriptEnabled(true);
                        holder.webView.getSettings().setPluginState(WebSettings.PluginState.ON);
                        holder.webView.loadUrl("https://www.youtube.com/embed/" + rtmpURI);

                        // The WebView hides and a spinner shows while a page loads; it shows again
                        // when loading finishes.
                        holder.webView.setWebViewClient(new WebViewClient() {
                            @Override
                            public void onPageFinished(WebView view, String url) {
                                AppConstants.logDebug("OnPageFinish", url);
                                holder.webView.setVisibility(View.VISIBLE);
                                holder.webProgress.setVisibility(View.GONE);
                            }

                            @Override
                            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                                AppConstants.logDebug("OnPageStarted", url);
                                holder.webView.setVisibility(View.GONE);
                                holder.webProgress.setVisibility(View.VISIBLE);
                            }

                            // On an error the WebView stays hidden and the spinner stays visible.
                            @Override
                            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                                super.onReceivedError(view, request, error);

                                holder.webView.setVisibility(View.GONE);
                                holder.webProgress.setVisibility(View.VISIBLE);
                            }
                        });

                    } else {
                        // Any other message type, or a missing media path, hides every media area
                        // and sets the placeholder image.
                        holder.mediaLayout.setVisibility(View.GONE);
                        holder.audioLayout.setVisibility(View.GONE);

                        holder.mediaImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.postimage));
                        holder.thumbnailImage.setVisibility(View.GONE);
                        holder.webContainer.setVisibility(View.GONE);
                    }
                }
            } else if (viewHolder instanceof PollViewHolder) {

                // PollViewHolder is view type 1, a text post, which needs only the shared
                // bindPost.
                final PollViewHolder holder = (PollViewHolder) viewHolder;
                final PostItem postItem = postItems.get(position);

                bindPost(position, holder.descriptionText, holder.divider, holder.bodyText, holder.topLayout, holder.bottomLayout, holder.actionText2, holder.timeText, holder.linkText, holder.actionText1, holder.middleLayout, holder.actionText3, holder.headerText, holder.avatarImage, holder.actionText4, holder.attachmentLayout, holder.shareLayout, holder.attachmentContainer, holder.footerLayout, holder.likeButton, holder.commentButton, holder.dateLabel, holder.countText, holder.commentCountText, holder.authorText, holder.statusText, holder.categoryText, holder.firstLabel, holder.secondLabel, holder.thirdLabel);

            } else if (viewHolder instanceof AudioPostHolder) {

                // AudioPostHolder is view type 2, the single-choice poll (poll types 2 and 4).
                final AudioPostHolder audioPostHolder = (AudioPostHolder) viewHolder;
                final PostItem postItem = postItems.get(position);

                bindPost(position, audioPostHolder.descriptionText, audioPostHolder.divider, audioPostHolder.bodyText, audioPostHolder.topLayout, audioPostHolder.bottomLayout, audioPostHolder.actionText2, audioPostHolder.timeText, audioPostHolder.linkText, audioPostHolder.actionText1, audioPostHolder.middleLayout, audioPostHolder.actionText3, audioPostHolder.headerText, audioPostHolder.avatarImage, audioPostHolder.actionText4, audioPostHolder.attachmentLayout, audioPostHolder.shareLayout, audioPostHolder.attachmentContainer, audioPostHolder.footerLayout, audioPostHolder.likeButton, audioPostHolder.commentButton, audioPostHolder.dateLabel, audioPostHolder.countText, audioPostHolder.commentCountText, audioPostHolder.authorText, audioPostHolder.statusText, audioPostHolder.categoryText, audioPostHolder.firstLabel, audioPostHolder.secondLabel, audioPostHolder.thirdLabel);

                // The edit link and the reports link both report their view to onItemAction.
                View.OnClickListener pollActionListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clickListener.onItemAction(position, view, "na");
                    }
                };
                audioPostHolder.editPollText.setOnClickListener(pollActionListener);
                // showReports decides whether the reports link is visible.
                audioPostHolder.itemView.findViewById(R.id.tvViewReports).setOnClickListener(pollActionListener);
                showReports(audioPostHolder.itemView.findViewById(R.id.tvViewReports), postItem);

                // The option rows of a recycled row are removed before new ones are built.
                audioPostHolder.optionsContainer.removeAllViews();

                // Unanswered polls show pickable options; the results and not-replied line hide.
                if (postItem.answered == 0) {
                    audioPostHolder.resultLayout.setVisibility(View.GONE);
                    audioPostHolder.notRepliedText.setVisibility(View.GONE);

                    // Only the author or a group owner may edit a visible poll; a hidden poll
                    // cannot be edited.
                    if (postItem.visible == 0) {
                        audioPostHolder.editPollText.setVisibility(View.GONE);
                    } else {
                        if ((postItem.userId == currentUserId) || (dbHelper.isUserGroupOwner(currentUserId, postItem.groupId))) {
                            audioPostHolder.editPollText.setVisibility(View.VISIBLE);
                        } else {
                            audioPostHolder.editPollText.setVisibility(View.GONE);
                        }
                    }

                    // An expired poll shows the expiry notice above its options.
                    if (postItem.expired == 1) {
                        audioPostHolder.expiredLayout.setVisibility(View.VISIBLE);
                    } else {
                        audioPostHolder.expiredLayout.setVisibility(View.GONE);
                    }

                    // The pickable option rows are built.
                    bindPollOptions(position, audioPostHolder);
                } else {
                    // Answered polls show results and hide the submit button, expiry notice and
                    // edit link.
                    audioPostHolder.expiredLayout.setVisibility(View.GONE);
                    audioPostHolder.submitButton.setVisibility(View.GONE);

                    audioPostHolder.editPollText.setVisibility(View.GONE);

                    // The poll's author and the group's owners always see the results
                    if ((postItem.userId == currentUserId) || (dbHelper.isUserGroupOwner(currentUserId, postItem.groupId))) {
                        bindPollResults(position, audioPostHolder);

                        audioPostHolder.resultLayout.setVisibility(View.VISIBLE);
                        audioPostHolder.notRepliedText.setVisibility(View.VISIBLE);
                        audioPostHolder.notRepliedText.setText(postItem.syncState + " out of " + totalMembers + " has not replied");
                    } else {
                        // Plain result rights show the bars without the result link or the
                        // not-replied line.
                        if ((postItem.canViewPollResult == 1) && (postItem.canViewDetailResult == 0)) {
                            audioPostHolder.resultLayout.setVisibility(View.GONE);
                            audioPostHolder.notRepliedText.setVisibility(View.GONE);
                            AppConstants.logDebug("View Polling results", String.valueOf(postItem.canViewPollResult));
                            bindPollResults(position, audioPostHolder);
                        } else if (postItem.canViewDetailResult == 1) {
                            // Detailed result rights also show the result link and the not-replied
                            // line.
                            audioPostHolder.resultLayout.setVisibility(View.VISIBLE);
                            audioPostHolder.notRepliedText.setVisibility(View.VISIBLE);
                            audioPostHolder.notRepliedText.setText(postItem.syncState + " out of " + totalMembers + " has not replied");
                            bindPollResults(position, audioPostHolder);
                            AppConstants.logDebug("ViewDetailedPollingRes", String.valueOf(postItem.canViewPollResult));
                        } else {
                            // Without result rights the member sees the options with their own
                            // stored pick, which the answered state makes read-only.
                            audioPostHolder.resultLayout.setVisibility(View.GONE);
                            audioPostHolder.notRepliedText.setVisibility(View.GONE);
                            bindPollOptions(position, audioPostHolder);
                        }
                    }
                }

            } else if (viewHolder instanceof DocumentPostHolder) {

                // DocumentPostHolder is view type 3, the multiple-choice poll; the same visibility
                // rules as the single-choice poll apply.
                final PostItem postItem = postItems.get(position);
                final DocumentPostHolder holder = (DocumentPostHolder) viewHolder;

                bindPost(position, holder.descriptionText, holder.divider, holder.bodyText, holder.topLayout, holder.bottomLayout, holder.actionText2, holder.timeText, holder.linkText, holder.actionText1, holder.middleLayout, holder.actionText3, holder.headerText, holder.avatarImage, holder.actionText4, holder.attachmentLayout, holder.shareLayout, holder.attachmentContainer, holder.footerLayout, holder.likeButton, holder.commentButton, holder.dateLabel, holder.countText, holder.commentCountText, holder.authorText, holder.statusText, holder.categoryText, holder.firstLabel, holder.secondLabel, holder.thirdLabel);

                View.OnClickListener pollActionListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clickListener.onItemAction(position, view, "na");
                    }
                };
                holder.editPollText.setOnClickListener(pollActionListener);
                holder.itemView.findViewById(R.id.tvViewReports).setOnClickListener(pollActionListener);
                showReports(holder.itemView.findViewById(R.id.tvViewReports), postItem);

                // optionsContainer and headerLayout are the same view here, so both the option
                // rows and the result bars of the previous bind are cleared.
                holder.optionsContainer.removeAllViews();

                // Unanswered polls show pickable options.
                if (postItem.answered == 0) {
                    holder.resultLayout.setVisibility(View.GONE);
                    holder.notRepliedText.setVisibility(View.GONE);

                    if (postItem.visible == 0) {
                        holder.editPollText.setVisibility(View.GONE);
                    } else {
                        if ((postItem.userId == currentUserId) || (dbHelper.isUserGroupOwner(currentUserId, postItem.groupId))) {
                            holder.editPollText.setVisibility(View.VISIBLE);
                        } else {
                            holder.editPollText.setVisibility(View.GONE);
                        }
                    }

                    if (postItem.expired == 1) {
                        holder.expiredLayout.setVisibility(View.VISIBLE);
                    } else {
                        holder.expiredLayout.setVisibility(View.GONE);
                    }

                    bindDocumentPollOptions(position, holder);
                } else {
                    // Answered polls hide the done-button layout as well.
                    holder.expiredLayout.setVisibility(View.GONE);
                    holder.submitLayout.setVisibility(View.GONE);
                    holder.editPollText.setVisibility(View.GONE);

                    // The author and group owners see the results and how many members have not
                    // replied.
                    if ((postItem.userId == currentUserId) || (dbHelper.isUserGroupOwner(currentUserId, postItem.groupId))) {
                        bindDocumentPollResults(position, holder);
                        holder.resultLayout.setVisibility(View.VISIBLE);
                        holder.notRepliedText.setVisibility(View.VISIBLE);
                        holder.notRepliedText.setText(postItem.syncState + " out of " + totalMembers + " has not replied");
                    } else {
                        // Result rights decide between result bars and the read-only options.
                        if ((postItem.canViewPollResult == 1) && (postItem.canViewDetailResult == 0)) {

                            bindDocumentPollResults(position, holder);
                            holder.resultLayout.setVisibility(View.GONE);
                            holder.notRepliedText.setVisibility(View.GONE);
                            AppConstants.logDebug("View Polling results", String.valueOf(postItem.canViewPollResult));
                        } else if (postItem.canViewDetailResult == 1) {
                            holder.submitLayout.setVisibility(View.GONE);
                            holder.resultLayout.setVisibility(View.VISIBLE);
                            holder.notRepliedText.setVisibility(View.VISIBLE);
                            holder.notRepliedText.setText(postItem.syncState + " out of " + totalMembers + " has not replied");

                            AppConstants.logDebug("ViewDetailedPollingRes", String.valueOf(postItem.canViewPollResult));
                            bindDocumentPollResults(position, holder);
                        } else {
                            // Without result rights the member sees the options with their stored
                            // picks, read-only because the poll is answered.
                            bindDocumentPollOptions(position, holder);
                            holder.notRepliedText.setVisibility(View.GONE);
                            holder.resultLayout.setVisibility(View.GONE);
                        }

                    }
                }

            } else if (viewHolder instanceof ButtonViewHolder) {

                final PostItem postItem = postItems.get(position);

                ButtonViewHolder buttonViewHolder = (ButtonViewHolder) viewHolder;

                if (postItem.canViewPollResult == 1) {
                    AppConstants.logDebug("View Polling results", String.valueOf(postItem.canViewPollResult));
                } else if (postItem.canViewDetailResult == 1) {
                    AppConstants.logDebug("ViewDetailedPollingRes", String.valueOf(postItem.canViewPollResult));
                } else if (postItem.answered == 0) {
                    buttonViewHolder.deleteButton.setVisibility(View.VISIBLE);
                    styleButton(buttonViewHolder.deleteButton, getResources().getColor(R.color.post_icon), getResources().getColor(R.color.post_icon), getResources().getColor(R.color.appBGColor));
                } else {
                    buttonViewHolder.deleteButton.setVisibility(View.GONE);
                }

            } else if (viewHolder instanceof CommentInputViewHolder) {

                // CommentInputViewHolder is view type 5, the single quantitative poll.
                final PostItem postItem = postItems.get(position);
                final CommentInputViewHolder holder = (CommentInputViewHolder) viewHolder;

                bindPost(position, holder.descriptionText, holder.divider, holder.bodyText, holder.topLayout, holder.bottomLayout, holder.actionText2, holder.timeText, holder.linkText, holder.actionText1, holder.middleLayout, holder.actionText3, holder.headerText, holder.avatarImage, holder.actionText4, holder.attachmentLayout, holder.shareLayout, holder.attachmentContainer, holder.footerLayout, holder.likeButton, holder.commentButton, holder.dateLabel, holder.countText, holder.commentCountText, holder.authorText, holder.statusText, holder.categoryText, holder.firstLabel, holder.secondLabel, holder.thirdLabel);

                View.OnClickListener pollActionListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clickListener.onItemAction(position, view, "na");
                    }
                };
                holder.editPollText.setOnClickListener(pollActionListener);
                holder.itemView.findViewById(R.id.tvViewReports).setOnClickListener(pollActionListener);
                showReports(holder.itemView.findViewById(R.id.tvViewReports), postItem);

                if (postItem.answered == 0) {
                    holder.resultLayout.setVisibility(View.GONE);
                    holder.notRepliedText.setVisibility(View.GONE);
                    // The field is emptied and its text size reset, since a recycled row may show
                    // an earlier answer.
                    holder.answerInput.setText("");
                    holder.answerInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);

                    if (postItem.visible == 0) {
                        holder.editPollText.setVisibility(View.GONE);
                    } else {
                        if ((postItem.userId == currentUserId) || (dbHelper.isUserGroupOwner(currentUserId, postItem.groupId))) {
                            holder.editPollText.setVisibility(View.VISIBLE);
                        } else {
                            holder.editPollText.setVisibility(View.GONE);
                        }
                    }

                    if (postItem.expired == 1) {
                        holder.expiredLayout.setVisibility(View.VISIBLE);
                    } else {
                        holder.expiredLayout.setVisibility(View.GONE);
                    }

                    // bindEditPoll shows the number field and send button.
                    bindEditPoll(position, holder);
                } else {

                    holder.expiredLayout.setVisibility(View.GONE);
                    // Answered rows drop the field's underline, so the stored answer reads as
                    // plain text.
                    holder.answerInput.setBackgroundDrawable(null);

                    holder.editPollText.setVisibility(View.GONE);

                    // Every answered branch calls bindEditPoll, which shows the stored answer; the
                    // branches differ only in the result link and the not-replied line.
                    if ((postItem.userId == currentUserId) || (dbHelper.isUserGroupOwner(currentUserId, postItem.groupId))) {
                        bindEditPoll(position, holder);
                        holder.resultLayout.setVisibility(View.VISIBLE);
                        holder.notRepliedText.setVisibility(View.VISIBLE);
                        holder.notRepliedText.setText(postItem.syncState + " out of " + totalMembers + " has not replied");
                    } else {
                        if ((postItem.canViewPollResult == 1) && (postItem.canViewDetailResult == 0)) {
                            holder.resultLayout.setVisibility(View.GONE);
                            holder.notRepliedText.setVisibility(View.GONE);

                            bindEditPoll(position, holder);
                        } else if (postItem.canViewDetailResult == 1) {
                            holder.resultLayout.setVisibility(View.VISIBLE);
                            holder.notRepliedText.setVisibility(View.VISIBLE);
                            holder.notRepliedText.setText(postItem.syncState + " out of " + totalMembers + " has not replied");
                            bindEditPoll(position, holder);
                        } else {

                            // Without result rights the member sees only their own stored answer.
                            bindEditPoll(position, holder);

                            holder.resultLayout.setVisibility(View.GONE);
                            holder.notRepliedText.setVisibility(View.GONE);
                        }
                    }
                }

            } else if (viewHolder instanceof PostViewHolder) {

                // PostViewHolder is view type 7, the multiple quantitative poll (poll type 6).
                final PostItem postItem = postItems.get(position);
                final PostViewHolder holder = (PostViewHolder) viewHolder;

                bindPost(position, holder.descriptionText, holder.divider, holder.bodyText, holder.topLayout, holder.bottomLayout, holder.actionText2, holder.timeText, holder.linkText, holder.actionText1, holder.middleLayout, holder.actionText3, holder.headerText, holder.avatarImage, holder.actionText4, holder.attachmentLayout, holder.shareLayout, holder.attachmentContainer, holder.footerLayout, holder.likeButton, holder.commentButton, holder.dateLabel, holder.countText, holder.commentCountText, holder.authorText, holder.statusText, holder.categoryText, holder.firstLabel, holder.secondLabel, holder.thirdLabel);

                View.OnClickListener pollActionListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clickListener.onItemAction(position, view, "na");
                    }
                };
                holder.editPollText.setOnClickListener(pollActionListener);
                holder.itemView.findViewById(R.id.tvViewReports).setOnClickListener(pollActionListener);
                showReports(holder.itemView.findViewById(R.id.tvViewReports), postItem);

                // actionsLayout and optionsContainer are the same view here, so the number rows of
                // the previous bind are cleared.
                holder.optionsContainer.removeAllViews();

                if (postItem.answered == 0) {
                    holder.resultLayout.setVisibility(View.GONE);
                    holder.notRepliedText.setVisibility(View.GONE);
                    // The submit button shows until the poll is answered.
                    holder.submitButton.setVisibility(View.VISIBLE);

                    if (postItem.visible == 0) {
                        holder.editPollText.setVisibility(View.GONE);
                    } else {
                        if ((postItem.userId == currentUserId) || (dbHelper.isUserGroupOwner(currentUserId, postItem.groupId))) {
                            holder.editPollText.setVisibility(View.VISIBLE);
                        } else {
                            holder.editPollText.setVisibility(View.GONE);
                        }
                    }

                    if (postItem.expired == 1) {
                        holder.expiredLayout.setVisibility(View.VISIBLE);
                    } else {
                        holder.expiredLayout.setVisibility(View.GONE);
                    }

                    // bindValueOptions builds editable number rows for an unanswered poll.
                    bindValueOptions(position, holder);
                } else {

                    holder.expiredLayout.setVisibility(View.GONE);
                    holder.submitButton.setVisibility(View.GONE);

                    holder.editPollText.setVisibility(View.GONE);
                    // Every answered branch shows the stored values read-only; result rights
                    // decide only the result link and the not-replied line.
                    if ((postItem.userId == currentUserId) || (dbHelper.isUserGroupOwner(currentUserId, postItem.groupId))) {
                        holder.resultLayout.setVisibility(View.VISIBLE);
                        holder.notRepliedText.setVisibility(View.VISIBLE);
                        holder.notRepliedText.setText(postItem.syncState + " out of " + totalMembers + " has not replied");

                        // The answered state makes these rows read-only.
                        bindValueOptions(position, holder);
                    } else {
                        if ((postItem.canViewPollResult == 1) && (postItem.canViewDetailResult == 0)) {

                            holder.resultLayout.setVisibility(View.GONE);
                            holder.notRepliedText.setVisibility(View.GONE);

                            bindValueOptions(position, holder);
                        } else if (postItem.canViewDetailResult == 1) {

                            holder.resultLayout.setVisibility(View.VISIBLE);
                            holder.notRepliedText.setVisibility(View.VISIBLE);
                            holder.notRepliedText.setText(postItem.syncState + " out of " + totalMembers + " has not replied");

                            bindValueOptions(position, holder);

                        } else {

                            holder.resultLayout.setVisibility(View.GONE);
                            holder.notRepliedText.setVisibility(View.GONE);

                            bindValueOptions(position, holder);

                        }

                    }
                }

            } else if (viewHolder instanceof ProgressViewHolder) {
                // The spinner shows only while more pages may come and at least 5 posts are
                // loaded. Example: with 3 posts or after the last page, it hides.
                if (canLoadMore == true) {

                    // The second check below overrides this one, since an empty list also has
                    // fewer than 5 posts.
                    if (postItems.size() == 0) {
                        ((ProgressViewHolder) viewHolder).progressBar.setVisibility(View.GONE);
                    }
                    if (postItems.size() >= 5) {
                        ((ProgressViewHolder) viewHolder).progressBar.setVisibility(View.VISIBLE);
                    } else {
                        ((ProgressViewHolder) viewHolder).progressBar.setVisibility(View.GONE);
                    }
                } else {
                    ((ProgressViewHolder) viewHolder).progressBar.setVisibility(View.GONE);
                }
            }
        }

        /**
         * One row layout and holder per view type (see getItemViewType): 0 image, document, audio or
         * YouTube post, 1 text post, 2 single option poll (poll types 2 and 4), 3 multiple option poll, 5
         * quantitative poll, 7 multiple quantitative poll, 6 the footer. The holders store no views
         * themselves, so every view that binding uses is looked up here.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each case inflates its row layout and copies the needed views into the holder, so
            // binding never calls findViewById except for the reports link.
            LayoutInflater rowInflater = LayoutInflater.from(parent.getContext());
            switch (viewType) {
                // View type 0: media posts. The first block of lookups, shared by every post row,
                // feeds bindPost; the rest are the image, document, audio and YouTube views.
                case 0: {
                    View row = rowInflater.inflate(R.layout.cell_post_with_image, parent, false);
                    MediaPostViewHolder holder = new MediaPostViewHolder(row);
                    holder.descriptionText = (TextView) row.findViewById(R.id.postDateTextView);
                    holder.divider = (View) row.findViewById(R.id.postColor);
                    holder.bodyText = (TextView) row.findViewById(R.id.commentsTextView);
                    holder.topLayout = (RelativeLayout) row.findViewById(R.id.rl_reply);
                    holder.bottomLayout = (RelativeLayout) row.findViewById(R.id.viewlayout);
                    holder.actionText2 = (TextView) row.findViewById(R.id.likesTextView);
                    holder.timeText = (TextView) row.findViewById(R.id.viewCommentsTextview);
                    holder.linkText = (TextView) row.findViewById(R.id.tvArrow);
                    holder.actionText1 = (TextView) row.findViewById(R.id.iconTextView);
                    holder.middleLayout = (RelativeLayout) row.findViewById(R.id.rl_share);
                    holder.actionText3 = (TextView) row.findViewById(R.id.viewLikeUnlikeTextview);
                    holder.headerText = (TextView) row.findViewById(R.id.postNameTextView);
                    holder.avatarImage = (CircleImageView) row.findViewById(R.id.userImage);
                    holder.actionText4 = (TextView) row.findViewById(R.id.muteTextView);
                    holder.attachmentLayout = (RelativeLayout) row.findViewById(R.id.approvalLayout);
                    holder.shareLayout = (RelativeLayout) row.findViewById(R.id.awatingApprovalLayout);
                    holder.attachmentContainer = (LinearLayout) row.findViewById(R.id.postLayout);
                    holder.footerLayout = (RelativeLayout) row.findViewById(R.id.rl_chat);
                    holder.likeButton = (Button) row.findViewById(R.id.ApprovedComment);
                    holder.commentButton = (Button) row.findViewById(R.id.disApprovedComment);
                    holder.dateLabel = (TextView) row.findViewById(R.id.rlyiconTextView);
                    holder.countText = (TextView) row.findViewById(R.id.chatTextView);
                    holder.commentCountText = (TextView) row.findViewById(R.id.replyTextView);
                    holder.authorText = (TextView) row.findViewById(R.id.lblChat);
                    holder.statusText = (TextView) row.findViewById(R.id.tvGroupName);
                    holder.categoryText = (TextView) row.findViewById(R.id.postLocation);
                    holder.firstLabel = (TextView) row.findViewById(R.id.commentsIconTextView);
                    holder.secondLabel = (TextView) row.findViewById(R.id.commentsCountTextView);
                    holder.thirdLabel = (TextView) row.findViewById(R.id.dividerLine);
                    holder.mediaImage = (ImageView) row.findViewById(R.id.postImageView);
                    holder.thumbnailImage = (ImageView) row.findViewById(R.id.blurImageView);
                    holder.mediaLayout = (RelativeLayout) row.findViewById(R.id.docLayout);
                    holder.fileNameText = (TextView) row.findViewById(R.id.tvDocName);
                    holder.fileSizeText = (TextView) row.findViewById(R.id.tvDocSize);
                    holder.fileIconText = (TextView) row.findViewById(R.id.tvDoc);
                    holder.downloadButton = (TextView) row.findViewById(R.id.tvDocDownload);
                    holder.openButton = (TextView) row.findViewById(R.id.btnView);
                    holder.downloadProgress = (ProgressBar) row.findViewById(R.id.docProgressBar);
                    holder.audioLayout = (RelativeLayout) row.findViewById(R.id.audioPlayLayout);
                    holder.audioIcon = (TextView) row.findViewById(R.id.mikeTextView);
                    holder.audioProgress = (ProgressBar) row.findViewById(R.id.audioProgressBar);
                    holder.durationText = (TextView) row.findViewById(R.id.audioTotalTimeTextView);
                    holder.elapsedText = (TextView) row.findViewById(R.id.audioElapsedTimeTextView);
                    holder.seekBar = (SeekBar) row.findViewById(R.id.audioSeekBar);
                    holder.webContainer = (RelativeLayout) row.findViewById(R.id.youtubeVideoPostLayout);
                    holder.webView = (WebView) row.findViewById(R.id.youtubeVideoWebView);
                    holder.webProgress = (ProgressBar) row.findViewById(R.id.youtubeProgressBar);
                    return holder;
                }
                // View type 1: text posts, with only the views bindPost needs.
                case 1: {
                    View row = rowInflater.inflate(R.layout.cell_post_with_out_image, parent, false);
                    PollViewHolder holder = new PollViewHolder(row);
                    holder.descriptionText = (TextView) row.findViewById(R.id.postDateTextView);
                    holder.divider = (View) row.findViewById(R.id.postColor);
                    holder.bodyText = (TextView) row.findViewById(R.id.commentsTextView);
                    holder.topLayout = (RelativeLayout) row.findViewById(R.id.rl_reply);
                    holder.bottomLayout = (RelativeLayout) row.findViewById(R.id.viewlayout);
                    holder.actionText2 = (TextView) row.findViewById(R.id.likesTextView);
                    holder.timeText = (TextView) row.findViewById(R.id.viewCommentsTextview);
                    holder.linkText = (TextView) row.findViewById(R.id.tvArrow);
                    holder.actionText1 = (TextView) row.findViewById(R.id.iconTextView);
                    holder.middleLayout = (RelativeLayout) row.findViewById(R.id.rl_share);
                    holder.actionText3 = (TextView) row.findViewById(R.id.viewLikeUnlikeTextview);
                    holder.headerText = (TextView) row.findViewById(R.id.postNameTextView);
                    holder.avatarImage = (CircleImageView) row.findViewById(R.id.userImage);
                    holder.actionText4 = (TextView) row.findViewById(R.id.muteTextView);
                    holder.attachmentLayout = (RelativeLayout) row.findViewById(R.id.approvalLayout);
                    holder.shareLayout = (RelativeLayout) row.findViewById(R.id.awatingApprovalLayout);
                    holder.attachmentContainer = (LinearLayout) row.findViewById(R.id.postLayout);
                    holder.footerLayout = (RelativeLayout) row.findViewById(R.id.rl_chat);
                    holder.likeButton = (Button) row.findViewById(R.id.ApprovedComment);
                    holder.commentButton = (Button) row.findViewById(R.id.disApprovedComment);
                    holder.dateLabel = (TextView) row.findViewById(R.id.rlyiconTextView);
                    holder.countText = (TextView) row.findViewById(R.id.chatTextView);
                    holder.commentCountText = (TextView) row.findViewById(R.id.replyTextView);
                    holder.authorText = (TextView) row.findViewById(R.id.lblChat);
                    holder.statusText = (TextView) row.findViewById(R.id.tvGroupName);
                    holder.categoryText = (TextView) row.findViewById(R.id.postLocation);
                    holder.firstLabel = (TextView) row.findViewById(R.id.commentsIconTextView);
                    holder.secondLabel = (TextView) row.findViewById(R.id.commentsCountTextView);
                    holder.thirdLabel = (TextView) row.findViewById(R.id.dividerLine);
                    return holder;
                }
                // View type 2: single-choice polls, with the option container, done button and
                // progress text added.
                case 2: {
                    View row = rowInflater.inflate(R.layout.cell_single_opt_selection, parent, false);
                    AudioPostHolder holder = new AudioPostHolder(row);
                    holder.descriptionText = (TextView) row.findViewById(R.id.postDateTextView);
                    holder.divider = (View) row.findViewById(R.id.postColor);
                    holder.bodyText = (TextView) row.findViewById(R.id.commentsTextView);
                    holder.topLayout = (RelativeLayout) row.findViewById(R.id.rl_reply);
                    holder.bottomLayout = (RelativeLayout) row.findViewById(R.id.viewlayout);
                    holder.actionText2 = (TextView) row.findViewById(R.id.likesTextView);
                    holder.timeText = (TextView) row.findViewById(R.id.viewCommentsTextview);
                    holder.linkText = (TextView) row.findViewById(R.id.tvArrow);
                    holder.actionText1 = (TextView) row.findViewById(R.id.iconTextView);
                    holder.middleLayout = (RelativeLayout) row.findViewById(R.id.rl_share);
                    holder.actionText3 = (TextView) row.findViewById(R.id.viewLikeUnlikeTextview);
                    holder.headerText = (TextView) row.findViewById(R.id.postNameTextView);
                    holder.avatarImage = (CircleImageView) row.findViewById(R.id.userImage);
                    holder.actionText4 = (TextView) row.findViewById(R.id.muteTextView);
                    holder.attachmentLayout = (RelativeLayout) row.findViewById(R.id.approvalLayout);
                    holder.shareLayout = (RelativeLayout) row.findViewById(R.id.awatingApprovalLayout);
                    holder.attachmentContainer = (LinearLayout) row.findViewById(R.id.postLayout);
                    holder.footerLayout = (RelativeLayout) row.findViewById(R.id.rl_chat);
                    holder.likeButton = (Button) row.findViewById(R.id.ApprovedComment);
                    holder.commentButton = (Button) row.findViewById(R.id.disApprovedComment);
                    holder.dateLabel = (TextView) row.findViewById(R.id.rlyiconTextView);
                    holder.countText = (TextView) row.findViewById(R.id.chatTextView);
                    holder.commentCountText = (TextView) row.findViewById(R.id.replyTextView);
                    holder.authorText = (TextView) row.findViewById(R.id.lblChat);
                    holder.statusText = (TextView) row.findViewById(R.id.tvGroupName);
                    holder.categoryText = (TextView) row.findViewById(R.id.postLocation);
                    holder.firstLabel = (TextView) row.findViewById(R.id.commentsIconTextView);
                    holder.secondLabel = (TextView) row.findViewById(R.id.commentsCountTextView);
                    holder.thirdLabel = (TextView) row.findViewById(R.id.dividerLine);
                    holder.resultLayout = (RelativeLayout) row.findViewById(R.id.viewAllReplyLayout);
                    holder.expiredLayout = (RelativeLayout) row.findViewById(R.id.expiryLayout);
                    holder.editPollText = (TextView) row.findViewById(R.id.editPollTextView);
                    holder.notRepliedText = (TextView) row.findViewById(R.id.tvNotUserReplyCount);
                    holder.optionsContainer = (LinearLayout) row.findViewById(R.id.layoutSingleOptionsContainer);
                    holder.submitButton = (Button) row.findViewById(R.id.buttonDone);
                    holder.hintText = (TextView) row.findViewById(R.id.optionsProgressTextView);
                    return holder;
                }
                // View type 3: multiple-choice polls.
                case 3: {
                    View row = rowInflater.inflate(R.layout.cell_multiple_opt_selection, parent, false);
                    DocumentPostHolder holder = new DocumentPostHolder(row);
                    holder.descriptionText = (TextView) row.findViewById(R.id.postDateTextView);
                    holder.divider = (View) row.findViewById(R.id.postColor);
                    holder.bodyText = (TextView) row.findViewById(R.id.commentsTextView);
                    holder.topLayout = (RelativeLayout) row.findViewById(R.id.rl_reply);
                    holder.bottomLayout = (RelativeLayout) row.findViewById(R.id.viewlayout);
                    holder.actionText2 = (TextView) row.findViewById(R.id.likesTextView);
                    holder.timeText = (TextView) row.findViewById(R.id.viewCommentsTextview);
                    holder.linkText = (TextView) row.findViewById(R.id.tvArrow);
                    holder.actionText1 = (TextView) row.findViewById(R.id.iconTextView);
                    holder.middleLayout = (RelativeLayout) row.findViewById(R.id.rl_share);
                    holder.actionText3 = (TextView) row.findViewById(R.id.viewLikeUnlikeTextview);
                    holder.headerText = (TextView) row.findViewById(R.id.postNameTextView);
                    holder.avatarImage = (CircleImageView) row.findViewById(R.id.userImage);
                    holder.actionText4 = (TextView) row.findViewById(R.id.muteTextView);
                    holder.attachmentLayout = (RelativeLayout) row.findViewById(R.id.approvalLayout);
                    holder.shareLayout = (RelativeLayout) row.findViewById(R.id.awatingApprovalLayout);
                    holder.attachmentContainer = (LinearLayout) row.findViewById(R.id.postLayout);
                    holder.footerLayout = (RelativeLayout) row.findViewById(R.id.rl_chat);
                    holder.likeButton = (Button) row.findViewById(R.id.ApprovedComment);
                    holder.commentButton = (Button) row.findViewById(R.id.disApprovedComment);
                    holder.dateLabel = (TextView) row.findViewById(R.id.rlyiconTextView);
                    holder.countText = (TextView) row.findViewById(R.id.chatTextView);
                    holder.commentCountText = (TextView) row.findViewById(R.id.replyTextView);
                    holder.authorText = (TextView) row.findViewById(R.id.lblChat);
                    holder.statusText = (TextView) row.findViewById(R.id.tvGroupName);
                    holder.categoryText = (TextView) row.findViewById(R.id.postLocation);
                    holder.firstLabel = (TextView) row.findViewById(R.id.commentsIconTextView);
                    holder.secondLabel = (TextView) row.findViewById(R.id.commentsCountTextView);
                    holder.thirdLabel = (TextView) row.findViewById(R.id.dividerLine);
                    holder.resultLayout = (RelativeLayout) row.findViewById(R.id.viewAllReplyLayout);
                    holder.expiredLayout = (RelativeLayout) row.findViewById(R.id.expiryLayout);
                    holder.editPollText = (TextView) row.findViewById(R.id.editPollTextView);
                    holder.notRepliedText = (TextView) row.findViewById(R.id.tvNotUserReplyCount);
                    holder.optionsContainer = (LinearLayout) row.findViewById(R.id.layoutMultiOptionsContainer);
                    // optionsLayout and submitLayout point at the same done-button layout, and
                    // optionsContainer and headerLayout at the same option container.
                    holder.optionsLayout = (RelativeLayout) row.findViewById(R.id.doneBtnLayout);
                    holder.headerLayout = (LinearLayout) row.findViewById(R.id.layoutMultiOptionsContainer);
                    holder.submitLayout = (RelativeLayout) row.findViewById(R.id.doneBtnLayout);
                    holder.actionButton = (Button) row.findViewById(R.id.buttonDone);
                    holder.countText2 = (TextView) row.findViewById(R.id.optionsProgressTextView);
                    return holder;
                }
                // View type 5: single quantitative polls.
                case 5: {
                    View row = rowInflater.inflate(R.layout.cell_quantitative, parent, false);
                    CommentInputViewHolder holder = new CommentInputViewHolder(row);
                    holder.descriptionText = (TextView) row.findViewById(R.id.postDateTextView);
                    holder.divider = (View) row.findViewById(R.id.postColor);
                    holder.bodyText = (TextView) row.findViewById(R.id.commentsTextView);
                    holder.topLayout = (RelativeLayout) row.findViewById(R.id.rl_reply);
                    holder.bottomLayout = (RelativeLayout) row.findViewById(R.id.viewlayout);
                    holder.actionText2 = (TextView) row.findViewById(R.id.likesTextView);
                    holder.timeText = (TextView) row.findViewById(R.id.viewCommentsTextview);
                    holder.linkText = (TextView) row.findViewById(R.id.tvArrow);
                    holder.actionText1 = (TextView) row.findViewById(R.id.iconTextView);
                    holder.middleLayout = (RelativeLayout) row.findViewById(R.id.rl_share);
                    holder.actionText3 = (TextView) row.findViewById(R.id.viewLikeUnlikeTextview);
                    holder.headerText = (TextView) row.findViewById(R.id.postNameTextView);
                    holder.avatarImage = (CircleImageView) row.findViewById(R.id.userImage);
                    holder.actionText4 = (TextView) row.findViewById(R.id.muteTextView);
                    holder.attachmentLayout = (RelativeLayout) row.findViewById(R.id.approvalLayout);
                    holder.shareLayout = (RelativeLayout) row.findViewById(R.id.awatingApprovalLayout);
                    holder.attachmentContainer = (LinearLayout) row.findViewById(R.id.postLayout);
                    holder.footerLayout = (RelativeLayout) row.findViewById(R.id.rl_chat);
                    holder.likeButton = (Button) row.findViewById(R.id.ApprovedComment);
                    holder.commentButton = (Button) row.findViewById(R.id.disApprovedComment);
                    holder.dateLabel = (TextView) row.findViewById(R.id.rlyiconTextView);
                    holder.countText = (TextView) row.findViewById(R.id.chatTextView);
                    holder.commentCountText = (TextView) row.findViewById(R.id.replyTextView);
                    holder.authorText = (TextView) row.findViewById(R.id.lblChat);
                    holder.statusText = (TextView) row.findViewById(R.id.tvGroupName);
                    holder.categoryText = (TextView) row.findViewById(R.id.postLocation);
                    holder.firstLabel = (TextView) row.findViewById(R.id.commentsIconTextView);
                    holder.secondLabel = (TextView) row.findViewById(R.id.commentsCountTextView);
                    holder.thirdLabel = (TextView) row.findViewById(R.id.dividerLine);
                    holder.resultLayout = (RelativeLayout) row.findViewById(R.id.viewAllReplyLayout);
                    holder.expiredLayout = (RelativeLayout) row.findViewById(R.id.expiryLayout);
                    holder.editPollText = (TextView) row.findViewById(R.id.editPollTextView);
                    holder.notRepliedText = (TextView) row.findViewById(R.id.tvNotUserReplyCount);
                    holder.answerInput = (EditText) row.findViewById(R.id.tvPostQuantative);
                    holder.sendButton = (Button) row.findViewById(R.id.buttonDone);
                    holder.dateText = (TextView) row.findViewById(R.id.optionsProgressTextView);
                    holder.headerLayout = (RelativeLayout) row.findViewById(R.id.editQuantitativeLayout);
                    return holder;
                }
                // View type 7: multiple quantitative polls.
                case 7: {
                    View row = rowInflater.inflate(R.layout.cell_multiple_quantiative, parent, false);
                    PostViewHolder holder = new PostViewHolder(row);
                    holder.descriptionText = (TextView) row.findViewById(R.id.postDateTextView);
                    holder.divider = (View) row.findViewById(R.id.postColor);
                    holder.bodyText = (TextView) row.findViewById(R.id.commentsTextView);
                    holder.topLayout = (RelativeLayout) row.findViewById(R.id.rl_reply);
                    holder.bottomLayout = (RelativeLayout) row.findViewById(R.id.viewlayout);
                    holder.actionText2 = (TextView) row.findViewById(R.id.likesTextView);
                    holder.timeText = (TextView) row.findViewById(R.id.viewCommentsTextview);
                    holder.linkText = (TextView) row.findViewById(R.id.tvArrow);
                    holder.actionText1 = (TextView) row.findViewById(R.id.iconTextView);
                    holder.middleLayout = (RelativeLayout) row.findViewById(R.id.rl_share);
                    holder.actionText3 = (TextView) row.findViewById(R.id.viewLikeUnlikeTextview);
                    holder.headerText = (TextView) row.findViewById(R.id.postNameTextView);
                    holder.avatarImage = (CircleImageView) row.findViewById(R.id.userImage);
                    holder.actionText4 = (TextView) row.findViewById(R.id.muteTextView);
                    holder.attachmentLayout = (RelativeLayout) row.findViewById(R.id.approvalLayout);
                    holder.shareLayout = (RelativeLayout) row.findViewById(R.id.awatingApprovalLayout);
                    holder.attachmentContainer = (LinearLayout) row.findViewById(R.id.postLayout);
                    holder.footerLayout = (RelativeLayout) row.findViewById(R.id.rl_chat);
                    holder.commentButton = (Button) row.findViewById(R.id.disApprovedComment);
                    holder.dateLabel = (TextView) row.findViewById(R.id.rlyiconTextView);
                    holder.countText = (TextView) row.findViewById(R.id.chatTextView);
                    holder.commentCountText = (TextView) row.findViewById(R.id.replyTextView);
                    holder.authorText = (TextView) row.findViewById(R.id.lblChat);
                    holder.statusText = (TextView) row.findViewById(R.id.tvGroupName);
                    holder.categoryText = (TextView) row.findViewById(R.id.postLocation);
                    holder.firstLabel = (TextView) row.findViewById(R.id.commentsIconTextView);
                    holder.secondLabel = (TextView) row.findViewById(R.id.commentsCountTextView);
                    holder.thirdLabel = (TextView) row.findViewById(R.id.dividerLine);
                    holder.resultLayout = (RelativeLayout) row.findViewById(R.id.viewAllReplyLayout);
                    holder.expiredLayout = (RelativeLayout) row.findViewById(R.id.expiryLayout);
                    holder.editPollText = (TextView) row.findViewById(R.id.editPollTextView);
                    holder.notRepliedText = (TextView) row.findViewById(R.id.tvNotUserReplyCount);
                    // Both fields point at the same container, so clearing optionsContainer in
                    // onBindViewHolder also empties the rows bindValueOptions adds to
                    // actionsLayout.
                    holder.actionsLayout = holder.optionsContainer = (LinearLayout) row.findViewById(R.id.layoutMultiQuantContainer);
                    holder.likeButton = (Button) row.findViewById(R.id.ApprovedComment);
                    holder.submitButton = (Button) row.findViewById(R.id.buttonDone);
                    holder.dateText = (TextView) row.findViewById(R.id.optionsProgressTextView);
                    return holder;
                }
                // View type 6: the footer with a spinner and a button.
                case 6: {
                    View row = rowInflater.inflate(R.layout.lazylist_progress, parent, false);
                    ProgressViewHolder holder = new ProgressViewHolder(row);
                    holder.progressBar = (ProgressBar) row.findViewById(R.id.appProgressBar);
                    holder.actionButton = (Button) row.findViewById(R.id.button);
                    return holder;
                }
                // Any view type not returned by getItemViewType is rejected.
                default:
                    throw new IllegalArgumentException("No row for view type " + viewType);
            }
        }

        // View type depends on the row kind, the post's poll type and whether it has an image
        @Override
        public int getItemViewType(int position) {

            // The footer check runs before any postItems.get call, so the footer row never
            // reads a PostItem.
            if(isFooterPosition(position))
                return 6;
            else
            if (postItems.get(position).pollTypeId == 2 || postItems.get(position).pollTypeId == 4)
                return 2;
            else
            if (postItems.get(position).pollTypeId == 3)
                return 3;
            else
            if (postItems.get(position).pollTypeId == 5)
                return 5;
            else if (postItems.get(position).pollTypeId == 6) {
                // Poll type 6 maps to view type 7 because view type 6 is already taken by rows
                // where isFooterPosition(position) is true.
                return 7;
            } else if ((postItems.get(position).imagePath.toLowerCase().equals("na"))
                    || postItems.get(position).imagePath.equals("")) {
                // A post without media, with imagePath "na" in any case or empty, is a text row;
                // imagePath must be non-null.
                return 1;
            } else
                return 0;
        }

        /**
         * Colours the rectangle layer of the shared button shape and uses that layer, with a 2 px
         * stroke, as the button background.
         */
        public void styleButton(Button likeButton, int color, int color2, int textColor) {
            LayerDrawable shape = (LayerDrawable) (getResources()
                    .getDrawable(R.drawable.button_rectangle_shape));
            // The layer id selects the rectangle inside the layer list.
            GradientDrawable gradientDrawable = (GradientDrawable) shape
                    .findDrawableByLayerId(R.id.rectangleShape);
            gradientDrawable.setColor(color);
            gradientDrawable.setStroke(2, color2);
            likeButton.setBackgroundDrawable(gradientDrawable);
            likeButton.setTextColor(textColor);
        }

        /**
         * Tints a poll result bar with one colour: a faded background track and a solid progress
         * part.
         */
        public void styleProgressBar(ProgressBar progressBar, int progress, int color) {

            progressBar.setProgressDrawable(null);
            // mutate gives this bar its own copy of the drawable, so tinting one option's bar does
            // not recolour every other bar that uses the same resource.
            LayerDrawable drawable = (LayerDrawable) getResources().getDrawable(R.drawable.cell_progressbar).mutate();
            GradientDrawable progressRing = (GradientDrawable) (drawable).findDrawableByLayerId(R.id.my_progress_background);
            progressRing.setColor(color);
            // An alpha of 60 out of 255 makes the background track a light version of the option
            // colour.
            progressRing.setAlpha(60);

            Drawable progressLayer = (drawable).findDrawableByLayerId(R.id.my_progress);
            // SRC_IN keeps the progress layer's shape and fills it with the option colour.
            progressLayer.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));


            progressBar.setProgressDrawable(drawable);
            progressBar.setProgress(progress);
            progressBar.invalidateDrawable(drawable);
        }

        // Request codes: 1 user image, 2 post image, 3 document download
        @Override
        public void onStatus(AsyncLoader.LoadStatus status, int position, int requestCode) {
            // Ignored when the list was dropped by onPause.
            if (postItems != null && postItems.size() > 0) {
                final PostItem post = postItems.get(position);
                // Clears the handle for the finished request, so a later bind may start another
                // for that post.
                if (requestCode == 1) {
                    post.secondaryRequest = null;
                } else if (requestCode == 2) {
                    post.primaryRequest = null;
                } else if (requestCode == 3) {
                    post.primaryRequest = null;
                }
            }
        }

        @Override
        public void onProgress(Double value, int position, int requestCode) {
            // Only document downloads (code 3) report progress to the row.
            if (postItems != null && postItems.size() > 0) {
                final PostItem post = postItems.get(position);
                if (requestCode == 3) {
                    Logger.debug("Progress Value", String.valueOf(value));
                    // The Double is turned into a float through its string form and stored in
                    // rating, which onBindViewHolder draws as the spinner progress.
                    post.rating = Float.parseFloat(String.valueOf(value));
                    updateItem(position, post);
                }
            }
        }

        @Override
        public void onTimeUpdated(String timeRemaining, String currentState, String progressInTime) {

        }

        // Stores the downloaded bytes by request code: 1 user image, 2 post image, 3 document, 6 audio
        @Override
        public void onData(byte[] value, int position, int requestCode) {
            // Ignored when the list was dropped by onPause; the bytes are then only logged, not
            // saved.
            if (postItems != null && postItems.size() > 0) {

                final PostItem post = postItems.get(position);
                // Each file name matches the one its reader checks: the avatar in loadUserProfile,
                // the image, document and audio in onBindViewHolder.
                if (requestCode == 1) {
                    post.secondaryRequest = null;
                    String path = "intercom_user_image" + post.userId;
                    // After saving, the whole list redraws, so every row of this author picks up
                    // the avatar from disk.
                    fileStore.saveBytes(path, value, 100);
                    notifyDataSetChanged();
                } else if (requestCode == 2) {
                    post.primaryRequest = null;
                    String path = "intercom_post_image" + post.postId;
                    fileStore.saveBytes(path, value, 100);
                    notifyDataSetChanged();
                } else if (requestCode == 3) {
                    // Clearing isDirty hides the spinner, and the next bind shows the Open button.
                    post.isDirty = false;
                    // The extension keeps its dot, so imagePath "files/report.pdf" with postId 42
                    // gives "intercom_post_document42.pdf". An imagePath with no dot gives no
                    // extension.
                    String extension = AppConstants.dotExtension(post.imagePath);
                    String path = "intercom_post_document" + post.postId + extension;
                    fileStore.writeBytes(path, value);
                    notifyDataSetChanged();
                } else if (requestCode == 6) {
                    // The audio file is saved under the post id and extension, and the next bind
                    // shows the play icon.
                    post.isDirty = false;
                    String extension = AppConstants.dotExtension(post.imagePath);
                    String path = "intercom_post_audio" + post.postId + extension;
                    fileStore.writeBytes(path, value);
                    Logger.debug("Download Audio", "Complete");
                    notifyDataSetChanged();
                }
            } else {
                Logger.debug("PostList", "NULL");
            }
        }

        /**
         * Opens the options menu for one post; this adapter gets the result in its
         * onActionComplete.
         */
        void showProgressDialog(PostItem post) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            // -1 and "PostScreen" are the values this screen passes for every post.
            loadingDialog = PostOptionsDialogFragment.newInstance(post.groupId, post.postId, -1, "PostScreen");
            loadingDialog.setListener(this);
            loadingDialog.show(IntercomPostActivity.this.getSupportFragmentManager(), TAG);
        }

        /**
         * Sets the author's name and avatar: from disk when stored, otherwise the default image
         * with a one-time download.
         */
        public void loadUserProfile(TextView textView, int position, CircleImageView circleImageView) {
            PostItem post = postItems.get(position);
            textView.setText(post.userName);

            // "na" in any case means the author has no avatar.
            if (!post.userImage.toString().trim().toLowerCase().equals("na")) {
                final String text = "intercom_user_image" + post.userId;

                // Same name onData writes for request code 1.
                if (fileStore.exists(text)) {
                    final Uri myUri = Uri.fromFile(new File(fileStore.getFilePath(text)));
                    // extraText holds the border colour string; Color.parseColor throws
                    // IllegalArgumentException if it cannot parse it.
                    circleImageView.setBorderColor(Color.parseColor((post.extraText.trim())));
                    circleImageView.setBorderWidth(5);

                    // The avatar's modified date is Glide's cache key, so a new avatar replaces
                    // the cached one.
                    Glide.with(IntercomPostActivity.this)
                            .load(new File(myUri.getPath()))
                            .signature(new com.bumptech.glide.signature.StringSignature(post.userImageModifiedDate))
                            .into(circleImageView);
                    // Marks the avatar as handled so no download starts for this post.
                    post.isChecked = true;
                } else {
                    circleImageView.setBorderColor(Color.parseColor((post.extraText.trim())));
                    circleImageView.setBorderWidth(5);
                    circleImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.postavatar));

                    // Download the avatar once; request code 1 marks a user image
                    if (!post.isChecked) {
                        // Only one download per post; onData and onStatus clear the handle.
                        if (post.secondaryRequest == null) {
                            post.isChecked = true;
                            post.secondaryRequest = new AsyncLoader(AsyncLoader.RequestMethod.GET_HEADER_NO_SEC, AsyncLoader.ContentType.IMAGE, getApplicationContext());
                            post.secondaryRequest.setProgressListener(this);
                            post.secondaryRequest.setResultListener(null);
                            post.secondaryRequest.requestBody = "";
                            post.secondaryRequest.label = "";
                            // Request code 1 makes onData save the bytes as this author's avatar.
                            post.secondaryRequest.loadUrlWithCodes(post.userImage, position, 1);
                        }
                    }
                }
            } else {
                // Authors without an avatar get the default image with their border colour.
                circleImageView.setBorderColor(Color.parseColor((post.extraText.trim())));
                circleImageView.setBorderWidth(5);
                circleImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.postavatar));
            }
        }

        @Override
        public void onOptionsLoaded(int pollType, int optionCount) {
            // Clears the handle so another fetch can start.
            pollController = null;
            // Only multiple-choice polls (type 3) reload the list after their options arrive; the
            // rows then rebind with the stored options.
            if (pollType == 3) {
                postItems = dbHelper.getPostsByGroup(groupId);
                notifyDataSetChanged();
            }
        }

        @Override
        public void onActionComplete(String result) {
            Boolean.valueOf(false);
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }

            // After a delete, mute or unmute the list is reloaded from the database; any other
            // result leaves it as it is.
            if (result.equals("deletePostSuccess")) {
                postItems = dbHelper.getPostsByGroup(groupId);
            } else if (result.equals("muteSuccess")) {
                postItems = dbHelper.getPostsByGroup(groupId);
            } else if (result.equals("unMuteSuccess")) {
                postItems = dbHelper.getPostsByGroup(groupId);
            }

            // The list is shown in every case.
            postsRecyclerView.setVisibility(View.VISIBLE);

            // The activity's adapter is rebuilt when onPause dropped it; otherwise the list
            // redraws.
            if (postAdapter == null) {
                postAdapter = new PostAdapter(clickListener);
                postsRecyclerView.setAdapter(postAdapter);
            } else {
                postAdapter.notifyDataSetChanged();
            }
        }

        public class CommentPostHolder extends RecyclerView.ViewHolder {
            View divider;
            RelativeLayout headerLayout;
            TextView titleText;
            TextView subtitleText;
            TextView descriptionText;
            RelativeLayout contentLayout;
            RelativeLayout footerLayout;
            RelativeLayout inputLayout;
            Button likeButton;
            Button commentButton;
            EditText commentInput;
            Button sendButton;
            LinearLayout optionsContainer;
            RelativeLayout resultLayout;
            TextView questionText;
            TextView votesText;
            TextView percentText;
            TextView resultText;
            TextView expiryText;
            TextView priorityText;
            TextView countText;
            RelativeLayout expiryLayout;
            TextView timeLeftText;
            private TextView tagText;
            private TextView locationText;
            private TextView categoryText;
            TextView authorText;
            TextView dateText;
            TextView groupText;
            TextView messageText;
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
            TextView statusText;

            public CommentPostHolder(View view) {
                super(view);
            }
        }

        /** Row of an image, document, audio or YouTube post (view type 0); views handed to bindPost first. */
        public class MediaPostViewHolder extends RecyclerView.ViewHolder {
            TextView descriptionText, bodyText, actionText1, actionText2, actionText3, actionText4, timeText, linkText;
            TextView headerText, dateLabel, countText, commentCountText, authorText, statusText, categoryText;
            TextView firstLabel, secondLabel, thirdLabel;
            View divider;
            RelativeLayout topLayout, bottomLayout, middleLayout, attachmentLayout, shareLayout, footerLayout;
            LinearLayout attachmentContainer;
            CircleImageView avatarImage;
            Button likeButton, commentButton;
            ImageView mediaImage, thumbnailImage;
            RelativeLayout mediaLayout, audioLayout, webContainer;
            TextView fileNameText, fileSizeText, fileIconText, downloadButton, openButton;
            TextView audioIcon, durationText, elapsedText;
            ProgressBar downloadProgress, audioProgress, webProgress;
            SeekBar seekBar;
            WebView webView;

            public MediaPostViewHolder(View view) {
                super(view);
            }
        }

        /**
         * Holder for view type 1, a text post; only the fields bindPost needs are filled.
         */
        public class PollViewHolder extends RecyclerView.ViewHolder {
            View divider;
            LinearLayout actionsLayout;
            Button moreButton;
            TextView headerText;
            RelativeLayout headerLayout;
            RelativeLayout titleLayout;
            TextView titleText;
            TextView subtitleText;
            TextView descriptionText;
            RelativeLayout contentLayout;
            RelativeLayout footerLayout;
            Button likeButton;
            Button commentButton;
            LinearLayout optionsContainer;
            RelativeLayout resultLayout;
            TextView questionText;
            TextView votesText;
            TextView percentText;
            TextView resultText;
            TextView expiryText;
            TextView priorityText;
            TextView countText;
            RelativeLayout expiryLayout;
            TextView timeLeftText;
            private TextView tagText;
            private TextView locationText;
            private TextView categoryText;
            TextView authorText;
            TextView dateText;
            TextView groupText;
            TextView messageText;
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
            TextView statusText;
            // Further views handed to bindPost.
            TextView bodyText, timeText, linkText, actionText1, actionText2, actionText3, actionText4;
            TextView dateLabel, firstLabel, secondLabel, thirdLabel;
            RelativeLayout topLayout, middleLayout, bottomLayout, attachmentLayout;
            LinearLayout attachmentContainer;
            CircleImageView avatarImage;

            public PollViewHolder(View view) {
                super(view);
            }
        }

        public class OfferPostHolder extends RecyclerView.ViewHolder {
            View divider;
            RelativeLayout contentLayout;
            RelativeLayout footerLayout;
            Button likeButton;
            Button commentButton;
            LinearLayout optionsContainer;
            RelativeLayout resultLayout;
            TextView questionText;
            TextView votesText;
            TextView percentText;
            TextView resultText;
            TextView expiryText;
            TextView priorityText;
            private TextView tagText;
            private TextView locationText;
            private TextView categoryText;
            TextView authorText;
            TextView dateText;
            TextView groupText;
            TextView messageText;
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
            TextView statusText;

            public OfferPostHolder(View view) {
                super(view);
            }
        }

        public class MediaPostHolder extends RecyclerView.ViewHolder {
            TextView shareText;
            TextView statusText;
            View divider;
            RelativeLayout contentLayout;
            RelativeLayout footerLayout;
            Button likeButton;
            Button commentButton;
            LinearLayout optionsContainer;
            RelativeLayout resultLayout;
            TextView titleText;
            RelativeLayout playerLayout;
            TextView currentTimeText;
            TextView durationText;
            TextView fileNameText;
            Button downloadButton;
            ProgressBar downloadProgress;
            TextView questionText;
            TextView votesText;
            TextView percentText;
            TextView resultText;
            TextView expiryText;
            TextView priorityText;
            RelativeLayout expiryLayout;
            TextView timeLeftText;
            TextView loadingText;
            ProgressBar loadingProgress;
            TextView startTimeText;
            TextView endTimeText;
            SeekBar seekBar;
            RelativeLayout webLayout;
            WebView webView;
            ImageView previewImage;
            private TextView tagText;
            private TextView locationText;
            private TextView categoryText;
            TextView authorText;
            TextView dateText;
            TextView groupText;
            ImageView mediaImage;
            ImageView playImage;
            CircleImageView profileImage;
            TextView messageText;
            TextView likeCountText;
            TextView commentCountText;
            TextView shareCountText;
            RelativeLayout likeLayout;
            RelativeLayout commentLayout;
            RelativeLayout shareLayout;
            TextView likeText;
            TextView commentText;

            public MediaPostHolder(View view) {
                super(view);
            }
        }
    }

    /**
     * Static, so the filter values are shared by all instances of this screen and outlive any one
     * of them; onActivityResult sets them and onBackPressed empties them.
     */
    public static String categoryFilter = "", filterStartDate = "", filterEndDate = "";
    int currentPosition = -1;
	ArrayList<Integer> indexList;

    boolean listScrolled;

    boolean pollChanged;
    boolean reloadPending;

    /**
     * The one audio player for the whole list; only one post plays at a time, and scrolling or
     * playing another post releases it.
     */
    private AudioRecorder audioPlayer;

    public static String pendingPostId = "";
    boolean isLoading = false;
    int playingPosition = -1;

    boolean autoScroll = true;

    private ArrayList<PostItem> posts;

    CardView postCard;

}
