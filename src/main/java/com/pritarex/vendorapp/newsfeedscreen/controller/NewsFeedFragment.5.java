package com.pritarex.vendorapp.newsfeedscreen.controller;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.pritarex.vendorapp.addpostscreen.intercompost.IntercomPostTask;
import com.pritarex.vendorapp.api.controller.ThumbnailTask;
import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.AudioRecorder;
import com.pritarex.vendorapp.api.view.CircleImageView;
import com.pritarex.vendorapp.chatscreen.unreadcount.UnreadCountTask;
import com.pritarex.vendorapp.common.util.VersionCheckTask;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.AppRatingTask;
import com.pritarex.vendorapp.global.util.IntercomGroupTask;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.global.util.ColorCodeTask;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.DualButtonAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.controller.DualButtonDialogFragment;
import com.pritarex.vendorapp.global.controller.PostOptionsDialogFragment;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;
import com.pritarex.vendorapp.intercommainscreen.model.GetIntercomGroupsTask;
import com.pritarex.vendorapp.intercommainscreen.model.LikeIntercomPostTask;
import com.pritarex.vendorapp.intercompostscreen.model.OnItemActionListener;
import com.pritarex.vendorapp.intercompostscreen.model.PostItem;
import com.pritarex.vendorapp.intercompostscreen.model.PostsSyncTask;
import com.pritarex.vendorapp.pollingscreen.listener.PollOption;
import com.pritarex.vendorapp.pollingscreen.listener.PollOptionsTask;
import com.pritarex.vendorapp.pollingscreen.util.PollVoteTask;
import java.util.ArrayList;

/**
 * The fragment implements every task, dialog and list callback itself, so each task it starts
 * reports back to this one instance.
 */
public class NewsFeedFragment extends Fragment implements View.OnClickListener, VersionCheckTask.VersionCheckListener,
        IntercomPostTask.AddPollCallback, AsyncLoader.ResultListener,
        UnreadCountTask.UnreadCountListener, IntercomGroupTask.GroupSyncListener, AppRatingTask.AppRatingCallback,
        ColorCodeTask.ColorCodeListener, DualButtonAlertDialog.ButtonClickListener,
        SingleButtonAlertDialog.SingleButtonListener, DualButtonDialogFragment.DualButtonListener,
        GetIntercomGroupsTask.GroupsListener, LikeIntercomPostTask.LikeListener,
        PostsSyncTask.PostsListener, OnItemActionListener,HorizontalIntercomGroupsFragment.OnModeChangeListener,
        PollVoteTask.PollVoteListener {

    public static final String TAG=NewsFeedFragment.class.getSimpleName();
    private ArrayList<PostItem> feedItems;
    private HomeActivity homeActivity;
    ArrayList<Integer> selectedOptionIds;
    String[] menuItems;
    VendorDatabaseHelper feedRepository;
    ArrayList<PollOption> pollOptions;
    PollOptionsTask pollHelper;
    PostOptionsDialogFragment dataListener;
    int currentPosition;
    String selectedValue;
    /**
     * Page counter for feed loading; it starts at the first page.
     */
    int pageIndex=0;
    /**
     * -1 lies outside every adapter position, so no row counts as selected until a real position
     * is stored.
     */
    private int selectedPosition = -1;
    /**
     * Same -1 sentinel: no row counts as expanded at first.
     */
    private int expandedPosition = -1;


    /**
     * This is an inner class, so it reads the fragment's feedItems, feedRepository, homeActivity
     * and resources directly. Binding needs the fragment attached, because getResources() goes
     * through the fragment's host.
     */
    public class NewsFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ThumbnailTask.OnBitmapLoadedListener,
            AsyncLoader.ProgressListener, AudioRecorder.PlaybackListener, PostOptionsDialogFragment.PostOptionsListener, PollOptionsTask.PollOptionsListener {

        /**
         * The share and done buttons forward taps here, so this must be set before either is
         * tapped or the tap throws a NullPointerException.
         */
        private OnItemActionListener audioListener;

        /**
         * Builds one tappable row per stored option for the post at this position. With no options
         * stored locally, it shows the empty text and asks the server instead.
         */
        private void bindVotingOptions(int position,final PollViewHolder holder) {
            final PostItem item=feedItems.get(position);
            // pollOptions is a field shared by every bind, so it holds only the most recently
            // bound post's options once this method returns.
            pollOptions = feedRepository.getPollOptions(item.postId);
            if(pollOptions.size()>0){
                holder.noPollText.setVisibility(View.GONE);
                holder.shareButton.setVisibility(View.VISIBLE);
                AppConstants.logDebug("Poll Option Model", "Post id : " + item.postId + pollOptions.size());
                // One colour code is requested per option, so menuItems has the same length as
                // pollOptions.
                menuItems = AppConstants.getPollOptionCodes(pollOptions.size(), homeActivity);
                AppConstants.logDebug("Option Added", String.valueOf(feedItems.get(position).isExpanded));
                // Raw ints in LayoutParams are pixels, so this row height is 70 px whatever the
                // screen density.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 70);
                params.setMargins((int) getResources().getDimension(R.dimen.activity_vertical_margin),
                        (int) getResources().getDimension(R.dimen.minimum_padding_half), (int) getResources().getDimension(R.dimen.activity_vertical_margin),
                        (int) getResources().getDimension(R.dimen.minimum_padding_half));
                params.gravity = Gravity.CENTER;
                selectedOptionIds = null;
                // Selection is tracked per bind: binding any poll discards the ids picked in the
                // previously bound one.
                selectedOptionIds = new ArrayList<>();
                for (int i = 0; i < pollOptions.size(); i++) {
                    LinearLayout cellLayout = new LinearLayout(homeActivity);
                    // The third argument is this cell's own weight inside optionsContainer, not a
                    // weight sum for its children.
                    LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 2.0f);
                    cellLayout.setOrientation(LinearLayout.HORIZONTAL);
                    cellLayout.setLayoutParams(cellParams);
                    // Margins set after setLayoutParams still take effect, because the view keeps
                    // this same params object and reads it at layout time.
                    cellParams.setMargins(0, 0, 0,
                            (int) getResources().getDimension(R.dimen.activity_horizontal_margin));

                    // With zero widths, text and radio split the row by weight 1.2 to 0.8, i.e.
                    // 60% and 40% of the width.
                    LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.2f);
                    textParams.setMargins((int) getResources().getDimension(R.dimen.activity_horizontal_margin),
                            0, 0, 0);
                    TextView textView = new TextView(homeActivity);
                    textView.setTypeface(Application.regularTypeface);
                    textView.setGravity(Gravity.CENTER_VERTICAL);
                    textView.setText(pollOptions.get(i).optionText);
                    textView.setLayoutParams(textParams);
                    textView.setTextSize(16.0f);
                    textView.setTextColor(getResources().getColor(R.color.formTextColor));

                    LinearLayout.LayoutParams radioParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 0.8f);
                    radioParams.setMargins(0, 0, (int) getResources().getDimension(R.dimen.activity_horizontal_margin),0);
                    TextView radioButton = new TextView(homeActivity);
                    // The option id doubles as the view id. Per-option view ids are therefore only
                    // as distinct as the option ids are.
                    radioButton.setId(pollOptions.get(i).optionId);
                    radioButton.setGravity(Gravity.RIGHT);
                    radioButton.setLayoutParams(radioParams);
                    // The tag string holds the selection state. The click handler compares against
                    // "selected" and "not_selected" exactly, so both spellings must match.
                    radioButton.setTag("not_selected");
                    // The icon typeface turns the icon string into a circle glyph, so this
                    // TextView draws the radio mark.
                    radioButton.setTypeface(Application.iconTypeface);
                    radioButton.setTextColor(getResources().getColor(R.color.primary_text));
                    radioButton.setText(getResources().getString(R.string.icon_uncheck_circle));
                    radioButton.setTextSize(20.0f);


                    // Copy of the loop index, because the anonymous listener can only capture an
                    // effectively final value.
                    final int cellPos=i;
                    // Clears any previously checked option before checking the tapped one
                    radioButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Reloaded on every tap, because by click time the shared pollOptions
                            // field may hold another post's options.
                            pollOptions=feedRepository.getPollOptions(item.postId);
                            AppConstants.logDebug("Poll Options Model Size", String.valueOf(pollOptions.size()));
                            AppConstants.logDebug("Count", String.valueOf(holder.optionsContainer.getChildCount()));
                            for(int i=0;i<holder.optionsContainer.getChildCount();i++){
                                // Every child of optionsContainer is assumed to be a cell
                                // LinearLayout built here. Any other view type there fails this
                                // cast.
                                LinearLayout linearLayoutChild = (LinearLayout) holder.optionsContainer.getChildAt(i);
                                for (int j=0;j<linearLayoutChild.getChildCount();j++){
                                    // Index 1 is the radio TextView, because each cell adds its
                                    // text first and its radio second.
                                    if (j==1) {
                                        TextView child = (TextView) linearLayoutChild.getChildAt(j);
                                        if(child.getTag().equals("selected")){
                                            child.setTag("not_selected");
                                            child.setClickable(true);
                                            child.setText(getResources().getString(R.string.icon_uncheck_circle));
                                            if(selectedOptionIds.size()>0){
                                                // Dropping the head entry keeps the list in step
                                                // with the one cleared mark, so at most one id stays
                                                // selected.
                                                selectedOptionIds.remove(0);
                                            }
                                        }
                                    }
                                }
                                if(view.getTag().equals("not_selected")){
                                    selectedOptionIds.add(pollOptions.get(cellPos).optionId);
                                    view.setTag("selected");
                                    // A checked option is made unclickable, so tapping it again
                                    // cannot add its id twice.
                                    view.setClickable(false);
                                    ((TextView)view).setText(getResources().getText(R.string.icon_check_circle));
                                }
                            }
                        }
                    });

                    cellLayout.addView(textView);
                    cellLayout.addView(radioButton);
                    holder.optionsContainer.addView(cellLayout);
                    // Posts already answered (answered == 1) have every radio made unclickable, so
                    // the vote cannot be changed from this row.
                    if(item.answered==1){
                        for(int k=0;k<holder.optionsContainer.getChildCount();k++) {
                            LinearLayout linearLayoutChild = (LinearLayout) holder.optionsContainer.getChildAt(k);
                            for (int j = 0; j < linearLayoutChild.getChildCount(); j++) {
                                if (j == 1) {
                                    TextView child = (TextView) linearLayoutChild.getChildAt(j);
                                    child.setClickable(false);
                                    if (pollOptions.get(i).isSelected == 1) {
                                        child.setText(getResources().getText(R.string.icon_check_circle));
                                    } else {
                                        child.setText(getResources().getText(R.string.icon_uncheck_circle));
                                    }
                                }
                            }
                        }
                    }
                }
            }else{
                holder.shareButton.setVisibility(View.GONE);
                holder.noPollText.setVisibility(View.VISIBLE);
                // No options stored locally yet, so request them
                pollHelper = new PollOptionsTask(homeActivity);
                // The listener is this adapter, which implements PollOptionsListener and receives
                // the fetched options.
                pollHelper.fetchOptions(item.postId,position,item.groupId);
                pollHelper.setListener(this);
            }
            holder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is captured at bind time, so the action reports the row as it
                    // was when bound.
                    audioListener.onItemAction(position,view,"na");
                }
            });
        }

        /**
         * Draws one progress cell per option with its vote share and count. With no options stored
         * locally, it shows the progress text and fetches them.
         */
        private void bindPollResults(final int position,final ImagePostViewHolder holder) {
            final PostItem item=feedItems.get(position);
            pollOptions = feedRepository.getPollOptions(item.postId);
            if(pollOptions.size()>0){
                holder.optionsProgressText.setVisibility(View.GONE);
                menuItems = AppConstants.getPollOptionCodes(pollOptions.size(), homeActivity);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins((int) getResources().getDimension(R.dimen.activity_vertical_margin),
                        (int) getResources().getDimension(R.dimen.minimum_padding_half), (int) getResources().getDimension(R.dimen.activity_vertical_margin),
                        (int) getResources().getDimension(R.dimen.minimum_padding_half));
                // The post's total vote count is the divisor for every option's percentage.
                int totalVotes=feedRepository.getPollOptionsCount(item.postId);
                for (int i = 0; i < pollOptions.size(); i++) {
                    // Color.parseColor throws IllegalArgumentException on a code it cannot parse,
                    // and menuItems must have at least one entry per option.
                    int progressCode = Color.parseColor(menuItems[i]);
                    View subView = View.inflate(
                            homeActivity,
                            R.layout.poll_option_progress_cell, null);
                    subView.setLayoutParams(params);
                    subView.setPadding(0, 0, 0, 0);
                    LinearLayout dynamicLayout=(LinearLayout) subView.findViewById(R.id.parentLayout);
                    // Passing progressBarStyleHorizontal as the style attribute gives a
                    // determinate bar instead of the default spinner.
                    ProgressBar prg= new ProgressBar(homeActivity, null,
                            android.R.attr.progressBarStyleHorizontal);
                    prg.setId(i);
                    prg.setProgressDrawable(getResources().getDrawable(R.drawable.cell_progressbar));
                    prg.setIndeterminate(false);
                    // 30 is in pixels, like the row height above.
                    prg.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 30));
                    dynamicLayout.addView(prg);
                    TextView optionTextView = (TextView) subView.findViewById(R.id.optionTitle);
                    TextView percentageTextView = (TextView) subView.findViewById(R.id.percentageCount);
                    optionTextView.setTypeface(Application.regularTypeface);
                    optionTextView.setTextColor(getResources().getColor(R.color.formTextColor));
                    optionTextView.setText(pollOptions.get(i).optionText);
                    percentageTextView.setTypeface(Application.regularTypeface);
                    percentageTextView.setTextColor(getResources().getColor(R.color.formTextColor));
                    AppConstants.logDebug("OPtionCount",String.valueOf(pollOptions.get(i).voteCount));
                    // Stays 0 for options with no votes, so their percentage is computed without
                    // dividing.
                    float percentageSign=0;
                    if(pollOptions.get(i).voteCount!=0) {
                        // The integer division runs before widening to float, so shares are
                        // truncated. For example, 1 of 3 votes gives 100/3 = 33, shown as "33.0".
                        percentageSign = ((pollOptions.get(i).voteCount*100)/totalVotes);
                    }
                    AppConstants.logDebug("Percentage",String.valueOf(percentageSign));
                    percentageTextView.setText(String.valueOf(percentageSign)+ getResources().getString(R.string.percentageSign)+ " | " +pollOptions.get(i).voteCount + " People");
                    int percentageUpdated = (int) percentageSign;
                    // Both branches pass a whole-number percentage, clamped at 0 for options with
                    // no share.
                    if(percentageSign>0) {
                        updateProgress(prg, (int)percentageSign, progressCode);
                    }else{
                        updateProgress(prg, 0, progressCode);
                    }
                    // Cells are appended to whatever actionsLayout already holds.
                    holder.actionsLayout.addView(subView);
                }

            }else{
                holder.optionsProgressText.setVisibility(View.VISIBLE);
                pollHelper = new PollOptionsTask(homeActivity);
                pollHelper.fetchOptions(item.postId,position,item.groupId);
                pollHelper.setListener(this);
            }
            holder.doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The done button hides itself before forwarding the tap, so it cannot be
                    // pressed twice from the same bound row.
                    holder.doneButton.setVisibility(View.GONE);
                    audioListener.onItemAction(position,view,"na");
                }
            });
        }

        /**
         * Same percentage rows as bindPollResults, but for a PollViewHolder. Cells go into
         * optionsContainer, and the label uses a literal " % " instead of the string resource.
         */
        private void bindSharedPollResults(int position,PollViewHolder holder) {
            PostItem item=feedItems.get(position);
            pollOptions = feedRepository.getPollOptions(item.postId);
            if(pollOptions.size()>0){
                holder.noPollText.setVisibility(View.GONE);
                menuItems = AppConstants.getPollOptionCodes(pollOptions.size(), homeActivity);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins((int) getResources().getDimension(R.dimen.activity_vertical_margin),
                        (int) getResources().getDimension(R.dimen.minimum_padding_half), (int) getResources().getDimension(R.dimen.activity_vertical_margin),
                        (int) getResources().getDimension(R.dimen.minimum_padding_half));
                int totalVotes=feedRepository.getPollOptionsCount(item.postId);
                for (int i = 0; i < pollOptions.size(); i++) {
                    int progressCode = Color.parseColor(menuItems[i]);
                    View subView = View.inflate(
                            homeActivity,
                            R.layout.poll_option_progress_cell, null);
                    subView.setLayoutParams(params);
                    subView.setPadding(0, 0, 0, 0);

                    LinearLayout dynamicLayout=(LinearLayout) subView.findViewById(R.id.parentLayout);

                    ProgressBar prg= new ProgressBar(
                            homeActivity, null,
                            android.R.attr.progressBarStyleHorizontal);
                    prg.setId(i);
                    prg.setProgressDrawable(getResources().getDrawable(R.drawable.cell_progressbar));
                    prg.setIndeterminate(false);
                    prg.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 30));
                    dynamicLayout.addView(prg);

                    TextView optionTextView = (TextView) subView.findViewById(R.id.optionTitle);
                    TextView percentageTextView = (TextView) subView.findViewById(R.id.percentageCount);
                    optionTextView.setTypeface(Application.regularTypeface);
                    optionTextView.setTextColor(getResources().getColor(R.color.formTextColor));
                    optionTextView.setText(pollOptions.get(i).optionText);
                    percentageTextView.setTypeface(Application.regularTypeface);
                    percentageTextView.setTextColor(getResources().getColor(R.color.formTextColor));
                    AppConstants.logDebug("OPtionCount",String.valueOf(pollOptions.get(i).voteCount));
                    float percentageSign=0;
                    if(pollOptions.get(i).voteCount!=0) {
                        // Same truncating integer share as in bindPollResults: 1 of 3 votes shows
                        // "33.0".
                        percentageSign = ((pollOptions.get(i).voteCount*100)/totalVotes);
                    }
                    percentageTextView.setText(String.valueOf(percentageSign)+ " % | " +pollOptions.get(i).voteCount + " People");
                    if(percentageSign>0) {
                        updateProgress(prg, (int)percentageSign, progressCode);
                        AppConstants.logDebug("Percentage ",String.valueOf((int)percentageSign)+" %");
                    }else{
                        updateProgress(prg, 0, progressCode);
                        AppConstants.logDebug("Percentage sign","0");
                    }
                    holder.optionsContainer.addView(subView);
                }

            }else{
                holder.noPollText.setVisibility(View.VISIBLE);
                pollHelper = new PollOptionsTask(homeActivity);
                pollHelper.fetchOptions(item.postId,position,item.groupId);
                pollHelper.setListener(this);
            }
        }

        /**
         * The footer sits one past the last feed item, at index feedItems.size().
         */
        private boolean isFooterPosition(int position) {
            return position == feedItems.size();
        }

        @Override
        public int getItemCount() {
            // The extra slot is the footer row, so an empty feed still reports one item, with the
            // footer at position 0.
            return feedItems.size() + 1;
        }

    }

    /**
     * Holds the loading bar and action button. The constructor only passes the row view up, so
     * both fields start null.
     */
    class LoadingViewHolder extends RecyclerView.ViewHolder {

        ProgressBar loadingBar;
        Button actionButton;

        public LoadingViewHolder(View view) {
            super(view);
        }
    }

    /**
     * View fields for an approval row. The constructor stores only the row view, and all fields
     * start null.
     */
    public class ApprovalViewHolder extends RecyclerView.ViewHolder{

        RelativeLayout headerLayout;
        TextView dateText;
        private TextView authorText;
        private TextView badgeText;
        TextView fileSizeText;
        RelativeLayout captionLayout;
        TextView bodyText;
        RelativeLayout mediaLayout;
        TextView imageTextOne;
        RelativeLayout bottomButtonLayout;
        Button likeButton;
        TextView commentCountText;
        Button commentButton;
        LinearLayout actionsLayout;
        RelativeLayout footerLayout;
        TextView commentCountText2;
        TextView statusText;
        TextView imageLinkText;
        TextView footerText;
        RelativeLayout contentLayout;
        TextView imageCaptionText;
        TextView authorView;
        TextView detailView;
        TextView dateText2;
        TextView countView;
        CircleImageView avatarImage;
        TextView imageLinkTitle;
        TextView imageBodyText;
        private TextView imageTimeText;
        TextView badgeText2;
        View container;

        public ApprovalViewHolder(View view) {
            super(view);
        }
    }

    /**
     * View fields for a poll row. optionsContainer receives the option cells built in
     * bindVotingOptions and bindSharedPollResults.
     */
    public class PollViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout bottomButtonLayout;
        TextView arrowTextView;
        TextView footerText;
        TextView commentCountText;
        RelativeLayout contentLayout;
        private TextView authorText;
        private TextView badgeText;
        private TextView commentsIconTextView;
        TextView approvalTextView;
        Button shareButton;
        RelativeLayout likeLayout;
        LinearLayout optionsContainer;
        LinearLayout actionsLayout;
        RelativeLayout bottomLayout;
        RelativeLayout commentLayout;
        TextView detailView;
        TextView captionText;
        TextView countView;
        CircleImageView avatarImage;
        RelativeLayout contentLayout2;
        TextView nameView;
        TextView noPollText;
        TextView messageView;
        TextView authorView;
        RelativeLayout headerLayout;
        RelativeLayout menuLayout;
        TextView chatLabelTextView;
        TextView optionOneText;
        TextView percentTwoText;
        Button likeButton;
        Button commentButton;
        TextView leftText;
        TextView optionCountText;
        TextView optionTwoCountText;
        TextView badgeText2;
        View rootView;
        TextView statusText;
        TextView subtitleText;
        TextView titleText;
        TextView footerText2;

        public PollViewHolder(View view) {
            super(view);
        }
    }

    /**
     * View fields for a post row. The constructor stores only the row view, and all fields start
     * null.
     */
    public class PostViewHolder2 extends RecyclerView.ViewHolder{

        RelativeLayout headerLayout;
        TextView captionText;
        private TextView authorText;
        TextView statusText;
        private TextView actionTextOne;
        TextView commentText;
        private TextView authorText2;
        TextView actionTextThree;
        TextView footerText;
        RelativeLayout contentLayout;
        TextView bodyText;
        TextView companyText;
        TextView bodyText2;
        TextView dateText;
        TextView authorView;
        TextView detailText;
        TextView commentsText;
        RelativeLayout actionsLayout;
        RelativeLayout contentLayout2;
        RelativeLayout attachmentLayout;
        TextView detailText2;
        TextView dateText2;
        TextView badgeText;
        RelativeLayout badgeLayout;
        TextView linkTitleText;
        TextView leftText;
        Button likeButton;
        Button commentButton;
        RelativeLayout likeLayout;
        RelativeLayout commentLayout;
        LinearLayout actionsLayout2;
        RelativeLayout footerLayout;
        TextView likeCountText;
        TextView commentCountText;
        TextView shareCountText;
        TextView optionsProgressText;
        TextView titleText;
        CircleImageView avatarImage;
        EditText commentInput;
        Button sendButton;
        View rootView;

        public PostViewHolder2(View view) {
            super(view);
        }
    }

    /**
     * View fields for a post row with poll results. actionsLayout receives the cells from
     * bindPollResults, and doneButton forwards to audioListener.
     */
    public class ImagePostViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout doneBtnLayout;
        TextView optionTwoCountText;
        TextView arrowTextView;
        RelativeLayout contentLayout;
        private TextView authorText;
        private TextView badgeText;
        private TextView commentsIconTextView;
        TextView approvalTextView;
        Button doneButton;
        RelativeLayout commentLayout;
        TextView detailText2;
        RelativeLayout bottomButtonLayout;
        TextView captionText;
        TextView countView;
        RelativeLayout approvalLayout;
        CircleImageView avatarImage;
        RelativeLayout contentLayout2;
        TextView nameText;
        TextView percentTwoText;
        TextView companyText;
        TextView authorView;
        RelativeLayout leftPanel;
        TextView titleText;
        TextView countText;
        TextView statusText;
        TextView badgeText2;
        View rootView;
        RelativeLayout bottomLayout;
        TextView subtitleText;
        TextView optionOneText;
        TextView dateText2;
        TextView leftText;
        TextView optionsProgressText;
        TextView footerText;
        TextView commentText;
        TextView dateText;
        LinearLayout actionsLayout;
        TextView detailText;
        RelativeLayout awaitingApprovalLayout;
        LinearLayout optionsLayout;
        Button likeButton;
        Button commentButton;

        public ImagePostViewHolder(View view) {
            super(view);
        }
    }

}
