package com.pritarex.vendorapp.viewcommentscreen.controller;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.pritarex.vendorapp.api.model.AddressResolver;
import com.pritarex.vendorapp.api.model.GroupSync;
import com.pritarex.vendorapp.api.model.LocationTracker;
import com.pritarex.vendorapp.api.view.CircleImageView;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.DualButtonAlertDialog;
import com.pritarex.vendorapp.global.controller.ItemActionHandler;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.viewcommentscreen.comments.CommentPostListener;
import com.pritarex.vendorapp.viewcommentscreen.helper.CommentReplyHelper;
import com.pritarex.vendorapp.viewcommentscreen.comments.IntercomPostParser;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;

/**
 * This activity is itself the callback target for every listener interface it implements, so each
 * helper, dialog, tracker and fragment it registers with calls back into this one instance.
 */
public class ViewCommentsActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener,
        AddressResolver.AddressListener,
        LocationTracker.TrackerListener,
        GroupSync.GroupSyncListener,
        NavigationBarFragment.NavigationActionListener,
        DualButtonAlertDialog.ButtonClickListener, SingleButtonAlertDialog.SingleButtonListener, ItemActionHandler.OnItemActionListener, CommentPostListener, IntercomPostParser.PostLoadListener, CommentReplyHelper.ReplyListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    private SingleButtonAlertDialog dialog;
    int itemPosition;

    /**
     * Inner, non-static holder, so each instance keeps a reference to the enclosing activity.
     */
    public class LoadingViewHolder extends RecyclerView.ViewHolder {

        TextView loadingText;

        public LoadingViewHolder(View view) {
            super(view);
            // findViewById returns null when the id is absent from the inflated layout, so the
            // layout passed in must contain loadingTextView or the next line throws a
            // NullPointerException.
            loadingText = (TextView) view.findViewById(R.id.loadingTextView);
            // Typefaces are read from static fields on Application, so they must already be loaded
            // before any holder is constructed.
            loadingText.setTypeface(Application.signikaRegular);

        }
    }

    /**
     * The layout inflated for this holder must contain every id whose view is dereferenced in the
     * constructor; ids that are only assigned may be missing and leave the field null.
     */
    public class MultiOptionPostViewHolder extends RecyclerView.ViewHolder {
        TextView postName;
        TextView postDate;
        TextView comments;
        TextView icon;
        CircleImageView userImage;
        TextView viewComments;
        TextView muteText;
        RelativeLayout replyLayout, chatLayout, viewAllReplyLayout, expiryLayout;
        RelativeLayout shareLayout,approvalLayout,awaitingApprovalLayout;
        TextView viewLikeUnlike;
        TextView rlyIconText;
        TextView likes;
        TextView shareIcon;
        TextView chat, postLocation;
        View postColor;
        TextView optionsProgress;
        TextView reply,iconViewReply,lblViewReply,lblChat,approvedComment,disApprovedComment,viewReports,approvalText,groupName,arrow;
        TextView notUserReplyCount;
        Button doneButton;

        LinearLayout multiQuantContainer;

        private TextView dividerLine;
        LinearLayout postLayout;
        RelativeLayout viewLayout;
        public MultiOptionPostViewHolder(View view) {
            super(view);

            postName = (TextView) view.findViewById(R.id.postNameTextView);
            postDate = (TextView) view.findViewById(R.id.postDateTextView);
            comments = (TextView) view.findViewById(R.id.commentsTextView);
            // Lets long-press events reach the comment text view; this flag is set once here and
            // is not reset when the holder is rebound.
            comments.setLongClickable(true);
            icon = (TextView)view.findViewById(R.id.iconTextView);
            userImage = (CircleImageView)view.findViewById(R.id.userImage);
            viewComments = (TextView)view.findViewById(R.id.viewCommentsTextview);
            muteText = (TextView)view.findViewById(R.id.muteTextView);
            replyLayout = (RelativeLayout)view.findViewById(R.id.rl_reply);
            chatLayout = (RelativeLayout)view.findViewById(R.id.rl_chat);
            shareLayout = (RelativeLayout)view.findViewById(R.id.rl_share);
            viewLikeUnlike = (TextView)view.findViewById(R.id.viewLikeUnlikeTextview);
            rlyIconText = (TextView)view.findViewById(R.id.rlyiconTextView);
            likes = (TextView)view.findViewById(R.id.likesTextView);
            shareIcon = (TextView)view.findViewById(R.id.shareIconTextView);
            chat = (TextView)view.findViewById(R.id.chatTextView);
            postColor = view.findViewById(R.id.postColor);
            optionsProgress = (TextView)view.findViewById(R.id.optionsProgressTextView);
            // First dereference of a looked-up view; from here on a missing id in the layout
            // surfaces as a NullPointerException during holder creation, not during binding.
            optionsProgress.setTypeface(Application.signikaRegular);
            reply = (TextView)view.findViewById(R.id.replyTextView);
            lblChat = (TextView)view.findViewById(R.id.lblChat);
            lblChat.setTypeface(Application.signikaRegular);
            multiQuantContainer =(LinearLayout)view.findViewById(R.id.layoutMultiQuantContainer);
            viewAllReplyLayout = (RelativeLayout)view.findViewById(R.id.viewAllReplyLayout);
            iconViewReply = (TextView)view.findViewById(R.id.iconViewRply);
            doneButton = (Button)view. findViewById(R.id.buttonDone);
            lblViewReply = (TextView)view.findViewById(R.id.lblViewReply);
            viewReports = (TextView)view.findViewById(R.id.tvViewReports);
            notUserReplyCount = (TextView)view.findViewById(R.id.tvNotUserReplyCount);
            notUserReplyCount.setTypeface(Application.signikaLight);

            arrow = (TextView)view.findViewById(R.id.tvArrow);
            groupName = (TextView)view.findViewById(R.id.tvGroupName);

            arrow.setTypeface(Application.fontAwesome);
            groupName.setTypeface(Application.signikaRegular);

            // Hidden only when the holder is first created. A recycled holder keeps whatever
            // visibility the last binding gave it, so binding code that shows these views must
            // also hide them again for items that do not use them.
            arrow.setVisibility(View.GONE);
            groupName.setVisibility(View.GONE);

            reply.setTypeface(Application.signikaRegular);
            iconViewReply.setTypeface(Application.fontAwesome);
            // Views given an icon font show glyphs, not words, so their text only has meaning
            // together with the typeface set here; swapping the typeface changes which icon
            // appears.
            shareIcon.setTypeface(Application.smartMessageFont);
            chat.setTypeface(Application.signikaRegular);

            muteText.setTypeface(Application.fontAwesome);
            rlyIconText.setTypeface(Application.smartMessageFont);
            icon.setTypeface(Application.smartMessageFont);
            viewComments.setTypeface(Application.signikaLight);
            // Same rule as arrow and groupName: the GONE state holds only until a binding changes
            // it, because holders are reused.
            viewComments.setVisibility(View.GONE);
            postName.setTypeface(Application.signikaRegular);
            postDate.setTypeface(Application.signikaLight);
            comments.setTypeface(Application.signikaLight);
            viewLikeUnlike.setTypeface(Application.pritaRexIcons);

            likes.setTypeface(Application.signikaLight);
            lblViewReply.setTypeface(Application.signikaRegular);

            viewReports.setTypeface(Application.signikaRegular);


            awaitingApprovalLayout = (RelativeLayout)view.findViewById(R.id.awatingApprovalLayout);
            approvalLayout = (RelativeLayout)view.findViewById(R.id.approvalLayout);
            // Cast to TextView here, but the media holder casts the same ids to Button. Button
            // extends TextView, so those ids may be Buttons in every layout, but in the media
            // layout they must be Buttons or the cast throws ClassCastException.
            approvedComment = (TextView)view.findViewById(R.id.ApprovedComment);
            disApprovedComment = (TextView)view.findViewById(R.id.disApprovedComment);
            approvedComment.setTypeface(Application.fontAwesome);
            disApprovedComment.setTypeface(Application.fontAwesome);
            approvalText = (TextView)view.findViewById(R.id.approvalTextView);
            approvalText.setTypeface(Application.signikaRegular);
            postLayout = (LinearLayout)view.findViewById(R.id.postLayout);
            viewLayout = (RelativeLayout)view.findViewById(R.id.viewlayout);

            postLocation = (TextView)view.findViewById(R.id.postLocation);
            postLocation.setTypeface(Application.signikaLight);
            expiryLayout = (RelativeLayout)view.findViewById(R.id.expiryLayout);
            dividerLine = (TextView) view.findViewById(R.id.dividerLine);
        }
    }

    /**
     * Mirrors MultiOptionPostViewHolder view for view, adding the numeric entry field, its edit
     * layout and a styled done button. Any id added to or removed from the shared post layouts has
     * to be handled in both constructors.
     */
    public class QuantitativePostViewHolder extends RecyclerView.ViewHolder {
        TextView postName;
        TextView postDate;
        TextView comments;
        TextView icon;
        CircleImageView userImage;
        TextView viewComments;
        TextView muteText;
        RelativeLayout replyLayout, chatLayout, viewAllReplyLayout, expiryLayout;
        RelativeLayout shareLayout;
        TextView viewLikeUnlike;
        TextView rlyIconText;
        TextView likes;
        TextView shareIcon;
        TextView chat,postLocation;
        View postColor;
        TextView optionsProgress;
        TextView reply, iconViewReply, lblViewReply, lblChat,approvedComment,disApprovedComment,approvalText,groupName,arrow;

        EditText quantitativeInput;
        Button doneButton;
        RelativeLayout editQuantitativeLayout;
        TextView viewReports;
        TextView notUserReplyCount;
        LinearLayout postLayout;
        RelativeLayout viewLayout,awaitingApprovalLayout,approvalLayout;
        private TextView dividerLine;

        public QuantitativePostViewHolder(View view) {
            super(view);

            postName = (TextView) view.findViewById(R.id.postNameTextView);
            postDate = (TextView) view.findViewById(R.id.postDateTextView);
            comments = (TextView) view.findViewById(R.id.commentsTextView);
            comments.setLongClickable(true);
            icon = (TextView)view.findViewById(R.id.iconTextView);
            userImage = (CircleImageView)view.findViewById(R.id.userImage);
            viewComments = (TextView)view.findViewById(R.id.viewCommentsTextview);
            muteText = (TextView)view.findViewById(R.id.muteTextView);
            replyLayout = (RelativeLayout)view.findViewById(R.id.rl_reply);
            chatLayout = (RelativeLayout)view.findViewById(R.id.rl_chat);
            shareLayout = (RelativeLayout)view.findViewById(R.id.rl_share);
            viewAllReplyLayout = (RelativeLayout)view.findViewById(R.id.viewAllReplyLayout);
            viewLikeUnlike = (TextView)view.findViewById(R.id.viewLikeUnlikeTextview);
            rlyIconText = (TextView)view.findViewById(R.id.rlyiconTextView);
            likes = (TextView)view.findViewById(R.id.likesTextView);
            shareIcon = (TextView)view.findViewById(R.id.shareIconTextView);
            chat = (TextView)view.findViewById(R.id.chatTextView);
            postColor = view.findViewById(R.id.postColor);
            // Found only in this holder type; the multi-option layout is not required to contain
            // it.
            editQuantitativeLayout = (RelativeLayout)view.findViewById(R.id.editQuantitativeLayout);
            optionsProgress = (TextView)view.findViewById(R.id.optionsProgressTextView);
            optionsProgress.setTypeface(Application.signikaRegular);
            reply = (TextView)view.findViewById(R.id.replyTextView);
            lblChat = (TextView)view.findViewById(R.id.lblChat);
            lblChat.setTypeface(Application.signikaRegular);
            quantitativeInput = (EditText)view.findViewById(R.id.tvPostQuantative);
            doneButton = (Button) view.findViewById(R.id.buttonDone);
            viewAllReplyLayout = (RelativeLayout)view.findViewById(R.id.viewAllReplyLayout);
            iconViewReply = (TextView)view.findViewById(R.id.iconViewRply);
            lblViewReply = (TextView)view.findViewById(R.id.lblViewReply);
            viewReports = (TextView)view.findViewById(R.id.tvViewReports);
            notUserReplyCount = (TextView)view.findViewById(R.id.tvNotUserReplyCount);
            notUserReplyCount.setTypeface(Application.signikaLight);
            arrow = (TextView)view.findViewById(R.id.tvArrow);
            groupName = (TextView)view.findViewById(R.id.tvGroupName);

            arrow.setTypeface(Application.fontAwesome);
            groupName.setTypeface(Application.signikaRegular);

            arrow.setVisibility(View.GONE);
            groupName.setVisibility(View.GONE);

            reply.setTypeface(Application.signikaRegular);
            shareIcon.setTypeface(Application.smartMessageFont);
            chat.setTypeface(Application.signikaRegular);

            muteText.setTypeface(Application.fontAwesome);
            iconViewReply.setTypeface(Application.fontAwesome);
            rlyIconText.setTypeface(Application.smartMessageFont);
            icon.setTypeface(Application.smartMessageFont);
            viewComments.setTypeface(Application.signikaLight);
            viewComments.setVisibility(View.GONE);
            postName.setTypeface(Application.signikaRegular);
            postDate.setTypeface(Application.signikaLight);
            comments.setTypeface(Application.signikaLight);
            viewLikeUnlike.setTypeface(Application.pritaRexIcons);

            likes.setTypeface(Application.signikaLight);
            // Unlike the multi-option holder, this holder dereferences doneButton, so its layout
            // must contain buttonDone.
            doneButton.setTypeface(Application.signikaLight);
            quantitativeInput.setTypeface(Application.signikaRegular);
            lblViewReply.setTypeface(Application.signikaRegular);

            viewReports.setTypeface(Application.signikaRegular);


            awaitingApprovalLayout = (RelativeLayout)view.findViewById(R.id.awatingApprovalLayout);
            approvalLayout = (RelativeLayout)view.findViewById(R.id.approvalLayout);
            approvedComment = (TextView)view.findViewById(R.id.ApprovedComment);
            disApprovedComment = (TextView)view.findViewById(R.id.disApprovedComment);
            approvedComment.setTypeface(Application.fontAwesome);
            disApprovedComment.setTypeface(Application.fontAwesome);
            approvalText = (TextView)view.findViewById(R.id.approvalTextView);
            approvalText.setTypeface(Application.signikaRegular);
            postLayout = (LinearLayout)view.findViewById(R.id.postLayout);
            viewLayout = (RelativeLayout)view.findViewById(R.id.viewlayout);
            postLocation = (TextView)view.findViewById(R.id.postLocation);
            postLocation.setTypeface(Application.signikaLight);
            expiryLayout = (RelativeLayout)view.findViewById(R.id.expiryLayout);
            dividerLine = (TextView) view.findViewById(R.id.dividerLine);
        }
    }

    /**
     * Uses getResources() of the enclosing activity in its constructor, so it relies on being an
     * inner class with a live activity and cannot be made static without passing a context in.
     */
    private class MediaPostViewHolder extends RecyclerView.ViewHolder {
        TextView postName;
        TextView icon;
        /**
         * Plain ImageView here, where the other post holders cast userImage to CircleImageView.
         * The media layout may therefore use any ImageView for this id, but the other layouts must
         * use CircleImageView.
         */
        ImageView userImage;
        ImageView postImage;
        ImageView blurImage;
        TextView mentionName;
        TextView reply;
        TextView chat;
        Button approvedComment;
        Button disApprovedComment;
        RelativeLayout awaitingApprovalLayout;
        RelativeLayout approvalLayout;
        TextView approvalText,postDate,comments,postLocation;
        RelativeLayout withoutImageLayout;

        TextView rlyIcon,muteText;

        RelativeLayout audioPlayLayout;
        TextView mikeText, audioDownloadText;
        ProgressBar audioProgress;
        TextView audioElapsedTime, audioTotalTime;
        SeekBar audioSeekBar;

        RelativeLayout youtubeVideoLayout;
        WebView youtubeVideoWebView;
        ImageView youtubeImage;


        public MediaPostViewHolder(View view) {
            super(view);

            postName = (TextView) view.findViewById(R.id.postNameTextView);
            postDate = (TextView) view.findViewById(R.id.postDateTextView);
            comments = (TextView) view.findViewById(R.id.commentsTextView);
            icon = (TextView)view.findViewById(R.id.iconTextView);
            userImage = (ImageView)view.findViewById(R.id.userImage);
            postImage = (ImageView)view.findViewById(R.id.postImageView);
            blurImage = (ImageView)view.findViewById(R.id.blurImageView);
            mentionName = (TextView)view.findViewById(R.id.mentionnameTextView);
            reply = (TextView)view.findViewById(R.id.replyTextView);
            chat = (TextView)view.findViewById(R.id.chatTextView);
            // These ids must be Button instances in the media layout, or the cast fails when the
            // holder is created.
            approvedComment = (Button)view.findViewById(R.id.ApprovedComment);
            disApprovedComment = (Button)view.findViewById(R.id.disApprovedComment);
            approvedComment .setTypeface(Application.signikaLight);
            disApprovedComment .setTypeface(Application.signikaLight);
            awaitingApprovalLayout = (RelativeLayout)view.findViewById(R.id.awatingApprovalLayout);
            approvalLayout = (RelativeLayout)view.findViewById(R.id.approvalLayout);
            withoutImageLayout = (RelativeLayout)view.findViewById(R.id.withOutImageLayout);
            approvalText = (TextView)view.findViewById(R.id.approvalTextView);
            approvalText.setTypeface(Application.signikaRegular);
            postLocation = (TextView)view.findViewById(R.id.postLocation);
            postLocation.setTypeface(Application.signikaLight);

            rlyIcon = (TextView)view.findViewById(R.id.rlyiconTextView);
            rlyIcon.setTypeface(Application.smartMessageFont);
            // The string resource holds a glyph for the font set on the line above, so the
            // resource and the typeface must change together.
            rlyIcon.setText(getResources().getString(R.string.icon_reply));

            icon.setText(getResources().getString(R.string.icon_chat));
            reply.setTypeface(Application.signikaBold);
            chat.setTypeface(Application.signikaBold);
            postName.setTypeface(Application.signikaSemibold);
            postDate.setTypeface(Application.signikaLight);
            comments.setTypeface(Application.signikaLight);
            icon.setTypeface(Application.smartMessageFont);
            icon.setText(getResources().getString(R.string.icon_chat));

            //Mute icon
            muteText = (TextView)view.findViewById(R.id.muteTextView);
            muteText.setTypeface(Application.fontAwesome);

            //Audio play
            audioPlayLayout = (RelativeLayout)view.findViewById(R.id.audioPlayLayout);
            mikeText = (TextView)view.findViewById(R.id.mikeTextView);
            audioDownloadText = (TextView)view.findViewById(R.id.audioDownloadTextView);
            audioProgress = (ProgressBar)view.findViewById(R.id.audioProgressBar);
            audioElapsedTime = (TextView)view.findViewById(R.id.audioElapsedTimeTextView);
            audioTotalTime = (TextView)view.findViewById(R.id.audioTotalTimeTextView);
            audioSeekBar = (SeekBar)view.findViewById(R.id.audioSeekBar);

            mikeText.setTypeface(Application.smartMessageFont);
            audioDownloadText.setTypeface(Application.smartMessageFont);
            // This literal is drawn with the typeface set on the previous line and only has
            // meaning as a glyph in that font.
            audioDownloadText.setText("k");
            audioElapsedTime.setTypeface(Application.signikaLight);
            audioTotalTime.setTypeface(Application.signikaLight);

            //youtube video layout
            youtubeVideoLayout = (RelativeLayout)view.findViewById(R.id.youtubeVideoPostLayout);
            youtubeVideoWebView = (WebView)view.findViewById(R.id.youtubeVideoWebView);
            youtubeImage = (ImageView)view.findViewById(R.id.youtubeImageView);
        }
    }

}
