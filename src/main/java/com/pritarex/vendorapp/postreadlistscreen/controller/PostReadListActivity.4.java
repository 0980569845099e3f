package com.pritarex.vendorapp.postreadlistscreen.controller;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.pritarex.vendorapp.addpostscreen.intercompost.IntercomPostTask;
import com.pritarex.vendorapp.addpostscreen.intercompost.IntercomPostTask.AddPollCallback;
import com.pritarex.vendorapp.api.controller.ThumbnailTask.OnBitmapLoadedListener;
import com.pritarex.vendorapp.api.model.AsyncLoader.ProgressListener;
import com.pritarex.vendorapp.api.model.AudioRecorder.PlaybackListener;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.api.view.CircleImageView;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.util.IntercomGroupTask.GroupSyncListener;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment.NavigationActionListener;
import com.pritarex.vendorapp.global.controller.PostOptionsDialogFragment.PostOptionsListener;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog.SingleButtonListener;
import com.pritarex.vendorapp.intercommainscreen.model.IntercomGroup;
import com.pritarex.vendorapp.intercommainscreen.model.IntercomPostLikesTask.LikesResultListener;
import com.pritarex.vendorapp.intercommainscreen.model.LikeIntercomPostTask;
import com.pritarex.vendorapp.intercommainscreen.model.LikeIntercomPostTask.LikeListener;
import com.pritarex.vendorapp.intercompostscreen.model.OnItemActionListener;
import com.pritarex.vendorapp.intercompostscreen.model.PostItem;
import com.pritarex.vendorapp.pollingscreen.listener.PollChoice;
import com.pritarex.vendorapp.pollingscreen.listener.SelectPollOptionTask.PollOptionListener;
import java.util.ArrayList;

/**
 * Screen built around one PostItem (the postItem field). It acts as the listener for acknowledge,
 * group sync, navigation, dialog, like, item-action and poll-option callbacks.
 */
public class PostReadListActivity extends android.support.v7.a.e implements AddPollCallback, GroupSyncListener,
		NavigationActionListener, SingleButtonListener, LikeListener, LikesResultListener, OnItemActionListener,
		PollOptionListener {
	ArrayList<PollChoice> pollItems;
	IntercomGroup boardConfig;
	private LinearLayoutManager layoutManager;
	private LikeIntercomPostTask actionListener;
	private PostItem postItem;
	private PollOptionAdapter adapter;
	private int currentUserId;
	private IntercomPostTask acknowledgeRequest;
	ProgressAlertDialog progressDialog;
	VendorDatabaseHelper adapter2;
	ArrayList<Integer> selectedOptionIds;
	ArrayList<Integer> enteredValues;
	private int pendingFocusId = -1;
	private int pendingScrollPosition = -1;
	/**
	 * Records which footer button started the acknowledge request: 1 for accept_btn, 0 for
	 * post_action_btn. It is set before the request is created.
	 */
	private int acknowledgeFlag;

	/**
	 * Row holder that reuses the contact row layout, with the phone number and invite checkbox
	 * hidden. Field initializers run after super(view), so itemView is already assigned when
	 * initialNameView is looked up.
	 */
	private class ContactViewHolder extends RecyclerView.ViewHolder {
		TextView initialNameView = (TextView) itemView.findViewById(R.id.initialNameImageView);
		TextView contactNameView;
		TextView phoneNumberView;
		CheckBox inviteCheckBox;

		public ContactViewHolder(View view) {
			super(view);
			initialNameView.setTypeface(Application.contactListFont);
			contactNameView = (TextView) itemView.findViewById(R.id.ContactNameTextView);
			contactNameView.setTypeface(Application.contactListFont);
			phoneNumberView = (TextView) itemView.findViewById(R.id.phoneNumberTextView);
			phoneNumberView.setTypeface(Application.contactListFont);
			phoneNumberView.setVisibility(View.GONE);
			inviteCheckBox = (CheckBox) itemView.findViewById(R.id.checkInvite);
			inviteCheckBox.setVisibility(View.GONE);
		}
	}

	/**
	 * Adapter for this screen's rows. It also receives thumbnail, progress, audio playback and
	 * post-option callbacks for those rows.
	 */
	private class PollOptionAdapter extends
			RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnBitmapLoadedListener, ProgressListener,
			PlaybackListener, PostOptionsListener {

		private OnItemActionListener clickListener;
		private int viewType;
		private Drawable checkDrawable;

		/**
		 * Binds every post view from the activity's single postItem, not from an item chosen by
		 * position. Position is only passed on to clickListener, together with an action tag:
		 * "na", "comment" or "reply".
		 */
		public void bindPostViews(final int position, final TextView dateView,
								  View v, final TextView postTextView, RelativeLayout comments_post,
								  RelativeLayout like_post, TextView likesCountTextView, TextView audioDurationView,
								  TextView settings_action_btn, final TextView readStatusView, RelativeLayout chat_post,
								  TextView read_status_icon, TextView userNameView, CircleImageView userImageView,
								  TextView read_status_txt, RelativeLayout acknowledge_post, RelativeLayout read_post,
								  LinearLayout footerLayout, RelativeLayout done_post, Button accept_btn, Button post_action_btn,
								  TextView comment_action_btn, TextView chat_action_btn, TextView like_action_btn, TextView commentsCountTextView,
								  TextView tx_groupName, TextView postLocation, TextView tv_comment_circle, TextView commentsTextView,
								  TextView txt_footer) {

			tx_groupName.setText(postItem.groupName);
			accept_btn.setTypeface(Application.signikaLight);
			post_action_btn.setTypeface(Application.signikaLight);
			Application.setFormattedDate(postItem.createdDate, dateView);
			tv_comment_circle.setTypeface(Application.smartMessageFont);
			tv_comment_circle.setText(getResources().getString(R.string.icon_comment_circle));
			tv_comment_circle.setTextColor(getResources().getColor(R.color.comment_icon_red_color));
			commentsTextView.setTypeface(Application.signikaLight);
			commentsTextView.setTextColor(getResources().getColor(R.color.post_icon));
			comment_action_btn.setText(getResources().getString(R.string.icon_comment_btn));
			comment_action_btn.setTextColor(getResources().getColor(R.color.post_icon));
			chat_action_btn.setText(getResources().getString(R.string.icon_chat));
			chat_action_btn.setTextColor(getResources().getColor(R.color.post_icon));
			read_status_txt.setTextColor(getResources().getColor(R.color.post_icon));
			like_action_btn.setTextColor(getResources().getColor(R.color.post_icon));
			readStatusView.setTypeface(Application.smartMessageFont);
			readStatusView.setText(getResources().getString(R.string.icon_read_circle));
			read_status_txt.setTypeface(Application.signikaRegular);

			commentsCountTextView.setTextColor(getResources().getColor(R.color.post_icon));
			userNameView.setTextColor(getResources().getColor(R.color.profile_name));
			audioDurationView.setTextColor(getResources().getColor(R.color.post_icon));
			audioDurationView.setVisibility(View.GONE);
			likesCountTextView.setTextColor(getResources().getColor(R.color.post_icon));
			dateView.setTextColor(getResources().getColor(R.color.post_icon));
			settings_action_btn.setTextColor(getResources().getColor(R.color.post_icon));
			// A location of "" or "NA" counts as no location and hides the view.
			if (!postItem.location.equals("") && !postItem.location.equalsIgnoreCase("NA")) {
				postLocation.setVisibility(View.VISIBLE);
				postLocation.setText(postItem.location);
			} else {
				postLocation.setVisibility(View.GONE);
			}
			// When dealers are not visible (isDealerVisible == 0), the author is shown only if the
			// viewer owns the group, the author owns the group, or the viewer is the author.
			// Anyone else sees "Anonymous" with the default avatar. getInt2 falls back to -1 when
			// no userID is stored, which matches no real user or owner.
			if(boardConfig.isDealerVisible == 0) {

				if (adapter2.isUserGroupOwner(PreferenceUtils.getInt2(PostReadListActivity.this, "userID", -1), postItem.groupId)) {
					bindIntercomUser(userNameView, position, userImageView);
					userNameView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							clickListener.onItemAction(position, v, "na");
						}
					});
				} else if (adapter2.isUserGroupOwner(postItem.userId, postItem.groupId) || postItem.userId == PreferenceUtils.getInt2(PostReadListActivity.this, "userID", -1)) {
					bindIntercomUser(userNameView, position, userImageView);
					userNameView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							clickListener.onItemAction(position, v, "na");
						}
					});
				} else {
					userNameView.setText("Anonymous");
					userImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.postavatar));
				}
			} else {
				bindIntercomUser(userNameView, position, userImageView);
				userNameView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						clickListener.onItemAction(position, v, "na");
					}
				});
			}

			// The acknowledge footer applies only when the board requires acknowledgement and the
			// viewer is not the author. In every other case the post is shown as done.
			if(boardConfig.acknowledgePost == 1&&(currentUserId != postItem.userId)) {

				if (adapter2.isUserGroupOwner(PreferenceUtils.getInt2(PostReadListActivity.this, "userID", -1), postItem.groupId)) {

					// visible == 1 means the post is already handled, so the done footer shows. A
					// group owner who has not handled it sees the acknowledge buttons.
					if (postItem.visible == 1) {
						footerLayout.setVisibility(View.VISIBLE);
						done_post.setVisibility(View.VISIBLE);
						txt_footer.setVisibility(View.VISIBLE);
						acknowledge_post.setVisibility(View.GONE);
						read_post.setVisibility(View.GONE);
					} else {
						acknowledge_post.setVisibility(View.VISIBLE);
						read_post.setVisibility(View.GONE);
						footerLayout.setVisibility(View.GONE);
						done_post.setVisibility(View.GONE);
						txt_footer.setVisibility(View.GONE);
					}
				} else {
					// A non-owner who has not handled the post sees the read row instead of the
					// acknowledge buttons.
					if (postItem.visible == 1) {
						footerLayout.setVisibility(View.VISIBLE);
						done_post.setVisibility(View.VISIBLE);
						txt_footer.setVisibility(View.VISIBLE);
						acknowledge_post.setVisibility(View.GONE);
						read_post.setVisibility(View.GONE);
					} else {
						acknowledge_post.setVisibility(View.GONE);
						read_post.setVisibility(View.VISIBLE);
						footerLayout.setVisibility(View.GONE);
						done_post.setVisibility(View.GONE);
						txt_footer.setVisibility(View.GONE);
					}
				}
			} else {
				footerLayout.setVisibility(View.VISIBLE);
				done_post.setVisibility(View.VISIBLE);
				txt_footer.setVisibility(View.VISIBLE);
				acknowledge_post.setVisibility(View.GONE);
				read_post.setVisibility(View.GONE);
			}

			accept_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Any earlier progress dialog is dismissed first, so repeated taps never stack
					// dialogs.
					if(progressDialog != null){
						progressDialog.dismiss();
						progressDialog = null;
					}
					progressDialog = ProgressAlertDialog.newInstance("AcknowledgePost", "Please Wait... checking your shops", false);
					progressDialog.show(e(), "TAG");
					acknowledgeFlag = 1;
					// The request is created only while acknowledgeRequest is null. Later taps
					// still show the dialog and update acknowledgeFlag, but create no new task.
					if (acknowledgeRequest == null) {
						acknowledgeRequest = new IntercomPostTask(PostReadListActivity.this);
						acknowledgeRequest.acknowledgePost(postItem.postId, 1, postItem.groupId);
						acknowledgeRequest.setListener(PostReadListActivity.this);
					}

				}
			});

			post_action_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(progressDialog != null){
						progressDialog.dismiss();
						progressDialog = null;
					}
					// Same flow as accept_btn, but the acknowledgePost call passes 0 instead of 1.
					progressDialog = ProgressAlertDialog.newInstance("AcknowledgePost", "Please Wait... checking your shops", false);
					progressDialog.show(e(), "TAG");
					acknowledgeFlag = 0;
					if (acknowledgeRequest == null) {
						acknowledgeRequest = new IntercomPostTask(PostReadListActivity.this);
						acknowledgeRequest.acknowledgePost(postItem.postId, 0, postItem.groupId);
						acknowledgeRequest.setListener(PostReadListActivity.this);
					}

				}
			});



			// "NA" means the post has no text. In that case postTextView is left unchanged.
			if (!postItem.text.equals("NA")) {
				postTextView.setText(postItem.text);
			}

			// Posts with comments send "comment", so the existing thread opens. Posts without
			// comments send "reply".
			if (postItem.commentCount > 0) {
				comments_post.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						clickListener.onItemAction(position, v, "comment");
					}
				});
			} else {
				comments_post.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						clickListener.onItemAction(position, v, "reply");
					}
				});

			}
			// A liked post gets the primary colour on read_status_txt. Otherwise it gets the
			// post_icon colour.
			if (postItem.liked == 1) {

				if("com.example.vendorapp.main".equals("com.example.vendorapp.partner") || "com.example.vendorapp.main".equals("com.example.vendorapp.partnertest")) {
					read_status_txt.setTextColor(getResources().getColor(R.color.primary));
					read_status_txt.setText("Like");
				} else {
					read_status_txt.setTextColor(getResources().getColor(R.color.primary));
					read_status_txt.setText("Read");
				}

			} else {
				if("com.example.vendorapp.main".equals("com.example.vendorapp.partner") || "com.example.vendorapp.main".equals("com.example.vendorapp.partnertest")) {
					read_status_txt.setTextColor(getResources().getColor(R.color.post_icon));
					read_status_txt.setText("Like");
				} else {
					read_status_txt.setTextColor(getResources().getColor(R.color.post_icon));
					read_status_txt.setText("Read");
				}


			}

			// Tapping the like count only gets a listener here when likeCount is non-zero.
			if (postItem.likeCount != 0) {
				likesCountTextView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						clickListener.onItemAction(position, v, "na");
					}
				});
			}

			// like_post stays tappable only until the post is liked. Once liked == 1, its listener
			// is cleared, so the same user cannot send a second like.
			if(postItem.liked==0){

				like_post.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						clickListener.onItemAction(position, v, "na");
					}
				});
			}else{

				like_post.setOnClickListener(null);
			}
			readStatusView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clickListener.onItemAction(position, v, "na");
				}
			});

			chat_post.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					clickListener.onItemAction(position, view, "na");
				}
			});

			settings_action_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showPostDialog(postItem);
				}
			});

			// Examples: 1 gives "1 Comment", 4 gives "4 Comments", and 0 gives just "Comment".
			if (postItem.commentCount > 0) {
				if(postItem.commentCount ==  1){
					commentsTextView.setText(postItem.commentCount+ " Comment");
				}else{
					commentsTextView.setText(postItem.commentCount + " Comments");
				}

			} else {
				commentsTextView.setText("Comment");
			}

			// Examples: 1 gives "1 Like" or "1 Read", 5 gives "5 Likes" or "5 Reads", and 0 gives
			// the bare word. The icon colour is primary when liked and post_icon otherwise.
			if (postItem.likeCount > 0) {
				if(postItem.likeCount == 1){
					if (postItem.liked == 1) {

						if("com.example.vendorapp.main".equals("com.example.vendorapp.partner") || "com.example.vendorapp.main".equals("com.example.vendorapp.partnertest")) {
							readStatusView.setText(R.string.fa_like);
						} else {
							readStatusView.setText(R.string.icon_read_circle);
						}
						if("com.example.vendorapp.main".equals("com.example.vendorapp.partner") || "com.example.vendorapp.main".equals("com.example.vendorapp.partnertest")) {
							read_status_icon.setText(R.string.fa_like);
							read_status_icon.setTextColor(getResources().getColor(R.color.primary));
						} else {
							read_status_icon.setText(R.string.icon_read_unread);
							read_status_icon.setTextColor(getResources().getColor(R.color.primary));
						}

					} else {

						if("com.example.vendorapp.main".equals("com.example.vendorapp.partner") || "com.example.vendorapp.main".equals("com.example.vendorapp.partnertest")) {
							readStatusView.setText(R.string.fa_un_like);
						} else {
							readStatusView.setText(R.string.icon_read_circle);
						}
						if("com.example.vendorapp.main".equals("com.example.vendorapp.partner") || "com.example.vendorapp.main".equals("com.example.vendorapp.partnertest")) {
							read_status_icon.setText(R.string.fa_un_like);
							read_status_icon.setTextColor(getResources().getColor(R.color.post_icon));
						} else {
							read_status_icon.setText(R.string.icon_read_unread);
							read_status_icon.setTextColor(getResources().getColor(R.color.post_icon));
						}

					}
					if("com.example.vendorapp.main".equals("com.example.vendorapp.partner") || "com.example.vendorapp.main".equals("com.example.vendorapp.partnertest")) {
						likesCountTextView.setText(postItem.likeCount + " Like");
					} else {
						likesCountTextView.setText(postItem.likeCount + " Read");
					}

				}else{
					if (postItem.liked == 1) {

						if("com.example.vendorapp.main".equals("com.example.vendorapp.partner") || "com.example.vendorapp.main".equals("com.example.vendorapp.partnertest")) {
							readStatusView.setText(R.string.fa_like);
						} else {
							readStatusView.setText(R.string.icon_read_circle);
						}
						if("com.example.vendorapp.main".equals("com.example.vendorapp.partner") || "com.example.vendorapp.main".equals("com.example.vendorapp.partnertest")) {
							read_status_icon.setText(R.string.fa_like);
							read_status_icon.setTextColor(getResources().getColor(R.color.primary));
						} else {
							read_status_icon.setText(R.string.icon_read_unread);
							read_status_icon.setTextColor(getResources().getColor(R.color.primary));
						}

					} else {

						if("com.example.vendorapp.main".equals("com.example.vendorapp.partner") || "com.example.vendorapp.main".equals("com.example.vendorapp.partnertest")) {
							readStatusView.setText(R.string.fa_un_like);
						} else {
							readStatusView.setText(R.string.icon_read_circle);
						}
						if("com.example.vendorapp.main".equals("com.example.vendorapp.partner") || "com.example.vendorapp.main".equals("com.example.vendorapp.partnertest")) {
							read_status_icon.setText(R.string.fa_un_like);
							read_status_icon.setTextColor(getResources().getColor(R.color.post_icon));
						} else {
							read_status_icon.setText(R.string.icon_read_unread);
							read_status_icon.setTextColor(getResources().getColor(R.color.post_icon));
						}

					}
					if("com.example.vendorapp.main".equals("com.example.vendorapp.partner") || "com.example.vendorapp.main".equals("com.example.vendorapp.partnertest")) {
						likesCountTextView.setText(postItem.likeCount + " Likes");
					} else {
						likesCountTextView.setText(postItem.likeCount + " Reads");
					}

				}
			} else {
				if("com.example.vendorapp.main".equals("com.example.vendorapp.partner") || "com.example.vendorapp.main".equals("com.example.vendorapp.partnertest")) {
					readStatusView.setText(R.string.fa_un_like);
					readStatusView.setTextColor(getResources().getColor(R.color.post_icon));
				} else {
					readStatusView.setText(R.string.icon_read_circle);
				}
				if("com.example.vendorapp.main".equals("com.example.vendorapp.partner") || "com.example.vendorapp.main".equals("com.example.vendorapp.partnertest")) {
					read_status_icon.setText(R.string.fa_un_like);
					read_status_icon.setTextColor(getResources().getColor(R.color.post_icon));
					likesCountTextView.setText("Like");
				} else {
					read_status_icon.setText(R.string.icon_read_unread);
					read_status_icon.setTextColor(getResources().getColor(R.color.post_icon));
					likesCountTextView.setText("Read");
				}

			}


			// Chat is hidden when dealers cannot chat or are not visible. The exception is when
			// the viewer or the author owns the group. With both flags enabled, chat is always
			// shown.
			if (boardConfig.canDealersChat == 0 || boardConfig.isDealerVisible == 0) {

				if(adapter2.isUserGroupOwner(PreferenceUtils.getInt2(PostReadListActivity.this, "userID", -1), postItem.groupId)) {

					chat_post.setVisibility(View.VISIBLE);
				} else if(adapter2.isUserGroupOwner(postItem.userId, postItem.groupId)) {

					chat_post.setVisibility(View.VISIBLE);
				} else {
					chat_post.setVisibility(View.GONE);
				}
			} else {
				chat_post.setVisibility(View.VISIBLE);
			}

		}

		/**
		 * Only view type 0 rows take the loaded thumbnail. The bitmap is stored on the shared
		 * postItem, and the row is then rebound so it shows.
		 */
		@Override
		public void onBitmapLoaded(Bitmap bitmap, int position) {
			int viewType = adapter.getItemViewType(position);
			if (viewType == 0) {
				postItem.thumbnail = bitmap;
				bindPostItem(position, postItem);
			}

		}

		@Override
		public void onPlaybackProgress(MediaPlayer mp, String timeIntervalText,
									   int videoDuration, int totals) {

		}

		@Override
		public void onPlaybackCompleted(MediaPlayer mp, int duration) {

		}
	}
}
