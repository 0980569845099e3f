package com.pritarex.vendorapp.intercompostscreen.controller;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.pritarex.vendorapp.addpostscreen.intercompost.IntercomPostTask;
import com.pritarex.vendorapp.api.controller.ThumbnailTask;
import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.AudioRecorder;
import com.pritarex.vendorapp.api.view.CircleImageView;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.ColorCodeTask;
import com.pritarex.vendorapp.global.util.IntercomGroupTask;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.PostOptionsDialogFragment;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.intercompostscreen.model.PostCountTask;
import com.pritarex.vendorapp.intercompostscreen.model.PostItem;
import com.pritarex.vendorapp.intercompostscreen.model.PostsSyncTask;
import com.pritarex.vendorapp.intercompostscreen.model.OnItemActionListener;
import com.pritarex.vendorapp.intercommainscreen.model.GetIntercomGroupsTask;
import com.pritarex.vendorapp.intercommainscreen.model.IntercomGroup;
import com.pritarex.vendorapp.intercommainscreen.model.IntercomGroupMuteTask;
import com.pritarex.vendorapp.intercommainscreen.model.LikeIntercomPostTask;
import com.pritarex.vendorapp.pollingscreen.listener.PollOption;
import com.pritarex.vendorapp.pollingscreen.listener.PollOptionsTask;
import com.pritarex.vendorapp.pollingscreen.listener.SelectPollOptionTask;
import java.util.ArrayList;

/**
 * Screen that lists the posts of an intercom group. It implements the callback interfaces of many
 * tasks and dialogs so that each one reports its result straight back to this activity.
 */
public class IntercomPostActivity extends android.support.v7.a.e implements
        View.OnClickListener,
        IntercomPostTask.AddPollCallback,
        AsyncLoader.ResultListener,
        IntercomGroupTask.GroupSyncListener,
        ColorCodeTask.ColorCodeListener,
        NavigationBarFragment.NavigationActionListener,
        SingleButtonAlertDialog.SingleButtonListener,
        PostOptionsDialogFragment.PostOptionsListener,
        GetIntercomGroupsTask.GroupsListener,
        LikeIntercomPostTask.LikeListener,
        IntercomGroupMuteTask.MuteResultListener,
        PostCountTask.PostCountListener,
        PostsSyncTask.PostsListener,
        OnItemActionListener,
        SelectPollOptionTask.PollOptionListener {
    /**
     * These filters are static, so every instance of this activity shares them and they keep their
     * values after the activity is destroyed.
     */
    public static String categoryFilter = "";
    public static String filterStartDate = "";
    /**
     * Starts at -1, which is outside any valid list index.
     */
    static int selectedIndex = -1;
    VendorDatabaseHelper dbHelper;
    IntercomGroup intercomGroup;
    Context context;
    CardView cardView;
    /**
     * pollOptions, pollController and optionLabels are overwritten each time a poll row is bound.
     * After a bind they belong to the last row bound, not to any particular row.
     */
    ArrayList<PollOption> pollOptions;
    PollOptionsTask pollController;
    String[] optionLabels;
    private ArrayList<PostItem> postItems;
    /**
     * Starts at -1, which is outside any valid list index.
     */
    int currentPosition = -1;

    /**
     * Inner, non-static adapter. It reads the activity's postItems, dbHelper and context directly
     * and writes the activity's poll fields.
     */
    class PostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
            ThumbnailTask.OnBitmapLoadedListener,
            AsyncLoader.ProgressListener,
            AudioRecorder.PlaybackListener,
            PostOptionsDialogFragment.PostOptionsListener,
            PollOptionsTask.PollOptionsListener {
        /**
         * The inflater comes from the application context, so views inflated with it do not get
         * the activity's theme.
         */
        private LayoutInflater inflater = (LayoutInflater) IntercomPostActivity.this.getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        /**
         * 320dp converted to pixels for this screen's density. For example, at density 2.0 this
         * gives 640 px.
         */
        private int cardWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320,
                IntercomPostActivity.this.getResources().getDisplayMetrics());
        /**
         * Nothing in this adapter assigns this field. It must be set before a poll action button
         * is tapped, or the click handler will fail on a null listener.
         */
        private OnItemActionListener clickListener;

        /**
         * The constructor only calls super, so progressBar and actionButton stay null until they
         * are assigned elsewhere.
         */
        class ProgressViewHolder extends RecyclerView.ViewHolder {

            ProgressBar progressBar;
            Button actionButton;

            public ProgressViewHolder(View itemView) {
                super(itemView);
            }
        }

        /**
         * As with the other holders here, the constructor stores no views. Every field must be
         * looked up and assigned before binding uses it.
         */
        public class PostHolder extends RecyclerView.ViewHolder {
            View divider;
            LinearLayout optionsContainer;
            Button actionButton;
            RelativeLayout resultLayout;
            TextView expiryText;
            TextView pollCount;
            TextView emptyText;
            RelativeLayout actionLayout;
            RelativeLayout containerLayout;
            Button likeButton;
            Button commentButton;
            LinearLayout actionRow;
            RelativeLayout metaLayout;
            TextView actionText1;
            TextView actionText2;
            TextView actionText3;
            TextView actionText4;
            TextView actionText5;
            TextView countText;
            TextView countText2;
            RelativeLayout footerLayout;
            TextView hintText;
            private TextView previewText;
            private TextView subtitleText;
            private TextView titleText;
            TextView dateLabel;
            TextView authorText;
            TextView linkText;
            TextView timeText;
            CircleImageView avatarImage;
            TextView bodyText;
            TextView dateText;
            TextView locationText;
            RelativeLayout topLayout;
            RelativeLayout middleLayout;
            RelativeLayout bottomLayout;
            TextView headerText;
            TextView categoryText;
            TextView commentCountText;
            TextView likeCountText;

            public PostHolder(View itemView) {
                super(itemView);
            }
        }

        public class AudioCommentsHolder extends RecyclerView.ViewHolder {
            View divider;
            RelativeLayout resultLayout;
            TextView expiryText;
            TextView questionText;
            TextView emptyText;
            RelativeLayout actionLayout;
            RelativeLayout containerLayout;
            RelativeLayout answerLayout;
            Button likeButton;
            Button commentButton;
            EditText answerInput;
            Button sendButton;
            LinearLayout actionRow;
            RelativeLayout metaLayout;
            TextView actionText1;
            TextView actionText2;
            TextView actionText3;
            TextView actionText4;
            TextView actionText5;
            TextView countText;
            TextView countText2;
            RelativeLayout footerLayout;
            TextView hintText;
            private TextView previewText;
            private TextView subtitleText;
            private TextView titleText;
            TextView dateLabel;
            TextView authorText;
            TextView linkText;
            TextView timeText;
            CircleImageView avatarImage;
            TextView bodyText;
            TextView dateText;
            TextView locationText;
            RelativeLayout topLayout;
            RelativeLayout middleLayout;
            RelativeLayout bottomLayout;
            TextView headerText;
            TextView categoryText;
            TextView commentCountText;
            TextView likeCountText;

            public AudioCommentsHolder(View itemView) {
                super(itemView);
            }
        }

        public class ImagePostHolder extends RecyclerView.ViewHolder {
            Button likeButton;
            Button commentButton;
            Button shareButton;
            TextView dateLabel;
            TextView authorText;
            TextView linkText;
            TextView timeText;
            ImageView postImage;
            TextView bodyText;
            TextView dateText;
            TextView locationText;
            RelativeLayout topLayout;
            RelativeLayout middleLayout;
            RelativeLayout bottomLayout;
            TextView headerText;
            TextView categoryText;
            TextView commentCountText;
            View divider;

            public ImagePostHolder(View itemView) {
                super(itemView);
            }
        }

        public class DocumentPostHolder extends RecyclerView.ViewHolder {
            View divider;
            LinearLayout headerLayout;
            Button actionButton;
            TextView pollTitle;
            RelativeLayout resultLayout;
            RelativeLayout optionsLayout;
            TextView expiryText;
            TextView pollCount;
            TextView countText2;
            RelativeLayout actionLayout;
            RelativeLayout containerLayout;
            Button likeButton;
            Button commentButton;
            LinearLayout actionRow;
            RelativeLayout metaLayout;
            TextView actionText1;
            TextView actionText2;
            TextView actionText3;
            TextView actionText4;
            TextView actionText5;
            TextView countText;
            TextView countText3;
            RelativeLayout footerLayout;
            TextView hintText;
            private TextView previewText;
            private TextView subtitleText;
            private TextView titleText;
            TextView dateLabel;
            TextView authorText;
            TextView linkText;
            TextView timeText;
            CircleImageView avatarImage;
            TextView bodyText;
            TextView dateText;
            TextView locationText;
            RelativeLayout topLayout;
            RelativeLayout middleLayout;
            RelativeLayout bottomLayout;
            TextView headerText;
            TextView categoryText;
            TextView commentCountText;
            TextView likeCountText;

            public DocumentPostHolder(View itemView) {
                super(itemView);
            }
        }

        public class TextPostHolder extends RecyclerView.ViewHolder {
            View divider;
            RelativeLayout actionLayout;
            RelativeLayout containerLayout;
            Button likeButton;
            Button commentButton;
            LinearLayout actionRow;
            RelativeLayout metaLayout;
            TextView actionText1;
            TextView actionText2;
            TextView actionText3;
            TextView actionText4;
            TextView countText;
            TextView countText2;
            private TextView previewText;
            private TextView subtitleText;
            private TextView titleText;
            TextView dateLabel;
            TextView authorText;
            TextView linkText;
            TextView timeText;
            CircleImageView avatarImage;
            TextView bodyText;
            TextView dateText;
            TextView locationText;
            RelativeLayout topLayout;
            RelativeLayout middleLayout;
            RelativeLayout bottomLayout;
            TextView headerText;
            TextView categoryText;
            TextView commentCountText;
            TextView likeCountText;

            public TextPostHolder(View itemView) {
                super(itemView);
            }
        }

        /**
         * Adds one progress row to headerLayout for each poll option stored locally for the post.
         * This method only appends rows. If the holder is reused, its rows must be removed first
         * or they will stack up.
         */
        private void bindPollOptions(final int position, final DocumentPostHolder holder) {
            PostItem currentItem = postItems.get(position);

            pollOptions = dbHelper.getPollOptions(currentItem.postId);

            // If options are already in the local database, they are drawn now and countText2 is
            // hidden. Otherwise countText2 is shown and the options are requested.
            if (pollOptions.size() > 0) {
                holder.countText2.setVisibility(View.GONE);

                // One color string is returned per option. The array must have at least
                // pollOptions.size() entries, because the loop indexes it by option.
                optionLabels = AppConstants.getPollOptionCodes(pollOptions.size(), context);

                // All option rows drawn in this call share this single params object.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(
                        (int) getResources().getDimension(R.dimen.activity_vertical_margin),
                        (int) getResources().getDimension(R.dimen.minimum_padding_half),
                        (int) getResources().getDimension(R.dimen.activity_vertical_margin),
                        (int) getResources().getDimension(R.dimen.minimum_padding_half)
                );

                // Total votes for the post. It is the denominator for every option's percentage.
                int totalVotes = dbHelper.getPollOptionsCount(currentItem.postId);


                for (int index = 0; index < pollOptions.size(); index++) {

                    // Color.parseColor throws IllegalArgumentException if the string is not a
                    // color it recognizes.
                    int pollOptionColor = Color.parseColor(optionLabels[index]);

                    // Inflated with no parent, so the layout params are set explicitly on the next
                    // line.
                    View pollOptionView = View.inflate(context, R.layout.poll_option_progress_cell, null);
                    pollOptionView.setLayoutParams(params);
                    pollOptionView.setPadding(0, 0, 0, 0);

                    LinearLayout parentLayout = (LinearLayout) pollOptionView.findViewById(R.id.parentLayout);

                    ProgressBar mProgress = new ProgressBar(IntercomPostActivity.this.context, null, android.R.attr.progressBarStyleHorizontal);
                    // Ids run from 0 to n-1 in every poll row, so they are not unique within the
                    // list.
                    mProgress.setId(index);
                    mProgress.setProgressDrawable(getResources().getDrawable(R.drawable.cell_progressbar));
                    mProgress.setIndeterminate(false);
                    // The height of 30 is in raw pixels, not dp, so the bar looks thinner on
                    // denser screens.
                    mProgress.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 30));
                    parentLayout.addView(mProgress);

                    TextView optionTitle = (TextView) pollOptionView.findViewById(R.id.optionTitle);
                    TextView optionPercentage = (TextView) pollOptionView.findViewById(R.id.percentageCount);

                    optionTitle.setTypeface(Application.signikaRegular);
                    optionTitle.setTextColor(getResources().getColor(R.color.formTextColor));
                    optionTitle.setText(pollOptions.get(index).label);

                    optionPercentage.setTypeface(Application.signikaRegular);
                    optionPercentage.setTextColor(getResources().getColor(R.color.formTextColor));

                    AppConstants.logDebug("OPtionCount",String.valueOf(pollOptions.get(index).votes));

                    float percent = 0;

                    // whole-number share of all votes
                    if( pollOptions.get(index).votes != 0 ) {
                        // The division is done in integers before the result is stored as a float.
                        // For example, 1 vote out of 3 gives 100 / 3 = 33, so percent is 33.0.
                        percent = (pollOptions.get(index).votes * 100) / totalVotes;
                    }

                    AppConstants.logDebug("Percentage",String.valueOf(percent));

                    // Because percent is a float, the text keeps a decimal. For example: "33.0" +
                    // percentageSign + " | 1 People".
                    optionPercentage.setText(String.valueOf(percent) + getResources().getString(R.string.percentageSign) +" | "+ pollOptions.get(index).votes+" People");

                    int progressPercent = (int) percent;
                    // The bar is filled to the truncated percentage, for example 33. An option
                    // with no votes is drawn empty but still in its color.
                    if (percent > 0) {
                        styleProgressBar(mProgress, (int) percent, pollOptionColor);
                    } else{
                        styleProgressBar(mProgress, 0, pollOptionColor);

                    }
                    // The option is added to headerLayout here. The other overload adds options to
                    // optionsContainer instead.
                    holder.headerLayout.addView(pollOptionView);
                }

            } else {
                holder.countText2.setVisibility(View.VISIBLE);

                // no options stored yet: fetch them
                pollController = new PollOptionsTask(context);
                // The result arrives through the PollOptionsListener callbacks of this adapter.
                // The row is drawn only on a later bind, once the options are in the database.
                pollController.fetchOptions(currentItem.postId, position, currentItem.groupId);
                pollController.setListener(this);
            }

            // position is fixed when the row is bound. The click reports that index even if the
            // list has changed since then.
            holder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.actionButton.setVisibility(View.GONE);
                    // Hides the button first, then reports the tap with the action string "na".
                    clickListener.onItemAction(position, v, "na");
                }
            });

        }

        /**
         * Same drawing as the overload above, but for an AudioPostHolder. The empty-state text is
         * emptyText and the rows go into optionsContainer.
         */
        private void bindPollOptions(final int position, final AudioPostHolder holder) {
            PostItem currentItem = postItems.get(position);

            pollOptions = dbHelper.getPollOptions(currentItem.postId);

            if (pollOptions.size() > 0) {
                holder.emptyText.setVisibility(View.GONE);
                optionLabels = AppConstants.getPollOptionCodes(pollOptions.size(), context);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(
                        (int) getResources().getDimension(R.dimen.activity_vertical_margin),
                        (int) getResources().getDimension(R.dimen.minimum_padding_half),
                        (int) getResources().getDimension(R.dimen.activity_vertical_margin),
                        (int) getResources().getDimension(R.dimen.minimum_padding_half)
                );

                int totalVotes = dbHelper.getPollOptionsCount(currentItem.postId);


                for (int index = 0; index < pollOptions.size(); index++) {

                    int pollOptionColor = Color.parseColor(optionLabels[index]);

                    View pollOptionView = View.inflate(context, R.layout.poll_option_progress_cell, null);
                    pollOptionView.setLayoutParams(params);
                    pollOptionView.setPadding(0, 0, 0, 0);

                    LinearLayout parentLayout = (LinearLayout) pollOptionView.findViewById(R.id.parentLayout);

                    ProgressBar mProgress = new ProgressBar(IntercomPostActivity.this.context, null, android.R.attr.progressBarStyleHorizontal);
                    mProgress.setId(index);
                    mProgress.setProgressDrawable(getResources().getDrawable(R.drawable.cell_progressbar));
                    mProgress.setIndeterminate(false);
                    mProgress.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 30));
                    parentLayout.addView(mProgress);

                    TextView optionTitle = (TextView) pollOptionView.findViewById(R.id.optionTitle);
                    TextView optionPercentage = (TextView) pollOptionView.findViewById(R.id.percentageCount);

                    optionTitle.setTypeface(Application.signikaRegular);
                    optionTitle.setTextColor(getResources().getColor(R.color.formTextColor));
                    optionTitle.setText(pollOptions.get(index).label);

                    optionPercentage.setTypeface(Application.signikaRegular);
                    optionPercentage.setTextColor(getResources().getColor(R.color.formTextColor));

                    AppConstants.logDebug("OPtionCount",String.valueOf(pollOptions.get(index).votes));

                    float percent = 0;

                    // Options with no votes skip the division and stay at 0.
                    if( pollOptions.get(index).votes != 0 )
                        percent = (pollOptions.get(index).votes * 100) / totalVotes;

                    // Unlike the overload above, this one uses a literal percent sign. For
                    // example: "33.0 % | 1 People".
                    optionPercentage.setText(String.valueOf(percent)+ " % | "+ pollOptions.get(index).votes+" People");

                    if (percent > 0) {
                        styleProgressBar(mProgress, (int) percent, pollOptionColor);
                        AppConstants.logDebug("Percentage ",String.valueOf((int)percent)+" %");
                    } else {
                        styleProgressBar(mProgress, 0, pollOptionColor);
                        AppConstants.logDebug("Percentage sign","0");

                    }
                    // Rows are appended, so a reused holder keeps any rows added earlier.
                    holder.optionsContainer.addView(pollOptionView);
                }

            } else {
                holder.emptyText.setVisibility(View.VISIBLE);
                pollController = new PollOptionsTask(context);
                pollController.fetchOptions(currentItem.postId, position, currentItem.groupId);
                pollController.setListener(this);
            }

        }

        /**
         * The footer sits one past the last post. With 3 posts, positions 0 to 2 are posts and
         * position 3 is the footer.
         */
        private boolean isFooterPosition(int position) {
            return position == postItems.size();
        }

        // one extra row for the footer
        @Override
        public int getItemCount() {
            // An empty list still yields 1, so the footer row is always present.
            return postItems.size() + 1;
        }
    }
}
