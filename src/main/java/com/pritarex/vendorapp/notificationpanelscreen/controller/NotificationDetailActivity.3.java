package com.pritarex.vendorapp.notificationpanelscreen.controller;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.pritarex.vendorapp.addpostscreen.intercompost.IntercomPostTask;
import com.pritarex.vendorapp.api.controller.ThumbnailTask;
import com.pritarex.vendorapp.api.model.AddressResolver;
import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.AudioRecorder;
import com.pritarex.vendorapp.api.model.FetchAddressIntentService;
import com.pritarex.vendorapp.api.model.FileStore;
import com.pritarex.vendorapp.api.model.ImageProcessor;
import com.pritarex.vendorapp.api.model.LocationTracker;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.assigncolorscreen.model.CategoryColor;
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
import com.pritarex.vendorapp.global.util.LineDividerDecoration;
import com.pritarex.vendorapp.global.util.NotificationDb;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.intercommainscreen.model.GroupItem;
import com.pritarex.vendorapp.intercommainscreen.model.IntercomGroup;
import com.pritarex.vendorapp.intercommainscreen.model.LikeIntercomPostTask;
import com.pritarex.vendorapp.intercompostscreen.controller.GroupPostsFragment;
import com.pritarex.vendorapp.intercompostscreen.model.IntercomComment;
import com.pritarex.vendorapp.intercompostscreen.model.OnItemActionListener;
import com.pritarex.vendorapp.intercompostscreen.model.PostItem;
import com.pritarex.vendorapp.notificationpanelscreen.loader.PostRelatedDataTask;
import com.pritarex.vendorapp.pollingscreen.listener.PollChoice;
import com.pritarex.vendorapp.pollingscreen.listener.SelectPollOptionTask;
import com.pritarex.vendorapp.viewcommentscreen.comments.CommentPostTask;
import com.pritarex.vendorapp.viewcommentscreen.comments.IntercomPostParser;
import com.pritarex.vendorapp.viewcommentscreen.controller.ReplyOnCommentActivity;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import java.util.ArrayList;

public class NotificationDetailActivity extends android.support.v7.a.e implements
        View.OnClickListener,
        View.OnTouchListener,
        IntercomPostTask.AddPollCallback,
        AddressResolver.AddressListener,
        AudioRecorder.PlaybackListener,
        LocationTracker.TrackerListener,
        ColorCodeTask.ColorCodeListener,
        IntercomGroupTask.GroupSyncListener,
        NavigationBarFragment.NavigationActionListener,
        DualButtonAlertDialog.ButtonClickListener,
        SingleButtonAlertDialog.SingleButtonListener,
        LikeIntercomPostTask.LikeListener,
        OnItemActionListener,
        PostRelatedDataTask.PostRelatedDataListener,
        SelectPollOptionTask.PollOptionListener,
        CommentPostTask.CommentPostListener,
        IntercomPostParser.PostLoadListener,
        com.google.android.gms.common.api.c_2.b_2,
        com.google.android.gms.common.api.c_2.c_3,
        com.google.android.gms.location.f {
    public static final String TAG = NotificationDetailActivity.class.getSimpleName();
    private RecyclerView recyclerView;
    private ProgressAlertDialog progressDialog;
    private ArrayList<IntercomComment> comments = new ArrayList<IntercomComment>();
    int pageState;

    private TextView removeTextView;
    private int commentIndex;
    private IntercomGroup intercomGroup;
    private LinearLayout commentsLayout;
    private CommentPostTask approveCommentTask;
    ArrayList<Integer> itemIds;
    public String audioFormat;
    private TextWatcher commentTextWatcher;
    LocationTracker currentUser;
    private Location lastLocation;
    ArrayList<GroupItem> intercomPosts;
    private int groupIndex;
    private NotificationDb feedManager;
    private int notificationIndex;
    private int currentUserId;
    private AddressResolver addressResultReceiver;
    private boolean isResultPending;
    private int notificationId;
    private int deleteIndex;
    private int commentCount;
    private int listType;

    private static int tapTimeoutMillis = 200;
    private static int replyRequestCode = 2000;
    private int clickedPosition;
    private PostItem activeAudioPost;
    private RelativeLayout audioRecordLayout;
    private TextView audioTimeTextView;
    private TextView slideToCancelLabel;
    private TextView mikeTextView;
    private AudioRecorder audioPlayer;
    private boolean isRecordingAudio;
    FileStore fileHelper;
    private long touchDownTime;
    float distance;
    float downX;
    float downY;
    private Runnable longPressRunnable;
    Handler handler;
    private CommentsAdapter adapter;
    private TextView cameraIconTextView;
    private TextView postButton;
    private EditText commentEditText;
    String audioFilePath;
    private String tempFileName;
    private final String activityTag;
    private ImageView commentImageView;
    FrameLayout bottomContainer;
    float touchDownY;
    float upY;
    private DualButtonAlertDialog dialog;
    private SingleButtonAlertDialog singleDialog;
    private BroadcastReceiver commentReceiver;
    ImageProcessor mediaApi;
    private Uri cameraUri;
    private int mentionUserId;
    private com.google.android.gms.common.api.c_2 apiClient;
    private LocationRequest locationRequest;
    com.google.android.gms.common.api.d_2<com.google.android.gms.location.i> locationResult;
    Status locationStatus;
    ArrayList<PollChoice> pollSelections;
    VendorDatabaseHelper dataManager;
    SelectPollOptionTask pollData;
    PostOptionsDialogFragment sessionHelper;
    private boolean commentPending;

    private class ContactViewHolder extends RecyclerView.v {
        // a is the holder's item view, already set by the super constructor
        TextView initialNameTextView = (TextView) a.findViewById(R.id.initialNameImageView);
        TextView contactNameTextView;
        TextView phoneNumberTextView;
        CheckBox inviteCheckBox;

        /**
         * Only the name field is used in this holder. The phone number and invite checkbox are
         * hidden.
         */
        public ContactViewHolder(View view) {
            super(view);
            initialNameTextView.setTypeface(Application.regularFont);
            contactNameTextView = (TextView) a.findViewById(R.id.ContactNameTextView);
            contactNameTextView.setTypeface(Application.regularFont);
            phoneNumberTextView = (TextView) a.findViewById(R.id.phoneNumberTextView);
            phoneNumberTextView.setTypeface(Application.regularFont);
            phoneNumberTextView.setVisibility(View.GONE);
            inviteCheckBox = (CheckBox) a.findViewById(R.id.checkInvite);
            inviteCheckBox.setVisibility(View.GONE);
        }
    }

    public class LoadingViewHolder extends RecyclerView.v {
        TextView loadingTextView;

        public LoadingViewHolder(View view) {
            super(view);
            loadingTextView = (TextView) view.findViewById(R.id.loadingTextView);
            loadingTextView.setTypeface(Application.signikaRegular);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap croppedPhoto = null;

        // Request 1 reads the Uri returned in data, and request 3 reads cameraUri, which must be
        // set before the camera is launched. If the path resolves, the screen switches to
        // attachment mode with the post icon. If it doesn't, it falls back to microphone mode.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            final Uri galleryUri = data.getData();
            String filePath = fileHelper.resolvePath(galleryUri);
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
        } else if (requestCode == 3 && resultCode == RESULT_OK) {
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
            // Result codes other than OK and CANCELED are ignored.
            switch (resultCode) {
                case RESULT_OK:
                    startLocationUpdates();
                    break;
                case RESULT_CANCELED:
                    showSnackbar("Please Turn on your Location Settings to post!");
                    break;
            }
        } else if (requestCode == 402) {
            if (data != null) {
                IntercomComment commentModels = data.getParcelableExtra("commentsModel");
                // Removing and re-inserting at commentIndex replaces the edited comment in place
                // without shifting its neighbours.
                comments.remove(commentIndex);
                comments.add(commentIndex, commentModels);
                // The adapter is created on first use and only refreshed after that.
                if (adapter == null) {
                    adapter = new CommentsAdapter(NotificationDetailActivity.this);
                    recyclerView.setAdapter(adapter);
                } else {
                    adapter.e();
                }
            }
        } else if (requestCode == 401) {
            if (data != null) {
                activeAudioPost = data.getParcelableExtra("postModel");
                // The returned post does not carry its colour, so extraText is filled from the
                // stored mapping for its group and post type.
                CategoryColor postTypeColorMapping = dataManager.getPostTypeColorMapping(activeAudioPost.groupId, activeAudioPost.postTypeId);
                activeAudioPost.extraText = postTypeColorMapping.colorCode;
                if (adapter == null) {
                    adapter = new CommentsAdapter(NotificationDetailActivity.this);
                    recyclerView.setAdapter(adapter);
                } else {
                    adapter.e();
                }
            }
        } else if (requestCode == 440) {
            if (data != null) {
                activeAudioPost = data.getParcelableExtra("postModel");
                CategoryColor postTypeColorMapping = dataManager.getPostTypeColorMapping(activeAudioPost.groupId, activeAudioPost.postTypeId);
                activeAudioPost.extraText = postTypeColorMapping.colorCode;
                if (adapter == null) {
                    adapter = new CommentsAdapter(NotificationDetailActivity.this);
                    recyclerView.setAdapter(adapter);
                } else {
                    adapter.e();
                }
            }
        } else if (requestCode == replyRequestCode) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    IntercomComment commentModels = data.getParcelableExtra("commentsModel");
                    // A reply is appended to the end, so the list is scrolled there to show it.
                    comments.add(commentModels);
                    if (adapter == null) {
                        adapter = new CommentsAdapter(NotificationDetailActivity.this);
                        recyclerView.setAdapter(adapter);
                    } else {
                        adapter.e();
                    }
                    scrollToBottom();
                }
            }
        } else if (requestCode == 2001) {
            requestLocationPermission();
        }
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK is always returned, together with the notificationIndex received on launch (-1
        // if none was given).
        Intent returnIntent = new Intent();
        returnIntent.putExtra("notificationIndex", notificationIndex);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.postsTextView) {
            // When geo-tagging is on, this branch posts nothing. It only asks for location
            // permission if no tracker exists yet.
            if (intercomGroup.geoTagging == 1) {
                if (currentUser == null) {
                    requestLocationPermission();
                }
            } else {
                // Any earlier progress dialog is dismissed first so only one is ever shown.
                if (progressDialog != null){
                    progressDialog.b();
                    progressDialog = null;
                }
                // approveCommentTask stays set while a comment is being sent, so further taps do
                // nothing instead of posting twice.
                if (approveCommentTask == null) {
                    // commentPending true means a text comment, and whitespace-only text is
                    // ignored. Otherwise an attachment is posted: "A" when a recording path is
                    // set, "I" for an image.
                    if (commentPending) {
                        if (!commentEditText.getText().toString().trim().equals("")) {
                            progressDialog = ProgressAlertDialog.newInstance("gettingpost", "Get intercom group comments", false);
                            progressDialog.a(e(), TAG);
                            approveCommentTask = new CommentPostTask(getApplicationContext());
                            approveCommentTask.postComment(activeAudioPost.postId, commentEditText.getText().toString(), commentPending, -1, "T", 0.00, 0.00, "NA", audioFormat, "");
                            approveCommentTask.setListener(this);
                        }
                    } else {
                        progressDialog = ProgressAlertDialog.newInstance("gettingpost", "Get intercom group comments", false);
                        progressDialog.a(e(), TAG);
                        approveCommentTask = new CommentPostTask(getApplicationContext());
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
            if (dialog != null) {
                dialog.b();
                dialog = null;
            }
            dialog = DualButtonAlertDialog.newInstance("chooseOption", "Select Option", "Camera", "Gallery");
            dialog.setActionListener((DualButtonAlertDialog.ButtonClickListener) this);
            dialog.a(e(), TAG);
        } else if (view.getId() == R.id.removetext) {
            // Removing the attachment returns to microphone mode and deletes the copied file.
            commentPending = true;
            isRecordingAudio = true;
            postButton.setTypeface(Application.smartMessageFont);
            postButton.setText(getResources().getString(R.string.fa_icon_microphone));
            fileHelper.deleteFile(tempFileName);
            bottomContainer.setVisibility(LinearLayout.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notification_detail);
        addressResultReceiver = new AddressResolver(new Handler());
        addressResultReceiver.setReceiver(this);
        isResultPending = false;
        pageState = 1;
        dataManager = new VendorDatabaseHelper(this, "vendorappdb.db", null, 1);
        currentUserId = PreferenceUtils.getInt2(this, "userID", -1);
        showHeaderFragment();
        feedManager = new NotificationDb(this, "notificationpaneldb.db", null, 1);
        //readIntents
        if (getIntent() != null) {
            // Any missing extra defaults to -1. The "postId" extra is stored in groupIndex, and
            // "intercomGroupId" in deleteIndex.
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
        linearLayoutManager.b(LinearLayoutManager.VERTICAL);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);
        recyclerView.a(new LineDividerDecoration(getResources(), "NotificationPanelActivity"));
        recyclerView.setLayoutManager(linearLayoutManager);
        //ui-stuff
        commentsLayout = (LinearLayout) findViewById(R.id.commentsLayout);
        cameraIconTextView = (TextView) findViewById(R.id.cameraIconTextView);
        postButton = (TextView) findViewById(R.id.postsTextView);
        commentEditText = (EditText) findViewById(R.id.commentsEdit);
        commentImageView = (ImageView) findViewById(R.id.commentImageview);
        removeTextView = (TextView) findViewById(R.id.removetext);
        bottomContainer = (FrameLayout) findViewById(R.id.imageCommentLayout);
        // A listType of 17 hides the comment input entirely. Every other type shows it.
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
        postButton.setOnTouchListener(this);

        removeTextView.setTypeface(Application.fontAwesome);
        cameraIconTextView.setTypeface(Application.iconFont);
        postButton.setTypeface(Application.smartMessageFont);
        postButton.setText(getResources().getString(R.string.fa_icon_microphone));
        commentEditText.addTextChangedListener(commentTextWatcher);
        // Posts are loaded last, after every view above has been bound and the recycler is
        // configured.
        loadPosts();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The flag and the receiver are paired with onResume, so comment broadcasts reach this
        // screen only while it is in the foreground.
        PreferenceUtils.saveBoolean(this, "is_notification_detail_screen_on", false);
        android.support.v4.c.j.a(getApplicationContext()).a(commentReceiver);
        pageState = 3;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // These branches have no effect at present. pageState is 2 while resumed and 3 while
        // paused.
        if (pageState == 6 || pageState == 7) {
        } else if (pageState == 5) {
        } else if (pageState == 4) {
        }
        PreferenceUtils.saveBoolean(this, "is_notification_detail_screen_on", true);
        IntentFilter intentFilter = new IntentFilter("Notification_Detail_Screen");
        android.support.v4.c.j.a(getApplicationContext()).a(commentReceiver, intentFilter);

        pageState = 2;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The player is released when the screen stops and both references are nulled, so later
        // code sees null rather than a released player.
        if (audioPlayer != null && audioPlayer.player != null) {
            audioPlayer.player.release();
            audioPlayer.player = null;
            audioPlayer = null;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            switch (view.getId()) {
                case R.id.postsTextView:
                    downX = event.getX();
                    downY = event.getY();
                    touchDownTime = System.currentTimeMillis();
                    // The runnable fires only if the finger is still down after 500 ms. ACTION_UP
                    // removes it, so quick taps never reach it.
                    handler.postDelayed(longPressRunnable, 500);
                    break;
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            switch (view.getId()) {
                case R.id.postsTextView:
                    handler.removeCallbacks(longPressRunnable);
                    touchDownY = event.getX();
                    upY = event.getY();
                    // A press shorter than tapTimeoutMillis (200 ms) counts as a tap and goes
                    // straight to posting. A 150 ms press posts. A 300 ms press takes the release
                    // path, but the 500 ms long-press runnable has already been removed, so
                    // audioPlayer may still be null and nothing is recorded.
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
                            if (audioPlayer != null) {
                                if (audioPlayer.handler != null) {
                                    audioPlayer.handler.removeCallbacks(audioPlayer.timerTask);
                                }
                                audioPlayer.toggleRecording(false);
                                audioPlayer.release();
                                audioPlayer = null;
                            }
                            commentPending = true;
                            audioFormat = "";
                            fileHelper.deleteFile(tempFileName);
                            audioFilePath = "NA";
                            touchDownTime = 0;
                        } else {
                            AppConstants.logDebug("App", "On Release!");
                            touchDownTime = 0;
                            audioRecordLayout.setVisibility(View.GONE);
                            if (audioPlayer != null) {
                                if (audioPlayer.handler != null) {
                                    audioPlayer.handler.removeCallbacks(audioPlayer.timerTask);
                                }
                                audioPlayer.toggleRecording(false);
                                // The recorder is switched off before its file is copied into the
                                // temp slot. commentPending false with audioFilePath not "NA"
                                // makes the following performClick post the comment as type "A"
                                // with format "m4a".
                                commentPending = false;
                                audioFormat = "m4a";
                                fileHelper.deleteFile(tempFileName);
                                //Store the raw byte data produced from this recording at this location.
                                fileHelper.copyFile(audioFilePath, fileHelper.getFilePath(tempFileName));
                                audioPlayer.release();
                                audioPlayer = null;
                                isRecordingAudio = false;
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
        // Every touch is consumed, so the view never raises its own click. A short tap reaches
        // onClick only through the performClick calls below.
        return true;
    }

    @Override
    public void onFilterClick() {

    }

    protected void startAddressService() {
        Intent intent = new Intent(this, FetchAddressIntentService.class);

        // These extra keys must match the ones FetchAddressIntentService reads. Results come back
        // through addressResultReceiver, which was pointed at this activity in onCreate.
        intent.putExtra("com.pritarex.vendorapp.global.model.RECEIVER", addressResultReceiver);
        intent.putExtra("com.pritarex.vendorapp.global.model.LOCATION_DATA_EXTRA", lastLocation);

        startService(intent);
    }

    protected void createLocationRequest() {
        locationRequest = new LocationRequest();
        locationRequest.a(10000L);
        locationRequest.b(5000L);
        locationRequest.a(100);
    }

    protected void startLocationUpdates() {
        if (progressDialog != null) {
            progressDialog.b();
            progressDialog = null;
        }
        // The previous progress dialog is replaced so it is never left open behind the new one.
        progressDialog = ProgressAlertDialog.newInstance("gettingpost", "Please Wait... checking your shops", false);
        progressDialog.a(e(), TAG);
        com.google.android.gms.location.g.b.a(apiClient, locationRequest, this);
    }

    protected void stopLocationUpdates() {
        com.google.android.gms.location.g.b.a(apiClient, this);
    }

    private class CommentsAdapter extends RecyclerView.a_2<RecyclerView.v> implements ThumbnailTask.ThumbnailListener,
            AsyncLoader.ProgressListener, AudioRecorder.PlaybackListener,
            PostOptionsDialogFragment.PostOptionsListener {
        private OnItemActionListener actionListener;
        private int viewType;
        private Drawable placeholderDrawable;

        private View.OnClickListener openVendorListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Two rows come before the first comment when hasExtraItems() is true and one
                // otherwise, so the adapter position is shifted down to index comments. For
                // example, adapter position 3 maps to comment index 1 with the extra rows and to
                // index 2 without them.
                int position = recyclerView.d(findItemView(view));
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
                groupPostsFragment.g(bundle);
                groupPostsFragment.a(NotificationDetailActivity.this.e(), "");
            }
        };

        private View.OnClickListener replyClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The same offset as in openVendorListener is applied here. clickedPosition is
                // also sent as "index" so the reply screen can refer back to this comment.
                int position = recyclerView.d(findItemView(view));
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
    }
}
