package com.pritarex.vendorapp.intercompostscreen.controller;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.pritarex.vendorapp.addpostscreen.model.AddPostTask;
import com.pritarex.vendorapp.api.controller.ThumbnailTask;
import com.pritarex.vendorapp.api.model.AudioPlayer;
import com.pritarex.vendorapp.api.model.AudioRecorder;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.api.view.CircleImageView;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.PostOptionsDialogFragment;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.ColorCodeTask;
import com.pritarex.vendorapp.global.util.IntercomGroupTask;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.intercommainscreen.model.GetIntercomGroupsTask;
import com.pritarex.vendorapp.intercommainscreen.model.IntercomGroup;
import com.pritarex.vendorapp.intercommainscreen.model.IntercomGroupMuteTask;
import com.pritarex.vendorapp.intercommainscreen.model.LikeIntercomPostTask;
import com.pritarex.vendorapp.intercompostscreen.model.OnItemActionListener;
import com.pritarex.vendorapp.intercompostscreen.model.PostCountTask;
import com.pritarex.vendorapp.intercompostscreen.model.PostItem;
import com.pritarex.vendorapp.intercompostscreen.model.PostsSyncTask;
import com.pritarex.vendorapp.pollingscreen.listener.PollOptionsTask;
import com.pritarex.vendorapp.pollingscreen.listener.SelectPollOptionTask;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Screen listing the posts of one intercom group. It implements the listener interfaces of many
 * background tasks and dialogs, so their results are delivered straight to this activity.
 */
public class IntercomPostActivity extends android.support.v7.a.e implements View.OnClickListener,
		AddPostTask.PostListener, AudioRecorder.RecordListener,
		ColorCodeTask.ColorCodeListener, IntercomGroupTask.GroupSyncListener,
		NavigationBarFragment.NavigationActionListener, SingleButtonAlertDialog.SingleButtonListener,
		PostOptionsDialogFragment.PostOptionsListener, GetIntercomGroupsTask.GroupsListener,
		IntercomGroupMuteTask.MuteResultListener, LikeIntercomPostTask.LikeListener,
		PostCountTask.PostCountListener, PostsSyncTask.PostsListener,
		OnItemActionListener, SelectPollOptionTask.SelectOptionListener {

	/**
	 * Also used as the fragment tag when progress dialogs are shown.
	 */
	public static final String TAG = IntercomPostActivity.class.getSimpleName();

	/**
	 * Static, so one value is shared by every instance of this activity, including the copies
	 * opened from a post's group name.
	 */
	static int selectedIndex = -1;
	TimerTask refreshTask;
	VendorDatabaseHelper dbHelper;
	IntercomGroup intercomGroup;
	ArrayList<Integer> indexList;
	Context context;
	CardView cardView;
	private int currentUserId;
	private AddPostTask addPostHelper;
	private ArrayList<PostItem> postItems;
	private ProgressAlertDialog progressDialog;
	int groupId;
	String screenType;
	Timer refreshTimer;
	int lastPlayedIndex = -1;
	String searchText = "";

	/**
	 * Inner class, so rows read the activity's postItems, intercomGroup, groupId and dbHelper
	 * directly. A change to those fields affects rows bound afterwards.
	 */
	class PostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ThumbnailTask.OnBitmapLoadedListener,
			AudioRecorder.ProgressListener, AudioPlayer.PlaybackListener,
			PostOptionsDialogFragment.PostOptionsListener, PollOptionsTask.PollOptionListener {

		private LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		/**
		 * Fixed 320 dp width converted to pixels for the current screen. For example, density 2.0
		 * gives 640 px and density 3.0 gives 960 px.
		 */
		private int imageWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320, getResources().getDisplayMetrics());

		private OnItemActionListener clickListener;

		class ProgressViewHolder extends RecyclerView.ViewHolder
		{
			Button actionButton;
			ProgressBar progressBar;

			/**
			 * Only the item view is stored here. The holder fields start as null until assigned
			 * elsewhere.
			 */
			public ProgressViewHolder(View V) {
				super(V);
			}
		}

		public class PostViewHolder extends RecyclerView.ViewHolder
		{
			View divider;
			LinearLayout acknowledgeLayout;
			Button moreButton;
			RelativeLayout headerLayout;
			TextView headerText;
			TextView headerIcon;
			TextView groupNameText;
			RelativeLayout ownerPendingLayout;
			RelativeLayout memberPendingLayout;
			Button acceptButton;
			Button declineButton;
			LinearLayout actionLayout;
			RelativeLayout footerLayout;
			TextView commentIcon;
			TextView chatIcon;
			TextView commentCircleIcon;
			TextView commentCountText;
			TextView readLabel;
			TextView readStatusIcon;
			TextView readCountText;
			RelativeLayout readersLayout;
			TextView actionDivider;
			private TextView subjectText;
			private TextView optionsText;
			private TextView timeText;
			TextView nameText;
			TextView dateText;
			TextView messageText;
			TextView titleText;
			CircleImageView avatarImage;
			TextView readIcon;
			TextView statusText;
			TextView infoText;
			RelativeLayout topLayout;
			RelativeLayout middleLayout;
			RelativeLayout bottomLayout;
			TextView likeText;
			TextView shareText;
			TextView pendingText;
			TextView linkText;

			public PostViewHolder(View V) {
				super(V);
			}
		}

		/**
		 * Same fields as PostViewHolder plus an inline answer area: answerLayout, answerInput and
		 * sendButton.
		 */
		public class CommentInputViewHolder extends RecyclerView.ViewHolder
		{
			View divider;
			RelativeLayout headerLayout;
			TextView headerText;
			TextView headerIcon;
			TextView groupNameText;
			RelativeLayout answerLayout;
			RelativeLayout ownerPendingLayout;
			RelativeLayout memberPendingLayout;
			Button acceptButton;
			Button declineButton;
			EditText answerInput;
			Button sendButton;
			LinearLayout actionLayout;
			RelativeLayout footerLayout;
			TextView commentIcon;
			TextView chatIcon;
			TextView commentCircleIcon;
			TextView commentCountText;
			TextView readLabel;
			TextView readStatusIcon;
			TextView readCountText;
			RelativeLayout readersLayout;
			TextView actionDivider;
			private TextView subjectText;
			private TextView optionsText;
			private TextView timeText;
			TextView nameText;
			TextView dateText;
			TextView messageText;
			TextView titleText;
			CircleImageView avatarImage;
			TextView readIcon;
			TextView statusText;
			TextView infoText;
			RelativeLayout topLayout;
			RelativeLayout middleLayout;
			RelativeLayout bottomLayout;
			TextView likeText;
			TextView shareText;
			TextView pendingText;
			TextView linkText;

			public CommentInputViewHolder(View V) {
				super(V);
			}
		}

		public class ButtonViewHolder extends RecyclerView.ViewHolder
		{
			Button playButton;
			Button pauseButton;
			Button stopButton;
			TextView nameText;
			TextView dateText;
			TextView messageText;
			TextView titleText;
			ImageView mediaImage;
			TextView durationText;
			TextView progressText;
			TextView statusText;
			RelativeLayout topLayout;
			RelativeLayout middleLayout;
			RelativeLayout bottomLayout;
			TextView readCountText;
			TextView commentCountText;
			TextView optionsText;
			View divider;

			public ButtonViewHolder(View V) {
				super(V);
			}
		}

		/**
		 * PostViewHolder fields plus an attachment area: attachmentLayout and attachmentText.
		 */
		public class ExtendedPostViewHolder extends RecyclerView.ViewHolder
		{
			View divider;
			LinearLayout acknowledgeLayout;
			Button moreButton;
			TextView attachmentText;
			RelativeLayout attachmentLayout;
			RelativeLayout headerLayout;
			TextView headerText;
			TextView headerIcon;
			TextView groupNameText;
			RelativeLayout ownerPendingLayout;
			RelativeLayout memberPendingLayout;
			Button acceptButton;
			Button declineButton;
			LinearLayout actionLayout;
			RelativeLayout footerLayout;
			TextView commentIcon;
			TextView chatIcon;
			TextView commentCircleIcon;
			TextView commentCountText;
			TextView readLabel;
			TextView readStatusIcon;
			TextView readCountText;
			RelativeLayout readersLayout;
			TextView actionDivider;
			private TextView subjectText;
			private TextView optionsText;
			private TextView timeText;
			TextView nameText;
			TextView dateText;
			TextView messageText;
			TextView titleText;
			CircleImageView avatarImage;
			TextView readIcon;
			TextView statusText;
			TextView infoText;
			RelativeLayout topLayout;
			RelativeLayout middleLayout;
			RelativeLayout bottomLayout;
			TextView likeText;
			TextView shareText;
			TextView pendingText;
			TextView linkText;

			public ExtendedPostViewHolder(View V) {
				super(V);
			}
		}

		// Binds the common header, read/like counters, comment controls and acknowledge buttons of a post row
		public void bindPost(final int position, TextView dateText, View divider, TextView messageText,
				final RelativeLayout commentLayout, RelativeLayout readLayout, TextView readCountText,
				TextView readsLabel, TextView optionsText, TextView readIcon, RelativeLayout readersLayout,
				TextView readStatusIcon, TextView nameText, CircleImageView avatarImage, TextView readText,
				RelativeLayout ownerPendingLayout, RelativeLayout memberPendingLayout, LinearLayout actionLayout,
				RelativeLayout footerLayout, Button acceptButton, Button declineButton, TextView commentIcon,
				TextView chatIcon, TextView commentLabel, TextView chatLabel, TextView groupNameText,
				TextView subjectText, TextView commentCircleIcon, TextView commentCountText, TextView actionDivider) {
			// Captured once per bind. The accept and decline handlers act on this object, while
			// the group-name and options handlers look up postItems again at click time, using the
			// position captured here.
			final PostItem post = (PostItem) postItems.get(position);
			Application.setFormattedDate(post.createdDate, dateText);
			// Shows the name of the group this screen was opened for, not a name looked up from
			// the post's own groupId.
			groupNameText.setText(intercomGroup.groupName);
			acceptButton.setTypeface(Application.signikaLight);
			declineButton.setTypeface(Application.signikaLight);
			commentCircleIcon.setTypeface(Application.iconTypeface);
			commentCircleIcon.setText(getResources().getString(R.string.icon_comment_circle));
			commentCircleIcon.setTextColor(getResources().getColor(R.color.comment_icon_red_color));
			commentCountText.setTypeface(Application.signikaLight);
			commentCountText.setTextColor(getResources().getColor(R.color.post_icon));
			groupNameText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PostItem clickedPost = (PostItem) postItems.get(position);
					IntercomGroup group = dbHelper.getIntercomGroup(clickedPost.groupId);
					// The unread count of the post's group is reset to 0 before that group's
					// screen is opened.
					dbHelper.updateUnreadCount(group.groupId, 0);
					// Starts another instance of this same activity for the post's group, stacked
					// on top of the current one.
					Intent intent = new Intent(IntercomPostActivity.this, IntercomPostActivity.class);
					intent.putExtra("IntercomGroupId", group.groupId);
					intent.putExtra("IntercomGroupName", group.groupName);
					intent.putExtra("RowNumber", group.rowNumber);
					intent.putExtra("ScreenType", "intercom");
					startActivity(intent);
				}
			});
			commentIcon.setText(getResources().getString(R.string.icon_comment_btn));
			commentIcon.setTextColor(getResources().getColor(R.color.post_icon));
			chatIcon.setText(getResources().getString(R.string.icon_chat));
			chatIcon.setTextColor(getResources().getColor(R.color.post_icon));
			readText.setTextColor(getResources().getColor(R.color.post_icon));
			commentLabel.setTextColor(getResources().getColor(R.color.post_icon));
			readIcon.setTypeface(Application.iconTypeface);
			readIcon.setText(getResources().getString(R.string.icon_read_circle));
			readText.setTypeface(Application.labelTypeface);
			chatLabel.setTextColor(getResources().getColor(R.color.post_icon));
			nameText.setTextColor(getResources().getColor(R.color.profile_name));
			readsLabel.setTextColor(getResources().getColor(R.color.post_icon));
			readCountText.setTextColor(getResources().getColor(R.color.post_icon));
			dateText.setTextColor(getResources().getColor(R.color.post_icon));
			optionsText.setTextColor(getResources().getColor(R.color.formDividerColor));
			// subject must be non-null, or equals throws. The subject is hidden when it is empty
			// or "NA" in any letter case.
			if (!post.subject.equals("") && !post.subject.equalsIgnoreCase("NA")) {
				subjectText.setVisibility(View.VISIBLE);
				subjectText.setText(post.subject);
			} else {
				subjectText.setVisibility(View.GONE);
			}
			// In groups that hide names, only owners see who posted; others see the owner's posts and their own by name
			if (intercomGroup.showNames == 0) {
				// A userID missing from preferences reads as -1, and that value is passed to
				// isGroupOwner unchanged.
				if (dbHelper.isGroupOwner(PreferenceUtils.getInt(getApplicationContext(), "userID", -1), groupId)) {
					loadUserProfile(nameText, position, avatarImage);
					nameText.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							clickListener.onItemAction(position, v, "na");
						}
					});
				} else if (!dbHelper.isGroupOwner(post.userId, groupId)
						&& post.userId != PreferenceUtils.getInt(getApplicationContext(), "userID", -1)) {
					nameText.setText("Anonymous");
					avatarImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.postavatar));
				} else {
					loadUserProfile(nameText, position, avatarImage);
					nameText.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							clickListener.onItemAction(position, v, "na");
						}
					});
				}
			} else {
				loadUserProfile(nameText, position, avatarImage);
				nameText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						clickListener.onItemAction(position, v, "na");
					}
				});
			}
			// Uses the currentUserId field, while the owner checks read userID from preferences on
			// every bind. Acknowledgement gating applies only to other users' posts in groups that
			// require it.
			if (intercomGroup.acknowledgeRequired == 1 && currentUserId != post.userId) {
				// Until the post is acknowledged (isAcknowledged == 1), the actions and footer
				// stay hidden. Owners see ownerPendingLayout and other members see
				// memberPendingLayout. The two branches differ only in which pending layout is
				// shown.
				if (dbHelper.isGroupOwner(PreferenceUtils.getInt(getApplicationContext(), "userID", -1), groupId)) {
					if (post.isAcknowledged == 1) {
						actionLayout.setVisibility(View.VISIBLE);
						footerLayout.setVisibility(View.VISIBLE);
						actionDivider.setVisibility(View.VISIBLE);
						ownerPendingLayout.setVisibility(View.GONE);
						memberPendingLayout.setVisibility(View.GONE);
					} else {
						ownerPendingLayout.setVisibility(View.VISIBLE);
						memberPendingLayout.setVisibility(View.GONE);
						actionLayout.setVisibility(View.GONE);
						footerLayout.setVisibility(View.GONE);
						actionDivider.setVisibility(View.GONE);
					}
				} else if (post.isAcknowledged == 1) {
					actionLayout.setVisibility(View.VISIBLE);
					footerLayout.setVisibility(View.VISIBLE);
					actionDivider.setVisibility(View.VISIBLE);
					ownerPendingLayout.setVisibility(View.GONE);
					memberPendingLayout.setVisibility(View.GONE);
				} else {
					ownerPendingLayout.setVisibility(View.GONE);
					memberPendingLayout.setVisibility(View.VISIBLE);
					actionLayout.setVisibility(View.GONE);
					footerLayout.setVisibility(View.GONE);
					actionDivider.setVisibility(View.GONE);
				}
			} else {
				// Own posts, and all posts in groups without acknowledgement, always show the
				// action and footer rows.
				actionLayout.setVisibility(View.VISIBLE);
				footerLayout.setVisibility(View.VISIBLE);
				actionDivider.setVisibility(View.VISIBLE);
				ownerPendingLayout.setVisibility(View.GONE);
				memberPendingLayout.setVisibility(View.GONE);
			}
			// Accept sends 1 and decline sends 0 for the same post and group.
			acceptButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Any existing progress dialog is dismissed before a new one is shown, so at
					// most one is open from these buttons.
					if (progressDialog != null) {
						progressDialog.dismiss();
						progressDialog = null;
					}
					progressDialog = ProgressAlertDialog.newInstance("AcknowledgePost", "Please Wait... checking your shops", false);
					progressDialog.show(e(), TAG);
					// The acknowledge request is sent only when addPostHelper is still null at tap
					// time. The result is reported to this activity through setListener.
					if (addPostHelper == null) {
						addPostHelper = new AddPostTask(context);
						addPostHelper.acknowledgePost(post.postId, 1, post.groupId);
						addPostHelper.setListener(IntercomPostActivity.this);
					}
				}
			});
			declineButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (progressDialog != null) {
						progressDialog.dismiss();
						progressDialog = null;
					}
					progressDialog = ProgressAlertDialog.newInstance("AcknowledgePost", "Please Wait... checking your shops", false);
					progressDialog.show(e(), TAG);
					if (addPostHelper == null) {
						addPostHelper = new AddPostTask(context);
						addPostHelper.acknowledgePost(post.postId, 0, post.groupId);
						addPostHelper.setListener(IntercomPostActivity.this);
					}
				}
			});
			// The comparison with "NA" is case-sensitive, unlike the subject check above. message
			// must be non-null.
			if (!post.message.equals("NA")) {
				messageText.setVisibility(View.VISIBLE);
				messageText.setText(post.message);
			} else {
				messageText.setVisibility(View.GONE);
			}
			// With comments present, a tap opens the "comment" action, and the count text forwards
			// to the same handler. With none, the tap goes to "reply" and the count text gets no
			// listener here.
			if (post.commentCount > 0) {
				commentLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						clickListener.onItemAction(position, v, "comment");
					}
				});
				commentCountText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						commentLayout.performClick();
					}
				});
			} else {
				commentLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						clickListener.onItemAction(position, v, "reply");
					}
				});
			}
			// The label turns the primary colour once the current user has read the post, and uses
			// post_icon otherwise.
			if (post.isRead == 1) {
				if (!"com.example.app.main".equals("com.example.app.partner")
						&& !"com.example.app.main".equals("com.example.app.partnertest")) {
					readText.setTextColor(getResources().getColor(R.color.primary));
					readText.setText("Read");
				} else {
					readText.setTextColor(getResources().getColor(R.color.primary));
					readText.setText("Like");
				}
			} else if (!"com.example.app.main".equals("com.example.app.partner")
					&& !"com.example.app.main".equals("com.example.app.partnertest")) {
				readText.setTextColor(getResources().getColor(R.color.post_icon));
				readText.setText("Read");
			} else {
				readText.setTextColor(getResources().getColor(R.color.post_icon));
				readText.setText("Like");
			}
			// A listener is only added when readCount is non-zero. Any listener left on a recycled
			// row is not removed here.
			if (post.readCount != 0) {
				readCountText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						clickListener.onItemAction(position, v, "na");
					}
				});
			}
			// For example, 1 gives "1 Comment", 3 gives "3 Comments", and 0 gives plain "Comment".
			if (post.commentCount > 0) {
				if (post.commentCount == 1) {
					commentCountText.setText(post.commentCount + " Comment");
				} else {
					commentCountText.setText(post.commentCount + " Comments");
				}
			} else {
				commentCountText.setText("Comment");
			}
			// Tapping the read area is only possible while the post is unread. The listener is
			// cleared with null once it is read, so a recycled row does not keep an old handler.
			if (post.isRead == 0) {
				readLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						clickListener.onItemAction(position, v, "na");
					}
				});
			} else {
				readLayout.setOnClickListener(null);
			}
			readIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clickListener.onItemAction(position, v, "na");
				}
			});
			readersLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clickListener.onItemAction(position, v, "na");
				}
			});
			optionsText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PostAdapter.this.showPostOptions((PostItem) postItems.get(position));
				}
			});
			// Singular and plural wording follows the comment counter. For example, readCount 1
			// gives "1 Read" or "1 Like", 4 gives "4 Reads" or "4 Likes", and 0 gives the bare
			// label. The status icon uses primary when the current user has read the post, and
			// post_icon otherwise.
			if (post.readCount > 0) {
				if (post.readCount == 1) {
					if (post.isRead == 1) {
						if (!"com.example.app.main".equals("com.example.app.partner")
								&& !"com.example.app.main".equals("com.example.app.partnertest")) {
							readIcon.setText(R.string.icon_read_circle);
						} else {
							readIcon.setText(R.string.fa_like);
						}
						if (!"com.example.app.main".equals("com.example.app.partner")
								&& !"com.example.app.main".equals("com.example.app.partnertest")) {
							readStatusIcon.setText(R.string.icon_read_unread);
							readStatusIcon.setTextColor(getResources().getColor(R.color.primary));
						} else {
							readStatusIcon.setText(R.string.fa_like);
							readStatusIcon.setTextColor(getResources().getColor(R.color.primary));
						}
					} else {
						if (!"com.example.app.main".equals("com.example.app.partner")
								&& !"com.example.app.main".equals("com.example.app.partnertest")) {
							readIcon.setText(R.string.icon_read_circle);
						} else {
							readIcon.setText(R.string.fa_un_like);
						}
						if (!"com.example.app.main".equals("com.example.app.partner")
								&& !"com.example.app.main".equals("com.example.app.partnertest")) {
							readStatusIcon.setText(R.string.icon_read_unread);
							readStatusIcon.setTextColor(getResources().getColor(R.color.post_icon));
						} else {
							readStatusIcon.setText(R.string.fa_un_like);
							readStatusIcon.setTextColor(getResources().getColor(R.color.post_icon));
						}
					}
					if (!"com.example.app.main".equals("com.example.app.partner")
							&& !"com.example.app.main".equals("com.example.app.partnertest")) {
						readCountText.setText(post.readCount + " Read");
					} else {
						readCountText.setText(post.readCount + " Like");
					}
				} else {
					if (post.isRead == 1) {
						if (!"com.example.app.main".equals("com.example.app.partner")
								&& !"com.example.app.main".equals("com.example.app.partnertest")) {
							readIcon.setText(R.string.icon_read_circle);
						} else {
							readIcon.setText(R.string.fa_like);
						}
						if (!"com.example.app.main".equals("com.example.app.partner")
								&& !"com.example.app.main".equals("com.example.app.partnertest")) {
							readStatusIcon.setText(R.string.icon_read_unread);
							readStatusIcon.setTextColor(getResources().getColor(R.color.primary));
						} else {
							readStatusIcon.setText(R.string.fa_like);
							readStatusIcon.setTextColor(getResources().getColor(R.color.primary));
						}
					} else {
						if (!"com.example.app.main".equals("com.example.app.partner")
								&& !"com.example.app.main".equals("com.example.app.partnertest")) {
							readIcon.setText(R.string.icon_read_circle);
						} else {
							readIcon.setText(R.string.fa_un_like);
						}
						if (!"com.example.app.main".equals("com.example.app.partner")
								&& !"com.example.app.main".equals("com.example.app.partnertest")) {
							readStatusIcon.setText(R.string.icon_read_unread);
							readStatusIcon.setTextColor(getResources().getColor(R.color.post_icon));
						} else {
							readStatusIcon.setText(R.string.fa_un_like);
							readStatusIcon.setTextColor(getResources().getColor(R.color.post_icon));
						}
					}
					if (!"com.example.app.main".equals("com.example.app.partner")
							&& !"com.example.app.main".equals("com.example.app.partnertest")) {
						readCountText.setText(post.readCount + " Reads");
					} else {
						readCountText.setText(post.readCount + " Likes");
					}
				}
			} else {
				if (!"com.example.app.main".equals("com.example.app.partner")
						&& !"com.example.app.main".equals("com.example.app.partnertest")) {
					readIcon.setText(R.string.icon_read_circle);
				} else {
					readIcon.setText(R.string.fa_un_like);
					readIcon.setTextColor(getResources().getColor(R.color.post_icon));
				}
				if (!"com.example.app.main".equals("com.example.app.partner")
						&& !"com.example.app.main".equals("com.example.app.partnertest")) {
					readStatusIcon.setText(R.string.icon_read_unread);
					readStatusIcon.setTextColor(getResources().getColor(R.color.post_icon));
					readCountText.setText("Read");
				} else {
					readStatusIcon.setText(R.string.fa_un_like);
					readStatusIcon.setTextColor(getResources().getColor(R.color.post_icon));
					readCountText.setText("Like");
				}
			}
			// The readers list is visible when the group shows both readers and names, when the
			// viewer owns this screen's group, or when the author owns the post's own group
			// (post.groupId, not groupId). It is hidden in every other case.
			if (intercomGroup.showReaders != 0 && intercomGroup.showNames != 0) {
				readersLayout.setVisibility(View.VISIBLE);
			} else if (dbHelper.isGroupOwner(PreferenceUtils.getInt(getApplicationContext(), "userID",
					-1), groupId)) {
				readersLayout.setVisibility(View.VISIBLE);
			} else if (dbHelper.isGroupOwner(post.userId, post.groupId)) {
				readersLayout.setVisibility(View.VISIBLE);
			} else {
				readersLayout.setVisibility(View.GONE);
			}
		}
	}
}
