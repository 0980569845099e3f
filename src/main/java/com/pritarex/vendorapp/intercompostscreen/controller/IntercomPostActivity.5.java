package com.pritarex.vendorapp.intercompostscreen.controller;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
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
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.PostOptionsDialogFragment;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.ColorCodeTask;
import com.pritarex.vendorapp.global.util.IntercomGroupTask;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.intercommainscreen.model.GetIntercomGroupsTask;
import com.pritarex.vendorapp.intercommainscreen.model.IntercomGroupMuteTask;
import com.pritarex.vendorapp.intercommainscreen.model.LikeIntercomPostTask;
import com.pritarex.vendorapp.intercompostscreen.model.OnItemActionListener;
import com.pritarex.vendorapp.intercompostscreen.model.PostCountTask;
import com.pritarex.vendorapp.intercompostscreen.model.PostItem;
import com.pritarex.vendorapp.intercompostscreen.model.PostsSyncTask;
import com.pritarex.vendorapp.pollingscreen.listener.PollOption;
import com.pritarex.vendorapp.pollingscreen.listener.PollOptionsTask;
import com.pritarex.vendorapp.pollingscreen.listener.SelectPollOptionTask;
import java.util.ArrayList;

public class IntercomPostActivity extends android.support.v7.a.e implements View.OnClickListener, IntercomPostTask.AddPollCallback, AsyncLoader.ResultListener, IntercomGroupTask.GroupSyncListener, ColorCodeTask.ColorCodeListener, NavigationBarFragment.NavigationActionListener, SingleButtonAlertDialog.SingleButtonListener, PostOptionsDialogFragment.PostOptionsListener, GetIntercomGroupsTask.GroupsListener, LikeIntercomPostTask.LikeListener, IntercomGroupMuteTask.MuteResultListener, PostCountTask.PostCountListener, PostsSyncTask.PostsListener, OnItemActionListener, SelectPollOptionTask.PollOptionListener {

    public static final String TAG = IntercomPostActivity.class.getSimpleName();

    /**
     * These filter values are static, so they are shared by every instance of this activity and
     * stay set between instances.
     */
    public static String categoryFilter = "", filterStartDate = "", filterEndDate = "";
    Context context;

    CardView cardView;

    int muteState;
    VendorDatabaseHelper dbHelper;
    boolean isAnswered;
    ArrayList<PollOption> pollOptions;
    private ArrayList<PostItem> postItems;
    String[] optionLabels;
    PollOptionsTask pollController;
    ArrayList<Integer> selectedOptionIds;
    int answerValue;
    private SingleButtonAlertDialog alertDialog;

    /**
     * -1 means no index has been set.
     */
    int lastPlayedIndex = -1;
    static int selectedIndex = -1;

    int filterType = 0;

    int firstVisible;

    /**
     * This inner adapter reads and writes the activity's fields (postItems, pollOptions,
     * selectedOptionIds, dbHelper) directly, rather than keeping its own copies.
     */
    class PostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ThumbnailTask.OnBitmapLoadedListener, AsyncLoader.ProgressListener, AudioRecorder.PlaybackListener, PostOptionsDialogFragment.PostOptionsListener, PollOptionsTask.PollOptionsListener {
        private LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        /**
         * 320 dp is converted to pixels for this screen; at a density of 2.0 that gives 640 px.
         */
        private int cardWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320, getResources().getDisplayMetrics());
        private OnItemActionListener clickListener;

        public class ButtonViewHolder extends RecyclerView.ViewHolder {

            Button editButton, deleteButton, replyButton;
            TextView headerText, dateText, ageText, quantityText, authorText;
            RelativeLayout topLayout, middleLayout, bottomLayout;
            TextView ownerText, locationText, actionText1, actionText2, actionText3;
            View actionDivider;
            ImageView mediaImage;

            public ButtonViewHolder(View itemView) {
                super(itemView);
            }
        }

        public class PostViewHolder extends RecyclerView.ViewHolder {

            TextView ageText, headerText, authorText, dateText;
            CircleImageView avatarImage;
            TextView bodyText, linkText, badgeText;
            RelativeLayout topLayout, middleLayout, bottomLayout;
            TextView actionText1, actionText2, actionText3, actionText4;
            View divider;

            LinearLayout actionsLayout, attachmentContainer;
            Button commentButton, likeButton, likeButton2;
            RelativeLayout attachmentLayout, shareLayout, badgeLayout, footerLayout, pollLayout;
            TextView descriptionText, ageText2, dateText2, authorText2;
            TextView commentCountText, commentCountText2, categoryText, ratingText, countText, countText2;
            TextView headerText2;

            private TextView pollTitle, ageText3, locationText;

            public PostViewHolder(View itemView) {
                super(itemView);
            }
        }

        public class DocumentPostHolder extends RecyclerView.ViewHolder {

            TextView ageText, titleText, authorText, dateText;
            CircleImageView avatarImage;
            TextView bodyText, linkText, badgeText;
            RelativeLayout topLayout, middleLayout, bottomLayout;
            TextView actionText1, actionText2, actionText3, actionText4;
            View divider;

            LinearLayout headerLayout, actionRow;
            Button commentButton, closeButton, actionButton;
            RelativeLayout actionLayout, metaLayout, footerLayout, optionsLayout, resultLayout, pollLayout;
            TextView descriptionText, priceText, categoryText, priorityText;
            TextView iconText, countText, commentCountText, countText2, countText3, hintText, actionText;
            TextView headerText2;

            private TextView ageText2, expiryText, pollCount;

            public DocumentPostHolder(View itemView) {
                super(itemView);
            }
        }

        public class CommentInputViewHolder extends RecyclerView.ViewHolder {

            TextView ageText, headerText, authorText, bodyText;
            CircleImageView avatarImage;
            TextView linkText, badgeText, descriptionText;
            RelativeLayout topLayout, middleLayout, bottomLayout;
            TextView actionText1, actionText2, actionText3, actionText4;
            View divider;

            RelativeLayout headerLayout, attachmentLayout, shareLayout, discountLayout, bottomLayout2, resultLayout;
            TextView countText, dateLabel, dateText;
            Button commentButton, likeButton;
            EditText answerInput;
            Button sendButton;
            LinearLayout footerLayout;
            TextView likeCountText, commentsText, commentCountText, locationText, scoreText, durationText, ageText2;
            TextView authorText2;

            private TextView ageText3, deadlineText, countdownText;

            public CommentInputViewHolder(View itemView) {
                super(itemView);
            }
        }

        /**
         * Holds only an action button and a progress bar.
         */
        class ProgressViewHolder extends RecyclerView.ViewHolder {
            Button actionButton;
            ProgressBar progressBar;

            public ProgressViewHolder(View itemView) {
                super(itemView);
            }
        }

        /**
         * Binds a poll that is answered with a number: an input field while unanswered,
         * the stored answer once answered, or a fetch of the options when none are stored.
         */
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        private void bindEditPoll(final int position, final CommentInputViewHolder holder) {

            // position must be a valid index into postItems.
            final PostItem currentItem = postItems.get(position);

            pollOptions = dbHelper.getPollOptions(currentItem.postId);

            // pollOptions and selectedOptionIds are activity fields, so each bind replaces
            // whatever an earlier bound row left in them.
            selectedOptionIds = null;
            selectedOptionIds = new ArrayList<>();

            // When options are stored locally, they are shown. Otherwise the row shows dateText
            // and asks PollOptionsTask to fetch options for this post and position.
            if (pollOptions.size() > 0) {
                holder.dateText.setVisibility(View.GONE);
                if (currentItem.answered == 0) {
                    holder.attachmentLayout.setVisibility(View.VISIBLE);
                    holder.sendButton.setVisibility(View.VISIBLE);
                    holder.answerInput.setVisibility(View.VISIBLE);
                    // Input is limited to digits and at most 10 characters.
                    holder.answerInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(10);
                    holder.answerInput.setFilters(FilterArray);
                } else {
                    holder.attachmentLayout.setVisibility(View.VISIBLE);
                    holder.sendButton.setVisibility(View.GONE);
                    holder.dateText.setVisibility(View.GONE);
                    holder.answerInput.setVisibility(View.VISIBLE);
                    // Any length filter left from an earlier unanswered bind of this recycled
                    // holder is cleared, so the formatted answer text is not cut to 10 characters.
                    holder.answerInput.setFilters(new InputFilter[]{});
                    // An answered poll shows the first stored option's text, formatted as
                    // currency, in large orange text.
                    holder.answerInput.setText(AppConstants.formatIndianCurrency(pollOptions.get(0).optionText));
                    holder.answerInput.setTextSize(30.0f);
                    // TYPE_NULL removes the soft-keyboard input type, so the answered value is
                    // displayed but cannot be typed over.
                    holder.answerInput.setInputType(InputType.TYPE_NULL);
                    holder.answerInput.setTextColor(context.getResources().getColor(R.color.pooling_orange));
                }
            } else {
                holder.attachmentLayout.setVisibility(View.GONE);
                holder.dateText.setVisibility(View.VISIBLE);
                pollController = new PollOptionsTask(context);
                pollController.fetchOptions(currentItem.postId, position, currentItem.groupId);
                pollController.setListener(this);
            }

            holder.sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // A blank or whitespace-only entry shows an alert instead of submitting.
                    if (!holder.answerInput.getText().toString().trim().equals("")) {
                        answerValue = Integer.valueOf(holder.answerInput.getText().toString());
                        // The options are read again for this post, because the shared pollOptions
                        // field may have been replaced by a later bind.
                        pollOptions = dbHelper.getPollOptions(currentItem.postId);
                        // A numeric poll has its answer recorded against the first option's id,
                        // with the typed number kept separately in answerValue.
                        selectedOptionIds.add(pollOptions.get(0).optionId);
                        // The row position and the clicked view go to the activity's
                        // OnItemActionListener, with "na" as the action tag.
                        clickListener.onItemAction(position, v, "na");
                    } else {

                        alertDialog = SingleButtonAlertDialog.newInstance("noOptionMessage", "Please answer the poll!!", "OK", true);
                        alertDialog.show(IntercomPostActivity.this.e(), TAG);
                        alertDialog.setActionListener(IntercomPostActivity.this);

                    }
                }
            });
            holder.headerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    AppConstants.logDebug(TAG, "onClick: View all");
                    // Request code 104 and the "index" extra let the result be matched back to
                    // this row.
                    startActivityForResult(new Intent(IntercomPostActivity.this, IntercomPollRepliesActivity.class).putExtra("post_id", currentItem.postId).putExtra("poll_type", currentItem.pollTypeId).putExtra("index", position), 104);
                }
            });
        }

        /**
         * Builds one row per poll option with a check icon; only one option can be selected at a time.
         */
        private void bindPollOptions(final int position, final SingleOptionViewHolder holder) {

            // position must be a valid index into postItems. Option rows are built from the
            // options stored locally for this post.
            final PostItem currentItem = postItems.get(position);
            pollOptions = dbHelper.getPollOptions(currentItem.postId);

            if (pollOptions.size() > 0) {

                holder.emptyText.setVisibility(View.GONE);
                holder.actionButton.setVisibility(View.VISIBLE);
                AppConstants.logDebug("Poll Option Model", "Post id : " + currentItem.postId + pollOptions.size());
                // One label code is produced for each stored option.
                optionLabels = AppConstants.getPollOptionCodes(pollOptions.size(), context);
                AppConstants.logDebug("Option Added", String.valueOf(postItems.get(position).isExpanded));
                // The height of 70 is in raw pixels, not dp.
                LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 70);
                containerParams.setMargins((int) getResources().getDimension(R.dimen.activity_vertical_margin), (int) getResources().getDimension(R.dimen.minimum_padding_half), (int) getResources().getDimension(R.dimen.activity_vertical_margin), (int) getResources().getDimension(R.dimen.minimum_padding_half));
                containerParams.gravity = Gravity.CENTER;

                // Each bind starts with an empty selection.
                selectedOptionIds = null;
                selectedOptionIds = new ArrayList<>();

                for (int index = 0; index < pollOptions.size(); index++) {

                    LinearLayout rowLayout = new LinearLayout(context);
                    // The label weight is 1.2 and the check weight is 0.8, so out of a total of
                    // 2.0 the label gets 60% of the row width and the check gets 40%.
                    LinearLayout.LayoutParams rowLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 2.0f);
                    rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                    rowLayout.setLayoutParams(rowLayoutParam);
                    // These are the same params object the row already holds, so margins set after
                    // setLayoutParams still take effect at layout.
                    rowLayoutParam.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen.activity_horizontal_margin));

                    LinearLayout.LayoutParams labelLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.2f);
                    labelLayoutParams.setMargins((int) getResources().getDimension(R.dimen.activity_horizontal_margin), 0, 0, 0);

                    TextView optionText = new TextView(context);
                    optionText.setTypeface(Application.signikaRegular);
                    optionText.setGravity(Gravity.CENTER_VERTICAL);
                    optionText.setText(pollOptions.get(index).optionText);
                    optionText.setLayoutParams(labelLayoutParams);
                    optionText.setTextSize(16.0f);
                    optionText.setTextColor(getResources().getColor(R.color.formTextColor));

                    LinearLayout.LayoutParams checkLayoutParam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.8f);
                    checkLayoutParam.setMargins(0, 0, (int) getResources().getDimension(R.dimen.activity_horizontal_margin), 0);

                    TextView optionCheck = new TextView(context);
                    // The check view's id is the option id, and its tag ("selected" /
                    // "not_selected") holds the selection state the click handler reads.
                    optionCheck.setId(pollOptions.get(index).optionId);
                    optionCheck.setGravity(Gravity.RIGHT);
                    optionCheck.setLayoutParams(checkLayoutParam);
                    optionCheck.setTag("not_selected");
                    optionCheck.setTypeface(Application.smartMessageFont);
                    optionCheck.setTextColor(getResources().getColor(R.color.primary_text));
                    optionCheck.setText(getResources().getString(R.string.icon_uncheck_circle));
                    optionCheck.setTextSize(20.0f);

                    // The loop index is copied into a final local so the click listener can
                    // capture it.
                    final int optionIndex = index;
                    optionCheck.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {

                            // Options are read again here because the pollOptions field is shared
                            // by every bound row and may hold another post's options by the time
                            // of the click.
                            pollOptions = dbHelper.getPollOptions(currentItem.postId);
                            AppConstants.logDebug("Poll Options Model Size", String.valueOf(pollOptions.size()));
                            AppConstants.logDebug("Count", String.valueOf(holder.optionsContainer.getChildCount()));
                            LinearLayout layout = null;
                            TextView option = null;
                            // First, every row's check is cleared so only the clicked option can
                            // end up selected.
                            for (int index = 0; index < holder.optionsContainer.getChildCount(); index++) {
                                layout = (LinearLayout) holder.optionsContainer.getChildAt(index);

                                for (int i = 0; i < layout.getChildCount(); i++) {
                                    // Child 1 is the check view, since each row adds the label
                                    // first and the check second.
                                    if (i == 1) {
                                        option = (TextView) layout.getChildAt(i);
                                        if (option.getTag().equals("selected")) {

                                            option.setTag("not_selected");
                                            option.setClickable(true);
                                            option.setText(getResources().getString(R.string.icon_uncheck_circle));

                                            // The list holds at most one id, because every click
                                            // clears all checks before adding the new one, so
                                            // removing index 0 empties it.
                                            if (selectedOptionIds.size() > 0) {
                                                selectedOptionIds.remove(0);
                                            }

                                        }
                                    }
                                }

                                // This test sits inside the row loop, but the first pass changes
                                // the clicked view's tag to "selected", so later passes skip it
                                // and only one id is added per click.
                                if (v.getTag().equals("not_selected")) {
                                    selectedOptionIds.add(pollOptions.get(optionIndex).optionId);
                                    v.setTag("selected");
                                    // The chosen check is made unclickable so clicking it again
                                    // cannot trigger another clear and re-add.
                                    v.setClickable(false);
                                    ((TextView) v).setText(getResources().getText(R.string.icon_check_circle));
                                }
                            }
                        }
                    });
                    rowLayout.addView(optionText);
                    rowLayout.addView(optionCheck);
                    holder.optionsContainer.addView(rowLayout);
                    LinearLayout layout = null;
                    TextView option = null;
                    // Once the poll is answered, every check view is made unclickable, so the
                    // stored choice cannot be changed from this row.
                    if (currentItem.answered == 1) {
                        for (int i = 0; i < holder.optionsContainer.getChildCount(); i++) {
                            layout = (LinearLayout) holder.optionsContainer.getChildAt(i);

                            for (int j = 0; j < layout.getChildCount(); j++) {
                                if (j == 1) {
                                    option = (TextView) layout.getChildAt(j);
                                    option.setClickable(false);
                                    if (pollOptions.get(index).checked == 1) {
                                        option.setText(getResources().getText(R.string.icon_check_circle));
                                    } else {

                                        option.setText(getResources().getText(R.string.icon_uncheck_circle));
                                    }
                                }
                            }
                        }
                    }

                }

            } else {

                // With no stored options, the action button is hidden, the empty text is shown,
                // and a fetch is started for this post.
                holder.actionButton.setVisibility(View.GONE);
                holder.emptyText.setVisibility(View.VISIBLE);
                pollController = new PollOptionsTask(context);
                pollController.fetchOptions(currentItem.postId, position, currentItem.groupId);
                pollController.setListener(this);
            }

            // The action button reports this row's position to the activity with the "na" tag.
            final View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(final View clicked) {
                    clickListener.onItemAction(position, clicked, "na");
                }
            };

            holder.actionButton.setOnClickListener(listener);
        }
    }
}
