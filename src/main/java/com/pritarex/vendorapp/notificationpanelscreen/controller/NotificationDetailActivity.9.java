package com.pritarex.vendorapp.notificationpanelscreen.controller;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.a.a.e_2;
import com.pritarex.vendorapp.addpostscreen.intercompost.IntercomPostTask;
import com.pritarex.vendorapp.api.controller.ThumbnailTask;
import com.pritarex.vendorapp.api.model.AddressResolver;
import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.AudioRecorder;
import com.pritarex.vendorapp.api.model.FileStore;
import com.pritarex.vendorapp.api.model.LocationTracker;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.api.view.CircleImageView;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.DualButtonAlertDialog;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.PostOptionsDialogFragment;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.ColorCodeTask;
import com.pritarex.vendorapp.global.util.IntercomGroupTask;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.intercommainscreen.model.GroupItem;
import com.pritarex.vendorapp.intercommainscreen.model.LikeIntercomPostTask;
import com.pritarex.vendorapp.intercompostscreen.model.IntercomComment;
import com.pritarex.vendorapp.intercompostscreen.model.OnItemActionListener;
import com.pritarex.vendorapp.intercompostscreen.model.PostItem;
import com.pritarex.vendorapp.notificationpanelscreen.loader.PostRelatedDataTask;
import com.pritarex.vendorapp.pollingscreen.listener.PollOption;
import com.pritarex.vendorapp.pollingscreen.listener.SelectPollOptionTask;
import com.pritarex.vendorapp.viewcommentscreen.comments.CommentPostTask;
import com.pritarex.vendorapp.viewcommentscreen.comments.IntercomPostParser;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows one post and its comments in a list, and handles the location, dialog, like, poll and
 * comment-loading callbacks for that screen.
 */
public class NotificationDetailActivity extends AppCompatActivity
        implements View.OnClickListener, View.OnTouchListener,
        IntercomPostTask.AddPollCallback,
        AddressResolver.AddressListener, AudioRecorder.PlaybackListener,
        LocationTracker.TrackerListener,
        IntercomGroupTask.GroupSyncListener, ColorCodeTask.ColorCodeListener,
        NavigationBarFragment.NavigationActionListener, DualButtonAlertDialog.ButtonClickListener,
        SingleButtonAlertDialog.SingleButtonListener, LikeIntercomPostTask.LikeListener,
        OnItemActionListener, PostRelatedDataTask.PostRelatedDataListener,
        SelectPollOptionTask.PollOptionListener,CommentPostTask.CommentPostListener,
        IntercomPostParser.PostLoadListener,
        com.google.android.gms.common.api.c_2.b_2,
        com.google.android.gms.common.api.c_2.c_3,com.google.android.gms.location.f{

    public static final String TAG = NotificationDetailActivity.class.getSimpleName();

    public NavigationBarFragment headerFragment;
    FrameLayout bottomContainer;

    com.google.android.gms.common.api.d_2<com.google.android.gms.location.i> pendingResult;

    LocationTracker locationTracker;

    private int selectedPosition;

    PostOptionsDialogFragment sessionHelper;

    ArrayList<PollOption> pollOptions;

    ArrayList<GroupItem> intercomPosts;

    SelectPollOptionTask pollData;

    int answerValue;

    private PostItem activeAudioPost;

    private int listType;
    private SingleButtonAlertDialog singleButtonDialog;

    private CommentsAdapter adapter;

    private int clickedPosition;

    VendorDatabaseHelper dataManager;

    FileStore fileHelper;

    private ArrayList<IntercomComment> comments = new ArrayList<>();

    private int pageNumber;
    private int commentIndex;

    /**
     * Row 0 is always the post. Comment rows follow at offset 1, or at offset 2 when a loading
     * header sits at row 1. The adapter also receives the bytes of every download it starts and
     * stores them through fileHelper.
     */
    private class CommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
            implements ThumbnailTask.OnBitmapLoadedListener,AsyncLoader.ProgressListener, AudioRecorder.PlaybackListener,
            PostOptionsDialogFragment.PostOptionsListener{

        /**
         * Rebuilds the bar's drawable in the given colour. The track is the same colour at alpha
         * 60 of 255, about 24 percent opaque.
         */
        public void updateProgressBar(ProgressBar bar, int mProgress, int mColor)
        {
            bar.setProgressDrawable(null);
            LayerDrawable layer = (LayerDrawable) getResources().getDrawable(R.drawable.cell_progressbar);
            GradientDrawable backDrawable = (GradientDrawable) layer.findDrawableByLayerId(R.id.my_progress_background);
            backDrawable.setColor(mColor);
            backDrawable.setAlpha(60);
            Drawable drawable = layer.findDrawableByLayerId(R.id.my_progress);
            // SRC_IN keeps the fill layer's shape and alpha and replaces its colour with mColor.
            drawable.setColorFilter(new PorterDuffColorFilter(mColor, PorterDuff.Mode.SRC_IN));
            bar.setProgressDrawable(layer);
            bar.setProgress(mProgress);
            bar.invalidateDrawable(layer);
        }
        /**
         * A text of exactly "NA" means the comment has no text, and the view is hidden.
         */
        public void bindCommentText(final TextView mCommentText, int position) {
            final IntercomComment intercomPost = comments.get(position);
            Spannable wordSpan = null;
            if (!intercomPost.text.equals("NA")) {
                if (intercomPost.mentionUserId != -1) {
                    String mentionedUser = "<b><font color='#03A9F4',font size ='1sp'>@" + intercomPost.mentionUserName + " </font></b>";
                    wordSpan = new SpannableString(Html.fromHtml(mentionedUser) + intercomPost.text);
                    ClickableSpan myClickableSpan = new ClickableSpan() {

                        @Override
                        public void onClick(View textView) {
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            // ClickableSpan underlines its text by default, so the underline is
                            // turned off here.
                            ds.setUnderlineText(false);
                        }
                    };

                    // The span covers the "@" plus the name. For the name "Ann" it runs from 0 to
                    // 4 and covers "@Ann".
                    wordSpan.setSpan(myClickableSpan, 0, intercomPost.mentionUserName.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mCommentText.setText(wordSpan);
                    // A ClickableSpan only receives taps when the TextView uses
                    // LinkMovementMethod.
                    mCommentText.setMovementMethod(LinkMovementMethod.getInstance());
                    return;
                }
                mCommentText.setText(intercomPost.text);
                return;
            }
            mCommentText.setVisibility(View.GONE);
        }

        /**
         * The avatar file is named by user id, so all comments from one user share a single cached
         * image. The placeholder shows until that file exists. The "na" check ignores case and
         * surrounding spaces.
         */
        public void bindUserImage(TextView mIntercomNameText, int position, ImageView mUserImage) {
        IntercomComment intercomComment = comments.get(position);
        String userName = intercomComment.userName;
        mIntercomNameText.setText(userName);
            AppConstants.logDebug("fileName","intercom_user_image"+intercomComment.userId +" "+intercomComment.userImage.toString().trim().toLowerCase());
            if (!intercomComment.userImage.trim().toLowerCase().equals("na")) {
                String fileName = "intercom_user_image"+intercomComment.userId;
                if (fileHelper.hasFile(fileName)) {
                    Uri imageUri = Uri.fromFile(new File(fileHelper.getFilePath(fileName)));
                    e_2.a(NotificationDetailActivity.this).a(new File(imageUri.getPath())).a(mUserImage);
                    return;
                }
                mUserImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.postavatar));

                // Download the avatar only once; the bytes arrive in onData with code 4
                if (!intercomComment.isSelected && intercomComment.request==null) {
                    intercomComment.isSelected = true;
                    intercomComment.request = new AsyncLoader(AsyncLoader.RequestMethod.GET_HEADER_NO_SEC,
                            AsyncLoader.ContentType.IMAGE, getApplicationContext());
                    intercomComment.request.setProgressListener(this);
                    intercomComment.request.requestBody = "";
                    intercomComment.request.label = "";
                    // The index sent with the request is clickedPosition, not the adapter
                    // position. It must still point at this comment in comments, because onData
                    // code 4 looks the comment up by it.
                    intercomComment.request.loadUrlWithCodes(intercomComment.userImage,
                            clickedPosition, 4);
                }
            }
            else{
                mUserImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.postavatar));
            }
        }

        @Override
        public void onStatus(AsyncLoader.LoadStatus mStatus,int loadIndex, int code) {

        }

        /**
         * Binds the post author's avatar. extraText must hold a colour string that
         * Color.parseColor accepts, such as "#RRGGBB"; otherwise it throws
         * IllegalArgumentException.
         */
        public void bindIntercomUserImage(TextView mIntercomNameText, int position, CircleImageView mUserImage) {
            mIntercomNameText.setText(activeAudioPost.userName);
            if (!activeAudioPost.userImage.trim().toLowerCase().equals("na")) {
                String fileName = "intercom_user_image"+activeAudioPost.userId;
                if (fileHelper.hasFile(fileName)) {
                    Uri imageUri = Uri.fromFile(new File(fileHelper.getFilePath(fileName)));
                    mUserImage.setBorderColor(Color.parseColor(activeAudioPost.extraText.trim()));
                    mUserImage.setBorderWidth(5);
                    e_2.a(NotificationDetailActivity.this).a(new File(imageUri.getPath())).a(mUserImage);
                    // Marking the post as checked once the file is cached stops a download from
                    // ever starting for it.
                    activeAudioPost.isChecked = true;
                } else {
                    mUserImage.setBorderColor(Color.parseColor(activeAudioPost.extraText.trim()));
                    mUserImage.setBorderWidth(5);

                    mUserImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.postavatar));
                    // isChecked stays true after the download, so a later bind never fetches the
                    // avatar again. Rebinding finds the saved file instead.
                    if (!activeAudioPost.isChecked && activeAudioPost.secondaryRequest==null) {
                        activeAudioPost.isChecked = true;
                        activeAudioPost.secondaryRequest = new AsyncLoader(AsyncLoader.RequestMethod.GET_HEADER_NO_SEC,
                                AsyncLoader.ContentType.IMAGE, NotificationDetailActivity.this);
                        activeAudioPost.secondaryRequest.setProgressListener(this);
                        activeAudioPost.secondaryRequest.setResultListener(null);
                        activeAudioPost.secondaryRequest.requestBody = "";
                        activeAudioPost.secondaryRequest.label = "";
                        // Code 1 makes onData save the bytes as the author's avatar file.
                        activeAudioPost.secondaryRequest.loadUrlWithCodes(activeAudioPost.userImage,
                                position, 1);
                    }
                }
            }
            else{
                mUserImage.setBorderColor(Color.parseColor(activeAudioPost.extraText.trim()));
                mUserImage.setBorderWidth(5);
                mUserImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.postavatar));
            }

        }

        @Override
        public void onTimeUpdated(String mDuration, String remainTime, String duration) {

        }

        // The request code tells which downloaded file the bytes belong to
        @Override
        public void onData(byte[] mAudioData,int loadIndex, int requestCode) {
            // Codes 1, 2, 3 and 6 belong to activeAudioPost. Codes 4, 5 and 7 belong to
            // comments.get(loadIndex). Each branch clears the pending request before saving, then
            // notifies so that rebinding picks up the stored file.
            if(requestCode == 1){
                activeAudioPost.secondaryRequest = null;
                String fileName = "intercom_user_image"+activeAudioPost.userId;
                fileHelper.saveCompressedImage(fileName,mAudioData,30);
                notifyDataSetChanged();
            }
            else  if(requestCode == 2){
                activeAudioPost.primaryRequest = null;
                String fileName = "intercom_post_image"+activeAudioPost.postId;
                fileHelper.saveCompressedImage(fileName,mAudioData,30);
                notifyDataSetChanged();
            }
            else  if(requestCode == 3) {
                activeAudioPost.isDirty = false;
                // The extension keeps its dot, so "clip.mp3" gives ".mp3". imagePath must contain
                // a dot, since lastIndexOf returns -1 and substring(-1) throws.
                String extension = activeAudioPost.imagePath.substring(activeAudioPost.imagePath.lastIndexOf("."));
                String fileName = "intercom_post_document"+activeAudioPost.postId+extension;
                fileHelper.saveFile(fileName,mAudioData);
                notifyDataSetChanged();
            }
            else  if(requestCode == 4){
                // loadIndex is the comment index handed to loadUrlWithCodes when the download
                // started.
                IntercomComment postItem = comments.get(loadIndex);
                postItem.request = null;
                String fileName = "intercom_user_image"+postItem.userId;
                fileHelper.saveCompressedImage(fileName,mAudioData,30);
                notifyDataSetChanged();
            }
            else  if(requestCode == 5){
                IntercomComment postItem = comments.get(loadIndex);
                postItem.pendingRequest = null;
                String fileName = "comments_post_image_"+postItem.commentId;
                fileHelper.saveCompressedImage(fileName,mAudioData,30);
                notifyDataSetChanged();
            }
            else  if(requestCode == 6){
                activeAudioPost.isDirty = false;
                String extension = activeAudioPost.imagePath.substring(activeAudioPost.imagePath.lastIndexOf("."));
                String fileName = "intercom_post_audio"+activeAudioPost.postId+extension;
                fileHelper.saveFile(fileName,mAudioData);
                AppConstants.logDebug("Download Audio","Complete");
                notifyDataSetChanged();
            }
            else  if(requestCode == 7){
                IntercomComment postItem = comments.get(loadIndex);
                postItem.pendingRequest = null;
                postItem.isLoading = false;
                // The extension comes from the comment's image field, and that field must contain
                // a dot.
                String extension = postItem.image.substring(postItem.image.lastIndexOf("."));
                String fileName = "comments_post_audio"+postItem.commentId+extension;
                fileHelper.saveFile(fileName,mAudioData);
                AppConstants.logDebug("Download Audio","Complete");
                notifyDataSetChanged();
            }
        }

        // Only the comment's author or an owner of the post's group gets the options dialog
        void showCommentMenu( IntercomComment selectedComment, int indexPosition) {
            // A missing stored user id reads as -1 for both the author check and the group-owner
            // check.
            if(selectedComment.userId == PreferenceUtils.getInt(getApplicationContext(), "userID",-1)||
                     dataManager.isUserGroupOwner(PreferenceUtils.getInt(getApplicationContext(), "userID",-1),activeAudioPost.groupId)) {
                // Only one options dialog is referenced at a time, so any earlier one is dropped
                // before a new one is made.
                if (sessionHelper != null) {
                    sessionHelper.b();
                    sessionHelper = null;
                }
                // Remembered so that onActionComplete can remove the deleted comment from the
                // list.
                commentIndex = indexPosition;
                sessionHelper = PostOptionsDialogFragment.newInstance(activeAudioPost.groupId, activeAudioPost.postId, selectedComment.commentId, "CommentScreen", selectedComment, activeAudioPost);
                sessionHelper.setListener(this);
                sessionHelper.show(getSupportFragmentManager(), TAG);
            }
        }

        void showPostMenu(PostItem selectedPost) {
            if (sessionHelper != null) {
                sessionHelper.b();
                sessionHelper = null;
            }
                // A comment id of -1 together with "PostScreen" opens the menu for the post itself
                // rather than for a comment.
                sessionHelper = PostOptionsDialogFragment.newInstance(selectedPost.groupId, selectedPost.postId, -1, "PostScreen", selectedPost,pollOptions,pageNumber);
                sessionHelper.setListener(this);
                sessionHelper.show(getSupportFragmentManager(), "TAG");

        }

        @Override
        public void onProgress(Double percent, int index, int code) {
            // Only progress for code 3, the post document download, is shown. The percent value is
            // stored in rating before the row is rebound.
            if(code==3){
                AppConstants.logDebug("Progress Value", String.valueOf(percent));
                activeAudioPost.rating = Float.parseFloat(String.valueOf(percent));
                bindPollOptions(index, activeAudioPost);
            }
        }

        // 0: post, 1: comment with image, 2: comment without image, 3: loading header, 4: contact
        @Override
        public int getItemViewType(int position) {
            int type = 0;
            // When listType is 17, every row after the first is a contact row and comments are not
            // used.
            if(listType == 17){
                if(position != 0 ) {
                    type = 4;
                }
            }
            else {
                if(hasExtraItems())
                {
                    if(position != 0) {
                        if (position == 1) {
                            type = 3;
                            return type;
                        } else {
                            // Row 0 is the post and row 1 is the loading header, so position 5
                            // maps to comment 3. This sets clickedPosition as a side effect, which
                            // bindUserImage later passes as the download index.
                            clickedPosition = position - 2;
                            IntercomComment intercomPost = comments.get(clickedPosition);
                            // The image check is case-sensitive here, so only "NA" selects the
                            // layout without an image.
                            type = (intercomPost.image.equals("NA")) ? 2 : 1;
                        }
                    }
                }
                else {
                    if (position != 0) {
                        // Without the header, position 1 maps to comment 0.
                        clickedPosition = position - 1;
                        IntercomComment intercomPost = comments.get(clickedPosition);
                        type =  (intercomPost.image.equals("NA")) ? 2 : 1;
                    } else {
                        type = 0;
                    }
                }
            }
             return  type;
            }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view ;
            RecyclerView.ViewHolder holder = null;
            final LayoutInflater viewInflater = LayoutInflater.from(NotificationDetailActivity.this);
            switch (viewType) {
                case 0:
                    // The layout for row 0 depends on pollTypeId: 2 or 4 single option, 3 multiple
                    // options, 5 quantitative, 6 multiple quantitative. Any other value gives a
                    // plain post, with or without an image.
                    if(activeAudioPost.pollTypeId == 2||activeAudioPost.pollTypeId==4) {
                        view = viewInflater.inflate(R.layout.cell_single_opt_selection, parent, false);
                        holder = new PollOptionsHolder(view);
                    }
                    else{
                        if(activeAudioPost.pollTypeId==3){
                            view = viewInflater.inflate(R.layout.cell_multiple_opt_selection, parent, false);
                            holder = new MultiOptionPostViewHolder(view);
                        }
                        else {
                            if (activeAudioPost.pollTypeId == 5) {
                                view = viewInflater.inflate(R.layout.cell_quantitative, parent, false);
                                holder = new PollAnswerHolder(view);
                            }
                            else {
                                if (activeAudioPost.pollTypeId == 6) {
                                    view = viewInflater.inflate(R.layout.cell_multiple_quantiative, parent, false);
                                    holder = new ImageViewHolder(view);
                                }
                                else {
                                    // Unlike the comment rows, the post's "na" check ignores case.
                                    if(activeAudioPost.imagePath.toLowerCase().equals("na")) {
                                        view = viewInflater.inflate(R.layout.cell_post_with_out_image, parent, false);
                                        holder = new CommentViewHolder(view);
                                    }
                                    else {
                                        view = viewInflater.inflate(R.layout.cell_post_with_image, parent, false);
                                        holder = new FooterViewHolder(view);
                                    }
                                }
                            }
                        }
                    }
                    break;
                case 1:
                    view = viewInflater.inflate(R.layout.cell_comment_with_image, parent, false);
                    holder = new MediaPostViewHolder(view);
                    break;
                case 2:
                    view = viewInflater.inflate(R.layout.cell_comment_with_out_image, parent, false);
                    holder = new PostViewHolder(view);
                    break;
                case 3:
                    view = viewInflater.inflate(R.layout.header_loading_text_view, parent, false);
                    holder = new LoadingViewHolder(view);
                    break;

                case 4:
                    view = viewInflater.inflate(R.layout.cell_gccontact, parent, false);
                    holder = new ContactViewHolder(view);
                    break;

                default:
                    break;
            }
            return holder;

        }


        private int viewType;
        private OnItemActionListener actionListener;
        private Drawable placeholderDrawable;
        @Override
        public void onActionComplete(String action) {
            if(sessionHelper != null) {
                sessionHelper.b();
                sessionHelper = null;
            }
            if(action.equals("deleteCommentSuccess")&&commentIndex!=-1) {
                comments.remove(commentIndex);
                adapter.notifyDataSetChanged();
            }

        }

    }


    /**
     * A contact row shows only the initials and the name. The phone number and the invite checkbox
     * are always hidden.
     */
    private class ContactViewHolder extends RecyclerView.ViewHolder
    {
        TextView initialNameView;
        TextView contactNameView;
        TextView phoneNumberView;
        CheckBox inviteCheckBox;

        public ContactViewHolder(View itemView) {
            super(itemView);
            this.initialNameView = (TextView)this.itemView.findViewById(R.id.initialNameImageView);
            initialNameView.setTypeface(Application.robotoRegular);
            this.contactNameView = (TextView) this.itemView.findViewById(R.id.ContactNameTextView);
            contactNameView.setTypeface(Application.robotoRegular);
            this.phoneNumberView = (TextView) this.itemView.findViewById(R.id.phoneNumberTextView);
            phoneNumberView.setTypeface(Application.robotoRegular);
            phoneNumberView.setVisibility(View.GONE);
           this.inviteCheckBox = (CheckBox) this.itemView.findViewById(R.id.checkInvite);
            inviteCheckBox.setVisibility(View.GONE);
        }
    }

    /**
     * The header row shown at position 1 while more comments load.
     */
    public class LoadingViewHolder extends RecyclerView.ViewHolder
    {
        TextView loadingText;
        public LoadingViewHolder(View itemView) {
            super(itemView);
            this.loadingText = (TextView)itemView.findViewById(R.id.loadingTextView);
            loadingText.setTypeface(Application.signikaRegular);
        }
    }

}
