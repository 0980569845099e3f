package com.pritarex.vendorapp.intercompostscreen.controller;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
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
import com.pritarex.vendorapp.addpostscreen.intercompost.IntercomPostTask.AddPollCallback;
import com.pritarex.vendorapp.api.controller.ThumbnailTask.OnBitmapLoadedListener;
import com.pritarex.vendorapp.api.model.AsyncLoader.ProgressListener;
import com.pritarex.vendorapp.api.model.AsyncLoader.ResultListener;
import com.pritarex.vendorapp.api.model.AudioRecorder.PlaybackListener;
import com.pritarex.vendorapp.api.view.CircleImageView;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment.NavigationActionListener;
import com.pritarex.vendorapp.global.controller.PostOptionsDialogFragment;
import com.pritarex.vendorapp.global.controller.PostOptionsDialogFragment.PostOptionsListener;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog.SingleButtonListener;
import com.pritarex.vendorapp.global.util.ColorCodeTask.ColorCodeListener;
import com.pritarex.vendorapp.global.util.IntercomGroupTask.GroupSyncListener;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.intercommainscreen.model.GetIntercomGroupsTask.GroupsListener;
import com.pritarex.vendorapp.intercommainscreen.model.IntercomGroupMuteTask.MuteResultListener;
import com.pritarex.vendorapp.intercommainscreen.model.LikeIntercomPostTask.LikeListener;
import com.pritarex.vendorapp.intercompostscreen.model.OnItemActionListener;
import com.pritarex.vendorapp.intercompostscreen.model.PostCountTask.PostCountListener;
import com.pritarex.vendorapp.intercompostscreen.model.PostItem;
import com.pritarex.vendorapp.intercompostscreen.model.PostsSyncTask.PostsListener;
import com.pritarex.vendorapp.pollingscreen.listener.PollOption;
import com.pritarex.vendorapp.pollingscreen.listener.PollOptionsTask;
import com.pritarex.vendorapp.pollingscreen.listener.PollOptionsTask.PollOptionsListener;
import com.pritarex.vendorapp.pollingscreen.listener.SelectPollOptionTask.PollOptionListener;
import java.util.ArrayList;

/**
 * The activity implements every task and dialog callback itself, so each background task reports
 * straight back here and can reach the shared fields below.
 */
public class IntercomPostActivity extends AppCompatActivity implements View.OnClickListener,
                                                       AddPollCallback,
                                                       ResultListener,
                                                       GroupSyncListener,
                                                       ColorCodeListener,
                                                       NavigationActionListener,
                                                       SingleButtonListener,
                                                       PostOptionsListener,
                                                       GroupsListener,
                                                       LikeListener,
                                                       MuteResultListener,
                                                       PostCountListener,
                                                       PostsListener,
                                                       OnItemActionListener,
                                                       PollOptionListener {

    /**
     * Used to reload posts for groupId after a poll loads or an action completes.
     */
    VendorDatabaseHelper dbHelper;
    ArrayList<PollOption> pollOptions;
    /**
     * Cleared in onOptionsLoaded once options arrive, so it is non-null only while a poll options
     * task is outstanding.
     */
    PollOptionsTask pollController;
    private RecyclerView postsRecyclerView;
    /**
     * Each reload from dbHelper replaces this whole list rather than editing it in place, so a
     * notify call on the adapter must follow every replacement.
     */
    private ArrayList<PostItem> postItems;
    private PostAdapter postAdapter;
    /**
     * Selects which group's posts dbHelper returns on each reload.
     */
    int groupId;
    /**
     * Set back to null after dismissal, so the null check tells whether a loading dialog is still
     * showing.
     */
    PostOptionsDialogFragment loadingDialog;
    /**
     * Starts at -1, which is not a valid list position.
     */
    int lastPlayedIndex = -1;

    /**
     * An inner class, so it reads and replaces the activity's postItems, dbHelper and
     * loadingDialog directly. cardWidth is computed once per adapter. At density 2.0 it is 640 px,
     * and the int cast drops fractions: density 1.33 gives 425.6, kept as 425.
     */
    class PostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnBitmapLoadedListener,
            ProgressListener,
            PlaybackListener,
            PostOptionsListener,
            PollOptionsListener {

        // 320dp converted to pixels
        private int cardWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320.0F,
                IntercomPostActivity.this.getResources().getDisplayMetrics());
        /**
         * Passed on to the new adapter when onActionComplete has to build one.
         */
        private OnItemActionListener clickListener;

        /**
         * Only pollType 3 reloads and redraws the list. For any other type the data is left as it
         * is, though the task reference is still released.
         */
        @Override
        public void onOptionsLoaded(int pollType, int optionCount) {
            pollController = null;
            if (pollType == 3) {
                postItems = dbHelper.getPostsByGroup(groupId);
                notifyDataSetChanged();
            }
        }

        /**
         * The loading dialog is closed first, so it never stays open, whatever result arrives.
         */
        @Override
        public void onActionComplete(String result) {
            Boolean.valueOf(false);
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }

            // result must be non-null, since equals is called on it. A string that matches none of
            // these keeps the current postItems but still refreshes the view below.
            if (result.equals("deletePostSuccess")) {
                postItems = dbHelper.getPostsByGroup(groupId);
            } else if (result.equals("muteSuccess")) {
                postItems = dbHelper.getPostsByGroup(groupId);
            } else if (result.equals("unMuteSuccess")) {
                postItems = dbHelper.getPostsByGroup(groupId);
            }

            // The list is shown for every result, including ones that did not reload data.
            postsRecyclerView.setVisibility(View.VISIBLE);

            // If no adapter is attached yet, one is created and attached. Otherwise the existing
            // one is told to redraw from the reloaded postItems.
            if (postAdapter == null) {
                postAdapter = new PostAdapter(clickListener);
                postsRecyclerView.setAdapter(postAdapter);
            } else {
                postAdapter.notifyDataSetChanged();
            }
        }

        /**
         * The constructor only calls super. retryButton and progressBar stay null until assigned,
         * and the same holds for every holder below.
         */
        class ProgressViewHolder extends RecyclerView.ViewHolder {
            Button retryButton;
            ProgressBar progressBar;

            public ProgressViewHolder(View view) {
                super(view);
            }
        }

        /**
         * Card with a header, an actions row with a more button, poll-style result views and like,
         * comment and share counters. DocumentPostHolder declares the same set of views.
         */
        public class PostViewHolder extends RecyclerView.ViewHolder {
            View divider;
            LinearLayout actionsLayout;
            Button moreButton;
            RelativeLayout headerLayout;
            TextView titleText;
            TextView subtitleText;
            TextView descriptionText;
            RelativeLayout contentLayout;
            RelativeLayout footerLayout;
            Button likeButton;
            Button commentButton;
            LinearLayout optionsContainer;
            RelativeLayout resultLayout;
            TextView questionText;
            TextView votesText;
            TextView percentText;
            TextView resultText;
            TextView expiryText;
            TextView priorityText;
            TextView countText;
            RelativeLayout expiryLayout;
            TextView timeLeftText;
            private TextView tagText;
            private TextView locationText;
            private TextView categoryText;
            TextView authorText;
            TextView dateText;
            TextView groupText;
            TextView messageText;
            CircleImageView profileImage;
            TextView likeCountText;
            TextView commentCountText;
            TextView shareCountText;
            RelativeLayout likeLayout;
            RelativeLayout commentLayout;
            RelativeLayout shareLayout;
            TextView likeText;
            TextView commentText;
            TextView shareText;
            TextView statusText;

            public PostViewHolder(View view) {
                super(view);
            }
        }

        /**
         * Like PostViewHolder, but without actionsLayout or moreButton. It adds inputLayout,
         * commentInput and sendButton for writing a comment.
         */
        public class CommentPostHolder extends RecyclerView.ViewHolder {
            View divider;
            RelativeLayout headerLayout;
            TextView titleText;
            TextView subtitleText;
            TextView descriptionText;
            RelativeLayout contentLayout;
            RelativeLayout footerLayout;
            RelativeLayout inputLayout;
            Button likeButton;
            Button commentButton;
            EditText commentInput;
            Button sendButton;
            LinearLayout optionsContainer;
            RelativeLayout resultLayout;
            TextView questionText;
            TextView votesText;
            TextView percentText;
            TextView resultText;
            TextView expiryText;
            TextView priorityText;
            TextView countText;
            RelativeLayout expiryLayout;
            TextView timeLeftText;
            private TextView tagText;
            private TextView locationText;
            private TextView categoryText;
            TextView authorText;
            TextView dateText;
            TextView groupText;
            TextView messageText;
            CircleImageView profileImage;
            TextView likeCountText;
            TextView commentCountText;
            TextView shareCountText;
            RelativeLayout likeLayout;
            RelativeLayout commentLayout;
            RelativeLayout shareLayout;
            TextView likeText;
            TextView commentText;
            TextView shareText;
            TextView statusText;

            public CommentPostHolder(View view) {
                super(view);
            }
        }

        /**
         * Smaller card with a single postImage, the author, date, group and message texts, and
         * like, comment and share buttons with their counters.
         */
        public class ImagePostHolder extends RecyclerView.ViewHolder {
            Button likeButton;
            Button commentButton;
            Button shareButton;
            TextView authorText;
            TextView dateText;
            TextView groupText;
            TextView messageText;
            ImageView postImage;
            TextView likeCountText;
            TextView commentCountText;
            TextView shareCountText;
            RelativeLayout likeLayout;
            RelativeLayout commentLayout;
            RelativeLayout shareLayout;
            TextView likeText;
            TextView commentText;
            TextView shareText;
            View divider;

            public ImagePostHolder(View view) {
                super(view);
            }
        }

        /**
         * Adds headerText and titleLayout to the fields PostViewHolder declares.
         */
        public class PollViewHolder extends RecyclerView.ViewHolder {
            View divider;
            LinearLayout actionsLayout;
            Button moreButton;
            TextView headerText;
            RelativeLayout headerLayout;
            RelativeLayout titleLayout;
            TextView titleText;
            TextView subtitleText;
            TextView descriptionText;
            RelativeLayout contentLayout;
            RelativeLayout footerLayout;
            Button likeButton;
            Button commentButton;
            LinearLayout optionsContainer;
            RelativeLayout resultLayout;
            TextView questionText;
            TextView votesText;
            TextView percentText;
            TextView resultText;
            TextView expiryText;
            TextView priorityText;
            TextView countText;
            RelativeLayout expiryLayout;
            TextView timeLeftText;
            private TextView tagText;
            private TextView locationText;
            private TextView categoryText;
            TextView authorText;
            TextView dateText;
            TextView groupText;
            TextView messageText;
            CircleImageView profileImage;
            TextView likeCountText;
            TextView commentCountText;
            TextView shareCountText;
            RelativeLayout likeLayout;
            RelativeLayout commentLayout;
            RelativeLayout shareLayout;
            TextView likeText;
            TextView commentText;
            TextView shareText;
            TextView statusText;

            public PollViewHolder(View view) {
                super(view);
            }
        }

        /**
         * Same view set as PostViewHolder, kept as its own type so it can be told apart by class.
         */
        public class DocumentPostHolder extends RecyclerView.ViewHolder {
            View divider;
            LinearLayout actionsLayout;
            Button moreButton;
            RelativeLayout headerLayout;
            TextView titleText;
            TextView subtitleText;
            TextView descriptionText;
            RelativeLayout contentLayout;
            RelativeLayout footerLayout;
            Button likeButton;
            Button commentButton;
            LinearLayout optionsContainer;
            RelativeLayout resultLayout;
            TextView questionText;
            TextView votesText;
            TextView percentText;
            TextView resultText;
            TextView expiryText;
            TextView priorityText;
            TextView countText;
            RelativeLayout expiryLayout;
            TextView timeLeftText;
            private TextView tagText;
            private TextView locationText;
            private TextView categoryText;
            TextView authorText;
            TextView dateText;
            TextView groupText;
            TextView messageText;
            CircleImageView profileImage;
            TextView likeCountText;
            TextView commentCountText;
            TextView shareCountText;
            RelativeLayout likeLayout;
            RelativeLayout commentLayout;
            RelativeLayout shareLayout;
            TextView likeText;
            TextView commentText;
            TextView shareText;
            TextView statusText;

            public DocumentPostHolder(View view) {
                super(view);
            }
        }

        /**
         * Has no header, actions row, countText, expiryLayout or timeLeftText. It keeps the
         * content, result, tag, location, category and counter views.
         */
        public class OfferPostHolder extends RecyclerView.ViewHolder {
            View divider;
            RelativeLayout contentLayout;
            RelativeLayout footerLayout;
            Button likeButton;
            Button commentButton;
            LinearLayout optionsContainer;
            RelativeLayout resultLayout;
            TextView questionText;
            TextView votesText;
            TextView percentText;
            TextView resultText;
            TextView expiryText;
            TextView priorityText;
            private TextView tagText;
            private TextView locationText;
            private TextView categoryText;
            TextView authorText;
            TextView dateText;
            TextView groupText;
            TextView messageText;
            CircleImageView profileImage;
            TextView likeCountText;
            TextView commentCountText;
            TextView shareCountText;
            RelativeLayout likeLayout;
            RelativeLayout commentLayout;
            RelativeLayout shareLayout;
            TextView likeText;
            TextView commentText;
            TextView shareText;
            TextView statusText;

            public OfferPostHolder(View view) {
                super(view);
            }
        }

        /**
         * Adds playback views (playerLayout, seekBar, current, start, end and duration times,
         * playImage), download views (fileNameText, downloadButton, downloadProgress), loading
         * indicators and an embedded webView with a previewImage.
         */
        public class MediaPostHolder extends RecyclerView.ViewHolder {
            TextView shareText;
            TextView statusText;
            View divider;
            RelativeLayout contentLayout;
            RelativeLayout footerLayout;
            Button likeButton;
            Button commentButton;
            LinearLayout optionsContainer;
            RelativeLayout resultLayout;
            TextView titleText;
            RelativeLayout playerLayout;
            TextView currentTimeText;
            TextView durationText;
            TextView fileNameText;
            Button downloadButton;
            ProgressBar downloadProgress;
            TextView questionText;
            TextView votesText;
            TextView percentText;
            TextView resultText;
            TextView expiryText;
            TextView priorityText;
            RelativeLayout expiryLayout;
            TextView timeLeftText;
            TextView loadingText;
            ProgressBar loadingProgress;
            TextView startTimeText;
            TextView endTimeText;
            SeekBar seekBar;
            RelativeLayout webLayout;
            WebView webView;
            ImageView previewImage;
            private TextView tagText;
            private TextView locationText;
            private TextView categoryText;
            TextView authorText;
            TextView dateText;
            TextView groupText;
            ImageView mediaImage;
            ImageView playImage;
            CircleImageView profileImage;
            TextView messageText;
            TextView likeCountText;
            TextView commentCountText;
            TextView shareCountText;
            RelativeLayout likeLayout;
            RelativeLayout commentLayout;
            RelativeLayout shareLayout;
            TextView likeText;
            TextView commentText;

            public MediaPostHolder(View view) {
                super(view);
            }
        }
    }
}
