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
import com.pritarex.vendorapp.intercompostscreen.data.IntercomPost;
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

/**
 * Screen showing one notification's post with its comment thread. It posts text, image and voice
 * comments, answers polls and resolves the device location for comments, and receives every async
 * result through the listener interfaces it implements.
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

    private class ContactViewHolder extends RecyclerView.ViewHolder {
        /**
         * This initializer can read itemView because field initializers run after super(view) has
         * set it, before the rest of the constructor body.
         */
        TextView initialNameText = (TextView) itemView.findViewById(R.id.initialNameImageView);
        TextView contactNameText;
        TextView phoneNumberText;
        CheckBox inviteCheckBox;

        public ContactViewHolder(View view) {
            super(view);
            initialNameText.setTypeface(Application.robotoRegular);
            contactNameText = (TextView) itemView.findViewById(R.id.ContactNameTextView);
            contactNameText.setTypeface(Application.robotoRegular);
            phoneNumberText = (TextView) itemView.findViewById(R.id.phoneNumberTextView);
            phoneNumberText.setTypeface(Application.robotoRegular);
            phoneNumberText.setVisibility(View.GONE);
            inviteCheckBox = (CheckBox) itemView.findViewById(R.id.checkInvite);
            inviteCheckBox.setVisibility(View.GONE);
        }
    }

    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        TextView loadingText;

        public LoadingViewHolder(View view) {
            super(view);
            loadingText = (TextView) view.findViewById(R.id.loadingTextView);
            loadingText.setTypeface(Application.signikaRegular);
        }
    }

    public static final String TAG = NotificationDetailActivity.class.getSimpleName();
    /**
     * Static, so the value is shared by every instance of this screen and survives the activity
     * being recreated.
     */
    static int lastSelectedIndex = -1;
    private static int tapTimeoutMillis = 200;
    private static int replyRequestCode = 2000;
    ArrayList<Integer> itemIds;
    FrameLayout bottomContainer;
    PendingResult<LocationSettingsResult> locationResult;
    Status locationStatus;
    float downX;
    float downY;
    float upY;
    float distance;
    float touchDownY;
    LocationTracker currentUser;
    private int currentUserId;
    private ProgressAlertDialog progressDialog;
    private SingleButtonAlertDialog singleButtonDialog;
    private DualButtonAlertDialog dialog;
    private RecyclerView recyclerView;
    private int groupIndex;
    private int notificationIndex;
    private LikeIntercomPostTask likeTask;
    private IntercomGroupTask chatTask;
    private ColorCodeTask colorCodeTask;
    private PostRelatedDataTask relatedDataTask;
    private Location lastLocation;
    private View anchorView;
    private boolean fetchingAddress;
    private AddressResolver addressResultReceiver;
    private CommentPostTask commentsRequest;
    private CommentPostTask approveCommentTask;
    private NotificationDb feedManager;
    private IntercomPostParser shopsTask;
    private RelativeLayout audioRecordLayout;
    private TextView mikeTextView;
    private TextView audioTimeTextView;
    private TextView slideToCancelLabel;
    private AudioRecorder audioPlayer;
    private long touchDownTime;
    private DualButtonAlertDialog alertDialog;
    private IntercomPostTask acknowledgeTask;
    private IntercomPost selectedPost;
    private IntercomGroup intercomGroup;
    private CommentsAdapter adapter;
    private TextView cameraIconTextView;
    private TextView postButton;
    private LinearLayout commentsLayout;
    private EditText commentEditText;
    private ImageView commentImageView;
    private TextView emptyFeedText;
    private int mentionUserId;
    private Uri cameraUri;
    private GoogleApiClient apiClient;
    private LocationRequest locationRequest;
    private LocationSettingsRequest.Builder locationSettingsBuilder;
    int pageState;
    VendorDatabaseHelper dataManager;
    public NavigationBarFragment headerFragment;
    PostOptionsDialogFragment sessionHelper;
    ArrayList<PollOption> pollOptions;
    ArrayList<GroupItem> intercomPosts;
    ArrayList<PollChoice> pollSelections;
    SelectPollOptionTask pollData;
    FileStore fileHelper;
    ImageProcessor mediaApi;
    String[] optionColors;
    ArrayList<Integer> selectedOptionIds;
    private ArrayList<IntercomComment> comments = new ArrayList<>();
    /**
     * Fixed in the constructor and never reassigned, so these two state strings are the same for
     * every instance.
     */
    private final String selectedState;
    private final String notSelectedState;
    int answerValue;
    private int commentCount;
    private int chatIndex;
    private int pageNumber;
    private int deleteIndex;
    private boolean allLoaded;
    private int pendingIndex;
    private boolean commentPending;
    private String tempFileName;
    private int notificationId;
    private int shopsIndex;
    private int acknowledgeState;
    private int listType;
    private int clickMode;
    private boolean loadMore;
    private int editIndex;
    public String audioFormat;
    private int playingIndex;
    private boolean isRecordingAudio;
    Handler handler;
    String audioFilePath;
    private BroadcastReceiver commentReceiver;
    private TextWatcher commentTextWatcher;
    private Runnable longPressRunnable;

    /**
     * Most int fields start at -1, meaning "no item chosen yet". audioFilePath starts at "NA",
     * meaning "no clip recorded". isRecordingAudio starts true because the comment box starts
     * empty, so the post button begins as a microphone.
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
        this.audioFilePath = "NA";

        // Hands each broadcast straight to onNotificationReceived on this activity.
        this.commentReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                AppConstants.logDebug("Comment on Receive", "Received");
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
                // Resetting touchDownTime on every edit stops a press that began before typing
                // from counting toward a long press.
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
                // The clip path is "<external cache dir>/AUD_<millis>.m4a", for example
                // ".../AUD_1500000000000.m4a". Once set, audioFilePath is no longer "NA", so
                // loadComments posts the comment as audio ("A").
                NotificationDetailActivity.this.audioFilePath = NotificationDetailActivity.this.getExternalCacheDir().getAbsolutePath();
                NotificationDetailActivity notificationDetailActivity = NotificationDetailActivity.this;
                notificationDetailActivity.audioFilePath = notificationDetailActivity.audioFilePath + "/AUD_" + System.currentTimeMillis() + ".m4a";
                // The recorder is built fresh for each long press and reports back to this
                // activity.
                NotificationDetailActivity.this.audioPlayer = new AudioRecorder(NotificationDetailActivity.this.audioFilePath, -1);
                NotificationDetailActivity.this.audioPlayer.setPlaybackListener(NotificationDetailActivity.this);
                NotificationDetailActivity.this.audioPlayer.toggleRecording(true);
                Toast.makeText(NotificationDetailActivity.this, "Recording started", Toast.LENGTH_SHORT).show();
                NotificationDetailActivity.this.audioRecordLayout.setVisibility(View.VISIBLE);
            }
        };
    }

    private void setUpSession() {
        // Only the first call configures and connects the tracker. Later calls reuse the same
        // instance.
        if (this.currentUser == null) {
            this.currentUser = LocationTracker.getInstance();
            this.currentUser.configure(true, true, this);
            this.currentUser.setTrackerListener(this);
            this.currentUser.connect();
        }
    }

    private void requestLocationPermission() {
        if (!LocationHelper.getInstance().isLocationAllowed()) {
            // Any earlier prompt is dismissed first so that two permission dialogs never stack.
            // The "spotLocationManager" tag tells the button callback which prompt answered.
            if (this.alertDialog != null) {
                this.alertDialog.dismiss();
                this.alertDialog = null;
            }
            this.alertDialog = DualButtonAlertDialog.newInstance("spotLocationManager", getResources().getString(R.string.cogpermission_of_location), "YES", "NO");
            this.alertDialog.setActionListener((DualButtonAlertDialog.ButtonClickListener) this);
            this.alertDialog.show(getSupportFragmentManager(), TAG);
        } else {
            setUpSession();
        }
    }

    private void fetchShops() {
        // All three conditions must hold: a known location, a geocoder on the device, and a
        // pending address request. Otherwise nothing is shown and no address service starts.
        if (this.lastLocation != null && Geocoder.isPresent() && this.fetchingAddress) {
            if (this.progressDialog != null) {
                this.progressDialog.dismiss();
                this.progressDialog = null;
            }
            this.progressDialog = ProgressAlertDialog.newInstance("getShops", "Please Wait... checking your shops", false);
            this.progressDialog.show(getSupportFragmentManager(), TAG);
            startAddressService();
        }
    }

    private void requestLocationUpdates() {
        this.locationSettingsBuilder = new LocationSettingsRequest.Builder().addLocationRequest(this.locationRequest);
        this.locationResult = LocationServices.SettingsApi.checkLocationSettings(this.apiClient, this.locationSettingsBuilder.build());
        this.locationResult.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult locationSettingsResult) {
                NotificationDetailActivity.this.locationStatus = locationSettingsResult.getStatus();
                locationSettingsResult.getLocationSettingsStates();
                // These are Play services codes: 0 is success, 6 means the user can fix the
                // settings through a system dialog, and 8502 means the settings cannot be changed
                // from here. Any other code ends the check silently.
                switch (NotificationDetailActivity.this.locationStatus.getStatusCode()) {
                    case 0:
                        NotificationDetailActivity.this.startLocationUpdates();
                        return;
                    case 6:
                        AppConstants.logDebug("Status", String.valueOf(NotificationDetailActivity.this.locationStatus.getStatusCode()));
                        try {
                            // The answer to this system dialog arrives in onActivityResult with
                            // request code 1001.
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
        // selectedPost must be set before this is called. toDataPosition and toAdapterPosition
        // depend on it.
        return this.selectedPost.commentCount > 50 && !this.allLoaded;
    }

    private View findItemView(View view) {
        View child = view;
        ViewParent parent = child.getParent();
        // The view must sit inside a RecyclerView. The loop climbs until the parent is the list
        // and returns the direct child, which is the row's item view. If no list is above the
        // view, the climb reaches a null parent and throws.
        while (!(parent instanceof RecyclerView)) {
            child = (View) parent;
            parent = child.getParent();
        }
        return child;
    }

    private void loadComments(AddressInfo info) {
        // Only one comment request runs at a time. A call made while one is in flight does
        // nothing.
        if (this.commentsRequest == null) {
            if (this.commentPending) {
                // For a text comment, blank or whitespace-only input sends nothing and shows no
                // progress dialog.
                if (!this.commentEditText.getText().toString().trim().equals("")) {
                    this.progressDialog = ProgressAlertDialog.newInstance("gettingpost", "Get intercom group comments", false);
                    this.progressDialog.show(getSupportFragmentManager(), TAG);
                    this.commentsRequest = new CommentPostTask(getApplicationContext());
                    // "T" marks a text comment. -1 is passed for the fourth argument of
                    // postComment on every path.
                    this.commentsRequest.postComment(this.selectedPost.postId, this.commentEditText.getText().toString(), this.commentPending, -1, "T", info.latitude, info.longitude, info.addressLine, this.audioFormat, "");
                    this.commentsRequest.setListener(this);
                }
            } else {
                this.progressDialog = ProgressAlertDialog.newInstance("gettingpost", "Get intercom group comments", false);
                this.progressDialog.show(getSupportFragmentManager(), TAG);
                this.commentsRequest = new CommentPostTask(getApplicationContext());
                // "A" posts a recorded audio clip, "I" an image
                if (!this.audioFilePath.equals("NA")) {
                    this.commentsRequest.postComment(this.selectedPost.postId, this.commentEditText.getText().toString(), this.commentPending, -1, "A", info.latitude, info.longitude, info.addressLine, this.audioFormat, "");
                } else {
                    this.commentsRequest.postComment(this.selectedPost.postId, this.commentEditText.getText().toString(), this.commentPending, -1, "I", info.latitude, info.longitude, info.addressLine, this.audioFormat, "");
                }
                this.commentsRequest.setListener(this);
            }
        }
    }

    private void showDialog(String tag, String title, String btnText, boolean cancelable) {
        // The new dialog replaces the field without dismissing the old one, so callers call
        // dismissPostDialog first. The tag is what the button callback receives.
        this.singleButtonDialog = SingleButtonAlertDialog.newInstance(tag, title, btnText, cancelable);
        this.singleButtonDialog.show(getSupportFragmentManager(), IntercomPostActivity.TAG);
        this.singleButtonDialog.setActionListener((SingleButtonAlertDialog.SingleButtonListener) this);
    }

    private void showSnackbar(String text) {
        // anchorView must already be set, or Snackbar.make has no view to attach to.
        Snackbar snackbar = Snackbar.make(this.anchorView, text, Snackbar.LENGTH_LONG);
        ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setTypeface(Application.signikaRegular);
        snackbar.show();
    }

    /**
     * Converts a list row to an index in the comments data. The rows before the comments are one
     * header, plus one more row while hasExtraItems is true. Example: row 5 gives index 3 with the
     * extra row, or 4 without it. It is the inverse of toAdapterPosition only while hasExtraItems
     * gives the same answer.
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

    private void openFile(String filePath) {
        File selectedFile = new File(filePath);
        Uri fileUri = Uri.fromFile(selectedFile);
        Intent openIntent = new Intent("android.intent.action.VIEW");

        // The extension is everything after the first dot. "clip.tar.gz" gives "tar.gz", which has
        // no MIME match, so the type is null. A name with no dot gives the whole name, since
        // indexOf returns -1 and -1 + 1 = 0.
        String ext = selectedFile.getName().substring(selectedFile.getName().indexOf(".") + 1);

        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        // Flag 1 is Intent.FLAG_GRANT_READ_URI_PERMISSION, which lets the viewing app read the
        // file.
        openIntent.addFlags(1);
        openIntent.setDataAndType(fileUri, mimeType);
        try {
            startActivity(openIntent);
        } catch (ActivityNotFoundException e1) {
            AppConstants.logDebug("NO Activity Found", "true");
        }
    }

    /**
     * Inverse of toDataPosition. Data index 3 maps to row 5 with the extra leading row, or to row
     * 4 without it.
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

    private void loadPosts() {
        // Any earlier progress dialog is dismissed first so that only one is ever on screen.
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
        this.progressDialog = ProgressAlertDialog.newInstance("gettingpost", "", false);
        this.progressDialog.show(getSupportFragmentManager(), TAG);
        // The listener is set after the request is issued. The result reaches
        // onColorCodesLoaded-style callbacks on this activity through
        // ColorCodeTask.ColorCodeListener.
        this.colorCodeTask = new ColorCodeTask(this);
        this.colorCodeTask.requestColors();
        this.colorCodeTask.setListener(this);
    }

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

    private void setupAdapter() {
        // The adapter is created once. Later calls only refresh it, and both paths end scrolled to
        // the newest comment.
        if (this.adapter == null) {
            this.adapter = new CommentsAdapter(this);
            this.recyclerView.setAdapter(this.adapter);
        } else {
            this.adapter.notifyDataSetChanged();
        }
        scrollToBottom();
    }

    private void dismissPostDialog() {
        if (this.singleButtonDialog != null) {
            this.singleButtonDialog.dismiss();
            this.singleButtonDialog = null;
        }
    }

    /**
     * Returns null when the query gives no cursor or no rows. The cursor is closed on every path
     * that opens it.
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
    public void onTracked(double latitude, double longitude) {
    }

    @Override
    public void onLikeUpdated(int status) {
        // Clearing the task reference allows the next like request. The progress dialog is closed
        // for every status.
        this.likeTask = null;
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
        // 404 means authentication failed, 2 a processing error, 1 a connection error and 3
        // success. Any other status only closes the progress dialog.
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

    @Override
    public void onSyncComplete(int status, int index, String groupName) {
        this.chatTask = null;
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
        // The chat opens only when status is 3 and a group index came back. chatIndex is passed
        // along and then reset to -1, so it is used once. The chat's result returns with request
        // code 104.
        if (status == 3 && index != -1) {
            Intent chatIntent = new Intent(this, MainChatActivity.class);
            chatIntent.putExtra("groupID", index);
            chatIntent.putExtra("groupName", groupName);
            chatIntent.putExtra("index", this.chatIndex);
            this.chatIndex = -1;
            startActivityForResult(chatIntent, 104);
        }
    }

    @Override
    public void onSelectionResult(int status, int postId, ArrayList<PollOption> pollOptions, int optionId, int answeredUserCount) {
        // Clearing pollData allows another poll selection request.
        this.pollData = null;
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
        // Status 4 is a stored answer and 702 an expired post. Both clear the pending selection,
        // and only status 4 refreshes the options and the answered option. pageNumber receives the
        // answered-user count here.
        if (status == 4) {
            AppConstants.logDebug("Select Option", String.valueOf(this.selectedPost.postId));
            this.selectedOptionIds = null;
            this.answerValue = 0;
            this.pollOptions = pollOptions;
            this.selectedPost.answeredOption = optionId;
            this.pageNumber = answeredUserCount;
            this.adapter.notifyDataSetChanged();
        } else if (status == 702) {
            dismissPostDialog();
            showDialog("expiryError", "This Post has Expired!!", "OK", true);
            AppConstants.logDebug("Select Option", String.valueOf(this.selectedPost.postId));
            this.selectedOptionIds = null;
            this.answerValue = 0;
        }
    }
}
