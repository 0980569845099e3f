package com.pritarex.vendorapp.postreadlistscreen.controller;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.pritarex.vendorapp.api.view.CircleImageView;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.addpostscreen.intercompost.IntercomPostTask;
import com.pritarex.vendorapp.global.util.IntercomGroupTask;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.intercommainscreen.model.IntercomPostLikesTask;
import com.pritarex.vendorapp.intercommainscreen.model.LikeIntercomPostTask;
import com.pritarex.vendorapp.intercompostscreen.model.OnItemActionListener;
import com.pritarex.vendorapp.pollingscreen.listener.SelectPollOptionTask;

/**
 * Only the row view holders are defined here. They are non-static inner classes, so each holder
 * keeps a reference to this activity instance. The activity gets its task, dialog and navigation
 * callbacks through the listed interfaces.
 */
public class PostReadListActivity extends AppCompatActivity implements IntercomPostTask.AddPollCallback, IntercomGroupTask.GroupSyncListener, NavigationBarFragment.NavigationActionListener, SingleButtonAlertDialog.SingleButtonListener, LikeIntercomPostTask.LikeListener, IntercomPostLikesTask.LikesResultListener, OnItemActionListener, SelectPollOptionTask.PollOptionListener
{

    //VIEW HOLDERS

    private class ContactViewHolder extends RecyclerView.ViewHolder
    {
        /**
         * Row for a contact entry. Only the initial and the name stay visible, because the
         * constructor hides the phone number and the invite checkbox.
         */
        TextView initialNameView;
        TextView contactNameView;
        TextView phoneNumberView;
        CheckBox inviteCheckBox;

        public ContactViewHolder(View itemView)
        {
            // RecyclerView.ViewHolder throws IllegalArgumentException for a null itemView, so the
            // inflated row must be passed in.
            super(itemView);
            // Each lookup is dereferenced right away. The layout given to this holder must contain
            // all four ids, or construction fails with a NullPointerException.
            initialNameView = (TextView) itemView.findViewById(R.id.initialNameImageView);
            initialNameView.setTypeface(Application.robotoRegular);
            contactNameView = (TextView) itemView.findViewById(R.id.ContactNameTextView);
            contactNameView.setTypeface(Application.robotoRegular);
            phoneNumberView = (TextView) itemView.findViewById(R.id.phoneNumberTextView);
            phoneNumberView.setTypeface(Application.robotoRegular);
            // GONE rather than INVISIBLE, so the hidden phone number and checkbox take no room in
            // the row.
            phoneNumberView.setVisibility(View.GONE);
            inviteCheckBox = (CheckBox) itemView.findViewById(R.id.checkInvite);
            inviteCheckBox.setVisibility(View.GONE);

        }
    }

    //View Holder for Post Layout without media
    public class PollAnswerHolder extends RecyclerView.ViewHolder
    {
        /**
         * Holder for post rows without image, document, audio or YouTube views. Views that are
         * only looked up, such as userImageView or replyLayout, are null if the layout lacks their
         * ids. Every view that gets a typeface, visibility or selectable call here must exist in
         * the layout.
         */
        TextView postNameView;
        TextView postDateView;
        TextView commentsView;
        TextView iconView;
        CircleImageView userImageView;
        private TextView commentsIconView;
        private TextView commentsCountView;
        private TextView dividerView;
        TextView viewCommentsView;
        TextView rlyIconView;
        TextView chatView;
        TextView groupNameView;
        RelativeLayout replyLayout;
        RelativeLayout chatLayout;
        RelativeLayout shareLayout;
        TextView likeUnlikeView;
        TextView likesView;
        TextView shareIconView;
        View postColorView;
        TextView replyView;
        TextView muteView;
        RelativeLayout awaitingApprovalLayout;
        RelativeLayout approvalLayout;
        Button approvedButton;
        Button disApprovedButton;
        TextView approvalView;
        LinearLayout postLayout;
        TextView lblChatView;
        RelativeLayout viewLayout;
        TextView arrowView;
        TextView postLocationView;

        public PollAnswerHolder(View itemView)
        {
            super(itemView);
            postNameView = (TextView) itemView.findViewById(R.id.postNameTextView);
            postDateView = (TextView) itemView.findViewById(R.id.postDateTextView);
            commentsView = (TextView) itemView.findViewById(R.id.commentsTextView);
            // Lets the user select and copy the post text. A selectable TextView is also made
            // focusable and long-clickable, so long presses on the text are handled by it, not by
            // the row.
            commentsView.setTextIsSelectable(true);
            commentsIconView = (TextView) itemView.findViewById(R.id.commentsIconTextView);
            commentsCountView = (TextView) itemView.findViewById(R.id.commentsCountTextView);
            dividerView = (TextView) itemView.findViewById(R.id.dividerLine);
            iconView = (TextView) itemView.findViewById(R.id.iconTextView);
            userImageView = (CircleImageView) itemView.findViewById(R.id.userImage);
            viewCommentsView = (TextView) itemView.findViewById(R.id.viewCommentsTextview);
            muteView = (TextView) itemView.findViewById(R.id.muteTextView);
            replyLayout = (RelativeLayout) itemView.findViewById(R.id.rl_reply);
            chatLayout = (RelativeLayout) itemView.findViewById(R.id.rl_chat);
            shareLayout = (RelativeLayout) itemView.findViewById(R.id.rl_share);
            likeUnlikeView = (TextView) itemView.findViewById(R.id.viewLikeUnlikeTextview);
            rlyIconView = (TextView) itemView.findViewById(R.id.rlyiconTextView);
            likesView = (TextView) itemView.findViewById(R.id.likesTextView);
            shareIconView = (TextView) itemView.findViewById(R.id.shareIconTextView);
            chatView = (TextView) itemView.findViewById(R.id.chatTextView);
            postColorView = itemView.findViewById(R.id.postColor);
            replyView = (TextView) itemView.findViewById(R.id.replyTextView);
            lblChatView = (TextView) itemView.findViewById(R.id.lblChat);
            lblChatView.setTypeface(Application.signikaRegular);
            arrowView = (TextView) itemView.findViewById(R.id.tvArrow);
            groupNameView = (TextView) itemView.findViewById(R.id.tvGroupName);

            // The arrow, share, mute, reply and icon views use icon fonts, so any text bound to
            // them is drawn as glyphs from those fonts rather than as readable letters.
            arrowView.setTypeface(Application.fontAwesome);
            groupNameView.setTypeface(Application.signikaRegular);
            shareIconView.setTypeface(Application.smartMessageFont);
            chatView.setTypeface(Application.signikaRegular);
            muteView.setTypeface(Application.icomoonFont);
            replyView.setTypeface(Application.signikaRegular);
            rlyIconView.setTypeface(Application.smartMessageFont);
            iconView.setTypeface(Application.smartMessageFont);
            viewCommentsView.setTypeface(Application.signikaLight);
            // This link starts hidden here, while MediaPostViewHolder leaves its view-comments
            // link in the layout's own state. The two holder types can therefore start out
            // differently for this view.
            viewCommentsView.setVisibility(View.GONE);
            postNameView.setTypeface(Application.signikaRegular);
            postDateView.setTypeface(Application.signikaLight);
            commentsView.setTypeface(Application.signikaLight);

            likeUnlikeView.setTypeface(Application.pritaRexIcons);
            likesView.setTypeface(Application.signikaLight);


            awaitingApprovalLayout = (RelativeLayout) itemView.findViewById(R.id.awatingApprovalLayout);
            approvalLayout = (RelativeLayout) itemView.findViewById(R.id.approvalLayout);
            approvedButton = (Button) itemView.findViewById(R.id.ApprovedComment);
            disApprovedButton = (Button) itemView.findViewById(R.id.disApprovedComment);
            approvalView = (TextView) itemView.findViewById(R.id.approvalTextView);
            approvalView.setTypeface(Application.signikaRegular);
            postLayout = (LinearLayout) itemView.findViewById(R.id.postLayout);
            viewLayout = (RelativeLayout) itemView.findViewById(R.id.viewlayout);

            postLocationView = (TextView) itemView.findViewById(R.id.postLocation);
            postLocationView.setTypeface(Application.signikaLight);


        }
    }


    //View Holder for Post Layout with images
    public class MediaPostViewHolder extends RecyclerView.ViewHolder
    {
        /**
         * A single holder type carries image, document, audio and YouTube views. Its layout must
         * contain every document and audio id styled below, or the constructor throws. The image,
         * blur and YouTube views are only looked up, so they stay null when the layout lacks them.
         */
        ImageView postImageView;
        ImageView blurImageView;
        TextView postNameView;
        TextView postDateView;
        TextView commentsView;
        TextView iconView;
        private TextView commentsIconView;
        private TextView commentsCountView;
        private TextView dividerView;
        CircleImageView userImageView;
        TextView viewCommentsView;
        RelativeLayout replyLayout;
        RelativeLayout chatLayout;
        RelativeLayout shareLayout;
        TextView likeUnlikeView;
        TextView likesView;
        TextView chatView;
        TextView shareIconView;
        View postColorView;
        TextView replyView;
        TextView muteView;
        TextView rlyIconView;
        TextView lblChatView;
        RelativeLayout awaitingApprovalLayout;
        RelativeLayout approvalLayout;
        Button approvedButton;
        Button disApprovedButton;
        TextView approvalView;
        LinearLayout postLayout;
        RelativeLayout viewLayout;

        //Document post views
        TextView arrowView;
        TextView groupNameView;
        RelativeLayout docLayout;
        TextView docView;
        TextView docNameView;
        TextView docDownloadView;
        Button viewDocButton;
        ProgressBar docProgressBar;
        TextView docSizeView;


        TextView postLocationView;


        //Audio post views
        RelativeLayout audioPlayLayout;
        TextView micView;
        TextView audioDownloadView;
        ProgressBar audioProgressBar;
        TextView audioElapsedTimeView;
        TextView audioTotalTimeView;
        SeekBar audioSeekBar;

        //Youtube post views
        RelativeLayout youtubeLayout;
        WebView youtubeWebView;
        ImageView youtubeImageView;

        public MediaPostViewHolder(View itemView)
        {
            super(itemView);
            postNameView = (TextView) itemView.findViewById(R.id.postNameTextView);
            postDateView = (TextView) itemView.findViewById(R.id.postDateTextView);
            commentsView = (TextView) itemView.findViewById(R.id.commentsTextView);
            // Same selectable-text behaviour as in PollAnswerHolder, including the text taking
            // long presses.
            commentsView.setTextIsSelectable(true);
            commentsIconView = (TextView) itemView.findViewById(R.id.commentsIconTextView);
            commentsCountView = (TextView) itemView.findViewById(R.id.commentsCountTextView);
            dividerView = (TextView) itemView.findViewById(R.id.dividerLine);
            iconView = (TextView) itemView.findViewById(R.id.iconTextView);
            userImageView = (CircleImageView) itemView.findViewById(R.id.userImage);
            postImageView = (ImageView) itemView.findViewById(R.id.postImageView);
            blurImageView = (ImageView) itemView.findViewById(R.id.blurImageView);
            viewCommentsView = (TextView) itemView.findViewById(R.id.viewCommentsTextview);
            muteView = (TextView) itemView.findViewById(R.id.muteTextView);
            rlyIconView = (TextView) itemView.findViewById(R.id.rlyiconTextView);
            replyLayout = (RelativeLayout) itemView.findViewById(R.id.rl_reply);
            chatLayout = (RelativeLayout) itemView.findViewById(R.id.rl_chat);
            shareLayout = (RelativeLayout) itemView.findViewById(R.id.rl_share);
            likeUnlikeView = (TextView) itemView.findViewById(R.id.viewLikeUnlikeTextview);
            likesView = (TextView) itemView.findViewById(R.id.likesTextView);
            chatView = (TextView) itemView.findViewById(R.id.chatTextView);
            shareIconView = (TextView) itemView.findViewById(R.id.shareIconTextView);
            postColorView = itemView.findViewById(R.id.postColor);
            replyView = (TextView) itemView.findViewById(R.id.replyTextView);
            replyView.setTypeface(Application.signikaRegular);
            lblChatView = (TextView) itemView.findViewById(R.id.lblChat);
            lblChatView.setTypeface(Application.signikaRegular);

            rlyIconView.setTypeface(Application.smartMessageFont);
            iconView.setTypeface(Application.smartMessageFont);
            muteView.setTypeface(Application.icomoonFont);
            shareIconView.setTypeface(Application.smartMessageFont);

            postNameView.setTypeface(Application.signikaRegular);
            postDateView.setTypeface(Application.signikaLight);
            commentsView.setTypeface(Application.signikaLight);
            viewCommentsView.setTypeface(Application.signikaLight);
            likeUnlikeView.setTypeface(Application.pritaRexIcons);
            likesView.setTypeface(Application.signikaLight);
            chatView.setTypeface(Application.signikaRegular);

            awaitingApprovalLayout = (RelativeLayout) itemView.findViewById(R.id.awatingApprovalLayout);
            approvalLayout = (RelativeLayout) itemView.findViewById(R.id.approvalLayout);
            approvedButton = (Button) itemView.findViewById(R.id.ApprovedComment);
            disApprovedButton = (Button) itemView.findViewById(R.id.disApprovedComment);
            approvalView = (TextView) itemView.findViewById(R.id.approvalTextView);
            approvalView.setTypeface(Application.signikaRegular);
            postLayout = (LinearLayout) itemView.findViewById(R.id.postLayout);
            viewLayout = (RelativeLayout) itemView.findViewById(R.id.viewlayout);

            //Document post type views
            arrowView = (TextView) itemView.findViewById(R.id.tvArrow);
            groupNameView = (TextView) itemView.findViewById(R.id.tvGroupName);
            arrowView.setTypeface(Application.fontAwesome);
            groupNameView.setTypeface(Application.signikaRegular);

            docLayout = (RelativeLayout) itemView.findViewById(R.id.docLayout);
            docView = (TextView) itemView.findViewById(R.id.tvDoc);
            docView.setTypeface(Application.smartMessageFont);
            docNameView = (TextView) itemView.findViewById(R.id.tvDocName);
            docNameView.setTypeface(Application.signikaRegular);
            docDownloadView = (TextView) itemView.findViewById(R.id.tvDocDownload);
            docDownloadView.setTypeface(Application.smartMessageFont);
            // This "k" is drawn with smartMessageFont, set on the line above. Changing either the
            // text or the typeface changes the glyph the view shows.
            docDownloadView.setText("k");
            viewDocButton = (Button) itemView.findViewById(R.id.btnView);
            viewDocButton.setTypeface(Application.signikaRegular);
            docProgressBar = (ProgressBar) itemView.findViewById(R.id.docProgressBar);
            docSizeView = (TextView) itemView.findViewById(R.id.tvDocSize);
            docSizeView.setTypeface(Application.signikaRegular);

            postLocationView = (TextView) itemView.findViewById(R.id.postLocation);
            postLocationView.setTypeface(Application.signikaLight);

            //Audio post type views
            audioPlayLayout = (RelativeLayout) itemView.findViewById(R.id.audioPlayLayout);
            micView = (TextView) itemView.findViewById(R.id.mikeTextView);
            audioDownloadView = (TextView) itemView.findViewById(R.id.audioDownloadTextView);
            audioProgressBar = (ProgressBar) itemView.findViewById(R.id.audioProgressBar);
            audioElapsedTimeView = (TextView) itemView.findViewById(R.id.audioElapsedTimeTextView);
            audioTotalTimeView = (TextView) itemView.findViewById(R.id.audioTotalTimeTextView);
            audioSeekBar = (SeekBar) itemView.findViewById(R.id.audioSeekBar);

            micView.setTypeface(Application.smartMessageFont);
            audioDownloadView.setTypeface(Application.smartMessageFont);
            // Same text and font as the document download view, so both download controls start
            // out with the same glyph.
            audioDownloadView.setText("k");
            audioElapsedTimeView.setTypeface(Application.signikaLight);
            audioTotalTimeView.setTypeface(Application.signikaLight);

            //Youtube post type views
            youtubeLayout = (RelativeLayout) itemView.findViewById(R.id.youtubeVideoPostLayout);
            // The WebView is found once per holder and reused whenever RecyclerView rebinds this
            // holder to another post.
            youtubeWebView = (WebView) itemView.findViewById(R.id.youtubeVideoWebView);
            youtubeImageView = (ImageView) itemView.findViewById(R.id.youtubeImageView);

        }
    }

}
