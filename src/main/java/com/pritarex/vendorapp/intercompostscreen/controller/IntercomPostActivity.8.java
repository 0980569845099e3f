package com.pritarex.vendorapp.intercompostscreen.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.a.a.e_2;
import com.pritarex.vendorapp.addpostscreen.intercompost.IntercomPostTask;
import com.pritarex.vendorapp.api.controller.ThumbnailTask;
import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.AudioRecorder;
import com.pritarex.vendorapp.api.model.FileStore;
import com.pritarex.vendorapp.api.model.ImageProcessor;
import com.pritarex.vendorapp.api.view.CircleImageView;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.ColorCodeTask;
import com.pritarex.vendorapp.global.util.IntercomGroupTask;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.PostOptionsDialogFragment;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.intercommainscreen.model.GetIntercomGroupsTask;
import com.pritarex.vendorapp.intercommainscreen.model.IntercomGroup;
import com.pritarex.vendorapp.intercommainscreen.model.IntercomGroupMuteTask;
import com.pritarex.vendorapp.intercommainscreen.model.LikeIntercomPostTask;
import com.pritarex.vendorapp.intercompostscreen.model.OnItemActionListener;
import com.pritarex.vendorapp.intercompostscreen.model.PostCountTask;
import com.pritarex.vendorapp.intercompostscreen.model.PostItem;
import com.pritarex.vendorapp.intercompostscreen.model.PostsSyncTask;
import com.pritarex.vendorapp.pollingscreen.listener.PollChoice;
import com.pritarex.vendorapp.pollingscreen.listener.PollOption;
import com.pritarex.vendorapp.pollingscreen.listener.PollOptionsTask;
import com.pritarex.vendorapp.pollingscreen.listener.SelectPollOptionTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Screen listing the posts of one intercom group, with image, document, audio, embedded video and
 * poll rows. It implements the callbacks of the group, post, like, mute, poll and dialog tasks it
 * uses.
 */
public class IntercomPostActivity extends android.support.v7.a.e
        implements View.OnClickListener,
        IntercomPostTask.AddPollCallback,
        AsyncLoader.ResultListener,
        IntercomGroupTask.GroupSyncListener,
        ColorCodeTask.ColorCodeListener,
        NavigationBarFragment.NavigationActionListener,
        SingleButtonAlertDialog.SingleButtonListener,
        PostOptionsDialogFragment.PostOptionsListener,
        GetIntercomGroupsTask.GroupsListener,
        LikeIntercomPostTask.LikeListener,
        IntercomGroupMuteTask.MuteResultListener,
        PostCountTask.PostCountListener,
        PostsSyncTask.PostsListener,
        OnItemActionListener,
        SelectPollOptionTask.PollOptionListener {

    public static final String TAG = IntercomPostActivity.class.getSimpleName();
    /**
     * These filters are static, so they are shared by every instance of this screen for as long as
     * the process lives. An empty string means no filter is set.
     */
    public static String categoryFilter = "";
    public static String filterStartDate = "";
    public static String filterEndDate = "";
    /**
     * -1 means no index is selected.
     */
    static int selectedIndex = -1;

    TimerTask refreshTask;

    int muteState;

    VendorDatabaseHelper dbHelper;

    IntercomGroup intercomGroup;

    ArrayList<Integer> enteredValues;

    boolean listScrolled;

    int firstVisible;
    int childCount;
    int lastVisible;

    Context context;

    LinearLayoutManager layoutManager;

    CardView cardView;

    Boolean initialLoad;

    String filterText;

    ArrayList<PollOption> pollOptions;

    PollOptionsTask pollController;

    SelectPollOptionTask pollListener;

    private int totalMembers;

    private int currentUserId;

    ArrayList<Integer> selectedOptionIds;
    ArrayList<Integer> pendingIds;

    ArrayList<PollChoice> pollChoices;

    String[] optionLabels;

    private ArrayList<PostItem> postItems;

    FileStore fileStore;
    ImageProcessor bitmapDecoder;

    int groupId;

    String screenType;

    GetIntercomGroupsTask intercomInfo;

    PostOptionsDialogFragment loadingDialog;

    Timer refreshTimer;

    boolean finished = false;
    int postCount = 0;
    String groupName = "";
    /**
     * -1 means no post has been played yet.
     */
    int lastPlayedIndex = -1;
    int filterType = 0;
    boolean canLoadMore = true;
    String searchText = "";
    boolean hasAttachment = false;
    boolean hasNoPostsFilter = false;

    ArrayList<Button> buttons = new ArrayList<>();

    boolean pollChanged;
    int answerValue;
    public boolean isVisible;
    boolean reloadPending;

    private AudioRecorder audioPlayer;
    private int playingIndex;

    /**
     * Binds one row per entry of postItems, with a trailing progress row. Row positions are passed
     * to the loaders and the audio player, so callbacks index back into postItems with them.
     */
    class PostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
            implements ThumbnailTask.OnBitmapLoadedListener, AsyncLoader.ProgressListener, AudioRecorder.PlaybackListener, PostOptionsDialogFragment.PostOptionsListener, PollOptionsTask.PollOptionsListener {

        private LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        /**
         * 320 dp converted to pixels for the current screen. At density 2.0 this is 640 px.
         */
        private int cardWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320.0F, getResources().getDisplayMetrics());

        private OnItemActionListener clickListener;

        /**
         * Footer row. Its spinner shows only while more posts can be loaded.
         */
        class ProgressViewHolder extends RecyclerView.ViewHolder {
            Button actionButton;
            ProgressBar progressBar;

            public ProgressViewHolder(View v) {
                super(v);
            }
        }

        public class PostViewHolder extends RecyclerView.ViewHolder {
            View divider;
            LinearLayout optionsContainer;
            Button submitButton;
            RelativeLayout resultLayout;
            TextView titleText;
            TextView subtitleText;
            TextView hintText;
            RelativeLayout attachmentLayout;
            RelativeLayout shareLayout;
            Button likeButton;
            Button commentButton;
            LinearLayout attachmentContainer;
            RelativeLayout footerLayout;
            TextView infoText;
            TextView authorText;
            TextView commentCountText;
            TextView summaryText;
            TextView statusText;
            TextView editPollText;
            TextView categoryText;
            RelativeLayout expiredLayout;
            TextView notRepliedText;
            private TextView firstLabel;
            private TextView secondLabel;
            private TextView thirdLabel;
            TextView headerText;
            TextView descriptionText;
            TextView bodyText;
            TextView countText;
            CircleImageView avatarImage;
            TextView timeText;
            TextView linkText;
            TextView dateLabel;
            RelativeLayout topLayout;
            RelativeLayout middleLayout;
            RelativeLayout bottomLayout;
            TextView actionText1;
            TextView actionText2;
            TextView actionText3;
            TextView actionText4;

            public PostViewHolder(View v) {
                super(v);
            }
        }

        public class CommentInputViewHolder extends RecyclerView.ViewHolder {
            View divider;
            RelativeLayout resultLayout;
            TextView titleText;
            TextView subtitleText;
            TextView hintText;
            RelativeLayout headerLayout;
            RelativeLayout attachmentLayout;
            RelativeLayout shareLayout;
            Button likeButton;
            Button commentButton;
            EditText answerInput;
            Button sendButton;
            LinearLayout attachmentContainer;
            RelativeLayout footerLayout;
            TextView infoText;
            TextView authorText;
            TextView commentCountText;
            TextView summaryText;
            TextView statusText;
            TextView editPollText;
            TextView categoryText;
            RelativeLayout expiredLayout;
            TextView notRepliedText;
            private TextView firstLabel;
            private TextView secondLabel;
            private TextView thirdLabel;
            TextView headerText;
            TextView descriptionText;
            TextView bodyText;
            TextView countText;
            CircleImageView avatarImage;
            TextView timeText;
            TextView linkText;
            TextView dateLabel;
            RelativeLayout topLayout;
            RelativeLayout middleLayout;
            RelativeLayout bottomLayout;
            TextView actionText1;
            TextView actionText2;
            TextView actionText3;
            TextView actionText4;

            public CommentInputViewHolder(View v) {
                super(v);
            }
        }

        public class ButtonViewHolder extends RecyclerView.ViewHolder {
            Button editButton;
            Button replyButton;
            Button deleteButton;
            TextView headerText;
            TextView descriptionText;
            TextView bodyText;
            TextView dateText;
            ImageView mediaImage;
            TextView authorText;
            TextView ageText;
            TextView locationText;
            RelativeLayout topLayout;
            RelativeLayout middleLayout;
            RelativeLayout bottomLayout;
            TextView actionText1;
            TextView actionText2;
            TextView actionText3;
            View actionDivider;

            public ButtonViewHolder(View v) {
                super(v);
            }
        }

        public class DocumentPostHolder extends RecyclerView.ViewHolder {
            View divider;
            LinearLayout optionsContainer;
            Button submitButton;
            TextView pollTitleText;
            RelativeLayout submitLayout;
            RelativeLayout resultLayout;
            TextView titleText;
            TextView subtitleText;
            TextView hintText;
            RelativeLayout attachmentLayout;
            RelativeLayout shareLayout;
            Button likeButton;
            Button commentButton;
            LinearLayout attachmentContainer;
            RelativeLayout footerLayout;
            TextView infoText;
            TextView authorText;
            TextView commentCountText;
            TextView summaryText;
            TextView statusText;
            TextView editPollText;
            TextView categoryText;
            RelativeLayout expiredLayout;
            TextView notRepliedText;
            private TextView firstLabel;
            private TextView secondLabel;
            private TextView thirdLabel;
            TextView headerText;
            TextView descriptionText;
            TextView bodyText;
            TextView countText;
            CircleImageView avatarImage;
            TextView timeText;
            TextView linkText;
            TextView dateLabel;
            RelativeLayout topLayout;
            RelativeLayout middleLayout;
            RelativeLayout bottomLayout;
            TextView actionText1;
            TextView actionText2;
            TextView actionText3;
            TextView actionText4;

            public DocumentPostHolder(View v) {
                super(v);
            }
        }

        public class AudioPostHolder extends RecyclerView.ViewHolder {
            View divider;
            LinearLayout optionsContainer;
            Button submitButton;
            RelativeLayout resultLayout;
            TextView titleText;
            TextView subtitleText;
            TextView hintText;
            RelativeLayout attachmentLayout;
            RelativeLayout shareLayout;
            Button likeButton;
            Button commentButton;
            LinearLayout attachmentContainer;
            RelativeLayout footerLayout;
            TextView infoText;
            TextView authorText;
            TextView commentCountText;
            TextView summaryText;
            TextView statusText;
            TextView editPollText;
            TextView categoryText;
            RelativeLayout expiredLayout;
            TextView notRepliedText;
            private TextView firstLabel;
            private TextView secondLabel;
            private TextView thirdLabel;
            TextView headerText;
            TextView descriptionText;
            TextView bodyText;
            TextView countText;
            CircleImageView avatarImage;
            TextView timeText;
            TextView linkText;
            TextView dateLabel;
            RelativeLayout topLayout;
            RelativeLayout middleLayout;
            RelativeLayout bottomLayout;
            TextView actionText1;
            TextView actionText2;
            TextView actionText3;
            TextView actionText4;

            public AudioPostHolder(View v) {
                super(v);
            }
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, int position) {
            // A null bitmap, an empty list or a position past the end is ignored, for example
            // after the list shrank while the thumbnail loaded. Otherwise the bitmap is cached on
            // the item.
            if (bitmap != null && postItems != null && postItems.size() > 0) {
                if (position < postItems.size()) {
                    PostItem postItem = postItems.get(position);
                    postItem.thumbnail = bitmap;
                    // The whole list is rebound, so the cached thumbnail appears in whichever view
                    // now holds this position.
                    notifyDataSetChanged();
                }
            }
        }

        /**
         * Called when a track ends. The player is released and cleared, and the item goes back to
         * its not-playing state before the row is rebound, so the icon returns to play.
         */
        @Override
        public void onPlaybackCompleted(final MediaPlayer player, final int index) {
            if (player != null && postItems != null && postItems.size() > 0) {
                // index comes from the player and is the position recorded when this player was
                // created.
                PostItem postItem = postItems.get(index);
                if (audioPlayer != null) {
                    audioPlayer.releasePlayer();
                    postItem.isEnabled = true;
                    audioPlayer.release();
                    audioPlayer = null;
                }
                bindItem(index, postItem);
            }
        }

        /**
         * Playback progress is parked in the item's tag and sortOrder fields. The audio branch of
         * onBindViewHolder reads them back when the row is rebound.
         */
        @Override
        public void onPlaybackProgress(final MediaPlayer player, final String elapsedTime, final int index, final int progress) {
            if (player != null && postItems != null && postItems.size() > 0) {
                PostItem postItem = postItems.get(index);
                postItem.tag = elapsedTime;
                postItem.sortOrder = progress;

                AppConstants.logDebug("Elapsed Time", elapsedTime);
                AppConstants.logDebug("Elapsed Progress", String.valueOf(progress));

                bindItem(index, postItem);
            }
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {

            if (viewHolder instanceof MediaPostViewHolder) {

                final MediaPostViewHolder holder = (MediaPostViewHolder) viewHolder;
                final PostItem postItem = postItems.get(position);

                // Only view type 0 gets the shared post fields and media binding. Other types
                // reaching this holder are left untouched.
                if (getItemViewType(position) == 0) {
                    bindPost(position, holder.descriptionText, holder.divider, holder.bodyText, holder.topLayout, holder.bottomLayout, holder.actionText2, holder.timeText, holder.linkText, holder.actionText1, holder.middleLayout, holder.actionText3, holder.headerText, holder.avatarImage, holder.actionText4, holder.attachmentLayout, holder.shareLayout, holder.attachmentContainer, holder.footerLayout, holder.likeButton, holder.commentButton, holder.dateLabel, holder.countText, holder.commentCountText, holder.authorText, holder.statusText, holder.categoryText, holder.firstLabel, holder.secondLabel, holder.thirdLabel);
                    holder.mediaImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            clickListener.onItemAction(position, view, "na");
                        }
                    });

                    // A media branch applies only when the type code matches and the path is not
                    // the "na" marker. The marker is compared after trimming and lower-casing, so
                    // " NA " also counts as no attachment.
                    if (postItem.messageType.equals("I") && !postItem.imagePath.toString().trim().toLowerCase().equals("na")) {
                        holder.mediaLayout.setVisibility(View.GONE);
                        holder.audioLayout.setVisibility(View.GONE);
                        holder.webContainer.setVisibility(View.GONE);

                        // The image cache key is the post id with no extension, for example
                        // "intercom_post_image42".
                        final String imgRef = "intercom_post_image" + postItem.postId;

                        if (fileStore.fileExists(imgRef)) {
                            Uri mediaUri = Uri.fromFile(new File(fileStore.getFullPath(imgRef)));

                            // When the post has no modified date, the literal "NA" is passed on
                            // instead, so every such image shares that same value.
                            String dateModified = ("NA");

                            if (postItem.multimediaModifiedDate != null) {
                                dateModified = postItem.multimediaModifiedDate;
                            }

                            e_2.a(IntercomPostActivity.this)
                                    .a((new File(mediaUri.getPath())))
                                    .a(new com.a.a.i.b_2(dateModified))
                                    .a(holder.mediaImage);

                            // The thumbnail is decoded once per item. Later binds reuse the bitmap
                            // cached on the item by onBitmapLoaded.
                            if (postItem.thumbnail == null) {
                                ThumbnailTask task = new ThumbnailTask(IntercomPostActivity.this);
                                task.setListener(this);
                                task.load(imgRef, position);
                            } else {
                                holder.thumbnailImage.setImageBitmap(postItem.thumbnail);
                            }

                            holder.thumbnailImage.setVisibility(View.VISIBLE);
                            if (holder.mediaImage.getVisibility() == View.VISIBLE) {
                                AppConstants.logDebug("Visible", "true");
                            } else {
                                AppConstants.logDebug("Visible", "false");
                                holder.mediaImage.setVisibility(View.VISIBLE);
                            }

                            // Setting the flag once the file is on disk keeps the not-downloaded
                            // branch below from starting a network request for this item.
                            postItem.isFlagged = true;

                        } else {
                            holder.mediaImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.postimage));
                            holder.thumbnailImage.setVisibility(View.GONE);

                            // Both the flag and the null request must hold before a download
                            // starts. This way repeated binds of the same row while the list
                            // scrolls start at most one image request per item.
                            if (!postItem.isFlagged && postItem.primaryRequest == null) {
                                postItem.isFlagged = true;
                                postItem.primaryRequest = new AsyncLoader(AsyncLoader.RequestMethod.GET_HEADER_NO_SEC, AsyncLoader.ContentType.IMAGE, getApplicationContext());
                                postItem.primaryRequest.setProgressListener(this);
                                // No result listener is set. Only progress callbacks reach this
                                // adapter for this request.
                                postItem.primaryRequest.setResultListener((AsyncLoader.ResultListener) null);
                                postItem.primaryRequest.requestBody = ("");
                                postItem.primaryRequest.label = ("");
                                // The third argument differs by media kind: 2 for images here, 3
                                // for documents and 6 for audio.
                                postItem.primaryRequest.loadUrlWithCodes(postItem.imagePath, position, 2);
                            }
                        }

                    } else if (postItem.messageType.equals("D") && !postItem.imagePath.toString().trim().toLowerCase().equals("na")) {
                        holder.mediaImage.setVisibility(View.GONE);
                        holder.thumbnailImage.setVisibility(View.GONE);
                        holder.audioLayout.setVisibility(View.GONE);
                        holder.webContainer.setVisibility(View.GONE);

                        holder.mediaLayout.setVisibility(View.VISIBLE);

                        // While a download runs (isDirty), the progress ring is left as it is, so
                        // a rebind does not hide it mid-download.
                        if (!postItem.isDirty) {
                            holder.downloadProgress.setVisibility(View.GONE);
                        }

                        // The display name is taken from the first underscore onward, and then
                        // every underscore is removed. For example, "x_report_v2.pdf" becomes
                        // "_report_v2.pdf" and then "reportv2.pdf". The path must contain at least
                        // one underscore, because indexOf would return -1 and substring(-1) throws
                        // StringIndexOutOfBoundsException.
                        String fileName = postItem.imagePath.substring(postItem.imagePath.indexOf("_"));
                        fileName = fileName.replace("_", "");

                        AppConstants.logDebug("Doc Name", fileName);

                        holder.fileNameText.setText(fileName);
                        holder.fileSizeText.setText(postItem.fileSizeText);

                        // The extension keeps its leading dot, so "notes.pdf" gives ".pdf". The
                        // path must contain a dot, otherwise substring(-1) throws.
                        String fileType = postItem.imagePath.substring(postItem.imagePath.lastIndexOf("."));
                        AppConstants.logDebug("File Extension", fileType);

                        // The local name is the post id plus the extension, so post 42 with ".pdf"
                        // becomes "intercom_post_document42.pdf". The open-button handler rebuilds
                        // this name independently, so both places must build it the same way.
                        final String documentFileName = "intercom_post_document" + postItem.postId + fileType;

                        holder.fileIconText.setText(AppConstants.getFileTypeLabel(fileType, IntercomPostActivity.this));
                        holder.fileIconText.setTextColor(AppConstants.getFileColor(fileType, IntercomPostActivity.this));

                        // The download/open buttons are switched only when no download is running.
                        // Otherwise the running download keeps its progress ring in their place.
                        if (!postItem.isDirty) {
                            if (!fileStore.isDownloaded(documentFileName)) {
                                holder.downloadButton.setVisibility(View.VISIBLE);
                                holder.openButton.setVisibility(View.GONE);
                            } else {
                                holder.downloadButton.setVisibility(View.GONE);
                                holder.openButton.setVisibility(View.VISIBLE);
                            }
                        }

                        holder.downloadButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                holder.downloadButton.setVisibility(View.GONE);

                                holder.downloadProgress.setVisibility(View.VISIBLE);

                                postItem.isDirty = true;

                                // Each click replaces the item's request with a new one, and the
                                // item is marked as downloading so rebinds keep the progress ring
                                // visible.
                                postItem.primaryRequest = new AsyncLoader(AsyncLoader.RequestMethod.GET_HEADER_NO_SEC, AsyncLoader.ContentType.IMAGE, getApplicationContext());
                                postItem.primaryRequest.setProgressListener(PostAdapter.this);
                                postItem.primaryRequest.setResultListener((AsyncLoader.ResultListener) null);
                                postItem.primaryRequest.requestBody = ("");
                                postItem.primaryRequest.label = ("");
                                postItem.primaryRequest.loadUrlWithCodes(postItem.imagePath, position, 3);
                            }
                        });

                        // The ring is redrawn only for a download that is running and visible.
                        // rating is truncated to an int on a 0..100 scale, so 57.9 shows as 57.
                        if (postItem.isDirty && (holder.downloadProgress.getVisibility() == View.VISIBLE)) {
                            Drawable proress = getResources().getDrawable(R.drawable.circular_progress_bar);

                            holder.downloadProgress.setProgress(0);   // Main Progress
                            holder.downloadProgress.setSecondaryProgress(100); // Secondary Progress
                            holder.downloadProgress.setMax(100); // Maximum Progress
                            holder.downloadProgress.setProgressDrawable(proress);
                            // The real progress is applied after the drawable is swapped, so the
                            // new drawable shows the current value.
                            holder.downloadProgress.setProgress((int) postItem.rating);
                        }

                        holder.openButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String fileType = postItem.imagePath.substring(postItem.imagePath.lastIndexOf("."));
                                AppConstants.logDebug("File Extension", fileType);

                                final String documentFileName = "intercom_post_document" + postItem.postId + fileType;

                                // The path is rebuilt from the same name used when the document
                                // was downloaded.
                                openAttachment(fileStore.getFilePath(documentFileName));
                            }
                        });
                    } else if (postItem.messageType.equals("A") && !postItem.imagePath.trim().toLowerCase().equals("na")) {
                        holder.mediaImage.setVisibility(View.GONE);
                        holder.thumbnailImage.setVisibility(View.GONE);
                        holder.mediaLayout.setVisibility(View.GONE);
                        holder.webContainer.setVisibility(View.GONE);

                        holder.audioIcon.setTypeface(Application.smartMessageFont);
                        holder.audioLayout.setVisibility(View.VISIBLE);

                        if (!postItem.isDirty) {
                            holder.audioProgress.setVisibility(View.GONE);
                        }

                        // Removing the thumb leaves the seek bar showing progress without a drag
                        // handle.
                        holder.seekBar.setThumb(null);

                        String fileType = postItem.imagePath.substring(postItem.imagePath.lastIndexOf("."));
                        AppConstants.logDebug("File Extension", fileType);

                        final String audioFileName = "intercom_post_audio" + postItem.postId + fileType;

                        if (!postItem.isDirty) {
                            if (!fileStore.isDownloaded(audioFileName)) {
                                holder.audioIcon.setVisibility(View.VISIBLE);
                                holder.audioIcon.setText("k");
                            } else {
                                holder.audioIcon.setVisibility(View.VISIBLE);
                                // isEnabled false means this post is playing. The stored elapsed
                                // text and progress are restored so a rebind shows the current
                                // position, not zero.
                                if (postItem.isEnabled) {
                                    holder.audioIcon.setText(getResources().getString(R.string.fa_icon_play));
                                } else {
                                    holder.audioIcon.setText(getResources().getString(R.string.fa_icon_pause));
                                    holder.elapsedText.setText(postItem.tag);
                                    holder.seekBar.setProgress(postItem.sortOrder);
                                }

                                // The seek listener is attached only when the audio file is
                                // already downloaded and no download is running.
                                holder.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                    @Override
                                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                    }

                                    @Override
                                    public void onStartTrackingTouch(SeekBar seekBar) {
                                        // Progress updates are paused while the user drags, so the
                                        // periodic task does not move the bar under the finger.
                                        if ((audioPlayer != null) && (audioPlayer.handler != null)) {
                                            audioPlayer.handler.removeCallbacks(
                                                    audioPlayer.progressTask);
                                        }

                                    }

                                    @Override
                                    public void onStopTrackingTouch(SeekBar seekBar) {
                                        if (audioPlayer != null) {
                                            if (audioPlayer.handler != null) {
                                                audioPlayer.handler.removeCallbacks(audioPlayer.progressTask);
                                            }
                                            if (audioPlayer.player != null) {
                                                int duration = audioPlayer.player.getDuration();
                                                // The seek bar value is scaled against the track
                                                // duration. The result goes to MediaPlayer.seekTo,
                                                // which takes milliseconds.
                                                int pos = AppConstants.scaleAmount(seekBar.getProgress(),
                                                        duration);
                                                audioPlayer.player.seekTo(pos);
                                                // Progress updates restart 100 ms after the seek so
                                                // the bar follows the new position.
                                                audioPlayer.handler.postDelayed(audioPlayer.progressTask, 100L);
                                            }
                                        }
                                    }
                                });
                            }
                        }

                        holder.audioIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (!fileStore.isDownloaded(audioFileName)) {
                                    holder.audioIcon.setVisibility(View.GONE);
                                    holder.audioProgress.setVisibility(View.VISIBLE);
                                    // The item is marked as downloading before the request starts,
                                    // so rebinds during the download keep the progress ring
                                    // instead of the icon.
                                    postItem.isDirty = true;

                                    postItem.primaryRequest = new AsyncLoader(AsyncLoader.RequestMethod.GET_HEADER_NO_SEC, AsyncLoader.ContentType.IMAGE, getApplicationContext());
                                    postItem.primaryRequest.setProgressListener(PostAdapter.this);
                                    postItem.primaryRequest.setResultListener((AsyncLoader.ResultListener) null);
                                    postItem.primaryRequest.requestBody = ("");
                                    postItem.primaryRequest.label = ("");
                                    postItem.primaryRequest.loadUrlWithCodes(postItem.imagePath, position, 6);
                                } else {
                                    // Stop whatever another post is playing before this one starts
                                    if ((playingIndex != -1) && (playingIndex != position)) {
                                        if ((audioPlayer != null) && (audioPlayer.player != null)) {
                                            if (audioPlayer.player.isPlaying()) {
                                                audioPlayer.player.stop();
                                                audioPlayer.player.release();
                                                audioPlayer.handler.removeCallbacks(audioPlayer.progressTask);
                                                audioPlayer.playbackPosition = 0;
                                                postItem.isEnabled = true;
                                            }
                                            audioPlayer = null;
                                        }
                                        // The row that was playing is reset to its play state and
                                        // rebound, so its icon stops showing pause.
                                        PostItem playingPost = postItems.get(playingIndex);
                                        playingPost.isEnabled = true;
                                        bindItem(playingIndex, playingPost);
                                    }

                                    // isEnabled true means the post is not playing. This click is
                                    // about to start it, so the pause glyph is shown. When it is
                                    // false, the play glyph is shown.
                                    if (postItem.isEnabled) {
                                        holder.audioIcon.setText(getResources().getString(R.string.fa_icon_pause));
                                    } else {
                                        holder.audioIcon.setText(getResources().getString(R.string.fa_icon_play));
                                    }

                                    // A player is created only when none exists. This row's
                                    // position is recorded as the one playing, so a click on
                                    // another row can find and stop it.
                                    if (audioPlayer == null) {
                                        playingIndex = position;
                                        audioPlayer = new AudioRecorder(fileStore.getFilePath(audioFileName), position);
                                        audioPlayer.setPlaybackListener(PostAdapter.this);
                                    }

                                    // togglePlayback receives the state from before the click, and
                                    // the flag is flipped only afterwards. Swapping these two
                                    // steps would invert play and pause.
                                    audioPlayer.togglePlayback(postItem.isEnabled);

                                    holder.elapsedText.setVisibility(View.VISIBLE);
                                    holder.durationText.setVisibility(View.VISIBLE);

                                    // The duration is read from the player after togglePlayback,
                                    // so a player must exist by this point. It is formatted for
                                    // display.
                                    holder.durationText.setText(AppConstants.formatDuration(audioPlayer.player.getDuration()));

                                    postItem.isEnabled = !postItem.isEnabled;
                                }
                            }
                        });


                        // Same redraw as for documents. rating is truncated to an int against a
                        // maximum of 100.
                        if (postItem.isDirty && (holder.audioProgress.getVisibility() == View.VISIBLE)) {
                            Drawable proress = getResources().getDrawable(R.drawable.circular_progress_bar);

                            holder.audioProgress.setProgress(0);   // Main Progress
                            holder.audioProgress.setSecondaryProgress(100); // Secondary Progress
                            holder.audioProgress.setMax(100); // Maximum Progress
                            holder.audioProgress.setProgressDrawable(proress);
                            holder.audioProgress.setProgress((int) postItem.rating);
                        }

                    } else if (postItem.messageType.equals("YT") && !postItem.imagePath.trim().toLowerCase().equals("na")) {
                        holder.mediaLayout.setVisibility(View.GONE);
                        holder.audioLayout.setVisibility(View.GONE);

                        holder.mediaImage.setVisibility(View.GONE);
                        holder.thumbnailImage.setVisibility(View.GONE);
                        holder.webContainer.setVisibility(View.VISIBLE);


                        String rtmpURI = postItem.imagePath;

                        // The image path of a YouTube post holds the video id
                        holder.webView.getSettings().setJavaScriptEnabled(true);
                        holder.webView.getSettings().setPluginState(WebSettings.PluginState.ON);
                        // The path is appended to the embed address as a video id, and the page is
                        // reloaded on every bind of this row.
                        holder.webView.loadUrl("https://www.youtube.com/embed/" + rtmpURI);

                        // The client is set after loadUrl. Page start hides the view and shows the
                        // spinner, and page finish reverses that.
                        holder.webView.setWebViewClient(new WebViewClient() {
                            @Override
                            public void onPageFinished(WebView view, String url) {
                                AppConstants.logDebug("OnPageFinish", url);
                                holder.webView.setVisibility(View.VISIBLE);
                                holder.webProgress.setVisibility(View.GONE);
                            }

                            @Override
                            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                                AppConstants.logDebug("OnPageStarted", url);
                                holder.webView.setVisibility(View.GONE);
                                holder.webProgress.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                                super.onReceivedError(view, request, error);

                                // After a load error the web view stays hidden and the spinner
                                // stays visible. Nothing here retries.
                                holder.webView.setVisibility(View.GONE);
                                holder.webProgress.setVisibility(View.VISIBLE);
                            }
                        });

                    } else {
                        // Unknown types, or any attachment marked "na", fall back to the
                        // placeholder image with every media area hidden.
                        holder.mediaLayout.setVisibility(View.GONE);
                        holder.audioLayout.setVisibility(View.GONE);

                        holder.mediaImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.postimage));
                        holder.thumbnailImage.setVisibility(View.GONE);
                        holder.webContainer.setVisibility(View.GONE);
                    }
                }
            } else if (viewHolder instanceof PollViewHolder) {

                final PollViewHolder holder = (PollViewHolder) viewHolder;
                final PostItem postItem = postItems.get(position);

                bindPost(position, holder.descriptionText, holder.divider, holder.bodyText, holder.topLayout, holder.bottomLayout, holder.actionText2, holder.timeText, holder.linkText, holder.actionText1, holder.middleLayout, holder.actionText3, holder.headerText, holder.avatarImage, holder.actionText4, holder.attachmentLayout, holder.shareLayout, holder.attachmentContainer, holder.footerLayout, holder.likeButton, holder.commentButton, holder.dateLabel, holder.countText, holder.commentCountText, holder.authorText, holder.statusText, holder.categoryText, holder.firstLabel, holder.secondLabel, holder.thirdLabel);

            } else if (viewHolder instanceof AudioPostHolder) {

                final AudioPostHolder audioPostHolder = (AudioPostHolder) viewHolder;
                final PostItem postItem = postItems.get(position);

                bindPost(position, audioPostHolder.descriptionText, audioPostHolder.divider, audioPostHolder.bodyText, audioPostHolder.topLayout, audioPostHolder.bottomLayout, audioPostHolder.actionText2, audioPostHolder.timeText, audioPostHolder.linkText, audioPostHolder.actionText1, audioPostHolder.middleLayout, audioPostHolder.actionText3, audioPostHolder.headerText, audioPostHolder.avatarImage, audioPostHolder.actionText4, audioPostHolder.attachmentLayout, audioPostHolder.shareLayout, audioPostHolder.attachmentContainer, audioPostHolder.footerLayout, audioPostHolder.likeButton, audioPostHolder.commentButton, audioPostHolder.dateLabel, audioPostHolder.countText, audioPostHolder.commentCountText, audioPostHolder.authorText, audioPostHolder.statusText, audioPostHolder.categoryText, audioPostHolder.firstLabel, audioPostHolder.secondLabel, audioPostHolder.thirdLabel);

                audioPostHolder.editPollText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clickListener.onItemAction(position, view, "na");
                    }
                });

                // Option views are rebuilt on every bind. Clearing first stops a recycled row from
                // piling options from earlier posts onto this one.
                audioPostHolder.optionsContainer.removeAllViews();

                // answered == 0 means the current user has not answered, so the options are bound.
                // Any other value shows the answered state.
                if (postItem.answered == 0) {
                    audioPostHolder.resultLayout.setVisibility(View.GONE);
                    audioPostHolder.notRepliedText.setVisibility(View.GONE);

                    if (postItem.visible == 0) {
                        audioPostHolder.editPollText.setVisibility(View.GONE);
                    } else {
                        // The edit link shows only for a visible poll, and only to its author or
                        // an owner of its group.
                        if ((postItem.userId == currentUserId) || (dbHelper.isUserGroupOwner(currentUserId, postItem.groupId))) {
                            audioPostHolder.editPollText.setVisibility(View.VISIBLE);
                        } else {
                            audioPostHolder.editPollText.setVisibility(View.GONE);
                        }
                    }

                    if (postItem.expired == 1) {
                        audioPostHolder.expiredLayout.setVisibility(View.VISIBLE);
                    } else {
                        audioPostHolder.expiredLayout.setVisibility(View.GONE);
                    }

                    bindPollOptions(position, audioPostHolder);
                } else {
                    audioPostHolder.expiredLayout.setVisibility(View.GONE);
                    audioPostHolder.submitButton.setVisibility(View.GONE);

                    audioPostHolder.editPollText.setVisibility(View.GONE);

                    // The poll's author and the group's owners always see the results
                    if ((postItem.userId == currentUserId) || (dbHelper.isUserGroupOwner(currentUserId, postItem.groupId))) {
                        bindPollResults(position, audioPostHolder);

                        audioPostHolder.resultLayout.setVisibility(View.VISIBLE);
                        audioPostHolder.notRepliedText.setVisibility(View.VISIBLE);
                        audioPostHolder.notRepliedText.setText(postItem.syncState + " out of " + totalMembers + " has not replied");
                    } else {
                        // Result viewing without detail: the results are bound, but the result
                        // area and the not-replied count stay hidden.
                        if ((postItem.canViewPollResult == 1) && (postItem.canViewDetailResult == 0)) {
                            audioPostHolder.resultLayout.setVisibility(View.GONE);
                            audioPostHolder.notRepliedText.setVisibility(View.GONE);
                            AppConstants.logDebug("View Polling results", String.valueOf(postItem.canViewPollResult));
                            bindPollResults(position, audioPostHolder);
                        } else if (postItem.canViewDetailResult == 1) {
                            audioPostHolder.resultLayout.setVisibility(View.VISIBLE);
                            audioPostHolder.notRepliedText.setVisibility(View.VISIBLE);
                            audioPostHolder.notRepliedText.setText(postItem.syncState + " out of " + totalMembers + " has not replied");
                            bindPollResults(position, audioPostHolder);
                            AppConstants.logDebug("ViewDetailedPollingRes", String.valueOf(postItem.canViewPollResult));
                        } else {
                            audioPostHolder.resultLayout.setVisibility(View.GONE);
                            audioPostHolder.notRepliedText.setVisibility(View.GONE);
                            bindPollOptions(position, audioPostHolder);
                        }
                    }
                }

            } else if (viewHolder instanceof DocumentPostHolder) {

                final PostItem postItem = postItems.get(position);
                final DocumentPostHolder holder = (DocumentPostHolder) viewHolder;

                bindPost(position, holder.descriptionText, holder.divider, holder.bodyText, holder.topLayout, holder.bottomLayout, holder.actionText2, holder.timeText, holder.linkText, holder.actionText1, holder.middleLayout, holder.actionText3, holder.headerText, holder.avatarImage, holder.actionText4, holder.attachmentLayout, holder.shareLayout, holder.attachmentContainer, holder.footerLayout, holder.likeButton, holder.commentButton, holder.dateLabel, holder.countText, holder.commentCountText, holder.authorText, holder.statusText, holder.categoryText, holder.firstLabel, holder.secondLabel, holder.thirdLabel);

                holder.editPollText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clickListener.onItemAction(position, view, "na");
                    }
                });

                holder.optionsContainer.removeAllViews();

                if (postItem.answered == 0) {
                    holder.resultLayout.setVisibility(View.GONE);
                    holder.notRepliedText.setVisibility(View.GONE);

                    if (postItem.visible == 0) {
                        holder.editPollText.setVisibility(View.GONE);
                    } else {
                        if ((postItem.userId == currentUserId) || (dbHelper.isUserGroupOwner(currentUserId, postItem.groupId))) {
                            holder.editPollText.setVisibility(View.VISIBLE);
                        } else {
                            holder.editPollText.setVisibility(View.GONE);
                        }
                    }

                    if (postItem.expired == 1) {
                        holder.expiredLayout.setVisibility(View.VISIBLE);
                    } else {
                        holder.expiredLayout.setVisibility(View.GONE);
                    }

                    bindDocumentPollOptions(position, holder);
                } else {
                    holder.expiredLayout.setVisibility(View.GONE);
                    holder.submitLayout.setVisibility(View.GONE);
                    holder.editPollText.setVisibility(View.GONE);

                    // As with the other poll rows, the author and group owners always see the
                    // document poll's results and the not-replied count.
                    if ((postItem.userId == currentUserId) || (dbHelper.isUserGroupOwner(currentUserId, postItem.groupId))) {
                        bindDocumentPollResults(position, holder);
                        holder.resultLayout.setVisibility(View.VISIBLE);
                        holder.notRepliedText.setVisibility(View.VISIBLE);
                        holder.notRepliedText.setText(postItem.syncState + " out of " + totalMembers + " has not replied");
                    } else {
                        if ((postItem.canViewPollResult == 1) && (postItem.canViewDetailResult == 0)) {

                            bindDocumentPollResults(position, holder);
                            holder.resultLayout.setVisibility(View.GONE);
                            holder.notRepliedText.setVisibility(View.GONE);
                            AppConstants.logDebug("View Polling results", String.valueOf(postItem.canViewPollResult));
                        } else if (postItem.canViewDetailResult == 1) {
                            holder.submitLayout.setVisibility(View.GONE);
                            holder.resultLayout.setVisibility(View.VISIBLE);
                            holder.notRepliedText.setVisibility(View.VISIBLE);
                            holder.notRepliedText.setText(postItem.syncState + " out of " + totalMembers + " has not replied");

                            AppConstants.logDebug("ViewDetailedPollingRes", String.valueOf(postItem.canViewPollResult));
                            bindDocumentPollResults(position, holder);
                        } else {
                            bindDocumentPollOptions(position, holder);
                            holder.notRepliedText.setVisibility(View.GONE);
                            holder.resultLayout.setVisibility(View.GONE);
                        }

                    }
                }

            } else if (viewHolder instanceof ButtonViewHolder) {

                final PostItem postItem = postItems.get(position);

                ButtonViewHolder buttonViewHolder = (ButtonViewHolder) viewHolder;

                // The delete button is shown only when neither viewing flag is 1 and the poll is
                // unanswered. It is hidden when the poll has been answered.
                if (postItem.canViewPollResult == 1) {
                    AppConstants.logDebug("View Polling results", String.valueOf(postItem.canViewPollResult));
                } else if (postItem.canViewDetailResult == 1) {
                    AppConstants.logDebug("ViewDetailedPollingRes", String.valueOf(postItem.canViewPollResult));
                } else if (postItem.answered == 0) {
                    buttonViewHolder.deleteButton.setVisibility(View.VISIBLE);
                    styleButton(buttonViewHolder.deleteButton, getResources().getColor(R.color.post_icon), getResources().getColor(R.color.post_icon), getResources().getColor(R.color.appBGColor));
                } else {
                    buttonViewHolder.deleteButton.setVisibility(View.GONE);
                }

            } else if (viewHolder instanceof CommentInputViewHolder) {

                final PostItem postItem = postItems.get(position);
                final CommentInputViewHolder holder = (CommentInputViewHolder) viewHolder;

                bindPost(position, holder.descriptionText, holder.divider, holder.bodyText, holder.topLayout, holder.bottomLayout, holder.actionText2, holder.timeText, holder.linkText, holder.actionText1, holder.middleLayout, holder.actionText3, holder.headerText, holder.avatarImage, holder.actionText4, holder.attachmentLayout, holder.shareLayout, holder.attachmentContainer, holder.footerLayout, holder.likeButton, holder.commentButton, holder.dateLabel, holder.countText, holder.commentCountText, holder.authorText, holder.statusText, holder.categoryText, holder.firstLabel, holder.secondLabel, holder.thirdLabel);

                holder.editPollText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clickListener.onItemAction(position, view, "na");
                    }
                });

                if (postItem.answered == 0) {
                    holder.resultLayout.setVisibility(View.GONE);
                    holder.notRepliedText.setVisibility(View.GONE);
                    // The input is cleared and resized on every bind because holders are recycled.
                    // Otherwise text typed in one row would show in another.
                    holder.answerInput.setText("");
                    holder.answerInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);

                    if (postItem.visible == 0) {
                        holder.editPollText.setVisibility(View.GONE);
                    } else {
                        if ((postItem.userId == currentUserId) || (dbHelper.isUserGroupOwner(currentUserId, postItem.groupId))) {
                            holder.editPollText.setVisibility(View.VISIBLE);
                        } else {
                            holder.editPollText.setVisibility(View.GONE);
                        }
                    }

                    if (postItem.expired == 1) {
                        holder.expiredLayout.setVisibility(View.VISIBLE);
                    } else {
                        holder.expiredLayout.setVisibility(View.GONE);
                    }

                    bindEditPoll(position, holder);
                } else {

                    holder.expiredLayout.setVisibility(View.GONE);
                    // Once answered, the input loses its background.
                    holder.answerInput.setBackgroundDrawable(null);

                    holder.editPollText.setVisibility(View.GONE);

                    // Authors and group owners get the poll and the not-replied count. Other users
                    // depend on the two viewing flags below.
                    if ((postItem.userId == currentUserId) || (dbHelper.isUserGroupOwner(currentUserId, postItem.groupId))) {
                        bindEditPoll(position, holder);
                        holder.resultLayout.setVisibility(View.VISIBLE);
                        holder.notRepliedText.setVisibility(View.VISIBLE);
                        holder.notRepliedText.setText(postItem.syncState + " out of " + totalMembers + " has not replied");
                    } else {
                        if ((postItem.canViewPollResult == 1) && (postItem.canViewDetailResult == 0)) {
                            holder.resultLayout.setVisibility(View.GONE);
                            holder.notRepliedText.setVisibility(View.GONE);

                            bindEditPoll(position, holder);
                        } else if (postItem.canViewDetailResult == 1) {
                            holder.resultLayout.setVisibility(View.VISIBLE);
                            holder.notRepliedText.setVisibility(View.VISIBLE);
                            holder.notRepliedText.setText(postItem.syncState + " out of " + totalMembers + " has not replied");
                            bindEditPoll(position, holder);
                        } else {

                            bindEditPoll(position, holder);

                            holder.resultLayout.setVisibility(View.GONE);
                            holder.notRepliedText.setVisibility(View.GONE);
                        }
                    }
                }

            } else if (viewHolder instanceof PostViewHolder) {

                final PostItem postItem = postItems.get(position);
                final PostViewHolder holder = (PostViewHolder) viewHolder;

                bindPost(position, holder.descriptionText, holder.divider, holder.bodyText, holder.topLayout, holder.bottomLayout, holder.actionText2, holder.timeText, holder.linkText, holder.actionText1, holder.middleLayout, holder.actionText3, holder.headerText, holder.avatarImage, holder.actionText4, holder.attachmentLayout, holder.shareLayout, holder.attachmentContainer, holder.footerLayout, holder.likeButton, holder.commentButton, holder.dateLabel, holder.countText, holder.commentCountText, holder.authorText, holder.statusText, holder.categoryText, holder.firstLabel, holder.secondLabel, holder.thirdLabel);

                holder.editPollText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clickListener.onItemAction(position, view, "na");
                    }
                });

                holder.optionsContainer.removeAllViews();

                if (postItem.answered == 0) {
                    holder.resultLayout.setVisibility(View.GONE);
                    holder.notRepliedText.setVisibility(View.GONE);
                    // The submit button appears only while the poll is unanswered and is hidden
                    // again in the answered branch.
                    holder.submitButton.setVisibility(View.VISIBLE);

                    if (postItem.visible == 0) {
                        holder.editPollText.setVisibility(View.GONE);
                    } else {
                        if ((postItem.userId == currentUserId) || (dbHelper.isUserGroupOwner(currentUserId, postItem.groupId))) {
                            holder.editPollText.setVisibility(View.VISIBLE);
                        } else {
                            holder.editPollText.setVisibility(View.GONE);
                        }
                    }

                    if (postItem.expired == 1) {
                        holder.expiredLayout.setVisibility(View.VISIBLE);
                    } else {
                        holder.expiredLayout.setVisibility(View.GONE);
                    }

                    bindValueOptions(position, holder);
                } else {

                    holder.expiredLayout.setVisibility(View.GONE);
                    holder.submitButton.setVisibility(View.GONE);

                    holder.editPollText.setVisibility(View.GONE);
                    // Every branch here binds the value options. Only the visibility of the result
                    // area and the not-replied count changes between branches.
                    if ((postItem.userId == currentUserId) || (dbHelper.isUserGroupOwner(currentUserId, postItem.groupId))) {
                        holder.resultLayout.setVisibility(View.VISIBLE);
                        holder.notRepliedText.setVisibility(View.VISIBLE);
                        holder.notRepliedText.setText(postItem.syncState + " out of " + totalMembers + " has not replied");

                        bindValueOptions(position, holder);
                    } else {
                        if ((postItem.canViewPollResult == 1) && (postItem.canViewDetailResult == 0)) {

                            holder.resultLayout.setVisibility(View.GONE);
                            holder.notRepliedText.setVisibility(View.GONE);

                            bindValueOptions(position, holder);
                        } else if (postItem.canViewDetailResult == 1) {

                            holder.resultLayout.setVisibility(View.VISIBLE);
                            holder.notRepliedText.setVisibility(View.VISIBLE);
                            holder.notRepliedText.setText(postItem.syncState + " out of " + totalMembers + " has not replied");

                            bindValueOptions(position, holder);

                        } else {

                            holder.resultLayout.setVisibility(View.GONE);
                            holder.notRepliedText.setVisibility(View.GONE);

                            bindValueOptions(position, holder);

                        }

                    }
                }

            } else if (viewHolder instanceof ProgressViewHolder) {
                if (canLoadMore == true) {

                    if (postItems.size() == 0) {
                        ((ProgressViewHolder) viewHolder).progressBar.setVisibility(View.GONE);
                    }
                    // The load-more spinner only shows while more pages may exist and at least 5
                    // posts are already listed. With 0 to 4 posts it stays hidden, for example
                    // when a filter returns 3 posts.
                    if (postItems.size() >= 5) {
                        ((ProgressViewHolder) viewHolder).progressBar.setVisibility(View.VISIBLE);
                    } else {
                        ((ProgressViewHolder) viewHolder).progressBar.setVisibility(View.GONE);
                    }
                } else {
                    ((ProgressViewHolder) viewHolder).progressBar.setVisibility(View.GONE);
                }
            }
        }
    }
}
