package com.pritarex.vendorapp.newsfeedscreen.controller;
import android.support.v4.b.m;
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
import com.pritarex.vendorapp.addpostscreen.intercompost.IntercomPostTask;
import com.pritarex.vendorapp.api.controller.ThumbnailTask;
import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.AudioRecorder;
import com.pritarex.vendorapp.api.view.CircleImageView;
import com.pritarex.vendorapp.chatscreen.unreadcount.UnreadCountTask;
import com.pritarex.vendorapp.global.controller.DualButtonAlertDialog;
import com.pritarex.vendorapp.global.controller.DualButtonDialogFragment;
import com.pritarex.vendorapp.global.controller.PostOptionsDialogFragment;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppRatingTask;
import com.pritarex.vendorapp.global.util.ColorCodeTask;
import com.pritarex.vendorapp.global.util.IntercomGroupTask;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.intercommainscreen.model.GetIntercomGroupsTask;
import com.pritarex.vendorapp.intercommainscreen.model.LikeIntercomPostTask;
import com.pritarex.vendorapp.intercompostscreen.model.OnItemActionListener;
import com.pritarex.vendorapp.intercompostscreen.model.PostItem;
import com.pritarex.vendorapp.intercompostscreen.model.PostsSyncTask;
import com.pritarex.vendorapp.pollingscreen.listener.PollOptionsTask;
import com.pritarex.vendorapp.pollingscreen.listener.SelectPollOptionTask;
import com.pritarex.vendorapp.sync.AppVersionCheckTask;
import java.util.ArrayList;

/**
 * The fragment is the target for all of these listener interfaces, so each task or dialog that
 * reports back calls into this one instance.
 */
public class NewsFeedFragment extends m implements View.OnClickListener,
        AppVersionCheckTask.VersionCheckListener,
        IntercomPostTask.AddPollCallback,
        AsyncLoader.ResultListener, UnreadCountTask.UnreadCountListener,
        IntercomGroupTask.GroupSyncListener, AppRatingTask.AppRatingCallback,
        ColorCodeTask.ColorCodeListener, DualButtonAlertDialog.ButtonClickListener,
        SingleButtonAlertDialog.SingleButtonListener,
        DualButtonDialogFragment.DualButtonListener,
        GetIntercomGroupsTask.GroupsListener, LikeIntercomPostTask.LikeListener,
        PostsSyncTask.PostsListener,
        OnItemActionListener,
        HorizontalIntercomGroupsFragment.OnModeChangeListener, SelectPollOptionTask.PollOptionListener {

    /**
     * This tag follows the class's simple name, so renaming the class changes the tag.
     */
    public static final String TAG = NewsFeedFragment.class.getSimpleName();

    VendorDatabaseHelper feedRepository;
    PollOptionsTask pollHelper;

    /**
     * Both adapter callbacks assign a new list from the repository to this field instead of
     * editing the current one.
     */
    private ArrayList<PostItem> feedItems;

    private RecyclerView feedList;
    private NewsFeedAdapter feedAdapter;
    /**
     * Boxed Boolean, so it can be null. Unboxing it in a condition while null throws
     * NullPointerException.
     */
    Boolean canPost;
    int itemCount;
    /**
     * Paging starts from index 0.
     */
    int pageIndex = 0;

    String currentFilter;

    /**
     * This holds the post options dialog while it is open. It is reset to null once the dialog's
     * result is handled in d.
     */
    PostOptionsDialogFragment dataListener;

    /**
     * This is a non-static inner class, so every adapter holds its fragment and reads and writes
     * the fragment's feedItems, feedList, feedAdapter, pollHelper and dataListener directly.
     */
    public class NewsFeedAdapter extends RecyclerView.a_2<RecyclerView.v> implements
            ThumbnailTask.OnBitmapLoadedListener, AsyncLoader.ProgressListener, AudioRecorder.PlaybackListener, PostOptionsDialogFragment.PostOptionsListener, PollOptionsTask.PollOptionsListener {
        private OnItemActionListener itemActionListener;

        @Override
        public void c(int status, int code) {
            // pollHelper is cleared before the status is checked, so it is released on every
            // result, not only on the one that reloads the feed.
            pollHelper = null;
            // Only status 3 reloads the list from the database; any other status leaves feedItems
            // as it was and skips the refresh.
            if (status == 3) {
                // This replaces the list reference rather than changing it in place. Anything
                // still holding the old list will not see the reloaded posts.
                feedItems = feedRepository.getNewsFeedPosts();
                e();
            }
        }

        @Override
        public void d(String action) {
            // The options dialog is dismissed and its reference dropped before the result is
            // handled, so it closes even when the action string matches none of the cases. The
            // null check allows this callback to arrive when no dialog is showing.
            if (dataListener != null) {
                dataListener.dismiss();
                dataListener = null;
            }
            // action must not be null, since equals is called on it. All three known actions
            // reload the same way. An unknown action keeps the old list but still falls through to
            // the view refresh below.
            if (action.equals("deletePostSuccess")) {
                feedItems = feedRepository.getNewsFeedPosts();
            } else if (action.equals("muteSuccess")) {
                feedItems = feedRepository.getNewsFeedPosts();
            } else if (action.equals("unMuteSuccess")) {
                feedItems = feedRepository.getNewsFeedPosts();
            }
            // The list is made visible on every result, whichever branch ran above.
            feedList.setVisibility(View.VISIBLE);
            // A new adapter is built and attached only when none exists. Otherwise the attached
            // adapter is kept and e() is called on it, so the RecyclerView never holds two
            // adapters.
            if (feedAdapter == null) {
                feedAdapter = new NewsFeedAdapter(itemActionListener);
                feedList.setAdapter(feedAdapter);
            } else {
                feedAdapter.e();
            }
        }
    }

    /**
     * Row holder with a button and a progress bar. The constructor only hands itemView to the
     * superclass, so both fields stay null until the code that creates the holder assigns them.
     */
    class LoadingViewHolder extends RecyclerView.v {
        public LoadingViewHolder(View itemView) {
            super(itemView);
        }

        Button actionButton;
        ProgressBar loadingBar;
    }

    /**
     * Like the other holders, this class only passes itemView up. Every view field below is null
     * until it is assigned after construction, and each holder keeps a reference to the fragment
     * because it is an inner class.
     */
    public class PostViewHolder extends RecyclerView.v {
        public PostViewHolder(View itemView) {
            super(itemView);
        }

        View divider;
        LinearLayout headerLayout;
        Button commentButton;
        RelativeLayout postLayout;
        TextView dateText;
        TextView bodyText;
        TextView captionText;
        RelativeLayout contentLayout;
        RelativeLayout actionLayout;
        Button doneButton;
        Button approvedButton;
        LinearLayout footerLayout;
        RelativeLayout approvalLayout;
        TextView approvalTextView;
        TextView categoryText;
        TextView subtitleText;
        TextView flagText;
        TextView priceText;
        TextView chatLabelTextView;
        TextView arrowTextView;
        RelativeLayout expiryLayout;
        TextView postDateTextView;
        private TextView commentsIconTextView;
        private TextView dividerLine;
        private TextView iconViewReply;
        TextView nameText;
        TextView tagText;
        TextView commentsCountTextView;
        TextView chatTextView;
        CircleImageView avatarImage;
        TextView commentCountText;
        TextView replyText;
        TextView commentsTextView;
        RelativeLayout leftMediaLayout;
        RelativeLayout centerMediaLayout;
        RelativeLayout rightMediaLayout;
        TextView iconTextView;
        TextView timeText;
        TextView linkText;
        TextView badgeText;
    }

    /**
     * Second post row layout, with like, share and an inline comment box with a send button.
     */
    public class PostViewHolder2 extends RecyclerView.v {
        public PostViewHolder2(View itemView) {
            super(itemView);
        }

        View rootView;
        RelativeLayout headerLayout;
        TextView titleText;
        TextView subtitleText;
        TextView statusText;
        RelativeLayout contentLayout;
        RelativeLayout likeLayout;
        RelativeLayout shareLayout;
        Button likeButton;
        Button shareButton;
        EditText commentInput;
        Button sendButton;
        LinearLayout actionsLayout;
        RelativeLayout approvalLayout;
        TextView approvalTextView;
        TextView detailText;
        TextView dateText;
        TextView chatLabelTextView;
        TextView arrowTextView;
        TextView quoteTextView;
        TextView statsText;
        RelativeLayout badgeLayout;
        TextView badgeText;
        private TextView authorView;
        private TextView actionTextOne;
        private TextView actionTextThree;
        TextView authorText;
        TextView companyText;
        TextView commentCountText;
        TextView postDateTextView;
        CircleImageView avatarImage;
        TextView bodyText;
        TextView commentText;
        TextView leftText;
        RelativeLayout footerLayout;
        RelativeLayout commentLayout;
        RelativeLayout attachmentLayout;
        TextView footerText;
        TextView likeCountText;
        TextView linkTitleText;
        TextView captionText;
    }

    /**
     * Row layout with option counts, percentage texts and approve and cancel buttons.
     */
    public class ImagePostViewHolder extends RecyclerView.v {
        public ImagePostViewHolder(View itemView) {
            super(itemView);
        }
        View rootView;
        LinearLayout actionsLayout;
        Button doneButton;
        TextView optionsProgressText;
        RelativeLayout contentLayout;
        RelativeLayout bottomLayout;
        TextView captionText;
        TextView countView;
        TextView detailText;
        RelativeLayout commentLayout;
        RelativeLayout approvalLayout;
        Button approvedButton;
        Button cancelButton;
        LinearLayout choicesContainer;
        RelativeLayout awaitingApprovalLayout;
        TextView approvalTextView;
        TextView commentText;
        TextView pollCountText;
        TextView dateText;
        TextView leftText;
        TextView percentTwoText;
        TextView optionOneText;
        RelativeLayout badgeLayout;
        TextView badgeText;
        private TextView authorText;
        private TextView commentsIconTextView;
        private TextView voteCountText;
        TextView nameText;
        TextView companyText;
        TextView authorView;
        TextView titleText;
        CircleImageView avatarImage;
        TextView footerText;
        TextView commentCountText;
        TextView arrowTextView;
        RelativeLayout leftPanel;
        RelativeLayout optionsLayout;
        RelativeLayout bottomButtonLayout;
        TextView optionTwoCountText;
        TextView mediaText;
        TextView expiryText;
        TextView statusText;
    }

    /**
     * Poll row layout with a vote button, a container for the choices and a text for when no poll
     * is shown.
     */
    public class PollViewHolder extends RecyclerView.v {
        public PollViewHolder(View itemView) {
            super(itemView);
        }
        View rootView;
        LinearLayout actionsLayout;
        Button likeButton;
        RelativeLayout contentLayout;
        TextView captionText;
        TextView countView;
        TextView detailView;
        RelativeLayout bottomLayout;
        RelativeLayout likeLayout;
        Button shareButton;
        Button voteButton;
        LinearLayout choicesContainer;
        RelativeLayout headerLayout;
        TextView statusText;
        TextView commentCountText;
        TextView footerText;
        TextView noPollText;
        TextView titleText;
        TextView subtitleText;
        TextView pollStatusText;
        RelativeLayout menuLayout;
        TextView badgeText;
        private TextView authorText;
        private TextView commentsIconTextView;
        private TextView resultText;
        TextView nameView;
        TextView messageView;
        TextView authorView;
        TextView commentText;
        CircleImageView avatarImage;
        TextView arrowTextView;
        TextView chatLabelTextView;
        TextView leftText;
        RelativeLayout commentLayout;
        RelativeLayout optionsLayout;
        RelativeLayout bottomButtonLayout;
        TextView percentTwoText;
        TextView optionOneText;
        TextView optionTwoCountText;
        TextView approvalTextView;
    }

    /**
     * Row holder with media, caption and approval text fields.
     */
    public class ApprovalViewHolder extends RecyclerView.v {
        public ApprovalViewHolder(View itemView) {
            super(itemView);
        }

        View container;
        RelativeLayout headerLayout;
        RelativeLayout contentLayout;
        Button likeButton;
        Button commentButton;
        LinearLayout actionsLayout;
        RelativeLayout mediaLayout;
        TextView imageCaptionText;
        TextView imageBodyText;
        TextView imageTimeText;
        TextView imageLinkText;
        TextView bodyText;
        TextView footerText;
        private TextView fileSizeText;
        private TextView ownerText;
        private TextView badgeLabelText;
        TextView authorText;
        TextView detailView;
        TextView countView;
        TextView dateText;
        CircleImageView avatarImage;
        TextView authorView;
        TextView commentCountText;
        TextView statusText;
        RelativeLayout captionLayout;
        RelativeLayout imageBadgeLayout;
        RelativeLayout bottomButtonLayout;
        TextView imageLinkTitle;
        TextView badgeText;
        TextView expiryText;
        TextView approvalText;
    }

    /**
     * Media row layout. It holds a WebView, a SeekBar, playback time texts and two progress bars,
     * one for the row and one for video loading.
     */
    public class MediaPostViewHolder extends RecyclerView.v {
        public MediaPostViewHolder(View itemView) {
            super(itemView);
        }
        TextView titleText;
        TextView subtitleText;
        View divider;
        RelativeLayout headerLayout;
        RelativeLayout mediaLayout;
        Button sendButton;
        Button commentButton;
        LinearLayout shareLayout;
        RelativeLayout actionsLayout;
        TextView postDateText;
        RelativeLayout controlsLayout;
        TextView durationText;
        TextView replyText;
        TextView infoText;
        Button likeButton;
        ProgressBar loadingBar;
        TextView commentCountText;
        TextView chatTextView;
        TextView dateText;
        TextView bodyText;
        TextView linkText;
        TextView likeCountText;
        RelativeLayout commentLayout;
        TextView statusText;
        TextView footerText;
        ProgressBar videoLoadingBar;
        TextView currentTimeText;
        TextView fileSizeText;
        SeekBar seekBar;
        RelativeLayout attachmentLayout;
        WebView webView;
        ImageView thumbnailImage;
        private TextView commentsText;
        private TextView authorNameText;
        private TextView viewCountText;
        TextView nameText;
        TextView authorText;
        TextView captionText;
        ImageView iconImage;
        ImageView previewImage;
        CircleImageView avatarImage;
        TextView badgeText;
        TextView detailText;
        TextView commentText;
        TextView progressText;
        RelativeLayout leftMediaLayout;
        RelativeLayout centerMediaLayout;
        RelativeLayout rightMediaLayout;
        TextView timeText;
        TextView totalTimeText;
    }

}
