/*
 * Shows one intercom comment as the header of a list and lets the user reply to it with text, a
 * camera or gallery image, a YouTube link or a recorded audio clip. onCreate loads the comment
 * from the local database, or from the "commentsModel" extra if the database has none, and picks a
 * header builder from its messageType. The post button is both the microphone and the send
 * control. onTouch tells a short tap, which goes to onClick, from a long press, which starts
 * recordingStarter. Replies go out through CommentPostTask; when the group has geo-tagging on, a
 * LocationTracker address is fetched first and onAddress calls submitComment. The fields
 * isTextComment, isMicMode, youtubeKey and audioFilePath carry the staged attachment between these
 * steps, and state defers the posting outcome while the activity is paused.
 */
package com.pritarex.vendorapp.viewcommentscreen.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentSender;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.location.Geocoder;
import android.location.Location;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.pritarex.vendorapp.addyoutubevideo.controller.AddYoutubeVideoActivity;
import com.pritarex.vendorapp.api.controller.ThumbnailTask;
import com.pritarex.vendorapp.api.model.AddressInfo;
import com.pritarex.vendorapp.api.model.AddressResolver;
import com.pritarex.vendorapp.api.model.Address2;
import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.AudioRecorder;
import com.pritarex.vendorapp.api.model.FetchAddressIntentService;
import com.pritarex.vendorapp.api.model.FileStore;
import com.pritarex.vendorapp.api.model.ImageProcessor;
import com.pritarex.vendorapp.api.model.LocationHelper;
import com.pritarex.vendorapp.api.model.LocationTracker;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.DualButtonAlertDialog;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.PostOptionsDialogFragment;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.GenericListAdapter;
import com.pritarex.vendorapp.global.util.IntercomGroupTask;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;
import com.pritarex.vendorapp.intercommainscreen.model.IntercomGroup;
import com.pritarex.vendorapp.intercompostscreen.model.IntercomComment;
import com.pritarex.vendorapp.mainchatscreen.controller.MainChatActivity;
import com.pritarex.vendorapp.vendorprofile.controller.VendorProfileActivity;
import com.pritarex.vendorapp.viewcommentscreen.comments.CommentPostTask;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import java.io.File;
import java.util.ArrayList;

/**
 * Implements many listener interfaces so that dialogs, the navigation bar, the posting and sync
 * tasks, the address receiver, the location tracker, Google Play location services and the audio
 * recorder all call back into this one instance. Several of these callbacks have empty bodies
 * because this screen has nothing to do for them.
 */
public class ReplyOnCommentActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener, AddressResolver.AddressListener, AudioRecorder.PlaybackListener, LocationTracker.TrackerListener, IntercomGroupTask.GroupSyncListener, NavigationBarFragment.NavigationActionListener, DualButtonAlertDialog.ButtonClickListener, SingleButtonAlertDialog.SingleButtonListener, CommentPostTask.CommentPostListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
    public static final String TAG = ReplyOnCommentActivity.class.getSimpleName();

    /**
     * Group settings loaded by mGroupId. geoTagging decides in onClick whether a location is
     * fetched before posting. acknowledgeComments, canDealersChat and isDealerVisible drive what
     * the list rows show.
     */
    IntercomGroup mGroupdata;
    VendorDatabaseHelper mDB;
    /**
     * commentId and postId default to 0 and mGroupId to -1 when their intent extras are absent.
     * The pair commentId and postId selects the header comment in the database.
     */
    private int commentId;
    private int postId;
    private int mGroupId;
    /**
     * Copied from the displayed comment's userId in onCreate, not from the stored preferences, and
     * sent as the user id in every postComment call.
     */
    private int userId;

    private ListView listOfPost;
    /**
     * Non-null while a post is in flight. Both posting paths only start a task when this is null,
     * and onCommentResult sets it back to null, so taps during an upload start no second request.
     */
    CommentPostTask commentPostTask;
    private IntercomGroupTask pendingRequest;
    /**
     * postButton switches between the microphone glyph (iconTypeface) and the post glyph
     * (actionIconTypeface) whenever isMicMode changes. Every place that flips isMicMode also
     * resets this pair.
     */
    private TextView postButton, cameraIconTextView, muteTextView, removeTextView, iconTextView, chatTextView, rlyIconTextView, postNameTextView, postDateTextView, replyTextView, commentsTextView, postLocation;
    private EditText commentsEdit;
    private ImageView commentImageView, postImageView, blurImageView, userImage;
    FrameLayout imageCommentLayout;
    private RelativeLayout awaitingApprovalLayout, approvalLayout;

    FileStore fileStore;
    ImageProcessor imageLoader;
    private View rootView;
    /**
     * Set when a camera capture starts and read back when request code 3 returns, to resolve the
     * photo the camera wrote into that MediaStore entry.
     */
    private Uri cameraImageUri;
    /**
     * FileStore name of the single staged attachment file. A picked or captured image, or a
     * finished recording, is copied here after the old file is deleted, and the remove button and
     * the swipe-cancel delete it.
     */
    private String tempImageName = "tempCommentsImage";
    /**
     * Backs CommentsAdapter. Row positions passed to the adapter's helpers index straight into
     * this list.
     */
    private ArrayList<IntercomComment> commentsList = new ArrayList<>();
    private NavigationBarFragment navigationFragment;
    /**
     * True while no attachment is staged. submitComment and onClick then post type "T" and need
     * non-blank text; when false they pick "YT", "A" or "I" and post even with empty text.
     */
    private boolean isTextComment = true;
    /**
     * Lifecycle and outcome marker: 1 after onCreate, 2 while resumed and 3 while paused.
     * onCommentResult stores an outcome of 4 to 7 here when it arrives while paused.
     */
    int state;
    private ProgressAlertDialog loadingDialogFragment;
    private SingleButtonAlertDialog errorDialogFragment;

    //Mic recorder
    private RelativeLayout audioRecordLayout;
    RelativeLayout audioPlayLayout;
    TextView recordMikeTextView, audioMikeTextView, audioDownloadTextView, audioElapsedTimeTextView, audioTotalTimeTextView;
    SeekBar audioSeekBar;
    ProgressBar audioProgressBar;
    private TextView audioTimeTextView, slideToCancelTextView;
    private long touchDownTime;
    /**
     * A release less than this many milliseconds after ACTION_DOWN counts as a tap. For example, a
     * 150 ms press posts and a 250 ms press does not.
     */
    private static int MAX_TAP_DURATION_MS = 200;
    /**
     * Holds either the header's playback player or the new recording, never both. recordingStarter
     * releases any playback first, and onTouch releases the recorder when the press ends.
     */
    private AudioRecorder audioPlayer;
    /**
     * True means the post button shows the microphone and a press arms recording. False means a
     * tap posts. onClick ignores the post button while this is true.
     */
    private boolean isMicMode = true;
    /**
     * Cleared on every ACTION_DOWN and set only when recordingStarter runs, so ACTION_UP can tell
     * a press that really recorded from one that was released before the 500 ms delay.
     */
    private boolean isRecording = false;
    /**
     * Only touchMoveX takes part in the decision: it holds the x of the last ACTION_MOVE, or the
     * down x when the finger did not move.
     */
    float touchDownX, touchUpX, touchDownY, touchUpY, touchMoveX;

    //youtube video layout
    RelativeLayout youtubeVideoPostLayout;
    WebView youtubeVideoWebView;
    ImageView youtubeImageView;

    //DeviceLocation
    private LocationRequest locationRequest;
    private LocationSettingsRequest.Builder locationSettingsRequest;
    PendingResult<LocationSettingsResult> locationSettingsResult;
    private GoogleApiClient googleApiClient;
    Status locationStatus;
    private Location lastLocation;
    /**
     * Set false by the address callbacks. requestAddressIfReady only starts the address service
     * while this is true.
     */
    private boolean isGeocoding;
    private AddressResolver addressResultReceiver;
    private DualButtonAlertDialog locationDialogFragment;
    private DualButtonAlertDialog permissionDialogFragment;
    LocationTracker locationTracker;

    //attachment view
    private FrameLayout webViewCommentLayout;
    private WebView previewWebView;
    private TextView removeWebViewTextView, dividerTextView;

    /**
     * "" for text, image and video replies; onTouch sets "m4a" after a finished recording and
     * resets it to "" on cancel. It is passed with every postComment call.
     */
    public String audioFormat = "";
    IntercomComment comment = null;
    /**
     * The comment returned by onCommentResult while the activity was paused, kept so onResume can
     * hand it to showCommentOutcome.
     */
    private IntercomComment postedComment;

    Handler handler = new Handler();
    /**
     * "NA" means no recording is staged. Any other value makes the attachment branch post type
     * "A", unless a YouTube key is staged, which takes priority.
     */
    String audioFilePath = "NA";
    private Dialog genericDialog;
    private ListView genericListView;
    private GenericListAdapter genericAdapter;

    /**
     * Read from the "index" extra and left at -1 when the extra is absent.
     */
    private int commentIndex = -1;
    /**
     * Read from the "isFrom" extra. The value "NotificationDetailScreen" makes a successful post
     * return the comment as an activity result instead of going back.
     */
    private String fromScreen = "";
    /**
     * "NA" means no video is staged. It is set from the AddYoutubeVideoActivity result and reset
     * to "NA" by the web-preview remove button and by a newly staged image.
     */
    private String youtubeKey = "NA";


    //Runnable for audio recorder
    private Runnable recordingStarter = new Runnable() {
        @Override
        public void run() {
            // Header playback is stopped first so the recorder does not share the field with it.
            if (audioPlayer != null)
                stopHeaderPlayback();
            // The recording goes to the app's external cache directory as "AUD_" plus the current
            // time in milliseconds, with an ".m4a" suffix, so each recording has its own file.
            audioFilePath = getExternalCacheDir().getAbsolutePath();
            audioFilePath += "/AUD_" + System.currentTimeMillis() + ".m4a";
            // The recorder is kept in the same audioPlayer field that the audio header uses for
            // playback, which was released above, so onTouch and onStop act on the recorder.
            audioPlayer = new AudioRecorder(audioFilePath, -1);
            audioPlayer.setPlaybackListener(ReplyOnCommentActivity.this);
            // toggleRecording(true) starts capture. The activity is the playback listener, so its
            // onTimeUpdated fills audioTimeTextView while recording.
            audioPlayer.toggleRecording(true);
            isRecording = true;
            Toast.makeText(ReplyOnCommentActivity.this, "Recording started", Toast.LENGTH_SHORT).show();
            audioRecordLayout.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Releases the header player and empties audioPlayer. isEnabled goes back to true and the
     * icon to play, so the next tap on the header starts from the play state.
     */
    private void stopHeaderPlayback() {
        audioPlayer.release();
        audioPlayer = null;
        comment.isEnabled = true;
        if (audioDownloadTextView != null)
            audioDownloadTextView.setText(getResources().getString(R.string.fa_icon_play));
    }

    /**
     * Used by list rows' name views. getPositionForView returns a list position that counts the
     * header, and CommentsAdapter.getItem subtracts one, so list position 1 maps to commentsList
     * index 0. The profile opened is the comment author's.
     */
    private View.OnClickListener profileClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = listOfPost.getPositionForView(v);
            IntercomComment item = (IntercomComment) ((CommentsAdapter) listOfPost.getAdapter()).getItem(position);
            Intent intent = new Intent(getApplicationContext(), VendorProfileActivity.class);
            intent.putExtra("vendorID", item.userId);
            intent.putExtra("vendorName", item.userName);
            startActivity(intent);
        }
    };

    /**
     * Steps run in order: the comment must be loaded before userId is copied from it and before
     * any header is built, because both read its fields directly. One of the database or the extra
     * has to supply a comment.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reply_on_comment);

        rootView = findViewById(R.id.activity_reply_on_comment);

        // AddressResolver is built on a main-thread Handler, so onAddressResolved runs on the UI
        // thread and can dismiss dialogs directly.
        addressResultReceiver = new AddressResolver(new Handler());
        addressResultReceiver.setListener(this);
        isGeocoding = false;
        state = 1;

        // getIntent() is checked for null before the optional extras, while the required ids below
        // are read without that check.
        if (getIntent() != null && getIntent().hasExtra("index")) {
            commentIndex = getIntent().getIntExtra("index", -1);
        }

        if (getIntent() != null && getIntent().hasExtra("isFrom")) {
            fromScreen = getIntent().getStringExtra("isFrom");
        }


        mDB = new VendorDatabaseHelper(getApplicationContext(), "vendorappdb.db", null, 1);
        setupNavigationBar();
        commentId = getIntent().getIntExtra("commentId", 0);
        postId = getIntent().getIntExtra("postId", 0);
        mGroupId = getIntent().getIntExtra("intercomGroupId", -1);
        mGroupdata = mDB.getGroupById(mGroupId);
        // The database copy wins; the parcelable extra is only used when the lookup returns null.
        comment = mDB.getPostComment(commentId, postId);

        if (comment == null && getIntent() != null && getIntent().hasExtra("commentsModel")) {
            comment = getIntent().getParcelableExtra("commentsModel");
        }

        userId = comment.userId;

        fileStore = new FileStore(getApplicationContext());
        imageLoader = new ImageProcessor(getApplicationContext());
        listOfPost = (ListView) findViewById(R.id.listOfPost);
        postButton = (TextView) findViewById(R.id.postsTextView);
        cameraIconTextView = (TextView) findViewById(R.id.cameraIconTextView);
        commentsEdit = (EditText) findViewById(R.id.commentsEdit);
        commentImageView = (ImageView) findViewById(R.id.commentImageview);
        removeTextView = (TextView) findViewById(R.id.removetext);
        imageCommentLayout = (FrameLayout) findViewById(R.id.imageCommentLayout);
        removeTextView.setTypeface(Application.actionIconTypeface);
        cameraIconTextView.setTypeface(Application.actionIconTypeface);
        cameraIconTextView.setText(getResources().getString(R.string.fa_icon_chat_attachment));
        postButton.setTypeface(Application.iconTypeface);
        postButton.setText(getResources().getString(R.string.fa_icon_microphone));
        // The watcher switches the post button between microphone and post glyphs as the text
        // changes.
        commentsEdit.addTextChangedListener(commentTextWatcher);
        removeTextView.setOnClickListener(this);
        cameraIconTextView.setOnClickListener(this);
        postButton.setOnClickListener(this);
        // The post button has both a click and a touch listener. onTouch always returns true and
        // so consumes every event; onClick is reached only through the performClick calls inside
        // onTouch.
        postButton.setOnTouchListener(this);

        //Audio Layout
        audioRecordLayout = (RelativeLayout) findViewById(R.id.audioRecordLayout);
        recordMikeTextView = (TextView) findViewById(R.id.mikeTextView);
        recordMikeTextView.setTypeface(Application.iconTypeface);
        audioTimeTextView = (TextView) findViewById(R.id.audioTimeTextView);
        audioTimeTextView.setTypeface(Application.defaultTypeface);
        slideToCancelTextView = (TextView) findViewById(R.id.lblSlideToCancel);
        slideToCancelTextView.setTypeface(Application.defaultTypeface);

        //Web View layouts
        webViewCommentLayout = (FrameLayout) findViewById(R.id.webViewCommentLayout);
        previewWebView = (WebView) findViewById(R.id.previewWebView);
        removeWebViewTextView = (TextView) findViewById(R.id.removeWebView);
        removeWebViewTextView.setOnClickListener(this);
        dividerTextView = (TextView) findViewById(R.id.dividerTextView);

        // messageType is matched without regard to case against "I", "T", "A" and "YT". Any other
        // value leaves the list without a header.
        if (comment.messageType.equalsIgnoreCase("I"))
            inflateImageHeader();
        else if (comment.messageType.equalsIgnoreCase("T"))
            inflateTextHeader();
        else if (comment.messageType.equalsIgnoreCase("A"))
            inflateAudioHeader();
        else if (comment.messageType.equalsIgnoreCase("YT"))
            inflateYoutubeHeader();
    }


    /**
     * When location services are off, a YES/NO dialog is shown. When they are on, the
     * LocationTracker is started and its onAddress callback continues the post.
     */
    private void checkLocationPermission() {
        if (!LocationHelper.getInstance().isLocationEnabled()) {

            // Any earlier permission dialog is dismissed first, so repeated checks after returning
            // from settings do not stack dialogs.
            if (permissionDialogFragment != null) {
                permissionDialogFragment.dismissDialog();
                permissionDialogFragment = null;
            }
            // The "spotLocationManager" tag routes YES to the system location settings in
            // onFirstActionClicked. Request code 2001 then brings control back here.
            permissionDialogFragment = DualButtonAlertDialog.newInstance("spotLocationManager", getResources().getString(R.string.cogpermission_of_location), "YES", "NO");
            permissionDialogFragment.setActionListener(ReplyOnCommentActivity.this);
            permissionDialogFragment.show(getSupportFragmentManager(), TAG);

        } else {
            startLocationTracker();
        }
    }


    //Dialog For attachment
    private void showAttachmentDialog() {
        genericDialog = new Dialog(ReplyOnCommentActivity.this);
        genericDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        genericDialog.setContentView(R.layout.dialog_generic);
        genericDialog.setCancelable(true);
        genericDialog.setCanceledOnTouchOutside(true);
        genericDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        genericListView = (ListView) genericDialog.findViewById(R.id.genericListView);


        final ArrayList<String> options = new ArrayList<String>();
        options.add("Camera");
        options.add("Gallery");
        options.add("Add YouTube Link");

        genericAdapter = new GenericListAdapter(ReplyOnCommentActivity.this, options);
        genericListView.setAdapter(genericAdapter);
        genericListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (options.get(position).equals("Camera")) {
                    AppConstants.logDebug("Clicked", "Camera");
                    genericDialog.dismiss();

                    launchCamera();

                } else if (options.get(position).equals("Gallery")) {
                    AppConstants.logDebug("Clicked", "Gallery");
                    genericDialog.dismiss();

                    final Intent getFromGalleryIntent = new Intent(Intent.ACTION_PICK);
                    getFromGalleryIntent.setType("image/*");
                    getFromGalleryIntent.putExtra("return-data", true);
                    startActivityForResult(getFromGalleryIntent, 1);
                } else {
                    AppConstants.logDebug("Clicked", "Video");
                    genericDialog.dismiss();
                    Intent i = new Intent(ReplyOnCommentActivity.this, AddYoutubeVideoActivity.class);
                    startActivityForResult(i, 2000);
                }

            }
        });
        genericDialog.show();
    }

    // Launches the camera to capture a photo for the comment
    private void launchCamera() {
        final ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "New Picture");
        values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
        cameraImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
        startActivityForResult(intent, 3);
    }


    //Show youtube preview
    private void showYoutubePreview() {
        imageCommentLayout.setVisibility(View.GONE);
        webViewCommentLayout.setVisibility(View.VISIBLE);
        //place divider above the preview
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) dividerTextView.getLayoutParams();
        // The rule is added to the divider's existing LayoutParams object, so it replaces the
        // anchor to imageCommentLayout that an image selection set.
        layoutParams.addRule(RelativeLayout.ABOVE, R.id.webViewCommentLayout);
        isTextComment = false;
        isMicMode = false;
        postButton.setTypeface(Application.actionIconTypeface);
        postButton.setText(ReplyOnCommentActivity.this.getResources().getString(R.string.fa_icon_post));
        AppConstants.configureWebView(previewWebView);
        if (youtubeKey != null && !youtubeKey.equalsIgnoreCase("NA")) {
            previewWebView.loadUrl("https://www.youtube.com/embed/" + youtubeKey);
        }

    }


    private void dismissErrorDialog() {
        if (errorDialogFragment != null) {
            errorDialogFragment.dismissDialog();
            errorDialogFragment = null;
        }
    }


    /**
     * Posting path used after a geo-tagged location is known; it is the same as the non-geo branch
     * of onClick except that latitude, longitude and address line come from mLocationInfo. In text
     * mode, text that is empty after trimming posts nothing and shows no dialog. In attachment
     * mode the type is chosen in order "YT", then "A", then "I". For example, with youtubeKey "NA"
     * and audioFilePath set to a recording, the type is "A".
     */
    private void submitComment(AddressInfo mLocationInfo) {
        if (commentPostTask == null) {

            if (isTextComment) {
                if (!commentsEdit.getText().toString().trim().equals("")) {
                    loadingDialogFragment = ProgressAlertDialog.newInstance("gettingpost", "Get intercom group comments", false);
                    loadingDialogFragment.show(getSupportFragmentManager(), ReplyOnCommentActivity.TAG);


                    commentPostTask = new CommentPostTask(getApplicationContext());
                    commentPostTask.postComment(postId, commentsEdit.getText().toString(), isTextComment, userId, "T", mLocationInfo.latitude, mLocationInfo.longitude, mLocationInfo.addressLine, audioFormat, "");
                    // The listener is attached on the same main-thread pass as postComment, and
                    // onCommentResult is where the task, dialog and location updates are cleared.
                    commentPostTask.setListener(this);
                }
            } else {
                loadingDialogFragment = ProgressAlertDialog.newInstance("gettingpost", "Get intercom group comments", false);
                loadingDialogFragment.show(getSupportFragmentManager(), ReplyOnCommentActivity.TAG);


                commentPostTask = new CommentPostTask(getApplicationContext());
                if (!youtubeKey.equalsIgnoreCase("NA"))
                    commentPostTask.postComment(postId, commentsEdit.getText().toString(), isTextComment, userId, "YT", mLocationInfo.latitude, mLocationInfo.longitude, mLocationInfo.addressLine, audioFormat, youtubeKey);
                else if (!audioFilePath.equals("NA"))
                    commentPostTask.postComment(postId, commentsEdit.getText().toString(), isTextComment, userId, "A", mLocationInfo.latitude, mLocationInfo.longitude, mLocationInfo.addressLine, audioFormat, "");
                else
                    commentPostTask.postComment(postId, commentsEdit.getText().toString(), isTextComment, userId, "I", mLocationInfo.latitude, mLocationInfo.longitude, mLocationInfo.addressLine, audioFormat, "");

                commentPostTask.setListener(this);
            }
        }
    }


    /**
     * The dialog is stored in errorDialogFragment so dismissErrorDialog can close it before the
     * next one is shown.
     */
    private void showErrorDialog(String tag, String message, String check, boolean cancel) {
        errorDialogFragment = SingleButtonAlertDialog.newInstance(tag, message, check, cancel);
        errorDialogFragment.show(getSupportFragmentManager(), TAG);
        errorDialogFragment.setActionListener(ReplyOnCommentActivity.this);
    }


    /**
     * Resolves a content Uri to a file path through the MediaStore DATA column. The result is null
     * when the query returns no cursor or an empty one, and the cursor is closed whenever it is
     * non-null.
     */
    public String getPathFromUri(Uri uri) {
        String result = null;

        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
        if (cursor != null) {
            // Verify the cursor
            if (cursor.moveToFirst()) {
                // Columns found, extract the path
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                result = cursor.getString(columnIndex);
            }
            cursor.close();
        }

        return result;
    }

    /**
     * Setting state to 3 makes onCommentResult record an outcome instead of showing dialogs or
     * leaving the screen while the activity is not in front.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Application.isInForeground = false;
        state = 3;
    }

    /**
     * The pending value is read before state is overwritten with 2, otherwise a deferred outcome
     * would be lost. For example, if a post succeeds while paused, state becomes 4; on resume
     * pendingState is 4 and showCommentOutcome leaves the screen. After onCreate, pendingState is
     * 1 and nothing happens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Application.isInForeground = true;
        int pendingState = state;
        state = 2;
        showCommentOutcome(pendingState, postedComment);
    }

    /**
     * The Snackbar is anchored to the root layout, and its text view is looked up by id to apply
     * the app's default typeface before showing.
     */
    private void showSnackbar(String message) {
        Snackbar snackbar = Snackbar.make(rootView, message, Snackbar.LENGTH_LONG);
        TextView sbView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        sbView.setTypeface(Application.defaultTypeface);
        snackbar.show();
    }

    /**
     * The navigation bar is added as a fragment with this activity as listener, so its back action
     * arrives in onBackClick.
     */
    private void setupNavigationBar() {
        navigationFragment = NavigationBarFragment.newInstance("View reply", true, false, false, false);
        navigationFragment.setActionListener(this);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.navigationBar, navigationFragment);
        fragmentTransaction.commit();
    }


    /**
     * Builds a display-only header from the text-cell layout: mute, reply and approval controls
     * are hidden, and the location line shows only when comment.location is neither "" nor "NA".
     * The avatar is taken from the FileStore cache named "intercom_user_image" plus the user id;
     * if it is not cached, the layout's own image stays and no download starts here.
     */
    private void inflateTextHeader() {
        View layout = View.inflate(this, R.layout.cell_comment_with_out_image, null);
        muteTextView = (TextView) layout.findViewById(R.id.muteTextView);
        muteTextView.setVisibility(View.GONE);
        iconTextView = (TextView) layout.findViewById(R.id.iconTextView);
        iconTextView.setTypeface(Application.iconTypeface);
        iconTextView.setText(getResources().getString(R.string.icon_chat));
        chatTextView = (TextView) layout.findViewById(R.id.chatTextView);
        chatTextView.setTypeface(Application.chatIconTypeface);
        rlyIconTextView = (TextView) layout.findViewById(R.id.rlyiconTextView);
        rlyIconTextView.setVisibility(View.INVISIBLE);
        postLocation = (TextView) layout.findViewById(R.id.postLocation);
        postLocation.setTypeface(Application.defaultTypeface);
        postLocation.setSelected(true);
        if (!comment.location.equals("") && !comment.location.equalsIgnoreCase("NA")) {
            postLocation.setVisibility(View.VISIBLE);
            postLocation.setText(comment.location);
        } else
            postLocation.setVisibility(View.GONE);
        awaitingApprovalLayout = (RelativeLayout) layout.findViewById(R.id.awatingApprovalLayout);
        awaitingApprovalLayout.setVisibility(View.GONE);
        approvalLayout = (RelativeLayout) layout.findViewById(R.id.approvalLayout);
        approvalLayout.setVisibility(View.GONE);

        replyTextView = (TextView) layout.findViewById(R.id.replyTextView);
        replyTextView.setVisibility(View.INVISIBLE);
        postNameTextView = (TextView) layout.findViewById(R.id.postNameTextView);
        postNameTextView.setTypeface(Application.defaultTypeface);
        postNameTextView.setText(comment.userName);
        commentsTextView = (TextView) layout.findViewById(R.id.commentsTextView);
        commentsTextView.setTypeface(Application.defaultTypeface);
        setCommentText(commentsTextView);

        postDateTextView = (TextView) layout.findViewById(R.id.postDateTextView);
        postDateTextView.setTypeface(Application.defaultTypeface);
        postDateTextView.setSelected(true);
        Application.setFormattedDate(comment.modifiedDate, postDateTextView);

        userImage = (ImageView) layout.findViewById(R.id.userImage);
        String fileName = "intercom_user_image" + comment.userId;
        if (fileStore.fileExists(fileName) == true) {
            // loadScaledBitmap is called once to check that decoding succeeds and again to get the
            // bitmap that is shown.
            if (AppConstants.loadScaledBitmap(ReplyOnCommentActivity.this, fileName) != null) {
                Bitmap finalBitMap = AppConstants.loadScaledBitmap(ReplyOnCommentActivity.this, fileName);
                userImage.setImageBitmap(finalBitMap);
            }
        }
        // The header is added before setAdapter, the order older ListView versions require for
        // header views.
        listOfPost.addHeaderView(layout);
        listOfPost.setAdapter(null);
    }


    /**
     * Builds the header for an image comment. The avatar and post image are only shown if already
     * cached in FileStore, and nothing is downloaded here. The post image, cached as
     * "comments_post_image_" plus the comment id, is loaded with Glide using
     * multimediaModifiedDate (or "NA") as its cache signature, so a new modified date makes Glide
     * reload the file instead of using its cached copy.
     */
    private void inflateImageHeader() {
        int defaultImageHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320, getResources().getDisplayMetrics());
        View layout = View.inflate(this, R.layout.cell_comment_with_image, null);
        muteTextView = (TextView) layout.findViewById(R.id.muteTextView);
        muteTextView.setVisibility(View.GONE);
        iconTextView = (TextView) layout.findViewById(R.id.iconTextView);
        iconTextView.setTypeface(Application.iconTypeface);
        iconTextView.setText(getResources().getString(R.string.icon_chat));
        chatTextView = (TextView) layout.findViewById(R.id.chatTextView);
        chatTextView.setTypeface(Application.chatIconTypeface);
        rlyIconTextView = (TextView) layout.findViewById(R.id.rlyiconTextView);
        rlyIconTextView.setVisibility(View.INVISIBLE);
        postLocation = (TextView) layout.findViewById(R.id.postLocation);
        postLocation.setTypeface(Application.defaultTypeface);
        postLocation.setSelected(true);
        if (!comment.location.equals("") && !comment.location.equalsIgnoreCase("NA")) {
            postLocation.setVisibility(View.VISIBLE);
            postLocation.setText(comment.location);
        } else
            postLocation.setVisibility(View.GONE);
        awaitingApprovalLayout = (RelativeLayout) layout.findViewById(R.id.awatingApprovalLayout);
        awaitingApprovalLayout.setVisibility(View.GONE);
        approvalLayout = (RelativeLayout) layout.findViewById(R.id.approvalLayout);
        approvalLayout.setVisibility(View.GONE);
        replyTextView = (TextView) layout.findViewById(R.id.replyTextView);
        replyTextView.setVisibility(View.INVISIBLE);
        postNameTextView = (TextView) layout.findViewById(R.id.postNameTextView);
        postNameTextView.setTypeface(Application.defaultTypeface);
        postNameTextView.setText(comment.userName);
        commentsTextView = (TextView) layout.findViewById(R.id.commentsTextView);
        commentsTextView.setTypeface(Application.defaultTypeface);
        setCommentText(commentsTextView);

        postImageView = (ImageView) layout.findViewById(R.id.postImageView);
        blurImageView = (ImageView) layout.findViewById(R.id.blurImageView);
        postDateTextView = (TextView) layout.findViewById(R.id.postDateTextView);
        postDateTextView.setTypeface(Application.defaultTypeface);
        Application.setFormattedDate(comment.modifiedDate, postDateTextView);
        postDateTextView.setSelected(true);
        userImage = (ImageView) layout.findViewById(R.id.userImage);
        String fileName = "intercom_user_image" + comment.userId;
        if (fileStore.fileExists(fileName) == true) {
            File imgFile = new File(fileStore.getFilePath(fileName));
            Uri fileUri = Uri.fromFile(imgFile);
            Glide.with(ReplyOnCommentActivity.this).load(new File(fileUri.getPath())).into(userImage);
        }

        String imageName = "comments_post_image_" + comment.commentId;
        if (fileStore.fileExists(imageName) == true) {
            File imgFile = new File(fileStore.getFilePath(imageName));
            Uri fileUri = Uri.fromFile(imgFile);
            String modifiedDate = "NA";
            if (comment.multimediaModifiedDate != null)
                modifiedDate = comment.multimediaModifiedDate;
            Glide.with(ReplyOnCommentActivity.this).load(new File(fileUri.getPath())).signature(new StringSignature(modifiedDate)).into(postImageView);
            // The thumbnail is cached on the comment object: the first build loads it with
            // ThumbnailTask and stores it, and later builds of the header reuse the stored bitmap.
            if (comment.thumbnail == null) {
                ThumbnailTask task = new ThumbnailTask(ReplyOnCommentActivity.this);
                task.setListener(new ThumbnailTask.OnBitmapLoadedListener() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, int index) {
                        comment.thumbnail = bitmap;
                        blurImageView.setImageBitmap(comment.thumbnail);
                    }
                });
                task.load(imageName, 0);
            } else {
                blurImageView.setImageBitmap(comment.thumbnail);
            }
            blurImageView.setVisibility(View.VISIBLE);
        }

        listOfPost.addHeaderView(layout);
        listOfPost.setAdapter(null);
    }

    /**
     * Builds the header for an audio comment on the image-cell layout, with the image views hidden
     * and the audio bar shown. The cached file key is "comments_post_audio", the comment id and
     * the extension of comment.image; for comment id 12 and an image path ending in ".m4a", the
     * key is "comments_post_audio12.m4a". A tap on the header's icon either downloads the file or
     * toggles playback, and comment.isLoading, isEnabled, tag and position keep that state on the
     * comment itself.
     */
    private void inflateAudioHeader() {
        View layout = View.inflate(ReplyOnCommentActivity.this, R.layout.cell_comment_with_image, null);
        muteTextView = (TextView) layout.findViewById(R.id.muteTextView);
        muteTextView.setVisibility(View.GONE);
        iconTextView = (TextView) layout.findViewById(R.id.iconTextView);
        iconTextView.setTypeface(Application.iconTypeface);
        iconTextView.setText(getResources().getString(R.string.icon_chat));
        chatTextView = (TextView) layout.findViewById(R.id.chatTextView);
        chatTextView.setTypeface(Application.chatIconTypeface);
        rlyIconTextView = (TextView) layout.findViewById(R.id.rlyiconTextView);
        rlyIconTextView.setVisibility(View.INVISIBLE);
        postLocation = (TextView) layout.findViewById(R.id.postLocation);
        postLocation.setTypeface(Application.defaultTypeface);
        postLocation.setSelected(true);

        //audio Layout
        audioPlayLayout = (RelativeLayout) layout.findViewById(R.id.audioPlayLayout);
        audioMikeTextView = (TextView) layout.findViewById(R.id.mikeTextView);
        audioDownloadTextView = (TextView) layout.findViewById(R.id.audioDownloadTextView);
        audioProgressBar = (ProgressBar) layout.findViewById(R.id.audioProgressBar);
        audioElapsedTimeTextView = (TextView) layout.findViewById(R.id.audioElapsedTimeTextView);
        audioTotalTimeTextView = (TextView) layout.findViewById(R.id.audioTotalTimeTextView);
        audioSeekBar = (SeekBar) layout.findViewById(R.id.audioSeekBar);
        audioMikeTextView.setTypeface(Application.iconTypeface);
        audioDownloadTextView.setTypeface(Application.iconTypeface);
        audioDownloadTextView.setText("k");
        audioElapsedTimeTextView.setTypeface(Application.detailTypeface);
        audioTotalTimeTextView.setTypeface(Application.detailTypeface);

        if (!comment.location.equals("") && !comment.location.equalsIgnoreCase("NA")) {
            postLocation.setVisibility(View.VISIBLE);
            postLocation.setText(comment.location);
        } else
            postLocation.setVisibility(View.GONE);
        awaitingApprovalLayout = (RelativeLayout) layout.findViewById(R.id.awatingApprovalLayout);
        awaitingApprovalLayout.setVisibility(View.GONE);
        approvalLayout = (RelativeLayout) layout.findViewById(R.id.approvalLayout);
        approvalLayout.setVisibility(View.GONE);
        replyTextView = (TextView) layout.findViewById(R.id.replyTextView);
        replyTextView.setVisibility(View.INVISIBLE);
        postNameTextView = (TextView) layout.findViewById(R.id.postNameTextView);
        postNameTextView.setTypeface(Application.defaultTypeface);
        postNameTextView.setText(comment.userName);
        commentsTextView = (TextView) layout.findViewById(R.id.commentsTextView);
        commentsTextView.setTypeface(Application.defaultTypeface);
        setCommentText(commentsTextView);

        postImageView = (ImageView) layout.findViewById(R.id.postImageView);
        blurImageView = (ImageView) layout.findViewById(R.id.blurImageView);
        postDateTextView = (TextView) layout.findViewById(R.id.postDateTextView);
        postDateTextView.setTypeface(Application.defaultTypeface);
        Application.setFormattedDate(comment.modifiedDate, postDateTextView);


        postDateTextView.setSelected(true);
        userImage = (ImageView) layout.findViewById(R.id.userImage);
        String fileName = "intercom_user_image" + comment.userId;
        if (fileStore.fileExists(fileName) == true) {
            File imgFile = new File(fileStore.getFilePath(fileName));
            Uri fileUri = Uri.fromFile(imgFile);
            Glide.with(ReplyOnCommentActivity.this).load(new File(fileUri.getPath())).into(userImage);
        }
        postImageView.setVisibility(View.GONE);
        blurImageView.setVisibility(View.GONE);
        audioPlayLayout.setVisibility(View.VISIBLE);

        // The spinner stays only while comment.isLoading is true, so a header rebuilt during a
        // download keeps showing progress.
        if (!comment.isLoading)
            audioProgressBar.setVisibility(View.GONE);
        audioSeekBar.setThumb(null);

        //Get Extension
        String fileExt = comment.image.substring(comment.image.lastIndexOf("."));
        AppConstants.logDebug("File Extension", fileExt);

        String audioKey = "comments_post_audio" + comment.commentId + fileExt;
        if (!comment.isLoading) {
            if (fileStore.audioFileExists(audioKey) == false) {
                audioDownloadTextView.setVisibility(View.VISIBLE);
                audioDownloadTextView.setText("k");
            } else {
                audioDownloadTextView.setVisibility(View.VISIBLE);
                // When isEnabled is false the clip is playing, so the pause glyph, the last
                // elapsed time and the saved seek position are restored.
                if (comment.isEnabled)
                    audioDownloadTextView.setText(getResources().getString(R.string.fa_icon_play));
                else {
                    audioDownloadTextView.setText(getResources().getString(R.string.fa_icon_pause));
                    audioElapsedTimeTextView.setText(comment.tag);
                    audioSeekBar.setProgress(comment.position);
                }

                // The seek listener is attached only when the file is already cached at build
                // time.
                audioSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        // Progress updates are paused while the user drags, so the player's timer
                        // does not move the thumb under the finger.
                        if (audioPlayer != null) {
                            if (audioPlayer.handler != null) {
                                audioPlayer.handler.removeCallbacks(audioPlayer.progressTask);
                            }
                        }
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        if (audioPlayer != null) {
                            if (audioPlayer.handler != null) {
                                audioPlayer.handler.removeCallbacks(audioPlayer.progressTask);
                            }
                            if (audioPlayer.player != null) {
                                int max = audioPlayer.player.getDuration();
                                // The bar's progress is converted to a playback position with
                                // AppConstants.scaleAmount against the player's duration. The
                                // progress task is then restarted 100 ms later.
                                int finalPosition = AppConstants.scaleAmount(seekBar.getProgress(), max);
                                audioPlayer.player.seekTo(finalPosition);
                                audioPlayer.handler.postDelayed(audioPlayer.progressTask, 100);
                            }
                        }
                    }
                });
            }
        }
        audioDownloadTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The cache is checked again on every tap, so a file downloaded after the header
                // was built is played instead of downloaded twice.
                if (fileStore.audioFileExists(audioKey) == false) {
                    audioDownloadTextView.setVisibility(View.GONE);
                    audioProgressBar.setVisibility(View.VISIBLE);
                    comment.isLoading = true;
                    // The download reports under the codes 0 and 7 given to loadUrlWithCodes, and
                    // both callbacks below act only on code 7. The request is kept on the comment
                    // as pendingRequest and cleared when the data arrives.
                    comment.pendingRequest = new AsyncLoader(AsyncLoader.RequestMethod.GET_HEADER_NO_SEC, AsyncLoader.ContentType.IMAGE, getApplicationContext());
                    comment.pendingRequest.setProgressListener(new AsyncLoader.ProgressListener() {
                        @Override
                        public void onStatus(AsyncLoader.LoadStatus status, int secondaryIndex, int primaryTag) {

                        }

                        @Override
                        public void onProgress(Double progress, int secondaryIndex, int primaryTag) {
                            if (primaryTag == 7) {
                                // The download progress is stored on comment.scale and drawn as 0
                                // to 100 on the circular bar while the spinner is visible.
                                comment.scale = Float.parseFloat(String.valueOf(progress));
                                if (comment.isLoading && audioProgressBar.getVisibility() == View.VISIBLE) {
                                    Drawable drawable = getResources().getDrawable(R.drawable.circular_progress_bar);
                                    audioProgressBar.setProgress(0);
                                    audioProgressBar.setSecondaryProgress(100);
                                    audioProgressBar.setMax(100);
                                    audioProgressBar.setProgressDrawable(drawable);
                                    audioProgressBar.setProgress((int) comment.scale);
                                }

                            }
                        }

                        @Override
                        public void onData(byte[] bytes, int secondaryIndex, int primaryTag) {
                            if (primaryTag == 7) {
                                comment.pendingRequest = null;
                                comment.isLoading = false;
                                // The key is rebuilt from the comment here with the same rule as
                                // above, so the file is saved under the name the play branch looks
                                // up.
                                String fileExt = comment.image.substring(comment.image.lastIndexOf("."));
                                String audioKey = "comments_post_audio" + comment.commentId + fileExt;
                                fileStore.saveAudioFile(audioKey, bytes);
                                AppConstants.logDebug("Download Audio", "Complete");
                                audioProgressBar.setVisibility(View.GONE);
                                audioDownloadTextView.setVisibility(View.VISIBLE);
                                audioDownloadTextView.setText(getResources().getString(R.string.fa_icon_play));
                            }
                        }
                    });
                    comment.pendingRequest.setResultListener(null);
                    comment.pendingRequest.requestBody = "";
                    comment.pendingRequest.label = "";
                    comment.pendingRequest.loadUrlWithCodes(comment.image, 0, 7);
                } else {
                    // isEnabled true means the next tap starts playback. For example, the first
                    // tap shows pause, calls togglePlayback(true) and sets isEnabled to false; the
                    // second shows play, calls togglePlayback(false) and sets it back to true.
                    // Completion runs stopHeaderPlayback, which also resets it to true.
                    if (comment.isEnabled) {
                        audioDownloadTextView.setText(getResources().getString(R.string.fa_icon_pause));
                    } else {
                        audioDownloadTextView.setText(getResources().getString(R.string.fa_icon_play));

                    }
                    // The player is created once and reused for later taps; stopHeaderPlayback,
                    // recordingStarter and onStop set audioPlayer to null, so the next tap builds
                    // a new player.
                    if (audioPlayer == null) {
                        audioPlayer = new AudioRecorder(fileStore.getAudioFilePath(audioKey), 0);
                        audioPlayer.setPlaybackListener(new AudioRecorder.PlaybackListener() {
                            @Override
                            public void onPlaybackCompleted(MediaPlayer mp, int index) {
                                if (mp != null)
                                    stopHeaderPlayback();
                            }

                            @Override
                            public void onPlaybackProgress(MediaPlayer player, String elapsedTime, int duration, int position) {
                                if (player != null) {
                                    comment.tag = elapsedTime;
                                    comment.position = position;
                                    AppConstants.logDebug("Elapsed Time", elapsedTime);
                                    AppConstants.logDebug("Elapsed Progress", String.valueOf(position));
                                    audioElapsedTimeTextView.setText(comment.tag);
                                    audioSeekBar.setProgress(comment.position);
                                }
                            }

                            @Override
                            public void onTimeUpdated(String hour, String min, String sec) {

                            }
                        });
                    }
                    audioPlayer.togglePlayback(comment.isEnabled);

                    audioElapsedTimeTextView.setVisibility(View.VISIBLE);
                    audioTotalTimeTextView.setVisibility(View.VISIBLE);
                    // The total time is formatted from the player's duration on every toggle.
                    audioTotalTimeTextView.setText(AppConstants.formatDuration(audioPlayer.player.getDuration()));

                    comment.isEnabled = !comment.isEnabled;
                }
            }
        });


        listOfPost.addHeaderView(layout);
        listOfPost.setAdapter(null);
    }


    /**
     * Builds the header for a YouTube comment, treating comment.image as the video id for the
     * embed URL. JavaScript is enabled for the embed page. The placeholder image stays visible
     * until the page finishes and comes back when loading starts again or an error is reported.
     */
    private void inflateYoutubeHeader() {

        View layout = View.inflate(ReplyOnCommentActivity.this, R.layout.cell_comment_with_image, null);
        muteTextView = (TextView) layout.findViewById(R.id.muteTextView);
        muteTextView.setVisibility(View.GONE);
        iconTextView = (TextView) layout.findViewById(R.id.iconTextView);
        iconTextView.setTypeface(Application.iconTypeface);
        iconTextView.setText(getResources().getString(R.string.icon_chat));
        chatTextView = (TextView) layout.findViewById(R.id.chatTextView);
        chatTextView.setTypeface(Application.chatIconTypeface);
        rlyIconTextView = (TextView) layout.findViewById(R.id.rlyiconTextView);
        rlyIconTextView.setVisibility(View.INVISIBLE);
        postLocation = (TextView) layout.findViewById(R.id.postLocation);
        postLocation.setTypeface(Application.defaultTypeface);
        postLocation.setSelected(true);

        //audio Layout
        audioPlayLayout = (RelativeLayout) layout.findViewById(R.id.audioPlayLayout);

        youtubeVideoPostLayout = (RelativeLayout) layout.findViewById(R.id.youtubeVideoPostLayout);
        youtubeVideoWebView = (WebView) layout.findViewById(R.id.youtubeVideoWebView);
        youtubeImageView = (ImageView) layout.findViewById(R.id.youtubeImageView);

        if (!comment.location.equals("") && !comment.location.equalsIgnoreCase("NA")) {
            postLocation.setVisibility(View.VISIBLE);
            postLocation.setText(comment.location);
        } else
            postLocation.setVisibility(View.GONE);
        awaitingApprovalLayout = (RelativeLayout) layout.findViewById(R.id.awatingApprovalLayout);
        awaitingApprovalLayout.setVisibility(View.GONE);
        approvalLayout = (RelativeLayout) layout.findViewById(R.id.approvalLayout);
        approvalLayout.setVisibility(View.GONE);
        replyTextView = (TextView) layout.findViewById(R.id.replyTextView);
        replyTextView.setVisibility(View.INVISIBLE);
        postNameTextView = (TextView) layout.findViewById(R.id.postNameTextView);
        postNameTextView.setTypeface(Application.defaultTypeface);
        postNameTextView.setText(comment.userName);
        commentsTextView = (TextView) layout.findViewById(R.id.commentsTextView);
        commentsTextView.setTypeface(Application.defaultTypeface);
        setCommentText(commentsTextView);

        postImageView = (ImageView) layout.findViewById(R.id.postImageView);
        blurImageView = (ImageView) layout.findViewById(R.id.blurImageView);
        postDateTextView = (TextView) layout.findViewById(R.id.postDateTextView);
        postDateTextView.setTypeface(Application.defaultTypeface);
        Application.setFormattedDate(comment.modifiedDate, postDateTextView);

        postDateTextView.setSelected(true);
        userImage = (ImageView) layout.findViewById(R.id.userImage);
        String fileName = "intercom_user_image" + comment.userId;
        if (fileStore.fileExists(fileName) == true) {
            File imgFile = new File(fileStore.getFilePath(fileName));
            Uri fileUri = Uri.fromFile(imgFile);
            Glide.with(ReplyOnCommentActivity.this).load(new File(fileUri.getPath())).into(userImage);
        }
        postImageView.setVisibility(View.GONE);
        blurImageView.setVisibility(View.GONE);
        // audioPlayLayout is looked up only to hide it, since the shared cell layout also holds
        // the audio bar.
        audioPlayLayout.setVisibility(View.GONE);
        youtubeVideoPostLayout.setVisibility(View.VISIBLE);

        String videoId = comment.image;
        youtubeVideoWebView.getSettings().setJavaScriptEnabled(true);
        youtubeVideoWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        youtubeVideoWebView.loadUrl("https://www.youtube.com/embed/" + videoId);
        youtubeVideoWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                AppConstants.logDebug("OnPageFinish", url);
                youtubeVideoWebView.setVisibility(View.VISIBLE);
                youtubeImageView.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                AppConstants.logDebug("OnPageStarted", url);
                youtubeVideoWebView.setVisibility(View.GONE);
                youtubeImageView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

                super.onReceivedError(view, request, error);
                youtubeVideoWebView.setVisibility(View.GONE);
                youtubeImageView.setVisibility(View.VISIBLE);
            }
        });

        listOfPost.addHeaderView(layout);
        listOfPost.setAdapter(null);
    }

    /**
     * View holder for view type 0 rows, stored with setTag so recycled rows skip the findViewById
     * calls.
     */
    class PostWithImageHolder {
        TextView postNameTextView, postDateTextView, commentsTextView, muteTextView, iconTextView, chatTextView, replyTextView, mentionNameTextView, approvedTextView, disapprovedTextView;
        ImageView userImage, postImageView, blurImageView;
        RelativeLayout withOutImageLayout, approvalLayout, awaitingApprovalLayout;
    }

    /**
     * View holder for view type 1 rows; it has no image views and is kept on the row with setTag
     * in the same way.
     */
    class PostWithoutImageHolder {
        TextView postNameTextView, postDateTextView, commentsTextView, muteTextView, iconTextView, chatTextView, replyTextView, mentionNameTextView, approvedTextView, disapprovedTextView;
        ImageView userImage;
        RelativeLayout withOutImageLayout, approvalLayout, awaitingApprovalLayout;
    }

    /**
     * The post button acts only outside mic mode. With geo-tagging on, it starts the location
     * tracker if none is running and the post continues in onAddress. Otherwise it posts at once
     * with latitude and longitude 0 and address "NA", choosing the type as submitComment does. The
     * two remove buttons put the screen back into text and mic mode. removetext deletes the staged
     * file; removeWebView clears the YouTube key.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.postsTextView) {
            if (!isMicMode) {
                if (mGroupdata.geoTagging == 1) {
                    // locationTracker stays set until onAddress or onAddressFailed clears it, so
                    // taps during a lookup do not start a second one.
                    if (locationTracker == null) {
                        checkLocationPermission();
                    }
                } else {
                    if (loadingDialogFragment != null) {
                        loadingDialogFragment.dismissDialog();
                        loadingDialogFragment = null;
                    }
                    if (commentPostTask == null) {

                        if (isTextComment) {
                            if (!commentsEdit.getText().toString().trim().equals("")) {
                                loadingDialogFragment = ProgressAlertDialog.newInstance("gettingpost", "Get intercom group comments", false);
                                loadingDialogFragment.show(getSupportFragmentManager(), ReplyOnCommentActivity.TAG);


                                commentPostTask = new CommentPostTask(getApplicationContext());
                                commentPostTask.postComment(postId, commentsEdit.getText().toString(), isTextComment, userId, "T", 0.000000d, 0.0000d, "NA", audioFormat, "");
                                commentPostTask.setListener(this);
                            }
                        } else {
                            loadingDialogFragment = ProgressAlertDialog.newInstance("gettingpost", "Get intercom group comments", false);
                            loadingDialogFragment.show(getSupportFragmentManager(), ReplyOnCommentActivity.TAG);


                            commentPostTask = new CommentPostTask(getApplicationContext());
                            if (!youtubeKey.equalsIgnoreCase("NA"))
                                commentPostTask.postComment(postId, commentsEdit.getText().toString(), isTextComment, userId, "YT", 0.000000d, 0.0000d, "NA", audioFormat, youtubeKey);
                            else if (!audioFilePath.equals("NA"))
                                commentPostTask.postComment(postId, commentsEdit.getText().toString(), isTextComment, userId, "A", 0.000000d, 0.0000d, "NA", audioFormat, "");
                            else
                                commentPostTask.postComment(postId, commentsEdit.getText().toString(), isTextComment, userId, "I", 0.000000d, 0.0000d, "NA", audioFormat, "");

                            commentPostTask.setListener(this);
                        }
                    }
                }
            }
        } else if (v.getId() == R.id.removetext) {
            // Only the image staging is undone here: the YouTube key and audioFilePath keep their
            // values.
            isTextComment = true;
            isMicMode = true;
            postButton.setTypeface(Application.iconTypeface);
            postButton.setText(ReplyOnCommentActivity.this.getResources().getString(R.string.fa_icon_microphone));
            fileStore.deleteFile(tempImageName);
            imageCommentLayout.setVisibility(View.GONE);
        } else if (v.getId() == R.id.cameraIconTextView) {
            showAttachmentDialog();
        } else if (v.getId() == R.id.removeWebView) {
            isTextComment = true;
            isMicMode = true;
            postButton.setTypeface(Application.iconTypeface);
            postButton.setText(ReplyOnCommentActivity.this.getResources().getString(R.string.fa_icon_microphone));
            webViewCommentLayout.setVisibility(View.GONE);
            youtubeKey = "NA";
        }

    }

    /**
     * Empty text with isTextComment true switches to mic mode; any other case shows the post
     * glyph. For example, with an image staged, clearing the text keeps the post glyph, so the
     * image can be sent without a caption.
     */
    private TextWatcher commentTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Empty text with no staged attachment means mic mode; otherwise the button posts.
            if (s.toString().isEmpty() && isTextComment) {
                isMicMode = true;
                postButton.setTypeface(Application.iconTypeface);
                postButton.setText(ReplyOnCommentActivity.this.getResources().getString(R.string.fa_icon_microphone));
            } else {
                isMicMode = false;
                postButton.setTypeface(Application.actionIconTypeface);
                postButton.setText(ReplyOnCommentActivity.this.getResources().getString(R.string.fa_icon_post));
            }

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    public void onMenuClick() {

    }

    /**
     * onBackPressed also stops location updates when a Google API client is set.
     */
    @Override
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    public void onCartClick() {

    }

    @Override
    public void onFilterClick() {

    }


    /**
     * Both location-related dialogs are dismissed whatever the tag. "chooseOption" repeats the
     * camera launch of launchCamera with request code 3. "spotLocationManager" opens the system
     * location settings with request code 2001, and onActivityResult re-runs
     * checkLocationPermission when the user returns.
     */
    @Override
    public void onFirstActionClicked(String tag) {
        if (locationDialogFragment != null) {
            locationDialogFragment.dismissDialog();
            locationDialogFragment = null;
        }
        if (permissionDialogFragment != null) {
            permissionDialogFragment.dismissDialog();
            permissionDialogFragment = null;
        }
        if (tag.equals("chooseOption")) {
            final ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, "New Picture");
            values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
            cameraImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
            startActivityForResult(intent, 3);
        } else if (tag.equals("spotLocationManager")) {
            startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 2001);
        }

    }

    /**
     * The second button dismisses the dialogs. For "chooseOption" it opens the gallery picker with
     * request code 1; for "spotLocationManager" it only closes the dialog, so no post is sent.
     */
    @Override
    public void onSecondActionClicked(String tag) {
        if (locationDialogFragment != null) {
            locationDialogFragment.dismissDialog();
            locationDialogFragment = null;
        }
        if (permissionDialogFragment != null) {
            permissionDialogFragment.dismissDialog();
            permissionDialogFragment = null;
        }
        if (tag.equals("chooseOption")) {
            final Intent getFromGalleryIntent = new Intent(Intent.ACTION_PICK);
            getFromGalleryIntent.setType("image/*");
            getFromGalleryIntent.putExtra("return-data", true);
            startActivityForResult(getFromGalleryIntent, 1);
        }
    }

    /**
     * Every single-button dialog is dismissed first. Only the "unauthorized" tag does more: it
     * stores isVerified as false and opens HomeActivity with FLAG_ACTIVITY_CLEAR_TOP and an EXIT
     * extra. "reviewsError" dialogs only close, so a retry needs another tap.
     */
    @Override
    public void onSingleActionClicked(String tag) {
        dismissErrorDialog();
        if (tag.equals("unauthorized")) {
            PreferenceUtils.saveBoolean(ReplyOnCommentActivity.this, "isVerified", false);
            Intent intent = new Intent(ReplyOnCommentActivity.this, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("EXIT", true);
            startActivity(intent);
        }
    }


    /**
     * Routes results by request code: 1 gallery image, 3 camera image, 1001 the Play services
     * location-settings resolution, 2000 a YouTube key, and 2001 the return from system location
     * settings. A cancelled gallery or camera result matches no branch and leaves the staging as
     * it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            Uri selectedImage = data.getData();
            // Gallery Uris are resolved by FileStore, while camera results use getPathFromUri on
            // the saved cameraImageUri.
            String path = fileStore.getPathFromContentUri(selectedImage);
            if (path != null) {
                webViewCommentLayout.setVisibility(View.GONE);
                // Staging an image clears any staged YouTube link and hides its preview, so the
                // attachment branch does not pick "YT".
                youtubeKey = "NA";
                //place divider above the image preview
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) dividerTextView.getLayoutParams();
                layoutParams.addRule(RelativeLayout.ABOVE, R.id.imageCommentLayout);

                isTextComment = false;
                isMicMode = false;
                postButton.setTypeface(Application.actionIconTypeface);
                postButton.setText(ReplyOnCommentActivity.this.getResources().getString(R.string.fa_icon_post));

                // The old staged file is deleted before the copy, so the preview always decodes
                // the newly chosen image. decodeRotatedBitmap builds the preview from the copy,
                // not from the source path.
                fileStore.deleteFile(tempImageName);
                fileStore.copyFile(path, fileStore.getFilePath(tempImageName));
                commentImageView.setImageBitmap(imageLoader.decodeRotatedBitmap(fileStore.getFilePath(tempImageName)));
                imageCommentLayout.setVisibility(View.VISIBLE);
            } else {
                // When no path can be resolved the reply falls back to text mode.
                isTextComment = true;
            }
        } else if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            String path = getPathFromUri(cameraImageUri);
            if (path != null) {
                webViewCommentLayout.setVisibility(View.GONE);
                youtubeKey = "NA";
                //place divider above the image preview
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) dividerTextView.getLayoutParams();
                layoutParams.addRule(RelativeLayout.ABOVE, R.id.imageCommentLayout);

                isTextComment = false;
                isMicMode = false;

                postButton.setTypeface(Application.actionIconTypeface);
                postButton.setText(ReplyOnCommentActivity.this.getResources().getString(R.string.fa_icon_post));

                fileStore.deleteFile(tempImageName);
                fileStore.copyFile(path, fileStore.getFilePath(tempImageName));
                commentImageView.setImageBitmap(imageLoader.decodeRotatedBitmap(fileStore.getFilePath(tempImageName)));
                imageCommentLayout.setVisibility(View.VISIBLE);
            } else {
                isTextComment = true;
            }
        } else if (requestCode == 1001) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    // RESULT_OK means the user accepted the settings change, so updates are
                    // requested now; RESULT_CANCELED only shows a snackbar and no post is sent.
                    requestLocationUpdates();
                    break;
                case Activity.RESULT_CANCELED:
                    showSnackbar("Please Turn on your Location Settings to post!");
                    break;
                default:

                    break;
            }
        } else if (requestCode == 2000 && resultCode == Activity.RESULT_OK) {
            // The key is read from the "youTubeKey" extra before the preview is shown.
            if (data != null) {
                youtubeKey = data.getStringExtra("youTubeKey");
                AppConstants.logDebug("YouTube Key", youtubeKey);
                showYoutubePreview();
            }
        } else if (requestCode == 2001) {
            checkLocationPermission();
        }
    }


    /**
     * Only a player with a live MediaPlayer is released here, by releasing that MediaPlayer
     * directly and dropping the AudioRecorder reference.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (audioPlayer != null) {
            if (audioPlayer.player != null) {
                audioPlayer.player.release();
                audioPlayer.player = null;
                audioPlayer = null;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Location updates are removed before the client reference is dropped, because
        // removeLocationUpdates needs the client.
        if (googleApiClient != null) {
            removeLocationUpdates();
            googleApiClient = null;
        }

        super.onBackPressed();
    }


    /**
     * The activity is the listener only for the recorder created in recordingStarter; the header
     * player has its own listener, so these playback callbacks have nothing to do.
     */
    @Override
    public void onPlaybackCompleted(MediaPlayer mp, int index) {

    }

    @Override
    public void onPlaybackProgress(MediaPlayer player, String elapsedTime, int duration, int position) {

    }


    /**
     * List adapter with two row layouts: rows whose image is "NA" use the text cell (type 1), and
     * others use the image cell (type 0). It reads the activity's commentsList, fileStore,
     * imageLoader, mDB and mGroupdata. Avatars (code 1) and post images (code 2) are downloaded
     * with AsyncLoader, the row position given as index. onData saves them to FileStore and calls
     * notifyDataSetChanged so rebinding finds them in the cache.
     */
    private class CommentsAdapter extends BaseAdapter implements AsyncLoader.ProgressListener, PostOptionsDialogFragment.PostOptionsListener {
        ReplyOnCommentActivity activity;
        private LayoutInflater inflater;

        private View.OnClickListener replyClickListener;
        private View.OnClickListener muteClickListener;
        private View.OnClickListener approvedClickListener;

        private View.OnClickListener disapprovedClickListener;
        private View.OnClickListener imageClickListener;
        private int defaultImageHeight;
        private IntercomComment currentComment;

        /**
         * Opens the profile of the user mentioned in the row's comment, not its author.
         */
        void openProfileAt(int index) {
            IntercomComment item = activity.commentsList.get(index);
            Intent intent = new Intent(activity, VendorProfileActivity.class);
            intent.putExtra("vendorID", item.mentionUserId);
            AppConstants.logDebug("MentionUserId", String.valueOf(item.mentionUserId));
            AppConstants.logDebug("MentionUserId", String.valueOf(item.mentionUserName));
            intent.putExtra("vendorName", item.mentionUserName);
            activity.startActivity(intent);
        }


        public void bindCommentText(final TextView commentsTextView, final int position) {
            IntercomComment item = activity.commentsList.get(position);
            if (!item.text.equals("NA")) {
                if (!item.mentionUserName.equals("NA")) {
                    String html;
                    // The mention name is HTML-escaped so markup characters in it show as text.
                    html = "<b><font color='#03A9F4',font size ='1sp'>@" + Html.escapeHtml(item.mentionUserName) + " </font></b>";

                    // TextUtils.concat keeps the mention's bold and colour spans.
                    SpannableString spannableString = new SpannableString(TextUtils.concat(Html.fromHtml(html), item.text));
                    ClickableSpan clickableSpan = new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            openProfileAt(position);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setUnderlineText(false);
                        }
                    };

                    spannableString.setSpan(clickableSpan, 0, item.mentionUserName.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    commentsTextView.setText(spannableString);
                    commentsTextView.setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    commentsTextView.setText(item.text);
                }
            } else {
                commentsTextView.setVisibility(View.GONE);
            }
        }


        @Override
        public void onActionComplete(String tag) {

        }

        /**
         * Shows the cached avatar when present; otherwise it shows the default avatar and starts
         * one download with code 1. The isSelected flag and the request field stop repeated
         * downloads for the same item as rows rebind. A userImage of "na", in any case and after
         * trimming, uses the default avatar with no download.
         */
        public void bindPostHeader(TextView postNameTextView, int index, ImageView userImage) {
            IntercomComment item = activity.commentsList.get(index);
            postNameTextView.setText(item.userName);
            AppConstants.logDebug("fileName", "intercom_user_image" + item.userId + " " + item.userImage.toString().trim().toLowerCase());

            if (!item.userImage.toString().trim().toLowerCase().equals("na")) {
                String fileName = "intercom_user_image" + item.userId;
                if (activity.fileStore.fileExists(fileName) == true) {//File Exists
                    userImage.setImageBitmap(activity.imageLoader.decodeRotatedBitmap(activity.fileStore.getFilePath(fileName)));
                } else {//File doesn't exists
                    userImage.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.postavatar));
                    if (item.isSelected == false && item.request == null) {
                        item.isSelected = true;
                        item.request = new AsyncLoader(AsyncLoader.RequestMethod.GET_HEADER_NO_SEC, AsyncLoader.ContentType.IMAGE, activity.getApplicationContext());
                        item.request.setProgressListener(this);
                        item.request.requestBody = "";
                        item.request.label = "";
                        item.request.loadUrlWithCodes(item.userImage, index, 1);
                    }
                }
            } else {
                userImage.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.postavatar));
            }
        }

        /**
         * Clears the per-item request for the matching code. isSelected is not reset, so a
         * finished or failed avatar download is not started again for that item.
         */
        @Override
        public void onStatus(AsyncLoader.LoadStatus status, int index, int code) {
            IntercomComment item = (IntercomComment) activity.commentsList.get(index);
            if (code == 1) {//Profile pic
                item.request = null;
            } else if (code == 2) {
                item.pendingRequest = null;
            }
        }

        @Override
        public void onProgress(Double progress, int secondaryIndex, int primaryTag) {
        }

        /**
         * Saves the bytes under the same names bindPostHeader and getView look up, then rebinds
         * all rows so the new file is shown.
         */
        @Override
        public void onData(byte[] bytes, int index, int code) {
            IntercomComment item = (IntercomComment) activity.commentsList.get(index);
            if (code == 1) {//Profile Pic
                activity.commentsList.get(index).request = null;
                String fileName = "intercom_user_image" + item.userId;
                activity.fileStore.saveImageFile(fileName, bytes, 40);
                notifyDataSetChanged();
            } else if (code == 2) {
                item.pendingRequest = null;
                String imageName = "comments_post_image_" + item.commentId;
                activity.fileStore.saveImageFile(imageName, bytes, 0);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return activity.commentsList.size();
        }

        // The list has a header view, so list positions are shifted by one
        @Override
        public Object getItem(int position) {
            return activity.commentsList.get(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Must agree with getViewTypeCount: the only values returned are 0 and 1, and the count is
         * 2.
         */
        @Override
        public int getItemViewType(int position) {
            IntercomComment item = activity.commentsList.get(position);
            return item.image.equals("NA") ? 1 : 0;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        /**
         * Rows are inflated and given a holder only when convertView is null; every call then
         * rebinds all fields. The mute control shows only for the viewer's own comments, the id
         * coming from the "userID" preference with -1 as default.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            currentComment = activity.commentsList.get(position);
            if (convertView == null) {
                if (getItemViewType(position) == 0) {
                    convertView = inflater.inflate(R.layout.cell_comment_with_image, parent, false);
                    PostWithImageHolder holder = activity.new PostWithImageHolder();
                    holder.postNameTextView = (TextView) convertView.findViewById(R.id.postNameTextView);
                    holder.postDateTextView = (TextView) convertView.findViewById(R.id.postDateTextView);
                    holder.commentsTextView = (TextView) convertView.findViewById(R.id.commentsTextView);
                    holder.iconTextView = (TextView) convertView.findViewById(R.id.iconTextView);
                    holder.userImage = (ImageView) convertView.findViewById(R.id.userImage);
                    holder.postImageView = (ImageView) convertView.findViewById(R.id.postImageView);
                    holder.blurImageView = (ImageView) convertView.findViewById(R.id.blurImageView);
                    holder.mentionNameTextView = (TextView) convertView.findViewById(R.id.mentionnameTextView);
                    holder.replyTextView = (TextView) convertView.findViewById(R.id.replyTextView);
                    holder.chatTextView = (TextView) convertView.findViewById(R.id.chatTextView);
                    holder.approvedTextView = (TextView) convertView.findViewById(R.id.ApprovedComment);
                    holder.disapprovedTextView = (TextView) convertView.findViewById(R.id.disApprovedComment);
                    holder.awaitingApprovalLayout = (RelativeLayout) convertView.findViewById(R.id.awatingApprovalLayout);
                    holder.approvalLayout = (RelativeLayout) convertView.findViewById(R.id.approvalLayout);
                    holder.withOutImageLayout = (RelativeLayout) convertView.findViewById(R.id.withOutImageLayout);
                    holder.postNameTextView.setTypeface(Application.titleTypeface);
                    holder.postDateTextView.setTypeface(Application.detailTypeface);
                    holder.commentsTextView.setTypeface(Application.detailTypeface);
                    holder.iconTextView.setTypeface(Application.listIconTypeface);
                    holder.muteTextView = (TextView) convertView.findViewById(R.id.muteTextView);
                    holder.muteTextView.setTypeface(Application.actionIconTypeface);
                    holder.postImageView.setOnClickListener(imageClickListener);
                    holder.muteTextView.setOnClickListener(muteClickListener);
                    holder.approvedTextView.setTypeface(Application.actionIconTypeface);
                    holder.disapprovedTextView.setTypeface(Application.actionIconTypeface);
                    holder.approvedTextView.setOnClickListener(approvedClickListener);
                    holder.disapprovedTextView.setOnClickListener(disapprovedClickListener);
                    convertView.setTag(holder);
                } else if (getItemViewType(position) == 1) {
                    convertView = inflater.inflate(R.layout.cell_comment_with_out_image, parent, false);
                    PostWithoutImageHolder holder = activity.new PostWithoutImageHolder();
                    holder.postNameTextView = (TextView) convertView.findViewById(R.id.postNameTextView);
                    holder.postDateTextView = (TextView) convertView.findViewById(R.id.postDateTextView);
                    holder.commentsTextView = (TextView) convertView.findViewById(R.id.commentsTextView);
                    holder.iconTextView = (TextView) convertView.findViewById(R.id.iconTextView);
                    holder.userImage = (ImageView) convertView.findViewById(R.id.userImage);
                    holder.muteTextView = (TextView) convertView.findViewById(R.id.muteTextView);
                    holder.muteTextView.setTypeface(Application.actionIconTypeface);
                    holder.postNameTextView.setTypeface(Application.titleTypeface);
                    holder.postDateTextView.setTypeface(Application.detailTypeface);
                    holder.commentsTextView.setTypeface(Application.detailTypeface);
                    holder.iconTextView.setTypeface(Application.listIconTypeface);

                    holder.mentionNameTextView = (TextView) convertView.findViewById(R.id.mentionnameTextView);
                    holder.replyTextView = (TextView) convertView.findViewById(R.id.replyTextView);
                    holder.chatTextView = (TextView) convertView.findViewById(R.id.chatTextView);
                    holder.approvedTextView = (TextView) convertView.findViewById(R.id.ApprovedComment);
                    holder.disapprovedTextView = (TextView) convertView.findViewById(R.id.disApprovedComment);
                    holder.withOutImageLayout = (RelativeLayout) convertView.findViewById(R.id.withOutImageLayout);
                    holder.awaitingApprovalLayout = (RelativeLayout) convertView.findViewById(R.id.awatingApprovalLayout);
                    holder.approvalLayout = (RelativeLayout) convertView.findViewById(R.id.approvalLayout);
                    holder.approvedTextView.setTypeface(Application.actionIconTypeface);
                    holder.disapprovedTextView.setTypeface(Application.actionIconTypeface);
                    holder.chatTextView.setOnClickListener(replyClickListener);
                    holder.muteTextView.setOnClickListener(muteClickListener);
                    holder.approvedTextView.setOnClickListener(approvedClickListener);
                    holder.disapprovedTextView.setOnClickListener(disapprovedClickListener);
                    convertView.setTag(holder);
                }
            }
            if (getItemViewType(position) == 0) {
                PostWithImageHolder holder = (PostWithImageHolder) convertView.getTag();

                if (currentComment.userId != PreferenceUtils.getInt2(activity.getApplicationContext(), "userID", -1)) {
                    //Hide
                    holder.muteTextView.setVisibility(View.GONE);
                } else {
                    holder.muteTextView.setVisibility(View.VISIBLE);
                }


                // With acknowledgeComments on, a comment whose visible flag is not 1 gets the
                // approval-colour background: a group owner sees the approve and disapprove
                // controls and anyone else sees the awaiting notice.
                if (activity.mGroupdata.acknowledgeComments == 1) {
                    if (activity.mDB.isUserGroupOwner(PreferenceUtils.getInt2(activity.getApplicationContext(), "userID", -1), activity.mGroupId)) {
                        if (currentComment.visible == 1) {
                            holder.approvalLayout.setVisibility(View.GONE);
                            holder.awaitingApprovalLayout.setVisibility(View.GONE);
                            holder.withOutImageLayout.setBackgroundColor(activity.getResources().getColor(R.color.appBGColor));
                        } else {
                            holder.approvalLayout.setVisibility(View.VISIBLE);
                            holder.awaitingApprovalLayout.setVisibility(View.GONE);
                            holder.withOutImageLayout.setBackgroundColor(activity.getResources().getColor(R.color.approval_light));
                        }
                    } else {
                        if (currentComment.visible == 1) {
                            holder.approvalLayout.setVisibility(View.GONE);
                            holder.awaitingApprovalLayout.setVisibility(View.GONE);
                            holder.withOutImageLayout.setBackgroundColor(activity.getResources().getColor(R.color.appBGColor));
                        } else {
                            holder.approvalLayout.setVisibility(View.GONE);
                            holder.awaitingApprovalLayout.setVisibility(View.VISIBLE);
                            holder.withOutImageLayout.setBackgroundColor(activity.getResources().getColor(R.color.approval_light));
                        }
                    }
                } else {
                    holder.approvalLayout.setVisibility(View.GONE);
                    holder.awaitingApprovalLayout.setVisibility(View.GONE);
                    holder.withOutImageLayout.setBackgroundColor(activity.getResources().getColor(R.color.appBGColor));
                }

                // With canDealersChat set to 0, the reply control shows only when the viewer is a
                // group owner or the comment's author is one.
                if (activity.mGroupdata.canDealersChat == 0) {
                    if (activity.mDB.isUserGroupOwner(PreferenceUtils.getInt2(activity.getApplicationContext(), "userID", -1), activity.mGroupId)) {
                        holder.chatTextView.setVisibility(View.VISIBLE);
                        holder.chatTextView.setOnClickListener(replyClickListener);
                        holder.iconTextView.setVisibility(View.VISIBLE);
                    } else if (activity.mDB.isUserGroupOwner(currentComment.userId, activity.mGroupId)) {
                        holder.chatTextView.setVisibility(View.VISIBLE);
                        holder.chatTextView.setOnClickListener(replyClickListener);
                        holder.iconTextView.setVisibility(View.VISIBLE);
                    } else {
                        //Hide
                        holder.chatTextView.setVisibility(View.GONE);
                        holder.iconTextView.setVisibility(View.GONE);
                    }
                } else {
                    holder.chatTextView.setVisibility(View.VISIBLE);
                    holder.chatTextView.setOnClickListener(replyClickListener);
                    holder.iconTextView.setVisibility(View.VISIBLE);
                }
                holder.postDateTextView.setText(currentComment.modifiedDate);


                // With isDealerVisible set to 0, a viewer who is not a group owner sees
                // "Anonymous" and the default avatar for authors who are neither owners nor the
                // viewer. A mention of such a user becomes an "@Anonymous" prefix followed by the
                // escaped text.
                if (activity.mGroupdata.isDealerVisible == 0) {
                    if (activity.mDB.isUserGroupOwner(PreferenceUtils.getInt2(activity.getApplicationContext(), "userID", -1), activity.mGroupId)) {
                        bindPostHeader(holder.postNameTextView, position, holder.userImage);
                        bindCommentText(holder.commentsTextView, position);
                        holder.postNameTextView.setOnClickListener(activity.profileClickListener);
                    } else {
                        if (activity.mDB.isUserGroupOwner(currentComment.userId, activity.mGroupId) == false && currentComment.userId != PreferenceUtils.getInt2(activity.getApplicationContext(), "userID", -1)) {
                            //Hide
                            holder.postNameTextView.setText("Anonymous");
                            holder.userImage.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.postavatar));
                        } else {
                            bindPostHeader(holder.postNameTextView, position, holder.userImage);
                            holder.postNameTextView.setOnClickListener(activity.profileClickListener);
                        }

                        if (activity.mDB.isUserGroupOwner(currentComment.mentionUserId, activity.mGroupId) == false && currentComment.mentionUserId != PreferenceUtils.getInt2(activity.getApplicationContext(), "userID", -1)) {

                            String html = "<b><font color='#03A9F4',font size ='1sp'> @Anonymous </font></b> " + Html.escapeHtml(currentComment.text);
                            holder.commentsTextView.setText(Html.fromHtml(html));
                        } else {
                            bindCommentText(holder.commentsTextView, position);
                        }
                    }


                } else {
                    bindPostHeader(holder.postNameTextView, position, holder.userImage);
                    bindCommentText(holder.commentsTextView, position);
                    holder.postNameTextView.setOnClickListener(activity.profileClickListener);
                }

                // uploadState doubles as the row's cached image height in pixels; 0 means not yet
                // measured, and the row then uses defaultImageHeight.
                if (currentComment.uploadState != 0) {
                    holder.postImageView.getLayoutParams().height = currentComment.uploadState;
                    holder.blurImageView.getLayoutParams().height = currentComment.uploadState;
                } else {
                    holder.postImageView.getLayoutParams().height = defaultImageHeight;
                    holder.blurImageView.getLayoutParams().height = defaultImageHeight;
                }
                AppConstants.logDebug("fileName", "comments_post_image_" + currentComment.commentId + " " + currentComment.image.toString().trim().toLowerCase());

                if (currentComment.image.toString().trim().toLowerCase().equals("na") == false) {
                    String fileIntercomName = "comments_post_image_" + currentComment.commentId;
                    if (activity.fileStore.fileExists(fileIntercomName) == true) {//File Exists
                        holder.postImageView.setImageBitmap(activity.imageLoader.decodeRotatedBitmap(activity.fileStore.getFilePath(fileIntercomName)));
                        Bitmap finalBitMap = activity.imageLoader.decodeRotatedBitmap(activity.fileStore.getFilePath(fileIntercomName));
                        // The first decode records the bitmap height, capped at the default. For
                        // example, with a default of 800 px, a 600 px bitmap stores 600 and a 1200
                        // px bitmap stores 800.
                        if (currentComment.uploadState == 0) {
                            if (finalBitMap.getHeight() < defaultImageHeight)
                                currentComment.uploadState = finalBitMap.getHeight();
                            else
                                currentComment.uploadState = defaultImageHeight;
                        }
                        holder.postImageView.setImageBitmap(finalBitMap);
                        currentComment.isHighlighted = true;
                        // The blurred backdrop is the post image scaled down to 4 by 4 pixels,
                        // which the image view then stretches.
                        finalBitMap = Bitmap.createScaledBitmap(finalBitMap, 4, 4, true);
                        holder.blurImageView.setImageBitmap(finalBitMap);
                        holder.blurImageView.setVisibility(View.VISIBLE);
                    } else {//File doesn't exists
                        holder.postImageView.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.postimage));

                        // avoid redundant download requests
                        if (currentComment.isHighlighted == false && currentComment.pendingRequest == null) {
                            currentComment.isHighlighted = true;
                            currentComment.pendingRequest = new AsyncLoader(AsyncLoader.RequestMethod.GET_HEADER_NO_SEC, AsyncLoader.ContentType.IMAGE, activity.getApplicationContext());
                            currentComment.pendingRequest.setProgressListener(this);
                            currentComment.pendingRequest.requestBody = "";
                            currentComment.pendingRequest.label = "";
                            currentComment.pendingRequest.loadUrlWithCodes(currentComment.image, position, 2);
                        }
                    }
                } else {
                    holder.postImageView.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.postimage));
                    holder.blurImageView.setVisibility(View.GONE);
                }
            } else if (getItemViewType(position) == 1) {
                // Rows of type 1 bind the same mute, approval, reply and anonymity rules as type
                // 0, without the image handling.
                ReplyOnCommentActivity.PostWithoutImageHolder holder = (ReplyOnCommentActivity.PostWithoutImageHolder) convertView.getTag();

                if (currentComment.userId != PreferenceUtils.getInt2(activity.getApplicationContext(), "userID", -1)) {
                    //Hide
                    holder.muteTextView.setVisibility(View.GONE);
                } else {
                    holder.muteTextView.setVisibility(View.VISIBLE);
                }
                holder.postDateTextView.setText(currentComment.modifiedDate);

                if (activity.mGroupdata.acknowledgeComments == 1) {
                    if (activity.mDB.isUserGroupOwner(PreferenceUtils.getInt2(activity.getApplicationContext(), "userID", -1), activity.mGroupId)) {
                        if (currentComment.visible == 1) {
                            holder.approvalLayout.setVisibility(View.GONE);
                            holder.awaitingApprovalLayout.setVisibility(View.GONE);
                            holder.withOutImageLayout.setBackgroundColor(activity.getResources().getColor(R.color.appBGColor));
                        } else {
                            holder.approvalLayout.setVisibility(View.VISIBLE);
                            holder.awaitingApprovalLayout.setVisibility(View.GONE);
                            holder.withOutImageLayout.setBackgroundColor(activity.getResources().getColor(R.color.approval_light));
                        }
                    } else {
                        if (currentComment.visible == 1) {
                            holder.approvalLayout.setVisibility(View.GONE);
                            holder.awaitingApprovalLayout.setVisibility(View.GONE);
                            holder.withOutImageLayout.setBackgroundColor(activity.getResources().getColor(R.color.appBGColor));
                        } else {
                            holder.approvalLayout.setVisibility(View.GONE);
                            holder.awaitingApprovalLayout.setVisibility(View.VISIBLE);
                            holder.withOutImageLayout.setBackgroundColor(activity.getResources().getColor(R.color.approval_light));
                        }
                    }
                } else {
                    holder.approvalLayout.setVisibility(View.GONE);
                    holder.awaitingApprovalLayout.setVisibility(View.GONE);
                    holder.withOutImageLayout.setBackgroundColor(activity.getResources().getColor(R.color.appBGColor));
                }

                if (activity.mGroupdata.canDealersChat == 0) {
                    if (activity.mDB.isUserGroupOwner(PreferenceUtils.getInt2(activity.getApplicationContext(), "userID", -1), activity.mGroupId)) {
                        holder.chatTextView.setVisibility(View.VISIBLE);
                        holder.chatTextView.setOnClickListener(replyClickListener);
                        holder.iconTextView.setVisibility(View.VISIBLE);

                    } else if (activity.mDB.isUserGroupOwner(currentComment.userId, activity.mGroupId)) {
                        holder.chatTextView.setVisibility(View.VISIBLE);
                        holder.chatTextView.setOnClickListener(replyClickListener);
                        holder.iconTextView.setVisibility(View.VISIBLE);
                    } else {
                        holder.chatTextView.setVisibility(View.GONE);
                        holder.iconTextView.setVisibility(View.GONE);
                    }
                } else {
                    holder.chatTextView.setVisibility(View.VISIBLE);
                    holder.chatTextView.setOnClickListener(replyClickListener);
                    holder.iconTextView.setVisibility(View.VISIBLE);
                }

                if (activity.mGroupdata.isDealerVisible == 0) {
                    if (activity.mDB.isUserGroupOwner(PreferenceUtils.getInt2(activity.getApplicationContext(), "userID", -1), activity.mGroupId)) {
                        bindPostHeader(holder.postNameTextView, position, holder.userImage);
                        bindCommentText(holder.commentsTextView, position);
                        holder.postNameTextView.setOnClickListener(activity.profileClickListener);
                    } else {
                        if (activity.mDB.isUserGroupOwner(currentComment.userId, activity.mGroupId) == false && currentComment.userId != PreferenceUtils.getInt2(activity.getApplicationContext(), "userID", -1)) {
                            //Hide
                            holder.postNameTextView.setText("Anonymous");
                            holder.userImage.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.postavatar));
                        } else {
                            bindPostHeader(holder.postNameTextView, position, holder.userImage);
                            holder.postNameTextView.setOnClickListener(activity.profileClickListener);
                        }

                        if (activity.mDB.isUserGroupOwner(currentComment.mentionUserId, activity.mGroupId) == false && currentComment.mentionUserId != PreferenceUtils.getInt2(activity.getApplicationContext(), "userID", -1)) {

                            String html = "<b><font color='#03A9F4',font size ='1sp'> @Anonymous </font></b> " + Html.escapeHtml(currentComment.text);
                            holder.commentsTextView.setText(Html.fromHtml(html));
                        } else {
                            bindCommentText(holder.commentsTextView, position);
                        }
                    }

                } else {
                    bindPostHeader(holder.postNameTextView, position, holder.userImage);
                    bindCommentText(holder.commentsTextView, position);
                    holder.postNameTextView.setOnClickListener(activity.profileClickListener);
                }

            }
            return convertView;
        }
    }


    /**
     * Group sync result: the request reference and progress dialog are cleared. Status 3 with an
     * index other than -1 opens MainChatActivity with that index as the group id and the label as
     * the group name.
     */
    @Override
    public void onSyncComplete(int status, int index, String label) {


        pendingRequest = null;
        if (loadingDialogFragment != null) {
            loadingDialogFragment.dismissDialog();
            loadingDialogFragment = null;
        }

        if (status == 3 && index != -1) {
            Intent groupMessagesIntent = new Intent(this, MainChatActivity.class);
            groupMessagesIntent.putExtra("groupID", index);
            groupMessagesIntent.putExtra("groupName", label);


            startActivity(groupMessagesIntent);
        }
    }


    /**
     * Handled status codes are 3 for success, 1 for a connection error, 2 for a processing error
     * and 404 for an authentication failure. Any other status only clears the task, the location
     * updates and the dialog.
     */
    @Override
    public void onCommentResult(int status, IntercomComment comment) {
        // The task is cleared first so the next tap can post again, and location updates are
        // stopped after every result.
        commentPostTask = null;

        if (googleApiClient != null) {
            removeLocationUpdates();
            googleApiClient = null;
        }
        if (loadingDialogFragment != null) {
            loadingDialogFragment.dismissDialog();
            loadingDialogFragment = null;
        }

        // The outcome is 4 for success, 5 for a connection error, 7 for a processing error and 6
        // for an authentication failure; 0 for any other status, which does nothing more.
        int outcome = 0;
        if (status == 3) {
            // On success only the text and image preview are cleared here; the screen then leaves
            // through showCommentOutcome.
            commentsEdit.setText("");
            imageCommentLayout.setVisibility(View.GONE);
            outcome = 4;
        } else if (status == 1) {
            outcome = 5;
        } else if (status == 2) {
            outcome = 7;
        } else if (status == 404) {
            outcome = 6;
        }
        if (outcome != 0) {
            // While paused (state 3) no dialog or navigation happens here. The outcome is only
            // recorded in state, and onResume shows it.
            if (state == 3) {
                state = outcome;
                postedComment = comment;
            } else
                showCommentOutcome(outcome, comment);
        }
    }

    /**
     * Acts on a comment outcome as recorded in state: 4 success, 5 a connection error, 7 a
     * processing error and 6 an authentication failure. Other values do nothing.
     */
    private void showCommentOutcome(int outcome, IntercomComment comment) {
        if (outcome == 4) {
            if (fromScreen.equals("NotificationDetailScreen")) {
                Intent resultIntent = new Intent();
                // setResult(-1) is Activity.RESULT_OK, returning the posted comment to the calling
                // notification screen under "commentsModel".
                resultIntent.putExtra("commentsModel", comment);
                setResult(-1, resultIntent);
                finish();
            } else
                ReplyOnCommentActivity.this.onBackPressed();
        } else if (outcome == 5) {
            dismissErrorDialog();
            showErrorDialog("reviewsError", "connection error", "Try Again", true);
        } else if (outcome == 7) {
            dismissErrorDialog();
            showErrorDialog("reviewsError", "processing error", "Try Again", true);
        } else if (outcome == 6) {
            dismissErrorDialog();
            // The "unauthorized" tag makes onSingleActionClicked clear the verification flag and
            // return to HomeActivity.
            showErrorDialog("unauthorized", "Unable to authenticate user!!", "OK", true);
        }
    }


    // Short tap posts, long press records audio; releasing after a left swipe cancels the recording
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Each press starts clean: start position, time and move position are stored and
        // isRecording is cleared.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownX = event.getX();
            touchDownY = event.getY();
            touchDownTime = System.currentTimeMillis();
            touchMoveX = touchDownX;
            isRecording = false;

            // Recording is only armed in mic mode; when the button shows the post glyph, a long
            // press is handled only by the release branches below.
            if (isMicMode)
                handler.postDelayed(recordingStarter, 500);


        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            handler.removeCallbacks(recordingStarter);
            touchUpX = event.getX();
            touchUpY = event.getY();
            // A quick tap hides the recording bar and goes through performClick to onClick, which
            // posts only when not in mic mode.
            if ((System.currentTimeMillis() - touchDownTime) < MAX_TAP_DURATION_MS) {
                touchDownTime = 0;
                audioRecordLayout.setVisibility(View.GONE);
                postButton.performClick();
                AppConstants.logDebug("App", "You clicked!");
            } else {
                AppConstants.logDebug("XRelease", String.valueOf(touchMoveX));
                // getX is relative to the button, so this means the last move was at least 400 px
                // left of the button's left edge. A press with no move keeps the down x and never
                // cancels.
                if (touchMoveX <= -400) {//Swipe Right TO Left
                    AppConstants.logDebug("Cancel", "Right to Left Swap Performed");

                    audioRecordLayout.setVisibility(View.GONE);
                    touchDownTime = 0;
                    if (audioPlayer != null && isRecording) {
                        if (audioPlayer.handler != null)
                            audioPlayer.handler.removeCallbacks(audioPlayer.timerTask);
                        audioPlayer.toggleRecording(false);
                        audioPlayer.release();
                        audioPlayer = null;
                    }

                    // Cancel drops the recording from staging: text mode again, audioFormat
                    // cleared and audioFilePath back to "NA".
                    isTextComment = true;
                    audioFormat = "";
                    fileStore.deleteFile(tempImageName);
                    audioFilePath = "NA";

                    touchDownTime = 0;
                } else {
                    AppConstants.logDebug("App", "On Release!");

                    touchDownTime = 0;
                    audioRecordLayout.setVisibility(View.GONE);
                    // Only a release while isRecording, with the recorder in audioPlayer, stops it
                    // and posts. Otherwise the release only hides the recording bar.
                    if (audioPlayer != null && isRecording) {
                        if (audioPlayer.handler != null)
                            audioPlayer.handler.removeCallbacks(audioPlayer.timerTask);
                        audioPlayer.toggleRecording(false);
                        audioPlayer.release();
                        audioPlayer = null;

                        // The finished recording is staged as the attachment. isMicMode is set
                        // false before performClick so onClick takes its posting branch, and
                        // audioFilePath, no longer "NA", selects type "A" unless a YouTube key is
                        // staged.
                        isTextComment = false;
                        audioFormat = "m4a";
                        fileStore.deleteFile(tempImageName);
                        fileStore.copyFile(audioFilePath, fileStore.getFilePath(tempImageName));
                        isMicMode = false;
                        postButton.performClick();
                    }
                }
            }

        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Only the horizontal position of the latest move is kept, and the release branch
            // reads it.
            touchMoveX = event.getX();
            AppConstants.logDebug("XMove", String.valueOf(touchMoveX));

        }
        // Returning true consumes every event, which is why taps reach onClick only through
        // performClick above.
        return true;
    }


    //set Text
    public void setCommentText(TextView commentsTextView) {
        if (!comment.text.equals("NA")) {
            if (!comment.mentionUserName.equals("NA")) {
                String html;
                html = "<b><font color='#03A9F4',font size ='1sp'>@" + Html.escapeHtml(comment.mentionUserName) + " </font></b>";

                SpannableString spannableString = new SpannableString(TextUtils.concat(Html.fromHtml(html), comment.text));
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        openPosterProfile();
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                    }
                };

                spannableString.setSpan(clickableSpan, 0, comment.mentionUserName.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                commentsTextView.setText(spannableString);
                commentsTextView.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                commentsTextView.setText(comment.text);
            }
        } else {
            commentsTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the profile of the user mentioned in the header comment, passing mentionUserId and
     * mentionUserName.
     */
    private void openPosterProfile() {
        Intent intent = new Intent(ReplyOnCommentActivity.this, VendorProfileActivity.class);
        intent.putExtra("vendorID", comment.mentionUserId);
        AppConstants.logDebug("MentionUserId", String.valueOf(comment.mentionUserId));
        AppConstants.logDebug("MentionUserId", String.valueOf(comment.mentionUserName));
        intent.putExtra("vendorName", comment.mentionUserName);
        startActivity(intent);

    }

    /**
     * Result of the address service started by startAddressService: it clears isGeocoding and the
     * progress dialog and logs the locality. No comment is posted from here.
     */
    @Override
    public void onAddressResolved(Address2 result) {
        isGeocoding = false;
        if (loadingDialogFragment != null) {
            loadingDialogFragment.dismissDialog();
            loadingDialogFragment = null;
        }
        if (result != null) {
            AppConstants.logDebug("Locality", result.locality);
        } else {
            AppConstants.logDebug("Locality", "Empty");
        }
    }

    /**
     * LocationTracker result on the geo-tagged path. locationTracker is cleared first so a later
     * tap can start a new lookup, and a non-null result is posted through submitComment. A null
     * result posts nothing.
     */
    @Override
    public void onAddress(AddressInfo result, int resultCode) {
        locationTracker = null;
        if (result != null) {
            AppConstants.logDebug("Lat", String.valueOf(result.latitude));
            AppConstants.logDebug("Long", String.valueOf(result.longitude));
            AppConstants.logDebug("Locality", String.valueOf(result.addressLine));
            submitComment(result);
        }
    }


    /**
     * Failure clears the tracker, the geocoding flag and any progress dialog, and shows no
     * message, so the user has to tap again.
     */
    @Override
    public void onAddressFailed(String message) {
        isGeocoding = false;
        locationTracker = null;
        if (loadingDialogFragment != null) {
            loadingDialogFragment.dismissDialog();
            loadingDialogFragment = null;
        }
    }

    /**
     * Each fused-location update replaces lastLocation and dismisses the waiting dialog before an
     * address lookup is tried.
     */
    @Override
    public void onLocationChanged(Location location) {
        if (loadingDialogFragment != null) {
            loadingDialogFragment.dismissDialog();
            loadingDialogFragment = null;
        }
        AppConstants.logDebug("Location", location.getLatitude() + " " + location.getLongitude());
        lastLocation = location;
        requestAddressIfReady();
    }


    /**
     * Recording timer from the recorder, shown as minutes and seconds joined by a colon; the hours
     * value is not shown.
     */
    @Override
    public void onTimeUpdated(String hours, String currentMinutes, String currentSeconds) {
        audioTimeTextView.setText(currentMinutes + ":" + currentSeconds);
    }


    @Override
    public void onLocation(double lat1, double lng1) {

    }


    @Override
    public void onConnected(Bundle arg0) {
        // The request must exist before setupLocationCallbacks, which adds it to the settings
        // check.
        createLocationRequest();
        setupLocationCallbacks();
    }

    @Override
    public void onConnectionSuspended(int errorCode) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    /**
     * Updates are asked for every 10 s, at most every 5 s, at high accuracy.
     */
    protected void createLocationRequest() {
        locationRequest = new LocationRequest();
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }


    /**
     * Replaces any progress dialog with a waiting dialog and registers this activity as the
     * LocationListener. removeLocationUpdates undoes the registration in onBackPressed and
     * onCommentResult.
     */
    protected void requestLocationUpdates() {
        if (loadingDialogFragment != null) {
            loadingDialogFragment.dismissDialog();
            loadingDialogFragment = null;
        }
        loadingDialogFragment = ProgressAlertDialog.newInstance("gettingpost", "Please Wait... checking your shops", false);
        loadingDialogFragment.show(getSupportFragmentManager(), ReplyOnCommentActivity.TAG);
        LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
    }

    /**
     * Checks the device location settings against locationRequest. SUCCESS requests updates at
     * once; RESOLUTION_REQUIRED shows the system dialog, whose answer comes back as request code
     * 1001; SETTINGS_CHANGE_UNAVAILABLE is only logged. If the resolution cannot be started, the
     * exception is caught and nothing else happens.
     */
    private void setupLocationCallbacks() {
        locationSettingsRequest = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        locationSettingsResult = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, locationSettingsRequest.build());
        locationSettingsResult.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                locationStatus = result.getStatus();
                result.getLocationSettingsStates();
                switch (locationStatus.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        requestLocationUpdates();
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:

                        AppConstants.logDebug("Status", String.valueOf(locationStatus.getStatusCode()));

                        try {
                            locationStatus.startResolutionForResult(ReplyOnCommentActivity.this, 1001);
                        } catch (IntentSender.SendIntentException e) {
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        AppConstants.logDebug("Status", String.valueOf(locationStatus.getStatusCode()));
                        break;
                    default:
                        break;
                }
            }
        });
    }


    /**
     * Uses the shared LocationTracker instance with this activity as listener and connects it. The
     * null check keeps a second tap from connecting again before onAddress or onAddressFailed
     * clears the field.
     */
    private void startLocationTracker() {
        if (locationTracker == null) {
            locationTracker = LocationTracker.getInstance();
            locationTracker.configure(true, true, this);
            locationTracker.setListener(this);
            locationTracker.connect();
        }
    }


    protected void removeLocationUpdates() {
        LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
    }

    /**
     * Starts an address lookup only when a location is known, a Geocoder is present on the device
     * and isGeocoding is true. The previous dialog is replaced with a "getShops" progress dialog.
     */
    private void requestAddressIfReady() {
        if (lastLocation != null && Geocoder.isPresent() && isGeocoding == true) {
            if (loadingDialogFragment != null) {
                loadingDialogFragment.dismissDialog();
                loadingDialogFragment = null;
            }
            loadingDialogFragment = ProgressAlertDialog.newInstance("getShops", "Please Wait... checking your shops", false);
            loadingDialogFragment.show(getSupportFragmentManager(), ReplyOnCommentActivity.TAG);
            startAddressService();
        }
    }

    /**
     * The service receives the result receiver and the last location under these two extra keys,
     * and answers through addressResultReceiver, which calls onAddressResolved.
     */
    protected void startAddressService() {
        Intent intent = new Intent(this, FetchAddressIntentService.class);
        intent.putExtra("com.pritarex.vendorapp.global.model.RECEIVER", addressResultReceiver);
        intent.putExtra("com.pritarex.vendorapp.global.model.LOCATION_DATA_EXTRA", lastLocation);
        startService(intent);
    }


}
