package com.pritarex.vendorapp.notificationpanelscreen.controller;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.pritarex.vendorapp.addpostscreen.intercompost.IntercomPostTask;
import com.pritarex.vendorapp.api.controller.ThumbnailTask;
import com.pritarex.vendorapp.api.model.AddressResolver;
import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.AudioRecorder;
import com.pritarex.vendorapp.api.model.FileStore;
import com.pritarex.vendorapp.api.model.LocationTracker;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.ColorCodeTask;
import com.pritarex.vendorapp.global.util.IntercomGroupTask;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.DualButtonAlertDialog;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.PostOptionsDialogFragment;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.intercommainscreen.model.IntercomGroup;
import com.pritarex.vendorapp.intercommainscreen.model.LikeIntercomPostTask;
import com.pritarex.vendorapp.intercompostscreen.model.IntercomComment;
import com.pritarex.vendorapp.intercompostscreen.model.OnItemActionListener;
import com.pritarex.vendorapp.intercompostscreen.model.PostItem;
import com.pritarex.vendorapp.notificationpanelscreen.loader.PostRelatedDataTask;
import com.pritarex.vendorapp.pollingscreen.listener.SelectPollOptionTask;
import com.pritarex.vendorapp.viewcommentscreen.comments.CommentPostTask;
import com.pritarex.vendorapp.viewcommentscreen.comments.IntercomPostParser;
import java.util.ArrayList;

public class NotificationDetailActivity extends android.support.v7.a.e implements View.OnClickListener, View.OnTouchListener, IntercomPostTask.AddPollCallback, AddressResolver.AddressListener, AudioRecorder.PlaybackListener, LocationTracker.TrackerListener, IntercomGroupTask.GroupSyncListener, ColorCodeTask.ColorCodeListener, NavigationBarFragment.NavigationActionListener, DualButtonAlertDialog.ButtonClickListener, SingleButtonAlertDialog.SingleButtonListener, LikeIntercomPostTask.LikeListener, OnItemActionListener, PostRelatedDataTask.PostRelatedDataListener, SelectPollOptionTask.PollOptionListener, CommentPostTask.CommentPostListener, IntercomPostParser.PostLoadListener, com.google.android.gms.common.api.c_2.b_2, com.google.android.gms.common.api.c_2.c_3, com.google.android.gms.location.f {

	/**
	 * Static, so the last selected index is shared by every instance of this activity.
	 */
	static int lastSelectedIndex = -1;

	private final String activityTag;
	FrameLayout bottomContainer;

	ArrayList<Integer> itemIds;
	private PostItem activeAudioPost;
	private AudioRecorder audioPlayer;

	FileStore fileHelper;
	private ArrayList<IntercomComment> comments = new ArrayList<>();
	private CommentsAdapter adapter;
	private IntercomGroup activeMediaControl;
	SelectPollOptionTask pollData;
	com.google.android.gms.common.api.d_2<com.google.android.gms.location.i> locationResult;

	private class CommentsAdapter extends RecyclerView.a_2<RecyclerView.v> implements ThumbnailTask.OnBitmapLoadedListener, AsyncLoader.ProgressListener, AudioRecorder.PlaybackListener, PostOptionsDialogFragment.PostOptionsListener {


		private OnItemActionListener actionListener;
		private Drawable placeholderDrawable;

		@Override
		public void onPlaybackCompleted(MediaPlayer player, int position) {
			if (player != null) {
				// A post whose isEnabled is false is the one whose audio is playing. Otherwise the
				// callback belongs to a comment, and position is an index into comments.
				if (activeAudioPost != null && !activeAudioPost.isEnabled) {
					// Hold the post locally so the same object is flagged and rebound once the
					// player has been released.
					PostItem postItem = activeAudioPost;
					audioPlayer.releasePlayer();
					postItem.isEnabled = true;
					audioPlayer.release();
					// Cleared after release, so later code must check for null before using the
					// player.
					audioPlayer = null;
					bindPollOptions(position, postItem);
				} else if (comments != null && comments.size() > 0) {
					// Here position indexes comments directly. It is converted with
					// toAdapterPosition only to refresh the row, unlike onBitmapLoaded, which
					// already receives an adapter position.
					IntercomComment comment = comments.get(position);
					audioPlayer.releasePlayer();
					comment.isEnabled = true;
					audioPlayer.release();
					audioPlayer = null;
					onCommentResult(toAdapterPosition(position), comment);
				}
			}
		}

		@Override
		public void onPlaybackProgress(MediaPlayer player, String elapsedTime, int position, int progress) {
			if (player != null) {
				if (activeAudioPost != null && !activeAudioPost.isEnabled) {
					PostItem postItem = activeAudioPost;
					// For the post, tag holds the elapsed time text and sortOrder holds the
					// playback progress. A comment keeps its progress in position instead.
					postItem.tag = elapsedTime;
					postItem.sortOrder = progress;
					AppConstants.logDebug("Elapsed Time", elapsedTime);
					AppConstants.logDebug("Elapsed Progress", String.valueOf(progress));
					bindPollOptions(position, postItem);
				} else if (comments != null && comments.size() > 0) {
					IntercomComment comment = comments.get(position);
					comment.tag = elapsedTime;
					comment.position = progress;
					AppConstants.logDebug("Elapsed Time", elapsedTime);
					AppConstants.logDebug("Elapsed Progress", String.valueOf(progress));
					onCommentResult(toAdapterPosition(position), comment);
				}
			}
		}

		@Override
		public void onBitmapLoaded(Bitmap bitmap, int position) {
			// view type 0 is the post row, view type 1 a comment row
			if (adapter.b(position) == 0) {
				// The post row's thumbnail is always stored on activeAudioPost, even when no audio
				// is playing.
				activeAudioPost.thumbnail = bitmap;
				bindPollOptions(position, activeAudioPost);
			} else if (adapter.b(position) == 1) {
				int commentPosition;
				if (hasExtraItems()) {
					// Row 0 is the post and, when extra items are shown, one more row precedes the
					// comments, so the offset is 2 instead of 1. With extra items, adapter
					// position 3 maps to comment index 1.
					commentPosition = position - 2;
				} else {
					commentPosition = position - 1;
				}
				IntercomComment comment = comments.get(commentPosition);
				comment.thumbnail = bitmap;
				onCommentResult(position, comment);
			}
		}
	}

	public class LoadingViewHolder extends RecyclerView.v {

		TextView loadingText;

		public LoadingViewHolder(View view) {
			super(view);
			loadingText = (TextView) view.findViewById(R.id.loadingTextView);
			loadingText.setTypeface(Application.signikaRegular);
		}
	}

}
