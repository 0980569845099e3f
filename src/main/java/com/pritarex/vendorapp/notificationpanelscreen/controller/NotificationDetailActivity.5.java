package com.pritarex.vendorapp.notificationpanelscreen.controller;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.pritarex.vendorapp.addpostscreen.intercompost.IntercomPostTask;
import com.pritarex.vendorapp.api.controller.ThumbnailTask;
import com.pritarex.vendorapp.api.model.AddressResolver;
import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.AudioRecorder;
import com.pritarex.vendorapp.api.model.LocationTracker;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.DualButtonAlertDialog;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.PostOptionsDialogFragment;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.ColorCodeTask;
import com.pritarex.vendorapp.global.util.IntercomGroupTask;
import com.pritarex.vendorapp.intercommainscreen.model.GroupItem;
import com.pritarex.vendorapp.intercommainscreen.model.LikeIntercomPostTask;
import com.pritarex.vendorapp.intercompostscreen.controller.IntercomPollRepliesActivity;
import com.pritarex.vendorapp.intercompostscreen.controller.IntercomPostActivity;
import com.pritarex.vendorapp.intercompostscreen.model.IntercomComment;
import com.pritarex.vendorapp.intercompostscreen.model.OnItemActionListener;
import com.pritarex.vendorapp.intercompostscreen.model.PostItem;
import com.pritarex.vendorapp.notificationpanelscreen.loader.PostRelatedDataTask;
import com.pritarex.vendorapp.pollingscreen.listener.PollOption;
import com.pritarex.vendorapp.pollingscreen.listener.SelectPollOptionTask;
import com.pritarex.vendorapp.viewcommentscreen.comments.CommentPostTask;
import com.pritarex.vendorapp.viewcommentscreen.comments.IntercomPostParser;
import com.google.android.gms.common.api.Status;
import java.util.ArrayList;

/**
 * Screen that binds poll and comment rows in a RecyclerView and receives callbacks through the
 * many listener interfaces it implements. Poll binding shares activity-level state (pollOptions,
 * selectedOptionIds, answerValue, optionColors, activeAudioPost), so only one poll can be in
 * progress at a time.
 */
public class NotificationDetailActivity extends android.support.v7.a.e implements View.OnClickListener,View.OnTouchListener,IntercomPostTask.AddPollCallback, AddressResolver.AddressListener, AudioRecorder.PlaybackListener, LocationTracker.TrackerListener, IntercomGroupTask.GroupSyncListener, ColorCodeTask.ColorCodeListener, NavigationBarFragment.NavigationActionListener, DualButtonAlertDialog.ButtonClickListener, SingleButtonAlertDialog.SingleButtonListener, LikeIntercomPostTask.LikeListener, OnItemActionListener, PostRelatedDataTask.PostRelatedDataListener, SelectPollOptionTask.PollOptionListener, CommentPostTask.CommentPostListener,IntercomPostParser.PostLoadListener,com.google.android.gms.common.api.c_2.b_2, com.google.android.gms.common.api.c_2.c_3,com.google.android.gms.location.f {
    public static final String TAG = NotificationDetailActivity.class.getSimpleName();
    static int selectedPosition = -1;
    FrameLayout bottomContainer;
    float touchDownY,downX;
    private ArrayList<IntercomComment> comments = new ArrayList<>();
    private SingleButtonAlertDialog singleButtonDialog;
    private PostItem activeAudioPost;
    private int pageNumber;
    private int listType;
    ArrayList<GroupItem>intercomPosts;
    ArrayList<PollOption>pollOptions;
    ArrayList<Integer>itemIds;
    SelectPollOptionTask pollData;
    String [] optionColors;
    int answerValue;
    public String audioFormat;
    String audioFilePath;
    com.google.android.gms.common.api.d_2<com.google.android.gms.location.i>locationResult;
    Status locationStatus;
    /**
     * Holds the option ids chosen in the poll cell bound most recently. Every poll bind replaces
     * it with a new empty list, so a selection made before a rebind is dropped.
     */
    ArrayList<Integer>selectedOptionIds;

    /**
     * Adapter for the detail list. Its poll binders build option rows at runtime and report
     * submissions to actionListener with the action string "na".
     */
    private class CommentsAdapter extends RecyclerView.a_2<RecyclerView.v> implements ThumbnailTask.OnBitmapLoadedListener, AsyncLoader.ProgressListener, AudioRecorder.PlaybackListener, PostOptionsDialogFragment.PostOptionsListener {
        private OnItemActionListener actionListener;
        private int viewType;
        private Drawable placeholderDrawable;

        /**
         * Item count is always one more than the backing list. When listType is 17 the count comes
         * from intercomPosts; otherwise it comes from comments, plus one more slot when
         * hasExtraItems() is true. For example, 4 comments with extra items gives 6.
         */
        @Override
        public int a() {
            int size;
            if (listType == 17) {
                size = intercomPosts.size() + 1;
            } else {
                size = comments.size() + 1;
                if(hasExtraItems())
                    size++;
            }
            return size;
        }

        /**
         * Binds the numeric-answer poll. With no options it shows only the progress text.
         * Unanswered (answered == 0) shows an editable digits-only field. Answered shows the first
         * option's text as a read-only figure.
         */
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        private void bindPollControls(final int position, final PollAnswerHolder holder) {
            selectedOptionIds =null;
            selectedOptionIds =new ArrayList<Integer>();
            // Only option 0 is read or answered here. The value entered is sent against
            // pollOptions.get(0).optionId.
            if (pollOptions.size() > 0) {
                holder.optionsProgressText.setVisibility(View.GONE);
                if(activeAudioPost.answered==0) {
                    holder.editQuantitativeLayout.setVisibility(View.VISIBLE);
                    holder.doneButton.setVisibility(View.VISIBLE);
                    holder.quantitativeEdit.setVisibility(View.VISIBLE);
                    holder.quantitativeEdit.setInputType(InputType.TYPE_CLASS_NUMBER); //setting only number keyboard at edit box
                    // Caps the input at 10 characters.
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(10);
                    holder.quantitativeEdit.setFilters(FilterArray);
                }else {
                    holder.editQuantitativeLayout.setVisibility(View.VISIBLE);
                    holder.doneButton.setVisibility(View.GONE);
                    holder.optionsProgressText.setVisibility(View.GONE);
                    holder.quantitativeEdit.setVisibility(View.VISIBLE);
                    // An empty filter array removes the length cap set while unanswered, because
                    // the same holder can be rebound in either state.
                    InputFilter[] FilterArray = new InputFilter[0];
                    holder.quantitativeEdit.setFilters(FilterArray);
                    // Only an all-digit option text is passed to the currency formatter. Anything
                    // else, including an empty string, is shown as "0".
                    if(pollOptions.get(0).optionText.matches("\\d+"))
                        holder.quantitativeEdit.setText(AppConstants.formatIndianCurrency(pollOptions.get(0).optionText));
                    else
                        holder.quantitativeEdit.setText("0");
                    holder.quantitativeEdit.setTextSize(30f);
                    // TYPE_NULL stops the keyboard from editing the displayed result.
                    holder.quantitativeEdit.setInputType(InputType.TYPE_NULL);
                    holder.quantitativeEdit.setTextColor(getResources().getColor(R.color.pooling_orange));
                }
            }else {
                holder.editQuantitativeLayout.setVisibility(View.GONE);
                holder.optionsProgressText.setVisibility(View.VISIBLE);
            }

            holder.doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A blank or whitespace-only entry does not submit. It shows the "Please
                    // answer the poll" dialog instead.
                    if(!holder.quantitativeEdit.getText().toString().trim().equals("")){
                        answerValue = Integer.valueOf(holder.quantitativeEdit.getText().toString());
                        // Each tap adds the id again, so repeated taps after one bind leave
                        // duplicates in selectedOptionIds.
                        selectedOptionIds.add(pollOptions.get(0).optionId);
                        actionListener.onItemAction(position, view, "na");
                    }else {
                        singleButtonDialog = SingleButtonAlertDialog.newInstance("noOptionMessage", "Please answer the poll!!", "OK", true);
                        singleButtonDialog.show(NotificationDetailActivity.this.e(), IntercomPostActivity.TAG);
                        singleButtonDialog.setActionListener(NotificationDetailActivity.this);
                    }

                }
            });

            holder.viewAllReplyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppConstants.logDebug(TAG,"onClick: View all");
                    // The result of the replies screen comes back through onActivityResult with
                    // request code 104. The extra "index" carries this adapter position.
                    startActivityForResult(new Intent(NotificationDetailActivity.this,IntercomPollRepliesActivity.class).putExtra("post_id",activeAudioPost.postId).putExtra("poll_type",activeAudioPost.pollTypeId).putExtra("index",position),104);
                }
            });
        }

        /**
         * Binds a single-choice poll by building one horizontal row per option. Each row holds the
         * option text as child 0 and the check toggle as child 1. The click handler finds toggles
         * by that index, so the child order must not change.
         */
        private void bindPollOptions(final int position,final PollOptionsHolder holder){
            if (pollOptions.size() > 0) {
                holder.optionsProgressText.setVisibility(View.GONE);
                holder.doneButton.setVisibility(View.VISIBLE);
                AppConstants.logDebug("Poll Option Model", "Post id : " + activeAudioPost.postId + pollOptions.size());
                // Colours are fetched for exactly pollOptions.size() options.
                optionColors = AppConstants.getPollOptionCodes(pollOptions.size(),NotificationDetailActivity.this);
                AppConstants.logDebug("Option Added", String.valueOf(activeAudioPost.optionAdded));
                LinearLayout.LayoutParams optionParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 70);
                optionParams.setMargins((int)getResources().getDimension(R.dimen.activity_vertical_margin),(int)getResources().getDimension(R.dimen.minimum_padding_half),(int)getResources().getDimension(R.dimen.activity_vertical_margin),(int)getResources().getDimension(R.dimen.minimum_padding_half));
                optionParams.gravity = Gravity.CENTER;
                selectedOptionIds=null;
                selectedOptionIds =new ArrayList<Integer>();
                for(int i = 0; i< pollOptions.size();i++){
                    LinearLayout pollOptionsRow = new LinearLayout(NotificationDetailActivity.this);
                    // The weights 1.2 and 0.8 split the row's total weight of 2.0 between the text
                    // and the toggle.
                    LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,2.0f);
                    pollOptionsRow.setOrientation(LinearLayout.HORIZONTAL);
                    pollOptionsRow.setLayoutParams(rowParams);
                    rowParams.setMargins(0,0,0,(int)getResources().getDimension(R.dimen.activity_horizontal_margin));
                    LinearLayout.LayoutParams sizeParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,1.2f);
                    sizeParams.setMargins((int)getResources().getDimension(R.dimen.activity_horizontal_margin), 0, 0, 0);
                    TextView pollOptionItemTextView = new TextView(NotificationDetailActivity.this);
                    pollOptionItemTextView.setTypeface(Application.regularTypeface);
                    pollOptionItemTextView.setGravity(Gravity.CENTER_VERTICAL);
                    pollOptionItemTextView.setText(pollOptions.get(i).optionText);
                    pollOptionItemTextView.setLayoutParams(sizeParams);
                    pollOptionItemTextView.setTextSize(16);
                    pollOptionItemTextView.setTextColor(getResources().getColor(R.color.formTextColor));

                    LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.8f);
                    buttonParams.setMargins(0, 0, (int)getResources().getDimension(R.dimen.activity_horizontal_margin), 0);
                    final TextView singleOptionButton = new TextView(NotificationDetailActivity.this);
                    // The toggle's view id is the option id, so ids are unique only if option ids
                    // are unique within the poll.
                    singleOptionButton.setId(pollOptions.get(i).optionId);
                    singleOptionButton.setGravity(Gravity.RIGHT);
                    singleOptionButton.setLayoutParams(buttonParams);
                    // The tag string is the toggle's selection state. The click handler compares
                    // against the literals "selected" and "not_selected".
                    singleOptionButton.setTag("not_selected");
                    singleOptionButton.setTypeface(Application.iconTypeface);
                    singleOptionButton.setTextColor(getResources().getColor(R.color.primary_text));
                    singleOptionButton.setText(getResources().getString(R.string.icon_uncheck_circle));
                    singleOptionButton.setTextSize(20);
                    TextView singleOptionsRadioField = singleOptionButton;
                    final int optionIndex = i;
                    singleOptionsRadioField.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AppConstants.logDebug("Poll Options Model Size", String.valueOf(pollOptions.size()));
                            AppConstants.logDebug("Count",String.valueOf(holder.singleOptionsContainer.getChildCount()));
                            // Clears every checked toggle and pops its id, then checks the tapped
                            // one. By the end of the click only the tapped option shows as
                            // checked, and selectedOptionIds holds just its id.
                            for(int i=0;i<holder.singleOptionsContainer.getChildCount();i++){
                                LinearLayout rowItem=(LinearLayout)holder.singleOptionsContainer.getChildAt(i);
                                for (int j =0;j<rowItem.getChildCount();j++) {
                                    if (j==1) {
                                        TextView radioButton = (TextView) rowItem.getChildAt(j);
                                        if (radioButton.getTag().equals("selected")) {
                                            radioButton.setTag("not_selected");
                                            radioButton.setClickable(true);
                                            radioButton.setText(getResources().getString(R.string.icon_uncheck_circle));
                                            if(selectedOptionIds.size()>0) {
                                                selectedOptionIds.remove(0);
                                            }
                                        }
                                    }
                                }
                                if(view.getTag().equals("not_selected")){
                                    selectedOptionIds.add(pollOptions.get(optionIndex).optionId);
                                    view.setTag("selected");
                                    // A checked toggle is made non-clickable, so tapping it again
                                    // does not uncheck it. Picking another option is the only way
                                    // to change the choice.
                                    view.setClickable(false);
                                    ((TextView) view).setText(getResources().getText(R.string.icon_check_circle));
                                }
                            }
                        }
                    });

                    pollOptionsRow.addView(pollOptionItemTextView);
                    pollOptionsRow.addView(singleOptionButton);
                    holder.singleOptionsContainer.addView(pollOptionsRow);
                    // This code part is for displaying poll result for this option
                    if (activeAudioPost.answered == 1) {
                        for(int k=0;k<holder.singleOptionsContainer.getChildCount();k++){
                            LinearLayout rowItem=(LinearLayout)holder.singleOptionsContainer.getChildAt(k);
                            for (int l =0;l<rowItem.getChildCount();l++) {
                                if (l==1) {
                                    TextView radioButton = (TextView) rowItem.getChildAt(l);
                                    radioButton.setClickable(false);
                                    if(pollOptions.get(i).isSelected==1){
                                        radioButton.setText(getResources().getText(R.string.icon_check_circle));
                                    }else{
                                        radioButton.setText(getResources().getText(R.string.icon_uncheck_circle));
                                    }
                                }
                            }
                        }

                    }

                }
            }else {
                holder.doneButton.setVisibility(View.GONE);
                holder.optionsProgressText.setVisibility(View.VISIBLE);
            }
            // The done button reports even when nothing is selected. selectedOptionIds is then
            // empty.
            holder.doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    actionListener.onItemAction(position,view,"na");
                }
            });
        }

        /**
         * Binds poll results as one coloured progress row per option. pageNumber is the divisor
         * for every option's share.
         */
        private void bindPollResults(final int position, final MultiOptionPostViewHolder holder) {
            if (pollOptions.size() > 0) {
                holder.optionsProgressText.setVisibility(View.GONE);
                optionColors = AppConstants.getPollOptionCodes(pollOptions.size(),NotificationDetailActivity.this);
                LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                rowParams.setMargins((int)getResources().getDimension(R.dimen.activity_vertical_margin),(int)getResources().getDimension(R.dimen.minimum_padding_half),(int)getResources().getDimension(R.dimen.activity_vertical_margin),(int)getResources().getDimension(R.dimen.minimum_padding_half));
                int maxPeopleCount = pageNumber;

                for(int i = 0;i< pollOptions.size();i++){
                    // Indexes optionColors by option position. Color.parseColor throws on a string
                    // it cannot parse.
                    int color = Color.parseColor(optionColors[i]);
                    final View pollOptionsRow = View.inflate(NotificationDetailActivity.this, R.layout.poll_option_progress_cell, null);
                    pollOptionsRow.setLayoutParams(rowParams);
                    pollOptionsRow.setPadding(0,0,0,0);
                    final LinearLayout parentLayout = (LinearLayout) pollOptionsRow.findViewById(R.id.parentLayout);

                    final ProgressBar progressBar = new ProgressBar(NotificationDetailActivity.this, null, android.R.attr.progressBarStyleHorizontal);
                    // The progress bar id is the option index, so it is unique only within one
                    // cell.
                    progressBar.setId(i);
                    progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.cell_progressbar));
                    progressBar.setIndeterminate(false);
                    LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 30);
                    progressBar.setLayoutParams(progressParams);
                    parentLayout.addView(progressBar);
                    final TextView optionTitleField = (TextView) pollOptionsRow.findViewById(R.id.optionTitle);
                    final TextView voteCountField = (TextView) pollOptionsRow.findViewById(R.id.percentageCount);
                    optionTitleField.setTypeface(Application.regularTypeface);
                    optionTitleField.setTextColor(getResources().getColor(R.color.formTextColor));
                    optionTitleField.setText(pollOptions.get(i).optionText);
                    voteCountField.setTypeface(Application.regularTypeface);
                    voteCountField.setTextColor(getResources().getColor(R.color.formTextColor));
                    AppConstants.logDebug("OPtionCount",String.valueOf(pollOptions.get(i).voteCount));
                    float percentage = 0;
                    // A zero vote count or a divisor of zero or less leaves the share at 0, which
                    // also avoids dividing by zero.
                    if(pollOptions.get(i).voteCount !=0) {
                        if (maxPeopleCount > 0) {
                            // The division is on ints before the cast, so the share is always
                            // whole. For example, 1 vote out of 3 gives 33.0, not 33.33.
                            percentage = (float) ((pollOptions.get(i).voteCount * 100) / maxPeopleCount);
                        }
                    }
                    AppConstants.logDebug("Percentage", String.valueOf(percentage));
                    // The float is printed as it stands, for example "33.0" followed by the
                    // percentage sign.
                    voteCountField.setText(percentage+getResources().getString(R.string.percentageSign)+" | "+pollOptions.get(i).voteCount+" People");
                    int finalPercentage = (int)percentage;
                    // Any share that is not positive, such as one from a negative vote count,
                    // draws the bar at 0.
                    if(percentage>0) {
                        updateProgressBar(progressBar, (int) percentage, color);
                    }else {
                        updateProgressBar(progressBar, 0, color);
                    }

                    holder. multiOptionsContainer.addView(pollOptionsRow);
                }
            }else {
                holder.optionsProgressText.setVisibility(View.VISIBLE);
            }
            holder.doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Hides the button before reporting, so a second tap cannot send the action
                    // twice.
                    holder.doneButton.setVisibility(View.GONE);
                    actionListener.onItemAction(position,view,"na");
                }
            });

        }

        /**
         * Same result layout as bindPollResults, but rows go into singleOptionsContainer and the
         * percent sign is a literal " % ". The same integer-division rule applies: 2 votes out of
         * 7 shows 28.0.
         */
        private void bindPollResultsDetailed(final int position,final PollOptionsHolder holder) {
            if (pollOptions.size() > 0) {
                holder.optionsProgressText.setVisibility(View.GONE);
                optionColors = AppConstants.getPollOptionCodes(pollOptions.size(),NotificationDetailActivity.this);
                LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                rowParams.setMargins((int)getResources().getDimension(R.dimen.activity_vertical_margin),(int)getResources().getDimension(R.dimen.minimum_padding_half),(int)getResources().getDimension(R.dimen.activity_vertical_margin),(int)getResources().getDimension(R.dimen.minimum_padding_half));
                int totalPeople = pageNumber;

                for(int i = 0;i< pollOptions.size();i++){
                    int color = Color.parseColor(optionColors[i]);
                    final View pollOptionsRow = View.inflate(NotificationDetailActivity.this, R.layout.poll_option_progress_cell, null);
                    pollOptionsRow.setLayoutParams(rowParams);
                    pollOptionsRow.setPadding(0,0,0,0);
                    final LinearLayout parentLayout = (LinearLayout) pollOptionsRow.findViewById(R.id.parentLayout);

                    final ProgressBar progressBar = new ProgressBar(NotificationDetailActivity.this, null, android.R.attr.progressBarStyleHorizontal);
                    progressBar.setId(i);
                    progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.cell_progressbar));
                    progressBar.setIndeterminate(false);
                    LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 30);
                    progressBar.setLayoutParams(progressParams);
                    parentLayout.addView(progressBar);

                    final TextView optionTitleField = (TextView) pollOptionsRow.findViewById(R.id.optionTitle);
                    final TextView voteCountField = (TextView) pollOptionsRow.findViewById(R.id.percentageCount);

                    optionTitleField.setTypeface(Application.regularTypeface);
                    optionTitleField.setTextColor(getResources().getColor(R.color.formTextColor));
                    optionTitleField.setText(pollOptions.get(i).optionText);

                    voteCountField.setTypeface(Application.regularTypeface);
                    voteCountField.setTextColor(getResources().getColor(R.color.formTextColor));
                    AppConstants.logDebug("OPtionCount",String.valueOf(pollOptions.get(i).voteCount));
                    float percentage = 0;
                    if(pollOptions.get(i).voteCount !=0) {
                        // Leaves every share at 0 when totalPeople is zero or negative.
                        if (totalPeople > 0) {
                            percentage = (float) ((pollOptions.get(i).voteCount * 100) / totalPeople);
                        }
                    }
                    voteCountField.setText(percentage + " % | " + pollOptions.get(i).voteCount + " People");
                    int finalPercentage = (int)percentage;
                    if(percentage>0) {
                        updateProgressBar(progressBar, (int) percentage, color);
                        AppConstants.logDebug("Percentage ", String.valueOf((int) percentage) + " %");
                    }else {
                        updateProgressBar(progressBar, 0, color);
                        AppConstants.logDebug("Percentage sign", "0");
                    }


                    holder.singleOptionsContainer.addView(pollOptionsRow);
                }
            }else {
                holder.optionsProgressText.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Holder for the loading row. The inflated layout must contain R.id.loadingTextView; otherwise
     * findViewById returns null and setTypeface throws.
     */
    public class LoadingViewHolder extends RecyclerView.v {
        TextView loadingText;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            loadingText = (TextView) itemView.findViewById(R.id.loadingTextView);
            loadingText.setTypeface(Application.regularTypeface);
        }
    }
}
