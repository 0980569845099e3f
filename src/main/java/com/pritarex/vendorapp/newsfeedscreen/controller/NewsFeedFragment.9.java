package com.pritarex.vendorapp.newsfeedscreen.controller;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.pritarex.vendorapp.api.controller.ThumbnailTask;
import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.AudioRecorder;
import com.pritarex.vendorapp.api.view.CircleImageView;
import com.pritarex.vendorapp.addpostscreen.intercompost.IntercomPostTask;
import com.pritarex.vendorapp.chatscreen.unreadcount.UnreadCountTask;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.DualButtonAlertDialog;
import com.pritarex.vendorapp.global.controller.DualButtonDialogFragment;
import com.pritarex.vendorapp.global.controller.PostOptionsDialogFragment;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppRatingTask;
import com.pritarex.vendorapp.global.util.ColorCodeTask;
import com.pritarex.vendorapp.global.util.IntercomGroupTask;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;
import com.pritarex.vendorapp.intercommainscreen.model.GetIntercomGroupsTask;
import com.pritarex.vendorapp.intercommainscreen.model.LikeIntercomPostTask;
import com.pritarex.vendorapp.intercompostscreen.controller.IntercomPollRepliesActivity;
import com.pritarex.vendorapp.intercompostscreen.model.OnItemActionListener;
import com.pritarex.vendorapp.intercompostscreen.model.PostItem;
import com.pritarex.vendorapp.intercompostscreen.model.PostsSyncTask;
import com.pritarex.vendorapp.pollingscreen.listener.PollOption;
import com.pritarex.vendorapp.pollingscreen.listener.PollOptionsTask;
import com.pritarex.vendorapp.pollingscreen.listener.SelectPollOptionTask;
import com.pritarex.vendorapp.sync.AppVersionCheckTask;
import java.util.ArrayList;

/**
 * Implements the callback interfaces of the tasks, dialogs and child fragment named here, so the
 * fragment itself can be passed as their listener. Each interface adds methods this class must
 * provide.
 */
public class NewsFeedFragment extends Fragment implements View.OnClickListener,
        AppVersionCheckTask.VersionCheckListener, IntercomPostTask.AddPollCallback, AsyncLoader.ResultListener,
        UnreadCountTask.UnreadCountListener, IntercomGroupTask.GroupSyncListener,
        AppRatingTask.AppRatingCallback, ColorCodeTask.ColorCodeListener, DualButtonAlertDialog.ButtonClickListener,
        SingleButtonAlertDialog.SingleButtonListener, DualButtonDialogFragment.DualButtonListener, GetIntercomGroupsTask.GroupsListener,
        LikeIntercomPostTask.LikeListener, PostsSyncTask.PostsListener, OnItemActionListener, HorizontalIntercomGroupsFragment.OnModeChangeListener, SelectPollOptionTask.PollOptionListener {
    /**
     * Tag built from the simple class name.
     */
    public static final String TAG = NewsFeedFragment.class.getSimpleName();
    int savedPosition;
    /**
     * Shared fragment state, overwritten by every "view all replies" click just before it is sent
     * to the replies screen.
     */
    ArrayList<PollOption> pollOptions;
    PostOptionsDialogFragment postOptionsDialog;
    private HomeActivity homeActivity;
    /**
     * Posts in display order. Adapter positions index straight into this list, as the reply-layout
     * click handlers do.
     */
    private ArrayList<PostItem> feedItems;
    /**
     * Source of poll options, looked up by post id when a reply list is opened.
     */
    VendorDatabaseHelper feedRepository;
    String selectedText;
    int offset = 0;
    /**
     * Starts at -1, a value no adapter position takes.
     */
    private int selectedPosition = -1;

    /**
     * Holder for the type 6 loading row. The constructor only stores the item view;
     * onCreateViewHolder fills actionButton and loadingBar.
     */
    class LoadingViewHolder extends RecyclerView.ViewHolder {

        Button actionButton;
        ProgressBar loadingBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder created for view type 7. The constructor only stores the item view, and
     * onCreateViewHolder fills every field.
     */
    public class PostViewHolder extends RecyclerView.ViewHolder {

        View postColorView;
        LinearLayout optionsContainer;
        Button doneButton;
        RelativeLayout viewAllReplyLayout;
        TextView viewReplyIconTextView;
        TextView viewReplyLabel;
        TextView optionsProgressTextView;
        RelativeLayout approvalLayout;
        RelativeLayout awaitingApprovalLayout;
        Button approveButton;
        Button disapproveButton;
        LinearLayout postLayout;
        RelativeLayout viewLayout;
        TextView approvalTextView;
        TextView replyTextView;
        TextView chatLabel;
        TextView arrowTextView;
        TextView groupNameTextView;
        TextView viewReportsTextView;
        TextView postLocationTextView;
        RelativeLayout expiryLayout;
        TextView notUserReplyCountTextView;
        private TextView commentsIconTextView;
        private TextView commentsCountTextView;
        private TextView dividerLine;
        TextView postNameTextView;
        TextView postDateTextView;
        TextView commentsTextView;
        TextView iconTextView;
        CircleImageView userImageView;
        TextView viewCommentsTextView;
        TextView muteTextView;
        TextView replyIconTextView;
        RelativeLayout replyLayout;
        RelativeLayout chatLayout;
        RelativeLayout shareLayout;
        TextView likeUnlikeTextView;
        TextView likesTextView;
        TextView shareIconTextView;
        TextView chatTextView;

        public PostViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder created for view type 5. Besides the common post views it carries editQuantityLayout
     * and quantityEditText.
     */
    public class PostViewHolder2 extends RecyclerView.ViewHolder {

        View postColorView;
        RelativeLayout viewAllReplyLayout;
        TextView viewReplyIconTextView;
        TextView viewReplyLabel;
        TextView optionsProgressTextView;
        RelativeLayout editQuantityLayout;
        RelativeLayout approvalLayout;
        RelativeLayout awaitingApprovalLayout;
        Button approveButton;
        Button disapproveButton;
        EditText quantityEditText;
        Button doneButton;
        LinearLayout postLayout;
        RelativeLayout viewLayout;
        TextView approvalTextView;
        TextView replyTextView;
        TextView chatLabel;
        TextView arrowTextView;
        TextView groupNameTextView;
        TextView viewReportsTextView;
        TextView postLocationTextView;
        RelativeLayout expiryLayout;
        TextView notUserReplyCountTextView;
        private TextView commentsIconTextView;
        private TextView commentsCountTextView;
        private TextView dividerLine;
        TextView postNameTextView;
        TextView postDateTextView;
        TextView commentsTextView;
        TextView iconTextView;
        CircleImageView userImageView;
        TextView viewCommentsTextView;
        TextView muteTextView;
        TextView replyIconTextView;
        RelativeLayout replyLayout;
        RelativeLayout chatLayout;
        RelativeLayout shareLayout;
        TextView likeUnlikeTextView;
        TextView likesTextView;
        TextView shareIconTextView;
        TextView chatTextView;

        public PostViewHolder2(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder created for view type 3, the multiple-choice layout. It adds selectOptionTextView and
     * doneButtonLayout to the common poll views.
     */
    public class ImagePostViewHolder extends RecyclerView.ViewHolder {

        View postColorView;
        LinearLayout optionsContainer;
        Button doneButton;
        TextView selectOptionTextView;
        RelativeLayout doneButtonLayout;
        RelativeLayout viewAllReplyLayout;
        TextView viewReplyIconTextView;
        TextView viewReplyLabel;
        TextView optionsProgressTextView;
        RelativeLayout approvalLayout;
        RelativeLayout awaitingApprovalLayout;
        Button approveButton;
        Button disapproveButton;
        LinearLayout postLayout;
        RelativeLayout viewLayout;
        TextView approvalTextView;
        TextView replyTextView;
        TextView chatLabel;
        TextView arrowTextView;
        TextView groupNameTextView;
        TextView viewReportsTextView;
        TextView postLocationTextView;
        RelativeLayout expiryLayout;
        TextView notUserReplyCountTextView;
        private TextView commentsIconTextView;
        private TextView commentsCountTextView;
        private TextView dividerLine;
        TextView postNameTextView;
        TextView postDateTextView;
        TextView commentsTextView;
        TextView iconTextView;
        CircleImageView userImageView;
        TextView viewCommentsTextView;
        TextView muteTextView;
        TextView replyIconTextView;
        RelativeLayout replyLayout;
        RelativeLayout chatLayout;
        RelativeLayout shareLayout;
        TextView likeUnlikeTextView;
        TextView likesTextView;
        TextView shareIconTextView;
        TextView chatTextView;

        public ImagePostViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder created for view type 2, the single-choice layout.
     */
    public class PollViewHolder extends RecyclerView.ViewHolder {

        View postColorView;
        LinearLayout optionsContainer;
        Button doneButton;
        RelativeLayout viewAllReplyLayout;
        TextView viewReplyIconTextView;
        TextView viewReplyLabel;
        TextView optionsProgressTextView;
        RelativeLayout approvalLayout;
        RelativeLayout awaitingApprovalLayout;
        Button approveButton;
        Button disapproveButton;
        LinearLayout postLayout;
        RelativeLayout viewLayout;
        TextView approvalTextView;
        TextView replyTextView;
        TextView chatLabel;
        TextView arrowTextView;
        TextView groupNameTextView;
        TextView viewReportsTextView;
        TextView postLocationTextView;
        RelativeLayout expiryLayout;
        TextView notUserReplyCountTextView;
        private TextView commentsIconTextView;
        private TextView commentsCountTextView;
        private TextView dividerLine;
        TextView postNameTextView;
        TextView postDateTextView;
        TextView commentsTextView;
        TextView iconTextView;
        CircleImageView userImageView;
        TextView viewCommentsTextView;
        TextView muteTextView;
        TextView replyIconTextView;
        RelativeLayout replyLayout;
        RelativeLayout chatLayout;
        RelativeLayout shareLayout;
        TextView likeUnlikeTextView;
        TextView likesTextView;
        TextView shareIconTextView;
        TextView chatTextView;

        public PollViewHolder(View itemView) {
            super(itemView);
        }
    }

/**
 * An inner, non-static class. It reads the fragment's feedItems, feedRepository and homeActivity
 * and calls the fragment's startActivityForResult directly, so it can only be created with an
 * enclosing NewsFeedFragment instance.
 */
public class NewsFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements ThumbnailTask.OnBitmapLoadedListener, AsyncLoader.ProgressListener, AudioRecorder.PlaybackListener, PostOptionsDialogFragment.PostOptionsListener,PollOptionsTask.PollOptionsListener {
    private OnItemActionListener audioListener;

    // Each view type inflates its own row layout and binds that row's views.
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Codes come from the layout each branch inflates: 0 post with image, 1 post without
        // image, 2 single option selection, 3 multiple option selection, 5 quantitative, 6 loading
        // row, 7 multiple quantitative.
        RecyclerView.ViewHolder holder = null;
        if (viewType == 1) {
            LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
            // attachToRoot is false because RecyclerView attaches the row itself. The parent is
            // still passed so the row's layout parameters are resolved against it. Inflating from
            // the parent's context keeps the row in the parent's theme.
            View view = layoutInflater.inflate(R.layout.cell_post_with_out_image, viewGroup, false);
            ApprovalViewHolder postViewHolder = new ApprovalViewHolder(view);
            // findViewById returns null when an id is missing from the inflated layout, and many
            // of these views are used at once (setTypeface, setVisibility, setTextIsSelectable).
            // Every id looked up in a branch must exist in that branch's layout, or row creation
            // throws a NullPointerException. The same holds for the other layouts below.
            postViewHolder.postNameTextView = (TextView) view.findViewById(R.id.postNameTextView);
            postViewHolder.postDateTextView = (TextView) view.findViewById(R.id.postDateTextView);
            postViewHolder.commentsTextView = (TextView) view.findViewById(R.id.commentsTextView);
            // Selectable text lets the user select and copy the post body. Types 3, 7 and 5 only
            // call setLongClickable on this view, which does not make the text selectable, so long
            // press behaves differently depending on the row type.
            postViewHolder.commentsTextView.setTextIsSelectable(true);
            postViewHolder.iconTextView = (TextView) view.findViewById(R.id.iconTextView);
            postViewHolder.userImageView = (CircleImageView) view.findViewById(R.id.userImage);
            postViewHolder.viewCommentsTextView = (TextView) view.findViewById(R.id.viewCommentsTextview);
            postViewHolder.muteTextView = (TextView) view.findViewById(R.id.muteTextView);
            postViewHolder.replyLayout = (RelativeLayout) view.findViewById(R.id.rl_reply);
            postViewHolder.chatLayout = (RelativeLayout) view.findViewById(R.id.rl_chat);
            postViewHolder.shareLayout = (RelativeLayout) view.findViewById(R.id.rl_share);
            postViewHolder.likeUnlikeTextView = (TextView) view.findViewById(R.id.viewLikeUnlikeTextview);
            postViewHolder.replyIconTextView = (TextView) view.findViewById(R.id.rlyiconTextView);
            postViewHolder.likesTextView = (TextView) view.findViewById(R.id.likesTextView);
            postViewHolder.shareIconTextView = (TextView) view.findViewById(R.id.shareIconTextView);
            postViewHolder.chatTextView = (TextView) view.findViewById(R.id.chatTextView);
            postViewHolder.postColorView = (View) view.findViewById(R.id.postColor);
            postViewHolder.replyTextView = (TextView) view.findViewById(R.id.replyTextView);
            postViewHolder.chatLabel = (TextView) view.findViewById(R.id.lblChat);
            // Each kind of element gets the same Application typeface in every view type, so a
            // given element looks alike whatever the row. When one assignment changes, change the
            // matching ones in the other branches too.
            postViewHolder.chatLabel.setTypeface(Application.d);
            postViewHolder.arrowTextView = (TextView) view.findViewById(R.id.tvArrow);
            postViewHolder.groupNameTextView = (TextView) view.findViewById(R.id.tvGroupName);

            postViewHolder.arrowTextView.setTypeface(Application.i);
            postViewHolder.groupNameTextView.setTypeface(Application.d);

            postViewHolder.shareIconTextView.setTypeface(Application.h);
            postViewHolder.chatTextView.setTypeface(Application.d);
            postViewHolder.muteTextView.setTypeface(Application.f);
            postViewHolder.replyTextView.setTypeface(Application.d);
            postViewHolder.replyIconTextView.setTypeface(Application.h);
            postViewHolder.iconTextView.setTypeface(Application.h);
            postViewHolder.viewCommentsTextView.setTypeface(Application.b);
            // Hidden at creation. Types 2, 3, 7 and 5 do the same, while type 0 leaves this view
            // as the layout declares it.
            postViewHolder.viewCommentsTextView.setVisibility(View.GONE);
            postViewHolder.postNameTextView.setTypeface(Application.d);
            postViewHolder.postDateTextView.setTypeface(Application.b);
            postViewHolder.commentsTextView.setTypeface(Application.b);
            postViewHolder.likeUnlikeTextView.setTypeface(Application.h);
            postViewHolder.likesTextView.setTypeface(Application.b);

            postViewHolder.awaitingApprovalLayout = (RelativeLayout) view.findViewById(R.id.awatingApprovalLayout);
            postViewHolder.approvalLayout = (RelativeLayout) view.findViewById(R.id.approvalLayout);
            postViewHolder.approveButton = (Button) view.findViewById(R.id.ApprovedComment);
            postViewHolder.disapproveButton = (Button) view.findViewById(R.id.disApprovedComment);
            postViewHolder.approvalTextView = (TextView) view.findViewById(R.id.approvalTextView);
            postViewHolder.approvalTextView.setTypeface(Application.d);
            postViewHolder.postLayout = (LinearLayout) view.findViewById(R.id.postLayout);
            postViewHolder.viewLayout = (RelativeLayout) view.findViewById(R.id.viewlayout);

            postViewHolder.postLocationTextView = (TextView) view.findViewById(R.id.postLocation);
            postViewHolder.postLocationTextView.setTypeface(Application.b);
            postViewHolder.commentsIconTextView = (TextView) view.findViewById(R.id.commentsIconTextView);
            postViewHolder.commentsCountTextView = (TextView)view.findViewById(R.id.commentsCountTextView);
            postViewHolder.dividerLine = (TextView)view.findViewById(R.id.dividerLine);
            holder = postViewHolder;
        } else if (viewType == 0) {
            LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
            View view = layoutInflater.inflate(R.layout.cell_post_with_image, viewGroup, false);
            // Type 0 is the only type that fills image, document, audio and YouTube views. They
            // all live in one holder and one layout.
            MediaPostViewHolder postViewHolder = new MediaPostViewHolder(view);
            // Every id used below must exist in cell_post_with_image; several views are used right
            // after lookup.
            postViewHolder.postNameTextView = (TextView) view.findViewById(R.id.postNameTextView);
            postViewHolder.postDateTextView = (TextView) view.findViewById(R.id.postDateTextView);
            postViewHolder.commentsTextView = (TextView) view.findViewById(R.id.commentsTextView);
            postViewHolder.commentsTextView.setTextIsSelectable(true);
            postViewHolder.iconTextView = (TextView) view.findViewById(R.id.iconTextView);
            postViewHolder.userImageView = (CircleImageView) view.findViewById(R.id.userImage);
            postViewHolder.postImageView = (ImageView) view.findViewById(R.id.postImageView);
            postViewHolder.blurImageView = (ImageView) view.findViewById(R.id.blurImageView);
            postViewHolder.viewCommentsTextView = (TextView) view.findViewById(R.id.viewCommentsTextview);
            postViewHolder.muteTextView = (TextView) view.findViewById(R.id.muteTextView);
            postViewHolder.replyIconTextView = (TextView) view.findViewById(R.id.rlyiconTextView);
            postViewHolder.replyLayout = (RelativeLayout) view.findViewById(R.id.rl_reply);
            postViewHolder.chatLayout = (RelativeLayout) view.findViewById(R.id.rl_chat);
            postViewHolder.shareLayout = (RelativeLayout) view.findViewById(R.id.rl_share);
            postViewHolder.likeUnlikeTextView = (TextView) view.findViewById(R.id.viewLikeUnlikeTextview);
            postViewHolder.likesTextView = (TextView) view.findViewById(R.id.likesTextView);
            postViewHolder.chatTextView = (TextView) view.findViewById(R.id.chatTextView);
            postViewHolder.shareIconTextView = (TextView) view.findViewById(R.id.shareIconTextView);
            postViewHolder.postColorView = (View) view.findViewById(R.id.postColor);
            postViewHolder.replyTextView = (TextView) view.findViewById(R.id.replyTextView);
            postViewHolder.replyTextView.setTypeface(Application.d);
            postViewHolder.chatLabel = (TextView) view.findViewById(R.id.lblChat);
            postViewHolder.chatLabel.setTypeface(Application.d);
            postViewHolder.replyIconTextView.setTypeface(Application.h);
            postViewHolder.iconTextView.setTypeface(Application.h);
            postViewHolder.muteTextView.setTypeface(Application.f);
            postViewHolder.shareIconTextView.setTypeface(Application.h);

            postViewHolder.postNameTextView.setTypeface(Application.d);
            postViewHolder.postDateTextView.setTypeface(Application.b);
            postViewHolder.commentsTextView.setTypeface(Application.b);
            postViewHolder.viewCommentsTextView.setTypeface(Application.b);
            postViewHolder.likeUnlikeTextView.setTypeface(Application.h);
            postViewHolder.likesTextView.setTypeface(Application.b);
            postViewHolder.chatTextView.setTypeface(Application.d);

            postViewHolder.awaitingApprovalLayout = (RelativeLayout) view.findViewById(R.id.awatingApprovalLayout);
            postViewHolder.approvalLayout = (RelativeLayout) view.findViewById(R.id.approvalLayout);
            postViewHolder.approveButton = (Button) view.findViewById(R.id.ApprovedComment);
            postViewHolder.disapproveButton = (Button) view.findViewById(R.id.disApprovedComment);
            postViewHolder.approvalTextView = (TextView) view.findViewById(R.id.approvalTextView);
            postViewHolder.approvalTextView.setTypeface(Application.d);
            postViewHolder.postLayout = (LinearLayout) view.findViewById(R.id.postLayout);
            postViewHolder.viewLayout = (RelativeLayout) view.findViewById(R.id.viewlayout);
            postViewHolder.arrowTextView = (TextView) view.findViewById(R.id.tvArrow);
            postViewHolder.groupNameTextView = (TextView) view.findViewById(R.id.tvGroupName);

            postViewHolder.arrowTextView.setTypeface(Application.i);
            postViewHolder.groupNameTextView.setTypeface(Application.d);

            postViewHolder.docLayout = (RelativeLayout) view.findViewById(R.id.docLayout);
            postViewHolder.docIconTextView = (TextView) view.findViewById(R.id.tvDoc);
            postViewHolder.docIconTextView.setTypeface(Application.h);
            postViewHolder.docNameTextView = (TextView) view.findViewById(R.id.tvDocName);
            postViewHolder.docNameTextView.setTypeface(Application.d);
            postViewHolder.docDownloadTextView = (TextView) view.findViewById(R.id.tvDocDownload);
            postViewHolder.docDownloadTextView.setTypeface(Application.h);
            // This character is drawn in the typeface set on the line above. Text and typeface
            // belong together; changing either one alone changes what is shown.
            postViewHolder.docDownloadTextView.setText("k");
            postViewHolder.viewDocButton = (Button) view.findViewById(R.id.btnView);
            postViewHolder.viewDocButton.setTypeface(Application.d);
            postViewHolder.docProgressBar = (ProgressBar) view.findViewById(R.id.docProgressBar);
            postViewHolder.docSizeTextView = (TextView) view.findViewById(R.id.tvDocSize);
            postViewHolder.docSizeTextView.setTypeface(Application.d);

            postViewHolder.postLocationTextView = (TextView) view.findViewById(R.id.postLocation);
            postViewHolder.postLocationTextView.setTypeface(Application.b);

            postViewHolder.audioPlayLayout = (RelativeLayout) view.findViewById(R.id.audioPlayLayout);
            postViewHolder.micTextView = (TextView) view.findViewById(R.id.mikeTextView);
            postViewHolder.audioDownloadTextView = (TextView) view.findViewById(R.id.audioDownloadTextView);
            postViewHolder.audioProgressBar = (ProgressBar) view.findViewById(R.id.audioProgressBar);
            postViewHolder.audioElapsedTimeTextView = (TextView) view.findViewById(R.id.audioElapsedTimeTextView);
            postViewHolder.audioTotalTimeTextView = (TextView) view.findViewById(R.id.audioTotalTimeTextView);
            postViewHolder.audioSeekBar = (SeekBar) view.findViewById(R.id.audioSeekBar);

            postViewHolder.micTextView.setTypeface(Application.h);
            postViewHolder.audioDownloadTextView.setTypeface(Application.h);
            // Same pairing as the document download view: the character depends on the typeface
            // set just above it.
            postViewHolder.audioDownloadTextView.setText("k");
            postViewHolder.audioElapsedTimeTextView.setTypeface(Application.b);
            postViewHolder.audioTotalTimeTextView.setTypeface(Application.b);
            // The YouTube views are only looked up here; nothing in this method configures the
            // WebView.
            postViewHolder.youtubeVideoPostLayout = (RelativeLayout) view.findViewById(R.id.youtubeVideoPostLayout);
            postViewHolder.youtubeVideoWebView = (WebView) view.findViewById(R.id.youtubeVideoWebView);
            postViewHolder.youtubeImageView = (ImageView) view.findViewById(R.id.youtubeImageView);
            postViewHolder.commentsIconTextView = (TextView) view.findViewById(R.id.commentsIconTextView);
            postViewHolder.commentsCountTextView = (TextView) view.findViewById(R.id.commentsCountTextView);
            postViewHolder.dividerLine = (TextView) view.findViewById(R.id.dividerLine);
            holder = postViewHolder;
        } else if (viewType == 2) {
            LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
            View view = layoutInflater.inflate(R.layout.cell_single_opt_selection, viewGroup, false);
            PollViewHolder pollViewHolder = new PollViewHolder(view);
            // Every id used below must exist in cell_single_opt_selection; several views are used
            // right after lookup.
            pollViewHolder.postNameTextView = (TextView) view.findViewById(R.id.postNameTextView);
            pollViewHolder.postDateTextView = (TextView) view.findViewById(R.id.postDateTextView);
            pollViewHolder.commentsTextView = (TextView) view.findViewById(R.id.commentsTextView);
            pollViewHolder.commentsTextView.setTextIsSelectable(true);
            pollViewHolder.iconTextView = (TextView) view.findViewById(R.id.iconTextView);
            pollViewHolder.userImageView = (CircleImageView) view.findViewById(R.id.userImage);
            pollViewHolder.viewCommentsTextView = (TextView) view.findViewById(R.id.viewCommentsTextview);
            pollViewHolder.muteTextView = (TextView) view.findViewById(R.id.muteTextView);
            pollViewHolder.replyLayout = (RelativeLayout) view.findViewById(R.id.rl_reply);
            pollViewHolder.chatLayout = (RelativeLayout) view.findViewById(R.id.rl_chat);
            pollViewHolder.shareLayout = (RelativeLayout) view.findViewById(R.id.rl_share);
            pollViewHolder.likeUnlikeTextView = (TextView) view.findViewById(R.id.viewLikeUnlikeTextview);
            pollViewHolder.replyIconTextView = (TextView) view.findViewById(R.id.rlyiconTextView);
            pollViewHolder.likesTextView = (TextView) view.findViewById(R.id.likesTextView);
            pollViewHolder.shareIconTextView = (TextView) view.findViewById(R.id.shareIconTextView);
            pollViewHolder.chatTextView = (TextView) view.findViewById(R.id.chatTextView);
            pollViewHolder.postColorView = (View) view.findViewById(R.id.postColor);
            pollViewHolder.optionsProgressTextView = (TextView) view.findViewById(R.id.optionsProgressTextView);
            pollViewHolder.optionsProgressTextView.setTypeface(Application.d);
            pollViewHolder.replyTextView = (TextView) view.findViewById(R.id.replyTextView);
            pollViewHolder.chatLabel = (TextView) view.findViewById(R.id.lblChat);
            pollViewHolder.chatLabel.setTypeface(Application.d);
            // Single-choice rows store layoutSingleOptionsContainer in optionsContainer. Type 3
            // stores layoutMultiOptionsContainer and type 7 layoutMultiQuantContainer in a field
            // of the same name, so one field name points at a different container for each type.
            pollViewHolder.optionsContainer = (LinearLayout) view.findViewById(R.id.layoutSingleOptionsContainer);

            pollViewHolder.viewAllReplyLayout = (RelativeLayout) view.findViewById(R.id.viewAllReplyLayout);
            pollViewHolder.viewReplyIconTextView = (TextView) view.findViewById(R.id.iconViewRply);
            pollViewHolder.doneButton = (Button) view.findViewById(R.id.buttonDone);
            pollViewHolder.viewReplyLabel = (TextView) view.findViewById(R.id.lblViewReply);
            pollViewHolder.viewReportsTextView = (TextView) view.findViewById(R.id.tvViewReports);
            pollViewHolder.notUserReplyCountTextView = (TextView)view.findViewById(R.id.tvNotUserReplyCount);
            pollViewHolder.notUserReplyCountTextView.setTypeface(Application.b);
            pollViewHolder.arrowTextView = (TextView) view.findViewById(R.id.tvArrow);
            pollViewHolder.groupNameTextView = (TextView) view.findViewById(R.id.tvGroupName);

            pollViewHolder.arrowTextView.setTypeface(Application.i);
            pollViewHolder.groupNameTextView.setTypeface(Application.d);
            pollViewHolder.replyTextView.setTypeface(Application.d);
            pollViewHolder.viewReplyIconTextView.setTypeface(Application.i);
            pollViewHolder.chatTextView.setTypeface(Application.d);
            pollViewHolder.shareIconTextView.setTypeface(Application.h);
            pollViewHolder.muteTextView.setTypeface(Application.f);
            pollViewHolder.replyIconTextView.setTypeface(Application.h);
            pollViewHolder.iconTextView.setTypeface(Application.h);
            pollViewHolder.viewCommentsTextView.setTypeface(Application.b);
            pollViewHolder.viewCommentsTextView.setVisibility(View.GONE);
            pollViewHolder.postNameTextView.setTypeface(Application.d);
            pollViewHolder.postDateTextView.setTypeface(Application.b);
            pollViewHolder.commentsTextView.setTypeface(Application.b);
            pollViewHolder.likeUnlikeTextView.setTypeface(Application.h);
            pollViewHolder.likesTextView.setTypeface(Application.b);
            pollViewHolder.viewReplyLabel.setTypeface(Application.d);
            pollViewHolder.viewReportsTextView.setTypeface(Application.d);

            pollViewHolder.awaitingApprovalLayout = (RelativeLayout) view.findViewById(R.id.awatingApprovalLayout);
            pollViewHolder.approvalLayout = (RelativeLayout) view.findViewById(R.id.approvalLayout);
            pollViewHolder.approveButton = (Button) view.findViewById(R.id.ApprovedComment);
            pollViewHolder.disapproveButton = (Button) view.findViewById(R.id.disApprovedComment);
            pollViewHolder.approvalTextView = (TextView) view.findViewById(R.id.approvalTextView);
            pollViewHolder.approvalTextView.setTypeface(Application.d);
            pollViewHolder.postLayout = (LinearLayout) view.findViewById(R.id.postLayout);
            pollViewHolder.viewLayout = (RelativeLayout) view.findViewById(R.id.viewlayout);
            pollViewHolder.postLocationTextView = (TextView) view.findViewById(R.id.postLocation);
            pollViewHolder.postLocationTextView.setTypeface(Application.b);

            // expiryLayout is looked up only by the poll and quantitative types (2, 3, 7 and 5).
            pollViewHolder.expiryLayout = (RelativeLayout) view.findViewById(R.id.expiryLayout);

            // commentsIconTextView, commentsCountTextView and dividerLine are private in the
            // holder classes. They can still be assigned here because the adapter and the holders
            // are nested in the same top-level class.
            pollViewHolder.commentsIconTextView = (TextView) view.findViewById(R.id.commentsIconTextView);
            pollViewHolder.commentsCountTextView = (TextView)view.findViewById(R.id.commentsCountTextView);
            pollViewHolder.dividerLine = (TextView) view.findViewById(R.id.dividerLine);
            holder = pollViewHolder;
            // One listener is attached per holder when it is created, not each time it is bound.
            // The holder is reused for different rows as the list scrolls, so the row is found
            // from getAdapterPosition at click time; capturing a position here would open the
            // wrong post after recycling. Types 3, 7 and 5 repeat the same handler, and types 0
            // and 1 get none.
            pollViewHolder.viewAllReplyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // feedItems is indexed directly by adapter position. The list and the
                    // adapter's positions must stay in step: an insert or removal in feedItems
                    // needs a matching notify call before the next click, or this fetches the
                    // wrong post.
                    PostItem postItem = feedItems.get(pollViewHolder.getAdapterPosition());
                    // Overwrites the shared fragment field pollOptions on every click. The options
                    // are read from feedRepository by postId at click time, so they reflect what
                    // is stored then, not what the row was bound with.
                    pollOptions = feedRepository.getPollOptions(postItem.postId);
                    // Request code 104 tags this launch so the result can be recognised when it
                    // returns to the fragment. "index" sends the row's adapter position along,
                    // read in the same click as the lookup above, so the two agree. The extra
                    // names "post_id", "poll_type", "optionsListObject" and "index" are what the
                    // started activity has to read. An ArrayList selects the Serializable overload
                    // of putExtra, so every PollOption in it must be serializable when the Intent
                    // is sent.
                    startActivityForResult(new Intent(homeActivity, IntercomPollRepliesActivity.class).putExtra("post_id", postItem.postId).putExtra("poll_type", postItem.pollTypeId).putExtra("optionsListObject", pollOptions).putExtra("index", pollViewHolder.getAdapterPosition()), 104);
                }
            });
        } else if (viewType == 3) {
            LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
            View view = layoutInflater.inflate(R.layout.cell_multiple_opt_selection, viewGroup, false);
            // The multiple-choice layout uses ImagePostViewHolder. It is the only holder with
            // selectOptionTextView and doneButtonLayout, which this branch fills.
            ImagePostViewHolder imagePostViewHolder = new ImagePostViewHolder(view);
            // Every id used below must exist in cell_multiple_opt_selection.
            imagePostViewHolder.postNameTextView = (TextView) view.findViewById(R.id.postNameTextView);
            imagePostViewHolder.postDateTextView = (TextView) view.findViewById(R.id.postDateTextView);
            imagePostViewHolder.commentsTextView = (TextView) view.findViewById(R.id.commentsTextView);
            imagePostViewHolder.commentsTextView.setLongClickable(true);
            imagePostViewHolder.iconTextView = (TextView) view.findViewById(R.id.iconTextView);
            imagePostViewHolder.userImageView = (CircleImageView) view.findViewById(R.id.userImage);
            imagePostViewHolder.viewCommentsTextView = (TextView) view.findViewById(R.id.viewCommentsTextview);
            imagePostViewHolder.muteTextView = (TextView) view.findViewById(R.id.muteTextView);
            imagePostViewHolder.replyLayout = (RelativeLayout) view.findViewById(R.id.rl_reply);
            imagePostViewHolder.chatLayout = (RelativeLayout) view.findViewById(R.id.rl_chat);
            imagePostViewHolder.shareLayout = (RelativeLayout) view.findViewById(R.id.rl_share);
            imagePostViewHolder.likeUnlikeTextView = (TextView) view.findViewById(R.id.viewLikeUnlikeTextview);
            imagePostViewHolder.replyIconTextView = (TextView) view.findViewById(R.id.rlyiconTextView);
            imagePostViewHolder.likesTextView = (TextView) view.findViewById(R.id.likesTextView);
            imagePostViewHolder.shareIconTextView = (TextView) view.findViewById(R.id.shareIconTextView);
            imagePostViewHolder.chatTextView = (TextView) view.findViewById(R.id.chatTextView);
            imagePostViewHolder.postColorView = (View) view.findViewById(R.id.postColor);
            imagePostViewHolder.optionsProgressTextView = (TextView) view.findViewById(R.id.optionsProgressTextView);
            imagePostViewHolder.optionsProgressTextView.setTypeface(Application.d);
            imagePostViewHolder.replyTextView = (TextView) view.findViewById(R.id.replyTextView);
            imagePostViewHolder.chatLabel = (TextView) view.findViewById(R.id.lblChat);
            imagePostViewHolder.chatLabel.setTypeface(Application.d);
            imagePostViewHolder.optionsContainer = (LinearLayout) view.findViewById(R.id.layoutMultiOptionsContainer);
            imagePostViewHolder.doneButton = (Button) view.findViewById(R.id.buttonDone);
            imagePostViewHolder.selectOptionTextView = (TextView) view.findViewById(R.id.selectOptText);
            imagePostViewHolder.doneButtonLayout = (RelativeLayout) view.findViewById(R.id.doneBtnLayout);
            imagePostViewHolder.viewAllReplyLayout = (RelativeLayout) view.findViewById(R.id.viewAllReplyLayout);
            imagePostViewHolder.viewReplyIconTextView = (TextView) view.findViewById(R.id.iconViewRply);
            imagePostViewHolder.viewReplyLabel = (TextView) view.findViewById(R.id.lblViewReply);
            imagePostViewHolder.viewReportsTextView = (TextView) view.findViewById(R.id.tvViewReports);
            imagePostViewHolder.notUserReplyCountTextView = (TextView) view.findViewById(R.id.tvNotUserReplyCount);
            imagePostViewHolder.notUserReplyCountTextView.setTypeface(Application.b);

            imagePostViewHolder.arrowTextView = (TextView) view.findViewById(R.id.tvArrow);
            imagePostViewHolder.groupNameTextView = (TextView) view.findViewById(R.id.tvGroupName);

            imagePostViewHolder.arrowTextView.setTypeface(Application.i);
            imagePostViewHolder.groupNameTextView.setTypeface(Application.d);

            imagePostViewHolder.replyTextView.setTypeface(Application.d);
            imagePostViewHolder.shareIconTextView.setTypeface(Application.h);
            imagePostViewHolder.chatTextView.setTypeface(Application.d);
            imagePostViewHolder.viewReplyIconTextView.setTypeface(Application.i);
            imagePostViewHolder.muteTextView.setTypeface(Application.f);
            imagePostViewHolder.replyIconTextView.setTypeface(Application.h);
            imagePostViewHolder.iconTextView.setTypeface(Application.h);
            imagePostViewHolder.viewCommentsTextView.setTypeface(Application.b);
            imagePostViewHolder.viewCommentsTextView.setVisibility(View.GONE);
            imagePostViewHolder.postNameTextView.setTypeface(Application.d);
            imagePostViewHolder.postDateTextView.setTypeface(Application.b);
            imagePostViewHolder.commentsTextView.setTypeface(Application.b);
            imagePostViewHolder.likeUnlikeTextView.setTypeface(Application.h);
            imagePostViewHolder.likesTextView.setTypeface(Application.b);
            imagePostViewHolder.viewReplyLabel.setTypeface(Application.d);
            imagePostViewHolder.viewReportsTextView.setTypeface(Application.d);
            imagePostViewHolder.selectOptionTextView.setTypeface(Application.b);
            imagePostViewHolder.doneButton.setTypeface(Application.b);

            imagePostViewHolder.awaitingApprovalLayout = (RelativeLayout) view.findViewById(R.id.awatingApprovalLayout);
            imagePostViewHolder.approvalLayout = (RelativeLayout) view.findViewById(R.id.approvalLayout);
            imagePostViewHolder.approveButton = (Button) view.findViewById(R.id.ApprovedComment);
            imagePostViewHolder.disapproveButton = (Button) view.findViewById(R.id.disApprovedComment);
            imagePostViewHolder.approvalTextView = (TextView) view.findViewById(R.id.approvalTextView);
            imagePostViewHolder.approvalTextView.setTypeface(Application.d);
            imagePostViewHolder.postLayout = (LinearLayout) view.findViewById(R.id.postLayout);
            imagePostViewHolder.viewLayout = (RelativeLayout) view.findViewById(R.id.viewlayout);
            imagePostViewHolder.postLocationTextView = (TextView) view.findViewById(R.id.postLocation);
            imagePostViewHolder.postLocationTextView.setTypeface(Application.b);

            imagePostViewHolder.expiryLayout = (RelativeLayout) view.findViewById(R.id.expiryLayout);
            imagePostViewHolder.commentsIconTextView = (TextView) view.findViewById(R.id.commentsIconTextView);
            imagePostViewHolder.commentsCountTextView = (TextView)view.findViewById(R.id.commentsCountTextView);
            imagePostViewHolder.dividerLine = (TextView) view.findViewById(R.id.dividerLine);
            holder = imagePostViewHolder;
            imagePostViewHolder.viewAllReplyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PostItem postItem = feedItems.get(imagePostViewHolder.getAdapterPosition());
                    pollOptions = feedRepository.getPollOptions(postItem.postId);
                    startActivityForResult(new Intent(homeActivity, IntercomPollRepliesActivity.class).putExtra("post_id", postItem.postId).putExtra("poll_type", postItem.pollTypeId).putExtra("optionsListObject", pollOptions).putExtra("index", imagePostViewHolder.getAdapterPosition()), 104);
                }
            });
        } else if (viewType == 7) {
            //MultiQuat
            LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
            View view = layoutInflater.inflate(R.layout.cell_multiple_quantiative, viewGroup, false);
            // Type 7 reuses PostViewHolder. Here its optionsContainer points at
            // layoutMultiQuantContainer.
            PostViewHolder pollViewHolder = new PostViewHolder(view);
            // Every id used below must exist in cell_multiple_quantiative.
            pollViewHolder.postNameTextView = (TextView) view.findViewById(R.id.postNameTextView);
            pollViewHolder.postDateTextView = (TextView) view.findViewById(R.id.postDateTextView);
            pollViewHolder.commentsTextView = (TextView) view.findViewById(R.id.commentsTextView);
            pollViewHolder.commentsTextView.setLongClickable(true);
            pollViewHolder.iconTextView = (TextView) view.findViewById(R.id.iconTextView);
            pollViewHolder.userImageView = (CircleImageView) view.findViewById(R.id.userImage);
            pollViewHolder.viewCommentsTextView = (TextView) view.findViewById(R.id.viewCommentsTextview);
            pollViewHolder.muteTextView = (TextView) view.findViewById(R.id.muteTextView);
            pollViewHolder.replyLayout = (RelativeLayout) view.findViewById(R.id.rl_reply);
            pollViewHolder.chatLayout = (RelativeLayout) view.findViewById(R.id.rl_chat);
            pollViewHolder.shareLayout = (RelativeLayout) view.findViewById(R.id.rl_share);
            pollViewHolder.likeUnlikeTextView = (TextView) view.findViewById(R.id.viewLikeUnlikeTextview);
            pollViewHolder.replyIconTextView = (TextView) view.findViewById(R.id.rlyiconTextView);
            pollViewHolder.likesTextView = (TextView) view.findViewById(R.id.likesTextView);
            pollViewHolder.shareIconTextView = (TextView) view.findViewById(R.id.shareIconTextView);
            pollViewHolder.chatTextView = (TextView) view.findViewById(R.id.chatTextView);
            pollViewHolder.postColorView = (View) view.findViewById(R.id.postColor);
            pollViewHolder.optionsProgressTextView = (TextView) view.findViewById(R.id.optionsProgressTextView);
            pollViewHolder.optionsProgressTextView.setTypeface(Application.d);
            pollViewHolder.replyTextView = (TextView) view.findViewById(R.id.replyTextView);
            pollViewHolder.chatLabel = (TextView) view.findViewById(R.id.lblChat);
            pollViewHolder.chatLabel.setTypeface(Application.d);
            pollViewHolder.optionsContainer = (LinearLayout) view.findViewById(R.id.layoutMultiQuantContainer);
            pollViewHolder.viewAllReplyLayout = (RelativeLayout) view.findViewById(R.id.viewAllReplyLayout);
            pollViewHolder.viewReplyIconTextView = (TextView) view.findViewById(R.id.iconViewRply);
            pollViewHolder.doneButton = (Button) view.findViewById(R.id.buttonDone);
            pollViewHolder.viewReplyLabel = (TextView) view.findViewById(R.id.lblViewReply);
            pollViewHolder.viewReportsTextView = (TextView) view.findViewById(R.id.tvViewReports);
            pollViewHolder.notUserReplyCountTextView = (TextView)view.findViewById(R.id.tvNotUserReplyCount);
            pollViewHolder.notUserReplyCountTextView.setTypeface(Application.b);
            pollViewHolder.arrowTextView = (TextView) view.findViewById(R.id.tvArrow);
            pollViewHolder.groupNameTextView = (TextView) view.findViewById(R.id.tvGroupName);

            pollViewHolder.arrowTextView.setTypeface(Application.i);
            pollViewHolder.groupNameTextView.setTypeface(Application.d);
            pollViewHolder.viewReportsTextView.setTypeface(Application.d);
            pollViewHolder.replyTextView.setTypeface(Application.d);
            pollViewHolder.viewReplyIconTextView.setTypeface(Application.i);
            pollViewHolder.shareIconTextView.setTypeface(Application.h);
            pollViewHolder.chatTextView.setTypeface(Application.d);
            pollViewHolder.muteTextView.setTypeface(Application.f);
            pollViewHolder.replyIconTextView.setTypeface(Application.h);
            pollViewHolder.iconTextView.setTypeface(Application.h);
            pollViewHolder.viewCommentsTextView.setTypeface(Application.b);
            pollViewHolder.viewCommentsTextView.setVisibility(View.GONE);
            pollViewHolder.postNameTextView.setTypeface(Application.d);
            pollViewHolder.postDateTextView.setTypeface(Application.b);
            pollViewHolder.commentsTextView.setTypeface(Application.b);
            pollViewHolder.likeUnlikeTextView.setTypeface(Application.h);
            pollViewHolder.likesTextView.setTypeface(Application.b);
            pollViewHolder.viewReplyLabel.setTypeface(Application.d);
            pollViewHolder.viewReportsTextView.setTypeface(Application.d);

            pollViewHolder.awaitingApprovalLayout = (RelativeLayout) view.findViewById(R.id.awatingApprovalLayout);
            pollViewHolder.approvalLayout = (RelativeLayout) view.findViewById(R.id.approvalLayout);
            pollViewHolder.approveButton = (Button) view.findViewById(R.id.ApprovedComment);
            pollViewHolder.disapproveButton = (Button) view.findViewById(R.id.disApprovedComment);
            pollViewHolder.approvalTextView = (TextView) view.findViewById(R.id.approvalTextView);
            pollViewHolder.approvalTextView.setTypeface(Application.d);
            pollViewHolder.postLayout = (LinearLayout) view.findViewById(R.id.postLayout);
            pollViewHolder.viewLayout = (RelativeLayout) view.findViewById(R.id.viewlayout);

            pollViewHolder.postLocationTextView = (TextView) view.findViewById(R.id.postLocation);
            pollViewHolder.postLocationTextView.setTypeface(Application.b);
            pollViewHolder.expiryLayout = (RelativeLayout) view.findViewById(R.id.expiryLayout);
            pollViewHolder.commentsIconTextView = (TextView) view.findViewById(R.id.commentsIconTextView);
            pollViewHolder.commentsCountTextView = (TextView)view.findViewById(R.id.commentsCountTextView);
            pollViewHolder.dividerLine = (TextView) view.findViewById(R.id.dividerLine);
            holder = pollViewHolder;
            pollViewHolder.viewAllReplyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PostItem postItem = feedItems.get(pollViewHolder.getAdapterPosition());
                    pollOptions = feedRepository.getPollOptions(postItem.postId);
                    startActivityForResult(new Intent(homeActivity, IntercomPollRepliesActivity.class).putExtra("post_id", postItem.postId).putExtra("poll_type", postItem.pollTypeId).putExtra("optionsListObject", pollOptions).putExtra("index", pollViewHolder.getAdapterPosition()), 104);
                }
            });
        } else if (viewType == 5) {
            LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
            View view = layoutInflater.inflate(R.layout.cell_quantitative, viewGroup, false);
            // PostViewHolder2 is the only holder with editQuantityLayout and quantityEditText,
            // which this layout supplies.
            PostViewHolder2 pollViewHolder = new PostViewHolder2(view);
            // Every id used below must exist in cell_quantitative.
            pollViewHolder.postNameTextView = (TextView) view.findViewById(R.id.postNameTextView);
            pollViewHolder.postDateTextView = (TextView) view.findViewById(R.id.postDateTextView);
            pollViewHolder.commentsTextView = (TextView) view.findViewById(R.id.commentsTextView);
            pollViewHolder.commentsTextView.setLongClickable(true);
            pollViewHolder.iconTextView = (TextView) view.findViewById(R.id.iconTextView);
            pollViewHolder.userImageView = (CircleImageView) view.findViewById(R.id.userImage);
            pollViewHolder.viewCommentsTextView = (TextView) view.findViewById(R.id.viewCommentsTextview);
            pollViewHolder.muteTextView = (TextView) view.findViewById(R.id.muteTextView);
            pollViewHolder.replyLayout = (RelativeLayout) view.findViewById(R.id.rl_reply);
            pollViewHolder.chatLayout = (RelativeLayout) view.findViewById(R.id.rl_chat);
            pollViewHolder.shareLayout = (RelativeLayout) view.findViewById(R.id.rl_share);
            pollViewHolder.viewAllReplyLayout = (RelativeLayout) view.findViewById(R.id.viewAllReplyLayout);
            pollViewHolder.likeUnlikeTextView = (TextView) view.findViewById(R.id.viewLikeUnlikeTextview);
            pollViewHolder.replyIconTextView = (TextView) view.findViewById(R.id.rlyiconTextView);
            pollViewHolder.likesTextView = (TextView) view.findViewById(R.id.likesTextView);
            pollViewHolder.shareIconTextView = (TextView) view.findViewById(R.id.shareIconTextView);
            pollViewHolder.chatTextView = (TextView) view.findViewById(R.id.chatTextView);
            pollViewHolder.postColorView = (View) view.findViewById(R.id.postColor);
            pollViewHolder.editQuantityLayout = (RelativeLayout) view.findViewById(R.id.editQuantitativeLayout);
            pollViewHolder.optionsProgressTextView = (TextView) view.findViewById(R.id.optionsProgressTextView);
            pollViewHolder.optionsProgressTextView.setTypeface(Application.d);
            pollViewHolder.replyTextView = (TextView) view.findViewById(R.id.replyTextView);
            pollViewHolder.chatLabel = (TextView) view.findViewById(R.id.lblChat);
            pollViewHolder.chatLabel.setTypeface(Application.d);
            // The cast fails with ClassCastException if tvPostQuantative is not declared as an
            // EditText in cell_quantitative.
            pollViewHolder.quantityEditText = (EditText) view.findViewById(R.id.tvPostQuantative);
            pollViewHolder.doneButton = (Button) view.findViewById(R.id.buttonDone);
            pollViewHolder.viewAllReplyLayout = (RelativeLayout) view.findViewById(R.id.viewAllReplyLayout);
            pollViewHolder.viewReplyIconTextView = (TextView) view.findViewById(R.id.iconViewRply);
            pollViewHolder.viewReplyLabel = (TextView) view.findViewById(R.id.lblViewReply);
            pollViewHolder.viewReportsTextView = (TextView) view.findViewById(R.id.tvViewReports);
            pollViewHolder.notUserReplyCountTextView = (TextView)view.findViewById(R.id.tvNotUserReplyCount);
            pollViewHolder.notUserReplyCountTextView.setTypeface(Application.b);
            pollViewHolder.arrowTextView = (TextView) view.findViewById(R.id.tvArrow);
            pollViewHolder.groupNameTextView = (TextView) view.findViewById(R.id.tvGroupName);

            pollViewHolder.arrowTextView.setTypeface(Application.i);
            pollViewHolder.groupNameTextView.setTypeface(Application.d);

            pollViewHolder.replyTextView.setTypeface(Application.d);
            pollViewHolder.shareIconTextView.setTypeface(Application.h);
            pollViewHolder.chatTextView.setTypeface(Application.d);
            pollViewHolder.muteTextView.setTypeface(Application.f);
            pollViewHolder.viewReplyIconTextView.setTypeface(Application.i);
            pollViewHolder.replyIconTextView.setTypeface(Application.h);
            pollViewHolder.iconTextView.setTypeface(Application.h);
            pollViewHolder.viewCommentsTextView.setTypeface(Application.b);
            pollViewHolder.viewCommentsTextView.setVisibility(View.GONE);
            pollViewHolder.postNameTextView.setTypeface(Application.d);
            pollViewHolder.postDateTextView.setTypeface(Application.b);
            pollViewHolder.commentsTextView.setTypeface(Application.b);
            pollViewHolder.likeUnlikeTextView.setTypeface(Application.h);
            pollViewHolder.likesTextView.setTypeface(Application.b);
            pollViewHolder.doneButton.setTypeface(Application.b);
            pollViewHolder.quantityEditText.setTypeface(Application.d);
            pollViewHolder.viewReplyLabel.setTypeface(Application.d);
            pollViewHolder.viewReportsTextView.setTypeface(Application.d);

            pollViewHolder.awaitingApprovalLayout = (RelativeLayout) view.findViewById(R.id.awatingApprovalLayout);
            pollViewHolder.approvalLayout = (RelativeLayout) view.findViewById(R.id.approvalLayout);
            pollViewHolder.approveButton = (Button) view.findViewById(R.id.ApprovedComment);
            pollViewHolder.disapproveButton = (Button) view.findViewById(R.id.disApprovedComment);
            pollViewHolder.approvalTextView = (TextView) view.findViewById(R.id.approvalTextView);
            pollViewHolder.approvalTextView.setTypeface(Application.d);
            pollViewHolder.postLayout = (LinearLayout) view.findViewById(R.id.postLayout);
            pollViewHolder.viewLayout = (RelativeLayout) view.findViewById(R.id.viewlayout);
            pollViewHolder.postLocationTextView = (TextView) view.findViewById(R.id.postLocation);
            pollViewHolder.postLocationTextView.setTypeface(Application.b);
            pollViewHolder.expiryLayout = (RelativeLayout) view.findViewById(R.id.expiryLayout);
            pollViewHolder.commentsIconTextView = (TextView) view.findViewById(R.id.commentsIconTextView);
            pollViewHolder.commentsCountTextView = (TextView)view.findViewById(R.id.commentsCountTextView);
            pollViewHolder.dividerLine = (TextView) view.findViewById(R.id.dividerLine);
            holder = pollViewHolder;
            pollViewHolder.viewAllReplyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PostItem postItem = feedItems.get(pollViewHolder.getAdapterPosition());
                    pollOptions = feedRepository.getPollOptions(postItem.postId);
                    startActivityForResult(new Intent(homeActivity, IntercomPollRepliesActivity.class).putExtra("post_id", postItem.postId).putExtra("poll_type", postItem.pollTypeId).putExtra("optionsListObject", pollOptions).putExtra("index", pollViewHolder.getAdapterPosition()), 104);
                }
            });
        }else if (viewType == 6) {
            //progressbar
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            // The loading row for type 6 gets no click listener here, and no other field of the
            // post holders applies to it.
            View row = inflater.inflate(R.layout.lazylist_progress, viewGroup, false);
            LoadingViewHolder vh = new LoadingViewHolder(row);
            vh.actionButton = (Button) row.findViewById(R.id.button);
            vh.loadingBar = (ProgressBar) row.findViewById(R.id.appProgressBar);
            holder = vh;
        } else {
            // Only types 0, 1, 2, 3, 5, 6 and 7 are handled here; any other value, 4 included,
            // ends in this exception. Whatever view type the adapter reports for a position must
            // be one of these, or building that row fails.
            throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
        // Every branch above either assigns holder or throws, so the initial null is never
        // returned.
        return holder;
    }
}}
