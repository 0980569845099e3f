package com.pritarex.vendorapp.viewcommentscreen.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.b.y;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.pritarex.vendorapp.api.controller.ThumbnailTask.OnBitmapLoadedListener;
import com.pritarex.vendorapp.api.model.AddressResolver;
import com.pritarex.vendorapp.api.model.AsyncLoader.ProgressListener;
import com.pritarex.vendorapp.api.model.AudioRecorder;
import com.pritarex.vendorapp.api.model.AudioRecorder.PlaybackListener;
import com.pritarex.vendorapp.api.model.FileStore;
import com.pritarex.vendorapp.api.model.ImageProcessor;
import com.pritarex.vendorapp.api.model.LocationTracker;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.assigncolorscreen.model.CategoryColor;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.DualButtonAlertDialog;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.PostOptionsDialogFragment.PostOptionsListener;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.IntercomGroupTask.GroupSyncListener;
import com.pritarex.vendorapp.global.util.LineDividerDecoration;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.intercommainscreen.model.IntercomGroup;
import com.pritarex.vendorapp.intercompostscreen.controller.GroupPostsFragment;
import com.pritarex.vendorapp.intercompostscreen.model.IntercomComment;
import com.pritarex.vendorapp.intercompostscreen.model.OnItemActionListener;
import com.pritarex.vendorapp.intercompostscreen.model.PostItem;
import com.pritarex.vendorapp.viewcommentscreen.comments.CommentPostTask;
import com.pritarex.vendorapp.viewcommentscreen.comments.CommentPostTask.CommentPostListener;
import com.pritarex.vendorapp.viewcommentscreen.comments.IntercomPostParser.PostLoadListener;
import com.pritarex.vendorapp.ecc.R;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import java.util.ArrayList;

public class ViewCommentsActivity extends android.support.v7.a.e implements View.OnClickListener,View.OnTouchListener, AddressResolver.AddressListener, AudioRecorder.PlaybackListener,
        LocationTracker.TrackerListener,GroupSyncListener,NavigationBarFragment.NavigationActionListener,DualButtonAlertDialog.ButtonClickListener,SingleButtonAlertDialog.SingleButtonListener,
        OnItemActionListener, CommentPostListener, PostLoadListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,LocationListener
{
    /**
     * Used as the log tag and as the tag for progress dialogs this screen shows.
     */
    public final static String TAG = ViewCommentsActivity.class.getSimpleName();

    /**
     * A mic press released within this many milliseconds counts as a tap. Recording is only
     * scheduled to start after 500 ms, so a tap never starts a recording.
     */
    private static int clickTimeoutMs = 200;

    float touchDownX;
    float touchStartY;
    float lastY;
    float touchEndY;
    float moveX;
 
    private NavigationBarFragment connectionCallbacks;

    private RecyclerView commentsList;
    private CommentsAdapter commentsAdapter;
    private TextView headerText;
    private TextView attachButton;
    private EditText commentInput;
    private int selectedIndex;
    private LinearLayout audioMessageLayout;
    private TextView audioAlertTextView;
    private TextView cancelTextView;
    private RelativeLayout audioRecordLayout;
    private TextView micTextView;
    private long recordingStartTime;
    private TextView audioTimeTextView;
    private TextView slideToCancelTextView;
    private AudioRecorder audioPlayer;
    private FrameLayout webViewContainer;
    private WebView previewWebView;
    private TextView recordingTimeText;
    private TextView dividerTextView;
    private TextView durationText;
    private ImageView attachmentIcon;
    private TextView headerTextView;

    private int currentUserId;
    private int commentId;

    private CommentPostTask commentRequest;
    private GoogleApiClient googleApiClient2;
    private LocationRequest locationRequest;

    private AddressResolver addressResultReceiver;

    private ArrayList<IntercomComment> comments = new ArrayList<>();
    private boolean isFirstLoad = true;

    private boolean appendMode = false;
    private String tempImageName = "tempCommentsImage";
    private int mentionUserId = -1;

    private boolean isNewsFeed = false;
    /**
     * Cleared once a finished recording has been stored, which marks that audio is waiting to be
     * sent.
     */
    private boolean isAudioPending = true;
    /**
     * "NA" means no audio file is waiting. The cancel path in onTouch resets it to this value.
     */
    String audioFileName = "NA";
    /**
     * Set to "m4a" after a recording is kept and to "" after it is cancelled or at start.
     */
    public String pendingText = "";

    Handler mainHandler = new Handler();

    /**
     * Registered in onResume and unregistered in onPause, so broadcasts reach this screen only
     * while it is resumed.
     */
    private BroadcastReceiver commentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppConstants.logDebug("Comment on Receive","Received");
            onNotificationReceived(intent);
        }
    };



    int postId;
    int pageIndex = 0;
    VendorDatabaseHelper databaseHelper;
    int loadStatus;
    int commentCount;
    private View contentLayout;
    PostItem currentPost;
    IntercomGroup chatGroup;
    View contentView;
    private boolean hasLocation;
    FileStore fileStore;
    ImageProcessor bitmapLoader;
    private ProgressAlertDialog loadingDialog;
    private LinearLayout buttonBar;
    FrameLayout bottomLayout;

    boolean hasMore;

    /**
     * The inflated view must contain R.id.loadingTextView. The header inflated in onCreate uses
     * that same id.
     */
    public class LoadingViewHolder extends RecyclerView.ViewHolder
    {
        TextView loadingText;
        public LoadingViewHolder(View view)
        {
            super(view);
            loadingText = (TextView)view.findViewById(R.id.loadingTextView);
            loadingText.setTypeface(Application.signikaRegular);

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_comments);

        contentLayout = findViewById(R.id.contentLayout);

        addressResultReceiver = new AddressResolver(new Handler());
        addressResultReceiver.setListener(this);
        hasLocation = false;
        // Load status 1 is set at creation. onResume sets it to 2 and onPause to 3. Only 4 through
        // 9 make onResume refresh the list.
        loadStatus = 1;

        databaseHelper = new VendorDatabaseHelper(getApplicationContext(),"vendorappdb.db",null,1);

        // Stays -1 when no user id has been saved.
        currentUserId = PreferenceUtils.getInt2(this, "userID", -1);

        if (getIntent() != null)
        {
            postId = getIntent().getIntExtra("PostId", 0);
            pageIndex = getIntent().getIntExtra("index",0);
            // commentId holds the IntercomGroupId extra. It is used below as the group id for the
            // post and group lookups.
            commentId = getIntent().getIntExtra("IntercomGroupId", -1);
            if(getIntent().hasExtra("isNewsFeed"))
            {
                isNewsFeed = getIntent().getBooleanExtra("isNewsFeed",false);
            }
        }

        connectionCallbacks = NavigationBarFragment.newInstance("View Comments", true, false, false, false);
        connectionCallbacks.setActionListener(this);
        y transaction = e().a();
        transaction.a(R.id.navigationBar, connectionCallbacks);
        transaction.b();

        currentPost = new PostItem();
        // The news feed and group posts come from different lookups. The post id and group id are
        // the same in both cases.
        if(!isNewsFeed)
        {
            currentPost = databaseHelper.getGroupPost(commentId, postId);
        }
        else
        {
            currentPost = databaseHelper.getNewsFeedPost(commentId, postId);
        }
        // Replies go to the post's author by default. The reply button switches this to the author
        // of the chosen comment.
        mentionUserId = currentPost.userId;

        chatGroup = databaseHelper.getGroupById(commentId);

        fileStore = new FileStore(getApplicationContext());
        bitmapLoader = new ImageProcessor(getApplicationContext());

        commentsList = (RecyclerView) findViewById(R.id.listOfPost);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.b(LinearLayoutManager.VERTICAL);

        commentsList.setHasFixedSize(true);
        commentsList.setItemViewCacheSize(20);
        commentsList.setDrawingCacheEnabled(true);
        commentsList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);

        commentsList.a(new LineDividerDecoration(getResources(), "NotificationPanelActivity"));
        commentsList.setLayoutManager(mLayoutManager);
        buttonBar = (LinearLayout)findViewById(R.id.commentsLayout);

        headerText = (TextView) findViewById(R.id.postsTextView);
        attachButton = (TextView)findViewById(R.id.cameraIconTextView);
        commentInput = (EditText)findViewById(R.id.commentsEdit);
        attachmentIcon = (ImageView)findViewById(R.id.commentImageview);
        headerTextView = (TextView)findViewById(R.id.removetext);
        bottomLayout = (FrameLayout) findViewById(R.id.imageCommentLayout);


        // Loading header shown above the comments list
        contentView = View.inflate(this, R.layout.header_loading_text_view, null);
        durationText = (TextView)contentView.findViewById(R.id.loadingTextView);
        durationText.setOnClickListener(this);
        headerTextView.setOnClickListener(this);
        attachButton.setOnClickListener(this);
        // The mic view has both a click and a touch listener. onTouch consumes every event, so
        // clicks on it only happen through the performClick calls there.
        headerText.setOnClickListener(this);
        headerText.setOnTouchListener(this);

        headerTextView.setTypeface(Application.fontAwesome);
        attachButton.setTypeface(Application.fontAwesome);
        attachButton.setText(getResources().getString(R.string.fa_icon_chat_attachment));
        headerText.setTypeface(Application.smartMessageFont);
        headerText.setText(getResources().getString(R.string.fa_icon_microphone));

        commentInput.addTextChangedListener(inputWatcher);

        audioMessageLayout = (LinearLayout)findViewById(R.id.audioMessageLayout);

        audioAlertTextView = (TextView)findViewById(R.id.audioAlertTextView);
        audioAlertTextView.setTypeface(Application.signikaLight);

        cancelTextView = (TextView)findViewById(R.id.cancelTextView);
        cancelTextView.setTypeface(Application.fontAwesome);
        cancelTextView.setOnClickListener(this);

        audioRecordLayout = (RelativeLayout)findViewById(R.id.audioRecordLayout);

        micTextView = (TextView)findViewById(R.id.mikeTextView);
        micTextView.setTypeface(Application.smartMessageFont);

        audioTimeTextView = (TextView)findViewById(R.id.audioTimeTextView);
        audioTimeTextView.setTypeface(Application.signikaRegular);
        slideToCancelTextView = (TextView) findViewById(R.id.lblSlideToCancel);
        slideToCancelTextView.setTypeface(Application.signikaRegular);

        webViewContainer = (FrameLayout)findViewById(R.id.webViewCommentLayout);


        previewWebView = (WebView)findViewById(R.id.previewWebView);

        recordingTimeText = (TextView)findViewById(R.id.removeWebView);
        recordingTimeText.setOnClickListener(this);
        dividerTextView = (TextView)findViewById(R.id.dividerTextView);

        if(currentPost != null)
        {
            CategoryColor categoryColor = databaseHelper.getPostTypeColorMapping(currentPost.groupId,currentPost.postTypeId);
            currentPost.extraText = categoryColor.color;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each listener is cleared before its task is cancelled, so a cancelled task has nothing
        // in this paused activity to report progress to.
        for(int i = 0; i < comments.size(); i++)
        {
            IntercomComment comment = comments.get(i);
            if(comment.request != null)
            {
                comment.request.setProgressListener(null);
                comment.request.cancel(true);
                comment.request = null;
            }

            if(comment.pendingRequest != null)
            {
                comment.pendingRequest.setProgressListener(null);
                comment.pendingRequest.cancel(true);
                comment.pendingRequest = null;
            }
        }
        commentsList.setAdapter(null);
        commentsAdapter = null;
        if(comments != null)
        {
            // From here on comments is null until it is reassigned. Code that runs after a pause
            // must not assume the list exists.
            comments = null;
        }

        // The flag is true only between onResume and onPause. Other code can read it to tell
        // whether this screen is showing.
        PreferenceUtils.saveBoolean(this, "isIntercomCommentPageOn", false);
        Application.isFirstRun = false;
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(commentReceiver);
        loadStatus = 3;
    }

    @Override
    protected void onResume() {
        super.onResume();

        PreferenceUtils.saveInt(this, "notificationKey", -1);
        hasMore = false;

        appendMode = false;

        // Only statuses 4 through 9 trigger a refresh. Statuses 1, 2 and 3, set by the lifecycle
        // methods here, skip it.
        if(loadStatus == 8 ||loadStatus  == 6|| loadStatus == 7 || loadStatus == 5 || loadStatus == 4 || loadStatus == 9)
        {
            updateCommentsView();
        }

        Application.isFirstRun = true;
        PreferenceUtils.saveBoolean(this, "isIntercomCommentPageOn", true);
        IntentFilter filter = new IntentFilter("Comment_Intercom_Received");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(commentReceiver, filter);

        initDatabase();

        // Set last, after the receiver is registered and the database load has been started.
        loadStatus = 2;
    }

    @Override
    protected void onStop() {
        super.onStop();

        // The player is released before its references are dropped. Nulling audioPlayer makes the
        // later touch handling skip recorder cleanup.
        if(audioPlayer != null && audioPlayer.player != null)
        {
            audioPlayer.player.release();
            audioPlayer.player = null;
            audioPlayer = null;
        }
    }

    // Holding the mic button records an audio comment; sliding far left cancels it, a short tap acts as a click.
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN)
        {
            switch (view.getId())
            {
                case R.id.postsTextView:
                {
                    touchDownX = event.getX();
                    lastY = event.getY();
                    recordingStartTime=System.currentTimeMillis();
                    // Recording starts only if the finger is still down after 500 ms. ACTION_UP
                    // removes this callback, so an earlier release never starts a recording.
                    mainHandler.postDelayed(startRecordingTask,500L);
                    break;
                }
                default:break;
            }
        }
        else if(event.getAction() == MotionEvent.ACTION_UP)
        {
            switch (view.getId()) {
                case R.id.postsTextView: {
                    mainHandler.removeCallbacks(startRecordingTask);
                    touchStartY = event.getX();
                    touchEndY = event.getY();

                    // Under 200 ms is a tap and goes through the normal click path. Between 200
                    // and 500 ms the start was never run, so with no recorder only the layout is
                    // hidden.
                    if(System.currentTimeMillis()-recordingStartTime<clickTimeoutMs)
                    {
                        recordingStartTime=0;
                        audioRecordLayout.setVisibility(View.GONE);
                        headerText.performClick();
                        AppConstants.logDebug("App", "You clicked!");
                    }
                    else
                    {
                        AppConstants.logDebug("XRelease", String.valueOf(moveX));
                        // moveX is the last x seen in ACTION_MOVE, in the mic view's own
                        // coordinates. A finger ending 400 px or more to the left of the view's
                        // left edge cancels the recording.
                        if(moveX <= -400)
                        {
                            AppConstants.logDebug("Cancel", "Right to Left Swap Performed");
                            recordingStartTime=0;
                            audioRecordLayout.setVisibility(View.GONE);
                            audioTimeTextView.setText("0:00");
                            if (audioPlayer != null) {
                                if (audioPlayer.handler != null) {
                                    // The timer callback is removed first so the elapsed-time
                                    // label stops updating once recording ends.
                                    audioPlayer.handler.removeCallbacks(audioPlayer.timerTask);
                                }
                                audioPlayer.toggleRecording(false);

                                audioPlayer.release();
                                audioPlayer = null;
                            }
                            // Puts the pending-audio state back to its starting values:
                            // isFirstLoad true, pendingText "" and audioFileName "NA".
                            isFirstLoad = true;
                            pendingText = "";
                            fileStore.deleteFile(tempImageName);
                            audioFileName = "NA";
                            recordingStartTime = 0;
                        }
                        else
                        {
                            AppConstants.logDebug("App", "On Release!");
                            recordingStartTime = 0;
                            audioRecordLayout.setVisibility(View.GONE);
                            if (audioPlayer != null) {
                                if (audioPlayer.handler != null) {
                                    audioPlayer.handler.removeCallbacks(audioPlayer.timerTask);
                                }
                                audioPlayer.toggleRecording(false);
                                isFirstLoad = false;
                                // pendingText "m4a" together with isAudioPending false marks the
                                // stored recording as the next thing to send.
                                pendingText = "m4a";
                                fileStore.deleteFile(tempImageName);
                                fileStore.storeAudio(audioFileName, fileStore.getFilePath(tempImageName));
                                isAudioPending = false;
                                audioPlayer.release();
                                audioPlayer = null;
                                // Sending goes through the same click path as a tap, after the
                                // recorder has been released.
                                headerText.performClick();
                            }
                        }
                    }
                }
                break;
                default:break;
            }
        }
        else if(event.getActionMasked() == MotionEvent.ACTION_MOVE)
        {
            moveX = event.getX();
            AppConstants.logDebug("XMove", String.valueOf(moveX));
        }

        // Returning true claims the whole gesture. Without it, no ACTION_MOVE or ACTION_UP would
        // reach this method.
        return true;
    }

    @Override
    public void onDataCleared() {

    }

    /**
     * Must run before startLocationUpdates, which passes this request to the fused location API.
     */
    protected void createLocationRequest()
    {
        locationRequest = new LocationRequest();
        locationRequest.a(10000L);
        locationRequest.b(5000L);
        locationRequest.a(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    protected void startLocationUpdates()
    {
        // Any dialog still showing is dismissed first, so only one progress dialog is held at a
        // time.
        if(loadingDialog != null)
        {
            loadingDialog.dismissDialog();
            loadingDialog = null;
        }
        loadingDialog = ProgressAlertDialog.newInstance("gettingpost","Please Wait... checking your shops",false);
        loadingDialog.show(e(), TAG);
        // Updates are delivered to this activity as a LocationListener. stopLocationUpdates must
        // pass the same instance to remove them.
        LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient2, locationRequest, this);
    }

    protected void stopLocationUpdates()
    {
        LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient2, this);
    }

    private class CommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnBitmapLoadedListener, ProgressListener, PlaybackListener, PostOptionsListener
    {
        private OnItemActionListener commentListener;
        private View.OnClickListener openVendorClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Adapter positions include one header row, plus a second one when
                // hasMoreComments() is true. With more comments, position 3 maps to comments index
                // 1; without, to index 2. The same mapping is repeated in every listener below.
                int pos = commentsList.d(findItemView(view));

                if(hasMoreComments())
                {
                    pos = pos-2;
                    selectedIndex = pos;
                }

                else
                {
                    pos = pos-1;
                    selectedIndex = pos;
                }
                IntercomComment comment = comments.get(selectedIndex);
                GroupPostsFragment fragment = new GroupPostsFragment();
                Bundle openGroup = new Bundle();
                openGroup.putInt("vendorID",comment.userId);
                openGroup.putString("vendorName",comment.userName);
                openGroup.putInt("intercomGroupId",currentPost.groupId);
                fragment.g(openGroup);
                fragment.show(e(),"");
            }
        };

        private View.OnClickListener replyClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = commentsList.d(findItemView(view));

                if(hasMoreComments())
                {
                    pos = pos-2;
                    selectedIndex = pos;
                }

                else
                {
                    pos = pos-1;
                    selectedIndex = pos;
                }
                IntercomComment comment = comments.get(selectedIndex);
                // Later replies are addressed to this comment's author rather than the post's.
                mentionUserId = comment.userId;
                AppConstants.logDebug("mentionUserId","mentionUserId"+mentionUserId);
                Intent commentEditor = new Intent(ViewCommentsActivity.this, ReplyOnCommentActivity.class);
                commentEditor.putExtra("postId",currentPost.postId);
                commentEditor.putExtra("commentId",comment.commentId);
                commentEditor.putExtra("intercomGroupId",currentPost.groupId);
                // Passing the comment as an extra requires IntercomComment to be Serializable or
                // Parcelable.
                commentEditor.putExtra("commentsModel",comment);
                startActivity(commentEditor);
            }
        };

        private View.OnClickListener actionClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = commentsList.d(findItemView(view));

                if(hasMoreComments())
                {
                    pos = pos-2;
                    selectedIndex = pos;
                }

                else
                {
                    pos = pos-1;
                    selectedIndex = pos;
                }
                IntercomComment comment = comments.get(selectedIndex);
                ViewCommentsActivity.this.showCommentOptions(comment);
            }
        };

        private View.OnClickListener optionsClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = commentsList.d(findItemView(view));

                if(hasMoreComments())
                {
                    pos = pos-2;
                    selectedIndex = pos;
                }

                else
                {
                    pos = pos-1;
                    selectedIndex = pos;
                }


                IntercomComment comment = comments.get(selectedIndex);

                CommentsAdapter.this.onCommentSelected(comment);
            }
        };

        private View.OnClickListener viewPostClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = commentsList.d(findItemView(view));

                if(hasMoreComments())
                {
                    pos = pos-2;
                    selectedIndex = pos;
                }

                else
                {
                    pos = pos-1;
                    selectedIndex = pos;
                }

                IntercomComment comment = comments.get(selectedIndex);
                if(loadingDialog != null)
                {
                    loadingDialog.dismissDialog();
                    loadingDialog = null;
                }
                loadingDialog = ProgressAlertDialog.newInstance("gettingpost","Please Wait... checking your shops",false);
                loadingDialog.show(e(), TAG);

                // At most one CommentPostTask is held. A tap while one is held shows the dialog
                // but does not start another request.
                if(commentRequest == null)
                {
                    commentRequest = new CommentPostTask(getApplicationContext());
                    commentRequest.acknowledgeComment(comment.commentId,currentPost.groupId,1,currentPost.postId);
                    commentRequest.setListener(ViewCommentsActivity.this);
                }
            }
        };


    }
}
