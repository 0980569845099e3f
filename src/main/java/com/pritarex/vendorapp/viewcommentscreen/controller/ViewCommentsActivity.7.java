package com.pritarex.vendorapp.viewcommentscreen.controller;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a.a.e_2;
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
import com.pritarex.vendorapp.global.util.GroupSync;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.intercompostscreen.model.IntercomComment;
import com.pritarex.vendorapp.intercompostscreen.model.OnItemActionListener;
import com.pritarex.vendorapp.intercompostscreen.model.PostItem;
import com.pritarex.vendorapp.pollingscreen.listener.PollOption;
import com.pritarex.vendorapp.viewcommentscreen.comments.CommentPostTask;
import com.pritarex.vendorapp.viewcommentscreen.comments.IntercomPostParser;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows one post and its comments in a single list. Row 0 is always the post, then an optional
 * loading row, then the comments in list order.
 */
public class ViewCommentsActivity extends android.support.v7.a.e
        implements View.OnClickListener,
        AddressResolver.AddressListener,
        AudioRecorder.PlaybackListener,
        LocationTracker.TrackerListener,
        GroupSync.GroupSyncListener,
        NavigationBarFragment.NavigationActionListener,
        DualButtonAlertDialog.ButtonClickListener,
        SingleButtonAlertDialog.SingleButtonListener,
        OnItemActionListener,
        CommentPostTask.CommentPostListener,
        IntercomPostParser.PostLoadListener,
        com.google.android.gms.common.api.c_2.b_2,
        com.google.android.gms.common.api.c_2.c_3,
        com.google.android.gms.location.f,
        View.OnTouchListener{

    private CommentsAdapter commentsAdapter;
    /**
     * Starts empty rather than null, so the adapter can index it before any comments are loaded.
     */
    private ArrayList<IntercomComment> comments = new ArrayList<IntercomComment>();
    private RecyclerView commentsList;
    public static final String TAG = ViewCommentsActivity.class.getSimpleName();

    private NavigationBarFragment connectionCallbacks;
    private SingleButtonAlertDialog alertDialog;
    private DualButtonAlertDialog dualButtonDialog;

    FileStore fileStore;
    private PostOptionsDialogFragment cacheHelper;
    private int commentId;
    private int selectedIndex;
    int postId;
    boolean hasMore;
    private boolean isNewsFeed = false;
    VendorDatabaseHelper databaseHelper;
    int commentCount;
    FrameLayout bottomLayout;
    PostItem currentPost;
    ArrayList<PollOption> pollOptions;
    private CommentPostTask commentLoader;
    float touchDownX, touchStartY;

    String[] permissionList;
    com.google.android.gms.common.api.d_2<com.google.android.gms.location.i> googleApiClient;

    /**
     * Builds the rows and receives the download and progress callbacks. Each download is tagged
     * with a code, and onData uses that code to decide where the bytes are stored.
     */
    private class CommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
            implements ThumbnailTask.OnBitmapLoadedListener,
            AsyncLoader.ProgressListener, AudioRecorder.PlaybackListener,
            PostOptionsDialogFragment.PostOptionsListener {
        private OnItemActionListener commentListener;

        public void bindCommentText(TextView textView, int index) {
            IntercomComment comment = comments.get(index);
            // "NA" marks a comment with no text; the text view is then hidden rather than left
            // blank.
            if (!comment.text.equals("NA")) {
                // A mentionUserId of -1 means the comment mentions nobody.
                if (comment.mentionUserId != -1) {
                    String userName = "<b><font color='#03A9F4',font size ='1sp'>" + "@" + comment.mentionUserName + " " + "</font></b>";
                    SpannableString sb = new SpannableString(Html.fromHtml(userName) + comment.text);
                    ClickableSpan span = new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                        }

                        // Keeps the span's link behaviour but draws the mention without an
                        // underline.
                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setUnderlineText(false);
                        }
                    };
                    // The span covers the "@" plus the name, so it is one character longer than
                    // the name. For "Ann", characters 0 to 3 ("@Ann") are covered.
                    sb.setSpan(span, 0, comment.mentionUserName.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textView.setText(sb);
                    // Without a link movement method, a ClickableSpan never receives touches.
                    textView.setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    textView.setText(comment.text);
                }
            } else {
                textView.setVisibility(View.GONE);
            }

        }

        public void bindUserImage(TextView textView, int index, ImageView imageView) {
            IntercomComment comment = comments.get(index);
            textView.setText(comment.userName);
            AppConstants.logDebug("fileName","intercom_user_image"+comment.userId + " " + comment.userImage.toString().trim().toLowerCase());

            // "na" in any case or with surrounding spaces means the user has no picture, so only
            // the placeholder is shown.
            if (!comment.userImage.trim().toLowerCase().equals("na")) {
                String filePath = "intercom_user_image" + comment.userId;
                if (fileStore.fileExists(filePath) == true) {
                    String imagePath = fileStore.getFilePath(filePath);
                    File myFile = new File(imagePath);
                    Uri myUri = Uri.fromFile(myFile);
                    e_2.a(ViewCommentsActivity.this)
                            .a(new File(myUri.getPath()))
                            .a(imageView);
                } else {
                    imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.postavatar));
                    // These checks stop the download from starting again each time the row is
                    // rebound while it is still running. onData with code 4 clears the request,
                    // and notifyDataSetChanged then redraws from the cached file.
                    if (comment.isSelected == false && comment.request == null) {
                        comment.isSelected = true;
                        comment.request = new AsyncLoader(AsyncLoader.RequestMethod.GET_HEADER_NO_SEC,
                                AsyncLoader.ContentType.IMAGE, getApplicationContext());
                        comment.request.setProgressListener(this);
                        comment.request.requestBody = "";
                        comment.request.label = "";
                        // Code 4 routes the bytes back to comments.get(index) in onData. The index
                        // sent is selectedIndex, which is the comment index of the last row whose
                        // view type was asked for.
                        comment.request.loadUrlWithCodes(comment.userImage, selectedIndex, 4);
                    }
                }
            } else {
                imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.postavatar));
            }
        }

        /**
         * Binds the post author's picture with a coloured ring. The ring colour comes from
         * extraText, which must be a colour string that Color.parseColor accepts, or parseColor
         * throws.
         */
        public void bindUserImageWithBorder(TextView textView,
                                            int index,
                                            CircleImageView roundImage) {

            textView.setText(currentPost.userName);

            if (!currentPost.userImage.trim().toLowerCase().equals("na")) {
                String filePath = "intercom_user_image" + currentPost.userId;
                if (fileStore.fileExists(filePath) == true) {
                    String imagePath = fileStore.getFilePath(filePath);
                    File myFile = new File(imagePath);
                    Uri myUri = Uri.fromFile(myFile);
                    roundImage.setBorderColor(Color.parseColor(currentPost.extraText.trim()));
                    roundImage.setBorderWidth(5);
                    e_2.a(ViewCommentsActivity.this)
                            .a(new File(myUri.getPath()))
                            .a(roundImage);
                    // Setting the flag when the file is already cached keeps the else branch below
                    // from downloading it later.
                    currentPost.isChecked = true;
                } else {
                    roundImage.setBorderColor(Color.parseColor(currentPost.extraText.trim()));
                    roundImage.setBorderWidth(5);
                    roundImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.postavatar));
                    // This guards against duplicate downloads. Code 1 makes onData clear
                    // secondaryRequest and store the image under the same file name that is
                    // checked above.
                    if (currentPost.isChecked == false && currentPost.secondaryRequest == null) {
                        currentPost.isChecked = true;
                        currentPost.secondaryRequest = new AsyncLoader(AsyncLoader.RequestMethod.GET_HEADER_NO_SEC,
                                AsyncLoader.ContentType.IMAGE, ViewCommentsActivity.this);
                        currentPost.secondaryRequest.setProgressListener(this);
                        currentPost.secondaryRequest.setResultListener(null);
                        currentPost.secondaryRequest.requestBody = "";
                        currentPost.secondaryRequest.label = "";
                        currentPost.secondaryRequest.loadUrlWithCodes(currentPost.userImage, index, 1);
                    }
                }
            } else {
                roundImage.setBorderColor(Color.parseColor(currentPost.extraText.trim()));
                roundImage.setBorderWidth(5);
                roundImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.postavatar));
            }
        }

        @Override
        public void onStatus(AsyncLoader.LoadStatus status, int index, int progressCode) {
        }

        /**
         * Only the comment's author or the owner of the group may open the options dialog. The
         * stored "userID" defaults to -1 when it is absent.
         */
        void showCommentOptions(IntercomComment comment) {

            if (comment.userId == PreferenceUtils.getInt(getApplicationContext(), "userID", -1) ||
                    databaseHelper.isUserGroupOwner(PreferenceUtils.getInt(getApplicationContext(), "userID", -1), commentId)) {
                // Any open dialog is dismissed first, so at most one options dialog exists at a
                // time.
                if (cacheHelper != null) {
                    cacheHelper.dismiss();
                    cacheHelper = null;
                }

                // On the news feed, the post itself is passed to the dialog as well.
                if (isNewsFeed) {
                    cacheHelper = PostOptionsDialogFragment.newInstance(commentId, postId, comment.commentId,
                            "CommentScreen", currentPost);
                } else {
                    cacheHelper = PostOptionsDialogFragment.newInstance(commentId, postId, comment.commentId,
                            "CommentScreen");
                }
                cacheHelper.setListener(this);
                cacheHelper.show(ViewCommentsActivity.this.e(), TAG);
            }
        }

        @Override
        public void onProgress(Double progress, int index, int progressCode) {

            // Code 6 carries the post's rating. Code 7 carries a comment's scale, and nextIndex
            // converts the comment index into the list row to redraw.
            if (progressCode == 6) {
                if (currentPost != null) {
                    AppConstants.logDebug("Progress Value", String.valueOf(progress));
                    currentPost.rating = Float.parseFloat(String.valueOf(progress));
                    bindProgressOptions(index, currentPost);
                }
            } else if (progressCode == 7) {
                if (comments != null && comments.size() > 0) {
                    IntercomComment comment = comments.get(index);
                    comment.scale = Float.parseFloat(String.valueOf(progress));
                    int idx = nextIndex(index);
                    updateCommentRow(idx, comment);
                }
            }


        }

        @Override
        public void onTimeUpdated(String timeLeft, String currentTime, String seekValue) {
        }

        /**
         * Each code names the object whose download finished and the file it is saved to. 1 is the
         * post author image, 2 the post image, 3 a post document, 4 a comment author image, 5 a
         * comment image, 6 post audio and 7 comment audio. Clearing the request field allows a new
         * request for the same item later.
         */
        @Override
        public void onData(byte[] buffer, int index, int progressID) {
            if (progressID == 1) {
                currentPost.secondaryRequest = null;
                String fileName = "intercom_user_image" + currentPost.userId;
                fileStore.saveImage(fileName, buffer, 30);
                notifyDataSetChanged();
            } else if (progressID == 2) {
                currentPost.primaryRequest = null;
                String fileName = "intercom_post_image" + currentPost.postId;
                fileStore.saveImage(fileName, buffer, 30);
                notifyDataSetChanged();
            } else if (progressID == 3) {
                currentPost.isDirty = false;
                // The saved file keeps the source extension. The path must contain a ".", or
                // substring(-1) throws. For "report.pdf" on post 42, the file is
                // "intercom_post_document42.pdf".
                String file = currentPost.imagePath.substring(currentPost.imagePath.lastIndexOf("."));
                String localFile = "intercom_post_document" + currentPost.postId + file;
                fileStore.saveFile(localFile, buffer);
                notifyDataSetChanged();
            } else if (progressID == 4) {
                IntercomComment comment = comments.get(index);
                comment.request = null;
                String fileName = "intercom_user_image" + comment.userId;
                fileStore.saveImage(fileName, buffer, 30);
                notifyDataSetChanged();
            } else if (progressID == 5) {
                IntercomComment comment = comments.get(index);
                comment.pendingRequest = null;
                String fileName = "comments_post_image_" + comment.commentId;
                fileStore.saveImage(fileName, buffer, 30);
                notifyDataSetChanged();
            } else if (progressID == 6) {
                currentPost.isDirty = false;
                String file = currentPost.imagePath.substring(currentPost.imagePath.lastIndexOf("."));
                String localFile = "intercom_post_audio" + currentPost.postId + file;
                fileStore.saveFile(localFile, buffer);
                AppConstants.logDebug("Download Audio", "Complete");
                notifyDataSetChanged();
            } else if (progressID == 7) {
                IntercomComment comment = comments.get(index);
                comment.pendingRequest = null;
                comment.isLoading = false;
                // Same rule as for the post: for "clip.mp3" on comment 9, the file is
                // "comments_post_audio9.mp3".
                String file = comment.image.substring(comment.image.lastIndexOf("."));
                String localFile = "comments_post_audio" + comment.commentId + file;
                fileStore.saveFile(localFile, buffer);
                AppConstants.logDebug("Download Audio", "Complete");
                notifyDataSetChanged();
            }
        }

        // Row 0 is the post; while more comments can be loaded, row 1 is the loading header.
        @Override
        public int getItemViewType(int position) {

            // Types are 0 for the post, 3 for the loading row, 1 for a comment with an image and 2
            // for one without ("NA"). Comment rows start at 2 when the loading row is shown, and
            // at 1 otherwise.
            if (hasMoreComments()) {
                if (position == 0) {
                    return 0;
                } else if (position == 1) {
                    return 3;
                } else {
                    // Besides returning a type, this records the comment index in selectedIndex,
                    // which bindUserImage later sends with its download.
                    selectedIndex = position - 2;
                    IntercomComment comment = comments.get(selectedIndex);

                    if (comment.image.equals("NA")) {
                        return 2;
                    } else {
                        return 1;
                    }
                }
            } else {
                if (position == 0) {
                    return 0;
                } else {
                    selectedIndex = position - 1;
                    IntercomComment comment = comments.get(selectedIndex);

                    if (comment.image.equals("NA")) {
                        return 2;
                    } else {
                        return 1;
                    }
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

            LayoutInflater layoutInflater = LayoutInflater.from(ViewCommentsActivity.this);
            RecyclerView.ViewHolder viewHolder = null;
            View itemView;
            switch (viewType) {

                case 0:
                    // The post row's layout depends on the poll type. 2 and 4 use single choice, 3
                    // multiple choice, 5 quantitative and 6 multiple quantitative. Any other type
                    // is a plain post, with or without an image.
                    if (currentPost.pollTypeId == 2 ||
                            currentPost.pollTypeId == 4) {
                        itemView = layoutInflater.inflate(R.layout.cell_single_opt_selection, viewGroup, false);
                        viewHolder = new SingleOptionCommentViewHolder(itemView);
                    } else if (currentPost.pollTypeId == 3) {
                        itemView = layoutInflater.inflate(R.layout.cell_multiple_opt_selection, viewGroup, false);
                        viewHolder = new MultiOptionCommentViewHolder(itemView);
                    } else if (currentPost.pollTypeId == 5) {
                        itemView = layoutInflater.inflate(R.layout.cell_quantitative, viewGroup, false);
                        viewHolder = new QuantitativePostViewHolder(itemView);
                    } else if (currentPost.pollTypeId == 6) {
                        itemView = layoutInflater.inflate(R.layout.cell_multiple_quantiative, viewGroup, false);
                        viewHolder = new MultiOptionPostViewHolder(itemView);
                    } else {
                        // The "na" check ignores case here, unlike the comment image check in
                        // getItemViewType.
                        if (currentPost.imagePath.toLowerCase().equals("na")) {
                            itemView = layoutInflater.inflate(R.layout.cell_post_with_out_image, viewGroup, false);
                            viewHolder = new ReadOnlyCommentViewHolder(itemView);
                        } else {
                            itemView = layoutInflater.inflate(R.layout.cell_post_with_image, viewGroup, false);
                            viewHolder = new PostViewHolder(itemView);
                        }
                    }
                    break;
                case 1:
                    itemView = layoutInflater.inflate(R.layout.cell_comment_with_image, viewGroup, false);
                    viewHolder = new MediaPostViewHolder(itemView);
                    break;
                case 2:
                    itemView = layoutInflater.inflate(R.layout.cell_comment_with_out_image, viewGroup, false);
                    viewHolder = new CommentViewHolder(itemView);
                    break;
                case 3:
                    itemView = layoutInflater.inflate(R.layout.header_loading_text_view, viewGroup, false);
                    viewHolder = new LoadingViewHolder(itemView);


            }
            // Stays null for any view type other than 0 to 3.
            return viewHolder;
        }

        /**
         * Called by the options dialog after it acts on a comment. The dialog is released first,
         * so a later showCommentOptions starts clean.
         */
        @Override
        public void onActionComplete(String actionCode) {
            Boolean isUserAnonymous = false;
            if (cacheHelper != null) {
                cacheHelper.dismiss();
                cacheHelper = null;
            }
            // Only a delete or an update reloads the comments from the database. Other codes just
            // redraw the current list.
            if (actionCode.equals("deleteCommentSuccess")) {

                comments = databaseHelper.getPostComments(postId);

            } else if (actionCode.equals("updateCommentSuccess")) {

                comments = databaseHelper.getPostComments(postId);
            }
            commentsList.setVisibility(View.VISIBLE);
            // Creates and attaches the adapter if it does not exist yet. Otherwise the existing
            // one is told to redraw.
            if (commentsAdapter == null) {
                commentsAdapter = new CommentsAdapter(ViewCommentsActivity.this);
                commentsList.setAdapter(commentsAdapter);

            } else {
                commentsAdapter.notifyDataSetChanged();
            }

        }
    }


    public class LoadingViewHolder extends RecyclerView.ViewHolder{

        TextView loadingText;

        public LoadingViewHolder(View itemView) {
            super(itemView);

            loadingText = (TextView) itemView.findViewById(R.id.loadingTextView);

            loadingText.setTypeface(Application.signikaRegular);

        }
    }

    /**
     * View holder for a comment without an image. Fonts and the fixed reply and chat icons are set
     * once here, because they do not change when the row is rebound.
     */
    private class CommentViewHolder extends RecyclerView.ViewHolder {

        TextView postNameText;
        TextView postDateText;
        TextView commentsText;
        TextView iconText;
        ImageView userImage;
        TextView muteText;

        TextView mentionNameText;
        TextView replyText;
        TextView chatText;
        Button approvedButton, disapprovedButton;
        TextView replyIconText;
        RelativeLayout withoutImageLayout;
        RelativeLayout awaitingApprovalLayout, approvalLayout;
        TextView locationText;
        TextView approvalText;

        public CommentViewHolder(View itemView) {
            super(itemView);

            postNameText = (TextView) itemView.findViewById(R.id.postNameTextView);
            postDateText = (TextView) itemView.findViewById(R.id.postDateTextView);
            commentsText = (TextView) itemView.findViewById(R.id.commentsTextView);
            iconText = (TextView) itemView.findViewById(R.id.iconTextView);
            userImage = (ImageView) itemView.findViewById(R.id.userImage);

            muteText = (TextView) itemView.findViewById(R.id.muteTextView);
            muteText.setTypeface(Application.fontAwesome);

            postNameText.setTypeface(Application.signikaSemibold);
            postDateText.setTypeface(Application.signikaLight);
            commentsText.setTypeface(Application.signikaLight);
            iconText.setTypeface(Application.smartMessageFont);

            mentionNameText = (TextView) itemView.findViewById(R.id.mentionnameTextView);
            replyText = (TextView) itemView.findViewById(R.id.replyTextView);
            chatText = (TextView) itemView.findViewById(R.id.chatTextView);

            approvedButton = (Button) itemView.findViewById(R.id.ApprovedComment);
            disapprovedButton = (Button) itemView.findViewById(R.id.disApprovedComment);
            replyIconText = (TextView) itemView.findViewById(R.id.rlyiconTextView);
            replyIconText.setTypeface(Application.smartMessageFont);
            replyIconText.setText(getResources().getString(R.string.icon_reply));
            iconText.setText(getResources().getString(R.string.icon_chat));
            replyText.setTypeface(Application.signikaBold);
            chatText.setTypeface(Application.signikaBold);


            withoutImageLayout = (RelativeLayout) itemView.findViewById(R.id.withOutImageLayout);
            awaitingApprovalLayout = (RelativeLayout) itemView.findViewById(R.id.awatingApprovalLayout);
            approvalLayout = (RelativeLayout) itemView.findViewById(R.id.approvalLayout);


            approvedButton.setTypeface(Application.signikaLight);
            disapprovedButton.setTypeface(Application.signikaLight);

            locationText = (TextView) itemView.findViewById(R.id.postLocation);
            locationText.setTypeface(Application.signikaLight);

            approvalText = (TextView) itemView.findViewById(R.id.approvalTextView);
            approvalText.setTypeface(Application.signikaRegular);
        }

    }

}
