package com.pritarex.vendorapp.viewcommentscreen.controller;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.a.a.e_2;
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
import com.pritarex.vendorapp.global.util.IntercomGroupTask;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.intercommainscreen.model.IntercomGroup;
import com.pritarex.vendorapp.intercompostscreen.model.IntercomComment;
import com.pritarex.vendorapp.intercompostscreen.model.OnItemActionListener;
import com.pritarex.vendorapp.intercompostscreen.model.PostItem;
import com.pritarex.vendorapp.pollingscreen.listener.PollOption;
import com.pritarex.vendorapp.viewcommentscreen.comments.CommentPostTask;
import com.pritarex.vendorapp.viewcommentscreen.comments.IntercomPostParser;
import com.google.android.gms.common.api.Status;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;

public class ViewCommentsActivity extends android.support.v7.a.e implements View.OnClickListener,
        View.OnTouchListener,
        AddressResolver.AddressListener,
        AudioRecorder.PlaybackListener,
        LocationTracker.TrackerListener,
        IntercomGroupTask.GroupSyncListener,
        NavigationBarFragment.NavigationActionListener,
        DualButtonAlertDialog.ButtonClickListener,
        SingleButtonAlertDialog.SingleButtonListener,
        OnItemActionListener,
        CommentPostTask.CommentPostListener,
        IntercomPostParser.PostLoadListener,
        com.google.android.gms.common.api.c_2.b_2, com.google.android.gms.common.api.c_2.c_3,
        com.google.android.gms.location.f {

	/**
	 * This is compared with comment.userId to decide whether the approval controls apply to a
	 * comment.
	 */
	private int currentUserId;
	PostItem post;
	IntercomGroup group;
	ArrayList<PollOption> pollOptions;
	private ArrayList<IntercomComment> comments = new ArrayList<>();
	private boolean isFirstLoad = true;
	private boolean appendMode = false;
	boolean refresh;
    int commentCount, scrollPosition;
    int pageIndex = 0;
	private int commentPosition;
	/**
	 * -1 means nothing is playing. Otherwise the value is passed straight to comments.get, so it
	 * is read as an index into comments, not an adapter position.
	 */
	private int playingPosition = -1;

    /**
     * "NA" is used as the no-value marker, the same one the media path checks test for.
     */
    String audioFileName = "NA";

    /*Models*/
	ImageProcessor imageProcessor;
	FileStore fileStore;
    VendorDatabaseHelper databaseHelper;

	/*loaders and alert dialogs*/
	private CommentPostTask commentLoader;
    private IntercomGroupTask chatRequest;
	private ProgressAlertDialog loadingDialog;
	private SingleButtonAlertDialog alertDialog;
	private DualButtonAlertDialog confirmDialog;

    /*adapters*/
	private CommentsAdapter commentsAdapter;

    /*Dialog Fragments*/
    private NavigationBarFragment navigationBar;

    /*for post options*/
    private PostOptionsDialogFragment cacheHelper;

    /*location status parameters*/
    Status locationStatus;
    com.google.android.gms.common.api.d_2<com.google.android.gms.location.i> locationSettingsResult;
    String[] permissionList;
    /**
     * This Handler is created with the activity on the main thread and is bound to that thread's
     * Looper.
     */
    Handler mainHandler = new Handler();

    /*location tracking variables*/
    LocationTracker locationManager;
    /**
     * A java.util.Timer starts its background thread as soon as it is constructed, so each
     * activity instance owns one.
     */
    Timer refreshTimer = new Timer();

    /*touch tracking values*/
    float downX;
    float downY;
    float upX;
    float upY;
    float swipeDistance;

    /*Comments listview and related components*/
    private TextView pageTitleTxt, fontAwesomeTxt;
	public String pendingText = "";
	View contentView;
	FrameLayout comentsHeaderLayout;
	private RecyclerView commentsList;
    private TextView headerTextView;
	/*variables for Audio Recording and Playback*/
	private TextView durationText;
	private ImageView compressedPhotoView;
    private AudioRecorder audioPlayer;
	private EditText commentInput;
    private Uri cameraImageUri;

	/**
	 * The loading row's typeface is set once when the holder is created, so binding only needs to
	 * attach the click listener.
	 */
	public class LoadingViewHolder extends RecyclerView.ViewHolder {
        TextView loadingText;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            loadingText = (TextView) itemView.findViewById(R.id.loadingTextView);
            loadingText.setTypeface(Application.regularTypeface);
        }
    }

	/**
	 * This adapter registers itself for thumbnail, download progress, playback and post-option
	 * callbacks, so results come back to it together with the row position or comment index they
	 * were started with.
	 */
	private class CommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ThumbnailTask.OnBitmapLoadedListener,
            AsyncLoader.ProgressListener, AudioRecorder.PlaybackListener,
            PostOptionsDialogFragment.PostOptionsListener {
        private OnItemActionListener commentListener;

		@Override
		public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
			// View types: 0 is the post at the top, 1 a comment with media, 2 a text comment and 3
			// the load-more row. Each cast below must match the holder class created for the same
			// type.
			switch (holder.getItemViewType()) {
				// The listener is attached on every bind because holders are recycled.
				case 3:
					((LoadingViewHolder) holder).loadingText.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// appendMode is set before fetchShops() runs so the fetch sees it.
							appendMode = true;
							fetchShops();
						}
					});
					break;
				// The post row's holder class follows post.postType: 2 and 4 are single-option, 3
				// multi-option, 5 quantitative and 6 multi-option text. Any other value is a
				// read-only post, with or without media. The cast throws ClassCastException if the
				// created holder differs.
				case 0:
					if (post.postType == 2 || post.postType == 4) {
						final SingleOptionCommentViewHolder singleOptionHolder = (SingleOptionCommentViewHolder) holder;
						// Every post holder must expose this full set of views, because
						// bindCommentRow takes all of them for every post type.
						bindCommentRow(position, singleOptionHolder.timeText, singleOptionHolder.titleText, singleOptionHolder.descriptionText, singleOptionHolder.upvoteButton, singleOptionHolder.upvoteCountText, singleOptionHolder.commentButton, singleOptionHolder.commentCountText, singleOptionHolder.optionsButton, singleOptionHolder.shareButton, singleOptionHolder.shareCountText, singleOptionHolder.labelText, singleOptionHolder.userNameText, singleOptionHolder.avatarImage, singleOptionHolder.statusText, singleOptionHolder.firstOptionButton, singleOptionHolder.secondOptionButton, singleOptionHolder.firstOptionText, singleOptionHolder.secondOptionText, singleOptionHolder.firstOptionCountText, singleOptionHolder.secondOptionCountText, singleOptionHolder.approveButton, singleOptionHolder.contentLayout, singleOptionHolder.footerLayout, singleOptionHolder.headerLayout, singleOptionHolder.pendingText, singleOptionHolder.deleteButton, singleOptionHolder.rootLayout);
						// Only 1 shows the results. Both branches set visibility so a recycled
						// holder does not keep the previous row's state.
						if (post.resultVisibility == 1) {
							singleOptionHolder.resultsLayout.setVisibility(View.VISIBLE);
						} else {
							singleOptionHolder.resultsLayout.setVisibility(View.GONE);
						}
						bindProgressOptions(position, singleOptionHolder);
					} else if (post.postType == 3) {
						final MultiOptionCommentViewHolder multiOptionHolder = (MultiOptionCommentViewHolder) holder;
						bindCommentRow(position, multiOptionHolder.timeText, multiOptionHolder.titleText, multiOptionHolder.descriptionText, multiOptionHolder.upvoteButton, multiOptionHolder.upvoteCountText, multiOptionHolder.commentButton, multiOptionHolder.commentCountText, multiOptionHolder.optionsButton, multiOptionHolder.shareButton, multiOptionHolder.shareCountText, multiOptionHolder.labelText, multiOptionHolder.userNameText, multiOptionHolder.avatarImage, multiOptionHolder.statusText, multiOptionHolder.firstOptionButton, multiOptionHolder.secondOptionButton, multiOptionHolder.firstOptionText, multiOptionHolder.secondOptionText, multiOptionHolder.firstOptionCountText, multiOptionHolder.secondOptionCountText, multiOptionHolder.approveButton, multiOptionHolder.contentLayout, multiOptionHolder.footerLayout, multiOptionHolder.headerLayout, multiOptionHolder.pendingText, multiOptionHolder.deleteButton, multiOptionHolder.rootLayout);

						if (post.resultVisibility == 1) {
							multiOptionHolder.resultsLayout.setVisibility(View.VISIBLE);
						} else {
							multiOptionHolder.resultsLayout.setVisibility(View.GONE);
						}
						// The submit area is hidden unconditionally for multi-option posts on this
						// screen.
						multiOptionHolder.submitLayout.setVisibility(View.GONE);
						bindPollOptions(position, multiOptionHolder);
					} else if (post.postType == 5) {
						final QuantitativePostViewHolder quantitativeHolder = (QuantitativePostViewHolder) holder;
						bindCommentRow(position, quantitativeHolder.timeText, quantitativeHolder.titleText, quantitativeHolder.descriptionText, quantitativeHolder.upvoteButton, quantitativeHolder.upvoteCountText, quantitativeHolder.commentButton, quantitativeHolder.commentCountText, quantitativeHolder.optionsButton, quantitativeHolder.shareButton, quantitativeHolder.shareCountText, quantitativeHolder.labelText, quantitativeHolder.userNameText, quantitativeHolder.avatarImage, quantitativeHolder.statusText, quantitativeHolder.firstOptionButton, quantitativeHolder.secondOptionButton, quantitativeHolder.firstOptionText, quantitativeHolder.secondOptionText, quantitativeHolder.firstOptionCountText, quantitativeHolder.secondOptionCountText, quantitativeHolder.approveButton, quantitativeHolder.contentLayout, quantitativeHolder.footerLayout, quantitativeHolder.headerLayout, quantitativeHolder.pendingText, quantitativeHolder.deleteButton, quantitativeHolder.rootLayout);

						if (post.resultVisibility == 1) {
							quantitativeHolder.resultsLayout.setVisibility(View.VISIBLE);
						} else {
							quantitativeHolder.resultsLayout.setVisibility(View.GONE);
						}
						bindCountView(position, quantitativeHolder);
					} else if (post.postType == 6) {
						final MultiOptionPostViewHolder multiOptionPostHolder = (MultiOptionPostViewHolder) holder;
						bindCommentRow(position, multiOptionPostHolder.timeText, multiOptionPostHolder.titleText, multiOptionPostHolder.descriptionText, multiOptionPostHolder.upvoteButton, multiOptionPostHolder.upvoteCountText, multiOptionPostHolder.commentButton, multiOptionPostHolder.commentCountText, multiOptionPostHolder.optionsButton, multiOptionPostHolder.shareButton, multiOptionPostHolder.shareCountText, multiOptionPostHolder.labelText, multiOptionPostHolder.userNameText, multiOptionPostHolder.avatarImage, multiOptionPostHolder.statusText, multiOptionPostHolder.firstOptionButton, multiOptionPostHolder.secondOptionButton, multiOptionPostHolder.firstOptionText, multiOptionPostHolder.secondOptionText, multiOptionPostHolder.firstOptionCountText, multiOptionPostHolder.secondOptionCountText, multiOptionPostHolder.approveButton, multiOptionPostHolder.contentLayout, multiOptionPostHolder.footerLayout, multiOptionPostHolder.headerLayout, multiOptionPostHolder.pendingText, multiOptionPostHolder.deleteButton, multiOptionPostHolder.rootLayout);

						if (post.resultVisibility == 1) {
							multiOptionPostHolder.resultsLayout.setVisibility(View.VISIBLE);
						} else {
							multiOptionPostHolder.resultsLayout.setVisibility(View.GONE);
						}
						bindTextOptions(position, multiOptionPostHolder);
					} else {
						/*read only posts*/
						if (post.mediaPath.toLowerCase().equals("na")) {
							/*handle this as TextOnly post*/
							final ReadOnlyCommentViewHolder readOnlyHolder = (ReadOnlyCommentViewHolder) holder;

							bindCommentRow(position, readOnlyHolder.timeText, readOnlyHolder.titleText, readOnlyHolder.descriptionText, readOnlyHolder.upvoteButton, readOnlyHolder.upvoteCountText, readOnlyHolder.commentButton, readOnlyHolder.commentCountText,
									readOnlyHolder.optionsButton, readOnlyHolder.shareButton, readOnlyHolder.shareCountText, readOnlyHolder.labelText, readOnlyHolder.userNameText, readOnlyHolder.avatarImage, readOnlyHolder.statusText,
									readOnlyHolder.firstOptionButton, readOnlyHolder.secondOptionButton, readOnlyHolder.firstOptionText, readOnlyHolder.secondOptionText, readOnlyHolder.firstOptionCountText, readOnlyHolder.secondOptionCountText, readOnlyHolder.approveButton, readOnlyHolder.contentLayout, readOnlyHolder.footerLayout, readOnlyHolder.headerLayout, readOnlyHolder.pendingText, readOnlyHolder.deleteButton, readOnlyHolder.rootLayout);
						} else {
							final PostViewHolder postHolder = (PostViewHolder) holder;

							/*standard handling as post*/
							bindCommentRow(position, postHolder.timeText, postHolder.titleText, postHolder.descriptionText, postHolder.upvoteButton, postHolder.upvoteCountText, postHolder.commentButton, postHolder.commentCountText, postHolder.optionsButton, postHolder.shareButton, postHolder.shareCountText, postHolder.labelText, postHolder.userNameText, postHolder.avatarImage, postHolder.statusText, postHolder.firstOptionButton, postHolder.secondOptionButton, postHolder.firstOptionText, postHolder.secondOptionText, postHolder.firstOptionCountText, postHolder.secondOptionCountText, postHolder.approveButton, postHolder.contentLayout, postHolder.footerLayout, postHolder.headerLayout, postHolder.pendingText, postHolder.deleteButton, postHolder.rootLayout);
							postHolder.mainImage.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									CommentsAdapter.this.commentListener.onItemAction(position, v, "na");
								}
							});
							/*Verifying the type of file and performing the required processing*/
                            if (!post.mediaType.equals("I") || post.mediaPath.trim().toLowerCase().equals("na")) {
                                if (!post.mediaType.equals("D") || post.mediaPath.toString().trim().toLowerCase().equals("na")) {
                                    if (!post.mediaType.equals("A") || post.mediaPath.trim().toLowerCase().equals("na")) {
                                        if (!post.mediaType.equals("YT") || post.mediaPath.trim().toLowerCase().equals("na")) {
                                            /*If no type is defined*/
                                            postHolder.documentLayout.setVisibility(View.GONE);
                                            postHolder.audioLayout.setVisibility(View.GONE);
                                            // This branch also covers unknown media types: every
                                            // media area is hidden and the bundled placeholder is
                                            // decoded on each bind.
                                            postHolder.mainImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.postimage));
                                            postHolder.thumbnailImage.setVisibility(View.GONE);
                                            postHolder.videoLayout.setVisibility(View.GONE);
                                        } else {
                                            /*handling youtube video as post*/
                                            postHolder.documentLayout.setVisibility(View.GONE);
                                            postHolder.audioLayout.setVisibility(View.GONE);
                                            postHolder.mainImage.setVisibility(View.GONE);
                                            postHolder.thumbnailImage.setVisibility(View.GONE);
                                            postHolder.videoLayout.setVisibility(View.VISIBLE);
                                            String videoId = post.mediaPath;
                                            // The embedded player page needs JavaScript enabled to
                                            // run.
                                            postHolder.videoWebView.getSettings().setJavaScriptEnabled(true);
                                            postHolder.videoWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
                                            postHolder.videoWebView.loadUrl("https://www.youtube.com/embed/" + videoId);

                                            postHolder.videoWebView.setWebViewClient(new WebViewClient() {
                                                @Override
                                                public void onPageFinished(WebView view, String url) {
                                                    AppConstants.log("OnPageFinish", url);
                                                    postHolder.videoWebView.setVisibility(View.VISIBLE);
                                                    postHolder.videoLoader.setVisibility(View.GONE);
                                                }

                                                @Override
                                                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                                                    AppConstants.log("OnPageStarted", url);
                                                    postHolder.videoWebView.setVisibility(View.GONE);
                                                    postHolder.videoLoader.setVisibility(View.VISIBLE);
                                                }

                                                // An error leaves the web view hidden and the loader
                                                // showing, the same as the state while a page is
                                                // starting.
                                                @Override
                                                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                                                    super.onReceivedError(view, request, error);
                                                    postHolder.videoWebView.setVisibility(View.GONE);
                                                    postHolder.videoLoader.setVisibility(View.VISIBLE);
                                                }
                                            });
                                        }
                                    } else {
										/*handling audio file as post*/
                                        postHolder.mainImage.setVisibility(View.GONE);
                                        postHolder.thumbnailImage.setVisibility(View.GONE);
                                        postHolder.documentLayout.setVisibility(View.GONE);
                                        postHolder.playButton.setTypeface(Application.iconTypeface);
                                        postHolder.audioLayout.setVisibility(View.VISIBLE);
                                        // While a download is in flight the progress ring stays as
                                        // the tap left it. Otherwise it is hidden.
                                        if (!post.downloading)
                                            postHolder.audioProgress.setVisibility(View.GONE);
                                        postHolder.audioSeekBar.setThumb(null);
                                        // The extension keeps its leading dot, so "x/clip.mp3"
                                        // gives ".mp3". mediaPath must contain a dot, because
                                        // lastIndexOf returns -1 without one and substring(-1)
                                        // throws StringIndexOutOfBoundsException.
                                        String extension = post.mediaPath.substring(post.mediaPath.lastIndexOf("."));
                                        AppConstants.log("File Extension", extension);

                                            /*Creating the name of the file with proper extension*/
                                        final String fileName = "intercom_post_audio" + post.postId + extension;

                                        // During a download the play button's visibility is left
                                        // unchanged, so the ring shows in its place.
                                        if (!post.downloading) {
                                            if (!fileStore.hasFile(fileName)) {
                                                postHolder.playButton.setVisibility(View.VISIBLE);
                                                // The file is not cached yet, so the button shows
                                                // text that is neither the play nor the pause icon,
                                                // and a tap starts the download.
                                                postHolder.playButton.setText("k");
                                            } else {
                                                postHolder.playButton.setVisibility(View.VISIBLE);
                                                // A paused post shows the play icon. Otherwise the
                                                // time and seek progress saved on the post are
                                                // restored, so a rebound row shows where playback
                                                // is.
                                                if (post.audioPaused) {
                                                    postHolder.playButton.setText(ViewCommentsActivity.this.getResources().getString(R.string.fa_icon_play));
                                                } else {
                                                    postHolder.playButton.setText(ViewCommentsActivity.this.getResources().getString(R.string.fa_icon_pause));
                                                    postHolder.currentTimeText.setText(post.audioTime);
                                                    postHolder.audioSeekBar.setProgress(post.audioProgress);
                                                }
                                                // The seek listener is attached only once the audio
                                                // file is cached.
                                                postHolder.audioSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                                    @Override
                                                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                                    }

                                                    @Override
                                                    public void onStartTrackingTouch(SeekBar seekBar) {
                                                        // The progress updater is stopped while the thumb is
                                                        // being dragged, so the periodic update does not
                                                        // pull the bar back under the user's finger.
                                                        if (audioPlayer != null && audioPlayer.handler != null) {
                                                            audioPlayer.handler.removeCallbacks(audioPlayer.progressUpdater);
                                                        }
                                                    }

                                                    @Override
                                                    public void onStopTrackingTouch(SeekBar seekBar) {
                                                        if (audioPlayer != null) {
                                                            if (audioPlayer.handler != null) {
                                                                audioPlayer.handler.removeCallbacks(audioPlayer.progressUpdater);
                                                            }

                                                            if (audioPlayer.player != null) {
                                                                int totalDuration = audioPlayer.player.getDuration();
                                                                int currentPosition = AppConstants.progressToPosition(seekBar.getProgress(), totalDuration);
                                                                audioPlayer.player.seekTo(currentPosition);
                                                                // handler is dereferenced without the null check
                                                                // used just above. A player must therefore always be
                                                                // paired with a handler. Updates resume after 1000
                                                                // ms here, while the comment seek bar uses 100 ms.
                                                                audioPlayer.handler.postDelayed(audioPlayer.progressUpdater, 1000L);
                                                            }
                                                        }
                                                    }
                                                });
                                            }
                                        }

                                            /*Attaching the on click listeners to play button*/
                                        postHolder.playButton.setOnClickListener(new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                // The file is missing: the play button is swapped
                                                // for the progress ring and the post is marked
                                                // downloading before the request starts.
                                                if (!fileStore.hasFile(fileName)) {
                                                    postHolder.playButton.setVisibility(View.GONE);
                                                    postHolder.audioProgress.setVisibility(View.VISIBLE);
                                                    post.downloading = true;

                                                    post.downloader = new AsyncLoader(AsyncLoader.RequestMethod.GET_HEADER_NO_SEC, AsyncLoader.ContentType.IMAGE, getApplicationContext());
                                                    post.downloader.setProgressListener(CommentsAdapter.this);
                                                    post.downloader.setResultListener(null);
                                                    post.downloader.requestBody = "";
                                                    post.downloader.label = "";
                                                    // Request codes passed to loadUrlWithCodes tell the
                                                    // download callbacks what finished. 2 is the post
                                                    // image, 3 the post document, 6 the post audio, 5 a
                                                    // comment image and 7 a comment audio. The second
                                                    // argument is post position for 2, 3 and 6 and a
                                                    // comment index for 5 and 7, so changing one side
                                                    // means changing the receiving callback too.
                                                    post.downloader.loadUrlWithCodes(post.mediaPath, position, 6);
                                                } else {
                                                    // Before the post audio starts, any comment that is
                                                    // playing is stopped, marked paused and its row
                                                    // refreshed. playingPosition is stored as a comment
                                                    // index and converted with nextIndex for the
                                                    // refresh. Every place that writes or reads it has
                                                    // to use the same previousIndex/nextIndex pairing.
                                                    if (comments.size() > 0 && playingPosition != -1) {
                                                        IntercomComment playingComment = comments.get(playingPosition);
                                                        if (!playingComment.audioPaused) {
                                                            playingComment.audioPaused = true;

                                                            if (audioPlayer != null && audioPlayer.player != null) {
                                                                if (audioPlayer.player.isPlaying()) {
                                                                    // release() leaves the player unusable, which is why
                                                                    // audioPlayer is dropped afterwards. The next play
                                                                    // always builds a fresh AudioRecorder rather than
                                                                    // reusing this one.
                                                                    audioPlayer.player.stop();
                                                                    audioPlayer.player.release();
                                                                    audioPlayer.handler.removeCallbacks(audioPlayer.progressUpdater);
                                                                    audioPlayer.currentPosition = 0;
                                                                    AppConstants.log("Post PLaying", "Comment Pause");
                                                                }
                                                                // Cleared even when the player was not actively
                                                                // playing, so the recorder is always rebuilt for the
                                                                // newly tapped item.
                                                                audioPlayer = null;
                                                                CommentsAdapter.this.refreshCommentItem(nextIndex(playingPosition), playingComment);
                                                            }
                                                        }
                                                    }
                                                    // The icon is chosen from the state before the
                                                    // toggle. A paused post gets the pause icon because
                                                    // this tap is about to start it. The flag is flipped
                                                    // only at the end, after togglePlayback has read the
                                                    // old value.
                                                    if (post.audioPaused) {
                                                        postHolder.playButton.setText(ViewCommentsActivity.this.getResources().getString(R.string.fa_icon_pause));
                                                    } else {
                                                        postHolder.playButton.setText(ViewCommentsActivity.this.getResources().getString(R.string.fa_icon_play));
                                                    }
                                                    // A recorder is created only when none exists. The
                                                    // second argument is 0 for the post and a comment
                                                    // index for comments, matching what playingPosition
                                                    // is set to.
                                                    if (audioPlayer == null) {
                                                        playingPosition = position;
                                                        audioPlayer = (new AudioRecorder(fileStore.getFilePath(fileName), 0));
                                                        audioPlayer.setPlaybackListener(CommentsAdapter.this);
                                                    }
                                                    audioPlayer.togglePlayback(post.audioPaused);
                                                    postHolder.currentTimeText.setVisibility(View.VISIBLE);
                                                    postHolder.durationText.setVisibility(View.VISIBLE);
                                                    // This relies on audioPlayer.player being non-null
                                                    // once togglePlayback has run. Otherwise getDuration
                                                    // throws here.
                                                    postHolder.durationText.setText(AppConstants.formatDuration(audioPlayer.player.getDuration()));

                                                    // The flip must stay last, since the icon choice and
                                                    // togglePlayback above both depend on the pre-tap
                                                    // value.
                                                    post.audioPaused = !post.audioPaused;
                                                }
                                            }
                                        });

                                            /*Setting up the progress bar for audio*/
                                        if (post.downloading && postHolder.audioProgress.getVisibility() == View.VISIBLE) {
                                            Drawable drawable = getResources().getDrawable(R.drawable.circular_progress_bar);
                                            postHolder.audioProgress.setProgress(0);
                                            // A full secondary progress of 100 draws the complete
                                            // background track behind the primary arc.
                                            postHolder.audioProgress.setSecondaryProgress(100);
                                            postHolder.audioProgress.setMax(100);
                                            postHolder.audioProgress.setProgressDrawable(drawable);
                                            postHolder.audioProgress.setProgress((int) post.downloadProgress);
                                        }
                                    }
                                } else {
									/*handling doc file as post*/
                                    postHolder.mainImage.setVisibility(View.GONE);
                                    postHolder.thumbnailImage.setVisibility(View.GONE);
                                    postHolder.audioLayout.setVisibility(View.GONE);
                                    postHolder.documentLayout.setVisibility(View.VISIBLE);

                                    if (!post.downloading)
                                        postHolder.documentProgress.setVisibility(View.GONE);

                                    // Everything before the first underscore is dropped, then
                                    // every remaining underscore is removed. For example,
                                    // "files/123_my_report.pdf" becomes "_my_report.pdf" and then
                                    // "myreport.pdf". A path without an underscore makes indexOf
                                    // return -1 and substring throw.
                                    String docName = post.mediaPath.substring(post.mediaPath.indexOf("_")).replace("_", "");
                                    AppConstants.log("Doc Name", docName);
                                    postHolder.documentNameText.setText(docName);
                                    postHolder.documentSizeText.setText(post.documentSize);

                                    String extension = post.mediaPath.substring(post.mediaPath.lastIndexOf("."));
                                    AppConstants.log("File Extension", extension);

                                       /*Creating the name of the file with proper extension*/
                                    final String fileName = "intercom_post_document" + post.postId + extension;
                                    postHolder.documentTypeText.setText(AppConstants.getFileIcon(extension, ViewCommentsActivity.this));
                                    postHolder.documentTypeText.setTextColor(AppConstants.getFileColor(extension, ViewCommentsActivity.this));
                                    // While downloading, the download and open buttons keep their
                                    // current visibility. Otherwise exactly one of them shows,
                                    // depending on whether the cached file exists.
                                    if (!post.downloading) {
                                        if (!fileStore.hasFile(fileName)) {
                                            postHolder.downloadButton.setVisibility(View.VISIBLE);
                                            postHolder.openButton.setVisibility(View.GONE);
                                        } else {
                                            postHolder.downloadButton.setVisibility(View.GONE);
                                            postHolder.openButton.setVisibility(View.VISIBLE);
                                        }
                                    }

                                    // Every tap on this button starts a new download with request
                                    // code 3.
                                    postHolder.downloadButton.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            postHolder.downloadButton.setVisibility(View.GONE);
                                            postHolder.documentProgress.setVisibility(View.VISIBLE);
                                            post.downloading = true;
                                            post.downloader = new AsyncLoader(AsyncLoader.RequestMethod.GET_HEADER_NO_SEC, AsyncLoader.ContentType.IMAGE, ViewCommentsActivity.this);
                                            post.downloader.setProgressListener(CommentsAdapter.this);
                                            post.downloader.setResultListener(null);
                                            post.downloader.requestBody = "";
                                            post.downloader.label = "";
                                            post.downloader.loadUrlWithCodes(post.mediaPath, position, 3);
                                        }
                                    });

                                    if (post.downloading && postHolder.documentProgress.getVisibility() == View.VISIBLE) {
                                        Drawable drawable = getResources().getDrawable(R.drawable.circular_progress_bar);
                                        postHolder.documentProgress.setProgress(0);
                                        postHolder.documentProgress.setSecondaryProgress(100);
                                        postHolder.documentProgress.setMax(100);
                                        postHolder.documentProgress.setProgressDrawable(drawable);
                                        postHolder.documentProgress.setProgress((int) post.downloadProgress);
                                    }

                                    postHolder.openButton.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            // The extension and file name are rebuilt from
                                            // post.mediaPath when tapped rather than captured at
                                            // bind time, so they must match the name the download
                                            // was stored under.
                                            String extension = post.mediaPath.substring(post.mediaPath.lastIndexOf("."));
                                            AppConstants.log("File Extension", extension);

                                           /*Creating the name of the file with proper extension*/
                                            final String fileName = "intercom_post_document" + post.postId + extension;
                                            openFile(fileStore.getFilePath(fileName));
                                        }
                                    });

                                }
                            } else {
								/*handling image file as post*/
                                postHolder.documentLayout.setVisibility(View.GONE);
                                postHolder.audioLayout.setVisibility(View.GONE);
                                // Image cache names carry no extension. postId 42 gives
                                // "intercom_post_image42".
                                String imageName = "intercom_post_image" + post.postId;
                                if (fileStore.hasImage(imageName)) {
                                    Uri fileUri = Uri.fromFile(new File(fileStore.getImagePath(imageName)));
                                    e_2.a(ViewCommentsActivity.this).a(new File(fileUri.getPath()))
                                            .a(new com.a.a.i.b_2(post.imageVersion)).a(postHolder.mainImage);
                                    // The thumbnail is kept on the post once loaded. Only the
                                    // first bind pays for ThumbnailTask, which reports back to
                                    // this adapter with the row position.
                                    if (post.thumbnail == null) {
                                        ThumbnailTask myTask = new ThumbnailTask(ViewCommentsActivity.this);
                                        myTask.setOnBitmapLoadedListener(CommentsAdapter.this);
                                        myTask.load(imageName, position);
                                    } else {
                                        postHolder.thumbnailImage.setImageBitmap(post.thumbnail);
                                    }

                                    postHolder.thumbnailImage.setVisibility(View.VISIBLE);
                                    if (postHolder.mainImage.getVisibility() == View.VISIBLE) {
                                        AppConstants.log("Visible", "true");
                                    } else {
                                        AppConstants.log("Visible", "false");
                                        postHolder.mainImage.setVisibility(View.VISIBLE);
                                    }
                                    // This is set even when the image came from the cache, which
                                    // also keeps the download branch from running for this post on
                                    // later binds.
                                    post.imageLoading = true;
                                } else {
                                    postHolder.mainImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.postimage));
                                    postHolder.thumbnailImage.setVisibility(View.GONE);
                                    // This guard allows one image download per post. imageLoading
                                    // and downloader both stay set after the request, so rebinding
                                    // the row does not start a second download.
                                    if (!post.imageLoading && post.downloader == null) {
                                        post.imageLoading = true;

                                        post.downloader = new AsyncLoader(AsyncLoader.RequestMethod.GET_HEADER_NO_SEC, AsyncLoader.ContentType.IMAGE, ViewCommentsActivity.this);
                                        post.downloader.setProgressListener(CommentsAdapter.this);
                                        post.downloader.setResultListener(null);
                                        post.downloader.requestBody = "";
                                        post.downloader.label = "";
                                        post.downloader.loadUrlWithCodes(post.mediaPath, position, 2);
                                    }

                                }
                            }
                        }
					}
					break;

                case 2: {
					final CommentViewHolder commentHolder = (CommentViewHolder) holder;
					/*rows above the first comment shift the comment index*/
					if (hasMoreComments()) {
						// commentPosition is an activity field, not a local, so after binding it
						// holds the index of whichever comment was bound last. Code outside this
						// bind should not assume it belongs to the row the user tapped.
						commentPosition = position - 2;
					} else {
						commentPosition = position - 1;
					}

					final IntercomComment comment = comments.get(commentPosition);
					commentHolder.replyButton.setOnClickListener(replyClickListener);
					commentHolder.optionsButton.setOnClickListener(optionsClickListener);
					commentHolder.viewPostButton.setOnClickListener(viewPostClickListener);
					commentHolder.commentButton.setOnClickListener(commentClickListener);


					// The options button shows for the viewer's own comments and, for anyone
					// else's, only when the viewer is a group admin. getInt2 returns -1 when no
					// user id is stored.
					if (comment.userId != PreferenceUtils.getInt2(getApplicationContext(), "userID", -1)) {
						if (databaseHelper.isGroupAdmin(PreferenceUtils.getInt2(getApplicationContext(), "userID", -1), group.groupId)) {
							commentHolder.optionsButton.setVisibility(View.VISIBLE);
						} else {
							commentHolder.optionsButton.setVisibility(View.GONE);
						}
					} else {
						commentHolder.optionsButton.setVisibility(View.VISIBLE);
					}
					commentHolder.timeText.setSelected(true);
					commentHolder.labelText.setSelected(true);

					if (comment.label != null && !comment.label.equals("") && !comment.label.equalsIgnoreCase("NA")) {
						commentHolder.labelText.setVisibility(View.VISIBLE);
						commentHolder.labelText.setText(comment.label);
					} else {
						commentHolder.labelText.setVisibility(View.GONE);
					}

					Application.setTimeText(comment.time, commentHolder.timeText);

                    // Approval controls apply only when the group requires approval and the
                    // comment is not the viewer's own. Admins get an approve button for unapproved
                    // comments (approvalStatus other than 1), and other viewers see the pending
                    // label instead.
                    if (group.approvalRequired == 1 && currentUserId != comment.userId) {
                        if (databaseHelper.isGroupAdmin(PreferenceUtils.getInt2(getApplicationContext(), "userID", -1), group.groupId)) {
                            if (comment.approvalStatus == 1) {
                                commentHolder.approveButton.setVisibility(View.GONE);
                                commentHolder.pendingText.setVisibility(View.GONE);
                            } else {
                                commentHolder.approveButton.setVisibility(View.VISIBLE);
                                commentHolder.pendingText.setVisibility(View.GONE);
                            }
                        } else {
                            if (comment.approvalStatus == 1) {
                                commentHolder.approveButton.setVisibility(View.GONE);
                                commentHolder.pendingText.setVisibility(View.GONE);
                            } else {
                                commentHolder.approveButton.setVisibility(View.GONE);
                                commentHolder.pendingText.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        commentHolder.approveButton.setVisibility(View.GONE);
                        commentHolder.pendingText.setVisibility(View.GONE);
                    }

                    // With actionsForAll 0, the action button is shown only to admin viewers or on
                    // comments written by admins. Any other value shows it on every comment.
                    if (group.actionsForAll == 0) {
                        if (databaseHelper.isGroupAdmin(PreferenceUtils.getInt2(getApplicationContext(), "userID", -1), group.groupId)) {
                            commentHolder.actionButton.setVisibility(View.VISIBLE);
                            commentHolder.actionButton.setOnClickListener(actionClickListener);
                            commentHolder.actionCountText.setVisibility(View.VISIBLE);
                        } else {
                            if (databaseHelper.isGroupAdmin(comment.userId, group.groupId)) {
                                commentHolder.actionButton.setVisibility(View.VISIBLE);
                                commentHolder.actionButton.setOnClickListener(actionClickListener);
                                commentHolder.actionCountText.setVisibility(View.VISIBLE);
                            } else {
                                commentHolder.actionButton.setVisibility(View.GONE);
                                commentHolder.actionCountText.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        commentHolder.actionButton.setVisibility(View.VISIBLE);
                        commentHolder.actionButton.setOnClickListener(actionClickListener);
                        commentHolder.actionCountText.setVisibility(View.VISIBLE);
                    }

					// With namesVisible 0, admins see every name. Other viewers see names only on
					// admin or own comments and "Anonymous" with the default avatar elsewhere.
					if (group.namesVisible == 0) {
						if (databaseHelper.isGroupAdmin(PreferenceUtils.getInt2(getApplicationContext(), "userID", -1), group.groupId)) {
							bindUserImageWithBorder(commentHolder.userNameText, commentPosition, commentHolder.avatarImage);
							bindCommentText(commentHolder.commentText, commentPosition);
							commentHolder.userNameText.setOnClickListener(openVendorClickListener);
						} else {
							if (databaseHelper.isGroupAdmin(comment.userId, group.groupId) ||
									comment.userId == PreferenceUtils.getInt2(getApplicationContext(), "userID", -1)) {
								bindUserImageWithBorder(commentHolder.userNameText, commentPosition, commentHolder.avatarImage);
								commentHolder.userNameText.setOnClickListener(openVendorClickListener);
							} else {
								commentHolder.userNameText.setText("Anonymous");
								commentHolder.avatarImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.postavatar));
							}
							// The reply text keeps its real target only when the replied-to user
							// is an admin or the viewer. Otherwise an "@Anonymous" prefix is used,
							// with the comment text HTML-escaped so markup in it shows as plain
							// text.
							if (databaseHelper.isGroupAdmin(comment.repliedUserId, group.groupId) || comment.repliedUserId == PreferenceUtils.getInt2(getApplicationContext(), "userID", -1)) {
								bindCommentText(commentHolder.commentText, commentPosition);
							} else {
								final String text = "<b><font color='#03A9F4',font size ='1sp'> @Anonymous </font></b> "
										+ TextUtils.htmlEncode(comment.text);
								commentHolder.commentText.setText(Html.fromHtml(text));
							}
						}
					} else {
						bindUserImageWithBorder(commentHolder.userNameText, commentPosition, commentHolder.avatarImage);
						bindCommentText(commentHolder.commentText, commentPosition);
						commentHolder.userNameText.setOnClickListener(openVendorClickListener);
					}
					break;
				}
				// This is a media comment row, which uses the same comment-index offset as text
				// comment rows.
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
					mediaHolder.replyButton.setOnClickListener(replyClickListener);
					mediaHolder.commentImage.setOnClickListener(imageClickListener);
					mediaHolder.optionsButton.setOnClickListener(optionsClickListener);
					mediaHolder.viewPostButton.setOnClickListener(viewPostClickListener);
					mediaHolder.commentButton.setOnClickListener(commentClickListener);

					if (comment.userId != PreferenceUtils.getInt2(getApplicationContext(), "userID", -1)) {
						if (databaseHelper.isGroupAdmin(PreferenceUtils.getInt2(getApplicationContext(), "userID", -1), group.groupId)) {
							mediaHolder.optionsButton.setVisibility(View.VISIBLE);
						} else {
							mediaHolder.optionsButton.setVisibility(View.GONE);
						}
					} else {
						mediaHolder.optionsButton.setVisibility(View.VISIBLE);
					}
					mediaHolder.labelText.setSelected(true);
					mediaHolder.timeText.setSelected(true);

					if (comment.label != null && !comment.label.equals("") && !comment.label.equalsIgnoreCase("NA")) {
						mediaHolder.labelText.setVisibility(View.VISIBLE);
						mediaHolder.labelText.setText(comment.label);
					} else {
						mediaHolder.labelText.setVisibility(View.GONE);
					}


					if (group.approvalRequired == 1 && currentUserId != comment.userId) {
                        if (databaseHelper.isGroupAdmin(PreferenceUtils.getInt2(getApplicationContext(), "userID", -1), group.groupId)) {
                            if (comment.approvalStatus == 1) {
                                mediaHolder.approveButton.setVisibility(View.GONE);
                                mediaHolder.pendingText.setVisibility(View.GONE);
                            } else {
                                mediaHolder.approveButton.setVisibility(View.VISIBLE);
                                mediaHolder.pendingText.setVisibility(View.GONE);
                            }
                        } else {
                            if (comment.approvalStatus == 1) {
                                mediaHolder.approveButton.setVisibility(View.GONE);
                                mediaHolder.pendingText.setVisibility(View.GONE);
                            } else {
                                mediaHolder.approveButton.setVisibility(View.GONE);
                                mediaHolder.pendingText.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        mediaHolder.approveButton.setVisibility(View.GONE);
                        mediaHolder.pendingText.setVisibility(View.GONE);
                    }

					if (group.actionsForAll == 0) {
						if (databaseHelper.isGroupAdmin(PreferenceUtils.getInt2(getApplicationContext(), "userID", -1), group.groupId)) {
							mediaHolder.actionButton.setVisibility(View.VISIBLE);
							mediaHolder.actionButton.setOnClickListener(actionClickListener);
							mediaHolder.actionCountText.setVisibility(View.VISIBLE);
						} else {
							if (databaseHelper.isGroupAdmin(comment.userId, group.groupId)) {
								mediaHolder.actionButton.setVisibility(View.VISIBLE);
								mediaHolder.actionButton.setOnClickListener(actionClickListener);
								mediaHolder.actionCountText.setVisibility(View.VISIBLE);
							} else {
								mediaHolder.actionButton.setVisibility(View.GONE);
								mediaHolder.actionCountText.setVisibility(View.GONE);
							}
						}
					} else {
						mediaHolder.actionButton.setVisibility(View.VISIBLE);
						mediaHolder.actionButton.setOnClickListener(actionClickListener);
						mediaHolder.actionCountText.setVisibility(View.VISIBLE);
					}

					Application.setTimeText(comment.time, mediaHolder.timeText);

					if (group.namesVisible == 0) {
						if (databaseHelper.isGroupAdmin(PreferenceUtils.getInt2(getApplicationContext(), "userID", -1), group.groupId)) {
							bindUserImageWithBorder(mediaHolder.userNameText, commentPosition, mediaHolder.avatarImage);
							bindCommentText(mediaHolder.commentText, commentPosition);
							mediaHolder.userNameText.setOnClickListener(openVendorClickListener);
						} else {
							if (databaseHelper.isGroupAdmin(comment.userId, group.groupId) ||
									comment.userId == PreferenceUtils.getInt2(getApplicationContext(), "userID", -1)) {
								bindUserImageWithBorder(mediaHolder.userNameText, commentPosition, mediaHolder.avatarImage);
								mediaHolder.userNameText.setOnClickListener(openVendorClickListener);
							} else {
								mediaHolder.userNameText.setText("Anonymous");
								mediaHolder.avatarImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.postavatar));
							}
							if (databaseHelper.isGroupAdmin(comment.repliedUserId, group.groupId) || comment.repliedUserId == PreferenceUtils.getInt2(getApplicationContext(), "userID", -1)) {
								bindCommentText(mediaHolder.commentText, commentPosition);
							} else {
								final String text = "<b><font color='#03A9F4',font size ='1sp'> @Anonymous </font></b> "
										+ TextUtils.htmlEncode(comment.text);
								mediaHolder.commentText.setText(Html.fromHtml(text));
							}
						}
					} else {
                        bindUserImageWithBorder(mediaHolder.userNameText, commentPosition, mediaHolder.avatarImage);
                        bindCommentText(mediaHolder.commentText, commentPosition);
                        mediaHolder.userNameText.setOnClickListener(openVendorClickListener);
                    }

					AppConstants.log("fileName", "comments_post_image_" + comment.commentId + " " + comment.mediaPath.trim().toLowerCase());
					/*verifying the type of file and performing the required processing*/
					if (!comment.mediaType.equals("I") || comment.mediaPath.trim().toLowerCase().equals("na")) {
						if (!comment.mediaType.equals("A") || comment.mediaPath.trim().toLowerCase().equals("na")) {

                            if (!comment.mediaType.equals("YT") || comment.mediaPath.trim().toLowerCase().equals("na")) {
                                /*If no type is defined*/
                                mediaHolder.commentImage.setVisibility(View.VISIBLE);
                                mediaHolder.commentImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.postimage));
                                mediaHolder.thumbnailImage.setVisibility(View.GONE);
                                mediaHolder.audioLayout.setVisibility(View.GONE);
                                mediaHolder.videoLayout.setVisibility(View.GONE);
                            } else {
                                /*handling youtube video as post*/
                                mediaHolder.commentImage.setVisibility(View.GONE);
                                mediaHolder.thumbnailImage.setVisibility(View.GONE);
                                mediaHolder.audioLayout.setVisibility(View.GONE);
                                mediaHolder.videoLayout.setVisibility(View.VISIBLE);

                                String videoId = comment.mediaPath;
                                mediaHolder.videoWebView.getSettings().setJavaScriptEnabled(true);
                                mediaHolder.videoWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
                                mediaHolder.videoWebView.loadUrl("https://www.youtube.com/embed/" + videoId);
                                mediaHolder.videoWebView.setWebViewClient(new WebViewClient() {
                                    @Override
                                    public void onPageFinished(WebView view, String url) {
                                        AppConstants.log("OnPageFinish", url);
                                        mediaHolder.videoWebView.setVisibility(View.VISIBLE);
                                        mediaHolder.videoLoader.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                                        AppConstants.log("OnPageStarted", url);
                                        mediaHolder.videoWebView.setVisibility(View.GONE);
                                        mediaHolder.videoLoader.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                                        super.onReceivedError(view, request, error);
                                        mediaHolder.videoWebView.setVisibility(View.GONE);
                                        mediaHolder.videoLoader.setVisibility(View.VISIBLE);
                                    }
                                });
                            }
						} else {
							/*handling audio file as post*/
							mediaHolder.commentImage.setVisibility(View.GONE);
							mediaHolder.thumbnailImage.setVisibility(View.GONE);
							mediaHolder.videoLayout.setVisibility(View.GONE);
							mediaHolder.audioLayout.setVisibility(View.VISIBLE);
							mediaHolder.playButton.setTypeface(Application.iconTypeface);
							if (!comment.downloading)
								mediaHolder.audioProgress.setVisibility(View.GONE);
							mediaHolder.audioSeekBar.setThumb(null);
							extension = comment.mediaPath.substring(comment.mediaPath.lastIndexOf("."));
							AppConstants.log("File Extension", extension);

								/*Creating the name of the file with proper extension*/
							fileName = "comments_post_audio" + comment.commentId + extension;

							if (!comment.downloading) {
								if (!fileStore.hasFile(fileName)) {
									mediaHolder.playButton.setVisibility(View.VISIBLE);
									mediaHolder.playButton.setText("k");
								} else {
									mediaHolder.playButton.setVisibility(View.VISIBLE);
									if (comment.audioPaused) {
										mediaHolder.playButton.setText(ViewCommentsActivity.this.getResources().getString(R.string.fa_icon_play));
									} else {
										mediaHolder.playButton.setText(ViewCommentsActivity.this.getResources().getString(R.string.fa_icon_pause));
										mediaHolder.currentTimeText.setText(comment.audioTime); //Setting up the time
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
												audioPlayer.handler.removeCallbacks(audioPlayer.progressUpdater);
											}
										}

										@Override
										public void onStopTrackingTouch(SeekBar seekBar) {

											if (audioPlayer != null) {
												if (audioPlayer.handler != null) {
													audioPlayer.handler.removeCallbacks(audioPlayer.progressUpdater);
												}

												if (audioPlayer.player != null) {
													int totalDuration = audioPlayer.player.getDuration();
													int currentPosition = AppConstants.progressToPosition(seekBar.getProgress(), totalDuration);
													audioPlayer.player.seekTo(currentPosition);
													// Progress updates resume 100 ms after the seek,
													// sooner than the one second used for the post's
													// seek bar.
													audioPlayer.handler.postDelayed(audioPlayer.progressUpdater, 100L);
												}
											}
										}
									});
								}

							}
							/*Attaching the on click listeners to play button*/
							mediaHolder.playButton.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									if (!fileStore.hasFile(fileName)) {
										mediaHolder.playButton.setVisibility(View.GONE);
										mediaHolder.audioProgress.setVisibility(View.VISIBLE);
										comment.downloading = true;

										comment.downloader = new AsyncLoader(AsyncLoader.RequestMethod.GET_HEADER_NO_SEC, AsyncLoader.ContentType.IMAGE, getApplicationContext());
										comment.downloader.setProgressListener(CommentsAdapter.this);
										comment.downloader.setResultListener(null);
										comment.downloader.requestBody = "";
										comment.downloader.label = "";
										// previousIndex(position) is the comment index for this
										// row. It is used for the request code, for
										// playingPosition and for the AudioRecorder, so all three
										// must stay in step.
										comment.downloader.loadUrlWithCodes(comment.mediaPath, previousIndex(position), 7);
									} else {
										/*begin playing the post or changing the backgound of play button*/
										if (!post.audioPaused) {
											if (audioPlayer != null && audioPlayer.player != null) {
												if (audioPlayer.player.isPlaying()) {
													audioPlayer.player.stop();
													audioPlayer.player.release();
													audioPlayer.handler.removeCallbacks(audioPlayer.progressUpdater);
													audioPlayer.currentPosition = 0;
													post.audioPaused = true;
												}
												audioPlayer = null;
											}
											// This copies the reference, not the object, so the
											// change made through currentPost is made to post
											// itself.
											PostItem currentPost = post;
											currentPost.audioPaused = true;
											CommentsAdapter.this.refreshPostItem(0, currentPost);
										}
										/*For handling the multiple audio playback*/
										else {
											// A different comment is playing: its player is
											// stopped and released, and that comment is marked
											// paused and its row refreshed before the tapped one
											// starts.
											if (playingPosition != -1 && playingPosition != previousIndex(position)) {
												if (audioPlayer != null && audioPlayer.player != null) {
													if (audioPlayer.player.isPlaying()) {
														audioPlayer.player.stop();
														audioPlayer.player.release();
														audioPlayer.handler.removeCallbacks(audioPlayer.progressUpdater);
														audioPlayer.currentPosition = 0;
														comment.audioPaused = true;
													}
													audioPlayer = null;
												}
												IntercomComment playingComment = comments.get(playingPosition);
												playingComment.audioPaused = true;
												CommentsAdapter.this.refreshCommentItem(nextIndex(playingPosition), playingComment);
											}
										}
										// Same rule as for the post: the icon reflects the state
										// after this tap, computed from the flag before it is
										// flipped at the end of the handler.
										if (comment.audioPaused) {
											mediaHolder.playButton.setText(ViewCommentsActivity.this.getResources().getString(R.string.fa_icon_pause));
										} else {
											mediaHolder.playButton.setText(ViewCommentsActivity.this.getResources().getString(R.string.fa_icon_play));
										}
										if (audioPlayer == null) {
											playingPosition = previousIndex(position);
											AppConstants.log("Comments Play position", String.valueOf(previousIndex(position)));
											audioPlayer = (new AudioRecorder(fileStore.getFilePath(fileName), previousIndex(position)));
											audioPlayer.setPlaybackListener(CommentsAdapter.this);
										}
										audioPlayer.togglePlayback(comment.audioPaused);
										mediaHolder.currentTimeText.setVisibility(View.VISIBLE);
										mediaHolder.durationText.setVisibility(View.VISIBLE);
										mediaHolder.durationText.setText(AppConstants.formatDuration(audioPlayer.player.getDuration()));

										// Flipped last so togglePlayback and the icon above both
										// see the value from before the tap.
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
						mediaHolder.audioLayout.setVisibility(View.GONE);
						mediaHolder.videoLayout.setVisibility(View.GONE);
						// Comment image names carry a trailing underscore before the id, while
						// post image names do not. commentId 7 gives "comments_post_image_7" and
						// postId 7 gives "intercom_post_image7", so the two never collide in the
						// image store.
						String imageName = "comments_post_image_" + comment.commentId;
						if (fileStore.hasImage(imageName)) {
							mediaHolder.commentImage.setImageBitmap(imageProcessor.decodeRotatedBitmap(fileStore.getImagePath(imageName)));
							Uri fileUri = Uri.fromFile(new File(fileStore.getImagePath(imageName)));
							// A missing imageVersion falls back to "NA", so a non-null value is
							// always passed with the file.
							String version = "NA";
							if (comment.imageVersion != null) {
								version = comment.imageVersion;
							}

							e_2.a(ViewCommentsActivity.this).a(new File(fileUri.getPath())).a(new com.a.a.i.b_2(version)).a(mediaHolder.commentImage);
							// The thumbnail is stored on the comment after the first load, so
							// later binds reuse the bitmap instead of loading it again.
							if (comment.thumbnail == null) {
								ThumbnailTask myTask = new ThumbnailTask(ViewCommentsActivity.this);
								myTask.setOnBitmapLoadedListener(CommentsAdapter.this);
								myTask.load(imageName, position);
							} else {
								mediaHolder.thumbnailImage.setImageBitmap(comment.thumbnail);
							}

							mediaHolder.thumbnailImage.setVisibility(View.VISIBLE);
						} else {
							mediaHolder.commentImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.postimage));
							// One download per comment, guarded the same way as the post image:
							// both fields stay set once the request has started.
							if (!comment.imageLoading && comment.downloader == null) {
								comment.imageLoading = true;
								comment.downloader = new AsyncLoader(AsyncLoader.RequestMethod.GET_HEADER_NO_SEC, AsyncLoader.ContentType.IMAGE, getApplicationContext());
								comment.downloader.setProgressListener(CommentsAdapter.this);
								comment.downloader.requestBody = "";
								comment.downloader.label = "";
								// Here commentPosition is the index computed at the top of this
								// bind, so it is correct for this call even though the field
								// changes on later binds.
								comment.downloader.loadUrlWithCodes(comment.mediaPath, commentPosition, 5);
							}
						}
					}
					break;
				}
				default:
					break;
			}
		}

	}

}
