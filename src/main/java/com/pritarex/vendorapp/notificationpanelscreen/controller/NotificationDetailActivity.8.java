package com.pritarex.vendorapp.notificationpanelscreen.controller;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.pritarex.vendorapp.addpostscreen.intercompost.IntercomPostTask;
import com.pritarex.vendorapp.api.controller.ThumbnailTask;
import com.pritarex.vendorapp.api.model.AddressResolver;
import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.AudioRecorder;
import com.pritarex.vendorapp.api.model.FileStore;
import com.pritarex.vendorapp.api.model.ImageProcessor;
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
import com.pritarex.vendorapp.global.util.ColorCodeTask;
import com.pritarex.vendorapp.global.util.IntercomGroupTask;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.intercommainscreen.model.GroupItem;
import com.pritarex.vendorapp.intercommainscreen.model.IntercomGroup;
import com.pritarex.vendorapp.intercommainscreen.model.LikeIntercomPostTask;
import com.pritarex.vendorapp.intercompostscreen.controller.IntercomPollRepliesActivity;
import com.pritarex.vendorapp.intercompostscreen.model.IntercomComment;
import com.pritarex.vendorapp.intercompostscreen.model.OnItemActionListener;
import com.pritarex.vendorapp.intercompostscreen.model.PostItem;
import com.pritarex.vendorapp.notificationpanelscreen.loader.PostRelatedDataTask;
import com.pritarex.vendorapp.pollingscreen.listener.PollChoice;
import com.pritarex.vendorapp.pollingscreen.listener.PollOption;
import com.pritarex.vendorapp.pollingscreen.listener.SelectPollOptionTask;
import com.pritarex.vendorapp.viewcommentscreen.comments.CommentPostTask;
import com.pritarex.vendorapp.viewcommentscreen.comments.IntercomPostParser;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationSettingsResult;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

public class NotificationDetailActivity extends AppCompatActivity implements
        View.OnClickListener, View.OnTouchListener, IntercomPostTask.AddPollCallback, AddressResolver.AddressListener,
        AudioRecorder.PlaybackListener, LocationTracker.TrackerListener, IntercomGroupTask.GroupSyncListener,
        ColorCodeTask.ColorCodeListener, NavigationBarFragment.NavigationActionListener, DualButtonAlertDialog.ButtonClickListener,
        SingleButtonAlertDialog.SingleButtonListener, LikeIntercomPostTask.LikeListener, OnItemActionListener,
        PostRelatedDataTask.PostRelatedDataListener, SelectPollOptionTask.PollOptionListener,
        CommentPostTask.CommentPostListener, IntercomPostParser.PostLoadListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        LocationListener {
    /**
     * Static, so the value is shared by every instance of this screen and outlives each one. -1
     * means nothing is selected.
     */
    static int selectedIndex = -1;
    private final String activityTag;
    Handler handler;
    float touchDistance;
    float touchEndY;
    float touchEndX;
    float touchStartY;
    float touchStartX;
    ArrayList<Integer> answerIds;
    LocationTracker locationTracker;
    int answerValue;
    PostOptionsDialogFragment sessionHelper;
    VendorDatabaseHelper dataManager;
    private ProgressAlertDialog progressDialog;
    private SingleButtonAlertDialog singleButtonDialog;
    private DualButtonAlertDialog dualButtonDialog;
    private RecyclerView recyclerView;
    ImageProcessor mediaApi;
    private AudioRecorder audioRecorder;
    ArrayList<GroupItem> intercomPosts;
    SelectPollOptionTask pollData;
    private IntercomPostTask intercomPostTask;
    private PostItem postItem;
    private IntercomGroup group;
    String[] optionColors;
    private CommentsAdapter commentsAdapter;
    ArrayList<PollChoice> pollSelections;
    FileStore fileHelper;
    private int pageNumber;
    private int pageSize;
    private LikeIntercomPostTask likePostTask;
    private IntercomGroupTask groupTask;
    private PostRelatedDataTask postRelatedDataTask;
    private ColorCodeTask colorCodeTask;
    private TextView titleTextView;
    private TextView subtitleTextView;
    private LinearLayout headerLayout;
    /**
     * Rewritten by every comment bind. It only ever holds the index of the row bound most
     * recently.
     */
    private int commentIndex;
    /**
     * Set to true when the load-more row is tapped.
     */
    private boolean loadMore;
    /**
     * Starts empty rather than null, so size checks and indexing work before the first load.
     */
    private ArrayList<IntercomComment> commentList = new ArrayList<>();
    /**
     * This field is compared in the approval and poll branches, while other checks read the
     * "userID" preference directly. Both must hold the same id for the visibility rules to agree.
     */
    private int currentUserId;

    /*
     * -1 indicates no comment is being played, else position of the item being played
     */
    private int playingPosition;
    /**
     * Set to the first comment's id when the load-more row is tapped, and used as the cursor for
     * loadShops.
     */
    private int shopsIndex;
    ArrayList<Integer> selectedOptionIds;
    ArrayList<PollOption> pollOptions;
    String audioFilePath;
    public String audioFormat;
    FrameLayout containerLayout;
    Status locationStatus;
    PendingResult<LocationSettingsResult> locationSettingsResult;
    public NavigationBarFragment headerFragment;

    /**
     * Member rows reuse the contact row layout. Phone number and invite checkbox are hidden, so
     * only the initials and the name show.
     */
    private class ContactViewHolder extends RecyclerView.ViewHolder {
        TextView initialNameView;
        TextView contactNameView;
        TextView phoneNumberView;
        CheckBox inviteCheckBox;

        public ContactViewHolder(View view) {
            super(view);
            this.initialNameView = (TextView) view.findViewById(R.id.initialNameImageView);
            this.initialNameView.setTypeface(Application.robotoRegular);
            this.contactNameView = (TextView) view.findViewById(R.id.ContactNameTextView);
            this.contactNameView.setTypeface(Application.robotoRegular);
            this.phoneNumberView = (TextView) view.findViewById(R.id.phoneNumberTextView);
            this.phoneNumberView.setTypeface(Application.robotoRegular);
            this.phoneNumberView.setVisibility(View.GONE);
            this.inviteCheckBox = (CheckBox) view.findViewById(R.id.checkInvite);
            this.inviteCheckBox.setVisibility(View.GONE);
        }
    }

    /**
     * Row holding the load-more text; its click listener is set when the row is bound.
     */
    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        TextView loadingText;

        public LoadingViewHolder(View view) {
            super(view);
            this.loadingText = (TextView) view.findViewById(R.id.loadingTextView);
            this.loadingText.setTypeface(Application.signikaRegular);
        }
    }

    /**
     * Adapter for the post and its comments. Row 0 is the post, row 1 may be the load-more row,
     * and the comments follow. It also receives thumbnail, download progress, playback and
     * post-option callbacks.
     */
    private class CommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ThumbnailTask.OnBitmapLoadedListener, AsyncLoader.ProgressListener, AudioRecorder.PlaybackListener, PostOptionsDialogFragment.PostOptionsListener {

        private Drawable placeholderDrawable;
        private int viewType;
        private OnItemActionListener actionListener;

        /**
         * The branch is chosen by getItemViewType: 0 is the post, 1 a comment with media, 2 a text
         * comment, 3 the load-more row and 4 a member row. Holders are recycled, so each branch
         * sets the visibility of every part it touches.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            switch (holder.getItemViewType()) {
                case 1:
                    final MediaPostViewHolder holder1 = (MediaPostViewHolder) holder;
                    // the load-more row, when shown, adds one more row before the comments
                    if (hasLoadMoreItem()) {
                        // With the load-more row present, adapter position 2 maps to commentList
                        // index 0; without it, position 1 does. commentIndex is an activity field,
                        // so it holds this row's index only until the next bind.
                        commentIndex = position - 2;
                    } else {
                        commentIndex = position - 1;
                    }
                    // commentList must hold a comment for every comment row; an index past its end
                    // throws here.
                    final IntercomComment mComment = commentList.get(commentIndex);
                    // The same listener objects are shared by every comment row. Nothing about
                    // this particular row is passed in with them.
                    holder1.replyButton.setOnClickListener(replyClickListener);
                    holder1.commentImage.setOnClickListener(imageZoomListener);
                    holder1.actionButton.setOnClickListener(pollClickListener);
                    holder1.viewCommentsButton.setOnClickListener(viewCommentsListener);
                    holder1.viewPostButton.setOnClickListener(viewPostListener);
                    // The action button shows on the viewer's own comments and, for admins, on
                    // everyone's comments. A missing "userID" preference reads as -1.
                    if (mComment.userId != PreferenceUtils.getInt(getApplicationContext(), "userID", -1)) {
                        if (dataManager.isGroupAdmin(PreferenceUtils.getInt(getApplicationContext(), "userID", -1), group.groupId)) {
                            holder1.actionButton.setVisibility(View.VISIBLE);
                        } else {
                            holder1.actionButton.setVisibility(View.GONE);
                        }
                    } else {
                        holder1.actionButton.setVisibility(View.VISIBLE);
                    }

                    // Selecting these text views is what lets a marquee ellipsize scroll them.
                    holder1.extraInfoText.setSelected(true);
                    holder1.dateText.setSelected(true);
                    // extraInfo is hidden when it is null, empty, or "NA" in any letter case.
                    if (!(mComment.extraInfo == null) && !(mComment.extraInfo.equals("")) && !(mComment.extraInfo.equalsIgnoreCase("NA"))) {
                        holder1.extraInfoText.setVisibility(View.VISIBLE);
                        holder1.extraInfoText.setText(mComment.extraInfo);
                    } else {
                        holder1.extraInfoText.setVisibility(View.GONE);
                    }

                    // Approval state is shown only when the group requires approval and the
                    // comment belongs to someone else. Admins get the approve button on unapproved
                    // comments. Other members see the pending label instead.
                    if (group.approvalRequired == 1 && currentUserId != (mComment.userId)) {
                        if (dataManager.isGroupAdmin(PreferenceUtils.getInt(getApplicationContext(), "userID", -1), group.groupId)) {
                            if (mComment.approved == 1) {
                                holder1.approveButton.setVisibility(View.GONE);
                                holder1.pendingApprovalText.setVisibility(View.GONE);
                            } else {
                                holder1.approveButton.setVisibility(View.VISIBLE);
                                holder1.pendingApprovalText.setVisibility(View.GONE);
                            }
                        } else {
                            if (mComment.approved == 1) {
                                holder1.approveButton.setVisibility(View.GONE);
                                holder1.pendingApprovalText.setVisibility(View.GONE);
                            } else {
                                holder1.approveButton.setVisibility(View.GONE);
                                holder1.pendingApprovalText.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        holder1.approveButton.setVisibility(View.GONE);
                        holder1.pendingApprovalText.setVisibility(View.GONE);
                    }
                    // With memberActionsEnabled 0, the options button shows only to admins, or on
                    // comments written by an admin. Otherwise every row has it.
                    if (group.memberActionsEnabled == 0) {
                        if (dataManager.isGroupAdmin(PreferenceUtils.getInt(getApplicationContext(), "userID", -1), group.groupId)) {
                            holder1.optionsButton.setVisibility(View.VISIBLE);
                            holder1.optionsButton.setOnClickListener(itemClickListener);
                            holder1.optionsDivider.setVisibility(View.VISIBLE);
                        } else {
                            if (dataManager.isGroupAdmin(mComment.userId, group.groupId)) {
                                holder1.optionsButton.setVisibility(View.VISIBLE);
                                holder1.optionsButton.setOnClickListener(itemClickListener);
                                holder1.optionsDivider.setVisibility(View.VISIBLE);
                            } else {
                                holder1.optionsButton.setVisibility(View.GONE);
                                holder1.optionsDivider.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        holder1.optionsButton.setVisibility(View.VISIBLE);
                        holder1.optionsButton.setOnClickListener(itemClickListener);
                        holder1.optionsDivider.setVisibility(View.VISIBLE);
                    }

                    Application.setFormattedDate(mComment.createdDate, holder1.dateText);
                    // With showNames 0, admins see every name. Other members see "Anonymous" and
                    // the default avatar for any author who is neither an admin nor the viewer.
                    if (group.showNames == 0) {
                        if (dataManager.isGroupAdmin(PreferenceUtils.getInt(getApplicationContext(), "userID", -1), group.groupId)) {
                            bindUserImage(holder1.userNameText, commentIndex, holder1.avatarImage);
                            bindCommentText(holder1.commentText, commentIndex);
                            holder1.userNameText.setOnClickListener(openVendorListener);
                        } else {
                            if (!(dataManager.isGroupAdmin(mComment.userId, group.groupId))) {
                                if (!(mComment.userId == PreferenceUtils.getInt(getApplicationContext(), "userID", -1))) {
                                    holder1.userNameText.setText("Anonymous");
                                    holder1.avatarImage.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                                            R.drawable.postavatar));
                                } else {
                                    bindUserImage(holder1.userNameText, commentIndex, holder1.avatarImage);
                                    holder1.userNameText.setOnClickListener(openVendorListener);
                                }
                            } else {
                                bindUserImage(holder1.userNameText, commentIndex, holder1.avatarImage);
                                holder1.userNameText.setOnClickListener(openVendorListener);
                            }
                            // The same rule covers the mentioned user. Unless that user is an
                            // admin or the viewer, the mention is shown as a bold "@Anonymous"
                            // prefix before the comment text.
                            if (!(dataManager.isGroupAdmin(mComment.mentionedUserId, group.groupId))) {
                                if (!(mComment.mentionedUserId == PreferenceUtils.getInt(getApplicationContext(), "userID", -1))) {
                                    String mentionTxt = "<b><font color='#03A9F4',font size ='1sp'> @Anonymous </font></b> " + mComment.text;
                                    holder1.commentText.setText(Html.fromHtml(mentionTxt));
                                } else {
                                    bindCommentText(holder1.commentText, commentIndex);
                                }
                            } else {
                                bindCommentText(holder1.commentText, commentIndex);
                            }
                        }
                    } else {
                        bindUserImage(holder1.userNameText, commentIndex, holder1.avatarImage);
                        bindCommentText(holder1.commentText, commentIndex);
                        holder1.userNameText.setOnClickListener(openVendorListener);
                    }

                    AppConstants.logDebug("fileName", "comments_post_image_" + mComment.commentId + " " + mComment.mediaUrl.trim().toLowerCase());
                    // Media is ignored when mediaUrl is "na" in any case after trimming. mediaUrl
                    // must never be null, since the log line above already calls trim on it.
                    if (mComment.mediaType.equals("I") && !(mComment.mediaUrl.trim().toLowerCase().equals("na"))) {

                        String imageFileName = "comments_post_image_" + mComment.commentId;
                        if (fileHelper.imageExists(imageFileName)) {
                            holder1.commentImage.setImageBitmap(mediaApi.decodeRotatedBitmap(fileHelper.getImagePath(imageFileName)));
                            Uri uri = Uri.fromFile(new File(fileHelper.getImagePath(imageFileName)));
                            // A random signature gives Glide a new cache key on every bind. The
                            // file on disk is therefore always reloaded, and a replaced image is
                            // never hidden behind a cached copy. The bitmap set above shows while
                            // Glide loads.
                            Glide.with(NotificationDetailActivity.this).load(new File(uri.getPath()))
                                    .signature(new StringSignature(UUID.randomUUID().toString())).into(holder1.commentImage);
                            // Marking the image as requested keeps the download branch below from
                            // ever running for a comment whose file is already on disk.
                            mComment.imageRequested = true;
                            // The thumbnail is built only once and then kept on the comment. The
                            // task reports back with the adapter position of this bind.
                            if (mComment.thumbnail == null) {
                                ThumbnailTask thumbTask = new ThumbnailTask(NotificationDetailActivity.this);
                                thumbTask.setOnBitmapLoadedListener(this);
                                thumbTask.loadThumbnail(imageFileName, position);
                            } else {
                                holder1.thumbnailImage.setImageBitmap(mComment.thumbnail);
                            }
                            holder1.thumbnailImage.setVisibility(View.VISIBLE);
                        } else {
                            holder1.commentImage.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                                    R.drawable.postimage));
                            // Both checks prevent a second download for the same comment when the
                            // row is rebound while the first download is still running. The
                            // progress callback receives commentIndex, a list index, and not the
                            // adapter position.
                            if (!(mComment.imageRequested) && mComment.downloadTask == null) {
                                mComment.imageRequested = true;
                                mComment.downloadTask =
                                        new AsyncLoader(AsyncLoader.RequestMethod.GET_HEADER_NO_SEC,
                                                AsyncLoader.ContentType.IMAGE, NotificationDetailActivity.this.getApplicationContext());
                                mComment.downloadTask.setProgressListener(this);
                                mComment.downloadTask.requestBody = "";
                                mComment.downloadTask.label = "";
                                mComment.downloadTask.download(mComment.mediaUrl, commentIndex, 5);
                            }
                        }

                    } else if (mComment.mediaType.equals("A") && !(mComment.mediaUrl.trim().toLowerCase().equals("na"))) {
                        // The image views are hidden for audio, because a recycled holder may
                        // still be showing them from an image comment.
                        holder1.commentImage.setVisibility(View.GONE);
                        holder1.thumbnailImage.setVisibility(View.GONE);
                        holder1.audioLayout.setVisibility(View.VISIBLE);
                        holder1.playButton.setTypeface(Application.smartMessageFont);
                        if (!mComment.downloading) {
                            holder1.audioProgress.setVisibility(View.GONE);
                        }
                        holder1.audioSeekBar.setThumb(null);
                        // The extension is cut at the last dot and keeps the dot. A mediaUrl
                        // ending "clip.m4a" gives ".m4a", and for comment 42 the local file is
                        // "comments_post_audio42.m4a". A mediaUrl with no dot throws here while
                        // the row is bound.
                        String fileExtension = mComment.mediaUrl.substring(mComment.mediaUrl.lastIndexOf("."));
                        AppConstants.logDebug("File Extension", fileExtension);
                        final String audioFileName = "comments_post_audio" + mComment.commentId + fileExtension;
                        if (!mComment.downloading) {
                            if (!fileHelper.fileExists(audioFileName)) {
                                holder1.playButton.setVisibility(View.VISIBLE);
                                holder1.playButton.setText("k");
                            } else {
                                holder1.playButton.setVisibility(View.VISIBLE);
                                if (mComment.audioPaused) {
                                    holder1.playButton.setText(getResources().getString(R.string.fa_icon_play));
                                } else {
                                    holder1.playButton.setText(getResources().getString(R.string.fa_icon_pause));
                                    holder1.elapsedTimeText.setText(mComment.elapsedTime);
                                    holder1.audioSeekBar.setProgress(mComment.seekProgress);
                                }
                                // The seek listener is attached only once the file exists locally.
                                // Before that there is nothing for the bar to seek.
                                holder1.audioSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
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
                                                audioRecorder.handler.removeCallbacks(audioRecorder.progressRunnable);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onStopTrackingTouch(SeekBar seekBar) {
                                        // Seeking always acts on the single shared audioRecorder.
                                        // The thumb position is converted through scaleAmount
                                        // against the player's duration, and progress updates
                                        // resume 100 ms later.
                                        if (audioRecorder != null) {
                                            if (audioRecorder.handler != null) {
                                                audioRecorder.handler.removeCallbacks(audioRecorder.progressRunnable);
                                            }
                                            if (audioRecorder.mediaPlayer != null) {
                                                int duration = audioRecorder.mediaPlayer.getDuration();
                                                int scaleDetail = AppConstants.scaleAmount(seekBar.getProgress(), duration);
                                                audioRecorder.mediaPlayer.seekTo(scaleDetail);
                                                audioRecorder.handler.postDelayed(audioRecorder.progressRunnable, 100);
                                            }
                                        }
                                    }
                                });
                            }
                        }
                        holder1.playButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The file check is repeated at click time because the download
                                // may have finished, or the row been rebound, since the icon was
                                // chosen.
                                if (!fileHelper.fileExists(audioFileName)) {
                                    holder1.playButton.setVisibility(View.GONE);
                                    holder1.audioProgress.setVisibility(View.VISIBLE);
                                    mComment.downloading = true;
                                    mComment.downloadTask =
                                            new AsyncLoader(AsyncLoader.RequestMethod.GET_HEADER_NO_SEC, AsyncLoader.ContentType.IMAGE,
                                                    NotificationDetailActivity.this.getApplicationContext());
                                    mComment.downloadTask.setProgressListener(CommentsAdapter.this);
                                    mComment.downloadTask.setResponseListener(null);
                                    mComment.downloadTask.requestBody = "";
                                    mComment.downloadTask.label = "";
                                    // A download started by a tap reports the list index through
                                    // getCommentIndex. This matches the index used by the
                                    // automatic image download above.
                                    mComment.downloadTask.download(mComment.mediaUrl, getCommentIndex(position), 7);
                                } else {
                                    // postItem.audioPaused false means the post's own audio is
                                    // playing. It is stopped, the shared recorder is dropped, and
                                    // row 0 is redrawn as paused before this comment starts.
                                    if (!(postItem.audioPaused)) {
                                        //@Check- If User comes out of post audio and starts a new audio
                                        if (audioRecorder != null) {
                                            if (audioRecorder.mediaPlayer != null) {
                                                if (audioRecorder.mediaPlayer.isPlaying()) {
                                                    // The player is stopped and released only while it
                                                    // is playing. Either way the recorder is then set to
                                                    // null, so a fresh one is built for this comment
                                                    // further down.
                                                    audioRecorder.mediaPlayer.stop();
                                                    audioRecorder.mediaPlayer.release();
                                                    audioRecorder.handler.removeCallbacks(audioRecorder.progressRunnable);
                                                    audioRecorder.playbackPosition = 0;
                                                    postItem.audioPaused = true;
                                                }
                                                audioRecorder = null;
                                            }
                                        }
                                        PostItem post = postItem;
                                        post.audioPaused = true;
                                        updatePostItem(0, post);
                                    } else if (playingPosition != -1 && playingPosition != getCommentIndex(position)) {
                                        if (audioRecorder != null) {
                                            if (audioRecorder.mediaPlayer != null) {
                                                if (audioRecorder.mediaPlayer.isPlaying()) {
                                                    audioRecorder.mediaPlayer.stop();
                                                    audioRecorder.mediaPlayer.release();
                                                    audioRecorder.handler.removeCallbacks(audioRecorder.progressRunnable);
                                                    audioRecorder.playbackPosition = 0;
                                                    mComment.audioPaused = true;
                                                }
                                                audioRecorder = null;
                                            }
                                        }
                                        // playingPosition is a commentList index, so it is turned
                                        // back into an adapter position before the row is redrawn.
                                        IntercomComment temp = commentList.get(playingPosition);
                                        temp.audioPaused = true;
                                        updateCommentItem(getCommentAdapterPosition(playingPosition), temp);
                                    }
                                    // The icon follows the state before the tap. A paused clip is
                                    // about to play, so it gets the pause icon. A playing clip is
                                    // about to pause, so it gets the play icon.
                                    if (mComment.audioPaused) {
                                        holder1.playButton.setText(getResources().getString(R.string.fa_icon_pause));
                                    } else {
                                        holder1.playButton.setText(getResources().getString(R.string.fa_icon_play));
                                    }
                                    // A recorder is built only when none exists. Tapping the clip
                                    // that is already loaded therefore toggles it rather than
                                    // restarting it. playingPosition then records this comment's
                                    // list index.
                                    if (audioRecorder == null) {
                                        playingPosition = getCommentIndex(position);
                                        AppConstants.logDebug("Comments Play position", String.valueOf(getCommentIndex(position)));
                                        audioRecorder = new AudioRecorder(fileHelper.getFilePath(audioFileName), getCommentIndex(position));
                                        audioRecorder.setPlaybackListener(CommentsAdapter.this);
                                    }

                                    // togglePlayback is handed the flag as it stood before this
                                    // tap. The flip comes after it, so the stored flag ends up
                                    // describing the new state. Swapping the two lines would hand
                                    // the recorder the opposite request.
                                    audioRecorder.togglePlayback(mComment.audioPaused);
                                    holder1.elapsedTimeText.setVisibility(View.VISIBLE);
                                    holder1.durationText.setVisibility(View.VISIBLE);
                                    // The duration is read from the player straight after
                                    // togglePlayback, so the recorder's mediaPlayer must exist by
                                    // this point.
                                    holder1.durationText.setText(AppConstants.formatDuration(audioRecorder.mediaPlayer.getDuration()));
                                    // From here on, audioPaused true means this clip is now
                                    // paused. The next bind reads this flag to pick the play or
                                    // pause icon and to decide whether to restore elapsed time and
                                    // seek position.
                                    mComment.audioPaused = !mComment.audioPaused;
                                }
                            }
                        });
                        // Progress is restored only while a download is running and the ring is
                        // visible. The ring runs from 0 to 100, and the cast drops any fraction,
                        // so 42.9 shows as 42.
                        if (mComment.downloading && holder1.audioProgress.getVisibility() == View.VISIBLE) {
                            Drawable progressDrawable = getResources().getDrawable(R.drawable.circular_progress_bar);
                            holder1.audioProgress.setProgress(0);
                            holder1.audioProgress.setSecondaryProgress(100);
                            holder1.audioProgress.setMax(100);
                            holder1.audioProgress.setProgressDrawable(progressDrawable);
                            holder1.audioProgress.setProgress((int) mComment.downloadProgress);
                        }
                    } else if (mComment.mediaType.equals("YT") && !(mComment.mediaUrl.trim().toLowerCase().equals("na"))) {
                        holder1.commentImage.setVisibility(View.GONE);
                        holder1.thumbnailImage.setVisibility(View.GONE);
                        holder1.audioLayout.setVisibility(View.GONE);
                        holder1.videoLayout.setVisibility(View.VISIBLE);
                        // For "YT", mediaUrl holds a video id. It is appended to the embed address
                        // rather than used as a full address.
                        String videoId = mComment.mediaUrl;
                        // The embedded player needs JavaScript to run.
                        holder1.videoWebView.getSettings().setJavaScriptEnabled(true);
                        holder1.videoWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
                        holder1.videoWebView.loadUrl("https://www.youtube.com/embed/" + videoId);
                        holder1.videoWebView.setWebViewClient(new WebViewClient() {

                            @Override
                            public void onPageFinished(WebView view, String url) {
                                AppConstants.logDebug("OnPageFinish", url);
                                holder1.videoWebView.setVisibility(View.VISIBLE);
                                holder1.videoProgress.setVisibility(View.GONE);
                            }

                            @Override
                            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                                AppConstants.logDebug("OnPageStarted", url);
                                // The web view stays hidden behind the spinner until a page
                                // finishes, so redirects show progress instead of a blank view.
                                holder1.videoWebView.setVisibility(View.GONE);
                                holder1.videoProgress.setVisibility(View.VISIBLE);
                            } //showing progress till page has been redirected

                            @Override
                            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                                super.onReceivedError(view, request, error);
                                // After a load error the spinner stays up and the web view stays
                                // hidden.
                                holder1.videoWebView.setVisibility(View.GONE);
                                holder1.videoProgress.setVisibility(View.VISIBLE);
                            }//error handling if the page is not loaded
                        });
                    } else {
                        // Any other media type, or a mediaUrl of "na", falls back to the
                        // placeholder image with audio and video hidden.
                        holder1.commentImage.setVisibility(View.VISIBLE);
                        holder1.commentImage.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                                R.drawable.postimage));
                        holder1.thumbnailImage.setVisibility(View.GONE);
                        holder1.audioLayout.setVisibility(View.GONE);
                        holder1.videoLayout.setVisibility(View.GONE);
                    }

                    break;
                // Text-only comments follow the same index, approval, options and naming rules as
                // media comments.
                case 2:
                    PostViewHolder holder2 = (PostViewHolder) holder;
                    if (hasLoadMoreItem()) {
                        commentIndex = position - 2;
                    } else {
                        commentIndex = position - 1;
                    }
                    final IntercomComment comment = commentList.get(commentIndex);
                    holder2.replyButton.setOnClickListener(replyClickListener);
                    holder2.actionButton.setOnClickListener(pollClickListener);
                    holder2.viewCommentsButton.setOnClickListener(viewCommentsListener);
                    holder2.viewPostButton.setOnClickListener(viewPostListener);

                    if (comment.userId != PreferenceUtils.getInt(getApplicationContext(), "userID", -1)) {
                        if (dataManager.isGroupAdmin(PreferenceUtils.getInt(getApplicationContext(), "userID", -1), group.groupId)) {
                            holder2.actionButton.setVisibility(View.VISIBLE);
                        } else {
                            holder2.actionButton.setVisibility(View.GONE);
                        }
                    } else {
                        holder2.actionButton.setVisibility(View.VISIBLE);
                    }

                    holder2.dateText.setSelected(true);
                    holder2.extraInfoText.setSelected(true);
                    if (!(comment.extraInfo == null) && !(comment.extraInfo.equals("")) && !(comment.extraInfo.equalsIgnoreCase("NA"))) {
                        holder2.extraInfoText.setVisibility(View.VISIBLE);
                        holder2.extraInfoText.setText(comment.extraInfo);
                    } else {
                        holder2.extraInfoText.setVisibility(View.GONE);
                    }
                    Application.setFormattedDate(comment.createdDate, holder2.dateText);
                    if (group.approvalRequired == 1 && currentUserId != (comment.userId)) {
                        if (dataManager.isGroupAdmin(PreferenceUtils.getInt(getApplicationContext(), "userID", -1), group.groupId)) {
                            if (comment.approved == 1) {
                                holder2.approveButton.setVisibility(View.GONE);
                                holder2.pendingApprovalText.setVisibility(View.GONE);
                            } else {
                                holder2.approveButton.setVisibility(View.VISIBLE);
                                holder2.pendingApprovalText.setVisibility(View.GONE);
                            }
                        } else {
                            if (comment.approved == 1) {
                                holder2.approveButton.setVisibility(View.GONE);
                                holder2.pendingApprovalText.setVisibility(View.GONE);
                            } else {
                                holder2.approveButton.setVisibility(View.GONE);
                                holder2.pendingApprovalText.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        holder2.approveButton.setVisibility(View.GONE);
                        holder2.pendingApprovalText.setVisibility(View.GONE);
                    }
                    if (group.memberActionsEnabled == 0) {
                        if (dataManager.isGroupAdmin(PreferenceUtils.getInt(getApplicationContext(), "userID", -1), group.groupId)) {
                            holder2.optionsButton.setVisibility(View.VISIBLE);
                            holder2.optionsButton.setOnClickListener(itemClickListener);
                            holder2.optionsDivider.setVisibility(View.VISIBLE);
                        } else {
                            if (dataManager.isGroupAdmin(comment.userId, group.groupId)) {
                                holder2.optionsButton.setVisibility(View.VISIBLE);
                                holder2.optionsButton.setOnClickListener(itemClickListener);
                                holder2.optionsDivider.setVisibility(View.VISIBLE);
                            } else {
                                holder2.optionsButton.setVisibility(View.GONE);
                                holder2.optionsDivider.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        holder2.optionsButton.setVisibility(View.VISIBLE);
                        holder2.optionsButton.setOnClickListener(itemClickListener);
                        holder2.optionsDivider.setVisibility(View.VISIBLE);
                    }

                    if (group.showNames == 0) {
                        if (dataManager.isGroupAdmin(PreferenceUtils.getInt(getApplicationContext(), "userID", -1), group.groupId)) {
                            bindUserImage(holder2.userNameText, commentIndex, holder2.avatarImage);
                            bindCommentText(holder2.commentText, commentIndex);
                            holder2.userNameText.setOnClickListener(openVendorListener);
                        } else {
                            if (!(dataManager.isGroupAdmin(comment.userId, group.groupId))) {
                                if (!(comment.userId == PreferenceUtils.getInt(getApplicationContext(), "userID", -1))) {
                                    holder2.userNameText.setText("Anonymous");
                                    holder2.avatarImage.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                                            R.drawable.postavatar));
                                } else {
                                    bindUserImage(holder2.userNameText, commentIndex, holder2.avatarImage);
                                    holder2.userNameText.setOnClickListener(openVendorListener);
                                }
                            } else {
                                bindUserImage(holder2.userNameText, commentIndex, holder2.avatarImage);
                                holder2.userNameText.setOnClickListener(openVendorListener);
                            }
                            if (!(dataManager.isGroupAdmin(comment.mentionedUserId, group.groupId))) {
                                if (!(comment.mentionedUserId == PreferenceUtils.getInt(getApplicationContext(), "userID", -1))) {
                                    String mentionTxt = "<b><font color='#03A9F4',font size ='1sp'>" +
                                            " @Anonymous </font></b> " + comment.text;
                                    holder2.commentText.setText(Html.fromHtml(mentionTxt));
                                } else {
                                    bindCommentText(holder2.commentText, commentIndex);
                                }
                            } else {
                                bindCommentText(holder2.commentText, commentIndex);
                            }
                        }
                    } else {
                        bindUserImage(holder2.userNameText, commentIndex, holder2.avatarImage);
                        bindCommentText(holder2.commentText, commentIndex);
                        holder2.userNameText.setOnClickListener(openVendorListener);
                    }

                    break;
                // Row 0 is the post. pollType picks the holder: 2 or 4 uses PollOptionsHolder, 5
                // PollAnswerHolder, 3 MultiOptionPostViewHolder and 6 ImageViewHolder. Any other
                // post uses CommentViewHolder when mediaUrl is "na", and FooterViewHolder
                // otherwise. Each cast must match the holder created for that case, or it throws
                // ClassCastException.
                case 0:
                    if (postItem.pollType == 2 || postItem.pollType == 4) {
                        PollOptionsHolder holder3 = (PollOptionsHolder) holder;
                        holder3.repliesButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Request code 104 comes back with the replies screen's result.
                                // The post id, poll type and option list travel with the intent.
                                startActivityForResult(new Intent(NotificationDetailActivity.this,
                                        IntercomPollRepliesActivity.class)
                                        .putExtra("post_id", postItem.postId)
                                        .putExtra("poll_type", postItem.pollType)
                                        .putExtra("optionsListObject", pollOptions)
                                        .putExtra("index", holder3.e()), 104);

                            }
                        });
                        // The member count is read on every bind and feeds the "N out of M has not
                        // replied" line.
                        int usersCount = dataManager.getGroupMemberCount(postItem.groupId);
                        bindPostViews(position, holder3.dateText, holder3.extraInfoText, holder3.postText, holder3.likeCountText,
                                holder3.commentCountText, holder3.viewCountText, holder3.likeButton, holder3.commentButton,
                                holder3.likeIcon, holder3.commentIcon, holder3.viewIcon, holder3.userNameText, holder3.avatarImage,
                                holder3.groupNameText, holder3.likeLayout, holder3.commentLayout, holder3.viewLayout,
                                holder3.shareLayout, holder3.likeLabelText, holder3.commentLabelText, holder3.menuButton,
                                holder3.menuIcon, holder3.pinIcon, holder3.pinText, holder3.bookmarkIcon, holder3.bookmarkText,
                                holder3.reactionLayout, holder3.reactionIcon, holder3.reactionText);
                        holder3.ownerActionButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The owner action reports the adapter position and the clicked
                                // view to the listener, with "na" as the extra argument.
                                actionListener.onItemAction(position, v, "na");

                            }
                        });
                        // The option rows are rebuilt on every bind, so views left over from a
                        // reused holder are cleared first.
                        holder3.optionsContainer.removeAllViews();
                        // pollStatus 0 is treated as an open poll: the answer controls are bound,
                        // and owners or admins get the owner action button. Any other value leads
                        // to the results branch.
                        if (postItem.pollStatus == 0) {
                            holder3.repliesButton.setVisibility(View.GONE);
                            holder3.notRepliedText.setVisibility(View.GONE);
                            if (postItem.ownerId == currentUserId || dataManager.isGroupAdmin(currentUserId, postItem.groupId)) {
                                holder3.ownerActionButton.setVisibility(View.VISIBLE);
                            } else {
                                holder3.ownerActionButton.setVisibility(View.GONE);
                            }
                            if (postItem.statusFlag == 1) {
                                holder3.statusIndicator.setVisibility(View.VISIBLE);
                            } else {
                                holder3.statusIndicator.setVisibility(View.GONE);
                            }
                            bindPollOptions(position, holder3);
                        } else {
                            holder3.statusIndicator.setVisibility(View.GONE);
                            holder3.pollActionLayout.setVisibility(View.GONE);
                            holder3.ownerActionButton.setVisibility(View.GONE);
                            // Once the poll is closed, owners and admins always see detailed
                            // results and reply counts. Other members depend on resultsVisible and
                            // detailedResultsVisible.
                            if (postItem.ownerId == currentUserId || dataManager.isGroupAdmin(currentUserId, postItem.groupId)) {
                                bindPollResultsDetailed(position, holder3);
                                holder3.repliesButton.setVisibility(View.VISIBLE);
                                holder3.notRepliedText.setVisibility(View.VISIBLE);
                                // Here the count comes from the first option, while some branches
                                // read it from postItem. The line reads, for example, "3 out of 12
                                // has not replied". pollOptions must be non-empty, or get(0)
                                // throws.
                                holder3.notRepliedText.setText(pollOptions.get(0).notRepliedCount + " out of " + usersCount + " has not replied");
                            } else {
                                // Summary results show when resultsVisible is 1 and
                                // detailedResultsVisible is 0. detailedResultsVisible 1 adds the
                                // replies button and the not-replied count. Otherwise the options
                                // are bound the same way as for an open poll.
                                if (postItem.resultsVisible == 1 && postItem.detailedResultsVisible == 0) {
                                    holder3.repliesButton.setVisibility(View.GONE);
                                    holder3.notRepliedText.setVisibility(View.GONE);
                                    AppConstants.logDebug("View Polling results", String.valueOf(postItem.resultsVisible));
                                    bindPollResultsDetailed(position, holder3);
                                } else if (postItem.detailedResultsVisible == 1) {
                                    holder3.repliesButton.setVisibility(View.VISIBLE);
                                    holder3.notRepliedText.setVisibility(View.VISIBLE);
                                    holder3.notRepliedText.setText(postItem.notRepliedCount + " out of " + usersCount + " has not replied");
                                    bindPollResultsDetailed(position, holder3);

                                    AppConstants.logDebug("ViewDetailedPollingRes", String.valueOf(postItem.resultsVisible));
                                } else {
                                    holder3.repliesButton.setVisibility(View.GONE);
                                    holder3.notRepliedText.setVisibility(View.GONE);
                                    bindPollOptions(position, holder3);
                                }

                            }
                        }
                        break;
                    } else if (postItem.pollType == 5) {
                        final PollAnswerHolder holder7 = (PollAnswerHolder) holder;
                        holder7.repliesButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivityForResult(new Intent(NotificationDetailActivity.this,
                                        IntercomPollRepliesActivity.class)
                                        .putExtra("post_id", postItem.postId)
                                        .putExtra("poll_type", postItem.pollType)
                                        .putExtra("optionsListObject", pollOptions)
                                        .putExtra("index", holder7.e()), 104);

                            }
                        });
                        int usersCount = dataManager.getGroupMemberCount(postItem.groupId);
                        bindPostViews(position, holder7.dateText, holder7.extraInfoText, holder7.postText, holder7.likeCountText,
                                holder7.commentCountText, holder7.viewCountText, holder7.likeButton, holder7.commentButton,
                                holder7.likeIcon, holder7.commentIcon, holder7.viewIcon, holder7.userNameText, holder7.avatarImage,
                                holder7.groupNameText, holder7.likeLayout, holder7.commentLayout, holder7.viewLayout,
                                holder7.shareLayout, holder7.likeLabelText, holder7.commentLabelText, holder7.menuButton,
                                holder7.menuIcon, holder7.pinIcon, holder7.pinText, holder7.bookmarkIcon, holder7.bookmarkText,
                                holder7.reactionLayout, holder7.reactionIcon, holder7.reactionText);
                        holder7.ownerActionButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                actionListener.onItemAction(position, v, "na");

                            }
                        });

                        if (postItem.pollStatus == 0) {
                            holder7.repliesButton.setVisibility(View.GONE);
                            holder7.notRepliedText.setVisibility(View.GONE);
                            // The answer box is cleared and its size reset on every bind, because
                            // holders are reused between posts.
                            holder7.answerInput.setText("");
                            holder7.answerInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                            if (postItem.ownerId == currentUserId || dataManager.isGroupAdmin(currentUserId, postItem.groupId)) {
                                holder7.ownerActionButton.setVisibility(View.VISIBLE);
                            } else {
                                holder7.ownerActionButton.setVisibility(View.GONE);
                            }
                            if (postItem.statusFlag == 1) {
                                holder7.statusIndicator.setVisibility(View.VISIBLE);
                            } else {
                                holder7.statusIndicator.setVisibility(View.GONE);
                            }
                            bindPollControls(position, holder7);
                        } else {
                            holder7.statusIndicator.setVisibility(View.GONE);
                            holder7.answerInput.setBackgroundDrawable(null);
                            holder7.ownerActionButton.setVisibility(View.GONE);
                            if (postItem.ownerId == currentUserId || dataManager.isGroupAdmin(currentUserId, postItem.groupId)) {
                                bindPollControls(position, holder7);
                                holder7.repliesButton.setVisibility(View.VISIBLE);
                                holder7.notRepliedText.setVisibility(View.VISIBLE);
                                holder7.notRepliedText.setText(postItem.notRepliedCount + " out of " + usersCount + " has not replied");
                            } else {
                                if (postItem.resultsVisible == 1 && postItem.detailedResultsVisible == 0) {
                                    holder7.repliesButton.setVisibility(View.GONE);
                                    holder7.notRepliedText.setVisibility(View.GONE);
                                    bindPollControls(position, holder7);
                                } else if (postItem.detailedResultsVisible == 1) {
                                    holder7.repliesButton.setVisibility(View.VISIBLE);
                                    holder7.notRepliedText.setVisibility(View.VISIBLE);
                                    holder7.notRepliedText.setText(pollOptions.get(0).notRepliedCount + " out of " + usersCount + " has not replied");
                                    bindPollControls(position, holder7);
                                } else {
                                    bindPollControls(position, holder7);
                                    holder7.repliesButton.setVisibility(View.GONE);
                                    holder7.notRepliedText.setVisibility(View.GONE);
                                }
                            }
                        }
                        break;
                    } else if (postItem.pollType == 3) {
                        final MultiOptionPostViewHolder holder4 = (MultiOptionPostViewHolder) holder;
                        holder4.repliesButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivityForResult(new Intent(NotificationDetailActivity.this,
                                        IntercomPollRepliesActivity.class)
                                        .putExtra("post_id", postItem.postId)
                                        .putExtra("poll_type", postItem.pollType)
                                        .putExtra("optionsListObject", pollOptions)
                                        .putExtra("index", holder4.e()), 104);

                            }
                        });
                        int usersCount = dataManager.getGroupMemberCount(postItem.groupId);
                        bindPostViews(position, holder4.dateText, holder4.extraInfoText, holder4.postText, holder4.likeCountText,
                                holder4.commentCountText, holder4.viewCountText, holder4.likeButton, holder4.commentButton,
                                holder4.likeIcon, holder4.commentIcon, holder4.viewIcon, holder4.userNameText, holder4.avatarImage,
                                holder4.groupNameText, holder4.likeLayout, holder4.commentLayout, holder4.viewLayout,
                                holder4.shareLayout, holder4.likeLabelText, holder4.commentLabelText, holder4.menuButton,
                                holder4.menuIcon, holder4.pinIcon, holder4.pinText, holder4.bookmarkIcon, holder4.bookmarkText,
                                holder4.reactionLayout, holder4.reactionIcon, holder4.reactionText);
                        holder4.ownerActionButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                actionListener.onItemAction(position, v, "na");
                            }
                        });

                        holder4.optionsContainer.removeAllViews();
                        if (postItem.pollStatus == 0) {
                            holder4.pollActionLayout.setVisibility(View.VISIBLE);
                            holder4.repliesButton.setVisibility(View.GONE);
                            holder4.notRepliedText.setVisibility(View.GONE);
                            if (postItem.ownerId == currentUserId || dataManager.isGroupAdmin(currentUserId, postItem.groupId)) {
                                holder4.ownerActionButton.setVisibility(View.VISIBLE);
                            } else {
                                holder4.ownerActionButton.setVisibility(View.GONE);
                            }
                            if (postItem.statusFlag == 1) {
                                holder4.statusIndicator.setVisibility(View.VISIBLE);
                            } else {
                                holder4.statusIndicator.setVisibility(View.GONE);
                            }
                            bindPollHolder(position, holder4);
                        } else {
                            holder4.statusIndicator.setVisibility(View.GONE);
                            holder4.pollActionLayout.setVisibility(View.GONE);
                            holder4.ownerActionButton.setVisibility(View.GONE);
                            if (postItem.ownerId == currentUserId || dataManager.isGroupAdmin(currentUserId, postItem.groupId)) {
                                bindPollResults(position, holder4);
                                holder4.repliesButton.setVisibility(View.VISIBLE);
                                holder4.notRepliedText.setVisibility(View.VISIBLE);
                                holder4.notRepliedText.setText(postItem.notRepliedCount + " out of " + usersCount + " has not replied");
                            } else {
                                if (postItem.resultsVisible == 1 && postItem.detailedResultsVisible == 0) {
                                    bindPollResults(position, holder4);
                                    holder4.repliesButton.setVisibility(View.GONE);
                                    holder4.notRepliedText.setVisibility(View.GONE);
                                    AppConstants.logDebug("View Polling results", String.valueOf(postItem.resultsVisible));
                                } else if (postItem.detailedResultsVisible == 1) {
                                    holder4.pollActionLayout.setVisibility(View.GONE);
                                    holder4.repliesButton.setVisibility(View.VISIBLE);
                                    holder4.notRepliedText.setVisibility(View.VISIBLE);
                                    holder4.notRepliedText.setText(pollOptions.get(0).notRepliedCount + " out of " + usersCount + " has not replied");
                                    AppConstants.logDebug("ViewDetailedPollingRes", String.valueOf(postItem.resultsVisible));
                                    bindPollResults(position, holder4);
                                } else {
                                    bindPollHolder(position, holder4);
                                    holder4.repliesButton.setVisibility(View.GONE);
                                    holder4.notRepliedText.setVisibility(View.GONE);

                                }
                            }
                        }
                        break;
                    } else if (postItem.pollType == 6) {
                        final ImageViewHolder holder6 = (ImageViewHolder) holder;
                        holder6.repliesButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivityForResult(new Intent(NotificationDetailActivity.this,
                                        IntercomPollRepliesActivity.class)
                                        .putExtra("post_id", postItem.postId)
                                        .putExtra("poll_type", postItem.pollType)
                                        .putExtra("optionsListObject", pollOptions)
                                        .putExtra("index", holder6.e()), 104);

                            }
                        });
                        int usersCount = dataManager.getGroupMemberCount(postItem.groupId);
                        bindPostViews(position, holder6.dateText, holder6.extraInfoText, holder6.postText, holder6.likeCountText,
                                holder6.commentCountText, holder6.viewCountText, holder6.likeButton, holder6.commentButton,
                                holder6.likeIcon, holder6.commentIcon, holder6.viewIcon, holder6.userNameText, holder6.avatarImage,
                                holder6.groupNameText, holder6.likeLayout, holder6.commentLayout, holder6.viewLayout,
                                holder6.shareLayout, holder6.likeLabelText, holder6.commentLabelText, holder6.menuButton,
                                holder6.menuIcon, holder6.pinIcon, holder6.pinText, holder6.bookmarkIcon, holder6.bookmarkText,
                                holder6.reactionLayout, holder6.reactionIcon, holder6.reactionText);
                        holder6.ownerActionButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                actionListener.onItemAction(position, v, "na");
                            }
                        });

                        holder6.optionsContainer.removeAllViews();
                        if (postItem.pollStatus == 0) {
                            holder6.repliesButton.setVisibility(View.GONE);
                            holder6.notRepliedText.setVisibility(View.GONE);
                            holder6.pollActionLayout.setVisibility(View.VISIBLE);
                            if (postItem.ownerId == currentUserId || dataManager.isGroupAdmin(currentUserId, postItem.groupId)) {
                                holder6.ownerActionButton.setVisibility(View.VISIBLE);
                            } else {
                                holder6.ownerActionButton.setVisibility(View.GONE);
                            }
                            if (postItem.statusFlag == 1) {
                                holder6.statusIndicator.setVisibility(View.VISIBLE);
                            } else {
                                holder6.statusIndicator.setVisibility(View.GONE);
                            }
                            bindQuantityHolder(position, holder6);
                        } else {
                            holder6.statusIndicator.setVisibility(View.GONE);
                            holder6.pollActionLayout.setVisibility(View.GONE);
                            holder6.ownerActionButton.setVisibility(View.GONE);
                            if (postItem.ownerId == currentUserId || dataManager.isGroupAdmin(currentUserId, postItem.groupId)) {
                                holder6.repliesButton.setVisibility(View.VISIBLE);
                                holder6.notRepliedText.setVisibility(View.VISIBLE);
                                holder6.notRepliedText.setText(postItem.notRepliedCount + " out of " + usersCount + " has not replied");
                                bindQuantityHolder(position, holder6);
                            } else {
                                if (postItem.resultsVisible == 1 && postItem.detailedResultsVisible == 0) {
                                    holder6.repliesButton.setVisibility(View.GONE);
                                    holder6.notRepliedText.setVisibility(View.GONE);
                                    bindQuantityHolder(position, holder6);
                                } else if (postItem.detailedResultsVisible == 1) {
                                    holder6.repliesButton.setVisibility(View.VISIBLE);
                                    holder6.notRepliedText.setVisibility(View.VISIBLE);
                                    holder6.notRepliedText.setText(pollOptions.get(0).notRepliedCount + " out of " + usersCount + " has not replied");
                                    bindQuantityHolder(position, holder6);
                                } else {
                                    holder6.repliesButton.setVisibility(View.GONE);
                                    holder6.notRepliedText.setVisibility(View.GONE);
                                    bindQuantityHolder(position, holder6);
                                }

                            }
                        }
                        break;
                    } else if (postItem.mediaUrl.toLowerCase().equals("na")) {
                        CommentViewHolder holder5 = (CommentViewHolder) holder;
                        bindPostViews(position, holder5.dateText, holder5.extraInfoText, holder5.postText, holder5.likeCountText,
                                holder5.commentCountText, holder5.viewCountText, holder5.likeButton, holder5.commentButton,
                                holder5.likeIcon, holder5.commentIcon, holder5.viewIcon, holder5.userNameText, holder5.avatarImage,
                                holder5.groupNameText, holder5.likeLayout, holder5.commentLayout, holder5.viewLayout,
                                holder5.shareLayout, holder5.likeLabelText, holder5.commentLabelText, holder5.menuButton,
                                holder5.menuIcon, holder5.pinIcon, holder5.pinText, holder5.bookmarkIcon, holder5.bookmarkText,
                                holder5.reactionLayout, holder5.reactionIcon, holder5.reactionText);
                    } else {
                        final FooterViewHolder holder8 = (FooterViewHolder) holder;
                        bindPostViews(position, holder8.dateText, holder8.extraInfoText, holder8.postText, holder8.likeCountText,
                                holder8.commentCountText, holder8.viewCountText, holder8.likeButton, holder8.commentButton,
                                holder8.likeIcon, holder8.commentIcon, holder8.viewIcon, holder8.userNameText, holder8.avatarImage,
                                holder8.groupNameText, holder8.likeLayout, holder8.commentLayout, holder8.viewLayout,
                                holder8.shareLayout, holder8.likeLabelText, holder8.commentLabelText, holder8.menuButton,
                                holder8.menuIcon, holder8.pinIcon, holder8.pinText, holder8.bookmarkIcon, holder8.bookmarkText,
                                holder8.reactionLayout, holder8.reactionIcon, holder8.reactionText);
                        holder8.postImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                actionListener.onItemAction(position, v, "na");
                            }
                        });
                        // The post image file is "intercom_post_image" + postId with no separator,
                        // so post 42 gives "intercom_post_image42".
                        if (postItem.mediaType.equals("I") && !(postItem.mediaUrl.toString().trim().toLowerCase().equals("na"))) {
                            holder8.documentLayout.setVisibility(View.GONE);
                            String imageFileName = "intercom_post_image" + postItem.postId;
                            if (fileHelper.imageExists(imageFileName)) {
                                Uri uri = Uri.fromFile(new File(fileHelper.getImagePath(imageFileName)));
                                // No signature is given here, so Glide's usual cache key for the
                                // file applies and a cached copy can be reused across binds.
                                Glide.with(NotificationDetailActivity.this).load(new File(uri.getPath())).into(holder8.postImage);
                                if (postItem.thumbnail == null) {
                                    ThumbnailTask thumbTask = new ThumbnailTask(NotificationDetailActivity.this);
                                    thumbTask.setOnBitmapLoadedListener(this);
                                    thumbTask.loadThumbnail(imageFileName, position);
                                } else {
                                    holder8.thumbnailImage.setImageBitmap(postItem.thumbnail);
                                }
                                holder8.thumbnailImage.setVisibility(View.VISIBLE);
                                if (holder8.postImage.getVisibility() == View.VISIBLE)
                                    AppConstants.logDebug("Visible", "true");
                                else
                                    AppConstants.logDebug("Visible", "false");
                                holder8.postImage.setVisibility(View.VISIBLE);
                                postItem.imageRequested = true;
                            } else {
                                holder8.postImage.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                                        R.drawable.postimage));
                                holder8.thumbnailImage.setVisibility(View.GONE);
                                // Same duplicate-download guard as for comments, but here the
                                // download reports the adapter position and not a list index.
                                if (!(postItem.imageRequested) && postItem.downloadTask == null) {
                                    postItem.imageRequested = true;
                                    postItem.downloadTask =
                                            new AsyncLoader(AsyncLoader.RequestMethod.GET_HEADER_NO_SEC, AsyncLoader.ContentType.IMAGE, NotificationDetailActivity.this);
                                    postItem.downloadTask.setProgressListener(this);
                                    postItem.downloadTask.setResponseListener(null);
                                    postItem.downloadTask.requestBody = "";
                                    postItem.downloadTask.label = "";
                                    postItem.downloadTask.download(postItem.mediaUrl, position, 2);
                                }
                            }
                        } else if (postItem.mediaType.equals("D") && !(postItem.mediaUrl.toString().trim().toLowerCase().equals("na"))) {
                            holder8.postImage.setVisibility(View.GONE);
                            holder8.thumbnailImage.setVisibility(View.GONE);
                            holder8.documentLayout.setVisibility(View.VISIBLE);
                            if (!(postItem.downloading)) {
                                holder8.documentProgress.setVisibility(View.GONE);
                            }
                            // The document name is everything from the first underscore on, with
                            // every underscore then removed: "docs/17_Annual_Report.pdf" becomes
                            // "AnnualReport.pdf". A mediaUrl without an underscore makes indexOf
                            // return -1, and substring then throws.
                            String docName = postItem.mediaUrl.substring(postItem.mediaUrl.indexOf("_")).replace("_", "");
                            AppConstants.logDebug("Doc Name", docName);
                            holder8.documentNameText.setText(docName);
                            holder8.documentSizeText.setText(postItem.documentSize);
                            // The extension is cut at the last dot and keeps the dot, so
                            // "17_Report.pdf" gives ".pdf" and the local name becomes
                            // "intercom_post_document" + postId + ".pdf". A mediaUrl with no dot
                            // makes substring(-1) throw during binding.
                            String fileExtension = postItem.mediaUrl.substring(postItem.mediaUrl.lastIndexOf("."));
                            AppConstants.logDebug("File Extension", fileExtension);
                            String fileName = "intercom_post_document" + postItem.postId + fileExtension;
                            holder8.fileTypeText.setText(AppConstants.getFileTypeLabel(fileExtension, NotificationDetailActivity.this));
                            holder8.fileTypeText.setTextColor(AppConstants.getFileColor(fileExtension, NotificationDetailActivity.this));
                            // While a download is running, neither button is changed and the
                            // progress ring stays in charge.
                            if (!(postItem.downloading)) {
                                if (!(fileHelper.fileExists(fileName))) {
                                    holder8.downloadButton.setVisibility(View.VISIBLE);
                                    holder8.openDocumentButton.setVisibility(View.GONE);
                                } else {
                                    holder8.downloadButton.setVisibility(View.GONE);
                                    holder8.openDocumentButton.setVisibility(View.VISIBLE);
                                }
                            }
                            holder8.downloadButton.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // The button hides and the ring appears at once. The actual
                                    // progress arrives through this adapter's progress listener.
                                    holder8.downloadButton.setVisibility(View.GONE);
                                    holder8.documentProgress.setVisibility(View.VISIBLE);
                                    postItem.downloading = true;
                                    postItem.downloadTask =
                                            new AsyncLoader(AsyncLoader.RequestMethod.GET_HEADER_NO_SEC, AsyncLoader.ContentType.IMAGE,
                                                    NotificationDetailActivity.this);
                                    postItem.downloadTask.setProgressListener(CommentsAdapter.this);
                                    postItem.downloadTask.setResponseListener(null);
                                    postItem.downloadTask.requestBody = "";
                                    postItem.downloadTask.label = "";
                                    postItem.downloadTask.download(postItem.mediaUrl, position, 3);
                                }
                            });

                            if (postItem.downloading && holder8.documentProgress.getVisibility() == View.VISIBLE) {
                                Drawable progressDrawable = getResources().getDrawable(R.drawable.circular_progress_bar);
                                holder8.documentProgress.setProgress(0);
                                holder8.documentProgress.setSecondaryProgress(100);
                                holder8.documentProgress.setMax(100);
                                holder8.documentProgress.setProgressDrawable(progressDrawable);
                                holder8.documentProgress.setProgress((int) postItem.downloadProgress);
                            }
                            holder8.openDocumentButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The file name is rebuilt at tap time from postItem rather
                                    // than captured during the bind.
                                    String fileExtension = postItem.mediaUrl.substring(postItem.mediaUrl.lastIndexOf("."));
                                    AppConstants.logDebug("File Extension", fileExtension);
                                    String fileName = "intercom_post_document" + postItem.postId + fileExtension;
                                    openFile(fileHelper.getFilePath(fileName));
                                }
                            });
                        } else if (postItem.mediaType.equals("A") && !(postItem.mediaUrl.trim().toLowerCase().equals("na"))) {
                            holder8.postImage.setVisibility(View.GONE);
                            holder8.thumbnailImage.setVisibility(View.GONE);
                            holder8.documentLayout.setVisibility(View.GONE);
                            holder8.playButton.setTypeface(Application.smartMessageFont);
                            holder8.audioLayout.setVisibility(View.VISIBLE);
                            if (!(postItem.downloading)) {
                                holder8.audioProgress.setVisibility(View.GONE);
                            }
                            holder8.audioSeekBar.setThumb(null);
                            String fileExtension = postItem.mediaUrl.substring(postItem.mediaUrl.lastIndexOf("."));
                            AppConstants.logDebug("File Extension", fileExtension);
                            // Post audio is stored as "intercom_post_audio" + postId + extension,
                            // apart from the comment audio names.
                            final String audioFileName = "intercom_post_audio" + postItem.postId + fileExtension;
                            if (!(postItem.downloading)) {
                                if (!(fileHelper.fileExists(audioFileName))) {
                                    holder8.playButton.setVisibility(View.VISIBLE);
                                    holder8.playButton.setText("k");
                                } else {
                                    holder8.playButton.setVisibility(View.VISIBLE);
                                    if (postItem.audioPaused) {
                                        holder8.playButton.setText(getResources().getString(R.string.fa_icon_play));
                                    } else {
                                        holder8.playButton.setText(getResources().getString(R.string.fa_icon_pause));
                                        holder8.elapsedTimeText.setText(postItem.elapsedTime);
                                        holder8.audioSeekBar.setProgress(postItem.sortOrder);
                                    }
                                    holder8.audioSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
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
                                                    audioRecorder.handler.removeCallbacks(audioRecorder.progressRunnable);
                                                }
                                            }
                                        }

                                        @Override
                                        public void onStopTrackingTouch(SeekBar seekBar) {
                                            if (audioRecorder != null) {
                                                if (audioRecorder.handler != null) {
                                                    audioRecorder.handler.removeCallbacks(audioRecorder.progressRunnable);
                                                }
                                                if (audioRecorder.mediaPlayer != null) {
                                                    int duration = audioRecorder.mediaPlayer.getDuration();
                                                    int scaleDetail = AppConstants.scaleAmount(seekBar.getProgress(), duration);
                                                    audioRecorder.mediaPlayer.seekTo(scaleDetail);
                                                    audioRecorder.handler.postDelayed(audioRecorder.progressRunnable, 100);
                                                }
                                            }
                                        }
                                    });
                                }
                            }
                            holder8.playButton.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    if (!fileHelper.fileExists(audioFileName)) {
                                        holder8.playButton.setVisibility(View.GONE);
                                        holder8.audioProgress.setVisibility(View.VISIBLE);
                                        postItem.downloading = true;
                                        postItem.downloadTask =
                                                new AsyncLoader(AsyncLoader.RequestMethod.GET_HEADER_NO_SEC, AsyncLoader.ContentType.IMAGE,
                                                        getApplicationContext());
                                        postItem.downloadTask.setProgressListener(CommentsAdapter.this);
                                        postItem.downloadTask.setResponseListener(null);
                                        postItem.downloadTask.requestBody = "";
                                        postItem.downloadTask.label = "";
                                        postItem.downloadTask.download(postItem.mediaUrl, position, 6);
                                    } else {
                                        // Before the post audio starts, any comment clip that is
                                        // playing is stopped, marked paused and its row redrawn. A
                                        // comment that is already paused is left as it is.
                                        if (commentList.size() > 0) {
                                            if (playingPosition != -1) {
                                                IntercomComment temp = commentList.get(playingPosition);
                                                if (!(temp.audioPaused)) {
                                                    temp.audioPaused = true;
                                                    if (audioRecorder != null) {
                                                        if (audioRecorder.mediaPlayer != null) {
                                                            if (audioRecorder.mediaPlayer.isPlaying()) {
                                                                audioRecorder.mediaPlayer.stop();
                                                                audioRecorder.mediaPlayer.release();
                                                                audioRecorder.handler.removeCallbacks(audioRecorder.progressRunnable);
                                                                audioRecorder.playbackPosition = 0;
                                                                AppConstants.logDebug("Post PLaying", "Comment Pause");
                                                            }
                                                            audioRecorder = null;
                                                            updateCommentItem(getCommentAdapterPosition(playingPosition), temp);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        if (postItem.audioPaused) {
                                            holder8.playButton.setText(getResources().getString(R.string.fa_icon_pause));
                                        } else {
                                            holder8.playButton.setText(getResources().getString(R.string.fa_icon_play));
                                        }
                                        if (audioRecorder == null) {
                                            // For the post row, playingPosition takes the adapter
                                            // position and the recorder is built with index 0.
                                            playingPosition = position;
                                            audioRecorder = new AudioRecorder(fileHelper.getFilePath(audioFileName), 0);
                                            audioRecorder.setPlaybackListener(CommentsAdapter.this);
                                        }
                                        // Same order as for comments: the recorder gets the old
                                        // flag, and the flag is flipped only afterwards.
                                        audioRecorder.togglePlayback(postItem.audioPaused);
                                        holder8.elapsedTimeText.setVisibility(View.VISIBLE);
                                        holder8.durationText.setVisibility(View.VISIBLE);
                                        holder8.durationText.setText(AppConstants.formatDuration(audioRecorder.mediaPlayer.getDuration()));
                                        postItem.audioPaused = !postItem.audioPaused;
                                    }
                                }
                            });
                            // Same progress restore as for comment audio: 0 to 100, with any
                            // fraction dropped.
                            if (postItem.downloading && holder8.audioProgress.getVisibility() == View.VISIBLE) {
                                Drawable progressDrawable = getResources().getDrawable(R.drawable.circular_progress_bar);
                                holder8.audioProgress.setProgress(0);
                                holder8.audioProgress.setSecondaryProgress(100);
                                holder8.audioProgress.setMax(100);
                                holder8.audioProgress.setProgressDrawable(progressDrawable);
                                holder8.audioProgress.setProgress((int) postItem.downloadProgress);
                            }
                        } else if (postItem.mediaType.equals("YT") && !(postItem.mediaUrl.trim().toLowerCase().equals("na"))) {
                            holder8.documentLayout.setVisibility(View.GONE);
                            holder8.audioLayout.setVisibility(View.GONE);
                            holder8.postImage.setVisibility(View.GONE);
                            holder8.thumbnailImage.setVisibility(View.GONE);
                            holder8.videoLayout.setVisibility(View.VISIBLE);
                            String videoId = postItem.mediaUrl;
                            holder8.videoWebView.getSettings().setJavaScriptEnabled(true);
                            holder8.videoWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
                            holder8.videoWebView.loadUrl("https://www.youtube.com/embed/" + videoId);
                            holder8.videoWebView.setWebViewClient(new WebViewClient() {
                                @Override
                                public void onPageFinished(WebView view, String url) {
                                    AppConstants.logDebug("OnPageFinish", url);
                                    holder8.videoWebView.setVisibility(View.VISIBLE);
                                    holder8.videoProgress.setVisibility(View.GONE);
                                }

                                @Override
                                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                                    AppConstants.logDebug("OnPageStarted", url);
                                    holder8.videoWebView.setVisibility(View.GONE);
                                    holder8.videoProgress.setVisibility(View.VISIBLE);
                                } //showing progress till page has been redirected

                                @Override
                                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                                    super.onReceivedError(view, request, error);
                                    holder8.videoWebView.setVisibility(View.GONE);
                                    holder8.videoProgress.setVisibility(View.VISIBLE);
                                }//error handling if the page is not loaded
                            });

                        } else {
                            holder8.documentLayout.setVisibility(View.GONE);
                            holder8.postImage.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                                    R.drawable.postimage));
                            holder8.thumbnailImage.setVisibility(View.GONE);
                        }
                    }
                    break;
                case 3:
                    LoadingViewHolder viewHolder = (LoadingViewHolder) holder;
                    // The first comment in the list is the paging cursor for the load-more tap.
                    // This row must only appear while commentList is non-empty, or get(0) throws
                    // during binding.
                    final IntercomComment firstComment = commentList.get(0);
                    viewHolder.loadingText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // loadMore and shopsIndex are both set before loadShops is called, so
                            // they are already in place when it starts.
                            loadMore = true;
                            shopsIndex = firstComment.commentId;
                            loadShops();
                        }
                    });
                    break;
                case 4:
                    ContactViewHolder viewHolder1 = (ContactViewHolder) holder;
                    // Member rows read intercomPosts at position - 1, so position 1 maps to item
                    // 0. The field named viewType holds this index and not a view type.
                    this.viewType = position - 1;
                    GroupItem colorCode = intercomPosts.get(this.viewType);
                    viewHolder1.initialNameView.setText(colorCode.initials);
                    placeholderDrawable = getResources().getDrawable(R.drawable.audio_circle_in_left);
                    // parseColor accepts "#RRGGBB" or "#AARRGGBB", for example "#03A9F4". Any
                    // other format throws IllegalArgumentException and stops the bind.
                    placeholderDrawable.setColorFilter(Color.parseColor(colorCode.color), PorterDuff.Mode.SRC_ATOP);
                    // setBackground exists only from API 16. Earlier releases need the deprecated
                    // setBackgroundDrawable.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        viewHolder1.initialNameView.setBackground(placeholderDrawable);
                    } else {
                        viewHolder1.initialNameView.setBackgroundDrawable(placeholderDrawable);
                    }
                    viewHolder1.contactNameView.setText(colorCode.name);
                    break;
            }
        }

    }
}
