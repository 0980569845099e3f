package com.pritarex.vendorapp.postreadlistscreen.controller;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.pritarex.vendorapp.addpostscreen.intercompost.IntercomPostTask.AddPollCallback;
import com.pritarex.vendorapp.api.controller.ThumbnailTask.OnBitmapLoadedListener;
import com.pritarex.vendorapp.api.model.ApiResponse;
import com.pritarex.vendorapp.api.model.AsyncLoader.ProgressListener;
import com.pritarex.vendorapp.api.model.AudioRecorder.PlaybackListener;
import com.pritarex.vendorapp.api.model.ImageProcessor;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.IntercomGroupTask;
import com.pritarex.vendorapp.global.util.IntercomGroupTask.GroupSyncListener;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment.NavigationActionListener;
import com.pritarex.vendorapp.global.controller.PostOptionsDialogFragment.PostOptionsListener;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog.SingleButtonListener;
import com.pritarex.vendorapp.intercommainscreen.model.GroupItem;
import com.pritarex.vendorapp.intercommainscreen.model.IntercomGroup;
import com.pritarex.vendorapp.intercommainscreen.model.IntercomPostLikesTask;
import com.pritarex.vendorapp.intercommainscreen.model.IntercomPostLikesTask.LikesResultListener;
import com.pritarex.vendorapp.intercommainscreen.model.LikeIntercomPostTask.LikeListener;
import com.pritarex.vendorapp.intercompostscreen.model.OnItemActionListener;
import com.pritarex.vendorapp.intercompostscreen.model.PostItem;
import com.pritarex.vendorapp.pollingscreen.listener.PollOption;
import com.pritarex.vendorapp.pollingscreen.listener.SelectPollOptionTask.PollOptionListener;
import java.util.ArrayList;

public class PostReadListActivity extends android.support.v7.a.e implements
        AddPollCallback,
        GroupSyncListener,
        NavigationActionListener,
        SingleButtonListener,
        LikeListener,
        LikesResultListener,
        OnItemActionListener,
        PollOptionListener{
    private LinearLayoutManager layoutManager;
    private IntercomPostLikesTask contactsAdapter;
    private IntercomGroupTask optionListener;
    private ArrayList<GroupItem> contacts;
    private PostItem postItem;
    ImageProcessor dataModel;
    ApiResponse apiResponse;
    IntercomGroup boardConfig;
    ArrayList<PollOption> pollOptions;
    VendorDatabaseHelper adapter2;
    ArrayList<Integer> selectedOptionIds;
    String[] optionColors;
    private int selectedRow = -1;

    /**
     * The adapter binds the poll views for postItem. Each bind replaces the activity fields
     * pollOptions, optionColors and selectedOptionIds, so they always reflect the most recent
     * bind.
     */
    private class PollOptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements  OnBitmapLoadedListener, ProgressListener,PlaybackListener,PostOptionsListener {
        private int viewType;
        private OnItemActionListener clickListener;
        private Drawable checkDrawable;


        @Override
        public int getItemCount() {
            // The count is one more than the number of contacts, so one position has no contact
            // entry. contacts must be non-null here.
            return contacts.size() + 1;
        }

        /**
         * This builds one row per option, with a text label and a tappable circle. Together they
         * act as a single-choice picker, and the done button hands the row position to
         * clickListener.
         */
        private void bindSelectableOptions(final int position, final PollOptionHolder holder) {


            // Each bind reloads the options from the database and overwrites the activity-wide
            // field, which the click handlers later read.
            pollOptions = adapter2.getPollOptions(postItem.postId);
            // An empty option list hides the done button and shows the progress spinner, and no
            // rows are built. The done listener below is still attached either way.
            if (pollOptions.size() > 0) {
                holder.optionsProgress.setVisibility(View.GONE);
                holder.doneButton.setVisibility(View.VISIBLE);
                AppConstants.logDebug("Poll Option Model", "Post id : " + postItem.postId + pollOptions.size());
                optionColors = AppConstants.getPollOptionCodes(pollOptions.size(), PostReadListActivity.this);
                AppConstants.logDebug("Option Added", String.valueOf(postItem.isExpanded));
                // The height of 70 is in raw pixels, not dp.
                LayoutParams parentParams1 = new LayoutParams(LayoutParams.MATCH_PARENT, 70);
                parentParams1.setMargins((int) getResources().getDimension(R.dimen.activity_vertical_margin), (int) getResources().getDimension(R.dimen.minimum_padding_half), (int) getResources().getDimension(R.dimen.activity_vertical_margin), (int) getResources().getDimension(R.dimen.minimum_padding_half));
                parentParams1.gravity = Gravity.CENTER;
                // The selection list is reset on every bind, so any earlier pick is dropped when
                // the row is bound again.
                selectedOptionIds = null;
                selectedOptionIds = new ArrayList<>();
                // Rows are appended to singleOptionsContainer and nothing clears it here, so the
                // container must be empty before this bind.
                for (int i = 0; i < pollOptions.size(); i++) {

                    LinearLayout parentlayout = new LinearLayout(PostReadListActivity.this);
                    // The weight of 2.0 equals the child weights 1.2 + 0.8, so the text takes 60%
                    // of the row width and the circle 40%.
                    LayoutParams parentParamslayout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 2.0f);
                    parentlayout.setOrientation(LinearLayout.HORIZONTAL);
                    parentlayout.setLayoutParams(parentParamslayout);
                    parentParamslayout.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen.activity_horizontal_margin));

                    LayoutParams textParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.2f);
                    textParams.setMargins((int) getResources().getDimension(R.dimen.activity_horizontal_margin), 0, 0, 0);
                    final TextView optionText = new TextView(PostReadListActivity.this);

                    optionText.setTypeface(Application.signikaRegular);
                    optionText.setGravity(Gravity.CENTER_VERTICAL);
                    optionText.setText(pollOptions.get(i).optionText);
                    optionText.setLayoutParams(textParams);
                    optionText.setTextSize(16);
                    optionText.setTextColor(getResources().getColor(R.color.formTextColor));

                    LayoutParams textParams1 = new LayoutParams(0, LayoutParams.MATCH_PARENT, 0.8f);
                    textParams1.setMargins(0, 0, (int)getResources().getDimension(R.dimen.activity_horizontal_margin), 0);
                    final TextView optionCircle = new TextView(PostReadListActivity.this);
                    optionCircle.setId(pollOptions.get(i).optionId);
                    optionCircle.setGravity(Gravity.RIGHT);
                    optionCircle.setLayoutParams(textParams1);
                    // The "selected" and "not_selected" tags are the only record of which circle
                    // is chosen. The handler compares them with equals, so a circle without a tag
                    // would throw.
                    optionCircle.setTag("not_selected");
                    optionCircle.setTypeface(Application.smartMessageFont);
                    optionCircle.setTextColor(getResources().getColor(R.color.primary_text));
                    optionCircle.setText(getResources().getString(R.string.icon_uncheck_circle));
                    optionCircle.setTextSize(20);

                    // This keeps the loop index for the click. The option id is read from the
                    // pollOptions field as it stands when the tap happens.
                    final int optionId = i;
                    optionCircle.setOnClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View view) {
                            AppConstants.logDebug("Poll Options Model Size", String.valueOf(pollOptions.size()));
                            AppConstants.logDebug("Count", String.valueOf(holder.singleOptionsContainer.getChildCount()));
                            // Tapping a circle clears every circle tagged "selected" and removes
                            // one stored id for each. The list then holds at most one id, which
                            // makes the choice single-select.
                            for (int i = 0; i < holder.singleOptionsContainer.getChildCount(); i++) {
                                LinearLayout parentLayout = (LinearLayout) holder.singleOptionsContainer.getChildAt(i);
                                for (int j = 0; j < parentLayout.getChildCount(); j++) {
                                    if (j == 1) {
                                        final TextView myView = (TextView) parentLayout.getChildAt(j);
                                        if (myView.getTag().equals("selected")) {
                                            myView.setTag("not_selected");
                                            myView.setClickable(true);
                                            myView.setText(getResources().getString(R.string.icon_uncheck_circle));
                                            if(selectedOptionIds.size()>0){
                                                selectedOptionIds.remove(0);
                                            }
                                        }
                                    }
                                }
                                if (view.getTag().equals("not_selected")) {
                                    selectedOptionIds.add(pollOptions.get(optionId).optionId);
                                    view.setTag("selected");
                                    // A selected circle stops taking clicks, so tapping it again
                                    // cannot toggle it off. It becomes clickable again only when
                                    // another tap clears it.
                                    view.setClickable(false);
                                    ((TextView) view).setText(getResources().getText(R.string.icon_check_circle));
                                }
                            }
                        }
                    });
                    // The text is added first and the circle second, so the circle is always child
                    // index 1. Both the click handler and the answered-poll loop find it by that
                    // index.
                    parentlayout.addView(optionText);
                    parentlayout.addView(optionCircle);

                    holder.singleOptionsContainer.addView(parentlayout);
                    // For a poll already answered, every circle added so far is made
                    // non-clickable, so no new choice can be made.
                    if (postItem.answered == 1) {
                        for (int k = 0; k < holder.singleOptionsContainer.getChildCount(); k++) {
                            LinearLayout parentLayout = (LinearLayout) holder.singleOptionsContainer.getChildAt(k);
                            for (int j = 0; j < parentLayout.getChildCount(); j++) {
                                if (j == 1) {
                                    final TextView myView = (TextView) parentLayout.getChildAt(j);
                                    myView.setClickable(false);
                                    if (pollOptions.get(i).isSelected == 1) {
                                        myView.setText(getResources().getText(R.string.icon_check_circle));
                                    } else {
                                        myView.setText(getResources().getText(R.string.icon_uncheck_circle));
                                    }
                                }
                            }
                        }

                    }

                }
            } else {
                holder.doneButton.setVisibility(View.GONE);
                holder.optionsProgress.setVisibility(View.VISIBLE);
            }

            holder.doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The action string "na" is passed through unchanged to the listener.
                    clickListener.onItemAction(position, v, "na");
                }
            });
        }

        /**
         * This draws one progress cell per option, showing its share of all votes. It shows the
         * spinner when there are no options yet.
         */
        private void bindResultOptions(final int position, final MultiOptionPostViewHolder holder) {
            pollOptions = adapter2.getPollOptions(postItem.postId);
            if (pollOptions.size() > 0) {
                holder.optionsProgress.setVisibility(View.GONE);
                optionColors = AppConstants.getPollOptionCodes(pollOptions.size(), PostReadListActivity.this);
                LayoutParams parentParamsContainer = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                parentParamsContainer.setMargins((int) getResources().getDimension(R.dimen.activity_vertical_margin), (int) getResources().getDimension(R.dimen.minimum_padding_half), (int) getResources().getDimension(R.dimen.activity_vertical_margin), (int) getResources().getDimension(R.dimen.minimum_padding_half));
                // Every option's share is measured against this one total for the post.
                int totalVotes = adapter2.getPollOptionsCount(postItem.postId);
                for (int i = 0; i < pollOptions.size(); i++) {
                    // optionColors is requested with one entry per option, so index i stays in
                    // range. Color.parseColor throws IllegalArgumentException for a string it
                    // cannot parse.
                    final int mColor = Color.parseColor(optionColors[i]);

                    View parentLayout = View.inflate(PostReadListActivity.this, R.layout.poll_option_progress_cell, null);
                    parentLayout.setLayoutParams(parentParamsContainer);
                    parentLayout.setPadding(0, 0, 0, 0);
                    LinearLayout progressContainer = (LinearLayout) parentLayout.findViewById(R.id.parentLayout);


                    ProgressBar myProgress = new ProgressBar(PostReadListActivity.this, null, android.R.attr.progressBarStyleHorizontal);
                    // The progress bar id is the option's index, so ids repeat between results of
                    // different posts.
                    myProgress.setId(i);
                    myProgress.setProgressDrawable(getResources().getDrawable(R.drawable.cell_progressbar));
                    myProgress.setIndeterminate(false);
                    // The bar height of 30 is in raw pixels and does not scale with screen
                    // density.
                    myProgress.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 30));
                    progressContainer.addView(myProgress);
                    TextView optionTitle = (TextView) parentLayout.findViewById(R.id.optionTitle);
                    TextView percentageTextView = (TextView) parentLayout.findViewById(R.id.percentageCount);
                    optionTitle.setTypeface(Application.signikaRegular);
                    optionTitle.setTextColor(getResources().getColor(R.color.formTextColor));
                    optionTitle.setText(pollOptions.get(i).optionText);
                    percentageTextView.setTypeface(Application.signikaRegular);
                    percentageTextView.setTextColor(getResources().getColor(R.color.formTextColor));
                    AppConstants.logDebug("OPtionCount", String.valueOf(pollOptions.get(i).voteCount));
                    float percentage = 0;
                    if (pollOptions.get(i).voteCount != 0 && totalVotes > 0) {
                        // With integer vote counts this division truncates before the float is
                        // stored. One vote of three gives 100 / 3 = 33, shown as 33.0, so the
                        // shares need not add up to 100. The guard leaves 0 when there are no
                        // votes at all.
                        percentage = (pollOptions.get(i).voteCount * 100) / totalVotes;
                    }
                    AppConstants.logDebug("Percentage", String.valueOf(percentage));
                    // The label reads like "33.0%" followed by " | 1 People". The value keeps its
                    // decimal point because it is a float.
                    percentageTextView.setText(String.valueOf(percentage) + getResources().getString(R.string.percentageSign) + " | " + pollOptions.get(i).voteCount + " People");

                    int intPercentage = (int) percentage;
                    // Only a positive share is passed through, and anything else draws as 0. The
                    // percentage is cast to int here, so 33.0 fills 33.
                    if (percentage > 0) {
                        applyProgressStyle(myProgress, (int) percentage, mColor);
                    } else {
                        applyProgressStyle(myProgress, 0, mColor);
                    }
                    holder.multiOptionsContainer.addView(parentLayout);


                }


            } else {
                holder.optionsProgress.setVisibility(View.VISIBLE);
            }
            holder.doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The done button is hidden before the action is forwarded, so the same result
                    // row cannot send a second tap.
                    holder.doneButton.setVisibility(View.GONE);
                    clickListener.onItemAction(position, v, "na");
                }
            });

        }


        /**
         * This is the same as bindResultOptions but draws into a PollOptionHolder's
         * singleOptionsContainer. It attaches no done-button listener and writes the percent sign
         * as a literal.
         */
        private void bindResultOptionsStatic(int position, final PollOptionHolder holder) {
            pollOptions = adapter2.getPollOptions(postItem.postId);
            if (pollOptions.size() > 0) {
                holder.optionsProgress.setVisibility(View.GONE);
                optionColors = AppConstants.getPollOptionCodes(pollOptions.size(), PostReadListActivity.this);
                LayoutParams parentParamsContainer = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                parentParamsContainer.setMargins((int) getResources().getDimension(R.dimen.activity_vertical_margin), (int) getResources().getDimension(R.dimen.minimum_padding_half), (int) getResources().getDimension(R.dimen.activity_vertical_margin), (int) getResources().getDimension(R.dimen.minimum_padding_half));
                int totalVotes = adapter2.getPollOptionsCount(postItem.postId);
                for (int i = 0; i < pollOptions.size(); i++) {
                    final int mColor = Color.parseColor(optionColors[i]);

                    View parentLayout = View.inflate(PostReadListActivity.this, R.layout.poll_option_progress_cell, null);
                    parentLayout.setLayoutParams(parentParamsContainer);
                    parentLayout.setPadding(0, 0, 0, 0);
                    LinearLayout progressContainer = (LinearLayout) parentLayout.findViewById(R.id.parentLayout);


                    ProgressBar myProgress = new ProgressBar(PostReadListActivity.this, null, android.R.attr.progressBarStyleHorizontal);
                    myProgress.setId(i);
                    myProgress.setProgressDrawable(getResources().getDrawable(R.drawable.cell_progressbar));
                    myProgress.setIndeterminate(false);
                    myProgress.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 30));
                    progressContainer.addView(myProgress);
                    TextView optionTitle = (TextView) parentLayout.findViewById(R.id.optionTitle);
                    TextView percentageTextView = (TextView) parentLayout.findViewById(R.id.percentageCount);
                    optionTitle.setTypeface(Application.signikaRegular);
                    optionTitle.setTextColor(getResources().getColor(R.color.formTextColor));
                    optionTitle.setText(pollOptions.get(i).optionText);
                    percentageTextView.setTypeface(Application.signikaRegular);
                    percentageTextView.setTextColor(getResources().getColor(R.color.formTextColor));
                    AppConstants.logDebug("OPtionCount", String.valueOf(pollOptions.get(i).voteCount));
                    float percentage = 0;
                    if (pollOptions.get(i).voteCount != 0 && totalVotes > 0) {
                        percentage = (pollOptions.get(i).voteCount * 100) / totalVotes;
                    }
                    percentageTextView.setText(String.valueOf(percentage) + " % | " + pollOptions.get(i).voteCount + " People");
                    if (percentage > 0) {
                        applyProgressStyle(myProgress, (int) percentage, mColor);
                        AppConstants.logDebug("Percentage " , String.valueOf((int) percentage) + " %" );
                    } else {
                        applyProgressStyle(myProgress, 0, mColor);
                        AppConstants.logDebug("Percentage sign" , "0");
                    }
                    holder.singleOptionsContainer.addView(parentLayout);


                }


            } else {
                holder.optionsProgress.setVisibility(View.VISIBLE);
            }


        }
    }

    /**
     * The phone number and invite checkbox are always hidden here. The layout must contain every
     * looked-up id, or setTypeface throws on null.
     */
    private class ContactViewHolder extends RecyclerView.ViewHolder {
        TextView initialNameView;
        TextView contactNameView;
        TextView phoneNumberView;
        CheckBox inviteCheckBox;

        public ContactViewHolder(View itemView) {
            super(itemView);
            initialNameView = (TextView) itemView.findViewById(R.id.initialNameImageView);
            initialNameView.setTypeface(Application.robotoRegular);
            contactNameView = (TextView) itemView.findViewById(R.id.ContactNameTextView);
            contactNameView.setTypeface(Application.robotoRegular);
            phoneNumberView = (TextView) itemView.findViewById(R.id.phoneNumberTextView);
            phoneNumberView.setTypeface(Application.robotoRegular);
            phoneNumberView.setVisibility(View.GONE);
            inviteCheckBox = (CheckBox) itemView.findViewById(R.id.checkInvite);
            inviteCheckBox.setVisibility(View.GONE);
        }
    }

}
