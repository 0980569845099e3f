package com.pritarex.vendorapp.newsfeedscreen.controller;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.b.m;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.pritarex.vendorapp.addpostscreen.controller.PostIntercomActivity;
import com.pritarex.vendorapp.addpostscreen.intercompost.IntercomPostTask;
import com.pritarex.vendorapp.api.controller.ThumbnailTask;
import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.AudioRecorder;
import com.pritarex.vendorapp.api.model.FileStore;
import com.pritarex.vendorapp.api.model.ImageProcessor;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.api.view.CircleImageView;
import com.pritarex.vendorapp.chatscreen.controller.ChatScreenActivity;
import com.pritarex.vendorapp.chatscreen.unreadcount.UnreadCountTask;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.DualButtonAlertDialog;
import com.pritarex.vendorapp.global.controller.DualButtonDialogFragment;
import com.pritarex.vendorapp.global.controller.PostOptionsDialogFragment;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppLog;
import com.pritarex.vendorapp.global.util.AppRatingTask;
import com.pritarex.vendorapp.global.util.ColorCodeTask;
import com.pritarex.vendorapp.global.util.IntercomGroupTask;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;
import com.pritarex.vendorapp.intercommainscreen.model.GetIntercomGroupsTask;
import com.pritarex.vendorapp.intercommainscreen.model.IntercomGroup;
import com.pritarex.vendorapp.intercommainscreen.model.LikeIntercomPostTask;
import com.pritarex.vendorapp.intercompostscreen.model.OnItemActionListener;
import com.pritarex.vendorapp.intercompostscreen.model.PostItem;
import com.pritarex.vendorapp.intercompostscreen.model.PostsSyncTask;
import com.pritarex.vendorapp.pollingscreen.listener.PollOptionsTask;
import com.pritarex.vendorapp.pollingscreen.listener.SelectPollOptionTask;
import com.pritarex.vendorapp.sync.AppVersionCheckTask;
import com.pritarex.vendorapp.termandconditions.controller.TermsAndConditionsActivity;
import java.util.ArrayList;

/**
 * Each background task field (acknowledgePostTask, chatTask, postListLoader, getGroupsTask,
 * categoryColorTask, feedModel) is set to null at the start of its callback. A null field
 * therefore means no request is in flight, and the code checks that before starting another one.
 */
public class NewsFeedFragment extends m implements View.OnClickListener, AppVersionCheckTask.VersionCheckListener, IntercomPostTask.AddPollCallback, AsyncLoader.ResultListener, UnreadCountTask.UnreadCountListener, IntercomGroupTask.GroupSyncListener, AppRatingTask.AppRatingCallback, OnItemActionListener, ColorCodeTask.ColorCodeListener, DualButtonAlertDialog.ButtonClickListener, SingleButtonAlertDialog.SingleButtonListener, DualButtonDialogFragment.DualButtonListener, GetIntercomGroupsTask.GroupsListener, HorizontalIntercomGroupsFragment.OnModeChangeListener, LikeIntercomPostTask.LikeListener, SelectPollOptionTask.PollOptionListener, PostsSyncTask.PostsListener {

    public static final String TAG = NewsFeedFragment.class.getSimpleName();
    /**
     * Static, so this value outlives the fragment instance. It holds the item count from just
     * before a feed type change cleared the list.
     */
    private static int previousPostCount = 0;
    /**
     * Static and public, so every instance and any other class sees the same value.
     * onFeedTypeChanged overwrites it.
     */
    public static int feedType = 3;
    DualButtonAlertDialog dualButtonDialog;
    DualButtonDialogFragment dualButtonFragment;
    Uri fileUri;
    String sharedText;
    private ProgressAlertDialog loadingDialog;
    Boolean canPost;
    int interComGroupsCount;
    ArrayList<IntercomGroup> intercomGroups;
    GetIntercomGroupsTask getGroupsTask;
    PostOptionsDialogFragment postOptionsDialog;
    private NewsFeedAdapter feedAdapter;
    private HomeActivity homeActivity;
    private TextView noFeedText;
    private AsyncLoader feedModel;
    private ColorCodeTask categoryColorTask;
    private ArrayList<PostItem> feedItems;
    private PostsSyncTask postListLoader;
    private IntercomPostTask acknowledgePostTask;
    private IntercomGroupTask chatTask;
    private RecyclerView feedList;
    private TextView headerSubtitleText;
    private ImageView iconBGImageView;
    VendorDatabaseHelper feedRepository;
    String imagePath;
    FileStore fileStore;
    ImageProcessor imageDecoder;
    int pageIndex = 0;
    String searchQuery = "";
    /**
     * -1 means no scroll target. It only changes when the incoming bundle carries a "scrollIndex"
     * other than -1.
     */
    private int pendingPostPosition = -1;
    private int chatRowIndex = -1;
    int intercomGroupId;
    int pendingPostId;
    int notificationKey;
    int pendingTaskId;
    String assignToWhom;
    private int selectedFeedType;

    class LoadingViewHolder extends RecyclerView.ViewHolder {
        Button actionButton;
        ProgressBar loadingBar;

        public LoadingViewHolder(View view) {
            super(view);
        }
    }

    public class PollViewHolder extends RecyclerView.ViewHolder {
        View dividerView;
        RelativeLayout contentLayout;
        TextView titleTextView;
        TextView descriptionTextView;
        TextView linkTextView;
        RelativeLayout approvalLayout;
        RelativeLayout approveLayout;
        RelativeLayout rejectLayout;
        Button approveButton;
        Button rejectButton;
        EditText answerEditText;
        Button submitButton;
        LinearLayout optionsContainer;
        RelativeLayout menuLayout;
        TextView likeTextView;
        TextView commentTextView;
        TextView shareTextView;
        TextView chatTextView;
        TextView menuTextView;
        TextView approvalStatusTextView;
        TextView viewCountTextView;
        RelativeLayout readMoreLayout;
        TextView readMoreTextView;
        private TextView likedByTextView;
        private TextView commentedByTextView;
        private TextView sharedByTextView;
        TextView nameTextView;
        TextView designationTextView;
        TextView timeTextView;
        TextView messageTextView;
        CircleImageView profileImageView;
        TextView likeCountTextView;
        TextView commentCountTextView;
        TextView shareCountTextView;
        RelativeLayout likeLayout;
        RelativeLayout commentLayout;
        RelativeLayout shareLayout;
        TextView likeIconTextView;
        TextView commentIconTextView;
        TextView shareIconTextView;
        TextView categoryTextView;

        public PollViewHolder(View view) {
            super(view);
        }
    }

    public class ImagePostViewHolder extends RecyclerView.ViewHolder {
        View dividerView;
        LinearLayout imageContainer;
        Button retryButton;
        TextView imageCountTextView;
        RelativeLayout imageLayout;
        RelativeLayout contentLayout;
        TextView titleTextView;
        TextView descriptionTextView;
        TextView linkTextView;
        RelativeLayout approveLayout;
        RelativeLayout rejectLayout;
        Button approveButton;
        Button rejectButton;
        LinearLayout actionLayout;
        RelativeLayout menuLayout;
        TextView likeTextView;
        TextView commentTextView;
        TextView shareTextView;
        TextView chatTextView;
        TextView menuTextView;
        TextView approvalStatusTextView;
        TextView viewCountTextView;
        RelativeLayout readMoreLayout;
        TextView readMoreTextView;
        private TextView likedByTextView;
        private TextView commentedByTextView;
        private TextView sharedByTextView;
        TextView nameTextView;
        TextView designationTextView;
        TextView timeTextView;
        TextView messageTextView;
        CircleImageView profileImageView;
        TextView likeCountTextView;
        TextView commentCountTextView;
        TextView shareCountTextView;
        RelativeLayout likeLayout;
        RelativeLayout commentLayout;
        RelativeLayout shareLayout;
        TextView likeIconTextView;
        TextView commentIconTextView;
        TextView shareIconTextView;
        TextView categoryTextView;

        public ImagePostViewHolder(View view) {
            super(view);
        }
    }

    public class AttachmentPostViewHolder extends RecyclerView.ViewHolder {
        View dividerView;
        LinearLayout attachmentContainer;
        Button downloadButton;
        RelativeLayout contentLayout;
        TextView titleTextView;
        TextView descriptionTextView;
        TextView linkTextView;
        RelativeLayout approveLayout;
        RelativeLayout rejectLayout;
        Button approveButton;
        Button rejectButton;
        LinearLayout actionLayout;
        RelativeLayout menuLayout;
        TextView likeTextView;
        TextView commentTextView;
        TextView shareTextView;
        TextView chatTextView;
        TextView menuTextView;
        TextView approvalStatusTextView;
        TextView viewCountTextView;
        RelativeLayout readMoreLayout;
        TextView readMoreTextView;
        private TextView likedByTextView;
        private TextView commentedByTextView;
        private TextView sharedByTextView;
        TextView nameTextView;
        TextView designationTextView;
        TextView timeTextView;
        TextView messageTextView;
        CircleImageView profileImageView;
        TextView likeCountTextView;
        TextView commentCountTextView;
        TextView shareCountTextView;
        RelativeLayout likeLayout;
        RelativeLayout commentLayout;
        RelativeLayout shareLayout;
        TextView likeIconTextView;
        TextView commentIconTextView;
        TextView shareIconTextView;
        TextView categoryTextView;

        public AttachmentPostViewHolder(View view) {
            super(view);
        }
    }

    public class ApprovalViewHolder extends RecyclerView.ViewHolder {
        View dividerView;
        RelativeLayout approveLayout;
        RelativeLayout rejectLayout;
        Button approveButton;
        Button rejectButton;
        LinearLayout actionLayout;
        RelativeLayout menuLayout;
        TextView likeTextView;
        TextView commentTextView;
        TextView shareTextView;
        TextView chatTextView;
        TextView menuTextView;
        TextView approvalStatusTextView;
        private TextView likedByTextView;
        private TextView commentedByTextView;
        private TextView sharedByTextView;
        TextView nameTextView;
        TextView designationTextView;
        TextView timeTextView;
        TextView messageTextView;
        CircleImageView profileImageView;
        TextView likeCountTextView;
        TextView commentCountTextView;
        TextView shareCountTextView;
        RelativeLayout likeLayout;
        RelativeLayout commentLayout;
        RelativeLayout shareLayout;
        TextView likeIconTextView;
        TextView commentIconTextView;
        TextView shareIconTextView;
        TextView categoryTextView;

        public ApprovalViewHolder(View view) {
            super(view);
        }
    }

    @Override
    public void onResult(int resultCode, PostItem post) {
        // Cleared first so that a new acknowledge request can start even when the result is an
        // error.
        acknowledgePostTask = null;
        if (loadingDialog != null) {
            loadingDialog.dismissDialog();
            loadingDialog = null;
        }
        // Only 3, 600 and 601 have effects beyond closing the loading dialog. Any other code
        // closes the dialog and does nothing else.
        if (resultCode == 3) {
            // Reloads from the database rather than patching the single post, so the adapter sees
            // the stored state.
            feedItems = feedRepository.getNewsFeedPosts();
            feedAdapter.e();
        } else if (resultCode == 600) {
            dismissAlertDialog();
            showAlertDialog("post_approved_msg", "This post has already been approved by other owner", "OK", true);
        } else if (resultCode == 601) {
            dismissAlertDialog();
            showAlertDialog("post_disapproved_msg", "This post has already been disapproved by other owner", "OK", true);
        }
    }

    @Override
    public void a(Activity activity) {
        super.a(activity);
        homeActivity = (HomeActivity) activity;
        AppLog.debug("Context Value", String.valueOf(homeActivity));
    }

    @Override
    public void a(Bundle bundle) {
        super.a(bundle);
        // Each value is read only when its key is present. The int keys must also be other than
        // -1. Otherwise the field keeps its default: 0 for the plain ints, -1 for
        // pendingPostPosition.
        if (j() != null) {
            if (j().containsKey("fileUri")) {
                fileUri = (Uri) j().getParcelable("fileUri");
                AppLog.debug("File Path", String.valueOf(fileUri));
            }
            if (j().containsKey("sharedText")) {
                sharedText = j().getString("sharedText");
            }
            if (j().containsKey("intercomGroupId") && j().getInt("intercomGroupId", -1) != -1) {
                intercomGroupId = j().getInt("intercomGroupId", -1);
            }
            if (j().containsKey("postId") && j().getInt("postId", -1) != -1) {
                pendingPostId = j().getInt("postId", -1);
            }
            if (j().containsKey("notificationKey") && j().getInt("notificationKey", -1) != -1) {
                notificationKey = j().getInt("notificationKey", -1);
            }
            if (j().containsKey("taskId") && j().getInt("taskId", -1) != -1) {
                pendingTaskId = j().getInt("taskId", -1);
            }
            if (j().containsKey("assignToWhom")) {
                assignToWhom = j().getString("assignToWhom");
            }
            if (j().containsKey("scrollIndex") && j().getInt("scrollIndex", -1) != -1) {
                AppLog.debug("Scroll Index", String.valueOf(j().getInt("scrollIndex", -1)));
                pendingPostPosition = j().getInt("scrollIndex", -1);
            }
        }
    }

    @Override
    public void onLoadFailed(AsyncLoader.LoadError error, int position) {
        // The error and position are ignored. Only the in-flight marker is cleared, so a later
        // load can start.
        feedModel = null;
    }

    void startChat(PostItem post, int chatRowIndex) {
        // A post by the signed-in user (the stored "userID") cannot start a chat. If "userID" is
        // missing, the default -1 is used for the comparison.
        if (post.userId == PreferenceUtils.getInt(homeActivity, "userID", -1)) {
            dismissAlertDialog();
            showAlertDialog("postAlert", "This is your post and you can not chat with yourself !", "OK", true);
        } else if (chatTask == null) {
            if (loadingDialog != null) {
                loadingDialog.dismissDialog();
                loadingDialog = null;
            }
            loadingDialog = ProgressAlertDialog.newInstance("chatNow", "", false);
            loadingDialog.showDialog(homeActivity.e(), TAG);
            // The row is kept on the fragment so the chat result can be matched back to the tapped
            // item.
            this.chatRowIndex = chatRowIndex;
            chatTask = new IntercomGroupTask(homeActivity);
            chatTask.requestChat(post.userId, post.userName);
            chatTask.setListener(this);
        }
    }

    // Download progress is not shown on this screen.
    @Override
    public void onProgressUpdate(Double progress) {}

    @Override
    public void onSingleButtonClick(String tag) {
        dismissAlertDialog();
        // "unauthorized" is the tag used by the 404 dialogs below. Clearing "isVerified" happens
        // before the new intent is built, so the verification flag is already false whatever runs
        // next.
        if (tag.equals("unauthorized")) {
            PreferenceUtils.putBoolean(homeActivity, "isVerified", false);
            Intent intent = new Intent(homeActivity, HomeActivity.class);
            intent.setFlags(67108864);
            intent.putExtra("EXIT", true);
            a(intent);
        } else if (tag.equals("updateApp")) {
            String packageName = homeActivity.getPackageName();
            // ActivityNotFoundException is caught when nothing handles the market: scheme. The
            // https store page is then used instead.
            try {
                a(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packageName)));
            } catch (ActivityNotFoundException e1) {
                a(new Intent("android.intent.action.VIEW",
                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            }
            // Runs in both branches, so the activity finishes whichever store URI was used.
            homeActivity.finish();
        }
    }

    @Override
    public void onImageDownloaded(byte[] data, int position) {
        // The old file is removed first, so a failed save cannot leave the previous image showing
        // as if new.
        if (fileStore.exists(imagePath)) {
            fileStore.delete(imagePath);
        }
        // The bitmap is set only when save reports success. feedModel is cleared either way.
        if (fileStore.save(imagePath, data, 20)) {
            iconBGImageView.setImageBitmap(imageDecoder.decodeBitmap(fileStore.read(imagePath)));
        }
        feedModel = null;
    }

    @Override
    public void onSearchCompleted(String query) {
        postListLoader = null;
        if (loadingDialog != null) {
            loadingDialog.dismissDialog();
            loadingDialog = null;
        }
        dismissAlertDialog();
        // The query changed while the previous search was running, so search again.
        if (!searchQuery.trim().equals(query.trim()) && canPost) {
            Application.feedQueryChanged = true;
            if (postListLoader == null) {
                postListLoader = new PostsSyncTask(homeActivity);
                postListLoader.fetchPosts(0, searchQuery, selectedFeedType);
                postListLoader.setListener(this);
            }
        }
    }

    @Override
    public void onColorCodesResult(int status) {
        categoryColorTask = null;
        // Status 1 or 2 starts the colour fetch again right away. Status 3 moves on to the groups
        // fetch, if none is running. Any other status stops the chain here.
        if (status != 1 && status != 2) {
            if (status == 3) {
                AppLog.debug("Activity Context", String.valueOf(homeActivity));
                if (getGroupsTask == null) {
                    getGroupsTask = new GetIntercomGroupsTask(homeActivity);
                    getGroupsTask.fetchGroups();
                    getGroupsTask.setListener(this);
                }
            }
        } else {
            categoryColorTask = new ColorCodeTask(homeActivity);
            categoryColorTask.fetch();
            categoryColorTask.setListener(this);
        }
    }

    @Override
    public void onPositiveButtonClick(String tag) {
        if (dualButtonDialog != null) {
            dualButtonDialog.dismissDialog();
            dualButtonDialog = null;
        }
        // Both positive-button tags end by building an intent. "updateAppNoForceUpdate" also
        // finishes the activity, even if the market URI had no handler.
        if (tag.equals("jioJac")) {
            Application.openTermsFromFeed = true;
            Intent intent = new Intent(homeActivity, TermsAndConditionsActivity.class);
            intent.putExtra("isFrom", "IntercomNewsFeedFragment");
            a(intent);
        } else if (tag.equals("updateAppNoForceUpdate")) {
            String packageName = homeActivity.getPackageName();
            try {
                a(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packageName)));
            } catch (ActivityNotFoundException e1) {
                a(new Intent("android.intent.action.VIEW",
                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            }
            homeActivity.finish();
        }
    }

    @Override
    public void onFeedTypeChanged(int selectedFeedType) {
        // The choice is stored in both the instance field and the shared static, so other readers
        // of feedType follow the new type.
        this.selectedFeedType = selectedFeedType;
        feedType = this.selectedFeedType;
        // The count is saved before clearing. An empty or null list leaves previousPostCount
        // unchanged.
        if (feedItems != null && feedItems.size() > 0) {
            previousPostCount = feedItems.size();
            feedItems.clear();
        }
        feedList.setVisibility(8);
        // The loading text is only set when the label is currently hidden. Type 4 and type 2 have
        // their own messages; every other type uses the news feed text.
        if (noFeedText.getVisibility() == 8) {
            noFeedText.setVisibility(0);
            if (feedType == 4) {
                noFeedText.setText(m().getString(com.pritarex.vendorapp.ecc.R.string.loading_my_post));
            } else if (feedType == 2) {
                noFeedText.setText(m().getString(com.pritarex.vendorapp.ecc.R.string.loading_survey));
            } else {
                noFeedText.setText(m().getString(com.pritarex.vendorapp.ecc.R.string.loading_news_feed));
            }
        }
        loadFeed();
    }

    @Override
    public void onConfirmClick(String tag) {
        if (dualButtonFragment != null) {
            dualButtonFragment.dismissDialog();
            dualButtonFragment = null;
        }
        if (tag.equals("jioJac")) {
            Application.openTermsFromFeed = true;
            Intent intent = new Intent(homeActivity, TermsAndConditionsActivity.class);
            intent.putExtra("isFrom", "IntercomNewsFeedFragment");
            a(intent);
        }
    }

    @Override
    public void onIntercomGroupsResult(int status) {
        getGroupsTask = null;
        // 3 and 4 are success. 404, 2 and 1 each show a dialog. Any other status clears
        // getGroupsTask and does nothing more, so the feed is not loaded.
        if (status != 3 && status != 4) {
            if (status == 404) {
                dismissAlertDialog();
                showAlertDialog("unauthorized", "Unable to authenticate user!!", "OK", true);
            } else if (status == 2) {
                dismissAlertDialog();
                showAlertDialog("intercomlist", "Processing Error", "OK", true);
            } else if (status == 1) {
                dismissAlertDialog();
                showAlertDialog("intercomlist", "Connection Error", "OK", true);
            }
        } else {
            intercomGroups = feedRepository.getIntercomGroups();
            interComGroupsCount = intercomGroups.size();
            // The group strip stays visible for a company owner even with zero groups.
            if (interComGroupsCount <= 0 && !PreferenceUtils.getBoolean(homeActivity, "CompanyOwner", false)) {
                fragmentContainer.setVisibility(8);
                dividerView.setVisibility(8);
            } else {
                showIntercomGroups();
            }
            PreferenceUtils.putInt(homeActivity, "interComGroupsCount", interComGroupsCount);
            // Set after groups load so that u() skips downloadCategoryColours on later resumes.
            PreferenceUtils.putBoolean(homeActivity, "downloadCategoryColourMaster", true);
            loadFeed();
        }
    }

    @Override
    public void onNegativeButtonClick(String tag) {
        if (dualButtonDialog != null) {
            dualButtonDialog.dismissDialog();
            dualButtonDialog = null;
        }
    }

    void loadPosts(int rowNumber) {
        // A new helper is created on every call, and feedRepository is replaced each time.
        feedRepository = new VendorDatabaseHelper(homeActivity, "vendorappdb.db", null, 1);
        feedItems = feedRepository.getNewsFeedPosts();
        // The network is hit only when the local table is empty and no post fetch is running.
        // Otherwise the stored posts are shown as they are.
        if (feedItems.size() <= 0) {
            if (postListLoader == null) {
                postListLoader = new PostsSyncTask(homeActivity);
                postListLoader.fetchPosts(rowNumber, searchQuery, selectedFeedType);
                AppLog.debug("ROW NUMBER TEST", String.valueOf(rowNumber));
                postListLoader.setListener(this);
            }
        } else {
            showFeed();
        }
    }

    @Override
    public void onCancelClick(String tag) {
        if (dualButtonFragment != null) {
            dualButtonFragment.dismissDialog();
            dualButtonFragment = null;
        }
    }

    @Override
    public void onVersionCheckResult(int status) {
        versionCheckTask = null;
        if (status == 2) {
            if (singleButtonDialog != null) {
                singleButtonDialog.dismissDialog();
                singleButtonDialog = null;
            }
            singleButtonDialog = SingleButtonAlertDialog.newInstance("updateApp", "You are using older version of the app. Please update to continue.", "OK", true);
            singleButtonDialog.setListener((SingleButtonAlertDialog.SingleButtonListener) this);
            singleButtonDialog.showDialog(homeActivity.e(), TAG);
        } else if (status == 3) {
            if (dualButtonDialog != null) {
                dualButtonDialog.dismissDialog();
                dualButtonDialog = null;
            }
            // A missing count defaults to -1, and in Java -1 % 40 is -1, so no dialog appears.
            // Stored counts 0, 40, 80 … pass. Once "no_force_update_dialog_ignored" is true, this
            // dialog is never shown again from here.
            if (PreferenceUtils.getInt(homeActivity, "app_force_update_dialog_count", -1) % 40 == 0
                    && !PreferenceUtils.getBoolean(homeActivity, "no_force_update_dialog_ignored", false)) {
                PreferenceUtils.putBoolean(homeActivity, "no_force_update_dialog_ignored", true);
                dualButtonDialog = DualButtonAlertDialog.newInstance("updateAppNoForceUpdate",
                        "There is a new Update Available Please Click on Yes to Download the latest version or Click on No to continue with the current version",
                        "YES", "NO");
                dualButtonDialog.setListener((DualButtonAlertDialog.ButtonClickListener) this);
                dualButtonDialog.showDialog(homeActivity.e(), HomeActivity.class.getSimpleName());
            }
        } else {
            appRatingTask = new AppRatingTask(homeActivity);
            appRatingTask.fetch();
            appRatingTask.setListener(this);
        }
    }

    @Override
    public void g() {
        super.g();
        // The player is released and both references are dropped, so a later call finds nothing to
        // release.
        if (activePlayer != null && activePlayer.mediaPlayer != null) {
            activePlayer.mediaPlayer.release();
            activePlayer.mediaPlayer = null;
            activePlayer = null;
        }
    }

    @Override
    public void onAppRatingResult(int status) {
        appRatingTask = null;
        if (status == 5) {
            handleAppRating();
        }
    }

    @Override
    public void onPostsResult(int status) {
        // The refresh spinner, the loading label and any alert are cleared before the status is
        // examined, whatever the outcome.
        swipeRefresh.setRefreshing(false);
        postListLoader = null;
        if (noFeedText.getVisibility() == 0) {
            noFeedText.setVisibility(8);
        }
        dismissAlertDialog();
        // While the screen is paused (state 3) the result is kept and handled on resume.
        if (status == 4) {
            // Each status maps to its own deferred state for u() to replay: 4→8, 3→4, 404→6, 2→7,
            // 1→5.
            if (lifecycleState == 3) {
                lifecycleState = 8;
            } else {
                // Status 4 means no more pages. A last row number of 0 means the table holds
                // nothing, so the empty message is shown instead of the list.
                isEndReached = true;
                isLoading = false;
                pageIndex = feedRepository.getLastRowNumber();
                AppLog.debug("ROW NUMBER TEST", String.valueOf(pageIndex));
                if (pageIndex == 0) {
                    feedList.setVisibility(8);
                    noFeedText.setVisibility(0);
                    noFeedText.setText("No Post Found");
                    feedHeaderLayout.setVisibility(8);
                } else {
                    loadPosts(pageIndex);
                    feedHeaderLayout.setVisibility(0);
                }
            }
        } else if (status == 3) {
            // Stored posts are cleared and the cache rebuilt before anything is read. This step
            // runs even when the display itself is deferred.
            if (needsReset) {
                feedRepository.clearPosts();
                feedRepository.refreshCache(appContext);
                needsReset = false;
            }
            if (lifecycleState == 3) {
                lifecycleState = 4;
            } else {
                pageIndex = feedRepository.getLastRowNumber();
                AppLog.debug("ROW NUMBER TEST", String.valueOf(pageIndex));
                AppLog.debug("RowNumber News Feesd", String.valueOf(pageIndex));
                feedItems = feedRepository.getNewsFeedPosts();
                showFeed();
            }
        } else if (status == 404) {
            if (lifecycleState == 3) {
                lifecycleState = 6;
            } else {
                showAlertDialog("unauthorized", "Unable to authenticate user!!", "OK", true);
            }
        } else if (status == 2) {
            if (lifecycleState == 3) {
                lifecycleState = 7;
            } else {
                showAlertDialog("postlistError", "Processing Error", "OK", true);
            }
        } else if (status == 1) {
            if (lifecycleState == 3) {
                lifecycleState = 5;
            } else {
                showAlertDialog("postlistError", "Connection Error", "OK", true);
            }
        }
        // Runs once per fragment instance, after the first post result of any status. The flag on
        // homeActivity keeps runStartupTasks to one run per activity.
        if (!isDataLoaded) {
            isDataLoaded = true;
            chatCount = mainChatHelper.getChatCount();
            updateChatCount();
            if (!homeActivity.startupTasksDone) {
                homeActivity.startupTasksDone = true;
                runStartupTasks();
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == com.pritarex.vendorapp.ecc.R.id.postLayout) {
            Intent intent = new Intent(homeActivity, PostIntercomActivity.class);
            intent.putExtra("From", "NewsFeed");
            a(intent);
        } else if (view.getId() == com.pritarex.vendorapp.ecc.R.id.postsTextView) {
            Intent intent = new Intent(homeActivity, PostIntercomActivity.class);
            intent.putExtra("From", "NewsFeed");
            a(intent);
        } else if (view.getId() == com.pritarex.vendorapp.ecc.R.id.textViewPlusIcon) {
            // Delegates to postsTextView, so the plus icon behaves exactly like the post button.
            postsTextView.performClick();
        } else if (view.getId() == com.pritarex.vendorapp.ecc.R.id.iconBGImageView) {
            a(new Intent(homeActivity, ChatScreenActivity.class));
        } else if (view.getId() == com.pritarex.vendorapp.ecc.R.id.newPostTextView) {
            newPostTextView.setVisibility(8);
            homeActivity.newPostsRequested = true;
            // If new posts are already in the list, no fetch is made. Otherwise a refresh is
            // flagged, the groups are refetched if no fetch is running, and the feed is reloaded
            // under a progress dialog.
            if (hasNewPostsLoaded) {
                feedList.a(0);
            } else {
                shouldRefreshFeed = true;
                if (loadingDialog != null) {
                    loadingDialog.dismissDialog();
                    loadingDialog = null;
                }
                loadingDialog = ProgressAlertDialog.newInstance("gettingpost", "", false);
                loadingDialog.showDialog(d_(), TAG);
                if (getGroupsTask == null) {
                    getGroupsTask = new GetIntercomGroupsTask(homeActivity);
                    getGroupsTask.fetchGroups();
                    getGroupsTask.setListener(this);
                }
                loadFeed();
            }
        }
    }

    @Override
    public void u() {
        super.u();
        // 9 and 10 are replayed here too, though onPostsResult never sets them. The replay must
        // come before the assignment of 2 at the end, which would overwrite the stored state.
        if (lifecycleState == 8 || lifecycleState == 6 || lifecycleState == 7 || lifecycleState == 5
                || lifecycleState == 4 || lifecycleState == 9 || lifecycleState == 10) {
            handlePendingState();
        }
        if (pollOptions == null) {
            pollOptions = new ArrayList<>();
        }
        feedItems = feedRepository.getNewsFeedPosts();
        if (!PreferenceUtils.getBoolean(homeActivity, "downloadCategoryColourMaster", false)) {
            downloadCategoryColours();
        }
        updateHeader();
        // Copied to a local and cleared before use, so the shared file is handed on once. A later
        // resume does not repeat it.
        if (this.fileUri != null) {
            Uri fileUri = this.fileUri;
            this.fileUri = null;
            Intent intent = new Intent(homeActivity, PostIntercomActivity.class);
            intent.putExtra("From", "NewsFeed");
            intent.putExtra("externalFileUri", fileUri);
            a(intent);
        }
        // Same one-shot handling as fileUri. When both are set, both are handed on, the file
        // first.
        if (this.sharedText != null) {
            String sharedText = this.sharedText;
            this.sharedText = null;
            Intent intent = new Intent(homeActivity, PostIntercomActivity.class);
            intent.putExtra("From", "NewsFeed");
            intent.putExtra("sharedText", sharedText);
            a(intent);
        }
        lifecycleState = 2;
    }

    @Override
    public void v() {
        super.v();
        if (feedItems != null) {
            for (int index = 0; index < feedItems.size(); index++) {
                PostItem post = feedItems.get(index);
                // Each listener is removed before cancelling, so no progress callback reaches an
                // adapter that is about to be detached.
                if (post.profileImageTask != null) {
                    post.profileImageTask.setProgressListener((AsyncLoader.ProgressListener) null);
                    post.profileImageTask.cancel(true);
                    post.profileImageTask = null;
                }
                if (post.postImageTask != null) {
                    post.postImageTask.setProgressListener((AsyncLoader.ProgressListener) null);
                    post.postImageTask.cancel(true);
                    post.postImageTask = null;
                }
            }
        }
        feedList.setAdapter(null);
        if (feedItems != null) {
            feedItems = null;
        }
        pollOptions = null;
        if (dualButtonDialog != null) {
            dualButtonDialog.dismissDialog();
            dualButtonDialog = null;
        }
        if (singleButtonDialog != null) {
            singleButtonDialog.dismissDialog();
            singleButtonDialog = null;
        }
        if (dualButtonFragment != null) {
            dualButtonFragment.dismissDialog();
            dualButtonFragment = null;
        }
        // State 3 makes onPostsResult store its outcome instead of touching views, until u()
        // replays it.
        lifecycleState = 3;
    }

    public class NewsFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ThumbnailTask.OnBitmapLoadedListener, AsyncLoader.ProgressListener, AudioRecorder.PlaybackListener, PostOptionsDialogFragment.PostOptionsListener, PollOptionsTask.PollOptionsListener {
        private OnItemActionListener audioListener;

        public NewsFeedAdapter(OnItemActionListener audioListener) {
            this.audioListener = audioListener;
        }
    }
}
