package com.pritarex.vendorapp.notificationpanelscreen.controller;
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
import com.pritarex.vendorapp.addpostscreen.task.AddPollTask.AddPollCallback;
import com.pritarex.vendorapp.api.model.AddressFetcher.AddressListener;
import com.pritarex.vendorapp.api.model.AudioPlayer.PlaybackListener;
import com.pritarex.vendorapp.api.model.LocationTracker.TrackerListener;
import com.pritarex.vendorapp.api.view.CircleImageView;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.ConfirmAlertDialog.ButtonClickListener;
import com.pritarex.vendorapp.global.controller.NavigationController.NavigationActionListener;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog.SingleButtonListener;
import com.pritarex.vendorapp.global.util.ColorCodeTask.ColorCodeListener;
import com.pritarex.vendorapp.global.util.GroupSyncTask.GroupSyncListener;
import com.pritarex.vendorapp.intercommainscreen.task.LikeTask.LikeListener;
import com.pritarex.vendorapp.intercompostscreen.model.OnItemActionListener;
import com.pritarex.vendorapp.notificationpanelscreen.loader.PostRelatedDataTask.PostRelatedDataListener;
import com.pritarex.vendorapp.pollingscreen.listener.SelectPollOptionTask;
import com.pritarex.vendorapp.pollingscreen.listener.SelectPollOptionTask.PollOptionListener;
import com.pritarex.vendorapp.viewcommentscreen.comments.CommentPostTask.CommentPostListener;
import com.pritarex.vendorapp.viewcommentscreen.task.PostLoadTask.PostLoadListener;

/**
 * This activity implements the listener interfaces of the tasks, dialogs and location services it
 * works with, so it can be handed to each of them as the callback. Adding or removing an interface
 * changes which callbacks this class must provide.
 */
public class NotificationDetailActivity extends android.support.v7.a.e implements View.OnClickListener, View.OnTouchListener, AddPollCallback, AddressListener,
        PlaybackListener, TrackerListener, GroupSyncListener, ColorCodeListener, NavigationActionListener, ButtonClickListener,
        SingleButtonListener, LikeListener, OnItemActionListener, PostRelatedDataListener, PollOptionListener, CommentPostListener,
        PostLoadListener, com.google.android.gms.common.api.c_2.b_2, com.google.android.gms.common.api.c_2.c_3,
        com.google.android.gms.location.f {

    private SingleButtonAlertDialog singleButtonAlertDialog;
    SelectPollOptionTask selectPollOptionTask;

    /**
     * Holder for the loading row. The inflated layout must contain loadingTextView, because the
     * typeface call below dereferences the lookup at once and would throw if it returned null.
     */
    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        TextView loadingText;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            loadingText = (TextView) itemView.findViewById(R.id.loadingTextView);
            loadingText.setTypeface(Application.labelTypeface);
        }
    }

    /**
     * This is an inner (non-static) class because its constructor calls the activity's
     * getResources(). Making it static would break the icon text setup below.
     */
    class PostViewHolder extends RecyclerView.ViewHolder {
        TextView postNameText, postDateText, commentsText, iconText, muteText, mentionNameText, replyText, chatText,
                approvedCommentText, disApprovedCommentText, rlyIconText, postLocationText, approvalText;
        ImageView userImage;
        RelativeLayout withoutImageLayout, awaitingApprovalLayout, approvalLayout;


        /**
         * Every view is looked up once here, so binding reuses these references instead of
         * searching the tree per row. Any id used in a setTypeface or setText call must exist in
         * the item layout.
         */
        public PostViewHolder(View itemView) {
            super(itemView);
            postNameText = (TextView) itemView.findViewById(R.id.postNameTextView);
            postDateText = (TextView) itemView.findViewById(R.id.postDateTextView);
            commentsText = (TextView) itemView.findViewById(R.id.commentsTextView);
            iconText = (TextView) itemView.findViewById(R.id.iconTextView);
            // The field is typed ImageView, but the cast requires the view with id userImage to be
            // a CircleImageView, or construction fails with a ClassCastException.
            userImage = (CircleImageView) itemView.findViewById(R.id.userImage);
            muteText = (TextView) itemView.findViewById(R.id.muteTextView);
            muteText.setTypeface(Application.symbolTypeface);
            postNameText.setTypeface(Application.titleTypeface);
            postDateText.setTypeface(Application.bodyTypeface);
            commentsText.setTypeface(Application.bodyTypeface);
            iconText.setTypeface(Application.iconTypeface);
            mentionNameText = (TextView) itemView.findViewById(R.id.mentionnameTextView);
            replyText = (TextView) itemView.findViewById(R.id.replyTextView);
            chatText = (TextView) itemView.findViewById(R.id.chatTextView);
            approvedCommentText = (TextView) itemView.findViewById(R.id.ApprovedComment);
            disApprovedCommentText = (TextView) itemView.findViewById(R.id.disApprovedComment);
            rlyIconText = (TextView) itemView.findViewById(R.id.rlyiconTextView);
            rlyIconText.setTypeface(Application.iconTypeface);
            // The reply and chat icon strings are the same for every row, so they are set once per
            // holder rather than on each bind.
            rlyIconText.setText(getResources().getString(R.string.icon_reply));
            iconText.setText(getResources().getString(R.string.icon_chat));
            replyText.setTypeface(Application.actionTypeface);
            chatText.setTypeface(Application.actionTypeface);
            withoutImageLayout = (RelativeLayout) itemView.findViewById(R.id.withOutImageLayout);
            awaitingApprovalLayout = (RelativeLayout) itemView.findViewById(R.id.awatingApprovalLayout);
            approvalLayout = (RelativeLayout) itemView.findViewById(R.id.approvalLayout);
            approvedCommentText.setTypeface(Application.symbolTypeface);
            disApprovedCommentText.setTypeface(Application.symbolTypeface);
            postLocationText = (TextView) itemView.findViewById(R.id.postLocation);
            postLocationText.setTypeface(Application.bodyTypeface);
            approvalText = (TextView) itemView.findViewById(R.id.approvalTextView);
            approvalText.setTypeface(Application.labelTypeface);
        }
    }

    /**
     * One holder carries the image, audio and YouTube sub-layouts together. Only the text views
     * get typefaces here; the image views, web view, progress bar and seek bar are left as
     * inflated.
     */
    class MediaPostViewHolder extends RecyclerView.ViewHolder {
        TextView postNameText, postDateText, commentsText, iconText, mentionNameText,
                replyText, chatText, approvedCommentText, disApprovedCommentText,
                postLocationText, rlyIconText, muteText, mikeText, audioDownloadText,
                audioElapsedTimeText, audioTotalTimeText, approvalText;
        ImageView userImage, postImage, blurImage, youtubeImage;

        WebView youtubeWebView;
        ProgressBar audioProgressBar;
        SeekBar audioSeekBar;
        RelativeLayout awaitingApprovalLayout, approvalLayout, withoutImageLayout, audioPlayLayout,
                youtubeVideoPostLayout;

        public MediaPostViewHolder(View itemView) {
            super(itemView);
            postNameText = (TextView) itemView.findViewById(R.id.postNameTextView);
            postDateText = (TextView) itemView.findViewById(R.id.postDateTextView);
            commentsText = (TextView) itemView.findViewById(R.id.commentsTextView);
            iconText = (TextView) itemView.findViewById(R.id.iconTextView);
            // The view with id userImage must be a CircleImageView here too, since the cast is to
            // that type.
            userImage = (CircleImageView) itemView.findViewById(R.id.userImage);
            postImage = (ImageView) itemView.findViewById(R.id.postImageView);
            blurImage = (ImageView) itemView.findViewById(R.id.blurImageView);
            mentionNameText = (TextView) itemView.findViewById(R.id.mentionnameTextView);
            replyText = (TextView) itemView.findViewById(R.id.replyTextView);
            chatText = (TextView) itemView.findViewById(R.id.chatTextView);
            // The same ids are cast to TextView here and to Button in ImageViewHolder. Because
            // Button extends TextView, a layout may use either widget for this holder.
            approvedCommentText = (TextView) itemView.findViewById(R.id.ApprovedComment);
            disApprovedCommentText = (TextView) itemView.findViewById(R.id.disApprovedComment);
            awaitingApprovalLayout = (RelativeLayout) itemView.findViewById(R.id.awatingApprovalLayout);
            approvalLayout = (RelativeLayout) itemView.findViewById(R.id.approvalLayout);
            withoutImageLayout = (RelativeLayout) itemView.findViewById(R.id.withOutImageLayout);
            postLocationText = (TextView) itemView.findViewById(R.id.postLocation);
            postLocationText.setTypeface(Application.bodyTypeface);
            rlyIconText = (TextView) itemView.findViewById(R.id.rlyiconTextView);
            rlyIconText.setTypeface(Application.iconTypeface);
            rlyIconText.setText(getResources().getString(R.string.icon_reply));
            iconText.setText(getResources().getString(R.string.icon_chat));
            replyText.setTypeface(Application.actionTypeface);
            chatText.setTypeface(Application.actionTypeface);
            postNameText.setTypeface(Application.titleTypeface);
            postDateText.setTypeface(Application.bodyTypeface);
            commentsText.setTypeface(Application.bodyTypeface);
            iconText.setTypeface(Application.iconTypeface);
            iconText.setText(getResources().getString(R.string.icon_chat));
            muteText = (TextView) itemView.findViewById(R.id.muteTextView);
            muteText.setTypeface(Application.symbolTypeface);
            // Audio views are looked up unconditionally, so this holder's layout must include all
            // of them even for rows without audio.
            audioPlayLayout = (RelativeLayout) itemView.findViewById(R.id.audioPlayLayout);
            mikeText = (TextView) itemView.findViewById(R.id.mikeTextView);
            audioDownloadText = (TextView) itemView.findViewById(R.id.audioDownloadTextView);
            audioProgressBar = (ProgressBar) itemView.findViewById(R.id.audioProgressBar);
            audioElapsedTimeText = (TextView) itemView.findViewById(R.id.audioElapsedTimeTextView);
            audioTotalTimeText = (TextView) itemView.findViewById(R.id.audioTotalTimeTextView);
            audioSeekBar = (SeekBar) itemView.findViewById(R.id.audioSeekBar);
            mikeText.setTypeface(Application.iconTypeface);
            audioDownloadText.setTypeface(Application.iconTypeface);
            // This character is only meaningful as a glyph of the icon typeface set on the line
            // above. Changing that typeface changes what the download control shows.
            audioDownloadText.setText("k");
            audioElapsedTimeText.setTypeface(Application.bodyTypeface);
            audioTotalTimeText.setTypeface(Application.bodyTypeface);
            approvalText = (TextView) itemView.findViewById(R.id.approvalTextView);
            approvalText.setTypeface(Application.labelTypeface);
            youtubeVideoPostLayout = (RelativeLayout) itemView.findViewById(R.id.youtubeVideoPostLayout);
            youtubeWebView = (WebView) itemView.findViewById(R.id.youtubeVideoWebView);
            youtubeImage = (ImageView) itemView.findViewById(R.id.youtubeImageView);
        }
    }

    /**
     * Holder for the fuller post row, with likes, share, replies, reports and group name. It does
     * not use activity resources, but it is declared inner like the other holders.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder {
        TextView postNameText, postDateText, commentsText, iconText, viewCommentsText, muteText,
                viewLikeUnlikeText, rlyIconText, likesText, shareIconText, chatText, optionsProgressText,
                replyText, chatLabelText, viewReplyIconText;

        View postColor;
        Button approvedCommentButton, disapprovedCommentButton, doneButton;
        RelativeLayout awaitingApprovalLayout, approvalLayout, replyLayout, chatLayout, shareLayout, viewAllReplyLayout, viewLayout, expiryLayout;
        CircleImageView userImage;
        LinearLayout multiQuantContainer, postLayout;

        private TextView commentsIconTextView;
        private TextView commentsCountTextView;
        private TextView dividerLine;
        TextView viewReplyLabelText, viewReportsText,notUserReplyCountText,arrowText,groupNameText,
                approvalText,postLocationText;

        public ImageViewHolder(View itemView) {
            super(itemView);
            postNameText = (TextView) itemView.findViewById(R.id.postNameTextView);
            postDateText = (TextView) itemView.findViewById(R.id.postDateTextView);
            commentsText = (TextView) itemView.findViewById(R.id.commentsTextView);
            // Makes the comment text respond to long presses as well as plain taps.
            commentsText.setLongClickable(true);
            iconText = (TextView) itemView.findViewById(R.id.iconTextView);
            userImage = (CircleImageView) itemView.findViewById(R.id.userImage);
            viewCommentsText = (TextView) itemView.findViewById(R.id.viewCommentsTextview);
            muteText = (TextView) itemView.findViewById(R.id.muteTextView);
            replyLayout = (RelativeLayout) itemView.findViewById(R.id.rl_reply);
            chatLayout = (RelativeLayout) itemView.findViewById(R.id.rl_chat);
            shareLayout = (RelativeLayout) itemView.findViewById(R.id.rl_share);
            viewLikeUnlikeText = (TextView) itemView.findViewById(R.id.viewLikeUnlikeTextview);
            rlyIconText = (TextView) itemView.findViewById(R.id.rlyiconTextView);
            likesText = (TextView) itemView.findViewById(R.id.likesTextView);
            shareIconText = (TextView) itemView.findViewById(R.id.shareIconTextView);
            chatText = (TextView) itemView.findViewById(R.id.chatTextView);
            postColor = itemView.findViewById(R.id.postColor);
            optionsProgressText = (TextView) itemView.findViewById(R.id.optionsProgressTextView);
            optionsProgressText.setTypeface(Application.labelTypeface);
            replyText = (TextView) itemView.findViewById(R.id.replyTextView);
            chatLabelText = (TextView) itemView.findViewById(R.id.lblChat);
            chatLabelText.setTypeface(Application.labelTypeface);
            multiQuantContainer = (LinearLayout) itemView.findViewById(R.id.layoutMultiQuantContainer);
            viewAllReplyLayout = (RelativeLayout) itemView.findViewById(R.id.viewAllReplyLayout);
            viewReplyIconText = (TextView) itemView.findViewById(R.id.iconViewRply);
            doneButton = (Button) itemView.findViewById(R.id.buttonDone);
            viewReplyLabelText = (TextView) itemView.findViewById(R.id.lblViewReply);
            viewReportsText = (TextView) itemView.findViewById(R.id.tvViewReports);
            notUserReplyCountText = (TextView) itemView.findViewById(R.id.tvNotUserReplyCount);
            notUserReplyCountText.setTypeface(Application.bodyTypeface);
            arrowText = (TextView) itemView.findViewById(R.id.tvArrow);
            groupNameText = (TextView) itemView.findViewById(R.id.tvGroupName);
            arrowText.setTypeface(Application.symbolTypeface);
            groupNameText.setTypeface(Application.labelTypeface);

            replyText.setTypeface(Application.labelTypeface);
            viewReplyIconText.setTypeface(Application.symbolTypeface);
            shareIconText.setTypeface(Application.iconTypeface);
            chatText.setTypeface(Application.labelTypeface);
            // The mute glyph uses muteIconTypeface, unlike the symbolTypeface used for muteText in
            // the other holders. Swapping the typeface would render a different character.
            muteText.setTypeface(Application.muteIconTypeface);
            rlyIconText.setTypeface(Application.iconTypeface);
            iconText.setTypeface(Application.iconTypeface);
            viewCommentsText.setTypeface(Application.bodyTypeface);
            // Hidden when the holder is created. RecyclerView reuses holders, so if a bind makes
            // this visible, it stays visible for the next row bound to the same holder unless
            // reset.
            viewCommentsText.setVisibility(View.GONE);

            postNameText.setTypeface(Application.labelTypeface);
            postDateText.setTypeface(Application.bodyTypeface);
            commentsText.setTypeface(Application.bodyTypeface);
            viewLikeUnlikeText.setTypeface(Application.likeIconTypeface);
            likesText.setTypeface(Application.bodyTypeface);
            viewReplyLabelText.setTypeface(Application.labelTypeface);
            viewReportsText.setTypeface(Application.labelTypeface);

            awaitingApprovalLayout = (RelativeLayout) itemView.findViewById(R.id.awatingApprovalLayout);
            approvalLayout = (RelativeLayout) itemView.findViewById(R.id.approvalLayout);
            // Here the approval controls are Buttons, so this holder's layout must declare Button
            // widgets for these ids.
            approvedCommentButton = (Button) itemView.findViewById(R.id.ApprovedComment);
            disapprovedCommentButton = (Button) itemView.findViewById(R.id.disApprovedComment);
            approvalText = (TextView) itemView.findViewById(R.id.approvalTextView);
            approvalText.setTypeface(Application.labelTypeface);

            postLayout = (LinearLayout) itemView.findViewById(R.id.postLayout);
            viewLayout = (RelativeLayout) itemView.findViewById(R.id.viewlayout);
            postLocationText = (TextView) itemView.findViewById(R.id.postLocation);
            postLocationText.setTypeface(Application.bodyTypeface);
            expiryLayout = (RelativeLayout) itemView.findViewById(R.id.expiryLayout);
            // These three fields are private, but the enclosing activity can still read them,
            // because Java grants access to private members across an outer class and its nested
            // classes.
            commentsIconTextView = (TextView) itemView.findViewById(R.id.commentsIconTextView);
            commentsCountTextView = (TextView) itemView.findViewById(R.id.commentsCountTextView);
            dividerLine = (TextView) itemView.findViewById(R.id.dividerLine);
        }
    }

}
