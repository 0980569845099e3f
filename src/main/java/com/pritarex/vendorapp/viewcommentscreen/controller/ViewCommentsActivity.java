/*
 * Shows one post with its comments in a scrolling list and lets the user add a comment as text, an
 * image, a recorded audio clip or a video link. onCreate reads the post and group ids from the
 * intent and loads the post and group from the local database. Each onResume reloads the comments
 * from the database and asks the server only when none are stored; page and post results come back
 * through onPostLoaded and onCommentResult. The loadStatus field links the lifecycle to those
 * callbacks: onPause sets it to 3, a result that arrives while it is 3 is stored as a code, and
 * onResume replays that code before setting it to 2. The inner CommentsAdapter puts the post at
 * row 0, an optional loading row at row 1 and the comments after it. The helpers hasMoreComments,
 * previousIndex and nextIndex convert between adapter positions and comment indexes.
 */
package com.pritarex.vendorapp.viewcommentscreen.controller;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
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
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.pritarex.vendorapp.addyoutubevideo.controller.AddYoutubeVideoActivity;
import com.pritarex.vendorapp.api.model.AddressInfo;
import com.pritarex.vendorapp.api.model.AddressResolver;
import com.pritarex.vendorapp.api.model.AudioRecorder;
import com.pritarex.vendorapp.api.model.FileStore;
import com.pritarex.vendorapp.api.model.ImageProcessor;
import com.pritarex.vendorapp.api.model.LocationHelper;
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
import com.pritarex.vendorapp.global.util.GenericListAdapter;
import com.pritarex.vendorapp.global.util.IntercomGroupTask;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.intercommainscreen.model.IntercomGroup;
import com.pritarex.vendorapp.intercompostscreen.model.IntercomComment;
import com.pritarex.vendorapp.intercompostscreen.model.OnItemActionListener;
import com.pritarex.vendorapp.intercompostscreen.model.PostItem;
import com.pritarex.vendorapp.mainchatscreen.controller.MainChatActivity;
import com.pritarex.vendorapp.pollingscreen.listener.PollOption;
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
import com.google.android.gms.location.LocationSettingsStatusCodes;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ProgressBar;
import com.pritarex.vendorapp.api.model.Address2;
import com.pritarex.vendorapp.api.model.FetchAddressIntentService;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;
import com.google.android.gms.common.ConnectionResult;
import android.content.IntentFilter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.MotionEvent;
import com.pritarex.vendorapp.api.controller.ThumbnailTask.OnBitmapLoadedListener;
import com.pritarex.vendorapp.api.model.AsyncLoader.ProgressListener;
import com.pritarex.vendorapp.api.model.AudioRecorder.PlaybackListener;
import com.pritarex.vendorapp.global.controller.PostOptionsDialogFragment.PostOptionsListener;
import com.pritarex.vendorapp.global.util.IntercomGroupTask.GroupSyncListener;
import com.pritarex.vendorapp.global.util.LineDividerDecoration;
import com.pritarex.vendorapp.intercompostscreen.controller.GroupPostsFragment;
import com.pritarex.vendorapp.viewcommentscreen.comments.CommentPostTask.CommentPostListener;
import com.pritarex.vendorapp.viewcommentscreen.comments.IntercomPostParser.PostLoadListener;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.text.InputType;
import android.view.Gravity;
import com.pritarex.vendorapp.api.controller.ImageZoomInZoomOutActivity;
import com.pritarex.vendorapp.api.controller.ThumbnailTask;
import com.pritarex.vendorapp.api.model.AsyncLoader;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import com.pritarex.vendorapp.api.view.CircleImageView;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.SeekBar;
import com.bumptech.glide.Glide;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;

/**
 * The activity is the listener for every helper it starts: address lookup, audio, location
 * tracking, chat creation, dialogs, comment posting, page loading and Google location services.
 * Each helper reports back to this one object. onCreate must run first, because it creates
 * databaseHelper, chatGroup, currentPost and the views that all the callbacks read.
 */
public class ViewCommentsActivity extends android.support.v7.app.AppCompatActivity implements
        View.OnClickListener, View.OnTouchListener,
        AddressResolver.AddressListener,
        AudioRecorder.PlaybackListener, LocationTracker.TrackerListener,
        IntercomGroupTask.GroupSyncListener, NavigationBarFragment.NavigationActionListener,
        DualButtonAlertDialog.ButtonClickListener, SingleButtonAlertDialog.SingleButtonListener,
        OnItemActionListener, CommentPostTask.CommentPostListener, IntercomPostParser.PostLoadListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Holder for view type 3, the row that loads older comments. onBindViewHolder attaches the
     * click that sets appendMode and calls fetchShops, so the older page is put in front of the
     * comments already shown.
     */
    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        TextView loadingText;

        public LoadingViewHolder(View view) {
            super(view);
            loadingText = (TextView) view.findViewById(R.id.loadingTextView);
            loadingText.setTypeface(Application.signikaRegular);
        }
    }

    /**
     * Also used as the fragment tag for every dialog this screen shows through the support
     * fragment manager.
     */
    public static final String TAG = ViewCommentsActivity.class.getSimpleName();
    /**
     * A press on the send button that is released in less than this many milliseconds counts as a
     * tap in onTouch and is passed on through performClick. For example, a 150 ms press posts, and
     * a 300 ms press does not.
     */
    private static int clickTimeoutMs = 200;
    //loader
    private ProgressAlertDialog loadingDialog;
    private DualButtonAlertDialog confirmDialog;
    private SingleButtonAlertDialog alertDialog;
    private NavigationBarFragment navigationBar;
    private PostOptionsDialogFragment postOptionsDialog;
    /**
     * Non-null while a page request is in flight. loadCommentsFromDb and fetchShops start a
     * request only while it is null, and onPostLoaded clears it, so at most one page request runs
     * at a time.
     */
    private IntercomPostParser postTask;
    private RecyclerView commentsList;
    private CommentsAdapter commentsAdapter;
    /**
     * Non-null while a chat group is being created. startChat ignores further taps until
     * onSyncComplete clears it.
     */
    private IntercomGroupTask chatRequest;
    FileStore fileStore;
    /**
     * Lifecycle and result state: 1 after onCreate, 2 while resumed, 3 while paused. Values 4 to 9
     * are results parked during a pause, which onResume hands to updateCommentsView.
     */
    int loadStatus;
    /**
     * Taken from the intent extra "PostId", with a default of 0. It keys every comment query, post
     * request and comment post on this screen.
     */
    int postId;
    /**
     * pendingAction is the "index" returned by the image zoom screen (request 104) and is passed
     * to loadComments. playingPosition is the index of the item whose audio is loaded in
     * audioPlayer, or -1 when nothing has been played.
     */
    private int pendingAction = -1, playingPosition = -1;
    private int mentionUserId = -1;
    /**
     * Read from the intent extra "index" and returned unchanged as "index" by onBackPressed, so
     * the calling screen gets back the position it sent.
     */
    int pageIndex = 0;
    /**
     * Written as a side effect by getItemViewType and by each row click listener. It always holds
     * the comment index of the row handled last, not a stable selection.
     */
    private int selectedIndex = -1;
    private TextView headerText;
    private TextView attachButton;
    private EditText commentInput;
    private Location currentLocation;
    /**
     * True while nothing is staged, so the next send posts plain text ("T"). It is set to false
     * once an image, audio clip or video link is staged, which makes the send path choose "YT",
     * "A" or "I" instead.
     */
    private boolean isFirstLoad = true;
    /**
     * Reset to false on each onResume and set to true by onPostLoaded status 4. The loading row
     * wired in onCreate fetches older comments only while this is false.
     */
    boolean hasMore;
    /**
     * Once true, hasMoreComments returns false whatever the count, so the loading row disappears.
     * onPostLoaded status 4 sets it, and onCommentResult clears it after each post.
     */
    private boolean isLastPage = false;

    private View contentLayout;
    private LinearLayout buttonBar;
    private CommentPostTask commentRequest;
    private AddressResolver addressResolver;

    // Google Play Location Services Code
    private GoogleApiClient googleApiClient;

    /**
     * Built in createLocationRequest when the Google API client connects. checkLocationSettings
     * and startLocationUpdates both read it, so it must be built before either runs.
     */
    private LocationRequest locationRequest;
    private LocationSettingsRequest.Builder locationSettingsRequest;
    PendingResult<LocationSettingsResult> settingsResult;
    Status locationStatus;

    private boolean isRequestPending;
    /**
     * Set by onClick when a geo-tagged post is requested. loadNearbyShops starts an address lookup
     * only while it is true and clears it at once, so one location fix leads to one lookup and one
     * post.
     */
    private boolean hasLocation;
    /**
     * Read from the optional intent extra "isNewsFeed". It chooses the news-feed queries instead
     * of the group queries for the post and its comment count, and it changes which post-options
     * dialog is built.
     */
    private boolean isNewsFeed = false;
    LocationTracker locationManager;
    VendorDatabaseHelper databaseHelper;
    /**
     * The list the adapter draws. Most reload paths replace it with a fresh list from the database
     * rather than changing it in place. The adapter reads the field each time it binds, so a
     * replaced list shows after notifyDataSetChanged. onPause sets it to null and onResume fills
     * it again.
     */
    private ArrayList<IntercomComment> comments = new ArrayList<IntercomComment>();
    private Dialog optionsDialog;
    private GenericListAdapter optionsAdapter;
    private ListView optionsList;
    FrameLayout bottomLayout;
    private FrameLayout webViewContainer;
    private WebView previewWebView;
    private TextView dividerTextView;
    private ImageView attachmentIcon;
    private TextView headerTextView;
    private CommentPostTask commentLoader;
    /**
     * FileStore name of the staged attachment. A picked image, a camera photo and a recorded clip
     * are all copied under this one name, so staging a new one replaces the old file.
     */
    private String tempImageName = "tempCommentsImage";
    ImageProcessor bitmapLoader;
    /**
     * The MediaStore row created before the camera starts. The camera writes into it, and
     * onActivityResult request 3 turns it back into a file path with getRealPathFromUri.
     */
    private Uri cameraImageUri;
    /**
     * While true, the send button acts as a microphone: a tap opens the audio layout and a hold
     * records. Any text or staged attachment sets it to false, and the button posts instead.
     */
    private boolean isAudioPending = true;
    /**
     * The post at the top of the list. It is reloaded from the database by onCreate,
     * loadCommentState and onCommentResult, and bindPost replaces it. Its extraText holds the
     * color code read when binding the author avatar.
     */
    PostItem currentPost;
    IntercomGroup selectedGroup;
    View headerView;
    private TextView recordingTimeText;

    private RelativeLayout audioRecordLayout;
    private TextView micTextView, slideToCancelTextView, audioTimeTextView, cancelTextView;
    private LinearLayout audioMessageLayout;
    private TextView audioAlertTextView;
    private TextView durationText;

    /**
     * The value "NA" means no recording is staged. Any other value is the path of the last
     * recording, and its presence makes the send path post type "A".
     */
    String audioFileName = "NA";

    private AudioRecorder audioPlayer;
    private boolean isRecording = false;
    private long recordingStartTime;
    /**
     * Passed as an extra argument to every postComment call. It becomes "m4a" when a recording is
     * kept and is reset to "" after a post or a cancelled recording.
     */
    public String pendingText = "";
    ArrayList<PollOption> pollOptions;

    private boolean isRestoring = false;
    /**
     * The value "NA" means no video link is staged. When set, it is checked before audio and
     * image, so a staged link always wins the message type "YT".
     */
    private String youTubeKey = "NA";
    private DualButtonAlertDialog locationDialog;

    /**
     * Registered in onResume for the action "Comment_Intercom_Received" through
     * LocalBroadcastManager and unregistered in onPause. New-comment notices therefore refresh the
     * list only while the screen is in the foreground.
     */
    private BroadcastReceiver commentReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            AppConstants.logDebug("Comment on Receive", "Received");
            onNotificationReceived(intent);

        }
    };
    /**
     * Filled by AppConstants.getPollOptionCodes with one color string per poll option. The poll
     * binders parse entry i with Color.parseColor for option i.
     */
    String[] permissionList;
    /**
     * Posted 500 ms after the send button is pressed in microphone mode, and removed again on
     * release. A press shorter than that never creates a recorder. The clip is written to the
     * external cache directory as "AUD_" followed by the current time in milliseconds and ".m4a".
     */
    private Runnable startRecordingTask = new Runnable() {
        @Override
        public void run() {
            audioFileName = getExternalCacheDir().getAbsolutePath();
            audioFileName += ("/" + "AUD_" + System.currentTimeMillis() + ".m4a");
            audioPlayer = new AudioRecorder(audioFileName, -1);
            audioPlayer.setPlaybackListener(ViewCommentsActivity.this);
            audioPlayer.toggleRecording(true);
            // Lets the ACTION_UP handling in onTouch know that a recorder is running, so it can
            // stop it and then keep or discard the clip.
            isRecording = true;
            Toast.makeText(ViewCommentsActivity.this, "Recording started", Toast.LENGTH_SHORT).show();
            audioRecordLayout.setVisibility(View.VISIBLE);


        }
    };
    /**
     * moveX holds the X of the last move event, relative to the send button, and ACTION_UP
     * compares it with -400 to detect a cancelling slide.
     */
    float lastY;
    float touchEndY;
    float moveX;


    /**
     * When LocationHelper reports location as off, shows a two-button dialog tagged
     * "spotLocationManager". The button routed to onSecondActionClicked opens the system location
     * settings (request 2001), whose result calls this method again. When location is on, tracking
     * starts directly.
     */
    private void requestLocationPermission() {
        if (!LocationHelper.getInstance().isLocationEnabled()) {
            // Closing any earlier dialog first keeps only one location prompt on screen when the
            // method runs again after returning from settings.
            if (locationDialog != null) {
                locationDialog.dismiss();
                locationDialog = null;
            }
            locationDialog = DualButtonAlertDialog.newInstance("spotLocationManager", getResources()
                    .getString(R.string.cogpermission_of_location), "YES", "NO");
            locationDialog.setActionListener(this);
            locationDialog.show(getSupportFragmentManager(), TAG);

        } else {
            startLocationTracking();
        }
    }

    /**
     * Starts the address lookup only when there is a fix, the platform has a geocoder and a
     * geo-tagged post is waiting (hasLocation). Otherwise it does nothing. The lookup result
     * reaches onAddress, which sends the comment.
     */
    private void loadNearbyShops() {


        if (currentLocation != null && Geocoder.isPresent() && hasLocation) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            loadingDialog = ProgressAlertDialog.newInstance("getShops", "Please Wait... checking your shops", false);
            loadingDialog.show(getSupportFragmentManager(), TAG);
            // The flag is cleared before the service starts, so fixes that keep arriving every 5
            // to 10 seconds do not start more lookups for the same post.
            hasLocation = false;
            startAddressService();
        }
    }

    //location settings dialog
    private void checkLocationSettings() {

        // Builds a settings check for the request made in createLocationRequest, so onConnected
        // must build that request first.
        locationSettingsRequest = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        settingsResult = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, locationSettingsRequest.build());

        // SUCCESS starts fused location updates. RESOLUTION_REQUIRED shows the system dialog whose
        // answer comes back in onActivityResult with code 1001. SETTINGS_CHANGE_UNAVAILABLE is
        // only logged, and no post is sent.
        settingsResult.setResultCallback(new ResultCallback<LocationSettingsResult>() {


            @Override
            public void onResult(LocationSettingsResult locationSettingsResult) {
                locationStatus = locationSettingsResult.getStatus();
                locationSettingsResult.getLocationSettingsStates();

                switch (locationStatus.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        startLocationUpdates();
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        AppConstants.logDebug("Status", String.valueOf(locationStatus.getStatusCode()));
                        try {
                            // The request code 1001 is matched in onActivityResult, which starts
                            // updates on RESULT_OK or shows a snackbar when the user cancels.
                            locationStatus.startResolutionForResult(ViewCommentsActivity.this, 1001);
                        } catch (IntentSender.SendIntentException e) {
                            // the resolution could not be started; nothing else to do
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        AppConstants.logDebug("Status", String.valueOf(locationStatus.getStatusCode()));
                        break;
                }
            }
        });
    }

    /**
     * Setting the field to null after dismissing lets later calls tell that no alert is showing
     * and avoids dismissing the same dialog twice.
     */
    private void dismissAlertDialog() {
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    // parked status: 4 posted, 5 connection error, 7 processing error, 8 no data, 6 unauthorized, 9 page loaded
    private void updateCommentsView() {
        // Called only from onResume, and only for the parked codes 4 to 9. Each code gets the same
        // handling its callback would have given if the screen had been visible. Any progress and
        // alert dialogs left from before the pause are closed first.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        dismissAlertDialog();
        if (loadStatus == 4) {
            // The adapter may be null here, because onPause dropped it, so it is built again
            // rather than only notified.
            comments = databaseHelper.getPostComments(postId);
            commentsList.setVisibility(View.VISIBLE);
            if (commentsAdapter == null) {
                commentsAdapter = new CommentsAdapter(ViewCommentsActivity.this);
                commentsList.setAdapter(commentsAdapter);
            } else {

                commentsAdapter.notifyDataSetChanged();
            }
            scrollToLastComment();
        } else {
            if (loadStatus == 5) {
                dismissAlertDialog();
                showAlertDialog("reviewsError", "connection error", "Try Again", true);
            } else if (loadStatus == 7) {
                dismissAlertDialog();
                showAlertDialog("reviewsError", "processing error", "Try Again", true);
            } else if (loadStatus == 8) {
                commentsList.setVisibility(View.VISIBLE);
                showAlertDialog("nodata", "No Data", "OK", true);


            } else if (loadStatus == 6) {
                dismissAlertDialog();
                showAlertDialog("unauthorized", "Unable to authenticate user!!", "OK", true);
            } else if (loadStatus == 9) {
                // A page that finished downloading during the pause is read again from the
                // database now, through the normal loadComments path.
                loadComments(pendingAction);
            }
        }

    }

    /**
     * True when the post has more than ten comments and the last page has not been reached. For
     * example, with commentCount 11 and isLastPage false it returns true, and with commentCount 10
     * it returns false. While true, the adapter adds a loading row at position 1 and the comments
     * start at position 2. commentCount is refreshed only by loadCommentState, so it stays 0 until
     * that runs.
     */
    private boolean hasMoreComments() {
        boolean loadMore = commentCount > 10;
        if (loadMore && isLastPage)
            loadMore = false;
        return loadMore;
    }

    // Walks up to the view that is a direct child of the RecyclerView
    private View findItemView(View view) {
        View parent = (View) view.getParent();
        while (!(parent instanceof RecyclerView)) {
            view = parent;
            parent = (View) parent.getParent();
        }
        return view;
    }

    /**
     * Sends a comment for a geo-tagged group once onAddress has an address. The message type
     * follows the same order as onClick: "T" when nothing is staged, otherwise "YT" if a video key
     * is set, then "A" if a recording path is set, then "I". Nothing is sent while another post is
     * in flight (commentLoader set), or when the text is blank and nothing is staged.
     */
    private void submitComment(AddressInfo info) {
        if (commentLoader == null) {
            if (isFirstLoad) {
                if (!commentInput.getText().toString().trim().equals("")) {
                    loadingDialog = ProgressAlertDialog.newInstance("gettingpost", "Get intercom group comments", false);
                    loadingDialog.show(getSupportFragmentManager(), TAG);
                    commentLoader = new CommentPostTask(getApplicationContext());
                    // Sends the resolved latitude, longitude and address line. The non-geo path in
                    // onClick sends 0.0, 0.0 and "NA" instead.
                    commentLoader.postComment(postId, commentInput.getText().toString(), isFirstLoad, -1, "T", info.latitude, info.longitude, info.addressLine, pendingText, "");
                    // The listener is attached right after the request is issued. onCommentResult
                    // receives the outcome and clears commentLoader.
                    commentLoader.setListener(this);

                }
            } else {
                loadingDialog = ProgressAlertDialog.newInstance("gettingpost", "Get intercom group comments", false);
                loadingDialog.show(getSupportFragmentManager(), TAG);
                commentLoader = new CommentPostTask(getApplicationContext());

                if (!youTubeKey.equals("NA")) {
                    commentLoader.postComment(postId, commentInput.getText().toString(), isFirstLoad, -1, "YT", info.latitude, info.longitude, info.addressLine, pendingText, youTubeKey);

                } else if (!audioFileName.equals("NA")) {
                    commentLoader.postComment(postId, commentInput.getText().toString(), isFirstLoad, -1, "A", info.latitude, info.longitude, info.addressLine, pendingText, "");

                } else {
                    commentLoader.postComment(postId, commentInput.getText().toString(), isFirstLoad, -1, "I", info.latitude, info.longitude, info.addressLine, pendingText, "");

                }
                commentLoader.setListener(this);
            }

        }
    }

    /**
     * The action string comes back as the identifier in onSingleActionClicked. "unauthorized" logs
     * the user out, the two approval messages reload the comments, and every other action only
     * closes the dialog. The third argument is shown as the button label.
     */
    private void showAlertDialog(String action, String message, String
            title, boolean iconFlag) {
        alertDialog = SingleButtonAlertDialog.newInstance(action, message, title, iconFlag);
        alertDialog.show(getSupportFragmentManager(), TAG);
        alertDialog.setActionListener(this);
    }

    /**
     * Opens a downloaded file in another app with ACTION_VIEW. The MIME type comes from the text
     * after the first dot of the file name, so "intercom_post_document42.pdf" gives "pdf". A name
     * with more dots passes a compound extension. When no app can open the file, the exception is
     * caught and only logged.
     */
    private void openFile(String filePath) {
        File file = new File(filePath);
        Uri uri = Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        MimeTypeMap map = MimeTypeMap.getSingleton();
        String type = map.getMimeTypeFromExtension(file.getName().substring(file.getName().indexOf(".") + 1));


        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, type);
        // Check if any applications available to open this file or not
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AppConstants.logDebug("NO Activity Found", "true");
        }

    }


    /**
     * The snackbar is anchored to contentLayout, and its text view gets the screen's regular font
     * before it is shown.
     */
    private void showSnackbar(String msg) {
        Snackbar snack = Snackbar.make(contentLayout, msg, Snackbar.LENGTH_LONG);
        ((TextView) snack.getView().findViewById(R.id.snackbar_text)).setTypeface(Application.signikaRegular);
        snack.show();
    }

    /**
     * Turns an adapter position into a comment index by subtracting the rows above the first
     * comment. For example, position 5 gives 3 while the loading row is shown and 4 when it is
     * not.
     */
    private int previousIndex(int count) {
        AppConstants.logDebug("INdex", String.valueOf(count));
        if (hasMoreComments()) {
            count = count - 2;

        } else {
            count = count - 1;
        }
        AppConstants.logDebug("INdex  after processing", String.valueOf(count));
        return count;

    }

    /**
     * The reverse of previousIndex: turns a comment index into its adapter position. For example,
     * comment 3 is row 5 while the loading row is shown and row 4 otherwise. Audio callbacks use
     * it to rebind the right row.
     */
    private int nextIndex(int count) {
        if (hasMoreComments()) {
            count = count + 2;
        } else {
            count = count + 1;
        }
        AppConstants.logDebug("INdex  after processing", String.valueOf(count));
        return count;
    }


    /**
     * Reloads the post from the group or news-feed table, using the group id taken from the intent
     * and the post id, and refreshes commentCount. hasMoreComments and the row count depend on
     * that count, so this must run before the adapter counts rows.
     */
    private void loadCommentState() {
        if (!isNewsFeed)
            currentPost = databaseHelper.getGroupPost(commentId, postId);
        else
            currentPost = databaseHelper.getNewsFeedPost(commentId, postId);
        if (currentPost != null) {
            CategoryColor postTypeColor = databaseHelper.getPostTypeColorMapping(currentPost.groupId, currentPost.postTypeId);
            // extraText carries the post type's color string. bindUserImageWithBorder passes it to
            // Color.parseColor for the avatar border, so it must be a color that method accepts.
            currentPost.extraText = postTypeColor.colorCode;
        }
        if (!isNewsFeed)
            commentCount = databaseHelper.getPostCommentCount(postId);
        else
            commentCount = databaseHelper.getCommentCount2(postId);
    }

    /**
     * Runs on every onResume. It resets the stored "PostId" preference to -1, makes a new database
     * helper and loads the comments for this post.
     */
    private void initDatabase() {
        PreferenceUtils.saveInt(this, "PostId", -1);
        //Initialize Database
        databaseHelper = new VendorDatabaseHelper(getApplicationContext(), "vendorappdb.db", null, 1);
        loadCommentsFromDb(postId);
    }


    /**
     * Offers three sources for an attachment. Camera leads to launchCamera (request 3), Gallery to
     * an image pick (request 1), and any other row to the video-link screen (request 2000). The
     * results are handled in onActivityResult.
     */
    private void showImageSourceDialog() {
        optionsDialog = new Dialog(ViewCommentsActivity.this);
        optionsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        optionsDialog.setContentView(R.layout.dialog_generic);
        optionsDialog.setCancelable(true);
        optionsDialog.setCanceledOnTouchOutside(true);
        optionsDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        optionsList = (ListView) optionsDialog.findViewById(R.id.genericListView);
        ArrayList<String> options = new ArrayList<>();
        options.add("Camera");
        options.add("Gallery");
        options.add("Add YouTube Link");
        optionsAdapter = new GenericListAdapter(ViewCommentsActivity.this, options);
        optionsList.setAdapter(optionsAdapter);
        optionsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Rows are matched by their label text, so renaming a label in the list above
                // changes which branch runs.
                if (options.get(i).equals("Camera")) {
                    AppConstants.logDebug("Clicked", "Camera");
                    optionsDialog.dismiss();
                    launchCamera();
                } else if (options.get(i).equals("Gallery")) {
                    AppConstants.logDebug("Clicked", "Gallery");
                    optionsDialog.dismiss();
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    intent.putExtra("return-data", true);
                    startActivityForResult(intent, 1);


                } else {
                    AppConstants.logDebug("Clicked", "Video");
                    optionsDialog.dismiss();
                    Intent addVideoIntent = new Intent(ViewCommentsActivity.this, AddYoutubeVideoActivity.class);

                    startActivityForResult(addVideoIntent, 2000);
                }
            }
        });
        optionsDialog.show();
    }

    /**
     * Creates an empty MediaStore image row first and hands its Uri to the camera through
     * EXTRA_OUTPUT. The photo then lands at a known place, which onActivityResult request 3
     * resolves to a path.
     */
    private void launchCamera() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "New Picture");
        values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");

        cameraImageUri = getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
        startActivityForResult(intent, 3);
    }

    /**
     * Stages a video link: it hides the image preview, shows the web view, moves the divider above
     * it and turns the send button into the post icon. Setting isFirstLoad to false makes the next
     * send use the "YT" type. The embed page loads only when the key is set and is not "NA", in
     * any case.
     */
    private void showYoutubeEmbed() {
        bottomLayout.setVisibility(View.GONE);
        webViewContainer.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dividerTextView.getLayoutParams();
        params.addRule(RelativeLayout.ABOVE, R.id.webViewCommentLayout);
        isFirstLoad = false;
        isAudioPending = false;

        headerText.setTypeface(Application.fontAwesome);
        headerText.setText(getResources().getString(R.string.fa_icon_post));
        AppConstants.configureWebView(previewWebView);
        if (youTubeKey != null && !youTubeKey.equalsIgnoreCase("NA"))
            previewWebView.loadUrl("https://www.youtube.com/embed/" + youTubeKey);
    }

    /**
     * Runs startRecordingTask after its delay on the main thread, so the recorder and the views it
     * touches are handled on that thread.
     */
    Handler mainHandler = new Handler();
    Timer refreshTimer = new Timer();

    @Override
    public void onLocation(double v, double v1) {

    }


    /**
     * Result of creating a chat group with a comment's author. Only status 3 with a real group id
     * opens MainChatActivity, passing "groupID" and "groupName". Any other result only closes the
     * progress dialog.
     */
    @Override
    public void onSyncComplete(int status, int groupId, String groupName) {
        chatRequest = null;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (status == 3) {
            if (groupId != -1) {
                Intent chatIntent = new Intent(this, MainChatActivity.class);
                chatIntent.putExtra("groupID", groupId);
                chatIntent.putExtra("groupName", groupName);
                startActivity(chatIntent);
            }
        }


    }

    private float dragOffset = -1;
    private float maxSwipeDistance = 80;

    @Override
    public void onItemAction(int index, View view, String selectedText) {

    }


    /**
     * Handles the result of both a new comment (commentLoader) and an approve or disapprove
     * request (commentRequest), so both are cleared. Status 3 is success, 600 and 601 mean another
     * owner already decided, 1 is a connection error, 2 a processing error, 4 no data and 404
     * unauthorized. While paused (loadStatus 3), results 3, 1, 2, 4 and 404 are parked as 4, 5, 7,
     * 8 and 6 for onResume to replay.
     */
    @Override
    public void onCommentResult(int status, IntercomComment item) {

        // Stops fused location updates after a post, so no more fixes arrive to start another
        // lookup.
        if (googleApiClient != null) {
            stopLocationUpdates();
            googleApiClient = null;
        }
        commentRequest = null;
        commentLoader = null;
        currentPost = new PostItem();
        if (!isNewsFeed)
            currentPost = databaseHelper.getGroupPost(commentId, postId);
        else
            currentPost = databaseHelper.getNewsFeedPost(commentId, postId);
        if (currentPost != null) {
            CategoryColor postTypeColor = databaseHelper.getPostTypeColorMapping(currentPost.groupId, currentPost.postTypeId);
            currentPost.extraText = postTypeColor.colorCode;
            // Resets the mention target to the post's author after each result.
            mentionUserId = currentPost.userId;
        }

        // The staging state is reset after every result, success or failure. A failed post
        // therefore also loses its staged attachment, its link and its typed text.
        isFirstLoad = true;
        audioFileName = "NA";
        youTubeKey = "NA";
        pendingText = "";
        isLastPage = false;
        commentInput.setText("");
        bottomLayout.setVisibility(View.GONE);
        webViewContainer.setVisibility(View.GONE);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        dismissAlertDialog();

        if (status == 3) {
            // While paused, only the code is kept, and updateCommentsView reloads and redraws the
            // list on resume.
            if (loadStatus == 3) {
                loadStatus = 4;
            } else {
                comments = databaseHelper.getPostComments(postId);
                commentsList.setVisibility(View.VISIBLE);
                if (commentsAdapter == null) {
                    commentsAdapter = new CommentsAdapter(ViewCommentsActivity.this);
                    commentsList.setAdapter(commentsAdapter);
                } else {

                    commentsAdapter.notifyDataSetChanged();
                }
                scrollToLastComment();
            }
        } else if (status == 600) {
            // Codes 600 and 601 are never parked: the alert is shown even when the result arrives
            // while the screen is paused. Its OK button reloads the comments through
            // onSingleActionClicked.
            dismissAlertDialog();
            showAlertDialog("comment_approved_msg", "This comment has already been approved by other owner", "OK", true);
        } else if (status == 601) {
            dismissAlertDialog();
            showAlertDialog("comment_disapproved_msg", "This comment has already been disapproved by other owner", "OK", true);
        } else if (status == 1) {

            if (loadStatus == 3) {
                loadStatus = 5;
            } else {

                dismissAlertDialog();
                showAlertDialog("reviewsError", "connection error", "Try Again", true);
            }

        } else if (status == 2) {

            if (loadStatus == 3) {
                loadStatus = 7;
            } else {
                dismissAlertDialog();
                showAlertDialog("reviewsError", "processing error", "Try Again", true);

            }

        } else if (status == 4) {
            if (loadStatus == 3) {
                loadStatus = 8;
            } else {
                commentsList.setVisibility(View.VISIBLE);
                showAlertDialog("nodata", "No Data", "OK", true);
            }

        } else if (status == 404) {

            if (loadStatus == 3) {
                loadStatus = 6;
            } else {
                dismissAlertDialog();
                showAlertDialog("unauthorized", "Unable to authenticate user!!", "OK", true);
            }

        }
    }

    /**
     * Result of a page request from loadCommentsFromDb or fetchShops. Status 4 means nothing more
     * to load: isLastPage is set, which hides the loading row, and the list is redrawn. Status 3
     * means the page was stored in the database. The items argument is not read, because the rows
     * are always read back from the database.
     */
    @Override
    public void onPostLoaded(int status, ArrayList<IntercomComment> items) {
        postTask = null;
        isRequestPending = false;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (status == 4) {
            // hasMore is set to true here, which stops the loading row in onCreate from requesting
            // again, and isLastPage makes hasMoreComments false.
            hasMore = true;
            isLastPage = true;
            // Refreshes the post and commentCount before redrawing, so the row count matches the
            // database.
            loadCommentState();
            if (commentsAdapter == null) {
                commentsAdapter = new CommentsAdapter(ViewCommentsActivity.this);
                commentsList.setAdapter(commentsAdapter);
            } else {

                commentsAdapter.notifyDataSetChanged();
            }

        } else if (status == 3) {


            // The same parking rule applies to the page load: with loadStatus 3, status 3 becomes
            // 9, 404 becomes 6, 2 becomes 7 and 1 becomes 5. The post is marked downloaded either
            // way; otherwise the pending action is replayed.
            databaseHelper.setCommentDownloaded(postId, 1);
            if (loadStatus == 3) {
                loadStatus = 9;
            } else {


                loadComments(pendingAction);
            }
        } else if (status == 404) {
            if (loadStatus == 3) {
                loadStatus = 6;
            } else {
                dismissAlertDialog();
                showAlertDialog("unauthorized", "Unable to authenticate user!!", "OK", true);
            }
        } else if (status == 2) {

            if (loadStatus == 3) {
                loadStatus = 7;
            } else {
                dismissAlertDialog();
                // Errors from a page load use the action "shoplist", which onSingleActionClicked
                // does not handle, so the button only closes the alert.
                showAlertDialog("shoplist", "Processing Error", "OK", true);
            }

        } else if (status == 1) {

            if (loadStatus == 3) {
                loadStatus = 5;
            } else {
                dismissAlertDialog();
                showAlertDialog("shoplist", "Connection Error", "OK", true);
            }

        }
    }


    /**
     * Creates and connects the tracker only once. onAddress sets locationManager back to null
     * after each lookup, so the next geo-tagged post starts tracking again.
     */
    private void startLocationTracking() {
        if (locationManager == null) {
            locationManager = LocationTracker.getInstance();
            locationManager.configure(true, true, this);
            locationManager.setTrackerListener(this);
            locationManager.connect();
        }
    }

    /**
     * Reads the file path of a MediaStore Uri from its DATA column. It returns null when the query
     * gives no cursor or no rows, and the callers then leave nothing staged.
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
     * Keeps the send button in step with the input: a microphone for an empty field with nothing
     * staged, the post icon otherwise.
     */
    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            recordingStartTime = 0;
            // Empty input with nothing staged turns the send button into the microphone and allows
            // recording. Any text or a staged attachment turns it back into the post icon.
            if (s.toString().isEmpty() && isFirstLoad) {
                isAudioPending = true;
                headerText.setTypeface(Application.smartMessageFont);
                headerText.setText(getResources().getString(R.string.fa_icon_microphone));
            } else {
                isAudioPending = false;
                headerText.setTypeface(Application.fontAwesome);
                headerText.setText(getResources().getString(R.string.fa_icon_post));

            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    String[] options;
    /**
     * True while an older page is being loaded. loadComments then puts the fetched comments in
     * front of the shown ones and scrolls to the top. Only the loading row sets it, and each
     * onResume resets it.
     */
    private boolean appendMode=false;
    /**
     * The group row for the intent's group id. onClick reads geoTagging from it, and the binders
     * read its visibility and permission flags, so the lookup in onCreate must find a group.
     */
    IntercomGroup chatGroup;
    View contentView;
    int itemPosition;

    /**
     * The paging cursor. After a full reload it is the oldest recent comment id, and after a
     * prepend it is the first stored comment id. fetchShops sends it to request older comments.
     */
    private int lastCommentId=-1;

    /**
     * The logged-in user's id, read once in onCreate. Comments by this user never show approval
     * controls.
     */
    private int currentUserId;
    /**
     * Holds the intent extra "IntercomGroupId". It is used as the group argument in post lookups,
     * chat creation, the owner check and the post-options dialog.
     */
    private int commentId;

    /**
     * The result receiver passed to FetchAddressIntentService. Its listener is this activity, so
     * lookups end in onAddress, onLocalityResolved or onAddressFailed.
     */
    private AddressResolver addressResultReceiver;



    /**
     * Refreshes the list when a new-comment broadcast is for this post. A broadcast without the
     * extra uses -1, which matches no post.
     */
    void onNotificationReceived(Intent receivedIntent)
    {
        AppConstants.logDebug("Comment on Receive","Update Notification Method");
        int commentPostId=-1;

        if(receivedIntent!=null)
        {
            commentPostId=receivedIntent.getIntExtra("postId",-1);
        }
        // The broadcast id is compared with currentPost.postId, and the list is then reloaded by
        // the postId field.
        if(currentPost.postId==commentPostId)
        {
            comments=databaseHelper.getPostComments(postId);
            commentsList.setVisibility(View.VISIBLE);
            if(commentsAdapter==null)
            {
                commentsAdapter=new CommentsAdapter(this);
                commentsList.setAdapter(commentsAdapter);

            }else
            {
                commentsAdapter.notifyDataSetChanged();
            }
            scrollToLastComment();
        }
    }

    /**
     * Refuses a chat with one's own comment and shows an alert. Otherwise it creates a chat group
     * with the comment's author in this group, unless a request is already running. onSyncComplete
     * opens the chat.
     */
    void startChat(IntercomComment comment)
    {
        //check if same user

        int loggedInId=PreferenceUtils.getInt(getApplicationContext(), "userID", -1);
        if(comment.userId==loggedInId){
            dismissAlertDialog();
            showAlertDialog("postAlert","This is your post and you can not chat with yourself !","OK",true);
        }else if(chatRequest==null)
        {
            if(loadingDialog!=null)
            {
                loadingDialog.dismiss();
                loadingDialog=null;
            }
            loadingDialog=ProgressAlertDialog.newInstance("chatNow","Get chat now",false);
            loadingDialog.show(getSupportFragmentManager(),TAG);
            chatRequest=new IntercomGroupTask(this);
            chatRequest.createChatGroup(comment.userId,commentId);
            chatRequest.setListener(this);
        }
    }

    /**
     * Rebuilds the list from the database. In append mode it loads the comments older than
     * lastCommentId and puts them first: shown [c5, c6] plus older [c3, c4] gives [c3, c4, c5,
     * c6]. It then moves the cursor to the first stored comment and scrolls to the top. Otherwise
     * it loads the full list and scrolls to the end.
     */
    public void loadComments(int itemIndex)
    {

        // Runs first so commentCount, and with it hasMoreComments and the row count, is current
        // before the adapter is notified.
        loadCommentState();
        ArrayList<IntercomComment> moreComments=new ArrayList<>();
        ArrayList<IntercomComment> previousComments=new ArrayList<>();
        if(appendMode)
        {
            // older comments go in front of the ones already shown
            moreComments=databaseHelper.getCommentsBefore(postId, lastCommentId);
            // The shown comments are copied out before the list is cleared in place. Without the
            // copy, the newer comments would be lost when the older ones are added.
            previousComments.addAll(comments);
            comments.clear();
            comments.addAll(moreComments);
            comments.addAll(previousComments);
            lastCommentId=databaseHelper.getFirstCommentId(postId);
        } else
        {
            comments=databaseHelper.getPostComments(postId);
            lastCommentId=databaseHelper.getOldestRecentCommentId(postId);
        }

        commentsList.setVisibility(View.VISIBLE);
        if(commentsAdapter==null)
        {
            commentsAdapter=new CommentsAdapter(this);
            commentsList.setAdapter(commentsAdapter);

        }else
        {
            commentsAdapter.notifyDataSetChanged();
        }
        if(appendMode)
        {
            scrollToFirstComment();
        } else
        {
            scrollToLastComment();
        }
    }

    /**
     * Shows stored comments at once. When the database has none, it shows a progress dialog and
     * requests the post from the server, and onPostLoaded status 3 then reads them from the
     * database.
     */
    void loadCommentsFromDb(int postId)
    {
        // This local helper hides the field of the same name and is used only for this one query.
        VendorDatabaseHelper databaseHelper=new VendorDatabaseHelper(this, "vendorappdb.db",null, 1);
        comments=databaseHelper.getPostComments(postId);
        if(comments.size()>0)
        {
            loadComments(pendingAction);
        }
        else
        {
            if(loadingDialog!=null)
            {
                loadingDialog.dismiss();
                loadingDialog=null;
            }
            loadingDialog=ProgressAlertDialog.newInstance("gettingpost","Please Wait... checking your shops",false);
            loadingDialog.show(getSupportFragmentManager(),TAG);
            if(postTask==null)
            {
                postTask=new IntercomPostParser(getApplicationContext());
                postTask.requestPost(postId);
                postTask.setListener(this);
            }
        }
    }

    /**
     * Scrolls to the last adapter row, which is the newest comment. Every caller sets
     * commentsAdapter first, because it is read here without a check.
     */
    void scrollToLastComment()
    {
        commentsList.scrollToPosition(commentsAdapter.getItemCount()-1);
    }
    void scrollToFirstComment()
    {
        commentsList.scrollToPosition(0);
    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    /**
     * Requests the comments older than lastCommentId. When onPostLoaded reports status 3,
     * loadComments runs with appendMode set and puts them in front. If a request is already
     * running, only the progress dialog is shown, and that request's result closes it.
     */
    void fetchShops()
    {
        if(loadingDialog!=null)
        {
            loadingDialog.dismiss();
            loadingDialog=null;
        }
        loadingDialog=ProgressAlertDialog.newInstance("getShops","Please Wait... checking your shops",false);
        loadingDialog.show(getSupportFragmentManager(),TAG);
        if(postTask==null)
        {
            postTask=new IntercomPostParser(getApplicationContext());
            postTask.requestPreviousComments(postId,lastCommentId);
            postTask.setListener(this);
        }
    }

    /**
     * The extra keys must match the ones FetchAddressIntentService reads, or the service gets no
     * receiver or location.
     */
    protected void startAddressService()
    {
        Intent intent=new Intent(this, FetchAddressIntentService.class);
        intent.putExtra("com.pritarex.vendorapp.global.model.RECEIVER",addressResultReceiver);
        intent.putExtra("com.pritarex.vendorapp.global.model.LOCATION_DATA_EXTRA",currentLocation);
        startService(intent);
    }

    /**
     * Each fused fix replaces currentLocation and tries a lookup. loadNearbyShops acts only while
     * a geo-tagged post is waiting.
     */
    @Override
    public void onLocationChanged(Location location) {
        if(loadingDialog!=null)
        {
            loadingDialog.dismiss();
            loadingDialog=null;
        }
        AppConstants.logDebug("Location",location.getLatitude()+" "+location.getLongitude());
        this.currentLocation=location;
        loadNearbyShops();
    }

    /**
     * Tints a fresh progress drawable with the option's color. The background layer gets the color
     * at alpha 60 of 255, and the progress layer is tinted with SRC_IN. mutate() gives the
     * background its own state, so tinting one bar does not recolor the others built from the same
     * resource.
     */
    public void styleProgressBar(ProgressBar progressBar, int progress, int color)
    {
        LayerDrawable layerDrawable=(LayerDrawable)getResources().getDrawable(R.drawable.cell_progressbar);
        GradientDrawable backgroundDrawable=(GradientDrawable)layerDrawable.findDrawableByLayerId(R.id.my_progress_background).mutate();
        backgroundDrawable.setColor(color);
        backgroundDrawable.setAlpha(60);
        layerDrawable.findDrawableByLayerId(R.id.my_progress).setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        progressBar.setProgressDrawable(layerDrawable);
        progressBar.setProgress(progress);
    }


    /**
     * A resolved address finishes a geo-tagged post: the tracker is dropped so the next post
     * starts a new one, and the comment is sent with the coordinates and address line. A null
     * address sends nothing.
     */
    @Override
    public void onAddress(AddressInfo addressInfo, int resultCode) {

        if(addressInfo!=null)
        {

            AppConstants.logDebug("Lat",String.valueOf(addressInfo.latitude));
            AppConstants.logDebug("Long",String.valueOf(addressInfo.longitude));
            AppConstants.logDebug("Locality", String.valueOf(addressInfo.addressLine));
            locationManager=null;
            submitComment(addressInfo);
        }
    }

    @Override
    public void onLocalityResolved(Address2 address2) {
        // This lookup result is only logged. Clearing the flag and the dialog leaves the screen
        // ready for another request.
        hasLocation=false;
        if(loadingDialog!=null)
        {
            loadingDialog.dismiss();
            loadingDialog=null;
        }
        if(address2!=null)
        {
            AppConstants.logDebug("Locality",address2.locality);
        }else
        {
            AppConstants.logDebug("Locality", "Empty");
        }
    }

    @Override
    public void onAddressFailed(String message) {
        // A failed lookup sends no comment. The user must press send again to retry.
        hasLocation=false;
        if(loadingDialog!=null)
        {
            loadingDialog.dismiss();
            loadingDialog=null;
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    @Override
    public void onConnected(Bundle bundle) {
        // The request must exist before the settings check, because checkLocationSettings builds
        // its query from it.
        createLocationRequest();
        checkLocationSettings();
    }

    @Override
    public void onPlaybackCompleted(MediaPlayer mediaPlayer, int duration) {


    }

    @Override
    public void onPlaybackProgress(MediaPlayer mediaPlayer, String playbackTime, int elapsed, int duration) {

    }

    @Override
    public void onTimeUpdated(String milliSeconds, String hours, String minutes) {
        // Shows the recording time as the two values joined by a colon, in the view on the
        // recording layout.
        audioTimeTextView.setText(hours+":"+minutes);
    }

    /**
     * The identifier is the action given to showAlertDialog. "unauthorized" clears the stored
     * "isVerified" flag and returns to HomeActivity with CLEAR_TOP and an "EXIT" extra. Either
     * approval message reloads the comments, because another owner changed them.
     */
    @Override
    public void onSingleActionClicked(String identifier) {
        dismissAlertDialog();
        if(identifier.equals("unauthorized"))
        {
            PreferenceUtils.saveBoolean(this, "isVerified", false);
            Intent intent=new Intent(this,HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("EXIT",true);
            startActivity(intent);
        }
        else if(identifier.equals("comment_approved_msg"))
        {
            loadComments(pendingAction);

        }
        else if(identifier.equals("comment_disapproved_msg"))
        {
            loadComments(pendingAction);
        }
    }

    @Override
    public void onFilterClick() {

    }

    @Override
    public void onBackClick() {
        // Goes through onBackPressed, so the navigation bar's back button also stops location
        // updates and returns the page index.
        onBackPressed();
    }

    @Override
    public void onMenuClick() {

    }

    /**
     * Closes the options and location dialogs first, whichever was showing. For "chooseOption" it
     * opens the gallery with request 1. For "spotLocationManager" it only closes the dialog, so no
     * location post is made.
     */
    @Override
    public void onFirstActionClicked(String identifier) {

        if(optionsDialog!=null)
        {
            optionsDialog.dismiss();
            optionsDialog=null;
        }

        if(locationDialog!=null)
        {
            locationDialog.dismiss();
            locationDialog=null;
        }
        if(identifier.equals("chooseOption"))
        {
            Intent galleryIntent=new Intent(Intent.ACTION_PICK);
            galleryIntent.setType("image/*");
            galleryIntent.putExtra("return-data",true);
            startActivityForResult(galleryIntent, 1);
        }
    }

    /**
     * For "chooseOption" it starts the camera into a new MediaStore row, the same as launchCamera
     * (request 3). For "spotLocationManager" it opens the system location settings with request
     * 2001, whose result checks location again.
     */
    @Override
    public void onSecondActionClicked(String identifier) {
        if(optionsDialog!=null)
        {
            optionsDialog.dismiss();
            optionsDialog=null;
        }
        if(locationDialog!=null)
        {
            locationDialog.dismiss();
            locationDialog=null;
        }
        if(identifier.equals("chooseOption"))
        {

            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, "New Picture");
            values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
            cameraImageUri = getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
            startActivityForResult(intent, 3);

        }
        else if(identifier.equals("spotLocationManager"))
        {
            startActivityForResult(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS), 2001);
        }
    }
    /**
     * Dispatches taps by view id. The send button opens the audio layout in microphone mode, and
     * otherwise posts. The loading row loads older comments. The remove buttons drop a staged
     * image or video link, cancel closes the audio layout, and the attachment icon opens the
     * source chooser.
     */
    @Override
    public void onClick(View view) {

        if(view.getId()==R.id.postsTextView)
        {
            if(isAudioPending)
            {
                audioMessageLayout.setVisibility(View.VISIBLE);
            }

            else
            {
                //submit comment
                if(chatGroup.geoTagging==1)
                {
                    // On a geo-tagged group nothing is posted here. The post goes out from
                    // onAddress through submitComment, once an address is known.
                    hasLocation = true;
                    // If a tracker already exists from an earlier geo-tagged send, nothing new
                    // starts. Its next fix triggers the lookup, because hasLocation is now true.
                    if(locationManager==null)
                    {
                        requestLocationPermission();
                    }
                }else
                {
                    if(loadingDialog!=null)
                    {
                        loadingDialog.dismiss();
                        loadingDialog=null;
                    }
                    if(commentLoader==null)
                    {
                        if(isFirstLoad)
                        {
                            if(!commentInput.getText().toString().trim().equals(""))
                            {
                                loadingDialog=ProgressAlertDialog.newInstance("gettingpost","Get intercom group comments",false);
                                loadingDialog.show(getSupportFragmentManager(),TAG);
                                commentLoader=new CommentPostTask(getApplicationContext());
                                // Without geo-tagging, the comment is sent with 0.0, 0.0 and "NA"
                                // for the location. Blank text with nothing staged sends nothing.
                                commentLoader.postComment(postId,commentInput.getText().toString(),isFirstLoad,-1,"T",0.0,0.0,"NA",pendingText,"");
                                commentLoader.setListener(this);

                            }
                        }
                        else
                        {
                            loadingDialog=ProgressAlertDialog.newInstance("gettingpost","Get intercom group comments",false);
                            loadingDialog.show(getSupportFragmentManager(),TAG);
                            commentLoader=new CommentPostTask(getApplicationContext());

                            // The same type order as submitComment: a staged video link first,
                            // then a recorded clip, then the staged image.
                            if(!youTubeKey.equals("NA"))
                            {
                                commentLoader.postComment(postId, commentInput.getText().toString(),isFirstLoad,-1,"YT",0.0,0.0,"NA",pendingText,youTubeKey);
                            }else if(!audioFileName.equals("NA"))
                            {
                                commentLoader.postComment(postId,commentInput.getText().toString(),isFirstLoad,-1,"A",0.0,0.0,"NA",pendingText,"");
                            }else
                            {
                                commentLoader.postComment(postId, commentInput.getText().toString(),isFirstLoad,-1,"I",0.0,0.0,"NA",pendingText,"");
                            }
                            commentLoader.setListener(this);
                        }
                    }
                }
            }
        }else if(view.getId()==R.id.loadingTextView)
        {

            // Loads the older page only while hasMore is false. onResume resets it, and
            // onPostLoaded status 4 sets it.
            if(!hasMore)
            {
                appendMode=true;
                fetchShops();
            }

        }
        else if(view.getId()==R.id.removetext)
        {
            // Dropping the staged image puts the send path back to text and the button back to the
            // microphone, and deletes the temporary copy.
            isFirstLoad = true;
            isAudioPending=true;
            headerText.setTypeface(Application.smartMessageFont);
            headerText.setText(getResources().getString(R.string.fa_icon_microphone));
            fileStore.deleteFile(tempImageName);
            bottomLayout.setVisibility(View.GONE);
        }
        else if(view.getId()==R.id.cancelTextView)
        {
            audioMessageLayout.setVisibility(View.GONE);
        }
        else if(view.getId()==R.id.removeWebView)
        {
            // Clearing the key takes the "YT" branch out of the next send, and isFirstLoad puts it
            // back to text.
            isFirstLoad = true;
            isAudioPending=true;
            headerText.setTypeface(Application.smartMessageFont);
            headerText.setText(getResources().getString(R.string.fa_icon_microphone));
            webViewContainer.setVisibility(View.GONE);
            youTubeKey="NA";

        }
        else if(view.getId()==R.id.cameraIconTextView)
        {
            showImageSourceDialog();
        }
    }

    /**
     * Request codes: 1 gallery pick, 3 camera, 402 with result 5 a refresh from another screen,
     * 104 the image zoom, 1001 the settings resolution, 2000 the video-link screen and 2001 the
     * system location settings.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == 1 && resultCode == RESULT_OK)
        {
            String imgPath=null;
            if(data != null && data.getData() != null)
            {
                Uri photoUri = data.getData();
                // A pick that cannot be turned into a path leaves nothing staged, with isFirstLoad
                // set to true.
                imgPath = fileStore.getPathFromUri(photoUri);
                if(imgPath!=null)
                {
                    webViewContainer.setVisibility(View.GONE);
                    // Picking an image drops any staged video link, so the link's "YT" type cannot
                    // override the image.
                    youTubeKey = "NA";
                    ((RelativeLayout.LayoutParams)dividerTextView.getLayoutParams()).addRule(RelativeLayout.ABOVE, R.id.imageCommentLayout);
                    isFirstLoad = false;
                    isAudioPending=false;
                    headerText.setTypeface(Application.fontAwesome);
                    headerText.setText(getResources().getString(R.string.fa_icon_post));
                    fileStore.deleteFile(tempImageName);
                    // The picked file is copied under the temporary name, so the staged attachment
                    // no longer depends on the source file. The preview is decoded with its
                    // rotation applied.
                    fileStore.copyFile(imgPath, fileStore.getFilePath(tempImageName));
                    attachmentIcon.setImageBitmap(bitmapLoader.decodeRotatedBitmap(fileStore.getFilePath(tempImageName)));
                    bottomLayout.setVisibility(View.VISIBLE);

                }
                else
                {
                    isFirstLoad = true;
                }

            }

        }
        else if(requestCode == 3 && resultCode == RESULT_OK)
        {
            String imgPath=null;
            // The camera wrote into the MediaStore row created before launch, so its path is read
            // from that Uri and not from the returned intent.
            imgPath = getRealPathFromUri(cameraImageUri);
            if(imgPath!=null)
            {
                webViewContainer.setVisibility(View.GONE);
                youTubeKey = "NA";
                ((RelativeLayout.LayoutParams)dividerTextView.getLayoutParams()).addRule(RelativeLayout.ABOVE, R.id.imageCommentLayout);
                isFirstLoad = false;
                isAudioPending=false;
                headerText.setTypeface(Application.fontAwesome);
                headerText.setText(getResources().getString(R.string.fa_icon_post));
                fileStore.deleteFile(tempImageName);
                fileStore.copyFile(imgPath, fileStore.getFilePath(tempImageName));
                attachmentIcon.setImageBitmap(bitmapLoader.decodeRotatedBitmap(fileStore.getFilePath(tempImageName)));
                bottomLayout.setVisibility(View.VISIBLE);


            }
            else
            {
                isFirstLoad = true;
            }

        }

        else if(requestCode==402 && resultCode==5)
        {
            // Result 5 from request 402 means comments changed elsewhere, so the list is reloaded
            // from the database.
            comments=databaseHelper.getPostComments(postId);
            commentsList.setVisibility(View.VISIBLE);
            if(commentsAdapter==null)
            {
                commentsAdapter=new CommentsAdapter(this);
                commentsList.setAdapter(commentsAdapter);

            }else
            {
                commentsAdapter.notifyDataSetChanged();
            }
        }

        else if(requestCode==104 && resultCode==RESULT_OK)
        {

            // Keeps the index returned by the zoom screen as the pending action used by later
            // loadComments calls.
            pendingAction=data.getIntExtra("index",-1);

        }

        else if(requestCode==1001)
        {
            switch (resultCode)
            {
                case RESULT_OK:
                    // After the user accepts the settings change, updates start. The first fix
                    // then starts the address lookup for the waiting post.
                    startLocationUpdates();
                    break;
                case RESULT_CANCELED:
                    showSnackbar("Please Turn on your Location Settings to post!");
                    break;
            }
        }

        else if(requestCode==2000)
        {
            if(resultCode==RESULT_OK)
            {
                if(data!=null)
                {
                    // The chosen key is staged and previewed. A cancelled or empty result leaves
                    // the earlier key unchanged.
                    youTubeKey=data.getStringExtra("youTubeKey");
                    AppConstants.logDebug("YouTube Key",youTubeKey);
                    showYoutubeEmbed();
                }
            }
        }

        else if(requestCode==2001)
        {
            // On return from the system settings, location is checked again: the prompt reappears
            // if it is still off, and tracking starts if it is on.
            requestLocationPermission();
        }



    }

    /**
     * Stops fused location updates before leaving. The caller gets RESULT_OK with the same "index"
     * it passed in.
     */
    @Override
    public void onBackPressed() {

        if(googleApiClient!=null)
        {
            stopLocationUpdates();
            googleApiClient=null;
        }

        Intent data=new Intent();
        data.putExtra("index",pageIndex);
        setResult(RESULT_OK,data);
        finish();
    }
 
    /**
     * Holds the navigation bar fragment added in onCreate, which reports back through onBackClick
     * and the other NavigationActionListener methods.
     */
    private NavigationBarFragment connectionCallbacks;
    private GoogleApiClient googleApiClient2;


    /**
     * Sets up state in a fixed order: the address receiver, loadStatus 1, the database, the user
     * id, the intent extras, the navigation bar, the post and group, the file helpers, the list
     * and the input views. The comments themselves are loaded in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_comments);

        contentLayout = findViewById(R.id.contentLayout);

        addressResultReceiver = new AddressResolver(new Handler());
        addressResultReceiver.setListener(this);
        hasLocation = false;
        // Code 1 is not one of the replay codes, so the first onResume does not call
        // updateCommentsView.
        loadStatus = 1;

        databaseHelper = new VendorDatabaseHelper(getApplicationContext(),"vendorappdb.db",null,1);

        currentUserId = PreferenceUtils.getInt2(this, "userID", -1);

        if (getIntent() != null)
        {
            // Missing extras default to post 0, index 0 and group -1.
            postId = getIntent().getIntExtra("PostId", 0);
            pageIndex = getIntent().getIntExtra("index",0);
            commentId = getIntent().getIntExtra("IntercomGroupId", -1);
            if(getIntent().hasExtra("isNewsFeed"))
            {
                isNewsFeed = getIntent().getBooleanExtra("isNewsFeed",false);
            }
        }

        connectionCallbacks = NavigationBarFragment.newInstance("View Comments", true, false, false, false);
        connectionCallbacks.setActionListener(this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.navigationBar, connectionCallbacks);
        transaction.commit();

        currentPost = new PostItem();
        if(!isNewsFeed)
        {
            currentPost = databaseHelper.getGroupPost(commentId, postId);
        }
        else
        {
            currentPost = databaseHelper.getNewsFeedPost(commentId, postId);
        }
        if (currentPost != null)
            mentionUserId = currentPost.userId;

        // onClick and the binders read this group's fields without a null check.
        chatGroup = databaseHelper.getGroupById(commentId);

        fileStore = new FileStore(getApplicationContext());
        bitmapLoader = new ImageProcessor(getApplicationContext());

        commentsList = (RecyclerView) findViewById(R.id.listOfPost);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        commentsList.setHasFixedSize(true);
        // Keeps up to 20 off-screen rows built, which reduces rebinding of media rows while
        // scrolling.
        commentsList.setItemViewCacheSize(20);
        commentsList.setDrawingCacheEnabled(true);
        commentsList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);

        commentsList.addItemDecoration(new LineDividerDecoration(getResources(), "NotificationPanelActivity"));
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
        // Taps on this header text reach onClick's loadingTextView branch, which requests the
        // older page.
        durationText.setOnClickListener(this);
        headerTextView.setOnClickListener(this);
        attachButton.setOnClickListener(this);
        headerText.setOnClickListener(this);
        // onTouch always returns true, so the button's own click handling never sees the events.
        // The click listener is reached only through performClick, which onTouch calls for a short
        // tap or after a kept recording.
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

        // Sets the color code before the first bind, because bindUserImageWithBorder parses it for
        // every post row.
        if(currentPost != null)
        {
            CategoryColor categoryColor = databaseHelper.getPostTypeColorMapping(currentPost.groupId,currentPost.postTypeId);
            currentPost.extraText = categoryColor.colorCode;
        }
    }

    /**
     * Cancels each comment's avatar and image requests and detaches their listeners, so no
     * download calls back into an adapter that is about to be dropped. It then drops the adapter
     * and the list, marks the page as off, stops the new-comment receiver and sets loadStatus to 3
     * so later results are parked.
     */
    @Override
    protected void onPause() {
        super.onPause();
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
        // Detaching the adapter releases the rows. onResume builds a new adapter through
        // loadComments or loadCommentsFromDb.
        commentsList.setAdapter(null);
        commentsAdapter = null;
        if(comments != null)
        {
            comments = null;
        }

        // The "isIntercomCommentPageOn" preference is cleared here and set again in onResume.
        PreferenceUtils.saveBoolean(this, "isIntercomCommentPageOn", false);
        Application.isFirstRun = false;
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(commentReceiver);
        loadStatus = 3;
    }

    /**
     * Clears the notification key and the paging flags, replays any result parked during the
     * pause, marks the page as on, starts the receiver and reloads. For example, a connection
     * error that arrives while paused sets loadStatus to 5, and the "connection error" alert
     * appears here.
     */
    @Override
    protected void onResume() {
        super.onResume();

        PreferenceUtils.saveInt(this, "notificationKey", -1);
        hasMore = false;

        appendMode = false;

        if(loadStatus == 8 ||loadStatus  == 6|| loadStatus == 7 || loadStatus == 5 || loadStatus == 4 || loadStatus == 9)
        {
            updateCommentsView();
        }

        Application.isFirstRun = true;
        PreferenceUtils.saveBoolean(this, "isIntercomCommentPageOn", true);
        IntentFilter filter = new IntentFilter("Comment_Intercom_Received");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(commentReceiver, filter);

        initDatabase();

        // From now on, results are handled at once and not parked.
        loadStatus = 2;
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Releases the player so playback does not continue after the screen stops being visible.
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
        // A press records its position and time. In microphone mode the recorder starts 500 ms
        // later unless the finger lifts first.
        if(event.getAction() == MotionEvent.ACTION_DOWN)
        {
            switch (view.getId())
            {
                case R.id.postsTextView:
                {
                    touchDownX = event.getX();
                    moveX = touchDownX;
                    lastY = event.getY();
                    recordingStartTime=System.currentTimeMillis();
                    isRecording = false;
                    if(isAudioPending)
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
                    // Cancelling the delayed task means a release before 500 ms never starts a
                    // recorder.
                    mainHandler.removeCallbacks(startRecordingTask);
                    touchStartY = event.getX();
                    touchEndY = event.getY();

                    // A release under 200 ms counts as a tap. A release between 200 and 500 ms
                    // reaches the else branch, but isRecording is still false, so only the
                    // recording layout is hidden.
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
                        // moveX is the X of the last move relative to the button. A finger that
                        // ends 400 or more pixels left of the button's left edge cancels the
                        // recording. With no move event, moveX is the press position and never
                        // cancels.
                        if(moveX <= -400)
                        {
                            AppConstants.logDebug("Cancel", "Right to Left Swap Performed");
                            recordingStartTime=0;
                            audioRecordLayout.setVisibility(View.GONE);
                            audioTimeTextView.setText("0:00");
                            // The cancel path stops and releases the recorder and clears all
                            // staged state, including the temporary file and the recording path.
                            if (audioPlayer != null && isRecording) {
                                if (audioPlayer.handler != null) {
                                    audioPlayer.handler.removeCallbacks(audioPlayer.timerTask);
                                }
                                audioPlayer.toggleRecording(false);

                                audioPlayer.release();
                                audioPlayer = null;
                            }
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
                            if (audioPlayer != null && isRecording) {
                                if (audioPlayer.handler != null) {
                                    audioPlayer.handler.removeCallbacks(audioPlayer.timerTask);
                                }
                                audioPlayer.toggleRecording(false);
                                // The kept clip is stored under the temporary attachment name and
                                // staged with pendingText "m4a". performClick then sends it as
                                // type "A", or starts the location path in a geo-tagged group.
                                isFirstLoad = false;
                                pendingText = "m4a";
                                fileStore.deleteFile(tempImageName);
                                fileStore.storeAudio(audioFileName, fileStore.getFilePath(tempImageName));
                                isAudioPending = false;
                                audioPlayer.release();
                                audioPlayer = null;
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

        // Returning true on ACTION_DOWN is what makes Android deliver the later move and up events
        // of the same gesture to this listener.
        return true;
    }

    @Override
    public void onCartClick() {

    }

    /**
     * Asks for high-accuracy fixes about every 10 seconds and accepts them as often as every 5
     * seconds.
     */
    protected void createLocationRequest()
    {
        locationRequest = new LocationRequest();
        locationRequest.setInterval(10000L);
        locationRequest.setFastestInterval(5000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Shows a progress dialog, which the first fix closes in onLocationChanged. googleApiClient
     * must be connected when this runs.
     */
    protected void startLocationUpdates()
    {
        if(loadingDialog != null)
        {
            loadingDialog.dismissDialog();
            loadingDialog = null;
        }
        loadingDialog = ProgressAlertDialog.newInstance("gettingpost","Please Wait... checking your shops",false);
        loadingDialog.show(getSupportFragmentManager(), TAG);
        LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
    }

    protected void stopLocationUpdates()
    {
        // Uses the same listener object that was registered, so that registration is the one
        // removed.
        LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
    }

    /**
     * Rows: position 0 is the post, whose holder depends on its poll type. Position 1 is the
     * loading row (type 3) while hasMoreComments is true. The comments follow as type 2 when a
     * comment has no image ("NA") and type 1 otherwise. Every row-to-comment conversion reads
     * hasMoreComments at that moment. The adapter also receives download progress, thumbnails,
     * playback and post-option results.
     */
    private class CommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
            implements ThumbnailTask.OnBitmapLoadedListener, AsyncLoader.ProgressListener,
            AudioRecorder.PlaybackListener, PostOptionsDialogFragment.PostOptionsListener {
        /**
         * The activity, which receives onItemAction with a tag for taps on the post row.
         */
        private OnItemActionListener commentListener;
        /**
         * Opens the author's posts in this group as a dialog fragment, passing "vendorID",
         * "vendorName" and "intercomGroupId".
         */
        private View.OnClickListener openVendorClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row position becomes a comment index the same way as in previousIndex. For
                // example, row 4 is comment 2 while the loading row is shown.
                int pos = commentsList.getChildAdapterPosition(findItemView(view));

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
                fragment.setArguments(openGroup);
                fragment.show(ViewCommentsActivity.this.getSupportFragmentManager(),"");
            }
        };

        /**
         * Marks the comment's author as the mention target and opens the reply screen with the
         * post id, comment id, group id and the comment itself.
         */
        private View.OnClickListener replyClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = commentsList.getChildAdapterPosition(findItemView(view));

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
                mentionUserId = comment.userId;
                AppConstants.logDebug("mentionUserId","mentionUserId"+mentionUserId);
                Intent commentEditor = new Intent(ViewCommentsActivity.this, ReplyOnCommentActivity.class);
                commentEditor.putExtra("postId",currentPost.postId);
                commentEditor.putExtra("commentId",comment.commentId);
                commentEditor.putExtra("intercomGroupId",currentPost.groupId);
                commentEditor.putExtra("commentsModel",comment);
                startActivity(commentEditor);
            }
        };

        /**
         * Starts a chat with the comment's author through startChat, which refuses one's own
         * comments.
         */
        private View.OnClickListener actionClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = commentsList.getChildAdapterPosition(findItemView(view));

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
                ViewCommentsActivity.this.startChat(comment);
            }
        };

        /**
         * Opens the edit and delete options, which showCommentOptions allows only for one's own
         * comment or the group owner.
         */
        private View.OnClickListener optionsClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = commentsList.getChildAdapterPosition(findItemView(view));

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

                CommentsAdapter.this.showCommentOptions(comment);
            }
        };

        /**
         * Attached to the approve button. It sends the comment id with the flag 1, and the result
         * arrives in onCommentResult, where 600 means already approved. Only one approval request
         * runs at a time, tracked by commentRequest.
         */
        private View.OnClickListener viewPostClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = commentsList.getChildAdapterPosition(findItemView(view));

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
                loadingDialog.show(ViewCommentsActivity.this.getSupportFragmentManager(), TAG);

                if(commentRequest == null)
                {
                    commentRequest = new CommentPostTask(getApplicationContext());
                    commentRequest.acknowledgeComment(comment.commentId,currentPost.groupId,1,currentPost.postId);
                    commentRequest.setListener(ViewCommentsActivity.this);
                }
            }
        };
        /**
         * Attached to the disapprove button. It sends the flag 0, and onCommentResult reports 601
         * when another owner already disapproved.
         */
        private View.OnClickListener commentClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = commentsList.getChildAdapterPosition(findItemView(v));
                if (hasMoreComments()) {
                    --position;
                    --position;
                    selectedIndex = position;
                } else {
                    --position;
                    selectedIndex = position;
                }
                IntercomComment comment = comments.get(selectedIndex);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                loadingDialog = ProgressAlertDialog.newInstance("gettingpost",
                        "Please Wait... checking your shops", false);
                loadingDialog.show(getSupportFragmentManager(), TAG);
                if (commentRequest == null) {
                    commentRequest = new CommentPostTask(getApplicationContext());
                    commentRequest.acknowledgeComment(comment.commentId, currentPost.groupId,
                            0, currentPost.postId);
                    commentRequest.setListener(ViewCommentsActivity.this);
                }
            }
        };
        /**
         * Opens the zoomed image only when the comment's image file is stored locally. The zoom
         * screen returns an index through request 104.
         */
        private View.OnClickListener imageClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = commentsList.getChildAdapterPosition(findItemView(v));
                if (hasMoreComments()) {
                    --position;
                    --position;
                    selectedIndex = position;
                } else {
                    --position;
                    selectedIndex = position;
                }
                IntercomComment comment = comments.get(selectedIndex);
                // The same name onData stores comment images under (code 5), so only downloaded
                // images open.
                String fileName = "comments_post_image_" +
                        comment.commentId;
                if (fileStore.fileExists(fileName)) {
                    Intent intent = new Intent(ViewCommentsActivity.this,
                            ImageZoomInZoomOutActivity.class);
                    intent.putExtra("fileName", fileName);
                    intent.putExtra("index", selectedIndex);


                    startActivityForResult(intent, 104);
                }
            }
        };


        public CommentsAdapter(OnItemActionListener commentListener) {
            this.commentListener = commentListener;

        }


        /**
         * Redraws a multi-option poll (type 3). It clears the container and adds one row per
         * option with a colored bar, a title and "percent | votes People". With no options it
         * shows the optionsProgress placeholder instead.
         */
        private void bindPollOptions(int position, MultiOptionCommentViewHolder multiOption) {
            multiOption.multiOptionsContainer.removeAllViews();
            pollOptions = databaseHelper.getPollOptions(currentPost.postId);
            if (pollOptions.size() > 0) {
                multiOption.optionsProgress.setVisibility(View.GONE);
                permissionList = AppConstants.getPollOptionCodes(pollOptions.size(),
                        ViewCommentsActivity.this);
                LinearLayout.LayoutParams optionsLayoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                optionsLayoutParams.setMargins((int) getResources().getDimension(R.dimen.activity_vertical_margin),
                        (int) getResources().getDimension(R.dimen.minimum_padding_half),
                        (int) getResources().getDimension(R.dimen.activity_vertical_margin),
                        (int) getResources().getDimension(R.dimen.minimum_padding_half));
                int totalPollCount = databaseHelper.getPollOptionsCount(currentPost.postId);
                for (int i = 0; i < pollOptions.size(); i++) {
                    // The color list was requested with the same size as the option list, so every
                    // option has a color.
                    int color = Color.parseColor(permissionList[i]);
                    View view = View.inflate(ViewCommentsActivity.this, R.layout.poll_option_progress_cell, null);
                    view.setLayoutParams(optionsLayoutParams);
                    view.setPadding(0, 0, 0, 0);
                    LinearLayout parentLayout = (LinearLayout) view.findViewById(R.id.parentLayout);
                    ProgressBar progressBar = new ProgressBar(ViewCommentsActivity.this, null,
                            android.R.attr.progressBarStyleHorizontal);
                    // The bar ids run 0, 1, 2 and so on, in option order within this row.
                    progressBar.setId(i);

                    progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.cell_progressbar));
                    progressBar.setIndeterminate(false);
                    progressBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 30));
                    parentLayout.addView(progressBar);
                    TextView optionTitle = (TextView) view.findViewById(R.id.optionTitle);
                    TextView countText = (TextView) view.findViewById(R.id.percentageCount);
                    optionTitle.setTypeface(Application.signikaRegular);
                    optionTitle.setTextColor(getResources().getColor(R.color.formTextColor));
                    optionTitle.setText(pollOptions.get(i).text);
                    countText.setTypeface(Application.signikaRegular);
                    countText.setTextColor(getResources().getColor(R.color.formTextColor));
                    AppConstants.logDebug("OPtionCount", String.valueOf(pollOptions.get(i).votes));
                    float percentage=0;
                    // The percentage uses integer division before it becomes a float, so 1 vote
                    // out of 3 gives 100 / 3 = 33 and is shown as "33.0". Zero votes, or a zero
                    // total, gives 0.
                    if (pollOptions.get(i).votes!=0)
                        if (totalPollCount>0)
                        percentage = (pollOptions.get(i).votes * 100 / totalPollCount);
                    AppConstants.logDebug("Percentage", String.valueOf(percentage));
                    countText.setText(String.valueOf(percentage) + getResources().getString(R.string.percentageSign) + " | " +
                            pollOptions.get(i).votes + " People");
                    if (percentage > 0) {
                        styleProgressBar(progressBar, (int) percentage, color);
                    } else {
                        styleProgressBar(progressBar, 0, color);
                    }
                    multiOption.multiOptionsContainer.addView(view);
                }
            } else {
                multiOption.optionsProgress.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Shows a quantitative poll (type 5) as a large, uneditable number. The first option's
         * text is formatted as currency when it is all digits, otherwise "0" is shown. For example
         * "150000" is formatted, while "12.5" shows "0". With no options nothing is changed.
         */
        private void bindCountView(int position, QuantitativePostViewHolder quantitativePost) {
            pollOptions = databaseHelper.getPollOptions(currentPost.postId);
            quantitativePost.quantitativeInput.setBackgroundDrawable(null);
            if (pollOptions.size() > 0) {
                quantitativePost.optionsProgress.setVisibility(View.GONE);
                quantitativePost.editQuantitativeLayout.setVisibility(View.VISIBLE);
                quantitativePost.quantitativeInput.setVisibility(View.VISIBLE);
                quantitativePost.doneButton.setVisibility(View.GONE);
                if (pollOptions.get(0).text.matches("\\d+")) {
                    quantitativePost.quantitativeInput.setText(AppConstants.formatIndianCurrency(
                            pollOptions.get(0).text));
                } else
                    quantitativePost.quantitativeInput.setText(String.valueOf(
                            0));
                quantitativePost.quantitativeInput.setTextSize(30);
                // TYPE_NULL stops the keyboard, so the value can be read but not edited here.
                quantitativePost.quantitativeInput.setInputType(InputType.TYPE_NULL);
                quantitativePost.quantitativeInput.setTextColor(getResources().getColor(R.color.pooling_orange));
            }
        }

        /**
         * The same drawing as bindPollOptions for single-option polls (types 2 and 4), with a
         * literal " % " in the count text.
         */
        private void bindProgressOptions(int position, SingleOptionCommentViewHolder singleOption) {
            singleOption.singleOptionsContainer.removeAllViews();
            pollOptions = databaseHelper.getPollOptions(currentPost.postId);
            if (pollOptions.size() > 0) {
                singleOption.optionsProgress.setVisibility(View.GONE);
                permissionList = AppConstants.getPollOptionCodes(pollOptions.size(),
                        ViewCommentsActivity.this);
                LinearLayout.LayoutParams optionsLayoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                optionsLayoutParams.setMargins((int) getResources().getDimension(R.dimen.activity_vertical_margin),
                        (int) getResources().getDimension(R.dimen.minimum_padding_half),
                        (int) getResources().getDimension(R.dimen.activity_vertical_margin),
                        (int) getResources().getDimension(R.dimen.minimum_padding_half));
                int totalPollCount = databaseHelper.getPollOptionsCount(currentPost.postId);
                for (int i = 0; i < pollOptions.size(); i++) {
                    int color = Color.parseColor(permissionList[i]);
                    View view = View.inflate(ViewCommentsActivity.this, R.layout.poll_option_progress_cell, null);
                    view.setLayoutParams(optionsLayoutParams);
                    view.setPadding(0, 0, 0, 0);
                    LinearLayout parentLayout = (LinearLayout) view.findViewById(R.id.parentLayout);
                    ProgressBar progressBar = new ProgressBar(ViewCommentsActivity.this, null,
                            android.R.attr.progressBarStyleHorizontal);
                    progressBar.setId(i);

                    progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.cell_progressbar));
                    progressBar.setIndeterminate(false);
                    progressBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 30));
                    parentLayout.addView(progressBar);
                    TextView optionTitle = (TextView) view.findViewById(R.id.optionTitle);
                    TextView countText = (TextView) view.findViewById(R.id.percentageCount);
                    optionTitle.setTypeface(Application.signikaRegular);
                    optionTitle.setTextColor(getResources().getColor(R.color.formTextColor));
                    optionTitle.setText(pollOptions.get(i).text);
                    countText.setTypeface(Application.signikaRegular);
                    countText.setTextColor(getResources().getColor(R.color.formTextColor));
                    AppConstants.logDebug("OPtionCount", String.valueOf(pollOptions.get(i).votes));
                    float percentage =0;
                    // The truncation matches bindPollOptions: for example, 2 votes out of 7 gives
                    // 200 / 7 = 28, shown as "28.0 % | 2 People".
                    if (pollOptions.get(i).votes!=0)
                        if (totalPollCount>0)
                        percentage= (pollOptions.get(i).votes * 100 / totalPollCount);
                    countText.setText(String.valueOf(percentage) + " % | " + pollOptions.get(i).votes +
                            " People");
                    if (percentage > 0) {
                        styleProgressBar(progressBar, (int) percentage, color);
                        AppConstants.logDebug("Percentage ", String.valueOf((int) percentage) + " %");
                    } else {
                        styleProgressBar(progressBar, 0, color);
                        AppConstants.logDebug("Percentage sign", "0");
                    }
                    singleOption.singleOptionsContainer.addView(view);
                }
            } else {
                singleOption.optionsProgress.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Draws a multi-value poll (type 6) as label and value pairs, one row per option. The
         * label and the uneditable value split the row width 1.2 to 0.8, which is 60% and 40%.
         */
        @SuppressLint("NewApi")
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
        private void bindTextOptions(int position, MultiOptionPostViewHolder multiOption) {
            multiOption.multiQuantContainer.removeAllViews();
            pollOptions = databaseHelper.getPollOptions(currentPost.postId);
            if (pollOptions.size() > 0) {
                multiOption.optionsProgress.setVisibility(View.GONE);
                multiOption.doneButton.setVisibility(View.GONE);
                multiOption.multiQuantContainer.setVisibility(View.VISIBLE);
                for (int i = 0; i < pollOptions.size(); i++) {
                    LinearLayout optionLayout = new LinearLayout(ViewCommentsActivity.this);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 2.0f);
                    optionLayout.setOrientation(LinearLayout.HORIZONTAL);
                    optionLayout.setLayoutParams(layoutParams);
                    layoutParams.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen.activity_horizontal_margin));
                    LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.2f);
                    textLayoutParams.setMargins(0, 0, (int) getResources().getDimension(R.dimen.minimum_padding), 0);
                    TextView label = new TextView(ViewCommentsActivity.this);
                    label.setTypeface(Application.signikaRegular);
                    label.setGravity(Gravity.CENTER_VERTICAL);
                    label.setText(pollOptions.get(i).label);
                    label.setLayoutParams(textLayoutParams);
                    label.setTextColor(getResources().getColor(R.color.formTextColor));
                    EditText labelValue = new EditText(ViewCommentsActivity.this);
                    labelValue.setId(i);
                    labelValue.setPadding(0, 10, 0, 10);
                    // setTextAlignment needs API 17, which the TargetApi annotation on this method
                    // declares.
                    labelValue.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, .8f);
                    labelValue.setText(pollOptions.get(i).text);
                    labelValue.setTextSize(26);
                    labelValue.setBackground(null);
                    labelValue.setInputType(InputType.TYPE_NULL);
                    labelValue.setTextColor(getResources().getColor(R.color.pooling_orange));
                    labelValue.setLayoutParams(valueParams);
                    labelValue.setGravity(Gravity.CENTER);
                    labelValue.setTypeface(Application.signikaRegular);
                    optionLayout.addView(label);
                    optionLayout.addView(labelValue);
                    multiOption.multiQuantContainer.addView(optionLayout);
                }
            }
        }

        /** Keeps the changed post and redraws its row. */
        void bindPost(int position, PostItem post) {
            currentPost = post;
            notifyItemChanged(position);
        }

        /** Redraws the row of a changed comment. */
        void bindComment(int position, IntercomComment comment) {
            notifyItemChanged(position);
        }

        @Override
        public int getItemCount() {
            // one extra row before the comments, two while hasMoreComments()
            int itemCount = comments.size() + 1;
            // For example, 8 comments with the loading row give 10 rows, and 8 comments without it
            // give 9.
            if (hasMoreComments()) {
                ++itemCount;
            }
            return itemCount;
        }

        /**
         * Binds the parts of the post row that every post holder has: it hides the optional
         * sections, then sets the date, icons, location, author (following the anonymity rules),
         * text, tap handlers, read or like labels and counts, and the options button. Callers pass
         * the holder's fields in this fixed order, even where the field names differ from the
         * parameter names.
         */
        public void bindPostViews(final int position, TextView postDateText, View postView, TextView postText,
                RelativeLayout commentLayout, RelativeLayout likeLayout, TextView likeCountText, TextView extraInfoText,
                TextView labelText, TextView likeIcon, RelativeLayout optionsLayout, TextView likeStateIcon,
                TextView userNameText, CircleImageView userImageView, TextView likeLabelText, RelativeLayout mediaLayout,
                RelativeLayout attachmentLayout, LinearLayout optionListLayout, RelativeLayout extraLayout,
                TextView firstExtraText, TextView secondExtraText, TextView replyIcon, TextView chatIcon,
                TextView replyLabelText, TextView chatLabelText, TextView thirdExtraText, TextView subjectText,
                TextView hiddenText) {
            optionListLayout.setVisibility(View.GONE);
            extraLayout.setVisibility(View.GONE);
            mediaLayout.setVisibility(View.GONE);
            attachmentLayout.setVisibility(View.GONE);
            labelText.setVisibility(View.GONE);
            hiddenText.setVisibility(View.GONE);
            Application.setDateText(currentPost.createdDate, postDateText);
            replyIcon.setText(getResources().getString(R.string.icon_reply));
            replyIcon.setTextColor(getResources().getColor(R.color.post_icon));
            chatIcon.setText(getResources().getString(R.string.icon_chat));
            chatIcon.setTextColor(getResources().getColor(R.color.post_icon));
            likeLabelText.setTextColor(getResources().getColor(R.color.post_icon));
            replyLabelText.setTextColor(getResources().getColor(R.color.post_icon));
            likeIcon.setTypeface(Application.iconFont);
            likeIcon.setText(getResources().getString(R.string.icon_read_unread));
            likeLabelText.setTypeface(Application.signikaRegular);
            chatLabelText.setTextColor(getResources().getColor(R.color.post_icon));
            userNameText.setTextColor(getResources().getColor(R.color.profile_name));
            extraInfoText.setTextColor(getResources().getColor(R.color.post_icon));
            extraInfoText.setVisibility(View.GONE);
            likeCountText.setTextColor(getResources().getColor(R.color.post_icon));
            postDateText.setTextColor(getResources().getColor(R.color.post_icon));
            labelText.setTextColor(getResources().getColor(R.color.post_icon));
            // An empty location or "NA" (in any case) means there is none to show. The location must not
            // be null, because equals would then throw.
            if (!currentPost.location.equals("") && !currentPost.location.equalsIgnoreCase("NA")) {
                subjectText.setVisibility(View.VISIBLE);
                subjectText.setText(currentPost.location);
            } else {
                subjectText.setVisibility(View.GONE);
            }

            // In anonymous groups the poster is shown only to admins, to the poster and for posts by admins
            if (chatGroup.showPosterName == 0) {
                // A group admin always sees the real author of an anonymous post.
                if (databaseHelper.isGroupAdmin(PreferenceUtils.getInt(ViewCommentsActivity.this, "userID", -1),
                        currentPost.groupId)) {
                    bindUserImageWithBorder(userNameText, position, userImageView);
                    userNameText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            commentListener.onItemAction(position, view, "na");
                        }
                    });
                } else if (!databaseHelper.isGroupAdmin(currentPost.userId, currentPost.groupId)
                        && currentPost.userId != PreferenceUtils.getInt(ViewCommentsActivity.this, "userID", -1)) {
                    userNameText.setText("Anonymous");
                    userImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.postavatar));
                } else {
                    bindUserImageWithBorder(userNameText, position, userImageView);
                    userNameText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            commentListener.onItemAction(position, view, "na");
                        }
                    });
                }
            } else {
                bindUserImageWithBorder(userNameText, position, userImageView);
                userNameText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        commentListener.onItemAction(position, view, "na");
                    }
                });
            }

            // A post text of "NA" leaves postText as it was.
            if (!currentPost.text.equals("NA")) {
                postText.setText(currentPost.text);
            }

            // The comment area sends the tag "comment" when the post already has comments and
            // "reply" when it has none.
            if (currentPost.commentCount > 0) {
                commentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        commentListener.onItemAction(position, view, "comment");
                    }
                });
            } else {
                commentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        commentListener.onItemAction(position, view, "reply");
                    }
                });
            }

            // The build flavor decides whether reactions are shown as "read" or as "like"
            if (currentPost.likeStatus == 1) {
                // Each of these tests compares two different literals, so every test is true and
                // the "Read" wording and the read icons are always used. The like branches are
                // only reached if the literals are changed.
                if (!"com.example.app.main".equals("com.example.app.partner")
                        && !"com.example.app.main".equals("com.example.app.partnertest")) {
                    likeLabelText.setTextColor(getResources().getColor(R.color.primary));
                    likeLabelText.setText("Read");
                } else {
                    likeLabelText.setTextColor(getResources().getColor(R.color.primary));
                    likeLabelText.setText("Like");
                }
            } else if (!"com.example.app.main".equals("com.example.app.partner")
                    && !"com.example.app.main".equals("com.example.app.partnertest")) {
                likeLabelText.setTextColor(getResources().getColor(R.color.post_icon));
                likeLabelText.setText("Read");
            } else {
                likeLabelText.setTextColor(getResources().getColor(R.color.post_icon));
                likeLabelText.setText("Like");
            }

            if (currentPost.likeCount != 0) {
                likeCountText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        commentListener.onItemAction(position, view, "na");
                    }
                });
            }
            if (currentPost.editStatus != 1) {}
            // A post not yet marked read keeps a clickable like area. Once read, the listener is
            // removed.
            if (currentPost.likeStatus == 0) {
                likeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        commentListener.onItemAction(position, view, "na");
                    }
                });
            } else {
                likeLayout.setOnClickListener(null);
            }
            likeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    commentListener.onItemAction(position, view, "na");
                }
            });
            optionsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    commentListener.onItemAction(position, view, "na");
                }
            });

            // The count text follows the counts: 1 by this user shows "you", 5 including this user
            // shows "you and 4 others", 5 without this user shows "5", and 0 shows "Be first to
            // read".
            if (currentPost.likeCount > 0) {
                if (currentPost.likeCount == 1) {
                    if (currentPost.likeStatus == 1) {
                        if (!"com.example.app.main".equals("com.example.app.partner")
                                && !"com.example.app.main".equals("com.example.app.partnertest")) {
                            likeIcon.setText(R.string.icon_read_unread);
                        } else {
                            likeIcon.setText(R.string.fa_like);
                        }
                        likeCountText.setText("you");
                        if (!"com.example.app.main".equals("com.example.app.partner")
                                && !"com.example.app.main".equals("com.example.app.partnertest")) {
                            likeStateIcon.setText(R.string.icon_read_unread);
                            likeStateIcon.setTextColor(getResources().getColor(R.color.primary));
                        } else {
                            likeStateIcon.setText(R.string.fa_like);
                            likeStateIcon.setTextColor(getResources().getColor(R.color.primary));
                        }
                        likeIcon.setTextColor(getResources().getColor(R.color.post_icon));
                    } else {
                        if (!"com.example.app.main".equals("com.example.app.partner")
                                && !"com.example.app.main".equals("com.example.app.partnertest")) {
                            likeIcon.setText(R.string.icon_read_unread);
                        } else {
                            likeIcon.setText(R.string.fa_un_like);
                        }
                        if (!"com.example.app.main".equals("com.example.app.partner")
                                && !"com.example.app.main".equals("com.example.app.partnertest")) {
                            likeStateIcon.setText(R.string.icon_read_unread);
                            likeStateIcon.setTextColor(getResources().getColor(R.color.post_icon));
                        } else {
                            likeStateIcon.setText(R.string.fa_un_like);
                            likeStateIcon.setTextColor(getResources().getColor(R.color.post_icon));
                        }
                        likeIcon.setTextColor(getResources().getColor(R.color.post_icon));
                        likeCountText.setText("" + currentPost.likeCount);
                    }
                } else if (currentPost.likeStatus == 1) {
                    if (!"com.example.app.main".equals("com.example.app.partner")
                            && !"com.example.app.main".equals("com.example.app.partnertest")) {
                        likeIcon.setText(R.string.icon_read_unread);
                    } else {
                        likeIcon.setText(R.string.fa_like);
                    }
                    if (!"com.example.app.main".equals("com.example.app.partner")
                            && !"com.example.app.main".equals("com.example.app.partnertest")) {
                        likeStateIcon.setText(R.string.icon_read_unread);
                        likeStateIcon.setTextColor(getResources().getColor(R.color.primary));
                    } else {
                        likeStateIcon.setText(R.string.fa_like);
                        likeStateIcon.setTextColor(getResources().getColor(R.color.primary));
                    }
                    likeIcon.setTextColor(getResources().getColor(R.color.post_icon));
                    likeCountText.setText("you and " + (currentPost.likeCount - 1) + " others");
                } else {
                    if (!"com.example.app.main".equals("com.example.app.partner")
                            && !"com.example.app.main".equals("com.example.app.partnertest")) {
                        likeIcon.setText(R.string.icon_read_unread);
                    } else {
                        likeIcon.setText(R.string.fa_un_like);
                    }
                    if (!"com.example.app.main".equals("com.example.app.partner")
                            && !"com.example.app.main".equals("com.example.app.partnertest")) {
                        likeStateIcon.setText(R.string.icon_read_unread);
                        likeStateIcon.setTextColor(getResources().getColor(R.color.post_icon));
                    } else {
                        likeStateIcon.setText(R.string.fa_un_like);
                        likeStateIcon.setTextColor(getResources().getColor(R.color.post_icon));
                    }
                    likeIcon.setTextColor(getResources().getColor(R.color.post_icon));
                    likeCountText.setText("" + currentPost.likeCount);
                }
            } else {
                if (!"com.example.app.main".equals("com.example.app.partner")
                        && !"com.example.app.main".equals("com.example.app.partnertest")) {
                    likeIcon.setText(R.string.icon_read_unread);
                    likeIcon.setTextColor(getResources().getColor(R.color.post_icon));
                } else {
                    likeIcon.setText(R.string.fa_un_like);
                    likeIcon.setTextColor(getResources().getColor(R.color.post_icon));
                }
                if (!"com.example.app.main".equals("com.example.app.partner")
                        && !"com.example.app.main".equals("com.example.app.partnertest")) {
                    likeStateIcon.setText(R.string.icon_read_unread);
                    likeStateIcon.setTextColor(getResources().getColor(R.color.post_icon));
                    likeCountText.setText("Be first to read");
                } else {
                    likeStateIcon.setText(R.string.fa_un_like);
                    likeStateIcon.setTextColor(getResources().getColor(R.color.post_icon));
                    likeCountText.setText("Be first to like");
                }
            }

            // The options button shows when the group allows post options and shows names, when
            // the viewer is an admin, or when the author is an admin. Otherwise it is hidden.
            if (chatGroup.allowPostOptions != 0 && chatGroup.showPosterName != 0) {
                optionsLayout.setVisibility(View.VISIBLE);
            } else if (databaseHelper.isGroupAdmin(PreferenceUtils.getInt(ViewCommentsActivity.this, "userID", -1),
                    currentPost.groupId)) {
                optionsLayout.setVisibility(View.VISIBLE);
            } else if (databaseHelper.isGroupAdmin(currentPost.userId, currentPost.groupId)) {
                optionsLayout.setVisibility(View.VISIBLE);
            } else {
                optionsLayout.setVisibility(View.GONE);
            }
        }

        /**
         * Receives a generated thumbnail for an adapter row. Row type 0 stores it on the post, and
         * type 1 converts the row to a comment index and stores it on that comment, then the row
         * is redrawn. After onPause the field is null and the bitmap is dropped.
         */
        @Override
        public void onBitmapLoaded(Bitmap bitmap,int position) {

            if(commentsAdapter!=null) {
                // getItemViewType also overwrites selectedIndex as a side effect.
                if (commentsAdapter.getItemViewType(position) == 0) {
                    currentPost.thumbnail = bitmap;
                    bindPost(position, currentPost);

                } else if (commentsAdapter.getItemViewType(position) == 1) {

                    int commentIndex;
                    if (hasMoreComments()) {
                        commentIndex = position - 2;
                    } else {
                        commentIndex = position - 1;
                    }

                    IntercomComment comment = comments.get(commentIndex);

                    comment.thumbnail = bitmap;
                    bindComment(position, comment);
                }
            }


        }

        /**
         * The post branch runs while currentPost.isEnabled is false. Otherwise the received value
         * is treated as a comment index, so it is converted with nextIndex before the row is
         * redrawn.
         */
        @Override
        public void onPlaybackCompleted(MediaPlayer mediaPlayer,int position) {
            if(mediaPlayer!=null) {
                if (currentPost != null && !currentPost.isEnabled) {
                    PostItem post = currentPost;
                    audioPlayer.releasePlayer();
                    post.isEnabled = true;

                    audioPlayer.release();
                    audioPlayer = null;
                    bindPost(position, post);

                } else if (comments != null && comments.size() > 0) {
                    IntercomComment comment = comments.get(position);
                    audioPlayer.releasePlayer();
                    comment.isEnabled = true;
                    audioPlayer.release();
                    audioPlayer = null;
                    // Comment players are created with a comment index, so nextIndex turns it back
                    // into the row to redraw.
                    bindComment(nextIndex(position), comment);


                }


            }

        }

        /**
         * Stores the elapsed time and progress on the post (tag and sortOrder) or on a comment
         * (tag and position) and redraws that row. The comment index goes through nextIndex to
         * find the row.
         */
        @Override
        public void onPlaybackProgress(MediaPlayer mediaPlayer, String elapsedTime, int index,int progressValue) {
            if(mediaPlayer!=null)
            {
                if(currentPost!=null && !currentPost.isEnabled) {
                    PostItem post = currentPost;
                    post.tag=elapsedTime;
                    post.sortOrder=progressValue;
                    AppConstants.logDebug("Elapsed Time",elapsedTime);
                    AppConstants.logDebug("Elapsed Progress",String.valueOf(progressValue));
                    bindPost(index, post);

                }
                else if(comments!=null&&comments.size()>0) {
                IntercomComment comment=comments.get(index);
                    comment.tag=elapsedTime;
                    comment.position=progressValue;
                    AppConstants.logDebug("Elapsed Time",elapsedTime);
                    AppConstants.logDebug("Elapsed Progress",String.valueOf(progressValue));


                    bindComment(nextIndex(index), comment);


                }

            }

        }

		/**
		 * Each bind first copies the current post and group into the shared post and group fields,
		 * which every branch below reads.
		 */
		@Override
		public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
			// The rows bind from post and group, which hold the screen's current post and its group.
			post = currentPost;
			group = chatGroup;
			switch (holder.getItemViewType()) {
				// The loading row. A tap prepends the older page through fetchShops and
				// loadComments.
				case 3:
					((LoadingViewHolder) holder).loadingText.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							appendMode = true;
							fetchShops();
						}
					});
					break;
				// The post row's holder class follows post.pollTypeId: 2 and 4 are single-option, 3
				// multi-option, 5 quantitative and 6 multi-option text. Any other value is a
				// read-only post, with or without media. The cast throws ClassCastException if the
				// created holder differs.
				case 0:
					if (post.pollTypeId == 2 || post.pollTypeId == 4) {
						final SingleOptionCommentViewHolder singleOptionHolder = (SingleOptionCommentViewHolder) holder;
						bindPostViews(position, singleOptionHolder.postDate, singleOptionHolder.postColor, singleOptionHolder.comments, singleOptionHolder.replyLayout, singleOptionHolder.shareLayout, singleOptionHolder.likes, singleOptionHolder.viewComments, singleOptionHolder.mute, singleOptionHolder.viewLikeUnlike, singleOptionHolder.chatLayout, singleOptionHolder.shareIcon, singleOptionHolder.postName, singleOptionHolder.userImage, singleOptionHolder.chat, singleOptionHolder.approvalLayout, singleOptionHolder.awaitingApprovalLayout, singleOptionHolder.postLayout, singleOptionHolder.viewLayout, singleOptionHolder.approvedComment, singleOptionHolder.disApprovedComment, singleOptionHolder.rlyIcon, singleOptionHolder.icon, singleOptionHolder.arrow, singleOptionHolder.reply, singleOptionHolder.groupName, singleOptionHolder.postLocation, singleOptionHolder.dividerLine);
						// resultVisibility 1 shows the "view all replies" area under the poll, and
						// any other value hides it.
						if (post.resultVisibility == 1) {
							singleOptionHolder.viewAllReplyLayout.setVisibility(View.VISIBLE);
						} else {
							singleOptionHolder.viewAllReplyLayout.setVisibility(View.GONE);
						}
						bindProgressOptions(position, singleOptionHolder);
					} else if (post.pollTypeId == 3) {
						final MultiOptionCommentViewHolder multiOptionHolder = (MultiOptionCommentViewHolder) holder;
						bindPostViews(position, multiOptionHolder.postDate, multiOptionHolder.postColor, multiOptionHolder.comments, multiOptionHolder.replyLayout, multiOptionHolder.shareLayout, multiOptionHolder.likes, multiOptionHolder.viewComments, multiOptionHolder.mute, multiOptionHolder.viewLikeUnlike, multiOptionHolder.chatLayout, multiOptionHolder.shareIcon, multiOptionHolder.postName, multiOptionHolder.userImage, multiOptionHolder.chat, multiOptionHolder.approvalLayout, multiOptionHolder.awaitingApprovalLayout, multiOptionHolder.postLayout, multiOptionHolder.viewLayout, multiOptionHolder.approvedComment, multiOptionHolder.disApprovedComment, multiOptionHolder.rlyIcon, multiOptionHolder.icon, multiOptionHolder.arrow, multiOptionHolder.reply, multiOptionHolder.groupName, multiOptionHolder.postLocation, multiOptionHolder.dividerLine);

						if (post.resultVisibility == 1) {
							multiOptionHolder.viewAllReplyLayout.setVisibility(View.VISIBLE);
						} else {
							multiOptionHolder.viewAllReplyLayout.setVisibility(View.GONE);
						}
						// The done button stays hidden, so the poll is view-only on this screen.
						multiOptionHolder.doneBtnLayout.setVisibility(View.GONE);
						bindPollOptions(position, multiOptionHolder);
					} else if (post.pollTypeId == 5) {
						final QuantitativePostViewHolder quantitativeHolder = (QuantitativePostViewHolder) holder;
						bindPostViews(position, quantitativeHolder.postDate, quantitativeHolder.postColor, quantitativeHolder.comments, quantitativeHolder.replyLayout, quantitativeHolder.shareLayout, quantitativeHolder.likes, quantitativeHolder.viewComments, quantitativeHolder.muteText, quantitativeHolder.viewLikeUnlike, quantitativeHolder.chatLayout, quantitativeHolder.shareIcon, quantitativeHolder.postName, quantitativeHolder.userImage, quantitativeHolder.chat, quantitativeHolder.approvalLayout, quantitativeHolder.awaitingApprovalLayout, quantitativeHolder.postLayout, quantitativeHolder.viewLayout, quantitativeHolder.approvedComment, quantitativeHolder.disApprovedComment, quantitativeHolder.rlyIconText, quantitativeHolder.icon, quantitativeHolder.arrow, quantitativeHolder.reply, quantitativeHolder.groupName, quantitativeHolder.postLocation, quantitativeHolder.dividerLine);

						if (post.resultVisibility == 1) {
							quantitativeHolder.viewAllReplyLayout.setVisibility(View.VISIBLE);
						} else {
							quantitativeHolder.viewAllReplyLayout.setVisibility(View.GONE);
						}
						bindCountView(position, quantitativeHolder);
					} else if (post.pollTypeId == 6) {
						final MultiOptionPostViewHolder multiOptionPostHolder = (MultiOptionPostViewHolder) holder;
						bindPostViews(position, multiOptionPostHolder.postDate, multiOptionPostHolder.postColor, multiOptionPostHolder.comments, multiOptionPostHolder.replyLayout, multiOptionPostHolder.shareLayout, multiOptionPostHolder.likes, multiOptionPostHolder.viewComments, multiOptionPostHolder.muteText, multiOptionPostHolder.viewLikeUnlike, multiOptionPostHolder.chatLayout, multiOptionPostHolder.shareIcon, multiOptionPostHolder.postName, multiOptionPostHolder.userImage, multiOptionPostHolder.chat, multiOptionPostHolder.approvalLayout, multiOptionPostHolder.awaitingApprovalLayout, multiOptionPostHolder.postLayout, multiOptionPostHolder.viewLayout, multiOptionPostHolder.approvedComment, multiOptionPostHolder.disApprovedComment, multiOptionPostHolder.rlyIconText, multiOptionPostHolder.icon, multiOptionPostHolder.arrow, multiOptionPostHolder.reply, multiOptionPostHolder.groupName, multiOptionPostHolder.postLocation, multiOptionPostHolder.dividerLine);

						if (post.resultVisibility == 1) {
							multiOptionPostHolder.viewAllReplyLayout.setVisibility(View.VISIBLE);
						} else {
							multiOptionPostHolder.viewAllReplyLayout.setVisibility(View.GONE);
						}
						bindTextOptions(position, multiOptionPostHolder);
					} else {
						/*read only posts*/
						if (post.imagePath.toLowerCase().equals("na")) {
							/*handle this as TextOnly post*/
							final ReadOnlyCommentViewHolder readOnlyHolder = (ReadOnlyCommentViewHolder) holder;

							// A post with no image path ("na" in any case) binds only the shared
							// views.
							bindPostViews(position, readOnlyHolder.postDate, readOnlyHolder.postColor, readOnlyHolder.comments, readOnlyHolder.replyLayout, readOnlyHolder.shareLayout, readOnlyHolder.likes, readOnlyHolder.viewComments,
									readOnlyHolder.mute, readOnlyHolder.viewLikeUnlike, readOnlyHolder.chatLayout, readOnlyHolder.shareIcon, readOnlyHolder.postName, readOnlyHolder.userImage, readOnlyHolder.chat,
									readOnlyHolder.approvalLayout, readOnlyHolder.awaitingApprovalLayout, readOnlyHolder.postLayout, readOnlyHolder.viewLayout, readOnlyHolder.approvedComment, readOnlyHolder.disApprovedComment, readOnlyHolder.rlyIcon, readOnlyHolder.icon, readOnlyHolder.arrow, readOnlyHolder.reply, readOnlyHolder.groupName, readOnlyHolder.postLocation, readOnlyHolder.dividerLine);
						} else {
							// A post with a media path. The branches below pick the document,
							// audio, video or image section from messageType.
							final PostViewHolder postHolder = (PostViewHolder) holder;

							/*standard handling as post*/
							bindPostViews(position, postHolder.postDateText, postHolder.postColor, postHolder.commentsText, postHolder.replyLayout, postHolder.shareLayout, postHolder.likesText, postHolder.viewCommentsText, postHolder.muteText, postHolder.viewLikeUnlikeText, postHolder.chatLayout, postHolder.shareIconText, postHolder.postNameText, postHolder.userImage, postHolder.chatText, postHolder.approvalLayout, postHolder.awaitingApprovalLayout, postHolder.postLayout, postHolder.viewLayout, postHolder.approvedCommentText, postHolder.disApprovedCommentText, postHolder.rlyIconText, postHolder.iconText, postHolder.arrowText, postHolder.replyText, postHolder.groupNameText, postHolder.postLocationText, postHolder.dividerLine);
							postHolder.postImage.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									CommentsAdapter.this.commentListener.onItemAction(position, v, "na");
								}
							});
							/*Verifying the type of file and performing the required processing*/
                            if (!post.messageType.equals("I") || post.imagePath.trim().toLowerCase().equals("na")) {
                                // The nested tests handle the types in the order I, D, A, YT. Each
                                // else branch below handles the type that matched, when the path
                                // is not "na". For example, messageType "D" with a real path lands
                                // in the document branch, and an unknown type or a "na" path gets
                                // the placeholder image.
                                if (!post.messageType.equals("D") || post.imagePath.toString().trim().toLowerCase().equals("na")) {
                                    if (!post.messageType.equals("A") || post.imagePath.trim().toLowerCase().equals("na")) {
                                        if (!post.messageType.equals("YT") || post.imagePath.trim().toLowerCase().equals("na")) {
                                            /*If no type is defined*/
                                            postHolder.docLayout.setVisibility(View.GONE);
                                            // No known media: the placeholder image is shown and
                                            // every media section is hidden.
                                            postHolder.audioPlayLayout.setVisibility(View.GONE);
                                            postHolder.postImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.postimage));
                                            postHolder.blurImage.setVisibility(View.GONE);
                                            postHolder.youtubeLayout.setVisibility(View.GONE);
                                        } else {
                                            /*handling youtube video as post*/
                                            postHolder.docLayout.setVisibility(View.GONE);
                                            postHolder.audioPlayLayout.setVisibility(View.GONE);
                                            postHolder.postImage.setVisibility(View.GONE);
                                            postHolder.blurImage.setVisibility(View.GONE);
                                            postHolder.youtubeLayout.setVisibility(View.VISIBLE);
                                            // For a video post, imagePath holds the video id,
                                            // which is added to the embed URL. JavaScript is
                                            // turned on so the embedded player can run.
                                            String videoId = post.imagePath;
                                            postHolder.youtubeWebView.getSettings().setJavaScriptEnabled(true);
                                            postHolder.youtubeWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
                                            postHolder.youtubeWebView.loadUrl("https://www.youtube.com/embed/" + videoId);

                                            // The still image covers the web view while the page
                                            // loads or after an error, and the web view shows once
                                            // loading finishes.
                                            postHolder.youtubeWebView.setWebViewClient(new WebViewClient() {
                                                @Override
                                                public void onPageFinished(WebView view, String url) {
                                                    AppConstants.log("OnPageFinish", url);
                                                    postHolder.youtubeWebView.setVisibility(View.VISIBLE);
                                                    postHolder.youtubeImage.setVisibility(View.GONE);
                                                }

                                                @Override
                                                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                                                    AppConstants.log("OnPageStarted", url);
                                                    postHolder.youtubeWebView.setVisibility(View.GONE);
                                                    postHolder.youtubeImage.setVisibility(View.VISIBLE);
                                                }

                                                @Override
                                                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                                                    super.onReceivedError(view, request, error);
                                                    postHolder.youtubeWebView.setVisibility(View.GONE);
                                                    postHolder.youtubeImage.setVisibility(View.VISIBLE);
                                                }
                                            });
                                        }
                                    } else {
										/*handling audio file as post*/
                                        postHolder.postImage.setVisibility(View.GONE);
                                        // Audio post: the progress spinner stays visible only
                                        // while a download is running, so redrawing the row during
                                        // a download keeps it.
                                        postHolder.blurImage.setVisibility(View.GONE);
                                        postHolder.docLayout.setVisibility(View.GONE);
                                        postHolder.audioDownloadText.setTypeface(Application.iconTypeface);
                                        postHolder.audioPlayLayout.setVisibility(View.VISIBLE);
                                        if (!post.downloading)
                                            postHolder.audioProgressBar.setVisibility(View.GONE);
                                        postHolder.audioSeekBar.setThumb(null);
                                        // The extension keeps its leading dot, so "x/clip.mp3"
                                        // gives ".mp3". A mediaPath without a dot gives no
                                        // extension.
                                        String extension = AppConstants.dotExtension(post.imagePath);
                                        AppConstants.log("File Extension", extension);

                                            /*Creating the name of the file with proper extension*/
                                        final String fileName = "intercom_post_audio" + post.postId + extension;

                                        // The download glyph shows while the file is missing. Once
                                        // it is stored, the button shows play when paused, and
                                        // pause when playing, with the saved time and progress
                                        // restored.
                                        if (!post.downloading) {
                                            if (!fileStore.hasFile(fileName)) {
                                                postHolder.audioDownloadText.setVisibility(View.VISIBLE);
                                                postHolder.audioDownloadText.setText("k");
                                            } else {
                                                postHolder.audioDownloadText.setVisibility(View.VISIBLE);
                                                if (post.audioPaused) {
                                                    postHolder.audioDownloadText.setText(ViewCommentsActivity.this.getResources().getString(R.string.fa_icon_play));
                                                } else {
                                                    postHolder.audioDownloadText.setText(ViewCommentsActivity.this.getResources().getString(R.string.fa_icon_pause));
                                                    postHolder.audioElapsedTimeText.setText(post.audioTime);
                                                    postHolder.audioSeekBar.setProgress(post.audioProgress);
                                                }
                                                // Seeking works only once the file is stored. A drag
                                                // stops the progress updates, and the release seeks
                                                // the player and resumes the updates after 1000 ms.
                                                postHolder.audioSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                                    @Override
                                                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                                    }

                                                    @Override
                                                    public void onStartTrackingTouch(SeekBar seekBar) {
                                                        if (audioPlayer != null && audioPlayer.handler != null) {
                                                            audioPlayer.handler.removeCallbacks(audioPlayer.progressTask);
                                                        }
                                                    }

                                                    @Override
                                                    public void onStopTrackingTouch(SeekBar seekBar) {
                                                        if (audioPlayer != null) {
                                                            if (audioPlayer.handler != null) {
                                                                audioPlayer.handler.removeCallbacks(audioPlayer.progressTask);
                                                            }

                                                            if (audioPlayer.player != null) {
                                                                int totalDuration = audioPlayer.player.getDuration();
                                                                int currentPosition = AppConstants.progressToPosition(seekBar.getProgress(), totalDuration);
                                                                audioPlayer.player.seekTo(currentPosition);
                                                                audioPlayer.handler.postDelayed(audioPlayer.progressTask, 1000L);
                                                            }
                                                        }
                                                    }
                                                });
                                            }
                                        }

                                            /*Attaching the on click listeners to play button*/
                                        postHolder.audioDownloadText.setOnClickListener(new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                // Without the file, this starts a download with code
                                                // 6, so onData stores it as "intercom_post_audio",
                                                // the post id and the extension. The download
                                                // progress redraws the same row.
                                                if (!fileStore.hasFile(fileName)) {
                                                    postHolder.audioDownloadText.setVisibility(View.GONE);
                                                    postHolder.audioProgressBar.setVisibility(View.VISIBLE);
                                                    post.downloading = true;

                                                    post.downloader = new AsyncLoader(AsyncLoader.RequestMethod.GET_HEADER_NO_SEC, AsyncLoader.ContentType.IMAGE, getApplicationContext());
                                                    post.downloader.setProgressListener(CommentsAdapter.this);
                                                    post.downloader.setResultListener(null);
                                                    post.downloader.requestBody = "";
                                                    post.downloader.label = "";
                                                    post.downloader.loadUrlWithCodes(post.imagePath, position, 6);
                                                } else {
                                                    // Before the post plays, a playing comment is
                                                    // stopped and redrawn, so only one clip plays at a
                                                    // time.
                                                    if (comments.size() > 0 && playingPosition != -1) {
                                                        IntercomComment playingComment = comments.get(playingPosition);
                                                        if (!playingComment.audioPaused) {
                                                            playingComment.audioPaused = true;

                                                            if (audioPlayer != null && audioPlayer.player != null) {
                                                                if (audioPlayer.player.isPlaying()) {
                                                                    audioPlayer.player.stop();
                                                                    audioPlayer.player.release();
                                                                    audioPlayer.handler.removeCallbacks(audioPlayer.progressTask);
                                                                    audioPlayer.playbackPosition = 0;
                                                                    AppConstants.log("Post PLaying", "Comment Pause");
                                                                }
                                                                audioPlayer = null;
                                                                CommentsAdapter.this.bindComment(nextIndex(playingPosition), playingComment);
                                                            }
                                                        }
                                                    }
                                                    if (post.audioPaused) {
                                                        postHolder.audioDownloadText.setText(ViewCommentsActivity.this.getResources().getString(R.string.fa_icon_pause));
                                                    } else {
                                                        postHolder.audioDownloadText.setText(ViewCommentsActivity.this.getResources().getString(R.string.fa_icon_play));
                                                    }
                                                    // A new player is created for this file only when
                                                    // none exists, with 0 as its index, which the
                                                    // playback callbacks use for the post.
                                                    if (audioPlayer == null) {
                                                        playingPosition = position;
                                                        audioPlayer = (new AudioRecorder(fileStore.getFilePath(fileName), 0));
                                                        audioPlayer.setPlaybackListener(CommentsAdapter.this);
                                                    }
                                                    // The current paused flag is passed, then flipped,
                                                    // so the icon and the flag describe the state after
                                                    // the toggle.
                                                    audioPlayer.togglePlayback(post.audioPaused);
                                                    postHolder.audioElapsedTimeText.setVisibility(View.VISIBLE);
                                                    postHolder.audioTotalTimeText.setVisibility(View.VISIBLE);
                                                    postHolder.audioTotalTimeText.setText(AppConstants.formatDuration(audioPlayer.player.getDuration()));

                                                    post.audioPaused = !post.audioPaused;
                                                }
                                            }
                                        });

                                            /*Setting up the progress bar for audio*/
                                        if (post.downloading && postHolder.audioProgressBar.getVisibility() == View.VISIBLE) {
                                            Drawable drawable = getResources().getDrawable(R.drawable.circular_progress_bar);
                                            postHolder.audioProgressBar.setProgress(0);
                                            postHolder.audioProgressBar.setSecondaryProgress(100);
                                            postHolder.audioProgressBar.setMax(100);
                                            postHolder.audioProgressBar.setProgressDrawable(drawable);
                                            postHolder.audioProgressBar.setProgress((int) post.downloadProgress);
                                        }
                                    }
                                } else {
									/*handling doc file as post*/
                                    postHolder.postImage.setVisibility(View.GONE);
                                    // Document post: the name and size are shown, and the download
                                    // or view button appears depending on whether the file is
                                    // stored.
                                    postHolder.blurImage.setVisibility(View.GONE);
                                    postHolder.audioPlayLayout.setVisibility(View.GONE);
                                    postHolder.docLayout.setVisibility(View.VISIBLE);

                                    if (!post.downloading)
                                        postHolder.docProgressBar.setVisibility(View.GONE);

                                    // The name is everything from the first "_" on, with every
                                    // underscore removed, so "docs/abc_report_v2.pdf" shows
                                    // "reportv2.pdf". A path without "_" gives index -1, and
                                    // substring then throws.
                                    String docName = post.imagePath.substring(post.imagePath.indexOf("_")).replace("_", "");
                                    AppConstants.log("Doc Name", docName);
                                    postHolder.docNameText.setText(docName);
                                    postHolder.docSizeText.setText(post.documentSize);

                                    String extension = AppConstants.dotExtension(post.imagePath);
                                    AppConstants.log("File Extension", extension);

                                       /*Creating the name of the file with proper extension*/
                                    final String fileName = "intercom_post_document" + post.postId + extension;
                                    // The document's icon and color are chosen from its extension.
                                    postHolder.docIconText.setText(AppConstants.getFileIcon(extension, ViewCommentsActivity.this));
                                    postHolder.docIconText.setTextColor(AppConstants.getFileColor(extension, ViewCommentsActivity.this));
                                    // Shows the download button while the file is missing and the
                                    // view button once it is stored. Neither is changed while a
                                    // download is running.
                                    if (!post.downloading) {
                                        if (!fileStore.hasFile(fileName)) {
                                            postHolder.docDownloadText.setVisibility(View.VISIBLE);
                                            postHolder.docViewButton.setVisibility(View.GONE);
                                        } else {
                                            postHolder.docDownloadText.setVisibility(View.GONE);
                                            postHolder.docViewButton.setVisibility(View.VISIBLE);
                                        }
                                    }

                                    // Downloads with code 3. onData stores the file under the same
                                    // name that the view button rebuilds, and its
                                    // notifyDataSetChanged redraws the row with the view button.
                                    postHolder.docDownloadText.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            postHolder.docDownloadText.setVisibility(View.GONE);
                                            postHolder.docProgressBar.setVisibility(View.VISIBLE);
                                            post.downloading = true;
                                            post.downloader = new AsyncLoader(AsyncLoader.RequestMethod.GET_HEADER_NO_SEC, AsyncLoader.ContentType.IMAGE, ViewCommentsActivity.this);
                                            post.downloader.setProgressListener(CommentsAdapter.this);
                                            post.downloader.setResultListener(null);
                                            post.downloader.requestBody = "";
                                            post.downloader.label = "";
                                            post.downloader.loadUrlWithCodes(post.imagePath, position, 3);
                                        }
                                    });

                                    if (post.downloading && postHolder.docProgressBar.getVisibility() == View.VISIBLE) {
                                        Drawable drawable = getResources().getDrawable(R.drawable.circular_progress_bar);
                                        postHolder.docProgressBar.setProgress(0);
                                        postHolder.docProgressBar.setSecondaryProgress(100);
                                        postHolder.docProgressBar.setMax(100);
                                        postHolder.docProgressBar.setProgressDrawable(drawable);
                                        postHolder.docProgressBar.setProgress((int) post.downloadProgress);
                                    }

                                    postHolder.docViewButton.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            // The extension and file name are rebuilt from
                                            // post.imagePath when tapped rather than captured at
                                            // bind time, so they must match the name the download
                                            // was stored under.
                                            String extension = AppConstants.dotExtension(post.imagePath);
                                            AppConstants.log("File Extension", extension);

                                           /*Creating the name of the file with proper extension*/
                                            final String fileName = "intercom_post_document" + post.postId + extension;
                                            openFile(fileStore.getFilePath(fileName));
                                        }
                                    });

                                }
                            } else {
								/*handling image file as post*/
                                postHolder.docLayout.setVisibility(View.GONE);
                                // Image post: the stored image is shown when present, otherwise
                                // the placeholder is shown and a download starts.
                                postHolder.audioPlayLayout.setVisibility(View.GONE);
                                // onData stores post images under this name (code 2).
                                String imageName = "intercom_post_image" + post.postId;
                                if (fileStore.hasImage(imageName)) {
                                    Uri fileUri = Uri.fromFile(new File(fileStore.getImagePath(imageName)));
                                    // The version string is part of the cache key, so a changed
                                    // imageVersion reloads the file at the same path instead of
                                    // showing the cached copy.
                                    Glide.with(ViewCommentsActivity.this).load(new File(fileUri.getPath()))
                                            .signature(new com.bumptech.glide.signature.StringSignature(post.imageVersion)).into(postHolder.postImage);
                                    // A thumbnail is generated once per post and comes back
                                    // through onBitmapLoaded for row type 0.
                                    if (post.thumbnail == null) {
                                        ThumbnailTask myTask = new ThumbnailTask(ViewCommentsActivity.this);
                                        myTask.setOnBitmapLoadedListener(CommentsAdapter.this);
                                        myTask.load(imageName, position);
                                    } else {
                                        postHolder.blurImage.setImageBitmap(post.thumbnail);
                                    }

                                    postHolder.blurImage.setVisibility(View.VISIBLE);
                                    if (postHolder.postImage.getVisibility() == View.VISIBLE) {
                                        AppConstants.log("Visible", "true");
                                    } else {
                                        AppConstants.log("Visible", "false");
                                        postHolder.postImage.setVisibility(View.VISIBLE);
                                    }
                                    post.imageLoading = true;
                                } else {
                                    postHolder.postImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.postimage));
                                    postHolder.blurImage.setVisibility(View.GONE);
                                    // Both flags together keep the image download to one per post,
                                    // however often the row is redrawn.
                                    if (!post.imageLoading && post.downloader == null) {
                                        post.imageLoading = true;

                                        post.downloader = new AsyncLoader(AsyncLoader.RequestMethod.GET_HEADER_NO_SEC, AsyncLoader.ContentType.IMAGE, ViewCommentsActivity.this);
                                        post.downloader.setProgressListener(CommentsAdapter.this);
                                        post.downloader.setResultListener(null);
                                        post.downloader.requestBody = "";
                                        post.downloader.label = "";
                                        post.downloader.loadUrlWithCodes(post.imagePath, position, 2);
                                    }

                                }
                            }
                        }
					}
					break;

                case 2: {
					// A comment without an image. The comment index is the row minus one, or minus
					// two while the loading row is shown.
					final CommentViewHolder commentHolder = (CommentViewHolder) holder;
					/*rows above the first comment shift the comment index*/
					if (hasMoreComments()) {
						commentPosition = position - 2;
					} else {
						commentPosition = position - 1;
					}

					final IntercomComment comment = comments.get(commentPosition);
					// The shared listeners find their comment from the tapped view when clicked,
					// so a recycled row never acts on the comment it held before.
					commentHolder.replyText.setOnClickListener(replyClickListener);
					commentHolder.muteText.setOnClickListener(optionsClickListener);
					commentHolder.approvedButton.setOnClickListener(viewPostClickListener);
					commentHolder.disapprovedButton.setOnClickListener(commentClickListener);


					// The options button shows for one's own comments, and for every comment when
					// the viewer is a group admin.
					if (comment.userId != PreferenceUtils.getInt2(getApplicationContext(), "userID", -1)) {
						if (databaseHelper.isGroupAdmin(PreferenceUtils.getInt2(getApplicationContext(), "userID", -1), group.groupId)) {
							commentHolder.muteText.setVisibility(View.VISIBLE);
						} else {
							commentHolder.muteText.setVisibility(View.GONE);
						}
					} else {
						commentHolder.muteText.setVisibility(View.VISIBLE);
					}
					commentHolder.postDateText.setSelected(true);
					commentHolder.locationText.setSelected(true);

					if (comment.location != null && !comment.location.equals("") && !comment.location.equalsIgnoreCase("NA")) {
						commentHolder.locationText.setVisibility(View.VISIBLE);
						commentHolder.locationText.setText(comment.location);
					} else {
						commentHolder.locationText.setVisibility(View.GONE);
					}

					Application.setTimeText(comment.modifiedDate, commentHolder.postDateText);

                    // Approval controls appear only in groups that require approval and on other
                    // users' comments. An admin sees approve and disapprove until the comment is
                    // approved. Everyone else sees the awaiting notice until then.
                    if (group.approvalRequired == 1 && currentUserId != comment.userId) {
                        if (databaseHelper.isGroupAdmin(PreferenceUtils.getInt2(getApplicationContext(), "userID", -1), group.groupId)) {
                            if (comment.approvalStatus == 1) {
                                commentHolder.approvalLayout.setVisibility(View.GONE);
                                commentHolder.awaitingApprovalLayout.setVisibility(View.GONE);
                            } else {
                                commentHolder.approvalLayout.setVisibility(View.VISIBLE);
                                commentHolder.awaitingApprovalLayout.setVisibility(View.GONE);
                            }
                        } else {
                            if (comment.approvalStatus == 1) {
                                commentHolder.approvalLayout.setVisibility(View.GONE);
                                commentHolder.awaitingApprovalLayout.setVisibility(View.GONE);
                            } else {
                                commentHolder.approvalLayout.setVisibility(View.GONE);
                                commentHolder.awaitingApprovalLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        commentHolder.approvalLayout.setVisibility(View.GONE);
                        commentHolder.awaitingApprovalLayout.setVisibility(View.GONE);
                    }

                    // When actionsForAll is 0, the chat action shows only for an admin viewer or
                    // an admin's comment. Otherwise it shows on every comment.
                    if (group.actionsForAll == 0) {
                        if (databaseHelper.isGroupAdmin(PreferenceUtils.getInt2(getApplicationContext(), "userID", -1), group.groupId)) {
                            commentHolder.iconText.setVisibility(View.VISIBLE);
                            commentHolder.iconText.setOnClickListener(actionClickListener);
                            commentHolder.chatText.setVisibility(View.VISIBLE);
                        } else {
                            if (databaseHelper.isGroupAdmin(comment.userId, group.groupId)) {
                                commentHolder.iconText.setVisibility(View.VISIBLE);
                                commentHolder.iconText.setOnClickListener(actionClickListener);
                                commentHolder.chatText.setVisibility(View.VISIBLE);
                            } else {
                                commentHolder.iconText.setVisibility(View.GONE);
                                commentHolder.chatText.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        commentHolder.iconText.setVisibility(View.VISIBLE);
                        commentHolder.iconText.setOnClickListener(actionClickListener);
                        commentHolder.chatText.setVisibility(View.VISIBLE);
                    }

					// When names are hidden, an admin viewer sees every name and text. Other
					// viewers see a name only for admins and for their own comments, and see the
					// replied-to user as "@Anonymous" unless that user is an admin or the viewer.
					if (group.namesVisible == 0) {
						if (databaseHelper.isGroupAdmin(PreferenceUtils.getInt2(getApplicationContext(), "userID", -1), group.groupId)) {
							bindUserImage(commentHolder.postNameText, commentPosition, commentHolder.userImage);
							bindCommentText(commentHolder.commentsText, commentPosition);
							commentHolder.postNameText.setOnClickListener(openVendorClickListener);
						} else {
							if (databaseHelper.isGroupAdmin(comment.userId, group.groupId) ||
									comment.userId == PreferenceUtils.getInt2(getApplicationContext(), "userID", -1)) {
								bindUserImage(commentHolder.postNameText, commentPosition, commentHolder.userImage);
								commentHolder.postNameText.setOnClickListener(openVendorClickListener);
							} else {
								commentHolder.postNameText.setText("Anonymous");
								commentHolder.userImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.postavatar));
							}
							if (databaseHelper.isGroupAdmin(comment.repliedUserId, group.groupId) || comment.repliedUserId == PreferenceUtils.getInt2(getApplicationContext(), "userID", -1)) {
								bindCommentText(commentHolder.commentsText, commentPosition);
							} else {
								// The comment text is HTML-encoded before Html.fromHtml, so markup
								// in a comment shows as text instead of being applied.
								final String text = "<b><font color='#03A9F4',font size ='1sp'> @Anonymous </font></b> "
										+ TextUtils.htmlEncode(comment.text);
								commentHolder.commentsText.setText(Html.fromHtml(text));
							}
						}
					} else {
						bindUserImage(commentHolder.postNameText, commentPosition, commentHolder.userImage);
						bindCommentText(commentHolder.commentsText, commentPosition);
						commentHolder.postNameText.setOnClickListener(openVendorClickListener);
					}
					break;
				}
				// A comment with media. Its media section is chosen from messageType in the order
				// I, A, YT.
				case 1: {
					final MediaPostViewHolder mediaHolder = (MediaPostViewHolder) holder;
					/*rows above the first comment shift the comment index*/
					if (hasMoreComments()) {
						commentPosition = position - 2;
					} else {
						commentPosition = position - 1;
					}
					AppConstants.log("Comments Start POsition", String.valueOf(commentPosition));
					final IntercomComment comment = comments.get(commentPosition);

					String extension;
					final String fileName;
					mediaHolder.reply.setOnClickListener(replyClickListener);
					mediaHolder.postImage.setOnClickListener(imageClickListener);
					mediaHolder.muteText.setOnClickListener(optionsClickListener);
					mediaHolder.approvedComment.setOnClickListener(viewPostClickListener);
					mediaHolder.disApprovedComment.setOnClickListener(commentClickListener);

					if (comment.userId != PreferenceUtils.getInt2(getApplicationContext(), "userID", -1)) {
						if (databaseHelper.isGroupAdmin(PreferenceUtils.getInt2(getApplicationContext(), "userID", -1), group.groupId)) {
							mediaHolder.muteText.setVisibility(View.VISIBLE);
						} else {
							mediaHolder.muteText.setVisibility(View.GONE);
						}
					} else {
						mediaHolder.muteText.setVisibility(View.VISIBLE);
					}
					mediaHolder.postLocation.setSelected(true);
					mediaHolder.postDate.setSelected(true);

					if (comment.location != null && !comment.location.equals("") && !comment.location.equalsIgnoreCase("NA")) {
						mediaHolder.postLocation.setVisibility(View.VISIBLE);
						mediaHolder.postLocation.setText(comment.location);
					} else {
						mediaHolder.postLocation.setVisibility(View.GONE);
					}


					if (group.approvalRequired == 1 && currentUserId != comment.userId) {
                        if (databaseHelper.isGroupAdmin(PreferenceUtils.getInt2(getApplicationContext(), "userID", -1), group.groupId)) {
                            if (comment.approvalStatus == 1) {
                                mediaHolder.approvalLayout.setVisibility(View.GONE);
                                mediaHolder.awaitingApprovalLayout.setVisibility(View.GONE);
                            } else {
                                mediaHolder.approvalLayout.setVisibility(View.VISIBLE);
                                mediaHolder.awaitingApprovalLayout.setVisibility(View.GONE);
                            }
                        } else {
                            if (comment.approvalStatus == 1) {
                                mediaHolder.approvalLayout.setVisibility(View.GONE);
                                mediaHolder.awaitingApprovalLayout.setVisibility(View.GONE);
                            } else {
                                mediaHolder.approvalLayout.setVisibility(View.GONE);
                                mediaHolder.awaitingApprovalLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        mediaHolder.approvalLayout.setVisibility(View.GONE);
                        mediaHolder.awaitingApprovalLayout.setVisibility(View.GONE);
                    }

					if (group.actionsForAll == 0) {
						if (databaseHelper.isGroupAdmin(PreferenceUtils.getInt2(getApplicationContext(), "userID", -1), group.groupId)) {
							mediaHolder.icon.setVisibility(View.VISIBLE);
							mediaHolder.icon.setOnClickListener(actionClickListener);
							mediaHolder.chat.setVisibility(View.VISIBLE);
						} else {
							if (databaseHelper.isGroupAdmin(comment.userId, group.groupId)) {
								mediaHolder.icon.setVisibility(View.VISIBLE);
								mediaHolder.icon.setOnClickListener(actionClickListener);
								mediaHolder.chat.setVisibility(View.VISIBLE);
							} else {
								mediaHolder.icon.setVisibility(View.GONE);
								mediaHolder.chat.setVisibility(View.GONE);
							}
						}
					} else {
						mediaHolder.icon.setVisibility(View.VISIBLE);
						mediaHolder.icon.setOnClickListener(actionClickListener);
						mediaHolder.chat.setVisibility(View.VISIBLE);
					}

					Application.setTimeText(comment.modifiedDate, mediaHolder.postDate);

					if (group.namesVisible == 0) {
						if (databaseHelper.isGroupAdmin(PreferenceUtils.getInt2(getApplicationContext(), "userID", -1), group.groupId)) {
							bindUserImage(mediaHolder.postName, commentPosition, mediaHolder.userImage);
							bindCommentText(mediaHolder.comments, commentPosition);
							mediaHolder.postName.setOnClickListener(openVendorClickListener);
						} else {
							if (databaseHelper.isGroupAdmin(comment.userId, group.groupId) ||
									comment.userId == PreferenceUtils.getInt2(getApplicationContext(), "userID", -1)) {
								bindUserImage(mediaHolder.postName, commentPosition, mediaHolder.userImage);
								mediaHolder.postName.setOnClickListener(openVendorClickListener);
							} else {
								mediaHolder.postName.setText("Anonymous");
								mediaHolder.userImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.postavatar));
							}
							if (databaseHelper.isGroupAdmin(comment.repliedUserId, group.groupId) || comment.repliedUserId == PreferenceUtils.getInt2(getApplicationContext(), "userID", -1)) {
								bindCommentText(mediaHolder.comments, commentPosition);
							} else {
								final String text = "<b><font color='#03A9F4',font size ='1sp'> @Anonymous </font></b> "
										+ TextUtils.htmlEncode(comment.text);
								mediaHolder.comments.setText(Html.fromHtml(text));
							}
						}
					} else {
                        bindUserImage(mediaHolder.postName, commentPosition, mediaHolder.userImage);
                        bindCommentText(mediaHolder.comments, commentPosition);
                        mediaHolder.postName.setOnClickListener(openVendorClickListener);
                    }

					AppConstants.log("fileName", "comments_post_image_" + comment.commentId + " " + comment.image.trim().toLowerCase());
					/*verifying the type of file and performing the required processing*/
					if (!comment.messageType.equals("I") || comment.image.trim().toLowerCase().equals("na")) {
						// Comments have no document branch: any type other than I, A or YT, or a
						// "na" path, gets the placeholder image.
						if (!comment.messageType.equals("A") || comment.image.trim().toLowerCase().equals("na")) {

                            if (!comment.messageType.equals("YT") || comment.image.trim().toLowerCase().equals("na")) {
                                /*If no type is defined*/
                                mediaHolder.postImage.setVisibility(View.VISIBLE);
                                // No known media: the placeholder image is shown and the other
                                // sections are hidden.
                                mediaHolder.postImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.postimage));
                                mediaHolder.blurImage.setVisibility(View.GONE);
                                mediaHolder.audioPlayLayout.setVisibility(View.GONE);
                                mediaHolder.youtubeVideoLayout.setVisibility(View.GONE);
                            } else {
                                /*handling youtube video as post*/
                                mediaHolder.postImage.setVisibility(View.GONE);
                                mediaHolder.blurImage.setVisibility(View.GONE);
                                mediaHolder.audioPlayLayout.setVisibility(View.GONE);
                                mediaHolder.youtubeVideoLayout.setVisibility(View.VISIBLE);

                                // For a video comment, the image field holds the video id used in
                                // the embed URL.
                                String videoId = comment.image;
                                mediaHolder.youtubeVideoWebView.getSettings().setJavaScriptEnabled(true);
                                mediaHolder.youtubeVideoWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
                                mediaHolder.youtubeVideoWebView.loadUrl("https://www.youtube.com/embed/" + videoId);
                                mediaHolder.youtubeVideoWebView.setWebViewClient(new WebViewClient() {
                                    @Override
                                    public void onPageFinished(WebView view, String url) {
                                        AppConstants.log("OnPageFinish", url);
                                        mediaHolder.youtubeVideoWebView.setVisibility(View.VISIBLE);
                                        mediaHolder.youtubeImage.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                                        AppConstants.log("OnPageStarted", url);
                                        mediaHolder.youtubeVideoWebView.setVisibility(View.GONE);
                                        mediaHolder.youtubeImage.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                                        super.onReceivedError(view, request, error);
                                        mediaHolder.youtubeVideoWebView.setVisibility(View.GONE);
                                        mediaHolder.youtubeImage.setVisibility(View.VISIBLE);
                                    }
                                });
                            }
						} else {
							/*handling audio file as post*/
							mediaHolder.postImage.setVisibility(View.GONE);
							// Audio comment: the same layout rules as the post audio above, with
							// the file named after the comment id.
							mediaHolder.blurImage.setVisibility(View.GONE);
							mediaHolder.youtubeVideoLayout.setVisibility(View.GONE);
							mediaHolder.audioPlayLayout.setVisibility(View.VISIBLE);
							mediaHolder.audioDownloadText.setTypeface(Application.iconTypeface);
							if (!comment.downloading)
								mediaHolder.audioProgress.setVisibility(View.GONE);
							mediaHolder.audioSeekBar.setThumb(null);
							// The extension runs from the last dot of the comment's path, so
							// "x/voice.m4a" gives ".m4a". A path without a dot gives -1, and
							// substring then throws.
							extension = comment.image.substring(comment.image.lastIndexOf("."));
							AppConstants.log("File Extension", extension);

								/*Creating the name of the file with proper extension*/
							fileName = "comments_post_audio" + comment.commentId + extension;

							if (!comment.downloading) {
								if (!fileStore.hasFile(fileName)) {
									mediaHolder.audioDownloadText.setVisibility(View.VISIBLE);
									mediaHolder.audioDownloadText.setText("k");
								} else {
									mediaHolder.audioDownloadText.setVisibility(View.VISIBLE);
									if (comment.audioPaused) {
										mediaHolder.audioDownloadText.setText(ViewCommentsActivity.this.getResources().getString(R.string.fa_icon_play));
									} else {
										mediaHolder.audioDownloadText.setText(ViewCommentsActivity.this.getResources().getString(R.string.fa_icon_pause));
										mediaHolder.audioElapsedTime.setText(comment.audioTime); //Setting up the time
										mediaHolder.audioSeekBar.setProgress(comment.audioProgress);
									}
									mediaHolder.audioSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

										@Override
										public void onProgressChanged(SeekBar seekBar,
																	  int progress, boolean fromUser) {
										}

										@Override
										public void onStartTrackingTouch(SeekBar seekBar) {
											if (audioPlayer != null && audioPlayer.handler != null) {
												audioPlayer.handler.removeCallbacks(audioPlayer.progressTask);
											}
										}

										@Override
										public void onStopTrackingTouch(SeekBar seekBar) {

											if (audioPlayer != null) {
												if (audioPlayer.handler != null) {
													audioPlayer.handler.removeCallbacks(audioPlayer.progressTask);
												}

												if (audioPlayer.player != null) {
													int totalDuration = audioPlayer.player.getDuration();
													int currentPosition = AppConstants.progressToPosition(seekBar.getProgress(), totalDuration);
													audioPlayer.player.seekTo(currentPosition);
													// Progress updates for a comment resume 100 ms after
													// a seek, where the post player uses 1000 ms.
													audioPlayer.handler.postDelayed(audioPlayer.progressTask, 100L);
												}
											}
										}
									});
								}

							}
							/*Attaching the on click listeners to play button*/
							mediaHolder.audioDownloadText.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// Without the file, this downloads with code 7 and the comment
									// index. onData stores the file under this same name and
									// onProgress redraws the matching row.
									if (!fileStore.hasFile(fileName)) {
										mediaHolder.audioDownloadText.setVisibility(View.GONE);
										mediaHolder.audioProgress.setVisibility(View.VISIBLE);
										comment.downloading = true;

										comment.downloader = new AsyncLoader(AsyncLoader.RequestMethod.GET_HEADER_NO_SEC, AsyncLoader.ContentType.IMAGE, getApplicationContext());
										comment.downloader.setProgressListener(CommentsAdapter.this);
										comment.downloader.setResultListener(null);
										comment.downloader.requestBody = "";
										comment.downloader.label = "";
										comment.downloader.loadUrlWithCodes(comment.image, previousIndex(position), 7);
									} else {
										/*begin playing the post or changing the backgound of play button*/
										if (!post.audioPaused) {
											// Runs when the post's audio is not marked paused: it
											// stops that playback, marks the post paused and
											// redraws row 0 before this comment plays.
											if (audioPlayer != null && audioPlayer.player != null) {
												if (audioPlayer.player.isPlaying()) {
													audioPlayer.player.stop();
													audioPlayer.player.release();
													audioPlayer.handler.removeCallbacks(audioPlayer.progressTask);
													audioPlayer.playbackPosition = 0;
													post.audioPaused = true;
												}
												audioPlayer = null;
											}
											PostItem currentPost = post;
											currentPost.audioPaused = true;
											CommentsAdapter.this.bindPost(0, currentPost);
										}
										/*For handling the multiple audio playback*/
										else {
											// Otherwise, if a different comment is loaded in the
											// player, it is stopped, marked paused and its row
											// redrawn, so only one clip plays.
											if (playingPosition != -1 && playingPosition != previousIndex(position)) {
												if (audioPlayer != null && audioPlayer.player != null) {
													if (audioPlayer.player.isPlaying()) {
														audioPlayer.player.stop();
														audioPlayer.player.release();
														audioPlayer.handler.removeCallbacks(audioPlayer.progressTask);
														audioPlayer.playbackPosition = 0;
														comment.audioPaused = true;
													}
													audioPlayer = null;
												}
												IntercomComment playingComment = comments.get(playingPosition);
												playingComment.audioPaused = true;
												CommentsAdapter.this.bindComment(nextIndex(playingPosition), playingComment);
											}
										}
										if (comment.audioPaused) {
											mediaHolder.audioDownloadText.setText(ViewCommentsActivity.this.getResources().getString(R.string.fa_icon_pause));
										} else {
											mediaHolder.audioDownloadText.setText(ViewCommentsActivity.this.getResources().getString(R.string.fa_icon_play));
										}
										// The player is created with this comment's index, so the
										// playback callbacks and playingPosition both use comment
										// indexes.
										if (audioPlayer == null) {
											playingPosition = previousIndex(position);
											AppConstants.log("Comments Play position", String.valueOf(previousIndex(position)));
											audioPlayer = (new AudioRecorder(fileStore.getFilePath(fileName), previousIndex(position)));
											audioPlayer.setPlaybackListener(CommentsAdapter.this);
										}
										audioPlayer.togglePlayback(comment.audioPaused);
										mediaHolder.audioElapsedTime.setVisibility(View.VISIBLE);
										mediaHolder.audioTotalTime.setVisibility(View.VISIBLE);
										mediaHolder.audioTotalTime.setText(AppConstants.formatDuration(audioPlayer.player.getDuration()));

										// Flipped after the toggle, as for the post, so the next
										// tap does the opposite.
										comment.audioPaused = !comment.audioPaused;
									}
								}
							});

							/*Setting up the progress bar for audio*/
							if (comment.downloading && mediaHolder.audioProgress.getVisibility() == View.VISIBLE) {
								Drawable drawable = getResources().getDrawable(R.drawable.circular_progress_bar);
								mediaHolder.audioProgress.setProgress(0);
								mediaHolder.audioProgress.setSecondaryProgress(100);
								mediaHolder.audioProgress.setMax(100);
								mediaHolder.audioProgress.setProgressDrawable(drawable);
								mediaHolder.audioProgress.setProgress((int) comment.downloadProgress);
							}
						}
					} else {
						/*handling image file as post*/
						mediaHolder.audioPlayLayout.setVisibility(View.GONE);
						mediaHolder.youtubeVideoLayout.setVisibility(View.GONE);
						// The same name used by onData code 5 and by the zoom click, so all three
						// refer to one file.
						String imageName = "comments_post_image_" + comment.commentId;
						if (fileStore.hasImage(imageName)) {
							mediaHolder.postImage.setImageBitmap(imageProcessor.decodeRotatedBitmap(fileStore.getImagePath(imageName)));
							Uri fileUri = Uri.fromFile(new File(fileStore.getImagePath(imageName)));
							// A missing version falls back to "NA", so the cache key is never
							// null.
							String version = "NA";
							if (comment.imageVersion != null) {
								version = comment.imageVersion;
							}

							Glide.with(ViewCommentsActivity.this).load(new File(fileUri.getPath())).signature(new com.bumptech.glide.signature.StringSignature(version)).into(mediaHolder.postImage);
							if (comment.thumbnail == null) {
								ThumbnailTask myTask = new ThumbnailTask(ViewCommentsActivity.this);
								myTask.setOnBitmapLoadedListener(CommentsAdapter.this);
								myTask.load(imageName, position);
							} else {
								mediaHolder.blurImage.setImageBitmap(comment.thumbnail);
							}

							mediaHolder.blurImage.setVisibility(View.VISIBLE);
						} else {
							mediaHolder.postImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.postimage));
							// Downloads once per comment, with code 5 and the comment index, which
							// onData uses to find the comment.
							if (!comment.imageLoading && comment.downloader == null) {
								comment.imageLoading = true;
								comment.downloader = new AsyncLoader(AsyncLoader.RequestMethod.GET_HEADER_NO_SEC, AsyncLoader.ContentType.IMAGE, getApplicationContext());
								comment.downloader.setProgressListener(CommentsAdapter.this);
								comment.downloader.requestBody = "";
								comment.downloader.label = "";
								comment.downloader.loadUrlWithCodes(comment.image, commentPosition, 5);
							}
						}
					}
					break;
				}
				default:
					break;
			}
		}

        public void bindCommentText(TextView textView, int index) {
            IntercomComment comment = comments.get(index);
            if (!comment.text.equals("NA")) {
                textView.setVisibility(View.VISIBLE);
                if (comment.mentionUserId != -1) {
                    String userName = "<b><font color='#03A9F4',font size ='1sp'>" + "@" + comment.mentionUserName + " " + "</font></b>";
                    SpannableString sb = new SpannableString(TextUtils.concat(Html.fromHtml(userName), comment.text));
                    ClickableSpan span = new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setUnderlineText(false);
                        }
                    };
                    sb.setSpan(span, 0, comment.mentionUserName.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textView.setText(sb);
                    textView.setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    textView.setText(comment.text);
                }
            } else {
                textView.setVisibility(View.GONE);
            }

        }

        /**
         * Shows the comment author's name and avatar. A stored file "intercom_user_image" plus the
         * user id is loaded with Glide. Otherwise the default avatar shows and a single download
         * starts, guarded by isSelected and request.
         */
        public void bindUserImage(TextView textView, int index, ImageView imageView) {
            IntercomComment comment = comments.get(index);
            textView.setText(comment.userName);
            AppConstants.logDebug("fileName","intercom_user_image"+comment.userId + " " + comment.userImage.toString().trim().toLowerCase());

            if (!comment.userImage.trim().toLowerCase().equals("na")) {
                String filePath = "intercom_user_image" + comment.userId;
                if (fileStore.fileExists(filePath) == true) {
                    String imagePath = fileStore.getFilePath(filePath);
                    File myFile = new File(imagePath);
                    Uri myUri = Uri.fromFile(myFile);
                    Glide.with(ViewCommentsActivity.this)
                            .load(new File(myUri.getPath()))
                            .into(imageView);
                } else {
                    imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.postavatar));
                    if (comment.isSelected == false && comment.request == null) {
                        comment.isSelected = true;
                        comment.request = new AsyncLoader(AsyncLoader.RequestMethod.GET_HEADER_NO_SEC,
                                AsyncLoader.ContentType.IMAGE, getApplicationContext());
                        comment.request.setProgressListener(this);
                        comment.request.requestBody = "";
                        comment.request.label = "";
                        // Code 4 routes the bytes back to comments.get(index) in onData. The index
                        // sent is this comment's own index.
                        comment.request.loadUrlWithCodes(comment.userImage, index, 4);
                    }
                }
            } else {
                imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.postavatar));
            }
        }

        /**
         * Shows the post author's name and avatar with a 5-wide border in the post type's color. A
         * missing file starts one download with code 1, guarded by isChecked and secondaryRequest.
         */
        public void bindUserImageWithBorder(TextView textView,
                                            int index,
                                            CircleImageView roundImage) {

            textView.setText(currentPost.userName);

            if (!currentPost.userImage.trim().toLowerCase().equals("na")) {
                String filePath = "intercom_user_image" + currentPost.userId;
                if (fileStore.fileExists(filePath) == true) {
                    String imagePath = fileStore.getFilePath(filePath);
                    File myFile = new File(imagePath);
                    Uri myUri = Uri.fromFile(myFile);
                    // extraText must hold a color that Color.parseColor accepts. loadCommentState
                    // and onCreate fill it from the post type's color mapping.
                    roundImage.setBorderColor(Color.parseColor(currentPost.extraText.trim()));
                    roundImage.setBorderWidth(5);
                    Glide.with(ViewCommentsActivity.this)
                            .load(new File(myUri.getPath()))
                            .into(roundImage);
                    currentPost.isChecked = true;
                } else {
                    roundImage.setBorderColor(Color.parseColor(currentPost.extraText.trim()));
                    roundImage.setBorderWidth(5);
                    roundImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.postavatar));
                    if (currentPost.isChecked == false && currentPost.secondaryRequest == null) {
                        currentPost.isChecked = true;
                        currentPost.secondaryRequest = new AsyncLoader(AsyncLoader.RequestMethod.GET_HEADER_NO_SEC,
                                AsyncLoader.ContentType.IMAGE, ViewCommentsActivity.this);
                        currentPost.secondaryRequest.setProgressListener(this);
                        currentPost.secondaryRequest.setResultListener(null);
                        currentPost.secondaryRequest.requestBody = "";
                        currentPost.secondaryRequest.label = "";
                        currentPost.secondaryRequest.loadUrlWithCodes(currentPost.userImage, index, 1);
                    }
                }
            } else {
                roundImage.setBorderColor(Color.parseColor(currentPost.extraText.trim()));
                roundImage.setBorderWidth(5);
                roundImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.postavatar));
            }
        }

        @Override
        public void onStatus(AsyncLoader.LoadStatus status, int index, int progressCode) {
        }

        /**
         * Only the comment's author or the group owner gets the options dialog. The news-feed
         * version also passes the post. The outcome arrives in onActionComplete.
         */
        void showCommentOptions(IntercomComment comment) {

            if (comment.userId == PreferenceUtils.getInt(getApplicationContext(), "userID", -1) ||
                    databaseHelper.isUserGroupOwner(PreferenceUtils.getInt(getApplicationContext(), "userID", -1), commentId)) {
                // Any open options dialog is closed first, so only one is showing.
                if (cacheHelper != null) {
                    cacheHelper.dismiss();
                    cacheHelper = null;
                }

                if (isNewsFeed) {
                    cacheHelper = PostOptionsDialogFragment.newInstance(commentId, postId, comment.commentId,
                            "CommentScreen", currentPost);
                } else {
                    cacheHelper = PostOptionsDialogFragment.newInstance(commentId, postId, comment.commentId,
                            "CommentScreen");
                }
                cacheHelper.setListener(this);
                cacheHelper.show(ViewCommentsActivity.this.getSupportFragmentManager(), TAG);
            }
        }

        /**
         * Download progress: code 6 stores the value on the post and redraws that row. Code 7
         * stores it on the comment and redraws its row through nextIndex, so comment 3 is row 5
         * while the loading row is shown.
         */
        @Override
        public void onProgress(Double progress, int index, int progressCode) {

            if (progressCode == 6) {
                if (currentPost != null) {
                    AppConstants.logDebug("Progress Value", String.valueOf(progress));
                    currentPost.rating = Float.parseFloat(String.valueOf(progress));
                    bindPost(index, currentPost);
                }
            } else if (progressCode == 7) {
                if (comments != null && comments.size() > 0) {
                    IntercomComment comment = comments.get(index);
                    comment.scale = Float.parseFloat(String.valueOf(progress));
                    int idx = nextIndex(index);
                    bindComment(idx, comment);
                }
            }


        }

        @Override
        public void onTimeUpdated(String timeLeft, String currentTime, String seekValue) {
        }

        /**
         * Stores downloaded bytes by code: 1 the post author avatar, 2 the post image, 3 the post
         * document, 4 a comment author avatar, 5 a comment image, 6 the post audio and 7 a comment
         * audio. Each file name matches the one its bind code checks. Every branch redraws all
         * rows so they see the new file.
         */
        @Override
        public void onData(byte[] buffer, int index, int progressID) {
            if (progressID == 1) {
                currentPost.secondaryRequest = null;
                String fileName = "intercom_user_image" + currentPost.userId;
                fileStore.saveImage(fileName, buffer, 30);
                notifyDataSetChanged();
            } else if (progressID == 2) {
                currentPost.primaryRequest = null;
                String fileName = "intercom_post_image" + currentPost.postId;
                fileStore.saveImage(fileName, buffer, 30);
                notifyDataSetChanged();
            } else if (progressID == 3) {
                currentPost.isDirty = false;
                // The saved file keeps the source extension. A path without a "." gives
                // none. For "report.pdf" on post 42, the file is
                // "intercom_post_document42.pdf".
                String file = AppConstants.dotExtension(currentPost.imagePath);
                String localFile = "intercom_post_document" + currentPost.postId + file;
                fileStore.saveFile(localFile, buffer);
                notifyDataSetChanged();
            } else if (progressID == 4) {
                // For codes 4, 5 and 7, the index is a comment index, not an adapter position.
                IntercomComment comment = comments.get(index);
                comment.request = null;
                String fileName = "intercom_user_image" + comment.userId;
                fileStore.saveImage(fileName, buffer, 30);
                notifyDataSetChanged();
            } else if (progressID == 5) {
                IntercomComment comment = comments.get(index);
                comment.pendingRequest = null;
                String fileName = "comments_post_image_" + comment.commentId;
                fileStore.saveImage(fileName, buffer, 30);
                notifyDataSetChanged();
            } else if (progressID == 6) {
                currentPost.isDirty = false;
                String file = AppConstants.dotExtension(currentPost.imagePath);
                String localFile = "intercom_post_audio" + currentPost.postId + file;
                fileStore.saveFile(localFile, buffer);
                AppConstants.logDebug("Download Audio", "Complete");
                notifyDataSetChanged();
            } else if (progressID == 7) {
                IntercomComment comment = comments.get(index);
                comment.pendingRequest = null;
                comment.isLoading = false;
                // The extension is taken from the last dot again, so the stored name matches the
                // one the audio row checks.
                String file = comment.image.substring(comment.image.lastIndexOf("."));
                String localFile = "comments_post_audio" + comment.commentId + file;
                fileStore.saveFile(localFile, buffer);
                AppConstants.logDebug("Download Audio", "Complete");
                notifyDataSetChanged();
            }
        }

        // Row 0 is the post; while more comments can be loaded, row 1 is the loading header.
        @Override
        public int getItemViewType(int position) {

            // For example, with the loading row, position 4 is comment 2, and without it position
            // 4 is comment 3.
            if (hasMoreComments()) {
                if (position == 0) {
                    return 0;
                } else if (position == 1) {
                    return 3;
                } else {
                    // Besides returning a type, this records the comment index in selectedIndex.
                    selectedIndex = position - 2;
                    IntercomComment comment = comments.get(selectedIndex);

                    // Only an exact "NA" makes a plain text row. A lowercase "na" still gets the
                    // media row, which then shows the placeholder image.
                    if (comment.image.equals("NA")) {
                        return 2;
                    } else {
                        return 1;
                    }
                }
            } else {
                if (position == 0) {
                    return 0;
                } else {
                    selectedIndex = position - 1;
                    IntercomComment comment = comments.get(selectedIndex);

                    if (comment.image.equals("NA")) {
                        return 2;
                    } else {
                        return 1;
                    }
                }
            }
        }

        /**
         * The post row's layout is chosen from currentPost when the row is created. It must match
         * the cast made in onBindViewHolder for the same poll type and image path.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

            LayoutInflater layoutInflater = LayoutInflater.from(ViewCommentsActivity.this);
            RecyclerView.ViewHolder viewHolder = null;
            View itemView;
            switch (viewType) {

                case 0:
                    if (currentPost.pollTypeId == 2 ||
                            currentPost.pollTypeId == 4) {
                        itemView = layoutInflater.inflate(R.layout.cell_single_opt_selection, viewGroup, false);
                        viewHolder = new SingleOptionCommentViewHolder(itemView);
                    } else if (currentPost.pollTypeId == 3) {
                        itemView = layoutInflater.inflate(R.layout.cell_multiple_opt_selection, viewGroup, false);
                        viewHolder = new MultiOptionCommentViewHolder(itemView);
                    } else if (currentPost.pollTypeId == 5) {
                        itemView = layoutInflater.inflate(R.layout.cell_quantitative, viewGroup, false);
                        viewHolder = new QuantitativePostViewHolder(itemView);
                    } else if (currentPost.pollTypeId == 6) {
                        itemView = layoutInflater.inflate(R.layout.cell_multiple_quantiative, viewGroup, false);
                        viewHolder = new MultiOptionPostViewHolder(itemView);
                    } else {
                        if (currentPost.imagePath.toLowerCase().equals("na")) {
                            itemView = layoutInflater.inflate(R.layout.cell_post_with_out_image, viewGroup, false);
                            viewHolder = new ReadOnlyCommentViewHolder(itemView);
                        } else {
                            itemView = layoutInflater.inflate(R.layout.cell_post_with_image, viewGroup, false);
                            viewHolder = new PostViewHolder(itemView);
                        }
                    }
                    break;
                case 1:
                    itemView = layoutInflater.inflate(R.layout.cell_comment_with_image, viewGroup, false);
                    viewHolder = new MediaPostViewHolder(itemView);
                    break;
                case 2:
                    itemView = layoutInflater.inflate(R.layout.cell_comment_with_out_image, viewGroup, false);
                    viewHolder = new CommentViewHolder(itemView);
                    break;
                case 3:
                    itemView = layoutInflater.inflate(R.layout.header_loading_text_view, viewGroup, false);
                    viewHolder = new LoadingViewHolder(itemView);


            }
            return viewHolder;
        }

        /**
         * After a successful delete or update, the comments are reloaded from the database. Any
         * other action code keeps the list and only redraws it.
         */
        @Override
        public void onActionComplete(String actionCode) {
            Boolean isUserAnonymous = false;
            if (cacheHelper != null) {
                cacheHelper.dismiss();
                cacheHelper = null;
            }
            if (actionCode.equals("deleteCommentSuccess")) {

                comments = databaseHelper.getPostComments(postId);

            } else if (actionCode.equals("updateCommentSuccess")) {

                comments = databaseHelper.getPostComments(postId);
            }
            commentsList.setVisibility(View.VISIBLE);
            if (commentsAdapter == null) {
                commentsAdapter = new CommentsAdapter(ViewCommentsActivity.this);
                commentsList.setAdapter(commentsAdapter);

            } else {
                commentsAdapter.notifyDataSetChanged();
            }

        }


    }
    private DualButtonAlertDialog dualAlertDialog;

    /**
     * The open post-options dialog, closed before a new one opens and when its action completes.
     */
    private PostOptionsDialogFragment cacheHelper;
	/**
	 * Copies of currentPost and chatGroup, set at the start of every bind and read by the bind
	 * branches and their listeners.
	 */
	PostItem post;
	IntercomGroup group;
	boolean refresh;
    /**
     * commentCount comes from loadCommentState, and hasMoreComments compares it with 10.
     */
    int commentCount, scrollPosition;
	/**
	 * Set on every comment bind, so it holds the comment index of the row bound last, not of the
	 * row a listener belongs to.
	 */
	private int commentPosition;

    /*Models*/
	ImageProcessor imageProcessor;
    com.google.android.gms.common.api.PendingResult<com.google.android.gms.location.LocationSettingsResult> locationSettingsResult;

    /*touch tracking values*/
    float downX;
    float downY;
    float upX;
    float upY;
    float swipeDistance;

    /*Comments listview and related components*/
    private TextView pageTitleTxt, fontAwesomeTxt;
	FrameLayout comentsHeaderLayout;
	private ImageView compressedPhotoView;
    private DualButtonAlertDialog dualButtonDialog;
    float touchDownX, touchStartY;

    /**
     * Row for a comment without an image. The views are looked up and their fonts and icons set
     * once, and each bind only changes content and visibility.
     */
    private class CommentViewHolder extends RecyclerView.ViewHolder {

        TextView postNameText;
        TextView postDateText;
        TextView commentsText;
        TextView iconText;
        ImageView userImage;
        TextView muteText;

        TextView mentionNameText;
        TextView replyText;
        TextView chatText;
        Button approvedButton, disapprovedButton;
        TextView replyIconText;
        RelativeLayout withoutImageLayout;
        RelativeLayout awaitingApprovalLayout, approvalLayout;
        TextView locationText;
        TextView approvalText;

        public CommentViewHolder(View itemView) {
            super(itemView);

            postNameText = (TextView) itemView.findViewById(R.id.postNameTextView);
            postDateText = (TextView) itemView.findViewById(R.id.postDateTextView);
            commentsText = (TextView) itemView.findViewById(R.id.commentsTextView);
            iconText = (TextView) itemView.findViewById(R.id.iconTextView);
            userImage = (ImageView) itemView.findViewById(R.id.userImage);

            muteText = (TextView) itemView.findViewById(R.id.muteTextView);
            muteText.setTypeface(Application.fontAwesome);

            postNameText.setTypeface(Application.signikaSemibold);
            postDateText.setTypeface(Application.signikaLight);
            commentsText.setTypeface(Application.signikaLight);
            iconText.setTypeface(Application.smartMessageFont);

            mentionNameText = (TextView) itemView.findViewById(R.id.mentionnameTextView);
            replyText = (TextView) itemView.findViewById(R.id.replyTextView);
            chatText = (TextView) itemView.findViewById(R.id.chatTextView);

            approvedButton = (Button) itemView.findViewById(R.id.ApprovedComment);
            disapprovedButton = (Button) itemView.findViewById(R.id.disApprovedComment);
            replyIconText = (TextView) itemView.findViewById(R.id.rlyiconTextView);
            replyIconText.setTypeface(Application.smartMessageFont);
            replyIconText.setText(getResources().getString(R.string.icon_reply));
            iconText.setText(getResources().getString(R.string.icon_chat));
            replyText.setTypeface(Application.signikaBold);
            chatText.setTypeface(Application.signikaBold);


            withoutImageLayout = (RelativeLayout) itemView.findViewById(R.id.withOutImageLayout);
            awaitingApprovalLayout = (RelativeLayout) itemView.findViewById(R.id.awatingApprovalLayout);
            approvalLayout = (RelativeLayout) itemView.findViewById(R.id.approvalLayout);


            approvedButton.setTypeface(Application.signikaLight);
            disapprovedButton.setTypeface(Application.signikaLight);

            locationText = (TextView) itemView.findViewById(R.id.postLocation);
            locationText.setTypeface(Application.signikaLight);

            approvalText = (TextView) itemView.findViewById(R.id.approvalTextView);
            approvalText.setTypeface(Application.signikaRegular);
        }

    }

    private SingleButtonAlertDialog dialog;

    /**
     * Holder for the post row when the poll type is 6. The group name and arrow are hidden for
     * good on this screen.
     */
    public class MultiOptionPostViewHolder extends RecyclerView.ViewHolder {
        TextView postName;
        TextView postDate;
        TextView comments;
        TextView icon;
        CircleImageView userImage;
        TextView viewComments;
        TextView muteText;
        RelativeLayout replyLayout, chatLayout, viewAllReplyLayout, expiryLayout;
        RelativeLayout shareLayout,approvalLayout,awaitingApprovalLayout;
        TextView viewLikeUnlike;
        TextView rlyIconText;
        TextView likes;
        TextView shareIcon;
        TextView chat, postLocation;
        View postColor;
        TextView optionsProgress;
        TextView reply,iconViewReply,lblViewReply,lblChat,approvedComment,disApprovedComment,viewReports,approvalText,groupName,arrow;
        TextView notUserReplyCount;
        Button doneButton;

        LinearLayout multiQuantContainer;

        private TextView dividerLine;
        LinearLayout postLayout;
        RelativeLayout viewLayout;
        public MultiOptionPostViewHolder(View view) {
            super(view);

            postName = (TextView) view.findViewById(R.id.postNameTextView);
            postDate = (TextView) view.findViewById(R.id.postDateTextView);
            comments = (TextView) view.findViewById(R.id.commentsTextView);
            comments.setLongClickable(true);
            icon = (TextView)view.findViewById(R.id.iconTextView);
            userImage = (CircleImageView)view.findViewById(R.id.userImage);
            viewComments = (TextView)view.findViewById(R.id.viewCommentsTextview);
            muteText = (TextView)view.findViewById(R.id.muteTextView);
            replyLayout = (RelativeLayout)view.findViewById(R.id.rl_reply);
            chatLayout = (RelativeLayout)view.findViewById(R.id.rl_chat);
            shareLayout = (RelativeLayout)view.findViewById(R.id.rl_share);
            viewLikeUnlike = (TextView)view.findViewById(R.id.viewLikeUnlikeTextview);
            rlyIconText = (TextView)view.findViewById(R.id.rlyiconTextView);
            likes = (TextView)view.findViewById(R.id.likesTextView);
            shareIcon = (TextView)view.findViewById(R.id.shareIconTextView);
            chat = (TextView)view.findViewById(R.id.chatTextView);
            postColor = view.findViewById(R.id.postColor);
            optionsProgress = (TextView)view.findViewById(R.id.optionsProgressTextView);
            optionsProgress.setTypeface(Application.signikaRegular);
            reply = (TextView)view.findViewById(R.id.replyTextView);
            lblChat = (TextView)view.findViewById(R.id.lblChat);
            lblChat.setTypeface(Application.signikaRegular);
            multiQuantContainer =(LinearLayout)view.findViewById(R.id.layoutMultiQuantContainer);
            viewAllReplyLayout = (RelativeLayout)view.findViewById(R.id.viewAllReplyLayout);
            iconViewReply = (TextView)view.findViewById(R.id.iconViewRply);
            doneButton = (Button)view. findViewById(R.id.buttonDone);
            lblViewReply = (TextView)view.findViewById(R.id.lblViewReply);
            viewReports = (TextView)view.findViewById(R.id.tvViewReports);
            notUserReplyCount = (TextView)view.findViewById(R.id.tvNotUserReplyCount);
            notUserReplyCount.setTypeface(Application.signikaLight);

            arrow = (TextView)view.findViewById(R.id.tvArrow);
            groupName = (TextView)view.findViewById(R.id.tvGroupName);

            arrow.setTypeface(Application.fontAwesome);
            groupName.setTypeface(Application.signikaRegular);

            arrow.setVisibility(View.GONE);
            groupName.setVisibility(View.GONE);

            reply.setTypeface(Application.signikaRegular);
            iconViewReply.setTypeface(Application.fontAwesome);
            shareIcon.setTypeface(Application.smartMessageFont);
            chat.setTypeface(Application.signikaRegular);

            muteText.setTypeface(Application.fontAwesome);
            rlyIconText.setTypeface(Application.smartMessageFont);
            icon.setTypeface(Application.smartMessageFont);
            viewComments.setTypeface(Application.signikaLight);
            viewComments.setVisibility(View.GONE);
            postName.setTypeface(Application.signikaRegular);
            postDate.setTypeface(Application.signikaLight);
            comments.setTypeface(Application.signikaLight);
            viewLikeUnlike.setTypeface(Application.pritaRexIcons);

            likes.setTypeface(Application.signikaLight);
            lblViewReply.setTypeface(Application.signikaRegular);

            viewReports.setTypeface(Application.signikaRegular);


            awaitingApprovalLayout = (RelativeLayout)view.findViewById(R.id.awatingApprovalLayout);
            approvalLayout = (RelativeLayout)view.findViewById(R.id.approvalLayout);
            approvedComment = (TextView)view.findViewById(R.id.ApprovedComment);
            disApprovedComment = (TextView)view.findViewById(R.id.disApprovedComment);
            approvedComment.setTypeface(Application.fontAwesome);
            disApprovedComment.setTypeface(Application.fontAwesome);
            approvalText = (TextView)view.findViewById(R.id.approvalTextView);
            approvalText.setTypeface(Application.signikaRegular);
            postLayout = (LinearLayout)view.findViewById(R.id.postLayout);
            viewLayout = (RelativeLayout)view.findViewById(R.id.viewlayout);

            postLocation = (TextView)view.findViewById(R.id.postLocation);
            postLocation.setTypeface(Application.signikaLight);
            expiryLayout = (RelativeLayout)view.findViewById(R.id.expiryLayout);
            dividerLine = (TextView) view.findViewById(R.id.dividerLine);
        }
    }

    /**
     * Holder for the post row when the poll type is 5. The value field is filled by bindCountView.
     */
    public class QuantitativePostViewHolder extends RecyclerView.ViewHolder {
        TextView postName;
        TextView postDate;
        TextView comments;
        TextView icon;
        CircleImageView userImage;
        TextView viewComments;
        TextView muteText;
        RelativeLayout replyLayout, chatLayout, viewAllReplyLayout, expiryLayout;
        RelativeLayout shareLayout;
        TextView viewLikeUnlike;
        TextView rlyIconText;
        TextView likes;
        TextView shareIcon;
        TextView chat,postLocation;
        View postColor;
        TextView optionsProgress;
        TextView reply, iconViewReply, lblViewReply, lblChat,approvedComment,disApprovedComment,approvalText,groupName,arrow;

        EditText quantitativeInput;
        Button doneButton;
        RelativeLayout editQuantitativeLayout;
        TextView viewReports;
        TextView notUserReplyCount;
        LinearLayout postLayout;
        RelativeLayout viewLayout,awaitingApprovalLayout,approvalLayout;
        private TextView dividerLine;

        public QuantitativePostViewHolder(View view) {
            super(view);

            postName = (TextView) view.findViewById(R.id.postNameTextView);
            postDate = (TextView) view.findViewById(R.id.postDateTextView);
            comments = (TextView) view.findViewById(R.id.commentsTextView);
            comments.setLongClickable(true);
            icon = (TextView)view.findViewById(R.id.iconTextView);
            userImage = (CircleImageView)view.findViewById(R.id.userImage);
            viewComments = (TextView)view.findViewById(R.id.viewCommentsTextview);
            muteText = (TextView)view.findViewById(R.id.muteTextView);
            replyLayout = (RelativeLayout)view.findViewById(R.id.rl_reply);
            chatLayout = (RelativeLayout)view.findViewById(R.id.rl_chat);
            shareLayout = (RelativeLayout)view.findViewById(R.id.rl_share);
            viewAllReplyLayout = (RelativeLayout)view.findViewById(R.id.viewAllReplyLayout);
            viewLikeUnlike = (TextView)view.findViewById(R.id.viewLikeUnlikeTextview);
            rlyIconText = (TextView)view.findViewById(R.id.rlyiconTextView);
            likes = (TextView)view.findViewById(R.id.likesTextView);
            shareIcon = (TextView)view.findViewById(R.id.shareIconTextView);
            chat = (TextView)view.findViewById(R.id.chatTextView);
            postColor = view.findViewById(R.id.postColor);
            editQuantitativeLayout = (RelativeLayout)view.findViewById(R.id.editQuantitativeLayout);
            optionsProgress = (TextView)view.findViewById(R.id.optionsProgressTextView);
            optionsProgress.setTypeface(Application.signikaRegular);
            reply = (TextView)view.findViewById(R.id.replyTextView);
            lblChat = (TextView)view.findViewById(R.id.lblChat);
            lblChat.setTypeface(Application.signikaRegular);
            quantitativeInput = (EditText)view.findViewById(R.id.tvPostQuantative);
            doneButton = (Button) view.findViewById(R.id.buttonDone);
            viewAllReplyLayout = (RelativeLayout)view.findViewById(R.id.viewAllReplyLayout);
            iconViewReply = (TextView)view.findViewById(R.id.iconViewRply);
            lblViewReply = (TextView)view.findViewById(R.id.lblViewReply);
            viewReports = (TextView)view.findViewById(R.id.tvViewReports);
            notUserReplyCount = (TextView)view.findViewById(R.id.tvNotUserReplyCount);
            notUserReplyCount.setTypeface(Application.signikaLight);
            arrow = (TextView)view.findViewById(R.id.tvArrow);
            groupName = (TextView)view.findViewById(R.id.tvGroupName);

            arrow.setTypeface(Application.fontAwesome);
            groupName.setTypeface(Application.signikaRegular);

            arrow.setVisibility(View.GONE);
            groupName.setVisibility(View.GONE);

            reply.setTypeface(Application.signikaRegular);
            shareIcon.setTypeface(Application.smartMessageFont);
            chat.setTypeface(Application.signikaRegular);

            muteText.setTypeface(Application.fontAwesome);
            iconViewReply.setTypeface(Application.fontAwesome);
            rlyIconText.setTypeface(Application.smartMessageFont);
            icon.setTypeface(Application.smartMessageFont);
            viewComments.setTypeface(Application.signikaLight);
            viewComments.setVisibility(View.GONE);
            postName.setTypeface(Application.signikaRegular);
            postDate.setTypeface(Application.signikaLight);
            comments.setTypeface(Application.signikaLight);
            viewLikeUnlike.setTypeface(Application.pritaRexIcons);

            likes.setTypeface(Application.signikaLight);
            doneButton.setTypeface(Application.signikaLight);
            quantitativeInput.setTypeface(Application.signikaRegular);
            lblViewReply.setTypeface(Application.signikaRegular);

            viewReports.setTypeface(Application.signikaRegular);


            awaitingApprovalLayout = (RelativeLayout)view.findViewById(R.id.awatingApprovalLayout);
            approvalLayout = (RelativeLayout)view.findViewById(R.id.approvalLayout);
            approvedComment = (TextView)view.findViewById(R.id.ApprovedComment);
            disApprovedComment = (TextView)view.findViewById(R.id.disApprovedComment);
            approvedComment.setTypeface(Application.fontAwesome);
            disApprovedComment.setTypeface(Application.fontAwesome);
            approvalText = (TextView)view.findViewById(R.id.approvalTextView);
            approvalText.setTypeface(Application.signikaRegular);
            postLayout = (LinearLayout)view.findViewById(R.id.postLayout);
            viewLayout = (RelativeLayout)view.findViewById(R.id.viewlayout);
            postLocation = (TextView)view.findViewById(R.id.postLocation);
            postLocation.setTypeface(Application.signikaLight);
            expiryLayout = (RelativeLayout)view.findViewById(R.id.expiryLayout);
            dividerLine = (TextView) view.findViewById(R.id.dividerLine);
        }
    }

    /**
     * Row for a comment with media. One layout holds the image, audio and video sections, and each
     * bind shows only the one that applies.
     */
    private class MediaPostViewHolder extends RecyclerView.ViewHolder {
        TextView postName;
        TextView icon;
        ImageView userImage;
        ImageView postImage;
        ImageView blurImage;
        TextView mentionName;
        TextView reply;
        TextView chat;
        Button approvedComment;
        Button disApprovedComment;
        RelativeLayout awaitingApprovalLayout;
        RelativeLayout approvalLayout;
        TextView approvalText,postDate,comments,postLocation;
        RelativeLayout withoutImageLayout;

        TextView rlyIcon,muteText;

        RelativeLayout audioPlayLayout;
        TextView mikeText, audioDownloadText;
        ProgressBar audioProgress;
        TextView audioElapsedTime, audioTotalTime;
        SeekBar audioSeekBar;

        RelativeLayout youtubeVideoLayout;
        WebView youtubeVideoWebView;
        ImageView youtubeImage;


        public MediaPostViewHolder(View view) {
            super(view);

            postName = (TextView) view.findViewById(R.id.postNameTextView);
            postDate = (TextView) view.findViewById(R.id.postDateTextView);
            comments = (TextView) view.findViewById(R.id.commentsTextView);
            icon = (TextView)view.findViewById(R.id.iconTextView);
            userImage = (ImageView)view.findViewById(R.id.userImage);
            postImage = (ImageView)view.findViewById(R.id.postImageView);
            blurImage = (ImageView)view.findViewById(R.id.blurImageView);
            mentionName = (TextView)view.findViewById(R.id.mentionnameTextView);
            reply = (TextView)view.findViewById(R.id.replyTextView);
            chat = (TextView)view.findViewById(R.id.chatTextView);
            approvedComment = (Button)view.findViewById(R.id.ApprovedComment);
            disApprovedComment = (Button)view.findViewById(R.id.disApprovedComment);
            approvedComment .setTypeface(Application.signikaLight);
            disApprovedComment .setTypeface(Application.signikaLight);
            awaitingApprovalLayout = (RelativeLayout)view.findViewById(R.id.awatingApprovalLayout);
            approvalLayout = (RelativeLayout)view.findViewById(R.id.approvalLayout);
            withoutImageLayout = (RelativeLayout)view.findViewById(R.id.withOutImageLayout);
            approvalText = (TextView)view.findViewById(R.id.approvalTextView);
            approvalText.setTypeface(Application.signikaRegular);
            postLocation = (TextView)view.findViewById(R.id.postLocation);
            postLocation.setTypeface(Application.signikaLight);

            rlyIcon = (TextView)view.findViewById(R.id.rlyiconTextView);
            rlyIcon.setTypeface(Application.smartMessageFont);
            rlyIcon.setText(getResources().getString(R.string.icon_reply));

            icon.setText(getResources().getString(R.string.icon_chat));
            reply.setTypeface(Application.signikaBold);
            chat.setTypeface(Application.signikaBold);
            postName.setTypeface(Application.signikaSemibold);
            postDate.setTypeface(Application.signikaLight);
            comments.setTypeface(Application.signikaLight);
            icon.setTypeface(Application.smartMessageFont);
            icon.setText(getResources().getString(R.string.icon_chat));

            //Mute icon
            muteText = (TextView)view.findViewById(R.id.muteTextView);
            muteText.setTypeface(Application.fontAwesome);

            //Audio play
            audioPlayLayout = (RelativeLayout)view.findViewById(R.id.audioPlayLayout);
            mikeText = (TextView)view.findViewById(R.id.mikeTextView);
            audioDownloadText = (TextView)view.findViewById(R.id.audioDownloadTextView);
            audioProgress = (ProgressBar)view.findViewById(R.id.audioProgressBar);
            audioElapsedTime = (TextView)view.findViewById(R.id.audioElapsedTimeTextView);
            audioTotalTime = (TextView)view.findViewById(R.id.audioTotalTimeTextView);
            audioSeekBar = (SeekBar)view.findViewById(R.id.audioSeekBar);

            mikeText.setTypeface(Application.smartMessageFont);
            audioDownloadText.setTypeface(Application.smartMessageFont);
            // The audio button starts with the download glyph until a bind finds the file stored.
            audioDownloadText.setText("k");
            audioElapsedTime.setTypeface(Application.signikaLight);
            audioTotalTime.setTypeface(Application.signikaLight);

            //youtube video layout
            youtubeVideoLayout = (RelativeLayout)view.findViewById(R.id.youtubeVideoPostLayout);
            youtubeVideoWebView = (WebView)view.findViewById(R.id.youtubeVideoWebView);
            youtubeImage = (ImageView)view.findViewById(R.id.youtubeImageView);
        }
    }

    // Row holder for a comment with multiple selectable options.
    public class MultiOptionCommentViewHolder extends RecyclerView.ViewHolder {
        TextView postName, postDate, postLocation, arrow, approvedComment, disApprovedComment,approvalText;
        TextView comments,lblChat;
        TextView icon;
        CircleImageView userImage;
        RelativeLayout replyLayout, chatLayout, shareLayout;
        TextView viewComments, mute, viewLikeUnlike, rlyIcon, likes, shareIcon, chat,optionsProgress,groupName;
        TextView reply, selectOpt;
        View postColor;
        LinearLayout multiOptionsContainer,postLayout;
        Button doneButton;
        RelativeLayout doneBtnLayout,viewAllReplyLayout,awaitingApprovalLayout,approvalLayout,viewLayout,expiryLayout;
        TextView iconViewReply, lblViewReply, viewReports, notUserReplyCount;
        private TextView dividerLine;

        /**
         * onCreateViewHolder uses this holder for the post row when the poll type is 3.
         */
        public MultiOptionCommentViewHolder(View itemView) {
            super(itemView);

            postName = (TextView) itemView.findViewById(R.id.postNameTextView);
            postDate = (TextView) itemView.findViewById(R.id.postDateTextView);
            comments = (TextView) itemView.findViewById(R.id.commentsTextView);
            comments.setLongClickable(true);
            icon = (TextView) itemView.findViewById(R.id.iconTextView);
            userImage = (CircleImageView) itemView.findViewById(R.id.userImage);
            viewComments = (TextView) itemView.findViewById(R.id.viewCommentsTextview);
            mute = (TextView) itemView.findViewById(R.id.muteTextView);
            replyLayout = (RelativeLayout) itemView.findViewById(R.id.rl_reply);
            chatLayout = (RelativeLayout) itemView.findViewById(R.id.rl_chat);
            shareLayout = (RelativeLayout) itemView.findViewById(R.id.rl_share);
            viewLikeUnlike = (TextView) itemView.findViewById(R.id.viewLikeUnlikeTextview);
            rlyIcon = (TextView) itemView.findViewById(R.id.rlyiconTextView);
            likes = (TextView) itemView.findViewById(R.id.likesTextView);
            shareIcon = (TextView) itemView.findViewById(R.id.shareIconTextView);
            chat = (TextView) itemView.findViewById(R.id.chatTextView);
            postColor = itemView.findViewById(R.id.postColor);
            optionsProgress = (TextView) itemView.findViewById(R.id.optionsProgressTextView);
            optionsProgress.setTypeface(Application.labelTypeface);
            reply = (TextView) itemView.findViewById(R.id.replyTextView);
            lblChat = (TextView) itemView.findViewById(R.id.lblChat);
            lblChat.setTypeface(Application.labelTypeface);
            multiOptionsContainer = (LinearLayout) itemView.findViewById(R.id.layoutMultiOptionsContainer);
            doneButton = (Button) itemView.findViewById(R.id.buttonDone);
            selectOpt = (TextView) itemView.findViewById(R.id.selectOptText);
            doneBtnLayout=(RelativeLayout)itemView.findViewById(R.id.doneBtnLayout);
            viewAllReplyLayout = (RelativeLayout) itemView.findViewById(R.id.viewAllReplyLayout);
            iconViewReply = (TextView) itemView.findViewById(R.id.iconViewRply);
            lblViewReply = (TextView) itemView.findViewById(R.id.lblViewReply);
            viewReports= (TextView) itemView.findViewById(R.id.tvViewReports);
            notUserReplyCount= (TextView) itemView.findViewById(R.id.tvNotUserReplyCount);
            notUserReplyCount.setTypeface(Application.bodyTypeface);
            arrow= (TextView) itemView.findViewById(R.id.tvArrow);
            groupName= (TextView) itemView.findViewById(R.id.tvGroupName);

            arrow.setTypeface(Application.symbolTypeface);
            groupName.setTypeface(Application.labelTypeface);

            arrow.setVisibility(View.GONE);
            groupName.setVisibility(View.GONE);

            reply.setTypeface(Application.labelTypeface);
            shareIcon.setTypeface(Application.actionIconTypeface);
            chat.setTypeface(Application.labelTypeface);
            iconViewReply.setTypeface(Application.symbolTypeface);
            mute.setTypeface(Application.symbolTypeface);
            rlyIcon.setTypeface(Application.actionIconTypeface);
            icon.setTypeface(Application.actionIconTypeface);
            viewComments.setTypeface(Application.bodyTypeface);
            viewComments.setVisibility(View.GONE);
            postName.setTypeface(Application.labelTypeface);
            postDate.setTypeface(Application.bodyTypeface);
            comments.setTypeface(Application.bodyTypeface);
            viewLikeUnlike.setTypeface(Application.likeIconTypeface);
            likes.setTypeface(Application.bodyTypeface);
            lblViewReply.setTypeface(Application.labelTypeface);
            viewReports.setTypeface(Application.labelTypeface);
            selectOpt.setTypeface(Application.bodyTypeface);
            doneButton.setTypeface(Application.bodyTypeface);

            awaitingApprovalLayout=(RelativeLayout)itemView.findViewById(R.id.awatingApprovalLayout);
            approvalLayout=(RelativeLayout)itemView.findViewById(R.id.approvalLayout);

            approvedComment= (TextView) itemView.findViewById(R.id.ApprovedComment);
            disApprovedComment= (TextView) itemView.findViewById(R.id.disApprovedComment);

            approvedComment.setTypeface(Application.symbolTypeface);
            disApprovedComment.setTypeface(Application.symbolTypeface);

            approvalText= (TextView) itemView.findViewById(R.id.approvalTextView);
            approvalText.setTypeface(Application.labelTypeface);

            postLayout= (LinearLayout) itemView.findViewById(R.id.postLayout);
            viewLayout= (RelativeLayout) itemView.findViewById(R.id.viewlayout);
            postLocation= (TextView) itemView.findViewById(R.id.postLocation);
            postLocation.setTypeface(Application.bodyTypeface);
            expiryLayout=(RelativeLayout)itemView.findViewById(R.id.expiryLayout);
            dividerLine= (TextView) itemView.findViewById(R.id.dividerLine);


        }
    }

    // Row holder for a comment without options.
    public class ReadOnlyCommentViewHolder extends RecyclerView.ViewHolder{
        TextView postName, postDate, postLocation,arrow,approvedComment, disApprovedComment,approvalText;
        TextView comments,lblChat,groupName;
        TextView icon;
        CircleImageView userImage;
        RelativeLayout replyLayout, chatLayout, shareLayout,awaitingApprovalLayout,approvalLayout,viewLayout;
        TextView viewComments, mute, viewLikeUnlike, rlyIcon, likes, shareIcon, chat;
        TextView reply;
        View postColor;
        LinearLayout postLayout;
        private TextView dividerLine;

        /**
         * Used for the post row when the poll type is not 2 to 6 and the post has no image path.
         */
        public ReadOnlyCommentViewHolder(View view) {
            super(view);
            postName = (TextView) view.findViewById(R.id.postNameTextView);
            postDate = (TextView) view.findViewById(R.id.postDateTextView);
            comments = (TextView) view.findViewById(R.id.commentsTextView);
            comments.setTextIsSelectable(true);
            icon = (TextView) view.findViewById(R.id.iconTextView);
            userImage = (CircleImageView) view.findViewById(R.id.userImage);
            viewComments = (TextView) view.findViewById(R.id.viewCommentsTextview);
            mute = (TextView) view.findViewById(R.id.muteTextView);
            replyLayout = (RelativeLayout) view.findViewById(R.id.rl_reply);
            chatLayout = (RelativeLayout) view.findViewById(R.id.rl_chat);
            shareLayout = (RelativeLayout) view.findViewById(R.id.rl_share);
            viewLikeUnlike = (TextView) view.findViewById(R.id.viewLikeUnlikeTextview);
            rlyIcon = (TextView) view.findViewById(R.id.rlyiconTextView);
            likes = (TextView) view.findViewById(R.id.likesTextView);
            shareIcon = (TextView) view.findViewById(R.id.shareIconTextView);
            chat = (TextView) view.findViewById(R.id.chatTextView);
            postColor = view.findViewById(R.id.postColor);

            reply = (TextView) view.findViewById(R.id.replyTextView);
            lblChat = (TextView) view.findViewById(R.id.lblChat);
            lblChat.setTypeface(Application.labelTypeface);

            arrow= (TextView) view.findViewById(R.id.tvArrow);
            groupName= (TextView) view.findViewById(R.id.tvGroupName);

            arrow.setTypeface(Application.symbolTypeface);
            groupName.setTypeface(Application.labelTypeface);

            arrow.setVisibility(View.GONE);
            groupName.setVisibility(View.GONE);

            shareIcon.setTypeface(Application.actionIconTypeface);
            chat.setTypeface(Application.labelTypeface);
            mute.setTypeface(Application.symbolTypeface);
            reply.setTypeface(Application.labelTypeface);
            rlyIcon.setTypeface(Application.actionIconTypeface);
            icon.setTypeface(Application.actionIconTypeface);
            viewComments.setTypeface(Application.bodyTypeface);
            viewComments.setVisibility(View.GONE);
            postName.setTypeface(Application.labelTypeface);
            postDate.setTypeface(Application.bodyTypeface);
            comments.setTypeface(Application.bodyTypeface);
            viewLikeUnlike.setTypeface(Application.likeIconTypeface);
            likes.setTypeface(Application.bodyTypeface);

            awaitingApprovalLayout=(RelativeLayout)view.findViewById(R.id.awatingApprovalLayout);
            approvalLayout=(RelativeLayout)view.findViewById(R.id.approvalLayout);
            approvedComment= (TextView) view.findViewById(R.id.ApprovedComment);
            disApprovedComment= (TextView) view.findViewById(R.id.disApprovedComment);

            approvedComment.setTypeface(Application.symbolTypeface);
            disApprovedComment.setTypeface(Application.symbolTypeface);

            approvalText= (TextView) view.findViewById(R.id.approvalTextView);
            approvalText.setTypeface(Application.labelTypeface);

            postLayout= (LinearLayout) view.findViewById(R.id.postLayout);
            viewLayout= (RelativeLayout) view.findViewById(R.id.viewlayout);
            postLocation= (TextView) view.findViewById(R.id.postLocation);
            postLocation.setTypeface(Application.bodyTypeface);
            dividerLine= (TextView) view.findViewById(R.id.dividerLine);

        }
    }

    // Row holder for a comment with a single selectable option.
    public class SingleOptionCommentViewHolder extends RecyclerView.ViewHolder {
        TextView postName, postDate, postLocation,arrow,approvedComment, disApprovedComment,approvalText;
        TextView comments,lblChat,groupName;
        TextView icon;
        CircleImageView userImage;
        RelativeLayout replyLayout, chatLayout, shareLayout;
        TextView viewComments, mute, viewLikeUnlike, rlyIcon, likes, shareIcon, chat,optionsProgress;
        TextView reply;
        View postColor;
        LinearLayout singleOptionsContainer,postLayout;
        RelativeLayout viewAllReplyLayout,awaitingApprovalLayout,approvalLayout,viewLayout,expiryLayout;
        TextView iconViewReply, lblViewReply, viewReports, notUserReplyCount;
        Button doneButton;
        private TextView dividerLine;

        /**
         * Used for the post row when the poll type is 2 or 4.
         */
        public SingleOptionCommentViewHolder(View itemView) {
            super(itemView);
            postName = (TextView) itemView.findViewById(R.id.postNameTextView);
            postDate = (TextView) itemView.findViewById(R.id.postDateTextView);
            comments = (TextView) itemView.findViewById(R.id.commentsTextView);
            comments.setTextIsSelectable(true);
            icon = (TextView) itemView.findViewById(R.id.iconTextView);
            userImage = (CircleImageView) itemView.findViewById(R.id.userImage);
            viewComments = (TextView) itemView.findViewById(R.id.viewCommentsTextview);
            mute = (TextView) itemView.findViewById(R.id.muteTextView);
            replyLayout = (RelativeLayout) itemView.findViewById(R.id.rl_reply);
            chatLayout = (RelativeLayout) itemView.findViewById(R.id.rl_chat);
            shareLayout = (RelativeLayout) itemView.findViewById(R.id.rl_share);
            viewLikeUnlike = (TextView) itemView.findViewById(R.id.viewLikeUnlikeTextview);
            rlyIcon = (TextView) itemView.findViewById(R.id.rlyiconTextView);
            likes = (TextView) itemView.findViewById(R.id.likesTextView);
            shareIcon = (TextView) itemView.findViewById(R.id.shareIconTextView);
            chat = (TextView) itemView.findViewById(R.id.chatTextView);
            postColor = itemView.findViewById(R.id.postColor);
            optionsProgress = (TextView) itemView.findViewById(R.id.optionsProgressTextView);
            optionsProgress.setTypeface(Application.labelTypeface);

            reply = (TextView) itemView.findViewById(R.id.replyTextView);
            lblChat = (TextView) itemView.findViewById(R.id.lblChat);
            lblChat.setTypeface(Application.labelTypeface);
            singleOptionsContainer = (LinearLayout) itemView.findViewById(R.id.layoutSingleOptionsContainer);
            viewAllReplyLayout = (RelativeLayout) itemView.findViewById(R.id.viewAllReplyLayout);
            iconViewReply = (TextView) itemView.findViewById(R.id.iconViewRply);
            doneButton = (Button) itemView.findViewById(R.id.buttonDone);
            lblViewReply = (TextView) itemView.findViewById(R.id.lblViewReply);
            viewReports= (TextView) itemView.findViewById(R.id.tvViewReports);
            notUserReplyCount= (TextView) itemView.findViewById(R.id.tvNotUserReplyCount);


            arrow= (TextView) itemView.findViewById(R.id.tvArrow);
            groupName= (TextView) itemView.findViewById(R.id.tvGroupName);

            arrow.setTypeface(Application.symbolTypeface);
            groupName.setTypeface(Application.labelTypeface);



            arrow.setVisibility(View.GONE);
            groupName.setVisibility(View.GONE);

            notUserReplyCount.setTypeface(Application.bodyTypeface);
            reply.setTypeface(Application.labelTypeface);
            iconViewReply.setTypeface(Application.symbolTypeface);
            chat.setTypeface(Application.labelTypeface);
            shareIcon.setTypeface(Application.actionIconTypeface);
            mute.setTypeface(Application.symbolTypeface);
            rlyIcon.setTypeface(Application.actionIconTypeface);
            icon.setTypeface(Application.actionIconTypeface);
            viewComments.setTypeface(Application.bodyTypeface);
            viewComments.setVisibility(View.GONE);
            postName.setTypeface(Application.labelTypeface);
            postDate.setTypeface(Application.bodyTypeface);
            comments.setTypeface(Application.bodyTypeface);
            viewLikeUnlike.setTypeface(Application.likeIconTypeface);
            likes.setTypeface(Application.bodyTypeface);
            lblViewReply.setTypeface(Application.labelTypeface);
            viewReports.setTypeface(Application.labelTypeface);

            awaitingApprovalLayout=(RelativeLayout)itemView.findViewById(R.id.awatingApprovalLayout);
            approvalLayout=(RelativeLayout)itemView.findViewById(R.id.approvalLayout);
            approvedComment= (TextView) itemView.findViewById(R.id.ApprovedComment);
            disApprovedComment= (TextView) itemView.findViewById(R.id.disApprovedComment);

            approvedComment.setTypeface(Application.symbolTypeface);
            disApprovedComment.setTypeface(Application.symbolTypeface);

            approvalText= (TextView) itemView.findViewById(R.id.approvalTextView);
            approvalText.setTypeface(Application.labelTypeface);

            postLayout= (LinearLayout) itemView.findViewById(R.id.postLayout);
            viewLayout= (RelativeLayout) itemView.findViewById(R.id.viewlayout);
            postLocation= (TextView) itemView.findViewById(R.id.postLocation);
            postLocation.setTypeface(Application.bodyTypeface);
            expiryLayout=(RelativeLayout) itemView.findViewById(R.id.expiryLayout);
            dividerLine= (TextView) itemView.findViewById(R.id.dividerLine);

        }
    }
	/**
	 * Holder for a post with a media path. It holds the image, document, audio and video sections,
	 * and onBindViewHolder shows one of them.
	 */
	public class PostViewHolder extends RecyclerView.ViewHolder {

		TextView postNameText,postDateText,commentsText , iconText, muteText, replyText, chatText, chatLabelText,
				rlyIconText, shareIconText, likesText , docNameText,
				viewCommentsText,viewLikeUnlikeText, postLocationText,
				groupNameText,arrowText,micIconText,audioDownloadText,audioElapsedTimeText,audioTotalTimeText;
		TextView approvedCommentText,disApprovedCommentText,approvalText,docIconText,docDownloadText;
		CircleImageView userImage;
		ImageView postImage,blurImage,youtubeImage;
		View postColor;
		RelativeLayout replyLayout,chatLayout,shareLayout,awaitingApprovalLayout,
				approvalLayout,viewLayout,docLayout,audioPlayLayout,youtubeLayout;
		LinearLayout postLayout;
		Button docViewButton;
		ProgressBar docProgressBar,audioProgressBar;
		SeekBar audioSeekBar;
		WebView youtubeWebView;
		private TextView dividerLine;
		TextView docSizeText;
		public PostViewHolder(View postView) {
			super(postView);
			postNameText = (TextView) postView.findViewById(R.id.postNameTextView);
			postDateText = (TextView) postView.findViewById(R.id.postDateTextView);
			commentsText = (TextView) postView.findViewById(R.id.commentsTextView);
			commentsText.setTextIsSelectable(true);
			iconText = (TextView) postView.findViewById(R.id.iconTextView);
			userImage = (CircleImageView) postView.findViewById(R.id.userImage);
			postImage = (ImageView) postView.findViewById(R.id.postImageView);
			blurImage = (ImageView) postView.findViewById(R.id.blurImageView);
			viewCommentsText = (TextView) postView.findViewById(R.id.viewCommentsTextview);
			muteText = (TextView) postView.findViewById(R.id.muteTextView);
			rlyIconText = (TextView) postView.findViewById(R.id.rlyiconTextView);
			replyLayout = (RelativeLayout) postView.findViewById(R.id.rl_reply);
			chatLayout = (RelativeLayout) postView.findViewById(R.id.rl_chat);
			shareLayout = (RelativeLayout) postView.findViewById(R.id.rl_share);
			viewLikeUnlikeText = (TextView) postView.findViewById(R.id.viewLikeUnlikeTextview);
			likesText = (TextView) postView.findViewById(R.id.likesTextView);
			chatText = (TextView) postView.findViewById(R.id.chatTextView);
			shareIconText = (TextView) postView.findViewById(R.id.shareIconTextView);
			postColor = postView.findViewById(R.id.postColor);
			replyText = (TextView) postView.findViewById(R.id.replyTextView);
			replyText.setTypeface(Application.signikaRegular);
			chatLabelText = (TextView) postView.findViewById(R.id.lblChat);
			chatLabelText.setTypeface(Application.signikaRegular);

			rlyIconText.setTypeface(Application.smartMessageFont);
			iconText.setTypeface(Application.smartMessageFont);
			muteText.setTypeface(Application.fontAwesome);
			shareIconText.setTypeface(Application.smartMessageFont);

			postNameText.setTypeface(Application.signikaRegular);
			postDateText.setTypeface(Application.signikaLight);
			commentsText.setTypeface(Application.signikaLight);
			viewCommentsText.setTypeface(Application.signikaLight);
			viewLikeUnlikeText.setTypeface(Application.appIconFont);
			likesText.setTypeface(Application.signikaLight);
			chatText.setTypeface(Application.signikaRegular);

			awaitingApprovalLayout = (RelativeLayout) postView.findViewById(R.id.awatingApprovalLayout);
			approvalLayout = (RelativeLayout) postView.findViewById(R.id.approvalLayout);

			approvedCommentText = (TextView) postView.findViewById(R.id.ApprovedComment);
			disApprovedCommentText = (TextView) postView.findViewById(R.id.disApprovedComment);
			approvedCommentText.setTypeface(Application.fontAwesome);
			disApprovedCommentText.setTypeface(Application.fontAwesome);

			approvalText = (TextView) postView.findViewById(R.id.approvalTextView);
			approvalText.setTypeface(Application.signikaRegular);

			postLayout = (LinearLayout) postView.findViewById(R.id.postLayout);

			viewLayout = (RelativeLayout) postView.findViewById(R.id.viewlayout);

			arrowText = (TextView)postView.findViewById(R.id.tvArrow);
			groupNameText = (TextView)postView.findViewById(R.id.tvGroupName);
			arrowText.setTypeface(Application.fontAwesome);
			groupNameText.setTypeface(Application.signikaRegular);

			arrowText.setVisibility(View.GONE);
			groupNameText.setVisibility(View.GONE);

			//para doc
			docLayout = (RelativeLayout)postView.findViewById(R.id.docLayout);
			docIconText = (TextView)postView.findViewById(R.id.tvDoc);
			docIconText.setTypeface(Application.smartMessageFont);
			docNameText = (TextView)postView.findViewById(R.id.tvDocName);
			docNameText.setTypeface(Application.signikaRegular);

			docDownloadText = (TextView)postView.findViewById(R.id.tvDocDownload);
			docDownloadText.setTypeface(Application.smartMessageFont);
			// The document button starts with the download glyph. Binding swaps it for the view
			// button once the file is stored.
			docDownloadText.setText("k");

			docViewButton = (Button)postView.findViewById(R.id.btnView);
			docViewButton.setTypeface(Application.signikaRegular);

			docProgressBar = (ProgressBar)postView.findViewById(R.id.docProgressBar);

			docSizeText = (TextView)postView.findViewById(R.id.tvDocSize);
			docSizeText.setTypeface(Application.signikaRegular);
			postLocationText = (TextView)postView.findViewById(R.id.postLocation);
			postLocationText.setTypeface(Application.signikaLight);
			//para audio
			audioPlayLayout = (RelativeLayout)postView.findViewById(R.id.audioPlayLayout);
			micIconText = (TextView)postView.findViewById(R.id.mikeTextView);
			audioDownloadText = (TextView)postView.findViewById(R.id.audioDownloadTextView);
			audioProgressBar = (ProgressBar)postView.findViewById(R.id.audioProgressBar);
			audioElapsedTimeText = (TextView)postView.findViewById(R.id.audioElapsedTimeTextView);
			audioTotalTimeText = (TextView)postView.findViewById(R.id.audioTotalTimeTextView);
			audioSeekBar = (SeekBar)postView.findViewById(R.id.audioSeekBar);

			micIconText.setTypeface(Application.smartMessageFont);
			audioDownloadText.setTypeface(Application.smartMessageFont);
			audioDownloadText.setText("k");
			audioElapsedTimeText.setTypeface(Application.signikaLight);
			audioTotalTimeText.setTypeface(Application.signikaLight);
			//para youtube video post
			youtubeLayout = (RelativeLayout)postView.findViewById(R.id.youtubeVideoPostLayout);
			youtubeWebView = (WebView)postView.findViewById(R.id.youtubeVideoWebView);
			youtubeImage = (ImageView)postView.findViewById(R.id.youtubeImageView);
            dividerLine = (TextView) postView.findViewById(R.id.dividerLine);
		}
	}


}
