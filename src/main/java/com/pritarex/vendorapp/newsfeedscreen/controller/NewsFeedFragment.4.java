package com.pritarex.vendorapp.newsfeedscreen.controller;

import android.annotation.TargetApi;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.pritarex.vendorapp.addpostscreen.helper.AddPostRequest;
import com.pritarex.vendorapp.api.controller.ApiController;
import com.pritarex.vendorapp.api.model.FeedRequest;
import com.pritarex.vendorapp.api.model.MediaRequest;
import com.pritarex.vendorapp.api.view.CircleImageView;
import com.pritarex.vendorapp.chatscreen.helper.ChatRequest;
import com.pritarex.vendorapp.common.request.CommonRequest;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.DataController;
import com.pritarex.vendorapp.global.controller.NotificationController;
import com.pritarex.vendorapp.global.controller.SyncController;
import com.pritarex.vendorapp.global.controller.UploadController;
import com.pritarex.vendorapp.global.util.AppUtils;
import com.pritarex.vendorapp.global.util.DatabaseHelper;
import com.pritarex.vendorapp.global.util.EventHelper;
import com.pritarex.vendorapp.global.util.MessageHelper;
import com.pritarex.vendorapp.global.util.PostHelper;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;
import com.pritarex.vendorapp.intercommainscreen.helper.IntercomListRequest;
import com.pritarex.vendorapp.intercommainscreen.helper.IntercomRequest;
import com.pritarex.vendorapp.intercompostscreen.controller.IntercomPollRepliesActivity;
import com.pritarex.vendorapp.intercompostscreen.helper.IntercomPost;
import com.pritarex.vendorapp.intercompostscreen.helper.IntercomPostRequest;
import com.pritarex.vendorapp.intercompostscreen.model.OnItemActionListener;
import com.pritarex.vendorapp.pollingscreen.helper.PollAnswerRequest;
import com.pritarex.vendorapp.pollingscreen.listener.PollOption;
import com.pritarex.vendorapp.pollingscreen.helper.PollOptionsFetcher;
import java.util.ArrayList;

/**
 * Fragment showing the news feed. It also acts as the listener for the request, helper and
 * controller callbacks it implements.
 */
public class NewsFeedFragment extends Fragment
        implements View.OnClickListener, CommonRequest.Listener,
        AddPostRequest.Listener, FeedRequest.Listener,
        ChatRequest.Listener, EventHelper.Listener,
        MessageHelper.Listener, PostHelper.Listener, SyncController.Callback, UploadController.Listener,
        NotificationController.Listener, IntercomRequest.Listener, IntercomListRequest.Listener,
        IntercomPostRequest.Listener, OnItemActionListener, NewsFeedRequest.Listener, PollAnswerRequest.Listener {

    public static final String TAG = NewsFeedFragment.class.getSimpleName();

    String[] menuItems;
    ArrayList<PollOption> pollOptions;
    PollOptionsFetcher pollHelper;

    private ArrayList<IntercomPost> feedItems;

    DatabaseHelper feedRepository;

    /**
     * Filled by the poll bind and click handlers, and read when a poll answer is submitted.
     */
    ArrayList<Integer> selectedOptionIds;
    ArrayList<Integer> enteredValues;
    private HomeActivity homeActivity;
    String currentFilter;

    int postCount;
    int pageIndex = 0;
    /**
     * Starts at -1, which is outside any valid adapter position.
     */
    private int chatRowIndex = -1;
    int itemCount;


    class LoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar loadingBar;
        Button actionButton;

        public LoadingViewHolder(View itemView) {
            super(itemView);
        }
    }


    /**
     * Adapter for the feed list. It binds each poll type's option rows and passes submissions to
     * audioListener.onItemAction.
     */
    public class NewsFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ApiController.Listener,
            FeedRequest.ItemListener, MediaRequest.Listener, DataController.Listener, PollOptionsFetcher.Listener {

        private OnItemActionListener audioListener;

        /**
         * API 17 is required for setTextAlignment. setBackground needs API 16.
         */
        @TargetApi(17)
        private void bindQuantityPoll(final int position, final PostViewHolder holder) {
            final IntercomPost post = feedItems.get(position);
            pollOptions = feedRepository.getPollOptions(post.postId);
            // selectedOptionIds is shared by the whole fragment. Binding any poll row starts it
            // empty, and the submit handlers and onItemAction read it later.
            selectedOptionIds = null;
            selectedOptionIds = new ArrayList<>();

            final ArrayList<EditText> editTexts = new ArrayList<>();

            if (pollOptions.size() > 0) {
                holder.optionsProgressText.setVisibility(View.GONE);
                for (int j = 0; j < pollOptions.size(); j++) {

                    // Each option row is built in code and appended to actionsLayout.
                    LinearLayout optionsLayout = new LinearLayout(homeActivity);
                    LinearLayout.LayoutParams optionParam = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, 2.0f);
                    optionsLayout.setOrientation(LinearLayout.HORIZONTAL);
                    optionsLayout.setLayoutParams(optionParam);
                    // Changing the params after setLayoutParams still takes effect, because the
                    // view keeps the same params object.
                    optionParam.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen.activity_horizontal_margin));

                    // The label weight 1.2 and the field weight 0.8 add up to 2.0, the row's
                    // weight. With zero widths, the label gets 1.2/2.0 = 60% of the row and the
                    // field gets 40%.
                    LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.2f);
                    textParam.setMargins(0, 0, (int) getResources().getDimension(R.dimen.minimum_padding), 0);

                    TextView optionText = new TextView(homeActivity);
                    optionText.setTypeface(Application.regularTypeface);
                    optionText.setGravity(Gravity.CENTER_VERTICAL);
                    optionText.setText(pollOptions.get(j).title);
                    optionText.setLayoutParams(textParam);
                    optionText.setTextColor(getResources().getColor(R.color.formTextColor));

                    final EditText editText = new EditText(homeActivity);
                    // The view id is the option's index, matching its position in editTexts and
                    // pollOptions.
                    editText.setId(j);
                    editText.setPadding(0, 10, 0, 10);
                    editText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

                    LinearLayout.LayoutParams editParam;
                    // answered == 0 means the user has not answered yet, so the field is an
                    // editable number input. Otherwise it is read-only and shows the stored value.
                    if (post.answered == 0) {
                        // Editable fields get a fixed height of 30dp. Read-only ones match the row
                        // height.
                        editParam = new LinearLayout.LayoutParams(0, (int) AppUtils.dpToPx(homeActivity, 30), 0.8f);

                        editText.setTextSize(20);
                        editText.setTextColor(getResources().getColor(R.color.formTextColor));
                        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                        // Caps input at 10 characters; with the number input type these are digits
                        // only.
                        editText.setFilters(new InputFilter[]{
                                new InputFilter.LengthFilter(10)
                        });
                        editText.setBackground(getResources().getDrawable(R.drawable.quantitative_edit_text_line));
                    } else {
                        editParam = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 0.8f);
                        // matches() must cover the whole string, so only plain digit strings are
                        // formatted. For example, "1500" is passed to formatNumber, while "12.5",
                        // "-3" or " 7" show 0.
                        if (pollOptions.get(j).text.matches("\\d+")) {
                            editText.setText(AppUtils.formatNumber(pollOptions.get(j).text));
                        } else {
                            editText.setText("0");
                        }
                        editText.setTextSize(20);
                        editText.setBackground(null);
                        // TYPE_NULL stops the soft keyboard, so the stored answer cannot be
                        // edited.
                        editText.setInputType(InputType.TYPE_NULL);
                        // Clears any length cap, so the formatted stored value is shown in full.
                        editText.setFilters(new InputFilter[]{});
                        editText.setTextColor(homeActivity.getResources().getColor(R.color.pooling_orange));
                    }


                    editText.setLayoutParams(editParam);
                    editText.setGravity(Gravity.CENTER);
                    editText.setTypeface(Application.regularTypeface);
                    editTexts.add(editText);

                    optionsLayout.addView(optionText);
                    optionsLayout.addView(editText);
                    holder.actionsLayout.addView(optionsLayout);
                }
                // The Done button appears only while the poll is still unanswered.
                if (post.answered == 0) {
                    holder.doneButton.setVisibility(View.VISIBLE);
                } else {
                    holder.doneButton.setVisibility(View.GONE);
                }
            } else {
                // No options are stored locally yet. Hide the submit control, show the progress
                // text and request the options, with this adapter as the listener.
                holder.doneButton.setVisibility(View.GONE);
                holder.optionsProgressText.setVisibility(View.VISIBLE);
                pollHelper = new PollOptionsFetcher(homeActivity);
                pollHelper.fetchOptions(post.postId, position, post.referenceId);
                pollHelper.setListener(this);
            }

            holder.doneButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // A fresh list on every tap, so values from an earlier attempt are not kept.
                    enteredValues = new ArrayList<>();

                    for (int i = 0; i < editTexts.size(); i++) {
                        if (!editTexts.get(i).getText().toString().trim().equals("")) {
                            enteredValues.add(Integer.valueOf(editTexts.get(i).getText().toString()));
                        }
                    }

                    // Submit only when every option has a value
                    if (enteredValues.size() == editTexts.size()) {

                        AppUtils.logDebug("Value Edit Text", String.valueOf(enteredValues.size()));

                        // Re-read the options at click time because pollOptions is one field
                        // shared by every row, and by now it may hold another post's options. The
                        // ids are added in option order, so enteredValues[i] pairs with
                        // selectedOptionIds[i].
                        pollOptions = feedRepository.getPollOptions(post.postId);

                        for (int i = 0; i < pollOptions.size(); i++) {
                            selectedOptionIds.add(pollOptions.get(i).optionId);
                        }
                        // The answer is passed on through the shared fields. The listener gets
                        // only the row position and the clicked view.
                        audioListener.onItemAction(position, v, "na");
                    } else {
                        showAlertDialog("noOptionMessage", "Please enter value for all options!!", "OK", true);
                    }
                }
            });


        }

        @TargetApi(16)
        private void bindValuePoll(final int position, final PostViewHolder2 holder) {
            final IntercomPost post = feedItems.get(position);
            pollOptions = feedRepository.getPollOptions(post.postId);

            selectedOptionIds = null;
            selectedOptionIds = new ArrayList<>();

            if (pollOptions.size() > 0) {
                holder.optionsProgressText.setVisibility(View.GONE);
                if (post.answered == 0) {
                    holder.answerLayout.setVisibility(View.VISIBLE);
                    holder.sendButton.setVisibility(View.VISIBLE);
                    holder.answerInput.setVisibility(View.VISIBLE);
                    holder.answerInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                    InputFilter[] editFilters = {new InputFilter.LengthFilter(10)};
                    holder.answerInput.setFilters(editFilters);
                } else {
                    holder.answerLayout.setVisibility(View.VISIBLE);
                    holder.sendButton.setVisibility(View.GONE);
                    holder.optionsProgressText.setVisibility(View.GONE);
                    holder.answerInput.setVisibility(View.VISIBLE);
                    // answerInput belongs to a recycled holder, so the 10-character cap from an
                    // unanswered row is removed here before the stored value is shown.
                    holder.answerInput.setFilters(new InputFilter[]{});
                    // A value poll has a single answer, held in the first option.
                    if (pollOptions.get(0).text.matches("\\d+")) {
                        holder.answerInput.setText(AppUtils.formatNumber(pollOptions.get(0).text));
                    } else {
                        holder.answerInput.setText("0");
                    }
                    holder.answerInput.setTextSize(30.0f);
                    holder.answerInput.setInputType(InputType.TYPE_NULL);
                    holder.answerInput.setTextColor(homeActivity.getResources().getColor(R.color.pooling_orange));
                }


            } else {
                // No options are stored yet. Hide the answer area, show progress and request them
                // as the other poll types do.
                holder.answerLayout.setVisibility(View.GONE);
                holder.optionsProgressText.setVisibility(View.VISIBLE);
                pollHelper = new PollOptionsFetcher(homeActivity);
                pollHelper.fetchOptions(post.postId, position, post.referenceId);
                pollHelper.setListener(this);
            }

            holder.sendButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (!holder.answerInput.getText().toString().trim().equals("")) {
                        // itemCount holds the entered number for whoever handles onItemAction.
                        itemCount = Integer.valueOf(holder.answerInput.getText().toString());

                        pollOptions = feedRepository.getPollOptions(post.postId);

                        // Only the first option's id is sent for a value poll.
                        selectedOptionIds.add(pollOptions.get(0).optionId);

                        audioListener.onItemAction(position, v, "na");
                    } else {
                        showAlertDialog("noOptionMessage", "Please answer the poll!!", "OK", true);
                    }

                }
            });

            // Tapping the header opens the replies screen for this poll. The result comes back
            // with request code 104.
            holder.headerLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AppUtils.logDebug(TAG, "onClick: View all");
                    Intent intent = new Intent(homeActivity, IntercomPollRepliesActivity.class);
                    intent.putExtra("post_id", post.postId);
                    intent.putExtra("poll_type", post.pollType);
                    intent.putExtra("index", position);
                    startActivityForResult(intent, 104);
                }
            });


        }

        private void bindChoicePoll(final int position, final ImagePostViewHolder holder) {
            final IntercomPost post = feedItems.get(position);
            pollOptions = feedRepository.getPollOptions(post.postId);
            if (pollOptions.size() > 0) {
                holder.doneBtnLayout.setVisibility(View.VISIBLE);
                holder.optionsProgressText.setVisibility(View.GONE);
                AppUtils.logDebug("Poll Option Model", "Post id : " + post.postId + pollOptions.size());

                // One label per option.
                menuItems = AppUtils.createLabels(pollOptions.size(), homeActivity);

                LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 70);
                itemParams.setMargins((int) getResources().getDimension(R.dimen.activity_vertical_margin),
                        (int) getResources().getDimension(R.dimen.minimum_padding_half),
                        (int) getResources().getDimension(R.dimen.activity_vertical_margin),
                        (int) getResources().getDimension(R.dimen.minimum_padding_half));

                selectedOptionIds = null;
                selectedOptionIds = new ArrayList<>();

                for (int i = 0; i < pollOptions.size(); i++) {
                    LinearLayout optionsLayout = new LinearLayout(homeActivity);
                    LinearLayout.LayoutParams optionParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 2.0f);
                    optionsLayout.setOrientation(LinearLayout.HORIZONTAL);
                    optionsLayout.setLayoutParams(optionParam);
                    optionParam.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen.activity_horizontal_margin));

                    LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(
                            0,
                            ViewGroup.LayoutParams.MATCH_PARENT, 1.2f);
                    textParam.setMargins((int) getResources().getDimension(R.dimen.activity_horizontal_margin), 0, 0, 0);
                    TextView optionText = new TextView(homeActivity);
                    optionText.setTypeface(Application.regularTypeface);
                    optionText.setGravity(Gravity.CENTER_VERTICAL);
                    optionText.setText(pollOptions.get(i).text);
                    optionText.setLayoutParams(textParam);
                    optionText.setTextSize(16);
                    optionText.setTextColor(getResources().getColor(R.color.formTextColor));
                    // Add uncheck text view after option text
                    LinearLayout.LayoutParams iconParam = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 0.8f);
                    iconParam.setMargins(0, 0, (int) getResources().getDimension(R.dimen.activity_horizontal_margin), 0);
                    TextView optionIcon = new TextView(homeActivity);
                    // The id is the option's index into pollOptions. The click handler uses it to
                    // find the option id.
                    optionIcon.setId(i);
                    optionIcon.setGravity(Gravity.RIGHT);
                    optionIcon.setLayoutParams(iconParam);
                    // The tag holds this icon's selection state and is toggled on every click.
                    optionIcon.setTag("not_selected");
                    optionIcon.setTypeface(Application.iconTypeface);
                    optionIcon.setTextColor(getResources().getColor(R.color.primary_text));
                    optionIcon.setText(getResources().getString(R.string.icon_uncheck_circle));
                    optionIcon.setTextSize(20);
                    optionIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Re-read for the same reason as in the other polls: the shared
                            // pollOptions field may have been replaced by a later bind, and
                            // v.getId() must index this post's options.
                            pollOptions = feedRepository.getPollOptions(post.postId);
                            TextView iconTextView = (TextView) v;
                            // The view id is the option's index; the tag holds its selection state
                            if (v.getTag() == "not_selected") {
                                iconTextView.setText(getResources().getString(R.string.icon_check_circle));
                                // The contains check keeps an option id from being added twice if
                                // its icon is selected again.
                                if (!selectedOptionIds.contains(pollOptions.get(v.getId()).optionId)) {
                                    selectedOptionIds.add(pollOptions.get(v.getId()).optionId);
                                }
                                v.setTag("selected");

                            } else {
                                iconTextView.setText(getResources().getString(R.string.icon_uncheck_circle));
                                // Remove this option's id from the selection when the icon is
                                // unchecked.
                                for (int j = 0; j < selectedOptionIds.size(); j++) {
                                    if (pollOptions.get(v.getId()).optionId == (selectedOptionIds.get(j))) {
                                        if (selectedOptionIds.contains(selectedOptionIds.get(j))) {
                                            selectedOptionIds.remove(selectedOptionIds.get(j));
                                        }
                                    }
                                }
                                v.setTag("not_selected");
                            }
                        }
                    });
                    optionsLayout.addView(optionText);
                    optionsLayout.addView(optionIcon);
                    holder.actionsLayout.addView(optionsLayout);
                }

                // Second pass over the rows: child 0 of each row is the option label and child 1
                // is the icon, as added above. Row i is matched to pollOptions[i], so this relies
                // on actionsLayout holding only these rows, in option order.
                for (int i = 0; i < holder.actionsLayout.getChildCount(); i++) {
                    LinearLayout linearLayout = (LinearLayout) holder.actionsLayout.getChildAt(i);
                    for (int j = 0; j < linearLayout.getChildCount(); j++) {
                        if (j == 1) {
                            TextView textView = (TextView) linearLayout.getChildAt(j);
                            // Answered polls show their stored choices, but the icons no longer
                            // respond to taps.
                            if (post.answered == 1) {
                                textView.setClickable(false);
                            }
                            // The icon shown comes from the stored selected flag (1 means
                            // checked), not from the click tag.
                            if (pollOptions.get(i).selected == 1) {
                                textView.setText(getResources().getText(R.string.icon_check_circle));
                            } else {
                                textView.setText(getResources().getText(R.string.icon_uncheck_circle));
                            }
                        }
                    }
                }
            } else {
                holder.doneBtnLayout.setVisibility(View.GONE);
                holder.optionsProgressText.setVisibility(View.VISIBLE);
                pollHelper = new PollOptionsFetcher(homeActivity);
                pollHelper.fetchOptions(post.postId, position, post.referenceId);
                pollHelper.setListener(this);
            }

            holder.doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    audioListener.onItemAction(position, v, "na");
                }
            });
        }
    }

    public class PostViewHolder2 extends RecyclerView.ViewHolder {
        View rootView;
        RelativeLayout headerLayout;
        TextView pollTitleText;
        TextView pollDateText;
        TextView optionsProgressText;
        RelativeLayout answerLayout;
        RelativeLayout awaitingApprovalLayout;
        RelativeLayout approvalLayout;
        Button approveButton;
        Button rejectButton;
        EditText answerInput;
        Button sendButton;
        LinearLayout bottomActionsLayout;
        RelativeLayout menuLayout;
        TextView arrowText;
        TextView chatText;
        TextView approvalText;
        TextView viewAllText;
        TextView repliesCountText;
        TextView footerText;
        TextView statusText;
        RelativeLayout bottomLayout;
        TextView expiryText;
        private TextView pollTypeText;
        private TextView badgeText;
        private TextView unreadCountText;
        TextView authorText;
        TextView dateText;
        TextView titleText;
        TextView messageText;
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
        TextView menuIconText;

        public PostViewHolder2(View itemView) {
            super(itemView);
        }
    }

    public class ImagePostViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        LinearLayout actionsLayout;
        Button doneButton;
        TextView questionText;
        RelativeLayout doneBtnLayout;
        RelativeLayout headerLayout;
        TextView pollTitleText;
        TextView pollDateText;
        TextView optionsProgressText;
        RelativeLayout awaitingApprovalLayout;
        RelativeLayout approvalLayout;
        Button approveButton;
        Button rejectButton;
        LinearLayout bottomActionsLayout;
        RelativeLayout menuLayout;
        TextView arrowText;
        TextView chatText;
        TextView approvalText;
        TextView viewAllText;
        TextView repliesCountText;
        TextView footerText;
        TextView statusText;
        RelativeLayout bottomLayout;
        TextView expiryText;
        private TextView pollTypeText;
        private TextView badgeText;
        private TextView unreadCountText;
        TextView authorText;
        TextView dateText;
        TextView titleText;
        TextView messageText;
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
        TextView menuIconText;

        public ImagePostViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class PollViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        LinearLayout actionsLayout;
        Button doneButton;
        RelativeLayout headerLayout;
        TextView pollTitleText;
        TextView pollDateText;
        TextView optionsProgressText;
        RelativeLayout awaitingApprovalLayout;
        RelativeLayout approvalLayout;
        Button approveButton;
        Button rejectButton;
        LinearLayout bottomActionsLayout;
        RelativeLayout menuLayout;
        TextView arrowText;
        TextView chatText;
        TextView approvalText;
        TextView viewAllText;
        TextView repliesCountText;
        TextView footerText;
        TextView statusText;
        RelativeLayout bottomLayout;
        TextView expiryText;
        private TextView pollTypeText;
        private TextView badgeText;
        private TextView unreadCountText;
        TextView authorText;
        TextView dateText;
        TextView titleText;
        TextView messageText;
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
        TextView menuIconText;

        public PollViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class ApprovalViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        RelativeLayout awaitingApprovalLayout;
        RelativeLayout approvalLayout;
        Button approveButton;
        Button rejectButton;
        LinearLayout bottomActionsLayout;
        RelativeLayout menuLayout;
        TextView arrowText;
        TextView chatText;
        TextView approvalText;
        TextView viewAllText;
        TextView footerText;
        TextView statusText;
        private TextView pollTypeText;
        private TextView badgeText;
        private TextView unreadCountText;
        TextView authorText;
        TextView dateText;
        TextView titleText;
        TextView messageText;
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
        TextView menuIconText;

        public ApprovalViewHolder(View itemView) {
            super(itemView);
        }
    }

    DataController dataListener;

}
