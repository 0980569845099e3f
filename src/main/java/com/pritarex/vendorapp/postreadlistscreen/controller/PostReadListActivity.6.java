package com.pritarex.vendorapp.postreadlistscreen.controller;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a.a.e_2;
import com.pritarex.vendorapp.addpostscreen.intercompost.IntercomPostTask;
import com.pritarex.vendorapp.api.controller.ThumbnailTask;
import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.AudioRecorder;
import com.pritarex.vendorapp.api.model.FileStore;
import com.pritarex.vendorapp.api.model.ImageProcessor;
import com.pritarex.vendorapp.api.view.CircleImageView;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.util.IntercomGroupTask;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.PostOptionsDialogFragment;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.intercommainscreen.model.IntercomPostLikesTask;
import com.pritarex.vendorapp.intercommainscreen.model.LikeIntercomPostTask;
import com.pritarex.vendorapp.intercompostscreen.model.OnItemActionListener;
import com.pritarex.vendorapp.intercompostscreen.model.PostItem;
import com.pritarex.vendorapp.pollingscreen.listener.SelectPollOptionTask;

import java.io.File;

public class PostReadListActivity extends android.support.v7.a.e implements IntercomPostTask.AddPollCallback,
        IntercomGroupTask.GroupSyncListener,
        NavigationBarFragment.NavigationActionListener,
        SingleButtonAlertDialog.SingleButtonListener, LikeIntercomPostTask.LikeListener,
        IntercomPostLikesTask.LikesResultListener, OnItemActionListener, SelectPollOptionTask.PollOptionListener {

    public static final String TAG = PostReadListActivity.class.getSimpleName();
    ImageProcessor dataModel;
    PostOptionsDialogFragment progressDialog2;
    SwipeRefreshLayout swipeRefreshLayout;
    FileStore fileCache;
    VendorDatabaseHelper adapter2;

    private PostItem postItem;
    private int selectedIndex = -1;
    private int pendingIndex = -1;
    private NavigationBarFragment dialogHelper;

    /**
     * Adapter for a single post followed by contact rows; every row binds against the activity's
     * one postItem, not a per-position item.
     */
    private class PollOptionAdapter
            extends RecyclerView.Adapter<RecyclerView.ViewHolder>
            implements ThumbnailTask.OnBitmapLoadedListener,
            AsyncLoader.ProgressListener,
            AudioRecorder.PlaybackListener,
            PostOptionsDialogFragment.PostOptionsListener {

        private int viewType;
        private OnItemActionListener clickListener;
        private Drawable checkDrawable;

        /**
         * Expects cell_progressbar to be a layer-list whose my_progress_background layer is a
         * GradientDrawable; any other drawable type makes the casts throw ClassCastException.
         */
        public void applyProgressStyle(ProgressBar view, int progress, int color) {
            // Clears the old drawable first, so the bar picks up the rebuilt layer-list below
            // rather than keeping the previous one.
            view.setProgressDrawable(null);

            LayerDrawable layerDrawable = (LayerDrawable) getResources().getDrawable(R.drawable.cell_progressbar);

            GradientDrawable backgroundShape = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.my_progress_background);
            backgroundShape.setColor(color);
            // Alpha is out of 255, so 60 gives the track roughly 24% opacity of the same color as
            // the fill.
            backgroundShape.setAlpha(60);

            Drawable progressShape = layerDrawable.findDrawableByLayerId(R.id.my_progress);
            // SRC_IN keeps the layer's own shape and replaces its pixels with the given color.
            progressShape.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));

            view.setProgressDrawable(layerDrawable);
            view.setProgress(progress);
            view.invalidateDrawable(layerDrawable);
        }

        /**
         * Border color comes from extraText and must be a string Color.parseColor accepts, such as
         * "#1E88E5"; anything else throws IllegalArgumentException.
         */
        public void bindIntercomUser(TextView postName, int v, CircleImageView circleImageView) {
            postName.setText(postItem.userName);
            // "na", compared case-insensitively after trimming, marks a user with no image, so the
            // default avatar is shown and nothing is fetched.
            if (!postItem.userImage.trim().toLowerCase().equals("na")) {
                // Must match the name onData uses for code2 == 1, or a finished download is never
                // found here.
                String filename = "intercom_user_image" + postItem.userId;
                if (fileCache.exists(filename)) {
                    Uri uri2 = Uri.fromFile(new File((fileCache.getPath(filename))));
                    circleImageView.setBorderColor(Color.parseColor(postItem.extraText.trim()));
                    circleImageView.setBorderWidth(5);
                    e_2.a(PostReadListActivity.this).a(new File(uri2.getPath())).a(circleImageView);
                    // Marks the image as handled so later binds never start a download for it.
                    postItem.isChecked = true;
                } else {
                    circleImageView.setBorderColor(Color.parseColor(postItem.extraText.trim()));
                    circleImageView.setBorderWidth(5);
                    circleImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.postavatar));
                    // Starts at most one download: isChecked is set before the request and
                    // secondaryRequest stays non-null until onData clears it, so repeated binds
                    // during the fetch do nothing.
                    if (postItem.isChecked == false && postItem.secondaryRequest == null) {
                        postItem.isChecked = true;
                        postItem.secondaryRequest = new AsyncLoader(AsyncLoader.RequestMethod.GET_HEADER_NO_SEC, AsyncLoader.ContentType.IMAGE, PostReadListActivity.this);
                        postItem.secondaryRequest.setProgressListener(this);
                        postItem.secondaryRequest.setResultListener(null);
                        postItem.secondaryRequest.requestBody = "";
                        postItem.secondaryRequest.label = "";
                        // The trailing 1 comes back as code2 in onData and routes the bytes to the
                        // user image branch.
                        postItem.secondaryRequest.loadUrlWithCodes(postItem.userImage, v, 1);

                    }
                }
            } else {
                circleImageView.setBorderColor(Color.parseColor(postItem.extraText.trim()));
                circleImageView.setBorderWidth(5);
                circleImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.postavatar));
            }
        }

        /**
         * Left empty: the interfaces require these callbacks, but only onData acts on a result.
         */
        @Override
        public void onProgress(Double progress, int code, int code2) {

        }

        @Override
        public void onData(byte[] data, int code, int code2) {
            // code2 tells which download finished: 1 user image, 2 post image, 3 post document
            if (code2 == 1) {
                // Clearing the request is the only change here; isChecked stays true, so the next
                // bind reads the cached file instead of downloading again.
                postItem.secondaryRequest = null;
                String filename = "intercom_user_image" + postItem.userId;
                fileCache.save(filename, data, 30);
                // Rebinds every row so the cell built with the default avatar now loads the saved
                // file.
                notifyDataSetChanged();
            } else if (code2 == 2) {
                postItem.primaryRequest = null;
                String filename = "intercom_post_image" + postItem.postId;
                fileCache.save(filename, data, 30);
                notifyDataSetChanged();
            } else if (code2 == 3) {
                postItem.isDirty = false;

                // The extension keeps its dot, e.g. "report.pdf" with postId 42 gives
                // "intercom_post_document42.pdf". imagePath must contain a '.'; without one
                // lastIndexOf returns -1 and substring throws.
                String ext = postItem.imagePath.substring(postItem.imagePath.lastIndexOf("."));
                String filename = "intercom_post_document" + postItem.postId + ext;
                fileCache.saveDocument(filename, data);
                notifyDataSetChanged();

            }
        }

        @Override
        public void onStatus(AsyncLoader.LoadStatus status, int code, int code2) {

        }

        @Override
        public void onTimeUpdated(final String hours, final String minutes, final String seconds) {

        }

        @Override
        public int getItemViewType(int position) {
            // Position 0 is the post itself (type 0); every other position is a contact row (type
            // 1).
            int arrayItemViewTypes[] = {0, 1};
            return arrayItemViewTypes[position == 0 ? 0 : 1];
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewtype) {
            LayoutInflater inflater = LayoutInflater.from(PostReadListActivity.this);
            RecyclerView.ViewHolder rh = null;
            View view = null;
            switch (viewtype) {
                case 0:
                    // the post's poll type picks the cell layout
                    if (postItem.pollTypeId == 2 || postItem.pollTypeId == 4) {
                        view = inflater.inflate(R.layout.cell_single_opt_selection, parent, false);
                        rh = new PollOptionHolder(view);
                    } else if (postItem.pollTypeId == 3) {
                        view = inflater.inflate(R.layout.cell_multiple_opt_selection, parent, false);
                        rh = new MultiOptionPostViewHolder(view);
                    } else if (postItem.pollTypeId == 5) {
                        view = inflater.inflate(R.layout.cell_quantitative, parent, false);
                        rh = new PollSingleAnswerViewHolder(view);
                    } else if (postItem.pollTypeId == 6) {
                        view = inflater.inflate(R.layout.cell_multiple_quantiative, parent, false);
                        rh = new PollTextOptionViewHolder(view);
                    } else if (postItem.imagePath.toLowerCase().equals("na")) {
                        view = inflater.inflate(R.layout.cell_post_with_out_image, parent, false);
                        rh = new PollAnswerHolder(view);
                    } else {
                        view = inflater.inflate(R.layout.cell_post_with_image, parent, false);
                        rh = new MediaPostViewHolder(view);
                    }
                    break;
                case 1:
                    view = inflater.inflate(R.layout.cell_gccontact, parent, false);
                    rh = new ContactViewHolder(view);
                    break;
            }

            // Returns null for any viewtype other than 0 or 1; getItemViewType produces only those
            // two.
            return rh;
        }

        @Override
        public void onActionComplete(String action) {
            // Clears the reference after dismissing so showPostDialog does not dismiss an
            // already-closed dialog again.
            if (progressDialog2 != null) {
                progressDialog2.dismiss();
                progressDialog2 = null;
            }

        }

        void showPostDialog(PostItem postItem) {
            // Dismisses any open dialog first, so at most one options dialog is shown at a time.
            if (progressDialog2 != null) {
                progressDialog2.dismiss();
                progressDialog2 = null;
            }
            // -1 goes in the slot that follows the post id; "PostScreen" names the screen the
            // dialog is opened from.
            progressDialog2 = PostOptionsDialogFragment.newInstance(postItem.groupId, postItem.postId, -1, "PostScreen");
            progressDialog2.setListener(this);
            progressDialog2.show(e(), "TAG");

        }
    }

    /**
     * Contact row that shows only initials and name; the phone number and invite checkbox are
     * hidden, since this list does not invite.
     */
    private class ContactViewHolder extends RecyclerView.ViewHolder {
        TextView contactNameView,
                phoneNumberView,
                initialNameView;
        CheckBox inviteCheckBox;

        public ContactViewHolder(View itemView) {
            super(itemView);
            initialNameView = (TextView) this.itemView.findViewById(R.id.initialNameImageView);
            initialNameView.setTypeface(Application.contactTypeface);

            contactNameView = (TextView) this.itemView.findViewById(R.id.ContactNameTextView);
            contactNameView.setTypeface(Application.contactTypeface);

            phoneNumberView = (TextView) this.itemView.findViewById(R.id.phoneNumberTextView);
            phoneNumberView.setTypeface(Application.contactTypeface);
            phoneNumberView.setVisibility(View.GONE);

            inviteCheckBox = (CheckBox) this.itemView.findViewById(R.id.checkInvite);
            inviteCheckBox.setVisibility(View.GONE);
        }

    }

    /**
     * Holder for poll type 6; it only looks up views and sets typefaces, and the content is filled
     * in when the row is bound.
     */
    public class PollTextOptionViewHolder extends RecyclerView.ViewHolder {
        TextView postLocationText;
        TextView postName,
                postDate,
                commentsText,
                viewCommentsText,
                optionsProgressText,
                viewLikeUnlikeText,
                arrowText,
                chatText,
                groupNameText,
                lblViewReplyText,
                muteText,
                likesText,
                iconText,
                rlyIconText,
                viewReportsText,
                shareIconText,
                lblChatText,
                replyText,
                iconViewReplyText;


        TextView notUserReplyCountText;
        CircleImageView userImage;
        RelativeLayout replyLayout,
                expiryLayout,
                chatLayout,
                shareLayout,
                awaitingApprovalLayout,
                approvalLayout,
                viewAllReplyLayout;
        LinearLayout multiQuantContainer,
                postLayout;
        Button approveButton,
                disapproveButton, doneButton;

        View postColorView;
        TextView approvalText;
        RelativeLayout viewLayout;

        private TextView commentsIconText, commentsCountText, dividerLine;

        public PollTextOptionViewHolder(View itemView) {
            super(itemView);

            postName = (TextView) itemView.findViewById(R.id.postNameTextView);
            postDate = (TextView) itemView.findViewById(R.id.postDateTextView);
            commentsText = (TextView) itemView.findViewById(R.id.commentsTextView);
            // Long-press is enabled on the comment text by itself, separate from any click
            // handling.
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
            postColorView = itemView.findViewById(R.id.postColor);

            optionsProgressText = (TextView) itemView.findViewById(R.id.optionsProgressTextView);
            optionsProgressText.setTypeface(Application.titleTypeface);

            replyText = (TextView) itemView.findViewById(R.id.replyTextView);
            lblChatText = (TextView) itemView.findViewById(R.id.lblChat);
            lblChatText.setTypeface(Application.titleTypeface);
            multiQuantContainer = (LinearLayout) itemView.findViewById(R.id.layoutMultiQuantContainer);

            viewAllReplyLayout = (RelativeLayout) itemView.findViewById(R.id.viewAllReplyLayout);
            iconViewReplyText = (TextView) itemView.findViewById(R.id.iconViewRply);
            doneButton = (Button) itemView.findViewById(R.id.buttonDone);
            lblViewReplyText = (TextView) itemView.findViewById(R.id.lblViewReply);
            viewReportsText = (TextView) itemView.findViewById(R.id.tvViewReports);
            notUserReplyCountText = (TextView) itemView.findViewById(R.id.tvNotUserReplyCount);
            notUserReplyCountText.setTypeface(com.pritarex.vendorapp.global.controller.Application.bodyTypeface);
            arrowText = (TextView) itemView.findViewById(R.id.tvArrow);
            groupNameText = (TextView) itemView.findViewById(R.id.tvGroupName);
            arrowText.setTypeface(Application.arrowTypeface);
            groupNameText.setTypeface(Application.titleTypeface);
            replyText.setTypeface(com.pritarex.vendorapp.global.controller.Application.titleTypeface);
            iconViewReplyText.setTypeface(com.pritarex.vendorapp.global.controller.Application.arrowTypeface);
            shareIconText.setTypeface(com.pritarex.vendorapp.global.controller.Application.iconTypeface);
            chatText.setTypeface(com.pritarex.vendorapp.global.controller.Application.titleTypeface);
            muteText.setTypeface(com.pritarex.vendorapp.global.controller.Application.muteTypeface);
            rlyIconText.setTypeface(com.pritarex.vendorapp.global.controller.Application.iconTypeface);
            iconText.setTypeface(com.pritarex.vendorapp.global.controller.Application.iconTypeface);
            viewCommentsText.setTypeface(Application.bodyTypeface);
            // The view-comments label starts hidden; binding must make it visible where it
            // applies.
            viewCommentsText.setVisibility(View.GONE);
            postName.setTypeface(com.pritarex.vendorapp.global.controller.Application.titleTypeface);
            postDate.setTypeface(com.pritarex.vendorapp.global.controller.Application.bodyTypeface);
            commentsText.setTypeface(Application.bodyTypeface);

            viewLikeUnlikeText.setTypeface(Application.likeTypeface);
            likesText.setTypeface(Application.bodyTypeface);
            lblViewReplyText.setTypeface(Application.titleTypeface);
            viewReportsText.setTypeface(Application.titleTypeface);
            awaitingApprovalLayout = (RelativeLayout) itemView.findViewById(R.id.awatingApprovalLayout);
            approvalLayout = (RelativeLayout) itemView.findViewById(R.id.approvalLayout);
            approveButton = (Button) itemView.findViewById(R.id.ApprovedComment);
            disapproveButton = (Button) itemView.findViewById(R.id.disApprovedComment);
            approvalText = (TextView) itemView.findViewById(R.id.approvalTextView);
            approvalText.setTypeface(com.pritarex.vendorapp.global.controller.Application.titleTypeface);
            postLayout = (LinearLayout) itemView.findViewById(R.id.postLayout);
            viewLayout = (RelativeLayout) itemView.findViewById(R.id.viewlayout);
            postLocationText = (TextView) itemView.findViewById(R.id.postLocation);
            postLocationText.setTypeface(com.pritarex.vendorapp.global.controller.Application.bodyTypeface);
            expiryLayout = (RelativeLayout) itemView.findViewById(R.id.expiryLayout);

            commentsIconText = (TextView) itemView.findViewById(R.id.commentsIconTextView);
            commentsCountText = (TextView) itemView.findViewById(R.id.commentsCountTextView);
            dividerLine = (TextView) itemView.findViewById(R.id.dividerLine);

        }
    }
}
