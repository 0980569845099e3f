package com.pritarex.vendorapp.viewcommentscreen.controller;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.pritarex.vendorapp.global.helper.GroupSynchronizer;
import com.pritarex.vendorapp.intercompostscreen.model.OnItemActionListener;
import com.pritarex.vendorapp.viewcommentscreen.helper.CommentPoster;
import com.pritarex.vendorapp.viewcommentscreen.comments.IntercomPostParser;

/**
 * This activity is the callback target for address lookups, audio playback, location tracking,
 * group sync, navigation bar actions, both alert dialog types, row item actions, comment posting
 * and post loading. The row holders below are non-static inner classes, so each one keeps a
 * reference to the activity and can only be created through an activity instance.
 */
public class ViewCommentsActivity extends android.support.v7.a.e implements View.OnClickListener,
        View.OnTouchListener, AddressResolver.AddressListener, AudioRecorder.PlaybackListener,
        LocationTracker.TrackerListener, GroupSynchronizer.GroupSyncListener,
        NavigationBarFragment.NavigationActionListener,
        DualButtonAlertDialog.ButtonClickListener,
        SingleButtonAlertDialog.SingleButtonListener,
        OnItemActionListener, CommentPoster.CommentPostListener,
        IntercomPostParser.PostLoadListener, com.google.android.gms.common.api.c_2.b_2,
        com.google.android.gms.common.api.c_2.c_3, com.google.android.gms.location.f {

    // Row holder for a comment with multiple selectable options.
    public class MultiOptionCommentViewHolder extends RecyclerView.ViewHolder {
        /**
         * Fields are package-private so the activity's binding code can read and set them
         * directly. Holders are reused for different posts, so every field that binding changes
         * for one post must be set again for the next one.
         */
        TextView postName, postDate, postLocation, arrow, approvedComment, disApprovedComment,approvalText;
        TextView comments,lblChat;
        TextView icon;
        CircleImageView userImage;
        RelativeLayout replyLayout, chatLayout, shareLayout;
        TextView viewComments, mute, viewLikeUnlike, rlyIcon, likes, shareIcon, chat,optionsProgress,groupName;
        TextView reply, selectOpt;
        View postColor;
        LinearLayout multiOptionsContainer,postLayout;
        Button doneButton;
        RelativeLayout doneBtnLayout,viewAllReplyLayout,awaitingApprovalLayout,approvalLayout,viewLayout,expiryLayout;
        TextView iconViewReply, lblViewReply, viewReports, notUserReplyCount;
        /**
         * Although private, this field is still reachable from the enclosing activity, because
         * Java lets an outer class access its inner classes' private members.
         */
        private TextView dividerLine;

        /**
         * Every id looked up below must exist in this row's layout with the widget type it is cast
         * to. A missing id gives null, and the setTypeface or visibility call that follows throws
         * a NullPointerException while the row is being created. A mismatched type throws a
         * ClassCastException.
         */
        public MultiOptionCommentViewHolder(View itemView) {
            super(itemView);

            postName = (TextView) itemView.findViewById(R.id.postNameTextView);
            postDate = (TextView) itemView.findViewById(R.id.postDateTextView);
            comments = (TextView) itemView.findViewById(R.id.commentsTextView);
            // Here the comment text is only long-clickable. The other two comment holders make it
            // selectable instead, so copying text by selection is not enabled on multi-option
            // rows.
            comments.setLongClickable(true);
            icon = (TextView) itemView.findViewById(R.id.iconTextView);
            userImage = (CircleImageView) itemView.findViewById(R.id.userImage);
            viewComments = (TextView) itemView.findViewById(R.id.viewCommentsTextview);
            mute = (TextView) itemView.findViewById(R.id.muteTextView);
            replyLayout = (RelativeLayout) itemView.findViewById(R.id.rl_reply);
            chatLayout = (RelativeLayout) itemView.findViewById(R.id.rl_chat);
            shareLayout = (RelativeLayout) itemView.findViewById(R.id.rl_share);
            viewLikeUnlike = (TextView) itemView.findViewById(R.id.viewLikeUnlikeTextview);
            rlyIcon = (TextView) itemView.findViewById(R.id.rlyiconTextView);
            likes = (TextView) itemView.findViewById(R.id.likesTextView);
            shareIcon = (TextView) itemView.findViewById(R.id.shareIconTextView);
            chat = (TextView) itemView.findViewById(R.id.chatTextView);
            postColor = itemView.findViewById(R.id.postColor);
            optionsProgress = (TextView) itemView.findViewById(R.id.optionsProgressTextView);
            // Typefaces are read from the Application statics once, when the holder is built. They
            // must be assigned before the first row is inflated, and reassigning them later does
            // not reach holders that already exist.
            optionsProgress.setTypeface(Application.labelTypeface);
            reply = (TextView) itemView.findViewById(R.id.replyTextView);
            lblChat = (TextView) itemView.findViewById(R.id.lblChat);
            lblChat.setTypeface(Application.labelTypeface);
            multiOptionsContainer = (LinearLayout) itemView.findViewById(R.id.layoutMultiOptionsContainer);
            doneButton = (Button) itemView.findViewById(R.id.buttonDone);
            selectOpt = (TextView) itemView.findViewById(R.id.selectOptText);
            doneBtnLayout=(RelativeLayout)itemView.findViewById(R.id.doneBtnLayout);
            viewAllReplyLayout = (RelativeLayout) itemView.findViewById(R.id.viewAllReplyLayout);
            iconViewReply = (TextView) itemView.findViewById(R.id.iconViewRply);
            lblViewReply = (TextView) itemView.findViewById(R.id.lblViewReply);
            viewReports= (TextView) itemView.findViewById(R.id.tvViewReports);
            notUserReplyCount= (TextView) itemView.findViewById(R.id.tvNotUserReplyCount);
            notUserReplyCount.setTypeface(Application.bodyTypeface);
            arrow= (TextView) itemView.findViewById(R.id.tvArrow);
            groupName= (TextView) itemView.findViewById(R.id.tvGroupName);

            arrow.setTypeface(Application.symbolTypeface);
            groupName.setTypeface(Application.labelTypeface);

            // These two views are hidden only when the holder is created. A recycled holder keeps
            // whatever visibility binding last gave them, so binding that shows them for one post
            // must hide them again for a post that has no group.
            arrow.setVisibility(View.GONE);
            groupName.setVisibility(View.GONE);

            reply.setTypeface(Application.labelTypeface);
            shareIcon.setTypeface(Application.actionIconTypeface);
            chat.setTypeface(Application.labelTypeface);
            iconViewReply.setTypeface(Application.symbolTypeface);
            mute.setTypeface(Application.symbolTypeface);
            rlyIcon.setTypeface(Application.actionIconTypeface);
            icon.setTypeface(Application.actionIconTypeface);
            viewComments.setTypeface(Application.bodyTypeface);
            // Hidden once at creation, like the arrow and group name above. Any binding that shows
            // this view also has to hide it again on reuse.
            viewComments.setVisibility(View.GONE);
            postName.setTypeface(Application.labelTypeface);
            postDate.setTypeface(Application.bodyTypeface);
            comments.setTypeface(Application.bodyTypeface);
            viewLikeUnlike.setTypeface(Application.likeIconTypeface);
            likes.setTypeface(Application.bodyTypeface);
            lblViewReply.setTypeface(Application.labelTypeface);
            viewReports.setTypeface(Application.labelTypeface);
            selectOpt.setTypeface(Application.bodyTypeface);
            doneButton.setTypeface(Application.bodyTypeface);

            // The id spelling "awatingApprovalLayout" must match the layout resource exactly. The
            // same spelling is used by all three comment holders.
            awaitingApprovalLayout=(RelativeLayout)itemView.findViewById(R.id.awatingApprovalLayout);
            approvalLayout=(RelativeLayout)itemView.findViewById(R.id.approvalLayout);

            approvedComment= (TextView) itemView.findViewById(R.id.ApprovedComment);
            disApprovedComment= (TextView) itemView.findViewById(R.id.disApprovedComment);

            approvedComment.setTypeface(Application.symbolTypeface);
            disApprovedComment.setTypeface(Application.symbolTypeface);

            approvalText= (TextView) itemView.findViewById(R.id.approvalTextView);
            approvalText.setTypeface(Application.labelTypeface);

            postLayout= (LinearLayout) itemView.findViewById(R.id.postLayout);
            viewLayout= (RelativeLayout) itemView.findViewById(R.id.viewlayout);
            postLocation= (TextView) itemView.findViewById(R.id.postLocation);
            postLocation.setTypeface(Application.bodyTypeface);
            expiryLayout=(RelativeLayout)itemView.findViewById(R.id.expiryLayout);
            dividerLine= (TextView) itemView.findViewById(R.id.dividerLine);


        }
    }

    // Row holder for a comment without options.
    public class ReadOnlyCommentViewHolder extends RecyclerView.ViewHolder{
        /**
         * This holder has no options container, done button, view-all-replies views, report or
         * reply-count views, or expiry layout. Code shared across row types must check the holder
         * type before touching any of those.
         */
        TextView postName, postDate, postLocation,arrow,approvedComment, disApprovedComment,approvalText;
        TextView comments,lblChat,groupName;
        TextView icon;
        CircleImageView userImage;
        RelativeLayout replyLayout, chatLayout, shareLayout,awaitingApprovalLayout,approvalLayout,viewLayout;
        TextView viewComments, mute, viewLikeUnlike, rlyIcon, likes, shareIcon, chat;
        TextView reply;
        View postColor;
        LinearLayout postLayout;
        private TextView dividerLine;

        /**
         * Same precondition as the other holders: each id must be present in the read-only row
         * layout with the cast type, or construction fails on the first call that dereferences it.
         */
        public ReadOnlyCommentViewHolder(View view) {
            super(view);
            postName = (TextView) view.findViewById(R.id.postNameTextView);
            postDate = (TextView) view.findViewById(R.id.postDateTextView);
            comments = (TextView) view.findViewById(R.id.commentsTextView);
            // Selectable text lets the user highlight and copy the comment body on this row type.
            comments.setTextIsSelectable(true);
            icon = (TextView) view.findViewById(R.id.iconTextView);
            userImage = (CircleImageView) view.findViewById(R.id.userImage);
            viewComments = (TextView) view.findViewById(R.id.viewCommentsTextview);
            mute = (TextView) view.findViewById(R.id.muteTextView);
            replyLayout = (RelativeLayout) view.findViewById(R.id.rl_reply);
            chatLayout = (RelativeLayout) view.findViewById(R.id.rl_chat);
            shareLayout = (RelativeLayout) view.findViewById(R.id.rl_share);
            viewLikeUnlike = (TextView) view.findViewById(R.id.viewLikeUnlikeTextview);
            rlyIcon = (TextView) view.findViewById(R.id.rlyiconTextView);
            likes = (TextView) view.findViewById(R.id.likesTextView);
            shareIcon = (TextView) view.findViewById(R.id.shareIconTextView);
            chat = (TextView) view.findViewById(R.id.chatTextView);
            postColor = view.findViewById(R.id.postColor);

            reply = (TextView) view.findViewById(R.id.replyTextView);
            lblChat = (TextView) view.findViewById(R.id.lblChat);
            lblChat.setTypeface(Application.labelTypeface);

            arrow= (TextView) view.findViewById(R.id.tvArrow);
            groupName= (TextView) view.findViewById(R.id.tvGroupName);

            arrow.setTypeface(Application.symbolTypeface);
            groupName.setTypeface(Application.labelTypeface);

            // Hidden only at creation; binding must reset the visibility on every reuse.
            arrow.setVisibility(View.GONE);
            groupName.setVisibility(View.GONE);

            shareIcon.setTypeface(Application.actionIconTypeface);
            chat.setTypeface(Application.labelTypeface);
            mute.setTypeface(Application.symbolTypeface);
            reply.setTypeface(Application.labelTypeface);
            rlyIcon.setTypeface(Application.actionIconTypeface);
            icon.setTypeface(Application.actionIconTypeface);
            viewComments.setTypeface(Application.bodyTypeface);
            viewComments.setVisibility(View.GONE);
            postName.setTypeface(Application.labelTypeface);
            postDate.setTypeface(Application.bodyTypeface);
            comments.setTypeface(Application.bodyTypeface);
            viewLikeUnlike.setTypeface(Application.likeIconTypeface);
            likes.setTypeface(Application.bodyTypeface);

            awaitingApprovalLayout=(RelativeLayout)view.findViewById(R.id.awatingApprovalLayout);
            approvalLayout=(RelativeLayout)view.findViewById(R.id.approvalLayout);
            approvedComment= (TextView) view.findViewById(R.id.ApprovedComment);
            disApprovedComment= (TextView) view.findViewById(R.id.disApprovedComment);

            approvedComment.setTypeface(Application.symbolTypeface);
            disApprovedComment.setTypeface(Application.symbolTypeface);

            approvalText= (TextView) view.findViewById(R.id.approvalTextView);
            approvalText.setTypeface(Application.labelTypeface);

            postLayout= (LinearLayout) view.findViewById(R.id.postLayout);
            viewLayout= (RelativeLayout) view.findViewById(R.id.viewlayout);
            postLocation= (TextView) view.findViewById(R.id.postLocation);
            postLocation.setTypeface(Application.bodyTypeface);
            dividerLine= (TextView) view.findViewById(R.id.dividerLine);

        }
    }

    // Row holder for a comment with a single selectable option.
    public class SingleOptionCommentViewHolder extends RecyclerView.ViewHolder {
        /**
         * Unlike the multi-option holder, this one has no select-option label or done-button
         * container field. Binding for single-option rows must not assume those fields exist.
         */
        TextView postName, postDate, postLocation,arrow,approvedComment, disApprovedComment,approvalText;
        TextView comments,lblChat,groupName;
        TextView icon;
        CircleImageView userImage;
        RelativeLayout replyLayout, chatLayout, shareLayout;
        TextView viewComments, mute, viewLikeUnlike, rlyIcon, likes, shareIcon, chat,optionsProgress;
        TextView reply;
        View postColor;
        LinearLayout singleOptionsContainer,postLayout;
        RelativeLayout viewAllReplyLayout,awaitingApprovalLayout,approvalLayout,viewLayout,expiryLayout;
        TextView iconViewReply, lblViewReply, viewReports, notUserReplyCount;
        Button doneButton;
        private TextView dividerLine;

        public SingleOptionCommentViewHolder(View itemView) {
            super(itemView);
            postName = (TextView) itemView.findViewById(R.id.postNameTextView);
            postDate = (TextView) itemView.findViewById(R.id.postDateTextView);
            comments = (TextView) itemView.findViewById(R.id.commentsTextView);
            comments.setTextIsSelectable(true);
            icon = (TextView) itemView.findViewById(R.id.iconTextView);
            userImage = (CircleImageView) itemView.findViewById(R.id.userImage);
            viewComments = (TextView) itemView.findViewById(R.id.viewCommentsTextview);
            mute = (TextView) itemView.findViewById(R.id.muteTextView);
            replyLayout = (RelativeLayout) itemView.findViewById(R.id.rl_reply);
            chatLayout = (RelativeLayout) itemView.findViewById(R.id.rl_chat);
            shareLayout = (RelativeLayout) itemView.findViewById(R.id.rl_share);
            viewLikeUnlike = (TextView) itemView.findViewById(R.id.viewLikeUnlikeTextview);
            rlyIcon = (TextView) itemView.findViewById(R.id.rlyiconTextView);
            likes = (TextView) itemView.findViewById(R.id.likesTextView);
            shareIcon = (TextView) itemView.findViewById(R.id.shareIconTextView);
            chat = (TextView) itemView.findViewById(R.id.chatTextView);
            postColor = itemView.findViewById(R.id.postColor);
            optionsProgress = (TextView) itemView.findViewById(R.id.optionsProgressTextView);
            optionsProgress.setTypeface(Application.labelTypeface);

            reply = (TextView) itemView.findViewById(R.id.replyTextView);
            lblChat = (TextView) itemView.findViewById(R.id.lblChat);
            lblChat.setTypeface(Application.labelTypeface);
            // The container id differs from the multi-option one. Binding must add option views to
            // singleOptionsContainer for this row type.
            singleOptionsContainer = (LinearLayout) itemView.findViewById(R.id.layoutSingleOptionsContainer);
            viewAllReplyLayout = (RelativeLayout) itemView.findViewById(R.id.viewAllReplyLayout);
            iconViewReply = (TextView) itemView.findViewById(R.id.iconViewRply);
            doneButton = (Button) itemView.findViewById(R.id.buttonDone);
            lblViewReply = (TextView) itemView.findViewById(R.id.lblViewReply);
            viewReports= (TextView) itemView.findViewById(R.id.tvViewReports);
            // The typeface for this view is only set further down. The id still has to resolve, or
            // that later call throws.
            notUserReplyCount= (TextView) itemView.findViewById(R.id.tvNotUserReplyCount);


            arrow= (TextView) itemView.findViewById(R.id.tvArrow);
            groupName= (TextView) itemView.findViewById(R.id.tvGroupName);

            arrow.setTypeface(Application.symbolTypeface);
            groupName.setTypeface(Application.labelTypeface);



            // Hidden at creation only. Recycled holders keep their last visibility, so binding
            // must set it explicitly for every post.
            arrow.setVisibility(View.GONE);
            groupName.setVisibility(View.GONE);

            notUserReplyCount.setTypeface(Application.bodyTypeface);
            reply.setTypeface(Application.labelTypeface);
            iconViewReply.setTypeface(Application.symbolTypeface);
            chat.setTypeface(Application.labelTypeface);
            shareIcon.setTypeface(Application.actionIconTypeface);
            mute.setTypeface(Application.symbolTypeface);
            rlyIcon.setTypeface(Application.actionIconTypeface);
            icon.setTypeface(Application.actionIconTypeface);
            viewComments.setTypeface(Application.bodyTypeface);
            // Hidden once here; whatever shows it during binding must also hide it on reuse.
            viewComments.setVisibility(View.GONE);
            postName.setTypeface(Application.labelTypeface);
            postDate.setTypeface(Application.bodyTypeface);
            comments.setTypeface(Application.bodyTypeface);
            viewLikeUnlike.setTypeface(Application.likeIconTypeface);
            likes.setTypeface(Application.bodyTypeface);
            lblViewReply.setTypeface(Application.labelTypeface);
            viewReports.setTypeface(Application.labelTypeface);

            awaitingApprovalLayout=(RelativeLayout)itemView.findViewById(R.id.awatingApprovalLayout);
            approvalLayout=(RelativeLayout)itemView.findViewById(R.id.approvalLayout);
            approvedComment= (TextView) itemView.findViewById(R.id.ApprovedComment);
            disApprovedComment= (TextView) itemView.findViewById(R.id.disApprovedComment);

            approvedComment.setTypeface(Application.symbolTypeface);
            disApprovedComment.setTypeface(Application.symbolTypeface);

            approvalText= (TextView) itemView.findViewById(R.id.approvalTextView);
            approvalText.setTypeface(Application.labelTypeface);

            postLayout= (LinearLayout) itemView.findViewById(R.id.postLayout);
            viewLayout= (RelativeLayout) itemView.findViewById(R.id.viewlayout);
            postLocation= (TextView) itemView.findViewById(R.id.postLocation);
            postLocation.setTypeface(Application.bodyTypeface);
            // The expiry layout is looked up but not configured here. Its visibility is left to
            // the layout default until binding sets it.
            expiryLayout=(RelativeLayout) itemView.findViewById(R.id.expiryLayout);
            dividerLine= (TextView) itemView.findViewById(R.id.dividerLine);

        }
    }

    // Row holder for the "loading more" footer.
    public class LoadingViewHolder extends RecyclerView.ViewHolder{
        TextView loadingText;
        /**
         * The footer layout must contain loadingTextView, or the typeface call below throws a
         * NullPointerException.
         */
        public LoadingViewHolder(View view) {
            super(view);
            loadingText = (TextView) view.findViewById(R.id.loadingTextView);
            loadingText.setTypeface(Application.labelTypeface);
        }
    }
}
