package com.pritarex.vendorapp.newsfeedscreen.controller;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.support.v4.b.m;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.a.a.e_2;
import com.a.a.i.b_2;
import com.pritarex.vendorapp.addpostscreen.helper.AddPollTask;
import com.pritarex.vendorapp.api.controller.ThumbnailTask;
import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.AudioRecorder;
import com.pritarex.vendorapp.api.model.FileStore;
import com.pritarex.vendorapp.api.view.CircleImageView;
import com.pritarex.vendorapp.chatscreen.unreadcount.UnreadCountTask;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.DualButtonAlertDialog;
import com.pritarex.vendorapp.global.controller.DualButtonDialogFragment;
import com.pritarex.vendorapp.global.controller.PostOptionsDialogFragment;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.AppRatingHelper;
import com.pritarex.vendorapp.global.util.ColorCodeTask;
import com.pritarex.vendorapp.global.util.GroupSyncTask;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;
import com.pritarex.vendorapp.intercommainscreen.helper.GroupsTask;
import com.pritarex.vendorapp.intercommainscreen.helper.LikeTask;
import com.pritarex.vendorapp.intercompostscreen.model.OnItemActionListener;
import com.pritarex.vendorapp.intercompostscreen.model.PostItem;
import com.pritarex.vendorapp.intercompostscreen.model.PostsTask;
import com.pritarex.vendorapp.pollingscreen.helper.PollOptionTask;
import com.pritarex.vendorapp.pollingscreen.helper.PollOptionsAdapter;
import com.pritarex.vendorapp.versioncheck.helper.VersionCheckTask;

import java.io.File;
import java.util.ArrayList;

/**
 * Fragment that shows the news feed list. It implements the listeners for the feed's background
 * tasks and dialogs, so their results come back to this one class.
 */
public class NewsFeedFragment extends m implements View.OnClickListener, VersionCheckTask.VersionCheckListener,
        AddPollTask.AddPollCallback, AsyncLoader.ResultListener, UnreadCountTask.UnreadCountListener,
        GroupSyncTask.GroupSyncListener, AppRatingHelper.AppRatingCallback, ColorCodeTask.ColorCodeListener,
        DualButtonAlertDialog.ButtonClickListener, SingleButtonAlertDialog.SingleButtonListener,
        DualButtonDialogFragment.DualButtonListener,
        GroupsTask.GroupsListener,
        LikeTask.LikeListener,
        PostsTask.PostsListener, OnItemActionListener, FeedModeHelper.OnModeChangeListener, PollOptionTask.PollOptionListener
{

    public static final String TAG = NewsFeedFragment.class.getSimpleName();
    private int currentUserId;
    int loadedCount;
    PostOptionsDialogFragment dataListener;
    private HomeActivity homeActivity;
    private ArrayList<PostItem> feedItems;
    int itemCount;
    VendorDatabaseHelper feedRepository;
    String currentFilter;
    FileStore fileStore;
    int pageIndex = 0;
    /**
     * The loading footer shows its spinner only while this is true.
     */
    boolean hasNextPage = true;
    /**
     * The single player shared by all audio rows. It is cleared when a track completes or when
     * another row starts playing.
     */
    private AudioRecorder activePlayer;
    /**
     * Position of the row owning activePlayer. The play handler treats -1 as no row.
     */
    private int activePlayerIndex;

    /**
     * Footer row at the end of the list. It only shows or hides its spinner, depending on
     * hasNextPage and how many items are loaded.
     */
    class LoadingViewHolder extends RecyclerView.v {
        Button actionButton;

        ProgressBar loadingBar;

        public LoadingViewHolder(View view) {
            super(view);
        }

    }

    /**
     * Holder for quantity polls, bound by bindQuantityPoll. The constructor assigns none of the
     * view fields, so they stay null until set.
     */
    public class PostViewHolder extends RecyclerView.v {
        View rootView;
        LinearLayout optionsContainer;
        Button submitButton;
        RelativeLayout resultLayout;
        TextView questionText;
        TextView totalVotesText;
        TextView pollTypeText;
        RelativeLayout footerLayout;
        RelativeLayout menuLayout;
        Button approveButton;
        Button rejectButton;
        LinearLayout actionsLayout;
        RelativeLayout approvalLayout;
        TextView closingDateText;
        TextView menuIconText;
        TextView approvalStatusText;
        TextView resultIconText;
        TextView seenCountText;
        TextView pollMenuText;
        TextView seenIconText;
        RelativeLayout expiredLayout;
        TextView notRepliedText;
        private TextView attachmentIconText;
        private TextView attachmentNameText;
        private TextView expiryText;
        TextView initialsText;
        TextView nameText;
        TextView timeText;
        TextView titleText;
        CircleImageView profileImage;
        TextView groupText;
        TextView messageText;
        TextView dateText;
        RelativeLayout headerLayout;
        RelativeLayout commentLayout;
        RelativeLayout likeLayout;
        TextView likeIconText;
        TextView likeCountText;
        TextView commentCountText;
        TextView commentIconText;

        public PostViewHolder(View view) {
            super(view);
        }

    }

    /**
     * Holder for free-text polls. answerEditText takes the reply and is reset whenever the poll is
     * unanswered.
     */
    public class PostViewHolder2 extends RecyclerView.v {
        View rootView;
        RelativeLayout resultLayout;
        TextView questionText;
        TextView totalVotesText;
        TextView pollTypeText;
        RelativeLayout answerLayout;
        RelativeLayout footerLayout;
        RelativeLayout menuLayout;
        Button approveButton;
        Button rejectButton;
        EditText answerEditText;
        Button submitButton;
        LinearLayout actionsLayout;
        RelativeLayout approvalLayout;
        TextView closingDateText;
        TextView menuIconText;
        TextView approvalStatusText;
        TextView resultIconText;
        TextView seenCountText;
        TextView pollMenuText;
        TextView seenIconText;
        RelativeLayout expiredLayout;
        TextView notRepliedText;
        private TextView attachmentIconText;
        private TextView attachmentNameText;
        private TextView expiryText;
        TextView initialsText;
        TextView nameText;
        TextView timeText;
        TextView titleText;
        CircleImageView profileImage;
        TextView groupText;
        TextView messageText;
        TextView dateText;
        RelativeLayout headerLayout;
        RelativeLayout commentLayout;
        RelativeLayout likeLayout;
        TextView likeIconText;
        TextView likeCountText;
        TextView commentCountText;
        TextView commentIconText;

        public PostViewHolder2(View view) {
            super(view);
        }


    }

    /**
     * Holder for choice polls, bound by bindChoicePoll before answering and bindPollResults after.
     * submitLayout is hidden once the poll is answered.
     */
    public class ImagePostViewHolder extends RecyclerView.v {
        View rootView;
        LinearLayout optionsContainer;
        Button voteButton;
        TextView questionText;
        RelativeLayout submitLayout;
        RelativeLayout resultLayout;
        TextView totalVotesText;
        TextView pollTypeText;
        TextView closingDateText;
        RelativeLayout footerLayout;
        RelativeLayout menuLayout;
        Button approveButton;
        Button rejectButton;
        LinearLayout actionsLayout;
        RelativeLayout approvalLayout;
        TextView resultIconText;
        TextView menuIconText;
        TextView approvalStatusText;
        TextView choiceHintText;
        TextView seenCountText;
        TextView pollMenuText;
        TextView seenIconText;
        RelativeLayout expiredLayout;
        TextView notRepliedText;
        private TextView attachmentIconText;
        private TextView attachmentNameText;
        private TextView expiryText;
        TextView initialsText;
        TextView nameText;
        TextView timeText;
        TextView titleText;
        CircleImageView profileImage;
        TextView groupText;
        TextView messageText;
        TextView dateText;
        RelativeLayout headerLayout;
        RelativeLayout commentLayout;
        RelativeLayout likeLayout;
        TextView likeIconText;
        TextView likeCountText;
        TextView commentCountText;
        TextView commentIconText;

        public ImagePostViewHolder(View view) {
            super(view);
        }

    }

    /**
     * Holder for voting polls, bound by bindVotingOptions before answering and by
     * bindSharedPollResults once results are allowed.
     */
    public class PollViewHolder extends RecyclerView.v {
        View rootView;
        LinearLayout optionsContainer;
        Button submitButton;
        RelativeLayout resultLayout;
        TextView questionText;
        TextView totalVotesText;
        TextView pollTypeText;
        RelativeLayout footerLayout;
        RelativeLayout menuLayout;
        Button approveButton;
        Button rejectButton;
        LinearLayout actionsLayout;
        RelativeLayout approvalLayout;
        TextView closingDateText;
        TextView menuIconText;
        TextView approvalStatusText;
        TextView resultIconText;
        TextView seenCountText;
        TextView pollMenuText;
        TextView seenIconText;
        RelativeLayout expiredLayout;
        TextView notRepliedText;
        private TextView attachmentIconText;
        private TextView attachmentNameText;
        private TextView expiryText;
        TextView initialsText;
        TextView nameText;
        TextView timeText;
        TextView titleText;
        CircleImageView profileImage;
        TextView groupText;
        TextView messageText;
        TextView dateText;
        RelativeLayout headerLayout;
        RelativeLayout commentLayout;
        RelativeLayout likeLayout;
        TextView likeIconText;
        TextView likeCountText;
        TextView commentCountText;
        TextView commentIconText;

        public PollViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Adapter for the feed list. It also acts as the listener for thumbnail loads, download
     * progress, audio playback and poll options, so the row state those events change is written
     * back onto the PostItem at the given position.
     */
    public class NewsFeedAdapter extends RecyclerView.a_2<RecyclerView.v> implements ThumbnailTask.OnBitmapLoadedListener, AsyncLoader.ProgressListener,
            AudioRecorder.PlaybackListener, PostOptionsDialogFragment.PostOptionsListener, PollOptionsAdapter.PollOptionsListener {

        /**
         * Receives image and poll menu clicks from every row type, so it must be set before any
         * row can be tapped.
         */
        private OnItemActionListener audioListener;

        /**
         * The position was captured when the thumbnail load started, so it is checked against the
         * current list size before use. Null bitmaps are dropped and the row keeps its current
         * image.
         */
        @Override
        public void onBitmapLoaded(Bitmap bitmap, int position) {
            if (bitmap != null && feedItems != null && feedItems.size() > 0) {
                if (position < feedItems.size()) {
                    feedItems.get(position).thumbnail = bitmap;
                    e();
                }
            }
        }

        /**
         * When a track ends, the shared player is released and cleared, and the row is marked idle
         * (isEnabled true) so it shows the play glyph again. The next tap then creates a fresh
         * player.
         */
        @Override
        public void onPlaybackCompleted(MediaPlayer mp, int position) {
            if (mp != null && feedItems != null && feedItems.size() > 0) {
                PostItem mediaModel = feedItems.get(position);
                if (activePlayer != null) {
                    activePlayer.releasePlayer();
                    mediaModel.isEnabled = true;
                    activePlayer.release();
                    activePlayer = null;
                }
                // Refresh the row with the updated item
                a(position, mediaModel);
            }

        }

        /**
         * Playback state is kept on the item itself: the formatted elapsed time goes into tag and
         * the progress value into sortOrder. The audio bind reads both back, so these two fields
         * carry playback data for audio rows, whatever their names suggest.
         */
        @Override
        public void onPlaybackProgress(MediaPlayer mp, String duration, int position, int progress) {

            if (mp != null && feedItems != null && feedItems.size() > 0) {
                PostItem mediaModel = feedItems.get(position);
                mediaModel.tag = duration;
                mediaModel.sortOrder = progress;
                AppConstants.logDebug("Elapsed Time", duration);
                AppConstants.logDebug("Elapsed Progress", String.valueOf(progress));
                a(position, mediaModel);
            }
        }

        /**
         * Binds a row by the concrete holder class. Every branch calls bindPost for the shared
         * header, footer and approval views first, then binds the parts specific to that row type.
         */
        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public void a(final RecyclerView.v holder, final int position) {

            if (holder instanceof MediaPostViewHolder) {
                final PostItem item = feedItems.get(position);

                if (b(position) == 0) {

                    bindPost(position, ((MediaPostViewHolder) holder).nameText, ((MediaPostViewHolder) holder).rootView, ((MediaPostViewHolder) holder).timeText, ((MediaPostViewHolder) holder).headerLayout, ((MediaPostViewHolder) holder).likeLayout, ((MediaPostViewHolder) holder).likeCountText, ((MediaPostViewHolder) holder).groupText, ((MediaPostViewHolder) holder).messageText, ((MediaPostViewHolder) holder).likeIconText, ((MediaPostViewHolder) holder).commentLayout, ((MediaPostViewHolder) holder).commentCountText, ((MediaPostViewHolder) holder).initialsText, ((MediaPostViewHolder) holder).profileImage, ((MediaPostViewHolder) holder).commentIconText, ((MediaPostViewHolder) holder).footerLayout, ((MediaPostViewHolder) holder).menuLayout, ((MediaPostViewHolder) holder).actionsLayout, ((MediaPostViewHolder) holder).approvalLayout, ((MediaPostViewHolder) holder).approveButton, ((MediaPostViewHolder) holder).rejectButton, ((MediaPostViewHolder) holder).dateText, ((MediaPostViewHolder) holder).titleText, ((MediaPostViewHolder) holder).approvalStatusText, ((MediaPostViewHolder) holder).menuIconText, ((MediaPostViewHolder) holder).seenCountText, ((MediaPostViewHolder) holder).seenIconText, ((MediaPostViewHolder) holder).attachmentIconText, ((MediaPostViewHolder) holder).attachmentNameText, ((MediaPostViewHolder) holder).expiryText);

                    ((MediaPostViewHolder) holder).postImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Image taps go to audioListener with "na" as the third argument, the
                            // same value the poll menu handlers pass.
                            audioListener.onItemAction(position, v, "na");
                        }
                    });

                    // An imagePath of "na", compared after trimming and lowercasing, means the
                    // post has no attachment and falls through to the placeholder branch. Each
                    // media branch hides the other layouts because a recycled holder may still
                    // show another type.
                    if (item.messageType.equals("I") && !item.imagePath.toString().trim().toLowerCase().equals("na")) {
                        ((MediaPostViewHolder) holder).documentLayout.setVisibility(View.GONE);
                        ((MediaPostViewHolder) holder).audioLayout.setVisibility(View.GONE);
                        ((MediaPostViewHolder) holder).youtubeLayout.setVisibility(View.GONE);
                        // The local cache key is built from the post id, e.g. post 42 gives
                        // "intercom_post_image42". The download and the thumbnail load must use
                        // the same key.
                        String imageKey = "intercom_post_image" + item.postId;
                        if (fileStore.fileExists(imageKey)) {
                            Uri loadUri = Uri.fromFile(new File(fileStore.getLocalPath(imageKey)));
                            // "NA" is used when the post has no multimedia modified date.
                            String thumbMotif = (item.multimediaModifiedDate != null) ? item.multimediaModifiedDate : "NA";
                            e_2.a(homeActivity).a(new File(loadUri.getPath())).a(new b_2(thumbMotif)).a(((MediaPostViewHolder) holder).postImage);
                            // A thumbnail is loaded only once per item. onBitmapLoaded stores it
                            // on the item, and later binds use the stored bitmap directly.
                            if (item.thumbnail == null) {
                                ThumbnailTask nowTask = new ThumbnailTask(homeActivity);
                                nowTask.setListener(this);
                                nowTask.load(imageKey, position);
                            } else {
                                ((MediaPostViewHolder) holder).thumbnailImage.setImageBitmap(item.thumbnail);
                            }
                            ((MediaPostViewHolder) holder).thumbnailImage.setVisibility(View.VISIBLE);
                            if (((MediaPostViewHolder) holder).postImage.getVisibility() == View.VISIBLE) {
                                AppConstants.logDebug("Visible", "true");
                            } else {
                                AppConstants.logDebug("Visible", "false");
                                ((MediaPostViewHolder) holder).postImage.setVisibility(View.VISIBLE);
                            }
                            // Marks the image as handled so that the download branch below never
                            // starts a request for this item.
                            item.isFlagged = true;
                        } else {
                            ((MediaPostViewHolder) holder).postImage.setImageBitmap(BitmapFactory.decodeResource(m(), R.drawable.postimage));
                            ((MediaPostViewHolder) holder).thumbnailImage.setVisibility(View.GONE);
                            // A download starts at most once per item. Both isFlagged and an
                            // existing request suppress it, so repeated binds while the image is
                            // missing do not queue duplicate requests.
                            if (!item.isFlagged && item.primaryRequest == null) {
                                item.isFlagged = true;
                                item.primaryRequest = new AsyncLoader(AsyncLoader.RequestMethod.GET_HEADER_NO_SEC, AsyncLoader.ContentType.IMAGE, homeActivity);
                                item.primaryRequest.setProgressListener(this);
                                item.primaryRequest.setResultListener(null);
                                item.primaryRequest.requestBody = "";
                                item.primaryRequest.label = "";
                                item.primaryRequest.loadUrlWithCodes(item.imagePath, position, 2);
                            }
                        }
                    }
                    //Handle document type message
                    else if (item.messageType.equals("D") && !item.imagePath.toString().trim().toLowerCase().equals("na")) {
                        ((MediaPostViewHolder) holder).postImage.setVisibility(View.GONE);
                        ((MediaPostViewHolder) holder).thumbnailImage.setVisibility(View.GONE);
                        ((MediaPostViewHolder) holder).audioLayout.setVisibility(View.GONE);
                        ((MediaPostViewHolder) holder).youtubeLayout.setVisibility(View.GONE);
                        ((MediaPostViewHolder) holder).documentLayout.setVisibility(View.VISIBLE);

                        // isDirty marks a download in progress. The progress bar is hidden only
                        // when nothing is downloading, so a rebind mid-download leaves the bar in
                        // place.
                        if (!item.isDirty) {
                            ((MediaPostViewHolder) holder).documentProgressBar.setVisibility(View.GONE);
                        }

                        //Common file information
                        String docName = item.imagePath.substring(item.imagePath.indexOf("_")).replace("_", "");
                        AppConstants.logDebug("Doc Name", docName);
                        ((MediaPostViewHolder) holder).documentNameText.setText(docName);
                        ((MediaPostViewHolder) holder).documentSizeText.setText(item.fileSizeText);


                        //Set file type and label
                        String fileType = item.imagePath.substring(item.imagePath.lastIndexOf("."));
                        AppConstants.logDebug("File Extension", fileType);
                        final String docKey = "intercom_post_document" + item.postId + fileType;


                        ((MediaPostViewHolder) holder).fileTypeText.setText(AppConstants.getFileTypeLabel(fileType, homeActivity));
                        ((MediaPostViewHolder) holder).fileTypeText.setTextColor(AppConstants.getFileColor(fileType, homeActivity));


                        // The download and open links are switched only when no download is in
                        // progress. During a download both stay as the click handler left them,
                        // with the progress bar in their place.
                        if (!item.isDirty) {
                            //Determine file availability
                            if (!fileStore.isFileDownloaded(docKey)) {
                                ((MediaPostViewHolder) holder).documentDownloadText.setVisibility(View.VISIBLE);
                                ((MediaPostViewHolder) holder).documentOpenText.setVisibility(View.GONE);
                            } else {
                                ((MediaPostViewHolder) holder).documentDownloadText.setVisibility(View.GONE);
                                ((MediaPostViewHolder) holder).documentOpenText.setVisibility(View.VISIBLE);
                            }
                        }


                        //Download file from server
                        ((MediaPostViewHolder) holder).documentDownloadText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((MediaPostViewHolder) holder).documentDownloadText.setVisibility(View.GONE);
                                ((MediaPostViewHolder) holder).documentProgressBar.setVisibility(View.VISIBLE);

                                // Set before the request starts so that any rebind during the
                                // download keeps the progress bar and hides the links.
                                item.isDirty = true;
                                item.primaryRequest = new AsyncLoader(AsyncLoader.RequestMethod.GET_HEADER_NO_SEC, AsyncLoader.ContentType.IMAGE, homeActivity);
                                item.primaryRequest.setProgressListener(NewsFeedAdapter.this);
                                item.primaryRequest.setResultListener(null);
                                item.primaryRequest.requestBody = "";
                                item.primaryRequest.label = "";
                                item.primaryRequest.loadUrlWithCodes(item.imagePath, position, 3);
                            }
                        });

                        //Open document
                        ((MediaPostViewHolder) holder).documentOpenText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Rebuilt with the same formula as docKey above, so the file that
                                // is opened is the one whose presence decided which link was
                                // shown.
                                String fileType = item.imagePath.substring(item.imagePath.lastIndexOf("."));
                                AppConstants.logDebug("File Extension", fileType);
                                String docKey = "intercom_post_document" + item.postId + fileType;

                                openFileWithViewer(fileStore.getFullPath(docKey));
                            }
                        });

                        // Progress is drawn on a 0 to 100 scale from item.rating. The int cast
                        // drops any fraction, e.g. 57.9 shows as 57.
                        if (item.isDirty && ((MediaPostViewHolder) holder).documentProgressBar.getVisibility() == View.VISIBLE) {
                            Drawable progressDrawable = m().getDrawable(R.drawable.circular_progress_bar);
                            ((MediaPostViewHolder) holder).documentProgressBar.setProgress(0);
                            ((MediaPostViewHolder) holder).documentProgressBar.setSecondaryProgress(100);
                            ((MediaPostViewHolder) holder).documentProgressBar.setMax(100);
                            ((MediaPostViewHolder) holder).documentProgressBar.setProgressDrawable(progressDrawable);
                            ((MediaPostViewHolder) holder).documentProgressBar.setProgress((int) item.rating);
                        }


                    } else if (item.messageType.equals("A") && !item.imagePath.trim().toLowerCase().equals("na")) {
                        ((MediaPostViewHolder) holder).postImage.setVisibility(View.GONE);
                        ((MediaPostViewHolder) holder).thumbnailImage.setVisibility(View.GONE);
                        ((MediaPostViewHolder) holder).documentLayout.setVisibility(View.GONE);
                        ((MediaPostViewHolder) holder).youtubeLayout.setVisibility(View.GONE);
                        ((MediaPostViewHolder) holder).playPauseText.setTypeface(Application.smartMessageFont);

                        ((MediaPostViewHolder) holder).audioLayout.setVisibility(View.VISIBLE);
                        // As with documents, the audio progress bar is hidden only when no
                        // download is in progress for this item.
                        if (!item.isDirty) {
                            ((MediaPostViewHolder) holder).audioProgressBar.setVisibility(View.GONE);
                        }
                        ((MediaPostViewHolder) holder).audioSeekBar.setThumb(null);
                        //Determine file type
                        String fileType = item.imagePath.substring(item.imagePath.lastIndexOf("."));
                        AppConstants.logDebug("File Extension", fileType);
                        final String audioKey = "intercom_post_audio" + item.postId + fileType;
                        //Determine file availability
                        if (!item.isDirty) {
                            // A missing file shows the download glyph. A stored file shows play or
                            // pause and gets the seek listener; the listener is attached only when
                            // the file is present.
                            if (!fileStore.isFileDownloaded(audioKey)) {
                                ((MediaPostViewHolder) holder).playPauseText.setVisibility(View.VISIBLE);
                                // Download glyph in the icon font
                                ((MediaPostViewHolder) holder).playPauseText.setText("k");
                            } else {
                                ((MediaPostViewHolder) holder).playPauseText.setVisibility(View.VISIBLE);
                                // While a track plays (isEnabled false), the elapsed time and seek
                                // position that onPlaybackProgress stored in tag and sortOrder are
                                // restored. Without this, a recycled or refreshed row would jump
                                // back to zero.
                                if (item.isEnabled) {
                                    ((MediaPostViewHolder) holder).playPauseText.setText(m().getString(R.string.fa_icon_play));
                                } else {
                                    ((MediaPostViewHolder) holder).playPauseText.setText(m().getString(R.string.fa_icon_pause));
                                    ((MediaPostViewHolder) holder).elapsedTimeText.setText(item.tag);
                                    ((MediaPostViewHolder) holder).audioSeekBar.setProgress(item.sortOrder);
                                }

                                ((MediaPostViewHolder) holder).audioSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                    @Override
                                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                                    }

                                    @Override
                                    public void onStartTrackingTouch(SeekBar seekBar) {

                                        // Periodic progress updates are stopped while the user
                                        // drags, so they do not pull the seek bar away from the
                                        // finger.
                                        if (activePlayer != null && activePlayer.handler != null) {
                                            activePlayer.handler.removeCallbacks(activePlayer.progressTask);
                                        }

                                    }

                                    @Override
                                    public void onStopTrackingTouch(SeekBar seekBar) {

                                        if (activePlayer != null) {
                                            if (activePlayer.handler != null) {
                                                activePlayer.handler.removeCallbacks(activePlayer.progressTask);
                                            }

                                            if (activePlayer.player != null) {
                                                int maxDuration = activePlayer.player.getDuration();
                                                // The seek target is worked out from the bar's
                                                // progress and the track duration in milliseconds,
                                                // then passed to seekTo.
                                                int currentPosition = AppConstants.scaleAmount(seekBar.getProgress(), maxDuration);
                                                activePlayer.player.seekTo(currentPosition);
                                                // Progress updates are rescheduled 100 ms after the
                                                // seek, restarting the task that was removed when
                                                // the drag began.
                                                activePlayer.handler.postDelayed(activePlayer.progressTask, 100);
                                            }

                                        }
                                    }
                                });

                            }
                        }

                        //Download file from server, or play/pause when already stored
                        ((MediaPostViewHolder) holder).playPauseText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Availability is checked when the row is tapped, not when it is
                                // bound. A file that finishes downloading after the last bind
                                // therefore plays on the next tap instead of being downloaded
                                // again.
                                if (!fileStore.isFileDownloaded(audioKey)) {
                                    ((MediaPostViewHolder) holder).playPauseText.setVisibility(View.GONE);
                                    ((MediaPostViewHolder) holder).audioProgressBar.setVisibility(View.VISIBLE);

                                    // isDirty is set before the request starts so that a rebind
                                    // during the download keeps the progress bar visible and
                                    // leaves the play/download glyph hidden.
                                    item.isDirty = true;
                                    item.primaryRequest = new AsyncLoader(AsyncLoader.RequestMethod.GET_HEADER_NO_SEC, AsyncLoader.ContentType.IMAGE, homeActivity);
                                    item.primaryRequest.setProgressListener(NewsFeedAdapter.this);
                                    item.primaryRequest.setResultListener(null);
                                    item.primaryRequest.requestBody = "";
                                    item.primaryRequest.label = "";
                                    // Within this adapter the last argument is 2 for image
                                    // downloads, 3 for documents and 6 for audio. The position
                                    // passed here lets progress callbacks find the same row later.
                                    item.primaryRequest.loadUrlWithCodes(item.imagePath, position, 6);
                                } else {
                                    // Only one row plays at a time. Tapping a different row stops
                                    // and releases the player of the previous row, resets that row
                                    // to its idle state and rebinds it so its icon returns to
                                    // play. A second tap on the same row skips this block and
                                    // reuses the existing player.
                                    if (activePlayerIndex != -1 && activePlayerIndex != position) {
                                        if (activePlayer != null && activePlayer.player != null) {
                                            if (activePlayer.player.isPlaying()) {
                                                activePlayer.player.stop();
                                                activePlayer.player.release();
                                                activePlayer.handler.removeCallbacks(activePlayer.progressTask);
                                                activePlayer.playbackPosition = 0;
                                                item.isEnabled = true;
                                            }

                                            // The player reference is cleared whether or not it
                                            // was playing, so the check below always builds a new
                                            // player for the newly tapped row.
                                            activePlayer = null;
                                        }
                                        PostItem otherItem = feedItems.get(activePlayerIndex);
                                        otherItem.isEnabled = true;
                                        a(activePlayerIndex, otherItem);
                                    }

                                    // isEnabled true means the row is idle and shows the play
                                    // glyph, so a tap on an idle row switches the icon to pause
                                    // because playback is about to start. A tap on a playing row
                                    // switches it back to play.
                                    if (item.isEnabled) {
                                        ((MediaPostViewHolder) holder).playPauseText.setText(m().getString(R.string.fa_icon_pause));
                                    } else {
                                        ((MediaPostViewHolder) holder).playPauseText.setText(m().getString(R.string.fa_icon_play));
                                    }

                                    // A new player is created only when none is active, and it is
                                    // bound to this row's stored file and position.
                                    // activePlayerIndex is updated at the same moment, so the
                                    // index and the player always refer to the same row.
                                    if (activePlayer == null) {
                                        activePlayerIndex = position;
                                        activePlayer = new AudioRecorder(fileStore.getFullPath(audioKey), position);
                                        activePlayer.setPlaybackListener(NewsFeedAdapter.this);
                                    }

                                    // togglePlayback receives the state from before this tap, and
                                    // isEnabled is flipped only afterwards. If the flip moved
                                    // above this call, the player would get the opposite request
                                    // and the icon set just above would no longer match what the
                                    // player does.
                                    activePlayer.togglePlayback(item.isEnabled);

                                    ((MediaPostViewHolder) holder).elapsedTimeText.setVisibility(View.VISIBLE);
                                    ((MediaPostViewHolder) holder).totalTimeText.setVisibility(View.VISIBLE);
                                    ((MediaPostViewHolder) holder).totalTimeText.setText(AppConstants.formatDuration(activePlayer.player.getDuration()));

                                    // This flip is the only place a tap changes isEnabled for a
                                    // stored file. Bind reads it to choose the glyph and whether
                                    // to restore the elapsed time and seek position.
                                    item.isEnabled = !item.isEnabled;
                                }
                            }
                        });

                        // Same progress drawing as for documents, with item.rating as the 0 to 100
                        // value.
                        if (item.isDirty && ((MediaPostViewHolder) holder).audioProgressBar.getVisibility() == View.VISIBLE) {
                            Drawable progressDrawable = m().getDrawable(R.drawable.circular_progress_bar);
                            ((MediaPostViewHolder) holder).audioProgressBar.setProgress(0);
                            ((MediaPostViewHolder) holder).audioProgressBar.setSecondaryProgress(100);
                            ((MediaPostViewHolder) holder).audioProgressBar.setMax(100);
                            ((MediaPostViewHolder) holder).audioProgressBar.setProgressDrawable(progressDrawable);
                            ((MediaPostViewHolder) holder).audioProgressBar.setProgress((int) item.rating);
                        }

                    } else if (item.messageType.equals("YT") && !item.imagePath.trim().toLowerCase().equals("na")) {
                        ((MediaPostViewHolder) holder).documentLayout.setVisibility(View.GONE);
                        ((MediaPostViewHolder) holder).audioLayout.setVisibility(View.GONE);
                        ((MediaPostViewHolder) holder).postImage.setVisibility(View.GONE);
                        ((MediaPostViewHolder) holder).thumbnailImage.setVisibility(View.GONE);
                        ((MediaPostViewHolder) holder).youtubeLayout.setVisibility(View.VISIBLE);
                        String youtubeID = item.imagePath;


                        ((MediaPostViewHolder) holder).youtubeWebView.getSettings().setJavaScriptEnabled(true);
                        ((MediaPostViewHolder) holder).youtubeWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
                        ((MediaPostViewHolder) holder).youtubeWebView.loadUrl("https://www.youtube.com/embed/" + youtubeID);

                        ((MediaPostViewHolder) holder).youtubeWebView.setWebViewClient(
                                new WebViewClient() {
                                    @Override
                                    public void onPageFinished(WebView view, String url) {
                                        AppConstants.logDebug("OnPageFinish", url);
                                        ((MediaPostViewHolder) holder).youtubeWebView.setVisibility(View.VISIBLE);
                                        ((MediaPostViewHolder) holder).youtubeLoadingView.setVisibility(View.GONE);
                                    }

                                    // Each page start hides the web view behind the loading view
                                    // until onPageFinished swaps them back.
                                    @Override
                                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                                        AppConstants.logDebug("OnPageStarted", url);
                                        ((MediaPostViewHolder) holder).youtubeWebView.setVisibility(View.GONE);
                                        ((MediaPostViewHolder) holder).youtubeLoadingView.setVisibility(View.VISIBLE);
                                    }

                                    // On a load error the web view stays hidden and the loading
                                    // view stays visible, so the row never shows a broken page.
                                    @Override
                                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                                        super.onReceivedError(view, request, error);

                                        ((MediaPostViewHolder) holder).youtubeWebView.setVisibility(View.GONE);
                                        ((MediaPostViewHolder) holder).youtubeLoadingView.setVisibility(View.VISIBLE);

                                    }
                                }
                        );

                    } else {
                        ((MediaPostViewHolder) holder).documentLayout.setVisibility(View.GONE);
                        ((MediaPostViewHolder) holder).audioLayout.setVisibility(View.GONE);
                        ((MediaPostViewHolder) holder).youtubeLayout.setVisibility(View.GONE);

                        ((MediaPostViewHolder) holder).postImage.setImageBitmap(BitmapFactory.decodeResource(m(), R.drawable.postimage));
                        ((MediaPostViewHolder) holder).thumbnailImage.setVisibility(View.GONE);
                    }

                }
            } else if (holder instanceof ApprovalViewHolder) {
                final PostItem item = feedItems.get(position);

                bindPost(position, ((ApprovalViewHolder) holder).nameText, ((ApprovalViewHolder) holder).rootView, ((ApprovalViewHolder) holder).timeText, ((ApprovalViewHolder) holder).headerLayout, ((ApprovalViewHolder) holder).likeLayout, ((ApprovalViewHolder) holder).likeCountText, ((ApprovalViewHolder) holder).groupText, ((ApprovalViewHolder) holder).messageText, ((ApprovalViewHolder) holder).likeIconText, ((ApprovalViewHolder) holder).commentLayout, ((ApprovalViewHolder) holder).commentCountText, ((ApprovalViewHolder) holder).initialsText, ((ApprovalViewHolder) holder).profileImage, ((ApprovalViewHolder) holder).commentIconText, ((ApprovalViewHolder) holder).footerLayout, ((ApprovalViewHolder) holder).menuLayout, ((ApprovalViewHolder) holder).actionsLayout, ((ApprovalViewHolder) holder).approvalLayout, ((ApprovalViewHolder) holder).approveButton, ((ApprovalViewHolder) holder).rejectButton, ((ApprovalViewHolder) holder).dateText, ((ApprovalViewHolder) holder).titleText, ((ApprovalViewHolder) holder).approvalStatusText, ((ApprovalViewHolder) holder).menuIconText, ((ApprovalViewHolder) holder).seenCountText, ((ApprovalViewHolder) holder).seenIconText, ((ApprovalViewHolder) holder).attachmentIconText, ((ApprovalViewHolder) holder).attachmentNameText, ((ApprovalViewHolder) holder).expiryText);

            } else if (holder instanceof PollViewHolder) {
                // The member count is read from the database on every bind and used only for the
                // not-replied text.
                PollViewHolder pollHolder = (PollViewHolder) holder;
                final PostItem item = feedItems.get(position);
                int memberCount = feedRepository.getMemberCount(item.groupId);

                bindPost(position, ((PollViewHolder) holder).nameText, ((PollViewHolder) holder).rootView, ((PollViewHolder) holder).timeText, ((PollViewHolder) holder).headerLayout, ((PollViewHolder) holder).likeLayout, ((PollViewHolder) holder).likeCountText, ((PollViewHolder) holder).groupText, ((PollViewHolder) holder).messageText, ((PollViewHolder) holder).likeIconText, ((PollViewHolder) holder).commentLayout, ((PollViewHolder) holder).commentCountText, ((PollViewHolder) holder).initialsText, ((PollViewHolder) holder).profileImage, ((PollViewHolder) holder).commentIconText, ((PollViewHolder) holder).footerLayout, ((PollViewHolder) holder).menuLayout, ((PollViewHolder) holder).actionsLayout, ((PollViewHolder) holder).approvalLayout, ((PollViewHolder) holder).approveButton, ((PollViewHolder) holder).rejectButton, ((PollViewHolder) holder).dateText, ((PollViewHolder) holder).titleText, ((PollViewHolder) holder).approvalStatusText, ((PollViewHolder) holder).menuIconText, ((PollViewHolder) holder).seenCountText, ((PollViewHolder) holder).seenIconText, ((PollViewHolder) holder).attachmentIconText, ((PollViewHolder) holder).attachmentNameText, ((PollViewHolder) holder).expiryText);

                pollHolder.pollMenuText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        audioListener.onItemAction(position, v, "na");
                    }
                });

                // Recycled holders may still contain option views from another poll, so the
                // container is emptied before options are added again.
                pollHolder.optionsContainer.removeAllViews();

                // An unanswered poll shows the voting UI. The poll menu is offered only to the
                // post author or an owner of the post's group, and the expired banner appears when
                // expired is 1.
                if (item.answered == 0) {
                    pollHolder.resultLayout.setVisibility(View.GONE);
                    pollHolder.notRepliedText.setVisibility(View.GONE);
                    if (item.userId == currentUserId || feedRepository.isUserGroupOwner(currentUserId, item.groupId)) {
                        pollHolder.pollMenuText.setVisibility(View.VISIBLE);
                    } else {
                        pollHolder.pollMenuText.setVisibility(View.GONE);
                    }

                    if (item.expired == 1) {
                        pollHolder.expiredLayout.setVisibility(View.VISIBLE);
                    } else {
                        pollHolder.expiredLayout.setVisibility(View.GONE);
                    }

                    bindVotingOptions(position, pollHolder);

                } else {
                    pollHolder.expiredLayout.setVisibility(View.GONE);
                    ((PollViewHolder) holder).submitButton.setVisibility(View.GONE);
                    pollHolder.pollMenuText.setVisibility(View.GONE);

                    // After answering, results visibility depends on who is looking. The post
                    // author and group owners always see results and the not-replied count. Others
                    // see results without the count when only canViewPollResult is 1, results with
                    // the count when canViewDetailResult is 1, and the voting options again when
                    // neither flag allows results.
                    if (item.userId != currentUserId && !feedRepository.isUserGroupOwner(currentUserId,item.groupId)) {
                        if (item.canViewPollResult == 1 && item.canViewDetailResult == 0) {
                            pollHolder.resultLayout.setVisibility(View.GONE);
                            pollHolder.notRepliedText.setVisibility(View.GONE);
                            AppConstants.logDebug("View Polling results", String.valueOf(item.canViewPollResult));
                            bindSharedPollResults(position, pollHolder);
                        } else if (item.canViewDetailResult == 1) {
                            pollHolder.resultLayout.setVisibility(View.VISIBLE);
                            pollHolder.notRepliedText.setVisibility(View.VISIBLE);
                            // syncState is shown as the number of members who have not replied.
                            // For example syncState 3 with 10 members reads "3 out of 10 has not
                            // replied".
                            pollHolder.notRepliedText.setText(item.syncState + " out of " + memberCount + " has not replied");
                            bindSharedPollResults(position, pollHolder);

                            AppConstants.logDebug("ViewDetailedPollingRes", String.valueOf(item.canViewPollResult));

                        } else {
                            pollHolder.resultLayout.setVisibility(View.GONE);
                            pollHolder.notRepliedText.setVisibility(View.GONE);
                            bindVotingOptions(position, pollHolder);
                        }
                    } else {
                        bindSharedPollResults(position, pollHolder);
                        pollHolder.resultLayout.setVisibility(View.VISIBLE);
                        pollHolder.notRepliedText.setVisibility(View.VISIBLE);
                        pollHolder.notRepliedText.setText(item.syncState + " out of " + memberCount + " has not replied");
                    }
                }


            } else if (holder instanceof ImagePostViewHolder) {
                final PostItem item = feedItems.get(position);
                ImagePostViewHolder imagePostHolder = (ImagePostViewHolder) holder;
                int memberCount = feedRepository.getMemberCount(item.groupId);

                bindPost(position, ((ImagePostViewHolder) holder).nameText, ((ImagePostViewHolder) holder).rootView, ((ImagePostViewHolder) holder).timeText, ((ImagePostViewHolder) holder).headerLayout, ((ImagePostViewHolder) holder).likeLayout, ((ImagePostViewHolder) holder).likeCountText, ((ImagePostViewHolder) holder).groupText, ((ImagePostViewHolder) holder).messageText, ((ImagePostViewHolder) holder).likeIconText, ((ImagePostViewHolder) holder).commentLayout, ((ImagePostViewHolder) holder).commentCountText, ((ImagePostViewHolder) holder).initialsText, ((ImagePostViewHolder) holder).profileImage, ((ImagePostViewHolder) holder).commentIconText, ((ImagePostViewHolder) holder).footerLayout, ((ImagePostViewHolder) holder).menuLayout, ((ImagePostViewHolder) holder).actionsLayout, ((ImagePostViewHolder) holder).approvalLayout, ((ImagePostViewHolder) holder).approveButton, ((ImagePostViewHolder) holder).rejectButton, ((ImagePostViewHolder) holder).dateText, ((ImagePostViewHolder) holder).titleText, ((ImagePostViewHolder) holder).approvalStatusText, ((ImagePostViewHolder) holder).menuIconText, ((ImagePostViewHolder) holder).seenCountText, ((ImagePostViewHolder) holder).seenIconText, ((ImagePostViewHolder) holder).attachmentIconText, ((ImagePostViewHolder) holder).attachmentNameText, ((ImagePostViewHolder) holder).expiryText);

                imagePostHolder.pollMenuText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        audioListener.onItemAction(position, v, "na");
                    }
                });

                // The option views are cleared before each bind because the holder may have shown
                // a different poll's options.
                imagePostHolder.optionsContainer.removeAllViews();

                if (item.answered == 0) {
                    imagePostHolder.resultLayout.setVisibility(View.GONE);
                    imagePostHolder.notRepliedText.setVisibility(View.GONE);
                    if (item.userId == currentUserId || feedRepository.isUserGroupOwner(currentUserId, item.groupId)) {
                        imagePostHolder.pollMenuText.setVisibility(View.VISIBLE);
                    } else {
                        imagePostHolder.pollMenuText.setVisibility(View.GONE);
                    }

                    if (item.expired == 1) {
                        imagePostHolder.expiredLayout.setVisibility(View.VISIBLE);
                    } else {
                        imagePostHolder.expiredLayout.setVisibility(View.GONE);
                    }
                    bindChoicePoll(position,imagePostHolder);

                } else {
                    imagePostHolder.expiredLayout.setVisibility(View.GONE);
                    // After answering, the submit area is hidden in every branch, whether or not
                    // results are shown.
                    imagePostHolder.submitLayout.setVisibility(View.GONE);
                    imagePostHolder.pollMenuText.setVisibility(View.GONE);

                    // Same visibility rules as the other poll types: the author and group owners
                    // see results with the not-replied count, and others depend on
                    // canViewPollResult and canViewDetailResult.
                    if (item.userId != currentUserId && !feedRepository.isUserGroupOwner(currentUserId, item.groupId)) {
                        if (item.canViewPollResult == 1 && item.canViewDetailResult == 0) {

                            bindPollResults(position, imagePostHolder);
                            imagePostHolder.resultLayout.setVisibility(View.GONE);
                            imagePostHolder.notRepliedText.setVisibility(View.GONE);


                            AppConstants.logDebug("View Polling results", String.valueOf(item.canViewPollResult));

                        } else if (item.canViewDetailResult == 1) {
                            imagePostHolder.submitLayout.setVisibility(View.GONE);
                            imagePostHolder.resultLayout.setVisibility(View.VISIBLE);
                            imagePostHolder.notRepliedText.setVisibility(View.VISIBLE);
                            imagePostHolder.notRepliedText.setText(item.syncState + " out of " + memberCount + " has not replied");
                            AppConstants.logDebug("ViewDetailedPollingRes", String.valueOf(item.canViewPollResult));

                            bindPollResults(position, imagePostHolder);


                        } else {
                            bindChoicePoll(position,imagePostHolder);
                            imagePostHolder.resultLayout.setVisibility(View.GONE);
                            imagePostHolder.notRepliedText.setVisibility(View.GONE);
                        }
                    } else {
                        bindPollResults(position, imagePostHolder);
                        imagePostHolder.resultLayout.setVisibility(View.VISIBLE);
                        imagePostHolder.notRepliedText.setVisibility(View.VISIBLE);
                        imagePostHolder.notRepliedText.setText(item.syncState + " out of " + memberCount + " has not replied");
                    }
                }


            } else if (holder instanceof PostViewHolder2) {
                final PostItem item = feedItems.get(position);
                PostViewHolder2 questionHolder = (PostViewHolder2) holder;
                int memberCount = feedRepository.getMemberCount(item.groupId);

                bindPost(position, ((PostViewHolder2) holder).nameText, ((PostViewHolder2) holder).rootView, ((PostViewHolder2) holder).timeText, ((PostViewHolder2) holder).headerLayout, ((PostViewHolder2) holder).likeLayout, ((PostViewHolder2) holder).likeCountText, ((PostViewHolder2) holder).groupText, ((PostViewHolder2) holder).messageText, ((PostViewHolder2) holder).likeIconText, ((PostViewHolder2) holder).commentLayout, ((PostViewHolder2) holder).commentCountText, ((PostViewHolder2) holder).initialsText, ((PostViewHolder2) holder).profileImage, ((PostViewHolder2) holder).commentIconText, ((PostViewHolder2) holder).footerLayout, ((PostViewHolder2) holder).menuLayout, ((PostViewHolder2) holder).actionsLayout, ((PostViewHolder2) holder).approvalLayout, ((PostViewHolder2) holder).approveButton, ((PostViewHolder2) holder).rejectButton, ((PostViewHolder2) holder).dateText, ((PostViewHolder2) holder).titleText, ((PostViewHolder2) holder).approvalStatusText, ((PostViewHolder2) holder).menuIconText, ((PostViewHolder2) holder).seenCountText, ((PostViewHolder2) holder).seenIconText, ((PostViewHolder2) holder).attachmentIconText, ((PostViewHolder2) holder).attachmentNameText, ((PostViewHolder2) holder).expiryText);

                questionHolder.pollMenuText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        audioListener.onItemAction(position, v, "na");
                    }
                });

                if (item.answered == 0) {
                    questionHolder.resultLayout.setVisibility(View.GONE);
                    questionHolder.notRepliedText.setVisibility(View.GONE);
                    // Text and size are reset on each unanswered bind because a recycled holder
                    // may still hold another poll's typed answer.
                    questionHolder.answerEditText.setText("");
                    questionHolder.answerEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    if (item.userId == currentUserId || feedRepository.isUserGroupOwner(currentUserId, item.groupId)) {
                        questionHolder.pollMenuText.setVisibility(View.VISIBLE);
                    } else {
                        questionHolder.pollMenuText.setVisibility(View.GONE);
                    }

                    if (item.expired == 1) {
                        questionHolder.expiredLayout.setVisibility(View.VISIBLE);
                    } else {
                        questionHolder.expiredLayout.setVisibility(View.GONE);
                    }

                    bindValuePoll(position, questionHolder);
                } else {
                    questionHolder.expiredLayout.setVisibility(View.GONE);
                    // After answering, the edit text loses its background, so the answer reads as
                    // plain text rather than an input field.
                    questionHolder.answerEditText.setBackgroundDrawable(null);
                    questionHolder.pollMenuText.setVisibility(View.GONE);

                    // bindValuePoll runs in every branch here. Only the result layout and the
                    // not-replied count differ by viewer and flags.
                    if (item.userId != currentUserId && !feedRepository.isUserGroupOwner(currentUserId, item.groupId)) {
                        if (item.canViewPollResult == 1 && item.canViewDetailResult == 0) {
                            questionHolder.resultLayout.setVisibility(View.GONE);
                            questionHolder.notRepliedText.setVisibility(View.GONE);

                            bindValuePoll(position, questionHolder);
                        } else if (item.canViewDetailResult == 1) {
                            questionHolder.resultLayout.setVisibility(View.VISIBLE);
                            questionHolder.notRepliedText.setVisibility(View.VISIBLE);

                            questionHolder.notRepliedText.setText(item.syncState + " out of " + memberCount + " has not replied");
                            bindValuePoll(position, questionHolder);
                        } else {


                            bindValuePoll(position, questionHolder);
                            questionHolder.resultLayout.setVisibility(View.GONE);
                            questionHolder.notRepliedText.setVisibility(View.GONE);
                        }
                    } else {
                        bindValuePoll(position, questionHolder);
                        questionHolder.resultLayout.setVisibility(View.VISIBLE);
                        questionHolder.notRepliedText.setVisibility(View.VISIBLE);
                        questionHolder.notRepliedText.setText(item.syncState + " out of " + memberCount + " has not replied");
                    }
                }


            } else if (holder instanceof PostViewHolder) {
                final PostItem item = feedItems.get(position);
                PostViewHolder questionHolder = (PostViewHolder) holder;
                int memberCount = feedRepository.getMemberCount(item.groupId);

                bindPost(position, ((PostViewHolder) holder).nameText, ((PostViewHolder) holder).rootView, ((PostViewHolder) holder).timeText, ((PostViewHolder) holder).headerLayout, ((PostViewHolder) holder).likeLayout, ((PostViewHolder) holder).likeCountText, ((PostViewHolder) holder).groupText, ((PostViewHolder) holder).messageText, ((PostViewHolder) holder).likeIconText, ((PostViewHolder) holder).commentLayout, ((PostViewHolder) holder).commentCountText, ((PostViewHolder) holder).initialsText, ((PostViewHolder) holder).profileImage, ((PostViewHolder) holder).commentIconText, ((PostViewHolder) holder).footerLayout, ((PostViewHolder) holder).menuLayout, ((PostViewHolder) holder).actionsLayout, ((PostViewHolder) holder).approvalLayout, ((PostViewHolder) holder).approveButton, ((PostViewHolder) holder).rejectButton, ((PostViewHolder) holder).dateText, ((PostViewHolder) holder).titleText, ((PostViewHolder) holder).approvalStatusText, ((PostViewHolder) holder).menuIconText, ((PostViewHolder) holder).seenCountText, ((PostViewHolder) holder).seenIconText, ((PostViewHolder) holder).attachmentIconText, ((PostViewHolder) holder).attachmentNameText, ((PostViewHolder) holder).expiryText);

                questionHolder.pollMenuText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        audioListener.onItemAction(position, v, "na");
                    }
                });

                // The options container is cleared before bindQuantityPoll adds options, because
                // the holder may be recycled.
                questionHolder.optionsContainer.removeAllViews();


                if (item.answered == 0) {
                    questionHolder.resultLayout.setVisibility(View.GONE);
                    questionHolder.notRepliedText.setVisibility(View.GONE);
                    if (item.userId == currentUserId || feedRepository.isUserGroupOwner(currentUserId, item.groupId)) {
                        questionHolder.pollMenuText.setVisibility(View.VISIBLE);
                    } else {
                        questionHolder.pollMenuText.setVisibility(View.GONE);
                    }

                    if (item.expired == 1) {
                        questionHolder.expiredLayout.setVisibility(View.VISIBLE);
                    } else {
                        questionHolder.expiredLayout.setVisibility(View.GONE);
                    }

                    bindQuantityPoll(position, questionHolder);
                } else {
                    questionHolder.expiredLayout.setVisibility(View.GONE);
                    ((PostViewHolder) holder).submitButton.setVisibility(View.GONE);
                    questionHolder.pollMenuText.setVisibility(View.GONE);

                    // The same viewer rules apply: the author and group owners get results and the
                    // count, and others depend on the two result flags. bindQuantityPoll runs in
                    // every branch.
                    if (item.userId != currentUserId && !feedRepository.isUserGroupOwner(currentUserId, item.groupId)) {
                        if (item.canViewPollResult == 1 && item.canViewDetailResult == 0) {
                            questionHolder.resultLayout.setVisibility(View.GONE);
                            questionHolder.notRepliedText.setVisibility(View.GONE);

                            bindQuantityPoll(position, questionHolder);
                        } else if (item.canViewDetailResult == 1) {
                            questionHolder.resultLayout.setVisibility(View.VISIBLE);
                            questionHolder.notRepliedText.setVisibility(View.VISIBLE);

                            questionHolder.notRepliedText.setText(item.syncState + " out of " + memberCount + " has not replied");
                            bindQuantityPoll(position, questionHolder);
                        } else {


                            questionHolder.resultLayout.setVisibility(View.GONE);
                            questionHolder.notRepliedText.setVisibility(View.GONE);
                            bindQuantityPoll(position, questionHolder);
                        }
                    } else {
                        questionHolder.resultLayout.setVisibility(View.VISIBLE);
                        questionHolder.notRepliedText.setVisibility(View.VISIBLE);
                        questionHolder.notRepliedText.setText(item.syncState + " out of " + memberCount + " has not replied");

                        bindQuantityPoll(position, questionHolder);
                    }
                }

            } else if (holder instanceof LoadingViewHolder) {
                // The footer spinner shows only when more pages may exist and at least 10 items
                // are loaded. With fewer than 10 items, including an empty list, it stays hidden
                // even when hasNextPage is true.
                if (hasNextPage) {
                    if (feedItems.size() == 0) {
                        ((LoadingViewHolder) holder).loadingBar.setVisibility(View.GONE);
                    }

                    if (feedItems.size() >= 10) {
                        ((LoadingViewHolder) holder).loadingBar.setVisibility(View.VISIBLE);
                    } else {
                        ((LoadingViewHolder) holder).loadingBar.setVisibility(View.GONE);
                    }
                } else {
                    ((LoadingViewHolder) holder).loadingBar.setVisibility(View.GONE);
                }
            }
        }


    }

}
