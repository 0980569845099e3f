package com.pritarex.vendorapp.notificationpanelscreen.controller;
import android.support.v7.app.AppCompatActivity;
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
import com.pritarex.vendorapp.addpostscreen.intercompost.IntercomPostTask;
import com.pritarex.vendorapp.api.model.AddressResolver;
import com.pritarex.vendorapp.api.model.AudioRecorder;
import com.pritarex.vendorapp.api.model.LocationTracker;
import com.pritarex.vendorapp.api.view.CircleImageView;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.util.ColorCodeTask;
import com.pritarex.vendorapp.global.util.IntercomGroupTask;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.DualButtonAlertDialog;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.intercommainscreen.model.LikeIntercomPostTask;
import com.pritarex.vendorapp.intercompostscreen.model.OnItemActionListener;
import com.pritarex.vendorapp.notificationpanelscreen.loader.PostRelatedDataTask;
import com.pritarex.vendorapp.pollingscreen.listener.SelectPollOptionTask;
import com.pritarex.vendorapp.viewcommentscreen.comments.CommentPostTask;
import com.pritarex.vendorapp.viewcommentscreen.comments.IntercomPostParser;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;

/**
 * Screen that shows one post reached from a notification. It registers itself as the listener for
 * every task, dialog, navigation bar, recorder, location and Google API client it implements, so
 * all their callbacks arrive on this single activity.
 */
public class NotificationDetailActivity extends AppCompatActivity
       implements View.OnClickListener,View.OnTouchListener,
        IntercomPostTask.AddPollCallback,
        AddressResolver.AddressListener, AudioRecorder.PlaybackListener,
        LocationTracker.TrackerListener,IntercomGroupTask.GroupSyncListener,
        ColorCodeTask.ColorCodeListener,NavigationBarFragment.NavigationActionListener,
        DualButtonAlertDialog.ButtonClickListener,
        SingleButtonAlertDialog.SingleButtonListener,
        LikeIntercomPostTask.LikeListener,
        OnItemActionListener,PostRelatedDataTask.PostRelatedDataListener,
        SelectPollOptionTask.PollOptionListener,
        CommentPostTask.CommentPostListener,
        IntercomPostParser.PostLoadListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener

{


    /**
     * Row holder for a plain text post or comment. It is a non-static inner class, so it can only
     * be built through an instance of this activity and keeps that activity reachable for as long
     * as the holder lives.
     */
    public class CommentViewHolder extends RecyclerView.ViewHolder {

        TextView postNameTextView;
        TextView postDateTextView;
        TextView commentsTextView;
        TextView iconTextView;
        CircleImageView userImage;
        TextView viewCommentsTextView;
        TextView muteTextView;
        RelativeLayout replyLayout;
        RelativeLayout chatLayout;
        RelativeLayout shareLayout;
        TextView viewLikeUnlikeTextView;
        TextView rlyIconTextView;
        TextView likesTextView;
        TextView shareIconTextView;
        TextView chatTextView;
        View postColor;
        TextView replyTextView;
        TextView lblChat;
        TextView arrowTextView, groupNameTextView;
        RelativeLayout awaitingApprovalLayout;
        RelativeLayout approvalLayout;
        Button approvedCommentButton;
        Button disApprovedCommentButton;
        TextView approvalTextView;
        LinearLayout postLayout;
        RelativeLayout viewLayout;
        TextView postLocationTextView;


        /**
         * Every view is looked up and styled once, here, so binding code only has to set content.
         * The inflated layout must contain each of these ids with a matching view type. A wrong
         * type fails on the cast. A missing id fails on the first method call made on that view
         * here.
         */
        public CommentViewHolder(View itemView) {
            super(itemView);
            this.postNameTextView = (TextView) itemView.findViewById(R.id.postNameTextView);
            this.postDateTextView = (TextView) itemView.findViewById(R.id.postDateTextView);
            this.commentsTextView = (TextView) itemView.findViewById(R.id.commentsTextView);
            // A selectable TextView takes focus and long presses for itself, so taps and long
            // presses on the comment text may not reach a click handler set on the row.
            commentsTextView.setTextIsSelectable(true);
            this.iconTextView = (TextView) itemView.findViewById(R.id.iconTextView);

            this.userImage = (CircleImageView) itemView.findViewById(R.id.userImage);
            this.viewCommentsTextView = (TextView) itemView.findViewById(R.id.viewCommentsTextview);
            this.muteTextView = (TextView) itemView.findViewById(R.id.muteTextView);
            this.replyLayout = (RelativeLayout) itemView.findViewById(R.id.rl_reply);
            this.chatLayout = (RelativeLayout) itemView.findViewById(R.id.rl_chat);
            this.shareLayout = (RelativeLayout) itemView.findViewById(R.id.rl_share);
            this.viewLikeUnlikeTextView = (TextView) itemView.findViewById(R.id.viewLikeUnlikeTextview);
            this.rlyIconTextView = (TextView) itemView.findViewById(R.id.rlyiconTextView);
            this.likesTextView = (TextView) itemView.findViewById(R.id.likesTextView);
            this.shareIconTextView = (TextView) itemView.findViewById(R.id.shareIconTextView);
            this.chatTextView = (TextView) itemView.findViewById(R.id.chatTextView);
            this.postColor = (View) itemView.findViewById(R.id.postColor);
            this.replyTextView = (TextView) itemView.findViewById(R.id.replyTextView);
            this.lblChat = (TextView) itemView.findViewById(R.id.lblChat);
            this.lblChat.setTypeface(Application.signikaRegular);
            this.arrowTextView = (TextView) itemView.findViewById(R.id.tvArrow);
            this.groupNameTextView = (TextView) itemView.findViewById(R.id.tvGroupName);

            arrowTextView.setTypeface(Application.fontAwesome);
            groupNameTextView.setTypeface(Application.signikaRegular);

            this.shareIconTextView.setTypeface(Application.smartMessageFont);
            this.chatTextView.setTypeface(Application.signikaRegular);
            this.muteTextView.setTypeface(Application.icomoonFont);
            this.replyTextView.setTypeface(Application.signikaRegular);


            this.rlyIconTextView.setTypeface(Application.smartMessageFont);
            this.iconTextView.setTypeface(Application.smartMessageFont);
            this.viewCommentsTextView.setTypeface(Application.signikaLight);
            // This starts hidden in this holder only, so binding must make it visible where it is
            // wanted. The footer holder leaves it at the layout's default.
            this.viewCommentsTextView.setVisibility(View.GONE);

            this.postNameTextView.setTypeface(Application.signikaRegular);
            this.postDateTextView.setTypeface(Application.signikaLight);

            this.commentsTextView.setTypeface(Application.signikaLight);
            this.viewLikeUnlikeTextView.setTypeface(Application.pritaRexIcons);
            this.likesTextView.setTypeface(Application.signikaLight);
            // The approval views are looked up after the font block, so none of their typefaces
            // except approvalTextView's are set here.
            this.awaitingApprovalLayout = (RelativeLayout) itemView.findViewById(R.id.awatingApprovalLayout);
            this.approvalLayout = (RelativeLayout) itemView.findViewById(R.id.approvalLayout);
            this.approvedCommentButton = (Button) itemView.findViewById(R.id.ApprovedComment);
            this.disApprovedCommentButton = (Button) itemView.findViewById(R.id.disApprovedComment);
            this.approvalTextView = (TextView) itemView.findViewById(R.id.approvalTextView);
            this.approvalTextView.setTypeface(Application.signikaRegular);
            this.postLayout = (LinearLayout) itemView.findViewById(R.id.postLayout);
            this.viewLayout = (RelativeLayout) itemView.findViewById(R.id.viewlayout);
            this.postLocationTextView = (TextView) itemView.findViewById(R.id.postLocation);
            this.postLocationTextView.setTypeface(Application.signikaLight);
            // These three fields are declared private below the constructor. Java still lets the
            // enclosing activity read them directly.
            this.commentsIconTextView = (TextView) itemView.findViewById(R.id.commentsIconTextView);
            this.commentsCountTextView = (TextView) itemView.findViewById(R.id.commentsCountTextView);
            this.dividerLine = (TextView) itemView.findViewById(R.id.dividerLine);


        }
        /**
         * Private to the holder, but still readable by the enclosing activity, as with any nested
         * class member.
         */
        private TextView commentsIconTextView;
        private TextView commentsCountTextView;
        private TextView dividerLine;

    }

    /**
     * Row holder for posts that carry media: image, blurred image, document, audio clip or YouTube
     * video. It also holds all the same header, action and approval views as the comment holder.
     * Its layout must define every id from both sets.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {

        //youtube video post related fields
        RelativeLayout youtubeVideoPostLayout;
        /**
         * No WebView settings are applied here. Whatever the video embed needs must be configured
         * at bind time.
         */
        WebView youtubeVideoWebView;
        TextView postNameTextView;
        TextView postDateTextView;
        TextView commentsTextView;
        TextView iconTextView;
        CircleImageView userImage;
        ImageView postImageView;
        ImageView youtubeImageView;
        ImageView blurImageView;
        TextView viewCommentsTextView;
        TextView muteTextView;
        TextView rlyIconTextView;
        RelativeLayout replyLayout;
        RelativeLayout chatLayout;
        RelativeLayout shareLayout;
        TextView viewLikeUnlikeTextView;
        TextView likesTextView;
        TextView chatTextView;
        TextView shareIconTextView;
        View postColor;
        TextView replyTextView;
        TextView lblChat;
        RelativeLayout awaitingApprovalLayout;
        RelativeLayout approvalLayout;
        Button approvedCommentButton;
        Button disApprovedCommentButton;
        TextView approvalTextView;
        LinearLayout postLayout;
        RelativeLayout viewLayout;
        TextView arrowTextView, groupNameTextView;

        // doc related views
        RelativeLayout docLayout;
        TextView docTextView, docNameTextView, docDownloadTextView;
        Button viewDocButton;
        ProgressBar docProgressBar;
        TextView docSizeTextView;
        TextView postLocationTextView;
        //Audio post related views
        RelativeLayout audioPlayLayout;
        TextView mikeTextView, audioDownloadTextView;
        ProgressBar audioProgressBar;
        TextView audioElapsedTimeTextView;
        TextView audioTotalTimeTextView;
        SeekBar audioSeekBar;


        /**
         * The typefaces read here come from static fields on Application. They must already be
         * loaded when the first row is created, because a holder never picks up a later change.
         */
        public FooterViewHolder(View itemView) {
            super(itemView);
            this.postNameTextView = (TextView) itemView.findViewById(R.id.postNameTextView);
            this.postDateTextView = (TextView) itemView.findViewById(R.id.postDateTextView);

            this.commentsTextView = (TextView) itemView.findViewById(R.id.commentsTextView);
            // Same focus and touch trade-off as in the comment holder.
            commentsTextView.setTextIsSelectable(true);
            this.iconTextView = (TextView) itemView.findViewById(R.id.iconTextView);
            this.userImage = (CircleImageView) itemView.findViewById(R.id.userImage);
            this.postImageView = (ImageView) itemView.findViewById(R.id.postImageView);
            this.blurImageView = (ImageView) itemView.findViewById(R.id.blurImageView);

            this.viewCommentsTextView = (TextView) itemView.findViewById(R.id.viewCommentsTextview);
            this.muteTextView = (TextView) itemView.findViewById(R.id.muteTextView);
            this.rlyIconTextView = (TextView) itemView.findViewById(R.id.rlyiconTextView);
            this.replyLayout = (RelativeLayout) itemView.findViewById(R.id.rl_reply);
            this.chatLayout = (RelativeLayout) itemView.findViewById(R.id.rl_chat);
            this.shareLayout = (RelativeLayout) itemView.findViewById(R.id.rl_share);
            this.viewLikeUnlikeTextView = (TextView) itemView.findViewById(R.id.viewLikeUnlikeTextview);
            this.likesTextView = (TextView) itemView.findViewById(R.id.likesTextView);
            this.chatTextView = (TextView) itemView.findViewById(R.id.chatTextView);
            this.shareIconTextView = (TextView) itemView.findViewById(R.id.shareIconTextView);
            this.postColor = (View) itemView.findViewById(R.id.postColor);
            this.replyTextView = (TextView) itemView.findViewById(R.id.replyTextView);
            this.replyTextView.setTypeface(Application.signikaRegular);
            this.lblChat = (TextView) itemView.findViewById(R.id.lblChat);
            this.lblChat.setTypeface(Application.signikaRegular);

            this.rlyIconTextView.setTypeface(Application.smartMessageFont);
            this.iconTextView.setTypeface(Application.smartMessageFont);

            this.muteTextView.setTypeface(Application.icomoonFont);
            this.shareIconTextView.setTypeface(Application.smartMessageFont);
            this.postNameTextView.setTypeface(Application.signikaRegular);
            this.postDateTextView.setTypeface(Application.signikaLight);
            this.commentsTextView.setTypeface(Application.signikaLight);
            this.viewCommentsTextView.setTypeface(Application.signikaLight);
            this.viewLikeUnlikeTextView.setTypeface(Application.pritaRexIcons);
            this.likesTextView.setTypeface(Application.signikaLight);
            this.chatTextView.setTypeface(Application.signikaRegular);



            this.awaitingApprovalLayout = (RelativeLayout) itemView.findViewById(R.id.awatingApprovalLayout);
            this.approvalLayout = (RelativeLayout) itemView.findViewById(R.id.approvalLayout);
            this.approvedCommentButton = (Button) itemView.findViewById(R.id.ApprovedComment);
            this.disApprovedCommentButton = (Button) itemView.findViewById(R.id.disApprovedComment);
            this.approvalTextView = (TextView) itemView.findViewById(R.id.approvalTextView);
            this.approvalTextView.setTypeface(Application.signikaRegular);
            this.postLayout = (LinearLayout) itemView.findViewById(R.id.postLayout);
            this.viewLayout = (RelativeLayout) itemView.findViewById(R.id.viewlayout);
            this.arrowTextView = (TextView) itemView.findViewById(R.id.tvArrow);
            this.groupNameTextView = (TextView) itemView.findViewById(R.id.tvGroupName);

            arrowTextView.setTypeface(Application.fontAwesome);
            groupNameTextView.setTypeface(Application.signikaRegular);
            this.docLayout = (RelativeLayout) itemView.findViewById(R.id.docLayout);
            this.docTextView = (TextView) itemView.findViewById(R.id.tvDoc);
            this.docTextView.setTypeface(Application.smartMessageFont);
            this.docNameTextView = (TextView) itemView.findViewById(R.id.tvDocName);
            this.docNameTextView.setTypeface(Application.signikaRegular);
            this.docDownloadTextView = (TextView) itemView.findViewById(R.id.tvDocDownload);
            this.docDownloadTextView.setTypeface(Application.smartMessageFont);
            // This single character is drawn in smartMessageFont, set on the line above, so its
            // meaning depends on that font. Changing the font changes what the download control
            // shows.
            this.docDownloadTextView.setText("k");
            this.viewDocButton = (Button) itemView.findViewById(R.id.btnView);
            this.viewDocButton.setTypeface(Application.signikaRegular);
            this.docProgressBar = (ProgressBar) itemView.findViewById(R.id.docProgressBar);
            this.docSizeTextView = (TextView) itemView.findViewById(R.id.tvDocSize);
            this.docSizeTextView.setTypeface(Application.signikaRegular);

            this.postLocationTextView = (TextView) itemView.findViewById(R.id.postLocation);
            this.postLocationTextView.setTypeface(Application.signikaLight);

            this.audioPlayLayout = (RelativeLayout) itemView.findViewById(R.id.audioPlayLayout);
            this.mikeTextView = (TextView) itemView.findViewById(R.id.mikeTextView);
            this.audioDownloadTextView = (TextView) itemView.findViewById(R.id.audioDownloadTextView);
            this.audioProgressBar = (ProgressBar)itemView.findViewById(R.id.audioProgressBar);
            this.audioElapsedTimeTextView = (TextView)itemView.findViewById(R.id.audioElapsedTimeTextView);
            this.audioTotalTimeTextView = (TextView)itemView.findViewById(R.id.audioTotalTimeTextView);
            this.audioSeekBar = (SeekBar)itemView.findViewById(R.id.audioSeekBar);
            this.mikeTextView.setTypeface(Application.smartMessageFont);
            this.audioDownloadTextView.setTypeface(Application.smartMessageFont);
            // Same glyph, in the same font, as the document download control, so the audio and
            // document downloads look alike.
            this.audioDownloadTextView.setText("k");
            this.audioElapsedTimeTextView.setTypeface(Application.signikaLight);
            this.audioTotalTimeTextView.setTypeface(Application.signikaLight);

            // The video, audio and document sections all sit in one holder. Binding must hide the
            // sections a post does not use, or a recycled row will still show the previous post's
            // media.
            this.youtubeVideoPostLayout = (RelativeLayout) itemView.findViewById(R.id.youtubeVideoPostLayout);
            this.youtubeVideoWebView = (WebView) itemView.findViewById(R.id.youtubeVideoWebView);
            this.commentsIconTextView = (TextView) itemView.findViewById(R.id.commentsIconTextView);
            this.commentsCountTextView = (TextView) itemView.findViewById(R.id.commentsCountTextView);
            this.dividerLine = (TextView) itemView.findViewById(R.id.dividerLine);

            this.youtubeImageView =(ImageView)itemView.findViewById(R.id.youtubeImageView);
        }
        /**
         * Private to the holder but still read by the enclosing activity, as in the comment
         * holder.
         */
        private TextView commentsIconTextView;
        private TextView commentsCountTextView;
        private TextView dividerLine;

    }

    /**
     * Row shown while more items load. It only styles its text view, and any wording comes from
     * the layout or the binding code.
     */
    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        TextView loadingText;
        public LoadingViewHolder(View itemView) {
            super(itemView);
            loadingText = (TextView)itemView.findViewById(R.id.loadingTextView);
            loadingText.setTypeface(Application.signikaRegular);
        }
    }

}
