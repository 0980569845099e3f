package com.pritarex.vendorapp.postreadlistscreen.controller;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.a.a.e_2;
import com.pritarex.vendorapp.addpostscreen.intercompost.IntercomPostTask;
import com.pritarex.vendorapp.api.controller.ThumbnailTask;
import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.AudioRecorder;
import com.pritarex.vendorapp.api.model.FileStore;
import com.pritarex.vendorapp.api.model.ImageProcessor;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.PostOptionsDialogFragment;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.IntercomGroupTask;
import com.pritarex.vendorapp.global.util.NotificationDb;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.intercommainscreen.model.GroupItem;
import com.pritarex.vendorapp.intercommainscreen.model.IntercomGroup;
import com.pritarex.vendorapp.intercommainscreen.model.IntercomPostLikesTask;
import com.pritarex.vendorapp.intercommainscreen.model.LikeIntercomPostTask;
import com.pritarex.vendorapp.intercompostscreen.controller.IntercomPollRepliesActivity;
import com.pritarex.vendorapp.intercompostscreen.model.OnItemActionListener;
import com.pritarex.vendorapp.intercompostscreen.model.PostItem;
import com.pritarex.vendorapp.pollingscreen.listener.PollChoice;
import com.pritarex.vendorapp.pollingscreen.listener.PollOption;
import com.pritarex.vendorapp.pollingscreen.listener.SelectPollOptionTask;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows one post at adapter position 0 with contact rows below it, and receives the results of the
 * poll, like, group and dialog tasks.
 */
public class PostReadListActivity extends android.support.v7.a.e implements
		IntercomPostTask.AddPollCallback, IntercomGroupTask.GroupSyncListener,
		NavigationBarFragment.NavigationActionListener,
		SingleButtonAlertDialog.SingleButtonListener,
		LikeIntercomPostTask.LikeListener,
		IntercomPostLikesTask.LikesResultListener,
		OnItemActionListener,
		SelectPollOptionTask.PollOptionListener
{

	public static final String TAG = PostReadListActivity.class.getSimpleName();
	ArrayList<PollChoice> pollItems;
	FileStore fileCache;
	ImageProcessor imageProcessor;
	IntercomGroup intercomGroup;
	private NavigationBarFragment dialogHelper;
	private RecyclerView recyclerView;
	private LinearLayoutManager layoutManager;
	private TextView titleView;

	private IntercomPostLikesTask contactsAdapter;
	private LikeIntercomPostTask actionListener;
	private IntercomGroupTask optionListener;
	private PostItem postItem;
	private ArrayList<GroupItem> contacts;
	private PollOptionAdapter adapter;
	private int currentUserId;
	private IntercomPostTask acknowledgeRequest;
	private AudioRecorder audioRecorder;
	private NotificationDb notificationDb;
	ProgressAlertDialog progressDialog;
	PostOptionsDialogFragment progressDialog2;
	SwipeRefreshLayout swipeRefreshLayout;
	SelectPollOptionTask selectPollOptionTask;
	ArrayList<PollOption> pollOptions;
	VendorDatabaseHelper adapter2;
	ArrayList<Integer> indexList;
	String[] labels;
	ArrayList<Integer> positionList;
	/**
	 * These start at -1, which is outside every adapter position.
	 */
	private int autoScroll = -1;
	private int selectedIndex = -1;
	private int adapterPosition = -1;
	private int replyPosition = -1;
	private int pendingFocusId = -1;
	private int pageCount = 0;
	private int lastPosition = -1;
	private final String selectedValue;
	private final String notSelectedValue;
	int selectedPanel;
	private int acknowledgeFlag;
	private int playingPosition;
	private int scrollPosition;
	private BroadcastReceiver notificationReceiver;

	/**
	 * Binds the post row according to its poll or message type, and binds contact rows. It also
	 * receives thumbnail, download progress, playback and post-option callbacks.
	 */
	private class PollOptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
			implements ThumbnailTask.OnBitmapLoadedListener, AsyncLoader.ProgressListener,
			AudioRecorder.PlaybackListener,
			PostOptionsDialogFragment.PostOptionsListener {

		private int viewType;
		private Drawable checkDrawable;
		private OnItemActionListener clickListener;

		/**
		 * The post row always binds from the single postItem, so every type-0 row shows the same
		 * post.
		 */
		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
			// One post row serves all poll types. Types 2 and 4 share a holder, 3 is multi-choice,
			// 5 is a single answer and 6 is text options. Any other type falls through to the text
			// and media handling below.
			switch (getItemViewType(position)) {
				case 0:
					if(postItem.pollTypeId == 2 || postItem.pollTypeId == 4) {
						final PollOptionHolder pollHolder = (PollOptionHolder) holder;
						pollHolder.viewAllReplyLayout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// Request code 104 identifies this launch when the reply-list
								// screen returns its result.
								startActivityForResult(new Intent(PostReadListActivity.this, IntercomPollRepliesActivity.class)
										.putExtra("post_id", postItem.postId).putExtra("poll_type", postItem.pollTypeId).putExtra("optionsListObject", pollOptions).putExtra("index", pollHolder.e()), 104);

							}
						});
						// The member count is read once per bind and is the total in the reply
						// line. For example, 3 not replied out of 10 members shows "3 out of 10
						// has not replied".
						final int memberCount = adapter2.getMemberCount(postItem.groupId);
						bindPostViews(position, pollHolder.postDate, pollHolder.postColor, pollHolder.comments, pollHolder.replyLayout, pollHolder.shareLayout,
								pollHolder.likes, pollHolder.viewComments, pollHolder.mute, pollHolder.viewLikeUnlike, pollHolder.chatLayout,
								pollHolder.shareIcon, pollHolder.postName, pollHolder.userImage, pollHolder.chatIcon, pollHolder.approvalLayout
								, pollHolder.awaitingApprovalLayout, pollHolder.postLayout, pollHolder.viewLayout, pollHolder.approvedButton, pollHolder.disapprovedButton,
								pollHolder.rlyIcon, pollHolder.icon, pollHolder.groupLabel, pollHolder.replyText, pollHolder.groupName,
								pollHolder.postLocation, pollHolder.commentsIcon, pollHolder.commentsCount, pollHolder.dividerLine);
						pollHolder.viewReports.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// The click reports the position captured at this bind, because
								// each rebind replaces the listener.
								clickListener.onItemAction(position, view, "na");
							}
						});

						// Holders are recycled, so option views from the previous bind are cleared
						// first. Without this, the options would pile up on every rebind.
						pollHolder.singleOptionsContainer.removeAllViews();
						// While unanswered, each poll type binds its input views and leaves the
						// switch here. The expiry banner shows only when expired == 1.
						if (postItem.answered == 0) {
							pollHolder.viewAllReplyLayout.setVisibility(View.GONE);
							pollHolder.notUserReplyCount.setVisibility(View.GONE);
							// Reports are shown only to the post author or to the group owner.
							if(postItem.userId != currentUserId && !adapter2.isUserGroupOwner(currentUserId, postItem.groupId))
								pollHolder.viewReports.setVisibility(View.GONE);
							else
								pollHolder.viewReports.setVisibility(View.VISIBLE);
							if (postItem.expired == 1)
								pollHolder.expiryLayout.setVisibility(View.VISIBLE);
							else
								pollHolder.expiryLayout.setVisibility(View.GONE);
							bindSelectableOptions(position, pollHolder);
							break;
						}
						pollHolder.expiryLayout.setVisibility(View.GONE);
						pollHolder.doneButton.setVisibility(View.GONE);
						pollHolder.viewReports.setVisibility(View.GONE);
						// This branch is for a viewer who is neither the post author nor the group
						// owner. What such a viewer sees after answering depends on the two result
						// flags.
						if(postItem.userId != currentUserId && !adapter2.isUserGroupOwner(currentUserId, postItem.groupId))
						{
							// Result summary only: the bars are shown, but the reply counts and
							// the link to the full reply list stay hidden.
							if(postItem.canViewPollResult == 1 && postItem.canViewDetailResult == 0)
							{
								pollHolder.viewAllReplyLayout.setVisibility(View.GONE);
								pollHolder.notUserReplyCount.setVisibility(View.GONE);
								AppConstants.logDebug("View Polling results", String.valueOf(postItem.canViewPollResult));
								bindResultOptionsStatic(position, pollHolder);
								break;
							}
							if(postItem.canViewDetailResult == 1)
							{
								pollHolder.viewAllReplyLayout.setVisibility(View.VISIBLE);
								pollHolder.notUserReplyCount.setVisibility(View.VISIBLE);
								pollHolder.notUserReplyCount.setText(postItem.syncState + " out of " + memberCount + " has not replied");
								bindResultOptionsStatic(position, pollHolder);
								AppConstants.logDebug("ViewDetailedPollingRes", String.valueOf(postItem.canViewPollResult));
								break;
							}
							// With neither result flag set, the options are bound as for an
							// unanswered poll and no counts are shown.
							pollHolder.viewAllReplyLayout.setVisibility(View.GONE);
							pollHolder.notUserReplyCount.setVisibility(View.GONE);
							bindSelectableOptions(position, pollHolder);
							break;
						}
						// The author and the group owner always see the results, the not-replied
						// count and the link to the reply list.
						bindResultOptionsStatic(position, pollHolder);
						pollHolder.viewAllReplyLayout.setVisibility(View.VISIBLE);
						pollHolder.notUserReplyCount.setVisibility(View.VISIBLE);
						// The not-replied count comes from the first poll option, so pollOptions
						// must hold at least one entry here. Other branches take the count from
						// postItem.syncState instead.
						pollHolder.notUserReplyCount.setText(pollOptions.get(0).notRepliedCount + " out of " + memberCount + " has not replied");
						break;

					}
					else if(postItem.pollTypeId == 3) {
						final MultiOptionPostViewHolder holder1 = (MultiOptionPostViewHolder) holder;
						holder1.viewAllReplyLayout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								startActivityForResult(new Intent(PostReadListActivity.this, IntercomPollRepliesActivity.class)
										.putExtra("post_id", postItem.postId).putExtra("poll_type", postItem.pollTypeId).putExtra("optionsListObject", pollOptions).putExtra("index", holder1.e()), 104);

							}
						});
						final int memberCount = adapter2.getMemberCount(postItem.groupId);
						bindPostViews(position, holder1.postDate, holder1.postColor, holder1.comments, holder1.replyLayout, holder1.shareLayout,
								holder1.likes, holder1.viewComments, holder1.mute, holder1.viewLikeUnlike, holder1.chatLayout,
								holder1.shareIcon, holder1.postName, holder1.userImage, holder1.chatIcon, holder1.approvalLayout
								, holder1.awaitingApprovalLayout, holder1.postLayout, holder1.viewLayout, holder1.approvedButton, holder1.disapprovedButton,
								holder1.rlyIcon, holder1.icon, holder1.groupLabel, holder1.replyText, holder1.groupName,
								holder1.postLocation, holder1.commentsIcon, holder1.commentsCount, holder1.dividerLine);
						holder1.viewReports.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								clickListener.onItemAction(position, view, "na");
							}
						});

						holder1.multiOptionsContainer.removeAllViews();
						if (postItem.answered == 0) {
							// The done button appears only while the multi-choice poll is
							// unanswered.
							holder1.doneBtnLayout.setVisibility(View.VISIBLE);
							holder1.viewAllReplyLayout.setVisibility(View.GONE);
							holder1.notUserReplyCount.setVisibility(View.GONE);
							if(postItem.userId != currentUserId && !adapter2.isUserGroupOwner(currentUserId, postItem.groupId))
								holder1.viewReports.setVisibility(View.GONE);
							else
								holder1.viewReports.setVisibility(View.VISIBLE);
							if (postItem.expired == 1)
								holder1.expiryLayout.setVisibility(View.VISIBLE);
							else
								holder1.expiryLayout.setVisibility(View.GONE);
							bindChoiceOptions(position, holder1);
							break;
						}
						holder1.expiryLayout.setVisibility(View.GONE);
						holder1.doneBtnLayout.setVisibility(View.GONE);
						holder1.viewReports.setVisibility(View.GONE);
						if(postItem.userId != currentUserId && !adapter2.isUserGroupOwner(currentUserId, postItem.groupId))
						{
							if(postItem.canViewPollResult == 1 && postItem.canViewDetailResult == 0)
							{
								bindResultOptions(position, holder1);
								holder1.viewAllReplyLayout.setVisibility(View.GONE);
								holder1.notUserReplyCount.setVisibility(View.GONE);
								AppConstants.logDebug("View Polling results", String.valueOf(postItem.canViewPollResult));
								break;
							}
							if(postItem.canViewDetailResult == 1)
							{
								holder1.doneBtnLayout.setVisibility(View.GONE);
								holder1.viewAllReplyLayout.setVisibility(View.VISIBLE);
								holder1.notUserReplyCount.setVisibility(View.VISIBLE);
								holder1.notUserReplyCount.setText(pollOptions.get(0).notRepliedCount + " out of " + memberCount + " has not replied");
								AppConstants.logDebug("ViewDetailedPollingRes", String.valueOf(postItem.canViewPollResult));
								bindResultOptions(position, holder1);
								break;
							}
							bindChoiceOptions(position, holder1);
							holder1.viewAllReplyLayout.setVisibility(View.GONE);
							holder1.notUserReplyCount.setVisibility(View.GONE);
							break;
						}
						bindResultOptions(position, holder1);
						holder1.viewAllReplyLayout.setVisibility(View.VISIBLE);
						holder1.notUserReplyCount.setVisibility(View.VISIBLE);
						holder1.notUserReplyCount.setText(postItem.syncState + " out of " + memberCount + " has not replied");
						break;
					}
					else if(postItem.pollTypeId == 5) {
						final PollSingleAnswerViewHolder holder2 = (PollSingleAnswerViewHolder) holder;
						holder2.viewAllReplyLayout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								startActivityForResult(new Intent(PostReadListActivity.this, IntercomPollRepliesActivity.class)
										.putExtra("post_id", postItem.postId).putExtra("poll_type", postItem.pollTypeId).putExtra("optionsListObject", pollOptions).putExtra("index", holder2.e()), 104);

							}
						});
						final int memberCount = adapter2.getMemberCount(postItem.groupId);
						bindPostViews(position, holder2.postDate, holder2.postColor, holder2.comments, holder2.replyLayout, holder2.shareLayout,
								holder2.likes, holder2.viewComments, holder2.mute, holder2.viewLikeUnlike, holder2.chatLayout,
								holder2.shareIcon, holder2.postName, holder2.userImage, holder2.chatIcon, holder2.approvalLayout
								, holder2.awaitingApprovalLayout, holder2.postLayout, holder2.viewLayout, holder2.approvedButton, holder2.disapprovedButton,
								holder2.rlyIcon, holder2.icon, holder2.groupLabel, holder2.replyText, holder2.groupName,
								holder2.postLocation, holder2.commentsIcon, holder2.commentsCount, holder2.dividerLine);
						holder2.viewReports.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								clickListener.onItemAction(position, view, "na");
							}
						});

						if (postItem.answered == 0) {
							holder2.viewAllReplyLayout.setVisibility(View.GONE);
							holder2.notUserReplyCount.setVisibility(View.GONE);
							// The holder may be reused, so the typed answer and its text size are
							// reset before binding.
							holder2.quantitativeInput.setText("");
							holder2.quantitativeInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
							if (postItem.userId != currentUserId && !adapter2.isUserGroupOwner(currentUserId, postItem.groupId))
								holder2.viewReports.setVisibility(View.GONE);
							else
								holder2.viewReports.setVisibility(View.VISIBLE);
							if (postItem.expired == 1)
								holder2.expiryLayout.setVisibility(View.VISIBLE);
							else
								holder2.expiryLayout.setVisibility(View.GONE);
							bindSingleAnswer(position, holder2);
							break;
						}
						holder2.expiryLayout.setVisibility(View.GONE);
						// Passing null removes the input background once the poll is answered.
						holder2.quantitativeInput.setBackgroundDrawable(null);
						holder2.viewReports.setVisibility(View.GONE);
						if(postItem.userId != currentUserId && !adapter2.isUserGroupOwner(currentUserId, postItem.groupId))
						{
							if(postItem.canViewPollResult == 1 && postItem.canViewDetailResult == 0)
							{
								holder2.viewAllReplyLayout.setVisibility(View.GONE);
								holder2.notUserReplyCount.setVisibility(View.GONE);
								// bindSingleAnswer runs in every case here; only the visibility of
								// the reply count changes.
								bindSingleAnswer(position, holder2);
								break;
							}
							if(postItem.canViewDetailResult == 1)
							{
								holder2.viewAllReplyLayout.setVisibility(View.VISIBLE);
								holder2.notUserReplyCount.setVisibility(View.VISIBLE);
								holder2.notUserReplyCount.setText(pollOptions.get(0).notRepliedCount + " out of " + memberCount + " has not replied");
								bindSingleAnswer(position, holder2);
								break;
							}
							bindSingleAnswer(position, holder2);
							holder2.viewAllReplyLayout.setVisibility(View.GONE);
							holder2.notUserReplyCount.setVisibility(View.GONE);
							break;
						}
						bindSingleAnswer(position, holder2);
						holder2.viewAllReplyLayout.setVisibility(View.VISIBLE);
						holder2.notUserReplyCount.setVisibility(View.VISIBLE);
						holder2.notUserReplyCount.setText(postItem.syncState + " out of " + memberCount + " has not replied");
						break;
					}
					else if(postItem.pollTypeId == 6) {
						final PollTextOptionViewHolder holder3 = (PollTextOptionViewHolder) holder;
						holder3.viewAllReplyLayout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								startActivityForResult(new Intent(PostReadListActivity.this, IntercomPollRepliesActivity.class)
										.putExtra("post_id", postItem.postId).putExtra("poll_type", postItem.pollTypeId).putExtra("optionsListObject", pollOptions).putExtra("index", holder3.e()), 104);

							}
						});
						final int memberCount = adapter2.getMemberCount(postItem.groupId);
						bindPostViews(position, holder3.postDate, holder3.postColor, holder3.comments, holder3.replyLayout, holder3.shareLayout,
								holder3.likes, holder3.viewComments, holder3.mute, holder3.viewLikeUnlike, holder3.chatLayout,
								holder3.shareIcon, holder3.postName, holder3.userImage, holder3.chatIcon, holder3.approvalLayout
								, holder3.awaitingApprovalLayout, holder3.postLayout, holder3.viewLayout, holder3.approvedButton, holder3.disapprovedButton,
								holder3.rlyIcon, holder3.icon, holder3.groupLabel, holder3.replyText, holder3.groupName,
								holder3.postLocation, holder3.commentsIcon, holder3.commentsCount, holder3.dividerLine);
						holder3.viewReports.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								clickListener.onItemAction(position, view, "na");
							}
						});

						holder3.multiQuantContainer.removeAllViews();
						if (postItem.answered == 0) {
							holder3.viewAllReplyLayout.setVisibility(View.GONE);
							holder3.notUserReplyCount.setVisibility(View.GONE);
							holder3.doneButton.setVisibility(View.VISIBLE);
							if(postItem.userId != currentUserId && !adapter2.isUserGroupOwner(currentUserId, postItem.groupId))
								holder3.viewReports.setVisibility(View.GONE);
							else
								holder3.viewReports.setVisibility(View.VISIBLE);
							if (postItem.expired == 1)
								holder3.expiryLayout.setVisibility(View.VISIBLE);
							else
								holder3.expiryLayout.setVisibility(View.GONE);
							bindTextOptions(position, holder3);
							break;
						}
						holder3.expiryLayout.setVisibility(View.GONE);
						holder3.doneButton.setVisibility(View.GONE);
						holder3.viewReports.setVisibility(View.GONE);
						if(postItem.userId != currentUserId && !adapter2.isUserGroupOwner(currentUserId, postItem.groupId))
						{
							if(postItem.canViewPollResult == 1 && postItem.canViewDetailResult == 0)
							{
								holder3.viewAllReplyLayout.setVisibility(View.GONE);
								holder3.notUserReplyCount.setVisibility(View.GONE);
								bindTextOptions(position, holder3);
								break;
							}
							if(postItem.canViewDetailResult == 1)
							{
								holder3.viewAllReplyLayout.setVisibility(View.VISIBLE);
								holder3.notUserReplyCount.setVisibility(View.VISIBLE);
								holder3.notUserReplyCount.setText(pollOptions.get(0).notRepliedCount + " out of " + memberCount + " has not replied");
								bindTextOptions(position, holder3);
								break;
							}
							holder3.viewAllReplyLayout.setVisibility(View.GONE);
							holder3.notUserReplyCount.setVisibility(View.GONE);
							bindTextOptions(position, holder3);
							break;
						}
						holder3.viewAllReplyLayout.setVisibility(View.VISIBLE);
						holder3.notUserReplyCount.setVisibility(View.VISIBLE);
						holder3.notUserReplyCount.setText(postItem.syncState + " out of " + memberCount + " has not replied");
						bindTextOptions(position, holder3);
						break;
					}
					// This point is reached only for pollTypeId values other than 2 to 6. A path
					// of "na", in any case, means a text-only post. imagePath must not be null
					// here.
					if(postItem.imagePath.toLowerCase().equals("na"))
					{
						final PollAnswerHolder holder4 = (PollAnswerHolder) holder;
						bindPostViews(position, holder4.postDate, holder4.postColor, holder4.comments, holder4.replyLayout, holder4.shareLayout,
								holder4.likes, holder4.viewComments, holder4.mute, holder4.viewLikeUnlike, holder4.chatLayout,
								holder4.shareIcon, holder4.postName, holder4.userImage, holder4.chatIcon, holder4.approvalLayout
								, holder4.awaitingApprovalLayout, holder4.postLayout, holder4.viewLayout, holder4.approvedButton, holder4.disapprovedButton,
								holder4.rlyIcon, holder4.icon, holder4.groupLabel, holder4.replyText, holder4.groupName,
								holder4.postLocation, holder4.commentsIcon, holder4.commentsCount, holder4.dividerLine);
						break;
					}
					// The remaining post types carry media, and messageType picks the layout: "I"
					// image, "D" document, "A" audio, "YT" embedded video.
					final MediaPostViewHolder holder2 = (MediaPostViewHolder) holder;
					bindPostViews(position, holder2.postDateView, holder2.postColorView, holder2.commentsView, holder2.replyLayout, holder2.shareLayout,
							holder2.likesView, holder2.viewCommentsView, holder2.muteView, holder2.likeUnlikeView, holder2.chatLayout,
							holder2.shareIconView, holder2.postNameView, holder2.userImageView, holder2.chatIconView, holder2.approvalLayout,
							holder2.awaitingApprovalLayout, holder2.postLayout, holder2.viewLayout, holder2.approvedButton, holder2.disApprovedButton,
							holder2.rlyIconView, holder2.iconView, holder2.groupLabel, holder2.replyTextView, holder2.groupNameView,
							holder2.postLocationView, holder2.commentsIconView, holder2.commentsCountView, holder2.dividerView);
					holder2.postImageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							clickListener.onItemAction(position, view, "na");
						}
					});
					if (postItem.messageType.equals("I")&&!postItem.imagePath.toString().trim().toLowerCase().equals("na")) {
						holder2.docLayout.setVisibility(View.GONE);
						String key = "intercom_post_image"+ postItem.postId;
						// On a cache hit the image loads from the stored file. The blurred
						// thumbnail is generated once and then kept on postItem for later binds.
						if (fileCache.hasEntry(key)) {

							Uri imgUri = Uri.fromFile(new File(fileCache.getEntry(key)));
							File imgFile=new File(imgUri.getPath());
							e_2.a(PostReadListActivity.this)
									.a(imgFile)
									.a(holder2.postImageView);
							if(postItem.thumbnail == null) {
								ThumbnailTask thumbnailTask = new ThumbnailTask(PostReadListActivity.this);
								thumbnailTask.setListener(this);
								// The position travels with the request so that the callback can
								// match the bitmap to its row.
								thumbnailTask.load(key, position);
							}
							else
								holder2.blurImageView.setImageBitmap(postItem.thumbnail);
							holder2.blurImageView.setVisibility(View.VISIBLE);
							if (holder2.postImageView.getVisibility() == View.VISIBLE)
								AppConstants.logDebug("Visible","true");
							else {
								AppConstants.logDebug("Visible","false");
								holder2.postImageView.setVisibility(View.VISIBLE);
							}
							// The post is marked once its image is cached, so a later bind that
							// finds the entry missing starts no download.
							postItem.isFlagged = true;
						}
						else {
							holder2.postImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.postimage));
							holder2.blurImageView.setVisibility(View.GONE);
							// Both guards keep repeated binds while scrolling from starting a
							// second download for the same post. The trailing code passed to
							// loadUrlWithCodes is 2 for images, 3 for documents and 6 for audio,
							// so keep these values distinct.
							if(!postItem.isFlagged && postItem.primaryRequest == null)
							{
								postItem.isFlagged = true;
								postItem.primaryRequest = new AsyncLoader(AsyncLoader.RequestMethod.GET_HEADER_NO_SEC, AsyncLoader.ContentType.IMAGE, PostReadListActivity.this);
								postItem.primaryRequest.setProgressListener(this);
								postItem.primaryRequest.setResultListener(null);
								postItem.primaryRequest.requestBody = "";
								postItem.primaryRequest.label = "";
								postItem.primaryRequest.loadUrlWithCodes(postItem.imagePath, position, 2);

							}
						}
					}
					else if (postItem.messageType.equals("D")&&!postItem.imagePath.toString().trim().toLowerCase().equals("na")) {
						holder2.postImageView.setVisibility(View.GONE);
						holder2.blurImageView.setVisibility(View.GONE);
						holder2.docLayout.setVisibility(View.VISIBLE);
						if(!postItem.isDownloading)
							holder2.docProgressBar.setVisibility(View.GONE);
						// The document name is everything after the first underscore, with all
						// underscores then removed. For example, "12_my_report.pdf" gives
						// "_my_report.pdf" and then "myreport.pdf". A path without "_" makes
						// indexOf return -1, and substring(-1) throws.
						int documentIndex = postItem.imagePath.indexOf("_");
						String documtType = postItem.imagePath.substring(documentIndex);
						documtType = documtType.replace("_","");
						AppConstants.logDebug("Doc Name", documtType);
						holder2.docNameView.setText(documtType);
						holder2.docSizeView.setText(postItem.fileSizeText);
						// The extension runs from the last dot, so "a_b.tar.gz" gives ".gz". The
						// path must contain a dot, because substring(-1) throws
						// StringIndexOutOfBoundsException.
						String fileExtension = postItem.imagePath.substring(postItem.imagePath.lastIndexOf("."));
						AppConstants.logDebug("File Extension", fileExtension);
						String key = "intercom_post_document"+postItem.postId+fileExtension;
						holder2.docView.setText(AppConstants.getFileTypeLabel(fileExtension, PostReadListActivity.this));
						holder2.docView.setTextColor(AppConstants.getFileColor(fileExtension, PostReadListActivity.this));
						// While a download is running, the download and view buttons are left as
						// they are, so a rebind does not overwrite the in-progress state.
						if(!postItem.isDownloading)
						{
							if(!fileCache.hasFile(key))
							{
								holder2.docDownloadView.setVisibility(View.VISIBLE);
								holder2.viewDocButton.setVisibility(View.GONE);
							}
							else
							{
								holder2.docDownloadView.setVisibility(View.GONE);
								holder2.viewDocButton.setVisibility(View.VISIBLE);
							}
						}
						holder2.docDownloadView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								holder2.docDownloadView.setVisibility(View.GONE);
								holder2.docProgressBar.setVisibility(View.VISIBLE);
								postItem.isDownloading = true;
								postItem.primaryRequest = new AsyncLoader(AsyncLoader.RequestMethod.GET_HEADER_NO_SEC, AsyncLoader.ContentType.IMAGE, PostReadListActivity.this);
								postItem.primaryRequest.setProgressListener(PollOptionAdapter.this);
								postItem.primaryRequest.setResultListener(null);
								postItem.primaryRequest.requestBody = "";
								postItem.primaryRequest.label = "";
								postItem.primaryRequest.loadUrlWithCodes(postItem.imagePath, position, 3);
							}
						});

						// The ring is rebuilt on each rebind of a downloading row. postItem.rating
						// is shown as a percentage of 100, and the int cast drops the fraction, so
						// 42.7 shows as 42.
						if(postItem.isDownloading && holder2.docProgressBar.getVisibility() == View.VISIBLE)
						{
							Drawable drawable = getResources().getDrawable(R.drawable.circular_progress_bar);
							holder2.docProgressBar.setProgress(0);   // Main Progress
							holder2.docProgressBar.setSecondaryProgress(100); // Secondary Progress
							holder2.docProgressBar.setMax(100); // Maximum Progress
							holder2.docProgressBar.setProgressDrawable(drawable);
							holder2.docProgressBar.setProgress((int)postItem.rating);
						}
						holder2.viewDocButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								String fileExtension = postItem.imagePath.substring(postItem.imagePath.lastIndexOf("."));
								AppConstants.logDebug("File Extension", fileExtension);
								String key = "intercom_post_document" + postItem.postId + fileExtension;
								// The key is rebuilt at click time from the current postItem, not
								// taken from the bind.
								openFile(fileCache.getFilePath(key));
							}
						});
					}
					else if(postItem.messageType.equals("A")&&!postItem.imagePath.trim().toLowerCase().equals("na")){
						holder2.postImageView.setVisibility(View.GONE);
						holder2.blurImageView.setVisibility(View.GONE);
						holder2.docLayout.setVisibility(View.GONE);
						holder2.audioDownloadView.setTypeface(Application.smartMessageFont);
						holder2.audioPlayLayout.setVisibility(View.VISIBLE);
						if(!postItem.isDownloading)
							holder2.audioProgressBar.setVisibility(View.GONE);
						// Passing null removes the seek bar thumb.
						holder2.audioSeekBar.setThumb(null);
						String fileExtension = postItem.imagePath.substring(postItem.imagePath.lastIndexOf("."));
						AppConstants.logDebug("File Extension", fileExtension);
						final String key = "intercom_post_audio"+postItem.postId+fileExtension;
						if(!postItem.isDownloading)
						{
							if(!fileCache.hasFile(key))
							{
								holder2.audioDownloadView.setVisibility(View.VISIBLE);
								holder2.audioDownloadView.setText("k");
							}
							else {
								holder2.audioDownloadView.setVisibility(View.VISIBLE);
								// isEnabled true means the row is idle and shows the play icon.
								// Otherwise it shows pause and restores the saved elapsed text
								// (tag) and seek position (sortOrder).
								if(postItem.isEnabled)
									holder2.audioDownloadView.setText(getResources().getString(R.string.fa_icon_play));
								else
								{
									holder2.audioDownloadView.setText(getResources().getString(R.string.fa_icon_pause));
									holder2.audioElapsedTimeView.setText(postItem.tag);
									holder2.audioSeekBar.setProgress(postItem.sortOrder);
								}
								holder2.audioSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
									@Override
									public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
									}

									@Override
									public void onStartTrackingTouch(SeekBar seekBar) {
										// Progress updates stop while the thumb is dragged, so the
										// timer does not move the bar under the finger.
										if (audioRecorder != null && audioRecorder.handler!=null) {
											audioRecorder.handler.removeCallbacks(audioRecorder.progressTask);
										}
									}

									@Override
									public void onStopTrackingTouch(SeekBar seekBar) {
										if (audioRecorder != null) {
											if(audioRecorder.handler!=null)
												audioRecorder.handler.removeCallbacks(audioRecorder.progressTask);
											if(audioRecorder.player!=null) {
												int total = audioRecorder.player.getDuration();
												// The bar position is turned into a point within the
												// total duration. seekTo and getDuration both work
												// in milliseconds.
												int seek = AppConstants.scaleAmount(seekBar.getProgress(), total);
												audioRecorder.player.seekTo(seek);
												// Progress updates resume 100 ms after the seek.
												audioRecorder.handler.postDelayed(audioRecorder.progressTask, 100L);
											}
										}
									}
								});
							}
						}
						holder2.audioDownloadView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// Whether the file exists is checked at click time. If it is
								// missing, the audio is downloaded; otherwise playback is toggled.
								if(!fileCache.hasFile(key))
								{
									holder2.audioDownloadView.setVisibility(View.GONE);
									holder2.audioProgressBar.setVisibility(View.VISIBLE);
									postItem.isDownloading = true;
									postItem.primaryRequest = new AsyncLoader(AsyncLoader.RequestMethod.GET_HEADER_NO_SEC, AsyncLoader.ContentType.IMAGE, getApplicationContext());
									postItem.primaryRequest.setProgressListener(PollOptionAdapter.this);
									postItem.primaryRequest.setResultListener(null);
									postItem.primaryRequest.requestBody = "";
									postItem.primaryRequest.label = "";
									postItem.primaryRequest.loadUrlWithCodes(postItem.imagePath, position, 6);
								}
								else {
									if(postItem.isEnabled)
										holder2.audioDownloadView.setText(getResources().getString(R.string.fa_icon_pause));
									else
										holder2.audioDownloadView.setText(getResources().getString(R.string.fa_icon_play));
									// A single player serves the whole screen and is created on
									// the first play. playingPosition records the row that created
									// it, and an existing recorder is reused as it is.
									if(audioRecorder == null){
										playingPosition = position;
										audioRecorder = new AudioRecorder(fileCache.getFilePath(key), 0);
										audioRecorder.setPlaybackListener(PollOptionAdapter.this);
									}
									audioRecorder.togglePlayback(postItem.isEnabled);

									holder2.audioElapsedTimeView.setVisibility(View.VISIBLE);
									holder2.audioTotalTimeView.setVisibility(View.VISIBLE);
									// This needs audioRecorder.player to be set after
									// togglePlayback.
									holder2.audioTotalTimeView.setText(AppConstants.formatDuration(audioRecorder.player.getDuration()));
									// The flag flips after the toggle, so the next click does the
									// opposite action.
									postItem.isEnabled = !postItem.isEnabled;
								}

							}
						});

						if(postItem.isDownloading && holder2.audioProgressBar.getVisibility() == View.VISIBLE)
						{
							Drawable drawable = getResources().getDrawable(R.drawable.circular_progress_bar);
							holder2.audioProgressBar.setProgress(0);   // Main Progress
							holder2.audioProgressBar.setSecondaryProgress(100); // Secondary Progress
							holder2.audioProgressBar.setMax(100); // Maximum Progress
							holder2.audioProgressBar.setProgressDrawable(drawable);
							holder2.audioProgressBar.setProgress((int)postItem.rating);
						}
					}
					else if(postItem.messageType.equals("YT")&&!postItem.imagePath.trim().toLowerCase().equals("na"))
					{
						holder2.docLayout.setVisibility(View.GONE);
						holder2.audioPlayLayout.setVisibility(View.GONE);
						holder2.postImageView.setVisibility(View.GONE);
						holder2.blurImageView.setVisibility(View.GONE);
						holder2.youtubeLayout.setVisibility(View.VISIBLE);
						String videoId = postItem.imagePath;
						// The embedded player needs JavaScript. For "YT" posts, imagePath holds
						// the video id that is appended to the embed URL.
						holder2.youtubeWebView.getSettings().setJavaScriptEnabled(true);
						holder2.youtubeWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
						holder2.youtubeWebView.loadUrl("https://www.youtube.com/embed/" + videoId);
						// The placeholder image stays visible while the page loads and after an
						// error, and the web view replaces it only once loading finishes.
						holder2.youtubeWebView.setWebViewClient(new WebViewClient(){
							@Override
							public void onPageFinished(WebView view, String url) {
								AppConstants.logDebug("OnPageFinish", url);
								holder2.youtubeWebView.setVisibility(View.VISIBLE);
								holder2.youtubeImageView.setVisibility(View.GONE);
							}

							@Override
							public void onPageStarted(WebView view, String url, Bitmap favicon) {
								AppConstants.logDebug("OnPageStarted", url);
								holder2.youtubeWebView.setVisibility(View.GONE);
								holder2.youtubeImageView.setVisibility(View.VISIBLE);
							}

							// This overload of onReceivedError is only called from API level 23
							// onwards.
							@Override
							public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
								super.onReceivedError(view, request, error);
								holder2.youtubeWebView.setVisibility(View.GONE);
								holder2.youtubeImageView.setVisibility(View.VISIBLE);
							}
						});
					}
					else {
						// An unknown messageType, or a path of "na", shows the default post image.
						holder2.docLayout.setVisibility(View.GONE);
						holder2.postImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.postimage));
						holder2.blurImageView.setVisibility(View.GONE);
					}
					break;
				case 1:
					ContactViewHolder viewHolder = (ContactViewHolder) holder;
					// Row 0 shows the post, so contact rows start at position 1.
					viewType = position - 1;
					final GroupItem contact = contacts.get(viewType);
					viewHolder.initialNameView.setText(contact.title);
					checkDrawable = getResources().getDrawable(R.drawable.audio_circle_in_left);
					// The circle is tinted with the contact's color code. Color.parseColor throws
					// IllegalArgumentException on an unparseable string.
					checkDrawable.setColorFilter(Color.parseColor(contact.colorCode), PorterDuff.Mode.SRC_ATOP);
					// setBackground exists only from API level 16, so older devices use
					// setBackgroundDrawable.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						viewHolder.initialNameView.setBackground(checkDrawable);
					} else {
						viewHolder.initialNameView.setBackgroundDrawable(checkDrawable);
					}
					viewHolder.contactNameView.setText(contact.subtitle);
					break;
				default:
					break;
			}
		}


	}

	/**
	 * Contact rows show only the initial and the name. The phone number and the invite checkbox
	 * are always hidden.
	 */
	private class ContactViewHolder extends RecyclerView.ViewHolder{

		TextView initialNameView, contactNameView, phoneNumberView;
		CheckBox inviteCheckBox;

		public ContactViewHolder(View itemView) {
			super(itemView);
			initialNameView = (TextView) this.itemView.findViewById(R.id.initialNameImageView);
			initialNameView.setTypeface(Application.robotoRegular);

			contactNameView = (TextView) this.itemView.findViewById(R.id.ContactNameTextView);
			contactNameView.setTypeface(Application.robotoRegular);

			phoneNumberView = (TextView) this.itemView.findViewById(R.id.phoneNumberTextView);
			phoneNumberView.setTypeface(Application.robotoRegular);
			phoneNumberView.setVisibility(View.GONE);

			inviteCheckBox = (CheckBox) this.itemView.findViewById(R.id.checkInvite);
			inviteCheckBox.setVisibility(View.GONE);
		}
	}

}
