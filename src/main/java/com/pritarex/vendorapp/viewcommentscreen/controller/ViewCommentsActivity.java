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

public class ViewCommentsActivity extends android.support.v7.a.e implements
        View.OnClickListener, View.OnTouchListener,
        AddressResolver.AddressListener,
        AudioRecorder.PlaybackListener, LocationTracker.TrackerListener,
        IntercomGroupTask.GroupSyncListener, NavigationBarFragment.NavigationActionListener,
        DualButtonAlertDialog.ButtonClickListener, SingleButtonAlertDialog.SingleButtonListener,
        OnItemActionListener, CommentPostTask.CommentPostListener, IntercomPostParser.PostLoadListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Holds the row shown while another page of comments loads.
     */
    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        TextView loadingText;

        public LoadingViewHolder(View view) {
            super(view);
            loadingText = (TextView) view.findViewById(R.id.loadingTextView);
            loadingText.setTypeface(Application.signikaRegular);
        }
    }

    public static final String TAG = ViewCommentsActivity.class.getSimpleName();
    private static int clickTimeoutMs = 200;
    //loader
    private ProgressAlertDialog loadingDialog;
    private DualButtonAlertDialog confirmDialog;
    private SingleButtonAlertDialog alertDialog;
    private NavigationBarFragment navigationBar;
    private PostOptionsDialogFragment postOptionsDialog;
    private IntercomPostParser postTask;
    private RecyclerView commentsList;
    private CommentsAdapter commentsAdapter;
    private IntercomGroupTask chatRequest;
    FileStore fileStore;
    int loadStatus;
    int postId;
    private int commentId, currentUserId, lastCommentId;
    private int pendingAction = -1, playingPosition = -1;
    private int mentionUserId = -1;
    int pageIndex = 0;
    private int selectedIndex = -1;
    private TextView headerText;
    private TextView attachButton;
    private EditText commentInput;
    private Location currentLocation;
    private boolean isFirstLoad = true;
    boolean hasMore;
    private boolean isLastPage = false;

    private View contentLayout;
    private LinearLayout buttonBar;
    private CommentPostTask commentRequest;
    private AddressResolver addressResolver;

    // Google Play Location Services Code
    private GoogleApiClient googleApiClient;

    private LocationRequest locationRequest;
    private LocationSettingsRequest.Builder locationSettingsRequest;
    PendingResult<LocationSettingsResult> settingsResult;
    Status locationStatus;

    private boolean isRequestPending;
    private boolean hasLocation;
    private boolean isNewsFeed = false;
    LocationTracker locationManager;

    int commentCount;
    VendorDatabaseHelper databaseHelper;
    private ArrayList<IntercomComment> comments = new ArrayList<>();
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
    private String tempImageName = "tempCommentsImage";
    ImageProcessor bitmapLoader;
    private Uri cameraImageUri;
    private boolean isAudioPending = true;
    PostItem currentPost;
    IntercomGroup selectedGroup;
    View headerView;
    private TextView recordingTimeText;

    private RelativeLayout audioRecordLayout;
    private TextView micTextView, slideToCancelTextView, audioTimeTextView, cancelTextView;
    private LinearLayout audioMessageLayout;
    private TextView audioAlertTextView;
    private TextView durationText;

    String audioFileName = "NA";

    private AudioRecorder audioPlayer;
    private boolean isRecording = false;
    private long recordingStartTime;
    public String pendingText = "";
    ArrayList<PollOption> pollOptions;

    private boolean isRestoring = false;
    private String youTubeKey = "NA";
    private DualButtonAlertDialog locationDialog;

    /**
     * Comment notifications are handed to onNotificationReceived.
     */
    private BroadcastReceiver commentReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            AppConstants.logDebug("Comment on Receive", "Received");
            onNotificationReceived(intent);

        }
    };
    String[] permissionList;
    private Runnable startRecordingTask = new Runnable() {
        @Override
        public void run() {
            audioFileName = getExternalCacheDir().getAbsolutePath();
            // The file name is unique per millisecond in the external cache, for example
            // AUD_<millis>.m4a. Once audioFileName is no longer "NA", submitComment sends the post
            // as type "A".
            audioFileName += ("/" + "AUD_" + System.currentTimeMillis() + ".m4a");
            audioPlayer = new AudioRecorder(audioFileName, -1);
            audioPlayer.setPlaybackListener(ViewCommentsActivity.this);
            audioPlayer.toggleRecording(true);
            Toast.makeText(ViewCommentsActivity.this, "Recording started", Toast.LENGTH_SHORT).show();
            audioRecordLayout.setVisibility(View.VISIBLE);


        }
    };
    float touchDownX;
    float touchStartY;
    float lastY;
    float touchEndY;
    float moveX;


    private void requestLocationPermission() {
        if (!LocationHelper.getInstance().isLocationEnabled()) {
            // Any earlier prompt is dismissed first so only one location dialog is ever shown. Its
            // tag "spotLocationManager" identifies the answer in the button callback.
            if (locationDialog != null) {
                locationDialog.dismiss();
                locationDialog = null;
            }
            locationDialog = DualButtonAlertDialog.newInstance("spotLocationManager", getResources()
                    .getString(R.string.cogpermission_of_location), "YES", "NO");
            locationDialog.setActionListener(this);
            locationDialog.show(e(), TAG);

        } else {
            startLocationTracking();
        }
    }

    private void loadNearbyShops() {


        // Nothing happens, and no dialog appears, unless a location is known, a Geocoder backend
        // exists and hasLocation is set.
        if (currentLocation != null && Geocoder.isPresent() && hasLocation) {
            // Any previous loader is dismissed so only one progress dialog is on screen at a time.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            loadingDialog = ProgressAlertDialog.newInstance("getShops", "Please Wait... checking your shops", false);
            loadingDialog.show(e(), TAG);
            startAddressService();
        }
    }

    //location settings dialog
    private void checkLocationSettings() {

        // locationRequest and googleApiClient must already be set up before this runs.
        locationSettingsRequest = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        settingsResult = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, locationSettingsRequest.build());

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
                            // The user's answer to the settings prompt comes back through
                            // onActivityResult with request code 1001. If the user declines,
                            // updates are never started from here.
                            locationStatus.startResolutionForResult(ViewCommentsActivity.this, 1001);
                        } catch (IntentSender.SendIntentException e) {
                            // the resolution could not be started; nothing else to do
                        }
                        break;
                    // When the settings cannot be changed, the status is only logged, and location
                    // updates stay off.
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        AppConstants.logDebug("Status", String.valueOf(locationStatus.getStatusCode()));
                        break;
                }
            }
        });
    }

    private void dismissAlertDialog() {
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    // load status: 3 loaded, 1 connection error, 2 processing error, 4 no data, 404 unauthorized
    private void updateCommentsView() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        dismissAlertDialog();
        if (loadStatus == 3) {
            // A successful load rereads the comments from the database. The adapter is created on
            // first use and only notified afterwards.
            comments = databaseHelper.getPostComments(postId);
            commentsList.setVisibility(View.VISIBLE);
            if (commentsAdapter == null) {
                commentsAdapter = new CommentsAdapter(ViewCommentsActivity.this);
                commentsList.setAdapter(commentsAdapter);
            } else {

                commentsAdapter.notifyDataSetChanged();
            }
            // Keeps the newest comment in view after a refresh.
            scrollToLastComment();
        } else {
            if (loadStatus == 1) {
                dismissAlertDialog();
                showAlertDialog("reviewsError", "connection error", "Try Again", true);
            } else if (loadStatus == 2) {
                dismissAlertDialog();
                showAlertDialog("reviewsError", "processing error", "Try Again", true);
            } else if (loadStatus == 4) {
                // The list stays visible behind the "No Data" notice.
                commentsList.setVisibility(View.VISIBLE);
                showAlertDialog("nodata", "No Data", "OK", true);


            } else if (loadStatus == 404) {
                dismissAlertDialog();
                showAlertDialog("unauthorized", "Unable to authenticate user!!", "OK", true);
            } else if (loadStatus == 3) {
                loadComments(pendingAction);
            }
        }

    }

    private boolean hasMoreComments() {
        // More pages are assumed only above 10 comments and before the last page is reached. With
        // 11 comments and isLastPage false this gives true; with exactly 10 it gives false.
        boolean loadMore = commentCount > 10;
        if (loadMore && isLastPage)
            loadMore = false;
        return loadMore;
    }

    // Walks up to the view that is a direct child of the RecyclerView
    private View findItemView(View view) {
        View parent = (View) view.getParent();
        // The only exit from this loop is finding a RecyclerView ancestor. A view outside the list
        // would walk up to the window root, whose parent is not a View, and the cast would fail.
        while (!(parent instanceof RecyclerView)) {
            view = parent;
            parent = (View) parent.getParent();
        }
        return view;
    }

    /**
     * info is dereferenced for coordinates and address, so callers must pass a resolved
     * AddressInfo.
     */
    private void submitComment(AddressInfo info) {
        // A non-null commentLoader means a post is still in flight, so a second tap posts nothing.
        // onCommentResult clears it.
        if (commentLoader == null) {
            // In text mode only non-blank input is sent, as type "T". In media mode the type is
            // chosen by priority: a YouTube key gives "YT", then a recorded audio file gives "A",
            // and anything else gives "I". "NA" marks a key or file name that was never set.
            if (isFirstLoad) {
                if (!commentInput.getText().toString().trim().equals("")) {
                    loadingDialog = ProgressAlertDialog.newInstance("gettingpost", "Get intercom group comments", false);
                    loadingDialog.show(e(), TAG);
                    commentLoader = new CommentPostTask(getApplicationContext());
                    commentLoader.postComment(postId, commentInput.getText().toString(), isFirstLoad, -1, "T", info.latitude, info.longitude, info.addressLine, pendingText, "");
                    commentLoader.setListener(this);

                }
            } else {
                loadingDialog = ProgressAlertDialog.newInstance("gettingpost", "Get intercom group comments", false);
                loadingDialog.show(e(), TAG);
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

    private void showAlertDialog(String action, String message, String
            title, boolean iconFlag) {
        alertDialog = SingleButtonAlertDialog.newInstance(action, message, title, iconFlag);
        alertDialog.show(e(), TAG);
        alertDialog.setActionListener(this);
    }

    private void openFile(String filePath) {
        File file = new File(filePath);
        Uri uri = Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        MimeTypeMap map = MimeTypeMap.getSingleton();
        // The extension is everything after the first dot. A name with no dot gives indexOf -1, so
        // the whole name is used for the MIME lookup.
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


    private void showSnackbar(String msg) {
        Snackbar snack = Snackbar.make(contentLayout, msg, Snackbar.LENGTH_LONG);
        ((TextView) snack.getView().findViewById(R.id.snackbar_text)).setTypeface(Application.signikaRegular);
        snack.show();
    }

    /**
     * Steps back two positions while more comments can load, otherwise one. With count 12 and 15
     * comments not yet on the last page the result is 10; once isLastPage is set it is 11.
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
     * Mirror of previousIndex. With count 5 it gives 7 while more pages exist, otherwise 6.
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


    private void loadCommentState() {
        if (!isNewsFeed)
            currentPost = databaseHelper.getGroupPost(commentId, postId);
        else
            currentPost = databaseHelper.getNewsFeedPost(commentId, postId);
        if (currentPost != null) {
            // The color mapping is dereferenced without a check, so every shown post needs a
            // mapping for its group and post type.
            CategoryColor postTypeColor = databaseHelper.getPostTypeColorMapping(currentPost.groupId, currentPost.postTypeId);
            currentPost.extraText = postTypeColor.colorValue;
        }
        // News-feed posts take their comment count from a different query than group posts.
        if (!isNewsFeed)
            commentCount = databaseHelper.getPostCommentCount(postId);
        else
            commentCount = databaseHelper.getCommentCount2(postId);
    }

    private void initDatabase() {
        // Resets the stored PostId to -1 before loading this post's comments.
        PreferenceUtils.saveInt(this, "PostId", -1);
        //Initialize Database
        databaseHelper = new VendorDatabaseHelper(getApplicationContext(), "vendorappdb.db", null, 1);
        loadCommentsFromDb(postId);
    }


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
                // Branches are chosen by label text, so renaming a label changes which action
                // runs. Any label other than Camera or Gallery opens the YouTube screen.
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
                    // Request codes used by this screen: 1 for gallery, 3 for camera, 2000 for the
                    // YouTube link and 1001 for location settings.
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

    private void launchCamera() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "New Picture");
        values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");

        // A MediaStore row is inserted first so the camera writes the full-size picture to
        // cameraImageUri. That field has to survive until the result for request code 3 arrives.
        cameraImageUri = getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
        startActivityForResult(intent, 3);
    }

    private void showYoutubeEmbed() {
        bottomLayout.setVisibility(View.GONE);
        webViewContainer.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dividerTextView.getLayoutParams();
        params.addRule(RelativeLayout.ABOVE, R.id.webViewCommentLayout);
        // Switching off first-load mode makes submitComment take the media path. That path sends
        // "YT" while youTubeKey is set.
        isFirstLoad = false;
        isAudioPending = false;

        headerText.setTypeface(Application.fontAwesome);
        headerText.setText(getResources().getString(R.string.fa_icon_post));
        AppConstants.configureWebView(previewWebView);
        // The embed loads only when a key has been chosen. The "NA" check here ignores case.
        if (youTubeKey != null && !youTubeKey.equalsIgnoreCase("NA"))
            previewWebView.loadUrl("https://www.youtube.com/embed/" + youTubeKey);
    }

    Handler mainHandler = new Handler();
    Timer refreshTimer = new Timer();

    @Override
    public void onLocationReceived(double v, double v1) {

    }


    @Override
    public void onGroupChosen(int status, int groupId, String groupName) {
        // Clearing the request lets a new group lookup start.
        chatRequest = null;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        // Chat opens only on status 3 with a real group id. An id of -1 means no group was chosen.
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
    public void onOptionSelected(int index, View view, String selectedText) {

    }


    @Override
    public void onCommentResult(int status, IntercomComment item) {

        // The location client is stopped and dropped after every post, so the next post has to
        // build and connect a new one.
        if (googleApiClient != null) {
            stopLocationUpdates();
            googleApiClient = null;
        }
        commentRequest = null;
        commentLoader = null;
        // currentPost is replaced right away by the database lookup below.
        currentPost = new PostItem();
        if (!isNewsFeed)
            currentPost = databaseHelper.getGroupPost(commentId, postId);
        else
            currentPost = databaseHelper.getNewsFeedPost(commentId, postId);
        if (currentPost != null) {
            CategoryColor postTypeColor = databaseHelper.getPostTypeColorMapping(currentPost.groupId, currentPost.postTypeId);
            currentPost.extraText = postTypeColor.colorValue;

        }

        mentionUserId = currentPost.userId;
        // After any post result, the screen returns to text mode: first-page state, empty input,
        // and the attachment and preview areas hidden.
        isFirstLoad = true;
        isLastPage = false;
        commentInput.setText("");
        bottomLayout.setVisibility(View.GONE);
        webViewContainer.setVisibility(View.GONE);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        dismissAlertDialog();

        // While a comment load is in progress (loadStatus 3), the post result is only parked in
        // loadStatus and no dialog is shown. The mapping is status 3→4, 1→5, 2→7, 4→8, 404→6.
        // Statuses 600 and 601 always show their dialog.
        if (status == 3) {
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

    @Override
    public void onCommentsLoaded(int status, ArrayList<IntercomComment> items) {
        postTask = null;
        isRequestPending = false;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        // Status 4 means the server has no further pages. isLastPage makes hasMoreComments return
        // false from now on, so index stepping falls back to single steps.
        if (status == 4) {
            hasMore = true;
            isLastPage = true;
            loadCommentState();
            if (commentsAdapter == null) {
                commentsAdapter = new CommentsAdapter(ViewCommentsActivity.this);
                commentsList.setAdapter(commentsAdapter);
            } else {

                commentsAdapter.notifyDataSetChanged();
            }

        } else if (status == 3) {


            // The same parking rule applies to the page load: with loadStatus 3, status 3 becomes
            // 9, 404 becomes 6, 2 becomes 7 and 1 becomes 5. Otherwise the post is marked
            // downloaded and the pending action is replayed.
            if (loadStatus == 3) {
                loadStatus = 9;
            } else {
                new VendorDatabaseHelper(ViewCommentsActivity.this, "vendorappdb.db",
                        null, 1).setCommentDownloaded(postId, 1);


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


    private void startLocationTracking() {
        // Tracking starts once per activity. Later calls do nothing while locationManager is set.
        if (locationManager == null) {
            locationManager = LocationTracker.getInstance();
            locationManager.configure(true, true, this);
            locationManager.setTrackerListener(this);
            locationManager.connect();
        }
    }

    /**
     * Returns null when the query gives no cursor or no rows. Only the first row's DATA column is
     * read.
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

    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Every edit clears the recording start time.
            recordingStartTime = 0;
            // Empty input turns the send button into the microphone and allows recording. Any text
            // turns it back into the post icon.
            if (s.toString().isEmpty()) {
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


}
