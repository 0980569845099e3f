/*
 * Shows a post opened from a notification together with its comments, or for list type 17 with
 * group items, and handles reads, poll answers, approvals and text, image or audio comments.
 * onCreate starts a chain: loadPosts fetches colour codes, onColorsLoaded calls
 * loadNotificationPanel, and onRelatedDataLoaded sets activeAudioPost, comments and pollOptions
 * before CommentsAdapter binds them. Row 0 is always the post. When hasExtraItems holds, row 1 is
 * a load-more row and comment indexes are offset by two; otherwise they are offset by one. Each
 * action starts a task held in a field, and its callback dismisses progressDialog, clears the
 * field and refreshes the list.
 */
package com.pritarex.vendorapp.notificationpanelscreen.controller;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.database.Cursor;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewParent;
import android.webkit.MimeTypeMap;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.pritarex.vendorapp.addpostscreen.intercompost.IntercomPostTask;
import com.pritarex.vendorapp.api.model.AddressInfo;
import com.pritarex.vendorapp.api.model.AddressResolver;
import com.pritarex.vendorapp.api.model.AudioRecorder;
import com.pritarex.vendorapp.api.model.FileStore;
import com.pritarex.vendorapp.api.model.ImageProcessor;
import com.pritarex.vendorapp.api.model.LocationHelper;
import com.pritarex.vendorapp.api.model.LocationTracker;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.DualButtonAlertDialog;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.PostOptionsDialogFragment;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.ColorCodeTask;
import com.pritarex.vendorapp.global.util.IntercomGroupTask;
import com.pritarex.vendorapp.global.util.NotificationDb;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.intercommainscreen.model.GroupItem;
import com.pritarex.vendorapp.intercommainscreen.model.IntercomGroup;
import com.pritarex.vendorapp.intercommainscreen.model.LikeIntercomPostTask;
import com.pritarex.vendorapp.intercompostscreen.controller.IntercomPostActivity;
import com.pritarex.vendorapp.intercompostscreen.model.IntercomComment;
import com.pritarex.vendorapp.intercompostscreen.model.OnItemActionListener;
import com.pritarex.vendorapp.mainchatscreen.controller.MainChatActivity;
import com.pritarex.vendorapp.notificationpanelscreen.loader.PostRelatedDataTask;
import com.pritarex.vendorapp.pollingscreen.listener.PollChoice;
import com.pritarex.vendorapp.pollingscreen.listener.PollOption;
import com.pritarex.vendorapp.pollingscreen.listener.SelectPollOptionTask;
import com.pritarex.vendorapp.viewcommentscreen.comments.CommentPostTask;
import com.pritarex.vendorapp.viewcommentscreen.comments.IntercomPostParser;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;

import java.io.File;
import java.util.ArrayList;
import android.content.ContentValues;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentTransaction;
import com.pritarex.vendorapp.api.controller.ImageZoomInZoomOutActivity;
import com.pritarex.vendorapp.api.model.Address2;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.assigncolorscreen.model.CategoryColor;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;
import com.pritarex.vendorapp.intercompostscreen.controller.GroupPostsFragment;
import com.pritarex.vendorapp.intercompostscreen.controller.ViewReportsActivity;
import com.pritarex.vendorapp.intercompostscreen.model.PostItem;
import com.pritarex.vendorapp.postreadlistscreen.controller.PostReadListActivity;
import com.google.android.gms.common.ConnectionResult;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.MotionEvent;
import com.pritarex.vendorapp.api.controller.ThumbnailTask;
import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.FetchAddressIntentService;
import com.pritarex.vendorapp.global.util.LineDividerDecoration;
import com.pritarex.vendorapp.viewcommentscreen.controller.ReplyOnCommentActivity;
import android.annotation.TargetApi;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.graphics.Color;
import android.os.Build;
import android.widget.ProgressBar;
import com.pritarex.vendorapp.intercompostscreen.controller.IntercomPollRepliesActivity;
import android.graphics.BitmapFactory;
import android.widget.Button;
import com.pritarex.vendorapp.api.view.CircleImageView;
import android.graphics.PorterDuff;
import android.text.Html;
import android.util.TypedValue;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.SeekBar;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import java.util.UUID;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import com.pritarex.vendorapp.addpostscreen.intercompost.IntercomPostTask.AddPollCallback;
import com.pritarex.vendorapp.api.model.LocationTracker.TrackerListener;
import com.pritarex.vendorapp.global.controller.DualButtonAlertDialog.ButtonClickListener;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment.NavigationActionListener;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog.SingleButtonListener;
import com.pritarex.vendorapp.global.util.ColorCodeTask.ColorCodeListener;
import com.pritarex.vendorapp.global.util.IntercomGroupTask.GroupSyncListener;
import com.pritarex.vendorapp.intercommainscreen.model.LikeIntercomPostTask.LikeListener;
import com.pritarex.vendorapp.notificationpanelscreen.loader.PostRelatedDataTask.PostRelatedDataListener;
import com.pritarex.vendorapp.pollingscreen.listener.SelectPollOptionTask.PollOptionListener;
import com.pritarex.vendorapp.viewcommentscreen.comments.CommentPostTask.CommentPostListener;

/**
 * Each interface lets a task, dialog or location client report back to this activity. Task fields
 * such as chatTask, shopsTask and commentsRequest are cleared in their callbacks. The code that
 * starts them checks for null, so while one of these fields is still set, a second request of that
 * kind does not start.
 */
public class NotificationDetailActivity extends AppCompatActivity implements View.OnClickListener,
        View.OnTouchListener, IntercomPostTask.AddPollCallback, AddressResolver.AddressListener,
        AudioRecorder.PlaybackListener, LocationTracker.TrackerListener, IntercomGroupTask.GroupSyncListener,
        ColorCodeTask.ColorCodeListener, NavigationBarFragment.NavigationActionListener,
        DualButtonAlertDialog.ButtonClickListener, SingleButtonAlertDialog.SingleButtonListener,
        LikeIntercomPostTask.LikeListener, OnItemActionListener, PostRelatedDataTask.PostRelatedDataListener,
        SelectPollOptionTask.PollOptionListener, CommentPostTask.CommentPostListener,
        IntercomPostParser.PostLoadListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Row holder for view type 4, used only when listType is 17, showing one group item per row
     * below the post. onBindViewHolder fills only the initials circle and the name.
     */
    private class ContactViewHolder extends RecyclerView.ViewHolder {
        TextView initialNameText = (TextView) itemView.findViewById(R.id.initialNameImageView);
        TextView contactNameText;
        TextView phoneNumberText;
        CheckBox inviteCheckBox;
        /**
         * The phone number and invite check box are hidden here, so every row built from this
         * holder shows just the tinted initials and the user name.
         */
        public ContactViewHolder(View view) {
            super(view);
            initialNameView = (TextView) view
                    .findViewById(R.id.initialNameImageView);
            initialNameView.setTypeface(Application.robotoRegular);
            contactNameView = (TextView) view
                    .findViewById(R.id.ContactNameTextView);
            contactNameView.setTypeface(Application.robotoRegular);
            phoneNumberView = (TextView) view
                    .findViewById(R.id.phoneNumberTextView);
            phoneNumberView.setTypeface(Application.robotoRegular);
            phoneNumberView.setVisibility(View.GONE);
            inviteCheckBox = (CheckBox) view
                    .findViewById(R.id.checkInvite);
            inviteCheckBox.setVisibility(View.GONE);
        }
        // each data item is just a string in this case
        TextView initialNameView;
        TextView contactNameView;
        TextView phoneNumberView;
        // a is the holder's item view, already set by the super constructor
        TextView initialNameTextView = (TextView) itemView.findViewById(R.id.initialNameImageView);
        TextView contactNameTextView;
        TextView phoneNumberTextView;
    }

    /**
     * Row holder for view type 3. This is the load-more row that getItemViewType places at
     * position 1 while hasExtraItems holds. onBindViewHolder attaches the tap that requests
     * earlier comments.
     */
    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        TextView loadingText;

        /**
         * The label font is set once for each created holder. Binding only attaches the click
         * listener, because the label never changes.
         */
        public LoadingViewHolder(View view) {
            super(view);
            loadingText = (TextView) view.findViewById(R.id.loadingTextView);
            loadingText.setTypeface(Application.signikaRegular);
        }
        TextView loadingTextView;
    }

    /**
     * Used as the fragment tag for most dialogs this activity shows, so the fragment manager can
     * tell them apart from those of other screens.
     */
    public static final String TAG = NotificationDetailActivity.class.getSimpleName();
    /**
     * Static, so one value is shared by every instance of this activity. The like toggle in
     * onItemAction resets it to -1.
     */
    static int lastSelectedIndex = -1;
    /**
     * Upper limit in milliseconds for a touch on the post button to count as a tap. In onTouch, a
     * press lifted 150 ms after ACTION_DOWN is a tap and calls performClick. One lifted after 800
     * ms is handled as the end of a hold, which may keep or cancel a recording.
     */
    private static int tapTimeoutMillis = 200;
    /**
     * Request code for ReplyOnCommentActivity. onActivityResult appends the reply that activity
     * returns to the comment list and scrolls to the bottom, but only for RESULT_OK with data.
     */
    private static int replyRequestCode = 2000;
    FrameLayout bottomContainer;
    /**
     * Pending answer of the location settings check made in requestLocationUpdates. Its callback
     * copies the status into locationStatus before choosing what to do.
     */
    PendingResult<LocationSettingsResult> locationResult;
    /**
     * Kept in a field so the callback can start the settings resolution from it, with request code
     * 1001.
     */
    Status locationStatus;
    /**
     * downY and upY are recorded when the post button is pressed and released. The swipe-to-cancel
     * decision uses distance instead.
     */
    float downY;
    float upY;
    /**
     * Holds the latest x position reported by a move over the post button, relative to the button.
     * It is not a difference from downX. onTouch cancels a recording when it is -400 or less,
     * which means the finger ended at least 400 pixels left of the button's left edge.
     */
    float distance;
    /**
     * Location tracker set once by setUpSession. onClick asks for location permission only while
     * this is null, so after the first setup a later geotagged post only raises fetchingAddress.
     */
    LocationTracker currentUser;
    /**
     * Read once in onCreate, with -1 when no user id is stored. bindPostViews and the poll
     * bindings compare it with the authors of posts and comments to decide what the viewer may do.
     */
    private int currentUserId;
    /**
     * Only one progress dialog is tracked at a time. Each starter dismisses the previous one
     * before showing a new one, and callbacks dismiss it and set the field to null.
     */
    private ProgressAlertDialog progressDialog;
    /**
     * Last single-button alert, kept so dismissPostDialog can close it before another one is
     * shown.
     */
    private SingleButtonAlertDialog singleButtonDialog;
    /**
     * Dialog offering camera or gallery. Its answer arrives in onFirstActionClicked or
     * onSecondActionClicked with the tag chooseOption.
     */
    private DualButtonAlertDialog dialog;
    private RecyclerView recyclerView;
    /**
     * Post id taken from the intent extra postId. It is the id sent to requestRelatedData and the
     * id passed to the local delete calls when the post turns out to be deleted.
     */
    private int groupIndex;
    /**
     * Index of the notification in the caller's list, read from the intent and handed back
     * unchanged by onBackPressed.
     */
    private int notificationIndex;
    private LikeIntercomPostTask likeTask;
    private IntercomGroupTask chatTask;
    private ColorCodeTask colorCodeTask;
    private PostRelatedDataTask relatedDataTask;
    private Location lastLocation;
    private View anchorView;
    /**
     * Set by a post tap in a geotagged group. fetchShops acts only while it is true and clears it
     * as it starts the address service, so later location readings for the same tap do not start
     * the service again.
     */
    private boolean fetchingAddress;
    /**
     * Result receiver handed to FetchAddressIntentService. It forwards results to this activity,
     * which posts the comment from onAddress.
     */
    private AddressResolver addressResultReceiver;
    /**
     * Comment task for the geotagged posting path and for the approve and disapprove buttons on
     * comments. While it is set, both of those actions skip starting a request, until
     * onCommentResult clears it.
     */
    private CommentPostTask commentsRequest;
    /**
     * Comment task for posting when geotagging is off. onClick starts a post only while it is
     * null, and onCommentResult clears it after any result.
     */
    private CommentPostTask approveCommentTask;
    /**
     * Local notification store. The entry for notificationId is deleted when the post turns out to
     * be deleted or is disapproved from this screen.
     */
    private NotificationDb feedManager;
    /**
     * Task that loads an earlier page of comments in loadShops. onPostLoaded clears it, which lets
     * the next load-more tap start another request.
     */
    private IntercomPostParser shopsTask;
    /**
     * Recording panel, shown by longPressRunnable when recording starts and hidden when the finger
     * lifts.
     */
    private RelativeLayout audioRecordLayout;
    private TextView mikeTextView;
    private TextView audioTimeTextView;
    private TextView slideToCancelLabel;
    /**
     * Recorder for a new audio comment. longPressRunnable creates it; onTouch stops and releases
     * it on release or swipe-away, and onStop releases its player if the screen goes away
     * mid-recording.
     */
    private AudioRecorder audioPlayer;
    /**
     * Time in milliseconds of the last press on the post button. The text watcher and every
     * release reset it to 0.
     */
    private long touchDownTime;
    /**
     * Dialog asking the user to turn on location. YES opens the system location settings screen.
     */
    private DualButtonAlertDialog alertDialog;
    /**
     * Cleared in onResult together with intercomPostTask, which is the field the approve and
     * disapprove buttons actually start.
     */
    private IntercomPostTask acknowledgeTask;
    /**
     * Group of the shown post. onClick reads geoTagging from it and bindPostViews reads its name,
     * visibility, approval and chat flags, so it must be set before either runs.
     */
    private IntercomGroup intercomGroup;
    /**
     * Created the first time data arrives. Every later update calls notifyDataSetChanged on this
     * same adapter instead of building a new one.
     */
    private CommentsAdapter adapter;
    private TextView cameraIconTextView;
    private TextView postButton;
    /**
     * Comment composer row, hidden in onCreate when listType is 17.
     */
    private LinearLayout commentsLayout;
    /**
     * Composer text. Its watcher switches the post button between the microphone and send glyphs.
     */
    private EditText commentEditText;
    private ImageView commentImageView;
    private TextView emptyFeedText;
    /**
     * User id of the comment last answered through the reply button, set just before
     * ReplyOnCommentActivity opens.
     */
    private int mentionUserId;
    /**
     * MediaStore row created before the camera opens, so the camera writes the photo there.
     * onActivityResult for request 3 reads its file path back through getPathFromUri.
     */
    private Uri cameraUri;
    private GoogleApiClient apiClient;
    private LocationRequest locationRequest;
    private LocationSettingsRequest.Builder locationSettingsBuilder;
    /**
     * Lifecycle marker: 1 after onCreate, 2 after onResume and 3 after onPause. Error callbacks
     * that arrive while it is 3 store 5, 6 or 7 here instead of showing a dialog on a screen that
     * is not visible.
     */
    int pageState;
    /**
     * Local database of groups and posts. Binding queries it for colour mappings, group ownership,
     * admin rights and member counts.
     */
    VendorDatabaseHelper dataManager;
    public NavigationBarFragment headerFragment;
    /**
     * Options dialog for a post or a comment. Only one is kept, and opening another dismisses the
     * current one first.
     */
    PostOptionsDialogFragment sessionHelper;
    /**
     * Options of the post's poll, from onRelatedDataLoaded or from a successful answer in
     * onSelectionResult. The poll bindings index into it by row, so its order must match the rows
     * built from it.
     */
    ArrayList<PollOption> pollOptions;
    /**
     * Group items shown as rows 1 and on when listType is 17. onNotificationReceived appends
     * pushed items to it.
     */
    ArrayList<GroupItem> intercomPosts;
    /**
     * Answers sent with a poll selection. onItemAction builds a new list on each Done tap.
     */
    ArrayList<PollChoice> pollSelections;
    /**
     * Poll answer task, cleared in onSelectionResult.
     */
    SelectPollOptionTask pollData;
    /**
     * File store for downloaded images, audio and documents and for the temporary attachment named
     * by tempFileName.
     */
    FileStore fileHelper;
    ImageProcessor mediaApi;
    /**
     * Colour strings for poll options, one per option, recomputed by each poll binding. The result
     * rows parse entry i for option i, so it must have at least as many entries as there are
     * options.
     */
    String[] optionColors;
    /**
     * Comment list read by getItemCount, getItemViewType, the click listeners and most callbacks.
     * onRelatedDataLoaded makes commentList refer to this same list object, and onBindViewHolder
     * reads commentList, so both fields must keep pointing at one list.
     */
    private ArrayList<IntercomComment> comments = new ArrayList<IntercomComment>();
    private final String selectedState;
    private final String notSelectedState;
    /**
     * Number typed into a single-value poll (type 5). It is sent with the answer and reset to 0
     * after a reply arrives.
     */
    int answerValue;
    /**
     * Set to the row index of the last read or unread tap in onItemAction.
     */
    private int commentCount;
    /**
     * Row index of the post whose author a chat was requested for. It is passed to
     * MainChatActivity and reset to -1 once the chat opens.
     */
    private int chatIndex;
    /**
     * Number of people who answered the poll. It is the divisor of every poll percentage, and
     * onSelectionResult replaces it with the count returned after an answer.
     */
    private int pageNumber;
    /**
     * Value of the intent extra intercomGroupId, used with groupIndex to look up local copies of
     * the post before deleting them.
     */
    private int deleteIndex;
    /**
     * Becomes true when a load of earlier comments returns result 4. hasExtraItems then turns
     * false, the load-more row disappears and every comment row moves up by one.
     */
    private boolean allLoaded;
    private int pendingIndex;
    private boolean commentPending;
    /**
     * Name of the single temporary file that holds a picked image or a kept recording until it is
     * posted or removed.
     */
    private String tempFileName;
    /**
     * Notification id from the intent extra nId. It is deleted from the local notification store
     * when this screen closes because of a delete or a disapproval.
     */
    private int notificationId;
    /**
     * Id of the first comment currently loaded. loadShops sends it so the server returns the page
     * before it.
     */
    private int shopsIndex;
    /**
     * 1 for approve and 0 for disapprove. It is set before the request, so onResult knows whether
     * to refresh the post or close the screen.
     */
    private int acknowledgeState;
    /**
     * Notification type from the intent extra nType. Type 17 shows group items instead of comments
     * and hides the composer.
     */
    private int listType;
    /**
     * Set by the load-more tap. onPostLoaded merges a returned page only while it is true.
     */
    private boolean loadMore;
    private int editIndex;
    /**
     * Format sent with a comment: empty until a recording is kept, then m4a. onCommentResult and a
     * cancelled recording set it back to empty.
     */
    public String audioFormat;
    private int playingIndex;
    /**
     * True while the composer is empty and the post button shows the microphone. A long press
     * starts a recording only in this state.
     */
    private boolean isRecordingAudio;
    /**
     * Main-thread handler that delays longPressRunnable by 500 ms after a press on the post
     * button.
     */
    Handler handler;
    /**
     * Path of the last recording, or NA when there is none. The posting code sends type A only
     * when this is not NA, and resets it to NA after each post.
     */
    String audioFilePath;
    /**
     * Registered in onResume and unregistered in onPause, so pushes for this screen are handled
     * only while it is in front.
     */
    private BroadcastReceiver commentReceiver;
    /**
     * Switches the post button to the microphone when the text is empty and to the send glyph as
     * soon as it holds any character.
     */
    private TextWatcher commentTextWatcher;
    /**
     * Starts a recording. onTouch posts it 500 ms after a press in microphone mode and removes it
     * on release, so it runs only for a hold of at least 500 ms.
     */
    private Runnable longPressRunnable;

    /**
     * Sets the starting state: no recording or attachment, text-only posting, microphone mode, and
     * -1 meaning none for every index and mode.
     */
    public NotificationDetailActivity() {
        this.selectedState = "selected";
        this.notSelectedState = "not_selected";
        this.answerValue = 0;
        this.commentCount = -1;
        this.chatIndex = -1;
        this.pageNumber = 0;
        this.deleteIndex = -1;
        this.allLoaded = false;
        this.pendingIndex = -1;
        this.commentPending = true;
        this.tempFileName = "tempCommentsImage";
        this.notificationId = -1;
        this.shopsIndex = -1;
        this.acknowledgeState = -1;
        this.listType = -1;
        this.clickMode = -1;
        this.loadMore = false;
        this.editIndex = -1;
        this.audioFormat = "";
        this.playingIndex = -1;
        this.isRecordingAudio = true;
        this.handler = new Handler();
        // NA marks that there is no recording. It is restored after each post and when a recording
        // is cancelled.
        this.audioFilePath = "NA";

        this.commentReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                AppConstants.logDebug("Comment on Receive", "Received");
                // The intent is handed on as it is. onNotificationReceived picks the extra by
                // listType and ignores items that belong to another post.
                NotificationDetailActivity.this.onNotificationReceived(intent);
            }
        };
        this.commentTextWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                NotificationDetailActivity.this.touchDownTime = 0L;
                // An empty input offers voice recording, otherwise the post button
                if (s.toString().isEmpty()) {
                    NotificationDetailActivity.this.isRecordingAudio = true;
                    NotificationDetailActivity.this.postButton.setTypeface(Application.smartMessageFont);
                    NotificationDetailActivity.this.postButton.setText(NotificationDetailActivity.this.getResources().getString(R.string.fa_icon_microphone));
                    return;
                }
                NotificationDetailActivity.this.isRecordingAudio = false;
                NotificationDetailActivity.this.postButton.setTypeface(Application.fontAwesome);
                NotificationDetailActivity.this.postButton.setText(NotificationDetailActivity.this.getResources().getString(R.string.fa_icon_post));
            }
        };
        this.longPressRunnable = new Runnable() {
            @Override
            public void run() {
                // The file goes in the app's external cache directory and is named AUD_ plus the
                // current time in milliseconds, so each recording gets a new path.
                NotificationDetailActivity.this.audioFilePath = NotificationDetailActivity.this.getExternalCacheDir().getAbsolutePath();
                NotificationDetailActivity notificationDetailActivity = NotificationDetailActivity.this;
                notificationDetailActivity.audioFilePath = notificationDetailActivity.audioFilePath + "/AUD_" + System.currentTimeMillis() + ".m4a";
                // Row -1 because this recorder belongs to the composer, not to a list row.
                NotificationDetailActivity.this.audioPlayer = new AudioRecorder(NotificationDetailActivity.this.audioFilePath, -1);
                NotificationDetailActivity.this.audioPlayer.setPlaybackListener(NotificationDetailActivity.this);
                // Recording starts at once; the toast and the panel only tell the user that it is
                // running.
                NotificationDetailActivity.this.audioPlayer.toggleRecording(true);
                Toast.makeText(NotificationDetailActivity.this, "Recording started", Toast.LENGTH_SHORT).show();
                NotificationDetailActivity.this.audioRecordLayout.setVisibility(View.VISIBLE);
            }
        };
    }

    /**
     * Sets up the shared LocationTracker once and makes this activity its listener. A later call
     * does nothing while currentUser is set.
     */
    private void setUpSession() {
        if (this.currentUser == null) {
            this.currentUser = LocationTracker.getInstance();
            this.currentUser.configure(true, true, this);
            this.currentUser.setTrackerListener(this);
            this.currentUser.connect();
        }
    }

    /**
     * Shows the turn-on-location dialog when LocationHelper reports location as off, and otherwise
     * sets up tracking. YES opens the system location settings with request code 2001.
     * onActivityResult calls this method again on return, so the dialog repeats until location is
     * on or the user picks NO.
     */
    private void requestLocationPermission() {
        if (!LocationHelper.getInstance().isLocationAllowed()) {
            if (this.alertDialog != null) {
                this.alertDialog.dismiss();
                this.alertDialog = null;
            }
            this.alertDialog = DualButtonAlertDialog.newInstance("spotLocationManager", getResources().getString(R.string.cogpermission_of_location), "YES", "NO");
            this.alertDialog.setActionListener(this);
            this.alertDialog.show(getSupportFragmentManager(), TAG);
        } else {
            setUpSession();
        }
    }

    private void fetchShops() {
        // All three conditions must hold: a stored position, an available geocoder and a post
        // waiting for an address. Without a geocoder, nothing is posted for a geotagged group.
        if (this.lastLocation != null && Geocoder.isPresent() && this.fetchingAddress) {
            if (this.progressDialog != null) {
                this.progressDialog.dismiss();
                this.progressDialog = null;
            }
            this.progressDialog = ProgressAlertDialog.newInstance("getShops", "Please Wait... checking your shops", false);
            this.progressDialog.show(getSupportFragmentManager(), TAG);
            this.fetchingAddress = false;
            // The address service reads lastLocation, so it starts only after a position has been
            // stored.
            startAddressService();
        }
    }

    /**
     * Checks the device settings against locationRequest, which createLocationRequest must have
     * built first. onConnected runs the two in that order.
     */
    private void requestLocationUpdates() {
        this.locationSettingsBuilder = new LocationSettingsRequest.Builder().addLocationRequest(this.locationRequest);
        this.locationResult = LocationServices.SettingsApi.checkLocationSettings(this.apiClient, this.locationSettingsBuilder.build());
        this.locationResult.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult locationSettingsResult) {
                NotificationDetailActivity.this.locationStatus = locationSettingsResult.getStatus();
                locationSettingsResult.getLocationSettingsStates();
                // Code 0 starts updates at once. Code 6 shows the system dialog to change
                // settings, whose answer returns to onActivityResult as 1001, and a failure to
                // send it is ignored. Code 8502 is only logged and any other code is dropped, and
                // in those cases no updates start.
                switch (NotificationDetailActivity.this.locationStatus.getStatusCode()) {
                    case 0:
                        NotificationDetailActivity.this.startLocationUpdates();
                        return;
                    case 6:
                        AppConstants.logDebug("Status", String.valueOf(NotificationDetailActivity.this.locationStatus.getStatusCode()));
                        try {
                            NotificationDetailActivity.this.locationStatus.startResolutionForResult(NotificationDetailActivity.this, 1001);
                            return;
                        } catch (IntentSender.SendIntentException e) {
                            return;
                        }
                    case 8502:
                        AppConstants.logDebug("Status", String.valueOf(NotificationDetailActivity.this.locationStatus.getStatusCode()));
                        return;
                    default:
                        return;
                }
            }
        });
    }

    // The list has an extra leading row while more than 50 comments are not all loaded
    private boolean hasExtraItems() {
        // activeAudioPost must be set before this is called. toDataPosition and toAdapterPosition
        // depend on it.
        return this.activeAudioPost.commentCount > 50 && !this.allLoaded;
    }

    /**
     * Climbs from a tapped child view to the row's root, the view whose parent is the
     * RecyclerView, so getChildAdapterPosition can map the tap to a row. The view must be inside
     * the list; otherwise the walk reaches a null parent and throws.
     */
    private View findItemView(View view) {
        View child = view;
        ViewParent parent = child.getParent();
        while (!(parent instanceof RecyclerView)) {
            child = (View) parent;
            parent = child.getParent();
        }
        return child;
    }

    /**
     * Posts the composer content for a geotagged group once onAddress has an address, sending its
     * latitude, longitude and address line. It does nothing while an earlier comment request is
     * still running.
     */
    private void loadComments(AddressInfo info) {
        if (this.commentsRequest == null) {
            // clickMode -1 tells onCommentResult to append the new comment instead of replacing or
            // removing an existing one.
            this.clickMode = -1;
            if (this.commentPending) {
                // Blank text, including text of only spaces, sends nothing and shows no message.
                if (!this.commentEditText.getText().toString().trim().equals("")) {
                    this.progressDialog = ProgressAlertDialog.newInstance("gettingpost", "Get intercom group comments", false);
                    this.progressDialog.show(getSupportFragmentManager(), TAG);
                    this.commentsRequest = new CommentPostTask(getApplicationContext());
                    this.commentsRequest.postComment(this.activeAudioPost.postId, this.commentEditText.getText().toString(), this.commentPending, -1, "T", info.latitude, info.longitude, info.addressLine, this.audioFormat, "");
                    this.commentsRequest.setListener(this);
                }
            } else {
                this.progressDialog = ProgressAlertDialog.newInstance("gettingpost", "Get intercom group comments", false);
                this.progressDialog.show(getSupportFragmentManager(), TAG);
                this.commentsRequest = new CommentPostTask(getApplicationContext());
                // "A" posts a recorded audio clip, "I" an image
                if (!this.audioFilePath.equals("NA")) {
                    this.commentsRequest.postComment(this.activeAudioPost.postId, this.commentEditText.getText().toString(), this.commentPending, -1, "A", info.latitude, info.longitude, info.addressLine, this.audioFormat, "");
                } else {
                    this.commentsRequest.postComment(this.activeAudioPost.postId, this.commentEditText.getText().toString(), this.commentPending, -1, "I", info.latitude, info.longitude, info.addressLine, this.audioFormat, "");
                }
                this.commentsRequest.setListener(this);
            }
        }
    }

    /**
     * Shows a single-button alert and keeps it in singleButtonDialog. Callers usually call
     * dismissPostDialog first, so only one is open. The tag comes back in onSingleActionClicked
     * when the button is pressed.
     */
    private void showDialog(String tag, String message, String btnText, boolean animate) {
        this.singleButtonDialog = SingleButtonAlertDialog.newInstance(tag, message, btnText, animate);
        this.singleButtonDialog.show(getSupportFragmentManager(), IntercomPostActivity.TAG);
        this.singleButtonDialog.setActionListener(this);
    }

    /**
     * Shows a long snackbar on anchorView, with its message set in the app's regular font.
     */
    private void showSnackbar(String text) {
        Snackbar snackbar = Snackbar.make(this.anchorView, text, Snackbar.LENGTH_LONG);
        ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setTypeface(Application.signikaRegular);
        snackbar.show();
    }

    /**
     * Turns an adapter position into an index in comments by removing the post row and, when
     * hasExtraItems holds, the load-more row. With the load-more row, position 5 gives index 3;
     * without it, index 4.
     */
    private int toDataPosition(int adapterPosition) {
        AppConstants.logDebug("INdex", String.valueOf(adapterPosition));
        if (hasExtraItems()) {
            adapterPosition -= 2;
        } else {
            adapterPosition--;
        }
        AppConstants.logDebug("INdex  after processing", String.valueOf(adapterPosition));
        return adapterPosition;
    }

    /**
     * Opens a local file in another app by its MIME type. The type comes from the text after the
     * first dot in the file name, so intercom_post_document17.pdf gives pdf. When no app can open
     * the file, the error is only logged.
     */
    private void openFile(String filePath) {
        File selectedFile = new File(filePath);
        Uri fileUri = Uri.fromFile(selectedFile);
        Intent openIntent = new Intent("android.intent.action.VIEW");

        String ext = selectedFile.getName().substring(selectedFile.getName().indexOf(".") + 1);

        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        // Intent.FLAG_GRANT_READ_URI_PERMISSION lets the viewing app read the file.
        openIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        openIntent.setDataAndType(fileUri, mimeType);
        try {
            startActivity(openIntent);
        } catch (ActivityNotFoundException e1) {
            AppConstants.logDebug("NO Activity Found", "true");
        }
    }

    /**
     * Inverse of toDataPosition: comment index 3 becomes adapter position 5 with the load-more row
     * and 4 without it.
     */
    private int toAdapterPosition(int dataPosition) {
        if (hasExtraItems()) {
            dataPosition += 2;
        } else {
            dataPosition++;
        }
        AppConstants.logDebug("INdex  after processing", String.valueOf(dataPosition));
        return dataPosition;
    }

    /**
     * First step of loading. It shows the progress dialog and requests the colour codes, and
     * onColorsLoaded continues with loadNotificationPanel once they are saved.
     */
    private void loadPosts() {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
        this.progressDialog = ProgressAlertDialog.newInstance("gettingpost", "", false);
        this.progressDialog.show(getSupportFragmentManager(), TAG);
        this.colorCodeTask = new ColorCodeTask(this);
        this.colorCodeTask.requestColors();
        this.colorCodeTask.setListener(this);
    }

    /**
     * Second step of loading. It requests the post, its group, poll options, comments and group
     * items for the post id and list type, and the answer arrives in onRelatedDataLoaded or
     * onRelatedDataError.
     */
    private void loadNotificationPanel() {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
        this.progressDialog = ProgressAlertDialog.newInstance("gettingpost", "", false);
        this.progressDialog.show(getSupportFragmentManager(), "TAG");
        this.relatedDataTask = new PostRelatedDataTask(this);
        this.relatedDataTask.setListener(this);
        this.relatedDataTask.requestRelatedData(this.groupIndex, this.listType);
    }

    /**
     * Creates the adapter the first time and otherwise refreshes every row, then scrolls to the
     * last row so an item that just arrived is in view.
     */
    private void setupAdapter() {
        if (this.adapter == null) {
            this.adapter = new CommentsAdapter(this);
            this.recyclerView.setAdapter(this.adapter);
        } else {
            this.adapter.notifyDataSetChanged();
        }
        scrollToBottom();
    }

    /**
     * Closes the single-button alert if one is open, so a new alert does not stack on top of it.
     */
    private void dismissPostDialog() {
        if (this.singleButtonDialog != null) {
            this.singleButtonDialog.dismiss();
            this.singleButtonDialog = null;
        }
    }

    /**
     * Looks up the file path behind a MediaStore content Uri through its DATA column. It returns
     * null when the query gives no cursor or no row, and closes the cursor in both cases.
     */
    public String getPathFromUri(Uri contentUri) {
        String res = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                res = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return res;
    }

    @Override
    public void onLocation(double latitude, double longitude) {
    }

    /**
     * Handles the answer to a read or unread request. 404 shows the unauthorized alert, whose OK
     * sends the user to the home screen. 2 and 1 show processing and connection errors, and 3 only
     * closes an open alert. The count and the liked flag were already changed when the tap was
     * made.
     */
    @Override
    public void onLikeUpdated(int status) {
        this.likeTask = null;
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
        if (status == 404) {
            dismissPostDialog();
            showDialog("unauthorized", "Unable to authenticate user!!", "OK", true);
        } else if (status == 2) {
            dismissPostDialog();
            showDialog("likeUnlikeError", "Processing Error", "OK", true);
        } else if (status == 1) {
            dismissPostDialog();
            showDialog("likeUnlikeError", "Connection Error", "OK", true);
        } else if (status == 3) {
            dismissPostDialog();
        }
    }

    /**
     * Called when the chat group request ends. Only status 3 with a group id other than -1 opens
     * MainChatActivity, passing the group id, group name and chatIndex, which is then reset. Any
     * other result only closes the progress dialog.
     */
    @Override
    public void onSyncComplete(int status, int index, String groupName) {
        this.chatTask = null;
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
        if (status == 3 && index != -1) {
            Intent chatIntent = new Intent(this, MainChatActivity.class);
            chatIntent.putExtra("groupID", index);
            chatIntent.putExtra("groupName", groupName);
            chatIntent.putExtra("index", this.chatIndex);
            this.chatIndex = -1;
            startActivityForResult(chatIntent, 104);
        }
    }

    /**
     * Handles the poll answer. Status 4 clears the selection, stores the returned options, marks
     * the post as answered and takes answeredUserCount as the new divisor, so the rebound row
     * shows results: 2 votes out of 8 people reads 25%. Status 702 shows the expiry alert and
     * clears the selection; other statuses only close the progress dialog.
     */
    @Override
    public void onSelectionResult(int status, int postId, ArrayList<PollOption> pollOptions, int optionId, int answeredUserCount) {
        this.pollData = null;
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
        if (status == 4) {
            AppConstants.logDebug("Select Option", String.valueOf(this.activeAudioPost.postId));
            this.selectedOptionIds = null;
            this.answerValue = 0;
            this.pollOptions = pollOptions;
            this.activeAudioPost.answered = 1;
            this.pageNumber = answeredUserCount;
            this.adapter.notifyDataSetChanged();
        } else if (status == 702) {
            dismissPostDialog();
            showDialog("expiryError", "This Post has Expired!!", "OK", true);
            AppConstants.logDebug("Select Option", String.valueOf(this.activeAudioPost.postId));
            this.selectedOptionIds = null;
            this.answerValue = 0;
        }
    }
    PendingResult<LocationSettingsResult> locationSettingsResult;
    LocationTracker locationTracker;
    /**
     * Colour-code task used for the retries started from onColorsLoaded; the first request uses
     * colorCodeTask.
     */
    private ColorCodeTask downloadTask;
    /**
     * Cleared when the related data or its error arrives.
     */
    private PostRelatedDataTask deleteTask;
    /**
     * Cleared when a locality result arrives or a dialog is cancelled.
     */
    private boolean isResultPending;
    /**
     * The post shown in row 0. hasExtraItems, getItemCount, onCreateViewHolder and every post
     * binding read it, so the adapter must not be used before onRelatedDataLoaded sets it. Approve
     * results and the 401 and 440 activity results replace it with the returned copy.
     */
    private PostItem activeAudioPost;
    /**
     * Same group object as intercomGroup and group; all three are set together in
     * onRelatedDataLoaded.
     */
    private IntercomGroup activeMediaControl;
    String[] itemNames;
    /**
     * Central handler for taps that the adapter forwards with a row index and the tapped view. The
     * view id picks the action; val is not read here.
     */
    @Override
    public void onItemAction(int index, View view, String val) {
        switch (view.getId()) {
            case R.id.buttonDone: {
                // A new list on each tap, so answers built by an earlier tap are not sent again.
                pollSelections = new ArrayList<PollChoice>();
                // selectedOptionIds is filled by the option taps or by the Done handlers of the
                // poll bindings. An empty list shows a prompt instead of sending anything.
                if (selectedOptionIds != null && selectedOptionIds.size() > 0) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    progressDialog = ProgressAlertDialog.newInstance("selectPollOptions", "", false);
                    progressDialog.show(getSupportFragmentManager(), TAG);
                    // poll types 5 and 6 send a value with each option, other types send the selected ids
                    if (activeAudioPost.pollTypeId != 5 && activeAudioPost.pollTypeId != 6) {
                        for (int j = 0; j < selectedOptionIds.size(); j++) {
                            AppConstants.logDebug("OptionsSelected", String
                                    .valueOf(selectedOptionIds.get(j)));
                            pollSelections
                                    .add(new PollChoice(selectedOptionIds.get(j), 0));
                        }
                    }
                    else if (activeAudioPost.pollTypeId == 5) {
                        if (!selectedOptionIds.contains(pollOptions.get(0).id)) {
                            selectedOptionIds
                                    .add(pollOptions.get(0).id);
                        }
                        pollSelections.add(new PollChoice(pollOptions.get(0)
                                .id, answerValue));
                    } else {
                        // For a multi-value poll each option is paired with the number typed for
                        // it: ids 11 and 12 with entries 3 and 40 give (11, 3) and (12, 40).
                        // itemIds must hold one number per option, which the Done handler in
                        // bindQuantityHolder checks before calling here.
                        for (int i = 0; i < pollOptions.size(); i++) {
                            pollSelections.add(new PollChoice(pollOptions.get(i).id,
                                    itemIds.get(i)));
                        }
                    }
                    // All three poll kinds send the same arguments except the value, which is
                    // answerValue for type 5 and 0 otherwise. The result arrives in
                    // onSelectionResult.
                    pollData = new SelectPollOptionTask(this);
                    if (activeAudioPost.pollTypeId == 5) {
                        pollData.sendSelection(activeAudioPost.groupId, activeAudioPost.postId,
                                selectedOptionIds, index, activeAudioPost.pollTypeId, answerValue,
                                pollSelections);
                    } else if (activeAudioPost.pollTypeId == 6) {
                        pollData.sendSelection(activeAudioPost.groupId, activeAudioPost.postId,
                                selectedOptionIds, index, activeAudioPost.pollTypeId, 0,
                                pollSelections);
                    } else {
                        pollData.sendSelection(activeAudioPost.groupId, activeAudioPost.postId,
                                selectedOptionIds,
                                index, activeAudioPost.pollTypeId, 0,
                                pollSelections);
                    }
                    pollData.setListener(this);

                } else {
                    showDialog("noOptionMessage", "Please select an option!!", "OK", true);
                }
                break;
            }
            case R.id.likesTextView: {
                // The reader list opens only when someone has read the post. comingFrom 8
                // identifies this screen to PostReadListActivity.
                if (activeAudioPost.likeCount != 0) {
                    Intent likeIntent = new Intent(NotificationDetailActivity.this,
                            PostReadListActivity.class);
                    likeIntent.putExtra("PostId", activeAudioPost.postId);
                    likeIntent.putExtra("IntercomGroupId",
                            activeAudioPost.groupId);
                    likeIntent.putExtra("comingFrom", 8);
                    likeIntent.putExtra("index", index);
                    startActivityForResult(likeIntent, 104);
                }
                break;
            }
            case R.id.postImageView: {
                // The zoom view opens only after the post image has been saved under this name,
                // for post 17 intercom_post_image17. Before the download finishes, the tap does
                // nothing.
                String path = "intercom_post_image" + activeAudioPost.postId;
                if (fileHelper.fileExists(path)) {
                    Intent imageIntent = new Intent(
                            NotificationDetailActivity.this,
                            ImageZoomInZoomOutActivity.class);
                    imageIntent.putExtra("fileName", path);
                    imageIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    imageIntent.putExtra("index", index);
                    startActivityForResult(imageIntent, 104);
                }
                break;
            }
            case R.id.postNameTextView: {
                // Shows the author's posts in the post's group as a dialog fragment.
                GroupPostsFragment fragment = new GroupPostsFragment();
                Bundle args = new Bundle();
                args.putInt("vendorID", activeAudioPost.userId);
                args.putString("vendorName", activeAudioPost.userName);
                args.putInt("intercomGroupId", activeAudioPost.groupId);
                fragment.setArguments(args);
                fragment.show(getSupportFragmentManager(), "");
                break;
            }
            case R.id.tvViewReports: {
                // Opens the report view with the post, its options and the row index.
                AppConstants.logDebug("View Reports Clicked", "true");
                Intent reportIntent = new Intent(NotificationDetailActivity.this,
                        ViewReportsActivity.class);
                reportIntent.putExtra("postModel", activeAudioPost);
                reportIntent.putExtra("pollOptionModels", pollOptions);
                reportIntent.putExtra("index", index);
                NotificationDetailActivity.this.startActivityForResult(reportIntent,
                        104);
                break;
            }

            case R.id.rl_share: {
                // likeTask is cleared first, so each tap starts a new request even if one is still
                // running.
                lastSelectedIndex = -1;
                likeTask = null;
                // unlike the post if it is already liked, else like it
                if (activeAudioPost.liked == 1) {
                    if (likeTask == null) {
                        // The post changes before the server answers: liked 1 with 4 reads becomes
                        // liked 0 with 3. Only the read path below also refreshes the row at once.
                        commentCount = index;
                        activeAudioPost.liked = 0;
                        activeAudioPost.likeCount -= 1;
                        AppConstants.logDebug("Unlike", "Unlike");
                        likeTask = new LikeIntercomPostTask(this);
                        likeTask.unlikePost(activeAudioPost.postId);
                        likeTask.setListener(NotificationDetailActivity.this);
                    }
                } else {
                    if (likeTask == null) {
                        commentCount = index;
                        activeAudioPost.liked = 1;
                        activeAudioPost.likeCount += 1;
                        adapter.notifyItemChanged(index, activeAudioPost);
                        AppConstants.logDebug("like", "like");
                        likeTask = new LikeIntercomPostTask(this);
                        likeTask.likePost(activeAudioPost.postId);
                        likeTask.setListener(NotificationDetailActivity.this);
                    }
                }
                break;
            }
            case R.id.rl_chat:
                // Opens a chat with the post's author, unless the viewer is the author.
                startChatFromPost(activeAudioPost, index);
                break;
            default:

                break;
        }
    }
    /**
     * Handles every comment request: a new post, an approval or a disapproval. The composer is
     * reset on any result, and the comment list changes only for result 3.
     */
    @Override
    public void onCommentResult(int result, IntercomComment commentModel) {
        // A location client held for a geotagged post stops receiving positions and is dropped, so
        // the next geotagged post goes through the location steps again.
        if (apiClient != null) {
            stopLocationUpdates();
            apiClient = null;
        }
        commentsRequest = null;
        approveCommentTask = null;
        commentPending = true;
        audioFilePath = "NA";
        audioFormat = "";
        // Clearing the text fires the text watcher, which puts the post button back into
        // microphone mode.
        commentEditText.setText("");
        // The image or audio preview is hidden, matching commentPending being reset to text-only
        // above.
        bottomContainer.setVisibility(View.GONE);
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        dismissPostDialog();
        if (result == 3) {
            AppConstants.logDebug("Comment Posted", "True");
            // commentIndex or clickMode of -1 means a new comment, which is appended. Otherwise
            // clickMode 1 replaces the comment in place and clickMode 0 removes it, so commentIndex
            // must be a valid position in comments.
            if (commentIndex != -1 && clickMode != -1) {
                if (clickMode == 1) {
                    comments.remove(commentIndex);
                    comments.add(commentIndex, commentModel);
                } else if (clickMode == 0) {
                    comments.remove(commentIndex);
                }
            } else {
                comments.add(commentModel);
            }
            if (adapter == null) {
                adapter = new CommentsAdapter(this);
                recyclerView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        } else if (result == 600) {
            dismissPostDialog();
            showDialog("comment_approved_msg",
                    "This comment has already been approved by other owner",
                    "OK",
                    true);
        } else if (result == 601) {
            dismissPostDialog();
            showDialog("comment_disapproved_msg",
                    "This comment has already been disapproved by other owner",
                    "OK",
                    true);
        } else if (result == 1) {
            // While paused, the error is only noted in pageState. Otherwise an alert with Try
            // Again is shown; its tag reviewsError has no extra action in onSingleActionClicked,
            // so the button only closes it.
            if (pageState == 3) {
                pageState = 5;
            } else {
                dismissPostDialog();
                showDialog("reviewsError", "connection error", "Try Again", true);
            }
        } else if (result == 2) {
            if (pageState == 3) {
                pageState = 7;
            } else {
                dismissPostDialog();
                showDialog("reviewsError", "processing error", "Try Again", true);
            }
        }
    }
    /**
     * Handles the approve or disapprove answer for the post. After an approval the returned post
     * replaces activeAudioPost and is rebound; after a disapproval the notification entry is
     * deleted and the screen closes.
     */
    @Override
    public void onResult(int result, PostItem postModel) {
        acknowledgeTask = null;
        intercomPostTask = null;
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (result == 3) {
            if (acknowledgeState == 1) {
                this.activeAudioPost = postModel;
                // The post colour comes from the local mapping for its group and post type.
                // extraText holds it, and bindIntercomUserImage parses it with Color.parseColor,
                // so it must be a valid colour string.
                CategoryColor mapping = dataManager.getPostTypeColorMapping(postModel.groupId,
                        postModel.postTypeId);
                this.activeAudioPost.extraText = mapping.colorCode;
                if (adapter == null) {
                    adapter = new CommentsAdapter(this);
                    recyclerView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            } else if (acknowledgeState == 0) {
                feedManager.deleteNotification(notificationId);
                finish();
            }
        } else if (result == 600) {
            dismissPostDialog();
            showDialog("post_approved_msg",
                    "This post has already been approved by other owner",
                    "OK",
                    true);
        } else if (result == 601) {
            dismissPostDialog();
            showDialog("post_disapproved_msg",
                    "This post has already been disapproved by other owner",
                    "OK",
                    true);
        }
    }
    /**
     * Handles a page of earlier comments. Result 3 puts the page ahead of the current comments,
     * but only while loadMore is set; result 4 means no earlier comments are left.
     */
    @Override
    public void onPostLoaded(int result, ArrayList<IntercomComment> postModel) {
        shopsTask = null;
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (result == 3) {
            if (loadMore) {
                // Prepending keeps the order oldest first: current [c5, c6] with page [c3, c4]
                // becomes [c3, c4, c5, c6]. The same list object is refilled, so commentList,
                // which refers to it, sees the change.
                ArrayList<IntercomComment> list = new ArrayList<IntercomComment>();
                list.addAll(comments);
                comments.clear();
                comments.addAll(postModel);
                comments.addAll(list);
                if (adapter == null) {
                    adapter = new CommentsAdapter(this);
                    recyclerView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
                // Scrolling to the top shows the comments that were just added above the old ones.
                scrollToTop();
            }
        } else if (result == 4) {
            // hasExtraItems becomes false, so the load-more row leaves the list and every comment
            // row moves up by one.
            allLoaded = true;
            if (adapter == null) {
                adapter = new CommentsAdapter(this);
                recyclerView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }
    /**
     * Each new position is stored and offered to fetchShops, which starts the address lookup only
     * when a geotagged post is waiting for one.
     */
    @Override
    public void onLocationChanged(Location location) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        AppConstants.logDebug("Location", location.getLatitude() + " " + location.getLongitude());
        lastLocation = location;
        fetchShops();
    }
    @Override
    public void onPlaybackCompleted(MediaPlayer player, int rowNumber) {
    }
    @Override
    public void onPlaybackProgress(MediaPlayer player, String url, int progress, int status) {
    }
    /**
     * Runs when the location client connects. The request must exist before the settings check
     * reads it, which is why it is built first.
     */
    @Override
    public void onConnected(Bundle options) {
        createLocationRequest();
        requestLocationUpdates();
    }
    /**
     * Called with a locality result. It clears isResultPending, closes the progress dialog and
     * only logs the locality, or Empty for null.
     */
    @Override
    public void onLocalityResult(Address2 address) {
        isResultPending = false;
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (address != null) {
            AppConstants.logDebug("Locality", address.locality);
        } else {
            AppConstants.logDebug("Locality", "Empty");
        }
    }
    /**
     * Address lookup result. A non-null address is used to post the comment through loadComments;
     * a null one is ignored and nothing is posted.
     */
    @Override
    public void onAddress(AddressInfo address, int result) {
        if (address != null) {
            AppConstants.logDebug("Lat", String.valueOf(address.latitude));
            AppConstants.logDebug("Long", String.valueOf(address.longitude));
            AppConstants.logDebug("Locality", String.valueOf(address.addressLine));
            locationTracker = null;
            loadComments(address);
        }
    }
    /**
     * Receives everything the screen shows and stores it in the shared fields before the adapter
     * is created or refreshed. The post must be set first, because creating or counting the
     * adapter reads it through hasExtraItems and onCreateViewHolder.
     */
    @Override
    public void onRelatedDataLoaded(IntercomGroup mediaController, PostItem postModel,
            ArrayList<PollOption> options, ArrayList<GroupItem> posts, int page) {
        deleteTask = null;
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // Both names now refer to the post's own list, so later changes made through comments are
        // seen by onBindViewHolder, which reads commentList.
        comments = commentList = postModel.comments;
        this.activeAudioPost = postModel;
        this.activeMediaControl = this.intercomGroup = this.group = mediaController;
        this.pollOptions = options;
        this.intercomPosts = posts;
        // The colour code stored in extraText is used for the author's avatar border.
        CategoryColor mapping = dataManager.getPostTypeColorMapping(postModel.groupId,
                postModel.postTypeId);
        this.activeAudioPost.extraText = mapping.colorCode;
        // page is the number of people who answered, used as the divisor of the poll percentages.
        this.pageNumber = page;
        if (adapter == null) {
            adapter = new CommentsAdapter(this);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // scroll to bottom
        scrollToBottom();
    }
    /**
     * Opens a chat with a commenter. Chatting with oneself shows an alert; otherwise a chat group
     * with the commenter in the post's group is requested, and onSyncComplete opens it.
     */
    void startChatFromComment(IntercomComment commentModel) {
        if (commentModel.userId == PreferenceUtils
                .getInt(getApplicationContext(), "userID",
                        -1)) {
            dismissPostDialog();
            showDialog("postAlert",
                    "This is your post and you can not chat with yourself !",
                    "OK",
                    true);
        } else {
            // A request already running blocks a second one until onSyncComplete clears chatTask.
            if (chatTask == null) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                progressDialog = ProgressAlertDialog.newInstance("chatNow", "Get chat now", false);
                progressDialog.show(getSupportFragmentManager(), TAG);
                chatTask = new IntercomGroupTask(this);
                chatTask.createChatGroup(commentModel.userId, activeAudioPost.groupId);
                chatTask.setListener(this);
            }
        }
    }
    /**
     * Opens a chat with the post's author and records the row index so it can be passed to
     * MainChatActivity. Chatting with oneself shows an alert instead.
     */
    void startChatFromPost(PostItem postModel, int index) {
        if (postModel.userId == PreferenceUtils
                .getInt(NotificationDetailActivity.this,
                        "userID", -1)) {
            dismissPostDialog();
            showDialog("postAlert",
                    "This is your post and you can not chat with yourself !",
                    "OK",
                    true);
        } else {
            if (chatTask == null) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                progressDialog = ProgressAlertDialog.newInstance("chatNow", "", false);
                progressDialog.show(getSupportFragmentManager(), TAG);
                chatIndex = index;
                chatTask = new IntercomGroupTask(this);
                chatTask.createChatGroup(postModel.userId, postModel.groupId);
                chatTask.setListener(this);
            }
        }
    }
    @Override
    public void onConnectionFailed(ConnectionResult result) {
    }
    /**
     * Acts on the button of a single-button alert by its tag. unauthorized clears the verified
     * flag and returns to HomeActivity with CLEAR_TOP and EXIT. postDeleted removes the
     * notification and any local copy of the post, then closes the screen. The other tags only
     * close the alert.
     */
    @Override
    public void onSingleActionClicked(String dialogTag) {
        dismissPostDialog();
        if (dialogTag.equals("unauthorized")) {
            PreferenceUtils.saveBoolean(this, "isVerified", false);
            // close all activities now and open home activity
            Intent intent = new Intent(this, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("EXIT", true);
            startActivity(intent);
        } else if (dialogTag.equals("comment_approved_msg")) {
        } else if (dialogTag.equals("comment_disapproved_msg")) {
        } else if (dialogTag.equals("postDeleted")) {

            feedManager.deleteNotification(notificationId);
            // delete from database now
            if (dataManager.hasNewsFeedPost(deleteIndex, groupIndex)) {
                dataManager.deletePost(groupIndex);
            }
            if (dataManager.hasIntercomPost(deleteIndex, groupIndex)) {
                dataManager.deletePostById(groupIndex);
            }
            // data has been deleted
            finish();
        }
    }
    /**
     * Shows the recording time as start:end while a recording runs.
     */
    @Override
    public void onTimeUpdated(String url, String startTime, String endTime) {
        audioTimeTextView.setText(startTime + ":" + endTime);
    }
    /**
     * Handles the colour-code download. Results 1 and 2 start another request at once, without a
     * progress dialog; 3 saves the downloaded flag and moves on to loadNotificationPanel; 404
     * shows the unauthorized alert.
     */
    @Override
    public void onColorsLoaded(int result) {
        downloadTask = null;
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (result == 1 || result == 2) {
            downloadTask = new ColorCodeTask(getApplicationContext());
            downloadTask.requestColors();
            downloadTask.setListener(this);
        } else if (result == 3) {
            PreferenceUtils.saveBoolean(this, "downloadCategoryColourMaster",
                    true);
            loadNotificationPanel();
        } else if (result == 404) {
            dismissPostDialog();
            showDialog("unauthorized", "Unable to authenticate user!!", "OK", true);
        }
    }
    /**
     * Handles a pushed item for this screen. For list type 17 a group item is appended; otherwise
     * a comment is appended. Either is used only when its postId matches the shown post, and
     * repeats are not checked, so the same item pushed twice shows twice.
     */
    void onNotificationReceived(Intent intent) {
        AppConstants.logDebug("Comment on Receive", "Update Notification Method");
        if (listType == 17) {
            GroupItem postModel = null;
            if (intent != null) {
                postModel = intent.getParcelableExtra("readModel");
            }
            // activeAudioPost must already be set, since its postId is compared with the pushed
            // item.
            if (postModel != null && activeAudioPost.postId == postModel.postId) {
                if (intercomPosts == null) {
                    intercomPosts = new ArrayList<GroupItem>();
                }
                intercomPosts.add(postModel);
                setupAdapter();
            }
        } else {
            IntercomComment commentModel = null;
            if (intent != null) {
                commentModel = intent.getParcelableExtra("commentModel");
            }
            if (commentModel != null && activeAudioPost.postId == commentModel.postId) {
                comments.add(commentModel);
                setupAdapter();
            }
        }
    }
    @Override
    public void onCartClick() {
    }
    /**
     * First button of a two-button dialog. Both known dialogs are closed first. chooseOption
     * creates a MediaStore image row and opens the camera with it as the output, request 3;
     * spotLocationManager opens the location settings, request 2001.
     */
    @Override
    public void onFirstActionClicked(String dialogTag) {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        if (dialogTag.equals("chooseOption")) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, "New Picture");
            values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
            cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    values);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            startActivityForResult(intent, 3);
        } else if (dialogTag.equals("spotLocationManager")) {
            // open the location settings
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivityForResult(intent, 2001);
        }
    }
    /**
     * Called when a dialog is cancelled. It clears isResultPending and closes the progress dialog.
     */
    public void onDialogCancel(String dialogTag) {
        isResultPending = false;
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
    /**
     * Second button of a two-button dialog. For chooseOption it opens the gallery picker with
     * request 1; for the location dialog it only closes it, so no location setup runs.
     */
    @Override
    public void onSecondActionClicked(String dialogTag) {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        if (dialogTag.equals("chooseOption")) {
            Intent i = new Intent(Intent.ACTION_PICK);
            i.setType("image/*");
            i.putExtra("return-data", true);
            startActivityForResult(i, 1);
        }
    }
    /**
     * Handles a failed load. 4 means the post is gone and shows an alert whose OK deletes local
     * copies and closes the screen. 404, 2 and 1 show alerts, or while paused only record 6, 7 or
     * 5 in pageState.
     */
    @Override
    public void onRelatedDataError(int errorCode) {
        deleteTask = null;
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        dismissPostDialog();
        if (errorCode == 4) {
            showDialog("postDeleted", "This post has been deleted", "OK", true);
        } else if (errorCode == 404) {
            if (pageState == 3) {
                pageState = 6;
            } else {
                showDialog("unauthorized", "Unable to authenticate user!!", "OK", true);
            }
        } else if (errorCode == 2) {
            if (pageState == 3) {
                pageState = 7;
            } else {
                showDialog("postlistError", "Processing Error", "OK", true);
            }
        } else if (errorCode == 1) {
            if (pageState == 3) {
                pageState = 5;
            } else {
                showDialog("postlistError", "Connection Error", "OK", true);
            }
        }
    }
    /**
     * Adds the navigation bar fragment with the screen title and makes this activity receive its
     * back, menu, cart and filter taps.
     */
    public void setupHeader() {
        headerFragment = NavigationBarFragment.newInstance("Notification Detail", true, false, false,
                false);
        headerFragment.setActionListener(this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.navigationBar, headerFragment);
        transaction.commit();
    }
    /**
     * Scrolls to the last row: with the post and three comments the count is 4 and position 3 is
     * shown. Nothing happens before the adapter exists.
     */
    void scrollToBottom() {
        if (adapter != null) {
            int count = adapter.getItemCount();
            recyclerView.scrollToPosition(count - 1);
        }
    }
    @Override
    public void onConnectionSuspended(int resultCode) {
    }
    /**
     * Shows row 0, the post.
     */
    void scrollToTop() {
        recyclerView.scrollToPosition(0);
    }
    /**
     * Requests the page of comments before shopsIndex. The progress dialog is shown every time,
     * but a request starts only when none is running; onPostLoaded merges the result.
     */
    void loadShops() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        progressDialog = ProgressAlertDialog
                .newInstance("getShops", "Please Wait... checking your shops", false);
        progressDialog.show(getSupportFragmentManager(), TAG);
        if (shopsTask == null) {
            shopsTask = new IntercomPostParser(getApplicationContext());
            shopsTask.requestPreviousComments(activeAudioPost.postId, shopsIndex);
            shopsTask.setListener(this);
        }
    }
    /**
     * The header's back button returns the same result as the system back key.
     */
    @Override
    public void onBackClick() {
        onBackPressed();
    }
    @Override
    public void onMenuClick() {
    }

    private TextView removeTextView;
    private String activityTag;
    private SingleButtonAlertDialog singleDialog;

    /**
     * Handles each launched screen by request code: 1 gallery, 3 camera, 1001 settings resolution,
     * 402 edited comment, 401 and 440 updated post, replyRequestCode for a reply, and 2001 for the
     * location settings screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap croppedPhoto = null;

        // A picked image is copied into the temporary attachment file and previewed, and the
        // composer switches to attachment mode. When the path cannot be resolved, the composer
        // goes back to text and microphone mode.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            final Uri galleryUri = data.getData();
            String filePath = fileHelper.resolvePath(galleryUri);
            if (filePath != null) {
                // commentPending false makes the next post send type I, because audioFilePath is
                // still NA.
                commentPending = false;
                isRecordingAudio = false;
                postButton.setTypeface(Application.fontAwesome);
                postButton.setText(getResources().getString(R.string.fa_icon_post));
                //Delete previously stored file at this location.
                fileHelper.deleteFile(tempFileName);
                //Store the raw byte data produced from this photo at this location.
                fileHelper.copyFile(filePath, fileHelper.getFilePath(tempFileName));
                // The preview is decoded from the copy, not from the picked file, so it shows what
                // will be sent.
                croppedPhoto = mediaApi.decodeRotatedBitmap(fileHelper.getFilePath(tempFileName));
                commentImageView.setImageBitmap(croppedPhoto);
                bottomContainer.setVisibility(LinearLayout.VISIBLE);
            } else {
                commentPending = true;
                isRecordingAudio = true;
                postButton.setTypeface(Application.smartMessageFont);
                postButton.setText(getResources().getString(R.string.fa_icon_microphone));
            }
        } else if (requestCode == 3 && resultCode == RESULT_OK) {
            // The camera wrote into cameraUri, so its path is read back from MediaStore. A null
            // path returns the composer to text mode.
            final String filePath = getPathFromUri(cameraUri);
            if (filePath != null) {
                commentPending = false;
                isRecordingAudio = false;
                postButton.setTypeface(Application.fontAwesome);
                postButton.setText(getResources().getString(R.string.fa_icon_post));
                //Delete previously stored file at this location.
                fileHelper.deleteFile(tempFileName);
                //Store the raw byte data produced from this photo at this location.
                fileHelper.copyFile(filePath, fileHelper.getFilePath(tempFileName));
                croppedPhoto = mediaApi.decodeRotatedBitmap(fileHelper.getFilePath(tempFileName));
                commentImageView.setImageBitmap(croppedPhoto);
                bottomContainer.setVisibility(LinearLayout.VISIBLE);
            } else {
                commentPending = true;
                isRecordingAudio = true;
                postButton.setTypeface(Application.smartMessageFont);
                postButton.setText(getResources().getString(R.string.fa_icon_microphone));
            }
        } else if (requestCode == 1001) {
            switch (resultCode) {
                case RESULT_OK:
                    startLocationUpdates();
                    break;
                case RESULT_CANCELED:
                    showSnackbar("Please Turn on your Location Settings to post!");
                    break;
            }
        } else if (requestCode == 402) {
            // The edited comment replaces the one at commentIndex, so commentIndex must still
            // point at the comment that was opened. Any bind or tap in between writes to it.
            if (data != null) {
                IntercomComment commentModels = data.getParcelableExtra("commentsModel");
                comments.remove(commentIndex);
                comments.add(commentIndex, commentModels);
                if (adapter == null) {
                    adapter = new CommentsAdapter(NotificationDetailActivity.this);
                    recyclerView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
        } else if (requestCode == 401) {
            // The returned post replaces the current one and gets its colour code again from the
            // local mapping.
            if (data != null) {
                activeAudioPost = data.getParcelableExtra("postModel");
                CategoryColor postTypeColorMapping = dataManager.getPostTypeColorMapping(activeAudioPost.groupId, activeAudioPost.postTypeId);
                activeAudioPost.extraText = postTypeColorMapping.colorCode;
                if (adapter == null) {
                    adapter = new CommentsAdapter(NotificationDetailActivity.this);
                    recyclerView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
        } else if (requestCode == 440) {
            // Handled the same way as request code 401.
            if (data != null) {
                activeAudioPost = data.getParcelableExtra("postModel");
                CategoryColor postTypeColorMapping = dataManager.getPostTypeColorMapping(activeAudioPost.groupId, activeAudioPost.postTypeId);
                activeAudioPost.extraText = postTypeColorMapping.colorCode;
                if (adapter == null) {
                    adapter = new CommentsAdapter(NotificationDetailActivity.this);
                    recyclerView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
        } else if (requestCode == replyRequestCode) {
            // A reply returned with RESULT_OK is appended at the end and scrolled into view; a
            // cancelled reply changes nothing.
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    IntercomComment commentModels = data.getParcelableExtra("commentsModel");
                    comments.add(commentModels);
                    if (adapter == null) {
                        adapter = new CommentsAdapter(NotificationDetailActivity.this);
                        recyclerView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    scrollToBottom();
                }
            }
        } else if (requestCode == 2001) {
            // Back from the location settings screen, the check runs again and either sets up
            // tracking or asks again.
            requestLocationPermission();
        }
    }

    /**
     * Returns RESULT_OK with the notification index so the caller can update that notification,
     * then closes the screen.
     */
    @Override
    public void onBackPressed() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("notificationIndex", notificationIndex);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    /**
     * Handles the post button, the camera icon and the remove-attachment icon. Taps on the post
     * button arrive through performClick calls in onTouch, since onTouch consumes the button's
     * touch events.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.postsTextView) {
            // When geo-tagging is on, this branch posts nothing. It marks an address request as
            // pending and asks for location permission if no tracker exists yet.
            if (intercomGroup.geoTagging == 1) {
                fetchingAddress = true;
                if (currentUser == null) {
                    requestLocationPermission();
                }
            } else {
                if (progressDialog != null){
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                if (approveCommentTask == null) {
                    clickMode = -1;
                    if (commentPending) {
                        if (!commentEditText.getText().toString().trim().equals("")) {
                            progressDialog = ProgressAlertDialog.newInstance("gettingpost", "Get intercom group comments", false);
                            progressDialog.show(getSupportFragmentManager(), TAG);
                            approveCommentTask = new CommentPostTask(getApplicationContext());
                            // Without geotagging, the comment goes out with zero coordinates and
                            // NA as the address.
                            approveCommentTask.postComment(activeAudioPost.postId, commentEditText.getText().toString(), commentPending, -1, "T", 0.00, 0.00, "NA", audioFormat, "");
                            approveCommentTask.setListener(this);
                        }
                    } else {
                        progressDialog = ProgressAlertDialog.newInstance("gettingpost", "Get intercom group comments", false);
                        progressDialog.show(getSupportFragmentManager(), TAG);
                        approveCommentTask = new CommentPostTask(getApplicationContext());
                        // A kept recording is sent as type A; otherwise the attachment is the
                        // picked image, type I.
                        if (!audioFilePath.equals("NA")) {
                            approveCommentTask.postComment(activeAudioPost.postId, commentEditText.getText().toString(), commentPending, -1, "A", 0.00, 0.00, "NA", audioFormat, "");
                        } else {
                            approveCommentTask.postComment(activeAudioPost.postId, commentEditText.getText().toString(), commentPending, -1, "I", 0.00, 0.00, "NA", audioFormat, "");
                        }
                        approveCommentTask.setListener(this);
                    }
                }
            }
        } else if (view.getId() == R.id.cameraIconTextView) {
            // Replaces any open choice dialog. Camera comes back in onFirstActionClicked and
            // Gallery in onSecondActionClicked.
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
            dialog = DualButtonAlertDialog.newInstance("chooseOption", "Select Option", "Camera", "Gallery");
            dialog.setActionListener(this);
            dialog.show(getSupportFragmentManager(), TAG);
        } else if (view.getId() == R.id.removetext) {
            // Drops the attachment: the composer returns to text-only posting and the microphone,
            // the temporary file is deleted and the preview hidden.
            commentPending = true;
            isRecordingAudio = true;
            postButton.setTypeface(Application.smartMessageFont);
            postButton.setText(getResources().getString(R.string.fa_icon_microphone));
            fileHelper.deleteFile(tempFileName);
            bottomContainer.setVisibility(LinearLayout.GONE);
        }
    }

    /**
     * Builds the screen and starts loading. The order matters: the databases, intent values and
     * views must exist before loadPosts, because its callbacks read groupIndex and listType and
     * touch the list and the dialogs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notification_detail);
        // Address results are delivered on the main thread through this handler.
        addressResultReceiver = new AddressResolver(new Handler());
        addressResultReceiver.setReceiver(this);
        isResultPending = false;
        pageState = 1;
        dataManager = new VendorDatabaseHelper(this, "vendorappdb.db", null, 1);
        // Reads the stored user id, with -1 when there is none.
        currentUserId = PreferenceUtils.getInt2(this, "userID", -1);
        setupHeader();
        feedManager = new NotificationDb(this, "notificationpaneldb.db", null, 1);
        //readIntents
        if (getIntent() != null) {
            // postId becomes groupIndex, the id used to load the post. Every extra falls back to
            // -1 when it is absent.
            groupIndex = getIntent().getIntExtra("postId", -1);
            AppConstants.logDebug("PostId", String.valueOf(groupIndex));
            notificationIndex = getIntent().getIntExtra("notificationIndex", -1);
            AppConstants.logDebug("notificationIndex", String.valueOf(notificationIndex));
            notificationId = getIntent().getIntExtra("nId", -1);
            deleteIndex = getIntent().getIntExtra("intercomGroupId", -1);
            listType = getIntent().getIntExtra("nType", -1);
        }
        fileHelper = new FileStore(this);
        mediaApi = new ImageProcessor(this);
        recyclerView = (RecyclerView) findViewById(R.id.rvNotificationDetail);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Fixed size, a cache of 20 row views and a low-quality drawing cache are set for
        // scrolling; the divider decoration is added before the layout manager.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);
        recyclerView.addItemDecoration(new LineDividerDecoration(getResources(), "NotificationPanelActivity"));
        recyclerView.setLayoutManager(linearLayoutManager);
        //ui-stuff
        commentsLayout = (LinearLayout) findViewById(R.id.commentsLayout);
        cameraIconTextView = (TextView) findViewById(R.id.cameraIconTextView);
        postButton = (TextView) findViewById(R.id.postsTextView);
        commentEditText = (EditText) findViewById(R.id.commentsEdit);
        commentImageView = (ImageView) findViewById(R.id.commentImageview);
        removeTextView = (TextView) findViewById(R.id.removetext);
        bottomContainer = (FrameLayout) findViewById(R.id.imageCommentLayout);
        // Type 17 shows group items, so the composer is hidden.
        if (listType == 17) {
            commentsLayout.setVisibility(View.GONE);
        } else {
            commentsLayout.setVisibility(View.VISIBLE);
        }
        audioRecordLayout = (RelativeLayout) findViewById(R.id.audioRecordLayout);
        mikeTextView = (TextView) findViewById(R.id.mikeTextView);
        mikeTextView.setTypeface(Application.smartMessageFont);
        audioTimeTextView = (TextView) findViewById(R.id.audioTimeTextView);
        audioTimeTextView.setTypeface(Application.signikaRegular);
        slideToCancelLabel = (TextView) findViewById(R.id.lblSlideToCancel);
        slideToCancelLabel.setTypeface(Application.signikaRegular);

        removeTextView.setOnClickListener(this);
        cameraIconTextView.setOnClickListener(this);
        postButton.setOnClickListener(this);
        // The touch listener returns true for every event, so the button's own click detection
        // never runs, and onClick is reached only through performClick calls in onTouch.
        postButton.setOnTouchListener(this);

        removeTextView.setTypeface(Application.fontAwesome);
        cameraIconTextView.setTypeface(Application.iconFont);
        postButton.setTypeface(Application.smartMessageFont);
        postButton.setText(getResources().getString(R.string.fa_icon_microphone));
        // The watcher is added after the button text is set, so the first typed character switches
        // the button to the send glyph.
        commentEditText.addTextChangedListener(commentTextWatcher);
        loadPosts();
    }

    /**
     * Marks the screen as not shown, stops receiving pushes and sets pageState to 3, so errors
     * that arrive while hidden are recorded instead of shown.
     */
    @Override
    protected void onPause() {
        super.onPause();
        PreferenceUtils.saveBoolean(this, "is_notification_detail_screen_on", false);
        android.support.v4.content.LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(commentReceiver);
        pageState = 3;
    }

    /**
     * Marks the screen as shown in preferences, registers for pushes and sets pageState to 2.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (pageState == 6 || pageState == 7) {
        } else if (pageState == 5) {
        } else if (pageState == 4) {
        }
        PreferenceUtils.saveBoolean(this, "is_notification_detail_screen_on", true);
        IntentFilter intentFilter = new IntentFilter("Notification_Detail_Screen");
        android.support.v4.content.LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(commentReceiver, intentFilter);

        pageState = 2;
    }

    /**
     * Releases and drops the recorder's player when the screen is no longer visible, which ends
     * any recording running through it.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (audioPlayer != null && audioPlayer.player != null) {
            audioPlayer.player.release();
            audioPlayer.player = null;
            audioPlayer = null;
        }
    }

    /**
     * Stops playback progress updates and releases the recorder used for post or comment audio, if
     * any.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (audioRecorder != null) {
            audioRecorder.handler.removeCallbacks(audioRecorder.progressTask);
            audioRecorder.release();
            audioRecorder = null;
        }
    }

    /**
     * Implements hold-to-record on the post button. A press posts longPressRunnable in microphone
     * mode. A release within 200 ms counts as a tap and posts normally; a longer release either
     * cancels the recording after a swipe to the left or keeps it and posts it as an audio
     * comment.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            switch (view.getId()) {
                case R.id.postsTextView:
                    downX = event.getX();
                    downY = event.getY();
                    distance = 0;
                    // The press time is compared with tapTimeoutMillis on release.
                    touchDownTime = System.currentTimeMillis();
                    // The runnable is posted only in microphone mode and fires only if the finger
                    // is still down after 500 ms. ACTION_UP removes it, so quick taps never reach it.
                    if (isRecordingAudio) {
                        handler.postDelayed(longPressRunnable, 500);
                    }
                    break;
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            switch (view.getId()) {
                case R.id.postsTextView:
                    // Removing the runnable first means a hold shorter than 500 ms never starts a
                    // recording.
                    handler.removeCallbacks(longPressRunnable);
                    touchDownY = event.getX();
                    upY = event.getY();
                    // A release 150 ms after the press is a tap and calls onClick; one after 800
                    // ms goes to the recording branches.
                    if ((System.currentTimeMillis() - touchDownTime) < tapTimeoutMillis) {
                        touchDownTime = 0;
                        audioRecordLayout.setVisibility(View.GONE);
                        postButton.performClick();
                        AppConstants.logDebug("App", "You clicked!");
                    } else {
                        AppConstants.logDebug("XRelease", String.valueOf(distance));
                        // a swipe far enough to the left cancels the recording
                        if (distance <= -400) {
                            AppConstants.logDebug("Cancel", "Right to Left Swap Performed");
                            touchDownTime = 0;
                            audioRecordLayout.setVisibility(View.GONE);
                            // audioPlayer is null when the hold lasted between 200 and 500 ms,
                            // because the runnable was removed before it ran; then there is
                            // nothing to stop.
                            if (audioPlayer != null) {
                                if (audioPlayer.handler != null) {
                                    audioPlayer.handler.removeCallbacks(audioPlayer.timerTask);
                                }
                                audioPlayer.toggleRecording(false);
                                audioPlayer.release();
                                audioPlayer = null;
                            }
                            // The composer returns to text-only posting and the recording is
                            // forgotten.
                            commentPending = true;
                            audioFormat = "";
                            // Deleting the temporary file also drops a picked image that was
                            // waiting to be sent.
                            fileHelper.deleteFile(tempFileName);
                            audioFilePath = "NA";
                            touchDownTime = 0;
                        } else {
                            AppConstants.logDebug("App", "On Release!");
                            touchDownTime = 0;
                            audioRecordLayout.setVisibility(View.GONE);
                            // A held recording is stopped, copied into the temporary file and
                            // posted as audio. Without one, such as after a 300 ms hold, nothing
                            // is posted.
                            if (audioPlayer != null) {
                                if (audioPlayer.handler != null) {
                                    audioPlayer.handler.removeCallbacks(audioPlayer.timerTask);
                                }
                                audioPlayer.toggleRecording(false);
                                // commentPending false together with audioFilePath not being NA
                                // makes the posting code send type A with format m4a.
                                commentPending = false;
                                audioFormat = "m4a";
                                fileHelper.deleteFile(tempFileName);
                                //Store the raw byte data produced from this recording at this location.
                                fileHelper.copyFile(audioFilePath, fileHelper.getFilePath(tempFileName));
                                audioPlayer.release();
                                audioPlayer = null;
                                isRecordingAudio = false;
                                // In a geotagged group this click only marks an address request,
                                // and the audio is sent later from loadComments.
                                postButton.performClick();
                            }
                        }
                    }
                    break;
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            distance = event.getX();
            AppConstants.logDebug("XMove", String.valueOf(distance));
        }
        // Every event is consumed, including actions other than the three handled above.
        return true;
    }

    @Override
    public void onFilterClick() {

    }

    /**
     * Sends the last stored position and the result receiver to FetchAddressIntentService. The
     * address comes back through addressResultReceiver to onAddress.
     */
    protected void startAddressService() {
        Intent intent = new Intent(this, FetchAddressIntentService.class);

        intent.putExtra("com.pritarex.vendorapp.global.model.RECEIVER", addressResultReceiver);
        intent.putExtra("com.pritarex.vendorapp.global.model.LOCATION_DATA_EXTRA", lastLocation);

        startService(intent);
    }

    /**
     * Asks for high-accuracy positions every 10 seconds, and accepts them as often as every 5
     * seconds.
     */
    protected void createLocationRequest() {
        locationRequest = new LocationRequest();
        locationRequest.setInterval(10000L);
        locationRequest.setFastestInterval(5000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Shows the progress dialog and subscribes this activity to fused location updates; the first
     * position in onLocationChanged closes the dialog.
     */
    protected void startLocationUpdates() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        progressDialog = ProgressAlertDialog.newInstance("gettingpost", "Please Wait... checking your shops", false);
        progressDialog.show(getSupportFragmentManager(), TAG);
        com.google.android.gms.location.LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
    }

    /**
     * Stops the fused updates started in startLocationUpdates. onCommentResult calls it after each
     * post.
     */
    protected void stopLocationUpdates() {
        com.google.android.gms.location.LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
    }

    /**
     * IntercomPost Adapter
     */
    private class CommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ThumbnailTask.OnBitmapLoadedListener, AsyncLoader.ProgressListener, AudioRecorder.PlaybackListener, PostOptionsDialogFragment.PostOptionsListener {
        /**
         * The activity, which receives taps on the post row through onItemAction with the row
         * index and the tapped view.
         */
        private OnItemActionListener actionListener;
        /**
         * Holds the group-item index of the last contact row bound, that is, its position minus 1.
         */
        private int viewType;
        /**
         * Circle drawable tinted with a group item's colour and set as the background of its
         * initials.
         */
        private Drawable placeholderDrawable;

        /**
         * Opens the commenter's posts in the post's group when a comment's name is tapped. The row
         * is found at tap time, and its comment index uses the same offset as toDataPosition.
         */
        private View.OnClickListener openVendorListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                int position = recyclerView.getChildAdapterPosition(findItemView(view));
                if (hasExtraItems()) {
                    clickedPosition = position - 2;
                } else {
                    clickedPosition = position - 1;
                }
                IntercomComment comment = comments.get(clickedPosition);
                GroupPostsFragment groupPostsFragment = new GroupPostsFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("vendorID", comment.userId);
                bundle.putString("vendorName", comment.userName);
                bundle.putInt("intercomGroupId", activeAudioPost.groupId);
                groupPostsFragment.setArguments(bundle);
                groupPostsFragment.show(NotificationDetailActivity.this.getSupportFragmentManager(), "");
            }
        };

        /**
         * Opens ReplyOnCommentActivity for the tapped comment with the post, comment, group and
         * index. The reply comes back to onActivityResult under replyRequestCode.
         */
        private View.OnClickListener replyClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                int position = recyclerView.getChildAdapterPosition(findItemView(view));
                if (hasExtraItems()) {
                    clickedPosition = position - 2;
                } else {
                    clickedPosition = position - 1;
                }
                IntercomComment comment = comments.get(clickedPosition);
                mentionUserId = comment.userId;
                AppConstants.logDebug("mentionUserId", "mentionUserId" + mentionUserId);
                Intent intent = new Intent(NotificationDetailActivity.this, ReplyOnCommentActivity.class);
                intent.putExtra("postId", activeAudioPost.postId);
                intent.putExtra("commentId", comment.commentId);
                intent.putExtra("intercomGroupId", activeAudioPost.groupId);
                intent.putExtra("commentsModel", comment);
                intent.putExtra("index", clickedPosition);
                intent.putExtra("isFrom", "NotificationDetailScreen");
                startActivityForResult(intent, replyRequestCode);
            }

        };
		/**
		 * Created once in the constructor and shared by every row. Each one reads the row position
		 * when tapped, so it stays correct after rows are added or removed.
		 */
		private View.OnClickListener itemClickListener, imageZoomListener, viewPostListener, viewCommentsListener, pollClickListener;

		/**
		 * actionListener receives the post row's taps; the comment-row listeners below are built
		 * here once.
		 */
		public CommentsAdapter( OnItemActionListener actionListener ){
			super();
			this.actionListener = actionListener;

			// Bound to a comment's options button; opens a chat with the commenter.
			itemClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int position = recyclerView.getChildAdapterPosition(findItemView(v));
					if( hasExtraItems() ){
						clickedPosition = ( position - 2 );
					}else{
						clickedPosition = ( position - 1 );
					}

					IntercomComment comment = comments.get( clickedPosition );
					startChatFromComment( comment );
				}
			};

			// Opens the zoom view for a comment image once it is saved, for comment 42 the file
			// comments_post_image_42.
			imageZoomListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int position = recyclerView.getChildAdapterPosition(findItemView(v));
					if( hasExtraItems() ){
						clickedPosition = ( position - 2 );
					}else{
						clickedPosition = ( position - 1 );
					}

					String key   = "comments_post_image_" + comments.get( clickedPosition ).commentId;
					if( fileHelper.exists( key ) ){
						Intent imageZoom = new Intent( NotificationDetailActivity.this, ImageZoomInZoomOutActivity.class );
						imageZoom.putExtra("fileName", key);
						imageZoom.putExtra("index", clickedPosition);
						startActivityForResult( imageZoom, 104 );
					}
				}
			};

			// Sends a disapproval (0) for the tapped comment. commentIndex and clickMode 0 are set
			// first, so a result of 3 removes that comment from the list.
			viewPostListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int position = recyclerView.getChildAdapterPosition(findItemView(v));
					if( hasExtraItems() ){
						clickedPosition = ( position - 2 );
					}else{
						clickedPosition = ( position - 1 );
					}

					commentIndex = clickedPosition;
					clickMode    = 0;

					IntercomComment comment = comments.get(clickedPosition);
					if( progressDialog != null ){
						progressDialog.dismiss();
						progressDialog = null;
					}
					progressDialog = ProgressAlertDialog.newInstance("gettingpost", "Please Wait... checking your shops", false);
					progressDialog.show(getSupportFragmentManager(), TAG);

					// start the comment request unless one is already running
					if( commentsRequest == null ) {
						commentsRequest = new CommentPostTask(getApplicationContext());
						commentsRequest.acknowledgeComment(comment.commentId, activeAudioPost.groupId, 0, activeAudioPost.postId);
						commentsRequest.setListener(NotificationDetailActivity.this);
					}
				}
			};

			// Sends an approval (1) for the tapped comment. With clickMode 1, a result of 3 puts
			// the returned comment in its place.
			viewCommentsListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int position = recyclerView.getChildAdapterPosition(findItemView(v));
					if( hasExtraItems() ){
						clickedPosition = ( position - 2 );
					}else{
						clickedPosition = ( position - 1 );
					}

					commentIndex = clickedPosition;
					clickMode = 1;

					IntercomComment comment = comments.get(clickedPosition);
					if( progressDialog != null ){
						progressDialog.dismiss();
						progressDialog = null;
					}
					progressDialog = ProgressAlertDialog.newInstance("gettingpost", "Please Wait... checking your shops", false);
					progressDialog.show(getSupportFragmentManager(), TAG);

					// start the comment request unless one is already running
					if( commentsRequest == null ) {
						commentsRequest = new CommentPostTask(getApplicationContext());
						commentsRequest.acknowledgeComment(comment.commentId, activeAudioPost.groupId, 1, activeAudioPost.postId);
						commentsRequest.setListener(NotificationDetailActivity.this);
					}
				}
			};

			// Bound to a comment's action icon; opens the comment options menu for the tapped
			// comment.
			pollClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int position = recyclerView.getChildAdapterPosition(findItemView(v));
					if( hasExtraItems() ){
						clickedPosition = ( position - 2 );
					}else{
						clickedPosition = ( position - 1 );
					}

					IntercomComment comment = comments.get( clickedPosition );
					showCommentMenu( comment, clickedPosition );
				}
			};
		}

		/**
		 * Builds the multi-choice rows for poll type 3: the option text plus a check icon that
		 * toggles that option's id in selectedOptionIds. If the post is answered, the icons stop
		 * taking taps and show the server's selected flags. Done forwards to onItemAction.
		 */
		private void bindPollHolder(final int position, final MultiOptionPostViewHolder holder) {
			if( pollOptions.size() > 0 ){
				holder.doneButtonLayout.setVisibility( View.VISIBLE );
				holder.optionsProgressText.setVisibility( View.GONE );

				AppConstants.logDebug("Poll Option Model", "Post id : "+activeAudioPost.postId+pollOptions.size());

				optionColors          = AppConstants.getPollOptionCodes( pollOptions.size(), NotificationDetailActivity.this );
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, 70 );
				params.setMargins( (int) getResources().getDimension(R.dimen.activity_vertical_margin),
						(int) getResources().getDimension(R.dimen.minimum_padding_half),
						(int) getResources().getDimension(R.dimen.activity_vertical_margin),
						(int) getResources().getDimension(R.dimen.minimum_padding_half) );

				// The selection starts empty on every bind, so a rebind drops choices that were
				// not yet sent.
				selectedOptionIds = null;
				selectedOptionIds = new ArrayList<Integer>();

				for( int x = 0; x < pollOptions.size(); x++ ){
					final LinearLayout optionLayout 	= new LinearLayout(NotificationDetailActivity.this);
					LinearLayout.LayoutParams panelParams   = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 2 );
					optionLayout.setOrientation( LinearLayout.HORIZONTAL );
					optionLayout.setLayoutParams( panelParams );
					panelParams.setMargins(0,0,0,(int) getResources().getDimension(R.dimen.activity_horizontal_margin));

					LinearLayout.LayoutParams textParams  = new LinearLayout.LayoutParams( 0, LinearLayout.LayoutParams.MATCH_PARENT, 1.2f);
					textParams.setMargins((int) getResources().getDimension(R.dimen.activity_horizontal_margin),0, 0, 0);

					final TextView textView   = new TextView(NotificationDetailActivity.this);
					textView.setTypeface(Application.signikaRegular);
					textView.setGravity(Gravity.CENTER_VERTICAL);
					textView.setText(pollOptions.get(x).text);
					textView.setLayoutParams( textParams );
					textView.setTextSize(16);
					textView.setTextColor( getResources().getColor(R.color.formTextColor) );

					LinearLayout.LayoutParams checkParams = new LinearLayout.LayoutParams( 0 , LinearLayout.LayoutParams.MATCH_PARENT, 0.8f);
					checkParams.setMargins(0, 0, (int) getResources().getDimension(R.dimen.activity_horizontal_margin), 0);

					final TextView checkIcon = new TextView( NotificationDetailActivity.this );
					// The id is the option's index in pollOptions, which the click handler uses to
					// find the option.
					checkIcon.setId(x);
					checkIcon.setGravity(Gravity.RIGHT);
					checkIcon.setLayoutParams( checkParams );
					checkIcon.setTag("not_selected");
					checkIcon.setTypeface(Application.smartMessageFont);
					checkIcon.setTextColor( getResources().getColor( R.color.primary_text) );
					checkIcon.setText( getResources().getString( R.string.icon_uncheck_circle ) );
					checkIcon.setTextSize(20);

					checkIcon.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							TextView tView = (TextView) v;
							if( v.getTag() == "not_selected" ){
								tView.setText( getResources().getString( R.string.icon_check_circle ) );
								// An id is added only once, even after repeated toggles.
								if( !selectedOptionIds.contains( pollOptions.get( v.getId() ).id ) )
									selectedOptionIds.add( pollOptions.get( v.getId() ).id );
								v.setTag("selected");
							}else{
								tView.setText( getResources().getString( R.string.icon_uncheck_circle ) );
								// selectedOptionIds.get(count) returns an Integer, so remove
								// treats it as an object and deletes the matching id, not the
								// element at that index.
								for (int count = 0; count < selectedOptionIds.size(); count++) {
									if( pollOptions.get(v.getId()).id == selectedOptionIds.get(count) ){
										if( selectedOptionIds.contains( selectedOptionIds.get( count ) ) )
											selectedOptionIds.remove( selectedOptionIds.get( count ) );
									}
								}
								v.setTag("not_selected");
							}

						}
					});

					optionLayout.addView( textView );
					optionLayout.addView( checkIcon );
					holder.multiOptionsContainer.addView( optionLayout );
				}


				// Second pass over the built rows: child 1 of each row is the check icon, set from
				// the server's answer.
				for( int i = 0; i < holder.multiOptionsContainer.getChildCount(); i++ ){
					LinearLayout tView = ( LinearLayout ) holder.multiOptionsContainer.getChildAt(i);
					for( int j = 0; j < tView.getChildCount(); j++ ){
						if( j == 1 ){
							TextView childView = ( TextView ) tView.getChildAt(j);
							// Checks whether the user already attended the poll
							if( activeAudioPost.answered == 1 )
								childView.setClickable( false );

							// selected 1 marks the option this user chose earlier.
							if( pollOptions.get( i ).selected == 1 )
								childView.setText( getResources().getText( R.string.icon_check_circle ) );
							else
								childView.setText( getResources().getText( R.string.icon_uncheck_circle ) );
						}

					}
				}
			} else {
				holder.doneButtonLayout.setVisibility( View.GONE );
				holder.optionsProgressText.setVisibility( View.VISIBLE );
			}

			// Done passes the row position and the button to onItemAction, which sends the
			// selection.
			holder.doneButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					actionListener.onItemAction( position, v, "na" );
				}
			});
		}

		/**
		 * Builds the rows for poll type 6, one number field per option. Unanswered posts get
		 * editable fields of up to 10 digits; answered posts show each option's stored text,
		 * read-only, as currency when it is all digits and 0 otherwise. Done collects every field
		 * into itemIds and sends only when all fields hold valid numbers.
		 */
		@TargetApi(17)
		private void bindQuantityHolder(final int position, final ImageViewHolder holder) {
			selectedOptionIds = null;
			selectedOptionIds = new ArrayList<Integer>();
			// Kept in option order, so entry x lines up with option x when the answer is built.
			final ArrayList<EditText> editTexts = new ArrayList<>();

			if( pollOptions.size() > 0 ){
				holder.optionsProgressText.setVisibility(View.GONE);

				for( int x = 0; x < pollOptions.size(); x++ ){
					final LinearLayout optionLayout  = new LinearLayout(NotificationDetailActivity.this);
					LinearLayout.LayoutParams panelParams   = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 2 );
					optionLayout.setOrientation( LinearLayout.HORIZONTAL );
					optionLayout.setLayoutParams(panelParams);
					panelParams.setMargins(0,0,0,(int) getResources().getDimension(R.dimen.activity_horizontal_margin));
					LinearLayout.LayoutParams textParams  = new LinearLayout.LayoutParams( 0, LinearLayout.LayoutParams.MATCH_PARENT, 1.2f );
					textParams.setMargins(0,0,(int) getResources().getDimension(R.dimen.minimum_padding),0);

					final TextView textView           = new TextView(NotificationDetailActivity.this);
					textView.setTypeface(Application.signikaRegular);
					textView.setGravity(Gravity.CENTER_VERTICAL);
					textView.setText(pollOptions.get(x).label);
					textView.setLayoutParams( textParams );
					textView.setTextColor( getResources().getColor(R.color.formTextColor) );

					LinearLayout.LayoutParams checkParams;

					final EditText checkIcon = new EditText( NotificationDetailActivity.this);
					checkIcon.setId(x);
					checkIcon.setPadding(0,10,0,10);
					checkIcon.setTextAlignment( View.TEXT_ALIGNMENT_CENTER );

					if( activeAudioPost.answered == 0 ){
						checkParams = new LinearLayout.LayoutParams( 0 , ( int ) AppConstants.dpToPx(NotificationDetailActivity.this,30), 0.8f);
						checkIcon.setTextSize(20);
						checkIcon.setTextColor( getResources().getColor(R.color.formTextColor) );
						checkIcon.setInputType( InputType.TYPE_CLASS_NUMBER );
						checkIcon.setFilters( new InputFilter[]{ new InputFilter.LengthFilter( 10 ) } );
						checkIcon.setBackground( getResources().getDrawable(R.drawable.quantitative_edit_text_line) );
					}else{
						checkParams = new LinearLayout.LayoutParams( 0 , LinearLayout.LayoutParams.MATCH_PARENT, 0.8f);
						// Only a string of digits is formatted: 1500 is passed to
						// formatIndianCurrency, while 12.5 or an empty text shows 0.
						if( pollOptions.get(x).text.matches("\\d+") ){
							checkIcon.setText( AppConstants.formatIndianCurrency( pollOptions.get( x ).text ) );
						}else{
							checkIcon.setText( "0" );
						}
						checkIcon.setTextSize(20);
						checkIcon.setBackground(null);
						checkIcon.setInputType( InputType.TYPE_NULL );
						checkIcon.setFilters( new InputFilter[]{} );
						checkIcon.setTextColor( getResources().getColor( R.color.pooling_orange ) );
					}

					checkIcon.setLayoutParams(checkParams);
					checkIcon.setGravity( Gravity.CENTER );
					checkIcon.setTypeface(Application.signikaRegular);
					editTexts.add( checkIcon );
					optionLayout.addView( textView );
					optionLayout.addView( checkIcon );
					holder.multiQuantContainer.addView( optionLayout );
				}
				if( activeAudioPost.answered == 0 ){
					holder.doneButton.setVisibility(View.VISIBLE);
				}else{
					holder.doneButton.setVisibility(View.GONE);
				}
			}else{
				holder.doneButton.setVisibility(View.GONE);
				holder.optionsProgressText.setVisibility(View.VISIBLE);
			}

			holder.doneButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					itemIds = new ArrayList<>();
					for(int x = 0; x<editTexts.size(); x++ ){
						// Blank fields are skipped rather than counted, so the size check below
						// catches them.
						if( !editTexts.get( x ).getText().toString().trim().equals("") ){
							try {
								// Ten digits pass the length filter but can exceed the int range:
								// 9999999999 throws here and shows the invalid-value alert.
								itemIds.add(Integer.valueOf(editTexts.get(x).getText().toString()));
							} catch (NumberFormatException e) {
								showDialog("noOptionMessage", "Please enter a valid value!!", "OK", true);
								return;
							}
						}
					}

					// Every option needs a value: with three options and two filled fields, 2 is
					// not 3 and the alert asks for all values.
					if( itemIds.size() == editTexts.size() ){
						AppConstants.logDebug("Value Edit Text", String.valueOf(itemIds.size()));
						// All option ids are selected, so onItemAction sends one answer per
						// option.
						selectedOptionIds = new ArrayList<>();
						for (int y = 0; y < pollOptions.size(); y++)
							selectedOptionIds.add(pollOptions.get(y).id);

						actionListener.onItemAction( position, v, "na" );
					}else{
						singleButtonDialog = SingleButtonAlertDialog.newInstance("noOptionMessage", "Please enter value for all options!!", "OK", true);
						singleButtonDialog.show(getSupportFragmentManager(), IntercomPostActivity.TAG);
						singleButtonDialog.setActionListener(NotificationDetailActivity.this );
					}
				}
			});
		}

        /**
         * Counts the post row plus the rows below it: for list type 17 the group items, otherwise
         * the comments plus the load-more row when hasExtraItems holds. With commentCount 120, 60
         * comments loaded and more to load, that is 1 + 60 + 1 = 62.
         */
        @Override
        public int getItemCount() {
            int size;
            if (listType == 17) {
                size = intercomPosts.size() + 1;
            } else {
                size = comments.size() + 1;
                if(hasExtraItems())
                    size++;
            }
            return size;
        }

        /**
         * Binds the single-number poll, type 5.
         */
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        private void bindPollControls(final int position, final PollAnswerHolder holder) {
            selectedOptionIds =null;
            selectedOptionIds =new ArrayList<Integer>();
            // Only option 0 is read or answered here. The value entered is sent against
            // pollOptions.get(0).id.
            if (pollOptions.size() > 0) {
                holder.optionsProgressText.setVisibility(View.GONE);
                // Unanswered: an editable number field limited to 10 characters, plus a Done
                // button.
                if(activeAudioPost.answered==0) {
                    holder.editQuantitativeLayout.setVisibility(View.VISIBLE);
                    holder.doneButton.setVisibility(View.VISIBLE);
                    holder.quantitativeEdit.setVisibility(View.VISIBLE);
                    holder.quantitativeEdit.setInputType(InputType.TYPE_CLASS_NUMBER); //setting only number keyboard at edit box
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(10);
                    holder.quantitativeEdit.setFilters(FilterArray);
                }else {
                    holder.editQuantitativeLayout.setVisibility(View.VISIBLE);
                    holder.doneButton.setVisibility(View.GONE);
                    holder.optionsProgressText.setVisibility(View.GONE);
                    holder.quantitativeEdit.setVisibility(View.VISIBLE);
                    // An empty filter array removes the length limit left from an earlier bind of
                    // this holder.
                    InputFilter[] FilterArray = new InputFilter[0];
                    holder.quantitativeEdit.setFilters(FilterArray);
                    if(pollOptions.get(0).text.matches("\\d+"))
                        holder.quantitativeEdit.setText(AppConstants.formatIndianCurrency(pollOptions.get(0).text));
                    else
                        holder.quantitativeEdit.setText("0");
                    holder.quantitativeEdit.setTextSize(30f);
                    holder.quantitativeEdit.setInputType(InputType.TYPE_NULL);
                    holder.quantitativeEdit.setTextColor(getResources().getColor(R.color.pooling_orange));
                }
            }else {
                holder.editQuantitativeLayout.setVisibility(View.GONE);
                holder.optionsProgressText.setVisibility(View.VISIBLE);
            }

            holder.doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A blank field shows a prompt; a value beyond the int range, such as
                    // 9999999999, shows the invalid-value alert.
                    if(!holder.quantitativeEdit.getText().toString().trim().equals("")){
                        try {
                            answerValue = Integer.valueOf(holder.quantitativeEdit.getText().toString());
                        } catch (NumberFormatException e) {
                            showDialog("noOptionMessage", "Please enter a valid value!!", "OK", true);
                            return;
                        }
                        // The selection is rebuilt on each tap, so it holds only the first option's id.
                        selectedOptionIds = new ArrayList<>();
                        selectedOptionIds.add(pollOptions.get(0).id);
                        actionListener.onItemAction(position, view, "na");
                    }else {
                        singleButtonDialog = SingleButtonAlertDialog.newInstance("noOptionMessage", "Please answer the poll!!", "OK", true);
                        singleButtonDialog.show(NotificationDetailActivity.this.getSupportFragmentManager(), IntercomPostActivity.TAG);
                        singleButtonDialog.setActionListener(NotificationDetailActivity.this);
                    }

                }
            });

            // Opens the replies list with the post id, poll type and row index.
            holder.repliesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppConstants.logDebug(TAG,"onClick: View all");
                    startActivityForResult(new Intent(NotificationDetailActivity.this,IntercomPollRepliesActivity.class).putExtra("post_id",activeAudioPost.postId).putExtra("poll_type",activeAudioPost.pollTypeId).putExtra("index",position),104);
                }
            });
        }

        /**
         * Builds the single-choice rows for poll types 2 and 4. Each row has the option text and a
         * radio icon, and a tap makes that option the only one selected. Answered posts get icons
         * that take no taps and show the server's choice; Done forwards to onItemAction.
         */
        private void bindPollOptions(final int position,final PollOptionsHolder holder){
            if (pollOptions.size() > 0) {
                holder.optionsProgressText.setVisibility(View.GONE);
                holder.doneButton.setVisibility(View.VISIBLE);
                AppConstants.logDebug("Poll Option Model", "Post id : " + activeAudioPost.postId + pollOptions.size());
                optionColors = AppConstants.getPollOptionCodes(pollOptions.size(),NotificationDetailActivity.this);
                AppConstants.logDebug("Option Added", String.valueOf(activeAudioPost.optionAdded));
                LinearLayout.LayoutParams optionParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 70);
                optionParams.setMargins((int)getResources().getDimension(R.dimen.activity_vertical_margin),(int)getResources().getDimension(R.dimen.minimum_padding_half),(int)getResources().getDimension(R.dimen.activity_vertical_margin),(int)getResources().getDimension(R.dimen.minimum_padding_half));
                optionParams.gravity = Gravity.CENTER;
                selectedOptionIds=null;
                selectedOptionIds =new ArrayList<Integer>();
                for(int i = 0; i< pollOptions.size();i++){
                    LinearLayout pollOptionsRow = new LinearLayout(NotificationDetailActivity.this);
                    LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,2.0f);
                    pollOptionsRow.setOrientation(LinearLayout.HORIZONTAL);
                    pollOptionsRow.setLayoutParams(rowParams);
                    rowParams.setMargins(0,0,0,(int)getResources().getDimension(R.dimen.activity_horizontal_margin));
                    LinearLayout.LayoutParams sizeParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,1.2f);
                    sizeParams.setMargins((int)getResources().getDimension(R.dimen.activity_horizontal_margin), 0, 0, 0);
                    TextView pollOptionItemTextView = new TextView(NotificationDetailActivity.this);
                    pollOptionItemTextView.setTypeface(Application.regularTypeface);
                    pollOptionItemTextView.setGravity(Gravity.CENTER_VERTICAL);
                    pollOptionItemTextView.setText(pollOptions.get(i).text);
                    pollOptionItemTextView.setLayoutParams(sizeParams);
                    pollOptionItemTextView.setTextSize(16);
                    pollOptionItemTextView.setTextColor(getResources().getColor(R.color.formTextColor));

                    LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.8f);
                    buttonParams.setMargins(0, 0, (int)getResources().getDimension(R.dimen.activity_horizontal_margin), 0);
                    final TextView singleOptionButton = new TextView(NotificationDetailActivity.this);
                    // Unlike the multi-choice rows, the view id here is the option id, not its
                    // index; the click handler uses optionIndex instead.
                    singleOptionButton.setId(pollOptions.get(i).id);
                    singleOptionButton.setGravity(Gravity.RIGHT);
                    singleOptionButton.setLayoutParams(buttonParams);
                    singleOptionButton.setTag("not_selected");
                    singleOptionButton.setTypeface(Application.iconTypeface);
                    singleOptionButton.setTextColor(getResources().getColor(R.color.primary_text));
                    singleOptionButton.setText(getResources().getString(R.string.icon_uncheck_circle));
                    singleOptionButton.setTextSize(20);
                    TextView singleOptionsRadioField = singleOptionButton;
                    final int optionIndex = i;
                    singleOptionsRadioField.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AppConstants.logDebug("Poll Options Model Size", String.valueOf(pollOptions.size()));
                            AppConstants.logDebug("Count",String.valueOf(holder.singleOptionsContainer.getChildCount()));
                            // Each pass clears every selected icon, removing one id per cleared
                            // icon, and then marks the tapped icon again. After the last pass only
                            // the tapped option is selected and selectedOptionIds holds its id
                            // once. The selected icon takes no taps, so tapping it again does
                            // nothing.
                            for(int i=0;i<holder.singleOptionsContainer.getChildCount();i++){
                                LinearLayout rowItem=(LinearLayout)holder.singleOptionsContainer.getChildAt(i);
                                for (int j =0;j<rowItem.getChildCount();j++) {
                                    if (j==1) {
                                        TextView radioButton = (TextView) rowItem.getChildAt(j);
                                        if (radioButton.getTag().equals("selected")) {
                                            radioButton.setTag("not_selected");
                                            radioButton.setClickable(true);
                                            radioButton.setText(getResources().getString(R.string.icon_uncheck_circle));
                                            if(selectedOptionIds.size()>0) {
                                                selectedOptionIds.remove(0);
                                            }
                                        }
                                    }
                                }
                                if(view.getTag().equals("not_selected")){
                                    selectedOptionIds.add(pollOptions.get(optionIndex).id);
                                    view.setTag("selected");
                                    view.setClickable(false);
                                    ((TextView) view).setText(getResources().getText(R.string.icon_check_circle));
                                }
                            }
                        }
                    });

                    pollOptionsRow.addView(pollOptionItemTextView);
                    pollOptionsRow.addView(singleOptionButton);
                    holder.singleOptionsContainer.addView(pollOptionsRow);
                    // This code part is for displaying poll result for this option
                    if (activeAudioPost.answered == 1) {
                        for(int k=0;k<holder.singleOptionsContainer.getChildCount();k++){
                            LinearLayout rowItem=(LinearLayout)holder.singleOptionsContainer.getChildAt(k);
                            for (int l =0;l<rowItem.getChildCount();l++) {
                                if (l==1) {
                                    TextView radioButton = (TextView) rowItem.getChildAt(l);
                                    radioButton.setClickable(false);
                                    if(pollOptions.get(k).selected==1){
                                        radioButton.setText(getResources().getText(R.string.icon_check_circle));
                                    }else{
                                        radioButton.setText(getResources().getText(R.string.icon_uncheck_circle));
                                    }
                                }
                            }
                        }

                    }

                }
            }else {
                holder.doneButton.setVisibility(View.GONE);
                holder.optionsProgressText.setVisibility(View.VISIBLE);
            }
            holder.doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    actionListener.onItemAction(position,view,"na");
                }
            });
        }

        /**
         * Shows results for poll type 3 as one coloured bar per option. Each percentage is the
         * option's votes over pageNumber, the number of people who answered.
         */
        private void bindPollResults(final int position, final MultiOptionPostViewHolder holder) {
            if (pollOptions.size() > 0) {
                holder.optionsProgressText.setVisibility(View.GONE);
                optionColors = AppConstants.getPollOptionCodes(pollOptions.size(),NotificationDetailActivity.this);
                LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                rowParams.setMargins((int)getResources().getDimension(R.dimen.activity_vertical_margin),(int)getResources().getDimension(R.dimen.minimum_padding_half),(int)getResources().getDimension(R.dimen.activity_vertical_margin),(int)getResources().getDimension(R.dimen.minimum_padding_half));
                int maxPeopleCount = pageNumber;

                for(int i = 0;i< pollOptions.size();i++){
                    int color = Color.parseColor(optionColors[i]);
                    final View pollOptionsRow = View.inflate(NotificationDetailActivity.this, R.layout.poll_option_progress_cell, null);
                    pollOptionsRow.setLayoutParams(rowParams);
                    pollOptionsRow.setPadding(0,0,0,0);
                    final LinearLayout parentLayout = (LinearLayout) pollOptionsRow.findViewById(R.id.parentLayout);

                    final ProgressBar progressBar = new ProgressBar(NotificationDetailActivity.this, null, android.R.attr.progressBarStyleHorizontal);
                    progressBar.setId(i);
                    progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.cell_progressbar));
                    progressBar.setIndeterminate(false);
                    LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 30);
                    progressBar.setLayoutParams(progressParams);
                    parentLayout.addView(progressBar);
                    final TextView optionTitleField = (TextView) pollOptionsRow.findViewById(R.id.optionTitle);
                    final TextView voteCountField = (TextView) pollOptionsRow.findViewById(R.id.percentageCount);
                    optionTitleField.setTypeface(Application.regularTypeface);
                    optionTitleField.setTextColor(getResources().getColor(R.color.formTextColor));
                    optionTitleField.setText(pollOptions.get(i).text);
                    voteCountField.setTypeface(Application.regularTypeface);
                    voteCountField.setTextColor(getResources().getColor(R.color.formTextColor));
                    AppConstants.logDebug("OPtionCount",String.valueOf(pollOptions.get(i).votes));
                    float percentage = 0;
                    if(pollOptions.get(i).votes !=0) {
                        if (maxPeopleCount > 0) {
                            // Integer division runs before the cast: 1 vote of 3 people gives 100
                            // / 3 = 33, shown as 33.0. A divisor of 0 leaves the value at 0.
                            percentage = (float) ((pollOptions.get(i).votes * 100) / maxPeopleCount);
                        }
                    }
                    AppConstants.logDebug("Percentage", String.valueOf(percentage));
                    // Shows, for example, 33.0 followed by the percent sign, then | 1 People.
                    voteCountField.setText(percentage+getResources().getString(R.string.percentageSign)+" | "+pollOptions.get(i).votes+" People");
                    int finalPercentage = (int)percentage;
                    // A percentage of zero draws an empty bar in the option's colour.
                    if(percentage>0) {
                        updateProgressBar(progressBar, (int) percentage, color);
                    }else {
                        updateProgressBar(progressBar, 0, color);
                    }

                    holder. multiOptionsContainer.addView(pollOptionsRow);
                }
            }else {
                holder.optionsProgressText.setVisibility(View.VISIBLE);
            }
            // Done hides itself before forwarding, so it cannot be pressed twice from this row.
            holder.doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holder.doneButton.setVisibility(View.GONE);
                    actionListener.onItemAction(position,view,"na");
                }
            });

        }

        /**
         * Same results view for poll types 2 and 4, drawn into the single-choice container; 2
         * votes of 8 people gives 25.0 % | 2 People.
         */
        private void bindPollResultsDetailed(final int position,final PollOptionsHolder holder) {
            if (pollOptions.size() > 0) {
                holder.optionsProgressText.setVisibility(View.GONE);
                optionColors = AppConstants.getPollOptionCodes(pollOptions.size(),NotificationDetailActivity.this);
                LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                rowParams.setMargins((int)getResources().getDimension(R.dimen.activity_vertical_margin),(int)getResources().getDimension(R.dimen.minimum_padding_half),(int)getResources().getDimension(R.dimen.activity_vertical_margin),(int)getResources().getDimension(R.dimen.minimum_padding_half));
                int totalPeople = pageNumber;

                for(int i = 0;i< pollOptions.size();i++){
                    int color = Color.parseColor(optionColors[i]);
                    final View pollOptionsRow = View.inflate(NotificationDetailActivity.this, R.layout.poll_option_progress_cell, null);
                    pollOptionsRow.setLayoutParams(rowParams);
                    pollOptionsRow.setPadding(0,0,0,0);
                    final LinearLayout parentLayout = (LinearLayout) pollOptionsRow.findViewById(R.id.parentLayout);

                    final ProgressBar progressBar = new ProgressBar(NotificationDetailActivity.this, null, android.R.attr.progressBarStyleHorizontal);
                    progressBar.setId(i);
                    progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.cell_progressbar));
                    progressBar.setIndeterminate(false);
                    LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 30);
                    progressBar.setLayoutParams(progressParams);
                    parentLayout.addView(progressBar);

                    final TextView optionTitleField = (TextView) pollOptionsRow.findViewById(R.id.optionTitle);
                    final TextView voteCountField = (TextView) pollOptionsRow.findViewById(R.id.percentageCount);

                    optionTitleField.setTypeface(Application.regularTypeface);
                    optionTitleField.setTextColor(getResources().getColor(R.color.formTextColor));
                    optionTitleField.setText(pollOptions.get(i).text);

                    voteCountField.setTypeface(Application.regularTypeface);
                    voteCountField.setTextColor(getResources().getColor(R.color.formTextColor));
                    AppConstants.logDebug("OPtionCount",String.valueOf(pollOptions.get(i).votes));
                    float percentage = 0;
                    if(pollOptions.get(i).votes !=0) {
                        if (totalPeople > 0) {
                            // The division is done on integers before the cast, as in
                            // bindPollResults.
                            percentage = (float) ((pollOptions.get(i).votes * 100) / totalPeople);
                        }
                    }
                    voteCountField.setText(percentage + " % | " + pollOptions.get(i).votes + " People");
                    int finalPercentage = (int)percentage;
                    if(percentage>0) {
                        updateProgressBar(progressBar, (int) percentage, color);
                        AppConstants.logDebug("Percentage ", String.valueOf((int) percentage) + " %");
                    }else {
                        updateProgressBar(progressBar, 0, color);
                        AppConstants.logDebug("Percentage sign", "0");
                    }


                    holder.singleOptionsContainer.addView(pollOptionsRow);
                }
            }else {
                holder.optionsProgressText.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Binds the post header and action bar shared by all five post holder types. It picks the
         * author shown, decides whether approval, pending or actions are visible, wires approve
         * and disapprove to the acknowledge request, sets the read and comment counts and shows
         * the chat entry.
         */
        public void bindPostViews(final int position, TextView dateText, View groupNameContainer, TextView messageTextView,
                RelativeLayout commentsContainer, RelativeLayout likesContainer, TextView likeCountView,
                TextView likeNoteView, TextView postMenuText, TextView likePostText, RelativeLayout chatContainer,
                TextView likeIconText, TextView profileName, CircleImageView profileImage, TextView likeText,
                RelativeLayout approvalContainer, RelativeLayout pendingContainer, LinearLayout actionsLayout,
                RelativeLayout statsContainer, Button approveButton, Button disapproveButton, TextView commentIconText,
                TextView chatIconText, TextView postedInTextView, TextView privacyIconTextView, TextView groupNameText,
                TextView locationText, TextView commentCircleText, TextView commentCountText,
                TextView approvedByText) {
            // intercomGroup must be set, since its name and flags are read here.
            groupNameText.setText(intercomGroup.name);
            approveButton.setTypeface(Application.signikaLight);
            disapproveButton.setTypeface(Application.signikaLight);

            Application.setFormattedDate(activeAudioPost.createdDate, dateText);

            commentCircleText.setTypeface(Application.smartMessageFont);
            commentCircleText.setText(getResources().getString(R.string.icon_comment_circle));
            commentCircleText.setTextColor(getResources().getColor(R.color.comment_icon_red_color));

            commentCountText.setTypeface(Application.signikaLight);
            commentCountText.setTextColor(getResources().getColor(R.color.post_icon));
            commentIconText.setText(getResources().getString(R.string.icon_comment_btn));
            commentIconText.setTextColor(getResources().getColor(R.color.post_icon));

            chatIconText.setText(getResources().getString(R.string.icon_chat));
            chatIconText.setTextColor(getResources().getColor(R.color.post_icon));

            likeText.setTextColor(getResources().getColor(R.color.post_icon));
            postedInTextView.setTextColor(getResources().getColor(R.color.post_icon));

            likePostText.setTypeface(Application.smartMessageFont);
            likePostText.setText(getResources().getString(R.string.icon_read_circle));

            likeText.setTypeface(Application.signikaRegular);
            privacyIconTextView.setTextColor(getResources().getColor(R.color.post_icon));

            profileName.setTextColor(getResources().getColor(R.color.profile_name));

            likeNoteView.setTextColor(getResources().getColor(R.color.post_icon));
            likeNoteView.setVisibility(View.GONE);
            likeCountView.setTextColor(getResources().getColor(R.color.post_icon));
            dateText.setTextColor(getResources().getColor(R.color.post_icon));

            postMenuText.setTextColor(getResources().getColor(R.color.post_icon));

            // The location line is hidden for an empty value or NA in any letter case.
            if (!activeAudioPost.location.equals("") && !activeAudioPost.location.equalsIgnoreCase("NA")) {
                locationText.setVisibility(View.VISIBLE);
                locationText.setText(activeAudioPost.location);
            } else {
                locationText.setVisibility(View.GONE);
            }

            // With the dealer hidden, an owner viewing sees the author. A post by a non-owner,
            // seen by anyone but its author, shows Anonymous with the default avatar; a post by an
            // owner or by the viewer shows normally.
            if (intercomGroup.isDealerVisible == 0) {
                if (dataManager.isUserGroupOwner(PreferenceUtils.getInt(NotificationDetailActivity.this, "userID", -1), activeAudioPost.groupId)) {
                    bindIntercomUserImage(profileName, position, profileImage);
                    profileName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            actionListener.onItemAction(position, v, "na");
                        }
                    });
                } else if (!dataManager.isUserGroupOwner(activeAudioPost.userId, activeAudioPost.groupId)
                        && activeAudioPost.userId != PreferenceUtils.getInt(NotificationDetailActivity.this, "userID", -1)) {
                    profileName.setText("Anonymous");
                    profileImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.postavatar));
                } else {
                    bindIntercomUserImage(profileName, position, profileImage);
                    profileName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            actionListener.onItemAction(position, v, "na");
                        }
                    });
                }
            } else {
                bindIntercomUserImage(profileName, position, profileImage);
                profileName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        actionListener.onItemAction(position, v, "na");
                    }
                });
            }

            // When posts need approval and the viewer is not the author: owners see approve and
            // disapprove for a post not yet visible, other members see the pending notice, and a
            // visible post shows its actions to everyone.
            if (intercomGroup.acknowledgePost == 1 && currentUserId != activeAudioPost.userId) {
                if (dataManager.isUserGroupOwner(PreferenceUtils.getInt(NotificationDetailActivity.this, "userID", -1), activeAudioPost.groupId)) {
                    if (activeAudioPost.visible == 1) {
                        actionsLayout.setVisibility(View.VISIBLE);
                        statsContainer.setVisibility(View.VISIBLE);
                        approvedByText.setVisibility(View.VISIBLE);
                        approvalContainer.setVisibility(View.GONE);
                        pendingContainer.setVisibility(View.GONE);
                    } else {
                        approvalContainer.setVisibility(View.VISIBLE);
                        pendingContainer.setVisibility(View.GONE);
                        actionsLayout.setVisibility(View.GONE);
                        statsContainer.setVisibility(View.GONE);
                        approvedByText.setVisibility(View.GONE);
                    }
                } else if (activeAudioPost.visible == 1) {
                    actionsLayout.setVisibility(View.VISIBLE);
                    statsContainer.setVisibility(View.VISIBLE);
                    approvedByText.setVisibility(View.VISIBLE);
                    approvalContainer.setVisibility(View.GONE);
                    pendingContainer.setVisibility(View.GONE);
                } else {
                    approvalContainer.setVisibility(View.GONE);
                    pendingContainer.setVisibility(View.VISIBLE);
                    actionsLayout.setVisibility(View.GONE);
                    statsContainer.setVisibility(View.GONE);
                    approvedByText.setVisibility(View.GONE);
                }
            } else {
                actionsLayout.setVisibility(View.VISIBLE);
                statsContainer.setVisibility(View.VISIBLE);
                approvedByText.setVisibility(View.VISIBLE);
                approvalContainer.setVisibility(View.GONE);
                pendingContainer.setVisibility(View.GONE);
            }

            // Approve sends 1 and sets acknowledgeState 1 first, so onResult refreshes the post.
            // The request is skipped while another is running, though the progress dialog is still
            // shown.
            approveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    progressDialog = ProgressAlertDialog.newInstance(
                            "AcknowledgePost",
                            "Please Wait... checking your shops", false);
                    progressDialog.show(getSupportFragmentManager(), "TAG");
                    acknowledgeState = 1;
                    if (intercomPostTask == null) {
                        intercomPostTask = new IntercomPostTask(NotificationDetailActivity.this);
                        intercomPostTask.acknowledgePost(activeAudioPost.postId, 1, activeAudioPost.groupId);
                        intercomPostTask.setListener(NotificationDetailActivity.this);
                    }
                }
            });

            // Disapprove sends 0, and onResult then deletes the notification and closes the
            // screen.
            disapproveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    progressDialog = ProgressAlertDialog.newInstance(
                            "AcknowledgePost",
                            "Please Wait... checking your shops", false);
                    progressDialog.show(getSupportFragmentManager(), "TAG");
                    acknowledgeState = 0;
                    if (intercomPostTask == null) {
                        intercomPostTask = new IntercomPostTask(NotificationDetailActivity.this);
                        intercomPostTask.acknowledgePost(activeAudioPost.postId, 0, activeAudioPost.groupId);
                        intercomPostTask.setListener(NotificationDetailActivity.this);
                    }
                }
            });

            // The body text is set only when it is not NA.
            if (!activeAudioPost.text.equals("NA")) {
                messageTextView.setText(activeAudioPost.text);
            }

            // The comment area passes comment or reply as val, depending on whether the post
            // already has comments.
            if (activeAudioPost.commentCount > 0) {
                commentsContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        actionListener.onItemAction(position, v, "comment");
                    }
                });
            } else {
                commentsContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        actionListener.onItemAction(position, v, "reply");
                    }
                });
            }
            if (activeAudioPost.liked == 1) {
                if (!"com.example.vendorapp.main".equals("com.example.vendorapp.partner")
                        && !"com.example.vendorapp.main".equals("com.example.vendorapp.partnertest")) {
                    likeText.setTextColor(getResources().getColor(R.color.primary));
                    likeText.setText("Read");
                } else {
                    likeText.setTextColor(getResources().getColor(R.color.primary));
                    likeText.setText("Like");
                }
            } else if (!"com.example.vendorapp.main".equals("com.example.vendorapp.partner")
                    && !"com.example.vendorapp.main".equals("com.example.vendorapp.partnertest")) {
                likeText.setTextColor(getResources().getColor(R.color.post_icon));
                likeText.setText("Read");
            } else {
                likeText.setTextColor(getResources().getColor(R.color.post_icon));
                likeText.setText("Like");
            }

            // The count opens the reader list only when it is not zero.
            if (activeAudioPost.likeCount != 0) {
                likeCountView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        actionListener.onItemAction(position, v, "na");
                    }
                });
            }

            if (activeAudioPost.pollTypeId != 1) {}

            // Only a post not yet read has a tap on this container; once it is read, the listener
            // is removed.
            if (activeAudioPost.liked == 0) {
                likesContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        actionListener.onItemAction(position, v, "na");
                    }
                });
            } else {
                likesContainer.setOnClickListener(null);
            }

            likePostText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionListener.onItemAction(position, v, "na");
                }
            });

            chatContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionListener.onItemAction(position, v, "na");
                }
            });

            // The menu icon opens the post options dialog.
            postMenuText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPostMenu(activeAudioPost);
                }
            });

            // Label examples: 1 gives 1 Comment, 5 gives 5 Comments and 0 gives just Comment.
            if (activeAudioPost.commentCount > 0) {
                if (activeAudioPost.commentCount == 1) {
                    commentCountText.setText(activeAudioPost.commentCount + " Comment");
                } else {
                    commentCountText.setText(activeAudioPost.commentCount + " Comments");
                }
            } else {
                commentCountText.setText("Comment");
            }
            if (activeAudioPost.likeCount > 0) {
                if (activeAudioPost.likeCount == 1) {
                    if (activeAudioPost.liked == 1) {
                        if (!"com.example.vendorapp.main".equals("com.example.vendorapp.partner")
                                && !"com.example.vendorapp.main".equals("com.example.vendorapp.partnertest")) {
                            likePostText.setText(R.string.icon_read_circle);
                        } else {
                            likePostText.setText(R.string.fa_like);
                        }
                        if (!"com.example.vendorapp.main".equals("com.example.vendorapp.partner")
                                && !"com.example.vendorapp.main".equals("com.example.vendorapp.partnertest")) {
                            likeIconText.setText(R.string.icon_read_unread);
                            likeIconText.setTextColor(getResources().getColor(R.color.primary));
                        } else {
                            likeIconText.setText(R.string.fa_like);
                            likeIconText.setTextColor(getResources().getColor(R.color.primary));
                        }
                    } else {
                        if (!"com.example.vendorapp.main".equals("com.example.vendorapp.partner")
                                && !"com.example.vendorapp.main".equals("com.example.vendorapp.partnertest")) {
                            likePostText.setText(R.string.icon_read_circle);
                        } else {
                            likePostText.setText(R.string.fa_un_like);
                        }
                        if (!"com.example.vendorapp.main".equals("com.example.vendorapp.partner")
                                && !"com.example.vendorapp.main".equals("com.example.vendorapp.partnertest")) {
                            likeIconText.setText(R.string.icon_read_unread);
                            likeIconText.setTextColor(getResources().getColor(R.color.post_icon));
                        } else {
                            likeIconText.setText(R.string.fa_un_like);
                            likeIconText.setTextColor(getResources().getColor(R.color.post_icon));
                        }
                    }
                    if (!"com.example.vendorapp.main".equals("com.example.vendorapp.partner")
                            && !"com.example.vendorapp.main".equals("com.example.vendorapp.partnertest")) {
                        likeCountView.setText(activeAudioPost.likeCount + " Read");
                    } else {
                        likeCountView.setText(activeAudioPost.likeCount + " Like");
                    }
                } else {
                    if (activeAudioPost.liked == 1) {
                        if (!"com.example.vendorapp.main".equals("com.example.vendorapp.partner")
                                && !"com.example.vendorapp.main".equals("com.example.vendorapp.partnertest")) {
                            likePostText.setText(R.string.icon_read_circle);
                        } else {
                            likePostText.setText(R.string.fa_like);
                        }
                        if (!"com.example.vendorapp.main".equals("com.example.vendorapp.partner")
                                && !"com.example.vendorapp.main".equals("com.example.vendorapp.partnertest")) {
                            likeIconText.setText(R.string.icon_read_unread);
                            likeIconText.setTextColor(getResources().getColor(R.color.primary));
                        } else {
                            likeIconText.setText(R.string.fa_like);
                            likeIconText.setTextColor(getResources().getColor(R.color.primary));
                        }
                    } else {
                        if (!"com.example.vendorapp.main".equals("com.example.vendorapp.partner")
                                && !"com.example.vendorapp.main".equals("com.example.vendorapp.partnertest")) {
                            likePostText.setText(R.string.icon_read_circle);
                        } else {
                            likePostText.setText(R.string.fa_un_like);
                        }
                        if (!"com.example.vendorapp.main".equals("com.example.vendorapp.partner")
                                && !"com.example.vendorapp.main".equals("com.example.vendorapp.partnertest")) {
                            likeIconText.setText(R.string.icon_read_unread);
                            likeIconText.setTextColor(getResources().getColor(R.color.post_icon));
                        } else {
                            likeIconText.setText(R.string.fa_un_like);
                            likeIconText.setTextColor(getResources().getColor(R.color.post_icon));
                        }
                    }
                    if (!"com.example.vendorapp.main".equals("com.example.vendorapp.partner")
                            && !"com.example.vendorapp.main".equals("com.example.vendorapp.partnertest")) {
                        likeCountView.setText(activeAudioPost.likeCount + " Reads");
                    } else {
                        likeCountView.setText(activeAudioPost.likeCount + " Likes");
                    }
                }
            } else {
                if (!"com.example.vendorapp.main".equals("com.example.vendorapp.partner")
                        && !"com.example.vendorapp.main".equals("com.example.vendorapp.partnertest")) {
                    likePostText.setText(R.string.icon_read_circle);
                } else {
                    likePostText.setText(R.string.fa_un_like);
                    likePostText.setTextColor(getResources().getColor(R.color.post_icon));
                }
                if (!"com.example.vendorapp.main".equals("com.example.vendorapp.partner")
                        && !"com.example.vendorapp.main".equals("com.example.vendorapp.partnertest")) {
                    likeIconText.setText(R.string.icon_read_unread);
                    likeIconText.setTextColor(getResources().getColor(R.color.post_icon));
                    likeCountView.setText("Read");
                } else {
                    likeIconText.setText(R.string.fa_un_like);
                    likeIconText.setTextColor(getResources().getColor(R.color.post_icon));
                    likeCountView.setText("Like");
                }
            }

            // The chat entry shows when dealers may chat, or when the viewer or the author owns the group
            if (intercomGroup.canDealersChat != 0 && intercomGroup.isDealerVisible != 0) {
                chatContainer.setVisibility(View.VISIBLE);
            } else if (dataManager.isUserGroupOwner(PreferenceUtils.getInt(NotificationDetailActivity.this, "userID", -1), activeAudioPost.groupId)) {
                chatContainer.setVisibility(View.VISIBLE);
            } else if (dataManager.isUserGroupOwner(activeAudioPost.userId, activeAudioPost.groupId)) {
                chatContainer.setVisibility(View.VISIBLE);
            } else {
                chatContainer.setVisibility(View.GONE);
            }
        }

		/**
		 * Called when a clip ends. The position is the row number the recorder was created with: 0
		 * for the post, or a comment's index. A comment index is turned back into an adapter
		 * position before that row is refreshed.
		 */
		@Override
		public void onPlaybackCompleted(MediaPlayer player, int position) {
			if (player != null) {
				if (activeAudioPost != null && !activeAudioPost.isEnabled) {
					PostItem postItem = activeAudioPost;
					audioRecorder.releasePlayer();
					postItem.isEnabled = true;
					audioRecorder.release();
					audioRecorder = null;
					notifyItemChanged(position, postItem);
				} else if (comments != null && comments.size() > 0) {
					IntercomComment comment = comments.get(position);
					audioRecorder.releasePlayer();
					comment.isEnabled = true;
					audioRecorder.release();
					audioRecorder = null;
					notifyItemChanged(toAdapterPosition(position), comment);
				}
			}
		}

		/**
		 * Stores the elapsed time and progress on the post or on the comment at that index, then
		 * refreshes its row.
		 */
		@Override
		public void onPlaybackProgress(MediaPlayer player, String elapsedTime, int position, int progress) {
			if (player != null) {
				if (activeAudioPost != null && !activeAudioPost.isEnabled) {
					PostItem postItem = activeAudioPost;
					postItem.tag = elapsedTime;
					postItem.sortOrder = progress;
					AppConstants.logDebug("Elapsed Time", elapsedTime);
					AppConstants.logDebug("Elapsed Progress", String.valueOf(progress));
					notifyItemChanged(position, postItem);
				} else if (comments != null && comments.size() > 0) {
					IntercomComment comment = comments.get(position);
					comment.tag = elapsedTime;
					comment.position = progress;
					AppConstants.logDebug("Elapsed Time", elapsedTime);
					AppConstants.logDebug("Elapsed Progress", String.valueOf(progress));
					notifyItemChanged(toAdapterPosition(position), comment);
				}
			}
		}

		/**
		 * Receives a thumbnail for an adapter position and stores it on the post or comment, so
		 * later binds reuse it instead of loading it again.
		 */
		@Override
		public void onBitmapLoaded(Bitmap bitmap, int position) {
			// view type 0 is the post row, view type 1 a comment row
			if (adapter.getItemViewType(position) == 0) {
				activeAudioPost.thumbnail = bitmap;
				notifyItemChanged(position, activeAudioPost);
			} else if (adapter.getItemViewType(position) == 1) {
				// The adapter position becomes a comment index by the same offset as
				// toDataPosition.
				int commentPosition;
				if (hasExtraItems()) {
					commentPosition = position - 2;
				} else {
					commentPosition = position - 1;
				}
				IntercomComment comment = comments.get(commentPosition);
				comment.thumbnail = bitmap;
				notifyItemChanged(position, comment);
			}
		}

        /**
         * Binds one row by view type. postItem is pointed at activeAudioPost on every bind, so the
         * post row and the audio handlers all work on the current post.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            postItem = activeAudioPost;
            switch (holder.getItemViewType()) {
                case 1:
                    final MediaPostViewHolder mediaHolder = (MediaPostViewHolder) holder;
                    // the load-more row, when shown, adds one more row before the comments
                    if (hasExtraItems()) {
                        commentIndex = position - 2;
                    } else {
                        commentIndex = position - 1;
                    }
                    // commentIndex is overwritten by every comment bind, so code that reads it
                    // later must set it again first, as the acknowledge listeners and
                    // showCommentMenu do.
                    final IntercomComment mComment = commentList.get(commentIndex);
                    mediaHolder.replyButton.setOnClickListener(replyClickListener);
                    mediaHolder.commentImage.setOnClickListener(imageZoomListener);
                    mediaHolder.actionButton.setOnClickListener(pollClickListener);
                    mediaHolder.viewCommentsButton.setOnClickListener(viewCommentsListener);
                    mediaHolder.viewPostButton.setOnClickListener(viewPostListener);
                    // The action icon on a comment shows for the viewer's own comments and, on
                    // other people's comments, only for group admins.
                    if (mComment.userId != PreferenceUtils.getInt(getApplicationContext(), "userID", -1)) {
                        if (dataManager.isGroupAdmin(PreferenceUtils.getInt(getApplicationContext(), "userID", -1), group.groupId)) {
                            mediaHolder.actionButton.setVisibility(View.VISIBLE);
                        } else {
                            mediaHolder.actionButton.setVisibility(View.GONE);
                        }
                    } else {
                        mediaHolder.actionButton.setVisibility(View.VISIBLE);
                    }

                    mediaHolder.extraInfoText.setSelected(true);
                    mediaHolder.dateText.setSelected(true);
                    // Extra information shows only when it is present and not NA in any letter
                    // case.
                    if (!(mComment.extraInfo == null) && !(mComment.extraInfo.equals("")) && !(mComment.extraInfo.equalsIgnoreCase("NA"))) {
                        mediaHolder.extraInfoText.setVisibility(View.VISIBLE);
                        mediaHolder.extraInfoText.setText(mComment.extraInfo);
                    } else {
                        mediaHolder.extraInfoText.setVisibility(View.GONE);
                    }

                    // When comments need approval and the viewer is not the commenter: admins see
                    // approve buttons on unapproved comments, and other members see a pending
                    // notice. Approved comments show neither.
                    if (group.approvalRequired == 1 && currentUserId != (mComment.userId)) {
                        if (dataManager.isGroupAdmin(PreferenceUtils.getInt(getApplicationContext(), "userID", -1), group.groupId)) {
                            if (mComment.approved == 1) {
                                mediaHolder.approveButton.setVisibility(View.GONE);
                                mediaHolder.pendingApprovalText.setVisibility(View.GONE);
                            } else {
                                mediaHolder.approveButton.setVisibility(View.VISIBLE);
                                mediaHolder.pendingApprovalText.setVisibility(View.GONE);
                            }
                        } else {
                            if (mComment.approved == 1) {
                                mediaHolder.approveButton.setVisibility(View.GONE);
                                mediaHolder.pendingApprovalText.setVisibility(View.GONE);
                            } else {
                                mediaHolder.approveButton.setVisibility(View.GONE);
                                mediaHolder.pendingApprovalText.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        mediaHolder.approveButton.setVisibility(View.GONE);
                        mediaHolder.pendingApprovalText.setVisibility(View.GONE);
                    }
                    // With member actions off, the chat button on a comment shows only for admins
                    // viewing or for comments written by an admin.
                    if (group.memberActionsEnabled == 0) {
                        if (dataManager.isGroupAdmin(PreferenceUtils.getInt(getApplicationContext(), "userID", -1), group.groupId)) {
                            mediaHolder.optionsButton.setVisibility(View.VISIBLE);
                            mediaHolder.optionsButton.setOnClickListener(itemClickListener);
                            mediaHolder.optionsDivider.setVisibility(View.VISIBLE);
                        } else {
                            if (dataManager.isGroupAdmin(mComment.userId, group.groupId)) {
                                mediaHolder.optionsButton.setVisibility(View.VISIBLE);
                                mediaHolder.optionsButton.setOnClickListener(itemClickListener);
                                mediaHolder.optionsDivider.setVisibility(View.VISIBLE);
                            } else {
                                mediaHolder.optionsButton.setVisibility(View.GONE);
                                mediaHolder.optionsDivider.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        mediaHolder.optionsButton.setVisibility(View.VISIBLE);
                        mediaHolder.optionsButton.setOnClickListener(itemClickListener);
                        mediaHolder.optionsDivider.setVisibility(View.VISIBLE);
                    }

                    Application.setFormattedDate(mComment.modifiedDate, mediaHolder.dateText);
                    // With names hidden, admins see every name. Other viewers see a commenter's
                    // name only when the commenter is an admin or the viewer, and a mention shows
                    // as @Anonymous unless the mentioned user is an admin or the viewer.
                    if (group.showNames == 0) {
                        if (dataManager.isGroupAdmin(PreferenceUtils.getInt(getApplicationContext(), "userID", -1), group.groupId)) {
                            bindUserImage(mediaHolder.userNameText, commentIndex, mediaHolder.avatarImage);
                            bindCommentText(mediaHolder.commentText, commentIndex);
                            mediaHolder.userNameText.setOnClickListener(openVendorListener);
                        } else {
                            if (!(dataManager.isGroupAdmin(mComment.userId, group.groupId))) {
                                if (!(mComment.userId == PreferenceUtils.getInt(getApplicationContext(), "userID", -1))) {
                                    mediaHolder.userNameText.setText("Anonymous");
                                    mediaHolder.avatarImage.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                                            R.drawable.postavatar));
                                } else {
                                    bindUserImage(mediaHolder.userNameText, commentIndex, mediaHolder.avatarImage);
                                    mediaHolder.userNameText.setOnClickListener(openVendorListener);
                                }
                            } else {
                                bindUserImage(mediaHolder.userNameText, commentIndex, mediaHolder.avatarImage);
                                mediaHolder.userNameText.setOnClickListener(openVendorListener);
                            }
                            if (!(dataManager.isGroupAdmin(mComment.mentionedUserId, group.groupId))) {
                                if (!(mComment.mentionedUserId == PreferenceUtils.getInt(getApplicationContext(), "userID", -1))) {
                                    String mentionTxt = "<b><font color='#03A9F4',font size ='1sp'> @Anonymous </font></b> " + mComment.text;
                                    mediaHolder.commentText.setText(Html.fromHtml(mentionTxt));
                                } else {
                                    bindCommentText(mediaHolder.commentText, commentIndex);
                                }
                            } else {
                                bindCommentText(mediaHolder.commentText, commentIndex);
                            }
                        }
                    } else {
                        bindUserImage(mediaHolder.userNameText, commentIndex, mediaHolder.avatarImage);
                        bindCommentText(mediaHolder.commentText, commentIndex);
                        mediaHolder.userNameText.setOnClickListener(openVendorListener);
                    }

                    AppConstants.logDebug("fileName", "comments_post_image_" + mComment.commentId + " " + mComment.image.trim().toLowerCase());
                    // Media is ignored when image is "na" in any case after trimming. image
                    // must never be null, since the log line above already calls trim on it.
                    if (mComment.messageType.equals("I") && !(mComment.image.trim().toLowerCase().equals("na"))) {

                        String imageFileName = "comments_post_image_" + mComment.commentId;
                        // The file is decoded into the view and then loaded again by Glide with a
                        // random signature, which skips Glide's cache, so a file saved again under
                        // the same name is shown fresh.
                        if (fileHelper.imageExists(imageFileName)) {
                            mediaHolder.commentImage.setImageBitmap(mediaApi.decodeRotatedBitmap(fileHelper.getImagePath(imageFileName)));
                            Uri uri = Uri.fromFile(new File(fileHelper.getImagePath(imageFileName)));
                            Glide.with(NotificationDetailActivity.this).load(new File(uri.getPath()))
                                    .signature(new StringSignature(UUID.randomUUID().toString())).into(mediaHolder.commentImage);
                            mComment.imageRequested = true;
                            // The thumbnail is loaded once and kept on the comment. ThumbnailTask
                            // reports it to onBitmapLoaded with this adapter position.
                            if (mComment.thumbnail == null) {
                                ThumbnailTask thumbTask = new ThumbnailTask(NotificationDetailActivity.this);
                                thumbTask.setOnBitmapLoadedListener(this);
                                thumbTask.loadThumbnail(imageFileName, position);
                            } else {
                                mediaHolder.thumbnailImage.setImageBitmap(mComment.thumbnail);
                            }
                            mediaHolder.thumbnailImage.setVisibility(View.VISIBLE);
                        } else {
                            mediaHolder.commentImage.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                                    R.drawable.postimage));
                            // The image is requested only once per comment. The bytes come back to
                            // onData with code 5, and the comment index as loadIndex.
                            if (!(mComment.imageRequested) && mComment.downloadTask == null) {
                                mComment.imageRequested = true;
                                mComment.downloadTask =
                                        new AsyncLoader(AsyncLoader.RequestMethod.GET_HEADER_NO_SEC,
                                                AsyncLoader.ContentType.IMAGE, NotificationDetailActivity.this.getApplicationContext());
                                mComment.downloadTask.setProgressListener(this);
                                mComment.downloadTask.requestBody = "";
                                mComment.downloadTask.label = "";
                                mComment.downloadTask.loadUrlWithCodes(mComment.image, commentIndex, 5);
                            }
                        }

                    } else if (mComment.messageType.equals("A") && !(mComment.image.trim().toLowerCase().equals("na"))) {
                        mediaHolder.commentImage.setVisibility(View.GONE);
                        mediaHolder.thumbnailImage.setVisibility(View.GONE);
                        mediaHolder.audioLayout.setVisibility(View.VISIBLE);
                        mediaHolder.playButton.setTypeface(Application.smartMessageFont);
                        if (!mComment.downloading) {
                            mediaHolder.audioProgress.setVisibility(View.GONE);
                        }
                        mediaHolder.audioSeekBar.setThumb(null);
                        // The extension is cut at the last dot and keeps the dot. An image
                        // ending "clip.m4a" gives ".m4a", and for comment 42 the local file is
                        // "comments_post_audio42.m4a". An image with no dot throws here while
                        // the row is bound.
                        String fileExtension = mComment.image.substring(mComment.image.lastIndexOf("."));
                        AppConstants.logDebug("File Extension", fileExtension);
                        final String audioFileName = "comments_post_audio" + mComment.commentId + fileExtension;
                        // Not downloaded yet: the play button shows the k glyph, and a tap starts
                        // the download. Downloaded: it shows play or pause from audioPaused, and
                        // the seek bar is wired to the current recorder.
                        if (!mComment.downloading) {
                            if (!fileHelper.fileExists(audioFileName)) {
                                mediaHolder.playButton.setVisibility(View.VISIBLE);
                                mediaHolder.playButton.setText("k");
                            } else {
                                mediaHolder.playButton.setVisibility(View.VISIBLE);
                                if (mComment.audioPaused) {
                                    mediaHolder.playButton.setText(getResources().getString(R.string.fa_icon_play));
                                } else {
                                    mediaHolder.playButton.setText(getResources().getString(R.string.fa_icon_pause));
                                    mediaHolder.elapsedTimeText.setText(mComment.elapsedTime);
                                    mediaHolder.audioSeekBar.setProgress(mComment.seekProgress);
                                }
                                mediaHolder.audioSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                    @Override
                                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                    }

                                    @Override
                                    public void onStartTrackingTouch(SeekBar seekBar) {
                                        /*
                                         * Pause the handler, then do seeking
                                         */
                                        if (audioRecorder != null) {
                                            if (audioRecorder.handler != null) {
                                                audioRecorder.handler.removeCallbacks(audioRecorder.progressTask);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onStopTrackingTouch(SeekBar seekBar) {
                                        if (audioRecorder != null) {
                                            if (audioRecorder.handler != null) {
                                                audioRecorder.handler.removeCallbacks(audioRecorder.progressTask);
                                            }
                                            if (audioRecorder.player != null) {
                                                // The seek bar position is scaled against the clip
                                                // length by AppConstants.scaleAmount, the player
                                                // jumps there, and progress updates resume after 100
                                                // ms.
                                                int duration = audioRecorder.player.getDuration();
                                                int scaleDetail = AppConstants.scaleAmount(seekBar.getProgress(), duration);
                                                audioRecorder.player.seekTo(scaleDetail);
                                                audioRecorder.handler.postDelayed(audioRecorder.progressTask, 100);
                                            }
                                        }
                                    }
                                });
                            }
                        }
                        mediaHolder.playButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!fileHelper.fileExists(audioFileName)) {
                                    mediaHolder.playButton.setVisibility(View.GONE);
                                    mediaHolder.audioProgress.setVisibility(View.VISIBLE);
                                    mComment.downloading = true;
                                    mComment.downloadTask =
                                            new AsyncLoader(AsyncLoader.RequestMethod.GET_HEADER_NO_SEC, AsyncLoader.ContentType.IMAGE,
                                                    NotificationDetailActivity.this.getApplicationContext());
                                    mComment.downloadTask.setProgressListener(CommentsAdapter.this);
                                    mComment.downloadTask.setResultListener(null);
                                    mComment.downloadTask.requestBody = "";
                                    mComment.downloadTask.label = "";
                                    // A download started by a tap reports the list index through
                                    // toDataPosition. This matches the index used by the
                                    // automatic image download above.
                                    mComment.downloadTask.loadUrlWithCodes(mComment.image, toDataPosition(position), 7);
                                } else {
                                    // audioPaused false on the post means its audio counts as
                                    // playing, so it is stopped and released, and the post row is
                                    // refreshed before the comment plays.
                                    if (!(postItem.audioPaused)) {
                                        //@Check- If User comes out of post audio and starts a new audio
                                        if (audioRecorder != null) {
                                            if (audioRecorder.player != null) {
                                                if (audioRecorder.player.isPlaying()) {
                                                    // The player is stopped only while it is playing.
                                                    // Either way it is released and the recorder set to
                                                    // null, so a fresh one is built for this comment
                                                    // further down.
                                                    audioRecorder.player.stop();
                                                    audioRecorder.handler.removeCallbacks(audioRecorder.progressTask);
                                                    audioRecorder.playbackPosition = 0;
                                                    postItem.audioPaused = true;
                                                }
                                                audioRecorder.player.release();
                                                audioRecorder = null;
                                            }
                                        }
                                        PostItem post = postItem;
                                        post.audioPaused = true;
                                        notifyItemChanged(0, post);
                                    } else if (playingPosition != -1 && playingPosition != toDataPosition(position)) {
                                        if (audioRecorder != null) {
                                            if (audioRecorder.player != null) {
                                                if (audioRecorder.player.isPlaying()) {
                                                    audioRecorder.player.stop();
                                                    audioRecorder.handler.removeCallbacks(audioRecorder.progressTask);
                                                    audioRecorder.playbackPosition = 0;
                                                    mComment.audioPaused = true;
                                                }
                                                audioRecorder.player.release();
                                                audioRecorder = null;
                                            }
                                        }
                                        IntercomComment temp = commentList.get(playingPosition);
                                        temp.audioPaused = true;
                                        notifyItemChanged(toAdapterPosition(playingPosition), temp);
                                    }
                                    // The button shows the state after this tap: a paused clip
                                    // shows the pause glyph because it is about to play.
                                    if (mComment.audioPaused) {
                                        mediaHolder.playButton.setText(getResources().getString(R.string.fa_icon_pause));
                                    } else {
                                        mediaHolder.playButton.setText(getResources().getString(R.string.fa_icon_play));
                                    }
                                    // A new recorder is built for this comment's index and
                                    // remembered in playingPosition, which the progress and
                                    // completion callbacks rely on.
                                    if (audioRecorder == null) {
                                        playingPosition = toDataPosition(position);
                                        AppConstants.logDebug("Comments Play position", String.valueOf(toDataPosition(position)));
                                        audioRecorder = new AudioRecorder(fileHelper.getFilePath(audioFileName), toDataPosition(position));
                                        audioRecorder.setPlaybackListener(CommentsAdapter.this);
                                    }

                                    // togglePlayback gets the state from before the tap;
                                    // audioPaused is flipped afterwards.
                                    audioRecorder.togglePlayback(mComment.audioPaused);
                                    mediaHolder.elapsedTimeText.setVisibility(View.VISIBLE);
                                    mediaHolder.durationText.setVisibility(View.VISIBLE);
                                    // The duration is read from the player straight after
                                    // togglePlayback, so the recorder's player must exist by
                                    // this point.
                                    mediaHolder.durationText.setText(AppConstants.formatDuration(audioRecorder.player.getDuration()));
                                    mComment.audioPaused = !mComment.audioPaused;
                                }
                            }
                        });
                        // While the clip downloads, the progress ring is reset and shows
                        // downloadProgress.
                        if (mComment.downloading && mediaHolder.audioProgress.getVisibility() == View.VISIBLE) {
                            Drawable progressDrawable = getResources().getDrawable(R.drawable.circular_progress_bar);
                            mediaHolder.audioProgress.setProgress(0);
                            mediaHolder.audioProgress.setSecondaryProgress(100);
                            mediaHolder.audioProgress.setMax(100);
                            mediaHolder.audioProgress.setProgressDrawable(progressDrawable);
                            mediaHolder.audioProgress.setProgress((int) mComment.downloadProgress);
                        }
                    } else if (mComment.messageType.equals("YT") && !(mComment.image.trim().toLowerCase().equals("na"))) {
                        mediaHolder.commentImage.setVisibility(View.GONE);
                        mediaHolder.thumbnailImage.setVisibility(View.GONE);
                        mediaHolder.audioLayout.setVisibility(View.GONE);
                        mediaHolder.videoLayout.setVisibility(View.VISIBLE);
                        // For "YT", image holds a video id. It is appended to the embed address
                        // rather than used as a full address.
                        String videoId = mComment.image;
                        // The embed page needs JavaScript. The spinner shows while it loads and
                        // stays visible after a load error.
                        mediaHolder.videoWebView.getSettings().setJavaScriptEnabled(true);
                        mediaHolder.videoWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
                        mediaHolder.videoWebView.loadUrl("https://www.youtube.com/embed/" + videoId);
                        mediaHolder.videoWebView.setWebViewClient(new WebViewClient() {

                            @Override
                            public void onPageFinished(WebView view, String url) {
                                AppConstants.logDebug("OnPageFinish", url);
                                mediaHolder.videoWebView.setVisibility(View.VISIBLE);
                                mediaHolder.videoProgress.setVisibility(View.GONE);
                            }

                            @Override
                            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                                AppConstants.logDebug("OnPageStarted", url);
                                mediaHolder.videoWebView.setVisibility(View.GONE);
                                mediaHolder.videoProgress.setVisibility(View.VISIBLE);
                            } //showing progress till page has been redirected

                            @Override
                            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                                super.onReceivedError(view, request, error);
                                mediaHolder.videoWebView.setVisibility(View.GONE);
                                mediaHolder.videoProgress.setVisibility(View.VISIBLE);
                            }//error handling if the page is not loaded
                        });
                    } else {
                        // Any other media type, or an image of "na", falls back to the
                        // placeholder image with audio and video hidden.
                        mediaHolder.commentImage.setVisibility(View.VISIBLE);
                        mediaHolder.commentImage.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                                R.drawable.postimage));
                        mediaHolder.thumbnailImage.setVisibility(View.GONE);
                        mediaHolder.audioLayout.setVisibility(View.GONE);
                        mediaHolder.videoLayout.setVisibility(View.GONE);
                    }

                    break;
                // Comment without media: the same permission, approval, options and name rules as
                // media comments, without image, audio or video handling.
                case 2:
                    PostViewHolder postHolder = (PostViewHolder) holder;
                    if (hasExtraItems()) {
                        commentIndex = position - 2;
                    } else {
                        commentIndex = position - 1;
                    }
                    final IntercomComment comment = commentList.get(commentIndex);
                    postHolder.replyButton.setOnClickListener(replyClickListener);
                    postHolder.actionButton.setOnClickListener(pollClickListener);
                    postHolder.viewCommentsButton.setOnClickListener(viewCommentsListener);
                    postHolder.viewPostButton.setOnClickListener(viewPostListener);

                    if (comment.userId != PreferenceUtils.getInt(getApplicationContext(), "userID", -1)) {
                        if (dataManager.isGroupAdmin(PreferenceUtils.getInt(getApplicationContext(), "userID", -1), group.groupId)) {
                            postHolder.actionButton.setVisibility(View.VISIBLE);
                        } else {
                            postHolder.actionButton.setVisibility(View.GONE);
                        }
                    } else {
                        postHolder.actionButton.setVisibility(View.VISIBLE);
                    }

                    postHolder.dateText.setSelected(true);
                    postHolder.extraInfoText.setSelected(true);
                    if (!(comment.extraInfo == null) && !(comment.extraInfo.equals("")) && !(comment.extraInfo.equalsIgnoreCase("NA"))) {
                        postHolder.extraInfoText.setVisibility(View.VISIBLE);
                        postHolder.extraInfoText.setText(comment.extraInfo);
                    } else {
                        postHolder.extraInfoText.setVisibility(View.GONE);
                    }
                    Application.setFormattedDate(comment.modifiedDate, postHolder.dateText);
                    // Same approval rule as for comments with media.
                    if (group.approvalRequired == 1 && currentUserId != (comment.userId)) {
                        if (dataManager.isGroupAdmin(PreferenceUtils.getInt(getApplicationContext(), "userID", -1), group.groupId)) {
                            if (comment.approved == 1) {
                                postHolder.approveButton.setVisibility(View.GONE);
                                postHolder.pendingApprovalText.setVisibility(View.GONE);
                            } else {
                                postHolder.approveButton.setVisibility(View.VISIBLE);
                                postHolder.pendingApprovalText.setVisibility(View.GONE);
                            }
                        } else {
                            if (comment.approved == 1) {
                                postHolder.approveButton.setVisibility(View.GONE);
                                postHolder.pendingApprovalText.setVisibility(View.GONE);
                            } else {
                                postHolder.approveButton.setVisibility(View.GONE);
                                postHolder.pendingApprovalText.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        postHolder.approveButton.setVisibility(View.GONE);
                        postHolder.pendingApprovalText.setVisibility(View.GONE);
                    }
                    if (group.memberActionsEnabled == 0) {
                        if (dataManager.isGroupAdmin(PreferenceUtils.getInt(getApplicationContext(), "userID", -1), group.groupId)) {
                            postHolder.optionsButton.setVisibility(View.VISIBLE);
                            postHolder.optionsButton.setOnClickListener(itemClickListener);
                            postHolder.optionsDivider.setVisibility(View.VISIBLE);
                        } else {
                            if (dataManager.isGroupAdmin(comment.userId, group.groupId)) {
                                postHolder.optionsButton.setVisibility(View.VISIBLE);
                                postHolder.optionsButton.setOnClickListener(itemClickListener);
                                postHolder.optionsDivider.setVisibility(View.VISIBLE);
                            } else {
                                postHolder.optionsButton.setVisibility(View.GONE);
                                postHolder.optionsDivider.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        postHolder.optionsButton.setVisibility(View.VISIBLE);
                        postHolder.optionsButton.setOnClickListener(itemClickListener);
                        postHolder.optionsDivider.setVisibility(View.VISIBLE);
                    }

                    // Same name and mention rules as for comments with media.
                    if (group.showNames == 0) {
                        if (dataManager.isGroupAdmin(PreferenceUtils.getInt(getApplicationContext(), "userID", -1), group.groupId)) {
                            bindUserImage(postHolder.userNameText, commentIndex, postHolder.avatarImage);
                            bindCommentText(postHolder.commentText, commentIndex);
                            postHolder.userNameText.setOnClickListener(openVendorListener);
                        } else {
                            if (!(dataManager.isGroupAdmin(comment.userId, group.groupId))) {
                                if (!(comment.userId == PreferenceUtils.getInt(getApplicationContext(), "userID", -1))) {
                                    postHolder.userNameText.setText("Anonymous");
                                    postHolder.avatarImage.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                                            R.drawable.postavatar));
                                } else {
                                    bindUserImage(postHolder.userNameText, commentIndex, postHolder.avatarImage);
                                    postHolder.userNameText.setOnClickListener(openVendorListener);
                                }
                            } else {
                                bindUserImage(postHolder.userNameText, commentIndex, postHolder.avatarImage);
                                postHolder.userNameText.setOnClickListener(openVendorListener);
                            }
                            if (!(dataManager.isGroupAdmin(comment.mentionedUserId, group.groupId))) {
                                if (!(comment.mentionedUserId == PreferenceUtils.getInt(getApplicationContext(), "userID", -1))) {
                                    String mentionTxt = "<b><font color='#03A9F4',font size ='1sp'>" +
                                            " @Anonymous </font></b> " + comment.text;
                                    postHolder.commentText.setText(Html.fromHtml(mentionTxt));
                                } else {
                                    bindCommentText(postHolder.commentText, commentIndex);
                                }
                            } else {
                                bindCommentText(postHolder.commentText, commentIndex);
                            }
                        }
                    } else {
                        bindUserImage(postHolder.userNameText, commentIndex, postHolder.avatarImage);
                        bindCommentText(postHolder.commentText, commentIndex);
                        postHolder.userNameText.setOnClickListener(openVendorListener);
                    }

                    break;
                // Row 0 is the post. pollType picks the holder: 2 or 4 uses PollOptionsHolder, 5
                // PollAnswerHolder, 3 MultiOptionPostViewHolder and 6 ImageViewHolder. Any other
                // post uses CommentViewHolder when imagePath is "na", and FooterViewHolder
                // otherwise. Each cast must match the holder created for that case, or it throws
                // ClassCastException.
                case 0:
                    // Single-choice polls, types 2 and 4.
                    if (postItem.pollTypeId == 2 || postItem.pollTypeId == 4) {
                        PollOptionsHolder pollOptionsHolder = (PollOptionsHolder) holder;
                        // The replies screen gets the current options and the row's position at
                        // tap time.
                        pollOptionsHolder.repliesButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivityForResult(new Intent(NotificationDetailActivity.this,
                                        IntercomPollRepliesActivity.class)
                                        .putExtra("post_id", postItem.postId)
                                        .putExtra("poll_type", postItem.pollTypeId)
                                        .putExtra("optionsListObject", pollOptions)
                                        .putExtra("index", pollOptionsHolder.getAdapterPosition()), 104);

                            }
                        });
                        // Total members of the group, shown as M in N out of M has not replied.
                        int usersCount = dataManager.getGroupMemberCount(postItem.groupId);
                        bindPostViews(position, pollOptionsHolder.postDateText, pollOptionsHolder.postColorView, pollOptionsHolder.commentsText, pollOptionsHolder.replyLayout,
                                pollOptionsHolder.shareLayout, pollOptionsHolder.likesText, pollOptionsHolder.viewCommentsText, pollOptionsHolder.muteText,
                                pollOptionsHolder.shareIconText, pollOptionsHolder.chatLayout, pollOptionsHolder.viewLikeUnlikeText, pollOptionsHolder.postNameText, pollOptionsHolder.userImage,
                                pollOptionsHolder.chatText, pollOptionsHolder.approvalLayout, pollOptionsHolder.awaitingApprovalLayout, pollOptionsHolder.postLayout,
                                pollOptionsHolder.viewLayout, pollOptionsHolder.approvedCommentButton, pollOptionsHolder.disapprovedCommentButton, pollOptionsHolder.replyIconText,
                                pollOptionsHolder.iconText, pollOptionsHolder.arrowText, pollOptionsHolder.replyText, pollOptionsHolder.groupNameText, pollOptionsHolder.postLocationText,
                                pollOptionsHolder.commentsIconText, pollOptionsHolder.commentsCountText, pollOptionsHolder.dividerLine);
                        pollOptionsHolder.ownerActionButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                actionListener.onItemAction(position, v, "na");

                            }
                        });
                        // Rows from an earlier bind are removed, so options are not added twice to
                        // a reused holder.
                        pollOptionsHolder.singleOptionsContainer.removeAllViews();
                        // Open poll: owners and admins get the report button, statusFlag 1 shows
                        // the status badge, and the options can be answered.
                        if (postItem.pollStatus == 0) {
                            pollOptionsHolder.repliesButton.setVisibility(View.GONE);
                            pollOptionsHolder.notRepliedText.setVisibility(View.GONE);
                            if (postItem.ownerId == currentUserId || dataManager.isGroupAdmin(currentUserId, postItem.groupId)) {
                                pollOptionsHolder.ownerActionButton.setVisibility(View.VISIBLE);
                            } else {
                                pollOptionsHolder.ownerActionButton.setVisibility(View.GONE);
                            }
                            if (postItem.statusFlag == 1) {
                                pollOptionsHolder.statusIndicator.setVisibility(View.VISIBLE);
                            } else {
                                pollOptionsHolder.statusIndicator.setVisibility(View.GONE);
                            }
                            bindPollOptions(position, pollOptionsHolder);
                        } else {
                            // Closed poll: owners and admins see detailed results with the replies
                            // link. Others see results when resultsVisible is 1, results with
                            // replies when detailedResultsVisible is 1, and otherwise the options
                            // view, locked if they answered.
                            pollOptionsHolder.statusIndicator.setVisibility(View.GONE);
                            pollOptionsHolder.doneButton.setVisibility(View.GONE);
                            pollOptionsHolder.ownerActionButton.setVisibility(View.GONE);
                            if (postItem.ownerId == currentUserId || dataManager.isGroupAdmin(currentUserId, postItem.groupId)) {
                                bindPollResultsDetailed(position, pollOptionsHolder);
                                pollOptionsHolder.repliesButton.setVisibility(View.VISIBLE);
                                pollOptionsHolder.notRepliedText.setVisibility(View.VISIBLE);
                                // The not-replied count is read from the first option here, so
                                // this branch needs at least one option.
                                pollOptionsHolder.notRepliedText.setText(pollOptions.get(0).notRepliedCount + " out of " + usersCount + " has not replied");
                            } else {
                                if (postItem.resultsVisible == 1 && postItem.detailedResultsVisible == 0) {
                                    pollOptionsHolder.repliesButton.setVisibility(View.GONE);
                                    pollOptionsHolder.notRepliedText.setVisibility(View.GONE);
                                    AppConstants.logDebug("View Polling results", String.valueOf(postItem.resultsVisible));
                                    bindPollResultsDetailed(position, pollOptionsHolder);
                                } else if (postItem.detailedResultsVisible == 1) {
                                    pollOptionsHolder.repliesButton.setVisibility(View.VISIBLE);
                                    pollOptionsHolder.notRepliedText.setVisibility(View.VISIBLE);
                                    pollOptionsHolder.notRepliedText.setText(postItem.notRepliedCount + " out of " + usersCount + " has not replied");
                                    bindPollResultsDetailed(position, pollOptionsHolder);

                                    AppConstants.logDebug("ViewDetailedPollingRes", String.valueOf(postItem.resultsVisible));
                                } else {
                                    pollOptionsHolder.repliesButton.setVisibility(View.GONE);
                                    pollOptionsHolder.notRepliedText.setVisibility(View.GONE);
                                    bindPollOptions(position, pollOptionsHolder);
                                }

                            }
                        }
                        break;
                    } else if (postItem.pollTypeId == 5) {
                        final PollAnswerHolder answerHolder = (PollAnswerHolder) holder;
                        answerHolder.repliesButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivityForResult(new Intent(NotificationDetailActivity.this,
                                        IntercomPollRepliesActivity.class)
                                        .putExtra("post_id", postItem.postId)
                                        .putExtra("poll_type", postItem.pollTypeId)
                                        .putExtra("optionsListObject", pollOptions)
                                        .putExtra("index", answerHolder.getAdapterPosition()), 104);

                            }
                        });
                        int usersCount = dataManager.getGroupMemberCount(postItem.groupId);
                        bindPostViews(position, answerHolder.postDateText, answerHolder.postColorView, answerHolder.commentsText, answerHolder.replyLayout,
                                answerHolder.shareLayout, answerHolder.likesText, answerHolder.viewCommentsText, answerHolder.muteText,
                                answerHolder.shareIconText, answerHolder.chatLayout, answerHolder.viewLikeUnlikeText, answerHolder.postNameText, answerHolder.userImage,
                                answerHolder.chatText, answerHolder.approvalLayout, answerHolder.awaitingApprovalLayout, answerHolder.postLayout,
                                answerHolder.viewLayout, answerHolder.approvedCommentButton, answerHolder.disapprovedCommentButton, answerHolder.replyIconText,
                                answerHolder.iconText, answerHolder.arrowText, answerHolder.replyText, answerHolder.groupNameText, answerHolder.postLocationText,
                                answerHolder.commentsIconText, answerHolder.commentsCountText, answerHolder.dividerLine);
                        answerHolder.ownerActionButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                actionListener.onItemAction(position, v, "na");

                            }
                        });

                        if (postItem.pollStatus == 0) {
                            answerHolder.repliesButton.setVisibility(View.GONE);
                            answerHolder.notRepliedText.setVisibility(View.GONE);
                            // The field is cleared and its size reset, because a reused holder may
                            // still show a large answered value.
                            answerHolder.quantitativeEdit.setText("");
                            answerHolder.quantitativeEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                            if (postItem.ownerId == currentUserId || dataManager.isGroupAdmin(currentUserId, postItem.groupId)) {
                                answerHolder.ownerActionButton.setVisibility(View.VISIBLE);
                            } else {
                                answerHolder.ownerActionButton.setVisibility(View.GONE);
                            }
                            if (postItem.statusFlag == 1) {
                                answerHolder.statusIndicator.setVisibility(View.VISIBLE);
                            } else {
                                answerHolder.statusIndicator.setVisibility(View.GONE);
                            }
                            bindPollControls(position, answerHolder);
                        } else {
                            answerHolder.statusIndicator.setVisibility(View.GONE);
                            // A closed poll's field has no underline background.
                            answerHolder.quantitativeEdit.setBackgroundDrawable(null);
                            answerHolder.ownerActionButton.setVisibility(View.GONE);
                            if (postItem.ownerId == currentUserId || dataManager.isGroupAdmin(currentUserId, postItem.groupId)) {
                                bindPollControls(position, answerHolder);
                                answerHolder.repliesButton.setVisibility(View.VISIBLE);
                                answerHolder.notRepliedText.setVisibility(View.VISIBLE);
                                answerHolder.notRepliedText.setText(postItem.notRepliedCount + " out of " + usersCount + " has not replied");
                            } else {
                                if (postItem.resultsVisible == 1 && postItem.detailedResultsVisible == 0) {
                                    answerHolder.repliesButton.setVisibility(View.GONE);
                                    answerHolder.notRepliedText.setVisibility(View.GONE);
                                    bindPollControls(position, answerHolder);
                                } else if (postItem.detailedResultsVisible == 1) {
                                    answerHolder.repliesButton.setVisibility(View.VISIBLE);
                                    answerHolder.notRepliedText.setVisibility(View.VISIBLE);
                                    answerHolder.notRepliedText.setText(pollOptions.get(0).notRepliedCount + " out of " + usersCount + " has not replied");
                                    bindPollControls(position, answerHolder);
                                } else {
                                    bindPollControls(position, answerHolder);
                                    answerHolder.repliesButton.setVisibility(View.GONE);
                                    answerHolder.notRepliedText.setVisibility(View.GONE);
                                }
                            }
                        }
                        break;
                    } else if (postItem.pollTypeId == 3) {
                        final MultiOptionPostViewHolder multiOptionHolder = (MultiOptionPostViewHolder) holder;
                        multiOptionHolder.repliesButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivityForResult(new Intent(NotificationDetailActivity.this,
                                        IntercomPollRepliesActivity.class)
                                        .putExtra("post_id", postItem.postId)
                                        .putExtra("poll_type", postItem.pollTypeId)
                                        .putExtra("optionsListObject", pollOptions)
                                        .putExtra("index", multiOptionHolder.getAdapterPosition()), 104);

                            }
                        });
                        int usersCount = dataManager.getGroupMemberCount(postItem.groupId);
                        bindPostViews(position, multiOptionHolder.postDateText, multiOptionHolder.postColorView, multiOptionHolder.commentsText, multiOptionHolder.replyLayout,
                                multiOptionHolder.shareLayout, multiOptionHolder.likesText, multiOptionHolder.viewCommentsText, multiOptionHolder.muteText,
                                multiOptionHolder.shareIconText, multiOptionHolder.chatLayout, multiOptionHolder.viewLikeUnlikeText, multiOptionHolder.postNameText, multiOptionHolder.userImage,
                                multiOptionHolder.chatText, multiOptionHolder.approvalLayout, multiOptionHolder.awaitingApprovalLayout, multiOptionHolder.postLayout,
                                multiOptionHolder.viewLayout, multiOptionHolder.approvedCommentButton, multiOptionHolder.disapprovedCommentButton, multiOptionHolder.replyIconText,
                                multiOptionHolder.iconText, multiOptionHolder.arrowText, multiOptionHolder.replyText, multiOptionHolder.groupNameText, multiOptionHolder.postLocationText,
                                multiOptionHolder.commentsIconText, multiOptionHolder.commentsCountText, multiOptionHolder.dividerLine);
                        multiOptionHolder.ownerActionButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                actionListener.onItemAction(position, v, "na");
                            }
                        });

                        // Rows from an earlier bind are removed before new option rows are added.
                        multiOptionHolder.multiOptionsContainer.removeAllViews();
                        if (postItem.pollStatus == 0) {
                            multiOptionHolder.doneButtonLayout.setVisibility(View.VISIBLE);
                            multiOptionHolder.repliesButton.setVisibility(View.GONE);
                            multiOptionHolder.notRepliedText.setVisibility(View.GONE);
                            if (postItem.ownerId == currentUserId || dataManager.isGroupAdmin(currentUserId, postItem.groupId)) {
                                multiOptionHolder.ownerActionButton.setVisibility(View.VISIBLE);
                            } else {
                                multiOptionHolder.ownerActionButton.setVisibility(View.GONE);
                            }
                            if (postItem.statusFlag == 1) {
                                multiOptionHolder.statusIndicator.setVisibility(View.VISIBLE);
                            } else {
                                multiOptionHolder.statusIndicator.setVisibility(View.GONE);
                            }
                            bindPollHolder(position, multiOptionHolder);
                        } else {
                            multiOptionHolder.statusIndicator.setVisibility(View.GONE);
                            multiOptionHolder.doneButtonLayout.setVisibility(View.GONE);
                            multiOptionHolder.ownerActionButton.setVisibility(View.GONE);
                            if (postItem.ownerId == currentUserId || dataManager.isGroupAdmin(currentUserId, postItem.groupId)) {
                                bindPollResults(position, multiOptionHolder);
                                multiOptionHolder.repliesButton.setVisibility(View.VISIBLE);
                                multiOptionHolder.notRepliedText.setVisibility(View.VISIBLE);
                                multiOptionHolder.notRepliedText.setText(postItem.notRepliedCount + " out of " + usersCount + " has not replied");
                            } else {
                                if (postItem.resultsVisible == 1 && postItem.detailedResultsVisible == 0) {
                                    bindPollResults(position, multiOptionHolder);
                                    multiOptionHolder.repliesButton.setVisibility(View.GONE);
                                    multiOptionHolder.notRepliedText.setVisibility(View.GONE);
                                    AppConstants.logDebug("View Polling results", String.valueOf(postItem.resultsVisible));
                                } else if (postItem.detailedResultsVisible == 1) {
                                    multiOptionHolder.doneButtonLayout.setVisibility(View.GONE);
                                    multiOptionHolder.repliesButton.setVisibility(View.VISIBLE);
                                    multiOptionHolder.notRepliedText.setVisibility(View.VISIBLE);
                                    multiOptionHolder.notRepliedText.setText(pollOptions.get(0).notRepliedCount + " out of " + usersCount + " has not replied");
                                    AppConstants.logDebug("ViewDetailedPollingRes", String.valueOf(postItem.resultsVisible));
                                    bindPollResults(position, multiOptionHolder);
                                } else {
                                    bindPollHolder(position, multiOptionHolder);
                                    multiOptionHolder.repliesButton.setVisibility(View.GONE);
                                    multiOptionHolder.notRepliedText.setVisibility(View.GONE);

                                }
                            }
                        }
                        break;
                    } else if (postItem.pollTypeId == 6) {
                        final ImageViewHolder imageHolder = (ImageViewHolder) holder;
                        imageHolder.repliesButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivityForResult(new Intent(NotificationDetailActivity.this,
                                        IntercomPollRepliesActivity.class)
                                        .putExtra("post_id", postItem.postId)
                                        .putExtra("poll_type", postItem.pollTypeId)
                                        .putExtra("optionsListObject", pollOptions)
                                        .putExtra("index", imageHolder.getAdapterPosition()), 104);

                            }
                        });
                        int usersCount = dataManager.getGroupMemberCount(postItem.groupId);
                        bindPostViews(position, imageHolder.postDateText, imageHolder.postColor, imageHolder.commentsText, imageHolder.replyLayout,
                                imageHolder.shareLayout, imageHolder.likesText, imageHolder.viewCommentsText, imageHolder.muteText,
                                imageHolder.shareIconText, imageHolder.chatLayout, imageHolder.viewLikeUnlikeText, imageHolder.postNameText, imageHolder.userImage,
                                imageHolder.chatText, imageHolder.approvalLayout, imageHolder.awaitingApprovalLayout, imageHolder.postLayout,
                                imageHolder.viewLayout, imageHolder.approvedCommentButton, imageHolder.disapprovedCommentButton, imageHolder.rlyIconText,
                                imageHolder.iconText, imageHolder.arrowText, imageHolder.replyText, imageHolder.groupNameText, imageHolder.postLocationText,
                                imageHolder.commentsIconTextView, imageHolder.commentsCountTextView, imageHolder.dividerLine);
                        imageHolder.ownerActionButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                actionListener.onItemAction(position, v, "na");
                            }
                        });

                        // Old fields are removed, since bindQuantityHolder adds a new row for each
                        // option.
                        imageHolder.multiQuantContainer.removeAllViews();
                        if (postItem.pollStatus == 0) {
                            imageHolder.repliesButton.setVisibility(View.GONE);
                            imageHolder.notRepliedText.setVisibility(View.GONE);
                            imageHolder.doneButton.setVisibility(View.VISIBLE);
                            if (postItem.ownerId == currentUserId || dataManager.isGroupAdmin(currentUserId, postItem.groupId)) {
                                imageHolder.ownerActionButton.setVisibility(View.VISIBLE);
                            } else {
                                imageHolder.ownerActionButton.setVisibility(View.GONE);
                            }
                            if (postItem.statusFlag == 1) {
                                imageHolder.statusIndicator.setVisibility(View.VISIBLE);
                            } else {
                                imageHolder.statusIndicator.setVisibility(View.GONE);
                            }
                            bindQuantityHolder(position, imageHolder);
                        } else {
                            imageHolder.statusIndicator.setVisibility(View.GONE);
                            imageHolder.doneButton.setVisibility(View.GONE);
                            imageHolder.ownerActionButton.setVisibility(View.GONE);
                            if (postItem.ownerId == currentUserId || dataManager.isGroupAdmin(currentUserId, postItem.groupId)) {
                                imageHolder.repliesButton.setVisibility(View.VISIBLE);
                                imageHolder.notRepliedText.setVisibility(View.VISIBLE);
                                imageHolder.notRepliedText.setText(postItem.notRepliedCount + " out of " + usersCount + " has not replied");
                                bindQuantityHolder(position, imageHolder);
                            } else {
                                if (postItem.resultsVisible == 1 && postItem.detailedResultsVisible == 0) {
                                    imageHolder.repliesButton.setVisibility(View.GONE);
                                    imageHolder.notRepliedText.setVisibility(View.GONE);
                                    bindQuantityHolder(position, imageHolder);
                                } else if (postItem.detailedResultsVisible == 1) {
                                    imageHolder.repliesButton.setVisibility(View.VISIBLE);
                                    imageHolder.notRepliedText.setVisibility(View.VISIBLE);
                                    imageHolder.notRepliedText.setText(pollOptions.get(0).notRepliedCount + " out of " + usersCount + " has not replied");
                                    bindQuantityHolder(position, imageHolder);
                                } else {
                                    imageHolder.repliesButton.setVisibility(View.GONE);
                                    imageHolder.notRepliedText.setVisibility(View.GONE);
                                    bindQuantityHolder(position, imageHolder);
                                }

                            }
                        }
                        break;
                    } else if (postItem.imagePath.toLowerCase().equals("na")) {
                        CommentViewHolder commentHolder = (CommentViewHolder) holder;
                        bindPostViews(position, commentHolder.postDateTextView, commentHolder.postColor, commentHolder.commentsTextView, commentHolder.replyLayout,
                                commentHolder.shareLayout, commentHolder.likesTextView, commentHolder.viewCommentsTextView, commentHolder.muteTextView,
                                commentHolder.shareIconTextView, commentHolder.chatLayout, commentHolder.viewLikeUnlikeTextView, commentHolder.postNameTextView, commentHolder.userImage,
                                commentHolder.chatTextView, commentHolder.approvalLayout, commentHolder.awaitingApprovalLayout, commentHolder.postLayout,
                                commentHolder.viewLayout, commentHolder.approvedCommentButton, commentHolder.disApprovedCommentButton, commentHolder.rlyIconTextView,
                                commentHolder.iconTextView, commentHolder.arrowTextView, commentHolder.replyTextView, commentHolder.groupNameTextView, commentHolder.postLocationTextView,
                                commentHolder.commentsIconTextView, commentHolder.commentsCountTextView, commentHolder.dividerLine);
                    } else {
                        // Post with media; messageType picks image, document, audio, video or a
                        // placeholder.
                        final FooterViewHolder footerHolder = (FooterViewHolder) holder;
                        bindPostViews(position, footerHolder.postDateTextView, footerHolder.postColor, footerHolder.commentsTextView, footerHolder.replyLayout,
                                footerHolder.shareLayout, footerHolder.likesTextView, footerHolder.viewCommentsTextView, footerHolder.muteTextView,
                                footerHolder.shareIconTextView, footerHolder.chatLayout, footerHolder.viewLikeUnlikeTextView, footerHolder.postNameTextView, footerHolder.userImage,
                                footerHolder.chatTextView, footerHolder.approvalLayout, footerHolder.awaitingApprovalLayout, footerHolder.postLayout,
                                footerHolder.viewLayout, footerHolder.approvedCommentButton, footerHolder.disApprovedCommentButton, footerHolder.rlyIconTextView,
                                footerHolder.iconTextView, footerHolder.arrowTextView, footerHolder.replyTextView, footerHolder.groupNameTextView, footerHolder.postLocationTextView,
                                footerHolder.commentsIconTextView, footerHolder.commentsCountTextView, footerHolder.dividerLine);
                        footerHolder.postImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                actionListener.onItemAction(position, v, "na");
                            }
                        });
                        // Image post: shown from the saved file with its thumbnail, or as a
                        // placeholder while a one-time download with code 2 runs.
                        if (postItem.messageType.equals("I") && !(postItem.imagePath.toString().trim().toLowerCase().equals("na"))) {
                            footerHolder.documentLayout.setVisibility(View.GONE);
                            String imageFileName = "intercom_post_image" + postItem.postId;
                            if (fileHelper.imageExists(imageFileName)) {
                                Uri uri = Uri.fromFile(new File(fileHelper.getImagePath(imageFileName)));
                                Glide.with(NotificationDetailActivity.this).load(new File(uri.getPath())).into(footerHolder.postImage);
                                if (postItem.thumbnail == null) {
                                    ThumbnailTask thumbTask = new ThumbnailTask(NotificationDetailActivity.this);
                                    thumbTask.setOnBitmapLoadedListener(this);
                                    thumbTask.loadThumbnail(imageFileName, position);
                                } else {
                                    footerHolder.thumbnailImage.setImageBitmap(postItem.thumbnail);
                                }
                                footerHolder.thumbnailImage.setVisibility(View.VISIBLE);
                                if (footerHolder.postImage.getVisibility() == View.VISIBLE)
                                    AppConstants.logDebug("Visible", "true");
                                else
                                    AppConstants.logDebug("Visible", "false");
                                footerHolder.postImage.setVisibility(View.VISIBLE);
                                postItem.imageRequested = true;
                            } else {
                                footerHolder.postImage.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                                        R.drawable.postimage));
                                footerHolder.thumbnailImage.setVisibility(View.GONE);
                                // The download uses this adapter position as loadIndex; onData
                                // with code 2 saves the bytes as intercom_post_image plus the post
                                // id and rebinds.
                                if (!(postItem.imageRequested) && postItem.downloadTask == null) {
                                    postItem.imageRequested = true;
                                    postItem.downloadTask =
                                            new AsyncLoader(AsyncLoader.RequestMethod.GET_HEADER_NO_SEC, AsyncLoader.ContentType.IMAGE, NotificationDetailActivity.this);
                                    postItem.downloadTask.setProgressListener(this);
                                    postItem.downloadTask.setResultListener(null);
                                    postItem.downloadTask.requestBody = "";
                                    postItem.downloadTask.label = "";
                                    postItem.downloadTask.loadUrlWithCodes(postItem.imagePath, position, 2);
                                }
                            }
                        } else if (postItem.messageType.equals("D") && !(postItem.imagePath.toString().trim().toLowerCase().equals("na"))) {
                            footerHolder.postImage.setVisibility(View.GONE);
                            footerHolder.thumbnailImage.setVisibility(View.GONE);
                            footerHolder.documentLayout.setVisibility(View.VISIBLE);
                            if (!(postItem.downloading)) {
                                footerHolder.documentProgress.setVisibility(View.GONE);
                            }
                            // The document name is everything from the first underscore on, with
                            // every underscore then removed: "docs/17_Annual_Report.pdf" becomes
                            // "AnnualReport.pdf". An imagePath without an underscore makes indexOf
                            // return -1, and substring then throws.
                            String docName = postItem.imagePath.substring(postItem.imagePath.indexOf("_")).replace("_", "");
                            AppConstants.logDebug("Doc Name", docName);
                            footerHolder.documentNameText.setText(docName);
                            footerHolder.documentSizeText.setText(postItem.documentSize);
                            // The extension is cut at the last dot and keeps the dot, so
                            // "17_Report.pdf" gives ".pdf" and the local name becomes
                            // "intercom_post_document" + postId + ".pdf". An imagePath with no dot
                            // gives no extension.
                            String fileExtension = AppConstants.dotExtension(postItem.imagePath);
                            AppConstants.logDebug("File Extension", fileExtension);
                            String fileName = "intercom_post_document" + postItem.postId + fileExtension;
                            footerHolder.fileTypeText.setText(AppConstants.getFileTypeLabel(fileExtension, NotificationDetailActivity.this));
                            footerHolder.fileTypeText.setTextColor(AppConstants.getFileColor(fileExtension, NotificationDetailActivity.this));
                            // While not downloading, the download icon shows until the file
                            // exists, and then the open button replaces it.
                            if (!(postItem.downloading)) {
                                if (!(fileHelper.fileExists(fileName))) {
                                    footerHolder.downloadButton.setVisibility(View.VISIBLE);
                                    footerHolder.openDocumentButton.setVisibility(View.GONE);
                                } else {
                                    footerHolder.downloadButton.setVisibility(View.GONE);
                                    footerHolder.openDocumentButton.setVisibility(View.VISIBLE);
                                }
                            }
                            // Starts the document download with code 3. onProgress updates
                            // downloadProgress and onData saves the file.
                            footerHolder.downloadButton.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    footerHolder.downloadButton.setVisibility(View.GONE);
                                    footerHolder.documentProgress.setVisibility(View.VISIBLE);
                                    postItem.downloading = true;
                                    postItem.downloadTask =
                                            new AsyncLoader(AsyncLoader.RequestMethod.GET_HEADER_NO_SEC, AsyncLoader.ContentType.IMAGE,
                                                    NotificationDetailActivity.this);
                                    postItem.downloadTask.setProgressListener(CommentsAdapter.this);
                                    postItem.downloadTask.setResultListener(null);
                                    postItem.downloadTask.requestBody = "";
                                    postItem.downloadTask.label = "";
                                    postItem.downloadTask.loadUrlWithCodes(postItem.imagePath, position, 3);
                                }
                            });

                            if (postItem.downloading && footerHolder.documentProgress.getVisibility() == View.VISIBLE) {
                                Drawable progressDrawable = getResources().getDrawable(R.drawable.circular_progress_bar);
                                footerHolder.documentProgress.setProgress(0);
                                footerHolder.documentProgress.setSecondaryProgress(100);
                                footerHolder.documentProgress.setMax(100);
                                footerHolder.documentProgress.setProgressDrawable(progressDrawable);
                                footerHolder.documentProgress.setProgress((int) postItem.downloadProgress);
                            }
                            // Builds the local name the same way as the bind and opens it in
                            // another app.
                            footerHolder.openDocumentButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String fileExtension = AppConstants.dotExtension(postItem.imagePath);
                                    AppConstants.logDebug("File Extension", fileExtension);
                                    String fileName = "intercom_post_document" + postItem.postId + fileExtension;
                                    openFile(fileHelper.getFilePath(fileName));
                                }
                            });
                        } else if (postItem.messageType.equals("A") && !(postItem.imagePath.trim().toLowerCase().equals("na"))) {
                            footerHolder.postImage.setVisibility(View.GONE);
                            footerHolder.thumbnailImage.setVisibility(View.GONE);
                            footerHolder.documentLayout.setVisibility(View.GONE);
                            footerHolder.playButton.setTypeface(Application.smartMessageFont);
                            footerHolder.audioLayout.setVisibility(View.VISIBLE);
                            if (!(postItem.downloading)) {
                                footerHolder.audioProgress.setVisibility(View.GONE);
                            }
                            footerHolder.audioSeekBar.setThumb(null);
                            String fileExtension = AppConstants.dotExtension(postItem.imagePath);
                            AppConstants.logDebug("File Extension", fileExtension);
                            // For post 17 with an imagePath ending .m4a the local name is
                            // intercom_post_audio17.m4a, the same name onData saves under for code
                            // 6.
                            final String audioFileName = "intercom_post_audio" + postItem.postId + fileExtension;
                            if (!(postItem.downloading)) {
                                if (!(fileHelper.fileExists(audioFileName))) {
                                    footerHolder.playButton.setVisibility(View.VISIBLE);
                                    footerHolder.playButton.setText("k");
                                } else {
                                    footerHolder.playButton.setVisibility(View.VISIBLE);
                                    if (postItem.audioPaused) {
                                        footerHolder.playButton.setText(getResources().getString(R.string.fa_icon_play));
                                    } else {
                                        footerHolder.playButton.setText(getResources().getString(R.string.fa_icon_pause));
                                        footerHolder.elapsedTimeText.setText(postItem.elapsedTime);
                                        footerHolder.audioSeekBar.setProgress(postItem.sortOrder);
                                    }
                                    footerHolder.audioSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                        @Override
                                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                        }

                                        @Override
                                        public void onStartTrackingTouch(SeekBar seekBar) {
                                            /*
                                             * Pause the handler, then do seeking
                                             */
                                            if (audioRecorder != null) {
                                                if (audioRecorder.handler != null) {
                                                    audioRecorder.handler.removeCallbacks(audioRecorder.progressTask);
                                                }
                                            }
                                        }

                                        @Override
                                        public void onStopTrackingTouch(SeekBar seekBar) {
                                            if (audioRecorder != null) {
                                                if (audioRecorder.handler != null) {
                                                    audioRecorder.handler.removeCallbacks(audioRecorder.progressTask);
                                                }
                                                if (audioRecorder.player != null) {
                                                    int duration = audioRecorder.player.getDuration();
                                                    int scaleDetail = AppConstants.scaleAmount(seekBar.getProgress(), duration);
                                                    audioRecorder.player.seekTo(scaleDetail);
                                                    audioRecorder.handler.postDelayed(audioRecorder.progressTask, 100);
                                                }
                                            }
                                        }
                                    });
                                }
                            }
                            footerHolder.playButton.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    if (!fileHelper.fileExists(audioFileName)) {
                                        footerHolder.playButton.setVisibility(View.GONE);
                                        footerHolder.audioProgress.setVisibility(View.VISIBLE);
                                        postItem.downloading = true;
                                        postItem.downloadTask =
                                                new AsyncLoader(AsyncLoader.RequestMethod.GET_HEADER_NO_SEC, AsyncLoader.ContentType.IMAGE,
                                                        getApplicationContext());
                                        postItem.downloadTask.setProgressListener(CommentsAdapter.this);
                                        postItem.downloadTask.setResultListener(null);
                                        postItem.downloadTask.requestBody = "";
                                        postItem.downloadTask.label = "";
                                        postItem.downloadTask.loadUrlWithCodes(postItem.imagePath, position, 6);
                                    } else {
                                        // If a comment clip is playing, it is stopped and marked
                                        // as paused first, so only one clip plays.
                                        if (commentList.size() > 0) {
                                            if (playingPosition != -1) {
                                                IntercomComment temp = commentList.get(playingPosition);
                                                if (!(temp.audioPaused)) {
                                                    temp.audioPaused = true;
                                                    if (audioRecorder != null) {
                                                        if (audioRecorder.player != null) {
                                                            if (audioRecorder.player.isPlaying()) {
                                                                audioRecorder.player.stop();
                                                                audioRecorder.player.release();
                                                                audioRecorder.handler.removeCallbacks(audioRecorder.progressTask);
                                                                audioRecorder.playbackPosition = 0;
                                                                AppConstants.logDebug("Post PLaying", "Comment Pause");
                                                            }
                                                            audioRecorder = null;
                                                            notifyItemChanged(toAdapterPosition(playingPosition), temp);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        if (postItem.audioPaused) {
                                            footerHolder.playButton.setText(getResources().getString(R.string.fa_icon_pause));
                                        } else {
                                            footerHolder.playButton.setText(getResources().getString(R.string.fa_icon_play));
                                        }
                                        if (audioRecorder == null) {
                                            playingPosition = position;
                                            audioRecorder = new AudioRecorder(fileHelper.getFilePath(audioFileName), 0);
                                            audioRecorder.setPlaybackListener(CommentsAdapter.this);
                                        }
                                        // Same state handling as comment audio: the current paused
                                        // flag is passed, then flipped.
                                        audioRecorder.togglePlayback(postItem.audioPaused);
                                        footerHolder.elapsedTimeText.setVisibility(View.VISIBLE);
                                        footerHolder.durationText.setVisibility(View.VISIBLE);
                                        footerHolder.durationText.setText(AppConstants.formatDuration(audioRecorder.player.getDuration()));
                                        postItem.audioPaused = !postItem.audioPaused;
                                    }
                                }
                            });
                            if (postItem.downloading && footerHolder.audioProgress.getVisibility() == View.VISIBLE) {
                                Drawable progressDrawable = getResources().getDrawable(R.drawable.circular_progress_bar);
                                footerHolder.audioProgress.setProgress(0);
                                footerHolder.audioProgress.setSecondaryProgress(100);
                                footerHolder.audioProgress.setMax(100);
                                footerHolder.audioProgress.setProgressDrawable(progressDrawable);
                                footerHolder.audioProgress.setProgress((int) postItem.downloadProgress);
                            }
                        } else if (postItem.messageType.equals("YT") && !(postItem.imagePath.trim().toLowerCase().equals("na"))) {
                            footerHolder.documentLayout.setVisibility(View.GONE);
                            footerHolder.audioLayout.setVisibility(View.GONE);
                            footerHolder.postImage.setVisibility(View.GONE);
                            footerHolder.thumbnailImage.setVisibility(View.GONE);
                            footerHolder.videoLayout.setVisibility(View.VISIBLE);
                            String videoId = postItem.imagePath;
                            footerHolder.videoWebView.getSettings().setJavaScriptEnabled(true);
                            footerHolder.videoWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
                            footerHolder.videoWebView.loadUrl("https://www.youtube.com/embed/" + videoId);
                            footerHolder.videoWebView.setWebViewClient(new WebViewClient() {
                                @Override
                                public void onPageFinished(WebView view, String url) {
                                    AppConstants.logDebug("OnPageFinish", url);
                                    footerHolder.videoWebView.setVisibility(View.VISIBLE);
                                    footerHolder.videoProgress.setVisibility(View.GONE);
                                }

                                @Override
                                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                                    AppConstants.logDebug("OnPageStarted", url);
                                    footerHolder.videoWebView.setVisibility(View.GONE);
                                    footerHolder.videoProgress.setVisibility(View.VISIBLE);
                                } //showing progress till page has been redirected

                                @Override
                                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                                    super.onReceivedError(view, request, error);
                                    footerHolder.videoWebView.setVisibility(View.GONE);
                                    footerHolder.videoProgress.setVisibility(View.VISIBLE);
                                }//error handling if the page is not loaded
                            });

                        } else {
                            footerHolder.documentLayout.setVisibility(View.GONE);
                            footerHolder.postImage.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                                    R.drawable.postimage));
                            footerHolder.thumbnailImage.setVisibility(View.GONE);
                        }
                    }
                    break;
                // Load-more row: a tap records the first comment's id as the starting point and
                // requests the earlier page, which onPostLoaded puts ahead of the list.
                case 3:
                    LoadingViewHolder viewHolder = (LoadingViewHolder) holder;
                    final IntercomComment firstComment = commentList.get(0);
                    viewHolder.loadingText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadMore = true;
                            shopsIndex = firstComment.commentId;
                            loadShops();
                        }
                    });
                    break;
                // Group-item row for list type 17; the item index is the position minus 1 for the
                // post row.
                case 4:
                    ContactViewHolder contactHolder = (ContactViewHolder) holder;
                    this.viewType = position - 1;
                    GroupItem colorCode = intercomPosts.get(this.viewType);
                    contactHolder.initialNameView.setText(colorCode.initials);
                    placeholderDrawable = getResources().getDrawable(R.drawable.audio_circle_in_left);
                    // The item's colour must parse with Color.parseColor, such as #FF5722, or
                    // binding throws.
                    placeholderDrawable.setColorFilter(Color.parseColor(colorCode.color), PorterDuff.Mode.SRC_ATOP);
                    // setBackground exists from API 16; older devices use setBackgroundDrawable.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        contactHolder.initialNameView.setBackground(placeholderDrawable);
                    } else {
                        contactHolder.initialNameView.setBackgroundDrawable(placeholderDrawable);
                    }
                    contactHolder.contactNameView.setText(colorCode.userName);
                    break;
            }
        }

        /**
         * Colours a progress bar. The background layer takes the option colour at alpha 60 out of
         * 255 and the progress layer is tinted with it; then the progress is set, so 33 fills
         * about a third of the default maximum of 100.
         */
        public void updateProgressBar(ProgressBar bar, int mProgress, int mColor)
        {
            bar.setProgressDrawable(null);
            LayerDrawable layer = (LayerDrawable) getResources().getDrawable(R.drawable.cell_progressbar);
            // mutate keeps the colour change on this drawable instead of the state shared by every
            // drawable from the same resource.
            GradientDrawable backDrawable = (GradientDrawable) layer.findDrawableByLayerId(R.id.my_progress_background).mutate();
            backDrawable.setColor(mColor);
            backDrawable.setAlpha(60);
            Drawable drawable = layer.findDrawableByLayerId(R.id.my_progress);
            drawable.setColorFilter(new PorterDuffColorFilter(mColor, PorterDuff.Mode.SRC_IN));
            bar.setProgressDrawable(layer);
            bar.setProgress(mProgress);
            bar.invalidateDrawable(layer);
        }
        public void bindCommentText(final TextView mCommentText, int position) {
            final IntercomComment intercomPost = comments.get(position);
            Spannable wordSpan = null;
            if (!intercomPost.text.equals("NA")) {
                if (intercomPost.mentionUserId != -1) {
                    String mentionedUser = "<b><font color='#03A9F4',font size ='1sp'>@" + intercomPost.mentionUserName + " </font></b>";
                    wordSpan = new SpannableString(TextUtils.concat(Html.fromHtml(mentionedUser), intercomPost.text));
                    ClickableSpan myClickableSpan = new ClickableSpan() {

                        @Override
                        public void onClick(View textView) {
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setUnderlineText(false);
                        }
                    };

                    wordSpan.setSpan(myClickableSpan, 0, intercomPost.mentionUserName.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mCommentText.setText(wordSpan);
                    // LinkMovementMethod lets the span receive taps.
                    mCommentText.setMovementMethod(LinkMovementMethod.getInstance());
                    return;
                }
                mCommentText.setText(intercomPost.text);
                return;
            }
            mCommentText.setVisibility(View.GONE);
        }

        /**
         * Shows a commenter's name and avatar. A saved avatar is loaded with Glide; otherwise the
         * default avatar shows and, unless the avatar is NA, one download with code 4 starts.
         */
        public void bindUserImage(TextView mIntercomNameText, int position, ImageView mUserImage) {
        IntercomComment intercomComment = comments.get(position);
        String userName = intercomComment.userName;
        mIntercomNameText.setText(userName);
            AppConstants.logDebug("fileName","intercom_user_image"+intercomComment.userId +" "+intercomComment.userImage.toString().trim().toLowerCase());
            if (!intercomComment.userImage.trim().toLowerCase().equals("na")) {
                String fileName = "intercom_user_image"+intercomComment.userId;
                if (fileHelper.hasFile(fileName)) {
                    Uri imageUri = Uri.fromFile(new File(fileHelper.getFilePath(fileName)));
                    Glide.with(NotificationDetailActivity.this).load(new File(imageUri.getPath())).into(mUserImage);
                    return;
                }
                mUserImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.postavatar));

                // Download the avatar only once; the bytes arrive in onData with code 4
                if (!intercomComment.isSelected && intercomComment.request==null) {
                    intercomComment.isSelected = true;
                    intercomComment.request = new AsyncLoader(AsyncLoader.RequestMethod.GET_HEADER_NO_SEC,
                            AsyncLoader.ContentType.IMAGE, getApplicationContext());
                    intercomComment.request.setProgressListener(this);
                    intercomComment.request.requestBody = "";
                    intercomComment.request.label = "";
                    // clickedPosition is passed as loadIndex, and onData with code 4 saves the
                    // bytes under the userId of comments.get(loadIndex).
                    intercomComment.request.loadUrlWithCodes(intercomComment.userImage,
                            clickedPosition, 4);
                }
            }
            else{
                mUserImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.postavatar));
            }
        }

        @Override
        public void onStatus(AsyncLoader.LoadStatus mStatus,int loadIndex, int code) {

        }

        /**
         * Shows the post author's name and avatar with a 5-pixel border in the post colour from
         * extraText. An avatar not yet saved starts one download with code 1, guarded by isChecked
         * and secondaryRequest.
         */
        public void bindIntercomUserImage(TextView mIntercomNameText, int position, CircleImageView mUserImage) {
            mIntercomNameText.setText(activeAudioPost.userName);
            if (!activeAudioPost.userImage.trim().toLowerCase().equals("na")) {
                String fileName = "intercom_user_image"+activeAudioPost.userId;
                if (fileHelper.hasFile(fileName)) {
                    Uri imageUri = Uri.fromFile(new File(fileHelper.getFilePath(fileName)));
                    mUserImage.setBorderColor(Color.parseColor(activeAudioPost.extraText.trim()));
                    mUserImage.setBorderWidth(5);
                    Glide.with(NotificationDetailActivity.this).load(new File(imageUri.getPath())).into(mUserImage);
                    activeAudioPost.isChecked = true;
                } else {
                    mUserImage.setBorderColor(Color.parseColor(activeAudioPost.extraText.trim()));
                    mUserImage.setBorderWidth(5);

                    mUserImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.postavatar));
                    if (!activeAudioPost.isChecked && activeAudioPost.secondaryRequest==null) {
                        activeAudioPost.isChecked = true;
                        activeAudioPost.secondaryRequest = new AsyncLoader(AsyncLoader.RequestMethod.GET_HEADER_NO_SEC,
                                AsyncLoader.ContentType.IMAGE, NotificationDetailActivity.this);
                        activeAudioPost.secondaryRequest.setProgressListener(this);
                        activeAudioPost.secondaryRequest.setResultListener(null);
                        activeAudioPost.secondaryRequest.requestBody = "";
                        activeAudioPost.secondaryRequest.label = "";
                        activeAudioPost.secondaryRequest.loadUrlWithCodes(activeAudioPost.userImage,
                                position, 1);
                    }
                }
            }
            else{
                mUserImage.setBorderColor(Color.parseColor(activeAudioPost.extraText.trim()));
                mUserImage.setBorderWidth(5);
                mUserImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.postavatar));
            }

        }

        @Override
        public void onTimeUpdated(String mDuration, String remainTime, String duration) {

        }

        // The request code tells which downloaded file the bytes belong to
        @Override
        public void onData(byte[] mAudioData,int loadIndex, int requestCode) {
            // Code 1 is the post author's avatar, saved compressed at quality 30. Every branch
            // ends with a full refresh, so the row is bound again and now finds the file.
            if(requestCode == 1){
                activeAudioPost.secondaryRequest = null;
                String fileName = "intercom_user_image"+activeAudioPost.userId;
                fileHelper.saveCompressedImage(fileName,mAudioData,30);
                notifyDataSetChanged();
            }
            else  if(requestCode == 2){
                activeAudioPost.primaryRequest = null;
                String fileName = "intercom_post_image"+activeAudioPost.postId;
                fileHelper.saveCompressedImage(fileName,mAudioData,30);
                notifyDataSetChanged();
            }
            else  if(requestCode == 3) {
                activeAudioPost.isDirty = false;
                activeAudioPost.downloading = false;
                // The extension keeps its dot, so "clip.mp3" gives ".mp3". An imagePath
                // without a dot gives no extension.
                String extension = AppConstants.dotExtension(activeAudioPost.imagePath);
                String fileName = "intercom_post_document"+activeAudioPost.postId+extension;
                fileHelper.saveFile(fileName,mAudioData);
                notifyDataSetChanged();
            }
            else  if(requestCode == 4){
                IntercomComment postItem = comments.get(loadIndex);
                postItem.request = null;
                String fileName = "intercom_user_image"+postItem.userId;
                fileHelper.saveCompressedImage(fileName,mAudioData,30);
                notifyDataSetChanged();
            }
            else  if(requestCode == 5){
                IntercomComment postItem = comments.get(loadIndex);
                postItem.pendingRequest = null;
                String fileName = "comments_post_image_"+postItem.commentId;
                fileHelper.saveCompressedImage(fileName,mAudioData,30);
                notifyDataSetChanged();
            }
            else  if(requestCode == 6){
                activeAudioPost.isDirty = false;
                activeAudioPost.downloading = false;
                String extension = AppConstants.dotExtension(activeAudioPost.imagePath);
                String fileName = "intercom_post_audio"+activeAudioPost.postId+extension;
                fileHelper.saveFile(fileName,mAudioData);
                AppConstants.logDebug("Download Audio","Complete");
                notifyDataSetChanged();
            }
            else  if(requestCode == 7){
                IntercomComment postItem = comments.get(loadIndex);
                postItem.pendingRequest = null;
                postItem.isLoading = false;
                postItem.downloading = false;
                String extension = postItem.image.substring(postItem.image.lastIndexOf("."));
                String fileName = "comments_post_audio"+postItem.commentId+extension;
                fileHelper.saveFile(fileName,mAudioData);
                AppConstants.logDebug("Download Audio","Complete");
                notifyDataSetChanged();
            }
        }

        // Only the comment's author or an owner of the post's group gets the options dialog
        void showCommentMenu( IntercomComment selectedComment, int indexPosition) {
            if(selectedComment.userId == PreferenceUtils.getInt(getApplicationContext(), "userID",-1)||
                     dataManager.isUserGroupOwner(PreferenceUtils.getInt(getApplicationContext(), "userID",-1),activeAudioPost.groupId)) {
                if (sessionHelper != null) {
                    sessionHelper.dismiss();
                    sessionHelper = null;
                }
                // commentIndex is set here, so onActionComplete removes this comment after a
                // delete.
                commentIndex = indexPosition;
                sessionHelper = PostOptionsDialogFragment.newInstance(activeAudioPost.groupId, activeAudioPost.postId, selectedComment.commentId, "CommentScreen", selectedComment, activeAudioPost);
                sessionHelper.setListener(this);
                sessionHelper.show(getSupportFragmentManager(), TAG);
            }
        }

        /**
         * Opens the post options for any viewer, passing the options and the answer count.
         */
        void showPostMenu(PostItem selectedPost) {
            if (sessionHelper != null) {
                sessionHelper.dismiss();
                sessionHelper = null;
            }
                sessionHelper = PostOptionsDialogFragment.newInstance(selectedPost.groupId, selectedPost.postId, -1, "PostScreen", selectedPost,pollOptions,pageNumber);
                sessionHelper.setListener(this);
                sessionHelper.show(getSupportFragmentManager(), "TAG");

        }

        @Override
        public void onProgress(Double percent, int index, int code) {
            // Only progress for code 3, the post document download, is shown. The percent value is
            // stored in downloadProgress before the row is rebound.
            if(code==3){
                AppConstants.logDebug("Progress Value", String.valueOf(percent));
                // The Double goes through its text form to an int: 42.7 becomes 42.
                activeAudioPost.downloadProgress = (int) Float.parseFloat(String.valueOf(percent));
                notifyItemChanged(index, activeAudioPost);
            }
        }

        // 0: post, 1: comment with image, 2: comment without image, 3: loading header, 4: contact
        @Override
        public int getItemViewType(int position) {
            int type = 0;
            // List type 17: row 0 is the post and every other row is a group item.
            if(listType == 17){
                if(position != 0 ) {
                    type = 4;
                }
            }
            else {
                if(hasExtraItems())
                {
                    // With the load-more row, position 1 is the loader and position p from 2 on is
                    // comment p - 2.
                    if(position != 0) {
                        if (position == 1) {
                            type = 3;
                            return type;
                        } else {
                            // clickedPosition is overwritten here as a side effect of asking for a
                            // row's type.
                            clickedPosition = position - 2;
                            IntercomComment intercomPost = comments.get(clickedPosition);
                            // The check is exact and case sensitive: image NA gives type 2, while
                            // na gives type 1, which then shows the placeholder image.
                            type = (intercomPost.image.equals("NA")) ? 2 : 1;
                        }
                    }
                }
                else {
                    if (position != 0) {
                        clickedPosition = position - 1;
                        IntercomComment intercomPost = comments.get(clickedPosition);
                        type =  (intercomPost.image.equals("NA")) ? 2 : 1;
                    } else {
                        type = 0;
                    }
                }
            }
             return  type;
            }
        /**
         * Creates the holder for a type. For type 0 the post's pollTypeId and imagePath pick the
         * layout by the same rule onBindViewHolder uses to cast it; an unknown type returns null.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view ;
            RecyclerView.ViewHolder holder = null;
            final LayoutInflater viewInflater = LayoutInflater.from(NotificationDetailActivity.this);
            switch (viewType) {
                case 0:
                    if(activeAudioPost.pollTypeId == 2||activeAudioPost.pollTypeId==4) {
                        view = viewInflater.inflate(R.layout.cell_single_opt_selection, parent, false);
                        holder = new PollOptionsHolder(view);
                    }
                    else{
                        if(activeAudioPost.pollTypeId==3){
                            view = viewInflater.inflate(R.layout.cell_multiple_opt_selection, parent, false);
                            holder = new MultiOptionPostViewHolder(view);
                        }
                        else {
                            if (activeAudioPost.pollTypeId == 5) {
                                view = viewInflater.inflate(R.layout.cell_quantitative, parent, false);
                                holder = new PollAnswerHolder(view);
                            }
                            else {
                                if (activeAudioPost.pollTypeId == 6) {
                                    view = viewInflater.inflate(R.layout.cell_multiple_quantiative, parent, false);
                                    holder = new ImageViewHolder(view);
                                }
                                else {
                                    if(activeAudioPost.imagePath.toLowerCase().equals("na")) {
                                        view = viewInflater.inflate(R.layout.cell_post_with_out_image, parent, false);
                                        holder = new CommentViewHolder(view);
                                    }
                                    else {
                                        view = viewInflater.inflate(R.layout.cell_post_with_image, parent, false);
                                        holder = new FooterViewHolder(view);
                                    }
                                }
                            }
                        }
                    }
                    break;
                case 1:
                    view = viewInflater.inflate(R.layout.cell_comment_with_image, parent, false);
                    holder = new MediaPostViewHolder(view);
                    break;
                case 2:
                    view = viewInflater.inflate(R.layout.cell_comment_with_out_image, parent, false);
                    holder = new PostViewHolder(view);
                    break;
                case 3:
                    view = viewInflater.inflate(R.layout.header_loading_text_view, parent, false);
                    holder = new LoadingViewHolder(view);
                    break;

                case 4:
                    view = viewInflater.inflate(R.layout.cell_gccontact, parent, false);
                    holder = new ContactViewHolder(view);
                    break;

                default:
                    break;
            }
            return holder;

        }
        /**
         * Called when the options dialog finishes. A deleted comment is removed at commentIndex,
         * which showCommentMenu set.
         */
        @Override
        public void onActionComplete(String action) {
            if(sessionHelper != null) {
                sessionHelper.dismiss();
                sessionHelper = null;
            }
            if(action.equals("deleteCommentSuccess")&&commentIndex!=-1) {
                comments.remove(commentIndex);
                adapter.notifyDataSetChanged();
            }

        }
    }
	/**
	 * clickedPosition and commentIndex are comment indexes, rewritten by binds, row-type queries
	 * and taps. clickMode is -1 for a new comment, 0 to remove and 1 to replace on a successful
	 * result.
	 */
	private int clickedPosition, commentIndex, 		clickMode;					// the index of the selected Item
	/**
	 * itemIds holds the numbers typed for a multi-value poll, in option order. selectedOptionIds
	 * holds the option ids to send and is recreated by every poll bind.
	 */
	ArrayList<Integer> itemIds, selectedOptionIds;
    static int selectedPosition = -1;
    float touchDownY,downX;
    private SingleButtonAlertDialog singleButtonAlertDialog;
    private DualButtonAlertDialog dualButtonAlertDialog;
    private IntercomPostTask intercomPostTask;
    SelectPollOptionTask selectPollOptionTask;
    FileStore fileStore;
    ArrayList<Integer> idList;
    int pos;
    public String fullAddress;
    static int selectedIndex = -1;
    float touchDistance;
    float touchEndY;
    float touchEndX;
    float touchStartY;
    float touchStartX;
    ArrayList<Integer> answerIds;
    private DualButtonAlertDialog dualButtonDialog;
    /**
     * Single player shared by post and comment audio, so starting one clip stops another.
     * onDestroy releases it.
     */
    private AudioRecorder audioRecorder;
    /**
     * Set to activeAudioPost at the start of every bind.
     */
    private PostItem postItem;
    /**
     * Same group object as intercomGroup; comment rows read its approval, options and name flags.
     */
    private IntercomGroup group;
    private CommentsAdapter commentsAdapter;
    private int pageSize;
    private LikeIntercomPostTask likePostTask;
    private IntercomGroupTask groupTask;
    private PostRelatedDataTask postRelatedDataTask;
    private TextView titleTextView;
    private TextView subtitleTextView;
    private LinearLayout headerLayout;
    /**
     * Replaced by the post's comment list in onRelatedDataLoaded; onBindViewHolder and the audio
     * handlers read comments through it.
     */
    private ArrayList<IntercomComment> commentList = new ArrayList<>();

    /*
     * -1 indicates no comment is being played, else position of the item being played
     */
    private int playingPosition;
    FrameLayout containerLayout;

    com.google.android.gms.common.api.PendingResult<com.google.android.gms.location.LocationSettingsResult> pendingResult;

    /**
     * Holder for a comment without media, view type 2. By layout id, optionsButton is the chat
     * text, viewPostButton and viewCommentsButton are the approve and disapprove buttons, and the
     * pending and approval areas are RelativeLayouts.
     */
    class PostViewHolder extends RecyclerView.ViewHolder {
        TextView userNameText, dateText, commentText, optionsDivider, actionButton, mentionNameText, replyButton, optionsButton,
                viewPostButton, viewCommentsButton, rlyIconText, extraInfoText, approvalText;
        ImageView avatarImage;
        RelativeLayout withoutImageLayout, pendingApprovalText, approveButton;


        public PostViewHolder(View itemView) {
            super(itemView);
            userNameText = (TextView) itemView.findViewById(R.id.postNameTextView);
            dateText = (TextView) itemView.findViewById(R.id.postDateTextView);
            commentText = (TextView) itemView.findViewById(R.id.commentsTextView);
            optionsDivider = (TextView) itemView.findViewById(R.id.iconTextView);
            avatarImage = (CircleImageView) itemView.findViewById(R.id.userImage);
            actionButton = (TextView) itemView.findViewById(R.id.muteTextView);
            actionButton.setTypeface(Application.symbolTypeface);
            userNameText.setTypeface(Application.titleTypeface);
            dateText.setTypeface(Application.bodyTypeface);
            commentText.setTypeface(Application.bodyTypeface);
            optionsDivider.setTypeface(Application.iconTypeface);
            mentionNameText = (TextView) itemView.findViewById(R.id.mentionnameTextView);
            replyButton = (TextView) itemView.findViewById(R.id.replyTextView);
            optionsButton = (TextView) itemView.findViewById(R.id.chatTextView);
            viewPostButton = (TextView) itemView.findViewById(R.id.ApprovedComment);
            viewCommentsButton = (TextView) itemView.findViewById(R.id.disApprovedComment);
            rlyIconText = (TextView) itemView.findViewById(R.id.rlyiconTextView);
            rlyIconText.setTypeface(Application.iconTypeface);
            rlyIconText.setText(getResources().getString(R.string.icon_reply));
            optionsDivider.setText(getResources().getString(R.string.icon_chat));
            replyButton.setTypeface(Application.actionTypeface);
            optionsButton.setTypeface(Application.actionTypeface);
            withoutImageLayout = (RelativeLayout) itemView.findViewById(R.id.withOutImageLayout);
            pendingApprovalText = (RelativeLayout) itemView.findViewById(R.id.awatingApprovalLayout);
            approveButton = (RelativeLayout) itemView.findViewById(R.id.approvalLayout);
            viewPostButton.setTypeface(Application.symbolTypeface);
            viewCommentsButton.setTypeface(Application.symbolTypeface);
            extraInfoText = (TextView) itemView.findViewById(R.id.postLocation);
            extraInfoText.setTypeface(Application.bodyTypeface);
            approvalText = (TextView) itemView.findViewById(R.id.approvalTextView);
            approvalText.setTypeface(Application.labelTypeface);
        }
    }

    /**
     * Holder for a comment with media, view type 1, with image, thumbnail, audio player and video
     * views besides the comment fields.
     */
    class MediaPostViewHolder extends RecyclerView.ViewHolder {
        TextView userNameText, dateText, commentText, optionsDivider, mentionNameText,
                replyButton, optionsButton, viewPostButton, viewCommentsButton,
                extraInfoText, rlyIconText, actionButton, mikeText, playButton,
                elapsedTimeText, durationText, approvalText;
        ImageView avatarImage, commentImage, thumbnailImage, youtubeImage;

        WebView videoWebView;
        ProgressBar audioProgress, videoProgress;
        SeekBar audioSeekBar;
        RelativeLayout pendingApprovalText, approveButton, withoutImageLayout, audioLayout,
                videoLayout;

        public MediaPostViewHolder(View itemView) {
            super(itemView);
            userNameText = (TextView) itemView.findViewById(R.id.postNameTextView);
            dateText = (TextView) itemView.findViewById(R.id.postDateTextView);
            commentText = (TextView) itemView.findViewById(R.id.commentsTextView);
            optionsDivider = (TextView) itemView.findViewById(R.id.iconTextView);
            avatarImage = (CircleImageView) itemView.findViewById(R.id.userImage);
            commentImage = (ImageView) itemView.findViewById(R.id.postImageView);
            thumbnailImage = (ImageView) itemView.findViewById(R.id.blurImageView);
            mentionNameText = (TextView) itemView.findViewById(R.id.mentionnameTextView);
            replyButton = (TextView) itemView.findViewById(R.id.replyTextView);
            optionsButton = (TextView) itemView.findViewById(R.id.chatTextView);
            viewPostButton = (TextView) itemView.findViewById(R.id.ApprovedComment);
            viewCommentsButton = (TextView) itemView.findViewById(R.id.disApprovedComment);
            pendingApprovalText = (RelativeLayout) itemView.findViewById(R.id.awatingApprovalLayout);
            approveButton = (RelativeLayout) itemView.findViewById(R.id.approvalLayout);
            withoutImageLayout = (RelativeLayout) itemView.findViewById(R.id.withOutImageLayout);
            extraInfoText = (TextView) itemView.findViewById(R.id.postLocation);
            extraInfoText.setTypeface(Application.bodyTypeface);
            rlyIconText = (TextView) itemView.findViewById(R.id.rlyiconTextView);
            rlyIconText.setTypeface(Application.iconTypeface);
            rlyIconText.setText(getResources().getString(R.string.icon_reply));
            optionsDivider.setText(getResources().getString(R.string.icon_chat));
            replyButton.setTypeface(Application.actionTypeface);
            optionsButton.setTypeface(Application.actionTypeface);
            userNameText.setTypeface(Application.titleTypeface);
            dateText.setTypeface(Application.bodyTypeface);
            commentText.setTypeface(Application.bodyTypeface);
            optionsDivider.setTypeface(Application.iconTypeface);
            optionsDivider.setText(getResources().getString(R.string.icon_chat));
            actionButton = (TextView) itemView.findViewById(R.id.muteTextView);
            actionButton.setTypeface(Application.symbolTypeface);
            audioLayout = (RelativeLayout) itemView.findViewById(R.id.audioPlayLayout);
            mikeText = (TextView) itemView.findViewById(R.id.mikeTextView);
            playButton = (TextView) itemView.findViewById(R.id.audioDownloadTextView);
            audioProgress = (ProgressBar) itemView.findViewById(R.id.audioProgressBar);
            elapsedTimeText = (TextView) itemView.findViewById(R.id.audioElapsedTimeTextView);
            durationText = (TextView) itemView.findViewById(R.id.audioTotalTimeTextView);
            audioSeekBar = (SeekBar) itemView.findViewById(R.id.audioSeekBar);
            mikeText.setTypeface(Application.iconTypeface);
            playButton.setTypeface(Application.iconTypeface);
            // The play button starts with the k glyph, the same one the bind uses for a clip not
            // yet downloaded.
            playButton.setText("k");
            elapsedTimeText.setTypeface(Application.bodyTypeface);
            durationText.setTypeface(Application.bodyTypeface);
            approvalText = (TextView) itemView.findViewById(R.id.approvalTextView);
            approvalText.setTypeface(Application.labelTypeface);
            videoLayout = (RelativeLayout) itemView.findViewById(R.id.youtubeVideoPostLayout);
            videoWebView = (WebView) itemView.findViewById(R.id.youtubeVideoWebView);
            videoProgress = (ProgressBar) itemView.findViewById(R.id.videoProgress);
            youtubeImage = (ImageView) itemView.findViewById(R.id.youtubeImageView);
        }
    }

    /**
     * Holder for a multi-value poll post, type 6; multiQuantContainer receives one row per option.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder {
        TextView postNameText, postDateText, commentsText, iconText, viewCommentsText, muteText,
                viewLikeUnlikeText, rlyIconText, likesText, shareIconText, chatText, optionsProgressText,
                replyText, chatLabelText, viewReplyIconText;

        View postColor;
        Button approvedCommentButton, disapprovedCommentButton, doneButton;
        RelativeLayout awaitingApprovalLayout, approvalLayout, replyLayout, chatLayout, shareLayout, repliesButton, viewLayout, statusIndicator;
        CircleImageView userImage;
        LinearLayout multiQuantContainer, postLayout;

        private TextView commentsIconTextView;
        private TextView commentsCountTextView;
        private TextView dividerLine;
        TextView viewReplyLabelText, ownerActionButton,notRepliedText,arrowText,groupNameText,
                approvalText,postLocationText;

        public ImageViewHolder(View itemView) {
            super(itemView);
            postNameText = (TextView) itemView.findViewById(R.id.postNameTextView);
            postDateText = (TextView) itemView.findViewById(R.id.postDateTextView);
            commentsText = (TextView) itemView.findViewById(R.id.commentsTextView);
            commentsText.setLongClickable(true);
            iconText = (TextView) itemView.findViewById(R.id.iconTextView);
            userImage = (CircleImageView) itemView.findViewById(R.id.userImage);
            viewCommentsText = (TextView) itemView.findViewById(R.id.viewCommentsTextview);
            muteText = (TextView) itemView.findViewById(R.id.muteTextView);
            replyLayout = (RelativeLayout) itemView.findViewById(R.id.rl_reply);
            chatLayout = (RelativeLayout) itemView.findViewById(R.id.rl_chat);
            shareLayout = (RelativeLayout) itemView.findViewById(R.id.rl_share);
            viewLikeUnlikeText = (TextView) itemView.findViewById(R.id.viewLikeUnlikeTextview);
            rlyIconText = (TextView) itemView.findViewById(R.id.rlyiconTextView);
            likesText = (TextView) itemView.findViewById(R.id.likesTextView);
            shareIconText = (TextView) itemView.findViewById(R.id.shareIconTextView);
            chatText = (TextView) itemView.findViewById(R.id.chatTextView);
            postColor = itemView.findViewById(R.id.postColor);
            optionsProgressText = (TextView) itemView.findViewById(R.id.optionsProgressTextView);
            optionsProgressText.setTypeface(Application.labelTypeface);
            replyText = (TextView) itemView.findViewById(R.id.replyTextView);
            chatLabelText = (TextView) itemView.findViewById(R.id.lblChat);
            chatLabelText.setTypeface(Application.labelTypeface);
            multiQuantContainer = (LinearLayout) itemView.findViewById(R.id.layoutMultiQuantContainer);
            repliesButton = (RelativeLayout) itemView.findViewById(R.id.viewAllReplyLayout);
            viewReplyIconText = (TextView) itemView.findViewById(R.id.iconViewRply);
            doneButton = (Button) itemView.findViewById(R.id.buttonDone);
            viewReplyLabelText = (TextView) itemView.findViewById(R.id.lblViewReply);
            ownerActionButton = (TextView) itemView.findViewById(R.id.tvViewReports);
            notRepliedText = (TextView) itemView.findViewById(R.id.tvNotUserReplyCount);
            notRepliedText.setTypeface(Application.bodyTypeface);
            arrowText = (TextView) itemView.findViewById(R.id.tvArrow);
            groupNameText = (TextView) itemView.findViewById(R.id.tvGroupName);
            arrowText.setTypeface(Application.symbolTypeface);
            groupNameText.setTypeface(Application.labelTypeface);

            replyText.setTypeface(Application.labelTypeface);
            viewReplyIconText.setTypeface(Application.symbolTypeface);
            shareIconText.setTypeface(Application.iconTypeface);
            chatText.setTypeface(Application.labelTypeface);
            muteText.setTypeface(Application.muteIconTypeface);
            rlyIconText.setTypeface(Application.iconTypeface);
            iconText.setTypeface(Application.iconTypeface);
            viewCommentsText.setTypeface(Application.bodyTypeface);
            viewCommentsText.setVisibility(View.GONE);

            postNameText.setTypeface(Application.labelTypeface);
            postDateText.setTypeface(Application.bodyTypeface);
            commentsText.setTypeface(Application.bodyTypeface);
            viewLikeUnlikeText.setTypeface(Application.likeIconTypeface);
            likesText.setTypeface(Application.bodyTypeface);
            viewReplyLabelText.setTypeface(Application.labelTypeface);
            ownerActionButton.setTypeface(Application.labelTypeface);

            awaitingApprovalLayout = (RelativeLayout) itemView.findViewById(R.id.awatingApprovalLayout);
            approvalLayout = (RelativeLayout) itemView.findViewById(R.id.approvalLayout);
            approvedCommentButton = (Button) itemView.findViewById(R.id.ApprovedComment);
            disapprovedCommentButton = (Button) itemView.findViewById(R.id.disApprovedComment);
            approvalText = (TextView) itemView.findViewById(R.id.approvalTextView);
            approvalText.setTypeface(Application.labelTypeface);

            postLayout = (LinearLayout) itemView.findViewById(R.id.postLayout);
            viewLayout = (RelativeLayout) itemView.findViewById(R.id.viewlayout);
            postLocationText = (TextView) itemView.findViewById(R.id.postLocation);
            postLocationText.setTypeface(Application.bodyTypeface);
            statusIndicator = (RelativeLayout) itemView.findViewById(R.id.expiryLayout);
            commentsIconTextView = (TextView) itemView.findViewById(R.id.commentsIconTextView);
            commentsCountTextView = (TextView) itemView.findViewById(R.id.commentsCountTextView);
            dividerLine = (TextView) itemView.findViewById(R.id.dividerLine);
        }
    }


    /**
     *  Holder classes for the various post views. For the details of each please check the layout
     * resource files in the layout folder
     */

    public class PollAnswerHolder extends RecyclerView.ViewHolder {
        TextView postNameText;
        TextView postDateText;
        TextView commentsText;
        TextView iconText;
        CircleImageView userImage;
        TextView viewCommentsText;

        TextView muteText;


        RelativeLayout replyLayout;
        RelativeLayout chatLayout;
        RelativeLayout shareLayout;
        RelativeLayout repliesButton;

         TextView viewLikeUnlikeText;
        TextView replyIconText;
        TextView likesText;
        TextView shareIconText;
        TextView chatText;
        View postColorView;
        RelativeLayout editQuantitativeLayout;
        TextView optionsProgressText;
        TextView replyText;
        TextView chatLabelText;

        EditText quantitativeEdit;
        Button doneButton;


        TextView viewReplyIconText;
        TextView viewReplyLabelText;
         TextView ownerActionButton;
        TextView notRepliedText;

        private TextView commentsIconText;
        private TextView commentsCountText;
        TextView arrowText;

        TextView groupNameText;

         private TextView dividerLine;

        RelativeLayout awaitingApprovalLayout;
        RelativeLayout approvalLayout;

        Button approvedCommentButton, disapprovedCommentButton;
        TextView approvalText;

        LinearLayout postLayout;

        RelativeLayout viewLayout;

        TextView postLocationText;

        RelativeLayout statusIndicator;



        /**
         * Holder for a single-number poll post, type 5; quantitativeEdit is the answer field
         * inside editQuantitativeLayout.
         */
        public PollAnswerHolder(View itemView) {
            super(itemView);

            postNameText = (TextView) itemView.findViewById(R.id.postNameTextView);
            postDateText = (TextView) itemView.findViewById(R.id.postDateTextView);
            commentsText = (TextView) itemView.findViewById(R.id.commentsTextView);
            commentsText.setLongClickable(true);
            iconText = (TextView) itemView.findViewById(R.id.iconTextView);
            userImage = (CircleImageView) itemView.findViewById(R.id.userImage);
            viewCommentsText = (TextView) itemView.findViewById(R.id.viewCommentsTextview);

            muteText = (TextView) itemView.findViewById(R.id.muteTextView);

       replyLayout = (RelativeLayout) itemView.findViewById(R.id.rl_reply);
            chatLayout = (RelativeLayout) itemView.findViewById(R.id.rl_chat);
            shareLayout = (RelativeLayout) itemView.findViewById(R.id.rl_share);
            repliesButton = (RelativeLayout) itemView.findViewById(R.id.viewAllReplyLayout);
             viewLikeUnlikeText = (TextView) itemView.findViewById(R.id.viewLikeUnlikeTextview);
            replyIconText = (TextView) itemView.findViewById(R.id.rlyiconTextView);
            likesText = (TextView) itemView.findViewById(R.id.likesTextView);
            shareIconText = (TextView) itemView.findViewById(R.id.shareIconTextView);
            chatText = (TextView) itemView.findViewById(R.id.chatTextView);
            postColorView  = itemView.findViewById(R.id.postColor);

           editQuantitativeLayout = (RelativeLayout) itemView.findViewById(R.id.editQuantitativeLayout);

            optionsProgressText = (TextView) itemView.findViewById(R.id.optionsProgressTextView);
            optionsProgressText.setTypeface(Application.signikaRegular);
            replyText = (TextView) itemView.findViewById(R.id.replyTextView);
            chatLabelText = (TextView) itemView.findViewById(R.id.lblChat);
            chatLabelText.setTypeface(Application.signikaRegular);

            quantitativeEdit = (EditText) itemView.findViewById(R.id.tvPostQuantative);
             doneButton = (Button) itemView.findViewById(R.id.buttonDone);
            repliesButton = (RelativeLayout) itemView.findViewById(R.id.viewAllReplyLayout);
            viewReplyIconText = (TextView) itemView.findViewById(R.id.iconViewRply);
            viewReplyLabelText = (TextView) itemView.findViewById(R.id.lblViewReply);
            ownerActionButton = (TextView) itemView.findViewById(R.id.tvViewReports);
            notRepliedText = (TextView) itemView.findViewById(R.id.tvNotUserReplyCount);
            notRepliedText.setTypeface(Application.signikaLight);
            arrowText = (TextView) itemView.findViewById(R.id.tvArrow);
            groupNameText =  (TextView) itemView.findViewById(R.id.tvGroupName);
            arrowText.setTypeface(Application.fontAwesome);
            groupNameText.setTypeface(Application.signikaRegular);


            replyText.setTypeface(Application.signikaRegular);
            shareIconText.setTypeface(Application.smartMessageFont);
            chatText.setTypeface(Application.signikaRegular);
            muteText.setTypeface(Application.icomoonFont);
            viewReplyIconText.setTypeface(Application.fontAwesome);
            replyIconText.setTypeface(Application.smartMessageFont);
            iconText.setTypeface(Application.smartMessageFont);
            viewCommentsText.setTypeface(Application.signikaLight);
            viewCommentsText.setVisibility(View.GONE);
            postNameText.setTypeface(Application.signikaRegular);
            postDateText.setTypeface(Application.signikaLight);
            commentsText.setTypeface(Application.signikaLight);
              viewLikeUnlikeText.setTypeface(Application.appIconsFont);
            likesText.setTypeface(Application.signikaLight);
            doneButton.setTypeface(Application.signikaLight);
            quantitativeEdit.setTypeface(Application.signikaRegular);
            viewReplyLabelText.setTypeface(Application.signikaRegular);
            ownerActionButton.setTypeface(Application.signikaRegular);

                        awaitingApprovalLayout = (RelativeLayout) itemView.findViewById(R.id.awatingApprovalLayout);
            approvalLayout = (RelativeLayout) itemView.findViewById(R.id.approvalLayout);
            approvedCommentButton = (Button) itemView.findViewById(R.id.ApprovedComment);
            disapprovedCommentButton = (Button) itemView.findViewById(R.id.disApprovedComment);
            approvalText = (TextView) itemView.findViewById(R.id.approvalTextView);
            approvalText.setTypeface(Application.signikaRegular);

            postLayout = (LinearLayout) itemView.findViewById(R.id.postLayout);

            viewLayout = (RelativeLayout) itemView.findViewById(R.id.viewlayout);

            postLocationText = (TextView) itemView.findViewById(R.id.postLocation);
            postLocationText.setTypeface(Application.signikaLight);

            statusIndicator = (RelativeLayout) itemView.findViewById(R.id.expiryLayout);
            
            commentsIconText=(TextView) itemView.findViewById(R.id.commentsIconTextView);
            commentsCountText=(TextView) itemView.findViewById(R.id.commentsCountTextView);

            dividerLine = (TextView) itemView.findViewById(R.id.dividerLine);



        }
    }

    /** Holder class for multioption post item view**/

    public class MultiOptionPostViewHolder extends RecyclerView.ViewHolder{
        TextView postNameText;
        TextView postDateText;
        TextView commentsText;
        TextView iconText;
        CircleImageView userImage;
        TextView viewCommentsText;
        LinearLayout multiOptionsContainer;

        TextView muteText;


        RelativeLayout replyLayout;
        RelativeLayout chatLayout;
        RelativeLayout shareLayout;

        RelativeLayout repliesButton;


         TextView viewLikeUnlikeText;
        TextView replyIconText;
        TextView likesText;
        TextView shareIconText;
        TextView chatText;
        View postColorView;
        TextView optionsProgressText;
        TextView replyText;
        TextView chatLabelText;
        Button doneButton;
       RelativeLayout doneButtonLayout;


        TextView selectOptionText;
        TextView viewReplyIconText;
        TextView viewReplyLabelText;
         TextView ownerActionButton;
        TextView notRepliedText;

        private TextView commentsIconText;
        private TextView commentsCountText;
        TextView arrowText;

        TextView groupNameText;

         private TextView dividerLine;

        RelativeLayout awaitingApprovalLayout;
        RelativeLayout approvalLayout;

        Button approvedCommentButton, disapprovedCommentButton;
        TextView approvalText;

        LinearLayout postLayout;

        RelativeLayout viewLayout;

        TextView postLocationText;

        RelativeLayout statusIndicator;
        /**
         * Holder for a multi-choice poll post, type 3; doneButtonLayout wraps Done so the whole
         * area can be hidden for closed polls.
         */
        public MultiOptionPostViewHolder(View itemView) {
            super(itemView);

            postNameText = (TextView) itemView.findViewById(R.id.postNameTextView);
            postDateText = (TextView) itemView.findViewById(R.id.postDateTextView);
            commentsText = (TextView) itemView.findViewById(R.id.commentsTextView);
            commentsText.setLongClickable(true);
            iconText = (TextView) itemView.findViewById(R.id.iconTextView);
            userImage = (CircleImageView) itemView.findViewById(R.id.userImage);
            viewCommentsText = (TextView) itemView.findViewById(R.id.viewCommentsTextview);

            muteText = (TextView) itemView.findViewById(R.id.muteTextView);

            replyLayout = (RelativeLayout) itemView.findViewById(R.id.rl_reply);
            chatLayout = (RelativeLayout) itemView.findViewById(R.id.rl_chat);
            shareLayout = (RelativeLayout) itemView.findViewById(R.id.rl_share);
             viewLikeUnlikeText = (TextView) itemView.findViewById(R.id.viewLikeUnlikeTextview);
            replyIconText = (TextView) itemView.findViewById(R.id.rlyiconTextView);
            likesText = (TextView) itemView.findViewById(R.id.likesTextView);
            shareIconText = (TextView) itemView.findViewById(R.id.shareIconTextView);
            chatText = (TextView) itemView.findViewById(R.id.chatTextView);
            postColorView  = itemView.findViewById(R.id.postColor);

            optionsProgressText = (TextView) itemView.findViewById(R.id.optionsProgressTextView);
            optionsProgressText.setTypeface(Application.signikaRegular);
            replyText = (TextView) itemView.findViewById(R.id.replyTextView);
            chatLabelText = (TextView) itemView.findViewById(R.id.lblChat);
            chatLabelText.setTypeface(Application.signikaRegular);

            multiOptionsContainer = (LinearLayout) itemView.findViewById(R.id.layoutMultiOptionsContainer);
             doneButton = (Button) itemView.findViewById(R.id.buttonDone);
            selectOptionText = (TextView) itemView.findViewById(R.id.selectOptText);
            doneButtonLayout = (RelativeLayout) itemView.findViewById(R.id.doneBtnLayout);
            repliesButton = (RelativeLayout) itemView.findViewById(R.id.viewAllReplyLayout);
            viewReplyIconText = (TextView) itemView.findViewById(R.id.iconViewRply);
            viewReplyLabelText = (TextView) itemView.findViewById(R.id.lblViewReply);
            ownerActionButton = (TextView) itemView.findViewById(R.id.tvViewReports);
            notRepliedText = (TextView) itemView.findViewById(R.id.tvNotUserReplyCount);
            notRepliedText.setTypeface(Application.signikaLight);
            arrowText = (TextView) itemView.findViewById(R.id.tvArrow);
            groupNameText =  (TextView) itemView.findViewById(R.id.tvGroupName);
            arrowText.setTypeface(Application.fontAwesome);
            groupNameText.setTypeface(Application.signikaRegular);

            replyText.setTypeface(Application.signikaRegular);
            shareIconText.setTypeface(Application.smartMessageFont);
            chatText.setTypeface(Application.signikaRegular);
            muteText.setTypeface(Application.icomoonFont);
            viewReplyIconText.setTypeface(Application.fontAwesome);
            replyIconText.setTypeface(Application.smartMessageFont);
            iconText.setTypeface(Application.smartMessageFont);
            viewCommentsText.setTypeface(Application.signikaLight);
            viewCommentsText.setVisibility(View.GONE);
            postNameText.setTypeface(Application.signikaRegular);
            postDateText.setTypeface(Application.signikaLight);
            commentsText.setTypeface(Application.signikaLight);
              viewLikeUnlikeText.setTypeface(Application.appIconsFont);
            likesText.setTypeface(Application.signikaLight);
            viewReplyLabelText.setTypeface(Application.signikaRegular);
            ownerActionButton.setTypeface(Application.signikaRegular);
            selectOptionText.setTypeface(Application.signikaLight);
            doneButton.setTypeface(Application.signikaLight);

                                    awaitingApprovalLayout = (RelativeLayout) itemView.findViewById(R.id.awatingApprovalLayout);
            approvalLayout = (RelativeLayout) itemView.findViewById(R.id.approvalLayout);
            approvedCommentButton = (Button) itemView.findViewById(R.id.ApprovedComment);
            disapprovedCommentButton = (Button) itemView.findViewById(R.id.disApprovedComment);
            approvalText = (TextView) itemView.findViewById(R.id.approvalTextView);
            approvalText.setTypeface(Application.signikaRegular);

            postLayout = (LinearLayout) itemView.findViewById(R.id.postLayout);

            viewLayout = (RelativeLayout) itemView.findViewById(R.id.viewlayout);

            postLocationText = (TextView) itemView.findViewById(R.id.postLocation);
            postLocationText.setTypeface(Application.signikaLight);

            statusIndicator = (RelativeLayout) itemView.findViewById(R.id.expiryLayout);


            commentsIconText=(TextView) itemView.findViewById(R.id.commentsIconTextView);
            commentsCountText=(TextView) itemView.findViewById(R.id.commentsCountTextView);

            dividerLine = (TextView) itemView.findViewById(R.id.dividerLine);

        }
    }

    /**Holder class for single option post item view**/
    public class PollOptionsHolder extends RecyclerView.ViewHolder{
        TextView postNameText;
        TextView postDateText;
        TextView commentsText;
        TextView iconText;
        CircleImageView userImage;
        TextView viewCommentsText;
        TextView muteText;


        RelativeLayout replyLayout;
        RelativeLayout chatLayout;
        RelativeLayout shareLayout;

         TextView viewLikeUnlikeText;
        TextView replyIconText;
        TextView likesText;
        TextView shareIconText;
        TextView chatText;
        View postColorView;
        TextView optionsProgressText;
        TextView replyText;
        TextView chatLabelText;

        LinearLayout singleOptionsContainer;

        RelativeLayout repliesButton;
        TextView viewReplyIconText;
        Button doneButton;
        TextView viewReplyLabelText;
         TextView ownerActionButton;
        TextView notRepliedText;

        private TextView commentsIconText;
        private TextView commentsCountText;
        TextView arrowText;

        TextView groupNameText;

        private TextView dividerLine;

        RelativeLayout awaitingApprovalLayout;
        RelativeLayout approvalLayout;

        Button approvedCommentButton, disapprovedCommentButton;
        TextView approvalText;

        LinearLayout postLayout;

        RelativeLayout viewLayout;

        TextView postLocationText;

        RelativeLayout statusIndicator;

        /**
         * Holder for single-choice poll posts, types 2 and 4; singleOptionsContainer receives one
         * row per option.
         */
        public PollOptionsHolder(View itemView) {
            super(itemView);

            postNameText = (TextView) itemView.findViewById(R.id.postNameTextView);
            postDateText = (TextView) itemView.findViewById(R.id.postDateTextView);
            commentsText = (TextView) itemView.findViewById(R.id.commentsTextView);
            commentsText.setTextIsSelectable(true);
            iconText = (TextView) itemView.findViewById(R.id.iconTextView);
            userImage = (CircleImageView) itemView.findViewById(R.id.userImage);
            viewCommentsText = (TextView) itemView.findViewById(R.id.viewCommentsTextview);

            muteText = (TextView) itemView.findViewById(R.id.muteTextView);
            replyLayout = (RelativeLayout) itemView.findViewById(R.id.rl_reply);
            chatLayout = (RelativeLayout) itemView.findViewById(R.id.rl_chat);
            shareLayout = (RelativeLayout) itemView.findViewById(R.id.rl_share);
             viewLikeUnlikeText = (TextView) itemView.findViewById(R.id.viewLikeUnlikeTextview);
            replyIconText = (TextView) itemView.findViewById(R.id.rlyiconTextView);
            likesText = (TextView) itemView.findViewById(R.id.likesTextView);
            shareIconText = (TextView) itemView.findViewById(R.id.shareIconTextView);
            chatText = (TextView) itemView.findViewById(R.id.chatTextView);
            postColorView  = itemView.findViewById(R.id.postColor);

            optionsProgressText = (TextView) itemView.findViewById(R.id.optionsProgressTextView);
            optionsProgressText.setTypeface(Application.signikaRegular);
            replyText = (TextView) itemView.findViewById(R.id.replyTextView);
            chatLabelText = (TextView) itemView.findViewById(R.id.lblChat);
            chatLabelText.setTypeface(Application.signikaRegular);
            singleOptionsContainer = (LinearLayout) itemView.findViewById(R.id.layoutSingleOptionsContainer);


            repliesButton = (RelativeLayout) itemView.findViewById(R.id.viewAllReplyLayout);
            viewReplyIconText = (TextView) itemView.findViewById(R.id.iconViewRply);
             doneButton = (Button) itemView.findViewById(R.id.buttonDone);
            viewReplyLabelText = (TextView) itemView.findViewById(R.id.lblViewReply);
            ownerActionButton = (TextView) itemView.findViewById(R.id.tvViewReports);
            notRepliedText = (TextView) itemView.findViewById(R.id.tvNotUserReplyCount);
            notRepliedText.setTypeface(Application.signikaLight);
            arrowText = (TextView) itemView.findViewById(R.id.tvArrow);
            groupNameText =  (TextView) itemView.findViewById(R.id.tvGroupName);
            arrowText.setTypeface(Application.fontAwesome);
            groupNameText.setTypeface(Application.signikaRegular);

            replyText.setTypeface(Application.signikaRegular);
            viewReplyIconText.setTypeface(Application.fontAwesome);
            chatText.setTypeface(Application.signikaRegular);
            shareIconText.setTypeface(Application.smartMessageFont);
            muteText.setTypeface(Application.icomoonFont);
            replyIconText.setTypeface(Application.smartMessageFont);
            iconText.setTypeface(Application.smartMessageFont);
            viewCommentsText.setTypeface(Application.signikaLight);
            viewCommentsText.setVisibility(View.GONE);
            postNameText.setTypeface(Application.signikaRegular);
            postDateText.setTypeface(Application.signikaLight);
            commentsText.setTypeface(Application.signikaLight);
             viewLikeUnlikeText.setTypeface(Application.appIconsFont);
            likesText.setTypeface(Application.signikaLight);
            viewReplyLabelText.setTypeface(Application.signikaRegular);
            ownerActionButton.setTypeface(Application.signikaRegular);


            awaitingApprovalLayout = (RelativeLayout) itemView.findViewById(R.id.awatingApprovalLayout);
            approvalLayout = (RelativeLayout) itemView.findViewById(R.id.approvalLayout);
            approvedCommentButton = (Button) itemView.findViewById(R.id.ApprovedComment);
            disapprovedCommentButton = (Button) itemView.findViewById(R.id.disApprovedComment);
            approvalText = (TextView) itemView.findViewById(R.id.approvalTextView);
            approvalText.setTypeface(Application.signikaRegular);

            postLayout = (LinearLayout) itemView.findViewById(R.id.postLayout);

            viewLayout = (RelativeLayout) itemView.findViewById(R.id.viewlayout);

            postLocationText = (TextView) itemView.findViewById(R.id.postLocation);
            postLocationText.setTypeface(Application.signikaLight);

            statusIndicator = (RelativeLayout) itemView.findViewById(R.id.expiryLayout);


            commentsIconText=(TextView) itemView.findViewById(R.id.commentsIconTextView);
            commentsCountText=(TextView) itemView.findViewById(R.id.commentsCountTextView);

            dividerLine = (TextView) itemView.findViewById(R.id.dividerLine);

        }
    }


    /**
     * Holder for a post without media; bindPostViews fills its header, counts and action bar.
     */
    public class CommentViewHolder extends RecyclerView.ViewHolder {

        TextView postNameTextView;
        TextView postDateTextView;
        TextView commentsTextView;
        TextView iconTextView;
        CircleImageView userImage;
        TextView viewCommentsTextView;
        TextView muteTextView;
        RelativeLayout replyLayout;
        RelativeLayout chatLayout;
        RelativeLayout shareLayout;
        TextView viewLikeUnlikeTextView;
        TextView rlyIconTextView;
        TextView likesTextView;
        TextView shareIconTextView;
        TextView chatTextView;
        View postColor;
        TextView replyTextView;
        TextView lblChat;
        TextView arrowTextView, groupNameTextView;
        RelativeLayout awaitingApprovalLayout;
        RelativeLayout approvalLayout;
        Button approvedCommentButton;
        Button disApprovedCommentButton;
        TextView approvalTextView;
        LinearLayout postLayout;
        RelativeLayout viewLayout;
        TextView postLocationTextView;


        public CommentViewHolder(View itemView) {
            super(itemView);
            this.postNameTextView = (TextView) itemView.findViewById(R.id.postNameTextView);
            this.postDateTextView = (TextView) itemView.findViewById(R.id.postDateTextView);
            this.commentsTextView = (TextView) itemView.findViewById(R.id.commentsTextView);
            commentsTextView.setTextIsSelectable(true);
            this.iconTextView = (TextView) itemView.findViewById(R.id.iconTextView);

            this.userImage = (CircleImageView) itemView.findViewById(R.id.userImage);
            this.viewCommentsTextView = (TextView) itemView.findViewById(R.id.viewCommentsTextview);
            this.muteTextView = (TextView) itemView.findViewById(R.id.muteTextView);
            this.replyLayout = (RelativeLayout) itemView.findViewById(R.id.rl_reply);
            this.chatLayout = (RelativeLayout) itemView.findViewById(R.id.rl_chat);
            this.shareLayout = (RelativeLayout) itemView.findViewById(R.id.rl_share);
            this.viewLikeUnlikeTextView = (TextView) itemView.findViewById(R.id.viewLikeUnlikeTextview);
            this.rlyIconTextView = (TextView) itemView.findViewById(R.id.rlyiconTextView);
            this.likesTextView = (TextView) itemView.findViewById(R.id.likesTextView);
            this.shareIconTextView = (TextView) itemView.findViewById(R.id.shareIconTextView);
            this.chatTextView = (TextView) itemView.findViewById(R.id.chatTextView);
            this.postColor = (View) itemView.findViewById(R.id.postColor);
            this.replyTextView = (TextView) itemView.findViewById(R.id.replyTextView);
            this.lblChat = (TextView) itemView.findViewById(R.id.lblChat);
            this.lblChat.setTypeface(Application.signikaRegular);
            this.arrowTextView = (TextView) itemView.findViewById(R.id.tvArrow);
            this.groupNameTextView = (TextView) itemView.findViewById(R.id.tvGroupName);

            arrowTextView.setTypeface(Application.fontAwesome);
            groupNameTextView.setTypeface(Application.signikaRegular);

            this.shareIconTextView.setTypeface(Application.smartMessageFont);
            this.chatTextView.setTypeface(Application.signikaRegular);
            this.muteTextView.setTypeface(Application.icomoonFont);
            this.replyTextView.setTypeface(Application.signikaRegular);


            this.rlyIconTextView.setTypeface(Application.smartMessageFont);
            this.iconTextView.setTypeface(Application.smartMessageFont);
            this.viewCommentsTextView.setTypeface(Application.signikaLight);
            this.viewCommentsTextView.setVisibility(View.GONE);

            this.postNameTextView.setTypeface(Application.signikaRegular);
            this.postDateTextView.setTypeface(Application.signikaLight);

            this.commentsTextView.setTypeface(Application.signikaLight);
            this.viewLikeUnlikeTextView.setTypeface(Application.pritaRexIcons);
            this.likesTextView.setTypeface(Application.signikaLight);
            this.awaitingApprovalLayout = (RelativeLayout) itemView.findViewById(R.id.awatingApprovalLayout);
            this.approvalLayout = (RelativeLayout) itemView.findViewById(R.id.approvalLayout);
            this.approvedCommentButton = (Button) itemView.findViewById(R.id.ApprovedComment);
            this.disApprovedCommentButton = (Button) itemView.findViewById(R.id.disApprovedComment);
            this.approvalTextView = (TextView) itemView.findViewById(R.id.approvalTextView);
            this.approvalTextView.setTypeface(Application.signikaRegular);
            this.postLayout = (LinearLayout) itemView.findViewById(R.id.postLayout);
            this.viewLayout = (RelativeLayout) itemView.findViewById(R.id.viewlayout);
            this.postLocationTextView = (TextView) itemView.findViewById(R.id.postLocation);
            this.postLocationTextView.setTypeface(Application.signikaLight);
            this.commentsIconTextView = (TextView) itemView.findViewById(R.id.commentsIconTextView);
            this.commentsCountTextView = (TextView) itemView.findViewById(R.id.commentsCountTextView);
            this.dividerLine = (TextView) itemView.findViewById(R.id.dividerLine);


        }
        /**
         * Declared after the constructor but assigned in it; bindPostViews uses them for the
         * comment count.
         */
        private TextView commentsIconTextView;
        private TextView commentsCountTextView;
        private TextView dividerLine;

    }

    /**
     * Holder for a post with media. onBindViewHolder shows or hides the image, document, audio and
     * video views by messageType.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {

        //youtube video post related fields
        RelativeLayout videoLayout;
        WebView videoWebView;
        TextView postNameTextView;
        TextView postDateTextView;
        TextView commentsTextView;
        TextView iconTextView;
        CircleImageView userImage;
        ImageView postImage;
        ImageView youtubeImageView;
        ImageView thumbnailImage;
        TextView viewCommentsTextView;
        TextView muteTextView;
        TextView rlyIconTextView;
        RelativeLayout replyLayout;
        RelativeLayout chatLayout;
        RelativeLayout shareLayout;
        TextView viewLikeUnlikeTextView;
        TextView likesTextView;
        TextView chatTextView;
        TextView shareIconTextView;
        View postColor;
        TextView replyTextView;
        TextView lblChat;
        RelativeLayout awaitingApprovalLayout;
        RelativeLayout approvalLayout;
        Button approvedCommentButton;
        Button disApprovedCommentButton;
        TextView approvalTextView;
        LinearLayout postLayout;
        RelativeLayout viewLayout;
        TextView arrowTextView, groupNameTextView;

        // doc related views
        RelativeLayout documentLayout;
        TextView fileTypeText, documentNameText, downloadButton;
        Button openDocumentButton;
        ProgressBar documentProgress;
        TextView documentSizeText;
        TextView postLocationTextView;
        //Audio post related views
        RelativeLayout audioLayout;
        TextView mikeTextView, playButton;
        ProgressBar audioProgress, videoProgress;
        TextView elapsedTimeText;
        TextView durationText;
        SeekBar audioSeekBar;


        public FooterViewHolder(View itemView) {
            super(itemView);
            this.postNameTextView = (TextView) itemView.findViewById(R.id.postNameTextView);
            this.postDateTextView = (TextView) itemView.findViewById(R.id.postDateTextView);

            this.commentsTextView = (TextView) itemView.findViewById(R.id.commentsTextView);
            commentsTextView.setTextIsSelectable(true);
            this.iconTextView = (TextView) itemView.findViewById(R.id.iconTextView);
            this.userImage = (CircleImageView) itemView.findViewById(R.id.userImage);
            this.postImage = (ImageView) itemView.findViewById(R.id.postImageView);
            this.thumbnailImage = (ImageView) itemView.findViewById(R.id.blurImageView);

            this.viewCommentsTextView = (TextView) itemView.findViewById(R.id.viewCommentsTextview);
            this.muteTextView = (TextView) itemView.findViewById(R.id.muteTextView);
            this.rlyIconTextView = (TextView) itemView.findViewById(R.id.rlyiconTextView);
            this.replyLayout = (RelativeLayout) itemView.findViewById(R.id.rl_reply);
            this.chatLayout = (RelativeLayout) itemView.findViewById(R.id.rl_chat);
            this.shareLayout = (RelativeLayout) itemView.findViewById(R.id.rl_share);
            this.viewLikeUnlikeTextView = (TextView) itemView.findViewById(R.id.viewLikeUnlikeTextview);
            this.likesTextView = (TextView) itemView.findViewById(R.id.likesTextView);
            this.chatTextView = (TextView) itemView.findViewById(R.id.chatTextView);
            this.shareIconTextView = (TextView) itemView.findViewById(R.id.shareIconTextView);
            this.postColor = (View) itemView.findViewById(R.id.postColor);
            this.replyTextView = (TextView) itemView.findViewById(R.id.replyTextView);
            this.replyTextView.setTypeface(Application.signikaRegular);
            this.lblChat = (TextView) itemView.findViewById(R.id.lblChat);
            this.lblChat.setTypeface(Application.signikaRegular);

            this.rlyIconTextView.setTypeface(Application.smartMessageFont);
            this.iconTextView.setTypeface(Application.smartMessageFont);

            this.muteTextView.setTypeface(Application.icomoonFont);
            this.shareIconTextView.setTypeface(Application.smartMessageFont);
            this.postNameTextView.setTypeface(Application.signikaRegular);
            this.postDateTextView.setTypeface(Application.signikaLight);
            this.commentsTextView.setTypeface(Application.signikaLight);
            this.viewCommentsTextView.setTypeface(Application.signikaLight);
            this.viewLikeUnlikeTextView.setTypeface(Application.pritaRexIcons);
            this.likesTextView.setTypeface(Application.signikaLight);
            this.chatTextView.setTypeface(Application.signikaRegular);



            this.awaitingApprovalLayout = (RelativeLayout) itemView.findViewById(R.id.awatingApprovalLayout);
            this.approvalLayout = (RelativeLayout) itemView.findViewById(R.id.approvalLayout);
            this.approvedCommentButton = (Button) itemView.findViewById(R.id.ApprovedComment);
            this.disApprovedCommentButton = (Button) itemView.findViewById(R.id.disApprovedComment);
            this.approvalTextView = (TextView) itemView.findViewById(R.id.approvalTextView);
            this.approvalTextView.setTypeface(Application.signikaRegular);
            this.postLayout = (LinearLayout) itemView.findViewById(R.id.postLayout);
            this.viewLayout = (RelativeLayout) itemView.findViewById(R.id.viewlayout);
            this.arrowTextView = (TextView) itemView.findViewById(R.id.tvArrow);
            this.groupNameTextView = (TextView) itemView.findViewById(R.id.tvGroupName);

            arrowTextView.setTypeface(Application.fontAwesome);
            groupNameTextView.setTypeface(Application.signikaRegular);
            this.documentLayout = (RelativeLayout) itemView.findViewById(R.id.docLayout);
            this.fileTypeText = (TextView) itemView.findViewById(R.id.tvDoc);
            this.fileTypeText.setTypeface(Application.smartMessageFont);
            this.documentNameText = (TextView) itemView.findViewById(R.id.tvDocName);
            this.documentNameText.setTypeface(Application.signikaRegular);
            this.downloadButton = (TextView) itemView.findViewById(R.id.tvDocDownload);
            this.downloadButton.setTypeface(Application.smartMessageFont);
            // k is the glyph shown while a document is not yet downloaded.
            this.downloadButton.setText("k");
            this.openDocumentButton = (Button) itemView.findViewById(R.id.btnView);
            this.openDocumentButton.setTypeface(Application.signikaRegular);
            this.documentProgress = (ProgressBar) itemView.findViewById(R.id.docProgressBar);
            this.documentSizeText = (TextView) itemView.findViewById(R.id.tvDocSize);
            this.documentSizeText.setTypeface(Application.signikaRegular);

            this.postLocationTextView = (TextView) itemView.findViewById(R.id.postLocation);
            this.postLocationTextView.setTypeface(Application.signikaLight);

            this.audioLayout = (RelativeLayout) itemView.findViewById(R.id.audioPlayLayout);
            this.mikeTextView = (TextView) itemView.findViewById(R.id.mikeTextView);
            this.playButton = (TextView) itemView.findViewById(R.id.audioDownloadTextView);
            this.audioProgress = (ProgressBar)itemView.findViewById(R.id.audioProgressBar);
            this.elapsedTimeText = (TextView)itemView.findViewById(R.id.audioElapsedTimeTextView);
            this.durationText = (TextView)itemView.findViewById(R.id.audioTotalTimeTextView);
            this.audioSeekBar = (SeekBar)itemView.findViewById(R.id.audioSeekBar);
            this.mikeTextView.setTypeface(Application.smartMessageFont);
            this.playButton.setTypeface(Application.smartMessageFont);
            this.playButton.setText("k");
            this.elapsedTimeText.setTypeface(Application.signikaLight);
            this.durationText.setTypeface(Application.signikaLight);

            this.videoLayout = (RelativeLayout) itemView.findViewById(R.id.youtubeVideoPostLayout);
            this.videoWebView = (WebView) itemView.findViewById(R.id.youtubeVideoWebView);
            this.videoProgress = (ProgressBar) itemView.findViewById(R.id.videoProgress);
            this.commentsIconTextView = (TextView) itemView.findViewById(R.id.commentsIconTextView);
            this.commentsCountTextView = (TextView) itemView.findViewById(R.id.commentsCountTextView);
            this.dividerLine = (TextView) itemView.findViewById(R.id.dividerLine);

            this.youtubeImageView =(ImageView)itemView.findViewById(R.id.youtubeImageView);
        }
        private TextView commentsIconTextView;
        private TextView commentsCountTextView;
        private TextView dividerLine;

    }
}
