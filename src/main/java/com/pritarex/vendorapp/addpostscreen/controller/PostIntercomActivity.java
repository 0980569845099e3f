/*
 * Lets a user compose a new group post, reply to a post, or edit a post or comment. The draft can
 * hold text plus at most one attachment: an image, a document, a voice recording or a video key.
 * The "From" extra picks the mode, and onCreate uses it to set the staging file name and the
 * navigation title, to load existing media for edits, and to open a group or category picker when
 * one is needed. Pickers return through onActivityResult, which copies the chosen file to
 * tempImageName and sets isTextPost, attachmentExtension and hasAttachment; the send code reads
 * these flags to choose the message type. The Post button runs onMenuClick, which either sends at
 * once or first resolves a device address and then sends through submitPost. Task callbacks close
 * their dialogs and then leave or show an error; if the screen is paused, they store an outcome in
 * postState instead, and onResume acts on it.
 */
package com.pritarex.vendorapp.addpostscreen.controller;

import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentSender;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Geocoder;
import android.location.Location;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pritarex.vendorapp.addpostscreen.intercompost.IntercomPostTask;
import com.pritarex.vendorapp.addpostscreen.intercompost.PostUploadTask;
import com.pritarex.vendorapp.addyoutubevideo.controller.AddYoutubeVideoActivity;
import com.pritarex.vendorapp.api.model.Address2;
import com.pritarex.vendorapp.api.model.AddressInfo;
import com.pritarex.vendorapp.api.model.AddressResolver;
import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.AudioRecorder;
import com.pritarex.vendorapp.api.model.FetchAddressIntentService;
import com.pritarex.vendorapp.api.model.FileStore;
import com.pritarex.vendorapp.api.model.ImageProcessor;
import com.pritarex.vendorapp.api.model.LocationHelper;
import com.pritarex.vendorapp.api.model.LocationTracker;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.assigncolorscreen.controller.AssignCategoryColorActivity;
import com.pritarex.vendorapp.assigncolorscreen.model.CategoryColor;
import com.pritarex.vendorapp.assigncolorscreen.model.CategoryColourModel;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.DualButtonAlertDialog;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;
import com.pritarex.vendorapp.intercommainscreen.model.IntercomGroup;
import com.pritarex.vendorapp.intercompostscreen.model.IntercomComment;
import com.pritarex.vendorapp.intercompostscreen.model.PostItem;
import com.pritarex.vendorapp.newsfeedscreen.controller.AddMyGroupsActivity;
import com.pritarex.vendorapp.pollingscreen.controller.PollingScreenActivity;
import com.pritarex.vendorapp.pollingscreen.listener.PollChoice;
import com.pritarex.vendorapp.viewcommentscreen.comments.CommentPostTask;
import com.pritarex.vendorapp.viewcommentscreen.controller.ViewCommentsActivity;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

public class PostIntercomActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener,
        IntercomPostTask.AddPollCallback, PostUploadTask.UploadListener, AddressResolver.ResultListener,
        AsyncLoader.ProgressListener, AudioRecorder.PlaybackListener, LocationTracker.TrackerListener,
        NavigationBarFragment.ViewCreatedListener, NavigationBarFragment.NavigationActionListener,
        DualButtonAlertDialog.ButtonClickListener, SingleButtonAlertDialog.SingleButtonListener,
        CommentPostTask.CommentPostListener, com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks,
        com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Name in the local file store where the current attachment is copied before sending. It is
     * static, so every instance of this activity shares it and it outlives a single instance.
     * onCreate sets it for each mode, and in edit mode choosing a different kind of attachment can
     * switch it to this post's image or document name.
     */
    private static String tempImageName;
    public static final String TAG = PostIntercomActivity.class.getSimpleName();
    /**
     * Set to 1 just before the screen goes back after a new post is accepted, both right away and
     * when the success is replayed after a pause. It is public and static, so other classes can
     * read it.
     */
    public static int pendingExitCode = 0;
    /**
     * A press on the record button shorter than this many milliseconds counts as a tap. A tap
     * toggles preview playback instead of recording.
     */
    private static int recordTapThresholdMs = 200;

    /**
     * postState follows the screen lifecycle: 1 after onCreate, 2 while resumed and 3 while
     * paused. A task callback that arrives while the value is 3 replaces it with an outcome from 4
     * to 9, and onResume passes that outcome to handleStoredOutcome. postId and commentId come
     * from the launching intent and are -1 when the extra is absent.
     */
    int postState, postId, commentId;
    VendorDatabaseHelper dbHelper;
    /**
     * Category sent with a post. It comes from the group's default, the category chooser, the
     * single category of the group, the edited post's type, or the group picker in news-feed mode.
     */
    int categoryId;
    CategoryColor selectedCategory;
    CategoryColourModel defaultCategoryColour;
    RelativeLayout tagColorLayout;
    TextView tagTextViewIcon, tagText, addSmartMsgIcon;
    /**
     * Local store name of the cached media of the post or comment being edited. onCreate sets it
     * only for document and audio messages, and the preview methods copy from it.
     */
    String editFileName;
    ArrayList<CategoryColor> categoryList;
    com.google.android.gms.common.api.PendingResult<com.google.android.gms.location.LocationSettingsResult> locationResult;
    Status locationStatus;
    /**
     * fetchLocality goes ahead only while this is true. onCreate, onLocalityResolved and
     * onDeviceLocationError all set it to false.
     */
    protected boolean isLocalityKnown;
    /**
     * Uri of a file shared into the app. The group picker result passes it to handleSelectedFile
     * once the news-feed flow has a group.
     */
    Uri externalFileUri;

    private TextView photoTextViewIcon;
    private RelativeLayout addSmartMsgLayout, otherGroupsLayout, addDocLayout, addVoiceLayout, addYoutubeVideoLayout;
    private LinearLayout voiceLayout;
    private RelativeLayout youtubeVideoLayout;
    private TextView tvOtherGroups, otherGroupsIcon, otherGroupsTextIcon;
    private RelativeLayout imageLayout, docLayout;
    private TextView tvDoc, tvDocName, tvRemoveDoc, tvDocSize, docTextView, tvAddDoc, addDocIcon, voiceTextView,
            tvAddVoice, addVoiceIcon, youtubeVideoTextView, tvAddYoutubeVideo, tvRemoveYoutubeVideo;

    /**
     * Text shared into the app. It is copied into the editor after a group is chosen in the
     * news-feed flow.
     */
    String sharedText;
    String minutesText, secondsText, hoursText;
    /**
     * Non-null while a location lookup is running. onMenuClick starts a new lookup only when this
     * is null, and onAddress and onLocation clear it so a later press can try again.
     */
    LocationTracker locationTracker;

    private NavigationBarFragment navigationBarFragment;
    private EditText postEditText;
    private TextView photoTextView;
    private ImageView postImageView;
    private DualButtonAlertDialog confirmDialog;
    private SingleButtonAlertDialog singleButtonDialog;
    private ProgressAlertDialog progressDialogFragment;
    /**
     * Each task field is non-null while its request is in flight, and its own callback sets it
     * back to null. The send paths create a task only while the field is null, so pressing Post
     * again during a request does not send a second copy.
     */
    private IntercomPostTask addPostTask;
    private CommentPostTask addCommentTask;
    private PostUploadTask editPostTask;
    private LinearLayout descriptionTextLayout;
    private RelativeLayout layoutWithKeyboardOff, layoutWithKeyboardOn;
    private TextView tagCategoryIcon;
    private LinearLayout deleteAudioLayout;
    private TextView tvRemoveAudio;
    private Button btnNewAudio;
    private WebView previewWebView;
    private ImageView youtubeImageView;
    /**
     * Wall-clock time of the last press on the record button. ACTION_UP subtracts it from the
     * release time to tell a tap from a hold, and it is reset to zero after a tap or a finished
     * recording.
     */
    private long recordStartTime;
    private DualButtonAlertDialog locationDialogFragment;
    private TextView addYoutubeVideoIcon;
    private LinearLayout postButtonsLayout;
    private String editFileExtension;
    private TextView dividerView;
    /**
     * Loader that downloads the media of an edited post or comment. onStatus clears it only for
     * the document request (custom parameter 3).
     */
    private AsyncLoader uploadTask;
    private TextView otherGroupsDivider;
    private RelativeLayout selectedCategoryLayout;
    private TextView categoryLabel, tvCategoryChange, docDivider, dividerTextView;
    private com.google.android.gms.common.api.GoogleApiClient googleApiClient;
    private LocationRequest locationRequest;
    private com.google.android.gms.location.LocationSettingsRequest.Builder locationSettingsBuilder;
    private Location lastLocation;
    /**
     * Receives the result of FetchAddressIntentService. onCreate builds it with a Handler on the
     * main thread and registers this activity as its listener.
     */
    private AddressResolver addressResultReceiver;
    private View contentLayout;
    /**
     * One object both records and plays back audio. It is replaced by each new recording or edit
     * preview, and resetAudioRecording and onStop release it and set it to null.
     */
    private AudioRecorder audioPlayer;
    private TextView recordAudioTextView, audioTimeTextView, microPhoneTextView, holdToRecordTextView;

    RelativeLayout photoClickLayout;
    TextView photeText, removeText, addSmartTextViewIcon, addSmartText;
    Uri cameraImageUri;
    FileStore localFileStore;
    ImageProcessor imageProcessor;
    String groupName;
    int groupId;
    String fromScreen;
    /**
     * True while no attachment is staged. The send paths use it to choose a text message over an
     * attachment message, and a tap on the record button starts playback only when it is false.
     */
    Boolean isTextPost = true;
    PostItem editablePost = null;
    IntercomComment editableComment = null;
    IntercomGroup intercomGroup = null;
    /**
     * Groups a new post is sent to. The other-groups screen fills it; if it is still empty at send
     * time, the current group is added on its own.
     */
    ArrayList<Integer> groupIds = new ArrayList<>();
    /**
     * Extension of the staged document or recording without its dot, or empty for no attachment,
     * an image or a video. An empty value together with youtubeKey "NA" makes the send code choose
     * type "I".
     */
    public String attachmentExtension = "";
    /**
     * File name up to its first dot, with spaces removed. It is sent with document and audio
     * attachments.
     */
    public String attachmentName = "";
    private boolean isNewsFeed = false;
    private boolean isIntercomPost = false;
    IntercomComment originalComment = null;
    PostItem originalPost = null;
    /**
     * Passed to the update calls. Choosing a file, image, recording or video sets it to true, and
     * nothing shown here sets it back to false.
     */
    private boolean hasAttachment = false;
    private MediaRecorder mediaRecorder = null;
    /**
     * True when the next tap on the preview button should start playback, and false when it should
     * pause. onPlaybackCompleted and resetAudioRecording set it back to true.
     */
    boolean isPlaying = true;
    private Handler timerHandler = new Handler();
    /**
     * onTouch posts the delayed start of a recording here on press and removes it on release, so a
     * short press never reaches startRecordingRunnable.
     */
    Handler recordHandler = new Handler();
    private long recordStartTimeMillis = 0L;
    long segmentDuration = 0L;
    long previousElapsed = 0L;
    long totalElapsed = 0L;
    private int elapsedTimeSeconds = 0;
    /**
     * Path of the last recording, or "NA" if none was made on this screen. When an extension is
     * set, a value other than "NA" makes the send code choose type "A" over "D".
     */
    String audioFilePath = "NA";
    /**
     * Video key from AddYoutubeVideoActivity or from the edited message, or "NA" when there is
     * none. Any other value makes the send code choose type "YT" and send the key.
     */
    private String youtubeKey = "NA";
    private boolean isRecordingCancelled = false;
    private boolean isRecording = false;

    private Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            segmentDuration = SystemClock.uptimeMillis() - recordStartTimeMillis;

            totalElapsed = previousElapsed + segmentDuration;

            int totalElapsedSeconds = (int) (totalElapsed / 1000);
            elapsedTimeSeconds = totalElapsedSeconds;
            int elapsedMinutes = totalElapsedSeconds / 60;
            minutesText = String.valueOf(elapsedMinutes);
            int elapsedHours = totalElapsedSeconds / 1000 / 60;
            hoursText = String.valueOf(elapsedHours);

            int seconds = totalElapsedSeconds % 60;
            secondsText = String.valueOf(seconds);

            int milliSeconds = (int) (totalElapsed % 1000);

            if (elapsedMinutes == 0) {
                minutesText = "0";
            }
            if (elapsedMinutes < 10 && elapsedMinutes > 0) {
                minutesText = "0" + elapsedMinutes;
            }

            if (seconds == 0) {
                secondsText = "00";
            }
            if (seconds < 10 && seconds > 0) {
                secondsText = "0" + seconds;
            }

            if (elapsedHours == 0) {
                hoursText = "00";
            }
            if (elapsedHours < 10 && elapsedHours > 0) {
                hoursText = "0" + elapsedHours;
            }

            audioTimeTextView.setText(minutesText + ":" + secondsText);
            timerHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Playback clock. It keeps rescheduling every second only while audioPlayer.player is
     * non-null and stops on the first run that finds it null.
     */
    private Runnable playbackRunnable = new Runnable() {
        @Override
        public void run() {
            if (audioPlayer.player != null) {
                AppConstants.logDebug("ToTal Duration", String.valueOf((long) audioPlayer.player.getDuration()));
                long playbackTime = audioPlayer.player.getCurrentPosition();
                AppConstants.logDebug("ToTal Duration", String.valueOf(playbackTime));
                audioTimeTextView.setText("" + AppConstants.formatDuration(playbackTime));
                timerHandler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Runs 500 ms after a press on the record button, but only if the finger is still down,
     * because release removes it. It creates a new recorder that writes to a time-stamped .m4a
     * file in the external cache directory and starts recording. It also sets isRecording, so
     * ACTION_UP knows it must stop and stage the file.
     */
    private Runnable startRecordingRunnable = new Runnable() {
        @Override
        public void run() {
            recordStartTimeMillis = SystemClock.uptimeMillis();

            audioTimeTextView.setVisibility(View.VISIBLE);
            audioFilePath = getExternalCacheDir().getAbsolutePath();
            // The name uses the current time in milliseconds, for example "AUD_123456.m4a", so
            // each recording gets a new file. The staged copy is made only on release.
            audioFilePath = audioFilePath + "/AUD_" + System.currentTimeMillis() + ".m4a";
            audioPlayer = new AudioRecorder(audioFilePath, -1);
            audioPlayer.setPlaybackListener(PostIntercomActivity.this);

            audioPlayer.toggleRecording(true);
            isRecording = true;
            deleteAudioLayout.setVisibility(View.VISIBLE);
        }
    };


    /**
     * Shows the preview for a key returned by AddYoutubeVideoActivity and hides the voice, image
     * and document areas, because a message carries one attachment. It marks the draft as an
     * attachment so the send code chooses type "YT", and it enables Post.
     */
    private void showYoutubePreview() {
        voiceLayout.setVisibility(View.GONE);
        imageLayout.setVisibility(View.GONE);
        docLayout.setVisibility(View.GONE);
        youtubeVideoLayout.setVisibility(View.VISIBLE);

        isTextPost = false;
        hasAttachment = true;
        configureWebView();
        if (youtubeKey != null && !(youtubeKey.equalsIgnoreCase("NA"))) {
            previewWebView.loadUrl("https://www.youtube.com/embed/" + youtubeKey);
            // The client is attached after loadUrl is called. The placeholder image is shown while
            // a page starts loading and after an error, and it is swapped for the web view only
            // when a page finishes.
            previewWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    AppConstants.logDebug("OnPageFinish", url);
                    previewWebView.setVisibility(View.VISIBLE);
                    youtubeImageView.setVisibility(View.GONE);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    AppConstants.logDebug("OnPageStarted", url);
                    previewWebView.setVisibility(View.GONE);
                    youtubeImageView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    previewWebView.setVisibility(View.GONE);
                    youtubeImageView.setVisibility(View.VISIBLE);
                }
            });
        }
        navigationBarFragment.menuButton.setEnabled(true);
    }

    /**
     * Settings shared by the post-side video previews. The cache is cleared first, so a new key
     * does not show a stored page. JavaScript and automatic window opening are enabled, pages load
     * in overview mode on a wide viewport, and zoom works without on-screen controls.
     */
    private void configureWebView() {
        previewWebView.clearCache(true);
        previewWebView.getSettings().setLoadWithOverviewMode(true);
        previewWebView.getSettings().setUseWideViewPort(true);
        previewWebView.getSettings().setDisplayZoomControls(false);
        previewWebView.getSettings().setBuiltInZoomControls(true);
        previewWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        previewWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        previewWebView.getSettings().setAllowFileAccess(true);
        previewWebView.getSettings().setAllowContentAccess(true);
        previewWebView.getSettings().setJavaScriptEnabled(true);
    }

    /**
     * Starts one lookup through the shared LocationTracker and registers this activity as its
     * listener. The null check stops repeated Post presses from starting a second lookup while one
     * is running.
     */
    private void connectLocationClient() {
        if (locationTracker == null) {
            locationTracker = LocationTracker.getInstance();
            locationTracker.configure(true, true, this);
            locationTracker.setListener(this);
            locationTracker.connect();
        }
    }

    /**
     * If device location is off, it closes any earlier prompt and asks again. "YES" opens the
     * system location settings, and returning from there (request 104) calls this method again, so
     * the prompt repeats until location is on or the user picks "NO". If location is on, it starts
     * the lookup, whose address later reaches submitPost.
     */
    private void checkLocationPermission() {
        if (!LocationHelper.getInstance().isLocationEnabled()) {
            if (locationDialogFragment != null) {
                locationDialogFragment.dismiss();
                locationDialogFragment = null;
            }
            locationDialogFragment = DualButtonAlertDialog.newInstance("spotLocationManager", getResources().getString(R.string.cogpermission_of_location), "YES", "NO");
            locationDialogFragment.setActionListener(this);
            locationDialogFragment.show(getSupportFragmentManager(), TAG);
        } else {
            connectLocationClient();
        }
    }

    /**
     * Returns the voice area to its empty state. It deletes the staged file, clears the extension,
     * marks the draft as text, shows "Hold to Record", disables Post, hides the timer and releases
     * the recorder. Post stays disabled until the user records again or types text.
     */
    private void resetAudioRecording() {
        localFileStore.deleteFile(tempImageName);
        isTextPost = true;
        attachmentExtension = "";
        recordAudioTextView.setText("");
        deleteAudioLayout.setVisibility(View.GONE);
        holdToRecordTextView.setText("Hold to Record");
        isPlaying = true;
        navigationBarFragment.menuButton.setEnabled(false);

        audioTimeTextView.setText("0:0");
        audioTimeTextView.setVisibility(View.INVISIBLE);
        if (audioPlayer != null) {
            audioPlayer.release();
        }
        audioPlayer = null;
    }

    private void applyXiaomiWorkaround() {
        if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            }
        }
    }

    /**
     * Asks Play services whether the current device settings satisfy locationRequest, so
     * createLocationRequest must run first. Status code 0 starts the fused updates. Status code 6
     * shows the system dialog, whose answer comes back to onActivityResult as request 1001. Code
     * 8502 is only logged, and any other code does nothing.
     */
    private void checkLocationSettings() {
        locationSettingsBuilder = new com.google.android.gms.location.LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        locationResult = com.google.android.gms.location.LocationServices.SettingsApi.checkLocationSettings(googleApiClient, locationSettingsBuilder.build());
        locationResult.setResultCallback(new com.google.android.gms.common.api.ResultCallback<com.google.android.gms.location.LocationSettingsResult>() {
            @Override
            public void onResult(com.google.android.gms.location.LocationSettingsResult result) {
                locationStatus = result.getStatus();
                result.getLocationSettingsStates();
                switch (locationStatus.getStatusCode()) {
                    case 0:
                        requestLocationUpdates();
                        break;
                    case 6:
                        AppConstants.logDebug("Status", String.valueOf(locationStatus.getStatusCode()));
                        try {
                            // If the dialog cannot be launched, the exception is dropped, no
                            // updates start, and the draft is not sent.
                            locationStatus.startResolutionForResult(PostIntercomActivity.this, 1001);
                        } catch (IntentSender.SendIntentException e) {
                        }
                        break;
                    case 8502:
                        AppConstants.logDebug("Status", String.valueOf(locationStatus.getStatusCode()));
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Turns the last fix into an address only when a fix exists, a Geocoder backend is present and
     * isLocalityKnown is true; otherwise it does nothing. When it goes ahead, it replaces any
     * progress dialog with a new one and starts FetchAddressIntentService, whose result comes back
     * through addressResultReceiver.
     */
    private void fetchLocality() {
        if (lastLocation != null && Geocoder.isPresent() && isLocalityKnown) {
            if (progressDialogFragment != null) {
                progressDialogFragment.dismiss();
                progressDialogFragment = null;
            }

            progressDialogFragment = ProgressAlertDialog.newInstance("getShops", "Please Wait... checking your shops", false);
            progressDialogFragment.show(getSupportFragmentManager(), TAG);
            startAddressService();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(com.google.android.gms.common.ConnectionResult connectionResult) {

    }

    /**
     * Sends the draft after a location lookup, with the address's latitude, longitude and
     * locality. It reads the addressInfo fields directly, so the address must be non-null. The
     * mode decides the call: new and news-feed posts create a post, replies add a comment, and
     * edits update a post or a comment. Apart from the location values, each branch matches the
     * immediate send in onMenuClick.
     */
    private void submitPost(AddressInfo addressInfo) {
        if (fromScreen.equals("NewPost") || fromScreen.equals("NewsFeed")) {
            ArrayList<PollChoice> pollChoices = new ArrayList<>();

            if (addPostTask == null) {
                // A text-only draft is sent only when the editor is not empty. An empty editor
                // sends nothing and shows no dialog.
                if (isTextPost) {
                    if (!postEditText.getText().toString().isEmpty()) {
                        if (progressDialogFragment != null) {
                            progressDialogFragment.dismiss();
                            progressDialogFragment = null;
                        }

                        progressDialogFragment = ProgressAlertDialog.newInstance("getShops", "Please Wait... checking your shops", false);
                        progressDialogFragment.show(getSupportFragmentManager(), TAG);
                        addPostTask = new IntercomPostTask(getApplicationContext());

                        // A post always goes at least to its own group. If nothing was picked and
                        // groupId is 4, the list becomes [4].
                        if (groupIds.size() == 0) {
                            groupIds.add(groupId);
                        }

                        addPostTask.postToIntercomGroup(groupId, postEditText.getText().toString(), isTextPost, "T", categoryId, 1, false, false, false, false, pollChoices, groupIds, attachmentExtension, attachmentName, addressInfo.latitude, addressInfo.longitude, addressInfo.locality, addressInfo.locality, "", 0.0, "", "");
                        addPostTask.setListener(this);
                    }
                } else {
                    if (progressDialogFragment != null) {
                        progressDialogFragment.dismiss();
                        progressDialogFragment = null;
                    }

                    progressDialogFragment = ProgressAlertDialog.newInstance("getShops", "Please Wait... checking your shops", false);
                    progressDialogFragment.show(getSupportFragmentManager(), TAG);
                    addPostTask = new IntercomPostTask(getApplicationContext());

                    if (groupIds.size() == 0) {
                        groupIds.add(groupId);
                    }

                    // Type choice: no extension and no video key gives "I"; no extension with a
                    // key gives "YT" and sends the key; an extension with a recording path gives
                    // "A"; an extension without one gives "D".
                    if (attachmentExtension.equals("")) {
                        if (youtubeKey.equalsIgnoreCase("NA")) {
                            addPostTask.postToIntercomGroup(groupId, postEditText.getText().toString(), isTextPost, "I", categoryId, 1, false, false, false, false, pollChoices, groupIds, attachmentExtension, attachmentName, addressInfo.latitude, addressInfo.longitude, addressInfo.locality, addressInfo.locality, "", 0.0, "", "");
                        } else {
                            addPostTask.postToIntercomGroup(groupId, postEditText.getText().toString(), isTextPost, "YT", categoryId, 1, false, false, false, false, pollChoices, groupIds, attachmentExtension, attachmentName, addressInfo.latitude, addressInfo.longitude, addressInfo.locality, addressInfo.locality, "", 0.0, "", youtubeKey);
                        }
                    } else {
                        if (!audioFilePath.equals("NA")) {
                            addPostTask.postToIntercomGroup(groupId, postEditText.getText().toString(), isTextPost, "A", categoryId, 1, false, false, false, false, pollChoices, groupIds, attachmentExtension, attachmentName, addressInfo.latitude, addressInfo.longitude, addressInfo.locality, addressInfo.locality, "", 0.0, "", "");
                        } else {
                            addPostTask.postToIntercomGroup(groupId, postEditText.getText().toString(), isTextPost, "D", categoryId, 1, false, false, false, false, pollChoices, groupIds, attachmentExtension, attachmentName, addressInfo.latitude, addressInfo.longitude, addressInfo.locality, addressInfo.locality, "", 0.0, "", "");
                        }
                    }
                    addPostTask.setListener(this);
                }

            }
        } else if (fromScreen.equals("ReplyPost")) {
            // Replies are trimmed before the check, so a reply of only spaces is not sent.
            if (isTextPost) {
                if (!postEditText.getText().toString().trim().equals("")) {
                    if (progressDialogFragment != null) {
                        progressDialogFragment.dismiss();
                        progressDialogFragment = null;
                    }

                    progressDialogFragment = ProgressAlertDialog.newInstance("post", "Please Wait... checking your shops", false);
                    progressDialogFragment.show(getSupportFragmentManager(), TAG);
                    // The progress dialog opens before this check. A press while a reply is
                    // already in flight shows the dialog again but sends nothing new.
                    if (addCommentTask == null) {
                        addCommentTask = new CommentPostTask(getApplicationContext());
                        addCommentTask.postComment(editablePost.postId, postEditText.getText().toString(), isTextPost, editablePost.userId, "T", addressInfo.latitude, addressInfo.longitude, addressInfo.locality, attachmentExtension, "");
                        addCommentTask.setListener(this);
                    }
                }

            } else {
                if (progressDialogFragment != null) {
                    progressDialogFragment.dismiss();
                    progressDialogFragment = null;
                }

                progressDialogFragment = ProgressAlertDialog.newInstance("post", "Please Wait... checking your shops", false);
                progressDialogFragment.show(getSupportFragmentManager(), TAG);
                if (addCommentTask == null) {
                    addCommentTask = new CommentPostTask(getApplicationContext());
                    // Every reply that carries an attachment is sent with type "I", whatever kind
                    // of attachment it is.
                    addCommentTask.postComment(editablePost.postId, postEditText.getText().toString(), isTextPost, editablePost.userId, "I", addressInfo.latitude, addressInfo.longitude, addressInfo.locality, attachmentExtension, "");
                    addCommentTask.setListener(this);
                }
            }
        } else if (fromScreen.equals("EditPost")) {
            ArrayList<PollChoice> pollChoices = new ArrayList<>();

            if (editPostTask == null) {
                if (isTextPost) {
                    if (!postEditText.getText().toString().isEmpty()) {
                        if (progressDialogFragment != null) {
                            progressDialogFragment.dismiss();
                            progressDialogFragment = null;
                        }

                        progressDialogFragment = ProgressAlertDialog.newInstance("getShops", "Please Wait... checking your shops", false);
                        progressDialogFragment.show(getSupportFragmentManager(), TAG);
                        editPostTask = new PostUploadTask(getApplicationContext());
                        // A text-only edit passes false for the attachment flag and an empty
                        // attachment name, so a text edit never reports an attachment.
                        editPostTask.updatePost(editablePost.groupId, postEditText.getText().toString(), isTextPost, editablePost.postId, "T", categoryId, 1, false, false, false, false, pollChoices, attachmentExtension, "", addressInfo.latitude, addressInfo.latitude, addressInfo.locality, addressInfo.locality, "", 0.0, "", false, "");
                        editPostTask.setListener(this);
                    }
                } else {
                    if (progressDialogFragment != null) {
                        progressDialogFragment.dismiss();
                        progressDialogFragment = null;
                    }

                    progressDialogFragment = ProgressAlertDialog.newInstance("getShops", "Please Wait... checking your shops", false);
                    progressDialogFragment.show(getSupportFragmentManager(), TAG);
                    editPostTask = new PostUploadTask(getApplicationContext());

                    if (attachmentExtension.equals("")) {
                        if (youtubeKey.equalsIgnoreCase("NA")) {
                            editPostTask.updatePost(editablePost.groupId, postEditText.getText().toString(), isTextPost, editablePost.postId, "I", categoryId, 1, false, false, false, false, pollChoices, attachmentExtension, "", addressInfo.latitude, addressInfo.longitude, addressInfo.locality, addressInfo.locality, "", 0.0, "", hasAttachment, "");
                        } else {
                            editPostTask.updatePost(editablePost.groupId, postEditText.getText().toString(), isTextPost, editablePost.postId, "YT", categoryId, 1, false, false, false, false, pollChoices, attachmentExtension, "", addressInfo.latitude, addressInfo.longitude, addressInfo.locality, addressInfo.locality, "", 0.0, "", hasAttachment, youtubeKey);
                        }

                    } else {
                        if (!audioFilePath.equals("NA")) {
                            editPostTask.updatePost(editablePost.groupId, postEditText.getText().toString(), isTextPost, editablePost.postId, "A", categoryId, 1, false, false, false, false, pollChoices, attachmentExtension, attachmentName, addressInfo.latitude, addressInfo.longitude, addressInfo.locality, addressInfo.locality, "", 0.0, "", hasAttachment, "");
                        } else {
                            editPostTask.updatePost(editablePost.groupId, postEditText.getText().toString(), isTextPost, editablePost.postId, "D", categoryId, 1, false, false, false, false, pollChoices, attachmentExtension, attachmentName, addressInfo.latitude, addressInfo.longitude, addressInfo.locality, addressInfo.locality, "", 0.0, "", hasAttachment, "");
                        }
                    }
                    editPostTask.setListener(this);
                }
            }
        } else if (fromScreen.equals("EditComment")) {
            if (editPostTask == null) {
                if (isTextPost) {
                    if (!postEditText.getText().toString().isEmpty()) {
                        if (progressDialogFragment != null) {
                            progressDialogFragment.dismiss();
                            progressDialogFragment = null;
                        }

                        progressDialogFragment = ProgressAlertDialog.newInstance("getShops", "Please Wait... checking your shops", false);
                        progressDialogFragment.show(getSupportFragmentManager(), TAG);
                        editPostTask = new PostUploadTask(getApplicationContext());
                        editPostTask.updateComment(editableComment.commentId, editableComment.userId, editableComment.postId, postEditText.getText().toString(), isTextPost, "T", addressInfo.latitude, addressInfo.latitude, addressInfo.locality, false, attachmentExtension, "");
                        editPostTask.setListener(this);
                    }
                } else {
                    if (progressDialogFragment != null) {
                        progressDialogFragment.dismiss();
                        progressDialogFragment = null;
                    }

                    progressDialogFragment = ProgressAlertDialog.newInstance("getShops", "Please Wait... checking your shops", false);
                    progressDialogFragment.show(getSupportFragmentManager(), TAG);
                    editPostTask = new PostUploadTask(getApplicationContext());

                    // Comment edits check the video key first, then a recording path, and
                    // otherwise use "I". The document option is hidden in this mode.
                    if (!youtubeKey.equalsIgnoreCase("NA")) {
                        editPostTask.updateComment(editableComment.commentId, editableComment.userId, editableComment.postId, postEditText.getText().toString(), isTextPost, "YT", addressInfo.latitude, addressInfo.longitude, addressInfo.locality, hasAttachment, attachmentExtension, youtubeKey);
                    } else {
                        if (!audioFilePath.equals("NA")) {
                            editPostTask.updateComment(editableComment.commentId, editableComment.userId, editableComment.postId, postEditText.getText().toString(), isTextPost, "A", addressInfo.latitude, addressInfo.longitude, addressInfo.locality, hasAttachment, attachmentExtension, "");
                        } else {
                            editPostTask.updateComment(editableComment.commentId, editableComment.userId, editableComment.postId, postEditText.getText().toString(), isTextPost, "I", addressInfo.latitude, addressInfo.longitude, addressInfo.locality, hasAttachment, attachmentExtension, "");
                        }
                    }
                    editPostTask.setListener(this);
                }
            }
        }
    }

    /**
     * Opens a single-button alert with this activity as its listener; its button is handled in
     * onSingleActionClicked.
     */
    private void showProgressDialog(String tag, String message, String buttonTitle, boolean isCancelable) {
        singleButtonDialog = SingleButtonAlertDialog.newInstance(tag, message, buttonTitle, isCancelable);
        singleButtonDialog.show(getSupportFragmentManager(), TAG);
        singleButtonDialog.setActionListener(this);
    }

    /**
     * Stages a file shared from another app. Uris from the Photos and WhatsApp providers are not
     * resolved: a copy named "tempImageFile.jpg" must already be in the local store, or the path
     * stays empty. Other uris are resolved to a file path. The MIME type of the path then chooses
     * the document preview or the image preview.
     */
    private void handleSelectedFile(Uri selectedFile) {
        if (selectedFile != null) {
            String filePath = "";

            final String uriString = selectedFile.toString();
            if (uriString.startsWith("content://com.google.android.apps.photos.content") || uriString.startsWith("content://com.whatsapp.provider.media")) {
                if (localFileStore.imageExists("tempImageFile.jpg")) {
                    filePath = localFileStore.getImagePath("tempImageFile.jpg");
                }
            } else {
                filePath = localFileStore.getPathFromUri(selectedFile);
            }

            // A null MIME type stages nothing, but the Post-enabling listener below is still
            // registered.
            String mimiMeType = AppConstants.getMimeType(filePath);
            if (mimiMeType != null) {
                AppConstants.logDebug("File MIme Type", mimiMeType);
                isTextPost = false;
                hasAttachment = true;
                if (mimiMeType.startsWith("application") || mimiMeType.startsWith("text")) {
                    docLayout.setVisibility(View.VISIBLE);
                    imageLayout.setVisibility(View.GONE);
                    // A known MIME type means the name has an extension. For example,
                    // "/files/Report v2.pdf" gives ".pdf" and then "pdf".
                    attachmentExtension = filePath.substring(filePath.lastIndexOf(".")).replace(".", "");
                    AppConstants.logDebug("File Extention", attachmentExtension);

                    localFileStore.deleteFile(tempImageName);
                    if (fromScreen.equals("EditPost")) {
                        tempImageName = "intercom_post_document" + editablePost.postId + "." + attachmentExtension;
                    }

                    File imageFile = new File(filePath);

                    String fileSize = Formatter.formatFileSize(this, imageFile.length());
                    AppConstants.logDebug("File Size", fileSize);

                    tvDocSize.setText(fileSize);
                    tvDoc.setText(AppConstants.getFileTypeLabel(filePath.substring(filePath.lastIndexOf(".")), this));
                    tvDoc.setTextColor(AppConstants.getFileColor(filePath.substring(filePath.lastIndexOf(".")), this));
                    // Name up to the first dot with spaces removed, while the extension comes from
                    // the last dot. For "my report.v2.pdf" the name is "myreport" and the
                    // extension is "pdf".
                    attachmentName = imageFile.getName().substring(0, imageFile.getName().indexOf(".")).replace(" ", "");
                    AppConstants.logDebug("Name", attachmentName);

                    tvDocName.setText(imageFile.getName());
                    // The earlier staged file was deleted above, so this copy becomes the only
                    // staged attachment.
                    localFileStore.copyFile(filePath, localFileStore.getImagePath(tempImageName));
                } else if (mimiMeType.startsWith("image")) {
                    imageLayout.setVisibility(View.VISIBLE);
                    docLayout.setVisibility(View.GONE);
                    postImageView.setVisibility(View.VISIBLE);
                    removeText.setVisibility(View.VISIBLE);

                    localFileStore.deleteFile(tempImageName);
                    // When editing a document post, staging switches to this post's image name, so
                    // the new image is stored under the name an image post uses.
                    if (fromScreen.equals("EditPost")) {
                        if (editablePost.messageType.equals("D")) {
                            tempImageName = "intercom_post_image" + editablePost.postId;
                        }
                    }
                    localFileStore.copyFile(filePath, localFileStore.getImagePath(tempImageName));

                    Uri localImageUri = Uri.fromFile(new File(localFileStore.getImagePath(tempImageName)));

                    // A random signature gives Glide a new cache key on every load. The staging
                    // path is reused, so without it an earlier image could be shown from the
                    // cache.
                    Glide
                            .with(PostIntercomActivity.this)
                            .load(new File(localImageUri.getPath()))
                            .signature(new StringSignature(UUID.randomUUID().toString()))
                            .into(postImageView);
                }
            }

            // Replaces the navigation bar's view-created listener. When the bar reports its view,
            // Post is enabled even with an empty editor; the activity's own onViewCreated, which
            // enables Post only for non-empty text, is no longer called.
            navigationBarFragment.setViewCreatedListener(new NavigationBarFragment.ViewCreatedListener() {
                @Override
                public void onViewCreated() {
                    navigationBarFragment.menuButton.setTypeface(Application.regularTypeface);
                    navigationBarFragment.menuButton.setText("Post");
                    navigationBarFragment.menuButton.setEnabled(true);
                    navigationBarFragment.menuButton.setTextColor(getResources().getColorStateList(R.color.text_view_select_state));
                }
            });
        }
    }

    /**
     * Shows a long snackbar on the content layout. The support library's snackbar_text view gets
     * the app's regular typeface.
     */
    private void showSnackbar(String message) {
        Snackbar snackbar = Snackbar.make(contentLayout, message, Snackbar.LENGTH_LONG);

        View layout = snackbar.getView();
        TextView textview = (TextView) layout.findViewById(R.id.snackbar_text);
        textview.setTypeface(Application.regularTypeface);

        snackbar.show();
    }

    /**
     * A permission value of 0 shows the smart-message option only to group admins, checked for the
     * saved userID (-1 when absent). Any other value shows it to everyone. intercomGroup must be
     * loaded before this runs.
     */
    private void updateSmartMsgVisibility() {
        if (intercomGroup.smartMsgPermission == 0) {
            if (dbHelper.isGroupAdmin(PreferenceUtils.getInt(getApplicationContext(), "userID", -1), intercomGroup.groupId)) {
                addSmartMsgLayout.setVisibility(View.VISIBLE);
                dividerView.setVisibility(View.VISIBLE);
                addSmartMsgIcon.setVisibility(View.VISIBLE);
            } else {
                addSmartMsgLayout.setVisibility(View.GONE);
                dividerView.setVisibility(View.GONE);
                addSmartMsgIcon.setVisibility(View.GONE);
            }
        } else {
            addSmartMsgLayout.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
            addSmartMsgIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the cached document of an edited post. The type label and colour come from the
     * extension, the size text from the post, and the name from its stored path. onCreate calls it
     * when the file is already cached, and onData calls it after a download. It marks the draft as
     * non-text, so Post sends an attachment type.
     */
    private void showDocumentPreview() {
        docLayout.setVisibility(View.VISIBLE);
        imageLayout.setVisibility(View.GONE);
        isTextPost = false;

        final String filePath = localFileStore.getFilePath(editFileName);
        attachmentExtension = editFileExtension.replace(".", "");

        tvDoc.setText(AppConstants.getFileTypeLabel(editFileExtension, this));
        tvDoc.setTextColor(AppConstants.getFileColor(editFileExtension, this));

        tvDocSize.setText(editablePost.fileSizeText);

        localFileStore.copyFile(filePath, localFileStore.getFilePath(tempImageName));

        // Keeps everything after the first underscore and then removes every underscore:
        // "files/55_Q3_report.pdf" gives "Q3report.pdf". The stored path must contain an
        // underscore.
        attachmentName = editablePost.imagePath.substring(editablePost.imagePath.indexOf("_")).replace("_", "");
        tvDocName.setText(attachmentName);

        navigationBarFragment.setViewCreatedListener(new NavigationBarFragment.ViewCreatedListener() {
            @Override
            public void onViewCreated() {
                navigationBarFragment.menuButton.setTypeface(Application.regularTypeface);
                navigationBarFragment.menuButton.setText("Post");
                navigationBarFragment.menuButton.setEnabled(true);
                navigationBarFragment.menuButton.setTextColor(getResources().getColorStateList(R.color.text_view_select_state));
            }
        });
    }

    /**
     * Prepares an edited audio post. It shows the voice area with the keyboard-on bar, a play icon
     * and "Click to Preview", and builds a player on the cached file so a short tap in onTouch
     * plays it. It marks the draft as non-text, so Post keeps an attachment type.
     */
    private void showAudioPreview() {
        docLayout.setVisibility(View.GONE);
        imageLayout.setVisibility(View.GONE);
        voiceLayout.setVisibility(View.VISIBLE);
        layoutWithKeyboardOff.setVisibility(View.GONE);
        layoutWithKeyboardOn.setVisibility(View.VISIBLE);

        recordStartTime = 0;

        deleteAudioLayout.setVisibility(View.VISIBLE);
        audioTimeTextView.setVisibility(View.VISIBLE);
        holdToRecordTextView.setText("Click to Preview");
        recordAudioTextView.setText(getResources().getString(R.string.fa_icon_play));
        recordAudioTextView.setGravity(Gravity.CENTER);
        isTextPost = false;

        final String filePath = localFileStore.getFilePath(editFileName);
        attachmentExtension = editFileExtension.replace(".", "");

        localFileStore.copyFile(filePath, localFileStore.getFilePath(tempImageName));

        audioPlayer = new AudioRecorder(filePath, -1);
        audioPlayer.setPlaybackListener(this);

        navigationBarFragment.setViewCreatedListener(new NavigationBarFragment.ViewCreatedListener() {
            @Override
            public void onViewCreated() {
                navigationBarFragment.menuButton.setTypeface(Application.regularTypeface);
                navigationBarFragment.menuButton.setText("Post");
                navigationBarFragment.menuButton.setEnabled(true);
                navigationBarFragment.menuButton.setTextColor(getResources().getColorStateList(R.color.text_view_select_state));
            }
        });
    }

    /**
     * Same steps as showAudioPreview for an edited comment. Here editFileName and tempImageName
     * hold the comment's audio names set in onCreate, and onData calls it after the comment audio
     * is downloaded.
     */
    private void showCommentAudioPreview() {
        docLayout.setVisibility(View.GONE);
        imageLayout.setVisibility(View.GONE);
        voiceLayout.setVisibility(View.VISIBLE);
        layoutWithKeyboardOff.setVisibility(View.GONE);
        layoutWithKeyboardOn.setVisibility(View.VISIBLE);

        recordStartTime = 0;

        deleteAudioLayout.setVisibility(View.VISIBLE);
        audioTimeTextView.setVisibility(View.VISIBLE);
        holdToRecordTextView.setText("Click to Preview");
        recordAudioTextView.setText(getResources().getString(R.string.fa_icon_play));
        recordAudioTextView.setGravity(Gravity.CENTER);
        isTextPost = false;

        final String filePath = localFileStore.getFilePath(editFileName);
        attachmentExtension = editFileExtension.replace(".", "");

        localFileStore.copyFile(filePath, localFileStore.getFilePath(tempImageName));

        audioPlayer = new AudioRecorder(filePath, -1);
        audioPlayer.setPlaybackListener(this);

        navigationBarFragment.setViewCreatedListener(new NavigationBarFragment.ViewCreatedListener() {
            @Override
            public void onViewCreated() {
                navigationBarFragment.menuButton.setTypeface(Application.regularTypeface);
                navigationBarFragment.menuButton.setText("Post");
                navigationBarFragment.menuButton.setEnabled(true);
                navigationBarFragment.menuButton.setTextColor(getResources().getColorStateList(R.color.text_view_select_state));
            }
        });
    }

    /**
     * Video preview for an edited post, whose imagePath field holds the video key. Unlike
     * showYoutubePreview, it leaves hasAttachment unchanged, so an edit that keeps the same video
     * sends the flag with its existing value.
     */
    private void showYoutubePostPreview() {
        docLayout.setVisibility(View.GONE);
        imageLayout.setVisibility(View.GONE);
        voiceLayout.setVisibility(View.GONE);
        youtubeVideoLayout.setVisibility(View.VISIBLE);

        isTextPost = false;
        configureWebView();
        youtubeKey = editablePost.imagePath;

        if (youtubeKey != null && !(youtubeKey.equalsIgnoreCase("NA"))) {
            previewWebView.loadUrl("https://www.youtube.com/embed/" + youtubeKey);
            previewWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    AppConstants.logDebug("OnPageFinish", url);
                    previewWebView.setVisibility(View.VISIBLE);
                    youtubeImageView.setVisibility(View.GONE);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    AppConstants.logDebug("OnPageStarted", url);
                    previewWebView.setVisibility(View.GONE);
                    youtubeImageView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    previewWebView.setVisibility(View.GONE);
                    youtubeImageView.setVisibility(View.VISIBLE);
                }
            });
        }
        navigationBarFragment.setViewCreatedListener(new NavigationBarFragment.ViewCreatedListener() {
            @Override
            public void onViewCreated() {
                navigationBarFragment.menuButton.setTypeface(Application.regularTypeface);
                navigationBarFragment.menuButton.setText("Post");
                navigationBarFragment.menuButton.setEnabled(true);
                navigationBarFragment.menuButton.setTextColor(getResources().getColorStateList(R.color.text_view_select_state));
            }
        });
    }

    /**
     * Video preview for an edited comment, whose mediaUrl holds the key. It configures the web
     * view through AppConstants.configureWebView instead of this class's configureWebView.
     */
    private void showYoutubeCommentPreview() {
        docLayout.setVisibility(View.GONE);
        imageLayout.setVisibility(View.GONE);
        voiceLayout.setVisibility(View.GONE);
        youtubeVideoLayout.setVisibility(View.VISIBLE);

        isTextPost = false;
        AppConstants.configureWebView(previewWebView);
        youtubeKey = editableComment.mediaUrl;

        if (youtubeKey != null && !(youtubeKey.equalsIgnoreCase("NA"))) {
            previewWebView.loadUrl("https://www.youtube.com/embed/" + youtubeKey);
            previewWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    AppConstants.logDebug("OnPageFinish", url);
                    previewWebView.setVisibility(View.VISIBLE);
                    youtubeImageView.setVisibility(View.GONE);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    AppConstants.logDebug("OnPageStarted", url);
                    previewWebView.setVisibility(View.GONE);
                    youtubeImageView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    previewWebView.setVisibility(View.GONE);
                    youtubeImageView.setVisibility(View.VISIBLE);
                }
            });
        }

        navigationBarFragment.setViewCreatedListener(new NavigationBarFragment.ViewCreatedListener() {
            @Override
            public void onViewCreated() {
                navigationBarFragment.menuButton.setTypeface(Application.regularTypeface);
                navigationBarFragment.menuButton.setText("Post");
                navigationBarFragment.menuButton.setEnabled(true);
                navigationBarFragment.menuButton.setTextColor(getResources().getColorStateList(R.color.text_view_select_state));
            }
        });
    }

    /**
     * Acts on an outcome code that a result callback stored in postState while paused.
     */
    private void handleStoredOutcome(int outcome) {
        // Values 1 to 3 are plain lifecycle states and do nothing, including the 1 that onCreate
        // leaves for the first onResume. A 4 is a new post accepted while paused and leaves the
        // same way an immediate success does.
        if (outcome == 4) {
            pendingExitCode = 1;
            onBackClick();
        } else if (outcome == 5) {
            showProgressDialog("postError", "Connection Error", "Try Again", true);
        } else if (outcome == 6) {
            showProgressDialog("unauthorized", "Unable to authenticate user!!", "OK", true);
        } else if (outcome == 7) {
            showProgressDialog("commentError", "Processing Error", "Try Again", true);
        } else if (outcome == 8) {
            // An 8 is a reply accepted while paused: it opens the post's comments and closes this
            // screen.
            Intent intent = new Intent(PostIntercomActivity.this, ViewCommentsActivity.class);
            intent.putExtra("PostId", editablePost.postId);
            intent.putExtra("IntercomGroupId", editablePost.groupId);
            startActivity(intent);
            finish();
        } else if (outcome == 9) {
            // A 9 is an edit accepted while paused. onUploadFinished has already set the result
            // intent, so closing is all that is left.
            finish();
        }
    }

    /**
     * Closes only the single-button alert, not progressDialogFragment, and clears the field so a
     * new alert can be opened.
     */
    private void dismissProgressDialog() {
        if (singleButtonDialog != null) {
            singleButtonDialog.dismiss();
            singleButtonDialog = null;
        }
    }

    /**
     * Closes both dialogs, then acts on postState: 1 shows a connection-error alert, 2 shows a
     * processing-error alert, and 3 goes back.
     */
    private void handlePostError() {
        if (progressDialogFragment != null) {
            progressDialogFragment.dismiss();
            progressDialogFragment = null;
        }

        dismissProgressDialog();

        if (postState == 1) {
            dismissProgressDialog();
            showProgressDialog("postError", "Connection Error", "Try Again", true);
        } else if (postState == 2) {
            dismissProgressDialog();
            showProgressDialog("postError", "Processing Error", "Try Again", true);
        } else if (postState == 3) {
            onBackClick();
        } else if (postState == 3) {
            onBackClick();
        } else if (postState == 3) {
            onBackClick();
        }
    }

    /**
     * Reads the MediaStore DATA column of the first row. It returns null when the query gives no
     * cursor or no rows, and it closes the cursor. It is used for the camera output uri inserted
     * in onFirstActionClicked.
     */
    public String getRealPathFromUri(Uri contentUri) {
        String result = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                result = cursor.getString(column_index);
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Default listener registered in onCreate. When the navigation bar's view exists, it styles
     * the button as "Post" and enables it only if the editor has text. The methods that preload an
     * attachment replace this listener, so Post is enabled without text.
     */
    @Override
    public void onViewCreated() {
        if (navigationBarFragment != null) {
            if (postEditText.getText().toString().length() > 0) {
                navigationBarFragment.menuButton.setTypeface(Application.regularTypeface);
                navigationBarFragment.menuButton.setText("Post");
                navigationBarFragment.menuButton.setEnabled(true);
                navigationBarFragment.menuButton.setTextColor(getResources().getColorStateList(R.color.text_view_select_state));
            } else {
                navigationBarFragment.menuButton.setTypeface(Application.regularTypeface);
                navigationBarFragment.menuButton.setText("Post");
                navigationBarFragment.menuButton.setEnabled(false);
                navigationBarFragment.menuButton.setTextColor(getResources().getColorStateList(R.color.text_view_select_state));
            }
        }
    }

    /**
     * The tracker calls this only when it fails to connect; it reopens the gate in onMenuClick.
     */
    @Override
    public void onLocation(double latitude, double longitude) {
        locationTracker = null;
    }

    /**
     * Callback of the reply task. It clears the task so the next press can send, stops location
     * updates, and closes both dialogs. Then it acts on status: 3 opens the post's comments and
     * finishes, 404 shows the unauthorized alert, and 1 and 2 show retry alerts. While paused, it
     * stores 8, 6, 5 or 7 for onResume instead.
     */
    @Override
    public void onCommentResult(int status, IntercomComment comment) {
        addCommentTask = null;
        if (googleApiClient != null) {
            stopLocationUpdates();
            googleApiClient = null;
        }
        if (progressDialogFragment != null) {
            progressDialogFragment.dismiss();
            progressDialogFragment = null;
        }
        dismissProgressDialog();

        // When a reply is accepted while paused, 8 is stored and the comments screen is opened
        // after resuming; no activity is started while paused.
        if (status == 3) {
            if (postState == 3) {
                postState = 8;
            } else {
                Intent intent = new Intent(PostIntercomActivity.this, ViewCommentsActivity.class);
                intent.putExtra("PostId", editablePost.postId);
                intent.putExtra("IntercomGroupId", editablePost.groupId);
                startActivity(intent);
                finish();
            }
        } else if (status == 404) {
            if (postState == 3) {
                postState = 6;
            } else {
                dismissProgressDialog();
                showProgressDialog("unauthorized", "Unable to authenticate user!!", "OK", true);
            }
        } else if (status == 1) {
            if (postState == 3) {
                postState = 5;
            } else {
                dismissProgressDialog();
                showProgressDialog("commentError", "Connection Error", "Try Again", true);
            }
        } else if (status == 2) {
            if (postState == 3) {
                postState = 7;
            } else {
                dismissProgressDialog();
                showProgressDialog("commentError", "Processing Error", "Try Again", true);
            }
        }
    }

    @Override
    public void onUploadFinished(int status, IntercomComment result, PostItem post) {
        editPostTask = null;
        if (progressDialogFragment != null) {
            progressDialogFragment.dismiss();
            progressDialogFragment = null;
        }
        dismissProgressDialog();

        // While paused, the result is set at once and 9 is stored, so onResume only has to finish.
        // Location updates are stopped only on the immediate path.
        if (status == 3) {
            if (postState == 3) {
                postState = 9;
                Intent activityResult = new Intent();
                activityResult.putExtra("commentsModel", result);
                activityResult.putExtra("postModel", post);
                setResult(RESULT_OK, activityResult);
            } else {
                Intent activityResult = new Intent();
                activityResult.putExtra("commentsModel", result);
                activityResult.putExtra("postModel", post);
                setResult(RESULT_OK, activityResult);
                if (googleApiClient != null) {
                    stopLocationUpdates();
                    googleApiClient = null;
                }
                finish();
            }
        } else if (status == 404) {
            if (postState == 3) {
                postState = 6;
            } else {
                dismissProgressDialog();
                showProgressDialog("unauthorized", "Unable to authenticate user!!", "OK", true);
            }
        } else if (status == 1) {
            if (postState == 3) {
                postState = 5;
            } else {
                dismissProgressDialog();
                showProgressDialog("updatePostError", "Connection Error", "Try Again", true);
            }
        } else if (status == 2) {
            if (postState == 3) {
                postState = 5;
            } else {
                dismissProgressDialog();
                showProgressDialog("updatePostError", "Processing Error", "Try Again", true);
            }
        }
    }

    /**
     * Callback of the new-post task. It clears the task, stops location updates and closes the
     * dialogs. Status 3 sets pendingExitCode to 1 and goes back. Status 1 shows a connection-error
     * alert and status 2 a processing-error alert, both tagged "postError".
     */
    @Override
    public void onResult(int status, PostItem post) {
        addPostTask = null;
        if (googleApiClient != null) {
            stopLocationUpdates();
            googleApiClient = null;
        }
        if (progressDialogFragment != null) {
            progressDialogFragment.dismiss();
            progressDialogFragment = null;
        }
        dismissProgressDialog();

        // While paused, both error statuses store 5, so a processing error is shown after resuming
        // as the same connection-error alert that status 1 gives; a success stores 4.
        if (status == 1) {
            if (postState == 3) {
                postState = 5;
            } else {
                dismissProgressDialog();
                showProgressDialog("postError", "Connection Error", "Try Again", true);
            }
        } else if (status == 2) {
            if (postState == 3) {
                postState = 5;
            } else {
                dismissProgressDialog();
                showProgressDialog("postError", "Processing Error", "Try Again", true);
            }
        } else if (status == 3) {
            if (postState == 3) {
                postState = 4;
            } else {
                pendingExitCode = 1;
                onBackClick();
            }
        }
    }

    /**
     * Each fused update closes the progress dialog, replaces lastLocation and tries fetchLocality
     * again. Updates keep arriving until a task callback or the back press stops them.
     */
    @Override
    public void onLocationChanged(Location location) {
        if (progressDialogFragment != null) {
            progressDialogFragment.dismiss();
            progressDialogFragment = null;
        }
        AppConstants.logDebug("Location", location.getLatitude() + " " + location.getLongitude());
        lastLocation = location;
        fetchLocality();
    }

    @Override
    public void onFilterClick() {

    }

    /**
     * At the end of playback the icon goes back to play and isPlaying to true, so the next tap
     * starts again from the beginning of the clip.
     */
    @Override
    public void onPlaybackCompleted(MediaPlayer mp, int result) {
        if (mp != null) {
            isPlaying = true;
            recordAudioTextView.setText(getResources().getString(R.string.fa_icon_play));
        }
    }

    /**
     * Shows the player's formatted position each time the player reports progress.
     */
    @Override
    public void onPlaybackProgress(MediaPlayer mp, String playbackTime, int elapsedTime, int duration) {
        if (mp != null) {
            AppConstants.logDebug("Elapsed Time", playbackTime);
            audioTimeTextView.setText(playbackTime);
        }
    }

    /**
     * The request is built before the settings check because checkLocationSettings reads
     * locationRequest.
     */
    @Override
    public void onConnected(Bundle bundle) {
        createLocationRequest();
        checkLocationSettings();
    }

    /**
     * Loader status callback. It always closes the progress dialog; only the document download
     * (custom parameter 3) clears uploadTask, and the audio downloads keep their reference.
     */
    @Override
    public void onStatus(AsyncLoader.LoadStatus ls, int statusCode, int customParam) {

        if (progressDialogFragment != null) {
            progressDialogFragment.dismiss();
            progressDialogFragment = null;
        }

        if (customParam == 3) {
            uploadTask = null;
        }
    }

    /**
     * Clears isLocalityKnown so later fixes do not start another address lookup, and closes the
     * progress dialog. It only logs the locality and sends nothing.
     */
    @Override
    public void onLocalityResolved(Address2 address) {
        isLocalityKnown = false;
        if (progressDialogFragment != null) {
            progressDialogFragment.dismiss();
            progressDialogFragment = null;
        }
        if (address != null) {
            AppConstants.logDebug("Locality", address.locality);
        } else {
            AppConstants.logDebug("Locality", "Empty");
        }
    }

    /**
     * Address from the tracker. It clears locationTracker so a later press can start a new lookup,
     * then sends the draft with this address through submitPost.
     */
    @Override
    public void onAddress(AddressInfo addressInfo, int resultCode) {
        if (addressInfo != null) {
            AppConstants.logDebug("Lat", String.valueOf(addressInfo.latitude));
            AppConstants.logDebug("Long", String.valueOf(addressInfo.longitude));
            AppConstants.logDebug("Locality", String.valueOf(addressInfo.locality));
        }

        locationTracker = null;
        submitPost(addressInfo);
    }

    @Override
    public void onProgress(Double value, int progress, int customParam) {

    }

    /**
     * Any button closes the alert. The "unauthorized" alert also clears the saved isVerified flag
     * and restarts HomeActivity with CLEAR_TOP and an "EXIT" extra. Retry alerts only close, so
     * the user presses Post again to retry.
     */
    @Override
    public void onSingleActionClicked(String actionText) {
        dismissProgressDialog();
        if (actionText.equals("postError")) {
        }

        //Unauthorized
        if (actionText.equals("unauthorized")) {
            PreferenceUtils.putBoolean(this, "isVerified", false);
            Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("EXIT", true);
            startActivity(intent);
        }
    }

    /**
     * First button of either two-button dialog; whichever dialog is open is closed. For
     * "chooseOption" this is Camera, and for the location prompt it is "YES", which opens the
     * system location settings with request 104.
     */
    @Override
    public void onFirstActionClicked(String actionText) {
        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
        if (locationDialogFragment != null) {
            locationDialogFragment.dismiss();
            locationDialogFragment = null;
        }
        if (actionText.equals("chooseOption")) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, "New Picture");
            values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
            // Inserts an empty MediaStore image row and passes its uri as EXTRA_OUTPUT, so the
            // camera writes the photo there. The result (request 3) reads the file path back from
            // this uri.
            cameraImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
            startActivityForResult(cameraIntent, 3);
        } else if (actionText.equals("spotLocationManager")) {
            startActivityForResult(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS), 104);
        }
    }

    /**
     * Second button. For "chooseOption" this is Gallery, which opens an image picker with request
     * 1. For the location prompt it is "NO", which only closes the dialog, so nothing is sent.
     */
    @Override
    public void onSecondActionClicked(String actionText) {
        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
        if (locationDialogFragment != null) {
            locationDialogFragment.dismiss();
            locationDialogFragment = null;
        }
        if (actionText.equals("chooseOption")) {
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
            photoPickerIntent.setType("image/*");
            photoPickerIntent.putExtra("return-data", true);
            startActivityForResult(photoPickerIntent, 1);
        }
    }

    /**
     * Same clean-up as a failed locality lookup: the progress dialog closes, and the draft is not
     * sent.
     */
    @Override
    public void onDeviceLocationError(String errorMessage) {
        isLocalityKnown = false;
        if (progressDialogFragment != null) {
            progressDialogFragment.dismiss();
            progressDialogFragment = null;
        }
        AppConstants.logDebug("Locality", "Empty");
    }

    /**
     * Bytes of a media download started in onCreate. The custom parameter says which one: 3 is an
     * edited post's document, 4 its audio, and 5 an edited comment's audio. Each is written under
     * the same name that onCreate stores in editFileName, so the preview finds it and later edits
     * of the same message skip the download.
     */
    @Override
    public void onData(byte[] data, int responseCode, int customParam) {
        if (progressDialogFragment != null) {
            progressDialogFragment.dismiss();
            progressDialogFragment = null;
        }

        if (customParam == 3) {
            // For example, post 42 gives "intercom_post_document42" followed by whatever
            // dotExtension returns for the stored path.
            String fileExtension = AppConstants.dotExtension(editablePost.imagePath);
            String serviceLocalFile = "intercom_post_document" + editablePost.postId + fileExtension;
            localFileStore.writeFile(serviceLocalFile, data);

            showDocumentPreview();

        } else if (customParam == 4) {
            String fileExtension = AppConstants.dotExtension(editablePost.imagePath);
            String serviceLocalFile = "intercom_post_audio" + editablePost.postId + fileExtension;
            localFileStore.writeFile(serviceLocalFile, data);

            showAudioPreview();
        } else if (customParam == 5) {
            String fileExtension = AppConstants.dotExtension(editableComment.mediaUrl);
            String serviceLocalFile = "comments_post_audio" + editableComment.commentId + fileExtension;
            localFileStore.writeFile(serviceLocalFile, data);

            showCommentAudioPreview();
        }
    }

    /**
     * Loads only when the first argument is empty and the second is not. It shows the stored image
     * of that name with its remove button, and enables Post when the bar's view is created. A call
     * with a non-empty first argument changes nothing.
     */
    void loadUserImage(String userImage, String imageName) {
        FileStore localFileStore = new FileStore(this);
        new ImageProcessor(this);

        if (userImage.equals("") && !imageName.equals("")) {
            Uri localImageUri = Uri.fromFile(new File(localFileStore.getImagePath(imageName)));

            Glide
                    .with(PostIntercomActivity.this)
                    .load(new File(localImageUri.getPath()))
                    .signature(new StringSignature(UUID.randomUUID().toString()))
                    .into(postImageView);

            removeText.setVisibility(View.VISIBLE);

            navigationBarFragment.setViewCreatedListener(new NavigationBarFragment.ViewCreatedListener() {
                @Override
                public void onViewCreated() {
                    navigationBarFragment.menuButton.setTypeface(Application.regularTypeface);
                    navigationBarFragment.menuButton.setText("Post");
                    navigationBarFragment.menuButton.setEnabled(true);
                    navigationBarFragment.menuButton.setTextColor(getResources().getColorStateList(R.color.text_view_select_state));
                }
            });
        }
    }

    /**
     * Recorder time, shown as the minutes and seconds the caller passes.
     */
    @Override
    public void onTimeUpdated(String time, String minutes, String seconds) {
        audioTimeTextView.setText(minutes + ":" + seconds);
    }

    /**
     * Post button handler. When the group requires location and this is not an edit, it only
     * starts a location lookup (none if one is running), and onAddress sends the draft later
     * through submitPost. Otherwise it sends at once with the same branches as submitPost, but
     * with zero coordinates and an empty locality for posts and "NA" for comments.
     */
    @Override
    public void onMenuClick() {

        AppConstants.logDebug("Menu btn", "pressed");

        // intercomGroup must be non-null here, in every mode. Edits skip the location step even in
        // groups that require it.
        if (intercomGroup.locationRequired == 1 && !fromScreen.equals("EditPost") && !fromScreen.equals("EditComment")) {
            if (locationTracker == null) {
                checkLocationPermission();
            }
        } else {
            // New and news-feed posts are sent only when no create task is in flight; a second
            // press during a request does nothing.
            if (fromScreen.equals("NewPost") || fromScreen.equals("NewsFeed")) {
                ArrayList<PollChoice> pollChoices = new ArrayList<>();

                if (addPostTask == null) {
                    if (isTextPost) {
                        if (!postEditText.getText().toString().isEmpty()) {
                            if (progressDialogFragment != null) {
                                progressDialogFragment.dismiss();
                                progressDialogFragment = null;
                            }

                            progressDialogFragment = ProgressAlertDialog.newInstance("getShops", "Please Wait... checking your shops", false);
                            progressDialogFragment.show(getSupportFragmentManager(), TAG);
                            addPostTask = new IntercomPostTask(getApplicationContext());

                            if (groupIds.size() == 0) {
                                groupIds.add(groupId);
                            }

                            addPostTask.postToIntercomGroup(groupId, postEditText.getText().toString(), isTextPost, "T", categoryId, 1, false, false, false, false, pollChoices, groupIds, attachmentExtension, attachmentName, 0.0, 0.0, "", "", "", 0.0, "", "");
                            addPostTask.setListener(this);
                        }
                    } else {
                        if (progressDialogFragment != null) {
                            progressDialogFragment.dismiss();
                            progressDialogFragment = null;
                        }

                        progressDialogFragment = ProgressAlertDialog.newInstance("getShops", "Please Wait... checking your shops", false);
                        progressDialogFragment.show(getSupportFragmentManager(), TAG);
                        addPostTask = new IntercomPostTask(getApplicationContext());

                        if (groupIds.size() == 0) {
                            groupIds.add(groupId);
                        }

                        // Same type choice as submitPost: "I", "YT", "A" or "D", from the
                        // extension, the video key and the recording path.
                        if (attachmentExtension.equals("")) {
                            if (youtubeKey.equalsIgnoreCase("NA")) {
                                addPostTask.postToIntercomGroup(groupId, postEditText.getText().toString(), isTextPost, "I", categoryId, 1, false, false, false, false, pollChoices, groupIds, attachmentExtension, attachmentName, 0.0, 0.0, "", "", "", 0.0, "", "");
                            } else {
                                addPostTask.postToIntercomGroup(groupId, postEditText.getText().toString(), isTextPost, "YT", categoryId, 1, false, false, false, false, pollChoices, groupIds, attachmentExtension, attachmentName, 0.0, 0.0, "", "", "", 0.0, "", youtubeKey);
                            }
                        } else {
                            if (!audioFilePath.equals("NA")) {
                                addPostTask.postToIntercomGroup(groupId, postEditText.getText().toString(), isTextPost, "A", categoryId, 1, false, false, false, false, pollChoices, groupIds, attachmentExtension, attachmentName, 0.0, 0.0, "", "", "", 0.0, "", "");
                            } else {
                                addPostTask.postToIntercomGroup(groupId, postEditText.getText().toString(), isTextPost, "D", categoryId, 1, false, false, false, false, pollChoices, groupIds, attachmentExtension, attachmentName, 0.0, 0.0, "", "", "", 0.0, "", "");
                            }
                        }
                        addPostTask.setListener(this);
                    }
                }

            } else if (fromScreen.equals("ReplyPost")) {
                // Replies skip the task guard for the dialog: the progress dialog reopens on every
                // press, but a comment is sent only when no reply task is pending.
                if (isTextPost) {
                    if (!postEditText.getText().toString().trim().equals("")) {
                        if (progressDialogFragment != null) {
                            progressDialogFragment.dismiss();
                            progressDialogFragment = null;
                        }

                        progressDialogFragment = ProgressAlertDialog.newInstance("post", "Please Wait... checking your shops", false);
                        progressDialogFragment.show(getSupportFragmentManager(), TAG);
                        if (addCommentTask == null) {
                            addCommentTask = new CommentPostTask(getApplicationContext());
                            addCommentTask.postComment(editablePost.postId, postEditText.getText().toString(), isTextPost, editablePost.userId, "T", 0.0, 0.0, "NA", attachmentExtension, "");
                            addCommentTask.setListener(this);
                        }
                    }

                } else {
                    if (progressDialogFragment != null) {
                        progressDialogFragment.dismiss();
                        progressDialogFragment = null;
                    }

                    progressDialogFragment = ProgressAlertDialog.newInstance("post", "Please Wait... checking your shops", false);
                    progressDialogFragment.show(getSupportFragmentManager(), TAG);
                    if (addCommentTask == null) {
                        addCommentTask = new CommentPostTask(getApplicationContext());
                        addCommentTask.postComment(editablePost.postId, postEditText.getText().toString(), isTextPost, editablePost.userId, "I", 0.0, 0.0, "NA", attachmentExtension, "");
                        addCommentTask.setListener(this);
                    }
                }
            } else if (fromScreen.equals("EditPost")) {
                // Post edits carry the edited post's group and id. Image and video edits send an
                // empty attachment name, and document and audio edits send attachmentName.
                ArrayList<PollChoice> pollChoices = new ArrayList<>();

                if (editPostTask == null) {
                    if (isTextPost) {
                        if (!postEditText.getText().toString().isEmpty()) {
                            if (progressDialogFragment != null) {
                                progressDialogFragment.dismiss();
                                progressDialogFragment = null;
                            }

                            progressDialogFragment = ProgressAlertDialog.newInstance("getShops", "Please Wait... checking your shops", false);
                            progressDialogFragment.show(getSupportFragmentManager(), TAG);
                            editPostTask = new PostUploadTask(getApplicationContext());
                            editPostTask.updatePost(editablePost.groupId, postEditText.getText().toString(), isTextPost, editablePost.postId, "T", categoryId, 1, false, false, false, false, pollChoices, attachmentExtension, "", 0.0, 0.0, "", "", "", 0.0, "", false, "");
                            editPostTask.setListener(this);
                        }
                    } else {
                        if (progressDialogFragment != null) {
                            progressDialogFragment.dismiss();
                            progressDialogFragment = null;
                        }

                        progressDialogFragment = ProgressAlertDialog.newInstance("getShops", "Please Wait... checking your shops", false);
                        progressDialogFragment.show(getSupportFragmentManager(), TAG);
                        editPostTask = new PostUploadTask(getApplicationContext());

                        if (attachmentExtension.equals("")) {
                            if (youtubeKey.equalsIgnoreCase("NA")) {
                                editPostTask.updatePost(editablePost.groupId, postEditText.getText().toString(), isTextPost, editablePost.postId, "I", categoryId, 1, false, false, false, false, pollChoices, attachmentExtension, "", 0.0, 0.0, "", "", "", 0.0, "", hasAttachment, "");
                            } else {
                                editPostTask.updatePost(editablePost.groupId, postEditText.getText().toString(), isTextPost, editablePost.postId, "YT", categoryId, 1, false, false, false, false, pollChoices, attachmentExtension, "", 0.0, 0.0, "", "", "", 0.0, "", hasAttachment, youtubeKey);
                            }
                        } else {
                            if (!audioFilePath.equals("NA")) {
                                editPostTask.updatePost(editablePost.groupId, postEditText.getText().toString(), isTextPost, editablePost.postId, "A", categoryId, 1, false, false, false, false, pollChoices, attachmentExtension, attachmentName, 0.0, 0.0, "", "", "", 0.0, "", hasAttachment, "");
                            } else {
                                editPostTask.updatePost(editablePost.groupId, postEditText.getText().toString(), isTextPost, editablePost.postId, "D", categoryId, 1, false, false, false, false, pollChoices, attachmentExtension, attachmentName, 0.0, 0.0, "", "", "", 0.0, "", hasAttachment, "");
                            }
                        }
                        editPostTask.setListener(this);
                    }
                }
            } else if (fromScreen.equals("EditComment")) {
                // Comment edits send the comment's id, author and post. The check order is the
                // video key, then the recording path, then "I".
                if (editPostTask == null) {
                    if (isTextPost) {
                        if (!postEditText.getText().toString().isEmpty()) {
                            if (progressDialogFragment != null) {
                                progressDialogFragment.dismiss();
                                progressDialogFragment = null;
                            }

                            progressDialogFragment = ProgressAlertDialog.newInstance("getShops", "Please Wait... checking your shops", false);
                            progressDialogFragment.show(getSupportFragmentManager(), TAG);
                            editPostTask = new PostUploadTask(getApplicationContext());
                            editPostTask.updateComment(editableComment.commentId, editableComment.userId, editableComment.postId, postEditText.getText().toString(), isTextPost, "T", 0.0, 0.0, "NA", false, attachmentExtension, "");
                            editPostTask.setListener(this);
                        }
                    } else {
                        if (progressDialogFragment != null) {
                            progressDialogFragment.dismiss();
                            progressDialogFragment = null;
                        }

                        progressDialogFragment = ProgressAlertDialog.newInstance("getShops", "Please Wait... checking your shops", false);
                        progressDialogFragment.show(getSupportFragmentManager(), TAG);
                        editPostTask = new PostUploadTask(getApplicationContext());

                        if (!youtubeKey.equalsIgnoreCase("NA")) {
                            editPostTask.updateComment(editableComment.commentId, editableComment.userId, editableComment.postId, postEditText.getText().toString(), isTextPost, "YT", 0.0, 0.0, "NA", hasAttachment, attachmentExtension, youtubeKey);
                        } else {
                            if (!audioFilePath.equals("NA")) {
                                editPostTask.updateComment(editableComment.commentId, editableComment.userId, editableComment.postId, postEditText.getText().toString(), isTextPost, "A", 0.0, 0.0, "NA", hasAttachment, attachmentExtension, "");
                            } else {
                                editPostTask.updateComment(editableComment.commentId, editableComment.userId, editableComment.postId, postEditText.getText().toString(), isTextPost, "I", 0.0, 0.0, "NA", hasAttachment, attachmentExtension, "");
                            }
                        }
                        editPostTask.setListener(this);
                    }
                }
            }
        }

    }

    /**
     * Sets the soft input mode so the keyboard stays hidden when the window gains focus. It is
     * called at the end of onCreate and before the category chooser opens.
     */
    void enableSoftInputAdjust() {
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Passes the result receiver and the last fix to FetchAddressIntentService under these extra
     * keys. The result comes back through addressResultReceiver on the main thread.
     */
    protected void startAddressService() {
        Intent intent = new Intent(this, FetchAddressIntentService.class);
        intent.putExtra("com.pritarex.vendorapp.global.model.RECEIVER", addressResultReceiver);
        intent.putExtra("com.pritarex.vendorapp.global.model.LOCATION_DATA_EXTRA", lastLocation);
        startService(intent);
    }

    /**
     * High-accuracy request: an update every 10 s, and none faster than every 5 s.
     */
    protected void createLocationRequest() {
        locationRequest = new LocationRequest();
        locationRequest.setInterval(10000L);
        locationRequest.setFastestInterval(5000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Replaces any progress dialog with a new one, then asks the fused provider to send updates to
     * onLocationChanged. It needs locationRequest already built.
     */
    protected void requestLocationUpdates() {
        if (progressDialogFragment != null) {
            progressDialogFragment.dismiss();
            progressDialogFragment = null;
        }
        progressDialogFragment = ProgressAlertDialog.newInstance("gettingpost", "Please Wait... checking your shops", false);
        progressDialogFragment.show(getSupportFragmentManager(), TAG);
        com.google.android.gms.location.LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
    }

    /**
     * Removes this activity as the fused listener. Callers set googleApiClient to null afterwards,
     * which marks updates as stopped so they are not stopped twice.
     */
    protected void stopLocationUpdates() {
        com.google.android.gms.location.LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
    }

    @Override
    public void onCartClick() {

    }

    /**
     * The bar's back button and the exit after a successful post both go through onBackPressed, so
     * location updates are stopped before leaving.
     */
    @Override
    public void onBackClick() {
        onBackPressed();
    }

    /**
     * Handles every screen started for a result, by request code: 1 gallery, 3 camera, 501
     * category chooser, 100 other groups, 200 document picker, 600 group picker in news-feed mode,
     * 1001 location settings dialog, 2000 video key, and 104 system location settings.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The gallery result needs both data and a uri. The image area is shown before the path is
        // resolved.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            imageLayout.setVisibility(View.VISIBLE);
            docLayout.setVisibility(View.GONE);
            postImageView.setVisibility(View.VISIBLE);
            removeText.setVisibility(View.VISIBLE);

            // Images carry no extension or name, so the send code chooses type "I", or "YT" if a
            // video key is still set.
            attachmentExtension = "";
            attachmentName = "";
            final Uri imageUri = data.getData();
            final String imagepath = localFileStore.getPathFromUri(imageUri);

            if (imagepath != null) {
                isTextPost = false;
                hasAttachment = true;
                localFileStore.deleteFile(tempImageName);
                if (fromScreen.equals("EditPost")) {
                    // When editing a document or audio post, staging switches to this post's image
                    // name, so the picked image is stored where an image post keeps its picture.
                    if (editablePost.messageType.equals("D") || editablePost.messageType.equals("A")) {
                        tempImageName = "intercom_post_image" + editablePost.postId;
                    }
                }
                localFileStore.copyFile(imagepath, localFileStore.getImagePath(tempImageName));

                Uri localImageUri = Uri.fromFile(new File(localFileStore.getImagePath(tempImageName)));

                Glide
                        .with(PostIntercomActivity.this)
                        .load(new File(localImageUri.getPath()))
                        .signature(new StringSignature(UUID.randomUUID().toString()))
                        .into(postImageView);

                navigationBarFragment.menuButton.setEnabled(true);
            } else {
                // If the path cannot be resolved, the image area stays visible but the draft is
                // treated as text, so the send code picks the text type.
                isTextPost = true;
            }
        } else if (requestCode == 3 && resultCode == RESULT_OK) {
            imageLayout.setVisibility(View.VISIBLE);
            docLayout.setVisibility(View.GONE);
            postImageView.setVisibility(View.VISIBLE);
            removeText.setVisibility(View.VISIBLE);

            attachmentExtension = "";
            attachmentName = "";
            // The camera wrote to the MediaStore row inserted when Camera was chosen. Its file
            // path is read back from that uri, and the rest follows the gallery steps.
            final String imagepath = getRealPathFromUri(cameraImageUri);
            if (imagepath != null) {
                isTextPost = false;
                hasAttachment = true;

                localFileStore.deleteFile(tempImageName);
                if (fromScreen.equals("EditPost")) {
                    if (editablePost.messageType.equals("D") || editablePost.messageType.equals("A")) {
                        tempImageName = "intercom_post_image" + editablePost.postId;
                    }
                }
                localFileStore.copyFile(imagepath, localFileStore.getImagePath(tempImageName));

                Uri localImageUri = Uri.fromFile(new File(localFileStore.getImagePath(tempImageName)));

                Glide
                        .with(PostIntercomActivity.this)
                        .load(new File(localImageUri.getPath()))
                        .signature(new StringSignature(UUID.randomUUID().toString()))
                        .into(postImageView);

                navigationBarFragment.menuButton.setEnabled(true);
            } else {
                isTextPost = true;
            }
        } else if (requestCode == 501 && resultCode == RESULT_OK) {
            // Category Returned from AssignCategoryColorActivity

            selectedCategory = data.getParcelableExtra("categorymodel");
            // The returned category replaces the current one and is sent with the post.
            categoryId = selectedCategory.id;

            selectedCategoryLayout.setVisibility(View.VISIBLE);
            // The BELOW rule moves the description under the category banner. Color.parseColor
            // throws IllegalArgumentException unless colorCode is in a format it accepts, such as
            // "#RRGGBB".
            if (selectedCategoryLayout.getVisibility() == View.VISIBLE) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) descriptionTextLayout.getLayoutParams();
                params.addRule(RelativeLayout.BELOW, R.id.selectedCategoryLayout);
                selectedCategoryLayout.setBackgroundColor(Color.parseColor(selectedCategory.colorCode));
                categoryLabel.setText("Category : " + selectedCategory.name);
            }
        } else if (requestCode == 100 && resultCode == RESULT_OK) {
            if (data != null) {
                // The picked ids replace the list, and the current group is appended: picking [7,
                // 9] in group 4 gives [7, 9, 4].
                groupIds = data.getIntegerArrayListExtra("groupIdArray");
                groupIds.add(groupId);
                AppConstants.logDebug("GROUP ID Size", String.valueOf(groupIds.size()));
            }
        } else if (requestCode == 200 && resultCode == RESULT_OK) {
            if (data != null) {
                docLayout.setVisibility(View.VISIBLE);
                imageLayout.setVisibility(View.GONE);
                final Uri uri = data.getData();
                final String filePath = localFileStore.getPathFromUri(uri);
                AppConstants.logDebug("File Path", filePath);
                // The name must have a dot after the last slash. "/docs/notes.txt" passes;
                // "/docs/v1.2/notes" does not, and then nothing is staged although the document
                // area is already visible.
                if (filePath != null && filePath.lastIndexOf(".") > filePath.lastIndexOf("/")) {
                    isTextPost = false;
                    hasAttachment = true;
                    // Same extension and name rules as handleSelectedFile; a document whose name
                    // has no "." is not staged.
                    attachmentExtension = filePath.substring(filePath.lastIndexOf(".")).replace(".", "");
                    AppConstants.logDebug("File Extention", attachmentExtension);

                    localFileStore.deleteFile(tempImageName);

                    if (fromScreen.equals("EditPost")) {
                        // When editing a post, the staged document takes this post's document name
                        // with the new extension, for example "intercom_post_document42.pdf".
                        tempImageName = "intercom_post_document" + editablePost.postId + "." + attachmentExtension;
                    }

                    File imageFile = new File(filePath);

                    String fileSize = Formatter.formatFileSize(this, imageFile.length());
                    AppConstants.logDebug("File Size", fileSize);

                    tvDocSize.setText(fileSize);
                    navigationBarFragment.menuButton.setEnabled(true);
                    tvDoc.setText(AppConstants.getFileTypeLabel(filePath.substring(filePath.lastIndexOf(".")), this));
                    tvDoc.setTextColor(AppConstants.getFileColor(filePath.substring(filePath.lastIndexOf(".")), this));
                    attachmentName = imageFile.getName().substring(0, imageFile.getName().indexOf(".")).replace(" ", "");
                    AppConstants.logDebug("Name", attachmentName);

                    tvDocName.setText(imageFile.getName());
                    localFileStore.copyFile(filePath, localFileStore.getImagePath(tempImageName));
                }
            } else {
                AppConstants.logDebug("File Path", "Empty");
            }
        } else if (requestCode == 600 && resultCode == RESULT_OK) {
            if (data != null) {
                // The group picker was closed with back. A news-feed post has no group then, so
                // this screen closes too.
                if (data.getBooleanExtra("onBackPressed", false)) {
                    finish();
                } else {
                    // A group was chosen. Its id, name and category are adopted and the category
                    // banner is shown; then the shared file and text are applied now that a group
                    // is known.
                    if (data.getParcelableExtra("intercomGroupModel") != null) {
                        intercomGroup = data.getParcelableExtra("intercomGroupModel");
                        AppConstants.logDebug("Parcelable Model", String.valueOf(intercomGroup.groupId));

                        categoryId = data.getIntExtra("categoryId", -1);
                        groupId = intercomGroup.groupId;
                        groupName = intercomGroup.groupName;


                        AppConstants.logDebug("Post Type Id", String.valueOf(categoryId));
                        selectedCategory = data.getParcelableExtra("categoryModel");
                        selectedCategoryLayout.setVisibility(View.VISIBLE);
                        if (selectedCategoryLayout.getVisibility() == View.VISIBLE) {
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) descriptionTextLayout.getLayoutParams();
                            params.addRule(RelativeLayout.BELOW, R.id.selectedCategoryLayout);
                            selectedCategoryLayout.setBackgroundColor(Color.parseColor(selectedCategory.colorCode));
                            categoryLabel.setText("Category : " + selectedCategory.name);
                        }
                        // Smart-message visibility depends on the chosen group's permission, so it
                        // is worked out again for the new group.
                        updateSmartMsgVisibility();
                        if (externalFileUri != null) {
                            handleSelectedFile(externalFileUri);
                        }
                        if (sharedText != null) {
                            AppConstants.logDebug("Link", sharedText);
                            postEditText.setText(sharedText);
                        }

                    }
                }
            }
        } else if (requestCode == 1001) {
            // Answer from the system dialog opened in checkLocationSettings. Accepting starts the
            // updates, and cancelling only shows a snackbar, so the draft is not sent.
            switch (resultCode) {
                case RESULT_OK:
                    requestLocationUpdates();
                    break;
                case RESULT_CANCELED:
                    showSnackbar("Please Turn on your Location Settings to post!");
                    break;
                default:
                    break;
            }
        } else if (requestCode == 2000 && resultCode == RESULT_OK) {
            if (data != null) {
                // The returned key replaces any earlier one and shows the preview, which also
                // enables Post.
                youtubeKey = data.getStringExtra("youTubeKey");
                AppConstants.logDebug("YouTube Key", youtubeKey);
                showYoutubePreview();
            }
        } else if (requestCode == 104) {
            // Back from system location settings: the check runs again and prompts again if
            // location is still off.
            checkLocationPermission();
        }
    }

    @Override
    public void onBackPressed() {
        // Location updates are stopped before the activity is closed by the default back handling.
        if (googleApiClient != null) {
            stopLocationUpdates();
            googleApiClient = null;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // One handler for every clickable view, chosen by id. The icon copies on the keyboard-on
        // bar hide the keyboard and forward the click to the matching layout.
        if (view.getId() == R.id.discussionButton) {
            if (!fromScreen.equals("NewPost")) {
                // In reply mode, this button sends the draft the same way onMenuClick does,
                // without a location and with type "T" or "I".
                if (fromScreen.equals("ReplyPost")) {
                    if (isTextPost) {
                        if (!postEditText.getText().toString().trim().equals("")) {
                            if (progressDialogFragment != null) {
                                progressDialogFragment.dismiss();
                                progressDialogFragment = null;
                            }

                            progressDialogFragment = ProgressAlertDialog.newInstance("post", "Please Wait... checking your shops", false);
                            progressDialogFragment.show(getSupportFragmentManager(), TAG);
                            if (addCommentTask == null) {
                                addCommentTask = new CommentPostTask(getApplicationContext());
                                addCommentTask.postComment(editablePost.postId, postEditText.getText().toString(), isTextPost, editablePost.userId, "T", 0.0, 0.0, "NA", attachmentExtension, "");
                                addCommentTask.setListener(this);
                            }
                        }

                    } else {
                        if (progressDialogFragment != null) {
                            progressDialogFragment.dismiss();
                            progressDialogFragment = null;
                        }

                        progressDialogFragment = ProgressAlertDialog.newInstance("post", "Please Wait... checking your shops", false);
                        progressDialogFragment.show(getSupportFragmentManager(), TAG);
                        if (addCommentTask == null) {
                            addCommentTask = new CommentPostTask(getApplicationContext());
                            addCommentTask.postComment(editablePost.postId, postEditText.getText().toString(), isTextPost, editablePost.userId, "I", 0.0, 0.0, "NA", attachmentExtension, "");
                            addCommentTask.setListener(this);
                        }
                    }
                } else if (fromScreen.equals("EditPost")) {
                    ArrayList<PollChoice> pollChoices = new ArrayList<>();

                    if (editPostTask == null) {
                        if (isTextPost) {
                            if (!postEditText.getText().toString().isEmpty()) {
                                if (progressDialogFragment != null) {
                                    progressDialogFragment.dismiss();
                                    progressDialogFragment = null;
                                }

                                progressDialogFragment = ProgressAlertDialog.newInstance("getShops", "Please Wait... checking your shops", false);
                                progressDialogFragment.show(getSupportFragmentManager(), TAG);
                                editPostTask = new PostUploadTask(getApplicationContext());
                                editPostTask.setListener(this);
                            }
                        } else {
                            if (progressDialogFragment != null) {
                                progressDialogFragment.dismiss();
                                progressDialogFragment = null;
                            }

                            progressDialogFragment = ProgressAlertDialog.newInstance("getShops", "Please Wait... checking your shops", false);
                            progressDialogFragment.show(getSupportFragmentManager(), TAG);
                            editPostTask = new PostUploadTask(getApplicationContext());

                            editPostTask.setListener(this);
                        }
                    }
                } else if (fromScreen.equals("EditComment")) {
                    if (editPostTask == null) {
                        if (isTextPost) {
                            if (!postEditText.getText().toString().isEmpty()) {
                                if (progressDialogFragment != null) {
                                    progressDialogFragment.dismiss();
                                    progressDialogFragment = null;
                                }

                                progressDialogFragment = ProgressAlertDialog.newInstance("getShops", "Please Wait... checking your shops", false);
                                progressDialogFragment.show(getSupportFragmentManager(), TAG);
                                editPostTask = new PostUploadTask(getApplicationContext());
                                editPostTask.setListener(this);
                            }
                        } else {
                            if (progressDialogFragment != null) {
                                progressDialogFragment.dismiss();
                                progressDialogFragment = null;
                            }

                            progressDialogFragment = ProgressAlertDialog.newInstance("getShops", "Please Wait... checking your shops", false);
                            progressDialogFragment.show(getSupportFragmentManager(), TAG);
                            editPostTask = new PostUploadTask(getApplicationContext());
                            editPostTask.setListener(this);
                        }
                    }
                }
            }

        } else if (view.getId() == R.id.photoclicklayout) {
            if (confirmDialog != null) {
                confirmDialog.dismiss();
                confirmDialog = null;
            }
            // The dialog offers Camera first and Gallery second; the answers arrive in
            // onFirstActionClicked and onSecondActionClicked.
            confirmDialog = DualButtonAlertDialog.newInstance("chooseOption", "Select Option", "Camera", "Gallery");
            confirmDialog.setActionListener(this);
            confirmDialog.show(getSupportFragmentManager(), TAG);

        } else if (view.getId() == R.id.removetext) {
            // Removes the staged image and returns to a text draft. Post is disabled until text is
            // typed.
            localFileStore.deleteFile(tempImageName);
            isTextPost = true;
            postImageView.setVisibility(View.GONE);
            removeText.setVisibility(View.GONE);
            navigationBarFragment.menuButton.setEnabled(false);

        } else if (view.getId() == R.id.tagcolorlayout) {
            enableSoftInputAdjust();
            Intent intent = new Intent(getApplicationContext(), AssignCategoryColorActivity.class);
            // New and news-feed posts use the current group. Other modes use the edited post's
            // group, so editablePost must be set.
            if (fromScreen.equals("NewPost") || fromScreen.equals("NewsFeed")) {
                intent.putExtra("intercomGroupId", groupId);
            } else {

                intent.putExtra("intercomGroupId", editablePost.groupId);
            }
            intent.putExtra("categoryId", categoryId);
            intent.putExtra("isComingFrom", "postToIntercom");
            startActivityForResult(intent, 501);

        } else if (view.getId() == R.id.descriptionTextLayout) {
            Log.v("Description Click", String.valueOf(view.getId()));
            postEditText.requestFocus();
            AppConstants.showKeyboard(this, postEditText);

        } else if (view.getId() == R.id.photoTextViewIcon) {
            AppConstants.hideKeyboard(this, photoTextViewIcon);
            photoClickLayout.performClick();

        } else if (view.getId() == R.id.tagCategoryIcon) {
            AppConstants.hideKeyboard(this, tagCategoryIcon);
            tagColorLayout.performClick();

        } else if (view.getId() == R.id.addSmartmsglayout) {
            // Opens the polling screen with the current group and category, then closes this
            // screen; the draft text is not passed on.
            Intent intent = new Intent(this, PollingScreenActivity.class);
            intent.putExtra("IntercomGroupId", groupId);
            intent.putExtra("IntercomGroupName", groupName);
            intent.putExtra("From", "NewPost");
            intent.putExtra("categoryId", categoryId);
            startActivity(intent);
            finish();
        } else if (view.getId() == R.id.addSmartMsgIcon) {
            AppConstants.hideKeyboard(this, addSmartMsgIcon);
            addSmartMsgLayout.performClick();
        } else if (view.getId() == R.id.otherGroupslayout) {
            // The picked groups come back as request 100 and are added to groupIds.
            final Intent asignOtherGroupsIntent = new Intent(this, SelectOtherGroupsActivity.class);
            asignOtherGroupsIntent.putExtra("CurrentGroup", groupId);
            startActivityForResult(asignOtherGroupsIntent, 100);
        } else if (view.getId() == R.id.otherGroupsTextIcon) {
            AppConstants.hideKeyboard(this, otherGroupsTextIcon);
            otherGroupsLayout.performClick();
        } else if (view.getId() == R.id.addDocLayout) {
            // The picker type allows any file, but the picker is asked to offer only application
            // and text MIME types. The result arrives as request 200.
            final Intent pickDocIntent = new Intent(Intent.ACTION_GET_CONTENT);
            pickDocIntent.setType("*/*");
            pickDocIntent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"application/*", "text/*"});
            startActivityForResult(pickDocIntent, 200);
        } else if (view.getId() == R.id.tvRemoveDoc) {
            // Removing a document clears its extension, brings back the image area and the text
            // state, and disables Post.
            localFileStore.deleteFile(tempImageName);
            isTextPost = true;
            attachmentExtension = "";
            docLayout.setVisibility(View.GONE);
            imageLayout.setVisibility(View.VISIBLE);
            navigationBarFragment.menuButton.setEnabled(false);
        } else if (view.getId() == R.id.addDocIcon) {
            AppConstants.hideKeyboard(this, addDocIcon);
            addDocLayout.performClick();
        } else if (view.getId() == R.id.tvCategoryChange) {
            tagColorLayout.performClick();
        } else if (view.getId() == R.id.addVoiceLayout) {
            // Opening the voice area hides the document and video areas and discards any earlier
            // recording, so each visit starts empty.
            voiceLayout.setVisibility(View.VISIBLE);
            docLayout.setVisibility(View.GONE);
            youtubeVideoLayout.setVisibility(View.GONE);
            applyXiaomiWorkaround();
            resetAudioRecording();
        } else if (view.getId() == R.id.addVoiceIcon) {
            AppConstants.hideKeyboard(this, addVoiceIcon);
            addVoiceLayout.performClick();
        } else if (view.getId() == R.id.recordAudioTextView) {
            AppConstants.logDebug("Record Text", "Clicked");
        } else if (view.getId() == R.id.tvRemoveAudio) {
            resetAudioRecording();
            voiceLayout.setVisibility(View.GONE);
            imageLayout.setVisibility(View.VISIBLE);

        } else if (view.getId() == R.id.btnNewAudio) {
            // "New" discards the current recording, so the next hold records again from the start.
            resetAudioRecording();
        } else if (view.getId() == R.id.addYoutubeVideoLayout) {
            Intent intent = new Intent(PostIntercomActivity.this, AddYoutubeVideoActivity.class);
            startActivityForResult(intent, 2000);
        } else if (view.getId() == R.id.addYoutubeVideoIcon) {
            AppConstants.hideKeyboard(this, addYoutubeVideoIcon);
            addYoutubeVideoLayout.performClick();
        } else if (view.getId() == R.id.tvRemoveYoutubeVideo) {
            // Resetting the key to "NA" stops the send code from choosing type "YT".
            youtubeVideoLayout.setVisibility(View.GONE);
            imageLayout.setVisibility(View.VISIBLE);

            isTextPost = true;
            youtubeKey = "NA";

            navigationBarFragment.menuButton.setEnabled(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reads the mode and ids from the intent and loads the group, post and comment from the
        // local database, falling back to parcelable extras. It then sets up the UI for the mode,
        // preloads existing content for edits, and opens a group or category picker when needed.
        // "From" must be NewPost, ReplyPost, EditPost, EditComment or NewsFeed, because
        // navigationBarFragment is created only for these.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_intercom);

        contentLayout = findViewById(R.id.layoutContent);

        // new Handler() uses the looper of the calling thread, which is the main thread in
        // onCreate, so address results are delivered on the UI thread.
        addressResultReceiver = new AddressResolver(new Handler());
        addressResultReceiver.setListener(this);
        isLocalityKnown = false;

        // Marks the screen as created but not yet resumed. The first onResume replays 1, which
        // does nothing.
        postState = 1;

        // Missing numeric extras default to -1; a missing "From" makes the later equals calls
        // throw.
        groupName = getIntent().getStringExtra("IntercomGroupName");
        groupId = getIntent().getIntExtra("IntercomGroupId", -1);
        postId = getIntent().getIntExtra("PostId", -1);
        commentId = getIntent().getIntExtra("CommentId", -1);
        fromScreen = getIntent().getStringExtra("From");

        if (getIntent().hasExtra("isNewsFeed")) {
            isNewsFeed = getIntent().getBooleanExtra("isNewsFeed", false);
        }

        if (getIntent().hasExtra("isIntercomPost")) {
            isIntercomPost = getIntent().getBooleanExtra("isIntercomPost", false);
        }

        // A file or text shared from another app is only stored here. It is applied after a group
        // is chosen in the news-feed flow.
        if (getIntent() != null) {
            //for share
            if (getIntent().hasExtra("externalFileUri")) {
                externalFileUri = getIntent().getParcelableExtra("externalFileUri");
                AppConstants.logDebug("File Path", String.valueOf(externalFileUri));
            }

            if (getIntent().hasExtra("sharedText")) {
                sharedText = getIntent().getStringExtra("sharedText");
            }
        }


        // First child of the content frame. The layout listener below compares its height with the
        // window height to detect the keyboard.
        final View rootView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        dbHelper = new VendorDatabaseHelper(this, "vendorappdb.db", null, 1);

        // onMenuClick and updateSmartMsgVisibility read this group without a null check.
        intercomGroup = dbHelper.getIntercomGroup(groupId);
        // News-feed posts are looked up in a separate table from group posts.
        if (!isNewsFeed) {
            editablePost = dbHelper.getIntercomPost(postId);
        } else {
            editablePost = dbHelper.getNewsFeedPost(postId);
        }

        // If the post is not stored locally, the "postModel" extra is used instead. For a new post
        // without that extra, editablePost stays null.
        if (editablePost == null) {
            if (getIntent().hasExtra("postModel") && getIntent().getParcelableExtra("postModel") != null) {
                originalPost = getIntent().getParcelableExtra("postModel");
            }
            editablePost = originalPost;
        }

        // The comment is looked up by comment and post id, with the "commentsModel" extra as a
        // fallback. Outside comment edits, the ids are usually -1.
        editableComment = dbHelper.getComment(commentId, postId);

        if (editableComment == null) {
            if (getIntent().hasExtra("commentsModel") && getIntent().getParcelableExtra("commentsModel") != null) {
                originalComment = getIntent().getParcelableExtra("commentsModel");
            }
            editableComment = originalComment;
        }

        addSmartMsgIcon = (TextView) findViewById(R.id.addSmartMsgIcon);
        otherGroupsTextIcon = (TextView) findViewById(R.id.otherGroupsTextIcon);
        addSmartMsgLayout = (RelativeLayout) findViewById(R.id.addSmartmsglayout);
        otherGroupsLayout = (RelativeLayout) findViewById(R.id.otherGroupslayout);
        dividerView = (TextView) findViewById(R.id.divider);
        otherGroupsDivider = (TextView) findViewById(R.id.otherGrpsdivider);
        descriptionTextLayout = (LinearLayout) findViewById(R.id.descriptionTextLayout);
        descriptionTextLayout.setOnClickListener(this);
        docDivider = (TextView) findViewById(R.id.docDivider);
        dividerTextView = (TextView) findViewById(R.id.dividerTextView);

        categoryLabel = (TextView) findViewById(R.id.tvPostCategory);
        categoryLabel.setTypeface(Application.regularTypeface);
        tvCategoryChange = (TextView) findViewById(R.id.tvCategoryChange);
        tvCategoryChange.setTypeface(Application.regularTypeface);
        tvCategoryChange.setOnClickListener(this);
        selectedCategoryLayout = (RelativeLayout) findViewById(R.id.selectedCategoryLayout);
        // The category banner starts hidden, so the description sits below the navigation bar
        // until a category is applied.
        if (selectedCategoryLayout.getVisibility() == View.GONE) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) descriptionTextLayout.getLayoutParams();
            params.addRule(RelativeLayout.BELOW, R.id.navigationBar);
        }
        // Each mode gets its own staging name and bar title. New and news-feed posts share
        // "tempPostImage".
        if (fromScreen.equals("NewPost")) {
            tempImageName = "tempPostImage";
            navigationBarFragment = NavigationBarFragment.newInstance("Start New Discussion", true, true, false, false);
        } else if (fromScreen.equals("ReplyPost")) {
            tempImageName = "tempCommentsImage";
            navigationBarFragment = NavigationBarFragment.newInstance("Reply", true, true, false, false);
        } else if (fromScreen.equals("EditPost")) {
            // In edit mode, the staging name matches the cached media name: documents and audio
            // use the post id plus dotExtension of imagePath, and images use the post id only.
            if (editablePost.messageType.equals("D")) {
                editFileExtension = AppConstants.dotExtension(editablePost.imagePath);
                editFileName = "intercom_post_document" + editablePost.postId + editFileExtension;
                tempImageName = "intercom_post_document" + editablePost.postId + editFileExtension;
            } else if (editablePost.messageType.equals("A")) {
                editFileExtension = AppConstants.dotExtension(editablePost.imagePath);
                editFileName = "intercom_post_audio" + editablePost.postId + editFileExtension;
                tempImageName = "intercom_post_audio" + editablePost.postId + editFileExtension;
            } else {
                tempImageName = "intercom_post_image" + editablePost.postId;
            }

            // Edited posts hide the smart-message and other-groups options and their icons.
            addSmartMsgLayout.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
            otherGroupsLayout.setVisibility(View.GONE);
            otherGroupsDivider.setVisibility(View.GONE);
            addSmartMsgIcon.setVisibility(View.GONE);
            otherGroupsTextIcon.setVisibility(View.GONE);
            navigationBarFragment = NavigationBarFragment.newInstance("Edit Post", true, true, false, false);
        } else if (fromScreen.equals("EditComment")) {
            // Comment images use an underscore before the id, unlike post images. Comment videos
            // set no staging name.
            if (editableComment.commentType.equals("I")) {
                tempImageName = "comments_post_image_" + editableComment.commentId;

            } else if (editableComment.commentType.equals("A")) {
                editFileExtension = AppConstants.dotExtension(editableComment.mediaUrl);
                editFileName = "comments_post_audio" + editableComment.commentId + editFileExtension;
                tempImageName = "comments_post_audio" + editableComment.commentId + editFileExtension;
            }
            navigationBarFragment = NavigationBarFragment.newInstance("Edit Comment", true, true, false, false);
        } else if (fromScreen.equals("NewsFeed")) {
            tempImageName = "tempPostImage";
            navigationBarFragment = NavigationBarFragment.newInstance("Start New Discussion", true, true, false, false);
        }

        // The bar sends its actions and its view-created event to this activity. Methods that load
        // an attachment later replace the view-created listener.
        navigationBarFragment.setActionListener(this);
        navigationBarFragment.setViewCreatedListener(this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.navigationBar, navigationBarFragment);
        transaction.commit();
        // The activity's file store and image processor use the application context.
        localFileStore = new FileStore(getApplicationContext());
        imageProcessor = new ImageProcessor(getApplicationContext());
        postButtonsLayout = (LinearLayout) findViewById(R.id.postButtonsLayout);
        postEditText = (EditText) findViewById(R.id.postIntercomEditText);
        imageLayout = (RelativeLayout) findViewById(R.id.imageLayout);
        docLayout = (RelativeLayout) findViewById(R.id.docLayout);
        tvDoc = (TextView) findViewById(R.id.tvDoc);
        tvDoc.setTypeface(Application.iconTypeface);
        tvDocName = (TextView) findViewById(R.id.tvDocName);
        tvRemoveDoc = (TextView) findViewById(R.id.tvRemoveDoc);
        tvRemoveDoc.setOnClickListener(this);

        tvDocSize = (TextView) findViewById(R.id.tvDocSize);
        tvDocName.setTypeface(Application.regularTypeface);
        tvDocSize.setTypeface(Application.regularTypeface);

        tvRemoveYoutubeVideo = (TextView) findViewById(R.id.tvRemoveYoutubeVideo);
        tvRemoveYoutubeVideo.setOnClickListener(this);

        photoTextView = (TextView) findViewById(R.id.photoTextView);
        addSmartTextViewIcon = (TextView) findViewById(R.id.addSmartTextViewIcon);
        addSmartText = (TextView) findViewById(R.id.addSmartText);
        addSmartText.setTypeface(Application.regularTypeface);
        removeText = (TextView) findViewById(R.id.removetext);
        photeText = (TextView) findViewById(R.id.photetext);
        postImageView = (ImageView) findViewById(R.id.imagePostImageView);
        photoClickLayout = (RelativeLayout) findViewById(R.id.photoclicklayout);
        photoTextViewIcon = (TextView) findViewById(R.id.photoTextViewIcon);
        layoutWithKeyboardOn = (RelativeLayout) findViewById(R.id.layoutWithKeyboardOn);
        layoutWithKeyboardOff = (RelativeLayout) findViewById(R.id.layoutWithKeyboardOff);
        tagColorLayout = (RelativeLayout) findViewById(R.id.tagcolorlayout);
        addDocLayout = (RelativeLayout) findViewById(R.id.addDocLayout);
        addVoiceLayout = (RelativeLayout) findViewById(R.id.addVoiceLayout);
        addYoutubeVideoLayout = (RelativeLayout) findViewById(R.id.addYoutubeVideoLayout);

        docTextView = (TextView) findViewById(R.id.docTextView);
        docTextView.setTypeface(Application.iconTypeface);
        docTextView.setText("e");
        tvAddDoc = (TextView) findViewById(R.id.tvAddDoc);
        tvAddDoc.setTypeface(Application.regularTypeface);

        voiceTextView = (TextView) findViewById(R.id.voiceTextView);
        voiceTextView.setTypeface(Application.iconTypeface);
        voiceTextView.setText(getResources().getString(R.string.fa_icon_microphone));
        tvAddVoice = (TextView) findViewById(R.id.tvAddVoice);
        tvAddVoice.setTypeface(Application.regularTypeface);

        youtubeVideoTextView = (TextView) findViewById(R.id.youtubeVideoTextView);
        youtubeVideoTextView.setTypeface(Application.brandIconTypeface);
        youtubeVideoTextView.setText(getResources().getString(R.string.fa_icon_youtube));
        tvAddYoutubeVideo = (TextView) findViewById(R.id.tvAddYoutubeVideo);
        tvAddYoutubeVideo.setTypeface(Application.regularTypeface);

        tvOtherGroups = (TextView) findViewById(R.id.tvOtherGroups);
        tvOtherGroups.setTypeface(Application.regularTypeface);
        otherGroupsIcon = (TextView) findViewById(R.id.otherGroupsIcon);
        tagTextViewIcon = (TextView) findViewById(R.id.tagTextViewIcon);
        tagCategoryIcon = (TextView) findViewById(R.id.tagCategoryIcon);
        tagText = (TextView) findViewById(R.id.tagtext);
        addDocIcon = (TextView) findViewById(R.id.addDocIcon);
        addVoiceIcon = (TextView) findViewById(R.id.addVoiceIcon);
        addYoutubeVideoIcon = (TextView) findViewById(R.id.addYoutubeVideoIcon);

        photeText.setTypeface(Application.regularTypeface);
        tagText.setTypeface(Application.regularTypeface);
        addSmartTextViewIcon.setTypeface(Application.iconTypeface);
        addSmartTextViewIcon.setText("a");
        otherGroupsIcon.setTypeface(Application.iconTypeface);
        otherGroupsIcon.setText("d");
        addDocIcon.setTypeface(Application.iconTypeface);
        addDocIcon.setText("e");
        addVoiceIcon.setTypeface(Application.iconTypeface);
        addVoiceIcon.setText(getResources().getString(R.string.fa_icon_microphone));
        addYoutubeVideoIcon.setTypeface(Application.brandIconTypeface);
        addYoutubeVideoIcon.setText(getResources().getString(R.string.fa_icon_youtube));
        addDocIcon.setOnClickListener(this);
        addVoiceIcon.setOnClickListener(this);
        addYoutubeVideoIcon.setOnClickListener(this);
        removeText.setTypeface(Application.brandIconTypeface);
        photoTextView.setTypeface(Application.iconTypeface);
        photoTextView.setText("c");
        photoTextViewIcon.setText("c");
        photoTextViewIcon.setTypeface(Application.iconTypeface);
        tagTextViewIcon.setTypeface(Application.iconTypeface);
        tagCategoryIcon.setTypeface(Application.iconTypeface);
        tagCategoryIcon.setText("b");
        addSmartMsgIcon.setText("a");
        addSmartMsgIcon.setTypeface(Application.iconTypeface);
        otherGroupsTextIcon.setTypeface(Application.iconTypeface);
        otherGroupsTextIcon.setText("d");

        tagTextViewIcon.setText("b");
        postEditText.setTypeface(Application.regularTypeface);
        photoClickLayout.setOnClickListener(this);
        tagColorLayout.setOnClickListener(this);
        photoTextViewIcon.setOnClickListener(this);
        tagCategoryIcon.setOnClickListener(this);
        addSmartMsgIcon.setOnClickListener(this);
        otherGroupsTextIcon.setOnClickListener(this);
        addSmartMsgLayout.setOnClickListener(this);
        otherGroupsLayout.setOnClickListener(this);
        addDocLayout.setOnClickListener(this);
        addVoiceLayout.setOnClickListener(this);
        addYoutubeVideoLayout.setOnClickListener(this);
        photoTextView.setOnClickListener(this);
        removeText.setOnClickListener(this);

        recordAudioTextView = (TextView) findViewById(R.id.recordAudioTextView);
        // The record button uses a touch listener instead of a click listener, so hold-to-record
        // can see both press and release.
        recordAudioTextView.setOnTouchListener(this);
        recordAudioTextView.setTypeface(Application.iconTypeface);

        audioTimeTextView = (TextView) findViewById(R.id.audioTimeTextView);
        audioTimeTextView.setTypeface(Application.regularTypeface);
        microPhoneTextView = (TextView) findViewById(R.id.microPhoneTextView);
        microPhoneTextView.setTypeface(Application.iconTypeface);
        holdToRecordTextView = (TextView) findViewById(R.id.holdToRecordTextView);
        holdToRecordTextView.setTypeface(Application.secondaryTypeface);

        deleteAudioLayout = (LinearLayout) findViewById(R.id.deleteAudioLayout);
        tvRemoveAudio = (TextView) findViewById(R.id.tvRemoveAudio);
        tvRemoveAudio.setOnClickListener(this);
        btnNewAudio = (Button) findViewById(R.id.btnNewAudio);
        btnNewAudio.setTypeface(Application.regularTypeface);
        btnNewAudio.setOnClickListener(this);

        voiceLayout = (LinearLayout) findViewById(R.id.voiceLayout);
        youtubeVideoLayout = (RelativeLayout) findViewById(R.id.youtubeVideoLayout);
        previewWebView = (WebView) findViewById(R.id.previewWebView);
        youtubeImageView = (ImageView) findViewById(R.id.youtubeImageView);

        // Modifications for editing comment
        if (fromScreen.equals("EditComment")) {
            // Comment edits also hide the category, document and smart-message options, because a
            // comment sends none of them.
            addSmartMsgLayout.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
            otherGroupsLayout.setVisibility(View.GONE);
            otherGroupsDivider.setVisibility(View.GONE);
            addSmartMsgIcon.setVisibility(View.GONE);
            otherGroupsTextIcon.setVisibility(View.GONE);
            tagColorLayout.setVisibility(View.GONE);
            addDocLayout.setVisibility(View.GONE);
            docDivider.setVisibility(View.GONE);
            dividerTextView.setVisibility(View.GONE);
            addDocIcon.setVisibility(View.GONE);
            tagCategoryIcon.setVisibility(View.GONE);
        }
        // New and news-feed posts work out smart-message visibility for the group loaded above.
        // News-feed posts do it again after a group is picked.
        if (fromScreen.equals("NewPost") || fromScreen.equals("NewsFeed")) {
            updateSmartMsgVisibility();
        }
        // Focusing the editor switches to the keyboard-on bar. Comment edits hide the category and
        // smart-message icon copies there as well.
        postEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    layoutWithKeyboardOff.setVisibility(View.GONE);
                    layoutWithKeyboardOn.setVisibility(View.VISIBLE);
                    if (fromScreen.equals("EditComment")) {
                        tagCategoryIcon.setVisibility(View.GONE);
                        addSmartMsgIcon.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Runs on every layout pass and picks the bar from the difference between the window
        // height and the root view height.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (rootView.getRootView().getHeight() - rootView.getHeight() > AppConstants.dpToPx(PostIntercomActivity.this, 200.0F)) {
                    // a height difference this large means the soft keyboard is shown
                    layoutWithKeyboardOn.setVisibility(View.VISIBLE);
                    layoutWithKeyboardOff.setVisibility(View.GONE);
                } else {
                    // Without the keyboard, the voice and video areas still use the keyboard-on
                    // bar, because their controls are shown with it.
                    if (voiceLayout.getVisibility() == View.VISIBLE) {
                        layoutWithKeyboardOn.setVisibility(View.VISIBLE);
                        layoutWithKeyboardOff.setVisibility(View.GONE);
                    } else if (youtubeVideoLayout.getVisibility() == View.VISIBLE) {
                        layoutWithKeyboardOn.setVisibility(View.VISIBLE);
                        layoutWithKeyboardOff.setVisibility(View.GONE);
                    } else {
                        layoutWithKeyboardOn.setVisibility(View.GONE);
                        layoutWithKeyboardOff.setVisibility(View.VISIBLE);
                    }
                }

            }
        });

        // Defaults
        FileStore fileStore = new FileStore(this);

        // For a new post, the group's default category is used unless the user picks another one.
        if (fromScreen.equals("NewPost")) {
            String userImageName = "intercom_user_image" + PreferenceUtils.getInt(this, "userID", -1);
            if (fileStore.imageExists(userImageName)) {
                loadUserImage(userImageName, "");
            }

            // If the group has no default category, categoryId stays 0.
            defaultCategoryColour = dbHelper.getDefaultCategoryColour(groupId);
            if (defaultCategoryColour != null) {
                categoryId = defaultCategoryColour.categoryId;
            }
        } else if (fromScreen.equals("ReplyPost")) {
            String userImageName = "intercom_user_image" + PreferenceUtils.getInt(this, "userID", -1);
            if (fileStore.imageExists(userImageName)) {
                loadUserImage(userImageName, "");
            }
        } else if (fromScreen.equals("EditPost")) {
            // "NA" and an empty string both mean the message has no text, so the editor stays
            // empty.
            if (!editablePost.text.equals("NA") && !editablePost.text.equals("")) {
                postEditText.setText(editablePost.text);
            }

            String userImageName = "intercom_user_image" + PreferenceUtils.getInt(this, "userID", -1);
            if (fileStore.imageExists(userImageName)) {
                loadUserImage(userImageName, "");
            }

            // Document and audio posts download their media only when it is not cached, then
            // preview it in onData; otherwise they preview it from the cache straight away.
            if (editablePost.messageType.equals("D")) {
                AppConstants.logDebug("Type of Post", "Document");
                editablePost.imagePath.substring(editablePost.imagePath.indexOf("_")).replace("_", "");
                if (!fileStore.fileExists(editFileName)) {
                    if (progressDialogFragment != null) {
                        progressDialogFragment.dismiss();
                        progressDialogFragment = null;
                    }
                    progressDialogFragment = ProgressAlertDialog.newInstance("getEditDoc", "Please Wait... checking your shops", false);
                    progressDialogFragment.show(getSupportFragmentManager(), TAG);

                    // The document download uses custom parameter 3, which onData maps to the
                    // document cache name and showDocumentPreview. The audio download below uses
                    // 4.
                    uploadTask = new AsyncLoader(AsyncLoader.RequestMethod.GET_HEADER_NO_SEC, AsyncLoader.ContentType.IMAGE, getApplicationContext());
                    uploadTask.setProgressListener(this);
                    uploadTask.setResponseCallback(null);
                    uploadTask.requestBody = "";
                    uploadTask.label = "";
                    uploadTask.load(editablePost.imagePath, 0, 3);
                } else {
                    showDocumentPreview();
                }

            } else if (editablePost.messageType.equals("A")) {
                AppConstants.logDebug("Type of Post", "Audio");
                if (!fileStore.fileExists(editFileName)) {
                    if (progressDialogFragment != null) {
                        progressDialogFragment.dismiss();
                        progressDialogFragment = null;
                    }

                    progressDialogFragment = ProgressAlertDialog.newInstance("getEditAudio", "Please Wait... checking your shops", false);
                    progressDialogFragment.show(getSupportFragmentManager(), TAG);

                    uploadTask = new AsyncLoader(AsyncLoader.RequestMethod.GET_HEADER_NO_SEC, AsyncLoader.ContentType.IMAGE, getApplicationContext());
                    uploadTask.setProgressListener(this);
                    uploadTask.setResponseCallback(null);
                    uploadTask.requestBody = "";
                    uploadTask.label = "";
                    uploadTask.load(editablePost.imagePath, 0, 4);
                } else {
                    showAudioPreview();
                }
            } else if (editablePost.messageType.equals("YT")) {
                AppConstants.logDebug("Type of Post", "YouTube Video");
                // Video posts need no download; the key is in imagePath.
                showYoutubePostPreview();
            } else {
                // Any other type is treated as an image post and previewed only if its image is
                // cached; otherwise the draft starts as text.
                String imageName = "intercom_post_image" + editablePost.postId;
                if (fileStore.imageExists(imageName)) {
                    isTextPost = false;
                    loadUserImage("", imageName);
                }
            }

            // The edited post's type becomes the category sent with the update.
            categoryId = editablePost.postTypeId;
            new CategoryColor();
            dbHelper.getCategoryColour(editablePost.groupId, categoryId);

        } else if (fromScreen.equals("EditComment")) {
            // Same "NA" and empty rule as for posts.
            if (!editableComment.text.equals("NA") && !editableComment.text.equals("")) {
                postEditText.setText(editableComment.text);
            }

            // A comment image is previewed only when mediaUrl is not "NA" and the image is cached.
            if (editableComment.commentType.equals("I")) {
                String userImageName = "intercom_user_image" + editableComment.userId;
                if (fileStore.imageExists(userImageName)) {
                    loadUserImage(userImageName, "");
                }

                if (!editableComment.mediaUrl.equals("NA")) {
                    String imageName = "comments_post_image_" + editableComment.commentId;
                    if (fileStore.imageExists(imageName)) {
                        isTextPost = false;
                        loadUserImage("", imageName);
                    }
                }
            } else if (editableComment.commentType.equals("A")) {
                AppConstants.logDebug("Type of Comment", "Audio");
                // Comment audio downloads with custom parameter 5, which onData maps to the
                // comment audio name and showCommentAudioPreview.
                if (!fileStore.fileExists(editFileName)) {
                    if (progressDialogFragment != null) {
                        progressDialogFragment.dismiss();
                        progressDialogFragment = null;
                    }

                    progressDialogFragment = ProgressAlertDialog.newInstance("getEditAudio", "Please Wait... checking your shops", false);
                    progressDialogFragment.show(getSupportFragmentManager(), TAG);

                    uploadTask = new AsyncLoader(AsyncLoader.RequestMethod.GET_HEADER_NO_SEC, AsyncLoader.ContentType.IMAGE, getApplicationContext());
                    uploadTask.setProgressListener(this);
                    uploadTask.setResponseCallback(null);
                    uploadTask.requestBody = "";
                    uploadTask.label = "";
                    uploadTask.load(editableComment.mediaUrl, 0, 5);
                } else {
                    showCommentAudioPreview();
                }

            } else if (editableComment.commentType.equals("YT")) {
                AppConstants.logDebug("Type of Comment", "YouTube Video");
                showYoutubeCommentPreview();
            }
        }

        enableSoftInputAdjust();

        // Post is enabled while the editor has text and disabled when the editor is emptied,
        // whatever is staged.
        postEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    if (navigationBarFragment != null) {
                        navigationBarFragment.menuButton.setEnabled(true);
                    }
                } else if (s.length() == 0) {
                    if (navigationBarFragment != null) {
                        navigationBarFragment.menuButton.setEnabled(false);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Text that is already in the editor (edited or shared) enables Post once the bar's view
        // is created.
        if (postEditText.getText().toString().length() > 0) {
            navigationBarFragment.setViewCreatedListener(new NavigationBarFragment.ViewCreatedListener() {
                @Override
                public void onViewCreated() {
                    navigationBarFragment.menuButton.setTypeface(Application.regularTypeface);
                    navigationBarFragment.menuButton.setText("Post");
                    navigationBarFragment.menuButton.setEnabled(true);
                    navigationBarFragment.menuButton.setTextColor(getResources().getColorStateList(R.color.text_view_select_state));
                }
            });

        }

        // A news-feed post has no group yet, so a group is picked first and the result arrives as
        // request 600.
        if (fromScreen.equals("NewsFeed")) {
            final Intent listIntent = new Intent(this, AddMyGroupsActivity.class);
            startActivityForResult(listIntent, 600);
            overridePendingTransition(R.anim.push_in_from_bottom, 0);
        }

        // For a group post, more than one category opens the chooser (result 501). Otherwise the
        // first category is applied directly, so the list must not be empty.
        if (isIntercomPost) {
            categoryList = dbHelper.getCategoryColours(intercomGroup.groupId);
            if (categoryList.size() > 1) {
                Intent intent = new Intent(getApplicationContext(), AssignCategoryColorActivity.class);
                intent.putExtra("intercomGroupId", groupId);
                intent.putExtra("categoryId", categoryId);
                intent.putExtra("isComingFrom", "postToIntercom");
                startActivityForResult(intent, 501);
                overridePendingTransition(R.anim.push_in_from_bottom, 0);
            } else {
                // The only category is applied without asking, and the banner shows its colour and
                // name.
                selectedCategory = categoryList.get(0);
                categoryId = selectedCategory.id;
                selectedCategoryLayout.setVisibility(View.VISIBLE);
                if (selectedCategoryLayout.getVisibility() == View.VISIBLE) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) descriptionTextLayout.getLayoutParams();
                    params.addRule(RelativeLayout.BELOW, R.id.selectedCategoryLayout);
                    selectedCategoryLayout.setBackgroundColor(Color.parseColor(selectedCategory.colorCode));
                    categoryLabel.setText("Category : " + selectedCategory.name);
                }
            }
        }
    }

    /**
     * Marks the screen as paused, so task callbacks store an outcome instead of opening dialogs or
     * activities, and closes the single-button alert.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // The outcome check right after this sees 3, so handlePostError does not run from here.
        postState = 3;
        Application.isFirstRun = false;
        if (postState == 6 || postState == 7 || postState == 5 || postState == 4 || postState == 8 || postState == 9) {
            handlePostError();
        }
        dismissProgressDialog();
    }

    /**
     * Reads the stored outcome before switching to 2, then acts on it. For example, a new post
     * accepted while paused left 4, so this sets pendingExitCode to 1 and goes back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Copied first, because setting 2 would otherwise lose the outcome that a callback stored
        // while paused.
        int storedOutcome = postState;
        postState = 2;
        Application.isFirstRun = true;
        handleStoredOutcome(storedOutcome);

    }

    /**
     * Releases the recorder or player and drops it. Playback afterwards needs a new object, which
     * a new recording or an edit preview creates.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (audioPlayer != null) {
            audioPlayer.release();
            audioPlayer = null;
        }
    }

    /**
     * Hold-to-record on the record button. A press schedules the start of a recording after 500
     * ms. A release either toggles preview playback (short tap), stops and stages a recording, or
     * only cancels the pending start. It returns true for every event, so the view keeps getting
     * the events of the gesture.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            switch (v.getId()) {

                case R.id.recordAudioTextView:
                    // For example, with a press at time t, a release at t+150 is a tap; a release
                    // at t+900 stops the recording that began at t+500 and stages it.
                    recordStartTime = System.currentTimeMillis();
                    isRecording = false;
                    // isRecording is cleared first, so a release before the delayed start does not
                    // stop an earlier recording.
                    recordHandler.postDelayed(startRecordingRunnable, 500);
                    break;
                default:
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            switch (v.getId()) {
                case R.id.recordAudioTextView:
                    // The pending start is removed first, so a release within 500 ms never creates
                    // a recorder. A release between 200 and 500 ms fails the tap check and starts
                    // nothing. It falls through to the branches below, which stop audioPlayer only
                    // when this press started a recording, never an earlier recording or preview.
                    recordHandler.removeCallbacks(startRecordingRunnable);
                    if (System.currentTimeMillis() - recordStartTime < recordTapThresholdMs) {
                        // Handle a regular tap on this button
                        recordStartTime = 0;
                        if (audioPlayer != null) {
                            // Playback needs a staged attachment; while the draft is text, taps do
                            // nothing.
                            if (!isTextPost) {
                                // With isPlaying true, the tap shows the pause icon and starts
                                // playback; the next tap shows play and pauses, and the flag flips
                                // after each toggle.
                                if (isPlaying) {
                                    // Playing Audio
                                    recordAudioTextView.setText(getResources().getString(R.string.fa_icon_pause));
                                } else {
                                    // Paused Audio
                                    recordAudioTextView.setText(getResources().getString(R.string.fa_icon_play));
                                }

                                // The flag is passed before it is flipped, so togglePlayback
                                // receives true to play and false to pause.
                                audioPlayer.togglePlayback(isPlaying);
                                isPlaying = !isPlaying;
                            }
                        }
                        AppConstants.logDebug("App", "You clicked!");
                        break;
                    }

                    if (isRecordingCancelled) {
                        AppConstants.logDebug("App", "Setting Windows VIsible");

                        isRecordingCancelled = false;

                        if (audioPlayer != null) {

                            audioPlayer.toggleRecording(false);

                            audioPlayer = null;
                            localFileStore.deleteFile(tempImageName);
                            isTextPost = true;
                            attachmentExtension = "";
                            recordAudioTextView.setText("");
                            deleteAudioLayout.setVisibility(View.GONE);
                            holdToRecordTextView.setText("Hold to Record");
                            isPlaying = true;
                            navigationBarFragment.menuButton.setEnabled(false);
                            audioTimeTextView.setText("0:0");
                            audioTimeTextView.setVisibility(View.INVISIBLE);
                            Toast.makeText(PostIntercomActivity.this, "Audio not Recorded", Toast.LENGTH_SHORT).show();
                        }
                    } else {

                        // Stages the recording: the extension becomes "m4a", the file is copied to
                        // the staging name, the icon changes to play, and Post is enabled.
                        if (audioPlayer != null && isRecording) {
                            recordStartTime = 0;
                            audioPlayer.toggleRecording(false);
                            holdToRecordTextView.setText("Click to Preview");
                            isTextPost = false;
                            attachmentExtension = "m4a";
                            localFileStore.deleteFile(tempImageName);
                            // The staging copy replaces any earlier staged file, which was deleted
                            // first. The original stays at audioFilePath, and the send code checks
                            // that path to choose type "A".
                            localFileStore.copyFile(audioFilePath, localFileStore.getImagePath(tempImageName));
                            hasAttachment = true;
                            recordAudioTextView.setText(getResources().getString(R.string.fa_icon_play));
                            recordAudioTextView.setGravity(Gravity.CENTER);
                            navigationBarFragment.menuButton.setEnabled(true);
                        }
                    }
                    break;
                default:
            }
        }
        // Every touch is consumed, including events on views that reach the default branch.
        return true;
    }

}
