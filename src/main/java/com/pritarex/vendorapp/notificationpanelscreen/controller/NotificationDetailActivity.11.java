package com.pritarex.vendorapp.notificationpanelscreen.controller;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.pritarex.vendorapp.addpostscreen.intercompost.IntercomPostTask.AddPollCallback;
import com.pritarex.vendorapp.api.model.AddressResolver;
import com.pritarex.vendorapp.api.model.AudioRecorder;
import com.pritarex.vendorapp.api.model.LocationTracker;
import com.pritarex.vendorapp.api.view.CircleImageView;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.DualButtonAlertDialog.ButtonClickListener;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment.NavigationActionListener;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.ColorCodeTask.ColorCodeListener;
import com.pritarex.vendorapp.global.util.IntercomGroupTask.GroupSyncListener;
import com.pritarex.vendorapp.intercommainscreen.model.LikeIntercomPostTask.LikeListener;
import com.pritarex.vendorapp.intercompostscreen.model.OnItemActionListener;
import com.pritarex.vendorapp.notificationpanelscreen.loader.PostRelatedDataTask.PostRelatedDataListener;
import com.pritarex.vendorapp.pollingscreen.listener.SelectPollOptionTask.PollOptionListener;
import com.pritarex.vendorapp.viewcommentscreen.comments.CommentPostTask.CommentPostListener;
import com.pritarex.vendorapp.viewcommentscreen.model.PostLoadTask.PostLoadListener;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;

/**
 * The post holders below are inner, non-static classes, so each instance holds a reference to this
 * activity. A holder must not be kept in any object that outlives the activity.
 */
public class NotificationDetailActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener, AddPollCallback, AddressResolver.AddressListener, AudioRecorder.PlaybackListener,
        LocationTracker.TrackerListener,
    GroupSyncListener,
    ColorCodeListener,
    NavigationActionListener,
    ButtonClickListener,
    SingleButtonAlertDialog.SingleButtonListener,
        LikeListener, OnItemActionListener, PostRelatedDataListener, PollOptionListener, CommentPostListener, PostLoadListener,
    GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener,
    LocationListener {


    /**
     *  Holder classes for the various post views. For the details of each please check the layout
     * resource files in the layout folder
     */

    public class PollAnswerHolder extends RecyclerView.ViewHolder {
        /**
         * RecyclerView reuses holders for different posts, so any per-post change made to these
         * views must be reset on every bind, or it carries over to the next post.
         */
        TextView postNameText;
        TextView postDateText;
        TextView commentsText;
        TextView iconText;
        CircleImageView userImage;
        TextView viewCommentsText;

        TextView muteText;


        RelativeLayout replyLayout;
        RelativeLayout chatLayout;
        RelativeLayout shareLayout;
        RelativeLayout viewAllReplyLayout;

         TextView viewLikeUnlikeText;
        TextView replyIconText;
        TextView likesText;
        TextView shareIconText;
        TextView chatText;
        View postColorView;
        RelativeLayout editQuantitativeLayout;
        TextView optionsProgressText;
        TextView replyText;
        TextView chatLabelText;

        EditText quantitativeEdit;
        Button doneButton;


        TextView viewReplyIconText;
        TextView viewReplyLabelText;
         TextView viewReportsText;
        TextView notUserReplyCountText;

        /**
         * These fields are private, but Java still lets the enclosing activity read them because
         * this is a nested class.
         */
        private TextView commentsIconText;
        private TextView commentsCountText;
        TextView arrowText;

        TextView groupNameText;

         private TextView dividerLine;

        RelativeLayout awaitingApprovalLayout;
        RelativeLayout approvalLayout;

        Button approvedCommentButton, disapprovedCommentButton;
        TextView approvalText;

        LinearLayout postLayout;

        RelativeLayout viewLayout;

        TextView postLocationText;

        RelativeLayout expiryLayout;



        /**
         * Every id looked up here must exist in the layout inflated for this holder. If an id
         * followed by a call (setTypeface, setLongClickable, setVisibility) is missing, the
         * constructor throws a NullPointerException. Any other missing id just leaves its field
         * null until it is first used.
         */
        public PollAnswerHolder(View itemView) {
            super(itemView);

            postNameText = (TextView) itemView.findViewById(R.id.postNameTextView);
            postDateText = (TextView) itemView.findViewById(R.id.postDateTextView);
            commentsText = (TextView) itemView.findViewById(R.id.commentsTextView);
            // The comment text is long-clickable here and in the multi-option holder. The
            // single-option holder makes it selectable instead.
            commentsText.setLongClickable(true);
            iconText = (TextView) itemView.findViewById(R.id.iconTextView);
            userImage = (CircleImageView) itemView.findViewById(R.id.userImage);
            viewCommentsText = (TextView) itemView.findViewById(R.id.viewCommentsTextview);

            muteText = (TextView) itemView.findViewById(R.id.muteTextView);

       replyLayout = (RelativeLayout) itemView.findViewById(R.id.rl_reply);
            chatLayout = (RelativeLayout) itemView.findViewById(R.id.rl_chat);
            shareLayout = (RelativeLayout) itemView.findViewById(R.id.rl_share);
            viewAllReplyLayout = (RelativeLayout) itemView.findViewById(R.id.viewAllReplyLayout);
             viewLikeUnlikeText = (TextView) itemView.findViewById(R.id.viewLikeUnlikeTextview);
            replyIconText = (TextView) itemView.findViewById(R.id.rlyiconTextView);
            likesText = (TextView) itemView.findViewById(R.id.likesTextView);
            shareIconText = (TextView) itemView.findViewById(R.id.shareIconTextView);
            chatText = (TextView) itemView.findViewById(R.id.chatTextView);
            postColorView  = itemView.findViewById(R.id.postColor);

           editQuantitativeLayout = (RelativeLayout) itemView.findViewById(R.id.editQuantitativeLayout);

            optionsProgressText = (TextView) itemView.findViewById(R.id.optionsProgressTextView);
            // The typeface is set right after the lookup. Every setTypeface call needs its view
            // fetched first, but the calls can otherwise come in any order.
            optionsProgressText.setTypeface(Application.signikaRegular);
            replyText = (TextView) itemView.findViewById(R.id.replyTextView);
            chatLabelText = (TextView) itemView.findViewById(R.id.lblChat);
            chatLabelText.setTypeface(Application.signikaRegular);

            quantitativeEdit = (EditText) itemView.findViewById(R.id.tvPostQuantative);
             doneButton = (Button) itemView.findViewById(R.id.buttonDone);
            viewAllReplyLayout = (RelativeLayout) itemView.findViewById(R.id.viewAllReplyLayout);
            viewReplyIconText = (TextView) itemView.findViewById(R.id.iconViewRply);
            viewReplyLabelText = (TextView) itemView.findViewById(R.id.lblViewReply);
            viewReportsText = (TextView) itemView.findViewById(R.id.tvViewReports);
            notUserReplyCountText = (TextView) itemView.findViewById(R.id.tvNotUserReplyCount);
            notUserReplyCountText.setTypeface(Application.signikaLight);
            arrowText = (TextView) itemView.findViewById(R.id.tvArrow);
            groupNameText =  (TextView) itemView.findViewById(R.id.tvGroupName);
            // The arrow, reply icon, share icon, post icon, mute and like views use icon fonts.
            // Their text is shown as glyphs, so changing a font here changes which icon appears,
            // not just its style.
            arrowText.setTypeface(Application.fontAwesome);
            groupNameText.setTypeface(Application.signikaRegular);


            replyText.setTypeface(Application.signikaRegular);
            shareIconText.setTypeface(Application.smartMessageFont);
            chatText.setTypeface(Application.signikaRegular);
            muteText.setTypeface(Application.icomoonFont);
            viewReplyIconText.setTypeface(Application.fontAwesome);
            replyIconText.setTypeface(Application.smartMessageFont);
            iconText.setTypeface(Application.smartMessageFont);
            viewCommentsText.setTypeface(Application.signikaLight);
            // The view-comments text starts hidden. Because holders are recycled, binding code
            // that shows it for one post must hide it again for posts that should not show it.
            viewCommentsText.setVisibility(View.GONE);
            postNameText.setTypeface(Application.signikaRegular);
            postDateText.setTypeface(Application.signikaLight);
            commentsText.setTypeface(Application.signikaLight);
              // The like/unlike view uses the app's own icon font, not the font shared by the
              // other icon views.
              viewLikeUnlikeText.setTypeface(Application.appIconsFont);
            likesText.setTypeface(Application.signikaLight);
            doneButton.setTypeface(Application.signikaLight);
            quantitativeEdit.setTypeface(Application.signikaRegular);
            viewReplyLabelText.setTypeface(Application.signikaRegular);
            viewReportsText.setTypeface(Application.signikaRegular);

                        // The approval views get no typeface except approvalText, so the two
                        // approval buttons keep whatever font the layout gives them.
                        awaitingApprovalLayout = (RelativeLayout) itemView.findViewById(R.id.awatingApprovalLayout);
            approvalLayout = (RelativeLayout) itemView.findViewById(R.id.approvalLayout);
            approvedCommentButton = (Button) itemView.findViewById(R.id.ApprovedComment);
            disapprovedCommentButton = (Button) itemView.findViewById(R.id.disApprovedComment);
            approvalText = (TextView) itemView.findViewById(R.id.approvalTextView);
            approvalText.setTypeface(Application.signikaRegular);

            postLayout = (LinearLayout) itemView.findViewById(R.id.postLayout);

            viewLayout = (RelativeLayout) itemView.findViewById(R.id.viewlayout);

            postLocationText = (TextView) itemView.findViewById(R.id.postLocation);
            postLocationText.setTypeface(Application.signikaLight);

            expiryLayout = (RelativeLayout) itemView.findViewById(R.id.expiryLayout);
            
            // The comment icon, comment count and divider are only looked up and get no typeface,
            // so they render with the layout's own styling.
            commentsIconText=(TextView) itemView.findViewById(R.id.commentsIconTextView);
            commentsCountText=(TextView) itemView.findViewById(R.id.commentsCountTextView);

            dividerLine = (TextView) itemView.findViewById(R.id.dividerLine);



        }
    }

    /** Holder class for multioption post item view**/

    public class MultiOptionPostViewHolder extends RecyclerView.ViewHolder{
        /**
         * Same view set as PollAnswerHolder, minus the quantitative EditText and its layout. Adds
         * a container for multiple options, a select-option prompt and a layout that wraps the
         * done button.
         */
        TextView postNameText;
        TextView postDateText;
        TextView commentsText;
        TextView iconText;
        CircleImageView userImage;
        TextView viewCommentsText;
        /**
         * This constructor only looks the container up and adds no children to it.
         */
        LinearLayout multiOptionsContainer;

        TextView muteText;


        RelativeLayout replyLayout;
        RelativeLayout chatLayout;
        RelativeLayout shareLayout;

        RelativeLayout viewAllReplyLayout;


         TextView viewLikeUnlikeText;
        TextView replyIconText;
        TextView likesText;
        TextView shareIconText;
        TextView chatText;
        View postColorView;
        TextView optionsProgressText;
        TextView replyText;
        TextView chatLabelText;
        Button doneButton;
       /**
        * doneButtonLayout wraps the done button separately, so the whole area can be shown or
        * hidden apart from the button's own state.
        */
       RelativeLayout doneButtonLayout;


        TextView selectOptionText;
        TextView viewReplyIconText;
        TextView viewReplyLabelText;
         TextView viewReportsText;
        TextView notUserReplyCountText;

        private TextView commentsIconText;
        private TextView commentsCountText;
        TextView arrowText;

        TextView groupNameText;

         private TextView dividerLine;

        RelativeLayout awaitingApprovalLayout;
        RelativeLayout approvalLayout;

        Button approvedCommentButton, disapprovedCommentButton;
        TextView approvalText;

        LinearLayout postLayout;

        RelativeLayout viewLayout;

        TextView postLocationText;

        RelativeLayout expiryLayout;
        /**
         * The lookup and typeface order mirrors PollAnswerHolder, so a layout change in the shared
         * parts of the post rows has to be checked against all three holders.
         */
        public MultiOptionPostViewHolder(View itemView) {
            super(itemView);

            postNameText = (TextView) itemView.findViewById(R.id.postNameTextView);
            postDateText = (TextView) itemView.findViewById(R.id.postDateTextView);
            commentsText = (TextView) itemView.findViewById(R.id.commentsTextView);
            commentsText.setLongClickable(true);
            iconText = (TextView) itemView.findViewById(R.id.iconTextView);
            userImage = (CircleImageView) itemView.findViewById(R.id.userImage);
            viewCommentsText = (TextView) itemView.findViewById(R.id.viewCommentsTextview);

            muteText = (TextView) itemView.findViewById(R.id.muteTextView);

            replyLayout = (RelativeLayout) itemView.findViewById(R.id.rl_reply);
            chatLayout = (RelativeLayout) itemView.findViewById(R.id.rl_chat);
            shareLayout = (RelativeLayout) itemView.findViewById(R.id.rl_share);
             viewLikeUnlikeText = (TextView) itemView.findViewById(R.id.viewLikeUnlikeTextview);
            replyIconText = (TextView) itemView.findViewById(R.id.rlyiconTextView);
            likesText = (TextView) itemView.findViewById(R.id.likesTextView);
            shareIconText = (TextView) itemView.findViewById(R.id.shareIconTextView);
            chatText = (TextView) itemView.findViewById(R.id.chatTextView);
            postColorView  = itemView.findViewById(R.id.postColor);

            optionsProgressText = (TextView) itemView.findViewById(R.id.optionsProgressTextView);
            optionsProgressText.setTypeface(Application.signikaRegular);
            replyText = (TextView) itemView.findViewById(R.id.replyTextView);
            chatLabelText = (TextView) itemView.findViewById(R.id.lblChat);
            chatLabelText.setTypeface(Application.signikaRegular);

            // The container must exist in the multi-option layout. Nothing here dereferences it,
            // so a missing id would only fail where it is first used.
            multiOptionsContainer = (LinearLayout) itemView.findViewById(R.id.layoutMultiOptionsContainer);
             doneButton = (Button) itemView.findViewById(R.id.buttonDone);
            selectOptionText = (TextView) itemView.findViewById(R.id.selectOptText);
            doneButtonLayout = (RelativeLayout) itemView.findViewById(R.id.doneBtnLayout);
            viewAllReplyLayout = (RelativeLayout) itemView.findViewById(R.id.viewAllReplyLayout);
            viewReplyIconText = (TextView) itemView.findViewById(R.id.iconViewRply);
            viewReplyLabelText = (TextView) itemView.findViewById(R.id.lblViewReply);
            viewReportsText = (TextView) itemView.findViewById(R.id.tvViewReports);
            notUserReplyCountText = (TextView) itemView.findViewById(R.id.tvNotUserReplyCount);
            notUserReplyCountText.setTypeface(Application.signikaLight);
            arrowText = (TextView) itemView.findViewById(R.id.tvArrow);
            groupNameText =  (TextView) itemView.findViewById(R.id.tvGroupName);
            arrowText.setTypeface(Application.fontAwesome);
            groupNameText.setTypeface(Application.signikaRegular);

            replyText.setTypeface(Application.signikaRegular);
            shareIconText.setTypeface(Application.smartMessageFont);
            chatText.setTypeface(Application.signikaRegular);
            muteText.setTypeface(Application.icomoonFont);
            viewReplyIconText.setTypeface(Application.fontAwesome);
            replyIconText.setTypeface(Application.smartMessageFont);
            iconText.setTypeface(Application.smartMessageFont);
            viewCommentsText.setTypeface(Application.signikaLight);
            // The same default as in the other holders. It must be reset to GONE on rebind when a
            // recycled holder showed it before.
            viewCommentsText.setVisibility(View.GONE);
            postNameText.setTypeface(Application.signikaRegular);
            postDateText.setTypeface(Application.signikaLight);
            commentsText.setTypeface(Application.signikaLight);
              viewLikeUnlikeText.setTypeface(Application.appIconsFont);
            likesText.setTypeface(Application.signikaLight);
            viewReplyLabelText.setTypeface(Application.signikaRegular);
            viewReportsText.setTypeface(Application.signikaRegular);
            selectOptionText.setTypeface(Application.signikaLight);
            // Here the done button gets the light font. The single-option holder sets none on its
            // done button.
            doneButton.setTypeface(Application.signikaLight);

                                    awaitingApprovalLayout = (RelativeLayout) itemView.findViewById(R.id.awatingApprovalLayout);
            approvalLayout = (RelativeLayout) itemView.findViewById(R.id.approvalLayout);
            approvedCommentButton = (Button) itemView.findViewById(R.id.ApprovedComment);
            disapprovedCommentButton = (Button) itemView.findViewById(R.id.disApprovedComment);
            approvalText = (TextView) itemView.findViewById(R.id.approvalTextView);
            approvalText.setTypeface(Application.signikaRegular);

            postLayout = (LinearLayout) itemView.findViewById(R.id.postLayout);

            viewLayout = (RelativeLayout) itemView.findViewById(R.id.viewlayout);

            postLocationText = (TextView) itemView.findViewById(R.id.postLocation);
            postLocationText.setTypeface(Application.signikaLight);

            expiryLayout = (RelativeLayout) itemView.findViewById(R.id.expiryLayout);


            commentsIconText=(TextView) itemView.findViewById(R.id.commentsIconTextView);
            commentsCountText=(TextView) itemView.findViewById(R.id.commentsCountTextView);

            dividerLine = (TextView) itemView.findViewById(R.id.dividerLine);

        }
    }

    /**Holder class for single option post item view**/
    public class PollOptionsHolder extends RecyclerView.ViewHolder{
        /**
         * Holder for the single-option post. It uses a single-option container where the
         * multi-option holder has a multi-option one, and has no select-option prompt or
         * done-button wrapper.
         */
        TextView postNameText;
        TextView postDateText;
        TextView commentsText;
        TextView iconText;
        CircleImageView userImage;
        TextView viewCommentsText;
        TextView muteText;


        RelativeLayout replyLayout;
        RelativeLayout chatLayout;
        RelativeLayout shareLayout;

         TextView viewLikeUnlikeText;
        TextView replyIconText;
        TextView likesText;
        TextView shareIconText;
        TextView chatText;
        View postColorView;
        TextView optionsProgressText;
        TextView replyText;
        TextView chatLabelText;

        /**
         * Looked up only. This constructor adds no option views to it.
         */
        LinearLayout singleOptionsContainer;

        RelativeLayout viewAllReplyLayout;
        TextView viewReplyIconText;
        /**
         * No typeface is set on this button in this holder, so it keeps the layout's font.
         */
        Button doneButton;
        TextView viewReplyLabelText;
         TextView viewReportsText;
        TextView notUserReplyCountText;

        private TextView commentsIconText;
        private TextView commentsCountText;
        TextView arrowText;

        TextView groupNameText;

        private TextView dividerLine;

        RelativeLayout awaitingApprovalLayout;
        RelativeLayout approvalLayout;

        Button approvedCommentButton, disapprovedCommentButton;
        TextView approvalText;

        LinearLayout postLayout;

        RelativeLayout viewLayout;

        TextView postLocationText;

        RelativeLayout expiryLayout;

        public PollOptionsHolder(View itemView) {
            super(itemView);

            postNameText = (TextView) itemView.findViewById(R.id.postNameTextView);
            postDateText = (TextView) itemView.findViewById(R.id.postDateTextView);
            commentsText = (TextView) itemView.findViewById(R.id.commentsTextView);
            // Unlike the other holders, the comment text is made selectable. On Android this also
            // makes the view focusable and long-clickable, so a long press starts text selection
            // rather than only firing a long-click listener.
            commentsText.setTextIsSelectable(true);
            iconText = (TextView) itemView.findViewById(R.id.iconTextView);
            userImage = (CircleImageView) itemView.findViewById(R.id.userImage);
            viewCommentsText = (TextView) itemView.findViewById(R.id.viewCommentsTextview);

            muteText = (TextView) itemView.findViewById(R.id.muteTextView);
            replyLayout = (RelativeLayout) itemView.findViewById(R.id.rl_reply);
            chatLayout = (RelativeLayout) itemView.findViewById(R.id.rl_chat);
            shareLayout = (RelativeLayout) itemView.findViewById(R.id.rl_share);
             viewLikeUnlikeText = (TextView) itemView.findViewById(R.id.viewLikeUnlikeTextview);
            replyIconText = (TextView) itemView.findViewById(R.id.rlyiconTextView);
            likesText = (TextView) itemView.findViewById(R.id.likesTextView);
            shareIconText = (TextView) itemView.findViewById(R.id.shareIconTextView);
            chatText = (TextView) itemView.findViewById(R.id.chatTextView);
            postColorView  = itemView.findViewById(R.id.postColor);

            optionsProgressText = (TextView) itemView.findViewById(R.id.optionsProgressTextView);
            optionsProgressText.setTypeface(Application.signikaRegular);
            replyText = (TextView) itemView.findViewById(R.id.replyTextView);
            chatLabelText = (TextView) itemView.findViewById(R.id.lblChat);
            chatLabelText.setTypeface(Application.signikaRegular);
            singleOptionsContainer = (LinearLayout) itemView.findViewById(R.id.layoutSingleOptionsContainer);


            viewAllReplyLayout = (RelativeLayout) itemView.findViewById(R.id.viewAllReplyLayout);
            viewReplyIconText = (TextView) itemView.findViewById(R.id.iconViewRply);
             doneButton = (Button) itemView.findViewById(R.id.buttonDone);
            viewReplyLabelText = (TextView) itemView.findViewById(R.id.lblViewReply);
            viewReportsText = (TextView) itemView.findViewById(R.id.tvViewReports);
            notUserReplyCountText = (TextView) itemView.findViewById(R.id.tvNotUserReplyCount);
            notUserReplyCountText.setTypeface(Application.signikaLight);
            arrowText = (TextView) itemView.findViewById(R.id.tvArrow);
            groupNameText =  (TextView) itemView.findViewById(R.id.tvGroupName);
            arrowText.setTypeface(Application.fontAwesome);
            groupNameText.setTypeface(Application.signikaRegular);

            replyText.setTypeface(Application.signikaRegular);
            viewReplyIconText.setTypeface(Application.fontAwesome);
            chatText.setTypeface(Application.signikaRegular);
            shareIconText.setTypeface(Application.smartMessageFont);
            muteText.setTypeface(Application.icomoonFont);
            replyIconText.setTypeface(Application.smartMessageFont);
            iconText.setTypeface(Application.smartMessageFont);
            viewCommentsText.setTypeface(Application.signikaLight);
            // The same hidden-by-default rule as the other holders applies. Binding must set
            // visibility explicitly in both directions.
            viewCommentsText.setVisibility(View.GONE);
            postNameText.setTypeface(Application.signikaRegular);
            postDateText.setTypeface(Application.signikaLight);
            commentsText.setTypeface(Application.signikaLight);
             viewLikeUnlikeText.setTypeface(Application.appIconsFont);
            likesText.setTypeface(Application.signikaLight);
            viewReplyLabelText.setTypeface(Application.signikaRegular);
            viewReportsText.setTypeface(Application.signikaRegular);


            // Same approval lookups as the other holders. These ids must be present in the
            // single-option layout too, or approvalText.setTypeface fails during construction.
            awaitingApprovalLayout = (RelativeLayout) itemView.findViewById(R.id.awatingApprovalLayout);
            approvalLayout = (RelativeLayout) itemView.findViewById(R.id.approvalLayout);
            approvedCommentButton = (Button) itemView.findViewById(R.id.ApprovedComment);
            disapprovedCommentButton = (Button) itemView.findViewById(R.id.disApprovedComment);
            approvalText = (TextView) itemView.findViewById(R.id.approvalTextView);
            approvalText.setTypeface(Application.signikaRegular);

            postLayout = (LinearLayout) itemView.findViewById(R.id.postLayout);

            viewLayout = (RelativeLayout) itemView.findViewById(R.id.viewlayout);

            postLocationText = (TextView) itemView.findViewById(R.id.postLocation);
            postLocationText.setTypeface(Application.signikaLight);

            expiryLayout = (RelativeLayout) itemView.findViewById(R.id.expiryLayout);


            commentsIconText=(TextView) itemView.findViewById(R.id.commentsIconTextView);
            commentsCountText=(TextView) itemView.findViewById(R.id.commentsCountTextView);

            dividerLine = (TextView) itemView.findViewById(R.id.dividerLine);

        }
    }
    /**
     * Holder for the loading row. It holds only one text view, so its layout must contain
     * loadingTextView or construction throws on the setTypeface call.
     */
    public class LoadingViewHolder extends RecyclerView.ViewHolder{
        TextView loadingText;
        public LoadingViewHolder(View itemView) {
            super(itemView);

            // The typeface is applied once at construction. Text set later during binding keeps
            // this font.
            loadingText = (TextView) itemView.findViewById(R.id.loadingTextView);
            loadingText.setTypeface(Application.signikaRegular);
        }
    }
}
