package com.pritarex.vendorapp.viewcommentscreen.controller;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.pritarex.vendorapp.api.model.AddressResolver;
import com.pritarex.vendorapp.api.model.AudioRecorder;
import com.pritarex.vendorapp.api.model.LocationTracker;
import com.pritarex.vendorapp.api.view.CircleImageView;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.DualButtonAlertDialog;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.IntercomGroupTask;
import com.pritarex.vendorapp.intercompostscreen.model.OnItemActionListener;
import com.pritarex.vendorapp.viewcommentscreen.comments.CommentPostTask;
import com.pritarex.vendorapp.viewcommentscreen.comments.IntercomPostParser;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;

/**
 * The activity is its own listener for clicks, touches, audio playback, location, posting, post
 * loading and dialog buttons. Each callback runs on this instance, so its state must still be
 * valid when the callback arrives.
 */
public class ViewCommentsActivity extends android.support.v7.a.e implements View.OnClickListener,View.OnTouchListener,AddressResolver.AddressListener,
		AudioRecorder.PlaybackListener,LocationTracker.TrackerListener,
	    IntercomGroupTask.GroupSyncListener,NavigationBarFragment.NavigationActionListener,
	    DualButtonAlertDialog.ButtonClickListener,SingleButtonAlertDialog.SingleButtonListener,
	    OnItemActionListener,
		CommentPostTask.CommentPostListener,IntercomPostParser.PostLoadListener,GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
	    LocationListener

{
	/**
	 * Row shown while more posts are loading. The layout must contain loadingTextView, or
	 * setTypeface fails here.
	 */
	public class LoadingViewHolder extends RecyclerView.ViewHolder {

		TextView loadingText;
		public LoadingViewHolder(View itemView) {
			super(itemView);
			loadingText = (TextView) itemView.findViewById(R.id.loadingTextView);
			loadingText.setTypeface(Application.signikaRegular);
		}

	}
	/**
	 * Looks up and styles every view of a post row once, when the holder is created, so binding
	 * only sets data. Each view that gets a typeface or text here must exist in the inflated
	 * layout, or the constructor throws. Views that are only looked up (layouts, bars, web view)
	 * may be absent here and only fail when used.
	 */
	public class PostViewHolder extends RecyclerView.ViewHolder {

		TextView postNameText,postDateText,commentsText , iconText, muteText, replyText, chatText, chatLabelText,
				rlyIconText, shareIconText, likesText , docNameText,
				viewCommentsText,viewLikeUnlikeText, postLocationText,
				groupNameText,arrowText,micIconText,audioDownloadText,audioElapsedTimeText,audioTotalTimeText;
		TextView approvedCommentText,disApprovedCommentText,approvalText,docIconText,docDownloadText;
		CircleImageView userImage;
		ImageView postImage,blurImage,youtubeImage;
		View postColor;
		RelativeLayout replyLayout,chatLayout,shareLayout,awaitingApprovalLayout,
				approvalLayout,viewLayout,docLayout,audioPlayLayout,youtubeLayout;
		LinearLayout postLayout;
		Button docViewButton;
		ProgressBar docProgressBar,audioProgressBar;
		SeekBar audioSeekBar;
		WebView youtubeWebView;
		/**
		 * Private, but the enclosing activity can still read it, because inner class members are
		 * visible to the outer class.
		 */
		private TextView dividerLine;
		TextView docSizeText;
		public PostViewHolder(View postView) {
			super(postView);
			postNameText = (TextView) postView.findViewById(R.id.postNameTextView);
			postDateText = (TextView) postView.findViewById(R.id.postDateTextView);
			commentsText = (TextView) postView.findViewById(R.id.commentsTextView);
			// Making the comment body selectable lets users copy it. It also makes this TextView
			// focusable and clickable, so it can take touches meant for the row around it.
			commentsText.setTextIsSelectable(true);
			iconText = (TextView) postView.findViewById(R.id.iconTextView);
			userImage = (CircleImageView) postView.findViewById(R.id.userImage);
			postImage = (ImageView) postView.findViewById(R.id.postImageView);
			blurImage = (ImageView) postView.findViewById(R.id.blurImageView);
			viewCommentsText = (TextView) postView.findViewById(R.id.viewCommentsTextview);
			muteText = (TextView) postView.findViewById(R.id.muteTextView);
			rlyIconText = (TextView) postView.findViewById(R.id.rlyiconTextView);
			replyLayout = (RelativeLayout) postView.findViewById(R.id.rl_reply);
			chatLayout = (RelativeLayout) postView.findViewById(R.id.rl_chat);
			shareLayout = (RelativeLayout) postView.findViewById(R.id.rl_share);
			viewLikeUnlikeText = (TextView) postView.findViewById(R.id.viewLikeUnlikeTextview);
			likesText = (TextView) postView.findViewById(R.id.likesTextView);
			chatText = (TextView) postView.findViewById(R.id.chatTextView);
			shareIconText = (TextView) postView.findViewById(R.id.shareIconTextView);
			postColor = postView.findViewById(R.id.postColor);
			replyText = (TextView) postView.findViewById(R.id.replyTextView);
			replyText.setTypeface(Application.signikaRegular);
			chatLabelText = (TextView) postView.findViewById(R.id.lblChat);
			chatLabelText.setTypeface(Application.signikaRegular);

			// Icon text views use the icon fonts held by Application. Those statics must be loaded
			// before any holder is built, or the icons show as plain letters.
			rlyIconText.setTypeface(Application.smartMessageFont);
			iconText.setTypeface(Application.smartMessageFont);
			muteText.setTypeface(Application.fontAwesome);
			shareIconText.setTypeface(Application.smartMessageFont);

			postNameText.setTypeface(Application.signikaRegular);
			postDateText.setTypeface(Application.signikaLight);
			commentsText.setTypeface(Application.signikaLight);
			viewCommentsText.setTypeface(Application.signikaLight);
			viewLikeUnlikeText.setTypeface(Application.appIconFont);
			likesText.setTypeface(Application.signikaLight);
			chatText.setTypeface(Application.signikaRegular);

			awaitingApprovalLayout = (RelativeLayout) postView.findViewById(R.id.awatingApprovalLayout);
			approvalLayout = (RelativeLayout) postView.findViewById(R.id.approvalLayout);

			approvedCommentText = (TextView) postView.findViewById(R.id.ApprovedComment);
			disApprovedCommentText = (TextView) postView.findViewById(R.id.disApprovedComment);
			approvedCommentText.setTypeface(Application.fontAwesome);
			disApprovedCommentText.setTypeface(Application.fontAwesome);

			approvalText = (TextView) postView.findViewById(R.id.approvalTextView);
			approvalText.setTypeface(Application.signikaRegular);

			postLayout = (LinearLayout) postView.findViewById(R.id.postLayout);

			viewLayout = (RelativeLayout) postView.findViewById(R.id.viewlayout);

			arrowText = (TextView)postView.findViewById(R.id.tvArrow);
			groupNameText = (TextView)postView.findViewById(R.id.tvGroupName);
			arrowText.setTypeface(Application.fontAwesome);
			groupNameText.setTypeface(Application.signikaRegular);

			// Group name and arrow start hidden. Holders are recycled, so whatever code binds a
			// row must set these to both visible and gone. Otherwise a row can keep the state of
			// an earlier post.
			arrowText.setVisibility(View.GONE);
			groupNameText.setVisibility(View.GONE);

			//para doc
			docLayout = (RelativeLayout)postView.findViewById(R.id.docLayout);
			docIconText = (TextView)postView.findViewById(R.id.tvDoc);
			docIconText.setTypeface(Application.smartMessageFont);
			docNameText = (TextView)postView.findViewById(R.id.tvDocName);
			docNameText.setTypeface(Application.signikaRegular);

			docDownloadText = (TextView)postView.findViewById(R.id.tvDocDownload);
			docDownloadText.setTypeface(Application.smartMessageFont);
			// The "k" is a glyph code in smartMessageFont, so it only shows as an icon while the
			// typeface set on the line above stays with it. Change text and typeface together.
			docDownloadText.setText("k");

			docViewButton = (Button)postView.findViewById(R.id.btnView);
			docViewButton.setTypeface(Application.signikaRegular);

			docProgressBar = (ProgressBar)postView.findViewById(R.id.docProgressBar);

			docSizeText = (TextView)postView.findViewById(R.id.tvDocSize);
			docSizeText.setTypeface(Application.signikaRegular);
			postLocationText = (TextView)postView.findViewById(R.id.postLocation);
			postLocationText.setTypeface(Application.signikaLight);
			//para audio
			audioPlayLayout = (RelativeLayout)postView.findViewById(R.id.audioPlayLayout);
			micIconText = (TextView)postView.findViewById(R.id.mikeTextView);
			audioDownloadText = (TextView)postView.findViewById(R.id.audioDownloadTextView);
			audioProgressBar = (ProgressBar)postView.findViewById(R.id.audioProgressBar);
			audioElapsedTimeText = (TextView)postView.findViewById(R.id.audioElapsedTimeTextView);
			audioTotalTimeText = (TextView)postView.findViewById(R.id.audioTotalTimeTextView);
			audioSeekBar = (SeekBar)postView.findViewById(R.id.audioSeekBar);

			micIconText.setTypeface(Application.smartMessageFont);
			audioDownloadText.setTypeface(Application.smartMessageFont);
			// Same as the document download icon: "k" only means something when paired with
			// smartMessageFont.
			audioDownloadText.setText("k");
			audioElapsedTimeText.setTypeface(Application.signikaLight);
			audioTotalTimeText.setTypeface(Application.signikaLight);
			//para youtube video post
			youtubeLayout = (RelativeLayout)postView.findViewById(R.id.youtubeVideoPostLayout);
			youtubeWebView = (WebView)postView.findViewById(R.id.youtubeVideoWebView);
			youtubeImage = (ImageView)postView.findViewById(R.id.youtubeImageView);
            dividerLine = (TextView) postView.findViewById(R.id.dividerLine);
		}
	}
}
