package com.pritarex.vendorapp.newsfeedscreen.controller;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.support.v4.b.m;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.pritarex.vendorapp.api.view.CircleImageView;
import com.pritarex.vendorapp.chatscreen.unreadcount.UnreadCountTask;
import com.pritarex.vendorapp.sync.AppVersionCheckTask;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.AppRatingTask;
import com.pritarex.vendorapp.global.util.IntercomGroupTask;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.global.util.ColorCodeTask;
import com.pritarex.vendorapp.global.controller.DualButtonAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.controller.DualButtonDialogFragment;
import com.pritarex.vendorapp.global.controller.PostOptionsDialogFragment;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;
import com.pritarex.vendorapp.intercommainscreen.util.GroupsTask;
import com.pritarex.vendorapp.intercommainscreen.util.LikeTask;
import com.pritarex.vendorapp.intercompostscreen.model.OnItemActionListener;
import com.pritarex.vendorapp.intercompostscreen.model.PostItem;
import com.pritarex.vendorapp.intercompostscreen.util.PostsTask;
import com.pritarex.vendorapp.pollingscreen.util.PollOptionTask;
import com.pritarex.vendorapp.pollingscreen.util.PollResultTask;

import java.io.File;
import java.util.ArrayList;

/**
 * The fragment shows the news feed list. It receives the results of its many background tasks and
 * dialogs through the listener interfaces it implements.
 */
public class NewsFeedFragment extends m implements
        View.OnClickListener,
        AppVersionCheckTask.VersionCheckListener,
        IntercomPostTask.AddPollCallback,
        AsyncLoader.ResultListener,
        UnreadCountTask.UnreadCountListener,
        IntercomGroupTask.GroupSyncListener,
        AppRatingTask.AppRatingCallback,
        ColorCodeTask.ColorCodeListener,
        DualButtonAlertDialog.ButtonClickListener,
        SingleButtonAlertDialog.SingleButtonListener,
        DualButtonDialogFragment.DualButtonListener,
        GroupsTask.GroupsListener,
        LikeTask.LikeListener, PostsTask.PostsListener, OnItemActionListener, ModeSelector.OnModeChangeListener, PollOptionTask.PollOptionListener {
    public static final String TAG = NewsFeedFragment.class.getSimpleName();
    private HomeActivity homeActivity;
    private TextView errorText;
    String currentFilter;
    private ArrayList<PostItem> feedItems;
    /**
     * Paging starts at the first page, index 0.
     */
    int pageIndex = 0;
    VendorDatabaseHelper feedRepository;
    FileStore fileStore;
    PostOptionsDialogFragment dataListener;
    int itemCount;

    class LoadingViewHolder extends RecyclerView.ViewHolder {
        public LoadingViewHolder(View view) {
            super(view);
        }

        ProgressBar loadingBar;
        Button actionButton;
    }

    public class PostViewHolder2 extends RecyclerView.ViewHolder {
        public PostViewHolder2(View view) {
            super(view);
        }

        View rootView;
        RelativeLayout attachmentLayout;
        TextView attachmentNameText;
        TextView attachmentSizeText;
        TextView attachmentTypeText;
        RelativeLayout approvalLayout;
        RelativeLayout awaitingApprovalLayout;
        RelativeLayout bottomButtonLayout;
        Button approveButton;
        Button rejectButton;
        EditText commentInput;
        Button sendButton;
        LinearLayout actionsLayout;
        RelativeLayout statusLayout;
        TextView statusText;
        TextView approvalText;
        TextView rejectionText;
        TextView approvedByText;
        TextView approvedDateText;
        TextView bottomLeftText;
        TextView bottomRightText;
        RelativeLayout footerLayout;
        TextView footerText;
        private TextView badgeText;
        private TextView authorText;
        private TextView moreIconText;
        TextView nameText;
        TextView timeText;
        TextView titleText;
        TextView descriptionText;
        CircleImageView avatarImage;
        TextView likeCountText;
        TextView commentCountText;
        TextView shareCountText;
        RelativeLayout likeLayout;
        RelativeLayout commentLayout;
        RelativeLayout shareLayout;
        TextView likeIconText;
        TextView commentIconText;
        TextView shareIconText;
        TextView groupNameText;

    }

    public class ImagePostViewHolder extends RecyclerView.ViewHolder {
        public ImagePostViewHolder(View view) {
            super(view);
        }

        View rootView;
        LinearLayout choicesContainer;
        Button voteButton;
        TextView pollQuestionText;
        RelativeLayout resultLayout;
        RelativeLayout questionLayout;
        TextView optionOneText;
        TextView optionTwoText;
        TextView totalVotesText;
        RelativeLayout awaitingApprovalLayout;
        RelativeLayout bottomButtonLayout;
        Button approveButton;
        Button rejectButton;
        LinearLayout actionsLayout;
        RelativeLayout statusLayout;
        TextView statusText;
        TextView approvalText;
        TextView rejectionText;
        TextView approvedByText;
        TextView approvedDateText;
        TextView bottomLeftText;
        TextView bottomRightText;
        RelativeLayout footerLayout;
        TextView footerText;
        private TextView badgeText;
        private TextView authorText;
        private TextView moreIconText;
        TextView nameText;
        TextView timeText;
        TextView titleText;
        TextView descriptionText;
        CircleImageView avatarImage;
        TextView likeCountText;
        TextView commentCountText;
        TextView shareCountText;
        RelativeLayout likeLayout;
        RelativeLayout commentLayout;
        RelativeLayout shareLayout;
        TextView likeIconText;
        TextView commentIconText;
        TextView shareIconText;
        TextView groupNameText;

    }


    public class PollViewHolder extends RecyclerView.ViewHolder {
        public PollViewHolder(View view) {
            super(view);
        }

        View rootView;
        LinearLayout choicesContainer;
        Button voteButton;
        RelativeLayout resultLayout;
        TextView optionOneText;
        TextView optionTwoText;
        TextView totalVotesText;
        RelativeLayout awaitingApprovalLayout;
        RelativeLayout bottomButtonLayout;
        Button approveButton;
        Button rejectButton;
        LinearLayout actionsLayout;
        RelativeLayout statusLayout;
        TextView statusText;
        TextView approvalText;
        TextView rejectionText;
        TextView approvedByText;
        TextView approvedDateText;
        TextView bottomLeftText;
        TextView bottomRightText;
        RelativeLayout footerLayout;
        TextView footerText;
        private TextView badgeText;
        private TextView authorText;
        private TextView moreIconText;
        TextView nameText;
        TextView timeText;
        TextView titleText;
        TextView descriptionText;
        CircleImageView avatarImage;
        TextView likeCountText;
        TextView commentCountText;
        TextView shareCountText;
        RelativeLayout likeLayout;
        RelativeLayout commentLayout;
        RelativeLayout shareLayout;
        TextView likeIconText;
        TextView commentIconText;
        TextView shareIconText;
        TextView groupNameText;

    }


    public class ApprovalViewHolder extends RecyclerView.ViewHolder {
        public ApprovalViewHolder(View view) {
            super(view);
        }
        View rootView;
        RelativeLayout awaitingApprovalLayout;
        RelativeLayout bottomButtonLayout;
        Button approveButton;
        Button rejectButton;
        LinearLayout actionsLayout;
        RelativeLayout statusLayout;
        TextView statusText;
        TextView approvalText;
        TextView rejectionText;
        TextView approvedByText;
        TextView bottomLeftText;
        TextView bottomRightText;
        private TextView badgeText;
        private TextView authorText;
        private TextView moreIconText;
        TextView nameText;
        TextView timeText;
        TextView titleText;
        TextView descriptionText;
        CircleImageView avatarImage;
        TextView likeCountText;
        TextView commentCountText;
        TextView shareCountText;
        RelativeLayout likeLayout;
        RelativeLayout commentLayout;
        RelativeLayout shareLayout;
        TextView likeIconText;
        TextView commentIconText;
        TextView shareIconText;
        TextView groupNameText;
    }


    /**
     * The adapter draws the rows in feedItems, which belongs to the enclosing fragment. It is also
     * its own listener for image, download, playback, option and poll callbacks, so those
     * callbacks read and update the same list by index.
     */
    public class NewsFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ThumbnailTask.OnBitmapLoadedListener, AsyncLoader.ProgressListener, AudioRecorder.PlaybackListener, PostOptionsDialogFragment.PostOptionsListener, PollResultTask.PollOptionsListener {
        private OnItemActionListener audioListener;

        /**
         * Recolors a cell progress bar and sets its value. R.drawable.cell_progressbar must be a
         * LayerDrawable with the layers my_progress_background, a GradientDrawable, and
         * my_progress, or the casts and lookups below fail.
         */
        public void updateProgress(ProgressBar progressBar,int value,int color) {
            progressBar.setProgressDrawable(null);
            Drawable progress = m().getDrawable(R.drawable.cell_progressbar);
            LayerDrawable progressbar = (LayerDrawable)progress;

            GradientDrawable targetProgress = (GradientDrawable)progressbar.findDrawableByLayerId(R.id.my_progress_background);

            targetProgress.setColor(color);
            // The background shows the same color at alpha 60 out of 255, about 24% opacity, so it
            // reads as a faint track behind the fill.
            targetProgress.setAlpha(60);

            Drawable progressDrawable = progressbar.findDrawableByLayerId(R.id.my_progress);
            // SRC_IN keeps the fill layer's shape and replaces its pixels with the given color.
            progressDrawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));

            // The recolored layer list is installed after the earlier setProgressDrawable(null),
            // and the value is set only once it is in place.
            progressBar.setProgressDrawable(progressbar);
            progressBar.setProgress(value);
            progressBar.invalidateDrawable(progress);
        }

        /**
         * Sets the author name and avatar for the row at position. The avatar comes from fileStore
         * when present. Otherwise a single background download is started and the default image is
         * shown until it completes.
         */
        public void bindPost(TextView textView, int position, CircleImageView imageView) {
            PostItem item = feedItems.get(position);
            textView.setText(item.userName);
            // "na" in any letter case, after trimming, means the user has no avatar, and the
            // default picture is shown.
            if (!item.userImage.toString().trim().toLowerCase().equals("na")) {
                // This key must match the one onData uses for tag 1, or a downloaded avatar is
                // never found here.
                String key = "intercom_user_image" + item.userId;
                if (fileStore.contains(key)) {
                    String filePath = fileStore.getPath(key);
                    Uri imageUri = Uri.fromFile(new File(filePath));
                    // extraText must be a color Color.parseColor accepts, such as "#RRGGBB", or it
                    // throws IllegalArgumentException. All three branches set the same color
                    // border, five pixels wide.
                    imageView.setBorderColor(Color.parseColor(item.extraText.trim()));
                    imageView.setBorderWidth(5);
                    e_2.a(homeActivity)
                            .a(new File(imageUri.getPath()))
                            .a(new com.a.a.i.b_2(item.userImageModifiedDate))
                            .a(imageView);
                    // Setting this on a cache hit also means a later cache miss for this item
                    // starts no download.
                    item.isChecked = true;
                } else {
                    imageView.setBorderColor(Color.parseColor(item.extraText.trim()));
                    imageView.setBorderWidth(5);
                    imageView.setImageBitmap(BitmapFactory.decodeResource(m(), R.drawable.postavatar));
                    // download the avatar once; the result arrives in onData with tag 1
                    if (!item.isChecked && item.secondaryRequest == null) {
                        // The flag and the pending request are set before the load starts, so a
                        // rebind while the download is running does not start a second one.
                        item.isChecked = true;
                        item.secondaryRequest = new AsyncLoader(AsyncLoader.RequestMethod.GET_HEADER_NO_SEC, AsyncLoader.ContentType.IMAGE, homeActivity);
                        item.secondaryRequest.setProgressListener(this);
                        // No result listener is set; the bytes arrive through this adapter's
                        // onData, with index set to the position and tag 1.
                        item.secondaryRequest.setResultListener(null);
                        item.secondaryRequest.requestBody = "";
                        item.secondaryRequest.label = "";
                        item.secondaryRequest.loadUrlWithCodes(item.userImage, position, 1);
                    }
                }
            } else {
                imageView.setBorderColor(Color.parseColor(item.extraText.trim()));
                imageView.setBorderWidth(5);
                imageView.setImageBitmap(BitmapFactory.decodeResource(m(), R.drawable.postavatar));
            }
        }

        @Override
        public void onStatus(AsyncLoader.LoadStatus status, int index, int tag) {

        }

        /**
         * Shows the post options dialog for item. Any dialog that is still open is dismissed
         * first, so at most one is held in dataListener.
         */
        void playAudio(PostItem item) {
            if (dataListener != null) {
                dataListener.dismiss();
                dataListener = null;
            }
            dataListener = PostOptionsDialogFragment.newInstance(item.groupId, item.postId, -1, "PostScreen",item);
            dataListener.setListener(this);
            dataListener.show(homeActivity.e(), TAG);
        }

        @Override
        public void onProgress(Double value, int index, int tag) {
            // Callbacks that arrive while the list is null or empty are dropped.
            if (feedItems != null && feedItems.size() > 0) {
                final PostItem item = feedItems.get(index);
                // Only document (3) and audio (6) downloads report progress. Both store it in
                // item.rating.
                if (tag == 3) {
                    AppConstants.logDebug("Progress Value", String.valueOf(value));
                    // The Double is converted to float through its string form, so 42.5 becomes
                    // 42.5f.
                    item.rating = Float.parseFloat(String.valueOf(value));
                    // The item is passed as the payload, so only this row is asked to rebind.
                    notifyItemChanged(index, item);
                } else if (tag == 6) {
                    AppConstants.logDebug("Progress Value", String.valueOf(value));
                    item.rating = Float.parseFloat(String.valueOf(value));
                    notifyItemChanged(index, item);
                }
            }
        }

        @Override
        public void onTimeUpdated(String min, String sec, String total) {

        }

        // tag 1: user avatar, 2: post image, 3: document, 6: audio
        @Override
        public void onData(byte[] data, int index, int tag) {
            if (feedItems != null && feedItems.size() > 0) {
                final PostItem item = feedItems.get(index);
                if (tag == 1) {
                    // Clearing the pending request allows another download for this item. The
                    // saved file is then found on rebind, because bindPost builds the same key.
                    item.secondaryRequest = null;
                    String key = "intercom_user_image" + item.userId;
                    fileStore.saveImage(key, data, 100);
                    // A full refresh makes bindPost run again and load the avatar from fileStore.
                    notifyDataSetChanged();
                } else if (tag == 2) {
                    item.primaryRequest = null;
                    String key = "intercom_post_image" + item.postId;
                    fileStore.saveImage(key, data, 0);
                    notifyDataSetChanged();
                } else if (tag == 3) {
                    // For documents and audio, isDirty is reset once the file is stored.
                    item.isDirty = false;
                    // imagePath must contain a dot. The extension keeps the dot, so "clip.mp3"
                    // gives ".mp3" and the saved name becomes "intercom_post_audio" + postId +
                    // ".mp3".
                    String ext = item.imagePath.substring(item.imagePath.lastIndexOf("."));
                    String path = "intercom_post_document" + item.postId+ext;
                    fileStore.saveFile(path, data);
                    notifyDataSetChanged();
                } else if (tag == 6) {
                    item.isDirty = false;
                    String ext = item.imagePath.substring(item.imagePath.lastIndexOf("."));
                    String path = "intercom_post_audio" + item.postId+ext;
                    fileStore.saveFile(path, data);
                    AppConstants.logDebug("Download Audio", "Complete");
                    notifyDataSetChanged();
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            // The footer test comes first, so the footer row never reads a post from feedItems.
            // After that, pollTypeId decides the type: 2 or 4 give 2, 3 gives 3, 5 gives 5, and 6
            // gives 7 because 6 already means the footer. Any other post is 1 when imagePath is
            // "na" in any case or empty, and 0 otherwise. For example, pollTypeId 4 gives 2, and
            // pollTypeId 1 with imagePath "NA" gives 1.
            return isFooterPosition(position) ? 6 : feedItems.get(position).pollTypeId == 2 || feedItems.get(position).pollTypeId == 4 ? 2 : feedItems.get(position).pollTypeId == 3 ? 3 : feedItems.get(position).pollTypeId == 5 ? 5 : feedItems.get(position).pollTypeId == 6 ? 7 : feedItems.get(position).imagePath.toLowerCase().equals("na") || feedItems.get(position).imagePath.equals("") ? 1 : 0;
        }

    }

}
