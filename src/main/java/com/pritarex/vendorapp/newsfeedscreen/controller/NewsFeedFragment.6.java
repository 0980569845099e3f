package com.pritarex.vendorapp.newsfeedscreen.controller;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.b.m;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.pritarex.vendorapp.addpostscreen.intercompost.IntercomPostTask;
import com.pritarex.vendorapp.api.controller.ThumbnailTask;
import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.AudioRecorder;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.api.view.CircleImageView;
import com.pritarex.vendorapp.sync.AppVersionCheckTask;
import com.pritarex.vendorapp.chatscreen.unreadcount.UnreadCountTask;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.DualButtonAlertDialog;
import com.pritarex.vendorapp.global.controller.DualButtonDialogFragment;
import com.pritarex.vendorapp.global.controller.PostOptionsDialogFragment;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.AppRatingTask;
import com.pritarex.vendorapp.global.util.ColorCodeTask;
import com.pritarex.vendorapp.global.util.IntercomGroupTask;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;
import com.pritarex.vendorapp.intercommainscreen.model.GetIntercomGroupsTask;
import com.pritarex.vendorapp.intercommainscreen.model.IntercomGroup;
import com.pritarex.vendorapp.intercommainscreen.model.LikeIntercomPostTask;
import com.pritarex.vendorapp.intercompostscreen.controller.IntercomPostActivity;
import com.pritarex.vendorapp.intercompostscreen.model.OnItemActionListener;
import com.pritarex.vendorapp.intercompostscreen.model.PostItem;
import com.pritarex.vendorapp.intercompostscreen.model.PostsSyncTask;
import com.pritarex.vendorapp.pollingscreen.listener.PollOptionsTask;
import com.pritarex.vendorapp.pollingscreen.listener.SelectPollOptionTask;
import java.util.ArrayList;

/**
 * The fragment registers itself as the callback for the tasks and dialogs it starts, so it
 * implements each of their listener interfaces.
 */
public class NewsFeedFragment extends m implements View.OnClickListener, AppVersionCheckTask.VersionCheckListener,
		IntercomPostTask.AddPollCallback, AsyncLoader.ResultListener, UnreadCountTask.UnreadCountListener,
		IntercomGroupTask.GroupSyncListener, AppRatingTask.AppRatingCallback, ColorCodeTask.ColorCodeListener,
		DualButtonAlertDialog.ButtonClickListener, SingleButtonAlertDialog.SingleButtonListener, DualButtonDialogFragment.DualButtonListener,
		GetIntercomGroupsTask.GroupsListener,
		LikeIntercomPostTask.LikeListener, PostsSyncTask.PostsListener, OnItemActionListener,
		HorizontalIntercomGroupsFragment.OnModeChangeListener, SelectPollOptionTask.PollOptionListener {

	/**
	 * Also used as the fragment tag when the loading dialog is shown.
	 */
	public static final String TAG = NewsFeedFragment.class.getSimpleName();

	private Context appContext;
	private HomeActivity homeActivity;
	private ProgressAlertDialog loadingDialog;
	private int currentUserId;
	/**
	 * Paging starts at page 0.
	 */
	int pageIndex = 0;
	String currentFilter;
	VendorDatabaseHelper feedRepository;
	int itemCount;
	IntercomGroup selectedIntercom;
	private IntercomPostTask acknowledgePostTask;
	PostOptionsDialogFragment optionsDialog;
	private ArrayList<PostItem> feedItems;


	/**
	 * These holders only hold view fields. The constructors set nothing but itemView, so the
	 * fields must be assigned before a row is bound.
	 */
	class LoadingViewHolder extends RecyclerView.v {
		public LoadingViewHolder(View itemView) {
			super(itemView);
		}

		ProgressBar loadingBar;
		Button actionButton;
	}

	public class PostViewHolder2 extends RecyclerView.v {

		public PostViewHolder2(View itemView) {
			super(itemView);
		}

		View rootView;

		RelativeLayout headerLayout, likeLayout, commentLayout, shareLayout, actionsLayout, footerLayout, approvalLayout, awaitingApprovalLayout, cancelButtonLayout;

		Button approvedButton, cancelButton, sendButton;

		EditText commentInput;

		TextView titleText, dateText, likeCountText, commentCountText, shareCountText, commentText, detailText, footerText, captionText,
						 leftText, authorText, typeText, imageText, statusText, commentsCountText;

		TextView arrowTextView, approvalTextView, chatLabelTextView, chatCountText, commentsIconTextView, authorNameText, companyText;

		LinearLayout optionsContainer;

		private TextView nameView, messageView, badgeText;

		CircleImageView avatarImage;

	}

	public class ImagePostViewHolder extends RecyclerView.v {

		public ImagePostViewHolder(View itemView) {
			super(itemView);
		}

		View rootView;

		RelativeLayout headerLayout, likeLayout, commentLayout, footerLayout, approvalLayout, awaitingApprovalLayout, cancelButtonLayout, contentLayout, badgeLayout;

		LinearLayout choicesContainer, actionsLayout;

		TextView titleText, dateText, likeCountText, commentCountText, commentText, detailText, footerText, captionText, leftText, authorText, typeText, imageText, imageTextOne,
						 statusText, commentsCountText, arrowTextView, approvalTextView, chatLabelTextView, chatCountText, commentsIconTextView, authorNameText, companyText, imageDetailText;

		private TextView nameText, messageView, badgeText;

		CircleImageView avatarImage;

		Button likeButton, approvedButton, cancelButton;

	}


	public class PollViewHolder extends RecyclerView.v {

		public PollViewHolder(View itemView) {
			super(itemView);
		}

		LinearLayout optionsContainer, actionsLayout;

		View rootView;

		RelativeLayout headerLayout, likeLayout, commentLayout, menuLayout, footerLayout, approvalLayout, awaitingApprovalLayout, cancelButtonLayout;

		Button likeButton, approvedButton, cancelButton;

		CircleImageView avatarImage;

		private TextView nameView, messageView, badgeText;

		TextView titleText, dateText, likeCountText, commentCountText, shareCountText, commentText, detailText, footerText, captionText, leftText, authorText;

		TextView typeText, imageText, statusText, commentsCountText, arrowTextView, approvalTextView, chatLabelTextView, chatCountText, commentsIconTextView, authorNameText, companyText;

	}


	public class ApprovalViewHolder extends RecyclerView.v {

		public ApprovalViewHolder(View itemView) {
			super(itemView);
		}

		View container;

		RelativeLayout headerLayout, likeLayout, commentLayout, footerLayout, approvalLayout, cancelButtonLayout;

		LinearLayout actionsLayout;

		Button approvedButton, cancelButton;

		CircleImageView avatarImage;

		TextView titleText, dateText, likeCountText, commentCountText, commentText, detailText, footerText, statusText, commentsCountText, arrowTextView,
						 approvalTextView, chatLabelTextView, chatCountText, commentsIconTextView, authorNameText, companyText, captionText;

		private TextView authorText2, fileSizeText, badgeText;

	}

	/**
	 * Rows come from feedItems, indexed by adapter position.
	 */
	public class NewsFeedAdapter extends RecyclerView.a_2<RecyclerView.v> implements ThumbnailTask.OnBitmapLoadedListener,
			AsyncLoader.ProgressListener, AudioRecorder.PlaybackListener, PostOptionsDialogFragment.PostOptionsListener, PollOptionsTask.PollOptionsListener {

		/**
		 * Receives row actions tagged "na", "comment" or "reply". It is dereferenced on every tap,
		 * so it must be set before rows can be clicked.
		 */
		private OnItemActionListener audioListener;

		/**
		 * Binds feedItems at position into views passed in from whichever holder type owns them.
		 * RecyclerView reuses views, so each visibility is set in every branch to keep the
		 * previous row's state from showing.
		 */
		public void bindPost(final int position, TextView dateText, View itemView, TextView locationText, final RelativeLayout commentLayout,
		                     RelativeLayout likeLayout, TextView likeCountText, TextView readLabelText, TextView shareText, TextView likeIconText,
		                     RelativeLayout footerLayout, TextView likeStateIcon, TextView authorNameText, CircleImageView avatarImage,
		                     TextView likeText, RelativeLayout approvalLayout, RelativeLayout awaitingApprovalLayout, LinearLayout actionsLayout,
		                     RelativeLayout cancelButtonLayout, Button approvedButton, Button cancelButton, TextView commentIconText,
		                     TextView chatIconText, TextView chatLabelText, TextView commentLabelText, TextView companyText,
		                     TextView subtitleText, TextView commentsCountIcon, TextView commentsCountText, TextView bottomButton) {

			// position must be a valid index into feedItems. Every click handler below captures
			// this same index.
			final PostItem post = feedItems.get(position);
			// This writes the shared fragment field, so selectedIntercom holds the group of the
			// row bound last, not of the row tapped last. post.groupId must match a stored group,
			// because the result is read without a null check.
			selectedIntercom = feedRepository.getGroupById(post.groupId);
			companyText.setText(selectedIntercom.groupName);

			approvedButton.setTypeface(Application.signikaLight);
			cancelButton.setTypeface(Application.signikaLight);
			commentsCountIcon.setTypeface(Application.smartMessageFont);
			commentsCountIcon.setText(m().getString(R.string.icon_comment_circle));
			commentsCountIcon.setTextColor(m().getColor(R.color.comment_icon_red_color));
			commentsCountText.setTypeface(Application.signikaLight);
			commentsCountText.setTextColor(m().getColor(R.color.post_icon));

			companyText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The post is looked up again at tap time through the position captured at
					// bind time.
					PostItem post = feedItems.get(position);
					IntercomGroup group = feedRepository.getGroupById(post.groupId);
					feedRepository.updateIsPostDownloaded(group.groupId, 0);
					// The group's downloaded marker is set to 0, and stored group posts and
					// comments are cleared, before IntercomPostActivity opens. Its result comes
					// back under request code 104, with the tapped position passed as "index".
					feedRepository.clearIntercomGroupPosts(appContext);
					feedRepository.clearIntercomGroupPostComments(appContext);
					Intent nextScreenIntent = new Intent(k(), IntercomPostActivity.class);
					nextScreenIntent.putExtra("IntercomGroupId", group.groupId);
					nextScreenIntent.putExtra("IntercomGroupName", group.groupName);
					nextScreenIntent.putExtra("RowNumber", group.rowNumber);
					nextScreenIntent.putExtra("ScreenType", "intercom");
					nextScreenIntent.putExtra("index", position);
					startActivityForResult(nextScreenIntent, 104);
				}
			});

			Application.setFormattedDate(post.createdDate, dateText);

			commentIconText.setText(m().getString(R.string.icon_comment_btn));
			commentIconText.setTextColor(m().getColor(R.color.post_icon));
			chatIconText.setText(m().getString(R.string.icon_chat));
			chatIconText.setTextColor(m().getColor(R.color.post_icon));
			likeText.setTextColor(m().getColor(R.color.post_icon));
			chatLabelText.setTextColor(m().getColor(R.color.post_icon));
			likeIconText.setTypeface(Application.smartMessageFont);
			likeIconText.setText(m().getString(R.string.icon_read_circle));
			likeText.setTypeface(Application.labelFont);
			commentLabelText.setTextColor(m().getColor(R.color.post_icon));
			authorNameText.setTextColor(m().getColor(R.color.profile_name));
			readLabelText.setTextColor(m().getColor(R.color.post_icon));
			likeCountText.setTextColor(m().getColor(R.color.post_icon));
			dateText.setTextColor(m().getColor(R.color.post_icon));
			shareText.setTextColor(m().getColor(R.color.formDividerColor));

			// Hidden when empty or "NA" in any letter case. subtitle must be non-null, since
			// equals is called on it.
			if (!post.subtitle.equals("") && !post.subtitle.equalsIgnoreCase("NA")) {
				subtitleText.setVisibility(View.VISIBLE);
				subtitleText.setText(post.subtitle);
			} else {
				subtitleText.setVisibility(View.GONE);
			}

			// With dealers hidden, the real author shows only when the viewer owns the group, the
			// author owns it, or the post is the viewer's own. The viewer id falls back to -1 when
			// "userID" is unset.
			if (selectedIntercom.isDealerVisible == 0) {

				if (feedRepository.isUserGroupOwner(PreferenceUtils.getInt2(homeActivity, "userID", -1), post.groupId)) {
					bindAuthor(authorNameText, position, avatarImage);
					authorNameText.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							audioListener.onItemAction(position, view, "na");
						}
					});
				} else if (feedRepository.isUserGroupOwner(post.userId, post.groupId) || post.userId == PreferenceUtils.getInt2(homeActivity, "userID", -1)) {
					bindAuthor(authorNameText, position, avatarImage);
					authorNameText.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							audioListener.onItemAction(position, view, "na");
						}
					});
				} else {
					// Members' posts stay anonymous when dealers are hidden
					authorNameText.setText("Anonymous");
					avatarImage.setImageBitmap(BitmapFactory.decodeResource(m(), R.drawable.postavatar));
				}
			} else {
				bindAuthor(authorNameText, position, avatarImage);
				authorNameText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						audioListener.onItemAction(position, view, "na");
					}
				});
			}

			// Acknowledgement gating applies only when the group requires it and the post is not
			// by currentUserId. For a post with visible != 1, the group owner sees the approval
			// buttons and members see the awaiting notice. Every other case shows the normal
			// action bar.
			if (selectedIntercom.acknowledgePost == 1 && currentUserId != post.userId) {
				if (feedRepository.isUserGroupOwner(PreferenceUtils.getInt2(homeActivity, "userID", -1), post.groupId)) /* Visible To Admin */ {
					if (post.visible == 1) {
						actionsLayout.setVisibility(View.VISIBLE);
						cancelButtonLayout.setVisibility(View.VISIBLE);
						bottomButton.setVisibility(View.VISIBLE);
						approvalLayout.setVisibility(View.GONE);
						awaitingApprovalLayout.setVisibility(View.GONE);
					} else {
						approvalLayout.setVisibility(View.VISIBLE);
						awaitingApprovalLayout.setVisibility(View.GONE);
						actionsLayout.setVisibility(View.GONE);
						cancelButtonLayout.setVisibility(View.GONE);
						bottomButton.setVisibility(View.GONE);
					}
				} else {        /* Visible To Member */
					if (post.visible == 1) {
						actionsLayout.setVisibility(View.VISIBLE);
						cancelButtonLayout.setVisibility(View.VISIBLE);
						bottomButton.setVisibility(View.VISIBLE);
						approvalLayout.setVisibility(View.GONE);
						awaitingApprovalLayout.setVisibility(View.GONE);
					} else {
						approvalLayout.setVisibility(View.GONE);
						awaitingApprovalLayout.setVisibility(View.VISIBLE);
						actionsLayout.setVisibility(View.GONE);
						cancelButtonLayout.setVisibility(View.GONE);
						bottomButton.setVisibility(View.GONE);
					}
				}
			} else {
				actionsLayout.setVisibility(View.VISIBLE);
				cancelButtonLayout.setVisibility(View.VISIBLE);
				bottomButton.setVisibility(View.VISIBLE);
				approvalLayout.setVisibility(View.GONE);
				awaitingApprovalLayout.setVisibility(View.GONE);
			}

			approvedButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Any earlier dialog is released and the field cleared first, so loadingDialog
					// only ever holds the newest instance.
					if (loadingDialog != null) {
						loadingDialog.b();
						loadingDialog = null;
					}
					loadingDialog = ProgressAlertDialog.newInstance("AcknowledgePost", "Please Wait... checking your shops", false);
					loadingDialog.a(homeActivity.e(), TAG);
					// A request starts only while acknowledgePostTask is null. Once the field is
					// set, later approve or cancel taps still show the waiting dialog but send
					// nothing until the field is cleared elsewhere.
					if (acknowledgePostTask == null) {
						acknowledgePostTask = new IntercomPostTask(homeActivity);
						// The second argument is 1 for approve and 0 in the cancel handler below;
						// otherwise the two handlers are identical.
						acknowledgePostTask.acknowledgePost(post.postId, 1, post.groupId);
						acknowledgePostTask.setListener(NewsFeedFragment.this);
					}
				}
			});

			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (loadingDialog != null) {
						loadingDialog.b();
						loadingDialog = null;
					}
					loadingDialog = ProgressAlertDialog.newInstance("AcknowledgePost", "Please Wait... checking your shops", false);
					loadingDialog.a(homeActivity.e(), TAG);
					if (acknowledgePostTask == null) {
						acknowledgePostTask = new IntercomPostTask(homeActivity);
						acknowledgePostTask.acknowledgePost(post.postId, 0, post.groupId);
						acknowledgePostTask.setListener(NewsFeedFragment.this);
					}
				}
			});

			// Only an exact, case-sensitive "NA" hides the location, so an empty location still
			// leaves the view visible.
			if (!post.location.equals("NA")) {
				locationText.setVisibility(View.VISIBLE);
				locationText.setText(post.location);
			} else {
				locationText.setVisibility(View.GONE);
			}


			// With comments, the layout reports "comment" and the count text forwards its tap to
			// the layout. With none, the layout reports "reply".
			if (post.commentCount > 0) {
				commentLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						audioListener.onItemAction(position, view, "comment");
					}
				});

				commentsCountText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						commentLayout.performClick();
					}
				});
			} else {
				commentLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						audioListener.onItemAction(position, view, "reply");
					}
				});
			}

			// The jioparivar flavours show reads as likes
			if (post.liked == 1) {
				// Both tests compare the package literal "com.pritarex.vendorapp.ecc" with the two
				// flavour names, so here they are always false and every row takes the "Read"
				// wording. The same holds for each repeated flavour check below.
				if ("com.pritarex.vendorapp.ecc".equals("com.pritarex.vendorapp.jioparivar") || "com.pritarex.vendorapp.ecc".equals("com.pritarex.vendorapp.jioparivartest")) {
					likeText.setTextColor(m().getColor(R.color.primary));
					likeText.setText("Like");
				} else {
					likeText.setTextColor(m().getColor(R.color.primary));
					likeText.setText("Read");
				}
			} else {
				if ("com.pritarex.vendorapp.ecc".equals("com.pritarex.vendorapp.jioparivar") || "com.pritarex.vendorapp.ecc".equals("com.pritarex.vendorapp.jioparivartest")) {
					likeText.setTextColor(m().getColor(R.color.post_icon));
					likeText.setText("Like");
				} else {
					likeText.setTextColor(m().getColor(R.color.post_icon));
					likeText.setText("Read");
				}
			}


			// likeCountText gets a handler only when at least one read or like is counted.
			if (post.likeCount != 0) {
				likeCountText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						audioListener.onItemAction(position, view, "na");
					}
				});
			}


			// For example, 1 gives "1 Comment", 3 gives "3 Comments" and 0 gives plain "Comment".
			if (post.commentCount > 0) {
				AppConstants.logDebug("Comment Count", "view all " + post.commentCount + " comments");
				if (post.commentCount == 1) {
					commentsCountText.setText(post.commentCount + " Comment");
				} else {
					commentsCountText.setText(post.commentCount + " Comments");
				}
			} else {
				commentsCountText.setText("Comment");
			}


			if (post.liked == 0) {
				likeLayout.setOnClickListener(new View.OnClickListener() {

					@Override

					public void onClick(View view) {

						audioListener.onItemAction(position, view, "na");

					}

				});
			} else {
				// The handler is cleared rather than left alone, so a reused row that was unread
				// before does not keep a stale tap handler once the post is liked.
				likeLayout.setOnClickListener(null);
			}

			likeIconText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					audioListener.onItemAction(position, view, "na");
				}
			});
			footerLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					audioListener.onItemAction(position, view, "na");
				}
			});
			// Playback uses the item now at this position, looked up when tapped.
			shareText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					playAudio(feedItems.get(position));
				}
			});

			// In this build, 1 gives "1 Read", 5 gives "5 Reads" and 0 gives "Read". likeIconText
			// always gets icon_read_circle and likeStateIcon always gets icon_read_unread; only
			// its colour follows liked.
			if (post.likeCount > 0) {
				if (post.likeCount == 1) {
					if (post.liked == 1) {
						if ("com.pritarex.vendorapp.ecc".equals("com.pritarex.vendorapp.jioparivar") || "com.pritarex.vendorapp.ecc".equals("com.pritarex.vendorapp.jioparivartest")) {
							likeIconText.setText(R.string.fa_like);
						} else {
							likeIconText.setText(R.string.icon_read_circle);
						}
						if ("com.pritarex.vendorapp.ecc".equals("com.pritarex.vendorapp.jioparivar") || "com.pritarex.vendorapp.ecc".equals("com.pritarex.vendorapp.jioparivartest")) {
							likeStateIcon.setText(R.string.fa_like);
							likeStateIcon.setTextColor(m().getColor(R.color.primary));
						} else {
							likeStateIcon.setText(R.string.icon_read_unread);
							likeStateIcon.setTextColor(m().getColor(R.color.primary));
						}
					} else {
						if ("com.pritarex.vendorapp.ecc".equals("com.pritarex.vendorapp.jioparivar") || "com.pritarex.vendorapp.ecc".equals("com.pritarex.vendorapp.jioparivartest")) {
							likeIconText.setText(R.string.fa_un_like);
						} else {
							likeIconText.setText(R.string.icon_read_circle);
						}
						if ("com.pritarex.vendorapp.ecc".equals("com.pritarex.vendorapp.jioparivar") || "com.pritarex.vendorapp.ecc".equals("com.pritarex.vendorapp.jioparivartest")) {
							likeStateIcon.setText(R.string.fa_un_like);
							likeStateIcon.setTextColor(m().getColor(R.color.post_icon));
						} else {
							likeStateIcon.setText(R.string.icon_read_unread);
							likeStateIcon.setTextColor(m().getColor(R.color.post_icon));
						}
					}
					if ("com.pritarex.vendorapp.ecc".equals("com.pritarex.vendorapp.jioparivar") || "com.pritarex.vendorapp.ecc".equals("com.pritarex.vendorapp.jioparivartest")) {
						likeCountText.setText(post.likeCount + " Like");
					} else {
						likeCountText.setText(post.likeCount + " Read");
					}
				} else {
					if (post.liked == 1) {
						if ("com.pritarex.vendorapp.ecc".equals("com.pritarex.vendorapp.jioparivar") || "com.pritarex.vendorapp.ecc".equals("com.pritarex.vendorapp.jioparivartest")) {
							likeIconText.setText(R.string.fa_like);
						} else {
							likeIconText.setText(R.string.icon_read_circle);
						}
						if ("com.pritarex.vendorapp.ecc".equals("com.pritarex.vendorapp.jioparivar") || "com.pritarex.vendorapp.ecc".equals("com.pritarex.vendorapp.jioparivartest")) {
							likeStateIcon.setText(R.string.fa_like);
							likeStateIcon.setTextColor(m().getColor(R.color.primary));
						} else {
							likeStateIcon.setText(R.string.icon_read_unread);
							likeStateIcon.setTextColor(m().getColor(R.color.primary));
						}
					} else {
						if ("com.pritarex.vendorapp.ecc".equals("com.pritarex.vendorapp.jioparivar") || "com.pritarex.vendorapp.ecc".equals("com.pritarex.vendorapp.jioparivartest")) {
							likeIconText.setText(R.string.fa_un_like);
						} else {
							likeIconText.setText(R.string.icon_read_circle);
						}
						if ("com.pritarex.vendorapp.ecc".equals("com.pritarex.vendorapp.jioparivar") || "com.pritarex.vendorapp.ecc".equals("com.pritarex.vendorapp.jioparivartest")) {
							likeStateIcon.setText(R.string.fa_un_like);
							likeStateIcon.setTextColor(m().getColor(R.color.post_icon));
						} else {
							likeStateIcon.setText(R.string.icon_read_unread);
							likeStateIcon.setTextColor(m().getColor(R.color.post_icon));
						}
					}
					if ("com.pritarex.vendorapp.ecc".equals("com.pritarex.vendorapp.jioparivar") || "com.pritarex.vendorapp.ecc".equals("com.pritarex.vendorapp.jioparivartest")) {
						likeCountText.setText(post.likeCount + " Likes");
					} else {
						likeCountText.setText(post.likeCount + " Reads");
					}
				}
			} else {
				if ("com.pritarex.vendorapp.ecc".equals("com.pritarex.vendorapp.jioparivar") || "com.pritarex.vendorapp.ecc".equals("com.pritarex.vendorapp.jioparivartest")) {
					likeIconText.setText(R.string.fa_un_like);
				} else {
					likeIconText.setText(R.string.icon_read_circle);
				}
				if ("com.pritarex.vendorapp.ecc".equals("com.pritarex.vendorapp.jioparivar") || "com.pritarex.vendorapp.ecc".equals("com.pritarex.vendorapp.jioparivartest")) {
					likeStateIcon.setText(R.string.fa_un_like);
					likeStateIcon.setTextColor(m().getColor(R.color.post_icon));
					likeCountText.setText("Like");
				} else {
					likeStateIcon.setText(R.string.icon_read_unread);
					likeStateIcon.setTextColor(m().getColor(R.color.post_icon));
					likeCountText.setText("Read");
				}
			}


			// When chat is off or dealers are hidden, the footer shows only if the viewer or the
			// post's author owns the group. Unlike the author name above, the viewer's own post
			// gets no exception here.
			if (selectedIntercom.canDealersChat == 0 || selectedIntercom.isDealerVisible == 0) {

				if (feedRepository.isUserGroupOwner(PreferenceUtils.getInt2(homeActivity, "userID", -1), post.groupId)) {
					footerLayout.setVisibility(View.VISIBLE);
				} else if (feedRepository.isUserGroupOwner(post.userId, post.groupId)) {
					footerLayout.setVisibility(View.VISIBLE);
				} else {
					footerLayout.setVisibility(View.GONE);
				}
			} else {
				footerLayout.setVisibility(View.VISIBLE);
			}

		}

	}
}
