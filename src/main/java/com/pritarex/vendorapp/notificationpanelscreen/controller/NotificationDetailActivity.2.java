package com.pritarex.vendorapp.notificationpanelscreen.controller;

import android.content.ContentValues;
import android.content.Intent;
import android.location.Location;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.b.y;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.pritarex.vendorapp.addpostscreen.intercompost.IntercomPostTask;
import com.pritarex.vendorapp.api.controller.ImageZoomInZoomOutActivity;
import com.pritarex.vendorapp.api.model.Address2;
import com.pritarex.vendorapp.api.model.AddressInfo;
import com.pritarex.vendorapp.api.model.AddressResolver;
import com.pritarex.vendorapp.api.model.AudioPlayer;
import com.pritarex.vendorapp.api.model.FileStore;
import com.pritarex.vendorapp.api.model.ImageProcessor;
import com.pritarex.vendorapp.api.model.LocationTracker;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.assigncolorscreen.model.CategoryColor;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.DualButtonAlertDialog;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.ColorCodeTask;
import com.pritarex.vendorapp.global.util.IntercomGroupTask;
import com.pritarex.vendorapp.global.util.NotificationDb;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;
import com.pritarex.vendorapp.intercommainscreen.model.GroupItem;
import com.pritarex.vendorapp.intercommainscreen.model.IntercomGroup;
import com.pritarex.vendorapp.intercommainscreen.model.LikeIntercomPostTask;
import com.pritarex.vendorapp.intercompostscreen.controller.GroupPostsFragment;
import com.pritarex.vendorapp.intercompostscreen.controller.ViewReportsActivity;
import com.pritarex.vendorapp.intercompostscreen.model.IntercomComment;
import com.pritarex.vendorapp.intercompostscreen.model.OnItemActionListener;
import com.pritarex.vendorapp.intercompostscreen.model.PostItem;
import com.pritarex.vendorapp.notificationpanelscreen.loader.PostRelatedDataTask;
import com.pritarex.vendorapp.pollingscreen.listener.PollChoice;
import com.pritarex.vendorapp.pollingscreen.listener.PollOption;
import com.pritarex.vendorapp.pollingscreen.listener.SelectPollOptionTask;
import com.pritarex.vendorapp.postreadlistscreen.controller.PostReadListActivity;
import com.pritarex.vendorapp.viewcommentscreen.comments.CommentPostTask;
import com.pritarex.vendorapp.viewcommentscreen.comments.IntercomPostParser;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import java.util.ArrayList;

/**
 * Screen for one notified post: it loads the post with its comments, polls and read list, and
 * handles liking, polling, commenting, chat and approval replies. Each async task field is nulled
 * in its callback, and a non-null task means a request of that kind is still in flight.
 */
public class NotificationDetailActivity extends android.support.v7.a.e implements View
        .OnClickListener,
        View.OnTouchListener, IntercomPostTask.AddPollCallback, AddressResolver.AddressListener,
        AudioPlayer.PlaybackListener, LocationTracker.TrackerListener,
        IntercomGroupTask.GroupSyncListener, ColorCodeTask.ColorCodeListener,
        NavigationBarFragment.NavigationActionListener, DualButtonAlertDialog.ButtonClickListener,
        SingleButtonAlertDialog.SingleButtonListener, LikeIntercomPostTask.LikeListener,
        OnItemActionListener, PostRelatedDataTask.PostRelatedDataListener,
        SelectPollOptionTask.PollOptionListener, CommentPostTask.CommentPostListener,
        IntercomPostParser.PostLoadListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {
    public static final String TAG = NotificationDetailActivity.class.getSimpleName();
    /**
     * Static, so the value is shared by every instance of this screen and survives recreation.
     */
    static int lastSelectedIndex = -1;
    ArrayList<Integer> itemIds;
    FrameLayout bottomContainer;
    com.google.android.gms.common.api.d_2<com.google.android.gms.location.i> locationSettingsResult;
    Status locationStatus;
    LocationTracker locationTracker;
    private ProgressAlertDialog progressDialog;
    private SingleButtonAlertDialog singleButtonDialog;
    private DualButtonAlertDialog dialog;
    private RecyclerView recyclerView;
    private int groupIndex;
    private LikeIntercomPostTask likeTask;
    private IntercomGroupTask chatTask;
    private ColorCodeTask downloadTask;
    private PostRelatedDataTask deleteTask;
    private Location lastLocation;
    private boolean isResultPending;
    private CommentPostTask approveCommentTask;
    private CommentPostTask commentsRequest;
    private NotificationDb feedManager;
    private IntercomPostParser shopsTask;
    private TextView audioTimeTextView;
    private DualButtonAlertDialog alertDialog;
    private IntercomPostTask acknowledgeTask;
    private PostItem activeAudioPost;
    private IntercomGroup activeMediaControl;
    private CommentsAdapter adapter;
    private EditText commentEditText;
    private Uri cameraUri;
    private GoogleApiClient apiClient;
    int pageState;
    VendorDatabaseHelper dataManager;
    public NavigationBarFragment headerFragment;
    ArrayList<PollOption> pollOptions;
    ArrayList<GroupItem> intercomPosts;
    ArrayList<PollChoice> pollSelections;
    SelectPollOptionTask pollData;
    FileStore fileHelper;
    ImageProcessor mediaApi;
    String[] itemNames;
    ArrayList<Integer> selectedOptionIds;
    private ArrayList<IntercomComment> comments = new ArrayList<IntercomComment>();
    int answerValue;
    private int commentCount;
    private int chatIndex;
    private int pageNumber;
    private boolean allLoaded;
    private int commentIndex;
    private boolean commentPending;
    private int clickMode;
    private int acknowledgeState;
    private int notificationId;
    private int listType;
    private int shopsIndex;
    private boolean loadMore;
    private int deleteIndex;

    private class ContactViewHolder extends RecyclerView.ViewHolder {
        // each data item is just a string in this case
        TextView initialNameView;
        TextView contactNameView;
        TextView phoneNumberView;
        CheckBox inviteCheckBox;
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
    }
    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        TextView loadingText;
        public LoadingViewHolder(View view) {
            super(view);
            loadingText = (TextView) view.findViewById(R.id.loadingTextView);
            loadingText.setTypeface(Application.signikaRegular);
        }
    }
    @Override
    public void onItemAction(int index, View view, String val) {
        switch (view.getId()) {
            case R.id.buttonDone: {
                pollSelections = new ArrayList<PollChoice>();
                // An empty or null selection shows a prompt and sends nothing.
                if (selectedOptionIds != null && selectedOptionIds.size() > 0) {
                    if (progressDialog != null) {
                        progressDialog.b();
                        progressDialog = null;
                    }
                    progressDialog = ProgressAlertDialog.newInstance("selectPollOptions", "", false);
                    progressDialog.a(e(), TAG);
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
                        selectedOptionIds
                                .add(pollOptions.get(0).optionId);
                        pollSelections.add(new PollChoice(pollOptions.get(0)
                                .optionId, answerValue));
                    } else {
                        for (int i = 0; i < pollOptions.size(); i++) {
                            pollSelections.add(new PollChoice(pollOptions.get(i).optionId,
                                    itemIds.get(i)));
                        }
                    }
                    // Types 6 and the rest call sendSelection identically with a zero answer
                    // value; only type 5 passes answerValue.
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
                    // The listener is attached after the request is started.
                    pollData.setListener(this);

                } else {
                    showDialog("noOptionMessage", "Please select an option!!", "OK", true);
                }
                break;
            }
            case R.id.likesTextView: {
                // The list of likers opens only when there is at least one like.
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
                // The image is read from a local file keyed by post id; if that file is absent,
                // tapping does nothing.
                String path = "intercom_post_image" + activeAudioPost.postId;
                if (fileHelper.fileExists(path)) {
                    Intent imageIntent = new Intent(
                            NotificationDetailActivity.this,
                            ImageZoomInZoomOutActivity.class);
                    imageIntent.putExtra("fileName", path);
                    imageIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    imageIntent.putExtra("index", index);
                    // Request code 104 is shared by the likers list, the image viewer and the
                    // reports screen.
                    startActivityForResult(imageIntent, 104);
                }
                break;
            }
            case R.id.postNameTextView: {
                GroupPostsFragment fragment = new GroupPostsFragment();
                Bundle args = new Bundle();
                args.putInt("vendorID", activeAudioPost.userId);
                args.putString("vendorName", activeAudioPost.userName);
                args.putInt("intercomGroupId", activeAudioPost.groupId);
                fragment.g(args);
                fragment.a(e(), "");
                break;
            }
            case R.id.tvViewReports: {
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
                lastSelectedIndex = -1;
                likeTask = null;
                // unlike the post if it is already liked, else like it
                if (activeAudioPost.liked == 1) {
                    if (likeTask == null) {
                        commentCount = index;
                        // The liked flag and count change locally before the server answers. For
                        // example, a count of 5 shows 6 right after liking.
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
                        adapter.a(index, activeAudioPost);
                        AppConstants.logDebug("like", "like");
                        likeTask = new LikeIntercomPostTask(this);
                        likeTask.likePost(activeAudioPost.postId);
                        likeTask.setListener(NotificationDetailActivity.this);
                    }
                }
                break;
            }
            case R.id.rl_chat:
                startChatFromPost(activeAudioPost, index);
                break;
            default:

                break;
        }
    }
    @Override
    public void onCommentResult(int result, IntercomComment commentModel) {
        if (apiClient != null) {
            stopLocationUpdates();
            apiClient = null;
        }
        commentsRequest = null;
        approveCommentTask = null;
        commentPending = true;
        commentEditText.setText("");
        bottomContainer.setVisibility(View.GONE);
        if (progressDialog != null) {
            progressDialog.b();
            progressDialog = null;
        }
        dismissPostDialog();
        // Result codes: 3 success, 600 already approved, 601 already disapproved, 1 connection
        // error, 2 processing error.
        if (result == 3) {
            AppConstants.logDebug("Comment Posted", "True");
            // commentIndex of -1 means a new comment, which is appended. Otherwise clickMode 1
            // replaces the comment in place and clickMode 0 removes it, so commentIndex must be a
            // valid position in comments.
            if (commentIndex != -1) {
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
                adapter.e();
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
            // While pageState is 3, errors are only recorded (5 for connection, 7 for processing)
            // and no dialog is shown.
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
    @Override
    public void onResult(int result, PostItem postModel) {
        acknowledgeTask = null;
        if (progressDialog != null) {
            progressDialog.b();
            progressDialog = null;
        }
        if (result == 3) {
            // acknowledgeState 1 keeps the screen open with the returned post. It assumes a colour
            // mapping exists for that group and post type.
            if (acknowledgeState == 1) {
                this.activeAudioPost = postModel;
                CategoryColor mapping = dataManager.getPostTypeColorMapping(postModel.groupId,
                        postModel.postTypeId);
                this.activeAudioPost.extraText = mapping.colorCode;
                if (adapter == null) {
                    adapter = new CommentsAdapter(this);
                    recyclerView.setAdapter(adapter);
                } else {
                    adapter.e();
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
    @Override
    public void onPostLoaded(int result, ArrayList<IntercomComment> postModel) {
        shopsTask = null;
        if (progressDialog != null) {
            progressDialog.b();
            progressDialog = null;
        }
        if (result == 3) {
            // Older comments go in front of the current ones. For example, current [c3, c4] plus
            // loaded [c1, c2] gives [c1, c2, c3, c4]. When loadMore is false, a successful page is
            // ignored.
            if (loadMore) {
                ArrayList<IntercomComment> list = new ArrayList<IntercomComment>();
                list.addAll(comments);
                comments.clear();
                comments.addAll(postModel);
                comments.addAll(list);
                if (adapter == null) {
                    adapter = new CommentsAdapter(this);
                    recyclerView.setAdapter(adapter);
                } else {
                    adapter.e();
                }
                scrollToTop();
            }
        } else if (result == 4) {
            allLoaded = true;
            if (adapter == null) {
                adapter = new CommentsAdapter(this);
                recyclerView.setAdapter(adapter);
            } else {
                adapter.e();
            }
        }
    }
    @Override
    public void onLocationChanged(Location location) {
        if (progressDialog != null) {
            progressDialog.b();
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
    @Override
    public void onConnected(Bundle options) {
        createLocationRequest();
        requestLocationUpdates();
    }
    @Override
    public void onLocalityResult(Address2 address) {
        isResultPending = false;
        if (progressDialog != null) {
            progressDialog.b();
            progressDialog = null;
        }
        if (address != null) {
            AppConstants.logDebug("Locality", address.locality);
        } else {
            AppConstants.logDebug("Locality", "Empty");
        }
    }
    @Override
    public void onAddressResult(AddressInfo address, int result) {
        if (address != null) {
            AppConstants.logDebug("Lat", String.valueOf(address.latitude));
            AppConstants.logDebug("Long", String.valueOf(address.longitude));
            AppConstants.logDebug("Locality", String.valueOf(address.addressLine));
            locationTracker = null;
            loadComments(address);
        }
    }
    @Override
    public void onRelatedDataLoaded(IntercomGroup mediaController, PostItem postModel,
            ArrayList<PollOption> options, ArrayList<GroupItem> posts, int page) {
        deleteTask = null;
        if (progressDialog != null) {
            progressDialog.b();
            progressDialog = null;
        }
        // comments becomes the post's own list object, so later edits here also change
        // postModel.comments.
        comments = postModel.comments;
        this.activeAudioPost = postModel;
        this.activeMediaControl = mediaController;
        this.pollOptions = options;
        this.intercomPosts = posts;
        // Assumes a colour mapping exists for this group and post type; its colorCode is stored on
        // the post as extraText.
        CategoryColor mapping = dataManager.getPostTypeColorMapping(postModel.groupId,
                postModel.postTypeId);
        this.activeAudioPost.extraText = mapping.colorCode;
        this.pageNumber = page;
        if (adapter == null) {
            adapter = new CommentsAdapter(this);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.e();
        }
        // scroll to bottom
        scrollToBottom();
    }
    void startChatFromComment(IntercomComment commentModel) {
        // Chat with yourself is refused by comparing against the stored "userID", whose default is
        // -1.
        if (commentModel.userId == PreferenceUtils
                .getInt(getApplicationContext(), "userID",
                        -1)) {
            dismissPostDialog();
            showDialog("postAlert",
                    "This is your post and you can not chat with yourself !",
                    "OK",
                    true);
        } else {
            // Only one chat group request runs at a time; taps made while one is pending are
            // ignored.
            if (chatTask == null) {
                if (progressDialog != null) {
                    progressDialog.b();
                    progressDialog = null;
                }
                progressDialog = ProgressAlertDialog.newInstance("chatNow", "Get chat now", false);
                progressDialog.a(e(), TAG);
                chatTask = new IntercomGroupTask(this);
                chatTask.createChatGroup(commentModel.userId, activeAudioPost.groupId);
                chatTask.setListener(this);
            }
        }
    }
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
                    progressDialog.b();
                    progressDialog = null;
                }
                progressDialog = ProgressAlertDialog.newInstance("chatNow", "", false);
                progressDialog.a(e(), TAG);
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
    @Override
    public void onSingleButtonClicked(String dialogTag) {
        dismissPostDialog();
        // "unauthorized" clears the verified flag and returns to HomeActivity with CLEAR_TOP and
        // the EXIT extra. The approved and disapproved tags need nothing beyond closing the
        // dialog.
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

            // "postDeleted" drops the notification and any local copies of the post, then closes
            // the screen.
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
    @Override
    public void onTimeUpdated(String url, String startTime, String endTime) {
        audioTimeTextView.setText(startTime + ":" + endTime);
    }
    @Override
    public void onDownloadResult(int result) {
        downloadTask = null;
        if (progressDialog != null) {
            progressDialog.b();
            progressDialog = null;
        }
        // Codes 1 and 2 start a fresh colour request each time, with no limit on retries here.
        if (result == 1 || result == 2) {
            downloadTask = new ColorCodeTask(getApplicationContext());
            downloadTask.requestColors();
            downloadTask.setListener(this);
        } else if (result == 3) {
            // The flag is saved before the panel loads, so the colour download is recorded as
            // done.
            PreferenceUtils.saveBoolean(this, "downloadCategoryColourMaster",
                    true);
            loadNotificationPanel();
        } else if (result == 404) {
            dismissPostDialog();
            showDialog("unauthorized", "Unable to authenticate user!!", "OK", true);
        }
    }
    void onNotificationReceived(Intent intent) {
        AppConstants.logDebug("Comment on Receive", "Update Notification Method");
        // listType 17 means the broadcast carries a read entry ("readModel"); any other type
        // carries a comment ("commentModel"). Either way activeAudioPost must already be loaded.
        if (listType == 17) {
            GroupItem postModel = null;
            if (intent != null) {
                postModel = intent.getParcelableExtra("readModel");
            }
            // Updates for a different post are ignored.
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
    @Override
    public void onFirstActionClicked(String dialogTag) {
        if (dialog != null) {
            dialog.b();
            dialog = null;
        }
        if (alertDialog != null) {
            alertDialog.b();
            alertDialog = null;
        }
        if (dialogTag.equals("chooseOption")) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, "New Picture");
            values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
            // An empty MediaStore entry is created first so the camera writes its picture to
            // cameraUri. That URI is kept for reading the result of request 3.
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
    @Override
    public void onDialogCancel(String dialogTag) {
        isResultPending = false;
        if (progressDialog != null) {
            progressDialog.b();
            progressDialog = null;
        }
    }
    @Override
    public void onSecondActionClicked(String dialogTag) {
        if (dialog != null) {
            dialog.b();
            dialog = null;
        }
        if (alertDialog != null) {
            alertDialog.b();
            alertDialog = null;
        }
        if (dialogTag.equals("chooseOption")) {
            // Gallery picking uses request code 1, distinct from the camera's 3.
            Intent i = new Intent(Intent.ACTION_PICK);
            i.setType("image/*");
            i.putExtra("return-data", true);
            startActivityForResult(i, 1);
        }
    }
    @Override
    public void onRelatedDataError(int errorCode) {
        deleteTask = null;
        if (progressDialog != null) {
            progressDialog.b();
            progressDialog = null;
        }
        dismissPostDialog();
        // Error code 4 means the post no longer exists, which leads to the cleanup under
        // "postDeleted".
        if (errorCode == 4) {
            showDialog("postDeleted", "This post has been deleted", "OK", true);
        } else if (errorCode == 404) {
            // While pageState is 3, errors are only recorded (6 for unauthorized, 7 for
            // processing, 5 for connection) and no dialog is shown.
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
    public void setupHeader() {
        headerFragment = NavigationBarFragment.newInstance("Notification Detail", true, false, false,
                false);
        headerFragment.setListener((NavigationBarFragment.NavigationActionListener) this);
        y transaction = e().a();
        transaction.a(R.id.navigationBar, headerFragment);
        transaction.b();
    }
    void scrollToBottom() {
        if (adapter != null) {
            int count = adapter.a();
            recyclerView.a(count - 1);
        }
    }
    @Override
    public void onResultCode(int resultCode) {
    }
    void scrollToTop() {
        recyclerView.a(0);
    }
    void loadShops() {
        if (progressDialog != null) {
            progressDialog.b();
            progressDialog = null;
        }
        progressDialog = ProgressAlertDialog
                .newInstance("getShops", "Please Wait... checking your shops", false);
        progressDialog.a(e(), TAG);
        // The progress dialog is replaced even when a request is already running, but a second
        // request is not started.
        if (shopsTask == null) {
            shopsTask = new IntercomPostParser(getApplicationContext());
            shopsTask.requestPreviousComments(activeAudioPost.postId, shopsIndex);
            shopsTask.setListener(this);
        }
    }
    @Override
    public void onBackClick() {
        onBackPressed();
    }
    @Override
    public void onMenuClick() {
    }

}
