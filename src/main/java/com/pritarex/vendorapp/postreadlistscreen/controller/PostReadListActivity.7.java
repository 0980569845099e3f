package com.pritarex.vendorapp.postreadlistscreen.controller;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.pritarex.vendorapp.addpostscreen.intercompost.IntercomPostTask;
import com.pritarex.vendorapp.api.view.CircleImageView;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.task.GroupSyncTask;
import com.pritarex.vendorapp.intercommainscreen.model.IntercomPostLikesTask;
import com.pritarex.vendorapp.intercommainscreen.model.LikeIntercomPostTask;
import com.pritarex.vendorapp.intercompostscreen.model.OnItemActionListener;
import com.pritarex.vendorapp.pollingscreen.listener.SelectPollOptionTask;

/**
 * Activity that also receives the callbacks of every task interface it implements: post, like,
 * likes list, poll option, group sync, navigation bar and single-button dialog. Its row holders
 * are inner, non-static classes, so each holder keeps a reference to this activity and must not be
 * kept beyond the activity's life.
 */
public class PostReadListActivity extends AppCompatActivity implements IntercomPostTask.AddPollCallback, GroupSyncTask.GroupSyncListener, NavigationBarFragment.NavigationActionListener, SingleButtonAlertDialog.SingleButtonListener, LikeIntercomPostTask.LikeListener, IntercomPostLikesTask.LikesResultListener, OnItemActionListener, SelectPollOptionTask.PollOptionListener {

    // Row of a poll whose options are picked one at a time.
    public class PollOptionHolder extends RecyclerView.ViewHolder {
        View postColor;
        CircleImageView userImage;
        TextView postName, postDate, postLocation, comments, icon, viewComments,mute;
        RelativeLayout replyLayout,expiryLayout,chatLayout,shareLayout;
        TextView viewLikeUnlike, rlyIcon, likes, shareIcon, chatIcon;
        TextView optionsProgress, iconViewReply, lblViewReply,groupName;
        LinearLayout singleOptionsContainer;
        RelativeLayout viewAllReplyLayout;
        TextView  replyText, arrow, viewReports, notUserReplyCount ;
        Button doneButton;
        /**
         * Private, yet still readable and writable from the enclosing activity, because Java gives
         * an outer class access to the private members of its inner classes.
         */
        private TextView dividerLine;
        private TextView commentsIcon;
        private TextView commentsCount;
        TextView lblChat;
        RelativeLayout awaitingApprovalLayout,approvalLayout;
        Button approvedButton;
        Button disapprovedButton;
        TextView approvalText;
        LinearLayout postLayout;
        RelativeLayout viewLayout;

        /**
         * Looks up every child view once so that binding never searches the row again. Every id
         * must exist in the inflated row. findViewById returns null for a missing id, and the
         * views styled here would then throw at once, while the rest would fail only on first use.
         * A view of a different class under the same id throws ClassCastException at the cast.
         */
        public PollOptionHolder(View viewPost) {
            super(viewPost);
            postName = (TextView) viewPost.findViewById(R.id.postNameTextView);
            postDate = (TextView) viewPost.findViewById(R.id.postDateTextView);
            comments = (TextView) viewPost.findViewById(R.id.commentsTextView);
            // Only this holder makes the post text selectable; the other poll rows just mark it
            // long-clickable. Making text selectable also makes the view focusable, clickable and
            // long-clickable, so it can consume touches that would otherwise reach the row.
            comments.setTextIsSelectable(true);
            icon = (TextView) viewPost.findViewById(R.id.iconTextView);
            userImage = (CircleImageView) viewPost.findViewById(R.id.userImage);
            viewComments = (TextView) viewPost.findViewById(R.id.viewCommentsTextview);
            mute = (TextView) viewPost.findViewById(R.id.muteTextView);
            replyLayout =(RelativeLayout)viewPost.findViewById(R.id.rl_reply);
            chatLayout =(RelativeLayout)viewPost.findViewById(R.id.rl_chat);
            shareLayout =(RelativeLayout)viewPost.findViewById(R.id.rl_share);
            viewLikeUnlike = (TextView) viewPost.findViewById(R.id.viewLikeUnlikeTextview);
            rlyIcon = (TextView) viewPost.findViewById(R.id.rlyiconTextView);
            likes = (TextView) viewPost.findViewById(R.id.likesTextView);
            shareIcon = (TextView) viewPost.findViewById(R.id.shareIconTextView);
            chatIcon = (TextView) viewPost.findViewById(R.id.chatTextView);
            postColor = viewPost.findViewById(R.id.postColor);
            optionsProgress = (TextView) viewPost.findViewById(R.id.optionsProgressTextView);
            optionsProgress.setTypeface(Application.signikaRegular);
            replyText = (TextView)viewPost.findViewById(R.id.replyTextView);
            lblChat = (TextView)viewPost.findViewById(R.id.lblChat);
            lblChat.setTypeface(Application.signikaRegular);

            // This container is the only view particular to this row type. All other ids are
            // shared with the other poll holders, so every poll layout must use the same ids for
            // the common parts.
            singleOptionsContainer = (LinearLayout)viewPost.findViewById(R.id.layoutSingleOptionsContainer);

            viewAllReplyLayout = (RelativeLayout)viewPost.findViewById(R.id.viewAllReplyLayout);
            iconViewReply = (TextView)viewPost.findViewById(R.id.iconViewRply);
            doneButton = (Button) viewPost.findViewById(R.id.buttonDone);
            lblViewReply = (TextView)viewPost.findViewById(R.id.lblViewReply);
            viewReports     = (TextView)viewPost.findViewById(R.id.tvViewReports);
            notUserReplyCount = (TextView) viewPost.findViewById(R.id.tvNotUserReplyCount);
            notUserReplyCount.setTypeface(Application.signikaLight);
            arrow       = (TextView)viewPost.findViewById(R.id.tvArrow);
            groupName   = (TextView)viewPost.findViewById(R.id.tvGroupName);
            arrow.setTypeface(Application.fontAwesome);
            groupName.setTypeface(Application.signikaRegular);
            replyText.setTypeface(Application.signikaRegular);
            iconViewReply.setTypeface(Application.fontAwesome);
            chatIcon.setTypeface(Application.signikaRegular);
            shareIcon.setTypeface(Application.smartMessageFont);

            mute.setTypeface(Application.icomoonFont);

            rlyIcon.setTypeface(Application.smartMessageFont);
            icon.setTypeface(Application.smartMessageFont);
            viewComments.setTypeface(Application.signikaLight);
            // Hidden only here, at creation. A recycled holder keeps whatever visibility the last
            // bind set, so a bind that shows this view must hide it again for rows that need it
            // hidden.
            viewComments.setVisibility(View.GONE);
            postName.setTypeface(Application.signikaRegular);
            postDate.setTypeface(Application.signikaLight);
            comments.setTypeface(Application.signikaLight);

            viewLikeUnlike.setTypeface(Application.pritaRexIcons);
            likes.setTypeface(Application.signikaLight);

            lblViewReply.setTypeface(Application.signikaRegular);
            viewReports.setTypeface(Application.signikaRegular);
            // The approval views are looked up in every poll row and approvalText is styled at
            // once. Each poll layout must therefore contain them, even for posts that need no
            // approval.
            awaitingApprovalLayout = (RelativeLayout)viewPost.findViewById(R.id.awatingApprovalLayout);
            approvalLayout=(RelativeLayout)viewPost.findViewById(R.id.approvalLayout);
            approvedButton=(Button)viewPost.findViewById(R.id.ApprovedComment);
            disapprovedButton=(Button)viewPost.findViewById(R.id.disApprovedComment);
            approvalText=(TextView)viewPost.findViewById(R.id.approvalTextView);
            approvalText.setTypeface(Application.signikaRegular);
            postLayout=(LinearLayout)viewPost.findViewById(R.id.postLayout);
            viewLayout = (RelativeLayout) viewPost.findViewById(R.id.viewlayout);
            postLocation = (TextView) viewPost.findViewById(R.id.postLocation);
            postLocation.setTypeface(Application.signikaLight);
            expiryLayout = (RelativeLayout) viewPost.findViewById(R.id.expiryLayout);
            commentsIcon  =(TextView) viewPost.findViewById(R.id.commentsIconTextView);
            commentsCount = (TextView) viewPost.findViewById(R.id.commentsCountTextView);
            dividerLine = (TextView) viewPost.findViewById(R.id.dividerLine);
        }}

    // Row of a poll that allows several options to be selected.
    public class MultiOptionPostViewHolder extends RecyclerView.ViewHolder {
        View postColor;
        CircleImageView userImage;
        TextView postName, postDate, postLocation, comments, icon, viewComments,mute;
        RelativeLayout replyLayout,expiryLayout,chatLayout,shareLayout;
        TextView viewLikeUnlike, rlyIcon, likes, shareIcon, chatIcon;
        RelativeLayout doneBtnLayout;
        TextView optionsProgress,iconViewReply,lblViewReply,groupName,selectOptText;
        TextView replyText,arrow,viewReports, notUserReplyCount;
        LinearLayout multiOptionsContainer;
        Button doneButton;
        RelativeLayout viewAllReplyLayout;
        private TextView dividerLine;
        private TextView commentsIcon;
        private TextView commentsCount;
        TextView lblChat;
        RelativeLayout awaitingApprovalLayout,approvalLayout;
        Button approvedButton;
        Button disapprovedButton;
        TextView approvalText;
        LinearLayout postLayout;
        RelativeLayout viewLayout;

        /**
         * Same shared lookups as PollOptionHolder, plus the multi-select container, the selection
         * prompt and the layout around the done button. The same rule applies: every id must be
         * present in the inflated row or the constructor fails.
         */
        public MultiOptionPostViewHolder(View viewPost) {
            super(viewPost);
            postName = (TextView) viewPost.findViewById(R.id.postNameTextView);
            postDate = (TextView) viewPost.findViewById(R.id.postDateTextView);
            comments = (TextView) viewPost.findViewById(R.id.commentsTextView);
            // Long-clickable only, not selectable, unlike PollOptionHolder, so the text view does
            // not become focusable here.
            comments.setLongClickable(true);
            icon = (TextView) viewPost.findViewById(R.id.iconTextView);
            userImage = (CircleImageView) viewPost.findViewById(R.id.userImage);
            viewComments = (TextView) viewPost.findViewById(R.id.viewCommentsTextview);
            mute = (TextView) viewPost.findViewById(R.id.muteTextView);
            replyLayout =(RelativeLayout)viewPost.findViewById(R.id.rl_reply);
            chatLayout =(RelativeLayout)viewPost.findViewById(R.id.rl_chat);
            shareLayout =(RelativeLayout)viewPost.findViewById(R.id.rl_share);

            viewLikeUnlike = (TextView) viewPost.findViewById(R.id.viewLikeUnlikeTextview);
            rlyIcon = (TextView) viewPost.findViewById(R.id.rlyiconTextView);
            likes = (TextView) viewPost.findViewById(R.id.likesTextView);
            shareIcon = (TextView) viewPost.findViewById(R.id.shareIconTextView);
            chatIcon = (TextView) viewPost.findViewById(R.id.chatTextView);
            postColor = viewPost.findViewById(R.id.postColor);
            optionsProgress = (TextView) viewPost.findViewById(R.id.optionsProgressTextView);
            optionsProgress.setTypeface(Application.signikaRegular);
            replyText = (TextView)viewPost.findViewById(R.id.replyTextView);
            lblChat = (TextView)viewPost.findViewById(R.id.lblChat);
            lblChat.setTypeface(Application.signikaRegular);
            // The layout for this row must use this container id, not the single-option one;
            // PollOptionHolder looks up a different id.
            multiOptionsContainer = (LinearLayout)viewPost.findViewById(R.id.layoutMultiOptionsContainer);

            doneButton = (Button) viewPost.findViewById(R.id.buttonDone);
            selectOptText = (TextView) viewPost.findViewById(R.id.selectOptText);
            doneBtnLayout = (RelativeLayout) viewPost.findViewById(R.id.doneBtnLayout);
            viewAllReplyLayout = (RelativeLayout)viewPost.findViewById(R.id.viewAllReplyLayout);

            iconViewReply = (TextView)viewPost.findViewById(R.id.iconViewRply);
            lblViewReply = (TextView)viewPost.findViewById(R.id.lblViewReply);
            viewReports     = (TextView)viewPost.findViewById(R.id.tvViewReports);
            notUserReplyCount = (TextView) viewPost.findViewById(R.id.tvNotUserReplyCount);
            notUserReplyCount.setTypeface(Application.signikaLight);
            arrow       = (TextView)viewPost.findViewById(R.id.tvArrow);
            groupName   = (TextView)viewPost.findViewById(R.id.tvGroupName);
            arrow.setTypeface(Application.fontAwesome);
            groupName.setTypeface(Application.signikaRegular);
            replyText.setTypeface(Application.signikaRegular);
            shareIcon.setTypeface(Application.smartMessageFont);
            chatIcon.setTypeface(Application.signikaRegular);

            iconViewReply.setTypeface(Application.fontAwesome);
            mute.setTypeface(Application.icomoonFont);

            rlyIcon.setTypeface(Application.smartMessageFont);
            icon.setTypeface(Application.smartMessageFont);
            viewComments.setTypeface(Application.signikaLight);
            viewComments.setVisibility(View.GONE);
            postName.setTypeface(Application.signikaRegular);
            postDate.setTypeface(Application.signikaLight);
            comments.setTypeface(Application.signikaLight);

            viewLikeUnlike.setTypeface(Application.pritaRexIcons);
            likes.setTypeface(Application.signikaLight);

            lblViewReply.setTypeface(Application.signikaRegular);
            viewReports.setTypeface(Application.signikaRegular);

            // Only this holder and the typed-answer holder style the done button. The
            // single-option holder leaves it in the layout's typeface.
            selectOptText.setTypeface(Application.signikaLight);
            doneButton.setTypeface(Application.signikaLight);
            awaitingApprovalLayout = (RelativeLayout)viewPost.findViewById(R.id.awatingApprovalLayout);
            approvalLayout=(RelativeLayout)viewPost.findViewById(R.id.approvalLayout);
            approvedButton=(Button)viewPost.findViewById(R.id.ApprovedComment);
            disapprovedButton=(Button)viewPost.findViewById(R.id.disApprovedComment);
            approvalText=(TextView)viewPost.findViewById(R.id.approvalTextView);
            approvalText.setTypeface(Application.signikaRegular);
            postLayout=(LinearLayout)viewPost.findViewById(R.id.postLayout);
            viewLayout = (RelativeLayout) viewPost.findViewById(R.id.viewlayout);
            postLocation = (TextView) viewPost.findViewById(R.id.postLocation);
            postLocation.setTypeface(Application.signikaLight);
            expiryLayout = (RelativeLayout) viewPost.findViewById(R.id.expiryLayout);
            commentsIcon  =(TextView) viewPost.findViewById(R.id.commentsIconTextView);
            commentsCount = (TextView) viewPost.findViewById(R.id.commentsCountTextView);
            dividerLine = (TextView) viewPost.findViewById(R.id.dividerLine);
        }}

    // Row of a poll answered with a typed quantity.
    public class PollSingleAnswerViewHolder extends RecyclerView.ViewHolder {
        CircleImageView userImage;
        TextView postName,postDate,postLocation,comments,icon,viewComments,mute;
        RelativeLayout replyLayout,expiryLayout,chatLayout,shareLayout;
        TextView viewLikeUnlike,rlyIcon,likes,shareIcon,chatIcon;
        RelativeLayout editQuantitativeLayout;
        TextView optionsProgress,replyText,lblChat;
        EditText quantitativeInput;
        Button doneButton,approvedButton,disapprovedButton;
        RelativeLayout viewAllReplyLayout,awaitingApprovalLayout,approvalLayout;
        TextView iconViewReply,lblViewReply;
        TextView viewReports,notUserReplyCount,arrow,groupName,approvalText;
        View postColor;
        LinearLayout postLayout;
        RelativeLayout viewLayout;
        private TextView dividerLine;
        private TextView commentsIcon;
        private TextView commentsCount;

        /**
         * Same shared lookups again, with the quantity input and its surrounding layout in place
         * of an options container. No option list is looked up for this row type.
         */
        public PollSingleAnswerViewHolder(View viewPost){
            super(viewPost);
            postName = (TextView) viewPost.findViewById(R.id.postNameTextView);
            postDate = (TextView) viewPost.findViewById(R.id.postDateTextView);
            comments = (TextView) viewPost.findViewById(R.id.commentsTextView);
            comments.setLongClickable(true);
            icon = (TextView) viewPost.findViewById(R.id.iconTextView);
            userImage = (CircleImageView) viewPost.findViewById(R.id.userImage);
            viewComments = (TextView) viewPost.findViewById(R.id.viewCommentsTextview);
            mute = (TextView) viewPost.findViewById(R.id.muteTextView);
            replyLayout =(RelativeLayout)viewPost.findViewById(R.id.rl_reply);
            chatLayout =(RelativeLayout)viewPost.findViewById(R.id.rl_chat);
            shareLayout =(RelativeLayout)viewPost.findViewById(R.id.rl_share);
            viewLikeUnlike = (TextView) viewPost.findViewById(R.id.viewLikeUnlikeTextview);
            rlyIcon = (TextView) viewPost.findViewById(R.id.rlyiconTextView);
            likes = (TextView) viewPost.findViewById(R.id.likesTextView);
            shareIcon = (TextView) viewPost.findViewById(R.id.shareIconTextView);
            chatIcon = (TextView) viewPost.findViewById(R.id.chatTextView);
            postColor = viewPost.findViewById(R.id.postColor);
            editQuantitativeLayout =(RelativeLayout)viewPost.findViewById(R.id.editQuantitativeLayout);
            optionsProgress = (TextView) viewPost.findViewById(R.id.optionsProgressTextView);
            optionsProgress.setTypeface(Application.signikaRegular);

            replyText = (TextView)viewPost.findViewById(R.id.replyTextView);
            lblChat = (TextView)viewPost.findViewById(R.id.lblChat);
            lblChat.setTypeface(Application.signikaRegular);
            // The holder sets no input type or filter on this field. Any limit on what can be
            // typed must come from the layout or from the binding code.
            quantitativeInput = (EditText)viewPost.findViewById(R.id.tvPostQuantative);
            doneButton = (Button) viewPost.findViewById(R.id.buttonDone);
            viewAllReplyLayout = (RelativeLayout)viewPost.findViewById(R.id.viewAllReplyLayout);
            iconViewReply = (TextView)viewPost.findViewById(R.id.iconViewRply);
            lblViewReply = (TextView)viewPost.findViewById(R.id.lblViewReply);
            viewReports     = (TextView)viewPost.findViewById(R.id.tvViewReports);
            notUserReplyCount = (TextView) viewPost.findViewById(R.id.tvNotUserReplyCount);
            notUserReplyCount.setTypeface(Application.signikaLight);
            arrow       = (TextView)viewPost.findViewById(R.id.tvArrow);
            groupName   = (TextView)viewPost.findViewById(R.id.tvGroupName);
            arrow.setTypeface(Application.fontAwesome);
            groupName.setTypeface(Application.signikaRegular);
            replyText.setTypeface(Application.signikaRegular);
            shareIcon.setTypeface(Application.smartMessageFont);
            chatIcon.setTypeface(Application.signikaRegular);
            iconViewReply.setTypeface(Application.fontAwesome);
            mute.setTypeface(Application.icomoonFont);

            rlyIcon.setTypeface(Application.smartMessageFont);
            icon.setTypeface(Application.smartMessageFont);
            viewComments.setTypeface(Application.signikaLight);
            viewComments.setVisibility(View.GONE);
            postName.setTypeface(Application.signikaRegular);
            postDate.setTypeface(Application.signikaLight);
            comments.setTypeface(Application.signikaLight);

            viewLikeUnlike.setTypeface(Application.pritaRexIcons);
            likes.setTypeface(Application.signikaLight);
            // Done button and answer field are styled here, so a layout that drops either id fails
            // in this constructor rather than at bind time.
            doneButton.setTypeface(Application.signikaLight);
            quantitativeInput.setTypeface(Application.signikaRegular);
            lblViewReply.setTypeface(Application.signikaRegular);
            viewReports.setTypeface(Application.signikaRegular);
            awaitingApprovalLayout = (RelativeLayout)viewPost.findViewById(R.id.awatingApprovalLayout);
            approvalLayout=(RelativeLayout)viewPost.findViewById(R.id.approvalLayout);
            approvedButton=(Button)viewPost.findViewById(R.id.ApprovedComment);
            disapprovedButton=(Button)viewPost.findViewById(R.id.disApprovedComment);
            approvalText=(TextView)viewPost.findViewById(R.id.approvalTextView);
            approvalText.setTypeface(Application.signikaRegular);
            postLayout=(LinearLayout)viewPost.findViewById(R.id.postLayout);
            viewLayout = (RelativeLayout) viewPost.findViewById(R.id.viewlayout);
            postLocation = (TextView) viewPost.findViewById(R.id.postLocation);
            postLocation.setTypeface(Application.signikaLight);
            expiryLayout = (RelativeLayout) viewPost.findViewById(R.id.expiryLayout);
            commentsIcon  =(TextView) viewPost.findViewById(R.id.commentsIconTextView);
            commentsCount = (TextView) viewPost.findViewById(R.id.commentsCountTextView);
            dividerLine = (TextView) viewPost.findViewById(R.id.dividerLine);
        }}

    // Contact row; the phone number and the invite checkbox stay hidden.
    private class ContactViewHolder extends RecyclerView.ViewHolder{

        TextView initialName;
        TextView usernameTextView ,friendNo;
        CheckBox cb ;

        public ContactViewHolder(View v) {

            super(v);
            // Looks up through itemView, which after super(v) is the same view as v.
            initialName = (TextView)itemView.findViewById(R.id.initialNameImageView);
            initialName.setTypeface(Application.robotoRegular);
            usernameTextView = (TextView) itemView.findViewById(R.id.ContactNameTextView);
            usernameTextView.setTypeface(Application.robotoRegular);
            friendNo = (TextView)itemView.findViewById(R.id.phoneNumberTextView);
            friendNo.setTypeface(Application.robotoRegular);
            // The phone number and the invite checkbox are hidden once, at creation. A recycled
            // row keeps whatever visibility the last bind gave these views, so any bind that shows
            // them must hide them again where they are not wanted.
            friendNo.setVisibility(View.GONE);
            cb = (CheckBox)itemView.findViewById(R.id.checkInvite);
            cb.setVisibility(View.GONE);
        }
    }
}
